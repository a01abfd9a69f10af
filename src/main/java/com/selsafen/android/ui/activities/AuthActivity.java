/*
 * Runs an activity that enrolls or re-authenticates an identity by loading its server's login page
 * in a WebView, then reading a callback URL whose base64 "config" query parameter holds JSON auth
 * settings. onCreate or onNewIntent resolves the identity from an identity-id extra, tenant extras
 * or a config URL, then verifyAndUpdate looks up a trusted tenant and updateUI builds the login
 * URL. The page answers through custom-scheme navigation, the JavaScript bridge, or a Custom Tab
 * that re-enters through onNewIntent; the registration intent remembered in the application object
 * carries the caller's extras across that round trip. Depending on the flags, the result renews a
 * device token, stores doc-access tokens or enrolls through the helper, then may create a sample
 * document or show a tutorial before reporting to the ResultReceiver. Network failures can fall
 * back to a local offline page checked against a stored password hash, and subclasses handle that
 * success through onAuthenticated.
 */
package com.selsafen.android.ui.activities;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.customtabs.CustomTabsIntent;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.lordemex.common.api.cloud.CreateDocHashTask;
import com.lordemex.common.api.cloud.CreateDocResponse;
import com.lordemex.common.api.cloud.CreateSampleDocHashTask;
import com.lordemex.common.api.cloud.RenewDeviceResponse;
import com.lordemex.common.api.cloud.WhitelistResponse;
import com.lordemex.common.api.common.ErrorResponse;
import com.lordemex.common.core.SecureStorage;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityManager;
import com.lordemex.common.identity.IdentitySettings;
import com.lordemex.common.identity.WriteIdentitySettings;
import com.lordemex.common.managers.DocumentsManager;
import com.lordemex.common.managers.EncryptionManager;
import com.lordemex.common.managers.FilesManager;
import com.lordemex.common.managers.IServiceManager;
import com.lordemex.common.managers.ServiceManager;
import com.lordemex.common.models.AuthConfigModel;
import com.lordemex.common.models.Grantable;
import com.lordemex.common.models.RoleModel;
import com.lordemex.common.models.SecureDocModel;
import com.lordemex.common.utils.DataUtils;
import com.lordemex.common.utils.InterfaceUtils;
import com.lordemex.common.virt.Utils;
import com.selsafen.android.R;
import com.selsafen.android.SelsafenApplication;
import com.selsafen.android.managers.MainProcessManager;
import com.selsafen.android.ui.fragments.DefaultsTutorialDialogFragment;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Handles the registration and authentication of an identity through a web view.
 * <p/>
 * This class returns to its caller via the provided result receiver.
 */
public abstract class AuthActivity extends VeraActivity<EnrollmentHelper> implements EnrollmentHelper.EnrollmentCallback {

    private static final String TAG = AuthActivity.class.getSimpleName();

    /**
     * Intent extra keys read by onCreate, onNewIntent and handleSelsafenUrl; the boolean ones
     * default to false when absent, and EXTRA_AUTH_TYPE is only read when the request is for
     * document access.
     */
    public static final String EXTRA_AUTH_TYPE = "com.selsafen.android.extra.EXTRA_AUTH_TYPE";
    public static final String EXTRA_CLOSE_ON_FAIL = "com.selsafen.android.extra.EXTRA_CLOSE_ON_FAIL";
    public static final String EXTRA_IS_AUTH_ON_OPEN = "com.selsafen.android.extra.IS_AUTH_ON_OPEN";
    public static final String EXTRA_IS_DOC_ACCESS = "com.selsafen.android.extra.IS_DOC_ACCESS";
    public static final String EXTRA_TENANT = "com.selsafen.android.extra.EXTRA_TENANT";
    public static final String EXTRA_URL = "com.selsafen.android.extra.EXTRA_URL";
    public static final String EXTRA_ISLOGIN = "com.selsafen.android.extra.EXTRA_LOGIN";
    public static final String EXTRA_SESSION_TIMEOUT = "com.selsafen.android.extra.EXTRA_SESSION_TIMEOUT";
    public static final String EXTRA_IDENTITY = "com.selsafen.android.extra.EXTRA_IDENTITY";
    public static final String EXTRA_RESULT_RECEIVER = "com.selsafen.android.extra.REGISTRATION_RESULT_RECEIVER";

    protected boolean mShouldPoll = false;

    /**
     * Request code for the Google consent screen started by GetGoogleTokenTask; onActivityResult
     * matches on it to retry the token fetch.
     */
    private final int REGISTER_GOOGLE = 1;

    private WebView mWebView;
    private ProgressBar mProgressView;
    private View mAutoConfigInstructions;
    /**
     * Last URL loaded as the login page, either from updateUI or from getOfflineAuthUrl;
     * onPageFinished compares loaded pages against it and openCustomtab reopens it in a Custom
     * Tab.
     */
    private String mAuthUrl;
    private Identity mIdentity;
    /**
     * Caller's receiver; every exit path sends RESULT_OK or RESULT_CANCELED through it when it is
     * set, and most finish the activity right after.
     */
    protected ResultReceiver mResultReceiver;
    /**
     * Flags copied from the intent extras; together they choose which parameters go into the login
     * URL, whether offline login is allowed and which branch handleCustomUrl takes.
     */
    private boolean mIsAuthOnOpen = false;
    private boolean mIsCloseOnFail = false;
    protected boolean mIsSessionTimeout = false;
    private boolean mIsLogin;
    /**
     * Set to false only when a Custom Tab is opened and back to true when the callback URL
     * arrives; onResume treats a false value as the user leaving the tab without finishing and
     * cancels.
     */
    private boolean isAuthCompletedFromBrowser = true;


    /**
     * The user's password hash.  If it is not null, it is saved to the identity settings.
     */
    private String mUserPasswordHash;

    /**
     * Holds the content of a JS script used by the activity
     */
    private String mPasswordScript;

    /**
     * Facilitate communication between JavaScript and Android
     */
    private JavaScriptInterface mJavaScriptInterface;


