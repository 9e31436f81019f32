/*
 * Decodes text drawn with a composite font while a PDF is merged. readFontDict runs first: it
 * scans the font dictionary once and fills the flags and helper objects that decodeString,
 * decodeHex and decodeByte later consult. Those helpers are a CMapParser for an embedded font file
 * and a FontResource for CID lookups. decodeString picks one of three strategies from
 * hasCustomEncoding, hasFontFile and hasCidEncoding, and otherwise falls back to a charset
 * conversion. Static state is limited to the strings table and the class that hasResource caches.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.pageelements.InheritableBoolean;
import com.dravomex.dynamicpdf.text.Encoder;
import com.dravomex.dynamicpdf.text.TrueTypeFontEncoder;

/**
 * Overrides the BaseFont decoding hooks; the encoding names it compares against come from
 * BaseFont's getPrimaryEncodingName and getAlternateEncodingName.
 */
class CompositeFont extends BaseFont
{
    /**
     * Shared by all instances: the first hasResource call fills it, and later calls skip
     * Class.forName.
     */
    static Class resourceClass=null;

    /**
     * Built once at class load by running each literal through encodeChars and then decodeChars.
     * Entries are used by index only: 0 and 3 are font names tested in hasResource and
     * decodeString, 1 is the class name passed to Class.forName, 2 is the resource path prefix, 4
     * is the MergerException message and 5 is the charset name for the plain byte conversion.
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
     * True when an encoding entry names the primary or alternate encoding; a font file entry
     * resets it to false, and decodeString's first strategy needs it true with no font file.
     */
    private boolean hasCustomEncoding=false;
    private boolean hasFontFile=false;
    /**
     * Guards every read of toUnicode in the decode methods; while it is false the table is never
     * touched.
     */
    private boolean hasToUnicode=false;
    /**
     * Set together with fontDescriptor at the end of readFontDict, so fontDescriptor is non-null
     * whenever this is true.
     */
    private boolean hasCidEncoding=false;
    /**
     * Overwritten by any name found under the matching key, known or not; hasResource and the
     * third decode strategy compare it against fixed names.
     */
    private String fontName=null;
    private Font font=null;
    private GlyphMap toUnicode=null;
    /**
     * Assigned right after hasFontFile becomes true, from the decoded font file stream.
     */
    private CMapParser fontFile=null;
    private FontResource fontDescriptor=null;
    /**
     * Result of resolveEncodingName; it is passed to FontResource and checked for a trailing
     * hyphen at the end of readFontDict.
     */
    private String encodingName=null;
    /**
     * Only initEncoder assigns this; decodeHex checks it for null before casting it to
     * TrueTypeFontEncoder.
     */
    private Encoder encoder=null;

    /**
     * Resolves the entry's value anew for each test instead of keeping it. A dictionary is read by
     * readDifferences directly. For an array, every non-null item is cast to a dictionary and read
     * in turn, so the result comes from the last item, even when that call returns null. Any other
     * kind gives null.
     */
    private String resolveEncodingName(ObjectEntry encodingObj, ObjectResolver objectResolver)
    {
        String encName=null;

        if(encodingObj.getObject().resolve(objectResolver).getKind()==PdfObjectType.DICTIONARYOBJECT)
            encName=this.readDifferences((PdfDictionary)encodingObj.getObject().resolve(objectResolver),objectResolver);
        else if(encodingObj.getObject().resolve(objectResolver).getKind()==PdfObjectType.ARRAYOBJECT)
        {
            ArrayObject arr=(ArrayObject)encodingObj.getObject().resolve(objectResolver);
            int i=0;
            while(i<arr.getItemCount())
            {
                if(arr.getItem(i)!=null)
                    encName=this.readDifferences((PdfDictionary)arr.getItem(i).resolve(objectResolver),objectResolver);
                i++;
            }
        }
        return encName;
    }

