/*
 * Reads one page of a parsed PDF: boxes, rotation, annotations, resources and content come lazily
 * from the page dictionary, and text is pulled from the content bytes as positioned runs.
 * loadPageData fills those fields once, guarded by the loaded flag, and each getter that needs
 * them calls it first. extractText loads font resource text, feeds the content to
 * parseContentStream, then parses XObject streams named before 'Do' the same way.
 * parseContentStream splits each BT...ET block into operands, carries font, size, leading,
 * position and line flags across them, and hands text-showing operands to addTextRuns or
 * parseTextOperators; getText joins the resulting runs through PageTextBuilder.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.LicenseManager;
import com.dravomex.dynamicpdf.PageDimensions;
import com.dravomex.dynamicpdf.pageelements.InheritableBoolean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds one page dictionary with its index and BookmarkLoader; dictionary values are read on
 * demand, while textLines, textLinesAlt and textStream are filled as a side effect of extractText
 * and read back by getText.
 */
public class PdfPage 
{
    /**
     * Content entry from the page dictionary; when it resolves to an array the resolved array is
     * kept, otherwise the entry's own object is kept, and ContentStream is built from whichever is
     * stored.
     */
    private PdfObject contents;
    /**
     * Page resources: first taken from pageInfo.getAction, then replaced if the page dictionary
     * has its own entry with hash 308085382. extractText and getText read fonts and XObjects from
     * it.
     */
    private ActionInfo contentRef;
    /**
     * Box list from pageInfo, or a new empty DestinationList when that is null, so the box setters
     * in loadPageData have a target; finish() runs once all entries are read.
     */
    private DestinationList pageBox;
    /**
     * Set only when the matching entry resolves to an array; otherwise it stays null and
     * getAnnotations returns null.
     */
    private AnnotationList annotations;
    /**
     * -1 until setObjectNumber or setPageObjectNumber stores a value; both setters write this same
     * field, and getObjectNumber and getStreamNumber both read it.
     */
    private int objectNumber = -1;
    /**
     * Starts from pageInfo.getStyle and is replaced by the dictionary's own number entry with hash
     * 314525777 when present.
     */
    private int rotate = 0;
    /**
     * Set at the end of loadPageData so later calls return at once and the dictionary is walked
     * only once per instance.
     */
    private boolean loaded = false;
    /**
     * Built on the first getContentStore call and reused afterwards, so the content is wrapped
     * once per page.
     */
    private ContentStream contentStream = null;
    /**
     * -1 until setPageNumber is called; nothing in this class derives it.
     */
    private int pageNumber = -1;
    /**
     * True only when the dictionary has the entry with hash 664001781.
     */
    private boolean marked = false;
    /**
     * Built from the entry with hash 2, passing this page to BeadArray; null when the page has no
     * such entry.
     */
    private BeadArray beads = null;
    /**
     * Filled by the first loadTextOperands call; any later call writes textLinesAlt instead, so
     * when the page has no fonts of its own an XObject's fonts land here.
     */
    private String[] textLines = null;
    private String[] textLinesAlt = null;
    /**
     * Resources of the last XObject that had them, stored by extractText and read by getText to
     * attach XObject fonts.
     */
    private ActionInfo textStream = null;
    /**
     * Set when the dictionary has the entry with hash 5380275; unlike most recognized entries that
     * one stays visible.
     */
    private boolean initialized = false;
    int state = 0;
    private PdfDictionary pageDict;
    private int pageIndex;
    /**
     * Source of the default resources, rotation and boxes that loadPageData reads before the
     * dictionary's own entries override them.
     */
    private BookmarkLoader pageInfo;

    /**
     * Only stores its arguments; nothing is resolved until a getter triggers loadPageData or
     * extractText runs.
     */
    public PdfPage(PdfDictionary pageDict, int index, BookmarkLoader info)
    {
        this.pageDict = pageDict;
        this.pageIndex = index;
        this.pageInfo = info;
    }


    /**
     * Recovers a font name and size from operator text found before a text block. When the trimmed
     * operand matches the pattern in encodedStrings[7], it keeps the text up to two characters
     * past that operator, moves to the last '/', normalizes whitespace, and splits the name from
     * the following number. For '/F0 1 /F3 9.5' followed by the operator, fontName receives F3 and
     * 9.5 is returned. Without a match fontName is untouched and 0 is returned.
     */
    private float readFontSetting(String operand, StringBuffer fontName)
    {
        float size = 0;
        operand = operand.trim();
        if (operand.matches(encodedStrings[7]))
        {
            operand = operand.substring(0, operand.indexOf(encodedStrings[7]) + 2).trim();
            int index = operand.indexOf('/');
            // Each pass restarts the text at the current '/' and searches from index 1, so the
            // loop ends with the text beginning at the last '/'.
            while (index > -1)
            {
                operand = operand.substring(index);
                index = operand.indexOf('/', 1);
            }

            // After matches of encodedStrings[6] become single spaces, the name sits between the
            // leading '/' and the first space, and the size is the next space-delimited token.
            operand = operand.trim().replaceAll(encodedStrings[6], " ");
            index = operand.indexOf(' ');

            // Clearing first makes the caller's buffer hold only this name rather than an appended
            // one.
            if (fontName.length() > 0)
            {
                fontName.delete(0, fontName.length());
            }

            fontName.append(operand.substring(1, index));
            index += 1;
            int end = operand.indexOf(' ', index);
            size = Float.parseFloat(operand.substring(index, end));
        }

        return size;
    }


    /**
     * Counts text operators in text up to and including index end, which must be below
     * text.length(): a 'T' followed by one of d, f, j, c, w, m, J or D, plus a space-quote-space
     * sequence when the current character is a space. The character at i is only the one before
     * the candidate, so both branches test i+1 and i+2. For '0 0 Td ' it returns 1, from the ' Td'
     * starting at index 3.
     */
    private int countTextOps(String text, int end)
    {
        int count = 0;

        text = text.substring(0, end + 1);

        for (int i = 0; i + 2 < text.length(); i++)
        {
            if (text.charAt(i) == ' ')
            {
                if ((text.charAt(i + 1) == 'T')
                        && ((text.charAt(i + 2) == 'd')
                                || (text.charAt(i + 2) == 'f')
                                || (text.charAt(i + 2) == 'j')
                                || (text.charAt(i + 2) == 'c')
                                || (text.charAt(i + 2) == 'w')
                                || (text.charAt(i + 2) == 'm')
                                || (text.charAt(i + 2) == 'J')
                                || (text.charAt(i + 2) == 'D')))
                {
                }
                else if (text.charAt(i + 1) == '\'' && text.charAt(i + 2) == ' ')
                {
                }
                else
                {
                    continue;
                }

                // After a match the index jumps past the two operator characters so the same
                // operator is not counted twice.
                count++;
                i += 2;
            }
            else
            {
                if ((text.charAt(i + 1) == 'T')
                        && ((text.charAt(i + 2) == 'd')
                                || (text.charAt(i + 2) == 'f')
                                || (text.charAt(i + 2) == 'j')
                                || (text.charAt(i + 2) == 'm')
                                || (text.charAt(i + 2) == 'J')
                                || (text.charAt(i + 2) == 'D')
                                || (text.charAt(i + 2) == 'c')
                                || (text.charAt(i + 2) == 'w')))
                {
                }
                else
                {
                    continue;
                }

                count++;
                i += 2;
            }
        }

        return count;
    }


    /**
     * Advances one step through a text-showing operand, copying the bytes at the same indices of
     * data into operator; text must have one character per byte of data because both are addressed
     * by the same position. Three-character patterns consume three bytes, anything else one byte.
     * found is only ever set to true here, marking that operator now ends a whole operator;
     * parseTextOperators clears it. The returned value equals the updated position.value.
     */
    private int scanTextOperator(String text, com.dravomex.dynamicpdf.IntRef position, ArrayList operator,
            com.dravomex.dynamicpdf.BoolRef found, byte[] data)
    {
        // A space then Tj or TJ: the string operand is already in operator, so the operator ends
        // here.
        if (text.charAt(position.value) == ' '
            && text.charAt(position.value + 1) == 'T'
            && (text.charAt(position.value + 2) == 'j'
                || text.charAt(position.value + 2) == 'J'))
        {
            operator.add(new Integer(data[position.value]));
            operator.add(new Integer(data[position.value + 1]));
            operator.add(new Integer(data[position.value + 2]));
            found.value = true;
            position.value += 3;
            return position.value;
        }

        // Positioning and state operators after a space count as complete only when a digit comes
        // right before the space, or before one further space or newline; otherwise the three
        // bytes are copied and scanning goes on.
        if (text.charAt(position.value) == ' '
            && text.charAt(position.value + 1) == 'T'
            && (text.charAt(position.value + 2) == 'd'
                || text.charAt(position.value + 2) == 'f'
                || text.charAt(position.value + 2) == 'w'
                || text.charAt(position.value + 2) == 'm'
                || text.charAt(position.value + 2) == 'D'
                || text.charAt(position.value + 2) == 'c'
                || text.charAt(position.value + 2) == '*'
                || text.charAt(position.value + 2) == 's'
                || text.charAt(position.value + 2) == 'L'))
        {
            operator.add(new Integer(data[position.value]));
            operator.add(new Integer(data[position.value + 1]));
            operator.add(new Integer(data[position.value + 2]));

            // preceded by a number
            if ((text.charAt(position.value - 1) > 47
                    && text.charAt(position.value - 1) < 58)
                    || ((text.charAt(position.value - 1) == ' '
                         || text.charAt(position.value - 1) == '\n')
                      && (text.charAt(position.value - 2) > 47
                       && text.charAt(position.value - 2) < 58)))
            {
                // For '12 Td' the space is at position and '2' at position-1, so the operator
                // ends; for '(a) Td' the byte before the space is ')', so it does not.
                found.value = true;
            }

            position.value += 3;
            return position.value;
        }

        // A string or array closed right against the operator, as in '(a)Tj' or '[(a)]TJ', ends
        // the operator without any space.
        if ((text.charAt(position.value) == ']'
             && text.charAt(position.value + 1) == 'T'
             && text.charAt(position.value + 2) == 'J')
          || (text.charAt(position.value) == ')'
              && text.charAt(position.value + 1) == 'T'
              && text.charAt(position.value + 2) == 'j'))
        {
            operator.add(new Integer(data[position.value]));
            operator.add(new Integer(data[position.value + 1]));
            operator.add(new Integer(data[position.value + 2]));
            found.value = true;
            position.value += 3;
            return position.value;
        }

        // Quote operators and T* also end the operator; three bytes are copied even for the
        // two-character patterns, so the byte after ")'" or 'T*' joins the operator too.
        if ((text.charAt(position.value) == ' '
             && text.charAt(position.value + 1) == '\''
             && text.charAt(position.value + 2) == ' ')
             || (text.charAt(position.value) == ')'
                 && text.charAt(position.value + 1) == '\'')
             || (text.charAt(position.value) == 'T'
                 && text.charAt(position.value + 1) == '*'))
        {
            operator.add(new Integer(data[position.value]));
            operator.add(new Integer(data[position.value + 1]));
            operator.add(new Integer(data[position.value + 2]));
            found.value = true;
            position.value += 3;
            return position.value;
        }

        // No pattern at this position: copy a single byte and step forward by one.
        operator.add(new Integer(data[position.value]));
        position.value = position.value + 1;

        return position.value;
    }


    /**
     * Reads one operand from data starting at start, for streams whose separator is a space,
     * appending each byte to operand as a Byte. It stops at a newline, at a quote after a closing
     * ')', or at a 'T' operator whose preceding bytes fit it, then appends the operator and
     * returns the index after it. For '0 0 Td (Hi) Tj' from 0 it copies '0 0 ', stops at the 'T'
     * because a space and the digit 0 precede it, appends 'Td' and returns 6.
     */
    private int readUntilOperator(byte[] data, int start, ArrayList operand)
    {
        boolean scanning = true;
        int pos = start;

        while (pos < data.length && data[pos] != '\n' && scanning)
        {
            // check '
            if (data[pos] == 39)
            {
                // A quote ends the operand only right after an unescaped ')' or after ')' plus one
                // space or newline; any other quote is kept as content.
                if ((data[pos - 1] != 41 || data[pos - 2] == 92)
                        && (data[pos - 1] != 32 && data[pos - 1] != 10 || data[pos - 2] != 41))
                {
                    operand.add(new Byte(data[pos]));
                    pos += 1;
                    continue;
                }

                scanning = false;
                continue;
            }

            // check T followed by an operator letter
            if (data[pos] == 84
                    && !(pos + 2 < data.length
                         && (data[pos + 2] > 64 && data[pos + 2] < 91
                             || data[pos + 2] > 96 && data[pos + 2] < 123)))
            {
                // The 'T' is treated as a possible operator only when the byte two ahead is not an
                // ASCII letter, so a 'T' followed by two letters stays content; next must then be
                // one of f, m, L, d, *, D, J or j.
                byte next = data[pos + 1];
                if (next != 102 && next != 109 && next != 76 && next != 100 && next != 42
                        && next != 68 && next != 74 && next != 106)
                {
                    operand.add(new Byte(data[pos]));
                    pos += 1;
                    continue;
                }

                switch (next)
                {
                    // check T*
                    case 42:
                        // T* takes no operands to check, so reaching it always ends the operand.
                        scanning = false;
                        break;

                    // check TJ, Tj
                    case 74:
                    case 106:
                        // TJ and Tj end the operand only after a closing ')', ']' or '>' (directly
                        // or after one space or newline) and when the byte after the operator is
                        // not ')'; otherwise the 'T' is kept as content.
                        if ((data[pos - 1] == 41
                                || data[pos - 1] == 93
                                || data[pos - 1] == 62
                                || (data[pos - 1] == ' ' || data[pos - 1] == 10)
                                   && (data[pos - 2] == 41
                                       || data[pos - 2] == 93
                                       || data[pos - 2] == 62))
                            && data[pos + 2] != 41)
                        {
                            scanning = false;
                            break;
                        }

                        operand.add(new Byte(data[pos]));
                        pos += 1;
                        break;

                    // check TD, TL, Td, Tf, Tm
                    default:
                        // The remaining operators end the operand only after a digit and one space
                        // or newline, and again only when the byte after the operator is not ')'.
                        if ((data[pos - 1] == ' ' || data[pos - 1] == 10)
                                && (data[pos - 2] > 47 && data[pos - 2] < 58)
                                && data[pos + 2] != 41)
                        {
                            scanning = false;
                            break;
                        }

                        operand.add(new Byte(data[pos]));
                        pos += 1;
                        break;
                }

                // Stopping leaves pos on the 'T'; the code after the loop appends the operator
                // bytes.
                continue;
            }

            operand.add(new Byte(data[pos]));
            pos = pos + 1;
        }

        // The tail decides how the stop position is consumed: a 'T' operator adds two bytes, a
        // quote adds one, and a newline is skipped and added only when something was read before
        // it.
        if (pos < data.length)
        {
            if (data[pos] == 'T')
            {
                byte next = data[pos + 1];
                if (next == 102 || next == 109 || next == 76 || next == 100 || next == 42
                        || next == 68 || next == 74 || next == 106)
                {
                    operand.add(new Byte(data[pos]));
                    operand.add(new Byte(data[pos + 1]));
                    pos += 2;
                    return pos;
                }
            }

            if (data[pos] == 39)
            {
                operand.add(new Byte(data[pos]));
                pos += 1;
                return pos;
            }

            if (data[pos] == '\n')
            {
                if (operand.size() > 0)
                {
                    operand.add(new Byte(data[pos]));
                }

                pos += 1;
            }
        }

        return pos;
    }


