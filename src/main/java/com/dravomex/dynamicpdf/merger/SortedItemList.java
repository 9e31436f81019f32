/*
 * Collects OutputBuffer objects, then sorts them by offset and gives each one an end boundary
 * taken from the next buffer's offset, a move offset or the file end.
 */
package com.dravomex.dynamicpdf.merger;

class SortedItemList
{
    private int size = 0;
    /**
     * Growth allocates exactly capacity slots, so the array gets larger only after setCapacity has
     * raised capacity above its current length.
     */
    private int capacity = 8;
    private OutputBuffer[] items = new OutputBuffer[capacity];

    
    /**
     * In-place quicksort by getOffset around the middle element; buffers with equal offsets may
     * end in any order.
     */
    private void quickSort(OutputBuffer[] items, int first, int last)
    {
        if (last <= first)
        {
            return;
        }
        int middle = (first + last) / 2;
        int pivot = items[middle].getOffset();
        int left = first;
        int right = last;
        while (left <= right)
        {
            while (items[left].getOffset() < pivot && left < last)
            {
                left++;
            }
            while (pivot < items[right].getOffset() && right > first)
            {
                right--;
            }
            if (left <= right)
            {
                OutputBuffer stream = items[left];
                items[left++] = items[right];
                items[right--] = stream;
            }
        }
        if (first < right)
        {
            quickSort(items, first, right);
        }
        if (left < last)
        {
            quickSort(items, left, last);
        }
    }
    /**
     * Only raises capacity, never lowers it.
     */
    void setCapacity(int amount)
    {
        if (amount > capacity)
        {
            capacity = amount;
        }
    }

    void add(OutputBuffer stream)
    {
        if (stream == null)
        {
            return;
        }
        if (size == items.length)
        {
            OutputBuffer[] oldItems = items;
            items = new OutputBuffer[capacity];
            System.arraycopy(oldItems, 0, items, 0, oldItems.length);
        }
        items[size++] = stream;
    }

    /**
     * Walks the sorted buffers from last to first, handing each the current boundary and then
     * moving the boundary to that buffer's offset. moveOffsets must be non-empty and ascending;
     * one lying between a buffer's offset and the boundary becomes the boundary instead. Example:
     * offsets 10 and 50, moveOffsets {30}, fileOffset 100: the buffer at 50 gets 100 and the
     * buffer at 10 gets 30.
     */
    void adjustOffsets(int[] moveOffsets, int fileOffset)
    {
        quickSort(items, 0,size - 1);
        int moveOffsetIndex = moveOffsets.length - 1;
        int currentOffset = moveOffsets[moveOffsetIndex];
        int itemIndex = size - 1;
        while(itemIndex >= 0)
        {
            if (items[itemIndex].getOffset() <= currentOffset && currentOffset <= fileOffset && moveOffsetIndex >= 0)
            {
                fileOffset = currentOffset;
                currentOffset = --moveOffsetIndex >= 0 ? moveOffsets[moveOffsetIndex] : currentOffset;
            }
            items[itemIndex].setLength(fileOffset);
            fileOffset = items[itemIndex].getOffset();
            itemIndex -= 1;
        }
    }
}
