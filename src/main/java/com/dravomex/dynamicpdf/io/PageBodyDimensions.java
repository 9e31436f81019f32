/*
 * Page coordinate system built directly from the page's dimensions, adding nothing to
 * AreaDimensions; PageWriter uses it as the area it starts from and returns to.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Dimensions;

/**
 * The coordinate system of a page: layout coordinates relative to the top
 * left corner of the page body.
 */
class PageBodyDimensions extends AreaDimensions
{
    PageBodyDimensions(Dimensions body)
    {
        super(body);
    }
}
