/*
 * Sorts structure elements in ascending order of getOrder.
 */
package com.dravomex.dynamicpdf;

import java.util.Comparator;

/**
 * Orders structure elements by their tag order.
 */
public class ElementOrderComparator implements Comparator
{
    public ElementOrderComparator() {
    }

    public int compare(Object first, Object second) {
        // Both arguments are cast, so anything other than a StructureElement throws
        // ClassCastException.
        int a = ((StructureElement) first).getOrder();
        int b = ((StructureElement) second).getOrder();
        // An explicit three-way comparison avoids the int overflow that a-b would hit, for example
        // with a = Integer.MIN_VALUE and b = 1.
        return a < b ? -1 : (a > b ? 1 : 0);
    }
}
