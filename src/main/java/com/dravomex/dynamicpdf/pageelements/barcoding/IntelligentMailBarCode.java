package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.FloatRef;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.BitSet;

public class IntelligentMailBarCode extends TextBarCode {
   private static String[] validationStrings = new String[]{xorDecodeChars(xorDecodeString("")), xorDecodeChars(xorDecodeString(""))};
   // bar n (0 to 64): character (0 = A ... 9 = J) and bit of its descender
   private static byte[][] descenderPositions = new byte[][]{{7, 2}, {1, 10}, {9, 12}, {5, 5}, {8, 9}, {0, 1}, {2, 5}, {4, 4}, {6, 3}, {3, 9}, {5, 11}, {8, 5}, {9, 10}, {7, 1}, {3, 6}, {0, 3}, {6, 4}, {1, 1}, {7, 10}, {4, 0}, {6, 2}, {8, 11}, {9, 8}, {2, 6}, {5, 1}, {1, 12}, {7, 3}, {5, 8}, {4, 6}, {3, 4}, {8, 4}, {7, 11}, {6, 0}, {0, 6}, {2, 1}, {5, 9}, {4, 11}, {9, 5}, {3, 3}, {0, 7}, {1, 3}, {6, 10}, {8, 7}, {2, 11}, {0, 8}, {4, 2}, {5, 10}, {9, 3}, {6, 5}, {7, 8}, {5, 0}, {2, 3}, {6, 12}, {3, 11}, {8, 8}, {5, 4}, {1, 5}, {9, 1}, {8, 3}, {7, 0}, {4, 7}, {0, 12}, {2, 9}, {6, 8}, {3, 10}};
   // bar n (0 to 64): character (0 = A ... 9 = J) and bit of its ascender
   private static byte[][] ascenderPositions = new byte[][]{{4, 3}, {0, 0}, {2, 8}, {6, 11}, {3, 1}, {5, 12}, {1, 8}, {9, 11}, {8, 10}, {7, 6}, {1, 4}, {2, 12}, {0, 2}, {6, 7}, {4, 9}, {8, 6}, {2, 7}, {9, 9}, {5, 2}, {3, 8}, {0, 4}, {1, 0}, {3, 12}, {7, 7}, {4, 10}, {6, 9}, {8, 0}, {9, 7}, {2, 10}, {0, 5}, {5, 7}, {1, 9}, {9, 6}, {4, 8}, {3, 2}, {8, 12}, {6, 1}, {7, 4}, {1, 2}, {2, 0}, {4, 1}, {3, 5}, {9, 4}, {5, 6}, {7, 12}, {8, 1}, {3, 0}, {0, 9}, {2, 4}, {1, 7}, {4, 5}, {0, 10}, {9, 2}, {1, 6}, {7, 9}, {0, 11}, {2, 2}, {4, 12}, {6, 6}, {3, 7}, {7, 5}, {1, 11}, {9, 0}, {5, 3}, {8, 2}};
   private BitSet barMap;
   private String routingCode;
   private short[] codewords;
   private int fbcBits;
   private boolean showTextAbove;
   private MailerIDLength mailerIdLength;
   private int bitCount;

   public IntelligentMailBarCode(String defaultValue, float x, float y) {
      this(defaultValue, x, y, 9.0F, 3.2727273F, false);
   }

   public IntelligentMailBarCode(String defaultValue, float x, float y, float barHeight, float xDimension, boolean showText) {
      super(defaultValue, x, y, barHeight, xDimension, showText);
      this.routingCode = "";
      this.showTextAbove = false;
      this.mailerIdLength = MailerIDLength.LENGTH6;
      this.bitCount = 0;
      super.setFontSize(10.0F);
   }

   public IntelligentMailBarCode(String defaultValue, float x, float y, boolean showText) {
      this(defaultValue, x, y, 9.0F, 3.2727273F, showText);
   }

   private int reverseBits(int input) {
      int i = 0;
      int output = 0;

      do {
         output <<= 1;
         output |= input & 1;
         input >>= 1;
         ++i;
      } while(i < 16);

      return output;
   }

   private int computeCrc11(byte[] inBytes) {
      int generator = 0xF35;
      int crc = 2047;
      // the two most significant bits of the first byte are skipped
      int data = (short)(inBytes[0] & 255) << 5;

      for(int bit = 2; bit < 8; ++bit) {
         if (((crc ^ data) & 0x400) != 0) {
            crc = crc << 1 ^ generator;
         } else {
            crc <<= 1;
         }

         crc &= 0x7FF;
         data <<= 1;
      }

      for(int i = 1; i < 13; ++i) {
         data = (inBytes[i] & 255) << 3;

         for(int bit = 0; bit < 8; ++bit) {
            if (((crc ^ data) & 0x400) != 0) {
               crc = crc << 1 ^ generator;
            } else {
               crc <<= 1;
            }

            crc &= 0x7FF;
            data <<= 1;
         }
      }

      return crc;
   }

