/*
 * Defines six zoom settings, RETAIN through NONE with values 0 to 5, as shared instances over an
 * int value held by the Enums superclass. Names are built at class load from the names table
 * through toCharBuffer and decodeChars. getName and toString return the name picked for the value.
 */
package com.dravomex.dynamicpdf;

/**
 * Class contains PageZoom enum.
 */
public final class PageZoom extends Enums
{
    /**
     * Six slots, filled before the constants are created; getName uses each of them once.
     */
    private static String[] names = {
                                        decodeChars(toCharBuffer("")),
                                        decodeChars(toCharBuffer("")),
                                        decodeChars(toCharBuffer("")),
                                        decodeChars(toCharBuffer("")),
                                        decodeChars(toCharBuffer("")),
                                        decodeChars(toCharBuffer(""))
                                    };

    public final static int VAR_RETAIN = 0;
    public final static PageZoom RETAIN = new PageZoom(VAR_RETAIN);

    public final static int VAR_FIT_PAGE = 1;
    public final static PageZoom FIT_PAGE = new PageZoom(VAR_FIT_PAGE);

    public final static int VAR_FIT_WIDTH = 2;
    public final static PageZoom FIT_WIDTH = new PageZoom(VAR_FIT_WIDTH);

    public final static int VAR_FIT_HEIGHT = 3;
    public final static PageZoom FIT_HEIGHT = new PageZoom(VAR_FIT_HEIGHT);

    public final static int VAR_FIT_BOX = 4;
    public final static PageZoom FIT_BOX = new PageZoom(VAR_FIT_BOX);

    public static final int VAR_NONE = 5;
    public final static PageZoom NONE = new PageZoom(VAR_NONE);

    private PageZoom(int value)
    {
        super(value);
    }

    // XORs the name characters with a five-value repeating key
    static private String decodeChars(char[] bb)
    {
        char key;

        int length = bb.length;

        for(int i = 0; length > i; i = i + 1)
        {
            // There is no case 1, so positions where i % 5 is 1 fall to the default, which holds
            // the same key as case 4. Indices 1, 4, 6 and 9 all use that key.
            switch(i%5)
            {
                case 0:
                    key = (char)46;
                    break;
                case 2:
                    key = (char)107;
                    break;
                case 3:
                    key = (char)72;
                    break;
                case 4:
                    key = (char)39;
                    break;
                default:
                    key = (char)39;
                    break;
            }

            bb[i] = (char)(bb[i] ^ key);
        }

        // The decoded array is copied into an interned String.
        return(new String(bb).intern());
    }


    static private char[] toCharBuffer(String value)
    {
        char[] result = value.toCharArray();

        // A lone character is first XORed with that shared key; other lengths are unchanged.
        if(result.length == 1)
        {
            result[0] = (char)(result[0] ^ '\'');
        }

        return(result);
    }

    public boolean equals(Object value)
    {
        // Equal when the values match; null gives false.
        return(value instanceof PageZoom && ((PageZoom)value).getValue() == this.getValue());
    }

    public String getName()
    {
        // Slots are permuted: RETAIN (0) reads names[4] and FIT_HEIGHT (3) reads names[0], with
        // slots 4, 5, 1, 0, 3 and 2 for values 0 to 5. Unknown values give their decimal text.
        switch(this.getValue())
        {
            case 0:
                return(names[4]);
            case 1:
                return(names[5]);
            case 2:
                return(names[1]);
            case 3:
                return(names[0]);
            case 4:
                return(names[3]);
            case 5:
                return(names[2]);
            default:
                return(String.valueOf(this.getValue()));
        }
    }

    public String toString()
    {
        return(this.getName());
    }
}
