/*
 * Builds and styles a ProgressDialog inside a DialogFragment, with the per-kind behaviour supplied
 * by a pluggable Progressable strategy. A subclass's setProgress must install mProgressable and
 * fill the shared title, message and cancel fields before the framework calls onCreateDialog.
 * onCreateDialog then creates the dialog, and inflate lets the strategy adjust it before the
 * shared fields are applied. onStart restyles buttons and internal panels in custom-dialog mode,
 * and onConfigurationChanged reapplies localized text when the device language changes while the
 * process keeps running.
 */
package com.privenex.common.progress;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.privenex.define.CMModelDefine;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

/**
 * 
 * 각 progress 별 inflate 를 달리 하기 위한 기반 클래스.
 *
 */
public abstract class PhBaseProgress extends DialogFragment{
	
	/**
	 * Strategy chosen by setProgress; inflate, onLocaleChanged and the subclass's cancel handling
	 * all call it without a null check, so it must be set before the dialog is created.
	 */
	protected Progressable mProgressable;
	protected ProgressDialog mProgress;
	protected PhProgressFactory.ProgressType mProgressType;
	/**
	 * Resource ids stay 0 (the int default) when unset, and every use checks for a value greater
	 * than 0 before loading the string.
	 */
	protected int mTitleId;
	protected int mMessageId;
	protected int mCancelId;
	/**
	 * Starts at 0 and is only written in onConfigurationChanged, so the first configuration change
	 * calls onLocaleChanged whenever Utils.getLocaleType returns a nonzero value.
	 */
	private   int mLocaleType;
	/**
	 * When non-null, mStrMsg is applied after any mMessageId text and replaces it; mStrTitle is
	 * overwritten from mTitleId whenever that id is set.
	 */
	protected String mStrMsg;
	protected String mStrTitle;
	/**
	 * Assigned only in inflate in custom mode; onLocaleChanged relies on it being non-null in that
	 * mode.
	 */
	protected TextView mCustomTitle;
	protected DialogInterface.OnCancelListener mCancelListener;
	protected DialogInterface.OnClickListener mCancelClickListener;
	
