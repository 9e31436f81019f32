/*
 * Turns a string or byte array into a Data Matrix symbol and draws it on a page as an inline
 * bitmap. draw runs the pipeline: encodeSegment hands the bytes to a helper encoder, or to
 * encodeMixed, which picks a mode for each four-byte group through chooseEncodingMode. The
 * codewords are then padded to the chosen size's capacity, given Reed-Solomon error correction per
 * block with interleaving, and mapped to modules by placeModules. renderMatrix adds the edge and
 * region border lines, and packBits and drawBitmap emit the image. The codewords buffer,
 * asciiEncodingType, segments and segmentCount are shared state that every encoding step reads and
 * replaces, and getOverFlowDataMatrixBarcode uses them to split long data into a chain of linked
 * symbols.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.CodewordBuffer;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Random;

/**
 * Position comes from the x and y handed to Dim2Barcode; every constructor also sets the X
 * dimension, which is the side length of one module and is 2 unless the chain constructor passes
 * another value along.
 */
public class DataMatrixBarCode extends Dim2Barcode
{
	/**
	 * Written by switchToEncoding to close a mode; as an unsigned codeword it is 254.
	 */
	private static final byte UNLATCH = -2;

	/**
	 * As an unsigned codeword this is 129; draw writes it once, directly after the data, before
	 * the position-derived pad codewords.
	 */
	private static final byte PAD = -127;

	/**
	 * This and the next four latch codewords are appended only by latchEncoding; as unsigned
	 * values they are 230, 231, 239, 238 and 240 in declaration order.
	 */
	private static final byte LATCH_TO_C40 = -26;

	private static final byte LATCH_TO_BASE256 = -25;

	private static final byte LATCH_TO_TEXT = -17;

	private static final byte LATCH_TO_X12 = -18;

	private static final byte LATCH_TO_EDIFACT = -16;

	private static final int INT_253 = 253;

	private static final int INT_254 = 254;

	private static final int INT_130 = 130;

	private static final int INT_129 = 129;

	private static final int INT_233 = 233;

	private static final int INT_149 = 149;

	private static final int INT_256 = 256;

	private static final int INT_301 = 301;

	/**
	 * Built once at class load: entries 0, 1 and 4 become BarCodeException messages, entry 2
	 * prefixes charset failures in the string constructors, and entry 3 names the charset that
	 * toBytes uses.
	 */
	private static String texts[]={decodeString(toDecodeChars("")),
	decodeString(toDecodeChars("")),
	decodeString(toDecodeChars("")),
	decodeString(toDecodeChars("")),
	decodeString(toDecodeChars(""))};

	// rows and columns of the mapping matrix (the data regions without the finder patterns) of each symbol size
	private static short blockDataCodewords[][] = {{8,8},{10,10},{12,12},{14,14},{16,16},{18,18},{20,20},{22,22},{24,24},{28,28},{32,32},{36,36},{40,40},{44,44},{48,48},{56,56},{64,64},{72,72},{80,80},{88,88},{96,96},{108,108},{120,120},{132,132},{6,16},{6,28},{10,24},{10,32},{14,32},{14,44}};

	// data codewords and error correction codewords of each symbol size
	private static short dimensionTable[][] = {{3,5},{5,7},{8,10},{12,12},{18,14},{22,18},{30,20},{36,24},{44,28},{62,36},{86,42},{114,48},{144,56},{174,68},{204,84},{280,112},{368,144},{456,192},{576,224},{696,272},{816,336},{1050,408},{1304,496},{1558,620},{5,7},{10,11},{16,14},{22,18},{32,24},{49,28}};

	/**
	 * Region layout code per symbol size, switched on by renderMatrix and the size getters: 1 is
	 * one region, 2 two regions side by side, 4 a 2×2 grid, 16 a 4×4 grid, and 36 falls to the
	 * default branch for a 6×6 grid.
	 */
	private static byte interleaveFactors[]={1,1,1,1,1,1,1,1,1,4,4,4,4,4,4,16,16,16,16,16,16,36,36,36,1,2,1,2,2,2};

	/**
	 * Reed-Solomon block count per symbol size; draw spreads data and error correction across this
	 * many blocks and handles 10 separately because 1558 data codewords do not divide evenly by
	 * it.
	 */
	private static byte blockCounts[]={1,1,1,1,1,1,1,1,1,1,1,1,1,1,2,2,4,4,4,4,6,6,8,10,1,1,1,1,1,1};

	/**
	 * Bytes found in this string cost two thirds of a codeword in chooseEncodingMode's C40
	 * estimate; textBasicChars plays the same role for the Text estimate.
	 */
	private static String c40BasicChars=decodeString(toDecodeChars(""));

	private static String textBasicChars=decodeString(toDecodeChars(""));

	/**
	 * Rows and columns of the mapping matrix being drawn; renderMatrix sets them before
	 * placeModules runs, and setModule uses them to wrap negative coordinates.
	 */
	private int symbolRows;

	private int symbolCols;

	/**
	 * One entry per mapping-matrix module, row-major: 0 means not placed, 1 the fixed corner
	 * pattern, anything else codeword number times ten plus bit number 1–8.
	 */
	private int[] moduleMap;

	private DataMatrixEncodingType encodingType = DataMatrixEncodingType.AUTO;

	/**
	 * Mode the codeword stream was left in by the last encoding step; switchToEncoding reads it to
	 * choose the closing codeword and chooseEncodingMode to decide which mode costs no latch.
	 */
	private DataMatrixEncodingType asciiEncodingType = DataMatrixEncodingType.AUTOASCII;

	private boolean processTilde = false;

	/**
	 * Shared output of all encoding steps; each helper encoder receives it and returns the buffer
	 * to continue with, so it must be replaced with an empty one before a new encoding run.
	 */
	private CodewordBuffer codewords = new CodewordBuffer();

	/**
	 * Holds the error correction codewords of all blocks, one block after another, until draw
	 * interleaves them; 620 is the largest error correction count in dimensionTable.
	 */
	private short codewordBuffer[] = new short[620];

	private DataMatrixSymbolSize symbolSize = DataMatrixSymbolSize.AUTO;

	private DataMatrixFunctionCharacter functionCharacter = DataMatrixFunctionCharacter.NONE;

	/**
	 * Position of this barcode in a structured-append chain; 0 means getOverFlowDataMatrixBarcode
	 * has not yet encoded and split the data.
	 */
	private int index = 0;

	private int symbolSizeIndex = 0;

	/**
	 * Error correction codeword count of the current size, taken from column 1 of dimensionTable.
	 */
	private int dataHeight = 0;

	/**
	 * Data codeword capacity of the current size, from column 0 of dimensionTable; the helper
	 * encoders receive it as the capacity to fill.
	 */
	private int dataWidth = 0;

	private int blockCount = 1;

	/**
	 * Region layout code from interleaveFactors, passed to renderMatrix as its aspectRatio
	 * argument.
	 */
	private int interleaveCount = 1;

	/**
	 * Mapping-matrix rows and columns copied from blockDataCodewords for the current size.
	 */
	private int blockDimensions[] = new int[2];

	/**
	 * Number of symbols the data has been split into; helper encoders read and update it, and any
	 * value above 1 makes draw write the four-byte structured-append header.
	 */
	private int segmentCount = 0;

	/**
	 * True when a fixed encoding type is in force for a split run; encodeMixed then does not
	 * record its own segment snapshot.
	 */
	private boolean specifiedEncoding = false;

	/**
	 * True once encodedData holds the codewords, so draw skips encoding; set by initSymbolSize,
	 * the chain constructor and the overflow method.
	 */
	private boolean encoded = false;

	/**
	 * Passed to every helper encoder; the size getters set it true and the overflow method sets it
	 * false before encoding.
	 */
	private boolean dimensionsOnly = false;

	private byte[] rawData;

	private byte[] encodedData;

	/**
	 * Codeword arrays, one per symbol, filled by the helper encoders and by encodeMixed;
	 * getOverFlowDataMatrixBarcode hands one to each barcode in the chain.
	 */
	private ArrayList segments;

	/**
	 * Four codewords written ahead of the data when segmentCount exceeds 1: 233, the
	 * position/count value from packCoordinate, and two random values shared by the whole chain.
	 */
	private int structuredAppendHeader[];

	/**
	 * The text is converted with toBytes up front, and an unsupported charset surfaces as
	 * GeneratorException instead of the checked exception.
	 */
	public DataMatrixBarCode(String text,float x,float y) 
	{
		super(x,y);
		try
		{
			rawData=toBytes(text);
		}
		catch(UnsupportedEncodingException e)
		{
			throw new GeneratorException(texts[2]+e);
		}
		super.setXDimension(2F);  
	}

	public DataMatrixBarCode(String text,float x,float y,DataMatrixSymbolSize symbolSize) 
	{
		super(x,y);
		try
		{
			rawData=toBytes(text);
		}
		catch(UnsupportedEncodingException e)
		{
			throw new GeneratorException(texts[2]+e);
		}
		this.symbolSize=symbolSize;
		super.setXDimension(2F);
	}

	public DataMatrixBarCode(String text,float x,float y,DataMatrixSymbolSize symbolSize,DataMatrixEncodingType encodingType) 
	{
		super(x,y);
		try
		{
			rawData=toBytes(text);
		}
		catch(UnsupportedEncodingException e)
		{
			throw new GeneratorException(texts[2]+e);
		}
		this.symbolSize=symbolSize;
		this.encodingType=encodingType;
		super.setXDimension(2F);
	}

