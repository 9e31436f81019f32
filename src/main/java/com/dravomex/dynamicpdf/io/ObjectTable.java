/*
 * Holds indirect objects in an array indexed by object number, growing the array on demand and
 * creating each object the first time its number is requested. size tracks one past the highest
 * number requested, and buildSorted copies that many slots, orders them with comesBefore and wraps
 * them in a DocumentLayout.
 */
package com.dravomex.dynamicpdf.io;

public class ObjectTable
{
    private int size;
    private PdfIndirectObject[] entries;
    
    ObjectTable(final int n) {
        this.size = 0;
        // Capacity starts at ten plus four per expected object, so 3 gives 14 slots.
        this.entries = new PdfIndirectObject[10 + n * 4];
    }
    
    /**
     * Sorts the range n..n2 inclusive in place around its middle element; the bounds checks keep
     * both scans inside that range.
     */
    private void quickSort(final PdfIndirectObject[] array, final int n, final int n2) {
        if (n2 <= n) {
            return;
        }
        final PdfIndirectObject pdfIndirectObject = array[(n + n2) / 2];
        int i = n;
        int n3 = n2;
        while (i <= n3) {
            while (array[i].comesBefore(pdfIndirectObject) && i < n2) {
                ++i;
            }
            while (pdfIndirectObject.comesBefore(array[n3]) && n3 > n) {
                --n3;
            }
            if (i <= n3) {
                final PdfIndirectObject pdfIndirectObject2 = array[i];
                array[i] = array[n3];
                array[n3] = pdfIndirectObject2;
                ++i;
                --n3;
            }
        }
        if (n < n3) {
            this.quickSort(array, n, n3);
        }
        if (i < n2) {
            this.quickSort(array, i, n2);
        }
    }
    
    int size() {
        return this.size;
    }
    
    public PdfIndirectObject get(final int n) {
        return this.entries[n];
    }
    
    DocumentLayout buildSorted(final PdfWriter2 pdfWriter2) {
        final PdfIndirectObject[] array = new PdfIndirectObject[this.size];
        System.arraycopy(this.entries, 0, array, 0, this.size);
        this.quickSort(array, 0, this.size - 1);
        return new DocumentLayout(pdfWriter2, array);
    }
    
    PdfIndirectObject getOrCreate(final int size) {
        if (size >= this.size) {
            this.size = size + 1;
        }
        if (size >= this.entries.length) {
            // Capacity doubles until the index fits, so from 10, index 25 gives 20 and then 40. In
            // strict mode there is at least one extra doubling, so index 12 gives 40 instead of
            // 20.
            int n = this.entries.length * 2;
            if (PdfIndirectObject.strictMode || size >= n) {
                do {
                    n *= 2;
                } while (size >= n);
            }
            final PdfIndirectObject[] entries = new PdfIndirectObject[n];
            System.arraycopy(this.entries, 0, entries, 0, this.entries.length);
            this.entries = entries;
        }
        if (this.entries[size] == null) {
            this.entries[size] = new PdfIndirectObject(size);
        }
        return this.entries[size];
    }
}
