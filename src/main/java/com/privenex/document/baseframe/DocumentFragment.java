/*
 * Hosts a document view inside a fragment and connects the native document engine to the Android
 * view layer. In onActivityCreated it calls the subclass hooks onCreateBase, onCreateExtension and
 * initDocFunction, connects mSurfaceView to mDocFunction, and shows the open progress. Engine
 * callbacks such as getBitmap, onDrawBitmap and onActivityEvent then draw into mSurfaceView, close
 * that progress, record load completion and route save, hyperlink and redraw events. Pause,
 * resume, focus and activity-result callbacks keep the engine handle, engine listeners, clipboard
 * and recovery timer up to date. Back press, action bar events and the save dialog listeners share
 * the mIsBackPressSave and mIsSaveAndFinish flags to decide whether a save runs before the screen
 * closes, and onDestroy releases the helpers in a fixed order.
 */
package com.privenex.document.baseframe;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.documentfile.provider.DocumentFile;

import com.privenex.base.CMLog;
import com.privenex.base.CommonFragment;
import com.privenex.common.DeviceConfig;
import com.privenex.common.UserName;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.dialog.DialogViewType;
import com.privenex.common.progress.ProgressViewType;
import com.privenex.common.toast.ToastManager;
import com.privenex.common.widget.CommonNumberInputPopupWindow;
import com.privenex.component.PasswordFragment;
import com.privenex.define.CMModelDefine.B;
import com.privenex.document.baseframe.gesture.PhGestureViewCtrl;
import com.privenex.document.extension.actionbar.ActionBarDefine.ActionBarCmd;
import com.privenex.document.function.PhDocViewFunction;
import com.privenex.document.function.clipboard.PhClipboardManager;
import com.privenex.document.function.print.PrintHelper;
import com.privenex.document.sheet.activities.SheetEditorFragment;
import com.privenex.document.uistate.UiStateObserver;
import com.privenex.document.uistate.onUiStateListener;
import com.privenex.engine.api.BaseAPI;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.engine.api.infrapen.InfraPenAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.PhBaseDefine.ActionSubMode;
import com.privenex.office.PhBaseDefine.ActivityMsg;
import com.privenex.office.PhBaseDefine.CmdFunction;
import com.privenex.office.PhBaseDefine.CmdType;
import com.privenex.office.PhBaseDefine.PhActionMode;
import com.privenex.office.PhBaseDefine.SaveType;
import com.privenex.office.PhDocViewInfo;
import com.privenex.office.PolarisOfficeOpenInfoInterface;
import com.privenex.office.docview.view.EvGestureCallback;
import com.privenex.office.docview.view.PhSurfaceView;
import com.privenex.office.docview.view.QuickScrollView;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.office.viewer.DocumentFunction;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.api.OfficeView;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.B2BUtils;
import com.privenex.porting.PLFile;
import com.privenex.sdk.IPageInfo;
import com.privenex.sdk.IUserCustomActivity;
import com.privenex.sdk.IUserCustomDialog;
import com.privenex.sdk.IUserCustomMenu;
import com.privenex.sdk.InterfaceManager;
import com.privenex.sdk.SdkInterface;
import com.privenex.sdk.UIMenu;
import com.privenex.util.FileUtils;
import com.privenex.util.PhImmUtil;
import com.privenex.util.Utils;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract base for the concrete editor screens. After the two creation hooks return, mDocInfo and
 * mSurfaceView must be set, because the rest of onActivityCreated and almost every engine callback
 * dereference them without null checks.
 */
public abstract class DocumentFragment extends CommonFragment implements EvListener.EngineBaseListener, EvListener.EngineSPLDrawListener, DocumentFunction, PolarisOfficeOpenInfoInterface.OpenInfoInterface, EvGestureCallback {

    private final String LOG_CAT = "DocumentFragment";

    /**
     * Thrown from onActivityCreated when setup fails with a NullPointerException, after the
     * truncated-document toast has been shown.
     */
    public class InitException extends RuntimeException {}

    /**
     * Command dispatcher for the open document; created by the subclass in initDocFunction and set
     * to null in onDestroy.
     */
    protected PhDocViewFunction mDocFunction;

    protected PhSurfaceView mSurfaceView;
    protected QuickScrollView mQuickScrollView;
    protected PhGestureViewCtrl mGestureCtrl;
    protected PhDocViewInfo mDocInfo;
    protected PrintHelper mPrintHelper;

    /**
     * True when the launching intent carried a "search-key" extra; keeps the open progress visible
     * in onSyncEngineBitmap and starts content search once loading completes.
     */
    protected boolean mIsContentSearch;
    /**
     * Last window-focus value, recorded only after the surface view has a non-zero size.
     */
    protected boolean mIsOfficeFocus;
    /**
     * Set when creation failed with a NullPointerException; onDestroy then returns before any
     * engine or view teardown.
     */
    protected boolean mIsNotDocInfoInit;
    /**
     * Guards onSyncEngineBitmap so it runs once per opened document; ON_CLOSE_DOC sets it back to
     * false.
     */
    protected boolean mIsBitmapReady;
    /**
     * Becomes true in onTotalLoadComplete; shouldSave returns false until then, so a back press
     * during loading finishes without asking to save.
     */
    protected boolean mIsTotalLoadComplete;
    /**
     * Once the engine reports ON_CLOSE_DOC, redraw requests are ignored.
     */
    protected boolean mIsDocClosed = false;
    /**
     * Marks that the current save or close was started from the back key or from one of the save
     * dialogs.
     */
    protected boolean mIsBackPressSave;
    /**
     * Set together with mIsBackPressSave when a save is started that should close the screen
     * afterwards; read through isSaveAndFinish.
     */
    protected boolean mIsSaveAndFinish;
    /**
     * True while a SAVE_TEMP save is in progress, set in onBeforeSave; while true, callback 262 in
     * onDrawBitmap does not issue DOC_BITMAP.
     */
    boolean isTempSave = false;
    /**
     * Stored by setClose and read by isClose; nothing else in this class changes it.
     */
    boolean bClose = false;

    /**
     * The message what-code that documentHandleMessage handles by removing the temporary surface
     * background.
     */
    private final int MSG_SURFACEVIEW_BG_CHANGED = 2;

    /**
     * Open start time from the "key_open_start_time" intent extra, 0 when absent; used as the base
     * for the timing traces at onCreate and at total load completion.
     */
    protected long mStartTime = 0;

    protected onUiStateListener mUiObserver = new UiStateObserver();

    /**
     * Last page number passed to the SDK page listener. It starts at 0, so the first
     * notifyPageMove that finds a page reports it.
     */
    private int mCurrentPage = 0;
    protected int mLastOpenPageNuminfo;

    /**
     * Chart thumbnails produced by the engine callbacks. Created lazily, emptied by
     * initChartThumbnailArray, and returned as the live list by getChartThumbnailBitmap().
     */
    private ArrayList<Bitmap> mThumbnailChartTemp;

    /**
     * Handler that holds the fragment only weakly, so a delayed message such as the 500 ms
     * background reset does not keep a destroyed fragment in memory.
     */
    public static class WeakRefDocHandler extends Handler {
        private final WeakReference<DocumentFragment> ref;
        private WeakRefDocHandler(DocumentFragment fragment) { ref = new WeakReference<DocumentFragment>( fragment); }

        @Override
        public void handleMessage( Message msg) {
            // When the fragment has already been collected, get returns null and the message is
            // dropped.
            final DocumentFragment fragment = ref.get();
            if( fragment != null)
                fragment.documentHandleMessage( msg);
        }
    }

    /**
     * Created with the fragment. onDestroy clears its pending messages and sets it to null, so
     * code that posts to it must check for null.
     */
    protected WeakRefDocHandler mDocHandler = new WeakRefDocHandler(this);

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        try {
            onCreateBase();

            // In library mode the path saved in the instance state under "key_filename" replaces
            // the open path. This happens between the two hooks, so onCreateExtension already sees
            // the restored path. mDocInfo has to be set by onCreateBase at this point, otherwise
            // the NullPointerException handler below runs.
            if (arg0 != null) {
                if (B2BConfig.isLibraryMode) {
                    String filePath = arg0.getString("key_filename");
                    mDocInfo.setOpenPath(filePath);
                }
            }
            onCreateExtension();
        } catch (final NullPointerException e) {
            e.printStackTrace();
            // Raising the flag before throwing lets onDestroy skip teardown of objects that were
            // never created.
            mIsNotDocInfoInit = true;
            ToastManager.INSTANCE.onMessage(getActivity(), R.string.dm_open_document_truncated);
            throw new InitException();
        }
        try {
            // mSurfaceView must be non-null here. A NullPointerException at this point is not
            // caught by the handler above, because that handler covers only the first phase.
            mSurfaceView.setOnCreateContextMenuListener(null);
            mSurfaceView.setSurfaceListener(mDocFunction);
            initDocFunction();
            // setObjectInfo runs after initDocFunction because the subclass is expected to create
            // mDocFunction there; the surface listener set just before uses the mDocFunction value
            // held at that moment.
            mDocFunction.setObjectInfo(mGestureCtrl);
        } catch (final IllegalArgumentException e) {
            // finish() followed by return skips the quick scroll, listener, action bar and
            // progress setup below.
            CMLog.e(LOG_CAT, "Lazy instance has the problem");
            finish();
            return;
        }

        mIsTotalLoadComplete = false;
        // The display size is only written to the log.
        final Point size = new Point();
        ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        CMLog.d(LOG_CAT, "getDefaultDisplay mWidth = " + size.x + "mHeight = " + size.y);

