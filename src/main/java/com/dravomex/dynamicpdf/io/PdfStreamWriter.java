/*
 * Serializes a Document as PDF bytes onto an OutputStream. draw() runs the whole sequence:
 * optional encryption setup, version header, page tree and pages, resources, encryption
 * dictionary, cross-reference table and trailer. Every token writer stores into one shared buffer
 * that is flushed to the output, and bytesWritten plus bufferPos gives the absolute file offset.
 * writeBeginObject records those offsets for the xref table. The shared needsSpace flag decides
 * whether a space must precede the next number, reference, boolean or null. Object numbers advance
 * only in writeEndObject, so begin and end calls must pair.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.EmptyDocumentException;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.PageList;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.Security;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

public class PdfStreamWriter extends DocumentWriter
{
    /**
     * Object number of page 1. Later pages take consecutive numbers after it. draw() sets it and
     * getPageObject reads it.
     */
    private int firstPageObject;
    /**
     * Absolute offset of the xref section. writeXref sets it and writeTrailer prints it after
     * startxref. It stays 0 until writeXref runs.
     */
    private int xrefStart = 0;
    /**
     * Set after tokens that end in a regular character, such as numbers, names, literals, null and
     * booleans. Cleared after delimiters such as brackets and dictionary markers. writeSeparator
     * then adds a space only where two tokens would otherwise run together, for example a name
     * followed by a number.
     */
    boolean needsSpace = false;
    /**
     * Prefix from the message table plus the current time in milliseconds. Its bytes become the
     * trailer ID and are passed to the security settings to build the encrypter.
     */
    private String fileIdString;
    private byte[] fileIdBytes;
    /**
     * Pending output. Bytes in buffer[0..bufferPos) have not yet reached output. ensureCapacity
     * may replace this array with a larger one.
     */
    byte[] buffer;
    int bufferPos;
    /**
     * Bytes already handed to output, including writes that bypass the buffer. Adding bufferPos
     * gives the offset of the next byte in the file.
     */
    int bytesWritten = 0;
    OutputStream output;
    /**
     * Number the next object receives. It starts at 1 and only writeEndObject advances it.
     */
    int objectNumber = 1;
    private DocumentResourceList resourceList;
    Encrypter encrypter;
    /**
     * Start offset of each object in writing order, stored as boxed Integers. writeXref emits one
     * entry per element. While begin and end calls pair, element k belongs to object k+1.
     */
    private ArrayList objectOffsets = new ArrayList();
    Security security;

    /**
     * Reads the security settings once. When they are non-null, draw() builds an encrypter and the
     * trailer gains an Encrypt entry.
     */
    public PdfStreamWriter(OutputStream output, Document document)
    {
        super(document);
        this.fileIdString = messages[5] + System.currentTimeMillis();
        // (the security handlers take 16 bytes of the id: with a blank prefix it is padded)
        this.fileIdBytes = java.util.Arrays.copyOf(this.fileIdString.getBytes(), Math.max(16, this.fileIdString.length()));
        // Initial 1024-byte buffer. It grows only when a single request is larger than the whole
        // array.
        this.buffer = new byte[1024];
        this.output = output;
        this.security = document.getSecurity();
    }

    /**
     * Maps a signed byte to 0..255: -1 becomes 255 and -128 becomes 128.
     */
    private static int toUnsigned(byte b)
    {
        return b < 0 ? b + 256 : b;
    }

    /**
     * Copies the low byte of each char without escaping, so only chars below 256 survive intact.
     * The guard skips the loop for an empty string. The caller is responsible for the '/' and for
     * setting needsSpace.
     */
    private void writeRawString(String s)
    {
        this.ensureCapacity(s.length());
        int i = 0;

        if (DocumentWriter.alternateFlow || i < s.length())
        {
            do
            {
                this.buffer[this.bufferPos++] = (byte) s.charAt(i);
            }
            while (++i < s.length());
        }
    }

    /**
     * Writes bytes as a hex string in angle brackets, two lowercase digits per byte. For example,
     * {0x0A, -1} becomes <0aff>. The reservation of two bytes per input byte plus the brackets
     * covers everything written. Clears needsSpace because '>' delimits.
     */
    private void writeHexString(byte[] data)
    {
        this.ensureCapacity(data.length * 2 + 2);
        this.buffer[this.bufferPos++] = '<';
        int i = 0;

        if (DocumentWriter.alternateFlow || i < data.length)
        {
            do
            {
                this.writeHexByte(data[i]);
            }
            while (++i < data.length);
        }

        this.buffer[this.bufferPos++] = '>';
        this.needsSpace = false;
    }

    /**
     * Splits the unsigned value into high and low nibbles. For example, 171 gives 10 and 11, which
     * are written as "ab".
     */
    private void writeHexByte(byte data)
    {
        int unsigned = toUnsigned(data);
        this.writeHexDigit((byte) (unsigned / 16));
        this.writeHexDigit((byte) (unsigned % 16));
    }

    /**
     * Narrows each char to its low byte. An empty string yields an empty array because the guard
     * skips the loop.
     */
    private byte[] toByteArray(String text)
    {
        byte[] textBytes = new byte[text.length()];
        int i = 0;

        if (DocumentWriter.alternateFlow || i < textBytes.length)
        {
            do
            {
                textBytes[i] = (byte) text.charAt(i);
            }
            while (++i < textBytes.length);
        }

        return textBytes;
    }

    /**
     * Values 0..9 become '0'..'9'. Values 10..15 are offset from 'W' (87), so 10 becomes 97, 'a',
     * and 15 becomes 'f'. Nothing here checks capacity, so callers reserve the space. When
     * alternateFlow is false, the early return keeps the letter branch from also running.
     */
    private void writeHexDigit(byte hex)
    {
        int unsigned = toUnsigned(hex);

        if (unsigned < 10)
        {
            this.buffer[this.bufferPos++] = (byte) (unsigned + '0');
            if (!DocumentWriter.alternateFlow)
            {
                return;
            }
        }
        this.buffer[this.bufferPos++] = (byte) (unsigned + 'W');
    }

    /**
     * Escapes text for a literal. CR becomes backslash-r, and backslash and both parentheses get a
     * backslash prefix. Every other char goes out as its low byte. Reserving twice the length
     * covers a string in which every char is escaped. An unbalanced unescaped parenthesis would
     * end the literal early.
     */
    private void writeEscapedString(String s)
    {
        this.ensureCapacity(s.length() * 2);
        int i = 0;

        if (DocumentWriter.alternateFlow || i < s.length())
        {
            do
            {
                byte b = (byte) s.charAt(i);

                switch (b)
                {
                    case '\r':
                        this.buffer[this.bufferPos++] = '\\';
                        this.buffer[this.bufferPos++] = 'r';
                        // When alternateFlow is false, continue jumps straight to the loop
                        // condition. Each char is then written once and the shared default store
                        // is skipped.
                        if (!DocumentWriter.alternateFlow)
                        {
                            continue;
                        }
                        // fall through
                    case '\\':
                    case '(':
                    case ')':
                        this.buffer[this.bufferPos++] = '\\';
                        this.buffer[this.bufferPos++] = b;
                        if (!DocumentWriter.alternateFlow)
                        {
                            continue;
                        }
                        // fall through
                    default:
                        this.buffer[this.bufferPos++] = b;
                        continue;
                }
            }
            while (++i < s.length());
        }
    }

    /**
     * Gives each page the current objectNumber and has it draw itself, passing a level value, its
     * 1-based position and a label number. The level starts at 2, becomes 3 when there are more
     * than 16 pages, and rises after every 16 pages. With 40 pages, pages 1–16 get 3, pages 17–32
     * get 4 and pages 33–40 get 5.
     */
    private void writePages(int resourceObject)
    {
        boolean useSections = this.getDocument().getSections().count() != 0;
        int pageLabelNumber = 1;
        int nodeLevel = 2;

        if (this.getDocument().getPages().size() > 16)
        {
            nodeLevel++;
        }
        for (int i = 0; i < this.getDocument().getPages().size(); i++)
        {
            // Label numbers normally count up by one per page. Where a section begins, they
            // restart from that section's starting page number. A document with no sections skips
            // the check entirely.
            if (useSections && this.isSectionStart(i))
            {
                pageLabelNumber = this.getCurrentSection().getStartingPageNumber();
            }

            this.getDocument().getPages().getPage(i).setObjectNumber(this.objectNumber);
            this.getDocument().getPages().getPage(i).drawPage(this, nodeLevel,
                    i + 1, pageLabelNumber);
            pageLabelNumber++;

            if ((i + 1) % 16 == 0)
            {
                nodeLevel++;
            }
        }
    }

    /**
     * Writes the offset as exactly ten digits with leading zeros, then the text__00000_n_ bytes.
     * For example, 1234 becomes 0000001234. A fixed width keeps every xref entry the same length,
     * and ten digits hold any non-negative int.
     */
    private void writeXrefOffset(int offset)
    {
        this.ensureCapacity(10);
        int digits = 1000000000;

        if (DocumentWriter.alternateFlow || digits >= 1)
        {
            do
            {
                byte digit = (byte) (offset / digits);
                this.buffer[this.bufferPos++] = (byte) (digit + '0');
                offset -= digit * digits;
                digits /= 10;
            }
            while (digits >= 1);
        }
        this.write(text__00000_n_);
    }

    /**
     * Writes a non-negative int without leading zeros and without a separator, leaving needsSpace
     * untouched. The first divisor is chosen by magnitude. 4321 starts at 1000, and 52 keeps the
     * initial 10. 50000 starts at 100000, and the leading 0 is suppressed by writeZero. Numbers of
     * 1000000 and up start at 1000000000.
     */
    private void writeInt(int number)
    {
        int digits = 10;

        boolean writeZero = false;
        this.ensureCapacity(10);

        if (number < 10 && !DocumentWriter.alternateFlow)
        {
            digits = 1;
        }
        else if (number >= 100 || DocumentWriter.alternateFlow)
        {
            if (number < 1000 && !DocumentWriter.alternateFlow)
            {
                digits = 100;
            }
            else if (number < 10000 && !DocumentWriter.alternateFlow)
            {
                digits = 1000;
            }
            else if (number < 1000000)
            {
                digits = 100000;
                if (DocumentWriter.alternateFlow)
                {
                    digits = 1000000000;
                }
            }
            else
            {
                digits = 1000000000;
            }
        }

        if (DocumentWriter.alternateFlow || digits >= 1)
        {
            do
            {
                byte digit = (byte) (number / digits);

                if ( (writeZero)
                        || (digit > 0))
                {
                    this.buffer[this.bufferPos++] = (byte) (digit + '0');
                    writeZero = true;
                }
                number -= digit * digits;
                digits /= 10;
            }
            while (digits >= 1);
        }
    }

    private void writeSpace()
    {
        this.ensureCapacity(1);
        this.buffer[this.bufferPos++] = ' ';
    }

    private void writeNewline()
    {
        this.ensureCapacity(1);
        // Writes a single line feed, byte 10.
        this.buffer[this.bufferPos++] = 10;
    }

    /**
     * Emits a space only when the previous token set needsSpace. Number, reference, boolean and
     * null writers call this first.
     */
    private void writeSeparator()
    {
        if (this.needsSpace)
        {
            this.writeSpace();
        }
    }

    /**
     * xrefStart includes buffered bytes, so it is the true file offset of the xref keyword. The
     * count written is objectNumber. After n completed objects it is n+1, one more than the number
     * of offset entries that follow the _0f_ bytes.
     */
    private void writeXref()
    {
        this.xrefStart = this.bytesWritten + this.bufferPos;
        this.write(xref);
        this.writeInt(this.objectNumber);
        this.write(_0f_);

        for (int i = 0; i < this.objectOffsets.size(); i++)
        {
            this.writeXrefOffset(((Integer) this.objectOffsets.get(i)).intValue());
        }
    }

    /**
     * Written only when security is set. Its object number is stored through
     * setEncryptObjectNumber, so this must run before writeTrailer, which reads that number back
     * for the Encrypt entry.
     */
    private void writeEncryptDictionary()
    {
        if (this.security != null)
        {
            this.setEncryptObjectNumber(this.writeBeginObject());
            this.security.draw(this, this.encrypter);
            this.writeEndObject();
        }
    }

    /**
     * Builds the trailer dictionary. Size is the current objectNumber, Root comes from
     * getRootObjectNumber, and Info points to object 1. Encrypt is added when security is set. ID
     * is an array holding the same file id twice. startxref is followed by xrefStart and the end
     * marker. The final flush pushes every pending byte to output, which is left open.
     */
    private void writeTrailer()
    {
        this.write(f_trailer);
        this.writeDictionaryOpen();
        this.writeName(Size);
        this.writeNumber(this.getObjectNumber(0));
        this.writeName(Root);
        this.writeReference(this.getRootObjectNumber());
        this.writeName(Info);
        this.writeReference(1);

        if (this.security != null)
        {
            this.writeName(Encrypt);
            this.writeReference(this.getEncryptObjectNumber());
        }
        this.writeName(ID);
        this.writeArrayOpen();
        this.writeHexString(this.fileIdBytes);
        this.writeHexString(this.fileIdBytes);
        this.writeArrayClose();
        this.writeDictionaryClose();
        this.write(startxref);
        this.writeNumber(this.xrefStart);
        this.write(endOfFile);
        this.flushBuffer();
    }

    /**
     * Counts unflushed bytes too, so the result is the current absolute offset in the file.
     */
    @Override
    public int getLength()
    {
        return this.bytesWritten + this.bufferPos;
    }

    /**
     * Guarantees room for the requested count at bufferPos. If the bytes don't fit, it flushes. If
     * the request is larger than the whole array, it installs an array of exactly that size, which
     * stays in use. With 1024 bytes and bufferPos 1000, a request of 50 flushes and then fits; a
     * request of 3000 flushes and allocates 3000. The direct array stores that follow a call rely
     * on this room.
     */
    void ensureCapacity(int disabled)
    {
        if (this.bufferPos + disabled > this.buffer.length)
        {
            this.flushBuffer();

            if (disabled > this.buffer.length)
            {
                this.buffer = new byte[disabled];
            }
        }
    }

    /**
     * bytesWritten grows before the write is attempted. An IOException is rethrown as
     * GeneratorException, with its text appended to messages[2]. bufferPos resets only after a
     * successful write.
     */
    void flushBuffer()
    {
        this.bytesWritten += this.bufferPos;

        try
        {
            this.output.write(this.buffer, 0, this.bufferPos);
        }
        catch (IOException e)
        {
            throw new GeneratorException(messages[2] + e);
        }
        this.bufferPos = 0;
    }

    /**
     * Arrays longer than 256 bytes skip the buffer. The flush first keeps the pending bytes ahead
     * of them, then the array goes straight to output and is added to bytesWritten. Shorter arrays
     * are copied into the buffer.
     */
    @Override
    public void write(byte[] data)
    {
        if (data.length > 256)
        {
            this.flushBuffer();
            this.bytesWritten += data.length;

            try
            {
                this.output.write(data, 0, data.length);
            }
            catch (IOException e)
            {
                throw new GeneratorException(messages[2] + e);
            }
        }
        else
        {
            this.ensureCapacity(data.length);
            System.arraycopy(data, 0, this.buffer, this.bufferPos, data.length);
            this.bufferPos += data.length;
        }
    }

    @Override
    public void write(byte b)
    {
        this.ensureCapacity(1);
        this.buffer[this.bufferPos++] = b;
    }

    /**
     * Same rule as write(byte[]), applied to the first length bytes of data.
     */
    @Override
    public void write(byte[] data, int length)
    {
        if (length > 256)
        {
            this.flushBuffer();
            this.bytesWritten += length;

            try
            {
                this.output.write(data, 0, length);
            }
            catch (IOException e)
            {
                throw new GeneratorException(messages[2] + e);
            }
        }
        else
        {
            this.ensureCapacity(length);
            System.arraycopy(data, 0, this.buffer, this.bufferPos, length);
            this.bufferPos += length;
        }
    }

    /**
     * Same 256-byte rule for a slice starting at offset. Stream bodies written through this method
     * can therefore go straight to output.
     */
    @Override
    public void write(byte[] data, int offset, int length)
    {
        if (length > 256)
        {
            this.flushBuffer();
            this.bytesWritten += length;

            try
            {
                this.output.write(data, offset, length);
            }
            catch (IOException e)
            {
                throw new GeneratorException(messages[2] + e);
            }
        }
        else
        {
            this.ensureCapacity(length);
            System.arraycopy(data, offset, this.buffer, this.bufferPos, length);
            this.bufferPos += length;
        }
    }

    /**
     * Delegates to writeNumber(int), so it gets the separator, the sign and the zero handling.
     */
    @Override
    public void writeInteger(int number)
    {
        this.writeNumber(number);
    }

    /**
     * Wraps escaped text in parentheses. No separator is written because '(' is a delimiter.
     * needsSpace is set afterwards.
     */
    @Override
    public void writeLiteral(String text)
    {
        this.ensureCapacity(text.length() + 2);
        this.buffer[this.bufferPos++] = '(';
        this.writeEscapedString(text);
        this.buffer[this.bufferPos++] = ')';
        this.needsSpace = true;
    }

    /**
     * Copies the bytes between the parentheses with no escaping. They must already be valid
     * literal content.
     */
    @Override
    public void writeLiteral(byte[] data)
    {
        this.ensureCapacity(data.length + 2);
        this.buffer[this.bufferPos++] = '(';
        System.arraycopy(data, 0, this.buffer, this.bufferPos, data.length);
        this.bufferPos += data.length;
        this.buffer[this.bufferPos++] = ')';
        this.needsSpace = true;
    }

    /**
     * Writes a literal that starts with bytes FE FF (-2, -1). Each element then contributes two
     * escaped bytes: the element shifted right by 8, then the element itself. Four bytes are
     * reserved per element because each of the two bytes can escape to two.
     */
    @Override
    public void writeUnicodeText(byte[] data, boolean disabled)
    {
        this.ensureCapacity(data.length * 4 + 4);

        this.buffer[this.bufferPos++] = '(';
        this.buffer[this.bufferPos++] = -2;
        this.buffer[this.bufferPos++] = -1;
        int i = 0;

        if (DocumentWriter.alternateFlow || i < data.length)
        {
            do
            {
                this.writeEscapedByte((byte) (data[i] >> 8));
                this.writeEscapedByte(data[i]);
            }
            while (++i < data.length);
        }

        this.buffer[this.bufferPos++] = ')';
        this.needsSpace = false;
    }

    /**
     * Writes the slice starting at offset 0.
     */
    @Override
    public void writeRawStream(byte[] data, int length)
    {
        this.writeRawStream(data, 0, length);
    }

    /**
     * Appends beginstream and flushes before the body, so the body follows the keyword in order
     * even when write() sends it directly to output. bufferPos is advanced by the fixed values 7
     * and 10, which must stay equal to beginstream.length and endstream.length.
     */
    @Override
    public void writeRawStream(byte[] data, int offset, int length)
    {
        this.ensureCapacity(7);
        System.arraycopy(beginstream, 0, this.buffer, this.bufferPos,
                beginstream.length);
        this.bufferPos += 7;
        this.flushBuffer();
        this.write(data, offset, length);
        this.ensureCapacity(10);
        System.arraycopy(endstream, 0, this.buffer, this.bufferPos,
                endstream.length);
        this.bufferPos += 10;
    }

    /**
     * Encrypts the slice starting at offset 0.
     */
    @Override
    public void writeEncryptedStream(byte[] data, int length)
    {
        this.writeEncryptedStream(data, 0, length);
    }

    /**
     * The flush is required because the encrypter writes straight to output, bypassing the buffer.
     * Call this between writeBeginObject and writeEndObject, since reset receives the current
     * objectNumber.
     */
    @Override
    public void writeEncryptedStream(byte[] data, int offset, int length)
    {
        this.ensureCapacity(7);
        System.arraycopy(beginstream, 0, this.buffer, this.bufferPos,
                beginstream.length);
        this.bufferPos += 7;
        this.flushBuffer();

        this.encrypter.reset(this.objectNumber);

        // bytesWritten is adjusted after this call by formula. 20 bytes count as 20+16+12 = 48. 32
        // bytes count as 32+16+16 = 64, so a length that is a multiple of 16 adds a full block of
        // 16.
        this.encrypter.encrypt(this.output, data, offset, length);

        // length of the encrypted output written by the encrypter
        this.bytesWritten += length + 16 + (16 - length % 16);
        this.ensureCapacity(10);
        System.arraycopy(endstream, 0, this.buffer, this.bufferPos,
                endstream.length);
        this.bufferPos += 10;
    }

    /**
     * Clears needsSpace because ']' delimits the next token.
     */
    @Override
    public void writeArrayClose()
    {
        this.ensureCapacity(1);
        this.buffer[this.bufferPos++] = ']';
        this.needsSpace = false;
    }

    /**
     * Clears needsSpace, so the first element after '[' gets no leading space.
     */
    @Override
    public void writeArrayOpen()
    {

        this.ensureCapacity(1);
        this.buffer[this.bufferPos++] = '[';
        this.needsSpace = false;
    }

    /**
     * Starts an indirect object and returns its number. The number is not advanced here, so a
     * second begin before writeEndObject would reuse the same number.
     */
    @Override
    public int writeBeginObject()
    {
        // The offset is taken before any header byte, so the xref entry points at the first digit
        // of the object number.
        this.objectOffsets.add(new Integer(this.bytesWritten + this.bufferPos));
        // 17 bytes covers up to 10 digits plus the 7 bytes of _0_obj. writeInt writes no space, so
        // the suffix must carry its own separator.
        this.ensureCapacity(17);
        this.writeInt(this.objectNumber);
        System.arraycopy(_0_obj, 0, this.buffer, this.bufferPos, _0_obj.length);
        this.bufferPos += 7;
        this.needsSpace = false;
        return this.objectNumber;
    }

    /**
     * When alternateFlow is false, exactly one of text_true or text_false is copied. The fixed
     * lengths 4 and 5 must match those arrays.
     */
    @Override
    public void writeBoolean(boolean value)
    {
        this.writeSeparator();

        if (value)
        {
            this.ensureCapacity(4);
            System.arraycopy(text_true, 0, this.buffer, this.bufferPos,
                    text_true.length);
            this.bufferPos += 4;
            if (DocumentWriter.alternateFlow)
            {
                this.ensureCapacity(5);
                System.arraycopy(text_false, 0, this.buffer, this.bufferPos,
                        text_false.length);
                this.bufferPos += 5;
            }
        }
        else
        {
            this.ensureCapacity(5);
            System.arraycopy(text_false, 0, this.buffer, this.bufferPos,
                    text_false.length);
            this.bufferPos += 5;
        }

        this.needsSpace = true;
    }

    /**
     * Clears needsSpace because '>>' delimits.
     */
    @Override
    public void writeDictionaryClose()
    {

        this.ensureCapacity(2);
        this.buffer[this.bufferPos++] = '>';
        this.buffer[this.bufferPos++] = '>';
        this.needsSpace = false;
    }

    /**
     * Clears needsSpace, so the first key after '<<' follows immediately.
     */
    @Override
    public void writeDictionaryOpen()
    {
        this.ensureCapacity(2);
        this.buffer[this.bufferPos++] = '<';
        this.buffer[this.bufferPos++] = '<';
        this.needsSpace = false;
    }

    /**
     * Closes the current object and advances objectNumber. The next writeBeginObject then gets the
     * next number, and writeXref's count grows by one.
     */
    @Override
    public void writeEndObject()
    {
        this.ensureCapacity(8);
        System.arraycopy(_endobj_, 0, this.buffer, this.bufferPos,
                _endobj_.length);
        this.bufferPos += 8;
        this.needsSpace = false;
        this.objectNumber++;
    }

    /**
     * Writes a one-character name such as /F. No separator is needed because '/' delimits.
     */
    @Override
    public void writeName(byte name)
    {
        this.ensureCapacity(2);
        this.buffer[this.bufferPos++] = '/';
        this.buffer[this.bufferPos++] = name;
        this.needsSpace = true;
    }

    /**
     * Writes a one-byte name followed by up to eight decimal digits. For example, 'F' and 12 give
     * /F12, and 0 gives /F0 through the fallback digit. 12 bytes are reserved: the slash, the name
     * byte and up to 10 more.
     */
    @Override
    public void writeName(byte name, int number)
    {
        this.ensureCapacity(12);
        this.buffer[this.bufferPos++] = '/';
        this.buffer[this.bufferPos++] = name;

        // 100000000 or more would need a ninth digit, which the starting divisor of 10000000
        // cannot produce, so the call fails.
        if (number >= 100000000)
        {
            throw new GeneratorException(messages[3]);
        }
        int digits = 10000000;

        boolean writeZero = false;

        if (DocumentWriter.alternateFlow || digits >= 1)
        {
            do
            {
                byte digit = (byte) (number / digits);

                if ( (writeZero)
                        || (digit > 0))
                {
                    this.buffer[this.bufferPos++] = (byte) (digit + '0');
                    writeZero = true;
                }
                number -= digit * digits;
                digits /= 10;
            }
            while (digits >= 1);
        }

        if (!writeZero)
        {
            this.buffer[this.bufferPos++] = '0';
        }
        this.needsSpace = true;
    }

    /**
     * The second reservation inside writeRawString may flush after '/'. That does no harm because
     * flushing preserves byte order.
     */
    @Override
    public void writeName(String name)
    {
        this.ensureCapacity(name.length() + 1);
        this.buffer[this.bufferPos++] = '/';
        this.writeRawString(name);
        this.needsSpace = true;
    }

    /**
     * Copies the name bytes after '/' without escaping.
     */
    @Override
    public void writeName(byte[] name)
    {
        this.ensureCapacity(name.length + 1);
        this.buffer[this.bufferPos++] = '/';
        System.arraycopy(name, 0, this.buffer, this.bufferPos, name.length);
        this.bufferPos += name.length;
        this.needsSpace = true;
    }

    /**
     * Adds no '/'. The slice is written as it stands and then counts as a token for needsSpace.
     */
    @Override
    public void writeName(byte[] name, int offset, int length)
    {
        this.ensureCapacity(length);
        this.write(name, offset, length);
        this.needsSpace = true;
    }

    /**
     * Writes '/', the name bytes and then the raw string, for names built from a fixed prefix and
     * a variable suffix.
     */
    @Override
    public void writeName(byte[] name, String rest)
    {
        this.ensureCapacity(name.length + 1);
        this.buffer[this.bufferPos++] = '/';
        System.arraycopy(name, 0, this.buffer, this.bufferPos, name.length);
        this.bufferPos += name.length;
        this.writeRawString(rest);
        this.needsSpace = true;
    }

    /**
     * Writes the four text_null bytes, with a separator first when the previous token needs one.
     */
    @Override
    public void writeNull()
    {
        this.writeSeparator();
        this.ensureCapacity(4);
        System.arraycopy(text_null, 0, this.buffer, this.bufferPos,
                text_null.length);
        this.bufferPos += 4;
        this.needsSpace = true;
    }

    /**
     * Writes a float with at most two decimals and no trailing zeros. Values are truncated toward
     * zero, not rounded, and negatives get a leading '-'.
     */
    @Override
    public void writeNumber(float number)
    {
        this.writeSeparator();
        this.ensureCapacity(10);

        boolean writeZero = false;
        int digits;
        // Scales to hundredths, so 2.5 becomes 250 and 0.257 becomes 25. The last two digits of
        // num are therefore the fraction.
        int num = (int) (number * 100.0F);

        if (num >= 0)
        {
            digits = 100000000;
        }
        else
        {
            num = -num;
            digits = 100000000;

            this.buffer[this.bufferPos++] = '-';
        }

        // Picks the first divisor from the size of num. Both <10 and <100 use 10, so the integer
        // loop below does not run for values under 1.00. Scaled values of 1000000000 or more
        // throw.
        if (num < 10 && !DocumentWriter.alternateFlow)
        {
            digits = 10;
        }
        else if (num < 100 && !DocumentWriter.alternateFlow)
        {
            digits = 10;
        }
        else if (num < 1000 && !DocumentWriter.alternateFlow)
        {
            digits = 100;
        }
        else if (num < 10000 && !DocumentWriter.alternateFlow)
        {
            digits = 1000;
        }
        else if (num < 100000 && !DocumentWriter.alternateFlow)
        {
            digits = 10000;
        }
        else if (num < 1000000 && !DocumentWriter.alternateFlow)
        {
            digits = 100000;
        }
        else if (num < 10000000 && !DocumentWriter.alternateFlow)
        {
            digits = 1000000;
        }
        else if (num < 100000000 && !DocumentWriter.alternateFlow)
        {
            digits = 10000000;
        }
        else if (num >= 1000000000 || DocumentWriter.alternateFlow)
        {
            throw new GeneratorException(messages[6]);
        }

        // Emits integer digits down to divisor 100 with leading zeros suppressed. For 12.5 (num
        // 1250, divisor 1000), this writes '1' and '2' and leaves num at 50 with divisor 10.
        while (digits >= 100)
        {
            int digit = num / digits;

            if (writeZero || digit > 0)
            {
                this.buffer[this.bufferPos++] = (byte) (digit + '0');
                writeZero = true;
            }
            num -= digit * digits;
            digits /= 10;
        }

        // Writes the fraction digits only while something remains, which drops trailing zeros.
        // 12.5 finishes as "12.5", 3.0 as "3" and 0.05 as ".05", with no leading zero.
        if (num > 0)
        {
            this.buffer[this.bufferPos++] = '.';
        }
        while (num > 0)
        {
            byte newDigit = (byte) (num / digits);
            this.buffer[this.bufferPos++] = (byte) (newDigit + '0');
            num -= newDigit * digits;
            digits /= 10;
            writeZero = true;
        }

        // A zero value writes nothing in either loop, so a single '0' is emitted.
        if (!writeZero)
        {
            this.buffer[this.bufferPos++] = '0';
        }
        this.needsSpace = true;
    }

    /**
     * Writes a signed int with leading zeros suppressed. 1000..9999 keeps the initial divisor
     * 1000. 10000..999999 starts at 100000 and relies on suppression. Larger values start at
     * 1000000000. Eleven bytes cover a sign and ten digits.
     */
    @Override
    public void writeNumber(int number)
    {
        int digits = 1000;
        this.writeSeparator();
        this.ensureCapacity(11);

        if (number < 0)
        {
            number = -number;
            this.buffer[this.bufferPos++] = '-';
        }
        boolean writeZero = false;

        if (number < 10 && !DocumentWriter.alternateFlow)
        {
            digits = 1;
        }
        else if (number < 100 && !DocumentWriter.alternateFlow)
        {
            digits = 10;
        }
        else if (number < 1000 && !DocumentWriter.alternateFlow)
        {
            digits = 100;
        }
        else if (number >= 10000 || DocumentWriter.alternateFlow)
        {
            if (number < 1000000)
            {
                digits = 100000;
                if (DocumentWriter.alternateFlow)
                {
                    digits = 1000000000;
                }
            }
            else
            {
                digits = 1000000000;
            }
        }

        if (DocumentWriter.alternateFlow || digits >= 1)
        {
            do
            {
                byte num = (byte) (number / digits);

                if ( (writeZero)
                        || (num > 0))
                {
                    this.buffer[this.bufferPos++] = (byte) (num + '0');
                    writeZero = true;
                }
                number -= num * digits;
                digits /= 10;
            }
            while (digits >= 1);
        }

        // Zero yields no digit in the loop, so '0' is written here.
        if (!writeZero)
        {
            this.buffer[this.bufferPos++] = '0';
        }
        this.needsSpace = true;
    }

    /**
     * Same scheme for a short, widened to int so that -32768 negates to 32768 without overflow.
     * Values of 10000 and up keep the initial divisor 10000.
     */
    @Override
    public void writeNumber(short number)
    {
        int value = number;
        int digits = 10000;
        this.writeSeparator();
        this.ensureCapacity(11);

        if (value < 0)
        {
            value = -value;
            this.buffer[this.bufferPos++] = '-';
        }
        boolean writeZero = false;

        if (value < 10 && !DocumentWriter.alternateFlow)
        {
            digits = 1;
        }
        else if (value < 100 && !DocumentWriter.alternateFlow)
        {
            digits = 10;
        }
        else if (value < 1000 && !DocumentWriter.alternateFlow)
        {
            digits = 100;
        }
        else if (value < 10000 && !DocumentWriter.alternateFlow)
        {
            digits = 1000;
        }

        if (DocumentWriter.alternateFlow || digits >= 1)
        {
            do
            {
                byte num = (byte) (value / digits);

                if ( (writeZero)
                        || (num > 0))
                {
                    this.buffer[this.bufferPos++] = (byte) (num + '0');
                    writeZero = true;
                }
                value -= num * digits;
                digits /= 10;
            }
            while (digits >= 1);
        }

        if (!writeZero)
        {
            this.buffer[this.bufferPos++] = '0';
        }
        this.needsSpace = true;
    }

    /**
     * Writes pre-formatted number bytes as they are, still honouring the separator rule.
     */
    @Override
    public void writeNumber(byte[] data, int offset, int length)
    {
        this.writeSeparator();
        this.write(data, offset, length);
        this.needsSpace = true;
    }

    /**
     * Fast path for the constant 0 with the usual separator handling.
     */
    @Override
    public void writeNumber0()
    {
        this.writeSeparator();
        this.ensureCapacity(1);
        this.buffer[this.bufferPos++] = '0';
        this.needsSpace = true;
    }

    /**
     * Fast path for the constant 1.
     */
    @Override
    public void writeNumber1()
    {
        this.writeSeparator();
        this.ensureCapacity(1);
        this.buffer[this.bufferPos++] = '1';
        this.needsSpace = true;
    }

    /**
     * Writes a value in the 0..1 range with up to four decimals and no leading zero. Inputs of 0
     * or less become "0" and inputs of 1 or more become "1". 0.5 scales to 5000 and becomes ".5",
     * while 0.25 becomes ".25". Trailing zeros vanish because the loop stops once num reaches 0.
     */
    @Override
    public void writeNumberColor(float number)
    {
        boolean writeZero = false;
        this.writeSeparator();
        int digits = 1000;

        int num = (int) (number * 10000.0F);

        this.ensureCapacity(5);

        if (num <= 0)
        {
            this.buffer[this.bufferPos++] = '0';
            if (!DocumentWriter.alternateFlow)
            {
                this.needsSpace = true;
                return;
            }
        }
        if (num >= 10000)
        {
            this.buffer[this.bufferPos++] = '1';
            if (!DocumentWriter.alternateFlow)
            {
                this.needsSpace = true;
                return;
            }
        }

        this.buffer[this.bufferPos++] = '.';

        if (DocumentWriter.alternateFlow || num > 0)
        {
            do
            {
                byte d = (byte) (num / digits);
                this.buffer[this.bufferPos++] = (byte) (d + '0');
                num -= d * digits;
                digits /= 10;
                writeZero = true;
            }
            while (num > 0);
        }

        // If no digit followed the dot, the dot is overwritten with '0'.
        if (!writeZero)
        {
            this.bufferPos -= 1;
            this.buffer[this.bufferPos++] = '0';
        }
        this.needsSpace = true;
    }

    /**
     * Fast path for -1.
     */
    @Override
    public void writeNumberNeg1()
    {
        this.writeSeparator();
        this.ensureCapacity(2);
        this.buffer[this.bufferPos++] = '-';
        this.buffer[this.bufferPos++] = '1';
        this.needsSpace = true;
    }

    /**
     * Writes an object number followed by the 4-byte r_0_R suffix. 100000..999999 keeps the
     * initial divisor 100000. 18 bytes cover a separator, ten digits and the suffix.
     */
    @Override
    public void writeReference(int number)
    {
        int digits = 100000;
        this.writeSeparator();
        this.ensureCapacity(18);

        boolean writeZero = false;

        if (number < 10 && !DocumentWriter.alternateFlow)
        {
            digits = 1;
        }
        else if (number < 100 && !DocumentWriter.alternateFlow)
        {
            digits = 10;
        }
        else if (number < 1000 && !DocumentWriter.alternateFlow)
        {
            digits = 100;
        }
        else if (number < 10000 && !DocumentWriter.alternateFlow)
        {
            digits = 1000;
        }
        else if (number < 100000 && !DocumentWriter.alternateFlow)
        {
            digits = 10000;
        }
        else if (number >= 1000000 || DocumentWriter.alternateFlow)
        {
            digits = 1000000000;
        }

        if (DocumentWriter.alternateFlow || digits >= 1)
        {
            do
            {
                byte num = (byte) (number / digits);
                if ( (writeZero)
                        || (num > 0))
                {
                    this.buffer[this.bufferPos++] = (byte) (num + '0');
                    writeZero = true;
                }
                number -= num * digits;
                digits /= 10;
            }
            while (digits >= 1);
        }
        // Reference 0 produces no digit in the loop, so '0' is written here.
        if (!writeZero)
        {
            this.buffer[this.bufferPos++] = 0x30;
        }

        System.arraycopy(r_0_R, 0, this.buffer, this.bufferPos,
                r_0_R.length);
        this.bufferPos += 4;
        this.needsSpace = true;
    }

    /**
     * Identical to writeReference in this writer.
     */
    @Override
    public void writeReferenceShallow(int number)
    {
        this.writeReference(number);
    }

    /**
     * After the flush, the data writes itself to output and its size is added to bytesWritten.
     */
    @Override
    public void writeStream(BufferedData data)
    {
        this.ensureCapacity(7);
        System.arraycopy(beginstream, 0, this.buffer, this.bufferPos,
                beginstream.length);
        this.bufferPos += 7;
        this.flushBuffer();

        data.write(this.output);

        this.bytesWritten += data.size();
        // endstream goes to the start of the buffer because the flush emptied it. This depends on
        // the buffer holding at least 10 bytes, which the initial 1024 does.
        System.arraycopy(endstream, 0, this.buffer, 0,
                endstream.length);
        this.bufferPos = 10;
    }

    /**
     * Writes the slice starting at offset 0.
     */
    @Override
    public void writeStream(byte[] data, int length)
    {
        this.writeStream(data, 0, length);
    }

    /**
     * Same layout as writeRawStream: keyword and flush, then the body through write(), then
     * endstream.
     */
    @Override
    public void writeStream(byte[] data, int offset, int length)
    {
        this.ensureCapacity(7);
        System.arraycopy(beginstream, 0, this.buffer, this.bufferPos,
                beginstream.length);
        this.bufferPos += 7;
        this.flushBuffer();
        this.write(data, offset, length);
        this.ensureCapacity(10);
        System.arraycopy(endstream, 0, this.buffer, this.bufferPos,
                endstream.length);
        this.bufferPos += 10;
    }

    /**
     * Deflates the first length bytes directly onto output between the stream keywords and returns
     * the compressed byte count.
     */
    @Override
    public int writeStreamWithCompression(byte[] data, int length)
    {
        this.ensureCapacity(7);
        System.arraycopy(beginstream, 0, this.buffer, this.bufferPos,
                beginstream.length);
        this.bufferPos += 7;
        this.flushBuffer();

        Deflater deflater = new Deflater();
        deflater.setInput(data, 0, length);

        // The DeflaterOutputStream is finished but never closed, because closing it would also
        // close output.
        DeflaterOutputStream outputStream = new DeflaterOutputStream(
                this.output, deflater);

        try
        {
            outputStream.finish();
        }
        catch (IOException e)
        {
            throw new GeneratorException(messages[4] + e);
        }
        // getTotalOut is the number of compressed bytes that finish() pushed to output. It keeps
        // bytesWritten, and so the xref offsets, correct.
        int dataLength = deflater.getTotalOut();

        this.bytesWritten += dataLength;
        System.arraycopy(endstream, 0, this.buffer, 0,
                endstream.length);
        this.bufferPos = 10;
        return dataLength;
    }

    /**
     * Writes each byte escaped inside parentheses. Two bytes are reserved per input byte because
     * every escape is a backslash pair.
     */
    @Override
    public void writeText(byte[] data)
    {
        this.ensureCapacity(data.length * 2 + 2);
        this.buffer[this.bufferPos++] = '(';
        int i = 0;

        if (DocumentWriter.alternateFlow || i < data.length)
        {
            do
            {
                this.writeEscapedByte(data[i]);
            }
            while (++i < data.length);
        }

        this.buffer[this.bufferPos++] = ')';
        this.needsSpace = false;
    }

    /**
     * First tries a one-byte-per-char encoding through encodeCharacter. Four bytes per char plus
     * four covers the fallback: a 2-byte mark, two bytes per char that may each be escaped, and
     * the parentheses.
     */
    @Override
    public void writeText(String text)
    {
        this.ensureCapacity(text.length() * 4 + 4);
        this.buffer[this.bufferPos++] = '(';
        int needsBigEndianEncoding = 0;
        int start = this.bufferPos;
        int i = 0;

        if (DocumentWriter.alternateFlow || i < text.length())
        {
            do
            {
                // A result of 0 marks a char with no single-byte form. The first pass stops there,
                // and the whole text is rewritten from start.
                byte b = this.encodeCharacter(text.charAt(i));
                if (b == 0)
                {
                    needsBigEndianEncoding = 1;

                    if (!DocumentWriter.alternateFlow)
                    {
                        break;
                    }
                }
                this.writeEscapedByte(b);
            }
            while (++i < text.length());
        }

        if (needsBigEndianEncoding != 0)
        {
            // rewrite the string as UTF-16BE with a byte order mark
            this.bufferPos = start;
            this.buffer[this.bufferPos++] = -2;
            this.buffer[this.bufferPos++] = -1;
            i = 0;

            if (DocumentWriter.alternateFlow || i < text.length())
            {
                do
                {
                    this.writeEscapedByte((byte) (text.charAt(i) >> 8));
                    this.writeEscapedByte((byte) text.charAt(i));
                }
                while (++i < text.length());
            }
        }
        this.buffer[this.bufferPos++] = ')';
        this.needsSpace = false;
    }

    /**
     * Writes the four ASCII bytes of "true". It neither writes a separator nor changes needsSpace.
     */
    @Override
    public void writeTrue()
    {
        this.ensureCapacity(4);
        this.buffer[this.bufferPos++] = 't';
        this.buffer[this.bufferPos++] = 'r';
        this.buffer[this.bufferPos++] = 'u';
        this.buffer[this.bufferPos++] = 'e';
    }

    @Override
    public int getObjectNumber()
    {
        return this.objectNumber;
    }

    /**
     * The current objectNumber plus offset. writeTrailer uses offset 0 as Size.
     */
    @Override
    public int getObjectNumber(int offset)
    {
        return this.objectNumber + offset;
    }

    /**
     * Pages occupy consecutive object numbers from firstPageObject, so 1-based page 3 with
     * firstPageObject 5 is object 7. An out-of-range number throws EmptyDocumentException when the
     * document has no pages and GeneratorException otherwise.
     */
    @Override
    public int getPageObject(int pageNumber)
    {
        if ( (pageNumber > this.getDocument().getPages().size())
                || (pageNumber < 1))
        {
            if (this.getDocument().getPages().size() > 0)
            {
                throw new GeneratorException(messages[0]);
            }
            throw new EmptyDocumentException(messages[1]);
        }

        return this.firstPageObject + pageNumber - 1;
    }

    @Override
    public DocumentResourceList getResources()
    {
        // Null until draw() creates the list.
        return this.resourceList;
    }

    @Override
    public void flush()
    {
        // Pushes buffered bytes to output without closing it.
        this.flushBuffer();
    }

    @Override
    public int getWriterType()
    {
        return 2;
    }

    /**
     * Order matters here. The encrypter must exist before any stream is written. Page numbers must
     * be registered before pages draw references to each other. The resource list must exist
     * before pages draw. The encryption dictionary must follow all content so that the trailer can
     * reference it.
     */
    @Override
    public void draw()
    {
        if (this.security != null)
        {
            this.getDocument().requireLicense(3);
            this.encrypter = this.security.getEncrypter(this.fileIdBytes);
        }

        PageList pages = this.getDocument().getPages();

        // Page objects are numbered after countTreeNodes() numbers counted from 2. For example, 3
        // tree nodes put page 1 at object 5.
        this.firstPageObject = pages.countTreeNodes() + 2;

        int i = 0;
        if (DocumentWriter.alternateFlow)
        {
            Resource.drawCount++;
        }
        if (DocumentWriter.alternateFlow || i < pages.size())
        {
            do
            {
                // Only pages that hold page data are registered, each under its consecutive object
                // number.
                if (pages.getPage(i).getPageData() != null)
                {
                    this.registerPage(pages.getPage(i), this.firstPageObject + i);
                }
            }
            while (++i < pages.size());
        }

        // Versions 13 to 17 write their own header, and any other value gets the 1.4 header. When
        // alternateFlow is false, each case breaks after a single write.
        switch (this.getDocument().getPdfVersion().getValue())
        {
            case 14:
                this.write(text_pdf_1_4_header);
                if (!DocumentWriter.alternateFlow)
                {
                    break;
                }
                // fall through
            case 13:
                this.write(text_pdf_1_3_header);
                if (!DocumentWriter.alternateFlow)
                {
                    break;
                }
                // fall through
            case 15:
                this.write(text_pdf_1_5_header);
                if (!DocumentWriter.alternateFlow)
                {
                    break;
                }
                // fall through
            case 16:
                this.write(text_pdf_1_6_header);
                if (!DocumentWriter.alternateFlow)
                {
                    break;
                }
                // fall through
            case 17:
                this.write(text_pdf_1_7_header);

                if (!DocumentWriter.alternateFlow)
                {
                    break;
                }
                // fall through
            default:
                this.write(text_pdf_1_4_header);
        }

        this.getDocument().drawStart(this);

        // Resource numbers start one past the last page object. For example, with firstPageObject
        // 5 and 10 pages they start at 16.
        int firstResourceObject = this.firstPageObject
                + this.getDocument().getPages().size() + 1;

        // Without optimization settings a plain DocumentResourceList is used. With them, a license
        // check runs and an ImageResourceTable is built instead.
        if(this.getDocument().getOptimization() == null)
            this.resourceList = new DocumentResourceList(firstResourceObject);
		else 
        {
        	this.getDocument().requireLicense(3);
        	this.resourceList = new ImageResourceTable(firstResourceObject);
        	if (DocumentWriter.alternateFlow)
        	{
        		this.resourceList = new DocumentResourceList(firstResourceObject);
        	}
        }
        
        // The page tree is drawn before the pages so that its objects come first in the file.
        pages.drawPageTree(this, this.firstPageObject, firstResourceObject - 2);
        this.writePages(firstResourceObject);
        this.resourceList.prepare();
        // Records the object number reached after the pages, before drawEnd and the resources add
        // more objects.
        this.recordObjectNumber(this.objectNumber);
        this.getDocument().drawEnd(this);
        this.registerResources(this.resourceList);
        this.resourceList.drawAll(this);
        // Writes encryption after the resources, then the xref, which lists every object recorded
        // so far, and then the trailer.
        this.writeEncryptDictionary();
        this.writeXref();
        this.writeTrailer();
    }

    /**
     * Writes one byte for a literal string, escaping parentheses, LF, CR, tab, backspace, form
     * feed and backslash as two-byte sequences. It reserves no capacity, so each caller must leave
     * two bytes per call. When alternateFlow is false, each escape returns early and an unlisted
     * byte falls to the plain store at the end.
     */
    public void writeEscapedByte(byte b)
    {
        switch (b)
        {
            case '(':
            case ')':
                this.buffer[this.bufferPos++] = '\\';
                this.buffer[this.bufferPos++] = b;
                if (!DocumentWriter.alternateFlow)
                {
                    return;
                }
                // fall through
            case '\n':
                this.buffer[this.bufferPos++] = '\\';
                this.buffer[this.bufferPos++] = 'n';
                if (!DocumentWriter.alternateFlow)
                {
                    return;
                }
                // fall through
            case '\r':
                this.buffer[this.bufferPos++] = '\\';
                this.buffer[this.bufferPos++] = 'r';
                if (!DocumentWriter.alternateFlow)
                {
                    return;
                }
                // fall through
            case '\t':
                this.buffer[this.bufferPos++] = '\\';
                this.buffer[this.bufferPos++] = 't';
                if (!DocumentWriter.alternateFlow)
                {
                    return;
                }
                // fall through
            case '\b':
                this.buffer[this.bufferPos++] = '\\';
                this.buffer[this.bufferPos++] = 'b';
                if (!DocumentWriter.alternateFlow)
                {
                    return;
                }
                // fall through
            case '\f':
                this.buffer[this.bufferPos++] = '\\';
                this.buffer[this.bufferPos++] = 'f';
                if (!DocumentWriter.alternateFlow)
                {
                    return;
                }
                // fall through
            case '\\':
                this.buffer[this.bufferPos++] = '\\';
                this.buffer[this.bufferPos++] = '\\';
                if (!DocumentWriter.alternateFlow)
                {
                    return;
                }
                break;
        }
        this.buffer[this.bufferPos++] = b;
    }

    /**
     * Behaves like writeText(byte[]): escaped bytes in parentheses, with needsSpace cleared.
     */
    @Override
    public void writeTextWithoutEncryption(byte[] data)
    {
        this.ensureCapacity(data.length * 2 + 2);
        this.buffer[this.bufferPos++] = '(';
        int i = 0;

        if (DocumentWriter.alternateFlow || i < data.length)
        {
            do
            {
                this.writeEscapedByte(data[i]);
            }
            while (++i < data.length);
        }

        this.buffer[this.bufferPos++] = ')';
        this.needsSpace = false;
    }

    /**
     * Copies the slice as it is, without parentheses or escaping. The reservation uses the whole
     * array length, not length.
     */
    @Override
    public void writeTextRawWithoutEncryption(byte[] data, int offset, int length)
    {
        this.ensureCapacity(data.length * 2 + 2);
        this.write(data, offset, length);
        this.needsSpace = false;
    }

    /**
     * Seven messages: indexes 0 and 1 for page-range errors, 2 for output failures, 3 for
     * oversized name numbers, 4 for compression failures, 5 for the file id prefix and 6 for
     * oversized floats.
     */
    private static String[] messages = new String[]{
			decodeChars(prepareChars("")), decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")),
			decodeChars(prepareChars("")), decodeChars(prepareChars("")) };

    // XOR-decodes a string constant with a repeating five-value key.
    private static String decodeChars(char[] param) {
		int b = param.length;
		int counter = 0;
		while (b > counter) {
			char ccc = param[counter];

			// The key is picked by position modulo 5. XOR undoes itself, so applying the same
			// routine twice restores the input.
			switch (counter % 5) {
				case 0 :
					ccc = (char) (ccc ^ 10);
					break;
				case 1 :
					ccc = (char) (ccc ^ 106);
					break;
				case 2 :
					ccc = (char) (ccc ^ 52);
					break;
				case 3 :
					ccc = (char) (ccc ^ 123);
					break;
				default :
					ccc = (char) (ccc ^ 67);
			}
			param[counter] = ccc;
			counter++;
		}
		// The result is interned, so equal decoded strings share one instance.
		return (new String(param)).intern();
	}

	/**
	 * A one-character input gets an extra XOR with 0x43 before decodeChars. Longer and empty
	 * inputs pass through as plain char arrays.
	 */
	private static char[] prepareChars(String param) {
		char[] chars = param.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x43;
		}
		return chars;
	}

}
