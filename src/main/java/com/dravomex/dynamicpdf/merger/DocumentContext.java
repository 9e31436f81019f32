/*
 * Creates and pools resolvers over one existing document, each built from the file path or the
 * byte array given at construction. getResolver hands out the most recently released resolver, or
 * a new one whose pool is set to this object. releaseResolver keeps up to four idle resolvers and
 * closes the rest. getInput is a separate, lazily created main resolver that has no pool set. The
 * pooling methods synchronize on this object.
 */
package com.dravomex.dynamicpdf.merger;

import java.util.ArrayList;

/**
 * Hands out the {@link ObjectResolver} instances used to read one existing PDF document. Each
 * resolver has its own byte stream, so objects can be read while another read is in progress;
 * released resolvers are kept for reuse.
 */
public class DocumentContext {
    private static final int maxIdle = 4;
    private String path = null;
    private byte[] data = null;
    private ObjectResolver input = null;
    private ArrayList idle = new ArrayList();

    /**
     * Initializes a new instance for a document read from a file.
     *
     * @param path The path of the file.
     */
    DocumentContext(String path) {
        this.path = path;
    }

    /**
     * Initializes a new instance for a document held in a byte array.
     *
     * @param data The bytes of the document.
     */
    DocumentContext(byte[] data) {
        this.data = data;
    }

    private ObjectResolver newResolver() {
        // The path wins when set; each constructor sets only one of path and data.
        if (this.path != null) {
            return new FileSource(this.path);
        }
        return new ByteArraySource(this.data);
    }

    /**
     * Creates a new resolver over the document. The resolver comes back to this object when it
     * is released.
     *
     * @return A resolver.
     */
    public ObjectResolver createResolver() {
        ObjectResolver resolver = newResolver();
        resolver.setPool(this);
        return resolver;
    }

    /**
     * Gets a resolver over the document, reusing a released one when there is one. Call
     * {@link ObjectResolver#release()} when done with it.
     *
     * @return A resolver.
     */
    public synchronized ObjectResolver getResolver() {
        if (this.idle.size() > 0) {
            return (ObjectResolver) this.idle.remove(this.idle.size() - 1);
        }
        return createResolver();
    }

    synchronized void releaseResolver(ObjectResolver resolver) {
        // An instance already idle is not added twice. Past four idle resolvers a released one is
        // closed and its stream dropped, so a fifth release while four wait closes that resolver.
        if (this.idle.size() < maxIdle && !this.idle.contains(resolver)) {
            this.idle.add(resolver);
        } else if (!this.idle.contains(resolver)) {
            resolver.close();
            resolver.forgetStream();
        }
    }

    /**
     * Gets the resolver that stays open while the document is read.
     *
     * @return The main resolver of the document.
     */
    public synchronized ObjectResolver getInput() {
        if (this.input == null) {
            this.input = newResolver();
        }
        return this.input;
    }

    /**
     * Gets the resolver used to parse objects of the document; the same as {@link #getInput()}.
     *
     * @return The main resolver of the document.
     */
    public ObjectResolver getParser() {
        return getInput();
    }

    /**
     * Closes every resolver held by this object.
     */
    public synchronized void close() {
        // Only the idle resolvers and the main one are closed here; resolvers still handed out are
        // not tracked.
        for (int i = 0; i < this.idle.size(); i++) {
            ((ObjectResolver) this.idle.get(i)).close();
            ((ObjectResolver) this.idle.get(i)).forgetStream();
        }
        this.idle.clear();
        if (this.input != null) {
            this.input.close();
            this.input = null;
        }
    }
}
