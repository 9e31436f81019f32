/*
 * Provides a three-state setting: inherit, true or false. Each state is a shared constant with an
 * int code (0, 1, 2), and the constructor is private. Equality and the hash go by that code, and
 * getName gives the display name that toString returns.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

/**
 * A boolean setting that can also be inherited from its parent.
 */
public final class InheritableBoolean extends Enums
{
    public static final int VAR_INHERIT = 0;
    public static final InheritableBoolean INHERIT = new InheritableBoolean(0);
    public static final int VAR_TRUE = 1;
    public static final InheritableBoolean TRUE = new InheritableBoolean(1);
    public static final int VAR_FALSE = 2;
    public static final InheritableBoolean FALSE = new InheritableBoolean(2);

    private InheritableBoolean(int value) {
        super(value);
    }

    public boolean equals(Object o) {
        return o instanceof InheritableBoolean && ((InheritableBoolean)o).getValue() == this.getValue();
    }

    public int hashCode() {
        return this.getValue();
    }

    public String getName() {
        // Only codes 0 to 2 are ever created here; any other code would be printed as its number.
        switch (this.getValue()) {
            case 0:
                return "Inherit";
            case 1:
                return "True";
            case 2:
                return "False";
            default:
                return String.valueOf(this.getValue());
        }
    }

    public String toString() {
        return this.getName();
    }
}
