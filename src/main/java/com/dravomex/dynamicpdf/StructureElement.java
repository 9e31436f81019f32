/*
 * Builds one tagged structure element: it records where its content was marked on a page, gathers
 * layout and custom attribute objects for list items, page elements, styled text, tables, rows and
 * cells, and later writes itself out as a PDF dictionary object. The methods that open a
 * marked-content region (writeListItem, writeElement, writeCell, writeCell2) first advance the
 * page writer's struct index, add a marker to markedContent and register this element with the
 * document's structure tree, then write attributes and emit the tag. The attribute methods share
 * one pattern: create or refresh a LAYOUT AttributeObject in attributeLists, then let each active
 * object in attributeLists and in every attribute class write itself. draw runs afterwards against
 * the DocumentWriter and depends on the markers, markerId and attribute lists built by those
 * earlier calls.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.PdfPage;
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

import java.util.Arrays;
import java.util.HashMap;

/**
 * Subclass of Tag, so page writers can call writeElement, writeListItem, draw and copy on it
 * without knowing the concrete type; all mutable state is per instance, and only the key tables
 * are static.
 */
public class StructureElement extends Tag
{

    /**
     * Leaves tagType null, so draw writes no subtype entry until setTagType is called; markerId
     * stays at -1.
     */
    public StructureElement()
    {

    }

    public StructureElement(TagType tagType)
    {
        this.tagType = tagType;
    }

    /**
     * markerId is preset here instead of being taken from a page content store; copy uses this
     * constructor.
     */
    public StructureElement(TagType tagType, int markerId)
    {
        this.tagType = tagType;
        this.markerId = markerId;
    }

    /**
     * Passing true makes the attribute-writing methods build or refresh a LAYOUT attribute object
     * from the drawn element's geometry.
     */
    public StructureElement(TagType tagType, boolean includeDefaultAttributes)
    {
        this.tagType = tagType;
        this.includeDefaultAttributes = includeDefaultAttributes;
    }

    /**
     * Replaces the class list outright; null is accepted, and getClasses recreates an empty list
     * on demand.
     */
    public void setAttributeClasses(AttributeClassList value)
    {
        classes = value;
    }

    /**
     * Replaces the attribute list outright; null is accepted, and getAttributeLists recreates an
     * empty list on demand.
     */
    public void setAttributeLists(AttributeTypeList value)
    {
        attributeLists = value;
    }

    public void addResource(Resource resource, int key)
    {

    }

    public void addKid(StructureElement element)
    {

    }

    public void setTagType(TagType value)
    {
        tagType = value;
    }

    /**
     * Writes a key/number pair into whatever dictionary dw currently has open, so it must be
     * called mid-dictionary; for structIndex 4 it writes the key followed by 4. It then tells the
     * structure tree that index 4 belongs to the object number being written and stores this
     * element at slot (4, 0).
     */
    public void writeReference(DocumentWriter dw, int structIndex)
    {
        dw.writeName(structParentKey);
        dw.writeNumber(structIndex);
        dw.getDocument().getStructureTree().addPageFlag(structIndex, dw.getObjectNumber(), true);
        dw.getDocument().getStructureTree().setElementAt(structIndex, 0, this);
    }

    @Override
    public void writeListItem(PageWriter pw, ListItem listItem, float listIndex, float yLocation)
    {
        // Chooses the struct index: with content flags on the page, the index is the flags'
        // counter plus one and the counter is bumped, so a counter of 2 gives index 3 and leaves
        // the counter at 3. Without flags, the writer's own index is incremented instead. This
        // gives consecutive elements on one page consecutive indices.
        if (pw.getPage().contentFlags() == null)
        {
            pw.setStructIndex(pw.getStructIndex() + 1);
            if (Enums.defaultFlag)
            {
                pw.setStructIndex(pw.getPage().contentFlags().getPageNumber() + 1);
                pw.getPage().contentFlags().setPageNumber(pw.getPage().contentFlags().getPageNumber() + 1);
            }
        }
        else
        {
            pw.setStructIndex(pw.getPage().contentFlags().getPageNumber() + 1);
            pw.getPage().contentFlags().setPageNumber(pw.getPage().contentFlags().getPageNumber() + 1);
        }
        // The content store is saved as markerId so that draw can later resolve the page reference
        // for this element.
        this.markerId = pw.getPage().getContentStore();
        // The marker carries the struct index, the content store, the item's tag order (0 when no
        // list item is given) and a fresh marked-content id from the document writer.
        this.getMarkedContent().addElement(new ContentMarker(pw.getStructIndex(), pw.getPage().getContentStore(), listItem == null ? 0 : listItem.getTagOrder(), pw.getDocumentWriter().nextMarkedId()));
        // Registration with the tree must happen before attributes are written, because attribute
        // writing can set the tree's user-properties flag.
        pw.getDocument().getStructureTree().addElement(this);
        pw.getDocument().getStructureTree().setElementAt(pw.getPage().getContentStore(), pw.getStructIndex(), this);
        // Attributes are only written when there is a list item to take geometry from.
        if (listItem != null)
            this.writeListItemAttributes(pw, listItem, listIndex, yLocation, pw.getDocument().getStructureTree(), false, false);
        // The tag is begun, the marked index set to the struct index chosen above, and the tag
        // ended, in that order; this is what links the page content to the marker recorded
        // earlier.
        pw.beginTag(tagType);
        pw.setMarkedIndex(pw.getStructIndex());
        pw.endTag();
    }

