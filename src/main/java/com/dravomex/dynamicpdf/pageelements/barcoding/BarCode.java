/*
 * Base class for barcode page elements. It holds the encoded value, the module width (xDimension,
 * in points) and the bar color, and draws through RotatingPageElement, whose drawRotated hands off
 * to the subclass's drawBarCode. Setters accept millimetres, mils or modules per centimetre or
 * inch and convert them to points. packBits is a shared helper that packs a BitSet into bytes one
 * padded row at a time, and writeTag writes a Figure structure tag.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.CodewordBuffer;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.ICoordinate;
import com.dravomex.dynamicpdf.pageelements.RotatingPageElement;

import java.util.BitSet;

public abstract class BarCode extends RotatingPageElement implements
    ICoordinate {
  public static int debugFlag;
  private Color color = Grayscale.getBlack();

  private boolean drawn = false;
  private String value;
  private float xDimension;

  /**
   * Stores the value and module width and sets the required license level to 3.
   */
  protected BarCode(String value, float x, float y, float rotation,
      float xDimension) {
    super(x, y, rotation);
    this.value = value;
    this.xDimension = xDimension;
    super.setRequiredLicenseLevel(3);
  }

  // Packs the bits row by row into bytes (most significant bit first);
  // the unused bits of a row's last byte are set to 1.
  static byte[] packBits(BitSet bitsX, int length, int bitLength, int hBars) {
    // bytesPerRow is bitLength rounded up to whole bytes: a 10-bit row takes 2 bytes, the second
    // holding bits 8 and 9 at the top with 1s below, such as 10111111 when bit 8 is set and bit 9
    // clear. The buffer is sized for hBars rows, while rows are written until length bits are
    // consumed.
    int flag = debugFlag;
    int bytesPerRow = bitLength / 8;
    if (bitLength % 8 != 0) {
      bytesPerRow++;
    }
    CodewordBuffer buffer = new CodewordBuffer(bytesPerRow * hBars);
    int bitIndex = 0;
    int rowStart = 0;
    // With debugFlag zero, a length of 0 returns without appending; a nonzero debugFlag runs the
    // row loop once regardless and forces every data bit of a row's last partial byte to 1.
    if (flag == 0 && rowStart >= length) {
      return buffer.toBytes();
    }
    do {
      int remaining = bitLength;
      if (flag != 0 || remaining >= 8) {
        do {
          byte tmp = 0;
          for (int bit = 0; bit < 8; bit++) {
            if (bitsX.get(bitIndex)) {
              tmp |= (byte) (1 << (7 - bit));
            }
            bitIndex++;
          }
          buffer.append(tmp);
          remaining -= 8;
        } while (remaining >= 8);
      }
      if (remaining != 0) {
        byte tmp = 0;
        for (int bit = 0; bit < 8; bit++) {
          if (bit < remaining) {
            if (bitsX.get(bitIndex)) {
              tmp |= (byte) (1 << (7 - bit));
            }
            bitIndex++;
            if (flag != 0) {
              tmp |= (byte) (1 << (7 - bit));
            }
          } else {
            tmp |= (byte) (1 << (7 - bit));
          }
        }
        buffer.append(tmp);
      }
      rowStart += bitLength;
    } while (rowStart < length);
    return buffer.toBytes();
  }

  @Override
  public byte getElementType() {
    return 32;
  }

  @Override
  protected void update(long value) {
  }

  /**
   * Creates a Figure structure element on first use, carrying this element's tag order, then
   * writes the tag.
   */
  void writeTag(PageWriter writer) {
    if (getTag() == null) {
      setTag(new StructureElement(TagType.getFigure(), true));
      ((StructureElement) getTag()).setOrder(getTagOrder());
    }
    getTag().write(writer, this);
  }

  void setDrawn(boolean value) {
    drawn = value;
  }

  protected abstract void drawBarCode(PageWriter writer);

  @Override
  protected void drawRotated(PageWriter writer) {
    drawBarCode(writer);
  }

  boolean isDrawn() {
    return drawn;
  }

  public Color getColor() {
    return color;
  }

  public abstract float getSymbolWidth();

  public String getValue() {
    return value;
  }

  public float getXDimension() {
    return xDimension;
  }

  /**
   * A 1 pt module is about 0.353 mm.
   */
  public float getXDimensionMilliMeters() {
    return getXDimension() * 0.35277778F; // mmPerPt
  }

  public float getXDimensionMils() {
    return getXDimension() * 13.888889F; // milsPerPt
  }

  /**
   * 28.346457 pt make a centimetre, so a 1 pt module gives about 28.35 modules per cm; a width of
   * 0 gives infinity.
   */
  public float getXDimensionsPerCentiMeter() {
    return 28.346457F / xDimension; // ptsPerCm
  }

  /**
   * 72 pt make an inch, so a 0.5 pt module gives 144 per inch.
   */
  public float getXDimensionsPerInch() {
    return 72.0F / xDimension; // ptsPerInch
  }

  public void setColor(Color color) {
    this.color = color;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public void setXDimension(float x) {
    xDimension = x;
  }

  public void setXDimensionMilliMeters(float mm) {
    setXDimension(mm / 0.35277778f); // mmPerPt
  }

  /**
   * 10 mils becomes 0.72 pt.
   */
  public void setXDimensionMils(float mils) {
    setXDimension(mils / 13.888889f); // milsPerPt
  }

  /**
   * The argument is a count of modules per centimetre, not a width: 10 per cm gives a module width
   * of about 2.83 pt, and 0 gives an infinite width.
   */
  public void setXDimensionsPerCentiMeter(float xDimension) {
    this.xDimension = 28.346457F / xDimension;
  }

  public void setXDimensionsPerInch(float xDimension) {
    this.xDimension = 72.0F / xDimension;
  }
}
