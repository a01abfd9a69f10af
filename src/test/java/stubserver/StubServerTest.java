/*
 * Starts a StubServer with port 0 over a temporary directory, reaches it on the port it reports,
 * and accepts only its CA certificate for HTTPS. The handshake exchanges P-256 keys, derives an
 * AES key from the ECDH secret and the session id, and checks the server's challenge. Two users
 * register devices; the first uploads a document granting the second, who sees the USER role until
 * a revoke yields 403 with NO_DOC_ACCESS. call and crypt share the TLS context, session id, key
 * and status fields, so the handshake must run first.
 */
package stubserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Test;

/**
 * The backend stand-in over TLS trusted through its own CA only, with a secure session made as
 * /tmp/protocol-ssm.md describes: a grant lets the second user read the document, the revoke
 * takes that away again.
 */
public class StubServerTest {
    private StubServer server;
    /**
     * Accepts only the server's CA; set in the test before any call.
     */
    private SSLContext tls;
    /**
     * Session id from the handshake: the HMAC salt for the key and the X-VDS-SSESSION header of
     * every call made with an id.
     */
    private String sid;
    /**
     * The 32-byte HMAC-SHA256 output, used directly as the AES-256 key.
     */
    private byte[] key;
    /**
     * Status of the latest call, which itself returns only the body.
     */
    private int status;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    @Test
    public void grantThenRevokeOverSecureSession() throws Exception {
        server = StubServer.start(0, Files.createTempDirectory("stub-backend").toString());
        // An empty PKCS12 store holding only the CA certificate, so the default trust manager
        // accepts just chains ending at that CA.
        KeyStore ts = KeyStore.getInstance("PKCS12");
        ts.load(null, null);
        try (InputStream in = new FileInputStream(server.caPemPath())) {
            ts.setCertificateEntry("ca", CertificateFactory.getInstance("X.509").generateCertificate(in));
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ts);
        tls = SSLContext.getInstance("TLS");
        tls.init(null, tmf.getTrustManagers(), null);

        KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
        g.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair mine = g.generateKeyPair();
        // The client key is sent as unpadded Base64 of its X.509 encoding; the reply carries the
        // session id, the server key, an IV and an encrypted challenge.
        JsonObject hs = call("POST", "/api/ssession", "{\"publicKey\":\""
                + Base64.getEncoder().withoutPadding().encodeToString(mine.getPublic().getEncoded()) + "\"}", null, null);
        sid = hs.get("id").getAsString();
        KeyAgreement ka = KeyAgreement.getInstance("ECDH");
        ka.init(mine.getPrivate());
        ka.doPhase(KeyFactory.getInstance("EC").generatePublic(
                new X509EncodedKeySpec(Base64.getDecoder().decode(hs.get("publicKey").getAsString()))), true);
        Mac h = Mac.getInstance("HmacSHA256");
        // HKDF-SHA256 with one output block: PRK = HMAC keyed by the session id over the shared
        // secret, then key = HMAC(PRK, "ssm-session-key" followed by the counter byte 1).
        h.init(new SecretKeySpec(sid.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        h.init(new SecretKeySpec(h.doFinal(ka.generateSecret()), "HmacSHA256"));
        h.update("ssm-session-key".getBytes(StandardCharsets.UTF_8));
        h.update((byte) 1);
        key = h.doFinal();
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        // The challenge decrypting with a 128-bit tag shows both sides derived the same key, and
        // it must yield the client's own encoded public key.
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                new GCMParameterSpec(128, Base64.getDecoder().decode(hs.get("iv").getAsString())));
        assertArrayEquals(mine.getPublic().getEncoded(), c.doFinal(Base64.getDecoder().decode(hs.get("challenge").getAsString())));

        String[] alice = device("alice@demo.test", "alice-password");
        String[] bob = device("bob@demo.test", "bob-password");
        // The first user's document carries an access list granting the second user; only its
        // docId is kept.
        String docId = call("POST", "/api/v4/doc", "{\"docName\":\"plan.txt\",\"docHash\":\"h\",\"securityLevel\":\"DLP\","
                + "\"accessList\":[{\"resourceName\":\"bob@demo.test\",\"resourceType\":\"USER\",\"action\":\"GRANT\"}]}",
                alice[0], alice[1]).get("docId").getAsString();
        assertEquals("USER", call("GET", "/api/v3/access/doc/" + docId, null, bob[0], bob[1]).get("role").getAsString());

        call("PUT", "/api/v2/access", "{\"docId\":\"" + docId + "\",\"accessList\":[{\"resourceName\":\"bob@demo.test\","
                + "\"resourceType\":\"USER\",\"action\":\"REVOKE\"}]}", alice[0], alice[1]);
        // The refusal's body is still JSON, which call reads from the error stream.
        JsonObject refused = call("GET", "/api/v3/access/doc/" + docId, null, bob[0], bob[1]);
        assertEquals(403, status);
        assertEquals("NO_DOC_ACCESS", refused.get("code").getAsString());
    }

    /** Registers a device for the user and returns its id and (decrypted) token. */
    private String[] device(String email, String password) throws Exception {
        // Authenticates with the email and the server's user token for that password under the
        // secure session; the returned deviceToken is encrypted with the session key.
        JsonObject r = call("POST", "/api/v3/dev", "{\"type\":\"ANDROID\"}", email, server.userToken(email, password));
        return new String[]{r.get("deviceId").getAsString(), crypt(Cipher.DECRYPT_MODE, r.get("deviceToken").getAsString())};
    }

    /**
     * Sends one HTTPS request with the test's TLS context, stores the status and returns the body
     * as a JSON object. With an id it adds the session header and Basic id:secret encrypted by
     * crypt; only the handshake passes none. Status 400 and above is read from the error stream,
     * since getInputStream would throw; a body that is not a JSON object makes getAsJsonObject
     * throw.
     */
    private JsonObject call(String method, String path, String body, String id, String secret) throws Exception {
        HttpsURLConnection con = (HttpsURLConnection) new URL("https://127.0.0.1:" + server.port() + path).openConnection();
        con.setSSLSocketFactory(tls.getSocketFactory());
        con.setRequestMethod(method);
        if (id != null) {
            String basic = Base64.getEncoder().encodeToString((id + ":" + secret).getBytes(StandardCharsets.UTF_8));
            con.setRequestProperty("X-VDS-SSESSION", sid);
            con.setRequestProperty("X-VDS-AUTH", "Basic " + crypt(Cipher.ENCRYPT_MODE, basic));
        }
        if (body != null) {
            con.setDoOutput(true);
            con.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        status = con.getResponseCode();
        try (InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** AES-256-GCM with the session key, wire form Base64(IV || ciphertext || tag). */
    private String crypt(int mode, String text) throws Exception {
        // Encrypting draws a fresh 12-byte IV and prefixes it to the ciphertext and 16-byte tag: a
        // 20-byte text gives 12 + 20 + 16 = 48 bytes, 64 Base64 characters.
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        if (mode == Cipher.ENCRYPT_MODE) {
            byte[] iv = new byte[12];
            new java.security.SecureRandom().nextBytes(iv);
            c.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
            byte[] ct = c.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] all = new byte[12 + ct.length];
            System.arraycopy(iv, 0, all, 0, 12);
            System.arraycopy(ct, 0, all, 12, ct.length);
            return Base64.getEncoder().encodeToString(all);
        }
        byte[] b = Base64.getDecoder().decode(text);
        // Decrypting takes the first 12 bytes as the IV and the rest as ciphertext and tag;
        // doFinal throws if the tag does not verify.
        c.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, b, 0, 12));
        return new String(c.doFinal(b, 12, b.length - 12), StandardCharsets.UTF_8);
    }
}
