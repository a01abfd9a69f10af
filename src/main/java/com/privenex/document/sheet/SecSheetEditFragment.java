/*
 * Plugs this sheet editor's own document function, gesture control, popups, inline menu,
 * SecSheetCFActivity intent and action bar into the base sheet editor. onShowKeypad switches the
 * screen into function-editing state. It then focuses the function edit box and shows the keyboard
 * on a later UI-thread pass. The two function popups and the inline menu are built once, on first
 * request, and reused afterwards.
 */
package com.privenex.document.sheet;

import android.content.Intent;
import android.view.View;

import com.privenex.document.baseframe.gesture.SecGestureEditCtrl;
import com.privenex.document.extension.actionbar.PhEditActionBar;
import com.privenex.document.extention.actionbar.SecPhEditActionBar;
import com.privenex.document.function.SecDocEditFunction;
import com.privenex.document.function.print.PrintHelper;
import com.privenex.document.sheet.activities.SheetEditorFragment;
import com.privenex.document.sheet.popupwindows.SecSheetFunctionListPopupWindow;
import com.privenex.document.sheet.popupwindows.SecSheetFunctionPopupWindow;
import com.privenex.office.docview.EvBaseView;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.InlineMenu.MainInlineMenu;
import com.privenex.polarisoffice6.common.InlineMenu.SecSheetEditorMainInlineMenu;
import com.privenex.util.ImmManager;
import com.privenex.util.Utils;

public class SecSheetEditFragment extends SheetEditorFragment 
{
    @Override
    protected void onCreateBase()
    {
    	mSurfaceView =  (EvBaseView) findViewById(R.id.EvBaseView);
		mView = (EvBaseView)mSurfaceView;

        onCreateBaseExt();
        
        // Function
        mDocFunction = new SecDocEditFunction( this );
        
        // GestureCtrl
        mGestureCtrl = new SecGestureEditCtrl(this);
        
        mPrintHelper = new PrintHelper(this);
    }
    
    @Override
	public void onShowKeypad()
	{
		// In function mode, the save button is swapped for the save-OK button and message 256 is
		// sent to mEventHandler.
		if(GetFunctionStatus()) {
			mFunctionSaveButton.setVisibility(View.GONE);
			mFunctionSaveOkButton.setVisibility(View.VISIBLE);
			mEventHandler.sendEmptyMessage(256);
		}
		
		if(Utils.isPhone(getActivity()) == true)
		{
			// Only phones hide the main action bar here; other devices keep it.
			getMainActionBar().hide(false);
		}
		
		setVisibilityFunctionMenu(View.VISIBLE);
		setEditMode(4, false);
		
		// Posting defers focus and keyboard until the work already queued on the UI thread,
		// including the changes above, has run; focus is requested only if the box does not
		// already have it.
		mMainFunctionEditText.post(new Runnable() {
			
			@Override
			public void run() {
				if(mMainFunctionEditText.isFocused() == false)
				{
					mMainFunctionEditText.requestFocus();
				}
				
				ImmManager.showDisposableIme(getActivity());
			}
		});
	}
    
    
    
    
    @Override
	public void makeFunctionPopup() 
	{
		// Built and configured once; the function button is marked selected only on that first
		// build, and later calls just show the same popup.
		if( mFunctionPopup == null )
		{
			mFunctionPopup = new SecSheetFunctionPopupWindow( this, mFunctionButton );
			mFunctionPopup.setOnFunctionPopupWindowListener( mFunctionPopupListener );
			mFunctionPopup.setOnDismissListener( mDismissListener );
			mFunctionButton.setSelected( true );
		}
		mFunctionPopup.show();
	}
    
    
    @Override
    public void makeSelectedFunctionPopup( int index )
    {
        // The index reaches the popup only on first construction; later calls reuse the existing
        // popup whatever index is passed.
        if ( mFunctionListPopup == null )
        {
        	mFunctionListPopup = new SecSheetFunctionListPopupWindow( getActivity(), mFunctionButton, index );
        	mFunctionListPopup.setOnFunctionListPopupWindowListener( mFunctionListPopupListener );
        	mFunctionListPopup.setOnDismissListener( mDismissListener );
        }
        mFunctionListPopup.show();
    }
    
    
    @Override
    public MainInlineMenu getInlineMenu() 
    {
    	// Created lazily and cached, so every call returns the same menu bound to mView.
    	if( mEditorInlineMenu == null )
    		mEditorInlineMenu = new SecSheetEditorMainInlineMenu(this, mView);
    	return mEditorInlineMenu;
    }
    
    @Override
    protected Intent getSheetCFIntent() 
    {
    	return new Intent(getActivity(), SecSheetCFActivity.class);
    }
    
    @Override
    protected PhEditActionBar getPhEditActionbar() 
    {
      // Unlike getInlineMenu, this builds a new action bar on each call.
      return new SecPhEditActionBar(this, mDocInfo.getOpenPath());
    }    
}
