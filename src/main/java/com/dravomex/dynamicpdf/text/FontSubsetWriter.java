/*
 * Writes a subset of CFF font data into an OutputBuffer. The constructor reads per-glyph keep
 * flags from output.getFlags() and builds four tables from them: the ranges of kept glyphs, a
 * charstring INDEX with glyph 0 plus the kept glyphs, a run table mapping new glyph ids to
 * dictionary indices, and a reduced dictionary INDEX with its private data and streams. write()
 * then emits header bytes, nameIndex, the rewritten top dict, stringIndex, globalSubrIndex, those
 * tables, the dictionary INDEX, private data and streams, in that order. Offset operands become
 * 5-byte long ints, so sizes are computed ahead and must match the bytes written later.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.IntRef;
import com.dravomex.dynamicpdf.Resource;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

class FontSubsetWriter 
{

  OutputBuffer output;
  OffsetBuffer nameIndex;
  OffsetBuffer topDictIndex;
  OffsetBuffer stringIndex;
  OffsetBuffer globalSubrIndex;
  /**
   * Ranges of kept old glyph ids from 1 upward; glyph 0 is never in it, and buildRuns walks it in
   * ascending order to number the new glyphs 1, 2 and so on.
   */
  LookupSubtable2 encodingTable;
  /**
   * Entry 0 is always old glyph 0, followed by each kept glyph in old order, so a new glyph id
   * equals its entry position.
   */
  OffsetBuffer subsetCharStrings;
  /**
   * Format 3 run table over new glyph ids; once construction ends, its run values index
   * subsetFdArray rather than the source dictionary array.
   */
  CharRunTable subsetFdSelect;
  OffsetBuffer subsetFdArray;
  /**
   * glyphData[k], subsetStreams[k] and entry k of subsetFdArray belong together; glyphData holds
   * the bytes sized by each 0x12 operand and copied by writeGlyphs, subsetStreams the bytes
   * written after all of them.
   */
  byte[][] glyphData;
  OffsetBuffer[] subsetStreams;
  
  /**
   * Takes the source tables and filters them by output.getFlags(); nameIndex, topDictIndex,
   * stringIndex and globalSubrIndex are kept whole and only re-emitted or rewritten by write().
   */
  FontSubsetWriter(
    OutputBuffer output,
    OffsetBuffer nameIndex,
    OffsetBuffer topDictIndex,
    OffsetBuffer stringIndex,
    OffsetBuffer globalSubrIndex,
    LookupSubtable2 encoding,
    CharRunTable fdSelect,
    OffsetBuffer charStrings,
    OffsetBuffer fdArray,
    byte[][] glyphBytes,
    OffsetBuffer[] subsetSource) 
  {
    this.output = output;
    this.nameIndex = nameIndex;
    this.topDictIndex = topDictIndex;
    this.stringIndex = stringIndex;
    this.globalSubrIndex = globalSubrIndex;
    // These steps depend on each other. buildRuns needs encodingTable and subsetCharStrings.
    // buildSubsetGlyphs must run last because it renumbers subsetFdSelect's run values in place and
    // fills glyphData and subsetStreams.
    encodingTable = buildRanges(output.getFlags());
    subsetCharStrings = buildIndex(output.getFlags(), charStrings);
    // maxValue + 1 sizes the per-old-glyph lookup array in buildRuns, so it must exceed every
    // glyph id in encodingTable and every id fdSelect's runs cover.
    subsetFdSelect = buildRuns(
      encoding.getMaxValue() + 1, subsetCharStrings, encodingTable, fdSelect);
    subsetFdArray = buildSubsetGlyphs(
      subsetFdSelect, fdArray, glyphBytes, subsetSource);
  }

  // writes the dict as a one-entry INDEX with its offset operands
  // rewritten for the new layout; returns the size of that INDEX
  private int writeLocalOffsets(int base) {
    // newBase1 is the rewritten dict size; it gives both the second offset and the size of this
    // INDEX.
    int newBase1 = charStringLength();
    int fontDictOffset = nameIndex.length() + 4
      + stringIndex.length() + globalSubrIndex.length();
    output.writeShort(1);
    int offsetLen;
    // With one-byte offsets the end offset newBase1 + 1 must fit a byte; size is 2 count bytes, 1
    // offSize byte, two offsets and the data, so a 100-byte dict gives 105.
    if (newBase1 < 254) {
      output.writeByte((byte) 1);
      output.writeByte((byte) 1);
      output.writeByte((byte) (newBase1 + 1));
      offsetLen = newBase1 + 5;
    }
    else {
      // Two-byte offsets make the header 7 bytes instead of 5.
      output.writeByte((byte) 2);
      output.writeShort(1);
      output.writeShort(newBase1 + 1);
      offsetLen = newBase1 + 7;
    }
    // Points just past this INDEX, where write() places encodingTable after stringIndex and
    // globalSubrIndex.
    int privateDictOps = fontDictOffset + offsetLen;

    int count = topDictIndex.getOffset(1);
    int index = 0;
    IntRef intRef;
    OperatorReader reader = new OperatorReader();
    // Each pass decodes one operand-operator token; tokens with offset operators are replaced by
    // long-int operands recomputed for the new layout and the rest are copied verbatim, which is
    // why charStringLength must assign the same widths.
    while (index < count) {
      intRef = new IntRef(index);
      CffFont.decodeCharString(intRef, topDictIndex.getData(), reader);
      int oldIndex = index;
      index = intRef.value;
      int op = reader.getOperator();
      int ivalue;

      switch (op) {
        case 0X0F:
          output.writeByte((byte) 0X1D); // long int
          output.writeBytes(new byte[] {
            (byte) (privateDictOps >> 24),
            (byte) (privateDictOps >> 16),
            (byte) (privateDictOps >> 8),
            (byte) (privateDictOps) });
          output.writeByte((byte) 0X0F);
          break;
        case 0X11:
          // Start of subsetCharStrings, since encodingTable and subsetFdSelect are written between
          // privateDictOps and it.
          ivalue = encodingTable.length() + privateDictOps + subsetFdSelect.length();
          output.writeByte((byte) 0X1D); // long int
          output.writeBytes(new byte[] {
            (byte) (ivalue >> 24),
            (byte) (ivalue >> 16),
            (byte) (ivalue >> 8),
            (byte) (ivalue) });
          output.writeByte((byte) 0X11);
          break;
        case 0X12:
          // ivalue is where writeGlyphs places the first glyphData entry: base plus this INDEX's
          // size; the size operand glyphLength(0) is that entry's rewritten length.
          ivalue = base + offsetLen;
          output.writeByte((byte) 0X1D); // long int
          output.writeBytes(new byte[] {
            (byte) (glyphLength(0) >> 24),
            (byte) (glyphLength(0) >> 16),
            (byte) (glyphLength(0) >> 8),
            (byte) (glyphLength(0)) });
          output.writeByte((byte) 0X1D); // long int
          output.writeBytes(new byte[] {
            (byte) (ivalue >> 24),
            (byte) (ivalue >> 16),
            (byte) (ivalue >> 8),
            (byte) (ivalue) });
          output.writeByte((byte) 0X12);
          break;
        case 3108:
          // Start of the INDEX written by writeOffsets, which follows subsetCharStrings.
          ivalue = encodingTable.length() + privateDictOps
            + subsetFdSelect.length() + subsetCharStrings.length();
          output.writeByte((byte) 0X1D); // long int
          output.writeBytes(new byte[] {
            (byte) (ivalue >> 24),
            (byte) (ivalue >> 16),
            (byte) (ivalue >> 8),
            (byte) (ivalue) });
          output.writeByte((byte) 0X0C);
          output.writeByte((byte) 0X24);
          break;
        case 3109:
          // Start of subsetFdSelect, which is written right after encodingTable.
          ivalue = encodingTable.length() + privateDictOps;
          output.writeByte((byte) 0X1D); // long int
          output.writeBytes(new byte[] {
            (byte) (ivalue >> 24),
            (byte) (ivalue >> 16),
            (byte) (ivalue >> 8),
            (byte) (ivalue) });
          output.writeByte((byte) 0X0C);
          output.writeByte((byte) 0X25);
          break;
        default: // all other ops
          output.writeBytes(topDictIndex.getData(), oldIndex, index - oldIndex);
      }
    }
    return offsetLen;
  }

  /**
   * Fills offsets with the 1-based INDEX offsets of subsetFdArray after each 0x12 token is widened
   * to 11 bytes (two 5-byte operands plus the operator), and returns the total data length.
   * offsets needs getCount() + 1 slots. Example: two 20-byte entries, each with a 5-byte 0x12
   * token, become 26 bytes each, giving offsets 1, 27, 53 and a return of 52.
   */
  private int computeOffsets(int[] offsets)
  {
    int newOffset = 0;
    int offset = 0;
    int oldOffset;
    int endOffset;
    int gid = 0;
    IntRef intRef;
    OperatorReader reader = new OperatorReader();
    while (gid < subsetFdArray.getCount()) {
      // Only the first entry reads its start; each later one begins where the previous ended, as
      // set at the bottom of the loop.
      if (gid == 0)
        offset = subsetFdArray.getOffset(gid);
      offsets[gid] = newOffset + 1;
      endOffset = subsetFdArray.getOffset(gid + 1);
      while (offset < endOffset) {
        oldOffset = offset;
        intRef = new IntRef(offset);
        CffFont.decodeCharString(intRef, subsetFdArray.getData(), reader);
        offset = intRef.value;
        // The 11 bytes match what writeOffsets emits for 0x12: two 5-byte long ints and the
        // operator.
        if (reader.getOperator() == 0X12)
          newOffset += 11;
        else
          newOffset += offset - oldOffset;
      }
      gid++;
      offset = endOffset;
    }
    offsets[subsetFdArray.getCount()] = newOffset + 1;
    return newOffset;
  }

  /**
   * Returns a format 3 run table over the new glyph ids whose values are the source dictionary
   * indices of the glyphs each run covers.
   */
  private CharRunTable buildRuns(
    int totalGlyphs, 
    OffsetBuffer charStringOffsetIndex,
    LookupSubtable2 encodingTable,
    CharRunTable glyphMapSource)
  {
    CharRunTable glyphMap = new CharRunTable((byte) 3);
    // Source format 0x0A gives a single run of value 0 starting at new id 0 and covering every new
    // glyph.
    if (glyphMapSource.getFormat() == 0X0A) {
      glyphMap.setRuns(new Run[1]);
      glyphMap.getRuns()[0] = new Run(0, (byte) 0);
      glyphMap.setRunCount(1);
      glyphMap.setGlyphCount(charStringOffsetIndex.getCount());
      return glyphMap;
    }
    // glyphIndices expands the source table to one dictionary index per old glyph id; a source
    // format other than 3 or 0 leaves every entry 0.
    byte[] glyphIndices = new byte[totalGlyphs];
    if (glyphMapSource.getFormat() == 0X03) {
      // In format 3 each run covers ids from its first up to the next run's first, and the last
      // run extends to getGlyphCount(); runs (0,a) and (5,b) over 8 glyphs give a for 0 to 4 and b
      // for 5 to 7.
      for (int fmtGid = 0; 
        fmtGid < glyphMapSource.getRunCount() - 1; fmtGid++) 
      {
        for (int gid = glyphMapSource.getRuns()[fmtGid].getFirst();
          gid < glyphMapSource.getRuns()[fmtGid + 1].getFirst(); gid++) 
        {
          glyphIndices[gid] = glyphMapSource.getRuns()[fmtGid].getValue();
        }
      }
      for (
        int gid = glyphMapSource.getRuns()[glyphMapSource.getRunCount() - 1].getFirst();
        gid < glyphMapSource.getGlyphCount(); gid++) 
      {
        glyphIndices[gid] = glyphMapSource.getRuns()[glyphMapSource.getRunCount() - 1].getValue();
      }
    }
    else if (glyphMapSource.getFormat() == 0) {
      for (int gid = 0; gid < glyphMapSource.getValues().length; gid++)
        glyphIndices[gid] = glyphMapSource.getValues()[gid];
    }

    // At most one run per new glyph, so the charstring count bounds the array.
    Run[] runs = new Run[charStringOffsetIndex.getCount()];
    int gidCount = 0;
    // The first open run starts at new id 0 with glyph 0's index, because subsetCharStrings always
    // begins with old glyph 0.
    byte lastGlyphIndex = glyphIndices[0];
    int currentRun = 0;
    int runStart = 0;
    int prevRunStart = 0;
    int rangeGid;
    for (int rangeCount = 0;
      rangeCount < encodingTable.getRanges().length; rangeCount++) 
    {
      for (rangeGid = encodingTable.getRanges()[rangeCount].getFirst(); 
        rangeGid <= encodingTable.getRanges()[rangeCount].getFirst() +
        encodingTable.getRanges()[rangeCount].getLeft();
        rangeGid++) 
      {
        // After the increment gidCount equals the new id of rangeGid, since new id 0 is glyph 0;
        // kept old ids 1, 2 and 7 get new ids 1, 2 and 3.
        gidCount++;
        // A change of dictionary index closes the open run and starts the next one at this glyph's
        // new id.
        if (glyphIndices[rangeGid] != lastGlyphIndex)
        {
          runs[currentRun] = new Run(runStart, lastGlyphIndex);
          lastGlyphIndex = glyphIndices[rangeGid];
          currentRun++;
          prevRunStart = runStart;
          runStart = gidCount;
        }
      }
    }
    // The still-open run is added when gidCount is zero or differs from prevRunStart; with no kept
    // glyph beyond 0 this yields the single run (0, glyph 0's index).
    if (gidCount == 0 || prevRunStart != gidCount)
    {
      runs[currentRun] = new Run(runStart, lastGlyphIndex);
      currentRun++;
    }
    // Copies into an array of exact length, since buildSubsetGlyphs iterates getRuns().length.
    glyphMap.setGlyphCount(charStringOffsetIndex.getCount());
    glyphMap.setRunCount(currentRun);
    glyphMap.setRuns(new Run[currentRun]);
    for (int runIndex = 0; runIndex < currentRun; runIndex++) 
    {
      glyphMap.getRuns()[runIndex] = runs[runIndex];
    }
    return glyphMap;
  }

  /**
   * Keeps only the dictionaries some run refers to, in ascending old order. The matching glyphData
   * and subsetStreams entries are carried along in the same order, so index k agrees across all
   * three. Here fdArray is the parameter holding the full source, not subsetFdArray.
   */
  private OffsetBuffer buildSubsetGlyphs(
    CharRunTable glyphMap,
    OffsetBuffer fdArray,
    byte[][] prevGlyphData,
    OffsetBuffer[] prevSubsetStreams) 
  {
    IndexedByteBuffer data = new IndexedByteBuffer();
    boolean[] usedGlyphs = new boolean[fdArray.getCount()];
    byte[] glyphIndices = new byte[fdArray.getCount()];
    int gid;
    int len;
    int offset1;
    int offset2;
    int subsetCount;

    for (int fmtGid = 0; 
      fmtGid < glyphMap.getRuns().length; fmtGid++) 
    {
      // Masks with 0xFF because run values are bytes but index the source array as unsigned.
      usedGlyphs[glyphMap.getRuns()[fmtGid].getValue() & 0XFF] = true;
    }
    for (gid = 0; gid < usedGlyphs.length; gid++) 
    {
      if (usedGlyphs[gid])
      {
        offset1 = fdArray.getOffset(gid);
        offset2 = fdArray.getOffset(gid + 1);
        // Records each kept dictionary's new position before adding it; if only old 2 and 5 are
        // used they become 0 and 1.
        glyphIndices[gid] = (byte) data.getCount();
        len = offset2 - offset1;
        data.add(fdArray.getData(), offset1, len);
      }
    }
    OffsetBuffer newFdArray = data.toOffsetBuffer();

    glyphData = new byte[newFdArray.getCount()][];
    subsetStreams = new OffsetBuffer[newFdArray.getCount()];
    subsetCount = 0;
    // Uses the same ascending scan as above, so subsetCount stays in step with data's count.
    for (gid = 0; gid < usedGlyphs.length; gid++) 
    {
      if (usedGlyphs[gid]) 
      {
        glyphData[subsetCount] = prevGlyphData[gid];
        subsetStreams[subsetCount] = prevSubsetStreams[gid];
        subsetCount++;
      }
    }

    // Rewrites each run to the new position of its dictionary, so the run table written by write()
    // indexes subsetFdArray.
    for (gid = 0; gid < glyphMap.getRuns().length; gid++) 
    {
      glyphMap.getRuns()[gid].setValue(glyphIndices[
        glyphMap.getRuns()[gid].getValue() & 0XFF]);
    }
    return newFdArray;
  }

  /**
   * Builds an INDEX from stringOffsetIndex holding entry 0 and then each later i with usedChars[i]
   * set; entries at or beyond usedChars.length are never copied.
   */
  private OffsetBuffer buildIndex(boolean[] usedChars, OffsetBuffer stringOffsetIndex) {
    int i;
    int count;
    int offset1;
    int offset2;

    OffsetBuffer newStringData = new OffsetBuffer();
    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
    ArrayList offsets = new ArrayList();

    // Offsets are 1-based: the first is 1 and each later one is the data size so far plus 1.
    offsets.add(new Integer(1));
    offset1 = stringOffsetIndex.getOffset(0);
    offset2 = stringOffsetIndex.getOffset(1);
    count = offset2 - offset1;
    byteStream.write(stringOffsetIndex.getData(), offset1, count);
    offsets.add(new Integer(byteStream.size() + 1));
    for (i = 1; i < usedChars.length; i++) 
    {
      if (usedChars[i])  
      {
        offset1 = stringOffsetIndex.getOffset(i);
        offset2 = stringOffsetIndex.getOffset(i + 1);
        count = offset2 - offset1;
        byteStream.write(stringOffsetIndex.getData(), offset1, count);
        offsets.add(new Integer(byteStream.size() + 1));
      }
    }
    newStringData.setCount(offsets.size() - 1);
    count = ((Integer) offsets.get(offsets.size() - 1)).intValue();
    // offSize is the fewest bytes holding the last offset; entries of 10, 20 and 5 bytes give
    // offsets 1, 11, 31 and 36 with offSize 1, while the strict comparison sends 255 to two bytes.
    if (count < 0XFF)
      newStringData.setOffSize((byte) 1);
    else if (count < 0XFFFF)
      newStringData.setOffSize((byte) 2);
    else if (count < 0XFFFFFF)
      newStringData.setOffSize((byte) 3);
    else
      newStringData.setOffSize((byte) 4);
    // One slot per offset, count + 1 in all.
    newStringData.setOffsetData(new byte[
      (newStringData.getCount() + 1) * newStringData.getOffSize()]);
    for (i = 0; i < offsets.size(); i++) {
      newStringData.setOffset(i, ((Integer) offsets.get(i)).intValue());
    }
    newStringData.setData(byteStream.toByteArray());
    return newStringData;
  }

  /**
   * Groups consecutive set flags from index 1 into CodeRange(first, nLeft), with nLeft counting
   * the glyphs after first; flags at 1, 2, 3 and 7 give (1, 2) and (7, 0).
   */
  private LookupSubtable2 buildRanges(boolean[] usedChars) 
  {
    LookupSubtable2 encodingSub = new LookupSubtable2((byte) 1);
    int i;
    int runStart = 0;
    int nLeft = 0;
    for (i = 1; i < usedChars.length; i++) {
      if (usedChars[i]) {
        // runStart 0 means no open range, which is unambiguous because index 0 is never scanned.
        if (runStart == 0)
          runStart = i;
        else
          nLeft++;
      }
      else if (runStart > 0) 
      {
        encodingSub.addRange(new CodeRange(runStart, nLeft));
        // Any nLeft above 0xFF switches the table to format 2.
        if (nLeft > 0XFF)
          encodingSub.setFormat((byte) 2);
        runStart = 0;
        nLeft = 0;
      }
    }

    // Closes a range still open when the flags end.
    if (runStart > 0)
    {
      encodingSub.addRange(new CodeRange(runStart, nLeft));
      if (nLeft > 0XFF)
        encodingSub.setFormat((byte) 2);
    }
    return encodingSub;
  }

  // charStringsOffset: offset at which the first private dict is written
  private void writeOffsets(byte offSize, int[] offsets, int charStringsOffset)
  {
    // write the index data
    output.writeShort(subsetFdArray.getCount());
    // offsets holds count + 1 values, each written big-endian in offSize bytes.
    output.writeByte(offSize);
    if (offSize == 1)
    {
      for (int i = 0; i < offsets.length; i++)      
        output.writeByte((byte) offsets[i]);
    }
    else if (offSize == 2)
    {
      for (int i = 0; i < offsets.length; i++)
        output.writeShort(offsets[i]);
    }
    else if (offSize == 3)
    {
      for (int i = 0; i < offsets.length; i++)
      {
        output.writeByte((byte) (offsets[i] >> 16));
        output.writeByte((byte) (offsets[i] >> 8));
        output.writeByte((byte) offsets[i]);
      }
    }
    else
    {
      for (int i = 0; i < offsets.length; i++)
      {
        output.writeByte((byte) (offsets[i] >> 24));
        output.writeByte((byte) (offsets[i] >> 16));
        output.writeByte((byte) (offsets[i] >> 8));
        output.writeByte((byte) offsets[i]);
      }
    }

    // write the data
    IntRef intRef;
    int index = 0;
    int endOffset;
    int gid = 0;
    OperatorReader reader = new OperatorReader();
    while (gid < subsetFdArray.getCount()) {
      if (gid == 0)
        index = subsetFdArray.getOffset(gid);
      endOffset = subsetFdArray.getOffset(gid + 1);
      // Tokenises the same way as computeOffsets, so the bytes emitted here must total what it
      // predicted.
      while (index < endOffset) {
        int oldIndex = index;
        intRef = new IntRef(index);
        CffFont.decodeCharString(intRef, subsetFdArray.getData(), reader);
        index = intRef.value;
        if (reader.getOperator() == 0X12) 
        {
          if (glyphData[gid] == null)
            continue;
          // The 0x12 token becomes the rewritten size of glyphData[gid] and its position in the
          // output; positions advance by each size, so sizes 30 and 40 starting at 500 give 500
          // and 530, matching writeGlyphs writing entries back to back.
          int lengthWritable = glyphLength(gid);
          output.writeByte((byte) 0X1D); // long int
          output.writeBytes(new byte[] { 
            (byte) (lengthWritable >> 24), 
            (byte) (lengthWritable >> 16),
            (byte) (lengthWritable >> 8),
            (byte) (lengthWritable) });
          output.writeByte((byte) 0X1D); // long int
          output.writeBytes(new byte[] { 
            (byte) (charStringsOffset >> 24),
            (byte) (charStringsOffset >> 16),
            (byte) (charStringsOffset >> 8),
            (byte) (charStringsOffset) });
          output.writeByte((byte) 0X12);
          charStringsOffset += lengthWritable;
          continue;
        }
        output.writeBytes(subsetFdArray.getData(), oldIndex, index - oldIndex);
      }
      gid++;
      index = endOffset;
    }
  }

  /**
   * Writes the non-null streams in subset order, right after the output of writeGlyphs.
   */
  private void writeSubsets(OutputBuffer output)
  {
    if (subsetStreams == null)
      return;
    for (int i = 0; i < subsetStreams.length; i++)
    {
      if (subsetStreams[i] != null)
        subsetStreams[i].writeTo(output);
    }
  }

  /**
   * Sum of the rewritten sizes of every non-null glyphData entry, which is the byte count
   * writeGlyphs emits.
   */
  private int totalGlyphLength() 
  {
    IntRef intRef;
    int index;
    int lengthWritable = 0;
    int oldIndex;
    int endOffset;
    OperatorReader reader = new OperatorReader();
    for (int gid = 0; gid < glyphData.length; gid++) 
    {
      if (glyphData[gid] == null)
        continue;
      index = 0;
      endOffset = glyphData[gid].length;
      while (index < endOffset)
      {
        oldIndex = index;
        intRef = new IntRef(index);
        CffFont.decodeCharString(intRef, glyphData[gid], reader);
        index = intRef.value;
        // A 0x13 token counts as 6 bytes, the long int and operator writeGlyphs puts in its place.
        if (reader.getOperator() == 0X13)
        {
          lengthWritable += 6;
          continue;
        }
        lengthWritable += index - oldIndex;
      }
    }
    return lengthWritable;
  }

  /**
   * Rewritten size of one glyphData entry, or 0 when it is null; writeOffsets uses it as the 0x12
   * size operand and writeGlyphs to step from one entry to the next.
   */
  private int glyphLength(int gid)
  {
    int index = 0;
    int lengthWritable = 0;
    if (glyphData[gid] == null)
      return lengthWritable;
    OperatorReader reader = new OperatorReader();
    int endOffset = glyphData[gid].length;
    while (index < endOffset)
    {
      IntRef intRef = new IntRef(index);
      CffFont.decodeCharString(intRef, glyphData[gid], reader);
      int oldIndex = index;
      index = intRef.value;
      if (reader.getOperator() == 0X13)
      {
        lengthWritable += 6;
        continue;
      }
      lengthWritable += index - oldIndex;
    }
    return lengthWritable;
  }

  private void writeGlyphs(OutputBuffer output)
  {
    IntRef intRef;
    int index;
    int oldIndex;
    int endOffset;
    OperatorReader operatorReader = new OperatorReader();
    // The 0x13 operand is kept relative to the start of the entry being written; the first stream
    // lies after all entries, totalGlyphLength bytes from the start of entry 0.
    int charStringsDataOffset = totalGlyphLength();
    for (int gid = 0; gid < glyphData.length; gid++)
    {
      if (glyphData[gid] == null)
        continue;
      index = 0;
      endOffset = glyphData[gid].length;
      while (index < endOffset)
      {
        oldIndex = index;
        intRef = new IntRef(index);
        CffFont.decodeCharString(intRef, glyphData[gid], operatorReader);
        index = intRef.value;
        if (operatorReader.getOperator() == 0X13)
        {
          output.writeByte((byte) 0X1D); // long int
          
          output.writeBytes(new byte[] { 
            (byte) (charStringsDataOffset >> 24),
            (byte) (charStringsDataOffset >> 16),
            (byte) (charStringsDataOffset >> 8),
            (byte) (charStringsDataOffset) });
          output.writeByte((byte) 0X13);
          // The next stream starts after this one, so the distance grows by its length.
          charStringsDataOffset += subsetStreams[gid].length();
          continue;
        }
        output.writeBytes(glyphData[gid], oldIndex, index - oldIndex);
      }
      // The next entry starts glyphLength(gid) later, which shrinks the distance; entries of 30
      // and 40 bytes with streams of 100 and 50 give operands 70 and 140.
      charStringsDataOffset -= glyphLength(gid);
    }
  }

  /**
   * Written size of topDictIndex's first entry with offset operators widened to long ints. A single
   * operand plus its operator takes 6 bytes, 0x12's two operands take 11, and the two-byte
   * operators 3108 and 3109 (0x0C 0x24, 0x0C 0x25) take 7.
   */
  private int charStringLength()
  {
    IntRef intRef;
    int index = 0;
    int lengthWritable = 0;
    int oldIndex;
    int endOffset = topDictIndex.getOffset(1);
    OperatorReader reader = new OperatorReader();
    while (index < endOffset) {
      oldIndex = index;
      intRef = new IntRef(index);
      CffFont.decodeCharString(intRef, topDictIndex.getData(), reader);
      index = intRef.value;

      int op = reader.getOperator();
      switch (op) {
        case 0X0F:
        case 0X11:
          lengthWritable += 6;
          break;
        case 0X12:
          lengthWritable += 11;
          break;
        case 3108:
        case 3109:
          lengthWritable += 7;
          break;
        // 0x10 keeps its source width, like every operator not listed.
        case 0X10:
        default: // all other ops
          lengthWritable += index - oldIndex;
          break;
      }
    }
    return lengthWritable;
  }

  void write()
  {
    output.writeBytes(CffFont.emptyBytes());

    nameIndex.writeTo(output);

    // The dictionary INDEX layout is computed before anything after nameIndex is written, because
    // its size shifts every position that follows it.
    int[] offsets = new int[subsetFdArray.getCount() + 1];
    int offset = computeOffsets(offsets);
    byte offSize;
    int startCharStrings = nameIndex.length() + 4
      + stringIndex.length() + globalSubrIndex.length()
      + encodingTable.length() 
      + subsetFdSelect.length()
      + subsetCharStrings.length();
    // offSize is taken from the last offset, so a last offset of 53 fits one byte.
    if (offsets[offsets.length - 1] <= 0XFF)
      offSize = 1;
    else if (offsets[offsets.length - 1] <= 0XFFFF)
      offSize = 2;
    else if (offsets[offsets.length - 1] <= 0XFFFFFF)
      offSize = 3;
    else
      offSize = 4;
    // Adds the dictionary INDEX size: 2 count bytes, 1 offSize byte, count + 1 offsets and the
    // data; two 26-byte entries give 3 + 3 + 52 = 58.
    startCharStrings += offsets.length * offSize + 3 + offset;

    // The top dict INDEX is written here, between nameIndex and stringIndex, so its size also
    // precedes the private dicts. The final sum is where writeGlyphs starts.
    startCharStrings += writeLocalOffsets(
      startCharStrings);

    // This write order must match the sums in writeLocalOffsets and startCharStrings; moving any
    // write shifts offsets that were already emitted.
    stringIndex.writeTo(output);

    globalSubrIndex.writeTo(output);

    encodingTable.writeTo(output);

    subsetFdSelect.writeTo(output);
    subsetCharStrings.writeTo(output);

    writeOffsets(offSize, offsets, startCharStrings);

    writeGlyphs(output);
    writeSubsets(output);

    // When Resource.counter is nonzero, each call increments the static BuildFlags.version.
    if (Resource.counter != 0) {
      BuildFlags.version++;
    }
  }
}
