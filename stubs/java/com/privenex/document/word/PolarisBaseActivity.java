// Stand-in for the office framework type com.privenex.document.word.PolarisBaseActivity: only the members this project's code uses.
package com.privenex.document.word;

import com.privenex.base.BaseActivity;
import com.privenex.base.CommonFragment;

/** Host activity of one document fragment. */
public abstract class PolarisBaseActivity extends BaseActivity {
    public abstract CommonFragment getMainFragment();

    /** Shows office_view and puts the document fragment into its container. */
    protected void hostFragment(CommonFragment fragment) {
        setContentView(com.privenex.polarisoffice6.R.layout.office_view);
        getFragmentManager().beginTransaction()
                .replace(com.privenex.polarisoffice6.R.id.fragment, fragment, "office")
                .commitAllowingStateLoss();
    }

    protected CommonFragment findHostedFragment() {
        return (CommonFragment) getFragmentManager().findFragmentById(com.privenex.polarisoffice6.R.id.fragment);
    }

    @Override
    public void onBackPressed() {
        CommonFragment f = getMainFragment();
        if (f instanceof com.privenex.document.baseframe.DocumentFragment) {
            ((com.privenex.document.baseframe.DocumentFragment) f).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        CommonFragment f = getMainFragment();
        if (f != null) f.onWindowFocusChanged(hasFocus);
    }
}
