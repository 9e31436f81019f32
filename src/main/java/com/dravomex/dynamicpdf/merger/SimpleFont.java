/*
 * Decodes text drawn with a simple font while a PDF is merged. readFontDict scans the font
 * dictionary once: an encoding dictionary goes to loadCMap, which turns its code-and-name array
 * into a GlyphMap, and a font file reference builds a CMapParser. decodeString then tries the
 * table, then the embedded CMap, then a decoder picked by encodingName. When the dictionary gives
 * neither a known encoding nor a font file, encodingName is chosen from the font subtype.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Font;

import java.util.Hashtable;

class SimpleFont extends BaseFont
{
    // Keys for the string decoding
    private static final char KEY_0=56;
    private static final char KEY_1=80;
    private static final char KEY_2=57;
    private static final char KEY_3=108;
    private static final char KEY_4=122;
    
    /**
     * Built at class load through encodeChars and decodeChars and used by index only: 2 and 3 are
     * subtype names, 0 and 1 are the encoding names chosen for them, 4 is the charset name for the
     * plain byte conversion and 5 is the MergerException message.
     */
    private static String[] strings={
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars(""))
    };

    /**
     * Set by a known encoding name or after loadCMap reads a code array; cleared when a font file
     * is found.
     */
    private boolean hasCustomEncoding=false;
    private boolean hasFontFile=false;
    private Font font=null;
    /**
     * Written by readFontDict and loadCMap; any name is kept, even an unknown one, and
     * decodeString tests it only against the alternate encoding.
     */
    private String encodingName=null;
    /**
     * Built whenever loadCMap reaches a code array, even an empty one.
     */
    private GlyphMap toUnicode=null;
    private CMapParser fontFile=null;

    // Set once a code-to-name table has been read
    private boolean hasToUnicode=false;

    /**
     * With branchFlag zero, a name under one key only records encodingName, and only entries under
     * the other key reach the array walk. The array gives a starting code followed by names for
     * consecutive codes: [32 /a /b 40 /c] maps 32 to a, 33 to b and 40 to c. Several arrays share
     * one table, and later codes replace earlier ones.
     */
    private void loadCMap(PdfDictionary cmapDict, ObjectResolver objectResolver)
    {
        int flag = PdfDocument.branchFlag;
        ObjectEntry tempEntry=cmapDict.getFirstEntry();
        Hashtable hashtable=null;

        for(; tempEntry!=null; tempEntry=tempEntry.getNext())
        {
            int num=tempEntry.getToken().getHash();
            if(num!=738839499)
            {
                if(num!=909148531)
                    continue;
            }
            else
            {
                if(tempEntry.getObject().getKind()==PdfObjectType.NAMEOBJECT)
                {
                    //Only the two encodings checked below count as a custom encoding
                    encodingName=((NameToken)tempEntry.getObject()).getName();
                    if(!encodingName.equals(getPrimaryEncodingName()) && !encodingName.equals(getAlternateEncodingName()))
                        continue;
                    this.hasCustomEncoding=true;
                    if(flag==0)
                        continue;
                }
                if(tempEntry.getObject().getKind()!=PdfObjectType.DICTIONARYOBJECT)
                    continue;
                PdfDictionary streamObj = (PdfDictionary)tempEntry.getObject();
                if(flag==0)
                    continue;
            }

            if(hashtable==null)
                hashtable=new Hashtable();

            int j=0;
            ArrayObject arrayObj = (ArrayObject)tempEntry.getObject().resolve(objectResolver);
            // Set before the walk, so an empty array still counts as a table, and the walk's end
            // also marks the font as custom-encoded.
            this.hasToUnicode=true;
            int i=0;
            boolean pending = flag!=0;

            while(true)
            {
                if(pending)
                {
                    // A number resets the running code j; the name after it takes that code, and
                    // both items are skipped, while each following bare name takes the next code.
                    if(arrayObj.getItem(i).getKind()==PdfObjectType.NUMBEROBJECT)
                    {
                        //Add the value to the table
                        hashtable.put(
                            new Integer(((NumberObject)arrayObj.getItem(i)).intValue()),
                            ((NameToken)arrayObj.getItem(i+1)).getName());
                        j=((NumberObject)arrayObj.getItem(i)).intValue();
                        i+=2;
                        if(flag==0)
                        {
                            pending=false;
                            continue;
                        }
                    }
                    //Add the value to the table
                    hashtable.put(
                        new Integer(++j),
                        ((NameToken)arrayObj.getItem(i)).getName());

                    i++;
                    pending=false;
                    continue;
                }
                if(i>=arrayObj.getItemCount())
                {
                    this.hasCustomEncoding=true;
                    break;
                }
                pending=true;
            }
        }

        //Create Glyph Map from table..
        if(hashtable!=null)
            this.toUnicode=new GlyphMap(hashtable,encodingName);
    }

    /**
     * XORs each char in place with KEY_0 to KEY_4 chosen by position modulo 5, so position 6 uses
     * KEY_1; it changes the passed array and returns an interned string.
     */
    private static String decodeChars(char c[]) {
        int len = c.length;
        for (int i = 0; len > i;) {
            char wax;
            switch(i%5) {
                case 0:
                    wax = KEY_0;
                    break;

                case 1:
                    wax = KEY_1;
                    break;

                case 2:
                    wax = KEY_2;
                    break;

                case 3:
                    wax = KEY_3;
                    break;

                default:
                    wax = KEY_4;
            }

            c[i] = (char)((char)c[i] ^ wax);
            i++;
        }
        return new String(c).intern();

    }

    /**
     * Only a one-char string is altered, XORed with KEY_4 before decodeChars applies KEY_0 at
     * position 0; longer strings pass through unchanged.
     */
    private static final char[] encodeChars(String str) {
        char[] c = str.toCharArray();
        if(c.length == 1) {
            c[0] ^= KEY_4;
        }
        return c;
    }

    /**
     * The cast sign-extends, so a byte of 0x80 becomes U+FF80 when no table exists.
     */
    @Override
    char decodeByte(byte b)
    {
        //Decode using the ToUnicode table
        if (this.hasToUnicode)
            return toUnicode.getChar(b);
        else if (this.hasCustomEncoding)
            return (char)b;
        else
            //If by now we don't know how to decode the char, return space
            return ' ';
    }

    /**
    * Decode the string using ToUnicode or embedded cmap
    * @param pdfString The PDF string
    * @return The string decoded
    */
    @Override
    String decodeString(PdfString pdfString)
    {
        // Literal data is unescaped for the byte decoders; hex strings are decoded from
        // getHexString instead.
        byte[] chars = toBytes(pdfString.getData());
        boolean isHex=false;

        if(pdfString.isLiteral())
        {
            isHex=false;
            chars=unescapeBytes(chars);
        }
        else
            isHex=true;

        //if the font has a custom encoding, it must be resolved
        if(this.hasCustomEncoding && !this.hasFontFile)
        {
            // A custom encoding without a table skips this block and ends in the
            // encodingName-based decoding below.
            if(this.hasToUnicode)
            {
                //decode the hex string
                if(!isHex)
                    return this.toUnicode.decode(chars);
                else
                    return this.toUnicode.decodeHex(pdfString.getHexString());
            }
        }
            //Encoding is in the embedded font's CMAP
            //The string will be decoded using the CMAP.
        else if(this.hasFontFile)
        {
            // The CMap decoder reads from pdfString, so the unescaped bytes are written back into
            // it first, changing the caller's object.
            pdfString.setData(chars);
            return this.fontFile.decode(pdfString, this);
        }

        //If by now the string has not been decoded
        //Use the encoding specified in the PDF or the default one
        String decoded = null;
        if(isHex)
        {
            // encodingName stays null when no encoding entry was seen and the subtype matched
            // neither known name, which sends the string to the default decoder.
            if(this.encodingName!=null &&
                this.encodingName.equals(this.getAlternateEncodingName()))
                decoded=decodeAlternateHex(pdfString.getHexString());
            else
                decoded=decodeDefaultHex(pdfString.getHexString());
        }
        else
        {
            if(this.encodingName!=null &&
                this.encodingName.equals(this.getAlternateEncodingName()))
                decoded=decodeAlternateBytes(chars);
            else
            {
                // Any failure, such as an unknown charset name, becomes a MergerException carrying
                // strings[5].
                try
                {
                    decoded=new String(chars, strings[4]);
                }
                catch(Exception exce)
                {
                    throw(new MergerException(strings[5]));
                }
            }
        }
        return decoded;
    }

    /**
     * Dispatches on each key's token hash; with branchFlag zero each case stops at its own break,
     * otherwise control falls into the next. The scan stops right after a known encoding name, so
     * keys after it are not read. The subtype fallback runs only when neither a known encoding nor
     * a font file was found, and a subtype matching neither name leaves encodingName as read.
     */
    void readFontDict(ObjectResolver objectResolver, ObjectEntry fontObject)
    {
        int flag = PdfDocument.branchFlag;
        boolean isDictFound=false;
        PdfDictionary fontDict=null;
        String fontSubtype=null;
        ObjectEntry fontDictEntry=null;

        if(fontObject.getObject().getKind()==PdfObjectType.REFERENCEOBJECT
            || fontObject.getObject().getKind()==PdfObjectType.DICTIONARYOBJECT)
            fontDict=(PdfDictionary)fontObject.getObject().resolve(objectResolver);

        fontDictEntry=fontDict.getFirstEntry();
        for(; fontDictEntry!=null; fontDictEntry=fontDictEntry.getNext())
        {
            switch(fontDictEntry.getToken().getHash()) {
                case 42320626:
                    //Get Font Subtype
                    if(fontDictEntry.getObject().getKind()!=PdfObjectType.NAMEOBJECT)
                        break;

                    fontSubtype=((NameToken)fontDictEntry.getObject()).getName();
                    // The subtype name is kept for the fallback after the scan; the font itself
                    // comes from BaseFont.
                    this.font=super.getFont();
                    if(flag==0)
                        break;

                case 95985731:
                    //Get Custom Encoding
                    if(fontDictEntry.getObject().getKind()==PdfObjectType.NAMEOBJECT)
                    {
                        this.encodingName=((NameToken)fontDictEntry.getObject()).getName();
                        if(!this.encodingName.equals(getPrimaryEncodingName()) &&
                            !this.encodingName.equals(getAlternateEncodingName()))
                            break;

                        this.hasCustomEncoding=true;
                        isDictFound=true;
                        if(flag==0)
                            break;
                    }

                    //The encoding is a dictionary
                    fontDict=(PdfDictionary)fontDictEntry.getObject().resolve(objectResolver);
                    // Reached for a non-name value, or after a known name when branchFlag is
                    // non-zero; loadCMap then builds the code table from the resolved dictionary.
                    if(fontDict==null)
                        break;

                    this.loadCMap(fontDict,objectResolver);

                    if(flag==0) {
                        break;
                    }

                case 598973023:
                    //Read the referenced dictionary
                    fontDict=(PdfDictionary)fontDictEntry.getObject().resolve(objectResolver);
                    if(fontDict==null)
                        break;

                    this.loadCMap(fontDict,objectResolver);

                    if(flag==0) {
                        break;
                    }

                case 338928268:
                    //Get Font File Reference
                    if(fontDictEntry.getObject().getKind()==PdfObjectType.REFERENCEOBJECT) {
                        fontDict=(PdfDictionary)fontDictEntry.getObject().resolve(objectResolver);
                        this.hasFontFile=true;
                        // A font file overrides any custom encoding read before it, because
                        // decodeString tries the table only when there is no font file.
                        this.hasCustomEncoding=false;
                        //uncompress content
                        EncodedStream stream=(EncodedStream)fontDict;
                        //containing the CMAP
                        this.fontFile=new CMapParser(stream.decodeData());
                    }
            }
            if(isDictFound) {
                break;
            }
        }
        //if we haven't read the encoding by now
        //pick one from the font subtype
        if(!this.hasCustomEncoding && !this.hasFontFile)
        {
            // fontSubtype is set only by the subtype entry, so this fallback expects that entry to
            // have been read.
            if(fontSubtype.equals(strings[2]))
                this.encodingName=strings[0];
            if(fontSubtype.equals(strings[3]))
                this.encodingName=strings[1];
        }

    }

    @Override
    boolean isEncoded()
    {
        return this.hasCustomEncoding;
    }

    @Override
    boolean hasFontFileRef()
    {
        return this.hasFontFile;
    }

    /**
     * Returns the font cached from the subtype entry, or asks BaseFont when no subtype was seen.
     */
    @Override
    Font getFont()
    {
        if(this.font!=null)
            return this.font;
        else
            return super.getFont();
    }
}
