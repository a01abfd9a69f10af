/*
 * Package-private native interface to a store opened from a path and a password. newNative returns
 * the handle that every other call takes, and deleteNative releases it. Most of the other calls
 * come in get and set pairs over one stored value each. Some values have a second key: document
 * keys and policies are keyed by docId, and key-service and email-connector session info by root
 * URL.
 */
package com.lordemex.common.core;

class SSIface {

    static native long newNative(String path, String password);

    static native void deleteNative(long handle);

    static native long getRegistrationTimestamp(long handle);

    static native void setRegistrationTimestamp(long handle, long registrationTimestamp);

    static native long getLastTimestamp(long handle);

    /**
     * The setter for the last timestamp is named setTimestamp, not setLastTimestamp.
     */
    static native void setTimestamp(long handle, long lastTimestamp);

    static native String getUserToken(long handle);

    static native void setUserToken(long handle, String userToken);

    static native String getDeviceToken(long handle);

    static native void setDeviceToken(long handle, String deviceToken);

    static native String getKeySyncId(long handle);

    static native void setKeySyncId(long handle, String keySyncId);

    static native String getDeviceId(long handle);

    static native void setDeviceId(long handle, String deviceId);

    static native String getDocAccess1FAToken(long handle);

    static native void setDocAccess1FAToken(long handle, String DocAccessToken);

    static native String getDocAccess2FAToken(long handle);

    static native void setDocAccess2FAToken(long handle, String DocAccessToken);

    static native long getSessionExpires(long handle);

    static native void setSessionExpires(long handle, long sessionExpires);

    static native String getDocEncryptionKey(long handle, String docId);

    static native void setDocEncryptionKey(long handle, String docId, String encryptionKey);

    static native String getDocPolicies(long handle, String docId);

    static native void setDocPolicies(long handle, String docId, String policies);

    /**
     * The only call here without a get or set partner; native code decides what it clears.
     */
    static native void clearAllKeys(long handle);

    static native String getVeraSecureSessionInfo(long handle);

    static native void setVeraSecureSessionInfo(long handle, String secureSessionInfo);

    /**
     * Unlike the handle-only session info pair above, key-service session info is stored per root
     * URL, so each key service can keep its own session.
     */
    static native String getKeyServiceSecureSessionInfo(long handle, String rootUrl);

    static native void setKeyServiceSecureSessionInfo(long handle, String rootUrl, String secureSessionInfo);

    static native String getEmailConnectorSecureSessionInfo(long handle, String rootUrl);

    static native void setEmailConnectorSecureSessionInfo(long handle, String rootUrl, String secureSessionInfo);

    static native String getSmtpAuthToken(long handle);

    static native void setSmtpAuthToken(long handle, String smtpAuthToken);

    static native long getSmtpAuthTokenExpiration(long handle);

    static native void setSmtpAuthTokenExpiration(long handle, long smtpAuthTokenExpiration);
}
