package com.dravomex.dynamicpdf.pageelements;


/**
 * A page element that can be split across two content areas when it does not fit.
 */
public interface Splittable
{
    /** Splits the element at the given height between the current and the new area. */
    void split(float availableHeight, ContentArea currentArea, ElementList newArea);
}
