/*
 * Supplies the concrete progress dialog for document viewing, choosing one of six strategies by
 * type: open, save, search, PDF export, sheet or print. setProgress casts the factory type to
 * ProgressViewType and builds the matching inner strategy, whose constructor writes title, message
 * and cancel-button ids into the enclosing fragment's fields, then passes the caller's parameters
 * to it. The base class applies those fields when the dialog is created. onCancel forwards
 * cancellation to the active strategy, and several strategies stop the engine through
 * EvInterface's ICancel.
 */
package com.privenex.common.progress;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Window;

import com.privenex.common.dialog.PhBaseDialog;
import com.privenex.office.PhDocViewInfo;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.util.FileUtils;
import com.privenex.util.Utils;

public class PhDefaultViewProgress extends PhBaseProgress {

	@Override
	public void setProgress(PhProgressFactory.ProgressType type, Object... param) {
		// A null type makes the switch throw NullPointerException, which is swallowed and leaves
		// mProgressable unchanged; that exception also covers any thrown inside setParam.
		try{
			// A type that is not a ProgressViewType throws ClassCastException, which this block
			// does not catch.
			switch((ProgressViewType)type){
			case OPEN:
				mProgressable = new OpenProgress();
				break;
			case SAVE:
				mProgressable = new SaveProgress();
				break;
			case SEARCH:
				mProgressable = new SearchProgress();
				break;
			case PDF_EXPORT:
				mProgressable = new PdfExportProgress();
				break;
			case SHEET:
				mProgressable = new SheetProgress();
				break;
			case PRINT:
				mProgressable = new PrintProgress();
				break;
			}
			// Runs after the strategy's constructor, so parameters can override the default ids
			// the constructor set.
			mProgressable.setParam(param);
		}catch(NullPointerException e){}
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		// Replaces DialogFragment's cancel callback and needs setProgress to have installed a
		// strategy first.
		mProgressable.onCancel(dialog);
	}

	/**
	 * Shows only a loading message and stops the engine when cancelled.
	 */
	private class PrintProgress extends abstractProgress{

		private PrintProgress(){
			mMessageId = R.string.dm_progress_loading;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			EvInterface.getInterface().ICancel();
		}
	}
	
	private class SheetProgress extends abstractProgress{
		
		private SheetProgress(){
			mMessageId = R.string.dm_progress_loading;
		}
		
		@Override
		public void inflate() {
			// Runs during onCreateDialog, before the content exists, because window features can't
			// be requested afterwards; the transparent background leaves only the content visible.
			mProgress.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mProgress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}
	
	/**
	 * PdfExportProgress
	 * progress.text 에 fileName 명을 setting 하기 때문에 아래와 같은 기능을 한다.
	 * 1. fileName setting 
	 * 2. localChang 시 fileName 가져와 메시지 변경한다.
	 * 3. 타이틀을 변경한다.
	 */
	private class PdfExportProgress extends abstractProgress{
		
		/**
		 * Format string appended after the file name to form the message.
		 */
		private int mResId;
		private PhBaseDialog.DialogCancelListener mCancelListener;
		private String mStrFileName;
		
		private PdfExportProgress(){
			mTitleId  = R.string.dm_actionbar_export;
			mResId    = R.string.dm_progress_pdf_exporting;
			mCancelId = R.string.cm_btn_cancel;
		}

		@Override
		public void inflate() {
			mProgress.setIndeterminate(true);
			setMessge();
		}
		
