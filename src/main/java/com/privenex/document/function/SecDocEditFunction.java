/*
 * Extends the editing command handler with clipboard, export, paste-special and image-insert
 * handling. setPortingInstance creates the clipboard helper and save handler that later calls use.
 * onEditCopyCut turns the engine's copy, cut and paste results into toasts or a confirm dialog
 * before handing the data to the clipboard helper. The onCmdActionBar, onCmdInline and onFunction
 * overrides catch a few command ids and pass every other id to the superclass. The clipboard
 * checks defer entirely to the SDK secure clipboard when user paste is enabled.
 */
package com.privenex.document.function;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.privenex.common.dialog.PhAlertDialog;
import com.privenex.common.toast.ToastManager;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.function.clipboard.PhClipboardHelper;
import com.privenex.document.function.insert.SecInsertGallery;
import com.privenex.document.function.save.SecSaveEdit;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.sdk.InterfaceManager;

public class SecDocEditFunction extends PhDocEditFunction {
	
	public SecDocEditFunction(DocumentFragment f) {
		super(f);
	}

	/**
	 * Filled lazily from EvInterface.getInterface() the first time the merged-cell confirm dialog
	 * is accepted, then reused on later confirms.
	 */
	public EvInterface mEvInterface = null;
	
	//////////////////////////////////////////////////////////////////////////////
	//		Init Method.
	//////////////////////////////////////////////////////////////////////////////
	
    @Override
	protected void setPortingInstance() {
    	
    	// clipboard는 doc info을 사용함
    	mClipBoardHelper = new PhClipboardHelper( mBaseActivity, mDocInfo );
    	// The save handler is the SecSaveEdit variant, bound to the same fragment as this
    	// function.
    	mSaveFuntionable = new SecSaveEdit( mBaseFragment );
    }
    
	@Override
    public void onEditCopyCut(int nType, int nType2, int nPosition, String strTxt, String evHtml , int nEvType) 
	{
	    // nPosition 1 leads to the done messages chosen by nEvType, and any other value is treated
	    // as an error code. Unknown error codes show nothing, yet every path except paste still
	    // reaches the clipboard helper call at the end.
	    if(nPosition != 1)
		{
			switch(nPosition)
	    	{
			case -2:
			case -32:
				//"Cannot change part of a merged cell"
				ToastManager.INSTANCE.onMessage(mBaseActivity, R.string.cm_err_change_part_of_merged_cell );
				break;
			    
			case -37:
				//When you delete part of a merged cell, the whole cell of that part will be deleted."
				ToastManager.INSTANCE.onMessage(mBaseActivity, R.string.sheet_delete_merged_cell_warning );
				break;
				
			case -36:
				//"If you delete part of a cell, the merged cells will be separated. Will you separate them?"
				AlertDialog.Builder alert = new PhAlertDialog.Builder( mBaseActivity, PhAlertDialog.getAlertDialogTheme() );
				alert.setTitle("");
				alert.setMessage(R.string.sheet_cell_merge_clear_error);
				alert.setPositiveButton(R.string.cm_btn_done, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if(mEvInterface == null)
							mEvInterface = EvInterface.getInterface();	
						
						mEvInterface.IEditDocument(846, 0, null, 0);
						dialog.dismiss();
					}
				});
				alert.setNegativeButton(R.string.cm_btn_no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog dlg = alert.create();
				dlg.show();
				break;
				
	    	case -4:
	    		ToastManager.INSTANCE.onMessage(mBaseActivity, R.string.string_filemanager_copy_fail_msg );
				break;
	    	}
	    }
	    else
	    {
    		// nEvType 0, 1 and 2 select the cut, copy and paste messages; any other value shows no
    		// toast.
    		switch( nEvType )
	    	{
	    	case 0:
	    		ToastManager.INSTANCE.onMessage(mBaseActivity, R.string.cut_has_done );
	    		break;
	    	case 1:
	    		ToastManager.INSTANCE.onMessage(mBaseActivity, R.string.copy_has_done );
	    		break;
	    	case 2:
	    		ToastManager.INSTANCE.onMessage(mBaseActivity, R.string.paste_has_done );
	    		// paste is handed to onPaste only
	    		mClipBoardHelper.onPaste(nType, nType2, nPosition, strTxt, evHtml);
	    		return;
	    	}
	    }
	    // Reached for cut, copy, unknown event types and every error code, so the helper sees the
	    // result even when a toast or dialog was shown.
	    mClipBoardHelper.onEditCopyCut(nType, nType2, nPosition, strTxt, evHtml);
	}
    
	//////////////////////////////////////////////////////////////////////////////
	//			Command Method.
	//////////////////////////////////////////////////////////////////////////////
	
	@Override
	protected void onCmdActionBar( int cmdId, Object... params ) {
		
		// Id 2 builds a fresh SecExportViewExt and keeps it in mFuntionable, replacing any
		// previous function object.
		switch ( cmdId ) {
		case 2:
			mFuntionable = new SecExportViewExt(mBaseFragment);
			mFuntionable.onStart(params);
			break;
			
		default :
			super.onCmdActionBar(cmdId, params);
			break;
		}
	}
	
	@Override
	protected void onCmdInline( int cmdId, Object... params ) {
		
		// Ids 47, 48 and 74 close the panel first, then call EditAPI pasteValue, pasteFormat or
		// pasteFormula with null and 0. All other ids go to the superclass.
		switch ( cmdId ) {
		case 47:
			hidePanel(false);
			EditAPI.getInstance().pasteValue(null, 0);
			break;
		case 48:
			hidePanel(false);
			EditAPI.getInstance().pasteFormat(null, 0);
			break;
		case 74:
			hidePanel(false);
			EditAPI.getInstance().pasteFormula(null, 0);
			break;
			
		default :
			super.onCmdInline(cmdId, params);
			break;
		}
	}
	
	@Override
	protected void onFunction( PhBaseDefine.CmdFunction funcId, Object... params ) {
		
		switch (funcId) {
		case DOC_INSERT_IMAGE:
			mFuntionable = new SecInsertGallery( mBaseFragment );
			// Callers must pass at least two Boolean params; fewer params or other types throw
			// before the gallery starts.
			mFuntionable.onStart((Boolean)params[0], (Boolean)params[1]);
			break;
			
		default:
			super.onFunction(funcId, params);
			break;
		}
	}
	
	////////////////////////////////////////////////////////////////////
	//
	// Etc Method
	//
	////////////////////////////////////////////////////////////////////
	
	@Override
    public boolean hasClipboardData() {
    	
    	// When user paste is enabled, only the SDK secure clipboard decides, and the local helper
    	// is not consulted.
    	if ( B2BConfig.USE_UserPasteEnable() == true )
        {
        	return InterfaceManager.getInstance().getSdkInterface().mISecureClipboard.hasContent();
        }
    	
    	// Otherwise either the helper's own data or plain text counts as content.
    	return mClipBoardHelper.hasData() || mClipBoardHelper.hasText();
    }
    
    @Override
	public boolean hasNativeClipboardData() {
    	// Unlike hasClipboardData, this ignores both the secure clipboard and the helper's own
    	// data, and checks text alone.
    	return mClipBoardHelper.hasText();
    }
    
    public void hideUiDialog() {/**Nothing*/ }
}
