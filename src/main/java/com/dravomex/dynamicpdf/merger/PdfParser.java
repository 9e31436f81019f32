/*
 * Reads a cross-reference dictionary followed by its data and feeds the decoded entries into a
 * CrossReferenceTable. parseFile copies the bytes from the first '<' onward into data, and
 * parseObjects walks the dictionary entries, storing recognised ones in the table or in fields.
 * createReader then picks an XrefEntry implementation from the stored name token and predictor to
 * emit the entries. The fields are filled only as a side effect of parseFile, so getStartXref and
 * the reader choice reflect the last parsed dictionary.
 */
package com.dravomex.dynamicpdf.merger;

class PdfParser
{
    /**
     * Message for the MergerException thrown when no reader matches; built once through toChars
     * and decodeChars.
     */
    private static String errorMessage = decodeChars(toChars(""));
    private byte[] data;
    private int position;
    private CrossReferenceTable crossRefTable;
    /**
     * A value of -1 marks a key absent from the dictionary; predictor defaults to 1, which selects
     * FlateXrefEntry.
     */
    private int tableStart = -1;
    private int startXref = -1;
    private ArrayObject firstArray = null;
    private ArrayObject secondArray = null;
    private NameToken nameToken = null;
    private int streamLength = -1;
    private int predictor = 1;
    private int columns = -1;
    private int xrefPrev = -1;

    PdfParser(CrossReferenceTable crossRefTable)
    {
        this.crossRefTable = crossRefTable;
    }

    /**
     * Reads two integer settings from a nested dictionary; other keys are ignored and a missing
     * key keeps the field's default.
     */
    private void readTrailer(PdfDictionary dictionary)
    {
        ObjectEntry entry;
        entry = dictionary.getFirstEntry();
        while(entry != null)
        {
            switch (entry.getToken().getHash())
            {
                case 272962267:
                    predictor = ((NumberObject)entry.getObject()).intValue();
                    break;

                case 62834398:
                    columns = ((NumberObject)entry.getObject()).intValue();
                    break;
            }
            entry = entry.getNext();
        }
    }

    /**
     * No name token selects RawXrefEntry. With the recognised name token, predictor 1 gives
     * FlateXrefEntry, 2 gives TiffInflater and 10 or more gives PngInflater, e.g. predictor 12
     * picks PngInflater. Any other predictor, or a different name token, leaves entry null and
     * throws.
     */
    private void createReader(ParseContext stateMachine)
    {
        XrefEntry entry = null;
        if (nameToken == null)
        {
            entry = new RawXrefEntry(data, position, streamLength, tableStart, firstArray, secondArray);
        } else if (nameToken.getHash() == 35923684)
        {
            XrefEntry pngEntry = predictor >= 10 ? new PngInflater(data, position, streamLength, tableStart, firstArray, secondArray) : null;
            entry = predictor == 2 ? new TiffInflater(data, position, streamLength, tableStart, firstArray, secondArray) : pngEntry;
            if (predictor == 1)
            {
                entry = new FlateXrefEntry(data, position, streamLength, tableStart, firstArray, secondArray);
            }
        }

        if (entry == null)
        {
            throw new MergerException(errorMessage);
        }
        entry.emitAll(crossRefTable);
    }

    /**
     * Parses entries from position until a '>' byte, jumping to each object's end; data must
     * contain that byte or indexing runs past the array.
     */
    private void parseObjects(ParseContext stateMachine)
    {
        while(data[position] != '>')
        {
            ObjectEntry entry = new ObjectEntry(stateMachine, data, position);
            switch (entry.getToken().getHash())
            {
                case 4914164: //Root
                    crossRefTable.setCatalogRef((ReferenceObject)entry.getObject());
                    break;

                case 2550191: //Info
                    crossRefTable.setInfoRef(entry.getObject());
                    break;

                case 96088205:
                    crossRefTable.setTrailer(entry.getObject());
                    break;

                case 580: //ID
                    crossRefTable.setPageTreeRef(entry.getObject());
                    break;

                case 4401526: //Prev
                    startXref = ((NumberObject)entry.getObject()).intValue();
                    break;

                case 5152421: //Size
                    tableStart = ((NumberObject)entry.getObject()).intValue();
                    break;

                case 163203448: //Index
                    firstArray = (ArrayObject)entry.getObject();
                    break;

                case 23: //W
                    secondArray = (ArrayObject)entry.getObject();
                    break;

                case 111594775:
                    nameToken = (NameToken)entry.getObject();
                    break;

                case 211216860:
                    streamLength = ((NumberObject)entry.getObject()).intValue();
                    break;

                case 567551866:
                    readTrailer((PdfDictionary)entry.getObject());
                    break;

                case 407524542:
                    xrefPrev = ((NumberObject)entry.getObject()).intValue();
                    break;
            }

            position = entry.getObject().getEnd();

        }
    }

