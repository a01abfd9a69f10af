/*
 * Runs HttpService under Robolectric and talks to it over real HTTP on the loopback address at a
 * fixed port. A server comes up either from StartHttpActivity's recorded service intent or from a
 * boot-completed broadcast, and its ServiceController is destroyed after each test. The tests
 * cover the ping callback and the refusal of another loopback address, token and registration
 * answers per tenant, and an upload saved to a file and opened in DecryptInPlaceActivity.
 */
package com.selsafen.android.webserver;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityManager;

import com.selsafen.android.Start;
import com.selsafen.android.ui.activities.DecryptInPlaceActivity;
import com.selsafen.android.ui.activities.StartHttpActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

// The app's identities outlive a test in this JVM, so the test that registers a user runs last.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WebServerTest {
    /**
     * JUnit makes a new instance for each test, so this starts null; startService sets it and
     * stopServer destroys it only if set.
     */
    private ServiceController<HttpService> service;

    @BeforeClass
    public static void backend() throws Exception {
        Start.backend();
    }

    /** StartHttpActivity asks for the service; the system creates and starts it. */
    private void startServer() throws Exception {
        Activity start = Start.launch(Start.intent(StartHttpActivity.class.getName(), null, null, null));
        // Robolectric records the service intent the activity asked for without running the
        // service, so it is built by hand here.
        startService(shadowOf(start).getNextStartedService());
    }

    private void startService(Intent started) {
        assertEquals(HttpService.class.getName(), started.getComponent().getClassName());
        // create() and then startCommand with flags 0 and start id 1 run onCreate and
        // onStartCommand, as a first start would.
        service = Robolectric.buildService(HttpService.class, started).create().startCommand(0, 1);
    }

    @After
    public void stopServer() {
        if (service != null) {
            service.destroy();
        }
    }

    /**
     * Sends one request and returns the body decoded as UTF-8. The service may not be listening
     * yet, so a refused connection is retried every 50 ms: attempts 0 to 50 sleep and attempt 51
     * rethrows, 52 tries in about 2.5 seconds. Any other failure, including an error status that
     * makes getInputStream throw an IOException, goes straight to the test.
     */
    private static String call(String method, String path, byte[] body) throws Exception {
        for (int attempt = 0; ; attempt++) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:42421" + path).openConnection();
                c.setRequestMethod(method);
                if (body != null) {
                    c.setDoOutput(true);
                    try (OutputStream out = c.getOutputStream()) {
                        out.write(body);
                    }
                }
                try (InputStream in = c.getInputStream()) {
                    return new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            } catch (java.net.ConnectException e) {
                if (attempt > 50) throw e;
                Thread.sleep(50);
            }
        }
    }

    @Test
    public void pingAnswersTheCallbackThatTheAppIsInstalled() throws Exception {
        startServer();
        // JSONP answer: the callback named in the query wraps an object literal with an unquoted
        // key.
        assertEquals("cb({appInstalled: true})", call("GET", "/v2/ping?callback=cb", null));
        // the server answers on this machine's loopback address only, not on its other addresses
        try (Socket other = new Socket()) {
            // Only a refused connection passes; a timeout after 2 seconds is a
            // SocketTimeoutException, not a ConnectException, and ends the test with an error.
            other.connect(new InetSocketAddress("127.0.0.2", 42421), 2000);
            fail("the server answered on 127.0.0.2");
        } catch (ConnectException expected) {
        }
    }

    @Test
    public void withARegisteredUserTheAuthTokenIsTheIdentitysForItsTenantOnly() throws Exception {
        Start.register("demo", "alice@demo.test", "alice-password");
        // get(0) takes the identity just registered to be the first one listed.
        Identity alice = IdentityManager.getInstance().getIdentities().get(0);
        startServer();
        // The backend's HTTPS address on its own port, Uri-encoded so the colon and slashes travel
        // as one query value.
        String tenantUrl = Uri.encode("https://127.0.0.1:" + Start.backend().port());

        assertEquals("{\"auth_token\":\"" + alice.getSettings().getUserToken() + "\"}",
                call("GET", "/v3/auth_token?tenantName=demo&tenantUrl=" + tenantUrl, null));
        assertEquals("{\"registered\":true}", call("GET", "/registered?tenantName=demo&tenantUrl=" + tenantUrl, null));
        // The same URL under another tenant name gives an empty object.
        assertEquals("{}", call("GET", "/v3/auth_token?tenantName=other&tenantUrl=" + tenantUrl, null));
    }

    @Test
    public void afterBootAnUploadIsSavedAndOpenedInTheDocumentScreen() throws Exception {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the queued boot broadcast; the service start that
        // follows is recorded on the application.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        startService(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        byte[] page = "<html>protected shell</html>".getBytes(StandardCharsets.UTF_8);

        assertEquals("", call("POST", "/upload", page));

        // The upload's effect is an activity start recorded on the application, carrying a file
        // URI to the saved copy whose bytes must equal the posted page.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DecryptInPlaceActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("file", open.getData().getScheme());
        assertEquals(new String(page, StandardCharsets.UTF_8),
                new String(Files.readAllBytes(new File(open.getData().getPath()).toPath()), StandardCharsets.UTF_8));
    }
}
