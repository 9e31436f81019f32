/*
 * Holds one key/value entry of a parsed dictionary and links to the next entry, so a dictionary
 * can be walked from its first entry by following getNext until it returns null.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class ObjectEntry
{
  private boolean visible = true;
  private NameToken token;
  private PdfObject object;
  private ObjectEntry next = null;
  
  ObjectEntry(ParseContext context, byte[] data, int offset)
  {
    token = new NameToken(data, offset);
    // The value is parsed from the byte right after the key token ends.
    object = PdfObject.parseObject(context, data, token.getEnd());
  }
  
  public NameToken getToken()
  {
    return token;
  }
  
  void setNext(ObjectEntry next)
  {
    this.next = next;
  }
  
  public void setObject(PdfObject object)
  {
    this.object = object;
  }
  
  public void setVisible(boolean visible)
  {
    this.visible = visible;
  }
  
  public boolean isVisible()
  {
    return visible;
  }
  
  public PdfObject getObject()
  {
    return object;
  }
  
  public ObjectEntry getNext()
  {
    return next;
  }
  
  public void draw(DocumentWriter writer)
  {
    // A hidden entry writes neither its key nor its value, so it drops out of the output.
    if (!isVisible()) {
      return;
    }
    token.draw(writer);
    object.draw(writer);
  }

  /**
   * Gets the key of the entry.
   */
  public NameToken getName()
  {
    return token;
  }
  
  /**
   * Gets the value of the entry.
   */
  public PdfObject getValue()
  {
    return object;
  }
}
