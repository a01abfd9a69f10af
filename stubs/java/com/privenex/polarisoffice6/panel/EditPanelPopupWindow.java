// Stand-in for the office framework type com.privenex.polarisoffice6.panel.EditPanelPopupWindow: only the members this project's code uses.
package com.privenex.polarisoffice6.panel;

import android.app.Activity;
import android.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** The tablet property panel as a popup. */
public class EditPanelPopupWindow extends PopupWindow {
    private final Activity mActivity;

    private EditPanelPopupWindow(Activity activity) {
        super(activity);
        mActivity = activity;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
    }

    public static EditPanelPopupWindow createEditPanelPopupWindow(Activity activity, Fragment fragment) {
        return new EditPanelPopupWindow(activity);
    }

    public void initializeShow(int layoutId) {
        setContentView(LayoutInflater.from(mActivity).inflate(layoutId, null));
    }

    public void show() {
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
