/*
 * A plain View that tells an optional listener about every touch event it receives, then handles
 * the event as a normal View would.
 */
package com.lordemex.common.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TouchProxy extends View {
    public interface ITouchListener {
        void notifyTouch();
    }

    public TouchProxy(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TouchProxy(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchProxy(Context context) {
        super(context);
    }

    private ITouchListener mTouchListener = null;
    public void setTouchListener(ITouchListener listener) {
        this.mTouchListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (null != mTouchListener) {
            mTouchListener.notifyTouch();
        }
        // The listener is notified before default handling and the return value is untouched, so
        // setting a listener never changes whether the view consumes the event.
        return super.onTouchEvent(event);
    }
}
