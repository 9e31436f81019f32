/*
 * Keeps the embedded files of a document and writes them as one object holding a dictionary with a
 * single array of name/file pairs. Files come from add or from file-spec dictionaries in imported
 * documents. An imported dictionary is first only held in pendingDocument and becomes
 * EmbeddedFileSpec entries when loadFiles, a second loadDocument, or add needs the list. files
 * keeps insertion order, while filesByName maps each key's name to its file for duplicate checks
 * and for the sorted output of writeFiles. If nothing forces loading, draw copies the imported
 * dictionary instead of rebuilding it.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.EncryptionAlgorithm;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * This class represents a list of embedded files and provides methods to add embedded files to it.
 */
public class EmbeddedFileList extends Resource
{
  /**
   * Text constants built at class load by passing each literal through prepareKey and then
   * decrypt; strings[0] prefixes an error message, strings[1] names the charset used for
   * marker-prefixed names, strings[2] is compared with key tokens in writeDictionaryTree, and
   * strings[3] is the duplicate-name error message.
   */
  private static String[] strings = {
    decrypt(prepareKey("")),
    decrypt(prepareKey("")),
    decrypt(prepareKey("")),
    decrypt(prepareKey(""))
  };
  /**
   * Bytes of the single key that draw writes into the output dictionary, ahead of the file array.
   */
  private static byte[] namesKey = {78, 97, 109, 101, 115};
  /**
   * All files in insertion order; it stays null until loadFiles, add or a second loadDocument
   * creates it, which is how the list tells "not yet loaded" from "empty".
   */
  private java.util.ArrayList files = null;
  /**
   * Maps names to files, keyed by PdfName.getName(); it stays null while add has stored only one
   * file, so code that sees exactly one file compares against files.get(0) instead.
   */
  private java.util.TreeMap filesByName = null;
  /**
   * Imported dictionary whose entries are read only on demand; it is set to null once read, after
   * which draw rebuilds the output from files.
   */
  private com.dravomex.dynamicpdf.merger.PdfDictionary pendingDocument = null;
  private boolean added = false;

  EmbeddedFileList()
  {
	// empty
  }
  
