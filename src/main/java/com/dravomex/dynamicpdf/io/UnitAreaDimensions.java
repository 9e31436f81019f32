/*
 * Describes a top-level area of the given width and height that sits directly in page space with
 * unit scale and no parent. Page conversion delegates to getPdfX and getPdfY. Asking for the
 * parent throws a GeneratorException, and the transform methods write no operators because nothing
 * has to be moved or scaled.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.GeneratorException;

class UnitAreaDimensions extends AreaDimensions
{
    public UnitAreaDimensions(float width, float height)
    {
        super(new Dimensions(0.0f, 0.0f, width, height));
    }

    @Override
    public AreaDimensions getParent()
    {
        // A top-level area has no parent, so this always throws.
        throw new GeneratorException(unsupportedMessage);
    }

    @Override
    public float getScaleY()
    {
        // Unit scale here ends the chain of multiplications done by scaled child areas.
        return 1.0f;
    }

    @Override
    public float getScaleX()
    {
        return 1.0f;
    }

    @Override
    public float toPageX(float x)
    {
        // Page and PDF coordinates are treated as the same thing for this area.
        return getPdfX(x);
    }

    @Override
    public float toPageY(float y)
    {
        return getPdfY(y);
    }

    @Override
    public void beginTransform(OperatorWriter writer)
    {
    }

    @Override
    public void endTransform(OperatorWriter writer)
    {
    }

    private static String unsupportedMessage =
        decode(toCharBuffer(""));
    private static String decode(char[] buffer)
    {
        int i = 0;
        for (int j = buffer.length; j > i; i++)
            buffer[i] =
                (char)(
                    buffer[i] ^
                    (((i % 5) == 0)
                     ? 97
                     : (((i % 5) == 1)
                       ? 65
                       : (((i % 5) == 2)
                         ? 3
                         : (((i % 5) == 3)
                           ? 81
                           : 31)))));


        return (new String(buffer)).intern();
    }

    private static char[] toCharBuffer(String string)
    {
        char[] buffer = string.toCharArray();
        if (buffer.length == 1)
            buffer[0] ^= 31;

        return buffer;
    }

}
