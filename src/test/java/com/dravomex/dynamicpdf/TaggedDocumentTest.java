/*
 * Builds tagged documents, some drawn directly and some merged from tagged input, and reads them
 * back with iText to check the structure tree. The tests cover MarkInfo and StructParents, the XML
 * form from TaggedPdfReaderTool, the nesting of marked content in page streams, and the class map
 * and parent links of merged trees. taggedPages makes the tagged input and assertNoBlankKeys walks
 * a tree recursively.
 */
package com.dravomex.dynamicpdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.merger.MergeDocument;
import com.dravomex.dynamicpdf.merger.PdfDocument;
import com.dravomex.dynamicpdf.pageelements.Cell2;
import com.dravomex.dynamicpdf.pageelements.FormattedTextArea;
import com.dravomex.dynamicpdf.pageelements.Row2;
import com.dravomex.dynamicpdf.pageelements.Table2;
import com.itextpdf.text.pdf.PdfArray;
import com.itextpdf.text.pdf.PdfBoolean;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfIndirectReference;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfObject;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.parser.TaggedPdfReaderTool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayDeque;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A tagged document: its structure tree, read back with iText, holds the text and the table of
 * the page through their marked content.
 */
public class TaggedDocumentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theStructureTreeHoldsEachElementWithItsText() throws Exception {
        Document document = new Document();
        document.setTag(new TagOptions());
        Page page = new Page(612, 792, 36);
        page.getElements().add(new FormattedTextArea("<p>Pre-trip inspection</p>", 0, 0, 400, 40,
                FontFamily.getHelvetica(), 12, false));
        Table2 table = new Table2(0, 60, 300, 100, Font.getHelvetica(), 10);
        table.getColumns().add(150);
        table.getColumns().add(150);
        Row2 row = table.getRows().add();
        row.getCells().add("Brakes");
        row.getCells().add("OK");
        page.getElements().add(table);
        document.getPages().add(page);
        File file = folder.newFile();
        document.draw(file.getPath());