  /**
   * Writes each file's pair into the array that draw has opened. Without a map, files go out in
   * insertion order; otherwise the map keys are bubble-sorted on one character, split into plain
   * and marked groups, and every plain key is written before any marked one.
   */
  private void writeFiles(DocumentWriter writer)
  {
	  int i;
	
		if (filesByName == null && files != null) {
			for (i = 0; i < files.size(); i++)
				((EmbeddedFile)files.get(i)).drawTo(writer);
			return;
		}
		Set keys = filesByName.keySet();
		ArrayList keyList = new ArrayList();
		ArrayList listUNI = new ArrayList();
		ArrayList listASCII = new ArrayList();

		// Copies the TreeMap keys, already in String order, into a list that the sort below
		// reorders.
		for (Iterator it = keys.iterator(); it.hasNext(); listUNI.add(it.next()));
		int max = listUNI.size();
		// Each pass carries the key with the largest compared character to the end of a shrinking
		// prefix; with 3 keys the passes use max 2 then 1, and a single key is not sorted at all.
		while (--max > 0) {	
			for (int k1 = 0; k1 < max; k1++) {
				String firstKey = "";
				String secondKey = "";
				if (listUNI.get(k1) instanceof String) {
					firstKey = listUNI.get(k1).toString();
				}
				if (listUNI.get(k1+1) instanceof String) {
					secondKey = listUNI.get(k1+1).toString();
				}
				char[] firstArray = firstKey.toCharArray();
				char[] secondArray = secondKey.toCharArray();
				if (firstArray != null && secondArray != null) {
					boolean bomFirst = false;
					boolean bomSecond = false;
					// A key starting with chars 254 and 255 counts as marked, and its char at
					// index 3 is compared instead of index 0; plain "b.txt" before "a.txt"
					// compares 98 with 97 and swaps them, while keys sharing the compared char
					// keep their relative order.
					if (firstArray[0] == 254 && firstArray[1] == 255) bomFirst = true;
					if (secondArray[0] == 254 && secondArray[1] == 255) bomSecond = true;
					if (bomFirst == false && bomSecond == false) {
						if (firstArray[0] > secondArray[0]) {
							String tmp = listUNI.get(k1).toString();
							listUNI.set(k1, listUNI.get(k1+1));
							listUNI.set(k1+1,tmp);
						}
					}
					else if (bomFirst == false && bomSecond == true) {
						if (firstArray[0] > secondArray[3]) {
							String tmp = listUNI.get(k1).toString();
							listUNI.set(k1, listUNI.get(k1+1));
							listUNI.set(k1+1,tmp);
						}
					}
					else if (bomFirst == true && bomSecond == false) {
						if (firstArray[3] > secondArray[0]) {
							String tmp = listUNI.get(k1).toString();
							listUNI.set(k1, listUNI.get(k1+1));
							listUNI.set(k1+1,tmp);
						}
					}
					else if (firstArray[3] > secondArray[3]) {
						String tmp = listUNI.get(k1).toString();
						listUNI.set(k1, listUNI.get(k1+1));
						listUNI.set(k1+1,tmp);
					}
				}
			}
		}
		
		// Splits the sorted keys into two groups: keys that start with the marker, or whose file
		// key reports isUnicode, go to keyList, and all others go to listASCII.
		for (int m1 = 0; m1 < listUNI.size(); m1++) {
			EmbeddedFile fl = (EmbeddedFile)filesByName.get(listUNI.get(m1));
			String uniName = "";
			if (listUNI.get(m1) instanceof String) {
				uniName = listUNI.get(m1).toString();
			}
			char[] keyArray = uniName.toCharArray();
			if (keyArray[0] == 254 && keyArray[1] == 255 || fl.getKey().isUnicode() ) {
				keyList.add(listUNI.get(m1).toString());
				if (Enums.defaultFlag) listASCII.add(listUNI.get(m1).toString());
			} else 
				listASCII.add(listUNI.get(m1).toString());
		}

		// Plain names are drawn first, then marked ones, so the output order follows the sorted
		// groups rather than insertion order.
		for (int m2 = 0; m2 < listASCII.size(); m2++) {
			if (filesByName.containsKey(listASCII.get(m2)))
				((EmbeddedFile)filesByName.get(listASCII.get(m2))).drawTo(writer);
		}
		
		for (int m3 = 0; m3 < keyList.size(); m3++) {
			if (filesByName.containsKey(keyList.get(m3)))
				((EmbeddedFile)filesByName.get(keyList.get(m3))).drawTo(writer);
		}
  }

  /**
   * Copies the entries of an imported dictionary into the writer for writeNameTree, recursing into
   * nested dictionaries; for each entry the key token is written, and array values are rewritten
   * item by item.
   */
  private void writeDictionaryTree(DocumentWriter writer, com.dravomex.dynamicpdf.merger.PdfDictionary dict)
  {
    com.dravomex.dynamicpdf.merger.ObjectEntry objectEntry = dict.getFirstEntry();
    while (objectEntry != null)
    {
      objectEntry.getToken().draw(writer);
      if (objectEntry.getObject().getKind() == com.dravomex.dynamicpdf.merger.PdfObjectType.ARRAYOBJECT)
      {
        writer.writeArrayOpen();
        com.dravomex.dynamicpdf.merger.ArrayObject array = (com.dravomex.dynamicpdf.merger.ArrayObject) objectEntry.getObject();
        for (int i = 0; i < array.getItemCount(); i++)
        {
          if (array.getItem(i).getKind() == com.dravomex.dynamicpdf.merger.PdfObjectType.REFERENCEOBJECT)
          {
            com.dravomex.dynamicpdf.merger.ReferenceObject refObj = (com.dravomex.dynamicpdf.merger.ReferenceObject) array.getItem(i);
            // The reference is looked up in the object table of its own document but resolved with
            // a resolver from the pending document's reader.
            com.dravomex.dynamicpdf.merger.IndirectObject iDirArrayObj = refObj.getDocument().getObjectTable().getIndirectObject(refObj.getObjectNumber());
            com.dravomex.dynamicpdf.merger.PdfDictionary dictRefObj = (com.dravomex.dynamicpdf.merger.PdfDictionary)iDirArrayObj.getObject(this.pendingDocument.getDocument().getReader().getObjectSource().createResolver());
            if (iDirArrayObj == null)
              continue;
            // Under the key matching strings[2], the resolved dictionary goes out as a reference
            // to a new DictionaryResource object; under any other key its entries are copied
            // inline by recursion.
            if (objectEntry.getToken().getText().equals(strings[2])) {
              writer.writeReferenceUnique(new DictionaryResource(dictRefObj));
              if (!Enums.defaultFlag) continue;
            }
            writer.writeDictionaryOpen();
            this.writeDictionaryTree(writer, dictRefObj);
            writer.writeDictionaryClose();
            if (!Enums.defaultFlag) continue;
          }
          // Direct dictionary items are also copied inline; any other item, such as a string or
          // number, is drawn unchanged.
          if (array.getItem(i).getKind() == com.dravomex.dynamicpdf.merger.PdfObjectType.DICTIONARYOBJECT)
          {
            writer.writeDictionaryOpen();
            this.writeDictionaryTree(writer, (com.dravomex.dynamicpdf.merger.PdfDictionary) array.getItem(i));
            writer.writeDictionaryClose();
            if (Enums.defaultFlag) array.getItem(i).draw(writer);
          } else
            array.getItem(i).draw(writer);
       
        }
				
        writer.writeArrayClose();
      }
      objectEntry = objectEntry.getNext();
    }
  }

