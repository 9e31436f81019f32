package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.BarCodeLayout;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.BitSet;

/**
 * <p>Base class used to render UPC Bar Codes</p>
 */
public abstract class UpcBase extends BarCode
{
	private static String[] messages = new String[]{UpcBase.readString(UpcBase.stringToChars("")), UpcBase.readString(UpcBase.stringToChars("")), UpcBase.readString(UpcBase.stringToChars(""))};
	private BitSet bars;
	private int bitCount;

	/**
	 * Creates a new instance of UpcBase.
	 * @param value The base, five-digit, or two-digit value of the bar code.
	 * @param x The x-coordinate of the bar code.
	 * @param y The y-coordinate of the bar code.
	 */
	protected UpcBase(String value, float x, float y)
	{
		super(value, x, y, 72, 1);

		this.bars = new BitSet(100);
		this.bitCount = 0;
	}

	/**
	 * Creates a new instance of UpcBase.
	 * @param value The base, five-digit, or two-digit value of the bar code.
	 * @param x The x-coordinate of the bar code.
	 * @param y The y-coordinate of the bar code.
	 * @param scale The scale of the bar code.
	 */
	protected UpcBase(String value, float x, float y, float scale)
	{
		super(value, x, y, scale * 72, scale * 1);

		this.bars = new BitSet(100);
		this.bitCount = 0;
	}

	/**
	 * Computes the check digit of the five-digit add-on.
	 * @param digits The digits to compute the check digit for.
	 * @return The check digit.
	 */
	private int checkDigit(char[] digits)
	{
		return ((((3 * (digits[0] - 48) + 9 * (digits[1] - 48) + 3 * (digits[2] - 48)) + 9 * (digits[3] - 48)) + 3 * (digits[4] - 48)) % 10);
	}

	/**
	 * Reads a string XORd within.
	 * @param buffer The buffer that contains the string.
	 * @return The string contained within the buffer.
	 */
	private static String readString(char[] buffer)
	{
		for (int k = 0, length = buffer.length; k < length; k++)
		{
			char c = (char)0;

			switch (k % 5)
			{

				case 0 : {c = ']';break;}

				case 1 : {c = '|';break;}

				case 2 : {c = '\u0014';break;}

				default : {c = '=';break;}
			}

			buffer[k] = (char)(buffer[k] ^ (char)c);
		}

		return new String(buffer).intern();
	}

	/**
	 * Converts a string to a buffer.
	 * @param value The string to convert.
	 * @return The array of characters that represents the string.
	 */
	private static char[] stringToChars(String value)
	{
		char[] buffer = value.toCharArray();

		if (buffer.length == 1)
		{
			buffer[0] = (char)(buffer[0] ^ (char)'=');
		}

		return buffer;
	}

	/**
	 * Appends UPC Pattern A bits into the bitset.
	 * @param value The value used to generate the bit pattern.
	 */
	void appendPatternA(char value)
	{
		switch (value)
		{

			case '0' : 
			{
				this.addDarkModules(3);
				this.addLightModules(2);
				this.addDarkModules(1);
				this.addLightModules(1);
				break;
			}

			case '1' : 
			{
				this.addDarkModules(2);
				this.addLightModules(2);
				this.addDarkModules(2);
				this.addLightModules(1);
				break;
			}

			case '2' : 
			{
				this.addDarkModules(2);
				this.addLightModules(1);
				this.addDarkModules(2);
				this.addLightModules(2);
				break;
			}

			case '3' : 
			{
				this.addDarkModules(1);
				this.addLightModules(4);
				this.addDarkModules(1);
				this.addLightModules(1);
				break;
			}

			case '4' : 
			{
				this.addDarkModules(1);
				this.addLightModules(1);
				this.addDarkModules(3);
				this.addLightModules(2);
				break;
			}

			case '5' : 
			{
				this.addDarkModules(1);
				this.addLightModules(2);
				this.addDarkModules(3);
				this.addLightModules(1);
				break;
			}

			case '6' : 
			{
				this.addDarkModules(1);
				this.addLightModules(1);
				this.addDarkModules(1);
				this.addLightModules(4);
				break;
			}

			case '7' : 
			{
				this.addDarkModules(1);
				this.addLightModules(3);
				this.addDarkModules(1);
				this.addLightModules(2);
				break;
			}

			case '8' : 
			{
				this.addDarkModules(1);
				this.addLightModules(2);
				this.addDarkModules(1);
				this.addLightModules(3);
				break;
			}

			case '9' : 
			{
				this.addDarkModules(3);
				this.addLightModules(1);
				this.addDarkModules(1);
				this.addLightModules(2);
				break;
			}

			default : 
			{
				throw new InvalidValueBarCodeException(messages[0]);
			}
		}
	}

