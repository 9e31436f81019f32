/*
 * Represents a straight stroked segment between two points that a page writer draws and a layout
 * pass can split, shift or stretch vertically. The constructors check the width and fall back to
 * black, solid and width 1 when values are left out. split cuts the segment at an available height
 * and sends the overflow piece, built by the private copy constructor, to a new area. draw sets
 * the stroke state and, when the document carries a tag, wraps the path in marked content under a
 * figure structure element created on first use. split, shift and expand change only the y
 * coordinates, never x.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;

public class Line extends TaggablePageElement implements Splittable
{
  /**
   * Stroke end cap, butt unless setCap changes it; the split copy constructor carries it over to
   * the new piece.
   */
  private LineCap cap =LineCap.BUTT;
  /**
   * Passed to the superclass id in both constructors; field initializers run before a constructor
   * body, so it is already set when setId is called.
   */
  private long id=1979032355532309791L;
  private static String errorMessage = decodeString(toXorChars(""));
  private static Color defaultColor = Grayscale.getBlack();
  private static LineStyle defaultStyle = LineStyle.getSolid();
  private static final float defaultWidth = 1.00F;
  private float x1;
  private float y1;
  private float x2;
  private float y2;
  private float width;
  private Color color;
  private LineStyle style;

  /**
   * Uses width 1, black and the solid style.
   */
  public Line(float x1, float y1, float x2, float y2)
  {
    this(x1, y1, x2, y2, 1.00F, defaultColor, defaultStyle);
  }

  public Line(float x1, float y1, float x2, float y2, float width)
  {
    this(x1, y1, x2, y2, width, defaultColor, defaultStyle);
  }

  public Line(float x1, float y1, float x2, float y2, Color color)
  {
    this(x1, y1, x2, y2, 1.00F, color, defaultStyle);
  }

  public Line(float x1, float y1, float x2, float y2, float width, Color color)
  {
    this(x1, y1, x2, y2, width, color, defaultStyle);
  }

  /**
   * Width must be strictly positive, so 0 or a negative value throws; color and style are stored
   * as given, with no null check.
   */
  public Line(float x1, float y1, float x2, float y2, float width, Color color, LineStyle style)
  {
    this.x1 = x1;
    this.y1 = y1;
    this.x2 = x2;
    this.y2 = y2;
    if (width <= 0)
    {
      throw new GeneratorException(errorMessage);
    }
    this.width = width;
    this.color = color;
    this.style = style;
    // Calls the superclass setter directly, because this class overrides setId to ignore calls.
    super.setId(id);
  }

  /**
   * Builds the overflow piece for split: copies the x values, width, color, style and cap from the
   * source line but takes both y values from the caller.
   */
  private Line(Line line, float y1, float y2)
  {
    this.x1 = line.x1;
    this.y1 = y1;
    this.x2 = line.x2;
    this.y2 = y2;
    this.width = line.width;
    this.color = line.color;
    this.style = line.style;
    this.cap = line.cap;
    super.setId(id);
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
          xor=103;
          break;
        case 1:
          xor=1;
          break;
        case 2:
          xor=4;
          break;
        case 3:
          xor=55;
          break;

        default:
          xor=86;
      }
      xsc[i]=(char)(ch^xor);
    }
    return new String(xsc).intern();
  }

  /**
   * Copies the string into a new char array; a one-character input is first XORed with 86, and
   * decodeString then applies its own key on top.
   */
  private static char[] toXorChars(String s)
  {
    char[] xsc=s.toCharArray();
    if(xsc.length == 1)
      xsc[0] ^=86;
    return xsc;
  }

  @Override
  public byte getType()
  {
    return 54;
  }

  // Keeps the part above availableHeight in the current area and moves the rest to the new area.
  @Override
  public void split(float availableHeight, ContentArea currentArea, ElementList newArea)
  {
    // Both tests treat a y greater than availableHeight as past the cut, so the part with y up to
    // availableHeight stays in the current area.
    if (this.y1 > availableHeight)
    {
      // Both ends are past the cut, so the whole line moves to the new area, shifted up by
      // availableHeight; with availableHeight 100, y1 150 and y2 120 become 50 and 20.
      if (this.y2 > availableHeight)
      {
        this.y1 -= availableHeight;
        this.y2 -= availableHeight;
        newArea.add(this);
        if (branchFlag == 0) return;
      }
      // Only y1 is past the cut: the new area gets a piece from y1 - availableHeight to 0, and
      // this line is clipped to end at the cut; with availableHeight 100, y1 150 and y2 40, the
      // new piece runs from 50 to 0 and this line from 100 to 40.
      newArea.add(new Line(this, this.y1 - availableHeight, 0.00F));
      this.y1 = availableHeight;
      currentArea.add(this);
      return;
    }
    if (this.y2 > availableHeight)
    {
      if (this.y1 > availableHeight)
      {
        this.y1 -= availableHeight;
        this.y2 -= availableHeight;
        newArea.add(this);
        if (branchFlag == 0) return;
      }
      // Only y2 is past the cut, which mirrors the case above: y1 40, y2 130 and availableHeight
      // 100 give a new piece from 0 to 30, while this line runs from 40 to 100.
      newArea.add(new Line(this, 0.00F, this.y2 - availableHeight));
      this.y2 = availableHeight;
      currentArea.add(this);
      return;
    }
    // Neither end is past the cut, so the line stays whole in the current area.
    currentArea.add(this);
  }

  /**
   * Calls to setId on a Line have no effect.
   */
  @Override
  protected void setId(long id)
  {
  }

  /**
   * Moves each end by the scaler offset at its own position, so the two ends can move by different
   * amounts.
   */
  void shift(Scaler scaler)
  {
    this.y1 += scaler.getOffset(this.y1);
    this.y2 += scaler.getOffset(this.y2);
  }

  @Override
  public void draw(PageWriter writer)
  {
    super.draw(writer);
    writer.setGraphicsMode();
    // Tagging applies only when the document has a tag; the figure element is created on the first
    // tagged draw and reused after that.
    if (writer.getDocument().getTag() != null)
    {
      if (getTag() == null)
      {
        setTag(new StructureElement(TagType.getFigure(), true));
        ((StructureElement)getTag()).setOrder(getTagOrder());
      }
      getTag().beginMarkedContent(writer, this);
    }
    // Stroke state is written even when the style is none, so the marked content still opens and
    // closes around an empty path.
    writer.setLineWidth(this.width);
    writer.setStrokeColor(this.color);
    writer.setLineStyle(this.style);
    writer.setLineCap(this.cap);
    if (this.style != LineStyle.getNone())
    {
      // Emits a move-to, a line-to and a stroke for the single segment.
      writer.write_m_(this.x1, this.y1);
      writer.write_l_(this.x2, this.y2);
      writer.write_S();
    }
    if (writer.getDocument().getTag() != null)
    {
      Tag.endMarkedContent(writer);
    }
  }

  @Override
  public void expand(Scaler scaler)
  {
    // Keeps y1 fixed and lengthens the line by the difference in offsets; offsets of 5 at y1 and
    // 12 at y2 add 7 to y2.
    float height1 = scaler.getOffset(this.y1);
    float height2 = scaler.getOffset(this.y2);
    this.y2 += (height2 - height1);
  }

  public LineCap getCap()
  {
    return this.cap;
  }

  public Color getColor()
  {
    return this.color;
  }

  public LineStyle getStyle()
  {
    return this.style;
  }

  public float getWidth()
  {
    return this.width;
  }

  public float getX1()
  {
    return x1;
  }

  public float getX2()
  {
    return x2;
  }

  public float getY1()
  {
    return y1;
  }

  public float getY2()
  {
    return y2;
  }

  public void setCap(LineCap cap)
  {
    this.cap = cap;
  }

  public void setColor(Color color)
  {
    this.color = color;
  }

  public void setStyle(LineStyle style)
  {
    this.style = style;
  }

  public void setWidth(float width)
  {
    // Same rule as the constructor: a width of zero or less throws and the old width is kept.
    if (width <= 0)
    {
      throw new GeneratorException(errorMessage);
    }
    this.width = width;
  }

  public void setX1(float x1)
  {
    this.x1 = x1;
  }

  public void setX2(float x2)
  {
    this.x2 = x2;
  }

  public void setY1(float y1)
  {
    this.y1 = y1;
  }

  public void setY2(float y2)
  {
    this.y2 = y2;
  }
}
