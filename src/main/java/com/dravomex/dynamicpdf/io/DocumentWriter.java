/*
 * Base of the writers that turn a Document into PDF syntax. The factory picks the concrete writer
 * from the file layout and from whether the document has security settings. The abstract methods
 * emit single tokens, objects and streams, and the concrete methods here pass convenience calls on
 * to them. The class also holds mutable state that the drawing code shares during one pass: object
 * numbers for the catalog, encryption and outlines, object numbers of imported pages, the active
 * annotation list, marked-content counters, registered resources, signature slots and the current
 * section. Some of it depends on call order: registerResources must come before
 * writeReference(Resource), and isSectionStart must be called with rising page indexes.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PdfFormat;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.Section;
import com.dravomex.dynamicpdf.merger.AnnotationList;
import com.dravomex.dynamicpdf.merger.DocumentContext;
import com.dravomex.dynamicpdf.merger.PdfPage;
import com.dravomex.dynamicpdf.text.IFontSubsettable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Writes the tokens of a PDF file (names, numbers, strings, arrays,
 * dictionaries, indirect objects and streams) and holds the state of the
 * document while it is written.
 */
public abstract class DocumentWriter
{
    public static boolean alternateFlow = false;
    public static boolean branchFlag = false;
    public static boolean flowSwitch = false;
    public static boolean strictMode = false;

    // "stream\n"
    public static final byte[] streamHeader = {115, 116, 114, 101, 97, 109, 10};
    // "\nendstream"
    public static final byte[] streamFooter = {10, 101, 110, 100, 115, 116, 114, 101, 97, 109};

    /**
     * Key names for the trailer dictionary.
     */
    protected static final String Size = "Size";
    protected static final String Root = "Root";
    protected static final String Info = "Info";
    protected static final String Encrypt = "Encrypt";
    protected static final String ID = "ID";

    // " 0 obj\n"
    protected static final byte[] _0_obj = {32, 48, 32, 111, 98, 106, 10};
    // "\nendobj\n"
    protected static final byte[] _endobj_ = {10, 101, 110, 100, 111, 98, 106, 10};
    // "stream\n"
    protected static final byte[] beginstream = {115, 116, 114, 101, 97, 109, 10};
    // "\nendstream"
    protected static final byte[] endstream = {10, 101, 110, 100, 115, 116, 114, 101, 97, 109};
    // " 0 R"
    protected static final byte[] r_0_R = {32, 48, 32, 82};
    // " 00000 n\r\n": the tail of a cross-reference entry in use
    protected static final byte[] text__00000_n_ = {32, 48, 48, 48, 48, 48, 32, 110, 13, 10};
    // "xref\n0 "
    protected static final byte[] xref = {120, 114, 101, 102, 10, 48, 32};
    // "\n0000000000 65535 f\r\n": the free head entry of the cross-reference table
    protected static final byte[] _0f_ = {10, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 32, 54, 53, 53, 51, 53, 32, 102, 13, 10};
    // "trailer\n"
    protected static final byte[] f_trailer = {116, 114, 97, 105, 108, 101, 114, 10};
    // "\nstartxref\n"
    protected static final byte[] startxref = {10, 115, 116, 97, 114, 116, 120, 114, 101, 102, 10};
    // "\n%%EOF\n"
    protected static final byte[] endOfFile = {10, 37, 37, 69, 79, 70, 10};
    protected static final byte[] text_true = {116, 114, 117, 101};
    protected static final byte[] text_false = {102, 97, 108, 115, 101};
    protected static final byte[] text_null = {110, 117, 108, 108};
    // "%PDF-1.x\n%" followed by four bytes above 127 and a line feed
    protected static final byte[] text_pdf_1_3_header = {37, 80, 68, 70, 45, 49, 46, 51, 10, 37, -30, -29, -49, -45, 10};
    protected static final byte[] text_pdf_1_4_header = {37, 80, 68, 70, 45, 49, 46, 52, 10, 37, -30, -29, -49, -45, 10};
    protected static final byte[] text_pdf_1_5_header = {37, 80, 68, 70, 45, 49, 46, 53, 10, 37, -30, -29, -49, -45, 10};
    protected static final byte[] text_pdf_1_6_header = {37, 80, 68, 70, 45, 49, 46, 54, 10, 37, -30, -29, -49, -45, 10};
    protected static final byte[] text_pdf_1_7_header = {37, 80, 68, 70, 45, 49, 46, 55, 10, 37, -30, -29, -49, -45, 10};

