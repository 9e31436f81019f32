/*
 * Defines PDF/X version constants plus NONE, with values 0 to 7, each a shared instance over an
 * int held by the Enums superclass. The names table is built at class load through toCharBuffer
 * and decodeChars. getName picks a slot for each value, toString returns it, and equals compares
 * values. The class is not final, but its only constructor is private.
 */
package com.dravomex.dynamicpdf;

/**
 * Class contains PDF/X version enum.
 */
public class PdfXVersion extends Enums
{
    /**
     * Eight slots, one per value from 0 to 7.
     */
    private static String[] names = 	{
                                            decodeChars(toCharBuffer("")),
                                            decodeChars(toCharBuffer("")),
                                            decodeChars(toCharBuffer("")),
                                            decodeChars(toCharBuffer("")),
                                            decodeChars(toCharBuffer("")),
                                            decodeChars(toCharBuffer("")),
                                            decodeChars(toCharBuffer("")),
                                            decodeChars(toCharBuffer(""))
                                        };

    public final static int VAR_PDF_X_1_1999 = 0;
    public final static PdfXVersion PDF_X_1_1999 = new PdfXVersion(VAR_PDF_X_1_1999);

    public final static int VAR_PDF_X_1_2001 = 1;
    public final static PdfXVersion PDF_X_1_2001 = new PdfXVersion(VAR_PDF_X_1_2001);

    public final static int VAR_PDF_X_1a_2001 = 2;
    public final static PdfXVersion PDF_X_1a_2001 = new PdfXVersion(VAR_PDF_X_1a_2001);

    public final static int VAR_PDF_X_1a_2003 = 3;
    public final static PdfXVersion PDF_X_1a_2003 = new PdfXVersion(VAR_PDF_X_1a_2003);

    public final static int VAR_PDF_X_2_2003 = 4;
    public final static PdfXVersion PDF_X_2_2003 = new PdfXVersion(VAR_PDF_X_2_2003);

    /**
     * Declared before the constant with value 5, so field order differs from value order; getName
     * switches on values, so this order does not affect names.
     */
    public final static int VAR_PDF_X_3_2003 = 6;
    public final static PdfXVersion PDF_X_3_2003 = new PdfXVersion(VAR_PDF_X_3_2003);

    public final static int VAR_PDF_X_3_2002 = 5;
    public final static PdfXVersion PDF_X_3_2002 = new PdfXVersion(VAR_PDF_X_3_2002);

    /**
     * NONE takes the last value, 7, and has its own name slot.
     */
    public final static int VAR_NONE = 7;
    public final static PdfXVersion NONE = new PdfXVersion(VAR_NONE);

    private PdfXVersion(int objectIndex)
    {
        super(objectIndex);
    }

    // XORs the name characters with a five-value repeating key
    static private String decodeChars(char[] bb)
    {
        char key;

        int length = bb.length;

        for(int i = 0; length > i; i = i + 1)
        {
            // The key follows i % 5; index 3 uses case 3 and index 9 uses the default.
            switch(i%5)
            {
                case 0:
                    key = (char)47;
                    break;
                case 1:
                    key = (char)79;
                    break;
                case 2:
                    key = (char)73;
                    break;
                case 3:
                    key = (char)127;
                    break;
                default:
                    key = (char)67;
                    break;
            }

            bb[i] = (char)(bb[i] ^ key);
        }

        return(new String(bb).intern());
    }


    static private char[] toCharBuffer(String value)
    {
        char[] result = value.toCharArray();

        if(result.length == 1)
        {
            // A one-character input is XORed first with the default key's value; longer or empty
            // inputs are left alone.
            result[0] = (char)(result[0] ^ 'C');
        }

        return(result);
    }

    public boolean equals(Object value)
    {
        return(value instanceof PdfXVersion && ((PdfXVersion)value).getValue() == this.getValue());
    }

    public String getName()
    {
        // Each of the 8 slots is used once: PDF_X_3_2003 (6) reads names[4], PDF_X_3_2002 (5)
        // reads names[1] and NONE (7) reads names[6]. Other values give their decimal text.
        switch(this.getValue())
        {
            case 0:
                return(names[2]);
            case 1:
                return(names[0]);
            case 2:
                return(names[5]);
            case 3:
                return(names[3]);
            case 4:
                return(names[7]);
            case 5:
                return(names[1]);
            case 6:
                return(names[4]);
            case 7:
                return(names[6]);
            default:
                return(String.valueOf(this.getValue()));
        }
    }

    public String toString()
    {
        return(this.getName());
    }
}
