// Stand-in for the office framework type com.privenex.base.BaseListActivity: only the members this project's code uses.
package com.privenex.base;

import android.app.ListActivity;
import android.content.res.Configuration;

/** List activity base: tells subclasses of orientation and locale changes. */
public class BaseListActivity extends ListActivity {
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onOrientationChanged(newConfig.orientation);
    }

    protected void onOrientationChanged(int orientation) {}
    protected void onLocaleChanged(int locale) {}
}
