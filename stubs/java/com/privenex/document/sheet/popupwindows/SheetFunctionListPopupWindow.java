// Stand-in for the office framework type com.privenex.document.sheet.popupwindows.SheetFunctionListPopupWindow: only the members this project's code uses.
package com.privenex.document.sheet.popupwindows;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/** The functions of one category; the chosen one goes into the formula. */
public class SheetFunctionListPopupWindow extends PopupWindow {
    public interface OnFunctionListPopupWindowListener {
        void onFunctionSelected(String function);
    }

    protected final View mAnchor;
    protected final int mIndex;
    protected OnFunctionListPopupWindowListener mListener;

    public SheetFunctionListPopupWindow(Activity activity, View anchor, int index) {
        super(activity);
        mAnchor = anchor;
        mIndex = index;
        final String[] functions = { SheetFunctionPopupWindow.CATEGORIES[Math.max(0, Math.min(index, SheetFunctionPopupWindow.CATEGORIES.length - 1))] };
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, functions));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (mListener != null) mListener.onFunctionSelected(functions[position]);
            dismiss();
        });
        setContentView(list);
        setFocusable(true);
    }

    public void setOnFunctionListPopupWindowListener(OnFunctionListPopupWindowListener listener) { mListener = listener; }

    public void show() {
        if (mAnchor != null && mAnchor.getWindowToken() != null) showAsDropDown(mAnchor);
    }
}
