/*
 * Adapts a native writer, identified by a long handle, to java.io.OutputStream, with native bulk
 * write and flush.
 */
package com.lordemex.sdk.internal;

import java.io.IOException;
import java.io.OutputStream;

public class NativeOutputStream extends OutputStream {
  public NativeOutputStream(long handle) {
    nativeHandle = handle;
  }

  @Override
  public void close() {
    if (nativeHandle != 0) {
      // The native close runs while the handle is still live, before the handle is deleted.
      nativeClose();
      deleteNativeHandle(nativeHandle);
    }

    nativeHandle = 0;
  }

  @Override
  public native void flush();

  @Override
  public void write(int b) throws IOException {
    // The cast keeps only the low 8 bits of b, so 0x1FF is written as 0xFF.
    write(new byte[] { (byte) b });
  }

  @Override
  public native void write(byte[] buff, int offset, int len);

  private static native void deleteNativeHandle(long handle);

  private native void nativeClose();

  private long nativeHandle;
}
