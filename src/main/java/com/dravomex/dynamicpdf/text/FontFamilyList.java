/*
 * Keeps FontFamily objects in the order they were added and finds one by name with a linear,
 * case-insensitive scan.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.FontFamily;

import java.util.ArrayList;

/**
 * The font families a formatted text area knows by name, beside the standard ones.
 */
public class FontFamilyList
{
    private final ArrayList families = new ArrayList();

    public FontFamilyList()
    {
    }

    /** Adds a family. */
    public void add(FontFamily family)
    {
        families.add(family);
    }

    /** Gets the number of families. */
    public int size()
    {
        return families.size();
    }

    /** Gets a family by its name, ignoring case, or null. */
    public FontFamily getFontFamily(String name)
    {
        // The scan runs in insertion order, so with duplicate names the first family added wins.
        // Families with a null name are skipped, and a null name argument matches nothing because
        // equalsIgnoreCase(null) is false.
        for (int i = 0; i < families.size(); i++)
        {
            FontFamily family = (FontFamily)families.get(i);
            if (family.getName() != null && family.getName().equalsIgnoreCase(name))
                return family;
        }
        return null;
    }
}
