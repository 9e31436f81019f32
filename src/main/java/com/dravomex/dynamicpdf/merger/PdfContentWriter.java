/*
 * Writes a ResourceReference, whose dictionary becomes the owner, in the first of three forms that
 * applies.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

class PdfContentWriter
  extends PdfObjectBase
{
  private ResourceReference content;
  
  PdfContentWriter(ResourceReference reference)
  {
    super(reference.getDictionary());
    content = reference;
  }
  
  public void write(DocumentWriter writer)
  {
    int flag = PdfObject.skipExtra;
    // With a document context the plain reference is written; otherwise a marked resource writes
    // its resource reference, and anything else becomes null. A nonzero skipExtra lets the later
    // branches also run.
    if (writer.getDocumentContext() != null)
    {
      content.writeReference(writer);
      if (flag == 0) {
        return;
      }
    }
    if (content.isMarked())
    {
      content.writeResourceRef(writer);
      if (flag == 0) {
        return;
      }
    }
    writer.writeNull();
  }
  
  AnnotationObject getStructure()
  {
    return content;
  }
}
