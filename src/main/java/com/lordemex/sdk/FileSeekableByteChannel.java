/*
 * Adapts a RandomAccessFile to the SeekableByteChannel interface, so reads, writes, seeking,
 * sizing and truncation go straight to one open file.
 */
package com.lordemex.sdk;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileSeekableByteChannel implements SeekableByteChannel {

    private RandomAccessFile file;

    /**
     * mode is passed to RandomAccessFile, e.g. "r" or "rw".
     */
    public FileSeekableByteChannel(String filename, String mode) throws FileNotFoundException {
        this.file = new RandomAccessFile(filename, mode);
    }

    @Override
    public long position() throws IOException {
        return this.file.getFilePointer();
    }

    @Override
    public void position(long newPosition) throws IOException {
        this.file.seek(newPosition);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // Returns -1 at end of file, as RandomAccessFile.read does.
        return this.file.read(b, off, len);
    }

    @Override
    public int write(byte[] b, int off, int len) throws IOException {
        this.file.write(b, off, len);
        // RandomAccessFile.write writes all len bytes or throws, so len is the count written.
        return len;
    }

    @Override
    public long size() throws IOException {
        return this.file.length();
    }

    @Override
    public void truncate(long newSize) throws IOException {
        // setLength also extends the file when newSize exceeds its length.
        this.file.setLength(newSize);
    }

    /**
     * Clearing the field makes a second close a no-op and makes isOpen return false.
     */
    @Override
    public void close() throws IOException {
        if (this.file != null) {
            this.file.close();
            this.file = null;
        }
    }

    @Override
    public boolean isOpen() {
        return this.file != null;
    }
}
