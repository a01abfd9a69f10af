// Stand-in for the office framework type com.privenex.document.sheet.activities.SheetCFTextDateDuplicateActivity: only the members this project's code uses.
package com.privenex.document.sheet.activities;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.privenex.polarisoffice6.R;

/** A rule with text, a date or two values ("between"). */
public abstract class SheetCFTextDateDuplicateActivity extends SheetCFInputActivity {
    protected EditText mEditText1;
    protected EditText mEditText2;

    @Override
    protected void onCreateFields() {
        mEditText1 = addField(this::onTouchEditText1);
        mEditText2 = addField(this::onTouchEditText2);
        if (mTitle != R.string.dm_conditional_format_between) mEditText2.setVisibility(View.GONE);
        mEditText1.post(this::postEditText1);
    }

    @Override
    protected String[] getValues() {
        return new String[] { mEditText1.getText().toString(), mEditText2.getText().toString() };
    }

    protected void postEditText1() {}
    protected boolean onTouchEditText1(View v, MotionEvent event) { return false; }
    protected boolean onTouchEditText2(View v, MotionEvent event) { return false; }
}
