/*
 * Places a clickable rectangle on a page, with an optional action. When the link is drawn,
 * drawLink converts the element's position to page coordinates, builds or reuses a cached
 * annotation for that rectangle and hands it to the writer. drawAnnotation then writes the
 * annotation's entries, including the action and a print flag. In tagged documents on taggable
 * pages, a link structure element is created on first use and tied to the annotation; setTag
 * refuses artifact tags.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Action;
import com.dravomex.dynamicpdf.Annotation;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.forms.AnnotationFlag;

public class Link extends TaggablePageElement implements IAnnotation, IArea, ICoordinate
{
  private static String errorMessage = decodeString(toXorChars(""));
  /**
   * Raw name bytes, written in this order by drawAnnotation.
   */
  private static byte[] annotationTypeKey = {83, 117, 98, 116, 121, 112, 101};
  private static byte[] borderKey = {76, 105, 110, 107};
  private static byte[] highlightKey = {66, 111, 114, 100, 101, 114};
  /**
   * When null, drawAnnotation writes no action entry.
   */
  private Action action = null;
  /**
   * Kept between draws; drawLink rebuilds it only when the converted top or the tag link no longer
   * matches.
   */
  private Annotation annotation = null;
  private float x;
  private float y;
  private float width;
  private float height;

  /**
   * Position and size are stored without any check, and action may be null.
   */
  public Link(float x, float y, float width, float height, Action action)
  {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    this.action = action;
  }

  // XORs each character with a key cycling over five values.
  private static String decodeString(char[] xsc)
  {
    int len=xsc.length;
    for(int i=0;len>i;i++)
    {
      char ch=xsc[i];
      int xor;
      switch(i%5)
      {
        case 0:
          xor=127;
          break;
        case 1:
          xor=35;
          break;
        case 2:
          xor=21;
          break;
        case 3:
          xor=9;
          break;

        default:
          xor=74;
      }
      xsc[i]=(char)(ch^xor);
    }
    return new String(xsc).intern();
  }

  /**
   * Copies the string into a new char array; a one-character input is first XORed with 74, and
   * decodeString then applies its own key on top.
   */
  private static char[] toXorChars(String s)
  {
    char[] xsc=s.toCharArray();
    if(xsc.length == 1)
      xsc[0] ^=74;
    return xsc;
  }

  @Override
  public byte getType()
  {
    return 53;
  }

  /**
   * Calls to setId have no effect on a Link.
   */
  @Override
  protected void setId(long id)
  {
  }

  @Override
  public void draw(PageWriter writer)
  {
    super.draw(writer);
    drawLink(writer);
  }

  @Override
  public void drawAnnotation(DocumentWriter writer)
  {
    // Entries are written in a fixed order: the three names, an array of three zeros, the action
    // if present, then the flags name with the print flag value.
    writer.writeName(annotationTypeKey);
    writer.writeName(borderKey);
    writer.writeName(highlightKey);
    writer.writeArrayOpen();
    writer.writeNumber0();
    writer.writeNumber0();
    writer.writeNumber0();
    writer.writeArrayClose();
    if (this.action != null)
    {
      this.action.draw(writer);
    }
    writer.writeName(FormField.getFlagsName());
    writer.writeNumber(AnnotationFlag.PRINT.getValue());
  }

  public void drawLink(PageWriter writer)
  {
    // y is converted through the page dimensions into the PDF coordinate used as the annotation's
    // top, and a change in this value forces a new annotation.
    float top = writer.getPage().getDimensions().getPdfY(this.y);
    // Rebuild the annotation when its position or structure tag no longer matches.
    if ((this.annotation == null) || (top != this.annotation.getTop()) || ((writer.getDocument().getTag() != null) && (getTag() == null) && (this.annotation.getStructureTag() == null)) || ((this.annotation.getStructureTag() != null) && (getTag() != this.annotation.getStructureTag())))
    {
      float left = writer.getPage().getDimensions().getPdfX(this.x);
      // The rectangle extends right and down from the converted corner: left 72, top 700, width
      // 100 and height 20 give right 172 and bottom 680.
      float right = left + this.width;
      float bottom = top - this.height;
      this.annotation = new Annotation(left, top, right, bottom, this);
    }
    // The annotation is handed to the writer on every draw, whether it is new or reused.
    writer.getAnnotations().add(this.annotation);
    if ((writer.getDocument().getTag() != null) && (writer.getPage().isTaggable()))
    {
      // The structure element is created once, and its order is copied from the tag order at that
      // moment.
      if (getTag() == null)
      {
        setTag(new StructureElement(TagType.getLink(), true));
        ((StructureElement)getTag()).setOrder(getTagOrder());
      }
      this.annotation.setStructureTag(getTag());
      ((StructureElement)getTag()).addAnnotationReference(writer, this, this.annotation);
      if (branchFlag == 0) return;
    }
    // Reached when the document has no tag or the page is not taggable, so the annotation is
    // marked as untagged.
    this.annotation.setTagged(false);
  }

  public Action getAction()
  {
    return this.action;
  }

  @Override
  public float getHeight()
  {
    return this.height;
  }

  @Override
  public float getWidth()
  {
    return this.width;
  }

  @Override
  public float getX()
  {
    return this.x;
  }

  @Override
  public float getY()
  {
    return this.y;
  }

  @Override
  public void setHeight(float height)
  {
    this.height = height;
  }

  @Override
  public void setTag(Tag tag)
  {
    // An artifact tag throws an exception; null passes through and clears the tag.
    if ((tag != null) && (tag.getTagType() == TagType.getArtifact()))
    {
      throw new GeneratorException(errorMessage);
    }
    super.setTag(tag);
  }

  @Override
  public void setWidth(float width)
  {
    this.width = width;
  }

  @Override
  public void setX(float x)
  {
    this.x = x;
  }

  @Override
  public void setY(float y)
  {
    this.y = y;
  }
}
