/*
 * Base activity that hands its lifecycle callbacks, error parsing and backend lookup to a helper
 * made once in the constructor, with the helper's type fixed by each subclass. When the activity
 * is destroyed it tears down the helper, then cancels pending network requests, queued main-thread
 * callbacks and async tasks, in that order. Subclasses pass network errors to onNetworkError: an
 * SSL handshake failure, or an auth failure whose JSON body has code DEVICE_LOCKED, shows a dialog
 * that closes the activity. The share methods build send intents holding provider URIs for local
 * files and pass them to TargetIntentDialogFragment, or to the system chooser below Jelly Bean.
 */
package com.selsafen.android.ui.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.lordemex.common.api.common.ErrorResponse;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.interfaces.ICommonActivityMethods;
import com.lordemex.common.interfaces.INetworkCancellable;
import com.lordemex.common.interfaces.ISessionTimeoutSink;
import com.lordemex.common.interfaces.IVeraActivity;
import com.lordemex.common.managers.EventsManager;
import com.lordemex.common.managers.IServiceManager;
import com.lordemex.common.managers.ServiceManager;
import com.lordemex.common.models.EventModel;
import com.lordemex.common.models.Grantable;
import com.lordemex.common.models.SecureDocModel;
import com.lordemex.common.utils.InterfaceUtils;
import com.lordemex.common.virt.Utils;
import com.selsafen.android.R;
import com.selsafen.android.providers.LocalFilesProvider;
import com.selsafen.android.ui.fragments.TargetIntentDialogFragment;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper_T lets each subclass get back its own helper type from getActivityHelper without casting.
 */
