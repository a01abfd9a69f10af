package com.lordemex.common.utils;

import android.annotation.SuppressLint;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.lordemex.common.managers.ProcessManager;
import com.lordemex.common.virt.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.security.auth.x500.X500Principal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class provide wrapper for operation with hardware keystore.
 */
@SuppressLint("NewApi")
public class KeyStoreWrapper {
    private final static String TAG = "KeyStoreWrapper";

    private final static String KEYSTORE = "AndroidKeyStore";

    /**
     * Only getKeyStore assigns this field, and it is synchronized, so concurrent first calls
     * create a single instance.
     */
    private static KeyStore mKeyStoreInstance = null;

    /**
     * Initialize and return keystore instance.
     *
     * @return keystore instance
     * @throws Exception
     */
    private synchronized static KeyStore getKeyStore() throws Exception {
        if (mKeyStoreInstance == null) {
            mKeyStoreInstance = KeyStore.getInstance(KEYSTORE);
            // The KeyStore must be loaded before any alias or entry call. For the Android
            // provider, null is enough.
            mKeyStoreInstance.load(null);
        }
        return mKeyStoreInstance;
    }

    /*****************************************************/
    /***********  Common KeyStore operatations   *********/
    /*****************************************************/

    /**
     * Return list of keys in keystore.
     *
     * @return list of key aliases
     */
    public static ArrayList<String> list() {
        // If the keystore cannot be read, an empty or partial list is returned instead of an
        // exception.
        ArrayList<String> keysList = new ArrayList<String>();
        String curKey;

        try {
            Enumeration<String> aliases = getKeyStore().aliases();


            while (aliases.hasMoreElements()) {
                curKey = aliases.nextElement();
                keysList.add(curKey);
            }
        } catch (Exception e) {
            Utils.logE(e);
        }

        return keysList;
    }

    public static byte[] migrateToObfuscatedKey(final String key,
                                                final String newKeyAlias, String endpointUniqueId, String salt, final byte[] data) {
        byte[] result = null;

        try {

            if (getKeyStore().containsAlias(newKeyAlias)) {
                Log.v(TAG, String.format("Alias '%s' already exist. No need to migrate.", newKeyAlias));
                String stringData = new String(data, StandardCharsets.UTF_8);

                // Only text that starts exactly with {"body": is parsed. Anything else leaves
                // result null.
                if (stringData.startsWith("{\"body\":")) {
                    ObfuscatedKey oKey = ObfuscatedKey.fromJson(stringData);

                    if (!oKey.encrypted) {
                        // encryptBody calls encrypt, which creates the newKeyAlias key pair if it
                        // is missing.
                        oKey.encryptBody(newKeyAlias);
                        result = oKey.toJson().getBytes();
                    }

                }

            } else {

                if (!getKeyStore().containsAlias(key)) {
                    Log.v(TAG, String.format("Alias '%s' does not exist. No need to migrate.", key));
                } else {
                    byte[] oldKey = KeyStoreWrapper.decrypt(key, data);

                    ObfuscatedKey oKey = ObfuscatedKey.fromJson(KeyStoreWrapper.getObfuscatedKey(new String(oldKey), endpointUniqueId, salt));

                    oKey.encryptBody(newKeyAlias);

                    KeyStoreWrapper.deleteKey(key);
                    result = oKey.toJson().getBytes();
                }
            }

        } catch (Exception e) {
            Utils.logE(e);
        }

        return result;
    }

    /**
     * Create new key with alias.
     *
     * @param alias - alias of key.
     * @return true if the key exists or was created
     */
    @SuppressLint("TrulyRandom")
    public static boolean createNewKey(final String alias) {
        // Returns true when the alias already exists, and in that case leaves the key untouched.
        // Otherwise it generates an RSA pair with a self-signed certificate whose subject and
        // serial number are fixed.
        boolean hasKey = true;

        try {
            KeyStore keyStore = getKeyStore();

            if (!keyStore.containsAlias(alias)) {
                final Calendar start = Calendar.getInstance();
                final Calendar end = Calendar.getInstance();

                // hardcoded ten years valid
                end.add(Calendar.YEAR, 10);

                final KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(ProcessManager.getContext())
                    .setAlias(alias)
                    .setSubject(new X500Principal("CN=Vera KeyStore, O=Android Authority"))
                    .setSerialNumber(BigInteger.ONE)
                    .setStartDate(start.getTime())
                    .setEndDate(end.getTime())
                    .build();

                final KeyPairGenerator kpGenerator = KeyPairGenerator.getInstance("RSA", KEYSTORE);

                kpGenerator.initialize(spec);

                // The pair is stored in the AndroidKeyStore under the alias as a side effect, so
                // the returned pair is not kept.
                kpGenerator.generateKeyPair();
            }

        } catch (Exception e) {
            Utils.logE(e);
            hasKey = false;
        }

        return hasKey;
    }

    /**
     * Encrypt data.
     *
     * @param alias - key alias
     * @param data  - data to encrypt.
     * @return encrypted data, or the input data on failure
     */
    public static byte[] encrypt(String alias, byte[] data) {
        byte[] result = data;
        // The key is created on demand. list() rescans every alias on each call.
        if (!list().contains(alias)) {
            KeyStoreWrapper.createNewKey(alias);
        }

        try {
            KeyStore keyStore = getKeyStore();

            KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, null);
            RSAPublicKey publicKey = (RSAPublicKey) privateKeyEntry.getCertificate().getPublicKey();
            // This is a single RSA block with PKCS#1 padding, so the input must fit in the key
            // size minus 11 bytes; with a 2048-bit key, that is 245 bytes. Longer input fails
            // inside close, and the original data is returned.
            Cipher inputCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidOpenSSL");

            inputCipher.init(Cipher.ENCRYPT_MODE, publicKey);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, inputCipher);
            cipherOutputStream.write(data);
            // Closing the stream runs the final cipher step. The ciphertext exists in outputStream
            // only after close.
            cipherOutputStream.close();

