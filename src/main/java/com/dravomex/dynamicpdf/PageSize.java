/*
 * Defines twenty-four paper and envelope size constants with values 0 to 23, each a shared
 * instance whose int value is held by the Enums superclass. The names table is built once at class
 * load by passing each literal through toCharBuffer and decodeChars. getName maps each value to
 * one table slot through a switch, and toString returns that name. equals treats two PageSize
 * objects as equal when their values match.
 */
package com.dravomex.dynamicpdf;

/**
 * Class contains Page Size enum.
 */
public final class PageSize extends Enums
{
    /**
     * Twenty-four slots, one per constant, filled before the constants because static fields
     * initialize in text order.
     */
    private static String[] names = {
                                        decodeChars(toCharBuffer("")),
                                        decodeChars(toCharBuffer("")),
                                        decodeChars(toCharBuffer("")),
                                        decodeChars(toCharBuffer("")),
                                        decodeChars(toCharBuffer("")),
                                        decodeChars(toCharBuffer("")),
                                        decodeChars(toCharBuffer("")),
                                        decodeChars(toCharBuffer("")),
                                        decodeChars(toCharBuffer("")),
                                        decodeChars(toCharBuffer("")),
                                        decodeChars(toCharBuffer("")),
                                        decodeChars(toCharBuffer("")),
                                        decodeChars(toCharBuffer("")),
                                        decodeChars(toCharBuffer("")),
                                        decodeChars(toCharBuffer("")),
                                        decodeChars(toCharBuffer("")),
                                        decodeChars(toCharBuffer("")),
                                        decodeChars(toCharBuffer("")),
                                        decodeChars(toCharBuffer("")),
                                        decodeChars(toCharBuffer("")),
                                        decodeChars(toCharBuffer("")),
                                        decodeChars(toCharBuffer("")),
                                        decodeChars(toCharBuffer("")),
                                        decodeChars(toCharBuffer(""))
                                    };

    /**
     * Values follow declaration order with no gaps, matching getName's case labels 0 to 23.
     */
    public final static int VAR_A3 = 0;
    public final static PageSize A3 = new PageSize(VAR_A3);

    public final static int VAR_A4 = 1;
    public final static PageSize A4 = new PageSize(VAR_A4);

    public final static int VAR_A5 = 2;
    public final static PageSize A5 = new PageSize(VAR_A5);

    public final static int VAR_A6 = 3;
    public final static PageSize A6 = new PageSize(VAR_A6);

    public final static int VAR_B3 = 4;
    public final static PageSize B3 = new PageSize(VAR_B3);

    public final static int VAR_B4 = 5;
    public final static PageSize B4 = new PageSize(VAR_B4);

    public final static int VAR_B5 = 6;
    public final static PageSize B5 = new PageSize(VAR_B5);

    public final static int VAR_B5JIS = 7;
    public final static PageSize B5JIS = new PageSize(VAR_B5JIS);

    public final static int VAR_DOUBLE_POSTCARD = 8;
    public final static PageSize DOUBLE_POSTCARD = new PageSize(VAR_DOUBLE_POSTCARD);

    public final static int VAR_ENVELOPE_10 = 9;
    public final static PageSize ENVELOPE_10 = new PageSize(VAR_ENVELOPE_10);

    public final static int VAR_ENVELOPE_DL = 10;
    public final static PageSize ENVELOPE_DL = new PageSize(VAR_ENVELOPE_DL);

    public final static int VAR_ENVELOPE_C5 = 11;
    public final static PageSize ENVELOPE_C5 = new PageSize(VAR_ENVELOPE_C5);

    public final static int VAR_ENVELOPE_B5 = 12;
    public final static PageSize ENVELOPE_B5 = new PageSize(VAR_ENVELOPE_B5);

    public final static int VAR_ENVELOPE_MONARCH = 13;
    public final static PageSize ENVELOPE_MONARCH = new PageSize(VAR_ENVELOPE_MONARCH);

    public final static int VAR_EXECUTIVE = 14;
    public final static PageSize EXECUTIVE = new PageSize(VAR_EXECUTIVE);

    public final static int VAR_LEGAL = 15;
    public final static PageSize LEGAL = new PageSize(VAR_LEGAL);

