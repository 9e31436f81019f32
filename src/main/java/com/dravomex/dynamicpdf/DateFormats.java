/*
 * Formats dates as text. Both utcDate overloads build a fresh formatter from the caller's pattern
 * and set it to the time zone named by strings[0]. w3cDate instead formats with the pattern in
 * strings[1] and then inserts a colon into the result. The strings table is built once, when the
 * class loads, by passing each literal through prepareChars and then decodeXor.
 */
package com.dravomex.dynamicpdf;

public class DateFormats
{
	private static String[] strings = new String[]{
		decodeXor(prepareChars("")),
		decodeXor(prepareChars(""))};
	
	/*
	 * formats the current date with the given pattern
	 */
	public static String utcDate(String datePattern)
	{
		// A new formatter is built on every call, so no formatter instance is shared between
		// callers.
		java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat(datePattern);
		java.util.TimeZone tz = java.util.TimeZone.getTimeZone(strings[0]);
		formatter.setTimeZone(tz);
		return formatter.format(new java.util.Date());
	}
	
	/*
	 * formats the given date with the given pattern
	 */
	public static String utcDate(String datePattern, java.util.Date date)
	{
		java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat(datePattern);
		java.util.TimeZone tz = java.util.TimeZone.getTimeZone(strings[0]);	
		formatter.setTimeZone(tz);
		return formatter.format(date);
	}
	
	/*
	 * formats the date and inserts a colon before the last two characters
	 */
	public static String w3cDate(java.util.Date date)
	{
		// No time zone is set here, so the JVM default zone applies rather than the zone used by
		// utcDate.
		java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat(strings[1]);
		StringBuffer buffer = new java.lang.StringBuffer(formatter.format(date));
		// The formatted text must be at least two characters long, otherwise insert gets a
		// negative offset and throws StringIndexOutOfBoundsException; for example "123456" becomes
		// "1234:56".
		buffer.insert((buffer.length() - 2), ':');
		return buffer.toString();
	}
	
    private static String decodeXor(char[] chars)
    {
        int i = 0;

        for(int n = chars.length; i < n; i++)
        {
            int k;
            // The key repeats every five positions: indexes 0 and 5 use 66, index 7 uses 7 % 5 = 2
            // and so 68, and indexes 4 and 9 use 117.
            switch(i % 5)
            {
                case 0: // '\0'
                    k = 66;
                    break;

                case 1: // '\001'
                    k = 118;
                    break;

                case 2: // '\002'
                    k = 68;
                    break;

                case 3: // '\003'
                    k = 40;
                    break;

                default:
                    k = 117;
                    break;
            }
            chars[i] ^= k;
        }

        // Interning makes equal results share one String instance.
        return (new String(chars)).intern();
    }

    private static char[] prepareChars(String s)
    {
        char[] chars = s.toCharArray();
        // Only one-character input gets this extra XOR with 0x75, and decodeXor then XORs the same
        // character again with its own key for index 0.
        if(chars.length == 1)
            chars[0] ^= 0x75;
        return chars;
    }

}
