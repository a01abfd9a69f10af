// Stand-in for the office framework type com.privenex.common.memo.UiMemoDialog: only the members this project's code uses.
package com.privenex.common.memo;

import android.app.AlertDialog;
import android.app.Fragment;
import android.widget.EditText;

/** The note editor of a PDF annotation on tablets. */
public class UiMemoDialog {
    public interface onPanelHideListener {
        void onDismiss();
        void onMoveNext();
        void onMovePrev();
    }

    private final Fragment mFragment;
    private final onPanelHideListener mListener;
    private EditText mText;
    private AlertDialog mDialog;

    public UiMemoDialog(Fragment fragment, onPanelHideListener listener) {
        mFragment = fragment;
        mListener = listener;
    }

    public void create(String title, String text, int left, int top, int right, int bottom, int flags) {
        mText = new EditText(mFragment.getActivity());
        mText.setText(text);
        mDialog = new AlertDialog.Builder(mFragment.getActivity()).setTitle(title).setView(mText).create();
        mDialog.setOnDismissListener(d -> { if (mListener != null) mListener.onDismiss(); });
        mDialog.show();
    }

    public String getText() { return mText != null ? mText.getText().toString() : ""; }
    public void setTextEnabled(boolean enabled) { if (mText != null) mText.setEnabled(enabled); }
}
