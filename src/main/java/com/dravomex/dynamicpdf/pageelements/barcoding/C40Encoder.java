/*
 * Encodes data in Data Matrix C40 mode. Each byte is mapped to one or more C40 values (basic-set
 * index, Shift 1/2/3 prefixes, Upper Shift for bytes above 127) collected in a temporary buffer,
 * and encodeNumeric writes that buffer to the output after any needed endMode and writeModeSwitch.
 * On size-limited symbols a snapshot of the longest buffer that still fits is kept; when the next
 * character overflows, the snapshot is written, flushBlock opens a new block and the character is
 * read again. GS1 ~1 and ~2 tokens hand the pending buffers to encodeSegment, and finishBlock ends
 * the result when isTerminate is set.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.CodewordBuffer;

class C40Encoder extends DataMatrixEncoder{

    /**
     * A byte found in c40BasicSet is written as its index plus 3; a byte found in c40ShiftSet is
     * written as the Shift 2 prefix 1 followed by its index.
     */
    private static String c40BasicSet = xorDecode(tcb(""));
    private static String c40ShiftSet = xorDecode(tcb(""));

    C40Encoder(
        int sizeRequested,
        boolean manualSize,
        boolean terminatePadding,
        DataMatrixEncodingType startingMode,
        boolean terminateEnc
        
    ){
        super(sizeRequested, startingMode, terminatePadding, manualSize, terminateEnc);
    }

    /**
     * Maps a signed byte to 0-255, for example -56 to 200, so bytes above 127 can be compared as
     * unsigned values.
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
        	case 0: key = 0x5b; break;
        	case 1: key = 0x16; break;
        	case 2: key = 0x23; break;
        	case 3: key = 0x73; break;
        	default: key = 0x7a; break;
        	}
        	buf[i]=(char)(x ^ key);
    	}
    	return (new String (buf)).intern();
    }

    /**
     * Turns the literal into a char array for xorDecode; a one-character literal is first XORed
     * with 0x7a as well.
     */
    private static char[] tcb(String a){
        char[] b = a.toCharArray();
        if(b.length == 1){
            b[0] = (char)(b[0] ^ 0x7a);
        }
        return b;
    }
    
     CodewordBuffer encode(
         byte[] data,
         boolean gs1,
         CodewordBuffer cws
     ){
        int debugFlag = BarCode.debugFlag;
        // buffer collects the C40 values of characters not yet written, while curernodes holds the
        // longest prefix of buffer known to fit the current block.
        CodewordBuffer buffer = new CodewordBuffer();
        CodewordBuffer curernodes = new CodewordBuffer();
        int i = 0;
        if (debugFlag != 0 || i < data.length){
            do {
                step: {
                	// A ~2 token is taken only when i+7 lies inside the data; otherwise the tilde
                	// is classified as an ordinary character.
                	if (gs1 &&
                			(data[i] == '~' && i < data.length - 1 && data[i+1]=='1'
                					|| (data[i]=='~' && i < data.length - 1 && data[i+1]=='2' && i+7<data.length))){
            		//if GS1 enabled and encountered a token
            			boolean esc1 = data[i]=='~' && i<data.length-1 && data[i+1]=='1' && debugFlag==0;
            			//encode the current buffer as a C40 section
            			cws = encodeSegment(curernodes, buffer, data, i+2, i+8, esc1, cws, DataMatrixEncodingType.C40);
            			//reset the temporary buffers
                		curernodes = new CodewordBuffer();
                		buffer = new CodewordBuffer();
                		// Moves past the tilde. For ~1 the loop's i++ then skips the '1'; for ~2
                		// six more steps plus i++ skip all eight token bytes.
                		i++;
                		if (esc1) break step;
                		i+=6;
                		if (debugFlag==0) break step;
                	}
                	classify: {
                    	if (c40BasicSet.indexOf((char)data[i]) >= 0){
                    		buffer.append((byte) (c40BasicSet.indexOf((char)data[i]) + 3));
                    		if (debugFlag==0) break classify;
                    	}
                    	// Control bytes 0-31 use the Shift 1 prefix, value 0, followed by the byte
                    	// itself.
                    	if((data[i] >= 0) && (data[i] <= 31)){
                    		buffer.append((byte) 0);
                    		buffer.append(data[i]);
                    		if (debugFlag==0) break classify;
                        }
                    	if (c40ShiftSet.indexOf((char) data[i]) >= 0){
                    		buffer.append((byte) 1);
                    		buffer.append((byte) c40ShiftSet.indexOf((char) data[i]));
                    		if (debugFlag==0) break classify;
                    	}
                    	// Bytes 96-127 use the Shift 3 prefix, value 2, followed by the byte minus
                    	// 96, so 'a' (97) gives 2 then 1 unless an earlier set already matched it.
                    	if ((data[i] >= 96) && (data[i] <= 127)){
                    		buffer.append((byte) 2);
                    		buffer.append((byte) (data[i] - 96));
                    		if (debugFlag==0) break classify;
                    	}
                    	if((ord(data[i]) > 127) && (ord(data[i]) <= 255)){
                    		// extended characters are written as Upper Shift followed by the low value
                    		int i7 = (byte)(ord(data[i]) - 128);
                    		char c = (char) i7;
                    		if (c40BasicSet.indexOf(c) >= 0){
                    			buffer.append((byte) 1);
                    			buffer.append((byte)30);
                    			buffer.append((byte) (c40BasicSet.indexOf(c) + 3));
                    			if (debugFlag==0) break classify;
                    		}
                    		// The low value was not in the basic set, so after Upper Shift it is
                    		// classified by the same control, shift-set and 96-127 rules used
                    		// above.
                    		buffer.append((byte) 1);
                    		buffer.append((byte)30);
                            if((i7 >= 0) && (i7 <= 31)){
                            	buffer.append((byte) 0);
                            	buffer.append((byte) i7);
                            	if (debugFlag==0) break classify;
                            }
                            if(c40ShiftSet.indexOf(c) >= 0){
                            	buffer.append((byte) 1);
                            	buffer.append((byte) c40ShiftSet.indexOf(c));
                            	if (debugFlag==0) break classify;
                            }
                            if((i7 >= 96) && (i7 <= 127)){
                            	buffer.append((byte) 2);
                            	i7 -= 96;
                            	buffer.append((byte) i7);
                            }
                    	}
                	}
                	/*
                	 * While the symbol is size limited, keep a copy of the
                	 * longest run that still fits; once it no longer fits,
                	 * write the kept run and continue in a new block.
                	 */
                	flush: {
                		// Fitting is tested only once buffer holds at least three values, one full
                		// C40 triple; fitsWithin compares the codewords the buffer would need,
                		// from codewordsFor, against capacity minus two.
                		if (isSizeLimited() && buffer.getLength() >= 3){
                            if(!isSizeLimited() ||
                            		fitsWithin((cws.getLength()+
                                        codewordsFor(buffer.getLength())),
                                        getCapacity() - 2)){

                                // The snapshot array is reallocated when its length differs from
                                // buffer's; then the used part of buffer is copied and the length
                                // is set.
                                if (buffer.getData().length != curernodes.getData().length){
                                	curernodes = new CodewordBuffer(buffer.getData().length);
                                }
                                System.arraycopy(buffer.getData(), 0, curernodes.getData(), 0, buffer.getLength());
                                curernodes.setLength(buffer.getLength());
                                if (debugFlag==0) break flush;
                            }

                            if (curernodes.getLength() > 0){
                                // Any other active mode is ended and a switch to C40 is written
                                // before encodeNumeric outputs the kept run.
                                if (getEncodingType()
                                    != DataMatrixEncodingType.C40)
                                {
                                    endMode(getEncodingType(), cws);
                                }

                                if (getEncodingType()
                                    != DataMatrixEncodingType.C40)
                                {
                                    writeModeSwitch(
                                        DataMatrixEncodingType.C40,
                                        cws);
                                }
                                
                                encodeNumeric(
                                    curernodes,
                                    cws);
                                
                                // the current character goes into the next block
                                i--;
                                // Both buffers are cleared because the values past the snapshot
                                // belong to the character that will be re-read; the mode is then
                                // ended and flushBlock starts the next block.
                                curernodes = new CodewordBuffer();
                                buffer = new CodewordBuffer();
                                endMode(getEncodingType(), cws);
                                cws = flushBlock(cws);
                                if (debugFlag==0) break flush;
                            }

                            // With no snapshot, the first three or more values already fail to
                            // fit, so a new block is started and the whole buffer is written there
                            // after a C40 switch.
                            if (curernodes.getLength() == 0 && buffer.getLength() > 0){
                                cws = flushBlock(cws);

                                writeModeSwitch(
                                    DataMatrixEncodingType.C40,
                                    cws);

                                encodeNumeric(
                                    buffer,
                                    cws);

                                curernodes =
                                    new CodewordBuffer();
                                buffer =
                                    new CodewordBuffer();
                            }
                        }
                	}
                }
                i++;
            } while (i < data.length);
        }

        // Values left after the loop are written in the current block if they fit, and otherwise
        // in a fresh block started by flushBlock with a C40 switch first.
        if (buffer.getLength() > 0)
        {
            if (!isSizeLimited()
                || fitsWithin(
                    (cws.getLength()
                        + codewordsFor(buffer.getLength())),
                        getCapacity() - 2))
            {
                if (getEncodingType() != DataMatrixEncodingType.C40)
                {
                    endMode(getEncodingType(), cws);
                }

                /* switchModes to c40 if not already */
                if (getEncodingType() != DataMatrixEncodingType.C40)
                {
                    writeModeSwitch(
                        DataMatrixEncodingType.C40,
                        cws);
                }

                encodeNumeric(
                    buffer,
                    cws);

                if(debugFlag!=0){
                	cws = flushBlock(cws);
                	writeModeSwitch(
                            DataMatrixEncodingType.C40,
                            cws);

                        encodeNumeric(
                            buffer,
                            cws);
                }
            }
            else
            {
                cws = flushBlock(cws);

                /* Switch to C40 mode */
                writeModeSwitch(
                    DataMatrixEncodingType.C40,
                    cws);

                encodeNumeric(
                    buffer,
                    cws);
            }
        }
        // finishBlock runs only when isTerminate is set; otherwise the buffer is returned as it
        // stands so the caller can continue it.
        return isTerminate() ? finishBlock(cws) : cws;
    }
}
