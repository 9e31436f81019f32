package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.AttributeClassList;
import com.dravomex.dynamicpdf.AttributeTypeList;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.TextRenderingMode;
import com.dravomex.dynamicpdf.io.OperatorWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

public class AlignedTextLineList extends TextLineList 
{
	/**
	 * Passed to the superclass by the text constructor; the static block sets it to true and
	 * nothing in this class changes it.
	 */
	private static boolean kerningEnabled;

	/**
	 * Index of the next character the layout examines; once it passes getEnd the text is fully
	 * scanned, which is what hasOverflow, getOverflow and the layout loops test.
	 */
	private int scanPos;
	/**
	 * Whitespace characters counted on the current line by skipWhitespace; flushLine passes it
	 * minus trailingSpaces to the new TextLine, and breakLine passes it whole.
	 */
	private int lineCharCount;
	/**
	 * Whitespace seen after the last committed word and not yet committed; it joins the line only
	 * if the next word fits, so spaces at a wrap point are dropped.
	 */
	private int trailingSpaces;
	/**
	 * Width of that pending whitespace in thousandths of the font size, using spaceWidth for
	 * spaces and tabs and ideographicSpaceWidth for U+3000.
	 */
	private int trailingSpaceWidth;
	/**
	 * Characters and width of the word measureWord is building; both are zero again when
	 * measureWord returns.
	 */
	private int wordCharCount;
	private int wordWidth;
	/**
	 * Text index where the current line begins; flushLine moves it to the start of the word that
	 * did not fit, and breakLine moves it to just after the break character.
	 */
	private int lineStart;
	/**
	 * Characters and width already accepted onto the current line, including the whitespace
	 * between its words; both reset to zero when a line is added.
	 */
	private int committedChars;
	private int committedWidth;
	/**
	 * Width left for the current line in thousandths of the font size; the first line of a
	 * paragraph has indentUnits taken off.
	 */
	private int availableWidth;
	/**
	 * Vertical offset of the next line in points; it grows by the leading for every line, plus the
	 * paragraph spacing after a hard break, and mode 1 of calculateLines stops on it.
	 */
	private float lineOffset;
	/**
	 * Whether the line being built starts a paragraph; set after a hard break, cleared after a
	 * wrap.
	 */
	private boolean newParagraph;
	/**
	 * Set by finishLines once the last line has been added and marked as a hard return, so later
	 * calls add nothing.
	 */
	private boolean finished;
	/**
	 * Holds the rightToLeft flag of the last draw or buildKerning call; true selects the backward
	 * walk in the run writers and the reversed kerning lookups in measureWord.
	 */
	private boolean kerningOn;
	/**
	 * Kerning of each adjacent character pair, one entry fewer than the text; a positive value
	 * narrows the text, since measureWord and getLineWidth subtract it.
	 */
	private short[] kerningValues;
	/**
	 * Box width and paragraph indent, converted to thousandths of the font size by
	 * initializeLines.
	 */
	private int widthUnits;
	private int indentUnits;
	/**
	 * Glyph widths of a space and of U+3000 taken from the font, used for pending whitespace.
	 */
	private int spaceWidth;
	private int ideographicSpaceWidth;

	static
	{
		kerningEnabled = true;
	}
    /**
     * Continuation constructor used by getOverflow: layout restarts at start inside a box of the
     * new size, and paragraphStart says whether that first line opens a paragraph.
     */
    private AlignedTextLineList(int start, float width, float height, boolean paragraphStart, TextLineList list)
    {
        super(start, width, height, paragraphStart, list);
        scanPos = 0;
        lineCharCount = 0;
        trailingSpaces = 0;
        trailingSpaceWidth = 0;
        wordCharCount = 0;
        wordWidth = 0;
        lineStart = 0;
        committedChars = 0;
        kerningOn = false;
    }

    /**
     * Copies from another list through the superclass and zeroes the scanning fields;
     * kerningValues stays null until buildKerning or calculateLines fills it.
     */
    AlignedTextLineList(TextLineList list)
    {
        super(list);
        scanPos = 0;
        lineCharCount = 0;
        trailingSpaces = 0;
        trailingSpaceWidth = 0;
        wordCharCount = 0;
        wordWidth = 0;
        lineStart = 0;
        committedChars = 0;
        kerningOn = false;
    }

    /**
     * Builds a list over length characters of text beginning at start, passing the font data and
     * the kerningEnabled flag to the superclass.
     */
    AlignedTextLineList(char[] text, int start, int length, float width, float height, Font font, float fontSize)
    {
        super(text, start, length, width, height, font, fontSize, kerningEnabled);
        scanPos = 0;
        lineCharCount = 0;
        trailingSpaces = 0;
        trailingSpaceWidth = 0;
        wordCharCount = 0;
        wordWidth = 0;
        lineStart = 0;
        committedChars = 0;
        kerningOn = false;
    }

    /**
     * Tagged left-aligned writer: each line gets its own Tm at the left edge, and a tag opens on
     * the first drawn line and on each paragraph start and closes at each hard return. With a
     * paragraph indent on left-to-right text it hands off to writeIndentedLeft, because that path
     * must shift the first line of each paragraph.
     */
    private void writeLeftAligned(OperatorWriter writer, float x, float y, int startLine, int lineCount, boolean rightToLeft, StructureElement element, AttributeTypeList typeList, AttributeClassList classList)
    {
        writer.setLeading(super.getLeading());
        if(super.getParagraphIndent() != 0.0F && !rightToLeft)
        {
            writeIndentedLeft(writer, x, y, startLine, lineCount, rightToLeft, element, typeList, classList);
            return;
        }
        // Move from the top of the box to the first baseline.
        y += super.getBaseLine();
        for(int line = startLine; line < startLine + lineCount; line++)
        {
            writer.write_Tm(x, y);

            // An empty line, such as one from consecutive line breaks, still advances y but writes
            // no TJ and opens no tag.
            if(getLineArray()[line].getLength() > 0)
            {
                // A tag opens on the first drawn line as well as at paragraph starts, so text
                // continued from an earlier box is also inside a tag.
                if(isTagged() && (getLineArray()[line].getNewParagraph() || line == startLine))
                    TextLineList.beginTag(this, writer, x, y, line, element, typeList, classList, false);
                writeRunsPadded(writer, line);
            }
            y += getLeading();
            // A hard return closes the paragraph's tag and adds paragraph spacing below it; the
            // extra Tm restates the position with that spacing included.
            if(getLineArray()[line].getHardReturn())
            {
                if(isTagged())
                    Tag.endTag((PageWriter)writer);
                y += getParagraphSpacing();
                if(getParagraphSpacing() != 0.0F && line < getLineArray().length)
                    writer.write_Tm(x, y);
            }
        }

        // When the last drawn line ends without a hard return, the tag of its paragraph is still
        // open, so it is closed here; otherwise the loop has already closed it.
        if(isTagged() && !getLineArray()[startLine + lineCount - 1].getHardReturn())
            Tag.endTag((PageWriter)writer);
    }

