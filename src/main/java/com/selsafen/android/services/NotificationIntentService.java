/*
 * Handles the intents fired from this app's notification actions on the IntentService worker
 * thread. It dispatches on the action string. Every known action cancels the notification whose id
 * is in the "notification_id" extra. Some actions also start an activity in a new task and close
 * the notification shade with an ACTION_CLOSE_SYSTEM_DIALOGS broadcast. The "request_logs" action
 * calls sendLogs. sendLogs dumps logcat to a file, protects it with ProtectedLogs, exposes it
 * through LocalFilesProvider and opens a mail chooser. mNotificationManager is set in onCreate,
 * which the service framework runs before any onHandleIntent call.
 */
package com.selsafen.android.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.lordemex.common.core.ProtectedLogs;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentitySettings;
import com.lordemex.common.managers.DocumentsManager;
import com.lordemex.common.managers.NotificationsManager;
import com.lordemex.common.models.NotificationModel;
import com.lordemex.common.models.SecureDocModel;
import com.lordemex.common.utils.DataUtils;
import com.lordemex.common.utils.DeviceUtils;
import com.lordemex.common.virt.Utils;
import com.selsafen.android.providers.LocalFilesProvider;
import com.selsafen.android.ui.activities.DecryptInPlaceActivity;
import com.selsafen.android.ui.activities.GrantAccessNotificationActivity;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;

public class NotificationIntentService extends IntentService
{
    /**
     * Serves both as the worker thread name passed to the superclass and as the log tag.
     */
    private static final String TAG = NotificationIntentService.class.getSimpleName();
    /**
     * Obtained once in onCreate and used by every known action branch of onHandleIntent to cancel
     * the tapped notification.
     */
    private NotificationManager mNotificationManager;

