/*
 * Holds the text, font and spacing settings of a block, stores the lines a subclass lays out, and
 * measures and decorates them. Lines are built lazily: every query that needs them calls setLines,
 * which restarts layout after reset and asks calculateLines for as many lines as the height takes,
 * or for all of them. Setters that change layout call reset, so the next query lays out afresh.
 * Heights and rule positions step down the block by the leading, plus the paragraph spacing after
 * a line that ends in a hard return. Overflow blocks come from the continuation constructor, which
 * shares the text array and settings.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.AttributeClassList;
import com.dravomex.dynamicpdf.AttributeTypeList;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.OperatorWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;

/**
 * A block of text broken into lines for a font, a size, a width and a height. Subclasses do the
 * breaking (calculateLines) and the writing of the runs (drawLines, drawTaggedText). Lines are
 * laid out lazily, the first time they are asked for, and again after a property that changes
 * the layout is set.
 */
public abstract class TextLineList
{
    /**
     * A shared empty array, so that toArray builds one of the right type.
     */
    private static final TextLine[] EMPTY = new TextLine[0];

    private char[] text;
    private int start;
    private int end;
    private float width;
    private float height;
    private Font font;
    private float fontSize;
    private boolean kerning;
    private float leading;
    /**
     * While true, getLeading asks the font for its default and ignores leading.
     */
    private boolean autoLeading = true;
    private float paragraphIndent;
    private float paragraphSpacing;
    /**
     * Passed to initializeLines so the breaker knows whether the first line of the block opens a
     * paragraph.
     */
    private boolean paragraphStart = true;
    private boolean tagged;
    private final ArrayList lines = new ArrayList();
    private TextLine[] lineArray;
    /**
     * initialized says the line list matches the current settings; allLines says the whole text
     * has been laid out, so no more calculateLines calls are needed.
     */
    private boolean initialized;
    private boolean allLines;

    /**
     * A copy of list: same text, font and spacing, laid out again.
     */
    protected TextLineList(TextLineList list)
    {
        // Lines are not copied: the copy starts uninitialized and lays itself out on first use.
        copyFrom(list);
        this.start = list.start;
        this.end = list.end;
        this.width = list.width;
        this.height = list.height;
        this.paragraphStart = list.paragraphStart;
    }

    /**
     * The continuation of list from the character at start, in a block of the given size.
     */
    protected TextLineList(int start, float width, float height, boolean paragraphStart, TextLineList list)
    {
        copyFrom(list);
        this.start = start;
        // The end stays that of the source, so the continuation covers the rest of the same text
        // from start.
        this.end = list.end;
        this.width = width;
        this.height = height;
        this.paragraphStart = paragraphStart;
    }

    /**
     * Lines of length characters of text from start.
     */
    protected TextLineList(char[] text, int start, int length, float width, float height, Font font, float fontSize, boolean kerning)
    {
        this.text = text;
        this.start = start;
        // end is inclusive: 10 characters from 5 give end 14, and length 0 gives end 4, for which
        // getText returns an empty string.
        this.end = start + length - 1;
        this.width = width;
        this.height = height;
        this.font = font;
        this.fontSize = fontSize;
        this.kerning = kerning;
    }

    /**
     * Creates the line list Font.getTextLines returns.
     */
    public static TextLineList create(char[] text, int start, int length, float width, float height, Font font, float fontSize)
    {
        return new AlignedTextLineList(text, start, length, width, height, font, fontSize);
    }

    private void copyFrom(TextLineList list)
    {
        // The text array itself is shared, not copied, so changes to it show in both lists.
        this.text = list.text;
        this.font = list.font;
        this.fontSize = list.fontSize;
        this.kerning = list.kerning;
        this.leading = list.leading;
        this.autoLeading = list.autoLeading;
        this.paragraphIndent = list.paragraphIndent;
        this.paragraphSpacing = list.paragraphSpacing;
        this.tagged = list.tagged;
    }

    /**
     * Opens the structure element of a paragraph before the runs of a line are written.
     */
    public static void beginTag(AlignedTextLineList list, OperatorWriter writer, float x, float y, int line, StructureElement element, AttributeTypeList typeList, AttributeClassList classList, boolean artifact)
    {
        // Nothing is written unless an element is given and the writer is a PageWriter; the
        // attribute lists are set only when given, so null lists make no call on the element.
        if (element == null || !(writer instanceof PageWriter))
            return;
        if (typeList != null)
            element.setAttributeLists(typeList);
        if (classList != null)
            element.setAttributeClasses(classList);
        element.writeElement((PageWriter)writer, null);
    }

    /** Breaks lines as the mode says; returns true when all the text has been laid out. */
    protected abstract boolean calculateLines(LayoutMode mode);

    /** Sets the state of the breaker for a block that starts a paragraph or not. */
    protected abstract void initializeLines(boolean paragraphStart);

