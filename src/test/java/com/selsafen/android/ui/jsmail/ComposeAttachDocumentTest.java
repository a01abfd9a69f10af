/*
 * Robolectric tests of the compose screen with two flows. In the first, a document protected
 * earlier in the app is attached through the app's own entry in the attach chooser and sent; the
 * recipient then gets the same bytes through a content URI, and the key service answers him for
 * it. In the second, a policy is picked in the access drawer, and the sent container's metadata
 * and the recipient's keys must both carry it. Composing, sending, receiving and opening go
 * through the SecureMailTest and SecureMailMoreTest helpers.
 */
package com.selsafen.android.ui.jsmail;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lordemex.common.api.keyservice.GetKeyResponse;
import com.lordemex.common.models.PolicyModel;
import com.lordemex.common.models.SecureDocModel;
import com.selsafen.android.R;
import com.selsafen.android.Start;
import com.selsafen.android.ui.activities.SharingTest;
import com.selsafen.android.ui.fragments.DocumentListsTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A protected document of the app's list attached in the composer; the policy chosen in the composer's drawer. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ComposeAttachDocumentTest {

    @Before
    public void freshInstall() throws Exception {
        // Called before every test of the class; each test then registers the accounts it needs
        // itself.
        Start.freshInstall();
    }

    @Test
    public void aProtectedDocumentPickedInTheComposerGoesOutAndOpensForTheRecipient() throws Exception {
        Start.register("demo", "alice@demo.test", "alice-password");
        Activity main = DocumentListsTest.protect("plan.txt");
        SecureDocModel plan = DocumentListsTest.doc(main, "plan.txt");
        SecureMailTest.Page page = SecureMailTest.compose(main);

        // the attach button offers the app's protected documents beside the system's picker; the user taps plan.txt there
        page.event("addAttachment");
        // The attach event starts a chooser for a result, and the first EXTRA_INITIAL_INTENTS
        // entry is the app's own document picker, launched here as its own activity so its list
        // can be driven.
        Intent chooser = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        Activity picker = Start.launch((Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]);
        ListView list = picker.findViewById(android.R.id.list);
        // The list is laid out so that its rows exist as child views for getChildAt and
        // performItemClick.
        DocumentListsTest.layout(list);
        // The adapter is scanned for the row whose document id equals that of plan.txt, so the
        // test does not depend on the list's order.
        int row = 0;
        while (!plan.getId().equals(((SecureDocModel) list.getAdapter().getItem(row)).getId())) row++;
        list.performItemClick(list.getChildAt(row), row, 0);
        // The picker's result code and intent go back to the composer as the chooser's result, the
        // way the system would deliver them once the picker finishes.
        shadowOf(page.activity).receiveResult(chooser, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        page.run(500);
        // The page lists the attachment under the protected file's name, plan.txt.html, not the
        // plain one.
        assertEquals("plan.txt.html", page.attachments.get(0).getAsJsonObject().get("name").getAsString());
        SecureMailTest.send(page, "dave@partner.test", "Plan", "<p>The plan</p>");

        // Registers the recipient's account on this device before his copy of the mail is opened.
        SecureMailMoreTest.dave();
        SecureMailTest.Page read = SecureMailMoreTest.open(SecureMailMoreTest.received("dave@partner.test", 0));
        // This attachment JSON, as the viewer received it, is what the page gives back below when
        // asked which attachment was tapped.
        JsonObject attachment = read.mail.getAsJsonObject("mail").getAsJsonArray("attachments.json").get(0).getAsJsonObject();
        // dave taps the attachment: the viewer hands on the protected document, and his app gets its keys
        read.event("viewAttachment");
        // Answers the script the viewer evaluated after viewAttachment with the tapped attachment,
        // as the page would.
        shadowOf(read.web).getLastEvaluatedJavascriptCallback().onReceiveValue(attachment.toString());
        Intent view = shadowOf(read.activity).getNextStartedActivityForResult().intent;
        // it is handed on through the app's provider, not left in shared storage
        assertEquals("content", view.getData().getScheme());
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(view.getData())) {
            // The bytes read through the content URI must equal the protected file on disk, so the
            // document is passed on unchanged and still protected.
            assertArrayEquals(Files.readAllBytes(plan.getAbsoluteFile().toPath()), in.readAllBytes());
        }
        // A GetKeyResponse means the recipient was given keys for the document; when anything else
        // comes back, the assertion message prints it.
        Object keys = SharingTest.keys("dave@partner.test", plan.getId());
        assertTrue(String.valueOf(keys), keys instanceof GetKeyResponse);
    }

    @Test
    public void thePolicyChosenInTheDrawerIsTheMailsPolicy() throws Exception {
        SecureMailTest.Page page = SecureMailTest.compose(Start.register("demo", "alice@demo.test", "alice-password"));
        // Opening the drawer makes the app ask the page for the mail, and the answer gives the
        // drawer its recipient and subject.
        page.activity.findViewById(R.id.manage_access_button).performClick();
        page.answerGetMail("dave@partner.test", "Plan", "<p>The plan</p>");
        // The condition holds once the policy spinner exists and has more than one entry.
        Start.await("the tenant's policies", () -> page.activity.findViewById(R.id.select_policy) != null
                && ((Spinner) page.activity.findViewById(R.id.select_policy)).getCount() > 1);
        Spinner policies = page.activity.findViewById(R.id.select_policy);
        PolicyModel viewOnly = null;
        // Selects the entry labelled View only. If several match, the last one wins; if none does,
        // viewOnly stays null and the policyId assertion fails with a NullPointerException.
        for (int i = 0; i < policies.getCount(); i++) {
            if ("View only".equals(policies.getItemAtPosition(i).toString())) {
                viewOnly = (PolicyModel) policies.getItemAtPosition(i);
                policies.setSelection(i);
            }
        }
        // Gives the spinner's selection time on the main looper before the drawer is saved.
        page.run(100);
        page.activity.findViewById(R.id.save_button).performClick();
        SecureMailTest.send(page, "dave@partner.test", "Plan", "<p>The plan</p>");

        // the mail as it reached dave carries the chosen policy, and dave's app gets the mail's keys under it
        JsonObject metadata = null;
        // The received container is read as a zip, and only its metadata.json entry is parsed; the
        // loop ends as soon as that entry has been read.
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(SecureMailMoreTest.received("dave@partner.test", 0)))) {
            for (ZipEntry entry = zip.getNextEntry(); metadata == null; entry = zip.getNextEntry()) {
                if (entry.getName().equals("metadata.json")) metadata = JsonParser.parseReader(new InputStreamReader(zip, "UTF-8")).getAsJsonObject();
            }
        }
        // The metadata's policyId must be that of the spinner entry chosen in the drawer.
        assertEquals(viewOnly.policyId, metadata.get("policyId").getAsString());
        SecureMailMoreTest.dave();
        // After the recipient registers, the key service's answer for the mail's document names
        // the chosen policy.
        assertEquals("View only", ((GetKeyResponse) SharingTest.keys("dave@partner.test", metadata.get("mailDocId").getAsString())).policies.name);
    }
}