    /**
     * Builds the run that parseTextOperators completes when a text-showing operand holds inline
     * operators. Float.MIN_VALUE marks an unset coordinate or leading throughout this class, so x
     * and y are copied only when set, while leading is copied as is. null is returned when
     * fontName is null, the size is 0 and both x and leading are unset.
     */
    private PdfString createTextRun(float leading, com.dravomex.dynamicpdf.FloatRef fontSize,
            StringBuffer fontName, float[] position,
            com.dravomex.dynamicpdf.InheritableBooleanRef nextLine, com.dravomex.dynamicpdf.BoolRef newLine,
            com.dravomex.dynamicpdf.BoolRef leadingAdjusted)
    {
        PdfString run;
        if (fontName == null && fontSize.value == 0.0F
            && position[0] == Float.MIN_VALUE
            && leading == Float.MIN_VALUE)
        {
            run = null;
        }
        else
        {
            run = new PdfString();
            if (position[0] != Float.MIN_VALUE)
            {
                run.setX(position[0]);
            }

            if (position[1] != Float.MIN_VALUE)
            {
                run.setY(position[1]);
            }

            run.setLeading(leading);

            run.setFontName(fontName.toString());
            run.setFontSize(fontSize.value);
            run.setNextLine(nextLine.value);
            run.setNewLine(newLine.value);
            run.setLeadingAdjusted(leadingAdjusted.value);
        }

        return run;
    }


    /**
     * Turns the strings of one text-showing operator into runs. The first string completes the
     * seeded run passed in, if any, which keeps its own values unless the current state supplies
     * one; every other string gets a fresh run built from the current state. After each run is
     * added the shared holders are reset: newLine becomes true, position unset, nextLine INHERIT
     * and leadingAdjusted false, so following strings start as new pieces.
     */
    private TextRunList appendTextRuns(PdfString run,
            String text, TextRunList runs, byte[] data, boolean literal,
            String runText, com.dravomex.dynamicpdf.FloatRef fontSize,
            float[] position, StringBuffer fontName,
            StringBuffer lastFontName, float leading,
            com.dravomex.dynamicpdf.BoolRef newLine,
            com.dravomex.dynamicpdf.BoolRef leadingAdjusted,
            com.dravomex.dynamicpdf.InheritableBooleanRef nextLine)
    {
        // extractStrings may switch the flag to false on a hex string, so the flag travels through
        // this holder and is read back.
        com.dravomex.dynamicpdf.BoolRef literalRef = new com.dravomex.dynamicpdf.BoolRef(literal);

        HashMap strings = extractStrings(text, data, literalRef, runText);
        boolean isLiteral = literalRef.value;

        int i = 0;
        while (i < strings.size())
        {
            // A null entry means extractStrings found no text for this operator, so no run is made
            // for it.
            if (strings.get(new Integer(i)) != null)
            {
                if (run == null)
                {
                    run = new PdfString();
                    run.setBytes((byte[]) strings.get(new Integer(i)));
                    if (position[0] != Float.MIN_VALUE)
                    {
                        run.setX(position[0]);
                        run.setY(position[1]);
                    }
                    else if (nextLine.value == InheritableBoolean.INHERIT)
                    {
                        nextLine.value = InheritableBoolean.INHERIT;
                    }

                    run.setFontName(fontName.toString());
                    run.setFontSize(fontSize.value);
                    run.setLeading(leading);
                    run.setNextLine(nextLine.value);
                    run.setLiteral(isLiteral);

                    // For literal strings runText stays as passed in; for hex strings it is
                    // decoded from the bytes with the charset named by encodedStrings[4], and any
                    // decoding failure becomes a MergerException.
                    if (!isLiteral)
                    {
                        try
                        {
                            runText = new String((byte[]) strings.get(new Integer(i)), encodedStrings[4]);
                        }
                        catch (Exception e)
                        {
                            throw new MergerException(encodedStrings[2]);
                        }
                    }

                    run.setText(runText);

                    run.setNewLine(newLine.value);
                    run.setLeadingAdjusted(leadingAdjusted.value);

                    // lastFontName ends as the font of the last run added, which the caller
                    // carries into the next operator.
                    if (lastFontName.length() > 0)
                    {
                        lastFontName.delete(0, lastFontName.length());
                    }

                    lastFontName.append(run.getFontName());
                }
                else
                {
                    run.setBytes((byte[]) strings.get(new Integer(i)));

                    // A position from this operator overrides the seeded one; with none, a seeded
                    // run that has no x is marked as continuing the current line.
                    if (position[0] != Float.MIN_VALUE)
                    {
                        run.setX(position[0]);
                        run.setY(position[1]);
                    }
                    else if ((run.getX() == Float.MIN_VALUE) && (nextLine.value == InheritableBoolean.INHERIT))
                    {
                        nextLine.value = InheritableBoolean.FALSE;
                    }

                    // The current font wins when known; otherwise the seeded run's font is copied
                    // back into fontName so later strings of the same operator reuse it.
                    if (fontName.length() > 0)
                    {
                        run.setFontName(fontName.toString());
                    }
                    else
                    {
                        if (fontName.length() > 0)
                        {
                            fontName.delete(0, fontName.length());
                        }

                        fontName.append(run.getFontName());
                    }

                    // A zero size takes the seeded run's size; the new FloatRef replaces only the
                    // local reference, so the caller's holder is not updated by this branch.
                    if (fontSize.value != 0.0F)
                    {
                        run.setFontSize(fontSize.value);
                    }
                    else
                    {
                        fontSize = new com.dravomex.dynamicpdf.FloatRef(run.getFontSize());
                    }

                    // Leading and nextLine only override the seeded run's values when they are
                    // set.
                    if (leading != Float.MIN_VALUE)
                    {
                        run.setLeading(leading);
                    }

                    if (nextLine.value != InheritableBoolean.INHERIT)
                    {
                        run.setNextLine(nextLine.value);
                    }

                    run.setLiteral(isLiteral);
                    if (!isLiteral)
                    {
                        try
                        {
                            runText = new String((byte[]) strings.get(new Integer(i)), encodedStrings[4]);
                        }
                        catch (Exception e)
                        {
                            throw new MergerException(encodedStrings[2]);
                        }
                    }

                    run.setText(runText);

                    // newLine and leadingAdjusted can only be turned on here; a value of true
                    // already on the seeded run is kept.
                    if (!run.hasNewLine())
                    {
                        run.setNewLine(newLine.value);
                    }

                    if (!run.isLeadingAdjusted())
                    {
                        run.setLeadingAdjusted(leadingAdjusted.value);
                    }

                    if (lastFontName.length() > 0)
                    {
                        lastFontName.delete(0, lastFontName.length());
                    }

                    lastFontName.append(run.getFontName());
                }

                // Resetting after each run means only the first string of a split array carries
                // the operator's position and flags; leading is a local copy, so the caller's
                // value is unchanged.
                runs.getRuns().add(run);
                run = null;
                newLine.value = true;
                position[0] = Float.MIN_VALUE;
                position[1] = Float.MIN_VALUE;
                nextLine.value = InheritableBoolean.INHERIT;
                leadingAdjusted.value = false;
                leading = Float.MIN_VALUE;
            }

            i++;
        }

        return runs;
    }


    /**
     * Builds one new PdfString per string found by extractStrings, using the font, size, leading
     * and flags gathered so far. The first string takes the pending position; later strings with
     * no position get nextLine FALSE so they continue the same line. Because state is reset after
     * each run, an array split into two strings gives the first its x and y and the second unset
     * coordinates with newLine true.
     */
    private TextRunList addTextRuns(String text,
            TextRunList runs, byte[] data, com.dravomex.dynamicpdf.BoolRef literal, String runText,
            com.dravomex.dynamicpdf.FloatRef fontSize, float[] position, StringBuffer fontName, float leading,
            com.dravomex.dynamicpdf.BoolRef newLine, com.dravomex.dynamicpdf.BoolRef leadingAdjusted,
            com.dravomex.dynamicpdf.InheritableBooleanRef nextLine)
    {
        PdfString run = null;

        HashMap strings = extractStrings(text, data, literal, runText);

        for (int i = 0; i < strings.size(); i++)
        {
            if (strings.get(new Integer(i)) != null)
            {
                run = new PdfString();

                run.setBytes((byte[]) strings.get(new Integer(i)));

                if (position[0] != Float.MIN_VALUE)
                {
                    run.setX(position[0]);
                    run.setY(position[1]);
                }
                else if ((i > 0) && (nextLine.value == InheritableBoolean.INHERIT))
                {
                    nextLine.value = InheritableBoolean.FALSE;
                }

                run.setFontName(fontName.toString());
                run.setFontSize(fontSize.value);
                run.setLeading(leading);
                run.setNextLine(nextLine.value);

                // The literal flag is whatever extractStrings left, false when a hex string was
                // read.
                run.setLiteral(literal.value);
                if (!literal.value)
                {
                    try
                    {
                        runText = new String((byte[]) strings.get(new Integer(i)), encodedStrings[4]);
                    }
                    catch (Exception e)
                    {
                        throw new MergerException(encodedStrings[2]);
                    }
                }

                run.setText(runText);

                run.setNewLine(newLine.value);
                run.setLeadingAdjusted(leadingAdjusted.value);

                // runs is changed in place and also returned, so the caller's reassignment keeps
                // the same list.
                runs.getRuns().add(run);

                position[0] = Float.MIN_VALUE;
                position[1] = Float.MIN_VALUE;
                newLine.value = true;
                nextLine.value = InheritableBoolean.INHERIT;
                leadingAdjusted.value = false;
                leading = Float.MIN_VALUE;
            }
        }

        return runs;
    }


    /**
     * Finds text drawn by XObjects: it collects the name before each 'Do' in the content, looks
     * each up in xObjects, decodes its stream, loads the fonts of the stream's resource dictionary
     * through loadTextOperands and parses the decoded bytes into runs. Returns the resources of
     * the last XObject that had them, which extractText keeps as textStream.
     */
    private ActionInfo loadXObjects(byte[] data, PdfDictionary xObjects,
        TextRunList runs)
    {
        ArrayList names = new ArrayList();
        ArrayList operand = new ArrayList();

        // Bytes between two 'Do' operators gather in operand; at each 'Do' they are decoded and
        // the last word of the last line becomes the XObject name.
        for (int i = 0; i < data.length; i++)
        {
            // Do
            if ((data[i] == 68) && (data[i + 1] == 111))
            {
                Object[] values = operand.toArray();
                byte[] bytes = new byte[values.length];
                for (int j = 0; j < values.length; j++)
                {
                    bytes[j] = ((Byte) values[j]).byteValue();
                }

                String name = null;
                try
                {
                    name = new String(bytes, encodedStrings[4]);
                }
                catch (Exception e)
                {
                    throw new MergerException(encodedStrings[2]);
                }

                name = name.trim();

                // The end bound reduces to name.length(), so this keeps the text after the last
                // space; for 'q 1 0 0 1 0 0 cm /Fm0' it yields '/Fm0'.
                name = name.substring(name.lastIndexOf(' ') + 1,
                        name.lastIndexOf(' ') + 1 + name.length() - (name.lastIndexOf(' ') + 1));

                // If the chosen token still spans lines, only its last line is kept.
                name = name.split("\n")[name.split("\n").length - 1];

                names.add(name);
                operand = new ArrayList();
            }
            else
            {
                operand.add(new Byte(data[i]));
            }
        }

        String name;

        ActionInfo resources = null;
        PdfDictionary fonts = null;

        for (int i = 0; i < names.size(); i++)
        {
            byte[] decoded = null;

            name = (String) names.get(i);
            if (name.startsWith(""))
            {
                // Replacing '/' with a space and trimming turns '/Fm0' into 'Fm0', the form
                // compared with dictionary key names below.
                names.set(i,
                    ((String) names.get(i)).replace('/', ' ').trim());
            }

            // look the name up in the resource table
            ObjectEntry entry = xObjects.getFirstEntry();

            PdfDictionary xObject = null;

            // Takes the first entry whose key name matches and whose value is an indirect
            // reference; direct values under the same name are passed over.
            while (entry != null)
            {
                if (entry.getToken().getName().equals(names.get(i)))
                {
                    if (entry.getObject().getKind() != PdfObjectType.REFERENCEOBJECT)
                    {
                        entry = entry.getNext();
                        continue;
                    }

                    xObject = (PdfDictionary) entry.getObject().resolve(getPageKey());
                    break;
                }
                entry = entry.getNext();
            }

            if (xObject != null)
            {
                // Stream bytes are decoded only when the object is a ByteSource without a crypt
                // filter; otherwise decoded stays null.
                if (xObject instanceof ByteSource)
                {
                    ByteSource source = (ByteSource) xObject;
                    if (!source.hasCryptFilter())
                    {
                        decoded = source.decodeData();
                    }
                }

                entry = xObject.getFirstEntry();

                // Looks in the XObject's own dictionary for the entry with hash 308085382, the
                // same key loadPageData reads into contentRef.
                while ((entry != null)
                      && (entry.getToken().getHash() != 308085382))
                {
                    entry = entry.getNext();
                }

                // resources and fonts are not reset between names, so an XObject without that
                // entry reuses the previous one's fonts.
                if (entry != null)
                {
                    resources = new ActionInfo(
                           (PdfDictionary) (entry.getObject().resolve(getPageKey())), getPageKey());

                    fonts = resources.getFonts();
                }

                if (fonts != null)
                {
                    loadTextOperands(fonts);
                }

                ByteSource source = (ByteSource) xObject;
                if (!source.hasCryptFilter()
                    && (source.isAscii85Encoded()
                            || source.hasOtherFilter() || source.isFlateEncoded()))
                {
                    // Only streams with one of these filters are parsed, and their runs go into
                    // the same list as the page content's runs.
                    parseContentStream(decoded, runs);
                }
            }
        }

        return resources;
    }


