// Stand-in for the office framework type com.privenex.office.docview.view.QuickScrollView: only the members this project's code uses.
package com.privenex.office.docview.view;

import android.content.Context;
import android.view.View;

public class QuickScrollView extends View {
    public QuickScrollView(Context context) { super(context); setVisibility(GONE); }
    public int getScrollWidth() { return (int) (24 * getResources().getDisplayMetrics().density); }
    public void show(int height) {}
    public void onFinalize() {}
}
