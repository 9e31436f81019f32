/*
 * Holds a short-format loca table, whose stored values are half the real glyph offsets. The
 * constructor doubles them into glyph offsets, and write either copies the raw bytes or, in the
 * type2 case, rebuilds the table from the writer's offsets.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

class ShortLocaTable extends ByteSource
{
  public ShortLocaTable(int numGlyphs, RandomAccessSource raSource,
                        byte[] tables, int offset)
  {
    super(numGlyphs, raSource, tables, offset);
    int i = 0; int n = numGlyphs;
    int flowState = Flags.flowState;
    if (flowState != 0 || i < n)
    {
      do { getGlyphOffsets()[i] = (readUShort(i * 2) << 1); i++; }
      while (i < n);
    }
  }

  @Override
  void write(StreamObjectWriter writer, boolean type2)
  {
    int flowState = Flags.flowState;
    if (type2)
    {
      writer.align();
      int j = (writer.getOffsets().length + 1) << 1;
      writer.setEntry(8, j);
      writer.reserve(j);
      int offset = writer.getEntryCount();
      int pos = writer.getPosition();
      writer.writeShortAt(pos - (1 << 1), (offset / 2));
      pos -= (2 << 1);
      // Entries are written from the end backward, and a negative offset reuses the one after it;
      // offsets {0, -1, 40} with entry count 100 yield 0, 20, 20, 50.
      int i = writer.getOffsets().length - 1; int absOffset;
      if (flowState != 0 || i >= 0)
      {
        do
        {
          absOffset = writer.getOffsets()[i];
          if (offset != absOffset && absOffset >= 0) { offset = absOffset; }
          writer.writeShortAt(pos, (offset / 2));
          pos -= (1 << 1);
          i--;
        }
        while (i >= 0);
      }
      writer.align();
      if (flowState == 0) { return; }
    }
    writer.align();
    writer.setEntry(8, super.getData().length);
    writer.append(super.getData());
  }
}
