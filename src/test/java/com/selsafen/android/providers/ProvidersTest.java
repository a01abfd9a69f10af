/*
 * Exercises the app's content providers and its clipboard handling under Robolectric, each test on
 * a fresh install from Start.freshInstall. Two tests first have Alice register and protect a text
 * file through EncryptActivity. One reads the file back through LocalFilesProvider, which serves
 * the stored protected bytes. The other uses ExportContentProvider, which serves the plain text
 * together with its name and size. read() opens a content Uri and waits for the export provider's
 * writer threads, because Robolectric's pipes hold only what has been written so far.
 */
package com.selsafen.android.providers;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;

import com.lordemex.clipboard.VeraClipboardFactory;
import com.lordemex.clipboard.VeraClipboardManager;
import com.lordemex.common.managers.DocumentsManager;
import com.lordemex.common.models.SecureDocModel;
import com.selsafen.android.Start;
import com.selsafen.android.ui.activities.EncryptActivity;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The content providers through which the app hands content on. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ProvidersTest {

    /**
     * Nine characters, all ASCII, so the length also equals the UTF-8 byte size that the size
     * column is checked against.
     */
    private static final String TEXT = "the plan\n";

    /**
     * Runs before each test, so every test starts on a freshly installed app with no managers left
     * over from the previous one.
     */
    @Before
    public void freshInstall() throws Exception {
        Start.freshInstall();
    }

    @Test
    public void anotherAppReadsTheProtectedFileByTheUriTheAppMakes() throws Exception {
        SecureDocModel doc = protectedByAlice();
        Uri uri = LocalFilesProvider.getUriForFile(RuntimeEnvironment.getApplication(), doc.getAbsoluteFile());

        assertEquals(LocalFilesProvider.AUTHORITY, uri.getAuthority());
        // The local-files Uri hands out the stored file byte for byte, still protected, so it
        // matches the file read straight from disk.
        assertArrayEquals(Files.readAllBytes(doc.getAbsoluteFile().toPath()), read(uri));
    }

    @Test
    public void theExportProviderServesTheDocumentUnprotectedUnderItsName() throws Exception {
        SecureDocModel doc = protectedByAlice();
        Uri uri = ExportContentProvider.getUriForFile(RuntimeEnvironment.getApplication(), doc);

        // The export Uri serves the decrypted text instead; its query row carries the document's
        // name and the plain text's 9 bytes as the size.
        assertEquals(TEXT, new String(read(uri), StandardCharsets.UTF_8));
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            row.moveToFirst();
            assertEquals(doc.getName(), row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(TEXT.length(), row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void aCopyUnderTheProtectedPolicyMovesToTheAppsOwnClipboard() {
        Context app = RuntimeEnvironment.getApplication();
        VeraClipboardManager secure = VeraClipboardFactory.get(app);
        // Configured with the VERA type for document "doc-1", the app's manager is expected to
        // take over what is copied to the system clipboard.
        secure.configure(VeraClipboardManager.ClipboardType.VERA, "doc-1", null);
        ClipboardManager system = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);

        system.setPrimaryClip(ClipData.newPlainText("copied", "secret words"));
        // Idling the main looper lets any posted clipboard handling run before both clipboards are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        // The system clipboard must be empty or hold no items, while the copied text sits on the
        // app's own clipboard.
        assertFalse(system.hasPrimaryClip() && system.getPrimaryClip().getItemCount() > 0);
        assertEquals("secret words", secure.getClip().getItemAt(0).getText().toString());
    }

    @Test
    public void theAppsContentProviderServesItsFile() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Only a file named Small.pdf in the app's files folder is written, and the provider
        // serves it for the path "any".
        Files.write(app.getFileStreamPath("Small.pdf").toPath(), "%PDF-1.4".getBytes(StandardCharsets.UTF_8));
        Uri uri = Uri.parse("content://com.selsafen.android.content/any");

        assertEquals("application/pdf", app.getContentResolver().getType(uri));
        assertEquals("%PDF-1.4", new String(read(uri), StandardCharsets.UTF_8));
    }

    private static byte[] read(Uri uri) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        try (InputStream in = resolver.openInputStream(uri)) {
            // Joins the export provider's writer threads, if any, before reading; when no thread
            // has that name, this returns at once.
            Start.awaitWriters("ExportContentProvider");
            return IOUtils.toByteArray(in);
        }
    }

    /** Alice protects a text file that another app hands the app with VIEW, keeping it on the device; returns it from the document list. */
    private static SecureDocModel protectedByAlice() throws Exception {
        // Registers Alice on the stub backend through the app's screens, leaving her signed in for
        // the protection step.
        Start.register("demo", "alice@demo.test", "alice-password");
        File plain = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "plan.txt");
        Files.write(plain.toPath(), TEXT.getBytes(StandardCharsets.UTF_8));
        // The dialog shown before the launch is kept, so the wait below ends only on a newer
        // dialog.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        Start.launch(Start.intent(EncryptActivity.class.getName(), Intent.ACTION_VIEW, Uri.fromFile(plain).toString(), "text/plain"));
        Start.await("the share question", () -> ShadowDialog.getLatestDialog() != before);
        // The negative answer to the share question keeps the protected file on the device.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (SecureDocModel doc : DocumentsManager.getInstance().getAllSecuredDocs()) {
            // The protected copy of plan.txt is stored as plan.txt.html; the first listed document
            // with that file name is returned.
            if (doc.getAbsoluteFile().getName().equals("plan.txt.html")) {
                return doc;
            }
        }
        throw new AssertionError("plan.txt is not in the document list");
    }
}
