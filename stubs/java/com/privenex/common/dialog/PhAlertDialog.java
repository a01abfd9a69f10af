// Stand-in for the office framework type com.privenex.common.dialog.PhAlertDialog: only the members this project's code uses.
package com.privenex.common.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.privenex.polarisoffice6.R;

public class PhAlertDialog extends AlertDialog {
    protected PhAlertDialog(Context context, int theme) { super(context, theme); }

    public static class Builder extends AlertDialog.Builder {
        public Builder(Context context, int theme) { super(context, theme); }
    }

    public static int getAlertDialogTheme() { return R.style.CustomAlertDialogStyle; }
}
