/*
 * Lets a callee hand back an InheritableBoolean by overwriting a public field. Callers see INHERIT
 * until the callee does so.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.pageelements.InheritableBoolean;

/**
 * A mutable InheritableBoolean passed by reference; it starts as INHERIT.
 */
public class InheritableBooleanRef
{
    /** The held value. */
    public InheritableBoolean value = InheritableBoolean.INHERIT;

    public InheritableBooleanRef() {
    }
}
