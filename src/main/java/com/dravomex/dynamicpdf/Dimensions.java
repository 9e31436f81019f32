/*
 * Stores a rectangle by its four edges in PDF coordinates, where y grows upwards. Width and height
 * are differences of those edges. A layout point (x measured right from the left edge, y measured
 * down from the top edge) is converted by adding x to left and subtracting y from top. The
 * translate methods give the same values for use as translation operands.
 */
package com.dravomex.dynamicpdf;

/**
 * A rectangle in PDF coordinates (y grows upwards). Layout coordinates (y grows downwards from
 * the top left corner of the rectangle) are converted to PDF coordinates with
 * {@link #getPdfX(float)} and {@link #getPdfY(float)}.
 */
public class Dimensions
{
    private float left;
    private float bottom;
    private float right;
    private float top;

    /**
     * Creates a rectangle.
     * @param left The left edge.
     * @param bottom The bottom edge.
     * @param right The right edge.
     * @param top The top edge.
     */
    public Dimensions(float left, float bottom, float right, float top) {
        this.left = left;
        this.bottom = bottom;
        this.right = right;
        this.top = top;
    }

    public float getLeft() {
        return this.left;
    }

    public float getBottom() {
        return this.bottom;
    }

    public float getRight() {
        return this.right;
    }

    public float getTop() {
        return this.top;
    }

    public float getWidth() {
        // No ordering of the edges is enforced, so right less than left gives a negative width.
        return this.right - this.left;
    }

    public float getHeight() {
        return this.top - this.bottom;
    }

    /** Converts a layout x coordinate to a PDF x coordinate. */
    public float getPdfX(float x) {
        // For example, with left 36, a layout x of 10 gives PDF x 46.
        return this.left + x;
    }

    /** Converts a layout y coordinate to a PDF y coordinate. */
    public float getPdfY(float y) {
        // The subtraction flips the axis: with top 792, a layout y of 72 gives PDF y 720.
        return this.top - y;
    }

    /** Gets the PDF x coordinate of a layout x coordinate, as a translation operand. */
    public float translateX(float x) {
        return this.getPdfX(x);
    }

    /** Gets the PDF y coordinate of a layout y coordinate, as a translation operand. */
    public float translateY(float y) {
        return this.getPdfY(y);
    }
}
