// Stand-in for the office framework type com.privenex.common.dialog.PhDialogFactory: only the members this project's code uses.
package com.privenex.common.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;

import com.privenex.base.CommonFragment;
import com.privenex.polarisoffice6.R;

public class PhDialogFactory {
    public enum DialogType { MESSAGE, CONFIRM }

    /** The message dialogs the document fragments ask for, built from the type and params. */
    public static DialogFragment create(final CommonFragment fragment, DialogViewType type, Object... params) {
        final MessageDialog d = new MessageDialog();
        switch (type) {
            case ERROR_EXIT:
                d.mMessageId = (params.length > 0 && params[0] instanceof Integer) ? (Integer) params[0] : R.string.dm_file_open_err;
                d.mPositiveId = R.string.cm_btn_ok;
                d.mClickListener = new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) { fragment.finish(); }
                };
                d.setCancelable(false);
                break;
            case SAVE:
            case CUSTOM_SAVE:
            case CUSTOM_SAVEAS:
                d.mMessageId = type == DialogViewType.CUSTOM_SAVEAS ? R.string.dm_save_as : R.string.dm_save;
                d.mPositiveId = type == DialogViewType.CUSTOM_SAVEAS ? R.string.dm_save_as : R.string.dm_save;
                d.mNeutralId = R.string.cm_btn_no;
                d.mNegativeId = R.string.cm_btn_cancel;
                if (params.length > 0 && params[0] instanceof DialogInterface.OnClickListener)
                    d.mClickListener = (DialogInterface.OnClickListener) params[0];
                break;
            case PROTECT_READ_ONLY:
                d.mMessageId = R.string.office_dlg_read_only;
                d.mPositiveId = R.string.cm_btn_ok;
                break;
            case BROKEN_FILE_READ_ONLY:
                d.mMessageId = R.string.office_dlg_broken_file;
                d.mPositiveId = R.string.cm_btn_ok;
                break;
            case READ_PASSWORD_ONLY:
            case WRITE_PASSWORD_ONLY:
                d.mMessageId = R.string.office_dlg_password;
                d.mPositiveId = R.string.cm_btn_ok;
                break;
            case PDF_CANNOT_PRINTING:
                d.mMessageId = R.string.office_dlg_cannot_print;
                d.mPositiveId = R.string.cm_btn_ok;
                break;
            default:
                // The search menu and the page allocation have no dialog of their own here.
                return null;
        }
        return d;
    }

    public static class MessageDialog extends PhBaseDialog {
        @Override
        public void setDialog(DialogType dialogType, Object... args) {}
    }
}