    /**
     * XORs each char in place with a key chosen by position modulo 5 (30, 35, 95, 101, 47), then
     * interns the result.
     */
    private static String decodeChars(char[] data)
    {
        int i = 0;
        int length = data.length;
        while(length > i)
        {
            char byteValue = data[i];
            int keyOffset = (0);
            switch (i % 5)
            {
                case 0:
                    keyOffset = (30);
                    break;

                case 1:

                    keyOffset = (35);
                    break;

                case 2:
                    keyOffset = (95);
                    break;

                case 3:
                    keyOffset = (101);
                    break;

                default:
                    keyOffset = (47);
                    break;

            }
            data[i] = (char)(byteValue ^ keyOffset);
            i++;
        }
        return new String(data).intern();
    }
    /**
     * A single char is XORed with 47 before decodeChars; longer inputs are unchanged.
     */
    private static char[] toChars(String text)
    {
        char[] data = text.toCharArray();
        if (data.length == 1)
        {
            data[0] ^= 47;
        }
        return data;
    }
    /**
     * The first 6 bytes from b are skipped unread. Returns startXref, the integer under the key
     * the comment marks as Prev, or -1 when that key is absent.
     */
    int parseFile(ByteStream b, ParseContext stateMachine)
    {
        b.skip(6);
        int ch;
        do
        {
            ch = b.read();
        }
        while (ch != '<' && ch > 0);

        // Steps back one byte so data starts with the '<' just read; the scan also stops when read
        // returns 0 or less.
        b.seek(b.getFilePointer() - 1);

        int startpos = b.getFilePointer();
        // Local count of the bytes from '<' to the end of the stream, distinct from the field of
        // the same name.
        int streamLength = b.length() - b.getFilePointer();
        data = new byte[streamLength];

        b.read(data, 0, streamLength);
        position = 2;
        skipWhitespaceAndComments();
        parseObjects(stateMachine);

        // Skips the two closing delimiter bytes, whitespace, five more bytes and the rest of that
        // line, so position lands on the first byte after the line end.
        position += 2;
        skipWhitespaceAndComments();
        position += 5;

        while (data[position] != 10 && data[position] != 13)
        {
            position++;
        }

        position++;

        // A CR followed by LF counts as one line end.
        if (data[position] == 10 && data[position - 1] == 13)
        {
            position++;
        }

        // Clamps the declared length so the readers stay within the copied bytes.
        if (this.streamLength > data.length - position)
        {
            this.streamLength = data.length - position;
        }

        createReader(stateMachine);

        return startXref;
    }

    /**
     * Skips whitespace and '%' comments, each running to the next CR or LF; reaching the end of
     * data throws.
     */
    protected void skipWhitespaceAndComments()
    {
        for(;;)
        {
            if (isWhitespace())
            {
                position += 1;
            }
            else
            {
                if (data[position] == 37)
                {
                    position += 1;
                    while(data[position] != 10 && data[position] != 13)
                    {
                        position += 1;
                    }
                }
                else
                {
                    return;
                }
            }
        }
    }
    /**
     * True for the ASCII delimiters ( ) < > [ ] { } / and %.
     */
    protected boolean isDelimiter()
    {
        byte bChar = data[position];
        if (bChar == 40 || bChar == 41 || bChar == 60 || bChar == 62 || bChar == 91 || bChar == 93 || bChar == 123 || bChar == 125 || bChar == 47 || bChar == 37)
        {
            return true;
        }
        return false;
    }
    /**
     * True for NUL, LF, CR, TAB, FF and space.
     */
    protected boolean isWhitespace()
    {
        byte bChar = data[position];
        if (bChar == 0 || bChar == 10 || bChar == 13 || bChar == 9 || bChar == 12 || bChar == 32)
        {
            return true;
        }
        return false;
    }
    /**
     * Returns xrefPrev, stored under its own hash in parseObjects, not the startXref value
     * returned by parseFile.
     */
    int getStartXref()
    {
        return xrefPrev;
    }
}
