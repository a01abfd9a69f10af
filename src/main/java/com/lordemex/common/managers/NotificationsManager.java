/*
 * Stores app notifications in the local database, gives the system notifications that show them
 * increasing ids, and tells registered listeners after each successful add or remove. One lazily
 * created instance owns a single DatabaseHelper and the listener list. The id counter lives in
 * SharedPreferences, so ids keep increasing across restarts. Removing a notification deletes its
 * row, cancels the system notification with the stored id, and then notifies listeners.
 */
package com.lordemex.common.managers;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lordemex.common.database.DatabaseHelper;
import com.lordemex.common.models.NotificationModel;
import com.lordemex.common.virt.Utils;

import java.util.ArrayList;
import java.util.List;

public class NotificationsManager {

    private static final String TAG = NotificationsManager.class.getSimpleName();
    public interface NotificationsManagerListener {
        void onNotificationsManagerChange();
    }

    private static NotificationsManager mInstance;

    private final DatabaseHelper mDatabaseHelper;

    private List<NotificationsManagerListener> mListeners;


    protected NotificationsManager() {
        mDatabaseHelper = new DatabaseHelper(ProcessManager.getContext());
        mListeners = new ArrayList<NotificationsManagerListener>();
    }

    public static NotificationsManager getInstance() {
        if (mInstance == null)
            mInstance = new NotificationsManager();
        return mInstance;
    }

    public List<NotificationModel> getAll() {
        return mDatabaseHelper.selectAllNotifications();
    }

    /**
     * Returns null when no row matches. When several rows match, it logs the duplicate and returns
     * the first.
     */
    public NotificationModel getNotification(String notificationDatabaseId) {
        List<NotificationModel> notifications = mDatabaseHelper.selectNotif(notificationDatabaseId);
        if (notifications == null || notifications.isEmpty())
            return null;
        if (notifications.size() > 1)
            Utils.logE(TAG, String.format("Multiple notifications found in database with id '%s'", notificationDatabaseId));
        return notifications.get(0);
    }

    /**
     * Reads the counter and stores the counter plus one, synchronously through commit. The first
     * call ever returns 0 and leaves 1 stored.
     */
    private static int generateNotificationId() {
        Context context = ProcessManager.getContext();
        SharedPreferences prefs = context.getSharedPreferences("notification_id", Context.MODE_PRIVATE);
        int nextId = prefs.getInt("nextNotificationId", 0);
        prefs.edit().putInt("nextNotificationId", nextId + 1).commit();
        return nextId;
    }

    public int add(NotificationModel notification) {
        // The id is taken before the insert, so a failed insert still uses up a counter value.
        notification.systemNotificationId = generateNotificationId();
        long result = mDatabaseHelper.insertNotification(notification);
        // A result of -1 or below counts as failure: databaseId stays unset and listeners are not
        // told.
        if (result > -1) {
            notification.databaseId = String.valueOf(result);
            Log.v(TAG, String.format("Notification of type '%s' saved for document '%s'", notification.getType(), notification.getDocName()));
            notifyListeners();
        }
        else
            Log.v(TAG, String.format("Failed to save notification of type '%s' for document '%s'", notification.getType(), notification.getDocName()));
        // Returns the system id whether or not the row was saved.
        return notification.systemNotificationId;
    }

    public void remove(NotificationModel notification) {
        int deleteCount = mDatabaseHelper.deleteNotification(notification.databaseId);
        // A count of 0 logs and returns before the system notification is cancelled or listeners
        // are told. A count above 1 logs and still goes on to cancel and notify.
        switch (deleteCount) {
            case 0:
                Utils.logE(TAG, String.format("Noficiation with Id '%s' not found when attempting to delete it from the database.", notification.databaseId));
                return;
            case 1:
                break;
            default:
                if (deleteCount > 1)
                    Utils.logE(TAG, String.format("Multiple noficiation with Id '%s' found when attempting to delete it from the database.", notification.databaseId));
        }
        removeNotificationUI(notification);
        notifyListeners();
    }

    private static void removeNotificationUI(NotificationModel notification) {
        Context context = ProcessManager.getContext();
        NotificationManager systemNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels by the id assigned in add, so this matches only notifications posted with that
        // id.
        systemNotificationManager.cancel(notification.systemNotificationId);
    }


    /**
     * Calls listeners in the order they were added, on the caller's thread.
     */
    public void notifyListeners() {
        for (NotificationsManagerListener l : mListeners) {
            l.onNotificationsManagerChange();
        }
    }

    public void addListener(NotificationsManagerListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(NotificationsManagerListener listener) {
        mListeners.remove(listener);
    }
}