    private String getOperatorSuffix(String operand)
    {
        String op = "";
        if (operand.length() > 1)
        {
            op = operand.substring(operand.length() - 2);
            if (operand.charAt(operand.length() - 1) == '\'')
            {
                op = "";
            }
        }

        return op;
    }


    /**
     * Joins a pending fragment in prefix with the operand that completes it, chosen by the
     * operand's last two characters. For the operators in encodedStrings 8, 11, 10, 19 and 7 a
     * space is inserted when neither side has one at the join; for encodedStrings[12] an operand
     * starting with '<' or '(' is returned alone; for encodedStrings[9] the prefix is dropped when
     * the operand starts with '['. Prefix '100' and operand '200' plus a first-group operator give
     * '100 200' plus that operator.
     */
    private String joinOperand(String prefix, String operand)
    {
        String op = "";

        // The operand must still have at least two characters after trimming, or the substring
        // call throws.
        operand = operand.trim();
        op = operand.substring(operand.length() - 2);
        if (operand.charAt(operand.length() - 1) == '\'')
        {
            op = "";
        }

        if (op.equals(encodedStrings[8])
             || op.equals(encodedStrings[11])
             || op.equals(encodedStrings[10])
             || op.equals(encodedStrings[19])
             || op.equals(encodedStrings[7]))
        {
            if ((prefix.charAt(prefix.length() - 1) != ' ')
                 && (operand.charAt(0) != ' '))
            {
                return prefix + " " + operand;
            }

            return prefix + operand;
        }

        if (op.equals(encodedStrings[12])
             || op.equals("")
             || op.equals(""))
        {
            if ((operand.charAt(0) == '<')
                 || (operand.charAt(0) == '('))
            {
                return operand;
            }

            return prefix + operand;
        }

        if (op.equals(encodedStrings[9])
            && (operand.charAt(0) != '['))
        {
            operand = prefix + operand;
        }

        return operand;
    }


    /**
     * Updates position in place from a positioning operand and sets the newLine, leadingAdjusted
     * and nextLine flags the next run will carry. Earlier bytes in previous supply a base position
     * through findPreviousPosition, stored in offset. Returns the matrix text from applyTextMatrix
     * for a Tm operand and null otherwise; callers keep a non-null result as the matrix for later
     * operands.
     */
    private String updatePosition(String operand, float[] position, com.dravomex.dynamicpdf.BoolRef newLine,
            com.dravomex.dynamicpdf.BoolRef leadingAdjusted, com.dravomex.dynamicpdf.InheritableBooleanRef nextLine,
            String matrix, ArrayList previous, float[] offset, com.dravomex.dynamicpdf.BoolRef blockStart)
    {
        int i = 0;
        float[] previousPosition = new float[] {Float.MIN_VALUE, Float.MIN_VALUE};
        float[] current = null;

        if (position[0] != Float.MIN_VALUE)
        {
            current = position;
        }

        // Operands of two characters or fewer are a bare operator and leave position and flags
        // unchanged.
        if (operand.length() > 2)
        {
            float[] parsed = parsePosition(operand);
            position[0] = parsed[0];
            position[1] = parsed[1];

            // parsePosition gives unset coordinates when it cannot take two numbers, and then no
            // flag changes.
            if (position[0] == Float.MIN_VALUE)
            {
                return null;
            }

            if (previous != null)
            {
                previousPosition = findPreviousPosition(previous);
            }

            // A found previous position becomes the offset, and i records that it came from the
            // earlier bytes.
            if (previousPosition[0] != Float.MIN_VALUE)
            {
                offset[0] = previousPosition[0];
                offset[1] = previousPosition[1];
                i = 1;
            }

            if ((operand.charAt(operand.length() - 2) == 'T')
                    && (operand.charAt(operand.length() - 1) == 'm'))
            {
                return applyTextMatrix(operand, offset, position);
            }

            String[] values = null;

            // The matrix text holds four values; the fourth, at index 3, scales the y move below.
            if (matrix != null)
            {
                values = matrix.split(" ");
            }

            if ((operand.charAt(operand.length() - 2) == 'T')
                    && (operand.charAt(operand.length() - 1) == 'd'))
            {
                if (current != null)
                {
                    if (position[0] == Float.MIN_VALUE)
                    {
                        position[0] = 0;
                    }

                    position[0] += current[0];

                    if (position[1] == Float.MIN_VALUE)
                    {
                        position[1] = 0;
                    }

                    position[1] += current[1];
                }

                // A nonzero y move starts a new line unless the block has just begun, and it is
                // scaled by the fourth matrix value when that exceeds 1: '0 -1 Td' under matrix
                // '12 0 0 12' makes y -12.
                if (position[1] != 0)
                {
                    if (matrix != null
                            && (Float.parseFloat(values[3])) > 1)
                    {
                        if (position[1] == Float.MIN_VALUE)
                        {
                            position[1] = 0;
                        }

                        position[1] *= Float.parseFloat(values[3]);
                    }

                    if (!blockStart.value)
                    {
                        newLine.value = true;
                    }
                }

                // At the start of a block the move is made absolute: an offset kept from earlier
                // is added when no previous position was found, otherwise the previous position is
                // added.
                if (blockStart.value)
                {
                    if ((previousPosition[0] == Float.MIN_VALUE) && (offset[0] != Float.MIN_VALUE))
                    {
                        if (position[0] == Float.MIN_VALUE)
                        {
                            position[0] = 0;
                        }

                        if (position[1] == Float.MIN_VALUE)
                        {
                            position[1] = 0;
                        }

                        position[0] += offset[0];
                        position[1] += offset[1];
                    }
                    else if (previousPosition[0] != Float.MIN_VALUE)
                    {
                        if (position[0] == Float.MIN_VALUE)
                        {
                            position[0] = 0;
                        }

                        if (position[1] == Float.MIN_VALUE)
                        {
                            position[1] = 0;
                        }

                        position[0] += previousPosition[0];
                        position[1] += previousPosition[1];
                    }
                    else if (((position[1] < -1.5F) && (position[1] > -1.9F))
                            || ((position[0] < 0) && (position[1] < 0)))
                    {
                        // With neither, a small negative y between -1.9 and -1.5, or both
                        // coordinates negative, marks the run as leading-adjusted; '0 -1.7 Td' as
                        // the first move of a fresh block does so.
                        leadingAdjusted.value = true;
                    }
                }
            }
            else if (matrix != null)
            {
                // For the other positioning operators the fourth matrix value scales y and forces
                // a new line when above 1; a smaller value with a y move marks the next line and
                // adjusted leading instead.
                if (Float.parseFloat(values[3]) > 1)
                {
                    if (position[1] == Float.MIN_VALUE)
                    {
                        position[1] = 0;
                    }

                    position[1] *= Float.parseFloat(values[3]);
                    newLine.value = true;
                }
                else if (position[1] != 0)
                {
                    nextLine.value = InheritableBoolean.TRUE;
                    leadingAdjusted.value = true;
                }
            }
            else if (!blockStart.value)
            {
                // Without a matrix, these operators start a new line unless the block has just
                // begun.
                newLine.value = true;
            }

            // An offset taken from earlier bytes that is exactly (0, 0) is set back to unset so it
            // does not serve as a base later.
            if (i != 0 && (offset[0] == 0) && (offset[1] == 0))
            {
                offset[0] = Float.MIN_VALUE;
                offset[1] = Float.MIN_VALUE;
            }
        }

        return null;
    }


    /**
     * Returns the four leading values of a Tm operand, taken by reverseOperand, and adds offset to
     * position. A matrix whose text starts and ends with '0' has x and y swapped and both value
     * pairs swapped: '0 1 -1 0' becomes '1 0 0 -1'.
     */
    private String applyTextMatrix(String operand, float[] offset, float[] position)
    {
        String matrix = reverseOperand(operand);

        if (matrix.charAt(0) == '0' && matrix.charAt(matrix.length() - 1) == '0')
        {
            // swap position values
            float swap = position[0];

            position[0] = position[1];
            position[1] = swap;

            // swap position components
            String[] values = matrix.split(" ");
            String value = values[0];
            values[0] = values[1];
            values[1] = value;

            // swap scaling components
            value = values[2];
            values[2] = values[3];
            values[3] = value;

            StringBuffer buffer = new StringBuffer();
            buffer.append(values[0]);
            for (int i = 1; i < 4; i++)
            {
                buffer.append(" ");
                buffer.append(values[i]);
            }

            matrix = buffer.toString();
        }

        // Unset coordinates are treated as 0 before the offset is added.
        if (offset != null)
        {
            if (position[0] == Float.MIN_VALUE)
            {
                position[0] = 0;
            }

            position[0] += offset[0];

            if (position[1] == Float.MIN_VALUE)
            {
                position[1] = 0;
            }

            position[1] += offset[1];
        }

        return matrix;
    }


    /**
     * Fills in font name and size for an operand that showed text without its own font. With no
     * name, the last font is reused and the size comes from the fourth matrix value, taken
     * directly when the size is 0 or the value exceeds 1 and multiplied otherwise; without a
     * matrix the default is used. With a name, only a zero size is replaced by the default. Size 1
     * under '0.5 0 0 0.5' becomes 0.5; size 0 under '12 0 0 12' becomes 12.
     */
    private StringBuffer resolveFontSize(
            com.dravomex.dynamicpdf.FloatRef fontSize,
            StringBuffer fontName, StringBuffer lastFontName, float defaultSize, String matrix)
    {
        if (fontName.length() == 0)
        {
            fontName.append(lastFontName.toString());

            if (matrix != null)
            {
                String[] values = matrix.split(" ");

                if (fontSize.value == 0)
                {
                    fontSize.value = (Float.parseFloat(values[3]));
                }
                else if ((Float.parseFloat(values[3])) > 1)
                {
                    fontSize.value = (Float.parseFloat(values[3]));
                }
                else
                {
                    fontSize.value *= (Float.parseFloat(values[3]));
                }
            }
            else
            {
                fontSize.value = defaultSize;
            }

            return fontName;
        }

        if (fontSize.value == 0)
        {
            fontSize.value = defaultSize;
        }

        return fontName;
    }


