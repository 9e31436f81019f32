/*
 * Small replacement for the ksoap2 library, which is not served by any package
 * registry. Written for this project from what its callers use: only the
 * members that the app calls are here.
 */
package org.ksoap2.transport;

import org.ksoap2.serialization.SoapSerializationEnvelope;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends a SOAP 1.1 request by HTTP POST to a URL and reads the reply into the envelope.
 */
public class HttpTransportSE {

    private static final int DEFAULT_TIMEOUT = 20000;

    private static final int DEFAULT_BUFFER = 8192;

    private final String url;

    private final int timeout;

    private final int contentLength;

    private String xmlVersionTag;

    /** When true the last request and reply are kept in {@link #requestDump} and {@link #responseDump}. */
    public boolean debug;

    /** The last request XML, kept when {@link #debug} is set. */
    public String requestDump;

    /** The last reply text, kept when {@link #debug} is set. */
    public String responseDump;

    /**
     * @param url the service URL
     */
    public HttpTransportSE(String url) {
        this(url, DEFAULT_TIMEOUT, DEFAULT_BUFFER);
    }

    /**
     * @param url the service URL
     * @param timeout connect and read timeout in milliseconds
     * @param contentLength expected size of a reply in bytes (the initial size of the read buffer)
     */
    public HttpTransportSE(String url, int timeout, int contentLength) {
        this.url = url;
        this.timeout = timeout;
        this.contentLength = contentLength;
    }

    /**
     * @param tag text written at the very start of each request, before the envelope
     */
    public void setXmlVersionTag(String tag) {
        this.xmlVersionTag = tag;
    }

    /**
     * Posts the envelope's request and reads the reply into the envelope.
     * @param soapAction the SOAPAction header value
     * @param envelope the request, and afterwards the reply
     * @throws IOException on a network error, an HTTP error without a SOAP reply, or a soap:Fault
     */
    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
        // Unlike ksoap2, whose call also declares XmlPullParserException, this stub's call
        // declares only IOException, so any reply-parsing failure must surface through
        // parseResponse as an IOException or an unchecked exception.
        String request = envelope.writeRequest(xmlVersionTag);
        byte[] body = request.getBytes(StandardCharsets.UTF_8);
        if (debug) {
            requestDump = request;
            responseDump = null;
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }

            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                throw new IOException("HTTP " + status + " " + connection.getResponseMessage());
            }
            byte[] reply = readAll(in);
            if (debug) {
                responseDump = new String(reply, StandardCharsets.UTF_8);
            }
            String type = connection.getContentType();
            if (status != HttpURLConnection.HTTP_OK && (type == null || !type.contains("xml"))) {
                throw new IOException("HTTP " + status + " " + connection.getResponseMessage());
            }
            // a soap:Fault (sent with status 500) throws here
            envelope.parseResponse(new ByteArrayInputStream(reply));
            // Only status 200 counts as success in this stub: every other status throws a plain
            // IOException after the reply is parsed. ksoap2 instead also accepts 202 and reports
            // HTTP failures with its HttpResponseException.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " " + connection.getResponseMessage());
            }
        } finally {
            connection.disconnect();
        }
    }

    private byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.max(contentLength, 1));
            byte[] chunk = new byte[8192];
            int n;
            while ((n = input.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toByteArray();
        }
    }
}
