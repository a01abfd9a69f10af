/*
 * Takes a file handed to the app by a send or view intent and turns it into a protected document,
 * then offers to share it or hands it back to a mail caller. Startup requires a registered master
 * identity and an identity allowed to protect; a logged-out session goes through the login screen
 * first, and its ResultReceiver resumes the flow. The chain runs in callbacks: refresh the shell
 * template, hash the source and gather rights in a background task, create the document on the
 * service, then encrypt the source into an .html target named after the returned docId. The steps
 * share mSourceFile, mMimeType, mIdentity and mAuthor, and failures go to handleError or a failure
 * dialog that ends the activity.
 */
package com.selsafen.android.ui.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.lordemex.common.api.cloud.CreateDocHashTask;
import com.lordemex.common.api.cloud.CreateDocResponse;
import com.lordemex.common.api.common.ErrorResponse;
import com.lordemex.common.core.Classify;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityManager;
import com.lordemex.common.managers.DocumentsManager;
import com.lordemex.common.managers.EncryptionManager;
import com.lordemex.common.managers.FilesManager;
import com.lordemex.common.managers.IServiceManager;
import com.lordemex.common.managers.ServiceManager;
import com.lordemex.common.models.Grantable;
import com.lordemex.common.models.RoleModel;
import com.lordemex.common.models.SecureDocModel;
import com.lordemex.common.utils.DataUtils;
import com.lordemex.common.utils.InterfaceUtils;
import com.lordemex.common.virt.Utils;
import com.selsafen.android.R;
import com.selsafen.android.managers.MainProcessManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EncryptActivity extends VeraActivity<AuthenticatedActivityHelper> {

    private final String TAG = EncryptActivity.class.getSimpleName();

    /**
     * Optional identity id; when it is absent, empty or unknown, onCreate falls back to the master
     * identity.
     */
    public static final String EXTRA_IDENTITY = "com.selsafen.android.ui.activities.EncryptActivity.IDENTITY";
    /**
     * When true, the protected document is returned through setResult under EXTRA_DOCUMENT instead
     * of showing the share prompt.
     */
    public static final String EXTRA_IS_FROM_MAIL = "com.selsafen.android.ui.activities.ENCRYPT_IS_FROM_MAIL";

    /**
     * Built from the intent URI's path in handleStream and read by every later step of the protect
     * chain, including the login resume in RegistrationReceiver.
     */
    private File mSourceFile;
    /**
     * The MIME type feeds the access-control-only check and the encryption call; the author comes
     * from the create-doc response and decides the document's role.
     */
    private String mMimeType, mAuthor;
    private final int RESULT_CODE_SHARE = 1;
    private boolean isFromMail = false;

    private Identity mIdentity;
    /**
     * Kept so onNewIntent can dismiss a pending post-protect prompt before handling a new file;
     * cleared whenever the prompt is answered or cancelled.
     */
    private AlertDialog postSecureDialog = null;

    /**
     * Holds the current step's task, first the hash task and then the encryption task, so
     * cancelAsyncTasks can reach it.
     */
    private AsyncTask<?, ?, ?> runningTask;

    /**
     * A missing master identity counts as unregistered, so the registration dialog is shown
     * instead of a crash on getSettings.
     */
    private boolean isRegistered() {
        Identity masterId = IdentityManager.getInstance().getMasterIdentity();
        if (masterId == null)
            return false;

        return masterId.getSettings().isRegistered();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        postSecureDialog = null;

        // Below API 16 the older window flag is used, because SYSTEM_UI_FLAG_FULLSCREEN is not
        // available there.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow()
                    .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // on API 16 and above the status bar is hidden through the system UI visibility
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }

        isFromMail = getIntent().getBooleanExtra(EXTRA_IS_FROM_MAIL, false);

        setContentView(R.layout.activity_encrypt);

        // Registration is checked before any identity lookup, so an unregistered install never
        // reaches processIntent.
        if (!isRegistered()) {
            showFailureDialog(R.string.dialog_title_registration_required,
                    R.string.dialog_message_registration_required_securing);
            return;
        }

        // An empty id skips the lookup, and an unknown id leaves mIdentity null; both cases fall
        // through to the master identity, which exists because registration passed.
        String identityId = getIntent().getStringExtra(EXTRA_IDENTITY);
        if (!TextUtils.isEmpty(identityId)) {
            mIdentity = IdentityManager.getInstance().get(identityId);
        }

        if (mIdentity == null) {
            mIdentity = IdentityManager.getInstance().getMasterIdentity();
        }

        // The protect permission is read from the resolved identity, which may differ from the
        // master identity.
        if (mIdentity.getSettings().isCanProtect()) {
            processIntent(getIntent());
        } else {
            showFailureDialog(R.string.dialog_title_feature_disabled, R.string.dialog_message_protect_disabled);
        }
    }

    /**
     * SEND and VIEW are both treated as a single file; any other action, including one arriving
     * later through onNewIntent, is logged and ends in the failure dialog.
     */
    private void processIntent(Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_VIEW.equals(action)) {
            handleStream(intent);
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            handleMultipleStreams(intent);
        } else {
            Utils.logE(TAG, String.format("Unhandled intent '%s'", intent.toString()));
            showFailureDialog(R.string.dialog_title_failed, R.string.dialog_message_failed_source);
        }
    }

    void handleText(Intent intent) {
        intent.getStringExtra(Intent.EXTRA_TEXT);
    }

    /**
     * The source file is built from the path of the intent's data URI. The login check always uses
     * the master identity, whatever identity was chosen in onCreate.
     */
    void handleStream(Intent intent) {
        Uri uri = intent.getData();

        mSourceFile = new File(uri.getPath());
        mMimeType = DataUtils.getMimeType(uri);

        Identity masterId = IdentityManager.getInstance().getMasterIdentity();
        // When logged out, the file and MIME type stay in the fields so RegistrationReceiver can
        // resume protection after login.
        if (MainProcessManager.getInstance().isLoggedOut(masterId)) {
            promptLoginRequired();
        } else {
            Utils.logV(TAG, String.format("Cached unprotected document '%s'", mSourceFile.getAbsolutePath()));

            // The scan result only triggers a warning toast; protection continues either way.
            if (Classify.scanpii(mSourceFile.getAbsolutePath(), true, true, true))
            {
                Toast.makeText(this, "Detected PII", Toast.LENGTH_LONG).show();
            }
            IServiceManager serviceManager = getBackend(masterId);
            // The template is refreshed first because protectDoc is only started from this
            // listener, once a template file exists on disk.
            serviceManager.updateShellTemplate(this, new UpdateShellTemplateListener(masterId));
        }
    }

    void handleMultipleStreams(Intent intent) {
        intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    }

    /**
     * Wraps the single document in a one-element ArrayList under the selected-docs extra, then
     * finishes so this activity leaves the back stack.
     */
    private void showShareDialog(SecureDocModel doc) {
        Intent shareProtectedDocIntent = new Intent(this, ShareProtectedDocActivity.class);
        shareProtectedDocIntent.putExtra("com.selsafen.android.extra.EXTRA_SELECTED_DOCS", new ArrayList<SecureDocModel>(Arrays.asList(doc)));
        startActivity(shareProtectedDocIntent);
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Hashes the source and gathers rights off the UI thread, then creates the document on the
     * service with that hash; whether the file is access-control-only is judged from the file and
     * the cached MIME type. The task is stored after execute so cancelAsyncTasks can reach it.
     */
    private void protectDoc() {
        CreateDocHashTask createDocTask = new CreateDocHashTask(this.mIdentity, mSourceFile, new CreateDocHashTask.ICallback(mIdentity) {
            @Override
            public void onCompleted(Identity identity, File sourceFile, String docHash, List<Grantable> rights) {
                boolean accessControlOnly = DataUtils.isAccessControlOnlyFile(sourceFile, mMimeType);
                IServiceManager serviceManager = getBackend(mIdentity);
                serviceManager.createDocument(EncryptActivity.this, sourceFile, docHash, accessControlOnly, rights, new CreateDocListener(mIdentity));
            }

            @Override
            public void onFailed(Exception ex) {
                handleError(getIdentity(), ex);
            }
        });
        createDocTask.execute();
        runningTask = createDocTask;
    }

    /**
     * Adds cancellation of the current protect step to the base behaviour; cancel(false) lets a
     * running step finish rather than interrupting its thread, and the base result is returned
     * unchanged.
     */
    @Override
    protected boolean cancelAsyncTasks() {
        boolean result = super.cancelAsyncTasks();
        if (runningTask != null) {
            runningTask.cancel(false);
        }
        return result;
    }

    private void showMainActivity() {
        Intent mainActivityIntent = new Intent(this, MainActivity.class);
        startActivity(mainActivityIntent);
        finish();
    }

    private void promptLoginRequired() {
        promptAuthRequired(R.string.dialog_title_login_required, R.string.dialog_message_login_required);
    }

    /**
     * Nothing is shown once the activity is finishing. Yes opens login and No finishes; the key
     * listener consumes every key and finishes on Back, so the prompt cannot be left without
     * ending or logging in.
     */
    private void promptAuthRequired(int titleId, int messageId) {
        if (!isFinishing()) {
            InterfaceUtils.showDialog(this, titleId, messageId, R.string.dialog_button_yes, R.string.dialog_button_no, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showLogin();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }, new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        finish();
                    }
                    return true;
                }
            });
        }
    }

    /**
     * A RegistrationReceiver travels with the intent so the login result comes back here although
     * login runs in another activity.
     */
    private void showLogin() {
        Identity masterId = IdentityManager.getInstance().getMasterIdentity();
        Intent registrationIntent = RegistrationActivity.createRegistrationIntent(EncryptActivity.this, masterId, false, new RegistrationReceiver());
        startActivity(registrationIntent);
    }

    /**
     * Built with a null Handler, so onReceiveResult runs on the thread that delivers the result.
     */
    private class RegistrationReceiver extends ResultReceiver {

        public RegistrationReceiver() {
            super(null);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);

            // On success the activity is brought to front and the cached source file restarts the
            // chain at the template refresh with mIdentity; any other result code finishes the
            // activity.
            if (resultCode == Activity.RESULT_OK) {
                bringActivityToFront();

                if (mSourceFile != null && mSourceFile.exists()) {
                    Utils.logV(TAG, String.format("Cached unprotected document '%s'", mSourceFile.getAbsolutePath()));
                    IServiceManager serviceManager = getBackend(mIdentity);
                    serviceManager.updateShellTemplate(EncryptActivity.this, new UpdateShellTemplateListener(mIdentity));
                } else {
                    Utils.logE(TAG, String.format("Registration or login completed while protecting a file but mSource = '%s'", mSourceFile.getAbsolutePath()));
                }
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The reorder flag marks the relaunch from bringActivityToFront, which must not reprocess
        // the file; any other intent is a new file, so a pending post-protect prompt is dismissed
        // first.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) > 0) {
            //We're here via bringActivityToFront.
        } else {
            if (postSecureDialog != null) {
                if (postSecureDialog.isShowing())
                    postSecureDialog.dismiss();
                postSecureDialog = null;
            }
            processIntent(intent);
        }

        super.onNewIntent(intent);
    }

    /**
     * Relaunches this activity's own intent with REORDER_TO_FRONT, which onNewIntent recognises
     * and skips.
     */
    protected void bringActivityToFront() {
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    //
    // Create Doc callback
    //

    private class CreateDocListener extends IServiceManager.ICallback<CreateDocResponse> {

        public CreateDocListener(Identity identity) {
            super(identity);
        }

        /**
         * Creates an empty target in the identity's protected files for the returned docId, named
         * after the source plus .html, for example report.pdf becomes report.pdf.html. An
         * IOException there is only logged and encryption still runs. The author is stored for
         * role assignment before encryption starts, and a response with no key takes the failure
         * path.
         */
        @Override
        public void onCompleted(CreateDocResponse response) {
            Identity identity = getIdentity();
            String sourceFileName = mSourceFile.getName();
            File target = FilesManager.getInstance().getProtectedFile(identity, sourceFileName + ".html", response.docId);
            try {
                target.createNewFile();
            } catch (IOException e) {
                Utils.logE(e);
            }
            mAuthor = response.author;

            try {
                // The encryption task replaces the hash task in runningTask so a cancel targets
                // the step now running.
                runningTask = EncryptionManager.getInstance().protect(identity, mSourceFile, target, response.docId, sourceFileName, mMimeType, response.getKey(), new ProtectFileListener());
            } catch (CreateDocResponse.NoKeyError e) {
                onFailedInternal(e);
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            // Logs the error class and message, then goes through the same handling as a missing
            // key.
            Utils.logE(TAG, String.format("CreateDoc network call failed: Exception type: %s, Message: %s", error.getClass().getName(), error.getMessage()));
            onFailedInternal(error);
        }

        private void onFailedInternal(Exception error) {
            handleError(getIdentity(), error);
        }
    }

    //
    // Protect File callback
    //

    private class ProtectFileListener implements EncryptionManager.ICallback<SecureDocModel> {

        /**
         * Marks the document as sent, then gives it the AUTHOR role and syncs the identity only
         * when the response author matches this identity's user id; a null or different author
         * gives UNKNOWN. The document is cached before either ending.
         */
        @Override
        public void onCompleted(final SecureDocModel doc) {
            Utils.logV(TAG, String.format("Created Protected file '%s'", doc.getAbsolutePath()));
            doc.setActionAsSent();
            if (mAuthor != null && mAuthor.equals(mIdentity.getSettings().getUserId())) {
                doc.setRole(RoleModel.AUTHOR);
                mIdentity.sync();
            } else {
                doc.setRole(RoleModel.UNKNOWN);
            }

            DocumentsManager.getInstance().cacheShellDoc(doc);

            // Mail callers receive the document as a result and the activity ends without any
            // prompt.
            if (isFromMail) {
                Intent intent = new Intent();
                intent.putExtra("EXTRA_DOCUMENT", doc);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
            else {
                // No prompt is shown once the activity is finishing.
                if (!isFinishing()) {
                    // the dialog must be shown on the UI thread
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // The dialog is stored so onNewIntent can dismiss it; Yes opens the
                            // share screen, No opens the main screen, and each clears the
                            // reference.
                            postSecureDialog = InterfaceUtils.showDialog(EncryptActivity.this,
                                    R.string.dialog_import_share_title, R.string.dialog_import_share_message, R.string.dialog_button_yes, R.string.dialog_button_no,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            showShareDialog(doc);
                                            postSecureDialog = null;
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            showMainActivity();
                                            postSecureDialog = null;
                                        }
                                    }, true);
                            // Cancelling the prompt ends the activity without opening either
                            // screen.
                            postSecureDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                    postSecureDialog = null;
                                    finish();
                                }
                            });
                        }
                    });
                }
            }
        }

        @Override
        public void onFailed(Exception ex) {
            Utils.logE(TAG, "Protect File failed.");
            // No identity is passed here, so a session timeout from this path reaches the helper
            // with null.
            handleError(ex);
        }
    }

    //
    // Update shell template callback
    //

    private class UpdateShellTemplateListener extends IServiceManager.ICallback<NetworkResponse> {

        public UpdateShellTemplateListener(Identity identity) {
            super(identity);
        }

        @Override
        public void onCompleted(NetworkResponse response) {
            // Protection starts only if the template file is on disk after the update.
            File shellTemplateFile = FilesManager.getInstance().getShellTemplateFile(getIdentity());
            if (shellTemplateFile.exists()) {
                Utils.logV(TAG, String.format("Shell Template '%s' ready.", shellTemplateFile.getAbsolutePath()));
                protectDoc();
            } else {
                Utils.logE(TAG, String.format("Update shell template completed but file '%s' does not exisit", shellTemplateFile.getAbsolutePath()));
                showFailureDialog(R.string.dialog_title_failed, R.string.dialog_message_failed_template);
            }
        }

        /**
         * A failed update still proceeds when an earlier template exists; with none, the failure
         * dialog ends the flow.
         */
        @Override
        public void onFailed(VolleyError error) {
            Utils.logE(error);
            File shellTemplateFile = FilesManager.getInstance().getShellTemplateFile(getIdentity());
            if (shellTemplateFile.exists()) {
                Utils.logW(TAG, String.format("Failed to update shell template. Falling back to exisiting version '%s'", shellTemplateFile.getAbsolutePath()));
                protectDoc();
            } else {
                Utils.logE(TAG, String.format("Failed to update shell template and there is no exisiting version in file path '%s'", shellTemplateFile.getAbsolutePath()));
                showFailureDialog(R.string.dialog_title_failed, R.string.dialog_message_failed_template);
            }
        }
    }

    private void handleError(Exception ex) {
        handleError(null, ex);
    }

    /**
     * Errors the base class treats as network errors stop here. An expired token hands off to the
     * session-timeout handler; other VolleyErrors show the server's message, and any other
     * exception is logged and shows the generic source-failure text. A null message shows nothing
     * and leaves the activity open.
     */
    private void handleError(Identity identity, Exception ex) {
        if (onNetworkError(mIdentity, ex))
            return;

        String errorMessage;
        if (ex instanceof VolleyError) {
            VolleyError error = (VolleyError) ex;
            ErrorResponse errorResponse = getErrorResponse(error);
            if (ServiceManager.tokenExpired(error)) {
                getActivityHelper().onSessionTimeout(identity);
                return;
            } else {
                errorMessage = errorResponse.message;
            }
        } else {
            Utils.logE(ex);
            errorMessage = getString(R.string.dialog_message_failed_source);
        }

        if (!isFinishing() && errorMessage != null) {
            InterfaceUtils.showDialog(EncryptActivity.this, R.string.dialog_title_failed, errorMessage,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }

            );
        }
    }

    /**
     * OK opens the main screen and finishes. Back acts only on a key-up that was not cancelled,
     * and then cancels and finishes without opening the main screen; other keys get default
     * handling.
     */
    private void showFailureDialog(int titleId, int messageId) {
        if (!isFinishing()) {
            InterfaceUtils.showDialog(this, titleId, messageId, android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface view, int id) {
                    showMainActivity();
                    finish();
                }
            }, new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean back = (keyCode == KeyEvent.KEYCODE_BACK);
                    if (back && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                        dialog.cancel();
                        finish();
                        return true;
                    } else {
                        return false; // pass on to be processed as normal
                    }
                }
            }
            );
        }
    }

    /**
     * The helper carries a SessionTimeoutHandler, which handleError reaches through
     * getActivityHelper().onSessionTimeout.
     */
    @Override
    public AuthenticatedActivityHelper createActivityHelper() {
        return new AuthenticatedActivityHelper(new SessionTimeoutHandler());
    }
}
