// Stands in for the office framework type com.privenex.sdk.CustomizingAPI: UI colours a host may customise (none here).
package com.privenex.sdk;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class CustomizingAPI {
    private static final CustomizingAPI sInstance = new CustomizingAPI();

    public static CustomizingAPI getInstance() { return sInstance; }

    public Drawable getCustomButtonBackgroundColorSelector(boolean pressed) { return new StateListDrawable(); }
    public String getActionbarFontColor() { return "#000000"; }
    public String getActionbarBackgroundColor() { return "#FFFFFF"; }
    public IUserCustomizingAPI.ICON_THEME getIconTheme() { return IUserCustomizingAPI.ICON_THEME.DEFAULT; }
}
