package com.dravomex.dynamicpdf.pageelements;

/**
 * A page element placed at an x and y coordinate.
 */
public interface ICoordinate
{
    /** Gets the x coordinate. */
    float getX();

    /** Gets the y coordinate. */
    float getY();
}
