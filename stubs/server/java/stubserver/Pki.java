// Stands in for the app's backend server: its certificate authority and TLS certificate.
// At first start it makes a CA (EC P-256, self-signed) and a server certificate issued by that CA
// for 127.0.0.1 / localhost, and keeps them as PEM files in the data folder so that later starts
// (and the app's CertStore, which gets ca.pem as its root) see the same CA.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.TimeZone;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

final class Pki {
    private static final String SIG_OID = "1.2.840.10045.4.3.2"; // ecdsa-with-SHA256
    private static final long DAY = 24L * 3600 * 1000;

    final X509Certificate caCert;
    final X509Certificate serverCert;
    final PrivateKey serverKey;
    final Path caPemPath;

    private Pki(X509Certificate caCert, X509Certificate serverCert, PrivateKey serverKey, Path caPemPath) {
        this.caCert = caCert;
        this.serverCert = serverCert;
        this.serverKey = serverKey;
        this.caPemPath = caPemPath;
    }

    /** Loads the CA and server certificate from dataDir, making them first when missing. */
    static Pki loadOrCreate(Path dataDir) throws Exception {
        Files.createDirectories(dataDir);
        Path caPem = dataDir.resolve("ca.pem");
        Path caKey = dataDir.resolve("ca.key");
        Path srvPem = dataDir.resolve("server.pem");
        Path srvKey = dataDir.resolve("server.key");
        if (!Files.exists(caPem) || !Files.exists(caKey)) {
            KeyPair ca = newKeyPair();
            byte[] name = name("Selsafen Stand-in Backend CA");
            byte[] der = certificate(ca.getPublic(), ca.getPrivate(), name, name, true);
            Files.write(caKey, pem("PRIVATE KEY", ca.getPrivate().getEncoded()));
            Files.write(caPem, pem("CERTIFICATE", der));
            Files.deleteIfExists(srvPem);
        }
        X509Certificate caCert = readCert(caPem);
        PrivateKey caPriv = readKey(caKey);
        X509Certificate srv = Files.exists(srvPem) && Files.exists(srvKey) ? readCert(srvPem) : null;
        if (srv == null || srv.getNotAfter().before(new Date(System.currentTimeMillis() + DAY))) {
            KeyPair kp = newKeyPair();
            byte[] der = certificate(kp.getPublic(), caPriv, caCert.getSubjectX500Principal().getEncoded(),
                    name("127.0.0.1"), false);
            Files.write(srvKey, pem("PRIVATE KEY", kp.getPrivate().getEncoded()));
            Files.write(srvPem, pem("CERTIFICATE", der));
            srv = readCert(srvPem);
        }
        return new Pki(caCert, srv, readKey(srvKey), caPem);
    }

