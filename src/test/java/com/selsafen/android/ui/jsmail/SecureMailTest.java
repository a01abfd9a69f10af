/*
 * End-to-end Robolectric tests of sending secure mail through the mail editor page and reading it
 * as the recipient, together with the Page driver and the compose and send helpers the other tests
 * in this package build on. Page acts as the editor page: run advances the main looper in 10 ms
 * steps and takes each new script the app evaluates. take keeps the mail from compose calls and
 * the attachments from addAttachment calls, event fires a page event through the WebView client,
 * and answerGetMail returns the edited mail. This class has no fresh-install step; alice and
 * registerSecond reuse accounts that an earlier test of the same JVM registered.
 */
package com.selsafen.android.ui.jsmail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lordemex.common.managers.SecureMailManager;
import com.lordemex.common.models.SecureMailModel;
import com.selsafen.android.R;
import com.selsafen.android.Start;
import com.selsafen.android.ui.activities.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SecureMailTest {

    @BeforeClass
    public static void backend() throws Exception {
        // Started once for the class, before any of its tests registers accounts.
        Start.backend();
    }

    /** The mail editor page as the host plays it: what the app gave it, and what the user typed. */
    static class Page {
        final Activity activity;
        final WebView web;
        /**
         * Set from the last maileditor.compose(...) script: the JSON the app gave the page,
         * holding a type and a mail object.
         */
        JsonObject mail;
        /**
         * The attachments the app added, one per localId; answerGetMail sends them back as the
         * mail's attachments.json.
         */
        final JsonArray attachments = new JsonArray();
        /**
         * The scripts already taken, in order; only the last is compared to tell whether a script
         * is new.
         */
        final List<String> scripts = new ArrayList<>();

        Page(Activity activity) {
            this.activity = activity;
            this.web = activity.findViewById(R.id.webview);
        }

        /** Lets time pass on the main looper, taking each script the app runs on the page. */
        void run(long millis) {
            // Advances in steps of 10 ms, so 500 gives 50 steps and 105 gives 11. A script equal
            // to the one taken just before is skipped, so the same script evaluated twice in a row
            // is taken once.
            for (long t = 0; t < millis; t += 10) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                String js = shadowOf(web).getLastEvaluatedJavascript();
                if (js != null && (scripts.isEmpty() || !js.equals(scripts.get(scripts.size() - 1)))) {
                    scripts.add(js);
                    take(js);
                }
            }
        }

        private void take(String js) {
            if (js.startsWith("maileditor.compose(")) {
                // Cuts the call's name and its closing parenthesis to keep the JSON argument, so
                // maileditor.compose({...}) leaves {...}.
                mail = JsonParser.parseString(js.substring("maileditor.compose(".length(), js.length() - 1)).getAsJsonObject();
            } else if (js.startsWith("maileditor.addAttachment(")) {
                // An added attachment replaces an earlier entry with the same localId, so a
                // repeated add updates the entry instead of listing it twice; new ones go to the
                // end.
                for (com.google.gson.JsonElement a : JsonParser.parseString(js.substring("maileditor.addAttachment(".length(), js.length() - 1)).getAsJsonArray()) {
                    String id = a.getAsJsonObject().get("localId").getAsString();
                    for (int i = 0; i < attachments.size(); i++) {
                        if (attachments.get(i).getAsJsonObject().get("localId").getAsString().equals(id)) {
                            attachments.remove(i);
                            break;
                        }
                    }
                    attachments.add(a);
                }
            }
        }

        /** The page reports an event (verasecuremail://event). */
        void event(String name) {
            // Passes the event URL to the WebView client as the page would load it, then lets 300
            // ms pass so the scripts the app runs in response are taken.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "verasecuremail://" + name);
            run(300);
        }

        /** Answers maileditor.getMail() with the mail the user edited. */
        void answerGetMail(String to, String subject, String html) {
            // Lets the app's request reach the page first. The last script must be the getMail
            // call, and its callback then gets the answer.
            run(300);
            assertEquals("maileditor.getMail()", shadowOf(web).getLastEvaluatedJavascript());
            // Works on a deep copy, so the page's mail keeps its own headers for later answers.
            JsonObject out = mail.deepCopy();
            JsonObject m = out.getAsJsonObject("mail");
            JsonObject h = m.has("headers.json") ? m.getAsJsonObject("headers.json") : new JsonObject();
            JsonArray toList = new JsonArray();
            // A null to keeps the page's To when it has one and otherwise sets an empty list; a
            // given to replaces To with that one address, used as both display name and address.
            if (to != null) {
                JsonObject r = new JsonObject();
                r.addProperty("displayName", to);
                r.addProperty("address", to);
                toList.add(r);
            }
            if (to != null || !h.has("toRecipients")) {
                h.add("toRecipients", toList);
            }
            // A null subject keeps whatever subject the page's mail had.
            if (subject != null) {
                h.addProperty("subject", subject);
            }
            m.add("headers.json", h);
            m.addProperty("body.html", html);
            // The attachments taken from addAttachment scripts go back together with the body.
            m.add("attachments.json", attachments);
            shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue(out.toString());
        }
    }

    /**
     * Opens compose from the mail tab and waits until the page has taken its compose script, so
     * the returned page always has mail set.
     */
    static Page compose(Activity main) throws Exception {
        mailTab(main);
        main.findViewById(R.id.secure_mail_btn_compose_mail).performClick();
        Page page = new Page(Start.launch(shadowOf(main).getNextStartedActivity()));
        page.event("loaded");
        Start.await("the new mail", () -> { page.run(100); return page.mail != null; });
        return page;
    }

    /** The user picks a file for the mail in the system's picker. */
    private static void attach(Page page, String name, String text) throws Exception {
        page.event("addAttachment");
        Intent pick = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        // The attach event starts a chooser whose wrapped EXTRA_INTENT is a GET_CONTENT request,
        // answered here with a file URI in the cache dir.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        shadowOf(page.activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // 500 ms lets the app take the file and call addAttachment on the page.
        page.run(500);
    }

    @Test
    public void mailSentByOneUserIsListedAndReadByTheRecipientWithBodyAndTwoAttachments() throws Exception {
        Activity main = alice();
        Page page = compose(main);
        // A non-ASCII file name checks that names reach the recipient intact.
        attach(page, "plän.txt", "the plan");
        attach(page, "notes.txt", "some notes");
        assertEquals(2, page.attachments.size());

        shadowOf(page.activity).clickMenuItem(R.id.action_send);
        page.answerGetMail("dave@partner.test", "Plans", "<p>Hello Dave, see you at the café</p>");
        Start.await("the mail sent", page.activity::isFinishing);

        // the recipient, of another tenant, signs in on this device and opens the .veramail that came in his mail
        registerSecond("partner", "dave@partner.test", "dave-password");
        Page read = SecureMailMoreTest.open(received("dave@partner.test"));
        JsonObject mail = read.mail.getAsJsonObject("mail");
        // A mail opened from the container comes to the page with type view.
        assertEquals("view", read.mail.get("type").getAsString());
        assertEquals("<p>Hello Dave, see you at the café</p>", mail.get("body.html").getAsString());
        assertEquals("Plans", mail.getAsJsonObject("headers.json").get("subject").getAsString());
        JsonArray attachments = mail.getAsJsonArray("attachments.json");
        assertEquals(2, attachments.size());
        // The name is searched for together with its quotes in the serialized array, so it must
        // match a whole name value.
        assertTrue(attachments.toString(), attachments.toString().contains("\"plän.txt\""));

        // listed on the mail tab, and opened from there
        Activity main2 = Start.launch(Start.intent(MainActivity.class.getName(), null, null, null));
        mailTab(main2);
        ListView list = main2.findViewById(android.R.id.list);
        // When several rows have the subject Plans, the last one is taken; -1 stays when none
        // does.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("Plans".equals(((SecureMailModel) list.getAdapter().getItem(i)).subject)) row = i;
        }
        assertTrue(row >= 0);
        shadowOf(list).performItemClick(row);
        Page again = new Page(Start.launch(shadowOf(main2).getNextStartedActivity()));
        again.event("loaded");
        Start.await("the mail", () -> { again.run(100); return again.mail != null; });
        assertEquals("<p>Hello Dave, see you at the café</p>", again.mail.getAsJsonObject("mail").get("body.html").getAsString());
    }

    /**
     * Alice's main screen: registered through the app's screens, or already registered by an earlier
     * test of this JVM (the app's identity cache outlives Robolectric's per-test reset).
     */
    private static Activity alice() throws Exception {
        // When the demo tenant's identity is already registered, the main screen is launched
        // directly instead of registering again.
        com.lordemex.common.identity.Identity id = com.lordemex.common.identity.IdentityManager.getInstance().get("demo:127.0.0.1", true);
        if (id != null && id.getSettings().isRegistered()) {
            return Start.launch(Start.intent(MainActivity.class.getName(), null, null, null));
        }
        return Start.register("demo", "alice@demo.test", "alice-password");
    }

    /** A second user registers on this device through the tenant's link and sign-in page. */
    private static void registerSecond(String tenant, String user, String password) throws Exception {
        com.lordemex.common.identity.Identity id = com.lordemex.common.identity.IdentityManager.getInstance().get(tenant + ":127.0.0.1", true);
        if (id != null && id.getSettings().isRegistered()) {
            return; // registered by an earlier test of this JVM
        }
        Start.register(tenant, user, password);
    }

    /** The latest .veramail that reached the user's mailbox, saved where his mail app keeps it. */
    private static File received(String user) throws Exception {
        List<byte[]> mailbox = Start.backend().mailbox(user);
        // The file is named after the mailbox size, so each new mail gets a new file; with 3 mails
        // it is mail3 and holds the third.
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "mail" + mailbox.size() + ".veramail");
        Files.write(file.toPath(), mailbox.get(mailbox.size() - 1));
        return file;
    }

    /**
     * Selects the tab whose tag is the mail tab's, then idles the main looper so its views exist
     * before the caller looks them up.
     */
    private static void mailTab(Activity main) {
        ActionBar bar = ((AppCompatActivity) main).getSupportActionBar();
        for (int i = 0; i < bar.getTabCount(); i++) {
            if (MainActivity.MAILS_TAB_TAG.equals(bar.getTabAt(i).getTag())) {
                bar.getTabAt(i).select();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void replyKeepsTheThread() throws Exception {
        Page page = compose(alice());
        send(page, "dave@partner.test", "Question", "<p>When?</p>");
        registerSecond("partner", "dave@partner.test", "dave-password");
        Page read = SecureMailMoreTest.open(received("dave@partner.test"));
        // The original's metadata, whose mailId and threadId the reply must carry.
        JsonObject original = read.mail.getAsJsonObject("mail").getAsJsonObject("metadata.json");

        read.event("reply");
        Page reply = new Page(Start.launch(shadowOf(read.activity).getNextStartedActivity()));
        reply.event("loaded");
        Start.await("the reply", () -> { reply.run(100); return reply.mail != null; });
        assertEquals("reply", reply.mail.get("type").getAsString());
        send(reply, "alice@demo.test", "Re: Question", "<p>Now.</p>");

        JsonObject answer = SecureMailMoreTest.open(received("alice@demo.test")).mail.getAsJsonObject("mail").getAsJsonObject("metadata.json");
        // The reply's parentMailId is the original's mailId and its threadId is the original's,
        // both in the received container and in the mail retrieved through SecureMailManager.
        assertEquals(original.get("mailId").getAsString(), answer.get("parentMailId").getAsString());
        assertEquals(original.get("threadId").getAsString(), answer.get("threadId").getAsString());
        assertEquals(original.get("threadId").getAsString(), SecureMailManager.getInstance().retrieveMail(answer.get("mailId").getAsString()).threadId);
    }

    /**
     * Sends from the menu, answers getMail with the given header and body, and waits for the
     * compose activity to finish; finishing marks a sent mail, since a rejected one keeps the
     * screen open.
     */
    static void send(Page page, String to, String subject, String html) throws Exception {
        shadowOf(page.activity).clickMenuItem(R.id.action_send);
        page.answerGetMail(to, subject, html);
        Start.await("the mail sent", page.activity::isFinishing);
    }

    @Test
    public void mailWithNoRecipientGetsTheAppsMessage() throws Exception {
        Page page = compose(alice());
        shadowOf(page.activity).clickMenuItem(R.id.action_send);
        // With a null to and no To on the page, the mail goes out with an empty recipients list;
        // the app then shows its no-recipient message and the compose screen stays open.
        page.answerGetMail(null, "Nobody", "<p>Hello?</p>");
        page.run(100);
        assertEquals(page.activity.getString(R.string.mail_no_recipients),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(!page.activity.isFinishing());
    }

    @Test
    public void corruptedContainerIsReported() throws Exception {
        alice();
        File broken = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "broken.veramail");
        // Plain text is written as the container, so opening it must fail.
        Files.write(broken.toPath(), "not a mail container".getBytes(StandardCharsets.UTF_8));
        Activity viewer = SecureMailMoreTest.viewer(broken);
        Start.await("the report", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(viewer.getString(R.string.mail_corrupted_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Confirming the report closes the viewer.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(viewer.isFinishing());
    }
}
