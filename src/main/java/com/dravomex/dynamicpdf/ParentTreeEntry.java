/*
 * Writes the structure tree's parent tree as an indirect object holding a Nums array. The array
 * maps page indexes to the structure elements on each page, looked up from the root's page table
 * and element index.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class ParentTreeEntry
    extends Resource
{
    private static byte[] nums = {(byte)'N',(byte)'u',(byte)'m',(byte)'s'};
    private StructureTreeRoot root = null;
    
    public ParentTreeEntry(StructureTreeRoot _root)
    {
        this.root = _root;
    }
    
    @Override
    public void draw(DocumentWriter writer) 
    {
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(nums);
        writer.writeArrayOpen();
        
        PageTable pageTable = root.getPageTable();
        for (int i = 0; i < pageTable.getCount(); i++)
        {
            // Pages with no entry or no elements are left out, so keys ascend but may skip. For
            // example, page 0 marked single with an element indexed 12, and page 2 with elements
            // indexed 15 and null, give 0, a reference to 12, then 2 and an array holding a
            // reference to 15 and null.
            if (pageTable.getEntry(i) != null)
            {
                int cnt = pageTable.getEntry(i).getElements().getCount();
                if (cnt != 0)
                {
                    writer.writeNumber(i);
                    if (pageTable.getEntry(i).isSingle())
                    {
                        if (root.getElementAt(i, 0) == null)
                        {
                            writer.writeNull();
                            continue;
                        }
                        // Each non-null element must be a key of the element index whose value's
                        // string parses as an integer object number.
                        writer.writeReferenceShallow(Integer.parseInt(root.getElementIndex().get(root.getElementAt(i, 0)).toString()));
                        continue;
                    }
                    writer.writeArrayOpen();
                    for (int j = 0; j < cnt; j++)
                    {
                        if (root.getElementAt(i, j) != null)
                        {
                            writer.writeReferenceShallow(Integer.parseInt(root.getElementIndex().get(root.getElementAt(i,j)).toString()));
                        }
                        else
                        {
                            writer.writeNull();
                        }
                    }
                    writer.writeArrayClose();
                }
            }
        }
        writer.writeArrayClose();
        writer.writeDictionaryClose();
        writer.writeEndObject();
    }
}
