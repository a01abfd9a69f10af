/*
 * Creates a native protecting writer around a target OutputStream and forwards every written byte
 * to it. setShellData hands the native side the descriptive fields and key it is given. close
 * deletes the native handle once and then zeroes it, so repeated closes do nothing.
 */
package com.lordemex.sdk.internal;

import java.io.IOException;
import java.io.OutputStream;

public class ProtectStream extends OutputStream {

  public ProtectStream(OutputStream target) {
    nativeHandle = createNativeHandle(target);
  }

  @Override
  public void close() {
    if (nativeHandle != 0) {
      deleteNativeHandle(nativeHandle);
    }
    nativeHandle = 0;
  }

  @Override
  public native void flush();

  @Override
  public void write(int b) throws IOException {
    write(new byte[]{(byte) b});
  }

  @Override
  public native void write(byte[] buff, int off, int len);


  private static native long createNativeHandle(OutputStream target);
  private static native void deleteNativeHandle(long handle);

  public native void setShellData(String name, String zipPath, String attachmentId,
                                  String ownerMailId, String tenantId, String demoServer, byte[] demoAes256Key);


  private long nativeHandle;
}