	/**
	 * Adds a light run of pixels to the bitset.
	 * @param count The number of light pixels to add.
	 */
	void addLightModules(int count)
	{
		for (int k = 0; k < count; k++)
		{
			this.bars.set(this.bitCount, false);
			this.bitCount += 1;
		}
	}

	/**
	 * Draws the five-digit add-on.
	 * @param writer The page writer that renders the five-digit add on.
	 * @param value The value of the add on.
	 * @param x The x-coordinate of the add-on.
	 */
	void drawFiveDigitAddOn(PageWriter writer, char[] value, float x)
	{
		if (value.length != 5)
		{
			throw new InvalidValueBarCodeException(messages[1]);
		}

		writer.setGraphicsMode();

		this.bitCount = 0;

		BarCodeLayout layout = new BarCodeLayout(x);

		this.getAddOnBaseline();

		float addOnHeight = this.getAddOnY();

		this.addLightRun(1);

		this.addDarkModules(1);

		this.addLightRun(2);

		switch (this.checkDigit(value))
		{

			case 0 : 
			{
				this.appendPatternE(value[0]);
				this.addDarkModules(1);
				this.addLightRun(1);
				this.appendPatternE(value[1]);
				this.addDarkModules(1);
				this.addLightRun(1);
				this.appendPatternD(value[2]);
				this.addDarkModules(1);
				this.addLightRun(1);
				this.appendPatternD(value[3]);
				this.addDarkModules(1);
				this.addLightRun(1);
				this.appendPatternD(value[4]);
				break;
			}

			case 1 : 
			{
				this.appendPatternE(value[0]);
				this.addDarkModules(1);
				this.addLightRun(1);
				this.appendPatternD(value[1]);
				this.addDarkModules(1);
				this.addLightRun(1);
				this.appendPatternE(value[2]);
				this.addDarkModules(1);
				this.addLightRun(1);
				this.appendPatternD(value[3]);
				this.addDarkModules(1);
				this.addLightRun(1);
				this.appendPatternD(value[4]);
				break;
			}

			case 2 : 
			{
				this.appendPatternE(value[0]);
				this.addDarkModules(1);
				this.addLightRun(1);
				this.appendPatternD(value[1]);
				this.addDarkModules(1);
				this.addLightRun(1);
				this.appendPatternD(value[2]);
				this.addDarkModules(1);
				this.addLightRun(1);
				this.appendPatternE(value[3]);
				this.addDarkModules(1);
				this.addLightRun(1);
				this.appendPatternD(value[4]);
				break;
			}

			case 3 : 
			{
				this.appendPatternE(value[0]);
				this.addDarkModules(1);
				this.addLightRun(1);
				this.appendPatternD(value[1]);
				this.addDarkModules(1);
				this.addLightRun(1);
				this.appendPatternD(value[2]);
				this.addDarkModules(1);
				this.addLightRun(1);
				this.appendPatternD(value[3]);
				this.addDarkModules(1);
				this.addLightRun(1);
				this.appendPatternE(value[4]);
				break;
			}

			case 4 : 
			{
				this.appendPatternD(value[0]);
				this.addDarkModules(1);
				this.addLightRun(1);
				this.appendPatternE(value[1]);
				this.addDarkModules(1);
				this.addLightRun(1);
				this.appendPatternE(value[2]);
				this.addDarkModules(1);
				this.addLightRun(1);
				this.appendPatternD(value[3]);
				this.addDarkModules(1);
				this.addLightRun(1);
				this.appendPatternD(value[4]);
				break;
			}

			case 5 : 
			{
				this.appendPatternD(value[0]);
				this.addDarkModules(1);
				this.addLightRun(1);
				this.appendPatternD(value[1]);
				this.addDarkModules(1);
				this.addLightRun(1);
				this.appendPatternE(value[2]);
				this.addDarkModules(1);
				this.addLightRun(1);
				this.appendPatternE(value[3]);
				this.addDarkModules(1);
				this.addLightRun(1);
				this.appendPatternD(value[4]);
				break;
			}

			case 6 : 
			{
				this.appendPatternD(value[0]);
				this.addDarkModules(1);
				this.addLightRun(1);
				this.appendPatternD(value[1]);
				this.addDarkModules(1);
				this.addLightRun(1);
				this.appendPatternD(value[2]);
				this.addDarkModules(1);
				this.addLightRun(1);
				this.appendPatternE(value[3]);
				this.addDarkModules(1);
				this.addLightRun(1);
				this.appendPatternE(value[4]);
				break;
			}

			case 7 : 
			{
				this.appendPatternD(value[0]);
				this.addDarkModules(1);
				this.addLightRun(1);
				this.appendPatternE(value[1]);
				this.addDarkModules(1);
				this.addLightRun(1);
				this.appendPatternD(value[2]);
				this.addDarkModules(1);
				this.addLightRun(1);
				this.appendPatternE(value[3]);
				this.addDarkModules(1);
				this.addLightRun(1);
				this.appendPatternD(value[4]);
				break;
			}

			case 8 : 
			{
				this.appendPatternD(value[0]);
				this.addDarkModules(1);
				this.addLightRun(1);
				this.appendPatternE(value[1]);
				this.addDarkModules(1);
				this.addLightRun(1);
				this.appendPatternD(value[2]);
				this.addDarkModules(1);
				this.addLightRun(1);
				this.appendPatternD(value[3]);
				this.addDarkModules(1);
				this.addLightRun(1);
				this.appendPatternE(value[4]);
				break;
			}

			default : 
			{
				this.appendPatternD(value[0]);
				this.addDarkModules(1);
				this.addLightRun(1);
				this.appendPatternD(value[1]);
				this.addDarkModules(1);
				this.addLightRun(1);
				this.appendPatternE(value[2]);
				this.addDarkModules(1);
				this.addLightRun(1);
				this.appendPatternD(value[3]);
				this.addDarkModules(1);
				this.addLightRun(1);
				this.appendPatternE(value[4]);
				break;
			}
		}

		byte[] buffer = BarCode.packBits(this.bars, 47, 47, 1);

		writer.writeInlineImage(layout.value, this.getAddOnBaseline() + this.getAddOnY(), 47 * this.getXDimension(), addOnHeight, 47, 1, buffer);
	}