public abstract class VeraActivity<Helper_T extends ActivityHelper> extends AppCompatActivity
        implements IVeraActivity, ICommonActivityMethods<Helper_T>, INetworkCancellable {
    /**
     * Set in the constructor, so it is ready before onCreate and every lifecycle forward can use
     * it without a null check. createActivityHelper runs before subclass field initializers, so an
     * override must not depend on subclass fields.
     */
    private final Helper_T activityHelper;
    /**
     * Created lazily and cleared on destroy; reads and writes go only through the synchronized
     * getHandler and cancelHandler.
     */
    private Handler mHandler;

    public VeraActivity() {
        activityHelper = createActivityHelper();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate so the helper sees a created activity.
        activityHelper.create();

        ActionBar toolbar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, and then the tint
        // step is skipped.
        if (toolbar != null)
            toolbar.setBackgroundDrawable(new ColorDrawable(getColor(R.color.vera_actionbar_blue)));

    }

    @Override
    protected void onResume() {
        super.onResume();
        activityHelper.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityHelper.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityHelper.destroy();
        // Cancellation comes after the helper is destroyed; removing the queued handler work stops
        // posted runnables from touching a destroyed activity, and cancelAsyncTasks is the hook
        // subclasses override.
        cancelRequests();
        cancelHandler();
        cancelAsyncTasks();
    }

    protected Helper_T getActivityHelper() {
        return activityHelper;
    }

    @Override
    public ErrorResponse getErrorResponse(final VolleyError error) {
        return activityHelper.getErrorResponse(error);
    }

    @Override
    public IServiceManager getBackend(final Identity identity) {
        return activityHelper.getBackend(identity);
    }

    /*
     * Cancel pending network requests
     * @return boolean if it could be canceled
     */
    public boolean cancelRequests() {
        // Cancels requests tagged with this activity in every backend; the return value is always
        // true.
        ServiceManager.cancelPendingRequestsForAll(this);
        return true;
    }

    /*
     * Cancel pending network requests
     * @return boolean if it could be canceled
     */
    public boolean cancelRequests(final Identity identity) {
        // Only the backend for this identity is touched; requests for other identities keep
        // running.
        IServiceManager sm = getBackend(identity);
        sm.cancelPendingRequests(this);
        return true;
    }

    /**
     * Bound to the main looper, so posted work runs on the UI thread whatever thread calls this;
     * synchronized so concurrent first calls share one instance.
     */
    protected synchronized Handler getHandler() {
        if (mHandler == null)
            mHandler = new Handler(Looper.getMainLooper());
        return mHandler;
    }

    protected synchronized void cancelHandler() {
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    /**
     * Logs every activity launch for debugging.
     */
    @Override
    public void startActivity(Intent intent) {
        logStartActivity(intent);
        super.startActivity(intent);
    }

    /**
     * Logs every activity launch for debugging.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void startActivity(Intent intent, Bundle options) {
        logStartActivity(intent);
        super.startActivity(intent, options);
    }

    private void logStartActivity(Intent intent) {
        // Output reads like "SomeActivity sending Intent { ... }", using the runtime subclass
        // name.
        Utils.logD("Activity launch", String.format("%s sending %s",
                this.getClass().getSimpleName(), intent.toString()));
    }


    /**
     * Returns true when it has shown a dialog for the error, false when the caller must handle it;
     * a null error returns false.
     */
    protected boolean onNetworkError(Identity identity, Throwable error) {
        if (error != null) {
            // If the device is locked, the server answers with the error code DEVICE_LOCKED
            if (error.getCause() instanceof SSLHandshakeException) {
                displaySslError(identity);
                return true;
            } else if (error instanceof AuthFailureError) {
                String errorCode = getErrorCode(error);
                // Example: a body of {"code":"device_locked"} still matches, since the comparison
                // ignores case; a missing or unparsable code gives null and falls through to
                // false.
                if ("DEVICE_LOCKED".equalsIgnoreCase(errorCode)) {
                    displayLockedDevice(identity);
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Only called after the AuthFailureError check, which the cast relies on; decodes the response
     * bytes as UTF-8 and reads the "code" field.
     */
    private String getErrorCode(Throwable error) {
        if (error == null) {
            return null;
        }
        try {
            String param = "code";
            String responseBody = new String(((AuthFailureError) error).networkResponse.data, "utf-8");
            JSONObject jsonResp = new JSONObject(responseBody);
            // getString throws JSONException when the key is missing, so a body without "code"
            // yields null rather than an empty string.
            return jsonResp.getString(param);
        } catch (JSONException | UnsupportedEncodingException e) {
            return null;
        }
    }

    private void displayLockedDevice(final Identity identity) {
        // The message is filled with the identity's FQDN; pressing the button finishes the
        // activity, since the device cannot be used.
        InterfaceUtils.showDialog(this, getString(R.string.locked_title),
                String.format(getString(R.string.locked_msg), identity.getFqdn()),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        VeraActivity.this.finish();
                    }
                });
    }

    private void displaySslError(final Identity identity) {
        // Same flow as the locked dialog: the FQDN goes into the message and the button finishes
        // the activity.
        InterfaceUtils.showDialog(this, getString(R.string.sslerror_title),
                String.format(getString(R.string.sslerror_msg), identity.getFqdn()),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        VeraActivity.this.finish();
                    }
                });
    }

    protected void sendEvent(final Identity identity, final EventModel event) {
        // Events are queued in the EventsManager instance for that identity, so each identity
        // keeps its own event list.
        EventsManager.getInstance(identity).addEvent(event);
    }

    /**
     * Shows the progress spinner of this activity.
     */
    protected void showSpinner() {
        VeraActivity.showSpinner(this);
    }

    /**
     * Hides the progress spinner of this activity.
     */
    protected void removeSpinner() {
        VeraActivity.removeSpinner(this);
    }

    /**
     * Inner, not static, so it can start the login screen from the enclosing activity; a renewed
     * session needs no action.
     */
    protected class SessionTimeoutHandler implements ISessionTimeoutSink {

        @Override
        public void onSessionTimeout(final Identity identity) {
            // Sends the user to login for the timed-out identity; the null third argument is
            // passed through unchanged.
            startActivity(ActivityHelper.requireLogin(VeraActivity.this, identity, null));
        }

        @Override
        public void onSessionRenew(final Identity identity) {
        }

    }

    // BEGIN STATIC CONVENIENCE METHODS

    /**
     * Shows the progress spinner of the given activity.
     *
     * @param a the activity holding the spinner
     */
    public static void showSpinner(final Activity a) {
        // The layout must contain a ProgressBar with id progressView; otherwise findViewById
        // returns null and the call throws.
        final ProgressBar spinner = (ProgressBar) a.findViewById(R.id.progressView);
        spinner.setVisibility(View.VISIBLE);

    }

    /**
     * Hides the progress spinner of the given activity.
     *
     * @param a the activity holding the spinner
     */
    public static void removeSpinner(final Activity a) {
        final ProgressBar spinner = (ProgressBar) a.findViewById(R.id.progressView);
        spinner.setVisibility(View.GONE);

    }


    /*****************************************************
     * Share Intent Support
     ******************************************************/

    public void sendShareIntent(List<SecureDocModel> files) {
        // An empty list still puts an empty EXTRA_EMAIL array on the intent.
        sendShareIntent(files, new ArrayList<Grantable>());
    }

    public void sendShareIntent(SecureDocModel file) {
        sendShareIntent(file, new ArrayList<Grantable>());
    }

    /*
     * Multiple File Sharing
     */
    public void sendShareIntent(List<SecureDocModel> files, List<Grantable> emails) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("text/html");

        // Prefill the email.
        if (emails != null) {
            String[] emailAddresses = new String[emails.size()];
            for (int i = 0; i < emails.size(); i++) {
                Grantable g = emails.get(i);
                if (!g.getResourceName().contains("*@")) {
                    emailAddresses[i] = g.getResourceName();
                }

            }
            intent.putExtra(Intent.EXTRA_EMAIL, emailAddresses);
        }

        ArrayList<android.net.Uri> uris = new ArrayList<android.net.Uri>();
        for (SecureDocModel file : files) {
            android.net.Uri fileUri = LocalFilesProvider.getUriForFile(this,
                    file.getAbsoluteFile());
            // Read permission on each URI goes to every activity that can handle the intent before
            // the URI is added.
            LocalFilesProvider.grantPermissionsAllReceivers(this, intent, fileUri);
            uris.add(fileUri);
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Below Jelly Bean the system chooser is used; otherwise the custom dialog lets the user
        // pick and closes this activity afterwards.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            startActivity(Intent.createChooser(intent, "Share"));
        } else {
            showShareActivities(intent);
        }
    }

    /*
     * Single File Sharing
     */
    public void sendShareIntent(SecureDocModel file, List<Grantable> emails) {
        // Unlike the multiple-file overload, emails is used without a null check, so callers pass
        // at least an empty list.
        android.net.Uri fileUri = LocalFilesProvider.getUriForFile(this,
                file.getAbsoluteFile());

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/html");
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);

        // Prefill the email.
        String[] emailAddresses = new String[emails.size()];
        for (int i = 0; i < emails.size(); i++) {
            Grantable g = emails.get(i);
            if (!g.getResourceName().contains("*@")) {
                emailAddresses[i] = g.getResourceName();
            }
        }

        intent.putExtra(Intent.EXTRA_EMAIL, emailAddresses);
        // Subject is the file name plus ".html", for example "report" becomes "report.html".
        intent.putExtra(Intent.EXTRA_SUBJECT, file.getName() + ".html");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Permissions are granted after the intent is fully built, so the receivers found match
        // its final action and type.
        LocalFilesProvider.grantPermissionsAllReceivers(this, intent, fileUri);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            startActivity(Intent.createChooser(intent, "Share"));
        } else {
            showShareActivities(intent);
        }
    }

    /**
     * Shows a dialog asking the user which application should handle the given intent,
     * starts the selected activity and then finishes the current activity, unless it is
     * the MainActivity.
     *
     * @param targetIntents the intent to share
     */
    private void showShareActivities(Intent targetIntents) {
        // A Handler with no looper argument binds to the calling thread, so this must run on a
        // looper thread, normally the UI thread, where the result is then delivered.
        Handler targetIntentHandler = new Handler();
        ResultReceiver targetIntentResultReceiver =
                new ResultReceiver(targetIntentHandler) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        // Only RESULT_OK with a non-null "intent" parcelable launches anything;
                        // any other result still reaches the finish step below.
                        if (resultCode == Activity.RESULT_OK) {
                            Intent newRequestedIntent = resultData.getParcelable("intent");
                            if (newRequestedIntent != null) {
                                startActivity(newRequestedIntent);
                            }
                        }
                        // If this is a MainActivity, then do not
                        // close it.
                        if (VeraActivity.this instanceof MainActivity)
                            return;
                        VeraActivity.this.finish();
                    }
                };

        // Uses the framework FragmentManager, not the support one, and the tag "Share".
        TargetIntentDialogFragment.newInstance(
                targetIntentResultReceiver,
                targetIntents).show(getFragmentManager(), "Share");
    }

    /**
     * Default hook with no tasks to cancel; onDestroy calls it last, and subclasses override it.
     */
    protected boolean cancelAsyncTasks() {
        return true;
    }
}
