// Stand-in for the office framework type com.privenex.document.function.PhDocEditFunction: only the members this project's code uses.
package com.privenex.document.function;

import com.privenex.document.baseframe.DocumentFragment;

public class PhDocEditFunction extends PhDocViewExtFunction implements com.privenex.office.evengine.EvListener.EngineEditListener {
    public PhDocEditFunction(DocumentFragment f) {
        super(f);
        mIsViewMode = com.privenex.porting.B2BConfig.USE_ReadOnly();
    }

    @Override
    protected void onFunction(com.privenex.office.PhBaseDefine.CmdFunction funcId, Object... params) {
        switch (funcId) {
            case DOC_INSERT_TABLE:
                mFuntionable = new com.privenex.document.function.insert.PhInsertTable(mBaseFragment);
                mFuntionable.onStart(params);
                break;
            default:
                super.onFunction(funcId, params);
                break;
        }
    }

    // Engine edit events.
    @Override
    public void onNewDoc(int docType) {
        mBaseFragment.onActivityEvent(com.privenex.office.PhBaseDefine.ActivityMsg.eOnNewDocument, docType, 0, 0, 0);
    }
    @Override
    public void OnOLEFormatInfo(int oleType, String progId) { mBaseFragment.OnOLEFormatInfo(oleType, progId); }
    @Override
    public void onInsertFreeformShapes() {}
    @Override
    public void onPptInsertChart(int chartType) {}
    @Override
    public void onUndoOrRedo(boolean undo, int a, int b, int c) {}
}
