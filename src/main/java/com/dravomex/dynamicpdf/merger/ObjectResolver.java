/*
 * Supplies a byte stream over one existing PDF, opened on first use, and controls how long it
 * lives. A resolver tied to a DocumentContext is handed back to it on release, while a resolver
 * tied to none closes its stream. Every accessor returns the same cached stream, so all reads
 * through one resolver share one read position.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * Gives access to the bytes of an existing PDF document so that its objects can be read.
 * Subclasses read from a file or from a byte array. A resolver taken from a
 * {@link DocumentContext} goes back to it when it is released.
 */
public abstract class ObjectResolver {
    private ByteStream stream = null;
    private DocumentContext pool = null;

    /**
     * Initializes a new instance.
     */
    public ObjectResolver() {
    }

    /**
     * Closes the underlying byte stream.
     */
    public abstract void close();

    /**
     * Opens a byte stream over the document. Subclasses override this method or
     * {@link #getReader()}.
     *
     * @return A byte stream positioned at the start of the document.
     */
    public ByteStream openStream() {
        // A subclass must override either this method or getReader; if neither is overridden, each
        // calls the other without end.
        return getReader();
    }

    /**
     * Gets the byte stream of this resolver, opening it on first use.
     *
     * @return The byte stream.
     */
    public ByteStream getReader() {
        // Opened once and reused until release or forgetStream clears the field.
        if (this.stream == null) {
            this.stream = openStream();
        }
        return this.stream;
    }

    /**
     * Gets the byte stream used to read the cross-reference data.
     *
     * @return The byte stream.
     */
    public ByteStream getByteStream() {
        return getReader();
    }

    /**
     * Gets the byte stream used to read indirect objects.
     *
     * @return The byte stream.
     */
    public ByteStream getStream() {
        return getReader();
    }

    void setPool(DocumentContext pool) {
        this.pool = pool;
    }

    /**
     * Releases this resolver: it goes back to the {@link DocumentContext} it was taken from, or is
     * closed when it belongs to none.
     */
    public void release() {
        // With a pool the stream stays open and cached for reuse; without one it is closed and the
        // field is cleared, so a later getReader opens a new stream.
        if (this.pool != null) {
            this.pool.releaseResolver(this);
        } else {
            close();
            this.stream = null;
        }
    }

    /**
     * Moves the byte stream back to the start of the document and releases this resolver.
     */
    public void reset() {
        if (this.stream != null) {
            // Seeking first makes the next user of this resolver start reading at byte 0; a stream
            // that was never opened needs no seek.
            this.stream.seek(0);
        }
        release();
    }

    void forgetStream() {
        // Drops the cached stream without closing it, so the next getReader call opens a new one.
        this.stream = null;
    }
}
