package com.dravomex.dynamicpdf.pageelements;

/**
 * Marks a page element whose content is text laid out in an area (such as a
 * FormattedTextArea).
 */
public interface TextElement {
}