    public void writeListItemAttributes(PageWriter pw, ListItem listItem, float xLocation, float yLocation, StructureTreeRoot stRoot, boolean flag, boolean removeArtifactTag)
    {
        // The flag is read once and used throughout, so it also decides whether owner-11 attribute
        // objects are skipped and whether the loops run with a zero count.
        boolean replaceDefault = Enums.defaultFlag;
        // The count is taken before any LAYOUT object is added, so the loops below visit only the
        // first attributeCount positions of the list.
        int attributeCount = 0;
        int i;
        int j;
        // Marks the element as written so callers can tell its attributes have already been
        // produced.
        this.written = true;
        if (attributeLists == null)
            attributeCount = 0;
        else
            attributeCount = this.getAttributeLists().size();
        // Default attributes: when the list is empty or its first object's owner value is 11, a
        // new LAYOUT object is prepared; otherwise the existing first object is re-prepared in
        // place. The casts assume every entry is an AttributeObject.
        if (this.includeDefaultAttributes)
        {
            //Add new layout attributes, or update the first attribute object
            if (attributeCount == 0 || this.getAttributeLists().getAttributeType(0).getOwner().getValue() == 11)
            {
                AttributeObject tattribute = new AttributeObject(AttributeOwner.LAYOUT);
                tattribute.prepareListItem(pw, listItem, xLocation, yLocation, null, flag);
                // The new LAYOUT object is added only if preparing it produced at least one entry,
                // so an item with nothing to describe gets no empty attribute object.
                if (tattribute.getEntries().size() > 0)
                {
                    // getAttributeLists creates the list when it is null, so this add works even
                    // for an element that had no attributes.
                    this.getAttributeLists().add(tattribute);
                    if (replaceDefault)
                    {
                        ((AttributeObject) this.getAttributeLists().getAttributeType(0)).prepareListItem(pw, listItem, xLocation, yLocation, null, flag);
                    }
                }
            }
            else
            {
                ((AttributeObject) this.getAttributeLists().getAttributeType(0)).prepareListItem(pw, listItem, xLocation, yLocation, null, flag);
            }
        }
        i = 0;
        // With attributeCount 0 the do-while body is skipped unless replaceDefault is set.
        if (replaceDefault || i < attributeCount)
        {
            do
            {
                // An owner value of 11 marks the whole structure tree as having user properties;
                // unless replaceDefault is set, continue jumps to the ++i test, so that object is
                // not written.
                if (this.getAttributeLists().getAttributeType(i).getOwner().getValue() == 11)
                {
                    stRoot.setHasUserProperties(true);
                    if (!replaceDefault)
                        continue;
                }
                AttributeObject customAttributeObject = (AttributeObject) this.getAttributeLists().getAttributeType(i);
                // Inactive attribute objects stay in the list but write nothing for this item.
                if (customAttributeObject.isActive())
                    //write attributes to pdf
                    customAttributeObject.writeListItem(pw, listItem, xLocation, yLocation, removeArtifactTag);
            }
            while (++i < attributeCount);
        }
        // Class-level attribute objects follow the same rules as the element's own list, class by
        // class in list order; the outer do-while is safe because classes.size() is known to be
        // above zero.
        if (classes != null && classes.size() > 0)
        {
            i = 0;
            do
            {
                AttributeTypeList attributeObjects = classes.getAttributeClass(i).getAttributeObjects();
                j = 0;
                if (replaceDefault || j < attributeObjects.size())
                {
                    do
                    {
                        if (attributeObjects.getAttributeType(j).getOwner().getValue() == 11)
                        {
                            stRoot.setHasUserProperties(true);
                            if (!replaceDefault)
                                continue;
                        }
                        AttributeObject attributeObject = (AttributeObject) attributeObjects.getAttributeType(j);
                        if (attributeObject.isActive())
                            attributeObject.writeListItem(pw, listItem, xLocation, yLocation, removeArtifactTag);
                    }
                    while (++j < attributeObjects.size());
                }
            }
            while (++i < classes.size());
        }
    }

    /**
     * Same marking sequence as writeListItem, for a general taggable page element; here markerId
     * is taken before the struct index advances, which gives the same value because the content
     * store is read again below.
     */
    @Override
    public void writeElement(PageWriter pw, TaggablePageElement taggablePageElement)
    {
        this.markerId = pw.getPage().getContentStore();
        if (pw.getPage().contentFlags() == null)
        {
            pw.setStructIndex(pw.getStructIndex() + 1);
            if (Enums.defaultFlag)
            {
                pw.setStructIndex(pw.getPage().contentFlags().getPageNumber() + 1);
                pw.getPage().contentFlags().setPageNumber(pw.getPage().contentFlags().getPageNumber() + 1);
            }
        }
        else
        {
            pw.setStructIndex(pw.getPage().contentFlags().getPageNumber() + 1);
            pw.getPage().contentFlags().setPageNumber(pw.getPage().contentFlags().getPageNumber() + 1);
        }

        // A null element still gets a marker, with tag order 0, but no attributes are written for
        // it.
        getMarkedContent().addElement(new ContentMarker(pw.getStructIndex(), pw.getPage().getContentStore(), taggablePageElement == null ? 0 : taggablePageElement.getTagOrder(), pw.getDocumentWriter().nextMarkedId()));

        pw.getDocument().getStructureTree().addElement(this);
        pw.getDocument().getStructureTree().setElementAt(pw.getPage().getContentStore(), pw.getStructIndex(), this);
        if (taggablePageElement != null)
            this.writeElementAttributes(pw, taggablePageElement, pw.getDocument().getStructureTree());

        pw.beginTag(tagType);
        pw.setMarkedIndex(pw.getStructIndex());
        pw.endTag();
    }

    /**
     * Records a resource-backed marker instead of a content marker. It does not advance the struct
     * index, place the element in a tree slot or emit a tag. taggablePageElement must not be null,
     * because its tag order is read with no check.
     */
    public void writeElementWithResource(PageWriter pw, TaggablePageElement taggablePageElement, Resource resource)
    {
        this.markerId = pw.getPage().getContentStore();
        getMarkedContent().addElement(new ResourceMarker(taggablePageElement.getTagOrder(), pw.getDocumentWriter().nextMarkedId(), resource, pw.getPage().getContentStore()));
        pw.getDocument().getStructureTree().addElement(this);
        this.writeElementAttributes(pw, taggablePageElement, pw.getDocument().getStructureTree());
    }

    /**
     * Attribute pass for a general page element; it follows the same rules as
     * writeListItemAttributes, including the entry-count check before a new LAYOUT object is
     * added, but it uses prepareElement and writeElement.
     */
    public void writeElementAttributes(PageWriter pw, TaggablePageElement taggablePageElement, StructureTreeRoot stRoot)
    {
        boolean replaceDefault = Enums.defaultFlag;
        int attributeCount = 0;
        int i;
        int j;
        this.written = true;
        if (this.attributeLists == null)
            attributeCount = 0;
        else
            attributeCount = this.getAttributeLists().size();
        if (this.includeDefaultAttributes)
        {
            //Add new layout attributes, or update the first attribute object
            if (attributeCount == 0 || this.getAttributeLists().getAttributeType(0).getOwner().getValue() == 11)
            {
                AttributeObject tattribute = new AttributeObject(AttributeOwner.LAYOUT);
                tattribute.prepareElement(taggablePageElement, pw);
                if (tattribute.getEntries().size() > 0)
                {
                    this.getAttributeLists().add(tattribute);
                    if (replaceDefault)
                    {
                        ((AttributeObject) this.getAttributeLists().getAttributeType(0)).prepareElement(taggablePageElement, pw);
                    }
                }
            }
            else
            {
                ((AttributeObject) this.getAttributeLists().getAttributeType(0)).prepareElement(taggablePageElement, pw);
            }
        }
        i = 0;
        if (replaceDefault || i < attributeCount)
        {
            do
            {
                if (this.getAttributeLists().getAttributeType(i).getOwner().getValue() == 11)
                {
                    stRoot.setHasUserProperties(true);
                    if (!replaceDefault)
                        continue;
                }
                AttributeObject customAttributeObject = (AttributeObject) this.getAttributeLists().getAttributeType(i);
                if (customAttributeObject.isActive())
                    //write attributes to pdf
                    customAttributeObject.writeElement(taggablePageElement, pw);
            }
            while (++i < attributeCount);
        }
        if (classes != null && classes.size() > 0)
        {
            i = 0;
            do
            {
                AttributeTypeList attributeObjects = classes.getAttributeClass(i).getAttributeObjects();
                j = 0;
                if (replaceDefault || j < attributeObjects.size())
                {
                    do
                    {
                        if (attributeObjects.getAttributeType(j).getOwner().getValue() == 11)
                        {
                            stRoot.setHasUserProperties(true);
                            if (!replaceDefault)
                                continue;
                        }
                        AttributeObject attributeObject = (AttributeObject) attributeObjects.getAttributeType(j);
                        if (attributeObject.isActive())
                            attributeObject.writeElement(taggablePageElement, pw);
                    }
                    while (++j < attributeObjects.size());
                }
            }
            while (++i < classes.size());
        }
    }