    /**
     * Tagged justified writer. With forceJustify true every line is stretched, including the last
     * line of each paragraph; with false, lines ending in a hard return keep their natural width.
     * A line with spaces is stretched by widening each space in the TJ array, and a line without
     * spaces by character spacing.
     */
    private void writeJustified(OperatorWriter writer, float x, float y, int startLine, int lineCount, boolean rightToLeft, boolean forceJustify, StructureElement element, AttributeTypeList typeList, 
            AttributeClassList classList)
    {
        y += getBaseLine();
        // One tag opens before the first line; later tags open at paragraph starts inside the
        // loop.
        if(isTagged())
            TextLineList.beginTag(this, writer, x, y, startLine, element, typeList, classList, false);

        for(int line = startLine; line < startLine + lineCount; line++)
        {
            if(getLineArray()[line].getLength() > 0)
            {
                // lines without spaces are justified through character spacing
                if(getLineArray()[line].getSpaceCount() != 0 || getLineArray()[line].getHardReturn() && !(getLineArray()[line].getHardReturn() && forceJustify))
                {
                    // This branch's condition reduces to: the line has spaces, or it ends a
                    // paragraph and justification is not forced; such lines get no character
                    // spacing.
                    writer.setCharacterSpacing(0.0F);
                } else
                if(line < startLine + lineCount - 1 || forceJustify || line == startLine + lineCount - 1 && !getLineArray()[line].getHardReturn() && !forceJustify)
                {
                    // Extra width is spread over the length - 1 gaps between characters, less the
                    // indent on a paragraph's first line; in a 200 point box, a 170 point line of
                    // 11 characters gets 3 points per gap.
                    if(getLineArray()[line].getNewParagraph())
                        writer.setCharacterSpacing((getWidth() - getLineArray()[line].getWidth(getFontSize()) - getParagraphIndent()) / (float)(getLineArray()[line].getLength() - 1));
                    else
                        writer.setCharacterSpacing((getWidth() - getLineArray()[line].getWidth(getFontSize())) / (float)(getLineArray()[line].getLength() - 1));
                } else
                {
                    writer.setCharacterSpacing(0.0F);
                }
                // Placement: a paragraph start in left-to-right text begins after the indent; an
                // unforced right-to-left paragraph end is right-aligned; other right-to-left
                // paragraph starts begin at x, or are right-aligned when they hold one character.
                if(getLineArray()[line].getNewParagraph())
                {
                    if(isTagged() && line != startLine)
                        TextLineList.beginTag(this, writer, x, y, line, element, typeList, classList, false);
                    if(rightToLeft && !forceJustify && getLineArray()[line].getHardReturn())
                        writer.write_Tm((getWidth() - getParagraphIndent() - getLineArray()[line].getWidth(getFontSize())) + x, y);
                    else
                    if(!rightToLeft)
                        writer.write_Tm(getParagraphIndent() + x, y);
                    else
                    if(rightToLeft && getLineArray()[line].getLength() > 1)
                        writer.write_Tm(x, y);
                    else
                        writer.write_Tm((getWidth() - getParagraphIndent() - getLineArray()[line].getWidth(getFontSize())) + x, y);
                } else
                if(rightToLeft && !forceJustify && getLineArray()[line].getHardReturn())
                    writer.write_Tm((getWidth() - getLineArray()[line].getWidth(getFontSize())) + x, y);
                else
                    writer.write_Tm(x, y);
                // Extra points per space: zero for lines without spaces and for unforced paragraph
                // ends, otherwise the unused width divided by the space count; 20 unused points
                // over 4 spaces gives 5 points per space.
                if(getLineArray()[line].getSpaceCount() == 0)
                {
                    writeAdjustedRunsPadded(writer, line, 0.0F);
                } else
                if(getLineArray()[line].getHardReturn() && !forceJustify)
                {
                    writeAdjustedRunsPadded(writer, line, 0.0F);
                } else
                if(getLineArray()[line].getNewParagraph())
                    writeAdjustedRunsPadded(writer, line, (getWidth() - getParagraphIndent() - getLineArray()[line].getWidth(getFontSize())) / (float)getLineArray()[line].getSpaceCount());
                else
                    writeAdjustedRunsPadded(writer, line, (getWidth() - getLineArray()[line].getWidth(getFontSize())) / (float)getLineArray()[line].getSpaceCount());
            }
            y += getLeading();
            // Closing the tag at each hard return pairs with the beginTag made at the next
            // paragraph start.
            if(getLineArray()[line].getHardReturn())
            {
                if(isTagged())
                    Tag.endTag((PageWriter)writer);
                y += getParagraphSpacing();
            }
        }

        // Reset so that character spacing does not carry into text written after this block.
        writer.setCharacterSpacing(0.0F);
        if(isTagged() && !getLineArray()[startLine + lineCount - 1].getHardReturn())
            Tag.endTag((PageWriter)writer);
    }

    /**
     * Emits one line as a TJ array without space adjustment: consecutive characters go out as one
     * text piece until a pair with nonzero kerning, where the piece ends and the kerning number
     * follows. The forward walk uses kerningValues[pos] for the pair pos, pos + 1; the backward
     * walk uses kerningValues[pos - 1].
     */
    private void writeRuns(OperatorWriter writer, int line)
    {
    	int runStart;
    	int runLength;
        writer.write_TJ_Open();
        
        if(!kerningOn)
        {
        	int end = getLineArray()[line].getStart() + getLineArray()[line].getLength();
        	runStart = -1;
        	runLength = 0;
            // Only pairs inside the line are visited, so the last character is counted after the
            // loop; for a three-letter line with kerning 80 between the first two letters only,
            // the output is the first letter, 80, then the last two letters.
            for(int pos = getLineArray()[line].getStart(); pos < end - 1; pos++)
            {
                // kern belongs to the pair pos, pos + 1; the piece up to and including pos is
                // written first, so that the number falls between those two characters.
                short kern = kerningValues[pos];

                if(runStart == -1)
                	runStart = pos;
                runLength++;
                
                if(kern != 0)
                {
                    if(runLength > 0)
                    {
                        writer.write_TJ_Text(getTextArray(), runStart, runLength, kerningOn);
                        runStart = -1;
                        runLength = 0;
                    }
                    if(getTextArray()[pos] == ' ')
                        writer.write_TJ_SpaceLength(kern);
                    else
                        writer.write_TJ_SpaceLength(kern);
                }
            }
            // Count the last character; if the loop has just flushed a piece, the last character
            // starts a new piece of its own.
            runLength++;
            if(runStart == -1)
                runStart = end - 1;
        } else
        {
            // reversed text is written from the end of the line
            int runEnd = -1;
            runLength = 0;
            // Pieces here are tracked by their highest index, runEnd, and written from runEnd -
            // (runLength - 1) with the reversed flag passed to write_TJ_Text.
            for(int pos = (getLineArray()[line].getStart() + getLineArray()[line].getLength()) - 1; pos >= getLineArray()[line].getStart() + 1; pos--)
            {
                short kern = kerningValues[pos - 1];

                if(runEnd == -1)
                	runEnd = pos;
                runLength++;
                if(kern != 0)
                {
                    if(runLength > 0)
                    {
                        writer.write_TJ_Text(getTextArray(), runEnd - (runLength - 1), runLength, kerningOn);
                        runLength = 0;
                        runEnd = -1;
                    }
                    writer.write_TJ_SpaceLength(kern);
                }
            }
            // Count the character at the line start. With no open piece it is written alone from
            // the line start; otherwise textStart below steps back from runEnd. For indices 10 to
            // 13 without kerning, runEnd is 13, runLength is 4 and the text starts at 10.
            runLength++;
            if(runEnd == -1)
            	runStart = getLineArray()[line].getStart();
            else
            	runStart = runEnd;
        }
        if(runLength > 0)
        {
            // Backward pieces are addressed by their last index, so the start is stepped back by
            // runLength - 1.
            int textStart = runStart;
            if(kerningOn)
                textStart = runStart - (runLength - 1);
            writer.write_TJ_Text(getTextArray(), textStart, runLength, kerningOn);
        }
        writer.write_TJ_Close();
    }

