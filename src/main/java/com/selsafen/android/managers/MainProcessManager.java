/*
 * Runs the main process's startup sequence, then serves as the process-wide singleton for
 * registration, session-timeout, push-channel and connectivity state. startup() stores the
 * instance, loads the native library and shim, initializes the identity database, runs and then
 * commits pending migrations, creates the clipboard and sink list, configures crash reporting,
 * checks each identity's key store, registers push and the connectivity receiver, and finally
 * either updates registered identities or switches the launchers to the unregistered layout.
 * Several methods dereference fields that only startup fills (mSessionTimeoutSinks,
 * mConnectivityListener, mInstance), so they must not be called before it. Per-identity data is
 * changed through the identity's write settings and then saved, while app-level flags live in the
 * "main" shared preferences file. Session renew and timeout events for the master identity reach
 * the attached sinks before the identity's timed-out flag is saved.
 */
package com.selsafen.android.managers;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.android.volley.VolleyError;
import com.crashlytics.android.core.CrashlyticsCore;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.urbanairship.UAirship;
import com.lordemex.clipboard.VeraClipboardFactory;
import com.lordemex.clipboard.VeraClipboardManager;
import com.lordemex.common.api.cloud.DeviceUpdateResponse;
import com.lordemex.common.api.cloud.GetClientSettingsResponse;
import com.lordemex.common.core.NativeTamperUtils;
import com.lordemex.common.core.SecureStorage;
import com.lordemex.common.core.ShimUtils;
import com.lordemex.common.database.DatabaseHelper;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityManager;
import com.lordemex.common.identity.IdentitySettings;
import com.lordemex.common.identity.WriteIdentitySettings;
import com.lordemex.common.interfaces.IConnectivityListener;
import com.lordemex.common.interfaces.ISessionTimeoutSink;
import com.lordemex.common.interfaces.ISessionTimeoutSource;
import com.lordemex.common.managers.FilesManager;
import com.lordemex.common.managers.IServiceManager;
import com.lordemex.common.managers.ProcessManager;
import com.lordemex.common.managers.SecureStorageManager;
import com.lordemex.common.managers.SecureStorageResetException;
import com.lordemex.common.managers.ServiceManager;
import com.lordemex.common.migration.Migration;
import com.lordemex.common.models.AuthConfigModel;
import com.lordemex.common.utils.DataUtils;
import com.lordemex.common.utils.DeviceUtils;
import com.lordemex.common.utils.PRNGFixes;
import com.lordemex.common.utils.ThreadUtils;
import com.lordemex.common.virt.Utils;
import com.selsafen.android.receivers.ConnectivityChangedReceiver;
import com.selsafen.android.ui.activities.AllFilesActivity;
import com.selsafen.android.ui.activities.ProtectedFilesOnlyActivity;
import com.selsafen.android.ui.activities.WhiteListedFilesActivity;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MainProcessManager extends ProcessManager implements ISessionTimeoutSource, ISessionTimeoutSink {
    public static String ACTION_REGISTRATION_COMPLETED = "com.selsafen.action.REGISTRATION_COMPLETED";
    private static final String TAG = MainProcessManager.class.getSimpleName();
    /**
     * Version code that marks a development build; configureCrashlytics compares it with the
     * installed versionCode to turn crash reporting off.
     */
    private static final int DEV_VERSION = 1;
    private static String PREFERENCE_INSTALL_SOURCE = "install_source";
    private static String PREFERENCE_FEATURES_TOUR = "features_tour";
    /**
     * Name of the shared-preferences file that holds the install-source and features-tour flags.
     */
    private static String DEFAULT_PREFERENCES = "main";
    /**
     * Set at the start of startup and returned by getInstance; it stays null until startup runs.
     */
    private static MainProcessManager mInstance;
    /**
     * Set partway through startup, after the clipboard and sink list exist but before crash
     * reporting and key-store checks; isStarted reports it and nothing sets it back to false.
     */
    private boolean isProcessStarted = false;
    /**
     * Set by validateKeyStore when a key safe lookup throws SecureStorageResetException; nothing
     * in this class clears it again.
     */
    private boolean didResetStorageOnUpdate = false;
    private VeraClipboardManager mClipboard;
    private ConnectivityChangedReceiver mConnectivityListener;
    /**
     * Created in startup; attachSessionTimeout and detachSessionTimeout keep it free of duplicate
     * sinks.
     */
    private List<ISessionTimeoutSink> mSessionTimeoutSinks;

    private static String getProtectedFolder() {
        // The absolute path of FilesManager's protected directory, passed as the first argument to
        // ShimUtils.initShimming.
        return FilesManager.getInstance().getProtectedDir().getAbsolutePath();
    }

    private static void initShimming() {
        // The native library is loaded before the shim is initialized, so the shim call below can
        // rely on it.
        System.loadLibrary("selsafen");

        // Fallback library directory under the app data dir
        String dataLibDir = getContext().getApplicationInfo().dataDir + "/lib";

        // Stays null when the package lookup throws, which selects the dataDir fallback below.
        String nativeLibDir = null;
        try {
            // nativeLibraryDir is the directory where the installer places the package's native
            // libraries.
            nativeLibDir = getContext().getPackageManager().getApplicationInfo("com.selsafen.android", PackageManager.GET_SHARED_LIBRARY_FILES).nativeLibraryDir;
            Utils.logI(TAG, "native library dir " + nativeLibDir);
        } catch(Exception e) {
            Utils.logE(TAG, "Hit exception " + e.toString());
        }

        // Uses the package's native library dir when it was found and is non-empty, otherwise
        // dataDir + "/lib"; for example, a failed lookup leaves nativeLibDir null and the fallback
        // is passed.
        ShimUtils.initShimming(getProtectedFolder(), nativeLibDir != null && !nativeLibDir.isEmpty() ? nativeLibDir : dataLibDir);
    }

    public void configureCrashlytics() {
        // Reporting is disabled only when versionCode is exactly 1; a failed version lookup
        // returns 0, which keeps reporting on.
        boolean disableForDev = (DEV_VERSION == getVersionCode());

        CrashlyticsCore crashlyticsCore = new CrashlyticsCore.Builder()
                .disabled(disableForDev)
                .build();

        // The NDK kit is attached only when reporting is enabled, so dev builds skip native crash
        // capture entirely.
        if (disableForDev) {
            Fabric.with(getContext(), crashlyticsCore);
        } else {
            Fabric.with(getContext(), crashlyticsCore, new CrashlyticsNdk());
        }

        // The device id lookup and the per-identity tagging run off the calling thread, so startup
        // does not wait on them.
        ThreadUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                String deviceId = DeviceUtils.getPhysicalDeviceId();

                // A null or empty device id is replaced with the literal "unregistered", so the
                // hash input is never null.
                if (deviceId == null || deviceId.equals("")) {
                    deviceId = "unregistered";
                }

                // Only the SHA-1 hash of the device id is attached as the user identifier.
                CrashlyticsCore.getInstance().setUserIdentifier(DataUtils.sha1(deviceId));

                for (Identity identity : IdentityManager.getInstance().getIdentities()) {
                    IdentitySettings settings = identity.getSettings();

                    // Adds one custom key per identity, keyed by identity id; the value is the
                    // settings' string form, or an empty string when the settings are null.
                    CrashlyticsCore.getInstance().setString(identity.getId(), settings == null ? "" : settings.toString());
                }
            }
        });
    }

    public static void cleanExternalDocsFolder() {
        // Points at a fixed temporary folder under external storage; startup empties it on every
        // launch through DataUtils.cleanFolder.
        File externalDocsFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.polarisOffice5/polarisTemp/");
        DataUtils.cleanFolder(externalDocsFolder);
    }

    private static int getVersionCode() {
        Context context = getContext();

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionCode;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            // 0 is returned instead of throwing, and it can never match DEV_VERSION.
            return 0;
        }
    }

    /**
     * Get the application version name.
     * @return the application version name
     */
    @Override
    public String getAppVersionName() {
        Context context = getContext();

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            // Callers get null rather than an exception when the package lookup fails.
            return null;
        }
    }

    /**
     * Runs all pending migrations, then commits them.
     */
    private void executeMigrations() {
        // Run all migrations
        for (Migration migration : pendingMigrations) {
            migration.run();
        }

        // Commit the migrations
        for (Migration migration : pendingMigrations) {
            // Commits begin only after every run has returned, so an exception in any run leaves
            // all pending migrations uncommitted.
            migration.commit();
        }
    }

    /**
     * Set up application on first use
     */
    @Override
    public void startup() {
        // The instance is kept in this class's static and also passed to setInstance, so
        // getInstance returns it from this point on.
        mInstance = this;
        setInstance(mInstance);

        // Shim !
        initShimming();

        // Initialize identity manager
        IdentityManager.initialize(new DatabaseHelper(getContext()));

        // Run migrations and allow them to commit
        executeMigrations();

        // Called only for its effect; the returned master identity is not kept.
        IdentityManager.getInstance().getMasterIdentity();

        // The clipboard and the sink list are created before isProcessStarted is set, so callers
        // that wait for isStarted() find a non-null sink list.
        mClipboard = VeraClipboardFactory.get(getContext());
        mSessionTimeoutSinks = new ArrayList<>();

        //clean imported files folder
        cleanExternalDocsFolder();

        isProcessStarted = true;

        // Runs after IdentityManager is initialized, because its background task enumerates
        // identities.
        configureCrashlytics();

        // Validate key store for each identity
        validateKeyStore();

        try {
            // A failure here is logged and startup continues; catching Throwable also covers
            // errors, not just exceptions.
            PRNGFixes.apply();
        } catch (Throwable throwable) {
            Utils.logE(TAG, "unable to apply PRNG fixes", throwable);
        }

        Utils.logD("VERA", "STARTUP");

        registerAirship();

        // Creates the receiver that registerConnectivityListener and
        // unregisterConnectivityListener later delegate to.
        registerConnectivityChange();

        // If the time is rolled back, log it
        if (NativeTamperUtils.detectRollback()) {
            // A detected clock rollback is only logged as an error; startup carries on.
            Utils.logE(new RuntimeException("timestamp based clock rollback detected"));
        }

        // Registered means the master identity exists and its settings say so; otherwise the
        // launchers are reset so only the protected-files entry is enabled.
        if (isRegistered()) {
            updateIdentities();
        } else {
            setUnregisteredState();
        }
    }

    public boolean didResetStorageOnUpdate() {
        return didResetStorageOnUpdate;
    }

    public void validateKeyStore() {
        // IO failures are logged and the loop moves to the next identity, but a storage reset sets
        // the flag and ends the loop, so identities after it are not checked.
        for (Identity identity : IdentityManager.getInstance().getIdentities()) {
            try {
                SecureStorageManager.getKeySafe(identity);
            } catch (IOException e) {
                Utils.logE(e);
            } catch (SecureStorageResetException e) {
                // Remember the reset and stop checking further identities
                Utils.logE(e);
                didResetStorageOnUpdate = true;
                break;
            }
        }
    }

    // Enables only the protected-files launcher while not registered
    private void setUnregisteredState() {
        // Enables the private-only launcher and disables the other two; DONT_KILL_APP keeps the
        // process alive while component states change.
        Context context = getContext();
        PackageManager pm = context.getPackageManager();

        ComponentName componentAll = new ComponentName(context, AllFilesActivity.class.getName());
        ComponentName componentWhitelist = new ComponentName(context, WhiteListedFilesActivity.class.getName());
        ComponentName componentPrivate = new ComponentName(context, ProtectedFilesOnlyActivity.class.getName());

        pm.setComponentEnabledSetting(componentPrivate, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(componentWhitelist, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(componentAll, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Dynamically enables/disables the launcher activity aliases
     *
     * @param accessControlOnly true enables the all-files launcher, false the white-listed one
     */
    @Override
    public void onChangeAccessControlOnly(boolean accessControlOnly) {
        Context context = getContext();
        PackageManager pm = context.getPackageManager();

        ComponentName componentAll = new ComponentName(context, AllFilesActivity.class.getName());
        ComponentName componentWhitelist = new ComponentName(context, WhiteListedFilesActivity.class.getName());
        ComponentName componentPrivate = new ComponentName(context, ProtectedFilesOnlyActivity.class.getName());

        // After any call, the private-only launcher is disabled and exactly one of the other two
        // is enabled, which reverses the layout that setUnregisteredState sets up.
        if (accessControlOnly) {
            pm.setComponentEnabledSetting(componentWhitelist, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(componentAll, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } else {
            pm.setComponentEnabledSetting(componentWhitelist, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(componentAll, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }

        // Always disable the private-only launcher
        pm.setComponentEnabledSetting(componentPrivate, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    public void updateIdentities() {
        // Only identities that IdentityManager reports as registered are updated.
        for (Identity identity : IdentityManager.getInstance().getRegisteredIdentities()) {
            identity.update();
        }
    }

    public void refreshClientSettings() {
        // Goes over every identity; the single-identity overload skips any whose settings are not
        // registered.
        for (Identity identity : IdentityManager.getInstance().getIdentities()) {
            refreshClientSettings(identity);
        }
    }

    public void refreshClientSettings(final Identity identity) {
        // Unregistered identities are skipped without a request. On failure only a debug line is
        // logged, and the stored client settings stay as they were.
        if (identity.getSettings().isRegistered()) {
            ServiceManager.getInstance(identity).getClientSettings(null, new IServiceManager.ICallback<GetClientSettingsResponse>(identity) {
                @Override
                public void onCompleted(GetClientSettingsResponse response) {
                    Utils.logD("ClientSettings", response.toJson());

                    identity.configureClient(response);
                    // Saved right after configureClient so the applied settings persist.
                    identity.save();
                }

                @Override
                public void onFailed(VolleyError error) {
                    Utils.logD("ClientSettings", "failed to get settings: " + error.getMessage());
                }
            });
        }
    }

    private void registerAirship() {
        // takeOff must run before UAirship.shared() is used; user notifications are then enabled.
        UAirship.takeOff(app);

        UAirship.shared().getPushManager().setUserNotificationsEnabled(true);


        // The channel id is read on the UI thread and handed to updateChannelIds, which ignores it
        // while it is still null.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String channelId = UAirship.shared().getPushManager().getChannelId();
                updateChannelIds(channelId);
            }
        });
    }

    /**
     * Get the process manager singleton
     *
     * @return Process manager singleton object
     */
    public static synchronized MainProcessManager getInstance() {
        // Returns null until startup has run.
        return mInstance;
    }

    public void setFeaturesTourCompleted() {
        SharedPreferences prefs = getContext().getSharedPreferences(DEFAULT_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREFERENCE_FEATURES_TOUR, true);
        // commit() writes synchronously, so the flag is on disk before the method returns.
        editor.commit();
    }

    public boolean didCompleteFeaturesTour() {
        SharedPreferences prefs = getContext().getSharedPreferences(DEFAULT_PREFERENCES, Context.MODE_PRIVATE);
        // Defaults to false when the flag was never written.
        return prefs.getBoolean(PREFERENCE_FEATURES_TOUR, false);
    }

    /**
     * Configure client based on auth configuration
     * @param config Auth Configuration model
     * @return Identity object of the current logged in user
     */
    public Identity setAuthConfig(AuthConfigModel config) {
        // Returns the identity for this tenant and URL, creating one if needed; the user id,
        // protect permission and token are then written and saved as one batch.
        Identity identity = IdentityManager.getInstance().getOrCreate(config.tenant, config.tenantUrl);

        identity.getWriteSettings()
                .setUserId(config.username)
                .setCanProtect(config.canProtect)
                .setUserToken(config.userToken)
                .save();

        return identity;
    }

    public boolean isInstallSourceShellDoc() {
        SharedPreferences prefs = getContext().getSharedPreferences(DEFAULT_PREFERENCES, Context.MODE_PRIVATE);
        String source = prefs.getString(PREFERENCE_INSTALL_SOURCE, "");
        // The comparison ignores case; a missing key yields "" and therefore false.
        return "shell".equalsIgnoreCase(source);
    }

    public void setInstallSourceShellDoc() {
        SharedPreferences prefs = getContext().getSharedPreferences(DEFAULT_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREFERENCE_INSTALL_SOURCE, "shell");
        editor.commit();
    }

    @SuppressLint("NewApi")
    public void logout(Identity identity) {
        WriteIdentitySettings iws = identity.getWriteSettings();

        // Clears the user and device tokens and the trusted tenant, and saves them before secure
        // storage is wiped.
        iws.setUserToken(null);
        iws.setDeviceToken(null);

        identity.setTrustedTenant(null);

        iws.save();

        SecureStorage secureStorage = identity.getSecureStorage();

        // When secure storage is null, only the settings above are cleared.
        if (secureStorage != null) {
            secureStorage.clearAllKeys();
            secureStorage.setKeySyncId(null);
            secureStorage.setDeviceToken(null);
            secureStorage.setSmtpAuthToken(null);
            secureStorage.setDocAccess1FAToken(null);
            secureStorage.setDocAccess2FAToken(null);
            secureStorage.setSmtpAuthToken(null);
            secureStorage.setSmtpAuthTokenExpiration(-1L);
        }

        // Browser cookies are cleared only for the master identity; createInstance runs before
        // CookieManager is used, which older API levels require.
        if (identity.isMaster()) {
            CookieSyncManager.createInstance(getContext());
            CookieManager cookieManager = CookieManager.getInstance();

            // Below Lollipop the older removeAllCookie is used; newer levels call removeAllCookies
            // with no completion callback.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.removeAllCookie();
            } else {
                cookieManager.removeAllCookies(null);
            }
        }
    }

    public boolean isLoggedOut(Identity identity) {
        // A null identity counts as logged out.
        if (identity == null) {
            return true;
        }

        String userToken = identity.getSettings().getUserToken();

        // Logged out means the user token is null or empty, which is the state logout leaves
        // behind.
        return (userToken == null || userToken.isEmpty());
    }

    @Override
    public Identity registerDevice(Identity identity, String deviceId, String deviceToken) {
        // Both the device id and the token must be non-null; if either is missing, a
        // RuntimeException naming all three arguments is thrown.
        if (deviceId == null || deviceToken == null) {
            throw new RuntimeException(String.format("registerDevice(identity=%s, deviceId=%s, deviceToken=%s", identity.toString(), deviceId, deviceToken));
        }

        identity.getWriteSettings()
                .setDeviceId(deviceId)
                .setDeviceToken(deviceToken)
                .save();

        return identity;
    }

    /**
     * Checks whether the master identity exists and is registered.
     * @return true if registered
     */
    private static boolean isRegistered() {
        // Returns false when no master identity exists.
        Identity masterIdentity = IdentityManager.getInstance().getMasterIdentity();

        if (masterIdentity != null) {
            return masterIdentity.getSettings().isRegistered();
        }

        return false;
    }

    public boolean isDefaultHtmlViewer() {
        ResolveInfo resolveInfo = getDefaultHtmlViewer();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return true;
        }
        // Compares the package of the resolved default handler with this app's package.
        return getContext().getPackageName().equals(resolveInfo.activityInfo.packageName);
    }

    public boolean hasDefaultHtmlViewer() {
        ResolveInfo resolveInfo = getDefaultHtmlViewer();

        // Reports no default when nothing resolves, or when resolution lands on the system
        // chooser, which is what happens when several handlers exist and none is set as default.
        return resolveInfo != null && !"com.android.internal.app.ResolverActivity".equals(resolveInfo.activityInfo.name);
    }

    private ResolveInfo getDefaultHtmlViewer() {
        Intent intent = getViewHtmlIntent();

        // MATCH_DEFAULT_ONLY limits resolution to activities that accept the DEFAULT category.
        return getContext().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
    }

    public String getDefaultHtmlViewerPackageName() {
        ResolveInfo resolveInfo = getDefaultHtmlViewer();

        if (resolveInfo != null) {
            return resolveInfo.activityInfo.packageName;
        }

        // Returns null when no activity resolves the HTML view intent.
        return null;
    }

    private List<ResolveInfo> getInstalledHtmlViewers() {
        Intent intent = getViewHtmlIntent();

        return getContext().getPackageManager().queryIntentActivities(intent, 0);
    }

    private static Intent getViewHtmlIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The fixed file URI and text/html type are used only to ask which activities handle HTML
        // views.
        intent.setDataAndType(Uri.parse("file:///android_assets/local-server/index.html"), "text/html");

        return intent;
    }

    public void showSystemAppSettings(Context context, String packageName) {
        // The package: URI makes the settings app open the details page for packageName.
        Uri packageURI = Uri.fromParts("package", packageName, null);
        Intent intent = new Intent();

        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(packageURI);

        context.startActivity(intent);
    }

    public void renewSessionTimeout(Identity identity) {
        // Same effect as onSessionRenew: sinks are notified for the master identity, the timed-out
        // flag is cleared, and the identity is updated.
        onSessionRenew(identity);
    }

    @Override
    public void attachSessionTimeout(ISessionTimeoutSink sessionTimeoutSink) {
        // The contains check keeps each sink in the list at most once.
        if (!mSessionTimeoutSinks.contains(sessionTimeoutSink)) {
            mSessionTimeoutSinks.add(sessionTimeoutSink);
        }
    }

    @Override
    public void detachSessionTimeout(ISessionTimeoutSink sessionTimeoutSink) {
        if (mSessionTimeoutSinks.contains(sessionTimeoutSink)) {
            mSessionTimeoutSinks.remove(sessionTimeoutSink);
        }
    }

    @Override
    public void onSessionRenew(Identity identity) {
        WriteIdentitySettings write = identity.getWriteSettings();

        Utils.logD(TAG, "onSessionRenew");

        // Only the master identity's renewal is passed to the sinks; the flag is cleared and saved
        // for any identity, then identity.update() runs.
        if (identity.isMaster()) {
            for (ISessionTimeoutSink sessionTimeoutSink : mSessionTimeoutSinks) {
                sessionTimeoutSink.onSessionRenew(identity);
            }
        }

        write.setSessionTimedOut(false);
        write.save();

        identity.update();
    }

    @Override
    public void onSessionTimeout(Identity identity) {
        WriteIdentitySettings write = identity.getWriteSettings();

        Utils.logD(TAG, "onSessionTimeout");

        // Sinks are notified before the flag is saved; unlike renewal, no identity update follows.
        if (identity.isMaster()) {
            for (ISessionTimeoutSink sessionTimeoutSink : mSessionTimeoutSinks) {
                sessionTimeoutSink.onSessionTimeout(identity);
            }
        }

        write.setSessionTimedOut(true);
        write.save();
    }

    public boolean isSessionTimedOut(Identity identity) {
        // Reads the flag that onSessionTimeout sets and onSessionRenew clears.
        return identity.getSettings().isSessionTimedOut();
    }

    public void registerConnectivityChange() {
        mConnectivityListener = new ConnectivityChangedReceiver();

        // The receiver is registered for connectivity broadcasts; the listener added below only
        // logs offline and online changes.
        getContext().registerReceiver(mConnectivityListener, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        mConnectivityListener.register(new IConnectivityListener() {
            @Override
            public void notifyOffline() {
                Utils.logD("ConnectivityChangedListener", "offline");
            }

            @Override
            public void notifyOnline() {
                Utils.logD("ConnectivityChangedListener", "online");
            }
        });
    }

    @Override
    public void registerConnectivityListener(IConnectivityListener listener) {
        // Delegates to the receiver created in registerConnectivityChange, so startup must have
        // run first.
        mConnectivityListener.register(listener);

    }

    @Override
    public void unregisterConnectivityListener(IConnectivityListener listener) {
        mConnectivityListener.unregister(listener);
    }

    public void deviceRegistered(final Identity identity) {
        // Unlike refreshClientSettings, this does not check registration first. The session
        // renewal and initial sync happen only after the settings are applied and saved, and they
        // are skipped if the request fails.
        ServiceManager.getInstance(identity).getClientSettings(null, new IServiceManager.ICallback<GetClientSettingsResponse>(identity) {
            @Override
            public void onCompleted(GetClientSettingsResponse response) {
                Utils.logD("ClientSettings", response.toJson());

                identity.configureClient(response);
                identity.save();

                // Initial sync
                renewSessionTimeout(identity);
                ServiceManager.getInstance(identity).sync();
            }

            @Override
            public void onFailed(VolleyError error) {
                Utils.logD("ClientSettings", "failed to get settings: " + error.getMessage());
            }
        });

    }

    public void updateChannelIds(String channelId) {
        // A null channel id is dropped, so no identity is contacted.
        if (channelId != null) {
            onNewChannelId(channelId);
        }
    }

    public void onNewChannelId(final String channelId) {
        for (Identity id : IdentityManager.getInstance().getIdentities()) {
            // Only register identities whose stored channel id differs
            if (id.getSettings().isRegistered() && !channelId.equals(id.getSettings().getRegistrationId())) {
                registerChannelId(id, channelId);
            }
        }
    }

    private static void registerChannelId(final Identity identity, final String channelId) {
        IServiceManager.ICallback callback = new IServiceManager.ICallback<DeviceUpdateResponse>(identity) {
            @Override
            public void onCompleted(DeviceUpdateResponse response) {
                Utils.logD(TAG, "registered channel id");

                // The new id is stored only on success, so later onNewChannelId calls skip this
                // identity; after a failure the old id stays, and the next call with this id tries
                // again.
                this.getIdentity().getWriteSettings().setRegistrationId(channelId).save();
            }

            @Override
            public void onFailed(VolleyError error) {
                Utils.logD(TAG, "failed to register channel id");
            }
        };

        ServiceManager.getInstance(identity).updateDevice(null, channelId, callback);
    }

    public String getChannelId() {
        return UAirship.shared().getPushManager().getChannelId();
    }

    @Override
    public boolean isStarted() {
        // Becomes true partway through startup and stays true for the life of the instance.
        return this.isProcessStarted;
    }

    @Override
    public void onSecureMailEnabled(boolean isSecureMailEnabled) {

    }

    /**
     * Callback that receives the canonical names of changed preferences; nothing in this class
     * invokes it.
     */
    public interface IPreferenceChangedListener {
        void onPreferenceChanged(ArrayList<String> canonicalNames);
    }
}
