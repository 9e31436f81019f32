/*
 * Small replacement for the ksoap2 library, which is not served by any package
 * registry. Written for this project from what its callers use: only the
 * members that the app calls are here.
 */
package org.ksoap2;

/**
 * A SOAP envelope of a given version. Only SOAP 1.1 is used by the app.
 */
public class SoapEnvelope {

    /** SOAP version 1.1. */
    public static final int VER11 = 110;

    /** Namespace of the SOAP 1.1 envelope. */
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** Namespace of the SOAP 1.1 encoding. */
    public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";

    /** Namespace of XML Schema instance attributes (type, nil). */
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    /** Namespace of XML Schema types. */
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    /** The SOAP version of this envelope. */
    public final int version;

    public SoapEnvelope(int version) {
        if (version != VER11) {
            throw new IllegalArgumentException("Only SOAP 1.1 (VER11) is supported, not " + version);
        }
        this.version = version;
    }
}
