/*
 * Defines twelve owner kinds, values 0 to 11, as int-backed constants on Enums, each with a
 * display name from a static table. Value 11 is the owner that AttributeClass skips when filtering
 * and shares when copying. The static block fills the table before the constants are created.
 * getName maps each value to a slot, and equals compares only the int value.
 */
package com.dravomex.dynamicpdf;

public class AttributeOwner extends Enums {
    public static final int VAR_LAYOUT = 0;
    public static final int VAR_LIST = 1;
    public static final int VAR_PRINTFIELD = 2;
    public static final int VAR_TABLE = 3;
    public static final int VAR_XML_1_00 = 4;
    public static final int VAR_HTML_3_20 = 5;
    public static final int VAR_HTML_4_01 = 6;
    public static final int VAR_OEB_1_00 = 7;
    public static final int VAR_RTF_1_05 = 8;
    public static final int VAR_CSS_1_00 = 9;
    public static final int VAR_CSS_2_00 = 10;
    public static final int VAR_USERPROPERTIES = 11;
    /**
     * Twelve slots, one per owner value, reached only through the switch in getName.
     */
    private static String[] encodedStrings;

    static {
        // Each literal goes through stringChars and then decrypt. Its position here is the slot
        // number that getName uses.
        String[] tempStrings = new String[]{"", "", "", "", "", "", "", "", "", "", "", ""};
        int i = 0;
        while (i < tempStrings.length) {
            tempStrings[i] = AttributeOwner.decrypt(AttributeOwner.stringChars(tempStrings[i]));
            ++i;
        }
        encodedStrings = tempStrings;
    }

    public static final AttributeOwner LAYOUT = new AttributeOwner(0);
    public static final AttributeOwner LIST = new AttributeOwner(1);
    public static final AttributeOwner PRINTFIELD = new AttributeOwner(2);
    public static final AttributeOwner TABLE = new AttributeOwner(3);
    public static final AttributeOwner XML_1_00 = new AttributeOwner(4);
    public static final AttributeOwner HTML_3_20 = new AttributeOwner(5);
    public static final AttributeOwner HTML_4_01 = new AttributeOwner(6);
    public static final AttributeOwner OEB_1_00 = new AttributeOwner(7);
    public static final AttributeOwner RTF_1_05 = new AttributeOwner(8);
    public static final AttributeOwner CSS_1_00 = new AttributeOwner(9);
    public static final AttributeOwner CSS_2_00 = new AttributeOwner(10);
    public static final AttributeOwner USERPROPERTIES = new AttributeOwner(11);

    private AttributeOwner(int n) {
        super(n);
    }

    /**
     * XORs each char in place with a key by index mod 5: 89, 29, 28, 111, then the default 117 at
     * index 4. For example, index 8 (8 % 5 = 3) uses 111. The result is interned.
     */
    private static String decrypt(char[] arrc) {
        int n = arrc.length;
        int n2 = 0;
        while (n > n2) {
            char c = arrc[n2];
            int n3 = 117;
            switch (n2 % 5) {
                case 0: {
                    n3 = 89;
                    break;
                }
                case 1: {
                    n3 = 29;
                    break;
                }
                case 2: {
                    n3 = 28;
                    break;
                }
                case 3: {
                    n3 = 111;
                    break;
                }
            }
            arrc[n2] = (char) (c ^ n3);
            ++n2;
        }
        return new String(arrc).intern();
    }

    /**
     * A one-char array is XORed with 117 here, and decrypt then XORs the same char with 89.
     */
    private static char[] stringChars(String string) {
        char[] arrc = string.toCharArray();
        if (arrc.length == 1) {
            arrc[0] = (char) (arrc[0] ^ 117);
        }
        return arrc;
    }

    /**
     * Equality depends only on the int value, not on instance identity.
     */
    public boolean equals(Object object) {
        if (object instanceof AttributeOwner) {
            return ((AttributeOwner) object).getValue() == this.getValue();
        }
        return false;
    }

    public String getName() {
        // Every value 0 to 11 has a case, in no numeric slot order; for example, 0 reads slot 5
        // and 11 reads slot 10. Only values outside that range reach default and return their
        // digits.
        switch (this.getValue()) {
            default: {
                return String.valueOf(this.getValue());
            }
            case 0: {
                return this.encodedStrings[5];
            }
            case 1: {
                return this.encodedStrings[0];
            }
            case 3: {
                return this.encodedStrings[1];
            }
            case 5: {
                return this.encodedStrings[6];
            }
            case 7: {
                return this.encodedStrings[11];
            }
            case 8: {
                return this.encodedStrings[4];
            }
            case 11: {
                return this.encodedStrings[10];
            }
            case 6: {
                return this.encodedStrings[7];
            }
            case 2: {
                return this.encodedStrings[3];
            }
            case 10: {
                return this.encodedStrings[8];
            }
            case 9: {
                return this.encodedStrings[9];
            }
            case 4: {
                return this.encodedStrings[2];
            }
        }
    }


    public String toString() {
        return this.getName();
    }
}

/* class AttributeOwner */
