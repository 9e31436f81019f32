/*
 * Defines a fixed set of ten error-correction settings as instances of Enums, each wrapping an int
 * code from 0 to 8 for the levels and 9 for AUTO. Display names are built once, when the class
 * loads, by passing each string through toKeyChars and then xorDecode into levelNames. getName
 * maps a code to its levelNames entry, toString returns that name, and equals compares codes
 * alone.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

/**
 * Enum representing the Error Correction.
 * 
 *
 */
public final class ErrorCorrection extends Enums {

	/**
	 * getName switches on these codes, so any new code needs a case there too.
	 */
	private static final int LEVEL0_CODE = 0;
	private static final int LEVEL1_CODE = 1;
	private static final int LEVEL2_CODE = 2;
	private static final int LEVEL3_CODE = 3;
	private static final int LEVEL4_CODE = 4;
	private static final int LEVEL5_CODE = 5;
	private static final int LEVEL6_CODE = 6;
	private static final int LEVEL7_CODE = 7;
	private static final int LEVEL8_CODE = 8;
	private static final int AUTO_CODE = 9;
	/**
	 * Built in static initialization before the constants below. getName picks entries by position
	 * in a shuffled order rather than by code, e.g. LEVEL0 reads index 5 and LEVEL6 reads index 0.
	 */
	private static String[] levelNames = {
		xorDecode(toKeyChars("")),
		xorDecode(toKeyChars("")),
		xorDecode(toKeyChars("")),
		xorDecode(toKeyChars("")),
		xorDecode(toKeyChars("")),
		xorDecode(toKeyChars("")),
		xorDecode(toKeyChars("")),
		xorDecode(toKeyChars("")),
		xorDecode(toKeyChars("")),
		xorDecode(toKeyChars(""))
	};
	    	
	/**
	 * 0 level of error correction.
	 */
	public static final ErrorCorrection LEVEL0 = new ErrorCorrection(LEVEL0_CODE);
	
	/**
	 * 1 level of error correction.
	 */
	public static final ErrorCorrection LEVEL1 = new ErrorCorrection(LEVEL1_CODE);
	
	/**
	 * 2 level of error correction.
	 */
	public static final ErrorCorrection LEVEL2 = new ErrorCorrection(LEVEL2_CODE);
	
	/**
	 * 3 level of error correction.
	 */
	public static final ErrorCorrection LEVEL3 = new ErrorCorrection(LEVEL3_CODE);
	
	/**
	 * 4 level of error correction.
	 */
	public static final ErrorCorrection LEVEL4 = new ErrorCorrection(LEVEL4_CODE);
	
	/**
	 * 5 level of error correction.
	 */
	public static final ErrorCorrection LEVEL5 = new ErrorCorrection(LEVEL5_CODE);
	
	/**
	 * 6 level of error correction.
	 */
	public static final ErrorCorrection LEVEL6 = new ErrorCorrection(LEVEL6_CODE);
	
	/**
	 * 7 level of error correction.
	 */
	public static final ErrorCorrection LEVEL7 = new ErrorCorrection(LEVEL7_CODE);
	
	/**
	 * 8 level of error correction.
	 */
	public static final ErrorCorrection LEVEL8 = new ErrorCorrection(LEVEL8_CODE);
	
	/**
	 * Auto error correction.
	 */
	public static final ErrorCorrection AUTO = new ErrorCorrection(AUTO_CODE);
	
	/**
	 * Package-private, so code outside this package can only use the ten constants.
	 */
	ErrorCorrection(int value) {
		super(value);
	}
	
	/**
	 * Changes the passed array in place and returns the interned result, so equal decoded names
	 * share one String instance.
	 */
	private static String xorDecode(char[] charArray)
    {
        int i = 0,
            len = charArray.length;
        for (; len > i; i++)
        {
            // The key repeats every five characters: index 6 has 6 % 5 = 1 and gets 0x26, and
            // index 9 falls to the default key 0x7e.
            switch (i % 5)
            {
                case 0:
                    charArray[i] ^= 0x74;
                    break;
                case 1:
                    charArray[i] ^= 0x26;
                    break;
                case 2:
                    charArray[i] ^= 0x50;
                    break;
                case 3:
                    charArray[i] ^= 0x31;
                    break;
                default:
                    charArray[i] ^= 0x7e;
                    break;
            }
        }
        return new String(charArray).intern();
    }

    private static char[] toKeyChars(String baseString)
    {
        char[] value = baseString.toCharArray();
        // Only a one-character input takes this extra XOR, so its single char is XORed with 0x7e
        // here and then with 0x74 at index 0 in xorDecode.
        if (value.length == 1) value[0] ^= 0x7e;
        return value;
    }


	public boolean equals(Object obj){
		// A null or any other type fails the instanceof test, so the result is false.
		if (obj instanceof ErrorCorrection) 
			return ((ErrorCorrection)obj).getValue() == this.getValue();
		return false;
	}

    public String getName() {
        switch (getValue()) {
            case LEVEL0_CODE:
                return levelNames[5];
            case LEVEL1_CODE:
                return levelNames[7];
            case LEVEL2_CODE:
                return levelNames[4];
            case LEVEL3_CODE:
                return levelNames[2];
            case LEVEL4_CODE:
                return levelNames[3];
            case LEVEL5_CODE:
                return levelNames[1];
            case LEVEL6_CODE:
                return levelNames[0];
            case LEVEL7_CODE:
                return levelNames[6];
            case LEVEL8_CODE:
                return levelNames[8];
            case AUTO_CODE:
                return levelNames[9];
            default:
                // Unreachable for the ten constants; any other code returns its decimal text, e.g.
                // 12 gives "12".
                return String.valueOf(getValue());
        }
    }

    public String toString() {
        return getName();
    }
}