	/**
	 * Appends UPC Pattern B bits into the bitset.
	 * @param value The value used to generate the bit pattern.
	 */
	void appendPatternB(char value)
	{
		switch (value)
		{

			case '0' : 
			{
				this.addDarkModules(1);
				this.addLightModules(1);
				this.addDarkModules(2);
				this.addLightModules(3);
				break;
			}

			case '1' : 
			{
				this.addDarkModules(1);
				this.addLightModules(2);
				this.addDarkModules(2);
				this.addLightModules(2);
				break;
			}

			case '2' : 
			{
				this.addDarkModules(2);
				this.addLightModules(2);
				this.addDarkModules(1);
				this.addLightModules(2);
				break;
			}

			case '3' : 
			{
				this.addDarkModules(1);
				this.addLightModules(1);
				this.addDarkModules(4);
				this.addLightModules(1);
				break;
			}

			case '4' : 
			{
				this.addDarkModules(2);
				this.addLightModules(3);
				this.addDarkModules(1);
				this.addLightModules(1);
				break;
			}

			case '5' : 
			{
				this.addDarkModules(1);
				this.addLightModules(3);
				this.addDarkModules(2);
				this.addLightModules(1);
				break;
			}

			case '6' : 
			{
				this.addDarkModules(4);
				this.addLightModules(1);
				this.addDarkModules(1);
				this.addLightModules(1);
				break;
			}

			case '7' : 
			{
				this.addDarkModules(2);
				this.addLightModules(1);
				this.addDarkModules(3);
				this.addLightModules(1);
				break;
			}

			case '8' : 
			{
				this.addDarkModules(3);
				this.addLightModules(1);
				this.addDarkModules(2);
				this.addLightModules(1);
				break;
			}

			case '9' : 
			{
				this.addDarkModules(2);
				this.addLightModules(1);
				this.addDarkModules(1);
				this.addLightModules(3);
				break;
			}

			default : 
			{
				throw new InvalidValueBarCodeException(messages[0]);
			}
		}
	}