    /**
     * Replaces the marker list; draw sorts this list in place when it holds more than one entry.
     */
    public void setMarkedContent(ElementList elementList)
    {
        markedContent = elementList;
    }

    /**
     * Attribute pass for styled text. Unlike the other passes, the LAYOUT step does not depend on
     * includeDefaultAttributes, and owner-11 objects are neither skipped nor reported to the tree,
     * so every active object writes.
     */
    public void writeStyledText(FormattedTextAreaStyle fts, TaggablePageElement taggablePageElement, PageWriter pw, float xLocation
                                , float textWidth, float rectWidth, float rectHeight)
    {
        boolean replaceDefault = Enums.defaultFlag;
        int attributeCount = 0;
        int i;
        int j;
        this.written = true;
        if (this.attributeLists == null)
            attributeCount = 0;
        else
            attributeCount = this.getAttributeLists().size();
        //Add new layout attributes, or update the first attribute object
        if (attributeCount == 0 || this.getAttributeLists().getAttributeType(0).getOwner().getValue() == 11)
        {
            // A new LAYOUT object is built only when the text is underlined or has a non-zero text
            // rise. For example, plain text on an element with no attributes adds nothing, and the
            // loops below are skipped when replaceDefault is off.
            AttributeObject tattribute = new AttributeObject(AttributeOwner.LAYOUT);
            if (fts.underline || fts.textRise != 0)
            {
                // No entry-count check here: once either style is present, the object is always
                // added.
                tattribute.prepareStyledText(fts, taggablePageElement, pw, xLocation, rectHeight);
                getAttributeLists().add(tattribute);
                if (replaceDefault)
                {
                    ((AttributeObject) this.getAttributeLists().getAttributeType(0)).prepareStyledText(fts, taggablePageElement, pw, xLocation, rectHeight);
                }
            }
        }
        else
        {
            ((AttributeObject) this.getAttributeLists().getAttributeType(0)).prepareStyledText(fts, taggablePageElement, pw, xLocation, rectHeight);
        }
        i = 0;
        if (replaceDefault || i < attributeCount)
        {
            do
            {
                AttributeObject customAttributeObject = (AttributeObject) this.getAttributeLists().getAttributeType(i);
                if (customAttributeObject.isActive())
                    customAttributeObject.writeStyledText(fts, taggablePageElement, pw, xLocation, textWidth, rectWidth, rectHeight);
            }
            while (++i < attributeCount);
        }
        if (classes != null && classes.size() > 0)
        {
            i = 0;
            do
            {
                AttributeTypeList attributeObjects = classes.getAttributeClass(i).getAttributeObjects();
                j = 0;
                if (replaceDefault || j < attributeObjects.size())
                {
                    do
                    {
                        AttributeObject attributeObject = (AttributeObject) attributeObjects.getAttributeType(j);
                        if (attributeObject.isActive())
                            attributeObject.writeStyledText(fts, taggablePageElement, pw, xLocation, textWidth, rectWidth, rectHeight);
                    }
                    while (++j < attributeObjects.size());
                }
            }
            while (++i < classes.size());
        }
    }

    /**
     * Combines the marking of writeElement with the attribute pass of writeCellAttributes, always
     * passing true for the start-tag argument, and emits the tag only after all attributes are
     * written. The marker's tag order is fixed at 0.
     */
    public void writeCell(DrawContext drawContext, Cell cell)
    {
        boolean replaceDefault = Enums.defaultFlag;
        PageWriter pw = drawContext.getPageWriter();
        int attributeCount = 0;

        if (pw.getPage().contentFlags() == null)
        {
            pw.setStructIndex(pw.getStructIndex() + 1);
            if (replaceDefault)
            {
                pw.setStructIndex(pw.getPage().contentFlags().getPageNumber() + 1);
                pw.getPage().contentFlags().setPageNumber(pw.getPage().contentFlags().getPageNumber() + 1);
            }
        }
        else
        {
            pw.setStructIndex(pw.getPage().contentFlags().getPageNumber() + 1);
            pw.getPage().contentFlags().setPageNumber(pw.getPage().contentFlags().getPageNumber() + 1);
        }
        this.markerId = pw.getPage().getContentStore();
        getMarkedContent().addElement(new ContentMarker(pw.getStructIndex(), pw.getPage().getContentStore(), 0, pw.getDocumentWriter().nextMarkedId()));
        pw.getDocument().getStructureTree().addElement(this);
        pw.getDocument().getStructureTree().setElementAt(pw.getPage().getContentStore(), pw.getStructIndex(), this);

        // written is set only after the element is registered, so a failure during registration
        // leaves it marked as not written.
        this.written = true;

        if (attributeLists == null)
        {
            attributeCount = 0;
        }
        else
        {
            attributeCount = getAttributeLists().size();
        }
        if (includeDefaultAttributes)
        {
            if (attributeCount == 0 || getAttributeLists().getAttributeType(0).getOwner().getValue() == 11)
            {
                // For cells, the LAYOUT object is added without checking whether it produced any
                // entries.
                AttributeObject attrib = new AttributeObject(AttributeOwner.LAYOUT);
                attrib.prepareCell(drawContext, cell, true);
                getAttributeLists().add(attrib);
                if (replaceDefault)
                {
                    ((AttributeObject) getAttributeLists().getAttributeType(0)).prepareCell(drawContext, cell, true);
                }
            }
            else
            {
                ((AttributeObject) getAttributeLists().getAttributeType(0)).prepareCell(drawContext, cell, true);
            }
        }

        int i = 0;
        if (replaceDefault || i < attributeCount)
        {
            do
            {
                if (getAttributeLists().getAttributeType(i).getOwner().getValue() == 11)
                {
                    // User-property objects are reported to the document's structure tree via the
                    // page writer, since this method has no StructureTreeRoot parameter.
                    pw.getDocument().getStructureTree().setHasUserProperties(true);
                    if (!replaceDefault)
                        continue;
                }
                AttributeObject customAttributeObject = (AttributeObject) getAttributeLists().getAttributeType(i);
                if (customAttributeObject.isActive())
                    customAttributeObject.writeCell(cell, drawContext, true);
            } while (++i < attributeCount);
        }
        if (classes != null && classes.size() > 0)
        {
            int i1 = 0;
            do
            {
                AttributeTypeList attributeObjects = this.classes.getAttributeClass(i1).getAttributeObjects();
                int i2 = 0;
                if (replaceDefault || i2 < attributeObjects.size())
                {
                    do
                    {
                        if (attributeObjects.getAttributeType(i2).getOwner().getValue() == 11)
                        {
                            pw.getDocument().getStructureTree().setHasUserProperties(true);
                            if (!replaceDefault)
                                continue;
                        }
                        AttributeObject customAttributeObject = (AttributeObject) attributeObjects.getAttributeType(i2);
                        if (customAttributeObject.isActive())
                            customAttributeObject.writeCell(cell, drawContext, true);
                    } while (++i2 < attributeObjects.size());
                }
            } while (++i1 < classes.size());
        }
        pw.beginTag(tagType);
        pw.setMarkedIndex(pw.getStructIndex());
        pw.endTag();
    }

