/*
 * Builds and shows AlertDialogs from resource ids or strings, and formats file icons and sizes for
 * display. Most showDialog overloads resolve their string resources and forward to the
 * nine-argument String version. That version adds a dismissing positive handler when none is
 * given, adds a negative button only when there is text or a listener for it, and shows the dialog
 * before returning it. The ten-argument int version builds its own three-button dialog with
 * default labels and handlers. The icon and size helpers use the process-wide context from
 * ProcessManager.
 */
package com.lordemex.common.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;
import android.view.KeyEvent;

import com.lordemex.common.R;
import com.lordemex.common.managers.ProcessManager;

import java.text.DecimalFormat;

import org.apache.commons.io.FilenameUtils;

public class InterfaceUtils {
    /**
     * Binary units: 1024, 1048576 and 1073741824 fit in int. TeraByte is a long because 2^40 is
     * beyond int range.
     */
    private static final int KiloByte = (int) Math.pow(2, 10);
    private static final int MegaByte = (int) Math.pow(2, 20);
    private static final int GigaByte = (int) Math.pow(2, 30);
    private static final long TeraByte = (long) Math.pow(2, 40);

    /**
     * Shows a single OK button with no handler, so it only dismisses. The dialog is not cancelable
     * and has no key listener.
     */
    public static AlertDialog showDialog(
        final Context context, final int titleId, final String message) {
        AlertDialog dlg = null;
        final String title = context.getResources().getString(titleId);
        final String button = context.getResources().getString(android.R.string.ok);
        dlg = showDialog(context, title, message, button, null, null,
            null, false, null);
        return dlg;
    }

    public static AlertDialog showDialog(final Context context, final int titleId,
                                         final int messageId) {
        // The null handler means OK just dismisses.
        return showDialog(context, titleId, context.getResources().getString(messageId), null);
    }

    public static AlertDialog showDialog(final Context context, final int titleId,
                                         final int messageId, final OnClickListener ok) {
        return showDialog(context, titleId, context.getResources().getString(messageId), ok);
    }


    public static AlertDialog showDialog(final Context context, final String title, final String message) {
        // Shows an OK button that dismisses; the dialog is not cancelable.
        return showDialog(context, title, message, null);
    }

    public static AlertDialog showDialog(final Context context, final String title, final String message,
                                         final OnClickListener okButtonHandler) {
        // Uses the system OK label and no negative button. The dialog is not cancelable.
        return showDialog(context, title, message, context.getResources().getString(android.R.string.ok), null, okButtonHandler, null, false, null);
    }

    public static AlertDialog showDialog(final Context context, final String title, final String message,
                                         final OnClickListener okButtonHandler, final boolean isCancelable) {
        // Same as the overload above, but the caller chooses whether Back or an outside touch
        // cancels the dialog.
        return showDialog(context, title, message, context.getResources().getString(android.R.string.ok), null, okButtonHandler,
            null, isCancelable, null);
    }

    public static AlertDialog showDialog(final Context context, final String title, final String message,
                                         final OnClickListener okButtonHandler, final OnKeyListener keyListener) {
        // Cancelable, with the caller's key listener attached after the dialog is created.
        return showDialog(context, title, message, context.getResources().getString(android.R.string.ok), null, okButtonHandler,
            null, true, keyListener);
    }


    /**
     * Takes a title id and a ready message string. The dialog is not cancelable.
     */
    public static AlertDialog showDialog(
        final Context context, final int titleId, final String message,
        final OnClickListener ok) {
        AlertDialog dlg = null;
        final String title = context.getResources().getString(titleId);
        final String button = context.getResources().getString(android.R.string.ok);
        dlg = showDialog(context, title, message, button, null, ok,
            null, false, null);
        return dlg;
    }

    /**
     * Uses a custom positive label from a resource. The dialog is cancelable and takes an optional
     * key listener.
     */
    public static AlertDialog showDialog(
        final Context context, final int titleId, final int message, final int positiveButton,
        final OnClickListener okButtonListener, final OnKeyListener keyListener) {
        final String messageText = context.getResources().getString(message);
        final String positiveButtonText = context.getResources().getString(positiveButton);
        return showDialog(context, context.getResources().getString(titleId), messageText,
            positiveButtonText, null, okButtonListener,
            null, true, keyListener);
    }

