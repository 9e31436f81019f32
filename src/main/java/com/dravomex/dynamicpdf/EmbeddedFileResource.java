/*
 * Writes one embedded file as two objects in a row: a file-spec dictionary and a stream carrying
 * the file's bytes. draw calls writeFileSpec, which writes the spec with the file's Unicode and
 * byte names, its description and an embedded-file entry referring to an object, then calls
 * writeStreamDictionary for the second object. When the output document has enabled AES security,
 * the stream dictionary declares a padded length and a crypt filter ahead of Flate, and the data
 * go through writeEncryptedStream instead of writeStream.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.EncryptionAlgorithm;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * This class writes the file specification and the stream objects of an embedded file.
 */
public class EmbeddedFileResource extends Resource
{
  /**
   * Constants rebuilt at class load through prepareKey and decrypt: strings[0] prefixes the date
   * text, strings[1] is the date pattern and strings[2] is the time-zone id.
   */
  private static String[] strings ={
    decrypt(prepareKey("")),
    decrypt(prepareKey("")),
    decrypt(prepareKey(""))
  };
	static byte[] emptyKey = {};
	static byte[] fileKey = {70};
	static byte[] embeddedFilesKey = {69, 70};
	static byte[] fileSystemKey = {70, 83};
	static byte[] typeValue = {70, 105, 108, 101, 115, 112, 101, 99};
	static byte[] descriptionKey = {68, 101, 115, 99};
	private static byte[] unusedKey = {};
	private static byte[] creationDateKey = {77, 111, 100, 68, 97, 116, 101};
	private static byte[] paramsKey = {80, 97, 114, 97, 109, 115};
	private static byte[] cryptFilterName = {67, 114, 121, 112, 116};
	private static byte[] decodeParmsKey = {68, 101, 99, 111, 100, 101, 80, 97, 114, 109, 115};
	private static byte[] encryptKey = {78, 97, 109, 101};
	private static byte[] encryptValue = {83, 116, 100, 67, 70};
	private static byte[] sizeKey = {83, 105, 122, 101};
	private static byte[] unicodeFileKey = {85, 70};
  /**
   * The file whose names, description, date, size and data are written; it is set once by the
   * constructor.
   */
  private EmbeddedFile embeddedFile;
  
  EmbeddedFileResource(EmbeddedFile embeddedFile) {
    this.embeddedFile = embeddedFile;
	}

  private void writeFileSpec(DocumentWriter writer)
  {
    // First object: the file specification dictionary.
    writer.writeBeginObject();
    writer.writeDictionaryOpen();

    writer.writeName(unicodeFileKey);
    writer.writeText(embeddedFile.fileName());

    writer.writeName(fileKey);
    writer.writeText(embeddedFile.getFileNameBytes());

    writer.writeName(embeddedFilesKey);
    writer.writeDictionaryOpen();
    writer.writeName(fileKey);
    // Points the embedded-file entry at writer.getObjectNumber(1); the stream written below as the
    // second object is the only other object this resource writes.
    writer.writeReference(writer.getObjectNumber(1));
    writer.writeDictionaryClose();

    writer.writeName(descriptionKey);
    writer.writeText(embeddedFile.getDescription()); 

    writer.writeName(text_Type);
    writer.writeName(typeValue);
    

    writer.writeDictionaryClose();
    writer.writeEndObject();

    // Second object: the stream dictionary followed by its data.
    writer.writeBeginObject();
    writeStreamDictionary(writer);
    writer.writeEndObject();

  }

