/*
 * Base for page elements that draw their own content. The constructor stores position and height.
 * draw first runs the licence check of TaggablePageElement and then calls drawRotated, which each
 * subclass implements. The class also supplies the element type code and empty hooks that
 * subclasses override when size, rotation or other layout inputs change.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Base class of the page elements that lay out their content themselves (text areas, lists,
 * tables, bar codes, charts). Subclasses draw their content in {@link #drawRotated(PageWriter)}.
 */
public abstract class RotatingPageElement extends TaggablePageElement
{
    /** Debug switch consulted by the bar codes; zero unless set. */
    public static int DEBUG;

    /**
     * Creates the element.
     * @param x The x coordinate of the top left corner.
     * @param y The y coordinate of the top left corner.
     * @param height The height of the element.
     */
    protected RotatingPageElement(float x, float y, float height) {
        // Uses initBounds instead of setX, setY and setHeight so that no subclass override runs
        // before the subclass is constructed; width stays 0 until it is set.
        this.initBounds(x, y, height);
    }

    /** Checks the licence and draws the content. */
    public void draw(PageWriter writer) {
        // The licence is required before any content is written.
        super.draw(writer);
        this.drawRotated(writer);
    }

    /** Draws the content of the element. */
    protected abstract void drawRotated(PageWriter writer);

    /** Gets the element type code. */
    public byte getElementType() {
        // Subclasses override this; getElementTypeId here and the type getters of
        // TaggablePageElement all end at this method.
        return 0;
    }

    public byte getElementTypeId() {
        return this.getElementType();
    }

    /** Hook called after the size changed; a subclass invalidates its layout. */
    protected void onSizeChanged(long size) {
    }

    /** Hook called after the rotation changed; a subclass invalidates its layout. */
    protected void onRotationChanged(long rotation) {
    }

    /** Hook called after a property the layout depends on changed. */
    protected void update(long value) {
    }

    /** Sets the text of the element; only text elements have one. */
    public void setText(char[] text) {
        // Elements without text reject the call with a GeneratorException that names their class.
        throw new com.dravomex.dynamicpdf.GeneratorException(this.getClass().getName());
    }
}
