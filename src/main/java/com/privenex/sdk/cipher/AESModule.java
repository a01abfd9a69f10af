/*
 * Implements the AES cipher behind CipherModule. The constructor wraps the length-checked key.
 * init builds an AES/CBC/PKCS5Padding Cipher for encryption or decryption. update pushes each
 * chunk through it and finishes on the last one. doFinal drops the Cipher, so init has to run
 * again before the module is reused.
 */
package com.privenex.sdk.cipher;

import android.app.Activity;

import java.security.InvalidKeyException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESModule extends CipherModule {

    private SecretKeySpec mKeySpec;

    private Cipher mCipher;


    public AESModule(byte[] key, Activity activity) throws InvalidKeyException {
        super(key, activity);
        mKeySpec = new SecretKeySpec(mKey, "AES");
    }

    @Override
    public void init(CIPHER_MODE mode) {
        super.init(mode);

        try {
            mCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The key bytes are also passed as the IV.
            mCipher.init( mode == CIPHER_MODE.ENC ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, mKeySpec, new IvParameterSpec(mKey) );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] update(byte[] buffer, boolean isLast) {

        try {
            // Cipher.update may return fewer bytes than it was given, or null, while CBC holds
            // back a partial block. doFinal on the last chunk flushes that block with padding, so
            // a 40,000-byte plaintext encrypts to 40,016 bytes. Any failure returns null.
            return isLast ? mCipher.doFinal(buffer) : mCipher.update(buffer);

        } catch ( Exception e ) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void doFinal() {
        mCipher = null;
    }

    @Override
    public void IsExportPdf(boolean bExport) {

    }

}
