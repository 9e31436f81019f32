package com.dravomex.dynamicpdf.merger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

/**
 * Cross reference table
 */
public class CrossReferenceTable
{
    private static String[] strings={
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars(""))
    };

    private IndirectObject[] objects=null;
    private SortedItemList xrefOffsets=new SortedItemList();
    private int currentByte=0;
    private int xrefStart=0;
    private PdfObject trailer=null;
    private ReferenceObject catalogRef=null;
    private PdfObject infoRef=null;
    private PdfObject pageTreeRef=null;
    private int maxGeneration=0;
    private int xrefCount=0;
    private int minOffset=Integer.MAX_VALUE;
    private ArrayList offsets=new ArrayList();
    private HashSet streamXrefOffsets=new HashSet();
    private PdfDocument document=null;

    /**
    * Ctor
    * @param document The PdfDocument object
    */
    public CrossReferenceTable(PdfDocument document)
    {
        this.document=document;
    }

    private int toUnsigned(byte b)
    {
        //Use this to get the true byte value
        //i.e. the byte 0x80 gives 128 instead of -128
        if(((int)b)<0)
        return 256 + ((int)b);
        else
        return (int)b;
    }

/*** Methods for populating the X-ref table ****/

    //This method locates the XREF section of the PDF
    private int findStartXref(ByteStream byteRdr)
    {
        //Get the last portion of the file (at most 1024 bytes)
        //and search it for "%%EOF" and "startxref".
        int flag = PdfObject.branchFlag;
        int length=byteRdr.length();
        int n=1024;
        if(1024>length)
            n=byteRdr.length();
        byteRdr.seek(byteRdr.length()-n);
        byte[] _trailer=new byte[n];
        byteRdr.read(_trailer,0,n);
        int xPos=n-1;
        if(flag!=0)
            xPos--;
        //find the position within _trailer where "%%EOF" ends
        for(; (toUnsigned(_trailer[xPos-4])!=37 ||
                toUnsigned(_trailer[xPos-3])!=37 ||
                toUnsigned(_trailer[xPos-2])!=69 ||
                toUnsigned(_trailer[xPos-1])!=79 ||
                toUnsigned(_trailer[xPos])!=70) && xPos>10; xPos--)
        {
        }
        if(xPos==10)
            throw(new MergerException(strings[1]));
        xPos-=4;
        if(flag!=0)
            xPos--;
        //find the position within _trailer where "startxref" ends
        for(; (toUnsigned(_trailer[xPos-8])!=115 ||
                toUnsigned(_trailer[xPos-7])!=116 ||
                toUnsigned(_trailer[xPos-6])!=97 ||
                toUnsigned(_trailer[xPos-5])!=114 ||
                toUnsigned(_trailer[xPos-4])!=116 ||
                toUnsigned(_trailer[xPos-3])!=120 ||
                toUnsigned(_trailer[xPos-2])!=114 ||
                toUnsigned(_trailer[xPos-1])!=101 ||
                toUnsigned(_trailer[xPos])!=102) && xPos>10; xPos--)
        {
        }
        if (xPos==10)
            throw(new MergerException(strings[1]));
        //Get rid of white space
        int j=xPos+1;
        if(flag!=0)
            j++;
        while (toUnsigned(_trailer[j])<=32)
            j++;
        //The xrefStart is adjusted later when the offsets are made 0 based
        this.xrefStart=(byteRdr.getFilePointer()+j-64);
        //Get the xref start
        int offset;
        if(flag!=0)
        {
            offset=j;
            j++;
        }
        else
            offset=j;
        while (toUnsigned(_trailer[j])>=48 && toUnsigned(_trailer[j])<=57)
            j++;

        int pos;
        try
        {
            pos=Integer.parseInt(strings[0].length()==0?new String(_trailer,0,offset,j-offset):new String(_trailer,offset,j-offset,strings[0]));
        }
        catch(Exception exc)
        {
            exc.printStackTrace(System.err);
            pos=0;
        }

        this.offsets.add(new Integer(pos));
        return pos;
    }

    //Reads the xref section located at the given offset
    private void readObjectAt(ParseContext context,ByteStream byteRdr,int offsetInCs)
    {
        byteRdr.seek(offsetInCs);
        this.currentByte=byteRdr.read();
        this.skipWhitespace(byteRdr);

        if(this.currentByte>=48 && this.currentByte<=57)
        {
            //The xref table is a cross reference stream
            this.readXrefStream(byteRdr,context);
            if(PdfObject.branchFlag==0)
                return;
        }
        //The xref table is a plain xref section
        this.readXref(byteRdr,context);
    }

    //For xref reading
    //trims of white spaces
    private void skipWhitespace(ByteStream byteRdr)
    {
        //Prerequisite: The buffer must be located at the offset where the xref is located.
        while(this.currentByte>0 && this.currentByte<=32)
            //get next byte
            this.currentByte=byteRdr.read();
    }

    private final static String decodeChars(char chars[]) {
        final char b = 75;
        final char c = 64;
        final char d = 29;
        final char e = 111;
        final char f = 101;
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

    private static final char[] encodeChars(String str) {
        char[] c = str.toCharArray();
        if(c.length == 1) {
            c[0] ^= 'e';
        }
        return c;
    }

    /**
    * Gets the count of indirect objects in the cross reference table.
    */
    public int getObjectCount()
    {
        return this.objects.length;
    }

    void ensureCapacity(int count)
    {
        //Create this.objects
        if(this.objects==null)
        {
            //create objects with capacity
            this.objects=new IndirectObject[count+1];
            //create this.xrefOffsets with capacity
            this.xrefOffsets.setCapacity(this.objects.length);
            if(PdfObject.branchFlag==0) {
                return;
            }
        }

        if(count>=this.objects.length)
        {
            IndirectObject[] tmp=new IndirectObject[count+1];
            System.arraycopy(this.objects,0,tmp,0,this.objects.length);
            this.objects=tmp;
            //change capacity
            this.xrefOffsets.setCapacity(tmp.length);
        }
    }

    /**
    * Sets an indirect object in the cross reference table.
    * @param objNum The object number.
    * @param obj The IndirectObject.
    */
    public void setObject(int objNum,IndirectObject obj)
    {
        if(!isValidObjectNumber(objNum))
            return;
            this.objects[objNum]=obj;
    }

    private boolean isValidObjectNumber(int objNum)
    {
        return this.objects!=null && objNum>=0 && objNum<this.objects.length;
    }

    void setStreamObject(StreamObject streamObj,int objNum)
    {
        if(!isValidObjectNumber(objNum))
            return;
        if(this.objects[objNum]==null)
            this.objects[objNum]=streamObj;
    }

    void setCompressedObject(IndirectObjectLoader objLd,int objNum)
    {
        if(!isValidObjectNumber(objNum))
            return;
        if(this.objects[objNum]==null)
        {
            this.objects[objNum]=objLd;
            this.xrefOffsets.add(objLd);
        }
    }

    //Loads an xref section with stubs of IndirectObject
    void readXref(ByteStream byteRdr,ParseContext context)
    {
        int offset=0;
        this.xrefCount++;
        XrefSectionReader sectionRdr = new XrefSectionReader(this);
        offset=sectionRdr.readSection(byteRdr,context);
        //Update required information,
        //i.e. maxGeneration for determining the highest generation number of an object.
        if(sectionRdr.getMaxGeneration()>this.maxGeneration)
            this.maxGeneration=sectionRdr.getMaxGeneration();
        //minOffset is needed for adjusting the offsets since we don't use 0 based offsets
        if(this.minOffset>sectionRdr.getMinOffset())
            this.minOffset=sectionRdr.getMinOffset();

        //Follow the additional offset if there is one
        if(sectionRdr.getAdditionalXrefOffset()>0)
            this.readObjectAt(context,byteRdr,sectionRdr.getAdditionalXrefOffset());

        //Read the previous xref section
        if(offset>0)
        {
            //find for repetition
            if((this.offsets.size()%5)==0)
            {
                short counter=0;
                int i=0;
                if(PdfObject.branchFlag!=0 || i<this.offsets.size())
                {
                    do
                    {
                        if((this.offsets.get(i)).hashCode()==offset)
                            counter++;
                    }
                    while(++i<this.offsets.size());
                }
                if(counter>2)
                    throw(new MergerException(strings[2]));
            }
            this.offsets.add(new Integer(offset));
            this.readObjectAt(context,byteRdr,offset);
        }
    }

    void setTrailer(PdfObject trailer)
    {
        if(this.trailer==null)
            this.trailer=trailer;
    }

    public void readAll(ObjectResolver objectResolver)
    {
        ByteStream byteRdr=objectResolver.getByteStream();

        int i=findStartXref(byteRdr);
        this.readObjectAt(new ParseContext(this.document),byteRdr,i);

        //Sort offsets in ascending order
        if(this.offsets.size()>1)
            Collections.sort(this.offsets);
        Object[] objects=this.offsets.toArray();
        int[] offsets=new int[this.offsets.size()];
        i=0;

        if(PdfObject.branchFlag!=0 || i<this.offsets.size())
        {
            do
                offsets[i]=((Integer)objects[i]).intValue();
            while(++i<this.offsets.size());
        }

        // Change all offsets to 0 based
        this.xrefOffsets.adjustOffsets(offsets,this.xrefStart);

        //Handles encryption
        if(this.trailer!=null && this.trailer.getKind()!=PdfObjectType.NULLOBJECT)
        {
            ArrayObject docId=(ArrayObject)this.pageTreeRef.resolve(objectResolver);
            //create the SecurityHandler for the document and attach it to PdfDocument
            PdfDictionary encryptDict=(PdfDictionary)this.trailer.resolve(objectResolver);
            this.document.setSecurityHandler(SecurityHandler.create(encryptDict,this.document.getPassword(),
                (PdfString2)docId.getItem(0),objectResolver));
        }
    }

    void setCatalogRef(ReferenceObject catalogRef)
    {
        if(this.catalogRef==null)
            this.catalogRef=catalogRef;
    }

    public ReferenceObject getCatalogRef()
    {
            return this.catalogRef;
    }

    void setMaxGeneration(int i)
    {
            this.maxGeneration=i;
    }

    void readXrefStream(ByteStream byteRdr,ParseContext context)
    {
        PdfParser parser = new PdfParser(this);
        int prevOffset=parser.parseFile(byteRdr,context);
        //Follow the additional offset if there is one
        int startXref=parser.getStartXref();
        if(startXref>0 && this.streamXrefOffsets.add(new Integer(startXref)))
            this.readObjectAt(context,byteRdr,startXref);

        //Read the previous xref section
        if(prevOffset>0 && this.streamXrefOffsets.add(new Integer(prevOffset)))
            this.readObjectAt(context,byteRdr,prevOffset);
    }

    void setInfoRef(PdfObject infoRef)
    {
        if(this.infoRef==null)
            this.infoRef=infoRef;
    }

    public PdfObject getInfoRef()
    {
        return this.infoRef;
    }

    void setPageTreeRef(PdfObject pageTreeRef)
    {
        if(this.pageTreeRef==null)
            this.pageTreeRef=pageTreeRef;
    }

    public PdfDocument getDocument()
    {
        return this.document;
    }

    public int getMaxGeneration()
    {
        return this.maxGeneration;
    }

    public int getXrefCount()
    {
            return this.xrefCount;
    }

    public int getMinOffset()
    {
            return this.minOffset;
    }

    public IndirectObject getIndirectObject(int index)
    {
        if(index<0 || index>=this.objects.length)
            return null;
        else
            return this.objects[index];
    }

    public IndirectObject getIndirectObject(ReferenceObject refObject)
    {
        return this.getIndirectObject(refObject.getObjectNumber());
    }
}
