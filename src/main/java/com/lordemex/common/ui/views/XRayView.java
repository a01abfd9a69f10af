/*
 * Hosts a draggable split in which the user sets the height of a top child by dragging, alongside
 * middle, bottom and scroll-bar children found by id. Construction sets or clears the window's
 * secure flag and sets visibility. Either onFinishInflate or, for children added in code,
 * initChildViews must run before touch or resize handling, since both use the cached child views.
 * A drag that begins on the scroll bar resizes the top view, and onSizeChanged rescales it
 * proportionally when this view's height changes.
 */
package com.lordemex.common.ui.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.lordemex.common.R;

public class XRayView extends LinearLayout {
    /**
     * Static and shared by all instances; either this flag or the instance flag from the boolean
     * constructor makes the view visible.
     */
    public static boolean ENABLED = false; //XRay Mode.
    /**
     * Read at each construction to set or clear FLAG_SECURE on the host window, which covers the
     * whole window and not just this view.
     */
    public static boolean SCREENCAPTURE_DISABLED; //Prevent Screen Capture

    private final String TAG = XRayView.class.getSimpleName();
    View mHostView;
    View mTopView;
    View mMiddleView;
    View mBottomView;
    View mScrollerView;
    GestureDetector mDetector;
    /**
     * -1 means not yet looked up; it is filled once per process from the platform dimension, or
     * set to 0 when that dimension is missing.
     */
    private static int NAVIGATION_BAR_HEIGHT = -1;
    private static int STATUS_BAR_HEIGHT = -1;
    /**
     * Fixed pixel offset for the bar above this view, used with STATUS_BAR_HEIGHT to shift touch y
     * and to position the top edge during drags.
     */
    private static final int ACTION_BAR_HEIGHT = 96;
    private boolean enabled = false;

    public XRayView(Context context) {
        super(context);
        initView();
    }

    public XRayView(Context context, boolean enable) {
        super(context);
        enabled = enable;
        initView();
    }

    public XRayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public XRayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Requires an Activity context; any other Context fails at this cast.
        Window window = ((Activity) getContext()).getWindow();
        if (SCREENCAPTURE_DISABLED) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        if (ENABLED || enabled) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Repeats the lookups in onFinishInflate for instances whose children are added in code, since
     * only inflation triggers that callback; call it after the children exist.
     */
    public void initChildViews() {
        mDetector = new GestureDetector(getContext(), new mListener());
        mTopView = this.findViewById(R.id.top_view);
        mMiddleView = this.findViewById(R.id.middle_view);
        mBottomView = this.findViewById(R.id.bottom_view);
        mScrollerView = this.findViewById(R.id.scroll_bar_view);

        // Nav Bar Height
        if (NAVIGATION_BAR_HEIGHT == -1) {
            Resources resources = getContext().getResources();
            int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            // getIdentifier returns 0 when the name is absent, so a height of 0 is stored and the
            // lookup is not retried.
            if (resourceId > 0) {
                NAVIGATION_BAR_HEIGHT = resources.getDimensionPixelSize(resourceId);
            } else {
                NAVIGATION_BAR_HEIGHT = 0;
            }
        }

        // Status Bar Height
        if (STATUS_BAR_HEIGHT == -1) {
            Resources resources = getContext().getResources();
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                STATUS_BAR_HEIGHT = resources.getDimensionPixelSize(resourceId);
            } else {
                STATUS_BAR_HEIGHT = 0;
            }
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mDetector = new GestureDetector(getContext(), new mListener());
        mTopView = this.findViewById(R.id.top_view);
        mMiddleView = this.findViewById(R.id.middle_view);
        mBottomView = this.findViewById(R.id.bottom_view);
        mScrollerView = this.findViewById(R.id.scroll_bar_view);

        // Nav Bar Height
        if (NAVIGATION_BAR_HEIGHT == -1) {
            Resources resources = getContext().getResources();
            int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                NAVIGATION_BAR_HEIGHT = resources.getDimensionPixelSize(resourceId);
            } else {
                NAVIGATION_BAR_HEIGHT = 0;
            }
        }

        // Status Bar Height
        if (STATUS_BAR_HEIGHT == -1) {
            Resources resources = getContext().getResources();
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                STATUS_BAR_HEIGHT = resources.getDimensionPixelSize(resourceId);
            } else {
                STATUS_BAR_HEIGHT = 0;
            }
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // An oldh of 0 means the first layout, where there is no earlier share to keep.
        if (oldh > 0 && mTopView.getLayoutParams() != null) {

            // Uses the current thread's looper; posting defers reading the middle view's height,
            // and the resize, until after the current pass.
            Handler mHandler = new Handler();
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    int middleHeight = mMiddleView.getHeight();
                    int oldHeight = oldh - middleHeight;
                    int newHeight = h - middleHeight;
                    // Keep the top view at the same share of the space left beside the middle view
                    double mod = (double) (mTopView.getLayoutParams().height) / oldHeight;

                    // With oldh 1000, middle 200 and a top of 400, mod is 400 / 800 = 0.5, so a
                    // new h of 1400 gives 1200 · 0.5 = 600; the new params replace the old ones at
                    // full width.
                    mTopView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (newHeight * mod)));
                }
            };
            mHandler.post(runnable);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For ACTION_DOWN the detector returns onDown's result, so this view keeps receiving a
        // gesture only when it starts on the scroll bar; ACTION_UP always reports unhandled.
        boolean result = mDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            return false;
        }
        return result;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }


    class mListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Event coordinates are local to this view while the bounds are global, so y is
            // shifted by the status and action bar heights; x is used unshifted.
            int ex = (int) e.getX();
            int ey = (int) e.getY();

            Rect bounds = new Rect();
            if (mScrollerView.getGlobalVisibleRect(bounds)) {
                if (bounds.contains(ex, ey + STATUS_BAR_HEIGHT + ACTION_BAR_HEIGHT)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            ViewGroup.LayoutParams topParams = mTopView.getLayoutParams();
            // Top height is the finger's y minus half the middle view's height minus
            // ACTION_BAR_HEIGHT. For y 800 and a 200 middle it is 700 − ACTION_BAR_HEIGHT.
            topParams.height = (int) (e2.getY() - mMiddleView.getLayoutParams().height / 2 - ACTION_BAR_HEIGHT);
            int thisheight = XRayView.this.getHeight();
            // The top view may grow only while the middle view and the navigation bar still fit:
            // for an 1800 view, a 200 middle and a 120 bar, the limit is 1480. The upper clamp
            // runs first, so a negative limit ends at 0.
            int bottomheight = thisheight - mMiddleView.getLayoutParams().height - NAVIGATION_BAR_HEIGHT;
            if (topParams.height > bottomheight) {
                topParams.height = bottomheight;
            }
            if (topParams.height < 0) {
                topParams.height = 0;
            }

            mTopView.setLayoutParams(topParams);
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }
}
