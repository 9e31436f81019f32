/*
 * Defines the four edges TOP, BOTTOM, LEFT and RIGHT as shared instances keyed by the int values 0
 * to 3. Their display names are decoded once in the static block, getName maps each value to its
 * slot, and equality compares only the int value.
 */
package com.dravomex.dynamicpdf;

public final class Edge extends Enums
{
    public static final int VAR_TOP = 0;
    public static final int VAR_BOTTOM = 1;
    public static final int VAR_LEFT = 2;
    public static final int VAR_RIGHT = 3;
    private static String[] names;
    public static final Edge TOP;
    public static final Edge BOTTOM;
    public static final Edge LEFT;
    public static final Edge RIGHT;
    
    static {
        // The slot order differs from the value order: getName reads TOP from slot 1, BOTTOM from
        // 3, LEFT from 0 and RIGHT from 2.
        Edge.names = new String[] { decrypt(prepareKey("")), decrypt(prepareKey("")), decrypt(prepareKey("")), decrypt(prepareKey("")) };
        TOP = new Edge(0);
        BOTTOM = new Edge(1);
        LEFT = new Edge(2);
        RIGHT = new Edge(3);
    }
    
    /**
     * Private, so the four constants are the only instances.
     */
    private Edge(final int n) {
        super(n);
    }
    
    /**
     * XORs each character with the key character at position n % 5, in place, and interns the
     * result.
     */
    private static String decrypt(final char[] array) {
        for (int length = array.length, n = 0; length > n; ++n) {
            array[n] ^= "8\u00115r!".charAt(n % 5);
        }
        return new String(array).intern();
    }
    
    private static char[] prepareKey(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= '!';
        }
        return charArray;
    }
    
    public boolean equals(final Object o) {
        return o instanceof Edge && ((Edge)o).getValue() == this.getValue();
    }
    
    public String getName() {
        switch (this.getValue()) {
            case 0: {
                return Edge.names[1];
            }
            case 1: {
                return Edge.names[3];
            }
            case 2: {
                return Edge.names[0];
            }
            case 3: {
                return Edge.names[2];
            }
            default: {
                // Any value outside 0 to 3 is returned as its decimal text.
                return String.valueOf(this.getValue());
            }
        }
    }
    
    public String toString() {
        return this.getName();
    }
}