    // PDFDocEncoding codes 0x80 to 0xA0 and the Unicode characters they stand for
    private static final char[] pdfDocEncodingHigh = {
        '\u2022', '\u2020', '\u2021', '\u2026', '\u2014', '\u2013', '\u0192', '\u2044',
        '\u2039', '\u203A', '\u2212', '\u2030', '\u201E', '\u201C', '\u201D', '\u2018',
        '\u2019', '\u201A', '\u2122', '\uFB01', '\uFB02', '\u0141', '\u0152', '\u0160',
        '\u0178', '\u017D', '\u0131', '\u0142', '\u0153', '\u0161', '\u017E', '\uFFFF',
        '\u20AC'};

    private Document document;
    private OutputStream outputStream;
    /**
     * Catalog object number. recordObjectNumber and setDocumentObjectNumber both write this field,
     * so the later call wins.
     */
    private int rootObjectNumber = 0;
    private int encryptObjectNumber = 0;
    private int outlinesNumber = 0;
    private int structureId = 0;
    private int markedId = 0;
    /**
     * The page whose identifiers markedId is counting; resetMarkedId compares against it by
     * identity.
     */
    private Page markedPage;
    private int annotationIndex = 0;
    private AnnotationList annotationList;
    /**
     * Fonts registered for subsetting, each held once, in the order they were first registered.
     */
    private ArrayList fontSubsetters = new ArrayList();
    /**
     * Keys are the objects returned by getPageData or getPending; getPageObjectNumber looks them
     * up with a PdfPage.
     */
    private Hashtable pageNumbers = new Hashtable();
    /**
     * Both registerResources overloads write this field, so registering one kind of list replaces
     * the other.
     */
    private DocumentResourceList registeredResources;
    private FormEntry[] formEntries;
    private SignatureSlot[] signatureSlots;
    /**
     * Index of the section last matched by isSectionStart. Starting at -1 makes the first scan
     * begin at section 0.
     */
    private int sectionIndex = -1;
    private Section currentSection;

    /**
     * Initializes a new writer for the given document.
     * @param document the document to write.
     */
    public DocumentWriter(Document document)
    {
        this.document = document;
    }

    /**
     * Creates the writer that suits the document: a single pass writer, or the
     * writer of linearized files, each with encryption when the document has
     * security settings.
     * @param output the stream the file is written to.
     * @param document the document to write.
     * @param format the file layout.
     * @return the writer.
     */
    public static DocumentWriter createWriter(OutputStream output, Document document, PdfFormat format)
    {
        DocumentWriter writer;

        // Linearized output chooses UnencryptedWriter or PdfWriter2 by whether security is set.
        // Single-pass output chooses EncryptedWriter, with the document's encryption settings, or
        // PdfStreamWriter.
        if (format == PdfFormat.LINEARIZED)
        {
            if (document.getSecurity() != null)
            {
                writer = new UnencryptedWriter(output, document);
            }
            else
            {
                writer = new PdfWriter2(output, document);
            }
        }
        else if (document.getSecurity() != null)
        {
            writer = new EncryptedWriter(output, document, document.getSecurity().getEncryption());
        }
        else
        {
            writer = new PdfStreamWriter(output, document);
        }
        // Set after construction so that flush has a stream. A writer built by calling a
        // constructor directly keeps it null, and then flush does nothing.
        writer.outputStream = output;
        return writer;
    }

