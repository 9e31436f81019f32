/*
 * Defines seven page-mode constants, each a shared instance holding an int value from 0 to 6 that
 * is passed to the Enums superclass and read back through getValue. Display names come from the
 * names table, built once at class load by passing each literal through toCharBuffer and then
 * decodeChars. getName picks an entry through a fixed mapping, and toString returns it.
 */
package com.dravomex.dynamicpdf;

/**
 *  Class contains PageMode enum.
 */
public final class PageMode extends Enums
{
    /**
     * Filled before the constants below are created, because static initializers run in text
     * order; getName reads positions 0 to 6.
     */
    private static String[] names = 	{
                                            decodeChars(toCharBuffer("")),
                                            decodeChars(toCharBuffer("")),
                                            decodeChars(toCharBuffer("")),
                                            decodeChars(toCharBuffer("")),
                                            decodeChars(toCharBuffer("")),
                                            decodeChars(toCharBuffer("")),
                                            decodeChars(toCharBuffer(""))
                                        };

    public final static int VAR_AUTO = 0;
    public final static PageMode AUTO = new PageMode(VAR_AUTO);

    public final static int VAR_SHOW_NONE = 1;
    public final static PageMode SHOW_NONE = new PageMode(VAR_SHOW_NONE);

    public final static int VAR_SHOW_OUTLINES = 2;
    public final static PageMode SHOW_OUTLINES = new PageMode(VAR_SHOW_OUTLINES);

    public final static int VAR_SHOW_THUMBNAILS = 3;
    public final static PageMode SHOW_THUMBNAILS = new PageMode(VAR_SHOW_THUMBNAILS);

    public final static int VAR_SHOW_OPTIONALCONTENT = 4;
    public final static PageMode SHOW_OPTIONALCONTENT = new PageMode(VAR_SHOW_OPTIONALCONTENT);

    public final static int VAR_SHOW_ATTACHMENTS = 5;
    public final static PageMode SHOW_ATTACHMENTS = new PageMode(VAR_SHOW_ATTACHMENTS);

    public final static int VAR_FULLSCREEN = 6;
    public final static PageMode FULLSCREEN = new PageMode(VAR_FULLSCREEN);

    private PageMode(int value)
    {
        super(value);
    }

    // XORs the name characters with a five-value repeating key
    static private String decodeChars(char[] bb)
    {
        char key;

        int length = bb.length;

        // The key cycles every five characters by i % 5, so index 7 uses case 2 and index 4 uses
        // the default; bb is changed in place.
        for(int i = 0; length > i; i = i + 1)
        {
            switch(i%5)
            {
                case 0:
                    key = (char)23;
                    break;
                case 1:
                    key = (char)97;
                    break;
                case 2:
                    key = (char)100;
                    break;
                case 3:
                    key = (char)121;
                    break;
                default:
                    key = (char)38;
                    break;
            }

            bb[i] = (char)(bb[i] ^ key);
        }

        // Copies the decoded chars into an interned String, so equal names share one instance.
        return(new String(bb).intern());
    }


    static private char[] toCharBuffer(String value)
    {
        char[] result = value.toCharArray();

        // Only a one-character input is XORed here, with the same value as the default key; inputs
        // of any other length pass through unchanged.
        if(result.length == 1)
        {
            result[0] = (char)(result[0] ^ '&');
        }

        return(result);
    }

    public boolean equals(Object value)
    {
        // Compares values, not identity; null fails instanceof and gives false.
        return(value instanceof PageMode && ((PageMode)value).getValue() == this.getValue());
    }

    public String getName()
    {
        // Value order and table order differ: AUTO (0) reads names[6] and SHOW_OPTIONALCONTENT (4)
        // reads names[0]. A value outside 0 to 6, such as 9, would give "9".
        switch(this.getValue())
        {
            case 0:
                return(names[6]);
            case 1:
                return(names[4]);
            case 2:
                return(names[1]);
            case 3:
                return(names[2]);
            case 4:
                return(names[0]);
            case 5:
                return(names[5]);
            case 6:
                return(names[3]);
            default:
                return(String.valueOf(this.getValue()));
        }
    }

    public String toString()
    {
        return(this.getName());
    }

}
