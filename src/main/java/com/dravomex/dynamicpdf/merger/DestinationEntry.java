/*
 * Holds a rectangle read from a four number array, normalized so left is at most right and bottom
 * at most top, and can clip it to another rectangle.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * A rectangle of a page, such as its media box, read from an array of four numbers
 * (<code>[llx lly urx ury]</code>).
 */
class DestinationEntry {
    private float left;
    private float bottom;
    private float right;
    private float top;

    /**
     * Initializes a new instance.
     *
     * @param rectangle The array of the rectangle.
     */
    DestinationEntry(ArrayObject rectangle) {
        float[] values = new float[4];
        // Missing items and items that are not numbers count as 0, so [612 792 0 0] becomes left
        // 0, bottom 0, width 612, height 792.
        for (int i = 0; i < 4 && i < rectangle.getItemCount(); i++) {
            PdfObject item = rectangle.getItem(i);
            if (item.getKind() == PdfObjectType.NUMBEROBJECT) {
                values[i] = ((NumberObject) item).floatValue();
            }
        }
        // the corners may be given in any order
        this.left = Math.min(values[0], values[2]);
        this.right = Math.max(values[0], values[2]);
        this.bottom = Math.min(values[1], values[3]);
        this.top = Math.max(values[1], values[3]);
    }

    private DestinationEntry(float left, float bottom, float right, float top) {
        this.left = left;
        this.bottom = bottom;
        this.right = right;
        this.top = top;
    }

    float getLeft() {
        return this.left;
    }

    float getBottom() {
        return this.bottom;
    }

    float getWidth() {
        return this.right - this.left;
    }

    float getHeight() {
        return this.top - this.bottom;
    }

    /**
     * Gets the part of this rectangle that lies within another.
     *
     * @param other The other rectangle.
     * @return The intersection, or this rectangle when they do not overlap.
     */
    DestinationEntry intersect(DestinationEntry other) {
        // When the overlap is empty or only an edge, this rectangle comes back unchanged. For
        // example, [0 0 100 100] with [100 0 200 100] gives r equal to l, so no clipping is done.
        float l = Math.max(this.left, other.left);
        float b = Math.max(this.bottom, other.bottom);
        float r = Math.min(this.right, other.right);
        float t = Math.min(this.top, other.top);
        if (r <= l || t <= b) {
            return this;
        }
        return new DestinationEntry(l, b, r, t);
    }
}