    public static AlertDialog showDialog(
        final Context context, final int titleId, final int message,
        final int positiveButton, final int neutralButton,
        final OnClickListener okButtonListener) {

        // Resolves to the seven-argument yes/no overload. As a result, neutralButton's text
        // becomes the negative button, with a dismissing handler, and the dialog is cancelable.
        return showDialog(context, titleId, message, positiveButton,
            neutralButton, okButtonListener, null);
    }

    /**
     * Any button id of 0 or less is replaced by a system label: ok, no or cancel. Every null
     * listener is replaced by one that dismisses. So all three buttons always appear.
     */
    public static AlertDialog showDialog(
        final Context context, final int titleId, final int message,
        final int positiveButton, final int neutralButton,
        final int negativeButton, final OnClickListener okButtonListener,
        final OnClickListener neutralButtonListener,
        final OnClickListener noButtonListener,
        final OnKeyListener keyListener) {

        int positiveButtonInt = positiveButton;
        OnClickListener okButtonListenerLocal = okButtonListener;
        int neutralButtonInt = neutralButton;
        OnClickListener neutralButtonListenerLocal = neutralButtonListener;
        int negativeButtonInt = negativeButton;
        OnClickListener noButtonListenerLocal = noButtonListener;
        OnKeyListener keyListenerLocal = keyListener;

        if (positiveButton <= 0) positiveButtonInt = android.R.string.ok;
        if (okButtonListenerLocal == null) {
            okButtonListenerLocal = new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
        }

        if (neutralButton <= 0) neutralButtonInt = android.R.string.no;
        if (neutralButtonListenerLocal == null) {
            neutralButtonListenerLocal = new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
        }

        if (negativeButton <= 0) negativeButtonInt = android.R.string.cancel;
        if (noButtonListenerLocal == null) {
            noButtonListenerLocal = new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
        }

        if (keyListenerLocal == null) {
            // The default key listener dismisses on Back and consumes that key. Any other key
            // returns false so normal handling goes on.
            keyListenerLocal = new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        return true;
                    }
                    return false;
                }
            };
        }

        // Here titleId and message are passed to the builder as resource ids. Cancelability is
        // left at the builder default.
        AlertDialog dialog = new AlertDialog.Builder(context)
            .setTitle(titleId)
            .setMessage(message)
            .setPositiveButton(positiveButtonInt, okButtonListenerLocal)
            .setNeutralButton(neutralButtonInt, neutralButtonListenerLocal)
            .setNegativeButton(negativeButtonInt, noButtonListenerLocal)
            .setOnKeyListener(keyListenerLocal)
            .create();

        dialog.show();

        return dialog;
    }

    public static AlertDialog showDialog(final Context context, final int titleId, final int messageId,
                                         final int yesButton, final int noButton,
                                         final OnClickListener yes,
                                         final OnClickListener no) {
        // Resolves all four ids before forwarding. The dialog is cancelable and has no key
        // listener.
        final String message = context.getResources().getString(messageId);
        final String title = context.getResources().getString(titleId);
        final String yesButtonText = context.getResources().getString(yesButton);
        final String noButtTonText = context.getResources().getString(noButton);
        final AlertDialog dlg = showDialog(context,
            title,
            message,
            yesButtonText,
            noButtTonText,
            yes,
            no,
            true,
            null);
        return dlg;
    }

    public static AlertDialog showDialog(final Context context, final int titleId, final int messageId,
                                         final int yesButton, final int noButton,
                                         final OnClickListener yes,
                                         final OnClickListener no,
                                         final boolean isCanceable) {
        // Same as the overload above, but cancelability is chosen by the caller.
        final String message = context.getResources().getString(messageId);
        final String title = context.getResources().getString(titleId);
        final String yesButtonText = context.getResources().getString(yesButton);
        final String noButtTonText = context.getResources().getString(noButton);
        final AlertDialog dlg = showDialog(context,
            title,
            message,
            yesButtonText,
            noButtTonText,
            yes,
            no,
            isCanceable,
            null);
        return dlg;
    }

    public static AlertDialog showDialog(final Context context, final int titleId, final int messageId,
                                         final int yesButton, final int noButton,
                                         final OnClickListener yes,
                                         final OnClickListener no,
                                         final OnKeyListener keyListener) {
        // Cancelable, and the caller's key listener is passed through.
        final String message = context.getResources().getString(messageId);
        final String title = context.getResources().getString(titleId);
        final String yesButtonText = context.getResources().getString(yesButton);
        final String noButtTonText = context.getResources().getString(noButton);
        final AlertDialog dlg = showDialog(context,
            title,
            message,
            yesButtonText,
            noButtTonText,
            yes,
            no,
            true,
            keyListener);
        return dlg;
    }

    public static AlertDialog showDialog(
        final Context context,
        final String title, final String message,
        final String yesButton, final String noButton,
        final OnClickListener yes, final OnClickListener no,
        final boolean isCanceable, final OnKeyListener keyListener) {

        AlertDialog dialog = null;
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // Cancelability is set before the buttons are added. The dialog is shown at the end, so
        // the returned dialog is already visible.
        builder.setMessage(message).setCancelable(isCanceable);

        OnClickListener yesLocal = yes;
        if (yes == null) {
            yesLocal = new OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    d.dismiss();
                }
            };
        }

        builder.setPositiveButton(yesButton, yesLocal);

        OnClickListener noLocal = no;
        // A negative button is added when a no listener is given, or when no-button text exists.
        // With text but no listener, the button just dismisses.
        if (noLocal == null && noButton != null) {
            noLocal = new OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    d.dismiss();
                }
            };
        }

        if (noLocal != null) {
            builder.setNegativeButton(noButton, noLocal);
        }


        dialog = builder.create();

        // The key listener is set on the created dialog, and only if one was given.
        if (keyListener != null) {
            dialog.setOnKeyListener(keyListener);
        }

        dialog.show();

        return dialog;
    }

    /**
     * Appends the file extension, with its case kept, to "file_" and looks that name up as a
     * drawable in the app package. For example, "report.pdf" looks up file_pdf. getIdentifier
     * gives 0 when no such drawable exists, and then the default file icon is used.
     */
    public static int getIconResId(final String fileName) {
        final int defaultResId = R.drawable.file;
        final String prefix = "file_";
        final String pattern = prefix + "%s";
        final String iconName = String.format(pattern, FilenameUtils.getExtension(fileName));
        final String packageName = ProcessManager.getContext().getPackageName();
        int resourceIconId = ProcessManager.getContext().getResources().getIdentifier(iconName, "drawable", packageName);

        if (resourceIconId <= 0) {
            resourceIconId = defaultResId;
        }
        return resourceIconId;
    }

    /**
     * Sizes under 1024 are shown as plain bytes. Larger sizes are divided by the largest unit
     * below them and shown with one decimal, so 1536 gives "1.5" kilobytes and 5242880 gives "5.0"
     * megabytes. DecimalFormat uses the default locale, so the decimal separator may differ. At
     * 2^40 or more, no branch applies and the empty string is returned.
     */
    public static String getUserFreindlySize(long size) {
        String userSize = "";

        if (size < KiloByte) {
            userSize = ProcessManager.getContext().getString(R.string.format_bytes, String.valueOf(size));
        } else {
            final DecimalFormat decimalFormat = new DecimalFormat("0.0");

            if (size < MegaByte) {
                float realSize = ((float) size / KiloByte);
                userSize = ProcessManager.getContext().getString(R.string.format_kilobytes, decimalFormat.format(realSize));
            } else if (size < GigaByte) {
                float realSize = ((float) size / MegaByte);
                userSize = ProcessManager.getContext().getString(R.string.format_megabytes, decimalFormat.format(realSize));
            } else if (size < TeraByte) {
                float realSize = ((float) size / GigaByte);
                userSize = ProcessManager.getContext().getString(R.string.format_gigabytes, decimalFormat.format(realSize));
            }
        }

        return userSize;
    }

}
