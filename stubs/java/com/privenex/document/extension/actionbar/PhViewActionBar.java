// Stand-in for the office framework type com.privenex.document.extension.actionbar.PhViewActionBar: only the members this project's code uses.
package com.privenex.document.extension.actionbar;

/** The action bar of the office's list and dialog activities. */
public class PhViewActionBar {
    public void onOrientationChanged(int orientation) {}
    public void onLocaleChanged(int locale) {}
}