        PdfReader reader = new PdfReader(file.getPath());
        PdfDictionary catalog = reader.getCatalog();
        // A tagged document has to declare itself with MarkInfo/Marked set to true.
        assertEquals(PdfBoolean.PDFTRUE, catalog.getAsDict(PdfName.MARKINFO).getAsBoolean(PdfName.MARKED));
        // The first page's StructParents is 0, its key into the parent tree.
        assertEquals(0, reader.getPageN(1).getAsNumber(PdfName.STRUCTPARENTS).intValue());
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        new TaggedPdfReaderTool().convertToXml(reader, xml);
        // Whitespace is removed so the comparison does not depend on how the tool indents, which
        // is also why the text reads Pre-tripinspection.
        String tree = xml.toString("UTF-8").replaceAll("\\s+", "");
        // startsWith is used because the XML may go on past the table.
        assertTrue(tree, tree.startsWith("<P>Pre-tripinspection</P><Table><TR><TD><P>Brakes</P></TD><TD><P>OK</P></TD></TR></Table>"));
        assertNoBlankKeys(catalog.getAsDict(PdfName.STRUCTTREEROOT));
        reader.close();
    }

    @Test
    public void aTableRowSplitOntoTheNextPageKeepsItsMarkedContentNested() throws Exception {
        Document document = new Document();
        document.setTag(new TagOptions());
        // Ten lines at size 10 in a table 100 high make the first row overflow; the check for at
        // least two pages below confirms it did.
        Table2 table = new Table2(0, 0, 300, 100, Font.getHelvetica(), 10);
        table.getColumns().add(150);
        table.getColumns().add(150);
        Row2 row = table.getRows().add();
        Cell2 notes = row.getCells().add("l1\nl2\nl3\nl4\nl5\nl6\nl7\nl8\nl9\nl10");
        notes.setSplittable(true);
        row.getCells().add("OK");
        for (int i = 0; i < 3; i++) {
            row = table.getRows().add();
            row.getCells().add("Item " + i);
            row.getCells().add("v" + i);
        }
        // the second piece carries the rest of the split row and then the remaining rows
        for (Table2 piece = table; piece != null; piece = piece.getOverflowRows()) {
            Page page = new Page(612, 792, 36);
            page.getElements().add(piece);
            document.getPages().add(page);
        }
        File file = folder.newFile();
        document.draw(file.getPath());

        PdfReader reader = new PdfReader(file.getPath());
        assertTrue(reader.getNumberOfPages() >= 2);
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            String content = new String(reader.getPageContent(page), "ISO-8859-1");
            ArrayDeque<String> open = new ArrayDeque<String>();
            // Finds the text-object operators BT and ET, the marked-content operators BDC and EMC,
            // and the stroke operators S and s, each at the end of a line and preceded by
            // whitespace or the line start.
            Matcher operator = Pattern.compile("(?m)(?:^|\\s)(BT|ET|BDC|EMC|S|s)$").matcher(content);
            while (operator.find()) {
                String op = operator.group(1);
                // Openers are pushed so that each ET or EMC must close the most recent opener of
                // its own kind; an ET that meets a BDC, or an EMC that meets a BT, fails.
                if (op.equals("BT") || op.equals("BDC")) {
                    open.push(op);
                } else if (op.equalsIgnoreCase("S")) {
                    // borders are drawn as an artifact
                    assertTrue(content, open.contains("BDC"));
                } else {
                    assertFalse(content, open.isEmpty());
                    assertEquals(content, op.equals("ET") ? "BT" : "BDC", open.pop());
                }
            }
            // Nothing may stay open at the end of a page, since each page's content stream must
            // balance on its own.
            assertTrue(content, open.isEmpty());
        }
        reader.close();
    }

    @Test
    public void theClassMapAndKidsOfAMergedTreeReferToTheirOwnObjects() throws Exception {
        // The merged input brings its own structure tree, and the added page gets a paragraph
        // tagged with the class Tractor.
        MergeDocument document = new MergeDocument(new PdfDocument(taggedPages("Imported")));
        document.setTag(new TagOptions());
        StructureElement tag = new StructureElement(TagType.getParagraph());
        AttributeClass attributeClass = new AttributeClass("Tractor");
        attributeClass.getAttributeObjects().add(new AttributeObject(AttributeOwner.LAYOUT));
        tag.getClasses().add(attributeClass);
        FormattedTextArea added = new FormattedTextArea("<p>Added</p>", 0, 0, 300, 40,
                FontFamily.getHelvetica(), 12, false);
        added.setTag(tag);
        Page page = new Page(612, 792, 36);
        page.getElements().add(added);
        document.getPages().add(page);
        File file = folder.newFile();
        document.draw(file.getPath());

        PdfReader reader = new PdfReader(file.getPath());
        PdfIndirectReference rootReference = (PdfIndirectReference) reader.getCatalog().get(PdfName.STRUCTTREEROOT);
        PdfDictionary root = (PdfDictionary) PdfReader.getPdfObject(rootReference);
        PdfDictionary attributes = root.getAsDict(PdfName.CLASSMAP).getAsDict(new PdfName("Tractor"));
        // The class map entry must hold the attribute object itself, with its owner O, and not a
        // structure element, which would carry S.
        assertTrue("attribute object", attributes.contains(PdfName.O) && !attributes.contains(PdfName.S));
        // K is read as a dictionary: the root's single kid, whose P must point back at the root's
        // own object number.
        PdfIndirectReference parent = (PdfIndirectReference) root.getAsDict(PdfName.K).get(PdfName.P);
        assertEquals(rootReference.getNumber(), parent.getNumber());
        reader.close();
    }

    /** A class list made with capacity zero, or copied from an empty list, takes classes. */
    @Test
    public void classesAddedToAnEmptyClassListReachTheClassMap() throws Exception {
        Document document = new Document();
        document.setTag(new TagOptions());
        Page page = new Page(612, 792, 36);
        AttributeClassList[] lists = {new AttributeClassList(0), new AttributeClassList().copy()};
        String[] names = {"Tractor", "Trailer"};
        for (int i = 0; i < lists.length; i++) {
            StructureElement tag = new StructureElement(TagType.getParagraph());
            tag.setAttributeClasses(lists[i]);
            AttributeClass attributeClass = new AttributeClass(names[i]);
            attributeClass.getAttributeObjects().add(new AttributeObject(AttributeOwner.LAYOUT));
            tag.getClasses().add(attributeClass);
            FormattedTextArea text = new FormattedTextArea("<p>" + names[i] + "</p>", 0, 50 * i, 300, 40,
                    FontFamily.getHelvetica(), 12, false);
            text.setTag(tag);
            page.getElements().add(text);
        }
        document.getPages().add(page);

        // draw() with no path returns the document bytes, which are read here without a file.
        PdfReader reader = new PdfReader(document.draw());
        PdfDictionary classMap = reader.getCatalog().getAsDict(PdfName.STRUCTTREEROOT).getAsDict(PdfName.CLASSMAP);
        for (String name : names) {
            assertTrue(name, classMap.contains(new PdfName(name)));
        }
        reader.close();
    }

    /** A page range of a tagged input that leaves out its first page keeps the structure of its page. */
    @Test
    public void aMergedPageRangeKeepsTheStructureOfItsPage() throws Exception {
        MergeDocument document = new MergeDocument();
        document.setTag(new TagOptions());
        // Takes one page starting at the second, so only Second should reach the output.
        document.append(new PdfDocument(taggedPages("First", "Second")), 2, 1);
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        new TaggedPdfReaderTool().convertToXml(new PdfReader(document.draw()), xml);
        // The merged content lies under Document and Part elements above the input's paragraph.
        assertEquals("<Document><Part><P>Second</P></Part></Document>", xml.toString("UTF-8").replaceAll("\\s+", ""));
    }

    /** A structure element whose kids are a direct array holding the paragraph's dictionary is merged with it. */
    @Test
    public void aMergedElementWhoseKidsArrayHoldsAnElementDictionaryKeepsThatElement() throws Exception {
        PdfReader input = new PdfReader(taggedPages("Inline"));
        ByteArrayOutputStream stamped = new ByteArrayOutputStream();
        PdfStamper stamper = new PdfStamper(input, stamped);
        PdfDictionary root = input.getCatalog().getAsDict(PdfName.STRUCTTREEROOT);
        PdfDictionary paragraph = root.getAsDict(PdfName.K);
        // Reserves an object number first, so the paragraph's P can point at the Part before the
        // Part is written.
        PdfIndirectReference partReference = stamper.getWriter().getPdfIndirectReference();
        paragraph.put(PdfName.P, partReference);
        PdfDictionary part = new PdfDictionary(PdfName.STRUCTELEM);
        part.put(PdfName.S, PdfName.PART);
        part.put(PdfName.P, input.getCatalog().get(PdfName.STRUCTTREEROOT));
        // K is a direct array holding the paragraph dictionary itself, not a reference to it,
        // which is the case under test.
        part.put(PdfName.K, new PdfArray(paragraph));
        stamper.getWriter().addToBody(part, partReference);
        // The root's only kid is now the Part, which holds the paragraph.
        root.put(PdfName.K, partReference);
        stamper.close();

        MergeDocument document = new MergeDocument(new PdfDocument(stamped.toByteArray()));
        document.setTag(new TagOptions());
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        new TaggedPdfReaderTool().convertToXml(new PdfReader(document.draw()), xml);
        // The outer Part wraps the merged input, and the inner one is the Part built above.
        assertEquals("<Document><Part><Part><P>Inline</P></Part></Part></Document>", xml.toString("UTF-8").replaceAll("\\s+", ""));
    }

    /** A tagged document with one page for each text, holding the text as a paragraph. */
    private static byte[] taggedPages(String... texts) throws Exception {
        Document tagged = new Document();
        tagged.setTag(new TagOptions());
        for (String text : texts) {
            Page page = new Page(612, 792, 36);
            page.getElements().add(new FormattedTextArea("<p>" + text + "</p>", 0, 0, 300, 40,
                    FontFamily.getHelvetica(), 12, false));
            tagged.getPages().add(page);
        }
        // Returns the drawn bytes, which the callers hand to PdfDocument or PdfReader.
        return tagged.draw();
    }

    /** No structure element, nor its attributes, has a key with an empty name. */
    private static void assertNoBlankKeys(PdfDictionary element) {
        for (PdfName key : element.getKeys()) {
            // An empty PdfName prints as a lone slash.
            assertFalse("blank key in " + element, key.toString().equals("/"));
        }
        PdfDictionary attributes = element.getAsDict(PdfName.A);
        if (attributes != null) {
            assertNoBlankKeys(attributes);
        }
        // K may be a reference, a dictionary or an array; getPdfObject resolves references before
        // the type test, and kids that are numbers, such as marked-content ids, are skipped.
        PdfObject kids = PdfReader.getPdfObject(element.get(PdfName.K));
        if (kids instanceof PdfDictionary) {
            assertNoBlankKeys((PdfDictionary) kids);
        } else if (kids instanceof PdfArray) {
            for (int i = 0; i < ((PdfArray) kids).size(); i++) {
                // Array items are resolved as well, so kids given by reference are walked too.
                PdfObject kid = PdfReader.getPdfObject(((PdfArray) kids).getPdfObject(i));
                if (kid instanceof PdfDictionary) {
                    assertNoBlankKeys((PdfDictionary) kid);
                }
            }
        }
    }
}
