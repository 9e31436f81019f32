/*
 * Builds a lookup from a character map in raw bytes and uses it to turn the codes of a text string
 * back into characters. The constructor parses at once: codespace lines go into codespaceRanges,
 * range sections and then single-code sections fill codeMap, targets longer than one UTF-16 unit
 * also go into multiByteMap, and singleByteMode is cleared when source codes turn out wider than
 * one byte. The decode methods then read that shared state: getByteWidth and singleByteMode pick
 * how many bytes or hex digits form one code. Each code is resolved through multiByteMap, then
 * codeMap, then UnsignedBytes, and finally a space.
 */
package com.dravomex.dynamicpdf.merger;

import java.util.ArrayList;
import java.util.Hashtable;

class CMapParser {

	/**
	 * Built once at class load by passing each literal through toChars and decode. By use in
	 * parseCMap, index 0 is the charset name and 1 the exception message; 5/3, 2/6 and 7/4 are the
	 * start/end markers of the codespace, range and single-code sections.
	 */
	private static String[] decoderStrings = {
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars(""))
	};


	/**
	 * Each element is one raw, trimmed line of the codespace section, kept as text and parsed
	 * again by getByteWidth on every decode call.
	 */
	private ArrayList codespaceRanges = null;
	/**
	 * Indexed by source code, 0 to 65535, and allocated by whichever section parser runs first. An
	 * entry of 0 means unmapped. Multi-unit targets hold a decimal concatenation here, so the real
	 * text is taken from multiByteMap.
	 */
	private long[] codeMap;
	/**
	 * Starts true and is only ever cleared. While it stays true, decoding forces a width of one
	 * byte even if the codespace ranges are wider.
	 */
	private boolean singleByteMode = true;
    /**
     * Integer source code to target string; toUnicode splits the value into 4-digit hex groups.
     * parseBfChars stores the target's raw hex digits, while parseBfRanges stores the tmpI string
     * it builds.
     */
    private Hashtable multiByteMap;

	static int scratchCount = 0;
		
	/**
	 * Parsing happens here, so every instance is ready to decode as soon as it is constructed.
	 */
	CMapParser(byte b[]) {
		parseCMap(b);
	}

	// smallest code width in bytes over all codespace ranges, at most 4
	private int getByteWidth() {
		// Starts at 4, so 4 is returned when no range is narrower. The width is the upper bound's
		// hex digit count divided by 2, e.g. "<00> <FF>" gives "FF" and width 1.
		int minByteWidth = 4;
		for (int i=0; i < codespaceRanges.size(); i++) {
			String cr1a = "", cr1b = "";
			if ((codespaceRanges.get(i).toString()).indexOf(" ")>-1) {
				 cr1a = codespaceRanges.get(i).toString().split(" ")[0];
				 cr1b = codespaceRanges.get(i).toString().split(" ")[1];
				 cr1a = extractHexCode(cr1a);
				 cr1b = extractHexCode(cr1b);
			}
			else { // no space between the two codes of the range
				// For "<00><FF>": i1 is 0, the first end index is 8-3-3+0+1 = 3, giving "00"; i2
				// is 3 and the second slice is 5..7, giving "FF".
				int i1 = (codespaceRanges.get(i).toString()).indexOf('<');
				cr1a = (codespaceRanges.get(i)).toString().substring(i1 + 1, 
							(codespaceRanges.get(i)).toString().length() - (codespaceRanges.get(i)).toString().indexOf('>') - 3 + i1 + 1);
				int i2 = (codespaceRanges.get(i)).toString().indexOf('>');
				cr1b = codespaceRanges.get(i).toString().substring(i2 + 2,
						    codespaceRanges.get(i).toString().length() + i2 + 2 - i2 - 3);																								      
			}
		    // Integer division, so an odd digit count rounds down; only the upper code of each
		    // range is measured.
		    if (cr1b.length() / 2 < minByteWidth)
		        minByteWidth = cr1b.length() / 2;	
		}
		return minByteWidth;
	}

    /**
     * Maps -128..-1 onto 128..255, e.g. (byte)0xC3, which is -61, becomes 195.
     */
    private int toUnsigned(byte b1)
    {
        int tempInt;
        tempInt = (int) b1;
        if (tempInt < 0)
            tempInt += 256;
        return tempInt;
    }
	
	private int lookupCode(int b) {
	    // Integer.MIN_VALUE is the "not found" sentinel for a missing map, a code out of range, or
	    // a zero entry, so a code mapped to 0 counts as unmapped.
	    return ((codeMap!=null && b >= 0 && b < codeMap.length && codeMap[b]!=0)?(int)codeMap[b]:Integer.MIN_VALUE);
	}
	
    /**
     * Precondition: offset + length must not exceed rawBytes.length. Each byte is cast straight to
     * a char, so this suits ASCII hex digits.
     */
    private String sliceToString(byte rawBytes[], int offset, int length)
    {
        // each byte becomes one char
        char[] str = new char[length];
        for (int i = offset; i < offset + length; i++)
            str[i - offset] = (char)rawBytes[i];
        return new String(str);
    }

	// decodes the raw bytes of a string through the code map
	private String decodeHexCodes(byte b[], UnsignedBytes uBytes)
	{
		StringBuffer results = new StringBuffer();
		// The width comes from the codespace ranges but is forced down to 1 while singleByteMode
		// is still set. A width of 4 or any other value outside 1..3 matches no case, so nothing
		// is appended and the result is empty.
		int byteWidth = getByteWidth();
		if (byteWidth > 1 && singleByteMode)
		    byteWidth = 1;
		switch (byteWidth) {
            case 1: {
                if (multiByteMap == null) {
                    for (int i = 0; i < b.length; i++) {
                        // Fallback order for each byte: codeMap, then uBytes.charFor unless it
                        // yields a space, then a literal space.
                        if (lookupCode(UnsignedBytes.toCode(b[i])) != Integer.MIN_VALUE) {
                            results.append((char) lookupCode(UnsignedBytes.toCode(b[i])));
                        } else if (uBytes.charFor(b[i]) != ' ') {
                            results.append(uBytes.charFor(b[i]));
                        } else {
                            results.append(' ');
                        }
                    }
                }
                else {
                    for (int i = 0; i < b.length; i++) {
						// The unsigned byte is the multiByteMap key. Its hex text, e.g. "41" for
						// 0x41, is parsed back to 65 inside toUnicode to find the same entry.
						int bNew = toUnsigned(b[i]);
                        String sTmp = Integer.toHexString(bNew);
                        if(multiByteMap.containsKey(new Integer(bNew))) {
                        	String s = toUnicode(sTmp);
                        	results.append(s);
                        }
                       	else if (lookupCode(UnsignedBytes.toCode(b[i])) != Integer.MIN_VALUE) {
                            results.append((char) lookupCode(UnsignedBytes.toCode(b[i])));
                        } else if (uBytes.charFor(b[i]) != ' ') {
                            results.append(uBytes.charFor(b[i]));
                        } else {
                            results.append(' ');
                    	}
                    }
                }
                break;
            }
            case 3: {
                if (multiByteMap == null) {
                    for (int i = 0; i < b.length; i += 3) {
                        // Precondition: b.length must be a multiple of 3 here. For example, bytes
                        // 0x00 0x01 0x02 form "000102", which is code 258.
                        String s1 = String.format("%02x%02x%02x", toUnsigned(b[i]),
                                toUnsigned(b[i + 1]), toUnsigned(b[i + 2]));
						int bNew = parseHexCode(s1);
                        if (lookupCode(bNew) != Integer.MIN_VALUE) {
                            results.append((char) lookupCode(bNew));
                        } else if (uBytes.charFor(b[i]) != ' ') {
                            results.append(uBytes.charFor(b[i]));
                            // On a fallback only one byte is consumed: i -= 2 followed by i += 3
                            // advances the loop by a single byte, e.g. from 0 to 1.
                            i -= 2;
                        } else {
                            results.append(' ');
                        }
                    }
                }
                else {
                    for (int i = 0; i < b.length; i += 3) {
                        String s1 = String.format("%02x%02x%02x", toUnsigned(b[i]),
                                toUnsigned(b[i + 1]), toUnsigned(b[i + 2]));
						int bNew = parseHexCode(s1);												
						if(multiByteMap.containsKey(new Integer(bNew))) {
							String s5 = toUnicode(s1);
							results.append(s5);
						}
                        else if (lookupCode(bNew) != Integer.MIN_VALUE) {
                            results.append((char) lookupCode(bNew));
                        } else if (uBytes.charFor(b[i]) != ' ') {
                            results.append(uBytes.charFor(b[i]));
                            i -= 2;
                        } else {
                            results.append(' ');
                        }
                    }
                }
                break;
            }
            case 2: {
                if (multiByteMap == null) {
                    for (int i = 0; i < b.length; i += 2) {
                        String s1;
                        // A trailing odd byte is decoded on its own, e.g. a final 0x41 becomes
                        // "41", which is code 65.
                        if ((i + 1) < b.length) {
                            s1 = String.format("%02x%02x", toUnsigned(b[i]), toUnsigned(b[i + 1]));
                        }
                        else
                            s1 = Integer.toHexString(toUnsigned(b[i]));
                        int bNew = parseHexCode(s1);
                        if (lookupCode(bNew) != Integer.MIN_VALUE) {
                            results.append((char) lookupCode(bNew));
                        } else if (uBytes.charFor(b[i]) != ' ') {
                            results.append(uBytes.charFor(b[i]));
                            // As in the 3-byte case, a fallback consumes only one byte: i--
                            // followed by i += 2 advances by one.
                            i--;
                        } else {
                            results.append(' ');
                        }
                    }
                }
                else {
                    for (int i = 0; i < b.length; i += 2) {
                        String s1;
                        if ((i + 1) < b.length) {
                            s1 = String.format("%02x%02x", toUnsigned(b[i]), toUnsigned(b[i + 1]));
                        }
                        else
                            s1 = Integer.toHexString(toUnsigned(b[i]));
						int bNew = parseHexCode(s1);
						if(multiByteMap.containsKey(new Integer(bNew))) {
							String s3 = toUnicode(s1);
							results.append(s3);
						}
                        else if (lookupCode(bNew) != Integer.MIN_VALUE) {
                            results.append((char) lookupCode(bNew));
                        } else if (uBytes.charFor(b[i]) != ' ') {
                            results.append(uBytes.charFor(b[i]));
                            i--;
                        } else {
                            results.append(' ');
                        }
                    }
                }
                break;
            }
        }
		return results.toString();
	}

	/**
	 * Here b holds ASCII hex digits rather than code bytes. Width 1 reads 2 digits per code and
	 * every other width reads 4, e.g. the bytes of "0041" form code 65. b.length is expected to be
	 * a multiple of that step.
	 */
	private String decodeFourOrTwoHex(byte b[], UnsignedBytes uBytes)
	{
		StringBuffer results = new StringBuffer();
		int byteWidth = getByteWidth();
		if (byteWidth > 1 && singleByteMode)
		    byteWidth = 1;
		if (multiByteMap != null) {
			switch (byteWidth) {
			case 1: { // two hex values for each code point
			    for (int i = 0; i < b.length; i+=2) {
					String s = sliceToString(b, i, 2);
					int bTmp = parseHexCode(s);
					if(multiByteMap.containsKey(new Integer(bTmp)))
					{
						String s2 = toUnicode(s);
						results.append(s2);
					}
				    else if (lookupCode(bTmp) != Integer.MIN_VALUE) {
					    results.append((char) lookupCode(bTmp));
					} else if (uBytes.charForHex(s) != ' ') {
					    results.append(uBytes.charForHex(s));
					} else {
					    results.append(' ');
					}
				}
			    break;
			}
			default: { // four hex values for each code point
			    for (int i = 0; i < b.length; i+=4) {
					String s1 = sliceToString(b, i, 4);
					int bTmp = parseHexCode(s1);
					if(multiByteMap.containsKey(new Integer(bTmp)))
					{
						String s5 = toUnicode(s1);
						results.append(s5);
					}	
					else if (lookupCode(bTmp) != Integer.MIN_VALUE) {
					    results.append((char) lookupCode(bTmp));
					} else if (uBytes.charForHex(s1) != ' ') {
					    results.append(uBytes.charForHex(s1));
					} else {
					    results.append(' ');
					}
				}
			}
		}
		}
		else {
			switch (byteWidth) {
			case 1: {
			    for (int i = 0; i < b.length; i+=2) {
					String s = sliceToString(b, i, 2);
					int bTmp = parseHexCode(s);
					if (lookupCode(bTmp) != Integer.MIN_VALUE) {
					    results.append((char) lookupCode(bTmp));
					} else if (uBytes.charForHex(s) != ' ') {
					    results.append(uBytes.charForHex(s));
					} else {
					    results.append(' ');
					}
				}
			    break;
			}
			default: {
			    for (int i = 0; i < b.length; i+=4) {
					String s1 = sliceToString(b, i, 4);
					int bTmp = parseHexCode(s1);
					if (lookupCode(bTmp) != Integer.MIN_VALUE) {
					    results.append((char) lookupCode(bTmp));
					} else if (uBytes.charForHex(s1) != ' ') {
					    results.append(uBytes.charForHex(s1));
					} else {
					    results.append(' ');
					}
				}
				break;
			}
		  }
		}
		return results.toString();
	}

    private void parseBfChars(int sIndex, int eIndex, String encoding)
    {
        // The token runs from 11 characters past the start marker's position up to one character
        // before the end marker. The expression reduces to eIndex - 1.
        String curToken = encoding.substring(sIndex+11, sIndex+eIndex-sIndex-1);
        
        if (!curToken.equals("")) {
            String[] sa6 = curToken.trim().split("\n");
            int bTmp;
			// 65536 slots cover every code up to 0xFFFF; codes outside that range are skipped
			// below.
			if (codeMap==null)
				codeMap = new long[65536];
            // When splitting on newlines leaves exactly one line, the section may use bare
            // carriage returns, so it is split on "\r" instead.
            if (sa6 != null && sa6.length != 1) {
            } else {
            /* lines may be separated by carriage returns only */
                sa6[0] = sa6[0].trim();
                if (sa6[0].indexOf("\r") >= 0)
                    sa6 = sa6[0].split("\r");
            }
            for (int i = 0; i < sa6.length; i++) {
                sa6[i] = sa6[i].trim();
                // Gives the text up to and including the first '>' and the remainder with all
                // spaces removed, e.g. "<0041> <0041>" becomes "<0041>" and "<0041>".
                String[] sa6tokens = splitTokens(sa6[i]);
                // source code without its enclosing brackets
                String token = sa6tokens[0].substring(1, sa6tokens[0].length() - 2 + 1);
                // Source codes longer than two hex digits clear singleByteMode. The one exception
                // is the last line while the mode is still set and the code starts with "00", e.g.
                // a final "<0020>" keeps it but "<0120>" clears it.
                if (token.length() > 2) { /* tries to resolve single byte encoding */
                   if (i == sa6.length -1 && singleByteMode) {
                      if (token.charAt(0) != '0' || token.charAt(1) != '0') {
                      	 singleByteMode = false; 
                      }
                   }
                   else
                       singleByteMode = false;
                }
                if (sa6tokens.length >= 2) {
                    bTmp = Integer.valueOf(sa6tokens[0].substring(1, sa6tokens[0].length() - 2 + 1),16);
                    if (bTmp < 0 || bTmp >= codeMap.length)
                        continue;
                    long nextUnicode; // charset code for given charmap code
                    if (sa6tokens[1].startsWith("")) {
                        // A target of up to 4 hex digits is a single value, e.g. "<0041>" stores
                        // 65.
                        String st = extractHexCode(sa6tokens[1]);
                        if (st.length() < 5) {
                            nextUnicode = Long.parseLong(st, 16);
                        } else {
							// Longer targets store the decimal form of each 4-digit group,
							// concatenated, e.g. "00660069" gives "102"+"105", so 102105 goes into
							// codeMap. The raw hex goes into multiByteMap for toUnicode to rebuild
							// the characters.
							if (multiByteMap==null)
				 				multiByteMap = new Hashtable();
							String s3 = Integer.valueOf(st.substring(0, 4), 16).toString() + 
                                        Integer.valueOf(st.substring(4, 8), 16).toString();
							if (st.length() > 8)
							    s3 += Integer.valueOf(st.substring(8, 12), 16).toString();
					 		if (st.length() > 13)
							    s3 += Integer.valueOf(st.substring(12, 16), 16).toString();
							multiByteMap.put(new Integer(bTmp), st);
							nextUnicode = Long.parseLong(s3);
                        }
						codeMap[bTmp] = nextUnicode;
                    }
                    else if (sa6tokens[1].startsWith("") || sa6tokens[1].startsWith("")) {
                        RadixParser rp = new RadixParser();
                        if (sa6tokens[1].startsWith(""))
                            nextUnicode = rp.parseNumber(sa6tokens[1].substring(1, sa6tokens[1].lastIndexOf("") - 1 + 1));
                       else
                            nextUnicode = rp.parseNumber(sa6tokens[1].substring(1));
						codeMap[bTmp] = nextUnicode;
                    }
                    else {
                        // Otherwise the target is read as a plain decimal number.
                        nextUnicode = Long.parseLong(sa6tokens[1]);
						codeMap[bTmp] = nextUnicode;
                    }
                }
            }
        }
    }
    
    private void parseCodespaceRanges(String encoding, int sIndex,
             int eIndex) {
		if (codespaceRanges==null)
		    codespaceRanges = new ArrayList();
  		// The text starts 19 characters past the start marker's position and ends one character
  		// before the end marker. Lines are appended, so repeated calls accumulate.
  		String[] sa4 = encoding.substring(sIndex + 19, sIndex + eIndex - sIndex - 1).trim().split("\n");
		for (int i = 0; i < sa4.length; i++)
			codespaceRanges.add(sa4[i]);
	}

	private void parseCMap(byte[] rawBytes) {
        String charmapStr;
        try{
        	// Any failure here, such as a charset name the JVM does not support, is rethrown as a
        	// MergerException.
        	String stmp = new String(rawBytes, decoderStrings[0]);
        	charmapStr = stmp;
        }
        catch(Exception e) {
        	throw new MergerException(decoderStrings[1]);
        }
            
        // Only the first codespace section is read, and only when both of its markers are found.
        int beginCsMark = charmapStr.indexOf(decoderStrings[5]);
        int endCsMark = charmapStr.indexOf(decoderStrings[3]);
        if (beginCsMark != -1 && endCsMark != -1)
		    parseCodespaceRanges(charmapStr, beginCsMark, endCsMark);

        int beginRangeMark = -1;
        int sIndex = -1;
        // Each pass finds the next start marker after the previous one and the next end marker
        // after the previous end, so the nth start is paired with the nth end. The loop stops once
        // no further start marker exists.
        do {
            beginRangeMark = charmapStr.indexOf(decoderStrings[2],
                    beginRangeMark + 1);
            sIndex = charmapStr.indexOf(decoderStrings[6], sIndex + 1);
            if (beginRangeMark != -1 && sIndex != -1) {
                parseBfRanges(beginRangeMark, sIndex, charmapStr);
            }
        } while (beginRangeMark != -1);

		// Single-code sections run after the range sections, so an entry here overwrites a range
		// value for the same code in codeMap.
		int beginCharsMark = -1;
        int lastSIndex = -1;
        do {
            beginCharsMark = charmapStr.indexOf(decoderStrings[7], beginCharsMark + 1);
            lastSIndex = charmapStr.indexOf(decoderStrings[4], lastSIndex + 1);           
            if (beginCharsMark != -1 && lastSIndex != -1) {
                parseBfChars(beginCharsMark, lastSIndex, charmapStr);
            }
        } while (beginCharsMark != -1);       
	}

    private String[]splitTokens(String value)
    {
        // With no '>' in value, indexOf returns -1: the first part is then empty and the second is
        // the whole trimmed value.
        String[] strswap = {value.substring(0, value.indexOf('>')+1), 
                            value.substring(value.indexOf('>')+1).trim()};
        strswap[1] = strswap[1].replaceAll(" ", "");
        return strswap;
    }    
    
    private String normalizeTokens(String value)
    {       // Removes line breaks and spaces inside < > and [ ] blocks
            // Spaces, CR and LF inside <...> and [...] blocks are dropped, e.g. "[<0041> <0042>]"
            // becomes "[<0041><0042>]". parseBfRanges later puts the spaces back between entries.
            // The loop stops before the last character.
            String normalized = "";
            int i = 0;
            while (i < value.length() - 1) {
               int termChar = ' ';
               char tmp = value.charAt(i);
               if (tmp == '<') termChar = '>';
               if (tmp == '[') termChar = ']';
               if (termChar != ' ') {
                   while (value.charAt(i) != termChar) {
                       if (value.charAt(i) != '\n' && value.charAt(i) != '\r' && value.charAt(i) != ' ')
                           normalized += value.charAt(i);
                       i++;
                   }
                   if (value.charAt(i) == termChar)
					   normalized += value.charAt(i++);
                   continue;
               }
               if (tmp=='/')
                  if (value.charAt(i+1) == ' ' && value.charAt(i+1) == '\r' && value.charAt(2)=='\n') {
                     i++;
                     continue;
                  }
               normalized += value.charAt(i++);
            }
            return normalized;
    }
    
    private void parseBfRanges(int beginRangeMark, int sIndex, String encoding)
    {
		if (codeMap==null)
		    codeMap = new long[65536];
        // The body starts 12 characters past the start marker's position and ends one character
        // before the end marker, with whitespace inside brackets removed first.
        String baseToken = normalizeTokens(encoding.substring(beginRangeMark+12, beginRangeMark+sIndex-beginRangeMark-1).trim());
        if (baseToken != null) {
            String[] tmpRanges = baseToken.split("\n");
            // If splitting on newlines yields a single line, carriage returns are tried as
            // separators instead.
            if (tmpRanges == null || tmpRanges.length == 1)
                tmpRanges = baseToken.split("\r");
            RadixParser rp = null;
            for (int i = 0; i < tmpRanges.length; i++) {
                tmpRanges[i] = tmpRanges[i].trim();
                String[] utoks;
                String space = " ";
                String tr = tmpRanges[i].trim();
                if (tmpRanges[i].indexOf(space)>=0 && tmpRanges[i].indexOf("")<0 )
                    utoks = tmpRanges[i].split(space);
                else {
                   utoks = new String[3];
                  
                   char tchar;
                   String sTmp = tr.substring(0, 1);
                   if (sTmp.equals("")) tchar = ')';
                   else {
                       tchar = ' ';
                       if (sTmp.equals("")) tchar = '>';
                   }
                   // Splits the line into three parts: the source start up to and including the
                   // first tchar, the source end up to the next tchar, and the target as the rest.
                   utoks[0] = tr.substring(0, tr.indexOf(tchar) + 1);
                   // "<00>" has 4 characters and keeps single-byte mode, while "<0000>" has 6 and
                   // clears it.
                   if (utoks[0].length() > 4)
                       singleByteMode = false;
                   utoks[1] = tr.substring(tr.indexOf(tchar) + 1, tr.indexOf(tchar, tr.indexOf(tchar)+1)+1);
                   utoks[2] = tr.substring(tr.indexOf(tchar, tr.indexOf(tchar)+1)+1);
                }
                if (utoks.length > 1) {
                  for (int tokIdx = 0; tokIdx < utoks.length; tokIdx++)
                     utoks[tokIdx] = utoks[tokIdx].trim();
              if (utoks[0].length() > 4)
                 singleByteMode = false;
              String utok0 = extractHexCode(utoks[0]);
              String utok1 = extractHexCode(utoks[1]);

              int m0 = Integer.valueOf(utok0, 16);
              int m1 = Integer.valueOf(utok1, 16);
              if (m0 < 0)
                  continue;
              // Clamped so that a range running past 0xFFFF only writes up to index 65535.
              int lastCode = Math.min(m1, codeMap.length - 1);
              
              long curChar;
              int tmpCharcode = m0;
              utoks[2] = utoks[2].trim();
              if (utoks[2].startsWith("")) {
                // array with one destination value per code
				 String[] tuniu2;
								 // normalizeTokens removed the spaces inside the brackets, so a
								 // space is inserted after each '>' except the last, e.g.
								 // "<0041><0042>" splits into two entries.
								 if (utoks[2].indexOf(" ") < 0) {
										 String valueBracket = extractBracketValue(utoks[2]);
										 StringBuffer tempStr = new StringBuffer(valueBracket);
										 // separate adjacent <..> entries by spaces
									 	 for (int pos = 0; pos < tempStr.length(); pos++) {
								 		    if (tempStr.charAt(pos) == '>')
										      if (tempStr.length() - 1 != pos)
									        tempStr.insert(pos + 1, ' ');
								 			}
										 tuniu2 = tempStr.toString().split(" ");
									 }
                 else
                     tuniu2 = extractArrayValue(utoks[2]);
                 
                 // Stops at whichever ends first, the range end or the array entries, so codes
                 // left over get no value from this line.
                 for (int idx = 0; tmpCharcode <= lastCode && idx < tuniu2.length; idx++) {
                      // Hex digits 1 to 4 of the entry become a decimal string, e.g. "<0041>"
                      // gives "65".
                      String tmpI = Integer.valueOf(tuniu2[idx].substring(1, 5), 16).toString();
                      // Longer entries append the decimal form of the next 4-digit groups, e.g.
                      // "<00660069>" gives "102105". That string is also stored in multiByteMap
                      // under the current code.
                      if (tuniu2[idx].length() > 6) {  /* has multiple codes per encoding, moving to HashTable */
                        if (multiByteMap==null)
								 multiByteMap = new Hashtable();
						if (tuniu2[idx].length() > 6 && tuniu2[idx].length() < 11)
                          tmpI += Integer.valueOf(tuniu2[idx].substring(5, 9), 16).toString();
                    	if (tuniu2[idx].length() > 10)
                          tmpI += Integer.valueOf(tuniu2[idx].substring(9, 13), 16).toString();
						multiByteMap.put(new Integer(tmpCharcode), tmpI);
					  }
                      curChar = Integer.valueOf(tmpI).longValue();
					  codeMap[tmpCharcode++] = curChar;
                   }
                }
                else {
                    if (utoks[2].startsWith("")) {
                      // Consecutive codes get consecutive values, e.g. <20> <22> <0041> maps 0x20
                      // to 65, 0x21 to 66 and 0x22 to 67.
                      curChar = Long.parseLong(extractHexCode(utoks[2]), 16);
					  while (tmpCharcode <= lastCode)
						       codeMap[tmpCharcode++] = curChar++;
					 		}  
                    else if (utoks[2].startsWith("") || utoks[2].startsWith("")) {
                        // The parser is created at most once per call. The parsed value is
                        // assigned unchanged to every code in the range, with no increment.
                        if (rp == null)
                            rp = new RadixParser();
			            curChar = rp.parseNumber(utoks[2].startsWith("") ?
                           utoks[2].substring(1) : utoks[2].substring(1, utoks[2].lastIndexOf("") - 1));
						while (tmpCharcode <= lastCode)
							codeMap[tmpCharcode++] = curChar;
                    }
                    else {
                        // A decimal target increments per code, like the hex case.
                        curChar = Long.parseLong(utoks[2]);
                        while (tmpCharcode <= lastCode)
							codeMap[tmpCharcode++] = curChar++;
                    }    
                }
            }
          }
        }
	}
    
    private String toUnicode(String sTmp) {
	    // The key is sTmp read as hex. Callers check containsKey before calling, so the entry
	    // exists. The value is split into 4-digit hex groups, each cast to a char: up to 8 digits
	    // gives two chars, 9 to 12 digits gives three, e.g. "00660069" gives "fi".
	    String s = (String)multiByteMap.get(Integer.valueOf(sTmp, 16));
			String sFinal = "";
			sFinal += (char)Integer.valueOf(s.substring(0, 4), 16).intValue();
			if (s.length() > 4 && s.length() < 9) {
				sFinal += (char) Integer.valueOf(s.substring(4), 16).intValue();
				return sFinal;
			}
			if (s.length() > 8 && s.length() < 13) {
				sFinal += (char) Integer.valueOf(s.substring(4,8), 16).intValue();
				sFinal += (char) Integer.valueOf(s.substring(8), 16).intValue();
			}
			return sFinal;
	}

	private int parseHexCode(String value) {
		int res;
		// Throws NumberFormatException for non-hex text, e.g. "0041" gives 65 and "zz" throws.
		res = Integer.parseInt(value, 16);
		return res;
	}
	
	String decodeHex(HexString h, UnsignedBytes uBytes)
	{
		// When isDecoded is true the bytes are code bytes; otherwise they are ASCII hex digits
		// read in pairs or fours.
		if (h.isDecoded())
		    return decodeHexCodes(h.getBytes(), uBytes);
		else return decodeFourOrTwoHex(h.getBytes(), uBytes);
	}
	
	String extractHexCode(String value) {
		// The end index equals indexOf('>') only when '<' is at index 0, e.g. "<0041>" gives
		// "0041".
		String result = value.substring(value.indexOf('<')+1, value.indexOf('<') + value.indexOf('>'));
		return result;
	}
	
	String[] extractArrayValue(String value) { 
        // Returns a one-element array holding the trimmed bracket content. Like extractHexCode,
        // the end index relies on '[' being at index 0.
        String[] result = { value.substring(value.indexOf('[')+1, value.indexOf('[')+value.indexOf(']')).trim() };
		return result;
    }
	
    String extractBracketValue(String value) { 
        // Returns the text between the first '[' and the first ']'.
        String result = value.substring(value.indexOf('[')+1, value.indexOf(']'));
       
		return result;
    }
    
	private static String decode(char[] chars)
	{
	   // Works in place on chars: each char is XORed with a value chosen by its position modulo 5,
	   // and the result is interned.
	   int size = chars.length;
	   for (int i = 0; size > i; i++)
	   {
		 char c = chars[i];
		 int ci;
		 switch (i % 5)
		 {
		 case 0: ci = 0x4f; break;
		 case 1: ci = 0x2e; break;
		 case 2: ci = 0x58; break;
		 case 3: ci = 0x3a; break;
		 default: ci = 0x7c;
		 }
		 chars[i] = (char) (c ^ ci);
	   }
	   return new String(chars).intern();
	}
	
	private static char[] toChars(String s)
	{
	   char[] chars = s.toCharArray();
	   // A one-character string is XORed with 0x7c before decode runs; longer strings pass through
	   // unchanged.
	   if (chars.length == 1) chars[0] ^= 0x7c;
	   return chars;
	}

	/**
	 * Decodes the text of a run shown with a font that has this character map.
	 */
	String decode(HexString h, UnsignedBytes uBytes)
	{
		return decodeHex(h, uBytes);
	}

	/**
	 * Decodes the character codes of a string operand shown with a font that has this
	 * character map.
	 */
	String decode(PdfString s, UnsignedBytes uBytes)
	{
		// This path always treats the bytes as raw codes, unlike decodeHex, which checks
		// isDecoded.
		return decodeHexCodes(s.getBytes(), uBytes);
	}
}
