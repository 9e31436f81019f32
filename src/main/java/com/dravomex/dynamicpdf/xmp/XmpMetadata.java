/*
 * Turns the document's descriptive fields and custom properties into an XMP packet and writes it
 * as a PDF stream object whose dictionary carries type, subtype and the packet's byte length. draw
 * builds the whole packet first, because the Length entry has to precede the stream data, and then
 * writes the object through the DocumentWriter. buildPacket reads the Document from the writer and
 * adds an element only for each non-empty field. Every text value passes through escape, and every
 * custom key passes through xmlName.
 */
package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.CustomPropertyList;
import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * The XMP metadata of the document (the catalog /Metadata stream): the document information
 * (title, author, subject, keywords, creator, producer, dates) and the custom properties as an
 * XMP packet.
 */
public class XmpMetadata extends Resource
{
    private static final byte[] metadataValue = new byte[] {77, 101, 116, 97, 100, 97, 116, 97};
    private static final byte[] xmlValue = new byte[] {88, 77, 76};

    /**
     * Null until setCustomProperties is called; while it is null, no custom elements are written.
     */
    private CustomPropertyList customProperties;

    public XmpMetadata() {
    }

    /** Sets the custom properties written into the packet. */
    public void setCustomProperties(CustomPropertyList customProperties) {
        this.customProperties = customProperties;
    }

    public void draw(DocumentWriter writer) {
        // The length counts UTF-8 bytes, not chars: an 'é' adds two, and the byte-order mark in
        // the header adds three.
        byte[] packet = this.buildPacket(writer.getDocument()).getBytes(StandardCharsets.UTF_8);
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(Resource.text_Type);
        writer.writeName(metadataValue);
        writer.writeName(Resource.text_SubType);
        writer.writeName(xmlValue);
        writer.writeName(Resource.text_Length);
        // The same array length is passed to writeStream, so the declared length always matches
        // the bytes written.
        writer.writeLength(packet.length);
        writer.writeDictionaryClose();
        writer.writeStream(packet, packet.length);
        writer.writeEndObject();
    }

    private String buildPacket(Document document) {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xpacket begin=\"\uFEFF\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>\n");
        sb.append("<x:xmpmeta xmlns:x=\"adobe:ns:meta/\">\n");
        sb.append("<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">\n");
        sb.append("<rdf:Description rdf:about=\"\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"");
        sb.append(" xmlns:xmp=\"http://ns.adobe.com/xap/1.0/\" xmlns:pdf=\"http://ns.adobe.com/pdf/1.3/\"");
        sb.append(" xmlns:pdfx=\"http://ns.adobe.com/pdfx/1.3/\">\n");
        // Null and empty strings both skip the element, so a document with no fields yields only
        // the wrapper elements.
        if (notEmpty(document.getTitle())) {
            sb.append("<dc:title><rdf:Alt><rdf:li xml:lang=\"x-default\">").append(escape(document.getTitle()))
                .append("</rdf:li></rdf:Alt></dc:title>\n");
        }
        if (notEmpty(document.getAuthor())) {
            sb.append("<dc:creator><rdf:Seq><rdf:li>").append(escape(document.getAuthor())).append("</rdf:li></rdf:Seq></dc:creator>\n");
        }
        if (notEmpty(document.getSubject())) {
            sb.append("<dc:description><rdf:Alt><rdf:li xml:lang=\"x-default\">").append(escape(document.getSubject()))
                .append("</rdf:li></rdf:Alt></dc:description>\n");
        }
        if (notEmpty(document.getKeywords())) {
            sb.append("<pdf:Keywords>").append(escape(document.getKeywords())).append("</pdf:Keywords>\n");
        }
        if (notEmpty(document.getProducer())) {
            sb.append("<pdf:Producer>").append(escape(document.getProducer())).append("</pdf:Producer>\n");
        }
        if (notEmpty(document.getCreator())) {
            sb.append("<xmp:CreatorTool>").append(escape(document.getCreator())).append("</xmp:CreatorTool>\n");
        }
        Date created = document.getCreationDate();
        if (created != null) {
            // The pattern XXX prints the offset of the JVM default time zone, such as +02:00, or Z
            // in UTC. A new formatter is built for each packet.
            String date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").format(created);
            sb.append("<xmp:CreateDate>").append(date).append("</xmp:CreateDate>\n");
            // The creation date is reused for the modify and metadata dates; no other date is
            // read.
            sb.append("<xmp:ModifyDate>").append(date).append("</xmp:ModifyDate>\n");
            sb.append("<xmp:MetadataDate>").append(date).append("</xmp:MetadataDate>\n");
        }
        if (this.customProperties != null) {
            Iterator entries = this.customProperties.getEntries().entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry entry = (Map.Entry) entries.next();
                // Keys and values go through String.valueOf, so a null value is written as the
                // text null.
                String name = xmlName(String.valueOf(entry.getKey()));
                sb.append("<pdfx:").append(name).append('>').append(escape(String.valueOf(entry.getValue())))
                    .append("</pdfx:").append(name).append(">\n");
            }
        }
        // The closing tags mirror the opening ones in reverse order: Description, RDF, xmpmeta,
        // then the packet trailer.
        sb.append("</rdf:Description>\n</rdf:RDF>\n</x:xmpmeta>\n");
        sb.append("<?xpacket end=\"w\"?>");
        return sb.toString();
    }

    private static boolean notEmpty(String s) {
        return s != null && s.length() > 0;
    }

    /**
     * Replaces the four characters <, >, & and " with entities, so a<b&c becomes a&lt;b&amp;c;
     * every other char is copied as it is.
     */
    private static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '&':
                    sb.append("&amp;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Makes a custom property name a valid XML element name. */
    private static String xmlName(String name) {
        StringBuilder sb = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // Letters and underscore may start the name, while digits, hyphens and dots are
            // allowed only after the first char. Anything else becomes an underscore, so "2nd
            // item" turns into "_nd_item".
            boolean ok = Character.isLetter(c) || c == '_' || (i > 0 && (Character.isDigit(c) || c == '-' || c == '.'));
            sb.append(ok ? c : '_');
        }
        // An empty key would give an empty element name, so it becomes a single underscore.
        // Different keys can map to the same name, such as "a b" and "a_b", which then give two
        // elements named a_b.
        return sb.length() == 0 ? "_" : sb.toString();
    }
}
