/*
 * Wraps one native secure-session handle. A session is either started fresh, which creates a new
 * handle, or restored with fromString from serialized session info, which adopts the handle native
 * code returns. Each public method forwards to a private static helper with that handle. The
 * handle is freed only in finalize, and the auth header key is a plain Java field kept beside the
 * session.
 */
package com.lordemex.common.core;

import android.util.Base64;

import com.lordemex.common.virt.Utils;

public class SecureSessionManager
{
	private long nativeHandle;
	/**
	 * Default header name; setAuthHeaderKey can replace it on each instance.
	 */
	private String authHeaderKey = "X-VDS-AUTH";

	public SecureSessionManager()
	{
		nativeHandle = newNative();
		Utils.logD("SecureSession", "starting");
	}
	
	/**
	 * Adopts an existing handle without creating one. This object then frees it in finalize, so
	 * the same handle should not be given to two instances.
	 */
	public SecureSessionManager(long nativeHandle)
	{
		this.nativeHandle = nativeHandle;
	}

	public void setAuthHeaderKey(String authHeaderKey) { this.authHeaderKey = authHeaderKey; }
	public String getAuthHeaderKey() { return authHeaderKey; }

	private static long newNative()
	{
		return SSMIface.newNative();
	}
	
	private static void deleteNative(long nativeHandle)
	{
		SSMIface.deleteNative(nativeHandle);
	}
	
	private static void generateLocalKeyPair(long selfHandle)
	{
		SSMIface.generateLocalKeyPair(selfHandle);
	}

	private static byte[] getPublicKey(long selfHandle)
	{
		return SSMIface.getPublicKey(selfHandle);
	}

	private static boolean consumeSessionInfo(long selfHandle, String sessionId, String serverPublicKey)
	{
		return SSMIface.consumeSessionInfo(selfHandle, sessionId, serverPublicKey);
	}

	private static boolean verifyPeerChallenge(long selfHandle, String challenge, String iv)
	{
		return SSMIface.verifyPeerChallenge(selfHandle, challenge, iv);
	}

	private static String encryptAndB64(long selfHandle, String plainText)
	{
		return SSMIface.encryptAndB64(selfHandle, plainText);
	}
	
	private static String decrypt(long selfHandle, String chiperText)
	{
		return SSMIface.decrypt(selfHandle, chiperText);
	}
	
	private static String toString(long selfHandle)
	{
		return SSMIface.toString(selfHandle);
	}

	private static String getSessionId(long selfHandle)
	{
		return SSMIface.getSessionId(selfHandle);
	}

	public static SecureSessionManager fromString(String sessionInfo) {
		long nativeHandle = SSMIface.fromString(sessionInfo);
		return new SecureSessionManager(nativeHandle);
	}
	
	/**
	 * The only place the native session is released; there is no explicit close.
	 */
	protected void finalize()
	{
		deleteNative(nativeHandle);
	}

	public byte[] getPublicKey()
	{
		return getPublicKey(this.nativeHandle);
	}

	public String getPublicKeyBase64() {
		// NO_WRAP keeps the text on one line and NO_PADDING drops the trailing '=' signs, so the
		// result has neither line breaks nor padding.
		return Base64.encodeToString(getPublicKey(), Base64.NO_WRAP | Base64.NO_PADDING);
	}
	
	public void generateLocalKeyPair()
	{
		generateLocalKeyPair(this.nativeHandle);
	}

	public boolean consumeSessionInfo(String sessionId, String serverPublicKey)
	{
		return consumeSessionInfo(this.nativeHandle, sessionId, serverPublicKey);
	}

	public boolean verifyPeerChallenge(String challenge, String iv)
	{
		return verifyPeerChallenge(this.nativeHandle, challenge, iv);
	}

	public String getSessionId()
	{
		return getSessionId(this.nativeHandle);
	}

	public String encryptAndB64(String plainText)
	{
		return encryptAndB64(this.nativeHandle, plainText);
	}

	public String decrypt(String chiperText)
	{
		return decrypt(this.nativeHandle, chiperText);
	}

	public String toString()
	{
		return toString(this.nativeHandle);
	}
}
