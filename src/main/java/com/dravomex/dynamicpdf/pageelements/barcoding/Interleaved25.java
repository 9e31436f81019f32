package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FloatRef;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.BitSet;

/**
 * This class represents an Interleaved 2 5 barcode.
 * 
 *
 */
public class Interleaved25 extends TextBarCode {
	
	// the five elements of each digit (1 = wide) on the even bits 8, 6, 4, 2, 0: a bar digit is shifted left by one
	private static int[] digitPatterns = {20, 257, 65, 320, 17, 272, 80, 5, 260, 68};
	
	private static String invalidValueMessage = xorDecode(toKeyChars(""));
	
	private boolean atStart = true;

	private int bitIndex = 0;

	private float elementWidth = 0;

	private float lastPosition = 0;

	private BitSet bits;
	
	/**
	 * First overloaded constructor.
	 * 
	 * @param value The value for the barcode.
	 * @param x The x position for the barcode.
	 * @param y The y position for the barcode.
	 * @param height The height of the barcode.
	 */
	public Interleaved25(String value, float x, float y, float height) {
		super(value, x, y, height, 1);
	}
	
	/**
	 * Second overloaded constructor:
	 * 
	 * @param value The value for the barcode.
	 * @param x The x position for the barcode.
	 * @param y The y position for the barcode.
	 * @param height The height of the barcode.
	 * @param xDimension The xDimension for the barcode.
	 */
	public Interleaved25(String value, float x, float y, float height, float xDimension) {
		super(value, x, y, height, xDimension);
	}
	
	/**
	 * Third overloaded constructor
	 * 
	 * @param value The value for the barcode.
	 * @param x The x position for the barcode.
	 * @param y The y position for the barcode.
	 * @param height The height for the barcode.
	 * @param xDimension The xDimension for the barcode.
	 * @param font The font for the barcode.
	 * @param fontSize The font size for the barcode.
	 */
	public Interleaved25(String value, float x, float y, float height, float xDimension,
			Font font, float fontSize) {
		super(value, x, y, height, xDimension, true, font, fontSize);
	}
	
	/**
	 * Fourth overloaded constructor:
	 * 
	 * @param value The value for the barcode.
	 * @param x The x position for the barcode.
	 * @param y The y position for the barcode.
	 * @param height The height for the barcode.
	 * @param xDimension The xDimension for the barcode.
	 * @param showText Whether or not the text is displayed. 
	 */
	public Interleaved25(String value, float x, float y, float height, float xDimension,
					boolean showText){
		super(value, x, y, height, xDimension, showText);
	}
	
	/**
	 * Fifth overloaded constructor.
	 * 
	 * @param value The value for the barcode.
	 * @param x The x position for the barcode.
	 * @param y The y position for the barcode.
	 * @param height The height for the barcode.
	 * @param font The font for the barcode.
	 * @param fontSize The font size for the barcode.
	 */
	public Interleaved25(String value, float x, float y, float height,
			Font font, float fontSize) {
		super(value, x, y, height, 1, true, font, fontSize);
	}
	
	/**
	 * Sixth overloaded constructor.
	 * 
	 * @param value The value for the barcode.
	 * @param x The x position for the barcode.
	 * @param y The y position for the barcode.
	 * @param height The height of the barcode.
	 * @param showText Whether or not the text is displayed.
	 */
	public Interleaved25(String value, float x, float y, float height,
			boolean showText) {
		super(value, x, y, height, 1, showText);
	}
	
	private static String xorDecode(char[] charArray)
    {
        int i = 0,
            len = charArray.length;
        for (; len > i; i++)
        {
            switch (i % 5)
            {
                case 0:
                    charArray[i] ^= 0x2e;
                    break;
                case 1:
                    charArray[i] ^= 0x35;
                    break;
                case 2:
                    charArray[i] ^= 0x22;
                    break;
                case 3:
                    charArray[i] ^= 0x7e;
                    break;
                default:
                    charArray[i] ^= 0x0f;
                    break;
            }
        }
        return new String(charArray).intern();
    }

    private static char[] toKeyChars(String baseString)
    {
        char[] value = baseString.toCharArray();
        if (value.length == 1) value[0] ^= 0x0f;
        return value;
    }

	
	/**
	 * Draws the text for a barcode.
	 * 
	 * @param pdfWriter The <code>PageWriter</code> used to write the text.
	 * @param value The text to be drawn.
	 * @param symbolWidth The width used to align the text.
	 */
	private void drawText(PageWriter pdfWriter, char[] value, float symbolWidth){
		float xpos = 0;
		pdfWriter.setTextMode();
		pdfWriter.setTextDefaults();
		pdfWriter.setFont(this.getFont(), 
				this.getFontSize());
		pdfWriter.setFillColor(this.getTextColor());
		switch(this.getTextAlign().getValue()){
		case 0:
			xpos = this.getX();
			pdfWriter.write_Tm(xpos, 
				this.getY() + this.getHeight());
			pdfWriter.write_Tj_(value, false);
			break;
		case 1:
			xpos = this.getX() + 
			((symbolWidth - this.getFont().getTextWidth(value, 
					this.getFontSize())) / 2);
			pdfWriter.write_Tm(xpos, 
					this.getY() + this.getHeight());
			pdfWriter.write_Tj_(value, false);
			break;
		default:
			xpos = this.getX() + symbolWidth - 
				this.getFont().getTextWidth(value, 
					this.getFontSize());
			pdfWriter.write_Tm(xpos, 
				this.getY() + this.getHeight());
			pdfWriter.write_Tj_(value, false);
			break;
		}
	}
	
