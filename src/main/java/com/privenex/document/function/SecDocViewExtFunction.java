/*
 * Adapts the view-extension command handler for this edition. It installs the clipboard helper and
 * the SecSaveViewExt save handler, routes two action-bar ids to export and gallery insertion, and
 * forwards non-empty copied text to the clipboard helper. Save requests pass unchanged to the
 * superclass.
 */
package com.privenex.document.function;

import com.privenex.common.toast.ToastManager;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.function.clipboard.PhClipboardHelper;
import com.privenex.document.function.insert.SecInsertGallery;
import com.privenex.document.function.save.SecSaveViewExt;
import com.privenex.polarisoffice6.R;

public class SecDocViewExtFunction extends PhDocViewExtFunction {

	//////////////////////////////////////////////////////////////////////////////
	//		Init Method.
	//////////////////////////////////////////////////////////////////////////////

	public SecDocViewExtFunction(DocumentFragment f) {
		super(f);
	}
	
	@Override
	protected void setPortingInstance() {
		mClipBoardHelper = new PhClipboardHelper( mBaseActivity, mDocInfo );
		mSaveFuntionable = new SecSaveViewExt( mBaseFragment );
	}

	//////////////////////////////////////////////////////////////////////////////
	//			Command Method.
	//////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void onSaveDoc(int nEventSourceType) {

		// Pure delegation; saving behaves exactly as in the superclass.
		super.onSaveDoc(nEventSourceType);
	}
	
	
	@Override
	protected void onCmdActionBar( int cmdId, Object... params ) {

		switch ( cmdId ) {

			// Id 2 exports and id 23 inserts from the gallery. Both receive params unchanged,
			// whereas the edit handler casts the gallery's two Boolean arguments itself.
			case 2:
				mFuntionable = new SecExportViewExt(mBaseFragment);
				mFuntionable.onStart(params);
				break;

			case 23:
				mFuntionable = new SecInsertGallery( mBaseFragment );
				mFuntionable.onStart(params);
				break;

			default :
				super.onCmdActionBar(cmdId, params);
				break;
		}
	}


	@Override
	public void onEditCopyCut(int nType, int nType2, int nPosition, String strTxt, String evHtml , int state) 
	{
		   // Null or empty text returns at once, so no toast appears and the clipboard helper is
		   // never called.
		   if ( strTxt == null || strTxt.length () == 0 )
			return;

			// Only state 1 shows the copy message; any other state is forwarded without a toast.
			if(state == 1) {
				ToastManager.INSTANCE.onMessage(mBaseActivity, R.string.copy_has_done );
			}

		mClipBoardHelper.onEditCopyCut(nType, nType2, nPosition, strTxt, evHtml);
	}
}