	/**
	 * Adds a dark run of pixels to the bitset.
	 * @param count The number of dark pixels to add.
	 */
	void addDarkModules(int count)
	{
		for (int k = 0; k < count; k++)
		{
			this.bars.set(this.bitCount, true);
			this.bitCount += 1;
		}
	}

	/**
	 * Draws the five-digit add text.
	 * @param writer The page writer that renders the five-digit add text.
	 * @param value The add-on value used to generate the text.
	 * @param x The x-coordinate of the add-on text.
	 */
	void drawFiveDigitText(PageWriter writer, char[] value, float x)
	{
		writer.setTextMode();

		writer.setFont(Font.getCourierBold(), this.getFontSize());
		writer.write_Tm(x, this.getTextBaseline());
		writer.write_Tj_(value, 0, 5, false);
	}

	/**
	 * Appends UPC Pattern C bits into the bitset.
	 * @param value The value used to generate the bit pattern.
	 */
	void appendPatternC(char value)
	{
		switch (value)
		{

			case '0' : 
			{
				this.addLightModules(3);
				this.addDarkModules(2);
				this.addLightModules(1);
				this.addDarkModules(1);
				break;
			}

			case '1' : 
			{
				this.addLightModules(2);
				this.addDarkModules(2);
				this.addLightModules(2);
				this.addDarkModules(1);
				break;
			}

			case '2' : 
			{
				this.addLightModules(2);
				this.addDarkModules(1);
				this.addLightModules(2);
				this.addDarkModules(2);
				break;
			}

			case '3' : 
			{
				this.addLightModules(1);
				this.addDarkModules(4);
				this.addLightModules(1);
				this.addDarkModules(1);
				break;
			}

			case '4' : 
			{
				this.addLightModules(1);
				this.addDarkModules(1);
				this.addLightModules(3);
				this.addDarkModules(2);
				break;
			}

			case '5' : 
			{
				this.addLightModules(1);
				this.addDarkModules(2);
				this.addLightModules(3);
				this.addDarkModules(1);
				break;
			}

			case '6' : 
			{
				this.addLightModules(1);
				this.addDarkModules(1);
				this.addLightModules(1);
				this.addDarkModules(4);
				break;
			}

			case '7' : 
			{
				this.addLightModules(1);
				this.addDarkModules(3);
				this.addLightModules(1);
				this.addDarkModules(2);
				break;
			}

			case '8' : 
			{
				this.addLightModules(1);
				this.addDarkModules(2);
				this.addLightModules(1);
				this.addDarkModules(3);
				break;
			}

			case '9' : 
			{
				this.addLightModules(3);
				this.addDarkModules(1);
				this.addLightModules(1);
				this.addDarkModules(2);
				break;
			}

			default : 
			{
				throw new InvalidValueBarCodeException(messages[0]);
			}
		}
	}

	/**
	 * Adds a light run of pixels to the bitset.
	 * @param count The number of light pixels to add.
	 */
	void addLightRun(int count)
	{
		for (int k = 0; k < count; k++)
		{
			this.bars.set(this.bitCount, false);
			this.bitCount += 1;
		}
	}

