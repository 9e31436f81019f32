/*
 * Small replacement for the ksoap2 library, which is not served by any package
 * registry. Written for this project from what its callers use: only the
 * members that the app calls are here.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * A SOAP 1.1 envelope that writes a SoapObject as the request body and reads
 * the reply body back into SoapObject / SoapPrimitive values.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    /** .NET style: the method element declares its namespace as the default one, so its children are in it too. */
    public boolean dotNet;

    /** When true no xsi:type attributes are written. */
    public boolean implicitTypes;

    private boolean addAdornments = true;

    private SoapObject bodyOut;

    private SoapObject bodyIn;

    MarshalBase64 base64;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /**
     * @param addAdornments when true the method element gets the SOAP encoding id and root attributes
     */
    public void setAddAdornments(boolean addAdornments) {
        this.addAdornments = addAdornments;
    }

    /**
     * @param soapObject the method element to send in the request body
     */
    public void setOutputSoapObject(SoapObject soapObject) {
        this.bodyOut = soapObject;
    }

    /**
     * @return the first child of the reply's method element (XxxResponse): a SoapPrimitive for
     * a text-only element, a SoapObject for an element with children, or null when there is none
     * (or the element is nil)
     */
    public Object getResponse() {
        if (bodyIn == null || bodyIn.getPropertyCount() == 0) {
            return null;
        }
        return bodyIn.getProperty(0);
    }

    /**
     * Writes the request envelope. Used by the transport.
     * @param xmlVersionTag text written before the envelope, or null
     * @return the request XML
     * @throws IOException when a value cannot be written (byte[] without MarshalBase64)
     */
    public String writeRequest(String xmlVersionTag) throws IOException {
        if (bodyOut == null) {
            throw new IOException("No output SoapObject set");
        }
        StringBuilder sb = new StringBuilder();
        if (xmlVersionTag != null) {
            sb.append(xmlVersionTag);
        }
        sb.append("<soap:Envelope xmlns:xsi=\"").append(XSI)
                .append("\" xmlns:xsd=\"").append(XSD);
        if (addAdornments) {
            sb.append("\" xmlns:soapenc=\"").append(ENC);
        }
        sb.append("\" xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
        String tag = dotNet ? bodyOut.name : "n0:" + bodyOut.name;
        sb.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"");
        escape(sb, bodyOut.namespace);
        sb.append('"');
        if (addAdornments) {
            sb.append(" id=\"o0\" soapenc:root=\"1\"");
        }
        sb.append('>');
        writeChildren(sb, bodyOut);
        sb.append("</").append(tag).append("></soap:Body></soap:Envelope>");
        return sb.toString();
    }

    private void writeChildren(StringBuilder sb, SoapObject so) throws IOException {
        for (int i = 0; i < so.propertyValues.size(); i++) {
            String name = so.propertyNames.get(i);
            Object value = so.propertyValues.get(i);
            sb.append('<').append(name);
            if (value == null) {
                sb.append(" xsi:nil=\"true\" />");
                continue;
            }
            if (!implicitTypes) {
                String type = xsdType(value);
                if (type != null) {
                    sb.append(" xsi:type=\"xsd:").append(type).append('"');
                }
            }
            sb.append('>');
            if (value instanceof SoapObject) {
                writeChildren(sb, (SoapObject) value);
            } else if (value instanceof byte[]) {
                if (base64 == null) {
                    throw new IOException("Cannot write byte[] property " + name + ": no MarshalBase64 registered");
                }
                sb.append(base64.write((byte[]) value));
            } else {
                escape(sb, value.toString());
            }
            sb.append("</").append(name).append('>');
        }
    }

    private static String xsdType(Object value) {
        if (value instanceof String) return "string";
        if (value instanceof Integer) return "int";
        if (value instanceof Long) return "long";
        if (value instanceof Boolean) return "boolean";
        if (value instanceof Double) return "double";
        if (value instanceof Float) return "float";
        if (value instanceof byte[]) return "base64Binary";
        return null;
    }

    private static void escape(StringBuilder sb, String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\r': sb.append("&#13;"); break;
                default: sb.append(c);
            }
        }
    }

    /**
     * Reads a reply envelope; its body element becomes the source of {@link #getResponse()}.
     * Used by the transport.
     * @param in the reply
     * @throws IOException on a soap:Fault (its faultcode and faultstring are in the message) or bad XML
     */
    public void parseResponse(InputStream in) throws IOException {
        bodyIn = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(in, null);
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                if (ENV.equals(parser.getNamespace()) && "Body".equals(parser.getName())) {
                    if (parser.nextTag() == XmlPullParser.START_TAG) {
                        if (ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
                            Object fault = readElement(parser);
                            throw new IOException("SOAP fault: " + fault);
                        }
                        Object body = readElement(parser);
                        if (body instanceof SoapObject) {
                            bodyIn = (SoapObject) body;
                        } else {
                            // a method element with no children: a reply without a value
                            bodyIn = new SoapObject(parser.getNamespace(), parser.getName());
                        }
                    }
                    return;
                }
                skip(parser);
            }
            throw new IOException("No soap:Body in the reply");
        } catch (XmlPullParserException e) {
            throw new IOException("Bad SOAP reply: " + e.getMessage(), e);
        }
    }

    /**
     * Reads the element the parser is on, up to its end tag.
     * @return a SoapObject when it has child elements, null when it is nil, else a SoapPrimitive with its text
     */
    private static Object readElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        String namespace = parser.getNamespace();
        String name = parser.getName();
        boolean nil = "true".equals(parser.getAttributeValue(XSI, "nil"));
        SoapObject so = null;
        StringBuilder text = new StringBuilder();
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                if (so == null) {
                    so = new SoapObject(namespace, name);
                }
                String childName = parser.getName();
                so.addProperty(childName, readElement(parser));
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new IOException("Reply ends inside " + name);
            }
        }
        if (so != null) {
            return so;
        }
        return nil ? null : new SoapPrimitive(namespace, name, text.toString());
    }

    private static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new IOException("Reply ends early");
            }
        }
    }
}
