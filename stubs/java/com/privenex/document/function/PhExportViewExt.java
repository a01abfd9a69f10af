// Stand-in for the office framework type com.privenex.document.function.PhExportViewExt: only the members this project's code uses.
package com.privenex.document.function;

import android.app.Activity;
import android.content.Intent;

import com.privenex.document.baseframe.DocumentFragment;

public class PhExportViewExt implements PhFuntionable {
    protected DocumentFragment mBaseFragment;
    protected Activity mBaseActivity;

    public PhExportViewExt(DocumentFragment f) {
        mBaseFragment = f;
        mBaseActivity = f.getActivity();
    }

    protected Intent getExportIntent() { return null; }

    @Override
    public boolean onStart(Object... params) {
        Intent intent = getExportIntent();
        if (intent == null) return false;
        intent.putExtra("key_filename", mBaseFragment.getDocInfo().getOpenPath());
        mBaseFragment.startActivityForResult(intent, 2);
        return true;
    }

    @Override
    public void onResult(Intent intent) {
        String path = intent.getStringExtra("key_export_path");
        if (path != null) mBaseFragment.exportPdfForOfficeAPI(path);
    }

    @Override
    public void onFinalize() {
        mBaseFragment = null;
        mBaseActivity = null;
    }
}