	private void advanceWide(FloatRef currPos) {
		currPos.value = currPos.value + (3 * this.getXDimension());
		elementWidth = 3;
	}
	
	/**
	 * Encodes a pair of digits.
	 * 
	 * @param currX	  	Stores the position of the barcode.
	 * @param top  The first digit of the pair.
	 * @param bottom  The second digit of the pair.
	 */
	private void encodeDigitPair(FloatRef currX, byte top, byte bottom) {
		if (top > 9 || bottom > 9) throw new InvalidValueBarCodeException(invalidValueMessage);
		int v = (digitPatterns[top] * 2) + digitPatterns[bottom];
		int i = 512;
		do {
			if ((v & i) == i) {
				this.writeWideElement(currX);
			} else {
				this.writeNarrowElement(currX);
			}

			i = i / 2;
			if ((v & i) == i) {
				this.advanceWide(currX);
			} else {
				this.advanceNarrow(currX);
			}

			i = i / 2;
		} while (i > 1);
	}
	
	private void advanceNarrow(FloatRef currX) {
		currX.value = currX.value + this.getXDimension();
		elementWidth = 1;
	}
	
	private void writeWideElement(FloatRef currX) {
		int i;
		if (atStart) {
            i = 0;
            do { 
                bits.set(bitIndex, false); 
                bitIndex++; 
                i++; 
            } while (i < 3);
            currX.value = currX.value + 3 * this.getXDimension();
			lastPosition = currX.value;
			atStart = false;
            return;
		}
        if (currX.value != lastPosition) {
            i = 0;
            while (i < elementWidth) { 
                bits.set(bitIndex, true); 
                bitIndex++; 
                i++; 
            }
            
            i = 0;
            do { 
                bits.set(bitIndex, false); 
                bitIndex++; 
                i++; 
            } while (i < 3);
			currX.value = currX.value + 3 * this.getXDimension();
			lastPosition = currX.value;
        }
	}

	private void writeNarrowElement(FloatRef currX) {
		int i;
		if (atStart) {
			bits.set(bitIndex, false);
			bitIndex++;
			currX.value = currX.value + this.getXDimension();
			lastPosition = currX.value;
			atStart = false;
			return;
		}
        if (currX.value != lastPosition) {
            i = 0;
            while (i < elementWidth) { 
                bits.set(bitIndex, true); 
                bitIndex++; 
                i++; 
            }
            bits.set(bitIndex, false);
			bitIndex++;
			currX.value = currX.value + this.getXDimension();
			lastPosition = currX.value;
        }
	}
	
	protected void drawBarCode(PageWriter pdfWriter){
		pdfWriter.setGraphicsMode();
		if (pdfWriter.getDocument().getTag() != null) super.writeTag(pdfWriter);
		pdfWriter.setFillColor(this.getColor());
		int i = this.getValue().length();
		char[] value;
		if ((i % 2) != 0) {
			value = new char[i + 1];
			value[0] = '0';
			System.arraycopy(this.getValue().toCharArray(), 0, value, 1, i);
		} else {
			value = this.getValue().toCharArray();
		}
		FloatRef currX = new FloatRef(this.getX());
		float barHeight = this.getHeight(), symbolWidth;
		if (this.getShowText()) barHeight = barHeight - this.getFontSize();
		bits = new BitSet((int)this.getSymbolWidth() * (int)barHeight);
		atStart = true;
		bitIndex = 0;
		symbolWidth = this.getSymbolWidth();	
		// Writes the start pattern.
		this.writeNarrowElement(currX);
		this.advanceNarrow(currX);
		this.writeNarrowElement(currX);
		this.advanceNarrow(currX);
		i = 0x0;
		while (i < value.length) {
			this.encodeDigitPair(currX, (byte)((int)value[i] - 48), (byte)((int)value[i + 1] - 48));
			i = (i + 0x2);
		}
		// Writes the stop pattern.
		this.writeWideElement(currX);
		this.advanceNarrow(currX);
		this.writeNarrowElement(currX);
		byte[] packedBits = BarCode.packBits(bits, bitIndex, bitIndex, 1);
		pdfWriter.writeInlineImage(this.getX(), this.getY() + barHeight,
				symbolWidth,
				barHeight, bitIndex, 1, packedBits);			

		if (this.getShowText()) this.drawText(pdfWriter, value, currX.value - this.getX());

		if (pdfWriter.getDocument().getTag() != null) { 
			pdfWriter.setGraphicsMode();
			this.getTag();
			Tag.writeEndTag(pdfWriter);
		}
	}
	
	/**
	 * Gets the width of the symbol.
	 * 
	 * @return The symbol width.
	 */
	public float getSymbolWidth(){
		return ((9 + 
				((((this.getValue().length() + 1) / 2) * 18))) * 
				this.getXDimension());
	}
}
