package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.ICoordinate;
import com.dravomex.dynamicpdf.pageelements.TaggablePageElement;

/**
 * Base class 2D barcodes.
 */
public abstract class Dim2Barcode extends TaggablePageElement implements ICoordinate {

    private Color color = Grayscale.getBlack();

    private float posX = 0.0f;

    private float posY = 0.0f;

    private float angle;

    private float xDimension;



    Dim2Barcode(float x, float y) {
        posX = x;
        posY = y;
        super.setRequiredLicenseLevel(3);
    }

    @Override
    public byte getElementTypeId() {
        return 33;
    }

    @Override
    protected void applyValue(long value) {
    }

    /**
     * The height of the barcode symbol in points.
     * @return The height of the barcode symbol in points.
     */
    public abstract float getSymbolHeight();

    /*package*/ void writeTag(PageWriter writer) {
        if (getTag() == null) {
            setTag(new StructureElement(TagType.getFigure(), true));
            ((StructureElement) getTag()).setOrder(getTagOrder());
        }
        getTag().beginTag(writer, this);
    }
    
    @Override
    public abstract void draw(PageWriter pageWriter);

    /**
     * The angle of rotation.
     * @return The angle of rotation.
     */
    public float getAngle() {
        return angle;
    }

    /**
     * The color.
     * @return The color.
     */
    public Color getColor() {
        return color;
    }

    /**
     * The width of the barcode symbol in points.
     * @return The width of the barcode symbol in points.
     */
    public abstract float getSymbolWidth();

    /**
     * The horizontal position of the element.
     * @return The horizontal position of the element.
     */
    @Override
    public float getX() {
        return posX;
    }

    /**
     * The width of an X dimension. An X dimension is the width of the smallest
     * element in a symbol. The X dimension is measured in points.
     *
     * @return x-axis dimension.
     */
    public float getXDimension() {
        return xDimension;
    }

    /**
     * The width of an X dimension. An X dimension is the width of the smallest
     * element in a symbol. The X dimension is measured in millimeters.
     * @return x-axis dimension in millimeters.
     */
    public float getXDimensionMilliMeters() {
        return getXDimension() * 0.35277778f;
    }

    /**
     * The width of an X dimension. An X dimension is the width of the smallest
     * element in a symbol. The X dimension is measured in mils.
     * @return x-axis dimension in mils.
     */
    public float getXDimensionMils() {
        return getXDimension() * 13.888889f;
    }

    /**
     * The number of x dimensions per centimeter.
     * @return  The number of x dimensions per centimeter.
     */
    public float getXDimensionsPerCentiMeter() {
        return 28.346457f / xDimension;
    }

    /**
     * The number of x dimensions per inch.
     * @return  The number of x dimensions per inch.
     */
    public float getXDimensionsPerInch() {
        return 72.0f / xDimension;
    }

    /**
     * The vertical position of the element.
     * @return The vertical position of the element.
     */
    @Override
    public float getY() {
        return posY;
    }

    /**
     * The angle of rotation.
     * @param angle The angle to set.
     */
    public void setAngle(float angle) {
        this.angle = angle;
    }

    /**
     * The color.
     * @param color The color to set.
     */
    public void setColor(Color color) {
        this.color = color;
    }

    @Override
    public void setX(float x) {
        posX = x;
    }

    /**
     * The width of an X dimension. An X dimension is the width of the smallest
     * element in a symbol. The X dimension is measured in points.
     * @param xDimension The xDimension to set.
     */
    public void setXDimension(float xDimension) {
        this.xDimension = xDimension;
    }

    /**
     * The width of an X dimension. An X dimension is the width of the smallest
     * element in a symbol. The X dimension is measured in millimeters.
     * @param xDimension x-axis dimension in millimeters.
     */
    public void setXDimensionMilliMeters(float xDimension) {
        setXDimension(xDimension / 0.35277778f);
    }

    /**
     * The width of an X dimension. An X dimension is the width of the smallest
     * element in a symbol. The X dimension is measured in mils.
     * @param xDimension x-axis dimension in mils.
     */
    public void setXDimensionMils(float xDimension) {
        setXDimension(xDimension / 13.888889f);
    }

    /**
     * The number of x dimensions per centimeter.
     * @param xDimension  The number of x dimensions per centimeter.
     */
    public void setXDimensionsPerCentiMeter(float xDimension) {
        this.xDimension = 28.346457f / xDimension;
    }

    /**
     * The number of x dimensions per inch.
     * @param xDimension  The number of x dimensions per inch.
     */
    public void setXDimensionsPerInch(float xDimension) {
        this.xDimension = 72.0f / xDimension;
    }

    @Override
    public void setY(float y) {
        posY = y;
    }

}
