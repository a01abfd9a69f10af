/*
 * Declares the native operations on protected files, each addressed by a path string;
 * ProtectedFile forwards to them. Paths exist in a real and a virtual form, and the translate and
 * size calls convert between the two forms or measure each one. getMetadata returns the nested
 * Metadata holder.
 */
package com.lordemex.common.core;

import com.lordemex.common.identity.Identity;

import java.net.MalformedURLException;
import java.net.URL;

public class PFIface {

    public static native boolean isProtectedFile(String sPath);

    public static native void protect(String sRealPath, String sDocId, String sDocName, String sMimeType, String sAccount, String sDocEncKey, String sKeyService, String sPolicies, byte[] pUserEncKey);

    public static native void unprotect(String sPath, String sAccount, byte[] pUserEncKey);

    public static native byte[] read(String sPath, int iLength, long lOffset);

    public static native int write(String sPath, byte[] pBuffer, long lOffset);

    public static native void truncate(String sPath, long lSize);

    public static native Metadata getMetadata(String sPath);

    public static native String calcDocHash(String sPath);

    public static native void rewrap(String sPath, String sIdentity, String sKeyService, String sPolicies);

    public static native void stripShell(String sInPath, String sOutPath);

    public static native boolean isStriped(String sPath);

    public static native String translateRealPathToVirtual(String sRealPath);

    public static native String translateVirtualPathToReal(String sVirtualPath);

    public static native long getRealFileSize(String sRealPath);

    public static native long getVirtualFileSize(String sVirtualPath);


    /**
     * Plain holder for a protected file's document id, name, MIME type and account.
     */
    public static class Metadata {
        public String docId;
        public String docName;
        public String mimeType;
        public String account;

        public Metadata(String docId, String docName, String mimeType, String account) {
            this.docId = docId;
            this.docName = docName;
            this.mimeType = mimeType;
            this.account = account;
        }

        /**
         * Builds the account with Identity.createId from the account name and a URL parsed from
         * the app domain. A domain string that is not a valid URL throws MalformedURLException
         * before any field is set.
         */
        public Metadata(String docId, String docName, String mimeType, String sAppDomainNameFromMetadta, String sAccountNameFromMetadta) throws MalformedURLException {
            this(docId, docName, mimeType, Identity.createId(sAccountNameFromMetadta, new URL(sAppDomainNameFromMetadta)));
        }

    }

}
