/*
 * Encodes a byte or string value as a chain of linked PDF417 symbols. The first segment is built
 * by encodeWithFileId when it is drawn, measured or asked for its overflow. It picks how many data
 * codewords fit, then appends a macro control block: the segment index, the file id codewords and,
 * on the last segment only, the optional fields from buildOptionalData. getOverflowMacroPdf417
 * hands the shared encoder, macroHeader and optionalData to a package constructor, whose
 * encodeSegment reads value from where the previous segment stopped. The file id and optional
 * fields must be set before the first segment is encoded, because later segments reuse what it
 * built.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.Calendar;

public class MacroPdf417 extends Pdf417{

	/**
	 * Filled by buildOptionalData, from value.length and from the CRC over value, when those
	 * fields are enabled.
	 */
	private long fileSize,  checkSum; 
	private String fileName,    address,    sender;
	/**
	 * valueOffset is the position in value where this segment's data starts; after encoding it
	 * holds the position the encoder reached. codewordLimit stays -1 until a segment computes its
	 * data budget. macroHeader[0] is the next segment index and the remaining entries are the file
	 * id codewords.
	 */
	private int fileId,    segmentIndex = 0, valueOffset = 0, codewordLimit = -1,    optionalData[],    macroHeader[],    fileIdCodewords[];
	private boolean checkSumEnabled = false, fileSizeEnabled = false, timeStampEnabled = false;
	/**
	 * Entries 0 to 2 are prefixes for the segment index, 3 is the message thrown when fixed rows
	 * and columns cannot hold the data, and 4 is the message for a file id codeword outside
	 * 0..899.
	 */
	private static String errorMessages[] = {
		decodeStrings(decodeChars("")),
		decodeStrings(decodeChars("")),
		decodeStrings(decodeChars("")),
		decodeStrings(decodeChars("")),
		decodeStrings(decodeChars(""))
	};
	
	public MacroPdf417(String value, float x, float y, int columns, float xDimension){
		super(value, x, y, columns, xDimension);
	}
	
	public MacroPdf417(String value, float x, float y, int columns, int rows, float xDimension){
		super(value, x, y, columns, rows, xDimension);
	}
	
	public MacroPdf417(byte[] value, float x, float y, int columns, float xDimension){
		super(value, x, y, columns, xDimension);
	}
	
	public MacroPdf417(byte[] value, float x, float y, int columns, int rows, float xDimension){
		super(value, x, y, columns, rows, xDimension);
	}
	
	/**
	 * Builds a follow-on segment. It shares the encoder, macroHeader and optionalData of the
	 * previous one, and valueOffset is where that segment stopped reading value.
	 */
	MacroPdf417(byte[] value, float x, float y, int columns, int rows, float xDimension, int valueOffset,
					int codewordLimit, Pdf417CodewordEncoder encoder, int[] macroHeader, int[] optionalData, int paddingCodewords,
					ErrorCorrection errorCorrection, Color color, boolean compactPdf417, float angle, float aspectRatio,
					boolean layoutValid, Compaction compaction){
		super(value, x, y, columns, rows, xDimension);
		this.codewordLimit = codewordLimit;
		this.valueOffset = valueOffset;
		pdf417Encoder = encoder;
		this.macroHeader = macroHeader;
		this.optionalData = optionalData;
		this.paddingCodewords = 0;
		this.compaction = compaction;
		errorCorrectionLevel = errorCorrection;
		setColor(color);
		setCompactPdf417(compactPdf417);
		setAngle(angle);
		this.aspectRatio = aspectRatio;
		setLayoutValid(layoutValid);
		// Encoding runs here, so a follow-on segment is complete as soon as it exists. It also
		// advances macroHeader[0], which the previous segment shares.
		encodeSegment();
	}
	
	/**
	 * Encodes a follow-on segment with the encoder and codewordLimit inherited from the first
	 * segment, so each later segment gets the same data budget. Its index comes from
	 * macroHeader[0].
	 */
	private void encodeSegment(){
		int flag = BarCode.debugFlag;
		segmentIndex = macroHeader[0];
		String segment = String.valueOf(segmentIndex);
		// prefix the segment index according to its length
		padding: {
			// With BarCode.debugFlag zero, only the first matching length gets a prefix. Otherwise
			// the checks fall through, so a prefixed string may match the next length as well.
			if(segment.length() == 1){
				segment = errorMessages[2].concat(segment);
				if(flag == 0)
					break padding;
			}
			if(segment.length() == 2){
				segment = errorMessages[1].concat(segment);
				if(flag == 0)
					break padding;
			}
			if(segment.length() == 3){
				segment = errorMessages[0].concat(segment);
			}
		}
		// Written back into the shared array, so the next segment reads an index one higher. For
		// example, a header holding 1 encodes index 1 here and leaves 2.
		macroHeader[0] = ++segmentIndex;
		int compacted[] = (new NumericCompactor()).compactNumeric(segment.getBytes());
		int segmentBytes[] = new int[compacted.length + 1];
		// 928 opens the macro control block and is followed by the numerically compacted index
		// digits.
		segmentBytes[0] = 928;
		System.arraycopy(compacted, 0, segmentBytes, 1, compacted.length);
		// Counts the 928 and index codewords plus the file id codewords. macroHeader[0] is left
		// out because it is never written to the symbol.
		int codewords = segmentBytes.length + macroHeader.length - 1;
		if(errorCorrectionLevel == ErrorCorrection.AUTO)
			errorCorrectionLevel = recommendErrorCorrection(-1);
		ecLevelValue = errorCorrectionLevel.getValue();
		// The error correction codeword count is 2^(level+1); for example, level 2 gives 8.
		errorCodewordCount = (int)Math.pow(2D, ecLevelValue + 1);
		// Capacity cols*rows must hold the data, the length descriptor, the error codewords and
		// the control block, or the padding check below throws GeneratorException.
		if(cols != -1 && rows != -1 && isLayoutValid()){
			dataCodewordCount = codewords + optionalData.length;
			validateLayout();
			codeWords = pdf417Encoder.encodeWithDimensions(valueOffset, codewordLimit);
			dataCodewordCount += codeWords.length;
			// Optional fields are written only when this segment reaches the end of value, so
			// otherwise they leave the count.
			if(pdf417Encoder.getColumns() != value.length)
				dataCodewordCount -= optionalData.length;
			// For example, 10 columns by 20 rows is 200 codewords; with 150 data and 8 error
			// codewords, 200 - (150 + 1 + 8) leaves 41 pad codewords.
			paddingCodewords = cols * rows - (dataCodewordCount + 1 + errorCodewordCount);
			if(paddingCodewords < 0)
				throw new GeneratorException(errorMessages[3]);
		}else{
			codeWords = pdf417Encoder.encodeWithDimensions(valueOffset, codewordLimit);
			// When the encoder used the whole budget and debugFlag is zero, the optional fields
			// stay out of the count and no padding is added. Otherwise padding fills up to the
			// 896-codeword budget.
			if(codewordLimit == codeWords.length){
				dataCodewordCount = codewords + codeWords.length;
				if(flag != 0){
					dataCodewordCount = codewords + codeWords.length + optionalData.length;
					paddingCodewords += 896 - (dataCodewordCount + errorCodewordCount + 1);
				}
			}else{
				dataCodewordCount = codewords + codeWords.length + optionalData.length;
				paddingCodewords += 896 - (dataCodewordCount + errorCodewordCount + 1);
			}
			// With debugFlag zero, an aspect ratio takes precedence over a column count for the
			// layout.
			if(aspectRatio != -1.0F){
				layoutByAspectRatio();
				if(flag != 0 && cols != -1)
					layoutByColumns();
			}else if(cols != -1)
				layoutByColumns();
		}
		setEncoded(true);
		// The length descriptor counts itself, the data and control-block codewords and the
		// padding, but not the error codewords.
		symbolLengthDescriptor = dataCodewordCount + 1 + paddingCodewords;
		// Built in stages, each copied into a larger array: descriptor and data, pad codewords,
		// the 928 block, the file id codewords, optional fields on the last segment, then error
		// correction.
		codeWordss = new int[codeWords.length + 1 + paddingCodewords];
		codeWordss[0] = symbolLengthDescriptor;
		System.arraycopy(codeWords, 0, codeWordss, 1, codeWords.length);
		int index = codeWords.length + 1;
		// fill the remaining data area with pad codewords
		if(flag != 0 || index < codeWordss.length){
			do
				codeWordss[index] = 900;
			while(++index < codeWordss.length);
		}
		int codeWordsTest[] = new int[codeWordss.length + segmentBytes.length];
		System.arraycopy(codeWordss, 0, codeWordsTest, 0, codeWordss.length);
		index = codeWordss.length;
		int index1 = 0;
		if(flag != 0 || index < codeWordsTest.length){
			do{
				codeWordsTest[index] = segmentBytes[index1];
				index1++;
			}while(++index < codeWordsTest.length);
		}
		codeWordss = codeWordsTest;
		codeWordsTest = new int[codeWordss.length + macroHeader.length - 1];
		System.arraycopy(codeWordss, 0, codeWordsTest, 0, codeWordss.length);
		index = codeWordss.length;
		// Starts at 1 because macroHeader[0] is the segment index, already written through the 928
		// block.
		index1 = 1;
		if(flag != 0 || index < codeWordsTest.length){
			do{
				codeWordsTest[index] = macroHeader[index1];
				index1++;
			}while(++index < codeWordsTest.length);
		}
		codeWordss = codeWordsTest;
		// the optional fields go into the last segment only
		if(pdf417Encoder.getColumns() == value.length){
			codeWordsTest = new int[codeWordss.length + optionalData.length];
			System.arraycopy(codeWordss, 0, codeWordsTest, 0, codeWordss.length);
			index = codeWordss.length;
			index1 = 0;
			if(flag != 0 || index < codeWordsTest.length){
				do{
					codeWordsTest[index] = optionalData[index1];
					index1++;
				}while(++index < codeWordsTest.length);
			}
			codeWordss = codeWordsTest;
		}
		// Error correction covers everything appended before it, including the control block, so
		// any new appended part must come before this call.
		errorCorrections = RadixParser.generateErrorCorrection(codeWordss, errorCorrectionLevel);
		codeWordsTest = new int[codeWordss.length + errorCorrections.length];
		System.arraycopy(codeWordss, 0, codeWordsTest, 0, codeWordss.length);
		index1 = errorCorrections.length;
		index = codeWordss.length;
		// error correction codewords are appended in reverse order
		if(flag != 0 || index < codeWordsTest.length){
			do{
				codeWordsTest[index] = errorCorrections[--index1];
			}while(++index < codeWordsTest.length);
		}
		codeWordss = codeWordsTest;
		// Records where reading stopped, which getOverflowMacroPdf417 passes on as the next
		// segment's valueOffset.
		valueOffset = pdf417Encoder.getColumns();
	}
	
	/**
	 * Encodes the first segment. It builds the file id codewords and optional fields, creates a
	 * fresh encoder over value, and sizes the data budget from fixed rows and columns or from the
	 * 896-codeword budget. The assembly that follows matches encodeSegment.
	 */
	private void encodeWithFileId(){
		int index;
		int flag = BarCode.debugFlag;
		String segment = String.valueOf(segmentIndex);
		// prefix the segment index according to its length
		padding: {
			if(segment.length() == 1){
				segment = errorMessages[2].concat(segment);
				if(flag == 0)
					break padding;
			}
			if(segment.length() == 2){
				segment = errorMessages[1].concat(segment);
				if(flag == 0)
					break padding;
			}
			if(segment.length() == 3){
				segment = errorMessages[0].concat(segment);
			}
		}
		int compacted[] = (new NumericCompactor()).compactNumeric(segment.getBytes());
		int segmentCodewords[] = new int[compacted.length + 1];
		segmentCodewords[0] = 928;
		System.arraycopy(compacted, 0, segmentCodewords, 1, compacted.length);
		// When the split below runs, it divides this field down to zero, so afterwards getFileId()
		// returns 0.
		fileId = getFileId();
		if(fileIdCodewords == null){
			// split the file id into base 900 codewords
			fileIdCodewords = new int[4];
			index = 0;
			// Zero is replaced by a fixed id. A negative id skips the loop and yields no file id
			// codewords.
			if(fileId == 0)
				fileId = 44444444;
			if(fileId > 0){
				// Least significant first: 1000 gives 1000 % 900 = 100, then 1 % 900 = 1, so the
				// codewords are 100 and 1 and index ends at 2. Four slots cover any positive int,
				// since 900^4 exceeds its range.
				do{
					int remainder = fileId % 900;
					fileId /= 900;
					fileIdCodewords[index] = remainder;
					index++;
				}while(fileId > 0);
			}
		} else{
			index = fileIdCodewords.length;
		}
		// Holds the next segment index, 1 for the first segment, followed by index file id
		// codewords; follow-on segments share this array.
		macroHeader = new int[index + 1];
		macroHeader[0] = ++segmentIndex;
		System.arraycopy(fileIdCodewords, 0, macroHeader, 1, index);
		int codewordsCount = segmentCodewords.length + macroHeader.length - 1;
		// Runs before the budget is computed, because the optional fields count toward
		// dataCodewordCount.
		buildOptionalData();
		if(errorCorrectionLevel == ErrorCorrection.AUTO)
			errorCorrectionLevel = recommendErrorCorrection(-1);
		ecLevelValue = errorCorrectionLevel.getValue();
		errorCodewordCount = (int)Math.pow(2D, ecLevelValue + 1);
		if(cols != -1 && rows != -1){
			dataCodewordCount = codewordsCount + optionalData.length;
			validateLayout();
			// The data budget is what the fixed capacity leaves after the control block, optional
			// fields, descriptor and error codewords; follow-on segments reuse this limit.
			codewordLimit = cols * rows - (dataCodewordCount + errorCodewordCount + 1);
			pdf417Encoder = new Pdf417CodewordEncoder(value, compaction);
			codeWords = pdf417Encoder.encodeWithDimensions(valueOffset, codewordLimit);
			dataCodewordCount += codeWords.length;
			if(pdf417Encoder.getColumns() != value.length)
				dataCodewordCount -= optionalData.length;
			paddingCodewords = cols * rows - (dataCodewordCount + 1 + errorCodewordCount);
			if(paddingCodewords < 0)
				throw new GeneratorException(errorMessages[3]);
		}else{
			// Without fixed dimensions, the budget is 896 minus the error codewords, the
			// descriptor and the control block; optional fields are not subtracted here.
			codewordLimit = 896 - (errorCodewordCount + 1 + codewordsCount);
			pdf417Encoder = new Pdf417CodewordEncoder(value, compaction);
			codeWords = pdf417Encoder.encodeWithDimensions(valueOffset, codewordLimit);
			if(codewordLimit == codeWords.length){
				dataCodewordCount = codewordsCount + codeWords.length;
				if(flag != 0){
					dataCodewordCount = codewordsCount + codeWords.length + optionalData.length;
					paddingCodewords += 896 - (dataCodewordCount + errorCodewordCount + 1);
				}
			} else{
				dataCodewordCount = codewordsCount + codeWords.length + optionalData.length;
				paddingCodewords += 896 - (dataCodewordCount + errorCodewordCount + 1);
			}
			if(aspectRatio != -1.0F){
				layoutByAspectRatio();
				if(flag != 0 && cols != -1)
					layoutByColumns();
			}else if(cols != -1)
				layoutByColumns();
		}
		setEncoded(true);
		symbolLengthDescriptor = dataCodewordCount + 1 + paddingCodewords;
		codeWordss = new int[codeWords.length + 1 + paddingCodewords];
		codeWordss[0] = symbolLengthDescriptor;
		System.arraycopy(codeWords, 0, codeWordss, 1, codeWords.length);
		index = codeWords.length + 1;
		// fill the remaining data area with pad codewords
		if(flag != 0 || index < codeWordss.length){
			do
				codeWordss[index] = 900;
			while(++index < codeWordss.length);
		}
		int codeWordsTest[] = new int[codeWordss.length + segmentCodewords.length];
		System.arraycopy(codeWordss, 0, codeWordsTest, 0, codeWordss.length);
		index = codeWordss.length;
		int index1 = 0;
		if(flag != 0 || index < codeWordsTest.length){
			do{
				codeWordsTest[index] = segmentCodewords[index1];
				index1++;
			}while(++index < codeWordsTest.length);
		}
		codeWordss = codeWordsTest;
		
		codeWordsTest = new int[codeWordss.length + macroHeader.length - 1];
		System.arraycopy(codeWordss, 0, codeWordsTest, 0, codeWordss.length);
		index = codeWordss.length;
		index1 = 1;
		if(flag != 0 || index < codeWordsTest.length){
			do{
				codeWordsTest[index] = macroHeader[index1];
				index1++;
			}while(++index < codeWordsTest.length);
		}
		codeWordss = codeWordsTest;
		// the optional fields go into the last segment only
		if(pdf417Encoder.getColumns() == value.length){
			codeWordsTest = new int[codeWordss.length + optionalData.length];
			System.arraycopy(codeWordss, 0, codeWordsTest, 0, codeWordss.length);
			index = codeWordss.length;
			index1 = 0;
			if(flag != 0 || index < codeWordsTest.length){
				do{
					codeWordsTest[index] = optionalData[index1];
					index1++;
				}while(++index < codeWordsTest.length);
			}
			codeWordss = codeWordsTest;
		}
		errorCorrections = RadixParser.generateErrorCorrection(codeWordss, errorCorrectionLevel);
		codeWordsTest = new int[codeWordss.length + errorCorrections.length];
		System.arraycopy(codeWordss, 0, codeWordsTest, 0, codeWordss.length);
		index1 = errorCorrections.length;
		index = codeWordss.length;
		// error correction codewords are appended in reverse order
		if(flag != 0 || index < codeWordsTest.length){
			do{
				codeWordsTest[index] = errorCorrections[--index1];
				index++;
			}while(index < codeWordsTest.length);
		}
		codeWordss = codeWordsTest;
		valueOffset = pdf417Encoder.getColumns();
	}
	
	/**
	 * Emits fields in a fixed order: file name 0, time stamp 2, sender 3, address 4, file size 5,
	 * checksum 6. Ends them with 922 and trims the 512-slot buffer to the used length. With no
	 * field set, the result is the single 922. Fields totalling more than the buffer throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private int buildOptionalData(){
		int debugFlag = BarCode.debugFlag;
		NumericCompactor numericCompactor = new NumericCompactor();
		TextCompaction textCompaction = new TextCompaction();
		optionalData = new int[512];
		int i;
		// each optional field is 923 followed by its field number and its data
		if(fileName != null){
			// getBytes() uses the platform default charset, and text compaction encodes those
			// bytes.
			int encoded[] = textCompaction.encodeValidated(fileName.getBytes());
			optionalData[0] = 923;
			optionalData[1] = 0;
			i = 2;
			int j = 0;
			if(debugFlag != 0 || i < encoded.length + 2){
				do{
					optionalData[i] = encoded[j];
					i++;
					j++;
				}while(i < encoded.length + 2);
			}
			// For example, a name encoding to 3 codewords writes 923, 0 and the 3 codewords,
			// leaving i at 5 for the next field.
			i = 2 + j;
		} else{
			i = 0;
		}
		if(timeStampEnabled){
			// The current time in milliseconds, written as decimal digits, so each encoding
			// records the moment it runs.
			int encoded[] = numericCompactor.compactNumeric(String.valueOf(Calendar.getInstance().getTimeInMillis()).getBytes());
			optionalData[i++] = 923;
			optionalData[i++] = 2;
			int start = i;
			int j = 0;
			if(debugFlag != 0 || i < encoded.length + start){
				do{
					optionalData[i] = encoded[j];
					i++;
					j++;
				}while(i < encoded.length + start);
			}
			i = start + j;
		}
		if(sender != null){
			int encoded[] = textCompaction.encodeValidated(sender.getBytes());
			optionalData[i++] = 923;
			optionalData[i++] = 3;
			int start = i;
			int j = 0;
			if(debugFlag != 0 || i < encoded.length + start){
				do{
					optionalData[i] = encoded[j];
					i++;
					j++;
				}while(i < encoded.length + start);
			}
			i = start + j;
		}
		if(address != null){
			int encoded[] = textCompaction.encodeValidated(address.getBytes());
			optionalData[i++] = 923;
			optionalData[i++] = 4;
			int start = i;
			int j = 0;
			if(debugFlag != 0 || i < encoded.length + start){
				do{
					optionalData[i] = encoded[j];
					i++;
					j++;
				}while(i < encoded.length + start);
			}
			i = start + j;
		}
		if(fileSizeEnabled){
			// The byte length of the whole value, not of this segment.
			fileSize = value.length;
			int encoded[] = numericCompactor.compactNumeric(String.valueOf(fileSize).getBytes());
			optionalData[i++] = 923;
			optionalData[i++] = 5;
			int start = i;
			int j = 0;
			if(debugFlag != 0 || i < encoded.length + start){
				do{
					optionalData[i] = encoded[j];
					i++;
					j++;
				}while(i < encoded.length + start);
			}
			i = start + j;
		}
		if(checkSumEnabled){
			// CRC-16 with polynomial 0x1021 over the whole value
			short crc = -1;
			int k = 0;
			if(debugFlag != 0 || k < value.length){
				do{
					byte b = value[k];
					int bit = 0;
					do{
						// The short widens with sign extension, so shifting by 15 and masking with
						// 1 reads bit 15.
						int highBit = (crc >> 15 & 1) == 1 ? 1 : 0;
						crc <<= 1;
						if((highBit ^ ((b >> 7 - bit & 1) == 1 ? 1 : 0)) != 0)
							crc ^= 0x1021;
						bit++;
					}while(bit < 8);
					k++;
				}while(k < value.length);
			}
			// Masking maps the signed short into 0..65535; an empty value leaves 65535.
			checkSum = crc & 0xFFFF;
			int encoded[] = numericCompactor.compactNumeric(String.valueOf(checkSum).getBytes());
			optionalData[i++] = 923;
			optionalData[i++] = 6;
			int start = i;
			int j = 0;
			if(debugFlag != 0 || i < encoded.length + start){
				do{
					optionalData[i] = encoded[j];
					i++;
					j++;
				}while(i < encoded.length + start);
			}
			i = start + j;
		}
		// 922 terminates the optional fields
		optionalData[i] = 922;
		int length = i + 1;
		int trimmed[] = new int[length];
		System.arraycopy(optionalData, 0, trimmed, 0, length);
		optionalData = trimmed;
		return optionalData.length;
	}
	
	/**
	 * XORs each char with a key picked by its position modulo 5, then interns the result; it fills
	 * errorMessages.
	 */
	private static String decodeStrings(char ac[]){
		int i = ac.length;
		for(int j = 0; i > j; j++){
			char ch = ac[j];
			byte byte0;
			switch(j % 5){
			case 0:
				byte0 = 119;
				break;

			case 1:
				byte0 = 95;
				break;

			case 2:
				byte0 = 23;
				break;

			case 3:
				byte0 = 2;
				break;

			default:
				byte0 = 78;
				break;
			}
			ac[j] = (char)(ch ^ byte0);
		}

		return (new String(ac)).intern();
	}
	
	/**
	 * A lone char is XORed with 0x4e; longer arrays pass through unchanged.
	 */
	private static char[] decodeChars(String s){
		char ac[] = s.toCharArray();
		if(ac.length == 1)
			ac[0] ^= 0x4e;
		
		return ac;
	}
	
	@Override
	public void draw(PageWriter page){
		if(pdf417Encoder == null){
			encodeWithFileId();
			drawRotated(page);
			if(BarCode.debugFlag == 0)
				return;
		}
		drawRotated(page);
	}
	
	public String getAddress(){
		return address;
	}
	
	/**
	 * Returns 0 once the first segment has split a positive id, and -1 after setFileId(int[]).
	 */
	public int getFileId(){
		return fileId;
	}
	
	public String getFileName(){
		return fileName;
	}
	
	/**
	 * Encodes this segment if needed. Returns a segment that continues value where this one
	 * stopped, sharing its encoder, header and optional fields, or null when this one reached the
	 * end. Call it on each returned segment in turn until null to get the whole chain.
	 */
	public MacroPdf417 getOverflowMacroPdf417(){
		if(!isEncoded()){
			encodeWithFileId();
			if(pdf417Encoder.getColumns() < value.length)
				return new MacroPdf417(value, getX(), getY(), cols, rows, getXDimension(), pdf417Encoder.getColumns(), codewordLimit, pdf417Encoder, macroHeader, optionalData, paddingCodewords, errorCorrectionLevel, getColor(), getCompactPdf417(), getAngle(), aspectRatio, isLayoutValid(), getCompaction());
			return null;
		}
		if(pdf417Encoder.getColumns() < value.length)
			return new MacroPdf417(value, getX(), getY(), cols, rows, getXDimension(), pdf417Encoder.getColumns(), codewordLimit, pdf417Encoder, macroHeader, optionalData, paddingCodewords, errorCorrectionLevel, getColor(), getCompactPdf417(), getAngle(), aspectRatio, isLayoutValid(), getCompaction());
		
		return null;
	}
	
	/**
	 * Like getOverflowMacroPdf417(), but places the new segment at x and y.
	 */
	public MacroPdf417 getOverflowMacroPdf417(float x, float y){
		if(!isEncoded()){
			encodeWithFileId();
			if(pdf417Encoder.getColumns() < value.length)
				return new MacroPdf417(value, x, y, cols, rows, getXDimension(), pdf417Encoder.getColumns(), codewordLimit, pdf417Encoder, macroHeader, optionalData, paddingCodewords, errorCorrectionLevel, getColor(), getCompactPdf417(), getAngle(), aspectRatio, isLayoutValid(), getCompaction());
			return null;
		}
		if(pdf417Encoder.getColumns() < value.length)
			return new MacroPdf417(value, x, y, cols, rows, getXDimension(), pdf417Encoder.getColumns(), codewordLimit, pdf417Encoder, macroHeader, optionalData, paddingCodewords, errorCorrectionLevel, getColor(), getCompactPdf417(), getAngle(), aspectRatio, isLayoutValid(), getCompaction());
		
		return null;
	}
	
	public String getSender(){
		return sender;
	}
	
	@Override
	public float getSymbolHeight(){
		if(!isEncoded())
			encodeWithFileId();
		return height;
	}
	
	@Override
	public float getSymbolWidth(){
		if(!isEncoded())
			encodeWithFileId();
		// Each codeword column is 17 modules wide; the fixed part covers start and stop patterns
		// and row indicators, and is smaller for compact symbols. For example, 5 columns give 5*17
		// + 69 = 154 modules, times the x dimension.
		int i = cols;
		if(getCompactPdf417())
			i = i * 17 + 35;
		else
			i = i * 17 + 69;
		return (float)i * getXDimension();
	}
	
	/**
	 * Like the other optional-field setters, this takes effect only if called before the first
	 * segment is encoded.
	 */
	public void includeCheckSum(boolean status){
		checkSumEnabled = status;
	}
	
	public void includeFileSize(boolean status){
		fileSizeEnabled = status;
	}
	
	public void includeTimeStamp(boolean status){
		timeStampEnabled = status;
	}
	
	public void setAddress(String address){
		this.address = address;
	}
	
	/**
	 * Has no effect once setFileId(int[]) has set codewords, because encoding uses that array when
	 * present.
	 */
	public void setFileId(int value){
		fileId = value;
	}
	
	/**
	 * The codewords are used as given and fileId becomes -1. Each must be 0..899 or
	 * GeneratorException is thrown, and the array reference itself is kept.
	 */
	public void setFileId(int values[]){
		fileId = -1;
		int flag = BarCode.debugFlag;
		int index = 0;
		// every codeword must be in the range 0..899
		if(flag != 0 || index < values.length){
			do{
				if(values[index] > 899 || values[index] < 0)
					throw new GeneratorException(errorMessages[4]);
			}while(++index < values.length);
		}
		fileIdCodewords = values;
	}
	
	public void setFileName(String fileName){
		this.fileName = fileName;
	}
	
	public void setSender(String sender){
		this.sender = sender;
	}
	
}
