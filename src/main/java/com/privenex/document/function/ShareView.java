/*
 * Shares the open document, either as it is or as a PDF the engine writes into a share folder,
 * through a FileProvider URI and the system chooser. The constructor fixes the origin path and
 * share folder, and builds a Handler that maps arg1 of message 60 to the share entry points. start
 * picks the file to share. exportPDF asks the engine to save a PDF and returns false to signal
 * that the share must complete later. onFinalize clears the pending state between shares.
 */
package com.privenex.document.function;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.privenex.base.CMLog;
import com.privenex.common.toast.ToastManager;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLFile;
import com.privenex.sdk.InterfaceManager;
import com.privenex.util.Utils;

import java.util.List;

public class ShareView {
	protected final String TAG = getClass().getSimpleName();

	/**
	 * Values of Message.arg1 that the handler maps to origin, PDF with ink and PDF without ink.
	 */
	protected final int SHARE_ORIGIN = 0;
	protected final int SHARE_PDF = 1;
	protected final int SHARE_PDF_EXCEPT_INK = 2;
	
	protected DocumentFragment mFragment;
	/**
	 * Folder that holds copies written for sharing. FileProvider must expose it, or getUriForFile
	 * throws for files inside it.
	 */
	PLFile mShareFolder;
	String mOriginFilePath;
	/**
	 * Set only when a copy or PDF is written; null means the origin file is shared.
	 */
	String mShareFilePath;
	
	private Handler mHandler;
	
	/**
	 * True once a copy or PDF has been requested; start then shares mShareFilePath instead of the
	 * origin.
	 */
	protected boolean mNeedToCreateFile;
	
	boolean mIsIncludeInk = false;	// PDF 공유 시 InkMode 포함 여부

