/*
 * Builds the PDF appearance content for a combo box form field, using the content-writing helpers
 * inherited from FormFieldAppearance. drawContents paints the optional background and border
 * first. When the field has a default, it then calls drawValue, which clips to the area inside the
 * border and writes the default text and the held value in the field's text color. The font comes
 * from prepareFonts, which may register an embeddable OpenType form font in the form's font
 * resources; otherwise the form's substitute font is used, or FontNotFoundException is thrown. A
 * field font size of zero or less makes fitFontSize pick the largest size at which the longest
 * option fits.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.forms.ComboBoxField;
import com.dravomex.dynamicpdf.merger.forms.FontNotFoundException;
import com.dravomex.dynamicpdf.pageelements.forms.BorderStyle;
import com.dravomex.dynamicpdf.text.LineBreaker;
import com.dravomex.dynamicpdf.text.OpenTypeFont;

public class ComboBoxAppearance extends FormFieldAppearance {
    private ComboBoxField comboBox;
    /**
     * Starts as an empty string, so drawValue can call toCharArray on it before setValue has been
     * called.
     */
    private String value = "";
    private static String fontErrorMessage = decode(decodeChars(""));

    public ComboBoxAppearance(ComboBoxField field, float width, float height, DocumentWriter writer, ContentStream contentStream) {
        super(field, width, height, writer, contentStream);
        this.comboBox = field;
    }

    /**
     * Wraps its output in a marked-content pair (BMC/EMC) and a saved graphics state (q/Q). The
     * clip rectangle written there keeps the text out of the border band, and the Q afterwards
     * restores the state for whatever drawContents draws next.
     */
    private void drawValue() {
        int drawCount = FormFieldAppearance.drawCount;
        Font font;
        Font font2 = this.comboBox.getFont();
        float fontSize = this.comboBox.getFontSize();
        DeviceColor textColor = getField().getTextColor();
        int borderWidth2;
        // This is the clip inset: 2 with no border or a zero-width border, else the border width.
        // For example, width 3 on a 100x20 field clips to a 94x14 box at (3,3).
        if (this.comboBox.getBorderStyle() == null || this.comboBox.getBorderStyle().getBorderWidth() == 0) {
            borderWidth2 = 2;
        } else {
            borderWidth2 = this.comboBox.getBorderStyle().getBorderWidth();
        }
        setHasFontResources(true);
        if (font2 != null) {
            setFonts(prepareFonts(font2));
        }
        // A null field font needs the substitute font: the field must allow substitution and the
        // form must supply one, or FontNotFoundException is raised.
        if (font2 == null || drawCount != 0) {
            if (!super.getField().getUseSubstituteFont() || (super.getField().getUseSubstituteFont() && super.getDocument().getForm().getSubstituteFont() == null)) {
                throw new FontNotFoundException(fontErrorMessage);
            }
            font2 = super.getDocument().getForm().getSubstituteFont();
            super.setCurrentFont(font2);
        }
        // prepareFonts puts the original OpenType font in slot 1 and any other font in slot 0.
        // Slot 1 wins, then slot 0, then the field's own font.
        if (super.getFonts() != null) {
            if (super.getFonts()[1] != null) {
                font = super.getFonts()[1];
                font2 = font;
            } else {
                if (super.getFonts()[0] != null) {
                    font = super.getFonts()[0];
                    font2 = font;
                } else {
                    font2 = this.comboBox.getFont();
                }
            }
        }
        BorderStyle borderStyle = this.comboBox.getBorderStyle();
        // Used only for auto-sizing. Its fallback is 1, not the 2 used for the clip inset above.
        float borderWidth = 1.0f;
        if (!(borderStyle == null || this.comboBox.getBorderStyle().getBorderWidth() == 0)) {
            borderWidth = this.comboBox.getBorderStyle().getBorderWidth();
        }
        String[] options = this.comboBox.getValues();
        String longestString = longestString(options);
        // The longest option is fitted into the box shrunk by borderWidth on every side; for
        // example, 120x24 with width 1 gives 118x22.
        if (fontSize <= 0.0f) {
            fontSize = fitFontSize(longestString.toCharArray(), font2, this.width - (borderWidth * 2.0f), this.height - (borderWidth * 2.0f));
        }
        // The default leading centres the line vertically: with height 20 and leading 12, the text
        // starts at y 4, always 2 in from the left.
        float fontAscent = font2.getDefaultLeading(fontSize);
        write_BMC();
        write_q_();
        write_re(borderWidth2, borderWidth2, this.width - (borderWidth2 * 2), this.height - (borderWidth2 * 2));
        write_W();
        write_n();
        write_BT();
        write_Tf(font2, fontSize);
        textColor.drawFill(this);
        write_Td_(2.0f, (this.height - fontAscent) / 2.0f);
        // The default is the text of the selected option, even when it reads as a number.
        if (this.comboBox.getDefault().compareTo("") != 0) {
            write_Tj_(this.comboBox.getDefault().toCharArray(), false);
            // A non-empty default is written first; in this branch the held value follows it only
            // when drawCount is non-zero.
            if (drawCount != 0) {
                write_Tj_(this.value.toCharArray(), false);
            }
        } else {
            write_Tj_(this.value.toCharArray(), false);
        }
        write_ET();
        write_Q();
        write_EMC();
    }

    /**
     * Starts at size 1 with a step of 5 and measures both the text width and the leading. When
     * either reaches the box, it steps back and halves the step. For example, if 16 is the first
     * size that overflows, it goes back to 11 and next tries 13.5. For border types 66 or 73, the
     * box first loses getBorderWidth2 (1 if zero) on each side.
     */
    private float fitFontSize(char[] text, Font font, float squareWidth, float squareHeight) {
        int drawCount = FormFieldAppearance.drawCount;
        BorderStyle borderStyle = this.comboBox.getBorderStyle();
        boolean fitFontSize = true;
        float fontSize = 1.0f;
        float increment = 5.0f;
        if (!(borderStyle == null || !(this.comboBox.getBorderStyle().getType() == 66 || this.comboBox.getBorderStyle().getType() == 73))) {
            float squareWidth2;
            if (getBorderWidth2() == 0) {
                squareWidth2 = 1.0f;
            } else {
                squareWidth2 = getBorderWidth2();
            }
            float expandSquare = squareWidth2 * 2.0f;
            squareWidth = squareWidth - expandSquare;
            squareHeight = squareHeight - expandSquare;
        }
        // Grow the size until the text no longer fits, halving the step on each overshoot.
        do {
            float textWidth = font.getTextWidth(text, fontSize);
            float leading = font.getDefaultLeading(fontSize);
            // An overshoot once the step is 0.01 or less undoes that last step and ends the
            // search, leaving the last size that fitted.
            if (!(textWidth < squareWidth) || !(leading < squareHeight)) {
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
        // The search can end below 4 for very small boxes; the result is raised to 4 in that case,
        // but no upper limit applies here.
        if (fontSize < 4.0f) {
            fontSize = 4.0f;
        }
        return fontSize;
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
     * Returns two slots. For an OpenType font whose embedding is not restricted, it wraps the font
     * in an OpenTypeFormFont and reuses an entry that find already returns from the form's font
     * resources, storing it in slot 0. The original OpenType font always goes in slot 1. Any other
     * font goes in slot 0, with slot 1 left null.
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
                    i2 = 14;
                    break;
                case 1:
                    i2 = 62;
                    break;
                case 2:
                    i2 = 28;
                    break;
                case 3:
                    i2 = 8;
                    break;
                default:
                    i2 = 49;
                    break;
            }
            data[i] = (char) (data[i] ^ i2);
            i++;
        }
        return new String(data).intern();
    }

    /**
     * A one-character input is XORed with 49 before decode applies its own key to it.
     */
    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (49 ^ chars[0]);
        }
        return chars;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Returns the stored value, so the caller gets back what it set.
     */
    public String setValue(String value2) {
        this.value = value2;
        return this.value;
    }

    /**
     * The background is filled first so the border and text paint over it. For border type 85,
     * only the stroke from drawBorderStyle is closed, and the inset rectangle is skipped when
     * drawCount is zero.
     */
    public void drawContents() {
        if (getField().getBackgroundColor() != null) {
            getField().getBackgroundColor().drawFill(this);
            write_re(0.0f, 0.0f, this.width, this.height);
            write_f();
        }
        if (getField().getBorderColor() != null) {
            getField().getBorderColor().drawStroke(this);
        }
        if (getField().getBorderStyle() != null) {
            drawBorderStyle(getField().getBorderStyle());
            boolean writeLine = false;
            if (getField().getBorderStyle().getType() == 85) {
                write_s_();
                writeLine = FormFieldAppearance.drawCount == 0;
            }
            if (!writeLine) {
                float lineWidth = 1.0f;
                if (this.comboBox.getBorderStyle() != null) {
                    lineWidth = this.comboBox.getBorderStyle().getBorderWidth();
                }
                // Insetting by half the line width keeps the stroke inside the field. For example,
                // width 2 on a 100x20 field strokes a rectangle at (1,1) sized 98x18.
                float lineAdjustment = lineWidth / 2.0f;
                write_re(lineAdjustment, lineWidth - lineAdjustment, this.width - lineWidth, this.height - lineWidth);
                write_s_();
            }
        }
        // Any non-null default, even an empty one, leads to drawValue, which then writes just the
        // held value.
        if (this.comboBox.getDefault() != null) {
            drawValue();
        }
    }
}