    /**
     * Cell attribute pass with no marking or tag output; writeStartTag is passed unchanged to both
     * prepareCell and writeCell, so the caller decides that behaviour.
     */
    public void writeCellAttributes(DrawContext drawContext, Cell cell, boolean writeStartTag)
    {
        boolean replaceDefault = Enums.defaultFlag;
        int attributeCount = 0;
        PageWriter pw = drawContext.getPageWriter();
        int i;
        this.written = true;

        if (this.attributeLists == null)
            attributeCount = 0;
        else
            attributeCount = getAttributeLists().size();

        if (this.includeDefaultAttributes)
        {
            //Add new layout attributes, or update the first attribute object
            if (attributeCount == 0 || getAttributeLists().getAttributeType(0).getOwner().getValue() == 11)
            {
                AttributeObject attrib = new AttributeObject(AttributeOwner.LAYOUT);
                attrib.prepareCell(drawContext, cell, writeStartTag);
                getAttributeLists().add(attrib);
                if (replaceDefault)
                {
                    ((AttributeObject) getAttributeLists().getAttributeType(0)).prepareCell(drawContext, cell, writeStartTag);
                }
            }
            else
            {
                ((AttributeObject) getAttributeLists().getAttributeType(0)).prepareCell(drawContext, cell, writeStartTag);
            }
        }
        i = 0;
        if (replaceDefault || i < attributeCount)
        {
            do
            {
                if (getAttributeLists().getAttributeType(i).getOwner().getValue() == 11)
                {
                    pw.getDocument().getStructureTree().setHasUserProperties(true);
                    if (!replaceDefault)
                        continue;
                }
                AttributeObject customAttributeObject = (AttributeObject) getAttributeLists().getAttributeType(i);
                if (customAttributeObject.isActive())
                    customAttributeObject.writeCell(cell, drawContext, writeStartTag);
            } while (++i < attributeCount);
        }
        if (classes != null && classes.size() > 0)
        {
            int i1 = 0;
            do
            {
                AttributeTypeList attributeObjects = this.classes.getAttributeClass(i1).getAttributeObjects();
                int i2 = 0;
                if (replaceDefault || i2 < attributeObjects.size())
                {
                    do
                    {
                        if (attributeObjects.getAttributeType(i2).getOwner().getValue() == 11)
                        {
                            pw.getDocument().getStructureTree().setHasUserProperties(true);
                            if (!replaceDefault)
                                continue;
                        }
                        AttributeObject customAttributeObject = (AttributeObject) attributeObjects.getAttributeType(i2);
                        if (customAttributeObject.isActive())
                            customAttributeObject.writeCell(cell, drawContext, writeStartTag);
                    } while (++i2 < attributeObjects.size());
                }
            } while (++i1 < classes.size());
        }
    }

    /**
     * Row attribute pass with no marking or tag output. The LAYOUT object is added unconditionally
     * when one is created.
     */
    public void writeRow(DrawContext drawContext, Row row)
    {
        boolean replaceDefault = Enums.defaultFlag;
        PageWriter pw = drawContext.getPageWriter();
        int attributeCount = 0;
        int i, i2;

        this.written = true;
        if (this.attributeLists == null)
            attributeCount = 0;
        else
            attributeCount = this.getAttributeLists().size();
        if (this.includeDefaultAttributes)
        {
            //Add new layout attributes, or update the first attribute object
            if (attributeCount == 0 || this.getAttributeLists().getAttributeType(0).getOwner().getValue() == 11)
            {
                AttributeObject tattribute = new AttributeObject(AttributeOwner.LAYOUT);
                tattribute.prepareRow(drawContext, row);
                getAttributeLists().add(tattribute);
                if (replaceDefault)
                {
                    ((AttributeObject) this.getAttributeLists().getAttributeType(0)).prepareRow(drawContext, row);
                }
            }
            else
            {
                ((AttributeObject) this.getAttributeLists().getAttributeType(0)).prepareRow(drawContext, row);
            }
        }
        i = 0;
        if (replaceDefault || i < attributeCount)
        {
            do
            {
                if (this.getAttributeLists().getAttributeType(i).getOwner().getValue() == 11)
                {
                    pw.getDocument().getStructureTree().setHasUserProperties(true);
                    if (!replaceDefault)
                        continue;
                }
                AttributeObject customAttributeObject = (AttributeObject) this.getAttributeLists().getAttributeType(i);
                if (customAttributeObject.isActive())
                    //write attributes to pdf
                    customAttributeObject.writeRow(row, drawContext);
            }
            while (++i < attributeCount);
        }
        if (classes != null && classes.size() > 0)
        {
            i2 = 0;
            do
            {
                AttributeTypeList attributeObjects = classes.getAttributeClass(i2).getAttributeObjects();
                int j = 0;
                if (replaceDefault || j < attributeObjects.size())
                {
                    do
                    {
                        if (attributeObjects.getAttributeType(j).getOwner().getValue() == 11)
                        {
                            pw.getDocument().getStructureTree().setHasUserProperties(true);
                            if (!replaceDefault)
                                continue;
                        }
                        AttributeObject attributeObject = (AttributeObject) attributeObjects.getAttributeType(j);
                        if (attributeObject.isActive())
                            //write attributes to pdf
                            attributeObject.writeRow(row, drawContext);
                    }
                    while (++j < attributeObjects.size());
                }
            }
            while (++i2 < classes.size());
        }
    }

    /**
     * Table attribute pass. Like the list-item and element passes, it adds a new LAYOUT object
     * only when prepareTable produced entries, and it reports user properties to the stRoot passed
     * in.
     */
    public void writeTableAttributes(DrawContext dc, PageWriter pwriter, Table table, StructureTreeRoot stRoot)
    {
        boolean replaceDefault = Enums.defaultFlag;
        int attributeCount = 0;
        int i, j;

        this.written = true;
        if (this.attributeLists == null)
            attributeCount = 0;
        else
            attributeCount = this.getAttributeLists().size();
        if (this.includeDefaultAttributes)
        {
            //Add new layout attributes, or update the first attribute object
            if (attributeCount == 0 || this.getAttributeLists().getAttributeType(0).getOwner().getValue() == 11)
            {
                AttributeObject tattribute = new AttributeObject(AttributeOwner.LAYOUT);
                tattribute.prepareTable(table, pwriter);
                if (tattribute.getEntries().size() > 0)
                {
                    this.getAttributeLists().add(tattribute);
                    if (replaceDefault)
                    {
                        ((AttributeObject) this.getAttributeLists().getAttributeType(0)).prepareTable(table, pwriter);
                    }
                }
            }
            else
            {
                ((AttributeObject) this.getAttributeLists().getAttributeType(0)).prepareTable(table, pwriter);
            }
        }
        i = 0;
        if (replaceDefault || i < attributeCount)
        {
            do
            {
                if (this.getAttributeLists().getAttributeType(i).getOwner().getValue() == 11)
                {
                    stRoot.setHasUserProperties(true);
                    if (!replaceDefault)
                        continue;
                }
                AttributeObject customAttributeObject = (AttributeObject) this.getAttributeLists().getAttributeType(i);
                if (customAttributeObject.isActive())
                    //write attributes to pdf
                    customAttributeObject.writeTable(table, pwriter);
            }
            while (++i < attributeCount);
        }
        if (classes != null && classes.size() > 0)
        {
            i = 0;
            do
            {
                AttributeTypeList attributeObjects = classes.getAttributeClass(i).getAttributeObjects();
                j = 0;
                if (replaceDefault || j < attributeObjects.size())
                {
                    do
                    {
                        if (attributeObjects.getAttributeType(j).getOwner().getValue() == 11)
                        {
                            stRoot.setHasUserProperties(true);
                            if (!replaceDefault)
                                continue;
                        }
                        AttributeObject attributeObject = (AttributeObject) attributeObjects.getAttributeType(j);
                        if (attributeObject.isActive())
                            //write attributes to pdf
                            attributeObject.writeTable(table, pwriter);
                    }
                    while (++j < attributeObjects.size());
                }
            }
            while (++i < classes.size());
        }
    }

