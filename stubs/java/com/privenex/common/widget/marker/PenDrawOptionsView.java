// Stand-in for the office framework type com.privenex.common.widget.marker.PenDrawOptionsView: only the members this project's code uses.
package com.privenex.common.widget.marker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PenDrawOptionsView extends LinearLayout {
    private int mOtherColor;
    public PenDrawOptionsView(Context context) { super(context); }
    public PenDrawOptionsView(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setOtherColor(int color) { mOtherColor = color; }
}
