/*
 * Defines the tagging hooks that page elements call while drawing; most hooks just pass into
 * writeElement. Subclasses supply the structure type, copy and the two abstract writers. The
 * concrete hooks branch on isStructureElement: a StructureElement is registered in a structure
 * tree or computes its own attributes, while other tags at most call beginTag then endTag on the
 * context's writer. The static end methods all emit the same EMC and must balance every
 * marked-content sequence a hook opened, and the registered flag can be set only from this
 * package.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.Cell;
import com.dravomex.dynamicpdf.pageelements.Cell2;
import com.dravomex.dynamicpdf.pageelements.DrawContext;
import com.dravomex.dynamicpdf.pageelements.DrawContext2;
import com.dravomex.dynamicpdf.pageelements.FormattedTextAreaStyle;
import com.dravomex.dynamicpdf.pageelements.List;
import com.dravomex.dynamicpdf.pageelements.ListItem;
import com.dravomex.dynamicpdf.pageelements.Row2;
import com.dravomex.dynamicpdf.pageelements.Table2;
import com.dravomex.dynamicpdf.pageelements.TaggablePageElement;

/**
 * Base class of the tags a page element can carry in a tagged PDF: a structure element
 * ({@link StructureElement}) or an artifact ({@link Artifact}).
 * Marked content opened for a tag is closed with one of the static end methods (EMC).
 */
public abstract class Tag extends Resource
{
    /** Set once the tag was added to a document's structure tree. */
    private boolean registered;

    protected Tag() {
    }

    /** Closes the marked-content sequence opened last (EMC). */
    public static void close(PageWriter writer) {
        // All six static end methods are identical; each call closes one open sequence, so the
        // calls must match the number of sequences opened.
        writer.endMarkedContent();
    }

    /** Closes the marked-content sequence opened last (EMC). */
    public static void end(PageWriter writer) {
        writer.endMarkedContent();
    }

    /** Closes the artifact marked-content sequence opened last (EMC). */
    public static void endArtifact(PageWriter writer) {
        writer.endMarkedContent();
    }

    /** Closes the marked-content sequence opened last (EMC). */
    public static void endMarkedContent(PageWriter writer) {
        writer.endMarkedContent();
    }

    /** Closes the marked-content sequence opened last (EMC). */
    public static void endTag(PageWriter writer) {
        writer.endMarkedContent();
    }

    /** Closes the marked-content sequence opened last (EMC). */
    public static void writeEndTag(PageWriter writer) {
        writer.endMarkedContent();
    }

    /** Gets the structure type of the tag. */
    public abstract TagType getTagType();

    /** Returns a copy of the tag that is not yet placed in a structure tree. */
    public abstract Tag copy();

    /** Opens the marked content for a page element and registers the tag for it. */
    public abstract void writeElement(PageWriter writer, TaggablePageElement element);

    /** Opens the marked content for a list item and registers the tag for it. */
    public abstract void writeListItem(PageWriter writer, ListItem listItem, float listIndex, float yLocation);

    /** Opens the marked content for a run of styled text. */
    public void writeStyledText(FormattedTextAreaStyle style, TaggablePageElement element, PageWriter writer,
        float xLocation, float textWidth, float rectWidth, float rectHeight) {
        // The style, position and sizes are ignored here; only the element reaches writeElement.
        this.writeElement(writer, element);
    }

    /** Registers a resource (an annotation) as content of the tag, with no marked content on the page. */
    public void writeElementWithResource(PageWriter writer, TaggablePageElement element, Resource resource) {
        // The resource is ignored here, so unless a subclass overrides this, it opens marked
        // content just like writeElement.
        this.writeElement(writer, element);
    }

    /** Tells whether the tag is a structure element (not an artifact). */
    public boolean isStructureElement() {
        // Decided by runtime class, so any tag that is not a StructureElement returns false;
        // isStructure and isShared reuse this result.
        return this instanceof StructureElement;
    }

    /** Tells whether the tag takes part in the structure tree. */
    public boolean isStructure() {
        return this.isStructureElement();
    }

