/*
 * Writes the XObject dictionary of an imported appearance. Each name is paired with the reference
 * of the imported object at the same index.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.merger.IndirectObject;

import java.util.ArrayList;

/**
 * The XObjects of an imported appearance stream: the imported objects and
 * the names the stream gives them.
 */
public class ResourceList
{
    private ArrayList objects;
    private ArrayList names;

    /**
     * @param objects the imported objects (merger.IndirectObject).
     * @param names their names in the appearance stream (byte arrays).
     */
    public ResourceList(ArrayList objects, ArrayList names)
    {
        // Both lists are kept as given. draw pairs them by position, so names must hold at least
        // as many items as objects.
        this.objects = objects;
        this.names = names;
    }

    /**
     * Writes the /XObject entry of the resources dictionary.
     */
    public void draw(DocumentWriter writer)
    {
        writer.writeName(Resource.text_XObject);
        writer.writeDictionaryOpen();
        for (int i = 0; i < this.objects.size(); i++)
        {
            // The stream's own names are written, so the imported content keeps pointing at the
            // right objects without being rewritten.
            writer.writeName((byte[]) this.names.get(i));
            ((IndirectObject) this.objects.get(i)).drawReference(writer);
        }
        writer.writeDictionaryClose();
    }
}
