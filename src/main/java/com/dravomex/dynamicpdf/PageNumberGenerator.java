/*
 * Turns integers into page-number labels in decimal, lower or upper repeated-letter,
 * spreadsheet-column or Roman form. A generator built from a NumberingStyle is driven by
 * getNextNumber, which advances an internal counter. One built from a NumberingType is driven by
 * getNumber, which sets the counter to the value passed in. Each constructor sets only one of the
 * two fields, so calling the other method fails with a NullPointerException. Out-of-range values
 * fall back to fixed entries of the static strings table, which is decoded once at class load.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.pageelements.NumberingType;

/**
*  Internal class used to generate page numbers.  
*/
public class PageNumberGenerator
{
    /**
     * Only one of style or type is non-null, depending on the constructor used.
     */
    private NumberingStyle style;
    /**
     * Last number produced. getNextNumber raises it before converting, so after setStart(0) the
     * first label is for 1.
     */
    private int current;
    private NumberingType type;

    public PageNumberGenerator(NumberingStyle style)
    {
        this.style = style;
        this.current = 0;
    }

    public PageNumberGenerator(NumberingType type)
    {
        this.type = type;
        this.current = 0;
    }


    /*
    *  Converts the number to a char array.
    */
    private char[] toDecimalChars(int value)
    {
        // Negative values keep their minus sign.
        return("" + value).toCharArray();
    }

    /**
     * Zero gives an empty label and values above 3999 give a fixed fallback. Otherwise the value
     * is split into four decimal digits, and each is mapped by its place's lookup. Example: 1987
     * splits into 1, 9, 8 and 7.
     */
    private char[] toUpperRoman(int value)
    {
        if(value == 0)
        {
            return new char[0];
        }
        if(value > 3999)
        {
            return strings[17].toCharArray();
        }

        int thousands = value / 1000;
        value = value % 1000;

        int hundreds = value  / 100;
        value = value % 100;

        int tens = value / 10;
        value = value % 10;

        int units = value;


        StringBuffer buffer = new StringBuffer();
        buffer.append(upperThousands(thousands));
        buffer.append(upperHundreds(hundreds));
        buffer.append(upperTens(tens));
        buffer.append(upperUnits(units));
        return buffer.toString().toCharArray();
    }



    /**
     * Only 0 to 3 can reach here, since the caller caps the value at 3999.
     */
    private String upperThousands(int value)
    {
        switch(value)
        {
            case 0: return new String();
            case 1: return "";
            case 2: return strings[49];
            case 3: return strings[50];
            default: return new String();
        }
    }

    private String upperHundreds(int value)
    {
        switch(value)
        {
            case 0: return "";
            case 1: return "";
            case 2: return strings[14];
            case 3: return strings[15];
            case 4: return strings[10];
            case 5: return "";
            case 6: return strings[12];
            case 7: return strings[11];
            case 8: return strings[13];
            case 9: return strings[16];
            default: return "";
        }
    }

    private String upperTens(int value)
    {
        switch(value)
        {
            case 0: return "";
            case 1: return "";
            case 2: return strings[18];
            case 3: return strings[19];
            case 4: return strings[22];
            case 5: return "";
            case 6: return strings[24];
            case 7: return strings[23];
            case 8: return strings[21];
            case 9: return strings[20];
            default: return "";
        }
    }

    private String upperUnits(int value)
    {
        switch(value)
        {
            case 0: return "";
            case 1: return "";
            case 2: return strings[26];
            case 3: return strings[27];
            case 4: return strings[25];
            case 5: return "";
            case 6: return strings[31];
            case 7: return strings[29];
            case 8: return strings[28];
            case 9: return strings[30];
            default: return "";
        }
    }

    /**
     * Follows the same digit split and limits as toUpperRoman, using the lower-case lookups.
     */
    private char[] toLowerRoman(int value)
    {
        if(value == 0)
        {
            return new char[0];
        }
        if(value > 3999)
        {
            return strings[17].toCharArray();
        }

        int thousands = value / 1000;
        value = value % 1000;

        int hundreds = value / 100;
        value = value % 100;

        int tens = value / 10;
        value = value % 10;

        int units = value;

        StringBuffer buffer = new StringBuffer();
        buffer.append(lowerThousands(thousands));
        buffer.append(lowerHundreds(hundreds));
        buffer.append(lowerTens(tens));
        buffer.append(lowerUnits(units));
        return buffer.toString().toCharArray();
    }


    private String lowerThousands(int value)
    {
        switch(value)
        {
            case 0: return "";
            case 1: return "";
            case 2: return strings[48];
            case 3: return strings[47];
            default: return "";
        }
    }

    private String lowerHundreds(int value)
    {
        switch(value)
        {
            case 0: return "";
            case 1: return "";
            case 2: return strings[42];
            case 3: return strings[46];
            case 4: return strings[41];
            case 5: return "";
            case 6: return strings[45];
            case 7: return strings[44];
            case 8: return strings[40];
            case 9: return strings[43];
            default: return "";
        }
    }

