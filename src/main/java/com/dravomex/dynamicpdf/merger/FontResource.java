/*
 * Turns encoded PDF text back into Unicode characters by parsing CMap text into two lookup stages.
 * The constructor runs loadCMap. That reads a CMap from a classpath resource or from the supplied
 * stream's data, plus at most one CMap it references, and parseCMap fills codeSpaceRanges,
 * notdefRanges and charMappings. loadUsedCMap then reads a second resource and fills cidTable.
 * decodeToString chooses a path by cmapName: either it splits the bytes into codes using the
 * codespace ranges, maps them through charMappings and then cidTable, or it reads fixed two-byte
 * codes straight into cidTable. All tables are instance state filled once during construction, so
 * decoding depends on the constructor having finished.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Hashtable;

class FontResource
{
	/**
	 * Shared by every instance; whichever load method first needs it loads the class named by
	 * encodedStrings[10] and stores it here, and later loads reuse it for getResourceAsStream.
	 */
	static Class resourceClass;
	private long [] bfTable;
	/**
	 * Keys are Long codes taken from the bf range and char sections; values are Integer codes.
	 * parseCodes and parseCids look up these values, and mapCodesToString then sends them through
	 * cidTable.
	 */
	private Hashtable charMappings;
	private String cmapName = null;
	/**
	 * Indexed directly by code and sized 65536 when first needed, so only codes up to 0xFFFF can
	 * be stored; an entry of zero is read by lookupCode as "no mapping".
	 */
	private long [] cidTable = null;
	/**
	 * Holds trimmed lines from the codespace section, each expected to carry a begin and an end
	 * token in angle brackets; the hex digit count of the end token gives the code's byte length.
	 */
	private ArrayList codeSpaceRanges;
	private ArrayList notdefRanges;
	/**
	 * Filled by loadUsedCMap from the used CMap's codespace section; unlike codeSpaceRanges its
	 * lines are stored untrimmed.
	 */
	private ArrayList usedCodeSpaces;
	
	/**
	 * Each entry is built during class initialisation by passing a literal through toXorChars and
	 * then decodeChars. Methods use entries by index as section markers, resource path parts, a
	 * class name, charset names and exception messages, so reordering this table changes all of
	 * those uses.
	 */
	private static String [] encodedStrings = {
			/* 0 */ decodeChars(
				toXorChars("")),
			/* 1 */ decodeChars(
				toXorChars("")),
			/* 2 */ decodeChars(
				toXorChars("")),
			/* 3 */ decodeChars(
				toXorChars("")),
			/* 4 */ decodeChars(
				toXorChars("")),
			/* 5 */ decodeChars(
				toXorChars("")),
			/* 6 */ decodeChars(
				toXorChars("")),
			/* 7 */ decodeChars(
				toXorChars("")),
			/* 8 */ decodeChars(
				toXorChars("")),
			/* 9 */ decodeChars(
				toXorChars("")),
			/* 10 */ decodeChars(
				toXorChars("")),
			/* 11 */ decodeChars(
				toXorChars("")),
			/* 12 */ decodeChars(
				toXorChars("")),
			/* 13 */ decodeChars(
				toXorChars("")),
			/* 14 */ decodeChars(
				toXorChars("")),
			/* 15 */ decodeChars(
				toXorChars("")),
			/* 16 */ decodeChars(
				toXorChars("")),
			/* 17 */ decodeChars(
				toXorChars("")),
			/* 18 */ decodeChars(
				toXorChars("")),
			/* 19 */ decodeChars(
				toXorChars("")),
			/* 20 */ decodeChars(
				toXorChars("")),
			/* 21 */ decodeChars(
				toXorChars("")),
			/* 22 */ decodeChars(
				toXorChars("")),
			/* 23 */ decodeChars(
				toXorChars("")),
			/* 24 */ decodeChars(
				toXorChars("")),
			/* 25 */ decodeChars(
				toXorChars("")),
			};
	
	// Store CMap name
	FontResource(String cmapName, String usedCMap, EncodedStream cmap)
	{
		// Created before loadCMap runs, because the parse methods it calls put entries straight
		// into this table.
		this.charMappings = new Hashtable();
		
		this.cmapName = cmapName;
		// The cmapName field must be set first, since loadCMap tests the field. The usedCMap
		// argument, not cmapName, is what reaches loadUsedCMap.
		loadCMap(usedCMap, cmap);
	}
	
	/**
	 * Returns the smallest byte length among the codespace end tokens, capped at 4. For ranges
	 * <00> <80> and <8140> <9FFC>, the end tokens have 2 and 4 hex digits, which is 1 and 2 bytes,
	 * so the result is 1. codeSpaceRanges must already be non-null. Each line is split on single
	 * spaces, so the two tokens must be separated by exactly one space.
	 */
	private int getMinCodeLength()
	{
		int codeLength = 4;
		
		for (int i = 0; i < codeSpaceRanges.size(); i++)
		{
			String range = (codeSpaceRanges.get(i)).toString();
			String [] rangeTokens = range.split(" ");
			
			String beginRange = stripAngleBrackets(rangeTokens[0]);
			String endRange = stripAngleBrackets(rangeTokens[1]);
			
			if (endRange.length()/2 < codeLength)
			{
				codeLength = endRange.length()/2;
			}
		}
		
		return codeLength;
	}
	
	/**
	 * Long.MIN_VALUE is the sentinel for "unmapped". It is returned when cidTable was never built,
	 * when the code falls outside the table's 0..65535 range, or when the stored entry is zero.
	 * Otherwise the stored CID or Unicode value comes back, so code 0x41 with cidTable[0x41] =
	 * 0x41 yields 65.
	 */
	private long lookupCode(int code)
	{
		long returnValue = Long.MIN_VALUE;
		
		if (cidTable != null && code >= 0 && code < cidTable.length)
		{
			if (cidTable[code] != 0)
			{
				returnValue = cidTable[code];
			}
		}
		
		return returnValue;
	}
	
	// Decode a hex string
	private String decodeHexString(PdfString hexString)
	{
		// Treats the string's bytes as ASCII hex digits and reads them four at a time, so each
		// group is one two-byte code. "00410042" becomes codes 0x41 and 0x42. Codes without a
		// table entry become a space. The byte count must be a multiple of four; otherwise
		// bytesToString reads past the end of the array.
		StringBuffer buf = new StringBuffer();
		byte [] byteArray = new byte[hexString.getBytes().length*2];
		byteArray = hexString.getBytes();
		
		for (int i = 0; i < byteArray.length; i+=4)
		{
			String str = bytesToString(byteArray, i, 4);
			int hexValue = (Integer.valueOf(str, 16)).intValue();
			if (lookupCode(hexValue) != Long.MIN_VALUE)
			{
				buf.append((char)lookupCode(hexValue));
			}
			else
			{
				buf.append(' ');
			}
		}
					
		return buf.toString();
	}
	
	/**
	 * Every element is a value taken from charMappings and is sent through cidTable, so a
	 * character passes through two lookups. Unlike decodeHexString, unmapped codes are dropped
	 * rather than replaced by a space. Elements must be non-null Integers for the cast and
	 * intValue call to succeed.
	 */
	private String mapCodesToString(ArrayList codes)
    {
        StringBuffer buf = new StringBuffer();

		for (int i = 0; i < codes.size(); i++)
        {
			if (lookupCode(((Integer)codes.get(i)).intValue()) != Long.MIN_VALUE)
			{
				buf.append((char)(lookupCode(((Integer)codes.get(i)).intValue())));
			}
        }
        
		return buf.toString();
    }	
	
	// Strip the range portion of the text based on start and end
	private String bytesToString(byte [] byteArray, int start, int length)
	{
		char [] newArray = new char[length];
		
		for (int i = 0, j = start; i < length; j++, i++)
		{	
			newArray[i] = (char)byteArray[j];
		}
		String newString = new String(newArray);
		
		return newString;
	}

    /**
     * Groups the raw bytes into codes greedily, one byte at a time. After each byte, compare holds
     * how many bytes have gathered, and matchesCodeSpace checks whether they fall in a codespace
     * range of that length. With codespace <8140> <9FFC>, byte 0x81 alone matches no one-byte
     * range, so compare becomes 2. Adding 0x40 then matches, and key 0x8140 is looked up in
     * charMappings.
     */
    private ArrayList parseCodes(byte [] bytes)
    {       
		ArrayList codeList = new ArrayList();
        ArrayList partialCode = new ArrayList();
        
        StringBuffer hexString = new StringBuffer();

        int compare = 1;
        
		for (int i = 0; i < bytes.length; i++)
        {
            String hex = Integer.toHexString(BaseFont.byteToInt(bytes[i]));
            partialCode.add(hex);
            
            // matchesCodeSpace reads the first compare entries of partialCode, so compare must
            // never exceed that list's size.
            if (!matchesCodeSpace(partialCode, compare))
            {
                compare += 1;
            }
            else
            {
                compare = 1;
                hexString = new StringBuffer();
				
                for (int j = 0; j < partialCode.size(); j++)
                {
                    hexString.append((String)partialCode.get(j));
                }
                if (charMappings.get(Long.valueOf(hexString.toString(), 16)) != null)
				{
                    codeList.add(charMappings.get(Long.valueOf(hexString.toString(), 16)));
				}
				else // Code not mapped, cycle through the single bytes
				{
                    for (int j = 0; j < partialCode.size(); j++)
					{
						if (charMappings.get(Long.valueOf(hexString.toString(), 16)) != null)
						{
		                    codeList.add(charMappings.get(Long.valueOf((String)partialCode.get(j), 16)));
						}
					}
				}
				
                // A fresh list starts the next code once the bytes gathered so far have been used.
                partialCode = new ArrayList();
            }
			
            // compare reaches 5 only after four bytes in a row failed to match any codespace
            // length from one to four.
            if (compare == 5)
			{
                int minCodeLength = compare - 1;
				Integer notDefRange = new Integer(minCodeLength);
				
				if (notdefRanges != null)
				{
					matchesNotdefRange(partialCode, notDefRange);
				}
				else
				{
					notDefRange = -1;
				}
				
				String codeStr;
				switch (notDefRange)
				{
					case 1:
					case 0:
						codeList.add(charMappings.get(Long.valueOf(null, 16)));
						break;
						
					case 2:
						codeStr = null;
						for (int k = 0; k < partialCode.size() - 2; k++)
						{
							codeStr += partialCode.get(k);
						}
						codeList.add(charMappings.get(Long.valueOf(codeStr, 16)));
						break;
						
					case 3:
						codeStr = null;
						for (int k = 0; k < partialCode.size() - 1; k++)
						{
							codeStr += partialCode.get(k);
						}
						codeList.add(charMappings.get(Long.valueOf(codeStr, 16)));
						break;
						
					case 4:
						codeStr = null;
						for (int k = 0; k < partialCode.size(); k++)
						{
							codeStr += partialCode.get(k);
						}
						codeList.add(charMappings.get(Long.valueOf(codeStr, 16)));
						break;
				}
				
				partialCode = new ArrayList();
				
				if (notDefRange != 0)					
				{
					i += notDefRange;
				}
				else
				{
					i++;
				}
				
				// Resetting compare to 1 starts matching again at single-byte length after the
				// fallback.
				compare = 1;				
            }
        }
        
        return codeList;
    }
	
	/**
	 * Reads a char mapping section into charMappings. Each line must be "<code> value", with the
	 * fields separated by single spaces. Lines with fewer than two tokens are skipped, and a later
	 * line for the same code replaces the earlier entry.
	 */
	private void parseCharMappings(int startIndex, int endIndex,  String cMapStr)
	{
		String charMap = null;
		String [] linesToParse;
		long key;
		int value;
		
		// The bounds reduce to substring(startIndex + 12, endIndex - 1). With startIndex 100 and
		// endIndex 160 that is characters 112 to 158, trimmed.
		charMap = cMapStr.substring((startIndex + 12), ((startIndex + 12) + (endIndex - (startIndex + 12)) - 1)).trim();
		
		linesToParse = charMap.split("\n");
		
		// Allocated once and kept across sections, like cidTable, so repeated calls reuse the same
		// array.
		if(bfTable == null)
		{
			bfTable = new long[65536];
		}
		
		for(int i = 0; i < linesToParse.length; i++)
		{
			linesToParse[i] = linesToParse[i].trim();
			
			String[] split = (linesToParse[i]).split(" ");
			
			if (split.length >= 2)
			{
				// The first token loses its first and last characters, so "<0041>" gives hex
				// "0041" and key 65.
				key = Integer.valueOf(
					split[0].substring(1, ((split[0].length() - 2) + 1)), 16).longValue();
				
				if (split[1].startsWith(""))
				{
					String str = stripAngleBrackets(split[1]);
					// A destination of at most four hex digits is parsed directly, so <0041>
					// stores 65.
					if (str.length() < 5)
					{
						value = Integer.parseInt(str, 16);
					}
					else
					{
						String mappedValue = (Integer.valueOf(str.substring(0, 4), 16)).toString() + Integer.valueOf(str.substring(4, 8), 16).intValue();

						if (str.length() > 8 && str.length() < 13)
						{
							mappedValue = mappedValue + Integer.valueOf(str.substring(8, 12), 16).intValue();
						}
						
						value = Integer.valueOf(mappedValue);
					}
				}
				else if (split[1].startsWith("") || split[1].startsWith(""))
				{
					GlyphMap glyphMap = new GlyphMap();
					if (split[1].startsWith(""))
					{
						value = glyphMap.getCode(split[1].substring(1, split[1].lastIndexOf("") - 1));
					}
					else
					{
						value = glyphMap.getCode(split[1].substring(1));
					}
					
					// getCode returning -1 means the glyph name is not known, and zero is stored
					// instead.
					if (value == -1)
					{
						value = 0;
					}
				}
				else
				{
					value = Integer.parseInt((split[1].toString()));
				}
				
				Long longKey = new Long(key);
				Integer intValue = new Integer(value);
				charMappings.put(longKey, intValue);
			}
		
		}		
	}

	/**
	 * Reads sections in a fixed order: codespace, notdef ranges, bf ranges, then char mappings.
	 * The later sections write into charMappings after the earlier ones, so on a duplicate key the
	 * char mapping entry wins. Despite the local names, the codespace section begins at
	 * encodedStrings[3] and ends at encodedStrings[13]. Only the first codespace and notdef
	 * sections are read.
	 */
	private void parseCMap(String cMapText)
	{
		String codespaceStart = encodedStrings[13];
		String codespaceEnd = encodedStrings[3];
		
		int cmSpaceSrtIndex = cMapText.indexOf(codespaceEnd);
		int cmSpaceEndIndex = cMapText.indexOf(codespaceStart);
		
		if (cmSpaceSrtIndex != -1 && cmSpaceEndIndex != -1)
		{
			readCodeSpaceRanges(cMapText, cmSpaceSrtIndex, cmSpaceEndIndex);
		}

		String notdefStart = encodedStrings[24];
		String notdefEnd = encodedStrings[25];
		
		cmSpaceSrtIndex = cMapText.indexOf(notdefStart);
		cmSpaceEndIndex = cMapText.indexOf(notdefEnd);
		
		if (cmSpaceSrtIndex != -1 && cmSpaceEndIndex != -1)
		{
			readNotdefRanges(cMapText, cmSpaceSrtIndex, cmSpaceEndIndex);
		}		
		
		String bfStart = encodedStrings[23];
		String bfEnd = encodedStrings[20];
		
		int bfSrtIndex = -1;
		int bfEndIndex = -1;

		// Each pass moves both indices to their next occurrence, so the n-th begin marker is
		// paired with the n-th end marker. The loop ends when no further begin marker exists, and
		// a begin marker with no matching end is skipped.
		do 
		{
			bfSrtIndex = cMapText.indexOf(bfStart, bfSrtIndex + 1);
			bfEndIndex = cMapText.indexOf(bfEnd, bfEndIndex + 1);
			if (bfSrtIndex != -1 && bfEndIndex != -1)
			{
				parseBfRanges(bfSrtIndex, bfEndIndex, cMapText);
			}
		} while (bfSrtIndex != -1);
		
		String charStart = encodedStrings[21];
		String charEnd = encodedStrings[22];
		
		int charSrtIndex = -1;
		int charEndIndex = -1;
		
		do
		{
			charSrtIndex = cMapText.indexOf(charStart, charSrtIndex + 1);
			charEndIndex = cMapText.indexOf(charEnd, charEndIndex + 1);
			if (charSrtIndex != -1 && charEndIndex != -1)
			{
				parseCharMappings(charSrtIndex, charEndIndex, cMapText);
			}	
		} while (charSrtIndex != -1);
	}

	/**
	 * Ranges are appended rather than replaced. When loadCMap parses both a referenced CMap and
	 * the main one, both sets of ranges are kept together. Lines are split on "\n" only, so text
	 * using bare "\r" line ends becomes a single entry.
	 */
	private void readCodeSpaceRanges(String cMapText, int cmSpaceSrtIndex, int cmSpaceEndIndex)
	{
		String cmSpaceRangeStr = null;
		String [] linesToParse;
				
		if (codeSpaceRanges == null)
		{
			codeSpaceRanges = new ArrayList();
		}
		
		// As in parseCharMappings, this reduces to substring(start + 19, end - 1), trimmed.
		cmSpaceRangeStr = cMapText.substring((cmSpaceSrtIndex + 19), ((cmSpaceSrtIndex + 19) + (cmSpaceEndIndex - (cmSpaceSrtIndex + 19)) - 1)).trim();
		linesToParse = cmSpaceRangeStr.split("\n");
		
		for (int i = 0; i < linesToParse.length; i++)
		{
			codeSpaceRanges.add((linesToParse[i]).trim());
		}
	}
	
	/**
	 * cMapName is the used CMap name and goes only to loadUsedCMap; the resource path and the skip
	 * test use the cmapName field. When the field matches neither encodedStrings[15] nor
	 * encodedStrings[14], the CMap text comes from the supplied stream's data, or from the
	 * resource if cmap is null. That text is then parsed, and loadUsedCMap runs in every case.
	 */
	private void loadCMap(String cMapName, EncodedStream cmap)
	{
		String cMapText = null;
		String perDoc = null;
		
		if (!(cmapName.equals(encodedStrings[15])) && !(cmapName.equals(encodedStrings[14])))
		{
			String path = encodedStrings[19] + cmapName;
			
			Class class1;
			// The same lazy lookup of resourceClass is repeated in each loader; whichever runs
			// first stores the class for all instances.
			if (resourceClass == null)
			{
				try
				{
					class1 = Class.forName(encodedStrings[10]);
				}
				catch (ClassNotFoundException classnotfoundexception)
				{
					throw new NoClassDefFoundError(classnotfoundexception.getMessage());
				}
				resourceClass = class1;
			}
			else
			{
				class1 = resourceClass;
			}
			InputStream inputstream = class1.getResourceAsStream(path);
			
			// A missing resource gives a null stream. The reader then fails inside the try, the
			// close in finally fails too, and the close's GeneratorException is the one that
			// propagates.
			if (cmap == null)
			{
				StringWriter stringwriter = new StringWriter();
				char [] ac = new char[1024];
				
				try
				{
					// The text is read in 1024-character chunks, using the charset named by
					// encodedStrings[9].
					BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(inputstream, encodedStrings[9]));
					int i;
					while ((i = bufferedreader.read(ac)) != -1) 
					{
						stringwriter.write(ac, 0, i);
					}
				}
				catch (Exception exception)
				{
					throw new GeneratorException(encodedStrings[6]);
				}
				finally 
				{
					try 
					{
						inputstream.close();
					}
					catch (Exception exception1)
					{
						throw new GeneratorException(encodedStrings[2]);
					}
				}
				
				cMapText = stringwriter.toString();
			}
			else
			{
				byte [] bytes = cmap.getData();
				try
				{
					// The supplied stream's data is turned into a string using the charset named
					// by encodedStrings[16]; an unsupported charset surfaces as a MergerException.
					cMapText = new String(bytes, encodedStrings[16]);
				}
				catch (Exception ex)
				{
					throw new MergerException(encodedStrings[17]);
				}
			}
			
			// Text containing encodedStrings[18] refers to another CMap, which is loaded and
			// parsed before this text.
			if (cMapText.indexOf(encodedStrings[18]) != -1)
			{
				String [] strArray = cMapText.split("\n");
				String resName = null;
				
				// Only the first referenced CMap is loaded
				for (int i = 0; i < strArray.length; i++)
				{
					if (strArray[i].endsWith(encodedStrings[18]))
					{
						// The name is taken from character 1 up to one character before the first
						// space on that line; only the first matching line is used.
						resName = strArray[i].substring(1,strArray[i].indexOf(" ") - 1).trim();
						break;
					}
				}
				
				String path2 = encodedStrings[19] + resName;
				
				Class class2;
				if (resourceClass == null)
				{
					try
					{
						class2 = Class.forName(encodedStrings[10]);
					}
					catch (ClassNotFoundException classnotfoundexception)
					{
						throw new NoClassDefFoundError(classnotfoundexception.getMessage());
					}
					resourceClass = class2;
				}
				else
				{
					class2 = resourceClass;
				}
				InputStream inputstream2 = class2.getResourceAsStream(path2);
				
				if (inputstream2 != null)
				{
					StringWriter stringwriter = new StringWriter();
					char [] ac = new char[1024];
					
					try
					{
						BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(inputstream2, encodedStrings[9]));
						int j;
						while ((j = bufferedreader.read(ac)) != -1) 
						{
							stringwriter.write(ac, 0, j);
						}
					}
					catch (Exception exception)
					{
						throw new GeneratorException(encodedStrings[6]);
					}
					finally
					{
						try
						{
							inputstream2.close();
						}
						catch (Exception exception1)
						{
							throw new GeneratorException(encodedStrings[2]);
						}
					}
					perDoc = stringwriter.toString();
					
				}
				
				// The referenced CMap is parsed before the main text, so the main text's own bf
				// and char entries overwrite any duplicate keys in charMappings.
				this.parseCMap(perDoc);
			}
			
			this.parseCMap(cMapText);
		}
		
		this.loadUsedCMap(cMapName);
	}
	
	/**
	 * Returns true when the first byteCount codes in Codes fall within some codespace range whose
	 * end token has exactly 2 × byteCount hex digits. Each byte is checked against its own column
	 * of the bounds. For <8140> <9FFC>, bytes 0x88 0x50 match because 0x81 ≤ 0x88 ≤ 0x9F and 0x40
	 * ≤ 0x50 ≤ 0xFC, while 0x88 0x30 fails on the second byte. Codes holds hex strings without
	 * prefixes.
	 */
	private boolean matchesCodeSpace(ArrayList Codes, int byteCount)
	{
		for (int i = 0; i < codeSpaceRanges.size(); i++)
		{
			String range = (codeSpaceRanges.get(i)).toString();

			String [] rangeTokens = range.split(" ");
			
			if (rangeTokens.length > 2)
			{
				// Empty tokens left by repeated spaces are dropped. The array holds two entries,
				// so a line must contain exactly two non-empty tokens.
				String [] tempArray = new String[2];
				int z = 0;
				for (int x = 0; x < rangeTokens.length; x++)
				{
					if (!rangeTokens[x].equals(""))
					{
						tempArray[z++] = rangeTokens[x];
					}
				}
				rangeTokens = tempArray;
			}
			
			String beginRange = stripAngleBrackets(rangeTokens[0]);
			String endRange = stripAngleBrackets(rangeTokens[1]);
			
			int value;
			int [] beginValues;
			int [] endValues;
			int [] hexValues;
			
			switch (byteCount) 
			{
				// A one-byte range such as <00> <80> accepts any single byte from 0x00 to 0x80.
				case 1:
					if (endRange.length() != 2)
					{
						break; // Break out of switch
					}
					value = (Integer.valueOf((String)Codes.get(0), 16).intValue());
					if (value >= Integer.valueOf(beginRange, 16).intValue() && value <= Integer.valueOf(endRange, 16).intValue())
					{
						return true;
					}
					
					break;
			    
				case 2: // 2-BYTE CODE
				
					if (endRange.length() != 4)
					{
						break; // Break out of switch
					}
					
					String beginRangeHighOrder = beginRange.substring(0, 2);
					String beginRangeLowOrder = beginRange.substring(2, 4);
					String endRangeHighOrder = endRange.substring(0, 2);
					String endRangeLowOrder = endRange.substring(2, 4);

					int value1 = (Integer.valueOf((String)Codes.get(0), 16).intValue());
					int value2 = (Integer.valueOf((String)Codes.get(1), 16).intValue());
							
					if (value1 >= Integer.valueOf(beginRangeHighOrder, 16).intValue()
						&& value1 <= Integer.valueOf(endRangeHighOrder, 16).intValue()
						&& value2 >= Integer.valueOf(beginRangeLowOrder, 16).intValue()
						&& value2 <= Integer.valueOf(endRangeLowOrder, 16).intValue())
					{
						return true;
					}
					
					break;
			    
				case 3:
					if (endRange.length() != 6)
					{
						break; // Break out of switch and continue looping
					}

					beginValues = new int[3];
					beginValues[0] = Integer.valueOf(beginRange.substring(0, 2), 16).intValue();
					beginValues[1] = Integer.valueOf(beginRange.substring(2, 4), 16).intValue();
					beginValues[2] = Integer.valueOf(beginRange.substring(4, 6), 16).intValue();
					
					endValues = new int[3];
					endValues[0] = Integer.valueOf(endRange.substring(0, 2), 16).intValue();
					endValues[1] = Integer.valueOf(endRange.substring(2, 4), 16).intValue();
					endValues[2] = Integer.valueOf(endRange.substring(4, 6), 16).intValue();

					hexValues = new int[3];
					hexValues[0] = Integer.valueOf((String)Codes.get(0), 16).intValue();
					hexValues[1] = Integer.valueOf((String)Codes.get(1), 16).intValue();
					hexValues[2] = Integer.valueOf((String)Codes.get(2), 16).intValue();
							
					if (hexValues[0] >= beginValues[0]
						&& hexValues[0] <= endValues[0]
						&& hexValues[1] >= beginValues[1]
						&& hexValues[1] <= endValues[1]
						&& hexValues[2] >= beginValues[2]
						&& hexValues[2] <= endValues[2])
					{
						return true;
					}
					break;
				
				case 4:
					if (endRange.length() != 8)
					{
						break; // Break out of switch and continue looping
					}
					
					beginValues = new int[4];
					beginValues[0] = Integer.valueOf(beginRange.substring(0, 2), 16).intValue();
					beginValues[1] = Integer.valueOf(beginRange.substring(2, 4), 16).intValue();
					beginValues[2] = Integer.valueOf(beginRange.substring(4, 6), 16).intValue();
					beginValues[3] = Integer.valueOf(beginRange.substring(6, 8), 16).intValue();
					
					endValues = new int[4];
					endValues[0] = Integer.valueOf(endRange.substring(0, 2), 16).intValue();
					endValues[1] = Integer.valueOf(endRange.substring(2, 4), 16).intValue();
					endValues[2] = Integer.valueOf(endRange.substring(4, 6), 16).intValue();
					endValues[3] = Integer.valueOf(endRange.substring(6, 8), 16).intValue();

					hexValues = new int[4];
					hexValues[0] = Integer.valueOf((String)Codes.get(0), 16).intValue();
					hexValues[1] = Integer.valueOf((String)Codes.get(1), 16).intValue();
					hexValues[2] = Integer.valueOf((String)Codes.get(2), 16).intValue();
							
					if (hexValues[0] >= beginValues[0]
						&& hexValues[0] <= endValues[0]
						&& hexValues[1] >= beginValues[1]
						&& hexValues[1] <= endValues[1]
						&& hexValues[2] >= beginValues[2]
						&& hexValues[2] <= endValues[2]
						&& hexValues[2] >= beginValues[3]
						&& hexValues[2] <= endValues[3])
					{
						return true;
					}
					
					break;
					
				default:
					break;
			}
		}
		
		return false;
	}
	
	/**
	 * Chooses the comparison by the begin token's hex length (2, 4, 6 or 8 digits) and returns
	 * true as soon as a range contains the leading codes. Range lines are split on single spaces
	 * only, so the two bracketed tokens must be separated by exactly one space.
	 */
	private boolean matchesNotdefRange(ArrayList Codes, Integer byteCount)
	{
		String range;
		int i;
		
		for (i = 0; i < notdefRanges.size(); i++)
		{
			range = (notdefRanges.get(i)).toString();
			
			String [] rangeTokens = range.split(" ");
			
			
			String beginRange = stripAngleBrackets(rangeTokens[0]);
			String endRange = stripAngleBrackets(rangeTokens[1]);
			
			int value1;
			int value2;
			int [] beginValues;
			int [] endValues;
			int [] hexValues;
			
			switch (beginRange.length())
			{
				case 2:
				
					value1 = (Integer.valueOf(Codes.get(0).toString(), 16)).intValue();
					if (value1 >= Integer.valueOf(beginRange, 16).intValue()
							&& value1 <= Integer.valueOf(endRange, 16).intValue())
					{
						return true;
					}
					break;
			
				
				case 4:
					String beginRangeHighOrder = beginRange.substring(0, 2);
					String beginRangeLowOrder = beginRange.substring(2, 4);
				
					String endRangeHighOrder = endRange.substring(0, 2);
					String endRangeLowOrder = endRange.substring(2, 4);

					value1 = (Integer.valueOf((String)Codes.get(0), 16).intValue());
					value2 = (Integer.valueOf((String)Codes.get(1), 16).intValue());
							
					if (value1 >= Integer.valueOf(beginRangeHighOrder, 16).intValue()
						&& value1 <= Integer.valueOf(endRangeHighOrder, 16).intValue()
						&& value2 >= Integer.valueOf(beginRangeLowOrder, 16).intValue()
						&& value2 <= Integer.valueOf(endRangeLowOrder, 16).intValue())
					{
						return true;
					}
					break;
				
				case 6:
					beginValues = new int[beginRange.length()/2];
					beginValues[0] = Integer.valueOf(beginRange.substring(0, 2), 16).intValue();
					beginValues[1] = Integer.valueOf(beginRange.substring(2, 4), 16).intValue();
					beginValues[2] = Integer.valueOf(beginRange.substring(4, 6), 16).intValue();
					
					endValues = new int[endRange.length()/2];
					endValues[0] = Integer.valueOf(endRange.substring(0, 2), 16).intValue();
					endValues[1] = Integer.valueOf(endRange.substring(2, 4), 16).intValue();
					endValues[2] = Integer.valueOf(endRange.substring(4, 6), 16).intValue();

					hexValues = new int[3];
					hexValues[0] = Integer.valueOf((String)Codes.get(0), 16).intValue();
					hexValues[1] = Integer.valueOf((String)Codes.get(1), 16).intValue();
					hexValues[2] = Integer.valueOf((String)Codes.get(2), 16).intValue();
							
					if (hexValues[0] >= beginValues[0]
						&& hexValues[0] <= endValues[0]
						&& hexValues[1] >= beginValues[1]
						&& hexValues[1] <= endValues[1]
						&& hexValues[2] >= beginValues[2]
						&& hexValues[2] <= endValues[2])
					{
						byteCount = 3;
						return true;
					}
					break;
				
				case 8:
					beginValues = new int[beginRange.length()/2];
					beginValues[0] = Integer.valueOf(beginRange.substring(0, 2), 16).intValue();
					beginValues[1] = Integer.valueOf(beginRange.substring(2, 4), 16).intValue();
					beginValues[2] = Integer.valueOf(beginRange.substring(4, 6), 16).intValue();
					beginValues[3] = Integer.valueOf(beginRange.substring(6, 8), 16).intValue();
					
					endValues = new int[endRange.length()/2];
					endValues[0] = Integer.valueOf(endRange.substring(0, 2), 16).intValue();
					endValues[1] = Integer.valueOf(endRange.substring(2, 4), 16).intValue();
					endValues[2] = Integer.valueOf(endRange.substring(4, 6), 16).intValue();
					endValues[3] = Integer.valueOf(endRange.substring(6, 8), 16).intValue();

					hexValues = new int[3];
					hexValues[0] = Integer.valueOf((String)Codes.get(0), 16).intValue();
					hexValues[1] = Integer.valueOf((String)Codes.get(1), 16).intValue();
					hexValues[2] = Integer.valueOf((String)Codes.get(2), 16).intValue();
							
					if (hexValues[0] > beginValues[0]
						&& hexValues[0] < endValues[0]
						&& hexValues[1] > beginValues[1]
						&& hexValues[1] < endValues[1]
						&& hexValues[2] > beginValues[2]
						&& hexValues[2] < endValues[2]
						&& hexValues[2] > beginValues[3]
						&& hexValues[2] < endValues[3])
					{
						byteCount = 4;
						return true;
					}
					break;
			} // switch		
		} // for
		
		byteCount = 0;
        return false;
	}
	
	/**
	 * Returns a new array twice newSize long, holding all of aString at the front. aString's
	 * length must not exceed 2 × newSize: with length 3 and newSize 1 the new array has length 2
	 * and the copy throws.
	 */
	private String [] resizeArray (String [] aString, int newSize)
	{
		String [] newString = new String [newSize * 2];
		System.arraycopy (aString, 0, newString, 0, aString.length);
		
		return newString;
	}
	
	/**
	 * Entry point for decoding a PDF string. For most CMaps, codes are split using the codespace
	 * ranges and then mapped through charMappings and cidTable. When cmapName matches
	 * encodedStrings[15] or [14], the bytes are read as fixed two-byte codes and looked up only in
	 * cidTable. Literal strings are parsed from their raw bytes, and hex strings from their hex
	 * text.
	 */
	String decodeToString(PdfString encText)
	{
		String result;
		
		if (!(cmapName.equals(encodedStrings[15])) && !(cmapName.equals(encodedStrings[14])))
		{
			ArrayList codeList;
	        if (encText.isLiteral())
			{
				codeList = parseCodes(encText.getBytes());
				result = mapCodesToString(codeList);
			}
			else
			{
				codeList = parseCids(encText.getHexString());
				result = mapCodesToString(codeList);
			}
		}
		else
		{
			if (encText.isLiteral())
			{
				result = decodeByteString(encText);
			}
			else
			{
				result = decodeHexString(encText);
			}
		}
		
		return result;
	}
	
	/**
	 * Pairs bytes into two-byte codes by joining their hex forms. Bytes 0x12 and 0x34 give "12" +
	 * "34" = 0x1234, which is looked up in cidTable; unmapped codes become a space. The byte count
	 * must be even, since byteArray[i + 1] is read on each pass.
	 */
	private String decodeByteString(PdfString hexString)
	{
		StringBuffer buf = new StringBuffer();
		byte [] byteArray = hexString.getBytes();
		
		for (int i = 0; i< byteArray.length; i+=2)
		{
			String str = Integer.toHexString(byteArray[i]) + Integer.toHexString(byteArray[i+1]);
	
			if (lookupCode(Integer.valueOf(str, 16).intValue()) != Long.MIN_VALUE)
			{
				buf.append((char)(lookupCode(Integer.valueOf(str, 16).intValue())));
			}
			else
			{
				buf.append(' ');
			}
		}

		return buf.toString();
	}
	
	/**
	 * Reads a bf range section, where each line names a begin code, an end code and a destination,
	 * and fills charMappings for every code in that span. Lines are split on "\n", falling back to
	 * "\r" when that yields a single line.
	 */
	private void parseBfRanges(int startIndex, int endIndex, String cMapStr)
	{
		String [] linesToParse;
		String rangeStr;
		int beginRangeLong;
		int value;
		
		if(bfTable == null)
		{
			bfTable = new long[65536];
		}
		// Read the numerical data range in for processing
		rangeStr = cMapStr.substring((startIndex + 13), ((startIndex + 13) + (endIndex - (startIndex + 13)) - 1)).trim().trim();
		linesToParse = rangeStr.split("\n");
		
		if (linesToParse == null || linesToParse.length == 1)
		{
			linesToParse = rangeStr.split("\r");
		}
		
		GlyphMap glyphMap = null;
		for (int i = 0; i < linesToParse.length; i++)
		{
			String [] split;
			
			// Every occurrence of encodedStrings[0] is replaced by a space before the line is
			// split into fields.
			while (linesToParse[i].indexOf(encodedStrings[0]) != -1)
			{
				linesToParse[i] = linesToParse[i].replaceAll(encodedStrings[0], " ");
			}
			
			if (linesToParse[i].matches(" "))
			{
				split = (linesToParse[i]).split(" ");
			}
			else
			{
				split = new String[3];
				
				linesToParse[i] = (linesToParse[i]).trim();
				
				String beginRangeTemp = linesToParse[i].substring(0, 1);
				char closerChar = ' ';

				if (beginRangeTemp.equals(""))
				{
					closerChar = ')';
				}
				else if (beginRangeTemp.equals(""))
				{
					closerChar = '>';
				}
				
				split[0] = linesToParse[i].substring(0, (linesToParse[i].indexOf(closerChar) + 1));
				
				int strPos = linesToParse[i].indexOf(closerChar) + 1;
				int strEndPos = linesToParse[i].indexOf(closerChar, strPos) + 1;
				
				split[1] = linesToParse[i].substring(strPos, strEndPos);
				split[2] = linesToParse[i].substring(linesToParse[i].indexOf(closerChar, linesToParse[i].indexOf(closerChar) + 1) + 1);
			}
			
			if (split.length > 1)
			{
				// Trim off any spaces or extraneous characters
				for (int z = 0; z < split.length; z++)
				{
					split[z] = split[z].trim();
				}
				
				// Determine the beginning and ending range
				String beginRange = stripAngleBrackets(split[0]);
				String endRange = stripAngleBrackets(split[1]);
				
				// The range bounds are parsed as Long, but the loops below cast l1 to int, so the
				// bounds must stay within the int range.
				long l1 = Long.parseLong(beginRange, 16);
				long l2 = Long.parseLong(endRange, 16);
				
				split[2] = split[2].trim();
				if (split[2].startsWith(""))
				{	
					String[] str = extractBracketArray(split[2]);
					for (int l = (int)l1; l <= l2; l++)
					{
						if (((str)[l]).length() > 10)
						{
							Integer.valueOf(((str)[l]).substring(1, (4)), 16);
							value = Integer.valueOf(
								 Integer.toString(i) +
								 Integer.valueOf(((str)[l]).substring(5, (4)), 16).toString() +
								 Integer.valueOf(((str)[l]).substring(9, (4)), 16).toString());
						}
						else if (((str)[l]).length() > 6)
						{
							value = Integer.parseInt(
								 Integer.valueOf(((str)[l]).substring(1, (4)), 16).toString() +
								 Integer.valueOf(((str)[l]).substring(5, (4)), 16).toString());
						}
						else
						{
							value = Integer.valueOf(((str)[l]).substring(1, (4)), 16);
						}
						Long longKey = new Long(l1++);
						Integer intValue = new Integer(value);
						charMappings.put(longKey, intValue);
					}
				}
				else if (split[2].startsWith(""))
				{
					// A hex destination maps the range to successive values. For <0020> <0022>
					// <0041>, the codes 0x20, 0x21 and 0x22 map to 65, 66 and 67.
					beginRangeLong = Integer.parseInt(stripAngleBrackets(split[2]),16);
					
					for (int o = (int)l1; o <= l2; o++)
					{
						Long key = new Long(l1++);
						Integer intValue = new Integer(beginRangeLong++);
						charMappings.put(key, intValue);
					}
				}
				else if (split[2].startsWith("") || split[2].startsWith(""))
				{
					if (glyphMap == null)
					{
						glyphMap = new GlyphMap();
					}
					
					String spaceChar = "";
					if (split[2].startsWith(""))
					{
						spaceChar = split[2].substring(1);
					}
					else
					{
						spaceChar = split[2].substring(1, split[2].lastIndexOf("") - 1);
					}

					// Every code in the range gets this same glyph value; unlike the numeric
					// branches it is not incremented. An unknown name (-1) is stored as zero.
					int glyphCode = glyphMap.getCode(spaceChar);
						
					if (glyphCode == -1)
					{
						glyphCode = 0;
					}
					
					int glyphSet = glyphCode;
					for (int z = (int)l1; z <= l2; z++)
					{
						Long key = new Long(l1++);
						Integer intValue = new Integer(glyphSet);
						charMappings.put(key, intValue);
					}
				}
				else
				{
					// A decimal destination also counts upward per code. Any existing entry for
					// the key is removed first, then replaced.
					beginRangeLong = Integer.parseInt(split[2]);
					
					for (int q = (int)l1; q <= l2; q++)
					{
						Long key = new Long(l1++);
						
						if (charMappings.containsKey(key))
						{
							charMappings.remove(key);
						}
						
						Integer intValue = new Integer(beginRangeLong++);
						charMappings.put(key, intValue);
					}
				}
			}
		}
	}
	
	/**
	 * Reads the used CMap resource named by cMapName plus encodedStrings[8], prefixed with
	 * encodedStrings[11], and fills usedCodeSpaces and cidTable. Names ending in encodedStrings[7]
	 * are skipped entirely.
	 */
	private void loadUsedCMap(String cMapName)
	{

		String perDoc = null;

		String path = cMapName + encodedStrings[8];
		
		if (!(cMapName.endsWith(encodedStrings[7])))
		{
			// Change the path to the CMap resource
			path = encodedStrings[11] + path;
			
			// Get the class and open the resource as a java input stream
			Class class1;
			if (resourceClass == null)
			{
				try
				{
					class1 = Class.forName(encodedStrings[10]);
				}
				catch (ClassNotFoundException classnotfoundexception)
				{
					throw new NoClassDefFoundError(classnotfoundexception.getMessage());
				}
				resourceClass = class1;
			}
			else
			{
				class1 = resourceClass;
			}
			InputStream inputstream = class1.getResourceAsStream(path);
			
			if (inputstream != null)
			{
				StringWriter stringwriter = new StringWriter();
				char [] ac = new char[1024];
				
				try
				{
					BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(inputstream, encodedStrings[9]));
					int i;
					while ((i = bufferedreader.read(ac)) != -1) 
					{
						stringwriter.write(ac, 0, i);
					}
				}
				catch (Exception exception)
				{
					throw new GeneratorException(encodedStrings[6]);
				}
				finally
				{
					try
					{
						inputstream.close();
					}
					catch (Exception exception1)
					{
						throw new GeneratorException(encodedStrings[2]);
					}
				}
				perDoc = stringwriter.toString();
			}
			else
			{
				// A missing resource ends loading silently. Unless cidTable was filled earlier, it
				// stays null, so lookupCode reports every code unmapped: decodeHexString then
				// yields spaces and mapCodesToString yields nothing.
				return;				
			}
			
			String codespaceStart = encodedStrings[13];
			String codespaceEnd = encodedStrings[3];
			
			int cmSpaceSrtIndex = perDoc.indexOf(codespaceEnd);
			int cmSpaceEndIndex = perDoc.indexOf(codespaceStart);
			
			if (cmSpaceSrtIndex != -1 && cmSpaceEndIndex != -1)
			{
				String cmSpaceRangeStr = null;
				String [] linesToParse;

				if(usedCodeSpaces == null)
				{				
					usedCodeSpaces = new ArrayList();
				}
				
				// Uses the same swapped marker order and 19-character offset as parseCMap, but
				// stores the lines untrimmed.
				cmSpaceRangeStr = perDoc.substring((cmSpaceSrtIndex + 19), ((cmSpaceSrtIndex + 19) + (cmSpaceEndIndex - (cmSpaceSrtIndex + 19)) - 1)).trim();
				linesToParse = cmSpaceRangeStr.split("\n");
				
				for (int i = 0; i < linesToParse.length; i++)
				{
					usedCodeSpaces.add(linesToParse[i]);
				}

			}
			
			// Parse out the CIDMaps

			String cmapStart = encodedStrings[12];
			String cmapEnd = encodedStrings[1];

			int bfSrtIndex = -1;
			int bfEndIndex = -1;
			do 
			{
				bfSrtIndex = perDoc.indexOf(cmapStart, bfSrtIndex + 1);
				bfEndIndex = perDoc.indexOf(cmapEnd, bfEndIndex + 1);
				if (bfSrtIndex != -1 && bfEndIndex != -1)
				{
					// Sections between encodedStrings[12] and [1] go to parseCidChars, which reads
					// three-field range lines. The later pass over encodedStrings[5] and [4] goes
					// to parseCidRanges, which reads two-field code and value lines. Both write
					// cidTable, so on a duplicate code the later pass wins.
					parseCidChars(bfSrtIndex, bfEndIndex, perDoc);
				}
			} while (bfSrtIndex != -1);
			
			// Parse out the Range CIDMaps
			
			cmapStart = encodedStrings[5];
			cmapEnd = encodedStrings[4];

			bfSrtIndex = -1;
			bfEndIndex = -1;
			do
			{
				bfSrtIndex = perDoc.indexOf(cmapStart, bfSrtIndex + 1);
				bfEndIndex = perDoc.indexOf(cmapEnd, bfEndIndex + 1);
				if (bfSrtIndex != -1 && bfEndIndex != -1)
				{
					parseCidRanges(bfSrtIndex, bfEndIndex, perDoc);
				}	
			} while (bfSrtIndex != -1);
		}
	}
	
	/**
	 * Appends trimmed lines that follow a 16-character offset from the section start, up to one
	 * character before the end index; lines split on "\n" only.
	 */
	private void readNotdefRanges (String cMapText, int notdefSrtIndex, int notdefEndIndex)
	{
		String notdefRangeStr = null;
		String [] linesToParse;
		
		if (notdefRanges == null)
		{
			notdefRanges = new ArrayList();
		}
		
		notdefRangeStr = cMapText.substring((notdefSrtIndex + 16), ((notdefSrtIndex + 16) + (notdefEndIndex - (notdefSrtIndex + 16)) - 1)).trim();
		linesToParse = notdefRangeStr.split("\n");
		
		for (int i = 0; i < linesToParse.length; i++)
		{
			notdefRanges.add((linesToParse[i]).trim());
		}
	}
	
	/**
	 * Splits a hex string into codes, two hex characters per byte, using the same greedy codespace
	 * matching as parseCodes. Here the hex text keeps its zero padding, so "8140" gives "81" and
	 * "40", then key 0x8140 in charMappings. The string length must be even, since charAt(x + 1)
	 * is read on each pass.
	 */
	private ArrayList parseCids(String cidString)
	{
		ArrayList csv = new ArrayList();
		
		ArrayList cids = new ArrayList();
		String cid;
		String str;
		char [] characters = new char[2];
		
		int compare = 1;
		
		int x;
		
		for (x = 0; x < cidString.length(); x+=2)
		{	
			characters[0] = cidString.charAt(x);
			characters[1] = cidString.charAt(x + 1);
			
			cid = new String(characters);
			str = new String(cid);
			
			cids.add(str);
			
			if (!(matchesCodeSpace(cids, compare)))
			{
				compare++;
			}
			else
			{
				compare = 1;
				
				String hexStr = "";
				
				for (int i = 0; i < cids.size(); i++)
				{
					hexStr += (String)(cids.get(i));
				}
				
				// charMappings.get gives null for a code with no entry, and that null is added to
				// the list as is.
				csv.add(charMappings.get(Long.valueOf(hexStr, 16)));
				cids = new ArrayList();
			}
			
			// As in parseCodes, this runs after four byte pairs in a row failed to match a
			// codespace range.
			if (compare == 5)
			{
				compare--;
				
				Integer notDefRange = new Integer(compare);
				
				if (notdefRanges != null)
				{
					matchesNotdefRange(cids, notDefRange);
				}
				else
				{
					notDefRange = -1;
				}
				
				if (notDefRange == 0)
				{
					notDefRange = getMinCodeLength();
				}
				
				String hexStr;
					
				switch (notDefRange)
				{
					case 1:
					case 0:
						
						csv.add(charMappings.get(Long.valueOf(null, 16)));
						break;
					
					case 2:
						
						hexStr = null;
						
						for (int i = 0; i < cids.size() - 2; i++)
						{
							hexStr += cids.get(i);
						}
						csv.add(charMappings.get(Long.valueOf(hexStr, 16)));
						break;
						
					case 3:
						
						hexStr = null;
						
						for (int i = 0; i < cids.size() - 1; i++)
						{
							hexStr += cids.get(i);
						}
						csv.add(charMappings.get(Long.valueOf(hexStr, 16)));
						break;
						
					case 4:
						
						hexStr = null;
						
						for (int i = 0; i < cids.size(); i++)
						{
							hexStr += cids.get(i);
						}
						csv.add(charMappings.get(Long.valueOf(hexStr, 16)));
						break;
					
				}
				cids = new ArrayList();
				
				if (notDefRange != 0)
				{
					compare -= notDefRange;
				}
				else
				{
					compare--;
				}
				
				x -= compare * 2;
				compare = 1;
			}
		}
		return csv;
	}
	
	/**
	 * Reads lines of the form "<code> value" into cidTable. Tokens are compacted so that repeated
	 * spaces do not shift the fields. The code loses its first and last characters, so "<0041>" is
	 * index 65. A destination of at most four hex digits is stored directly; a glyph name is
	 * stored via GlyphMap, and a decimal is stored as parsed.
	 */
	private void parseCidRanges(int startIndex, int endIndex, String cMapStr)
	{
		String [] linesToParse;
		String [] tempLinesToParse;
		String [] tokens;
		
		String rangeStr = null;
		long value;
		
		long key;
		
		rangeStr = cMapStr.substring((startIndex + 11), ((startIndex + 11) + (endIndex - (startIndex + 11)) - 1)).trim();
		linesToParse = rangeStr.split("\n");
		
		if(cidTable == null)
		{
			// Shared with parseCidChars; whichever runs first allocates the table, and both write
			// into it.
			cidTable = new long[65536];
		}
		
		int i;
		for (i = 0; i < linesToParse.length; i++)
		{
			linesToParse[i] = linesToParse[i].trim();
			tempLinesToParse = (linesToParse[i]).split(" ");
			tokens = new String[tempLinesToParse.length];
			
			// Drop the empty tokens left by repeated spaces
			int k = 0;
			for (int y = 0; y < tempLinesToParse.length; y++)
			{
				if (!(tempLinesToParse[y].equals("")))
				{
					tokens[k++] = tempLinesToParse[y];
				}
			}
			resizeArray(tokens, k);
			
			if (tokens.length >= 2)
			{
				int tempInt = tokens[0].length() - 2;
				key = Integer.valueOf(tokens[0].substring((1), tempInt + 1), 16).longValue();
								
				if (tokens[1].startsWith(""))
				{
					String str = stripAngleBrackets(tokens[1]);
					
					if (str.length() < 5)
					{
						value = Integer.parseInt(str, 16);
					}
					else
					{
						String mappedValue = (Integer.valueOf(str.substring(0, 4), 16)).toString() + Integer.valueOf(str.substring(4, 8), 16).toString();

						if (str.length() > 8 && str.length() < 13)
						{
							mappedValue = mappedValue + Integer.valueOf(str.substring(8, 12), 16).toString();
						}
						
						value = Long.parseLong(mappedValue);
					}
				}
				else if (tokens[1].startsWith("") || tokens[1].startsWith(""))
				{
					GlyphMap glyphMap = new GlyphMap();
					
					if (tokens[1].startsWith(""))
					{
						value = glyphMap.getCode(tokens[1].substring(1, tokens[1].lastIndexOf("") - 1));
					}
					else
					{
						value = glyphMap.getCode(tokens[1].substring(1));
					}
				}
				else
				{
					value = Integer.parseInt((tokens[1].toString()));
				}
				
				// The key indexes cidTable directly, so a code above 0xFFFF throws
				// ArrayIndexOutOfBoundsException.
				cidTable[(int)key] = value;
			}
		}
	}
	
	/**
	 * Reads range lines of begin code, end code and destination into cidTable. With a hex or
	 * decimal destination, codes get successive values, so <0020> <0022> 1 stores 1, 2 and 3 at
	 * 0x20, 0x21 and 0x22. With a glyph name, every code gets the same value.
	 */
	private void parseCidChars(int startIndex, int endIndex, String cMapStr)
	{
		String rangeStr = null;
		String [] linesToParse;
		String [] split;
		String beginRange;
		String endRange;
		
		if (cidTable == null)
		{
			cidTable = new long[65536];
		}
		
		// Reduces to substring(startIndex + 12, endIndex - 1), trimmed, with the same line-end
		// fallback as parseBfRanges.
		rangeStr = cMapStr.substring((startIndex + 12), ((startIndex + 12) + (endIndex - (startIndex + 12)) - 1)).trim();
		linesToParse = rangeStr.split("\n");
		
		if (linesToParse == null || linesToParse.length == 1)
		{
			linesToParse = rangeStr.split("\r");
		}
		
		GlyphMap glyphMap = null;
		for (int i = 0; i < linesToParse.length; i++)
		{
			// A line containing a space is split on single spaces, so the fields must be separated
			// by exactly one space to land in split[0] to split[2].
			if (linesToParse[i].indexOf(" ") >= 0)
			{
				split = (linesToParse[i]).split(" ");
			}
			else
			{
				split = new String[3];
				linesToParse[i] = (linesToParse[i]).trim();
				
				String beginRangeTemp = linesToParse[i].substring(0, 1);
				char closerChar = ' ';
				
				if (beginRangeTemp.equals(""))
				{
					closerChar = ')';
				}
				else if (beginRangeTemp.equals(""))
				{
					closerChar = '>';
				}	
				
				split[0] = linesToParse[i].substring(0, (linesToParse[i].indexOf(closerChar) + 1));
				
				int z = linesToParse[i].indexOf(closerChar) + 1;
				int x = linesToParse[i].indexOf(closerChar, z) + 1;
				
				split[1] = linesToParse[i].substring(z, (x - z));
				split[2] = linesToParse[i].substring(linesToParse[i].indexOf(closerChar, linesToParse[i].indexOf(closerChar) + 1) + 1);
			}
			
			if (split.length > 1)
			{
				for (int z = 0; z < split.length; z++)
				{
					split[z] = split[z].trim();
				}
				
				beginRange = stripAngleBrackets(split[0]);
				endRange = stripAngleBrackets(split[1]);
				
				int l1 = Integer.valueOf(beginRange, 16);
				int l2 = Integer.valueOf(endRange, 16);
				String[] str;
				
				split[2] = split[2].trim();
				if (split[2].startsWith(""))
				{
					str = extractBracketArray(split[2]);
					
					for (int l = l1; l <= l2; l++)
					{
						if (str[l].length() > 10)
						{
							cidTable[l1++] = Integer.valueOf(
								Integer.valueOf(((str)[l]).substring(1, (4)), 16).toString() +
								Integer.valueOf(((str)[l]).substring(5, (4)), 16).toString() +
								Integer.valueOf(((str)[l]).substring(9, (4)), 16).toString()).longValue();
						}
						else if (str[l].length() > 6)
						{
							cidTable[l1++] = Long.valueOf(
								Integer.valueOf(((str)[l]).substring(1, (4)), 16).toString() +
								Integer.valueOf(((str)[l]).substring(5, (4)), 16).toString());
						}
						else
						{
							cidTable[l1++] = Long.parseLong(str[l].substring(1, 4), 16);
						}
					}
				}
				else if (split[2].startsWith(""))
				{
					long cidFirstByte = Long.parseLong(stripAngleBrackets(split[2]).toString(), 16);
					
					for (int o = l1; o <= l2; o++)
					{
						cidTable[l1++] = cidFirstByte++;
					}
				}
				else if (split[2].startsWith("") || split[2].startsWith(""))
				{
					if (glyphMap == null)
					{
						glyphMap = new GlyphMap();
					}
					
					String spaceChar = "";
					if (split[2].startsWith(""))
					{
						spaceChar = split[2].substring(1);
					}
					else
					{
						spaceChar = split[2].substring(1, split[2].lastIndexOf("") - 1);
					}

					// Unlike parseBfRanges, a -1 from getCode is stored as is rather than turned
					// into zero.
					long glyphCode = glyphMap.getCode(spaceChar);
					
					for (int z = l1; z <= l2; z++)
					{
						cidTable[l1++] = glyphCode;
					}
				}
				else
				{
					long cidFirstByte = Integer.parseInt(split[2]);
					
					for (int q = l1; q <= l2; q++)
					{
						cidTable[l1++] = cidFirstByte++;
					}
				}
			}
		}
	}
	
	// Flips the first character of a single character string
	private static char[] toXorChars(String s)
	{
		char [] array = s.toCharArray();
		if(array.length == 1)
			array[0] ^= ',';
		return array;
	}

	// Decodes the obfuscated string char after char
	private static String decodeChars(char [] fromArray)
	{
		int i = fromArray.length;
		for(int j = 0; i > j; j++)
		{
			char c;
			switch(j % 5)
			{
			case 0:
				c = '\'';
				break;

			case 1:
				c = '\003';
				break;

			case 2:
				c = 'O';
				break;

			case 3:
				c = 'w';
				break;

			case 4:
				c = ',';
				break;

			default:
				c = '\0';
				break;
			}
			fromArray[j] = (char)(fromArray[j] ^ c);
		}

		return (new String(fromArray)).intern();
	}
	
	/**
	 * Returns the text between the first '<' and the first '>', so "<0041>" gives "0041". With no
	 * '<', the text starts at index 0; with no '>', substring throws
	 * StringIndexOutOfBoundsException.
	 */
	String stripAngleBrackets(String largerString)
	{
		return largerString.substring(largerString.indexOf('<') + 1, largerString.indexOf('>'));
	}
	
	/**
	 * Returns a one-element array holding the trimmed text between the first '[' and the first
	 * ']'; the contents are not split. "[ <0041> <0042> ]" gives {"<0041> <0042>"}.
	 */
	String[] extractBracketArray(String largerString)
	{
		String[] arrayString = new String[1];
		arrayString[0] = largerString.substring(largerString.indexOf('[') + 1, largerString.indexOf(']')).trim();

		return arrayString;
	}
	
	/**
	 * Parses hexString as a code and looks it up in cidTable, giving a space (32) when unmapped,
	 * as decodeHexString does. Text that is not valid hex throws NumberFormatException.
	 */
	char lookupChar(String hexString)
    {
		int intHexValue;
		char retValue;
		
		intHexValue = Integer.parseInt(hexString, 16);

		if (lookupCode(intHexValue) != Long.MIN_VALUE)
		{
			retValue = (char)(lookupCode(intHexValue));
		}
		else
		{
			retValue = (char)32;
		}
		
		return retValue;
    }
	
}
