/*
 * Describes a child area placed at a translation inside a parent AreaDimensions and scaled
 * separately along x and y. Its edge spans the scaled size from the translation point. Scale
 * factors, page coordinates and the transform written by beginTransform are all derived from the
 * parent plus this area's own offset and scale.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Dimensions;

class ScaledAreaDimensions extends AreaDimensions
{
    ScaledAreaDimensions(AreaDimensions areaDimensionsIn, float translateXIn,
        float translateYIn, float width, float height, float horizontalScale,
        float verticalScale)
    {
        // Example: translation (10, 20), size 100×50 and scales 2 and 0.5 give an edge from (10,
        // 20) to (210, 45).
        super(new Dimensions(translateXIn,
            translateYIn,
            translateXIn + width * horizontalScale,
            translateYIn + height * verticalScale));
        base    = areaDimensionsIn;
        scaleX   = horizontalScale;
        scaleY   = verticalScale;
        top = height;
    }

    @Override
    public AreaDimensions getParent()
    {
        return base;
    }

    @Override
    public float getScaleY()
    {
        // Scales multiply down the parent chain, so nested scaled areas compose.
        return scaleY * base.getScaleY();
    }

    @Override
    public float getScaleX()
    {
        return scaleX * base.getScaleX();
    }

    @Override
    public float toPageX(float x)
    {
        return base.toPageX(getEdge().getLeft()) + x * scaleX;
    }

    @Override
    public float toPageY(float y)
    {
        // Page y grows downward from the parent's page y of the edge top, by scaled steps.
        return base.toPageY(getEdge().getTop()) - y * scaleY;
    }

    @Override
    public void beginTransform(OperatorWriter writer)
    {
        writer.write_q_(true);
        // The translation to the edge's bottom-left corner in the parent's PDF space comes first,
        // and the scale matrix is applied after it.
        writer.write_cm(base.getPdfX(getEdge().getLeft()),
            base.getPdfY(getEdge().getBottom()));
        writer.write_cm(scaleX, 0.0F, 0.0F, scaleY);
    }

    @Override
    public void endTransform(OperatorWriter writer)
    {
        writer.write_Q(true);
    }

    @Override
    public float transformX(AreaDimensions areadimensions, float f, float f1)
    {
        return toPageX(f) - areadimensions.getLeftMargin();
    }

    @Override
    public float transformY(AreaDimensions areadimensions, float f, float f1)
    {
        // The page y is flipped against the given area's height and then shifted by its top
        // margin. transformX just subtracts the left margin.
        return areadimensions.getHeight() - toPageY(f1) - areadimensions.getTopMargin();
    }

    @Override
    public float getPdfX(float x)
    {
        return x;
    }

    @Override
    public float getPdfY(float y)
    {
        // top holds the unscaled height, so local y is flipped before the scale matrix applies.
        return top - y;
    }

    private AreaDimensions base;
    private float scaleX;
    private float scaleY;
    private float top;
}
