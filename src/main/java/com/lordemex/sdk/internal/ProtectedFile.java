/*
 * Groups static native operations that act on a file by its path. They convert a file between
 * protected and unprotected form with a key and read facts about it. The only Java-side logic
 * wraps the native byte-range read.
 */
package com.lordemex.sdk.internal;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class ProtectedFile {
  /**
   * Plain holder with public, mutable fields; getMetadata and UnprotectStream.readMetadata both
   * return this type.
   */
  public static class Metadata {
    public String docId;
    public String docName;
    public String mimeType;
    public String serverUrl;
    public String tenant;

    public Metadata(String docId, String docName, String mimeType, String serverUrl, String tenant) {
      this.docId = docId;
      this.docName = docName;
      this.mimeType = mimeType;
      this.serverUrl = serverUrl;
      this.tenant = tenant;
    }
  }

  public static InputStream getRangeInputStream(String path, byte[] key, long offset, long size, byte[] data) {
    InputStream result = nativeGetRangeInputStream(path, key, offset, size, data);

    // A null from the native range read is replaced by an empty stream, so callers always get a
    // stream, and that stream reports end of data on its first read.
    if (result == null) {
      result = new ByteArrayInputStream(new byte[] { });
    }

    return result;
  }

  public static native String calcDocHash(String path, String algo);
  public static native String demoProtectEmail(String from, String to, String password);
  public static native Metadata getMetadata(String path);

  public static native String getMimeTypeForExtension(String fileName);

  public static native void protect(String path, String dstPath, String docName, String userGroup, String adGroup,
                                    String email, String server, String tenant, byte[] ek);

  public static native void unprotect(String path, String dstPath, byte[] ek);
  public static native boolean isProtectedFile(String path);

  public static native long getUnsecuredFileSize(String path);

  private static native InputStream nativeGetRangeInputStream(String path, byte[] ek, long offset, long size, byte[] data);

}
