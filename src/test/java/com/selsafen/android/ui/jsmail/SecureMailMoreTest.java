/*
 * Robolectric tests of forwarding a received mail with its attachment, of opening a protected
 * attachment from the viewer, and of narrowing the mail list by search. The class also holds
 * static helpers that other mail tests in this package reuse. send composes from the mail tab and
 * answers the page's getMail request; dave registers the partner account; received copies a
 * mailbox entry from the backend into a file. open hands that file on through a resolved VIEW
 * intent and drives the viewer until its page holds the mail. Each test calls Start.freshInstall
 * first.
 */
package com.selsafen.android.ui.jsmail;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lordemex.common.models.SecureMailModel;
import com.selsafen.android.R;
import com.selsafen.android.Start;
import com.selsafen.android.ui.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;


import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forward, open an attachment from the viewer, search the mail list. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SecureMailMoreTest {

    @Before
    public void freshInstall() throws Exception {
        Start.freshInstall();
    }

    @Test
    public void forwardKeepsTheAttachmentsAndTheRecipientReadsThem() throws Exception {
        // A single attachment of 8 UTF-8 bytes goes to the recipient, and the size check at the
        // end relies on that length.
        send(Start.register("demo", "alice@demo.test", "alice-password"), "Plans", "plan.txt", "the plan".getBytes(StandardCharsets.UTF_8));
        dave();
        SecureMailTest.Page read = open(received("dave@partner.test", 0));

        // Forward starts a new compose activity. It is polled until the page has the mail and also
        // the one attachment carried over, since attachments come in addAttachment scripts
        // separate from the compose call.
        read.event("forward");
        SecureMailTest.Page forward = new SecureMailTest.Page(Start.launch(shadowOf(read.activity).getNextStartedActivity()));
        forward.event("loaded");
        Start.await("the forward", () -> { forward.run(100); return forward.mail != null && forward.attachments.size() == 1; });
        assertEquals("forward", forward.mail.get("type").getAsString());
        assertEquals("plan.txt", forward.attachments.get(0).getAsJsonObject().get("name").getAsString());
        // Sending makes the app ask the page for the mail, and the answer addresses the forward
        // back to the sender.
        shadowOf(forward.activity).clickMenuItem(R.id.action_send);
        forward.answerGetMail("alice@demo.test", "Fwd: Plans", "<p>See the plan</p>");
        Start.await("the forward sent", forward.activity::isFinishing);

        // The forward, opened as it reached the sender's mailbox, must keep the attachment's name,
        // and its size must be 8, the byte length of the text sent.
        JsonArray attachments = open(received("alice@demo.test", 0)).mail.getAsJsonObject("mail").getAsJsonArray("attachments.json");
        assertEquals(1, attachments.size());
        assertEquals("plan.txt", attachments.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(8, attachments.get(0).getAsJsonObject().get("attachmentSize").getAsLong());
    }

    @Test
    public void anAttachmentOpenedFromTheViewerIsHandedOnAsAProtectedDocument() throws Exception {
        Activity main = Start.register("demo", "alice@demo.test", "alice-password");
        // The attachment is a file already protected through the SDK, sent under its .html name,
        // so the viewer has a protected document to hand on.
        byte[] note = protectedNote();
        send(main, "Note", "note.txt.html", note);
        dave();
        SecureMailTest.Page read = open(received("dave@partner.test", 0));
        JsonObject attachment = read.mail.getAsJsonObject("mail").getAsJsonArray("attachments.json").get(0).getAsJsonObject();

        // the user taps the attachment: the page reports it and gives the tapped one
        read.event("viewAttachment");
        // The viewer asks the page which attachment was tapped, and the callback gives it the JSON
        // of the first one.
        assertEquals("maileditor.viewAttachment()", shadowOf(read.web).getLastEvaluatedJavascript());
        shadowOf(read.web).getLastEvaluatedJavascriptCallback().onReceiveValue(attachment.toString());
        // The attachment goes out as a VIEW for a result typed text/html, and its data reads back
        // as exactly the protected bytes sent.
        Intent view = shadowOf(read.activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/html", view.getType());
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(view.getData())) {
            assertArrayEquals(note, in.readAllBytes());
        }
        List<ResolveInfo> openers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(view, 0);
        // with an account registered, the tenant's client settings enable the white-listed launcher
        assertEquals("com.selsafen.android.ui.activities.WhiteListedFilesActivity", openers.get(0).activityInfo.name);
    }

    @Test
    public void searchNarrowsTheMailList() throws Exception {
        Activity main = Start.register("demo", "alice@demo.test", "alice-password");
        // Two mails go to the recipient, and both are opened so the recipient's app has had them
        // before its list is checked.
        send(main, "Plans", null, null);
        send(main, "Budget", null, null);
        dave();
        open(received("dave@partner.test", 1));
        open(received("dave@partner.test", 0));

        // A new main screen is switched to the mail tab, and the main looper is idled so the tab's
        // list gets built.
        Activity list = Start.launch(Start.intent(MainActivity.class.getName(), null, null, null));
        ActionBar bar = ((AppCompatActivity) list).getSupportActionBar();
        for (int i = 0; i < bar.getTabCount(); i++) {
            if (MainActivity.MAILS_TAB_TAG.equals(bar.getTabAt(i).getTag())) bar.getTabAt(i).select();
        }
        shadowOf(Looper.getMainLooper()).idle();
        ListView mails = list.findViewById(android.R.id.list);
        // At least the two mails sent must be listed before the search.
        assertTrue(mails.getAdapter().getCount() >= 2);

        // The search view is found inside the action bar's custom view. With submit false, the
        // query only filters, and budg must leave just the Budget mail, so matching ignores case.
        searchView(bar.getCustomView().findViewById(R.id.search_view)).setQuery("budg", false);
        Start.await("the list narrowed", () -> mails.getAdapter().getCount() == 1);
        assertEquals("Budget", ((SecureMailModel) mails.getAdapter().getItem(0)).subject);
    }

    /**
     * Depth-first search of a view tree for the first SearchView. A view that is not a ViewGroup
     * ends the loop at once, and null comes back when the tree holds none.
     */
    private static SearchView searchView(View view) {
        if (view instanceof SearchView) return (SearchView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SearchView found = searchView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Alice writes a mail to dave from the mail tab, with the file she picks, if any, and sends it. */
    private static void send(Activity main, String subject, String name, byte[] file) throws Exception {
        // Selects the mail tab by its tag, then idles the main looper so that tab's compose button
        // exists before it is clicked.
        ActionBar bar = ((AppCompatActivity) main).getSupportActionBar();
        for (int i = 0; i < bar.getTabCount(); i++) {
            if (MainActivity.MAILS_TAB_TAG.equals(bar.getTabAt(i).getTag())) bar.getTabAt(i).select();
        }
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.secure_mail_btn_compose_mail).performClick();
        SecureMailTest.Page page = new SecureMailTest.Page(Start.launch(shadowOf(main).getNextStartedActivity()));
        page.event("loaded");
        // Polls until the page has taken its compose script, so the attach and send steps reach a
        // page that already holds the mail.
        Start.await("the new mail", () -> { page.run(100); return page.mail != null; });
        // With a name given, the bytes are written to that file in the cache dir, and its file URI
        // is returned as the picker's result; the page lists the attachment under that file name.
        if (name != null) {
            page.event("addAttachment");
            Intent pick = shadowOf(page.activity).getNextStartedActivityForResult().intent;
            File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            Files.write(picked.toPath(), file);
            shadowOf(page.activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            page.run(500);
        }
        shadowOf(page.activity).clickMenuItem(R.id.action_send);
        // The mail always goes to the recipient's address, with the subject wrapped in a paragraph
        // as its body; for example, Budget gives <p>Budget</p>.
        page.answerGetMail("dave@partner.test", subject, "<p>" + subject + "</p>");
        Start.await("the mail sent", page.activity::isFinishing);
    }

    /**
     * Dave, of another tenant, registers on this device through his tenant's link and sign-in page; returns once his
     * registration has moved on to the next screen, so that its start can't land in a later step.
     */
    static void dave() throws Exception {
        Start.register("partner", "dave@partner.test", "dave-password");
    }

    /** A .veramail that reached the user's mailbox (back 0: the latest, 1: the one before). */
    static File received(String user, int back) throws Exception {
        List<byte[]> mailbox = Start.backend().mailbox(user);
        // back counts from the end: with 3 mails and back 1, index is 3 - 1 - 1 = 1, the second
        // mail. The file is named from user and index, so the same mail always writes the same
        // file.
        int index = mailbox.size() - 1 - back;
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), user + index + ".veramail");
        Files.write(file.toPath(), mailbox.get(index));
        return file;
    }

    /** The user opens a .veramail with the app, as the system hands it on; returns the page it shows. */
    static SecureMailTest.Page open(File veramail) throws Exception {
        SecureMailTest.Page page = new SecureMailTest.Page(viewer(veramail));
        // The loaded event is sent again on each poll until the viewer has given the page its
        // mail.
        Start.await("the mail", () -> { page.run(100); if (page.mail == null) page.event("loaded"); return page.mail != null; });
        return page;
    }

    /**
     * The system hands a .veramail on: the VIEW goes to the app's launcher that the package manager resolves it to,
     * which passes it to the mail viewer. Returns the viewer.
     */
    static Activity viewer(File veramail) throws Exception {
        // The intent is resolved through the package manager rather than aimed at a fixed class,
        // so the app's declared intent filters are what take it.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(veramail), "application/octet-stream");
        // once the account's client settings are in, one launcher of the app takes it
        Start.await("one launcher", () -> RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(view, 0).size() == 1);
        ResolveInfo opener = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(view, 0).get(0);
        // The resolved launcher may be the viewer itself or may start it; in the second case, the
        // intent it started is launched in turn.
        Activity all = Start.launch(view.setClassName(opener.activityInfo.packageName, opener.activityInfo.name));
        Start.await("the mail viewer", () -> all instanceof JSViewMailActivity || shadowOf(all).peekNextStartedActivity() != null);
        return all instanceof JSViewMailActivity ? all : Start.launch(shadowOf(all).getNextStartedActivity());
    }

    /** A note that alice protects with another of her tenant's apps (through the protection SDK). */
    private static byte[] protectedNote() throws Exception {
        // A plain note is written in a temp dir, the sender's SDK writes its protected form beside
        // it, and those protected bytes are returned.
        File dir = Files.createTempDirectory("note").toFile(), plain = new File(dir, "note.txt"), prot = new File(dir, "note.txt.html");
        Files.write(plain.toPath(), "a protected note".getBytes(StandardCharsets.UTF_8));
        Start.aliceSdk().secureFile(plain.getPath(), prot.getPath());
        return Files.readAllBytes(prot.toPath());
    }
}