    /**
     * Finds the first entry of encDict whose token hash matches, walks every entry of the
     * dictionary it points to, and returns firstElem and lastElem joined. Java concatenation turns
     * a value that was never found into the text "null". When no entry matches, the result is
     * null.
     */
    private String readDifferences(PdfDictionary encDict, ObjectResolver objectResolver)
    {
        // Becomes true once the inner walk reaches the end of the list, which makes the outer loop
        // return after the first matching entry.
        boolean bLeave = false;
        int flag = PdfDocument.branchFlag;
        PdfDictionary tableDict=null;
        ObjectEntry tableDictEntry=encDict.getFirstEntry();
        ObjectEntry differencesEntry=null;
        String firstElem=null;
        String lastElem=null;
        for(; tableDictEntry!=null; tableDictEntry=tableDictEntry.getNext())
        {
            if(tableDictEntry.getToken().getHash()==821360159)
            {
                tableDict=(PdfDictionary)tableDictEntry.getObject().resolve(objectResolver);
                differencesEntry=tableDict.getFirstEntry();
                // The inner loop alternates two states: when pending, it examines the current
                // entry and advances the cursor; otherwise it checks for the end of the list. With
                // branchFlag zero the walk starts with the end check, so an empty dictionary ends
                // the loop at once.
                boolean pending = flag!=0;
                while(true)
                {
                    if(pending)
                    {
                        switch(differencesEntry.getToken().getHash())
                        {
                            // The number is read and discarded; only the two string entries feed
                            // the result.
                            case 912349080:
                                ((NumberObject)differencesEntry.getObject()).intValue();
                                break;
                            // When branchFlag is non-zero this case has no break, so control falls
                            // into the next case and firstElem is also set from this same entry.
                            case 264819413:
                                lastElem=((PdfString2)differencesEntry.getObject()).getValue();
                                if(flag==0) {
                                    break;
                                }
                            case 311768778:
                                firstElem=((PdfString2)differencesEntry.getObject()).getValue();
                                if(flag!=0) {
                                    ((NumberObject)differencesEntry.getObject()).intValue();
                                }
                        }

                        differencesEntry=differencesEntry.getNext();
                        pending = false;
                        continue;
                    }
                    if(differencesEntry==null)
                    {
                        bLeave=true;
                        break;
                    }
                    pending = true;
                }
            }
            if(bLeave)
                return firstElem+""+lastElem;
        }
        return null;
    }

    /**
     * Scans for the matching key. A name value overwrites fontName even when it is not one of the
     * two known encodings, but only those two set hasCustomEncoding. A dictionary value is cast
     * and not used further.
     */
    private void loadToUnicodeRef(PdfDictionary fontDict)
    {
        for(ObjectEntry tempEntry=fontDict.getFirstEntry(); tempEntry!=null; tempEntry=tempEntry.getNext())
        {
            if(tempEntry.getToken().getHash()==738839499)
            {
                if(tempEntry.getObject().getKind()==PdfObjectType.NAMEOBJECT)
                {
                    //Only the two encodings checked below count as a custom encoding
                    this.fontName=((NameToken)tempEntry.getObject()).getName();
                    if(!this.fontName.equals(getPrimaryEncodingName()) && !this.fontName.equals(getAlternateEncodingName()))
                        continue;
                    this.hasCustomEncoding=true;
                    if(PdfDocument.branchFlag==0)
                        continue;
                }

                if(tempEntry.getObject().getKind()==PdfObjectType.DICTIONARYOBJECT)
                {
                    PdfDictionary streamObj=(PdfDictionary)tempEntry.getObject();
                }
            }
        }
    }

