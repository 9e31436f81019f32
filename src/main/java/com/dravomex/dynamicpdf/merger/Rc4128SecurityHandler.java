/*
 * Opens an encryption dictionary of revision 3 or 4 that uses RC4 with a key length taken from its
 * Length entry, and derives per-object keys from it. The constructor treats the supplied password
 * as the owner password: it hashes it, RC4-decrypts O into a padded user password, turns that into
 * the file key, and accepts the key only if the recomputed U matches the stored U in its first 16
 * bytes. computeKey then mixes the file key with an object and generation number. Failures raise
 * MergerException or GeneratorException with texts from encStrings.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Rc4128SecurityHandler extends SecurityHandler
{
  /**
   * Key length in bytes, Length divided by 8; e.g. Length 128 gives 16.
   */
  private int keyLength;
  private byte[] fileKey;
  /**
   * Messages and the algorithm name are built once at class load; index 0 is the name handed to
   * MessageDigest.getInstance.
   */
  private static String[] encStrings = new String[]
      {
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars(""))};

  /**
   * One cipher instance is shared by every handler of this class.
   */
  private static Rc4Cipher rc4 = new Rc4Cipher();
  /**
   * Defaults to true and is forced back to true for revision 3, so a false value from the
   * dictionary only takes effect for revision 4.
   */
  boolean encryptMetadata = true;

  Rc4128SecurityHandler(PdfDictionary enc, String password, PdfString2 id)
  {
    ObjectEntry entry = enc.getFirstEntry();
    NumberObject r = null;
    NumberObject length = null;
    PdfString2 o = null;
    PdfString2 u = null;
    NumberObject p = null;

    // Keys other than the listed ids are ignored; O, U, P, R and Length are all dereferenced
    // below, so the dictionary must contain them.
    while(entry != null)
    {
      // entries of the encryption dictionary are matched by keyword id
      switch(entry.getToken().getKeywordId())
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
          length = (NumberObject)entry.getObject();
          break;
        case 351860972: // EncryptMetadata

          encryptMetadata = ((BooleanObject)entry.getObject()).getValue();

          break;
      }

      entry = entry.getNext();
    }

    if(r.intValue() != 3 && r.intValue() != 4)
    {
      throw new MergerException(encStrings[2]);
    }

    if(r.intValue() == 3)
    {
      encryptMetadata = true;
    }

    keyLength = length.intValue() / 8;
    MessageDigest md5 = null;

    try
    {
      md5 = MessageDigest.getInstance(encStrings[0]);
    }
    catch(NoSuchAlgorithmException na)
    {
      throw new GeneratorException(encStrings[1] + na);
    }

    computeEncryptionKey(md5, padPassword(password), id.getBytes(), o.getBytes(), p.intValue());

    // The decrypted O value from computeOwnerKey replaces the padded password as the first hash
    // input.
    byte[] key = computeEncryptionKey(
        md5,
        computeOwnerKey(md5, padPassword(password), o.getBytes()),
        id.getBytes(),
        o.getBytes(),
        p.intValue());

    fileKey = key;

    byte[] uValue = computeUserKey(md5, id.getBytes(), key);

    if(!matchesPrefix16(u.getBytes(), uValue))
    {
      throw new MergerException(encStrings[3]);
    }
  }

  /**
   * Writes the int little-endian: 0x12345678 becomes bytes 78 56 34 12, and a permission value of
   * -4 becomes FC FF FF FF.
   */
  private byte[] intToBytes(int value)
  {
    byte[] ret = new byte[4];
    for(int i = 3, j = 24; i >= 0 ; i--, j-=8)
    {
      ret[i]=(byte) ((value >> j) & 0xff);
    }

    return ret;
  }

  private byte[] computeOwnerKey(
      MessageDigest m,
      byte[] userPad,
      byte[] ownerPad)
  {
    m.update(userPad);
    byte[] digest = m.digest();
    
    // The first digest plus 50 rehashes of it; only its first keyLength bytes become the RC4 key.
    for(int i = 0 ; i < 50 ; i++)
    {
      digest = m.digest(digest);
    }
    
    byte[] key = new byte[this.keyLength];
    System.arraycopy(digest, 0, key, 0, this.keyLength);
    byte[] userCheck = new byte[32];
    System.arraycopy(ownerPad, 0, userCheck, 0, ownerPad.length);
    
    // O is decrypted in 20 RC4 passes, each with the key XORed with the pass count from 19 down to
    // 0; O may hold at most 32 bytes, and a shorter value is zero-filled.
    for(int i = 19 ; i >= 0 ; i--)
    {
      byte[] xorKey = xorWith(key, (byte)i);
      rc4.cryptInPlace(userCheck, xorKey);
    }

    return userCheck;
  }

  private byte[] computeEncryptionKey(
      MessageDigest m,
      byte[] userPad,
      byte[] id,
      byte[] ownerPad,
      int permissions)
  {
    // Output key size is keyLength plus five, capped at 16; Length 128 gives 16 and Length 40
    // gives 10.
    int length = this.keyLength + 5;
    if(length > 16)
    {
      length = 16;
    }
    byte[] key = new byte[length];
    // Layout is 32 bytes of padded password, 32 bytes of O, 4 bytes of P and 16 bytes of ID, plus
    // four 0xFF bytes when metadata is left unencrypted, making 88; the ID must supply at least 16
    // bytes.
    int hashLength = 84;
    
    if(!encryptMetadata)
    {
      hashLength += 4;
    }

    byte[] hash = new byte[hashLength];
    System.arraycopy(userPad, 0, hash, 0, 32);
    System.arraycopy(ownerPad, 0, hash, 32, 32);
    byte[] permBytes = intToBytes(permissions);
    System.arraycopy(permBytes, 0, hash, 64, 4);
    System.arraycopy(id, 0, hash, 68, 16);
    
    if(!encryptMetadata)
    {
      byte[] newHash = new byte[]{-1, -1, -1, -1};
      System.arraycopy(newHash, 0, hash, 84, 4);
    }
    
    m.update(hash);
    byte[] digest = m.digest();
    
    for(int i = 0 ; i < 50 ; i++)
    {
      digest = m.digest(digest);
    }

    System.arraycopy(digest, 0, key, 0, length);
    return key;
  }

  private byte[] xorWith(byte[] b1, byte b2)
  {
    byte[] ret = new byte[b1.length];
    System.arraycopy(b1, 0, ret, 0, b1.length);

    for(int i = 0 ; i < b1.length ; i++)
    {
      ret[i] ^= b2;
    }
    
    return ret;
  }

  /**
   * Compares only 16 bytes, because computeUserKey fills the rest with fixed padding; both arrays
   * need at least 16 bytes.
   */
  private boolean matchesPrefix16(byte[] b1, byte[] b2)
  {
    for(int i = 0 ; i < 16; i++)
    {
      if(b1[i] != b2[i])
      {
        return false;
      }
    }
    
    return true;
  }

  private byte[] computeUserKey(MessageDigest m, byte[] id, byte[] fileKey)
  {
    // Hashes the 32 padding bytes followed by the ID, which must fit in the remaining 16 bytes.
    byte[] SKey = new byte[32];
    byte[] argument = new byte[48];
    System.arraycopy(getPadding(), 0, argument, 0, getPadding().length);
    System.arraycopy(id, 0, argument, 32, id.length);
    m.update(argument);
    byte[] digest = m.digest();
    // The digest is encrypted with the file key, then 19 more times with the key XORed with 1
    // through 19.
    rc4.cryptInPlace(digest, fileKey);
    
    for(int i = 1 ; i < 20 ; i++)
    {
      byte[] newKey = xorWith(fileKey, (byte)i);
      rc4.cryptInPlace(digest, newKey);
    }
    
    // The result is 16 computed bytes followed by the first 16 padding bytes.
    System.arraycopy(digest, 0, SKey, 0, 16);
    System.arraycopy(getPadding(), 0, SKey, 16, 16);

    return SKey;
  }

  /**
   * XORs each character in place with one of five values chosen by index mod 5, then interns the
   * result.
   */
  private static String decode(char[] defectedString) 
  { 
    for(int i = 0, length = defectedString.length; length > i; i++) 
    { 
      defectedString[i] ^= ((i % 5) == 0) ? (char)0x33 : (char)(((i % 5) == 1) ? (char)0x6d : (char)(((i % 5) == 2) ? (char)0x22 : (char)(((i % 5) == 3) ? (char)0x47 : (char)0x26))); 
    } 

    return new String(defectedString).intern(); 
  } 

  /**
   * A one-character string has that character XORed with a fixed value; longer strings pass
   * through unchanged.
   */
  private static char[] toChars(String value) 
  { 
    char[] charArray = value.toCharArray(); 
    
    if(charArray.length == 1) 
    { 
      charArray[0] ^= (char)38; 
    } 

    return charArray; 
  } 

  @Override
  SecurityInfo getSecurityInfo()
  {
    return SecurityInfo.RC4128;
  }

  @Override
  public byte[] computeKey(int objectNumber, int generation)
  {
    MessageDigest md5 = null;

    try
    {
      md5 = MessageDigest.getInstance(encStrings[0]);
    }
    catch(NoSuchAlgorithmException na)
    {
      throw new GeneratorException(encStrings[1] + na);
    }

    // The buffer holds the file key followed by the low three bytes of the object number and the
    // low two of the generation; e.g. object 7, generation 0 appends 07 00 00 00 00. The digest is
    // then cut to keyLength plus five, capped at 16.
    byte[] hash = new byte[this.keyLength + 5];
    System.arraycopy(fileKey, 0, hash, 0, fileKey.length);
    byte[] objBytes = intToBytes(objectNumber);
    System.arraycopy(objBytes, 0, hash, this.keyLength, 3);
    byte[] genBytes = intToBytes(generation);
    System.arraycopy(genBytes, 0, hash, this.keyLength + 3, 2);
    md5.update(hash);
    byte[] digest = md5.digest();
    int keyLength = this.keyLength + 5;
    
    if(keyLength > 16)
    {
      keyLength = 16;
    }

    byte[] key = new byte[keyLength];
    System.arraycopy(digest, 0, key, 0, keyLength);
    return key;
  }

  @Override
  public boolean getEncryptMetadata()
  {
    return encryptMetadata;
  }
}
