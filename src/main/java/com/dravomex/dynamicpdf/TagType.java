/*
 * Defines the structure-type abstraction and a process-wide cache of standard types keyed by name.
 * fromName creates a StandardTagType the first time a name is asked for and returns that same
 * instance afterwards, so standard types can be compared by reference. The named getters are
 * shortcuts that call fromName with fixed PDF names.
 */
package com.dravomex.dynamicpdf;

import java.util.Hashtable;

/**
 * Represents the structure type of a tag (the /S entry of a structure element).
 * The string form of a tag type is its PDF name.
 */
public abstract class TagType
{
    /**
     * Shared by all threads and never cleared; every name passed to fromName stays cached for the
     * life of the class.
     */
    private static final Hashtable standardTypes = new Hashtable();

    protected TagType() {
    }

    /** Tells whether the type is a custom name mapped to a standard type through the role map. */
    public abstract boolean isNamed();

    /** Gets the PDF name of the type. */
    public abstract String toString();

    /**
     * Gets the standard type with the given PDF name; the same name always gives the same instance.
     */
    public static StandardTagType fromName(String name) {
        // The block makes lookup and insert one step, so two threads asking for a new name get the
        // same instance; Hashtable's own locking covers single calls only.
        synchronized (standardTypes) {
            // A null name makes Hashtable.get throw NullPointerException.
            StandardTagType type = (StandardTagType) standardTypes.get(name);
            if (type == null) {
                type = new StandardTagType(name);
                standardTypes.put(name, type);
            }
            return type;
        }
    }

    /** Gets the type of artifacts (content that is not part of the document structure). */
    public static TagType getArtifact() {
        // Goes through the same cache, so the artifact type is a StandardTagType like the others.
        return fromName("Artifact");
    }

    /** Gets the figure type (Figure). */
    public static TagType getFigure() {
        return fromName("Figure");
    }

    /** Gets the label type (Lbl). */
    public static TagType getLabel() {
        return fromName("Lbl");
    }

    /** Gets the link type (Link). */
    public static TagType getLink() {
        return fromName("Link");
    }

    /** Gets the list type (L). */
    public static TagType getList() {
        return fromName("L");
    }

    /** Gets the list body type (LBody). */
    public static TagType getListBody() {
        return fromName("LBody");
    }

    /** Gets the list item type (LI). */
    public static TagType getListItem() {
        return fromName("LI");
    }

    /** Gets the note type (Note). */
    public static TagType getNote() {
        return fromName("Note");
    }

    /** Gets the paragraph type (P). */
    public static TagType getParagraph() {
        return fromName("P");
    }

    /** Gets the span type (Span). */
    public static TagType getSpan() {
        return fromName("Span");
    }

    /** Gets the table type (Table). */
    public static TagType getTable() {
        return fromName("Table");
    }

    /** Gets the table data cell type (TD). */
    public static TagType getTableDataCell() {
        return fromName("TD");
    }

    /** Gets the table header cell type (TH). */
    public static TagType getTableHeader() {
        return fromName("TH");
    }

    /** Gets the table row type (TR). */
    public static TagType getTableRow() {
        return fromName("TR");
    }
}
