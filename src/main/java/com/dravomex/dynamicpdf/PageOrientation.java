/*
 * Defines the two page orientations, PORTRAIT (0) and LANDSCAPE (1), as shared instances over an
 * int value held by the Enums superclass. Their display names are built at class load from the
 * names table through toCharBuffer and decodeChars, and getName and toString return them.
 */
package com.dravomex.dynamicpdf;

/**
 * Class contains Page Orientation enum.
 */
public final class PageOrientation extends Enums
{
    private static String[] names = {   decodeChars(toCharBuffer("")),
                                        decodeChars(toCharBuffer(""))
                                    };

    public final static int VAR_PORTRAIT = 0;
    public final static PageOrientation PORTRAIT = new PageOrientation(VAR_PORTRAIT);

    public final static int VAR_LANDSCAPE = 1;
    public final static PageOrientation LANDSCAPE = new PageOrientation(VAR_LANDSCAPE);

    private PageOrientation(int value)
    {
        super(value);
    }

    // XORs the name characters with a five-value repeating key
    static private String decodeChars(char[] bb)
    {
        char key;

        int length = bb.length;

        // The key is chosen by i % 5, and bb is overwritten in place before being copied into an
        // interned String.
        for(int i = 0; length > i; i = i + 1)
        {
            switch(i%5)
            {
                case 0:
                    key = (char)95;
                    break;
                case 1:
                    key = (char)54;
                    break;
                case 2:
                    key = (char)57;
                    break;
                case 3:
                    key = (char)125;
                    break;
                default:
                    key = (char)47;
                    break;
            }

            bb[i] = (char)(bb[i] ^ key);
        }

        return(new String(bb).intern());
    }


    static private char[] toCharBuffer(String value)
    {
        char[] result = value.toCharArray();

        // A one-character input gets an extra XOR with the default key's value; other inputs are
        // returned as they are.
        if(result.length == 1)
        {
            result[0] = (char)(result[0] ^ 0x2f);
        }

        return(result);
    }

    public boolean equals(Object value)
    {
        // Equal when the values match, whatever the identity; null gives false.
        return(value instanceof PageOrientation && ((PageOrientation)value).getValue() == this.getValue());
    }

    public String getName()
    {
        // The mapping is crossed: PORTRAIT reads names[1] and LANDSCAPE reads names[0]. Any other
        // value yields its decimal text.
        switch(this.getValue())
        {
            case 0:
                return(names[1]);
            case 1:
                return(names[0]);
            default:
                return(String.valueOf(this.getValue()));
        }
    }

    public String toString()
    {
        return(this.getName());
    }
}
