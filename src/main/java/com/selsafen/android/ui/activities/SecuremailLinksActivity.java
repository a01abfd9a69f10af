/*
 * Routes an https link opened with this activity to the right handler while a processing status is
 * shown. Hosts under sendgrid.net are requested in the background and the URL reached after
 * redirects is routed again. Hosts matching the secure-mail domain pattern open the mail viewer
 * once the link's identity is registered, logged in and within its session. Anything else, or a
 * failure along the way, shows a dialog offering other apps for the link. Registration and login
 * screens report back through a receiver that either opens the mail or falls back to that dialog.
 */
package com.selsafen.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityManager;
import com.lordemex.common.managers.SecureMailManager;
import com.lordemex.common.utils.UrlUtils;
import com.selsafen.android.R;
import com.selsafen.android.ui.fragments.TargetIntentDialogFragment;
import com.selsafen.android.ui.jsmail.JSViewMailActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class SecuremailLinksActivity extends Activity
{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decrypt);

        findViewById(R.id.decrypt_status).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.decrypt_status_message)).setText(R.string.activity_all_processing);

        Intent intent = getIntent();
        Uri uri = intent.getData();
        // Only https links are routed; any other scheme leaves the processing status on screen
        // with nothing further started.
        if(uri.getScheme().equalsIgnoreCase("https"))
            handleHttpUrl(uri);
    }

    private void handleHttpUrl(Uri uri)
    {
        // String.matches needs the whole host to match, so "a.sendgrid.net" qualifies but the bare
        // "sendgrid.net" falls through to the later checks.
        if(uri.getHost().matches(".*\\.sendgrid\\.net"))
        {
            processSendgridUrl(uri);
        }
        else if(uri.getHost().matches(SecureMailManager.PATTERN_VERA_DOMAINS))
        {
            // redirect to jsmail if vera doc
            redirectIntentToMail(uri);
        }
        else {
            // show intent targeting dialog if unknown url type
            Intent intent = getIntent();
            // The activity's own launch intent is reused so the chooser offers the same link to
            // other apps.
            showOtherOptions(intent);
        }
    }

    private void processSendgridUrl(final Uri uri)
    {
        // The request runs off the main thread; onPostExecute then continues routing on the main
        // thread.
        new AsyncTask<Void, Void, String>()
        {
            @Override
            protected String doInBackground(Void... params)
            {
                HttpURLConnection connection = null;
                try
                {
                    URL url = new URL(uri.toString());
                    connection = (HttpURLConnection) url.openConnection();
                    // HttpURLConnection follows redirects by default, so after a 200 getURL gives
                    // the final target of the tracking link; any other status or an exception ends
                    // with null.
                    if(connection.getResponseCode() == 200)
                        return connection.getURL().toString();
                }
                catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
                finally {
                    // Runs on every path, including after the URL has been returned.
                    if(connection != null)
                        connection.disconnect();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s)
            {
                if(!TextUtils.isEmpty(s))
                {
                    Uri realUri = Uri.parse(s);
                    // Routing the resolved URL again lets a redirect to a secure-mail domain reach
                    // redirectIntentToMail, while an unrecognised target reaches the chooser.
                    handleHttpUrl(realUri);
                }
                else {
                    showOtherOptions(getIntent());
                }
            }
        }.execute();
    }

    private void redirectIntentToMail(Uri uri)
    {
        String mailId = null;
        String docId = null;

        // Both mailId and docId must be present and non-empty; if either is missing the link goes
        // to the chooser instead.
        Map<String, String> params = UrlUtils.getUrlParameters(uri);
        if(params != null)
        {
            mailId = params.get("mailId");
            docId = params.get("docId");
        }

        if(!TextUtils.isEmpty(docId) && !TextUtils.isEmpty(mailId))
        {

            Identity id = UrlUtils.getIdentity(uri);
            if(id == null)
            {
                showOtherOptions(getIntent());
            }
            else
            {
                // Checks run in order: unregistered, then logged out, then session timed out, and
                // only an identity passing all three opens the mail directly. Only the
                // unregistered case builds its receiver with isRegistration true, so only a failed
                // first registration deletes the identity.
                if(!id.getSettings().isRegistered())
                {
                    // start registration
                    Intent registerIntent = RegistrationActivity.createRegistrationIntent(this, id, false, new RegistrationReceiver(id, uri, true), true);
                    startActivity(registerIntent);
                }
                else if(id.getSettings().isLoggedOut())
                {
                    Intent registerIntent = RegistrationActivity.createRegistrationIntent(this, id, false, new RegistrationReceiver(id, uri, false), true);
                    startActivity(registerIntent);
                }
                else if(id.getSettings().isSessionTimedOut())
                {
                    // The login screen is told which identity to unlock, that this is a
                    // session-timeout unlock, and which receiver to report to; that receiver keeps
                    // the identity on failure.
                    Intent lockIntent = new Intent(this, LoginActivity.class);
                    lockIntent.putExtra("com.selsafen.android.extra.EXTRA_IDENTITY", id.getId());
                    lockIntent.putExtra("com.selsafen.android.extra.IS_AUTH_ON_OPEN", false);
                    lockIntent.putExtra("com.selsafen.android.extra.EXTRA_CLOSE_ON_FAIL", false);
                    lockIntent.putExtra("com.selsafen.android.extra.EXTRA_SESSION_TIMEOUT", true);
                    lockIntent.putExtra("com.selsafen.android.extra.REGISTRATION_RESULT_RECEIVER", new RegistrationReceiver(id, uri, false));
                    startActivity(lockIntent);
                }
                else
                    openMail(uri);
            }
        }
        else
            showOtherOptions(getIntent());
    }

    private void openMail(Uri uri)
    {
        // The viewer receives the original link as its data, and this activity finishes once it is
        // started.
        Intent jsLoaderIntent = new Intent(this, JSViewMailActivity.class);
        jsLoaderIntent.setData(uri);
        startActivity(jsLoaderIntent);
        finish();
    }

    private void showOtherOptions(Intent intent)
    {
        // Clearing the component turns the intent into an implicit one, so the chooser can resolve
        // it to other apps instead of this activity.
        intent.setComponent(null);
        // The handler ties result delivery to the thread that calls this method.
        Handler handler = new Handler();
        TargetIntentDialogFragment fragment = TargetIntentDialogFragment.newInstance(new ResultReceiver(handler) {

            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData)
            {
                if(resultCode == Activity.RESULT_OK)
                {
                    Intent result = resultData.getParcelable("intent");
                    if(result != null)
                    {
                        // The chosen app is given read access to the link before it starts; with
                        // RESULT_OK the activity finishes whether or not an intent came back, and
                        // any other result also finishes it.
                        grantUriPermission( result.getComponent().getPackageName(), result.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(result);
                    }

                    finish();
                }
                else
                    finish();
            }
        }, intent);

        fragment.show(getFragmentManager(), "showOptions");
    }

    /**
     * Reports the outcome of registration or login back to this activity, keeping the link to open
     * and whether the identity was being registered for the first time.
     */
    private class RegistrationReceiver extends ResultReceiver
    {
        private boolean isRegistration = false;
        private Uri originalUri = null;
        private Identity identity = null;

        public RegistrationReceiver(Identity id, Uri originalUri, boolean isRegistration)
        {
            // A null handler makes onReceiveResult run on whichever thread sends the result,
            // rather than being posted to a looper.
            super(null);
            this.identity = id;
            this.originalUri = originalUri;
            this.isRegistration = isRegistration;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData)
        {
            super.onReceiveResult(resultCode, resultData);
            // On success the original link opens in the mail viewer. On failure a fresh
            // ACTION_VIEW intent for that link goes to the chooser, and for a first-time
            // registration the identity is deleted first.
            if(resultCode == Activity.RESULT_OK)
            {
                openMail(originalUri);
            }
            else
            {
                // if registering - delete identity
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(originalUri);

                if(isRegistration)
                    IdentityManager.getInstance().deleteIdentity(identity);

                showOtherOptions(intent);
            }
        }
    }
}