    /** TLS context serving the server certificate followed by the CA. */
    SSLContext serverContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        char[] pw = "stand-in".toCharArray();
        ks.setKeyEntry("server", serverKey, pw, new java.security.cert.Certificate[]{serverCert, caCert});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, new SecureRandom());
        return ctx;
    }

    /** TLS context for a client that trusts this CA only (used by the server's own test). */
    SSLContext clientContext() throws Exception {
        KeyStore ts = KeyStore.getInstance("PKCS12");
        ts.load(null, null);
        ts.setCertificateEntry("ca", caCert);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ts);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(null, tmf.getTrustManagers(), new SecureRandom());
        return ctx;
    }

    String serverCertPem() throws Exception {
        return new String(pem("CERTIFICATE", serverCert.getEncoded()), StandardCharsets.US_ASCII);
    }

    /** SHA256withECDSA (DER) over data with the server certificate's key. */
    byte[] sign(byte[] data) throws Exception {
        Signature s = Signature.getInstance("SHA256withECDSA");
        s.initSign(serverKey);
        s.update(data);
        return s.sign();
    }

    // ---- keys, PEM ----

    private static KeyPair newKeyPair() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
        g.initialize(new ECGenParameterSpec("secp256r1"));
        return g.generateKeyPair();
    }

    static byte[] pem(String type, byte[] der) {
        String b64 = Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(der);
        return ("-----BEGIN " + type + "-----\n" + b64 + "\n-----END " + type + "-----\n")
                .getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] unpem(Path p) throws IOException {
        String s = new String(Files.readAllBytes(p), StandardCharsets.US_ASCII);
        s = s.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        return Base64.getDecoder().decode(s);
    }

    private static X509Certificate readCert(Path p) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new java.io.ByteArrayInputStream(unpem(p)));
    }

    private static PrivateKey readKey(Path p) throws Exception {
        return KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(unpem(p)));
    }

    // ---- minimal X.509 v3 builder (DER) ----

    private static byte[] certificate(PublicKey subjectKey, PrivateKey issuerKey, byte[] issuer, byte[] subject,
                                      boolean ca) throws Exception {
        long now = System.currentTimeMillis();
        byte[] algId = seq(oid(SIG_OID));
        byte[] ext;
        if (ca) {
            ext = seq(
                    extension("2.5.29.19", true, seq(bool(true))),
                    extension("2.5.29.15", true, tlv(0x03, new byte[]{1, 0x06})));
        } else {
            byte[] san = seq(tlv(0x87, new byte[]{127, 0, 0, 1}),
                    tlv(0x82, "localhost".getBytes(StandardCharsets.US_ASCII)));
            ext = seq(
                    extension("2.5.29.19", true, seq()),
                    extension("2.5.29.15", true, tlv(0x03, new byte[]{7, (byte) 0x80})),
                    extension("2.5.29.37", false, seq(oid("1.3.6.1.5.5.7.3.1"))),
                    extension("2.5.29.17", false, san));
        }
        byte[] serial = new BigInteger(63, new SecureRandom()).add(BigInteger.ONE).toByteArray();
        byte[] tbs = seq(
                tlv(0xA0, integer(new byte[]{2})),
                integer(serial),
                algId,
                issuer,
                seq(time(now - DAY), time(now + (ca ? 3650 : 825) * DAY)),
                subject,
                subjectKey.getEncoded(),
                tlv(0xA3, ext));
        Signature s = Signature.getInstance("SHA256withECDSA");
        s.initSign(issuerKey);
        s.update(tbs);
        byte[] sig = s.sign();
        byte[] bits = new byte[sig.length + 1];
        System.arraycopy(sig, 0, bits, 1, sig.length);
        return seq(tbs, algId, tlv(0x03, bits));
    }

    private static byte[] name(String cn) {
        return seq(
                set(seq(oid("2.5.4.10"), tlv(0x0C, "Selsafen Stand-in".getBytes(StandardCharsets.UTF_8)))),
                set(seq(oid("2.5.4.3"), tlv(0x0C, cn.getBytes(StandardCharsets.UTF_8)))));
    }

    private static byte[] extension(String id, boolean critical, byte[] value) {
        return critical ? seq(oid(id), bool(true), tlv(0x04, value)) : seq(oid(id), tlv(0x04, value));
    }

    private static byte[] time(long t) {
        SimpleDateFormat f = new SimpleDateFormat("yyMMddHHmmss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return tlv(0x17, f.format(new Date(t)).getBytes(StandardCharsets.US_ASCII));
    }

    private static byte[] bool(boolean b) {
        return tlv(0x01, new byte[]{(byte) (b ? 0xFF : 0)});
    }

    private static byte[] integer(byte[] twosComplement) {
        return tlv(0x02, twosComplement);
    }

    private static byte[] oid(String dotted) {
        String[] p = dotted.split("\\.");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(Integer.parseInt(p[0]) * 40 + Integer.parseInt(p[1]));
        for (int i = 2; i < p.length; i++) {
            long v = Long.parseLong(p[i]);
            byte[] tmp = new byte[10];
            int n = 0;
            do {
                tmp[n++] = (byte) (v & 0x7F);
                v >>= 7;
            } while (v != 0);
            for (int j = n - 1; j >= 0; j--) out.write(tmp[j] | (j > 0 ? 0x80 : 0));
        }
        return tlv(0x06, out.toByteArray());
    }

    private static byte[] seq(byte[]... parts) {
        return tlv(0x30, concat(parts));
    }

    private static byte[] set(byte[]... parts) {
        return tlv(0x31, concat(parts));
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] b : parts) out.write(b, 0, b.length);
        return out.toByteArray();
    }

    private static byte[] tlv(int tag, byte[] value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int len = value.length;
        if (len < 128) {
            out.write(len);
        } else {
            int n = len > 0xFFFF ? 3 : len > 0xFF ? 2 : 1;
            out.write(0x80 | n);
            for (int i = n - 1; i >= 0; i--) out.write((len >> (8 * i)) & 0xFF);
        }
        out.write(value, 0, value.length);
        return out.toByteArray();
    }
}
