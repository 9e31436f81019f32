/*
 * Rewrites an XMP metadata stream taken from a source PDF and writes it as a new stream object.
 * draw resolves the referenced stream, decodes it, strips UTF-8 byte order marks and parses it as
 * XML. If that parse fails, repairXml keeps only whitespace, processing instructions and the span
 * between two marker strings, and parsing is tried once more. updateInfoValues then sets date
 * values to the output document's creation date and a producer value to its producer, and the tree
 * is serialised back to bytes. The dictionary's Filter and Length handling depends on the output
 * document's security and whether metadata is encrypted.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.DateFormats;
import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * All parsing and rewriting happen in draw, at output time, not when the resource is built.
 */
public class XmpMetadataResource extends Resource {
    /**
     * Reference to the source stream; its document supplies the object table and the parser used
     * to resolve it.
     */
    private ReferenceObject objectRef;

    /**
     * Output document whose creation date and producer are written into the XML.
     */
    private Document document;

    /**
     * Filled once by the static initialiser and read by index: [0] and [1] are the markers
     * repairXml searches for, [2] to [6] are names updateInfoValues matches, [8] is the charset
     * for parsing, and [9] and [7] are a transformer output property and its value.
     */
    private static String[] string = new String[10];

    /**
     * XmpMetadataResource constructor
     * 
     * @param object ReferenceObject
     * @param document Document
     */
    public XmpMetadataResource(ReferenceObject object, Document document) {
        this.objectRef = object;
        this.document = document;
    }

    /**
     * Copies the whitespace and processing instructions between two positions
     * of the old buffer to the new buffer
     * 
     * @param currentPos Start position
     * @param iEnd End position
     * @param oldBuffer Old buffer
     * @param newBuffer New buffer
     * @param index Write position in the new buffer
     */
    private void copyXmlSegment(int currentPos, int iEnd, byte[] oldBuffer, byte[] newBuffer, int[] index) {
        int index1;
        int i2 = currentPos;
        while (iEnd > i2) {
            // i1 marks the start of this pass's whitespace run so that run can be copied as a
            // whole.
            int i1 = i2;

            // Consume whitespace
            while (i2 < iEnd && (oldBuffer[i2] > 0x09 && oldBuffer[i2] < 0x10 || oldBuffer[i2] == 0x20)) {
                // Bytes 0x0A to 0x0F and space count as whitespace here; a tab ends the run.
                i2++;
            }

            // Copy the whitespace
            if (i2 > index[0]) {
                // Appends the run at index[0] and advances it; index is a one-element array so the
                // caller sees the new write position.
                System.arraycopy(oldBuffer, i1, newBuffer, index[0], (i2) - i1);
                index1 = index[0];
                index1 += (i2) - i1;
                index[0] = index1;
            }

            // Consume to the ProcessingInstruction
            while (i2 < iEnd && oldBuffer[i2] != 0x3c) {
                // Any bytes skipped here are not copied, so element content and text outside
                // processing instructions are dropped.
                i2++;
            }

            // Copy the processing instruction
            if (i2 < iEnd && oldBuffer[i2] == 0x3c && oldBuffer[i2 + 1] == 0x3f) {
                // piStart keeps the opening '<' so the instruction is copied whole, delimiters
                // included.
                int piStart = i2;
                i2 += 2;

                // The scan stops at a '?' or at a byte followed by '>', so both bytes are checked
                // again below before anything is copied.
                while (oldBuffer[i2] != 0x3f && oldBuffer[i2 + 1] != 0x3e) {
                    i2++;
                }

                if (oldBuffer[i2] == 0x3f) {
                    if (oldBuffer[i2 + 1] == 0x3e) {
                        // The length includes the two-byte terminator, hence the + 2.
                        System.arraycopy(oldBuffer, piStart, newBuffer, index[0], (i2 + 2) - piStart);
                        index1 = index[0];
                        index1 += (i2 + 2) - piStart;
                        index[0] = index1;
                        i2++;
                    }
                }
            }

            // Steps over the current byte, so a '<' that did not open a processing instruction is
            // skipped together with what follows it up to the next '<'.
            i2++;
        }
    }

