/*
 * A growable array of AttributeClass references with its own count. add grows storage by doubling,
 * and size reports only the filled part. copy gives a new array holding the same references.
 */
package com.dravomex.dynamicpdf;

public class AttributeClassList {
    /**
     * Slots from count up to the array length are null.
     */
    private AttributeClass[] classes;
    private int count;

    public AttributeClassList() {
        this.classes = null;
        this.count = 0;
        this.classes = new AttributeClass[1];
    }

    /**
     * A capacity of 0 is accepted, and the first add then grows it to 1.
     */
    public AttributeClassList(int icount) {
        this.classes = null;
        this.count = 0;
        this.classes = new AttributeClass[icount];
    }

    public AttributeClassList copy() {
        AttributeClassList attributeClassList = new AttributeClassList(this.count);
        // Copies references only: both lists then point at the same AttributeClass objects.
        System.arraycopy(this.classes, 0, attributeClassList.classes, 0, this.count);
        attributeClassList.count = this.count;
        return attributeClassList;
    }

    /**
     * Writes any slot within the array length without changing count. A slot at or beyond count
     * stays hidden from size.
     */
    public void setAttributeClass(int n, AttributeClass attributeClass) {
        this.classes[n] = attributeClass;
    }

    public void add(AttributeClass attributeClass) {
        if (this.count == this.classes.length) {
            // Math.max keeps a zero-length array from staying at 0. For example, capacity 0 grows
            // to 1 and capacity 4 grows to 8.
            AttributeClass[] arrattributeClass = new AttributeClass[Math.max(this.classes.length * 2, 1)];
            System.arraycopy(this.classes, 0, arrattributeClass, 0, this.classes.length);
            this.classes = arrattributeClass;
        }
        this.classes[this.count] = attributeClass;
        ++this.count;
    }

    /**
     * Resets the entry list of each class from 0 to count - 1. The classes themselves stay in this
     * list.
     */
    public void resetAttributeObjects() {
        boolean bl = Enums.defaultFlag;
        int n = 0;
        if (bl || n < this.count) {
            do {
                this.classes[n].getAttributeObjects().reset();
            } while (++n < this.count);
        }
    }

    public AttributeClass getAttributeClass(int n) {
        return this.classes[n];
    }

    public int size() {
        return this.count;
    }
}

/* class AttributeClassList */
