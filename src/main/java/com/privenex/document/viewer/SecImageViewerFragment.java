/*
 * Sets up the image viewer fragment in two overridden steps: onCreateBase finds the EvBaseView and
 * installs the Sec view function, gesture control and a print helper, and onCreateExtension adds
 * the action bar.
 */
package com.privenex.document.viewer;

import com.privenex.document.baseframe.gesture.SecGestureEditCtrl;
import com.privenex.document.extention.actionbar.SecPhEditActionBar;
import com.privenex.document.function.SecDocViewExtFunction;
import com.privenex.document.function.print.PrintHelper;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.docview.EvBaseView;
import com.privenex.polarisoffice6.R;

/**
 * Image viewer fragment that uses the Sec function, gesture and action bar classes.
 */
public class SecImageViewerFragment extends EvBaseViewerFragment
{
    @Override
    protected void onCreateBase()
    {
        // The same view serves as both mSurfaceView and mView.
        mSurfaceView = (EvBaseView) findViewById(R.id.EvBaseView);
        mView = (EvBaseView)mSurfaceView;

        // Runs with both view fields assigned, ahead of the function and gesture objects.
        onCreateBaseExt();

        // Function
        mDocFunction = new SecDocViewExtFunction( this );

        // GestureCtrl
        mGestureCtrl = new SecGestureEditCtrl(this);

        mPrintHelper = new PrintHelper(this);
    }

    @Override
    protected void onCreateExtension()
    {
        // mDocInfo has to be set already, as its open path is read here.
        mActionBar = new SecPhEditActionBar(this, mDocInfo.getOpenPath());
    }
}
