/*
 * Small replacement for the ksoap2 library, which is not served by any package
 * registry. Written for this project from what its callers use: only the
 * members that the app calls are here.
 */
package org.ksoap2.serialization;

import java.util.Base64;

/**
 * Lets an envelope write byte[] values, as base64 text (xsd:base64Binary).
 */
public class MarshalBase64 {

    /**
     * Registers this marshal: byte[] properties of the envelope are then written as base64.
     * @param envelope the envelope that will write the request
     */
    public void register(SoapSerializationEnvelope envelope) {
        envelope.base64 = this;
    }

    String write(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
