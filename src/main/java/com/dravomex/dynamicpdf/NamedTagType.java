/*
 * Pairs a custom structure type name with the standard TagType it stands for. Only the name can
 * change later; getName and toString both return it, and isNamed always returns true.
 */
package com.dravomex.dynamicpdf;

/**
 * A custom structure type name that the role map maps to a standard type.
 */
public class NamedTagType extends TagType
{
    private String name;
    private final TagType tagType;

    /**
     * Creates a custom structure type.
     * @param name The custom name.
     * @param tagType The standard type the name stands for.
     */
    public NamedTagType(String name, TagType tagType) {
        this.name = name;
        this.tagType = tagType;
    }

    /** Gets the custom name. */
    public String getName() {
        return this.name;
    }

    /** Sets the custom name (made unique when two types share one). */
    public void setName(String name) {
        this.name = name;
    }

    /** Gets the standard type the name is mapped to. */
    public TagType getTagType() {
        return this.tagType;
    }

    public boolean isNamed() {
        return true;
    }

    public String toString() {
        return this.name;
    }
}
