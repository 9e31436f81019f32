/*
 * Holds the one switch for tagged output: whether structure elements get default layout
 * attributes. It stays false unless the constructor argument or the setter turns it on.
 */
package com.dravomex.dynamicpdf;

/**
 * Options of a tagged document; a document with tag options writes a structure tree.
 */
public class TagOptions
{
    private boolean includeDefaultAttributes;

    /** Creates options that leave out the default layout attributes. */
    public TagOptions() {
    }

    /** Creates options. */
    public TagOptions(boolean includeDefaultAttributes) {
        this.includeDefaultAttributes = includeDefaultAttributes;
    }

    /** Tells whether structure elements get default layout attributes. */
    public boolean getIncludeDefaultAttributes() {
        return this.includeDefaultAttributes;
    }

    /** Sets whether structure elements get default layout attributes. */
    public void setIncludeDefaultAttributes(boolean value) {
        this.includeDefaultAttributes = value;
    }
}
