package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.io.PageWriter;

public class Ean8Sup5 extends Ean8 {
	
	private static String invalidValueMessage = readString(stringToChars(""));
	
	private String supplementalValue;
	
	/**
	  First overloaded constructor.
	  @param		value		The value for barcode and supplemental value.
	  @param		x			The x position of the element on the page.
	  @param		y			The y position of the element on the page.
	*/
	public Ean8Sup5(String value, float x, float y){
		this(value, x, y, 1);
	}
	
	/**
	  Second overloaded constructor.
	  @param		value		The value for barcode and supplemental value.
	  @param		x			The x position of the element on the page.
	  @param		y			The y position of the element on the page.
	  @param		xDimension	The xDimension of the barcode.
	*/
	public Ean8Sup5(String value, float x, float y, float xDimension){			
		this(value.substring(0, value.length() - 5), value.substring(value.length() - 5), x, y, xDimension);
	}
	
	/**
	  Third overloaded constructor.
	  @param		value				The value for barcode.
	  @param		supplementalValue	The supplemental value for barcode.
	  @param		x					The x position of the element on the page.
	  @param		y					The y position of the element on the page.
	*/
	public Ean8Sup5(String value, String supplementalValue, float x, float y){
		this(value, supplementalValue, x, y, 1);
	}
	
	/**
	  Fourth overloaded constructor.
	  @param		value				The value for barcode.
	  @param		supplementalValue	The supplemental value for barcode.
	  @param		x					The x position of the element on the page.
	  @param		y					The y position of the element on the page.
	  @param		xDimension			The xDimension of the barcode.
	*/
	public Ean8Sup5(String value, String supplementalValue, float x, float y, float xDimension){
		super(value, x, y, xDimension);
		this.supplementalValue = supplementalValue;	
	}	
	
	private static String readString(char[] charArray) {
		int i = 0,
			len = charArray.length;
		for (; len > i; i++) {
			switch(i % 5) {
			case 0:
				charArray[i] ^= 0x39;
				break;
				
			case 1:
				charArray[i] ^= 0x1a;
				break;

			case 2:
				charArray[i] ^= 0x24;
				break;
				
			case 3:
				charArray[i] ^= 0x60;
				break;

			default:
				charArray[i] ^= 0x29;
				break;
			}
		}
		return new String(charArray).intern();
	}
	
	private static char[] stringToChars(String s) {
		char[] value = s.toCharArray();
		if (value.length == 1) 
			value[0] ^= 0x29;
		return value;
	}
	
	/**
	  Renders the barcode to the page.
	  
	  @param   pdfWriter	 The <code>PageWriter</code> used to write
	  to the PdfDocument.
	*/
	protected void drawBarCode(PageWriter pdfWriter){
		if (this.supplementalValue.length() == 5){
			char[] value = this.supplementalValue.toCharArray();
			super.drawBarCode(pdfWriter);
			
			super.drawFiveDigitAddOn(pdfWriter, value, 
					this.getX()+(77*this.getXDimension()));
			super.drawFiveDigitText(pdfWriter, value, 
					this.getX()+(89*this.getXDimension()));
		} else 
			throw new InvalidValueBarCodeException(invalidValueMessage);
		
	}
	
	/**
	  Gets the supplemental value used in the supplemental barcode.
	  
	  @return The supplemental value.
	*/
	public String getSupplementalValue(){
		return this.supplementalValue;
	}
	
	/**
	  Gets the symbol width for the supplemental barcode.
	  
	  @return The symbol width.
	*/
	public float getSymbolWidth(){
		return 124 * this.getXDimension();
	}
	
	/**
	  Sets the supplemental value.
	*/
	public void setSupplementalValue(String value){
		this.supplementalValue = value;
	}
	
}