  private void writeStreamDictionary(DocumentWriter writer)
  {
    writer.writeDictionaryOpen();
    writer.writeName(text_Length);
		// Under enabled AES the declared length is the data length plus 16 plus the padding up to
		// the next multiple of 16: 100 bytes give 100+16+12 = 128, and 96 bytes give 96+16+16 =
		// 128, a full padding block when already aligned.
		if (writer.getDocument().getSecurity() != null && writer.getDocument().getSecurity().getEncryptionAlgorithm() == EncryptionAlgorithm.AES && writer.getDocument().getSecurity().isEnabled())	{
			writer.writeNumber(embeddedFile.getData().length + 16 + (16 - embeddedFile.getData().length % 16));
      if (Enums.defaultFlag) writer.writeInteger(embeddedFile.getData().length);
		} else
			writer.writeInteger(embeddedFile.getData().length);
		
		// With AES the filter array lists the crypt filter before Flate, and the decodeParmsKey
		// array pairs it with an encryptKey/encryptValue dictionary and Flate with null, so both
		// arrays have two items.
		if (writer.getDocument().getSecurity() != null && writer.getDocument().getSecurity().getEncryptionAlgorithm() == EncryptionAlgorithm.AES && writer.getDocument().getSecurity().isEnabled()) {
  	  writer.writeName(text_Filter);
    	writer.writeArrayOpen();
    	writer.writeName(cryptFilterName);
    	writer.writeName(text_FlateDecode);
    	writer.writeArrayClose();
    	writer.writeName(decodeParmsKey);
    	writer.writeArrayOpen();
    	writer.writeDictionaryOpen();
    	writer.writeName(encryptKey);
    	writer.writeName(encryptValue);
    	writer.writeDictionaryClose();
    	writer.writeNull();
    	writer.writeArrayClose();
      if (Enums.defaultFlag) {
        writer.writeName(text_Filter);
        writer.writeName(text_FlateDecode);
      }
		} else {
      writer.writeName(text_Filter);
      writer.writeName(text_FlateDecode);
    }
    
    // The params dictionary carries the modification date when one is set, and the size in every
    // case.
    writer.writeName(paramsKey);
    writer.writeDictionaryOpen();

    if (embeddedFile.getModifiedDate() != null)
    {   
    	writer.writeName(creationDateKey);
  	  // A new formatter formats the date with pattern strings[1] in zone strings[2], and the
  	  // written text is strings[0] followed by that result.
  	  SimpleDateFormat descriptorFormat = new SimpleDateFormat(strings[1]);
      descriptorFormat.setTimeZone(TimeZone.getTimeZone(strings[2]));
      writer.writeText(strings[0]+descriptorFormat.format(embeddedFile.getModifiedDate()));
      
    }

    writer.writeName(sizeKey);
    // (the size of the file itself, not of its deflated or encrypted stream)
    writer.writeInteger(embeddedFile.getSize());
   
	 	writer.writeDictionaryClose();
    writer.writeDictionaryClose();
    // The dictionary is closed before the data; both stream writers receive the raw data and its
    // unpadded length.
    if (writer.getDocument().getSecurity() != null && writer.getDocument().getSecurity().getEncryptionAlgorithm() == EncryptionAlgorithm.AES && writer.getDocument().getSecurity().isEnabled()){
				writer.writeEncryptedStream(embeddedFile.getData(), embeddedFile.getData().length);
				if (!Enums.defaultFlag) return; 
		} 
    writer.writeStream(embeddedFile.getData(), embeddedFile.getData().length);	
	}

  /**
   * Uses the same position-keyed XOR as in EmbeddedFileList but with its own five values, changing
   * the array in place and interning the result.
   */
  private static String decrypt(char[] chars)
  {
    int length = chars.length;
    for (int i = 0; length > i; i++)
    {
      int code;
      switch (i % 5)
      {
        case 0: code = 48; break;
        case 1: code = 8; break;
        case 2: code = 2; break;
        case 3: code = 118; break;
        default: code = 19;
      }
      chars[i] = (char) (chars[i] ^ code);
    }
    return (new String(chars)).intern();
  }

  /**
   * Only a one-char literal has its char XOR-ed with 0x13.
   */
  private static char[] prepareKey(String key)
  {
    char[] c = key.toCharArray();
    if (c.length == 1) c[0] = (char) (c[0] ^ 0x13);
    return c;
  }

	/**
	 * Specifies the PDF objects for this resource 
	 * in an IndirectObject object model.
	 * @param writer the document writer instance.
	 */
  @Override
  public void draw(DocumentWriter writer) {
    	this.writeFileSpec(writer);
	}

	/**
	 * Specifies the required number of PDF IndirectObjects 
	 * that this resource will create a reference to it.
	 */
	@Override
	public int getRequiredPdfObjects() {
		// Matches the two objects that writeFileSpec begins and ends: the spec and the stream.
		return 2;
	}

}