   private String removeChar(String s, char c) {
      StringBuffer sb = new StringBuffer(s);
      int i = 0;

      while(i < sb.length()) {
         if (sb.charAt(i) == c) {
            sb.deleteCharAt(i);
         } else {
            ++i;
         }
      }

      return sb.toString();
   }

   private String buildZipValue(String basicBarCodeString, long offset) {
      int a = Integer.parseInt(basicBarCodeString.substring(0, 1));
      int b = Integer.parseInt(basicBarCodeString.substring(1, 2));
      long x = (offset * 10L + (long)a) * 5L + (long)b;
      String retString = x + basicBarCodeString.substring(2, 20);
      return retString;
   }

   private void writeTextLine(float baseX, float baseY, float height, PageWriter pW) {
      char[] ca = this.formatDisplayValue().toCharArray();
      pW.setTextMode();
      pW.setTextDefaults();
      pW.setFont(this.getFont(), this.getFontSize());
      pW.setFillColor(this.getTextColor());
      pW.setLeading(height);
      pW.write_Tm(this.getX(), baseY);
      pW.write_SQuote(ca, 0, ca.length, false);
   }

   private void writeTextAbove(float baseX, PageWriter pW) {
      float baseY = this.getY() + this.getHeight() + 2.016F;
      float fSize = this.getFontSize();
      float height = this.getFont().getDefaultLeading(fSize);
      float y = baseY + this.getFont().getBaseLine(this.getFontSize(), height) - height;
      this.writeTextLine(baseX, y, height, pW);
   }

   private void drawBars(String barString, float baseX, PageWriter pW, float baseY) {
      new FloatRef(baseX);
      pW.setGraphicsMode();
      pW.setFillColor(this.getColor());
      int barHeight = (int)this.getHeight();
      int totalPatternWidth = barHeight * 130;
      this.barMap = new BitSet(totalPatternWidth);
      this.bitCount = 0;
      float width = this.getSymbolWidth();

      for(int i = 0; i < barString.length(); ++i) {
         switch(barString.charAt(i)) {
         case 'A':
            this.appendLeadingPattern();
            break;
         case 'D':
            this.appendTrailingPattern();
            break;
         case 'F':
            this.appendGap();
            break;
         case 'T':
            this.appendMiddlePattern();
            break;
         default:
            break;
         }
      }

      // every column of nine bar bits is followed by a spacer column
      BitSet wBitMap = new BitSet(this.bitCount * 2);
      int columns = this.bitCount / 9 * 2;
      int source = 0;
      int target = 0;

      for(int b = 0; b < columns; ++b) {
         if (b % 2 == 0) {
            for(int p = 0; p < 9; ++p) {
               wBitMap.set(target, this.barMap.get(source));
               ++source;
               ++target;
            }
         } else {
            for(int p = 0; p < 9; ++p) {
               wBitMap.set(target, true);
               ++target;
               ++this.bitCount;
            }
         }
      }

      this.barMap = wBitMap;
      wBitMap = new BitSet(this.bitCount * 2);
      int byteIndem = 0;

      // reorder the column-wise bits row by row
      for(int row = 0; row < this.bitCount / columns; ++row) {
         int q = row;

         for(int p = 0; p < columns; ++p) {
            wBitMap.set(byteIndem, this.barMap.get(q));
            ++byteIndem;
            q += this.bitCount / columns;
         }
      }

      byte[] data = BarCode.packBits(wBitMap, this.bitCount, columns, 3);
      float w = this.getX();
      float x = baseY; // below the text when the text is above the bars
      x += (float)barHeight;
      pW.writeInlineImage(w, x, width, (float)barHeight, columns, 9, data);
   }