	/**
	 * 각 프로그래스 별 파라미터를 setting 한다.
	 * @param type
	 * @param param
	 */
	public abstract void setProgress(PhProgressFactory.ProgressType type, Object... param);
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState){
		
		// Custom mode passes the theme from getAlertDialogTheme; otherwise the platform default
		// dialog theme is used.
		if(CMModelDefine.B.USE_CUSTOM_DIALOG())
			mProgress = new ProgressDialog(getActivity(), PhBaseProgress.getAlertDialogTheme());
		else			
			mProgress = new ProgressDialog(getActivity());
		// Must follow the assignment, because both inflate and the strategy configure mProgress.
		inflate();
		return mProgress;		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
    	int curLocaleType = Utils.getLocaleType(newConfig.locale);
		if(mLocaleType != curLocaleType){	//프로세스 죽지않고 단말에서 사용 언어변경
			mLocaleType = curLocaleType;
			onLocaleChanged();
		}
		super.onConfigurationChanged(newConfig);
	}
	
	@SuppressLint("NewApi") 
	@Override
    public void onStart() {
    	super.onStart();
    	
    	// 기존 테마 버튼 크기 설정
    	if(CMModelDefine.B.USE_CUSTOM_DIALOG()){
    		// The size is read through the dialog's own themed context and applied as raw pixels
    		// with COMPLEX_UNIT_PX, so it is not scaled a second time.
    		float fontSize = mProgress.getContext().getResources().getDimensionPixelSize(R.dimen.dialog_common_button_text_size);
	    	mProgress.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
	    	mProgress.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
	    	mProgress.getButton(AlertDialog.BUTTON_NEGATIVE).setClickable(true);
	    	mProgress.getButton(AlertDialog.BUTTON_NEUTRAL).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
	    	
			// dividerID
			int alertTitleDividerID 		= mProgress.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
			// Internal platform views are looked up by name at runtime, and each one is
			// null-checked because a given platform layout may not contain it.
			View alertTitleDividerView 		= mProgress.findViewById(alertTitleDividerID);
			if (alertTitleDividerView != null){	// divider - background Color
				alertTitleDividerView.setBackgroundColor(getResources().getColor(R.color.custom_dialog_content_bg_color));
			}
			
			// setMessage 사용시
			int alertContentID 				= mProgress.getContext().getResources().getIdentifier("android:id/contentPanel", null, null);
			View alertContentView 			= mProgress.findViewById(alertContentID);
			int alertScrollViewID 			= mProgress.getContext().getResources().getIdentifier("android:id/scrollView", null, null);
			View alertScrollView 			= mProgress.findViewById(alertScrollViewID);
			// Message layout: the scroll view holding the text gets the content colour and at
			// least the content panel's minimum height.
			if(alertScrollView != null){
				alertScrollView.setBackgroundColor(getResources().getColor(R.color.custom_dialog_content_bg_color));
				if(alertContentView!=null)
					alertScrollView.setMinimumHeight(alertContentView.getMinimumHeight());	// 내용공간의 높이를 넓혀준다.(왜 줄어들지??)
			}
	
			// setView 사용시
			int alertContentPanelID 		= mProgress.getContext().getResources().getIdentifier("android:id/customPanel", null, null);
			View  alertContentPanelView		= mProgress.findViewById(alertContentPanelID);
			int alertCustomID 				= mProgress.getContext().getResources().getIdentifier("android:id/custom", null, null);
			View alertContentCustomView 	= mProgress.findViewById(alertCustomID);	// setView()로 설정한 custom view
			// Custom-view layout: the view given to setView gets the same colour and takes its
			// minimum height from the surrounding custom panel.
			if(alertContentCustomView!=null){
				alertContentCustomView.setBackgroundColor(getResources().getColor(R.color.custom_dialog_content_bg_color));
				if(alertContentPanelView!=null)
					alertContentCustomView.setMinimumHeight(alertContentPanelView.getMinimumHeight());	// 내용공간의 높이를 넓혀준다.(왜 줄어들지??)
			}
    	}
    }
	
	
	@Override
	public void show(FragmentManager manager, String tag) {
        // Commits with commitAllowingStateLoss, so showing after the activity has saved its state
        // does not throw IllegalStateException.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
	}
	
	protected void onLocaleChanged(){
		// Reloads id-based text through the activity so that the new language is used; string-only
		// titles and messages are reapplied unchanged.
		if(mTitleId > 0) mStrTitle = getActivity().getString(mTitleId);
		if(mStrTitle != null){
			if(CMModelDefine.B.USE_CUSTOM_DIALOG())
				mCustomTitle.setText(mStrTitle);
			else
				mProgress.setTitle(mStrTitle);
		}
		if(mMessageId > 0)
			mProgress.setMessage(getActivity().getString(mMessageId));
		if(mStrMsg != null)
			mProgress.setMessage(mStrMsg);
		// The strategy is notified only after the shared title and message have been reapplied.
		mProgressable.onLocaleChanged();
	}
	
	/**
	 * 각 progress 에 대한 설정을 한다.
	 */
	protected void inflate(){
		// The strategy runs first so the text and cancel setup below sees its values, and so
		// window features such as FEATURE_NO_TITLE are requested before the dialog content is
		// built.
		mProgressable.inflate();
		if(mTitleId > 0) mStrTitle = getResources().getString(mTitleId);
		if(mTitleId > 0)mProgress.setTitle(mTitleId);
		if(mStrTitle != null){
			// In custom mode the title is a separately inflated view kept in mCustomTitle so that
			// onLocaleChanged can update its text later.
			if(CMModelDefine.B.USE_CUSTOM_DIALOG()){
				// 하단 선이 없는 커스텀 타이틀 뷰
				View customTitleView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_custom_title, null);
				mCustomTitle = (TextView) customTitleView.findViewById(R.id.myTitle);
				mCustomTitle.setText(mStrTitle);
				mProgress.setCustomTitle(customTitleView);
			}else{
				mProgress.setTitle(mStrTitle);
			}
		}
		if(mMessageId > 0)mProgress.setMessage(getActivity().getString(mMessageId));
		if(mStrMsg != null) mProgress.setMessage(mStrMsg);
		
		if(mCancelListener != null)
			mProgress.setOnCancelListener(mCancelListener);
		
		if(mCancelId > 0)mProgress.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(mCancelId), mCancelClickListener);
		
		
		// Back cancels the dialog, but a touch outside it does not.
		mProgress.setCancelable(true);
		mProgress.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * Static so that other dialogs can share the theme: the custom style when the flag is on,
	 * otherwise the theme defined for the model.
	 */
	public static int getAlertDialogTheme(){
		if(CMModelDefine.B.USE_CUSTOM_DIALOG()){
			return R.style.CustomAlertDialogStyle;
		}
		return CMModelDefine.I.DIALOG_THEME();
	}
	
	/**
	 * Contract each progress kind implements; onCancel is forwarded to it from the subclass's
	 * fragment cancel callback.
	 */
	protected interface Progressable{
		void inflate();
		void setParam(Object... param);
		void onLocaleChanged();
		void onCancel(DialogInterface dialog);
	}
	
	/**
	 * No-op defaults, so each strategy overrides only the hooks it needs; as an inner class it can
	 * write the enclosing fragment's fields directly.
	 */
	protected abstract class abstractProgress implements Progressable{

		@Override
		public void inflate() {}

		@Override
		public void setParam(Object... param) {}
		
		@Override
		public void onLocaleChanged() {}

		@Override
		public void onCancel(DialogInterface dialog) {}
	}
}
