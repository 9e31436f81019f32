/*
 * Immutable dash settings. none and solid share an empty dash array and differ only in visibility,
 * while the public constructor always builds a visible style. Arrays are copied both in and out,
 * so no caller can change a style after it is made.
 */
package com.dravomex.dynamicpdf;

/**
 * The dash pattern of stroked lines (the PDF d operator: a dash array and a phase).
 */
public class LineStyle
{
    private static final LineStyle none = new LineStyle(new float[0], 0f, false);
    private static final LineStyle solid = new LineStyle(new float[0], 0f, true);

    private final float[] dashArray;
    private final float dashPhase;
    private final boolean visible;

    private LineStyle(float[] dashArray, float dashPhase, boolean visible) {
        this.dashArray = dashArray;
        this.dashPhase = dashPhase;
        this.visible = visible;
    }

    /**
     * Creates a dashed line style.
     * @param dashArray The lengths of the dashes and gaps.
     * @param dashPhase The distance into the pattern at which the line starts.
     */
    public LineStyle(float[] dashArray, float dashPhase) {
        // A null array becomes empty, giving a visible style with no dashes. Example: {3, 2} with
        // phase 1 draws dashes of 3 and gaps of 2, starting 1 unit into the first dash.
        this(dashArray == null ? new float[0] : dashArray.clone(), dashPhase, true);
    }

    /** Gets the style of lines that are not drawn. */
    public static LineStyle getNone() {
        return none;
    }

    /** Gets the style of solid lines. */
    public static LineStyle getSolid() {
        return solid;
    }

    /** Gets the lengths of the dashes and gaps (empty for a solid line). */
    public float[] getDashArray() {
        return this.dashArray.clone();
    }

    /** Gets the distance into the pattern at which the line starts. */
    public float getDashPhase() {
        return this.dashPhase;
    }

    /** Tells whether lines in this style are drawn. */
    public boolean isVisible() {
        return this.visible;
    }
}
