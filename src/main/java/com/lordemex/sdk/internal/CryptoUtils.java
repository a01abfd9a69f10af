/*
 * Declares static native factories that each take an existing stream plus a byte-array key and
 * return a new stream that wraps it.
 */
package com.lordemex.sdk.internal;

import java.io.InputStream;
import java.io.OutputStream;

public class CryptoUtils {
  public static native InputStream createSimpleDecryptInputStream(InputStream inputStream, byte[] key);
  public static native InputStream createSimpleEncryptInputStream(InputStream inputStream, byte[] key);
  public static native OutputStream createSimpleEncryptOutputStream(OutputStream outputStream, byte[] key);
}
