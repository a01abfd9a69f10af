// Stand-in for the office framework type com.privenex.common.widget.CommonNumberInputPopupWindow: only the members this project's code uses.
package com.privenex.common.widget;

public class CommonNumberInputPopupWindow {
    public static void finalizeCommonNumberInputPopupWindow() {}
    public static void configurationChanged() {}
}