	/**
	 * Fullest string form; a function character other than NONE is emitted by
	 * applyFunctionCharacter as the first codeword before the data.
	 */
	public DataMatrixBarCode(String text,float x,float y,DataMatrixSymbolSize symbolSize,DataMatrixEncodingType encodingType, DataMatrixFunctionCharacter functionCharacter) 
	{
		super(x,y);
		try
		{
			rawData=toBytes(text);
		}
		catch(UnsupportedEncodingException e)
		{
			throw new GeneratorException(texts[2]+e);
		}
		this.symbolSize=symbolSize;
		this.encodingType=encodingType;
		this.functionCharacter=functionCharacter;
		super.setXDimension(2F);
	}  

	/**
	 * Defaults are automatic size, automatic encoding, no function character and an X dimension of
	 * 2.
	 */
	public DataMatrixBarCode(byte[] inputData,float x,float y) 
	{
		this(inputData,x,y,DataMatrixSymbolSize.AUTO,DataMatrixEncodingType.AUTO,DataMatrixFunctionCharacter.NONE,2F);
	}

	/**
	 * One link of a structured-append chain built from an already encoded segment; encoded is
	 * true, so draw uses inputData as the codewords and never calls encodeSegment. All links share
	 * the same segments list and the caller's X dimension.
	 */
	private DataMatrixBarCode(byte[] inputData,float x,float y, int index, int segmentCount, ArrayList byteArrays,int[] structuredAppendHeader,DataMatrixSymbolSize symbolSize,float xDimension) 
	{
		super(x,y);
		this.encodedData=inputData;
		this.index=index;
		this.segmentCount=segmentCount;
		this.segments=byteArrays;
		this.structuredAppendHeader=structuredAppendHeader;
		this.symbolSize=symbolSize;
		this.encoded=true;
		super.setXDimension(xDimension);
	}  

	public DataMatrixBarCode(byte[] inputData,float x,float y,DataMatrixSymbolSize symbolSize) 
	{
		this(inputData,x,y,symbolSize,DataMatrixEncodingType.AUTO,DataMatrixFunctionCharacter.NONE,2F);
	}  

	public DataMatrixBarCode(byte[] inputData,float x,float y,DataMatrixSymbolSize symbolSize,DataMatrixEncodingType encodingType) 
	{
		this(inputData,x,y,symbolSize,encodingType,DataMatrixFunctionCharacter.NONE,2F);
	}
	
	public DataMatrixBarCode(byte[] inputData,float x,float y,DataMatrixSymbolSize symbolSize,DataMatrixEncodingType encodingType, DataMatrixFunctionCharacter functionCharacter) 
	{
		this(inputData,x,y,symbolSize,encodingType,functionCharacter,2F);
	}

	/**
	 * Common target of the public byte-array constructors; the array reference is stored in
	 * rawData without copying.
	 */
	private DataMatrixBarCode(byte[] inputData,float x,float y,DataMatrixSymbolSize symbolSize,DataMatrixEncodingType encodingType, DataMatrixFunctionCharacter functionCharacter, float xDimension) 
	{
		super(x,y);
		this.rawData=inputData;
		this.encodingType=encodingType;
		this.symbolSize=symbolSize;
		this.functionCharacter=functionCharacter;
		super.setXDimension(xDimension);
	}


	/**
	 * Maps a signed byte to 0–255 so codewords can index the Galois tables; -127 gives 129.
	 */
	private static int toUnsigned(byte b)
	{
		int value=b;
		if(value<0) value+=256;
		return value;
	}

	/**
	 * Packs a 1-based position and a total count into one codeword: position-1 in the high four
	 * bits, 17-count in the low bits. Position 2 of 3 gives (1<<4)|14 = 30; position 1 of 16 gives
	 * 0|1 = 1.
	 */
	private int packCoordinate(int row, int col)
	{
		return (row-1)<<4 | 17-col;
	}

	/**
	 * Multiplies in the field by adding logarithms modulo modulus-1 and taking the antilog; a zero
	 * factor returns 0 first because log[0] is no real logarithm. In the 256-element field 2×128
	 * is exp[(1+7)%255] = exp[8] = 45.
	 */
	private int galoisMultiply(int valX,int valY,int[] logGalois, int[] expGalois, int modulus)
	{
		if(valX==0||valY==0)
		{
			return 0;
		}
		return expGalois[(logGalois[valX]+logGalois[valY])%(modulus-1)];
	}

	/**
	 * First corner shape, used when the walk stands at row symbolRows, column 0: three bits on the
	 * leftmost modules of the bottom row and five around the top-right corner.
	 */
	private void placeCornerModules(int placementNum)
	{
		setModule(symbolRows-1,0,placementNum,1);
		setModule(symbolRows-1,1,placementNum,2);
		setModule(symbolRows-1,2,placementNum,3);
		setModule(0,symbolCols-2,placementNum,4);
		setModule(0,symbolCols-1,placementNum,5);
		setModule(1,symbolCols-1,placementNum,6);
		setModule(2,symbolCols-1,placementNum,7);
		setModule(3,symbolCols-1,placementNum,8);
	}

	/**
	 * Places one codeword's eight bits in an L-shaped block ending at (row, col): two bits in
	 * row-2, three in row-1, three in row. Positions above or left of the matrix are wrapped by
	 * setModule.
	 */
	private void placeModulesAround(int row,int col,int placementNum)
	{
		setModule(row-2,col-2,placementNum,1);
		setModule(row-2,col-1,placementNum,2);
		setModule(row-1,col-2,placementNum,3);
		setModule(row-1,col-1,placementNum,4);
		setModule(row-1,col,placementNum,5);
		setModule(row,col-2,placementNum,6);
		setModule(row,col-1,placementNum,7);
		setModule(row,col,placementNum,8);

	}

	/**
	 * A negative row moves to the bottom and shifts the column by 4-((symbolRows+4)%8); a negative
	 * column moves to the right edge and shifts the row by the matching column amount. With
	 * symbolRows 10, row -1 becomes 9 and the column shifts by 4-6 = -2. Codeword 7, bit 3 stores
	 * 73.
	 */
	private void setModule(int row,int col,int placementNum,int bitNum)
	{
		int rowVal=row;
		int colVal=col;
		if(rowVal<0)
		{
			rowVal+=symbolRows;
			colVal+=4-(symbolRows+4)%8;
		}
		if(colVal<0)
		{
			colVal+=symbolCols;
			rowVal+=4-(symbolCols+4)%8;
		}
		moduleMap[rowVal*symbolCols+colVal]=placementNum*10+bitNum;
	}

	/**
	 * Builds the whole symbol bitmap in one BitSet, index i running across each image row in turn:
	 * an alternating top row, then per mapping row a cleared left module, the data modules with
	 * region borders inserted, and an alternating right module, then a cleared bottom row.
	 * aspectRatio is the interleaveFactors layout code and fixes the border count: a 14×14 matrix
	 * with code 1 becomes 16×16, a 28×28 with code 4 becomes 32×32.
	 */
	private void renderMatrix(int codeRows, int codeCols, PageWriter writer,byte[] data,int aspectRatio)
	{
		symbolCols=0;
		symbolRows=0;
		int regionsPerSide=4;
		int imageHeight;
		int imageWidth;
		int regionRows;
		int regionCols;
		switch(aspectRatio)
		{
			case 1:
				imageHeight=codeRows+2;
				imageWidth=codeCols+2;
				regionRows=codeRows;
				regionCols=codeCols;
				regionsPerSide=0;
			break;

			case 2:
				imageHeight=codeRows+2;
				imageWidth=codeCols+4;
				regionRows=codeRows;
				regionCols=codeCols/2;
				regionsPerSide=2;
			break;

			case 4:
				imageHeight=codeRows+4;
				imageWidth=codeCols+4;
				regionRows=codeRows/2;
				regionCols=codeCols/2;
				regionsPerSide=2;
			break;

			// The 4×4 layout keeps the initial regionsPerSide of 4.
			case 16:
				imageHeight=codeRows+8;
				imageWidth=codeCols+8;
				regionRows=codeRows/4;
				regionCols=codeCols/4;
			break;

			default:
				imageHeight=codeRows+12;
				imageWidth=codeCols+12;
				regionRows=codeRows/6;
				regionCols=codeCols/6;
				regionsPerSide=6;
		}

		BitSet moduleImage = new BitSet(imageWidth*imageHeight);
		int size=moduleImage.size();
		moduleImage.set(0,size-1,true);
		symbolRows=codeRows;
		symbolCols=codeCols;
		int i=0;

		// top timing pattern
		for(int n=1;n<=imageWidth;n++)
		{
			if(n%2!=0)
			{
				moduleImage.set(i,false);
				i++;
			}
			else
			{
				moduleImage.set(i,true);
				i++;
			}
		}

		// Only even mapping dimensions of at least 6 are drawn; every blockDataCodewords entry
		// meets this, and any other value leaves the page untouched.
		if(symbolRows>=6&&(symbolRows&1)==0&&symbolCols>=6&&(symbolCols&1)==0)
		{
			moduleMap = new int[symbolRows*symbolCols];
			placeModules();
			int rowRegion=1;
			for(int row=0;row<symbolRows;row++)
			{
				// left finder pattern
				moduleImage.set(i,false);
				i++;
				int colRegion=1;
				for(int col=0;col<symbolCols;col++)
				{
					// Placement value of this module, as stored by placeModules and setModule.
					int bitVal=moduleMap[symbolCols*row+col];
					if(bitVal==0)
					{
						moduleImage.set(i,true);
						i++;
					}
					else if(bitVal==1)
					{
						moduleImage.set(i,false);
						i++;
					}
					else if(((int)Math.pow(2.0,8-bitVal%10+1)/2&data[bitVal/10-1])!=0)
					{
						moduleImage.set(i,false);
						i++;
					}
					else
					{
						moduleImage.set(i,true);
						i++;
					}

					// vertical borders between data regions
					if(imageWidth==imageHeight)
					{
						if(colRegion<regionsPerSide&&col==regionCols*colRegion-1)
						{
							if((row+1)%2==0)
							{
								moduleImage.set(i,true);
								i++;
							}
							else
							{
								moduleImage.set(i,false);
								i++;
							}
							moduleImage.set(i,false);
							i++;
							colRegion++;
						}
					}
					else if(regionsPerSide>1&&col==regionCols-1)
					{
						if((row+1)%2==0)
						{
							moduleImage.set(i,true);
							i++;
						}
						else
						{
							moduleImage.set(i,false);
							i++;
						}
						moduleImage.set(i,false);
						i++;
					}
				}

				// right timing pattern
				if((row+1)%2==0)
				{
					moduleImage.set(i,true);
					i++;
				}
				else
				{
					moduleImage.set(i,false);
					i++;
				}

				// horizontal borders between data regions
				if(imageHeight==imageWidth&&rowRegion<regionsPerSide&&row==regionRows*rowRegion-1)
				{
					for(int col=1;col<=imageWidth;col++)
					{
						moduleImage.set(i,false);
						i++;
					}
					for(int col=1;col<=imageWidth;col++)
					{
						if(col%2!=0)
						{
							moduleImage.set(i,false);
							i++;
						}
						else
						{
							moduleImage.set(i,true);
							i++;
						}
					}
					rowRegion++;
				}
			}

			// bottom finder pattern
			for(int col=1;col<=imageWidth;col++)
			{
				moduleImage.set(i,false);
				i++;
			}

			// i now equals imageWidth*imageHeight, which packBits takes as the number of bits to
			// pack.
			drawBitmap(packBits(moduleImage,i,imageHeight,imageWidth),aspectRatio,imageHeight,imageWidth,writer);
		}
	}

