/*
 * Starts system-facing entry points through Robolectric controllers and reads what they start from
 * the shadows' started-activity and started-service queues. The entry points are the start screen
 * that launches the HTTP service, the store's install-referrer broadcast in its two forms, and a
 * notification action handled by NotificationIntentService. The referrer tests idle the main
 * looper after sending the broadcast so the receiver runs before any check. The notification test
 * needs the document's shell to be stored before the grant push arrives.
 */
package com.selsafen.android.services;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.messaging.RemoteMessage;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityManager;
import com.lordemex.common.managers.DocumentsManager;
import com.lordemex.common.models.SecureDocModel;
import com.lordemex.sdk.Securer;
import com.selsafen.android.SelsafenApplication;
import com.selsafen.android.Start;
import com.selsafen.android.managers.MainProcessManager;
import com.selsafen.android.ui.activities.AuthActivity;
import com.selsafen.android.ui.activities.DecryptInPlaceActivity;
import com.selsafen.android.ui.activities.ProtectedFilesOnlyActivity;
import com.selsafen.android.ui.activities.RegistrationActivity;
import com.selsafen.android.ui.activities.StartHttpActivity;
import com.selsafen.android.webserver.HttpService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the system starts in the app: the local server's main page, notification buttons, the install referrer. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SystemStartsTest {

    /**
     * Runs before every test. The tests below read identities by index and one expects an empty
     * identity list, which relies on this starting point.
     */
    @Before
    public void freshInstall() throws Exception {
        Start.freshInstall();
    }

    @Test
    public void theLocalServersMainPageIsTheAppsUploadPage() throws Exception {
        // The screen's intent is built with no extras, and the service the screen starts is read
        // back from its shadow instead of being run by the system.
        Activity start = Start.launch(Start.intent(StartHttpActivity.class.getName(), null, null, null));
        Intent started = shadowOf(start).getNextStartedService();
        // create() then startCommand(0, 1) runs onCreate and onStartCommand with flags 0 and start
        // id 1, using the exact intent the screen started.
        ServiceController<HttpService> service = Robolectric.buildService(HttpService.class, started).create().startCommand(0, 1);
        try {
            String page = null;
            // The server comes up asynchronously, so refused connections are retried 50 ms apart.
            // Attempts 0 to 50 sleep, and attempt 51 rethrows, after roughly 2.5 s in all; any
            // other I/O error propagates at once.
            for (int attempt = 0; page == null; attempt++) {
                try (InputStream in = ((HttpURLConnection) new URL("http://127.0.0.1:42421/").openConnection()).getInputStream()) {
                    page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                } catch (java.net.ConnectException e) {
                    if (attempt > 50) throw e;
                    Thread.sleep(50);
                }
            }
            // The page itself is the failure message, so a mismatch shows what the server
            // returned.
            assertTrue(page, page.contains("<title>Open a protected file</title>") && page.contains("/upload"));
        } finally {
            // The finally block tears the service down even when the page check fails.
            service.destroy();
        }
    }

    @Test
    public void aShellReferrerCreatesTheTenantsIdentityAndOpensItsRegistration() throws Exception {
        // The referrer's utm_source is built from the running backend's port, so the referrer
        // points the app at the test backend.
        String server = "https://127.0.0.1:" + Start.backend().port();
        // the store hands the install link's referrer to the app, URL-encoded, once it is installed
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("referrer", Uri.encode("utm_source=" + server + "&utm_medium=demo&utm_campaign=shell"));
        // The broadcast is addressed to the app's own package, and the looper idle that follows
        // lets the receiver run before anything is checked.
        RuntimeEnvironment.getApplication().sendBroadcast(referrer);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The registration screen is read from the application's started-activity queue, because a
        // receiver has no activity to start it from.
        Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), registration.getComponent().getClassName());
        // The shell campaign in the referrer is what this flag is expected to reflect.
        assertTrue(MainProcessManager.getInstance().isInstallSourceShellDoc());
        Identity demo = IdentityManager.getInstance().getIdentities().get(0);
        assertEquals("demo", demo.getName());
        // The registration intent names the new identity by id in AuthActivity's identity extra.
        assertEquals(demo.getId(), registration.getStringExtra(AuthActivity.EXTRA_IDENTITY));

        // the registration screen keeps its intent for the browser's callback, and drops it once the user signs in
        Activity screen = Start.launch(registration);
        assertEquals(registration, SelsafenApplication.getOldRegistrationIntent());
        // signIn yields null when the page refuses, so a non-null result means the sign-in was
        // accepted.
        assertTrue(Start.signIn(screen, "carol@demo.test", "carol-password") != null);
        assertNull(SelsafenApplication.getOldRegistrationIntent());
    }

    @Test
    public void aReferrerCarryingAFileOpensItAndCreatesNoIdentity() throws Exception {
        // The referrer carries a file URI in utm_content alongside the shell campaign, and no
        // backend address.
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("referrer", Uri.encode("utm_campaign=shell&utm_content=file:///sdcard/Download/memo.txt.html"));
        RuntimeEnvironment.getApplication().sendBroadcast(referrer);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProtectedFilesOnlyActivity.class.getName(), open.getComponent().getClassName());
        // The file URI comes back decoded as the opened intent's data, although the whole referrer
        // was URL-encoded.
        assertEquals(Uri.parse("file:///sdcard/Download/memo.txt.html"), open.getData());
        // A referrer with a file creates no identity, even with the shell campaign.
        assertTrue(IdentityManager.getInstance().getIdentities().isEmpty());
    }

    @Test
    public void aGrantNotificationsViewButtonOpensTheDocumentAndRemovesTheNotification() throws Exception {
        Start.register("demo", "bob@demo.test", "bob-password");
        Identity bob = IdentityManager.getInstance().getIdentities().get(0);
        Securer alice = Start.aliceSdk();
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        File plain = new File(dir, "memo.txt"), protectedFile = new File(dir, "memo.txt.html");
        Files.write(plain.toPath(), "the memo".getBytes("UTF-8"));
        String docId = alice.secureFile(plain.getPath(), protectedFile.getPath()).getDocId();
        // bob opens the file he was sent before he has access: the app keeps the document's shell
        Robolectric.buildActivity(DecryptInPlaceActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(protectedFile))
                .setClass(RuntimeEnvironment.getApplication(), DecryptInPlaceActivity.class)).setup();
        // The grant push below depends on this shell being stored, so the test waits for
        // DocumentsManager to hold the document before granting.
        Start.await("the document's shell", () -> DocumentsManager.getInstance().getSecuredDoc(docId) != null);
        String viewOnly = null;
        for (Securer.PolicySet p : alice.getPolicies()) if (p.getPolicyName().equals("View only")) viewOnly = p.getPolicyId();
        alice.grantAccessForDocId(docId, Collections.singletonMap("bob@demo.test", viewOnly));
        // The push carries type grant_access and bob's device id, in the same JSON shape as
        // PushTest's helper.
        RemoteMessage push = new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("selsafen", "{\"type\":\"grant_access\",\"docId\":\"" + docId + "\",\"deviceId\":\""
                        + bob.getSecureStorage().getDeviceId() + "\"}")
                .build();
        Robolectric.buildService(FcmListenerService.class).create().get().onMessageReceived(push);
        Start.await("the grant notification", () -> !notifications().isEmpty());

        // the user taps the notification's View button: the system starts the service with the button's intent
        Notification.Action view = notifications().get(0).actions[1];
        assertEquals("View", view.title.toString());
        // getSavedIntent returns the intent held by the action's PendingIntent, which the test
        // then gives to the service as the system would.
        Intent tapped = shadowOf(view.actionIntent).getSavedIntent();
        // onHandleIntent is called directly on the test thread, so its effects are visible when it
        // returns.
        Robolectric.buildService(NotificationIntentService.class, tapped).create().get().onHandleIntent(tapped);

        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DecryptInPlaceActivity.class.getName(), open.getComponent().getClassName());
        // The opened screen receives the document model as a parcelable extra rather than a file
        // URI.
        SecureDocModel doc = open.getParcelableExtra(DecryptInPlaceActivity.EXTRA_SELECTED_DOC);
        assertEquals(docId, doc.getId());
        // Handling the View intent also cancels the grant notification, which leaves none.
        assertTrue(notifications().isEmpty());
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }
}
