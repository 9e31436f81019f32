/*
 * Holds one owner's structure attributes in insertion order and writes them as a dictionary that
 * begins with the owner entry. Entries come from two sources: those the caller sets, and those the
 * prepare and write hooks compute during layout. The computed keys are tracked in a separate set,
 * so reset can drop them and copy can leave them out. Prepare hooks add placement, bounding box,
 * width and height for a layout owner, and row and column spans for a table owner. Write hooks
 * only refresh the bounding box, and only on an object that carries the variable bounding box
 * marker.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.Cell;
import com.dravomex.dynamicpdf.pageelements.Cell2;
import com.dravomex.dynamicpdf.pageelements.DrawContext;
import com.dravomex.dynamicpdf.pageelements.DrawContext2;
import com.dravomex.dynamicpdf.pageelements.FormattedTextAreaStyle;
import com.dravomex.dynamicpdf.pageelements.ListItem;
import com.dravomex.dynamicpdf.pageelements.Row;
import com.dravomex.dynamicpdf.pageelements.Row2;
import com.dravomex.dynamicpdf.pageelements.Table;
import com.dravomex.dynamicpdf.pageelements.Table2;
import com.dravomex.dynamicpdf.pageelements.TaggablePageElement;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A structure attribute object: a dictionary of attributes owned by one attribute owner
 * (/O /Layout, /O /Table, ...). Layout attributes (placement, bounding box, width, height) are
 * computed from the page element the structure element is written for; an object that holds a
 * variable bounding box (Attribute.VARIABLE_BBOX) is "active": its bounding box is computed each
 * time the element is drawn.
 */
public class AttributeObject extends AttributeType
{
    private static final byte[] ownerKey = new byte[] {79};
    private static final String placementBlock = "Block";
    /**
     * A static counter shared by all instances; the first object gets id 1.
     */
    private static int lastId;

    private final AttributeOwner owner;
    private final int id;
    /**
     * A LinkedHashMap, so writeTo emits the attributes in the order they were first added.
     */
    private final LinkedHashMap entries = new LinkedHashMap();
    /**
     * Holds every key written by putComputed; a key the caller set and a hook later overwrote is
     * also here, so reset removes the caller's value too.
     */
    private final HashSet computed = new HashSet();

    /**
     * Creates an empty attribute object.
     * @param owner The owner of the attributes.
     */
    public AttributeObject(AttributeOwner owner) {
        this.owner = owner;
        // lastId is static, so the class lock keeps two constructors running at once from taking
        // the same id.
        synchronized (AttributeObject.class) {
            this.id = ++lastId;
        }
    }

    public AttributeOwner getOwner() {
        return this.owner;
    }

    public int getId() {
        return this.id;
    }

    public int getCount() {
        return this.entries.size();
    }

    /** Gets the attributes, keyed by {@link Attribute}. */
    public LinkedHashMap getEntries() {
        return this.entries;
    }

    /** Tells whether the object holds values computed each time the element is drawn. */
    public boolean isActive() {
        // Only the presence of the marker key counts; its value is never read.
        return this.entries.containsKey(Attribute.VARIABLE_BBOX);
    }

    /** Returns a copy holding the attributes that were given, without the computed ones. */
    public AttributeObject copy() {
        // The copy gets a new id and its own maps, but the values in them are shared. For example,
        // entries {Placement (computed), Color (given)} give a copy holding only Color.
        AttributeObject copy = new AttributeObject(this.owner);
        Iterator keys = this.entries.keySet().iterator();
        while (keys.hasNext()) {
            Object key = keys.next();
            if (!this.computed.contains(key)) {
                copy.entries.put(key, this.entries.get(key));
            }
        }
        return copy;
    }

    /** Returns a copy holding the attributes that were given, without the computed ones. */
    public AttributeType deepCopy() {
        return this.copy();
    }

    /**
     * Returns a copy without the attributes the element overrides, or null when none is left.
     * @param overridden The attributes set on the element itself, keyed by {@link Attribute}; may be null.
     */
    public AttributeObject filteredCopy(HashMap overridden) {
        // Unlike copy, this keeps computed values. For example, entries {Width, Color} with Width
        // overridden give a copy of {Color}; if both are overridden, null is returned.
        AttributeObject copy = new AttributeObject(this.owner);
        Iterator keys = this.entries.keySet().iterator();
        while (keys.hasNext()) {
            Object key = keys.next();
            if (overridden == null || !overridden.containsKey(key)) {
                copy.entries.put(key, this.entries.get(key));
            }
        }
        return copy.entries.size() == 0 ? null : copy;
    }

    /** Removes the computed attributes so they are computed again. */
    void reset() {
        // Removing the keys also removes any value the caller had set under them before a hook
        // overwrote it.
        Iterator keys = this.computed.iterator();
        while (keys.hasNext()) {
            this.entries.remove(keys.next());
        }
        this.computed.clear();
    }