	/**
	 * Closes the mode the stream was left in, keyed by its numeric value: 5, 6 and 7 append
	 * UNLATCH, 8 appends codeword 124, and 1, 2, 4 and 9 append nothing. Each of these then
	 * records AUTOASCII; any other value neither appends nor changes the state.
	 */
	private void switchToEncoding(DataMatrixEncodingType datamatrixEncodingType)
	{
		switch(datamatrixEncodingType.getValue())
		{
			case 1:
			case 2:
			case 4:
			case 9:
				setAsciiEncodingType(DataMatrixEncodingType.AUTOASCII);
			return;
			case 5:
			case 6:
			case 7:
				codewords.append(UNLATCH);
				setAsciiEncodingType(DataMatrixEncodingType.AUTOASCII);
			return;
			case 8:
				codewords.append((byte)124);
				setAsciiEncodingType(DataMatrixEncodingType.AUTOASCII);
			return;
			default:
				return;
		}
	}  

	/**
	 * Closes any open mode first, then delegates to DataMatrixAutoAsciiEncoder with the current
	 * capacity, flags, segment list and count. The encoder returns the buffer to continue with
	 * plus updated segments, count and final mode, and all four are copied back so the next step
	 * sees them.
	 */
	private void encodeAscii(byte[] data)
	{
		if(getAsciiEncodingType()!=DataMatrixEncodingType.AUTOASCII)
		{
			switchToEncoding(getAsciiEncodingType());
			setAsciiEncodingType(DataMatrixEncodingType.AUTOASCII);
		}

		DataMatrixAutoAsciiEncoder datamatrixAutoEncoding=new DataMatrixAutoAsciiEncoder(dataWidth,encoded,specifiedEncoding,dimensionsOnly);
		datamatrixAutoEncoding.setSegments(segments);
		datamatrixAutoEncoding.setSegmentCount(segmentCount);
		codewords=datamatrixAutoEncoding.encodeAutoAscii(data,getProcessTilde(), codewords);
		segments=datamatrixAutoEncoding.getSegments();
		segmentCount=datamatrixAutoEncoding.getSegmentCount();
		setAsciiEncodingType(datamatrixAutoEncoding.getEncodingType());
	}

	/**
	 * Each module becomes getXDimension units square: a 16-module image at X dimension 2 is 32×32
	 * units, placed with its top at y+32. Rotation about (x, y) is applied only when the angle is
	 * non-zero, and only then reset, so the two calls stay paired.
	 */
	private void drawBitmap(byte[] imageData,int aspectRatio,int imageHeight,int imageWidth,PageWriter writer)
	{
		if(getAngle()!=0F)
		{
			writer.setDimensionsSimpleRotate(getX(),getY(),getAngle());
		}
		writer.setFillColor(getColor());
		writer.writeInlineImage(getX(),getY()+imageHeight*getXDimension(),imageWidth*getXDimension(),imageHeight*getXDimension(),imageWidth,imageHeight,imageData);
		if(getAngle()!=0F)
		{
			writer.resetDimensions();
		}
	}

	/**
	 * Dispatches on the mode's numeric value; 0 goes to encodeMixed, which returns here for each
	 * group, and values outside 0–9 encode nothing.
	 */
	private void encodeSegment(byte[] data, DataMatrixEncodingType datamatrixEncodingType)
	{
		switch(datamatrixEncodingType.getValue())
		{
			case 0:
				encodeMixed(data);
			return;
			case 1:
			case 2:
			case 3:
				encodeAscii(data);
			return;
			case 4:
				encodeEdifact(data);
			return;
			case 5:
				encodeAnsiX12(data);
			return;
			case 6:
				encodeText(data);
			return;
			case 7:
				encodeAuto(data);
			return;
			case 8:
				encodeBase256(data);
			return;
			case 9:
				encodeC40Text(data,true,false);
			return;
			default:
				return;
		}
	}

	/**
	 * Unlike encodeAscii this does not close the current mode; it passes that mode to
	 * DataMatrixMixedEncoder with both flags and the function character, then copies back buffer,
	 * segments, count and final mode. encodeSegment calls it with useC40 true and useText false.
	 */
	private void encodeC40Text(byte[] data,boolean useC40,boolean useText)
	{
		DataMatrixMixedEncoder datamatrixMixedEncoding=new DataMatrixMixedEncoder(dataWidth,encoded,specifiedEncoding,getAsciiEncodingType(),dimensionsOnly);
		datamatrixMixedEncoding.setSegments(segments);
		datamatrixMixedEncoding.setSegmentCount(segmentCount);
		codewords=datamatrixMixedEncoding.encodeSegments(data,useC40,useText,getProcessTilde(),codewords,getFunctionCharacter());
		segments=datamatrixMixedEncoding.getSegments();
		segmentCount=datamatrixMixedEncoding.getSegmentCount();
		setAsciiEncodingType(datamatrixMixedEncoding.getEncodingType());
	}

	/**
	 * Packs each image row into bytes, most significant bit first, and fills the unused low bits
	 * of a row's last byte with set bits so every row starts on a byte boundary. A width of 18
	 * gives two full bytes and a third with 2 image bits and 6 set bits per row.
	 */
	private byte[] packBits(BitSet imageData,int dataLength,int imageHeight,int imageWidth)
	{
		CodewordBuffer packed=new CodewordBuffer();
		int bitPos=0;
		int processed=0;
		while(processed<dataLength)
		{
			int remaining=imageWidth;
			while(remaining>=8)
			{
				int slotData=0;
				for(int i=0;i<8;i++)
				{
					if(imageData.get(bitPos))
					{
						slotData|=1<<7-i;
					}
					bitPos++;
				}
				packed.append((byte)slotData);
				remaining-=8;
			}

			// the last byte of a row is filled up with set bits
			if(remaining!=0)
			{
				int slotData=0;
				for(int i=0;i<8;i++)
				{
					if(i<remaining)
					{
						if(imageData.get(bitPos))
						{
							slotData|=(byte)(1<<7-i);
						}
						bitPos++;
					}
					else
					{
						slotData|=1<<7-i;
					}
				}
				packed.append((byte)slotData);
			}
			processed+=imageWidth;
		}
		return packed.toByteArray();
	}

