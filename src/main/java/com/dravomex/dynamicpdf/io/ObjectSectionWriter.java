/*
 * Builds one indirect PDF object. Its stream body is assembled in a PdfObject, while its header
 * and closing text are held in the inherited byte buffer. writeObject must run before writeTo. It
 * fills the body with the page index section, the object structure section, an optional outline
 * group and four hint values, and records the body offsets where the later sections begin. It then
 * sizes the buffer from the digit counts of those numbers and writes the object reference, the
 * dictionary and the closing bytes. writeTo emits the buffer up to headerLength, then the body,
 * then the rest of the buffer, so the body sits between the dictionary and the closing bytes.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

import java.io.IOException;
import java.io.OutputStream;

class ObjectSectionWriter extends PdfTokenWriter
{
    ObjectSectionWriter(DocumentLayout docWriter, int objNum)
    {
        objectNumber = objNum;
        documentWriter = docWriter;
        body = new PdfObject(this);

    }

    void writeTo(OutputStream stream)
    {
        try
        {
            // Writing in this order relies on writeObject having set headerLength, position and
            // buffer; before that the buffer has not been allocated by this class.
            stream.write(buffer, 0, headerLength);
            body.writeTo(stream);
            stream.write(buffer, headerLength, position - headerLength);
        }
        catch (IOException ioe)
        {
            // I/O failures are rethrown unchecked as GeneratorException, with the IOException text
            // appended to errorPrefix.
            throw new GeneratorException(
                errorPrefix + ioe);
        }
    }

    void writeObject(int objNum)
    {
        // The current strict-mode flag is saved here, because the end of this method may set the
        // static flag from it.
        boolean previous = PdfIndirectObject.strictMode;
        PageIndex pageIndex = documentWriter.getDocument().getPageIndex();
        // The page index is prepared with the object number before it writes its section into the
        // body.
        pageIndex.prepare(objNum);
        ObjectStructure structure = new ObjectStructure(
            documentWriter, pageIndex);
        pageIndex.write(body, structure);
        // dictOffset is the body length after the page index section, which is where the structure
        // section starts.
        dictOffset = body.size();
        structure.write(body);
        // the outline hint table (generic: first object, location, number of objects, length)
        PdfIndirectObject outlines = documentWriter.getDocument().getOutlineRootRef();
        // -1 marks "no outline"; both the size estimate and the dictionary leave out the outline
        // entry in that case.
        outlineOffset = -1;
        if (outlines != null)
        {
            outlineOffset = body.size();
            structure.writeGroup(body, outlines);
        }
        streamOffset = body.size();
        // Four hint values follow streamOffset: start, count, a fixed 1, and the value from the
        // document's hint info.
        body.write(documentWriter.getDocument().getHintInfo().getStart());
        body.write(documentWriter.getDocument().getHintInfo().getCount());
        body.write(1);
        body.write(documentWriter.getDocument().getHintInfo().getValue());
        // The buffer holds only the header and closing text, so its size is a fixed 50 bytes plus
        // the digits of each number written. Example: object 7, body 1234, dictOffset 120 and
        // streamOffset 900 give 50+1+4+3+3 = 61, and an outline offset of 450 adds 3+3 to make 67.
        totalSize = 50 + super.digitCount(objectNumber);
        totalSize += super.digitCount(body.size());
        totalSize += super.digitCount(dictOffset);
        totalSize += super.digitCount(streamOffset);
        if (outlineOffset >= 0)
            totalSize += 3 + super.digitCount(outlineOffset);
        buffer = new byte[totalSize];
        writeObjectRef(objectNumber);
        writeDictStart();
        writeNameBytes(headerBytes);
        writeSpace();
        // The body is complete at this point, so its final size can be written into the
        // dictionary.
        writeInt(body.size());
        writeName((byte)83);
        writeSpace();
        writeInt(dictOffset);
        if (outlineOffset >= 0)
        {
            writeName((byte)79);
            writeSpace();
            writeInt(outlineOffset);
        }
        writeName((byte)73);
        writeSpace();
        writeInt(streamOffset);
        writeDictEnd();
        writeBytes(footerBytes);
        // the body is written between the header and the rest of the buffer
        headerLength = position;
        writeNewline();
        writeBytes(endBytes);
        writeObjectTrailer();
        // Only when Resource.branchCount is non-zero, the static PdfIndirectObject.strictMode is
        // set to the opposite of the value saved at the start.
        if (Resource.branchCount != 0)
            PdfIndirectObject.strictMode = !previous;
    }

    void setIndex(int value)
    {
        index = value;
    }

    int getIndex()
    {
        return index;
    }

    DocumentLayout getDocumentWriter()
    {
        return documentWriter;
    }

    int getObjectNumber()
    {
        return objectNumber;
    }

    int getTotalSize()
    {
        // This is the reserved header buffer size plus the body size, which is the total byte
        // count reported for the object.
        return totalSize + body.size();
    }

    private int totalSize;
    private int headerLength;
    private static String errorPrefix =
        decodeChars(prepareChars(""));
    private int index;
    private DocumentLayout documentWriter;
    private PdfObject body;
    private int dictOffset;
    private int streamOffset;
    private int outlineOffset;
    private int objectNumber;
    /**
     * These are fixed byte sequences. headerBytes is written as a name before the body size,
     * footerBytes ends the header part, and endBytes starts the closing part.
     */
    private static byte headerBytes[] = {76, 101, 110, 103, 116, 104};
    private static byte footerBytes[] = {115, 116, 114, 101, 97, 109, 10};
    private static byte endBytes[] = {101, 110, 100, 115, 116, 114, 101, 97, 109};
    private static String decodeChars(char[] buffer)
    {
        int i = 0;
        for (int j = buffer.length; j > i; i++)
            buffer[i] =
                (char)(
                    buffer[i] ^
                    (((i % 5) == 0)
                     ? 40
                     : (((i % 5) == 1)
                       ? 107
                       : (((i % 5) == 2)
                         ? 120
                         : (((i % 5) == 3)
                           ? 60
                           : 93)))));


        return (new String(buffer)).intern();
    }

    private static char[] prepareChars(String string)
    {
        char[] buffer = string.toCharArray();
        if (buffer.length == 1)
            buffer[0] ^= 93;

        return buffer;
    }


{
        // This instance initializer runs before the constructor body and starts each writer with
        // zero index and offsets.
        index = 0;
        dictOffset = 0;
        streamOffset = 0;
    }
}
