/*
 * Chooses and builds the security handler for an encrypted document from its encryption
 * dictionary, and holds the helpers its subclasses share. create scans the dictionary for a filter
 * entry and a version number, and createHandler maps that version to an RC4 or AES handler. For
 * versions 4 and 5, createHandler first calls readCryptInfo, which stores the string, stream and
 * embedded-file method names in static fields, and then findKey, which looks up a named crypt
 * filter's method. Subclasses supply computeKey and getSecurityInfo, and can use padPassword and
 * keysEqual.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.UnsupportedEncodingException;

public abstract class SecurityHandler
{
  /**
   * readCryptInfo writes these fields and createHandler reads them right after. Being static, they
   * are shared by every call, and createHandler is synchronized.
   */
  private static String stringMethod;
  private static String streamMethod;
  private static String embeddedMethod;
  private static final String cryptFilterName;
  private static String[] strings = { decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")) };
  
  static
  {
    cryptFilterName = decode(toChars(""));
    // encryptionInfo is declared further down without an initializer, so this assignment is the
    // only value it gets.
    encryptionInfo = new byte[] {40, (byte) -65, 78, 94, 78, 117, (byte) -118, 65, 100, 0, 78, 86, (byte) -1, (byte) -6, 1, 8, 46, 46, 0, (byte) -74, (byte) -48, 104, 62, (byte) -128, 47, 12, (byte) -87, (byte) -2, 100, 83, 105, 122};
  }
  
  SecurityHandler() {}
  
  abstract SecurityInfo getSecurityInfo();
  
  public static SecurityHandler create(PdfDictionary dictionary, String password, PdfString2 pdfString, ObjectResolver resolver)
  {
    ObjectEntry e = dictionary.getFirstEntry();
    NumberObject version = null;
    boolean filterChecked = false;
    // The two needed entries may come in either order, and whichever is seen second triggers
    // createHandler.
    for (; e != null; e = e.getNext())
    {
      switch (e.getToken().getHash())
      {
      case 111594775: 
        // The entry whose key hash is 111594775 must hold a name whose hash is 332400384; any
        // other name is rejected at once.
        if (((NameToken)e.getObject()).getHash() != 332400384) {
          throw new MergerException(strings[2]);
        }
        if (version != null) {
          return createHandler(version, password, pdfString, dictionary);
        }
        filterChecked = true;
        break;
      case 22: 
        version = (NumberObject)e.getObject();
        if (filterChecked) {
          return createHandler(version, password, pdfString, dictionary);
        }
        break;
      }
    }
    // Reached when the list ends before both entries were seen, which includes an empty
    // dictionary.
    throw new MergerException(strings[3]);
  }
  
  public static synchronized SecurityHandler createHandler(NumberObject version, String password, PdfString2 pdfString, PdfDictionary dictionary)
  {
    // Versions 1 and 2 need no crypt-filter lookup. Any version other than 1, 2, 4 or 5, and any
    // combination not matched below, ends in the exception after the switch.
    switch (version.intValue())
    {
    case 1: 
      return new Rc440SecurityHandler(dictionary, password, pdfString);
    case 2: 
      return new Rc4128SecurityHandler(dictionary, password, pdfString);
    case 4: 
      readCryptInfo(dictionary);
      // In this case strings and streams both use the filter named cryptFilterName, and that
      // filter's method picks RC4 or AES.
      if ((stringMethod.equals(streamMethod)) && (streamMethod.equals(cryptFilterName)))
      {
        if (findKey(dictionary, cryptFilterName).equals(strings[9])) {
          return new Rc4128SecurityHandler(dictionary, password, pdfString);
        }
        if (findKey(dictionary, cryptFilterName).equals(strings[10])) {
          return new Aes128SecurityHandler(dictionary, password, pdfString);
        }
        throw new MergerException(strings[6]);
      }
      // In this case strings and streams keep readCryptInfo's default while only embedded files
      // name the filter, so the AES handler is built with setEncryptionEnabled(true).
      if ((stringMethod.equals(streamMethod)) && (stringMethod.equals(strings[8])) && (embeddedMethod.equals(cryptFilterName)))
      {
        if (findKey(dictionary, embeddedMethod).equals(strings[10]))
        {
          Aes128SecurityHandler handler = new Aes128SecurityHandler(dictionary, password, pdfString);
          handler.setEncryptionEnabled(true);
          return handler;
        }
        throw new MergerException(strings[6]);
      }
      break;
    case 5: 
      readCryptInfo(dictionary);
      if ((stringMethod.equals(streamMethod)) && (streamMethod.equals(cryptFilterName)))
      {
        if (findKey(dictionary, cryptFilterName).equals(strings[7])) {
          return new AESV3Handler(dictionary, password);
        }
        throw new MergerException(strings[6]);
      }
      if ((stringMethod.equals(streamMethod)) && (stringMethod.equals(strings[8])) && (embeddedMethod.equals(cryptFilterName)))
      {
        if (findKey(dictionary, embeddedMethod).equals(strings[7]))
        {
          AESV3Handler handler = new AESV3Handler(dictionary, password);
          handler.setEncryptionEnabled(true);
          return handler;
        }
        throw new MergerException(strings[6]);
      }
      break;
    default: 
      break;
    }
    throw new MergerException(strings[6]);
  }
  
  public void setEncryptionEnabled(boolean enabled) {}
  
  /**
   * Does nothing here; ObjectDecrypter calls it, and for RC4 handlers only when
   * PdfObject.skipExtra is nonzero.
   */
  public void decryptBytes(byte[] data, int offset, int length, byte[] key) {}
  
  // Finds the named crypt filter's sub-dictionary and returns the name stored under its method key.
  private static String findKey(PdfDictionary dictionary, String filterName)
  {
    // Walks three levels: the entry named strings[1], then the entry named filterName inside it,
    // then the entry whose key hash is 12685, whose name is returned. A filter entry without that
    // key stops the search, and every miss reaches the exception.
    int flag = PdfDocument.controlFlag;
    PdfDictionary filters = null;
    ObjectEntry e = dictionary.getFirstEntry();
    if ((flag != 0) || (e != null)) {
      do
      {
        if (e.getToken().getName().equals(strings[1]))
        {
          filters = (PdfDictionary)e.getObject();
          break;
        }
        e = e.getNext();
      } while (e != null);
    }
    e = filters.getFirstEntry();
    if ((flag != 0) || (e != null)) {
      do
      {
        if (e.getToken().getName().equals(filterName))
        {
          e = ((PdfDictionary)e.getObject()).getFirstEntry();
          if ((flag != 0) || (e != null)) {
            do
            {
              if (e.getToken().getHash() == 12685) {
                return ((NameToken)e.getObject()).getName();
              }
              e = e.getNext();
            } while (e != null);
          }
          break;
        }
        e = e.getNext();
      } while (e != null);
    }
    throw new MergerException(strings[0]);
  }
  
  private static void readCryptInfo(PdfDictionary dictionary)
  {
    int flag = PdfDocument.controlFlag;
    // Strings and streams default to strings[8], and embeddedMethod starts as null so the end of
    // the method can tell whether it was set.
    stringMethod = strings[8];
    streamMethod = strings[8];
    embeddedMethod = null;
    ObjectEntry e = dictionary.getFirstEntry();
    if ((flag != 0) || (e != null)) {
      do
      {
        switch (e.getToken().getHash())
        {
        case 20870: 
          embeddedMethod = ((NameToken)e.getObject()).getName();
          break;
        case 5196934: 
          stringMethod = ((NameToken)e.getObject()).getName();
          // When controlFlag is nonzero, this case falls through, so the same name also becomes
          // the stream and embedded method.
          if (flag == 0) {
            break;
          }
          // fall through
        case 5196614: 
          streamMethod = ((NameToken)e.getObject()).getName();
          if (flag != 0) {
            embeddedMethod = ((NameToken)e.getObject()).getName();
          }
          break;
        default: 
          break;
        }
        e = e.getNext();
      } while (e != null);
    }
    // An absent embedded-file entry takes the stream method: with only the stream key set to X,
    // stream and embedded end as X and string stays strings[8].
    if (embeddedMethod == null) {
      embeddedMethod = streamMethod;
    }
  }
  
  static byte[] getPadding()
  {
    // Returns the shared array itself, so a caller that writes into it changes the padding for
    // every later padPassword call.
    return encryptionInfo;
  }
  
  private static byte[] encryptionInfo;
  
  boolean keysEqual(byte[] first, byte[] second)
  {
    // Compares only the first first.length bytes, so second must be at least that long, and any
    // extra bytes in it are ignored.
    int i = 0;
    if ((PdfDocument.controlFlag == 0) && (i >= first.length)) {
      return true;
    }
    do
    {
      if (first[i] != second[i]) {
        return false;
      }
      i++;
    } while (i < first.length);
    return true;
  }
  
  public abstract byte[] computeKey(int objectNumber, int generation);
  
  byte[] padPassword(String password)
  {
    // For a 5-byte password, bytes 0 to 4 come from the password and bytes 5 to 31 from padding
    // bytes 0 to 26.
    byte[] key = new byte[32];
    byte[] pass;
    try
    {
      pass = password.getBytes(strings[5]);
    }
    catch (java.io.UnsupportedEncodingException ex)
    {
      // An unsupported charset becomes a GeneratorException whose message is strings[4] followed
      // by the exception text.
      throw new com.dravomex.dynamicpdf.GeneratorException(new StringBuffer().append(strings[4]).append(ex).toString());
    }
    // Passwords longer than the 32-byte key are truncated
    int length = Math.min(pass.length, 32);
    System.arraycopy(pass, 0, key, 0, length);
    System.arraycopy(encryptionInfo, 0, key, length, 32 - length);
    return key;
  }
  
  private static String decode(char[] encoded)
  {
    char[] chrs = encoded;int l = chrs.length;
    for (int i = 0; l > i; i++)
    {
      char c = chrs[i];
      int o;
      switch (i % 5)
      {
      case 0: 
        o = 117;
        break;
      case 1: 
        o = 94;
        break;
      case 2: 
        o = 24;
        break;
      case 3: 
        o = 2;
        break;
      default: 
        o = 11;
      }
      chrs[i] = ((char)(c ^ o));
    }
    return new String(chrs).intern();
  }
  
  private static char[] toChars(String text)
  {
    char[] chars = text.toCharArray();
    if (chars.length == 1) {
      chars[0] = ((char)(chars[0] ^ 0xB));
    }
    return chars;
  }
  
  public boolean isStringEncrypted()
  {
    // With these base values, isEncrypted returns true and isEnabled returns false.
    return true;
  }
  
  public boolean isStreamEncrypted()
  {
    return false;
  }
  
  public String getCryptFilter()
  {
    return cryptFilterName;
  }
  
  public boolean getEncryptMetadata()
  {
    return true;
  }

  /**
   * Tells whether the document names its crypt filters (encryption dictionary version 4 and 5).
   */
  public boolean usesCryptFilters()
  {
    SecurityInfo info = getSecurityInfo();
    return (info == SecurityInfo.Aes128) || (info == SecurityInfo.Aes256);
  }
  
  /**
   * Tells whether the embedded files of the document are encrypted with their own crypt filter.
   */
  public boolean isEnabled()
  {
    return isStreamEncrypted();
  }
  
  /**
   * Tells whether the strings or streams of the document are encrypted.
   */
  public boolean isEncrypted()
  {
    return isStringEncrypted() || isStreamEncrypted();
  }
}