    public void writeTo(DocumentWriter writer) {
        writer.writeDictionaryOpen();
        // The owner entry is written first, before any attribute.
        writer.writeName(ownerKey);
        writer.writeName(this.owner.getName());
        Iterator it = this.entries.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            // (an attribute whose hidden name is blank is left out: no empty, repeated keys)
            if (entry.getKey() == Attribute.VARIABLE_BBOX || ((Attribute) entry.getKey()).getName().length() == 0) {
                continue;
            }
            writer.writeName(((Attribute) entry.getKey()).getName());
            writeValue(writer, entry.getValue());
        }
        writer.writeDictionaryClose();
    }

    /** Writes one attribute value. */
    static void writeValue(DocumentWriter writer, Object value) {
        if (value instanceof BarSpace) {
            ((BarSpace) value).writeTo(writer);
        } else if (value instanceof Integer) {
            writer.writeNumber(((Integer) value).intValue());
        } else if (value instanceof Number) {
            writer.writeNumber(((Number) value).floatValue());
        } else if (value instanceof Boolean) {
            writer.writeBoolean(((Boolean) value).booleanValue());
        } else if (value instanceof DeviceColor) {
            ((DeviceColor) value).drawArray(writer);
        } else if (value instanceof float[]) {
            float[] values = (float[]) value;
            writer.writeArrayOpen();
            for (int i = 0; i < values.length; i++) {
                writer.writeNumber(values[i]);
            }
            writer.writeArrayClose();
        } else if (value == null) {
            writer.writeNull();
        } else {
            writer.writeName(value.toString());
        }
    }

    /**
     * Every computed value goes through here, so the computed set always knows which entries reset
     * and copy must drop.
     */
    private void putComputed(Attribute key, Object value) {
        this.entries.put(key, value);
        this.computed.add(key);
    }

    /** Sets the bounding box of a rectangle given in layout coordinates of the page. */
    private void putBoundingBox(PageWriter writer, float x, float y, float width, float height) {
        Dimensions dimensions = writer.getDimensions();
        float left = dimensions.getPdfX(x);
        float top = dimensions.getPdfY(y);
        this.putComputed(Attribute.BBOX, new FloatArrayAttribute(this, new float[] {left, top - height, left + width, top}));
    }

    private void putBlockLayout(PageWriter writer, float x, float y, float width, float height) {
        // Other owners get no layout attributes; the call does nothing for them.
        if (this.owner != AttributeOwner.LAYOUT) {
            return;
        }
        this.putComputed(Attribute.PLACEMENT, placementBlock);
        this.putBoundingBox(writer, x, y, width, height);
        this.putComputed(Attribute.WIDTH, new Float(width));
        this.putComputed(Attribute.HEIGHT, new Float(height));
    }

    /**
     * A span of 1 is the default and is left out; rowSpan 2 with columnSpan 1 adds only the row
     * span.
     */
    private void putSpans(int rowSpan, int columnSpan) {
        if (this.owner != AttributeOwner.TABLE) {
            return;
        }
        if (rowSpan > 1) {
            this.putComputed(Attribute.ROWSPAN, new Integer(rowSpan));
        }
        if (columnSpan > 1) {
            this.putComputed(Attribute.COLSPAN, new Integer(columnSpan));
        }
    }

    /**
     * On an object without the marker, the box from the prepare hook stays as it is.
     */
    private void updateBoundingBox(PageWriter writer, float x, float y, float width, float height) {
        if (this.isActive()) {
            this.putBoundingBox(writer, x, y, width, height);
        }
    }

    /** Computes the layout attributes of a page element. */
    public void prepareElement(TaggablePageElement element, PageWriter writer) {
        // The element's own position and size supply the layout values.
        this.putBlockLayout(writer, element.getX(), element.getY(), element.getWidth(), element.getHeight());
    }

    /** Computes the variable attributes of a page element. */
    public void writeElement(TaggablePageElement element, PageWriter writer) {
        this.updateBoundingBox(writer, element.getX(), element.getY(), element.getWidth(), element.getHeight());
    }

    /** Computes the layout attributes of a list item drawn at the given position. */
    public void prepareListItem(PageWriter writer, ListItem listItem, float x, float y, Object parent, boolean flag) {
        // Only placement and start indent are set here, with x as the indent; no bounding box is
        // computed.
        if (this.owner == AttributeOwner.LAYOUT) {
            this.putComputed(Attribute.PLACEMENT, placementBlock);
            this.putComputed(Attribute.STARTINDENT, new Float(x));
        }
    }

    /** Computes the variable attributes of a list item drawn at the given position. */
    public void writeListItem(PageWriter writer, ListItem listItem, float x, float y, boolean flag) {
        // The list item's box has zero width and height, so an active object gets a point box
        // [left, top, left, top].
        this.updateBoundingBox(writer, x, y, 0f, 0f);
    }

    /** Computes the layout attributes of a run of styled text. */
    public void prepareStyledText(FormattedTextAreaStyle style, TaggablePageElement element, PageWriter writer, float x, float height) {
        // The x and height come from the arguments, while y and width come from the element.
        this.putBlockLayout(writer, x, element.getY(), element.getWidth(), height);
    }

    /** Computes the variable attributes of a run of styled text. */
    public void writeStyledText(FormattedTextAreaStyle style, TaggablePageElement element, PageWriter writer,
        float x, float textWidth, float rectWidth, float rectHeight) {
        // textWidth is not used; the box is built from the rectangle's width and height.
        this.updateBoundingBox(writer, x, element.getY(), rectWidth, rectHeight);
    }

    /** Computes the layout and table attributes of a cell of the first table engine. */
    public void prepareCell(DrawContext context, Cell cell, boolean header) {
        // The position comes from the draw context and the size from the cell; the spans are set
        // only for a table owner.
        this.putBlockLayout(context.getWriter(), context.getX(), context.getY(), cell.getWidth(), cell.getHeight());
        this.putSpans(cell.getRowSpan(), cell.getColumnSpan());
    }

    /** Computes the layout and table attributes of a cell of the first table engine. */
    public void addCellLayout(DrawContext context, Cell cell, boolean header) {
        // Has the same effect as prepareCell.
        this.prepareCell(context, cell, header);
    }

    /** Computes the variable attributes of a cell of the first table engine. */
    public void writeCell(Cell cell, DrawContext context, boolean header) {
        this.updateBoundingBox(context.getWriter(), context.getX(), context.getY(), cell.getWidth(), cell.getHeight());
    }

    /** Computes the layout and table attributes of a cell of the second table engine. */
    public void prepareCell2(DrawContext2 context, Cell2 cell, boolean header) {
        this.putBlockLayout(context.getWriter(), context.getX(), context.getY(), cell.getWidth(), cell.getHeight());
        this.putSpans(cell.getRowSpan(), cell.getColumnSpan());
    }

    /** Computes the layout and table attributes of a cell of the second table engine. */
    public void setCellAttributes(DrawContext2 context, Cell2 cell, boolean header) {
        // Has the same effect as prepareCell2.
        this.prepareCell2(context, cell, header);
    }

    /** Computes the variable attributes of a cell of the second table engine. */
    public void writeCell2(Cell2 cell, DrawContext2 context, boolean header) {
        this.updateBoundingBox(context.getWriter(), context.getX(), context.getY(), cell.getWidth(), cell.getHeight());
    }

    /** Computes the layout attributes of a row of the first table engine. */
    public void prepareRow(DrawContext context, Row row) {
        // A row's box spans the full table width, with the row's own height.
        this.putBlockLayout(context.getWriter(), context.getX(), context.getY(), context.getTable().getWidth(), row.getHeight());
    }

    /** Computes the variable attributes of a row of the first table engine. */
    public void writeRow(Row row, DrawContext context) {
        this.updateBoundingBox(context.getWriter(), context.getX(), context.getY(), context.getTable().getWidth(), row.getHeight());
    }

    /** Computes the layout attributes of a row of the second table engine. */
    public void prepareRow2(DrawContext2 context, Row2 row) {
        this.putBlockLayout(context.getWriter(), context.getX(), context.getY(), context.getTable().getWidth(), row.getHeight());
    }

    /** Computes the variable attributes of a row of the second table engine. */
    public void writeRow2(Row2 row, DrawContext2 context) {
        this.updateBoundingBox(context.getWriter(), context.getX(), context.getY(), context.getTable().getWidth(), row.getHeight());
    }

    /** Computes the layout attributes of a table of the first table engine. */
    public void prepareTable(Table table, PageWriter writer) {
        this.prepareElement(table, writer);
    }

    /** Computes the layout attributes of a table of the first table engine. */
    public void addLayoutAttributes(Table table, PageWriter writer) {
        // Has the same effect as prepareTable.
        this.prepareTable(table, writer);
    }

    /** Computes the variable attributes of a table of the first table engine. */
    public void writeTable(Table table, PageWriter writer) {
        this.writeElement(table, writer);
    }

    /** Computes the layout attributes of a table of the second table engine. */
    public void prepareTable2(Table2 table, PageWriter writer) {
        this.prepareElement(table, writer);
    }

    /** Computes the layout attributes of a table of the second table engine. */
    public void applyTable(Table2 table, PageWriter writer) {
        // Has the same effect as prepareTable2.
        this.prepareTable2(table, writer);
    }

    /** Computes the variable attributes of a table of the second table engine. */
    public void writeTable2(Table2 table, PageWriter writer) {
        this.writeElement(table, writer);
    }
}
