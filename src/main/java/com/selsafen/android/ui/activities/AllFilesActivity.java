/*
 * Accepts a file shared with or opened in this app, copies it into a temporary file and forwards
 * it to the activity that should handle it. onCreate shows a processing status and calls
 * importDocument. importDocument resolves the source URI, MIME type and a safe file name, then
 * starts a copy whose CopySourceListener calls redirectIntent. redirectIntent chooses a mail
 * viewer, the decrypt screen, the encrypt screen or an app-picker dialog. mImportedFile and
 * mMimeType are set during import and read later in redirectIntent. Every failure path shows a
 * dialog that finishes the activity.
 */
package com.selsafen.android.ui.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.lordemex.common.core.ProtectedFile;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityManager;
import com.lordemex.common.managers.FilesManager;
import com.lordemex.common.utils.DataUtils;
import com.lordemex.common.utils.EmailUtils;
import com.lordemex.common.utils.InterfaceUtils;
import com.lordemex.common.virt.Utils;
import com.selsafen.android.R;
import com.selsafen.android.ui.fragments.TargetIntentDialogFragment;
import com.selsafen.android.ui.jsmail.JSViewMailActivity;

import java.io.File;

public class AllFilesActivity extends Activity
{
    private final String TAG = AllFilesActivity.class.getSimpleName();

    /**
     * The temporary copy of the incoming content. It is set only in importDocument, and every
     * later step assumes it is set.
     */
    private File    mImportedFile;
    /**
     * Taken from the incoming intent or inferred from the URI; it is used both to extend a bare
     * name and as the forwarded data type.
     */
    private String  mMimeType;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        setContentView(R.layout.activity_decrypt);

        // Stays visible while the content is copied, until redirectIntent or a failure dialog
        // takes over.
        findViewById (R.id.decrypt_status).setVisibility (View.VISIBLE);
        ((TextView) findViewById (R.id.decrypt_status_message)).setText (R.string.activity_all_processing);

        importDocument (getIntent());
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Import the file into Vera storage.
     */
    private void importDocument (final Intent intent)
    {
        // Fetch content source
        Uri source = intent.getParcelableExtra (Intent.EXTRA_STREAM);
        // A share intent carries the content in EXTRA_STREAM, and a view intent carries it as
        // data; the stream is preferred.
        if (source == null)
        {
            source = intent.getData();
        }

        // Validate the source
        if (source != null)
        {
            // Resolve mime type
            mMimeType = intent.getType();
            if (mMimeType == null)
            {
                mMimeType = DataUtils.getMimeType (source, null);
            }

            // Resolve content name
            String name;

            // If the provider refuses to reveal the name, the activity finishes quietly without a
            // failure dialog.
            try
            {
                name = DataUtils.getContentName (source);
            } catch (SecurityException e)
            {
                finish();
                return;
            }
            // The fallback takes the trimmed last path segment and appends an extension when one
            // is known and missing. For example, "report" with type application/pdf becomes
            // "report.pdf".
            if (TextUtils.isEmpty (name))
            {
                // As a secondary fallback try get file name from URI.
                String segment = source.getLastPathSegment();
                name = segment == null ? null : segment.trim();

                if (!TextUtils.isEmpty (name) && !TextUtils.isEmpty(mMimeType))
                {
                    String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType (mMimeType);
                    if (!TextUtils.isEmpty (extension) && !name.toLowerCase().endsWith (extension.toLowerCase()))
                    {
                        name += "." + extension;
                    }
                }
            }

            // Strips any directory part from the name, so "a/b/c.txt" becomes "c.txt".
            name = baseName (name);

            if (!TextUtils.isEmpty (name))
            {
                mImportedFile = FilesManager.getInstance().getTemporaryFile (name);

                // A leftover temporary file with the same name is deleted, so the copy starts from
                // an empty file.
                if (mImportedFile.exists())
                {
                    Utils.logW (TAG, String.format (
                            "Temporary file '%s' found while attempting to import a document with the same name. Previous version will be overridden.",
                            mImportedFile.getAbsolutePath()));
                    mImportedFile.delete();
                }

                // The result arrives through CopySourceListener. The return keeps the failure
                // dialog below from showing when a copy was started.
                FilesManager.getInstance().copyStream (source, mImportedFile, new CopySourceListener());

                return;
            }
        }

        // Fall to general failure
        showFailureDialog();
    }

    /**
     * Reduce a content name to its final path component.
     */
    private static String baseName (String name)
    {
        // A null name stays null. The caller's isEmpty check then sends it to the failure dialog.
        if (name == null)
        {
            return null;
        }
        String base = new File (name).getName();
        // Names that are only "." or ".." are rejected, so "../" ends up as ".." and yields null
        // rather than a directory reference.
        if (".".equals (base) || "..".equals (base))
        {
            return null;
        }
        return base;
    }

