package com.dravomex.dynamicpdf.io;

/**
 * The shared object hint data of a linearized file: the objects after the
 * first page, numbered in layout order.
 */
public class ObjectStructure
{
    private DocumentLayout layout;

    public ObjectStructure(DocumentLayout layout, PageIndex pages)
    {
        this.layout = layout;
    }

    /**
     * Returns the index, among the shared objects, of the object with the given number.
     */
    public int getIndex(int objectNumber)
    {
        for (int i = 0; i < this.layout.getTotalCount(); i++)
        {
            if (this.layout.getElement(i).getObjectNumber() == objectNumber)
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Writes the shared object hint table header: the first object of the
     * shared objects section and its location, and no shared object entry.
     */
    public void write(PdfObject body)
    {
        int first = this.layout.getFourthGroupEnd();
        PdfIndirectObject element = first < this.layout.getTotalCount() ? this.layout.getElement(first) : null;
        body.write(element != null ? element.getObjectNumber() : 0);
        body.write(element != null ? element.getOrder() : 0);
        // entries for the first page and in total
        body.write(0);
        body.write(0);
        body.writeShort(0);
        // least length of a group and the bits of the length differences
        body.write(0);
        body.writeShort(0);
    }
}
