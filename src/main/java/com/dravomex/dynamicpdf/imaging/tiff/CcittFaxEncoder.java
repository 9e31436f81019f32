/*
 * Transcodes a stream of run-length codes: white and black codes are read bit by bit from the
 * input array, and each recognized run is written out again at once, using this class's own code
 * tables, into a caller's buffer from a given byte and bit offset. The constructor does all the
 * work, and the getters report where output stopped. encodeRows alternates readCodeMode for white
 * and readHorizontalCode for black. Terminating codes end a run in endRun, while make-ups go
 * through addRun, which writes them and reads the next code of the same color. Exhausted input
 * fills the remaining rows white; a row that overshoots columns throws ImageParsingException.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;

/**
 * The read cursor, write cursor and row state are never reset, and encodeRows runs only from the
 * constructor, so one instance transcodes exactly one image.
 */
public class CcittFaxEncoder {
   /**
    * Coded input; hasBit reads it most significant bit first within each byte.
    */
   private byte[] inputData;
   /**
    * Caller's buffer; bits are only ever ORed in, never cleared.
    */
   private byte[] outputData;
   /**
    * Byte position of the read cursor; it may run past inputData.length because readBit keeps
    * advancing, and encodeRows uses that overshoot to detect exhausted input.
    */
   private int inputByteIndex = 0;
   /**
    * Bit within the current input byte, 0..7, where 0 is the most significant bit (mask 128) in
    * hasBit.
    */
   private int inputBitIndex = 0;
   /**
    * Bits of the code read since the last resetCode, with the first bit read in the lowest
    * position; the read methods compare it against their case labels.
    */
   private int codeValue = 0;
   private int codeLength = 0;
   /**
    * Weight the next bit adds to codeValue; it doubles per bit, so after n bits it is 2^n and
    * bitMask >> 1 is the weight of the latest bit.
    */
   private int bitMask = 1;
   /**
    * Row width in pixels that the runs of each row must add up to.
    */
   private int columns;
   /**
    * Number of rows to produce, counting any white fill after the input runs out.
    */
   private int rows;
   /**
    * Pixels accounted for on the current row: each terminating length plus the make-ups before it;
    * compared against columns to end and to check a row.
    */
   private int pixelsWritten;
   /**
    * Color of the next run to read; every row starts white and endRun flips it after each
    * completed run.
    */
   private boolean isWhite = true;
   /**
    * Sum of make-up lengths for the run in progress; endRun adds it to pixelsWritten and clears
    * it.
    */
   private int runLength;
   /**
    * Write cursor into outputData, starting where the caller says and moved one bit per code bit
    * by writeBits.
    */
   private int outByteIndex = 0;
   private int outBitIndex = 0;
   /**
    * Text for the ImageParsingException thrown by encodeRows, computed once at class load through
    * toXorChars and decryptString.
    */
   private static String errorMessage = decryptString(toXorChars(""));

   /**
    * Runs the whole transcoding before returning. Output begins at outByteIndex/outBitIndex in
    * outputBuffer, and zero bits are written by skipping them, so that part of the buffer must
    * already be zero. The buffer also needs room for every code written, or an
    * ArrayIndexOutOfBoundsException results.
    */
   public CcittFaxEncoder(byte[] imageData, int columns, int rows, boolean useTag322, byte[] outputBuffer, int outByteIndex, int outBitIndex) {
      this.columns = 1728;
      this.outputData = outputBuffer;
      this.outByteIndex = outByteIndex;
      this.outBitIndex = outBitIndex;
      this.inputData = imageData;
      this.columns = columns;
      this.rows = rows;
      // After this returns, getOutByteIndex and getOutBitIndex give the position just past the
      // last written bit.
      this.encodeRows();
   }

   /**
    * Maps a signed byte to 0..255, e.g. -128 becomes 128 and 5 stays 5.
    */
   private static int toUnsigned(byte value) {
      return value < 0 ? value + 256 : value;
   }

   /**
    * Handles a make-up code. It adds the make-up's length to the run in progress, writes the same
    * make-up with the current color's table, then reads the next code of the same color. That code
    * either recurses here for another make-up or ends in endRun. The color is not flipped here,
    * because the run continues after a make-up.
    */
   private void addRun(int runLength) {
      this.runLength += runLength;
      if (this.isWhite) {
         this.writeWhiteRun(runLength);
         this.resetCode();
         this.readCodeMode();
         if (!ImageCodec.alternateFlow) {
            return;
         }
      }

      // Black path: the make-up is written with the black table and followed by the next black
      // code.
      this.writeBlackRun(runLength);
      this.resetCode();
      this.readHorizontalCode();
   }

   // Writes the top "count" bits of a 13-bit left-aligned code.
   private void writeBits(int bits, int count) {
      boolean flag = ImageCodec.alternateFlow;
      // Bit 12 of a 13-bit value is tested first, so a shorter code sits in the high bits; e.g.
      // bits 0b0110000000000 (3072) with count 3 write 0, 1, 1.
      int mask = 4096;
      int index = 0;
      if (flag || index < count) {
         do {
            // Subtracting the mask both tests and clears the current bit, so later, smaller masks
            // see only the lower bits.
            int remainder = bits - mask;
            if (remainder >= 0) {
               // On the path with ImageCodec.alternateFlow false, setOutputBit moves the cursor
               // itself, so no advanceOutputBit follows on this branch.
               this.setOutputBit();
               if (!flag) {
                  bits = remainder;
               } else {
                  bits = remainder;
                  this.advanceOutputBit();
               }
            } else {
               // A zero bit is written by stepping over it, leaving the buffer's existing bit in
               // place.
               this.advanceOutputBit();
            }

            // One mask step per output bit, so exactly count bits are consumed for each call.
            mask >>= 1;
         } while(++index < count);
      }

   }

