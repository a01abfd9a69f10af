/*
 * Wraps a native storage object, identified by a long handle, and gets and sets per-document
 * encryption keys and policies, device and user tokens, SMTP token data, session information,
 * timestamps and doc-access tokens through it. The constructor opens the handle from a path and
 * password. Every getter and setter then passes that handle and its arguments to SSIface, either
 * directly or through a private static helper of the same name. close releases the handle once and
 * sets it to 0, and finalize calls close as a fallback. delete only removes the file at the stored
 * path and leaves the handle as it is.
 */
package com.lordemex.common.core;

import com.lordemex.common.virt.Utils;

import java.io.File;

public class SecureStorage {
    /**
     * Used only by delete(); the native side receives the path separately in the constructor.
     */
    private String mPath;
    /**
     * Nonzero while open; close() sets it to 0, and that 0 is what makes any later close a no-op.
     */
    private long nativeHandle;

    /**
     * Each private static helper below forwards its arguments unchanged to the SSIface method of
     * the same name; the public instance methods call them with this object's handle.
     */
    private static long newNative(String path, String password) {
        return SSIface.newNative(path, password);
    }

    private static void deleteNative(long nativeHandle) {
        SSIface.deleteNative(nativeHandle);
    }

    //document specific
    private static String getDocEncryptionKey(long nativeHandle, String docId) {
        return SSIface.getDocEncryptionKey(nativeHandle, docId);
    }

    private static void setDocEncryptionKey(long nativeHandle, String docId, String encryptionKey) {
        SSIface.setDocEncryptionKey(nativeHandle, docId, encryptionKey);
    }

    private static String getDocPolicies(long nativeHandle, String docId) {
        return SSIface.getDocPolicies(nativeHandle, docId);
    }

    private static void setDocPolicies(long nativeHandle, String docId, String policies) {
        SSIface.setDocPolicies(nativeHandle, docId, policies);
    }

    //syncing specific
    private static String getDeviceId(long nativeHandle) {
        return SSIface.getDeviceId(nativeHandle);
    }

    private static void setDeviceId(long nativeHandle, String deviceId) {
        SSIface.setDeviceId(nativeHandle, deviceId);
    }

    private static String getDeviceToken(long nativeHandle) {
        return SSIface.getDeviceToken(nativeHandle);
    }

    private static void setDeviceToken(long nativeHandle, String deviceToken) {
        SSIface.setDeviceToken(nativeHandle, deviceToken);
    }

    private static String getSmtpAuthToken(long nativeHandle) {
        return SSIface.getSmtpAuthToken(nativeHandle);
    }

    private static void setSmtpAuthToken(long nativeHandle, String smtpAuthToken) {
        SSIface.setSmtpAuthToken(nativeHandle, smtpAuthToken);
    }

    private static long getSmtpAuthTokenExpiration(long nativeHandle) {
        return SSIface.getSmtpAuthTokenExpiration(nativeHandle);
    }

    private static void setSmtpAuthTokenExpiration(long nativeHandle, long expirationTimestamp) {
        SSIface.setSmtpAuthTokenExpiration(nativeHandle, expirationTimestamp);
    }

    private static String getUserToken(long nativeHandle) {
        return SSIface.getUserToken(nativeHandle);
    }

    private static void setUserToken(long nativeHandle, String userToken) {
        SSIface.setUserToken(nativeHandle, userToken);
    }

    private static String getKeySyncId(long nativeHandle) {
        return SSIface.getKeySyncId(nativeHandle);
    }

    private static void setKeySyncId(long nativeHandle, String keySyncId) {
        SSIface.setKeySyncId(nativeHandle, keySyncId);
    }

    private static String getVeraSecureSessionInfo(long nativeHandle) {
        return SSIface.getVeraSecureSessionInfo(nativeHandle);
    }

    private static void setVeraSecureSessionInfo(long nativeHandle, String veraSecureSessionInfo) {
        SSIface.setVeraSecureSessionInfo(nativeHandle, veraSecureSessionInfo);
    }

    private static String getKeyServiceSecureSessionInfo(long nativeHandle,
                                                        String accountName) {
        return SSIface.getKeyServiceSecureSessionInfo(nativeHandle, accountName);
    }

    private static void setKeyServiceSecureSessionInfo(
            long nativeHandle, String accountName, String sessionInfo) {
        SSIface.setKeyServiceSecureSessionInfo(nativeHandle, accountName, sessionInfo);
    }


    /**
     * The password goes straight to newNative and is not kept in a field; only the path and the
     * returned handle are stored, and the log line records the path alone.
     */
    public SecureStorage(String path, String password) {
        mPath = path;
        this.nativeHandle = newNative(path, password);
        Utils.logD("storage", "path is " + path);
    }

    /**
     * Removes only the file at mPath via File.delete, which returns false if the file is absent or
     * cannot be removed; nativeHandle is left unchanged, so the handle is still open afterwards.
     */
    public boolean delete() {
        File f = new File(mPath);
        return f.delete();
    }

    /**
     * Package-private access to the raw handle for other classes in this package; it returns 0
     * once close() has run.
     */
    long getHandle () {
        return nativeHandle;
    }

    /**
     * Runs when the object is garbage collected; because close() checks for 0, an earlier explicit
     * close makes this call do nothing.
     */
    @Override
    protected void finalize(){
        close();
    }

    /**
     * synchronized so that an explicit close and finalize, or two threads, cannot both see a
     * nonzero handle and pass it to deleteNative twice. The accessors do not check the handle and
     * keep passing nativeHandle, which is now 0, to SSIface.
     */
    public synchronized void close() {
        if (this.nativeHandle != 0) {
            SecureStorage.deleteNative(this.nativeHandle);
            this.nativeHandle = 0;
        }
    }

