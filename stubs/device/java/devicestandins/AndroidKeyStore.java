// Stand-in for the device's Android Keystore, which a Robolectric host doesn't have: the JCA providers
// "AndroidKeyStore" (a key store kept in memory for the life of the process, and RSA key pairs generated
// into it from a KeyPairGeneratorSpec) and "AndroidOpenSSL" (RSA/ECB/PKCS1Padding), the members that
// KeyStoreWrapper calls. Keys are plain software keys; nothing is hardware-backed.
package devicestandins;

import android.security.KeyPairGeneratorSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.AlgorithmParameters;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.CipherSpi;

public final class AndroidKeyStore {
    private static final Map<String, KeyStore.PrivateKeyEntry> ENTRIES = new ConcurrentHashMap<>();

    private AndroidKeyStore() {
    }

    /** Registers both providers once per process. */
    public static synchronized void install() {
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new Provider("AndroidKeyStore", "1.0", "device key store stand-in") {
                {
                    putService(new Provider.Service(this, "KeyStore", "AndroidKeyStore", Store.class.getName(), null, null) {
                        @Override
                        public Object newInstance(Object parameter) {
                            return new Store();
                        }
                    });
                    putService(new Provider.Service(this, "KeyPairGenerator", "RSA", Generator.class.getName(), null, null) {
                        @Override
                        public Object newInstance(Object parameter) {
                            return new Generator();
                        }
                    });
                }
            });
        }
        if (Security.getProvider("AndroidOpenSSL") == null) {
            Security.addProvider(new Provider("AndroidOpenSSL", "1.0", "RSA cipher of the device") {
                {
                    putService(new Provider.Service(this, "Cipher", "RSA/ECB/PKCS1Padding", Rsa.class.getName(), null, null) {
                        @Override
                        public Object newInstance(Object parameter) {
                            return new Rsa();
                        }
                    });
                }
            });
        }
    }

    /** The certificate of a generated pair: it carries the public key, as KeyStoreWrapper reads it. */
    static final class SelfCertificate extends Certificate {
        private final PublicKey key;

        SelfCertificate(PublicKey key) {
            super("X.509-self");
            this.key = key;
        }

        /**
         * Returns the bare public key encoding, not a DER certificate; the Android Keystore gives
         * generated pairs a real self-signed X.509 certificate, so CertificateFactory cannot parse
         * these bytes.
         */
        @Override
        public byte[] getEncoded() {
            return key.getEncoded();
        }

        @Override
        public void verify(PublicKey publicKey) {
        }

        @Override
        public void verify(PublicKey publicKey, String provider) {
        }

        @Override
        public String toString() {
            return "self-certificate of " + key.getAlgorithm() + " key";
        }

        @Override
        public PublicKey getPublicKey() {
            return key;
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            KeyStore.PrivateKeyEntry e = ENTRIES.get(alias);
            return e == null ? null : e.getPrivateKey();
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            KeyStore.PrivateKeyEntry e = ENTRIES.get(alias);
            return e == null ? null : e.getCertificateChain();
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            KeyStore.PrivateKeyEntry e = ENTRIES.get(alias);
            return e == null ? null : e.getCertificate();
        }

        @Override
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
            return ENTRIES.get(alias);
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            // Gives the time of this call, not the time the key was created as the Android
            // Keystore does.
            return ENTRIES.containsKey(alias) ? new Date() : null;
        }

        /**
         * Importing keys throws in this stub, whereas the Android Keystore accepts a private key
         * with its certificate chain.
         */
        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            throw new UnsupportedOperationException("keys are generated inside the key store");
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException("keys are generated inside the key store");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException("keys are generated inside the key store");
        }

        @Override
        public void engineDeleteEntry(String alias) {
            ENTRIES.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(ENTRIES.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return ENTRIES.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return ENTRIES.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return ENTRIES.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            for (Map.Entry<String, KeyStore.PrivateKeyEntry> e : ENTRIES.entrySet()) {
                if (e.getValue().getCertificate().equals(cert)) {
                    return e.getKey();
                }
            }
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }

    public static final class Generator extends KeyPairGeneratorSpi {
        private String alias;
        private SecureRandom random = new SecureRandom();

        @Override
        public void initialize(int keysize, SecureRandom random) {
            throw new UnsupportedOperationException("initialize with a KeyPairGeneratorSpec");
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
            // Only a KeyPairGeneratorSpec is accepted; a KeyGenParameterSpec, which the Android
            // provider also takes, fails the cast.
            alias = ((KeyPairGeneratorSpec) params).getKeystoreAlias();
            if (random != null) {
                this.random = random;
            }
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                java.security.KeyPairGenerator rsa = java.security.KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                // Always 2048 bits, ignoring the spec's key size, subject, serial and validity
                // dates, which the Android provider applies.
                rsa.initialize(2048, random);
                KeyPair pair = rsa.generateKeyPair();
                ENTRIES.put(alias, new KeyStore.PrivateKeyEntry(pair.getPrivate(),
                        new Certificate[]{new SelfCertificate(pair.getPublic())}));
                return pair;
            } catch (java.security.GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class Rsa extends CipherSpi {
        private final Cipher cipher;

        public Rsa() {
            try {
                cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "SunJCE");
            } catch (java.security.GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected void engineSetMode(String mode) {
        }

        @Override
        protected void engineSetPadding(String padding) {
        }

        @Override
        protected int engineGetBlockSize() {
            return cipher.getBlockSize();
        }

        @Override
        protected int engineGetOutputSize(int inputLen) {
            return cipher.getOutputSize(inputLen);
        }

        @Override
        protected byte[] engineGetIV() {
            return cipher.getIV();
        }

        @Override
        protected AlgorithmParameters engineGetParameters() {
            return cipher.getParameters();
        }

        @Override
        protected void engineInit(int opmode, Key key, SecureRandom random) throws java.security.InvalidKeyException {
            cipher.init(opmode, key, random);
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
                throws java.security.InvalidKeyException, java.security.InvalidAlgorithmParameterException {
            cipher.init(opmode, key, params, random);
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
                throws java.security.InvalidKeyException, java.security.InvalidAlgorithmParameterException {
            cipher.init(opmode, key, params, random);
        }

        @Override
        protected byte[] engineUpdate(byte[] input, int offset, int len) {
            return cipher.update(input, offset, len);
        }

        @Override
        protected int engineUpdate(byte[] input, int offset, int len, byte[] output, int outOffset)
                throws javax.crypto.ShortBufferException {
            return cipher.update(input, offset, len, output, outOffset);
        }

        @Override
        protected byte[] engineDoFinal(byte[] input, int offset, int len)
                throws javax.crypto.IllegalBlockSizeException, javax.crypto.BadPaddingException {
            return cipher.doFinal(input == null ? new byte[0] : input, offset, len);
        }

        @Override
        protected int engineDoFinal(byte[] input, int offset, int len, byte[] output, int outOffset)
                throws javax.crypto.ShortBufferException, javax.crypto.IllegalBlockSizeException, javax.crypto.BadPaddingException {
            return cipher.doFinal(input == null ? new byte[0] : input, offset, len, output, outOffset);
        }
    }
}
