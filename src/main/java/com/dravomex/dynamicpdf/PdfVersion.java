/*
 * Defines five version constants with values 13 to 17, each a shared instance over an int held by
 * the Enums superclass. getName maps each value to a slot of the names table, which is built at
 * class load through toCharBuffer and decodeChars. toString returns the same name, and equals
 * compares values.
 */
package com.dravomex.dynamicpdf;

/**
 * Class contains PDF version enum.
 */
public final class PdfVersion extends Enums
{
    /**
     * Five slots, filled before the constants are created because static fields initialize in text
     * order.
     */
    private static String[] names = 	{
                                            decodeChars(toCharBuffer("")),
                                            decodeChars(toCharBuffer("")),
                                            decodeChars(toCharBuffer("")),
                                            decodeChars(toCharBuffer("")),
                                            decodeChars(toCharBuffer(""))
                                        };
    /**
     * Values run from 13 to 17 instead of from 0, so getName switches on them rather than using
     * them as table indices.
     */
    public final static int VAR_v1_3 = 13;
    public final static PdfVersion v1_3 = new PdfVersion(VAR_v1_3);

    public final static int VAR_v1_4 = 14;
    public final static PdfVersion v1_4 = new PdfVersion(VAR_v1_4);

    public final static int VAR_v1_5 = 15;
    public final static PdfVersion v1_5 = new PdfVersion(VAR_v1_5);

    public final static int VAR_v1_6 = 16;
    public final static PdfVersion v1_6 = new PdfVersion(VAR_v1_6);

    public final static int VAR_v1_7 = 17;
    public final static PdfVersion v1_7 = new PdfVersion(VAR_v1_7);

    private PdfVersion(int objectIndex)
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
            // The key repeats every five characters; index 8 takes case 3.
            switch(i%5)
            {
                case 0:
                    key = (char)39;
                    break;
                case 1:
                    key = (char)67;
                    break;
                case 2:
                    key = (char)58;
                    break;
                case 3:
                    key = (char)106;
                    break;
                default:
                    key = (char)30;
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
            // A one-character input is pre-XORed with the default key's value; other lengths are
            // unchanged.
            result[0] = (char)(result[0] ^ '\u001E');
        }

        return(result);
    }

    public boolean equals(Object value)
    {
        return(value instanceof PdfVersion && ((PdfVersion)value).getValue() == this.getValue());
    }

    public String getName()
    {
        // Value 13 reads names[2] and 16 reads names[0], with slots 2, 1, 3, 0 and 4 for values 13
        // to 17. A value such as 0 falls to the default and gives "0".
        switch(getValue())
        {
            case 13:
                return(names[2]);
            case 14:
                return(names[1]);
            case 15:
                return(names[3]);
            case 16:
                return(names[0]);
            case 17:
                return(names[4]);
            default:
                return(String.valueOf(this.getValue()));
        }
    }

    public String toString()
    {
        return(this.getName());
    }
}
