/*
 * Forwards writes, close and setShellData unchanged to a ProtectStream built around the given
 * stream.
 */
package com.lordemex.sdk.internal;

import java.io.IOException;
import java.io.OutputStream;

/**
 * flush is not overridden, so the inherited OutputStream.flush does nothing and
 * ProtectStream.flush is never called from here.
 */
public class SecureOutputStream extends OutputStream {

  public SecureOutputStream(OutputStream stream) {
    protectStream = new ProtectStream(stream);
  }

  @Override
  public void close() {
    protectStream.close();
  }

  @Override
  public void write(int i) throws IOException {
    protectStream.write(i);
  }

  @Override
  public void write(byte[] buffer, int offset, int length) throws IOException {
    protectStream.write(buffer, offset, length);
  }

  public void setShellData(String name, String zipPath, String attachmentId,
                           String ownerMailId, String tenantId, String demoServer, byte[] demoAes256Key) {
    protectStream.setShellData(name, zipPath, attachmentId, ownerMailId, tenantId, demoServer, demoAes256Key);
  }

  ProtectStream protectStream;
}