	public ShareView(DocumentFragment fragment)
	{
		mFragment = fragment;

		mOriginFilePath = mFragment.getDocInfo().getOpenPath();

        String providerPath = B2BConfig.GET_UserFileProviderPath();
        if (TextUtils.isEmpty(providerPath) == false) {
            // 사용자가 원하는 위치에 FileProvider 경로를 지정.
            mShareFolder = new PLFile(providerPath);
        } else {
            // 기준에 따라 FileProvider 경로를 지정.
            mShareFolder = new PLFile(mFragment.getDocInfo().getProviderPath());
        }
		// If the folder cannot be created the constructor returns early, so mHandler stays null
		// and getHandler() returns null.
		if(!mShareFolder.exists())
		{
			if(!mShareFolder.mkdirs())
			{
				CMLog.e(TAG, "[ShareView] mShareFolder could not create.");
				return;
			}
		}
		
		mShareFilePath = null;
		
		mIsIncludeInk = false;
		
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// Other what values and unknown arg1 values are ignored.
				if(msg.what == 60)
				{
					switch(msg.arg1)
					{
						case SHARE_ORIGIN :
							shareOriginFormat();
							break;
						case SHARE_PDF :
							sharePDFFormat(true);
							break;
						case SHARE_PDF_EXCEPT_INK :
							sharePDFFormat(false);
							break;
					}
				}
			}
		};
	}

	public boolean shareOriginFormat()
	{
		return start(false);
	}

	public boolean sharePDFFormat(boolean isIncludeInk)
	{
		boolean bSync = start(true);
		
		// When a save is pending, the file is flagged for creation, the document is marked for
		// export and the screen orientation is locked.
		if(!bSync)
		{
			mNeedToCreateFile = true;
			mFragment.getDocInfo().setExport(true);
			Utils.setOrientationLock(mFragment.getActivity(), true);
		}
		
		return bSync;
	}
	
	protected boolean start(boolean bPDFFormat)
	{
		// Returning true here means nothing is pending; the error is only logged.
		if(TextUtils.isEmpty(mOriginFilePath))
		{
			CMLog.e(TAG, "[start] mOriginFilePath is empty.");
			return true;
		}

		PLFile file = new PLFile(mOriginFilePath);

		if(bPDFFormat)
		{
			return exportPDF(file);
		}
		else
		{
			// A non-PDF share uses the saved copy only when one was flagged and its path is set.
			if(mNeedToCreateFile && !TextUtils.isEmpty(mShareFilePath))
				file = new PLFile(mShareFilePath);
		}
		
		if(!file.exists())
		{
			CMLog.e(TAG, file.getAbsolutePath() + " does not exist.");
			return true;
		}

		startShareActivity(file);
		
		return true;
	}
	
	public void onFinalize()
	{
		// Clears the pending state so the next share decides again whether a copy is needed.
		mShareFilePath = null;
        mNeedToCreateFile = false;
	}

	public Handler getHandler() {
		return mHandler;
	}
	
	public boolean isNeedToCreateFile()
	{
		return mNeedToCreateFile;
	}


	boolean exportPDF(PLFile file)
	{
    	int iFormat = mFragment.getDocInfo().getSaveDocType();
	    boolean isDoc 			= isWord(iFormat);
	    // PDF export is not allowed in reflow (web) mode
	    if (isDoc && EvInterface.getInterface().IsWebMode() == 1) 
	    {
    		ToastManager.INSTANCE.onMessage(mFragment, R.string.pdf_can_not_save_in_reflowtext);
    		// true signals that nothing was saved, so callers do not wait for a save.
    		return true;
		}
		
		mNeedToCreateFile = true;
		String fileName = file.getName();
		// Keeps everything before the last dot, e.g. "a.v2.docx" becomes "a.v2.pdf". A name with
		// no dot keeps the whole name.
		int dotIndex = fileName.lastIndexOf('.');
		String shareName = (dotIndex < 0 ? fileName : fileName.substring(0, dotIndex)) + ".pdf";
		mShareFilePath = mShareFolder.getAbsolutePath() + PLFile.separator + shareName;

		if (B2BConfig.isBlackBerryApp() == true)
		{
			B2BConfig.setSendFileInfo(mShareFilePath, B2BConfig.getTransferServiceId());
		}

		// The save mode follows mIsIncludeInk: 3 with ink, 1 without.
		EvInterface.getInterface().ISaveDocument(mShareFilePath, mIsIncludeInk ? 3 : 1);

		if (B2BConfig.USE_SendDocumentCallBack() == true)
		{
			if (B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.JISU)
				InterfaceManager.getInstance().getSdkInterface().mISendDocument.onClickSendDocument(mFragment.getActivity(), mShareFilePath);
			else
				InterfaceManager.getInstance().getSdkInterface().mISendDocument.onClickSendDocument(mShareFilePath);

			// Both paths return false, meaning the PDF save was started and the share completes
			// later.
			return false;
		}

		return false;
	}
	

	void startShareActivity(PLFile file) {

		Context context = mFragment.getActivity();
		if(context == null || file == null) {
			CMLog.e(TAG, "[startShareActivity] context or file == null");
			return;
		}

		String fileName = file.getName();
		// Takes the text after the last dot. With no dot, lastIndexOf gives -1, so the whole name
		// is used; "report.docx" gives "docx".
		String file_extension = fileName.substring(fileName.lastIndexOf('.') + 1);
		String mime_type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file_extension);
		// Unknown extensions yield no MIME type, so the share stops with an error toast.
		if(TextUtils.isEmpty( mime_type )) {
			CMLog.e(TAG, "[startShareActivity] mimeType is empty.");
			ToastManager.INSTANCE.onMessage(context, R.string.fm_err_unknown);
			return;
		}

		Uri uri = null;
		try {
			// The authority is the package name plus ".fileprovider". getUriForFile throws
			// IllegalArgumentException for a file outside the provider's configured paths, which
			// the catch handles.
			uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
		}catch (IllegalArgumentException e) {
			CMLog.trace(e.getStackTrace());
			ToastManager.INSTANCE.onMessage(context, R.string.fm_err_unknown);
		}

		if(uri == null) {
			CMLog.e(TAG, "[convertFileToGrantedUri] uri == null.");
			return;
		}

		Intent intent = new Intent("android.intent.action.SEND");
		intent.putExtra("android.intent.extra.STREAM",uri);

		// add Permission
		PackageManager pm = mFragment.getActivity().getPackageManager();
		// Read permission is granted to every app that can handle the send intent, because the
		// chooser target is not known in advance.
		List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, 0);
		for(ResolveInfo tmp : resolveInfoList) {
			String packageName = tmp.activityInfo.packageName;
			mFragment.getActivity().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		intent.setType(mime_type);
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


		String title = mFragment.getResources().getString(R.string.cm_btn_send);

		// On Android Q and later the URI is also attached as ClipData, so the read flag covers it
		// for the chosen app.
		if(Utils.isAboveQ()) {
			ContentResolver contentResolver = mFragment.getActivity().getContentResolver();
			ClipData clip = ClipData.newUri(contentResolver, title, uri);
			intent.setClipData(clip);
		}

		try {
			// A failure to start the chooser is logged and shown as a generic error toast instead
			// of propagating.
			context.startActivity(Intent.createChooser(intent, title));
		} catch (Exception e) {
			CMLog.trace(e.getStackTrace());
			ToastManager.INSTANCE.onMessage(context, R.string.fm_err_unknown);
		}
	}
	
	private boolean isWord(int _iFormat) {
		// Only formats 1 and 4 are subject to the reflow-mode block in exportPDF.
		return _iFormat == 1 || _iFormat == 4;   
	}
}
