/*
 * Lays out and draws a single pie within a chart's plot area. The constructors fill position,
 * size, radius and offset fields with -1, which layout() reads as "not yet set". layout() must run
 * before draw() and drawLabels(), with setSeriesIndex() called first. It picks this pie's cell
 * from the plot area and the pie-series count, sets the centre and radius, and then has the
 * PieSeriesElementList lay out the slices and their labels. draw() and drawLabels() pass the
 * writer on to that list and to the series label.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.ScalarDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.ScalarDataLabelPosition;
import com.dravomex.dynamicpdf.pageelements.charting.SeriesBase;

public class PieSeries extends SeriesBase
{
/**
 * Entry 1 supplies the default value format and entry 0 the default percentage format.
 */
private static String[] stringTable = {xorDecrypt(toXorChars("")), xorDecrypt(toXorChars(""))};
/**
 * Zero-based position among the pie series in the plot area; layout() uses it to pick this pie's
 * grid cell.
 */
private int seriesIndex;
private ScalarDataLabel dataLabel;
private ScalarDataLabelPosition dataLabelPosition;
private float startAngle;
private float xOffset;
private float yOffset;
private float radius;
private float x;
private float y;
private float width;
private float height;
private String valueFormat;
private String percentageFormat;
private boolean radiusSet;
private SeriesLabel label;
private PieSeriesElementList elements;
private float borderWidth;
private Color borderColor;

public PieSeries()
{
  this(null, 0.0f, null, null);
}

public PieSeries(float borderWidth, Color borderColor)
{
  this(null, borderWidth, borderColor, null);
}

public PieSeries(float borderWidth, Color borderColor, Legend legend)
{
  this(null, borderWidth, borderColor, legend);
}

public PieSeries(Legend legend)
{
  this(null, 0.0f, null, legend);
}

public PieSeries(SeriesLabel label)
{
  this(label, 0.0f, null, null);
}

public PieSeries(SeriesLabel label, float borderWidth, Color borderColor, Legend legend)
{


  {
    dataLabelPosition = ScalarDataLabelPosition.OUTSIDE;
    startAngle = 0.0f;
    // -1 is the "unset" sentinel for these fields, so an explicit value of exactly -1 is treated
    // as unset too.
    xOffset = -1.0f;
    yOffset = -1.0f;
    radius = -1.0f;
    x = -1.0f;
    y = -1.0f;
    width = -1.0f;
    height = -1.0f;
    valueFormat = stringTable[1];
    percentageFormat = stringTable[0];
    radiusSet = false;
  }
  this.label = label;
  super.setDrawBehindAxis(true);
  // A null legend leaves whatever legend the base class already holds.
  if (null != legend)
  {
    super.setLegend(legend);
  }
  this.borderWidth = borderWidth;
  this.borderColor = borderColor;
  // The element list is created last and receives this series, so it can read the fields set
  // above.
  this.elements = new PieSeriesElementList(this);
}

// Splits the plot area into one cell per pie series and stores this series' cell size.
private void computeSliceSize(float seriesCount)
{

  float widthFactor, heightFactor;
  // With one or two series the pie gets the whole area or half of it, split along the longer side.
  if (1.0f == seriesCount)
  {
    widthFactor = 1.0f;
    heightFactor = 1.0f;
  }
  else if (2.0F == seriesCount)
  {
    if (getPlotArea().getWidth() >= getPlotArea().getHeight())
    {
      widthFactor = 1.0f/ seriesCount;
      heightFactor = 1.0f;
    }
    else
    {
      widthFactor = 1.0f;
      heightFactor = 1.0f/ seriesCount;
    }
  }
  else
  {
    // Three or more series use two rows (wide area) or two columns (tall area). For 3 series in a
    // wide area, (int)3/2 + 1 = 2, giving 2 columns of half height, so one cell stays empty.
    if (getPlotArea().getWidth() >= getPlotArea().getHeight())
    {
      if (seriesCount%2.0f == 0.0f)
      {
        widthFactor = 1.0f/((seriesCount)/2.0f);
      }
      else
      {
        widthFactor = 1.0f/(((int)seriesCount)/2 + 1);
      }
      heightFactor = 0.5f;
    }
    else
    {
      widthFactor = 0.5f;
      if (seriesCount%2.0f == 0.0f)
      {
        heightFactor = 1.0f/((seriesCount)/2.0f);
      }
      else
      {
        heightFactor = 1.0f/(((int)seriesCount)/2 + 1);
      }
    }
  }

  this.width = getPlotArea().getWidth() * widthFactor;
  this.height = getPlotArea().getHeight() * heightFactor;
}