    /** Tells whether the tag is shared by the items of a list (they become its kids). */
    public boolean isShared() {
        return this.isStructureElement();
    }

    /** Tells whether the tag writes nothing into the structure tree. */
    public boolean isDisabled() {
        // A null type means disabled, independent of isStructureElement.
        return this.getTagType() == null;
    }

    /** Tells whether the tag was added to a structure tree. */
    public boolean isRegistered() {
        return this.registered;
    }

    /** Records whether the tag was added to a structure tree. */
    void setRegistered(boolean registered) {
        this.registered = registered;
    }

    /** Registers an annotation of a link as content of the tag. */
    public void addAnnotationReference(PageWriter writer, TaggablePageElement link, Annotation annotation) {
        // The link goes in as the element and the annotation as the resource.
        this.writeElementWithResource(writer, link, annotation);
    }

    /** Registers the tag of a list whose items become its kids. */
    public void addListContent(PageWriter writer, List list, StructureTreeRoot root) {
        // Tags that are not StructureElement instances add nothing to the tree.
        if (this.isStructureElement()) {
            StructureElement element = (StructureElement) this;
            // The element takes the list's tag order and then joins the root passed in, not the
            // writer's document tree.
            element.setOrder(list.getTagOrder());
            root.addElement(element);
        }
    }

    /** Opens the marked content of a line. */
    public void beginMarkedContent(PageWriter writer, TaggablePageElement line) {
        this.writeElement(writer, line);
    }

    /** Opens the marked content of a bar code or chart. */
    public void beginTag(PageWriter writer, TaggablePageElement element) {
        this.writeElement(writer, element);
    }

    /** Opens the marked content of a text area or bar code. */
    public void write(PageWriter writer, TaggablePageElement element) {
        this.writeElement(writer, element);
    }

    /** Registers the tag of a table and computes its table attributes. */
    public void open(PageWriter writer, Table2 table) {
        if (this.isStructureElement()) {
            StructureElement element = (StructureElement) this;
            // Unlike addListContent, this uses the tree of the writer's document; the element is
            // added before its table attributes are computed, with null as the first argument.
            writer.getDocument().getStructureTree().addElement(element);
            element.writeTable2Attributes(null, writer, table, writer.getDocument().getStructureTree());
        }
    }

    /** Opens the marked content of a cell of the first table engine. */
    public void writeCell(DrawContext context, Cell cell) {
        // The cell is unused; begin and end are called back to back with this tag's type.
        context.getWriter().beginTag(this.getTagType());
        context.getWriter().endTag();
    }

    /** Computes the attributes of a cell of the first table engine. */
    public void writeCellAttributes(DrawContext context, Cell cell, boolean writeStartTag) {
        // Without writeStartTag this base version does nothing.
        if (writeStartTag) {
            this.writeCell(context, cell);
        }
    }

    /** Computes the attributes of a cell of the second table engine. */
    public void addCellAttributes(DrawContext2 context, Cell2 cell, boolean writeStartTag) {
        // Structure elements handle the start tag and attributes themselves; other tags only get
        // the begin/end pair, and only when writeStartTag is set.
        if (this.isStructureElement()) {
            ((StructureElement) this).writeCell2Attributes(context, cell, writeStartTag);
        } else if (writeStartTag) {
            context.getWriter().beginTag(this.getTagType());
            context.getWriter().endTag();
        }
    }

    /** Opens the paragraph marked content of the text of a cell of the second table engine. */
    public void addParagraphAttributes(DrawContext2 context, Cell2 cell) {
        // Unlike addCellAttributes, the begin/end pair for other tags is written with no
        // condition.
        if (this.isStructureElement()) {
            ((StructureElement) this).writeCell2(context, cell);
        } else {
            context.getWriter().beginTag(this.getTagType());
            context.getWriter().endTag();
        }
    }

    /** Computes the attributes of a row of the second table engine. */
    public void writeTag(DrawContext2 context, Row2 row) {
        // Tags that are not structure elements do nothing for rows.
        if (this.isStructureElement()) {
            ((StructureElement) this).writeRow2(context, row);
        }
    }
}