   /**
    * Completes the current run with a terminating length in 0..63. The make-ups summed in
    * runLength plus endColor are added to pixelsWritten, and the terminating code is written with
    * the current color's table. For example, a white make-up of 128 followed by a terminating 5
    * adds 133 pixels.
    */
   private void endRun(int endColor) {
      this.pixelsWritten = this.pixelsWritten + this.runLength + endColor;
      if (this.isWhite) {
         this.writeWhiteRun(endColor);
         if (ImageCodec.alternateFlow) {
            this.writeBlackRun(endColor);
         }
      } else {
         this.writeBlackRun(endColor);
      }

      this.runLength = 0;
      // The flip comes last because the write above picks its table by the color of the run that
      // just ended.
      this.isWhite = !this.isWhite;
   }

   /**
    * Handles rows one after another. Each row's codes are read until pixelsWritten reaches columns
    * or the input is exhausted, and every run read is written out immediately.
    */
   private void encodeRows() {
      boolean flag = ImageCodec.alternateFlow;
      int row = 0;
      // With rows of 0 or less, nothing is read or written.
      if (flag || row < this.rows) {
         do {
            this.pixelsWritten = 0;
            // One white code is read before the loop. A code matched as 2048 (the end-of-line
            // pattern in readCodeMode) writes nothing and leaves the color white, while a white
            // run flips the color to black for the loop.
            this.readCodeMode();
            if (flag || this.pixelsWritten < this.columns) {
               do {
                  // In the white branch a row may end right after a white run, so the row is
                  // checked before the black code is read.
                  if (this.isWhite) {
                     this.readCodeMode();
                     if (this.pixelsWritten == this.columns) {
                        break;
                     }

                     this.readHorizontalCode();
                     if (flag) {
                        this.readHorizontalCode();
                        this.readCodeMode();
                     }
                  } else {
                     // The black branch reads a black code and then a white code with no full-row
                     // check between them; the row is checked only by the loop condition.
                     this.readHorizontalCode();
                     this.readCodeMode();
                  }
               } while(this.inputByteIndex <= this.inputData.length && this.pixelsWritten < this.columns);
            }

            // inputByteIndex exceeds inputData.length only after a full byte of zero bits has been
            // read beyond the data, since hasBit yields zeros there. For example, an empty
            // inputData makes every row a white line.
            if (this.inputByteIndex > this.inputData.length) {
               // Input ran out: fill the remaining rows with white lines.
               while(row < this.rows) {
                  // make-up codes (at most 2560 each), then the terminating code of the rest
                  int run = this.columns;
                  // Example: columns 3000 writes the make-up for 2560 (capped at 40 × 64), then
                  // 384 (6 × 64), leaving 56 for the terminating code that follows; columns 1728
                  // writes 27 × 64 and then a terminating 0.
                  while(run >= 64) {
                     this.writeWhiteRun(run);
                     // writeWhiteRun writes only the make-up part for a length of 64 or more, so
                     // exactly that amount is subtracted here.
                     run -= Math.min(run / 64, 40) * 64;
                  }
                  this.writeWhiteRun(run);
                  // The fill starts from the current row, so the row that ran out also gets a full
                  // white line after whatever of it was already written.
                  ++row;
               }

               // Returning here skips the row-length check, so a truncated row does not throw.
               return;
            }

            // Each row starts white, however the previous row ended.
            this.isWhite = true;
            // Reached only with pixelsWritten at or above columns, so a mismatch means the runs
            // overshot the row width; e.g. columns 1728 and runs adding to 1730 throw.
            if (this.pixelsWritten != this.columns) {
               throw new ImageParsingException(errorMessage);
            }

            ++row;
         } while(row < this.rows);
      }

   }

