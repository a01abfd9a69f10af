/*
 * Copies the font files bundled under the extra-fonts asset folder to the external extra-fonts
 * path on a background AsyncTask, while a non-cancelable progress dialog blocks the UI.
 * loadExtraFont creates a fresh task, hands it the context and starts it. The context must be set
 * before execute because onPreExecute uses it to build the dialog. isExtraFontLoadComplete reports
 * a flag the task sets on the main thread when it ends, whether or not the copy succeeded.
 */
package com.privenex.font;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.privenex.base.CMLog;
import com.privenex.define.CMDefine;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.PLFile;
import com.privenex.porting.PLFileOutputStream;

import java.io.InputStream;

public class ExtraFontLoadManager {
	private final String LOG_CAT = this.getClass().getSimpleName();
	/**
	 * Only ever set to true, in onPostExecute; nothing sets it back to false when a new load
	 * starts.
	 */
	private boolean mIsFontLoadComplete = false;

	private class FontLoader extends AsyncTask<Void, Void, Boolean> {
		ProgressDialog fontLoadDialog = null;
		Context context = null;

		private void setContext(Context context) {
			this.context = context;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			fontLoadDialog = ProgressDialog.show(context,
					context.getResources().getString(R.string.str_font_initialize_title),
					context.getResources().getString(R.string.str_font_initialize_message));
			fontLoadDialog.setCancelable(false);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			mIsFontLoadComplete = true;
			CMLog.d(LOG_CAT, "mIsFontLoadComplete : " + mIsFontLoadComplete);
			if(fontLoadDialog != null && fontLoadDialog.isShowing()) {
				fontLoadDialog.dismiss();
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			InputStream asset = null;
			PLFileOutputStream fos = null;
			PLFile externalFolderFont = null;
			PLFile extraFontFile = null;
			try {
				
				AssetManager assetManager = context.getResources().getAssets();
				String[] assetFonts = assetManager.list(CMDefine.OfficeDefaultPath.getExtraFontsFolderName());
				
				// A missing asset list or an empty folder ends the task with false before any
				// folder is created.
				if(assetFonts == null || assetFonts.length <=0) {
					return false;
				}

	            CMLog.d(LOG_CAT, "assetFonts.length : " + assetFonts.length);

	            externalFolderFont = new PLFile(CMDefine.OfficeDefaultPath.getExtraFontsPath());
				// Fails only when the folder is absent and cannot be created.
				if(!externalFolderFont.exists() && !externalFolderFont.mkdirs()) {
					return false;
				}
				CMLog.d(LOG_CAT, "externalFolderFonts : " + externalFolderFont.getAbsolutePath());

				int bytesRead = 0;
				byte readBuffer[] = new byte[1024];
				String font;
				// Streams are closed and nulled at the end of each pass, so the finally block only
				// closes what an exception left open.
				for (int i = 0, length = assetFonts.length; i<length;) {
					font = assetFonts[i];
					CMLog.d(LOG_CAT, "font : "+font);
					asset = assetManager.open(CMDefine.OfficeDefaultPath.getExtraFontsFolderName()+"/"+font);
					extraFontFile = new PLFile(externalFolderFont.getAbsolutePath()+"/"+font);
					// Copy only when the font is missing or its size differs from the asset
					if(!extraFontFile.exists() || extraFontFile.length() != asset.available()) {
						if(extraFontFile.exists()) {
							extraFontFile.delete();
						}
						fos = new PLFileOutputStream(extraFontFile);
						CMLog.d(LOG_CAT, "extraFontFile : " + extraFontFile.getAbsolutePath());

						// Copies in 1 KB chunks until read returns no more bytes.
						while ((bytesRead = asset.read(readBuffer)) > 0) {
							fos.write(readBuffer, 0, bytesRead);
						}
					}
					asset.close();
					asset = null;
					if(fos != null) {
						fos.close();
						fos = null;
					}
					i++;
				}

				return true;
			} catch (Exception e) {
				// Any I/O failure is logged and the method falls through to return false, yet
				// onPostExecute still marks loading complete.
				CMLog.trace(e.getStackTrace());
			} finally {
				try {
					if(asset != null) {
						asset.close();
					}
					if(fos != null) {
						fos.close();
					}
				} catch (Exception e) {
					CMLog.trace(e.getStackTrace());
				}
			}
			
			return false;
		}
	}
	
	public void loadExtraFont(Context context) {
		FontLoader loadFontTask = new FontLoader();
		loadFontTask.setContext(context);
		loadFontTask.execute();
		
	}
	
	public boolean isExtraFontLoadComplete() {
		return mIsFontLoadComplete;
	}
}