    /**
     * Handles a text-showing operand that also contains state operators, splitting it with
     * scanTextOperator and applying each operator in order. Font, leading, position and line
     * operators update local state only; each text-showing operator then becomes runs through
     * appendTextRuns, the first completing the seeded run. Returns the font name last used, which
     * parseContentStream stores as lastFontName.
     */
    private StringBuffer parseTextOperators(
            String text, TextRunList runs, byte[] data, PdfString run, ArrayList previous, String matrix,
            float[] offset, com.dravomex.dynamicpdf.BoolRef blockStart)
    {
        // Bytes of the operator being scanned, replaced by a new list each time one is found.
        ArrayList operator = new ArrayList();

        com.dravomex.dynamicpdf.InheritableBooleanRef nextLine =
                    new com.dravomex.dynamicpdf.InheritableBooleanRef();

        StringBuffer fontName = new StringBuffer();
        StringBuffer lastFontName = new StringBuffer();

        float[] position = new float[] {Float.MIN_VALUE, Float.MIN_VALUE};

        int i = 0;
        boolean found = false;
        boolean clipped = false;
        float fontSize = 0;
        float scale = 0;
        boolean newLine = false;
        boolean leadingSet = false;
        String newMatrix = null;
        float leading = Float.MIN_VALUE;

        while (i < text.length())
        {
            // scanTextOperator reports through holders, so position and found are copied back
            // after each step.
            com.dravomex.dynamicpdf.IntRef index = new com.dravomex.dynamicpdf.IntRef(i);
            com.dravomex.dynamicpdf.BoolRef foundRef = new com.dravomex.dynamicpdf.BoolRef(found);
            scanTextOperator(text, index, operator, foundRef, data);
            found = foundRef.value;
            i = index.value;

            if (found)
            {
                Object[] values = operator.toArray();
                byte[] bytes = new byte[values.length];
                for (int j = 0; j < values.length; j++)
                {
                    bytes[j] = ((Integer) values[j]).byteValue();
                }

                String operatorText = null;
                try
                {
                    operatorText = new String(bytes, encodedStrings[4]);
                }
                catch (Exception e)
                {
                    throw new MergerException(encodedStrings[2]);
                }

                operatorText = operatorText.trim();
                operator = new ArrayList();
                String op = operatorText.substring(operatorText.length() - 2);
                // Quote operators end in a single character, so their two-character suffix is
                // replaced by an empty op.
                if (operatorText.charAt(operatorText.length() - 1) == '\'')
                {
                    op = "";
                }

                // An operator matching encodedStrings[30] moves to the next line unless an
                // encodedStrings[28] operator came earlier in this piece; encodedStrings[26]
                // cancels the move, and the clipped flag lasts until the next run is emitted.
                if (op.equals(encodedStrings[30])
                        && !clipped
                        && (!operatorText.matches(encodedStrings[28])))
                {
                    nextLine.value = InheritableBoolean.TRUE;
                }
                if (op.equals(encodedStrings[26]))
                {
                    nextLine.value = InheritableBoolean.FALSE;
                }
                if (op.equals(encodedStrings[28]))
                {
                    clipped = true;
                }

                if (op.equals(encodedStrings[7])
                        && operatorText.length() > 2)
                {
                    // Only the returned name and the change to lastFontName persist; the size
                    // holders are temporaries, so fontSize and scale keep their values.
                    fontName = parseFontName(operatorText.trim(), lastFontName,
                            new com.dravomex.dynamicpdf.FloatRef(fontSize), new com.dravomex.dynamicpdf.FloatRef(scale));
                }

                if (op.equals(encodedStrings[19]))
                {
                    // Leading is the number before the operator: the text up to one character
                    // before the operator's index, trimmed.
                    leading = Float.parseFloat(operatorText
                            .substring(0, operatorText.trim()
                            .indexOf(encodedStrings[19]) - 1).trim());
                    leadingSet = true;
                }

                if (op.equals(encodedStrings[8])
                        || op.equals(encodedStrings[11])
                        || op.equals(encodedStrings[10]))
                {
                    // An operator with operands moves the position; a bare operator clears any
                    // matrix from an earlier step.
                    if (operatorText.length() > 2)
                    {
                        com.dravomex.dynamicpdf.BoolRef newLineRef = new com.dravomex.dynamicpdf.BoolRef(newLine);
                        com.dravomex.dynamicpdf.BoolRef leadingRef = new com.dravomex.dynamicpdf.BoolRef(leadingSet);
                        newMatrix = updatePosition(operatorText, position, newLineRef, leadingRef, nextLine,
                                matrix, previous, offset, blockStart);

                        newLine = newLineRef.value;
                        leadingSet = leadingRef.value;
                    }
                    else
                    {
                        newMatrix = null;
                    }

                    // While scale is at most 1, the fourth matrix value sets it for
                    // encodedStrings[8] and multiplies it for the other two, so the next run gets
                    // the scaled size.
                    if ((scale <= 1) && ((newMatrix != null) || (matrix != null)))
                    {
                        String[] matrixValues = null;
                        if (newMatrix != null)
                        {
                           matrixValues = newMatrix.split(" ");
                        }
                        else
                        {
                           matrixValues = matrix.split(" ");
                        }

                        if (op.equals(encodedStrings[8]))
                        {
                            scale = Float.valueOf(matrixValues[3]);
                        }
                        else
                        {
                            scale *= Float.valueOf(matrixValues[3]);
                        }
                    }

                    // Any positioning operator ends the block-start state shared with
                    // parseContentStream.
                    blockStart.value = false;
                }

                // Operators that show no text stop here after updating state; scanning continues
                // with a fresh operator list.
                if (!op.equals("")
                        && !op.equals(encodedStrings[12])
                        && !op.equals(encodedStrings[9])
                        && !op.equals(""))
                {
                    found = false;
                    continue;
                }

                if (op.equals("") || op.equals(""))
                {
                    // With no matrix from this operand the next line is taken; with one, leading
                    // is forced to -1 and flagged as set instead.
                    if (newMatrix == null)
                    {
                        nextLine.value = InheritableBoolean.TRUE;
                    }
                    else
                    {
                        leadingSet = true;
                        leading = -1;
                    }
                }

                // The size handed to appendTextRuns is scale, so pieces inside such operands take
                // their size from the matrix; a zero scale keeps the seeded run's size.
                com.dravomex.dynamicpdf.FloatRef sizeRef = new com.dravomex.dynamicpdf.FloatRef(scale);
                com.dravomex.dynamicpdf.BoolRef newLineRef = new com.dravomex.dynamicpdf.BoolRef(newLine);
                com.dravomex.dynamicpdf.BoolRef leadingRef = new com.dravomex.dynamicpdf.BoolRef(leadingSet);
                runs = appendTextRuns(run, operatorText, runs,
                    bytes, true, null, sizeRef, position,
                    fontName, lastFontName, leading,
                    newLineRef, leadingRef,
                    nextLine);

                float size = sizeRef.value;

                // State is reset after each text piece so the next one starts with no position or
                // pending flags; run becomes null so only the first piece completes the seeded
                // run.
                nextLine.value = InheritableBoolean.INHERIT;
                position[0] = Float.MIN_VALUE;
                position[1] = Float.MIN_VALUE;
                if (fontName != null)
                {
                    lastFontName = fontName;
                }

                if (size != 0)
                {
                    fontSize = size;
                }

                matrix = newMatrix;
                found = false;
                clipped = false;
                scale = 0;
                newLine = false;
                leadingSet = false;
                previous = null;
                newMatrix = null;
                run = null;
                // Later pieces of the same operand get a leading of 3.0 rather than an unset
                // value.
                leading = 3.0F;
            }
        }

        return lastFontName;
    }


    /**
     * Extracts the font name and size set by the operator in encodedStrings[7]. The name is taken
     * from the last '/' before the operator, and only text of exactly three space-separated parts
     * whose last part has two characters counts: '/F3 9.5' followed by the operator sets name F3
     * and size 9.5 and copies both into lastFontName and lastSize. Any other shape leaves the name
     * empty, so the last font and size are reused.
     */
    private StringBuffer parseFontName(String operand,
            StringBuffer lastFontName,
            com.dravomex.dynamicpdf.FloatRef lastSize, com.dravomex.dynamicpdf.FloatRef size)
    {
        StringBuffer fontName = new StringBuffer();

        int tfIndex = operand.indexOf(encodedStrings[7]);

        // find the last name before the operator
        int slash = operand.indexOf('/');
        int start = slash;
        if (slash < tfIndex && slash > -1)
        {
            // Each pass steps slash to the next '/'; start trails one step behind and stops on the
            // last '/' before the operator.
            while (slash < tfIndex - 1)
            {
                int next = operand.indexOf('/', slash + 1);
                if (!(slash < tfIndex && next > -1))
                {
                    start = slash;
                    break;
                }

                start = slash;
                slash = next;
            }
        }

        // The end index reduces to tfIndex + 2, so the text runs from the chosen '/' through the
        // operator.
        String font = operand.substring(start, (start + tfIndex + 2) - start);
        font = font.trim().replaceAll(encodedStrings[6], " ");

        String[] parts = font.split(" ");

        if (parts.length == 3 && parts[2].trim().length() == 2)
        {
            int index = font.indexOf(" ");

            if (fontName.length() > 0)
            {
                fontName.delete(0, fontName.length());
            }

            fontName.append(font.substring(1, index));

            index += 1;
            size.value = Float.valueOf(font.substring(index, font.indexOf(" ",
                    index)));

            if (lastFontName.length() > 0)
            {
                lastFontName.delete(0, lastFontName.length());
            }

            lastFontName.append(fontName);
            lastSize.value = size.value;
        }

        // Falling back keeps a run's font and size stable when the operator text had an unexpected
        // shape.
        if (fontName.length() == 0)
        {
            fontName.append(lastFontName.toString());
            size.value = lastSize.value;
        }

        return fontName;
    }


    /**
     * Pulls the string bytes out of one text-showing operand and returns them in a map keyed 0, 1,
     * 2 and so on; only array operands (encodedStrings[9]) can give more than one entry, through
     * splitTextArray. literal is set false when a hex string in angle brackets is found instead of
     * a literal one.
     */
    private HashMap extractStrings(String text,
            byte[] data, com.dravomex.dynamicpdf.BoolRef literal, String runText)
    {
        byte[] bytes = null;
        HashMap strings = new HashMap();
        // The last two characters name the operator; a trailing quote empties it, as in
        // parseTextOperators.
        String op = text.substring(text.length() - 2);

        if (text.charAt(text.length() - 1) == '\'')
        {
            op = "";
        }

        if (op.equals("")
             || op.equals(encodedStrings[12])
             || op.equals(encodedStrings[9])
             || op.equals(""))
        {
            int i = 0;

            if (op.equals("")
                 || op.equals(encodedStrings[12])
                 || op.equals(""))
            {
                // Finds the first '('; if none exists, i returns to 0 and the first '<' is
                // searched instead.
                while (data[i] != '(')
                {
                    i += 1;
                    if (i == data.length)
                    {
                        i = 0;
                        break;
                    }
                }

                if ((i == 0) && (data[i] != '('))
                {
                    while (data[i] != '<')
                    {
                        i += 1;
                        if (i == data.length)
                        {
                            i = 0;
                            break;
                        }
                    }

                    if (data[i] == '<')
                    {
                        literal.value = false;
                    }
                }
            }

            if (op.equals(encodedStrings[12]))
            {
                // The copy starts after the opening delimiter and drops the closing delimiter plus
                // the operator's two bytes, and one more byte when a space separates them: '(Hi)'
                // followed directly by the operator is 6 bytes and yields the 2 bytes 'Hi'.
                if (text.charAt(text.length() - 3) == ' ')
                {
                    bytes = new byte[data.length - i - 5];
                    System.arraycopy(data, i + 1, bytes, 0, data.length - 5 - i);
                }
                else
                {
                    bytes = new byte[data.length - i - 4];
                    System.arraycopy(data, i + 1, bytes, 0, data.length - 4 - i);
                }

                if (!literal.value)
                {
                    int end = text.indexOf('>');
                    text.substring(i + 1, (end - i) + i);
                }
            }
            else if (op.equals(encodedStrings[9]))
            {
                // Array operands are split into several strings by splitTextArray.
                return splitTextArray(data, literal);
            }
            else
            {
                // Quote operators: "(Hi)'" drops '(' and the last two bytes, and "(Hi) '" drops
                // one more for the space, both yielding 'Hi'.
                if (data[data.length - 2] == ')'
                     && data[0] == '(')
                {
                    bytes = new byte[data.length - i - 3];
                    System.arraycopy(data, i + 1, bytes, 0, data.length - 3 - i);
                }
                else if ((data[data.length - 2] == ' ')
                     && (data[data.length - 3] == ')')
                     && (data[0] == '('))
                {
                    bytes = new byte[data.length - i - 4];
                    System.arraycopy(data, i + 1, bytes, 0, data.length - 4 - i);
                }
            }
        }

        // A shape that matched no branch stores null under key 0, which both run builders skip.
        strings.put(new Integer(0), bytes);

        return strings;
    }


    /**
     * Splits the contents of a text array into separate strings wherever a negative adjustment
     * above 205 appears, merging everything else. Literal strings keep their bytes without the
     * outer parentheses, balanced inner pairs included; hex strings keep their digits without the
     * angle brackets. '[(Hel) -100 (lo)]' gives one string 'Hello' because 100 is not above 205,
     * while a -250 there can split it into 'Hel' and 'lo'. literal ends up describing the last
     * string read.
     */
    private HashMap splitTextArray(byte[] data,
            com.dravomex.dynamicpdf.BoolRef literal)
    {
        HashMap strings = new HashMap();

        int i = 0;
        int depth;

        while (data[i] != '[')
        {
            i++;
            if (i == data.length)
            {
                i = 0;
                break;
            }
        }

        // allBytes receives every copied byte alongside current; only current is stored in the
        // result.
        byte[] allBytes = new byte[data.length - 2 - i];
        byte[] current = new byte[data.length - 2 - i];
        int pos = i + 1;
        int currentLength = 0;
        int allLength = 0;

        while (pos < data.length - 2 - i)
        {
            if ((data[pos] == 40)
             && (data[pos - 1] != 92))
            {
                pos = pos + 1;

                literal.value = true;

                // depth counts unescaped '(' inside the string so a balanced inner pair does not
                // end it.
                depth = 1;

                // string
                while ((pos < data.length)
                    && ((data[pos] != 41)
                            || (data[pos - 1] == 92) || ((data[pos] == 41)
                             && depth > 1)))
                {
                    // A ')' after an escaped backslash (two backslashes not preceded by a third)
                    // is a real closing delimiter, so the string ends there.
                    if ((pos - 3) > 0
                        && data[pos] == 41
                        && data[pos - 1] == '\\'
                        && data[pos - 2] == '\\'
                        && data[pos - 3] != '\\')
                    {
                        break;
                    }

                    // A ')' reaching this point at depth 1 is escaped; it is kept as content
                    // unless it is the last byte or sits just before ']'.
                    if (data[pos] == 41
                        && depth == 1)
                    {
                        int next = pos + 1;
                        if (!(next < data.length)
                            || data[next] == ']')
                        {
                            break;
                        }

                        allBytes[allLength++] = data[pos];
                        current[currentLength++] = data[pos];
                        pos = next;
                        continue;
                    }

                    if ((data[pos] == 40)
                         && (data[pos - 1] != 92))
                    {
                        depth++;
                    }

                    if (data[pos] == 41)
                    {
                        depth--;
                    }

                    allBytes[allLength++] = data[pos];
                    current[currentLength++] = data[pos];

                    pos = pos + 1;
                }
            }
            else if (data[pos] == 60
                     && (data[pos - 1] != 92))
            {
                pos = pos + 1;

                literal.value = false;

                // Hex digits are copied until the next unescaped '>'.
                while (!((data[pos] == 62
                    && (data[pos - 1] != 92))))
                {
                    allBytes[allLength++] = data[pos];
                    current[currentLength++] = data[pos];

                    pos = pos + 1;
                }
            }
            else if (data[pos] == '-')
            {
                // A number after '-' is read up to the next '(', '<' or ']' and decoded with the
                // charset in encodedStrings[4].
                int index = pos + 1;
                ArrayList digits = new ArrayList();
                while ((index < data.length - 2 - i)
                        && !((data[index] == 40)
                        || (data[index] == 60)
                        || (data[index] == 93)))
                {
                    digits.add(new Integer(data[index]));
                    index += 1;
                }

                Object[] values = digits.toArray();
                byte[] bytes = new byte[values.length];

                for (int j = 0; j < values.length; j++)
                {
                    bytes[j] = ((Integer) values[j]).byteValue();
                }

                String value = null;
                try
                {
                    value = new String(bytes, encodedStrings[4]);
                }
                catch (Exception e)
                {
                    throw new MergerException(encodedStrings[2]);
                }

                // a large enough negative offset separates two strings
                if (value.length() > 2
                      && (!(value.matches(""))
                      || value.indexOf('.') > 2)
                      && value.length() >= 3
                      && Float.parseFloat(value) > 205.0F)
                {
                    // The piece collected so far is stored under the next key and a fresh buffer
                    // starts.
                    strings.put(new Integer(strings.size()), copyBytes(current, currentLength));

                    current = new byte[allBytes.length];
                    currentLength = 0;
                }
            }

            pos += 1;
        }

        // The remaining piece is always stored, so an array yields at least one entry, possibly
        // empty.
        strings.put(new Integer(strings.size()), copyBytes(current, currentLength));

        return strings;
    }


