/*
 * Holds a signing certificate and an optional time stamp server together as one immutable pair,
 * both fixed at construction.
 */
package com.dravomex.dynamicpdf;

/**
 * A signature to add to the document: the signing certificate and the optional time stamp server.
 */
public class OutputBuffer
{
    private final Certificate certificate;
    private final TimestampServer timestampServer;

    public OutputBuffer(Certificate certificate, TimestampServer timestampServer) {
        this.certificate = certificate;
        this.timestampServer = timestampServer;
    }

    public Certificate getCertificate() {
        return this.certificate;
    }

}