	/**
	 * Draws the two-digit add-on.
	 * @param writer The page writer that renders the two-digit add on.
	 * @param value The value of the add on.
	 * @param x The x-coordinate of the add-on.
	 */
	void drawTwoDigitAddOn(PageWriter writer, char[] value, float x)
	{
		writer.setGraphicsMode();

		this.bitCount = 0;

		BarCodeLayout layout = new BarCodeLayout(x);

		this.getAddOnBaseline();

		this.getAddOnY();

		this.addLightRun(1);
		this.addDarkModules(1);
		this.addLightRun(2);

		switch ((10 * (value[0] - 48) + value[1] - 48) % 4)
		{

			case 0 : 
			{
				this.appendPatternD(value[0]);
				this.addDarkModules(1);
				this.addLightRun(1);
				this.appendPatternD(value[1]);
				break;
			}

			case 1 : 
			{
				this.appendPatternD(value[0]);
				this.addDarkModules(1);
				this.addLightRun(1);
				this.appendPatternE(value[1]);
				break;
			}

			case 2 : 
			{
				this.appendPatternE(value[0]);
				this.addDarkModules(1);
				this.addLightRun(1);
				this.appendPatternD(value[1]);
				break;
			}

			default : 
			{
				this.appendPatternE(value[0]);
				this.addDarkModules(1);
				this.addLightRun(1);
				this.appendPatternE(value[1]);
				break;
			}
		}

		byte[] buffer = BarCode.packBits(this.bars, this.bitCount, this.bitCount, 1);

		writer.writeInlineImage(layout.value, this.getAddOnBaseline() + this.getAddOnY(), this.bitCount * this.getXDimension(), this.getAddOnY(), this.bitCount, 1, buffer);
	}

	/**
	 * Appends UPC Pattern D bits into the bitset.
	 * @param value The value used to generate the bit pattern.
	 */
	void appendPatternD(char value)
	{
		switch (value)
		{

			case '0' : 
			{
				this.addDarkModules(3);
				this.addLightRun(2);
				this.addDarkModules(1);
				this.addLightRun(1);
				break;
			}

			case '1' : 
			{
				this.addDarkModules(2);
				this.addLightRun(2);
				this.addDarkModules(2);
				this.addLightRun(1);
				break;
			}

			case '2' : 
			{
				this.addDarkModules(2);
				this.addLightRun(1);
				this.addDarkModules(2);
				this.addLightRun(2);
				break;
			}

			case '3' : 
			{
				this.addDarkModules(1);
				this.addLightRun(4);
				this.addDarkModules(1);
				this.addLightRun(1);
				break;
			}

			case '4' : 
			{
				this.addDarkModules(1);
				this.addLightRun(1);
				this.addDarkModules(3);
				this.addLightRun(2);
				break;
			}

			case '5' : 
			{
				this.addDarkModules(1);
				this.addLightRun(2);
				this.addDarkModules(3);
				this.addLightRun(1);
				break;
			}

			case '6' : 
			{
				this.addDarkModules(1);
				this.addLightRun(1);
				this.addDarkModules(1);
				this.addLightRun(4);
				break;
			}

			case '7' : 
			{
				this.addDarkModules(1);
				this.addLightRun(3);
				this.addDarkModules(1);
				this.addLightRun(2);
				break;
			}

			case '8' : 
			{
				this.addDarkModules(1);
				this.addLightRun(2);
				this.addDarkModules(1);
				this.addLightRun(3);
				break;
			}

			case '9' : 
			{
				this.addDarkModules(3);
				this.addLightRun(1);
				this.addDarkModules(1);
				this.addLightRun(2);
				break;
			}

			default : 
			{
				throw new InvalidValueBarCodeException(messages[2]);
			}
		}
	}

	/**
	 * Draws the two-digit add text.
	 * @param writer The page writer that renders the two-digit add text.
	 * @param value The add-on value used to generate the text.
	 * @param x The x-coordinate of the add-on text.
	 */
	void drawTwoDigitText(PageWriter writer, char[] value, float x)
	{
		writer.setTextMode();

		writer.setFont(Font.getCourierBold(), this.getFontSize());
		writer.write_Tm(x, this.getTextBaseline());
		writer.write_Tj_(value, 0, 2, false);
	}

