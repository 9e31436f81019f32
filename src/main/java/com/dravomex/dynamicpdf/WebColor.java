/*
 * Parses a six-digit hexadecimal colour string into three components from 0 to 255 and passes them
 * to RgbColor.
 */
package com.dravomex.dynamicpdf;

/**
 * Represents an RGB colour given as a six-digit hexadecimal string ("#RRGGBB" or "RRGGBB").
 */
public class WebColor extends RgbColor
{
    /**
     * Creates a colour from a hexadecimal string.
     * @param hexColor Six hexadecimal digits, optionally preceded by '#'.
     */
    public WebColor(String hexColor) {
        super(component(hexColor, 0), component(hexColor, 1), component(hexColor, 2));
    }

    private static int component(String hexColor, int index) {
        String digits = hexColor.trim();
        if (digits.startsWith("#")) {
            digits = digits.substring(1);
        }
        // Each call trims the string and strips a leading '#' again, then parses the two digits at
        // index*2. For "#FF8000", index 1 reads "80", which is 128. Fewer than six digits throw
        // StringIndexOutOfBoundsException, and non-hex digits throw NumberFormatException.
        return Integer.parseInt(digits.substring(index * 2, index * 2 + 2), 16);
    }
}
