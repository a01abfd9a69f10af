/*
 * Thin InputStream facade that forwards reading, closing, metadata and key calls to an
 * UnprotectStream it creates around the source.
 */
package com.lordemex.sdk.internal;

import java.io.IOException;
import java.io.InputStream;

public class UnsecureInputStream extends InputStream {
  public UnsecureInputStream(InputStream source) {
    unprotectStream = new UnprotectStream(source);
  }

  @Override
  public void close() {
    unprotectStream.close();
  }

  @Override
  public int read() throws IOException {
    return unprotectStream.read();
  }

  @Override
  public int read(byte[] buff, int off, int len) {
    return unprotectStream.read(buff, off, len);
  }

  public ProtectedFile.Metadata readMetadata() {
    return unprotectStream.readMetadata();
  }


  public void setKey(byte[] demoAes256Key) {
    unprotectStream.setKey(demoAes256Key);
  }

  /**
   * Returns a fixed 4096 without asking the wrapped stream, so it is a constant and not a count of
   * ready bytes.
   */
  @Override
  public int available() {
    return 4096;
  }


  /**
   *  Mark and reset are not supported
   */
  @Override
  public boolean markSupported() {
    return false;
  }

  private UnprotectStream unprotectStream;
}