    public final static int VAR_FOLIO = 16;
    public final static PageSize FOLIO = new PageSize(VAR_FOLIO);

    public final static int VAR_LETTER = 17;
    public final static PageSize LETTER = new PageSize(VAR_LETTER);

    public final static int VAR_POSTCARD = 18;
    public final static PageSize POSTCARD = new PageSize(VAR_POSTCARD);

    public final static int VAR_PRC16K = 19;
    public final static PageSize PRC16K = new PageSize(VAR_PRC16K);

    public final static int VAR_PRC32K = 20;
    public final static PageSize PRC32K = new PageSize(VAR_PRC32K);

    public final static int VAR_QUATRO = 21;
    public final static PageSize QUATRO = new PageSize(VAR_QUATRO);

    public final static int VAR_STATEMENT = 22;
    public final static PageSize STATEMENT = new PageSize(VAR_STATEMENT);

    public final static int VAR_TABLOID = 23;
    public final static PageSize TABLOID = new PageSize(VAR_TABLOID);

    /**
     * Private, and the class is final, so the instances are only the constants created in this
     * class.
     */
    private PageSize(int value)
    {
        super(value);
    }

    // XORs the name characters with a five-value repeating key
    static private String decodeChars(char[] bb)
    {
        char key;

        int length = bb.length;

        // Five keys repeat by position: indices 0, 5 and 10 take case 0, index 12 takes case 2,
        // and indices 4, 9 and 14 take the default.
        for(int i = 0; length > i; i = i + 1)
        {
            switch(i%5)
            {
                case 0:
                    key = (char)30;
                    break;
                case 1:
                    key = (char)41;
                    break;
                case 2:
                    key = (char)98;
                    break;
                case 3:
                    key = (char)21;
                    break;
                default:
                    key = (char)125;
                    break;
            }

            // Each char is XORed in place, so the array from toCharBuffer ends up holding the
            // decoded text.
            bb[i] = (char)(bb[i] ^ key);
        }

        // The String copy is interned, so the name shares its instance with any equal interned
        // string.
        return(new String(bb).intern());
    }


    static private char[] toCharBuffer(String value)
    {
        char[] result = value.toCharArray();

        // Only a single-character input is pre-XORed, using the same value as the default key.
        // decodeChars then applies the case 0 key at index 0, so that char is XORed with both
        // values. Empty and longer inputs pass through untouched.
        if(result.length == 1)
        {
            result[0] = (char)(result[0] ^ 0x7d);
        }

        return(result);
    }

    public boolean equals(Object value)
    {
        // Compares values only, so two PageSize objects with the same value are equal; null gives
        // false.
        return(value instanceof PageSize && ((PageSize)value).getValue() == this.getValue());
    }

    public String getName()
    {
        // Table slots are shuffled relative to values: A3 (0) reads names[7], A6 (3) reads
        // names[20] and TABLOID (23) reads names[12]. Each of the 24 slots is used exactly once.
        switch(this.getValue())
        {
            case 0:
                return(names[7]);
            case 1:
                return(names[6]);
            case 2:
                return(names[5]);
            case 3:
                return(names[20]);
            case 4:
                return(names[16]);
            case 5:
                return(names[2]);
            case 6:
                return(names[9]);
            case 7:
                return(names[17]);
            case 8:
                return(names[4]);
            case 9:
                return(names[14]);
            case 10:
                return(names[3]);
            case 11:
                return(names[23]);
            case 12:
                return(names[21]);
            case 13:
                return(names[0]);
            case 14:
                return(names[22]);
            case 15:
                return(names[1]);
            case 16:
                return(names[15]);
            case 17:
                return(names[10]);
            case 18:
                return(names[11]);
            case 19:
                return(names[18]);
            case 20:
                return(names[8]);
            case 21:
                return(names[13]);
            case 22:
                return(names[19]);
            case 23:
                return(names[12]);
            default:
                // Reached by values outside 0 to 23 and returns the value in decimal, for example
                // "24".
                return(String.valueOf(this.getValue()));
        }
    }

    public String toString()
    {
        // Delegates to getName, so string concatenation shows the mapped name and not an object
        // identity.
        return(this.getName());
    }
}
