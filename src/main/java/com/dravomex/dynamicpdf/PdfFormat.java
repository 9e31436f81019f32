/*
 * Defines the two output formats, SINGLEPASS (1) and LINEARIZED (2), as shared instances over an
 * int value held by the Enums superclass; values start at 1, not 0. getName and toString return a
 * name built at class load from the names table through toCharBuffer and decodeChars.
 */
package com.dravomex.dynamicpdf;

/**
 * Class contains supported PDF format list.
 */
public class PdfFormat extends Enums
{
    public static final int VAR_SINGLEPASS = 1;
    public static final PdfFormat SINGLEPASS = new PdfFormat(VAR_SINGLEPASS);
    public static final int VAR_LINEARIZED = 2;
    public static final PdfFormat LINEARIZED = new PdfFormat(VAR_LINEARIZED);

    /**
     * Declared after the constants, so it is filled after they are constructed.
     */
    private static String[] names = {
                                        decodeChars(toCharBuffer("")),
                                        decodeChars(toCharBuffer(""))
                                    };

    private PdfFormat(int format)
    {
        super(format);
    }

    // XORs the name characters with a five-value repeating key
    static private String decodeChars(char[] bb)
    {
        char key;

        int length = bb.length;

        for(int i = 0; length > i; i = i + 1)
        {
            // The key index is i % 5, so index 6 uses case 1.
            switch(i%5)
            {
                case 0:
                    key = (char)114;
                    break;
                case 1:
                    key = (char)43;
                    break;
                case 2:
                    key = (char)48;
                    break;
                case 3:
                    key = (char)55;
                    break;
                default:
                    key = (char)93;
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
            // A single-character input is pre-XORed with the default key's value; others pass
            // through.
            result[0] = (char)(result[0] ^ ']');
        }

        return(result);
    }

    public boolean equals(Object value)
    {
        return(value instanceof PdfFormat && ((PdfFormat)value).getValue() == this.getValue());
    }

    public String getName()
    {
        // Value 1 reads names[0] and value 2 reads names[1]; 0 or any other value yields its
        // decimal text.
        switch(this.getValue())
        {
            case 1:
                return(names[0]);
            case 2:
                return(names[1]);
            default:
                return(String.valueOf(this.getValue()));
        }
    }

    public String toString()
    {
        return(this.getName());
    }
}
