/*
 * Builds the appearance content for a list box form field. drawContents paints the background and
 * border, and draws the options only when an option is selected. drawOptions chooses the font the
 * same way as the combo box, auto-sizes to the longest option with a cap of 12, and works out how
 * many lines fit. It then shades the rows of the selected values, scrolls so the first selected
 * option is visible, and writes one text object per visible option from the top down. Everything
 * is clipped inside the border and wrapped in marked content and a saved graphics state.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.FormFieldFlagsConstant;
import com.dravomex.dynamicpdf.forms.ListBoxField;
import com.dravomex.dynamicpdf.merger.forms.FontNotFoundException;
import com.dravomex.dynamicpdf.pageelements.forms.BorderStyle;
import com.dravomex.dynamicpdf.text.LineBreaker;
import com.dravomex.dynamicpdf.text.OpenTypeFont;

public class ListBoxAppearance extends FormFieldAppearance {
    private ListBoxField listBox;
    /**
     * Slot 0 is the message for a missing font; slot 1 is for several values in a single-select
     * list.
     */
    private static String[] errorMessages = {decode(decodeChars("")), decode(decodeChars(""))};

    public ListBoxAppearance(ListBoxField field, float width, float height, DocumentWriter writer, ContentStream contentStream) {
        super(field, width, height, writer, contentStream);
        this.listBox = field;
    }

    private void drawOptions() {
        int drawCount = FormFieldAppearance.drawCount;
        Font font;
        Font font2 = this.listBox.getFont();
        float fontSize = this.listBox.getFontSize();
        DeviceColor textColor = getField().getTextColor();
        float width = this.width;
        float height = this.height;
        float xValue;
        if (this.listBox.getBorderStyle() != null) {
            // The border band is twice the border width, or 2 with no border style. For example,
            // width 1 gives 2, and half of it is the clip inset. A zero-width border gives 0.
            xValue = (float) (this.listBox.getBorderStyle().getBorderWidth() * 2);
        } else {
            xValue = 2.0f;
        }
        String[] options = this.listBox.getValues();
        String longestString = longestString(options);
        if (font2 != null) {
            setFonts(prepareFonts(font2));
        }
        if (font2 == null || drawCount != 0) {
            if (!super.getField().getUseSubstituteFont() || (super.getField().getUseSubstituteFont() && super.getDocument().getForm().getSubstituteFont() == null)) {
                throw new FontNotFoundException(errorMessages[0]);
            }
            font2 = super.getDocument().getForm().getSubstituteFont();
            super.setCurrentFont(font2);
        }
        if (super.getFonts() != null) {
            if (super.getFonts()[1] != null) {
                font = super.getFonts()[1];
                font2 = font;
            } else {
                if (super.getFonts()[0] != null) {
                    font = super.getFonts()[0];
                    font2 = font;
                } else {
                    font2 = this.listBox.getFont();
                }
            }
        }
        // Only the width limits the auto-sized font; the height only decides how many lines fit.
        if (fontSize <= 0.0f) {
            fontSize = fitFontSize(longestString.toCharArray(), font2, width - (xValue * 2.0f));
        }
        // Line height comes from the font's 1000-unit ascender and descender. For example, 900 and
        // -200 at size 10 give 11. A 60-high box with a band of 2 then fits round(58/11) = 5
        // lines.
        float boxHeight = (font2.ascender() - font2.descender()) * fontSize / 1000.0f;
        float unmodifiedHeight = height - xValue;
        int maxLineCount = Math.round(unmodifiedHeight / boxHeight);
        // If no line fits, nothing is written at all, not even the marked-content or clip
        // operators.
        if (maxLineCount <= 0) {
            return;
        }
        setHasFontResources(true);
        setCurrentFont(font2);
        write_BMC();
        write_q_();
        write_re(xValue / 2.0f, xValue / 2.0f, width - xValue, unmodifiedHeight);
        write_W();
        write_n();
        float optionYPos = height - boxHeight;
        int lineCount = options.length;
        if (lineCount > maxLineCount) {
            lineCount = maxLineCount;
        }
        float xPos;
        int offset;
        if (this.listBox.getValue() != null) {
            // A single-select list's value is one name (the blank separator cannot split a joined value)
            String[] selected = this.listBox.getFlags().getValue() != FormFieldFlagsConstant.MULTISELECT ? new String[] {this.listBox.getValue()} : this.listBox.getValue().split("");
            if (selected.length > 1 && this.listBox.getFlags().getValue() != FormFieldFlagsConstant.MULTISELECT) {
                throw new GeneratorException(errorMessages[1]);
            }
            xPos = xValue;
            offset = 0;
            int index = 0;
            if (drawCount != 0 || index < selected.length) {
                do {
                    // indexOfValue returns -1 for a value that is not among the options, and such
                    // a value gets no shading.
                    int selectedIndex = this.listBox.indexOfValue(selected[index]);
                    if (selectedIndex != -1) {
                        // Only the first selected value can set the scroll offset; later values
                        // shift by the same offset.
                        if (index <= 0 && selectedIndex + 1 >= maxLineCount) {
                            // Scroll so that the first selected option is the last visible line.
                            if (options.length == selectedIndex + 1 && drawCount == 0) {
                                // For example, with 10 options and 4 lines, selecting the last
                                // option (index 9) gives offset 6, showing options 6 to 9.
                                offset = options.length - maxLineCount;
                            } else if (selectedIndex + 1 == maxLineCount) {
                                offset = 0;
                                if (drawCount != 0) {
                                    offset = options.length - selectedIndex;
                                }
                            } else {
                                // For example, index 6 with 4 lines gives offset 3, showing
                                // options 3 to 6 with the selection in row 3.
                                offset = selectedIndex + 1 - maxLineCount;
                            }
                            selectedIndex -= offset;
                            if (drawCount != 0) {
                                selectedIndex -= offset;
                            }
                        } else {
                            selectedIndex -= offset;
                        }
                        // The shaded row's y is getBorderWidth2 plus the row times the line
                        // height. For example, row 2 with a height of 11 and a border of 1 starts
                        // at 23. The grey fill is fixed.
                        if (selectedIndex <= maxLineCount) {
                            float optionYPos2 = getBorderWidth2() + selectedIndex * boxHeight;
                            write_rg_(new RgbColor(0.698044f, 0.705887f, 0.749023f));
                            // For border types 66 or 73, the shading is inset horizontally by the
                            // whole band and raised by half of it.
                            if (this.listBox.getBorderStyle() != null && (this.listBox.getBorderStyle().getType() == 66 || this.listBox.getBorderStyle().getType() == 73)) {
                                write_re(xValue, xValue / 2.0f + optionYPos2, width - xValue * 2.0f, boxHeight);
                                if (drawCount != 0) {
                                    write_re(xValue / 2.0f, optionYPos2, width - xValue, boxHeight);
                                }
                            } else {
                                write_re(xValue / 2.0f, optionYPos2, width - xValue, boxHeight);
                            }
                            write_f();
                        }
                    }
                    index++;
                } while (index < selected.length);
            }
        } else {
            xPos = xValue;
            offset = 0;
        }
        // The first baseline is the top row raised by the descender. For example, a height of 60,
        // a line of 11, a descender of -200 at size 10 and a border of 1 give 50.
        float yPos = optionYPos - font2.descender() * fontSize / 1000.0f - getBorderWidth2();
        if (this.listBox.getBorderStyle() != null && (this.listBox.getBorderStyle().getType() == 66 || this.listBox.getBorderStyle().getType() == 73)) {
            yPos -= xValue / 2.0f;
            xPos += xValue;
        }
        write_BT();
        write_Tf(font2, fontSize);
        textColor.drawFill(this);
        write_Td_(xPos, yPos);
        // The font and colour are set only in this first text object. They are part of the
        // graphics state, so they carry over to the later text objects within the same q/Q.
        write_Tj_(options[offset].toCharArray(), false);
        write_ET();
        int line = 1;
        // Each later line moves down by one line height, and a fresh BT makes each Td absolute.
        // Writing stops after lineCount lines or at the last option; for example, offset 6 with 10
        // options and 4 lines writes options 6 to 9.
        if (drawCount != 0 || (line < lineCount && offset < options.length - 1)) {
            do {
                yPos -= boxHeight;
                write_BT();
                write_Td_(xPos, yPos);
                offset++;
                write_Tj_(options[offset].toCharArray(), false);
                write_ET();
                line++;
            } while (line < lineCount && offset < options.length - 1);
        }
        write_Q();
        write_EMC();
    }

    /**
     * Uses the same growing search as the combo box, but checks only the width. For border types
     * 66 or 73, the width first loses four times the border width (1 if zero). The result is held
     * between 4 and 12.
     */
    private float fitFontSize(char[] text, Font font, float squareWidth) {
        int drawCount = FormFieldAppearance.drawCount;
        BorderStyle borderStyle = this.listBox.getBorderStyle();
        boolean fitFontSize = true;
        float fontSize = 1.0f;
        float increment = 5.0f;
        if (!(borderStyle == null || !(this.listBox.getBorderStyle().getType() == 66 || this.listBox.getBorderStyle().getType() == 73))) {
            squareWidth -= (this.listBox.getBorderStyle().getBorderWidth() == 0 ? 1.0f : (float) this.listBox.getBorderStyle().getBorderWidth()) * 4.0f;
        }
        // Grow the size until the text no longer fits, halving the step on each overshoot.
        do {
            if (!(font.getTextWidth(text, fontSize) < squareWidth)) {
                if (increment <= 0.01f) {
                    fontSize -= increment;
                    fitFontSize = false;
                    if (drawCount == 0) {
                        continue;
                    }
                }
                fontSize -= increment;
                increment /= 2.0f;
                if (drawCount == 0) {
                    continue;
                }
            }
            fontSize += increment;
        } while (fitFontSize && fontSize < 1600.0f);
        float fontSize2 = fontSize < 4.0f ? 4.0f : fontSize;
        if (fontSize2 > 12.0f) {
            return 12.0f;
        }
        return fontSize2;
    }

    /**
     * Returns the first of the longest strings, since the comparison is strict. An empty array
     * returns "" when drawCount is zero.
     */
    private String longestString(String[] strings) {
        int drawCount = FormFieldAppearance.drawCount;
        int longest = 0;
        String longestValue = "";
        int i = 0;
        if (drawCount == 0 && i >= strings.length) {
            return longestValue;
        }
        do {
            if (longest < strings[i].length()) {
                longest = strings[i].length();
                longestValue = strings[i];
            }
        } while (++i < strings.length);
        return longestValue;
    }

    /**
     * Uses the same two-slot scheme as ComboBoxAppearance: an embeddable OpenType form font, found
     * or added in the form's resources, goes in slot 0 and the original OpenType font in slot 1.
     * Any other font goes alone in slot 0.
     */
    private Font[] prepareFonts(Font defaultFont) {
        Font[] returnValue = new Font[2];
        if (defaultFont instanceof OpenTypeFont) {
            OpenTypeFont openTypeFont = (OpenTypeFont) defaultFont;
            if (!openTypeFont.getFontData().getFontInfo().isEmbeddingRestricted()) {
                Font tempFont = new com.dravomex.dynamicpdf.pageelements.forms.OpenTypeFormFont(openTypeFont, LineBreaker.getDefault());
                if (getDocument().getForm().getFontResources().find(tempFont) == null) {
                    getDocument().getForm().getFontResources().add(tempFont);
                    if (FormFieldAppearance.drawCount != 0) {
                        tempFont = getDocument().getForm().getFontResources().find(tempFont);
                    }
                } else {
                    tempFont = getDocument().getForm().getFontResources().find(tempFont);
                }
                getDocument().getForm().getFontResources().add(tempFont);
                returnValue[0] = tempFont;
            }
            returnValue[1] = defaultFont;
        } else {
            returnValue[0] = defaultFont;
        }
        return returnValue;
    }

    /**
     * XORs each character in place with a key that repeats every five positions, then interns the
     * result.
     */
    private static String decode(char[] data) {
        int i = 0;
        for (int length = data.length; length > i; length = length) {
            int i2;
            switch (i % 5) {
                case 0:
                    i2 = 27;
                    break;
                case 1:
                    i2 = 13;
                    break;
                case 2:
                    i2 = 36;
                    break;
                case 3:
                    i2 = 3;
                    break;
                default:
                    i2 = 115;
                    break;
            }
            data[i] = (char) (data[i] ^ i2);
            i++;
        }
        return new String(data).intern();
    }

    /**
     * A one-character input is XORed with 115 before decode applies its own key to it.
     */
    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (115 ^ chars[0]);
        }
        return chars;
    }

    /**
     * A border style with width 0 gives lineWidth 0. When no option is selected, no text is drawn.
     * For borders other than type 85, the inset rectangle is added again after the options and
     * stroked by the final s, so the frame sits over the shading.
     */
    public void drawContents() {
        if (getField().getBackgroundColor() != null) {
            getField().getBackgroundColor().drawFill(this);
            write_re(0.0f, 0.0f, this.width, this.height);
            write_f();
        }
        boolean underlined = false;
        if (getField().getBorderColor() != null) {
            getField().getBorderColor().drawStroke(this);
        }
        float lineWidth = 1.0f;
        if (this.listBox.getBorderStyle() != null) {
            lineWidth = this.listBox.getBorderStyle().getBorderWidth();
        }
        if (getField().getBorderStyle() != null) {
            drawBorderStyle(getField().getBorderStyle());
            if (getField().getBorderStyle().getType() == 85) {
                write_s_();
                underlined = true;
            }
            if (!underlined || FormFieldAppearance.drawCount != 0) {
                float boxDim = lineWidth / 2.0f;
                write_re(boxDim, lineWidth - boxDim, this.width - lineWidth, this.height - lineWidth);
                write_s_();
            }
        }
        if (this.listBox.getSelectedIndex() >= 0) {
            drawOptions();
        }
        if (!(getField().getBorderStyle() == null || underlined)) {
            float boxDim = lineWidth / 2.0f;
            write_re(boxDim, lineWidth - boxDim, this.width - lineWidth, this.height - lineWidth);
        }
        write_s_();
    }
}
