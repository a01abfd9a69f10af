// Stand-in for the office framework type com.privenex.document.sheet.activities.SheetCFInputActivity: only the members this project's code uses.
package com.privenex.document.sheet.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.base.BaseActivity;
import com.privenex.polarisoffice6.R;

/**
 * Input screen of a conditional-format rule: the rule's title, its value fields, a sign toggle and
 * the done button. Done (action-bar event 0) returns the values to SheetCFActivity.
 */
public abstract class SheetCFInputActivity extends BaseActivity {
    protected int mTitle;
    protected int mRuleIndex;
    protected LinearLayout mRoot;
    protected ImageButton mPlusMinusButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle = getIntent().getIntExtra("cf_title", 0);
        mRuleIndex = getIntent().getIntExtra("cf_rule", 0);
        mRoot = new LinearLayout(this);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        if (mTitle != 0) title.setText(mTitle);
        mRoot.addView(title);
        mPlusMinusButton = new ImageButton(this);
        mPlusMinusButton.setImageResource(R.drawable.btn_plus);
        mPlusMinusButton.setTag("");
        mPlusMinusButton.setOnClickListener(this::onClickPlusMinusToggleButton);
        mRoot.addView(mPlusMinusButton);
        onCreateFields();
        Button done = new Button(this);
        done.setText(R.string.cm_btn_done);
        done.setOnClickListener(v -> onActionBarEvent(0));
        mRoot.addView(done);
        setContentView(mRoot);
    }

    protected abstract void onCreateFields();
    protected abstract String[] getValues();

    protected EditText addField(View.OnTouchListener touch) {
        EditText field = new EditText(this);
        field.setSingleLine();
        field.setOnTouchListener(touch);
        mRoot.addView(field);
        return field;
    }

    public void onClickPlusMinusToggleButton(View v) {}

    /** 0 is done: the values go back to the rule screen. */
    public void onActionBarEvent(int event) {
        if (event != 0) return;
        String sign = "-".equals(mPlusMinusButton.getTag()) ? "-" : "";
        String[] values = getValues();
        if (values.length > 0 && values[0] != null && !values[0].isEmpty()) values[0] = sign + values[0];
        Intent result = new Intent();
        result.putExtra("cf_rule", mRuleIndex);
        result.putExtra("cf_values", values);
        setResult(RESULT_OK, result);
        finish();
    }
}
