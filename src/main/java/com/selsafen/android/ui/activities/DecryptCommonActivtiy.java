/*
 * Controls access to an encrypted document and decides whether it may be decrypted. processIntent
 * hands the incoming data URI to the subclass's parseMetadata. The key callbacks store the
 * server's policies and key, then route through promptDecryptIfNeeded, which either calls
 * decryptDoc directly or first checks authentication on the server or through LoginActivity. When
 * the server cannot be reached, checkAccessOffline falls back to the stored policies and key and
 * applies the time bomb check. mIdentity, mPolicies, offline and mRegIntent are shared by all of
 * these steps. Network errors go through handleNetworkError, which turns server error codes into
 * dialogs, access requests or a logout.
 */
package com.selsafen.android.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.os.ResultReceiver;
import android.util.Base64;
import android.view.KeyEvent;

import com.android.volley.VolleyError;
import com.lordemex.common.api.cloud.CheckRequireAuthResponse;
import com.lordemex.common.api.cloud.GetDocAccessResponse;
import com.lordemex.common.api.cloud.RequestAccessResponse;
import com.lordemex.common.api.common.ErrorResponse;
import com.lordemex.common.api.keyservice.GetKeyResponse;
import com.lordemex.common.core.SecureStorage;
import com.lordemex.common.core.ShimUtils;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityManager;
import com.lordemex.common.interfaces.INetworkCancellable;
import com.lordemex.common.interfaces.ISessionTimeoutSink;
import com.lordemex.common.managers.EncryptionManager;
import com.lordemex.common.managers.IServiceManager;
import com.lordemex.common.managers.PolicyManager;
import com.lordemex.common.managers.ServiceManager;
import com.lordemex.common.models.EventModel;
import com.lordemex.common.models.PolicyModel;
import com.lordemex.common.utils.DataUtils;
import com.lordemex.common.utils.DeviceUtils;
import com.lordemex.common.utils.DocumentUtils;
import com.lordemex.common.utils.InterfaceUtils;
import com.lordemex.common.utils.TamperUtils;
import com.lordemex.common.virt.Utils;
import com.selsafen.android.R;
import com.selsafen.android.SelsafenApplication;
import com.selsafen.android.managers.MainProcessManager;
import com.selsafen.android.ui.listeners.UserAuthenticatedListener;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Abstract base for the decrypting activities. Subclasses supply metadata parsing, decryption,
 * access requests, timers and the handling of registration results, while this class holds the
 * access decisions.
 */
public abstract class DecryptCommonActivtiy extends BaseActivity<ThirdPartyAppActivityHelper> implements DocumentUtils.IDocumentEventListener, INetworkCancellable {
    public static final String EVENT_NO_OP_RECEIVED = "no_op_received";
    public static final String ACTION_NO_OP = "no_op";

    public static final String TAG = DecryptCommonActivtiy.class.getCanonicalName();

    /**
     * Identity whose secure storage, policies and keys every check uses. The checks dereference it
     * without null tests, so it must be set before any of them runs.
     */
    protected Identity mIdentity;

    /**
     * Policies of the current document. processKeyResponse replaces them with the server's copy,
     * and checkAccessOffline reloads them from PolicyManager. A null value means no stored
     * policies, and offline access is then refused.
     */
    protected PolicyModel mPolicies;

    /**
     * Read by checkDocAccess to choose between the local password path and a server call.
     * checkAccessOffline sets it to true before deciding.
     */
    protected boolean offline = true;

    /**
     * Runnable returned by setTimeoutTimer when offlineExpiredCheck schedules the end of the
     * offline access window.
     */
    protected Runnable mOfflineTimeoutRunnable;

    /**
     * Non-null only while a registration started by showRegistration is waiting for its result.
     * onNewIntent uses it to bring that registration screen forward again.
     */
    protected Intent mRegIntent;

    protected boolean isRegistrationPending() {
        return mRegIntent != null;
    }

    /**
     * The intent is kept in mRegIntent so a later onNewIntent can replay it. The receiver is built
     * with isRegistration true, so a failed result deletes the identity.
     */
    protected void showRegistration(Identity identity, UserAuthenticatedListener onAuthenticatedListener) {
        Utils.logV(TAG, String.format("showRegistration(%s)", identity.toString()));
        mRegIntent = RegistrationActivity.createRegistrationIntent(this, identity, false, new RegistrationReceiver(onAuthenticatedListener, true));
        startActivity(mRegIntent);
    }