    /**
     * Reads the raw text of a font resource dictionary, skipping two bytes at each end, and keeps
     * for each element the text after its first space. The first call fills textLines and any
     * later call textLinesAlt, so extractText's order decides which array holds the page's own
     * fonts. If decoding with the charset in encodedStrings[14] fails the error is printed and
     * text stays null.
     */
    private void loadTextOperands(PdfDictionary fonts)
    {
        String text = null;
        try
        {
            text = new String(fonts.getData(),
                         fonts.getStart() + 2,
                         fonts.getEnd() - 2 - fonts.getStart() - 2,
                         encodedStrings[14]).trim();
        }
        catch (Exception e)
        {
            System.out.print(encodedStrings[13] + e);
        }

        // A leading '/' is dropped, matches of encodedStrings[15] are removed and newlines become
        // spaces before splitting.
        if (text.charAt(0) == '/')
        {
            text = text.substring(1)
                           .replaceAll(encodedStrings[15], "").replace('\n', ' ');
        }

        if (textLines == null)
        {
            textLines = text.split("");
            for (int i = 0; i < textLines.length; i++)
            {
                // Each element keeps only what follows its first space; an element without a space
                // is kept whole, since indexOf returns -1.
                textLines[i] = textLines[i].substring(textLines[i].indexOf(' ') + 1).trim();
            }

            if (!textLines[textLines.length - 1].equals(""))
            {
                return;
            }

            copyStrings(textLines, textLines.length - 1);
            return;
        }

        textLinesAlt = text.split("");

        for (int i = 0; i < textLinesAlt.length; i++)
        {
            textLinesAlt[i] = textLinesAlt[i].substring(textLinesAlt[i].indexOf(' ') + 1).trim();
        }

        if (textLinesAlt[textLinesAlt.length - 1].equals(""))
        {
            copyStrings(textLinesAlt, textLinesAlt.length - 1);
        }
    }


    /**
     * Decodes the collected bytes and, when startText occurs, copies into a buffer the text
     * outside each startText to endText segment, then re-encodes the buffer into a list of Bytes.
     */
    private void replaceTextSegment(ArrayList operands, String startText, String endText)
    {
        StringBuffer buffer = new StringBuffer();
        Object[] values = operands.toArray();
        byte[] bytes = new byte[values.length];

        for (int i = 0; i < values.length; i++)
        {
            bytes[i] = ((Integer) values[i]).byteValue();
        }

        String text = null;
        try
        {
            text = new String(bytes, encodedStrings[4]);
        }
        catch (Exception e)
        {
            throw new MergerException(encodedStrings[2]);
        }

        text = text.trim();

        if (text.indexOf(startText) > -1)
        {
            int startIndex = text.indexOf(startText);
            int endIndex = -1;
            int last = 0;

            do
            {
                endIndex = text.indexOf(endText, startIndex);
                if ((startIndex > -1) && (endIndex > startIndex))
                {
                     buffer.append(text.substring(last, (startIndex - last) + last));
                     if (startText == "")
                     {
                         endIndex++;
                     }
                     else
                     {
                         endIndex += 2;
                     }
                }

                if (endIndex > -1)
                {
                    if (endIndex == text.length() + 1)
                    {
                        endIndex--;
                    }

                    startIndex = text.indexOf(startText, endIndex);
                }
                else if (startIndex > endIndex)
                {
                    buffer.append(text.substring(last,
                            (text.length() - last) + last));
                    startIndex = -1;
                }

                last = endIndex;
            }
            while (startIndex > -1);

            if (startText == "")
            {
                if (endIndex > -1 && endIndex < text.length())
                {
                    int next = endIndex + 1;
                    if (next < text.length())
                    {
                        buffer.append(text.substring(next, text.length() - next));
                    }
                }
            }
            else if ((endIndex > -1) && (endIndex < text.length()))
            {
                int next = endIndex + 2;
                if (next < text.length())
                {
                    buffer.append(text.substring(next, text.length() - next));
                }
            }

            byte[] converted = null;
            String result = buffer.toString();

            try
            {
                converted = new String(result.getBytes(), encodedStrings[4]).getBytes();
            }
            catch (Exception e)
            {
                throw new MergerException(encodedStrings[2]);
            }

            ArrayList list = new ArrayList(converted.length);

            for (int i = 0; i < converted.length; i++)
            {
                list.add(new Byte(converted[i]));
            }
        }
    }


