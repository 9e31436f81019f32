/*
 * Parses one record from a CmapIndexTable at a shared IntRef cursor. The record has three 16-bit
 * header fields. When the third field's high byte is zero, a counted list of CompositeComponent
 * entries follows. Each CompositeComponent constructor advances the same cursor, so when parsing
 * ends it points just past the whole record and the caller can read the next record from there. A
 * header whose third field has a nonzero high byte raises GeneratorException.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.IntRef;

public class CompositeGlyph {
    /**
     * Stays null when the record declares zero components, and getComponents hands it back as it
     * is.
     */
    CompositeComponent[] components;
    private int startCode;
    private int endCode;
    private int rangeOffset;
    private static String errorMessage = decodeChars(stringToChars(""));

    CompositeGlyph(CmapIndexTable table, int encodingId, IntRef pos) {
        components = null;

        startCode = (table.readUnsignedShort(pos.value));
        pos.value += 2;
        endCode = (table.readUnsignedShort(pos.value));
        pos.value += 2;
        rangeOffset = (table.readUnsignedShort(pos.value));
        pos.value += 2;

        // Only values 0 to 255 pass this test: 0x00FF >> 8 is 0, while 0x0100 >> 8 is 1 and falls
        // through to the exception.
        if (rangeOffset >> 8 == 0) {
            pos.value = readComponents(table, encodingId, pos.value);
            if (BuildFlags.level == 0) return;
        }
        throw new GeneratorException(errorMessage);
    }

    private int readComponents(CmapIndexTable table, int encodingId, int position) {
        int itemCount = (table.readUnsignedShort(position));
        // Skips the 2-byte count plus six further bytes, so the first component starts 8 bytes
        // after the count.
        position += 2 + 6;
        if (itemCount > 0) {
            components = new CompositeComponent[itemCount];
        }

        IntRef itemPosition = new IntRef(position);
        int i = 0;
        if (BuildFlags.level != 0 || i < itemCount) {
            do {
                components[i] = new CompositeComponent(table, encodingId, itemPosition);
            } while (++i < itemCount);
        }
        return itemPosition.value;
    }

    private static String decodeChars(char array[]) {
        int length = array.length;
        for (int i=0;length>i;i++) {
            int multiplier = 36;

            switch(i%5) {
                case 0:multiplier=54; break;
                case 1:multiplier=104; break;
                case 2:multiplier=60; break;
                case 3:multiplier=38; break;
                default:multiplier=36;
            }
            array[i] = (char)(array[i] ^ multiplier);
        }
        return new String(array).intern();
    }

    private static char[] stringToChars(String string) {
        char[] encodedValue = string.toCharArray();
        if (encodedValue.length == 1) {
            encodedValue[0] ^= 36;
        }

        return encodedValue;
    }

    CompositeComponent[] getComponents() {
        return components;
    }
}
