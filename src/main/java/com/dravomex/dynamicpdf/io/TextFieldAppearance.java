/*
 * Renders the PDF appearance stream for a text form field. drawContents fills the background,
 * strokes the border and, for comb fields, the cell dividers, then calls testFunc to write the
 * text. testFunc resolves the font through resolveFonts, which registers fonts in the form's font
 * resources. It then picks or computes a size (calculateFontSize or findMaxFontSize for
 * single-line, password and comb text, fitFontSize for multiline text) and positions the text by
 * alignment, border width and border style. All output goes through the inherited write_ and set
 * methods, so call order follows PDF content syntax: BMC/EMC and q/Q pairs wrap the text, and BT
 * comes before Tf/Td/Tj with ET after. Many branches also test the static
 * FormFieldAppearance.drawCount and take a different path when it is non-zero.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.FloatRef;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.forms.FormFieldFlagsConstant;
import com.dravomex.dynamicpdf.forms.TextField;
import com.dravomex.dynamicpdf.merger.forms.FontNotFoundException;
import com.dravomex.dynamicpdf.merger.forms.FontRef;
import com.dravomex.dynamicpdf.pageelements.forms.BorderStyle;
import com.dravomex.dynamicpdf.pageelements.forms.FormOpenTypeFont;
import com.dravomex.dynamicpdf.text.CompactFontData;
import com.dravomex.dynamicpdf.text.CoreLatinFont;
import com.dravomex.dynamicpdf.text.LineBreaker;
import com.dravomex.dynamicpdf.text.OpenTypeFont;
import com.dravomex.dynamicpdf.text.TextLineList;
import com.dravomex.dynamicpdf.text.TrueTypeFontData;

public class TextFieldAppearance extends FormFieldAppearance {
    /**
     * Computed once at class load by passing the chars from decodeChars through decode; it is the
     * message of the FontNotFoundException thrown in testFunc when no font can be used.
     */
    private static String fontNotFoundMessage = decode(decodeChars(""));

    /**
     * The same object handed to the superclass, kept with its TextField type so maximum length,
     * alignment, text and flags can be read without casting.
     */
    private TextField textField;

    /**
     * Width and height are the appearance box size that every layout calculation below measures
     * against.
     */
    public TextFieldAppearance(TextField field, float width, float height, DocumentWriter writer, ContentStream contentStream) {
        super(field, width, height, writer, contentStream);
        textField = field;
    }

    // Draws the vertical separators between the cells of a comb field.
    private void drawCombDividers() {
        // The first divider sits at the right edge of cell 0, and there are one fewer dividers
        // than cells; with width 100 and maximum length 4, cells are 25 wide and lines are drawn
        // at x = 25, 50 and 75.
        float x = getCombCellWidth();
        int count = textField.getMaximumLength() - 1;

        // Stops half a border width below the top edge, so each divider ends at the centre line of
        // the stroked border instead of crossing it.
        float top = height - super.getBorderWidth2() / 2.0F;

        int drawCount = FormFieldAppearance.drawCount;
        int index = 0;
        float step = x;

        // A maximum length of 1 or less gives no dividers, so only the stroke operator is written.
        if (drawCount == 0 && index >= count) {
            super.write_s_();
            return;
        }

        do {
            // Each divider is a separate subpath from y = 1 up to top, all stroked together by the
            // final write_s_.
            super.write_m_(x, 1.0F);
            super.write_l_(x, top);

            x += step;
        } while (++index < count);
        super.write_s_();
    }

    private float getCombCellWidth() {
        // Float division, so a maximum length of 0 yields Infinity rather than throwing.
        return width / textField.getMaximumLength();
    }

    /**
     * Writes the clipped text block of the appearance and chooses one of four layouts from the
     * flags: password, comb, single line or multiline. Horizontal offset aW and vertical position
     * aW2 start from border-based defaults. Each layout then refines them before emitting
     * BT/Tf/Td/Tj/ET or delegating line drawing to TextLineList.draw.
     */
    private void testFunc() {
        int drawCount = FormFieldAppearance.drawCount;
        Font font = textField.getFont();
        float fontSize = textField.getFontSize();
        // Text without an explicit colour is drawn in black.
        DeviceColor deviceColor;

        if (super.getField().getTextColor() != null) {
            deviceColor = super.getField().getTextColor();
        } else {
            deviceColor = Grayscale.getBlack();
        }

        // Inner size with the border removed on both sides; the layouts below compare text width
        // against deductedWidth and hand deductedHeight to the line breaker.
        float deductedWidth = this.width - (getBorderWidth2() * 2);
        float deductedHeight = this.height - (getBorderWidth2() * 2);

        // pz is the border width but at least 1, so even a borderless field keeps text one unit
        // off the edge.
        int pz = getBorderWidth2() == 0 ? 1 : getBorderWidth2();

        float aW;

        // Picks the initial left offset aW. With drawCount zero, alignment values 0 and 1 get 2*pz
        // and other values except 2 get 0. Value 2 gets 0, or 2*pz when the field has a border and
        // is not multiline. Example: border width 2, value 2, single line gives aW = 4.
        initialOffset:
        {
            switch (textField.getAlignment().getValue()) {
                case 0:
                case 1:
                    aW = (float) (pz * 2);
                    if (drawCount != 0) {
                        break;
                    }
                    break initialOffset;
                case 2:
                    aW = 0.0F;
                    break;
                default:
                    aW = 0.0F;
                    break initialOffset;
            }

            // 0x1000 is the multiline flag
            if (getBorderWidth2() != 0 && (textField.getFieldFlags() & FormFieldFlagsConstant.MULTILINE) != FormFieldFlagsConstant.MULTILINE) {
                aW = (float) (pz * 2);
            }
        }

        // border types 66 and 73 are beveled and inset
        if (textField.getBorderStyle() != null &&
                (textField.getBorderStyle().getType() == 66 || textField.getBorderStyle().getType() == 73)) {
            // Doubled for these two border styles because their border is drawn twice as thick
            // inside the box; border width 1 with value 0 gives aW = 4.
            aW = aW * 2.0F;
        }

        // Starts as the full field height; getBaselineOffset later turns it into a vertically
        // centred baseline.
        float aW2 = height;

        // Tells the appearance writer that this stream needs a font resource dictionary.
        this.setHasFontResources(true);

        // Without a field font, the form's substitute font is used only if the field permits
        // substitution and one exists; otherwise FontNotFoundException is thrown before anything
        // is written.
        if (font == null) {
            if (!super.getField().getUseSubstituteFont() || (super.getField().getUseSubstituteFont() &&
                    super.getDocument().getForm().getSubstituteFont() == null)) {
                throw new FontNotFoundException(fontNotFoundMessage);
            }

            font = super.getDocument().getForm().getSubstituteFont();
            super.setCurrentFont(font);

            // For the substitute font, setFonts is called only on the non-zero drawCount path, so
            // getFonts below may still hold an earlier value.
            if (drawCount != 0) {
                super.setFonts(resolveFonts(font));
            }
        } else {
            super.setFonts(resolveFonts(font));
        }

        // Prefers the drawing font at index 1, then the resource font at index 0, then the field's
        // own font; resolveFonts fills index 1 for OpenType fonts and resolved font references and
        // leaves it null for the others.
        if (super.getFonts() != null) {
            if (super.getFonts()[1] != null) {
                font = super.getFonts()[1];
            } else if (super.getFonts()[0] != null) {
                font = super.getFonts()[0];
            } else {
                font = textField.getFont();
            }
        }
        // BMC and q are closed by Q and EMC at the end, and every break out of the content block
        // reaches them, so the marked-content and graphics-state stacks stay balanced.
        super.write_BMC();
        super.write_q_();

        // Clips to the box inset by pz on every side; W followed by n installs the clip without
        // painting the rectangle.
        super.write_re((float) pz, (float) pz, this.width - (float) (pz * 2), this.height - (float) (pz * 2));
        super.write_W();
        super.write_n();

        // drawContents only calls this method when the text is non-null; toCharArray returns a
        // fresh array, so masking it below leaves the field's text unchanged.
        char[] chars = textField.getText().toCharArray();

        // The layout flags come from getFlags(), while the multiline test above used
        // getFieldFlags().
        int fieldFlags = textField.getFlags().getValue();

        content:
        {
            // password field: every character is shown as '*'
            if ((fieldFlags & FormFieldFlagsConstant.PASSWORD) == FormFieldFlagsConstant.PASSWORD) {
                // With drawCount zero, an empty text skips the do-while, which would otherwise
                // index element 0 of an empty array.
                int index = 0;
                if (drawCount != 0 || index < chars.length) {
                    do {
                        chars[index] = '*';
                    } while (++index < chars.length);
                }

                // The auto size is measured on the masked asterisks, so the password's real
                // characters never affect the layout.
                float borderWidth = getBorderWidth2() == 0 ? 1.0F : (float) getBorderWidth2();

                if (fontSize <= 0.0F) {
                    fontSize = this.calculateFontSize(chars, font, this.width - (borderWidth * 2.0F), this.height - (borderWidth * 2.0F), false);
                }

                // Example: height 20, ascent 718, descent -207, size 10 gives 10 - 255.5 * 0.01 =
                // 7.445.
                aW2 = this.getBaselineOffset(aW2, font, fontSize);

                // Value 1 adds half the free width and value 2 adds all of it; free width is
                // deductedWidth - textWidth - 2*pz. With deductedWidth 96, text 40 and pz 2, free
                // width is 52, so value 1 adds 26.
                switch (textField.getAlignment().getValue()) {
                    case 1:
                        aW += (deductedWidth - font.getTextWidth(chars, fontSize) - (float) (pz * 2)) / 2.0F;
                        break;
                    case 2:
                        aW += deductedWidth - font.getTextWidth(chars, fontSize) - (float) (pz * 2);

                        if (drawCount != 0) {
                            aW += (deductedWidth - font.getTextWidth(chars, fontSize) - (float) (pz * 2)) / 2.0F;
                        }
                        break;
                    default:
                        break;
                }

                super.write_BT();
                super.setFont(font, fontSize);

                super.setFillColor(deviceColor);

                // Td moves from the text-space origin set by BT to (aW, aW2), where the asterisks
                // are shown.
                super.write_Td_(aW, aW2);

                super.write_Tj_(chars, false);
                super.write_ET();
                // With drawCount zero the password layout is final; otherwise control falls
                // through into the comb and later layouts.
                if (drawCount == 0) {
                    break content;
                }
            }

            // comb field: one character per cell
            if ((fieldFlags & FormFieldFlagsConstant.COMB) == FormFieldFlagsConstant.COMB) {
                // Comb layout puts each character centred in its own cell of width
                // width/maximumLength.
                int len = chars.length;

                float aw = getCombCellWidth();

                // b3 holds half the previous glyph's width; starting at -aw/2 makes the first
                // relative move land in the centre of the first used cell instead of a whole cell
                // to the right.
                float b3 = -aw / 2.0F;

                // The auto size fits one character into one cell, with comb = true so
                // calculateFontSize skips its width scaling. Unicode OpenType fonts and font
                // references reserve the border on the height as well; other fonts use the full
                // height.
                if (fontSize <= 0.0F) {
                    // an empty field is sized by its height alone
                    char[] first = len > 0 ? new char[]{chars[0]} : chars;
                    if (font instanceof OpenTypeFont && ((OpenTypeFont) font).getFontData().getEncoding().isUnicode()
                            || font.isFontRef()) {
                        fontSize = calculateFontSize(first, font, aw - getBorderWidth2() * 2, this.height - getBorderWidth2() * 2, true);

                        if (drawCount != 0) {
                            fontSize = calculateFontSize(first, font, aw - getBorderWidth2() * 2, this.height, true);
                        }
                    } else {
                        fontSize = calculateFontSize(first, font, aw - getBorderWidth2() * 2, this.height, true);
                    }
                }

                aW2 = getBaselineOffset(aW2, font, fontSize);

                float widthTotal;

                // Works out cellOffset, the number of empty cells before the first character, and
                // turns it into widthTotal = cellOffset * aw. Left alignment gives 0 and value 2
                // gives maximumLength - len. Value 1 centres the text, taking one cell fewer off
                // the half when both lengths are even. Example: maximum 6 and 2 characters gives 2
                // - 0 = 2, so cells 2 and 3 of 0..5 are used; maximum 5 and 3 characters gives 2 -
                // 1 = 1, so cells 1 to 3.
                leadingCells:
                {
                    int cellOffset;
                    startCells:
                    {
                        alignedCells:
                        {
                            leftAligned:
                            {
                                switch (textField.getAlignment().getValue()) {
                                    case 1:
                                        break;
                                    case 2:
                                        aW = deductedWidth - font.getTextWidth(chars, fontSize) - (float) (pz * 2) + aW;
                                        cellOffset = textField.getMaximumLength() - len;
                                        if (drawCount != 0) {
                                            break;
                                        }
                                        break alignedCells;
                                    default:
                                        cellOffset = 0;
                                        break leftAligned;
                                }

                                aW += (deductedWidth - font.getTextWidth(chars, fontSize) - (float) (pz * 2)) / 2.0F;

                                int halfMaxLength = (textField.getMaximumLength() - 1) / 2;
                                int halfLength = len / 2;
                                cellOffset = halfMaxLength - (textField.getMaximumLength() % 2 == 0 && len % 2 == 0
                                        ? halfLength - 1 : halfLength);
                                if (drawCount == 0) {
                                    break alignedCells;
                                }
                            }
                            if (drawCount != 0) {
                                aW = 0.0F;
                                widthTotal = 0.0F;
                                break startCells;
                            }
                            aW = 0.0F;
                        }
                        widthTotal = 0.0F;
                        if (cellOffset <= 0) {
                            break leadingCells;
                        }
                    }
                    // Runs cellOffset times; offset 2 with 20-unit cells gives widthTotal 40.
                    do {
                        widthTotal += aw;
                    } while (--cellOffset > 0);
                }

                super.write_BT();
                super.setFont(font, fontSize);

                super.setFillColor(deviceColor);

                // With drawCount zero, empty text writes only BT, Tf, the colour and ET.
                int pin = 0;
                if (drawCount != 0 || pin < len) {
                    do {
                        char[] singleChar = {chars[pin]};

                        // positions are relative to the previous character
                        aW = widthTotal + aw - font.getGlyphWidth(chars[pin]) * fontSize / 1000.0F / 2.0F + b3;

                        super.write_Td_(aW, aW2);
                        super.write_Tj_(singleChar, false);
                        b3 = font.getGlyphWidth(chars[pin]) * fontSize / 1000.0F / 2.0F;
                        pin++;
                        // Td is relative, so after the first character the skipped-cell offset and
                        // the baseline must not be applied again.
                        widthTotal = 0.0F;
                        aW2 = 0.0F;
                    } while (pin < len);
                }

                super.write_ET();
                if (drawCount == 0) {
                    break content;
                }
            }

            // single line field
            if ((fieldFlags & FormFieldFlagsConstant.MULTILINE) != FormFieldFlagsConstant.MULTILINE) {
                // Single-line text falls back to Helvetica when no font could be resolved at all.
                if (font == null) {
                    font = Font.getHelvetica();
                }

                float tempPZ = getBorderWidth2() == 0 ? 1.0F : getBorderWidth2();

                // A size of 0 or less means automatic; the text must fit on one line inside the
                // border on both axes.
                if (fontSize <= 0.0F) {
                    fontSize = calculateFontSize(chars, font, this.width - (tempPZ * 2.0F), this.height - (tempPZ * 2.0F), false);
                }

                aW2 = getBaselineOffset(aW2, font, fontSize);

                float textAlignVar;

                // Value 1 halves the initial offset plus the free width; value 2 adds the free
                // width to the offset, except that the two doubled border styles use 0 since aW
                // was already doubled. Example: aW 4, deductedWidth 96, text 40, pz 2 gives (4 +
                // 52) / 2 = 28 for value 1 and 56 for value 2.
                switch (textField.getAlignment().getValue()) {
                    case 1:
                        textAlignVar = aW;
                        textAlignVar = (textAlignVar + (deductedWidth - font.getTextWidth(chars, fontSize) - (float) (pz * 2))) / 2.0F;
                        break;
                    case 2:
                        textAlignVar = (textField.getBorderStyle() != null
                                && (textField.getBorderStyle().getType() == 66 || textField.getBorderStyle().getType() == 73) ? 0.0F
                                : aW) + (deductedWidth - font.getTextWidth(chars, fontSize) - (float) (pz * 2));

                        if (drawCount != 0) {
                            textAlignVar = (textAlignVar + (deductedWidth - font.getTextWidth(chars, fontSize) - (float) (pz * 2))) / 2.0F;
                        }
                        break;
                    default:
                        textAlignVar = aW;
                        break;
                }

                // Text wider than the field gives a negative free width, and the start never moves
                // left of the initial offset; the overflow runs off the right side, where the clip
                // hides it.
                if (!(textAlignVar < aW)) {
                    aW = textAlignVar;
                }

                super.write_BT();
                super.setFont(font, fontSize);

                super.setFillColor(deviceColor);

                super.write_Td_(aW, aW2);

                super.write_Tj_(chars, false);
                super.write_ET();
                if (drawCount == 0) {
                    break content;
                }
            }

            // multiline field
            float borderWidth = getBorderWidth2() == 0 ? 1.0F : getBorderWidth2();

            // Multiline text without a size is fitted by fitFontSize, which returns between 4 and
            // 12.
            if (fontSize <= 0.0F) {
                fontSize = fitFontSize(chars, font, this.width, this.height, borderWidth);
            }

            FloatRef ascentFR = new FloatRef(0.0F);
            FloatRef descentFR = new FloatRef(0.0F);

            loadFontMetrics(ascentFR, descentFR, font);

            // Line height from font metrics; ascent 718, descent -207 at size 10 gives 9.25.
            float lineHeight = (ascentFR.value - descentFR.value) * fontSize / 1000.0F;

            TextLineList tll;

            // Twice the effective border width; later used as both a horizontal inset and a
            // vertical base.
            float descentRef = borderWidth * 2.0F;
            float b = borderWidth;

            // Core Latin fonts: the wrap width is the field width minus an inset chosen from the
            // border, and b is the y passed to TextLineList.draw, raised by the scaled descent.
            if (font instanceof CoreLatinFont) {
                if (textField.getBorderStyle() != null &&
                        (textField.getBorderStyle().getType() == 66 || textField.getBorderStyle().getType() == 73)) {
                    float insetWidth;
                    coreInset:
                    {
                        coreThickBorder:
                        {
                            // The cast truncates, so 1.5 counts as 1. For the doubled styles,
                            // width 1 insets 4 widths, 2 insets 8, 3 insets 6 and any other 2.
                            switch ((int) borderWidth) {
                                case 1:
                                    insetWidth = borderWidth * 4.0F;
                                    if (drawCount != 0) {
                                        break;
                                    }
                                    break coreInset;
                                case 2:
                                    break;
                                case 3:
                                    break coreThickBorder;
                                default:
                                    insetWidth = descentRef;
                                    break coreInset;
                            }
                            insetWidth = 8.0F * borderWidth;
                            if (drawCount == 0) {
                                break coreInset;
                            }
                        }
                        insetWidth = borderWidth * 6.0F;
                    }

                    deductedWidth = this.width - insetWidth;
                    // Descent is subtracted, so a negative descent raises the text; border 1,
                    // descent -207, size 10 gives 4 + 2.07 = 6.07.
                    float beveledY = borderWidth * 4.0F - descentFR.value * fontSize / 1000.0F;

                    if (drawCount == 0) {
                        b = beveledY;
                    } else {
                        deductedWidth = this.width - borderWidth * 4.0F;
                        b = descentRef - (descentFR.value * fontSize / 1000.0F);
                    }
                } else {
                    // Without the doubled styles, four border widths are removed and b = 2*border
                    // - scaled descent.
                    deductedWidth = this.width - (borderWidth * 4.0F);

                    b = descentRef - (descentFR.value * fontSize / 1000.0F);
                }

                // Wraps the text into lines no wider than deductedWidth, spaced by the metric line
                // height.
                tll = font.getTextLinesWithLeading(chars, deductedWidth, deductedHeight, fontSize, lineHeight);

            } else if (font instanceof OpenTypeFont && (((OpenTypeFont) font).getFontData() instanceof TrueTypeFontData)) {
                trueTypeLayout:
                {
                    // TrueType-based OpenType fonts: for the doubled styles, width 1 removes 5
                    // widths, 2 removes 6 and 3 removes 6.5. The start y aW2 is 2*border, plus one
                    // more border width for widths 2 and 3, plus half the default leading.
                    if (textField.getBorderStyle() != null && (textField.getBorderStyle().getType() == 66 || textField.getBorderStyle().getType() == 73)) {
                        trueTypeBeveled:
                        {
                            trueTypeThickBorder:
                            {
                                switch ((int) borderWidth) {
                                    case 1:
                                        deductedWidth = this.width - 5.0F * borderWidth;
                                        aW2 = descentRef + font.getDefaultLeading(fontSize) / 2.0F;
                                        if (drawCount != 0) {
                                            break;
                                        }
                                        break trueTypeBeveled;
                                    case 2:
                                        break;
                                    case 3:
                                        break trueTypeThickBorder;
                                    default:
                                        break trueTypeBeveled;
                                }
                                deductedWidth = this.width - borderWidth * 6.0F;
                                aW2 = descentRef + borderWidth + font.getDefaultLeading(fontSize) / 2.0F;
                                if (drawCount == 0) {
                                    break trueTypeBeveled;
                                }
                            }
                            deductedWidth = this.width - borderWidth * 6.0F - borderWidth / 2.0F;
                            aW2 = descentRef + borderWidth + font.getDefaultLeading(fontSize) / 2.0F;
                        }
                        if (drawCount == 0) {
                            break trueTypeLayout;
                        }
                    }

                    // Without the doubled styles, sizes of 6 and above get the narrower
                    // 2.75-border inset; smaller sizes remove two border widths.
                    if (fontSize >= 6.0F) {
                        deductedWidth = this.width - borderWidth * 2.75F;
                        if (drawCount != 0) {
                            deductedWidth = this.width - descentRef;
                        }
                    } else {
                        deductedWidth = this.width - descentRef;
                    }
                    aW2 = descentRef + font.getDefaultLeading(fontSize) / 2.0F;
                }

                tll = font.getTextLinesWithLeading(chars, deductedWidth, deductedHeight, fontSize, lineHeight);

                // If the text block would rise past the top inset and the start y is above the
                // last full line, the start is pulled down to deductedHeight minus one leading;
                // otherwise aW2 is used.
                if (tll.getLeading() + aW2 > deductedHeight - descentRef && aW2 > deductedHeight - tll.getLeading()) {
                    b = deductedHeight - tll.getLeading();
                } else {
                    b = aW2;
                }

            } else {
                // Other fonts: the doubled styles remove 5, 8 or 6.5 border widths for widths 1, 2
                // and 3, and the base y is 2*border for width 1, else 3*border.
                float baseY;
                if (textField.getBorderStyle() != null && (textField.getBorderStyle().getType() == 66 || textField.getBorderStyle().getType() == 73)) {
                    otherBeveled:
                    {
                        otherThickBorder:
                        {
                            switch ((int) borderWidth) {
                                case 1:
                                    deductedWidth = this.width - 5.0F * borderWidth;
                                    if (drawCount != 0) {
                                        break;
                                    }
                                    break otherBeveled;
                                case 2:
                                    break;
                                case 3:
                                    break otherThickBorder;
                                default:
                                    break otherBeveled;
                            }
                            deductedWidth = this.width - 8.0F * borderWidth;
                            if (drawCount == 0) {
                                break otherBeveled;
                            }
                        }
                        deductedWidth = this.width - 6.0F * borderWidth - borderWidth / 2.0F;
                    }

                    baseY = borderWidth == 1.0F ? descentRef : 3.0F * borderWidth;

                    if (drawCount != 0) {
                        deductedWidth = this.width - descentRef;
                        baseY = borderWidth / 2.0F * borderWidth;
                    }
                } else {
                    // Without the doubled styles, two border widths come off and the base y is
                    // border squared over 2; border 2 gives 2.
                    deductedWidth = this.width - descentRef;
                    baseY = borderWidth / 2.0F * borderWidth;
                }

                float lineHeightAdj = (ascentFR.value - descentFR.value) * fontSize / 1000.0F;
                float leading = font.getDefaultLeading(fontSize);

                // The leading grows by half the gap between the default leading and the metric
                // line height; leading 12 with line height 9.25 gives 13.375, and with 14 gives
                // 13.
                leading = leading + ((lineHeightAdj > leading ? lineHeightAdj - leading : leading - lineHeightAdj) / 2.0F);

                tll = font.getTextLinesWithLeading(chars, deductedWidth, deductedHeight, fontSize, leading);

                // A base y that leaves less than one leading below the top is rejected, and b
                // keeps its initial border-width value.
                if (!(baseY > deductedHeight - tll.getLeading())) {
                    b = baseY;
                }
            }

            leftAlignedDraw:
            {
                // Value 2 draws right-aligned, with the x offset half of the width taken off by
                // the inset; value 1 draws centred using the initial offset; anything else draws
                // left-aligned. With drawCount zero, exactly one draw happens.
                switch (textField.getAlignment().getValue()) {
                    case 1:
                        break;
                    case 2:
                        aW = (this.width - deductedWidth) / 2.0F;
                        tll.draw(this, aW, b, TextAlign.RIGHT, deviceColor, null, 0.0F, false, false, false);

                        if (drawCount != 0) {
                            break;
                        }
                        break content;
                    default:
                        break leftAlignedDraw;
                }
                tll.draw(this, aW, b, TextAlign.CENTER, deviceColor, null, 0.0F, false, false, false);
                if (drawCount == 0) {
                    break content;
                }
            }
            tll.draw(this, aW, b, TextAlign.LEFT, deviceColor, null, 0.0F, false, false, false);
        }

        // Closes the q and BMC opened before the clip, in reverse order.
        super.write_Q();
        super.write_EMC();
    }

    /**
     * Height of one line from ascent to descent; ascent 718, descent -207 at size 12 gives 11.1.
     */
    private float getLineHeight(float size, Font font) {
        FloatRef ascentFR = new FloatRef(0.0F);
        FloatRef descentFR = new FloatRef(0.0F);

        loadFontMetrics(ascentFR, descentFR, font);

        return (ascentFR.value - descentFR.value) * (size / 1000.0F);
    }

    /**
     * Centres the glyph box on y/2: the midpoint of ascent and descent, scaled to the size, is
     * subtracted from half the height.
     */
    private float getBaselineOffset(float y, Font font, float size) {
        FloatRef ascentVal = new FloatRef(0.0F);
        FloatRef descentVal = new FloatRef(0.0F);

        loadFontMetrics(ascentVal, descentVal, font);

        return (y / 2.0F) - ((ascentVal.value + descentVal.value) / 2.0F) * (size / 1000.0F);
    }

    // Finds the font size, between 4 and 12, at which the text fits into a multiline field.
    private float fitFontSize(char[] chars, Font font, float xRef, float heightZ, float bws) {
        // Shrinks the available box by font kind, border style and width, then searches for the
        // largest em at which the wrapped text does not overflow. Core Latin and compact fonts and
        // the doubled styles each skip the proportion scaling and the final width trim.
        int drawCount = FormFieldAppearance.drawCount;
        boolean coreLatin = font instanceof CoreLatinFont;
        float minSize = 4.0F;

        sizing:
        {
            // Core Latin with the doubled styles: widths 1, 2 and 3 remove 2, 4 and 5 widths from
            // the height and 4, 6 and 7 from the width. Then two more come off each side and 8
            // percent off the height.
            if (coreLatin) {
                if (textField.getBorderStyle() != null && (textField.getBorderStyle().getType() == 66 ||
                        textField.getBorderStyle().getType() == 73)) {
                    coreBeveled:
                    {
                        coreThickBorder:
                        {
                            switch ((int) bws) {
                                case 1:
                                    heightZ -= bws * 2.0F;
                                    xRef -= bws * 4.0F;
                                    if (drawCount != 0) {
                                        break;
                                    }
                                    break coreBeveled;
                                case 2:
                                    break;
                                case 3:
                                    break coreThickBorder;
                                default:
                                    break coreBeveled;
                            }
                            heightZ -= bws * 4.0F;
                            xRef -= bws * 6.0F;
                            if (drawCount == 0) {
                                break coreBeveled;
                            }
                        }
                        float inset = bws * 5.0F;
                        heightZ -= inset;
                        xRef = xRef - inset - bws;
                    }
                    float doubleBorder = bws * 2.0F;
                    xRef -= doubleBorder;
                    heightZ = (heightZ - doubleBorder) * 0.92F;
                    if (drawCount == 0) {
                        break sizing;
                    }
                }
                // Core Latin without the doubled styles: 4 widths off the width and the height,
                // less 2 widths, scaled by 0.9.
                xRef -= bws * 4.0F;
                heightZ = (heightZ - bws * 2.0F) * 0.9F;
                if (drawCount == 0) {
                    break sizing;
                }
            }

            // Compact font data: the doubled styles remove 1, 2 or 3 widths from the height and 4,
            // 6 or 7 from the width. Then 2 widths come off both, and a box taller than wide keeps
            // 85 percent of its height, otherwise 92.
            if (font instanceof OpenTypeFont && ((OpenTypeFont) font).getFontData() instanceof CompactFontData) {
                compactBeveled:
                {
                    if (textField.getBorderStyle() != null && (textField.getBorderStyle().getType() == 66 ||
                            textField.getBorderStyle().getType() == 73)) {
                        compactThickBorder:
                        {
                            switch ((int) bws) {
                                case 1:
                                    heightZ -= bws;
                                    xRef -= bws * 4.0F;
                                    if (drawCount != 0) {
                                        break;
                                    }
                                    break compactBeveled;
                                case 2:
                                    break;
                                case 3:
                                    break compactThickBorder;
                                default:
                                    break compactBeveled;
                            }
                            heightZ -= bws * 2.0F;
                            xRef -= bws * 6.0F;
                            if (drawCount == 0) {
                                break compactBeveled;
                            }
                        }
                        heightZ -= bws * 3.0F;
                        xRef = xRef - bws * 6.0F - bws;
                    }
                }

                float doubleBorder = bws * 2.0F;
                xRef -= doubleBorder;
                heightZ -= doubleBorder;

                if (heightZ > xRef) {
                    heightZ *= 0.85F;
                    if (drawCount == 0) {
                        break sizing;
                    }
                }
                heightZ *= 0.92F;
                if (drawCount == 0) {
                    break sizing;
                }
            }

            // Other fonts with the doubled styles: widths 1, 2 and 3 remove 2, 6 and 5 widths from
            // the height and 6, 6 and 7 from the width, then the height is scaled by 0.85.
            if (textField.getBorderStyle() != null && (textField.getBorderStyle().getType() == 66 ||
                    textField.getBorderStyle().getType() == 73)) {
                otherBeveled:
                {
                    otherThickBorder:
                    {
                        switch ((int) bws) {
                            case 1:
                                heightZ -= bws * 2.0F;
                                xRef -= bws * 6.0F;
                                if (drawCount != 0) {
                                    break;
                                }
                                break otherBeveled;
                            case 2:
                                break;
                            case 3:
                                break otherThickBorder;
                            default:
                                break otherBeveled;
                        }
                        float inset = bws * 6.0F;
                        heightZ -= inset;
                        xRef -= inset;
                        if (drawCount == 0) {
                            break otherBeveled;
                        }
                    }
                    heightZ -= bws * 5.0F;
                    xRef -= 7.0F * bws;
                }
                heightZ *= 0.85F;
                if (drawCount == 0) {
                    break sizing;
                }
            }

            // shrink the usable height depending on the field's proportions
            proportions:
            {
                // With drawCount zero only the first matching ratio applies, so wide fields give
                // up more height. Example: width 200, height 30 fails the 10x and 9x tests, passes
                // 6*30 = 180 < 200 and becomes 24.9.
                if (heightZ > xRef) {
                    heightZ -= 0.175F * heightZ;
                    if (drawCount == 0) {
                        break proportions;
                    }
                }
                if (heightZ == xRef) {
                    heightZ *= 0.9F;
                    if (drawCount == 0) {
                        break proportions;
                    }
                }
                if (10.0F * heightZ < xRef) {
                    heightZ *= 0.5F;
                    if (drawCount == 0) {
                        break proportions;
                    }
                }
                if (9.0F * heightZ < xRef) {
                    heightZ *= 0.55F;
                    if (drawCount == 0) {
                        break proportions;
                    }
                }
                if (6.0F * heightZ < xRef) {
                    heightZ *= 0.83F;
                    if (drawCount == 0) {
                        break proportions;
                    }
                }
                if (heightZ * 4.0F < xRef) {
                    heightZ *= 0.78F;
                    if (drawCount == 0) {
                        break proportions;
                    }
                }
                if (3.0F * heightZ < xRef) {
                    heightZ *= 0.8F;
                    if (drawCount == 0) {
                        break proportions;
                    }
                }
                if (heightZ * 2.0F < xRef) {
                    heightZ *= 0.81F;
                    if (drawCount == 0) {
                        break proportions;
                    }
                }
                // Reached only when twice the height is at least the width, so the 0.71 factor
                // applies just when the height is exactly half the width.
                if (heightZ <= xRef / 2.0F) {
                    heightZ *= 0.71F;
                    if (drawCount != 0) {
                        heightZ *= 0.82F;
                    }
                } else {
                    heightZ *= 0.82F;
                }
            }
            // Only the fall-through path of other fonts without the doubled styles trims another
            // 2.5 border widths from the width.
            xRef -= bws * 2.5F;
        }

        FloatRef ascentVal = new FloatRef(0.0F);
        FloatRef descentVal = new FloatRef(0.0F);
        loadFontMetrics(ascentVal, descentVal, font);

        float asc = ascentVal.value;
        float desc = descentVal.value;

        // em starts at 1 and grows in steps of 5; each overflow steps back and halves the step,
        // and the loop ends once a step of 0.01 or less still overflows, or em reaches 1600.
        float em = 1.0F;
        boolean chk = true;
        float offSet = 5.0F;

        // bisect towards the largest size whose lines do not overflow
        while (chk && em < 1600.0F) {
            // Spacing follows the metric line height at the candidate size, so the fit matches how
            // testFunc lays out Core Latin and TrueType text.
            float lineHeight = (ascentVal.value - descentVal.value) * em / 1000.0F;

            TextLineList tll;
            // Compact font data is wrapped with the font's own default line spacing when drawCount
            // is zero.
            if (font instanceof OpenTypeFont && (((OpenTypeFont) font).getFontData() instanceof CompactFontData)) {
                tll = font.getTextLines(chars, xRef, heightZ, em);

                if (drawCount != 0) {
                    tll = font.getTextLinesWithLeading(chars, xRef, heightZ, em, lineHeight);
                }
            } else {
                tll = font.getTextLinesWithLeading(chars, xRef, heightZ, em, lineHeight);
            }

            // Example: em 16 overflowing after 11 fitted steps back to 11 with step 2.5; trying
            // 13.5, then 12.25 with step 1.25, and so on, closes in on the largest fitting size.
            if (tll.hasOverflow()) {
                if (offSet <= 0.01F) {
                    em = em - offSet;
                    chk = false;
                    if (drawCount == 0) {
                        continue;
                    }
                }

                em = em - offSet;
                offSet = offSet / 2.0F;
                if (drawCount == 0) {
                    continue;
                }
            }

            em = em + offSet;
        }

        // Sizes below 4 become 4, and anything above 12 is capped at 12, so a converged 13.3
        // returns 12.
        if (em < 4.0F) {
            if (drawCount == 0) {
                return minSize;
            }
        } else {
            minSize = em;
        }

        if (minSize > 12.0F) {
            minSize = 12.0F;
        }

        return minSize;
    }

    /**
     * Finds the largest size at which the text fits on one line inside width by height. The
     * doubled border styles take two effective border widths off both sides. Non-comb widths are
     * scaled by 0.99 for border 1 and other widths, 0.98 for 2 and 0.97 for 3.
     */
    private float calculateFontSize(char[] chars, Font font, float width, float height, boolean comb) {
        int drawCount = FormFieldAppearance.drawCount;

        BorderStyle bs = textField.getBorderStyle();

        float fontSize = 1.0F;

        if (bs != null && (textField.getBorderStyle().getType() == 66 || textField.getBorderStyle().getType() == 73)) {
            float borderW = (getBorderWidth2() == 0 ? 1.0F : getBorderWidth2()) * 2.0F;
            width = width - borderW;
            height = height - borderW;
        }

        boolean chk = true;

        if (!comb) {
            if (getBorderWidth2() != 1) {
                if (getBorderWidth2() == 2) {
                    width = width * 0.98F;
                } else if (getBorderWidth2() != 3) {
                    width = width * 0.99F;
                } else {
                    width = width * 0.97F;
                }
            } else {
                width = width * 0.99F;
            }
        }

        // Fonts that are neither Unicode OpenType fonts nor font references are sized against 85
        // percent of the height, using the default leading as line height; the rest go to
        // findMaxFontSize with the ascent-to-descent height.
        if ((!(font instanceof OpenTypeFont) || !((OpenTypeFont) font).getFontData().getEncoding().isUnicode())
                && !font.isFontRef()) {
            height = height * 0.85F;

            if (drawCount == 0) {
                float size = 5.0F;

                // Same stepping search as fitFontSize, but the fit test is strict on both axes. If
                // text widens by 5 per point in a 100-wide box: 1, 6, 11, 16 and 21 are tried, 21
                // overflows, and the steps of 2.5, 1.25 and so on close in just below 20.
                while (chk && fontSize < 1600.0F) {
                    float textWidth = font.getTextWidth(chars, fontSize);
                    float lineHeight = font.getDefaultLeading(fontSize);

                    if (!(textWidth < width) || !(lineHeight < height)) {
                        if (size <= 0.01F) {
                            fontSize = fontSize - size;
                            chk = false;
                            if (drawCount == 0) {
                                continue;
                            }
                        }

                        fontSize = fontSize - size;
                        size = size / 2.0F;
                        if (drawCount == 0) {
                            continue;
                        }
                    }

                    fontSize = fontSize + size;
                }

                // Only a lower bound of 4 applies here; there is no upper cap, so a short text in
                // a tall field can get a large size.
                return !(fontSize < 4.0F) ? fontSize : 4.0F;
            }
        }

        // Empty text has width 0, so only the line height limits the result.
        return findMaxFontSize(chars, font, width, height, false);
    }

    /**
     * Copies ascent and descent, which callers scale by size/1000 and combine as ascent minus
     * descent.
     */
    private void loadFontMetrics(FloatRef ascent, FloatRef descent, Font font) {
        ascent.value = font.getAscent();
        descent.value = font.getDescent();
    }

    /**
     * Same stepping search as the non-Unicode branch of calculateFontSize, measuring line height
     * with getLineHeight; the result is at least 4, the comb argument is not read, and the
     * drawCount test lets the body run once even when the loop condition is false.
     */
    private float findMaxFontSize(char[] chars, Font font, float width, float height, boolean comb) {
        int drawCount = FormFieldAppearance.drawCount;

        boolean chk = true;
        float fontSize = 1.0F;
        float size = 5.0F;

        if (drawCount != 0 || (chk && fontSize < 1600.0F)) {
            do {
                float textWidth = font.getTextWidth(chars, fontSize);
                float lineHeight = getLineHeight(fontSize, font);

                if (!(textWidth < width) || !(lineHeight < height)) {
                    if (size <= 0.01F) {
                        fontSize = fontSize - size;
                        chk = false;
                        if (drawCount == 0) {
                            continue;
                        }
                    }

                    fontSize = fontSize - size;
                    size = size / 2.0F;
                    if (drawCount == 0) {
                        continue;
                    }
                }

                fontSize = fontSize + size;
            } while (chk && fontSize < 1600.0F);
        }

        return !(fontSize < 4.0F) ? fontSize : 4.0F;
    }

    // Returns the resource font at index 0 and the font used for drawing at index 1.
    private Font[] resolveFonts(Font font) {
        int drawCount = FormFieldAppearance.drawCount;
        // A null font leaves both entries null, and testFunc then draws with the field's own font.
        Font[] fonts = new Font[2];

        if (font != null) {
            if (font instanceof OpenTypeFont) {
                OpenTypeFont openTypeFont = (OpenTypeFont) font;

                // Non-Unicode OpenType fonts get a FormOpenTypeFont wrapper as their resource;
                // find is used so repeated fields reuse one registered instance instead of adding
                // a duplicate.
                if (!openTypeFont.getFontData().getEncoding().isUnicode()) {
                    Font formFont = new FormOpenTypeFont(openTypeFont, LineBreaker.getDefault());

                    if (getDocument().getForm().getFontResources().find(formFont) == null) {
                        getDocument().getForm().getFontResources().add(formFont);

                        if (drawCount != 0) {
                            formFont = getDocument().getForm().getFontResources().find(formFont);
                        }
                    } else {
                        formFont = getDocument().getForm().getFontResources().find(formFont);
                    }
                    fonts[0] = formFont;
                }
                // OpenType fonts, Unicode or not, are always drawn with the original font object
                // at index 1.
                fonts[1] = font;
            } else {
                // A resolved font reference draws with its resolved font, which is registered in
                // the form's font resources unless already present; the reference itself becomes
                // the resource entry only when isResourceFont is true.
                if (font.isFontRef()) {
                    FontRef fontRef = (FontRef) font;

                    if (fontRef.getResolvedFont() != null) {
                        Font resolvedFont = fontRef.getResolvedFont();
                        if (fontRef.isResourceFont()) {
                            fonts[0] = font;
                        }

                        if (getDocument().getForm().getFontResources().find(resolvedFont) == null) {
                            getDocument().getForm().getFontResources().add(resolvedFont);

                            if (drawCount != 0) {
                                resolvedFont = getDocument().getForm().getFontResources().find(resolvedFont);
                            }
                        } else {
                            resolvedFont = getDocument().getForm().getFontResources().find(resolvedFont);
                        }

                        fonts[1] = resolvedFont;
                        return fonts;
                    }

                    // An unresolved reference, like any other font kind, is returned only at index
                    // 0, which testFunc then uses for drawing.
                    fonts[0] = font;
                    if (drawCount == 0) {
                        return fonts;
                    }
                }
                fonts[0] = font;
            }
        }

        return fonts;
    }

    /**
     * XORs each character in place with a key chosen by its index modulo 5, then interns the
     * result.
     */
    private static String decode(char[] chars) {
        int index = 0;
        int length = chars.length;

        while (length > index) {
            char c;
            switch (index % 5) {
                case 0:
                    c = 93;
                    break;
                case 1:
                    c = 127;
                    break;
                case 2:
                    c = 81;
                    break;
                case 3:
                    c = 115;
                    break;
                default:
                    c = 120;
                    break;
            }
            chars[index] = (char) (chars[index] ^ c);
            index++;
        }
        return new String(chars).intern();
    }

    /**
     * Returns the input's characters, with a single-character input also XORed with a fixed value.
     */
    private static char[] decodeChars(String input) {
        char[] ch = input.toCharArray();

        if (ch.length == 1) {
            ch[0] = (char) (ch[0] ^ 120);
        }

        return ch;
    }

    /**
     * Paints in a fixed order: background, then border stroke colour, border style and outline,
     * then comb dividers, then text. Later operators draw over earlier ones.
     */
    public void drawContents() {
        // The background fill covers the whole box from the origin.
        if (super.getField().getBackgroundColor() != null) {
            super.getField().getBackgroundColor().drawFill(this);
            super.write_re(0.0F, 0.0F, width, height);
            super.write_f();
        }

        if (super.getField().getBorderColor() != null) {
            super.getField().getBorderColor().drawStroke(this);
        }

        // The outline and the dividers are drawn only when the field has both a border style and a
        // border colour.
        if (super.getField().getBorderStyle() != null && super.getField().getBorderColor() != null) {
            super.drawBorderStyle(super.getField().getBorderStyle());
            // Style 85 writes only the stroke operator after drawBorderStyle. Other styles stroke
            // a rectangle inset by half the border width, so the stroke stays inside the box;
            // border 2 on a 100 by 20 field gives (1, 1, 98, 18).
            label45:
            {
                // border type 85 is underline
                if (super.getField().getBorderStyle().getType() == 85) {
                    super.write_s_();
                    if (FormFieldAppearance.drawCount == 0) {
                        break label45;
                    }
                }

                super.write_re(super.getBorderWidth2() / 2.0F, super.getBorderWidth2() - super.getBorderWidth2() / 2.0F,
                        width - super.getBorderWidth2(),
                        height - super.getBorderWidth2());
                super.write_s_();
            }

            // comb fields with a solid (83) or dashed (68) border get cell dividers
            if ((textField.getFlags().getValue() & FormFieldFlagsConstant.COMB) == FormFieldFlagsConstant.COMB && (super.getField().getBorderStyle().getType() == 83 || super.getField().getBorderStyle().getType() == 68)) {
                // A dash pattern with array 3 and phase 0 is set first, so the dividers come out
                // dashed for this style.
                if (super.getField().getBorderStyle().getType() == 68) {
                    super.write_d(3, 0);
                }

                drawCombDividers();
            }
        }

        // A null text skips the whole text block, including its BMC/EMC pair, while an empty
        // string still writes it.
        if (textField.getText() != null) {
            testFunc();
        }
    }
}