   // Terminating codes for runs below 64, make-up codes otherwise.
   private void writeWhiteRun(int length) {
      // Lengths 0..63 select one terminating code. For 64 and up, only the make-up for (length /
      // 64) × 64 is written and the remainder is left to the caller; e.g. 200 writes the 192
      // make-up only.
      switch(length) {
      case 0:
         this.writeBits(1696, 8);
         break;
      case 1:
         this.writeBits(896, 6);
         break;
      case 2:
         this.writeBits(3584, 4);
         break;
      case 3:
         this.writeBits(4096, 4);
         break;
      case 4:
         this.writeBits(5632, 4);
         break;
      case 5:
         this.writeBits(6144, 4);
         break;
      case 6:
         this.writeBits(7168, 4);
         break;
      case 7:
         this.writeBits(7680, 4);
         break;
      case 8:
         this.writeBits(4864, 5);
         break;
      case 9:
         this.writeBits(5120, 5);
         break;
      case 10:
         this.writeBits(1792, 5);
         break;
      case 11:
         this.writeBits(2048, 5);
         break;
      case 12:
         this.writeBits(1024, 6);
         break;
      case 13:
         this.writeBits(384, 6);
         break;
      case 14:
         this.writeBits(6656, 6);
         break;
      case 15:
         this.writeBits(6784, 6);
         break;
      case 16:
         this.writeBits(5376, 6);
         break;
      case 17:
         this.writeBits(5504, 6);
         break;
      case 18:
         this.writeBits(2496, 7);
         break;
      case 19:
         this.writeBits(768, 7);
         break;
      case 20:
         this.writeBits(512, 7);
         break;
      case 21:
         this.writeBits(1472, 7);
         break;
      case 22:
         this.writeBits(192, 7);
         break;
      case 23:
         this.writeBits(256, 7);
         break;
      case 24:
         this.writeBits(2560, 7);
         break;
      case 25:
         this.writeBits(2752, 7);
         break;
      case 26:
         this.writeBits(1216, 7);
         break;
      case 27:
         this.writeBits(2304, 7);
         break;
      case 28:
         this.writeBits(1536, 7);
         break;
      case 29:
         this.writeBits(64, 8);
         break;
      case 30:
         this.writeBits(96, 8);
         break;
      case 31:
         this.writeBits(832, 8);
         break;
      case 32:
         this.writeBits(864, 8);
         break;
      case 33:
         this.writeBits(576, 8);
         break;
      case 34:
         this.writeBits(608, 8);
         break;
      case 35:
         this.writeBits(640, 8);
         break;
      case 36:
         this.writeBits(672, 8);
         break;
      case 37:
         this.writeBits(704, 8);
         break;
      case 38:
         this.writeBits(736, 8);
         break;
      case 39:
         this.writeBits(1280, 8);
         break;
      case 40:
         this.writeBits(1312, 8);
         break;
      case 41:
         this.writeBits(1344, 8);
         break;
      case 42:
         this.writeBits(1376, 8);
         break;
      case 43:
         this.writeBits(1408, 8);
         break;
      case 44:
         this.writeBits(1440, 8);
         break;
      case 45:
         this.writeBits(128, 8);
         break;
      case 46:
         this.writeBits(160, 8);
         break;
      case 47:
         this.writeBits(320, 8);
         break;
      case 48:
         this.writeBits(352, 8);
         break;
      case 49:
         this.writeBits(2624, 8);
         break;
      case 50:
         this.writeBits(2656, 8);
         break;
      case 51:
         this.writeBits(2688, 8);
         break;
      case 52:
         this.writeBits(2720, 8);
         break;
      case 53:
         this.writeBits(1152, 8);
         break;
      case 54:
         this.writeBits(1184, 8);
         break;
      case 55:
         this.writeBits(2816, 8);
         break;
      case 56:
         this.writeBits(2848, 8);
         break;
      case 57:
         this.writeBits(2880, 8);
         break;
      case 58:
         this.writeBits(2912, 8);
         break;
      case 59:
         this.writeBits(2368, 8);
         break;
      case 60:
         this.writeBits(2400, 8);
         break;
      case 61:
         this.writeBits(1600, 8);
         break;
      case 62:
         this.writeBits(1632, 8);
         break;
      default:
         // Among 0..63, only 63 reaches this line.
         if (length < 64) {
            this.writeBits(1664, 8);
            break;
         }

         // Integer division drops the remainder. Quotients from 28 up use the same entries as
         // writeBlackRun, and any quotient above 39 uses the default entry, which is why
         // encodeRows caps each make-up at 40 × 64.
         switch(length / 64) {
         case 1:
            this.writeBits(6912, 5);
            break;
         case 2:
            this.writeBits(4608, 5);
            break;
         case 3:
            this.writeBits(2944, 6);
            break;
         case 4:
            this.writeBits(3520, 7);
            break;
         case 5:
            this.writeBits(1728, 8);
            break;
         case 6:
            this.writeBits(1760, 8);
            break;
         case 7:
            this.writeBits(3200, 8);
            break;
         case 8:
            this.writeBits(3232, 8);
            break;
         case 9:
            this.writeBits(3328, 8);
            break;
         case 10:
            this.writeBits(3296, 8);
            break;
         case 11:
            this.writeBits(3264, 9);
            break;
         case 12:
            this.writeBits(3280, 9);
            break;
         case 13:
            this.writeBits(3360, 9);
            break;
         case 14:
            this.writeBits(3376, 9);
            break;
         case 15:
            this.writeBits(3392, 9);
            break;
         case 16:
            this.writeBits(3408, 9);
            break;
         case 17:
            this.writeBits(3424, 9);
            break;
         case 18:
            this.writeBits(3440, 9);
            break;
         case 19:
            this.writeBits(3456, 9);
            break;
         case 20:
            this.writeBits(3472, 9);
            break;
         case 21:
            this.writeBits(3488, 9);
            break;
         case 22:
            this.writeBits(3504, 9);
            break;
         case 23:
            this.writeBits(2432, 9);
            break;
         case 24:
            this.writeBits(2448, 9);
            break;
         case 25:
            this.writeBits(2464, 9);
            break;
         case 26:
            this.writeBits(3072, 6);
            break;
         case 27:
            this.writeBits(2480, 9);
            break;
         case 28:
            this.writeBits(32, 11);
            break;
         case 29:
            this.writeBits(48, 11);
            break;
         case 30:
            this.writeBits(52, 11);
            break;
         case 31:
            this.writeBits(36, 12);
            break;
         case 32:
            this.writeBits(38, 12);
            break;
         case 33:
            this.writeBits(40, 12);
            break;
         case 34:
            this.writeBits(42, 12);
            break;
         case 35:
            this.writeBits(44, 12);
            break;
         case 36:
            this.writeBits(46, 12);
            break;
         case 37:
            this.writeBits(56, 12);
            break;
         case 38:
            this.writeBits(58, 12);
            break;
         case 39:
            this.writeBits(60, 12);
            break;
         default:
            this.writeBits(62, 12);
         }
      }

   }