    /**
     * Updates the creation/mod/metadata date fields and the producer With
     * current data
     * 
     * @param xmlDoc Xml document
     */
    private void updateInfoValues(org.w3c.dom.Document xmlDoc) {
        // One date string is used for all three date names, so they all end up equal to the output
        // document's creation date.
        String date = DateFormats.w3cDate(document.getCreationDate());

        NodeList nList;

        // Each element named string[4] has both its attributes and its direct children checked
        // with the same name tests.
        nList = xmlDoc.getElementsByTagName(string[4]);
        int i = 0;

        do {
            if (!(nList.getLength() > i)) {
                break;
            }

            // A node that matches has the value of its first child replaced.
            NamedNodeMap nNML = nList.item(i).getAttributes();
            int j = 0;

            do {
                if (!(nNML.getLength() > j)) {
                    break;
                }

                if (nNML.item(j).getNodeType() == Node.ELEMENT_NODE && nNML.item(j).getNodeName().equals(string[2])) {
                    nNML.item(j).getFirstChild().setNodeValue(date);
                } else if (nNML.item(j).getNodeName().equals(string[5])) {
                    nNML.item(j).getFirstChild().setNodeValue(date);
                } else if (nNML.item(j).getNodeName().equals(string[3])) {
                    nNML.item(j).getFirstChild().setNodeValue(date);
                }

                if (nNML.item(j).getNodeType() == Node.ELEMENT_NODE && nNML.item(j).getNodeName().equals(string[6])) {
                    // The producer value stays as it is when the output document has no producer
                    // set.
                    if (document.getProducer() != null) {
                        nNML.item(j).getFirstChild().setNodeValue(document.getProducer());
                    }
                }

                j++;
            } while (true);

            // Only direct children are visited, so matching elements nested deeper keep their
            // values.
            if (nList.item(i).hasChildNodes()) {
                NodeList children = nList.item(i).getChildNodes();
                j = 0;

                do {
                    if (!(children.getLength() > j)) {

                        break;
                    }
                    if (children.item(j).getNodeType() == Node.ELEMENT_NODE
                            && children.item(j).getNodeName().equals(string[2])) {
                        children.item(j).getFirstChild().setNodeValue(date);
                    } else if (children.item(j).getNodeName().equals(string[5])) {
                        children.item(j).getFirstChild().setNodeValue(date);
                    } else if (children.item(j).getNodeName().equals(string[3])) {
                        children.item(j).getFirstChild().setNodeValue(date);
                    }

                    if (children.item(j).getNodeType() == Node.ELEMENT_NODE
                            && children.item(j).getNodeName().equals(string[6])) {
                        if (document.getProducer() != null) {
                            children.item(j).getFirstChild().setNodeValue(document.getProducer());
                        }
                    }

                    j++;
                } while (true);
            }
            i++;
        } while (true);
    }

    /**
     * Removes UTF-8 byte order marks from the data
     * 
     * @param byteArray Byte array
     * @return New byte array
     */
    private byte[] stripByteOrderMark(byte[] byteArray) {
        // The result keeps the input length, so each removed mark leaves three zero bytes at the
        // end; for example EF BB BF 3C gives 3C followed by three zeros.
        byte[] bArray = new byte[byteArray.length];

        int j = 0;
        int i = 0;

        do {
            if (!(byteArray.length > i)) {

                break;
            }

            // Each EF BB BF sequence is dropped wherever it appears, not only at the start of the
            // data.
            if (byteArray[i] == (byte) 0xEF && byteArray[i + 1] == (byte) 0xBB && byteArray[i + 2] == (byte) 0xBF) {
                i += 3;
            } else {
                System.arraycopy(byteArray, i++, bArray, j++, 1);
            }
        } while (true);

        return bArray;
    }