	/**
	 * Builds exp/log tables for a field of symbolCount elements by doubling, XORing with
	 * polynomial once a value reaches symbolCount (for 256 and 301: 128×2 = 256, 256^301 = 45). It
	 * then forms the generator polynomial and divides the first codewordCount entries by it,
	 * leaving the remainder in the next eccWordCount slots of the same array, which it returns.
	 */
	private short[] reedSolomon(short[] codewords, int codewordCount, int eccWordCount, int symbolCount, int polynomial)
	{
		int[] logGAlois=new int[symbolCount];
		int[] expGalois=new int[symbolCount];
		logGAlois[0]=1-symbolCount;
		expGalois[0]=1;
		for(int i=1;i<symbolCount;i++)
		{
			expGalois[i]=expGalois[i-1]*2;
			if(expGalois[i]>=symbolCount)
			{
				expGalois[i]^=polynomial;
			}
			logGAlois[expGalois[i]]=i;
		}

		// generator polynomial
		int[] g = new int[eccWordCount+1];
		for(int i=1;i<=eccWordCount;i++)
		{
			g[i]=0;
		}
		g[0]=1;
		// Each pass multiplies g by (x+α^i); with one error correction codeword g[1] = g[0] = 1,
		// then g[0] = 1·α^1 = 2, giving x+2.
		for(int i=1;i<=eccWordCount;i++)
		{
			int j=i-1;
			g[i]=g[j];
			for(;j>=1;j--)
			{
				g[j]=g[j-1]^galoisMultiply(g[j],expGalois[i],logGAlois,expGalois,symbolCount);
			}
			g[0]=galoisMultiply(g[0],expGalois[i],logGAlois,expGalois,symbolCount);
		}

		// The remainder register lives in the array itself, so its slots must start at zero.
		for(int i=codewordCount;i<codewordCount+eccWordCount;i++)
		{
			codewords[i]=0;
		}

		// Each step XORs the next data codeword with the leading register entry, shifts the
		// register down one slot and adds that value times the generator coefficients. The shift
		// reads one slot past the register, at codewordCount+eccWordCount, so callers size the
		// array one larger and leave that slot zero.
		for(int i=0;i<codewordCount;i++)
		{
			int focusValue=codewords[codewordCount]^codewords[i];
			for(int j=0;j<eccWordCount;j++)
			{
				codewords[codewordCount+j]=(short)(codewords[codewordCount+j+1]^galoisMultiply(focusValue,g[eccWordCount-j-1],logGAlois,expGalois,symbolCount));
			}
		}
		return codewords;
	}

	/**
	 * Second corner shape, used at row symbolRows-2, column 0 when the column count is not a
	 * multiple of 4: the bottom three modules of the left column and five along the top-right
	 * corner.
	 */
	private void placeCornerModulesB(int placementNum)
	{
		setModule(symbolRows-3,0,placementNum,1);
		setModule(symbolRows-2,0,placementNum,2);
		setModule(symbolRows-1,0,placementNum,3);
		setModule(0,symbolCols-4,placementNum,4);
		setModule(0,symbolCols-3,placementNum,5);
		setModule(0,symbolCols-2,placementNum,6);
		setModule(0,symbolCols-1,placementNum,7);
		setModule(1,symbolCols-1,placementNum,8);
	}

	/**
	 * Appends the latch codeword for the requested mode and records that mode as current, so a
	 * later switchToEncoding knows what to close; value 1 only resets to AUTOASCII, and unknown
	 * values do nothing.
	 */
	private void latchEncoding(DataMatrixEncodingType datamatrixEncodingType)
	{
		switch(datamatrixEncodingType.getValue())
		{
			case 1:
				setAsciiEncodingType(DataMatrixEncodingType.AUTOASCII);
			return;
			case 5:
				codewords.append(LATCH_TO_C40);
				setAsciiEncodingType(DataMatrixEncodingType.C40);
			return;
			case 6:
				codewords.append(LATCH_TO_TEXT);
				setAsciiEncodingType(DataMatrixEncodingType.TEXT);
			return;
			case 7:
				codewords.append(LATCH_TO_X12);
				setAsciiEncodingType(DataMatrixEncodingType.ANSIX12);
			return;
			case 8:
				codewords.append(LATCH_TO_EDIFACT);
				setAsciiEncodingType(DataMatrixEncodingType.EDIFACT);
			return;
			case 9:
				codewords.append(LATCH_TO_BASE256);
				setAsciiEncodingType(DataMatrixEncodingType.BASE256);
			return;
			default:
				return;
		}
	}

	/**
	 * Same hand-off as encodeAscii, closing the open mode before delegating, but to
	 * DataMatrixAsciiEncoder.encode.
	 */
	private void encodeEdifact(byte[] data)
	{
		if(getAsciiEncodingType()!=DataMatrixEncodingType.AUTOASCII)
		{
			switchToEncoding(getAsciiEncodingType());
			setAsciiEncodingType(DataMatrixEncodingType.AUTOASCII);
		}
		DataMatrixAsciiEncoder encoder=new DataMatrixAsciiEncoder(dataWidth,encoded,specifiedEncoding,dimensionsOnly);
		encoder.setSegments(segments);
		encoder.setSegmentCount(segmentCount);
		codewords=encoder.encode(data,getProcessTilde(),codewords);
		segments=encoder.getSegments();
		segmentCount=encoder.getSegmentCount();
		setAsciiEncodingType(encoder.getEncodingType());
	}

	/**
	 * Third corner shape, used at row symbolRows-2, column 0 when the column count is 4 modulo 8.
	 */
	private void placeCornerModulesC(int placementNum)
	{
		setModule(symbolRows-3,0,placementNum,1);
		setModule(symbolRows-2,0,placementNum,2);
		setModule(symbolRows-1,0,placementNum,3);
		setModule(0,symbolCols-2,placementNum,4);
		setModule(0,symbolCols-1,placementNum,5);
		setModule(1,symbolCols-1,placementNum,6);
		setModule(2,symbolCols-1,placementNum,7);
		setModule(3,symbolCols-1,placementNum,8);
	}

	/**
	 * Delegates to DataMatrixC40Encoder without closing the current mode; the encoder receives
	 * that mode in its constructor instead.
	 */
	private void encodeAnsiX12(byte[] data)
	{
		DataMatrixC40Encoder encoder=new DataMatrixC40Encoder(dataWidth,encoded,specifiedEncoding,getAsciiEncodingType(),dimensionsOnly);
		encoder.setSegments(segments);
		encoder.setSegmentCount(segmentCount);
		codewords=encoder.encode(data,getProcessTilde(),codewords);
		segments=encoder.getSegments();
		segmentCount=encoder.getSegmentCount();
		setAsciiEncodingType(encoder.getEncodingType());
	}

	/**
	 * Fourth corner shape, used at row symbolRows+4, column 2 when the column count is a multiple
	 * of 8: one bit in each bottom corner and a 2×3 block at the top right.
	 */
	private void placeCornerModulesD(int placementNum)
	{
		setModule(symbolRows-1,0,placementNum,1);
		setModule(symbolRows-1,symbolCols-1,placementNum,2);
		setModule(0,symbolCols-3,placementNum,3);
		setModule(0,symbolCols-2,placementNum,4);
		setModule(0,symbolCols-1,placementNum,5);
		setModule(1,symbolCols-3,placementNum,6);
		setModule(1,symbolCols-2,placementNum,7);
		setModule(1,symbolCols-1,placementNum,8);
	}

	/**
	 * Delegates to DataMatrixHighLevelEncoder.encodeHighLevel, passing the current mode in as
	 * encodeAnsiX12 does.
	 */
	private void encodeText(byte[] data)
	{
		DataMatrixHighLevelEncoder encoder=new DataMatrixHighLevelEncoder(dataWidth,encoded,specifiedEncoding,getAsciiEncodingType(),dimensionsOnly);
		encoder.setSegments(segments);
		encoder.setSegmentCount(segmentCount);
		codewords=encoder.encodeHighLevel(data,getProcessTilde(),codewords);
		segments=encoder.getSegments();
		segmentCount=encoder.getSegmentCount();
		setAsciiEncodingType(encoder.getEncodingType());
	}

	/**
	 * Returns the 1-based index of the first dimensionTable row whose data capacity is at least
	 * characterCount, scanning in table order. For 10 codewords rows with capacity 3, 5 and 8 are
	 * passed and the scan stops at 12, returning 4; counts of 0 or 1 return 1. Up to 1558 the scan
	 * ends within the 24 square sizes, so automatic sizing never yields a rectangle.
	 */
	private int findSymbolSizeIndex(int characterCount)
	{
		int sizeIndex=0;
		if(sizeIndex<characterCount)
		{
			while(characterCount>dimensionTable[sizeIndex][0]&&++sizeIndex<characterCount)
			{
			}
		}
		return sizeIndex+1;
	}

	/**
	 * Must run before encodeSegment so its codeword comes first; draw and the overflow method keep
	 * that order. Values 0–3 append 236, 237, 234 or 232 as unsigned codewords, and any other
	 * value appends nothing.
	 */
	private void applyFunctionCharacter()
	{
		// marker codeword for the selected function character
		switch(functionCharacter.getValue())
		{
			case 0:
				codewords.append((byte)-20);
			return;
			case 1:
				codewords.append((byte)-19);
			return;
			case 2:
				codewords.append((byte)-22);
			return;
			case 3:
				codewords.append((byte)-24);
			return;
			default:
				return;
		}
	}

	/**
	 * Delegates to DataMatrixEdifactEncoder with the current mode passed in; its returned buffer,
	 * segments, count and mode replace this object's.
	 */
	private void encodeBase256(byte[] data)
	{
		DataMatrixEdifactEncoder encoder=new DataMatrixEdifactEncoder(dataWidth,encoded,specifiedEncoding,getAsciiEncodingType(),dimensionsOnly);
		encoder.setSegments(segments);
		encoder.setSegmentCount(segmentCount);
		codewords=encoder.encode(data,getProcessTilde(),codewords);
		segments=encoder.getSegments();
		segmentCount=encoder.getSegmentCount();
		setAsciiEncodingType(encoder.getEncodingType());
	}

