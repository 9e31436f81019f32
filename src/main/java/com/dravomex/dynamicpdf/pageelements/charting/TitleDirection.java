/*
 * Defines six fixed instances of a typed integer constant with values 0 to 5, each carrying its
 * int through the Enums base class, and gives each a display name. A static block fills a name
 * table once by passing each string through toDecryptChars and then decrypt. getName maps an
 * instance's value to an entry of that table in a fixed, non-sequential order, and toString
 * returns the same name.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

final class TitleDirection extends Enums
{

    private int value;
    public static final int ZERO = 0;
    /**
     * Read only by getName; filled once in the static block below.
     */
    private static final String names[];
    public static final int ONE = 1;
    public static final int TWO = 2;
    public static final int THREE = 3;
    public static final int FOUR = 4;
    public static final int FIVE = 5;

    static
    {
        names = (new String[] {
            decrypt(toDecryptChars("")), decrypt(toDecryptChars("")), decrypt(toDecryptChars("")), decrypt(toDecryptChars("")), decrypt(toDecryptChars("")), decrypt(toDecryptChars(""))
        });
    }

    /**
     * Static initializers run in text order, so names is already filled when these instances are
     * built.
     */
    public static final TitleDirection PRIMARY = new TitleDirection(0);
    public static final TitleDirection SECONDARY = new TitleDirection(1);
    public static final TitleDirection TERTIARY = new TitleDirection(2);
    public static final TitleDirection QUATERNARY = new TitleDirection(3);
    public static final TitleDirection QUINARY = new TitleDirection(4);
    public static final TitleDirection SENARY = new TitleDirection(5);

    private TitleDirection(int i)
    {
        super(i);
    }

    /**
     * Works in place on the given array, XORing each char with a key chosen by its index mod 5, so
     * indexes 0, 5, 10 share one key. The result is interned so equal names share one String.
     */
    private static String decrypt(char ac[])
    {
        int length = ac.length;
        for(int i = 0; length > i; i++)
        {
            char c = ac[i];
            int j;
            switch(i % 5)
            {
            case 0: // '\0'
                j = 107;
                break;

            case 1: // '\001'
                j = 118;
                break;

            case 2: // '\002'
                j = 39;
                break;

            case 3: // '\003'
                j = 123;
                break;

            default:
                j = 15;
                break;
            }
            ac[i] = (char)(c ^ j);
        }

        return (new String(ac)).intern();
    }

    /**
     * Only a one-char input is changed, by XORing that char with 15 before decrypt sees it; any
     * other length is returned as split.
     */
    private static char[] toDecryptChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length == 1)
        {
            char _tmp = ac[0];
            _tmp = (char)(_tmp ^ 0xf);
            ac[0] = _tmp;
        }
        return ac;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Equality rests only on the int value.
        return (obj instanceof TitleDirection) && ((TitleDirection)obj).getValue() == getValue();
    }

    @Override
    public String getName()
    {
        // The mapping is not the identity: 5 reads names[0], 0 reads names[5], 1 to 3 read
        // names[3] down to names[1], and 4 keeps names[4]. Any other value falls back to its
        // decimal text.
        switch(getValue())
        {
        case 4: // '\004'
            return names[4];

        case 5: // '\005'
            return names[0];

        case 3: // '\003'
            return names[1];

        case 2: // '\002'
            return names[2];

        case 1: // '\001'
            return names[3];

        case 0: // '\0'
            return names[5];
        }
        return String.valueOf(getValue());
    }

    @Override
    public String toString()
    {
        return getName();
    }
}
