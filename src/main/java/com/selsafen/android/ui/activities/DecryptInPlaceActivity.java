/*
 * Opens one protected document where it already sits on the device. The launching intent supplies
 * a SecureDocModel, whose metadata is reused or parsed. The owning identity must be registered and
 * logged in before key lookup, and the resulting decryptDoc/showDoc chain picks a viewer:
 * whitelisted external apps, a video activity, a third-party PDF path, or the embedded office SDK
 * configured from the merged policy. Watermark and X-ray settings go into static view fields that
 * onDestroy resets. Expiry timers and an offline watchdog close the document, prompting to save
 * first when the office SDK reports edits, while the office SDK lifecycle callback injects
 * overlays, sets the clipboard mode and polls for queued pushes.
 */
package com.selsafen.android.ui.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.abangfadli.shotwatch.ScreenshotData;
import com.abangfadli.shotwatch.ShotWatch;
import com.privenex.polarisoffice6.api.OfficeAPI;
import com.privenex.sdk.IActivityEvent;
import com.privenex.sdk.ICopyPaste;
import com.privenex.sdk.ISaveCallBack;
import com.privenex.sdk.SdkInterface;
import com.lordemex.clipboard.VeraClipboardFactory;
import com.lordemex.clipboard.VeraClipboardManager;
import com.lordemex.clipboard.clips.OnCopyPasteEventListener;
import com.lordemex.common.core.PFIface;
import com.lordemex.common.core.ProtectedFile;
import com.lordemex.common.core.ShimUtils;
import com.lordemex.common.core.VeraSecureFileImpl;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityManager;
import com.lordemex.common.interfaces.IConnectivityListener;
import com.lordemex.common.interfaces.IFileViewer;
import com.lordemex.common.interfaces.ISessionTimeoutSink;
import com.lordemex.common.managers.DocumentsManager;
import com.lordemex.common.managers.EncryptionManager;
import com.lordemex.common.managers.EventsManager;
import com.lordemex.common.managers.FilesManager;
import com.lordemex.common.managers.NetworkManager;
import com.lordemex.common.managers.ProcessManager;
import com.lordemex.common.managers.ServiceManager;
import com.lordemex.common.models.EventModel;
import com.lordemex.common.models.PolicyModel;
import com.lordemex.common.models.RoleModel;
import com.lordemex.common.models.SecureAppModel;
import com.lordemex.common.models.SecureDocModel;
import com.lordemex.common.ui.activities.VideoActivity;
import com.lordemex.common.ui.views.InjectableView;
import com.lordemex.common.ui.views.WatermarkView;
import com.lordemex.common.ui.views.XRayView;
import com.lordemex.common.utils.DataUtils;
import com.lordemex.common.utils.DeviceUtils;
import com.lordemex.common.utils.DocumentUtils;
import com.lordemex.common.utils.InterfaceUtils;
import com.lordemex.common.utils.TelemetryUtils;
import com.lordemex.common.utils.VDOpener;
import com.lordemex.common.utils.VDWhitelistedOpener;
import com.lordemex.common.virt.Utils;
import com.lordemex.common.virt.VirtApi;
import com.selsafen.android.R;
import com.selsafen.android.SelsafenApplication;
import com.selsafen.android.managers.MainProcessManager;
import com.selsafen.android.providers.ExportContentProvider;
import com.selsafen.android.providers.LocalFilesProvider;
import com.selsafen.android.services.FcmListenerService;
import com.selsafen.android.ui.listeners.UserAuthenticatedListener;
import com.selsafen.android.viewer.PolarisViewer;
import com.selsafen.android.viewer.VideoViewer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DecryptInPlaceActivity extends DecryptCommonActivtiy {

    private static final String TAG = DecryptInPlaceActivity.class.getSimpleName();

    /**
     * Request codes matched in onActivityResult: after VIEW the document may be shared and the
     * activity finishes, VIDEO always finishes, and THIRD_PARTY finishes on RESULT_OK or otherwise
     * falls back to the in-app viewer.
     */
    private static final int REQUEST_CODE_VIEW = 1;
    private static final int REQUEST_CODE_THIRD_PARTY_VIEWER = 3;
    private static final int REQUEST_CODE_VIDEO_VIEWER = 4;

    /**
     * On RESULT_OK for this code the identity is reloaded by id and the whole intent is processed
     * again from the start.
     */
    private static final int REQUEST_CODE_SESSION_TIME_OUT = 5;

    /**
     * 300000 ms, i.e. five minutes between queued-push checks while the office viewer is resumed
     * and push is disabled.
     */
    private static final int NOTIFICATIONS_POLL_INTERVAL = 300000;

    /**
     * Key of the parcelable SecureDocModel that processIntent reads from the launching intent's
     * extras.
     */
    public static final String EXTRA_SELECTED_DOC = "com.selsafen.android.extra.EXTRA_SELECTED_DOC";

    /**
     * The file actually handed to viewers; after an import it is the renamed file inside the
     * identity's protected folder, otherwise the file passed to parseMetadataComplete.
     */
    private File mLocalFile;
    private SecureDocModel mDocModel;
    /**
     * Stays null until parseMetadataComplete runs; onDestroy, onConnectivityChange and
     * checkAccessRights all test it before using the document id.
     */
    private PFIface.Metadata mDocMetadata;

    /**
     * Zero until a video or office viewer is launched, so sendCloseEvent emits nothing for a
     * document that was never opened in-app.
     */
    private long mOpenTimestamp;

    /**
     * Kept so onDestroy can cancel a parse that is still running.
     */
    private AsyncTask<?, ?, ?> mParseTask;
    /**
     * Its concrete type decides how onCloseDocument closes the document: a message to the video
     * activity, or closeDocument when the viewer has no close handling of its own.
     */
    private IFileViewer mFileViewer;

    /**
     * Replaced in showDoc and finished in onDestroy, so at most the current set stays registered
     * for connectivity changes.
     */
    private ConnectivityWatchdog[] mOfflineWatchdogs;

    //boolean to indicate that the close document was triggered by file inactivity
    private boolean mSkipShareOnClose;

    /**
     * Created by TimeOutRunnable before a policy-forced save and dismissed and nulled by the save
     * callback's close handler once the save completes.
     */
    private ProgressDialog saveProgressDialog;

    //key related
    private boolean clearkeyEnabled = false;

    /**
     * Random per activity instance so the open and close events of one viewing share the same
     * session id.
     */
    private UUID mDocSessionId;

    /**
     * Carries the file and import flag across the asynchronous parse so the completion can rename
     * and cache the document; a failure only logs and shows the general error.
     */
    private class ParseMetadataListener implements EncryptionManager.ICallback<PFIface.Metadata> {
        File file;
        boolean shouldImport;
        public ParseMetadataListener(File file, boolean shouldImport) {
            this.file = file;
            this.shouldImport = shouldImport;
        }

        @Override
        public void onCompleted(PFIface.Metadata data) {
            DecryptInPlaceActivity.this.parseMetadataComplete(data, shouldImport, file);
        }

        @Override
        public void onFailed(Exception error) {
            Utils.logE(TAG, String.format("ParseMetadataListener.onFailed(%s)", error.getLocalizedMessage()));
            showGeneralError();
        }
    }

    /**
     * Throws NullPointerException when the document model or its absolute file is null;
     * fileWasModifiedByUser relies on that.
     */
    private long getLastModified() {
        return mDocModel.getAbsoluteFile().lastModified();
    }
    /**
     * True only when the file's timestamp has moved past the snapshot taken by saveLastModified; a
     * null model or file lands in the catch and counts as unmodified.
     */
    private boolean fileWasModifiedByUser() {
        try {
            return mFileLastModified < getLastModified();
        } catch (NullPointerException e) {
            // File#lastModified() returns 0 by default
            return false;
        }
    }
    // set to 0 by default, lastModified() returns 0L if it does not exist
    private long mFileLastModified;
    /**
     * Called in showDoc right before the office viewer opens, so later writes by the viewer show
     * up as a newer timestamp.
     */
    private void saveLastModified() {
        mFileLastModified = getLastModified();
    }

    /**
     * The session id is created and the layout set before processIntent, because the
     * authentication path can reach checkAccessRights, which looks up views in this layout, and
     * events sent later use the id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.logV(TAG, String.format("onCreate(%s)", savedInstanceState));

        mDocSessionId = UUID.randomUUID();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();

        setContentView(R.layout.activity_decrypt);

        processIntent();
    }

    /**
     * REORDER_TO_FRONT brings an existing instance of this activity forward, which then receives
     * the intent through onNewIntent; the local file is attached as data only when it still
     * exists.
     */
    @Override
    protected void bringActivityToFront() {
        Intent intent = new Intent(SelsafenApplication.getContext(), this.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        if (mLocalFile != null && mLocalFile.exists()) {
            intent.setData(Uri.fromFile(mLocalFile));
        }

        startActivity(intent);
    }

    /**
     * The parent gets the intent first; only when it declines does this read EXTRA_SELECTED_DOC.
     * Returns true whenever it handled the intent here, including every error path; cached
     * metadata skips parsing and import, an existing file is parsed asynchronously, anything else
     * shows the no-file error.
     */
    @Override
    protected boolean processIntent() {
        if (!super.processIntent()) {
            Bundle data = getIntent().getExtras();
            if (data != null)
                mDocModel = data.getParcelable(EXTRA_SELECTED_DOC);
            else {
                showNoFileError();
                return true;
            }

            if (mDocModel != null) {
                if (mDocModel.getMetadata() != null) {
                    // We already have the doc's metadata
                    parseMetadataComplete(mDocModel.getMetadata(), false, mDocModel.getAbsoluteFile());
                } else if (mDocModel.getAbsoluteFile() != null && mDocModel.getAbsoluteFile().exists())
                    parseMetadata(mDocModel.getAbsoluteFile(), false);
                else
                    showNoFileError();
            } else {
                showNoFileError();
            }
            return true;
        }

        return false;
    }

    /**
     * The parse runs asynchronously and reports through ParseMetadataListener; a null file never
     * starts a task and shows the no-file error instead.
     */
    @Override
    public void parseMetadata(final File file, final boolean shouldImport) {
        Utils.logV(TAG, String.format("parseMetadata(%s)", file != null ? file.getAbsolutePath() : null));
        if (file != null)
            mParseTask = EncryptionManager.getInstance().parse(file, new ParseMetadataListener(file, shouldImport));
        else {
            Utils.logE(TAG, "parseDocMetadata() called while mLocalFile == null");
            showNoFileError();
        }
    }

    /**
     * Continues once the identity is usable: if another activity is on top, this one is reordered
     * to the front first instead of checking access rights directly.
     */
    private class UserAuthenticatedCallback implements UserAuthenticatedListener {
        @Override
        public void onUserAuthenticated() {
            Utils.logV(TAG, "onUserAuthenticated()");
            if (!(SelsafenApplication.getTopActivity() instanceof DecryptInPlaceActivity))
                bringActivityToFront();
            else {
                checkAccessRights();
            }
        }
    }

    /**
     * Records the metadata, resolves the identity from its account, optionally imports the file,
     * then runs an authentication gate whose order matters: unregistered identities go to
     * registration, logged-out ones to a login prompt, timed-out sessions to a relogin, and only
     * otherwise does it continue straight to checkAccessRights.
     */
    private void parseMetadataComplete(PFIface.Metadata meta, boolean shouldImport, File file) {
        Utils.logV(TAG, String.format("ParseMetadataListener.onCompleted(%s)", meta.docName));
        mDocMetadata = meta;

        // getOrCreate means a document from an account not yet known on this device still yields
        // an identity, which the registration check below then handles.
        mIdentity = IdentityManager.getInstance().getOrCreate(mDocMetadata.account);

        if (shouldImport) {
            // File must be imported to the internal directory before we can proceed
            File finalFile = FilesManager.getInstance().getProtectedFile(mIdentity, file.getName(), mDocMetadata);
            // If the rename fails, the general error is shown and the document is not opened.
            if (file.renameTo(finalFile))
                mLocalFile = finalFile;
            else {
                Utils.logE(TAG, String.format("Unable to rename  '%s' to '%s'", file, finalFile));
                showGeneralError();
                return;
            }

            // Cache the shell of the document if necessary
            mDocModel = DocumentsManager.getInstance().getSecuredDoc(mDocMetadata.docId);
            // A shell is cached only when no document with this id is stored yet, so re-importing
            // a known document keeps its existing model.
            if (mDocModel == null) {
                mDocModel = new SecureDocModel(mDocMetadata, mLocalFile, SecureDocModel.Action.RECEIVED);
                Utils.logV(TAG, "Caching document");
                DocumentsManager.getInstance().cacheShellDoc(mDocModel);
            }
        } else
            mLocalFile = file;

        // One callback instance is shared by every branch, so registration, login and relogin all
        // resume through the same UserAuthenticatedCallback.
        UserAuthenticatedCallback callback = new UserAuthenticatedCallback();

        if (!mIdentity.getSettings().isRegistered()) {
            showRegistration(mIdentity, callback);
        } else if (MainProcessManager.getInstance().isLoggedOut(mIdentity)) {
            promptLoginRequired(callback);
        } else if (mIdentity.getSettings().isSessionTimedOut()) {
            startActivity(LoginActivity.createSessionReloginIntent(this, mIdentity, new RegistrationReceiver(callback, false)));
        } else {
            callback.onUserAuthenticated();
        }
    }

    /**
     * While registration is pending a new intent is dropped, so the document being authenticated
     * is not swapped out mid-flow.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!isRegistrationPending()) {
            setIntent(intent);
            processIntent();
        }
    }

    /**
     * Replaces the identity when the registration result carries one as JSON, sends a successful
     * auth event, then resumes the authentication callback.
     */
    @Override
    public void registrationSuccess(Bundle data, UserAuthenticatedListener callback) {
        if (data != null && data.containsKey("com.selsafen.android.extra.EXTRA_IDENTITY")) {
            mIdentity = Identity.fromJson(data.getString("com.selsafen.android.extra.EXTRA_IDENTITY"));
        }

        sendEvent(mIdentity, EventModel.auth(mDocMetadata.docId, true, !offline));

        if (mDocMetadata != null)
            callback.onUserAuthenticated();
        else {
            throw new IllegalStateException("Should never reach this?");
        }
    }

    /**
     * Removes the document (the current model or the one stored under the document id) when
     * registration fails, sends a failed auth event and closes the activity.
     */
    @Override
    public void registrationFailure() {
        DocumentsManager mgr = DocumentsManager.getInstance();

        if (mDocModel == null)
            mDocModel = mgr.getSecuredDoc(mDocMetadata.docId);

        if (mDocModel != null)
            mgr.delete(mDocModel);

        sendEvent(mIdentity, EventModel.auth(mDocMetadata.docId, false, !offline));

        finish();
    }

    /**
     * The helper is given SessionTimeoutHandler so a session expiry while this activity is active
     * leads to a login that resumes this document.
     */
    @Override
    public ThirdPartyAppActivityHelper createActivityHelper() {
        return new ThirdPartyAppActivityHelper(this, this, new SessionTimeoutHandler());
    }

    /**
     * On timeout starts a required-login activity whose receiver reruns UserAuthenticatedCallback;
     * session renewal needs no action here.
     */
    private class SessionTimeoutHandler implements ISessionTimeoutSink {

        @Override
        public void onSessionTimeout(Identity identity) {
            UserAuthenticatedCallback callback = new UserAuthenticatedCallback();
            DecryptInPlaceActivity.this.startActivity(ActivityHelper.requireLogin(DecryptInPlaceActivity.this, identity,
                    new RegistrationReceiver(callback, false)));
        }

        @Override
        public void onSessionRenew(Identity identity) {}
    }

    /**
     * Makes the status area visible, then either fetches keys from the backend (marking the
     * session online first) or falls back to the offline check; EncryptionKeysCallback from the
     * parent continues the flow toward decryptDoc.
     */
    private void checkAccessRights() {
        findViewById(R.id.decrypt_status).setVisibility(View.VISIBLE);

        if (mDocMetadata != null) {

            if (DeviceUtils.isNetworkAvailable()) {
                offline = false;
                getBackend(mIdentity)
                    .getEncryptionKeys(this, mDocMetadata.docId, new EncryptionKeysCallback(mIdentity, mDocMetadata.docId));
            } else
                checkAccessOffline(mDocMetadata.docId);
        } else {
            Utils.logE(TAG, "checkAccessRights() called while mDocMetadata == null");
            Toast.makeText(this, "Document data not available", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * When the identity may request access, a yes/no dialog sends the request on yes and finishes
     * on no or the back key; otherwise a single failure dialog finishes the activity.
     */
    @Override
    public void requestAccess(final boolean isExpired) {
        if (mIdentity.getSettings().isCanRequest())
            InterfaceUtils.showDialog(this,
                    (isExpired ? R.string.dialog_access_expired : R.string.dialog_access_denied),
                    (isExpired ? R.string.dialog_request_access_expired_message : R.string.dialog_request_access_message),
                    R.string.dialog_button_yes,
                    R.string.dialog_button_no,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestAccessCallServer();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    },
                    new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                finish();
                                return true;
                            }
                            return false;
                        }
                    });
        else
            InterfaceUtils.showDialog(this,
                R.string.dialog_title_failed, R.string.dialog_no_access_message,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
    }

    /**
     * Sends an access request for the current document and caches a shell model of it so the
     * document stays listed while the request is pending.
     */
    public void requestAccessCallServer() {
        // Update the text of the status message
        TextView message = (TextView) findViewById(R.id.decrypt_status_message);
        if (message != null)
            message.setText(R.string.progress_requesting_access);

        // Shell of the document, cached once the request has been sent
        SecureDocModel shell = new SecureDocModel(mDocMetadata, mLocalFile, SecureDocModel.Action.RECEIVED);

        final Identity identity = shell.getIdentity();

        // The request is named after the local file without its last ".html" suffix; for example
        // "report.docx.html" becomes "report.docx" and "a.html.html" becomes "a.html".
        String fileName = mLocalFile.getName();
        int htmlIndex = fileName.lastIndexOf(".html");
        if (htmlIndex >= 0)
            fileName = fileName.substring(0, htmlIndex);
        getBackend(identity).requestAccess(this, mDocMetadata.docId, fileName, new RequestAccessCallback(identity));

        DocumentsManager.getInstance().cacheShellDoc(shell);
    }

    /**
     * Teardown order: stop the parse and watchdogs so no callback fires on a dead activity, record
     * the close while metadata exists, clear the key-window path and external docs folder, then
     * reset the static viewer flags so they do not carry into the next document.
     */
    @Override
    protected void onDestroy() {
        if (mParseTask != null)
            mParseTask.cancel(true);

        if (mOfflineWatchdogs != null) {
            for (ConnectivityWatchdog watchdog : mOfflineWatchdogs)
                watchdog.finish();
        }

        if (mDocMetadata != null)
            sendCloseEvent();

        ShimUtils.setFilePathInKeyWindow("");
        MainProcessManager.cleanExternalDocsFolder();

        resetWaterMark();
        resetScreenCapture();
        resetXray();

        super.onDestroy();
    }

    /**
     * The watermark settings live in static fields, so they must be cleared explicitly or the next
     * document opened would inherit them.
     */
    private void resetWaterMark() {
        WatermarkView.ENABLED = false;
        WatermarkView.SHOW_DATE = false;
        WatermarkView.MEDIA = false;
        WatermarkView.WATERMARK_TEXT = null;
    }

    /**
     * Posted to the UI thread because window flags are changed on this activity's window; clears
     * FLAG_SECURE.
     */
    private void resetScreenCapture() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        });
    }

    /**
     * Static X-ray flags are reset for the same reason as the watermark fields.
     */
    private void resetXray() {
        XRayView.ENABLED = false;
        XRayView.SCREENCAPTURE_DISABLED = false;
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Cancels network requests tagged with this activity's TAG, but only once an identity has been
     * resolved.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mIdentity != null)
            NetworkManager.getInstance(mIdentity).cancelPendingRequests(TAG);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.decrypt, menu);
        return true;
    }

    /**
     * The parent sees every result first; for REQUEST_CODE_VIEW a file modified since the snapshot
     * is shared before finishing, unless a forced close set mSkipShareOnClose.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_SESSION_TIME_OUT && resultCode == Activity.RESULT_OK) {
            mIdentity = IdentityManager.getInstance().get(mIdentity.getId());
            processIntent();
        } else if (requestCode == REQUEST_CODE_VIEW) {
            if (fileWasModifiedByUser() && !mSkipShareOnClose)
                shareProtectedDoc();
            finish();
        }
        else if (requestCode == REQUEST_CODE_VIDEO_VIEWER) {
            finish();
        }
        else if (requestCode == REQUEST_CODE_THIRD_PARTY_VIEWER) {
            // A failed or cancelled third-party viewer reopens the document with third-party
            // viewing disabled, so it falls through to the embedded office viewer instead of
            // looping back to the external app.
            if (resultCode == RESULT_OK)
                finish();
            else
                showDoc(mLocalFile, true);
        }
    }

    /**
     * A null role keeps the stored role but the model is still saved; with no model nothing is
     * saved and only an error is logged.
     */
    private void updateRole(String role) {
        if (mDocModel != null) {
            if (role != null)
                mDocModel.setRole(RoleModel.valueOf(role));
            mDocModel.save();
        } else {
            Utils.logE(TAG, "updateRole() called but 'mDocModel' is null");
        }
    }

    /**
     * Sends the document model through the parent's share intent, then closes this activity.
     */
    private void shareProtectedDoc() {
        sendShareIntent(mDocModel);
        finish();
    }

    /**
     * Entry point once keys and role are known. An access-control-only document cannot be viewed
     * here and is either refused, when the user is not the author and policy disallows unsecure
     * use, or offered for sharing out after a confirmation; a one-time-use document shows a notice
     * first; anything else goes straight to showDoc.
     */
    @Override
    protected void decryptDoc(String key, String role) {
        updateRole(role);

        View view = findViewById(R.id.decrypt_status);
        if (view != null) view.setVisibility(View.VISIBLE);

        if (mDocModel.isAccessControlOnlyFormat()) {
            // The refusal sends an unsecure-document event with the allowed flag false; the
            // continue branch sends the same event with true only after the user confirms.
            if (!mDocModel.isAuthor() && !mPolicies.allowUnsecure()) {
                final EventModel event = EventModel.unsecureDoc(mDocModel.getMetadata().docId,
                        mDocModel.getMetadata().docName, false, !offline, mPolicies.mergedPolicyName);
                sendEvent(mDocModel.getIdentity(), event);

                InterfaceUtils.showDialog(this,
                        R.string.title_unsecure_not_allowed,
                        R.string.message_unsecure_not_allowed,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
            } else {
                InterfaceUtils.showDialog(this,
                        R.string.title_unsecure,
                        R.string.message_unsecure,
                        R.string.dialog_continue,
                        R.string.dialog_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final EventModel event = EventModel.unsecureDoc(mDocModel.getMetadata().docId,
                                        mDocModel.getMetadata().docName, true, !offline, mPolicies.mergedPolicyName);
                                sendEvent(mDocModel.getIdentity(), event);

                                Intent share = new Intent(Intent.ACTION_SEND);
                                share.setType(mDocMetadata.mimeType);

                                Uri uri = ExportContentProvider.getUriForFile(DecryptInPlaceActivity.this, mDocModel);
                                share.putExtra(Intent.EXTRA_STREAM, uri);

                                share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                // Every activity that accepts ACTION_SEND for this type is offered
                                // except this app's own three file activities, so the document is
                                // never shared back into the app. Each target gets its own
                                // package-bound intent carrying the URI and read grant.
                                List<ResolveInfo> availableActivities = getPackageManager().queryIntentActivities(share, 0);
                                List<Intent> copiedIntents = new ArrayList<>();

                                if (availableActivities != null) {
                                    for (ResolveInfo info : availableActivities) {
                                        if (!info.activityInfo.name.equals(AllFilesActivity.class.getName())
                                                && !info.activityInfo.name.equals(WhiteListedFilesActivity.class.getName())
                                                && !info.activityInfo.name.equals(ProtectedFilesOnlyActivity.class.getName())) {
                                            Intent filteredIntent = new Intent(Intent.ACTION_SEND);

                                            filteredIntent.setType(mDocMetadata.mimeType);
                                            filteredIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                            filteredIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            filteredIntent.setPackage(info.activityInfo.packageName);
                                            copiedIntents.add(filteredIntent);
                                        }
                                    }
                                }

                                if (copiedIntents.isEmpty()) {
                                    Toast.makeText(DecryptInPlaceActivity.this, "No target application found", Toast.LENGTH_LONG).show();
                                    finish();
                                    return;
                                }
                                // The first remaining target becomes the chooser's base intent and
                                // the rest are initial intents; with three targets found, one is
                                // the base and two are extras.
                                share = Intent.createChooser(copiedIntents.remove(0), "Share");
                                share.putExtra(Intent.EXTRA_INITIAL_INTENTS, copiedIntents.toArray(new Parcelable[0]));
                                startActivity(share);

                                finish();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
            }
        } else if (mPolicies.isOneTimeUseEnabled()) {
            // Skipped when the activity is already finishing so no dialog is attached to a closing
            // window.
            if (!isFinishing()) {
                InterfaceUtils.showDialog(this,
                        R.string.dialog_restricted_document,
                        R.string.dialog_message_one_time_use,
                        android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                showDoc(mLocalFile);
                            }
                        },
                        new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog,
                                                 int keyCode, KeyEvent event) {
                                // Returns true for every key, so only back dismisses the notice
                                // and finishes; other keys are swallowed.
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    dialog.dismiss();
                                    finish();
                                }
                                return true;
                            }
                        });
            }
        } else {
            showDoc(mLocalFile);
        }
    }

    /**
     * The normal path allows the third-party PDF viewer to be tried first.
     */
    private void showDoc(File file) {
        showDoc(file, false);
    }

    /**
     * Tries each way of showing the document in order: whitelisted external apps, then a
     * software-update block, then the time-bomb and offline-expiry checks, and only then an in-app
     * viewer. The clear-key flag is reset so a previous timer's setting does not apply to this
     * opening.
     */
    private void showDoc(final File file, boolean disableThirdParty) {
        clearkeyEnabled = false;

        Intent intent = new Intent(Intent.ACTION_VIEW);

        Uri uri = ExportContentProvider.getUriForFile(this, mDocModel);
        intent.setDataAndType(uri, mDocMetadata.mimeType);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Trusted apps from policy are kept only when their package certificate matches the
        // expected issuer.
        List<SecureAppModel> availableApps = mPolicies.getAvailableTrustedApps(intent);
        List<String> whiteListedApps = new ArrayList<String>();

        for (SecureAppModel app : availableApps) {
            if (DeviceUtils.isPackageCertificateValid(app.packageName, app.issuer))
                whiteListedApps.add(app.packageName);
        }

        // Only whitelisted apps with a valid certificate are offered
        if (!whiteListedApps.isEmpty()) {
            LocalFilesProvider.grantPermissionsAllReceivers(this, intent, uri);

            // Below API 16 a plain chooser is used; otherwise the opener is limited to the
            // whitelisted packages. Either way the activity finishes, even when no target app was
            // found.
            if (Build.VERSION.SDK_INT < 16) {
                intent = Intent.createChooser(intent, "Share");
                startActivity(intent);
                finish();
            }
            else {
                VDOpener opener = new VDWhitelistedOpener(whiteListedApps.toArray(new String[0]));

                try {
                    intent = opener.createIntent(this, intent);
                    startActivity(intent);
                } catch (VDOpener.NoOpenTargetFound e) {
                    Toast.makeText(this, "No target application found", Toast.LENGTH_LONG).show();
                } finally {
                    finish();
                }
            }
        } else if (ShimUtils.isSoftwareUpdateRequired(file.getAbsolutePath())) {
            // Newer file format than this version can handle, prompt to upgrade
            InterfaceUtils.showDialog(this,
                    R.string.dialog_title_failed,
                    "You must upgrade Vera to the latest version in order to access this file.",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
        } else if (!timeBombCheck(offline)) {
            // The document key is cleared before the dialog when the time-bomb check fails, so it
            // is gone whether or not the dialog is shown.
            EncryptionManager.getInstance().clearEncryptionKey(mIdentity, mDocMetadata.docId);
            if (!isFinishing())
                InterfaceUtils.showDialog(this,
                        R.string.dialog_offline_title,
                        R.string.dialog_offline_message,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
        } else if (!offlineExpiredCheck(mDocMetadata.docId)) {
            if (!isFinishing())
                InterfaceUtils.showDialog(this,
                        R.string.dialog_offline_expired_title,
                        R.string.dialog_offline_expired_message,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int which) {
                                finish();
                            }
                        });
        } else {
            debugLogOpen(mIdentity, mPolicies, mDocMetadata);

            MainProcessManager.getInstance().setLastViewedDocId(mDocMetadata.docId);

            // Old watchdogs are finished before the new one registers, so reopening never leaves
            // two listening.
            if (mOfflineWatchdogs != null) {
                for (ConnectivityWatchdog watchdog : mOfflineWatchdogs)
                    watchdog.finish();
            }
            mOfflineWatchdogs = new ConnectivityWatchdog[] { new OfflineCloseDocumentWatchdog() };

            // The virtual form of the path is what the open event, the office SDK and the key
            // window receive, and TimeOutRunnable translates the same way when saving.
            final String path = ProtectedFile.translateRealPathToVirtual(file.getAbsolutePath());

            final EventModel openEvent = EventModel.openDoc(mDocSessionId, mDocMetadata.docId,
                    path, !offline, mPolicies.mergedPolicyName);
            TelemetryUtils.addTelemetryInfo(openEvent, path, ProcessManager.getInstance(), SelsafenApplication.getContext());
            sendEvent(mIdentity, openEvent);

            // The static watermark fields are read by the watermark view injected in onResume;
            // MODE and MEDIA are only updated when watermarking is on.
            WatermarkView.USERNAME = mIdentity.getSettings().getUserId();
            WatermarkView.ENABLED = mPolicies.watermarkEnabled();
            WatermarkView.SHOW_DATE = mPolicies.watermarkDateEnabled();
            WatermarkView.DATE = mPolicies.getWatermarkDate();
            WatermarkView.WATERMARK_TEXT = mPolicies.customWatermarkText;

            if (WatermarkView.ENABLED) {
                WatermarkView.MODE = mPolicies.getWatermarkMode();
                WatermarkView.MEDIA = mPolicies.watermarkEnabled() && mDocModel.isMediaFormat();
            }

            // Video and audio go to VideoActivity with the real absolute path; screen capture is
            // disabled there only when policy says so.
            if (mDocModel.isVideoFormat() || mDocModel.isAudioFormat()) {
                mFileViewer = new VideoViewer();
                mOpenTimestamp = System.currentTimeMillis();

                XRayView.ENABLED = mPolicies.isXRayEnabled();
                XRayView.SCREENCAPTURE_DISABLED = mPolicies.isScreencaptureDisabled();

                Intent vintent = new Intent(this, VideoActivity.class);
                vintent.putExtra("com.compdigitec.libvlcandroidsample.VideoActivity.location", mDocModel.getAbsolutePath());

                if (mPolicies.isScreencaptureDisabled())
                    vintent.putExtra("screen_capture_disabled", "true");

                startActivityForResult(vintent, REQUEST_CODE_VIDEO_VIEWER);
            } else if (mDocModel.isViewerSupported()) {
                mFileViewer = new PolarisViewer();

                SdkInterface si = new SdkInterface();
                // ALLOW enables copy both ways; PROTECTED and DISALLOW allow copying only within
                // the document; any other value leaves the SDK defaults.
                switch (mPolicies.getCopyPaste()) {
                    case ALLOW:
                        si.mIUserConfig.bCopyPasteToExternal = true;
                        si.mIUserConfig.bCopyPasteToInternal = true;
                        break;
                    case PROTECTED:
                        si.mIUserConfig.bCopyPasteToExternal = false;
                        si.mIUserConfig.bCopyPasteToInternal = true;
                        break;
                    case DISALLOW:
                        si.mIUserConfig.bCopyPasteToExternal = false;
                        si.mIUserConfig.bCopyPasteToInternal = true;
                        break;
                    default:
                        break;
                }

                // Paste is routed through the app clipboard manager, which calls back into
                // performPaste; the other hooks only log.
                si.mICopyPaste = new ICopyPaste() {
                    @Override
                    public void beforePaste(CallBackListener callBack) {
                        VeraClipboardFactory.get(SelsafenApplication.getContext()).paste(() -> callBack.performPaste());
                    }

                    @Override
                    public void afterPaste(String s) {
                        Log.v(TAG, String.format("afterPaste(%s)", s));
                    }

                    @Override
                    public void afterCopy(String s, String s1) {
                        Log.v(TAG, String.format("afterCopy(%s, %s)", s, s1));
                    }

                    @Override
                    public void afterSelection(String s) {
                        Log.v(TAG, String.format("afterSelection(%s)", s));
                    }
                };

                // The SDK default memory size is passed as a floor in megabytes and raised to what
                // the device reports.
                si.mIUserConfig.nMemorySize = calculateAvailableMemory(si.mIUserConfig.nMemorySize);

                if (mPolicies.isEditEnabled()) {
                    si.mIUserConfig.bReadOnly = false;
                    si.mIUserConfig.bOpenEditMode = true;
                    si.mIUserConfig.bSave = true;
                } else {
                    si.mIUserConfig.bReadOnly = true;
                    si.mIUserConfig.bOpenEditMode = false;
                    si.mIUserConfig.bSave = false;
                }

                // On API 24 and 25 (N and N_MR1) text files are forced read-only even when policy
                // allows editing.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                    if (path.endsWith(".txt")) {
                        si.mIUserConfig.bReadOnly = true;
                        si.mIUserConfig.bOpenEditMode = false;
                        si.mIUserConfig.bSave = false;
                    }
                }

                XRayView.ENABLED = mPolicies.isXRayEnabled();
                XRayView.SCREENCAPTURE_DISABLED = mPolicies.isScreencaptureDisabled();

                // Save-as, PDF export, web search and share are always disabled whatever the
                // policy.
                si.mIUserConfig.bSaveAs = false;
                si.mIUserConfig.bExportToPdf = false;
                si.mIUserConfig.bWebSearch = false;
                si.mIUserConfig.bShare = false;
                si.mIUserConfig.bExportToPdf = false;

                si.mIUserConfig.strCID = "YOUR_POLARIS_CID";
                si.mIActivityEvent = new PolarisEventCallback();

                // Closes the document after a policy-forced save. OnSave only reacts to paths that
                // TimeOutRunnable put into mFilePathsBeingSaved, so saves the user makes do not
                // close anything.
                si.mISaveCallBack = new ISaveCallBack() {
                    // The no-argument Handler binds to the looper of the thread running showDoc.
                    final Handler closeHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            Activity activity = getCurrentOfficeActivity();

                            if (activity != null && activity.hasWindowFocus())
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (saveProgressDialog != null && saveProgressDialog.isShowing()) {
                                            saveProgressDialog.dismiss();
                                        }
                                    }
                                });

                            // Nulled outside the UI-thread runnable, so the dismiss check there
                            // may already see null; the dialog then stays until its activity goes
                            // away.
                            saveProgressDialog = null;

                            // Marks the close as forced so onActivityResult does not share the
                            // saved file.
                            mSkipShareOnClose = true;
                            OfficeAPI.CloseDocument();

                            // The persistent key is cleared only when the triggering timer asked
                            // for it; the cached key below is cleared every time.
                            clearPersistentKey();

                            // Purge the cached encryption key
                            if (mIdentity != null && mDocMetadata != null) {
                                EncryptionManager.getInstance().clearCachedEncryptionKey(mIdentity, mDocMetadata.docId);
                            }
                        }
                    };

                    @Override
                    public void OnSave(String s, boolean b) {
                        if (InjectableView.mFilePathsBeingSaved.contains(s)) {
                            InjectableView.mFilePathsBeingSaved.remove(s);

                            // Save complete
                            closeHandler.sendEmptyMessage(0);
                        }
                    }
                };

                // Snapshot and open time are taken before any viewer starts, for modification
                // detection and the close event's duration.
                saveLastModified();
                mOpenTimestamp = System.currentTimeMillis();
                boolean attemptOpen = true;

                // The PDF path runs only when not disabled, the identity allows third-party apps
                // and the helper reports the reader installed. Success skips the SDK; any
                // Throwable is logged and the SDK opens instead.
                if (!disableThirdParty) {
                    if (mIdentity.getSettings().isAllowThirdParty() && !disableThirdParty && getActivityHelper().isAdobeReaderInstalled()) {
                        try {
                            startActivityForResult(VirtApi.openPdf(this, new File(path), mPolicies, "adobe"), REQUEST_CODE_THIRD_PARTY_VIEWER);
                            attemptOpen = false;
                        } catch (Throwable t) {
                            Utils.logE(t);
                        }
                    }
                }

                if (attemptOpen) {
                    // Text files get VeraSecureFileImpl as their secure file before the interface
                    // is registered.
                    if (path.endsWith(".txt")) {
                        si.mISecureFile = new VeraSecureFileImpl();
                    }

                    // The SDK interface must be registered before OpenDocument so the policy
                    // settings and callbacks apply to this document.
                    OfficeAPI.registerSdkInterface(si);
                    ShimUtils.setFilePathInKeyWindow(path);
                    OfficeAPI.OpenDocument(DecryptInPlaceActivity.this, path, 1);
                }

                ShimUtils.setFilePathInKeyWindow(path);
            } else {
                InterfaceUtils.showDialog(this,
                        R.string.title_unknown_format,
                        R.string.message_unknown_format,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
            }

            // Reached for video, office and unknown formats alike, so each in-app attempt marks
            // the document viewed.
            mDocModel.setViewed();
            mDocModel.save();
        }
    }

    /**
     * Null when the office SDK has no current viewer fragment or that fragment is not attached to
     * an activity.
     */
    private Activity getCurrentOfficeActivity() {
        Activity activity = null;

        Fragment fragment = OfficeAPI.getCurrentViewer();
        if (fragment != null)
            activity = fragment.getActivity();

        return activity;
    }

    /**
     * Clears both the persistent and cached keys, but only when the last timer requested key
     * clearing and identity and metadata are known.
     */
    private void clearPersistentKey(){
        if(clearkeyEnabled && mIdentity != null && mDocMetadata != null) {
            EncryptionManager.getInstance().clearPersistentEncryptionKey(mIdentity, mDocMetadata.docId);
            EncryptionManager.getInstance().clearCachedEncryptionKey(mIdentity, mDocMetadata.docId);
        }
    }

    /**
     * Logs the full identity and policy JSON at debug level under the DOCOPEN tag.
     */
    private static void debugLogOpen(Identity identity, PolicyModel policies, PFIface.Metadata docData) {
        Utils.logD("DOCOPEN", String.format("Identity: %s", identity.toJson()));
        Utils.logD("DOCOPEN", String.format("Policy: %s", policies.toJson()));
        Utils.logD("DOCOPEN", String.format("Doc data: id='%s', name='%s'", docData.docId, docData.docName));
    }

    /**
     * Starts from zero, so the result is never negative and an empty call returns 0; for example
     * max(5, -3, 9) is 9 and max(-2) is 0.
     */
    private static long max(long...values) {
        long max = 0l;

        for (long val : values)
            if (val > max)
                max = val;

        return max;
    }

    /**
     * Takes the largest of the SDK limit, available memory, total memory and the low-memory
     * threshold. Example: a 256 MB limit is 268435456 bytes; with total memory of 2147483648 bytes
     * the result is 2048 MB.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private int calculateAvailableMemory(long sdkMemLimit) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);

        long availableMegs;

        long totalMem = 0;

        // totalMem is only read on API 16 and above; below that it stays 0 and cannot win the max.
        if (Build.VERSION.SDK_INT >= 16)
            totalMem = mi.totalMem;

        availableMegs = max(sdkMemLimit * 1024 * 1024, mi.availMem, totalMem, mi.threshold);

        long availableMegsInt = availableMegs / 1024 / 1024;

        Utils.logD(TAG, String.format("available memory: %dMB", availableMegsInt));

        return (int) availableMegsInt;
    }

    /**
     * Records the clear-key choice for clearPersistentKey, then posts a TimeOutRunnable on the
     * parent's handler and returns it so the caller can remove it; a delay of 0 runs it at the
     * next loop turn.
     */
    @Override
    public Runnable setTimeoutTimer(long delayMillis, String title, String purpose, boolean clearkey, boolean isYimebomb, boolean isOfflineAccess) {
        clearkeyEnabled = clearkey;
        Utils.logI(TAG, String.format("registering timeout timer with time %dms, purpose: %s", delayMillis, purpose));
        TimeOutRunnable timeoutRunnable = new TimeOutRunnable(mDocMetadata.docId, title, purpose, mPolicies.mergedPolicyName, clearkey, isYimebomb, isOfflineAccess);

        getHandler().postDelayed(timeoutRunnable, delayMillis);

        return timeoutRunnable;
    }

    /**
     * Duration is measured from the last viewer launch; opened at 1000000 ms and destroyed at
     * 1090000 ms gives 90000 ms in the document.
     */
    private void sendCloseEvent() {
        if (mOpenTimestamp > 0) {
            long timeInDoc = System.currentTimeMillis() - mOpenTimestamp;
            sendEvent(mIdentity, EventModel.closeDoc(mDocSessionId, mDocMetadata.docId, timeInDoc, !offline, mPolicies.mergedPolicyName));
        }
    }

    /**
     * Fires when a timer expires: logs a time-bomb or offline-access event, then either asks to
     * save pending edits before closing or closes directly.
     */
    private class TimeOutRunnable implements Runnable {
        private String docId;
        private String title;

        private String message;

        private String mergedPolicyName;

        private boolean isTimebomb;

        private boolean shouldClearKey;

        private boolean isOfflineAllowed;

        public TimeOutRunnable(String docId, String title, String purpose,
                               String mergedPolicyName, boolean clearkey, boolean isTimebomb, boolean isOfflineAllowed){
            this.docId = docId;
            this.title = title;
            this.message = purpose;
            this.mergedPolicyName = mergedPolicyName;
            this.isTimebomb = isTimebomb;
            this.shouldClearKey = clearkey;
            this.isOfflineAllowed = isOfflineAllowed;
        }

        @Override
        public void run() {
            Utils.logI(TAG, String.format("triggering timeout timer, clearkey=%b, purpose: %s", shouldClearKey, message));

            final EventModel event;

            // Network state is sampled when the timer fires, not when it was scheduled.
            if (isTimebomb) {
                event = EventModel.timebombExpired(docId, !DeviceUtils.isNetworkAvailable(), mergedPolicyName);
            } else
                event = EventModel.offlineAccess(docId, isOfflineAllowed, !DeviceUtils.isNetworkAvailable(), mergedPolicyName);

            EventsManager.getInstance(mIdentity).addEvent(event);

            // With unsaved edits and a focused office activity, Yes registers the path, starts the
            // save and shows progress, and the save callback completes the close. No closes at
            // once and drops the keys. Without focus, DocumentUtils handles close-and-save.
            if (OfficeAPI.IsModified()) {
                String finalMessage = String.format(getResources().getString(R.string.message_save_format), message);
                // Translated the same way showDoc translated the opened path, so the registered
                // entry uses the virtual form.
                final String saveFileName = ProtectedFile.translateRealPathToVirtual(mLocalFile.getAbsolutePath());
                Activity activity = getCurrentOfficeActivity();

                if (activity != null && activity.hasWindowFocus()) {
                    // Show progress dialog while save occurs instead of silently saving document
                    saveProgressDialog = new ProgressDialog(activity);
                    saveProgressDialog.setMessage("Saving...");
                    saveProgressDialog.setIndeterminate(true);

                    InterfaceUtils.showDialog(activity,
                            title,
                            finalMessage,
                            getResources().getString(R.string.dialog_button_yes),
                            getResources().getString(R.string.dialog_button_no),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    InjectableView.mFilePathsBeingSaved.add(saveFileName);

                                    OfficeAPI.SaveDocument(saveFileName);

                                    dialog.dismiss();
                                    saveProgressDialog.show();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    OfficeAPI.CloseDocument();

                                    clearPersistentKey();

                                    EncryptionManager.getInstance().clearCachedEncryptionKey(mIdentity, mDocMetadata.docId);
                                }
                            }, false, null);
                } else {
                    DocumentUtils.notifyCloseDocumentAndSave(DecryptInPlaceActivity.this,
                            title, finalMessage, saveFileName, mDocMetadata.docId, mIdentity);
                }
            } else {
                // Without edits only the persistent key is cleared here (and only when requested);
                // the cached key is left as is.
                clearPersistentKey();

                DocumentUtils.notifyCloseDocument(DecryptInPlaceActivity.this, title, message);
            }
        }
    }

    /**
     * Both overloads delegate to DocumentUtils, one with text and one with string resource ids.
     */
    protected void closeDocument(String title, String message) {
        DocumentUtils.closeDocument(DecryptInPlaceActivity.this, title, message);
    }

    protected void closeDocument(int title, int message) {
        DocumentUtils.closeDocument(DecryptInPlaceActivity.this, title, message);
    }

    /**
     * Receives the office SDK's activity lifecycle and session events, so overlays, clipboard
     * mode, screenshot logging and push polling follow the viewer activity rather than this one.
     */
    private final class PolarisEventCallback implements IActivityEvent, ISessionTimeoutSink {
        private static final String TAG = "PolarisEventCallback";

        ShotWatch mShotWatch;
        private AuthenticatedActivityHelper mHelper;
        private Runnable mNotificationsPollRunnable;
        private Activity boundActivity;

        /**
         * Created lazily so the helper is bound to this callback, which also handles its session
         * timeouts.
         */
        private AuthenticatedActivityHelper getHelper() {
            if (mHelper == null) {
                mHelper = new AuthenticatedActivityHelper(this);
            }

            return mHelper;
        }

        /**
         * The screenshot watcher is only created here; it starts listening in onResume and stops
         * in onPause.
         */
        @Override
        public void onCreate(Activity activity) {
            Utils.logD(TAG, "onCreate");
            boundActivity = activity;
            mShotWatch = new ShotWatch(DecryptInPlaceActivity.this.getContentResolver(), listener);

        }

        /**
         * Leaving the viewer stops screenshot watching, wipes the clipboard so document content
         * does not linger, and cancels the pending push poll.
         */
        @Override
        public void onPause(Activity activity) {
            Utils.logD(TAG, "onPause");

            if (mShotWatch != null) mShotWatch.unregister();

            VeraClipboardManager clipboard = VeraClipboardFactory.get(SelsafenApplication.getContext());
            if (clipboard != null)
                clipboard.wipe();

            if (mNotificationsPollRunnable != null)
                getHandler().removeCallbacks(mNotificationsPollRunnable);

            getHelper().pause();
        }

        /**
         * Each resume re-registers the watcher, re-injects overlays, restarts polling when push is
         * off and reconfigures the clipboard with a fresh event listener.
         */
        @Override
        public void onResume(Activity activity) {
            Utils.logD(TAG, "onResume");

            if (mShotWatch != null) mShotWatch.register();

            injectViews(activity);

            if (!mIdentity.getSettings().isPushEnabled())
                pollForNotifications();

            VeraClipboardManager clipboard = VeraClipboardFactory.get(SelsafenApplication.getContext());
            if (clipboard != null) {
                onCopyPasteEventListener = new CopyPasteEventListener(mDocMetadata.docId, mPolicies.mergedPolicyName);
                // ALLOW uses the system clipboard, PROTECTED the VERA type, and every other policy
                // value, DISALLOW included, the DOCUMENT type.
                switch (mPolicies.getCopyPaste()) {
                    case ALLOW:
                        Utils.logI(TAG, "Setting copy paste policy to 'allow'");
                        clipboard.configure(VeraClipboardManager.ClipboardType.SYSTEM, mDocMetadata.docId, onCopyPasteEventListener);
                        break;
                    case PROTECTED:
                        Utils.logI(TAG, "Setting copy paste policy to 'vera'");
                        clipboard.configure(VeraClipboardManager.ClipboardType.VERA, mDocMetadata.docId, onCopyPasteEventListener);
                        break;
                    default:
                        Utils.logI(TAG, "Setting copy paste policy to 'document'");
                        clipboard.configure(VeraClipboardManager.ClipboardType.DOCUMENT, mDocMetadata.docId, onCopyPasteEventListener);
                        break;
                }
            }

            getHelper().resume();
        }

        /**
         * Overlays go into the first child of the content view, and each is added only when its id
         * is not found yet, so repeated resumes do not stack duplicates.
         */
        private void injectViews(Activity activity) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);

            ViewGroup container = (ViewGroup) content.getChildAt(0);
            if (container != null) {

                InjectableView view = (InjectableView) activity.findViewById(R.id.injectable_view);
                if (view == null) {
                    view = (InjectableView) inflater.inflate(R.layout.view_injectable, null);
                    container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                View xrayView = activity.findViewById(R.id.xray_view);
                if (xrayView == null) {
                    xrayView = inflater.inflate(R.layout.view_xray, null);
                    // Inserting at childCount - 1 places a view just before the last child; with
                    // two original children the injectable view is appended at 2, the X-ray view
                    // goes in at 2 and the watermark at 3, leaving the injectable view last.
                    container.addView(xrayView, container.getChildCount() - 1);
                }

                View watermark = activity.findViewById(R.id.watermark_view);
                if (watermark == null) {
                    watermark = inflater.inflate(R.layout.view_watermark, null);
                    container.addView(watermark, container.getChildCount() - 1);
                }
            }
        }

        /**
         * A one-shot delayed post; the runnable reschedules itself, so each call starts a single
         * chain.
         */
        private void pollForNotifications() {
            mNotificationsPollRunnable = new CheckAccessStatusRunnable();
            getHandler().postDelayed(mNotificationsPollRunnable, NOTIFICATIONS_POLL_INTERVAL);
        }

        /**
         * Fetches queued pushes and reschedules only while the network is up; once offline the
         * chain stops until the next onResume.
         */
        private class CheckAccessStatusRunnable implements Runnable {
            @Override
            public void run() {
                if (DeviceUtils.isNetworkAvailable()) {
                    // Get queued pushes
                    ServiceManager.getInstance(mIdentity).getQueuedPush(null, FcmListenerService.createPushListener(DecryptInPlaceActivity.this, mIdentity, null));
                    pollForNotifications();
                }
            }
        }

        /**
         * Uses the bound office activity to build the login intent, and a successful login resumes
         * through UserAuthenticatedCallback.
         */
        @Override
        public void onSessionTimeout(Identity identity) {
            UserAuthenticatedCallback callback = new UserAuthenticatedCallback();
            DecryptInPlaceActivity.this.startActivity(ActivityHelper.requireLogin(boundActivity, identity,
                    new RegistrationReceiver(callback, false)));
        }

        @Override
        public void onSessionRenew(Identity identity) {
        }

        /**
         * A screenshot is logged only when an identity owns the document; the flag passed is
         * whether capture was allowed by policy.
         */
        ShotWatch.Listener listener = new ShotWatch.Listener() {
            @Override
            public void onScreenShotTaken(final ScreenshotData data) {
                String docId = mDocMetadata.docId;
                Identity identity = IdentityManager.getInstance().getIdentityForDocument(docId);

                if (identity != null)
                    EventsManager.getInstance(identity).addEvent(EventModel.screenCaptured(docId,
                            !mPolicies.isScreencaptureDisabled(), DeviceUtils.isNetworkAvailable(),
                            mPolicies.mergedPolicyName));
            }
        };
    }

    /**
     * Static so it keeps only the document id and policy name; the identity is looked up each time
     * an event happens and the event is skipped when none owns the document.
     */
    private static class CopyPasteEventListener implements OnCopyPasteEventListener {

        private final String docId;

        private final String mergedPolicyName;

        public CopyPasteEventListener(String docId, String mergedPolicyName) {
            this.docId = docId;
            this.mergedPolicyName = mergedPolicyName;
        }

        @Override
        public void sendCopyPasteEvent(final boolean success) {
            Identity identity = IdentityManager.getInstance().getIdentityForDocument(docId);

            if (identity != null)
                EventsManager.getInstance(identity).addEvent(EventModel
                        .copyPaste(docId, success, DeviceUtils.isNetworkAvailable(), mergedPolicyName));
        }
    }

    /**
     * Replaced on every onResume of the office viewer with a listener for the current document.
     */
    private OnCopyPasteEventListener onCopyPasteEventListener = null;

    public boolean isSupported() {
        return DataUtils.isSupportedFile(mDocMetadata);
    }

    private void showNoFileError() {
        Utils.logV(TAG, "showNoFileError()");
        showError(R.string.dialog_title_no_file, R.string.dialog_message_no_file);
    }

    /**
     * Ignored until metadata exists; after that a failed offline-expiry check shows a dialog that
     * finishes the activity, unless it is already finishing.
     */
    @Override
    protected void onConnectivityChange() {
        Utils.logV(TAG, "onConnectivityChange()");
        if (mDocMetadata == null)
            return;

        if (!offlineExpiredCheck(mDocMetadata.docId) && !isFinishing()) {
            InterfaceUtils.showDialog(this,
                    R.string.dialog_offline_expired_title,
                    R.string.dialog_offline_expired_message,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,int which) {
                            finish();
                        }
                    });
        }
    }

    /**
     * Registers itself on construction. Going offline when policy disallows offline use starts a
     * grace timer, and coming back online cancels it along with any pending offline timeout
     * runnable.
     */
    private class OfflineCloseDocumentWatchdog extends ConnectivityWatchdog {

        private static final String TAG = "OfflineWatchdog";
        /**
         * In seconds; startTimer turns 20 into 20000 ms.
         */
        private static final long GRACE_PERIOD = 20;

        public OfflineCloseDocumentWatchdog() {
            super(TAG);
            register();
        }

        protected void scheduleCloseDocument() {
            startTimer(GRACE_PERIOD);
        }

        @Override
        public void notifyOffline() {
            if (!mPolicies.enable_offline)
                scheduleCloseDocument();
        }

        @Override
        public void notifyOnline() {
            cancelTimer();
            if (mOfflineTimeoutRunnable != null) {
                getHandler().removeCallbacks(mOfflineTimeoutRunnable);
                mOfflineTimeoutRunnable = null;
            }
        }

        /**
         * Runs the normal timeout path with no delay, as an offline-access timeout that does not
         * clear the key.
         */
        @Override
        public void run() {
            Utils.logD(TAG, "offline watchdog kicks in");
            setTimeoutTimer(0, getResources().getString(R.string.title_offline), getResources().getString(R.string.message_offline_access_expired), false, false, true);
        }
    }

    /**
     * For video, forwards title and message in a Bundle to VideoActivity's handler, and does
     * nothing if it is not the top activity. Other viewers are closed here only when they do not
     * handle closing themselves; with no viewer nothing happens.
     */
    @Override
    public void onCloseDocument(final String title, final String message) {
        // If VideoViewer is used, send a message to VideoActivity
        if (mFileViewer instanceof VideoViewer) {
            Activity topActivity = SelsafenApplication.getTopActivity();

            if (topActivity instanceof VideoActivity) {
                final Handler handler = ((VideoActivity) topActivity).getHandler();
                final Message msg = new Message();

                Bundle data = new Bundle();
                data.putString("title", title);
                data.putString("message", message);
                msg.setData(data);
                handler.sendMessage(msg);
            }
        } else if (mFileViewer != null && !mFileViewer.implementsCloseDocument()) {
            closeDocument(title, message);
        }
    }

    /**
     * Combines a connectivity listener with a runnable timer that posts itself; finish both
     * cancels the timer and unregisters the listener.
     */
    protected abstract class ConnectivityWatchdog implements IConnectivityListener, Runnable {

        private String TAG;
        Handler mHandler;

        /**
         * Bound lazily to the main looper, so the timer always runs on the UI thread whatever
         * thread scheduled it.
         */
        private Handler getHandler() {
            if (mHandler == null)
                mHandler = new Handler(Looper.getMainLooper());
            return mHandler;
        }

        public ConnectivityWatchdog(String TAG) {
            this.TAG = TAG;
        }

        protected void register() {
            Utils.logD(TAG, "registering watchdog");
            MainProcessManager.getInstance().registerConnectivityListener(this);
        }

        protected void unregister() {
            Utils.logD(TAG, "unregistering watchdog");
            MainProcessManager.getInstance().unregisterConnectivityListener(this);
        }

        protected void finish() {
            cancelTimer();
            unregister();
        }

        protected void cancelTimer() {
            Utils.logD(TAG, "cancelling timer");
            // Removes every pending post of this runnable, including several queued by repeated
            // startTimer calls.
            getHandler().removeCallbacks(this);
        }

        /**
         * Converts seconds to milliseconds; each call queues another run, since nothing here
         * cancels an earlier one.
         */
        protected void startTimer(long seconds) {
            long delayMillis = seconds * 1000;
            Utils.logI(TAG, String.format("registering timeout timer with time %dms, purpose: %s", delayMillis, "offline timer"));
            getHandler().postDelayed(this, delayMillis);
        }
    }
}
