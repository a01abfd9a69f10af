// Stands in for the app's backend server: the server side of the secure session
// (POST api/ssession and the encrypted auth headers / token fields that ride on it).
// Protocol: ECDH P-256 -> HKDF-SHA256(salt = session id, info "ssm-session-key") -> AES-256-GCM,
// wire form Base64(IV(12) || ciphertext || tag).
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class SecureSessions {
    private final SecureRandom random = new SecureRandom();
    /** session id -> AES key */
    private final Map<String, byte[]> keys = new ConcurrentHashMap<>();

    /** One handshake: returns the answer fields {id, publicKey, challenge, iv, cipherSuite}. */
    Map<String, String> handshake(String clientPublicKeyB64) throws Exception {
        byte[] clientDer = decodeB64(clientPublicKeyB64);
        PublicKey clientPub = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(clientDer));
        KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
        g.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair server = g.generateKeyPair();
        KeyAgreement ka = KeyAgreement.getInstance("ECDH");
        ka.init(server.getPrivate());
        ka.doPhase(clientPub, true);
        byte[] z = ka.generateSecret();
        String sid = UUID.randomUUID().toString();
        byte[] k = hkdf(z, sid.getBytes(StandardCharsets.UTF_8));
        byte[] iv = new byte[12];
        random.nextBytes(iv);
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"), new GCMParameterSpec(128, iv));
        byte[] challenge = c.doFinal(clientDer);
        keys.put(sid, k);
        Map<String, String> out = new java.util.LinkedHashMap<>();
        out.put("id", sid);
        out.put("publicKey", Base64.getEncoder().encodeToString(server.getPublic().getEncoded()));
        out.put("challenge", Base64.getEncoder().encodeToString(challenge));
        out.put("iv", Base64.getEncoder().encodeToString(iv));
        out.put("cipherSuite", "AES-256-GCM");
        return out;
    }

    /** The key of session sid as Base64, to keep it across restarts. */
    String exportKey(String sid) {
        return Base64.getEncoder().encodeToString(keys.get(sid));
    }

    void importKey(String sid, String keyB64) {
        keys.putIfAbsent(sid, Base64.getDecoder().decode(keyB64));
    }

    boolean exists(String sid) {
        return sid != null && keys.containsKey(sid);
    }

    /** Encrypts a value for the client of session sid; a null value stays null. */
    String encrypt(String sid, String plain) {
        if (plain == null) return null;
        try {
            byte[] iv = new byte[12];
            random.nextBytes(iv);
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keys.get(sid), "AES"), new GCMParameterSpec(128, iv));
            byte[] ct = c.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] all = new byte[12 + ct.length];
            System.arraycopy(iv, 0, all, 0, 12);
            System.arraycopy(ct, 0, all, 12, ct.length);
            return Base64.getEncoder().encodeToString(all);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Decrypts a client value; null when it does not decrypt under this session. */
    String decrypt(String sid, String wire) {
        byte[] k = sid == null ? null : keys.get(sid);
        if (k == null || wire == null) return null;
        try {
            byte[] b = decodeB64(wire.trim());
            if (b.length < 12 + 16) return null;
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"), new GCMParameterSpec(128, b, 0, 12));
            return new String(c.doFinal(b, 12, b.length - 12), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] hkdf(byte[] ikm, byte[] salt) throws Exception {
        Mac h = Mac.getInstance("HmacSHA256");
        h.init(new SecretKeySpec(salt, "HmacSHA256"));
        byte[] prk = h.doFinal(ikm);
        h.init(new SecretKeySpec(prk, "HmacSHA256"));
        h.update("ssm-session-key".getBytes(StandardCharsets.UTF_8));
        h.update((byte) 1);
        return h.doFinal();
    }

    /** Standard or URL-safe alphabet, with or without padding. */
    static byte[] decodeB64(String s) {
        String t = s.replace('-', '+').replace('_', '/').replaceAll("\\s", "");
        return Base64.getDecoder().decode(t);
    }
}
