// Stand-in for the office framework type com.privenex.document.extension.actionbar.BaseActionbar: only the members this project's code uses.
package com.privenex.document.extension.actionbar;

/** The title bar of the office's list activities. */
public class BaseActionbar {
    private boolean mShowing = true;
    public void changeActionTitleBarHeight() {}
    public void show() { mShowing = true; }
    public void onLocaleChanged() {}
}