    /**
     * Builds the TJ array as writeRuns does, but adds spacing points at each space so that a
     * justified line reaches the box width.
     */
    private void writeAdjustedRuns(OperatorWriter writer, int line, float spacing)
    {
    	int runStart;
       	int runLength;
        // Converts points to thousandths of the font size and negates them; since a positive
        // kerning value narrows the text, adding this value widens the gap. 5 points at size 10
        // gives -500.
        int adjustment = (int)(-spacing * 1000F / getFontSize());
        writer.write_TJ_Open();
        
        if(!kerningOn)
        {
        	int end = getLineArray()[line].getStart() + getLineArray()[line].getLength();
        	runStart = -1;
        	runLength = 0;
            for(int pos = getLineArray()[line].getStart(); pos < end - 1; pos++)
            {
                int kern = kerningValues[pos];

                // The gap after a space gets the adjustment, which also makes that gap nonzero and
                // so splits the piece there.
                if(getTextArray()[pos] == ' ')
                    kern += adjustment;
                if(runStart == -1)
                	runStart = pos;
                runLength++;
                if(kern != 0)
                {
                    if(runLength > 0)
                    {
                        writer.write_TJ_Text(getTextArray(), runStart, runLength, kerningOn);
                        runStart = -1;
                        runLength = 0;
                    }
                    writer.write_TJ_SpaceLength(kern);
                }
            }

            runLength++;
            if(runStart == -1)
                runStart = end - 1;
        } else
        {
            int runEnd = -1;
            runLength = 0;
            for(int pos = (getLineArray()[line].getStart() + getLineArray()[line].getLength()) - 1; pos >= getLineArray()[line].getStart() + 1; pos--)
            {
                int kern = kerningValues[pos - 1];

                // In the backward walk pos is the right-hand character of the pair, so the
                // adjustment lands on the gap that follows a space in walking order.
                if(getTextArray()[pos] == ' ')
                    kern += adjustment;
                if(runEnd == -1)
                	runEnd = pos;
                runLength++;
                if(kern != 0)
                {
                    if(runLength > 0)
                    {
                        writer.write_TJ_Text(getTextArray(), runEnd - (runLength - 1), runLength, kerningOn);
                        runLength = 0;
                        runEnd = -1;
                    }
                    writer.write_TJ_SpaceLength(kern);
                }
            }
            runLength++;
            if(runEnd == -1)
                runStart = getLineArray()[line].getStart();
            else
                runStart = runEnd;
        }
        if(runLength > 0)
        {
            int textStart = runStart;
            if(kerningOn)
                textStart = runStart - (runLength - 1);
            writer.write_TJ_Text(getTextArray(), textStart, runLength, kerningOn);
        }
        writer.write_TJ_Close();
    }

    /**
     * A CJK character preceded by one of these characters does not end its word in measureWord, so
     * no line break falls between the two.
     */
    private boolean isOpeningPunct(char c)
    {
        switch(c)
        {
        default:
            return false;

        case 36: 
        case 40: 
        case 91: 
        case 123: 
        case 163: 
        case 165: 
        case 8216: 
        case 8219: 
        case 8220: 
        case 8223: 
        case 8364: 
        case 8470: 
        case 12296: 
        case 12298: 
        case 12300: 
        case 12302: 
        case 12304: 
        case 12308: 
        case 12310: 
        case 12312: 
        case 12314: 
        case 12317: 
        case 65284: 
        case 65288: 
        case 65308: 
        case 65339: 
        case 65375: 
        case 65378: 
        case 65505: 
        case 65509: 
        case 65510: 
            return true;
        }
    }

    /**
     * Tagged left-aligned writer used when a paragraph indent is set. Paragraph starts are shifted
     * right by the indent, and paragraph spacing is added before such a line rather than after the
     * hard return. One tag opens at the start and is closed and reopened at each later paragraph
     * start.
     */
    private void writeIndentedLeft(OperatorWriter writer, float x, float y, int startLine, int lineCount, boolean rightToLeft, StructureElement element, AttributeTypeList typeList, AttributeClassList classList)
    {
        y += getBaseLine();
        if(isTagged())
            TextLineList.beginTag(this, writer, x, y, startLine, element, typeList, classList, false);
        // A first line that continues a paragraph from an earlier box is not indented.
        if(getLineArray()[startLine].getNewParagraph())
            writer.write_Tm(getParagraphIndent() + x, y);
        else
            writer.write_Tm(x, y);
        for(int line = startLine; line < startLine + lineCount; line++)
        {
            // The first line was positioned before the loop, so only later lines need a Tm here.
            if(line != startLine)
                if(getLineArray()[line].getNewParagraph())
                {
                    y = getParagraphSpacing() + y;
                    if(isTagged())
                    {
                        Tag.endTag((PageWriter)writer);
                        TextLineList.beginTag(this, writer, x, y, line, element, typeList, classList, false);
                    }
                    writer.write_Tm(getParagraphIndent() + x, y);
                } else
                {
                    writer.write_Tm(x, y);
                }
            if(getLineArray()[line].getLength() > 0)
                writeRunsPadded(writer, line);
            y += getLeading();
        }

        // The closing here does not depend on a hard return, because this writer closes tags only
        // when a new paragraph starts.
        if(isTagged())
            Tag.endTag((PageWriter)writer);
    }

    /**
     * Untagged counterpart of writeJustified with the same spacing and placement rules; it writes
     * lines through writeAdjustedRuns instead of the padded run writer.
     */
    private void writeJustifiedLines(OperatorWriter writer, float x, float y, int startLine, int lineCount, boolean rightToLeft, boolean forceJustify)
    {
        y += getBaseLine();
        for(int line = startLine; line < startLine + lineCount; line++)
        {
            if(getLineArray()[line].getLength() > 0)
            {
                // lines without spaces are justified through character spacing
                if(getLineArray()[line].getSpaceCount() != 0 || getLineArray()[line].getHardReturn() && !(getLineArray()[line].getHardReturn() && forceJustify))
                {
                    writer.setCharacterSpacing(0.0F);
                } else
                if(line < startLine + lineCount - 1 || forceJustify || line == startLine + lineCount - 1 && !getLineArray()[line].getHardReturn() && !forceJustify)
                {
                    if(getLineArray()[line].getNewParagraph())
                        writer.setCharacterSpacing((getWidth() - getLineArray()[line].getWidth(getFontSize()) - getParagraphIndent()) / (float)(getLineArray()[line].getLength() - 1));
                    else
                        writer.setCharacterSpacing((getWidth() - getLineArray()[line].getWidth(getFontSize())) / (float)(getLineArray()[line].getLength() - 1));
                } else
                {
                    writer.setCharacterSpacing(0.0F);
                }
                if(getLineArray()[line].getNewParagraph())
                {
                    if(rightToLeft && !forceJustify && getLineArray()[line].getHardReturn())
                        writer.write_Tm((getWidth() - getParagraphIndent() - getLineArray()[line].getWidth(getFontSize())) + x, y);
                    else
                    if(!rightToLeft)
                        writer.write_Tm(getParagraphIndent() + x, y);
                    else
                    if(rightToLeft && getLineArray()[line].getLength() > 1)
                        writer.write_Tm(x, y);
                    else
                        writer.write_Tm((getWidth() - getParagraphIndent() - getLineArray()[line].getWidth(getFontSize())) + x, y);
                } else
                if(rightToLeft && !forceJustify && getLineArray()[line].getHardReturn())
                    writer.write_Tm((getWidth() - getLineArray()[line].getWidth(getFontSize())) + x, y);
                else
                    writer.write_Tm(x, y);
                if(getLineArray()[line].getSpaceCount() == 0)
                {
                    writeAdjustedRuns(writer, line, 0.0F);
                } else
                if(getLineArray()[line].getHardReturn() && !forceJustify)
                {
                    writeAdjustedRuns(writer, line, 0.0F);
                } else
                if(getLineArray()[line].getNewParagraph())
                    writeAdjustedRuns(writer, line, (getWidth() - getParagraphIndent() - getLineArray()[line].getWidth(getFontSize())) / (float)getLineArray()[line].getSpaceCount());
                else
                    writeAdjustedRuns(writer, line, (getWidth() - getLineArray()[line].getWidth(getFontSize())) / (float)getLineArray()[line].getSpaceCount());
            }
            // Matches the spacing breakLine adds to lineOffset: the leading for every line, plus
            // the paragraph spacing after a hard return.
            y += getLeading();
            if(getLineArray()[line].getHardReturn())
                y += getParagraphSpacing();
        }

        writer.setCharacterSpacing(0.0F);
    }

