/*
 * Holds one run of string operand bytes together with the text state that was in effect when the
 * run was shown: font resource name, size, position, leading, line change and suffix text. The
 * setters are package-private, so only code in this package fills in a run, while the public
 * getters expose it to text extraction. The bytes start in operand form through setRawBytes and
 * become character codes through setData, and isDecoded reports which form they are in. Position
 * and leading use Float.MIN_VALUE to mean unset, and each has its own flag, so callers should test
 * hasAnchor and hasIndent rather than compare values.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.pageelements.InheritableBoolean;

/**
 * A run of text read from the content stream of a page: the bytes of a string operand together
 * with the text state in which it is shown (font, size, position and line changes). The text of
 * the run is decoded with the run's font when the text of a page is extracted.
 */
public class HexString {
    private byte[] data = null;
    /**
     * False until setData stores character codes; setRawBytes clears it again.
     */
    private boolean decoded = false;
    /**
     * Defaults to true, and isDecoded ORs it with decoded, so a run never marked with
     * literal(false) counts as decoded even while it holds raw bytes.
     */
    private boolean literal = true;
    private String fontName = null;
    private float fontSize = 0;
    /**
     * Float.MIN_VALUE here means no position has been set; anchorSet, which only position sets, is
     * the flag to test.
     */
    private float x = Float.MIN_VALUE;
    private float y = Float.MIN_VALUE;
    private boolean anchorSet = false;
    /**
     * Float.MIN_VALUE here means no leading; leadingSet, which only indent sets, is the flag to
     * test.
     */
    private float leading = Float.MIN_VALUE;
    private boolean leadingSet = false;
    /**
     * Stays INHERIT until newLine is called, so by default the run is placed by its position.
     */
    private InheritableBoolean nextLine = InheritableBoolean.INHERIT;
    private String text = null;

    /**
     * Initializes a new instance.
     */
    protected HexString() {
    }

    /**
     * Gets the bytes of the run.
     *
     * @return The bytes.
     */
    public byte[] getBytes() {
        return this.data;
    }

    /**
     * Gets the bytes of the run.
     *
     * @return The bytes.
     */
    public byte[] getData() {
        return this.data;
    }

    /**
     * Sets the character codes of the run, once the string operand has been decoded.
     *
     * @param data The character codes.
     */
    public void setData(byte[] data) {
        this.data = data;
        this.decoded = true;
    }

    /**
     * Stores bytes still in operand form and clears decoded, so isDecoded then depends on literal
     * alone.
     */
    void setRawBytes(byte[] data) {
        this.data = data;
        this.decoded = false;
    }

    /**
     * Tells whether the bytes of the run are character codes rather than the hexadecimal digits
     * of the string operand.
     *
     * @return <code>true</code> once the bytes are character codes.
     */
    public boolean isDecoded() {
        // Example: a hexadecimal run holding raw bytes has literal false and decoded false, so
        // this returns false; after setData it returns true.
        return this.decoded || this.literal;
    }

    /**
     * Tells whether the string operand was written as a hexadecimal string.
     *
     * @return <code>true</code> for a hexadecimal string.
     */
    public boolean isHex() {
        return !this.literal;
    }

    boolean literal() {
        return this.literal;
    }

    void literal(boolean literal) {
        this.literal = literal;
    }

    /**
     * Gets the bytes of the run as text, one character per byte.
     *
     * @return The text.
     */
    public String getText() {
        if (this.data == null) {
            return "";
        }
        char[] chars = new char[this.data.length];
        for (int i = 0; i < this.data.length; i++) {
            // The 0xFF mask maps each signed byte to 0..255, so byte -23 becomes char 233; without
            // the mask the cast would sign-extend it to 0xFFE9.
            chars[i] = (char) (this.data[i] & 0xFF);
        }
        return new String(chars);
    }

    /**
     * Gets the name of the font resource the run is shown with.
     *
     * @return The font resource name.
     */
    public String getFontKey() {
        return this.fontName;
    }

    void fontKey(String fontName) {
        this.fontName = fontName;
    }

    /**
     * Gets the font size of the run.
     *
     * @return The font size.
     */
    public float getFontSize() {
        return this.fontSize;
    }

    void fontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * Tells whether the run starts at a position set by a text positioning operator.
     *
     * @return <code>true</code> when the run has a vertical position.
     */
    public boolean hasAnchor() {
        return this.anchorSet;
    }

    /**
     * Gets the vertical position at which the run starts.
     *
     * @return The vertical position, or <code>Float.MIN_VALUE</code> when none was set.
     */
    public float getAnchor() {
        return this.y;
    }

    float x() {
        return this.x;
    }

    /**
     * Sets both coordinates and marks the anchor; positionX changes x only and leaves y and
     * anchorSet unchanged.
     */
    void position(float x, float y) {
        this.x = x;
        this.y = y;
        this.anchorSet = true;
    }

    void positionX(float x) {
        this.x = x;
    }

    /**
     * Tells whether the text leading was set for the run.
     *
     * @return <code>true</code> when the run has a leading.
     */
    public boolean hasIndent() {
        return this.leadingSet;
    }

    /**
     * Gets the text leading the run moves down by when it starts a new line.
     *
     * @return The leading, or <code>Float.MIN_VALUE</code> when none was set.
     */
    public float getIndent() {
        return this.leading;
    }

    /**
     * Stores the leading and marks it set, so hasIndent turns true from here on.
     */
    void indent(float leading) {
        this.leading = leading;
        this.leadingSet = true;
    }

    /**
     * Tells whether the run starts a new line (<code>TRUE</code>), continues the line
     * (<code>FALSE</code>) or is placed by its position (<code>INHERIT</code>).
     *
     * @return The line change of the run.
     */
    public InheritableBoolean getNewLine() {
        return this.nextLine;
    }

    void newLine(InheritableBoolean nextLine) {
        this.nextLine = nextLine;
    }

    /**
     * Gets the text shown by the run when it ends its line.
     *
     * @return The text, or <code>null</code> when it has none.
     */
    public String getSuffix() {
        return this.text;
    }

    void suffix(String text) {
        this.text = text;
    }
}
