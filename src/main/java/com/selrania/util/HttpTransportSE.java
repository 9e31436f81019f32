/*
 * Subclasses the ksoap2 HTTP transport and passes the URL, timeout and buffer size straight to its
 * constructor, adding no behavior of its own.
 */
package com.selrania.util;

/**
 * The app's SOAP transport (Core.getHttpTransportSE): the plain transport with a connection
 * timeout and a buffer size for the reply.
 */
public class HttpTransportSE extends org.ksoap2.transport.HttpTransportSE {

    public HttpTransportSE(String url, int timeout, int contentLength) {
        super(url, timeout, contentLength);
    }
}