    /**
     * Fixes invalid whitespace and PI declarations in XML data
     * 
     * @param stringValue String value
     * @return Byte array
     */
    private byte[] repairXml(byte[] stringValue) {
        // One-element array so copyXmlSegment can advance the shared write position.
        int[] iPos = {
        0 };

        byte[] newBuffer = new byte[stringValue.length];
        // Decoded with the platform default charset only to find the marker positions, which are
        // then used as byte offsets into stringValue.
        String strValue = new String(stringValue);

        int iStart = strValue.indexOf(string[1]);
        int iStop = strValue.indexOf(string[0]);

        // When either marker is missing nothing is copied and an empty array is returned.
        if (iStart >= 0 && iStop >= 0) {
            iStart = strValue.indexOf(string[1]);
            // Before the first marker, only whitespace and processing instructions are kept.
            copyXmlSegment(0, iStart, stringValue, newBuffer, iPos);
            iStop = strValue.indexOf(string[0]);

            // The span copied unchanged runs from the first marker to 12 bytes past the start of
            // the second; markers at 40 and 900 give 12 + 900 - 40 = 872 bytes.
            int iFooterLength = 12 + iStop - iStart;
            int iPosValue = iPos[0];
            System.arraycopy(stringValue, iStart, newBuffer, iPosValue, (iFooterLength));
            iPosValue = (iFooterLength);
            iPosValue += iPos[0];
            iPos[0] = iPosValue;

            // After the span, only whitespace and processing instructions are kept again, up to
            // the end of the input.
            copyXmlSegment((iFooterLength) + iStart, stringValue.length, stringValue, newBuffer, iPos);
            // The result is written back over the start of stringValue, so the caller's array is
            // changed too.
            System.arraycopy(newBuffer, 0, stringValue, 0, iPos[0]);
        }

        // Trims the result to the number of bytes actually written.
        newBuffer = new byte[iPos[0]];
        System.arraycopy(stringValue, 0, newBuffer, 0, iPos[0]);

        return newBuffer;
    }

    /**
     * Decodes an obfuscated string
     */
    private static String decode(char[] unicodeArray) {
        // Each character is XORed with a repeating five-value key and the result is interned; the
        // static initialiser uses this to fill string.
        char[] key = {
        26, 12, 90, 84, 96 };

        int len = unicodeArray.length;

        for (int i = 0; len > i; i++) {
            unicodeArray[i] ^= key[i % key.length];
        }

        return new String(unicodeArray).intern();
    }

    /**
     * Converts a String to a char array
     */
    private static char[] toChars(String stringValue) {
        char[] unicodeArray = null;
        unicodeArray = stringValue.toCharArray();

        // A one-character input is XORed with a fixed character first, before decode applies the
        // key.
        if (unicodeArray.length == 1) {
            unicodeArray[0] ^= '`';
        }

        return unicodeArray;
    }

    static {
        // Runs once at class load, so every instance shares these strings.
        string[0] = decode(toChars(""));

        string[1] = decode(toChars(""));

        string[2] = decode(toChars(""));

        string[3] = decode(toChars(""));

        string[4] = decode(toChars(""));

        string[5] = decode(toChars(""));

        string[6] = decode(toChars(""));

        string[7] = decode(toChars(""));

        string[8] = decode(toChars(""));

        string[9] = decode(toChars(""));
    }

    /**
     * Name byte sequences that draw writes as keys and values of the stream dictionary.
     */
    private static byte[] xmpTypeName = { 77, 101, 116, 97, 100, 97, 116, 97 };

    private static byte[] xmpSubtypeName = { 83, 117, 98, 116, 121, 112, 101 };

    private static byte[] xmpMetadataName = { 88, 77, 76 };

    private static byte[] filterName = { 67, 114, 121, 112, 116 };