    /**
     * Creates the writer that suits the document, writing to a byte array stream.
     */
    public static DocumentWriter createWriter(ByteArrayOutputStream output, Document document, PdfFormat format)
    {
        // The cast selects the OutputStream overload. Without it, this call would resolve to this
        // same method and recurse until the stack overflows.
        return createWriter((OutputStream) output, document, format);
    }

    /**
     * Returns the document being written.
     */
    public Document getDocument()
    {
        return this.document;
    }

    /**
     * Draws the whole document.
     */
    public abstract void draw();

    public abstract int getObjectNumber();

    public abstract int getObjectNumber(int offset);

    public abstract int getPageObject(int pageNumber);

    /**
     * Returns the resource list of the document, as registered by
     * {@link #registerResources(DocumentResourceList)}.
     */
    public DocumentResourceList getResources()
    {
        return this.registeredResources;
    }

    public abstract int getWriterType();

    /**
     * Writes what is still buffered to the output stream.
     */
    public void flush()
    {
        if (this.outputStream != null)
        {
            try
            {
                this.outputStream.flush();
            }
            catch (IOException e)
            {
                // An IOException is rethrown as the unchecked GeneratorException with the same
                // message.
                throw new GeneratorException(e.getMessage());
            }
        }
    }

    /**
     * Returns the number of bytes written so far.
     */
    public int getLength()
    {
        return this.getOutputPosition();
    }

    /**
     * Returns the position in the output at which the next byte is written.
     */
    public int getOutputPosition()
    {
        return this.getLength();
    }

    // ---------------------------------------------------------------- tokens

    public abstract void write(byte[] data);

    public abstract void write(byte[] data, int length);

    public abstract void write(byte[] data, int offset, int length);

    /**
     * Writes one byte as it is.
     */
    public void write(byte b)
    {
        // Wraps the byte in a one-element array, so every single-byte write goes through the
        // abstract three-argument write.
        this.write(new byte[] {b}, 0, 1);
    }

    /**
     * Writes one byte as it is.
     */
    public void writeByte(byte b)
    {
        this.write(b);
    }

    /**
     * Writes a line feed.
     */
    public void writeNewLine()
    {
        this.write((byte) 10);
    }

    public abstract void writeArrayClose();

    public abstract void writeArrayOpen();

    public abstract int writeBeginObject();

    public abstract void writeBoolean(boolean value);

    public abstract void writeDictionaryClose();

    public abstract void writeDictionaryOpen();

    public abstract void writeEndObject();

    public abstract void writeName(byte name);

    public abstract void writeName(byte name, int number);

    public abstract void writeName(String name);

    public abstract void writeName(byte[] name);

    public abstract void writeName(byte[] name, int offset, int length);

    public abstract void writeName(byte[] name, String rest);

    public abstract void writeNull();

    public abstract void writeNumber(float number);

    public abstract void writeNumber(int number);

    public abstract void writeNumber(short number);

    public abstract void writeNumber(byte[] data, int offset, int length);

    public abstract void writeNumber0();

    public abstract void writeNumber1();

    public abstract void writeNumberColor(float number);

    public abstract void writeNumberNeg1();

    public abstract void writeReference(int objectNumber);

    public abstract void writeReferenceShallow(int objectNumber);

    /**
     * Writes an integer.
     */
    public void writeInteger(int number)
    {
        this.writeNumber(number);
    }

    /**
     * Writes the length of a stream or of an encoded string. Writers that
     * encrypt add the padding of the cipher.
     */
    public void writeLength(int length)
    {
        this.writeNumber(length);
    }

    /**
     * Writes the length entry of a stream whose data is written with
     * {@link #writeRawStream(byte[], int)}.
     */
    public void writeStreamLength(int length)
    {
        this.writeNumber(length);
    }

    /**
     * Writes the keyword true.
     */
    public void writeTrue()
    {
        this.writeBoolean(true);
    }