  /**
   * Reads the array as alternating name strings and file-spec dictionaries, so 6 items yield 3
   * files; each dictionary item is resolved through the given resolver before use.
   */
  private void addFilesFromArray(com.dravomex.dynamicpdf.merger.ArrayObject array, com.dravomex.dynamicpdf.merger.ObjectResolver objectResolver)
  {
    int size = array.getItemCount();
    for (int i = 0; i < size; i += 2)
    {
      com.dravomex.dynamicpdf.merger.PdfString2 nameString = (com.dravomex.dynamicpdf.merger.PdfString2) array.getItem(i);
      PdfName name = new PdfName(nameString.getValue());
      // A name already present is replaced by pn.withIndex(j) for j = 2, 3, ... until
      // containsFileName returns false, so a second copy of a name takes index 2 and a third takes
      // index 3.
      if (this.containsFileName(name))
      {
        int j = 2;
        PdfName pn = new PdfName(nameString.getText());
        do
        {
          name = pn.withIndex(j);
          j++;
        } while (this.containsFileName(name));
      }
      EmbeddedFileSpec spec = new EmbeddedFileSpec(name, (com.dravomex.dynamicpdf.merger.PdfDictionary) array.getItem(i + 1).resolve(objectResolver), objectResolver);
      // Both collections are updated together, so later names in the same array are checked
      // against this one.
      files.add(spec);
      filesByName.put(spec.getKey().getName(), spec);
    }
  }

  /**
   * Scans only the top-level entries and passes each entry whose token hash equals the fixed value
   * to addFilesFromArray, which casts that entry's value to an array.
   */
  private void readEmbeddedFiles(com.dravomex.dynamicpdf.merger.PdfDictionary dict, com.dravomex.dynamicpdf.merger.ObjectResolver resolver)
  {
    com.dravomex.dynamicpdf.merger.ObjectEntry objEntry = dict.getFirstEntry();
    while (objEntry != null)
    {
      if (objEntry.getToken().getHash() == 243718515)
      {
        addFilesFromArray((com.dravomex.dynamicpdf.merger.ArrayObject) objEntry.getObject(), resolver);
      }
      objEntry = objEntry.getNext();
    }
  }
  
  /**
   * Loads the list only once, because later calls find files set and return at once. With no
   * pending document the result is an empty list with no map; otherwise the pending dictionary is
   * read with its own resolver, which is released afterwards.
   */
  private void loadFiles()
  {
    if (files != null)
      	return;
    files = new java.util.ArrayList();
    if (pendingDocument != null)
    {
      filesByName = new java.util.TreeMap();
      com.dravomex.dynamicpdf.merger.ObjectResolver objectResolver = this.pendingDocument.getDocument().getReader().getObjectSource().createResolver();
      readEmbeddedFiles(this.pendingDocument, objectResolver);
      objectResolver.release();
    }
    // Clearing this makes draw write the rebuilt list rather than copy the imported dictionary.
    pendingDocument = null;
  }

