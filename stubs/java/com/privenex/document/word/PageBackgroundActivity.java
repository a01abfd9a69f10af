// Stand-in for the office framework type com.privenex.document.word.PageBackgroundActivity: only the members this project's code uses.
package com.privenex.document.word;

import android.app.Fragment;
import android.os.Bundle;

import com.privenex.base.BaseActivity;
import com.privenex.document.word.fragment.PageBackgroundPageColor;

/** Hosts the page background pages; on leaving, the shown page applies its settings. */
public class PageBackgroundActivity extends BaseActivity {
    /** A page that applies its settings to the document. */
    public interface OnGetDataInterface {
        void onSettingData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.privenex.polarisoffice6.R.layout.office_view);
        if (savedInstanceState == null) {
            Fragment page = new PageBackgroundPageColor();
            page.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
            getFragmentManager().beginTransaction().replace(com.privenex.polarisoffice6.R.id.fragment, page).commit();
        }
    }

    /** Applies the settings of the shown page and closes. */
    public void onDone() {
        Fragment page = getFragmentManager().findFragmentById(com.privenex.polarisoffice6.R.id.fragment);
        if (page instanceof OnGetDataInterface) ((OnGetDataInterface) page).onSettingData();
        setResult(RESULT_OK);
        finish();
    }
}