    private String lowerTens(int value)
    {
        switch(value)
        {
            case 0: return "";
            case 1: return "";
            case 2: return strings[8];
            case 3: return strings[2];
            case 4: return strings[3];
            case 5: return "";
            case 6: return strings[5];
            case 7: return strings[4];
            case 8: return strings[6];
            case 9: return strings[7];
            default: return "";
        }
    }

    private String lowerUnits(int value)
    {
        switch(value)
        {
            case 0: return "";
            case 1: return "";
            case 2: return strings[35];
            case 3: return strings[32];
            case 4: return strings[33];
            case 5: return "";
            case 6: return strings[37];
            case 7: return strings[36];
            case 8: return strings[34];
            case 9: return strings[38];
            default: return "";
        }
    }
    
    /**
     * Uses one letter repeated. The count is (value-1)/26+1 and the letter is 'A' plus
     * (value-1)%26. Example: 28 gives a count of 2 and a letter offset of 1, so "BB". At most 260
     * is allowed, which is ten 'Z's. Anything larger gives a fallback string.
     */
    private char[] toUpperAlphabetic(int value)
    {
        if(value > 260)
        {
            return strings[0].toCharArray();
        }
        if(value == 0)
        {
            return new char[0];
        }

        // Zero has already returned, so the length is at least 1.
        char[] buffer = new char[ ((value - 1) / 26) + 1 ];

        char c = (char) ( ( (value - 1) % 26) + 65);

        for(int x = 0; x < buffer.length; x++)
        {
            buffer[x] = c;
        }
        return buffer;
    } // END ToUpperAlpha(int value)


    /*
    *  Converts the number to a char array.
    */
    private char[] toLowerAlphabetic(int value)
    {
        // Mirrors toUpperAlphabetic, starting from 'a' (97) and using a different fallback entry.
        if(value > 260)
        {
            return strings[9].toCharArray();
        }
        if(value == 0)
        {
            return new char[0];
        }


        char[] buffer = new char[ ( (value - 1) / 26) + 1 ];

        char c = (char) ( ( (value - 1) % 26) + 97);

        for(int x = 0; x < buffer.length; x++)
        {
            buffer[x] = c;
        }
        return buffer;
    } // END ToLowerAlpha(int value)


    /**
     * Bijective base 26, as in spreadsheet column names. The limits 26, 702 (26+26²) and 18278
     * (26+26²+26³) choose one, two or three letters. Larger values give a fallback.
     */
    private char[] toUpperSpreadsheet(int value)
    {
        if(value == 0)
        {
            return new char[0];
        }
        char[] buffer = null;
        if(value <= 26)
        {
            buffer = new char[1];
        }
        else if(value <= 702)
        {
            buffer = new char[2];
        }
        else if(value <= 18278)
        {
            buffer = new char[3];
        }
        else
        {
            return strings[1].toCharArray();
        }

        // Fills from the right. A remainder of 0 would give '@' and is turned into 'Z', and the
        // decrement before dividing makes up for that borrow. Example: 52 gives 'Z' in the last
        // place, then (52-1)/26 = 1 gives 'A', so "AZ". 28 gives "AB".
        for(int x = buffer.length - 1; x >= 0; x--)
        {
            buffer[x] = (char) ( (value % 26) + 64);
            if(buffer[x] == (char)64)
            {
                buffer[x] = (char)90;
            }
            value--;
            value = value / 26;
        }
        return buffer;
    }


    /**
     * Mirrors toUpperSpreadsheet, where a remainder of 0 turns the backtick (96) into 'z' (122).
     */
    private char[] toLowerSpreadsheet(int value)
    {
        if(value == 0)
        {
            return new char[0];
        }
        char[] buffer = null;
        if(value <= 26)
        {
            buffer = new char[1];
        }
        else if(value <= 702)
        {
            buffer = new char[2];
        }
        else if(value <= 18278)
        {
            buffer = new char[3];
        }
        else
        {
            return strings[39].toCharArray();
        }

        for(int x = buffer.length - 1; x >= 0; x--)
        {
            buffer[x] = (char) ( (value % 26) + 96);
            if(buffer[x] == (char)96)
            {
                buffer[x] = (char)122;
            }
            value--;
            value = value / 26;
        }
        return buffer;
    }
    

    /*
    * Advances to the next number and returns it as a char[]
    */
    public char[] getNextNumber()  throws NullPointerException
    {
        // The counter is increased before the style switch, so even an unknown style value moves
        // the counter on.
        this.current++;
        // Style values 0 to 4 are handled. This path has no spreadsheet forms, and the codes for
        // Roman forms differ from those in getNumber.
        switch(this.style.getValue())
        {
            case 0: return(toDecimalChars(this.current));
            case 1: return(toLowerAlphabetic(this.current));
            case 2: return(toUpperAlphabetic(this.current));
            case 3: return(toUpperRoman(this.current));
            case 4: return(toLowerRoman(this.current));
            default: return new char[0];
        }
    }