    /**
     * Variant of writeRuns used by the tagged writers; it may also emit the space that follows the
     * line, so that space and its kerning become part of the line's TJ array.
     */
    private void writeRunsPadded(OperatorWriter writer, int line)
    {
    	int runStart;
       	int runLength;
        writer.write_TJ_Open();
        
        if(!kerningOn)
        {
        	int end = getLineArray()[line].getStart() + getLineArray()[line].getLength();
        	// a space right after the line is written with it
            if(getTextArray().length > end && getTextArray()[end] == ' ')
                end++;
            runStart = -1;
            runLength = 0;
            for(int pos = getLineArray()[line].getStart(); pos < end - 1; pos++)
            {
                short kern = kerningValues[pos];

                if(runStart == -1)
                	runStart = pos;
                runLength++;
                if(kern != 0)
                {
                    if(runLength > 0)
                    {
                        writer.write_TJ_Text(getTextArray(), runStart, runLength, kerningOn);
                        runStart = -1;
                        runLength = 0;
                    }
                    if(getTextArray()[pos] == ' ')
                        writer.write_TJ_SpaceLength(kern);
                    else
                        writer.write_TJ_SpaceLength(kern);
                }
            }
            runLength++;
            if(runStart == -1)
                runStart = end - 1;
        } else
        {
            int runEnd = -1;
            runLength = 0;
            // In the backward walk the check is on the line's own last character: if that
            // character is a space, the walk starts one position later.
            int pos = (getLineArray()[line].getStart() + getLineArray()[line].getLength()) - 1;
            if(getTextArray().length > pos && getTextArray()[pos] == ' ')
                pos++;
            for(; pos >= getLineArray()[line].getStart() + 1; pos--)
            {
                short kern = kerningValues[pos - 1];

                if(runEnd == -1)
                	runEnd = pos;
                runLength++;
                if(kern != 0)
                {
                    if(runLength > 0)
                    {
                        writer.write_TJ_Text(getTextArray(), runEnd - (runLength - 1), runLength, kerningOn);
                        runLength = 0;
                        runEnd = -1;
                    }
                    writer.write_TJ_SpaceLength(kern);
                }
            }
            runLength++;
            if(runEnd == -1)
            	runStart = getLineArray()[line].getStart();
            else
            	runStart = runEnd;
        }
        if(runLength > 0)
        {
            int textStart = runStart;
            if(kerningOn)
                textStart = runStart - (runLength - 1);
            writer.write_TJ_Text(getTextArray(), textStart, runLength, kerningOn);
        }
        writer.write_TJ_Close();
    }

    /**
     * Padded variant of writeAdjustedRuns for the tagged justified writer; it takes in the
     * following space as writeRunsPadded does and adds spacing at space gaps as writeAdjustedRuns
     * does.
     */
    private void writeAdjustedRunsPadded(OperatorWriter writer, int line, float spacing)
    {
    	int runStart;
       	int runLength;
        int adjustment = (int)(-spacing * 1000F / getFontSize());
        writer.write_TJ_Open();
        
        if(!kerningOn)
        {
        	int end = getLineArray()[line].getStart() + getLineArray()[line].getLength();
            if(getTextArray().length > end && getTextArray()[end] == ' ')
                end++;
            runStart = -1;
            runLength = 0;
            for(int pos = getLineArray()[line].getStart(); pos < end - 1; pos++)
            {
                int kern = kerningValues[pos];
                if(getTextArray()[pos] == ' ')
                    kern += adjustment;
                if(runStart == -1)
                	runStart = pos;
                runLength++;
                if(kern != 0)
                {
                    if(runLength > 0)
                    {
                        writer.write_TJ_Text(getTextArray(), runStart, runLength, kerningOn);
                        runStart = -1;
                        runLength = 0;
                    }
                    writer.write_TJ_SpaceLength(kern);
                }
            }

            runLength++;
            if(runStart == -1)
                runStart = end - 1;
        } else
        {
            int runEnd = -1;
            runLength = 0;
            int pos = (getLineArray()[line].getStart() + getLineArray()[line].getLength()) - 1;
            if(getTextArray().length > pos && getTextArray()[pos] == ' ')
                pos++;
            for(; pos >= getLineArray()[line].getStart() + 1; pos--)
            {
                int kern = kerningValues[pos - 1];

                if(getTextArray()[pos] == ' ')
                    kern += adjustment;
                if(runEnd == -1)
                	runEnd = pos;
                runLength++;
                if(kern != 0)
                {
                    if(runLength > 0)
                    {
                        writer.write_TJ_Text(getTextArray(), runEnd - (runLength - 1), runLength, kerningOn);
                        runLength = 0;
                        runEnd = -1;
                    }
                    writer.write_TJ_SpaceLength(kern);
                }
            }
            runLength++;
            if(runEnd == -1)
                runStart = getLineArray()[line].getStart();
            else
                runStart = runEnd;
        }
        if(runLength > 0)
        {
            int textStart = runStart;
            if(kerningOn)
                textStart = runStart - (runLength - 1);
            writer.write_TJ_Text(getTextArray(), textStart, runLength, kerningOn);
        }
        writer.write_TJ_Close();
    }

    /**
     * measureWord ends a word after any of these characters, so a line may break right after them
     * even without whitespace; a CJK character directly before one of them does not end its word.
     */
    private boolean isClosingPunct(char c)
    {
        switch(c)
        {
        default:
            return false;

        case 33: // '!'
        case 37: // '%'
        case 41: // ')'
        case 44: // ','
        case 45: // '-'
        case 46: // '.'
        case 58: // ':'
        case 59: // ';'
        case 63: // '?'
        case 93: // ']'
        case 125: // '}'
        case 162: // '\242'
        case 176: // '\260'
        case 8212: 
        case 8217: 
        case 8218: 
        case 8221: 
        case 8222: 
        case 8228: 
        case 8229: 
        case 8230: 
        case 8240: 
        case 8241: 
        case 8242: 
        case 8243: 
        case 12289: 
        case 12290: 
        case 12297: 
        case 12299: 
        case 12301: 
        case 12303: 
        case 12305: 
        case 12309: 
        case 12311: 
        case 12313: 
        case 12315: 
        case 12318: 
        case 12319: 
        case 12539: 
        case 65281: 
        case 65285: 
        case 65289: 
        case 65292: 
        case 65293: 
        case 65294: 
        case 65310: 
        case 65311: 
        case 65341: 
        case 65373: 
        case 65376: 
        case 65377: 
        case 65379: 
        case 65380: 
        case 65381: 
        case 65504: 
            return true;
        }
    }

