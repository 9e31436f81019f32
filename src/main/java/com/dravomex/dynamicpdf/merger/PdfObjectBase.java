/*
 * Abstract base for objects tied to an owning PdfObject. Subclasses must implement write, while
 * the structure, resource, page and form-field lookups return null and writeExtra does nothing
 * unless they are overridden.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public abstract class PdfObjectBase
{
  private PdfObject owner;
  
  PdfObjectBase(PdfObject owner)
  {
    this.owner = owner;
  }
  
  PdfObject getOwner()
  {
    return owner;
  }
  
  AnnotationObject getStructure()
  {
    return null;
  }
  
  Resource getResource()
  {
    return null;
  }
  
  public abstract void write(DocumentWriter writer);
  
  void writeExtra(DocumentWriter writer) {}
  
  PdfPage getPage()
  {
    return null;
  }
  
  XrefStreamReader getFormField()
  {
    return null;
  }
}
