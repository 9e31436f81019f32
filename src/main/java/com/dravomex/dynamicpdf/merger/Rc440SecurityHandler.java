/*
 * Opens a revision 2 encryption dictionary using five-byte RC4 keys. The constructor collects O,
 * U, P and R, decrypts O with a key hashed from the supplied password to get a padded user
 * password, and hashes that with O, P and the ID into a five-byte file key. It checks that key by
 * comparing U with the padding bytes RC4-encrypted under it. computeKey extends the file key with
 * object and generation numbers for per-object decryption.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Rc440SecurityHandler extends SecurityHandler 
{
  byte[] fileKey;
  private static String[] encStrings = new String[]
      {
      decode(toChars("")), 
      decode(toChars("")), 
      decode(toChars("")), 
      decode(toChars(""))};

  private String password;
  private static Rc4Cipher rc4 = new Rc4Cipher();

  Rc440SecurityHandler(PdfDictionary enc, String password, PdfString2 id)
  {
    this.password = password;
    ObjectEntry entry = enc.getFirstEntry();

    NumberObject r = null, p = null, length = null;
    PdfString2 o = null, u = null;
    int token;

    // O, U, P and R are dereferenced below, so the dictionary must contain them; unlisted keys are
    // ignored.
    while(entry != null)
    {
      token = entry.getToken().getKeywordId();

      // entries of the encryption dictionary are matched by keyword id
      switch(token)
      {
        case 15: // O
          o = (PdfString2)entry.getObject();
          break;
        case 21: // U
          u = (PdfString2)entry.getObject();
          break;
        case 16: // P
          p = (NumberObject)entry.getObject();
          break;
        case 18: // R
        {
          r = (NumberObject)entry.getObject();
          break;
        }
        case 211216860: // Length
        {
          length = (NumberObject)entry.getObject();
          break;
        }
      }

      entry = entry.getNext();
    }

    // Only revision 2 is accepted by this handler.
    if(r.intValue() != 2)
    {
      throw new MergerException(encStrings[2]);
    }

    MessageDigest md5 = null;

    try
    {
      md5 = MessageDigest.getInstance(encStrings[1]);
    }
    catch(NoSuchAlgorithmException na)
    {
      throw new GeneratorException(encStrings[0] + na);
    }

    computeValidationHash(md5, padPassword(password), id.getBytes(), o.getBytes(), p.intValue());
    byte[] key = computeValidationHash(
        md5,
        computeRc4Key(
            md5, 
            padPassword(password), 
            o.getBytes()), 
        id.getBytes(), 
        o.getBytes(), 
        p.intValue());

    this.fileKey = key;
    
    if(!keysEqual(u.getBytes(), padPassword(key)))
    {
      throw new MergerException(encStrings[3]);
    }
  }

  /**
   * Little-endian: byte 0 holds the lowest eight bits, so 258 becomes 02 01 00 00.
   */
  private byte[] intToBytes(int value)
  {
    byte[] ret = new byte[4];
    for(int i = 3, j = 24; i >= 0 ; i--, j-=8)
    {
      ret[i] = (byte)((value >> j) & 0xff);
    }

    return ret;
  }

  private byte[] computeRc4Key(
      MessageDigest m,
      byte[] passwordPad,
      byte[] ownerPad)
  {
    // The first five digest bytes of the padded password become the RC4 key that decrypts a copy
    // of O.
    byte[] key = new byte[5];
    m.update(passwordPad);
    System.arraycopy(m.digest(), 0, key, 0, 5);
    byte[] userCheck = new byte[ownerPad.length];
    System.arraycopy(ownerPad, 0, userCheck, 0, ownerPad.length);
    rc4.cryptInPlace(userCheck, key);

    return userCheck;
  }

  private byte[] computeValidationHash(
      MessageDigest m,
      byte[] userPad,
      byte[] id,
      byte[] ownerPad,
      int permissions)
  {
    // Hashes 84 bytes (32 of padded password, 32 of O, 4 of P, 16 of ID) and keeps the first five
    // digest bytes as the file key.
    byte[] hash = new byte[5];
    byte[] md5 = new byte[84];
    System.arraycopy(userPad, 0, md5, 0, 32);
    System.arraycopy(ownerPad, 0, md5, 32, 32);
    byte[] permBytes = intToBytes(permissions);
    System.arraycopy(permBytes, 0, md5, 64, 4);
    System.arraycopy(id, 0, md5, 68, 16);
    m.update(md5);
    System.arraycopy(m.digest(), 0, hash, 0, 5);
    return hash;
  }

  /**
   * Encrypts the 32 padding bytes under the given key bytes, producing the value U is compared
   * with; this overload takes key bytes, not the password string.
   */
  private byte[] padPassword(byte[] passwordPad)
  {
    byte[] argument = new byte[32];
    System.arraycopy(getPadding(), 0, argument, 0, getPadding().length);
    rc4.cryptInPlace(argument, passwordPad);

    return argument;
  }
  
  /**
   * XORs each character in place with one of five values chosen by index mod 5, then interns the
   * result.
   */
  private static String decode(char[] defectedString) 
  { 
    for(int i = 0, length = defectedString.length; length > i; i++) 
    { 
      defectedString[i] ^= ((i % 5) == 0) ? (char)0x4 : (char)(((i % 5) == 1) ? (char)0x9 : (char)(((i % 5) == 2) ? (char)0x1f : (char)(((i % 5) == 3) ? (char)0x1 : (char)0x72))); 
    } 

    return new String(defectedString).intern(); 
  } 

  private static char[] toChars(String value) 
  { 
    char[] charArray = value.toCharArray(); 
    
    if(charArray.length == 1) 
    { 
      charArray[0] ^= (char)114; 
    } 

    return charArray; 
  } 

 @Override
 SecurityInfo getSecurityInfo()
  {
    return SecurityInfo.RC440;
  }

  @Override
  public byte[] computeKey(int objectNumber, int generation)
  {
    MessageDigest md5 = null;

    try
    {
      md5 = MessageDigest.getInstance(encStrings[1]);
    }
    catch(NoSuchAlgorithmException na)
    {
      throw new GeneratorException(encStrings[0] + na);
    }

    // Ten bytes: the five-byte file key, the low three bytes of the object number and the low two
    // of the generation; e.g. object 7, generation 0 appends 07 00 00 00 00. The first ten digest
    // bytes are copied back over this buffer, which is returned as the key.
    byte[] hash = new byte[10];
    System.arraycopy(fileKey, 0, hash, 0, fileKey.length);
    byte[] objBytes = intToBytes(objectNumber);
    System.arraycopy(objBytes, 0, hash, 5, 3);
    byte[] genBytes = intToBytes(generation);
    System.arraycopy(genBytes, 0, hash, 8, 2);
    md5.update(hash);
    byte[] key = md5.digest();
    System.arraycopy(key, 0, hash, 0, 10);
    return hash;
  }
}