    /**
     * Tagged centered writer: each line starts at half its unused width. On a paragraph's first
     * line the indent is included, as (indent + width - lineWidth) / 2, so a 120 point line in a
     * 200 point box with a 20 point indent starts 50 points in.
     */
    private void writeCentered(OperatorWriter writer, float x, float y, int startLine, int lineCount, boolean rightToLeft, StructureElement element, AttributeTypeList typeList, AttributeClassList classList)
    {
        y += getBaseLine();
        if(isTagged())
            TextLineList.beginTag(this, writer, x, y, startLine, element, typeList, classList, false);

        for(int line = startLine; line < startLine + lineCount; line++)
        {
            if(getLineArray()[line].getNewParagraph())
            {
                if(isTagged() && line != startLine)
                    TextLineList.beginTag(this, writer, x, y, line, element, typeList, classList, false);
                // Right-to-left text subtracts the indent instead, shifting the centered line left
                // by half the indent.
                if(rightToLeft)
                    writer.write_Tm((-getParagraphIndent() + getWidth() - getLineArray()[line].getWidth(getFontSize())) / 2.0F + x, y);
                else
                    writer.write_Tm((getParagraphIndent() + getWidth() - getLineArray()[line].getWidth(getFontSize())) / 2.0F + x, y);
            } else
            {
                writer.write_Tm((getWidth() - getLineArray()[line].getWidth(getFontSize())) / 2.0F + x, y);
            }
            if(getLineArray()[line].getLength() > 0)
                writeRunsPadded(writer, line);
            y += getLeading();
            if(getLineArray()[line].getHardReturn())
            {
                if(isTagged())
                    Tag.endTag((PageWriter)writer);
                y += getParagraphSpacing();
            }
        }

        if(isTagged() && !getLineArray()[startLine + lineCount - 1].getHardReturn())
            Tag.endTag((PageWriter)writer);
    }

    /**
     * True for U+2E80 through U+D7AF and for U+F900 through U+FAFF. The checks run in increasing
     * order, so each comparison needs only one bound; U+E000, for example, passes the first check,
     * fails the second and is below U+F900, so the result is false.
     */
    private boolean isCjkChar(char c)
    {
        if(c < '\u2E80')
            return false;
        if(c <= '\uD7AF')
            return true;
        if(c < '\uF900')
            return false;
        return c <= '\uFAFF';
    }

    /**
     * Tagged right-aligned writer: each line starts at x + width - lineWidth, for example 60 for x
     * 10, width 200 and a 150 point line; a right-to-left paragraph start is also moved left by
     * the indent.
     */
    private void writeRightAligned(OperatorWriter writer, float x, float y, int startLine, int lineCount, boolean rightToLeft, StructureElement element, AttributeTypeList typeList, AttributeClassList classList)
    {
        y += getBaseLine();
        if(isTagged())
            TextLineList.beginTag(this, writer, x, y, startLine, element, typeList, classList, false);

        for(int line = startLine; line < startLine + lineCount; line++)
        {
            if(getLineArray()[line].getNewParagraph() && isTagged() && line != startLine)
                TextLineList.beginTag(this, writer, x, y, line, element, typeList, classList, false);
            if(rightToLeft && getLineArray()[line].getNewParagraph())
                writer.write_Tm(x - getParagraphIndent() + getWidth() - getLineArray()[line].getWidth(getFontSize()), y);
            else
                writer.write_Tm((getWidth() + x) - getLineArray()[line].getWidth(getFontSize()), y);
            if(getLineArray()[line].getLength() > 0)
                writeRunsPadded(writer, line);
            y += getLeading();
            if(getLineArray()[line].getHardReturn())
            {
                if(isTagged())
                    Tag.endTag((PageWriter)writer);
                y += getParagraphSpacing();
            }
        }

        if(isTagged() && !getLineArray()[startLine + lineCount - 1].getHardReturn())
            Tag.endTag((PageWriter)writer);
    }

    /**
     * Untagged counterpart of writeLeftAligned, using writeRuns and no tags; an indent on
     * left-to-right text hands off to writeIndentedLeftSimple.
     */
    private void writeLeftSimple(OperatorWriter writer, float x, float y, int startLine, int lineCount, boolean rightToLeft)
    {
        writer.setLeading(super.getLeading());
        if(super.getParagraphIndent() != 0.0F && !rightToLeft)
        {
            writeIndentedLeftSimple(writer, x, y, startLine, lineCount, rightToLeft);
            return;
        }
        y += super.getBaseLine();
        for(int line = startLine; line < startLine + lineCount; line++)
        {
            writer.write_Tm(x, y);
            if(getLineArray()[line].getLength() > 0)
                writeRuns(writer, line);
            y += getLeading();
            if(getLineArray()[line].getHardReturn())
            {
                y += getParagraphSpacing();
                if(getParagraphSpacing() != 0.0F && line < getLineArray().length)
                    writer.write_Tm(x, y);
            }
        }

    }

    /**
     * Untagged counterpart of writeIndentedLeft: paragraph spacing and the indent are applied when
     * a later line starts a paragraph.
     */
    private void writeIndentedLeftSimple(OperatorWriter writer, float x, float y, int startLine, int lineCount, boolean rightToLeft)
    {
        y += getBaseLine();
        if(getLineArray()[startLine].getNewParagraph())
            writer.write_Tm(getParagraphIndent() + x, y);
        else
            writer.write_Tm(x, y);
        for(int line = startLine; line < startLine + lineCount; line++)
        {
            if(line != startLine)
                if(getLineArray()[line].getNewParagraph())
                {
                    y += getParagraphSpacing();
                    writer.write_Tm(getParagraphIndent() + x, y);
                } else
                {
                    writer.write_Tm(x, y);
                }
            if(getLineArray()[line].getLength() > 0)
                writeRuns(writer, line);
            y += getLeading();
        }

    }

    /**
     * Untagged counterpart of writeCentered with the same offsets, writing through writeRuns.
     */
    private void writeCenteredSimple(OperatorWriter writer, float x, float y, int startLine, int lineCount, boolean rightToLeft)
    {
        y += getBaseLine();
        for(int line = startLine; line < startLine + lineCount; line++)
        {
            if(getLineArray()[line].getNewParagraph())
            {
                if(rightToLeft)
                    writer.write_Tm((-getParagraphIndent() + getWidth() - getLineArray()[line].getWidth(getFontSize())) / 2.0F + x, y);
                else
                    writer.write_Tm((getParagraphIndent() + getWidth() - getLineArray()[line].getWidth(getFontSize())) / 2.0F + x, y);
            } else
            {
                writer.write_Tm((getWidth() - getLineArray()[line].getWidth(getFontSize())) / 2.0F + x, y);
            }
            if(getLineArray()[line].getLength() > 0)
                writeRuns(writer, line);
            y += getLeading();
            if(getLineArray()[line].getHardReturn())
                y += getParagraphSpacing();
        }

    }

    /**
     * Untagged counterpart of writeRightAligned, writing through writeRuns.
     */
    private void writeRightSimple(OperatorWriter writer, float x, float y, int startLine, int lineCount, boolean rightToLeft)
    {
        y += getBaseLine();
        for(int line = startLine; line < startLine + lineCount; line++)
        {
            if(rightToLeft && getLineArray()[line].getNewParagraph())
                writer.write_Tm(x - getParagraphIndent() + getWidth() - getLineArray()[line].getWidth(getFontSize()), y);
            else
                writer.write_Tm((getWidth() + x) - getLineArray()[line].getWidth(getFontSize()), y);
            if(getLineArray()[line].getLength() > 0)
                writeRuns(writer, line);
            y += getLeading();
            if(getLineArray()[line].getHardReturn())
                y += getParagraphSpacing();
        }

    }