   // Reads one white run code bit by bit and writes the matching run to the output.
   private void readCodeMode() {
      // Starts a fresh code with codeValue 0 and bitMask 1, so the first bit read lands in bit 0.
      this.resetCode();
      // No code in this table is shorter than 4 bits, so four bits are read before the first test.
      // Because readBit puts earlier bits in lower positions, each case label is a code with its
      // bit order reversed.
      this.readBit();
      this.readBit();
      this.readBit();
      this.readBit();
      switch(this.codeValue) {
      case 1:
         this.endRun(3);
         return;
      case 3:
         this.endRun(5);
         return;
      case 7:
         this.endRun(6);
         return;
      case 13:
         this.endRun(4);
         return;
      case 14:
         this.endRun(2);
         return;
      case 15:
         this.endRun(7);
         return;
      }

      // Each later stage reads one more bit and tests only codes of exactly that length; every
      // match returns at once, so a code is never read past its end.
      this.readBit();
      switch(this.codeValue) {
      case 2:
         this.endRun(11);
         return;
      case 5:
         this.endRun(9);
         return;
      case 9:
         // The addRun cases are make-up codes; the white code after a make-up is read inside
         // addRun, not by the caller.
         this.addRun(128);
         return;
      case 25:
         this.endRun(8);
         return;
      case 27:
         this.addRun(64);
         return;
      case 28:
         this.endRun(10);
         return;
      }

      this.readBit();
      switch(this.codeValue) {
      case 4:
         this.endRun(12);
         return;
      case 6:
         this.addRun(1664);
         return;
      case 11:
         this.endRun(14);
         return;
      case 21:
         this.endRun(16);
         return;
      case 43:
         this.endRun(15);
         return;
      case 48:
         this.endRun(13);
         return;
      case 53:
         this.endRun(17);
         return;
      case 56:
         this.endRun(1);
         return;
      case 58:
         this.addRun(192);
         return;
      }

      this.readBit();
      switch(this.codeValue) {
      case 8:
         this.endRun(20);
         return;
      case 10:
         this.endRun(24);
         return;
      case 12:
         this.endRun(28);
         return;
      case 16:
         this.endRun(23);
         return;
      case 18:
         this.endRun(27);
         return;
      case 24:
         this.endRun(19);
         return;
      case 96:
         this.endRun(22);
         return;
      case 100:
         this.endRun(26);
         return;
      case 106:
         this.endRun(25);
         return;
      case 114:
         this.endRun(18);
         return;
      case 116:
         this.endRun(21);
         return;
      case 118:
         this.addRun(256);
         return;
      }

      this.readBit();
      switch(this.codeValue) {
      case 20:
         this.endRun(39);
         return;
      case 22:
         this.addRun(576);
         return;
      case 26:
         this.endRun(55);
         return;
      case 32:
         this.endRun(45);
         return;
      case 36:
         this.endRun(53);
         return;
      case 38:
         this.addRun(448);
         return;
      case 40:
         this.endRun(35);
         return;
      case 42:
         this.endRun(51);
         return;
      case 44:
         this.endRun(63);
         return;
      case 52:
         this.endRun(43);
         return;
      case 64:
         this.endRun(29);
         return;
      case 72:
         this.endRun(33);
         return;
      case 74:
         this.endRun(49);
         return;
      case 76:
         this.endRun(61);
         return;
      case 80:
         this.endRun(47);
         return;
      case 82:
         this.endRun(59);
         return;
      case 84:
         this.endRun(41);
         return;
      case 88:
         this.endRun(31);
         return;
      case 90:
         this.endRun(57);
         return;
      case 104:
         this.endRun(37);
         return;
      case 108:
         this.addRun(320);
         return;
      case 148:
         this.endRun(40);
         return;
      case 154:
         this.endRun(56);
         return;
      case 160:
         this.endRun(46);
         return;
      case 164:
         this.endRun(54);
         return;
      case 166:
         this.addRun(512);
         return;
      case 168:
         this.endRun(36);
         return;
      case 170:
         this.endRun(52);
         return;
      case 172:
         // A terminating length of 0 still completes the run and flips the color, e.g. after
         // make-ups that already cover the whole run.
         this.endRun(0);
         return;
      case 180:
         this.endRun(44);
         return;
      case 192:
         this.endRun(30);
         return;
      case 200:
         this.endRun(34);
         return;
      case 202:
         this.endRun(50);
         return;
      case 204:
         this.endRun(62);
         return;
      case 208:
         this.endRun(48);
         return;
      case 210:
         this.endRun(60);
         return;
      case 212:
         this.endRun(42);
         return;
      case 216:
         this.endRun(32);
         return;
      case 218:
         this.endRun(58);
         return;
      case 230:
         this.addRun(640);
         return;
      case 232:
         this.endRun(38);
         return;
      case 236:
         this.addRun(384);
         return;
      }

      this.readBit();
      switch(this.codeValue) {
      case 50:
         this.addRun(1472);
         return;
      case 54:
         this.addRun(1216);
         return;
      case 86:
         this.addRun(960);
         return;
      case 102:
         this.addRun(704);
         return;
      case 150:
         this.addRun(832);
         return;
      case 178:
         this.addRun(1600);
         return;
      case 182:
         this.addRun(1344);
         return;
      case 214:
         this.addRun(1088);
         return;
      case 306:
         this.addRun(1536);
         return;
      case 310:
         this.addRun(1280);
         return;
      case 342:
         this.addRun(1024);
         return;
      case 358:
         this.addRun(768);
         return;
      case 406:
         this.addRun(896);
         return;
      case 434:
         this.addRun(1728);
         return;
      case 438:
         this.addRun(1408);
         return;
      case 470:
         this.addRun(1152);
         return;
      }

      // No code here has 10 bits, so two bits are read before the next test.
      this.readBit();
      this.readBit();
      switch(this.codeValue) {
      // The 11-bit and 12-bit make-ups from 1792 up have the same labels in readHorizontalCode, so
      // both colors accept them.
      case 128:
         this.addRun(1792);
         return;
      case 384:
         this.addRun(1856);
         return;
      case 1408:
         this.addRun(1920);
         return;
      }

      this.readBit();
      switch(this.codeValue) {
      case 640:
         this.addRun(2112);
         return;
      case 896:
         this.addRun(2368);
         return;
      case 1152:
         this.addRun(1984);
         return;
      case 1664:
         this.addRun(2240);
         return;
      case 1920:
         this.addRun(2496);
         return;
      // 2048 is a single 1 after eleven zeros. It writes nothing and leaves pixelsWritten and the
      // color unchanged, so such patterns are dropped from the output.
      case 2048:
         return;
      case 2688:
         this.addRun(2176);
         return;
      case 2944:
         this.addRun(2432);
         return;
      case 3200:
         this.addRun(2048);
         return;
      case 3712:
         this.addRun(2304);
         return;
      case 3968:
         this.addRun(2560);
         return;
      }

      // No code matched: keep reading until only the last bit read is set (end of line).
      this.readBit();
      // After n bits bitMask is 2^n, so bitMask >> 1 is the weight of the last bit. Equality holds
      // only if every earlier bit was zero; e.g. 13 bits with only the last one set give 4096 ==
      // 8192 >> 1.
      if (this.codeValue == this.bitMask >> 1) {
         return;
      }

      this.readBit();
      if (this.codeValue == this.bitMask >> 1) {
         return;
      }

      this.readBit();
      if (this.codeValue == this.bitMask >> 1) {
         return;
      }

      this.readBit();
      if (this.codeValue == this.bitMask >> 1) {
         return;
      }

      this.readBit();
      if (this.codeValue == this.bitMask >> 1) {
         return;
      }

      this.readBit();
      if (this.codeValue == this.bitMask >> 1) {
         return;
      }

      this.readBit();
      if (this.codeValue == this.bitMask >> 1) {
         return;
      }

      this.readBit();
      if (this.codeValue == this.bitMask >> 1) {
         return;
      }

      this.readBit();
      if (this.codeValue == this.bitMask >> 1) {
         return;
      }

      this.readBit();
      if (this.codeValue == this.bitMask >> 1) {
         return;
      }

      // The scan ends after 23 bits in all. With no match, the call returns having written nothing
      // and without touching pixelsWritten or the color, but the bits it read stay consumed.
      this.readBit();
   }