    /**
     * Returns true if a resource at strings[2] followed by fontName can be opened through the
     * cached class. Failing that, it returns true only if fontName equals strings[0] or
     * strings[3]. A failed class lookup surfaces as NoClassDefFoundError rather than a checked
     * exception.
     */
    private boolean hasResource(String fontName)
    {
        boolean bLeave=false;
        String b=new StringBuffer().append(strings[2]).append(fontName).toString();
        Class localClass=null;

        if(resourceClass == null)
        {
            try {
                localClass = Class.forName(strings[1]);
            } catch (java.lang.ClassNotFoundException e) {
                throw new java.lang.NoClassDefFoundError(e.getMessage());
            }
            resourceClass=localClass;
        }
        else
            localClass=resourceClass;

        // getResourceAsStream returns null when nothing is found, so the presence of a stream
        // alone decides the answer; the stream's content is not read.
        if(null!=(localClass.getResourceAsStream(b)))
            return true;

        if(fontName.equals(strings[0]) || fontName.equals(strings[3]))
            bLeave = true;
        return bLeave;
    }

    /**
     * Copies the encoder of the font recorded by readFontDict; with no font the field stays null.
     */
    private void initEncoder()
    {
        if(this.font!=null)
            this.encoder=this.font.getEncoder();
    }

    /**
     * XORs each char in place with one of five keys chosen by its position modulo 5, so positions
     * 0, 5 and 10 share the first key and position 7 uses the third. It changes the passed array
     * and returns an interned string.
     */
    private final static String decodeChars(char chars[]) {
        final char b = 37;
        final char c = 64;
        final char d = 85;
        final char e = 61;
        final char f = 19;
        int i = 0;
        for(final int stop = chars.length; stop > i; i++) {
            final char xorChar;
            switch(i%5) {
                case 0: xorChar = b; break;
                case 1: xorChar = c; break;
                case 2: xorChar = d; break;
                case 3: xorChar = e; break;
                default: xorChar = f;
            }
            chars[i] = (char)(chars[i] ^ xorChar);
        }
        return (new String(chars).intern());
    }

    /**
     * Only a one-char string is altered, XORed with 19 before decodeChars applies its own position
     * key; longer strings pass through as their char array.
     */
    private static final char[] encodeChars(String str) {
        char[] c = str.toCharArray();
        if(c.length == 1) {
            c[0] ^= 19;
        }
        return c;
    }

    /**
     * Prefers the table, then the raw byte, then a space. The cast sign-extends, so a byte of 0x80
     * yields U+FF80 rather than U+0080.
     */
    @Override
    char decodeByte(byte b)
    {
        //Decode using the ToUnicode table
        if (this.hasToUnicode)
            return this.toUnicode.getChar(b);
        else if (this.hasCustomEncoding)
        {
            //has encoding but no table
            return (char)b;
        }
        else
            return ' ';
    }

    /**
     * Returns a space whenever no strategy applies. Without CID encoding the code is parsed and
     * truncated to a byte before the table lookup: "1A5" parses to 421, and (byte)421 is 0xA5.
     * With CID encoding the descriptor lookup wins unless it yields a space, which serves as its
     * not-found value; then the TrueType encoder, if present, maps the full code.
     */
    @Override
    char decodeHex(String hex)
    {
        char cOut=' ';
        int integer=0;

        if(this.hasFontFile)
        {
            if(!this.hasCidEncoding)
            {
                //If we don't have a table, return
                if(!this.hasToUnicode)
                    return cOut;
                //ToUnicode table
                integer=Integer.parseInt(hex,16);
                cOut=this.toUnicode.getChar((byte)integer);
            }
            else
            {
                //CID encoding
                if(this.fontDescriptor.lookupChar(hex)!=' ')
                    return this.fontDescriptor.lookupChar(hex);
                else if(this.encoder!=null)
                    cOut=((TrueTypeFontEncoder)this.encoder).getUnicodeValue(Integer.valueOf(hex,16));
            }
        }
        else
        {
            if(this.hasCidEncoding && this.hasToUnicode)
            {
                //ToUnicode table
                integer=Integer.parseInt(hex,16);
                cOut=this.toUnicode.getChar((byte)integer);
            }
        }
        return cOut;
    }