   // long division of a decimal digit string; returns the remainder and the quotient
   private String[] splitDigits(String remainderVal, int divisor) {
      int length = remainderVal.length();
      String quotient = "";
      String remainder = "";
      int firstDigitCount = 1;

      while(firstDigitCount <= length) {
         int bigVal = Integer.parseInt(remainderVal.substring(0, firstDigitCount));

         while((bigVal < divisor & firstDigitCount < length - 1) != false) {
            quotient = quotient + "0";
            ++firstDigitCount;
            bigVal = Integer.parseInt(remainderVal.substring(0, firstDigitCount));
         }

         quotient = new String(quotient + bigVal / divisor);
         remainder = bigVal % divisor + "";
         if (firstDigitCount > remainder.length()) {
            char[] filler = new char[firstDigitCount - remainder.length()];

            for(int j = 0; j < filler.length; ++j) {
               filler[j] = '0';
            }

            remainder = new String(filler) + remainder;
         }

         remainderVal = remainder + remainderVal.substring(firstDigitCount);
         firstDigitCount = firstDigitCount + 1;
      }

      String[] tempStrArr1 = new String[2];
      tempStrArr1[0] = Integer.parseInt(remainder) + "";
      tempStrArr1[1] = quotient;
      return tempStrArr1;
   }

   private String[] buildBarStrings(short[] tableItems) {
      String[] returnStrings = new String[10];

      for(int m = 0; m < tableItems.length; ++m) {
         int currentTableItem = tableItems[m];
         String barString = "";
         // a set frame check bit inverts the whole character
         boolean flip = (this.fbcBits & 1 << m) != 0;

         for(int n = 0; n < 13; ++n) {
            int modulus = currentTableItem % 2;
            if (flip) {
               modulus ^= 1;
            }

            barString = barString + modulus;
            currentTableItem /= 2;
         }

         returnStrings[m] = barString;
      }

      return returnStrings;
   }

   private short[] parseRoutingDigits(String routingCode) {
      String[] routingSplitString = null;
      short[] bArr1 = new short[10];
      routingSplitString = this.splitDigits(routingCode, 636);
      bArr1[9] = Short.parseShort(routingSplitString[0]);
      boolean writeZeroes = true;

      int i = 8;
      while(writeZeroes) {
         routingSplitString = this.splitDigits(routingSplitString[1], 1365);
         bArr1[i] = Short.parseShort(routingSplitString[0]);
         writeZeroes = i - 1 >= 1;
         --i;
      }

      bArr1[0] = Short.parseShort(routingSplitString[1]);
      return bArr1;
   }

   // 13-bit values with numOn bits set; pairs with their bit-reversed value fill from the front, symmetric values from the back
   private short[] buildTable(short numOn, short tableSize) {
      short[] tempArr1 = new short[tableSize];
      int front = 0;
      int j = tableSize - 1;

      for(int i = 0; i < 8192; ++i) {
         int incrementer = 0;

         for(int k = 0; k < 13; ++k) {
            if ((1 << k & i) != 0) {
               ++incrementer;
            }
         }

         if (incrementer == numOn) {
            short testVal = (short)(this.reverseBits(i) >> 3);
            if (testVal >= i) {
               if (i == testVal) {
                  tempArr1[j] = (short)i;
                  j = (short)(j - 1);
               } else {
                  tempArr1[front] = (short)i;
                  ++front;
                  tempArr1[front] = testVal;
                  ++front;
               }
            }
         }
      }

      return tempArr1;
   }

   private void writeTextBelow(float baseX, PageWriter pW) {
      float baseY = this.getY();
      float fSize = this.getFontSize();
      float height = this.getFont().getDefaultLeading(fSize);
      float y = baseY + this.getFont().getBaseLine(this.getFontSize(), height) - height;
      this.writeTextLine(baseX, y, height, pW);
   }

   private byte[] hexToBytes(String hexValue) {
      byte[] byteValues = new byte[13];
      int orientation = 0;
      char[] charArray = null;

      for(boolean writeZeros = true; writeZeros; ++orientation) {
         charArray = new char[]{hexValue.charAt(orientation * 2), hexValue.charAt(orientation * 2 + 1)};
         byteValues[orientation] = (byte)Integer.parseInt(new String(charArray), 16);
         writeZeros = orientation + 1 < byteValues.length;
      }

      return byteValues;
   }

   private short[] mapCodewords(short[] barIntArray) {
      int n = 0;
      short[] returnShorts = new short[10];
      short[] n_table = this.buildTable((short)5, (short)1287);
      short[] k_table = this.buildTable((short)2, (short)78);

      boolean writeZeroes;
      for(writeZeroes = true; writeZeroes; ++n) {
         if (barIntArray[n] > 1286) {
            returnShorts[n] = k_table[barIntArray[n] - 1287];
         } else {
            returnShorts[n] = n_table[barIntArray[n]];
         }

         writeZeroes = n + 1 < barIntArray.length;
      }

      return returnShorts;
   }