    /**
     * Ends layout once the text is scanned. The pending word and whitespace are committed and the
     * last line is added; an empty line is added when the text produced none. The final line is
     * then marked as a hard return, so the writers treat it as a paragraph end.
     */
    private void finishLines()
    {
        committedChars += wordCharCount + trailingSpaces;
        committedWidth += wordWidth + trailingSpaceWidth;
        trailingSpaces = 0;
        trailingSpaceWidth = 0;
        // The finished flag keeps a second call from adding another line.
        if(!finished)
        {
            flushLine();
            if(super.getLineCount() == 0)
                super.add(new TextLine(0, 0, 0, 0.0F, 0, true, false, false));
            super.getTextLine(super.getLineCount() - 1).setHardReturn(true);
            finished = true;
        }
    }

    /**
     * Consumes whitespace and control characters at scanPos, adding spaces to the pending
     * whitespace and turning each CR, LF or CR LF into one hard break; it leaves scanPos on the
     * next non-whitespace character.
     */
    private void skipWhitespace()
    {
        // A character above space other than U+3000 is put back, so the call changes nothing when
        // a word follows directly.
        char c = getTextArray()[scanPos++];
        if(c > ' ' && c != '\u3000')
        {
            scanPos--;
            return;
        }
        boolean afterCarriageReturn = false;
        do
        {
            switch(c)
            {
            // Other characters at or below space are skipped without adding width or count.
            default:
                afterCarriageReturn = false;
                break;

            case 9: // '\t'
            case 32: // ' '
                lineCharCount++;
                trailingSpaces++;
                trailingSpaceWidth += spaceWidth;
                afterCarriageReturn = false;
                break;

            case 12288:
                lineCharCount++;
                trailingSpaces++;
                trailingSpaceWidth += ideographicSpaceWidth;
                afterCarriageReturn = false;
                break;

            // After a CR, breakLine has already set lineStart to this LF's position, so the LF
            // only moves lineStart past itself.
            case 10: // '\n'
                // the line feed of a CR LF pair does not break again
                if(!afterCarriageReturn)
                    breakLine();
                else
                    lineStart++;
                break;

            // A CR breaks at once, and the flag lets an LF that directly follows be absorbed.
            case 13: // '\r'
                breakLine();
                afterCarriageReturn = true;
                break;
            }
            // getEnd is the last index to scan. When the next character is that last one, scanPos
            // is left on it and measureWord reads it without its being classified here; when the
            // character just handled was the last one, scanPos stays past the end, which ends the
            // layout loops.
            if(scanPos == super.getEnd())
            {
                scanPos++;
                break;
            }
            if(scanPos > super.getEnd())
                return;
            c = getTextArray()[scanPos++];
        } while(c <= ' ' || c == '\u3000');
        scanPos--;
    }

    /**
     * Closes the current line at a CR or LF. The pending word and whitespace are committed and the
     * line is added as a hard break. The next line starts just after the break character as a new
     * paragraph, with the indent taken off its width and paragraph spacing added to lineOffset.
     */
    private void breakLine()
    {
        committedChars += wordCharCount + trailingSpaces;
        committedWidth += wordWidth + trailingSpaceWidth;
        super.add(new TextLine(lineStart, committedChars, committedWidth, lineOffset, lineCharCount, newParagraph, true, false));
        lineStart = scanPos;
        lineCharCount = 0;
        trailingSpaces = 0;
        trailingSpaceWidth = 0;
        committedChars = 0;
        committedWidth = 0;
        availableWidth = widthUnits - indentUnits;
        lineOffset += getLeading() + getParagraphSpacing();
        newParagraph = true;
    }

    /**
     * Closes the current line at a wrap point, with a line that is not a hard return; trailing
     * whitespace is left out of its whitespace count.
     */
    private void flushLine()
    {
        super.add(new TextLine(lineStart, committedChars, committedWidth, lineOffset, lineCharCount - trailingSpaces, newParagraph, false, false));
        // The word being measured has already been scanned, so the next line starts wordCharCount
        // characters back; with scanPos 57 and a five-letter word, lineStart becomes 52.
        lineStart = scanPos - wordCharCount;
        lineCharCount = 0;
        trailingSpaces = 0;
        trailingSpaceWidth = 0;
        committedChars = 0;
        committedWidth = 0;
        // A wrapped line continues its paragraph, so it gets the full width and no paragraph
        // spacing.
        availableWidth = widthUnits;
        lineOffset += getLeading();
        newParagraph = false;
    }

    /**
     * Measures the word at scanPos glyph by glyph, kerning included, and places it: it joins the
     * current line with its pending whitespace if it fits; otherwise the line is flushed and the
     * word opens the next line. A word wider than a full line is split where the next glyph would
     * overflow, and the CJK and punctuation rules can end a word without whitespace.
     */
    private void measureWord()
    {
        if(scanPos > super.getEnd())
            return;
        char c = getTextArray()[scanPos];
        if(c > ' ' && c != '\u3000')
        {
            do
            {
                int glyphWidth;
                if(!kerningOn)
                {
                    // The forward walk subtracts the kerning of the pair ending at this character,
                    // except at a line's first character; the reversed walk subtracts the pair
                    // from this character to the next, as buildKerning ordered it.
                    if(scanPos - lineStart > 0 && scanPos < getTextArray().length)
                        glyphWidth = getFont().getGlyphWidth(c) - kerningValues[scanPos - 1];
                    else
                        glyphWidth = getFont().getGlyphWidth(c);
                } else
                if(scanPos < getTextArray().length - 1)
                    glyphWidth = getFont().getGlyphWidth(c) - kerningValues[scanPos];
                else
                    glyphWidth = getFont().getGlyphWidth(c);
                // a word wider than the line is split
                if(wordCharCount != 0 && wordWidth + glyphWidth > availableWidth)
                {
                    // The part already measured becomes the committed content of its own line, and
                    // measuring continues with an empty word; a line that already holds text is
                    // flushed first.
                    if(committedChars != 0)
                        flushLine();
                    committedChars = wordCharCount;
                    committedWidth = wordWidth;
                    wordCharCount = 0;
                    wordWidth = 0;
                }
                // Once the character is counted, the word ends at the text end, after closing
                // punctuation, or after a CJK character that has no opening punctuation before it
                // and no closing punctuation after it; at text position 0 only the following
                // character is checked.
                scanPos++;
                wordCharCount++;
                wordWidth += glyphWidth;
                // closing punctuation ends a word; a CJK character does too unless punctuation binds it to its neighbours
                if(scanPos > super.getEnd() || isClosingPunct(c) || isCjkChar(c) && (scanPos == 1 ? !isClosingPunct(super.getTextArray()[scanPos]) : !isOpeningPunct(super.getTextArray()[scanPos - 2]) && !isClosingPunct(super.getTextArray()[scanPos])))
                    break;
                c = getTextArray()[scanPos];
            } while(c > ' ' && c != '\u3000');
        }
        // the kerning against the following whitespace is not part of the word
        if(c <= ' ' || c == '\u3000')
        {
            // In the forward walk this subtracts the kerning of the pair formed by the word's last
            // character and the whitespace after it; the step is skipped before a CR or LF.
            if(!kerningOn)
            {
                if(c != '\n' && c != '\r' && scanPos - lineStart > 0 && scanPos < getTextArray().length)
                    wordWidth -= kerningValues[scanPos - 1];
            } else
            if(scanPos < getTextArray().length - 1)
            {
                // The reversed walk subtracts the pair that starts at the whitespace, since each
                // glyph above already took the pair to its right.
                wordWidth -= kerningValues[scanPos];
            }
        }
        // Fit test in thousandths of the font size: with 20000 available and 18000 committed, 250
        // of spaces plus a word of 1500 totals 19750 and stays on the line, while a word of 2000
        // totals 20250 and moves down.
        if(wordWidth + trailingSpaceWidth + committedWidth <= availableWidth)
        {
            committedChars += wordCharCount + trailingSpaces;
            committedWidth += wordWidth + trailingSpaceWidth;
        } else
        {
            // The pending whitespace is dropped at the wrap; on an empty line the word is kept
            // even when it is too wide.
            if(committedChars > 0)
                flushLine();
            committedChars = wordCharCount;
            committedWidth = wordWidth;
        }
        // Clear the pending totals for the next skipWhitespace and measureWord round.
        trailingSpaces = 0;
        wordCharCount = 0;
        wordWidth = 0;
        trailingSpaceWidth = 0;
    }