  /**
   * Rebuilds a constant by XOR-ing each char with one of five values chosen by its position modulo
   * 5, then interns the result; the passed array is changed in place.
   */
  private static String decrypt(char[] chars)
  {
    int length = chars.length;
    for (int i = 0; length > i; i++)
    {
      int code;
      switch (i % 5)
      {
        case 0: code = 41; break;
        case 1: code = 92; break;
        case 2: code = 100; break;
        case 3: code = 48; break;
        default: code = 21;
      }
      chars[i] = (char) (chars[i] ^ code);
    }
    return (new String(chars)).intern();
  }

  /**
   * Converts the literal to a char array; only a one-char literal has its char XOR-ed with 0x15
   * before decrypt.
   */
  private static char[] prepareKey(String key)
  {
    char[] c = key.toCharArray();
    if (c.length == 1) c[0] = (char) (c[0] ^ 0x15);
    return c;
  }
  
  /**
   * If files are already loaded, the dictionary is read at once, after creating the map and
   * indexing the sole file if there is one. If nothing is loaded or pending, the dictionary is
   * only stored, so a single import is never parsed. A second import reads the pending dictionary
   * with a resolver it creates and releases, then this one with the caller's resolver, which is
   * not released here.
   */
  public void loadDocument(com.dravomex.dynamicpdf.merger.PdfDictionary document, com.dravomex.dynamicpdf.merger.ObjectResolver objectResolver)
  {
    if (files != null) 
    {
      if (filesByName == null)
      {
        filesByName = new java.util.TreeMap();
        if (files.size() == 1) 
        {
          filesByName.put(getEmbeddedFiles(0).getKey().getName(), getEmbeddedFiles(0));
        }
      }
      readEmbeddedFiles(document, objectResolver);
      return;
    } 
    if (pendingDocument == null) 
    {
    	pendingDocument = document;
    	return;
    }
    files = new java.util.ArrayList();
    filesByName = new java.util.TreeMap();
    com.dravomex.dynamicpdf.merger.ObjectResolver objectResolver1 = this.pendingDocument.getDocument().getReader().getObjectSource().createResolver();
    readEmbeddedFiles(this.pendingDocument, objectResolver1);
    objectResolver1.release();
    readEmbeddedFiles(document, objectResolver);
    pendingDocument = null;
  }

  /**
   * Returns false when nothing was imported or added. With one file it compares keys directly;
   * otherwise it tries a map lookup, then decodes every marker-prefixed key after its two marker
   * bytes using charset strings[1], turning a decoding failure into a GeneratorException.
   */
  boolean containsFileName(PdfName name)
  {
    if (pendingDocument == null && files == null)
      return false;
    if (files.size() == 1)
    {
      PdfName fileName = getEmbeddedFiles(0).getKey();
      return (name.equals(fileName));
    }
    if (this.filesByName.get(name.getName()) != null) 
    	return true;
		for (Iterator it = filesByName.keySet().iterator();it.hasNext();) {
			byte[] arrayBom = ((EmbeddedFile)filesByName.get(it.next())).getKey().getBytes();
			if (arrayBom.length > 1 && (arrayBom[0] & 0xFF) == 254 && (arrayBom[1] & 0xFF) == 255 )	{
				String arrayBomString = null;
				try {
					arrayBomString = new String(arrayBom, 2, arrayBom.length-2, strings[1]);
				} catch(UnsupportedEncodingException ex) {
					throw new GeneratorException(strings[0]+ex);
				}
				if (arrayBomString.equals(name.getName())) return true;
			}
		}
    return false;
  }

