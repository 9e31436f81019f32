/*
 * Keeps custom document-information properties in a map from name to value. Adding a name that is
 * already present replaces its value, and the map itself is handed out by getEntries.
 */
package com.dravomex.dynamicpdf;

import java.util.HashMap;

/**
 * The custom properties written into the document information dictionary (name and text).
 */
public class CustomPropertyList
{
    private final HashMap entries = new HashMap();

    public CustomPropertyList() {
    }

    /** Adds or replaces a custom property. */
    public void add(String name, String value) {
        this.entries.put(name, value);
    }

    /** Gets the custom properties, keyed by name. */
    public HashMap getEntries() {
        // Returns the live map, so changes made through it change this list.
        return this.entries;
    }
}