    /**
     * Writes the keyword true without a separator check.
     */
    public void writeTrueRaw()
    {
        this.writeBoolean(true);
    }

    // ---------------------------------------------------------------- strings

    public abstract void writeText(byte[] data);

    public abstract void writeText(String text);

    public abstract void writeTextWithoutEncryption(byte[] data);

    public abstract void writeTextRawWithoutEncryption(byte[] data, int offset, int length);

    public abstract void writeUnicodeText(byte[] data, boolean forceUnicode);

    /**
     * Writes a literal string that is never encrypted.
     */
    public void writeLiteral(String text)
    {
        // latinBytes gives one byte per char, so the string's length is kept.
        this.writeTextWithoutEncryption(latinBytes(text));
    }

    /**
     * Writes a literal string that is never encrypted.
     */
    public void writeLiteral(byte[] data)
    {
        this.writeTextWithoutEncryption(data);
    }

    /**
     * Writes a text string.
     */
    public void writeString(String text)
    {
        this.writeText(text);
    }

    /**
     * Writes a string from its bytes.
     */
    public void writeStringBytes(byte[] data)
    {
        this.writeText(data);
    }

    /**
     * Writes a string of two-byte codes.
     */
    public void writeBytes(byte[] data, boolean forceUnicode)
    {
        this.writeUnicodeText(data, forceUnicode);
    }

    /**
     * Returns the PDFDocEncoding code of a character, or 0 when the character
     * has none and the text must be written as UTF-16.
     */
    public byte encodeChar(char c)
    {
        // Characters below 128 keep their own code.
        if (c < 128)
        {
            return (byte) c;
        }
        // Codes 161 to 255 match Latin-1, so 'é' (233) returns 233 as a byte, which is -23. 173 is
        // left out here, falls through to the table, is not found there and gives 0.
        if (c > 160 && c < 256 && c != 173)
        {
            return (byte) c;
        }
        for (int i = 0; i < pdfDocEncodingHigh.length; i++)
        {
            if (pdfDocEncodingHigh[i] == c)
            {
                return (byte) (128 + i);
            }
        }
        return 0;
    }

    /**
     * Returns the PDFDocEncoding code of a character, or 0 when it has none.
     */
    public byte encodeCharacter(char c)
    {
        return this.encodeChar(c);
    }

    // ---------------------------------------------------------------- streams

    public abstract void writeStream(BufferedData data);

    public abstract void writeStream(byte[] data, int length);

    public abstract void writeStream(byte[] data, int offset, int length);

    public abstract int writeStreamWithCompression(byte[] data, int length);

    public abstract void writeRawStream(byte[] data, int length);

    public abstract void writeRawStream(byte[] data, int offset, int length);

    public abstract void writeEncryptedStream(byte[] data, int length);

    public abstract void writeEncryptedStream(byte[] data, int offset, int length);

    /**
     * Writes the whole array as the data of a stream.
     */
    public void writeStream(byte[] data)
    {
        this.writeStream(data, 0, data.length);
    }

    /**
     * Creates an empty content stream compressed as the document asks.
     */
    public ContentStream createContentStream()
    {
        // Each call makes a new, empty stream at the document's compression level. Nothing is
        // cached, so getContentStream, getPrependContent and getAppendContent also hand out a new
        // stream every time.
        return new ContentStream(this.document.getCompressionLevel());
    }

    /**
     * Returns a content stream for an appearance or form drawn by this writer.
     */
    public ContentStream getContentStream()
    {
        return this.createContentStream();
    }

    /**
     * Returns the content stream that is put before the page content.
     */
    public ContentStream getPrependContent()
    {
        return this.createContentStream();
    }

    /**
     * Returns the content stream that is put after the page content.
     */
    public ContentStream getAppendContent()
    {
        return this.createContentStream();
    }

    // ---------------------------------------------------------------- references

