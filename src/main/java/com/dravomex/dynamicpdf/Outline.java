/*
 * Models one bookmark of the outline tree and writes it as an indirect dictionary object. Before
 * writing, countAll sizes the subtree and setFlags hands out object numbers in pre-order from a
 * shared cursor, so an item's number is followed by all of its first child's subtree, then by its
 * next child's. write then emits the item's dictionary, linking it to its parent, to its
 * neighbours in the parent list and to its first and last children by those numbers, and then
 * recurses into the children. setFlags must therefore run over the whole tree, and init must have
 * placed each item, before any item is written.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PdfWriter2;

/**
 * An outline item (bookmark) of the document. Each item is written as one indirect object,
 * followed by its child items; object numbers are given out depth first.
 */
public class Outline
{
    /** PDF names used by outline items. */
    public static byte[] text_Title = new byte[] {84, 105, 116, 108, 101};
    private static final byte[] parentKey = new byte[] {80, 97, 114, 101, 110, 116};
    private static final byte[] prevKey = new byte[] {80, 114, 101, 118};
    private static final byte[] nextKey = new byte[] {78, 101, 120, 116};
    private static final byte[] firstKey = new byte[] {70, 105, 114, 115, 116};
    private static final byte[] lastKey = new byte[] {76, 97, 115, 116};
    private static final byte[] countKey = new byte[] {67, 111, 117, 110, 116};

    private String text;
    private Action action;
    private RgbColor color;
    private TextStyle style;
    private boolean expanded;
    /**
     * Created in each constructor with this item as its owner, so the child list exists from the
     * start and is never replaced.
     */
    private final OutlineList childOutlines;
    /**
     * Set by init; index is this item's position in parentList and drives the Prev and Next links
     * in write.
     */
    private OutlineList parentList;
    private int index;
    /**
     * Zero until setFlags runs; the parent and the siblings read it when they write their links to
     * this item.
     */
    private int objectNumber;

    /**
     * Creates an outline item.
     * @param text The title shown in the outline tree.
     * @param action The action executed when the item is clicked, or null.
     */
    public Outline(String text, Action action) {
        // Leaves expanded false and color null, so the item starts collapsed and is written
        // without a colour entry.
        this.text = text;
        this.action = action;
        this.style = TextStyle.REGULAR;
        this.childOutlines = new OutlineList(this);
    }

    /**
     * Creates an outline item whose title is supplied by a subclass.
     * @param expanded Whether the child items are shown.
     * @param style The text style of the title.
     * @param action The action executed when the item is clicked, or null.
     */
    public Outline(boolean expanded, TextStyle style, Action action) {
        this.expanded = expanded;
        // A null style falls back to REGULAR, so the style is non-null after construction.
        this.style = style == null ? TextStyle.REGULAR : style;
        this.action = action;
        this.childOutlines = new OutlineList(this);
    }

    /** Places the item in a list at the given index. */
    public void init(OutlineList list, int index) {
        this.parentList = list;
        this.index = index;
    }

    /** Gets the child items. */
    public OutlineList getChildOutlines() {
        return this.childOutlines;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public RgbColor getColor() {
        return this.color;
    }

    public void setColor(RgbColor color) {
        this.color = color;
    }

    public TextStyle getStyle() {
        return this.style;
    }

    public void setStyle(TextStyle style) {
        this.style = style;
    }

    public boolean getExpanded() {
        return this.expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public Action getAction() {
        return this.action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    /** Gets the number of objects of this item and all its descendants. */
    public int countAll() {
        // Counts this item plus its whole subtree; an item with two children, one of which has
        // three children, gives 1 + 2 + 3 = 6.
        return 1 + this.childOutlines.countAll();
    }

    /** Gives this item and its descendants their object numbers, depth first. */
    public void setFlags(IntCursor cursor) {
        // Post-increment: the item takes the current cursor value and leaves the next one for its
        // first child, so with the cursor at 10 this item gets 10 and its first child gets 11.
        this.objectNumber = cursor.value++;
        this.childOutlines.setFlags(cursor);
    }

    /** Gets the object number given by {@link #setFlags(IntCursor)}. */
    int getObjectNumber() {
        return this.objectNumber;
    }

    /** Counts the descendants shown when the tree is opened down to them. */
    private int countVisible() {
        int count = 0;
        for (int i = 0; i < this.childOutlines.size(); i++) {
            Outline child = this.childOutlines.getOutline(i);
            count += 1;
            // A collapsed child counts itself but none of its descendants; two children where only
            // the first is expanded and has three leaf children give 1 + 3 + 1 = 5.
            if (child.expanded) {
                count += child.countVisible();
            }
        }
        return count;
    }

    /** Writes the /Title entry. */
    protected void drawTitle(DocumentWriter writer) {
        writer.writeName(text_Title);
        // A null title, as left by the style constructor, is written as an empty string.
        writer.writeText(this.text == null ? "" : this.text);
    }

    /** Writes the /C (colour) and /F (style) entries. */
    protected void drawColor(DocumentWriter writer) {
        if (this.color != null) {
            writer.writeName((byte) 'C');
            this.color.drawArray(writer);
        }
        // A style whose value is 0 writes no F entry.
        if (this.style != null && this.style.getValue() != 0) {
            writer.writeName((byte) 'F');
            writer.writeNumber(this.style.getValue());
        }
    }

    /** Writes the item object and the objects of its descendants. */
    public void write(DocumentWriter writer) {
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        this.drawTitle(writer);
        writer.writeName(parentKey);
        if (this.parentList == null || this.parentList.getParent() == null) {
            writer.writeReference(this.parentList == null ? this.objectNumber - 1 : this.parentList.getFlags() - 1);
        } else {
            // The parent item was numbered by setFlags before its children, so its object number
            // is already set here.
            writer.writeReference(this.parentList.getParent().getObjectNumber());
        }
        // The first item in its list gets no Prev link and the last gets no Next link; an item
        // without a list gets neither.
        if (this.parentList != null && this.index > 0) {
            writer.writeName(prevKey);
            writer.writeReference(this.parentList.getOutline(this.index - 1).getObjectNumber());
        }
        if (this.parentList != null && this.index < this.parentList.size() - 1) {
            writer.writeName(nextKey);
            writer.writeReference(this.parentList.getOutline(this.index + 1).getObjectNumber());
        }
        // First, Last and Count are written only for items that have children.
        if (this.childOutlines.size() > 0) {
            writer.writeName(firstKey);
            writer.writeReference(this.childOutlines.getOutline(0).getObjectNumber());
            writer.writeName(lastKey);
            writer.writeReference(this.childOutlines.getOutline(this.childOutlines.size() - 1).getObjectNumber());
            writer.writeName(countKey);
            int visible = this.countVisible();
            // A negative count marks the item as closed: with five visible descendants an expanded
            // item writes 5 and a collapsed one writes -5.
            writer.writeNumber(this.expanded ? visible : -visible);
        }
        this.drawColor(writer);
        if (this.action != null) {
            this.action.draw(writer);
        }
        writer.writeDictionaryClose();
        writer.writeEndObject();
        // Children are written after this object is closed, in list order, which matches the
        // pre-order numbering from setFlags.
        this.childOutlines.write(writer);
    }

    /** Writes the item object and the objects of its descendants. */
    public void writeTo(PdfWriter2 writer) {
        this.write(writer);
    }
}
