/*
 * Decodes a two-dimensional fax-style bit stream in which each line is coded against the line
 * above it, producing for each line a list of alternating white and black run lengths. The
 * constructor can decode the first line (startFirstLine). findTrailingEol then either finds a
 * terminating bit pattern near the end of the data or decodes every remaining line, and the
 * constructor stores that end position in return_len and return_bp before rewinding the read
 * position. decodeLine drives decodeMode and advanceReference, which read codes bit by bit through
 * readBit and append runs through addChangingElement; decodeExtendedCode and decodeOtherCode hold
 * the code tables for the two colors. Callers then read the first line's runs, and copy or read
 * the remaining bits with fillRemainder and readBits. Several steps also branch on the static
 * ImageCodec.flag; where they do, the case described here is the one where it is false.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;

class CcittFaxDecoder {
   /**
    * Two messages built once in the static block: index 0 is thrown for malformed or out-of-range
    * input, index 1 when a decoded line's total length is not exactly width.
    */
   private static String[] errorMessages;
   // position of the next changing element on the reference line
   private int a0;
   // decoded length of the current line
   private int dat_len;
   /**
    * Run lengths of the line being decoded, alternating white and black and starting with white;
    * once decodeLine finishes, the same array becomes the reference line for the next call.
    */
   private int[] ret_val;
   /**
    * Number of filled entries in ret_val, which can be fewer than its capacity.
    */
   private int a0i;
   private int ref_len;
   /**
    * Index of the next reference entry that advanceReference or addVerticalRun will add to or
    * subtract from a0.
    */
   private int ref_i;
   // pending run length collected from makeup codes
   private int a0a;
   /**
    * Run list of the first decoded line and its entry count, kept for getReferenceCount and
    * getChangingElement.
    */
   private int[] firstRef;
   private int firstRefLen;
   /**
    * Read position: bitPointer counts from the most significant bit, so 0 means mask 0x80 and 7
    * means mask 0x01.
    */
   private int bytePointer;
   private int bitPointer;
   /**
    * Code being assembled from the bits read since the last resetCodeState.
    */
   private int code;
   private int numbits;
   /**
    * Weight the next bit adds to code; doubles on every read, so the first bit read is the lowest
    * bit of code.
    */
   private int nbits;
   private int width;
   /**
    * Color of the run that the next addChangingElement call will store; it flips on every stored
    * run.
    */
   private boolean isWhiteRun;
   /**
    * Lines decoded so far; decodeRemainingLines stops when this reaches height.
    */
   private int rowsDone;
   /**
    * Run list of the previous line, read through refAt.
    */
   private int[] ref;
   /**
    * Read position just after the first line, saved when saveState is true; the constructor
    * rewinds to it.
    */
   private int saved_bytePointer;
   private int saved_bitPointer;
   // length skipped in pass mode, added to the next changing element
   private int passedRun;
   /**
    * End position of the coded data, in bytes and leftover bits, found by the constructor;
    * fillRemainder copies up to it.
    */
   private int return_len;
   private int return_bp;
   private byte[] data;
   private int height;
   /**
    * When true, the constructor decodes the first line first and later rewinds only to the end of
    * that line, not to the start of the data.
    */
   private boolean saveState;

   /**
    * Decodes eagerly: every decoding step runs here, and any malformed input makes the constructor
    * throw ImageParsingException.
    */
   CcittFaxDecoder(byte[] arr, int width, int rows, boolean saveState) {
      this.bytePointer = this.saved_bytePointer = 0;
      this.bitPointer = this.saved_bitPointer = 0;
      this.code = 0;
      this.return_len = this.return_bp = this.numbits = 0;
      this.nbits = 1;
      this.width = 1728;
      this.isWhiteRun = true;
      this.rowsDone = 0;
      this.ref = null;
      this.passedRun = 0;
      this.data = arr;
      this.width = width;
      this.height = rows;
      this.saveState = saveState;
      // Decoding the first line here also sets saved_bytePointer and saved_bitPointer, so the
      // rewind below lands after it.
      if (saveState) {
         this.startFirstLine();
      }

      // findTrailingEol leaves the read position at the end of the coded data, either at the
      // trailing pattern or after the last decoded line, and that position becomes return_len and
      // return_bp.
      this.findTrailingEol();
      this.return_len = this.bytePointer;
      this.return_bp = this.bitPointer;
      // Rewinds to byte 0, bit 0, or to the end of the first line when saveState is true, so
      // fillRemainder and readBits start there.
      this.bytePointer = this.saved_bytePointer;
      this.bitPointer = this.saved_bitPointer;
   }

   /**
    * Maps a signed byte to 0..255, for example -1 to 255, so that shifts and masks see the raw
    * bits.
    */
   private int unsignedByte(byte value) {
      int result = value;
      if(result < 0) {
         result += 256;
      }

      return result;
   }

   // Positions the bit pointer at the trailing EOL code, or decodes the remaining lines when none is found.
   private void findTrailingEol() {
      boolean flag = ImageCodec.flag;
      // Index of the last byte; trailing zero bytes are skipped next so the search starts at the
      // last byte with any bit set.
      int last = this.data.length - 1;
      if(flag) {
         --last;
      }

      while(last >= 0 && this.data[last] == 0) {
         --last;
      }

      // Data that is empty or all zero has no set bit to anchor the search.
      if(last < 0) {
         throw new ImageParsingException(errorMessages[0]);
      }

      // Only the last nonzero byte's value decides where the end is searched for; a value with
      // exactly one bit set selects a bit position, and any other value falls to the default case.
      int lastByte = this.unsignedByte(this.data[last]);
      // The labeled blocks act as a jump table: breaking out of a label lands on the check just
      // after that block. So 8 and also 4, which falls out of lastIs8, reach the bitPointer 6
      // check; 16 reaches the 5 check, 32 the 4 check, 64 the 3 check and 128 the 2 check, while 1
      // and 2 are handled inside the switch.
      lastIs128: {
         lastIs64: {
            lastIs32: {
               lastIs16: {
                  lastIs8: {
                     if(lastByte != 4) {
                        if(lastByte == 8) {
                           break lastIs8;
                        }
                        if(lastByte == 16) {
                           break lastIs16;
                        }
                        if(lastByte == 32) {
                           break lastIs32;
                        }
                        if(lastByte == 64) {
                           break lastIs64;
                        }
                        if(lastByte == 128) {
                           break lastIs128;
                        }
                        switch(lastByte) {
                        case 1:
                           // Value 1 needs more than two bytes in total and either data[last - 1]
                           // equal to 16 or data[last - 2] equal to 0; otherwise every remaining
                           // line is decoded instead.
                           if(last <= 2 || this.data[last - 1] != 16 && this.data[last - 2] != 0) {
                              this.decodeRemainingLines();
                              if(!flag) {
                                 return;
                              }
                           }
                           // End position for value 1: bit 0 of byte last - 2.
                           this.bitPointer = 0;
                           this.bytePointer = last - 2;
                           if(flag) {
                              break;
                           }
                           return;
                        case 2:
                           break;
                        default:
                           // A last byte with more than one bit set gives no position, so the end
                           // is found by decoding all lines.
                           this.decodeRemainingLines();
                           return;
                        }

                        // Value 2 needs last above 3, either data[last - 1] equal to 32 or
                        // data[last - 2] equal to 0, and an even data[last - 3]. For example, with
                        // bytes 0x00 0x00 0x20 0x02 all checks pass and the end becomes bit 7 of
                        // the byte three before the last.
                        if(last <= 3 || this.data[last - 1] != 32 && this.data[last - 2] != 0
                              || (this.unsignedByte(this.data[last - 3]) | 254) != 254) {
                           this.decodeRemainingLines();
                           if(!flag) {
                              return;
                           }
                        }
                        this.bitPointer = 7;
                        this.bytePointer = last - 3;
                        if(!flag) {
                           return;
                        }
                     }

                     // Same pattern as above for values 4 and 8: byte last - 3 may have none of
                     // its two lowest bits set, and the end becomes bit 6 of that byte.
                     if(last <= 3 || this.data[last - 1] != 64 && this.data[last - 2] != 0
                           || (this.unsignedByte(this.data[last - 3]) | 252) != 252) {
                        this.decodeRemainingLines();
                        if(!flag) {
                           return;
                        }
                     }
                     this.bitPointer = 6;
                     this.bytePointer = last - 3;
                     if(!flag) {
                        return;
                     }
                  }

                  // For value 16, the byte before the last must be 128 or the byte before that
                  // zero, and byte last - 3 may have none of its three lowest bits set.
                  if(last <= 3 || this.unsignedByte(this.data[last - 1]) != 128 && this.data[last - 2] != 0
                        || (this.unsignedByte(this.data[last - 3]) | 248) != 248) {
                     this.decodeRemainingLines();
                     if(!flag) {
                        return;
                     }
                  }
                  this.bitPointer = 5;
                  this.bytePointer = last - 3;
                  if(!flag) {
                     return;
                  }
               }

               // For value 32, either data[last - 1] must be 0 or data[last - 2] must be 1, and
               // byte last - 3 may have none of its four lowest bits set.
               if(last <= 3 || this.data[last - 1] != 0 && this.data[last - 2] != 1
                     || (this.unsignedByte(this.data[last - 3]) | 240) != 240) {
                  this.decodeRemainingLines();
                  if(!flag) {
                     return;
                  }
               }
               this.bitPointer = 4;
               this.bytePointer = last - 3;
               if(!flag) {
                  return;
               }
            }

            // For value 64, the expected bytes are 0 and 2, and byte last - 3 may have none of its
            // five lowest bits set.
            if(last <= 3 || this.data[last - 1] != 0 && this.data[last - 2] != 2
                  || (this.unsignedByte(this.data[last - 3]) | 224) != 224) {
               this.decodeRemainingLines();
               if(!flag) {
                  return;
               }
            }
            this.bitPointer = 3;
            this.bytePointer = last - 3;
            if(!flag) {
               return;
            }
         }

         // For value 128, the expected bytes are 0 and 4, and byte last - 3 may have none of its
         // six lowest bits set.
         if(last <= 3 || this.data[last - 1] != 0 && this.data[last - 2] != 4
               || (this.unsignedByte(this.data[last - 3]) | 192) != 192) {
            this.decodeRemainingLines();
            if(!flag) {
               return;
            }
         }
         this.bitPointer = 2;
         this.bytePointer = last - 3;
         if(!flag) {
            return;
         }
      }

      // Reached only by falling out of the lastIs128 block, which happens only when
      // ImageCodec.flag is true.
      if(last <= 3 || this.data[last - 1] != 0 && this.data[last - 2] != 8
            || (this.unsignedByte(this.data[last - 3]) | 128) != 128) {
         this.decodeRemainingLines();
         if(!flag) {
            return;
         }
      }
      this.bitPointer = 1;
      this.bytePointer = last - 3;
      if(!flag) {
         return;
      }

      this.decodeRemainingLines();
   }

   /**
    * Runs at most once, because firstRef is non-null after the first call; both the constructor
    * and decodeRemainingLines call it, and the second call does nothing.
    */
   private void startFirstLine() {
      if(this.firstRef == null) {
         // Seeds a reference line of one white run spanning the whole width, plus an empty black
         // run, so the first line is decoded against a blank line.
         this.ret_val = new int[2];
         this.a0i = 2;
         this.ret_val[0] = this.width;
         this.ret_val[1] = 0;
         this.decodeLine();
         this.firstRef = this.ret_val;
         this.firstRefLen = this.a0i;
         // Saving the position only here means that, with saveState true, the constructor's rewind
         // skips the first line.
         if(this.saveState) {
            this.saved_bytePointer = this.bytePointer;
            this.saved_bitPointer = this.bitPointer;
         }

      }
   }

   /**
    * Stores a run that ends offset pixels from the current reference position a0, and then moves
    * a0 back one reference entry so advanceReference can find the next position from there. For
    * example, with a0 10, dat_len 4, offset -1 and a0a 0, the stored run is 5 and dat_len becomes
    * 9.
    */
   private void addVerticalRun(int offset) {
      // a0a is subtracted here because addChangingElement adds it back, so the stored length still
      // ends at a0 + offset.
      this.addChangingElement(this.a0 - this.dat_len + offset - this.a0a);
      // Stepping back one entry lets the following advanceReference re-check the reference
      // position just before the old one against the new dat_len.
      if(this.ref_i > 0) {
         this.a0 -= this.refAt(--this.ref_i);
         if(!ImageCodec.flag) {
            return;
         }
      }

      this.a0 += this.refAt(this.ref_i++);
   }

   /**
    * Bounds check on the reference line; a code stream that walks off the previous line's runs
    * becomes errorMessages[0] rather than an array index error.
    */
   private int refAt(int index) {
      if(index < 0 || index >= this.ref.length) {
         throw new ImageParsingException(errorMessages[0]);
      }

      return this.ref[index];
   }

   /**
    * Guards every data read, so running out of input raises ImageParsingException.
    */
   private void checkBytePointer() {
      if(this.bytePointer < 0 || this.bytePointer >= this.data.length) {
         throw new ImageParsingException(errorMessages[0]);
      }
   }

   /**
    * Decodes from the current read position until rowsDone reaches height, leaving the read
    * position just after the last line for the constructor to record.
    */
   private void decodeRemainingLines() {
      this.startFirstLine();
      if(ImageCodec.flag ) {
         this.decodeLine();
      }

      while(this.rowsDone < this.height) {
         this.decodeLine();
      }

   }

   /**
    * Adds a makeup length to the pending run and reads the next code for the same color, which can
    * be another makeup (recursing here) or a terminating code. For example, white makeup 64
    * followed by terminating 5 stores one run of 69.
    */
   private void decodeHorizontal(int makeupLength) {
      this.a0a += makeupLength;
      this.resetCodeState();
      // White runs use the decodeExtendedCode table and black runs use decodeOtherCode.
      if(this.isWhiteRun) {
         this.decodeExtendedCode();
         if(!ImageCodec.flag) {
            return;
         }
      }

      this.decodeOtherCode();
   }

   /**
    * Decodes one line against ref and leaves its run list in ret_val and its entry count in a0i.
    */
   private void decodeLine() {
      this.ref = this.ret_val;
      this.ref_len = this.a0i;
      this.ref_i = 1;
      this.a0 = this.ref[0];
      // A fresh array is needed because the old one is now the reference; it starts with room for
      // 16 runs and grows in addChangingElement.
      this.ret_val = new int[16];
      this.a0i = 0;
      this.a0 = this.ref[0];
      this.ref_i = 1;
      this.dat_len = 0;
      // dat_len was just set to zero, so this branch is taken only when width is zero or negative;
      // then no codes are read.
      if(!ImageCodec.flag && this.dat_len >= this.width) {
         if(!this.isWhiteRun) {
            this.addChangingElement(0);
         }

         if(this.dat_len != this.width) {
            throw new ImageParsingException(errorMessages[1]);
         }
      } else {
         // Each pass reads one mode code and then moves the reference position past everything
         // already decoded.
         do {
            this.decodeMode();
            this.advanceReference();
         } while(this.dat_len < this.width);

         // An odd number of runs leaves isWhiteRun false. Adding an empty run makes the count even
         // and the color white again, so the next line starts white.
         if(!this.isWhiteRun) {
            this.addChangingElement(0);
         }

         // The runs must add up to exactly width; overshooting the width is an error, not a
         // clipped line.
         if(this.dat_len != this.width) {
            throw new ImageParsingException(errorMessages[1]);
         }
      }

      ++this.rowsDone;
   }

   /**
    * Stores one run for the current color, including any pending pass length and makeup length,
    * and then flips the color.
    */
   private void addChangingElement(int runLength) {
      // Growth is four-fold, so 16 entries become 64 and then 256.
      if(this.a0i >= this.ret_val.length) {
         int[] grown = new int[this.ret_val.length * 4];
         System.arraycopy(this.ret_val, 0, grown, 0, this.ret_val.length);
         this.ret_val = grown;
      }

      // passedRun is stored but not added to dat_len, because decodeVerticalMode already advanced
      // dat_len by that amount.
      this.ret_val[this.a0i++] = this.passedRun + this.a0a + runLength;
      this.dat_len += this.a0a + runLength;
      this.passedRun = 0;
      this.a0a = 0;
      // Both pending amounts are cleared, so each applies to only one stored run.
      this.isWhiteRun = !this.isWhiteRun;
   }

   /**
    * Moves a0 forward through the reference runs until it passes the current decoded length or
    * reaches width.
    */
   private void advanceReference() {
      while(true) {
         // The strict > means a reference position exactly at dat_len is skipped, so the next mode
         // is measured from a change beyond the current position.
         if(this.a0 > this.dat_len || this.a0 >= this.width) {
            return;
         }

         // Entries are taken two at a time, so a0 always skips a whole white and black pair and
         // keeps its color relation to the line being decoded. For example, with a0 5, dat_len 5
         // and next entries 3 and 2, a0 becomes 10.
         this.a0 += this.refAt(this.ref_i++);
         if(this.a0 < this.width) {
            this.a0 += this.refAt(this.ref_i++);
         }
      }
   }

   /**
    * Reads a mode code one bit at a time and acts as soon as the bits read so far match an entry,
    * so shorter codes win.
    */
   private void decodeMode() {
      this.resetCodeState();
      this.readBit();
      // Because bits accumulate lowest-first, code 1 after one bit means a single 1 bit: a run
      // ending exactly at the reference position.
      if(this.code == 1) {
         this.addVerticalRun(0);
         return;
      }

      // After three bits, code 2 means bits 0,1,0 were read, code 6 means 0,1,1, and code 4 means
      // 0,0,1, which reads a pair of run codes.
      this.readBit();
      this.readBit();
      switch(this.code) {
      case 2:
         this.addVerticalRun(-1);
         return;
      case 4:
         this.decodePassMode();
         return;
      case 6:
         this.addVerticalRun(1);
         return;
      }

      // Code 8 after four bits (0,0,0,1) advances to the reference position without ending a run.
      this.readBit();
      if(this.code == 8) {
         this.decodeVerticalMode();
         return;
      }

      // After six bits, codes 16 and 48 mean runs ending two pixels before or after the reference
      // position.
      this.readBit();
      this.readBit();
      switch(this.code) {
      case 16:
         this.addVerticalRun(-2);
         return;
      case 48:
         this.addVerticalRun(2);
         return;
      }

      // After seven bits, codes 32 and 96 mean offsets of three before and after.
      this.readBit();
      switch(this.code) {
      case 32:
         this.addVerticalRun(-3);
         return;
      case 96:
         this.addVerticalRun(3);
         return;
      }

      // After ten bits, only 960 is accepted; anything else is reported as errorMessages[0].
      this.readBit();
      this.readBit();
      this.readBit();
      if(this.code != 960) {
         throw new ImageParsingException(errorMessages[0]);
      }

      // This code ends the line early by moving to the start of the data and counting a full width
      // as decoded, which exits the loop in decodeLine.
      this.skipEndOfLine();
   }

   /**
    * Reads two runs in a row, one for each color, beginning with the current color; each read may
    * chain makeup codes through decodeHorizontal.
    */
   private void decodePassMode() {
      boolean flag = ImageCodec.flag;
      if(this.isWhiteRun) {
         this.decodeExtendedCode();
         this.decodeOtherCode();
         if(!flag) {
            return;
         }
      }

      this.decodeOtherCode();
      this.decodeExtendedCode();
   }

   /**
    * White-run code table, read from 4 up to 12 bits. A terminating entry stores a run through
    * addChangingElement, and a makeup entry goes through decodeHorizontal for another code. If
    * nothing matches after 12 bits, no run is stored and those bits stay consumed.
    */
   private void decodeExtendedCode() {
      this.resetCodeState();
      this.readBit();
      this.readBit();
      this.readBit();
      this.readBit();
      // Entries are matched as soon as the bits read so far equal a table value, so an entry at
      // one length must never be a prefix of one at a longer length.
      switch(this.code) {
      case 1:
         this.addChangingElement(3);
         return;
      case 3:
         this.addChangingElement(5);
         return;
      case 7:
         this.addChangingElement(6);
         return;
      case 13:
         this.addChangingElement(4);
         return;
      case 14:
         this.addChangingElement(2);
         return;
      case 15:
         this.addChangingElement(7);
         return;
      }

      this.readBit();
      switch(this.code) {
      case 2:
         this.addChangingElement(11);
         return;
      case 5:
         this.addChangingElement(9);
         return;
      case 9:
         // Makeup entries add their length to a0a and read a further code for the same color
         // instead of ending the run.
         this.decodeHorizontal(128);
         return;
      case 25:
         this.addChangingElement(8);
         return;
      case 27:
         this.decodeHorizontal(64);
         return;
      case 28:
         this.addChangingElement(10);
         return;
      }

      this.readBit();
      switch(this.code) {
      case 4:
         this.addChangingElement(12);
         return;
      case 6:
         this.decodeHorizontal(1664);
         return;
      case 11:
         this.addChangingElement(14);
         return;
      case 21:
         this.addChangingElement(16);
         return;
      case 43:
         this.addChangingElement(15);
         return;
      case 48:
         this.addChangingElement(13);
         return;
      case 53:
         this.addChangingElement(17);
         return;
      case 56:
         this.addChangingElement(1);
         return;
      case 58:
         this.decodeHorizontal(192);
         return;
      }

      this.readBit();
      switch(this.code) {
      case 8:
         this.addChangingElement(20);
         return;
      case 10:
         this.addChangingElement(24);
         return;
      case 12:
         this.addChangingElement(28);
         return;
      case 16:
         this.addChangingElement(23);
         return;
      case 18:
         this.addChangingElement(27);
         return;
      case 24:
         this.addChangingElement(19);
         return;
      case 96:
         this.addChangingElement(22);
         return;
      case 100:
         this.addChangingElement(26);
         return;
      case 106:
         this.addChangingElement(25);
         return;
      case 114:
         this.addChangingElement(18);
         return;
      case 116:
         this.addChangingElement(21);
         return;
      case 118:
         this.decodeHorizontal(256);
         return;
      }

      this.readBit();
      switch(this.code) {
      case 20:
         this.addChangingElement(39);
         return;
      case 22:
         this.decodeHorizontal(576);
         return;
      case 26:
         this.addChangingElement(55);
         return;
      case 32:
         this.addChangingElement(45);
         return;
      case 36:
         this.addChangingElement(53);
         return;
      case 38:
         this.decodeHorizontal(448);
         return;
      case 40:
         this.addChangingElement(35);
         return;
      case 42:
         this.addChangingElement(51);
         return;
      case 44:
         this.addChangingElement(63);
         return;
      case 52:
         this.addChangingElement(43);
         return;
      case 64:
         this.addChangingElement(29);
         return;
      case 72:
         this.addChangingElement(33);
         return;
      case 74:
         this.addChangingElement(49);
         return;
      case 76:
         this.addChangingElement(61);
         return;
      case 80:
         this.addChangingElement(47);
         return;
      case 82:
         this.addChangingElement(59);
         return;
      case 84:
         this.addChangingElement(41);
         return;
      case 88:
         this.addChangingElement(31);
         return;
      case 90:
         this.addChangingElement(57);
         return;
      case 104:
         this.addChangingElement(37);
         return;
      case 108:
         this.decodeHorizontal(320);
         return;
      case 148:
         this.addChangingElement(40);
         return;
      case 154:
         this.addChangingElement(56);
         return;
      case 160:
         this.addChangingElement(46);
         return;
      case 164:
         this.addChangingElement(54);
         return;
      case 166:
         this.decodeHorizontal(512);
         return;
      case 168:
         this.addChangingElement(36);
         return;
      case 170:
         this.addChangingElement(52);
         return;
      case 172:
         this.addChangingElement(0);
         return;
      case 180:
         this.addChangingElement(44);
         return;
      case 192:
         this.addChangingElement(30);
         return;
      case 200:
         this.addChangingElement(34);
         return;
      case 202:
         this.addChangingElement(50);
         return;
      case 204:
         this.addChangingElement(62);
         return;
      case 208:
         this.addChangingElement(48);
         return;
      case 210:
         this.addChangingElement(60);
         return;
      case 212:
         this.addChangingElement(42);
         return;
      case 216:
         this.addChangingElement(32);
         return;
      case 218:
         this.addChangingElement(58);
         return;
      case 230:
         this.decodeHorizontal(640);
         return;
      case 232:
         this.addChangingElement(38);
         return;
      case 236:
         this.decodeHorizontal(384);
         return;
      }

      this.readBit();
      switch(this.code) {
      case 50:
         this.decodeHorizontal(1472);
         return;
      case 54:
         this.decodeHorizontal(1216);
         return;
      case 86:
         this.decodeHorizontal(960);
         return;
      case 102:
         this.decodeHorizontal(704);
         return;
      case 150:
         this.decodeHorizontal(832);
         return;
      case 178:
         this.decodeHorizontal(1600);
         return;
      case 182:
         this.decodeHorizontal(1344);
         return;
      case 214:
         this.decodeHorizontal(1088);
         return;
      case 306:
         this.decodeHorizontal(1536);
         return;
      case 310:
         this.decodeHorizontal(1280);
         return;
      case 342:
         this.decodeHorizontal(1024);
         return;
      case 358:
         this.decodeHorizontal(768);
         return;
      case 406:
         this.decodeHorizontal(896);
         return;
      case 434:
         this.decodeHorizontal(1728);
         return;
      case 438:
         this.decodeHorizontal(1408);
         return;
      case 470:
         this.decodeHorizontal(1152);
         return;
      }

      this.readBit();
      this.readBit();
      switch(this.code) {
      case 128:
         this.decodeHorizontal(1792);
         return;
      case 384:
         this.decodeHorizontal(1856);
         return;
      case 1408:
         this.decodeHorizontal(1920);
         return;
      }

      this.readBit();
      switch(this.code) {
      case 640:
         this.decodeHorizontal(2112);
         return;
      case 896:
         this.decodeHorizontal(2368);
         return;
      case 1152:
         this.decodeHorizontal(1984);
         return;
      case 1664:
         this.decodeHorizontal(2240);
         return;
      case 1920:
         this.decodeHorizontal(2496);
         return;
      case 2688:
         this.decodeHorizontal(2176);
         return;
      case 2944:
         this.decodeHorizontal(2432);
         return;
      case 3200:
         this.decodeHorizontal(2048);
         return;
      case 3712:
         this.decodeHorizontal(2304);
         return;
      case 3968:
         this.decodeHorizontal(2560);
         return;
      }
   }

   /**
    * Black-run code table, read from 2 up to 13 bits, with the same terminating and makeup
    * handling as the white table.
    */
   private void decodeOtherCode() {
      this.resetCodeState();
      this.readBit();
      this.readBit();
      switch(this.code) {
      case 1:
         this.addChangingElement(3);
         return;
      case 3:
         this.addChangingElement(2);
         return;
      }

      this.readBit();
      switch(this.code) {
      case 2:
         this.addChangingElement(1);
         return;
      case 6:
         this.addChangingElement(4);
         return;
      }

      this.readBit();
      switch(this.code) {
      case 4:
         this.addChangingElement(6);
         return;
      case 12:
         this.addChangingElement(5);
         return;
      }

      this.readBit();
      if(this.code == 24) {
         this.addChangingElement(7);
         return;
      }

      this.readBit();
      switch(this.code) {
      case 8:
         this.addChangingElement(9);
         return;
      case 40:
         this.addChangingElement(8);
         return;
      }

      this.readBit();
      switch(this.code) {
      case 16:
         this.addChangingElement(10);
         return;
      case 80:
         this.addChangingElement(11);
         return;
      case 112:
         this.addChangingElement(12);
         return;
      }

      this.readBit();
      switch(this.code) {
      case 32:
         this.addChangingElement(13);
         return;
      case 224:
         this.addChangingElement(14);
         return;
      }

      this.readBit();
      if(this.code == 48) {
         this.addChangingElement(15);
         return;
      }

      this.readBit();
      switch(this.code) {
      case 64:
         this.addChangingElement(18);
         return;
      case 96:
         this.addChangingElement(17);
         return;
      case 928:
         this.addChangingElement(16);
         return;
      case 944:
         this.addChangingElement(0);
         return;
      case 960:
         this.decodeHorizontal(64);
         return;
      }

      this.readBit();
      switch(this.code) {
      case 128:
         this.decodeHorizontal(1792);
         return;
      case 160:
         this.addChangingElement(23);
         return;
      case 176:
         this.addChangingElement(20);
         return;
      case 192:
         this.addChangingElement(25);
         return;
      case 384:
         this.decodeHorizontal(1856);
         return;
      case 432:
         this.addChangingElement(21);
         return;
      case 1408:
         this.decodeHorizontal(1920);
         return;
      case 1840:
         this.addChangingElement(19);
         return;
      case 1856:
         this.addChangingElement(24);
         return;
      case 1888:
         this.addChangingElement(22);
         return;
      }

      this.readBit();
      switch(this.code) {
      case 304:
         this.decodeHorizontal(128);
         return;
      case 320:
         this.addChangingElement(56);
         return;
      case 352:
         this.addChangingElement(30);
         return;
      case 416:
         this.addChangingElement(57);
         return;
      case 448:
         this.addChangingElement(54);
         return;
      case 576:
         this.addChangingElement(52);
         return;
      case 608:
         this.addChangingElement(48);
         return;
      case 640:
         this.decodeHorizontal(2112);
         return;
      case 672:
         this.addChangingElement(44);
         return;
      case 688:
         this.addChangingElement(36);
         return;
      case 704:
         this.decodeHorizontal(384);
         return;
      case 816:
         this.addChangingElement(28);
         return;
      case 832:
         this.addChangingElement(60);
         return;
      case 864:
         this.addChangingElement(40);
         return;
      case 896:
         this.decodeHorizontal(2368);
         return;
      case 1152:
         this.decodeHorizontal(1984);
         return;
      case 1184:
         this.addChangingElement(50);
         return;
      case 1200:
         this.addChangingElement(34);
         return;
      case 1328:
         this.addChangingElement(26);
         return;
      case 1376:
         this.addChangingElement(32);
         return;
      case 1440:
         this.addChangingElement(61);
         return;
      case 1456:
         this.addChangingElement(42);
         return;
      case 1632:
         this.addChangingElement(62);
         return;
      case 1664:
         this.decodeHorizontal(2240);
         return;
      case 1696:
         this.addChangingElement(46);
         return;
      case 1712:
         this.addChangingElement(38);
         return;
      case 1920:
         this.decodeHorizontal(2496);
         return;
      case 2352:
         this.decodeHorizontal(192);
         return;
      case 2400:
         this.addChangingElement(31);
         return;
      case 2464:
         this.addChangingElement(58);
         return;
      case 2656:
         this.addChangingElement(49);
         return;
      case 2688:
         this.decodeHorizontal(2176);
         return;
      case 2720:
         this.addChangingElement(45);
         return;
      case 2736:
         this.addChangingElement(37);
         return;
      case 2752:
         this.decodeHorizontal(448);
         return;
      case 2864:
         this.addChangingElement(29);
         return;
      case 2912:
         this.addChangingElement(41);
         return;
      case 2944:
         this.decodeHorizontal(2432);
         return;
      case 3200:
         this.decodeHorizontal(2048);
         return;
      case 3232:
         this.addChangingElement(51);
         return;
      case 3248:
         this.addChangingElement(35);
         return;
      case 3264:
         this.decodeHorizontal(320);
         return;
      case 3376:
         this.addChangingElement(27);
         return;
      case 3392:
         this.addChangingElement(59);
         return;
      case 3424:
         this.addChangingElement(33);
         return;
      case 3488:
         this.decodeHorizontal(256);
         return;
      case 3504:
         this.addChangingElement(43);
         return;
      case 3648:
         this.addChangingElement(55);
         return;
      case 3680:
         this.addChangingElement(63);
         return;
      case 3712:
         this.decodeHorizontal(2304);
         return;
      case 3744:
         this.addChangingElement(47);
         return;
      case 3760:
         this.addChangingElement(39);
         return;
      case 3776:
         this.addChangingElement(53);
         return;
      case 3968:
         this.decodeHorizontal(2560);
         return;
      }

      this.readBit();
      switch(this.code) {
      case 1216:
         this.decodeHorizontal(1664);
         return;
      case 1344:
         this.decodeHorizontal(1408);
         return;
      case 1472:
         this.decodeHorizontal(1024);
         return;
      case 1600:
         this.decodeHorizontal(768);
         return;
      case 1728:
         this.decodeHorizontal(512);
         return;
      case 2368:
         this.decodeHorizontal(1280);
         return;
      case 2496:
         this.decodeHorizontal(896);
         return;
      case 2624:
         this.decodeHorizontal(640);
         return;
      case 2880:
         this.decodeHorizontal(1536);
         return;
      case 3520:
         this.decodeHorizontal(1152);
         return;
      case 5312:
         this.decodeHorizontal(1728);
         return;
      case 5440:
         this.decodeHorizontal(1472);
         return;
      case 5568:
         this.decodeHorizontal(1088);
         return;
      case 5696:
         this.decodeHorizontal(832);
         return;
      case 5824:
         this.decodeHorizontal(576);
         return;
      case 6464:
         this.decodeHorizontal(1344);
         return;
      case 6592:
         this.decodeHorizontal(960);
         return;
      case 6720:
         this.decodeHorizontal(704);
         return;
      case 6976:
         this.decodeHorizontal(1600);
         return;
      case 7616:
         this.decodeHorizontal(1216);
         return;
      // An unmatched 13-bit code stores no run and does not change dat_len, so decodeLine simply
      // keeps reading from after these bits.
      default:
         return;
      }
   }

   /**
    * Moves dat_len to the reference position one entry beyond a0 without ending a run. The
    * distance is banked in passedRun and added to the next stored run. For example, with a0 10,
    * ref[ref_i] 4 and dat_len 6, the new position is 14 and passedRun grows by 8.
    */
   private void decodeVerticalMode() {
      int next = this.a0 + this.refAt(this.ref_i);
      this.passedRun += next - this.dat_len;
      this.dat_len = next;
   }

   /**
    * Sets the read position to byte 0, bit 0 and counts a full width as decoded.
    */
   private void skipEndOfLine() {
      this.bytePointer = this.bitPointer = 0;
      this.dat_len += this.width;
   }

   /**
    * Adds the next bit at weight nbits and advances one bit, rolling over to the next byte after
    * bit 7. For example, reading 0, 1, 1 from a fresh state gives code 0 + 2 + 4 = 6.
    */
   private void readBit() {
      if(this.peekBit()) {
         this.code += this.nbits;
      }

      ++this.bitPointer;
      if(this.bitPointer == 8) {
         this.bitPointer = 0;
         ++this.bytePointer;
      }

      this.nbits *= 2;
      ++this.numbits;
   }

   /**
    * Must run before each new code is read, because readBit only adds to code and doubles nbits.
    */
   private void resetCodeState() {
      this.code = 0;
      this.numbits = 0;
      this.nbits = 1;
   }

   /**
    * Tests the bit at bitPointer counting from the high end without moving the read position;
    * reading past the data raises ImageParsingException.
    */
   private boolean peekBit() {
      this.checkBytePointer();
      boolean set = false;
      switch(this.bitPointer) {
      case 0:
         if((this.unsignedByte(this.data[this.bytePointer]) & 128) == 128) {
            set = true;
         }

         return set;
      case 1:
         if((this.unsignedByte(this.data[this.bytePointer]) & 64) == 64) {
            set = true;
         }

         return set;
      case 2:
         if((this.unsignedByte(this.data[this.bytePointer]) & 32) == 32) {
            set = true;
         }

         return set;
      case 3:
         if((this.unsignedByte(this.data[this.bytePointer]) & 16) == 16) {
            set = true;
         }

         return set;
      case 4:
         if((this.unsignedByte(this.data[this.bytePointer]) & 8) == 8) {
            set = true;
         }
         break;
      case 5:
         if((this.unsignedByte(this.data[this.bytePointer]) & 4) == 4) {
            set = true;
         }
         break;
      case 6:
         if((this.unsignedByte(this.data[this.bytePointer]) & 2) == 2) {
            set = true;
         }
         break;
      default:
         if((this.unsignedByte(this.data[this.bytePointer]) & 1) == 1) {
            set = true;
         }
      }

      return set;
   }

   /**
    * XORs each char with a key that cycles through five values by index position, changing the
    * array in place, and returns the interned String.
    */
   private static String xorDecode(char[] chars) {
      int length = chars.length;

      for(int i = 0; length > i; ++i) {
         int ch = chars[i];
         int key;
         switch(i % 5) {
         case 0:
            key = 74;
            break;
         case 1:
            key = 14;
            break;
         case 2:
            key = 117;
            break;
         case 3:
            key = 120;
            break;
         default:
            key = 20;
         }

         chars[i] = (char)(ch ^ key);
      }

      return (new String(chars)).intern();
   }

   /**
    * A one-char string is XORed with 20 before xorDecode is applied; longer strings pass through
    * unchanged.
    */
   private static char[] toCharBuffer(String value) {
      char[] chars = value.toCharArray();
      if(chars.length == 1) {
         chars[0] ^= 20;
      }

      return chars;
   }

   /**
    * Entry count of the first line's run list. It is set only once startFirstLine has run, which
    * the constructor does when saveState is true or when it decodes all remaining lines.
    */
   int getReferenceCount() {
      return this.firstRefLen;
   }

   /**
    * Run length at index in the first line's list, with runs alternating white and black from
    * index 0.
    */
   int getChangingElement(int index) {
      return this.firstRef[index];
   }

   // Copies the bits from the current position up to the trailing EOL into the buffer and returns their count.
   int fillRemainder(byte[] buffer, int offset) {
      int byteCount;
      int shift;
      // When the start is not on a byte boundary, every output byte is built from two input bytes
      // so the first copied bit lands on the high bit of buffer[offset].
      if(this.bitPointer != 0) {
         byteCount = this.return_len - this.bytePointer;
         shift = this.bitPointer;
         int backShift = 8 - this.bitPointer;
         int pos = this.bytePointer;
         if(ImageCodec.flag || pos < this.return_len) {
            // Each output byte is data[pos] shifted left by bitPointer, combined with the top bits
            // of data[pos + 1]. The loop also reads data[return_len], so the data must extend to
            // that index.
            do {
               buffer[offset++] = (byte)(this.unsignedByte(this.data[pos]) << shift | this.unsignedByte(this.data[++pos]) >> backShift);
            } while(pos < this.return_len);
         }

         // The last partial byte keeps only the bits of data[return_len] left after the shift; the
         // byte cast drops the overflow.
         buffer[offset] = (byte)(this.unsignedByte(this.data[pos]) << shift);
         // This equals the end bit position minus the start bit position. For example, a start at
         // byte 1, bit 3 and an end at byte 4, bit 2 give 3 * 8 + 2 + 5 - 8 = 23 bits.
         return byteCount * 8 + this.return_bp + backShift - 8;
      }else {
         // On a byte boundary, whole bytes are copied directly. For example, a start at byte 2 and
         // an end at byte 5, bit 3 copies 3 bytes and then the top 3 bits of data[5], returning
         // 27.
         byteCount = this.return_len - this.bytePointer;
         if(byteCount > 0) {
            System.arraycopy(this.data, this.bytePointer, buffer, offset, byteCount);
            offset += byteCount;
         }

         // The shift binds tighter than &, so the mask is 255 << (8 - return_bp). For example,
         // return_bp 3 keeps 0xE0 of the last byte.
         if(this.return_bp != 0) {
            buffer[offset] = (byte)(this.unsignedByte(this.data[this.return_len]) & 255 << 8 - this.return_bp);
         }

         // buffer must have room for byteCount bytes plus one more from offset when return_bp is
         // nonzero.
         return byteCount * 8 + this.return_bp;
      }
   }

   /**
    * Returns the next count bits, right-aligned, and advances past them; the mask 255 >> (8 -
    * count) assumes count is between 1 and 8.
    */
   byte readBits(int count) {
      boolean flag = ImageCodec.flag;
      // The pointer is advanced first, so the bits returned are those just before the new
      // bitPointer.
      this.bitPointer += count;
      int value;
      this.checkBytePointer();
      // Landing exactly on a byte end returns the low count bits of the current byte and moves to
      // the next byte.
      if(this.bitPointer == 8) {
         value = this.unsignedByte(this.data[this.bytePointer]);
         this.bitPointer = 0;
         ++this.bytePointer;
         if(!flag) {
            return (byte)(255 >> 8 - count & value);
         }
      }

      // Still inside one byte: shifting right by 8 - bitPointer brings the bits just passed to the
      // low end.
      if(this.bitPointer < 8) {
         value = this.unsignedByte(this.data[this.bytePointer]) >> 8 - this.bitPointer;
         if(!flag) {
            return (byte)(255 >> 8 - count & value);
         }
      }

      // Crossing into the next byte: the low bits of the previous byte are joined with the top
      // bits of the new one. For example, bitPointer 6 plus count 4 gives bitPointer 2 and returns
      // the last 2 bits of the old byte followed by the first 2 bits of the new one.
      this.bitPointer -= 8;
      ++this.bytePointer;
      this.checkBytePointer();
      value = this.unsignedByte(this.data[this.bytePointer]) >> 8 - this.bitPointer;
      value |= this.unsignedByte(this.data[this.bytePointer - 1]) << this.bitPointer;
      return (byte)(255 >> 8 - count & value);
   }

   static {
      // Builds both messages when the class loads, through toCharBuffer and xorDecode, before any
      // decoder is constructed.
      errorMessages = new String[2];
      errorMessages[0] = xorDecode(toCharBuffer(""));
      errorMessages[1] = xorDecode(toCharBuffer(""));
   }

}
