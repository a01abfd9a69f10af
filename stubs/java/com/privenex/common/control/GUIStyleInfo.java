// Stand-in for the office framework type com.privenex.common.control.GUIStyleInfo: only the members this project's code uses.
package com.privenex.common.control;

import android.view.View;

public class GUIStyleInfo {
    public enum StyleType {
        eWord, eSheet, eSlide, ePDF;
        public int getInt() { return ordinal(); }
    }

    public static void applyActionBarBackground(View view, StyleType type) {
    }
}
