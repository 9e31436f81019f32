package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A page element that is written as an annotation (a link or a note).
 */
public interface IAnnotation
{
    /** Writes the annotation dictionary. */
    void drawAnnotation(DocumentWriter writer);
}