    /**
     * Receives the Custom Tab callback for the app's custom scheme, or a fresh registration
     * request while the activity already exists; in both cases mIdentity may be replaced before
     * the page is rebuilt.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Utils.logV(TAG, String.format("onNewIntent(%s)", intent));

        Uri url = intent.getData();
        // Any scheme that starts with "selsafen" counts as the callback, so the remembered intent
        // is used to restore the caller's flags in handleSelsafenUrl.
        if (url != null && url.getScheme().startsWith("selsafen")) {

            isAuthCompletedFromBrowser = true;
            url.getQueryParameter("config");
            // Handle the callback URL from the Custom Tab on the web view's queue.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    handleSelsafenUrl(url);
                }
            });
        } else {
            // Not a callback: keep the new intent as the remembered one so a later Custom Tab
            // round trip restores these extras.
            String tenantName = intent.getStringExtra(EXTRA_TENANT);
            String tenantUrl = intent.getStringExtra(EXTRA_URL);
            Uri authUri = intent.getData();
            mResultReceiver = intent.getParcelableExtra(EXTRA_RESULT_RECEIVER);
            SelsafenApplication.setOldRegistrationIntent(intent);

            // see if we get a read identity from the intent
            Identity intentIdentity = identityFromIntent(intent);
            // An explicit identity id wins over the identity already held; otherwise the current
            // one is kept.
            if (intentIdentity != null) {
                mIdentity = intentIdentity;
            }

            // Without any identity, fall back to tenant name plus URL extras, then to an "auth"
            // host URI carrying a config; this fallback is only checked while mIdentity is still
            // null.
            if (mIdentity == null) {
                if (tenantName != null && tenantUrl != null) {
                    mIdentity = IdentityManager.getInstance().getOrCreate(tenantName, tenantUrl);
                } else if (authUri != null && "auth".equals(authUri.getHost())) {
                    AuthConfigModel config = readAuthConfig(authUri);
                    mIdentity = IdentityManager.getInstance().getOrCreate(config.tenant, config.tenantUrl);
                }

                // already registered?  redirect to main
                if (mIdentity != null && mIdentity.getSettings().isRegistered()) {
                    redirectToMain();
                    finish();
                    return;
                }
            }

            if (mIdentity != null) {
                Utils.logD(TAG, String.format("Switching to identity: %s", mIdentity));

                // Hide the page and instructions while the trusted tenant is looked up;
                // verifyAndUpdate shows the web view again once the URL is ready.
                isAuthCompletedFromBrowser = true;
                mWebView.setVisibility(View.GONE);
                mAutoConfigInstructions.setVisibility(View.GONE);
                mProgressView.setVisibility(View.VISIBLE);

                verifyAndUpdate();
            } else {
                Utils.logE(TAG, "Unable to parse identity from intent");
            }
        }
    }

    /**
     * Decodes the "config" query parameter from base64 without line wrapping and parses the
     * resulting JSON; for example a parameter that decodes to {"tenant":...,"tenantUrl":...}
     * yields a model with those two fields filled.
     */
    private static AuthConfigModel readAuthConfig(Uri authUri) {

        String encodedConfig = authUri.getQueryParameter("config");
        byte[] decodedConfig = Base64.decode(encodedConfig, Base64.NO_WRAP);
        return AuthConfigModel.fromJson(new String(decodedConfig));
    }

    private void redirectToMain() {
        Intent mainIntent = new Intent(this, MainActivity.class);
        startActivity(mainIntent);
    }

    /**
     * Returns null when the intent carries no identity id, so callers can fall through to their
     * other sources.
     */
    private static Identity identityFromIntent(Intent intent) {
        String identityId = intent.getStringExtra(EXTRA_IDENTITY);
        if (identityId == null) {
            return null;
        }
        return IdentityManager.getInstance().get(identityId, true);
    }

    /**
     * Builds the WebView, resolves the caller's flags and chooses one of three starts: a known
     * identity, a custom-scheme URL, or the auto-configuration instructions.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        Utils.logV(TAG, String.format("onCreate(%s)", savedInstanceState));
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Uri intentUri = intent.getData();
        // A "tenant" host URI names the tenant directly; if that tenant is already registered the
        // user goes to the main screen before any layout is set.
        if (intentUri != null && "tenant".equals(intentUri.getHost())) {
            AuthConfigModel config = readAuthConfig(intentUri);
            mIdentity = IdentityManager.getInstance().getOrCreate(config.tenant, config.tenantUrl);
            Utils.logV(TAG, String.format("AuthConfig detected for '%s'", mIdentity.toString()));

            if (mIdentity.getSettings().isRegistered()) {
                Utils.logV(TAG, String.format("'%s' is already registered", mIdentity.toString()));
                redirectToMain();
                finish();
                return;
            }
        }

        // The layout must be set before any findViewById below, and it is skipped on the early
        // return above.
        setContentView(R.layout.activity_registration_web);

        // An identity from the tenant URI takes priority over the identity-id extra.
        if (mIdentity == null) {
            mIdentity = identityFromIntent(intent);
            if (mIdentity != null) {
                Utils.logV(TAG, String.format("Read Identity '%s' from intent", mIdentity.toString()));
            }
        }

        mResultReceiver = intent.getParcelableExtra(EXTRA_RESULT_RECEIVER);
        if (mResultReceiver != null) {
            Utils.logV(TAG, String.format("Read Result Receiver '%s' from intent", mResultReceiver.toString()));
        }

        // Each flag defaults to false, so a plain launch is treated as a new registration.
        mIsAuthOnOpen = intent.getBooleanExtra(EXTRA_IS_AUTH_ON_OPEN, false);
        mIsLogin = intent.getBooleanExtra(EXTRA_ISLOGIN, false);
        mIsCloseOnFail = intent.getBooleanExtra(EXTRA_CLOSE_ON_FAIL, false);
        mIsSessionTimeout = intent.getBooleanExtra(EXTRA_SESSION_TIMEOUT, false);
        mIsDocAccessRequest = intent.getBooleanExtra(EXTRA_IS_DOC_ACCESS, false);


        mJavaScriptInterface = new JavaScriptInterface();
        mProgressView = (ProgressBar) findViewById(R.id.progress_view);
        mAutoConfigInstructions = findViewById(R.id.auto_config_view);

        // configure webview to load the authentication url
        mWebView = (WebView) findViewById(R.id.webview);
        // Clearing the cache together with the cookies below makes each login start without a
        // session left from an earlier visit.
        mWebView.clearCache(true);
        WebSettings ws = mWebView.getSettings();
        ws.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(mWebViewClient);
        // Exposes the JavaScriptInterface methods to page scripts under the global name
        // "AndroidInterface".
        mWebView.addJavascriptInterface(mJavaScriptInterface, "AndroidInterface");
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        // DOM storage and the database are enabled, with the database stored in an app-private
        // directory, for the login page's own scripts.
        File dir = SelsafenApplication.getContext().getDir("database", Context.MODE_PRIVATE);
        mWebView.getSettings().setDatabasePath(dir.getPath());

        isAuthCompletedFromBrowser = true;
        // clear the webview cookies
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(this);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }

        // Remember the registration intent for callbacks from the Custom Tab
        if (SelsafenApplication.getOldRegistrationIntent() == null) {
            SelsafenApplication.setOldRegistrationIntent(getIntent());
        }

        // Order matters: an identity resolved above goes straight to the login page, and a
        // custom-scheme launch URL is only handled when no identity was found.
        if (mIdentity != null) {
            verifyAndUpdate();
        } else if (intentUri != null && intentUri.getScheme().equalsIgnoreCase("selsafen")) {
            handleSelsafenUrl(intentUri);
        } else {
            // else see if we can configure automatically
            showAutoConfigInstructions();
        }
    }

    /**
     * Restores the caller's flags and receiver from the remembered registration intent, clears it
     * so it is consumed once, makes sure an identity exists from the URL's config, then processes
     * the URL like an in-page callback.
     */
    private void handleSelsafenUrl(Uri url) {
        Intent intent = SelsafenApplication.getOldRegistrationIntent();
        if (intent != null) {
            if (mIdentity == null) {
                mIdentity = identityFromIntent(intent);
                if (mIdentity != null) {
                    Utils.logV(TAG, String.format("Read Identity '%s' from intent", mIdentity.toString()));
                }
            }

            mResultReceiver = intent.getParcelableExtra(EXTRA_RESULT_RECEIVER);
            if (mResultReceiver != null) {
                Utils.logV(TAG, String.format("Read Result Receiver '%s' from intent", mResultReceiver.toString()));
            }

            mIsAuthOnOpen = intent.getBooleanExtra(EXTRA_IS_AUTH_ON_OPEN, false);
            mIsLogin = intent.getBooleanExtra(EXTRA_ISLOGIN, false);
            mIsCloseOnFail = intent.getBooleanExtra(EXTRA_CLOSE_ON_FAIL, false);
            mIsSessionTimeout = intent.getBooleanExtra(EXTRA_SESSION_TIMEOUT, false);
            mIsDocAccessRequest = intent.getBooleanExtra(EXTRA_IS_DOC_ACCESS, false);

            SelsafenApplication.setOldRegistrationIntent(null);
        }
        // Only when neither the remembered intent nor earlier state gave an identity is the tenant
        // taken from the callback's config.
        if (mIdentity == null) {
            String encodedConfig = url.getQueryParameter("config");
            byte[] decodedConfig = Base64.decode(encodedConfig, Base64.NO_WRAP);
            AuthConfigModel config = AuthConfigModel.fromJson(new String(decodedConfig));
            mIdentity = IdentityManager.getInstance().getOrCreate(config.tenant, config.tenantUrl);
        }
        handleCustomUrl(url.toString());
    }

