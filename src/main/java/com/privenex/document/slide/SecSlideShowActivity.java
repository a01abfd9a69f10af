package com.privenex.document.slide;

/**
 * Slide show of a .pps/.ppsx document started by OfficeLauncher.
 */
public class SecSlideShowActivity extends SlideShowActivity
{
}
