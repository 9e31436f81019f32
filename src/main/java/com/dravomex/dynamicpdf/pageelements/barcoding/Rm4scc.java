package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.io.UnsupportedEncodingException;
import java.util.BitSet;

public class Rm4scc extends TextBarCode{
	//Init Vars
	private static String[] lookupStrings = {decodeChars(prepareChars("")),decodeChars(prepareChars("")),decodeChars(prepareChars(""))};
	//Three bits per bar, one for each row of the bar
	private BitSet bits;
	private int bitIndex;
	//Whether the text is drawn above the symbol
	private boolean showTextAbove = false;
	
	public Rm4scc(String value,float x,float y){
		super(value,x,y,9f,3.2727273f,false);
	}
	
	public Rm4scc(String value,float x,float y,boolean showText){
		super(value,x,y,9f,3.2727273f,showText);
	}
	
	//Maps the row and column check values to the check character
	private byte encodeCell(int index1,int index2){
		int result;
		
		switch(index1){
		case 0:
			if(index2 == 0)
				result = 90;
			else
				result = index2+84;
			break;
		case 1:
			if(index2 == 0)
				result = 53;
			else
				result = index2+47;
			break;
		case 2:
			switch(index2){
			case 0:
				result = 66;
				break;
			case 1:
				result = 54;
				break;
			case 2:
				result = 55;
				break;
			case 3:
				result = 56;
				break;
			case 4:
				result = 57;
				break;
			case 5:
				result = 65;
				break;
			default:
				result = 66;
				break;
			}
			break;
		case 3:
			if(index2 == 0)
				result = 72;
			else
				result = index2+66;
			break;
		case 4:
			if(index2 == 0)
				result = 78;
			else
				result = index2+72;
			break;
		case 5:
			if(index2 == 0)
				result = 84;
			else
				result = index2+78;
			break;
		default:
			if(index2 == 0)
				result = 90;
			else
				result = index2+84;
		}
		return (byte) result;
	}

	//Used to order the bars neatly in the barcode.
	private BitSet arrangeColumns(BitSet barData){
		BitSet reShuffledBarData = new BitSet(bitIndex*2);
		int tmpCount = 0;
		int rowCount = 0;
		int barIndex = 0;
		int maxCols = bitIndex/3;
		
		//Insert a blank column after every bar
		for(int i=0;i<maxCols*2-1;i++){
			if(i%2 == 0){
				for(int k=0;k<3;k++){
					reShuffledBarData.set(tmpCount,barData.get(rowCount));
					rowCount++;
					tmpCount++;
				}
			}
			else{
				for(int k=0;k<3;k++){
					reShuffledBarData.set(tmpCount);
					tmpCount++;
					bitIndex++;
				}
			}
		}
		
		BitSet newBarData = new BitSet(bitIndex);
		// Read the bar data out row by row.
		for(int j=0;j<bitIndex/(maxCols*2-1);j++){
			int newBarIndex = j;
			for(int m=0;m<maxCols*2-1;m++){
				newBarData.set(barIndex,reShuffledBarData.get(newBarIndex));
				barIndex++;
				newBarIndex += bitIndex/(maxCols*2-1);
			}
		}	
		return newBarData;
	}
	
	//Append all of the different bars
	private BitSet encode(byte[] trimData){
		int index = 0;
		bits = new BitSet(getBitLength(trimData) * 3);
		bitIndex = 0;
		//Append StartBar
		appendStartBar();
		
		//Find the appropiate pattern for each char in trimData
		for(;index<trimData.length;index++)
			appendCharacter(trimData[index]);
		
		//Append the stop bar
		appendSpaces();
		
		//Return the arrangement of the columns
		return arrangeColumns(bits);
	}
	