    /** Gets the width of a line in points. */
    public abstract float getLineWidth(int line);

    /** Gets the lines that do not fit the block. */
    public abstract TextLineList getOverflow(float width, float height);

    /** Gets the text that does not fit the block. */
    public abstract String getOverflowText();

    /** Tells whether some text does not fit the block. */
    public abstract boolean hasOverflow();

    /** Writes lines from startLine. */
    public abstract void drawLines(OperatorWriter writer, float x, float y, TextAlign align, Color fillColor, Color strokeColor, float lineWidth, boolean underline, int startLine, int lineCount, boolean rightToLeft, boolean strikeout);

    /** Writes all visible lines inside a structure element. */
    public abstract void drawTaggedText(OperatorWriter writer, float x, float y, TextAlign align, Color fillColor, Color strokeColor, float lineWidth, boolean underline, boolean rightToLeft, boolean strikeout, StructureElement element, AttributeTypeList typeList, AttributeClassList classList);

    /** Writes lines from startLine inside a structure element. */
    public abstract void drawTextWithElement(OperatorWriter writer, float x, float y, TextAlign align, Color fillColor, Color strokeColor, float lineWidth, boolean underline, int startLine, int lineCount, boolean rightToLeft, boolean strikeout, StructureElement element, AttributeTypeList typeList, AttributeClassList classList);

    /**
     * Lays the lines out if they are not yet: all text when all is true, else as many lines as
     * the height holds.
     */
    public void setLines(boolean all)
    {
        // On first use or after reset, the line list is cleared and the breaker restarted before
        // any line is computed; allLines is cleared too, so a full layout is redone.
        if (!initialized)
        {
            lines.clear();
            lineArray = null;
            initializeLines(paragraphStart);
            initialized = true;
            allLines = false;
        }
        // ALL runs at most once per layout. Until it has run, FIT_HEIGHT runs on every call, so
        // calculateLines is called with lines already in the list.
        if (all && !allLines)
        {
            calculateLines(LayoutMode.ALL);
            allLines = true;
        }
        else if (!allLines)
        {
            calculateLines(LayoutMode.FIT_HEIGHT);
        }
    }

    private void reset()
    {
        // allLines is left alone here; setLines clears it when it finds initialized false.
        initialized = false;
        lines.clear();
        lineArray = null;
    }

    /** Adds a laid out line. */
    public void add(TextLine line)
    {
        lines.add(line);
        // Drops the cached array so getLineArray rebuilds it with the new line.
        lineArray = null;
    }

    /** Gets the laid out lines. */
    public TextLine[] getLineArray()
    {
        // Does not lay out: it returns whatever lines exist, and the same cached array until a
        // line is added or the list is reset.
        if (lineArray == null)
            lineArray = (TextLine[])lines.toArray(EMPTY);
        return lineArray;
    }

    /** Gets the lines, laid out to the height of the block. */
    public TextLine[] getLines()
    {
        setLines(false);
        return getLineArray();
    }

    /** Gets the number of lines laid out so far. */
    public int getLineCount()
    {
        // Unlike size, this does not start layout.
        return lines.size();
    }

    /** Gets a laid out line. */
    public TextLine getTextLine(int index)
    {
        // Does not lay out either; index must be below getLineCount.
        return (TextLine)lines.get(index);
    }

    /** Gets the number of lines laid out to the height of the block. */
    public int size()
    {
        setLines(false);
        return lines.size();
    }

    /** Gets the number of lines whose baseline box lies inside the height of the block. */
    public int getVisibleLineCount()
    {
        setLines(false);
        // 0.001 absorbs float rounding in the offsets. The first line always counts, even when it
        // is taller than the block, and counting stops at the first line past the limit. Example:
        // height 30 and leading 14.4 give limit 15.601, so the lines at 0 and 14.4 count and the
        // line at 28.8 does not.
        float limit = height - getLeading() + 0.001f;
        int count = 0;
        for (int i = 0; i < lines.size(); i++)
        {
            if (((TextLine)lines.get(i)).getYOffset() > limit && count > 0)
                break;
            count++;
        }
        return count;
    }

    /**
     * Writes the visible lines.
     */
    public void draw(OperatorWriter writer, float x, float y, TextAlign align, Color fillColor, Color strokeColor, float lineWidth, boolean underline, boolean rightToLeft, boolean strikeout)
    {
        setLines(false);
        // Only the visible lines are written, starting with the first.
        drawLines(writer, x, y, align, fillColor, strokeColor, lineWidth, underline, 0, getVisibleLineCount(), rightToLeft, strikeout);
    }

