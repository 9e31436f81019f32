/*
 * Holds a y threshold and a distance. getOffset returns the distance for coordinates at or below
 * the threshold and 0 above it, and page elements add that result to their y in expand.
 */
package com.dravomex.dynamicpdf.pageelements;

/**
 * Moves the content below a position down when an area above it grows.
 */
public class Scaler
{
    private final float position;
    private final float offset;

    /**
     * Creates a scaler.
     * @param position Content at or below this y coordinate is moved.
     * @param offset The distance it is moved by.
     */
    public Scaler(float position, float offset) {
        this.position = position;
        this.offset = offset;
    }

    /** Gets the distance content at the given y coordinate is moved by. */
    public float getOffset(float y) {
        // Example: with position 100 and offset 20, y 100 or 150 gives 20 and y 50 gives 0.
        return y >= this.position ? this.offset : 0f;
    }
}
