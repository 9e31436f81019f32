/*
 * Writes the object that carries the leadingKey dictionary. Its values are the cross-reference
 * start, the first page's reference, the objects start, the page count, the trailer end offset,
 * and the cross-reference object's index and total size. The constructor fixes size from digit
 * counts before those values are written. writeTo fills a buffer of that size and pads it with
 * spaces and a final newline. All offsets are read from the DocumentLayout inside writeTo.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

class TrailerWriter extends PdfTokenWriter
{

    TrailerWriter(DocumentLayout docWriter, int objNum)
    {
        documentWriter = docWriter;
        xrefTable = docWriter.getDocument().getPageIndex().getFirstPage().getReference();
        number = objNum;
        pageCount = docWriter.getDocument().getDocument().getPages().size();
        // headerNumber is one more than the digit count of the document's total length. Example: a
        // total length of 98765 gives 6.
        headerNumber = super.digitCount(docWriter.getDocument().getTotalLength()) + 1;
        // headerNumber is reserved five times, once for each of the five integers writeTo reads
        // from the DocumentLayout. The constant 53 is added to the digits of the object number and
        // page count and the length of the first page's reference data.
        size = super.digitCount(objNum) + headerNumber * 5 + xrefTable.getDataLength() + super.digitCount(pageCount) + 53;
    }

    void writeTo(OutputStream stream)
    {
        buffer = new byte[size];
        writeObjectRef(number);
        writeSpace();
        writeDictStart();
        writeNameBytes(leadingKey);
        writeSpace();
        // A single fixed byte is written as the value of leadingKey.
        buffer[position++] = 49;
        writeName((byte)76);
        writeSpace();
        writeInt(documentWriter.getXrefStart());
        writeName((byte)79);
        writeSpace();
        // The first page's reference is copied as raw bytes, and position is then moved past them
        // by hand.
        xrefTable.copyDataTo(buffer, position);
        position += xrefTable.getDataLength();
        writeName((byte)69);
        writeSpace();
        writeInt(documentWriter.getObjectsStart());
        writeName((byte)78);
        writeSpace();
        writeInt(pageCount);
        writeName((byte)84);
        writeSpace();
        writeInt(documentWriter.getTrailer().getEndOffset());
        writeName((byte)72);
        writeSpace();
        writeArrayStart();
        writeSpace();
        writeInt(documentWriter.getXref().getIndex());
        writeSpace();
        writeInt(documentWriter.getXref().getTotalSize());
        writeArrayEnd();
        writeDictEnd();
        writeObjectTrailer();
        // In strict mode one extra space follows the object trailer.
        if (PdfIndirectObject.strictMode)
            writeSpace();
        // pad with spaces up to the reserved size
        for (; position < size - 1; writeSpace());
        writeNewline();
        try
        {
            stream.write(buffer, 0, position);
        }
        catch (IOException ioe)
        {
            throw new GeneratorException(
                errorPrefix + ioe);
        }
    }

    // "Linearized"
    static byte[] leadingKey = {76, 105, 110, 101, 97, 114, 105, 122, 101, 100};

    int getHeaderLength()
    {
        // The header length is taken from DocumentWriter's PDF 1.4 header bytes. getIndex returns
        // the same value.
        return DocumentWriter.text_pdf_1_4_header.length;
    }

    int getTrailerLength()
    {
        return size;
    }

    int getIndex()
    {
        return getHeaderLength();
    }

    int getFixedLength()
    {
        return 15;
    }

    int getSize()
    {
        return size;
    }

    private int number;
    private int size;
    private int pageCount;
    private int headerNumber;
    private PdfIndirectObject xrefTable;
    private DocumentLayout documentWriter;
    private static String errorPrefix =
        decodeChars(prepareChars(""));
    private static String decodeChars(char[] buffer)
    {
        int i = 0;
        for (int j = buffer.length; j > i; i++)
            buffer[i] =
                (char)(
                    buffer[i] ^
                    (((i % 5) == 0)
                     ? 32
                     : (((i % 5) == 1)
                       ? 58
                       : (((i % 5) == 2)
                         ? 79
                         : (((i % 5) == 3)
                           ? 123
                           : 99)))));


        return (new String(buffer)).intern();
    }

    private static char[] prepareChars(String string)
    {
        char[] buffer = string.toCharArray();
        if (buffer.length == 1)
            buffer[0] ^= 99;

        return buffer;
    }

}
