package com.selsafen.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.CheckBox;

/**
 * A CheckBox that only shows a state set by code (the list's checked item). It takes no touches,
 * keys or focus, so a tap falls through to the list row that holds it.
 */
public class InertCheckBox extends CheckBox {

    public InertCheckBox(Context context) {
        super(context);
        init();
    }

    public InertCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InertCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setFocusable(false);
        setFocusableInTouchMode(false);
        setClickable(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }
}