    /**
     * Same flow as writeTableAttributes for Table2, except that the new LAYOUT object is added
     * even when it has no entries.
     */
    public void writeTable2Attributes(DrawContext2 dc, PageWriter pwriter, Table2 table, StructureTreeRoot stRoot)
    {
        boolean replaceDefault = Enums.defaultFlag;
        int attributeCount = 0;
        int i, j;

        this.written = true;
        if (this.attributeLists == null)
            attributeCount = 0;
        else
            attributeCount = this.getAttributeLists().size();
        if (this.includeDefaultAttributes)
        {
            //Add new layout attributes, or update the first attribute object
            if (attributeCount == 0 || this.getAttributeLists().getAttributeType(0).getOwner().getValue() == 11)
            {
                AttributeObject tattribute = new AttributeObject(AttributeOwner.LAYOUT);
                tattribute.prepareTable2(table, pwriter);
                this.getAttributeLists().add(tattribute);
                if (replaceDefault)
                {
                    ((AttributeObject) this.getAttributeLists().getAttributeType(0)).prepareTable2(table, pwriter);
                }
            }
            else
            {
                ((AttributeObject) this.getAttributeLists().getAttributeType(0)).prepareTable2(table, pwriter);
            }
        }
        i = 0;
        if (replaceDefault || i < attributeCount)
        {
            do
            {
                if (this.getAttributeLists().getAttributeType(i).getOwner().getValue() == 11)
                {
                    stRoot.setHasUserProperties(true);
                    if (!replaceDefault)
                        continue;
                }
                AttributeObject customAttributeObject = (AttributeObject) this.getAttributeLists().getAttributeType(i);
                if (customAttributeObject.isActive())
                    //write attributes to pdf
                    customAttributeObject.writeTable2(table, pwriter);
            }
            while (++i < attributeCount);
        }
        if (classes != null && classes.size() > 0)
        {
            i = 0;
            do
            {
                AttributeTypeList attributeObjects = classes.getAttributeClass(i).getAttributeObjects();
                j = 0;
                if (replaceDefault || j < attributeObjects.size())
                {
                    do
                    {
                        if (attributeObjects.getAttributeType(j).getOwner().getValue() == 11)
                        {
                            stRoot.setHasUserProperties(true);
                            if (!replaceDefault)
                                continue;
                        }
                        AttributeObject attributeObject = (AttributeObject) attributeObjects.getAttributeType(j);
                        if (attributeObject.isActive())
                            //write attributes to pdf
                            attributeObject.writeTable2(table, pwriter);
                    }
                    while (++j < attributeObjects.size());
                }
            }
            while (++i < classes.size());
        }
    }

    /**
     * Cell2 counterpart of writeCell: it marks content, writes attributes and emits the tag. Here
     * the owner test compares with AttributeOwner.USERPROPERTIES directly instead of checking for
     * value 11.
     */
    public void writeCell2(DrawContext2 drawContext, Cell2 cell)
    {
        boolean replaceDefault = Enums.defaultFlag;
        PageWriter pw = drawContext.getPageWriter();
        int attributeCount = 0;
        int i;
        if (pw.getPage().contentFlags() == null)
        {
            pw.setStructIndex(pw.getStructIndex() + 1);
            if (replaceDefault)
            {
                pw.setStructIndex(pw.getPage().contentFlags().getPageNumber() + 1);
                pw.getPage().contentFlags().setPageNumber(pw.getPage().contentFlags().getPageNumber() + 1);
            }
        }
        else
        {
            pw.setStructIndex(pw.getPage().contentFlags().getPageNumber() + 1);
            pw.getPage().contentFlags().setPageNumber(pw.getPage().contentFlags().getPageNumber() + 1);
        }

        this.markerId = pw.getPage().getContentStore();
        this.getMarkedContent().addElement(new ContentMarker(pw.getStructIndex(), pw.getPage().getContentStore(), 0, pw.getDocumentWriter().nextMarkedId()));
        pw.getDocument().getStructureTree().addElement(this);
        pw.getDocument().getStructureTree().setElementAt(pw.getPage().getContentStore(), pw.getStructIndex(), this);

        this.written = true;
        if (attributeLists == null)
            attributeCount = 0;
        else
            attributeCount = getAttributeLists().size();
        if (includeDefaultAttributes)
        {
            if ((attributeCount == 0) || (getAttributeLists().getAttributeType(0).getOwner() == AttributeOwner.USERPROPERTIES))
            {
                AttributeObject attrib = new AttributeObject(AttributeOwner.LAYOUT);
                attrib.prepareCell2(drawContext, cell, true);
                getAttributeLists().add(attrib);
                if (replaceDefault)
                {
                    ((AttributeObject) getAttributeLists().getAttributeType(0)).prepareCell2(drawContext, cell, true);
                }
            }
            else
            {
                ((AttributeObject) getAttributeLists().getAttributeType(0)).prepareCell2(drawContext, cell, true);
            }
        }

        i = 0;
        if (replaceDefault || i < attributeCount)
        {
            do
            {
                if (getAttributeLists().getAttributeType(i).getOwner() == AttributeOwner.USERPROPERTIES)
                {
                    pw.getDocument().getStructureTree().setHasUserProperties(true);
                    if (!replaceDefault)
                        continue;
                }
                AttributeObject customAttributeObject = (AttributeObject) getAttributeLists().getAttributeType(i);
                if (customAttributeObject.isActive())
                    customAttributeObject.writeCell2(cell, drawContext, true);
            } while (++i < attributeCount);
        }
        if (classes != null && classes.size() > 0)
        {
            int i1 = 0;
            do
            {
                AttributeTypeList attributeObjects = classes.getAttributeClass(i1).getAttributeObjects();
                int i2 = 0;
                if (replaceDefault || i2 < attributeObjects.size())
                {
                    do
                    {
                        if (attributeObjects.getAttributeType(i2).getOwner() == AttributeOwner.USERPROPERTIES)
                        {
                            pw.getDocument().getStructureTree().setHasUserProperties(true);
                            if (!replaceDefault)
                                continue;
                        }
                        AttributeObject customAttributeObject = (AttributeObject) attributeObjects.getAttributeType(i2);
                        if (customAttributeObject.isActive())
                            customAttributeObject.writeCell2(cell, drawContext, true);
                    } while (++i2 < attributeObjects.size());
                }
            } while (++i1 < classes.size());
        }
        pw.beginTag(tagType);
        pw.setMarkedIndex(pw.getStructIndex());
        pw.endTag();
    }