		@Override
		public void setParam(Object... param) {
			PhDocViewInfo docViewInfo = (PhDocViewInfo)param[0];
			
			// FileName 및 Message 설정 
			mStrFileName = FileUtils.getFileName(TextUtils.isEmpty(docViewInfo.getPdfExportFilePath()) ? docViewInfo.getOpenPath() : docViewInfo.getPdfExportFilePath());

			// The optional second parameter is either a cancel listener or an Integer, where any
			// positive value switches the title to the share-preparing string; any other type
			// throws ClassCastException.
			if(param.length > 1){
				if(param[1] instanceof PhBaseDialog.DialogCancelListener){	// CancelListener 가 넘어 왔을 경우.
					mCancelListener = (PhBaseDialog.DialogCancelListener)param[1];
				}else if((Integer)param[1]>0){	// ID 가 넘어 왔을 경우. Title 변경하기 위해.
					mTitleId  = R.string.dm_share_preparing;
				}
			}
			
			// Wires the Cancel button, whose label id mCancelId was set in the constructor, to
			// mClickListener below.
			mCancelClickListener = mClickListener;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			EvInterface.getInterface().ICancel();
			// Unlocks the activity's orientation before the caller's listener is notified.
			Utils.setOrientationLock(getActivity(), false );

			if(mCancelListener!=null){
				mCancelListener.onCancel(dialog);
			}			
		}

		@Override
		public void onLocaleChanged() {
			setMessge();
		}
		
		private void setMessge(){
			// Recomputed on locale change so that the appended text follows the new language, e.g.
			// the name report.docx followed by the translated exporting text.
			mStrMsg = mStrFileName + getResources().getString(mResId);
		}
		
		/**
		 * A button click dismisses the dialog without firing the cancel callback, so this path
		 * repeats the cancel steps itself and adds dismiss.
		 */
		final DialogInterface.OnClickListener mClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismiss();
				EvInterface.getInterface().ICancel();
				Utils.setOrientationLock( getActivity(), false );
				
				if(mCancelListener!=null){
					mCancelListener.onCancel(dialog);
				}
			}
		};
	}
	
	private class SearchProgress extends abstractProgress{

		private PhBaseDialog.DialogCancelListener mCancelListener;
		
		private SearchProgress(){
			mMessageId = R.string.dm_progress_searching;
		}
		
		@Override
		public void inflate() {
			mProgress.setIndeterminate(true);
		}

		@Override
		public void setParam(Object... param) {
			// The first parameter must be a non-null listener, because onCancel calls it directly.
			mCancelListener = (PhBaseDialog.DialogCancelListener) param[0];
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			mCancelListener.onCancel(dialog);		
		}
		
	}

	private class SaveProgress extends abstractProgress{

		private SaveProgress(){
			// For one configured company value the dialog can't be cancelled; otherwise a Cancel
			// button is added unless memory-open mode is on.
			if(B2BConfig.COMPANY  == B2BConfig.COMPANY_LIST.DOORAY){
				mTitleId = R.string.dm_save;
				mMessageId = R.string.dm_progress_saving;
				// This is the fragment's setCancelable, which the fragment applies to its dialog
				// and which blocks cancelling with back.
				setCancelable(false);		// backBtn disable
			}else{
				mTitleId = R.string.dm_save;
				mMessageId = R.string.dm_progress_saving;
				if(!B2BConfig.USE_MemoryOpen())
					mCancelId = R.string.cm_btn_cancel;
			}
		}
		
		@Override
		public void setParam(Object... param) {
			// The first parameter must be a non-null Boolean because it is unboxed here; true
			// switches the title to Save As.
			boolean bSaveAs = (Boolean) param[0];
			if(bSaveAs)
				mTitleId = R.string.dm_save_as;
			
			// The button this listener serves exists only when the constructor set mCancelId.
			mCancelClickListener = mClickListener;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			EvInterface.getInterface().ICancel();
		}

		final DialogInterface.OnClickListener mClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismiss();
				EvInterface.getInterface().ICancel();
			}
		};
	}
	
	private class OpenProgress extends abstractProgress{		
		
		private OpenProgress(){
			mMessageId = R.string.dm_progress_loading;
		}
		
		@Override
		public void inflate() {
			mProgress.setIndeterminate(true);
		}
		
		@Override
		public void setParam(Object... param) {
			// The first parameter becomes the literal title; mTitleId stays 0, so the base class
			// never overwrites it.
			mStrTitle = (String)param[0];
		}
		
		@Override
		public void onCancel(DialogInterface dialog) {
			// Cancelling a load closes the whole activity; getActivity returns null once the
			// fragment is detached.
			if(getActivity() != null){
				getActivity().finish();
			}
		}		
	}
}
