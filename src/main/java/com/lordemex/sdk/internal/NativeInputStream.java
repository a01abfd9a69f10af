/*
 * Adapts a native reader, identified by a long handle, to java.io.InputStream. The bulk read is
 * native, and the single-byte read is routed through it with a one-byte array.
 */
package com.lordemex.sdk.internal;

import java.io.IOException;
import java.io.InputStream;

public class NativeInputStream extends InputStream {

  public NativeInputStream(long handle) {
    nativeHandle = handle;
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
    byte[] buffer = new byte[] { 0 };
    int rc = read(buffer);

    if (rc < 0) {
      return rc;
    }

    // Masking maps a signed byte into 0..255, so byte -1 becomes 255 and data never looks like the
    // -1 end-of-stream value.
    return buffer[0] & 0xFF;
  }

  @Override
  public native int read(byte[] buff, int off, int len);

  private static native void deleteNativeHandle(long handle);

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