    /**
     * Line width in points: the font's width for the line's characters minus the kerning of the
     * pairs inside the line, scaled by fontSize / 1000; a 50 point line at size 12 with kerning
     * totalling 100 gives 48.8.
     */
    @Override
    public float getLineWidth(int line)
    {
        int length = getLineArray()[line].getLength();
        int start = getLineArray()[line].getStart();
        char chars[] = new char[length];
        float width = getFont().getTextWidth(getTextArray(), start, length, getFontSize());
        int end = length + start;
        
        float kerning = 0.0F;
        for(int pos = start; pos < end - 1; pos++)
            kerning += kerningValues[pos];

        return width - (kerning * getFontSize()) / 1000F;
    }

    /**
     * Untagged drawing of lineCount lines from startLine. The rendering mode (stroke and fill,
     * stroke, fill or invisible) follows from which colors are given and whether lineWidth is
     * positive. Alignment value 5 calls writeJustifiedLines with forceJustify true, and value 4
     * calls it with false.
     */
    @Override
    public void drawLines(OperatorWriter writer, float x, float y, TextAlign align, Color fillColor, Color strokeColor, float lineWidth, boolean underline, int startLine, int lineCount, boolean rightToLeft, boolean strikeout)
    {
        // The direction must be set before writing, because the run writers choose their walk from
        // kerningOn.
        kerningOn = rightToLeft;
        setLines(false);
        if(strokeColor != null && lineWidth > 0.0F)
        {
            if(fillColor != null)
            {
                writer.setTextRenderingMode(TextRenderingMode.FILL_AND_STROKE);
                writer.setStrokeColor(strokeColor);
                writer.setFillColor(fillColor);
            } else
            {
                writer.setTextRenderingMode(TextRenderingMode.STROKE);
                writer.setStrokeColor(strokeColor);
            }
            writer.setLineWidth(lineWidth);
        } else
        if(fillColor != null)
        {
            writer.setTextRenderingMode(TextRenderingMode.FILL);
            writer.setFillColor(fillColor);
        } else
        {
            writer.setTextRenderingMode(TextRenderingMode.INVISIBLE);
        }
        writer.setTextMode();
        writer.setFont(super.getFont(), super.getFontSize());
        // An alignment value outside these cases writes no text, but the decorations below are
        // still drawn.
        switch(align.getValue())
        {
        case 1: // '\001'
            writeLeftSimple(writer, x, y, startLine, lineCount, rightToLeft);
            break;

        case 2: // '\002'
            writeCenteredSimple(writer, x, y, startLine, lineCount, rightToLeft);
            break;

        case 3: // '\003'
            writeRightSimple(writer, x, y, startLine, lineCount, rightToLeft);
            break;

        case 5: // '\005'
            writeJustifiedLines(writer, x, y, startLine, lineCount, rightToLeft, true);
            break;

        case 4: // '\004'
            writeJustifiedLines(writer, x, y, startLine, lineCount, rightToLeft, false);
            break;
        }
        // Decorations are drawn only when the text is painted visibly, by fill or by a stroke of
        // positive width.
        if(underline && (fillColor != null || lineWidth > 0.0F && strokeColor != null))
        {
            prepareDecoration(writer, fillColor, strokeColor, lineWidth);
            drawDecoration(writer, x, getUnderlinePosition(y), align, fillColor, startLine, lineCount, rightToLeft, getFont().getUnderlineThickness(getFontSize()), strokeColor, true, lineWidth);
        }
        if(strikeout && (fillColor != null || lineWidth > 0.0F && strokeColor != null))
        {
            prepareDecoration(writer, fillColor, strokeColor, lineWidth);
            drawDecoration(writer, x, getStrikeoutPosition(y), align, fillColor, startLine, lineCount, rightToLeft, getFont().getStrikeoutThickness(getFontSize()), strokeColor, false, lineWidth);
        }
    }

    /**
     * Tagged counterpart of drawLines that passes the structure element and attribute lists to the
     * tagged writers; unlike drawLines it does not call setLines.
     */
    public void drawTextWithElement(OperatorWriter writer, float x, float y, TextAlign align, Color fillColor, Color strokeColor, float lineWidth, boolean underline, int startLine, int lineCount, boolean rightToLeft, boolean strikeout, StructureElement element, AttributeTypeList typeList, 
            AttributeClassList classList)
    {
        kerningOn = rightToLeft;
        if(strokeColor != null && lineWidth > 0.0F)
        {
            if(fillColor != null)
            {
                writer.setTextRenderingMode(TextRenderingMode.FILL_AND_STROKE);
                writer.setStrokeColor(strokeColor);
                writer.setFillColor(fillColor);
            } else
            {
                writer.setTextRenderingMode(TextRenderingMode.STROKE);
                writer.setStrokeColor(strokeColor);
            }
            writer.setLineWidth(lineWidth);
        } else
        if(fillColor != null)
        {
            writer.setTextRenderingMode(TextRenderingMode.FILL);
            writer.setFillColor(fillColor);
        } else
        {
            writer.setTextRenderingMode(TextRenderingMode.INVISIBLE);
        }
        writer.setTextMode();
        writer.setFont(super.getFont(), super.getFontSize());
        switch(align.getValue())
        {
        case 1: // '\001'
            writeLeftAligned(writer, x, y, startLine, lineCount, rightToLeft, element, typeList, classList);
            break;

        case 2: // '\002'
            writeCentered(writer, x, y, startLine, lineCount, rightToLeft, element, typeList, classList);
            break;

        case 3: // '\003'
            writeRightAligned(writer, x, y, startLine, lineCount, rightToLeft, element, typeList, classList);
            break;

        case 5: // '\005'
            writeJustified(writer, x, y, startLine, lineCount, rightToLeft, true, element, typeList, classList);
            break;

        case 4: // '\004'
            writeJustified(writer, x, y, startLine, lineCount, rightToLeft, false, element, typeList, classList);
            break;
        }
        boolean decorated = false;
        if(underline && (fillColor != null || lineWidth > 0.0F && strokeColor != null))
        {
            drawTaggedDecoration(writer, x, getUnderlinePosition(y), align, fillColor, startLine, lineCount, rightToLeft, getFont().getUnderlineThickness(getFontSize()), strokeColor, true, lineWidth);
            decorated = true;
        }
        if(strikeout && (fillColor != null || lineWidth > 0.0F && strokeColor != null))
        {
            drawTaggedDecoration(writer, x, getStrikeoutPosition(y), align, fillColor, startLine, lineCount, rightToLeft, getFont().getStrikeoutThickness(getFontSize()), strokeColor, false, lineWidth);
            decorated = true;
        }
        // With no decoration drawn, the marked content and the text object are ended here; when a
        // decoration is drawn, this method makes neither call.
        if(!decorated)
        {
            writer.endMarkedContent();
            writer.write_ET();
        }
    }

