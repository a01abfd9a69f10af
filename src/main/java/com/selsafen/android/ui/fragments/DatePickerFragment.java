package com.selsafen.android.ui.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import java.util.Calendar;

/**
 * Helper class for displaying date picker.
 */
public class DatePickerFragment extends DialogFragment  {
    /**
     * Receives the picked date and is passed straight to the dialog.
     */
    DatePickerDialog.OnDateSetListener mListener;

    public DatePickerFragment() {
    }

    public  DatePickerFragment(DatePickerDialog.OnDateSetListener listener) {
        mListener = listener;

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based (January is 0), which matches what DatePickerDialog
        // expects.
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), mListener, year, month, day);
    }
}