        initQuickScrollView();

        // A new document starts in NORMAL action mode; shouldSave offers a save only in that mode.
        mSurfaceView.setActionMode(PhBaseDefine.PhActionMode.NORMAL);
        setEngineListener();
        mActionBar.show();

        // Any non-null value of the extra turns on content-search mode.
        if( getIntent().getStringExtra( "search-key" ) != null ) {
            mIsContentSearch = true;
        }

        // The open progress stays on screen until onSyncEngineBitmap closes it when the first
        // engine bitmap is requested, unless content search is active.
        onProgress(ProgressViewType.OPEN, mDocInfo.getRelativeOpenPath());

        setOnMouseRightButtonClickListener(mSurfaceView, this);

        mStartTime = getIntent().getLongExtra("key_open_start_time", 0);
        CMLog.endTimeTrace("onCreate", mStartTime );

        if(InterfaceManager.getInstance().useUserWaterMark()){
            findViewById(R.id.userWaterMarkImageView).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds a quick-scroll strip on the right edge of the document layout: the width comes from the
     * scroll view, the height fills the parent, and it has a 10 px right margin. It is then handed
     * to the surface view. R.id.docViewLayout has to be a RelativeLayout for the cast and the
     * layout rules to work.
     */
    private void initQuickScrollView() {
        mQuickScrollView = new QuickScrollView(getActivity());

        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.docViewLayout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mQuickScrollView.getScrollWidth(), RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = 10;
        mainLayout.addView(mQuickScrollView, params);

        getSurfaceView().setQuickScroll(mQuickScrollView);
    }

    public long getStartTime() {
        return mStartTime;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The static read-only flag is reset before the early return, so a failed creation still
        // does not leave the next password document read-only.
        if(mDocInfo != null && mDocInfo.isPassword()) {
            PasswordFragment.bIsReadOnlyMode = false;
        }

        if(mIsNotDocInfoInit == true) return;

        if( B.USE_CHECK_MEMORYLEAK() ) {
            CommonNumberInputPopupWindow.finalizeCommonNumberInputPopupWindow();
        }

        // Pending messages are removed before the handler is set to null, so a delayed background
        // reset cannot reach a fragment that is being torn down.
        mDocHandler.removeCallbacksAndMessages(null);
        mDocHandler = null;

        if(mQuickScrollView != null) {
            mQuickScrollView.onFinalize();
            mQuickScrollView = null;
        }

        if(mDocFunction != null) {
            // When external copy and paste is off, clipboard text that matches the office
            // clipboard is cleared. The office clipboard itself is cleared only when OfficeView
            // holds no clipboard data of its own.
            if(B2BConfig.USE_ExternalCopyPaste() == false) {
                if( mDocFunction.isEqualToOfficeClipboard() == true ) {
                    mDocFunction.setText(null);
                }

                if( OfficeView.m_ClipBoardData == null ) {
                    mDocFunction.clearOfficeClipboard();
                }
            }

            mDocFunction.onFinalize();
            mDocFunction = null;
        }

        if(mActionBar != null) {
            mActionBar.onFinalize();
            mActionBar = null;
        }

        // The surface view is finalized only when the host is actually finishing. The reference
        // itself is kept, unlike the other helpers, which are set to null.
        if(isFinishing()) {
            mSurfaceView.onFinalize();
        }

        if(mGestureCtrl != null) {
            mGestureCtrl.onFinalize();
            mGestureCtrl = null;
        }

        setEngineClearListener();

        // Drawables under root_view are unbound, followed by a request for garbage collection.
        Utils.unbindDrawables(findViewById(R.id.root_view));
        System.gc();
    }

    @Override
    public void finish() {
        mIsContentSearch = false;
        // OLE documents and documents with no recovery path skip the recovery cleanup.
        if(mDocInfo != null && mDocInfo.isOLE() != true  &&
            mDocInfo.getRecoveryFilePath() != null) {
            final PLFile recoveryFile = new PLFile(mDocInfo.getRecoveryFilePath());
            if(recoveryFile.exists() == true) {

                // delete()를 먼저 수행하고, 관련 정보(Path의 Saved Page)를 초기화
                recoveryFile.delete();

                if(B2BConfig.isLibraryMode == false) {
                    RuntimeConfig.getInstance().setStringPreference(getActivity(), mDocInfo.getRecoveryFilePath(), null);
                    RuntimeConfig.getInstance().setIntPreference(getActivity(), mDocInfo.getOpenPath(), -1);
                }
            }
        }

        // The edit status is reported first; the static flag is then reset so the next document
        // does not inherit it.
        if(B2BConfig.USE_EditCheck_Notification()){
            B2BConfig.notifyDocEditStatus(B2BUtils.mIsEdited);
        }

        if(B2BUtils.mIsEdited)
            B2BUtils.mIsEdited = false;

        super.finish();
    }

    @Override
    public void finishByMultipleLauncher(int cmdValue) {
        final Intent intent = new Intent();
        intent.setAction("com.privenex.polarisoffice7.CLOSE");
        intent.putExtra("INTCMD", cmdValue);
        sendBroadcast(intent);
        finish();
    }

    @Override
    public void onPause() {
        mDocFunction.onCommand(CmdType.ACTIVITY_EVENT, ActivityMsg.ON_RECOVERY_PAUSE_TIMER);

        if(B2BConfig.USE_ExternalCopyPaste() == false) {
            CMLog.e(B2BConfig.COMPANY.toString(), "onPause Not USE_ExternalCopyPaste");
            CMLog.e(B2BConfig.COMPANY.toString(), "onPause mDocFunction.isEqualToOfficeClipboard() : " + mDocFunction.isEqualToOfficeClipboard());
            CMLog.e(B2BConfig.COMPANY.toString(), "onPause m_ClipBoardData : " + OfficeView.m_ClipBoardData);

            if( mDocFunction.isEqualToOfficeClipboard() == true
                    && OfficeView.m_ClipBoardData == null ) {
                mDocFunction.setText(null);
                CMLog.e(B2BConfig.COMPANY.toString(), "onPause mDocFunction.setText(null)");
            }
        }

        final PhClipboardManager clipMgr = PhClipboardManager.getInstance( getApplicationContext());

        if(B2BConfig.USE_SystemStrExternalCopy() == false && mDocFunction.isCopyCutObject()){
            clipMgr.setText(null);
        }


        super.onPause();
    }

    @Override
    public void onResume() {
        // Reconciles the clipboards when internal copy and paste is on and either external copy
        // and paste is off or a copied object is held without system string copy. Existing
        // clipboard text wins and the office clipboard is cleared; otherwise the text is restored
        // from the office clipboard.
        if((B2BConfig.USE_ExternalCopyPaste() == false
                || (B2BConfig.USE_SystemStrExternalCopy() == false && mDocFunction.isCopyCutObject()))
                && B2BConfig.USE_InternalCopyPaste()) {
            boolean bHasText = mDocFunction.hasText();
            if(bHasText){
                mDocFunction.clearOfficeClipboard();
            }else{
                mDocFunction.setTextFromOfficeClipboard();
            }
        }

        // Without internal copy and paste, the system clipboard text is reset to the text returned
        // by getPolarisText.
        if(B2BConfig.USE_InternalCopyPaste() == false) {
            final PhClipboardManager clipMgr = PhClipboardManager.getInstance( getApplicationContext());
            clipMgr.setText(clipMgr.getPolarisText());
        }

        mDocFunction.onCommand(CmdFunction.UDPATE_ENGINE_HANDLE);
        // External bitmaps are turned off on every resume, so getExtBitmap has to turn them on
        // again through setExtBitmapFlag.
        EvInterface.getInterface().setUseExtBitmap(false);
        setEngineListener();
        mSurfaceView.dismissPageInfo();

        // When the document path is no longer valid, an error-exit dialog is shown.
        if(!mDocFunction.isValidDocPath()) {
            onDialog(DialogViewType.ERROR_EXIT, R.string.fm_err_src_not_defined);
        }

        mDocFunction.onCommand(CmdType.ACTIVITY_EVENT, ActivityMsg.ON_RECOVERY_RESUME_TIMER);

        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        final int screenWidth	= mSurfaceView.getWidth();
        final int screenHeight	= mSurfaceView.getHeight();

        // 초기 값 일 경우, IChangeScreen 호출 하지 않음
        if(screenWidth > 0 && screenHeight > 0) {
            if(hasFocus) {
                mDocFunction.onCommand(CmdFunction.UDPATE_ENGINE_HANDLE);
                setEngineListener();

                final boolean bLand = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
                int docType = mDocInfo.getDocExtType();
                // Document extension types 3, 4 and 17 skip IChangeScreen on focus change.
                // changeScreen has no such exclusion.
                if (docType != 3 && docType != 4 && docType != 17) {
                    // The orientation is passed as 1 for landscape and 0 otherwise, followed by
                    // the surface view size in pixels.
                    EvInterface.getInterface().IChangeScreen((bLand ? 1:0), screenWidth, screenHeight, 0);
                }
            }
            mIsOfficeFocus = hasFocus;
        }
    }

    public void changeScreen() {
        // Sends the current orientation and surface view size to the engine, but only once the
        // view has been measured with a non-zero width and height.
        final int screenWidth	= mSurfaceView.getWidth();
        final int screenHeight	= mSurfaceView.getHeight();

        if(screenWidth > 0 && screenHeight > 0) {
            final boolean bLand = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
            EvInterface.getInterface().IChangeScreen((bLand ? 1:0), screenWidth, screenHeight, 0);
        }
    }

    public boolean getIsOfficeFocused() {
        return mIsOfficeFocus;
    }

    /**
     * Handles the back key in priority order: close an open child bar, show a hidden action bar,
     * cancel a running print, then the save flow. The screen finishes directly only when none of
     * these applies and shouldSave is false.
     */
    public void onBackPressed() {
        // The back-key status is queried on every back press, before the branches are checked.
        boolean isNotifyBackkey = B2BConfig.notifyBackKeyStatus();
        if(mActionBar.isChildShowing()) {
            mActionBar.hideChild();
        } else if(!mActionBar.isShowing()) {
            mActionBar.show();
        } else if(mPrintHelper.isPrinting()) {
            mPrintHelper.onFailPrint();
        } else if( shouldSave() ) {
            // With back-key notification accepted, or auto-save on exit, the document is saved
            // without a dialog. Both flags are set so the screen closes after the save.
            if((B2BConfig.USE_BackKey_Notification() && isNotifyBackkey) || B2BConfig.USE_AutoSaveInExit()){
                mIsBackPressSave = true;
                mIsSaveAndFinish = true;
                mDocFunction.onCommand(CmdType.ACTIVITY_EVENT, ActivityMsg.ON_SAVE);
            }else if(B2BConfig.USE_UserCustomBackActivity()){
                // A custom back activity from the SDK, when one is provided, replaces the save
                // dialogs, and its result returns to onActivityResult as request code 12. Without
                // one, the same dialog chain as the branch below runs.
                Intent intent = InterfaceManager.getInstance().getSdkInterface().mIUserCustomActivity.getCustomActivity(IUserCustomActivity.CUSTOM_TYPE.BACK);
                if(intent != null) {
                    if(Utils.isPhone(getApplicationContext()) || B2BConfig.USE_UserCustomBackActivity() == true)
                        startActivityForResult(intent, 12);
                } else if( B2BConfig.USE_CustomSaveAs() && !B2BConfig.USE_SaveMenu() && B2BConfig.USE_SaveAsMenu()) {
                    onDialog(DialogViewType.CUSTOM_SAVEAS, mCustomSaveAsClickListener);
                }else if( B2BConfig.USE_CustomSaveMenu() && !B2BConfig.USE_SaveMenu()) {
                    onDialog(DialogViewType.CUSTOM_SAVE, mCustomSaveClickListener);
                } else {
                    // For one configured company, the engine exit event takes the place of the
                    // save dialog.
                    if(B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.DOORAY) {
                        mDocFunction.onCommand(CmdType.ACTIVITY_EVENT, ActivityMsg.ON_DOORAY_EXIT);
                    } else if ( B2BConfig.USE_SaveMenu()) {
                        onDialog(DialogViewType.SAVE, mSaveClickListener);
                    } else {
                        finish();
                    }
                }
            } else if( B2BConfig.USE_CustomSaveAs() && !B2BConfig.USE_SaveMenu() && B2BConfig.USE_SaveAsMenu()) {
                onDialog(DialogViewType.CUSTOM_SAVEAS, mCustomSaveAsClickListener);
            }else if( B2BConfig.USE_CustomSaveMenu() && !B2BConfig.USE_SaveMenu()) {
                onDialog(DialogViewType.CUSTOM_SAVE, mCustomSaveClickListener);
            } else {
                if(B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.DOORAY){
                    mDocFunction.onCommand(CmdType.ACTIVITY_EVENT, ActivityMsg.ON_DOORAY_EXIT);
                } else if ( B2BConfig.USE_SaveMenu()) {
                    onDialog(DialogViewType.SAVE, mSaveClickListener);
                } else {
                    finish();
                }
            }
        } else {
            finish();
        }
    }

    /**
     * When set, it receives every touch dispatched to this fragment and decides the result.
     */
    private onOutsideTouchListener mOutsideTouchListener;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if( mOutsideTouchListener != null ) {
            final int action = event.getAction();
            final int x = (int) event.getX();
            final int y = (int) event.getY();
            return mOutsideTouchListener.isOutSideTouch(action, x, y);
        }
        return false;
    }

