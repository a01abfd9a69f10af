/*
 * Owns one native certificate-store handle and exposes its checks as instance methods. Each public
 * method forwards to a private static helper with the stored handle. The helper calls CSIface and,
 * except for createSignature, logs the result at debug level. The handle is created in the
 * constructor from a SecureStorage handle and freed by close, which finalize also calls. Calls
 * made after close pass a handle of 0 to native code.
 */
package com.lordemex.common.core;

import com.lordemex.common.virt.Utils;

public class CertStore
{
	/**
	 * Zero means no native store is held; close sets it to zero after freeing the store.
	 */
	private long _handle;
	private static final String TAG = "CertStore";
	
	private static long newNative(long storage, String sContainerName)
	{
		long handle = CSIface.newNative(storage, sContainerName);
		Utils.logD(TAG, String.format("newNative(%d) = %d", storage, handle));
		return handle;
	}

	private static void deleteNative(long handle)
	{
		Utils.logD(TAG, String.format("deleteNative(%d)", handle));
		CSIface.deleteNative(handle);
	}
	
	private static boolean validateCertificate(long handle, String certificate, String account)
	{
		boolean ret = CSIface.validateCertificate(handle, certificate, account);
		Utils.logD(TAG, String.format("validateCertificate = %b, handle = %d", ret, handle));
		return ret;
	}
	
	private static boolean addCertificate(long handle, String certificate)
	{
		boolean ret = CSIface.addCertificate(handle, certificate);
		Utils.logD(TAG, String.format("addCertificate = %b, handle = %d", ret, handle));
		return ret;
	}

	private static boolean isTrustedCertificate(long handle, String certificate)
	{
		boolean ret = CSIface.isTrustedCertificate(handle, certificate);
		Utils.logD(TAG, String.format("isTrustedCertificate = %b, handle = %d", ret, handle));
		return ret;
	}

	private static boolean containsTrustedCert(long handle, String account)
	{
		boolean ret = CSIface.containsTrustedCert(handle, account);
		Utils.logD(TAG, String.format("containsTrustedCert = %b, handle = %d", ret, handle));
		return ret;
	}

	private static boolean isValidHostname(long handle, String certificate, String hostname)
	{
		boolean ret = CSIface.isValidHostname(handle, certificate, hostname);
		Utils.logD(TAG, String.format("isValidHostname = %b, handle = %d", ret, handle));
		return ret;
	}

	/**
	 * Logs only the result, not the handle as the other helpers do.
	 */
	private static boolean validateSignature(long handle, String account, byte[] message, byte[] signature, byte[] certificate)
	{
		boolean ret = CSIface.validateSignature(handle, account, message, signature, certificate);
		Utils.logD(TAG, String.format("valdiateSignature = %b", ret));
		return ret;
	}

	private static byte[] createSignature(long handle, String account, byte[] message)
	{
		return CSIface.createSignature(handle, account, message);
	}

	protected void finalize()
	{
		this.close();
	}
	
	/**
	 * Synchronized and guarded by the zero check, so a second close, or finalize after an explicit
	 * close, does not delete the same handle twice.
	 */
	public synchronized void close()
	{
		if(_handle != 0)
		{
			deleteNative(_handle);
			_handle = 0;
		}
	}
	
	
	/**
	 * The store is created over the storage's native handle, so the SecureStorage handle must be
	 * valid at this point.
	 */
	public CertStore(SecureStorage ss, String  sContainerName)
	{
		 _handle = newNative(ss.getHandle(), sContainerName);
	}
	
	public boolean addCertificate(String certificate)
	{
		return addCertificate(_handle, certificate);
	}
	
	public boolean validateCertificate(String certificate, String account)
	{
		return validateCertificate(_handle, certificate, account);
	}

	public boolean isTrustedCertificate(String certificate)
	{
		return isTrustedCertificate(_handle, certificate);
	}

	public boolean isValidHostname(String certificate, String hostname)
	{
		return isValidHostname(_handle, certificate, hostname);
	}

	public boolean validateSignature(String account, byte[] message, byte[] signature, byte[] certificate)
	{
		return validateSignature(_handle, account, message, signature, certificate);
	}

	/**
	 * The tenant argument is passed to the native call in the account position.
	 */
	public boolean containsTrustedCert(String tenant) {
		return containsTrustedCert(_handle, tenant);
	}

	public byte[] createSignature(String account, byte[] message)
	{
		return createSignature(_handle, account, message);
	}
}
