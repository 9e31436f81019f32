/*
 * Groups line fragments that share one style, so a line of a formatted text area can be broken
 * between groups but not inside one. The fragments go into a fragment list tied to the text area.
 * The style is held by reference and can be swapped later. getWidth sums the visible widths of the
 * fragments.
 */
package com.dravomex.dynamicpdf.pageelements;

/**
 * A word group of a formatted text area line: fragments of text in one style that are kept
 * together when lines are broken.
 */
class LineElement
{
    private final LineFragmentList fragments;
    private FormattedTextAreaStyle style;

    /**
     * The style is kept as given, not copied, so changes to it after the call show up here.
     */
    LineElement(FormattedTextArea textArea, FormattedTextAreaStyle style) {
        this.fragments = new LineFragmentList(textArea, null);
        this.style = style;
    }

    /** Adds a fragment. */
    void addFragment(LineFragment fragment) {
        this.fragments.addItem(fragment);
    }

    /** Gets the number of fragments. */
    int getFragmentCount() {
        return this.fragments.size();
    }

    /** Gets the fragments. */
    LineFragmentList getFragments() {
        return this.fragments;
    }

    /** Gets the style of the group. */
    FormattedTextAreaStyle getStyle() {
        return this.style;
    }

    /** Sets the style of the group. */
    void setStyle(FormattedTextAreaStyle style) {
        this.style = style;
    }

    /** Gets the width of the fragments, with the spaces after them. */
    float getWidth() {
        // Adds up each fragment's getVisibleWidth; with no fragments the width is 0.
        float width = 0f;
        for (int i = 0; i < this.fragments.size(); i++) {
            width += this.fragments.getItem(i).getVisibleWidth();
        }
        return width;
    }
}
