/*
 * Holds the fixed address of a time stamp server; null is stored as an empty string, so getUrl
 * never returns null.
 */
package com.dravomex.dynamicpdf;

/**
 * A time stamp authority (RFC 3161) that adds a trusted time to a signature.
 */
public class TimestampServer
{
    private final String url;

    /**
     * Creates the server.
     * @param url The HTTP address the time stamp requests are posted to.
     */
    public TimestampServer(String url) {
        this.url = url == null ? "" : url;
    }

    /** Gets the HTTP address of the server. */
    public String getUrl() {
        return this.url;
    }
}