    /**
     * Walks the content bytes, collecting bytes outside text blocks in operands and parsing each
     * block from 'BT' to 'ET' operand by operand. Font, size, leading, matrix and position state
     * carries across operands, and each text-showing operand ends in addTextRuns or, when it holds
     * inline operators, parseTextOperators, both appending to pageText. The bytes gathered before
     * a block let findPreviousPosition, readFontSetting and parseFontSizeValue recover state set
     * outside it.
     */
    private void parseContentStream(byte[] data, TextRunList pageText)
    {
        // Unset coordinates use Float.MIN_VALUE; updatePosition fills them and each text run
        // resets them.
        float[] position = new float[] {Float.MIN_VALUE, Float.MIN_VALUE};
        com.dravomex.dynamicpdf.InheritableBooleanRef nextLine = new com.dravomex.dynamicpdf.InheritableBooleanRef();
        nextLine.value = InheritableBoolean.INHERIT;

        com.dravomex.dynamicpdf.BoolRef newLine = new com.dravomex.dynamicpdf.BoolRef(false);
        com.dravomex.dynamicpdf.BoolRef leadingAdjusted = new com.dravomex.dynamicpdf.BoolRef(false);

        StringBuffer fontName = new StringBuffer();
        StringBuffer lastFontName = new StringBuffer();

        // True until the first positioning operator in a block and again after each 'ET', so
        // updatePosition can treat the first move of a block as absolute.
        com.dravomex.dynamicpdf.BoolRef blockStart = new com.dravomex.dynamicpdf.BoolRef(true);
        // Base position carried between blocks by updatePosition; unset until a previous position
        // is found.
        float[] offset = new float[] {Float.MIN_VALUE, Float.MIN_VALUE};

        TextRunList runs = pageText;
        // Operand separator, decided at the first 'BT' from the byte after it and kept for the
        // rest of the stream.
        byte separator = 0;
        int renderSet = 0;
        String pending = null;
        float fontSize = 0;
        float lastFontSize = 0;
        String matrix = null;
        String newMatrix = null;
        float leading = Float.MIN_VALUE;
        // Bytes seen outside text blocks, stored as Integers; null until one is seen and set back
        // to null after each text run.
        ArrayList operands = null;

        for (int i = 0; i < data.length; i++)
        {
            // BT
            if (data[i] == 66 && (i + 1) < data.length && data[i + 1] == 84)
            {
                // flushOperands runs at each block start, but operands itself is not cleared here,
                // so bytes before several blocks can accumulate until a text run clears them.
                if (operands != null)
                {
                    flushOperands(operands);
                }

                if (separator <= 0)
                {
                    // A space, CR or LF after 'BT' becomes the separator and is skipped; anything
                    // else means space separation and only 'BT' is skipped. For 'BT\r/F1 12 Tf\r'
                    // the separator is CR and readOperand reads up to each CR.
                    if (data[i + 2] == 32 || data[i + 2] == 13 || data[i + 2] == 10)
                    {
                        separator = data[i + 2];
                        i += 3;
                    }
                    else
                    {
                        i += 2;
                        separator = 32;
                    }
                }

                // parse the operators up to ET
                while (!((i >= data.length)
                        || (data[i] == 'E') && (data[i + 1] == 'T')))
                {
                    // readOperand advances the index through its holder; i is copied back before
                    // the operator check.
                    com.dravomex.dynamicpdf.IntRef index = new com.dravomex.dynamicpdf.IntRef(i);
                    byte[] operand = readOperand(index, data, separator);

                    String joined = "";

                    i = index.value;
                    // The array length works out to 2: it holds the operand's last two bytes, or
                    // zeros when the operand is shorter.
                    byte[] operator = new byte[operand.length - (operand.length - 2)];

                    if (operand.length > 1)
                    {
                        for (int j = operand.length - 2; j < operand.length; j++)
                        {
                            operator[j - (operand.length - 2)] = operand[j];
                        }

                        // A quote-terminated operand keeps the quote in the second byte and zero
                        // in the first, so it matches none of the 'T' checks below.
                        if (operator[1] == 39)
                        {
                            operator[0] = 0;
                            operator[1] = 39;
                        }
                    }

                    if ((operator[0] == 'T') && (operator[1] == 42))
                    {
                        // T* starts a new line unless a Tr was seen
                        for (int j = 0; j != operand.length; j++)
                        {
                            if ((operand[j] != 'T' || operand[j + 1] != 'r') && renderSet == 0)
                            {
                                nextLine.value = InheritableBoolean.TRUE;
                            }
                        }
                    }
                    else if ((operator[0] == 'T') && (operator[1] == 's'))
                    {
                        // A 'Ts' operand cancels a pending next-line move.
                        nextLine.value = InheritableBoolean.FALSE;
                    }
                    else if ((operator[0] == 'T') && (operator[1] == 'r'))
                    {
                        // After 'Tr' the T* check above no longer sets nextLine until the next
                        // text run resets renderSet.
                        renderSet = 1;
                    }
                    else if ((operator[0] == 'T') && (operator[1] == 'm')
                            || (operator[0] == 'T') && (operator[1] == 'd')
                            || (operator[0] == 'T') && (operator[1] == 'D')
                            || (operator[0] == 'T') && (operator[1] == 'f')
                            || (operator[0] == 'T') && (operator[1] == 'L'))
                    {
                        // Positioning, font and leading operands that do not open a literal string
                        // only update state; they show no text.
                        if (operand[0] != '(')
                        {
                            // A fragment held in pending from earlier operands is combined with
                            // this operand through joinOperand or handled as leading or font text,
                            // then cleared.
                            if (pending != null)
                            {
                                int scanIndex;
                                int slashFlag = 1;
                                if (operand.length != 0)
                                {
                                    scanIndex = slashFlag;
                                    slashFlag = (operand[0] == 47) ? 0 : scanIndex;
                                }

                                byte last = operand[operand.length - 2];
                                if (last == 'T' && operand[operand.length - 1] == 'f' && operand[0] != 47
                                        || slashFlag == 0)
                                {
                                    String operandText;
                                    try
                                    {
                                        operandText = new String(operand, encodedStrings[4]);
                                    }
                                    catch (Exception e)
                                    {
                                        throw new MergerException(encodedStrings[2]);
                                    }

                                    joined = joinOperand(pending, operandText);
                                }
                                else if (joined.charAt(joined.length() - 2) == 'T'
                                        && joined.charAt(joined.length() - 1) == 'L'
                                        && joined.length() == 2)
                                {
                                    leading = parseFontSizeValue(pending);
                                }
                                else
                                {
                                    if (pending.matches(encodedStrings[7]) && fontName == null)
                                    {
                                        com.dravomex.dynamicpdf.FloatRef lastSize = new com.dravomex.dynamicpdf.FloatRef(lastFontSize);
                                        com.dravomex.dynamicpdf.FloatRef size = new com.dravomex.dynamicpdf.FloatRef(fontSize);
                                        fontName = parseFontName(pending, lastFontName, lastSize, size);
                                        lastFontSize = lastSize.value;
                                        fontSize = size.value;
                                    }

                                    prependOperand(pending, joined);
                                }

                                pending = null;
                            }

                            // One operand can hold several operators; splitTextOperators cuts it
                            // after each one and the parts are applied in order.
                            String[] parts = splitTextOperators(operand);

                            for (int j = 0; j < parts.length; j++)
                            {
                                String part = parts[j].trim();
                                String op = part.substring(part.length() - 2);

                                // A font operator with operands sets fontName, fontSize and
                                // lastFontSize through parseFontName's holders.
                                if (op.equals(encodedStrings[7]))
                                {
                                    if (part.length() > 2)
                                    {
                                        com.dravomex.dynamicpdf.FloatRef lastSize = new com.dravomex.dynamicpdf.FloatRef(lastFontSize);
                                        com.dravomex.dynamicpdf.FloatRef size = new com.dravomex.dynamicpdf.FloatRef(fontSize);

                                        fontName = parseFontName(part, lastFontName, lastSize, size);

                                        lastFontSize = lastSize.value;
                                        fontSize = size.value;
                                    }
                                }
                                else if (op.equals(encodedStrings[19]))
                                {
                                    // Leading set explicitly marks the next run as
                                    // leading-adjusted; parseLeading returns Float.MIN_VALUE when
                                    // no space precedes the operator.
                                    leadingAdjusted.value = true;
                                    leading = parseLeading(part);
                                }
                                else if (op.equals(encodedStrings[8])
                                    || op.equals(encodedStrings[11])
                                    || op.equals(encodedStrings[10]))
                                {
                                    // Only a part with something before the operator (a space or
                                    // newline just before it) moves the position; the bytes
                                    // outside the block serve as the earlier position.
                                    if (part.length() > 2
                                        && (part.charAt(part.length() - 3) == ' '
                                            || part.charAt(part.length() - 3) == '\n'))
                                    {
                                        // position against previous
                                        newMatrix = updatePosition(part, position,
                                                newLine, leadingAdjusted, nextLine, matrix, operands, offset, blockStart);
                                    }

                                    // A size of at most 1 means the size comes from the matrix:
                                    // encodedStrings[8] sets it to the absolute fourth value and
                                    // the others multiply by it, so size 1 with '9 0 0 9' becomes
                                    // 9 either way.
                                    if ((fontSize <= 1) && (newMatrix != null || matrix != null))
                                    {
                                        String[] values = null;
                                        if (newMatrix != null)
                                        {
                                            values = newMatrix.split(" ");
                                        }
                                        else
                                        {
                                            values = matrix.split(" ");
                                        }

                                        if (op.equals(encodedStrings[8]))
                                        {
                                            fontSize = Math.abs(Float.parseFloat(values[3]));
                                        }
                                        else
                                        {
                                            fontSize *= Math.abs(Float.parseFloat(values[3]));
                                        }
                                    }

                                    // Any positioning operator ends the block-start state until
                                    // the next 'ET'.
                                    blockStart.value = false;
                                }
                            }
                        }
                    }
                    else if (operator[1] == 39 || operator[1] == 92
                            || (operator[0] == 'T') && (operator[1] == 'j')
                            || (operator[0] == 'T') && (operator[1] == 'J'))
                    {
                        if (pending != null)
                        {
                            joinOperand(pending, "");
                        }

                        // Bytes before the block can hold the font and leading in force; they are
                        // decoded and consulted only for values not yet known in this block.
                        if (operands != null)
                        {
                            Object[] values = operands.toArray();
                            byte[] bytes = new byte[values.length];
                            for (int j = 0; j < values.length; j++)
                            {
                                bytes[j] = ((Integer) values[j]).byteValue();
                            }

                            String previousText;
                            try
                            {
                                previousText = new String(bytes, encodedStrings[4]);
                            }
                            catch (Exception e)
                            {
                                throw new MergerException(encodedStrings[2]);
                            }

                            // With no font chosen in the block, readFontSetting searches the
                            // earlier bytes; if it finds none the last font name is used instead.
                            if (fontName.length() == 0)
                            {
                                float size = readFontSetting(previousText, fontName);
                                if (fontName.length() > 0)
                                {
                                    if (lastFontName.length() > 0)
                                    {
                                        lastFontName.delete(0, lastFontName.length());
                                    }

                                    lastFontName.append(fontName);
                                }
                                else
                                {
                                    if (fontName.length() > 0)
                                    {
                                        fontName.delete(0, fontName.length());
                                    }

                                    fontName.append(lastFontName);
                                }

                                // A size found there becomes both the current and the last size
                                // only when no size is set yet.
                                if (fontSize == 0.0F)
                                {
                                    fontSize = size;
                                    lastFontSize = fontSize;
                                }
                            }

                            // An unset leading is read from the earlier bytes; parseFontSizeValue
                            // returns Float.MIN_VALUE, leaving it unset, when nothing matches.
                            if (leading == Float.MIN_VALUE)
                            {
                                leading = parseFontSizeValue(previousText);
                            }
                        }

                        String text;
                        try
                        {
                            text = new String(operand, encodedStrings[4]);
                        }
                        catch (Exception e)
                        {
                            throw new MergerException(encodedStrings[2]);
                        }

                        // Operands that carry state operators along with the string go through
                        // createTextRun and parseTextOperators; plain ones go straight to
                        // addTextRuns.
                        if (isTextShowOperator(text))
                        {
                            // The block's current name is replaced by lastFontName here;
                            // parseTextOperators picks fonts from the inline operators itself.
                            if (fontName.length() > 0)
                            {
                                fontName.delete(0, fontName.length());
                            }

                            fontName.append(lastFontName);
                            com.dravomex.dynamicpdf.FloatRef size = new com.dravomex.dynamicpdf.FloatRef(fontSize);
                            PdfString run = createTextRun(leading, size, fontName, position, nextLine, newLine,
                                    leadingAdjusted);
                            fontSize = size.value;
                            lastFontName = parseTextOperators(text, runs, operand, run, operands, matrix, offset,
                                    blockStart);
                            nextLine.value = InheritableBoolean.INHERIT;
                            newLine.value = false;
                            leadingAdjusted.value = false;
                            lastFontSize = fontSize;
                        }
                        else
                        {
                            // A quote or double-quote operand moves to the next line, unless a
                            // matrix came earlier in this block, in which case leading is forced
                            // to -1 and flagged.
                            if (text.charAt(text.length() - 1) == '\'' || text.charAt(text.length() - 1) == '"')
                            {
                                if (newMatrix == null)
                                {
                                    nextLine.value = InheritableBoolean.TRUE;
                                }
                                else
                                {
                                    leadingAdjusted.value = true;
                                    leading = -1.0F;
                                }
                            }

                            // An operand of at most two characters is joined to the pending
                            // fragment so its string can be found.
                            if (text.length() <= 2 && pending != null)
                            {
                                text = pending + text;
                            }

                            if (text.charAt(0) == 'T' && text.charAt(1) == '*')
                            {
                                nextLine.value = InheritableBoolean.TRUE;
                            }

                            // A run with no size of its own inherits the last known size before
                            // resolveFontSize applies the matrix.
                            if (fontSize == 0.0F)
                            {
                                fontSize = lastFontSize;
                            }

                            com.dravomex.dynamicpdf.FloatRef size = new com.dravomex.dynamicpdf.FloatRef(fontSize);
                            fontName = resolveFontSize(size, fontName, lastFontName, lastFontSize, newMatrix);
                            float value = size.value;
                            com.dravomex.dynamicpdf.BoolRef literal = new com.dravomex.dynamicpdf.BoolRef(true);
                            com.dravomex.dynamicpdf.FloatRef runSize = new com.dravomex.dynamicpdf.FloatRef(value);
                            runs = addTextRuns(text, runs, operand, literal, null, runSize, position, fontName,
                                    leading, newLine, leadingAdjusted, nextLine);
                            lastFontSize = runSize.value;

                            // A matrix found in this block becomes the matrix for later operands'
                            // size and position checks.
                            if (newMatrix != null)
                            {
                                matrix = newMatrix;
                            }

                            nextLine.value = InheritableBoolean.INHERIT;
                            newLine.value = false;
                            leadingAdjusted.value = false;

                            // lastFontName records the font this run used, for operands that set
                            // no font of their own.
                            if (lastFontName.length() > 0)
                            {
                                lastFontName.delete(0, lastFontName.length());
                            }

                            lastFontName.append(fontName.toString());
                            newMatrix = null;
                        }

                        // After any text run the per-run state is cleared, so the next run must
                        // set or inherit its own font, size, position and operands.
                        if (fontName.length() > 0)
                        {
                            fontName.delete(0, fontName.length());
                        }

                        position[0] = Float.MIN_VALUE;
                        position[1] = Float.MIN_VALUE;
                        leadingAdjusted.value = false;
                        operands = null;
                        renderSet = 0;
                        pending = null;
                        fontSize = 0.0F;
                    }
                    else
                    {
                        if ("".equals(encodedStrings[24]))
                        {
                            blockStart.value = true;
                        }

                        if (!"".endsWith(encodedStrings[22]) && !"".endsWith(encodedStrings[23])
                                && !"".endsWith("") && !"".endsWith(encodedStrings[20])
                                && !"".equals(encodedStrings[21]) && !"".equals(""))
                        {
                            if (pending == null)
                            {
                                pending = "";
                            }

                            pending = pending + "";
                            if (pending.charAt(0) == '/')
                            {
                                pending = pending + " ";
                            }
                        }
                    }
                }

                // ET
                if (i < data.length && data[i] == 69 && data[i + 1] == 84)
                {
                    // Marks the next positioning operator as the first of a block.
                    blockStart.value = true;
                }

                // Skips 'ET'; together with the loop's own increment one following byte is skipped
                // as well.
                i += 2;
                leadingAdjusted.value = false;
                continue;
            }

            // Bytes outside blocks are kept for later lookups of position, font and leading.
            if (operands == null)
            {
                operands = new ArrayList();
            }

            operands.add(new Integer(data[i]));
        }
    }


    /**
     * Reads one operand starting at position and leaves position after it. With a CR or LF
     * separator the operand is every byte up to the separator; with a space, readUntilOperator
     * decides the end. If the operand ends in ')' or ']', following spaces are skipped and the
     * next two bytes are appended when they match one of the listed operator texts, so a string
     * and an operator on separate lines become one operand. One separator byte after the operand
     * is consumed.
     */
    private byte[] readOperand(com.dravomex.dynamicpdf.IntRef position, byte[] data, byte separator)
    {
        ArrayList operand = new ArrayList();

        if (separator != ' ')
        {
            while ((position.value < data.length)
                && (data[position.value] != separator))
            {
              operand.add(new Byte(data[position.value]));
              position.value++;
            }
        }
        else
        {
            position.value = readUntilOperator(data, position.value, operand);
        }

        // This reads the byte before position, so the operand must have consumed at least one
        // byte.
        if ((data[position.value - 1] == 41)
            || (data[position.value - 1] == ']'))
        {
            while ((data[position.value + 1] == 32))
            {
                position.value++;
            }

            String op = null;
            try
            {
                op = new String(data, position.value + 1, 2, encodedStrings[4]);
            }
            catch (Exception e)
            {
                throw new MergerException(encodedStrings[2]);
            }

            if (op.equals(encodedStrings[12])
                   || op.equals(encodedStrings[9])
                   || op.equals("")
                   || op.equals("")
                   || op.equals(encodedStrings[7])
                   || op.equals(encodedStrings[8])
                   || op.equals(encodedStrings[11])
                   || op.equals(encodedStrings[10]))
            {
                operand.add(new Byte(data[position.value + 1]));
                operand.add(new Byte(data[position.value + 2]));

                position.value += 2;
            }
        }

        if ((position.value < data.length)
             && (data[position.value] == separator))
        {
            position.value = position.value + 1;
        }

        Object[] values = operand.toArray();
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++)
        {
          bytes[i] = ((Byte) values[i]).byteValue();
        }