    public NotificationIntentService()
    {
        // used to name the worker thread, important only for debugging.
        super(TAG);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Obtain the NotificationManager
        if (mNotificationManager == null) mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Logs the extras as JSON. If DataUtils.extrasToJSON throws JSONException, it logs the
     * intent's toString instead, so a logging failure never stops the action from being handled.
     */
    private static void logIntent (Intent intent, Bundle extras)
    {
        try
        {
            Utils.logD (TAG, "received new intent: " + DataUtils.extrasToJSON (extras));
        } catch (JSONException e)
        {
            Utils.logE (TAG, "Unable to log intent: " + intent.toString(), e);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        String action = intent.getAction();
        long notificationId;
        String docId;
        NotificationModel model;
        Intent i;

        // Each known branch reads the notification id, and for "view" the docId, from these
        // extras.
        Bundle extras = intent.getExtras();

        logIntent(intent, extras);

        // Handle View Notification
        if ("view".equals(action))
        {
            // Dismisses the notification shade before the document activity is launched.
            // closeNotificationBar below sends the same broadcast again after the cancel.
            sendBroadcast (new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            docId = extras.getString("docId", null);

            // Looks up the secured document by the docId extra and passes it to
            // DecryptInPlaceActivity under the extra key below.
            SecureDocModel secureDocModel = DocumentsManager.getInstance().getSecuredDoc (docId);
            i = new Intent(this, DecryptInPlaceActivity.class);
            i.putExtra("com.selsafen.android.extra.EXTRA_SELECTED_DOC", secureDocModel);
            // A Service context has no task of its own, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);

            // Cancel notification.
            notificationId = extras.getLong ("notification_id");
            // The id travels as a long but NotificationManager takes an int, so the cast keeps
            // only the low 32 bits; for example, 4294967297L becomes 1.
            mNotificationManager.cancel((int) notificationId);
            closeNotificationBar();

        }
        // Handle Request access Notification
        else if ("request_access".equals(action))
        {
            notificationId = extras.getLong("notification_id");
            // NotificationsManager is keyed by the id's decimal string, so id 42 looks up "42".
            model = NotificationsManager.getInstance().getNotification(String.format("%d", notificationId));

            // Cancel notification.
            mNotificationManager.cancel((int) notificationId);
            i = new Intent(this, GrantAccessNotificationActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra(NotificationModel.TAG, model);
            startActivity(i);
            closeNotificationBar();
        }
        else if ("request_logs".equals(action))
        {
            closeNotificationBar();
            notificationId = extras.getLong("notification_id");
            model = NotificationsManager.getInstance().getNotification(String.format("%d", notificationId));
            // The notification's document id is passed as the device ID that sendLogs uses to find
            // the identity.
            sendLogs(NotificationIntentService.this, model.getDocId());

            // Cancel notification.
            mNotificationManager.cancel((int) notificationId);
        }
        else if ("dismiss".equals(action))
        {
            notificationId = extras.getLong("notification_id");
            // Cancel notification.
            mNotificationManager.cancel((int) notificationId);
        }
        else if("deny_access".equals(action))
        {
            notificationId = extras.getLong ("notification_id");
            mNotificationManager.cancel((int) notificationId);
            closeNotificationBar();
        }
        else
        {
            // An unrecognised action is only logged, and no notification is cancelled.
            Utils.logE (TAG, "Unknown intent: " + intent.toString());
        }
    }

    public void closeNotificationBar()
    {
        sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /**
     * Static so it can run with any Context. It returns without showing anything if no identity
     * matches deviceID or if protecting the log yields an empty path.
     */
    public static void sendLogs(Context context, String deviceID)
    {
        Identity identity = FcmListenerService.getIdentityByDeviceId(deviceID);

        if (identity == null)
        {
            Utils.logE(TAG, "Unable to get identity for this device ID: " + deviceID);
            return;
        }

        IdentitySettings settings = identity.getSettings();
        // Stays null when the package lookup fails, so the mail body then reads "Build : null".
        String version = null;
        try
        {
            String packageName = context.getPackageName();
            version = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Utils.logE (e);
        }
        String device = DeviceUtils.getDeviceName();

        StringBuffer b = new StringBuffer()
                .append("Logs From \n")
                .append("User : " + identity.getSettings().getUserId() + '\n')
                .append("Build : " + version + '\n')
                .append("Device : " + device);

        // Mails the identity's feedback address. Uri.encode percent-encodes the subject and the
        // multi-line body so that spaces and newlines survive in the query.
        Uri uri = Uri.parse("mailto:" + settings.getFeedbackEmail() + "?"
                + "subject=" + Uri.encode("Android: Admin Requested Logs") + "&"
                + "body=" + Uri.encode(b.toString()));

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);
        File logsDir = new File(context.getFilesDir(), "logs");
        File logFile = new File(logsDir + File.separator + "vera.log");
        // Creates the logs directory if it is absent, so createNewFile below has a parent to write
        // into.
        logFile.getParentFile().mkdirs();
        try
        {
            // Deleting and then recreating the file makes logcat write into an empty file rather
            // than one left from an earlier run.
            logFile.delete();
            logFile.createNewFile();
            // -d dumps the current log buffer and exits, -v threadtime sets the line format and -f
            // names the output file.
            String command = "logcat -d -v threadtime -f" + logFile.getAbsolutePath();
            Process process = Runtime.getRuntime().exec(command);
            try
            {
                // Blocks until the dump finishes so that the file is complete before it is
                // protected. The finally block releases the process even if the wait is
                // interrupted.
                process.waitFor();
            }
            finally
            {
                process.destroy();
            }
        }
        catch(IOException exception)
        {
            // I/O and interrupt errors are only logged, and the protection step below still runs
            // on whatever the file holds.
            Utils.logE(exception);
        }
        catch(InterruptedException interruptedException)
        {
            Utils.logE(interruptedException);
        }

        ProtectedLogs protect = new ProtectedLogs();
        // Takes the plain log path and a target path in the same directory and returns the
        // resulting path; an empty string is treated as failure.
        String protectedLogPath = protect.protectLogs(logFile.toString(), logsDir + File.separator + "vera.enc");
        if (protectedLogPath.isEmpty())
        {
            Utils.logE(TAG, "Unable to protect the log file");
            return;
        }

        // Turns the protected file into a content URI and grants access to it for every app that
        // can receive emailIntent.
        Uri logUri = LocalFilesProvider.getUriForFile(context, new File(protectedLogPath));
        LocalFilesProvider.grantPermissionsAllReceivers (context, emailIntent, logUri);

        // Add log path
        emailIntent.putExtra(Intent.EXTRA_STREAM, logUri);
        // Lets the mail app chosen from the chooser read the attached stream.
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Set new task flag
        Intent chooser = Intent.createChooser(emailIntent, (CharSequence) "Sending Vera feedback...");
        // The context may be the notification service rather than an activity, so the chooser must
        // start in a new task.
        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
