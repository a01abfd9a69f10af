package com.privenex.document.slide;

/**
 * Layout choice for a new presentation, started by OfficeLauncher and OfficeView.NewPPTLayout.
 */
public class SecSlideLayoutActivity extends SlideLayoutActivity
{
}
