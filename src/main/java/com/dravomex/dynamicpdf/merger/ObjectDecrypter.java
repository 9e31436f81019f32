/*
 * Decrypts the bytes of one indirect object in place, using a key that the document's security
 * handler derives from this object's number and generation. The key is computed on the first
 * decrypt call and reused on later calls.
 */
package com.dravomex.dynamicpdf.merger;

class ObjectDecrypter extends ParseContext
{
  /**
   * This one cipher instance is shared by every decrypter, because the field is static.
   */
  private static Rc4Cipher cipher = new Rc4Cipher();
  private int objectNumber;
  private int generation;
  private byte[] key = null;
  
  ObjectDecrypter(PdfDocument document, int objectNumber, int generation)
  {
    super(document);
    this.objectNumber = objectNumber;
    this.generation = generation;
  }
  
  private void loadKey()
  {
    key = getDocument().getSecurityHandler().computeKey(objectNumber, generation);
  }
  
  boolean hasKey()
  {
    // Returns true even before loadKey has run.
    return true;
  }
  
  public void decrypt(byte[] data, int offset, int length)
  {
    if (key == null) {
      loadKey();
    }
    // RC4 handlers go through the shared cipher; when PdfObject.skipExtra is nonzero, the bytes
    // then also pass through the handler's decryptBytes.
    if (((getDocument().getSecurityHandler() instanceof Rc4128SecurityHandler)) || ((getDocument().getSecurityHandler() instanceof Rc440SecurityHandler)))
    {
      cipher.cryptInPlace(data, offset, length, key);
      if (com.dravomex.dynamicpdf.merger.PdfObject.skipExtra == 0) {
        return;
      }
    }
    getDocument().getSecurityHandler().decryptBytes(data, offset, length, key);
  }
}