	/**
	 * Appends UPC Pattern E bits into the bitset.
	 * @param value The value used to generate the bit pattern.
	 */
	void appendPatternE(char value)
	{
		switch (value)
		{

			case '0' : 
			{
				this.addDarkModules(1);
				this.addLightRun(1);
				this.addDarkModules(2);
				this.addLightRun(3);
				break;
			}

			case '1' : 
			{
				this.addDarkModules(1);
				this.addLightRun(2);
				this.addDarkModules(2);
				this.addLightRun(2);
				break;
			}

			case '2' : 
			{
				this.addDarkModules(2);
				this.addLightRun(2);
				this.addDarkModules(1);
				this.addLightRun(2);
				break;
			}

			case '3' : 
			{
				this.addDarkModules(1);
				this.addLightRun(1);
				this.addDarkModules(4);
				this.addLightRun(1);
				break;
			}

			case '4' : 
			{
				this.addDarkModules(2);
				this.addLightRun(3);
				this.addDarkModules(1);
				this.addLightRun(1);
				break;
			}

			case '5' : 
			{
				this.addDarkModules(1);
				this.addLightRun(3);
				this.addDarkModules(2);
				this.addLightRun(1);
				break;
			}

			case '6' : 
			{
				this.addDarkModules(4);
				this.addLightRun(1);
				this.addDarkModules(1);
				this.addLightRun(1);
				break;
			}

			case '7' : 
			{
				this.addDarkModules(2);
				this.addLightRun(1);
				this.addDarkModules(3);
				this.addLightRun(1);
				break;
			}

			case '8' : 
			{
				this.addDarkModules(3);
				this.addLightRun(1);
				this.addDarkModules(2);
				this.addLightRun(1);
				break;
			}

			case '9' : 
			{
				this.addDarkModules(2);
				this.addLightRun(1);
				this.addDarkModules(1);
				this.addLightRun(3);
				break;
			}

			default : 
			{
				throw new InvalidValueBarCodeException(messages[2]);
			}
		}
	}

	/**
	 * Gets the size of the text.
	 * @return The font size.
	 */
	float getFontSize()
	{
		return 12 * this.getXDimension();
	}

	/**
	 * Gets the bottom of the UPC bar code.
	 * @return The bottom of the UPC bar code.
	 */
	float getBottom()
	{
		return this.getY() + this.getHeight();
	}

	/**
	 * Gets the baseline of the character text.
	 * @return The baseline of the character text.
	 */
	float getTextBaseline()
	{
		return this.getY() + 12 * this.getXDimension() * (float)0.64;
	}

	/**
	 * Gets the position of the guard margins.
	 * @return The guard margins.
	 */
	float getGuardSpacing()
	{
		return 12 * this.getXDimension() * (float)0.75;
	}

	/**
	 * Gets the top of the UPC bars.
	 * @return The top of the UPC bars.
	 */
	float getBarTop()
	{
		return this.getHeight() - 12 * this.getXDimension() * (float)0.72;
	}

	/**
	 * Gets the bottom of the UPC bars.
	 * @return The bottom of the UPC bars.
	 */
	float getBarBottom()
	{
		return this.getHeight() - 12 * this.getXDimension() * (float)0.36;
	}

	/**
	 * Gets the height of the add-on bars.
	 * @return The height of the add-on bars.
	 */
	float getAddOnY()
	{
		return this.getBarTop() - 12 * this.getXDimension() * (float)0.72;
	}

	/**
	 * Gets the baseline of the UPC Supplement bars.
	 * @return The baseline of the UPC Supplement bars.
	 */
	float getAddOnBaseline()
	{
		return this.getY() + 12 * this.getXDimension() * (float)0.72;
	}

	/**
	 * Applies pattern A to the value.
	 * @return The value of the bitset after pattern A is applied.
	 */
	BitSet getSegmentA()
	{
		BitSet result = new BitSet(this.bitCount);

		for (int k = 0; k < this.bitCount; k++)
		{
			result.set(k, k == 0 ? this.bars.get(k) : k == 2 ? this.bars.get(k) : k == 46 ? this.bars.get(k) : k == 48 ? this.bars.get(k) : k == 92 ? this.bars.get(k) : k == 94 ? this.bars.get(k) : true);
		}

		return result;
	}

