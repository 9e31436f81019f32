/*
 * Lays out a block of styled text into lines that fit a rectangle of fixed width and height, and
 * writes those lines to a page with per-fragment font, color, underline and text rise.
 * ensureLayout builds the shared line list on demand, and the area then draws the window of lines
 * from startLine for lineCount lines. drawRotated handles untagged documents and joins adjacent
 * fragments into as few text-show calls as it can. drawContent handles tagged documents the same
 * way, and also opens paragraph and span structure elements through openSpan and flushSpan,
 * tracking what is open in shared fields. Lines that do not fit are carried into an overflow area
 * that shares the same line list and starts after the last visible line; that area rejects
 * setWidth, setStyle, setText(String), getText and getCharsAsString.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Artifact;
import com.dravomex.dynamicpdf.AttributeClass;
import com.dravomex.dynamicpdf.AttributeClassList;
import com.dravomex.dynamicpdf.AttributeObject;
import com.dravomex.dynamicpdf.AttributeTypeList;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FontFamily;
import com.dravomex.dynamicpdf.FloatRef;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.StandardTagType;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.FontFamilyList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class FormattedTextArea
  extends RotatingPageElement
  implements IArea, ICoordinate, TextElement
{
  /**
   * Exception messages built once when the class loads, with each entry passed through both static
   * helpers. setWidth uses index 0, setStyle 1, setCharsFromString 2, and getText and
   * getCharsAsString use 3.
   */
  private static String[] messages = { transformChars(stringToChars("")), transformChars(stringToChars("")), 
    transformChars(stringToChars("")), transformChars(stringToChars("")) };
  String content;
  /**
   * Stays null until ensureLayout runs or an overflow constructor copies the reference from its
   * source area, so a source area and its overflow areas read the same line list object.
   */
  private FormattedTextArea$LineList lines = null;
  /**
   * Current style; ensureLayout compares it with layoutStyle to decide whether the lines must be
   * rebuilt.
   */
  private FormattedTextAreaStyle style;
  
  public FormattedTextArea(String text, float x, float y, float width, float height, FontFamily font, float textSize, boolean encoding)
  {
    // The text field is assigned again after delegation so it holds the caller's own String rather
    // than one rebuilt from the char array.
    this(text.toCharArray(), x, y, width, height, new FormattedTextAreaStyle(font, textSize, encoding));
    this.text = text;
  }
  
  public FormattedTextArea(String text, float x, float y, float width, float height, FormattedTextAreaStyle style)
  {
    this(text.toCharArray(), x, y, width, height, style);
    this.text = text;
  }
  
  public FormattedTextArea(char[] text, float x, float y, float width, float height, FontFamily font, float textSize, boolean encoding)
  {
    this(text, x, y, width, height, new FormattedTextAreaStyle(font, textSize, encoding));
    this.text = new String(text);
  }
  
  public FormattedTextArea(char[] text, float x, float y, float width, float height, FormattedTextAreaStyle style)
  {
    // Only position and height go to the superclass; width is kept in this class. The line list
    // stays null, so layout is deferred until the first draw or measurement.
    super(x, y, height);
    this.text = new String(text);
    chars = text;
    this.width = width;
    this.style = style;
  }
  
  public FormattedTextArea(FormattedTextArea ta, float height)
  {
    // Builds the continuation of ta at ta's x with y 0. Field initializers run before this body,
    // so the assignments below override their defaults.
    super(ta.getX(), 0.0F, height);
  
    immutable = true;
    fontFaces = ta.getFontFaces();
    
    this.width = ta.getWidth();
    // The window begins on the first line that ta could not show, which requires ta's line list to
    // have a line at this index.
    startLine = (ta.getStartLineIndex() + ta.getLineCount());
    lines = ta.getLines();
    chars = ta.chars;
    lineCount = lines.getLineCount(getHeight(), startLine);
    requiredHeight = lines.getRequiredHeight(startLine);
    // The line's top, found as its y offset minus its ascender, becomes the reference point, so
    // the first continued line is drawn at the top of this area.
    yOffset = (ta.getLines().getLine(startLine).getYOffset() - ta.getLines().getLine(startLine).getAscender());
    // Layout is marked valid and layoutStyle is set to the very same style object, which equals
    // itself, so ensureLayout never rebuilds and never resets startLine to 0.
    layoutValid = true;
    style = (this.layoutStyle = ta.getStyle());
  }
  
  private FormattedTextArea(FormattedTextArea ta, float x, float y, float height)
  {
    // Same as the public continuation constructor, but it also takes ta's vertical alignment and
    // starts span height measurement at the continued line.
    super(x, y, height);
  
    immutable = true;
    fontFaces = ta.getFontFaces();
    
    this.width = ta.getWidth();
    startLine = (ta.getStartLineIndex() + ta.getLineCount());
    lines = ta.getLines();
    chars = ta.chars;
    lineCount = lines.getLineCount(getHeight(), startLine);
    requiredHeight = lines.getRequiredHeight(startLine);
    yOffset = (ta.getLines().getLine(startLine).getYOffset() - ta.getLines().getLine(startLine).getAscender());
    layoutValid = true;
    style = (this.layoutStyle = ta.getStyle());
    this.continuationLine = startLine;
    vAlign = ta.getVAlign();
  }
  
  private boolean initialized = false;
  /**
   * startLine and lineCount select the window of lines this area draws from the shared list.
   */
  private int startLine = 0;
  private int lineCount = 0;
  private float requiredHeight = 0.0F;
  /**
   * Subtracted from every line's y offset so that the window's first line measures from the top of
   * the area.
   */
  private float yOffset = 0.0F;
  private boolean layoutValid = false;
  private boolean immutable = false;
  private FontFamilyList fontFaces = new FontFamilyList();
  private String text;
  private float width;
  private char[] chars;
  private FormattedTextAreaStyle layoutStyle;
  /**
   * Line index (or line count) that flushSpan measures the next span's height from, updated after
   * each flush.
   */
  private int continuationLine = 0;
  /**
   * Text-matrix x recorded when the current span began; flushSpan uses it as the span's start x.
   */
  private float lineStartX = 0.0F;
  /**
   * Baseline passed to the last flushSpan; 0 means no span has been flushed yet in this area.
   */
  private float pendingY = 0.0F;
  private boolean spanOpen = false;
  private int spanStart = 0;
  private int spanLength = 0;
  private float lastTextRise = 0.0F;
  /**
   * Despite its name, it holds the last x passed to write_Tm, so repeated moves to the same x can
   * be skipped.
   */
  private float lastTm = 0.0F;
  private VAlign vAlign = VAlign.TOP;
  private boolean multiParagraph = false;
  /**
   * Set when raised or underlined text is found; drawContent reuses it as a per-paragraph flag,
   * and the value left after drawing is what hasDecoration returns.
   */
  private boolean decorated = false;
  private StructureElement spanElement = null;
  /**
   * True when the next openSpan call must start a new span even if the decoration has not changed,
   * such as at the start of a paragraph.
   */
  private boolean clean = true;
  private boolean paragraphOpen = false;
  /**
   * True when the element's tag is not a structure element and was written directly; span and
   * paragraph handling is then skipped.
   */
  private boolean tagged = false;
  private boolean underlined = false;
  
  private int countLinesToParagraphEnd(int startLine)
  {
    int lineOffset = startLine;
    for (int idx = startLine; idx < this.startLine + lineCount; idx++)
    {
      FormattedTextArea$Line textLine = lines.getLine(idx);
      if ((textLine.getHardReturn()) || (textLine.getEndParagraph())) {
        return idx - lineOffset + 1;
      }
    }
    return this.startLine + lineCount - lineOffset + 1;
  }
  
  // Writes the styled text of the open span element and resets the pending span length.
  private void flushSpan(int currentLine, FormattedTextAreaStyle style, PageWriter writer, float tm, int start, int length)
  {
    // With no span element nothing is written, but spanLength is still reset below.
    if (spanElement != null)
    {
      boolean omitLast = false;
      int lastLine = currentLine + 1;
      float startX;
      // When the span ends on the line where the previous flush stopped, it starts at lineStartX
      // on that line, and continuationLine is set one line lower. For example, with currentLine 2
      // and continuationLine 3, lastLine becomes 3, then 4, and afterwards continuationLine is 3.
      if ((lastLine == 0) || (lastLine - continuationLine == 0))
      {
        lastLine++;
        startX = lineStartX;
        omitLast = true;
      }
      else
      {
        startX = getX();
      }
      Font font = style.getFont();
      float lineHeight = font.getDefaultLeading(style.font.size);
      float y;
      // The first flush in the window measures from the area top plus the vertical alignment
      // offset. Later flushes measure one leading above tm or above the previous flush's baseline.
      if ((pendingY == 0.0F) && (continuationLine == getStartLineIndex()))
      {
        y = getY() + 
          lines.getVAlignOffset(vAlign, super.getHeight(), startLine, lineCount);
      }
      else if ((pendingY == 0.0F) && (continuationLine != 0))
      {
        y = tm - lineHeight;
      }
      else
      {
        y = pendingY - lineHeight;
      }
      float yHeight;
      // Height is the number of lines spanned times the font's default leading. With
      // continuationLine 0 and lastLine 3 that is 2 leadings; with continuationLine 3 and lastLine
      // 5 it is also 2.
      if (continuationLine == 0)
      {
        yHeight = lineHeight * (lastLine - continuationLine - 1);
      }
      else
      {
        yHeight = lineHeight * (lastLine - continuationLine);
      }
      // The span's characters are copied out to be measured, so start and length must lie inside
      // chars or arraycopy throws. The width is capped at the area width.
      char[] spanText = new char[length];
      System.arraycopy(chars, start, spanText, 0, length);
      float spanWidth = font.getTextWidth(spanText, style.font.size);
      float maxWidth;
      if (spanWidth > getWidth()) {
        maxWidth = getWidth();
      } else {
        maxWidth = spanWidth;
      }
      spanElement.writeStyledText(style, this, writer, yHeight, startX, y, maxWidth);
      
      // This baseline becomes the reference point for the next flush.
      pendingY = tm;
      if (omitLast) {
        continuationLine = (lastLine - 1);
      } else {
        continuationLine = lastLine;
      }
    }
    spanLength = 0;
  }
  
  /**
   * Copies each attribute object, and a filtered copy of each attribute class, onto the element;
   * null lists are skipped. The structure id is appended to each class name so every element gets
   * its own names, for example "Bold" with id 12 becomes "Bold12".
   */
  private void addAttributes(StructureElement el, AttributeTypeList attrs, AttributeClassList classes, int structureId)
  {
    if (attrs != null) {
      for (int i = 0; i < attrs.size(); i++)
      {
        AttributeObject ao = ((AttributeObject)attrs.getAttributeType(i)).copy();
        el.getAttributeLists().add(ao);
      }
    }
    if (classes != null) {
      for (int i = 0; i < classes.size(); i++)
      {
        AttributeClass ac = classes.getAttributeClass(i).filteredCopy((HashMap)null);
        ac.setName(ac.getName() + structureId);
        el.getClasses().add(ac);
      }
    }
  }
  
  private void drawContent(PageWriter writer)
  {
    ensureLayout();
    writer.setTextMode();
    // The first pass covers every line, not just the window. multiParagraph is set if any line
    // other than the last ends a paragraph, and decorated if any fragment has rise or underline;
    // the break leaves only the inner fragment loop.
    for (int i = 0; i < lines.size(); i++)
    {
      FormattedTextArea$Line textLine = lines.getLine(i);
      if ((i < lines.size() - 1) && ((textLine.getHardReturn()) || (textLine.getEndParagraph()))) {
        multiParagraph = true;
      }
      if (!decorated)
      {
        Iterator le = textLine.getWords().iterator();
        while (le.hasNext())
        {
          Iterator ite = ((LineElement)le.next()).getFragments().iterator();
          while (ite.hasNext())
          {
            LineFragment lf = (LineFragment)ite.next();
            if (( 0.0F != lf.getStyle().textRise) || (lf.getStyle().underline))
            {
              decorated = true;
              break;
            }
          }
        }
      }
    }
    // A single line never counts as multi-paragraph, even if it ends with a paragraph break.
    if (lines.size() == 1) {
      multiParagraph = false;
    }
    StructureElement paragraphElement1 = null;
    AttributeTypeList attrObjs1 = null;
    AttributeClassList attrClasses1 = null;
    // There are three cases. With no tag, a new paragraph element is made. With a structure tag,
    // that tag becomes the paragraph, and for multi-paragraph or decorated text it is written now
    // and its filtered attributes are later copied to child elements. With any other tag, it is
    // written directly and tagged mode turns off span tracking.
    if (getTag() == null)
    {
      paragraphElement1 = new StructureElement(TagType.getParagraph(), true);
    }
    else if (getTag().isStructure())
    {
      paragraphElement1 = (StructureElement)getTag();
      paragraphElement1.setOrder(getTagOrder());
      if ((multiParagraph) || (decorated))
      {
        paragraphElement1.writeElementWithResource(writer, this, writer.getDocument().getStructureRoot());
        
        attrObjs1 = paragraphElement1.getFilteredAttributeLists();
        attrClasses1 = paragraphElement1.getFilteredClasses();
      }
    }
    else
    {
      getTag().write(writer, this);
      tagged = true;
    }
    StructureElement spanElement1 = null;
    if (!tagged) {
      // Multi-paragraph text gets a child element of the paragraph's tag type for each paragraph.
      // A plain single paragraph is written at once and marked open.
      if ((multiParagraph) || (decorated))
      {
        if (multiParagraph)
        {
          spanElement1 = new StructureElement((StandardTagType)paragraphElement1.getTagType(), true);
          spanElement1.setParent(paragraphElement1);
        }
        if (!decorated) {
          clean = false;
        }
      }
      else
      {
        paragraphElement1.write(writer, this);
        paragraphOpen = true;
        clean = false;
      }
    }
    // Reset so the lookahead below can recompute it for the first paragraph only.
    decorated = false;
    FormattedTextAreaStyle localstyle = style;
    // The vertical alignment offset, computed once for the window and added to every line's y.
    float ho = lines.getVAlignOffset(vAlign, super.getHeight(), startLine, lineCount);
    // A placeholder so currentUnderline is never null before the first underlined fragment.
    UnderlineSpan spanUnderline = new UnderlineSpan(
      this, 
      0.0F, 
      0.0F, 
      0.0F, 
      Grayscale.getBlack());
    
    FormattedTextAreaStyle tcs = localstyle;
    if (!tagged)
    {
      // Looks ahead through the first paragraph for raised or underlined text.
      for (int i = startLine; i < startLine + lineCount; i++)
      {
        FormattedTextArea$Line textLine = lines.getLine(i);
        
        // Only the first fragment of each word is tested, and the scan stops after the line that
        // ends the paragraph.
        Iterator le = textLine.getWords().iterator();
        boolean fragHasChanged = false;
        while (le.hasNext())
        {
          LineElement le1 = (LineElement)le.next();
          if (( 0.0F != le1.getFragments().getItem(0).getStyle().textRise) || (le1.getFragments().getItem(0).getStyle().underline)) {
            fragHasChanged = true;
          } else {
            fragHasChanged = false;
          }
          if (fragHasChanged)
          {
            decorated = true;
            break;
          }
        }
        if ((textLine.getHardReturn()) || (textLine.getEndParagraph())) {
          break;
        }
      }
    }
    StructureElement paragraphElement2 = null;
    float tm = 0.0F;
    float xRise = 0.0F;
    float xUnderline = 0.0F;
    for (int i = startLine; i < startLine + lineCount; i++)
    {
      FormattedTextArea$Line textLine = lines.getLine(i);
      paragraphElement2 = spanElement1;
      // The line's position relative to the window top, plus the alignment offset; getY is added
      // separately where the writer needs page coordinates.
      tm = textLine.getYOffset() - yOffset + ho;
      // Every line after the first that starts below the area height stops the loop, but the first
      // line is always drawn.
      if ((i != startLine) && (tm > getHeight())) {
        break;
      }
      if (textLine.getWords().size() > 0)
      {
        textLine.calculatePlacement();
        FloatRef x = new FloatRef(0.0F);
        positionLine(writer, textLine, tm + getY(), x);
        float xPos = x.value;
        
        // For an undecorated paragraph in multi-paragraph text, its element is written once, gets
        // a fresh structure id and copied attributes, and its styled text covers the lines up to
        // the paragraph end. Setting decorated afterwards stops this from repeating on the
        // paragraph's later lines.
        if ((!decorated) && (paragraphElement2 != null) && (!tagged))
        {
          writer.getDocumentWriter().setStructureId(
            writer.getDocumentWriter().getStructureId() + 1);
          paragraphElement2.write(writer, null);
          addAttributes(paragraphElement2, attrObjs1, attrClasses1, writer.getDocumentWriter().getStructureId());
          
          int lineCount = countLinesToParagraphEnd(i);
          if (lineCount < 1) {
            lineCount = 1;
          }
          continuationLine = lineCount;
          paragraphElement2.writeStyledText(
            tcs, 
            this, 
            writer, 
            lines.getTextHeight(i, lineCount), 
            xPos, 
            i == 0 ? getY() : tm, 
            getWidth());
          
          paragraphOpen = true;
          
          decorated = true;
          clean = false;
        }
        
        UnderlineSpan currentUnderline = spanUnderline;
        boolean fragUnderline = false;
        ArrayList lfs = null;
        int fragStart = 0;
        int fragEnd = 0;
        
        for (Iterator le = textLine.getWords().iterator(); le.hasNext();)
        {
          LineElement le1 = (LineElement)le.next();
          
          LineFragment previous = null;
          for (Iterator ite = le1.getFragments().iterator(); ite.hasNext();)
          {
            LineFragment lf = (LineFragment)ite.next();
            // Tracks underline runs. When underline turns on, a span starts at the current x with
            // two values scaled from the font size: 0.1 and 0.05 times, so 1.2 and 0.6 for 12 pt.
            // When it turns off, the span ends at the current x less the previous fragment's space
            // width, leaving the trailing space undrawn.
            if (fragUnderline != lf.getStyle().underline)
            {
              if (lf.getStyle().underline)
              {
                if (lfs == null) {
                  lfs = new ArrayList();
                }
                currentUnderline = new UnderlineSpan(this, xPos, lf.getStyle().font.size * 0.1F, 
                  lf.getStyle().font.size * 0.05F, 
                  lf.getStyle().font.color);
                xUnderline = xPos;
              }
              else
              {
                if (previous == null) {
                  currentUnderline.endX = xPos;
                } else {
                  currentUnderline.endX = (xPos - previous.getSpaceWidth());
                }
                lfs.add(currentUnderline);
              }
              fragUnderline = lf.getStyle().underline;
            }
            FormattedTextAreaStyle nextStyle = lf.getStyle();
            // Fragments that continue the current run are merged. For example, a run starting at
            // 10 with length 5 absorbs a fragment starting at 15; any other fragment first writes
            // the run in style tcs.
            if (fragStart + fragEnd == lf.getStart())
            {
              fragEnd += lf.getVisibleLength();
            }
            else
            {
              // Before a decorated run is written, the text matrix moves back to the run's start x
              // unless lastTm shows it is already there.
              if ((fragEnd > 0) && ((tcs.underline) || ( 0.0F != tcs.textRise)))
              {
                if ((tcs.underline) && ( 0.0F != tcs.textRise))
                {
                  writer.write_Tm(xRise, getY() + tm);
                }
                else if ((tcs.underline) && (xUnderline != lastTm))
                {
                  writer.write_Tm(xUnderline, getY() + tm);
                  lastTm = xUnderline;
                }
                else if ( 0.0F != tcs.textRise) {
                  if (xRise != lastTm)
                  {
                    writer.write_Tm(xRise, getY() + tm);
                    lastTm = xRise;
                  }
                }
              }
              writeWordsTagged(
                writer, 
                tcs, 
                fragStart, 
                fragEnd, 
                textLine.getWordSpacing(), 
                paragraphElement2, 
                attrClasses1, 
                attrObjs1, 
                paragraphElement1, 
                i, 
                tm + getY());
              // Underlines collected so far are drawn after the run. Drawing leaves text mode, so
              // the matrix is then restored to the current x.
              if ((tcs.underline) && (lfs != null) && (lfs.size() > 0))
              {
                drawUnderlinesArtifact(writer, lfs, tm);
                if (lastTm != xPos)
                {
                  writer.write_Tm(xPos, getY() + tm);
                  lastTm = xPos;
                }
                lfs.clear();
              }
              if (fragEnd > 0)
              {
                if (underlined != tcs.underline) {
                  underlined = tcs.underline;
                }
                if (tcs.underline) {
                  xUnderline = xPos;
                }
              }
              if ((lastTextRise != tcs.textRise) && (fragEnd > 0))
              {
                lastTextRise = tcs.textRise;
                if (lastTm != xPos)
                {
                  writer.write_Tm(xPos, getY() + tm);
                  lastTm = xPos;
                }
              }
              // Starts a new run at this fragment in its own style, remembering the x where it
              // begins.
              fragStart = lf.getStart();
              fragEnd = lf.getVisibleLength();
              tcs = nextStyle;
              if ((tcs.underline) && ( 0.0F != tcs.textRise)) {
                xRise = xPos;
                xUnderline = xRise;
              } else {
                xRise = xPos;
              }
            }
            xPos += lf.getVisibleWidth();
            // Justified lines also add character spacing per visible character and word spacing
            // per visible space. For example, 5 characters at 0.2 plus 1 space at 3 adds 4.
            if (textLine.getStyle().paragraph.align == TextAlign.JUSTIFY) {
              xPos += lf.getVisibleLength() * textLine.getCharacterSpacing() + 
                lf.getVisibleSpaceCount() * 
                textLine.getWordSpacing();
            }
            previous = lf;
          }
        }
        // An underline still on at the end of the line is closed at the line's end.
        if (fragUnderline)
        {
          currentUnderline.endX = xPos;
          lfs.add(currentUnderline);
          fragUnderline = false;
        }
        if ((tcs.underline) && (fragEnd > 0) && (lastTm != xUnderline))
        {
          writer.write_Tm(xUnderline, getY() + tm);
          lastTm = xUnderline;
        }
        // Writes the run still pending when the line's fragments run out.
        writeWordsTagged(
          writer, 
          tcs, 
          fragStart, 
          fragEnd, 
          textLine.getWordSpacing(), 
          paragraphElement2, 
          attrClasses1, 
          attrObjs1, 
          paragraphElement1, 
          i, 
          tm + getY());
        
        if (fragEnd > 0)
        {
          if (underlined != tcs.underline) {
            underlined = tcs.underline;
          }
          if (lastTextRise != tcs.textRise) {
            lastTextRise = tcs.textRise;
          }
        }
        if ((lfs != null) && (lfs.size() > 0)) {
          drawUnderlinesArtifact(writer, lfs, tm);
        }
      }
      // At a paragraph end, the open paragraph is closed after its span is flushed. If the window
      // has more lines, any open span is closed, a new child element is made for the next
      // paragraph, and that paragraph is scanned for decoration.
      if (((textLine.getEndParagraph()) || (textLine.getHardReturn())) && 
        (!tagged)) {
        if (paragraphOpen)
        {
          flushSpan(i, tcs, writer, tm + getY(), spanStart, spanLength);
          
          Tag.close(writer);
          paragraphOpen = false;
        }
        if (i + 1 < startLine + lineCount)
        {
          if (spanOpen)
          {
            flushSpan(i, tcs, writer, tm + getY(), spanStart, spanLength);
            
            Tag.close(writer);
            spanOpen = false;
          }
          spanElement1 = new StructureElement((StandardTagType)paragraphElement1.getTagType(), true);
          lineStartX = lastTm;
          spanElement1.setParent(paragraphElement1);
          clean = true;
          decorated = false;
          
          // Looks ahead through the next paragraph for raised or underlined text.
          for (int j = i + 1; j < startLine + lineCount; j++)
          {
            FormattedTextArea$Line nextTextLine = lines.getLine(j);
            Iterator le = nextTextLine.getWords().iterator();
            boolean fragHasChanged = false;
            while (le.hasNext())
            {
              LineElement le1 = (LineElement)le.next();
              if (( 0.0F != le1.getFragments().getItem(0).getStyle().textRise) || (le1.getFragments().getItem(0).getStyle().underline)) {
                fragHasChanged = true;
              } else {
                fragHasChanged = false;
              }
              if (fragHasChanged)
              {
                decorated = true;
                break;
              }
            }
            if ((nextTextLine.getHardReturn()) || (nextTextLine.getEndParagraph())) {
              break;
            }
          }
          if (decorated == false)
          {
            // When the next paragraph is plain but the last run was decorated, the remembered
            // decoration is cleared so openSpan compares later text against plain style.
            if ((tcs.underline) || (tcs.textRise > 0.0F))
            {
              underlined = false;
              lastTextRise = 0.0F;
            }
            clean = false;
          }
        }
        else
        {
          spanElement1 = paragraphElement2;
        }
      } else {
        spanElement1 = paragraphElement2;
      }
    }
    // Closes whatever is still open, flushing the last span as if it ended past the window.
    // Character spacing and text rise are returned to zero for later content from this writer.
    writer.setCharacterSpacing(0.0F);
    if (((spanOpen) || (paragraphOpen)) && (!tagged))
    {
      if (spanElement != null) {
        flushSpan(
          startLine + lineCount, 
          tcs, 
          writer, 
          tm + getY(), 
          spanStart, 
          spanLength);
      }
      Tag.close(writer);
    }
    if (tagged) {
      Tag.close(writer);
    }
    writer.setTextRise(0.0F);
  }
  
  private void positionLine(PageWriter writer, FormattedTextArea$Line textLine, float tm, FloatRef x)
  {
    // Start x is the area's x plus the left indent, and the first line of a paragraph adds its
    // indent. Value 2 adds half the spare width and value 3 adds all of it; for maximum width 200
    // and line width 150, that is 25 or 50.
    x.value = (super.getX() + textLine.getStyle().paragraph.leftIndent);
    if (textLine.getNewParagraph()) {
      x.value += textLine.getStyle().paragraph.indent;
    }
    switch (textLine.getStyle().paragraph.align.getValue())
    {
    case 2: 
      x.value += (textLine.getMaximumWidth() - textLine.getWidth()) / 2.0F;
      break;
    case 3: 
      x.value += textLine.getMaximumWidth() - textLine.getWidth();
      break;
    default: 
      break;
    }
    writer.setCharacterSpacing(textLine.getCharacterSpacing());
    writer.write_Tm(x.value, tm);
    // Recorded so later moves to the same x can be skipped.
    lastTm = x.value;
  }
  
  private void applyStyle(PageWriter writer, FormattedTextAreaStyle style)
  {
    if (!initialized) {
      initialized = true;
    }
    // Applied before every untagged run, because runs in different styles can follow each other
    // within a line.
    writer.setFillColor(style.font.color);
    writer.setFont(style.getFont(), style.font.size);
    writer.setTextRise(style.textRise);
  }
  
  private void writeWords(PageWriter writer, FormattedTextAreaStyle style, int start, int length, float wordSpacing)
  {
    // Empty runs write nothing. Nonzero word spacing uses the TJ form so the spacing takes effect;
    // otherwise a plain Tj is written.
    if (length > 0)
    {
      applyStyle(writer, style);
      if (wordSpacing != 0.0F)
      {
        writer.write_TJ(this.chars, start, length, wordSpacing, false);
      }
      else
      {
        writer.write_Tj_(this.chars, start, length, false);
      }
    }
  }
  
  private void writeWordsTagged(PageWriter writer, FormattedTextAreaStyle style, int start, int length, float wordSpacing, StructureElement el, AttributeClassList classes, AttributeTypeList attrs, StructureElement pel, int currentLine, float tm)
  {
    // Like writeWords, but openSpan may start a new span first, and the run's length is added to
    // spanLength so flushSpan knows how much text the span holds.
    if (length > 0)
    {
      openSpan(writer, style, el, classes, attrs, pel, currentLine, tm, start, length);
      
      if (wordSpacing != 0.0F)
      {
        writer.writeTaggedTJ(this.chars, start, length, wordSpacing, false);
      }
      else
      {
        writer.writeTaggedTj(this.chars, start, length, false);
      }
      spanLength += length;
    }
  }
  
  // Starts a new span element whenever the decoration changes, closing the previous one.
  private void openSpan(PageWriter writer, FormattedTextAreaStyle style, StructureElement el, AttributeClassList classes, AttributeTypeList attrs, StructureElement pel, int currentLine, float tm, int currentStart, int len)
  {
    if (!initialized) {
      initialized = true;
    }
    // A new span starts when underline or rise differs from the last written text, or when clean
    // is set; tagged mode never starts spans.
    if (((underlined != style.underline) || (clean) || 
      (lastTextRise != style.textRise)) && (!tagged)) {
      if (spanOpen)
      {
        // The span being closed is flushed with a style that carries the decoration it actually
        // held, not the incoming one.
        FormattedTextAreaStyle ncs = new FormattedTextAreaStyle(style);
        ncs.underline = underlined;
        ncs.textRise = lastTextRise;
        flushSpan(currentLine, ncs, writer, tm, spanStart, spanLength);
        
        Tag.close(writer);
      }
      spanElement = new StructureElement(TagType.getSpan(), true);
      DocumentWriter dw = writer.getDocumentWriter();
      // Each span gets a fresh structure id, which addAttributes also appends to copied class
      // names.
      dw.setStructureId(dw.getStructureId() + 1);
      addAttributes(spanElement, attrs, classes, dw.getStructureId());
      
      lineStartX = lastTm;
      // The span's parent is the per-paragraph element when one exists, otherwise the paragraph
      // element.
      if (el == null)
      {
        spanElement.setParent(pel);
        spanElement.setIncludeDefaultAttributes(pel
          .getIncludeDefaultAttributes());
      }
      else
      {
        spanElement.setParent(el);
        spanElement.setIncludeDefaultAttributes(el.getIncludeDefaultAttributes());
      }
      spanElement.write(writer, null);
      spanStart = currentStart;
      spanOpen = true;
      clean = false;
    }
    // Fill color, font and rise are set for every run, whether or not a new span started.
    writer.setFillColor(style.font.color);
    writer.setFont(style.getFont(), style.font.size);
    writer.setTextRise(style.textRise);
  }
  
  private void drawUnderlines(PageWriter writer, ArrayList underlines, float tm)
  {
    writer.setGraphicsMode();
    
    writer.setLineCap(LineCap.BUTT);
    writer.setLineStyle(LineStyle.getSolid());
    // Each span becomes a solid butt-capped line from startX to endX, at the baseline plus its
    // offset, in its own color and width.
    for (int i = 0; underlines.size() - 1 >= i; i++)
    {
      UnderlineSpan us = (UnderlineSpan)underlines.get(i);
      writer.setStrokeColor(us.color);
      writer.setLineWidth(us.lineWidth);
      writer.write_m_(us.startX, super.getY() + tm + us.baselineOffset);
      writer.write_l_(us.endX, super.getY() + tm + us.baselineOffset);
      writer.write_S();
    }
    if (writer.getDocument().getTag() != null) {
      spanOpen = true;
    }
    writer.setTextMode();
  }
  
  /**
   * The current marked block ends and the lines are drawn inside an artifact, so they stay out of
   * the tagged text. Any open span is then written again so the text that follows stays inside it.
   */
  private void drawUnderlinesArtifact(PageWriter writer, ArrayList underlines, float tm)
  {
    writer.endBlock();
    writer.setGraphicsMode();
    Artifact.begin(writer);
    
    writer.setLineCap(LineCap.BUTT);
    writer.setLineStyle(LineStyle.getSolid());
    for (int i = 0; underlines.size() - 1 >= i; i++)
    {
      UnderlineSpan us = (UnderlineSpan)underlines.get(i);
      writer.setStrokeColor(us.color);
      writer.setLineWidth(us.lineWidth);
      writer.write_m_(us.startX, super.getY() + tm + us.baselineOffset);
      writer.write_l_(us.endX, super.getY() + tm + us.baselineOffset);
      writer.write_S();
    }
    writer.endBlock();
    writer.setTextMode();
    if (spanOpen) {
      spanElement.write(writer, null);
    }
  }
  
  // Rebuilds the line layout when the text, width or style has changed.
  private void ensureLayout()
  {
    // A rebuild always returns the window to the first line with zero offset. Overflow areas avoid
    // this because their layoutStyle is their own style object.
    if ((!layoutValid) || (!layoutStyle.equals(style)))
    {
      layoutStyle = new FormattedTextAreaStyle(style);
      
      lines = new FormattedTextArea$LineList(this, this, chars, 0);
      startLine = 0;
      yOffset = 0.0F;
      lineCount = lines.getLineCount(getHeight(), 0);
      requiredHeight = lines.getRequiredHeight(0);
      layoutValid = true;
    }
  }
  
  // Decoding helpers for the message table.
  private static char[] stringToChars(String s)
  {
    char[] chars = s.toCharArray();
    // Only single-character strings are XORed with 0x28 here; longer ones are returned unchanged.
    if (chars.length == 1) {
      chars[0] = ((char)(chars[0] ^ 0x28));
    }
    return chars;
  }
  
  private static String transformChars(char[] chars)
  {
    int length = chars.length;
    // Each character is XORed with one of five keys chosen by its index mod 5, and the result is
    // interned.
    for (int i = 0; length > i; i++)
    {
      char c = chars[i];
      int key;
      switch (i % 5)
      {
      case 0: 
        key = 11;
        break;
      case 1: 
        key = 51;
        break;
      case 2: 
        key = 97;
        break;
      case 3: 
        key = 19;
        break;
      default: 
        key = 40;
        break;
      }
      chars[i] = ((char)(c ^ key));
    }
    return new String(chars).intern();
  }
  
  @Override
  public byte getType()
  {
    return 67;
  }
  
  @Override
  protected void onSizeChanged(long size) {}
  
  void setCharsFromString(String string)
  {
    // Overflow areas share their line list and characters with their source, so changing the text
    // is refused.
    if (immutable) {
      throw new GeneratorException(messages[2]);
    }
    // The layout is invalidated; the text field is not updated here, and setText(String) does
    // that.
    layoutValid = false;
    chars = string.toCharArray();
  }
  
  @Override
  protected void drawRotated(PageWriter writer)
  {
    // Tagged documents go through drawContent, which also writes structure elements. The loop
    // below is the same line walk without any tagging.
    if (writer.getDocument().getTag() != null)
    {
      drawContent(writer);
      return;
    }
    ensureLayout();
    writer.setTextMode();
    
    FormattedTextAreaStyle tcs = style;
    
    float ho = lines.getVAlignOffset(vAlign, super.getHeight(), startLine, 
      lineCount);
    UnderlineSpan spanUnderline = new UnderlineSpan(
      this, 
      0.0F, 
      0.0F, 
      0.0F, 
      Grayscale.getBlack());
    
    for (int i = startLine; i < startLine + lineCount; i++)
    {
      FormattedTextArea$Line textLine = lines.getLine(i);
      float tm = textLine.getYOffset() - yOffset + ho;
      if ((i != startLine) && (tm > getHeight())) {
        break;
      }
      if (textLine.getWords().size() > 0)
      {
        textLine.calculatePlacement();
        FloatRef x = new FloatRef(0.0F);
        positionLine(writer, textLine, getY() + tm, x);
        
        UnderlineSpan currentUnderline = spanUnderline;
        boolean fragUnderline = false;
        ArrayList lfs = null;
        int fragStart = 0;
        int fragEnd = 0;
        
        // The underline x starts at the line's start and advances with each fragment, including
        // justification spacing.
        float xUnderline = x.value;
        for (Iterator le = textLine.getWords().iterator(); le.hasNext();)
        {
          LineElement le1 = (LineElement)le.next();
          
          LineFragment previous = null;
          for (Iterator ite = le1.getFragments().iterator(); ite.hasNext();)
          {
            LineFragment lf = (LineFragment)ite.next();
            if (fragUnderline != lf.getStyle().underline)
            {
              if (lf.getStyle().underline)
              {
                if (lfs == null) {
                  lfs = new ArrayList();
                }
                currentUnderline = new UnderlineSpan(this, xUnderline, lf.getStyle().font.size * 0.1F, 
                  lf.getStyle().font.size * 0.05F, 
                  lf.getStyle().font.color);
              }
              else
              {
                if (previous == null) {
                  currentUnderline.endX = xUnderline;
                } else {
                  currentUnderline.endX = (xUnderline - previous.getSpaceWidth());
                }
                lfs.add(currentUnderline);
              }
              fragUnderline = lf.getStyle().underline;
            }
            FormattedTextAreaStyle nextStyle = lf.getStyle();
            if (fragStart + fragEnd == lf.getStart())
            {
              fragEnd += lf.getVisibleLength();
            }
            else
            {
              writeWords(
                writer, 
                tcs, 
                fragStart, 
                fragEnd, 
                textLine.getWordSpacing());
              fragStart = lf.getStart();
              fragEnd = lf.getVisibleLength();
              tcs = nextStyle;
            }
            xUnderline += lf.getVisibleWidth();
            if (textLine.getStyle().paragraph.align == TextAlign.JUSTIFY) {
              xUnderline += lf.getVisibleLength() * textLine.getCharacterSpacing() + 
                lf.getVisibleSpaceCount() * 
                textLine.getWordSpacing();
            }
            previous = lf;
          }
        }
        if (fragUnderline)
        {
          currentUnderline.endX = xUnderline;
          lfs.add(currentUnderline);
          fragUnderline = false;
        }
        writeWords(
          writer, 
          tcs, 
          fragStart, 
          fragEnd, 
          textLine.getWordSpacing());
        if (lfs != null) {
          drawUnderlines(writer, lfs, tm);
        }
      }
    }
    writer.setCharacterSpacing(0.0F);
    writer.setTextRise(0.0F);
  }
  
  String getCharsAsString()
  {
    if (immutable) {
      throw new GeneratorException(messages[3]);
    }
    return new String(chars);
  }
  
  public boolean hasDecoration()
  {
    // Reflects the state left by the last drawContent call; it stays false until then.
    return decorated;
  }
  
  public boolean isMultiParagraph()
  {
    return multiParagraph;
  }
  
  public FontFamilyList getFontFaces()
  {
    return fontFaces;
  }
  
  @Override
  public float getHeight()
  {
    return super.getHeight();
  }
  
  protected int getLineCount()
  {
    return lineCount;
  }
  
  protected FormattedTextArea$LineList getLines()
  {
    return lines;
  }
  
  protected int getMaxSplitPointLine()
  {
    if (lineCount <= 1) {
      return startLine;
    }
    int possibleSplit = startLine + lineCount - 2;
    if ((!lines.getLine(possibleSplit).getEndParagraph()) && 
      (!lines.getLine(possibleSplit).getStyle().paragraph
      .allowOrphanLines))
    {
      possibleSplit--;
      if (!lines.getLine(possibleSplit).getEndParagraph())
      {
        possibleSplit--;
        if (!lines.getLine(possibleSplit).getEndParagraph()) {
          return possibleSplit + 1;
        }
      }
    }
    return possibleSplit;
  }
  
  protected int getMinSplitPointLine()
  {
    if ((lines.getLine(startLine).getStyle().paragraph
      .allowOrphanLines) || 
      (lines.getLine(startLine).getEndParagraph()) || 
      (lineCount <= 1)) {
      return startLine;
    }
    if ((lineCount == 2) || (lines.getLine(startLine + 1).getEndParagraph())) {
      return startLine + 1;
    }
    if ((lineCount == 3) || (lines.getLine(startLine + 2).getEndParagraph())) {
      return startLine + 2;
    }
    return startLine + 1;
  }
  
  public FormattedTextArea getOverflowFormattedTextArea()
  {
    return 
      getOverflowFormattedTextArea(super.getX(), super.getY(), getHeight());
  }
  
  public FormattedTextArea getOverflowFormattedTextArea(float xPosition, float yPosition)
  {
    return getOverflowFormattedTextArea(xPosition, yPosition, getHeight());
  }
  
  public FormattedTextArea getOverflowFormattedTextArea(float xPosition, float yPosition, float height)
  {
    // Returns null when every line fits. The continuation shares this area's tag and tag order.
    if (hasOverflowText())
    {
      FormattedTextArea ta = new FormattedTextArea(this, xPosition, yPosition, height);
      
      ta.setTag(getTag());
      ta.setTagOrder(getTagOrder());
      return ta;
    }
    return null;
  }
  
  public float getRequiredHeight()
  {
    ensureLayout();
    // Measured from the window's first line, so for an overflow area it covers only the remaining
    // lines.
    return requiredHeight;
  }
  
  protected int getSplitPointLine(float availableHeight)
  {
    // The last line index that fits in the height below y. For example, with startLine 4 and 3
    // lines fitting, the result is 6.
    return startLine + lines.getLineCountNoMin(
      availableHeight - getY(), 
      startLine) - 1;
  }
  
  protected int getStartLineIndex()
  {
    return startLine;
  }
  
  public FormattedTextAreaStyle getStyle()
  {
    return style;
  }
  
  public String getText()
  {
    if (immutable) {
      throw new GeneratorException(messages[3]);
    }
    return text;
  }
  
  public VAlign getVAlign()
  {
    return vAlign;
  }
  
  @Override
  public float getWidth()
  {
    return width;
  }
  
  protected float getYOffset()
  {
    return yOffset;
  }
  
  public float getFirstLineHeight()
  {
    ensureLayout();
    return FormattedTextArea$Line.measureHeight(lines.getLine(0));
  }
  
  public boolean hasOverflowText()
  {
    ensureLayout();
    // True when lines remain after the window; for example, start 0, count 8 and 10 lines gives
    // true.
    return startLine + lineCount < lines.size();
  }
  
  @Override
  public void setHeight(float height)
  {
    super.setHeight(height);
    // The visible line count is recomputed only if a layout exists; otherwise ensureLayout
    // computes it later.
    if (layoutValid) {
      lineCount = lines.getLineCount(getHeight(), 
        startLine);
    }
  }
  
  public void setStyle(FormattedTextAreaStyle style)
  {
    if (immutable) {
      throw new GeneratorException(messages[1]);
    }
    layoutValid = false;
    this.style = style;
  }
  
  public void setText(String text)
  {
    setCharsFromString(text);
    this.text = text;
  }
  
  @Override
  public void setText(char[] chars)
  {
    // Invalidates the layout and keeps the text field in step with the new characters.
    layoutValid = false;
    this.chars = chars;
    this.text = new String(chars);
  }
  
  public void setVAlign(VAlign vAlign)
  {
    // No relayout is needed because the alignment offset is computed at draw time.
    this.vAlign = vAlign;
  }
  
  @Override
  public void setWidth(float width)
  {
    if (immutable) {
      throw new GeneratorException(messages[0]);
    }
    layoutValid = false;
    this.width = width;
  }
}