	/**
	 * Fills moduleMap by a diagonal walk: from row 4, column 0 it alternates an up-right and a
	 * down-left sweep, placing a codeword's eight bits at each position still free and inserting
	 * one of four corner shapes where the walk reaches them. Codewords are numbered from 1 in
	 * placement order, which renderMatrix maps back to index placementNum-1 of the codeword array.
	 */
	private void placeModules()
	{
		for(int row=0;row<symbolRows;row++)
		{
			for(int col=0;col<symbolCols;col++)
			{
				moduleMap[symbolCols*row+col]=0;
			}
		}

		int row=4;
		int col=0;
		int placementNum=1;
		do
		{
			if(row==symbolRows&&col==0)
			{
				placeCornerModules(placementNum);
				placementNum++;
			}
			if(row==symbolRows-2&&col==0&&symbolCols%4!=0)
			{
				placeCornerModulesB(placementNum);
				placementNum++;
			}
			if(row==symbolRows-2&&col==0&&symbolCols%8==4)
			{
				placeCornerModulesC(placementNum);
				placementNum++;
			}
			if(row==symbolRows+4&&col==2&&symbolCols%8==0)
			{
				placeCornerModulesD(placementNum);
				placementNum++;
			}
			// sweep upward to the right
			do
			{
				if(row<symbolRows&&col>=0&&moduleMap[symbolCols*row+col]==0)
				{
					placeModulesAround(row,col,placementNum);
					placementNum++;
				}
				row-=2;
				col+=2;
			}
			while(row>=0&&col<symbolCols);
			// Start of the next down-left sweep: one row down, three columns right.
			row++;
			col+=3;
			// sweep downward to the left
			do
			{
				if(row>=0&&col<symbolCols&&moduleMap[symbolCols*row+col]==0)
				{
					placeModulesAround(row,col,placementNum);
					placementNum++;
				}
				row+=2;
				col-=2;
			}
			while(row<symbolRows&&col>=0);
			// Start of the next up-right sweep: three rows down, one column right.
			row+=3;
			col++;
		}
		while(row<symbolRows||col<symbolCols);

		// If the walk left the bottom-right module unused, it and the module at (symbolRows-2,
		// symbolCols-2) are set to the fixed value 1 and drawn cleared, while the other two
		// modules of that 2×2 corner stay 0.
		if(moduleMap[symbolRows*symbolCols-1]==0)
		{
			moduleMap[symbolRows*symbolCols-symbolCols-2]=1;
			moduleMap[symbolRows*symbolCols-1]=1;
		}
	}

	/**
	 * Delegates to DataMatrixAnsiX12Encoder.encodeData with the current mode passed in.
	 */
	private void encodeAuto(byte[] data)
	{
		DataMatrixAnsiX12Encoder encoder=new DataMatrixAnsiX12Encoder(dataWidth,encoded,specifiedEncoding,getAsciiEncodingType(),dimensionsOnly);
		encoder.setSegments(segments);
		encoder.setSegmentCount(segmentCount);
		codewords=encoder.encodeData(data,getProcessTilde(),codewords);
		segments=encoder.getSegments();
		segmentCount=encoder.getSegmentCount();
		setAsciiEncodingType(encoder.getEncodingType());
	}

	/**
	 * Loads the table values before a split run; automatic sizing uses row 24, the largest
	 * capacity of 1558 data codewords, which the encoders then receive as dataWidth.
	 * structuredAppendHeader must already be allocated. A fixed encoding type counts one segment
	 * up front and sets specifiedEncoding, and header bytes 2 and 3 get random values in 0–253.
	 */
	private void initSymbolSize()
	{
		if(getSymbolSize()!=DataMatrixSymbolSize.AUTO)
		{
			symbolSizeIndex=getSymbolSize().getValue();
			blockCount=blockCounts[symbolSizeIndex-1];
			interleaveCount=interleaveFactors[symbolSizeIndex-1];
			dataHeight=dimensionTable[symbolSizeIndex-1][1];
			dataWidth=dimensionTable[symbolSizeIndex-1][0];
			blockDimensions[0]=blockDataCodewords[symbolSizeIndex-1][0];
			blockDimensions[1]=blockDataCodewords[symbolSizeIndex-1][1];
		}
		else
		{
			symbolSizeIndex=24;
			blockCount=blockCounts[symbolSizeIndex-1];
			interleaveCount=interleaveFactors[symbolSizeIndex-1];
			dataHeight=dimensionTable[symbolSizeIndex-1][1];
			dataWidth=dimensionTable[symbolSizeIndex-1][0];
			blockDimensions[0]=blockDataCodewords[symbolSizeIndex-1][0];
			blockDimensions[1]=blockDataCodewords[symbolSizeIndex-1][1];
		}

		if(getEncodingType()!=DataMatrixEncodingType.AUTO)
		{
			segmentCount++;
			specifiedEncoding=true;
		}

		structuredAppendHeader[0]=INT_233;
		Random random=new Random();
		structuredAppendHeader[2]=random.nextInt(INT_254);
		structuredAppendHeader[3]=random.nextInt(INT_254);
		encoded=true;
	}

	/**
	 * Index 0 restores automatic sizing; any index outside 0–30 leaves the current size unchanged.
	 */
	private void setSymbolSize(int idx)
	{
		switch(idx)
		{
			case 0:
				symbolSize=DataMatrixSymbolSize.AUTO;
			return;
			case 1:
				symbolSize=DataMatrixSymbolSize.R10xC10;
			return;
			case 2:
				symbolSize=DataMatrixSymbolSize.R12xC12;
			return;
			case 3:
				symbolSize=DataMatrixSymbolSize.R14xC14;
			return;
			case 4:
				symbolSize=DataMatrixSymbolSize.R16xC16;
			return;
			case 5:
				symbolSize=DataMatrixSymbolSize.R18xC18;
			return;
			case 6:
				symbolSize=DataMatrixSymbolSize.R20xC20;
			return;
			case 7:
				symbolSize=DataMatrixSymbolSize.R22xC22;
			return;
			case 8:
				symbolSize=DataMatrixSymbolSize.R24xC24;
			return;
			case 9:
				symbolSize=DataMatrixSymbolSize.R26xC26;
			return;
			case 10:
				symbolSize=DataMatrixSymbolSize.R32xC32;
			return;
			case 11:
				symbolSize=DataMatrixSymbolSize.R36xC36;
			return;
			case 12:
				symbolSize=DataMatrixSymbolSize.R40xC40;
			return;
			case 13:
				symbolSize=DataMatrixSymbolSize.R44xC44;
			return;
			case 14:
				symbolSize=DataMatrixSymbolSize.R48xC48;
			return;
			case 15:
				symbolSize=DataMatrixSymbolSize.R52xC52;
			return;
			case 16:
				symbolSize=DataMatrixSymbolSize.R64xC64;
			return;
			case 17:
				symbolSize=DataMatrixSymbolSize.R72xC72;
			return;
			case 18:
				symbolSize=DataMatrixSymbolSize.R80xC80;
			return;
			case 19:
				symbolSize=DataMatrixSymbolSize.R88xC88;
			return;
			case 20:
				symbolSize=DataMatrixSymbolSize.R96xC96;
			return;
			case 21:
				symbolSize=DataMatrixSymbolSize.R104xC104;
			return;
			case 22:
				symbolSize=DataMatrixSymbolSize.R120xC120;
			return;
			case 23:
				symbolSize=DataMatrixSymbolSize.R132xC132;
			return;
			case 24:
				symbolSize=DataMatrixSymbolSize.R144xC144;
			return;
			case 25:
				symbolSize=DataMatrixSymbolSize.R8xC18;
			return;
			case 26:
				symbolSize=DataMatrixSymbolSize.R8xC32;
			return;
			case 27:
				symbolSize=DataMatrixSymbolSize.R12xC26;
			return;
			case 28:
				symbolSize=DataMatrixSymbolSize.R12xC36;
			return;
			case 29:
				symbolSize=DataMatrixSymbolSize.R16xC36;
			return;
			case 30:
				symbolSize=DataMatrixSymbolSize.R16xC48;
			return;
			default:
				return;
		}
	}

