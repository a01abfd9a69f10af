// Stand-in for the office framework type com.privenex.common.dialog.PhBaseDialog: only the members this project's code uses.
package com.privenex.common.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.privenex.polarisoffice6.R;

public abstract class PhBaseDialog extends DialogFragment {
    public interface DialogCancelListener {
        void onCancel(DialogInterface dialog);
    }

    protected AlertDialog mDialog;
    protected int mTitleId;
    protected int mMessageId;
    protected int mPositiveId;
    protected int mNegativeId;
    protected int mNeutralId;
    protected String mStrMsg;
    protected TextView mCustomTitle;
    protected DialogInterface.OnClickListener mClickListener;

    public abstract void setDialog(PhDialogFactory.DialogType dialogType, Object... args);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return inflate();
    }

    protected AlertDialog inflate() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), PhAlertDialog.getAlertDialogTheme());
        if (mTitleId > 0) {
            View customTitleView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_custom_title, null);
            mCustomTitle = (TextView) customTitleView.findViewById(R.id.myTitle);
            mCustomTitle.setText(mTitleId);
            builder.setCustomTitle(customTitleView);
        }
        if (mMessageId > 0) builder.setMessage(mMessageId);
        if (mStrMsg != null) builder.setMessage(mStrMsg);
        if (mPositiveId > 0) builder.setPositiveButton(mPositiveId, mClickListener);
        if (mNegativeId > 0) builder.setNegativeButton(mNegativeId, mClickListener);
        if (mNeutralId > 0) builder.setNeutralButton(mNeutralId, mClickListener);
        mDialog = builder.create();
        mDialog.setCanceledOnTouchOutside(false);
        return mDialog;
    }
}
