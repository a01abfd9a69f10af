/*
 * Builds a feedback email from a subject and a description the user types, and can attach a
 * protected dump of the device log. On Send it looks up the master identity's support address and
 * creates a mailto intent. If the logs box is checked, it runs logcat into a file, passes that
 * file through ProtectedLogs and attaches the result through a content URI with read permission.
 * It then opens an app chooser and finishes. If protection fails, nothing is sent and the screen
 * stays open.
 */
package com.selsafen.android.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lordemex.common.core.ProtectedLogs;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityManager;
import com.lordemex.common.identity.IdentitySettings;
import com.lordemex.common.virt.Utils;
import com.selsafen.android.R;
import com.selsafen.android.providers.LocalFilesProvider;

import java.io.File;
import java.io.IOException;

public class FeedbackActivity extends VeraActivity<ActivityHelper> {


    private static final String TAG = "FeedbackActivity";

    private EditText mFeedbackSubject;
    private EditText mFeedbackDescription;
    private CheckBox mEnableSendLogs;
    private Button mFeedbackCancel;
    private Button mFeedbackSend;

    /**
     * Assigned again on every Send press; its settings supply the support address and the CC
     * feedback address.
     */
    private Identity mIdentity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);


        mFeedbackSubject = (EditText) findViewById(R.id.feedbackSubjectView);
        mFeedbackDescription = (EditText) findViewById(R.id.feedbackDescriptionView);
        mEnableSendLogs = (CheckBox) findViewById(R.id.feedbackEnableSendLogs);
        mFeedbackCancel = (Button) findViewById(R.id.feedbackSendCancelButton);
        mFeedbackSend = (Button) findViewById(R.id.feedbackSendButton);
        // Log attachment is on by default, so an untouched form sends logs.
        mEnableSendLogs.setChecked(true);

        mFeedbackSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        mFeedbackDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        mFeedbackCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mFeedbackSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 0. Get the master identity
                mIdentity = IdentityManager.getInstance().getMasterIdentity();
                IdentitySettings settings = mIdentity.getSettings();

                // 1. Create starting intent with action and email address
                Intent sendMailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", settings.supportEmail, null));

                // 2. Add subject and text to the email as necessary
                sendMailIntent.putExtra(Intent.EXTRA_SUBJECT, "Android: " + (TextUtils.isEmpty(mFeedbackSubject.getText()) ? "Feedback" : mFeedbackSubject.getText()) + "");

                sendMailIntent.putExtra(Intent.EXTRA_TEXT, mFeedbackDescription.getText());

                // 3. Add attachment
                if (mEnableSendLogs.isChecked()) {
                    // The log goes to files/logs/vera.log in app-private storage, and the
                    // protected copy goes to vera.enc in the same folder.
                    File logsFolder = new File(getFilesDir(), "logs");
                    File outputFile = new File(logsFolder + File.separator + "vera.log");

                    // Make sure the logs folder exists
                    File parentDir = outputFile.getParentFile();
                    parentDir.mkdirs();

                    try {
                        // Deleting and recreating the file clears the previous run's log so that
                        // only the new dump is captured.
                        outputFile.delete();
                        outputFile.createNewFile();

                        // -d dumps the current log buffer and exits instead of streaming, so
                        // waitFor returns once the file is written.
                        String cmd = "logcat -d -v threadtime -f" + outputFile.getAbsolutePath();
                        Process logcat = Runtime.getRuntime().exec(cmd);
                        try {
                            logcat.waitFor();
                        } finally {
                            // destroy sits in finally so the logcat process is released even if
                            // the wait is interrupted.
                            logcat.destroy();
                        }
                    }
                    catch (IOException e) {
                        Utils.logE(e);
                    }
                    catch (InterruptedException e) {
                        Utils.logE(e);
                    }

                    new ProtectedLogs();

                    String encryptedOutputFile = ProtectedLogs.protectLogs(outputFile.toString(),
                            logsFolder + File.separator + "vera.enc");

                    // An empty path returned from protectLogs means protection failed; in that
                    // case the email is not sent.
                    if (!encryptedOutputFile.isEmpty()) {
                        File logsFile = new File(encryptedOutputFile);

                        final Uri contentUri = LocalFilesProvider.getUriForFile(FeedbackActivity.this, logsFile);
                        // Every app that could handle the intent gets access to the URI, because
                        // the user has not yet chosen one in the chooser.
                        LocalFilesProvider.grantPermissionsAllReceivers(FeedbackActivity.this, sendMailIntent, contentUri);
                        sendMailIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                        sendMailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        // The feedback address is copied only when logs are attached.
                        sendMailIntent.putExtra(Intent.EXTRA_CC, new String[]{settings.getFeedbackEmail()});
                    }
                    else {
                        Utils.logE(TAG, "Unable to protect the log file");
                        // Returns before the chooser and finish(), so the user stays on the form
                        // with the text still filled in.
                        return;
                    }
                }

                // 4. Invoke the intent to let the user pick an email app.
                startActivity(Intent.createChooser(sendMailIntent, "Sending Vera feedback..."));


                // 5. Close current activity
                finish();
            }
        });
    }

    @Override
    public ActivityHelper createActivityHelper() {
        return new ActivityHelper();
    }
}
