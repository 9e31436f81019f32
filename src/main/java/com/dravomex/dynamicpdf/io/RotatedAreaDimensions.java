/*
 * Describes a child drawing area rotated relative to a parent AreaDimensions. The area has its own
 * width and height and an origin given in the parent's coordinates. The rotation is held as a 2x2
 * matrix, which the first constructor builds from an angle in degrees and the second takes as
 * given. negAngle holds the matching angle used by transformX and transformY. beginTransform saves
 * the graphics state and writes a translation followed by the matrix, and endTransform restores
 * the state. Scale comes from the parent, and converting to page coordinates throws a
 * GeneratorException.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.GeneratorException;

class RotatedAreaDimensions extends AreaDimensions
{
    RotatedAreaDimensions(AreaDimensions areaDimensionsIn, float translateXIn,
        float translateYIn, float width, float height, float rotationAngle)
    {
        super(new Dimensions(0.0f, 0.0f, width, height));

        base        = areaDimensionsIn;
        originX      = translateXIn;
        originY      = translateYIn;
        // The parameter is negated before conversion, so the matrix turns the opposite way to the
        // angle given.
        rotationAngle = -rotationAngle;

        // degrees to radians
        double angle = rotationAngle * 0.017453292519943295D;

        // Example: rotationAngle 90 gives angle -π/2, so matrixA and matrixD are about 0, matrixB
        // is -1 and matrixC is 1.
        matrixA = (float)Math.cos(angle);
        matrixB = (float)Math.sin(angle);
        matrixC = -matrixB;
        matrixD = matrixA;
        this.height = height;
        // negAngle is the given angle in radians, for example π/2 when 90 was passed.
        negAngle = -angle;
    }

    @Override
    public AreaDimensions getParent()
    {
        return base;
    }

    @Override
    public float getScaleY()
    {
        // Rotation adds no scaling, so both scale factors are the parent's.
        return base.getScaleY();
    }

    @Override
    public float getScaleX()
    {
        return base.getScaleX();
    }

    @Override
    public float toPageX(float x)
    {
        // This area does not support page-coordinate conversion and always throws.
        throw new GeneratorException(unsupportedMessages[1]);
    }

    @Override
    public float toPageY(float y)
    {
        throw new GeneratorException(unsupportedMessages[0]);
    }

    @Override
    public void beginTransform(OperatorWriter writer)
    {
        writer.write_q_(true);
        // The translation depends on both the rotation and the height. At angle 0 (matrixB 0,
        // matrixD 1) it reduces to the parent's PDF point for originX and originY + height, the
        // area's bottom-left corner.
        float offsetX = height * matrixB + base.getPdfX(originX);
        float offsetY = height - height * matrixD + 
        	base.getPdfY(originY + height);
        
        writer.write_cm(
            offsetX, offsetY);
        writer.write_cm(matrixA, matrixB, matrixC, matrixD);
    }

    @Override
    public void endTransform(OperatorWriter writer)
    {
        writer.write_Q(true);
    }

    @Override
    public float transformX(AreaDimensions areadimensions, float f, float f1)
    {
        // The point (f, f1) is rotated by negAngle and then offset by the body's left edge.
        // transformY does the same with the body's top edge.
        return getBody().getLeft() + f * (float)Math.cos(negAngle) - f1 * (float)Math.sin(negAngle);
    }

    @Override
    public float transformY(AreaDimensions areadimensions, float f, float f1)
    {
        return getBody().getTop() + f * (float)Math.sin(negAngle) + f1 * (float)Math.cos(negAngle);
    }

    @Override
    public float getPdfX(float x)
    {
        return x;
    }

    @Override
    public float getPdfY(float y)
    {
        // The y axis is flipped within the area height, so y = 0 maps to the top of the area.
        return height - y;
    }

    private AreaDimensions base;
    private float originX;
    private float originY;
    private float matrixA;
    private float matrixB;
    private float matrixC;
    private float matrixD;
    private float height;
    private double negAngle;

    RotatedAreaDimensions(AreaDimensions areaDimensionsIn, float translateXIn,
        float translateYIn, float totalWidth, float totalHeight, float matrixA,
        float matrixB, float matrixC, float matrixD)
    {
        super(new Dimensions(0.0f, 0.0f, totalWidth, totalHeight));
        originX = translateXIn;
        originY = translateYIn;
        base = areaDimensionsIn;
        this.matrixA = matrixA;
        this.matrixB = matrixB;
        this.matrixC = matrixC;
        this.matrixD = matrixD;
        height = totalHeight;
        // For a pure rotation matrix, atan2(sin a, cos a) is a, so negAngle here equals -a. This
        // follows the same sign rule as the first constructor, where matrixB was built from the
        // negated angle.
        negAngle = -Math.atan2(matrixB, matrixA);
    }

    private static String unsupportedMessages[] = {
        decode(toCharBuffer("")),
        decode(toCharBuffer(""))
    };
    private static String decode(char[] buffer)
    {
        int i = 0;
        for (int j = buffer.length; j > i; i++)
            buffer[i] =
                (char)(
                    buffer[i] ^
                    (((i % 5) == 0)
                     ? 96
                     : (((i % 5) == 1)
                       ? 64
                       : (((i % 5) == 2)
                         ? 86
                         : (((i % 5) == 3)
                           ? 7
                           : 88)))));


        return (new String(buffer)).intern();
    }

    private static char[] toCharBuffer(String string)
    {
        char[] buffer = string.toCharArray();
        if (buffer.length == 1)
            buffer[0] ^= 88;

        return buffer;
    }

}
