package com.dravomex.dynamicpdf.pageelements.barcoding;

/**
  This class represents an exception with an invalid value for the
  barcode class.
 
*/
public class InvalidValueBarCodeException extends BarCodeException {
    private static String defaultMessage = xorDecode(toKeyChars(""));

	/**
	 * First constructor for class.  Creates an exception with a 
	 * default message.
	 */
	public InvalidValueBarCodeException() {
		super(defaultMessage);
	}
	
	/**
	 * Second constructor for class.  Creates an exception with a user-defined
     * message.
     *
     * @param message The user-defined message.
   */
	public InvalidValueBarCodeException(String message) {
		super(message);
	}
    
    private static String xorDecode(char[] charArray)
    {
        int i = 0,
            len = charArray.length;
        for (; len > i; i++)
        {
            switch (i % 5)
            {
                case 0:
                    charArray[i] ^= 0x31;
                    break;
                case 1:
                    charArray[i] ^= 0x08;
                    break;
                case 2:
                    charArray[i] ^= 0x66;
                    break;
                case 3:
                    charArray[i] ^= 0x44;
                    break;
                default:
                    charArray[i] ^= 0x4d;
                    break;
            }
        }
        return new String(charArray).intern();
    }

    private static char[] toKeyChars(String baseString)
    {
        char[] value = baseString.toCharArray();
        if (value.length == 1) value[0] ^= 0x4d;
        return value;
    }

}
