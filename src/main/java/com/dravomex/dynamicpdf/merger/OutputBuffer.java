/*
 * Represents one indirect object of an input PDF, read lazily from a stored byte offset and a
 * length derived from the next object's offset. loadPdfObject and resolveObject seek the
 * resolver's stream, copy the object's bytes, step past the header keyword and any comment lines,
 * and hand the rest to the parser. When the document has a security handler, the number written
 * just before the keyword is read back from the bytes and given, with the object number, to an
 * ObjectDecrypter that serves as the parse context. The static PdfObject.skipExtra flag shifts
 * every byte scan by one position.
 */
package com.dravomex.dynamicpdf.merger;

class OutputBuffer extends IndirectObject 
{
  private int offset;
  /**
   * -1 marks a length not yet set; both load paths build nothing while it stays at or below zero.
   */
  private int length = -1;

  OutputBuffer(int objectNumber, PdfDocument document, int offset) 
  {
    super(objectNumber, document);
    this.offset = offset;
  }

  /**
   * Widens a signed byte to 0–255, so bytes above 127 compare as large values rather than
   * negatives against the ASCII thresholds used below.
   */
  private int toUnsigned(byte b)
  {
    int bInt = b;
    if(bInt < 0)
    {
      bInt += 256;
    }
    
    return bInt;
  }

  // finds the 'o' of the "obj" keyword
  private int findObjKeyword(byte[] objBytes)
  {
    int objIndex = 1;
    if(PdfObject.skipExtra != 0)
    {
      objIndex++;
    }

    // 111 is ASCII 'o'; the scan has no end check, so the bytes must contain the keyword.
    while(objBytes[objIndex] != 111)
    {
      objIndex++;
    }

    return objIndex;
  }

  // reads the number written just before the "obj" keyword
  private int parseNumberBackward(byte[] objBytes, int objIndex)
  {
    if(PdfObject.skipExtra != 0)
    {
      objIndex--;
    }

    // Steps back over whitespace and any byte below ASCII '0' to land just after the last digit.
    // Example with skipExtra zero and bytes "5 12 obj", keyword at index 5: the index moves to 4,
    // the digits '2' then '1' are summed as 2 + 1*10 = 12, and the scan stops at the space.
    while(toUnsigned(objBytes[objIndex - 1]) < 48)
    {
      objIndex--;
    }

    int number = 0;

    // A lone '0' at the start of the buffer or preceded by whitespace yields 0 at once, as in "5 0
    // obj".
    if(objBytes[objIndex - 1] == 48 && (objIndex == 1 || toUnsigned(objBytes[objIndex - 2]) <= 32))
    {
      return 0;
    }

    int scale = 1;

    if(PdfObject.skipExtra != 0 || ((objIndex - 1) >= 0 && toUnsigned(objBytes[objIndex - 1]) > 48))
    {
      do
      {
        number += (toUnsigned(objBytes[objIndex - 1]) - 48) * scale;
        scale *= 10;
        objIndex--;
      }
      while((objIndex - 1) >= 0 && toUnsigned(objBytes[objIndex - 1]) > 48);
    }

    return number;
  }

  // skips past the "obj" keyword and any following whitespace and comments
  private int skipObjHeader(byte[] objBytes)
  {
    int index = 0;
    
    if(PdfObject.skipExtra != 0)
    {
       index++;
    }

    while(objBytes[index] != 106)
    {
       index++;
    }

    index++;

    while(toUnsigned(objBytes[index]) <= 32)
    {
      index++;
    }

    // 37 is ASCII '%'; each comment line is skipped up to its CR or LF, then the whitespace after
    // it, until real content begins.
    while(objBytes[index] == 37)
    {
      index++;
      
      if(PdfObject.skipExtra != 0)
      {
         index++;
      }
      
      while((objBytes[index] != 10) && (objBytes[index] != 13))
      {
        index++;
      }
      
      while(toUnsigned(objBytes[index]) <= 32)
      {
         index++;
      }
    }

    return index;
  }

  /**
   * Same scan as skipObjHeader, but starting at a given index such as the 'o' position found by
   * findObjKeyword.
   */
  private int skipHeaderFrom(byte[] objBytes, int objIndex)
  {
     int index = objIndex;
     
     if(PdfObject.skipExtra != 0)
     {
        index++;
     }
    
    while(objBytes[index] != 106)
    {
      index++;
    }

    index++;

    while(toUnsigned(objBytes[index]) <= 32)
    {
      index++;
    }

    while(objBytes[index] == 37)
    {
      index++;
      
      if(PdfObject.skipExtra != 0)
      {
         index++;
      }
      
      while((objBytes[index] != 10) && (objBytes[index] != 13))
      {
         index++;
      }
      
      while(toUnsigned(objBytes[index]) <= 32)
      {
         index++;
      }
    }

    return index;
  }

