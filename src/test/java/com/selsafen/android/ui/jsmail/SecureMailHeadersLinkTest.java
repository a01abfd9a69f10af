/*
 * Robolectric tests of a delivered mail's recipient headers and of opening a mail from a link. The
 * shared send helper composes from a sender account, writes a Cc recipient into the page's headers
 * before sending, and returns the metadata.json of the newest mail in the recipient's mailbox. One
 * test reads the mail as its To recipient and checks that reply all is prefilled with To and Cc.
 * The other builds a view link from the metadata's mailId and mailDocId and follows it through
 * sign-in to the mail viewer.
 */
package com.selsafen.android.ui.jsmail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lordemex.common.identity.IdentityManager;
import com.selsafen.android.Start;
import com.selsafen.android.ui.activities.SecuremailLinksActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A delivered mail's To and Cc, read and replied to all; a mail link opens its mail. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SecureMailHeadersLinkTest {

    @Before
    public void freshInstall() throws Exception {
        Start.freshInstall();
    }

    /** Alice writes to the user with carol in Cc and sends it; returns the metadata of the mail that reaches him. */
    private static JsonObject send(String to) throws Exception {
        SecureMailTest.Page page = SecureMailTest.compose(Start.register("demo", "alice@demo.test", "alice-password"));
        JsonObject mail = page.mail.getAsJsonObject("mail");
        // The Cc list goes into the page's mail object, which answerGetMail deep-copies when the
        // page is asked for the mail, so the sent mail carries it; headers.json is created when
        // the page had none.
        JsonObject headers = mail.has("headers.json") ? mail.getAsJsonObject("headers.json") : new JsonObject();
        headers.add("ccRecipients", JsonParser.parseString("[{\"displayName\":\"Carol\",\"address\":\"carol@demo.test\"}]"));
        mail.add("headers.json", headers);
        SecureMailTest.send(page, to, "Plans", "<p>Hello</p>");
        // The mailbox's last entry is the mail just sent. Its zip entries are skipped up to
        // metadata.json, whose bytes are parsed as UTF-8 JSON.
        List<byte[]> box = Start.backend().mailbox(to);
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(box.get(box.size() - 1)))) {
            while (!zip.getNextEntry().getName().equals("metadata.json")) { }
            return JsonParser.parseString(new String(zip.readAllBytes(), "UTF-8")).getAsJsonObject();
        }
    }

    @Test
    public void theRecipientSeesToAndCcAndReplyAllPrefillsThem() throws Exception {
        send("bob@demo.test");
        // bob's device: his account of the tenant instead of alice's
        IdentityManager.getInstance().deleteIdentity(IdentityManager.getInstance().get("demo:127.0.0.1"));
        Start.register("demo", "bob@demo.test", "bob-password");
        // Opens the newest mail of the recipient's mailbox and reads the headers the viewer page
        // was given.
        SecureMailTest.Page read = SecureMailMoreTest.open(SecureMailMoreTest.received("bob@demo.test", 0));
        JsonObject seen = read.mail.getAsJsonObject("mail").getAsJsonObject("headers.json");
        assertEquals("bob@demo.test", seen.getAsJsonArray("toRecipients").get(0).getAsJsonObject().get("address").getAsString());
        assertEquals("carol@demo.test", seen.getAsJsonArray("ccRecipients").get(0).getAsJsonObject().get("address").getAsString());
        // The received headers hold a bccRecipients array, and it is empty because the sender set
        // no Bcc.
        assertEquals(0, seen.getAsJsonArray("bccRecipients").size());

        read.event("replyAll");
        // Reply all starts a new compose activity, driven here as a page; after its loaded event
        // it runs until its compose script has arrived.
        SecureMailTest.Page reply = new SecureMailTest.Page(Start.launch(shadowOf(read.activity).getNextStartedActivity()));
        reply.event("loaded");
        Start.await("the reply", () -> { reply.run(100); return reply.mail != null; });
        // The reply-all prefill keeps the original To and Cc addresses.
        assertEquals("replyAll", reply.mail.get("type").getAsString());
        JsonObject prefill = reply.mail.getAsJsonObject("mail").getAsJsonObject("headers.json");
        assertEquals("bob@demo.test", prefill.getAsJsonArray("toRecipients").get(0).getAsJsonObject().get("address").getAsString());
        assertEquals("carol@demo.test", prefill.getAsJsonArray("ccRecipients").get(0).getAsJsonObject().get("address").getAsString());
    }

    @Test
    public void aMailLinkOpensItsMailAfterSignIn() throws Exception {
        JsonObject md = send("dave@partner.test");
        // The link carries the mail's id and its document id, both taken from the metadata that
        // send returned.
        Uri link = Uri.parse("https://partner.securemail.vera.com/view?mailId=" + md.get("mailId").getAsString()
                + "&docId=" + md.get("mailDocId").getAsString());
        // The links activity is launched explicitly with the VIEW intent, and the activity it
        // starts next is driven as a sign-in with the recipient's credentials.
        Activity links = Start.launch(new Intent(Intent.ACTION_VIEW, link).setClass(RuntimeEnvironment.getApplication(), SecuremailLinksActivity.class));
        Start.signIn(Start.launch(shadowOf(links).getNextStartedActivity()), "dave@partner.test", "dave-password");
        // A one-element array lets the lambda keep the intent it pulled. Each poll takes the next
        // started activity, so any started before the mail viewer are consumed and skipped.
        Intent[] next = {null};
        Start.await("the mail viewer", () -> (next[0] = shadowOf(links).getNextStartedActivity()) != null
                && JSViewMailActivity.class.getName().equals(next[0].getComponent().getClassName()));
        SecureMailTest.Page page = new SecureMailTest.Page(Start.launch(next[0]));
        // The loaded event is sent again on each poll until the page has its mail, in case the
        // first one came before the viewer could answer it.
        Start.await("the mail", () -> { page.run(100); if (page.mail == null) page.event("loaded"); return page.mail != null; });
        assertEquals("Plans", page.mail.getAsJsonObject("mail").getAsJsonObject("headers.json").get("subject").getAsString());
    }
}
