// Stand-in for the office framework type com.privenex.common.event.OfficeRootFrameLayout: only the members this project's code uses.
package com.privenex.common.event;

import android.app.Fragment;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.privenex.base.CommonFragment;

public class OfficeRootFrameLayout extends FrameLayout {
    private CommonFragment mDispatchTarget;

    public OfficeRootFrameLayout(Context context) { super(context); }
    public OfficeRootFrameLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setOnDispatchTouchEvent(CommonFragment fragment) { mDispatchTarget = fragment; }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mDispatchTarget != null && mDispatchTarget.dispatchTouchEvent(ev)) return true;
        return super.dispatchTouchEvent(ev);
    }
}
