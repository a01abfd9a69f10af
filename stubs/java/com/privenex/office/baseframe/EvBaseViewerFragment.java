// Stand-in for the office framework type com.privenex.office.baseframe.EvBaseViewerFragment: only the members this project's code uses.
package com.privenex.office.baseframe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.privenex.common.event.OfficeRootFrameLayout;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.office.docview.EvBaseView;
import com.privenex.office.evengine.EvInterface;
import com.privenex.porting.ActFragManager;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.InlineMenu.MainInlineMenu;

/** Viewer base: the document view, the engine interface and the inline menu. */
public abstract class EvBaseViewerFragment extends DocumentFragment {
    protected EvBaseView mView;
    protected EvInterface mEvInterface = EvInterface.getInterface();
    protected MainInlineMenu mViewerInlineMenu;
    protected Animation mPanelShowAnimation = new AlphaAnimation(0f, 1f);
    protected Animation mPanelHideAnimation = new AlphaAnimation(1f, 0f);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.main_pdf_stub, container, false);
        if (rootView instanceof OfficeRootFrameLayout) ((OfficeRootFrameLayout) rootView).setOnDispatchTouchEvent(this);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActFragManager.getInstance().setCurrentViewer(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActFragManager.getInstance().removeCurrentViewer(this);
    }

    @Override
    protected void setEngineListener() {
        EvInterface.getInterface().ISetEngineListener(this, this, mDocFunction);
    }

    @Override
    protected void setEngineClearListener() {
        EvInterface.getInterface().ISetEngineListener(null, null, null);
    }

    /** Results of the functions' own screens (DocumentFragment forwards only some codes itself). */
    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != android.app.Activity.RESULT_OK || mDocFunction == null) return;
        switch (requestCode) {
            case 12: case 15: case 29: case 30:
                break;
            default:
                mDocFunction.onCommand(com.privenex.office.PhBaseDefine.CmdType.ACTIVITY_RESULT, requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void OnReadEmbedChart(int updateAttrFlag, int embedChartFlag, int nDirtyPageCount, boolean bExistUnknow) {}

    public EvBaseView getScreenView() { return mView; }

    public MainInlineMenu getInlineMenu() {
        if (mViewerInlineMenu == null) mViewerInlineMenu = new MainInlineMenu(this, mView);
        return mViewerInlineMenu;
    }

    @Override
    protected void initDocFunction() {}
}
