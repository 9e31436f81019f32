/*
 * Wraps a PDF structure type name; TagType.fromName creates and caches the instances, which is why
 * the constructor is package-private.
 */
package com.dravomex.dynamicpdf;

/**
 * A structure type defined by the PDF format (P, Table, TD, Figure, ...).
 */
public class StandardTagType extends TagType
{
    private final String name;

    StandardTagType(String name) {
        this.name = name;
    }

    /**
     * False because a standard type needs no role-map entry.
     */
    public boolean isNamed() {
        return false;
    }

    public String toString() {
        return this.name;
    }
}
