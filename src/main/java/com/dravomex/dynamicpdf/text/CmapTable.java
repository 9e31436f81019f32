/*
 * Reads a cmap header (version, subtable count) and builds one LookupSubtable per count through
 * one shared read position.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.IntRef;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

public class CmapTable extends BaseTable
{
  private int version;
  private int numTables;
  LookupSubtable[] subtables;

  public CmapTable(RandomAccessSource raSource, byte[] tables, int offset,
                   int length)
  {
    super(raSource, tables, offset);
    this.version = readUShort(0);
    this.numTables = readUShort(2);
    // A zero count leaves subtables null, and getSubtables then returns null.
    if (numTables > 0)
    {
      subtables = new LookupSubtable[numTables];
      // Position 4 is just past the two 16-bit header fields, and every subtable gets this same
      // IntRef.
      IntRef intRef = new IntRef(4);
      int i = 0;
      boolean flowFlag = DebugFlags.flowFlag;
      if (!flowFlag && i >= numTables) { return; }
      do
      {
        subtables[i] = new LookupSubtable(this, length, intRef);
        i++;
      }
      while (i < numTables);
    }
  }

  public LookupSubtable[] getSubtables() { return subtables; }
}
