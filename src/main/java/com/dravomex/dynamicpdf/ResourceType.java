/*
 * A closed set of resource kinds: the constructor is private, so XOBJECT is the only instance.
 * Equality and hashing go by its int value, and toString gives the category name from getName.
 */
package com.dravomex.dynamicpdf;

/**
 * Specifies the kind of a page resource (the resource dictionary category it is listed in).
 */
public final class ResourceType extends Enums
{
    public static final int VAR_XOBJECT = 0;
    public static final ResourceType XOBJECT = new ResourceType(0);

    private ResourceType(int value) {
        super(value);
    }

    public boolean equals(Object o) {
        return o instanceof ResourceType && ((ResourceType)o).getValue() == this.getValue();
    }

    public int hashCode() {
        return this.getValue();
    }

    public String getName() {
        switch (this.getValue()) {
            case 0:
                return "XObject";
            default:
                return String.valueOf(this.getValue());
        }
    }

    public String toString() {
        return this.getName();
    }
}