    /**
     * Maps mouse wheel events to zoom when a modifier is held and to scrolling otherwise. Other
     * generic motion actions are ignored, and the method always returns false.
     */
    public boolean onGenericMotionEvent(MotionEvent event) {

        switch(event.getAction()) {
            case MotionEvent.ACTION_SCROLL:
                final int metaState = event.getMetaState();
                // The meta state must equal each value exactly, so holding any extra modifier
                // gives a plain scroll instead of zoom.
                final boolean isCtrl	= (metaState == 12288);
                final boolean isAlt		= (metaState == 20480);
                final float verticalScroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);

                if(isCtrl || isAlt) {	// Control 키를 누른 경우 Zoom in/out
                    if(verticalScroll > 0) {
                        onMouseWheelZoomUp();
                    } else if(verticalScroll < 0) {
                        onMouseWheelZoomDown();
                    }
                } else {
                    int SCROLL_SPEED = 40;
                    // The step scales with screen density: at 480 dpi it is 480 * 40 / 240 = 80
                    // px, and at 160 dpi 26.67 rounds to 27 px.
                    int yPor = Math.round(Utils.getDensityDpi(getActivity()) * (float) SCROLL_SPEED / 240.0F);

                    //	Page 이동한 것을 판단하기 위해
                    final EV.CONFIG_INFO configInfo = EvInterface.getInterface().IGetConfig();
                    final int nCurPage	= configInfo.nCurPage;
                    final int nTotalPage	= configInfo.nTotalPages;

                    // For document type 2, a wheel-down event scrolls forward by yPor with mode 1,
                    // and a wheel-up event scrolls back with mode 0.
                    if(mDocInfo.getDocType() == 2) {	// Words 일 경우
                        if(verticalScroll < 0) {
                            EvInterface.getInterface().IScroll(1, SCROLL_SPEED, 0, yPor, 0);
                        }  else {
                            EvInterface.getInterface().IScroll(0, SCROLL_SPEED, 0, -yPor, 0);
                        }
                    } else {	// Sheet, Slide
                        // For document type 3, the wheel turns the page once the scroll position
                        // is at an edge. At the top (nCurPosY <= 0), wheel-up moves to the
                        // previous page if the current page is above 1. When the content bottom is
                        // within the view, wheel-down moves to the next page if pages remain.
                        // Either page move skips the scroll below.
                        if(mDocInfo.getDocType() == 3) {
                            final EV.PPT_SCROLLINFO_EDITOR scrollInfo = EvInterface.getInterface().EV().getPptScrollinfoEditor();
                            EvInterface.getInterface().IGetPPTScrollInfo_Editor(scrollInfo);
                            if(scrollInfo.nCurPosY <= 0 && verticalScroll > 0 && nCurPage > 1) {
                                EvInterface.getInterface().IMovePage(1,0);
                                break;
                            } else if( scrollInfo.nHeight <= mSurfaceView.getHeight() + scrollInfo.nCurPosY &&
                                    verticalScroll < 0 && nCurPage < nTotalPage) {
                                EvInterface.getInterface().IMovePage(3, 0);
                                break;
                            }
                        }

                        // All other types scroll with mode 6: a positive offset for wheel-down and
                        // a negative offset for wheel-up.
                        if(verticalScroll < 0) {
                            EvInterface.getInterface().IScroll(6, SCROLL_SPEED, 0, yPor, 0);
                        } else {
                            EvInterface.getInterface().IScroll(6, SCROLL_SPEED, 0, -yPor, 0);
                        }
                    }

                }

                break;
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CommonNumberInputPopupWindow.configurationChanged();
        mActionBar.onConfigurationChanged(newConfig);
        mDocFunction.onScreenChanged(newConfig);
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
       super.onActivityResult(requestCode, resultCode, data);
       mDocFunction.onCommand(CmdFunction.UDPATE_ENGINE_HANDLE);
       setEngineListener();

       if (data != null) {
           if(data.getBooleanExtra("SdCardUnMounted", false)){
               isSdCardAction(Intent.ACTION_MEDIA_UNMOUNTED);
           }
       }

       if (resultCode != Activity.RESULT_OK) {
           switch (requestCode) {
               case 15:
                   mPrintHelper.onFinishPrint();
                   break;
           }

           return;
       }

       switch (requestCode) {
           // For a password document opened read-only, the open password is set again in the
           // engine. The case then falls through, so request 12 is also forwarded to mDocFunction,
           // just like 29 and 30.
           case 12:
               if(mDocInfo.isPassword()) {
                   if(PasswordFragment.bIsReadOnlyMode == true){
                       EvInterface.getInterface().ISetDocumentPassword(PasswordFragment.getOpenPassword(),null);
                   }
               }
           case 29:
           case 30:
               mDocFunction.onCommand(CmdType.ACTIVITY_RESULT, requestCode, resultCode, data);
               // Under a specific app configuration, an ICC event is raised, and request 12 also
               // clears the save-back flag.
               if(B2BConfig.isBlackBerryApp()) {
                   B2BConfig.setICCEvent();
                   if(requestCode == 12 ){
                       B2BConfig.setSaveBack(false);
                   }
               }
               break;

           case 15:
               mPrintHelper.onFinishPrint();
               break;
       }
    }

    @Override
    public synchronized void isSdCardAction( String sCardAction) {
        if (sCardAction.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
            if(DeviceConfig.ExternalSD.isSdCardFile(mDocInfo.getOpenPath()) == true){
                EvInterface.getInterface().IClose();
                onDialog(DialogViewType.ERROR_EXIT, R.string.cm_msg_sdcard_unmonted);
            }else if(DeviceConfig.ExternalSD.isExternalUsbFile(mDocInfo.getOpenPath()) == true){
                EvInterface.getInterface().IClose();
                onDialog(DialogViewType.ERROR_EXIT, R.string.fm_err_src_not_defined);
            }
        }
    }