	/**
	 * Encodes data in four-byte groups, choosing a mode per group, with ASCII for short inputs, a
	 * leading digit pair and trailing leftovers. When tilde processing is on, groups containing
	 * tilde sequences go out in ASCII and the rest of the data is handled by a recursive call.
	 * Unless specifiedEncoding is set, it finishes by recording a segment snapshot.
	 */
	private void encodeMixed(byte[] data)
	{
		encodeGroups:
		{
			// Fewer than four bytes cannot form a group, so all go out in ASCII.
			if(data.length<4)
			{
				encodeSegment(data,DataMatrixEncodingType.AUTOASCII);
				break encodeGroups;
			}

			int focusIndex;
			int asciiPairOffset;
			// Two leading digits become one codeword of pair+130: "42" gives 172, stored as byte
			// -84.
			if(data[0]>47&&data[0]<58&&data[1]>47&&data[1]<58)
			{
				// a leading pair of digits goes into a single codeword
				int singlePair=(data[0]-48)*10+(data[1]-48);
				codewords.append((byte)(singlePair+INT_130));
				focusIndex=2;
				asciiPairOffset=2;
			}
			else
			{
				focusIndex=0;
				asciiPairOffset=0;
			}
			setAsciiEncodingType(DataMatrixEncodingType.AUTOASCII);
			int length=data.length-focusIndex;

			if(length<4)
			{
				byte[] remaining=new byte[length];
				for(int i=0;i<length;i++)
				{
					remaining[i]=data[i+focusIndex];
				}
				encodeSegment(remaining,DataMatrixEncodingType.AUTOASCII);
				break encodeGroups;
			}

			// Bytes left over after whole groups are held back and encoded in ASCII at the end; 11
			// bytes give two groups and 3 trailing bytes.
			int charGroupCount=length%4;
			if(charGroupCount!=0)
			{
				length-=charGroupCount;
			}

			// encode the data in groups of four bytes
			while(focusIndex<length)
			{
				groupDone:
				{
					int tildePos=-1;
					// The first tilde (byte 126) in the group decides the special handling; a
					// tilde whose next byte lies past the data falls through to normal grouping.
					if(getProcessTilde())
					{
						if(data[focusIndex]==126)
						{
							tildePos=0;
						}
						else if(data[focusIndex+1]==126)
						{
							tildePos=1;
						}
						else if(data[focusIndex+2]==126)
						{
							tildePos=2;
						}
						else if(data[focusIndex+3]==126)
						{
							tildePos=3;
						}

						if(tildePos>=0&&focusIndex+tildePos+1<data.length)
						{
							// Tilde followed by '1' (49) in the first three positions: the four
							// bytes go out in ASCII, and focusIndex+=3 plus the loop's ++ advances
							// one group, as on the normal path.
							if(tildePos<=2&&data[focusIndex+tildePos+1]==49)
							{
								byte[] group=new byte[4];
								for(int i=0;i<4;i++)
								{
									group[i]=data[focusIndex+i];
								}
								encodeSegment(group,DataMatrixEncodingType.AUTOASCII);
								focusIndex+=3;
								break groupDone;
							}
							// Tilde in the last position followed by '1': the pair spans two
							// groups, so five bytes go out in ASCII and the rest, held-back bytes
							// included, is encoded recursively. Returning keeps this call from
							// recording a second snapshot, since the recursion records its own.
							if(tildePos>=3&&data[focusIndex+tildePos+1]==49)
							{
								byte[] group=new byte[5];
								for(int i=0;i<5;i++)
								{
									group[i]=data[focusIndex+i];
								}
								encodeSegment(group,DataMatrixEncodingType.AUTOASCII);
								int restStart=focusIndex+5;
								int restLength=length-restStart+charGroupCount;
								byte[] rest=new byte[restLength];
								System.arraycopy(data,restStart,rest,0,restLength);
								encodeMixed(rest);
								return;
							}
							if(tildePos<=3)
							{
								int markerPos=focusIndex+tildePos;
								// Tilde followed by '2' (50) with at least six more bytes after
								// it: those tildePos+8 bytes go out in ASCII together, and
								// anything after them is handled recursively.
								if(data[markerPos+1]==50)
								{
									markerPos+=7;
									if(markerPos<data.length)
									{
										byte[] group=new byte[tildePos+8];
										for(int i=0;i<group.length;i++)
										{
											group[i]=data[focusIndex+i];
										}
										encodeSegment(group,DataMatrixEncodingType.AUTOASCII);
										int restStart=focusIndex+tildePos+8;
										int restLength=length-restStart+charGroupCount;
										if(restLength>0)
										{
											byte[] rest=new byte[restLength];
											System.arraycopy(data,restStart,rest,0,restLength);
											encodeMixed(rest);
											return;
										}
										// With nothing left, the snapshot is taken here because
										// the method returns before the common one at the end.
										if(restLength==0&&!specifiedEncoding)
										{
											byte[] segment=new byte[codewords.length()];
											System.arraycopy(codewords.toByteArray(),0,segment,0,codewords.length());
											if(segments==null)
											{
												segments=new ArrayList();
											}
											segments.add(segment);
											segmentCount++;
										}
										return;
									}
								}
							}
						}
					}

					byte[] group=new byte[4];
					for(int i=0;i<4;i++)
					{
						group[i]=data[focusIndex+i];
					}
					// Ordinary group: chooseEncodingMode picks the mode from cost estimates.
					encodeSegment(group,chooseEncodingMode(group));
					focusIndex+=3;
				}
				focusIndex++;
			}

			if(charGroupCount>=1)
			{
				byte[] remaining=new byte[charGroupCount];
				for(int i=0;i<charGroupCount;i++)
				{
					// length counts only bytes after a leading digit pair, so adding the offset
					// restores the absolute index.
					remaining[i]=data[length+i+asciiPairOffset];
				}
				encodeSegment(remaining,DataMatrixEncodingType.AUTOASCII);
			}
		}

		// A copy of every codeword written so far into the shared buffer is recorded as the next
		// segment.
		if(!specifiedEncoding)
		{
			byte[] segment=new byte[codewords.length()];
			System.arraycopy(codewords.toByteArray(),0,segment,0,codewords.length());
			if(segments==null)
			{
				segments=new ArrayList();
			}
			segments.add(segment);
			segmentCount++;
		}
	}

	/**
	 * Estimates the codewords each mode would spend on this group and returns the cheapest. The
	 * current mode's count starts at 0 and the others at 1, and Base256 at 2.25; each byte then
	 * adds a per-mode cost. For "1234" with value 1 current: ASCII totals 2+1 = 3, X12 reaches
	 * 1+4×0.667+1 ≈ 4.67, and C40 and Text at least that, so ASCII wins.
	 */
	private DataMatrixEncodingType chooseEncodingMode(byte[] data)
	{
		float base256Count=2.25F;
		float asciiCount=0F;
		float edifactCount;
		float x12Count;
		float textCount;
		float c40Count;
		switch(asciiEncodingType.getValue())
		{
			case 1:
				c40Count=1.0F;
				textCount=1.0F;
				x12Count=1.0F;
				edifactCount=1.0F;
			break;
			case 5:
				c40Count=0.0F;
				textCount=1.0F;
				asciiCount=1.0F;
				x12Count=1.0F;
				edifactCount=1.0F;
			break;
			case 6:
				c40Count=1.0F;
				textCount=0.0F;
				asciiCount=1.0F;
				x12Count=1.0F;
				edifactCount=1.0F;
			break;
			case 7:
				c40Count=1.0F;
				textCount=1.0F;
				asciiCount=1.0F;
				x12Count=0.0F;
				edifactCount=1.0F;
			break;
			case 8:
				c40Count=1.0F;
				textCount=1.0F;
				asciiCount=1.0F;
				x12Count=1.0F;
				edifactCount=0.0F;
			break;
			case 9:
				c40Count=1.0F;
				textCount=1.0F;
				base256Count=0.0F;
				asciiCount=1.0F;
				x12Count=1.0F;
				edifactCount=1.0F;
			break;
			// Any other current mode starts every count at zero, so no mode is charged the extra
			// 1.
			default:
				c40Count=0.0F;
				textCount=0.0F;
				base256Count=0.0F;
				x12Count=0.0F;
				edifactCount=0.0F;
		}

		for(int i=0;i<data.length;i++)
		{
			base256Count+=1.0F;

			// Digits cost half a codeword in ASCII; rounding on the next non-digit charges an
			// unpaired digit in full, so "1A" gives 0.5, then round(0.5)+1 = 2.
			if(data[i]>=48&&data[i]<=57)
			{
				asciiCount=(float)(asciiCount+0.5);
			}
			else if(data[i]>127)
			{
				asciiCount=Math.round(asciiCount)+2.0F;
			}
			else
			{
				asciiCount=Math.round(asciiCount)+1.0F;
			}

			if(c40BasicChars.indexOf((char)data[i])>=0)
			{
				c40Count+=0.6666667F;
			}
			else if(data[i]>127)
			{
				c40Count=(float)(c40Count+2.6666666666666665);
			}
			else
			{
				c40Count=(float)(c40Count+1.3333333333333333);
			}

			if(textBasicChars.indexOf((char)data[i])>=0)
			{
				textCount=(float)(textCount+0.6666666666666666);
			}
			else if(data[i]>127)
			{
				textCount=(float)(textCount+2.6666666666666665);
			}
			else
			{
				textCount=(float)(textCount+1.3333333333333333);
			}

			if(data[i]>=65&&data[i]<=90||data[i]>=48&&data[i]<=57||data[i]==32||data[i]==13||data[i]==42||data[i]==62)
			{
				x12Count=(float)(x12Count+0.6666666666666666);
			}
			else if(data[i]>127)
			{
				x12Count=(float)(x12Count+4.333333333333333);
			}
			else
			{
				x12Count=(float)(x12Count+3.3333333333333335);
			}

			if(data[i]>=32&&data[i]<=94)
			{
				edifactCount=(float)(edifactCount+0.75);
			}
			else if(data[i]>127)
			{
				edifactCount=(float)(edifactCount+4.25);
			}
			else
			{
				edifactCount=(float)(edifactCount+3.25);
			}
		}

		// Each total adds one codeword, and checks run ASCII, Base256, EDIFACT, Text, X12, C40;
		// the mix of < and <= settles ties, and ASCII is returned when no mode wins.
		float asciiTotal=asciiCount+1.0F;
		if(asciiTotal<=base256Count&&asciiTotal<=c40Count&&asciiTotal<=textCount&&asciiTotal<=edifactCount&&asciiTotal<x12Count)
		{
			return DataMatrixEncodingType.AUTOASCII;
		}
		float base256Total=base256Count+1.0F;
		if(base256Total<=asciiTotal&&base256Total<c40Count&&base256Total<textCount&&base256Total<edifactCount&&base256Total<x12Count)
		{
			return DataMatrixEncodingType.BASE256;
		}
		float edifactTotal=edifactCount+1.0F;
		if(edifactTotal<asciiTotal&&edifactTotal<c40Count&&edifactTotal<textCount&&edifactTotal<base256Total&&edifactTotal<x12Count)
		{
			return DataMatrixEncodingType.EDIFACT;
		}
		float textTotal=textCount+1.0F;
		if(textTotal<asciiTotal&&textTotal<c40Count&&textTotal<base256Total&&textTotal<edifactTotal&&textTotal<x12Count)
		{
			return DataMatrixEncodingType.TEXT;
		}
		float x12Total=x12Count+1.0F;
		if(x12Total<asciiTotal&&x12Total<c40Count&&x12Total<textTotal&&x12Total<edifactTotal&&x12Total<base256Total)
		{
			return DataMatrixEncodingType.ANSIX12;
		}
		float c40Total=c40Count+1.0F;
		if(c40Total<asciiTotal&&c40Total<base256Total&&c40Total<edifactTotal&&c40Total<textTotal&&c40Total<=x12Total)
		{
			return DataMatrixEncodingType.C40;
		}
		return DataMatrixEncodingType.AUTOASCII;
	}
	  
