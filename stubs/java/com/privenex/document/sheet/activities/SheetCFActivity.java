// Stand-in for the office framework type com.privenex.document.sheet.activities.SheetCFActivity: only the members this project's code uses.
package com.privenex.document.sheet.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.privenex.base.BaseActivity;
import com.privenex.engine.api.conditionalfomat.ConditionalFormatAPI;
import com.privenex.engine.api.sheet.CellRange;
import com.privenex.polarisoffice6.R;

/**
 * Chooses the conditional-format rule for the selected cells, asks for its values on the input
 * screen and applies it to the range the sheet editor passed (extras cf_row1, cf_col1, cf_row2,
 * cf_col2).
 */
public abstract class SheetCFActivity extends BaseActivity {
    /** The rules offered: { category, type, title, input screen (0 one value, 1 text/date/two values) }. */
    protected static final int[][] RULES = {
            { 0, 0, 0, 0 },                                        // greater than
            { 0, 1, 0, 0 },                                        // less than
            { 0, 2, R.string.dm_conditional_format_between, 1 },   // between
            { 0, 3, 0, 0 },                                        // equal to
            { 0, 4, 0, 1 },                                        // text that contains
    };
    protected static final String[] RULE_NAMES = { ">", "<", "between", "=", "text" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, RULE_NAMES));
        list.setOnItemClickListener((parent, view, position, id) -> onRuleSelected(position));
        // The list sits in a plain container, so views the host app adds to the content go beside it.
        android.widget.FrameLayout root = new android.widget.FrameLayout(this);
        root.addView(list);
        setContentView(root);
    }

    protected void onRuleSelected(int rule) {
        Intent intent = RULES[rule][3] == 0 ? getOneInputIntent() : getTextDateDuplicateIntent();
        intent.putExtra("cf_rule", rule);
        intent.putExtra("cf_title", RULES[rule][2]);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) return;
        int rule = data.getIntExtra("cf_rule", 0);
        applyConditionalFormat(RULES[rule][0], RULES[rule][1], data.getStringArrayExtra("cf_values"));
        setResult(RESULT_OK);
        finish();
    }

    /** Sends the rule with the user's values to the engine for the passed range. */
    protected void applyConditionalFormat(int category, int type, String[] values) {
        if (values == null) values = new String[0];
        CellRange range = new CellRange();
        range.nRow1 = getIntent().getIntExtra("cf_row1", 0);
        range.nCol1 = getIntent().getIntExtra("cf_col1", 0);
        range.nRow2 = getIntent().getIntExtra("cf_row2", range.nRow1);
        range.nCol2 = getIntent().getIntExtra("cf_col2", range.nCol1);
        String text = values.length > 0 && values[0] != null ? values[0] : "";
        ConditionalFormatAPI.getInstance().setConditionalFormat(
                new ConditionalFormatAPI.SheetCFData(category, type, toInt(values, 0), toInt(values, 1), text), range);
    }

    private static int toInt(String[] values, int i) {
        if (i >= values.length || values[i] == null) return 0;
        try {
            return (int) Math.round(Double.parseDouble(values[i].trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    protected abstract Intent getOneInputIntent();
    protected abstract Intent getTextDateDuplicateIntent();
}
