/*
 * Runs the SDK's Securer against a StubServer. One user protects a file, grants a view-only policy
 * to a second user and reads the grant back. The test then checks that the grantee gets the same
 * document key, revokes, and expects the grantee's key fetch to throw. Every Securer is built by
 * securer() with a Context aimed at the server's URL and CA file. The server is stopped in
 * finally, so a failing assertion does not leave it running.
 */
package com.lordemex.sdk;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SecurerBackendTest {

    private static Securer securer(StubServer server, String user) {
        Context c = new Context();
        // The main service and the key service share one port; the key service sits under /ks.
        c.setServerUrl("https://127.0.0.1:" + server.port());
        c.setKeyServiceUrl("https://127.0.0.1:" + server.port() + "/ks");
        c.setTenant("demo");
        c.setUserName(user);
        c.setAppId("demo-sdk-app");
        c.setAppSecret("demo-sdk-secret");
        // The client checks the server's certificate against this CA file from the server.
        c.setCurlOptCAInfo(server.caPemPath());
        return new Securer(c);
    }

    @Test
    public void grantIsReadBackThroughTheBackend() throws java.lang.Exception {
        Sdk.initialize();
        File dir = Files.createTempDirectory("sdk-backend").toFile();
        // Port 0 lets the server choose a free port, which securer() reads back through port().
        StubServer server = StubServer.start(0, new File(dir, "server").getPath());
        try {
            File plain = new File(dir, "plan.txt"), prot = new File(dir, "plan.txt.vera");
            Files.write(plain.toPath(), "the plan".getBytes("UTF-8"));
            Securer alice = securer(server, "alice@demo.test");
            Securer.SecureFileResult r = alice.secureFile(plain.getPath(), prot.getPath());
            String viewOnly = null;
            // Keeps the id of the policy named "View only"; if no policy has that name, viewOnly
            // stays null.
            for (Securer.PolicySet p : alice.getPolicies()) if (p.getPolicyName().equals("View only")) viewOnly = p.getPolicyId();

            // The map goes from grantee user name to policy id.
            alice.grantAccessForDocId(r.getDocId(), Collections.singletonMap("bob@demo.test", viewOnly));
            Securer.DocAccessItem[] access = alice.getAllAccessForDocId(r.getDocId());
            assertEquals(1, access.length);
            assertEquals("bob@demo.test", access[0].getResourceName());
            assertEquals(Securer.RESOURCE_TYPE_USER, access[0].getResourceType());
            assertEquals(viewOnly, access[0].getPolicyId());
            assertEquals("alice@demo.test", access[0].getGrantor());
            // the grantee gets the same key from the key service
            assertArrayEquals(r.getDocKey(), securer(server, "bob@demo.test").getKeyForDocId(r.getDocId()));

            alice.revokeAllAccessForDocId(r.getDocId());
            // After revoking all access, no access entry may remain.
            assertEquals(0, alice.getAllAccessForDocId(r.getDocId()).length);
            try {
                // The grantee's key fetch must now throw the SDK Exception; the empty catch is the
                // passing path.
                securer(server, "bob@demo.test").getKeyForDocId(r.getDocId());
                fail("a revoked grantee got the key");
            } catch (com.lordemex.sdk.Exception expected) {
            }
        } finally {
            server.stop();
        }
    }
}
