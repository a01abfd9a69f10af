// Stand-in for the office framework type com.privenex.document.slide.SlideLayoutActivity: only the members this project's code uses.
package com.privenex.document.slide;

import android.content.Intent;
import android.os.Bundle;

import com.privenex.base.BaseActivity;

/** Picks the layout of a new presentation; the result names the file and the template type. */
public class SlideLayoutActivity extends BaseActivity {
    protected int mTemplateType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.privenex.polarisoffice6.R.layout.cm_dummy_view);
        onLayoutSelected(mTemplateType);
    }

    protected void onLayoutSelected(int templateType) {
        Intent result = new Intent();
        result.putExtra("key_filename", getIntent().getStringExtra("key_filename"));
        result.putExtra("TEMPLATE_TYPE", templateType);
        setResult(RESULT_OK, result);
        finish();
    }
}
