/*
 * Encodes data in Data Matrix EDIFACT mode by switching to EDIFACT and packing each group of four
 * bytes from space to '^' into three codewords. encode works through whole groups and leaves the
 * final one to four bytes to encodeAsciiRun, which also handles GS1 ~1 and ~2 tokens found inside
 * a group. A token can split the data so that encode calls itself on the remainder with the same
 * buffer. On size-limited symbols flushBlock starts a new block when a group would not fit, and
 * finishBlock closes the result when isTerminate is set.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.CodewordBuffer;

class EdifactEncoder extends DataMatrixEncoder{

	/**
	 * Index 0 is thrown when there is no room even in an empty block, index 1 when a byte of a
	 * group lies outside the EDIFACT range, and index 2 by encodeAsciiRun for a byte it cannot
	 * classify.
	 */
	private static String[] errorMessages =     {xorDecode(tcb("")),
	    xorDecode(tcb("")),
	    xorDecode(tcb(""))
	};

	EdifactEncoder(
		    int sizeRequested,
		    boolean manualSize,
		    boolean terminatePadding,
		    DataMatrixEncodingType startingMode,
		    boolean terminateEnc
		    
		){
			super(sizeRequested, startingMode, terminatePadding, manualSize, terminateEnc);
		}
	
	/**
	 * Encodes a short run in ASCII after ending any mode other than AUTOASCII. Digit pairs become
	 * their value plus 130, other bytes 0-127 become value plus one, and bytes 128-255 become
	 * Upper Shift 235 then value minus 127. Size limits and ~1 tokens follow the ASCII encoder's
	 * rules, but here a ~2 token needs i+7 strictly inside the data.
	 */
	private CodewordBuffer encodeAsciiRun(byte[] data, CodewordBuffer cws, boolean gs1){
		int debugFlag = BarCode.debugFlag;
		if(getEncodingType() !=
            DataMatrixEncodingType.AUTOASCII){
            endMode(getEncodingType(), cws);
        }
		int i=0;
		if (debugFlag==0 && i >= data.length){
			return cws;
		}
		do {
			// a ~2 token needs room for four codewords
			int mod = gs1 && data[i] == '~' && i < data.length - 1 && data[i + 1] == '2'
	                && i + 7 < data.length ? 4 : 1;
			if(isSizeLimited() && (cws.getLength() + mod) > (getCapacity() - 4)){
				if(cws.getLength() == 0){
   	                throw new BarCodeException (errorMessages[0]);
	            }
            	cws = flushBlock(cws);
            	i--;
			}else{
				int next;
				advance: {
					if (gs1){
		    			if (data[i]=='~' && i<data.length-1){
		    				int marker = i + 1;
		    				if (data[marker]=='1'){
		    					cws.append((byte)232);
		    					i = marker;
		    					if (debugFlag==0) continue;
		    				}
		            	}
		            	if (data[i]=='~' && i < data.length-1 && data[i+1]=='2'){
		            		next = i + 7;
		            		if (next < data.length){
		            			int start = i + 2;
		            			i += 8;
		            			encodeDigits(data, start, i, cws);
		            			if (debugFlag==0) break advance;
		            			i = next;
		            		}
		            	}
		    		}
					if ((data[i] > 47) && (data[i] < 58) && (i < (data.length - 1))) {
						next = i + 1;
						if ((data[next] > 47) && (data[next] < 58)) {
				            cws.append(
				                (byte) ((((data[i] - '0') * 10) + (data[next] - '0')) + 130));
				            if (debugFlag==0) break advance;
				            i = next;
						}
			        }
					if ((data[i] >= 0) && (data[i] <= 127))
					{
						cws.append((byte) (data[i] + 1));
						if (debugFlag==0) continue;
					}
					if ((ord(data[i]) > 127)
	                    && (ord(data[i]) <= 255))
					{
	                    cws.append((byte) 235);
	                    // Byte arithmetic on the signed value gives value minus 127, so byte 200
	                    // (stored as -56) yields 73.
	                    cws.append((byte) (data[i] - 128 + 1));
	                    if (debugFlag==0) continue;
	                }
	                throw new BarCodeException (errorMessages[2]);
				}
				i = next;
			}
		} while (++i < data.length);
		return cws;
	}

	/**
	 * Maps a signed byte to 0-255, so -56 becomes 200.
	 */
	private static int ord(byte a){
        int i = a;
        if(i < 0){
            return i+256;
        }
        else
        {
            return i;
        }
    }

	// Reverses the XOR applied to the stored strings, using a five-value cycling key.
	private static String xorDecode(char[] buf){
    	int cl = buf.length;
    	for (int i=0; cl>i; i++){
        	char x=buf[i];
        	int key;
        	switch (i % 5){
        	case 0: key = 0x51; break;
        	case 1: key = 0x05; break;
        	case 2: key = 0x47; break;
        	case 3: key = 0x0c; break;
        	default: key = 0x64; break;
        	}
        	buf[i]=(char)(x ^ key);
    	}
    	return (new String (buf)).intern();
    }

	/**
	 * Turns the literal into a char array for xorDecode; a one-character literal is first XORed
	 * with 0x64 as well.
	 */
	private static char[] tcb(String a){
        char[] b = a.toCharArray();
        if(b.length == 1){
            b[0] = (char)(b[0] ^ 0x64);
        }
        return b;
    }
	
	CodewordBuffer encode(
	        byte[] data, boolean gs1,
	        CodewordBuffer cws)
	    {
		int debugFlag = BarCode.debugFlag;
		// EDIFACT packs four characters at a time; the last one to four are left to ASCII
		int count = data.length;
		// For example, length 10 gives count 8 and k 2, while length 8 gives count 4 and k 4.
		int k = count % 4;
		if (k != 0){
			count-=k;
		}
	    if (k == 0){
	        count-=4;
	        k = 4;
	    }

		int i = 0;
		boolean first = debugFlag != 0;
		while (first || i < count){
			first = false;
			int last;
			group: {
				if(gs1){
					int particle;
					//first significant match
					find: {
				    	// particle becomes the offset of the first tilde among the group's four
				    	// bytes, or -1 if there is none.
				    	if (data[i]=='~'){
				    		particle = 0;
				    		if (debugFlag==0) break find;
				    	}
				    	else{
				    		particle = -1;
				    	}
				    	if (data[i+1]=='~'){
				    		particle=1;
				    		if (debugFlag==0) break find;
				    	}
				    	if (data[i+2]=='~'){
				    		particle=2;
				    		if (debugFlag==0) break find;
				    	}
				    	if (data[i+3]=='~'){
				    		particle=3;
				    	}
					}
			    	if (particle >= 0){
			    		// For a ~1 starting in the first three positions, the four group bytes go
			    		// through encodeAsciiRun and i advances by four in all.
			    		if ((particle <=2) && data[i+particle+1]=='1'){
			    			final byte[] table = new byte[4];
			    			System.arraycopy(data, i, table, 0, 4);
			    			cws = encodeAsciiRun(table, cws, gs1);
			    			i+=3;
			    			if (debugFlag==0){
			    				last = i;
			    				break group;
			    			}
			    		}
			    		// A tilde in the last position means the token reaches into the next
			    		// group. Five bytes are ASCII-encoded, and the remaining count minus i
			    		// plus k bytes are encoded by a recursive call whose result is returned.
			    		if ((particle>=3) && data[i+particle+1]=='1'){
			    			//encode the group in ASCII and continue with the rest
			    			final byte[] table = new byte[5];
			    			System.arraycopy(data, i, table, 0, 5);
			    			cws = encodeAsciiRun(table, cws, gs1);
			    			i+=table.length;
			    			final byte[] newData = new byte[(count - i) + k];
			    			System.arraycopy(data, i, newData, 0, newData.length);
			    			return encode(newData, gs1, cws);
			    		}
			    		if (particle<=3){
			    			int tokenEnd = i + particle;
			    			// For ~2, the bytes before the tilde plus the eight-byte token go
			    			// through encodeAsciiRun, and any remaining bytes are encoded
			    			// recursively. With nothing left, finishBlock is applied here when
			    			// isTerminate is set, because the return skips the method's own
			    			// ending.
			    			if (data[tokenEnd+1]=='2'){
			    				tokenEnd += 7;
				    			//either encode to the end or recurse some more.
				    			if (tokenEnd<data.length){
					    			byte[] table = new byte[particle + 8];
					    			System.arraycopy(data, i, table, 0, table.length);
					    			CodewordBuffer result = encodeAsciiRun(table, cws, gs1);
					    			int rest = i + particle + 8;
					    			int remaining = count - rest + k;
					    			if (remaining > 0){
					    				byte[] newData = new byte[remaining];
					    				System.arraycopy(data, rest, newData, 0, remaining);
					    				result = encode(newData, gs1, result);
					    				if (debugFlag==0){
					    					return result;
					    				}
					    			}
					    			if (remaining == 0 && isTerminate())
					    				result = finishBlock(result);
					    			return result;
				    			}
			    			}
			    		}
			    	}
				}
				
				// With size limits, a group is packed only while the codeword count plus four
				// stays at or below capacity minus four.
				if (!isSizeLimited() || (cws.getLength() + 4) <= (getCapacity() - 4)){
					if(
						getEncodingType() !=
		                DataMatrixEncodingType.EDIFACT
		                ){
						endMode(getEncodingType(), cws);
						writeModeSwitch(DataMatrixEncodingType.EDIFACT, cws);
		            }
					// All four bytes must lie in ' ' to '^' (32-94); the low six bits of each
					// carry its EDIFACT value.
					if (data[i] >= ' ' && data[i] <= '^'){
						int second = i + 1;
						if (data[second] >= ' ' && data[second] <= '^'){
							int third = i + 2;
							if (data[third] >= ' ' && data[third] <= '^'){
								last = i + 3;
								if (data[last] >= ' ' && data[last] <= '^'){
									// four 6-bit values packed into three codewords
									int j =
						                (data[i] & 0x3f) << 18
						                    | (data[second] & 0x3f) << 12
						                    | (data[third] & 0x3f) << 6
						                    | data[last] & 0x3f;
						            // For "ABCD" the values 1, 2, 3 and 4 give j = 0x0420C4,
						            // written as 0x04, 0x20, 0xC4.
						            cws.append((byte) ((j >> 16) & 0xff));
						            cws.append((byte) ((j >> 8) & 0xff));
						            cws.append((byte) (j & 0xff));
						            if (debugFlag==0) break group;
								}
							}
						}
					}
		            throw new BarCodeException (errorMessages[1]);
				}
	            // An empty buffer that still lacks room means the group can never fit, so an error
	            // is thrown; otherwise flushBlock starts a new block and last is set so that i
	            // stays on the same group.
	            if (cws.getLength() == 0){
	                throw new BarCodeException (errorMessages[0]);
	            }
	            cws = flushBlock(cws);
	            i--;
	            last = i;
			}
			i = last + 1;
		}
		
		if (k != 0 && k >= 1){
			// The tail bytes go through encodeAsciiRun, which ends EDIFACT mode before writing
			// them.
			byte[] temp = new byte[k];
			for (int b = 0; temp.length > b; b++){
				temp[b] = data[count+b];
			}
			cws = encodeAsciiRun(temp, cws, gs1);
		}
		return isTerminate() ? finishBlock(cws) : cws;
	}

}
