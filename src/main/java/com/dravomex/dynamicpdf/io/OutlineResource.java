/*
 * Writes the document outline as PDF objects. draw takes the next object number from the writer
 * and has the outline list number its items from the object after that. It then writes the outline
 * dictionary, with references to the first and last top level items and the visible count, and
 * lets the list write the items themselves. getRequiredPdfObjects reports what this produces: one
 * dictionary plus countAll items.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.IntCursor;
import com.dravomex.dynamicpdf.OutlineList;
import com.dravomex.dynamicpdf.Resource;

/**
 * The outline (bookmark) tree of a document: the outline dictionary object,
 * followed by one object for each outline item, numbered depth first.
 */
public class OutlineResource extends Resource
{
    private static final byte[] outlinesName = {79, 117, 116, 108, 105, 110, 101, 115};
    private static final byte[] firstKey = {70, 105, 114, 115, 116};
    private static final byte[] lastKey = {76, 97, 115, 116};
    private static final byte[] countKey = {67, 111, 117, 110, 116};

    private OutlineList outlines;
    /**
     * Replaced in draw by the writer's current object number, so the constructor value only lasts
     * until the resource is written.
     */
    private int objectNumber;

    /**
     * @param outlines the top level outlines of the document.
     * @param objectNumber the number of the outline dictionary object.
     */
    public OutlineResource(OutlineList outlines, int objectNumber)
    {
        this.outlines = outlines;
        this.objectNumber = objectNumber;
    }

    /**
     * The outline dictionary and one object per outline item.
     */
    public int getRequiredPdfObjects()
    {
        return 1 + this.outlines.countAll();
    }

    /**
     * The items shown when the outline opens (/Count of the outline dictionary): every top level
     * item, and the items below an expanded one.
     */
    private static int countVisible(OutlineList list)
    {
        // Every entry of this list is visible, and the recursion adds the subtree of each expanded
        // entry. With three top items where only the second is expanded and holds two collapsed
        // children, the result is 3 + 2 = 5.
        int count = list.size();
        for (int i = 0; i < list.size(); i++)
        {
            if (list.getOutline(i).getExpanded())
            {
                count += countVisible(list.getOutline(i).getChildOutlines());
            }
        }
        return count;
    }

    public void draw(DocumentWriter writer)
    {
        this.objectNumber = writer.getObjectNumber();
        // The items are numbered from the object right after the dictionary, and the list's flags
        // then yield the first item's number.
        this.outlines.setFlags(new IntCursor(this.objectNumber + 1));
        int first = this.outlines.getFlags();
        int count = this.outlines.countAll();
        // Items are numbered depth first, so the last top level item follows every object except
        // its own subtree. With a list countAll of 5 and a last item whose countAll is 2, a first
        // of N+1 gives a last of N+4. The list must hold at least one top level item, since the
        // last one is read here.
        int last = first + count - this.outlines.getOutline(this.outlines.size() - 1).countAll();

        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(Resource.text_Type);
        writer.writeName(outlinesName);
        writer.writeName(firstKey);
        writer.writeReference(first);
        writer.writeName(lastKey);
        writer.writeReference(last);
        writer.writeName(countKey);
        writer.writeNumber(countVisible(this.outlines));
        writer.writeDictionaryClose();
        writer.writeEndObject();
        // The items are written after the dictionary object is closed, in the numbering order set
        // above.
        this.outlines.write(writer);
    }
}
