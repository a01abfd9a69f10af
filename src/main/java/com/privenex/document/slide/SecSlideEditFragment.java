/*
 * Sets up the slide editor fragment in two overridden steps: onCreateBase finds the EvBaseView and
 * installs the Sec edit function, gesture control and a print helper, and onCreateExtension adds
 * the action bar.
 */
package com.privenex.document.slide;

import com.privenex.document.baseframe.gesture.SecGestureEditCtrl;
import com.privenex.document.extention.actionbar.SecPhEditActionBar;
import com.privenex.document.function.SecDocEditFunction;
import com.privenex.document.function.print.PrintHelper;
import com.privenex.office.baseframe.EvBaseEditorFragment;
import com.privenex.office.docview.EvBaseView;
import com.privenex.polarisoffice6.R;

/**
 * Slide editor fragment that uses the Sec function, gesture and action bar classes.
 */
public class SecSlideEditFragment extends EvBaseEditorFragment
{
    @Override
    protected void onCreateBase()
    {
        // The found view is kept in both mSurfaceView and mView.
        mSurfaceView = (EvBaseView) findViewById(R.id.EvBaseView);
        mView = (EvBaseView)mSurfaceView;

        // Called once the view fields are set, before the function and gesture objects are made.
        onCreateBaseExt();

        // Function
        mDocFunction = new SecDocEditFunction( this );

        // GestureCtrl
        mGestureCtrl = new SecGestureEditCtrl(this);

        mPrintHelper = new PrintHelper(this);
    }

    @Override
    protected void onCreateExtension()
    {
        // Reads the open path from mDocInfo, which must not be null at this point.
        mActionBar = new SecPhEditActionBar(this, mDocInfo.getOpenPath());
    }
}
