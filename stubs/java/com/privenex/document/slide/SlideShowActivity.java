// Stand-in for the office framework type com.privenex.document.slide.SlideShowActivity: only the members this project's code uses.
package com.privenex.document.slide;

import com.privenex.base.BaseActivity;

/** Slide show of a presentation; finishes with its result for the caller. */
public class SlideShowActivity extends BaseActivity {
}
