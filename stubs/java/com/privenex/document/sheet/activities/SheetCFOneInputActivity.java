// Stand-in for the office framework type com.privenex.document.sheet.activities.SheetCFOneInputActivity: only the members this project's code uses.
package com.privenex.document.sheet.activities;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/** A rule with one number (greater than, less than, equal to, top/bottom). */
public abstract class SheetCFOneInputActivity extends SheetCFInputActivity {
    protected EditText mEditNumber;

    @Override
    protected void onCreateFields() {
        mEditNumber = addField(this::onTouchEditNumber);
        mEditNumber.post(this::postEditNumber);
    }

    @Override
    protected String[] getValues() { return new String[] { mEditNumber.getText().toString() }; }

    protected void postEditNumber() {}
    protected boolean onTouchEditNumber(View v, MotionEvent event) { return false; }
}
