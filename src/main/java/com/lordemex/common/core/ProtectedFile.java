/*
 * Static facade over PFIface: each method passes its arguments straight to the native call of the
 * same name and returns its result, with no checks or state of its own.
 */
package com.lordemex.common.core;

public class ProtectedFile {

    public static boolean isProtectedFile(String sPath) {
        return PFIface.isProtectedFile(sPath);
    }

    /**
     * All nine arguments go through in the same order. The document key is a String, while the
     * user key is a byte array.
     */
    public static void protect(String sRealPath, String sDocId, String sDocName, String sMimeType, String sAccount, String sDocEncKey, String sKeyService, String sPolicies, byte[] pUserEncKey) {
        PFIface.protect(sRealPath, sDocId, sDocName, sMimeType, sAccount, sDocEncKey, sKeyService, sPolicies, pUserEncKey);
    }

    public static void unprotect(String sPath, String sAccount, byte[] pUserEncKey) {
        PFIface.unprotect(sPath, sAccount, pUserEncKey);
    }

    /**
     * Length and offset are passed through unchanged; native code decides what comes back for a
     * short file.
     */
    public static byte[] read(String sPath, int iLength, long lOffset) {
        return PFIface.read(sPath, iLength, lOffset);
    }

    public static int write(String sPath, byte[] pBuffer, long lOffset) {
        return PFIface.write(sPath, pBuffer, lOffset);
    }

    public static void truncate(String sPath, long lSize) {
        PFIface.truncate(sPath, lSize);
    }

    public static PFIface.Metadata getMetadata(String sPath) {
        return PFIface.getMetadata(sPath);
    }

    public static String calcDocHash(String sPath) {
        return PFIface.calcDocHash(sPath);
    }

    /**
     * Arguments go to PFIface.rewrap in order, so sOldKeyService fills its sIdentity parameter and
     * sNewKeyService fills its sKeyService parameter.
     */
    public static void rewrap(String sPath, String sOldKeyService, String sNewKeyService, String sPolicies) {
        PFIface.rewrap(sPath, sOldKeyService, sNewKeyService, sPolicies);
    }

    public static void stripShell(String sInPath, String sOutPath) {
        PFIface.stripShell(sInPath, sOutPath);
    }

    public static boolean isStriped(String sPath) {
        return PFIface.isStriped(sPath);
    }

    public static String translateRealPathToVirtual(String sRealPath) {
        return PFIface.translateRealPathToVirtual(sRealPath);
    }

    public static String translateVirtualPathToReal(String sVirtualPath) {
        return PFIface.translateVirtualPathToReal(sVirtualPath);
    }

    public static long getRealFileSize(String sRealPath) {
        return PFIface.getRealFileSize(sRealPath);
    }
}