    /**
     * Adds the resource to the document (once) and writes a reference to it.
     */
    public void writeReference(Resource resource)
    {
        // registerResources must have been called first, or getResources returns null. The object
        // number that add returns is the one referenced.
        this.writeReference(this.getResources().add(resource));
    }

    /**
     * Adds the resource to the document as a new object and writes a reference to it.
     */
    public void writeReferenceUnique(Resource resource)
    {
        // addUnique returns the object number to reference, like add does above.
        this.writeReference(this.getResources().addUnique(resource));
    }

    // ---------------------------------------------------------------- state

    /**
     * Records the object number of the document catalog.
     */
    public void recordObjectNumber(int objectNumber)
    {
        this.rootObjectNumber = objectNumber;
    }

    /**
     * Returns the object number of the document catalog.
     */
    public int getRootObjectNumber()
    {
        return this.rootObjectNumber;
    }

    /**
     * Returns the object number of the root of the page tree.
     */
    public int getRootNumber()
    {
        // Counts back from the object of page 1 by the number of page tree nodes. For example,
        // page 1 at object 20 with 3 tree nodes gives 17.
        return this.getPageObject(1) - this.document.getPages().countTreeNodes();
    }

    public int getEncryptObjectNumber()
    {
        return this.encryptObjectNumber;
    }

    public void setEncryptObjectNumber(int objectNumber)
    {
        this.encryptObjectNumber = objectNumber;
    }

    public void setEncryptionObjectNumber(int objectNumber)
    {
        // Writes the same field as setEncryptObjectNumber.
        this.encryptObjectNumber = objectNumber;
    }

    public int getOutlinesNumber()
    {
        return this.outlinesNumber;
    }

    public void setOutlinesNumber(int objectNumber)
    {
        this.outlinesNumber = objectNumber;
    }

    /**
     * Records the object number at which the document objects (catalog and
     * following) start.
     */
    public void setDocumentObjectNumber(int objectNumber)
    {
        this.rootObjectNumber = objectNumber;
    }

    public int getStructureId()
    {
        return this.structureId;
    }

    public void setStructureId(int structureId)
    {
        this.structureId = structureId;
    }

    /**
     * Returns the next marked-content identifier of the current page.
     */
    public int nextMarkedId()
    {
        // Post-increment: the first call after a reset returns 0, the next returns 1, and so on.
        return this.markedId++;
    }

    /**
     * Starts the marked-content identifiers at zero when a new page is written
     * (the content streams of one page share the identifiers).
     */
    void resetMarkedId(Page page)
    {
        // The comparison is by identity. Repeated calls for the same page leave the counter
        // running, so identifiers stay unique across all of that page's content streams.
        if (page != this.markedPage)
        {
            this.markedPage = page;
            this.markedId = 0;
        }
    }

    /**
     * Records the annotation list whose entries are being written.
     */
    public void setAnnotationList(AnnotationList annotationList)
    {
        this.annotationList = annotationList;
        if (annotationList == null)
        {
            // Clearing the list also clears the index, so getObjectNumberOffset gives 0. Setting a
            // new list keeps the old index until setAnnotationIndex is called.
            this.annotationIndex = 0;
        }
    }

    /**
     * Records the index, in its annotation list, of the annotation being written.
     */
    public void setAnnotationIndex(int index)
    {
        this.annotationIndex = index;
    }

    /**
     * Returns the value to subtract from the index of an object of the current
     * annotation list to get its offset from the current object number.
     */
    public int getObjectNumberOffset()
    {
        return this.annotationList != null ? this.annotationIndex : 0;
    }

    /**
     * Returns the merge context of the annotation list being written, or null
     * when no imported annotation list is being written.
     */
    public DocumentContext getDocumentContext()
    {
        // The context comes from the list itself, so it changes whenever setAnnotationList changes
        // the list.
        return this.annotationList != null ? this.annotationList.getDocumentContext() : null;
    }

    /**
     * Records a font whose subset must be embedded.
     */
    public void setFontSubsetter(IFontSubsettable font)
    {
        // contains compares with equals, so a font already listed is not added again.
        if (!this.fontSubsetters.contains(font))
        {
            this.fontSubsetters.add(font);
        }
    }

