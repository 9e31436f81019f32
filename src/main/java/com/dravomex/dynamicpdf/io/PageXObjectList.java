/*
 * Collects the XObjects painted by one appearance stream and names each from
 * PageResources.XOBJECT_PREFIX and its position in the list. Call add for every paint before draw,
 * because draw writes only the entries collected so far. The index that add writes into the stream
 * is the same one draw later pairs with the object's reference.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Resource;

import java.util.ArrayList;

/**
 * The XObjects that an appearance stream paints, named /X0, /X1, ... in the
 * order they are first painted.
 */
public class PageXObjectList
{
    private ArrayList resources = new ArrayList();

    /**
     * Adds the XObject (once) and writes its name into the content stream of the appearance.
     */
    public void add(Resource resource, FormFieldAppearance appearance)
    {
        // indexOf compares with equals, so a resource painted again reuses its first index: the
        // second paint of the first resource writes index 0 again.
        int index = this.resources.indexOf(resource);
        if (index < 0)
        {
            index = this.resources.size();
            this.resources.add(resource);
        }
        // Reserves 13 bytes in the appearance stream for the slash, the prefix byte and the index.
        PdfByteBuffer b = appearance.getStreamBuffer().allocate(13);
        b.writeByte((byte) '/');
        b.writeByte(PageResources.XOBJECT_PREFIX);
        b.writeInt(index);
    }

    /**
     * Writes the /XObject entry of the resources dictionary.
     */
    public void draw(DocumentWriter writer)
    {
        writer.writeName(Resource.text_XObject);
        writer.writeDictionaryOpen();
        for (int i = 0; i < this.resources.size(); i++)
        {
            writer.writeName(PageResources.XOBJECT_PREFIX, i);
            writer.writeReference((Resource) this.resources.get(i));
        }
        writer.writeDictionaryClose();
    }
}