	/**
	 * XORs each character in place with a key that repeats every five positions and returns the
	 * interned result.
	 */
	private static String decodeString(char[] chars)
	{
		int len=chars.length;
		for(int i=0;len>i;i++)
		{
			char c=chars[i];
			int key;
			switch(i%5)
			{
				case 0:
					key=37;
				break;
				case 1:
					key=83;
				break;
				case 2:
					key=89;
				break;
				case 3:
					key=7;
				break;
				default:
					key=2;
				break;
			}
			chars[i]=(char)(c^key);
		}

		return (new String(chars)).intern();
	}
	
	// The text's bytes in the hidden charset; while its name is blank, the low 8 bits of each char
	private static byte[] toBytes(String text) throws UnsupportedEncodingException
	{
		if(texts[3].length()!=0) return text.getBytes(texts[3]);
		byte[] bytes=new byte[text.length()];
		text.getBytes(0,text.length(),bytes,0);
		return bytes;
	}

	/**
	 * A single-character input gets an extra XOR with 2 before decodeString runs.
	 */
	private static char[] toDecodeChars(String str)
	{
		char[] chars=str.toCharArray();
		if(chars.length == 1) chars[0]=(char)(2^chars[0]);
		return chars;
	}

	public void setFunctionCharacter(DataMatrixFunctionCharacter functionCharacter)
	{
		this.functionCharacter=functionCharacter;
	}

	public void setSymbolSize(DataMatrixSymbolSize symbolSize) 
	{
		this.symbolSize=symbolSize;
	}

	/**
	 * Public, but it is also the internal record of the current mode; changing it between encoding
	 * steps changes which codeword switchToEncoding writes.
	 */
	public void setAsciiEncodingType(DataMatrixEncodingType asciiType) 
	{
		this.asciiEncodingType=asciiType;
	}

	public void setEncodingType(DataMatrixEncodingType encodingType) 
	{
		this.encodingType=encodingType;
	}

	/**
	 * Encodes rawData unless encodedData is already set, picks the symbol size, lays out header,
	 * data and padding in codewordData, appends error correction per block, and renders the
	 * matrix, all inside optional tag markers.
	 */
	@Override
	public void draw(PageWriter writer) 
	{
		// The buffer is replaced because encoding appends to it and the size getters may have used
		// it before.
		codewords=new CodewordBuffer();
		if(writer.getDocument().getTag()!=null)
		{
			super.writeTag(writer);
		}

		byte[] codewordData = new byte[2178];
		if(!encoded)
		{
			if(getFunctionCharacter()!=DataMatrixFunctionCharacter.NONE)
			{
				applyFunctionCharacter();
			}
			specifiedEncoding=false;
			encodeSegment(rawData,getEncodingType());
			// a C40, Text or X12 run that ends the data still needs its unlatch before the padding (none when the symbol is full)
			int size=getSymbolSize()==DataMatrixSymbolSize.AUTO?findSymbolSizeIndex(codewords.length()):getSymbolSize().getValue();
			if(size>dimensionTable.length||codewords.length()<dimensionTable[size-1][0]) switchToEncoding(getAsciiEncodingType());
			encodedData=new byte[codewords.length()];
			System.arraycopy(codewords.toByteArray(),0,encodedData,0,codewords.length());
		}

		// ptr is where the data starts in codewordData: 4 leaves room for the structured-append
		// header, and it drops to 0 for a single symbol.
		int ptr=4;
		if(getSymbolSize()==DataMatrixSymbolSize.AUTO)
		{
			symbolSizeIndex=findSymbolSizeIndex(encodedData.length);
			blockCount=blockCounts[symbolSizeIndex-1];
			interleaveCount=interleaveFactors[symbolSizeIndex-1];
			dataHeight=dimensionTable[symbolSizeIndex-1][1];
			dataWidth=dimensionTable[symbolSizeIndex-1][0];
			blockDimensions[0]=blockDataCodewords[symbolSizeIndex-1][0];
			blockDimensions[1]=blockDataCodewords[symbolSizeIndex-1][1];
		}
		else
		{
			// A fixed size too small for the data raises BarCodeException instead of growing the
			// symbol.
			if(encodedData.length>dimensionTable[getSymbolSize().getValue()-1][0]) throw new BarCodeException(texts[4]);

			symbolSizeIndex=getSymbolSize().getValue();
			blockCount=blockCounts[symbolSizeIndex-1];
			interleaveCount=interleaveFactors[symbolSizeIndex-1];
			dataHeight=dimensionTable[symbolSizeIndex-1][1];
			dataWidth=dimensionTable[symbolSizeIndex-1][0];
			blockDimensions[0]=blockDataCodewords[symbolSizeIndex-1][0];
			blockDimensions[1]=blockDataCodewords[symbolSizeIndex-1][1];
		}

		if(encoded&&segmentCount>1)
		{
			codewordData[0]=(byte)structuredAppendHeader[0];
			codewordData[1]=(byte)structuredAppendHeader[1];
			codewordData[2]=(byte)structuredAppendHeader[2];
			codewordData[3]=(byte)structuredAppendHeader[3];
		}
		else
		{
			ptr=0;
		}
		System.arraycopy(encodedData,0,codewordData,ptr,encodedData.length);
		int dataStartPos=ptr+encodedData.length;
		// The remaining pad codewords depend on their 1-based position: with 1 data codeword and
		// capacity 3, codeword 2 is 129 and codeword 3 is 3×149%253+130 = 324, minus 254 = 70.
		if(dataWidth-dataStartPos>0)
		{
			int pad=dataWidth-dataStartPos;
			codewordData[dataStartPos]=PAD;
			dataStartPos++;
			// remaining pad codewords are randomized by their position
			for(int i=0;i<pad-1;i++)
			{
				int triplet=(dataStartPos+1)*INT_149%INT_253+1+INT_129;
				if(triplet>INT_254)
				{
					triplet-=INT_254;
				}
				codewordData[dataStartPos]=(byte)triplet;
				dataStartPos++;
			}
		}

		// One slot longer than data plus error correction because reedSolomon's register shift
		// reads one past the end.
		short[] values = new short[dataHeight+dataWidth+1];
		for(int i=0;i<dataStartPos;i++)
		{
			values[i]=(short)toUnsigned(codewordData[i]);
		}

		if(blockCount==1)
		{
			short eccCodewords[] = reedSolomon(values,dataWidth,dataHeight,INT_256,INT_301);
			for(int i=dataWidth;i<dataWidth+dataHeight;i++)
			{
				codewordData[dataStartPos]=(byte)eccCodewords[i];
				dataStartPos++;
			}
		}
		else if(blockCount!=10)
		{
			// Block b takes data positions b, b+blockCount, and so on. For 204 data and 84 error
			// codewords in 2 blocks, each block has 102 data and 42 error codewords, and the
			// output order is buffer[0], buffer[42], buffer[1], buffer[43], and so on.
			int[] blockEcc=new int[dataHeight];
			int index=0;
			for(int block=0;block<blockCount;block++)
			{
				short vals[] = new short[dataWidth/blockCount+dataHeight/blockCount+1];
				int j=0;
				for(int pos=block;pos<dataWidth;pos+=blockCount)
				{
					vals[j]=(short)toUnsigned(codewordData[pos]);
					j++;
				}
				System.arraycopy(reedSolomon(vals,dataWidth/blockCount,dataHeight/blockCount,INT_256,INT_301),dataWidth/blockCount,this.codewordBuffer,index,dataHeight/blockCount);
				index+=dataHeight/blockCount;
			}

			// interleave the error correction codewords of all blocks
			for(int start=0;start<dataHeight/blockCount;start++)
			{
				for(int k=start;k<dataHeight;k+=dataHeight/blockCount)
				{
					codewordData[dataStartPos]=(byte)this.codewordBuffer[k];
					dataStartPos++;
				}
			}
		}
		else
		{
			// 1558 data codewords in 10 blocks leave a remainder of 8, so blocks 0–7 take 156 data
			// codewords and blocks 8–9 take 155; every block gets 62 error codewords.
			int[] blockEcc=new int[dataHeight];
			int index=0;
			for(int block=0;block<blockCount;block++)
			{
				if(block<8)
				{
					// the first eight blocks hold one data codeword more
					short vals[] = new short[dataWidth/blockCount+dataHeight/blockCount+2];
					int j=0;
					for(int pos=block;pos<dataWidth;pos+=blockCount)
					{
						vals[j]=(short)toUnsigned(codewordData[pos]);
						j++;
					}
					System.arraycopy(reedSolomon(vals,dataWidth/blockCount+1,dataHeight/blockCount,INT_256,INT_301),dataWidth/blockCount+1,this.codewordBuffer,index,dataHeight/blockCount);
					index+=dataHeight/blockCount;
				}
				else
				{
					short vals[] = new short[dataWidth/blockCount+dataHeight/blockCount+1];
					int j=0;
					for(int pos=block;pos<dataWidth;pos+=blockCount)
					{
						vals[j]=(short)toUnsigned(codewordData[pos]);
						j++;
					}
					System.arraycopy(reedSolomon(vals,dataWidth/blockCount,dataHeight/blockCount,INT_256,INT_301),dataWidth/blockCount,this.codewordBuffer,index,dataHeight/blockCount);
					index+=dataHeight/blockCount;
				}
			}

			// interleave the error correction codewords of all blocks
			for(int start=0;start<dataHeight/blockCount;start++)
			{
				for(int k=start;k<dataHeight;k+=dataHeight/blockCount)
				{
					codewordData[dataStartPos]=(byte)this.codewordBuffer[k];
					dataStartPos++;
				}
			}
		}

		// codewordData now holds data followed by interleaved error correction, and
		// interleaveCount selects the region layout.
		renderMatrix(blockDimensions[0],blockDimensions[1],writer, codewordData, interleaveCount);
		if(writer.getDocument().getTag()!=null)
		{
			Tag.endTag(writer);
		}
	}

