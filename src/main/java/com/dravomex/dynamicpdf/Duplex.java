package com.dravomex.dynamicpdf;

public class Duplex extends Enums
{
    public static final int VAR_NONE = 1;
    public static final int VAR_SIMPLEX = 2;
    public static final int VAR_DUPLEXFLIPSHORTEDGE = 3;
    public static final int VAR_DUPLEXFLIPLONGEDGE = 4;
    private static String[] names;
    public static final Duplex NONE;
    public static final Duplex SIMPLEX;
    public static final Duplex DUPLEXFLIPSHORTEDGE;
    public static final Duplex DUPLEXFLIPLONGEDGE;
    
    static {
        Duplex.names = new String[] { decrypt(prepareKey("")), decrypt(prepareKey("")), decrypt(prepareKey("")), decrypt(prepareKey("")) };
        NONE = new Duplex(1);
        SIMPLEX = new Duplex(2);
        DUPLEXFLIPSHORTEDGE = new Duplex(3);
        DUPLEXFLIPLONGEDGE = new Duplex(4);
    }
    
    private Duplex(final int n) {
        super(n);
    }
    
    private static String decrypt(final char[] array) {
        for (int length = array.length, n = 0; length > n; ++n) {
            array[n] = (char)(array[n] ^ "xt\u0005j]".charAt(n % 5));
        }
        return new String(array).intern();
    }
    
    private static char[] prepareKey(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= ']';
        }
        return charArray;
    }
    
    public boolean equals(final Object o) {
        return o instanceof Duplex && ((Duplex)o).getValue() == this.getValue();
    }
    
    public String getName() {
        switch (this.getValue()) {
            case 1: {
                return Duplex.names[2];
            }
            case 2: {
                return Duplex.names[0];
            }
            case 3: {
                return Duplex.names[3];
            }
            case 4: {
                return Duplex.names[1];
            }
            default: {
                return String.valueOf(this.getValue());
            }
        }
    }
    
    public String toString() {
        return this.getName();
    }
}
