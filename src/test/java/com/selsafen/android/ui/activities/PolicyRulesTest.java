/*
 * Robolectric tests of policy refusals and of clipboard handling when bob opens a document that
 * alice granted him. grantedToBob stores alice's SDK and the mailed file in fields, so it must run
 * before view() or the revoke. open and next drive DecryptInPlaceActivity the way OpenRoutesTest
 * does. Here a dialog instead of a started screen gives null, and the tests read that dialog. The
 * clipboard tests build the office text screen straight from the intent the open screen produced.
 */
package com.selsafen.android.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;

import com.lordemex.common.identity.IdentityManager;
import com.lordemex.common.managers.DocumentsManager;
import com.lordemex.common.managers.EncryptionManager;
import com.lordemex.sdk.Securer;
import com.privenex.document.function.clipboard.PhClipboardManager;
import com.privenex.document.text.fragment.TextActivity;
import com.privenex.polarisoffice6.OfficeLauncher;
import com.privenex.sdk.InterfaceManager;
import com.selsafen.android.R;
import com.selsafen.android.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The policy rules that refuse a protected document; the copy/paste rule of an open one. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PolicyRulesTest {

    /**
     * Alice's SDK, which the revoke test uses again after the grant.
     */
    private Securer alice;
    /**
     * The protected copy bob receives; view() builds its VIEW intent from it.
     */
    private File mailed;

    @Before
    public void freshInstall() throws Exception {
        Start.freshInstall();
    }

    @Test
    public void aRevokedGrantRefusesTheDocumentOnTheNextOpenAndDropsItsKeptKey() throws Exception {
        Start.register("demo", "bob@demo.test", "bob-password");
        String docId = grantedToBob("Default");
        // A first open under the Default policy reaches the office launcher and leaves a kept key
        // on the device, which is checked below.
        assertEquals(OfficeLauncher.class.getName(), open(view()).getComponent().getClassName());
        // The second open comes from the documents list and carries the secured document record
        // instead of a file URI.
        Intent fromList = new Intent(RuntimeEnvironment.getApplication(), DecryptInPlaceActivity.class)
                .putExtra(DecryptInPlaceActivity.EXTRA_SELECTED_DOC, DocumentsManager.getInstance().getSecuredDoc(docId));
        assertTrue(EncryptionManager.getInstance().hasEncryptionKey(IdentityManager.getInstance().getMasterIdentity(), docId));

        // The revoke is made on alice's side; bob's device still holds the key until the next
        // open.
        alice.revokeAllAccessForDocId(docId);

        // A null result means a dialog showed instead of a viewer.
        assertNull(open(fromList));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dialog_access_denied), shadowOf(dialog).getTitle().toString());
        // The refused open has also removed the key from bob's device.
        assertFalse(EncryptionManager.getInstance().hasEncryptionKey(IdentityManager.getInstance().getMasterIdentity(), docId));
    }

    @Test
    public void aFailedSignInOnTheDocumentsAccessCheckClosesItUnopened() throws Exception {
        Start.register("demo", "bob@demo.test", "bob-password");
        // Under this policy, the access check on open sends bob to sign in again.
        grantedToBob("Password on open");
        Dialog before = ShadowDialog.getLatestDialog();
        ActivityController<DecryptInPlaceActivity> screen = Robolectric.buildActivity(DecryptInPlaceActivity.class, view()).setup();
        // The screen shown at setup is recorded before next() runs, so the login it starts is
        // found past any restarts.
        Intent login = next(screen, before);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        android.app.Activity signIn = Start.launch(login);
        // A wrong password makes Start.signIn return null and keeps the sign-in screen up.
        assertNull(Start.signIn(signIn, "bob@demo.test", "wrong-password"));
        // Leaving the sign-in without success must close the document screen.
        signIn.onBackPressed();

        Start.await("the document screen to close", () -> screen.get().isFinishing());
        // Closing started nothing more, so the document never reached a viewer.
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }

    @Test
    public void underADisallowPolicyACopyPastesBackInTheDocumentOnlyAndItsRuleEndsWithIt() throws Exception {
        ActivityController<TextActivity> doc = inOffice("View only");
        ClipboardManager system = doc.get().getSystemService(ClipboardManager.class);

        // The document's screen is resumed, so this copy counts as made inside the document.
        system.setPrimaryClip(ClipData.newPlainText("copied", "a note"));   // copied in the document
        // Under a disallow policy the copy never stays on the system clipboard.
        assertFalse(system.hasPrimaryClip());
        // Pasting inside the document still gets the copied text back.
        assertEquals("a note", paste(doc.get()));
        assertFalse(system.hasPrimaryClip());

        // Once the document screen pauses, its rule no longer applies, and a copy in another app
        // reaches the system clipboard as usual.
        doc.pause();
        system.setPrimaryClip(ClipData.newPlainText("copied", "elsewhere"));   // copied in another app
        assertEquals("elsewhere", system.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void underAnAllowPolicyACopyStaysOnTheSystemClipboard() throws Exception {
        ActivityController<TextActivity> doc = inOffice("Default");
        ClipboardManager system = doc.get().getSystemService(ClipboardManager.class);

        // Under an allow policy the same copy stays on the system clipboard and is pasted back
        // too.
        system.setPrimaryClip(ClipData.newPlainText("copied", "a note"));
        assertEquals("a note", paste(doc.get()));
        assertEquals("a note", system.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Bob opens the file that alice grants him with the named policy; returns the office's screen showing it. */
    private ActivityController<TextActivity> inOffice(String policy) throws Exception {
        Start.register("demo", "bob@demo.test", "bob-password");
        grantedToBob(policy);
        // open returns the office launcher intent. setClass keeps its data and extras but points
        // it at TextActivity, so the text screen is built directly.
        return Robolectric.buildActivity(TextActivity.class, open(view()).setClass(RuntimeEnvironment.getApplication(), TextActivity.class)).setup();
    }

    /** Pastes in the document as the office does: it asks the app first, then reads the clipboard; returns the text pasted. */
    private static String paste(android.app.Activity doc) {
        // An array lets the callback store a result. It is read as soon as beforePaste returns, so
        // if the callback has not run by then, paste returns null.
        String[] pasted = {null};
        InterfaceManager.getInstance().getSdkInterface().mICopyPaste.beforePaste(() -> pasted[0] = PhClipboardManager.getInstance(doc).getText());
        return pasted[0];
    }

    /** A text file that alice protects with another app of her tenant, granted to bob with the named policy; returns its id. */
    private String grantedToBob(String policy) throws Exception {
        // Kept in the field so the revoke test can act for alice later.
        alice = Start.aliceSdk();
        File dir = Files.createTempDirectory("elsewhere").toFile(), plain = new File(dir, "note.txt");
        // The field is set before secureFile writes to it; view() reads it later.
        mailed = new File(dir, "note.txt.html");
        Files.write(plain.toPath(), "a note".getBytes("UTF-8"));
        String docId = alice.secureFile(plain.getPath(), mailed.getPath()).getDocId();
        // Bob gets a grant for every policy with exactly this name, and none if no name matches.
        for (Securer.PolicySet p : alice.getPolicies()) {
            if (p.getPolicyName().equals(policy)) {
                alice.grantAccessForDocId(docId, Collections.singletonMap("bob@demo.test", p.getPolicyId()));
            }
        }
        return docId;
    }

    private Intent view() {
        return new Intent(Intent.ACTION_VIEW, Uri.fromFile(mailed)).setClass(RuntimeEnvironment.getApplication(), DecryptInPlaceActivity.class);
    }

    /** Opens the mailed file as another app's VIEW does; returns the viewer, or null when a dialog shows instead. */
    private static Intent open(Intent intent) throws Exception {
        // The dialog showing before the build counts as old, so only a dialog raised by this open
        // ends the wait.
        Dialog before = ShadowDialog.getLatestDialog();
        return next(Robolectric.buildActivity(DecryptInPlaceActivity.class, intent).setup(), before);
    }

    /** Plays the system bringing the screen to the front as it asks; returns the next other screen, or null on a dialog. */
    private static Intent next(ActivityController<DecryptInPlaceActivity> screen, Dialog shown) throws Exception {
        // An array lets the wait lambda read a value updated on each hop.
        Dialog[] before = {shown};
        for (int hop = 0; hop < 3; hop++) {
            Start.await("the next screen", () -> shadowOf(screen.get()).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != before[0]);
            Intent next = shadowOf(screen.get()).getNextStartedActivity();
            // A null next means a new dialog showed and is returned as null. Any class other than
            // the open screen is the result.
            if (next == null || !DecryptInPlaceActivity.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
            before[0] = ShadowDialog.getLatestDialog();
            // The restart intent goes to the same activity instance, and the loop waits again.
            screen.newIntent(next);
        }
        throw new AssertionError("the open screen keeps restarting");
    }
}
