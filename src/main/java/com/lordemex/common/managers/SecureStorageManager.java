package com.lordemex.common.managers;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.lordemex.common.core.SecureStorage;
import com.lordemex.common.identity.Identity;
import com.lordemex.common.identity.IdentityManager;
import com.lordemex.common.identity.IdentityMap;
import com.lordemex.common.utils.DeviceUtils;
import com.lordemex.common.utils.KeyStoreException;
import com.lordemex.common.utils.KeyStoreWrapper;
import com.lordemex.common.virt.Utils;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.apache.commons.io.FileUtils;

public class SecureStorageManager extends IdentityMap<SecureStorage> {
	
	private static final long serialVersionUID = 1L;
	private static final String TAG = SecureStorageManager.class.getSimpleName();
	private static SecureStorageManager mInstance;

	private SecureStorageManager() { }
	
	public static SecureStorage getSecureStorage(Identity identity) {
		return getInstance().getByIdentity(identity);
	}

	/**
	 * Opens the identity's storage at the absolute path of its file, with the key from getKey;
	 * getKey throws an unchecked exception if no key can be obtained.
	 */
	@Override
	protected SecureStorage create(Identity identity) {
		String path = FilesManager.getInstance().getSecureStorageFile(identity).getAbsolutePath();
		return new SecureStorage(path, getKey(identity));
	}
	
	/**
	 * The storage is fetched before its map entry is removed, so it can still be deleted
	 * afterwards; returns the result of SecureStorage.delete.
	 */
	public static boolean delete(Identity identity) {
		SecureStorage storage = getSecureStorage(identity);
		getInstance().remove(identity);
		return storage.delete();
	}
	
	private static SecureStorageManager getInstance() {
		if(mInstance == null) {
			mInstance = new SecureStorageManager();
		}
		return mInstance;
	}

	/**
	 * Below API 18 the properties-file key is used; checked failures from getKeySafe are logged
	 * and rethrown as RuntimeException.
	 */
	private static String getKey(Identity identity) {
		if(Build.VERSION.SDK_INT < 18)
			return getKeyDeprecated(identity);
		try {
			return getKeySafe(identity);
		} catch (IOException e) {
			Utils.logE(e);
			throw new RuntimeException(e);
		} catch (SecureStorageResetException e) {
			Utils.logE(e);
			throw new RuntimeException(e);
		}
	}