    /**
     * Gets the outcome from RegistrationActivity. With a null Handler, ResultReceiver calls
     * onReceiveResult on whichever thread sends the result, not necessarily the UI thread.
     */
    public class RegistrationReceiver extends ResultReceiver {
        UserAuthenticatedListener onAuthenticatedListener;
        boolean isRegistration;

        public RegistrationReceiver(UserAuthenticatedListener onAuthenticatedListener, boolean isRegistration) {
            super(null);
            this.onAuthenticatedListener = onAuthenticatedListener;
            this.isRegistration = isRegistration;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);

            // Cleared before branching, so a later onNewIntent never restarts a registration that
            // has already finished, whatever its outcome.
            mRegIntent = null;

            if (resultCode == RESULT_OK) {
                // The listener given when the flow started is passed on, so the subclass can
                // resume the action that needed authentication.
                registrationSuccess(resultData, onAuthenticatedListener);
            } else {
                // Delete identity if this is a registration and failed.
                if (isRegistration) {
                    IdentityManager.getInstance().deleteIdentity(mIdentity);
                }

                registrationFailure();
            }
        }
    }

    /**
     * Subclass hooks called from RegistrationReceiver after the pending registration has been
     * cleared.
     */
    public abstract void registrationSuccess(Bundle args, UserAuthenticatedListener onAuthenticatedListener);
    public abstract void registrationFailure();

    /**
     * Android calls this two-argument overload only for activities declared with persistableMode
     * persistAcrossReboots. The values reset here equal the field defaults either way.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);

        mRegIntent = null;
        mPolicies = null;
        mIdentity = null;
        offline = true;
    }

    /**
     * Incoming intents are not stored with setIntent, so getIntent() keeps returning the intent
     * that started the activity. Only a pending registration reacts; any other new intent is
     * logged and dropped.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Utils.logV(TAG, String.format("onNewIntent(%s)", intent));

        // Repeat flow if it came in while we're waiting on registration.
        if (isRegistrationPending()) {
            Utils.logV(TAG, "Registration is Pending");
            // setFlags replaces every flag already on the stored intent with REORDER_TO_FRONT. The
            // existing registration screen is then reordered to the front instead of a new one
            // being started.
            mRegIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(mRegIntent);
        } else {
            Utils.logW(TAG, "Unhandled Intent");
        }
    }

    /**
     * Returns true when the intent carried a data URI and parsing was started. Returns false when
     * there was nothing to open.
     */
    protected boolean processIntent() {
        Intent intent = getIntent();
        Uri rawMetadata = intent.getData();
        Utils.logV(TAG, String.format("processIntent(%s)", intent));

        if (rawMetadata != null) {
            Utils.logV(TAG, String.format("Received '%s' uri", rawMetadata));
            // Only the path of the URI is used, as a local file, and it is parsed with
            // shouldImport set, so the file is moved into the protected folder.
            parseMetadata(new File(rawMetadata.getPath()), true);

            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the same screen as registration, but isRegistration is false and the intent is not kept
     * in mRegIntent. A failed login therefore keeps the identity, and onNewIntent does not replay
     * it.
     */
    private void showLogin(Identity identity, UserAuthenticatedListener onAuthenticatedListener) {
        Intent intent = RegistrationActivity.createRegistrationIntent(this, identity, false, new RegistrationReceiver(onAuthenticatedListener, false));
        startActivity(intent);
    }

    protected void promptLoginRequired(final UserAuthenticatedListener onAuthenticatedListener) {
        Utils.logV(TAG, String.format("promptLoginRequired(%s)", onAuthenticatedListener));
        promptAuthRequired(R.string.dialog_title_login_required, R.string.dialog_message_login_required, onAuthenticatedListener);
    }

    /**
     * Yes opens login for mIdentity with the given listener. No, or Back, finishes the activity.
     */
    private void promptAuthRequired(int title, int message, final UserAuthenticatedListener listener) {
        InterfaceUtils.showDialog(this,
                title,
                message,
                R.string.dialog_button_yes, R.string.dialog_button_no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLogin(mIdentity, listener);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DecryptCommonActivtiy.this.finish();
                    }
                },
                new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            DecryptCommonActivtiy.this.finish();
                        }
                        // Returning true for every key code consumes all key events while the
                        // dialog is shown, not only Back.
                        return true;
                    }
                });
    }

    /**
     * Brings this activity to the front, passing along the data and extras
     * of the current {@link Intent}.
     */
    protected void bringActivityToFront() {
        // getClass() targets the concrete subclass. With REORDER_TO_FRONT an existing instance is
        // moved forward and receives this intent in onNewIntent, rather than a new instance being
        // created.
        Intent intent = new Intent(SelsafenApplication.getContext(), getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        if (getIntent() != null) {
            if (getIntent().getData() != null) {
                intent.setData(getIntent().getData());
            }

            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
        }

        startActivity(intent);
    }

    protected void checkAccessOffline(String docId) {
        checkAccessOffline(docId, false);
    }

    /**
     * Decides access from stored data only. Example: policies allow offline, the time bomb passes
     * and a key is stored, so promptDecryptIfNeeded runs and the event reports access allowed.
     * With null policies the offline warning is shown and the event reports access denied.
     */
    protected void checkAccessOffline(String docId, boolean serverOffline) {
        // Marks the flow as offline before the decision, so checkDocAccess, reached through
        // promptDecryptIfNeeded, takes the local authentication path.
        offline = true;

        mPolicies = PolicyManager.getInstance().getPolicies(mIdentity, docId);

        String key = EncryptionManager.getInstance().getEncryptionKey(mIdentity, docId);
        boolean allow = false;
        if (mPolicies == null) {
            //No key file, no policies, offline time bomb doesn't matter
            allow = false;
        } else if (mPolicies.allowsOffline()) {
            //Might be ok
            if (timeBombCheck(offline)) {
                if (!DataUtils.isEmpty(key)) {
                    promptDecryptIfNeeded(key, mPolicies.role, docId);
                    allow = true;
                } else {
                    //Policy allows offline, but no key, do not show possible error about access.
                    serverOffline = false;

                    // With serverOffline reset, the warning below uses the plain offline message
                    // instead of the server-offline one.
                    allow = false;
                }
            } else {
                //Timed out for offline viewing
                if (!isFinishing()) {
                    InterfaceUtils.showDialog(DecryptCommonActivtiy.this,
                            R.string.dialog_access_expired,
                            serverOffline ? R.string.dialog_server_offline_access_expired_message : R.string.dialog_offline_access_expired_message,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                }
                // An expired time bomb returns here, so neither the generic offline warning nor
                // the access event is produced.
                return;
            }
        }

        if (!allow) {
            //No key and couldn't get one due to offline or other error
            showOfflineWarningAndFinish(serverOffline);
        }

        // The event is sent whether access was allowed or refused. Its online flag is !offline,
        // which is false here because offline was set to true at the start. The policy name is
        // empty when no policies are stored.
        sendEvent(mIdentity, EventModel.offlineAccess(docId, allow, !offline, mPolicies != null ? mPolicies.mergedPolicyName : ""));
    }

    protected void showOfflineWarningAndFinish() {
        showOfflineWarningAndFinish(false);
    }

    protected void showOfflineWarningAndFinish(boolean serverOffline) {
        // No dialog is attached while the activity is already finishing. The activity then just
        // finishes without a warning.
        if (!isFinishing()) {
            InterfaceUtils.showDialog(DecryptCommonActivtiy.this, R.string.dialog_offline_title, serverOffline ? R.string.dialog_server_offline_message : R.string.dialog_offline_message,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
        }
    }

    /**
     * Returns true when the time bomb is disabled. When offline and a clock rollback is detected,
     * every key in the identity's storage is cleared and access is denied. Otherwise the timestamp
     * is updated first and timeToExpire is read: a ttl of 0 or less denies, and a positive ttl
     * schedules a timer that shows a dialog and finishes. The parameter shadows the field.
     * mPolicies must be non-null.
     */
    protected boolean timeBombCheck(boolean offline) {
        boolean allow = true;

        if (mPolicies.isTimeBombEnabled()) {
            SecureStorage storage = mIdentity.getSecureStorage();
            if (offline && TamperUtils.detectRollback()) {
                allow = false;
                storage.clearAllKeys();
            } else {
                storage.updateTimestamp();

                long ttl = mPolicies.timeToExpire();
                if (ttl <= 0) {
                    allow = false;
                } else {
                    setTimeoutTimer(ttl, "Timebomb", "Access to this file has expired.", true, true, false);
                }
            }
        }

        return allow;
    }

    /**
     * offline_timeout is in minutes and the window counts from the first offline access. Example:
     * timeout 60, first access at 10:00 and now 10:20 give an expiry of 11:00, a delta of
     * 2,400,000 ms and a scheduled timer. At 11:05 the delta is negative and access is denied.
     */
    protected boolean offlineExpiredCheck(String docId) {
        boolean allow = true;
        long offlineTimeout = 0;

        if (mPolicies != null && mPolicies.offline_timeout != null) {
            offlineTimeout = Long.parseLong(mPolicies.offline_timeout);
        }

        // A missing, zero or negative timeout turns off offline expiry.
        if (offlineTimeout <= 0) {
            allow = true;
        } else if (DeviceUtils.isNetworkAvailable()) {
            //Does not count towards expiry
            mPolicies.first_offline_access = null;
            PolicyManager.getInstance().setPolicies(mIdentity, docId, mPolicies);
            allow = true;
        } else {
            try {
                // The same pattern both writes and parses first_offline_access, so stored values
                // read back consistently.
                SimpleDateFormat sqlDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZ", Locale.ENGLISH);
                Date now = new Date();
                Date firstOfflineAccess;

                // The first offline open records the current time and saves it with the policies,
                // so later opens measure from it.
                if (mPolicies.first_offline_access == null) {
                    firstOfflineAccess = now;
                    mPolicies.first_offline_access = sqlDateFormat.format(now);
                    PolicyManager.getInstance().setPolicies(mIdentity, docId, mPolicies);
                } else {
                    firstOfflineAccess = sqlDateFormat.parse(mPolicies.first_offline_access);
                }

                if (now.getTime() >= firstOfflineAccess.getTime()) {
                    // Minutes become milliseconds. For example, 60 minutes become 60 × 60 × 1000 =
                    // 3,600,000 ms.
                    Date expiry = new Date(firstOfflineAccess.getTime() + offlineTimeout * 60L * 1000L);
                    long delta = expiry.getTime() - now.getTime();

                    if (delta <= 0) {
                        allow = false;
                    } else {
                        mOfflineTimeoutRunnable = setTimeoutTimer(delta, getResources().getString(R.string.title_offline), getResources().getString(R.string.message_offline_access_expired), false, false, true);
                        allow = true;
                    }
                } else {
                    // Clock is earlier than the recorded first offline access
                    allow = false;
                }
            } catch (ParseException e) {
                Utils.logE(e);
                // A stored timestamp that cannot be parsed denies access instead of restarting the
                // window.
                allow = false;
            }
        }

        return allow;
    }

    @Override
    public ThirdPartyAppActivityHelper createActivityHelper() {
        // The helper receives a SessionTimeoutHandler, so an expired session leads to the login
        // screen.
        return new ThirdPartyAppActivityHelper(this, this, new SessionTimeoutHandler());
    }

    /**
     * Called by handleNetworkError with true when earlier access has expired, and false when
     * access was never granted.
     */
    public abstract void requestAccess(boolean expired);

    /**
     * When onNetworkError returns true, nothing else is done. Next, an expired token is handed to
     * the helper as a session timeout. Any other error is mapped from its ErrorResponse to a
     * dialog, an access request or, for a disabled platform, a logout.
     */
    protected void handleNetworkError(Identity identity, VolleyError volleyError) {
        if (onNetworkError(identity, volleyError)) {
            //EMPTY
        } else if (ServiceManager.tokenExpired(volleyError)) {
            ((AuthenticatedActivityHelper) getActivityHelper()).onSessionTimeout(identity);
        } else {
            final ErrorResponse errorResponse = getErrorResponse(volleyError);

            if (!isFinishing()) {
                if (errorResponse.isAccessNotStarted()) {
                    // For this error the server message carries the start time, which is formatted
                    // into the dialog text.
                    String time = DataUtils.formatServerTime(errorResponse.message);
                    InterfaceUtils.showDialog(this,
                            getString(R.string.dialog_title_access_not_started),
                            String.format(getString(R.string.dialog_message_access_not_started), time),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                } else if (errorResponse.isNoAccess() || errorResponse.isAccessExpired()) {
                    requestAccess(errorResponse.isAccessExpired());
                } else if (errorResponse.isDocSyncPending()) {
                    InterfaceUtils.showDialog(this,
                            R.string.dialog_title_failed,
                            R.string.dialog_message_sync_pending,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                } else {
                    InterfaceUtils.showDialog(this,
                            errorResponse.getLocalizedErrorTitle(getString(R.string.dialog_access_denied)),
                            errorResponse.getLocalizedErrorMessage(errorResponse.message),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // For a disabled platform the identity's stored keys are
                                    // cleared before logout, and the activity finishes in every
                                    // case.
                                    if (errorResponse.isPlatformDisabled()) {
                                        SecureStorage secureStorage = mIdentity.getSecureStorage();
                                        if (secureStorage != null) {
                                            secureStorage.clearAllKeys();
                                        }
                                        MainProcessManager.getInstance().logout(mIdentity);
                                    }

                                    finish();
                                }
                            });
                }
            }
        }
    }

    /**
     * Both document-access tokens are read up front and sent only on the online path. Offline, a
     * local login is offered only when a password hash exists and the policy is FIRST_AUTH;
     * otherwise the offline warning finishes the activity.
     */
    protected void checkDocAccess(String docId, String key, String role) {
        SecureStorage secureStorage = mIdentity.getSecureStorage();
        String docAccess1FAToken = secureStorage.getDocAccess1FAToken();
        String docAccess2FAToken = secureStorage.getDocAccess2FAToken();
        if (offline) {
            if (DataUtils.getPasswordHash(mIdentity) != null && mPolicies.auth_on_open_setting.equals("FIRST_AUTH")) {
                showAuth(key, mPolicies.auth_on_open_setting, role);
            } else {
                showOfflineWarningAndFinish();
            }
        } else {
            IServiceManager serviceManager = getBackend(mIdentity);
            // The server's reply decides between opening directly and asking for authentication
            // (see CheckDocAccessRequestCallback).
            serviceManager.checkDocAccess(this, docId, docAccess1FAToken, docAccess2FAToken, new CheckDocAccessRequestCallback(mIdentity, docId, key, role));
        }
    }

    /**
     * Shared end point of the online key path and the offline path. Policies that require
     * authentication on open go through checkDocAccess; all others decrypt at once.
     */
    private void promptDecryptIfNeeded(String key, final String role, String docId) {
        if (mPolicies.requiresAuthOnOpen()) {
            checkDocAccess(docId, key, role);
        } else {
            decryptDoc(key, role);
        }
    }

    /**
     * key is the Base64 string exactly as received or stored, not the decoded bytes.
     */
    protected abstract void decryptDoc(String key, String role);

    public void showGeneralError() {
        showError(R.string.dialog_title_error, R.string.dialog_message_error);
    }

    /**
     * OK or Back dismisses the dialog and finishes the activity. The key listener consumes every
     * other key as well.
     */
    public void showError(int title, int message) {
        InterfaceUtils.showDialog(this,
                title,
                message,
                android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        DecryptCommonActivtiy.this.finish();
                    }
                },
                new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            DecryptCommonActivtiy.this.finish();
                        }
                        return true;
                    }
                });
    }

    /**
     * Without network and without a stored password hash, the user cannot be verified and an error
     * is shown. Otherwise LoginActivity is started with a receiver, the identity id, the required
     * auth type and a doc-access flag, reusing an existing LoginActivity through REORDER_TO_FRONT.
     */
    private void showAuth(String key, String policyAuthSetting, String role) {
        String passwordHash = DataUtils.getPasswordHash(mIdentity);
        if (!DeviceUtils.isNetworkAvailable() && passwordHash == null) {
            showError(R.string.dialog_title_no_pass, R.string.dialog_message_no_pass);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            ResultReceiver receiver = new AuthReceiver(key, role);
            intent.putExtra("com.selsafen.android.extra.REGISTRATION_RESULT_RECEIVER", receiver);
            intent.putExtra("com.selsafen.android.extra.EXTRA_IDENTITY", mIdentity.getId());
            intent.putExtra("com.selsafen.android.extra.EXTRA_AUTH_TYPE", policyAuthSetting);
            intent.putExtra("com.selsafen.android.extra.IS_DOC_ACCESS", true);
            startActivity(intent);
        }
    }

    /**
     * Carries the key and role across the login screen, so decryption resumes with the same values
     * once authentication succeeds.
     */
    private class AuthReceiver extends ResultReceiver {
        private String mKey;
        private String role;

        public AuthReceiver(String key, String role) {
            super(null);
            mKey = key;
            this.role = role;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);

            if (resultCode == RESULT_OK) {
                // User was authenticated - resume
                // Switch to UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        decryptDoc(mKey, role);
                    }
                });
            } else {
                // Any result other than RESULT_OK, including a cancelled login, closes the
                // activity without decrypting.
                finish();
            }
        }
    }

    /**
     * Before the key response is processed, the document is opened on the server and its access
     * policies replace those in the key response. A failure of that call goes to
     * handleNetworkError, not to the offline fallback.
     */
    public class EncryptionKeysCallback extends GetEncryptionKeysCallbackProcess {
        public EncryptionKeysCallback(Identity identity, String docId) {
            super(identity, docId);
        }

        @Override
        public void onCompleted(final GetKeyResponse keyResponse) {
            IServiceManager serviceManager = getBackend(getIdentity());
            //Policies are taken from the document access response
            serviceManager.openDoc(DecryptCommonActivtiy.this, docId, new OpenDocumentCallback(mIdentity, docId, keyResponse));
        }

        private class OpenDocumentCallback extends IServiceManager.ICallback<GetDocAccessResponse> {
            private String docId;
            private GetKeyResponse keyResponse;

            public OpenDocumentCallback(Identity identity, String docId, GetKeyResponse keyResponse) {
                super(identity);
                this.docId = docId;
                this.keyResponse = keyResponse;
            }

            @Override
            public void onCompleted(GetDocAccessResponse docAccessResponse) {
                keyResponse.policies = docAccessResponse.policies;
                // Calls GetEncryptionKeysCallbackProcess.onCompleted. Calling the overridden
                // onCompleted in EncryptionKeysCallback instead would issue openDoc again.
                EncryptionKeysCallback.super.onCompleted(keyResponse);
            }

            @Override
            public void onFailed(VolleyError volleyError) {
                handleNetworkError(getIdentity(), volleyError);
            }
        }
    }

    protected class GetEncryptionKeysCallbackProcess extends IServiceManager.GetEncryptionKeysCallback {
        protected String docId;

        public GetEncryptionKeysCallbackProcess(Identity identity, String docId) {
            super(identity);
            this.docId = docId;
        }

        /**
         * Policies are saved to the field and PolicyManager first. The key is then persisted or
         * removed depending on whether offline use is allowed. Only after that is the key length
         * checked. If the length check fails, clearEncryptionKey removes the key again and the
         * failure goes through onFailed.
         */
        protected void processKeyResponse(GetKeyResponse keyResponse) {
            Utils.logD(TAG, "processing key response");

            boolean formatOK = true;

            mPolicies = keyResponse.policies;

            // make policies persistent
            PolicyManager.getInstance().setPolicies(getIdentity(), docId, keyResponse.policies);

            if (mPolicies.allowsOffline()) {
                // make encryption key persistent
                EncryptionManager.getInstance().setEncryptionKey(getIdentity(), docId, keyResponse.key);
            } else {
                // remove encryption key persistence
                EncryptionManager.getInstance().clearPersistentEncryptionKey(getIdentity(), docId);
            }

            byte[] longKey = Base64.decode(keyResponse.key, Base64.DEFAULT);
            // Only keys decoding to 32 or 64 bytes are accepted. For example, a 44-character
            // Base64 string with one '=' decodes to 32 bytes.
            if (longKey.length != 32 && longKey.length != 64) {
                EncryptionManager.getInstance().clearEncryptionKey(getIdentity(), docId);
                onFailed(new VolleyError(new RuntimeException(String.format("Key length is odd: %d", longKey.length))));
                formatOK = false;
            }

            if (formatOK) {
                // The cache receives the decoded bytes, while promptDecryptIfNeeded still gets the
                // original Base64 string.
                ShimUtils.updateCache(docId, longKey, keyResponse.policies.toJson(), keyResponse.role);
                promptDecryptIfNeeded(keyResponse.key, keyResponse.role, docId);
            }
        }

        @Override
        public void onCompleted(GetKeyResponse keyResponse) {
            // Any throwable, such as invalid Base64 or missing policies, is turned into onFailed,
            // so it follows the same error path as a network failure.
            try {
                processKeyResponse(keyResponse);
            } catch (Throwable t) {
                Utils.logE(t);
                onFailed(new VolleyError(t));
            }
        }

        @Override
        public void onKeyConnectorFailed(GetDocAccessResponse docAccessResponse, VolleyError volleyError) {
            // Offline fallback is tried only when the server's policies allow offline use and a
            // key is already stored on the device; otherwise the error goes to onFailed.
            boolean serverAllows = docAccessResponse.policies.allowsOffline();
            boolean hasLocalKey = EncryptionManager.getInstance().hasEncryptionKey(mIdentity, docId);

            if (serverAllows && hasLocalKey) {
                PolicyManager.getInstance().setPolicies(getIdentity(), docAccessResponse.docId, docAccessResponse.policies);

                // Access errors use the plain offline wording, and any other error reports the
                // server as offline.
                boolean offlineWarning = !ServiceManager.isAccessError(volleyError);
                checkAccessOffline(docAccessResponse.docId, offlineWarning);
            } else {
                onFailed(volleyError);
            }
        }

        @Override
        public void onFailed(VolleyError volleyError) {
            // An access error removes the key for this document before the error is shown. Any
            // other failure falls back to offline access with the server-offline wording.
            if (ServiceManager.isAccessError(volleyError)) {
                if (docId != null) {
                    EncryptionManager.getInstance().clearEncryptionKey(getIdentity(), docId);
                }
                handleNetworkError(getIdentity(), volleyError);
            } else {
                checkAccessOffline(docId, true);
            }
        }
    }

    /**
     * Handles the server's answer on whether the document may open without further authentication.
     */
    private class CheckDocAccessRequestCallback extends IServiceManager.ICallback<CheckRequireAuthResponse> {
        private String docId;
        private String role;
        private String key;

        public CheckDocAccessRequestCallback(Identity identity, String docId, String key, String role) {
            super(identity);
            this.docId = docId;
            this.role = role;
            this.key = key;
        }

        @Override
        public void onCompleted(CheckRequireAuthResponse checkRequireAuthResponse) {

            // When offline use is allowed, the stored key replaces the one passed in.
            if (mPolicies.allowsOffline())
                key = EncryptionManager.getInstance().getEncryptionKey(mIdentity, docId);

            // open means no further authentication is needed. Otherwise the server's auth setting,
            // not the policy's, chooses the login type.
            if (checkRequireAuthResponse.open) {
                bringActivityToFront();
                decryptDoc(key, role);
            } else {
                showAuth(key, checkRequireAuthResponse.policyAuthSetting, role);
            }
        }

        @Override
        public void onFailed(VolleyError volleyError) {
            // Any failure of the check shows the general error, and dismissing it finishes the
            // activity.
            showGeneralError();
        }
    }

    public class RequestAccessCallback extends IServiceManager.ICallback<RequestAccessResponse> {
        public RequestAccessCallback(Identity identity) {
            super(identity);
        }

        @Override
        public void onCompleted(RequestAccessResponse response) {
            // Only a successful request shows the confirmation and finishes. An unsuccessful
            // response leaves the activity open with no dialog.
            if (response.wasSuccessful()) {
                if (!isFinishing()) {
                    InterfaceUtils.showDialog(DecryptCommonActivtiy.this,
                            R.string.dialog_request_access_sent_title,
                            R.string.dialog_request_access_sent_message,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    DecryptCommonActivtiy.this.finish();
                                }
                            });
                }
            }
        }

        @Override
        public void onFailed(VolleyError volleyError) {
            handleNetworkError(getIdentity(), volleyError);
        }
    }

    private class SessionTimeoutHandler implements ISessionTimeoutSink {
        @Override
        public void onSessionRenew(Identity identity) {
            //EMPTY
        }

        @Override
        public void onSessionTimeout(Identity identity) {
            // A timed-out session starts the login intent from ActivityHelper for the same
            // identity. Renewal needs no action.
            DecryptCommonActivtiy.this.startActivity(ActivityHelper.requireLogin(DecryptCommonActivtiy.this, identity, null));
        }
    }

    /**
     * processIntent calls this with shouldImport true.
     */
    public abstract void parseMetadata(File file, boolean shouldImport);

    /**
     * delta is in milliseconds. timeBombCheck asks for a dialog and finish; offlineExpiredCheck
     * asks for neither, marks the timer as offline and keeps the returned Runnable.
     */
    public abstract Runnable setTimeoutTimer(long delta, String title, String errorMessage, boolean showDialog, boolean finish, boolean offline);

    /**
     * Close events from DocumentUtils are ignored at this level.
     */
    @Override
    public void onCloseDocument(String title, String message) {
    }
}
