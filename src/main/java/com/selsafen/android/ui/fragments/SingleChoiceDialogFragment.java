/*
 * Shows a titled single-choice list built from a CharSequence list passed in the arguments under
 * DATA, with the initially checked row taken from SELECTED. The OK button is disabled when the
 * dialog appears and is enabled by the first row click, which also records that row's index.
 * Pressing OK then hands the recorded index to the listener set through setSelectionListener,
 * while Cancel just dismisses. If no listener has been set by the time OK is pressed, the choice
 * is not reported anywhere.
 */
package com.selsafen.android.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;

import com.selsafen.android.R;

import java.util.List;

public class SingleChoiceDialogFragment extends DialogFragment {

    public static final String TAG = SingleChoiceDialogFragment.class.getSimpleName();

    public static final String DATA = "items";
    public static final String SELECTED = "selected";

    /**
     * Stays -1 until a row is clicked; the row pre-checked from SELECTED is not copied here, which
     * is why OK starts disabled rather than reporting a stale index.
     */
    private int mSelectedIndex = -1;
    private SelectionListener mSelectionListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dialog_choose_account);

        builder.setNegativeButton(android.R.string.cancel, new NegativeButtonClickListener());
        builder.setPositiveButton(android.R.string.ok, new PositiveButtonClickListener());
        List<CharSequence> data = (List<CharSequence>) bundle.get(DATA);
        // Bundle.getInt yields 0 when SELECTED is absent, so the first row is pre-checked in that
        // case.
        int selectedIndex = bundle.getInt(SELECTED);
        builder.setSingleChoiceItems(data.toArray(new CharSequence[data.size()]),
                selectedIndex,
                new DialogOnClickListener());

        AlertDialog dialog = builder.create();
        // The positive button is only available from getButton once the dialog is shown, so
        // disabling it is deferred to the show listener instead of being done on the builder.
        dialog.setOnShowListener(new DialogOnShowListener());
        return dialog;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        mSelectionListener = selectionListener;
    }

    public interface SelectionListener {
        void onItemSelected(int selectedIndex);
    }

    class PositiveButtonClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (mSelectionListener != null) {
                mSelectionListener.onItemSelected(mSelectedIndex);
            }
        }
    }

    class NegativeButtonClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    class DialogOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            final AlertDialog alertDialog = (AlertDialog) dialog;
            Button selectButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            selectButton.setEnabled(true);
            mSelectedIndex = which;
        }
    }

    class DialogOnShowListener implements DialogInterface.OnShowListener {
        @Override
        public void onShow(DialogInterface dialog) {
            final AlertDialog alertDialog = (AlertDialog) dialog;
            Button selectButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            selectButton.setEnabled(false); // disable the positive button by default until selection is made
        }
    }

}
