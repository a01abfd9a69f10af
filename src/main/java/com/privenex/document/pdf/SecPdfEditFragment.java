/*
 * A PDF editor fragment that, in onCreateBase, builds its view fields, document function, gesture
 * control and print helper. In onCreateExtension it creates its action bar from the opened
 * document's path. onActivityCreated and onEditCopyCut pass straight to the superclass.
 */
package com.privenex.document.pdf;

import android.os.Bundle;

import com.privenex.document.baseframe.gesture.SecGestureEditCtrl;
import com.privenex.document.extention.actionbar.SecPhEditActionBar;
import com.privenex.document.function.SecDocViewExtFunction;
import com.privenex.document.function.print.PrintHelper;
import com.privenex.office.docview.EvBaseView;
import com.privenex.polarisoffice6.R;

public class SecPdfEditFragment extends PdfEditorFragment 
{
    
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) 
    {
        super.onActivityCreated(savedInstanceState);
    }
    
  

    @Override
    protected void onCreateBase()
    {
        // The same EvBaseView is held in two fields, mSurfaceView and mView, and both are set
        // before onCreateBaseExt runs.
        mSurfaceView =  (EvBaseView) findViewById(R.id.EvBaseView);
        mView = (EvBaseView)mSurfaceView;
                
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
        // Reads the open path from mDocInfo, so that object must already be set when the extension
        // step runs.
        mActionBar = new SecPhEditActionBar(this, mDocInfo.getOpenPath());
        
    }

    
    @Override
    public void onEditCopyCut(int type, int fontSize, int fColor, String szFontName, String szFontURL, int grfontStyleFlag)
    {       
        super.onEditCopyCut(type, fontSize, fColor, szFontName, szFontURL, grfontStyleFlag);
    }

}
