/*
 * Defines attribute kinds as int-backed constants on Enums, each with a display name from a static
 * table. Values fall in four groups: 0, 101 to 127, 201 to 214, and 300. The static block builds
 * the table before the constant fields exist. getName maps each value to a table slot through a
 * switch, and toString and equals rely on getName and getValue.
 */
package com.dravomex.dynamicpdf;

public class Attribute extends Enums {
    /**
     * Group boundaries are only numeric: getName and equals never test ranges, so a code in a gap
     * such as 150 has no constant here.
     */
    public static final int VAR_O = 0;
    public static final int VAR_WRITINGMODE = 101;
    public static final int VAR_BORDERCOLOR = 102;
    public static final int VAR_BORDERTHICKNESS = 103;
    public static final int VAR_COLOR = 104;
    public static final int VAR_STARTINDENT = 105;
    public static final int VAR_ENDINDENT = 106;
    public static final int VAR_TEXTINDENT = 107;
    public static final int VAR_TEXTALIGN = 108;
    public static final int VAR_BLOCKALIGN = 109;
    public static final int VAR_INLINEALIGN = 110;
    public static final int VAR_TBORDERSTYLE = 111;
    public static final int VAR_TPADDING = 112;
    public static final int VAR_LINEHEIGHT = 113;
    public static final int VAR_TEXTDECORATIONCOLOR = 114;
    public static final int VAR_TEXTDECORATIONTHICKNESS = 115;
    public static final int VAR_GLYPHORIENTATIONVERTICAL = 116;
    public static final int VAR_RUBYALIGN = 117;
    public static final int VAR_RUBYPOSITION = 118;
    public static final int VAR_ROLE = 119;
    public static final int VAR_CHECKED = 120;
    public static final int VAR_DESC = 121;
    public static final int VAR_LISTNUMBERING = 122;
    public static final int VAR_ROWSPAN = 123;
    public static final int VAR_COLSPAN = 124;
    public static final int VAR_HEADERS = 125;
    public static final int VAR_SCOPE = 126;
    public static final int VAR_SUMMARY = 127;
    public static final int VAR_PLACEMENT = 201;
    public static final int VAR_BACKGROUNDCOLOR = 202;
    public static final int VAR_BORDERSTYLE = 203;
    public static final int VAR_PADDING = 204;
    public static final int VAR_SPACEBEFORE = 205;
    public static final int VAR_SPACEAFTER = 206;
    public static final int VAR_BBOX = 207;
    public static final int VAR_WIDTH = 208;
    public static final int VAR_HEIGHT = 209;
    public static final int VAR_BASELINESHIFT = 210;
    public static final int VAR_TEXTDECORATIONTYPE = 211;
    public static final int VAR_COLUMNCOUNT = 212;
    public static final int VAR_COLUMNWIDTHS = 213;
    public static final int VAR_COLUMNGAP = 214;
    public static final int VAR_VARIABLE_BBOX = 300;
    /**
     * One slot for each of the 27 codes 101 to 127 and the 14 codes 201 to 214. Value 0 uses a
     * literal, and value 300 has no slot.
     */
    private static String[] encodedStrings;

    static {
        // The literal order is the slot order used in getName. Reordering this array without
        // updating the switch would give every constant the wrong name.
        String[] tempStrings = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        int i = 0;
        // Each slot goes through stringChars first and then decrypt. Both read and change the same
        // char array, so the order cannot be swapped without changing the result.
        while (i < tempStrings.length) {
            tempStrings[i] = Attribute.decrypt(Attribute.stringChars(tempStrings[i]));
            ++i;
        }
        encodedStrings = tempStrings;
    }

    /**
     * Each constant is a separate instance, so compare them with equals, which checks the int
     * value, rather than relying on reference identity.
     */
    public static final Attribute O = new Attribute(0);
    public static final Attribute WRITINGMODE = new Attribute(101);
    public static final Attribute BORDERCOLOR = new Attribute(102);
    public static final Attribute BORDERTHICKNESS = new Attribute(103);
    public static final Attribute COLOR = new Attribute(104);
    public static final Attribute STARTINDENT = new Attribute(105);
    public static final Attribute ENDINDENT = new Attribute(106);
    public static final Attribute TEXTINDENT = new Attribute(107);
    public static final Attribute TEXTALIGN = new Attribute(108);
    public static final Attribute BLOCKALIGN = new Attribute(109);
    public static final Attribute INLINEALIGN = new Attribute(110);
    public static final Attribute TBORDERSTYLE = new Attribute(111);
    public static final Attribute TPADDING = new Attribute(112);
    public static final Attribute LINEHEIGHT = new Attribute(113);
    public static final Attribute TEXTDECORATIONCOLOR = new Attribute(114);
    public static final Attribute TEXTDECORATIONTHICKNESS = new Attribute(115);
    public static final Attribute GLYPHORIENTATIONVERTICAL = new Attribute(116);
    public static final Attribute RUBYALIGN = new Attribute(117);
    public static final Attribute RUBYPOSITION = new Attribute(118);
    public static final Attribute ROLE = new Attribute(119);
    public static final Attribute CHECKED = new Attribute(120);
    public static final Attribute DESC = new Attribute(121);
    public static final Attribute LISTNUMBERING = new Attribute(122);
    public static final Attribute ROWSPAN = new Attribute(123);
    public static final Attribute COLSPAN = new Attribute(124);
    public static final Attribute HEADERS = new Attribute(125);
    public static final Attribute SCOPE = new Attribute(126);
    public static final Attribute SUMMARY = new Attribute(127);
    public static final Attribute PLACEMENT = new Attribute(201);
    public static final Attribute BACKGROUNDCOLOR = new Attribute(202);
    public static final Attribute BORDERSTYLE = new Attribute(203);
    public static final Attribute PADDING = new Attribute(204);
    public static final Attribute SPACEBEFORE = new Attribute(205);
    public static final Attribute SPACEAFTER = new Attribute(206);
    public static final Attribute BBOX = new Attribute(207);
    public static final Attribute WIDTH = new Attribute(208);
    public static final Attribute HEIGHT = new Attribute(209);
    public static final Attribute BASELINESHIFT = new Attribute(210);
    public static final Attribute TEXTDECORATIONTYPE = new Attribute(211);
    public static final Attribute COLUMNCOUNT = new Attribute(212);
    public static final Attribute COLUMNWIDTHS = new Attribute(213);
    public static final Attribute COLUMNGAP = new Attribute(214);
    public static final Attribute VARIABLE_BBOX = new Attribute(300);

