// Stand-in for the office framework type com.privenex.document.function.PhDocViewFunction: only the members this project's code uses.
package com.privenex.document.function;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.baseframe.gesture.PhGestureViewCtrl;
import com.privenex.document.function.clipboard.PhClipboardHelper;
import com.privenex.document.function.clipboard.PhClipboardManager;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.PhDocViewInfo;
import com.privenex.office.evengine.EvInterface;
import com.privenex.util.FileUtils;

/**
 * The document's command dispatcher: action-bar, inline-menu and activity events go to the
 * functionable that handles them; the engine's view events come back here.
 */
public class PhDocViewFunction implements com.privenex.office.evengine.EvListener.EngineViewListener,
        com.privenex.office.docview.view.PhSurfaceView.SurfaceListener {
    protected DocumentFragment mBaseFragment;
    protected Activity mBaseActivity;
    protected PhDocViewInfo mDocInfo;
    protected PhClipboardHelper mClipBoardHelper;
    protected PhFuntionable mSaveFuntionable;
    protected PhFuntionable mFuntionable;
    protected PhGestureViewCtrl mGestureCtrl;
    protected DocumentFragment.onSearchListener mSearchListener;
    protected boolean mIsViewMode = true;
    protected boolean mIsCopyCutObject;
    private boolean mIsSavedForShare;

    public PhDocViewFunction(DocumentFragment f) {
        mBaseFragment = f;
        mBaseActivity = f.getActivity();
        mDocInfo = f.getDocInfo();
        setPortingInstance();
    }

    protected void setPortingInstance() {
        mClipBoardHelper = new PhClipboardHelper(mBaseActivity, mDocInfo);
    }

    public void setObjectInfo(PhGestureViewCtrl gestureCtrl) { mGestureCtrl = gestureCtrl; }
    public void setSearchListener(DocumentFragment.onSearchListener listener) { mSearchListener = listener; }

    public void onCommand(PhBaseDefine.CmdType type, Object... params) {
        switch (type) {
            case ACTIVITY_EVENT:
                onCmdActivityEvent((PhBaseDefine.ActivityMsg) params[0], tail(params));
                break;
            case ACTIVITY_RESULT:
                onActivityResult((Integer) params[0], (Integer) params[1], (Intent) params[2]);
                break;
            case ACTIONBAR_EVENT:
                onCmdActionBar((Integer) params[0], tail(params));
                break;
        }
    }

    public void onCommand(PhBaseDefine.CmdFunction funcId, Object... params) {
        onFunction(funcId, params);
    }

    private static Object[] tail(Object[] params) {
        if (params.length <= 1) return new Object[0];
        Object[] rest = new Object[params.length - 1];
        System.arraycopy(params, 1, rest, 0, rest.length);
        return rest;
    }

    protected void onCmdActivityEvent(PhBaseDefine.ActivityMsg msg, Object... params) {
        switch (msg) {
            case ON_SAVE:
            case ON_SAVEAS:
                if (mSaveFuntionable != null) mSaveFuntionable.onStart(msg);
                break;
            default:
                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mFuntionable != null && data != null) mFuntionable.onResult(data);
    }

    protected void onCmdActionBar(int cmdId, Object... params) {}

    protected void onCmdInline(int cmdId, Object... params) {}

    protected void onFunction(PhBaseDefine.CmdFunction funcId, Object... params) {
        switch (funcId) {
            case CHANGE_VIEW_MODE: mIsViewMode = true; break;
            case CHANGE_EDIT_MODE: mIsViewMode = false; break;
            default: break;
        }
    }

    /** The document view has its size: the engine opens the document at that size. */
    @Override
    public void onSurfaceReady(int width, int height) {
        if (mDocInfo == null || mDocInfo.getOpenPath() == null) return;
        final String path = mDocInfo.getOpenPath();
        EvInterface.getInterface().AddOpendFileList(path, mDocInfo.getEngineTempPath());
        EvInterface.getInterface().IOpen(path, null, width, height, mDocInfo.getDocExtType());
    }

    // Engine view events.
    @Override
    public void onLoadComplete(int pageCount) {
        mBaseFragment.onActivityEvent(PhBaseDefine.ActivityMsg.ON_LOAD_COMPLETE, pageCount, 0, 0, 0);
    }
    @Override
    public void onTotalLoadComplete() {
        mBaseFragment.onActivityEvent(PhBaseDefine.ActivityMsg.ON_TOTOAL_LOAD_COMPLETE, 0, 0, 0, 0);
    }
    @Override
    public void onOpenComplete() {
        mBaseFragment.onActivityEvent(PhBaseDefine.ActivityMsg.ON_OPEN_COMPLETE, 0, 0, 0, 0);
    }
    @Override
    public void onPageMove(int pageNo, int docPartInPage, int cx) {
        mBaseFragment.onActivityEvent(PhBaseDefine.ActivityMsg.ON_PAGE_MOVE, pageNo, docPartInPage, cx, 0);
    }
    @Override
    public void onCloseDoc() {
        mBaseFragment.onActivityEvent(PhBaseDefine.ActivityMsg.ON_CLOSE_DOC, 0, 0, 0, 0);
    }
    @Override
    public void onLoadFail(int tagType) {
        mDocInfo.setLoadFail(true);
        mBaseFragment.onStopProgress(com.privenex.common.progress.ProgressViewType.OPEN);
        mBaseFragment.onDialog(com.privenex.common.dialog.DialogViewType.ERROR_EXIT, com.privenex.polarisoffice6.R.string.dm_file_open_err);
    }
    @Override
    public void onTerminate() {}
    @Override
    public void onObjectPoints(int[] points) {}
    @Override
    public void onSearchMode(int tagType, int minPrg, int curPrg, int maxPrg) {}
    @Override
    public void onCoreNotify(int coreEvent) {}
    @Override
    public void GiveWarning(int errorCode) {}

    /** The engine's answer to a save: the save functionable finishes it. */
    @Override
    public void onSaveDoc(int nResult) {
        if (mSaveFuntionable != null) mSaveFuntionable.onResult(new Intent().putExtra("save_result", nResult));
        mBaseFragment.onActivityEvent(PhBaseDefine.ActivityMsg.ON_SAVE_AFTER, 0, 0, 0, 0, nResult);
        mBaseFragment.onActivityEvent(PhBaseDefine.ActivityMsg.ON_ACTIONBAR_TITLE_RENAME, 0, 0, 0, 0);
    }

    @Override
    public void onEditCopyCut(int nType, int nType2, int nPosition, String strTxt, String evHtml, int state) {
        mIsCopyCutObject = strTxt == null || strTxt.length() == 0;
        if (mClipBoardHelper != null) mClipBoardHelper.onEditCopyCut(nType, nType2, nPosition, strTxt, evHtml);
    }

    // Clipboard.
    public boolean isEqualToOfficeClipboard() { return mClipBoardHelper != null && mClipBoardHelper.isEqualToOfficeClipboard(); }
    public void setText(String text) { PhClipboardManager.getInstance(mBaseActivity).setText(text); }
    public boolean hasText() { return mClipBoardHelper != null && mClipBoardHelper.hasText(); }
    public void clearOfficeClipboard() { if (mClipBoardHelper != null) mClipBoardHelper.clearOfficeClipboard(); }
    public void setTextFromOfficeClipboard() { if (mClipBoardHelper != null) mClipBoardHelper.setTextFromOfficeClipboard(); }
    public boolean isCopyCutObject() { return mIsCopyCutObject; }
    public boolean hasClipboardData() { return mClipBoardHelper != null && (mClipBoardHelper.hasData() || mClipBoardHelper.hasText()); }
    public boolean hasNativeClipboardData() { return mClipBoardHelper != null && mClipBoardHelper.hasText(); }

    public boolean isValidDocPath() {
        String path = mDocInfo != null ? mDocInfo.getOpenPath() : null;
        if (path == null) return false;
        if (com.privenex.sdk.InterfaceManager.getInstance().isMemoryOpen()) return true;
        return new java.io.File(path).exists();
    }

    public void onScreenChanged(Configuration newConfig) {}
    public boolean isSavedForShare() { return mIsSavedForShare; }
    public void setSavedForShare(boolean b) { mIsSavedForShare = b; }
    public boolean isViewMode() { return mIsViewMode; }
    public boolean isReflowText() { return EvInterface.getInterface().IsWebMode() == 1; }
    public boolean isOpenPasswordDoc() { return mDocInfo != null && mDocInfo.isPassword(); }
    public void hidePanel(boolean animate) {}

    public void onFinalize() {
        if (mFuntionable != null) mFuntionable.onFinalize();
        if (mSaveFuntionable != null) mSaveFuntionable.onFinalize();
        mFuntionable = null;
        mSaveFuntionable = null;
        mBaseFragment = null;
        mBaseActivity = null;
    }
}