  /**
   * Tries the base class first and reads raw bytes only when it returns null; a stream is built
   * only for a positive length, otherwise null is returned.
   */
  @Override
  EncodedStream resolveObject(ObjectResolver resolver)
  {
    ByteStream inStream = resolver.getStream();
    EncodedStream encStream = super.resolveObject(resolver);

    if (encStream == null)
    {
      if (getDocument().getSecurityHandler() == null)
      {
        inStream.seek(this.offset + 6);

        if (this.length > 0)
        {
          byte[] objBytes = new byte[this.length];
          inStream.read(objBytes, 0, this.length);
          ParseContext pContext = new ParseContext(getDocument());
          PdfDictionary dict = new PdfDictionary(
              pContext, 
              objBytes, 
              this.skipObjHeader(objBytes));
          
          encStream = new EncodedStream(dict, resolver);
        }
      }
      else if (this.length > 0)
      {
        // The encrypted path reads from two bytes past the offset, so the bytes that
        // parseNumberBackward scans backward from the keyword lie inside this buffer.
        inStream.seek(this.offset + 2);
        byte[] objBytes = new byte[this.length + 4];
        inStream.read(objBytes, 0, this.length);
        int objIndex = this.findObjKeyword(objBytes);
        int objNumber = this.parseNumberBackward(objBytes, objIndex);

        ObjectDecrypter decrypter = new ObjectDecrypter(
            getDocument(), 
            getObjectNumber(), 
            objNumber);

        PdfDictionary dict = new PdfDictionary(
            decrypter, 
            objBytes, 
            this.skipObjHeader(objBytes));
        
        encStream = new EncodedStream(dict, resolver);
      }
    }

    return encStream;
  }

  void setLength(int offset) 
  {
    // Length runs from this object's offset to the given next offset less five bytes; e.g. an
    // offset of 900 and a next offset of 1000 give 1000 - 900 - 5 = 95.
    length = offset - this.offset - 5;
  }

  void setOffset(int offset) 
  {
    this.offset = offset;
  }

  int getOffset() 
  {
    return offset;
  }

  int getLength() 
  {
    return length;
  }

  @Override
  public PdfObject loadPdfObject(ObjectResolver resolver)
  {
    ByteStream inStream = resolver.getStream();
    PdfObject pObject = null;
    
    if (getDocument().getSecurityHandler() == null)
    {
      // A zero offset or an unset length means there is nothing to read.
      if ((this.offset == 0) || (this.length <= 0))
      {
        return null;
      }
      
      inStream.seek(this.offset + 6);
      byte[] objBytes = new byte[this.length];
      inStream.read(objBytes, 0, this.length);
      ParseContext pContext = new ParseContext(getDocument());

      pObject = PdfObject.parseObject(
          pContext, 
          objBytes, 
          this.skipObjHeader(objBytes));

      // A dictionary flagged as a stream is wrapped in an EncodedStream bound to the resolver; any
      // other parsed object is returned as is.
      if ((pObject.getKind() == PdfObjectType.DICTIONARYOBJECT) &&
          (((PdfDictionary)pObject).isStream()))
      {
        return new EncodedStream((PdfDictionary)pObject, resolver);
      }
    }
    else 
    {
      if (this.length <= 0)
      {
        return null;
      }
      
      inStream.seek(this.offset + 2);
      byte[] objBytes  = new byte[this.length + 4];
      inStream.read(objBytes, 0, objBytes.length);
      int objIndex = this.findObjKeyword(objBytes);
      int objNumber = this.parseNumberBackward(objBytes, objIndex);

      ObjectDecrypter decrypter = new ObjectDecrypter(
          getDocument(), 
          getObjectNumber(), 
          objNumber);

      // Skips the header from the keyword position already found rather than from the buffer
      // start.
      int startIndex = this.skipHeaderFrom(objBytes, objIndex);
      pObject = PdfObject.parseObject(decrypter, objBytes, startIndex);

      if ((pObject.getKind() == PdfObjectType.DICTIONARYOBJECT) &&
          (((PdfDictionary)pObject).isStream()))
      {
        return new EncodedStream((PdfDictionary)pObject, resolver);
      }
    }

    return pObject;
  }
}
