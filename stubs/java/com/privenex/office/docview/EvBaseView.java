// Stand-in for the office framework type com.privenex.office.docview.EvBaseView: only the members this project's code uses.
package com.privenex.office.docview;

import android.content.Context;
import android.util.AttributeSet;

import com.privenex.office.docview.gesture.CommonGesture;
import com.privenex.office.docview.view.PhSurfaceView;

public class EvBaseView extends PhSurfaceView {
    private final CommonGesture mGestureProc = new CommonGesture();

    public EvBaseView(Context context) { super(context); }
    public EvBaseView(Context context, AttributeSet attrs) { super(context, attrs); }

    private int mTableGuides;

    public CommonGesture getGestureProc() { return mGestureProc; }
    public void setTableGuides(int guides) { mTableGuides = guides; }
}
