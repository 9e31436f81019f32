/*
 * Base for page elements that take part in tagged PDF structure. It keeps bounds, an id, a
 * structure tag with its order, the parent tag received from a table cell, and a required licence
 * level. writeTag records the cell's tag and links the element's structure element to it, and
 * setTag applies the recorded parent to tags set later, so the link holds whichever is called
 * first. draw only checks the licence, and subclasses draw afterwards. expand and split adjust y
 * when content above grows or the area ends.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Base class of the page elements that can carry a structure tag in a tagged PDF.
 */
public abstract class TaggablePageElement extends PageElement
{
    /** Control-flow switches consulted by the page elements; zero unless set. */
    public static int branchFlag;
    public static int controlFlag;
    public static int flag;
    public static int flowFlag;

    private float x;
    private float y;
    private float width;
    private float height;
    /**
     * Zero until setId or setElementId sets it.
     */
    private long id;
    private Tag tag;
    /**
     * -1 means no order; writeTag copies only an order that is not negative.
     */
    private int tagOrder = -1;
    /**
     * Only writeTag sets this, and only when its setParent argument is true.
     */
    private StructureElement parentTag;
    /**
     * 0 by default, which skips the licence check.
     */
    private int requiredLicenseLevel;

    protected TaggablePageElement() {
    }

    /** Sets the position and height without calling the overridable setters (for constructors). */
    final void initBounds(float x, float y, float height) {
        // Writes the fields directly, so overrides of setX, setY and setHeight are not run from a
        // constructor; width is left unchanged.
        this.x = x;
        this.y = y;
        this.height = height;
    }

    /** Checks the licence the element needs. Subclasses draw their content after calling this. */
    public void draw(PageWriter writer) {
        this.requireLicense(writer);
    }

    /** Requires the licence level the element sets, whether or not a subclass's draw calls this class's. */
    public void requireLicense(PageWriter writer) {
        // A level of 0 or below makes no request to the writer.
        if (this.requiredLicenseLevel > 0) {
            writer.requireLicense(this.requiredLicenseLevel);
        }
    }

    public boolean isTaggable() {
        return true;
    }

    /** Sets the licence level drawing the element requires. */
    public void setRequiredLicenseLevel(int level) {
        this.requiredLicenseLevel = level;
    }

    public float getX() {
        return this.x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return this.y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getWidth() {
        return this.width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return this.height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    /** Gets the structure tag of the element, or null. */
    public Tag getTag() {
        return this.tag;
    }

    /** Sets the structure tag of the element; a structure element gets the parent set by a table cell. */
    public void setTag(Tag tag) {
        this.tag = tag;
        // The parent is set only if writeTag has already recorded one and the tag has none yet, so
        // an existing parent is never replaced.
        if (tag instanceof StructureElement && this.parentTag != null && ((StructureElement) tag).getParent() == null) {
            ((StructureElement) tag).setParent(this.parentTag);
        }
    }

    /** Gets the order of the tag among its siblings. */
    public int getTagOrder() {
        return this.tagOrder;
    }

    /** Sets the order of the tag among its siblings. */
    public void setTagOrder(int tagOrder) {
        this.tagOrder = tagOrder;
    }

    /**
     * Makes the element's structure element a kid of the tag of the table cell it is drawn in.
     * @param parent The tag of the cell.
     * @param setParent Whether the parent is set.
     * @param elementTag The element's own structure element, or null to use {@link #getTag()}.
     * @param contentWritten Whether the cell content was written already.
     */
    public void writeTag(StructureElement parent, boolean setParent, Object elementTag, boolean contentWritten) {
        // With setParent false nothing is recorded, so later setTag calls get no parent either.
        if (!setParent) {
            return;
        }
        this.parentTag = parent;
        // Any elementTag that is not a Tag, null included, falls back to the element's own tag.
        Tag current = elementTag instanceof Tag ? (Tag) elementTag : this.tag;
        if (current instanceof StructureElement) {
            StructureElement element = (StructureElement) current;
            // Only a missing parent or order is filled in, so a tag that already has them keeps
            // them.
            if (element.getParent() == null) {
                element.setParent(parent);
            }
            if (element.getOrder() < 0 && this.tagOrder >= 0) {
                element.setOrder(this.tagOrder);
            }
        }
    }

    /** Makes the element's structure element a kid of the tag of the table cell it is drawn in. */
    public void applyParentTag(StructureElement parent, boolean setParent, Object elementTag, boolean contentWritten) {
        this.writeTag(parent, setParent, elementTag, contentWritten);
    }

    /** Gets the element type code. */
    public byte getType() {
        // getType, getTypeId and getElementTypeId all lead to the same code, which subclasses
        // supply by overriding getElementTypeId or a method it calls.
        return this.getTypeId();
    }

    /** Gets the element type code. */
    public byte getTypeId() {
        return this.getElementTypeId();
    }

    /** Gets the element type code (0 when the element gives none). */
    public byte getElementTypeId() {
        return 0;
    }

    /** Gets the id of the element. */
    public long getId() {
        return this.id;
    }

    /** Sets the id of the element. */
    protected void setId(long id) {
        this.id = id;
    }

    /** Sets the id of the element. */
    protected void setElementId(long id) {
        // Goes through setId, so a subclass override of setId also runs.
        this.setId(id);
    }

    /** Hook called after the value the element is built from changed; a subclass rebuilds its content. */
    protected void applyValue(long value) {
    }

    /** Writes the annotation dictionary of the element; only links and notes have one. */
    public void drawAnnotation(DocumentWriter writer) {
        throw new com.dravomex.dynamicpdf.GeneratorException(this.getClass().getName());
    }

    /** Moves the element down by the offset the scaler gives for its position. */
    public void expand(Scaler scaler) {
        // Example: with a scaler at position 100 and offset 20, an element at y 120 moves to 140
        // and one at y 50 stays where it is.
        this.y += scaler.getOffset(this.y);
    }

    /**
     * Splits the element at the given height; an element that cannot be split stays whole in the
     * current area, so nothing is moved to the new one.
     */
    public void split(float availableHeight, ContentArea currentArea, ElementList newArea) {
        // Only an element reaching past availableHeight is shifted. Example: y 150 with height 10
        // and 100 available becomes 50, while y 80 with height 40 becomes 0 because y is never set
        // below 0.
        if (this.y + this.height > availableHeight) {
            this.y = Math.max(0f, this.y - availableHeight);
        }
    }
}
