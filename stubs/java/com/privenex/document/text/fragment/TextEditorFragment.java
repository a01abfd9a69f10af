// Stand-in for the office framework type com.privenex.document.text.fragment.TextEditorFragment: only the members this project's code uses.
package com.privenex.document.text.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.base.CommonFragment;
import com.privenex.document.text.TextOpenFileList;
import com.privenex.engine.api.BaseAPI;
import com.privenex.office.docview.EvBaseView;
import com.privenex.office.docview.view.PhSurfaceView;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.ActFragManager;
import com.privenex.porting.B2BConfig;
import com.privenex.sdk.ISaveCallBack;
import com.privenex.sdk.InterfaceManager;
import com.privenex.sdk.SdkInterface;

import java.io.File;

/**
 * The plain-text editor. The engine opens the text (from memory through the host app's
 * ISecureFile when it is set) and draws it into the document view; typed characters go through the
 * view's input listener to the engine, and a save is written back by the engine and reported to the host app
 * (ISaveCallBack.OnSave).
 */
public class TextEditorFragment extends CommonFragment implements EvListener.EngineBaseListener,
        EvListener.EngineDrawListener, EvListener.EngineViewListener, PhSurfaceView.SurfaceListener {
    /** Read-aloud of the text. */
    public static class TTSManager {
        public void doneTTS() {}
    }

    protected String mFilePath;
    protected EvBaseView mView;
    protected TextView mActionbar;
    protected int mShowMode = 1;
    protected boolean mLandActionBar = true;
    protected boolean mLoaded;
    private String mSavePath;
    private boolean mFinishAfterSave;
    private final TTSManager mTTSManager = new TTSManager();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActFragManager.getInstance().setTextEditor(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFilePath = getIntent().getStringExtra("key_filename");
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        mActionbar = new TextView(getActivity());
        mActionbar.setText(mFilePath != null ? new File(mFilePath).getName() : "");
        mView = new EvBaseView(getActivity());
        mView.setId(R.id.EvBaseView);
        mView.setBackgroundResource(R.color.doc_bg_color);
        mView.setFocusable(true);
        mView.setSurfaceListener(this);
        mView.setOnKeyListener(new View.OnKeyListener() {
            /** A read-only or unloaded text takes no typed character; keys go on to the view's input listener. */
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return event.getUnicodeChar() != 0 && (B2BConfig.USE_ReadOnly() || !mLoaded);
            }
        });
        root.addView(mActionbar);
        root.addView(mView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Another document may have used the engine meanwhile.
        EvInterface.getInterface().ISetEngineListener(this, this, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActFragManager.getInstance().removeTextEditor(this);
        if (mFilePath != null) TextOpenFileList.removeTextOpenPath(mFilePath);
    }

    /** The view has its size: the engine opens the text at that size. */
    @Override
    public void onSurfaceReady(int width, int height) {
        if (mFilePath == null) return;
        EvInterface.getInterface().ISetEngineListener(this, this, this);
        EvInterface.getInterface().IOpen(mFilePath, null, width, height, BaseAPI.getInstance().getDocExtensionType(mFilePath));
    }

    /** Saves the text to path; the engine's answer arrives in onSaveDoc. */
    public boolean saveDocument(String path) {
        if (!mLoaded) return false;
        mSavePath = path;
        EvInterface.getInterface().ISaveDocument(path, 2);
        return true;
    }

    public String getFilePath() { return mFilePath; }
    public boolean isDocModified() { return mLoaded && EvInterface.getInterface().IDocumentModified_Editor(); }
    public void setClipBoardData(String text) {}
    public int getShowMode() { return mShowMode; }
    public void setShowMode(int mode) { mShowMode = mode; }
    public boolean getLandActionBar() { return mLandActionBar; }
    public View getActionbar() { return mActionbar; }
    public TTSManager getTTSManager() { return mTTSManager; }

    public void showSaveDialog() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.dm_save)
                .setPositiveButton(R.string.dm_save, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface d, int w) { mFinishAfterSave = saveDocument(mFilePath); }
                })
                .setNeutralButton(R.string.cm_btn_no, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface d, int w) { finish(); }
                })
                .setNegativeButton(R.string.cm_btn_cancel, null)
                .show();
    }

    public void showCustomSaveDialog() { showSaveDialog(); }

    // Engine drawing.
    @Override
    public Bitmap getBitmap(int width, int height, Bitmap.Config config, boolean isForcing) {
        return mView != null ? mView.getBitmap(width, height, config, isForcing) : null;
    }

    @Override
    public void onDrawBitmap(int nIndex, int nWidth, int nDraw, int nCaret, int[] pIntBuff) {
        if (mView != null) mView.drawAllContents();
    }

    // Engine base events.
    @Override public void OnDrawChartThumbnail(int index, int width, int height, Bitmap.Config config, byte[] pixel) {}
    @Override public void OnReadEmbedChart(int a, int b, int c, boolean d) {}
    @Override public Bitmap getChartThumbnailBitmap(int index, int width, int height) { return null; }
    @Override public String onGetResId(int type) { return ""; }
    @Override public void onPrintMode(String mode) {}
    @Override public void onPrintedCount(int count) {}

    // Engine view events.
    @Override public void GiveWarning(int errorCode) {}
    @Override public void onCloseDoc() { mLoaded = false; }
    @Override public void onCoreNotify(int event) {}
    @Override public void onEditCopyCut(int a, int b, int c, String text, String html, int mode) {}
    @Override public void onLoadComplete(int pageCount) { mLoaded = true; }
    @Override public void onLoadFail(int tagType) {
        mLoaded = false;
        new AlertDialog.Builder(getActivity()).setMessage(R.string.dm_file_open_err)
                .setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface d, int w) { finish(); }
                }).show();
    }
    @Override public void onObjectPoints(int[] points) {}
    @Override public void onOpenComplete() {}
    @Override public void onPageMove(int page, int part, int cx) {}
    @Override public void onSearchMode(int tagType, int min, int cur, int max) {}
    @Override public void onTerminate() {}
    @Override public void onTotalLoadComplete() { mLoaded = true; }

    /** The engine saved (result 0) or failed; a save this editor asked for is reported to the host app. */
    @Override
    public void onSaveDoc(int result) {
        final String path = mSavePath;
        mSavePath = null;
        if (path == null) return;
        if (result < 0) {
            com.privenex.common.toast.ToastManager.INSTANCE.onMessage(getActivity(), R.string.fm_err_unknown);
            return;
        }
        SdkInterface si = InterfaceManager.getInstance().getSdkInterface();
        if (si != null && si.mISaveCallBack != null) {
            ISaveCallBack cb = si.mISaveCallBack;
            cb.OnSave(path, !path.equals(mFilePath));
        }
        if (mFinishAfterSave) {
            mFinishAfterSave = false;
            finish();
        }
    }
}
