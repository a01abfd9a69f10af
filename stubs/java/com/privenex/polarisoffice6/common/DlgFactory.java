// Stand-in for the office framework type com.privenex.polarisoffice6.common.DlgFactory: only the members this project's code uses.
package com.privenex.polarisoffice6.common;

import android.app.Activity;
import android.app.ProgressDialog;

import com.privenex.polarisoffice6.R;

public class DlgFactory {
    private static final DlgFactory sInstance = new DlgFactory();
    public static DlgFactory getInstance() { return sInstance; }

    public ProgressDialog createDownloadProgressDlg(Activity activity, boolean showButton) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(R.string.dm_progress_loading));
        dialog.setIndeterminate(true);
        return dialog;
    }
}