        return bytes;
    }


    /**
     * Returns a new array holding the first length bytes of source; pieces of split arrays are cut
     * to their filled length this way.
     */
    private byte[] copyBytes(byte[] source, int length)
    {
        byte[] result = new byte[length];
        System.arraycopy(source, 0,
                  result, 0,
                  length);
        return result;
    }


    /**
     * Finds the last text position set in bytes before a text block. It decodes them, parses the
     * numbers before the last occurrence of the operator in encodedStrings[3], and while neither
     * coordinate is positive adds the positions of earlier occurrences. If the last segment gives
     * (-5, 0) and the one before (100, 700), the result is (95, 700). A later encodedStrings[5]
     * operator followed by 'Do' clears the result.
     */
    private float[] findPreviousPosition(ArrayList operands)
    {
        String text = null;
        float[] position = new float[] {Float.MIN_VALUE, Float.MIN_VALUE};

        Object[] values = operands.toArray();
        byte[] bytes = new byte[values.length];

        for (int i = 0; i < values.length; i++)
        {
            bytes[i] = ((Integer) values[i]).byteValue();
        }

        try
        {
            text = new String(bytes, encodedStrings[4]);
        }
        catch (Exception e)
        {
            throw new MergerException(encodedStrings[2]);
        }

        text = text.trim();

        int lastIndex;
        if (text.indexOf(encodedStrings[3]) != -1)
        {
            // last occurrence and the one before it
            lastIndex = text.lastIndexOf(encodedStrings[3]);

            String head = text.substring(0, lastIndex);
            int previousIndex = head.lastIndexOf(encodedStrings[3]);

            String operand = null;
            if (previousIndex != -1)
            {
                int start = previousIndex + 2;
                // The end index reduces to lastIndex + 2, so the segment runs from just after the
                // earlier operator through the last one.
                operand = text.substring(start, (lastIndex + 2 + start) - start);
            }
            else
            {
                operand = text.substring(0, (lastIndex + 2));
            }

            position = parsePosition(operand.trim().replace('\n', ' '));

            // A position with no positive coordinate is treated as relative and accumulated with
            // earlier positions until one coordinate turns positive or none remain.
            if ((position[0] <= 0.0F) && (position[1] <= 0.0F))
            {
                while (previousIndex != -1)
                {
                    float[] earlier = parsePosition(head.substring(0, (previousIndex + 2)).trim().replace('\n', ' '));
                    if (position[0] == Float.MIN_VALUE)
                    {
                        position[0] = 0;
                    }

                    if (position[1] == Float.MIN_VALUE)
                    {
                        position[1] = 0;
                    }

                    position[0] += earlier[0];
                    position[1] += earlier[1];

                    head = head.substring(0, previousIndex);
                    previousIndex = head.lastIndexOf(encodedStrings[3]);

                    if (!((position[0] <= 0.0F) && (position[1] <= 0.0F)))
                    {
                        break;
                    }
                }
            }
        }
        else
        {
            lastIndex = 0;
        }

        // Only an encodedStrings[5] occurrence after the last position can clear it.
        int doIndex = text.lastIndexOf(encodedStrings[5]);
        if (doIndex != -1 && doIndex > lastIndex)
        {
            String rest = text.substring(text.indexOf(' ', doIndex)).trim();

            // a Do after the last position clears it
            if ((rest.charAt(0) == 'D') && (rest.charAt(1) == 'o'))
            {
                position[0] = Float.MIN_VALUE;
                position[1] = Float.MIN_VALUE;
            }
        }

        return position;
    }


    private int[] copyInts(int[] source, int length)
    {
        int[] result = new int[length];
        System.arraycopy(source, 0,
               result, 0, length);
        return result;
    }


    /**
     * Cuts an operand after each 'T' followed by f, m, d, L or D, trimming each part; bytes after
     * the last such operator are dropped. '/F1 12 Tf 1 0 0 1 50 700 Tm' gives '/F1 12 Tf' and '1 0
     * 0 1 50 700 Tm'. The parts array holds at most ten parts.
     */
    private String[] splitTextOperators(byte[] data)
    {
        int count = 0;

        String[] parts = new String[10];

        ArrayList current = new ArrayList();

        int i = 0;
        while (i < data.length)
        {
            // split after Tf, Tm, Td, TL, TD
            if ((data[i] == 84)
                && (data[i + 1] == 'f'
                    || (data[i + 1] == 'm')
                    || (data[i + 1] == 'd')
                    || (data[i + 1] == 'L')
                    || (data[i + 1] == 'D')))
            {
                current.add(new Byte(data[i]));
                current.add(new Byte(data[i + 1]));
                i += 2;

                Object[] values = current.toArray();
                byte[] bytes = new byte[values.length];

                for (int j = 0; j < values.length; j++)
                {
                    bytes[j] = ((Byte) values[j]).byteValue();
                }

                try
                {
                    parts[count] = new String(bytes, encodedStrings[4]);
                }
                catch (Exception e)
                {
                    throw new MergerException(encodedStrings[2]);
                }

                parts[count] = parts[count].trim();
                count++;

                current = new ArrayList();
                continue;
            }

            current.add(new Byte(data[i]));
            i++;
        }

        // Trimmed to the number of parts actually filled.
        return copyStrings(parts, count);
    }


    /**
     * Returns a new array with the first length elements of source.
     */
    private String[] copyStrings(String[] source, int length)
    {
        String[] result = new String[length];
        System.arraycopy(source, 0, result, 0,
               length);
        return result;
    }


    /**
     * Returns the number just before the operator in encodedStrings[19]: end is the index one
     * before the operator, and start walks to the last space before end. For '14' followed by a
     * space and the operator, the first space is at end, so start resets to 0 and 14 is returned.
     * If the character before the operator is not a space the result is Float.MIN_VALUE.
     */
    private float parseLeading(String operand)
    {
        int tlIndex = operand.trim().indexOf(encodedStrings[19]);
        int start = operand.indexOf(" ");
        int end = tlIndex - 1;

        if (start != end)
        {
            int next = start;
            while ((start != -1) && (next < end))
            {
                int following = operand.indexOf(" ", next + 1);
                start = next;
                next = following;
            }
        }
        else
        {
            start = 0;
        }

        return operand.charAt(end) == ' '
                ? Float.parseFloat(operand.substring(start, end).trim())
                : Float.MIN_VALUE;
    }


    /**
     * Puts prefix in front of a Td or TD operand with fewer than two space-separated tokens, or a
     * Tm operand with fewer than six, adding a space when neither side has one at the join; other
     * operands come back trimmed. Prefix '100 200' and operand 'Td' give '100 200 Td'; prefix '1 0
     * 0 1 50' and '700 Tm' give '1 0 0 1 50 700 Tm'.
     */
    private String prependOperand(String prefix, String operand)
    {
        operand = operand.trim();
        int count = operand.split(" ").length;

        if (operand.charAt(operand.length() - 2) == 'T')
        {
            // Td, TD
            if ((operand.charAt(operand.length() - 1) == 'd')
                || (operand.charAt(operand.length() - 1) == 'D'))
            {
                if (count >= 2)
                {
                    return operand;
                }

                if (!((prefix.charAt(prefix.length() - 1) == ' ')
                     || (operand.charAt(0) == ' ')))
                {
                    operand = prefix + " " + operand;
                }
                else
                {
                    operand = prefix + operand;
                }
            }

            // Tm
            if (((operand.charAt(operand.length() - 1) == 'm'))
                 && (count < 6))
            {
                if (!((prefix.charAt(prefix.length() - 1) == ' ')
                     || (operand.charAt(0) == ' ')))
                {
                    operand = prefix + " " + operand;
                }
                else
                {
                    operand = prefix + operand;
                }
            }
        }

        return operand;
    }


    /**
     * Passes the collected bytes to replaceTextSegment with the markers in encodedStrings[0] and
     * encodedStrings[1].
     */
    private void flushOperands(ArrayList operands)
    {
        replaceTextSegment(operands, encodedStrings[0], encodedStrings[1]);
    }


    /**
     * Reads the last two numbers before a positioning operator. The final three characters, a
     * space and a two-character operator, are dropped, the trailing run of digits, spaces, '.' and
     * '-' is collected backwards, and when that run has fewer than seven values its last two
     * become x and y. '1 0 0 1 72 700 Tm' gives (72, 700); '/F1 12 Tf 50 600 Td' gives (50, 600)
     * because the scan stops at 'f'. Fewer than two tokens returns null; a single value or seven
     * or more leave both coordinates unset.
     */
    private float[] parsePosition(String operand)
    {
        float[] position = new float[] {Float.MIN_VALUE, Float.MIN_VALUE};
        operand = operand.substring(0, (operand.length() - 3)).trim();

        // check for at least one operand
        if (operand.split(" ").length < 2)
        {
            return null;
        }

        StringBuffer buffer = new StringBuffer();

        // parse backwards over the trailing numbers
        int i = operand.length() - 1;
        while (i >= 0)
        {
            if ((operand.charAt(i) > 47
                  && operand.charAt(i) < 58)
                 || (operand.charAt(i) == ' ') || (operand.charAt(i) == '.') || (operand.charAt(i) == '-'))
            {
                buffer.append(operand.charAt(i));
                i--;
            }
            else
            {
                break;
            }
        }

        StringBuffer reversed = buffer.reverse();
        char[] chars = new char[buffer.length()];

        for (i = 0; i < buffer.length(); i++)
        {
            chars[i] = reversed.charAt(i);
        }

        // The collected run is reversed back into reading order, whitespace matches of
        // encodedStrings[6] become spaces, and it is split into value tokens.
        String[] values = (new String(chars)).trim().replaceAll(encodedStrings[6], " ").split(" ");

        if (values.length > 1)
        {
            // skip everything up to the last operator
            int j = 0;

            for (i = 0; i < values.length; i++)
            {
                if (values[i].equals(encodedStrings[22])
                    || (values[i].equals(encodedStrings[23]))
                    || (values[i].equals(encodedStrings[26]))
                    || (values[i].equals(encodedStrings[27]))
                    || (values[i].equals(encodedStrings[28])))
                {
                    j = i + 1;
                    break;
                }
            }

            String[] numbers = new String[values.length - j];
            System.arraycopy(values, j, numbers, 0, values.length - j);

            if (numbers.length < 7)
            {
                position = new float[] {Float.parseFloat(numbers[numbers.length - 2]),
                    Float.parseFloat(numbers[numbers.length - 1])};
            }
        }

        return position;
    }


    /**
     * Returns the four values that precede the last two values and the operator, in their original
     * order. Walking backwards, characters are kept once three spaces have been passed and until
     * seven have, and the kept text is then reversed and trimmed: '1 0 0 1 72 700 Tm' gives '1 0 0
     * 1'.
     */
    private String reverseOperand(String operand)
    {
        String text = operand.replaceAll(encodedStrings[6], " ");
        int index = text.length() - 1;
        int spaces = 0;

        StringBuffer buffer = new StringBuffer();

        // collect the four values before the last three
        while ((index > -1) && (spaces < 7))
        {
            if (spaces >= 3)
            {
                buffer.append(text.charAt(index));
            }
            if (text.charAt(index) == ' ')
            {
               spaces++;
            }

            index = index - 1;
        }

        char[] chars = buffer.toString().toCharArray();
        int j = 0;
        int i = chars.length - 1;

        while (i > j)
        {
            char c = chars[i];
            chars[i] = chars[j];
            chars[j] = c;
            i = i - 1;
            j++;
        }

        return (new String(chars)).trim();
    }


    /**
     * Reads a number from text before a text block when the whole text matches the pattern in
     * encodedStrings[25]: the text is cut three characters past that operator's first occurrence
     * and the next-to-last token is taken as the value. Without a match it returns
     * Float.MIN_VALUE, which callers treat as unset.
     */
    private float parseFontSizeValue(String operand)
    {
        operand = operand.trim();

        if ((operand.matches(encodedStrings[25])))
        {
            int i = operand.indexOf(encodedStrings[25]) + 3;
            int j = 0;

            String[] values = operand.substring(0, i).trim().split(" ");
            String value = values[values.length - 2];

            if (value.length() > 1)
            {
                String digits = null;

                // keep only trailing whitespace, '.' and digits
                if (!value.matches(encodedStrings[19]))
                {
                    for (int k = value.length() - 1; k >= 0
                            && (value.charAt(k) > '/' && value.charAt(k) < ':'
                                || value.charAt(k) == ' ' || value.charAt(k) == '.'); k--)
                    {
                        digits = digits + value.charAt(k);
                    }
                }
                else
                {
                    for (int k = value.length() - 1; k >= 0
                            && (value.charAt(i) > '/' && value.charAt(i) < ':'
                                || value.charAt(i) == ' ' || value.charAt(i) == '.'); k--)
                    {
                        digits = digits + value.charAt(i);
                    }
                }

                char[] chars = digits.toCharArray();

                int k = chars.length - 1;
                while (k > j)
                {
                    char c = chars[k];
                    chars[k] = chars[j];
                    chars[j] = c;
                    k--;
                    j++;
                }

                value = (new String(chars)).trim();
            }

            return Float.parseFloat(value);
        }

        return Float.MIN_VALUE;
    }


    /**
     * Reports whether a text-showing operand carries other text operators before its string or
     * array. For quote, double-quote and Tj endings it finds the unescaped opening delimiter
     * matching the closing one; for other endings the last '[' not preceded by a backslash or '('.
     * countTextOps then looks for operators before that point. '0 0 Td (Hi) Tj' gives true from
     * the Td; '(Hi) Tj' alone gives false because its opening sits at index 0.
     */
    private boolean isTextShowOperator(String operand)
    {
        int i = operand.length() - 1;

        // 40 is '('; it becomes '<' (60) for a '>' closer or a space (32) for any closer other
        // than ')'.
        char opener = 40;

        if (operand.charAt(operand.length() - 1) != '\''
            && operand.charAt(operand.length() - 1) != '"'
            && (!((operand.charAt(operand.length() - 2) == 'T')
                  && (operand.charAt(operand.length() - 1) == 'j'))))
        {
            // find the start of an operand array
            if (i > 0)
            {
                int previous;
                do
                {
                    // Steps i backwards until it rests on a '[' whose preceding character is
                    // neither a backslash nor '('.
                    previous = i - 1;
                }
                while ((previous <= 0 || operand.charAt(i) != '['
                        || operand.charAt(previous) == '\\' || operand.charAt(previous) == '(')
                        && --i > 0);
            }
        }
        else
        {
            char closer;

            // The closing delimiter sits just before the operator, or one character further back
            // when whitespace separates them.
            if ((operand.charAt(operand.length() - 2) == 'T')
                && (operand.charAt(operand.length() - 1) == 'j'))
            {
                if (operand.charAt(operand.length() - 3) != '\n'
                    && operand.charAt(operand.length() - 3) != '\r'
                    && operand.charAt(operand.length() - 3) != ' ')
                {
                    closer = operand.charAt(operand.length() - 3);
                }
                else
                {
                    closer = operand.charAt(operand.length() - 4);
                }
            }
            else if (operand.charAt(operand.length() - 2) != '\n'
                && operand.charAt(operand.length() - 2) != '\r'
                && operand.charAt(operand.length() - 2) != ' ')
            {
                closer = operand.charAt(operand.length() - 2);
            }
            else
            {
                closer = operand.charAt(operand.length() - 3);
            }

            // find the matching opening delimiter
            if (closer == '>')
            {
                opener = 60;
            }
            else if (closer != ')')
            {
                opener = 32;
            }

            if (i > 0)
            {
                do
                {
                    // On finding the unescaped opener, i steps to the character before it, so
                    // countTextOps sees only text preceding the string.
                    if (i - 1 > 0 && operand.charAt(i) == opener && operand.charAt(i - 1) != '\\')
                    {
                        i--;
                        break;
                    }
                }
                while (--i > 0);
            }
        }

        // With i at 2 or less, too little text precedes the string to hold an operator, so the
        // operand counts as plain.
        if ((i > 2) && (countTextOps(operand, i) > 0))
        {
            return true;
        }

        return false;
    }


    /**
     * Reads the page dictionary once: defaults for resources, rotation and boxes come from
     * pageInfo, then each recognized entry, matched by its name hash, fills a field, and most are
     * marked with setVisible(false). Getters that return these fields call this first. The shared
     * resolver is reset when done.
     */
    private void loadPageData()
    {
        if (loaded)
        {
            return;
        }

        // The same resolver that getPageKey returns; every entry below is resolved through it.
        ObjectResolver resolver = pageDict.getDocument().getReader().getParser().getResolver();

        contentRef = pageInfo.getAction(resolver);

        rotate = pageInfo.getStyle(resolver);

        pageBox = pageInfo.getDestinations(resolver);

        // A missing list is replaced so the box setters below have a target.
        if (pageBox == null)
        {
            pageBox = new DestinationList();
        }

        ObjectEntry entry = pageDict.getFirstEntry();
        while (entry != null)
        {
            switch (entry.getToken().getHash())
            {
                // The bead array receives the resolver and this page.
                case 2:
                    beads = new BeadArray((ArrayObject)
                            entry.getObject().resolve(resolver), resolver, this);
                    entry.setVisible(false);
                    break;

                // Only sets the flag; the entry is left visible.
                case 5380275:
                    initialized = true;
                    break;

                case 5479461:
                    entry.setVisible(false);
                    break;

                case 29027271:
                    // Annotations are built only when the entry resolves to an array, but the
                    // entry is hidden either way.
                    if (entry.getObject().resolve(resolver).getKind() == PdfObjectType.ARRAYOBJECT)
                    {
                        annotations = new AnnotationList(
                                pageDict.getDocument().getReader().getOptions(),
                                (ArrayObject) entry.getObject().resolve(resolver), resolver, this);
                    }
                    entry.setVisible(false);
                    break;

                // Each box entry resolves to an array that becomes the matching box of pageBox.
                case 30097559:
                    pageBox.setArtBox(new DestinationEntry(
                        (ArrayObject) entry.getObject().resolve(resolver)));
                    entry.setVisible(false);
                    break;

                case 45249180:
                    pageBox.setBleedBox(new DestinationEntry(
                        (ArrayObject) entry.getObject().resolve(resolver)));
                    entry.setVisible(false);
                    break;

                // The unresolved entry object is kept unless it resolves to an array, so a
                // single-stream page stores the reference itself for ContentStream.
                case 62652438:
                    contents = entry.getObject();

                    PdfObject resolved = contents.resolve(resolver);
                    if (resolved != null && resolved.getKind() == PdfObjectType.ARRAYOBJECT)
                    {
                        contents = resolved;
                    }
                    entry.setVisible(false);
                    break;

                case 63633402:
                    pageBox.setCropBox(new DestinationEntry(
                        (ArrayObject) entry.getObject().resolve(resolver)));
                    entry.setVisible(false);
                    break;

                case 227959193:
                    pageBox.setMediaBox(new DestinationEntry(
                        (ArrayObject) entry.getObject().resolve(resolver)));
                    entry.setVisible(false);
                    break;

                case 277293402:
                    entry.setVisible(false);
                    break;

                // The dictionary's own resources override the ones taken from pageInfo above.
                case 308085382:
                    contentRef = new ActionInfo((PdfDictionary) entry.getObject().resolve(resolver),
                            resolver);
                    entry.setVisible(false);
                    break;

                // The resolved value must be a NumberObject; its int value replaces the default
                // rotation.
                case 314525777:
                    rotate = ((NumberObject) entry.getObject().resolve(
                            resolver)).intValue();
                    entry.setVisible(false);
                    break;

                case 348819642:
                    pageBox.setTrimBox(new DestinationEntry(
                        (ArrayObject) entry.getObject().resolve(resolver)));
                    entry.setVisible(false);
                    break;

                case 664001781:
                    marked = true;
                    entry.setVisible(false);
                    break;

                // Unlike the other boxes, this entry is wrapped without resolving, so it must hold
                // a direct array.
                case 735301909:
                    pageBox.setClipBox(new DestinationEntry(
                        (ArrayObject) entry.getObject()));
                    entry.setVisible(false);
                    break;

                default:
                    break;
            }

            entry = entry.getNext();
        }

        // Called after all boxes are set so the list sees every box the page defines.
        pageBox.finish();

        // The resolver is reset after the walk, once all entries have been resolved.
        resolver.reset();

        loaded = true;
    }


    /**
     * XORs each character in place with a key character chosen by its index modulo five, then
     * interns the result so equal constants share one String instance.
     */
    private static String decodeString(char[] pArray)
    {
        int i = pArray.length;
        for (int j = 0; i > j; j++)
        {
            char c = pArray[j];
            char c2;
            switch (j % 5)
            {
            case 0:
                c2 = 'v';
                break;

            case 1:
                c2 = 'k';
                break;

            case 2:
                c2 = '+';
                break;

            case 3:
                c2 = 'z';
                break;

            default:
                c2 = 't';
                break;
            }
            pArray[j] = (char) (c ^ c2);
        }

        return (new String(pArray)).intern();
    }

    /**
     * Built once when the class loads; the rest of the class uses these by index as charset names,
     * regular expressions, operator texts and messages.
     */
    private static final String encodedStrings[] = {
        decodeString(toDecodeChars("")), decodeString(toDecodeChars("")), decodeString(toDecodeChars("")), decodeString(toDecodeChars("")), decodeString(toDecodeChars("")), decodeString(toDecodeChars("")), decodeString(toDecodeChars("")), decodeString(toDecodeChars("")), decodeString(toDecodeChars("")), decodeString(toDecodeChars("")),
        decodeString(toDecodeChars("")), decodeString(toDecodeChars("")), decodeString(toDecodeChars("")), decodeString(toDecodeChars("")), decodeString(toDecodeChars("")), decodeString(toDecodeChars("")), decodeString(toDecodeChars("")), decodeString(toDecodeChars("")), decodeString(toDecodeChars("")), decodeString(toDecodeChars("")),
        decodeString(toDecodeChars("")), decodeString(toDecodeChars("")), decodeString(toDecodeChars("")), decodeString(toDecodeChars("")), decodeString(toDecodeChars("")), decodeString(toDecodeChars("")), decodeString(toDecodeChars("")), decodeString(toDecodeChars("")), decodeString(toDecodeChars("")), decodeString(toDecodeChars("")),
        decodeString(toDecodeChars(""))
    };

    /**
     * Single-character inputs are XORed with 't' before decodeString applies its key; longer
     * inputs pass through unchanged.
     */
    private static char[] toDecodeChars(String s)
    {
        char ac[] = s.toCharArray();
        if (ac.length == 1)
        {
            ac[0] ^= 't';
        }
        return ac;
    }


    /**
     * Returns 4 when the reader has no structure and 31 otherwise.
     */
    int contentFlags()
    {
        int onlyContent = 4;
        int hideAnnotations = 31;

        if (pageDict.getDocument().getReader().getStructure() == null)
        {
            return onlyContent;
        }

        return hideAnnotations;
    }

    public void setPageNumber(int value)
    {
        pageNumber = value;
    }

    /**
     * Order matters: the page's fonts load first so they fill textLines and XObject fonts fill
     * textLinesAlt, and the content is parsed before XObjects so page runs precede XObject runs in
     * pageText. Each call parses again and appends to the list passed in.
     */
    public void extractText(TextRunList pageText)
    {
        // load text operands from the font resources
        if (getContentRef().getFonts() != null)
        {
            loadTextOperands(getContentRef().getFonts());
        }

        byte[] content = getContents();

        if (content != null)
        {
            parseContentStream(content, pageText);
        }

        // load text drawn by XObjects
        PdfDictionary xObjects = getContentRef().getXObjects();

        if (xObjects != null)
        {
            // loadXObjects scans the content again for 'Do' names; its result becomes textStream
            // for getText.
            textStream = loadXObjects(getContents(), xObjects, pageText);
        }
    }

    public PdfDictionary getPageDict()
    {
        return pageDict;
    }

    public void setObjectNumber(int objNumber)
    {
        objectNumber = objNumber;
    }

    /**
     * Runs loadPageData first so contents is set, then creates the ContentStream on first use
     * only.
     */
    ContentStream getContentStore()
    {
        loadPageData();

        if (contentStream == null)
        {
            contentStream = new ContentStream(contents,
                pageDict.getDocument().getReader().getParser());
        }

        return contentStream;
    }

    void setPageObjectNumber(int objNumber)
    {
        objectNumber = objNumber;
    }

    public int getPageIndex()
    {
        return pageIndex;
    }

    /**
     * Returns the bead array read from the entry with hash 2, or null when the page has none.
     */
    BeadArray getResourceTable()
    {
        loadPageData();
        return beads;
    }

    /**
     * Returns the same value as getPageIndex.
     */
    int getPageIndexValue()
    {
        return pageIndex;
    }

    PdfObject getPageContent()
    {
        loadPageData();
        return contents;
    }

    /**
     * Content bytes come from the cached ContentStream built by getContentStore.
     */
    public byte[] getContents()
    {
        if (getContentStore() != null)
        {
            return getContentStore().getContent();
        }

        return null;
    }

    /**
     * Returns the raw source text of a page dictionary value, decoded with the charset in
     * encodedStrings[14] and trimmed, or an empty string when the key is absent. The hash narrows
     * the search and the name comparison rules out keys that share a hash. It reads pageDict
     * directly, without loadPageData.
     */
    public String getDictionaryValue(String elementName)
    {
        int hash = NameToken.hashString(elementName);
        ObjectEntry entry = pageDict.getFirstEntry();

        while (entry != null)
        {
            if (entry.getToken().getHash() == hash && entry.getToken().getName().equals(elementName))
            {
                PdfObject value = entry.getObject();
                try
                {
                    return new String(value.getData(),
                            value.getStart(),
                            value.getEnd() - value.getStart(),
                            encodedStrings[14]).trim();
                }
                catch (UnsupportedEncodingException e)
                {
                    throw new GeneratorException(encodedStrings[29] + e);
                }
            }

            entry = entry.getNext();
        }

        return "";
    }

    /**
     * Loads the page data first so the boxes from the dictionary are in pageBox.
     */
    public PageDimensions getDimensions()
    {
        loadPageData();
        return pageBox.getDimensions();
    }

    public int getRotate()
    {
        loadPageData();
        return rotate;
    }

    public String getText()
    {
        PageTextBuilder ptb = new PageTextBuilder(1);

        // add text runs
        extractText(ptb.getLine(0));
        ptb.setFonts(textLines, getContentRef().getFonts(), getPageKey(), 0);

        if ((getTextStream() != null) && (getTextStream().getFonts() != null))
        {
            if (textLinesAlt != null)
            {
                ptb.setFonts(textLinesAlt, getTextStream().getFonts(), getPageKey(), 0);
            }
            else
            {
                ptb.setFonts(textLinesAlt, getTextStream().getFonts(), getPageKey(), 0);
            }
        }

        String text = ptb.buildText(0);
        // Without a licence for LICENSEPRODUCT_MERGER the text is wrapped in the messages from
        // encodedStrings[16] and encodedStrings[18]; text of 256 characters or more instead has
        // substring(0, 280) taken and encodedStrings[17] appended.
        if (!LicenseManager.isProductLicensed(LICENSEPRODUCT_MERGER))
        {
            StringBuffer buffer = new StringBuffer();
            buffer.append(encodedStrings[16]);
            if (text.length() < 256)
            {
                buffer.append(text);
                buffer.append(encodedStrings[18]);
            }
            else
            {
                buffer.append(text.substring(0, 280));
                buffer.append(encodedStrings[17]);
            }

            text = buffer.toString();
        }
        return text;
    }

    public DestinationList getPageBox()
    {
        loadPageData();
        return pageBox;
    }

    public AnnotationList getAnnotations()
    {
        loadPageData();
        return annotations;
    }

    /**
     * Page resources, loaded on demand; extractText and getText read fonts and XObjects from here.
     */
    ActionInfo getContentRef()
    {
        loadPageData();
        return contentRef;
    }

    AnnotationList getAnnotationList()
    {
        loadPageData();
        return annotations;
    }

    boolean isInitialized()
    {
        return initialized;
    }

    public int getPageNumber()
    {
        return pageNumber;
    }

    public boolean isMarked()
    {
        return marked;
    }

    public BookmarkLoader getPageInfo()
    {
        return pageInfo;
    }

    /**
     * Looks up the parser's resolver on each call rather than caching it; loadPageData resets this
     * same resolver when it finishes.
     */
    public ObjectResolver getPageKey()
    {
        return pageDict.getDocument().getReader().getParser().getResolver();
    }

    public int getObjectNumber()
    {
        return objectNumber;
    }

    /**
     * Returns the same field as getObjectNumber.
     */
    int getStreamNumber()
    {
        return objectNumber;
    }

    ActionInfo getTextStream()
    {
        return textStream;
    }

    String[] getTextLines()
    {
        return textLines;
    }

    String[] getTextLinesAlt()
    {
        return textLinesAlt;
    }

    /**
     * Product id passed to LicenseManager.isProductLicensed in getText.
     */
    private static final int LICENSEPRODUCT_MERGER = 13;

    /**
     * -1 until setMaxMarkedContentId is called; nothing else in this class changes it.
     */
    private int maxMarkedContentId = -1;

    /**
     * Gets the highest marked-content id used by the content of the page.
     */
    int getMaxMarkedContentId()
    {
        return maxMarkedContentId;
    }

    /**
     * Sets the highest marked-content id used by the content of the page.
     */
    void setMaxMarkedContentId(int value)
    {
        maxMarkedContentId = value;
    }
}
