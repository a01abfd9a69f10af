/*
 * Opens InsertTableActivity so the user can choose a table size, and on result inserts a table of
 * the returned rows and columns through InsertAPI, passing on the placeholder flag.
 */
package com.privenex.document.function.insert;

import android.app.Activity;
import android.content.Intent;

import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.function.PhFuntionable;
import com.privenex.engine.api.insert.InsertAPI;

public class PhInsertTable implements PhFuntionable {

    protected DocumentFragment mBaseFragment;

    protected Activity mBaseActivity;

    public PhInsertTable(DocumentFragment baseFragment) {
        mBaseFragment = baseFragment;
        mBaseActivity = mBaseFragment.getActivity();

    }

    @Override
    public boolean onStart(Object... objects){

        boolean isPlaceHolder = false;
        try{
            // The placeholder flag is optional: an empty objects array leaves it false.
            isPlaceHolder = (boolean) objects[0];
        } catch (ArrayIndexOutOfBoundsException e) {
            //nothing to do
        }
        Intent intent = new Intent(mBaseActivity, InsertTableActivity.class);
        intent.putExtra("id_place_holder", isPlaceHolder);
        intent.putExtra("doc_type", mBaseFragment.getDocInfo().getDocType());
        mBaseFragment.startActivityForResult(intent, 5);
        return true;
    }

    @Override
    public void onResult(Intent intent){
        // Insert Table
        int row = intent.getIntExtra("id_inserttable_row", 0);
        int col = intent.getIntExtra("id_inserttable_col",0);
        boolean isPlaceHolder = intent.getBooleanExtra("id_place_holder", false );

        // A zero row or column count, which is also the default when the extra is missing, skips
        // the insertion.
        if(row != 0 && col != 0)
            InsertAPI.getInstance().insertTable(row, col, 0xff000000, 0, isPlaceHolder);
    }

    @Override
    public void onFinalize() {
        // Drops the fragment and activity references, so onStart must not be called after this.
        mBaseActivity = null;
        mBaseFragment = null;
    }
}