    /**
     * Cell2 attribute pass with no marking or tag output; writeStartTag is passed through to
     * prepareCell2 and writeCell2.
     */
    public void writeCell2Attributes(DrawContext2 drawContext, Cell2 cell, boolean writeStartTag)
    {
        boolean replaceDefault = Enums.defaultFlag;
        int attributeCount = 0;
        PageWriter pw = drawContext.getPageWriter();
        int i;
        this.written = true;

        if (this.attributeLists == null)
            attributeCount = 0;
        else
            attributeCount = getAttributeLists().size();

        if (this.includeDefaultAttributes)
        {
            //Add new layout attributes, or update the first attribute object
            if (attributeCount == 0 || getAttributeLists().getAttributeType(0).getOwner().getValue() == 11)
            {
                AttributeObject attrib = new AttributeObject(AttributeOwner.LAYOUT);
                attrib.prepareCell2(drawContext, cell, writeStartTag);
                getAttributeLists().add(attrib);
                if (replaceDefault)
                {
                    ((AttributeObject) getAttributeLists().getAttributeType(0)).prepareCell2(drawContext, cell, writeStartTag);
                }
            }
            else
            {
                ((AttributeObject) getAttributeLists().getAttributeType(0)).prepareCell2(drawContext, cell, writeStartTag);
            }
        }
        i = 0;
        if (replaceDefault || i < attributeCount)
        {
            do
            {
                if (getAttributeLists().getAttributeType(i).getOwner().getValue() == 11)
                {
                    pw.getDocument().getStructureTree().setHasUserProperties(true);
                    if (!replaceDefault)
                        continue;
                }
                AttributeObject customAttributeObject = (AttributeObject) getAttributeLists().getAttributeType(i);
                if (customAttributeObject.isActive())
                    customAttributeObject.writeCell2(cell, drawContext, writeStartTag);
            } while (++i < attributeCount);
        }
        if (classes != null && classes.size() > 0)
        {
            int i1 = 0;
            do
            {
                AttributeTypeList attributeObjects = classes.getAttributeClass(i1).getAttributeObjects();
                int i2 = 0;
                if (replaceDefault || i2 < attributeObjects.size())
                {
                    do
                    {
                        if (attributeObjects.getAttributeType(i2).getOwner().getValue() == 11)
                        {
                            pw.getDocument().getStructureTree().setHasUserProperties(true);
                            if (!replaceDefault)
                                continue;
                        }
                        AttributeObject customAttributeObject = (AttributeObject) attributeObjects.getAttributeType(i2);
                        if (customAttributeObject.isActive())
                            customAttributeObject.writeCell2(cell, drawContext, writeStartTag);
                    } while (++i2 < attributeObjects.size());
                }
            } while (++i1 < classes.size());
        }
    }

    /**
     * Row2 attribute pass; it mirrors writeRow, using prepareRow2 and writeRow2.
     */
    public void writeRow2(DrawContext2 drawContext2, Row2 row2)
    {
        int i, i2;
        boolean replaceDefault = Enums.defaultFlag;
        PageWriter pw = drawContext2.getPageWriter();
        int attributeCount = 0;
        this.written = true;
        if (this.attributeLists == null)
            attributeCount = 0;
        else
            attributeCount = this.getAttributeLists().size();
        if (this.includeDefaultAttributes)
        {
            //Add new layout attributes, or update the first attribute object
            if (attributeCount == 0 || this.getAttributeLists().getAttributeType(0).getOwner().getValue() == 11)
            {
                AttributeObject tattribute = new AttributeObject(AttributeOwner.LAYOUT);
                tattribute.prepareRow2(drawContext2, row2);
                getAttributeLists().add(tattribute);
                if (replaceDefault)
                {
                    ((AttributeObject) this.getAttributeLists().getAttributeType(0)).prepareRow2(drawContext2, row2);
                }
            }
            else
            {
                ((AttributeObject) this.getAttributeLists().getAttributeType(0)).prepareRow2(drawContext2, row2);
            }
        }
        i = 0;
        if (replaceDefault || i < attributeCount)
        {
            do
            {
                if (this.getAttributeLists().getAttributeType(i).getOwner().getValue() == 11)
                {
                    pw.getDocument().getStructureTree().setHasUserProperties(true);
                    if (!replaceDefault)
                        continue;
                }
                AttributeObject customAttributeObject = (AttributeObject) this.getAttributeLists().getAttributeType(i);
                if (customAttributeObject.isActive())
                    //write attributes to pdf
                    customAttributeObject.writeRow2(row2, drawContext2);
            } while (++i < attributeCount);
        }
        if (classes != null && classes.size() > 0)
        {
            i2 = 0;
            do
            {
                AttributeTypeList attributeObjects = classes.getAttributeClass(i2).getAttributeObjects();
                int j = 0;
                if (replaceDefault || j < attributeObjects.size())
                {
                    do
                    {
                        if (attributeObjects.getAttributeType(j).getOwner().getValue() == 11)
                        {
                            pw.getDocument().getStructureTree().setHasUserProperties(true);
                            if (!replaceDefault)
                                continue;
                        }
                        AttributeObject attributeObject = (AttributeObject) attributeObjects.getAttributeType(j);
                        if (attributeObject.isActive())
                            //write attributes to pdf
                            attributeObject.writeRow2(row2, drawContext2);
                    } while (++j < attributeObjects.size());
                }
            }
            while (++i2 < classes.size());
        }
    }

    /**
     * This map is handed to filteredCopy by getFilteredAttributeLists and getFilteredClasses.
     */
    public void setAttributeMap(HashMap map)
    {
        attributeMap = map;
    }

    public void setWritten(boolean value)
    {
        written = value;
    }

    /**
     * Returns false for any page and key.
     */
    public boolean matchesPage(PdfPage page, int oldKey)
    {
        return false;
    }

    /**
     * Returns false for any page and key range.
     */
    public boolean matchesPageRange(PdfPage value, int oldKey, int newKey)
    {
        return false;
    }

    /**
     * Overrides the content store taken during writing; -1 makes draw skip the page entry.
     */
    public void setMarkerId(int value)
    {
        markerId = value;
    }

