/*
 * Drives the push path under Robolectric. A second SDK user protects a file and grants the
 * registered device user access, and a data message fed straight into FcmListenerService must then
 * post an "Access granted" notification. Once the grant is revoked, a second message must put a
 * close dialog over the open viewer. open() walks the decrypt screen through its relaunch of
 * itself to reach the viewer, and deliverPush() builds the payload that names the target device.
 * The revoke step depends on the viewer and its dialog already being on screen.
 */
package com.selsafen.android.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.messaging.RemoteMessage;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityManager;
import com.lordemex.sdk.Securer;
import com.selsafen.android.Start;
import com.selsafen.android.managers.MainProcessManager;
import com.selsafen.android.ui.activities.DecryptInPlaceActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PushTest {

    /**
     * Runs once before the class's test, so the test works against the backend that Start.backend
     * starts.
     */
    @BeforeClass
    public static void backend() throws Exception {
        Start.backend();
    }

    /** Alice at her own computer, through the protection SDK. */
    private static Securer alice() throws Exception {
        // The test calls this once and keeps the result for both the grant and the revoke.
        return Start.aliceSdk();
    }

    /**
     * Opens the protected file as another app's VIEW intent would; the system brings the running
     * document screen to the front (onNewIntent) when it asks for itself again. Returns the office viewer.
     */
    private static Activity open(File file) throws Exception {
        // The component is set explicitly so the intent reaches DecryptInPlaceActivity without
        // resolution, and the file URI is the data the screen is given.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))
                .setClass(RuntimeEnvironment.getApplication(), DecryptInPlaceActivity.class);
        ActivityController<DecryptInPlaceActivity> screen = Robolectric.buildActivity(DecryptInPlaceActivity.class, view).setup();
        // A one-slot array lets the lambda below store the intent it found, because a lambda
        // cannot assign a local variable.
        Intent[] next = new Intent[1];
        Start.await("the viewer", () -> {
            // getNextStartedActivity takes the intent off the shadow's queue, so each poll sees
            // only activities started since the previous poll.
            next[0] = shadowOf(screen.get()).getNextStartedActivity();
            // When the screen asks for itself again, the intent is handed back as onNewIntent
            // instead of building a second instance. The slot is then cleared, so polling goes on
            // until some other activity is started.
            if (next[0] != null && next[0].getComponent().getClassName().equals(DecryptInPlaceActivity.class.getName())) {
                screen.newIntent(next[0]);
                next[0] = null;
            }
            return next[0] != null;
        });
        // The first started activity that is not the decrypt screen is launched and returned; the
        // test treats it as the viewer.
        return Start.launch(next[0]);
    }

    /** The push service tells the device that the backend has something queued for it. */
    private static void deliverPush(Identity identity, String type, String docId) throws Exception {
        // The payload is a JSON string under one data key. type selects the action (grant_access
        // or revoke_access here), and deviceId comes from the identity's secure storage so the
        // message targets this device. The values are concatenated without escaping, so they must
        // hold no quotes.
        RemoteMessage push = new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("selsafen", "{\"type\":\"" + type + "\",\"docId\":\"" + docId + "\",\"deviceId\":\""
                        + identity.getSecureStorage().getDeviceId() + "\"}")
                .build();
        // A fresh service instance handles each message, and onMessageReceived is called directly
        // on the test thread rather than through the messaging library's delivery.
        Robolectric.buildService(FcmListenerService.class).create().get().onMessageReceived(push);
    }

    /**
     * Reads every notification posted so far through the shadow of the notification manager; the
     * test takes the grant notification to be the first one.
     */
    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void grantPushNotifiesAndRevokePushClosesTheOpenDocument() throws Exception {
        // The test takes the first identity in the list to be the one just registered.
        Start.register("demo", "bob@demo.test", "bob-password");
        Identity bob = IdentityManager.getInstance().getIdentities().get(0);
        Securer alice = alice();
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        File plain = new File(dir, "plan.txt"), protectedFile = new File(dir, "plan.txt.html");
        Files.write(plain.toPath(), "the plan".getBytes("UTF-8"));
        // The SDK writes the protected copy next to the plain file and returns the document id
        // that the grant, both pushes and the viewer check use.
        String docId = alice.secureFile(plain.getPath(), protectedFile.getPath()).getDocId();
        String viewOnly = null;
        // Scans the policies for the one named "View only"; if none matches, viewOnly stays null
        // and null is what the grant receives as the policy.
        for (Securer.PolicySet p : alice.getPolicies()) if (p.getPolicyName().equals("View only")) viewOnly = p.getPolicyId();
        alice.grantAccessForDocId(docId, Collections.singletonMap("bob@demo.test", viewOnly));
        deliverPush(bob, "grant_access", docId);

        Start.await("the grant notification", () -> !notifications().isEmpty());
        Notification granted = notifications().get(0);
        assertEquals("Access granted", granted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("You were given access to plan.txt.", granted.extras.getString(Notification.EXTRA_BIG_TEXT));

        // the device has free storage for the viewer's working files
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        // open returns only once the viewer is launched, so the document is already being viewed
        // when the revoke arrives.
        Activity viewer = open(protectedFile);
        // The dialog that is current right after opening is kept so the wait below can tell the
        // revoke's dialog apart from it by identity.
        Object officeDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(docId, MainProcessManager.getInstance().getLastViewedDocId());

        // The revoke is made on the backend before its push is delivered, in the same order as the
        // grant and its push.
        alice.revokeAllAccessForDocId(docId);
        deliverPush(bob, "revoke_access", docId);

        Start.await("the close dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != officeDialog);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your access to this document was revoked.", shadowOf(dialog).getMessage().toString());
        // Pressing the positive button is what should finish the viewer; the wait checks
        // isFinishing rather than destruction.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Start.await("the viewer to close", viewer::isFinishing);
    }
}