    public String getDocEncryptionKey(String docId) {
        return SecureStorage.getDocEncryptionKey(this.nativeHandle, docId);
    }

    public void setDocEncryptionKey(String docId, String encryptionKey) {
        SecureStorage.setDocEncryptionKey(this.nativeHandle, docId, encryptionKey);
    }

    public String getDocPolicies(String docId) {
        return SecureStorage.getDocPolicies(this.nativeHandle, docId);
    }

    public void setDocPolicies(String docId, String policies) {
        SecureStorage.setDocPolicies(this.nativeHandle, docId, policies);
    }

    public String getDeviceId() {
        return SecureStorage.getDeviceId(this.nativeHandle);
    }

    public void setDeviceId(String deviceId) {
        SecureStorage.setDeviceId(this.nativeHandle, deviceId);
    }

    public String getDeviceToken() {
        return SecureStorage.getDeviceToken(this.nativeHandle);
    }

    public void setDeviceToken(String deviceToken) {
        SecureStorage.setDeviceToken(this.nativeHandle, deviceToken);
    }

    public String getSmtpAuthToken() { return SecureStorage.getSmtpAuthToken(this.nativeHandle); }

    public void setSmtpAuthToken(String smtpAuthToken) {
        SecureStorage.setSmtpAuthToken(this.nativeHandle, smtpAuthToken);
    }

    public long getSmtpAuthTokenExpiration() {
        return SecureStorage.getSmtpAuthTokenExpiration(this.nativeHandle);
    }

    public void setSmtpAuthTokenExpiration(long expirationTimestamp) {
        SecureStorage.setSmtpAuthTokenExpiration(this.nativeHandle, expirationTimestamp);
    }

    public String getUserToken() {
        return SecureStorage.getUserToken(this.nativeHandle);
    }

    public void setUserToken(String userToken) {
        SecureStorage.setUserToken(this.nativeHandle, userToken);
    }

    public String getKeySyncId() {
        return SecureStorage.getKeySyncId(this.nativeHandle);
    }

    public void setKeySyncId(String keySyncId) {
        SecureStorage.setKeySyncId(this.nativeHandle, keySyncId);
    }

    /**
     * Calls SSIface directly rather than through a private helper, as do the timestamp,
     * email-connector, registration and doc-access token methods below; the effect is the same
     * forwarding of the handle.
     */
    public void clearAllKeys() {
        SSIface.clearAllKeys(nativeHandle);
    }

    public long getLastTimestamp()
    {
        return SSIface.getLastTimestamp(nativeHandle);
    }

    /**
     * Stores the caller's value as given; updateTimestamp is the variant that supplies the current
     * time itself.
     */
    public void setTimestamp(long timestamp)
    {
        SSIface.setTimestamp(nativeHandle, timestamp);
    }

    //update the timestamp reading in the secure db to the current time
    public void updateTimestamp() {
        // Milliseconds since the Unix epoch from the device's wall clock, so a change to the
        // device clock changes the value stored.
        long timestamp = System.currentTimeMillis();
        setTimestamp(timestamp);
    }

    public String getVeraSecureSessionInfo() {
        return SecureStorage.getVeraSecureSessionInfo(this.nativeHandle);
    }

    public void setVeraSecureSessionInfo(String veraSecureSessionInfo) {
        SecureStorage.setVeraSecureSessionInfo(this.nativeHandle, veraSecureSessionInfo);
    }

    /**
     * Takes an accountName alongside the handle, unlike the single-value session getters, so the
     * value read depends on which account is passed.
     */
    public String getKeyServiceSecureSessionInfo(String accountName) {
        return SecureStorage.getKeyServiceSecureSessionInfo(this.nativeHandle, accountName);
    }

    public void setKeyServiceSecureSessionInfo(String accountName, String sessionInfo) {
        SecureStorage.setKeyServiceSecureSessionInfo(this.nativeHandle, accountName, sessionInfo);
    }

    /**
     * The caller chooses the key, and it is passed to SSIface together with the value;
     * getEmailConnectorSecureSessionInfo reads back with the same kind of key.
     */
    public void setEmailConnectorSecureSessionInfo(String key, String value){
        SSIface.setEmailConnectorSecureSessionInfo(this.nativeHandle, key, value);
    }

    public String getEmailConnectorSecureSessionInfo(String key){
        return SSIface.getEmailConnectorSecureSessionInfo(this.nativeHandle, key);
    }

    public long getRegistrationTimestamp() {
        return SSIface.getRegistrationTimestamp(this.nativeHandle);
    }

    /**
     * Despite the parameter name, the value goes to SSIface.setRegistrationTimestamp and is what
     * getRegistrationTimestamp reads back.
     */
    public void setRegistrationTimestamp(long lastSyncTimestamp) {
        SSIface.setRegistrationTimestamp(this.nativeHandle, lastSyncTimestamp);
    }

    /**
     * The 1FA and 2FA tokens each have their own pair of SSIface calls, so setting one does not
     * pass through the other's methods.
     */
    public void setDocAccess1FAToken(String token) {
        SSIface.setDocAccess1FAToken(this.nativeHandle, token);
    }

    public String getDocAccess1FAToken() {
        return SSIface.getDocAccess1FAToken(this.nativeHandle);
    }

    public void setDocAccess2FAToken(String token) {
        SSIface.setDocAccess2FAToken(this.nativeHandle, token);
    }

    public String getDocAccess2FAToken() {
        return SSIface.getDocAccess2FAToken(this.nativeHandle);
    }
}