    @Override
    protected void onLocaleChanged(int locale) {
        super.onLocaleChanged(locale);
        EvInterface.getInterface().ISetLocale(locale);
    }

    /**
     * Creates an empty RGB_565 bitmap of the requested size for the engine to fill, and records it
     * in the thumbnail list. A zero width or height returns null and records nothing.
     */
    @Override
    public Bitmap getChartThumbnailBitmap(int nIndex, int nWidth, int nHeight) {
        if (nWidth == 0 || nHeight == 0)
            return null;

        final Bitmap bitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.RGB_565);

        if (null == mThumbnailChartTemp)
            mThumbnailChartTemp = new ArrayList<Bitmap>();
        mThumbnailChartTemp.add(bitmap);

        return bitmap;
    }

    @Override
    public void OnDrawChartThumbnail(int nIndex, int nWidth, int nHeight, Bitmap.Config bmConfig, byte[] pixel) {
        if (nWidth == 0 || nHeight == 0)
            return;

        final Bitmap bitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.RGB_565);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(pixel));

        if (null == mThumbnailChartTemp)
            mThumbnailChartTemp = new ArrayList<Bitmap>();
        mThumbnailChartTemp.add(bitmap);
    }

    /**
     * Call this before a new run of thumbnail callbacks so that earlier thumbnails are not
     * returned again.
     */
    public void initChartThumbnailArray(){
        if(mThumbnailChartTemp == null) {
            mThumbnailChartTemp = new ArrayList<Bitmap>();
        } else {
            mThumbnailChartTemp.clear();
        }
    }

    @Override
    public Bitmap getBitmap(int cx, int cy, Bitmap.Config bmConfig, boolean b) {
        if(B.USE_SPL()){
            releaseScreenBitBlock();
            releaseExtBitmap();
            mSurfaceView.setZoomRect(new Rect(0, 0, cx, cy), new Rect(0, 0, cx, cy));
            if(b == false && mIsBitmapReady == false) {
                mIsBitmapReady = true;
                onSyncEngineBitmap();
            }
            return mSurfaceView.getBitmap( cx, cy, bmConfig, false);
        } else {
            if(mIsBitmapReady == false){
                mIsBitmapReady = true;
                onSyncEngineBitmap();
            }

            return mSurfaceView.getBitmap( cx, cy, bmConfig, b);
        }
    }

    @Override
    public void onDrawBitmap(int nCallbackID, int bRedrawAll, int nUpdateActionType, int bChangeFaceName, int[] rect) {
        if(B2BConfig.USE_UserInteraction_Notification())
            B2BConfig.notifyUserInteraction();

        mSurfaceView.mCallBackID 		= nCallbackID;
        mSurfaceView.mUpdateActionType = nUpdateActionType;
        mSurfaceView.setUpdateActionType( nUpdateActionType );

        if(nUpdateActionType == 1 || nUpdateActionType == 2 || nUpdateActionType == 3 || nUpdateActionType == 4) {
            if(bChangeFaceName == 1) {
                // rect must hold at least four values.
                mSurfaceView.setClipRect(rect[0], rect[1], rect[2], rect[3]);
            } else {
                mSurfaceView.initClipRect();
            }
            mSurfaceView.drawContentsDirty();
            // The clip is reset after the dirty draw, so later full draws are not limited to the
            // old area.
            mSurfaceView.initClipRect();
        } else {
            mSurfaceView.initClipRect();

            // Callback IDs 27 and 61 show the quick scroll bar sized to the surface height, unless
            // a subclass overrides shouldQuickScrollShow.
            if(nCallbackID == 27 ||
                    nCallbackID == 61) {
                if(shouldQuickScrollShow()) {
                    mQuickScrollView.show(mSurfaceView.getHeight());
                }
            } else if(nCallbackID == 262 && !mDocInfo.isAutoSaveTest() && !isTempSave && !mDocFunction.isSavedForShare()) {
                mDocFunction.onCommand(CmdFunction.DOC_BITMAP);
            }
            mSurfaceView.setGuiCallback(nCallbackID);
            mSurfaceView.drawAllContents();

            // Callback 44 asks the engine to redraw the edit page and skips the page-move
            // notification.
            if( nCallbackID == 44 ){
                EvInterface.getInterface().IEditPageRedrawBitmap();
            } else {
                if( nCallbackID == 262 ){
                    // 화면 크기와 비트맵 크기가 다르면 화면을 다시 맞춘다
                    synchronized(mSurfaceView.mSyncObject) {
                        // After callback 262, if the private buffer no longer matches the view
                        // size, for example a 1080x1920 buffer in a 1920x1080 view, the screen is
                        // rebuilt. The check runs under the surface view's sync lock so the buffer
                        // cannot change during the comparison.
                        final Bitmap privateBuffer = mSurfaceView.getPrivateBitmap();
                        if(privateBuffer != null && (mSurfaceView.getWidth() != privateBuffer.getWidth() ||
                                mSurfaceView.getHeight() != privateBuffer.getHeight())) {
                            mSurfaceView.onHanlderScreen();
                        }
                    }
                }

                notifyPageMove();
            }
        }
    }

    /**
     * Reports page changes to the SDK page listener, when one is registered, only when the
     * engine's current page differs from the last page reported. For example, after page 3 is
     * reported, further redraws on page 3 stay silent until the page changes.
     */
    private void notifyPageMove() {
        IPageInfo mPageInfo = InterfaceManager.getInstance().getSdkInterface().mIPageInfo;
        if(mPageInfo != null) {
            EV.CONFIG_INFO configInfo = EvInterface.getInterface().IGetConfig();
            if(mCurrentPage != configInfo.nCurPage) {
                mCurrentPage = configInfo.nCurPage;
                mPageInfo.onPageMove(mCurrentPage, configInfo.nTotalPages);
            }
        }
    }

    @Override
    public Bitmap getExtBitmap(int cx, int cy, int nIndex) {
        if(cx <= 0 || cy <= 0) {
            return null;
        }

        releaseScreenBitBlock();
        mSurfaceView.setExtZoomRect(new Rect(0, 0, cx, cy), new Rect(0, 0, cx, cy), nIndex);
        mSurfaceView.setExtBitmapFlag(true);
        return mSurfaceView.getExtBitmap(cx, cy, nIndex);
    }

    @Override
    public Bitmap getBlockBitmap(int nBlockCnt, int nIndex, int nIndex2) {
        if(nIndex <= 0 || nIndex2 <= 0) {
            return null;
        }

        releaseExtBitmap();
        mSurfaceView.setBlockFrameFlag(true);
        mSurfaceView.setExtBitmapFlag(false);
        return mSurfaceView.getBlockBitmap(nBlockCnt, nIndex, nIndex2);
    }

    @Override
    public void onDrawExtBitmap(int nStatus, boolean bRedraw, Rect drawRect, Rect outRect, int nIndex) {
        mSurfaceView.setGuiCallback( nStatus);
        if(bRedraw) {
            mSurfaceView.setExtZoomRect(drawRect, outRect, nIndex);
            mSurfaceView.drawAllContents();
        }
    }

    @Override
    public void onDrawBlockBitmap(int nStatus) {
        mSurfaceView.setGuiCallback(nStatus);
        mSurfaceView.drawAllContents();

        switch (nStatus)	{
            case 262:
                // 화면 크기와 비트맵 크기가 다르면 화면을 다시 맞춘다
                synchronized(mSurfaceView.mSyncObject) {
                    final Bitmap privateBuffer = mSurfaceView.getPrivateBitmap();
                    if(privateBuffer != null && (mSurfaceView.getWidth() != privateBuffer.getWidth() ||
                            mSurfaceView.getHeight() != privateBuffer.getHeight())) {
                        mSurfaceView.onHanlderScreen();
                    }
                }
            default:
        }
    }

    @Override
    public void onDrawRectBitmap(int nStatus, boolean bRedraw, Rect drawRect, Rect outRect) {
        mSurfaceView.setGuiCallback( nStatus);
        if(bRedraw) {
            mSurfaceView.setZoomRect(drawRect, outRect);
            mSurfaceView.drawAllContents();
        }
    }

    @Override
    public boolean updateBlockBitmap(int bgType,Point bitmapOffset, Point logicalOffset, Rect showRect, Rect bitmapRect) {
        return mSurfaceView.UpdateBlockOffset(bgType,bitmapOffset, logicalOffset, showRect, bitmapRect);
    }

    @Override
    public void releaseScreenBitBlock() {
        mSurfaceView.freeBlockBitmaps();
        mSurfaceView.setBlockFrameFlag(false);
    }

    @Override
    public void releaseExtBitmap() {
        mSurfaceView.ReleaseExtBitmap();
        mSurfaceView.setExtBitmapFlag(false);
    }

    @Override
    public void onPrintedCount(int nCount) {
    }

    @Override
    public void onPrintMode(String nCount) {
    }

    @Override
    public String onGetResId(int nType) {
        return "";
    }

    @Override
    public int onActivityMsgProc(int msgId, int param1, int param2, int param3, int param4, Object obj) {
		switch (msgId) {
			case 62:
				mActionBar.onCommand(ActionBarCmd.SET_ACTIONBAR_FOCUS, true );
				break;

            case 65:
                onActivityEvent(ActivityMsg.eOnHyperLink, param1, param2, param3, param4, obj);
                break;

           case 12:
           		mActionBar.onCommand(ActionBarCmd.CHANGE_SCREEN);
           		 break;

            case 71:
                onGenericMotionEvent((MotionEvent) obj);
                break;
		}
		return 0;
	}

    @Override
    public void onActivityEvent(ActivityMsg subMsg, int param1, int param2, int param3, int param4, Object... result) {
    	switch( subMsg ) {
            case eOnNewDocument:
                // When the configuration allows it, the SDK author name is stored first, so the
                // author given to the engine comes from the SDK. Otherwise the existing stored
                // author is used.
                if(B2BConfig.USE_ChangeDocAuthor()){
                    String docAutor = InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strDocAuthor;
                    UserName.setDocAuthor(getActivity(), docAutor);
                }
                EvInterface.getInterface().ISetDocAuthor(UserName.getDocAuthor( getActivity() ));
                break;
    		case ON_CLOSE_DOC:
    			// Resetting mIsBitmapReady makes the next getBitmap after a new open run
    			// onSyncEngineBitmap again.
    			mIsBitmapReady	= false;
    			mIsDocClosed	= true;
    			break;

    		case ON_TOTOAL_LOAD_COMPLETE:
    			onTotalLoadComplete();
    			break;

    		case ON_OPEN_COMPLETE:
    			onOpenComplete();
    			break;

            case ON_SAVE:
    		case ON_SAVEAS:
    			mDocFunction.onCommand(CmdType.ACTIVITY_EVENT, subMsg, result);
    			break;

    		case ON_SAVE_BEFORE:
    			// result[0] must be a SaveType; onBeforeSave uses it to set isTempSave.
    			onBeforeSave((SaveType)result[0]);
    			break;

    		case ON_SAVE_AFTER:
    			// result[0] must be an Integer holding the save result.
    			onAfterSaved((Integer)result[0]);
    			break;

            case ON_SAVE_MULTIINSTANCE:
                mDocFunction.onCommand(CmdType.ACTIVITY_EVENT, subMsg, (Handler)result[0]);
                break;

    		case ON_SAVEAS_RESULT_MULTIINSTANCE:
                mDocFunction.onCommand(CmdType.ACTIVITY_EVENT, subMsg, (Intent)result[0], (Handler)result[1]);
                break;

            case eOnNeedToRedraw:
            case eOnNeedToCursorDraw:
    	    	if( mIsDocClosed ) {
    	    		break;
    			}
                mSurfaceView.drawAllContents();
                break;

            case eOnHyperLink:
            final String linkStr = (String)result[0];
                try {
                    final String tempStr = (!linkStr.contains("http://") && !linkStr.contains("https://")) ?	"http://" + linkStr : linkStr;
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(tempStr)));
                } catch(Exception e) {
                    ToastManager.INSTANCE.onMessage(getActivity(), R.string.dm_incorrect_hyperlink);
                }

                break;

			case ON_ACTIONBAR_TITLE_RENAME:
                onTitleRename();
				break;

			case ON_ACTIONBAR_HIDE_CHILD:
				if(mActionBar.isChildShowing()) {
					mActionBar.hideChild();
				}
				break;
			case ON_RECOVERY_RESET_TIMER:
            case ON_RECOVERY_PAUSE_TIMER:
	        case ON_RECOVERY_RESUME_TIMER:
                // Recovery timer events are forwarded unchanged.
                mDocFunction.onCommand(CmdType.ACTIVITY_EVENT, subMsg);
	            break;
			case ON_SURFACE_VIEW_BACKGROUND_CHANGED:
				// When the surface view uses a background, a temporary background is applied and
				// removed after a delay.
				if(mSurfaceView.useSetBackground())
					setSurfaceViewBackgroundChanged();
				break;
			case ON_PAGE_MOVE:
				onPageMove(param1, param2, param3);
				break;
			case ON_BROKEN_FILE_READ_ONLY:
				// The broken-file dialog is not shown again while one is already open.
				if(isCreatedDialog(DialogViewType.BROKEN_FILE_READ_ONLY) == false) {
					onDialog(DialogViewType.BROKEN_FILE_READ_ONLY);
				}
				break;
			default:
                break;
		}
    }

    /**
     * Updates the action bar title after a save. After save-as, the new path becomes the open
     * path, its extension type is read again, and the pending save-as path is cleared. Otherwise
     * the title is shown and the undo and redo state is turned off only when the document is no
     * longer modified.
     */
    private void onTitleRename(){
        mActionBar.onCommand(ActionBarCmd.SHOW_ACTIONBAR_FILENAME, true);

        if(mDocInfo.getSaveAsPath() != null) {
            mActionBar.onCommand(ActionBarCmd.UPDATE_ACTIONBAR_NAME, FileUtils.getFileName(mDocInfo.getSaveAsPath()) );
            mActionBar.onCommand(ActionBarCmd.UPDATE_ACTIONBAR_EDITREDOUNDOSTATE, false);
            mDocInfo.setOpenPath( mDocInfo.getSaveAsPath());
            mDocInfo.setDocExtType( BaseAPI.getInstance().getDocExtensionType(mDocInfo.getSaveAsPath()));
            mActionBar.onCommand(ActionBarCmd.SHOW_ACTIONBAR_TITLE, true);
            mDocInfo.setSaveAsPath(null);
        } else if(!EditAPI.getInstance().isModifiedDocument()) {
            mActionBar.onCommand(ActionBarCmd.SHOW_ACTIONBAR_TITLE, true);
            mActionBar.onCommand(ActionBarCmd.UPDATE_ACTIONBAR_EDITREDOUNDOSTATE, false);
        }

    }

    public void onClickActionBarMenu(boolean isViewMode) {
        // Closes any child bar and hides the soft keyboard before the menu acts.
        mActionBar.hideChild();
        PhImmUtil.hideIme(getActivity(), mSurfaceView.getWindowToken());
    }

    public void onClickActionBarUndoRedo() {
        PhImmUtil.hideIme(this, mSurfaceView.getWindowToken());
    }

    /**
     * Dispatches action bar commands by event number. For one configured company, an SDK menu
     * listener can claim event 2 (export) or 3 (save as) by returning true, and nothing else then
     * runs.
     */
    public void onActionBarEvent(int nEvent) {
        if(B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.JISU) {
            SdkInterface sdkInterface = InterfaceManager.getInstance().getSdkInterface();
            if(sdkInterface != null) {
                if(sdkInterface.mUIMenuClickListener != null) {
                    if(nEvent == 2) {
                        if(sdkInterface.mUIMenuClickListener.onMenuClick(UIMenu.EXPORT) == true) return;
                    }else if(nEvent == 3) {
                        if(sdkInterface.mUIMenuClickListener.onMenuClick(UIMenu.SAVE_AS) == true) return;
                     }
                }
            }
        }

        switch(nEvent) {
            case 1:
                mDocFunction.onCommand(CmdType.ACTIVITY_EVENT, ActivityMsg.ON_SAVE);
                break;
            case 2:
            // These events are forwarded to mDocFunction as action bar commands without changes.
            case 24:
            case 57:
            case 87:
            case 118:
            case 326:
                mDocFunction.onCommand(CmdType.ACTIONBAR_EVENT,nEvent);
                break;

            case 3:
                mDocFunction.onCommand(CmdType.ACTIVITY_EVENT, ActivityMsg.ON_SAVEAS);
                break;

            case 4:
                // Switches to the find bar and hides the main action bar if it is showing.
                mActionBar.onChangeActionBar(R.id.actionbar_find);
                if (mActionBar.isShowing()) {
                    mActionBar.hide();
                }
                break;

            case 23:
                mDocFunction.onCommand(CmdType.ACTIONBAR_EVENT, nEvent, false, true);
                break;

            // Print is refused with a toast for document type 1 in web (reflow) mode. An SDK print
            // dialog, when enabled and available, starts printing only from its OK action. When no
            // dialog is returned, printing starts directly.
            case 81: {
                B2BConfig.notifyPrintSelected();

                if(mDocInfo.getDocType() == 1 && EvInterface.getInterface().IsWebMode() == 1){
                    ToastManager.INSTANCE.onMessage(this, R.string.toastpopup_cannot_print_for_reflow_text);
                    return;
                }

                if(B2BConfig.USE_UserPrintDialog()) {
                    Runnable okRunnable = new Runnable() {
                        @Override
                        public void run() {
                            mPrintHelper.print();
                        }
                    };

                    Runnable cancelRunnable = new Runnable() {
                        @Override
                        public void run() {

                        }
                    };

                    IUserCustomDialog dialog = InterfaceManager.getInstance().getSdkInterface().mIUserCustomDialog;
                    Dialog printDialog = dialog.getCustomDialog(IUserCustomDialog.CUSTOM_DIALOG_TYPE.PRINT, getActivity(), okRunnable, cancelRunnable);
                    if (printDialog != null) {
                        printDialog.show();
                        return;
                    }
                }
                mPrintHelper.print();
                return;
            }

            case 337:
                // Toggles the pen drawing frame according to the engine's current visibility.
                if (EvInterface.getInterface().IsPenDrawFrameShow()) {
                    InfraPenAPI.getInstance().setInfraPenShow(false, true);
                } else {
                    InfraPenAPI.getInstance().setInfraPenShow(true, true);
                }
                break;

            default:
                // Event numbers from 4096 to 4127 select a user option menu entry by offset; for
                // example, 4098 selects entry 2. Numbers from 1280 to 1296 inclusive select a
                // custom more-menu entry, whose name is passed to the SDK click handler.
                int scOffset = nEvent - 4096;
                if(B2BConfig.USE_UserOptionMenu() && scOffset >= 0 && scOffset < 32){
                    List<?> optionMenuList = InterfaceManager.getInstance().getSdkInterface().mIUserOptionMemu.getOptionMenuList();
                    processUserOptionMenu( (String) optionMenuList.get(scOffset) );
                }

                scOffset = nEvent - 1280;
                if(B2BConfig.USE_CustomMoreMenu() && scOffset >= 0 && scOffset <= 16){
                    List<?> customMenuList = InterfaceManager.getInstance().getSdkInterface().mIUserCustomMenu.getMenuList();
                    String menuName = ((IUserCustomMenu.CustomMenuInfo) customMenuList.get(scOffset)).getMenuName();
                    InterfaceManager.getInstance().getSdkInterface().mIUserCustomMenu.onClickMenu(getActivity(), menuName);
                }
                break;
        }
    }

    /**
     * Runs an SDK option menu action. A modified document is saved first, either automatically or
     * after a confirmation dialog. The save paths only store the label and start the save; the
     * negative button and the unmodified case call runUserOptionMenu at once.
     */
    private void processUserOptionMenu(final String actionLabel) {
        if( EvInterface.getInterface().IDocumentModified_Editor() ) {
            if( InterfaceManager.getInstance().getSdkInterface().mIUserOptionMemu.getAutoSaveFlag() ) {	// 자동 저장
                mSelectedUserOptionMenu = actionLabel;
                mDocFunction.onCommand(CmdType.ACTIVITY_EVENT, ActivityMsg.ON_SAVE);
            } else {
                // 저장여부 팝업 생성
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(InterfaceManager.getInstance().getSdkInterface().mIUserOptionMemu.getSaveConfirmMessage(actionLabel));
                builder.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSelectedUserOptionMenu = actionLabel;
                        dialog.dismiss();
                        mDocFunction.onCommand(CmdType.ACTIVITY_EVENT, ActivityMsg.ON_SAVE);
                    }
                });

                builder.setNegativeButton(R.string.cm_btn_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining to save still runs the menu action on the unsaved document.
                        dialog.dismiss();
                        mSelectedUserOptionMenu = actionLabel;
                        runUserOptionMenu();
                    }
                });

                final AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        } else {
            mSelectedUserOptionMenu = actionLabel;
            runUserOptionMenu();
        }
    }

    /**
     * Label of the option menu action waiting to run; cleared by runUserOptionMenu so each
     * selection runs once.
     */
    private String mSelectedUserOptionMenu;

    /**
     * Passes the stored label and the current open path to the SDK handler, then clears the label.
     */
    public void runUserOptionMenu() {
        InterfaceManager.getInstance().getSdkInterface().mIUserOptionMemu.onClickOptionMenu(getActivity(), mSelectedUserOptionMenu, mDocInfo.getOpenPath());
        mSelectedUserOptionMenu = null;
    }

    public void onInlineMenuEvent( int nEvent ) {
        // Only inline event 81 is handled; it opens the search menu dialog for the current
        // document type.
        if(nEvent == 81) {
            onDialog(DialogViewType.SEARCH_MENU, mDocInfo.getDocType(), this);
        }
    }

    public void onFunctionEvent(CmdFunction nCmd){
        mDocFunction.onCommand( nCmd );
    }

    public interface onOutsideTouchListener {
        public boolean isOutSideTouch( int action, int x, int y );
    }

    public void setOptionTouchListener( onOutsideTouchListener listener ) {
        mOutsideTouchListener=listener;
    }

    public interface onSearchListener {
        public void onSearchEvent(int sid, int totalpage, int len, int page);
    }

    public void setSearchListener( onSearchListener listener ) {
        // The listener is stored by mDocFunction, not by this fragment, so this needs mDocFunction
        // to exist.
        mDocFunction.setSearchListener(listener);
    }

    public void setViewMode(boolean isViewMode) {
        // The soft keyboard of the focused view is hidden before switching to view mode.
        if (isViewMode == true) {
            if (getCurrentFocus() != null) {
                PhImmUtil.hideIme(this, getCurrentFocus().getWindowToken());
            }

            mDocFunction.onCommand(CmdFunction.CHANGE_VIEW_MODE);
        } else {
            mDocFunction.onCommand(CmdFunction.CHANGE_EDIT_MODE);
        }

    }

    public void setActionMode( PhActionMode nActionMode ) {
        mSurfaceView.setActionMode( nActionMode );
    }

    @Override
    public PhActionMode getActionMode( ) {
        return mSurfaceView.getActionMode( );
    }

    public void setActionSubMode( ActionSubMode nActionMode ) {
        mSurfaceView.setActionSubMode(nActionMode);
    }

    public ActionSubMode getActionSubMode( ) {
        return mSurfaceView.getActionSubMode();
    }

    @Override
    public PhDocViewInfo getDocInfo() {
        return mDocInfo;
    }

    public PhSurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    public boolean isTotalLoadComplete() {
        return mIsTotalLoadComplete;
    }

    @Override
    public boolean isViewMode() {
        // Returns false once mDocFunction is null, for example after onDestroy.
        return mDocFunction != null ? mDocFunction.isViewMode() : false;
    }

    @Override
    public boolean isReflowText() {
        return mDocFunction.isReflowText();
    }

    public boolean isContentSearch() {
        return mIsContentSearch;
    }

    public boolean isSaveAndFinish() {
        return mIsSaveAndFinish;
    }

    public void setContentSearch( boolean isContentSearch ) {
        mIsContentSearch = isContentSearch;
    }

    public ArrayList<Bitmap> getChartThumbnailBitmap() {
        // May be null before any thumbnail callback or initChartThumbnailArray call.
        return mThumbnailChartTemp;
    }

    public QuickScrollView getQuickScroll() {
        return mQuickScrollView;
    }

    public boolean isBackPressSave() {
        return mIsBackPressSave;
    }

    public void setBackPressSave(boolean b) {
        mIsBackPressSave = b;
    }

    /**
     * True for the eight pen modes and the six edit drawing, table, alignment, lasso and panning
     * modes. The mode is read through getActionMode, so an override of that method changes the
     * result.
     */
    public boolean isDrawMode() {
        switch(getActionMode()) {
            case PEN_DRAW:
            case PEN_OPTION:
            case PEN_LASSO:
            case PEN_EREASE:
            case PEN_EREASE_ALL:
            case PEN_PANNING:
            case PEN_RULER:
            case PEN_HIGHLIGHT:
            case EDIT_DRAW_SHAPE:
            case EDIT_DRAW_TABLE:
            case EDIT_DELETE_TABLE:
            case EDIT_ALIGNMENT:
            case EDIT_LASSO:
            case EDIT_PANNING:
                return true;
            default:
                return false;
        }
    }

    protected long getInterfaceHandle() {
        return EvInterface.getInterface().getNativeInterfaceHandle();
    }

    /**
     * Runs once per opened document from getBitmap: checks protection and write access, sends
     * density-scaled touch margins to the engine, and closes the open progress unless content
     * search needs it open.
     */
    protected void onSyncEngineBitmap() {
        checkProtectDocument();
        setDeviceResolution();

        if( !mIsContentSearch ) {
            onStopProgress(ProgressViewType.OPEN);
        }
    }

    protected void onTotalLoadComplete() {
        // Marks the document as fully loaded, which allows shouldSave to offer saving. Content
        // search, when requested, starts only at this point.
        if( B2BConfig.USE_ProtectedDocCallback() ) {
            InterfaceManager.getInstance().getSdkInterface().mISecureFile.onError("normal");
        }
        mIsTotalLoadComplete = true;
        CMLog.v("***","setOnTotalLoadComplete:" + System.currentTimeMillis());

        if( mIsContentSearch ) {
            mActionBar.onCommand(ActionBarCmd.START_CONTENT_SEARCH);
        }

        CMLog.endTimeTrace("onTotalLoadComplete", mStartTime );
    }

    protected void onOpenComplete() {
        CMLog.v("***","onOpenComplete:" + System.currentTimeMillis());
    }

	/**
	 * Converts the engine's frame touch margins to device pixels by multiplying by the display
	 * density. For document type 5, the control box margin is first set to 20, so at density 2.0
	 * it becomes 40.
	 */
	protected void setDeviceResolution() {
        final EV.FRAME_DETECTION_AREA frameDtectArea = EvInterface.getInterface().IGetFrameDetectionArea();
        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        frameDtectArea.m_dDeviceDIP = metrics.density;
        if( mDocInfo.getDocType() == 5 ) {
            frameDtectArea.m_nCtrlBoxMargin = 20;
        }
        frameDtectArea.m_nCtrlBoxMargin				*= frameDtectArea.m_dDeviceDIP;
        frameDtectArea.m_nRotCtrlBoxHeight			*= frameDtectArea.m_dDeviceDIP;
        frameDtectArea.m_nFrameDetectionMargin		*= frameDtectArea.m_dDeviceDIP;
        // The sheet margin is set to 20 dp converted to pixels instead of being scaled from its
        // old value.
        frameDtectArea.m_nSheetDetectionMargin		=  (int)Utils.dipToPx(this, 20);
        frameDtectArea.m_nVMLShapeHandlePosMargin	*= frameDtectArea.m_dDeviceDIP;
        frameDtectArea.m_nAdjustHandleDetectionMargin *= frameDtectArea.m_dDeviceDIP;
        EvInterface.getInterface().ISetFrameDetectionArea(frameDtectArea);

        // At exactly 480 dpi, the rotation handle height is set to 90 px after scaling, and the
        // area is sent to the engine a second time.
        if( Utils.getDensityDpi(this) == 480) {
            frameDtectArea.m_nRotCtrlBoxHeight = 90;	// 회전 핸들을 좀 더 멀리
        }
        EvInterface.getInterface().ISetFrameDetectionArea(frameDtectArea);
    }

    protected boolean shouldSave() {
        // A save prompt is offered only when the document is fully loaded, not password protected,
        // in NORMAL action mode, modified or configured to always ask, the build has an editor,
        // and the extension type is not 31. When any of these fails, the back key simply finishes.
        return ((mIsTotalLoadComplete) && (!mDocInfo.isPassword()) && (getActionMode() == PhActionMode.NORMAL) &&
                ((EditAPI.getInstance().isModifiedDocument()) || B2BConfig.USE_AlwaysShowSaveAsPopup()) &&
                (B.HAS_EDITOR()) && (mDocInfo.getDocExtType() != 31));
    }

    public boolean isShouldSave() {
        return shouldSave();
    }

    @TargetApi(29)
    private void checkProtectDocument() {
        final int retCode = EvInterface.getInterface().IGetBWPProtectStatusInfo();
		if(retCode == 0) { // 0: 보호 안됨
            final PLFile filePath = new PLFile(mDocInfo.getOpenPath());
			if(filePath.exists()) {
                if (Utils.isAboveQWithNonStorageLegacy() && mDocInfo.getURI() != null) {
                    DocumentFile pickedFile = DocumentFile.fromTreeUri(getApplicationContext(), mDocInfo.getURI());
                    if (pickedFile != null && pickedFile.canWrite() == false) {
                        showReadOnlyPopup();
                    }
                } else {
                    if (filePath.canWrite() == false) {
                        showReadOnlyPopup();
                    }
                }
            }
		} else {
            DialogViewType popupType = null;
            boolean isReadOnly = true;

			// Text after the last dot, so "dir/report.docx" gives "docx"; a path without a dot
			// returns the whole path.
			final String selectedFileExtension = mDocInfo.getOpenPath().substring(mDocInfo.getOpenPath().lastIndexOf(".") + 1);
			if( B.USE_EDITOR_FOR_ENCRYPTED_DOC(selectedFileExtension) ) { // 암호파일 편집 모드
                // For encrypted formats that can be edited, only read-only password mode leads to
                // the read-only popup; otherwise the document stays editable.
                if(PasswordFragment.bIsReadOnlyMode) {
                    popupType = DialogViewType.PROTECT_READ_ONLY;
                } else {
					isReadOnly = false;
				}
			}else if( ((retCode & 4) == 4) ||
		         	  ((retCode & 0x20) == 0x20) ) {
                popupType = DialogViewType.PROTECT_READ_ONLY;
                if((retCode & 8) != 8)
                    PasswordFragment.bIsReadOnlyMode = false;
			} else if((retCode & 8) == 8) {
                popupType = DialogViewType.WRITE_PASSWORD_ONLY;
			} else if((retCode & 2) == 2) {
                popupType = DialogViewType.READ_PASSWORD_ONLY;
			}

            // The password flag is set even when no popup is chosen, which keeps shouldSave and
            // PDF export disabled.
            if(isReadOnly) {
                mDocInfo.setPassword(true);
                mActionBar.onCommand(ActionBarCmd.UPDATE_ACTIONBAR_PASSWORD);
            }

            // BrokenFileReadOnly 팝업이 떠 있으면 보호 팝업은 띄우지 않는다
            if(popupType != null && B2BConfig.USE_ReadOnlyPopup()
                    && (!B2BConfig.isBlackBerryApp() || PasswordFragment.bIsReadOnlyMode || !B.isBinaryDoc(selectedFileExtension))
                    && isCreatedDialog(DialogViewType.BROKEN_FILE_READ_ONLY) == false) {
                onDialog(popupType);
            }
        }
    }

    /**
     * Steps the zoom down to the next lower fixed level. For example, 11000 becomes 10000. A ratio
     * of 2500 or less goes to nMinZoom, and the result is never below nMinZoom. The engine is
     * called only when the ratio changes.
     */
    private void onMouseWheelZoomDown() {
        final EV.CONFIG_INFO configInfo = EvInterface.getInterface().IGetConfig();
        int nZoomRatio;
        if (configInfo.nZoomRatio > 30000) {
            nZoomRatio = 30000;
        } else if (configInfo.nZoomRatio > 20000) {
            nZoomRatio = 20000;
        } else if (configInfo.nZoomRatio > 12500) {
            nZoomRatio = 12500;
        } else if (configInfo.nZoomRatio > 10000) {
            nZoomRatio = 10000;
        } else if (configInfo.nZoomRatio > 7500) {
            nZoomRatio = 7500;
        } else if (configInfo.nZoomRatio > 5000) {
            nZoomRatio = 5000;
        } else if (configInfo.nZoomRatio > 2500) {
            nZoomRatio = 2500;
        } else {
            nZoomRatio = configInfo.nMinZoom;
        }

        if(nZoomRatio < configInfo.nMinZoom) {
            nZoomRatio = configInfo.nMinZoom;
        }

        if(nZoomRatio != configInfo.nZoomRatio) {
            EvInterface.getInterface().ISetZoom(0, nZoomRatio, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        }
    }

    /**
     * Steps the zoom up to the next higher fixed level. For example, 12000 becomes 12500, values
     * from 30000 up to but not including 40000 become 40000, and 40000 or more goes to nMaxZoom.
     * Every result is capped at nMaxZoom, and the engine is called only when the ratio changes.
     */
    private void onMouseWheelZoomUp() {
        final EV.CONFIG_INFO configInfo = EvInterface.getInterface().IGetConfig();

        int nZoomRatio;
        if (configInfo.nZoomRatio < 2500) {
            nZoomRatio = 2500;
        } else if (configInfo.nZoomRatio < 5000) {
            nZoomRatio = 5000;
        } else if (configInfo.nZoomRatio < 7500) {
            nZoomRatio = 7500;
        } else if (configInfo.nZoomRatio < 10000) {
            nZoomRatio = 10000;
        } else if (configInfo.nZoomRatio < 12500) {
            nZoomRatio = 12500;
        } else if (configInfo.nZoomRatio < 20000) {
            nZoomRatio = 20000;
        } else if (configInfo.nZoomRatio < 30000) {
            nZoomRatio = 30000;
        } else if (configInfo.nZoomRatio >= 40000) {
            nZoomRatio = configInfo.nMaxZoom;
        } else {
            nZoomRatio = 40000;
        }

        if(nZoomRatio > configInfo.nMaxZoom) {
            nZoomRatio = configInfo.nMaxZoom;
        }

        if(nZoomRatio != configInfo.nZoomRatio) {
            EvInterface.getInterface().ISetZoom(0, nZoomRatio, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        }
    }

    protected void onBeforeSave(SaveType eSaveType) {
        // Records whether the save that is starting is a temporary save, for the DOC_BITMAP check
        // in onDrawBitmap.
        isTempSave = eSaveType == SaveType.SAVE_TEMP;
    }

    /**
     * Hooks for subclasses; they do nothing here.
     */
    protected void onAfterSaved(int nResult) {
    }

    protected void onPageMove(int prevPage, int currentPage, int total) {
    }

    /**
     * Called in this order from onActivityCreated: onCreateBase, then onCreateExtension, then
     * initDocFunction, the last after the surface listener is set.
     */
    protected abstract void onCreateBase();
    protected abstract void onCreateExtension();
    protected abstract void initDocFunction();

    /**
     * setEngineListener runs on create, resume, focus gain and every activity result;
     * setEngineClearListener runs in onDestroy and on OLE format info.
     */
    protected abstract void setEngineListener();
    protected abstract void setEngineClearListener();

    /**
     * Subclasses can return false to keep the quick scroll bar hidden on callbacks 27 and 61.
     */
    protected boolean shouldQuickScrollShow() {
        return true;
    }

    /**
     * Removes the temporary background once the delayed message arrives, unless the surface view
     * is already gone.
     */
    public void documentHandleMessage( Message msg) {
        switch( msg.what) {
            case MSG_SURFACEVIEW_BG_CHANGED:
                if(mSurfaceView != null)
                    mSurfaceView.setBackground(null);
                break;
        }
    }

    /**
     * Back-press save dialog. Save sets both close flags and runs a plain save, or save-as when
     * user custom save on back or the save-back flag is active. Do not save closes at once, and
     * other buttons do nothing.
     */
    private DialogInterface.OnClickListener mSaveClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            switch(which) {
                case AlertDialog.BUTTON_POSITIVE: // save
                    mIsBackPressSave = true;
                    mIsSaveAndFinish = true;
                    if(!B2BConfig.USE_BackKey_UserCustomSave() && B2BConfig.isSaveBack() == false) {
                        mDocFunction.onCommand(CmdType.ACTIVITY_EVENT, ActivityMsg.ON_SAVE);
                    } else {
                        mDocFunction.onCommand(CmdType.ACTIVITY_EVENT, ActivityMsg.ON_SAVEAS);
                    }
                    break;

                case AlertDialog.BUTTON_NEUTRAL: // Do not save
                    mIsBackPressSave = true;
                    finish();
                    break;

                default:
            }
        }
    };

    /**
     * Custom save dialog. Its positive button closes the screen without a save command from this
     * listener, and its neutral button only sets the back-press flag and keeps the document open.
     */
    private DialogInterface.OnClickListener mCustomSaveClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch(which) {
                case AlertDialog.BUTTON_POSITIVE: // save
                    mIsBackPressSave = true;
                    finish();
                    break;

                case AlertDialog.BUTTON_NEUTRAL: // Do not save
                    mIsBackPressSave = true;
                break;

                default:
            }
        }
    };

    /**
     * Custom save-as dialog. Do not save closes at once, and save-as sets both close flags before
     * starting save-as.
     */
    private DialogInterface.OnClickListener mCustomSaveAsClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch(which) {
                case DialogInterface.BUTTON_NEUTRAL: // Do not save
                    mIsBackPressSave = true;
                    finish();
                    break;

                case AlertDialog.BUTTON_POSITIVE: // save as
                    mIsBackPressSave = true;
                    mIsSaveAndFinish = true;
                    mDocFunction.onCommand(CmdType.ACTIVITY_EVENT, ActivityMsg.ON_SAVEAS);
                    break;

                default:
            }
        }
    };

    private Runnable mGrantedRunnable;
    private Runnable mDeniedRunnable;

    public DialogInterface.OnClickListener getDialogEventListener() {
        return mAllowEditEncryptedDocListener;
    }

    /**
     * Dialog choice for an encrypted document. Edit clears the password flag, marks the document
     * as editable while encrypted, and updates the action bar; View keeps it read-only.
     */
    private DialogInterface.OnClickListener mAllowEditEncryptedDocListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch(which){
                case AlertDialog.BUTTON_POSITIVE: // Edit
                    mDocInfo.setPassword(false);
                    mDocInfo.setEditableEncryptedDoc(true);
                    mActionBar.onCommand(ActionBarCmd.UPDATE_ACTIONBAR_EDIT_ENCRYPTED_DOCUMENT);
                    break;

                case AlertDialog.BUTTON_NEGATIVE: // View
                    break;
                default:
            }
        }
    };

    /**
     * mDocInfo is taken from the surface view, so mSurfaceView must already be set when this runs.
     */
    protected void onCreateBaseExt() {
        mDocInfo = getSurfaceView().getDocInfo();
        getSurfaceView().setGestureCallback(this);
    }

    public PhDocViewFunction getDocFunction() {
        return this.mDocFunction;
    }

    /**
     * Accepts the same fourteen modes as isDrawMode but reads mSurfaceView directly, so an
     * override of getActionMode does not affect it.
     */
    public boolean isPenDrawMode() {
        final PhActionMode currActionMode = mSurfaceView.getActionMode();
        return 	   currActionMode == PhActionMode.PEN_DRAW
                || currActionMode == PhActionMode.PEN_HIGHLIGHT
                || currActionMode == PhActionMode.PEN_RULER
                || currActionMode == PhActionMode.PEN_OPTION
                || currActionMode == PhActionMode.PEN_LASSO
                || currActionMode == PhActionMode.PEN_EREASE
                || currActionMode == PhActionMode.PEN_EREASE_ALL
                || currActionMode == PhActionMode.PEN_PANNING
                || currActionMode == PhActionMode.EDIT_DRAW_SHAPE
                || currActionMode == PhActionMode.EDIT_DRAW_TABLE
                || currActionMode == PhActionMode.EDIT_DELETE_TABLE
                || currActionMode == PhActionMode.EDIT_ALIGNMENT
                || currActionMode == PhActionMode.EDIT_LASSO
                || currActionMode == PhActionMode.EDIT_PANNING;
    }

    public boolean isShowingAnyDialogsToPreventAutosave(){
        // True while a dialog or progress fragment is attached, which tells callers to postpone
        // auto-save.
        if( (mDialog != null && mDialog.isAdded()) ||
            (mProgress !=  null && mProgress.isAdded())) {
            return true;
        }
        return false;
    }

    private void setSurfaceViewBackgroundChanged() {
        // Shows the document background color and posts a message that removes it about 500 ms
        // later. If the handler is already null, the color stays.
        if(mSurfaceView != null) {
            mSurfaceView.setBackgroundResource(R.color.doc_bg_color);
        }
        if(mDocHandler != null) {
            mDocHandler.sendEmptyMessageDelayed(MSG_SURFACEVIEW_BG_CHANGED, 500);
        }
    }

    public void OnOLEFormatInfo(int nOLEType,String strPrgId) {
        // Engine listeners are cleared when OLE format information arrives.
        setEngineClearListener();
    }

    public int getActionbarHeight(){
        // Returns 0 once the action bar has been released in onDestroy.
        if(mActionBar != null)
            return mActionBar.getHeight();
        else return 0;
    }

    public onUiStateListener getUiObserver() {
        return mUiObserver;
    }

    public void setClipBoardData(String text){
        // Passes the text to mDocFunction's clipboard text.
        mDocFunction.setText(text);
    }

    public void setClose(boolean b) {
        bClose = b;
    }

    public boolean isClose() {
        return bClose;
    }

    public void saveDocumentForOfficeAPI(String path) {
        // 확장자가 다를 경우 save로 처리하지 않는다.
        final String oldPath = mDocInfo.getOpenPath();
        int nOldExType = BaseAPI.getInstance().getDocExtensionType(oldPath);
        int nNewExType = BaseAPI.getInstance().getDocExtensionType(path);
        if(nOldExType != nNewExType) {
            return;
        }
        mDocInfo.setSaving(true);
        mDocInfo.setSaveAs(true);
        mDocInfo.setSaveAsPath(path);
        // The second argument to ISaveDocument is 2, or 0 for binary document types.
        int nSec = 2;
        if (mDocInfo.isBinDocType()) {
            nSec = 0;
        }
        EvInterface.getInterface().ISaveDocument(path, nSec);
        // The opened-file list moves from the old path to the new one, keeping the engine temp
        // path.
        EvInterface.getInterface().DeleteOpenedFileList(oldPath);
        EvInterface.getInterface().AddOpendFileList(path, mDocInfo.getEngineTempPath());
    }

    public boolean exportPdfForOfficeAPI(String path) {
        // Rejects password documents, open-password documents, a non-pdf extension and source
        // formats outside the supported set; each returns false. When the path gives a null
        // extension, the extension test does not reject it. On success, export starts with
        // progress shown and true is returned without waiting for the result.
        if(mDocInfo == null || mDocInfo.isPassword()) {
            return false;
        }

        if(mDocFunction != null && mDocFunction.isOpenPasswordDoc() ) {
            return false;
        }

        if(FileUtils.getFileExt(path) != null && FileUtils.getFileExt(path).compareTo("pdf") != 0) {
            return false;
        }

        if(!isSupportExportPdf(mDocInfo.getOpenPath())) {
            return false;
        }

        mDocInfo.setSaving(true);
        mDocInfo.setExport(true);
        mDocInfo.setExportPath(path);

        onProgress(ProgressViewType.PDF_EXPORT, mDocInfo);

        int pageArray[] = {0};
        EvInterface.getInterface().IExportPDF(path, 0, pageArray, 2, 2);

        return true;
    }

    private boolean isSupportExportPdf(String openPath) {
        // Matches the lower-cased extension against the doc, ppt and xls families, so
        // "Report.DOCX" is supported. A null or empty extension returns false.
        final String ext = FileUtils.getFileExt(openPath);
        if(TextUtils.isEmpty(ext)) return false;
        boolean isSupport = false;
        final String fileExt = ext.toLowerCase();

        if( fileExt.compareTo("doc") == 0
                ||fileExt.compareTo("docx") == 0
                ||fileExt.compareTo("ppt") == 0
                ||fileExt.compareTo("pptx") == 0
                ||fileExt.compareTo("xls") == 0
                ||fileExt.compareTo("xlsx") == 0) {
            isSupport = true;
        }

        return isSupport;
    }

    /**
     * Extension types 3 and 4 are editable unless a sheet editor finds a pivot table, or custom
     * XML without the configuration that allows it. Types 16 and 29 depend on the HWP and ODT
     * support modes. The listed types are never editable, and any unlisted type is editable.
     */
    public boolean isEditSupportFormat() {
        final int docType = mDocInfo.getDocExtType();

        switch(docType) {
            case 3:
            case 4:
                if(this instanceof SheetEditorFragment) {
                    if (((SheetEditorFragment) this).IsPivotTableInDoc()) {
                        return false;
                    }

                    if (((SheetEditorFragment) this).IsIncludeCustomXML()) {
                        if (!B2BConfig.USE_EditModeInCustomXml()) {
                            return false;
                        }
                    }
                }
                return true;

            case 16:
                if(B.HWP_SUPPORT_MODE() == 2) {
                    return true;
                } else {
                    return false;
                }

            case 29:
                if(B.ODT_SUPPORT_MODE() == 1)
                    return true;
                else
                    return false;

            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 17:
            case 30:
            case 31:
            case 32:
                return false;
        }

        return true;
    }

    public boolean isActionbarChildShowinig(){
        return mActionBar.isChildShowing();
    }

    /**
     * Marks the document as password protected and updates the action bar even when read-only
     * popups are disabled.
     */
    private void showReadOnlyPopup(){
        mDocInfo.setPassword(true);
        mActionBar.onCommand(ActionBarCmd.UPDATE_ACTIONBAR_PASSWORD);
        if(B2BConfig.USE_ReadOnlyPopup()) {
            onDialog(DialogViewType.PROTECT_READ_ONLY);
        }
    }

    /**
     * Defaults used when a subclass does not override these.
     */
    public boolean IsEditViewMode() {
        return false;
    }
    public boolean IsPaintedCellRect() {
        return false;
    }
    public String getCellText() {
        return "";
    }

    public int getVisibilityFunctionMenu() {
        return View.VISIBLE;
    }

    public void onUpdateGesture() {
    }

    public boolean isFormulaSelection() {
        return false;
    }
}
