/*
 * Turns character codes from source strings into chars, treating each single byte as an unsigned
 * Latin-1 code. Codes written as hex digits are parsed and, when they fit in one byte, go through
 * the same overridable byte mapping.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * Maps the character codes of a string read from an existing PDF document to Unicode
 * characters. This base class reads each code as an unsigned byte of the Latin-1 range; fonts
 * with their own encoding override the mapping.
 */
class UnsignedBytes {
    UnsignedBytes() {
    }

    /**
     * Converts a byte to its unsigned character code (0 to 255).
     *
     * @param b The byte.
     * @return The character code.
     */
    static int toCode(byte b) {
        int code = b;
        // Java bytes are signed, so 0xE9 arrives as -23; adding 256 gives 233, which keeps every
        // code in 0 to 255.
        if (code < 0) {
            code += 256;
        }
        return code;
    }

    /**
     * Gets the character for a one byte character code.
     *
     * @param b The character code.
     * @return The character.
     */
    char charFor(byte b) {
        return (char) toCode(b);
    }

    /**
     * Gets the character for a character code written as hexadecimal digits.
     *
     * @param hex The hexadecimal digits of the code.
     * @return The character, or a space when the digits are not a valid code.
     */
    char charForHex(String hex) {
        int code;
        try {
            code = Integer.parseInt(hex.trim(), 16);
        } catch (NumberFormatException e) {
            return ' ';
        }
        // One-byte codes go through charFor, so an overriding mapping also applies to hex codes.
        // For example, "e9" parses to 233, (byte) 233 is -23, and toCode restores 233. Wider codes
        // such as "20AC" are returned directly as that char.
        if (code <= 0xFF) {
            return charFor((byte) code);
        }
        return (char) code;
    }
}
