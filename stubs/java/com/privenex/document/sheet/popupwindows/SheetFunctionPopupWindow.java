// Stand-in for the office framework type com.privenex.document.sheet.popupwindows.SheetFunctionPopupWindow: only the members this project's code uses.
package com.privenex.document.sheet.popupwindows;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.privenex.document.sheet.activities.SheetEditorFragment;

/** The function categories of the sheet's formula bar. */
public class SheetFunctionPopupWindow extends PopupWindow {
    public interface OnFunctionPopupWindowListener {
        void onFunctionCategorySelected(int index);
    }

    protected static final String[] CATEGORIES = { "SUM", "AVERAGE", "COUNT", "MAX", "MIN" };

    protected final SheetEditorFragment mFragment;
    protected final View mAnchor;
    protected OnFunctionPopupWindowListener mListener;

    public SheetFunctionPopupWindow(SheetEditorFragment fragment, View anchor) {
        super(fragment.getActivity());
        mFragment = fragment;
        mAnchor = anchor;
        ListView list = new ListView(fragment.getActivity());
        list.setAdapter(new ArrayAdapter<String>(fragment.getActivity(), android.R.layout.simple_list_item_1, CATEGORIES));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (mListener != null) mListener.onFunctionCategorySelected(position);
            dismiss();
        });
        setContentView(list);
        setFocusable(true);
    }

    public void setOnFunctionPopupWindowListener(OnFunctionPopupWindowListener listener) { mListener = listener; }

    public void show() {
        if (mAnchor != null && mAnchor.getWindowToken() != null) showAsDropDown(mAnchor);
    }
}
