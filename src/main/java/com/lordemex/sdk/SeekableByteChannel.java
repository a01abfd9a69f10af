/*
 * Declares the cursor-based byte channel contract that MemorySeekableByteChannel implements and
 * that Securer.secureSeekableByteChannel takes and returns.
 */
package com.lordemex.sdk;

import java.io.IOException;

public interface SeekableByteChannel
{
	long position() throws IOException;
	void position(long newPos) throws IOException;
	int read(byte[] b, int off, int len) throws IOException;
	int write(byte[] b, int off, int len) throws IOException;
	long size() throws IOException;
	void truncate(long size) throws IOException;
	void close() throws IOException;
	boolean isOpen();
}