    /**
     * Private, so every instance is created inside this class.
     */
    private Attribute(int n) {
        super(n);
    }

    /**
     * XORs each char in place with a key set by its index mod 5: 43, 10, 125, 42, then the default
     * 44 for index 4. For example, index 6 (6 % 5 = 1) uses 10 and index 9 uses 44. The result is
     * interned, so equal names share one String instance.
     */
    private static String decrypt(char[] arrc) {
        int n = arrc.length;
        int n2 = 0;
        while (n > n2) {
            char c = arrc[n2];
            int n3 = 44;
            switch (n2 % 5) {
                case 0: {
                    n3 = 43;
                    break;
                }
                case 1: {
                    n3 = 10;
                    break;
                }
                case 2: {
                    n3 = 125;
                    break;
                }
                case 3: {
                    n3 = 42;
                    break;
                }
            }
            arrc[n2] = (char) (c ^ n3);
            ++n2;
        }
        return new String(arrc).intern();
    }

    /**
     * Only one-char arrays are changed here: the char is XORed with 44, and decrypt then applies
     * 43 to the same position 0.
     */
    private static char[] stringChars(String string) {
        char[] arrc = string.toCharArray();
        if (arrc.length == 1) {
            arrc[0] = (char) (arrc[0] ^ 44);
        }
        return arrc;
    }

    /**
     * Compares only getValue, so two Attribute objects with the same code are equal even if they
     * are different instances.
     */
    public boolean equals(Object object) {
        if (object instanceof Attribute) {
            return ((Attribute) object).getValue() == this.getValue();
        }
        return false;
    }

    public String getName() {
        // Slots follow no numeric pattern, for example 101 reads slot 18 and 113 reads slot 2, so
        // check this switch before editing the table. Codes without a case, including 300 for
        // VARIABLE_BBOX, reach default and return their digits, so VARIABLE_BBOX names itself
        // "300".
        switch (this.getValue()) {
            default: {
                return String.valueOf(this.getValue());
            }
            // Code 0 returns a literal and never reads the table, so it has no slot.
            case 0: {
                return "";
            }
            case 101: {
                return this.encodedStrings[18];
            }
            case 113: {
                return this.encodedStrings[2];
            }
            case 107: {
                return this.encodedStrings[1];
            }
            case 214: {
                return this.encodedStrings[13];
            }
            case 213: {
                return this.encodedStrings[31];
            }
            case 212: {
                return this.encodedStrings[38];
            }
            case 211: {
                return this.encodedStrings[26];
            }
            case 210: {
                return this.encodedStrings[14];
            }
            case 209: {
                return this.encodedStrings[11];
            }
            case 208: {
                return this.encodedStrings[39];
            }
            case 207: {
                return this.encodedStrings[27];
            }
            case 206: {
                return this.encodedStrings[8];
            }
            case 205: {
                return this.encodedStrings[7];
            }
            case 126: {
                return this.encodedStrings[0];
            }
            case 127: {
                return this.encodedStrings[22];
            }
            case 125: {
                return this.encodedStrings[28];
            }
            case 122: {
                return this.encodedStrings[16];
            }
            case 121: {
                return this.encodedStrings[9];
            }
            case 120: {
                return this.encodedStrings[5];
            }
            case 119: {
                return this.encodedStrings[12];
            }
            case 118: {
                return this.encodedStrings[23];
            }
            case 117: {
                return this.encodedStrings[40];
            }
            case 116: {
                return this.encodedStrings[33];
            }
            case 115: {
                return this.encodedStrings[17];
            }
            case 114: {
                return this.encodedStrings[35];
            }
            case 112: {
                return this.encodedStrings[24];
            }
            case 111: {
                return this.encodedStrings[19];
            }
            case 110: {
                return this.encodedStrings[15];
            }
            case 109: {
                return this.encodedStrings[20];
            }
            case 108: {
                return this.encodedStrings[37];
            }
            case 106: {
                return this.encodedStrings[25];
            }
            case 105: {
                return this.encodedStrings[30];
            }
            case 104: {
                return this.encodedStrings[6];
            }
            case 103: {
                return this.encodedStrings[36];
            }
            case 102: {
                return this.encodedStrings[32];
            }
            case 124: {
                return this.encodedStrings[3];
            }
            case 123: {
                return this.encodedStrings[34];
            }
            case 204: {
                return this.encodedStrings[29];
            }
            case 203: {
                return this.encodedStrings[10];
            }
            case 202: {
                return this.encodedStrings[4];
            }
            case 201: {
                return this.encodedStrings[21];
            }
        }
    }


    /**
     * Identical to getName, so string concatenation and logging show the same text as getName.
     */
    public String toString() {
        return this.getName();
    }
}

/* class Attribute */
