/*
 * Holds raw ICC profile bytes, either given directly or read from a file. It writes them as one
 * indirect stream object whose dictionary carries the component count, taken from the profile
 * header, and the byte length.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An ICC colour profile, written as an ICC profile stream (the destination profile of an
 * output intent).
 */
public class IccProfile extends Resource
{
    private static final byte[] nKey = new byte[] {78};

    private final byte[] data;

    /**
     * Creates a profile from its bytes.
     * @param data The ICC profile.
     */
    public IccProfile(byte[] data) {
        // The array is kept as given, not copied, so changing it afterwards changes what draw
        // writes.
        this.data = data;
    }

    /**
     * Creates a profile from a file.
     * @param filePath The path of the ICC profile file.
     */
    public IccProfile(String filePath) {
        this.data = readAll(filePath);
    }

    /**
     * Reads the whole file in 8 KB chunks. The stream is closed in finally even when a read fails,
     * and any IOException becomes a GeneratorException carrying its text.
     */
    private static byte[] readAll(String filePath) {
        try {
            InputStream in = new FileInputStream(filePath);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new GeneratorException(e.toString());
        }
    }

    /** Gets the number of colour components, from the colour space field of the profile header. */
    public int getComponentCount() {
        // Header bytes 16 to 19 hold the colour space signature. GRAY gives 1 and CMYK gives 4.
        // Anything else gives 3, including data shorter than 20 bytes.
        if (this.data.length >= 20) {
            String space = new String(this.data, 16, 4, java.nio.charset.StandardCharsets.ISO_8859_1);
            if (space.startsWith("GRAY")) {
                return 1;
            }
            if (space.startsWith("CMYK")) {
                return 4;
            }
        }
        return 3;
    }

    public void draw(DocumentWriter writer) {
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(nKey);
        // Both the component count and the Length come from the data itself, so the dictionary
        // always matches the stream bytes written after it.
        writer.writeNumber(this.getComponentCount());
        writer.writeName(Resource.text_Length);
        writer.writeLength(this.data.length);
        writer.writeDictionaryClose();
        writer.writeStream(this.data, this.data.length);
        writer.writeEndObject();
    }
}