	//Appends the four bars of a character
	private void appendCharacter(byte character){
		//Switch for the different characters
		switch(character){
		case 48:
			//0
			appendBarPattern();
			appendBarPattern();
			appendSpaces();
			appendSpaces();
			break;
		case 49:
			//1
			appendBarPattern();
			appendPairBar();
			appendStartBar();
			appendSpaces();
			break;
		case 50:
			//2
			appendBarPattern();
			appendPairBar();
			appendSpaces();
			appendStartBar();
			break;
		case 51:
			//3
			appendPairBar();
			appendBarPattern();
			appendStartBar();
			appendSpaces();
			break;
		case 52:
			//4
			appendPairBar();
			appendBarPattern();
			appendSpaces();
			appendStartBar();
			break;
		case 53:
			//5
			appendPairBar();
			appendPairBar();
			appendStartBar();
			appendStartBar();
			break;
		case 54:
			//6
			appendBarPattern();
			appendStartBar();
			appendPairBar();
			appendSpaces();
			break;
		case 55:
			//7
			appendBarPattern();
			appendSpaces();
			appendBarPattern();
			appendSpaces();
			break;
		case 56:
			//8
			appendBarPattern();
			appendSpaces();
			appendPairBar();
			appendStartBar();
			break;
		case 57:
			//9
			appendPairBar();
			appendStartBar();
			appendBarPattern();
			appendSpaces();
			break;
		case 65:
			//A
			appendPairBar();
			appendStartBar();
			appendPairBar();
			appendStartBar();
			break;
		case 66:
			//B
			appendPairBar();
			appendSpaces();
			appendBarPattern();
			appendStartBar();
			break;
		case 67:
			//C
			appendBarPattern();
			appendStartBar();
			appendSpaces();
			appendPairBar();
			break;
		case 68:
			//D 
			appendBarPattern();
			appendSpaces();
			appendStartBar();
			appendPairBar();
			break;
		case 69:
			//E
			appendBarPattern();
			appendSpaces();
			appendSpaces();
			appendBarPattern();
			break;
		case 70:
			//F
			appendPairBar();
			appendStartBar();
			appendStartBar();
			appendPairBar();
			break;
		case 71:
			//G
			appendPairBar();
			appendStartBar();
			appendSpaces();
			appendBarPattern();
			break;
		case 72:
			//H
			appendPairBar();
			appendSpaces();
			appendStartBar();
			appendBarPattern();
			break;
		case 73:
			//I
			appendStartBar();
			appendBarPattern();
			appendPairBar();
			appendSpaces();
			break;
		case 74:
			//J
			appendStartBar();
			appendPairBar();
			appendBarPattern();
			appendSpaces();
			break;
		case 75:
			//K
			appendStartBar();
			appendPairBar();
			appendPairBar();
			appendStartBar();
			break;
		case 76:
			//L
			appendSpaces();
			appendBarPattern();
			appendBarPattern();
			appendSpaces();
			break;
		case 77:
			//M
			appendSpaces();
			appendBarPattern();
			appendPairBar();
			appendStartBar();
			break;
		case 78:
			//N
			appendSpaces();
			appendPairBar();
			appendBarPattern();
			appendStartBar();
			break;
		case 79:
			//O
			appendStartBar();
			appendBarPattern();
			appendSpaces();
			appendPairBar();
			break;
		case 80:
			//P
			appendStartBar();
			appendPairBar();
			appendStartBar();
			appendPairBar();
			break;
		case 81:
			//Q
			appendStartBar();
			appendPairBar();
			appendSpaces();
			appendBarPattern();
			break;
		case 82:
			//R
			appendSpaces();
			appendBarPattern();
			appendStartBar();
			appendPairBar();
			break;
		case 83:
			//S 
			appendSpaces();
			appendBarPattern();
			appendSpaces();
			appendBarPattern();
			break;
		case 84:
			//T
			appendSpaces();
			appendPairBar();
			appendStartBar();
			appendBarPattern();
			break;
		case 85:
			//U
			appendStartBar();
			appendStartBar();
			appendPairBar();
			appendPairBar();
			break;
		case 86:
			//V
			appendStartBar();
			appendSpaces();
			appendBarPattern();
			appendPairBar();
			break;
		case 87:
			//W
			appendStartBar();
			appendSpaces();
			appendPairBar();
			appendBarPattern();
			break;
		case 88:
			//X
			appendSpaces();
			appendStartBar();
			appendBarPattern();
			appendPairBar();
			break;
		case 89:
			//Y
			appendSpaces();
			appendStartBar();
			appendPairBar();
			appendBarPattern();
			break;
		case 90:
			//Z
			appendSpaces();
			appendSpaces();
			appendBarPattern();
			appendBarPattern();
			break;
		default:
			throw new InvalidValueBarCodeException(lookupStrings[2]);
		}

	}
	
	private void writeText(float startY,float fontLeading,PageWriter writer){
		char[] text = getValue().toCharArray();
		writer.setTextMode();
		writer.setTextDefaults();
		writer.setFont(getFont(),getFontSize());
		writer.setFillColor(getTextColor());
		writer.setLeading(fontLeading);
		float startXPos = getX();
		//Set text matrix
		writer.write_Tm(startXPos,startY);
		//Write the text
		writer.write_SQuote(text,0,text.length,false);
	}
	
