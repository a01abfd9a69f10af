/*
 * Native entry points for a certificate store addressed by a long handle. newNative opens a store
 * over a storage handle and container name, and deleteNative frees it. The other calls check or
 * add certificates, hostnames and signatures against that store.
 */
package com.lordemex.common.core;

public class CSIface {

    static native long newNative(long storage, String sContainerName);

    static native void deleteNative(long handle);

    static native boolean validateCertificate(long handle, String certificate, String account);

    static native boolean addCertificate(long handle, String certificate);

    static native boolean isTrustedCertificate(long handle, String certificate);

    static native boolean containsTrustedCert(long handle, String account);

    static native boolean isValidHostname(long handle, String certificate, String hostname);

    static native boolean validateSignature(long handle, String account, byte[] message, byte[] signature, byte[] certificate);

    static native byte[] createSignature(long handle, String account, byte[] message);
}