    private void redirectIntent()
    {
        // Initialize redirect intent
        final Intent p_intent = getIntent();
        final Intent intent = new Intent();
        // Points the forwarded intent at the local temporary copy, typed with the resolved MIME
        // type.
        intent.setDataAndType (Uri.fromFile (mImportedFile), mMimeType);

        // Pass along the action
        intent.setAction (p_intent.getAction());

        // Pass along email extras if needed
        if (EmailUtils.isSendIntent(p_intent))
        {
            intent.putExtra (Intent.EXTRA_SUBJECT, p_intent.getStringExtra (Intent.EXTRA_SUBJECT));
            intent.putExtra (Intent.EXTRA_EMAIL, p_intent.getStringArrayExtra (Intent.EXTRA_EMAIL));
        }

        // Determine specific target
        if (mImportedFile.getName().endsWith ("veramail"))
        {
            // When the mail feature is disabled, the user only sees a dialog whose button finishes
            // the activity, and nothing is forwarded.
            if (!EmailUtils.isFeatureEnabled())
            {
                InterfaceUtils.showDialog (AllFilesActivity.this, R.string.dialog_title_feature_disabled, R.string.dialog_message_securemail_disabled, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick (DialogInterface dialog, int which)
                    {
                        finish();
                    }
                });
                return;
            }
            intent.setComponent(new ComponentName(AllFilesActivity.this, JSViewMailActivity.class.getName()));
        }
        else if (ProtectedFile.isProtectedFile(mImportedFile.getAbsolutePath()))
        {
            intent.setComponent(new ComponentName(AllFilesActivity.this, DecryptInPlaceActivity.class.getName()));
        }
        else
        {
            final Identity identity = IdentityManager.getInstance().getMasterIdentity();
            // An access-control-only file is not sent to EncryptActivity unless the master
            // identity exists and has access-control-only turned on; otherwise the user picks
            // another app.
            if (DataUtils.isAccessControlOnlyFile(mImportedFile, mMimeType) && (identity == null || !identity.getSettings().getAccessControlOnly()))
            {
                showOtherOptions (intent);
                return;
            }
            intent.setComponent(new ComponentName(AllFilesActivity.this, EncryptActivity.class.getName()));
        }

        Utils.logI(TAG, String.format("Redirecting to %s", intent.getComponent()));

        // Finishing right after the start removes this relay screen from the back stack.
        startActivity (intent);
        finish();
    }

    private void showFailureDialog()
    {
        Utils.logE(TAG, getResources().getString(R.string.dialog_message_failed_source));
        InterfaceUtils.showDialog (AllFilesActivity.this, R.string.dialog_title_no_file, R.string.dialog_message_no_file, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick (DialogInterface dialog, int which)
            {
                finish();
            }
        });
    }

    private void showOtherOptions (final Intent intent)
    {
        // Clear the explicit target
        intent.setComponent (null);

        // Callback when target was selected from dialog
        final Handler handler = new Handler();
        // Created with a Handler on the current thread, so the result from the dialog is delivered
        // on that thread.
        final ResultReceiver resultReceiver = new ResultReceiver (handler) {
            @Override
            protected void onReceiveResult (int resultCode, Bundle resultData)
            {
                // Validate that an option was selected
                if (resultCode == Activity.RESULT_OK)
                {
                    // Fetch the selected intent
                    Intent selectedIntent = resultData.getParcelable ("intent");
                    if (selectedIntent != null)
                    {
                        // Grant read permission on the URI to the selected package
                        grantUriPermission (selectedIntent.getComponent().getPackageName(), selectedIntent.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        // Execute final redirect for selected application
                        startActivity (selectedIntent);
                        finish();
                    }
                }
                else
                {
                    // Any result other than RESULT_OK, such as a cancelled dialog, ends the
                    // activity.
                    finish();
                }
            }
        };

        // Show the dialog
        TargetIntentDialogFragment
                .newInstance (resultReceiver, intent)
                .show (getFragmentManager(), "showOptions");
    }

    /**
     * Redirect the primary intent after import is complete.
     */
    private class CopySourceListener extends FilesManager.Callback
    {
        public void onCompleted()
        {
            // Redirects only after the copy completes, because redirectIntent needs mImportedFile
            // to be fully written.
            redirectIntent();
        }

        public void onFailed (final Exception e)
        {
            // A failed copy is logged and then ends in the same failure dialog as a missing
            // source.
            Utils.logE(e);
            showFailureDialog();
        }
    }
}
