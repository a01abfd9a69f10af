/*
 * Tests SecureSessionManager's handshake and message format against a server side written with
 * JCA. The client publishes a P-256 public key, and the server derives a shared AES key by ECDH
 * and HKDF-SHA256 with the session id as salt. The server sends a GCM challenge that the client
 * must verify before it will encrypt anything. Then messages in the form of a 12-byte IV followed
 * by ciphertext and tag are checked in both directions. A manager rebuilt through toString and
 * fromString must hold the same key.
 */
package com.lordemex.common.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The server side here is plain JCA, as the protocol for the server stand-in describes it. */
// in Robolectric's sandbox, so that selsafen is loaded by the same class loader as in the app's tests
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SecureSessionManagerTest {

    @BeforeClass
    public static void load() {
        System.loadLibrary("selsafen");
    }

    /**
     * Encryption appends a 128-bit tag to the ciphertext; decryption throws when the tag does not
     * match.
     */
    private static byte[] gcm(int mode, byte[] key, byte[] iv, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        c.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        return c.doFinal(data);
    }

    @Test
    public void clientAndServerAgreeOnTheSessionKey() throws Exception {
        SecureSessionManager client = new SecureSessionManager();
        client.generateLocalKeyPair();
        // The decoded bytes are an X.509 SubjectPublicKeyInfo, the form that X509EncodedKeySpec
        // parses.
        byte[] clientPub = Base64.getDecoder().decode(client.getPublicKeyBase64());

        // server: own P-256 key, ECDH, HKDF-SHA256(salt = session id), challenge = GCM(client key)
        KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
        // secp256r1 is P-256; ECDH needs both keys on the same curve.
        g.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair server = g.generateKeyPair();
        PublicKey peer = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(clientPub));
        KeyAgreement ka = KeyAgreement.getInstance("ECDH");
        ka.init(server.getPrivate());
        ka.doPhase(peer, true);
        String sid = "session-42";
        Mac h = Mac.getInstance("HmacSHA256");
        h.init(new SecretKeySpec(sid.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        // HKDF-Extract: HMAC keyed with the session id over the ECDH secret gives the pseudorandom
        // key.
        byte[] prk = h.doFinal(ka.generateSecret());
        h.init(new SecretKeySpec(prk, "HmacSHA256"));
        h.update("ssm-session-key".getBytes(StandardCharsets.UTF_8));
        h.update((byte) 1);
        // HKDF-Expand for a single block, with info "ssm-session-key" and counter 1. One SHA-256
        // block is 32 bytes, exactly an AES-256 key.
        byte[] key = h.doFinal();
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        // The challenge is the client's own public key, encrypted under the derived key.
        String challenge = Base64.getEncoder().encodeToString(gcm(Cipher.ENCRYPT_MODE, key, iv, clientPub));
        String serverPub = Base64.getEncoder().encodeToString(server.getPublic().getEncoded());

        // Before any session info is given, encryption yields null rather than throwing.
        assertNull(client.encryptAndB64("early"));
        assertTrue(client.consumeSessionInfo(sid, serverPub));
        byte[] badIv = iv.clone();
        // Flipping one bit of the IV makes GCM authentication fail, so the check must report
        // false.
        badIv[0] ^= 1;
        assertFalse(client.verifyPeerChallenge(challenge, Base64.getEncoder().encodeToString(badIv)));
        // A failed challenge leaves the manager unable to encrypt.
        assertNull(client.encryptAndB64("unverified"));
        assertTrue(client.verifyPeerChallenge(challenge, Base64.getEncoder().encodeToString(iv)));
        assertEquals(sid, client.getSessionId());

        // client -> server
        byte[] wire = Base64.getDecoder().decode(client.encryptAndB64("dev:tok"));
        // The first 12 bytes of the wire message are the IV; the rest is ciphertext plus tag.
        byte[] plain = gcm(Cipher.DECRYPT_MODE, key, java.util.Arrays.copyOf(wire, 12),
                java.util.Arrays.copyOfRange(wire, 12, wire.length));
        assertEquals("dev:tok", new String(plain, StandardCharsets.UTF_8));

        // server -> client, and a restored manager holds the same key
        byte[] iv2 = new byte[12];
        new SecureRandom().nextBytes(iv2);
        byte[] ct = gcm(Cipher.ENCRYPT_MODE, key, iv2, "doc-key".getBytes(StandardCharsets.UTF_8));
        // Builds the server's reply in the same IV-then-ciphertext layout.
        byte[] msg = new byte[12 + ct.length];
        System.arraycopy(iv2, 0, msg, 0, 12);
        System.arraycopy(ct, 0, msg, 12, ct.length);
        // Decryption by the restored manager shows that the text form carries the session key.
        SecureSessionManager restored = SecureSessionManager.fromString(client.toString());
        assertEquals("doc-key", restored.decrypt(Base64.getEncoder().encodeToString(msg)));
        // Each instance can read what the other encrypts.
        assertEquals("x", client.decrypt(restored.encryptAndB64("x")));
        // "doc-key" is 7 bytes, so ct is 7 + 16 = 23 bytes. Index 20 is ct[8], inside the tag.
        // Decrypt must then return null rather than throw.
        msg[20] ^= 1;
        assertNull(client.decrypt(Base64.getEncoder().encodeToString(msg)));
    }
}
