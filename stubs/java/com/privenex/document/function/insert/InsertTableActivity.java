// Stand-in for the office framework type com.privenex.document.function.insert.InsertTableActivity: only the members this project's code uses.
package com.privenex.document.function.insert;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.privenex.base.BaseActivity;
import com.privenex.polarisoffice6.R;

/** Asks for the row and column counts of a new table. */
public class InsertTableActivity extends BaseActivity {
    NumberPicker mRows;
    NumberPicker mCols;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        mRows = picker();
        mCols = picker();
        layout.addView(mRows);
        layout.addView(mCols);
        Button ok = new Button(this);
        ok.setText(R.string.cm_btn_ok);
        ok.setOnClickListener(v -> onDone(mRows.getValue(), mCols.getValue()));
        layout.addView(ok);
        setContentView(layout);
    }

    private NumberPicker picker() {
        NumberPicker p = new NumberPicker(this);
        p.setMinValue(1);
        p.setMaxValue(20);
        p.setValue(2);
        return p;
    }

    void onDone(int rows, int cols) {
        Intent result = new Intent();
        result.putExtra("id_inserttable_row", rows);
        result.putExtra("id_inserttable_col", cols);
        result.putExtra("id_place_holder", getIntent().getBooleanExtra("id_place_holder", false));
        setResult(RESULT_OK, result);
        finish();
    }
}
