// Stand-in for the office framework type com.privenex.common.widget.WheelButton: only the members this project's code uses.
package com.privenex.common.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.privenex.common.control.GUIStyleInfo;

/** A number wheel; sends its value to the handler under the registered message id. */
public class WheelButton extends LinearLayout {
    private Handler mHandler;
    private int mWhat;
    private float mValue;

    public WheelButton(Context context) { super(context); }
    public WheelButton(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setStyleType(GUIStyleInfo.StyleType type) {}
    public void initLayout(Context context, int a, int b) {}
    public void addHandler(Handler handler, int what) { mHandler = handler; mWhat = what; }
    public void postInflate() {}
    public void addIntData(int what, int max, int count, int step, int value, int unit, boolean loop) { mValue = value; }
    public int getIntData() { return (int) mValue; }
    public void setData(float value, boolean notify) {
        mValue = value;
        if (notify && mHandler != null) mHandler.obtainMessage(mWhat, (int) value, 0).sendToTarget();
    }
}
