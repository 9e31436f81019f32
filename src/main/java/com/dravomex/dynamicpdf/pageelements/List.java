/*
 * Draws a list of items, possibly rotated, by handing layout and drawing to a SubList that holds
 * the items and nearly every text and bullet setting. The constructor is package-private, and
 * setSubList must be called before any getter, setter or draw, since most of them delegate to that
 * sub-list. drawRotated first builds or shares the list structure element for tagged documents. It
 * then resets the optional layout bounds, lays the items out to the element's height and draws
 * them at the element's position. Width and height are kept both on this element and in the
 * sub-list, so their setters update both.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.Bounds;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.Hashtable;

public class List extends RotatingPageElement implements IArea
{
  /**
   * Holds the items, the tag and the formatting settings; null until setSubList is called.
   */
  private SubList subList;
  private float width;
  /**
   * Optional layout bounds, reset at the start of each draw before the items are drawn into them.
   */
  private Bounds bounds;
  /**
   * Created with capacity 3 when a shared tag is set; calling setTag with null or an unshared tag
   * keeps any existing map.
   */
  private Hashtable tagMap = null;

  /**
   * Package-private, so instances come from code in this package; the sub-list is not set here.
   */
  List(float x, float y, float width, float rotationAngle)
  {
    super(x, y, rotationAngle);
    this.width = width;
  }

  @Override
  public byte getType()
  {
    return 96;
  }

  @Override
  protected void setId(long id)
  {
  }

  void setSubList(SubList subList)
  {
    this.subList = subList;
  }

  void setLayout(Bounds layout)
  {
    this.bounds = layout;
  }

  void setTagMap(Hashtable tagMap)
  {
    this.tagMap = tagMap;
  }

  @Override
  public void drawRotated(PageWriter writer)
  {
    // An empty list draws nothing and does no tagging.
    if (this.subList.getListItems().size() > 0)
    {
      if (writer.getDocument().getTag() != null)
      {
        // Only the first item is checked, because the loops below give every item the same parent
        // tag at once, so a parentless first item means none has been assigned yet.
        if (this.subList.getListItems().getItem(0).getParentTag() == null)
        {
          // With no tag yet, a new list structure element becomes the parent of every item, is
          // stored in the sub-list through setTag and is added to the structure tree.
          boolean tagCreated = getTag() == null;
          if (tagCreated)
          {
            StructureElement listTag = new StructureElement(TagType.getList());
            for (int i = 0; i < this.subList.getListItems().size(); i++)
            {
              this.subList.getListItems().getItem(i).setParentTag(listTag);
            }
            setTag(listTag);
            writer.getDocument().getStructureTree().addElement((StructureElement)getTag());
          }
          // A tag that was set beforehand and is shared is reused as the parent of every item and
          // added to the tree here instead.
          if ((!tagCreated || branchFlag != 0) && getTag().isShared())
          {
            for (int i = 0; i < this.subList.getListItems().size(); i++)
            {
              this.subList.getListItems().getItem(i).setParentTag(getTag());
            }
            writer.getDocument().getStructureTree().addElement((StructureElement)getTag());
          }
        }
        // Content is added to a shared tag on every tagged draw, not only the first one.
        if (getTag().isShared())
        {
          ((StructureElement)getTag()).addListContent(writer, this, writer.getDocument().getStructureTree());
        }
      }
      // Only the first item's level is checked; below 1, the list is not laid out or drawn.
      if (this.subList.getListItems().getItem(0).getLevel() < 1) return;
      if (this.bounds != null)
      {
        this.bounds.reset();
      }
      // Layout runs on every draw with the current height, so changes made through the setters
      // take effect at the next draw.
      this.subList.layout(super.getHeight());
      this.subList.drawItems(writer, super.getX(), super.getY(), this.bounds, super.getHeight());
    }
  }

  Hashtable getTagMap()
  {
    return this.tagMap;
  }

  /**
   * Like the other delegating accessors, this throws a NullPointerException if setSubList has not
   * been called.
   */
  public Align getBulletAlign()
  {
    return this.subList.getBulletAlign();
  }

  public float getBulletAreaWidth()
  {
    return this.subList.getBulletAreaWidth();
  }

  public float getBulletSize()
  {
    return this.subList.getBulletSize();
  }

  public Font getFont()
  {
    return this.subList.getFont();
  }

  public float getFontSize()
  {
    return this.subList.getFontSize();
  }

  @Override
  public float getHeight()
  {
    return super.getHeight();
  }

  public float getLeading()
  {
    return this.subList.getLeading();
  }

  public float getLeftIndent()
  {
    return this.subList.getLeftIndent();
  }

  public float getListItemBottomMargine()
  {
    return this.subList.getListItemBottomMargine();
  }

  public float getListItemTopMargine()
  {
    return this.subList.getListItemTopMargine();
  }

  public ListItemList getListItems()
  {
    return this.subList.getListItems();
  }

  public float getParagraphIndent()
  {
    return this.subList.getParagraphIndent();
  }

  public float getRightIndent()
  {
    return this.subList.getRightIndent();
  }

  public boolean getRightToLeft()
  {
    return this.subList.getRightToLeft();
  }

  public boolean getStrikethrough()
  {
    return this.subList.getStrikeThrough();
  }

  /**
   * The tag and its order are stored in the sub-list, not in this element.
   */
  @Override
  public Tag getTag()
  {
    return this.subList.getTag();
  }

  @Override
  public int getTagOrder()
  {
    return this.subList.getTagOrder();
  }

  public TextAlign getTextAlign()
  {
    return this.subList.getTextAlign();
  }

  public Color getTextColor()
  {
    return this.subList.getTextColor();
  }

  public Color getTextOutlineColor()
  {
    return this.subList.getTextOutlineColor();
  }

  public float getTextOutlineWidth()
  {
    return this.subList.getTextOutlineWidth();
  }

  @Override
  public float getWidth()
  {
    return this.width;
  }

  public void setBulletAlign(Align value)
  {
    this.subList.setBulletAlign(value);
  }

  public void setBulletAreaWidth(float value)
  {
    this.subList.setBulletAreaWidth(value);
  }

  public void setBulletSize(float value)
  {
    this.subList.setBulletSize(value);
  }

  public void setFont(Font value)
  {
    this.subList.setFont(value);
  }

  public void setFontSize(float value)
  {
    this.subList.setFontSize(value);
    // Also resets the leading to the font's default for the new size, overwriting any earlier
    // setLeading, so call setLeading afterwards to keep a custom value.
    this.subList.setLeading(this.subList.getFont().getDefaultLeading(this.subList.getFontSize()));
  }

  @Override
  public void setHeight(float height)
  {
    // The height is stored in the superclass and passed to the sub-list so that its layout uses
    // the new value.
    super.setHeight(height);
    this.subList.updateHeight(height);
  }

  public void setLeading(float value)
  {
    this.subList.setLeading(value);
  }

  public void setLeftIndent(float value)
  {
    this.subList.setLeftIndent(value);
  }

  public void setListItemBottomMargin(float value)
  {
    this.subList.setListItemBottomMargin(value);
  }

  public void setListItemTopMargin(float value)
  {
    this.subList.setListItemTopMargin(value);
  }

  public void setParagraphIndent(float value)
  {
    this.subList.setParagraphIndent(value);
  }

  public void setRightIndent(float value)
  {
    this.subList.setRightIndent(value);
  }

  public void setRightToLeft(boolean value)
  {
    this.subList.setRightToLeft(value);
  }

  public void setStrikethrough(boolean value)
  {
    this.subList.setStrikeThrough(value);
  }

  @Override
  public void setTag(Tag value)
  {
    // A shared tag creates a new tag map, replacing any earlier one.
    this.subList.setTag(value);
    if ((value != null) && (value.isShared()))
    {
      this.tagMap = new Hashtable(3);
    }
  }

  @Override
  public void setTagOrder(int tagOrder)
  {
    this.subList.setTagOrder(tagOrder);
  }

  public void setTextAlign(TextAlign value)
  {
    this.subList.setTextAlign(value);
  }

  public void setTextColor(Color value)
  {
    this.subList.setTextColor(value);
  }

  public void setTextOutlineColor(Color value)
  {
    this.subList.setTextOutlineColor(value);
  }

  public void setTextOutlineWidth(float value)
  {
    this.subList.setTextOutlineWidth(value);
  }

  @Override
  public void setWidth(float width)
  {
    // The width is kept here for getWidth and also passed to the sub-list for its layout.
    this.width = width;
    this.subList.updateWidth(width);
  }
}