   // converts the decimal digit string into 26 hexadecimal digits by repeated division by 16
   private String toBarcodeDigits(String routingCode2) {
      String zipHex = "";
      String routingCode = routingCode2;

      for(int l = 26; l >= 1; --l) {
         String partialDigit = "";
         String extraDigit = "";
         int length = routingCode.length();
         int firstDigitCount = 1;

         while(firstDigitCount <= length) {
            int firstDigits2 = Integer.parseInt(routingCode.substring(0, firstDigitCount));

            while((firstDigits2 < 16 & firstDigitCount < length - 1) != false) {
               partialDigit = partialDigit + "0";
               ++firstDigitCount;
               firstDigits2 = Integer.parseInt(routingCode.substring(0, firstDigitCount));
            }

            partialDigit = new String(partialDigit + firstDigits2 / 16);
            extraDigit = firstDigits2 % 16 + "";
            if (firstDigitCount > extraDigit.length()) {
               char[] filler = new char[firstDigitCount - extraDigit.length()];

               for(int j = 0; j < filler.length; ++j) {
                  filler[j] = '0';
               }

               extraDigit = new String(filler) + extraDigit;
            }

            routingCode = extraDigit + routingCode.substring(firstDigitCount);
            firstDigitCount = firstDigitCount + 1;
         }

         String leftOverString = partialDigit;
         if (null != leftOverString && !leftOverString.equals("")) {
            routingCode = leftOverString;
         } else {
            routingCode = "";
         }

         if (Integer.parseInt(extraDigit) == 10) {
            zipHex = zipHex + "A";
         } else if (Integer.parseInt(extraDigit) == 11) {
            zipHex = zipHex + "B";
         } else if (Integer.parseInt(extraDigit) == 12) {
            zipHex = zipHex + "C";
         } else if (Integer.parseInt(extraDigit) == 13) {
            zipHex = zipHex + "D";
         } else if (Integer.parseInt(extraDigit) == 14) {
            zipHex = zipHex + "E";
         } else if (Integer.parseInt(extraDigit) == 15) {
            zipHex = zipHex + "F";
         } else {
            zipHex = zipHex + Integer.parseInt(extraDigit) + "";
         }
      }

      String takeOut = this.reverseString(zipHex);
      return takeOut;
   }

   private String reverseString(String src) {
      StringBuffer sb = new StringBuffer(src);
      sb.reverse();
      return sb.toString();
   }

   private long routingOffset(String routingCode) {
      long offset = 0L;
      if (routingCode.length() == 5) {
         offset = Long.parseLong(routingCode) + 1L;
      }

      if (routingCode.length() == 9) {
         offset = Long.parseLong(routingCode) + 100001L;
      }

      if (routingCode.length() == 11) {
         offset = Long.parseLong(routingCode) + 1000100001L;
      }

      return offset;
   }

   private String formatDisplayValue() {
      String bcValue = super.getValue();
      int len = bcValue.length();

      bcValue = bcValue.replace('-', ' ');
      StringBuffer sb = new StringBuffer(bcValue);
      if (sb.charAt(2) != ' ') {
         sb = sb.insert(2, " ");
      }

      if (sb.charAt(6) != ' ') {
         sb = sb.insert(6, " ");
      }

      if (this.getMailerIDLength() == MailerIDLength.LENGTH6 && sb.charAt(13) != ' ') {
         sb = sb.insert(13, " ");
      } else if (sb.charAt(16) != ' ') {
         sb = sb.insert(16, " ");
      }

      if (len > 23 && sb.charAt(23) != ' ') {
         sb = sb.insert(23, " ");
      }

      if (len > 29 && sb.charAt(29) != ' ') {
         sb = sb.insert(29, " ");
      }

      if (len > 34 && sb.charAt(34) != ' ') {
         sb = sb.insert(34, " ");
      }

      return sb.toString();
   }

   private void appendLeadingPattern() {
      for(int r = 0; r < 6; ++r) {
         this.barMap.set(this.bitCount, false);
         ++this.bitCount;
      }

      for(int r = 0; r < 3; ++r) {
         this.barMap.set(this.bitCount, true);
         ++this.bitCount;
      }

   }

   private void appendTrailingPattern() {
      for(int i = 0; i < 3; ++i) {
         this.barMap.set(this.bitCount, true);
         ++this.bitCount;
      }

      for(int i = 0; i < 6; ++i) {
         this.barMap.set(this.bitCount, false);
         ++this.bitCount;
      }

   }

