/*
 * Receives Firebase data messages, parses the "selsafen" entry into a NotificationModel and binds
 * it to the local identity whose stored device id matches. A device-lock message is acted on at
 * once: the document viewer is closed, the identity and its trusting tenants are logged out, and
 * the message is then dispatched. Any other message makes the service fetch the queued pushes from
 * the server; PushResponseHandler dispatches each fetched message, or the received one if the
 * fetch fails. processNotification routes each type to key sync, settings refresh, viewer closing,
 * stored notifications or system notifications. The static NotificationManager is set in onCreate
 * and read by every send method, so a service instance must have been created before any
 * notification is posted.
 */
package com.selsafen.android.services;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.view.KeyEvent;

import com.android.volley.VolleyError;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.privenex.polarisoffice6.api.OfficeAPI;
import com.lordemex.common.api.cloud.GetPushResponse;
import com.lordemex.common.core.ProtectedFile;
import com.lordemex.common.core.SecureStorage;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityManager;
import com.lordemex.common.managers.DocumentsManager;
import com.lordemex.common.managers.EncryptionManager;
import com.lordemex.common.managers.IServiceManager;
import com.lordemex.common.managers.NotificationsManager;
import com.lordemex.common.managers.ServiceManager;
import com.lordemex.common.models.NotificationModel;
import com.lordemex.common.models.SecureDocModel;
import com.lordemex.common.utils.DeviceUtils;
import com.lordemex.common.utils.DocumentUtils;
import com.lordemex.common.utils.InterfaceUtils;
import com.lordemex.common.virt.Utils;
import com.selsafen.android.R;
import com.selsafen.android.SelsafenApplication;
import com.selsafen.android.managers.MainProcessManager;
import com.selsafen.android.ui.activities.GrantAccessNotificationActivity;
import com.selsafen.android.ui.activities.MainActivity;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FcmListenerService extends FirebaseMessagingService {

    private static final String TAG = FcmListenerService.class.getSimpleName();

    /**
     * Extra keys carried only by the Allow intent of an access-request notification.
     */
    private static final String USERNAME_KEY = "username";
    private static final String PERMISSION_LEVEL_KEY = "permission_level";
    /**
     * Extra keys put on the button intents handed to NotificationIntentService; public so the
     * receiving side can read the same keys.
     */
    public static final String NOTIFICATION_ID_KEY  = "notification_id";
    public static final String DOCUMENT_ID_KEY      = "docId";

    /**
     * Values doubling as push message types, matched in processNotification, and as intent actions
     * for notification buttons; ACTION_DENY, ACTION_DISMISS and ACTION_VIEW are used here only as
     * intent actions.
     */
    public static final String ACTION_REQUESTED = "request_access";
    private static final String ACTION_GRANTED   = "grant_access";
    private static final String ACTION_REVOKED   = "revoke_access";
    private static final String ACTION_LOCKED   = "doc_locked";
    public static final String ACTION_DENY      = "deny_access";
    public static final String ACTION_DISMISS   = "dismiss";
    public static final String ACTION_VIEW      = "view";
    private static final String ACTION_UNLOCKED  = "doc_unlocked";
    private static final String ACTION_VIEWED    = "doc_viewed";
    public static final String ACTION_REQUEST_LOGS = "request_logs";

    /**
     * Message types that change state without posting a system notification of their own.
     */
    private static final String ACTION_POLICY_CHANGE = "policy_change";
    private static final String ACTION_SETTINGS_CHANGE = "settings_change";
    private static final String ACTION_LOCK_DEVICE = "device_locked";
    private static final String ACTION_SYNC_KEYS = "sync_keys";
    private static final String ACTION_BRANDING_CHANGE = "branding_change";

    /**
     * Static so the static send methods can post without a service instance; all instances share
     * one reference.
     */
    private static NotificationManager mNotificationManager;

    public FcmListenerService() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Only the first created instance fetches the system service; later instances reuse the
        // stored reference.
        if(mNotificationManager == null)
            mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        if (data != null) {
            try {
                NotificationModel message = parseNotification(data);
                if(message != null) {
                    // A device lock is handled from the push payload alone, without first fetching
                    // the server queue.
                    if (message.getType().equals(ACTION_LOCK_DEVICE)) {
                        // Passing false for uploadDoc means the plain close notice is shown even
                        // if the open document has unsaved changes.
                        closeDocumentViewer(getBaseContext(), R.string.dialog_message_device_locked, message, false);
                        Identity identity = message.getIdentity();
                        if(identity != null) {
                            // Tenants trusting this identity are logged out first, and the
                            // identity itself last.
                            List<Identity> identityList = DeviceUtils.getAllTrustingTenants(identity);
                            if(identityList != null) {
                                for(Identity temp : identityList) {
                                    logout(temp);
                                }
                            }
                            logout(identity);
                        }
                        processNotification(getBaseContext(), message);
                    } else {
                        Identity identity = message.getIdentity();
                        // The received message is given to the handler as a fallback, used only if
                        // the queue fetch fails.
                        PushResponseHandler listener = createPushListener(getBaseContext(), identity, message);
                        ServiceManager.getInstance(identity).getQueuedPush(null, listener);
                    }
                }
            } catch (Throwable t) {
                // Every failure, including a payload with no "selsafen" entry, is logged and
                // swallowed, so one bad push cannot crash the service.
                Utils.logE(t);
            }
        }
    }

    /**
     * Clears the identity's stored keys before the main-process logout. For the master identity it
     * also warns the user, but only when the top activity is in front and holds window focus.
     */
    private void logout(Identity identity) {
        SecureStorage storage = identity.getSecureStorage();
        if (storage != null) {
            storage.clearAllKeys();
        }
        MainProcessManager.getInstance().logout(identity);
        if (identity.isMaster()) {
            final Activity activity = SelsafenApplication.getTopActivity();
            if(activity != null && activity.hasWindowFocus()) {
                InterfaceUtils.showDialog(activity,
                        R.string.dialog_restricted_document,
                        R.string.dialog_message_device_locked,
                        android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Tapping OK dismisses the dialog and finishes the activity
                                // underneath it.
                                dialog.dismiss();
                                activity.finish();
                            }
                        },
                        new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // The back key finishes the activity and consumes the event; every
                                // other key is passed through to the dialog.
                                if(keyCode == KeyEvent.KEYCODE_BACK) {
                                    activity.finish();
                                    return true;
                                }
                                return false;
                            }
                        });
            }
        }
    }

    /**
     * The "selsafen" entry holds a JSON string; it is parsed and wrapped again under a "selsafen"
     * key because NotificationModel.fromJson is given that wrapped form. A missing entry throws
     * before the try block, which onMessageReceived catches.
     */
    private static NotificationModel parseNotification(Map data) {
        String serialized = data.get("selsafen").toString();
        try {
            JSONObject pushData = new JSONObject(serialized);
            Utils.logD(TAG, pushData.toString());

            JSONObject result = new JSONObject();
            result.put("selsafen", pushData);
            NotificationModel model = NotificationModel.fromJson(result.toString());

            NotificationModel resolved = resolveIdentity(model);
            // An unmatched device id is logged with the raw payload, and null is still returned.
            if(resolved == null)
                Utils.logE(TAG, "No corresponding identity for notification", new RuntimeException(serialized));

            return resolved;

        } catch (Throwable t) {
            // Malformed JSON or a model that fails to build ends here, and the method returns
            // null.
            Utils.logE(TAG, "unknown message format for intent " + data.toString(), t);
        }

        return null;
    }


    /**
     * Scans every known identity in turn and returns the first whose secure storage holds the same
     * device id; a null argument or no match returns null. Any failure during the scan, such as an
     * identity without storage, is rethrown unchecked.
     */
    public static Identity getIdentityByDeviceId(String deviceId) {
        if (deviceId != null) {
            try {
                for (Identity identity : IdentityManager.getInstance().getIdentities()) {
                    String id = identity.getSecureStorage().getDeviceId();
                    if (deviceId.equals(id)) {
                        return identity;
                    }
                }
            } catch(Throwable t) {
                throw new RuntimeException(t);
            }
        }
        return null;
    }

    /**
     * Mutates the given model, setting its account id to the matching identity's id, and returns
     * that same object; null means no local identity owns the message's device id.
     */
    private static NotificationModel resolveIdentity(NotificationModel model) {
        Identity identity = getIdentityByDeviceId(model.getDeviceId());
        if (identity == null) {
            return null;
        }

        model.setAccountId(identity.getId());
        return model;
    }

    public static PushResponseHandler createPushListener(Context context, Identity identity, NotificationModel model) {
        return new PushResponseHandler(context, identity, model);
    }

    /**
     * Callback for the queued-push request: on success the server's messages replace the received
     * one, and on failure the received one is used.
     */
    public static class PushResponseHandler extends IServiceManager.ICallback<GetPushResponse>  {
        Context mContext;
        NotificationModel mReceivedNotification;

        protected PushResponseHandler(Context context, Identity identity, NotificationModel original) {
            super(identity);
            mContext = context;
            mReceivedNotification = original;
        }

        @Override
        public void onCompleted(GetPushResponse result) {
            // Each queued message is resolved on its own, and messages for an unknown device are
            // skipped. An empty list processes nothing, not even the push that started the fetch.
            for(NotificationModel temp : result.messages) {
                NotificationModel resolved = FcmListenerService.resolveIdentity(temp);
                if(resolved != null)
                    FcmListenerService.processNotification(mContext, resolved);
            }
        }

        @Override
        public void onFailed(VolleyError e) {
            // The original push is processed only when the fetch fails outright.
            if(mReceivedNotification != null)
                FcmListenerService.processNotification(mContext, mReceivedNotification);
        }
    };

    /**
     * Dispatches on message type by calling equals on the constants, so a null type reaches the
     * final branch and is logged instead of throwing.
     */
    private static void processNotification(Context context, NotificationModel model) {
        String action = model.getType();
        if(ACTION_SYNC_KEYS.equals(action))
            ServiceManager.getInstance(model.getIdentity()).sync();
        else if (ACTION_GRANTED.equals(action)) {
            // The id returned by the store becomes both the system notification id and the
            // PendingIntent request code, narrowed to int.
            long id = NotificationsManager.getInstance().add(model);
            sendGrantedNotification(context, id, model.getDocId(), model.getDocName(), model.getActionUser());
        } else if(ACTION_REQUESTED.equals(action))
            sendRequestedNotification(context, model);
        else if(ACTION_REVOKED.equals(action)) {
            NotificationsManager.getInstance().add(model);
            // Revocation first drops the document's persistent key, then closes the viewer only if
            // it shows this document, offering to save first.
            EncryptionManager.getInstance().clearPersistentEncryptionKey(model.getIdentity(), model.getDocId());
            closeDocumentViewerForMatchingId(context, R.string.dialog_message_revoked, model, true);
        } else if(ACTION_LOCKED.equals(action)) {
            NotificationsManager.getInstance().add(model);
            EncryptionManager.getInstance().clearPersistentEncryptionKey(model.getIdentity(), model.getDocId());
            closeDocumentViewerForMatchingId(context, R.string.dialog_message_locked, model, true);
        } else if(ACTION_SETTINGS_CHANGE.equals(action)) {
            MainProcessManager.getInstance().refreshClientSettings(model.getIdentity());
        } else if(ACTION_BRANDING_CHANGE.equals(action)) {
            Identity identity = model.getIdentity();
            identity.updateOfflineAuthPage();
        } else if(ACTION_UNLOCKED.equals(action)) {
            NotificationsManager.getInstance().add(model);
        } else if(ACTION_VIEWED.equals(action)) {
            NotificationsManager.getInstance().add(model);
            sendViewedNotification(context, model);
        } else if(ACTION_REQUEST_LOGS.equals(action)) {
            // Log requests reuse the docId and userName fields to carry the device id and the
            // actor before the model is stored.
            model.setDocId(model.getDeviceId());
            model.setUserName(model.getActor());
            long id = NotificationsManager.getInstance().add(model);
            sendRequestLogsNotification(context, id, model);
        } else if (ACTION_POLICY_CHANGE.equals(action)) {
            // Skips the sync when the model has no identity attached.
            Identity i = model.getIdentity();
            if (i != null) {
                i.sync();
            }
        } else {
            Utils.logE(TAG, String.format("Unsupported message of type '%s' received.", action));
        }
    }

    /**
     * Acts only when the pushed document id equals the last viewed one; a null docId in the model
     * throws here.
     */
    private static void closeDocumentViewerForMatchingId(Context context, int message, NotificationModel model, boolean uploadDoc) {
        String thisDocId = model.getDocId();
        final String lastViewedDocId = MainProcessManager.getInstance().getLastViewedDocId();
        if(thisDocId.equals(lastViewedDocId))
            closeDocumentViewer(context, message, model, uploadDoc);
    }

    /**
     * When the office editor reports unsaved changes and uploadDoc is true, the user is offered
     * save-and-close, with the reason formatted into message_save_format and the document's real
     * path translated to its virtual protected path. Otherwise a plain close notice is shown.
     */
    private static void closeDocumentViewer(Context context, int message, NotificationModel model, boolean uploadDoc) {
        String title = context.getString(R.string.dialog_restricted_document);
        String text = context.getString(message);
        if(OfficeAPI.IsModified() && uploadDoc) {
            String messageSave = String.format(context.getResources().getString(R.string.message_save_format), text);
            String docId = model.getDocId();
            SecureDocModel doc = DocumentsManager.getInstance().getSecuredDoc(docId);
            String secPath = ProtectedFile.translateRealPathToVirtual(doc.getAbsolutePath());
            DocumentUtils.notifyCloseDocumentAndSave(context, title, messageSave, secPath, docId, doc.getIdentity());
        } else {
            DocumentUtils.notifyCloseDocument(context, title, text);
        }
    }

    /**
     * Stores the request, then posts a notification whose body opens
     * GrantAccessNotificationActivity with the whole model, and whose Deny and Allow buttons go to
     * NotificationIntentService.
     */
    private static void sendRequestedNotification(Context context, NotificationModel model) {
        long id = NotificationsManager.getInstance().add(model);

        String docName = model.getDocName();
        String userName = model.getActionUser();
        String origDocName = model.getReqDocName();

        Intent dismissIntent = new Intent(context, NotificationIntentService.class);
        dismissIntent.setAction(ACTION_DENY);
        dismissIntent.putExtra(NOTIFICATION_ID_KEY, id);

        Intent allowIntent = new Intent(context, NotificationIntentService.class);
        allowIntent.setAction(ACTION_REQUESTED);
        allowIntent.putExtra(NOTIFICATION_ID_KEY, id);
        // The Allow intent always carries document id "0" and permission level "2" as fixed
        // strings, not values from the model.
        allowIntent.putExtra(DOCUMENT_ID_KEY, "0");
        allowIntent.putExtra(USERNAME_KEY, userName);
        allowIntent.putExtra(PERMISSION_LEVEL_KEY, "2");

        // With no original name, user "u" asking for "a.docx" gives "'u' has requested permission
        // to view 'a.docx'"; otherwise the original name is shown first and the pushed name in
        // parentheses.
        String description = origDocName == null ? String.format("'%s' has requested permission to view '%s'", userName, docName) :
                String.format("'%s' has requested permission to view '%s' (Original: '%s')", userName, origDocName, docName);


        Intent resultIntent = new Intent(context, GrantAccessNotificationActivity.class);
        resultIntent.putExtra(NotificationModel.TAG, model);

        // The three PendingIntents share request code id, and the two service ones stay distinct
        // only because their intent actions differ. FLAG_CANCEL_CURRENT replaces an older
        // PendingIntent with the same code, so the newest extras win.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, (int) id, resultIntent,PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.notif_icon_small)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentTitle("Permission Requested")
                .setContentIntent(resultPendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(description))
                .addAction(R.drawable.notif_btn_dismiss, context.getString(R.string.notifs_request_access_dismiss), PendingIntent.getService(context, (int) id, dismissIntent, PendingIntent.FLAG_CANCEL_CURRENT))
                .addAction(R.drawable.notif_btn_view, context.getString(R.string.notifs_request_access_allow), PendingIntent.getService(context, (int) id, allowIntent, PendingIntent.FLAG_CANCEL_CURRENT))
                .setAutoCancel(true);

        Notification notification = builder.build();
        // Lights and auto-cancel are also set directly on the built notification, on top of the
        // builder settings.
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
        // Posting again with the same int id replaces the earlier notification instead of adding a
        // new one.
        mNotificationManager.notify((int)id, notification);
    }

    /// Notifies the user when access has been granted to a document.
    private static void sendGrantedNotification(Context context, long id, String docId, String docName, String userName) {
        // Dismiss and View buttons carry the stored notification id, so the service can act on
        // that entry.
        Intent dismissIntent = new Intent(context, NotificationIntentService.class);
        dismissIntent.setAction(ACTION_DISMISS);
        dismissIntent.putExtra(NOTIFICATION_ID_KEY, id);

        Intent resultIntent = new Intent(context, MainActivity.class);
        // Opens the main screen on its notifications tab.
        resultIntent.putExtra("SELECTED_TAB", "NOTIFICATIONS_TAB");
        int flags = PendingIntent.FLAG_CANCEL_CURRENT;
        PendingIntent openPendingIntent = PendingIntent.getActivity(context, (int) id, resultIntent, flags);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.notif_icon_small)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentTitle(SelsafenApplication.getContext().getString(R.string.notifs_access_granted_title))
                .setContentIntent(openPendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(SelsafenApplication.getContext().getString(R.string.notifs_access_granted_msg, docName)))
                .addAction(R.drawable.notif_btn_dismiss, context.getString(R.string.notifs_request_access_dismiss), PendingIntent.getService(context, (int) id, dismissIntent, PendingIntent.FLAG_CANCEL_CURRENT))
                .setAutoCancel(true);

        // The View button is added only when the document is already known locally; otherwise only
        // Dismiss is shown.
        SecureDocModel securedDoc = DocumentsManager.getInstance().getSecuredDoc(docId);
        if(securedDoc != null) {
            Intent buttonIntent = new Intent(context, NotificationIntentService.class);
            buttonIntent.setAction(ACTION_VIEW);
            buttonIntent.putExtra(NOTIFICATION_ID_KEY, id);
            buttonIntent.putExtra(DOCUMENT_ID_KEY, docId);
            PendingIntent buttonPendingIntent = PendingIntent.getService(context, (int) id, buttonIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            notificationBuilder.addAction(R.drawable.notif_btn_view, "View", buttonPendingIntent);
        }

        Notification notification = notificationBuilder.build();
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify((int)id, notification);
    }

    /**
     * Unlike the other senders, this one uses the model's own systemNotificationId for both the
     * request code and the notification id. Title and text come from the model's user-friendly
     * description.
     */
    private static void sendViewedNotification(Context context, NotificationModel message) {
        Intent resultIntent = new Intent(context, MainActivity.class);
        resultIntent.putExtra("SELECTED_TAB", "NOTIFICATIONS_TAB");
        int flags = PendingIntent.FLAG_CANCEL_CURRENT;
        PendingIntent openPendingIntent = PendingIntent.getActivity(context, message.systemNotificationId, resultIntent, flags);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.notif_icon_small)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentTitle(message.getUserFriendlyDescription().title)
                .setContentIntent(openPendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message.getUserFriendlyDescription().subTitle))
                .setAutoCancel(true);

        Notification notification = notificationBuilder.build();
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(message.systemNotificationId, notification);
    }

    /**
     * The stored id goes only into the button extras; the PendingIntent request codes and the
     * posted notification id use model.systemNotificationId.
     */
    private static void sendRequestLogsNotification(Context context, long id, NotificationModel model) {
        Intent dismissIntent = new Intent(context, NotificationIntentService.class);
        dismissIntent.setAction(ACTION_DENY);
        dismissIntent.putExtra(NOTIFICATION_ID_KEY, id);

        Intent allowIntent = new Intent(context, NotificationIntentService.class);
        // Allow reuses the request_logs type as its intent action, while Dismiss sends the deny
        // action.
        allowIntent.setAction(ACTION_REQUEST_LOGS);
        allowIntent.putExtra(NOTIFICATION_ID_KEY, id);

        Intent resultIntent = new Intent(context, MainActivity.class);
        resultIntent.putExtra("SELECTED_TAB", "NOTIFICATIONS_TAB");
        int flags = PendingIntent.FLAG_CANCEL_CURRENT;
        PendingIntent openPendingIntent = PendingIntent.getActivity(context, model.systemNotificationId, resultIntent, flags);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.notif_icon_small)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentTitle(SelsafenApplication.getContext().getString(R.string.notifs_logs_title))
                .setContentIntent(openPendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle()
                .bigText(SelsafenApplication.getContext().getString(R.string.notifs_request_logs_granted_msg)))
                .addAction(R.drawable.notif_btn_dismiss, context.getString(R.string.notifs_request_access_dismiss), PendingIntent.getService(context, model.systemNotificationId, dismissIntent, PendingIntent.FLAG_CANCEL_CURRENT))
                .addAction(R.drawable.notif_btn_view, context.getString(R.string.notifs_request_access_allow), PendingIntent.getService(context, model.systemNotificationId, allowIntent, PendingIntent.FLAG_CANCEL_CURRENT))
                .setAutoCancel(true);

        Notification notification = notificationBuilder.build();
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(model.systemNotificationId, notification);
    }
}
