package com.dravomex.dynamicpdf.pageelements;

/**
 * A page element that occupies a rectangular area.
 */
public interface IArea
{
    /** Gets the width of the area. */
    float getWidth();

    /** Gets the height of the area. */
    float getHeight();
}