    /**
     * Without a trusted tenant on record, the whitelist request runs first and its callback calls
     * updateUI; otherwise the login page loads at once.
     */
    private void verifyAndUpdate() {
        if (mIdentity.getTrustedTenant() == null) {
            showProgressView();
            getBackend(mIdentity).fetchWhitelistTenants(this, new WhitelistTenantsCallback(mIdentity));
        } else {
            updateUI(mIdentity);
        }
    }

    private static String getOfflineAuthUrl(Identity identity) {
        File authFile = FilesManager.getInstance().getOfflineAuth(identity);
        String userId;
        try {
            userId = URLEncoder.encode(identity.getSettings().getUserId(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            userId = identity.getFqdn();
        }
        return String.format("file://%s?username=%s", authFile.getAbsolutePath(), userId);
    }

    /**
     * Called when the page fails to load; only auth-on-open and document-access requests may log
     * in offline, and only with a non-empty stored password hash.
     */
    private void handleNetworkError() {
        // offline authentication handling

        // Offline authentication is only possible for auth on open or doc access requests
        if (mIsAuthOnOpen || mIsDocAccessRequest) {
            String passhash = DataUtils.getPasswordHash(mIdentity);
            if (passhash != null && !passhash.isEmpty()) {
                mAuthUrl = getOfflineAuthUrl(mIdentity);
                mWebView.loadUrl(mAuthUrl);
            } else {
                // No stored hash means offline login cannot be checked, so the caller gets
                // RESULT_CANCELED once the dialog is confirmed.
                InterfaceUtils.showDialog(AuthActivity.this, R.string.dialog_offline_title,
                        R.string.dialog_offline_pass_required_message, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mResultReceiver != null) {
                                    mResultReceiver.send(Activity.RESULT_CANCELED, null);
                                }

                                finish();
                            }
                        });
            }
        } else {
            // New registrations need the server, so the layout is reset and the dialog cancels and
            // finishes.
            setContentView(R.layout.activity_registration_web);

            InterfaceUtils.showDialog(AuthActivity.this, R.string.dialog_offline_title,
                    R.string.dialog_offline_register_required_message, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mResultReceiver != null) {
                                mResultReceiver.send(Activity.RESULT_CANCELED, null);
                            }

                            finish();
                        }
                    });
        }
    }


    @SuppressLint("NewApi")
    private void updateUI(Identity identity) {
        showWebView();

        String tenantName = identity.getName();
        String tenantUrl = identity.getServerUrl();
        Utils.logD(TAG, "tenantName = " + tenantName);
        Utils.logD(TAG, "serverUrl = " + tenantUrl);
        String usernameParam = "";

        // The username parameter is added only when the identity has a user id and encoding
        // succeeds; otherwise usernameParam stays empty.
        String username = identity.getSettings().getUserId();
        if (username != null) {
            try {
                username = URLEncoder.encode(username, "utf-8");
                usernameParam = String.format("&username=%s", username);
            } catch (UnsupportedEncodingException e) {
                Utils.logE(e);
            }
        }

        try {
            tenantName = URLEncoder.encode(tenantName, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Utils.logE(e);
        }

        try {
            tenantUrl = URLEncoder.encode(tenantUrl, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Utils.logE(e);
        }

        mAuthUrl = String.format("%s/res/authinit/index.html?isWebView=1&tenantName=%s&tenantURL=%s%s",
                identity.getServerUrl(), tenantName, tenantUrl, usernameParam);
        // manualLogin is added for every request except a session-timeout re-login.
        if (!mIsSessionTimeout) {
            mAuthUrl += "&manualLogin=1";
        }
        // The user may not change the username when re-authenticating an existing account, logging
        // in or opening a document.
        if (mIsAuthOnOpen || mIsLogin || mIsDocAccessRequest) {
            mAuthUrl += "&lockUsername=1";
        }

        IdentityManager identityMgr = IdentityManager.getInstance();
        Identity trustedIdentity = null;
        String trustedTenantId = mIdentity.getTrustedTenant();
        if (trustedTenantId != null) {
            trustedIdentity = identityMgr.get(trustedTenantId);
        }

        // A trusted partner tenant that is still logged in lets the page authenticate through it,
        // using that tenant's device credentials as a token.
        if (trustedIdentity != null && !trustedIdentity.getSettings().isLoggedOut()) {
            mAuthUrl += String.format("&trust=%s", "ONE_VERA");

            String partnerAuthUrl = trustedIdentity.getServerUrl();
            mAuthUrl += String.format("&partnerAuthUrl=%s", partnerAuthUrl);

            String partnerAuthToken = getCredsForPartnerAuth(trustedIdentity);
            try {
                partnerAuthToken = URLEncoder.encode(partnerAuthToken, "utf-8");
            } catch (UnsupportedEncodingException e) {
                Utils.logE(e);
            }
            mAuthUrl += String.format("&partnerAuthToken=%s", partnerAuthToken);
        }

        // Document access adds the user's own credentials, the DOC_ACCESS type and the auth type
        // from the launching intent.
        if (mIsDocAccessRequest) {
            String authToken = getCredsForDocAccessAuth(mIdentity);
            try {
                authToken = URLEncoder.encode(authToken, "utf-8");
            } catch (UnsupportedEncodingException e) {
                Utils.logE(e);
            }
            mAuthUrl += String.format("&authToken=%s", authToken);

            String type = "DOC_ACCESS";
            mAuthUrl += String.format("&type=%s", type);

            String docAccessAuth = getIntent().getStringExtra(EXTRA_AUTH_TYPE);
            mAuthUrl += String.format("&auth=%s", docAccessAuth);
        }

        mWebView.loadUrl(mAuthUrl);
        // the auth url carries credentials, so only the server is logged
        Utils.logD(TAG, "mAuthUrl loaded for " + identity.getServerUrl());
    }


    /**
     * Marks the login as pending in the browser so onResume can detect the user coming back
     * without a callback; the Custom Tab opens with its title hidden.
     */
    private void openCustomtab(String customUrl) {
        isAuthCompletedFromBrowser = false;
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().setShowTitle(false).build();
        customTabsIntent.intent.setData(Uri.parse(customUrl));
        customTabsIntent.launchUrl(this, Uri.parse(customUrl));
    }


    /**
     * Encodes "deviceId:deviceToken" in base64 without line breaks; for example device "d1" with
     * token "t1" gives the base64 of "d1:t1".
     */
    private String getCredsForPartnerAuth(Identity trustedIdentity) {
        String partnerDeviceid = trustedIdentity.getSettings().getDeviceId();
        String partnerSecret = trustedIdentity.getSettings().getDeviceToken();
        String partnerUserName = partnerDeviceid;
        String partnerPassword = partnerSecret;
        String partnerauthStr = String.format("%s:%s", partnerUserName, partnerPassword);
        return Base64.encodeToString(partnerauthStr.getBytes(), (Base64.NO_WRAP));
    }

    /**
     * Same "user:token" base64 form as the partner credentials, built from the identity's own user
     * id and user token.
     */
    private String getCredsForDocAccessAuth(Identity identity) {
        String userName = identity.getSettings().getUserId();
        String password = identity.getSettings().getUserToken();
        String authStr = String.format("%s:%s", userName, password);
        return Base64.encodeToString(authStr.getBytes(), (Base64.NO_WRAP));
    }

    /**
     * Runs when the activity comes back to the front; if a Custom Tab was opened and no callback
     * URL reset the flag, the user backed out of the browser, so the caller is cancelled.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isAuthCompletedFromBrowser) {

            if (mResultReceiver != null) {
                mResultReceiver.send(Activity.RESULT_CANCELED, null);
            }
            finish();
        }
    }

    /**
     * Shows the view in which the user is informed that auto configure is in progress
     * and shows instructions on how to proceed if auto-config fails
     */
    private void showAutoConfigInstructions() {
        // Only the instructions stay visible; the continue button opens an external browser page.
        mWebView.setVisibility(View.GONE);

        ProgressBar pBar = (ProgressBar) findViewById(R.id.progress_view);
        pBar.setVisibility(View.GONE);

        View auto = findViewById(R.id.auto_config_view);
        auto.setVisibility(View.VISIBLE);

        Button continueButton = (Button) findViewById(R.id.continue_button);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    Intent goBrowse = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.company.example"));
                    startActivity(goBrowse);
                } catch (ActivityNotFoundException ae) {
                    Log.v(TAG, ae.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Handles the custom selsafen:// url
     *
     * @param url The received url from which the key is extracted
     */
    private boolean handleCustomUrl(String url) {

        // The remembered intent is consumed here so a later launch does not restore stale flags.
        SelsafenApplication.setOldRegistrationIntent(null);

        //Inject JavaScript code to the WebView to extract the user password
        mWebView.evaluateJavascript("document.querySelector('input[type=\\\"password\\\"]').value", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String passHash) {
                // evaluateJavascript returns the value JSON-encoded, so a string field "abc"
                // arrives as "\"abc\"" and loses its quotes here, while a missing field arrives as
                // the text "null" and is skipped.
                if (passHash == null) {
                    return;
                }
                if (passHash.startsWith("\"")) {
                    passHash = passHash.substring(1, passHash.length() - 1);
                }

                // The typed password is hashed with the strong hash and saved so offline login can
                // check it later; a failure only disables offline access.
                if (!passHash.isEmpty() && !passHash.equalsIgnoreCase("null")) {
                    try {
                        mUserPasswordHash = DataUtils.generateStrongPasswordHash(passHash);

                        WriteIdentitySettings writeSettings = mIdentity.getWriteSettings();

                        if (mUserPasswordHash != null) {
                            writeSettings.setPassHash(mUserPasswordHash);
                            writeSettings.save();
                        }

                    } catch (Exception e) {
                        Utils.logV(TAG, "passwordHash cannot be saved, offline access will not work.");
                        e.printStackTrace();
                    }
                }

            }
        });

        // The JavaScript result arrives asynchronously, so this saves any hash already received
        // through onPasswordHashReceieved without waiting for it.
        WriteIdentitySettings writeSettings = mIdentity.getWriteSettings();
        if (mUserPasswordHash != null) {
            writeSettings.setPassHash(mUserPasswordHash);
            writeSettings.save();
        }

        // hide the webview and display the a progress icon in that view
        mWebView.setVisibility(View.GONE);
        mAutoConfigInstructions.setVisibility(View.GONE);
        mProgressView.setVisibility(View.VISIBLE);

        // The callback carries its settings as base64 JSON in the "config" parameter, decoded the
        // same way as readAuthConfig.
        Uri selsafenUrl = Uri.parse(url);

        String configBase64 = selsafenUrl.getQueryParameter("config");

        // retrieve base64-encoded config string from query parameter
        byte[] byteConfig = Base64.decode(configBase64, Base64.NO_WRAP);
        String decodedConfig = new String(byteConfig);

        AuthConfigModel authConfig = AuthConfigModel.fromJson(decodedConfig);
        // An unreadable config shows an error dialog; confirming it or pressing back closes the
        // activity.
        if (authConfig == null) {
            getString(R.string.dialog_title_error);
            getString(R.string.error_unknown);
            InterfaceUtils.showDialog(AuthActivity.this, R.string.dialog_title_error, R.string.error_unknown,
                    android.R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }, new DialogInterface.OnKeyListener() {

                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                finish();
                                return true;
                            }
                            return false;
                        }
                    });

            return false;
        }

        // Make sure that the user responded the same when AuthOnOpen is enabled
        String username = writeSettings.getUserId();
        // For auth-on-open, login and document access the user id returned must equal the stored
        // one; on a mismatch the caller is cancelled and the dialog finishes the activity.
        if ((mIsAuthOnOpen || mIsLogin || mIsDocAccessRequest) && !authConfig.username.equals(username)) {
            showNonMatchingUser(username);
            String msg = String.format("Username mismatch when performing AuthOnOpen, expected: %s, actual: %s",
                    authConfig.username, username);
            Utils.logW(TAG, msg);
            if (mResultReceiver != null) {
                mResultReceiver.send(Activity.RESULT_CANCELED, null);
            }
            return true;
        }

        // The tenant from the config becomes the current identity, which may differ from the one
        // that loaded the page.
        mIdentity = IdentityManager.getInstance().getOrCreate(authConfig.tenant, authConfig.tenantUrl);

        // Store the trusted tenant's credentials and renew its device token
        if (authConfig.trustedTenantRefreshToken != null) {
            // Assumes the current identity has a trusted tenant on record, since the refresh token
            // only comes back for partner logins; the partner is reloaded after saving so the
            // renewal uses the new settings.
            Identity partnerIdentity = IdentityManager.getInstance().get(mIdentity.getTrustedTenant());
            WriteIdentitySettings partnerSettings = partnerIdentity.getWriteSettings();
            partnerSettings.setUserId(authConfig.trustedTenantRefreshToken.username)
                    .setCanProtect(authConfig.trustedTenantRefreshToken.canProtect)
                    .setUserToken(authConfig.trustedTenantRefreshToken.userToken)
                    .save();
            partnerIdentity = IdentityManager.getInstance().get(partnerIdentity.getId());
            getBackend(partnerIdentity).renewDeviceToken(this, createRenewDeviceCallback(partnerIdentity, authConfig));
        }

        // The flags pick one path: a session timeout renews the device token, document access
        // stores its tokens, login completes at once, and anything else is a full enrollment.
        if (mIsSessionTimeout) {
            mIdentity = MainProcessManager.getInstance().setAuthConfig(authConfig);
            getBackend(mIdentity).renewDeviceToken(this, createRenewDeviceCallback(mIdentity, authConfig));
        } else if (mIsDocAccessRequest) {
            SecureStorage storage = mIdentity.getSecureStorage();
            if (storage != null) {
                // Only non-empty tokens overwrite the stored ones, and nothing is stored when the
                // identity has no secure storage.
                if (authConfig.docAccess1FAToken != null && !authConfig.docAccess1FAToken.isEmpty()) {
                    storage.setDocAccess1FAToken(authConfig.docAccess1FAToken);
                }
                if (authConfig.docAccess2FAToken != null && !authConfig.docAccess2FAToken.isEmpty()) {
                    storage.setDocAccess2FAToken(authConfig.docAccess2FAToken);
                }
            }
            onRegisterDeviceCompleted(mIdentity);
        } else if (mIsLogin) {
            onRegisterDeviceCompleted(mIdentity);
        } else {
            registerAfresh(authConfig);
        }

        // the decoded config carries tokens, so it is not logged
        Utils.logV(TAG, "decodedConfig handled for " + authConfig.tenant);

        return true;
    }

    /**
     * Applies the config to the main process, then enrolls with the current channel id; the helper
     * reports back through enrollmentSucceeded or enrollmentFailed.
     */
    private void registerAfresh(AuthConfigModel authConfig) {
        mIdentity = MainProcessManager.getInstance().setAuthConfig(authConfig);
        String vccId = MainProcessManager.getInstance().getChannelId();
        getActivityHelper().enroll(authConfig, this, vccId, mIdentity, this);
    }

    /**
     * Shows the view in which the user is informed that auth is in progress.
     */
    private void showProgressView() {
        ProgressBar pBar = (ProgressBar) findViewById(R.id.progress_view);
        pBar.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
    }

    /**
     * Shows the web view and hides the progress view.
     */
    private void showWebView() {
        ProgressBar pBar = (ProgressBar) findViewById(R.id.progress_view);
        pBar.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
    }


    /**
     * When the user clicks back,
     * </br>- If there is anywhere else to go back to, then go there
     * </br>- Else if a result receiver is set,
     * then send it a cancelled result and finish the activity
     * </br>- Else if {@link #mIsCloseOnFail}, move the task to the back
     * </br>- Else if the user came for registering a new account,
     * then the unregistered identity is deleted and the default behaviour follows
     * </br>- default behaviour
     */
    @Override
    public void onBackPressed() {
        // Back steps through the page history except during auth-on-open, where the page history
        // is ignored.
        if (mWebView.canGoBack() && !mIsAuthOnOpen) {
            mWebView.goBack();
        } else {
            if (mResultReceiver != null) {
                mResultReceiver.send(Activity.RESULT_CANCELED, null);

                finish();
            } else if (mIsCloseOnFail) {
                moveTaskToBack(true);
            } else if (!mIsLogin) {
                // Leaving a new registration part way deletes the unregistered identity, so an
                // abandoned setup does not stay in the identity list.
                if (mIdentity == null || mIdentity.getSettings() == null) {
                    super.onBackPressed();
                } else if (!mIdentity.getSettings().isRegistered()) {
                    /**
                     * If the user has not finished registering the account, it must be deleted.
                     */
                    IdentityManager.getInstance().deleteIdentity(mIdentity);
                    super.onBackPressed();
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Returns the identity being authenticated
     */
    protected Identity getIdentity() {
        return mIdentity;
    }


    /**
     * Facilitates the communication between JavaScript and Android.
     */
    private class JavaScriptInterface {

        /**
         * Account chosen by the page, kept so onActivityResult can retry the token fetch after the
         * user grants access.
         */
        private String pendingAccountName;

        /**
         * Read all the Google accounts currently registered on the android device.
         *
         * @return JSONArray of accounts serialized to JSONArray.toString
         */
        @JavascriptInterface
        public String getDeviceAccounts() {
            // During auth-on-open an empty JSON array is returned, so the page lists no accounts;
            // otherwise it gets the names of the device's Google accounts as a JSON array of
            // strings.
            if (mIsAuthOnOpen) {
                // No accounts are offered during AuthOnOpen.
                JSONArray array = new JSONArray();
                return array.toString();
            } else {
                android.accounts.Account[] accounts = AccountManager.get(AuthActivity.this).getAccountsByType("com.google");
                String[] accountNames = new String[accounts.length];
                for (int i = 0; i < accounts.length; i++) {
                    accountNames[i] = accounts[i].name;
                }
                JSONArray array = new JSONArray(Arrays.asList(accountNames));
                return array.toString();
            }
        }

        @JavascriptInterface
        public void getTokenForAccountName(String accountName) {
            // The token is fetched off the UI thread and handed to the page through
            // authTokenCallback.
            pendingAccountName = accountName;
            new GetGoogleTokenTask(accountName).execute();
        }

        /**
         * Called by the offline page with the hash computed from the typed password; the identity
         * is reloaded first so the stored hash is current.
         */
        @JavascriptInterface
        public void onAuthHash(String clientHash) {
            // reload identity in case it's changed..
            mIdentity = IdentityManager.getInstance().get(mIdentity.getId());
            String passhash = DataUtils.getPasswordHash(mIdentity);
            if (passhash == null) {
                Utils.logE(TAG, "Attempting to authenticate offline, but the user's password hash is not set.");
                return;
            }

            boolean authenticated;
            // Hashes of length 32 use the older scheme, an MD5 hex digest of "selsafen_" plus the
            // client hash; any other length goes through checkPassword.
            if (passhash.length() == 32) {
                authenticated = authOld(passhash, clientHash);
            } else {
                authenticated = authNew(passhash, clientHash);
            }

            if (authenticated) {
                onAuthenticated(mIdentity);
            } else {
                // Bridge calls arrive off the UI thread, so the error is posted to the main looper
                // before the WebView is touched.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:window.onAuthError('Incorrect Password');");
                    }
                });
            }
        }

        private boolean authOld(String passhash, String clientHash) {
            String hash = DataUtils.md5("selsafen_" + clientHash);
            return passhash.equals(hash);
        }

        private boolean authNew(String passhash, String clientHash) {
            try {
                // Any failure of the check is rethrown unchecked on the bridge thread rather than
                // treated as a wrong password.
                return DataUtils.checkPassword(passhash, clientHash);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @JavascriptInterface
        public void onPasswordHashReceieved(String passwordHash) {
            Utils.logV(TAG, "onPasswordHashReceieved");
            try {
                mUserPasswordHash = DataUtils.generateStrongPasswordHash(passwordHash);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @JavascriptInterface
        public void onGoogleAuthCompleted(String result, String authType, boolean refreshTokenPresent) {
            Utils.logV(TAG, "onGoogleAuthCompleted()" + result + " " + authType);
        }

        @JavascriptInterface
        public void onGoogleAuthPresented() {
        }

        @JavascriptInterface
        public void onGoogleAuthSelected() {
        }

        @JavascriptInterface
        public void onEmailAuthSelected() {
        }

        @JavascriptInterface
        public void onEmailAuthSubmitted() {
        }

        @JavascriptInterface
        public void onGoBack() {
        }

        @JavascriptInterface
        public void onCancel() {
        }

    }

    /**
     * A customized WebView client.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Any load error of the login page leads to offline handling or the offline dialog.
            handleNetworkError();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if (url.replaceAll("/", "").toLowerCase(Locale.ENGLISH).startsWith(mAuthUrl.replaceAll("/", "").toLowerCase(Locale.ENGLISH))) {
                showWebView();
            }

            // load local js file.
            if (mPasswordScript == null) {
                // The script is read from the assets once and then injected after every page load.
                try {
                    mPasswordScript = DataUtils.getStringFromAssetFile("local-server/password.js");
                } catch (Exception e) {
                    Utils.logE(e);
                }
            }
            if (mPasswordScript != null) {
                view.loadUrl("javascript:" + mPasswordScript);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.v(TAG, "shouldOverrideUrlLoading url = " + url);
            // Custom-scheme callbacks are handled in the app and kept out of the WebView.
            if (url.startsWith("selsafen://")) {
                return handleCustomUrl(url);
            }
            // Google sign-in pages open in a Custom Tab, starting from the login URL rather than
            // the requested one.
            if (url.startsWith("https://accounts.google.com")) {
                openCustomtab(mAuthUrl);
                return true;
            }
            return false;
        }

    };

    private IServiceManager.ICallback<RenewDeviceResponse> createRenewDeviceCallback(Identity identity, final AuthConfigModel authConfig) {
        return new RenewDeviceCallback(identity, authConfig);
    }

    /**
     * Renews the device token after a successful login and keeps the config so a tampered-token
     * failure can fall back to a full enrollment.
     */
    private class RenewDeviceCallback extends IServiceManager.ICallback<com.lordemex.common.api.cloud.RenewDeviceResponse> { // caches the authConfig

        private AuthConfigModel authConfig = null;

        public RenewDeviceCallback(Identity identity, AuthConfigModel authConfig) {
            super(identity);
            this.authConfig = authConfig;
        }

        @Override
        public void onCompleted(RenewDeviceResponse response) {
            // Saves the new device token, clears the timed-out flag and restarts the session timer
            // before reporting RESULT_OK.
            WriteIdentitySettings writeSettings = getIdentity().getWriteSettings();
            writeSettings.setDeviceToken(response.deviceToken);
            writeSettings.setSessionTimedOut(false);
            writeSettings.save();
            MainProcessManager.getInstance().renewSessionTimeout(getIdentity());

            if (mResultReceiver != null) {
                mResultReceiver.send(Activity.RESULT_OK, null);
            }

            AuthActivity.this.finish();
        }

        @Override
        public void onFailed(VolleyError error) {
            // A tampered token key cannot be renewed, so the identity is enrolled again from the
            // same config.
            if (ServiceManager.tokenKeyTampered(error)) {
                AuthActivity.this.registerAfresh(authConfig);
                return;
            }

            // Show the login page again behind the error dialog.
            mWebView.setVisibility(View.VISIBLE);
            mAutoConfigInstructions.setVisibility(View.GONE);
            mProgressView.setVisibility(View.GONE);

            AuthActivity.this.handleNetworkError(error);
        }
    }

    /**
     * A background task which retrieves a Google account token.
     */
    private class GetGoogleTokenTask extends AsyncTask<Void, Void, Exception> {

        private String mAccountName;
        private String mAccountToken;
        /**
         * OAuth2 scope string asking for the account's email and basic profile.
         */
        private final String mScope = "oauth2:https://www.googleapis.com/auth/userinfo.email https://www.googleapis.com/auth/userinfo.profile";

        private GetGoogleTokenTask(String accountName) {
            mAccountName = accountName;
        }

        @Override
        protected Exception doInBackground(Void... params) {

            try {

                // get the account token from the non-ui thread
                mAccountToken = GoogleAuthUtil.getToken(AuthActivity.this, mAccountName, mScope);

            } catch (Exception e) {

                // The page is told right away with an empty token; a recoverable error may still
                // lead to a retry through onActivityResult.
                sendTokenToJS("");
                return e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Exception error) {
            if (error == null) {

                sendTokenToJS(mAccountToken);
            } else {

                // A recoverable error carries the consent screen intent, which is started with the
                // REGISTER_GOOGLE request code.
                if (error instanceof UserRecoverableAuthException) {
                    UserRecoverableAuthException recoverableEx = (UserRecoverableAuthException) error;
                    AuthActivity.this.startActivityForResult(recoverableEx.getIntent(), REGISTER_GOOGLE);
                } else {
                    error.printStackTrace();
                }
            }
        }

        /**
         * Send the received account token to the web client JavaScript layer
         *
         * @param accountToken The Account token received in async manner from the threaded operation
         */
        private void sendTokenToJS(final String accountToken) {

            // The background thread may not touch the WebView, so the call is posted to the UI
            // thread; the token is placed inside single quotes in a JavaScript call.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(String.format("javascript:authTokenCallback('%s')", accountToken));
                }
            });
        }
    }


    /**
     * Marks the identity registered on first completion, then either shows the defaults tutorial
     * or, when this app is the default HTML viewer, finishes registration and reports to the
     * caller or moves to the main screen.
     */
    protected void onRegisterDeviceCompleted(Identity identity) {
        Utils.logV(TAG, String.format("onRegisterDeviceCompleted(%s)", identity.toString()));

        WriteIdentitySettings settings = identity.getWriteSettings();
        // A registration date of 0 means never registered, so re-logins keep the original date.
        if (settings.getRegistrationDate() == 0) {
            Utils.logV(TAG, "Setting registration date");
            settings.setRegistered(true);
            settings.setRegistrationDate(System.currentTimeMillis());
            settings.save();
        }

        if (MainProcessManager.getInstance().isDefaultHtmlViewer()) {
            // check if we'll need to return a result to the main activity
            if (mResultReceiver == null) {
                Utils.logV(TAG, "No result receiver set");
                // check if features tutorial has been completed
                onDeviceRegistered(identity);
                // A finished features tour means an existing install, so the main screen opens;
                // otherwise a master identity gets a sample document and any other identity goes
                // to the tutorial.
                if (MainProcessManager.getInstance().didCompleteFeaturesTour()) {
                    Utils.logV(TAG, "Features Tour already completed");
                    // features have been completed, so redirect back to main
                    Intent mainIntent = new Intent(this, MainActivity.class);
                    startActivity(mainIntent);
                    finish();
                } else {
                    Utils.logV(TAG, "Features Tour has not been completed, assuming new install");
                    createSampleDocIfMaster(identity);
                    if (!identity.isMaster()) {
                        createDocCompleted(identity);
                    }
                }

            } else {
                Utils.logV(TAG, "Result receiver set");
                // the registration requestor has requested a result code which should be returned immediately
                Bundle bundle = new Bundle();
                bundle.putString(EXTRA_IDENTITY, identity.toJson());
                // Auth-on-open only checks the user again, so RESULT_OK returns at once without
                // the registration steps.
                if (mIsAuthOnOpen) {
                    Utils.logV(TAG, "AuthOnOpen policy enforcement complete");
                    Utils.logV(TAG, "Returning 'RESULT_OK'");
                    mResultReceiver.send(Activity.RESULT_OK, bundle);
                    finish();
                } else {
                    // do normal registration steps, then return result
                    onDeviceRegistered(identity);
                    // For a master identity the result is sent later by createDocCompleted once
                    // the sample document succeeds or fails.
                    createSampleDocIfMaster(identity);
                    if (!identity.isMaster()) {
                        Utils.logV(TAG, "Returning 'RESULT_OK'");
                        mResultReceiver.send(Activity.RESULT_OK, bundle);
                        finish();
                    }
                }
            }
        } else {
            showDefaultsTutorial();
        }

    }

    /**
     * End of the sample-document path: without a receiver it opens the features tutorial,
     * otherwise it returns RESULT_OK with the identity as JSON.
     */
    private void createDocCompleted(Identity identity) {
        Utils.logV(TAG, String.format("createDocCompleted(%s)", identity.toString()));
        // check if we'll need to return a result to the main activity
        if (mResultReceiver == null) {
            Utils.logV(TAG, "No result receiver set");

            showFeaturesTutorial();
        } else {
            Utils.logV(TAG, "Result receiver set");
            // the registration requestor has requested a result code which should be returned immediately
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_IDENTITY, identity.toJson());

            mResultReceiver.send(Activity.RESULT_OK, bundle);
            finish();
        }
    }

    /**
     * Does nothing for non-master identities, so callers handle that case themselves.
     */
    private void createSampleDocIfMaster(Identity identity) {
        // if this is a master identity then send a request for a sample document
        Utils.logV(TAG, String.format("createSampleDocIfMaster(%s)", identity.toString()));

        if (identity.isMaster()) {
            Utils.logV(TAG, "Master identity detected");

            // The sample document needs the protect permission; without it the flow ends as if the
            // document had been made.
            if (identity.getSettings().isCanProtect()) {
                new CreateSampleDocHashTask(identity, new CreateDocHashTask.ICallback(mIdentity) {

                    @Override
                    public void onCompleted(Identity identity, File sample, String docHash, List<Grantable> acl) {
                        Utils.logV(TAG, "CreateSampleDocHashTask.onCompleted()");
                        // The hashed sample file is uploaded as a new document;
                        // CreateSampleDocListener encrypts it after the server replies.
                        AuthActivity.this.getBackend(identity).createDocument(AuthActivity.this, sample, docHash,
                                false, acl, new CreateSampleDocListener(identity, sample));
                    }

                    @Override
                    public void onFailed(Exception e) {
                        Utils.logV(TAG, "CreateSampleDocHashTask.onFailed()");
                        createDocCompleted(getIdentity());
                    }

                }).execute();

            } else {
                Utils.logV(TAG, "Master identity NOT detected");
                createDocCompleted(getIdentity());
            }
        }
    }

    /**
     * Notifies the main process that the device has been registered.
     */
    private static void onDeviceRegistered(Identity identity) {
        Utils.logV(TAG, String.format("onDeviceRegistered(%s)", identity.toString()));

        MainProcessManager.getInstance().deviceRegistered(identity);
    }

    private void handleNetworkError(VolleyError error) {
        // The base class gets the first chance to handle the error; true means it did.
        if (onNetworkError(mIdentity, error)) {
            return;
        }

        // The message falls back to the generic error, then to the server's error message when a
        // response exists, or to the cause of a missing connection.
        String msg = getResources().getString(R.string.error_unknown);
        if (error != null && error.networkResponse != null) {
            ErrorResponse errorResponse = ErrorResponse.fromNetworkResponse(error.networkResponse);
            msg = errorResponse.message;
        } else if (error instanceof NoConnectionError) {
            Throwable cause = error.getCause();
            if (cause != null) {
                msg = cause.getLocalizedMessage();
            }
        }

        // if there's an error, display it with a dialog and wait for the user to click ok
        if (!isFinishing()) {
            // No dialog once the activity is finishing; otherwise confirming it closes the
            // activity.
            InterfaceUtils.showDialog(this, R.string.dialog_registration_failed, msg, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * When the app was installed from a shared document, tries to return the user to where they
     * were by finding the store's main activity among running tasks and reopening the task or
     * activity next to it; returns true only when it navigated.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected boolean navigateToDocument2() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return false;
        }

        if (MainProcessManager.getInstance().isInstallSourceShellDoc()) {
            ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            // The running task list is ordered from most recent, so index i-1 is the task used
            // just before the store task.
            List<RunningTaskInfo> taskList = manager.getRunningTasks(Integer.MAX_VALUE);

            for (int i = 0; i < taskList.size(); i++) {
                RunningTaskInfo info = taskList.get(i);
                String topPackageName = info.topActivity.getPackageName();
                String topActivityName = info.topActivity.getClassName();
                String bottomPackageName = info.baseActivity.getPackageName();
                String bottomActivityName = info.baseActivity.getClassName();
                String packageName = "com.android.vending";
                String activityName = "com.google.android.finsky.activities.MainActivity";

                // Matches the store task by the package and class of its top activity.
                if (packageName.equals(topPackageName) && activityName.equals(topActivityName)) {

                    // ensure we aren't at the bottom of the stack.
                    // if we are, then we can't go back
                    if (i != 0) {

                        // Only when the task just before the store belongs to this app is the user
                        // taken back.
                        RunningTaskInfo prevTask = taskList.get(i - 1);
                        String basePackage = prevTask.baseActivity.getPackageName();
                        String prevPackage = SelsafenApplication.getContext().getPackageName();
                        if (basePackage.equals(prevPackage)) {
                            // it's safe to navigate back to the user's last page

                            String topPackage;
                            String topActivity;
                            String basePackage2;
                            String baseActivity;
                            int newTopIndex;

                            // The store task's base and top packages differ, so it was started
                            // from another app.
                            if (!bottomPackageName.equals(topPackageName)) {
                                if (taskList.size() > i + 1) {

                                    RunningTaskInfo newTop = taskList.get(i + 1);
                                    topPackage = newTop.topActivity.getPackageName();

                                    // A next task not topped by the HTML viewer is left by
                                    // restarting the store task's base activity, clearing
                                    // activities above it.
                                    if (!"com.android.htmlviewer".equals(topPackage)) {
                                        // go back to the base activity of the Google Play task
                                        baseActivity = bottomActivityName;
                                        basePackage2 = bottomPackageName;
                                        Intent i2 = new Intent();
                                        i2.setClassName(basePackage2, baseActivity);
                                        i2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(i2);
                                        return true;
                                    }

                                    topActivity = newTop.baseActivity.getClassName();
                                    basePackage2 = newTop.baseActivity.getPackageName();

                                    // The next task's base and top differ, so its base activity is
                                    // restarted with FLAG_ACTIVITY_CLEAR_TOP.
                                    if (!basePackage2.equals(topPackage)) {

                                        // go back to the base activity of the next task
                                        baseActivity = topActivity;
                                        Intent i2 = new Intent();
                                        i2.setClassName(basePackage2, baseActivity);
                                        i2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(i2);
                                        return true;
                                    }

                                    // Otherwise the task two places below the store task is
                                    // brought to the front, when there is one.
                                    if (taskList.size() > i + 2) {

                                        // bring the task after that to the front
                                        newTopIndex = i + 2;
                                        RunningTaskInfo newTopTask = taskList.get(newTopIndex);

                                        int id = newTopTask.id;
                                        manager.moveTaskToFront(id, 0);
                                        return true;
                                    }

                                }
                            } else {
                                // The store task is its own base, so the next task is brought
                                // forward directly unless the HTML viewer tops it.
                                if (taskList.size() > i + 1) {

                                    RunningTaskInfo newTop = taskList.get(i + 1);
                                    topPackage = newTop.topActivity.getPackageName();

                                    if (!"com.android.htmlviewer".equals(topPackage)) {
                                        // bring the next task to the front
                                        int id = newTop.id;
                                        manager.moveTaskToFront(id, 0);
                                        return true;
                                    }

                                    topActivity = newTop.baseActivity.getClassName();
                                    basePackage2 = newTop.baseActivity.getPackageName();

                                    if (!basePackage2.equals(topPackage)) {
                                        // go back to the base activity of the next task
                                        baseActivity = topActivity;
                                        Intent i2 = new Intent();
                                        i2.setClassName(basePackage2, baseActivity);
                                        i2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(i2);
                                        return true;
                                    }

                                    if (taskList.size() > i + 2) {
                                        // bring the task after that to the front
                                        newTopIndex = i + 2;
                                        RunningTaskInfo newTopTask = taskList.get(newTopIndex);

                                        int id = newTopTask.id;
                                        manager.moveTaskToFront(id, 0);
                                        return true;
                                    }

                                }

                            }

                        }
                    }
                }

            }

        }

        // No matching store task or no suitable next task: the caller falls back to the main
        // screen.
        return false;
    }

    /**
     * Hides all views and shows the features tutorial
     */
    private void showFeaturesTutorial() {
        Utils.logV(TAG, "showFeaturesTutorial()");
        // The tutorial is told to go back to the document when done, and this activity closes.
        Intent intent = new Intent(this, FeaturesTutorialActivity.class);
        intent.putExtra(FeaturesTutorialActivity.EXTRA_BACK_TO_DOC, true);
        startActivity(intent);
        finish();
    }

    /**
     * The dialog's callback decides where to go once the defaults tutorial ends.
     */
    private void showDefaultsTutorial() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        DefaultsTutorialCallback callback = new DefaultsTutorialCallback();
        DefaultsTutorialDialogFragment dialog = DefaultsTutorialDialogFragment.newInstance(callback);
        dialog.show(ft, DefaultsTutorialDialogFragment.TAG);
    }

    @Override
    public void onAttachFragment(android.app.Fragment fragment) {
        super.onAttachFragment(fragment);
        // a tutorial that the framework re-created has lost its callback
        if (fragment instanceof DefaultsTutorialDialogFragment) {
            ((DefaultsTutorialDialogFragment) fragment).setCallback(new DefaultsTutorialCallback());
        }
    }

    /**
     * Completion first tries to go back to the opened document and opens the main screen only if
     * that fails; cancelling simply closes.
     */
    private class DefaultsTutorialCallback implements DefaultsTutorialDialogFragment.ICallback {

        @Override
        public void onCompleted(DefaultsTutorialDialogFragment fragment) {
            if (!navigateToDocument2()) {
                startActivity(new Intent(AuthActivity.this, MainActivity.class));
            }

            finish();
        }

        @Override
        public void onCancelled(DefaultsTutorialDialogFragment fragment) {
            finish();
        }

    }

    /**
     * Retrieval of the google account token fails, when the application does not have access
     * to retrieve the account information.  To authorize access, this action is required.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == REGISTER_GOOGLE) {
            if (resultCode == RESULT_OK) {
                // try to retrieve the token again
                String account = mJavaScriptInterface.pendingAccountName;
                // Access was granted, so the token fetch runs again for the account the page chose
                // last.
                mJavaScriptInterface.getTokenForAccountName(account);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is detached from its parent before it is destroyed.
        if (mWebView != null) {
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) parent.removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Receives the server's reply for the sample document and encrypts the local source file into
     * the protected file named by the returned document id and name.
     */
    private class CreateSampleDocListener extends IServiceManager.ICallback<CreateDocResponse> {

        private File source;


        public CreateSampleDocListener(Identity identity, File source) {
            super(identity);
            this.source = source;
        }

        @Override
        public void onCompleted(CreateDocResponse response) {
            Utils.logV(TAG, "CreateSampleDocListener.onCompleted()");

            Identity identity = getIdentity();
            String mime = DataUtils.getMimeType(source);
            File output = FilesManager.getInstance().getProtectedFile(identity,
                    (response.docName + ".html"), response.docId);

            EncryptionManager mgr = EncryptionManager.getInstance();
            try {
                // A response without a key cannot be protected, so the flow ends as a failure.
                mgr.protect(identity, source, output, response.docId, response.docName, mime, response.getKey(),
                        new CreateDocModelListener(identity, response));
            } catch (CreateDocResponse.NoKeyError noKeyError) {
                Log.e(TAG, "Failed to create sample document, key is null", noKeyError);
                onFailed();
            }
        }

        @Override
        public void onFailed(VolleyError volleyError) {
            Log.e(TAG, "Failed to create sample document");
            onFailed();
        }

        /**
         * Failure and success both end in createDocCompleted, so registration continues whatever
         * happens to the sample.
         */
        private void onFailed() {
            Identity identity = getIdentity();
            createDocCompleted(identity);

        }

    }

    /**
     * Registers the encrypted sample document locally and then finishes the registration flow.
     */
    private class CreateDocModelListener implements EncryptionManager.ICallback<SecureDocModel> {

        private CreateDocResponse createdDoc;
        private Identity identity;

        public CreateDocModelListener(Identity identity, CreateDocResponse createdDoc) {
            this.createdDoc = createdDoc;
            this.identity = identity;
        }

        @Override
        public void onCompleted(SecureDocModel doc) {
            IdentitySettings settings = getIdentity().getSettings();
            File file = FilesManager.getInstance().getProtectedFile(identity,
                    (doc.getName() + ".html"), doc.getId());
            doc.setFile(file);
            doc.setActionAsSent();

            // The user becomes author only when the server's author matches the stored user id; a
            // null author gives the unknown role.
            if ((createdDoc.author != null) && createdDoc.author.equals(settings.getUserId())) {
                doc.setRole(RoleModel.AUTHOR);
            } else {
                doc.setRole(RoleModel.UNKNOWN);
            }

            DocumentsManager.getInstance().cacheShellDoc(doc);

            createDocCompleted(getIdentity());
        }

        @Override
        public void onFailed(Exception e) {
            createDocCompleted(getIdentity());
        }

    }

    /**
     * Stores the first trusted tenant from the whitelist and then loads the login page; a failed
     * request clears the trusted tenant and still loads the page.
     */
    private class WhitelistTenantsCallback extends IServiceManager.ICallback<WhitelistResponse> {

        public WhitelistTenantsCallback(Identity identity) {
            super(identity);
        }

        @Override
        public void onCompleted(WhitelistResponse whitelistResponse) {

            List<WhitelistResponse.WhitelistTenant> whitelistTenants = whitelistResponse.getTenants();
            if (whitelistTenants != null) {
                String trustedTenantId = DataUtils.getFirstTrustedTenant(whitelistTenants);
                // save trusted tenant
                getIdentity().setTrustedTenant(trustedTenantId);
                getIdentity().save();
                // The activity's identity is reloaded and given the tenant id too, so updateUI,
                // which reads mIdentity, sees the new value.
                AuthActivity.this.mIdentity = IdentityManager.getInstance().get(AuthActivity.this.mIdentity.getId());
                AuthActivity.this.mIdentity.setTrustedTenant(trustedTenantId);
            }

            updateUI(getIdentity());
        }

        @Override
        public void onFailed(VolleyError volleyError) {
            getIdentity().setTrustedTenant(null);
            getIdentity().save();
            updateUI(getIdentity());
        }

    }

    @Override
    public EnrollmentHelper createActivityHelper() {
        return new EnrollmentHelper();
    }

    @Override
    public void enrollmentSucceeded(Identity identity) {
        onRegisterDeviceCompleted(identity);
    }

    @Override
    public void enrollmentFailed(Identity identity, Exception e) {
        // Network errors go through the shared handler, any other error to a plain failure dialog
        // with its message.
        if (e instanceof VolleyError) {
            handleNetworkError((VolleyError) e);
        } else {
            showRegistrationFailed(e.getLocalizedMessage());
        }

        // The identity is marked as waiting for authentication, and the login page is shown again
        // behind the dialog.
        WriteIdentitySettings settings = identity.getWriteSettings();
        settings.setAuthPending(true);
        settings.save();

        mWebView.setVisibility(View.VISIBLE);
        mAutoConfigInstructions.setVisibility(View.GONE);
        mProgressView.setVisibility(View.GONE);
    }

    private void showRegistrationFailed(String message) {
        InterfaceUtils.showDialog(this, R.string.dialog_registration_failed, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                dialog.dismiss();
            }
        });
    }

    /**
     * The message template gets the stored user id; confirming the dialog closes the activity.
     */
    private void showNonMatchingUser(String username) {
        InterfaceUtils.showDialog(this, R.string.dialog_registration_usermismatch,
                String.format(getString(R.string.dialog_registration_usermismatch_message), username),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        AuthActivity.this.finish();
                    }
                }
        );
    }

    /**
     * Set from EXTRA_IS_DOC_ACCESS; adds the document-access parameters to the login URL and
     * selects the token-storing branch in handleCustomUrl.
     */
    private boolean mIsDocAccessRequest;

    /**
     * Called by onAuthHash after a successful offline password check; subclasses decide how to
     * finish.
     */
    protected abstract void onAuthenticated(Identity identity);
}
