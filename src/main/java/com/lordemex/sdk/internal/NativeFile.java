/*
 * Exposes a native file object, addressed by the long handle passed to the constructor, through
 * the SDK's SeekableByteChannel interface. Positioning, reading, writing, sizing and truncation
 * are native calls. Whether the channel is open is decided in Java from the handle, with zero
 * meaning closed.
 */
package com.lordemex.sdk.internal;

import com.lordemex.sdk.SeekableByteChannel;

public class NativeFile implements SeekableByteChannel {
  public NativeFile(long handle) {
    nativeHandle = handle;
  }

  @Override
  public void close() {
    if (nativeHandle != 0) {
      deleteNativeHandle(nativeHandle);
    }

    // Zeroing the handle makes later closes skip the native delete and makes isOpen report false.
    nativeHandle = 0;
  }

  @Override
  public boolean isOpen() {
    return nativeHandle != 0;
  }

  private static native void deleteNativeHandle(long handle);

  @Override
  public native long position();

  @Override
  public native void position(long pos);

  @Override
  public native int read(byte[] buff, int offset, int len);

  @Override
  public native long size();

  @Override
  public native void truncate(long size);

  @Override
  public native int write(byte[] buff, int offset, int len);

  private long nativeHandle;
}
