/*
 * Turns one number token into a long. It accepts three forms: base#digits, a hexadecimal <...>
 * string, or an optionally signed run of decimal digits.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * Parses numbers of a character map that are written in a given radix, either in PostScript
 * radix notation (<code>base#digits</code>, for example <code>16#FFFE</code>) or as plain
 * decimal digits.
 */
class RadixParser {
    RadixParser() {
    }

    /**
     * Parses a number.
     *
     * @param text The text of the number.
     * @return The value of the number.
     */
    long parseNumber(String text) {
        String value = text.trim();
        int hash = value.indexOf('#');
        // "16#FFFE" gives radix 16 and the value 65534. A '#' at position 0 does not count, and a
        // radix outside 2 to 36 throws MergerException.
        if (hash > 0) {
            int radix = Integer.parseInt(value.substring(0, hash));
            if (radix < Character.MIN_RADIX || radix > Character.MAX_RADIX) {
                throw new MergerException(value);
            }
            return Long.parseLong(value.substring(hash + 1), radix);
        }
        // "<FFFE>" also gives 65534; when '>' is missing, the digits are read to the end of the
        // text.
        if (value.length() > 0 && (value.charAt(0) == '<')) {
            int end = value.indexOf('>');
            return Long.parseLong(value.substring(1, end < 0 ? value.length() : end).trim(), 16);
        }
        // Reads an optional leading sign, then digits, and stops at the first other character, so
        // "12abc" gives 12. An empty or sign-only prefix makes Long.parseLong throw
        // NumberFormatException.
        int end = 0;
        while (end < value.length() && (Character.isDigit(value.charAt(end))
                || (end == 0 && (value.charAt(0) == '-' || value.charAt(0) == '+')))) {
            end++;
        }
        return Long.parseLong(value.substring(0, end));
    }
}