    /*/Decode the string using ToUnicode or embedded cmap
     * @param pdfString The PDF string
     * @return The string decoded
    */
    @Override
    String decodeString(PdfString pdfString)
    {
        // Literal strings are unescaped into bytes for the byte-based decoders, while hex strings
        // keep their raw data and the hex decoders read pdfString.getHexString() instead.
        byte[] chars=this.toBytes(pdfString.getData());
        boolean isHex=false;

        if(pdfString.isLiteral())
        {
            isHex=false;
            chars=this.unescapeBytes(chars);
        }
        else
            isHex=true;

        //Three cases can happen:-
        //1) Font has a custom encoding and no font file
        //2) Font has FontFile and the encoding is in the file
        //3) Embedded Fonts that use FontDescriptor

        //Case 1)
        //if the font has a custom encoding, it must be resolved by the table
        if(this.hasCustomEncoding && !this.hasFontFile)
        {
            if(isHex)
            {
                if(this.hasToUnicode)
                {
                    //ToUnicode table
                    return this.toUnicode.decodeHex(pdfString.getHexString());
                }

                //If we don't have a table, decode the hex string by the encoding
                if(this.fontName.equals(getAlternateEncodingName()))
                    return decodeAlternateHex(pdfString.getHexString());
                return decodeDefaultHex(pdfString.getHexString());
            }
            else
            {
                //if we have a table, use it to decode the string
                if(this.hasToUnicode)
                    return this.toUnicode.decode(chars);
                //if we don't have a table, decode the string by the encoding
                if(this.fontName.equals(getAlternateEncodingName()))
                    return decodeAlternateBytes(chars);
                // Any failure of the charset conversion, such as an unsupported charset name, is
                // rethrown as MergerException with the strings[4] message.
                try
                {
                    return new String(chars,strings[5]);
                }
                catch(Exception e)
                {
                    throw(new MergerException(strings[4]));
                }
            }
        }

        //Case 2)
        //Encoding is in the embedded font's CMAP
        //The string will be decoded using the CMAP.
        if(this.hasFontFile && !this.hasCidEncoding)
        {
            // The CMap decoder reads its input from pdfString, so the unescaped bytes are stored
            // back into it first; this changes the caller's object.
            pdfString.setData(chars);
            return this.fontFile.decode(pdfString,this);
        }

        //Case 3)
        //We are left to embedded font's FontDescriptor
        if(this.hasCidEncoding)
        {
            //move this byte representation into pdfstring data
            pdfString.setData(chars);
            // A font file still takes precedence when fontName is one of the two names hasResource
            // also accepts; otherwise the FontResource built in readFontDict decodes.
            if(this.hasFontFile && (this.fontName.equals(strings[0])
                || this.fontName.equals(strings[3])))
                return this.fontFile.decode(pdfString,this);
            return this.fontDescriptor.decodeToString(pdfString);
        }

        //If by now the string has not been decoded
        //do the default conversion
        try
        {
            return new String(chars,strings[5]);
        }
        catch(Exception e)
        {
            throw(new MergerException(strings[4]));
        }
    }