    /**
     * Draws the data
     * 
     * @param writer Document writer
     */
    @Override
    public void draw(DocumentWriter writer) {
         // The source object is looked up by object number in the source document's object table
         // and resolved with that document's resolver.
         IndirectObject indirectObject = objectRef.getDocument().getObjectTable().getIndirectObject(objectRef.getObjectNumber());

         ObjectResolver resolverInput = objectRef.getDocument().getParser().getResolver();
         PdfObject streamObject = indirectObject.resolve(resolverInput);
        // The resolver is released straight after resolving; everything later works on the
        // resolved stream.
        if (resolverInput != null) {
            resolverInput.release();
        }

        // The cast requires the resolved object to be an encoded stream; decodeData gives its
        // decoded bytes.
        byte[] streamContent = ((EncodedStream) streamObject).decodeData();
        streamContent = stripByteOrderMark(streamContent);

        org.w3c.dom.Document xmlDoc;
        DocumentBuilderFactory factory;
        DocumentBuilder builder;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            // The factory is non-validating and namespace-aware, and it keeps whitespace text
            // nodes.
            factory = DocumentBuilderFactory.newInstance();
            factory.setValidating(false);
            factory.setNamespaceAware(true);
            factory.setIgnoringElementContentWhitespace(false);
            // Do not resolve external entities of the embedded XML
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (ParserConfigurationException pce) {
                // The parser does not support these features
            }
            builder = factory.newDocumentBuilder();
            builder.setErrorHandler(new XmlErrorHandler());
            try {
                // Parsed with charset string[8]; a SAXException leads to one retry on repaired
                // bytes, and a second failure goes to the outer catch.
                xmlDoc = builder.parse(new InputSource(new StringReader(new String(streamContent, string[8]))));
            } catch (SAXException saxEx) {
                streamContent = repairXml(streamContent);
                xmlDoc = builder.parse(new InputSource(new StringReader(new String(streamContent, string[8]))));
            }
            // normalize merges adjacent text nodes, so the first child of a matched element holds
            // its whole text.
            xmlDoc.getDocumentElement().normalize();

            updateInfoValues(xmlDoc);

            stream.reset();
            Transformer tf = TransformerFactory.newInstance().newTransformer();
            // Output property string[9] is set to string[7] before the tree is serialised into
            // stream.
            tf.setOutputProperty(string[9], string[7]);

            tf.transform(new DOMSource(xmlDoc), new StreamResult(stream));
        } catch (Exception ex) {
            // A failure is only printed; stream then holds whatever was written so far, possibly
            // nothing, and that is written below as the content.
            ex.printStackTrace();
        }

        streamContent = stream.toByteArray();

        writer.writeBeginObject();
        writer.writeDictionaryOpen();

        writer.writeName(Resource.text_Type);
        writer.writeName(xmpTypeName);
        writer.writeName(xmpSubtypeName);
        writer.writeName(xmpMetadataName);

        // With security set and metadata not encrypted, a Filter array holding filterName is
        // added.
        if (writer.getDocument().getSecurity() != null) {
            if (!writer.getDocument().getSecurity().isMetadataEncrypted()) {
                writer.writeName(Resource.text_Filter);

                writer.writeArrayOpen();
                writer.writeName(filterName);
                writer.writeArrayClose();
            }
        }

        // Without security, or with metadata encrypted, the length goes through writeStreamLength
        // and the content through writeStream; otherwise writeNumber and writeRawStream are used.
        if (writer.getDocument().getSecurity() == null || writer.getDocument().getSecurity().isMetadataEncrypted()) {
            writer.writeName(Resource.text_Length);
            writer.writeStreamLength(streamContent.length);

            writer.writeDictionaryClose();
            writer.writeStream(streamContent, streamContent.length);
            writer.writeEndObject();
        } else {
            writer.writeName(Resource.text_Length);
            writer.writeNumber(streamContent.length);

            writer.writeDictionaryClose();
            writer.writeRawStream(streamContent, streamContent.length);
            writer.writeEndObject();
        }
    }
}