    /**
     * Draws every visible line, starting from the first.
     */
    public void drawText(OperatorWriter writer, float x, float y, TextAlign align, Color fillColor, Color strokeColor, float lineWidth, boolean underline, boolean rightToLeft, boolean strikeout)
    {
        drawLines(writer, x, y, align, fillColor, strokeColor, lineWidth, underline, 0, super.getVisibleLineCount(), rightToLeft, strikeout);
    }

    /**
     * Tagged form of drawText over all visible lines.
     */
    @Override
    public void drawTaggedText(OperatorWriter writer, float x, float y, TextAlign align, Color fillColor, Color strokeColor, float lineWidth, boolean underline, boolean rightToLeft, boolean strikeout, StructureElement element, 
            AttributeTypeList typeList, AttributeClassList classList)
    {
        drawTextWithElement(writer, x, y, align, fillColor, strokeColor, lineWidth, underline, 0, super.getVisibleLineCount(), rightToLeft, strikeout, element, typeList, classList);
    }

    /**
     * Fills kerningValues once per text array, then wraps the text, values and direction in a
     * KerningValues. In forward order, entry i is the font's kerning for text[i] followed by
     * text[i + 1]; in reversed order it is for text[i + 1] followed by text[i]. The array stays
     * until setTextArray clears it, so the direction passed to the call that fills it fixes the
     * order.
     */
    public KerningValues buildKerning(boolean rightToLeft)
    {
        kerningOn = rightToLeft;
        if(kerningValues == null)
        {
            // A text of n characters has n - 1 pairs; Math.max keeps an empty text from asking for
            // a negative size.
            kerningValues = new short[Math.max(0, super.getTextArray().length - 1)];
            if(rightToLeft)
            {
                for(int i = super.getTextArray().length - 2; i >= 0; i--)
                    kerningValues[i] = (short)getFont().getKernValue(super.getTextArray()[i + 1], super.getTextArray()[i]);

            } else
            {
                for(int j = 1; j < getTextArray().length; j++)
                    kerningValues[j - 1] = (short)getFont().getKernValue(super.getTextArray()[j - 1], super.getTextArray()[j]);

            }
        }
        return new KerningValues(super.getTextArray(), kerningValues, rightToLeft);
    }

    /**
     * Advances layout according to mode and returns whether the whole text has been laid out. Each
     * round skips whitespace and then measures one word; the kerning array is built first when
     * missing, using the last direction set.
     */
    @Override
    protected boolean calculateLines(LayoutMode mode)
    {
        if(kerningValues == null)
            buildKerning(kerningOn);
        switch(mode.getValue())
        {
        case 0: // '\0'
            // lay out one more line
            int lineLimit = super.getLineCount() + 1;
            // A round can add more than one line, for example a break followed by a wrap, so the
            // line count can end above the limit.
            while(scanPos <= super.getEnd() && super.getLineCount() < lineLimit)
            {
                skipWhitespace();
                measureWord();
            }

            // The end counts as reached only once scanPos has passed getEnd; then the final line
            // is added.
            if(scanPos > super.getEnd())
                finishLines();
            break;

        case 1: // '\001'
            // lay out as many lines as fit the height
            float maxOffset = getHeight() - getLeading();
            // With height 100 and leading 12 the limit is 88, so rounds continue while the next
            // line's offset is at most 88; they also continue while no line exists yet, even if
            // the box is too short.
            while(scanPos <= super.getEnd() && (lineOffset <= maxOffset || super.getLineCount() == 0))
            {
                skipWhitespace();
                measureWord();
            }

            if(scanPos > super.getEnd())
                finishLines();
            break;

        case 2: // '\002'
            // lay out all remaining text
            while(scanPos <= super.getEnd())
            {
                skipWhitespace();
                measureWord();
            }

            // Mode 2 scans to the end, so finishLines runs after every such call.
            finishLines();
            break;

        default:
            break;
        }
        return finished;
    }

    /**
     * Builds a continuation list, sized to width and height, for text not shown in this box. It
     * starts at the first line beyond the visible ones or, when every laid-out line is visible, at
     * the line still being built.
     */
    @Override
    public TextLineList getOverflow(float width, float height)
    {
        AlignedTextLineList overflow = null;
        super.setLines(false);
        if(super.getLineCount() == super.getVisibleLineCount())
        {
            // Nothing is hidden and scanning has reached the end, so there is no continuation.
            if(scanPos > super.getEnd())
                return null;
            overflow = new AlignedTextLineList(lineStart, width, height, newParagraph, this);
        } else
        {
            overflow = new AlignedTextLineList(super.getTextLine(super.getVisibleLineCount()).getStart(), width, height, super.getTextLine(super.getVisibleLineCount()).getNewParagraph(), this);
        }
        // The continuation gets this object's kerning array reference, so its calculateLines finds
        // the array present and does not rebuild it.
        overflow.kerningValues = kerningValues;
        return overflow;
    }

    /**
     * Returns the text from the first hidden line, or from the unfinished line, through getEnd
     * inclusive; a start of 40 and an end of 99 give 60 characters. An empty string means layout
     * finished with all lines visible.
     */
    @Override
    public String getOverflowText()
    {
        super.setLines(false);
        if(super.getLineCount() == super.getVisibleLineCount())
        {
            if(finished)
                return "";
            else
                return new String(super.getTextArray(), lineStart, (super.getEnd() - lineStart) + 1);
        } else
        {
            return new String(super.getTextArray(), super.getTextLine(super.getVisibleLineCount()).getStart(), (super.getEnd() - super.getTextLine(super.getVisibleLineCount()).getStart()) + 1);
        }
    }

    @Override
    protected char[] getTextArray()
    {
        return super.getTextArray();
    }

    /**
     * True when laid-out lines outnumber the visible ones, or when scanning has not reached the
     * end.
     */
    @Override
    public boolean hasOverflow()
    {
        super.setLines(false);
        return super.getLineCount() != super.getVisibleLineCount() || scanPos <= super.getEnd();
    }

    /**
     * Resets layout to the start of the text range and converts sizes to thousandths of the font
     * size with f = 1000 / fontSize, truncated to int; a 300 point width at size 12 becomes 25000,
     * and a 24 point indent becomes 2000.
     */
    @Override
    protected void initializeLines(boolean paragraphStart)
    {
        newParagraph = paragraphStart;
        lineStart = super.getStart();
        scanPos = super.getStart();
        float f = 1000F / getFontSize();
        widthUnits = (int)(super.getWidth() * f);
        indentUnits = (int)(getParagraphIndent() * f);
        spaceWidth = getFont().getGlyphWidth(' ');
        ideographicSpaceWidth = getFont().getGlyphWidth('\u3000');
        committedWidth = 0;
        lineOffset = 0.0F;
        // Only a line that opens a paragraph has the indent taken off its width.
        if(paragraphStart)
        {
            availableWidth = widthUnits - indentUnits;
        } else
        {
            availableWidth = widthUnits;
        }
        finished = false;
        lineCharCount = 0;
        trailingSpaces = 0;
        trailingSpaceWidth = 0;
        wordCharCount = 0;
        wordWidth = 0;
        committedChars = 0;
    }

    /**
     * Clears the cached kerning, which was computed for the old text; calculateLines rebuilds it
     * on the next layout.
     */
    @Override
    protected void setTextArray(char[] text)
    {
        super.setTextArray(text);
        kerningValues = null;
    }
}
