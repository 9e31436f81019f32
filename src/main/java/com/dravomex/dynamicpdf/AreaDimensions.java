/*
 * Describes a rectangular layout area and the coordinate conversions through it. The base class
 * acts as an untransformed root area: conversions to layout, page or absolute coordinates return
 * their input, and conversions to PDF coordinates delegate to the Dimensions rectangle. Subclasses
 * override the conversions and scales to account for translation, scaling or rotation. Drawing
 * brackets area content with beginTransform and endTransform, which must be called in pairs
 * because they save and restore the graphics state.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.OperatorWriter;

/**
 * The area page elements are laid out in: a page body, or an area inside it that is translated,
 * scaled or rotated. Subclasses write the transformation the area needs into the content stream.
 */
public abstract class AreaDimensions
{
    /**
     * Stored as given; getBody and getEdge both return this same object.
     */
    private final Dimensions body;

    /**
     * Creates an area.
     * @param body The rectangle of the area, in the PDF coordinates of its parent.
     */
    public AreaDimensions(Dimensions body) {
        this.body = body;
    }

    /** Gets the rectangle of the area. */
    public Dimensions getBody() {
        return this.body;
    }

    /** Gets the edges of the area (the same rectangle as {@link #getBody()}). */
    public Dimensions getEdge() {
        // No margin is taken off at this level, so the edge and the body are the same rectangle.
        return this.body;
    }

    /** Gets the enclosing area, or null for a page. */
    public AreaDimensions getParent() {
        // Null marks the root, so a walk up through getParent ends here.
        return null;
    }

    /** Gets the height of the area. */
    public float getHeight() {
        return this.body.getHeight();
    }

    /** Gets the left margin of the area (0 unless it is a page). */
    public float getLeftMargin() {
        return 0f;
    }

    /** Gets the top margin of the area (0 unless it is a page). */
    public float getTopMargin() {
        return 0f;
    }

    /** Converts a layout x coordinate to a PDF x coordinate. */
    public float getPdfX(float x) {
        return this.body.getPdfX(x);
    }

    /** Converts a layout y coordinate to a PDF y coordinate. */
    public float getPdfY(float y) {
        return this.body.getPdfY(y);
    }

    /** Converts an x coordinate of the area to one of the root area. */
    public float getAbsoluteX(float x) {
        return x;
    }

    /** Converts a y coordinate of the area to one of the root area. */
    public float getAbsoluteY(float y) {
        return y;
    }

    /** Converts an x coordinate of the area to one relative to the body of the given page. */
    public float getPageX(AreaDimensions page, float x, float y) {
        return x;
    }

    /** Converts a y coordinate of the area to one relative to the body of the given page. */
    public float getPageY(AreaDimensions page, float x, float y) {
        return y;
    }

    /** Gets the width of the root area. */
    public float getRootWidth() {
        // The base area has no parent, so it is its own root and its width is the root width.
        return this.body.getWidth();
    }

    /** Gets the height of the root area. */
    public float getRootHeight() {
        return this.body.getHeight();
    }

    /** Gets the horizontal scale of the area relative to the page. */
    public float getScaleX() {
        // A scale of 1 means lengths pass to the page unchanged.
        return 1f;
    }

    /** Gets the vertical scale of the area relative to the page. */
    public float getScaleY() {
        return 1f;
    }

    /** Converts a layout x coordinate to a PDF x coordinate of the page. */
    public float toPageX(float x) {
        // Without a transformation, page PDF coordinates are the same as the area's own PDF
        // coordinates.
        return this.getPdfX(x);
    }

    /** Converts a layout y coordinate to a PDF y coordinate of the page. */
    public float toPageY(float y) {
        return this.getPdfY(y);
    }

    /** Converts a point of the area to an x coordinate relative to the given page body. */
    public float transformX(AreaDimensions page, float x, float y) {
        return x;
    }

    /** Converts a point of the area to a y coordinate relative to the given page body. */
    public float transformY(AreaDimensions page, float x, float y) {
        return y;
    }

    /** Writes the operators that enter the coordinate system of the area. */
    public void beginTransform(OperatorWriter writer) {
        // Delegates to writeBegin, so a subclass can change entering the area by overriding either
        // method.
        this.writeBegin(writer);
    }

    /** Writes the operators that leave the coordinate system of the area. */
    public void endTransform(OperatorWriter writer) {
        this.writeEnd(writer);
    }

    /** Enters the area: saves the graphics state, so what is drawn in the area cannot change it outside. */
    public void writeBegin(OperatorWriter writer) {
        // Pushes the graphics state; each call needs a matching writeEnd, or the rest of the page
        // stays inside this state and any transform set afterwards.
        writer.write_q_(true);
    }

    /** Leaves the area: restores the graphics state saved by {@link #writeBegin(OperatorWriter)}. */
    public void writeEnd(OperatorWriter writer) {
        // Pops the state pushed by writeBegin, discarding any transform or clip set after it.
        writer.write_Q(true);
    }
}