   // Terminating codes for runs below 64, make-up codes otherwise.
   private void writeBlackRun(int length) {
      // Same layout as writeWhiteRun: 0..63 give terminating codes, and for 64 and up only the
      // make-up for (length / 64) × 64 is written.
      switch(length) {
      case 0:
         this.writeBits(440, 10);
         break;
      case 1:
         this.writeBits(2048, 3);
         break;
      case 2:
         this.writeBits(6144, 2);
         break;
      case 3:
         this.writeBits(4096, 2);
         break;
      case 4:
         this.writeBits(3072, 3);
         break;
      case 5:
         this.writeBits(1536, 4);
         break;
      case 6:
         this.writeBits(1024, 4);
         break;
      case 7:
         this.writeBits(768, 5);
         break;
      case 8:
         this.writeBits(640, 6);
         break;
      case 9:
         this.writeBits(512, 6);
         break;
      case 10:
         this.writeBits(256, 7);
         break;
      case 11:
         this.writeBits(320, 7);
         break;
      case 12:
         this.writeBits(448, 7);
         break;
      case 13:
         this.writeBits(128, 8);
         break;
      case 14:
         this.writeBits(224, 8);
         break;
      case 15:
         this.writeBits(384, 9);
         break;
      case 16:
         this.writeBits(184, 10);
         break;
      case 17:
         this.writeBits(192, 10);
         break;
      case 18:
         this.writeBits(64, 10);
         break;
      case 19:
         this.writeBits(412, 11);
         break;
      case 20:
         this.writeBits(416, 11);
         break;
      case 21:
         this.writeBits(432, 11);
         break;
      case 22:
         this.writeBits(220, 11);
         break;
      case 23:
         this.writeBits(160, 11);
         break;
      case 24:
         this.writeBits(92, 11);
         break;
      case 25:
         this.writeBits(96, 11);
         break;
      case 26:
         this.writeBits(404, 12);
         break;
      case 27:
         this.writeBits(406, 12);
         break;
      case 28:
         this.writeBits(408, 12);
         break;
      case 29:
         this.writeBits(410, 12);
         break;
      case 30:
         this.writeBits(208, 12);
         break;
      case 31:
         this.writeBits(210, 12);
         break;
      case 32:
         this.writeBits(212, 12);
         break;
      case 33:
         this.writeBits(214, 12);
         break;
      case 34:
         this.writeBits(420, 12);
         break;
      case 35:
         this.writeBits(422, 12);
         break;
      case 36:
         this.writeBits(424, 12);
         break;
      case 37:
         this.writeBits(426, 12);
         break;
      case 38:
         this.writeBits(428, 12);
         break;
      case 39:
         this.writeBits(430, 12);
         break;
      case 40:
         this.writeBits(216, 12);
         break;
      case 41:
         this.writeBits(218, 12);
         break;
      case 42:
         this.writeBits(436, 12);
         break;
      case 43:
         this.writeBits(438, 12);
         break;
      case 44:
         this.writeBits(168, 12);
         break;
      case 45:
         this.writeBits(170, 12);
         break;
      case 46:
         this.writeBits(172, 12);
         break;
      case 47:
         this.writeBits(174, 12);
         break;
      case 48:
         this.writeBits(200, 12);
         break;
      case 49:
         this.writeBits(202, 12);
         break;
      case 50:
         this.writeBits(164, 12);
         break;
      case 51:
         this.writeBits(166, 12);
         break;
      case 52:
         this.writeBits(72, 12);
         break;
      case 53:
         this.writeBits(110, 12);
         break;
      case 54:
         this.writeBits(112, 12);
         break;
      case 55:
         this.writeBits(78, 12);
         break;
      case 56:
         this.writeBits(80, 12);
         break;
      case 57:
         this.writeBits(176, 12);
         break;
      case 58:
         this.writeBits(178, 12);
         break;
      case 59:
         this.writeBits(86, 12);
         break;
      case 60:
         this.writeBits(88, 12);
         break;
      case 61:
         this.writeBits(180, 12);
         break;
      case 62:
         this.writeBits(204, 12);
         break;
      default:
         if (length < 64) {
            this.writeBits(206, 12);
            break;
         }

         // Quotients 8 through 27 use 13-bit codes, the full width that writeBits can take since
         // its first mask is 4096.
         switch(length / 64) {
         case 1:
            this.writeBits(120, 10);
            break;
         case 2:
            this.writeBits(400, 12);
            break;
         case 3:
            this.writeBits(402, 12);
            break;
         case 4:
            this.writeBits(182, 12);
            break;
         case 5:
            this.writeBits(102, 12);
            break;
         case 6:
            this.writeBits(104, 12);
            break;
         case 7:
            this.writeBits(106, 12);
            break;
         case 8:
            this.writeBits(108, 13);
            break;
         case 9:
            this.writeBits(109, 13);
            break;
         case 10:
            this.writeBits(74, 13);
            break;
         case 11:
            this.writeBits(75, 13);
            break;
         case 12:
            this.writeBits(76, 13);
            break;
         case 13:
            this.writeBits(77, 13);
            break;
         case 14:
            this.writeBits(114, 13);
            break;
         case 15:
            this.writeBits(115, 13);
            break;
         case 16:
            this.writeBits(116, 13);
            break;
         case 17:
            this.writeBits(117, 13);
            break;
         case 18:
            this.writeBits(118, 13);
            break;
         case 19:
            this.writeBits(119, 13);
            break;
         case 20:
            this.writeBits(82, 13);
            break;
         case 21:
            this.writeBits(83, 13);
            break;
         case 22:
            this.writeBits(84, 13);
            break;
         case 23:
            this.writeBits(85, 13);
            break;
         case 24:
            this.writeBits(90, 13);
            break;
         case 25:
            this.writeBits(91, 13);
            break;
         case 26:
            this.writeBits(100, 13);
            break;
         case 27:
            this.writeBits(101, 13);
            break;
         case 28:
            this.writeBits(32, 11);
            break;
         case 29:
            this.writeBits(48, 11);
            break;
         case 30:
            this.writeBits(52, 11);
            break;
         case 31:
            this.writeBits(36, 12);
            break;
         case 32:
            this.writeBits(38, 12);
            break;
         case 33:
            this.writeBits(40, 12);
            break;
         case 34:
            this.writeBits(42, 12);
            break;
         case 35:
            this.writeBits(44, 12);
            break;
         case 36:
            this.writeBits(46, 12);
            break;
         case 37:
            this.writeBits(56, 12);
            break;
         case 38:
            this.writeBits(58, 12);
            break;
         case 39:
            this.writeBits(60, 12);
            break;
         default:
            this.writeBits(62, 12);
         }
      }

   }