	/**
	 * A non-zero index set before the first overflow call skips the initial encode-and-split step.
	 */
	public void setIndex(int index) 
	{
		this.index=index;
	}

	public DataMatrixBarCode getOverFlowDataMatrixBarcode() 
	{
		return getOverFlowDataMatrixBarcode(getX(),getY());
	}

	/**
	 * The first call encodes rawData, splits it into segments and makes this barcode link 1 with
	 * segment 0. Each call then returns a new barcode for the following segment, positioned at x
	 * and y, or null after the last link. Links are numbered through packCoordinate: link 2 of 3
	 * gets header value 30.
	 */
	public DataMatrixBarCode getOverFlowDataMatrixBarcode(float x,float y) 
	{
		if(getIndex()==0)
		{
			structuredAppendHeader=new int[4];
			initSymbolSize();
			dimensionsOnly=false;
			if(getFunctionCharacter()!=DataMatrixFunctionCharacter.NONE)
			{
				applyFunctionCharacter();
			}
			encodeSegment(rawData,getEncodingType());
			// More than 16 symbols cannot be chained, so the split fails with BarCodeException.
			if(segmentCount>16) throw new BarCodeException(texts[0]);

			encodedData=(byte[])segments.get(getIndex());
			encoded=true;
			if(segmentCount>=2)
			{
				// These function characters are rejected when the data needs more than one symbol.
				if(getFunctionCharacter()==DataMatrixFunctionCharacter.MACRO05||getFunctionCharacter()==DataMatrixFunctionCharacter.MACRO06||getFunctionCharacter()==DataMatrixFunctionCharacter.READERPROGRAMMING) throw new BarCodeException(texts[1]+getFunctionCharacter().getName());

				structuredAppendHeader[0]=INT_233;
				structuredAppendHeader[1]=packCoordinate(index+1,segmentCount);
			}
			// A single BASE256 segment is not kept pre-encoded: encoded goes back to false, so
			// draw re-encodes from rawData with an empty segment list and plain mode.
			if(segmentCount==1&&getEncodingType()==DataMatrixEncodingType.BASE256)
			{
				encoded=false;
				segments=new ArrayList();
				setAsciiEncodingType(DataMatrixEncodingType.AUTOASCII);
			}
			// From here on this barcode is link 1, and its own data is segment 0.
			index++;
		}
		if(segmentCount>=2&&getIndex()<=segmentCount)
		{
			encodedData=(byte[])segments.get(getIndex()-1);
			if(segmentCount>=2&&getIndex()<segmentCount)
			{
				// The next link gets position index+1 and the same two random header bytes as
				// every other link.
				int[] structuredAppendHeader={INT_233,packCoordinate(index+1,segmentCount),this.structuredAppendHeader[2],this.structuredAppendHeader[3]};

				DataMatrixBarCode code=new DataMatrixBarCode((byte[])segments.get(getIndex()),x,y,index+1,segmentCount,segments, structuredAppendHeader,getSymbolSize(),getXDimension());
				code.setTag(getTag());
				code.setTagOrder(getTagOrder());
				return code;
			}
		}
		return null;
	}

	public boolean getProcessTilde() 
	{
		return processTilde;
	}

	/**
	 * A fixed size reads the table directly; automatic sizing trial-encodes rawData against the
	 * largest capacity to find the size. Region borders are then added: layouts 1 and 2 have one
	 * region row, so 2 modules, while 4, 16 and 36 add 4, 8 and 12. A 32×32 symbol has 28 mapping
	 * rows, plus 4.
	 */
	@Override
	public float getSymbolHeight() 
	{
		dimensionsOnly=true;
		byte regionCount;
		short rows;
		if(getSymbolSize()!=DataMatrixSymbolSize.AUTO)
		{
			int dim=getSymbolSize().getValue()-1;
			regionCount=interleaveFactors[dim];
			rows=blockDataCodewords[dim][0];
		}
		else
		{
			dataHeight=dimensionTable[23][1];
			dataWidth=dimensionTable[23][0];
			if(getFunctionCharacter()!=DataMatrixFunctionCharacter.NONE)
			{
				applyFunctionCharacter();
			}
			encoded=false;
			encodeSegment(rawData,getEncodingType());
			int sizeIndex = findSymbolSizeIndex(codewords.length());
			regionCount=interleaveFactors[sizeIndex-1];
			rows=blockDataCodewords[sizeIndex-1][0];
			setAsciiEncodingType(DataMatrixEncodingType.AUTOASCII);
		}

		int modules;
		switch(regionCount)
		{
			case 1:
			case 2:
				modules=rows+2;
			break;
			case 4:
				modules=rows+4;
			break;
			case 16:
				modules=rows+8;
			break;
			default:
				modules=rows+12;
		}

		// The trial codewords are dropped so draw starts from an empty buffer; the mode was reset
		// above.
		codewords=new CodewordBuffer();
		return modules*getXDimension();
	}

	/**
	 * Mirrors getSymbolHeight for columns, except that layout 2 adds four modules because its two
	 * regions sit side by side: 28 mapping columns in an 8×32 symbol become 32.
	 */
	@Override
	public float getSymbolWidth() 
	{
		dimensionsOnly=true;
		byte regionCount;
		short cols;
		if(getSymbolSize()!=DataMatrixSymbolSize.AUTO)
		{
			int dim=getSymbolSize().getValue()-1;
			regionCount=interleaveFactors[dim];
			cols=blockDataCodewords[dim][1];
		}
		else
		{
			dataHeight=dimensionTable[23][1];
			dataWidth=dimensionTable[23][0];
			if(getFunctionCharacter()!=DataMatrixFunctionCharacter.NONE)
			{
				applyFunctionCharacter();
			}
			encoded=false;
			encodeSegment(rawData,getEncodingType());
			int sizeIndex = findSymbolSizeIndex(codewords.length());
			regionCount=interleaveFactors[sizeIndex-1];
			cols=blockDataCodewords[sizeIndex-1][1];
			setAsciiEncodingType(DataMatrixEncodingType.AUTOASCII);
		}

		int modules;
		switch(regionCount)
		{
			case 1:
				modules=cols+2;
			break;
			case 2:
			case 4:
				modules=cols+4;
			break;
			case 16:
				modules=cols+8;
			break;
			default:
				modules=cols+12;
		}

		codewords=new CodewordBuffer();
		return modules*getXDimension();
	}

	public DataMatrixEncodingType getAsciiEncodingType() 
	{
		return asciiEncodingType;
	}

	public int getIndex() 
	{
		return index;
	}

	public DataMatrixEncodingType getEncodingType() 
	{
		return encodingType;
	}

	public DataMatrixSymbolSize getSymbolSize() 
	{
		return symbolSize;
	}

	public DataMatrixFunctionCharacter getFunctionCharacter() 
	{
		return functionCharacter;
	}

	/**
	 * Turns on the tilde sequences that encodeMixed handles; the helper encoders also receive this
	 * flag.
	 */
	public void setProcessTilde(boolean processTilde) 
	{
		this.processTilde=processTilde;
	}
}
