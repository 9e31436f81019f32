/*
 * Offers two shared, immutable breakers through getDefault and getUniversal, which differ only in
 * the ideographic flag. The static helpers classify single characters.
 */
package com.dravomex.dynamicpdf.text;

/**
 * Tells where a line of text may be broken. The default breaker breaks after whitespace and
 * hyphens; the universal breaker also breaks between ideographic characters, as CJK text needs.
 */
public class LineBreaker
{
    private static final LineBreaker defaultBreaker = new LineBreaker(false);
    private static final LineBreaker universalBreaker = new LineBreaker(true);

    private final boolean ideographic;

    private LineBreaker(boolean ideographic)
    {
        this.ideographic = ideographic;
    }

    /** Gets the breaker for Latin text. */
    public static LineBreaker getDefault()
    {
        return defaultBreaker;
    }

    /** Gets the breaker that also breaks CJK text. */
    public static LineBreaker getUniversal()
    {
        return universalBreaker;
    }

    private static boolean isIdeographic(char c)
    {
        // The ranges cover the CJK radicals through the unified ideographs, the Hangul syllables,
        // the CJK compatibility ideographs, and the halfwidth and fullwidth forms.
        return (c >= 0x2E80 && c <= 0x9FFF) || (c >= 0xAC00 && c <= 0xD7AF) || (c >= 0xF900 && c <= 0xFAFF) || (c >= 0xFF00 && c <= 0xFFEF);
    }

    private static boolean isOpening(char c)
    {
        // Tests one char against a fixed set of opening brackets, such as ( [ {. isClosing does
        // the same for closing brackets and for punctuation such as . , ! ?.
        return "([{\u3008\u300A\u300C\u300E\u3010\u3014\uFF08\uFF3B\uFF5B".indexOf(c) >= 0;
    }

    private static boolean isClosing(char c)
    {
        return ")]},.!?:;\u3001\u3002\u3009\u300B\u300D\u300F\u3011\u3015\uFF09\uFF0C\uFF0E\uFF1A\uFF1B\uFF01\uFF1F\uFF3D\uFF5D".indexOf(c) >= 0;
    }
}
