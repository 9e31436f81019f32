/*
 * Collects what the content-stream parser learns about one shown text run: the operand bytes and
 * their form, font, size, position, leading and line handling. Most setters only forward to
 * inherited HexString methods under other names; only the two line flags are held in this class.
 * getHexString turns the stored operand into uppercase hexadecimal digits: raw digits are kept as
 * they stand, and decoded or literal bytes are written as two digits per byte.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.pageelements.InheritableBoolean;

/**
 * A run of text shown by a text operator of a page's content stream, built while the content
 * stream is parsed.
 */
public class PdfString extends HexString {
    /**
     * Both flags start false and change only through their setters; hasNewLine reports this field,
     * not the line change handed to setNextLine.
     */
    private boolean newLine = false;
    private boolean leadingAdjusted = false;

    /**
     * Initializes a new instance.
     */
    public PdfString() {
    }

    /**
     * Sets the bytes of the string operand as written in the content stream.
     *
     * @param bytes The bytes of the operand.
     */
    public void setBytes(byte[] bytes) {
        setRawBytes(bytes);
    }

    /**
     * Gets the string as hexadecimal digits: the digits of a hexadecimal operand, or the bytes of
     * a literal operand written as digits.
     *
     * @return The hexadecimal digits.
     */
    public String getHexString() {
        // A null byte array yields an empty string.
        byte[] data = getBytes();
        StringBuffer buffer = new StringBuffer();
        if (data == null) {
            return "";
        }
        // A hexadecimal operand that is not yet decoded still holds its digit characters. Every
        // byte that is a hex digit is therefore kept and uppercased, and anything else, such as
        // white space, is dropped: the bytes of "4a 6f" give "4A6F".
        if (!isLiteral() && !super.isDecoded()) {
            for (int i = 0; i < data.length; i++) {
                char c = (char) (data[i] & 0xFF);
                if (Character.digit(c, 16) >= 0) {
                    buffer.append(Character.toUpperCase(c));
                }
            }
            return buffer.toString();
        }
        // Otherwise each byte becomes two digits, with a 0 added in front when toHexString gives
        // only one: byte 0x0A gives "a", which becomes "0A", and byte 0xFF gives "FF". The & 0xFF
        // keeps a negative byte from turning into an eight-digit value.
        for (int i = 0; i < data.length; i++) {
            String digits = Integer.toHexString(data[i] & 0xFF).toUpperCase();
            if (digits.length() < 2) {
                buffer.append('0');
            }
            buffer.append(digits);
        }
        return buffer.toString();
    }

    /**
     * Tells whether the operand was written as a literal string.
     *
     * @return <code>true</code> for a literal string.
     */
    public boolean isLiteral() {
        return literal();
    }

    /**
     * Sets whether the operand was written as a literal string.
     *
     * @param literal <code>true</code> for a literal string.
     */
    public void setLiteral(boolean literal) {
        literal(literal);
    }

    /**
     * Gets the name of the font resource the run is shown with.
     *
     * @return The font resource name.
     */
    public String getFontName() {
        return getFontKey();
    }

    /**
     * Sets the name of the font resource the run is shown with.
     *
     * @param fontName The font resource name.
     */
    public void setFontName(String fontName) {
        fontKey(fontName);
    }

    /**
     * Sets the font size of the run.
     *
     * @param fontSize The font size.
     */
    public void setFontSize(float fontSize) {
        fontSize(fontSize);
    }

    /**
     * Gets the horizontal position at which the run starts.
     *
     * @return The horizontal position, or <code>Float.MIN_VALUE</code> when none was set.
     */
    public float getX() {
        return x();
    }

    /**
     * Sets the horizontal position at which the run starts.
     *
     * @param x The horizontal position.
     */
    public void setX(float x) {
        positionX(x);
    }

    /**
     * Sets the vertical position at which the run starts.
     *
     * @param y The vertical position.
     */
    public void setY(float y) {
        // Passes the current x() back together with the new y, so only the vertical coordinate
        // changes.
        position(x(), y);
    }

    /**
     * Sets the text leading of the run.
     *
     * @param leading The leading.
     */
    public void setLeading(float leading) {
        // The leading goes to the inherited indent method; this class keeps no leading field of
        // its own.
        indent(leading);
    }

    /**
     * Sets whether the run starts a new line, continues the line or is placed by its position.
     *
     * @param nextLine The line change.
     */
    public void setNextLine(InheritableBoolean nextLine) {
        newLine(nextLine);
    }

    /**
     * Tells whether a line break follows the run.
     *
     * @return <code>true</code> when a line break follows.
     */
    public boolean hasNewLine() {
        return this.newLine;
    }

    /**
     * Sets whether a line break follows the run.
     *
     * @param newLine <code>true</code> when a line break follows.
     */
    public void setNewLine(boolean newLine) {
        this.newLine = newLine;
    }

    /**
     * Tells whether the leading was changed by a text positioning operator of the run.
     *
     * @return <code>true</code> when the leading was changed.
     */
    public boolean isLeadingAdjusted() {
        return this.leadingAdjusted;
    }

    /**
     * Sets whether the leading was changed by a text positioning operator of the run.
     *
     * @param leadingAdjusted <code>true</code> when the leading was changed.
     */
    public void setLeadingAdjusted(boolean leadingAdjusted) {
        this.leadingAdjusted = leadingAdjusted;
    }

    /**
     * Sets the text of the run as read from the operand.
     *
     * @param text The text.
     */
    public void setText(String text) {
        suffix(text);
    }
}