   // Reads one black run code bit by bit and writes the matching run to the output.
   private void readHorizontalCode() {
      // Black codes can be as short as 2 bits, so the first test comes after two reads. As in
      // readCodeMode, labels hold the bits in reverse order and each stage tests one code length.
      this.resetCode();
      this.readBit();
      this.readBit();
      switch(this.codeValue) {
      case 1:
         this.endRun(3);
         return;
      case 3:
         this.endRun(2);
         return;
      }

      this.readBit();
      switch(this.codeValue) {
      case 2:
         this.endRun(1);
         return;
      case 6:
         this.endRun(4);
         return;
      }

      this.readBit();
      switch(this.codeValue) {
      case 4:
         this.endRun(6);
         return;
      case 12:
         this.endRun(5);
         return;
      }

      this.readBit();
      if (this.codeValue == 24) {
         this.endRun(7);
         return;
      }

      this.readBit();
      switch(this.codeValue) {
      case 8:
         this.endRun(9);
         return;
      case 40:
         this.endRun(8);
         return;
      }

      this.readBit();
      switch(this.codeValue) {
      case 16:
         this.endRun(10);
         return;
      case 80:
         this.endRun(11);
         return;
      case 112:
         this.endRun(12);
         return;
      }

      this.readBit();
      switch(this.codeValue) {
      case 32:
         this.endRun(13);
         return;
      case 224:
         this.endRun(14);
         return;
      }

      this.readBit();
      if (this.codeValue == 48) {
         this.endRun(15);
         return;
      }

      this.readBit();
      switch(this.codeValue) {
      case 64:
         this.endRun(18);
         return;
      case 96:
         this.endRun(17);
         return;
      case 928:
         this.endRun(16);
         return;
      case 944:
         this.endRun(0);
         return;
      case 960:
         this.addRun(64);
         return;
      }

      this.readBit();
      switch(this.codeValue) {
      case 128:
         this.addRun(1792);
         return;
      case 160:
         this.endRun(23);
         return;
      case 176:
         this.endRun(20);
         return;
      case 192:
         this.endRun(25);
         return;
      case 384:
         this.addRun(1856);
         return;
      case 432:
         this.endRun(21);
         return;
      case 1408:
         this.addRun(1920);
         return;
      case 1840:
         this.endRun(19);
         return;
      case 1856:
         this.endRun(24);
         return;
      case 1888:
         this.endRun(22);
         return;
      }

      this.readBit();
      switch(this.codeValue) {
      case 304:
         this.addRun(128);
         return;
      case 320:
         this.endRun(56);
         return;
      case 352:
         this.endRun(30);
         return;
      case 416:
         this.endRun(57);
         return;
      case 448:
         this.endRun(54);
         return;
      case 576:
         this.endRun(52);
         return;
      case 608:
         this.endRun(48);
         return;
      case 640:
         this.addRun(2112);
         return;
      case 672:
         this.endRun(44);
         return;
      case 688:
         this.endRun(36);
         return;
      case 704:
         this.addRun(384);
         return;
      case 816:
         this.endRun(28);
         return;
      case 832:
         this.endRun(60);
         return;
      case 864:
         this.endRun(40);
         return;
      case 896:
         this.addRun(2368);
         return;
      case 1152:
         this.addRun(1984);
         return;
      case 1184:
         this.endRun(50);
         return;
      case 1200:
         this.endRun(34);
         return;
      case 1328:
         this.endRun(26);
         return;
      case 1376:
         this.endRun(32);
         return;
      case 1440:
         this.endRun(61);
         return;
      case 1456:
         this.endRun(42);
         return;
      case 1632:
         this.endRun(62);
         return;
      case 1664:
         this.addRun(2240);
         return;
      case 1696:
         this.endRun(46);
         return;
      case 1712:
         this.endRun(38);
         return;
      case 1920:
         this.addRun(2496);
         return;
      // As in readCodeMode, 2048 writes nothing and leaves the row state unchanged.
      case 2048:
         return;
      case 2352:
         this.addRun(192);
         return;
      case 2400:
         this.endRun(31);
         return;
      case 2464:
         this.endRun(58);
         return;
      case 2656:
         this.endRun(49);
         return;
      case 2688:
         this.addRun(2176);
         return;
      case 2720:
         this.endRun(45);
         return;
      case 2736:
         this.endRun(37);
         return;
      case 2752:
         this.addRun(448);
         return;
      case 2864:
         this.endRun(29);
         return;
      case 2912:
         this.endRun(41);
         return;
      case 2944:
         this.addRun(2432);
         return;
      case 3200:
         this.addRun(2048);
         return;
      case 3232:
         this.endRun(51);
         return;
      case 3248:
         this.endRun(35);
         return;
      case 3264:
         this.addRun(320);
         return;
      case 3376:
         this.endRun(27);
         return;
      case 3392:
         this.endRun(59);
         return;
      case 3424:
         this.endRun(33);
         return;
      case 3488:
         this.addRun(256);
         return;
      case 3504:
         this.endRun(43);
         return;
      case 3648:
         this.endRun(55);
         return;
      case 3680:
         this.endRun(63);
         return;
      case 3712:
         this.addRun(2304);
         return;
      case 3744:
         this.endRun(47);
         return;
      case 3760:
         this.endRun(39);
         return;
      case 3776:
         this.endRun(53);
         return;
      case 3968:
         this.addRun(2560);
         return;
      }

      // This is the last stage, at 13 bits. An unmatched code returns through default having
      // consumed 13 bits and written nothing, and there is no further search for an end-of-line
      // pattern.
      this.readBit();
      switch(this.codeValue) {
      case 1216:
         this.addRun(1664);
         return;
      case 1344:
         this.addRun(1408);
         return;
      case 1472:
         this.addRun(1024);
         return;
      case 1600:
         this.addRun(768);
         return;
      case 1728:
         this.addRun(512);
         return;
      case 2368:
         this.addRun(1280);
         return;
      case 2496:
         this.addRun(896);
         return;
      case 2624:
         this.addRun(640);
         return;
      case 2880:
         this.addRun(1536);
         return;
      case 3520:
         this.addRun(1152);
         return;
      case 5312:
         this.addRun(1728);
         return;
      case 5440:
         this.addRun(1472);
         return;
      case 5568:
         this.addRun(1088);
         return;
      case 5696:
         this.addRun(832);
         return;
      case 5824:
         this.addRun(576);
         return;
      case 6464:
         this.addRun(1344);
         return;
      case 6592:
         this.addRun(960);
         return;
      case 6720:
         this.addRun(704);
         return;
      case 6976:
         this.addRun(1600);
         return;
      case 7616:
         this.addRun(1216);
         return;
      default:
         return;
      }
   }