    @Override
    public void draw(DocumentWriter writer)
    {
        // The flag is read once so that every branch in this method uses the same value.
        boolean defaultFlag = Enums.defaultFlag;
        int k = 0;
        // Markers are first sorted by their natural order, then regrouped by key and order, before
        // being written as kids; lists of zero or one entry are left as they are.
        if ((markedContent != null) && (markedContent.size() > 1))
        {
            IndexedEntry[] keys = markedContent.getElements();
            Arrays.sort(keys, 0, markedContent.size());
            IndexedEntry[] sortedKeys = StructureTreeRoot.sortByKeyAndOrder(keys, markedContent.size());
            markedContent.setElements(sortedKeys);
        }
        // The dictionary is written as its own indirect object, and its entries appear in the
        // order of the blocks below.
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        // The type entry is optional and is written only when the structure tree is set to include
        // defaults.
        if (writer.getDocument().getStructureTree().isIncludeDefaults())
        {
            writer.writeName(Resource.text_Type);
            writer.writeName(StructureElement.typeValue);
        }
        if (tagType != null)
        {
            writer.writeName(StructureElement.subtypeKey);
            writer.writeName(tagType.toString());
        }
        if (identifier != null)
        {
            writer.writeName(StructureElement.idKey);
            writer.writeText(identifier);
        }
        if (title != null)
        {
            writer.writeName(StructureElement.titleKey);
            writer.writeText(title);
        }
        writer.writeName(StructureElement.parentKey);
        // With no parent, the reference points at the structure tree root's object number;
        // otherwise the parent's number is looked up in the tree's element index and parsed as an
        // int, so the parent must already be registered there.
        writer.writeReferenceShallow(parent == null ? writer.getDocument().getStructureTree().getObjectNumber() : Integer.parseInt(writer.getDocument().getStructureTree().getElementIndex().get(parent).toString()));

        if (markedContent != null)
        {
            int i = 0;
            if (defaultFlag || i < markedContent.size())
            {
                do
                {
                    // The page entry is written for an available marker only when markerId has
                    // been set. With the flag off, the loop breaks after the first write, so there
                    // is at most one page entry.
                    if (markedContent.getElement(i).isAvailable() && markerId != -1)
                    {
                        writer.writeName(StructureElement.pageKey);
                        writer.writeReferenceShallow(writer.getDocument().getStructureTree().getPageListSize(markerId));
                        if (!defaultFlag)
                            break;
                    }
                }
                while (++i < markedContent.size());
            }
        }

        if (classes != null && classes.size() > 0)
        {
            writer.writeName(StructureElement.classKey);
            // One class is written as a single name, and several as an array; for example, three
            // classes give an array of three names. With the flag set, a single class is written
            // both ways.
            if (classes.size() == 1)
            {
                writer.writeName(classes.getAttributeClass(0).getName());
            }
            if (classes.size() != 1 || defaultFlag)
            {
                writer.writeArrayOpen();
                int i = 0;
                do
                {
                    writer.writeName(classes.getAttributeClass(i).getName());
                    i++;
                }
                while (i < classes.size());
                writer.writeArrayClose();
            }
        }
        if (attributeLists != null && attributeLists.size() > 0)
        {
            // A single attribute object is written directly, and only if it has entries. Several
            // objects are written as an array that includes every object, even an empty one.
            if (attributeLists.size() == 1)
            {
                if (attributeLists.getAttributeType(0).getCount() > 0)
                {
                    writer.writeName(StructureElement.attributesKey);
                    attributeLists.getAttributeType(0).writeTo(writer);
                }
            }
            if (attributeLists.size() != 1 || (defaultFlag && attributeLists.getAttributeType(0).getCount() > 0))
            {
                writer.writeName(StructureElement.attributesKey);
                writer.writeArrayOpen();
                int i = 0;
                do
                {
                    attributeLists.getAttributeType(i).writeTo(writer);
                    i++;
                }
                while (i < attributeLists.size());
                writer.writeArrayClose();
            }
        }

        if (markedContent != null && markedContent.size() > 0)
        {
            writer.writeName(StructureElement.kidsKey);
            // A single marker is written directly and several as an array; each marker writes
            // itself, given this element's markerId.
            if (markedContent.size() == 1)
            {
                markedContent.getElement(0).writeTo(writer, markerId);
            }
            if (markedContent.size() != 1 || defaultFlag)
            {
                writer.writeArrayOpen();
                if (defaultFlag || k < markedContent.size())
                {
                    do
                    {
                        markedContent.getElement(k).writeTo(writer, markerId);
                    }
                    while (++k < markedContent.size());
                }
                writer.writeArrayClose();
            }
        }
        // The optional text entries are written only when set, and a null value leaves the key out
        // entirely.
        if (language != null)
        {
            writer.writeName(StructureElement.languageKey);
            writer.writeText(language);
        }
        if (actualText != null)
        {
            writer.writeName(StructureElement.actualTextKey);
            writer.writeText(actualText);
        }
        if (abbreviation != null)
        {
            writer.writeName(StructureElement.abbreviationKey);
            writer.writeText(abbreviation);
        }
        if (alternateText != null)
        {
            writer.writeName(StructureElement.alternateTextKey);
            writer.writeText(alternateText);
        }
        writer.writeDictionaryClose();

        writer.writeEndObject();
    }

    /**
     * @return the abbreviation
     */
    public String getAbbreviation()
    {
        return abbreviation;
    }

    /**
     * @return the actualText
     */
    public String getActualText()
    {
        return actualText;
    }

    /**
     * @return the alternateText
     */
    public String getAlternateText()
    {
        return alternateText;
    }

    /**
     * @return the attributeLists
     */
    public AttributeTypeList getAttributeLists()
    {
        // Creates a list with capacity 1 when none exists, so this never returns null. The write
        // methods rely on that when they add a LAYOUT object; use getRawAttributeLists to see
        // whether a list exists without creating one.
        if (attributeLists == null)
            attributeLists = new AttributeTypeList(1);
        return attributeLists;
    }

    /**
     * @return the classes
     */
    public AttributeClassList getClasses()
    {
        // Creates the class list on demand, like getAttributeLists, so this never returns null.
        if (classes == null)
            classes = new AttributeClassList(1);
        return classes;
    }

    /**
     * @return the identifier
     */
    public String getIdentifier()
    {
        return identifier;
    }

    /**
     * @return the includeDefaultAttributes
     */
    public boolean getIncludeDefaultAttributes()
    {
        return includeDefaultAttributes;
    }

    /**
     * @return the language
     */
    public String getLanguage()
    {
        return language;
    }

    /**
     * @return the order
     */
    public int getOrder()
    {
        return order;
    }

    /**
     * @return the parent
     */
    public StructureElement getParent()
    {
        return parent;
    }

    /**
     * @return the tagType
     */
    @Override
    public TagType getTagType()
    {
        return tagType;
    }

    /**
     * @return the title
     */
    public String getTitle()
    {
        return title;
    }

    @Override
    public Tag copy()
    {
        // The constructor already sets tagType and markerId; the assignments that follow set them
        // again together with the other fields.
        StructureElement tag = new StructureElement(this.getTagType(), this.getMarkerId());
        tag.parent = this.parent;
        tag.tagType = this.tagType;
        tag.markerId = this.markerId;
        tag.title = this.title;
        tag.identifier = this.identifier;
        tag.language = this.language;
        tag.alternateText = this.alternateText;
        tag.abbreviation = this.abbreviation;
        tag.actualText = this.actualText;
        // Calling getAttributeLists and getClasses here creates empty lists on the source if it
        // had none. Non-empty lists are copied through their copy method, and their attribute
        // objects are reset on the new element.
        if (this.getAttributeLists().size() > 0)
        {
            tag.setAttributeLists(this.getAttributeLists().copy());
            tag.getAttributeLists().resetAttributeObjects();
        }
        if (this.getClasses().size() > 0)
        {
            tag.setAttributeClasses(this.getClasses().copy());
            tag.getClasses().resetAttributeObjects();
        }
        // The marker list is shared by reference, so markers added through either element are
        // visible in both.
        tag.markedContent = this.markedContent;
        tag.order = this.order;
        tag.includeDefaultAttributes = this.includeDefaultAttributes;
        tag.written = this.written;
        // The copy starts with an empty attribute map, so its filtered getters pass filteredCopy
        // an empty map.
        tag.setAttributeMap(new HashMap());
        return tag;
    }