    public char[] getNumber(int value) throws NullPointerException
    {
        // The given value is also stored, so a later getNextNumber on a style-built generator
        // continues from it.
        this.current = value;

        // Type values 0 to 6 are handled. Any other value gives an empty label.
        switch(this.type.getValue())
        {
            case 0: return(toDecimalChars(this.current));
            case 1: return(toLowerAlphabetic(this.current));
            case 2: return(toUpperAlphabetic(this.current));
            case 3: return(toLowerSpreadsheet(this.current));
            case 4: return(toUpperSpreadsheet(this.current));
            case 5: return(toUpperRoman(this.current));
            case 6: return(toLowerRoman(this.current));
            default: return new char[0];
        }
    }

    /**
    * Sets the starting page number.
    */
    public void setStart(int value)
    {
        this.current = value;
    }



    /**
     * Static initializers run in textual order, and this table is the class's only static field,
     * so it is filled before any instance can call the converters.
     */
    private static String[] strings = 
    {
            xorDecode(/* [0000] */toDecodeArray("")),
            xorDecode(/* [0001] */toDecodeArray("")),
            xorDecode(/* [0002] */toDecodeArray("")),
            xorDecode(/* [0003] */toDecodeArray("")),
            xorDecode(/* [0004] */toDecodeArray("")),
            xorDecode(/* [0005] */toDecodeArray("")),
            xorDecode(/* [0006] */toDecodeArray("")),
            xorDecode(/* [0007] */toDecodeArray("")),
            xorDecode(/* [0008] */toDecodeArray("")),
            xorDecode(/* [0009] */toDecodeArray("")),
            xorDecode(/* [0010] */toDecodeArray("")),
            xorDecode(/* [0011] */toDecodeArray("")),
            xorDecode(/* [0012] */toDecodeArray("")),
            xorDecode(/* [0013] */toDecodeArray("")),
            xorDecode(/* [0014] */toDecodeArray("")),
            xorDecode(/* [0015] */toDecodeArray("")),
            xorDecode(/* [0016] */toDecodeArray("")),
            xorDecode(/* [0017] */toDecodeArray("")),
            xorDecode(/* [0018] */toDecodeArray("")),
            xorDecode(/* [0019] */toDecodeArray("")),
            xorDecode(/* [0020] */toDecodeArray("")),
            xorDecode(/* [0021] */toDecodeArray("")),
            xorDecode(/* [0022] */toDecodeArray("")),
            xorDecode(/* [0023] */toDecodeArray("")),
            xorDecode(/* [0024] */toDecodeArray("")),
            xorDecode(/* [0025] */toDecodeArray("")),
            xorDecode(/* [0026] */toDecodeArray("")),
            xorDecode(/* [0027] */toDecodeArray("")),
            xorDecode(/* [0028] */toDecodeArray("")),
            xorDecode(/* [0029] */toDecodeArray("")),
            xorDecode(/* [0030] */toDecodeArray("")),
            xorDecode(/* [0031] */toDecodeArray("")),
            xorDecode(/* [0032] */toDecodeArray("")),
            xorDecode(/* [0033] */toDecodeArray("")),
            xorDecode(/* [0034] */toDecodeArray("")),
            xorDecode(/* [0035] */toDecodeArray("")),
            xorDecode(/* [0036] */toDecodeArray("")),
            xorDecode(/* [0037] */toDecodeArray("")),
            xorDecode(/* [0038] */toDecodeArray("")),
            xorDecode(/* [0039] */toDecodeArray("")),
            xorDecode(/* [0040] */toDecodeArray("")),
            xorDecode(/* [0041] */toDecodeArray("")),
            xorDecode(/* [0042] */toDecodeArray("")),
            xorDecode(/* [0043] */toDecodeArray("")),
            xorDecode(/* [0044] */toDecodeArray("")),
            xorDecode(/* [0045] */toDecodeArray("")),
            xorDecode(/* [0046] */toDecodeArray("")),
            xorDecode(/* [0047] */toDecodeArray("")),
            xorDecode(/* [0048] */toDecodeArray("")),
            xorDecode(/* [0049] */toDecodeArray("")),
            xorDecode(/* [0050] */toDecodeArray(""))
    };

    /**
     * Uses the same in-place positional XOR as LicenseManager.xorDecode, with its own five
     * constants, and interns the result.
     */
    private static String xorDecode(char[] buffer)
    {
        int bufferLength = buffer.length;
        int x = 0;
        for(; bufferLength > x; x++)
        {
            char c = buffer[x];
            switch(x % 5)
            {
                case 0: c = (char)(c ^ 2); break;
                case 1: c = (char)(c ^ 33); break;
                case 2: c = (char)(c ^ 55); break;
                case 3: c = (char)(c ^ 110); break;
                default: c = (char)(c ^ 4); break;
            }
            buffer[x] = c;
        }
        return (new String(buffer)).intern();
    }

    private static char[] toDecodeArray(String value)
    {
        char[] buffer = value.toCharArray();
        // Single-character inputs get an extra XOR with 4 before xorDecode runs.
        if(buffer.length == 1)
        {
            buffer[0] = (char)(buffer[0] ^ 4);
        }
        return buffer;
    }




} // END PageNumberGenerator
