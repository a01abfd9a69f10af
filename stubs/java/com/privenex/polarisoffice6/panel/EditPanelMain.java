// Stand-in for the office framework type com.privenex.polarisoffice6.panel.EditPanelMain: only the members this project's code uses.
package com.privenex.polarisoffice6.panel;

import android.app.Activity;

public class EditPanelMain {
    /** Opens the full colour picker; true when it was shown. */
    public static boolean onChangeColorPicker(Activity activity, int colorType, int color) { return false; }
}
