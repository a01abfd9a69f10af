// Stand-in for the office framework type com.privenex.office.PhDocEditInfo: only the members this project's code uses.
package com.privenex.office;

import android.content.Context;

public class PhDocEditInfo extends PhDocViewExtInfo {
    private boolean mIsNewDocument;

    public PhDocEditInfo(Context context, DocumentOpenInfo info) { super(context, info); }

    public boolean isNewDocument() { return mIsNewDocument; }
    public void setNewDocument(boolean isNew) { mIsNewDocument = isNew; }
}