	/**
	 * Applies pattern B to the bit set.
	 * @return The value of the bitset after pattern B is applied.
	 */
	BitSet getSegmentB()
	{
		BitSet result = new BitSet(this.bitCount);

		for (int k = 0; k < this.bitCount; k++)
		{
			result.set(k, k == 0 ? true : k == 2 ? true : k == 46 ? true : k == 48 ? true : k == 92 ? true : k == 94 ? true : this.bars.get(k));
		}

		return result;
	}

	/**
	 * Applies pattern C to a value.
	 * @return The value after pattern C is applied.
	 */
	BitSet getSegmentC()
	{
		BitSet result = new BitSet(this.bitCount);

		for (int k = 0; k < this.bitCount; k++)
		{
			result.set(k, k == 0 ? this.bars.get(k) : k == 2 ? this.bars.get(k) : k == 32 ? this.bars.get(k) : k == 34 ? this.bars.get(k) : k == 64 ? this.bars.get(k) : k == 66 ? this.bars.get(k) : true);
		}

		return result;
	}

	/**
	 * Applies pattern D to a value.
	 * @return The value after pattern D is applied.
	 */
	BitSet getSegmentD()
	{
		BitSet result = new BitSet(this.bitCount);

		for (int k = 0; k < this.bitCount; k++)
		{
			result.set(k, k == 0 ? true : k == 2 ? true : k == 32 ? true : k == 34 ? true : k == 64 ? true : k == 66 ? true : this.bars.get(k));
		}

		return result;
	}

	/**
	 * Applies mixed pattern A to the bits.
	 * @return The bits after mixed pattern A is applied.
	 */
	BitSet getMixedPatternA()
	{
		BitSet result = new BitSet(47 * this.bitCount);

		for (int k = 0; k < 10; k++)
		{
			result.set(k, this.bars.get(k));
		}

		for (int k = 10; k < 45; k++)
		{
			result.set(k, true);
		}

		for (int k = 45; k < 50; k++)
		{
			result.set(k, this.bars.get(k));
		}

		for (int k = 50; k < 85; k++)
		{
			result.set(k, true);
		}

		for (int k = 85; k < this.bitCount; k++)
		{
			result.set(k, this.bars.get(k));
		}

		return result;
	}

	/**
	 * Applies mixed pattern B to the bits.
	 * @return The bits after mixed pattern B is applied.
	 */
	BitSet getMixedPatternB()
	{
		BitSet result = new BitSet(47 * this.bitCount);

		for (int k = 0; k < 10; k++)
		{
			result.set(k, true);
		}

		for (int k = 10; k < 45; k++)
		{
			result.set(k, this.bars.get(k));
		}

		for (int k = 45; k < 50; k++)
		{
			result.set(k, true);
		}

		for (int k = 50; k < 85; k++)
		{
			result.set(k, this.bars.get(k));
		}

		for (int k = 85; k < this.bitCount; k++)
		{
			result.set(k, true);
		}

		return result;
	}

	  /**
	   * Sets the X and Y axis scaling factors.
	   * @param value The scaling factors for the X and Y axes.
	   */
	public void setScale(float value)
	  {
		  this.setHeight(72 * value);

		  this.setXDimension(value);
	 }

	/**
	 * Applies pattern E to a value.
	 * @return The value after pattern E is applied.
	 */
	BitSet getSegmentE()
	{
		BitSet result = new BitSet(this.bitCount * 47);

		for (int k = 0; k < this.bitCount; k++)
		{
			result.set(k, k == 0 ? this.bars.get(k) : k == 2 ? this.bars.get(k) : k == 46 ? this.bars.get(k) : k == 48 ? this.bars.get(k) : k == 50 ? this.bars.get(k) : true);
		}

		return result;
	}

	/**
	 * Applies pattern F to a value.
	 * @return The value after pattern F is applied.
	 */
	BitSet getSegmentF()
	{
		BitSet result = new BitSet(this.bitCount * 47);

		for (int k = 0; k < this.bitCount; k++)
		{
			result.set(k, k == 0 ? true : k == 2 ? true : k == 46 ? true : k == 48 ? true : k == 50 ? true : this.bars.get(k));
		}

		return result;
	}
}