   /**
    * Adds one input bit to codeValue at weight bitMask and advances both cursors; e.g. bits 1, 0,
    * 1 read after resetCode give codeValue 5 and bitMask 8. Past the end of the input hasBit
    * yields 0, so reading goes on with zeros while inputByteIndex keeps growing.
    */
   private void readBit() {
      if (this.hasBit()) {
         this.codeValue += this.bitMask;
      }

      ++this.inputBitIndex;
      // After bit 7, the cursor moves to the most significant bit of the next byte.
      if (this.inputBitIndex == 8) {
         this.inputBitIndex = 0;
         ++this.inputByteIndex;
      }

      this.bitMask <<= 1;
      ++this.codeLength;
   }

   /**
    * Each read method calls this first, so the bits of one code are never mixed with those of the
    * previous one.
    */
   private void resetCode() {
      this.codeValue = 0;
      this.codeLength = 0;
      this.bitMask = 1;
   }

   /**
    * Tests the bit at inputBitIndex in the current byte, most significant first (index 0 uses mask
    * 128, index 7 uses mask 1). Any position past the data returns false, which readBit treats as
    * a zero bit.
    */
   private boolean hasBit() {
      if (this.inputByteIndex >= this.inputData.length) {
         return false;
      } else {
         switch(this.inputBitIndex) {
         case 0:
            if ((toUnsigned(this.inputData[this.inputByteIndex]) & 128) == 128) {
               return true;
            }

            return false;
         case 1:
            if ((toUnsigned(this.inputData[this.inputByteIndex]) & 64) == 64) {
               return true;
            }

            return false;
         case 2:
            if ((toUnsigned(this.inputData[this.inputByteIndex]) & 32) == 32) {
               return true;
            }

            return false;
         case 3:
            if ((toUnsigned(this.inputData[this.inputByteIndex]) & 16) == 16) {
               return true;
            }

            return false;
         case 4:
            if ((toUnsigned(this.inputData[this.inputByteIndex]) & 8) == 8) {
               return true;
            }

            return false;
         case 5:
            if ((toUnsigned(this.inputData[this.inputByteIndex]) & 4) == 4) {
               return true;
            }

            return false;
         case 6:
            if ((toUnsigned(this.inputData[this.inputByteIndex]) & 2) == 2) {
               return true;
            }

            return false;
         default:
            if ((toUnsigned(this.inputData[this.inputByteIndex]) & 1) == 1) {
               return true;
            }

            return false;
         }
      }
   }

