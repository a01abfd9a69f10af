/*
 * Turns a plain source stream into a pull-driven stream of protected bytes. Each read drains an
 * in-memory buffer that is the target of a ProtectStream. When the buffer is empty, read pulls up
 * to 4096 more source bytes and writes them into the ProtectStream, and closes that stream once
 * the source ends. setShellData must be called before the first read.
 */
package com.lordemex.sdk.internal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SecureInputStream extends InputStream {
  private boolean isSetShellDataCalled = false;

  public SecureInputStream(InputStream sourceStream) {
    this.sourceStream = sourceStream;
    protectStreamTargetStream = new ByteArrayInputOutputBuffer();
    protectStream = new ProtectStream(protectStreamTargetStream);
  }

  public void setShellData(String attachmentPath, String attachmentName, String attachmentId, String mailDocId,
                           String mailId, String tenantId, byte[] demoAes256Key) {
    protectStream.setShellData(attachmentPath, attachmentName, attachmentId, mailDocId, mailId, tenantId, demoAes256Key);
    isSetShellDataCalled = true;
  }

  @Override
  public void close() throws IOException {
    protectStream.close();
    sourceStream.close();
  }

  @Override
  public int read() throws IOException {
    byte[] buffer = new byte[] { 0 };
    int rc = read(buffer);

    if (rc < 0) {
      return rc;
    }

    return buffer[0] & 0xFF;
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    if (!isSetShellDataCalled) {
      throw new IOException("setShellData() was not called");
    }
    if (len < 0) {
      throw new IOException("len < 0");
    }
    if (len == 0) {
      return 0;
    }
    if (off + len > b.length) {
      throw new IOException("off + len > b.length");
    }

    int cb = 0;

    // Loops until len bytes are copied. A buffer read of 0 means the buffer is empty, which
    // triggers another pull from the source. At source end the loop returns the partial count, or
    // -1 if nothing was copied. For example, len 100 with 30 bytes buffered and the source at end
    // returns 30.
    while (cb < len) {
      int cbCopy = protectStreamTargetStream.read(b, off + cb, len - cb);

      if (cbCopy > 0) {
        cb += cbCopy;
      } else if (sourceEof) {
        if (cb > 0) {
          return cb;
        } else {
          return -1;
        }
      } else {
        readAndEncrypt();
      }
    }

    return cb;
  }

  private void readAndEncrypt() throws IOException {
    byte[] data = new byte[4096];
    int cb = sourceStream.read(data);

    // Only a negative count marks the end of the source; a read of 0 bytes just loops again.
    sourceEof = cb < 0;

    if (cb > 0) {
      protectStream.write(data, 0, cb);
    }

    if (sourceEof) {
      // This tells the protect stream its input is over; a later close() reaches
      // ProtectStream.close again, which skips the native delete because the handle is already
      // zero.
      protectStream.close();
    }
  }


  @Override
  public int available() throws IOException {
    return 4096;
  }


  /**
   *  Mark and reset are not supported
   */
  @Override
  public boolean markSupported() {
    return false;
  }

  /**
   * A ByteArrayOutputStream that can also be read from the front: writes append at count, and read
   * consumes bytes from readPosition.
   */
  static class ByteArrayInputOutputBuffer extends ByteArrayOutputStream {
    int getCount() {
      return count;
    }

    /**
     * Resets the buffer to empty.
     */
    @Override
    public synchronized void reset() {
      super.reset();
      readPosition = 0;
    }

    public int read(byte[] b, int off, int len) throws IOException {
      if (len < 0) {
        throw new IOException("len < 0");
      }
      if (len == 0) {
        return 0;
      }
      if (off + len > b.length) {
        throw new IOException("off + len > b.length");
      }
      // Returns 0 rather than -1 when drained, which leaves the end-of-stream decision to the
      // caller's sourceEof check.
      if (count - readPosition <= 0) {
        return 0;
      } else {
        int cbCopy = Math.min(len, count - readPosition);
        System.arraycopy(buf, readPosition, b, off, cbCopy);
        readPosition += cbCopy;

        // Resetting once everything is consumed lets later writes reuse the array from index 0.
        // For example, count 10, readPosition 4 and len 8 copy 6 bytes; readPosition then reaches
        // 10 and the buffer resets.
        if (readPosition == count) {
          reset();
        }

        return cbCopy;
      }
    }

    private int readPosition;
  }

  ProtectStream protectStream;
  InputStream sourceStream;
  ByteArrayInputOutputBuffer protectStreamTargetStream;
  private boolean sourceEof;
}
