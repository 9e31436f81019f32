/*
 * Enumerates the seven note annotation kinds as fixed instances with values 0 to 6, each with a
 * matching VAR_ int constant. Equality compares values, and getName and toString return a display
 * name taken from nameTable.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

/**
 * Type of note annotation.
 */
public final class NoteType extends Enums {
    /**
     * Built once at class load; getName picks entries by a mapping that does not follow
     * declaration order, so HELP (1) reads entry 0 and COMMENT (0) reads entry 4.
     */
    private static String[] nameTable = new String[]{
        decryptText(toXorChars("")), 
        decryptText(toXorChars("")), 
        decryptText(toXorChars("")), 
        decryptText(toXorChars("")), 
        decryptText(toXorChars("")), 
        decryptText(toXorChars("")), 
        decryptText(toXorChars(""))
    };
	public static final int VAR_COMMENT = 0;
	public static final NoteType COMMENT = new NoteType(0);
	public static final int VAR_HELP = 1;
	public static final NoteType HELP = new NoteType(1);
	public static final int VAR_INSERT = 2;
	public static final NoteType INSERT = new NoteType(2);
	public static final int VAR_KEY = 3;
	public static final NoteType KEY = new NoteType(3);
	public static final int VAR_NEW_PARAGRAPH = 4;
	public static final NoteType NEW_PARAGRAPH = new NoteType(4);
	public static final int VAR_NOTE = 5;
	public static final NoteType NOTE = new NoteType(5);
	public static final int VAR_PARAGRAPH = 6;
	public static final NoteType PARAGRAPH = new NoteType(6);

    /**
     * Private, so only the constants declared here exist.
     */
    private NoteType(int value) {
		super(value);
	}

    /**
     * Same repeating XOR over five keys chosen by i % 5 as in Note, but with different keys; the
     * result is interned.
     */
    private static String decryptText(char[] chars) {
		int length = chars.length;
		
        for(int i = 0; length > i; ++i) {
        	char key;
            switch(i % 5) {
			case 0:
				key = 'F';
				break;
			case 1:
				key = '\u0017';
				break;
			case 2:
				key = 'J';
				break;
			case 3:
				key = 'z';
				break;
			default:
				key = '\f';
				break;
			}
            
            chars[i] = (char)(chars[i] ^ key);
        }
		
        return (new String(chars)).intern();
	}

    /**
     * Only single-character strings get the extra XOR.
     */
    private static char[] toXorChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char)(chars[0] ^ 12);
		}
		
		return chars;
	}

	@Override
	public boolean equals(Object other) {
		// Any two NoteType objects with the same value are equal.
		return other instanceof NoteType && ((NoteType)other).getValue() == this.getValue();
	}

	@Override
	public String getName() {
        switch(this.getValue()) {
        case 0:
            return nameTable[4];
        case 1:
            return nameTable[0];
        case 2:
            return nameTable[5];
        case 3:
            return nameTable[3];
        case 4:
            return nameTable[1];
        case 5:
            return nameTable[6];
        case 6:
            return nameTable[2];
        default:
            // Values outside 0 to 6 fall back to their decimal digits.
            return String.valueOf(this.getValue());
        }
	}

	@Override
	public String toString() {
		return this.getName();
	}
}