    /**
     * Writes the visible lines inside a structure element.
     */
    public void drawTagged(PageWriter writer, float x, float y, TextAlign align, Color fillColor, Color strokeColor, float lineWidth, boolean underline, boolean rightToLeft, boolean strikeout, StructureElement element, AttributeTypeList typeList, AttributeClassList classList)
    {
        setLines(false);
        drawTaggedText(writer, x, y, align, fillColor, strokeColor, lineWidth, underline, rightToLeft, strikeout, element, typeList, classList);
    }

    /**
     * Writes lines from startLine inside a structure element. When continued is true the lines
     * go on a paragraph that an earlier block opened, so the element is not opened again.
     */
    public void drawTaggedLines(PageWriter writer, float x, float y, TextAlign align, Color fillColor, Color strokeColor, float lineWidth, boolean underline, int startLine, int lineCount, boolean rightToLeft, boolean strikeout, StructureElement element, AttributeTypeList typeList, AttributeClassList classList, boolean continued)
    {
        setLines(false);
        drawTextWithElement(writer, x, y, align, fillColor, strokeColor, lineWidth, underline, startLine, lineCount, rightToLeft, strikeout, continued ? null : element, typeList, classList);
    }

    /** Sets the colour and width that decorations are painted with. */
    public void prepareDecoration(OperatorWriter writer, Color fillColor, Color strokeColor, float lineWidth)
    {
        // Rules are filled, not stroked: the fill colour comes from fillColor, else from
        // strokeColor, and with neither the current fill colour stays.
        writer.setGraphicsMode();
        if (fillColor != null)
            writer.setFillColor(fillColor);
        else if (strokeColor != null)
            writer.setFillColor(strokeColor);
    }

    /**
     * Draws an underline (underline true) or a strikeout under or through lines, in the colour
     * prepareDecoration set. y is the position of the rule on the first line; each later line
     * adds the leading.
     */
    public void drawDecoration(OperatorWriter writer, float x, float y, TextAlign align, Color fillColor, int startLine, int lineCount, boolean rightToLeft, float thickness, Color strokeColor, boolean underline, float lineWidth)
    {
        // Uses the lines as laid out and does not lay out itself; lines past the end of the array
        // are ignored.
        TextLine[] array = getLineArray();
        float lineY = y;
        for (int line = startLine; line < startLine + lineCount && line < array.length; line++)
        {
            TextLine textLine = array[line];
            // Empty lines draw no rule but still advance y.
            if (textLine.getLength() > 0)
            {
                float lineWidthPts = getLineWidth(line);
                // Only a line that starts a paragraph is shifted by the indent.
                float indent = textLine.getNewParagraph() ? paragraphIndent : 0f;
                float left;
                float ruleWidth;
                // Align value 2 centres the rule in the width: width 200 and a 120-point line give
                // left = x + 40. Value 3 sets the rule against the right edge. Values 4 and 5
                // stretch it over the width less the indent, value 4 only on lines without a hard
                // return, and an unstretched right-to-left line there is set against the right
                // edge. Other values start the rule at the indent, or for right-to-left text end
                // it at the right edge less the indent.
                switch (align.getValue())
                {
                case 2:
                    left = x + (width - lineWidthPts) / 2f;
                    ruleWidth = lineWidthPts;
                    break;
                case 3:
                    left = x + width - lineWidthPts;
                    ruleWidth = lineWidthPts;
                    break;
                case 4:
                case 5:
                    boolean stretched = align.getValue() == 5 || !textLine.getHardReturn();
                    left = x + (rightToLeft ? 0f : indent);
                    ruleWidth = stretched ? width - indent : lineWidthPts;
                    if (rightToLeft && !stretched)
                        left = x + width - indent - lineWidthPts;
                    break;
                default:
                    left = rightToLeft ? x + width - indent - lineWidthPts : x + indent;
                    ruleWidth = lineWidthPts;
                    break;
                }
                // The rectangle is centred on the rule position, half the thickness on each side.
                writer.write_re(left, lineY - thickness / 2f, ruleWidth, thickness);
                writer.write_f();
            }
            // Steps to the next line's rule by the leading, plus paragraph spacing after a hard
            // return, matching heightOf.
            lineY += getLeading();
            if (textLine.getHardReturn())
                lineY += paragraphSpacing;
        }
    }

    /**
     * Draws a decoration after tagged text; the rules are marked as an artifact of the page.
     */
    public void drawTaggedDecoration(OperatorWriter writer, float x, float y, TextAlign align, Color fillColor, int startLine, int lineCount, boolean rightToLeft, float thickness, Color strokeColor, boolean underline, float lineWidth)
    {
        // Closes the marked content and then the text object, in that order, before any path is
        // drawn, since PDF allows no path painting inside a text object.
        writer.endMarkedContent();
        writer.write_ET();
        prepareDecoration(writer, fillColor, strokeColor, lineWidth);
        drawDecoration(writer, x, y, align, fillColor, startLine, lineCount, rightToLeft, thickness, strokeColor, underline, lineWidth);
    }

