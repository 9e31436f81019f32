/*
 * Converts single-byte character codes to Java chars, one byte per char, for whole arrays, slices
 * or single bytes. Every decode path goes through decode(byte), which first widens the signed byte
 * to 0–255 with toUnsigned. It then either keeps that value as the code point or looks it up in a
 * fixed switch. The class holds no state and cannot be instantiated, so all calls are static.
 */
package com.dravomex.dynamicpdf.merger;

public class ByteDecoder
    {
        /**
         * Private, so the class is used only through its static methods.
         */
        private ByteDecoder()
        {
        }
        /**
         * Java bytes are signed, so values above 127 arrive negative; adding 256 restores the
         * 0–255 code, e.g. byte -1 becomes 255 and byte -128 becomes 128.
         */
        private static int toUnsigned(byte aByte)
        {
            int intValue = aByte;
            if (intValue < 0)
            {
                intValue += 256;
            }
            return intValue;
        }
        /**
         * Produces a string of exactly the array's length, one decoded char per byte in order; an
         * empty array gives an empty string.
         */
        public static String decodeBytes(byte[] byteValues)
        {
            char[] chars = new char[byteValues.length];
            int i = 0;
            while(i < byteValues.length)
            {
                chars[i] = decode(byteValues[i]);
                i += 1;
            }
            return new String(chars);
        }
        /**
         * Returns the char for one byte; the range test passes codes 0–23, 32–127 and 161–255
         * through unchanged, and only the remaining codes 24–31 and 128–160 reach the switch
         * below.
         */
        public static char decode(byte aByte)
        {
            int byteValue = toUnsigned(aByte);
            if (byteValue <= 23 || byteValue >= 32 && byteValue <= 127 || byteValue >= 161)
            {
                return (char)byteValue;
            }
            
            // Worked example: byte -128 widens to 128, falls outside the pass-through ranges and
            // returns the case-128 value U+2022; code 159 is the one switch case that maps back to
            // its own value.
            switch (byteValue)
            {
                case 128:
                    return (char)0x2022;
                    
                case 129:
                    return (char)0x2020;
                    
                case 130:
                    return (char)0x2021;

                case 131:
                    return (char)0x2026;
                    
                case 132:
                    return (char)0x2014;

                case 133:
                    return (char)0x2013;
                    
                case 134:
                    return (char)0x192;

                case 135:
                    return (char)0x2044;
                    
                case 136:
                    return (char)0x2039;

                case 137:
                    return (char)0x203A;
                    
                case 138:
                    return (char)0x2212;

                case 139:
                    return (char)0x2030;
                    
                case 140:
                    return (char)0x201E;

                case 141:
                    return (char)0x201C;
                    
                case 142:
                    return (char)0x201D;

                case 143:
                    return (char)0x2018;
                    
                case 144:
                    return (char)0x2019;

                case 145:
                    return (char)0x201A;
                    
                case 146:
                    return (char)0x2122;

                case 147:
                    return (char)0xFB01;
                    
                case 148:
                    return (char)0xFB02;

                case 149:
                    return (char)0x141;
                    
                case 150:
                    return (char)0x152;

                case 151:
                    return (char)0x160;
                    
                case 152:
                    return (char)0x178;

                case 153:
                    return (char)0x17D;
                    
                case 154:
                    return (char)0x131;

                case 155:
                    return (char)0x142;
                    
                case 156:
                    return (char)0x153;

                case 157:
                    return (char)0x161;
                    
                case 158:
                    return (char)0x17E;
                    
                case 160:
                    return (char)0x20AC;
                    
                case 24:
                    return (char)0x2D8;                    

                case 25:
                    return (char)0x2C7;
                    
                case 26:
                    return (char)0x2C6;

                case 27:
                    return (char)0x2D9;
                    
                case 28:
                    return (char)0x2DD;

                case 29:
                    return (char)0x2DB;
                    
                case 30:
                    return (char)0x2DA;

                case 31:
                    return (char)0x2DC;

                case 159:
                    return (char)0x9F;
            }
            return (char)0;
        }

        /**
         * Decodes numberBytes bytes starting at offset into a string of that length; offset +
         * numberBytes must stay within the array or the indexing throws, and a negative count
         * fails when the char array is allocated.
         */
        public static String decode(byte[] byteValues, int offset, int numberBytes)
        {
            char[] bytes = new char[numberBytes];
            int i = 0;
            while(i < numberBytes)
            {
                bytes[i] = decode(byteValues[offset + i]);
                i += 1;
            }
            return new String(bytes);
        }

    }
