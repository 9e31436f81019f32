/*
 * Converts a font's horizontal metrics into per-glyph advance widths scaled to 1000 units per em,
 * computed once in the constructor and kept in glyphWidths.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

public class HmtxTable2 extends BaseTable
{
  private short unitsPerEm;
  private int numHMetrics;
  private short lastWidth;
  private short[] glyphWidths;

  public HmtxTable2(int numGlyphs, short unitsPerEm, int numHMetrics,
                    RandomAccessSource raSource, byte[] tables, int offset)
  {
    super(raSource, tables, offset);
    this.unitsPerEm = unitsPerEm; this.numHMetrics = numHMetrics;
    // This must be set before the loop, because glyphs at or past numHMetrics reuse this last
    // listed width.
    this.lastWidth = computeWidth(numHMetrics - 1);
    this.glyphWidths = new short[numGlyphs];
    int i = 0;
    boolean flowFlag = DebugFlags.flowFlag;
    if (flowFlag || i < numGlyphs)
    {
      do { this.glyphWidths[i] = computeWidth(i); i++; } while(i < numGlyphs);
    }
  }

  private short computeWidth(int i)
  {
    // Each metric record is 4 bytes with the advance width first, and adding half an em rounds the
    // result, so 1024 units at 2048 per em gives (1024000 + 1024) / 2048 = 500.
    return (i >= numHMetrics)
            ? lastWidth
            : (short) (((readUShort(i * 4) * 1000)
                + (unitsPerEm / 2)) / unitsPerEm);
  }

  public void draw(DebugFlags debugFlags)
  {
    debugFlags.align();
    debugFlags.setEntry(2, super.getData().length);
    debugFlags.append(super.getData());
  }

  public short[] getGlyphWidths() { return glyphWidths; }
}
