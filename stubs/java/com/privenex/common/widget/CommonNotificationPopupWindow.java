// Stand-in for the office framework type com.privenex.common.widget.CommonNotificationPopupWindow: only the members this project's code uses.
package com.privenex.common.widget;

import android.app.Activity;
import android.view.Gravity;
import android.widget.PopupWindow;
import android.widget.TextView;

/** A short notice below the action bar (the file name when a document reopens at a page). */
public class CommonNotificationPopupWindow extends PopupWindow {
    private final Activity mActivity;
    private final int mTop;

    public CommonNotificationPopupWindow(Activity activity, String message, int top, int docType) {
        super(activity);
        TextView text = new TextView(activity);
        text.setText(message);
        setContentView(text);
        mActivity = activity;
        mTop = top;
    }

    public void show() {
        if (mActivity.getWindow() != null && mActivity.getWindow().getDecorView().getWindowToken() != null)
            showAtLocation(mActivity.getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, mTop);
    }
}