  /**
   * Adds an EmbeddedFile object to this collection.
   * @param file the EmbeddedFile to add.
   */
  public void add(EmbeddedFile file)
  {
    // Marks the list as changed for getAddedFlag and loads any pending document first, so added
    // files are checked against imported names.
    added = true;
    loadFiles();
    // The first file is only stored, and the second creates the map holding both after rejecting a
    // key equal to the first; from then on an exact name clash throws.
    switch (files.size())
    {
      case 0:
        files.add(file);
        break;
      case 1:
        if (file.getKey().equals(getEmbeddedFiles(0).getKey()))
          throw new GeneratorException(strings[3]);
        filesByName = new java.util.TreeMap();
        filesByName.put(getEmbeddedFiles(0).getKey().getName(), getEmbeddedFiles(0));
	      files.add(file);
        filesByName.put(file.getKey().getName(), file);
        break;
     default:
        if (filesByName.containsKey(file.getKey().getName()))
          throw new GeneratorException(strings[3]);
        // Reached only when the exact name is absent from the map, so a match here comes from a
        // decoded marker-prefixed key; setKey renames the caller's own file object.
        if (containsFileName(file.getKey()))
        {
          int i = 2;
          do
          {
            PdfName newName = file.getKey().withIndex(i);
            if (!containsFileName(newName)) 
            {
              file.setKey(newName);
              break;
            }
            i++;
          } while (true);
        }
        files.add(file);
        filesByName.put(file.getKey().getName(), file);
        break;
    }
  }

	/**
	 * Specifies the PDF objects for this resource 
	 * in an IndirectObject object model.
	 * @param writer the document writer instance.
	 */
  @Override
  public void draw(DocumentWriter writer)
  {
    // While the imported dictionary was never loaded, it is written as one object: it is rebuilt
    // by writeNameTree when the source is encrypted or the output uses enabled AES security, and
    // drawn as it is otherwise.
    if (pendingDocument != null)
    {
      writer.writeBeginObject();

      if (pendingDocument.getDocument().getReader().getEncryption() != null && pendingDocument.getDocument().getReader().getEncryption().isEncrypted() || writer.getDocument().getSecurity() != null && writer.getDocument().getSecurity().getEncryptionAlgorithm() == EncryptionAlgorithm.AES && writer.getDocument().getSecurity().isEnabled())
      {
        writeNameTree(writer);
        if (Enums.defaultFlag) pendingDocument.draw(writer);
      } else
        pendingDocument.draw(writer);
      writer.writeEndObject();
      if (!Enums.defaultFlag) return;
    }
    // Otherwise one object holds a dictionary whose single key maps to the file array, and that
    // array is empty when no files were ever loaded.
    if (files == null)
    {
      writer.writeBeginObject();
      writer.writeDictionaryOpen();
      writer.writeName(namesKey);
      writer.writeArrayOpen();
      writer.writeArrayClose();
      writer.writeDictionaryClose();
      writer.writeEndObject();
    }
    else
    {
      writer.writeBeginObject();
    	writer.writeDictionaryOpen();
    	writer.writeName(namesKey);
    	writer.writeArrayOpen();
  		writeFiles(writer);
    	writer.writeArrayClose();
    	writer.writeDictionaryClose();
			writer.writeEndObject();
    }
  }

  /**
   * Wraps the copied entries of the pending dictionary in a new dictionary, so it needs
   * pendingDocument to be set.
   */
  private void writeNameTree(DocumentWriter writer)
  {
    writer.writeDictionaryOpen();
    writeDictionaryTree(writer, pendingDocument);
    writer.writeDictionaryClose();
  }

 	/**
	 * Specifies an Embedded File object by index.
	 * @param index the index of the EmbeddedFile object
	 */
  
  public EmbeddedFile getEmbeddedFiles(int index)
  {
    // Loading first means the index also counts imported files, not only added ones; an index out
    // of range throws from ArrayList.get.
    loadFiles();
    return (EmbeddedFile) files.get(index);
  }

  /**
   * Returns 1 once add has been called, even if that call threw, and 0 otherwise.
   */
  int getAddedFlag()
  {
    if(added)
      return 1;
    return 0;
  }

	/**
	 * Gets the number of embedded files in this list.
	 */
  
  public int size()
  {
    // Forces loading of any pending document, so the count includes imported files.
    loadFiles();
    if (files == null)
      return 0;
    return files.size();
  }
}
