/*
 * Encodes digit-only data as Data Matrix ASCII codewords. Two adjacent digits share one codeword,
 * a lone digit becomes its character code plus one, and with GS1 enabled the tokens ~1 and ~2
 * become an FNC1 codeword and a digit run passed to encodeDigits. encode walks the bytes once and
 * appends to the caller's CodewordBuffer. On a size-limited symbol it calls flushBlock when the
 * next codeword would not fit, and it calls finishBlock at the end when isTerminate is set.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.CodewordBuffer;

class AsciiEncoder extends DataMatrixEncoder{

	/**
	 * Index 0 is thrown when a value cannot fit even in an empty block; index 1 is thrown for a
	 * byte that is neither a digit nor a recognised GS1 token.
	 */
	private static String[] errorMessages = {xorDecode(tcb("")),
        xorDecode(tcb(""))
	};

	AsciiEncoder(
			    int sizeRequested,
			    boolean manualSize,
			    boolean terminatePadding,

			    boolean terminateEnc
			    
			){
				super(sizeRequested, DataMatrixEncodingType.AUTOASCII, terminatePadding, manualSize, terminateEnc);
			}
	
	// Reverses the XOR applied to the stored strings, using a five-value cycling key.
	private static String xorDecode(char[] buf){
    	int cl = buf.length;
    	for (int i=0; cl>i; i++){
        	char x=buf[i];
        	int key;
        	switch (i % 5){
        	case 0: key = 0x13; break;
        	case 1: key = 0x77; break;
        	case 2: key = 0x68; break;
        	case 3: key = 0x5b; break;
        	default: key = 0x59; break;
        	}
        	buf[i]=(char)(x ^ key);
    	}
    	return (new String (buf)).intern();
    }

    /**
     * Turns the literal into a char array for xorDecode; a one-character literal is first XORed
     * with 0x59 as well, and other lengths pass through unchanged.
     */
    private static char[] tcb(String a){
        char[] b = a.toCharArray();
        if(b.length == 1){
            b[0] = (char)(b[0] ^ 0x59);
        }
        return b;
    }
    
    CodewordBuffer encode(
        byte[] data,
        boolean gs1,
        CodewordBuffer cws
    ){
        int debugFlag = BarCode.debugFlag;
        int i = 0;
        if(debugFlag==0 && i >= data.length){
            return isTerminate() ? finishBlock(cws) : cws;
        }
        do {
            // a ~2 token needs room for four codewords
            int mod = gs1
                && data[i] == '~' && i < data.length - 1 && data[i+1] == '2' && i+7 <= data.length ? 4 : 1;
            // When size-limited, four codewords are held back below the capacity; if the next one
            // (or four for a ~2 token) would cross that line, the block is flushed instead of
            // encoding.
            if (isSizeLimited()
                && (cws.getLength() + mod) > (getCapacity() - 4))
            {
                // An empty buffer that still cannot take the next value means the symbol can never
                // hold it, so encoding stops with an error.
                if (cws.getLength() == 0)
                {
                    throw new BarCodeException (errorMessages[0]);
                }
                cws = flushBlock(cws);
                // Offsets the loop's ++i so the same byte is retried in the fresh block.
                i--;
            }
            else
            {
                int next;
                advance: {
                	if (gs1){
                		if (data[i] == '~' && i < data.length - 1){
                			int marker = i + 1;
                			if (data[marker] == '1'){
                				// 232 is the FNC1 codeword; setting i to the '1' lets the loop's
                				// ++i move past the whole two-byte token.
                				cws.append((byte)232);
                				i = marker;
                				if (debugFlag==0) continue;
                			}
                		}
                		if (data[i]=='~' && i<data.length-1 && data[i+1]=='2'){
                			next = i + 7;
                			if (next <= data.length){
                				int start = i + 2;
                				// The token spans "~2" plus six digits, i through i+7;
                				// encodeDigits gets the range i+2 to i+8, and after the jump i is
                				// set to i+7 so the loop's ++i lands on the byte after the token.
                				i += 8;
                				encodeDigits(data, start, i, cws);
                				if (debugFlag==0) break advance;
                				i = next;
                			}
                		}
                	}
                	if ((data[i] > '/') && (data[i] < ':') && (i < (data.length - 1)))
                	{
                		next = i + 1;
                		if ((data[next] > '/') && (data[next] < ':'))
                		{
                			// Two digits share one codeword holding their two-digit value plus
                			// 130, so "42" gives 172; i then moves onto the second digit.
                			cws.append
                			    ((byte) ((((data[i] - '0') * 10)
                			        + (data[next] - '0') + 130)));
                			if (debugFlag==0) break advance;
                			i = next;
                		}
                	}
                	if ((data[i] > '/') && (data[i] < ':'))
                	{
                		// A single digit is written as its character code plus one, so '7' (55)
                		// gives 56.
                		cws.append((byte) (data[i] + 1));
                		if (debugFlag==0) continue;
                	}
                	// Any other byte, letters included, is rejected here.
                	throw new BarCodeException (errorMessages[1]);
                }
                i = next;
            }
        } while (++i < data.length);
        return isTerminate() ? finishBlock(cws) : cws;
    }
    
    
}
