/*
 * Lays out a character array of marked-up text into a list of FormattedTextArea$Line objects, then
 * answers height and fitting queries about those lines. The constructor starts from the source
 * area's style, opens the first line and runs parse, which sends visible characters to setWord and
 * whitespace to setSpace; setWord passes '&' sequences to setEntity and '<' sequences to setTag.
 * Characters collect into a segment, segments into a LineElement word through commitSegmentToWord,
 * and words into the current line through commitWordToLine, which wraps by opening a new line with
 * addLine. Tags change the current style, and stacks keep the font, paragraph, line, superscript
 * and subscript values that closing tags restore. The text array is rewritten in place for
 * entities and collapsed whitespace, and after parsing, getLineCount, getRequiredHeight and
 * getVAlignOffset place a run of lines using each line's yOffset, ascender and descender.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FontFamily;
import com.dravomex.dynamicpdf.LineLeadingType;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

public class FormattedTextArea$LineList
{
    /**
     * Built once when the class loads; parseLeadingType, parseFontFace and parseAlign compare a
     * lowercased attribute value against entries chosen by index.
     */
    private static String[] keywords = {unscramble(toCharBuffer("")), unscramble(toCharBuffer("")), unscramble(toCharBuffer("")), unscramble(toCharBuffer("")), unscramble(toCharBuffer("")), unscramble(toCharBuffer("")), unscramble(toCharBuffer("")), unscramble(toCharBuffer("")), unscramble(toCharBuffer("")), unscramble(toCharBuffer("")), unscramble(toCharBuffer("")), unscramble(toCharBuffer(""))};

    /**
     * Owner area handed to every new line, word and fragment so that they measure against it.
     */
    private final FormattedTextArea textArea;

    /**
     * True until the first word is committed, and not set back to true in this class; while true,
     * a single-fragment word skips the wrap check in commitWordToLine.
     */
    private boolean atLineStart;

    /**
     * Font styles in force; the first opening font tag pushes the base style, and closing tags pop
     * only while more than one entry remains, so the base is never lost.
     */
    private Stack fontStack;

    /**
     * Paragraph styles in force, kept the same way as fontStack, with the base entry kept at the
     * bottom.
     */
    private Stack paragraphStack;

    /**
     * Line styles (leading and leading type) in force, kept the same way as fontStack.
     */
    private Stack lineStack;

    /**
     * Created on the first superscript tag; holds each raise as a Float so that the matching close
     * subtracts exactly that amount.
     */
    private Stack superscriptStack;

    /**
     * Created on the first subscript tag; holds each drop as a Float so that the matching close
     * adds exactly that amount back.
     */
    private Stack subscriptStack;

    /**
     * Index of the character being parsed; every parse helper advances it, and most helpers leave
     * it on the first character they did not consume.
     */
    private int position;

    /**
     * Area that supplies the starting style and the registry searched for font faces that are not
     * built in.
     */
    private FormattedTextArea sourceArea;

    /**
     * Style applied to new fragments and words; each tag handler builds a new
     * FormattedTextAreaStyle from it before changing anything.
     */
    private FormattedTextAreaStyle style;

    /**
     * Text being parsed; setEntity writes replacement characters into it and setSpace overwrites
     * collapsed whitespace with ' ', so the caller's array changes.
     */
    private char[] text;

    /**
     * All lines in order; the last entry is always currentLine, which addLine appends as soon as
     * it creates it.
     */
    private ArrayList lines;

    /**
     * Font resolved from the style, cached by charWidth until fontDirty is set again.
     */
    private Font font;

    private FormattedTextArea$Line currentLine;

    /**
     * Word being assembled from fragments; it moves onto currentLine only when whitespace or a
     * break ends it.
     */
    private LineElement currentWords;

    /**
     * Passed to the next line addLine creates, marking it as a paragraph start; set when a line
     * ends a paragraph and cleared once used.
     */
    private boolean newParagraph;

    /**
     * Set by bold, italic, underline and face changes so that the next charWidth resolves the font
     * again.
     */
    private boolean fontDirty;

    /**
     * Set when an entity resolves to a space (hash 461424), so that commitSegmentToWord keeps the
     * fragment even with nothing else on the line; cleared when a word is committed.
     */
    private boolean forcedSpace;

    /**
     * Index in text where the uncommitted run of characters begins; fragments refer to text by
     * this start and segmentLength.
     */
    private int segmentStart;

    private int segmentLength;

    private float segmentWidth;

    /**
     * Length and width of the fragments already in currentWords, without the pending segment.
     */
    private int wordLength;

    private float wordWidth;

    /**
     * Whitespace that trails the pending segment; it is stored with the fragment so that wrapping
     * can ignore it.
     */
    private int spaceCount;

    private float spaceWidth;

    /**
     * Running vertical extent: finalizeLine receives it and returns the new value, and paragraph
     * spacing is added around that call.
     */
    private float totalHeight;

    float verticalOffset;

    /**
     * Line that was current just after a hard break tag (hash 82); handleParagraphTag compares it
     * with currentLine to spot a paragraph opened straight after such a break.
     */
    private FormattedTextArea$Line lastLine;

    /**
     * Parses the whole of chars from index start during construction, so every query method works
     * on finished lines.
     */
    public FormattedTextArea$LineList(FormattedTextArea owner, FormattedTextArea source, char[] chars, int start) {
        atLineStart = true;
        fontStack = new Stack();
        paragraphStack = new Stack();
        lineStack = new Stack();
        superscriptStack = null;
        subscriptStack = null;
        position = 0;
        sourceArea = null;
        style = null;
        text = null;
        lines = new ArrayList();
        font = null;
        currentLine = null;
        currentWords = null;
        newParagraph = true;
        fontDirty = true;
        forcedSpace = false;
        segmentStart = 0;
        segmentLength = 0;
        segmentWidth = 0.0F;
        wordLength = 0;
        wordWidth = 0.0F;
        spaceCount = 0;
        spaceWidth = 0.0F;
        totalHeight = 0.0F;

        verticalOffset = 0.0F;

        lastLine = null;
        textArea = owner;
        sourceArea = source;
        text = chars;
        position = start;
        // Built from the source style so that tags change this object, not the source area's
        // style.
        style = new FormattedTextAreaStyle(source.getStyle());
        currentWords = new LineElement(owner, style);
        // With currentLine still null, addLine only opens the first line, and newParagraph being
        // true makes that line a paragraph start.
        addLine(false, true);
        parse();
    }

    /**
     * Width in points of text[position]: the glyph width in thousandths of an em, scaled by the
     * font size; a glyph of 500 at size 12 gives 500 * 12 / 1000 = 6. The caller must ensure
     * position is inside text.
     */
    private float charWidth() {
        if (fontDirty) {
            font = style.getFont();
            fontDirty = false;
        }
        return font.getGlyphWidth(text[this.position]) * style.font.size / 1000.0F;
    }

    // Folds the characters of a range into a hash that identifies tag, attribute and entity names.
    private int hashRange(int start, int length) {
        // Each character adds 5 bits (its value mod 32), so ASCII upper and lower case letters
        // hash alike and names match case-insensitively. Six characters fill a 30-bit chunk that
        // is XORed into the hash, and a partial last chunk is XORed in at the end. Example "ab":
        // 97 % 32 = 1 and 98 % 32 = 2, so the chunk becomes 1 and then 1 << 5 | 2 = 34, and since
        // 2 % 6 is not 0 the result is 34. Different names can share a hash.
        int index = 0;
        int chunk = 0;
        int hash = 0;
        if (TaggablePageElement.branchFlag == 0 && index >= length) {
            return hash;
        }
        do {
            chunk = chunk << 5 | text[start + index] % 32;
            if (index % 6 == 5) {
                hash = chunk ^ hash;
                chunk = 0;
            }
        } while (++index < length);

        return index % 6 != 0 ? hash ^ chunk : hash;
    }

    /**
     * Commits the pending segment and then the word before ending the line, so that nothing typed
     * before the break slides onto the next line; segmentStart then skips the character that
     * caused the break.
     */
    private void breakLine(boolean endParagraph) {
        commitSegmentToWord();
        commitWordToLine();
        addLine(true, endParagraph);
        segmentStart = this.position + 1;
    }

    /**
     * True for '>', ' ' and '=' (ASCII 62, 32 and 61), the characters that can end a tag or
     * attribute name.
     */
    private boolean isSeparator(byte value) {
        return value == 62 || value == 32 || value == 61;
    }

    /**
     * Called with position on the first character of the tag name, after '<' or '</'. readTagName
     * leaves position just past the name so that handlers can read attributes from there, and
     * setTag later skips the rest up to '>'.
     */
    private void applyTag(boolean closing) {
        int flag = TaggablePageElement.branchFlag;
        // A name that would start at the last character of text is ignored.
        if (this.position + 1 >= text.length) {
            return;
        }

        // dispatch on the hashed tag name
        switch (readTagName()) {
            // With branchFlag at zero, each case applies one handler and returns; hashes 9 and 173
            // both toggle italic, and 2 and 659111367 both toggle bold.
            case 9:
                applyItalic(!closing);
                if (flag == 0) {
                    return;
                }
            case 2:
                applyBold(!closing);
                if (flag == 0) {
                    return;
                }
            case 21:
                applyUnderline(!closing);
                if (flag == 0) {
                    return;
                }
            case 16:
                handleParagraphTag(closing);
                if (flag == 0) {
                    return;
                }
            // Break tag: a closing form does nothing. On an empty line the break does not count as
            // a paragraph start, and the line is ended without ending the paragraph.
            case 82:
                if (closing) {
                    return;
                }
                if (currentLine.getWords().size() == 0 && wordLength == 0) {
                    currentLine.setParagraphStart(false);
                }
                breakLine(false);
                // Remembered so that a paragraph tag right after this break can tell that it is
                // not opening a fresh gap.
                lastLine = currentLine;
                if (flag == 0) {
                    return;
                }
            case 402885:
                handleLineTag(closing);
                if (flag == 0) {
                    return;
                }
            case 212436:
                handleFontTag(closing);
                if (flag == 0) {
                    return;
                }
            case 173:
                applyItalic(!closing);
                if (flag == 0) {
                    return;
                }
            case 659111367:
                applyBold(!closing);
                if (flag == 0) {
                    return;
                }
            case 20144:
                handleSuperscript(closing);
                if (flag == 0) {
                    return;
                }
            case 20130:
                handleSubscript(closing);
                return;
            // Unrecognized names change nothing; setTag still skips the tag text.
            default:
                return;
        }
    }

    /**
     * Looks past the '>' of the current tag and reports whether the whitespace right after it
     * holds a '\n'. In preserve-whitespace paragraphs this lets the newline make the break instead
     * of the tag, which avoids a doubled blank line. Returns false when '>' is the last character
     * or is followed by a visible character.
     */
    private boolean followedByNewline() {
        int flag = TaggablePageElement.branchFlag;
        int index = this.position;
        if (flag != 0) {
            ++index;
        }

        for (; index < text.length && text[index] != '>'; ++index) {
        }

        int next = index + 1;
        if (flag != 0 || next < text.length && text[next] <= ' ') {
            do {
                if (text[next++] == '\n') {
                    return true;
                }
            } while (next < text.length && text[next] <= ' ');
            return false;
        }
        return false;
    }

    /**
     * Skips the value of an attribute this class does not recognize, from '=' to its closing quote
     * or to ' ', '/' or '>' when unquoted. Position is left on the closing quote, which atTagEnd
     * then steps over. Nothing happens unless position is on '=' with at least two characters
     * after it.
     */
    private void skipAttributeValue() {
        if (position + 2 < text.length && text[position] == '=') {
            ++position;
            boolean doubleQuoted = text[position] == '"';
            if (doubleQuoted) {
                ++position;
            }
            boolean singleQuoted = false;
            if ((!doubleQuoted || TaggablePageElement.branchFlag != 0) && text[position] == '\'') {
                ++position;
                singleQuoted = true;
            }

            if (doubleQuoted) {
                while (position < text.length && text[position] != '"') {
                    ++position;
                }
            } else if (singleQuoted) {
                while (position < text.length && text[position] != '\'') {
                    ++position;
                }
            } else {
                while ((position < text.length) && text[position] != ' ' && text[position] != '/'
                        && text[position] != '>') {
                    ++position;
                }
            }
        }
    }

    /**
     * Closing tag: restores the enclosing paragraph style and ends the paragraph with a hard
     * break, unless whitespace is preserved and a newline follows. Opening tag: reads the
     * attributes into a new paragraph style and, unless the tag is self-closing, pushes it; a
     * break happens only when the current line already has content or the tag follows a break tag.
     */
    private void handleParagraphTag(boolean closing) {
        int flag = TaggablePageElement.branchFlag;
        if (closing) {
            style = new FormattedTextAreaStyle(style);
            // The bottom entry is the base paragraph style and is never popped.
            if (paragraphStack.size() > 1) {
                paragraphStack.pop();
            }
            if (paragraphStack.size() > 0) {
                style.paragraph = (ParagraphStyle) paragraphStack.peek();
            }
            commitWordToLine();
            if (style.paragraph.preserveWhiteSpace && followedByNewline()) {
                return;
            }
            // The break line takes the restored style, so the line after the closing tag uses the
            // outer paragraph settings.
            currentWords.setStyle(style);
            breakLine(true);
            if (flag == 0) {
                return;
            }
        }

        boolean followsBreak;
        // Runs only when this tag follows a break tag on the same line. Two empty lines in a row
        // make the current line a paragraph start. A previous line with words is turned into a
        // paragraph end, with its spacingAfter added now because it was finalized without one.
        // With branchFlag at zero, followsBreak ends up true only when neither of those first two
        // cases applies.
        check: {
            if (lastLine == currentLine) {
                if (lines.size() > 1 && ((FormattedTextArea$Line) lines.get(lines.size() - 2)).getWords().size() == 0
                        && currentLine.getWords().size() == 0 && wordLength == 0) {
                    currentLine.setParagraphStart(true);
                    if (flag == 0) {
                        followsBreak = false;
                        break check;
                    }
                }
                if (lines.size() > 1 && ((FormattedTextArea$Line) lines.get(lines.size() - 2)).getWords().size() > 0
                        && currentLine.getWords().size() == 0 && wordLength == 0) {
                    ((FormattedTextArea$Line) lines.get(lines.size() - 2)).setEndParagraph(true);
                    totalHeight += ((FormattedTextArea$Line) lines.get(lines.size() - 2)).getStyle().paragraph.spacingAfter;
                    currentLine.setParagraphStart(true);
                    if (flag == 0) {
                        followsBreak = false;
                        break check;
                    }
                }
                if (lines.size() > 1 && ((FormattedTextArea$Line) lines.get(lines.size() - 2)).getWords().size() == 0
                        && (currentLine.getWords().size() > 0 || wordLength > 0)) {
                    currentLine.setParagraphStart(true);
                }
                followsBreak = true;
            } else {
                followsBreak = false;
            }
        }

        // The first paragraph tag saves the base style so that later closing tags can return to
        // it.
        if (paragraphStack.size() == 0) {
            paragraphStack.push(style.paragraph);
        }
        style = new FormattedTextAreaStyle(style);
        if (flag != 0 || !atTagEnd()) {
            do {
                // Attribute names are matched by hash; each recognized attribute reads its value,
                // and unknown ones are skipped so that the loop moves on to the next name.
                switch (readAttributeName()) {
                    case 690099417:
                        parseSpacingBefore();
                        if (flag == 0) {
                            continue;
                        }
                    case 689167772:
                        parseSpacingAfter();
                        if (flag == 0) {
                            continue;
                        }
                    case 316806612:
                        parseIndent();
                        if (flag == 0) {
                            continue;
                        }
                    case 407979258:
                        parseLeftIndent();
                        if (flag == 0) {
                            continue;
                        }
                    case 611432285:
                        parseRightIndent();
                        if (flag == 0) {
                            continue;
                        }
                    case 1451246:
                        parseAlign();
                        if (flag == 0) {
                            continue;
                        }
                    case 667321232:
                        parseAllowOrphanLines();
                        if (flag == 0) {
                            continue;
                        }
                    case 104950243:
                        parsePreserveWhiteSpace();
                        if (flag == 0) {
                            continue;
                        }
                    default:
                        skipAttributeValue();
                }
            } while (!atTagEnd());
        }

        // atTagEnd skipped any '/' before '>', so a '/' just behind position marks a self-closing
        // tag.
        if (text[(position - 1)] != '/') {
            paragraphStack.push(style.paragraph);
            // With nothing on the line yet, the new paragraph style applies to this line directly;
            // the second argument is true only for the first line.
            if (currentLine.getWords().size() < 1 && segmentLength == 0 && wordLength <= 0) {
                currentLine.setStyle(style, size() == 1);
            }

            // No break on an empty line unless a break tag came first, and none when a preserved
            // newline will make it.
            if (wordLength <= 0 && currentLine.getWords().size() <= 0 && !followsBreak
                    || style.paragraph.preserveWhiteSpace && followedByNewline()) {
                return;
            }
            if (wordLength == 0 && currentLine.getWords().size() > 0) {
                currentWords.setStyle(style);
            }
            breakLine(true);
            if (flag == 0) {
                return;
            }
        }

        // Self-closing tag: its attributes are not pushed, and the style goes back to the stacked
        // paragraph before the break.
        style.paragraph = (ParagraphStyle) paragraphStack.peek();
        if (!style.paragraph.preserveWhiteSpace || !followedByNewline()) {
            breakLine(true);
        }
    }

    /**
     * Same stack pattern as handleParagraphTag, for font face, size and color. A non-self-closing
     * tag pushes the font it built, and a closing tag pops back to the one below, but never past
     * the base entry pushed by the first font tag.
     */
    private void handleFontTag(boolean closing) {

        int flag = TaggablePageElement.branchFlag;

        if (closing) {
            style = new FormattedTextAreaStyle(style);
            if (fontStack.size() > 1) {
                style.font = ((FontStyle) fontStack.pop());
            }
            if (fontStack.size() <= 0) {
                return;
            }
            style.font = ((FontStyle) fontStack.peek());
            fontDirty = true;
            if (flag == 0) {
                return;
            }
        }

        if (fontStack.size() == 0) {
            fontStack.push(style.font);
        }

        style = new FormattedTextAreaStyle(style);
        if (flag != 0 || !atTagEnd()) {
            do {
                switch (readAttributeName()) {
                    case 197733:
                        parseFontFace();
                        if (flag == 0) {
                            continue;
                        }
                    case 632645:
                        parseFontSize();
                        if (flag == 0) {
                            continue;
                        }
                    case 552902102:
                        parseFontSizeValue();
                        if (flag == 0) {
                            continue;
                        }
                    case 3650034:
                        parseColor();
                        if (flag == 0) {
                            continue;
                        }
                    default:
                        skipAttributeValue();
                }
            } while (!atTagEnd());
        }
        if (text[(position - 1)] != '/') {
            fontStack.push(style.font);
            if (flag == 0) {
                return;
            }
        }
        // Self-closing font tag: the style returns to the font on top of the stack.
        style.font = ((FontStyle) fontStack.peek());
    }

    /**
     * Steps over whitespace, control characters, '/' and quote marks, which drops the quote left
     * by the value readers and the '/' of a self-closing tag. Returns true at '>' or at the end of
     * text; otherwise position is on the next attribute name.
     */
    private boolean atTagEnd() {
        while ((position < text.length) && ((text[position] < '!') || (text[position] == '/')
                || (text[position] == '\'') || (text[position] == '"'))) {
            ++position;
        }

        if (position >= text.length) {
            return true;
        }

        if (text[position] == '>') {
            return true;
        }

        return false;
    }

    /**
     * Skips leading whitespace and hashes the name that runs up to whitespace or '='; position is
     * left on that terminator for the value reader.
     */
    private int readAttributeName() {
        int flag = TaggablePageElement.branchFlag;
        if (flag != 0) {
            ++position;
        }

        while ((position < text.length) && text[position] < '!') {
            ++position;
        }
        int start = position;
        int length = 0;

        if (flag != 0) {
            ++position;
            ++length;
        }

        while ((position < text.length) && (text[position] > ' ') && (text[position] != '=')) {

            ++position;
            ++length;
        }
        return hashRange(start, length);
    }

    /**
     * Same stack pattern as handleFontTag, for line leading and leading type. An opened style is
     * also applied to the current line when that line has no words or pending characters yet.
     */
    private void handleLineTag(boolean closing) {
        int flag = TaggablePageElement.branchFlag;
        if (closing) {
            style = new FormattedTextAreaStyle(style);
            if (lineStack.size() > 1) {
                lineStack.pop();
            }
            if (lineStack.size() <= 0) {
                return;
            }
            style.line = ((FormattedTextAreaStyle.LineStyle) lineStack.peek());
            if (flag == 0) {
                return;
            }
        }

        if (lineStack.size() == 0) {
            lineStack.push(style.line);
        }
        style = new FormattedTextAreaStyle(style);
        if (flag != 0 || !atTagEnd()) {
            do {
                switch (readAttributeName()) {
                    case 407933225:
                        parseLeading();
                        if (flag == 0) {
                            continue;
                        }
                    case 405468971:
                        parseLeadingType();
                        if (flag == 0) {
                            continue;
                        }
                    default:
                        skipAttributeValue();
                }
            } while (!atTagEnd());
        }
        if (text[(position - 1)] != '/') {
            lineStack.push(style.line);
            if (currentLine.getWords().size() >= 1 || segmentLength != 0) {
                return;
            }
            currentLine.setStyle(style, size() == 1);
            if (flag == 0) {
                return;
            }
        }
        style.line = ((FormattedTextAreaStyle.LineStyle) lineStack.peek());
    }

    /**
     * Hashes the characters up to whitespace, '/' or '>', so "<b>" and "<b/>" hash the same name.
     */
    private int readTagName() {
        int start = this.position;
        int length = 0;

        if (TaggablePageElement.branchFlag != 0) {
            ++this.position;
            ++length;
        }

        while ((this.position < this.text.length) && (this.text[this.position] > ' ')
                && (this.text[this.position] != '/') && (this.text[this.position] != '>')) {
            ++this.position;
            ++length;
        }

        return hashRange(start, length);
    }

    /**
     * Sets fontDirty because the bold flag is part of what style.getFont resolves.
     */
    private void applyBold(boolean bold) {
        style = new FormattedTextAreaStyle(style);
        style.bold = bold;
        fontDirty = true;
    }

    private void parseSpacingBefore() {
        // readFloat, like every numeric reader here, throws NumberFormatException when the value
        // is missing or not a number.
        style.paragraph.spacingBefore = readFloat();
    }

    private void applyItalic(boolean italic) {
        style = new FormattedTextAreaStyle(style);
        style.italic = italic;
        fontDirty = true;
    }

    private void parseSpacingAfter() {
        style.paragraph.spacingAfter = readFloat();
    }

    private void applyUnderline(boolean underline) {
        style = new FormattedTextAreaStyle(style);
        style.underline = underline;
        fontDirty = true;
    }

    private void parseIndent() {
        style.paragraph.indent = readFloat();
    }

    /**
     * Closing tag: undoes the most recent raise and does nothing if none is open. Opening tag:
     * reads the amount from either of two attribute hashes, raises textRise by it, and pushes it.
     * With no amount, or an amount of 0, the raise is a third of the font size, so size 12 raises
     * by 4; nested tags add up.
     */
    private void handleSuperscript(boolean closing) {
        int flag = TaggablePageElement.branchFlag;
        if (superscriptStack == null) {
            superscriptStack = new Stack();
        }

        if (closing) {
            style = new FormattedTextAreaStyle(style);
            if (superscriptStack.size() <= 0) {
                return;
            }
            style.textRise -= ((Float) superscriptStack.pop()).floatValue();
            if (flag == 0) {
                return;
            }
        }
        style = new FormattedTextAreaStyle(style);
        float rise = 0.0F;
        if (flag != 0 || !atTagEnd()) {
            do {
                int name = readAttributeName();
                if ((name == 248468565) || (name == 509824180)) {
                    rise = readFloat();
                    if (flag == 0) {
                        continue;
                    }
                }
                skipAttributeValue();
            } while (!atTagEnd());
        }

        if (rise == 0.0F) {
            rise = style.font.size / 3.0F;
        }
        style.textRise += rise;
        superscriptStack.push(new Float(rise));
    }

    private void parseLeftIndent() {
        style.paragraph.leftIndent = readFloat();
    }

    /**
     * Mirror of handleSuperscript: textRise drops by the amount (by default a third of the font
     * size), and the closing tag adds the popped amount back.
     */
    private void handleSubscript(boolean closing) {
        int flag = TaggablePageElement.branchFlag;
        if (subscriptStack == null) {
            subscriptStack = new Stack();
        }

        if (closing) {
            style = new FormattedTextAreaStyle(style);
            if (subscriptStack.size() <= 0) {
                return;
            }
            style.textRise += ((Float) subscriptStack.pop()).floatValue();
            if (flag == 0) {
                return;
            }
        }
        style = new FormattedTextAreaStyle(style);
        float drop = 0.0F;
        if (flag != 0 || !atTagEnd()) {
            do {
                int name = readAttributeName();
                if ((name == 248468565) || (name == 509824180)) {
                    drop = readFloat();
                    if (flag == 0) {
                        continue;
                    }
                }
                skipAttributeValue();
            } while (!atTagEnd());
        }

        if (drop == 0.0F) {
            drop = style.font.size / 3.0F;
        }
        style.textRise -= drop;
        subscriptStack.push(new Float(drop));
    }

    private void parseRightIndent() {
        style.paragraph.rightIndent = readFloat();
    }

    private void parseAllowOrphanLines() {
        // Boolean.parseBoolean gives true only for "true" in any case, so a missing or other value
        // turns orphan lines off.
        style.paragraph.allowOrphanLines = Boolean.parseBoolean(readAttributeValue());
    }

    private void parsePreserveWhiteSpace() {
        style.paragraph.preserveWhiteSpace = Boolean.parseBoolean(readAttributeValue());
    }

    private void parseAlign() {
        // Entries 9, 11, 8 and 10 of keywords select left, right, center and justify; any other
        // value leaves the alignment unchanged.
        String value = readAttributeValue().toLowerCase();
        if (value.equals(keywords[9])) {
            style.paragraph.align = TextAlign.LEFT;
        }
        if (value.equals(keywords[11])) {
            style.paragraph.align = TextAlign.RIGHT;
        }
        if (value.equals(keywords[8])) {
            style.paragraph.align = TextAlign.CENTER;
        }
        if (value.equals(keywords[10])) {
            style.paragraph.align = TextAlign.JUSTIFY;
        }
    }

    private void parseLeading() {
        style.line.leading = readFloat();
    }

    private void parseLeadingType() {
        // Entries 1 and 2 of keywords both give AUTO and entry 0 gives EXACTLY; other values leave
        // the leading type unchanged.
        String value = readAttributeValue().toLowerCase();
        if (value.equals(keywords[1])) {
            style.line.leadingType = LineLeadingType.AUTO;
        }
        if (value.equals(keywords[2])) {
            style.line.leadingType = LineLeadingType.AUTO;
        }
        if (value.equals(keywords[0])) {
            style.line.leadingType = LineLeadingType.EXACTLY;
        }
    }

    // Maps the HTML font sizes 0 to 7 to point sizes.
    private void parseFontSize() {
        int flag = TaggablePageElement.branchFlag;
        // With branchFlag at zero, each case sets one size and returns; numbers outside 0 to 7
        // leave the size unchanged, and a non-integer value throws NumberFormatException.
        switch (readInt()) {
            case 0:
                style.font.size = 6.0F;
                if (flag == 0)
                    return;
            case 1:
                style.font.size = 8.0F;
                if (flag == 0)
                    return;
            case 2:
                style.font.size = 10.0F;
                if (flag == 0)
                    return;
            case 3:
                style.font.size = 12.0F;
                if (flag == 0)
                    return;
            case 4:
                style.font.size = 14.0F;
                if (flag == 0)
                    return;
            case 5:
                style.font.size = 18.0F;
                if (flag == 0)
                    return;
            case 6:
                style.font.size = 24.0F;
                if (flag == 0)
                    return;
            case 7:
                style.font.size = 36.0F;
        }
    }

    private void parseFontSizeValue() {
        // Sets the size directly in points, unlike parseFontSize.
        style.font.size = readFloat();
    }

    /**
     * Built-in families are matched against keywords entries 7 down to 3. Any other name is looked
     * up in the source area's font faces, and a null result leaves the face unchanged. fontDirty
     * is set in every case so the next width uses the new face.
     */
    private void parseFontFace() {
        int flag = TaggablePageElement.branchFlag;
        String name = readAttributeValue().toLowerCase();
        FontFamily family = null;
        lookup: {
            if (name.equals(keywords[7])) {
                style.font.face = FontFamily.getHelvetica();
                if (flag == 0) {
                    break lookup;
                }
            }
            if (name.equals(keywords[6])) {
                style.font.face = FontFamily.getTimes();
                if (flag == 0) {
                    break lookup;
                }
            }
            if (name.equals(keywords[5])) {
                style.font.face = FontFamily.getCourier();
                if (flag == 0) {
                    break lookup;
                }
            }
            if (name.equals(keywords[4])) {
                style.font.face = FontFamily.getSymbol();
                if (flag == 0) {
                    break lookup;
                }
            }
            if (name.equals(keywords[3])) {
                style.font.face = FontFamily.getZapfDingbats();
                if (flag == 0) {
                    break lookup;
                }
            }
            family = sourceArea.getFontFaces().getFontFamily(name);
        }
        if (family != null) {
            style.font.face = family;
        }
        fontDirty = true;
    }

    private void parseColor() {
        // Passes the raw attribute text to Color.parse.
        style.font.color = Color.parse(readAttributeValue());
    }

    private float readFloat() {
        return Float.valueOf(readAttributeValue()).floatValue();
    }

    private int readInt() {
        return Integer.valueOf(readAttributeValue()).intValue();
    }

    /**
     * Moves to the next '=' and returns the value after it: the text between matching double or
     * single quotes, or else up to ' ', '/' or '>'. Position is left on the closing quote or
     * terminator. It returns "" when no '=' exists, which leaves position at the end of text, or
     * when fewer than two characters follow the '='.
     */
    private String readAttributeValue() {
        int flag = TaggablePageElement.branchFlag;
        while ((this.position < this.text.length) && (this.text[this.position] != '=')) {
            ++this.position;
        }

        if ((this.position + 2 < this.text.length) && (this.text[this.position] == '=')) {
            ++this.position;

            if (flag != 0) {
                ++this.position;
            }
            while ((this.position < this.text.length) && (this.text[this.position] <= ' ')) {
                ++this.position;
            }
            boolean doubleQuoted = false;
            boolean singleQuoted = false;
            if (this.text[this.position] == '"') {
                doubleQuoted = true;
                ++this.position;
            }

            if ((!doubleQuoted || flag != 0) && (this.text[this.position] == '\'')) {
                singleQuoted = true;

                ++this.position;
            }
            int start = this.position;
            int count = 0;

            if (doubleQuoted) {
                while ((this.position < this.text.length) && (this.text[this.position] != '"')) {
                    ++this.position;
                    ++count;
                }
            } else if (singleQuoted) {
                while ((this.position < this.text.length) && (this.text[this.position] != '\'')) {
                    ++this.position;
                    ++count;
                }
            } else {
                while ((this.position < this.text.length) && (this.text[this.position] != ' ')
                        && (this.text[this.position] != '/') && (this.text[this.position] != '>')) {
                    ++this.position;
                    ++count;
                }
            }

            return new String(this.text, start, count);
        }
        if ((this.position < this.text.length) && (this.text[this.position] == '=')) {
            ++this.position;
        }
        return "";
    }

    /**
     * Returns the interned string of chars, each XORed with a key picked by its index mod 5; the
     * array is changed in place.
     */
    private static String unscramble(char[] chars) {
        int length = chars.length;
        int index;
        for (index = 0; length > index; ++index) {
            char key;

            switch (index % 5) {
                case 0:
                    key = 'Q';
                    break;
                case 1:
                    key = 'g';
                    break;
                case 2:
                    key = 'f';
                    break;
                case 3:
                    key = '\026';
                    break;
                default:
                    key = '<';
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }

        return new String(chars).intern();
    }

    /**
     * A one-character input is XORed with '<' first; longer inputs pass through as their char
     * array.
     */
    private static char[] toCharBuffer(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] = ((char) (chars[0] ^ '<'));
        }
        return chars;
    }

    /**
     * Finishes the current line before opening the next one. spacingBefore is added before
     * finalizeLine so that a paragraph's first line sits below the gap, and spacingAfter is added
     * only after a hard paragraph end. The new line takes currentWords' style and the pending
     * paragraph-start flag, which is then cleared.
     */
    public void addLine(boolean hardReturn, boolean endParagraph) {
        if (currentLine != null) {
            if (currentLine.getNewParagraph() && lines.size() > 0) {
                totalHeight += currentLine.getStyle().paragraph.spacingBefore;
            }
            if (hardReturn) {
                currentLine.setHardReturn(true);
                currentLine.setEndParagraph(endParagraph);
                if (endParagraph) {
                    newParagraph = true;
                }
            }

            totalHeight = currentLine.finalizeLine(totalHeight);
            if ((hardReturn) && (endParagraph)) {
                totalHeight += currentLine.getStyle().paragraph.spacingAfter;
            }
        }
        currentLine = new FormattedTextArea$Line(textArea, sourceArea, currentWords.getStyle(), newParagraph);
        lines.add(currentLine);
        newParagraph = false;
    }

    public void commitSegmentToWord() {
        // Nothing to commit.
        if ((segmentLength == 0) && (spaceCount == 0)) {
            return;
        }
        // Whitespace alone at the start of an empty line is dropped unless a forced space or
        // preserved whitespace requires it. The counters below are reset either way, so dropped
        // whitespace is gone for good.
        if (segmentLength > 0 || wordLength > 0 || currentLine.getLength() > 0 ||
                forcedSpace || style.paragraph.preserveWhiteSpace) {
            currentWords.addFragment(new LineFragment(textArea, style, segmentStart, segmentLength, segmentWidth, spaceCount, spaceWidth));
            wordWidth += segmentWidth + spaceWidth;
            wordLength += segmentLength + spaceCount;
        }

        segmentWidth = 0.0F;
        segmentLength = 0;
        spaceWidth = 0.0F;
        spaceCount = 0;
    }

    /**
     * Adds the finished word to the current line, first opening a new line when the word does not
     * fit. The last fragment's trailing space is left out of the fit test so it can hang past the
     * margin: with maximum 100, line width 80 and a word of 22 including 4 of trailing space, 18
     * <= 20 fits. The very first single-fragment word is never moved to a new line, whatever its
     * width.
     */
    public void commitWordToLine() {
        if (wordLength == 0) {
            return;
        }
        if (((atLineStart == false) || (currentWords.getFragmentCount() > 1)) &&
                (currentWords.getWidth() - currentWords.getFragments().getItem(currentWords.getFragmentCount() - 1).getSpaceWidth() > (currentLine.getMaximumWidth() - currentLine.getWidth()))) {
            addLine(false, false);
        }
        currentLine.addWord(currentWords);
        // The next word starts with the style now in force, so a tag between words applies from
        // the next word on.
        currentWords = new LineElement(textArea, style);
        wordWidth = 0.0F;
        wordLength = 0;
        atLineStart = false;
        forcedSpace = false;
    }

    public Iterator getInumerator() {
        return lines.iterator();
    }

    public FormattedTextArea$Line getLine(int index) {
        return (FormattedTextArea$Line) lines.get(index);
    }

    /**
     * Counts the lines from start whose bottom (yOffset + descender) lies inside height, taking at
     * least one line even if it overflows. For start > 0, height is moved by that line's top
     * (yOffset - ascender), because offsets are measured from the top of the whole text.
     */
    public int getLineCount(float height, int start) {
        int flag = TaggablePageElement.branchFlag;
        if (start != 0) {
            height += getLine(start).getYOffset() - getLine(start).getAscender();
        }

        int total = size();
        int count = 0;
        if (start >= total) {
            return 0;
        }
        // Example: height 100 with line bottoms at 30, 60, 90 and 120 gives count 3 and leaves
        // start on the first line that does not fit.
        for (; start < size() && (count == 0 || height > getLine(start).getYOffset() + getLine(start).getDescender()); start++, count++) {
        }

        // When the last fitting line's paragraph disallows orphan lines, lines are given back to
        // the next area: a paragraph's first line on its own, two lines when the line that follows
        // ends the paragraph, or one line so that a paragraph's last line is not left alone.
        if (count > 2) {
            int last = start - 1;
            if (getLine(last).getStyle().paragraph.allowOrphanLines == false) {
                if ((getLine(last).getNewParagraph() == true) && (getLine(last).getEndParagraph() == false)) {
                    --count;

                    if (flag == 0) {
                        return count;
                    }
                }

                if ((getLine(start - 2).getNewParagraph() == true) && (start + 1 < size()) && (getLine(last).getEndParagraph() == false) && (getLine(start).getEndParagraph() == true)) {
                    count -= 2;

                    if (flag == 0) {
                        return count;
                    }
                }

                if (start > 2 && size() > start && getLine(start).getEndParagraph()) {
                    --count;
                }
            }
        }
        return count;
    }

    /**
     * Same as getLineCount except that no minimum is applied, so it returns 0 when not even the
     * first line fits.
     */
    public int getLineCountNoMin(float height, int start) {
        int flag = TaggablePageElement.branchFlag;
        if (start != 0) {
            height += getLine(start).getYOffset() - getLine(start).getAscender();
        }

        int total = size();
        int count = 0;
        if (start >= total) {
            return 0;
        }
        int index = start;
        while ((index < size()) &&
                (height > getLine(index).getYOffset() + getLine(index).getDescender()))
        {
            ++index;
            ++count;
        }

        if (count > 2) {
            int last = index - 1;
            if (getLine(last).getStyle().paragraph.allowOrphanLines == false) {
                if ((getLine(last).getNewParagraph() == true) && (getLine(last).getEndParagraph() == false)) {
                    --count;

                    if (flag == 0) {
                        return count;
                    }
                }

                if ((getLine(index - 2).getNewParagraph() == true) && (index + 1 < size()) && (getLine(last).getEndParagraph() == false) && (getLine(index).getEndParagraph() == true)) {
                    count -= 2;

                    if (flag == 0) {
                        return count;
                    }
                }

                if (index > 2 && size() > index && getLine(index).getEndParagraph()) {
                    --count;
                }
            }
        }

        return count;
    }

    /**
     * Height from the top of line start to the bottom of the text. The extra 0.001 keeps the last
     * line counted when this height is passed back to the strict '>' test in getLineCount.
     */
    public float getRequiredHeight(int start) {
        if (start == 0) {
            return this.totalHeight + 0.001F;
        }
        return this.totalHeight - getLine(start).getYOffset() + getLine(start).getAscender() + 0.001F;
    }

    /**
     * Example: a first line with yOffset 10 and ascender 8 and a last line with yOffset 40 and
     * descender 3 give 40 - 10 + 3 + 8 = 41, the distance from the top of the first line to the
     * bottom of the last.
     */
    public float getTextHeight(int start, int count) {
        int last = count + start - 1;
        return getLine(last).getYOffset() - getLine(start).getYOffset() + getLine(last).getDescender() + getLine(start).getAscender();
    }

    /**
     * Value 2 gives half of the unused height and value 3 gives all of it; any other value,
     * including 1, gives 0.
     */
    public float getVAlignOffset(VAlign align, float height, int start, int count) {
        switch (align.getValue()) {
            case 2:
                return (height - getTextHeight(start, count)) / 2.0F;
            case 3:
                return height - getTextHeight(start, count);
            case 1:
        }
        return 0.0F;
    }

    public void parse() {
        while (this.position < this.text.length) {
            parseData();
        }
        // Flushes the characters and word still pending at the end of text.
        commitSegmentToWord();
        commitWordToLine();
        // A last line with content is closed as a paragraph end; spacingAfter is not added, so the
        // height ends at that line.
        if (currentLine.getWidth() > 0.0F) {
            currentLine.setHardReturn(true);
            currentLine.setEndParagraph(true);
            if ((currentLine.getNewParagraph()) && (lines.size() > 0)) {
                totalHeight += currentLine.getStyle().paragraph.spacingBefore;
            }

            totalHeight = currentLine.finalizeLine(totalHeight);

            if (TaggablePageElement.branchFlag == 0) {
                return;
            }
        }

        // An empty trailing line is dropped, and the height becomes the bottom of the line before
        // it.
        if (lines.size() > 1) {
            totalHeight = getLine(lines.size() - 2).getYOffset() + getLine(lines.size() - 2).getDescender();
            lines.remove(lines.size() - 1);
        }
    }

    public void parseData() {
        // Characters above ' ' start a word; everything else counts as whitespace.
        if (text[this.position] > ' ') {
            setWord();
            if (TaggablePageElement.branchFlag == 0) {
                return;
            }
        }
        setSpace();
    }

    /**
     * Entry with position just after '&'; looks for ';' within six characters. A recognized entity
     * writes its character over the ';' and makes that one position a segment, so the rest of the
     * entity text is never laid out. An unknown entity is kept as a literal '&'. If text ends
     * before ';', the method returns with nothing added.
     */
    public void setEntity() {
        int flag = TaggablePageElement.branchFlag;
        ++this.position;
        // Commits the text before the '&', so segmentStart can jump to the ';' position without
        // losing it.
        commitSegmentToWord();
        int start = this.position;
        int length = 0;

        if (this.position < this.text.length) {
            while (this.text[this.position] != ';' && length < 6) {
                ++this.position;
                ++length;
                if (this.position >= this.text.length) {
                    return;
                }
            }
        }
        boolean recognized;
        resolve: {
            // Numeric entity: decimal digits between '#' and ';' build the code, and other
            // characters are skipped. For "#65", length is 3 and the digits give 6 * 10 + 5 = 65,
            // written over the ';'.
            if (this.text[start] == '#') {
                int code = 0;
                int index = start + 1;
                int end = index + length - 1;

                if (flag != 0 || index < end) {
                    do {
                        if ((this.text[index] >= '0') && (this.text[index] <= '9')) {
                            code = code * 10 + this.text[index] - '0';
                        }
                    } while (++index < end);
                }

                if (code < 32) {
                    recognized = true;
                    break resolve;
                }

                this.text[this.position] = ((char) code);
                if (flag == 0) {
                    recognized = true;
                    break resolve;
                }
            }

            // named entities are matched by the hash of their name
            switch (hashRange(start, length)) {
                case 404:
                    this.text[this.position] = '<';
                    if (flag == 0) {
                        break;
                    }
                case 244:
                    this.text[this.position] = '>';
                    if (flag == 0) {
                        break;
                    }
                case 1456:
                    this.text[this.position] = '&';
                    if (flag == 0) {
                        break;
                    }
                case 579060:
                    this.text[this.position] = '"';
                    if (flag == 0) {
                        break;
                    }
                case 49651:
                    this.text[this.position] = '\'';
                    if (flag == 0) {
                        break;
                    }
                case 461424:
                    this.text[this.position] = ' ';
                    this.forcedSpace = true;
                    if (flag == 0) {
                        break;
                    }
                case 114201:
                    this.text[this.position] = '\u00a9';
                    if (flag == 0) {
                        break;
                    }
                case 653:
                    this.text[this.position] = '\u2122';
                    if (flag == 0) {
                        break;
                    }
                case 21562501:
                    this.text[this.position] = '\u2122';
                    if (flag == 0) {
                        break;
                    }
                case 18599:
                    this.text[this.position] = '\u00ae';
                    if (flag == 0) {
                        break;
                    }
                case 185935:
                    this.text[this.position] = '\u20ac';
                    if (flag == 0) {
                        break;
                    }
                case 103892:
                    this.text[this.position] = '\u00a2';
                    if (flag == 0) {
                        break;
                    }
                case 17290692:
                    this.text[this.position] = '\u00a3';
                    if (flag == 0) {
                        break;
                    }
                case 25774:
                    this.text[this.position] = '\u00a5';
                    if (flag == 0) {
                        break;
                    }
                case 4263:
                    this.text[this.position] = '\u00b0';
                    if (flag != 0) {
                        recognized = false;
                        break resolve;
                    }
                    break;
                default:
                    recognized = false;
                    break resolve;
            }

            recognized = true;
        }

        if (recognized) {
            this.segmentStart = this.position;
            this.segmentWidth += charWidth();
            ++this.segmentLength;
            ++this.position;
            // Another entity directly after this one is handled here, since setWord would
            // otherwise read its '&' as an ordinary character.
            if ((this.position + 1 >= this.text.length) || (this.text[this.position] != '&') || (this.text[(this.position + 1)] <= ' ') || (this.text[(this.position + 1)] == '&') || (this.text[(this.position + 1)] == '<'))
                return;
            setEntity();
            if (flag == 0) return;
        }
        // unknown entity: step back and keep the '&' as plain text
        this.position -= length + 1;
        this.segmentStart = this.position;
        this.segmentWidth += charWidth();
        ++this.segmentLength;
        ++this.position;
    }

    /**
     * Preserve mode keeps every whitespace character: each '\n' or '\r' ends a line, and a '\n'
     * right after '\r' only moves segmentStart, so "\r\n" gives one break; other characters are
     * counted as spaces. Normal mode writes ' ' over the first whitespace character, counts it
     * once and skips the rest of the run. In both modes the whitespace ends the word, which is
     * committed to the line.
     */
    public void setSpace() {
        int flag = TaggablePageElement.branchFlag;
        if (this.style.paragraph.preserveWhiteSpace) {
            boolean afterCarriageReturn = false;

            if (flag != 0 || (this.position < this.text.length && this.text[this.position] < '!')) {
                do {
                    switch (this.text[this.position]) {
                        case '\n':
                            if (!afterCarriageReturn) {
                                breakLine(true);
                                if (flag == 0) {
                                    afterCarriageReturn = false;
                                    break;
                                }
                                afterCarriageReturn = false;
                            }
                            ++this.segmentStart;
                            if (flag == 0) {
                                break;
                            }
                        case '\r':
                            breakLine(true);
                            if (flag == 0) {
                                afterCarriageReturn = true;
                                break;
                            }
                        default:
                            ++this.spaceCount;
                            this.spaceWidth += charWidth();
                            afterCarriageReturn = false;
                    }
                    ++this.position;
                }
                while ((this.position < this.text.length) && (this.text[this.position] < '!'));
            }
        }
        else
        {
            // Overwritten so that the width measured and the character laid out are a plain space,
            // whether the input held a tab or a newline.
            this.text[this.position] = ' ';
            ++this.spaceCount;
            this.spaceWidth += charWidth();
            ++this.position;

            if (flag != 0) {
                ++this.position;
            }
            while ((this.position < this.text.length) && (this.text[this.position] < '!')) {
                ++this.position;
            }
        }

        commitSegmentToWord();
        commitWordToLine();
    }

    /**
     * Entry with position just after '<'. The pending segment is committed first so that text
     * before the tag keeps the old style. A leading '/' marks a closing tag, and after applyTag
     * the rest of the tag is skipped up to just past '>'.
     */
    public void setTag() {
        int flag = TaggablePageElement.branchFlag;
        ++this.position;
        commitSegmentToWord();

        if ((this.position < this.text.length && this.text[this.position] != '<') ||
                this.text[this.position] != '>')
        {
            tag: {
                if (this.text[this.position] == '/') {
                    ++this.position;
                    applyTag(true);
                    if (flag == 0) {
                        break tag;
                    }
                }
                applyTag(false);
                if (flag != 0) {
                    ++this.position;
                }
            }
            while (this.position < this.text.length && this.text[this.position] != '>') {
                ++this.position;
            }
            ++this.position;
        }

        // A tag directly after this one is handled by recursion; segmentStart then points to the
        // first character after the last tag.
        if ((this.position + 1 < this.text.length) &&
                (this.text[this.position] == '<') &&
                ((this.text[(this.position + 1)] == '/') ||
                        (((this.text[(this.position + 1)] > ' ') &&
                                (this.text[(this.position + 1)] != '>') &&
                                (this.text[(this.position + 1)] != '<')))))
        {
            setTag();
        }

        this.segmentStart = this.position;
    }

    /**
     * Reads a run of visible characters into the pending segment. '&' and '<' count as entity or
     * tag starts only when followed by a visible character other than '&' or '<' ('/' also counts
     * after '<'), so "a < b" or "<>" stay literal text.
     */
    public void setWord() {
        int flag = TaggablePageElement.branchFlag;
        this.segmentStart = this.position;
        if ((flag != 0) ||
                (((position < this.text.length) && (this.text[this.position] > ' ')))) {
            do {
                if (this.text[this.position] == '&' && this.position + 1 < this.text.length
                        && this.text[(this.position + 1)] > ' ' && this.text[(this.position + 1)] != '&'
                        && this.text[(this.position + 1)] != '<') {
                    setEntity();
                    // The entity may have been the end of the word.
                    if (this.position >= this.text.length || this.text[this.position] <= ' ') {
                        break;
                    }
                }
                if (this.text[this.position] == '<' && this.position + 1 < this.text.length
                        && (this.text[(this.position + 1)] == '/' || this.text[(this.position + 1)] > ' '
                        && this.text[(this.position + 1)] != '>' && this.text[(this.position + 1)] != '<')) {
                    setTag();
                    // Leaves the loop after a tag, so parseData dispatches again from the first
                    // character after it with a fresh segment.
                    if (flag == 0) {
                        break;
                    }
                }
                float width = charWidth();
                // A word wider than the maximum line width is split mid-word: with maximum 100, an
                // empty word, a segment of 98 and a next glyph of 5, 103 > 100 commits the part
                // read so far and starts a new line.
                if (this.segmentLength > 0 && this.segmentWidth + width + this.currentWords.getWidth() > this.currentLine.getMaximumWidth()) {
                    commitSegmentToWord();
                    commitWordToLine();
                    addLine(false, false);
                    this.segmentStart = this.position;
                }
                this.segmentWidth += width;
                ++this.segmentLength;
                ++this.position;
            }
            while (((this.position < this.text.length) && (this.text[this.position] > ' ')));
        }
    }

    /**
     * Includes the current, possibly empty, line.
     */
    public int size() {
        return lines.size();
    }
}
