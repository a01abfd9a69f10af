// Stand-in for the office framework type com.privenex.document.extension.actionbar.PhEditActionBar: only the members this project's code uses.
package com.privenex.document.extension.actionbar;

import android.content.res.Configuration;

import com.privenex.document.baseframe.DocumentFragment;

public class PhEditActionBar {
    protected DocumentFragment mFragment;
    protected String mOpenPath;
    private boolean mShowing;
    private boolean mChildShowing;

    public PhEditActionBar(DocumentFragment fragment, String openPath) {
        mFragment = fragment;
        mOpenPath = openPath;
    }

    public void onCommand(ActionBarDefine.ActionBarCmd cmd, Object... params) {}
    public void show() { mShowing = true; }
    public void hide() { mShowing = false; }
    public void hide(boolean animate) { mShowing = false; }
    public boolean isShowing() { return mShowing; }
    public boolean isChildShowing() { return mChildShowing; }
    public void hideChild() { mChildShowing = false; }
    public void onChangeActionBar(int id) {}
    public void onConfigurationChanged(Configuration newConfig) {}
    public int getHeight() { return 0; }
    public void onFinalize() { mFragment = null; }
}