    /** Gets the position of an underline for the first line written at y. */
    public float getUnderlinePosition(float y)
    {
        // Values are thousandths of an em scaled by the size. Since y grows down the block, a
        // position of -100 units at size 10 puts the rule 1 point below the baseline.
        return y + getBaseLine() - font.getUnderlinePositionUnits() * fontSize / 1000f;
    }

    /** Gets the position of a strikeout for the first line written at y. */
    public float getStrikeoutPosition(float y)
    {
        // The strikeout sits half the cap height above the baseline: cap height 718 at size 10
        // gives 718 * 10 / 2000 = 3.59 points.
        return y + getBaseLine() - font.getCapHeight() * fontSize / 2000f;
    }

    /** Gets the distance from the top of the block to the first baseline. */
    public float getBaseLine()
    {
        return font.getBaseLine(fontSize, getLeading());
    }

    /** Gets the height the lines from startLine need. */
    public float getRequiredHeight(int startLine)
    {
        setLines(false);
        // Counts all lines laid out so far, which after FIT_HEIGHT may be only those the height
        // holds.
        return heightOf(startLine, lines.size());
    }

    /** Gets the height of the visible lines. */
    public float getTextHeight()
    {
        return heightOf(0, getVisibleLineCount());
    }

    /** Gets the height of the first lineCount lines. */
    public float getTextHeight(int lineCount)
    {
        setLines(false);
        // lineCount is clamped to the lines laid out.
        return heightOf(0, Math.min(lineCount, lines.size()));
    }

    private float heightOf(int from, int to)
    {
        float total = 0f;
        for (int i = from; i < to; i++)
        {
            // Every line adds the leading, and spacing follows each hard-return line except the
            // last of the range. Example: 3 lines, leading 12, spacing 6 and a hard return on the
            // first line give 12 + 6 + 12 + 12 = 42.
            total += getLeading();
            if (i < to - 1 && ((TextLine)lines.get(i)).getHardReturn())
                total += paragraphSpacing;
        }
        return total;
    }

    /** Tells whether the text needs layout attributes in a tagged document (it is indented or spaced). */
    public boolean needsLayoutAttributes()
    {
        return paragraphIndent != 0f || paragraphSpacing != 0f;
    }

    /** Same as needsLayoutAttributes. */
    public boolean requiresLayoutAttributes()
    {
        return needsLayoutAttributes();
    }

    public boolean isTagged()
    {
        return tagged;
    }

    public void setTagged(boolean value)
    {
        // Not a layout setting, so the lines are kept.
        tagged = value;
    }

    public boolean getAutoLeading()
    {
        return autoLeading;
    }

    public void setAutoLeading(boolean value)
    {
        autoLeading = value;
        reset();
    }

    /** Gets the distance between baselines. */
    public float getLeading()
    {
        if (autoLeading)
            return font.getDefaultLeading(fontSize);
        return leading;
    }

    public void setLeading(float value)
    {
        // Setting a value switches automatic leading off; turning it back on later ignores this
        // value but keeps it.
        leading = value;
        autoLeading = false;
        reset();
    }

    public int getStart()
    {
        return start;
    }

    /** Gets the index of the last character (inclusive). */
    public int getEnd()
    {
        return end;
    }

    public Font getFont()
    {
        return font;
    }

    public void setFont(Font value)
    {
        // Every layout setter resets, so lines built for the old values are thrown away.
        font = value;
        reset();
    }

    public float getFontSize()
    {
        return fontSize;
    }

    public void setFontSize(float value)
    {
        fontSize = value;
        reset();
    }

    public float getWidth()
    {
        return width;
    }

    public void setWidth(float value)
    {
        width = value;
        reset();
    }

    public float getHeight()
    {
        return height;
    }

    public void setHeight(float value)
    {
        height = value;
        reset();
    }

    public float getParagraphIndent()
    {
        return paragraphIndent;
    }

    public void setParagraphIndent(float value)
    {
        paragraphIndent = value;
        reset();
    }

    public float getParagraphSpacing()
    {
        return paragraphSpacing;
    }

    public void setParagraphSpacing(float value)
    {
        paragraphSpacing = value;
        reset();
    }

    public String getText()
    {
        // end is inclusive, hence the +1.
        return new String(text, start, end - start + 1);
    }

    public void setText(String value)
    {
        // setTextArray already resets, but reset is called again once start and end cover the new
        // text.
        setTextArray(value.toCharArray());
        start = 0;
        end = text.length - 1;
        reset();
    }

    protected char[] getTextArray()
    {
        return text;
    }

    protected void setTextArray(char[] value)
    {
        // Leaves start and end as they were; callers must keep them within the new array.
        text = value;
        reset();
    }
}
