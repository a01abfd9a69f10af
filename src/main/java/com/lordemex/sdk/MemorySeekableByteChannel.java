/*
 * Keeps a growable in-memory byte array behind the SeekableByteChannel interface, with one cursor
 * shared by read, write and truncate. Writes enlarge the array to exactly the end of the written
 * range, and reads stop at its end. After close, read, write, size and truncate throw IOException,
 * while position, isOpen and getBytes keep working.
 */
package com.lordemex.sdk;

import java.io.IOException;

public class MemorySeekableByteChannel implements SeekableByteChannel
{
	private byte[] buf;
	private int pos;
	private boolean isClosed;

	public MemorySeekableByteChannel()
	{
		pos = 0;
		buf = new byte[0];
		isClosed = false;
	}

	private void checkClosed() throws IOException
	{
		if (isClosed)
			throw new IOException("already closed");
	}

	@Override
	public long position()
	{
		return pos;
	}

	@Override
	public void position(long newPos)
	{
		pos = (int)newPos;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException
	{
		checkClosed();

		if (len == 0)
			return 0;
		else if (len < 0)
			throw new IOException("invalid len");
		else if (b == null)
			throw new IOException("buf is NULL");
		else if ((off + len) > b.length)
			throw new IOException("invlid offset");

		// At or past the end of the data, -1 is returned instead of 0, which tells callers there
		// is nothing left to read.
		if (pos >= buf.length)
			return -1;

		// The copy is capped by the bytes left after the cursor. For example, with 10 stored
		// bytes, pos 7 and len 5, only 3 bytes are copied and returned.
		int toCopyCount = Math.min(len, buf.length - pos);

		System.arraycopy(buf, pos, b, off, toCopyCount);

		pos += toCopyCount;

		return toCopyCount;
	}

	@Override
	public int write(byte[] b, int off, int len) throws IOException
	{
		checkClosed();

		if (len == 0)
			return 0;
		else if (len < 0)
			throw new IOException("invalid len");
		else if (b == null)
			throw new IOException("buf is NULL");
		else if ((off + len) > b.length)
			throw new IOException("invlid offset");

		// The array grows to exactly pos + len. With 4 bytes stored and the cursor moved to 6,
		// writing 2 bytes gives an 8-byte array in which bytes 4 and 5 stay zero.
		if (buf.length < pos + len)
		{
			byte[] newBuf = new byte[pos + len];

			System.arraycopy(buf, 0, newBuf, 0, buf.length);

			buf = newBuf;
		}

		System.arraycopy(b, off, buf, pos, len);

		pos += len;

		return len;
	}

	@Override
	public long size() throws IOException
	{
		checkClosed();

		return buf.length;
	}

	@Override
	public void truncate(long size) throws IOException
	{
		checkClosed();

		// The cursor is moved to the new size before the array is cut or zero-padded to that
		// length, so the next write appends at the new end.
		pos = (int)size;

		byte[] newBuf = new byte[pos];

		System.arraycopy(buf, 0, newBuf, 0, Math.min(buf.length, newBuf.length));

		buf = newBuf;
	}

	@Override
	public void close()
	{
		isClosed = true;
	}

	@Override
	public boolean isOpen()
	{
		return !isClosed;
	}

	/**
	 * This returns the backing array itself, whose length always equals size().
	 */
	public byte[] getBytes()
	{
		return buf;
	}
}
