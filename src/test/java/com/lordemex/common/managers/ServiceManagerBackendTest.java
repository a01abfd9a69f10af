/*
 * Drives ServiceManager end to end. Before each test, two identities register devices and the
 * first protects a file; the tests then grant, read back, revoke and fetch keys through the same
 * asynchronous calls. Each asynchronous request goes through call(), which hands it a callback()
 * that drops either the response or the VolleyError into a one-slot holder. call() then waits
 * until that slot is set. Failures therefore come back as values rather than exceptions, so a test
 * checks the answer's type. The fields are filled anew by the @Before method for each test.
 */
package com.lordemex.common.managers;

import com.android.volley.VolleyError;
import com.lordemex.common.api.cloud.CreateDocResponse;
import com.lordemex.common.api.cloud.GetAccessResponse;
import com.lordemex.common.api.cloud.GetClientSettingsResponse;
import com.lordemex.common.api.cloud.GetDocAccessResponse;
import com.lordemex.common.api.cloud.PolicySetResponse;
import com.lordemex.common.api.cloud.RegisterDeviceResponse;
import com.lordemex.common.api.cloud.UpdateAccessResponse;
import com.lordemex.common.api.common.ErrorResponse;
import com.lordemex.common.api.keyservice.GetKeyResponse;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.models.AuthConfigModel;
import com.lordemex.common.models.Grantable;
import com.lordemex.common.models.PolicyModel;
import com.lordemex.common.models.UserModel;
import com.selsafen.android.Start;
import com.selsafen.android.managers.MainProcessManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The app's own ServiceManager calls reach the backend stand-in through the setting that
 * Start.backend() makes (selsafen.backend, selsafen.backend.ca).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ServiceManagerBackendTest {

    /**
     * Identities of the two registered users; the second one acts as the grantee in every test.
     */
    private Identity alice, bob;
    /**
     * Id of the document protected in setup; every grant, open and key fetch in this file targets
     * it.
     */
    private String docId;
    /**
     * First policy of the set the backend returns, attached to every grant and used in the access
     * query.
     */
    private PolicyModel policy;

    /**
     * Alice and Bob each register a device (Bob's account is reached under another name of the
     * host), and Alice protects a document.
     */
    @Before
    public void twoDevicesAndADocument() throws Exception {
        // This runs before the first getApplication() call. With LazyApplication ON, the
        // application object is built on that first call, so freshInstall comes ahead of it.
        Start.freshInstall();
        RuntimeEnvironment.getApplication();
        alice = registered("127.0.0.1", "alice@demo.test", "alice-password");
        bob = registered("localhost", "bob@demo.test", "bob-password");
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "plan.txt");
        Files.write(file.toPath(), "the plan".getBytes("UTF-8"));
        // The grant list is empty, so every grant the tests check is added later by grantAccess.
        CreateDocResponse doc = call(cb -> ServiceManager.getInstance(alice).createDocument(null, file, "hash-of-the-plan", false,
                new ArrayList<Grantable>(), callback(alice, cb)));
        docId = doc.docId;
        // A missing key fails setup before any test body runs.
        assertNotNull(doc.getKey());
        PolicySetResponse policies = call(cb -> ServiceManager.getInstance(alice).getPolicySet(null, callback(alice, cb)));
        // get(0) throws if the backend returns no policies, which fails every test in setup.
        policy = policies.policies.get(0);
    }

    @Test
    public void aGrantToASecondUserIsReadBackAndLetsHimOpenTheDocument() throws Exception {
        // The response is ignored, but call() still waits for the callback, so the grant is in
        // place before getUsersWithAccess runs.
        call(cb -> ServiceManager.getInstance(alice).grantAccess(null, docId, false, bobWith(policy), this.<UpdateAccessResponse>callback(alice, cb)));

        GetAccessResponse access = call(cb -> ServiceManager.getInstance(alice).getUsersWithAccess(null, docId,
                Collections.singletonList(policy), callback(alice, cb)));
        List<String> names = new ArrayList<>();
        // Collects every resource name so the assertion message shows the whole list when the
        // grantee is missing.
        for (Grantable g : access.getGrantItems()) {
            names.add(g.getResourceName());
        }
        assertTrue(names.toString(), names.contains("bob@demo.test"));
        // Opened through the grantee's own ServiceManager instance, so the grant is checked from
        // his side.
        GetDocAccessResponse opened = call(cb -> ServiceManager.getInstance(bob).openDoc(null, docId, callback(bob, cb)));
        assertEquals(docId, opened.docId);
    }

    @Test
    public void aRequestWithARevokedGrantIsRefused() throws Exception {
        call(cb -> ServiceManager.getInstance(alice).grantAccess(null, docId, false, bobWith(policy), this.<UpdateAccessResponse>callback(alice, cb)));
        // Also awaited, so the grant exists and is then removed before the open attempt below.
        call(cb -> ServiceManager.getInstance(alice).revokeAccess(null, docId, false, bobWith(policy), this.<UpdateAccessResponse>callback(alice, cb)));

        // Declared as Object because call() returns whatever the callback delivered: a response on
        // success, the VolleyError on failure.
        Object refused = call(cb -> ServiceManager.getInstance(bob).openDoc(null, docId, callback(bob, cb)));

        assertTrue(String.valueOf(refused), refused instanceof VolleyError);
        VolleyError error = (VolleyError) refused;
        // The refusal must be HTTP 403, and its body must parse into an ErrorResponse that carries
        // a message.
        assertEquals(403, error.networkResponse.statusCode);
        assertNotNull(ErrorResponse.fromNetworkResponse(error.networkResponse).message);
    }

    @Test
    public void aBlockingKeyFetchGivesTheKeyAndLeavesNoThreadRunning() throws Exception {
        // Live thread count before the fetch; the await below passes once the count is back at
        // this level or lower.
        int before = Thread.activeCount();

        // This call returns its response directly, so it needs no call() wrapper.
        GetKeyResponse keys = ServiceManager.getInstance(alice).getEncryptionKeys(docId);

        assertNotNull(keys.key);
        // Awaited rather than asserted once, because threads started for the fetch may still be
        // finishing when it returns.
        Start.await("the fetch's threads to end", () -> Thread.activeCount() <= before);
    }

    private static List<Grantable> bobWith(PolicyModel policy) {
        // The grantee is named by user name, with the given policy attached.
        return Collections.<Grantable>singletonList(new UserModel("bob@demo.test", policy));
    }

    /** The user's identity with the token that the sign-in page hands over, its device registered by ServiceManager. */
    private static Identity registered(String host, String user, String password) throws Exception {
        AuthConfigModel config = new AuthConfigModel();
        config.tenant = "demo";
        config.tenantUrl = "https://" + host;
        config.username = user;
        // The token comes from Start.backend() for this user and password.
        config.userToken = Start.backend().userToken(user, password);
        config.canProtect = true;
        // The returned Identity is the one used for every later ServiceManager call of this user.
        Identity identity = MainProcessManager.getInstance().setAuthConfig(config);
        RegisterDeviceResponse device = call(cb -> ServiceManager.getInstance(identity).registerDevice(null, user, config.userToken, null,
                callback(identity, cb)));
        // Registration must have stored the new device id in the identity's settings.
        assertEquals(device.deviceId, identity.getSettings().getDeviceId());
        // as the enrollment does: the client settings name the key service
        identity.configureClient(ServiceManagerBackendTest.<GetClientSettingsResponse>call(cb -> ServiceManager.getInstance(identity)
                .getClientSettings(null, callback(identity, cb))));
        return identity;
    }

    /** Runs the call and waits for its answer: the response, or the VolleyError it failed with. */
    @SuppressWarnings("unchecked")
    private static <T> T call(Consumer<Consumer<Object>> request) throws Exception {
        // A one-element array lets the lambda below write the answer, since a lambda can assign
        // only through a holder, not to a local variable.
        Object[] answer = new Object[1];
        request.accept(a -> answer[0] = a);
        // Polls until the slot is non-null; a callback that delivered null would leave this wait
        // unsatisfied.
        Start.await("the backend's answer", () -> answer[0] != null);
        // Unchecked cast: T is whatever the caller assigns to, so a wrong expected type shows up
        // as a ClassCastException at the caller.
        return (T) answer[0];
    }

    private static <T> IServiceManager.ICallback<T> callback(Identity identity, Consumer<Object> answer) {
        // The identity goes to ICallback's constructor, and both outcomes are routed into the same
        // consumer.
        return new IServiceManager.ICallback<T>(identity) {
            @Override
            public void onCompleted(T response) {
                answer.accept(response);
            }

            @Override
            public void onFailed(VolleyError error) {
                // Failures are forwarded as values, not thrown; this is how the revoke test reads
                // the 403.
                answer.accept(error);
            }
        };
    }
}
