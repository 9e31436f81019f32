/*
 * Serializes a Document into PDF bytes. Each object's bytes go into a chain of byte arrays, and
 * each object records its content as segments: runs of buffered bytes, caller byte ranges,
 * compressed or encrypted streams, and references to other objects. draw() runs the phases in a
 * fixed order. It sets up the encrypter, draws pending page content and writes the version header,
 * then draws the leading objects, page tree, pages, trailing objects, resources and security
 * dictionary. Finally it builds the layout from the object table and writes it to the output.
 * Shared state ties the write calls together: currentObject, objectNumber, currentFlag (each new
 * object's sort key) and needsSeparator.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.EmptyDocumentException;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.PageList;
import com.dravomex.dynamicpdf.PageMode;
import com.dravomex.dynamicpdf.Security;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;

//////////////////////////////////////////////////////////////////////////////
//Writes the PDF document to the output stream.
//--------------------------------------------------------------------------

public class PdfWriter2 extends DocumentWriter {

    //////////////////////////////////////////////////////////////////////////////
    //Fields
    //--------------------------------------------------------------------------
    private static final int INITIAL_BUFFER_SIZE = 0x1000;
    /**
     * Growth added to bufferSize after each buffer switch: the first replacement buffer is 0x2000
     * bytes, the next 0x3000, then 0x4000.
     */
    private static final int BUFFER_STEP = 0x1000;

    /**
     * Built once at class load by running each prepared char array through decode; entries 0 to 4
     * are prefixes of GeneratorException and EmptyDocumentException messages and entry 5 prefixes
     * the document id.
     */
    private static String[] messages = {decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare(""))};

    /**
     * Maps object numbers to PdfIndirectObject entries; sized from the page count when
     * constructed, and getOrCreate adds entries on demand so references can name objects not yet
     * begun.
     */
    private ObjectTable objectTable;
    /**
     * Number the next writeBeginObject uses; only writeEndObject advances it, so begin and end
     * calls must pair up.
     */
    private int objectNumber = 0;
    /**
     * Next free index in buffer; every writer that stores into buffer directly must reserve room
     * through ensureCapacity first, except writeRawByte and writeEscapedByte, whose callers
     * reserve for them.
     */
    int bufferPos;
    /**
     * Start of the bytes in buffer not yet attached to currentObject as a segment; addRawSegment
     * moves it up to bufferPos.
     */
    int segmentStart;
    /**
     * Object whose content is being written; null between writeEndObject and the next
     * writeBeginObject, and the stream and reference writers dereference it, so they only work
     * inside an object.
     */
    PdfIndirectObject currentObject = null;
    /**
     * Object most recently ended; writePageObjects reads it right after each drawPage to record
     * the last object that page produced.
     */
    private PdfIndirectObject previousObject = null;
    /**
     * Sort key stamped on every object begun; draw sets it before each phase so objects from the
     * same phase share a key.
     */
    private int currentFlag = Integer.MIN_VALUE;
    /**
     * Generation byte given to each new object; stream writers then OR 0x80 into it to mark that
     * the object carries a stream.
     */
    private byte defaultFlag = 0;

    /**
     * Destination of the finished layout; getOutputPosition casts it to ByteArrayOutputStream, so
     * when that method is used a non-null output must be one.
     */
    private OutputStream output;

    /**
     * Taken from the document; null means no encryption dictionary is written and stream lengths
     * are not padded.
     */
    Security security;
    /**
     * Created in draw from idBytes before any object is written, and passed to security.draw.
     */
    private Encrypter encrypter;

    /**
     * Id text is the messages[5] prefix followed by the current time in milliseconds.
     */
    private String idString = messages[5] + System.currentTimeMillis();
    // (the security handlers take 16 bytes of the id: with a blank prefix it is padded)
    private byte[] idBytes = java.util.Arrays.copyOf(idString.getBytes(), Math.max(16, idString.length()));

    //Buffers that have already been filled
    private byte[][] chunks = new byte[3][];
    /**
     * Number of used bytes in each retired buffer, at the same index as in chunks; the unused tail
     * of a chunk is never written.
     */
    private int[] chunkLengths = new int[3];
    /**
     * Count of retired buffers, which is also the next free slot in chunks and chunkLengths.
     */
    private int chunkCount = 0;

    /**
     * Current write buffer; ensureCapacity replaces it with a new array and never writes into a
     * retired one again, so segments that point into old buffers keep their bytes.
     */
    byte[] buffer = new byte[INITIAL_BUFFER_SIZE];
    /**
     * Size of the next buffer ensureCapacity allocates, starting at twice the initial size.
     */
    private int bufferSize = INITIAL_BUFFER_SIZE * 2;
    /**
     * Running total of stream bytes held outside the buffers, including AES padding for encrypted
     * streams; getTotalLength adds it to flushedBytes.
     */
    int streamBytes = 0;
    /**
     * True after a token that must be followed by a space before the next number, boolean, null or
     * reference; delimiters such as brackets and dictionary marks clear it.
     */
    boolean needsSeparator = false;
    /**
     * Starts at the first buffer's size and grows by each new buffer's length, so it counts
     * allocated capacity, not bytes used.
     */
    private int flushedBytes = INITIAL_BUFFER_SIZE;
    /**
     * Object number of the first page, one past the document's leading objects; page n is
     * firstPageObject + n - 1.
     */
    private int firstPageObject;
    /**
     * Chosen in draw: an ImageResourceTable when the document has optimization settings, otherwise
     * a PageResourceList.
     */
    private PageResourceList resources;
    /**
     * Filled in writePageObjects with each page's last object; null until then.
     */
    private PageIndex pageIndex = null;


    //////////////////////////////////////////////////////////////////////////////
    //Constructor
    //--------------------------------------------------------------------------
    public PdfWriter2(
            OutputStream output
            , Document document) {
        // The base writer keeps the document; getDocument() returns it in every method below.
        super(document);

        this.output = output;
        this.security = document.getSecurity();
        // Security may be null here, which switches off every encryption branch.
        objectTable = new ObjectTable(getDocument().getPages().size());
    }


    //////////////////////////////////////////////////////////////////////////////
    //Helper methods
    //--------------------------------------------------------------------------
    private void writeEscaped(String array) {
        // Escapes carriage return as backslash-r and the bytes ( ) and backslash with a leading
        // backslash, copying other characters as their low 8 bits. The reserved room of twice the
        // length covers a string in which every character needs escaping.
        int pos;
        byte data;
        boolean jibble = PdfIndirectObject.strictMode;

        ensureCapacity(array.length() * 2);
        pos = 0;
        if (jibble || pos < array.length()) {
            do {
                data = (byte) array.charAt(pos);
                switch (data) {
                    case 0x0D:
                        buffer[bufferPos++] = 0x5C;
                        buffer[bufferPos++] = 0x72;
                        // In a do-while, continue jumps to the loop test, so pos still advances
                        // before the next character.
                        if (!jibble) {
                            continue;
                        }

                    case 0x28:
                    case 0x29:
                    case 0x5C:
                        buffer[bufferPos++] = 0x5C;
                        buffer[bufferPos++] = data;
                        if (!jibble) {
                            continue;
                        }

                    default:
                        buffer[bufferPos++] = data;
                }
            } while (++pos < array.length());
        }
    }

    //--------------------------------------------------------------------------
    private void writeRaw(String string) {
        // Copies each character's low byte with no escaping; writeName(String) uses it for name
        // text.
        int pos;

        ensureCapacity(string.length());
        boolean jibble = PdfIndirectObject.strictMode;
        pos = 0;
        // When strictMode is false an empty string skips the loop entirely, since do-while would
        // otherwise read charAt(0).
        if (jibble || pos < string.length()) {
            do {
                buffer[bufferPos++] = (byte) string.charAt(pos);
            } while (++pos < string.length());
        }
    }

    //--------------------------------------------------------------------------
    private byte[] toBytes(String string) {
        // Narrows each character to its low byte into a new array of the same length.
        byte[] array;
        int pos;

        array = new byte[string.length()];
        boolean jibble = PdfIndirectObject.strictMode;
        pos = 0;
        if (jibble || pos < array.length) {
            do {
                array[pos] = (byte) string.charAt(pos);
            } while (++pos < array.length);
        }
        return array;
    }

    //--------------------------------------------------------------------------
    private void writePageObjects(int pageObject) {
        // Draws every page in order and records each page's last object in pageIndex. It then
        // gives the page objects their sort keys: page 1 gets Integer.MAX_VALUE, and later pages
        // get increasing keys from Integer.MIN_VALUE. With firstPageObject 3 and three pages,
        // object 3 gets MAX_VALUE, object 4 MIN_VALUE and object 5 MIN_VALUE + 1. The pageObject
        // argument is not read.
        boolean jibble = PdfIndirectObject.strictMode;
        int page;
        int doublePage;
        int pageId;
        int pages;
        boolean sections;
        int pageNumber;
        int sortOrder;

        //Draw every page and record the sort order of each page object
        pages = getDocument().getPages().size();
        pageIndex = new PageIndex(pages);
        sections = getDocument().getSections().getCount() != 0;
        page = 0;
        pageId = firstPageObject;

        // The value passed as drawPage's second argument starts at 2 for documents over 16 pages
        // and 1 otherwise, and rises by one after every 16th page: with 20 pages it is 2 for pages
        // 1 to 16 and 3 for pages 17 to 20.
        if (getDocument().getPages().size() > 16) {
            doublePage = 2;
        } else {
            doublePage = 1;
        }
        sortOrder = Integer.MIN_VALUE;
        pageNumber = 1;

        while (page < getDocument().getPages().size()) {
            //Catch up right here so we only search for sections if we must
            if (sections && isSectionStart(page)) {
                pageNumber = getCurrentSection().getStartingPageNumber();
            }
            // page is now the 1-based number of the page being drawn, so page - 1 indexes the
            // list.
            page++;

            // The page is told the object number it will start at before it draws itself.
            getDocument().getPages().getPage(page - 1).setObjectNumber(objectNumber);
            getDocument().getPages().getPage(page - 1).drawPage(
                    this,
                    doublePage,
                    page,
                    pageNumber);
            // previousObject is the object that drawPage ended last, so this must come straight
            // after drawPage.
            pageIndex.add(previousObject);

            //The first page is sorted last, the others in page order
            if (page == 1) {
                objectTable.get(pageId++).setSortKey(Integer.MAX_VALUE);
            }
            if (page != 1 || jibble) {
                objectTable.get(pageId++).setSortKey(sortOrder);
                sortOrder++;
            }

            // Lets the resource list close off this page's resources before the next page starts.
            resources.finalizePage();
            pageNumber++;

            if (page % 16 == 0) {
                doublePage++;
            }
        }
    }

    //--------------------------------------------------------------------------
    //Once every object is written, each page claims the objects it refers to: those of the first
    //page go to the first page section, an object of several pages is shared
    private void claimPageObjects() {
        // Must run after every object has been written and pageIndex.complete has run, since it
        // reads the sort keys and reference lists of the finished page objects.
        for (int i = 0; i < pageIndex.size(); i++) {
            PdfIndirectObject page = pageIndex.getPage(i).getReference();
            if (i == 0) {
                page.getReferences().finish();
                //Outlines shown when the document opens belong to the first page section
                if (getOutlineRootRef() != null && (getDocument().getInitialPageMode().getValue() == PageMode.VAR_AUTO
                        || getDocument().getInitialPageMode().getValue() == PageMode.VAR_SHOW_OUTLINES)) {
                    getOutlineRootRef().markDeleted();
                }
            } else {
                // Other pages pass their own sort key, set in writePageObjects, to their reference
                // list.
                page.getReferences().setFirstNumber(page.getSortKey());
            }
        }
    }

    //--------------------------------------------------------------------------
    private void fixStreamLengths() {
        // Computes the byte range of each form entry from its length object's position in the
        // layout. Start is the object's order plus the digit count of its object number plus 18;
        // end adds the entry length plus 10. For order 1000, object 42 and length 300, start is
        // 1020 and end is 1330.
        FormEntry[] entries = getFormEntries();
        int loop;
        PdfIndirectObject lengthObject;
        int length;
        boolean jibble = PdfIndirectObject.strictMode;

        loop = 0;
        if (jibble || loop < entries.length) {
            do {
                lengthObject = objectTable.get(entries[loop].getObjectNumber());
                length = lengthObject.getOrder() + Integer.toString(lengthObject.getObjectNumber()).length() + 18;
                entries[loop].setStart(length);
                length += entries[loop].getLength() + 10;
                entries[loop].setEnd(length);
            } while (++loop < entries.length);
        }
    }

    //--------------------------------------------------------------------------
    private void writeSpace() {
        // A single space byte; writeSeparator calls it.
        ensureCapacity(1);
        buffer[bufferPos++] = 0x20;
    }

    //--------------------------------------------------------------------------
    private void writeNewline() {
        ensureCapacity(1);
        buffer[bufferPos++] = 0x0A;
    }

    //--------------------------------------------------------------------------
    private void writeSeparator() {
        // Puts a space between two tokens only when the previous token left needsSeparator set.
        if (needsSeparator) {
            writeSpace();
        }
    }

    //--------------------------------------------------------------------------
    private void writeSecurity() {
        // The encryption object number is registered as the current objectNumber before
        // writeBeginObject, so it names the object written next.
        if (security != null) {
            setEncryptionObjectNumber(objectNumber);
            writeBeginObject();
            security.draw(this, encrypter);
            writeEndObject();
        }
    }

    //--------------------------------------------------------------------------
    private static String decode(char[] data) {
        int pos;

        // Xors each character in place with a key picked by its position modulo 5, then interns
        // the resulting string.
        for (pos = 0; data.length > pos; pos++) {
            data[pos] ^= (byte) (pos % 5 == 0 ? 111 : pos % 5 == 1 ? 13 : pos % 5 == 2 ? 98 : pos % 5 == 3 ? 22 : 11);
        }
        return new String(data).intern();
    }

    //--------------------------------------------------------------------------
    private static char[] prepare(String data) {
        // Single-character inputs are xored with 11 before decode; longer ones pass through as
        // they are.
        char[] result = data.toCharArray();
        if (result.length == 1) {
            result[0] ^= 11;
        }
        return result;
    }


    //////////////////////////////////////////////////////////////////////////////
    //Local Methods
    //--------------------------------------------------------------------------
    PdfIndirectObject getFirstObject() {
        return objectTable.get(0);
    }

    //--------------------------------------------------------------------------
    PdfIndirectObject getCurrentObject() {
        // A negative index from the base writer means there is no current entry, and null is
        // returned instead of a table lookup.
        if (getCurrentObjectIndex() < 0) {
            return null;
        } else {
            return objectTable.get(getCurrentObjectIndex());
        }
    }

    //--------------------------------------------------------------------------
    byte[] getIdBytes() {
        // Returns the array itself, which draw also hands to security.getEncrypter.
        return idBytes;
    }

    //--------------------------------------------------------------------------
    PageIndex getPageIndex() {
        // Null before writePageObjects has run.
        return pageIndex;
    }

    //--------------------------------------------------------------------------
    public ObjectTable getObjectTable() {
        return objectTable;
    }


    //////////////////////////////////////////////////////////////////////////////
    //Implemented Abstract Methods
    //--------------------------------------------------------------------------
    @Override
    public void writeByte(byte data) {
        // Reserves one byte, so this is safe at a buffer boundary, unlike writeRawByte.
        ensureCapacity(1);
        buffer[bufferPos++] = data;
    }

    //--------------------------------------------------------------------------
    @Override
    public void writeStreamLength(int hashCode) {
        // Writes a stream's /Length value. For AES without the unpadded option, 16 bytes and the
        // padding up to the next 16-byte block are added, with a full block when the length is
        // already a multiple of 16. For example, 100 becomes 128 and 96 becomes 128. With no
        // security, another algorithm or unpadded AES, the length is written as given.
        boolean jibble = PdfIndirectObject.strictMode;

        if (security != null && security.getEncryptionAlgorithm() == EncryptionAlgorithm.AES) {
            if (security.isUnpadded()) {
                writeNumber(hashCode);
                if (!jibble) {
                    return;
                }
            }
            //Account for the AES initialization vector and block padding
            writeNumber(hashCode + 16 + (16 - (hashCode % 16)));
            if (!jibble) {
                return;
            }
        }
        writeNumber(hashCode);
    }

    //--------------------------------------------------------------------------
    @Override
    public void writeString(String data) {
        // Two bytes of the reservation are for the parentheses; writeEscaped reserves its own
        // worst case for the body. No separator is written before the string.
        ensureCapacity(data.length() + 2);
        buffer[bufferPos++] = 0x28;
        writeEscaped(data);
        buffer[bufferPos++] = 0x29;
        needsSeparator = true;
    }

    //--------------------------------------------------------------------------
    @Override
    public void writeStringBytes(byte[] data) {
        // Copies the bytes between parentheses with no escaping, so the caller must pass bytes
        // that are already valid inside a literal string.
        ensureCapacity(data.length + 2);
        buffer[bufferPos++] = 0x28;
        System.arraycopy(data, 0, buffer, bufferPos, data.length);
        bufferPos += data.length;
        buffer[bufferPos++] = 0x29;
        needsSeparator = true;
    }

    //--------------------------------------------------------------------------
    @Override
    public void writeRawStream(byte[] data, int aLength) {
        writeRawStream(data, 0, aLength);
    }

    //--------------------------------------------------------------------------
    @Override
    public void writeRawStream(byte[] data, int offset, int aLength) {
        // Closes the pending buffered run first so the caller's bytes land after it in the
        // object's segment list, keeping the written order.
        currentObject.setGeneration((byte) (currentObject.getGeneration() | 0x80));
        streamBytes += aLength;
        addRawSegment();
        currentObject.getReferences().addObject(new ByteArraySegment(
                data,
                offset,
                aLength));
    }

    //--------------------------------------------------------------------------
    @Override
    public void writeUnicodeText(byte[] data, boolean dbcs) {
        // Writes an open parenthesis and the FE FF byte-order mark, then two escaped bytes per
        // input byte and a closing parenthesis. The reservation of four bytes per input byte plus
        // four covers every byte escaping to two output bytes, plus the parentheses and mark.
        int pos;
        boolean jibble = PdfIndirectObject.strictMode;

        ensureCapacity((data.length * 4) + 4);
        buffer[bufferPos++] = 0x28;
        buffer[bufferPos++] = (byte) 0xFE;
        buffer[bufferPos++] = (byte) 0xFF;
        pos = 0;
        if (jibble || pos < data.length) {
            do {
                writeEscapedByte((byte) (data[pos] >> 8));
                writeEscapedByte(data[pos]);
            } while (++pos < data.length);
        }
        buffer[bufferPos++] = 0x29;
        needsSeparator = false;
    }

    //--------------------------------------------------------------------------
    public void addRawSegment() {
        // Does nothing when no bytes were buffered since the last segment, so calling it twice in
        // a row adds only one segment.
        if (segmentStart != bufferPos) {
            currentObject.getReferences().addObject(new BufferSegment2(
                    buffer,
                    segmentStart,
                    bufferPos - segmentStart));
            segmentStart = bufferPos;
        }
    }

    //--------------------------------------------------------------------------
    void writeEscapedByte(byte data) {
        // Writes one byte, escaping ( ) and backslash with a backslash and turning line feed,
        // carriage return, tab, backspace and form feed into backslash n, r, t, b and f. It does
        // not reserve room: callers reserve two bytes per byte first.
        boolean jibble = PdfIndirectObject.strictMode;

        switch (data) {
            case 0x28:
            case 0x29:
                buffer[bufferPos++] = 0x5C;
                buffer[bufferPos++] = data;
                if (!jibble) {
                    return;
                }

            case 0x0A:
                buffer[bufferPos++] = 0x5C;
                buffer[bufferPos++] = 0x6E;
                if (!jibble) {
                    return;
                }

            case 0x0D:
                buffer[bufferPos++] = 0x5C;
                buffer[bufferPos++] = 0x72;
                if (!jibble) {
                    return;
                }

            case 0x09:
                buffer[bufferPos++] = 0x5C;
                buffer[bufferPos++] = 0x74;
                if (!jibble) {
                    return;
                }

            case 0x08:
                buffer[bufferPos++] = 0x5C;
                buffer[bufferPos++] = 0x62;
                if (!jibble) {
                    return;
                }

            case 0x0C:
                buffer[bufferPos++] = 0x5C;
                buffer[bufferPos++] = 0x66;
                if (!jibble) {
                    return;
                }

            case 0x5C:
                buffer[bufferPos++] = 0x5C;
                buffer[bufferPos++] = 0x5C;
                if (!jibble) {
                    return;
                }

            default:
                buffer[bufferPos++] = data;
        }
    }

    //--------------------------------------------------------------------------
    @Override
    public void writeEncryptedStream(byte[] data, int aLength) {
        writeEncryptedStream(data, 0, aLength);
    }

    //--------------------------------------------------------------------------
    @Override
    public void writeEncryptedStream(byte[] data, int offset, int aLength) {
        // The stream length is counted padded, as writeStreamLength reports it for AES: 100 data
        // bytes add 100 + 16 + 12 = 128 to streamBytes.
        currentObject.setGeneration((byte) (currentObject.getGeneration() | 0x80));
        streamBytes += aLength + 16 + (16 - (aLength % 16));
        addRawSegment();
        currentObject.getReferences().addObject(new BytesSegment(
                data,
                offset,
                aLength));
    }

    //--------------------------------------------------------------------------
    void writeRawByte(byte data) {
        // No capacity check; only for use right after the caller has reserved room.
        buffer[bufferPos++] = data;
    }

    public void setFlag(byte defaultFlag) {
        // Affects only objects begun after this call, since writeBeginObject copies it into each
        // new object.
        this.defaultFlag = defaultFlag;
    }

    //--------------------------------------------------------------------------
    @Override
    public void draw() {
        // Drives the whole output in a fixed order, and later steps depend on earlier ones. The
        // encrypter must exist before any object is written. Object numbers for pages and
        // resources are fixed before the leading objects are drawn. pageIndex and the reference
        // lists must be complete before claimPageObjects runs. The layout is built only after the
        // security object, and form stream lengths are fixed before the layout is written.
        int resourcePosition;
        PageList pages;
        int page;
        boolean jibble = PdfIndirectObject.strictMode;

        if (security != null) {
            // Encryption needs license level 3 before the encrypter is created from the document
            // id.
            getDocument().requireLicense(3);
            encrypter = security.getEncrypter(idBytes);
        }
        pages = getDocument().getPages();

        //Draw pending page content before the page objects
        firstPageObject = pages.getLeadingObjectCount() + 1;
        page = 0;
        if (jibble || page < pages.size()) {
            do {
                if (pages.getPage(page).getPending() != null) {
                    drawPending(pages.getPage(page), firstPageObject + page);
                }
            } while (++page < pages.size());
        }

        try {
            // Version values 13 to 17 pick the matching header and any other value falls back to
            // the 1.4 header; when strictMode is false each case breaks after its one write.
            switch (getDocument().getPdfVersion().getValue()) {
                case 14:
                    output.write(text_pdf_1_4_header, 0, text_pdf_1_4_header.length);
                    if (!jibble) {
                        break;
                    }

                case 13:
                    output.write(text_pdf_1_3_header, 0, text_pdf_1_3_header.length);
                    if (!jibble) {
                        break;
                    }

                case 15:
                    output.write(text_pdf_1_5_header, 0, text_pdf_1_5_header.length);
                    if (!jibble) {
                        break;
                    }

                case 16:
                    output.write(text_pdf_1_6_header, 0, text_pdf_1_6_header.length);
                    if (!jibble) {
                        break;
                    }

                case 17:
                    output.write(text_pdf_1_7_header, 0, text_pdf_1_7_header.length);
                    if (!jibble) {
                        break;
                    }

                default:
                    output.write(text_pdf_1_4_header, 0, text_pdf_1_4_header.length);
                    break;
            }
        } catch (IOException ioe) {
            throw new GeneratorException(messages[4] + ioe);
        }

        // Resources start two numbers past the last page. With 2 leading objects and 3 pages,
        // pages are objects 3 to 5, resourcePosition is 7 and the page tree gets 5.
        resourcePosition = firstPageObject + getDocument().getPages().size() + 1;
        // Optimization settings also need license level 3 and switch the resource list to an
        // ImageResourceTable.
        if (getDocument().getOptimization() != null) {
            getDocument().requireLicense(3);
            resources = new ImageResourceTable(resourcePosition, getDocument().getPages().size());
            if (jibble) {
                resources = new PageResourceList(resourcePosition, getDocument().getPages().size());
            }
        } else {
            resources = new PageResourceList(resourcePosition, getDocument().getPages().size());
        }

        // Leading objects, the page tree, page content and resources share the key MAX_VALUE - 2;
        // trailing objects and the security dictionary get MAX_VALUE - 1, so they stay after them.
        currentFlag = Integer.MAX_VALUE - 2;

        getDocument().drawLeadingObjects(this);
        pages.drawPageTree(this, firstPageObject, resourcePosition - 2);

        currentFlag = Integer.MAX_VALUE - 2;
        writePageObjects(resourcePosition);

        currentFlag = Integer.MAX_VALUE - 1;
        // The document object number is the next one to be written, taken before the trailing
        // objects advance objectNumber.
        setDocumentObjectNumber(objectNumber);
        getDocument().drawTrailingObjects(this);

        // The resource list is registered before it draws itself, after all pages have added their
        // resources to it.
        registerResources(resources);

        currentFlag = Integer.MAX_VALUE - 2;
        resources.draw(this);
        // Completing the page index before claimPageObjects lets that step read a finished list of
        // pages.
        pageIndex.complete();
        claimPageObjects();

        currentFlag = Integer.MAX_VALUE - 1;
        writeSecurity();

        //Write everything out
        DocumentLayout layout = objectTable.buildSorted(this);
        if (getFormEntries() != null && getFormEntries().length > 0) {
            fixStreamLengths();
        }

        layout.writeTo(output);
    }

    //--------------------------------------------------------------------------
    @Override
    public int getObjectNumber() {
        return objectNumber;
    }

    //--------------------------------------------------------------------------
    @Override
    public int getObjectNumber(int offset) {
        // Number the object begun offset objects from now will get: with objectNumber 10, an
        // offset of 2 gives 12.
        return objectNumber + offset;
    }

    //--------------------------------------------------------------------------
    @Override
    public int getPageObject(int pageNumber) {
        // Maps a 1-based page number to its object number: with firstPageObject 3, page 2 is
        // object 4. Out of range numbers throw GeneratorException, or EmptyDocumentException when
        // the document has no pages.
        if (pageNumber <= getDocument().getPages().size() && pageNumber >= 1) {
            return firstPageObject + (pageNumber - 1);
        } else if (getDocument().getPages().size() > 0) {
            throw new GeneratorException(messages[1]);
        } else {
            throw new EmptyDocumentException(messages[2]);
        }
    }

    //--------------------------------------------------------------------------
    @Override
    public DocumentResourceList getResources() {
        return resources;
    }


    //////////////////////////////////////////////////////////////////////////////
    //Implemented Internal Methods
    //--------------------------------------------------------------------------
    @Override
    public int getWriterType() {
        return 1;
    }

    //--------------------------------------------------------------------------
    @Override
    public int getOutputPosition() {
        // Adds the current buffer's write position to what the output already holds; bytes in
        // retired chunks are not counted here.
        return bufferPos + (output != null ? ((ByteArrayOutputStream) output).size() : 0);
    }


    //////////////////////////////////////////////////////////////////////////////
    //Implemented Abstract Functions for a DocumentWriter
    //--------------------------------------------------------------------------
    void ensureCapacity(int aLength) {
        // Guarantees aLength free bytes in buffer. When the current buffer is too small it closes
        // the pending segment (inside an object), retires the buffer with its used length into
        // chunks and starts a new array. The chunk arrays triple when full (3, 9, 27 slots). The
        // new buffer is bufferSize bytes, or aLength when larger. For example, at position 4090 of
        // a 4096-byte buffer, asking for 10 retires it with length 4090 and starts an 8192-byte
        // buffer.
        byte[][] temp;
        int[] ints;

        if (bufferPos + aLength > buffer.length) {
            if (currentObject != null) {
                // Without this, the bytes from segmentStart to bufferPos would belong to no
                // segment once bufferPos resets to 0.
                addRawSegment();
            }
            if (chunkCount == chunks.length) {
                //Create larger arrays to store buffer information
                temp = new byte[chunks.length * 3][];
                ints = new int[chunks.length * 3];
                System.arraycopy(
                        chunks,
                        0,
                        temp,
                        0,
                        chunks.length);
                System.arraycopy(
                        chunkLengths,
                        0,
                        ints,
                        0,
                        chunkLengths.length);
                chunks = temp;
                chunkLengths = ints;
            }
            //Close the current buffer
            chunks[chunkCount] = buffer;
            chunkLengths[chunkCount++] = bufferPos;

            //Create a new buffer
            if (bufferSize < aLength) {
                buffer = new byte[aLength];
                if (PdfIndirectObject.strictMode) {
                    buffer = new byte[bufferSize];
                }
            } else {
                buffer = new byte[bufferSize];
            }
            // Both positions restart at 0 because segments and writes now refer to the new array.
            segmentStart = 0;
            bufferPos = 0;
            flushedBytes += buffer.length;
            bufferSize += BUFFER_STEP;
        }
    }

    //--------------------------------------------------------------------------
    void writeInt(int value) {
        // Writes a non-negative int in decimal with no separator or sign. It picks the highest
        // divisor for the value's digit count and skips leading zero digits: for 4821 the divisor
        // starts at 1000 and writes 4, 8, 2, 1. Values from 10000 to 999999 start at 100000, and
        // larger ones at 1000000000.
        int digit;
        int consumed = 0;
        int resultPosition;
        boolean jibble = PdfIndirectObject.strictMode;

        //Ensure that we've allocated enough room to write the text
        ensureCapacity(10);

        if (value < 10 && !jibble) {
            resultPosition = 1;
        } else if (value >= 100 || jibble) {
            if (value < 1000 && !jibble) {
                resultPosition = 100;
            } else if (value < 10000 && !jibble) {
                resultPosition = 1000;
            } else if (value < 1000000) {
                resultPosition = 100000;
                if (jibble) {
                    resultPosition *= 10000;
                }
            } else {
                resultPosition = 1000000000;
            }
        } else {
            resultPosition = 10;
        }

        if (jibble || resultPosition >= 1) {
            do {
                digit = (byte) (value / resultPosition);
                if (consumed > 0 || digit > 0) {
                    buffer[bufferPos++] = (byte) (digit + 0x30);
                    consumed = 1;
                }
                value -= digit * resultPosition;
                resultPosition /= 10;
            } while (resultPosition >= 1);
        }
    }

    //--------------------------------------------------------------------------
    public void setCurrentFlag(int value) {
        // Overrides the sort key for objects begun from now on, until draw sets it again at its
        // next phase.
        currentFlag = value;
    }

    //--------------------------------------------------------------------------
    @Override
    public void writeTrueRaw() {
        // Writes the four bytes of true with no separator and without touching needsSeparator.
        ensureCapacity(4);
        buffer[bufferPos++] = 0x74;
        buffer[bufferPos++] = 0x72;
        buffer[bufferPos++] = 0x75;
        buffer[bufferPos++] = 0x65;
    }

    //--------------------------------------------------------------------------
    int getPosition() {
        // Position within the current buffer only, not an offset in the whole output.
        return bufferPos;
    }

    //--------------------------------------------------------------------------
    byte[] getBuffer() {
        // The live buffer; it is replaced whenever ensureCapacity starts a new one, so callers
        // must not hold it across writes.
        return buffer;
    }


    //////////////////////////////////////////////////////////////////////////////
    //Implemented Writers
    //--------------------------------------------------------------------------
    @Override
    public void write(byte[] array) {
        // Copies raw bytes after reserving room; separators and needsSeparator are left as they
        // were.
        ensureCapacity(array.length);
        System.arraycopy(array, 0, buffer, bufferPos, array.length);
        bufferPos += array.length;
    }

    //--------------------------------------------------------------------------
    @Override
    public void write(byte[] array, int aLength) {
        ensureCapacity(aLength);
        System.arraycopy(array, 0, buffer, bufferPos, aLength);
        bufferPos += aLength;
    }

    //--------------------------------------------------------------------------
    @Override
    public void write(byte[] array, int offset, int aLength) {

        ensureCapacity(aLength);
        System.arraycopy(array, offset, buffer, bufferPos, aLength);
        bufferPos += aLength;
    }

    //--------------------------------------------------------------------------
    @Override
    public void writeArrayClose() {
        // Brackets are PDF delimiters, so the next token needs no space and needsSeparator is
        // cleared.
        ensureCapacity(1);
        buffer[bufferPos++] = 0x5D;
        needsSeparator = false;
    }

    //--------------------------------------------------------------------------
    @Override
    public void writeArrayOpen() {
        ensureCapacity(1);
        buffer[bufferPos++] = 0x5B;
        needsSeparator = false;
    }

    //--------------------------------------------------------------------------
    @Override
    public int writeBeginObject() {
        // Uses getOrCreate because a writeReference may already have created this object number.
        // The number is not advanced here; writeEndObject does that. The object takes the current
        // sort key and default generation.
        currentObject = objectTable.getOrCreate(objectNumber);
        currentObject.setSortKey(currentFlag);
        currentObject.setGeneration(defaultFlag);
        needsSeparator = false;
        return objectNumber;
    }

    //--------------------------------------------------------------------------
    @Override
    public void writeBoolean(boolean data) {
        // Writes true or false from the base writer's byte constants after a separating space if
        // needed.
        writeSeparator();
        if (data) {
            ensureCapacity(4);

            System.arraycopy(
                    text_true,
                    0,
                    buffer,
                    bufferPos,
                    text_true.length);
            bufferPos += 4;
            if (PdfIndirectObject.strictMode) {
                ensureCapacity(5);
                System.arraycopy(
                        text_false,
                        0,
                        buffer,
                        bufferPos,
                        text_false.length);
                bufferPos += 5;
            }
        } else {
            ensureCapacity(5);
            System.arraycopy(
                    text_false,
                    0,
                    buffer,
                    bufferPos,
                    text_false.length);
            bufferPos += 5;
        }

        needsSeparator = true;
    }

    //--------------------------------------------------------------------------
    @Override
    public void writeDictionaryClose() {
        // Writes the >> closing delimiter; the next token needs no space.
        ensureCapacity(2);
        buffer[bufferPos++] = 0x3E;
        buffer[bufferPos++] = 0x3E;
        needsSeparator = false;
    }

    //--------------------------------------------------------------------------
    @Override
    public void writeDictionaryOpen() {
        ensureCapacity(2);
        buffer[bufferPos++] = 0x3C;
        buffer[bufferPos++] = 0x3C;
        needsSeparator = false;
    }

    //--------------------------------------------------------------------------
    @Override
    public void writeEndObject() {
        // Flushes the last buffered run to the object before currentObject is cleared, since
        // addRawSegment dereferences it, then advances to the next object number.
        addRawSegment();
        previousObject = currentObject;
        currentObject = null;
        objectNumber++;
    }

    //--------------------------------------------------------------------------
    @Override
    public void writeName(byte data) {
        // Writes a slash and one byte as the name, for single-letter names.
        ensureCapacity(2);
        buffer[bufferPos++] = 0x2F;
        buffer[bufferPos++] = data;
        needsSeparator = true;
    }

    //--------------------------------------------------------------------------
    @Override
    public void writeName(byte data, int number) {
        // Writes a slash, a one-byte prefix and a decimal number of up to eight digits, skipping
        // leading zeros and writing 0 for zero. For example, F and 12 give /F12. Numbers of
        // 100000000 or more throw a GeneratorException with the messages[3] prefix. Twelve bytes
        // cover the slash, prefix and digits.
        int resultPosition;
        int consumed;
        int digit;
        int value;
        boolean jibble = PdfIndirectObject.strictMode;

        ensureCapacity(12);
        buffer[bufferPos++] = 0x2F;
        buffer[bufferPos++] = data;

        value = number;
        if (value < 100000000) {
            resultPosition = 10000000;
            consumed = 0;
            if (jibble || resultPosition >= 1) {
                do {
                    digit = (byte) (value / resultPosition);
                    if (consumed > 0 || digit > 0) {
                        buffer[bufferPos++] = (byte) (digit + 0x30);
                        consumed = 1;
                    }
                    value -= digit * resultPosition;
                    resultPosition /= 10;
                } while (resultPosition >= 1);
            }
            if (consumed == 0) {
                buffer[bufferPos++] = 0x30;
            }
        } else {
            //The number must fit in 8 digits
            throw new GeneratorException(messages[3]);
        }
        needsSeparator = true;
    }

    //--------------------------------------------------------------------------
    @Override
    public void writeName(String data) {
        // Writes a slash and the string's low bytes with no escaping.
        ensureCapacity(data.length() + 1);
        buffer[bufferPos++] = 0x2F;
        writeRaw(data);
        needsSeparator = true;
    }

    //--------------------------------------------------------------------------
    @Override
    public void writeName(byte[] data) {
        ensureCapacity(data.length + 1);
        buffer[bufferPos++] = 0x2F;
        write(data);
        needsSeparator = true;
    }

    //--------------------------------------------------------------------------
    @Override
    public void writeName(byte[] data, int offset, int aLength) {
        // Writes the given range as is, with no slash added, so the caller supplies a complete
        // name.
        ensureCapacity(aLength);
        write(data, offset, aLength);
        needsSeparator = true;
    }

    //--------------------------------------------------------------------------
    @Override
    public void writeName(byte[] data, String string) {
        // The slash and byte prefix come first, then the string's low bytes as the rest of the
        // name.
        ensureCapacity(data.length + 1);
        buffer[bufferPos++] = 0x2F;
        write(data);
        writeRaw(string);
        needsSeparator = true;
    }

    //--------------------------------------------------------------------------
    @Override
    public void writeNull() {
        // Writes null from the base writer's constant after a separating space if needed.
        writeSeparator();
        ensureCapacity(4);
        System.arraycopy(
                text_null,
                0,
                buffer,
                bufferPos,
                text_null.length);
        bufferPos += 4;
        needsSeparator = true;
    }

    //--------------------------------------------------------------------------
    @Override
    public void writeNumber(float data) {
        // Writes a float rounded toward zero to two decimals, dropping trailing zeros and a zero
        // fraction. The value is taken in hundredths. Integer digits come out while the divisor is
        // at least 100; any remainder then writes a point and the rest. For example, 12.5 becomes
        // 1250 and "12.5", 1.239 becomes 123 and "1.23", 0.05 becomes 5 and ".05", and 3 becomes
        // 300 and "3". Values of 10000000 or more in magnitude throw a GeneratorException with the
        // messages[0] prefix.
        int resultPosition, value, digit;
        int consumed = 0;
        boolean jibble = PdfIndirectObject.strictMode;

        writeSeparator();

        //Ensure that we've allocated enough room to write the text
        ensureCapacity(10);

        //Work in hundredths
        value = (int) (data * 100);
        if (value < 0) {
            value = -value;
            buffer[bufferPos++] = 0x2D;
        }

        // Values under 10 hundredths also start at divisor 10, so the fraction loop writes a
        // leading 0 digit, as in ".05".
        if (value < 10 && !jibble) {
            resultPosition = 10;
        } else if (value < 100 && !jibble) {
            resultPosition = 10;
        } else if (value < 1000 && !jibble) {
            resultPosition = 100;
        } else if (value < 10000 && !jibble) {
            resultPosition = 1000;
        } else if (value < 100000 && !jibble) {
            resultPosition = 10000;
        } else if (value < 1000000 && !jibble) {
            resultPosition = 100000;
        } else if (value < 10000000 && !jibble) {
            resultPosition = 1000000;
        } else if (value < 100000000 && !jibble) {
            resultPosition = 10000000;
        } else if (value < 1000000000 && !jibble) {
            resultPosition = 100000000;
        } else {
            //Too large to write
            throw new GeneratorException(messages[0]);
        }

        while (resultPosition >= 100) {
            digit = value / resultPosition;
            if (consumed > 0 || digit > 0) {

                buffer[bufferPos++] = (byte) (digit + 0x30);
                consumed = 1;
            }
            value -= digit * resultPosition;
            resultPosition /= 10;
        }
        //Have to write ".XX"
        if (value > 0) {
            buffer[bufferPos++] = 0x2E;
            do {
                digit = value / resultPosition;
                buffer[bufferPos++] = (byte) (digit + 0x30);
                value -= digit * resultPosition;
                resultPosition /= 10;
                consumed = 1;
            } while (value > 0);
        }
        // A value of zero writes no digits above, so a single 0 is written.
        if (consumed == 0) {
            buffer[bufferPos++] = 0x30;
        }
        needsSeparator = true;
    }

    //--------------------------------------------------------------------------
    @Override
    public void writeNumber(int data) {
        // Writes a signed int in decimal after a separating space if needed, skipping leading
        // zeros and writing 0 for zero. Eleven bytes cover a sign and ten digits. For example,
        // -305 writes a minus sign, then digits 3, 0, 5 from divisor 100.
        int resultPosition, digit, value;
        int consumed = 0;
        boolean jibble = PdfIndirectObject.strictMode;

        writeSeparator();

        //Ensure that we've allocated enough room to write the text
        ensureCapacity(11);

        //Trap out negative numbers here
        value = data;
        if (value < 0) {
            value = -value;
            buffer[bufferPos++] = 0x2D;
        }
        if (value < 10 && !jibble) {
            resultPosition = 1;
        } else if (value < 100 && !jibble) {
            resultPosition = 10;
        } else if (value < 1000 && !jibble) {
            resultPosition = 100;
        } else if (value < 10000 && !jibble) {
            resultPosition = 1000;
        } else if (value < 1000000) {
            resultPosition = 100000;
            if (jibble) {
                resultPosition *= 10000;
            }
        } else {
            resultPosition = 1000000000;
        }

        if (jibble || resultPosition >= 1) {
            do {
                digit = (byte) (value / resultPosition);
                if (consumed > 0 || digit > 0) {

                    buffer[bufferPos++] = (byte) (digit + 0x30);
                    consumed = 1;
                }
                value -= digit * resultPosition;
                resultPosition /= 10;
            } while (resultPosition >= 1);
        }
        if (consumed == 0) {
            buffer[bufferPos++] = 0x30;
        }
        needsSeparator = true;
    }

    //--------------------------------------------------------------------------
    @Override
    public void writeNumber(short data) {

        // Same digit loop as the int version; a short's magnitude fits in five digits, so the
        // largest divisor needed is 10000.
        int value = data;
        int resultPosition, digit;
        int consumed = 0;
        boolean jibble = PdfIndirectObject.strictMode;

        writeSeparator();

        //Ensure that we've allocated enough room to write the text
        ensureCapacity(11);

        //Trap out negative numbers here
        if (value < 0) {
            value = -value;
            buffer[bufferPos++] = 0x2D;
        }
        if (value < 10 && !jibble) {
            resultPosition = 1;
        } else if (value < 100 && !jibble) {
            resultPosition = 10;
        } else if (value < 1000 && !jibble) {
            resultPosition = 100;
        } else if (value < 10000 && !jibble) {
            resultPosition = 1000;
        } else {
            resultPosition = 10000;
        }
        if (jibble || resultPosition >= 1) {
            do {
                digit = (byte) (value / resultPosition);
                if (consumed > 0 || digit > 0) {

                    buffer[bufferPos++] = (byte) (digit + 0x30);
                    consumed = 1;
                }
                value -= digit * resultPosition;
                resultPosition /= 10;
            } while (resultPosition >= 1);
        }
        if (consumed == 0) {
            buffer[bufferPos++] = 0x30;
        }
        needsSeparator = true;
    }

    //--------------------------------------------------------------------------
    @Override
    public void writeNumber(byte[] data, int value, int aLength) {
        // Writes bytes that already hold a formatted number; the value argument is the start
        // offset within data.
        writeSeparator();
        write(data, value, aLength);
        needsSeparator = true;
    }

    //--------------------------------------------------------------------------
    @Override
    public void writeNumber0() {
        writeSeparator();
        ensureCapacity(1);
        buffer[bufferPos++] = 0x30;
        needsSeparator = true;
    }

    //--------------------------------------------------------------------------
    @Override
    public void writeNumber1() {
        writeSeparator();
        ensureCapacity(1);
        buffer[bufferPos++] = 0x31;
        needsSeparator = true;
    }

    //--------------------------------------------------------------------------
    @Override
    public void writeNumberColor(float data) {
        // Writes a color component between 0 and 1 in ten-thousandths, dropping trailing zeros.
        // Values at or below 0 write 0 and values at or above 1 write 1. Otherwise a point is
        // followed by digits from the thousandths divisor down until the remainder is zero. For
        // example, 0.5 gives ".5" and 0.0625 gives 625 and ".0625". Five bytes cover the point and
        // four digits.
        int resultPosition;
        int digit, value;
        int consumed = 0;
        boolean jibble = PdfIndirectObject.strictMode;

        writeSeparator();

        value = (int) (data * 10000);

        //Ensure that we've allocated enough room to write the text
        ensureCapacity(5);

        //Trap out zeros
        if (value <= 0) {
            buffer[bufferPos++] = 0x30;
            if (!jibble) {
                needsSeparator = true;
                return;
            }
        }
        //Trap out full intensity
        if (value >= 10000) {
            buffer[bufferPos++] = 0x31;
            if (!jibble) {
                needsSeparator = true;
                return;
            }
        }
        resultPosition = 1000;
        buffer[bufferPos++] = 0x2E;
        if (jibble || value > 0) {
            do {
                digit = (byte) (value / resultPosition);
                buffer[bufferPos++] = (byte) (digit + 0x30);
                value -= digit * resultPosition;
                resultPosition /= 10;
                consumed = 1;
            } while (value > 0);
        }
        if (consumed == 0) {
            bufferPos--;
            buffer[bufferPos++] = 0x30;
        }
        needsSeparator = true;
    }

    //--------------------------------------------------------------------------
    @Override
    public void writeNumberNeg1() {
        // Writes the two bytes of -1 after a separating space if needed.
        writeSeparator();
        ensureCapacity(2);
        buffer[bufferPos++] = 0x2D;
        buffer[bufferPos++] = 0x31;
        needsSeparator = true;
    }

    //--------------------------------------------------------------------------
    @Override
    public void writeReference(int objectNumber) {
        // The parameter shadows the objectNumber field. The run before the reference is flushed
        // first so the segment order matches the written order. getOrCreate allows a reference to
        // an object not yet written.
        writeSeparator();
        addRawSegment();
        currentObject.getReferences().addIndirectObject(new IndirectObject(
                objectTable.getOrCreate(objectNumber)));
        needsSeparator = true;
    }

    //--------------------------------------------------------------------------
    @Override
    public void writeReferenceShallow(int objectNumber) {
        // Same as writeReference except that the entry goes through addDirectObject on the
        // reference list instead of addIndirectObject.
        writeSeparator();
        addRawSegment();
        currentObject.getReferences().addDirectObject(new IndirectObject(
                objectTable.getOrCreate(objectNumber)));
        needsSeparator = true;
    }

    //--------------------------------------------------------------------------
    @Override
    public void writeStream(BufferedData data) {
        // The stream's size is counted from data.getLength() into streamBytes and the data goes in
        // as a StreamSegment.
        currentObject.setGeneration((byte) (currentObject.getGeneration() | 0x80));
        streamBytes += data.getLength();
        addRawSegment();
        currentObject.getReferences().addObject(new StreamSegment(data));
    }

    //--------------------------------------------------------------------------
    @Override
    public void writeStream(byte[] data, int aLength) {
        writeStream(data, 0, aLength);
    }

    //--------------------------------------------------------------------------
    @Override
    public void writeStream(byte[] data, int offset, int aLength) {
        currentObject.setGeneration((byte) (currentObject.getGeneration() | 0x80));
        streamBytes += aLength;
        addRawSegment();
        currentObject.getReferences().addObject(new ByteArraySegment(
                data,
                offset,
                aLength));
    }

    //--------------------------------------------------------------------------
    @Override
    public int writeStreamWithCompression(byte[] data, int aLength) {
        // Compresses straight into the write buffer. It reserves the Deflater bound of the length
        // times 1.002 plus 12 (1000 bytes reserve 1014), deflates in place and adds the compressed
        // range as a segment. Then it moves bufferPos and segmentStart past it so the next
        // addRawSegment does not add those bytes again. Returns the compressed size.
        currentObject.setGeneration((byte) (currentObject.getGeneration() | 0x80));
        addRawSegment();

        int maxSize = (int) ((aLength * 1.002f) + 12);
        ensureCapacity(maxSize);

        Deflater compressor = new Deflater();
        compressor.setInput(data, 0, aLength);
        compressor.finish();

        int size = compressor.deflate(buffer, bufferPos, maxSize);

        currentObject.getReferences().addObject(new ByteArraySegment(
                buffer,
                bufferPos,
                size));
        bufferPos += size;
        segmentStart = bufferPos;

        streamBytes += size;
        return size;
    }

    //--------------------------------------------------------------------------
    @Override
    public void writeText(String text) {
        // Writes text as a literal string of single bytes from encodeChar. If any character has no
        // single-byte code (encodeChar returns 0), it rewinds to just after the open parenthesis.
        // It then rewrites the whole text as the FE FF mark and two escaped bytes per character,
        // high byte first. Four bytes per character plus four cover the worst case of that form.
        boolean wideText = false;
        int startPos, pos;
        byte data;
        boolean jibble = PdfIndirectObject.strictMode;

        ensureCapacity((text.length() * 4) + 4);
        buffer[bufferPos++] = 0x28;
        startPos = bufferPos;

        pos = 0;
        if (jibble || pos < text.length()) {
            do {
                data = encodeChar(text.charAt(pos));
                if (data == 0) {
                    wideText = true;
                    if (!jibble) {
                        break;
                    }
                }
                writeEscapedByte(data);
            } while (++pos < text.length());
        }

        //Rewrite the text as UTF-16 if a character could not be encoded
        if (wideText) {
            bufferPos = startPos;
            buffer[bufferPos++] = (byte) 0xFE;
            buffer[bufferPos++] = (byte) 0xFF;
            pos = 0;
            if (jibble || pos < text.length()) {
                do {
                    writeEscapedByte((byte) (text.charAt(pos) >> 8));
                    writeEscapedByte((byte) text.charAt(pos));
                } while (++pos < text.length());
            }
        }
        buffer[bufferPos++] = 0x29;
        needsSeparator = false;
    }

    //--------------------------------------------------------------------------
    @Override
    public void writeText(byte[] array) {
        // Writes each byte escaped between parentheses; two bytes per input byte plus two
        // parentheses are reserved.
        int pos;
        byte data;
        boolean jibble = PdfIndirectObject.strictMode;

        ensureCapacity(array.length * 2 + 2);
        buffer[bufferPos++] = 0x28;
        pos = 0;
        if (jibble || pos < array.length) {
            do {
                data = array[pos];
                writeEscapedByte(data);
            } while (++pos < array.length);
        }
        buffer[bufferPos++] = 0x29;
        needsSeparator = false;
    }

    //--------------------------------------------------------------------------
    @Override
    public void writeTextRawWithoutEncryption(byte[] array, int offset, int aLength) {
        // Copies the range as is, with no parentheses or escaping; the reservation is based on the
        // whole array rather than aLength.
        ensureCapacity(array.length * 2 + 2);

        write(array, offset, aLength);
        needsSeparator = false;
    }

    //--------------------------------------------------------------------------
    @Override
    public void writeTextWithoutEncryption(byte[] array) {
        // Writes each byte escaped between parentheses; in this writer the output matches
        // writeText(byte[]).
        int pos;
        boolean jibble = PdfIndirectObject.strictMode;

        ensureCapacity(array.length * 2 + 2);
        buffer[bufferPos++] = 0x28;
        pos = 0;
        if (jibble || pos < array.length) {
            do {
                writeEscapedByte(array[pos]);
            } while (++pos < array.length);
        }
        buffer[bufferPos++] = 0x29;
        needsSeparator = false;
    }

    //--------------------------------------------------------------------------
    int getTotalLength() {
        // Buffer capacity allocated so far plus out-of-buffer stream bytes, so unused buffer tails
        // are counted too.
        return flushedBytes + streamBytes;
    }

    //--------------------------------------------------------------------------
    Encrypter getEncrypter() {
        return encrypter;
    }

    //--------------------------------------------------------------------------
    HintInfo getHintInfo() {
        // Built from the info object's number, its order and its total length.
        return new HintInfo(getInfoRef().getObjectNumber(), getInfoRef().getOrder(), getInfoRef().getTotalLength());
    }

    //--------------------------------------------------------------------------
    //The outline dictionary, or null when the document has no outlines
    PdfIndirectObject getOutlineRootRef() {
        if (getDocument().getOutlines().size() == 0) {
            return null;
        }
        return objectTable.get(getOutlinesNumber());
    }

    //--------------------------------------------------------------------------
    PdfIndirectObject getCatalogRef() {
        // Looks up the object registered as the root number in the object table.
        return objectTable.get(getRootObjectNumber());
    }

    //--------------------------------------------------------------------------
    PdfIndirectObject getInfoRef() {
        // The info object is the first entry of the object table.
        return getFirstObject();
    }

    //--------------------------------------------------------------------------
    //The encryption dictionary, which the first page trailer refers to
    PdfIndirectObject getOutlinesRef() {
        if (security == null) {
            return null;
        }
        return objectTable.get(getEncryptObjectNumber());
    }

    //--------------------------------------------------------------------------
    PdfIndirectObject getCurrentEntry() {
        // Looks up the table entry at the base writer's current entry index.
        return objectTable.get(getCurrentEntryIndex());
    }
}
