// Stand-in for the office framework type com.privenex.document.baseframe.gesture.PhGestureViewCtrl: only the members this project's code uses.
package com.privenex.document.baseframe.gesture;

import android.view.MotionEvent;
import android.view.View;

import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;

/** Hands the taps on the document view to the engine (a tap on a form widget opens its input). */
public class PhGestureViewCtrl {
    /** IHIDAction's action of a finished tap. */
    public static final int HID_TAP = 2;

    protected DocumentFragment mFragment;

    public PhGestureViewCtrl(DocumentFragment fragment) {
        mFragment = fragment;
        View view = fragment.findViewById(R.id.EvBaseView);
        if (view != null) view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() != MotionEvent.ACTION_UP) return false;
                EvInterface.getInterface().IHIDAction(HID_TAP, 0, (int) event.getX(), (int) event.getY(), 0, 0, false);
                return true;
            }
        });
    }

    public void onFinalize() { mFragment = null; }
}
