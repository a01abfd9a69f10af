// Stand-in for the office framework type com.privenex.office.docview.view.PhSurfaceView: only the members this project's code uses.
package com.privenex.office.docview.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.privenex.office.DocumentOpenInfo;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.PhDocViewInfo;

/** The document surface: holds the bitmap the engine draws into and shows it. */
public class PhSurfaceView extends View {
    public final Object mSyncObject = new Object();
    public int mCallBackID;
    public int mUpdateActionType;

    private Bitmap mBitmap;
    private Bitmap mExtBitmap;
    private PhBaseDefine.PhActionMode mActionMode = PhBaseDefine.PhActionMode.NORMAL;
    private PhBaseDefine.ActionSubMode mActionSubMode = PhBaseDefine.ActionSubMode.NONE;
    private SurfaceListener mSurfaceListener;
    private QuickScrollView mQuickScroll;
    private EvGestureCallback mGestureCallback;
    private PhDocViewInfo mDocInfo;
    private boolean mExtBitmapFlag;
    private boolean mBlockFrameFlag;
    private boolean mOpenRequested;

    /** Draw timing of the surface. */
    public static class FPS {
        public boolean m_bIsFirstOnDraw = true;
        public long mFirstOnDrawTime;
        public void setFirstOnDrawTime(long time) { mFirstOnDrawTime = time; m_bIsFirstOnDraw = false; }
    }

    private final FPS mFPS = new FPS();
    private boolean mSurfaceChangeLocked;

    public FPS getFPS() { return mFPS; }
    public void lockSurfaceChange(boolean lock) { mSurfaceChangeLocked = lock; }

    public PhSurfaceView(Context context) { super(context); }
    public PhSurfaceView(Context context, AttributeSet attrs) { super(context, attrs); }

    public PhDocViewInfo getDocInfo() {
        if (mDocInfo == null && getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            mDocInfo = new com.privenex.office.PhDocEditInfo(activity, new DocumentOpenInfo.Builder(activity).getIntentInformation(activity));
        }
        return mDocInfo;
    }

    /** Told the first time the view has a size, so the document can be opened at that size. */
    public interface SurfaceListener {
        void onSurfaceReady(int width, int height);
    }

    public void setSurfaceListener(SurfaceListener listener) { mSurfaceListener = listener; }
    public void setGestureCallback(EvGestureCallback callback) { mGestureCallback = callback; }
    public void setQuickScroll(QuickScrollView view) { mQuickScroll = view; }
    public void setActionMode(PhBaseDefine.PhActionMode mode) { mActionMode = mode; }
    public PhBaseDefine.PhActionMode getActionMode() { return mActionMode; }
    public void setActionSubMode(PhBaseDefine.ActionSubMode mode) { mActionSubMode = mode; }
    public PhBaseDefine.ActionSubMode getActionSubMode() { return mActionSubMode; }
    public void dismissPageInfo() {}
    public void setUpdateActionType(int type) { mUpdateActionType = type; }
    public void setClipRect(int l, int t, int r, int b) {}
    public void initClipRect() {}
    public void setGuiCallback(int id) { mCallBackID = id; }
    public void setZoomRect(Rect src, Rect dst) {}
    public void setExtZoomRect(Rect src, Rect dst, int index) {}
    public void setExtBitmapFlag(boolean flag) { mExtBitmapFlag = flag; }
    public void setBlockFrameFlag(boolean flag) { mBlockFrameFlag = flag; }
    public boolean useSetBackground() { return false; }
    public void onHanlderScreen() {}
    public void onFinalize() {
        synchronized (mSyncObject) {
            mBitmap = null;
            mExtBitmap = null;
        }
    }

    public Bitmap getPrivateBitmap() { return mBitmap; }

    /** The bitmap of the given size that the engine draws the page into. */
    public Bitmap getBitmap(int cx, int cy, Bitmap.Config config, boolean keep) {
        synchronized (mSyncObject) {
            if (mBitmap == null || mBitmap.getWidth() != cx || mBitmap.getHeight() != cy) {
                mBitmap = Bitmap.createBitmap(cx, cy, config != null ? config : Bitmap.Config.ARGB_8888);
            }
            return mBitmap;
        }
    }

    public Bitmap getExtBitmap(int cx, int cy, int index) {
        synchronized (mSyncObject) {
            if (mExtBitmap == null || mExtBitmap.getWidth() != cx || mExtBitmap.getHeight() != cy) {
                mExtBitmap = Bitmap.createBitmap(cx, cy, Bitmap.Config.ARGB_8888);
            }
            return mExtBitmap;
        }
    }

    public Bitmap getBlockBitmap(int count, int w, int h) { return getExtBitmap(w, h, 0); }
    public boolean UpdateBlockOffset(int bgType, Point bitmapOffset, Point logicalOffset, Rect showRect, Rect bitmapRect) { return false; }
    public void freeBlockBitmaps() {}
    public void ReleaseExtBitmap() { synchronized (mSyncObject) { mExtBitmap = null; } }

    public void drawAllContents() { postInvalidate(); }
    public void drawContentsDirty() { postInvalidate(); }

    /** The first time the view has a size, the document function opens the document at that size. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0 && !mOpenRequested && mSurfaceListener != null) {
            mOpenRequested = true;
            mSurfaceListener.onSurfaceReady(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (mSyncObject) {
            if (mBitmap != null) canvas.drawBitmap(mBitmap, 0, 0, null);
        }
    }
}