// Decodes an XOR-obfuscated string table entry.
private static String xorDecrypt(char[] encrypted)
{
  for (int d = 0, len = encrypted.length; d < len; d++)
  {
    int key;
    switch (d % 5)
    {
      case 0:

      {
        key = 0x00000019;
        break;
      }

      case 1:

      {
        key = 0x0000004B;
        break;
      }

      case 2:

      {
        key = 0x00000036;
        break;
      }

      case 3:

      {
        key = 0x00000004;
        break;
      }

      default:

      {
        key = 0x00000018;
        break;
      }
    }
    encrypted[d] ^= key;
  }
  return new String(encrypted).intern();
}

private static char[] toXorChars(String str)
{
  char[] chars = str.toCharArray();
  if (chars.length == 1)


  {
    chars[0] ^= 0x18;
  }
  return chars;
}
/**
 * Unlike setRadius(), this leaves radiusSet unchanged.
 */
void setRadiusInternal(float radius)
{
  this.radius = radius;
}

void setSeriesIndex(int seriesIndex)
{
  this.seriesIndex = seriesIndex;
}

@Override
public void draw(final PageWriter pageWriter)
{
  this.elements.drawElements(pageWriter);
}

/**
 * Returns the same flag as isRadiusFixed().
 */
boolean isRadiusSet()
{
  return this.radiusSet;
}

@Override
public void drawLabels(final PageWriter drawingManager)
{
  this.elements.writeLabels(drawingManager);
  // The series label is drawn only when it has text, using the cell computed by layout().
  if (null != this.label && null != this.label.getText())
  {
    this.label.draw(drawingManager, this.x, this.y, this.width, this.height);
  }
}

boolean isRadiusFixed()
{
  return radiusSet;
}

void layout()
{
  float size = getPlotArea().getSeries().getPieSeriesCount();
  // If any of the four area values is unset, all four are recomputed, which overrides a partial
  // setArea().
  if (-1.0F == x || -1.0F == y || -1.0F == width || -1.0F == height)
  {
    float caSX, caSY;

    computeSliceSize(size);

    if (size == 2.0F)
    {
      if (getPlotArea().getWidth() >= getPlotArea().getHeight())
      {
        caSX = width;
        caSX = caSX * seriesIndex;
        caSY = 0;
      }
      else
      {
        caSX = 0;
        caSY = height;
        caSY = caSY * seriesIndex;
      }
    }
    else if (getPlotArea().getWidth() >= getPlotArea().getHeight())
    {
      // Indices below half the count fill the first row left to right; the rest wrap into the
      // second row. Example: with 3 series, index 2 gets caSY = height and caSX = width * (2 % 2)
      // = 0, i.e. the second row, first column.
      if (seriesIndex < (size / 2))
      {
        caSX = width;
        caSX = caSX * seriesIndex;
        caSY = 0;
      }
      else
      {
        caSY = height;
        caSX = width;
        caSX = caSX * (seriesIndex%(int)Math.ceil(size/(float)2));

      }
    }
    else
    {
      if (seriesIndex < (size / 2))
      {
        caSX = 0;
        caSY = height;
        caSY = caSY * seriesIndex;
      }
      else
      {
        caSX = width;
        caSY = height;
        caSY = caSY * (seriesIndex%(int)Math.ceil(size / (float) 2));
      }
    }
    x = getPlotArea().getX() + caSX;
    y = getPlotArea().getY() + caSY;
  }
  // When a centre offset was given but no radius, the radius is set through setRadius(), which
  // also marks it fixed. The else branch below then runs, and no label height is subtracted.
  if ((-1.0F != xOffset || -1.0F != yOffset) && -1.0F == radius)
  {
    // determine radius
    if ((height / 2.0F) < (width / 2.0F))
    {
      setRadius((height / 2.0F) - 5);
    }
    else
    {
      setRadius((width / 2.0F) - 5);
    }
  }
  // Unset offsets default to the centre of the cell.
  if (-1.0F == xOffset)
  {
    xOffset = x + (width / 2.0F);
  }
  if (-1.0F == yOffset)
  {
    yOffset = y + (height / 2.0F);
  }
  if (null != label && null != label.getText())
  {
    label.layout(getPlotArea().getChart());
  }
  // Label x positions below are measured from the horizontal centre.
  float position = xOffset;
  if (-1.0f == radius)
  {
    if (dataLabelPosition == ScalarDataLabelPosition.OutsideWithConnectors)
    {
      // The label height is subtracted only while the radius is computed, then restored. Example:
      // width 200, height 150, label 20: min(130, 200) / 2 - 5 = 60.
      float tempHeight = height;
      if (null != label && null != label.getText())
      {
        height -= label.getRequiredHeight(width);
      }
      if ((height / 2.0F) < (width / 2.0F))
      {
        radius = (height / 2.0F) - 5;
      }
      else
      {
        radius = (width / 2.0F) - 5;
      }
      elements.layoutElements();


      elements.measureLabels();
      if (elements.hasOverlaps())
      {
        // On overlap, the slice angles are shifted and the labels rearranged. The two x positions
        // are then placed at cos(PI) = -1 and cos(0) = 1 times the radius plus a 10-unit gap plus
        // half the taller label height, i.e. left and right of the centre.
        elements.offsetAngles();
        elements.arrangeLabels();

        float elementHeight, elementRadialHeight;
        elementHeight = elements.getLabelHeight();
        elementRadialHeight = elements.getRadialLabelHeight();
        float higherHeight = Math.max(elementRadialHeight, elementHeight);

        float elx, ely;
        elx = ((float) Math.cos(Math.PI) * (radius + 10.0F + (higherHeight / 2.0f)) + position);
        ely = ((float) Math.cos(0.0F) * (radius + 10.0F + (higherHeight / 2.0f)) + position);
        elements.setLabelXPositions(elx, ely);
      }
      height = tempHeight;
      // Returning here skips the plain-radius branch below.
      return;
    }

    float tempHeight = height;
    if (null != label && null != label.getText())
    {
      height -= label.getRequiredHeight(width);
    }
    if ((height / 2.0F) < (width / 2.0F))
    {
      radius = (height / 2.0F) - 5;
    }
    else
    {
      radius = (width / 2.0F) - 5;
    }
    elements.layoutElements();
    height = tempHeight;
    return;
  }
  else
  {
    // With a radius already known, only the connector-label layout is refreshed. The label x
    // positions here omit the half-label-height term.
    if (dataLabelPosition == ScalarDataLabelPosition.OutsideWithConnectors)
    {
      elements.layoutElements();


      elements.measureLabels();
      if (elements.hasOverlaps())
      {
        elements.offsetAngles();
        elements.arrangeLabels();
      }

      float elx, ely;
      elx = ((float) Math.cos(Math.PI) * (radius + 10.0F) + position);
      ely = ((float) Math.cos(0.0F) * (radius + 10.0F) + position);
      elements.setLabelXPositions(elx, ely);
    }
  }
}
public Color getBorderColor()
{
  return borderColor;
}

