/*
 * Builds an RFC 3161 time stamp request for a digest, POSTs it to the server's URL, and returns
 * the token cut from the reply. createRequest encodes the request with NamedEntry's DER helpers,
 * and buildTimestamp sends it and reads the whole reply. extractToken, using readHeader, walks the
 * reply's outer SEQUENCE to the element after the status. Any I/O failure or malformed reply ends
 * as a GeneratorException.
 */
package com.dravomex.dynamicpdf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Gets an RFC 3161 time stamp token for a signature from a time stamp server.
 */
public class OperandStack
{
    public OperandStack() {
    }

    /**
     * Requests a time stamp token.
     * @param digest The digest of the signature value.
     * @param hashAlgorithmOid The object identifier of the digest algorithm, in dotted form.
     * @param server The time stamp server.
     * @return The DER encoded time stamp token (a ContentInfo).
     */
    public byte[] buildTimestamp(byte[] digest, String hashAlgorithmOid, TimestampServer server) {
        // The request is built before connecting, so a malformed algorithm identifier fails
        // without any network traffic.
        byte[] request = createRequest(digest, hashAlgorithmOid);
        byte[] response;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server.getUrl()).openConnection();
            // Output must be enabled before getOutputStream is called. The content type marks the
            // body as a DER time stamp query.
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/timestamp-query");
            connection.setRequestProperty("Content-Length", String.valueOf(request.length));
            OutputStream out = connection.getOutputStream();
            out.write(request);
            out.close();
            // getInputStream throws IOException on an HTTP error status, and that exception
            // becomes a GeneratorException below.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            // Reads until the stream reports its end, so the whole reply is held in memory before
            // parsing.
            while ((n = in.read(chunk)) > 0) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            response = buffer.toByteArray();
        } catch (IOException e) {
            throw new GeneratorException(e.toString());
        }
        return extractToken(response);
    }

    /** Builds TimeStampReq { version 1, messageImprint { algorithm, digest }, certReq TRUE }. */
    static byte[] createRequest(byte[] digest, String hashAlgorithmOid) {
        // Built innermost first. The algorithm SEQUENCE wraps the OID followed by the two fixed
        // bytes, and the imprint wraps that with the digest as an OCTET STRING. The outer SEQUENCE
        // then joins version, imprint and certReq in that order.
        byte[] algorithm = NamedEntry.der(0x30, concat(NamedEntry.der(0x06, NamedEntry.encodeOid(hashAlgorithmOid)), new byte[] {0x05, 0x00}));
        byte[] imprint = NamedEntry.der(0x30, concat(algorithm, NamedEntry.der(0x04, digest)));
        byte[] version = new byte[] {0x02, 0x01, 0x01};
        byte[] certReq = new byte[] {0x01, 0x01, (byte) 0xFF};
        return NamedEntry.der(0x30, concat(concat(version, imprint), certReq));
    }

    /** Returns the timeStampToken of a TimeStampResp { status, timeStampToken }. */
    static byte[] extractToken(byte[] response) {
        int[] outer = readHeader(response, 0);
        // readHeader returns null for fewer than two bytes, so an empty reply is rejected here
        // either way. Only the outer tag is checked.
        if (response.length == 0 || response[0] != 0x30 || outer == null) {
            throw new GeneratorException("Invalid time stamp response.");
        }
        // outer[0] is where the SEQUENCE content starts, which is where the status element begins.
        int position = outer[0];
        int[] status = readHeader(response, position);
        if (status == null) {
            throw new GeneratorException("Invalid time stamp response.");
        }
        // Skips the whole status element. A reply that holds only the status ends here and reports
        // no token.
        position = status[0] + status[1];
        if (position >= response.length) {
            throw new GeneratorException("The time stamp server returned no token.");
        }
        int[] token = readHeader(response, position);
        if (token == null) {
            throw new GeneratorException("Invalid time stamp response.");
        }
        int end = token[0] + token[1];
        // The copy starts at the token's tag, not its content, so the token comes back as a
        // complete DER element. Example: a header 30 82 01 2C at position 9 puts the content at 13
        // and the end at 313, so 304 bytes are copied.
        byte[] result = new byte[end - position];
        System.arraycopy(response, position, result, 0, result.length);
        return result;
    }

    /** Reads the tag and length at the offset; returns {content offset, content length} or null. */
    private static int[] readHeader(byte[] data, int offset) {
        // Needs a tag and a length byte. The tag itself is not checked here.
        if (offset + 2 > data.length) {
            return null;
        }
        int length = data[offset + 1] & 0xFF;
        int position = offset + 2;
        // In long form the low bits give the number of length bytes. More than 4, or length bytes
        // running past the data, returns null.
        if (length >= 0x80) {
            int count = length & 0x7F;
            if (count > 4 || position + count > data.length) {
                return null;
            }
            length = 0;
            for (int i = 0; i < count; i++) {
                length = (length << 8) | (data[position++] & 0xFF);
            }
        }
        // A declared length that runs past the data returns null.
        if (position + length > data.length) {
            return null;
        }
        return new int[] {position, length};
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] result = new byte[a.length + b.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }
}
