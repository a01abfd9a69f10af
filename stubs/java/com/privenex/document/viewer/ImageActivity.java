// Stand-in for the office framework type com.privenex.document.viewer.ImageActivity: only the members this project's code uses.
package com.privenex.document.viewer;

import android.os.Bundle;

import com.privenex.base.CommonFragment;
import com.privenex.document.word.PolarisBaseActivity;

/** Host activity of the document fragment for its type. */
public class ImageActivity extends PolarisBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) hostFragment(new com.privenex.document.viewer.SecImageViewerFragment());
        else setContentView(com.privenex.polarisoffice6.R.layout.office_view);
    }

    @Override
    public CommonFragment getMainFragment() { return findHostedFragment(); }
}