	//Returns the number of bars needed to draw the barcode symbol:
	//four bars per character plus the start and stop bars.
	private int getBitLength(byte[] trimData){
		return ((trimData.length*4)+2);
	}
	
	//Draw the text offset by the symbol height
	private void drawTextAbove(PageWriter writer){
		float y = getY();
		float fontLeading = getFont().getDefaultLeading(getFontSize());
		float startY = y+getHeight()+2.016f+getFont().getBaseLine(getFontSize(),fontLeading)-fontLeading;
		
		//Write the text to the canvas
		writeText(startY,fontLeading,writer);
	}
	
	//Draw the text at the element's y position
	private void drawTextBelow(PageWriter writer){
		float y = getY();
		float fontLeading = getFont().getDefaultLeading(getFontSize());
		float startY = y+getFont().getBaseLine(getFontSize(),fontLeading)-fontLeading;
		
		//Write the text to the canvas
		writeText(startY,fontLeading,writer);
	}
	
	//Compute the check character from the row and column values
	//and store it in the last byte
	private void computeCheckCharacters(byte[] trimData){
		int c11 = 0;
		int c13 = 0;
		int i = 0;
		for(;i<trimData.length-1;i++){
			byte data = trimData[i];
			
			//First value is the row, second value is the column
			switch(data){
			case 48:
				//0
				c11++;
				c13++;
				break;
			case 49:
				//1
				c11++;
				c13 += 2;
				break;
			case 50:
				//2
				c11++;
				c13 += 3;
				break;
			case 51:
				//3
				c11++;
				c13 += 4;
				break;
			case 52:
				//4
				c11++;
				c13 += 5;
				break;
			case 53:
				//5
				c11++;
				c13 += 6;
				break;
			case 54:
				//6
				c11 += 2;
				c13++;
				break;
			case 55:
				//7
				c11 += 2;
				c13 += 2;
				break;
			case 56:
				//8
				c11 += 2;
				c13 += 3;
				break;
			case 57:
				//9
				c11 += 2;
				c13 += 4;
				break;
			case 65:
				//A
				c11 += 2;
				c13 += 5;
				break;
			case 66:
				//B
				c11 += 2;
				c13 += 6;
				break;
			case 67:
				//C
				c11 += 3;
				c13 += 1;
				break;
			case 68:
				//D
				c11 += 3;
				c13 += 2;
				break;
			case 69:
				//E
				c11 += 3;
				c13 += 3;
				break;
			case 70:
				//F
				c11 += 3;
				c13 += 4;
				break;
			case 71:
				//G
				c11 += 3;
				c13 += 5;
				break;
			case 72:
				//H
				c11 += 3;
				c13 += 6;
				break;
			case 73:
				//I
				c11 += 4;
				c13++;
				break;
			case 74:
				//J
				c11 += 4;
				c13 += 2;
				break;
			case 75:
				//K
				c11 += 4;
				c13 += 3;
				break;
			case 76:
				//L
				c11 += 4;
				c13 += 4;
				break;
			case 77:
				//M
				c11 += 4;
				c13 += 5;
				break;
			case 78:
				//N
				c11 += 4;
				c13 += 6;
				break;
			case 79:
				//O
				c11 += 5;
				c13 += 1;
				break;
			case 80:
				//P
				c11 += 5;
				c13 += 2;
				break;
			case 81:
				//Q
				c11 += 5;
				c13 += 3;
				break;
			case 82:
				//R
				c11 += 5;
				c13 += 4;
				break;
			case 83:
				//S
				c11 += 5;
				c13 += 5;
				break;
			case 84:
				//T
				c11 += 5;
				c13 += 6;
				break;
			case 85:
				//U
				c11 += 6;
				c13 += 1;
				break;
			case 86:
				//V
				c11 += 6;
				c13 += 2;
				break;
			case 87:
				//W
				c11 += 6;
				c13 += 3;
				break;
			case 88:
				//X
				c11 += 6;
				c13 += 4;
				break;
			case 89:
				//Y
				c11 += 6;
				c13 += 5;
				break;
			case 90:
				//Z
				c11 += 6;
				c13 += 6;
				break;
			}
		}
		
		int c11d = c11%6;
		int c13d = c13%6;
		trimData[i] = encodeCell(c11d,c13d);
	}
	