   /**
    * On the path with ImageCodec.alternateFlow false, ORs the single bit at outBitIndex into the
    * current byte, most significant first, and then moves the cursor one bit as advanceOutputBit
    * would. Index 7 sets mask 1 and steps to the next byte.
    */
   private void setOutputBit() {
      switch(this.outBitIndex) {
      case 0:
         // The OR only adds a bit and keeps the byte's other bits, so earlier bits of the same
         // byte survive.
         this.outputData[this.outByteIndex] = (byte)(toUnsigned(this.outputData[this.outByteIndex]) | 128);
         ++this.outBitIndex;
         if (!ImageCodec.alternateFlow) {
            return;
         }
      case 1:
         this.outputData[this.outByteIndex] = (byte)(toUnsigned(this.outputData[this.outByteIndex]) | 64);
         ++this.outBitIndex;
         if (!ImageCodec.alternateFlow) {
            return;
         }
      case 2:
         this.outputData[this.outByteIndex] = (byte)(toUnsigned(this.outputData[this.outByteIndex]) | 32);
         ++this.outBitIndex;
         if (!ImageCodec.alternateFlow) {
            return;
         }
      case 3:
         this.outputData[this.outByteIndex] = (byte)(toUnsigned(this.outputData[this.outByteIndex]) | 16);
         ++this.outBitIndex;
         if (!ImageCodec.alternateFlow) {
            return;
         }
      case 4:
         this.outputData[this.outByteIndex] = (byte)(toUnsigned(this.outputData[this.outByteIndex]) | 8);
         ++this.outBitIndex;
         if (!ImageCodec.alternateFlow) {
            return;
         }
      case 5:
         this.outputData[this.outByteIndex] = (byte)(toUnsigned(this.outputData[this.outByteIndex]) | 4);
         ++this.outBitIndex;
         if (!ImageCodec.alternateFlow) {
            return;
         }
      case 6:
         this.outputData[this.outByteIndex] = (byte)(toUnsigned(this.outputData[this.outByteIndex]) | 2);
         ++this.outBitIndex;
         if (!ImageCodec.alternateFlow) {
            return;
         }
      default:
         this.outputData[this.outByteIndex] = (byte)(toUnsigned(this.outputData[this.outByteIndex]) | 1);
         ++this.outByteIndex;
         this.outBitIndex = 0;
      }
   }

   /**
    * Moves the write cursor one bit without touching the byte, which is how a 0 is written; it
    * relies on the buffer already holding a zero there.
    */
   private void advanceOutputBit() {
      ++this.outBitIndex;
      if (this.outBitIndex == 8) {
         this.outBitIndex = 0;
         ++this.outByteIndex;
      }

   }

   /**
    * XORs each char in place with one of five keys chosen by its position mod 5, then returns the
    * interned String; the array passed in is changed.
    */
   private static String decryptString(char[] data) {
      int length = data.length;
      for(int i = 0; length > i; ++i) {
         char c = data[i];
         int key;
         switch(i % 5) {
         case 0:
            key = 62;
            break;
         case 1:
            key = 95;
            break;
         case 2:
            key = 73;
            break;
         case 3:
            key = 102;
            break;
         default:
            key = 101;
         }

         data[i] = (char)(c ^ key);
      }

      return (new String(data)).intern();
   }

   /**
    * Copies the string into a new char array; only a one-char string has its char XORed with 'e',
    * and any other length is returned as it is.
    */
   private static char[] toXorChars(String plain) {
      char[] chars = plain.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 'e');
      }

      return chars;
   }

   /**
    * Byte position just past the last written bit, meaningful once the constructor has run;
    * together with getOutBitIndex it tells a caller where further output may continue.
    */
   public int getOutByteIndex() {
      return this.outByteIndex;
   }

   /**
    * Bit within that byte, 0..7 with 0 the most significant; 0 means the output so far ends on a
    * byte boundary.
    */
   public int getOutBitIndex() {
      return this.outBitIndex;
   }
}
