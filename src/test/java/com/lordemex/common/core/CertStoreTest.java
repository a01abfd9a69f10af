/*
 * Tests, inside Robolectric with the selsafen native library loaded, a CertStore built on a
 * SecureStorage database and a root PEM. It checks that a certificate from another root is refused
 * everywhere, and that the server certificate is trusted only after addCertificate. It also checks
 * that the server certificate passes only for a matching host, that signatures must cover the
 * exact bytes, and that the added certificate survives reopening the store on the same storage.
 * PEM files come from test resources, and signatures are made in Java with EC keys.
 */
package com.lordemex.common.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// in Robolectric's sandbox, so that selsafen is loaded by the same class loader as in the app's tests
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CertStoreTest {

    /**
     * Runs once for the class, before any test method.
     */
    @BeforeClass
    public static void load() {
        System.loadLibrary("selsafen");
    }

    private static String pem(String name) throws Exception {
        // The path is relative to this class's package; a missing resource gives a null stream and
        // a NullPointerException on readAllBytes.
        try (InputStream in = CertStoreTest.class.getResourceAsStream("certs/" + name)) {
            return new String(in.readAllBytes(), StandardCharsets.US_ASCII);
        }
    }

    private static byte[] sign(String keyPem, byte[] message) throws Exception {
        // Strips the BEGIN/END armor lines and all whitespace, which leaves the base64 of the DER
        // key; the key must be an unencrypted PKCS#8 EC key, or generatePrivate throws.
        String b64 = keyPem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        PrivateKey key = KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(b64)));
        Signature s = Signature.getInstance("SHA256withECDSA");
        s.initSign(key);
        s.update(message);
        return s.sign();
    }

    @Test
    public void chainMustReachRootAndSignatureMustCoverTheBytes() throws Exception {
        // A fresh temporary directory each run, so the secure database starts empty.
        File dir = Files.createTempDirectory("cs").toFile();
        SecureStorage ss = new SecureStorage(new File(dir, "secure.db").getAbsolutePath(), "k");
        CertStore store = new CertStore(ss, pem("root.pem"));

        // a certificate from another root is neither added nor trusted nor used for signatures
        assertFalse(store.addCertificate(pem("rogue.pem")));
        assertFalse(store.isTrustedCertificate(pem("rogue.pem")));
        assertFalse(store.validateCertificate(pem("rogue.pem"), "127.0.0.1"));
        byte[] config = "{\"sslpinning\":true}".getBytes(StandardCharsets.UTF_8);
        byte[] rogueSig = sign(pem("rogue-key.pem"), config);
        // Passing the rogue certificate along with its own valid signature still fails.
        assertFalse(store.validateSignature("127.0.0.1:8443", config, rogueSig, pem("rogue.pem").getBytes(StandardCharsets.US_ASCII)));

        assertFalse(store.isTrustedCertificate(pem("server.pem")));
        assertTrue(store.addCertificate(pem("server.pem")));
        assertTrue(store.isTrustedCertificate(pem("server.pem")));
        assertTrue(store.validateCertificate(pem("server.pem"), "127.0.0.1"));
        // The chain is valid here, so this failure shows the host name is checked as well.
        assertFalse(store.validateCertificate(pem("server.pem"), "example.org"));
        assertTrue(store.containsTrustedCert("127.0.0.1:8443"));

        byte[] sig = sign(pem("server-key.pem"), config);
        assertTrue(store.validateSignature("127.0.0.1:8443", config, sig, new byte[64]));
        byte[] altered = config.clone();
        // Turns the trailing "true}" into "truX}", a one-byte change that must break the
        // signature.
        altered[altered.length - 2] = 'X';
        assertFalse(store.validateSignature("127.0.0.1:8443", altered, sig, new byte[64]));
        assertFalse(store.validateSignature("127.0.0.1:8443", config, rogueSig, new byte[64]));

        // the added certificate is kept in the secure storage
        store.close();
        // The same SecureStorage is reused and addCertificate is not called again, so trust can
        // only come from what the first store saved.
        CertStore reopened = new CertStore(ss, pem("root.pem"));
        assertTrue(reopened.isTrustedCertificate(pem("server.pem")));
        reopened.close();
        // The storage is closed last, after both stores built on it.
        ss.close();
    }
}
