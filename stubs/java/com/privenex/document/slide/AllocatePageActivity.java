// Stand-in for the office framework type com.privenex.document.slide.AllocatePageActivity: only the members this project's code uses.
package com.privenex.document.slide;

import com.privenex.base.BaseActivity;

public class AllocatePageActivity extends BaseActivity {
}