   private void appendGap() {
      for(int i = 0; i < 9; ++i) {
         this.barMap.set(this.bitCount, false);
         ++this.bitCount;
      }

   }

   private void appendMiddlePattern() {
      for(int i = 0; i < 3; ++i) {
         this.barMap.set(this.bitCount, true);
         ++this.bitCount;
      }

      for(int i = 0; i < 3; ++i) {
         this.barMap.set(this.bitCount, false);
         ++this.bitCount;
      }

      for(int i = 0; i < 3; ++i) {
         this.barMap.set(this.bitCount, true);
         ++this.bitCount;
      }

   }

   private static String xorDecodeChars(char[] input) {
      byte cryptLength = 5;
      char[] decodeValues = new char[]{'B', 'z', '\u0012', '\u000f', '~'};
      int cryptIndex = 0;
      int strIndex = 0;
      int offset = 0;
      int inputLength = input.length;

      for(; inputLength > strIndex; ++strIndex) {
         offset = 0;
         char currentChar = input[strIndex];
         cryptIndex = strIndex % cryptLength;
         offset = decodeValues[cryptIndex];
         input[strIndex] = (char)(currentChar ^ offset);
      }

      return (new String(input)).intern();
   }

   private static char[] xorDecodeString(String input) {
      char[] cString = input.toCharArray();
      if (cString.length == 1) {
         char firstChar = cString[0];
         char mask = 126;
         char decoded = (char)(firstChar ^ mask);
         cString[0] = decoded;
      }

      return cString;
   }

   @Override
   protected void drawBarCode(PageWriter pW) {
      if (pW.getDocument().getTag() != null) {
         super.writeTag(pW);
      }

      this.setValue(this.removeChar(this.getValue(), ' '));
      this.setValue(this.removeChar(this.getValue(), '-'));
      this.routingCode = "";
      if (this.getValue().length() > 20) {
         this.routingCode = this.getValue().substring(20);
      }

      if (validationStrings[1].length() > 0 && !this.getValue().matches(validationStrings[1])) {
         throw new InvalidValueBarCodeException(validationStrings[0]);
      } else {
         long routingOffset = this.routingOffset(this.routingCode);
         String basicBarCodeString = this.buildZipValue(this.getValue(), routingOffset);
         String retString = this.toBarcodeDigits(basicBarCodeString);
         byte[] hexValue = this.hexToBytes(retString);
         this.fbcBits = this.computeCrc11(hexValue);
         this.codewords = this.parseRoutingDigits(basicBarCodeString);
         this.codewords[9] = (short)(this.codewords[9] * 2);
         if (this.fbcBits >> 10 != 0) {
            this.codewords[0] = (short)(this.codewords[0] + 659);
         }

         this.codewords = this.mapCodewords(this.codewords);
         String[] whichTable = this.buildBarStrings(this.codewords);
         String babyString = "";

         for(int e = 0; e < 65; ++e) {
            boolean descend = whichTable[ascenderPositions[e][0]].charAt(ascenderPositions[e][1]) == '1';
            boolean ascend = whichTable[descenderPositions[e][0]].charAt(descenderPositions[e][1]) == '1';
            if (descend && ascend) {
               babyString = babyString + 'F';
            } else if (descend) {
               babyString = babyString + 'A';
            } else if (ascend) {
               babyString = babyString + 'D';
            } else {
               babyString = babyString + 'T';
            }
         }

         float barBaseX = this.getX();
         float barBaseY = this.getY();
         if (this.getShowTextAbove() && this.getShowText()) {
            barBaseY += this.getFontSize() * 1.15F + 2.016F;
         }

         this.drawBars(babyString, barBaseX, pW, barBaseY);
         if (this.getShowText() && this.getShowTextAbove()) {
            this.writeTextBelow(this.getX(), pW);
         } else if (this.getShowText()) {
            this.writeTextAbove(this.getX(), pW);
         }

         if (pW.getDocument().getTag() != null) {
            Tag.writeEndTag(pW);
         }

      }
   }

   public MailerIDLength getMailerIDLength() {
      return this.mailerIdLength;
   }

   public boolean getShowTextAbove() {
      return this.showTextAbove;
   }

   @Override
   public float getSymbolWidth() {
      return 65.0F * this.getXDimension() - 0.56F * this.getXDimension();
   }

   public void setMailerIDLength(MailerIDLength magicNum) {
      this.mailerIdLength = magicNum;
   }

   public void setShowTextAbove(boolean showTextAbove) {
      this.showTextAbove = showTextAbove;
   }
}