    /**
     * Scans the font dictionary once, dispatching on each key's token hash; with branchFlag zero
     * each case stops at its own break, otherwise control falls into the following cases.
     * Afterwards CID decoding is enabled when a descendant stream was seen. It is also enabled
     * when fontName passes hasResource and the first hyphen in encodingName is not its last
     * character: "ab-c" gives 2 against a last index of 3 and qualifies, while "ab-" gives 2
     * against 2 and does not.
     */
    void readFontDict(ObjectResolver objectResolver, ObjectEntry fontObject)
    {
        int flag = PdfDocument.branchFlag;
        PdfDictionary fontDict=null;
        ObjectEntry fontDictEntry=null;
        InheritableBoolean isDictFound=InheritableBoolean.INHERIT;
        EncodedStream descendentRef=null;

        if(fontObject.getObject().getKind()==PdfObjectType.REFERENCEOBJECT
            || fontObject.getObject().getKind()==PdfObjectType.DICTIONARYOBJECT)
            fontDict=(PdfDictionary)fontObject.getObject().resolve(objectResolver);

        fontDictEntry=fontDict.getFirstEntry();

        for(; fontDictEntry!=null; fontDictEntry=fontDictEntry.getNext())
        {
            switch(fontDictEntry.getToken().getHash())
            {
                case 42320626:
                    //Get Font Subtype
                    if(fontDictEntry.getObject().getKind()!=PdfObjectType.NAMEOBJECT)
                        break;

                    ((NameToken)fontDictEntry.getObject()).getName();
                    // The subtype name is read but not kept; the font comes from BaseFont, and
                    // getFont returns it afterwards.
                    this.font=super.getFont();
                    if(flag==0) {
                        break;
                    }

                case 95985731:
                    //Get Custom Encoding
                    if(fontDictEntry.getObject().getKind()==PdfObjectType.NAMEOBJECT)
                    {
                        this.fontName=((NameToken)fontDictEntry.getObject()).getName();
                        if(!this.fontName.equals(getPrimaryEncodingName())
                            && !this.fontName.equals(getAlternateEncodingName()))
                            break;

                        //break out after this iteration
                        this.hasCustomEncoding=true;
                        // Marking isDictFound ends the scan after this entry, so keys after a
                        // known encoding name, such as the font file, are not read.
                        isDictFound=InheritableBoolean.TRUE;
                        if(flag==0) {
                            break;
                        }
                    }

                    // A stream value becomes the descendant reference, which on its own later
                    // enables CID decoding.
                    if(fontDictEntry.getObject() instanceof EncodedStream)
                    {
                        descendentRef=(EncodedStream)fontDictEntry.getObject();
                        if(flag==0) {
                            break;
                        }
                    }

                    // Any other value is resolved as a dictionary and searched for its name entry.
                    fontDict=(PdfDictionary)fontDictEntry.getObject().resolve(objectResolver);
                    if(fontDict==null)
                        break;

                    this.loadToUnicodeRef(fontDict);
                    if(flag==0) {
                        break;
                    }

                case 598973023:
                    fontDict=(PdfDictionary)fontDictEntry.getObject().resolve(objectResolver);
                    if(fontDict==null)
                        break;

                    this.loadToUnicodeRef(fontDict);
                    if(flag==0) {
                        break;
                    }

                case 750505570:
                    // Only the returned name is kept; the resolved encoding objects are discarded.
                    this.encodingName=this.resolveEncodingName(fontDictEntry,objectResolver);
                    if(flag==0)
                        break;

                case 338928268:
                    //Get Font File Reference
                    if(fontDictEntry.getObject().getKind()==PdfObjectType.REFERENCEOBJECT)
                    {
                        fontDict=(PdfDictionary)fontDictEntry.getObject().resolve(objectResolver);
                        // A font file overrides a custom encoding found earlier, so decodeString
                        // uses the CMap rather than the encoding strategy.
                        this.hasFontFile=true;
                        this.hasCustomEncoding=false;
                        //uncompress content
                        EncodedStream stream=(EncodedStream)fontDict;
                        //containing the CMAP
                        this.fontFile=new CMapParser(stream.decodeData());
                    }
            }
            // Stops the scan once a known encoding name has been recorded.
            if(isDictFound.getValue()==1)
                break;
        }

        //Use the font descriptor when there is a descendant stream
        //or a known resource for the encoding
        if((descendentRef==null) &&
            !(this.fontName!=null &&
            hasResource(this.fontName) &&
            encodingName.indexOf('-')!=encodingName.length()-1))
            return;

        // FontResource receives whichever inputs were found; descendentRef may be null here when
        // the resource test passed.
        this.hasCidEncoding=true;
        this.fontDescriptor=new FontResource(this.fontName,this.encodingName,descendentRef);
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
     * Returns the font cached from the subtype entry, or asks BaseFont when readFontDict saw no
     * subtype.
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
