/*
 * Carries "close document" signals inside the app: notifyCloseDocumentAndSave broadcasts the
 * com.selsafen.action.close_doc action with title, message, save path, document id and optional
 * broker JSON. Two receivers turn that action and CLOSE_DOCUMENT into onCloseDocument calls.
 * DocumentEventListener is an Activity base that registers in onCreate and unregisters in
 * onDestroy, while DocumentEventListener2 wraps any Context and needs register before unregister.
 * Both register through registerNotExported. The deprecated dialog helpers show a dialog whose
 * button either backs out of the activity or runs a callback.
 */
package com.lordemex.common.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.lordemex.common.identity.Identity;
import com.lordemex.common.virt.Utils;

public class DocumentUtils {

    private static String TAG = DocumentUtils.class.getSimpleName();

    public static String CLOSE_DOCUMENT = "com.selsafen.android.CLOSE_DOCUMENT";

    /**
     * Resolves both resource ids to strings with the activity's resources and hands off to the
     * String overload.
     */
    public static void closeDocument(Activity activity, int titleId, int messageId) {
        String title = activity.getResources().getString(titleId);
        String message = activity.getResources().getString(messageId);

        closeDocument(activity, title, message);
    }

    /**
     * True when the activity's class is outside the apkName prefix or its name ends in
     * VideoActivity; false for any other class under the prefix.
     */
    private static boolean isInternalViewer(String apkName, Activity activity) {
        String className = activity.getClass().getName();

        if (!className.startsWith(apkName)) {
            return true;
        }

        if (className.endsWith("VideoActivity")) {
            return true;
        }

        return false;
    }

    public static void closeDocument(Activity activity, String title, String message) {

    }

    @Deprecated
    public static void showCloseDocument(final Activity activity, int titleId, int messageId) {
        String title = activity.getResources().getString(titleId);
        String message = activity.getResources().getString(messageId);

        showCloseDocument(activity, title, message);
    }

    @Deprecated
    public static void showCloseDocument(final Activity activity, String title, String message) {
        InterfaceUtils.showDialog(activity, title, message, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Posts to the activity's main looper so onBackPressed runs on the UI thread after
                // the click callback has returned.
                new Handler(activity.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        activity.onBackPressed();

                    }
                });
            }
        });
    }

    @Deprecated
    public static void showCloseDocument(final Activity activity, String title, String message, final Runnable runnable) {
        InterfaceUtils.showDialog(activity, title, message, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A null runnable throws here when the button is clicked.
                runnable.run();
            }
        });
    }

    /**
     * @param context
     * @param title,  title of notification
     * @param msg,    message details
     */
    public static void notifyCloseDocument(Context context, String title, String msg) {
        // Passes nulls for save path, document id and broker, so no broker extra is added.
        notifyCloseDocumentAndSave(context, title, msg, null, null, null);
    }

    public static void notifyCloseDocumentAndSave(Context context, String title, String msg, String savePath, String docId, Identity broker) {
        Intent i = new Intent("com.selsafen.action.close_doc");
        i.putExtra("EXTRA_TITLE", title);
        i.putExtra("EXTRA_MESSAGE", msg);
        i.putExtra("EXTRA_SAVE_PATH", savePath);
        i.putExtra("EXTRA_DOC_ID", docId);
        // The broker JSON goes under the Identity.TAG key only when a broker is given.
        if (broker != null) i.putExtra(Identity.TAG, broker.toJson());

        // Sent both locally and as a broadcast limited to this app's package
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);

        // setPackage limits the system-wide send to this app's own package, so receivers in other
        // apps do not get it.
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * Kept from other apps where the platform allows it (API 33 on); the app's own broadcasts
     * still arrive.
     */
    private static void registerNotExported(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public interface IDocumentEventListener {

        public void onCloseDocument(String title, String message);
    }

    public static abstract class DocumentEventListener extends Activity implements IDocumentEventListener {

        private BroadcastReceiver listener;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Registered in onCreate and removed in onDestroy, so the receiver lives for the
            // activity's whole lifetime.
            registerReceiver();
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            unregisterReceiver();
        }

        private void registerReceiver() {

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(CLOSE_DOCUMENT);
            intentFilter.addAction("com.selsafen.action.close_doc");

            listener = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    Utils.logD(TAG, "Intent received: " + intent.toString());

                    Bundle bundle = intent.getExtras();

                    // CLOSE_DOCUMENT supplies "title" and "message" extras; for the close_doc
                    // action no title is read, so a fixed "Access revoked" title is paired with
                    // EXTRA_MESSAGE.
                    if (intent.getAction().equals(CLOSE_DOCUMENT)) {
                        onCloseDocument(bundle.getString("title"), bundle.getString("message"));
                    } else if (intent.getAction().equals("com.selsafen.action.close_doc")) {
                        onCloseDocument("Access revoked", bundle.getString("EXTRA_MESSAGE"));
                    }
                }
            };

            registerNotExported(this, listener, intentFilter);
        }

        private void unregisterReceiver() {
            // Resolves to the one-argument Context unregisterReceiver, not to this private method,
            // because the argument selects that overload.
            unregisterReceiver(listener);

        }
    }

    /**
     * Non-Activity counterpart: the owner passes a context and a callback, calls register to start
     * listening and calls unregister on that same context to stop.
     */
    public static class DocumentEventListener2 {

        private IDocumentEventListener callback;
        private Context context;
        private BroadcastReceiver receiver;

        public DocumentEventListener2(Context context, IDocumentEventListener callback) {
            this.callback = callback;
            this.context = context;
        }

        public void register() {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(CLOSE_DOCUMENT);
            intentFilter.addAction("com.selsafen.action.close_doc");

            // Each register call replaces the stored receiver, so unregister only removes the most
            // recent one.
            this.receiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    Utils.logD(TAG, "Intent received: " + intent.toString());

                    Bundle bundle = intent.getExtras();

                    if (intent.getAction().equals(CLOSE_DOCUMENT)) {
                        callback.onCloseDocument(bundle.getString("title"), bundle.getString("message"));
                    } else if (intent.getAction().equals("com.selsafen.action.close_doc")) {
                        callback.onCloseDocument("Access revoked", bundle.getString("EXTRA_MESSAGE"));
                    }


                }

            };

            registerNotExported(context, receiver, intentFilter);
        }

        public void unregister() {
            // Needs an earlier register call, since the receiver is only set there.
            context.unregisterReceiver(receiver);
        }
    }
}
