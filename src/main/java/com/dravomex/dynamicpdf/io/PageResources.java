/*
 * Collects the fonts and XObjects a page's content stream uses and writes them as the page's
 * /Resources dictionary. addFont and addXObject hand out the names the content operators use, and
 * drawFonts and drawXObjects later write the same names, so both sides must compute them alike.
 * The starting number has to be set before anything is added; otherwise names handed out earlier
 * no longer match.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;

import java.util.ArrayList;

/**
 * The resources named by the content stream of a page: its fonts and its
 * XObjects (images and forms). Written as the /Resources dictionary of the page.
 */
public class PageResources
{
    /**
     * First character of every XObject name; PageWriter.write_Do writes the same prefix.
     */
    static final byte XOBJECT_PREFIX = 88; // 'X'

    // "Resources"
    private static final byte[] resourcesKey = {82, 101, 115, 111, 117, 114, 99, 101, 115};
    // "ProcSet"
    private static final byte[] procSetKey = {80, 114, 111, 99, 83, 101, 116};
    // "PDF", "Text", "ImageB", "ImageC", "ImageI"
    private static final byte[] pdfName = {80, 68, 70};
    private static final byte[] textName = {84, 101, 120, 116};
    private static final byte[] imageBName = {73, 109, 97, 103, 101, 66};
    private static final byte[] imageCName = {73, 109, 97, 103, 101, 67};
    private static final byte[] imageIName = {73, 109, 97, 103, 101, 73};

    /**
     * Both lists hold each resource once, found with indexOf, and a name's number is the
     * resource's position in its list.
     */
    private ArrayList fonts = new ArrayList();
    private ArrayList xObjects = new ArrayList();
    /**
     * Zero means fonts keep their own resource names and XObject names count from zero.
     */
    private int startingNameNumber = 0;

    /**
     * Makes the XObject names of the page start at the given number, so that
     * they differ from names the page content already uses.
     */
    public void setStartingNameNumber(int number)
    {
        this.startingNameNumber = number;
    }

    /**
     * Adds a font (once) and returns its resource name.
     */
    public byte[] addFont(Font font)
    {
        int index = this.fonts.indexOf(font);
        // A new font goes to the end, so its index stays fixed while later fonts are added.
        if (index < 0) { index = this.fonts.size(); this.fonts.add(font); }
        // With a starting number of 3 the second font added is named F4; with 0 it keeps the
        // font's own name.
        return this.startingNameNumber > 0 ? ("F" + (this.startingNameNumber + index)).getBytes() : font.getResourceName();
    }

    /**
     * Adds an XObject (once) and returns the number of its name.
     */
    public int addXObject(Resource resource)
    {
        int index = this.xObjects.indexOf(resource);
        if (index < 0)
        {
            index = this.xObjects.size();
            this.xObjects.add(resource);
        }
        // With a starting number of 0 the third distinct XObject gets 2, written as X2; adding the
        // same resource again returns its old number.
        return this.startingNameNumber + index;
    }

    /**
     * Tells whether the page names no resource.
     */
    public boolean isEmpty()
    {
        return this.fonts.size() == 0 && this.xObjects.size() == 0;
    }

    /**
     * Writes the font entries (inside an open /Font dictionary).
     */
    public void drawFonts(DocumentWriter writer)
    {
        for (int i = 0; i < this.fonts.size(); i++)
        {
            Font font = (Font) this.fonts.get(i);
            // Uses the same rule as addFont, so each name matches what the content stream used.
            writer.writeName(this.startingNameNumber > 0 ? ("F" + (this.startingNameNumber + i)).getBytes() : font.getResourceName());
            font.drawReference(writer);
        }
    }

    /**
     * Writes the XObject entries (inside an open /XObject dictionary).
     */
    public void drawXObjects(DocumentWriter writer)
    {
        for (int i = 0; i < this.xObjects.size(); i++)
        {
            writer.writeName(XOBJECT_PREFIX, this.startingNameNumber + i);
            writer.writeReference((Resource) this.xObjects.get(i));
        }
    }

    /**
     * Writes the /Resources entry of the page.
     */
    public void draw(DocumentWriter writer)
    {
        writer.writeName(resourcesKey);
        writer.writeDictionaryOpen();
        writer.writeName(procSetKey);
        // The ProcSet array is always written, even for a page that uses no resource.
        writer.writeArrayOpen();
        writer.writeName(pdfName);
        writer.writeName(textName);
        writer.writeName(imageBName);
        writer.writeName(imageCName);
        writer.writeName(imageIName);
        writer.writeArrayClose();
        // The Font and XObject sub-dictionaries are left out when they are empty.
        if (this.fonts.size() > 0)
        {
            writer.writeName(Resource.text_Font);
            writer.writeDictionaryOpen();
            this.drawFonts(writer);
            writer.writeDictionaryClose();
        }
        if (this.xObjects.size() > 0)
        {
            writer.writeName(Resource.text_XObject);
            writer.writeDictionaryOpen();
            this.drawXObjects(writer);
            writer.writeDictionaryClose();
        }
        writer.writeDictionaryClose();
    }
}
