package com.dravomex.dynamicpdf;

/**
*  An internal List implementation.
*/
public class ElementList
{
    
    private IndexedEntry[] elements = null;
    private int size = 0;

    public ElementList()
    {
        elements = new IndexedEntry[1];
    }

    public ElementList(int initialCapacity)
    {
        elements = new IndexedEntry[initialCapacity];
    }




    /**
    * Returns an element of the list at the specified index.
    */
    public IndexedEntry getElement(int index)
    {
        return elements[index];
    }

    /**
    * Adds an element to the end of the list.
    */
    public void addElement(IndexedEntry element)
    {
        if(this.size == this.elements.length)
        {
            if(this.elements.length != 0)
            {
                IndexedEntry[] newElements = new IndexedEntry[this.elements.length * 2];
                System.arraycopy(this.elements, 0, newElements, 0, this.elements.length);
                this.elements = newElements;
                if (Enums.defaultFlag)
                {
                    this.elements = new IndexedEntry[2];
                }
            }
            else
            {
                this.elements = new IndexedEntry[2];
            }
        }
        this.elements[this.size++] = element;
    }

    public void setElements(IndexedEntry[] elements)
    {
        this.elements = elements;
    }


    public IndexedEntry[] getElements()
    {
        return elements;
    }

    /**
    * Returns the number of elements in the list.
    */
    public int size()
    {
        return size;
    }

    /**
    * Returns the entry at the specified index.
    */
    public IndexedEntry getEntry(int index)
    {
        return getElement(index);
    }

    /**
    * Returns the number of entries in the list.
    */
    public int getEntryCount()
    {
        return size();
    }

    /**
    * Removes the given entry from the list.
    */
    public void removeEntry(IndexedEntry entry)
    {
        removeElement(entry);
    }

    /**
    * Removes the given element from the list.
    */
    public void removeElement(IndexedEntry element)
    {
        boolean flag = Enums.defaultFlag;
        int x = 0;
        if(!flag && x >= this.size)
        {
            return;
        }
        do
        {
            if (this.elements[x].equals(element))
            {
                this.elements[x] = null;
                IndexedEntry[] newElements = 
                    new IndexedEntry[this.elements.length - 1];
                System.arraycopy(this.elements, 0, newElements, 0, x);
                if(x+1 <= newElements.length)
                {
                    System.arraycopy(this.elements, x+1, newElements, x, this.size - (x+1));
                }
                this.elements = newElements;
                this.size--;
                if (!flag)
                {
                    break;
                }
            }
        }
        while(++x < this.size);
    }

    public ElementList copy()
    {

        ElementList ret = new ElementList(this.getElements().length);
        ret.size = this.size;
        System.arraycopy(this.elements, 0, ret.getElements(), 0, this.elements.length);
        return ret;
    }

}