public float getBorderWidth()
{
  return borderWidth;
}

public ScalarDataLabel getDataLabel()
{
  return dataLabel;
}

public ScalarDataLabelPosition getDataLabelPosition()
{
  return dataLabelPosition;
}

public PieSeriesElementList getElements()
{
  return elements;
}

public float getHeight()
{
  return height;
}

public SeriesLabel getLabel()
{
  return label;
}

public String getPercentageFormat()
{
  return percentageFormat;
}

public float getRadius()
{
  return radius;
}

public float getStartAngle()
{
  return startAngle;
}

public String getValueFormat()
{
  return valueFormat;
}

public float getWidth()
{
  return width;
}

public float getX()
{
  return x;
}

public float getXOffset()
{
  return xOffset;
}

public float getY()
{
  return y;
}

public float getYOffset()
{
  return yOffset;
}

/**
 * Supplying all four values keeps layout() from computing a grid cell.
 */
public void setArea(float x, float y, float width, float height)
{
  this.x = x;
  this.y = y;
  this.width = width;
  this.height = height;
}

public void setBorderColor(Color borderColor)
{
  this.borderColor = borderColor;
}

public void setBorderWidth(float borderWidth)
{
  this.borderWidth = borderWidth;
}

public void setDataLabel(ScalarDataLabel dataLabel)
{
  this.dataLabel = dataLabel;
}

public void setDataLabelPosition(ScalarDataLabelPosition dataLabelPosition)
{
  this.dataLabelPosition = dataLabelPosition;
}

public void setLabel(SeriesLabel label)
{
  this.label = label;
}

public void setPercentageFormat(String percentageFormat)
{
  this.percentageFormat = percentageFormat;
}

/**
 * Marks the radius as fixed; layout() then reuses it instead of deriving one from the cell size.
 */
public void setRadius(float radius)
{
  this.radius = radius;
  radiusSet = true;
}

public void setStartAngle(float startAngle)
{
  this.startAngle = startAngle;
}

public void setValueFormat(String valueFormat)
{
  this.valueFormat = valueFormat;
}

public void setXOffset(float offset)
{
  this.xOffset = offset;
}

public void setYOffset(float yOffset)
{
  this.yOffset = yOffset;
}
}