	//Append false and true 2 and 1 times
	//StartBars: 0 0 1
	private void appendStartBar(){
		for(int i=0;i<2;i++){
			bits.set(bitIndex,false);
			bitIndex++;
		}
		for(int j=0;j<1;j++){
			bits.set(bitIndex,true);
			bitIndex++;
		}
	}
	private void appendPairBar(){
		//PairBars: 1 0 0
			for(int i=0;i<1;i++){
				bits.set(bitIndex,true);
				bitIndex++;
			}
			for(int j=0;j<2;j++){
				bits.set(bitIndex,false);
				bitIndex++;
			}
		}
	private void appendSpaces(){
		//Only append 3 zero's 
		for(int i=0;i<3;i++){
			bits.set(bitIndex,false);
			bitIndex++;
		}
	}
	private void appendBarPattern(){
		//BarPattern: 1 0 1
		for(int i=0;i<1;i++){
			bits.set(bitIndex,true);
			bitIndex++;
		}
		for(int j=0;j<1;j++){
			bits.set(bitIndex,false);
			bitIndex++;
		}
		for(int m=0;m<1;m++){
			bits.set(bitIndex,true);
			bitIndex++;
		}
	}
	
	private static String decodeChars(char[] chars) {
		
		int UTFMax = chars.length;
      
      for (int i = 0; UTFMax > i; i++) {
      
          switch (i % 5) {
          
              case 0:
                  chars[i] ^= 0x4D; 
                  break;
              case 1:
                  chars[i] ^= 0x2C; 
                  break;
              case 2:
                  chars[i] ^= 0x0C; 
                  break;
              case 3:
                  chars[i] ^= 0x6F; 
                  break;
              default:
                  chars[i] ^= 0x57;
                  break;
          }
      }
      return new String(chars).intern();
  }

	private static char[] prepareChars(String str) {
  
      char[] chars = str.toCharArray();
      if (chars.length == 1) 
	      chars[0] ^= 0x57;
	
      return chars;
	}

	//Draw a barcode with symbol height set to the getHeight() value.
	@Override
	protected void drawBarCode(PageWriter writer){
		if(writer.getDocument().getTag() != null)
			super.writeTag(writer);
		
		//Set the fill color to the symbol color
		writer.setFillColor(getColor());
		
		//One extra byte holds the check character
		byte[] trimData = new byte[getValue().length()+1];
		
		try{
			if(lookupStrings[1].length()==0)
				getValue().getBytes(0, getValue().length(), trimData, 0);
			else{
			byte[] value = getValue().getBytes(lookupStrings[1]);
			//Prepares the data for drawBarCode
			System.arraycopy(value, 0, trimData, 0, value.length);		
			}
		}catch(UnsupportedEncodingException iee){
			throw new GeneratorException(lookupStrings[0] + iee);
		}

		//Compute the checkCharacters
		computeCheckCharacters(trimData);
		
		//BitSet barData
		BitSet barData = encode(trimData);
		
		// Get this barcode's current position.
		float startXPos = getX();
		float startYPos = getY();
		float barCodeRectYPos = startYPos;
		
		int pixHeight = (int)getHeight();
		if(getShowTextAbove() == true && getShowText() == true){
			barCodeRectYPos = startYPos + (getFontSize()*1.15f+2.016f);
		}
		//Three pixel rows, one pixel column per bar or gap
		byte[] packedBits = BarCode.packBits(barData,bitIndex,bitIndex/3,3);

		writer.writeInlineImage(startXPos,barCodeRectYPos+pixHeight,getSymbolWidth(),pixHeight,bitIndex/3,3,packedBits);		
		
		//Draws the viewable text
			if(getShowText() && getShowTextAbove()){
				drawTextBelow(writer);
			}
			else if(getShowText()){
				drawTextAbove(writer);
			}
		//Write the end tag to the stream
		if(writer.getDocument().getTag() != null)
			Tag.writeEndTag(writer);
	}

	public boolean getShowTextAbove() {
		return showTextAbove;
	}
	
	//Get the width of the barcode
	@Override
	public float getSymbolWidth(){
		// Calculates the width (4 * (# of characters + 1) + 2) * X - 0.56 * X
		return getXDimension()*(4*(getValue().length()+1)+2) - 0.56f*getXDimension();
	}

	public void setShowTextAbove(boolean showTextAbove) {
		this.showTextAbove = showTextAbove;
	}
}
