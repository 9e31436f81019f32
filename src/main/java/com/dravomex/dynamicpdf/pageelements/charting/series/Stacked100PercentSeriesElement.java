/*
 * Base element for 100-percent stacked series; it adds a percentage format string to the shared
 * stacked element state. The class-wide default is computed once when the class loads and copied
 * into each new instance, which can replace it through setPercentageFormat.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;

/**
 * Represents a base class for all series elements in a stacked format that has been normalized to a 100% scale.
 */
public class Stacked100PercentSeriesElement extends StackedSeriesElementBase {
    private static String defaultPercentageFormat = xorChars(toChars(""));
    /**
     * Each instance starts with the shared default; the setter stores any value as given, without
     * checks.
     */
    private String percentageFormat = defaultPercentageFormat;
Stacked100PercentSeriesElement(String name, Color color, Legend legend)
    {
        super(name, color, legend);
}

    // Decodes an obfuscated string constant.
    private static String xorChars(char[] inArr)
    {
        // Each character is XORed in place with one of five keys chosen by its index modulo 5, and
        // the result is interned so equal strings share one instance.
        for (int i = 0; i < inArr.length; i += 1) {
        char ithChar = inArr[i];

        switch (i % 5) {
        case 0:
            ithChar ^= 56;
            break;
        case 1:
            ithChar ^= 27;
            break;
        case 2:
            ithChar ^= 63;
            break;
        case 3:
            ithChar ^= 99;
            break;
        default:
            ithChar ^= 93;
        }

        inArr[i] = ithChar;
        }

        return new String(inArr).intern();
    }

    private static char[] toChars(String inString)
    {
        char returnArr[] = inString.toCharArray();

        // Only a single-character input is XORed with 93 first; longer or empty input is returned
        // unchanged.
        if (returnArr.length == 1) {
        returnArr[0] ^= 93;
        }

        return returnArr;
    }

public String getPercentageFormat()
    {
        return percentageFormat;
}

public void setPercentageFormat(String percentageFormat)
    {
        this.percentageFormat = percentageFormat;
}

}
