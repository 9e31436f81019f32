/*
 * Defines the abstract base for actions; each subclass writes its own action entry through a
 * DocumentWriter when the outline item or link that owns it is drawn.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Base class of the actions an outline or link executes (written as the /A entry of the
 * outline item or link annotation).
 */
public abstract class Action
{
    protected Action() {
    }

    /** Writes the /A key and the action dictionary. */
    public abstract void draw(DocumentWriter writer);
}
