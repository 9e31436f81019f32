/*
 * Adapts a ByteArrayInputStream to the ByteStream interface and works out the position from how
 * many bytes remain. The length is taken once, when the object is built. seek rewinds with reset
 * and then skips forward, so positions count from the stream's mark, which is the start of the
 * data unless a mark was set.
 */
package com.dravomex.dynamicpdf.merger;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class ByteArrayRandomAccess extends ByteStream {
    private ByteArrayInputStream stream = null;
    private int length = 0;

    public ByteArrayRandomAccess(ByteArrayInputStream byteStream) {
        // Resetting first moves back to the mark, so available() counts all the data from there.
        byteStream.reset();
        stream = byteStream;
        length = stream.available();
    }

    public ByteArrayRandomAccess(byte[] data) {
        stream = new ByteArrayInputStream(data);
        length = stream.available();
    }

    public int available() {
        return stream.available();
    }

    public void close() {
        try {
            stream.close();
            stream = null;
        } catch (IOException e) {
            e.printStackTrace(System.err);
        }
    }

    public int getFilePointer() {
        // For example, a length of 100 with 30 bytes left gives a pointer of 70.
        return length - stream.available();
    }

    public int length() {
        return length;
    }

    public int read() {
        try {
            return stream.read();
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
        return -1;
    }

    public int read(byte[] buffer, int offset, int numBytes) {
        // The stream returns -1 once no bytes are left.
        return stream.read(buffer, offset, numBytes);
    }

    public void seek(int position) {
        stream.reset();
        stream.skip(position);
    }

    public int skip(int numBytes) {
        return (int) stream.skip(numBytes);
    }
}
