/*
 * Adapts a FileInputStream to the ByteStream interface. The position comes from the file channel,
 * and the length is that position plus the bytes still available. seek first skips backward by the
 * current position, then skips forward to the target. Every IOException is printed to System.err,
 * and the method then returns 0 or -1 instead of throwing, so callers only ever see those values.
 */
package com.dravomex.dynamicpdf.merger;

import java.io.FileInputStream;
import java.io.IOException;

public class FileRandomAccess extends ByteStream {
    private FileInputStream fileStream = null;
    private int position = 0;

    public FileRandomAccess(FileInputStream stream) {
        fileStream = stream;
    }

    public int available() {
        try {
            return fileStream.available();
        } catch (IOException e) {
            e.printStackTrace(System.err);
            return 0;
        }
    }

    public void close() {
        try {
            fileStream.close();
        } catch (IOException e) {
            e.printStackTrace(System.err);
        }
    }

    public int getFilePointer() {
        try {
            // The channel's position follows the stream's reads and skips; it is cast to int, so
            // the file is assumed to be smaller than 2 GB.
            return (int) fileStream.getChannel().position();
        } catch (IOException e) {
            e.printStackTrace(System.err);
            return 0;
        }
    }

    public int length() {
        try {
            // For example, a pointer of 40 with 60 bytes available gives a length of 100.
            return getFilePointer() + fileStream.available();
        } catch (IOException e) {
            e.printStackTrace(System.err);
            return 0;
        }
    }

    public int read() {
        try {
            return fileStream.read();
        } catch (IOException e) {
            e.printStackTrace(System.err);
            return -1;
        }
    }

    public int read(byte[] buffer, int offset, int numBytes) {
        try {
            return fileStream.read(buffer, offset, numBytes);
        } catch (IOException e) {
            e.printStackTrace(System.err);
            return 0;
        }
    }

    public void seek(int position) {
        try {
            // Skipping back by the current position brings the stream to offset 0, so the second
            // skip counts from the start of the file.
            fileStream.skip(-fileStream.getChannel().position());
            fileStream.skip(position);
        } catch (IOException e) {
            e.printStackTrace(System.err);
        }
    }

    public int skip(int numBytes) {
        try {
            return (int) fileStream.skip(numBytes);
        } catch (IOException e) {
            e.printStackTrace(System.err);
            return 0;
        }
    }
}