    /**
     * Records the object number of a page whose data was imported.
     */
    public void registerPage(Page page, int objectNumber)
    {
        // Hashtable rejects null keys, so getPageData must not be null here. A later put under an
        // equal key replaces the stored number.
        this.pageNumbers.put(page.getPageData(), new Integer(objectNumber));
    }

    /**
     * Records, before the page objects are written, the object number of a
     * page whose imported data other objects refer to.
     */
    public void drawPending(Page page, int objectNumber)
    {
        // Shares the map with registerPage, so a later registerPage under an equal key replaces
        // this number.
        this.pageNumbers.put(page.getPending(), new Integer(objectNumber));
    }

    /**
     * Returns the object number of the page written for an imported page, or -1.
     */
    public int getPageObjectNumber(PdfPage page)
    {
        Integer number = (Integer) this.pageNumbers.get(page);
        // -1 marks a page that was never registered.
        return number == null ? -1 : number.intValue();
    }

    /**
     * Records the resource list of the document.
     */
    public void registerResources(DocumentResourceList resources)
    {
        this.registeredResources = resources;
    }

    /**
     * Records the resource list of the pages.
     */
    public void registerResources(PageResourceList resources)
    {
        this.registeredResources = resources;
    }

    /**
     * Returns the form entries whose stream offsets are fixed after writing.
     */
    public FormEntry[] getFormEntries()
    {
        return this.formEntries;
    }

    /**
     * Reserves room for the given number of signatures.
     */
    public void reserveSignatureSlots(int count)
    {
        // Replaces any earlier slots. A count of 0 gives an empty array, and a negative count
        // throws NegativeArraySizeException.
        this.signatureSlots = new SignatureSlot[count];
        for (int i = 0; i < count; i++)
        {
            this.signatureSlots[i] = new SignatureSlot();
        }
    }

    /**
     * Returns the reserved signature slots.
     */
    public SignatureSlot[] getSignatureSlots()
    {
        return this.signatureSlots;
    }

    /**
     * Tells whether a section starts at the page with the given index, and
     * makes it the current section.
     */
    public boolean isSectionStart(int pageIndex)
    {
        int count = this.document.getSections().count();

        // Scans forward from the section after the last match. For example, with sections at page
        // indexes 0, 3 and 7 and 0 already matched, a call with 3 matches section 1. A following
        // call with 4 then reaches the section at 7 and stops with false.
        for (int i = this.sectionIndex + 1; i < count; i++)
        {
            Section section = this.document.getSections().get(i);
            if (section.getPageIndex() == pageIndex)
            {
                this.sectionIndex = i;
                this.currentSection = section;
                return true;
            }
            // Relies on the sections being ordered by page index: once a section starts after this
            // page, no later one can match.
            if (section.getPageIndex() > pageIndex)
            {
                break;
            }
        }
        return false;
    }

    /**
     * Returns the section found last by {@link #isSectionStart(int)}.
     */
    public Section getCurrentSection()
    {
        return this.currentSection;
    }

    /**
     * Returns the index of the object being written.
     */
    public int getCurrentObjectIndex()
    {
        return this.getObjectNumber();
    }

    /**
     * Returns the index of the object written last.
     */
    public int getCurrentEntryIndex()
    {
        // getObjectNumber minus one, for example 11 when getObjectNumber gives 12.
        return this.getObjectNumber() - 1;
    }

    /**
     * Casts each char to a byte, keeping its low eight bits: 'A' (65) becomes 65 and 'é' (233)
     * becomes the byte -23. The array has one byte per char.
     */
    static byte[] latinBytes(String text)
    {
        byte[] bytes = new byte[text.length()];
        for (int i = 0; i < bytes.length; i++)
        {
            bytes[i] = (byte) text.charAt(i);
        }
        return bytes;
    }
}
