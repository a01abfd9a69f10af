// Stand-in for the office framework type com.privenex.base.CommonInterface: only the members this project's code uses.
package com.privenex.base;

import android.graphics.Bitmap;

/** The colour-swatch bitmaps that the colour panels take from their activity. */
public interface CommonInterface {
    Bitmap getColorBitmapNone_port();
    Bitmap getColorBitmapNone_land();
    Bitmap getColorBitmapLineNone_port();
    Bitmap getColorBitmapLineNone_land();
    Bitmap getColorBitmapPressedOption();
    Bitmap getColorBitmapPressedPanel();
    Bitmap getColorBitmapOutlineOption();
    Bitmap getColorBitmapOutlinePanel();
}