    /**
     * @return the markedContent
     */
    public ElementList getMarkedContent()
    {
        // Lazily creates a marker list with capacity 3, so write methods can always add markers.
        if (markedContent == null)
        {
            markedContent = new ElementList(3);
        }
        return markedContent;
    }

    /**
     * @return the attributeMap
     */
    public HashMap getAttributeMap()
    {
        if (attributeMap == null)
        {
            attributeMap = new HashMap();
        }
        return attributeMap;
    }

    /**
     * @return the markerId
     */
    public int getMarkerId()
    {
        return markerId;
    }

    /**
     * @return the classes
     */
    public AttributeClassList getRawClasses()
    {
        // Unlike getClasses, returns null when no class list was ever set.
        return classes;
    }

    /**
     * @return the attributeLists
     */
    public AttributeTypeList getRawAttributeLists()
    {
        // Unlike getAttributeLists, returns null when no attribute list was ever set.
        return attributeLists;
    }

    /**
     * Resets the attribute objects, skips those with owner value 11, and keeps the non-null
     * results of filteredCopy against attributeMap. For example, one owner-11 object plus one
     * whose filtered copy is null gives null, not an empty list.
     */
    public AttributeTypeList getFilteredAttributeLists()
    {
        if (attributeLists != null)
        {
            attributeLists.resetAttributeObjects();
            AttributeTypeList tfiltered = new AttributeTypeList(attributeLists.size());
            int i = 0;
            if (Enums.defaultFlag || i < attributeLists.size())
            {
                do
                {
                    if (!(attributeLists.getAttributeType(i).getOwner().getValue() == 11))
                    {
                        AttributeObject tobject = ((AttributeObject) this.attributeLists.getAttributeType(i)).filteredCopy(this.attributeMap);
                        if (tobject != null)
                            tfiltered.add(tobject);
                    }
                } while (++i < attributeLists.size());
            }
            return tfiltered.size() == 0 ? null : tfiltered;
        }
        else
            return null;
    }

    /**
     * Same as getFilteredAttributeLists for classes, but with no owner check: each class is
     * filtered against attributeMap, and null is returned when none remains.
     */
    public AttributeClassList getFilteredClasses()
    {
        if (classes != null)
        {
            classes.resetAttributeObjects();
            AttributeClassList tfiltered = new AttributeClassList(classes.size());
            int i = 0;
            if (Enums.defaultFlag || i < classes.size())
            {
                do
                {
                    AttributeClass tclass = classes.getAttributeClass(i).filteredCopy(this.attributeMap);
                    if (tclass != null)
                        tfiltered.add(tclass);
                } while (++i < classes.size());
            }
            return tfiltered.size() == 0 ? null : tfiltered;
        }
        else
            return null;
    }

    /**
     * @param abbreviation the abbreviation to set
     */
    public void setAbbreviation(String abbreviation)
    {
        this.abbreviation = abbreviation;
    }

    /**
     * @param actualText the actualText to set
     */
    public void setActualText(String actualText)
    {
        this.actualText = actualText;
    }

    /**
     * @param alternateText the alternateText to set
     */
    public void setAlternateText(String alternateText)
    {
        this.alternateText = alternateText;
    }

    /**
     * @param identifier the identifier to set
     */
    public void setIdentifier(String identifier)
    {
        this.identifier = identifier;
    }

    /**
     * @param includeDefaultAttributes the includeDefaultAttributes to set
     */
    public void setIncludeDefaultAttributes(boolean includeDefaultAttributes)
    {
        this.includeDefaultAttributes = includeDefaultAttributes;
    }

    /**
     * @param language the language to set
     */
    public void setLanguage(String language)
    {
        this.language = language;
    }

    /**
     * @param order the order to set
     */
    public void setOrder(int order)
    {
        this.order = order;
    }

    /**
     * @param parent the parent to set
     */
    public void setParent(StructureElement parent)
    {
        this.parent = parent;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title)
    {
        this.title = title;
    }

    public boolean isWritten()
    {
        return written;
    }
    /**
     * Returns the <code>String</code> representation of this object
     * @return this object description
     */
    @Override
    public String toString()
    {
        // Returns the identifier, which is null unless setIdentifier was called.
        return (identifier);
    }
    /**
     * Name keys handed to writeName as a single byte or a byte array; they are shared by all
     * instances.
     */
    private static byte[] typeValue = new byte[]{83, 116, 114, 117, 99, 116, 69, 108, 101, 109};
    private static byte subtypeKey = 83;
    private static byte[] idKey = new byte[]{73, 68};
    private static byte parentKey = 80;
    private static byte[] pageKey = new byte[]{80, 103};
    private static byte classKey = 67;
    private static byte attributesKey = 65;
    private static byte kidsKey = 75;
    private static byte[] languageKey = new byte[]{76, 97, 110, 103};
    private static byte[] alternateTextKey = new byte[]{65, 108, 116};
    private static byte abbreviationKey = 69;
    private static byte titleKey = 84;
    private static byte[] actualTextKey = new byte[]{65, 99, 116, 117, 97, 108, 84, 101, 120, 116};
    /**
     * Used only by writeReference.
     */
    private static byte[] structParentKey = new byte[]{83, 116, 114, 117, 99, 116, 80, 97, 114, 101, 110, 116};
    private String actualText;

    private AttributeClassList classes;
    private AttributeTypeList attributeLists;
    /**
     * Markers recorded for each marked region; draw writes them as kids and uses them to decide
     * the page entry.
     */
    private ElementList markedContent;
    /**
     * When null, draw points the parent entry at the structure tree root instead of at another
     * element.
     */
    private StructureElement parent;
    /**
     * -1 means no content store has been assigned yet; while it stays -1, draw writes no page
     * entry.
     */
    private int markerId = -1;
    private String title;
    private String identifier;
    private int order = 0;
    private TagType tagType;
    private String language;
    private String alternateText;
    private String abbreviation;
    /**
     * Off by default, so LAYOUT attributes are built only when this is enabled, except in
     * writeStyledText, which does not check it.
     */
    private boolean includeDefaultAttributes = false;
    /**
     * Set to true by every attribute-writing method and carried over by copy.
     */
    private boolean written = false;
    /**
     * Created lazily by getAttributeMap and replaced with a new empty map on copies.
     */
    private HashMap attributeMap = null;

    /**
     * Fixed classification: this element is not inline.
     */
    public boolean isInline()
    {
        return false;
    }

    /**
     * Fixed classification: it is a grouping element.
     */
    public boolean isGroupingElement()
    {
        return true;
    }

    /**
     * It is not treated as empty content.
     */
    public boolean isEmptyContent()
    {
        return false;
    }

    /**
     * It can be nested inside other elements.
     */
    public boolean isNestable()
    {
        return true;
    }
}