            result = outputStream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            Utils.logE(e);
        }
        return result;
    }

    /**
     * Decrypt array of bytes.
     *
     * @param key  - key under which application could find correspond data.
     * @param data - data to decrypt
     * @return decrypted data, or the input data on failure
     * @throws KeyNotFoundError when the key alias is not in the keystore
     */
    public static byte[] decrypt(String key, byte[] data) throws KeyNotFoundError {
        byte[] result = data;
        // A missing alias throws before any work is done. Every later failure is logged, and the
        // input data is returned.
        if (!list().contains(key)) {
            throw new KeyNotFoundError(key);
        }

        try {
            KeyStore keyStore = getKeyStore();
            KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(key, null);
            Cipher output = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            output.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());
            final CipherInputStream cipherInputStream = new CipherInputStream(
                new ByteArrayInputStream(data), output);

            ArrayList<Byte> values = new ArrayList<Byte>();
            int nextByte;

            // RSA output only appears once the stream is read to its end, so the bytes are
            // gathered one at a time and then copied into an array.
            while ((nextByte = cipherInputStream.read()) != -1) {
                values.add((byte) nextByte);
            }

            byte[] bytes = new byte[values.size()];

            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = values.get(i);
            }

            cipherInputStream.close();

            result = bytes;

        } catch (Exception e) {
            Utils.logE(e);
        }

        return result;
    }

    /**
     * Delete key from KeyStore.
     *
     * @param alias - key alias, required for identification.
     * @return true if the key was deleted
     */
    public static boolean deleteKey(String alias) {
        boolean result = true;
        try {
            getKeyStore().deleteEntry(alias);
        } catch (Exception e) {
            Utils.logE(e);
            result = false;
        }
        return result;
    }

    /**
     * Thrown when the requested key alias is not in the keystore.
     */
    public static class KeyNotFoundError extends Exception {

        public KeyNotFoundError(final String alias) {
            super(String.format("Key not found in key store: %s", alias));
        }
    }

    public native static String getObfuscatedKey(String key, String endpointUniqueId, String salt);

    public native static String getKeyFromObfuscatedKey(String oString, String username, String password)
        throws KeyStoreException;

    /**
     * Each field maps to the JSON key in its SerializedName. encrypted records whether body
     * currently holds Base64 RSA ciphertext; encryptBody and decryptBody keep it in step.
     */
    public static class ObfuscatedKey {

        @SerializedName("body")
        public String body;

        @SerializedName("padding")
        public int padding;

        @SerializedName("iv")
        public String iv;

        @SerializedName("encrypted")
        public boolean encrypted;

        @SerializedName("version")
        public int version;

        @SerializedName("endpointUniqueId")
        public String endpointUniqueId;

        @SerializedName("hmac")
        public String hmac;

        public static ObfuscatedKey fromJson(String json) {
            Gson gson = new GsonBuilder().create();

            return gson.fromJson(json, ObfuscatedKey.class);
        }

        public static ObfuscatedKey fromJson(byte[] json) {
            // The bytes are decoded as UTF-8 before Gson parses them.
            String value = new String(json, StandardCharsets.UTF_8);
            Gson gson = new GsonBuilder().create();

            return gson.fromJson(value, ObfuscatedKey.class);
        }

        public String toJson() {
            Gson gson = new Gson();

            return gson.toJson(this);
        }

        /**
         * Produces the same JSON without the encrypted flag. For example,
         * {"body":"x","encrypted":true,...} loses the encrypted key and keeps the rest.
         */
        public String toJsonNoExtra() throws JSONException {
            JSONObject jo = new JSONObject(this.toJson());

            // Remove extra fields
            jo.remove("encrypted");

            return jo.toString();
        }

        /**
         * body must not be null. encrypted is set only when encryption succeeds and the Base64
         * result differs from the old body.
         */
        public void encryptBody(String alias) {
            String originalBody = body;
            byte[] bodyBytes = body.getBytes();
            // On failure, encrypt returns the very array it was given. The reference comparison
            // below relies on this to leave body and encrypted unchanged.
            byte[] encryptedBytes = KeyStoreWrapper.encrypt(alias, bodyBytes);
            // Base64.DEFAULT inserts line breaks, and Base64.decode in decryptBody accepts them.
            String encryptedBody = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);

            if (encryptedBytes != bodyBytes && !originalBody.equals(encryptedBody)) {
                body = encryptedBody;
                encrypted = true;
            }
        }

        public void decryptBody(String alias) {
            try {
                String originalBody = body;

                // If decryption fails, decrypt returns the decoded bytes unchanged. The body then
                // changes only if their UTF-8 text differs from the original.
                byte[] decryptedBodyBytes = KeyStoreWrapper.decrypt(alias,
                    Base64.decode(body, Base64.DEFAULT));

                String decryptedBody = new String(decryptedBodyBytes, StandardCharsets.UTF_8);

                if (!originalBody.equals(decryptedBody)) {
                    body = decryptedBody;
                    encrypted = false;
                }
            } catch (KeyNotFoundError e) {
                e.printStackTrace();
            }
        }
    }
}
