/*
 * Marks content as an artifact in tagged output. Every begin variant writes the same artifact tag,
 * whatever table, cell, row or list context it receives: it opens the tag header through the
 * PageWriter and closes it at once, ignoring the extra arguments. The marked-content sequence
 * stays open until the caller ends it. When referenced as an object it writes null, because it has
 * no structure element.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.Cell;
import com.dravomex.dynamicpdf.pageelements.Cell2;
import com.dravomex.dynamicpdf.pageelements.DrawContext;
import com.dravomex.dynamicpdf.pageelements.DrawContext2;
import com.dravomex.dynamicpdf.pageelements.ListItem;
import com.dravomex.dynamicpdf.pageelements.Row;
import com.dravomex.dynamicpdf.pageelements.TaggablePageElement;

/**
 * A tag that marks page content as an artifact: content that is not part of the document's
 * logical structure (page decoration, backgrounds, table borders). It writes
 * "/Artifact &lt;&lt;&gt;&gt; BDC"; the content is closed with EMC (Tag.endArtifact).
 */
public class Artifact extends Tag
{
    public Artifact() {
    }

    /** Opens an artifact marked-content sequence. */
    public static void begin(PageWriter writer) {
        // Opens the tag and closes its header at once, with no properties, so the artifact content
        // can follow directly.
        writer.beginTag(TagType.getArtifact());
        writer.endTag();
    }

    /** Opens an artifact marked-content sequence for content drawn by default (borders, backgrounds). */
    public static void beginDefault(PageWriter writer) {
        begin(writer);
    }

    /** Opens an artifact marked-content sequence. */
    public static void open(PageWriter writer) {
        begin(writer);
    }

    /** Opens the artifact for the content of a cell of the first table engine. */
    public void begin(PageWriter writer, Object parent, Object attributes, Cell cell, DrawContext context) {
        // The parent, attributes, cell and context are not used; an artifact carries no layout or
        // table attributes.
        begin(writer);
    }

    /** Opens the artifact for the content of a cell of the second table engine. */
    public void begin(PageWriter writer, Object parent, Object attributes, Cell2 cell, DrawContext2 context, boolean textMode) {
        begin(writer);
    }

    /** Opens the artifact for the content of a row of the first table engine. */
    public void beginMarkedContent(PageWriter writer, Object parent, Row row, Object attributes, DrawContext context) {
        begin(writer);
    }

    public TagType getTagType() {
        return TagType.getArtifact();
    }

    public Tag copy() {
        // The class holds no state, so a fresh instance serves as the copy.
        return new Artifact();
    }

    public void writeElement(PageWriter writer, TaggablePageElement element) {
        begin(writer);
    }

    public void writeListItem(PageWriter writer, ListItem listItem, float listIndex, float yLocation) {
        begin(writer);
    }

    /** An artifact is not an object of the structure tree, so it is written as the null object when referenced. */
    public void draw(DocumentWriter writer) {
        writer.writeBeginObject();
        writer.writeNull();
        writer.writeEndObject();
    }
}
