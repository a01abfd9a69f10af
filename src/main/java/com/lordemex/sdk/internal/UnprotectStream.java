/*
 * Reading counterpart of ProtectStream: it creates a native handle around a source InputStream and
 * reads bytes through it natively. Native calls also set a key and read document metadata. close
 * deletes the handle once and then zeroes it.
 */
package com.lordemex.sdk.internal;

import java.io.IOException;
import java.io.InputStream;

public class UnprotectStream extends InputStream {

  public UnprotectStream(InputStream source) {
    nativeHandle = createNativeHandle(source);
  }

  @Override
  public void close() {
    if (nativeHandle != 0) {
      deleteNativeHandle(nativeHandle);
    }
    nativeHandle = 0;
  }

  @Override
  public int read() throws IOException {
    byte[] buffer = new byte[]{0};
    int rc = read(buffer);

    if (rc < 0) {
      return rc;
    }

    // Masking maps a signed byte to 0..255, so byte value -1 reads as 255 rather than as end of
    // stream.
    return buffer[0] & 0xFF;
  }

  @Override
  public native int read(byte[] buff, int off, int len);

  private static native long createNativeHandle(InputStream source);
  private static native void deleteNativeHandle(long handle);

  public native ProtectedFile.Metadata readMetadata();


  public native void setKey(byte[] demoAes256Key);

  private long nativeHandle;

  @Override
  public int available() {
    return 4096;
  }

  @Override
  public boolean markSupported() {
    return false;
  }
}
