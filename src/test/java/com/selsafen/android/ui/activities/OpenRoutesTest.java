/*
 * Robolectric tests that open protected content and check which activity each route starts.
 * grantedToBob has alice's SDK protect a file and grant it to bob under a named policy. open then
 * passes the resulting file to DecryptInPlaceActivity as a VIEW intent. When that screen starts
 * itself again, open hands the intent back to the same controller, as the system would, until some
 * other intent appears. The mail-link test drives SecuremailLinksActivity through registration and
 * sign-in instead. Each test begins from Start.freshInstall and registers the accounts it needs.
 */
package com.selsafen.android.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;

import com.lordemex.common.ui.activities.VideoActivity;
import com.lordemex.sdk.Securer;
import com.selsafen.android.Start;
import com.selsafen.android.ui.jsmail.JSViewMailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.cert.CertificateFactory;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The routes a protected file or a mail link takes to its viewer. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OpenRoutesTest {

    /**
     * Runs before every test, so a test sees only the accounts and documents it sets up itself.
     */
    @Before
    public void freshInstall() throws Exception {
        Start.freshInstall();
    }

    @Test
    public void aProtectedVideoOpensInTheVideoViewer() throws Exception {
        Start.register("demo", "bob@demo.test", "bob-password");
        // The policy name is matched exactly in grantedToBob. If no policy has that name, the file
        // is protected but bob gets no grant.
        File mailed = grantedToBob("clip.mp4", "Default");

        // This is the first started intent that is not the open screen restarting itself.
        Intent viewer = open(mailed);

        assertEquals(VideoActivity.class.getName(), viewer.getComponent().getClassName());
    }

    @Test
    public void aPolicysTrustedAppGetsTheDocumentThroughTheAppsProvider() throws Exception {
        // A made-up viewer app: installed with a signature, then given a VIEW filter, so the
        // policy's trusted-app check has a candidate to match.
        ComponentName app = new ComponentName("com.example.viewer", "com.example.viewer.View");
        PackageInfo info = new PackageInfo();
        info.packageName = app.getPackageName();
        // The package signature is the DER encoding of the X.509 certificate whose path is in that
        // system property.
        try (FileInputStream ca = new FileInputStream(System.getProperty("selsafen.backend.ca"))) {
            info.signatures = new Signature[]{new Signature(CertificateFactory.getInstance("X.509").generateCertificate(ca).getEncoded())};
        }
        // The shadow PackageManager now returns this PackageInfo, with its signature, for the
        // package name.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // This filter matches VIEW of any MIME type on a content: URI, which is the shape of the
        // exported document's URI.
        IntentFilter any = new IntentFilter(Intent.ACTION_VIEW);
        any.addCategory(Intent.CATEGORY_DEFAULT);
        any.addDataScheme("content");
        any.addDataType("*/*");
        // The activity must exist before a filter can be attached to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, any);
        Start.register("demo", "bob@demo.test", "bob-password");
        File mailed = grantedToBob("note.txt", "Trusted viewer");

        // Here open returns a chooser intent, whose component can be null. That is why open also
        // returns intents without a component.
        Intent chooser = open(mailed);

        // The chooser wraps the actual launch intent in EXTRA_INTENT.
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app, target.getComponent());
        assertEquals("com.selsafen.android.export", target.getData().getAuthority());
        // The stream is opened first and read only after Start.awaitWriters returns for the export
        // provider. The bytes must then equal the plain text that grantedToBob wrote.
        try (java.io.InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(target.getData())) {
            Start.awaitWriters("ExportContentProvider");
            assertEquals("some content", new String(in.readAllBytes(), "UTF-8"));
        }
    }

    @Test
    public void aMailLinkGoesToTheMailViewerAfterSignInAndOtherLinksToTheOtherApps() throws Exception {
        // With no account registered, this mail-host link, carrying mailId and docId, is expected
        // to go to registration first.
        Uri link = Uri.parse("https://demo.mail.vera.com/view?mailId=m1&docId=d1");
        Activity links = Start.launch(new Intent(Intent.ACTION_VIEW, link).setClass(RuntimeEnvironment.getApplication(), SecuremailLinksActivity.class));
        // getNextStartedActivity removes the intent from the queue, so later peeks see only what
        // the links screen starts after sign-in.
        Intent registration = shadowOf(links).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), registration.getComponent().getClassName());

        // Start.signIn gives non-null on a successful sign-in; PolicyRulesTest expects null for a
        // wrong password.
        assertNotNull(Start.signIn(Start.launch(registration), "alice@demo.test", "alice-password"));
        // The mail viewer is started only after sign-in completes, so the test waits for it
        // instead of reading the queue straight away.
        Start.await("the mail viewer", () -> shadowOf(links).peekNextStartedActivity() != null);
        Intent mail = shadowOf(links).getNextStartedActivity();
        assertEquals(JSViewMailActivity.class.getName(), mail.getComponent().getClassName());
        // The link reaches the mail viewer unchanged as the intent data.
        assertEquals(link, mail.getData());

        // a host that only holds the servers' name in another domain is another link too
        for (String url : new String[]{"https://example.com/page", "https://demo.mail.vera.com.example.com/view?mailId=m1&docId=d1"}) {
            // Each URL gets a fresh links screen. Instead of starting an activity, it should add
            // the options fragment tagged showOptions; the assertion message names the failing
            // URL.
            Activity other = Start.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    .setClass(RuntimeEnvironment.getApplication(), SecuremailLinksActivity.class));
            assertNotNull(url, other.getFragmentManager().findFragmentByTag("showOptions"));
        }
    }

    /** A file that alice protects with another app of her tenant, granted to bob with the named policy; returns it as it reaches bob. */
    private static File grantedToBob(String name, String policy) throws Exception {
        // Files are created in a new temporary directory, not in app storage, as a file received
        // from elsewhere would be.
        Securer alice = Start.aliceSdk();
        File dir = Files.createTempDirectory("elsewhere").toFile(), plain = new File(dir, name), prot = new File(dir, name + ".html");
        Files.write(plain.toPath(), "some content".getBytes("UTF-8"));
        // secureFile writes the protected form to name + ".html" and reports the document id the
        // grant needs.
        String docId = alice.secureFile(plain.getPath(), prot.getPath()).getDocId();
        // Every policy with the exact name gets its own grant to bob.
        for (Securer.PolicySet p : alice.getPolicies()) {
            if (p.getPolicyName().equals(policy)) {
                alice.grantAccessForDocId(docId, Collections.singletonMap("bob@demo.test", p.getPolicyId()));
            }
        }
        // The protected file is returned, since that is what bob is sent; the plain copy stays in
        // the temporary directory.
        return prot;
    }

    /** Opens the file as another app's VIEW does, playing the system as the screen brings itself to the front; returns what it starts. */
    private static Intent open(File file) throws Exception {
        // An array lets the wait lambda below see a value that changes between hops. It starts as
        // the dialog already showing, so only a newer dialog counts.
        Dialog[] before = {ShadowDialog.getLatestDialog()};
        // setup() takes the screen through create, start and resume, with a file: URI like one
        // another app would send.
        ActivityController<DecryptInPlaceActivity> screen = Robolectric.buildActivity(DecryptInPlaceActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)).setClass(RuntimeEnvironment.getApplication(), DecryptInPlaceActivity.class)).setup();
        // At most three restarts are played before the test gives up.
        for (int hop = 0; hop < 3; hop++) {
            // The wait ends on a started activity or on a dialog that differs from the one
            // recorded.
            Start.await("the viewer", () -> shadowOf(screen.get()).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != before[0]);
            Intent next = shadowOf(screen.get()).getNextStartedActivity();
            // A new dialog with no started intent leaves next null and fails here with this
            // message.
            assertNotNull("a dialog instead of a viewer", next);
            // A chooser (no component) or any other class is the result. An intent naming
            // DecryptInPlaceActivity is the screen bringing itself to the front.
            if (next.getComponent() == null || !DecryptInPlaceActivity.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
            // The current dialog is recorded before the next hop, so a dialog from this hop is not
            // taken as new.
            before[0] = ShadowDialog.getLatestDialog();
            // The intent goes to the existing activity through newIntent rather than to a newly
            // built screen.
            screen.newIntent(next);
        }
        throw new AssertionError("the open screen keeps restarting");
    }
}