    public static String getKeySafe(Identity identity)
            throws IOException, SecureStorageResetException {

        String identityString = identity.toString();
        String mInputString = DeviceUtils.getPhysicalDeviceId();
        File keyFile = FilesManager.getInstance().getKeyFile(identity);

        //get the data stored in the keyfile
        if(keyFile.exists()){
            byte[] bytes = FileUtils.readFileToByteArray(keyFile);

            //migrate old aes keys to the new format
            byte[] newBytes = KeyStoreWrapper.migrateToObfuscatedKey("sqlcipher", "sqlcipher2", identityString, mInputString, bytes);
            // The converted bytes are written and read back. Only if they match is the old
            // "sqlcipher" key deleted and the new format used; otherwise the new "sqlcipher2" key
            // is deleted and the old bytes are kept.
            if(newBytes != null){
                //If Key migration to new format was successful, save changes. Otherwise delete the new key
                FileUtils.writeByteArrayToFile(keyFile, newBytes);
                if(Arrays.equals(newBytes, FileUtils.readFileToByteArray(keyFile))){
                    KeyStoreWrapper.deleteKey("sqlcipher");
                    bytes = newBytes;
                    Log.v(TAG, "Key migration to obfuscated format completed.");
                }else{
                    Log.e(TAG, "Key migration to obfuscated format failed.");
                    KeyStoreWrapper.deleteKey("sqlcipher2");
                }
            }

            KeyStoreWrapper.ObfuscatedKey pojo = KeyStoreWrapper.ObfuscatedKey.fromJson(bytes);
            pojo.decryptBody("sqlcipher2");
            try{
                return KeyStoreWrapper.getKeyFromObfuscatedKey(pojo.toJson(), identityString, mInputString);
            }catch (KeyStoreException e){
                Log.v("KeyStoreException", e.getLocalizedMessage());

                // Key unusable: wipe all identities and their data, then recreate the master identity
                Identity masterId = IdentityManager.getInstance().getMasterIdentity();
                // Any identity reporting isMaster replaces masterId, so the recreated master
                // reuses that identity's name and server URL.
                for(Identity i : IdentityManager.getInstance().getIdentities()){
                    FilesManager.getInstance().getKeyFile(i).delete();
                    IdentityManager.getInstance().deleteIdentity(i, false);
                    FilesManager.getInstance().deleteFolder(i.getBaseFolder());
                    generateKey(identity.toString(), mInputString, keyFile);
                    if(i.isMaster()){
                        masterId = i;
                    }
                }
                SecureStorageManager.getInstance().clear();
                if(masterId != null){
                    IdentityManager.getInstance().createIdentity(masterId.getName(), masterId.getServerUrl());
                }
                // Thrown even after the reset completes, carrying masterId, or null if no master
                // was found.
                throw new SecureStorageResetException(masterId);

            }
        }else if(FilesManager.getInstance().getPropertiesFile(identity).exists()) {
            //migrate the data in the "properties" file to the "keyfile"
            File oldKeyFile = FilesManager.getInstance().getPropertiesFile(identity);
            byte[] bytes = FileUtils.readFileToByteArray(oldKeyFile);
            FileUtils.writeByteArrayToFile(keyFile, KeyStoreWrapper.encrypt("sqlcipher", bytes));
            oldKeyFile.delete();
            return new String(bytes);
        } else {
            return generateKey(identityString, mInputString, keyFile);
        }
    }

    private static String generateKey(String identityString, String mInputString, File keyFile)
            throws IOException {
        //create key
        byte[] key = generateAESKey();

        //save key to keyfile to persist through processes
        KeyStoreWrapper.ObfuscatedKey object = KeyStoreWrapper.ObfuscatedKey.fromJson(KeyStoreWrapper.getObfuscatedKey(Base64.encodeToString(key, Base64.NO_WRAP), identityString, mInputString));
        object.encryptBody("sqlcipher2");
        FileUtils.writeByteArrayToFile(keyFile, object.toJson().getBytes());

        object.decryptBody("sqlcipher2");
        try{
            return KeyStoreWrapper.getKeyFromObfuscatedKey(object.toJson(), identityString, mInputString);
        }catch (KeyStoreException e){
            Log.v("KeyStoreException", e.getLocalizedMessage());
        }
        return null;
    }

	/**
	 * Reuses the raw bytes from the properties file, or generates and writes new ones when the
	 * file is missing or unreadable. A failed write is only logged, so that key is not persisted.
	 */
	private static String getKeyDeprecated(Identity identity) {
		File propertiesFile = FilesManager.getInstance().getPropertiesFile(identity);
		byte[] bytes = null;
		if(propertiesFile.exists()) {
			try {
				bytes = FileUtils.readFileToByteArray(propertiesFile);
			} catch (IOException e) {
				Utils.logE(e);
			}
		}
		if(bytes == null) {
			bytes = generateAESKey();
			try {
				FileUtils.writeByteArrayToFile(propertiesFile, bytes);
			} catch (IOException e) {
				Utils.logE(e);
			}
		}
		return new String(bytes);
	}

	/**
	 * 256 bits gives 32 bytes; the SecureRandom fallback also yields 32 bytes, so both paths
	 * return keys of the same length.
	 */
	@SuppressLint("TrulyRandom")
	private static byte[] generateAESKey() {
		byte[] bytes;
		try {
			KeyGenerator keyGen = KeyGenerator.getInstance("AES");
			keyGen.init(256);
			SecretKey key = keyGen.generateKey();
			bytes = key.getEncoded();
		} catch (NoSuchAlgorithmException e) {
			Utils.logE(e);
			bytes = new byte[32];
			new SecureRandom().nextBytes(bytes);
		}
		return bytes;
	}
}
