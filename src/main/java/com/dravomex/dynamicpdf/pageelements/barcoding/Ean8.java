package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FloatRef;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

public class Ean8 extends UpcBase {
	
	private static String invalidValueMessage = readString(stringToChars(""));
	
	/**
	  First overloaded constructor.
	  @param		value		The value for barcode.
	  @param		x			The x position of the element on the page.
	  @param		y			The y position of the element on the page.
	*/
	public Ean8(String value, float x, float y){
		super(value, x, y);
	}
	
	/**
	  Second overloaded constructor.
	  @param		value		The value for barcode.
	  @param		x			The x position of the element on the page.
	  @param		y			The y position of the element on the page.
	  @param		xDimension	The xDimension of the barcode.
	*/
	public Ean8(String value, float x, float y, float xDimension){
		super(value, x, y, xDimension);
	}
	
	/**
	  Computes the check digit for the barcode.
	*/
	private void computeCheckDigit(char[] value){
		char checkDigit;
		int sum=0;
		int i;
		i = 0x0;
		while(i<value.length-1){
					if((i%2) == 0){
						sum = sum + (((int)value[i]-48)*3);
					} else {
						sum = sum + ((int)value[i]-48);
					}
						i++;	
		}
		checkDigit = (char)(58-(sum%10));
		if (checkDigit == (char)58) checkDigit = 48;
		value[i] = checkDigit;
	}
	
	/**
	  Draws the digits of the value below the bars, four on each side.
	  @param   pdfWriter  	  The <code>PageWriter</code> used to write
	  to the PdfDocument.
	  @param   value      	  The value to be rendered.
	  @param   fontSize  	  The font size of the digits. 
	*/
	private void drawDigits(PageWriter pdfWriter, 
			char[] value, float fontSize){
		pdfWriter.setTextMode();
		float ypos = this.getBottom();
		float xpos;
		xpos = this.getX() + (3*this.getXDimension());
				pdfWriter.setFont(Font.getCourierBold(), 
						fontSize);
				pdfWriter.write_Tm(xpos,	
				ypos);
			pdfWriter.write_Tj_(value, 0, 4, false);
		pdfWriter.write_Tm(xpos + 32*
		this.getXDimension(), ypos);
		pdfWriter.write_Tj_(value, 4, 4, false);
	}
	
	private static String readString(char[] charArray) {
		int i = 0,
			len = charArray.length;
		for (; len > i; i++) {
			switch(i % 5) {
			case 0:
				charArray[i] ^= 0x4e;
				break;
				
			case 1:
				charArray[i] ^= 0x26;
				break;

			case 2:
				charArray[i] ^= 0x21;
				break;
				
			case 3:
				charArray[i] ^= 0x62;
				break;

			default:
				charArray[i] ^= 0x30;
				break;
			}
		}
		return new String(charArray).intern();
	}
	
	private static char[] stringToChars(String s) {
		char[] value = s.toCharArray();
		if (value.length == 1) 
			value[0] ^= 0x30;
		return value;
	}

	/**
	  Renders the barcode to the page.
	  
	  @param   pdfWriter	 The <code>PageWriter</code> used to write
	  to the PdfDocument.
	*/
	protected void drawBarCode(PageWriter pdfWriter){
		if ((this.getValue().length() >= 7) && (this.getValue().length() <= 8)){
			int i;
			char[] value;
			pdfWriter.setGraphicsMode();
			if (pdfWriter.getDocument().getTag() != null) super.writeTag(pdfWriter);
			pdfWriter.setFillColor(this.getColor());
			pdfWriter.setTextDefaults();
			if (this.getValue().length() == 7){
				value = new char[this.getValue().length() + 1];
				System.arraycopy(this.getValue().toCharArray(), 0,
						value, 0, this.getValue().toCharArray().length);
				this.computeCheckDigit(value);
			} else value = this.getValue().toCharArray();
			new FloatRef(this.getX());
			float oldFontSize = this.getFontSize();
			this.getBarTop();
			this.getBarBottom();
			this.addLightModules(1); 
			this.addDarkModules(1); 
			this.addLightModules(1);
			i = 0;
			do{
				this.appendPatternA(value[i]);
				i++;
			} while (i<4);
			this.addDarkModules(1);
			this.addLightModules(1);
			this.addDarkModules(1);
			this.addLightModules(1);
			this.addDarkModules(1);
			i = 4;
			do{
				this.appendPatternC(value[i]);
				i++;
			} while (i<8);
			this.addLightModules(1);
			this.addDarkModules(1);
			this.addLightModules(1);
			byte[] packedBits = BarCode.packBits(this.getSegmentC(), 67, 67, 1);
			pdfWriter.writeInlineImage(this.getX(), this.getY()+this.getBarBottom(),
					67 * this.getXDimension(),
					this.getBarBottom(), 67, 1, packedBits);
			packedBits = BarCode.packBits(this.getSegmentD(), 67, 67, 1);
			pdfWriter.writeInlineImage(this.getX(), this.getY()+this.getBarTop(),
					67 * this.getXDimension(),
					this.getBarTop(), 67, 1, packedBits);
			
			// Draw the left and right digits
			this.drawDigits(pdfWriter, value, oldFontSize);
			
			if (pdfWriter.getDocument().getTag() != null) { 
				pdfWriter.setGraphicsMode();
				Tag.writeEndTag(pdfWriter);
			}
		} else throw new InvalidValueBarCodeException(invalidValueMessage);
	}
	
	/**
	  Gets the symbol width.
	  
	  @return The width of the symbol
	*/
	public float getSymbolWidth(){
		return 67 * this.getXDimension();
	}

}
