/*
 * Builds input PDFs with iText 5 (pages, outlines, form fields, page labels, layers, encryption,
 * compressed and incrementally updated cross-references), merges them through PdfDocument and
 * MergeDocument, and reads the result back with PdfReader. Each test makes its own inputs in
 * memory, apart from the one test that writes files to a JUnit temporary folder. The appended
 * inputs decide the merged page numbers, so the expected page numbers, field pages and label
 * indexes all follow from the order of the append calls. The private makers and
 * labelled()/ascii85() only produce input bytes, and the tests check what the merger keeps.
 */
package com.dravomex.dynamicpdf.merger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dravomex.dynamicpdf.FontFamily;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.pageelements.FormattedTextArea;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfAnnotation;
import com.itextpdf.text.pdf.PdfAppearance;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfDestination;
import com.itextpdf.text.pdf.PdfFormField;
import com.itextpdf.text.pdf.PdfLayer;
import com.itextpdf.text.pdf.PdfPageLabels;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.RadioCheckField;
import com.itextpdf.text.pdf.SimpleBookmark;
import com.itextpdf.text.pdf.TextField;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Merging existing PDF documents (made with iText 5) into a new one, read back with iText.
 */
public class MergeDocumentTest {

    /**
     * JUnit creates the folder before each test and deletes it afterwards, so the file names used
     * in one test do not clash with another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * An input PDF: one page per text, each page with a bookmark (the first at the top level, the
     * others below it); a text field with the given name and value on the last page when the name
     * is not null.
     */
    private static byte[] makePdf(boolean fullCompression, String fieldName, String fieldValue, String... texts)
            throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        com.itextpdf.text.Document document = new com.itextpdf.text.Document();
        PdfWriter writer = PdfWriter.getInstance(document, out);
        // Full compression makes iText write a cross-reference stream with object streams instead
        // of a plain table.
        if (fullCompression) {
            writer.setFullCompression();
        }
        document.open();
        com.itextpdf.text.pdf.PdfOutline top = null;
        for (int i = 0; i < texts.length; i++) {
            if (i > 0) {
                document.newPage();
            }
            // Each text gets its own page in 12-point Courier, so after a merge the page's text
            // and font can be matched back to its input.
            document.add(new Paragraph(texts[i],
                    new com.itextpdf.text.Font(com.itextpdf.text.Font.FontFamily.COURIER, 12)));
            PdfDestination fit = new PdfDestination(PdfDestination.FIT);
            // The first page's mark hangs off the root outline and every later mark becomes its
            // child. So "A1", "A2" gives one top-level mark with one kid, each with a FIT
            // destination to its page.
            if (top == null) {
                top = new com.itextpdf.text.pdf.PdfOutline(writer.getRootOutline(), fit, "Mark " + texts[i]);
            } else {
                new com.itextpdf.text.pdf.PdfOutline(top, fit, "Mark " + texts[i]);
            }
        }
        if (fieldName != null) {
            // Added after the loop, so the field's widget lands on the last page.
            TextField field = new TextField(writer, new Rectangle(100, 500, 300, 530), fieldName);
            field.setText(fieldValue);
            writer.addAnnotation(field.getTextField());
        }
        document.close();
        return out.toByteArray();
    }

    /** An input PDF: one page with a radio button group, a widget for each option. */
    private static byte[] makeRadioPdf(String name, String value, String... options) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        com.itextpdf.text.Document document = new com.itextpdf.text.Document();
        PdfWriter writer = PdfWriter.getInstance(document, out);
        document.open();
        document.add(new Paragraph("Radio page"));
        // The second argument true makes the group's options radio buttons.
        PdfFormField group = PdfFormField.createRadioButton(writer, true);
        group.setFieldName(name);
        group.setValueAsName(value);
        for (int i = 0; i < options.length; i++) {
            // The widgets are 20 by 20 and spaced 40 apart. The one whose option equals the group
            // value is drawn checked.
            RadioCheckField button = new RadioCheckField(writer, new Rectangle(100 + 40 * i, 500, 120 + 40 * i, 520), null, options[i]);
            button.setChecked(options[i].equals(value));
            group.addKid(button.getRadioField());
        }
        writer.addAnnotation(group);
        document.close();
        return out.toByteArray();
    }

    /**
     * An input PDF: one page with a field "person" whose kids are the text fields "first" and
     * "last", and a text field "twin" with a value and two widgets.
     */
    private static byte[] makeFieldTreePdf() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        com.itextpdf.text.Document document = new com.itextpdf.text.Document();
        PdfWriter writer = PdfWriter.getInstance(document, out);
        document.open();
        document.add(new Paragraph("Tree page"));
        // "person" is an empty field with no type, so "first" and "last" become its kids, with
        // full names person.first and person.last.
        PdfFormField person = PdfFormField.createEmpty(writer);
        person.setFieldName("person");
        String[] names = {"first", "last"};
        for (int i = 0; i < names.length; i++) {
            TextField kid = new TextField(writer, new Rectangle(100, 600 - 40 * i, 300, 630 - 40 * i), names[i]);
            kid.setText(names[i] + " name");
            person.addKid(kid.getTextField());
        }
        writer.addAnnotation(person);
        // "twin" holds the value, and its two kids are bare widgets. The result is one field with
        // two widget items, 40 units apart.
        PdfFormField twin = PdfFormField.createTextField(writer, false, false, 0);
        twin.setFieldName("twin");
        twin.setValueAsString("pair");
        for (int i = 0; i < 2; i++) {
            PdfFormField widget = PdfFormField.createEmpty(writer);
            widget.setWidget(new Rectangle(100, 400 - 40 * i, 300, 430 - 40 * i), PdfAnnotation.HIGHLIGHT_INVERT);
            twin.addKid(widget);
        }
        writer.addAnnotation(twin);
        document.close();
        return out.toByteArray();
    }

    /**
     * Extracts a page's text with iText's parser. Pages are numbered from 1.
     */
    private static String text(PdfReader reader, int page) throws Exception {
        return PdfTextExtractor.getTextFromPage(reader, page);
    }

    @Test
    public void mergesTheInputsPagesInOrderWithTheirText() throws Exception {
        byte[] first = makePdf(false, null, null, "Alpha page", "Beta page");
        // The second input goes through a file, so both the bytes and the path constructors of
        // PdfDocument are exercised.
        File second = folder.newFile("second.pdf");
        FileOutputStream file = new FileOutputStream(second);
        file.write(makePdf(false, null, null, "Gamma page"));
        file.close();

        PdfDocument input = new PdfDocument(first);
        assertEquals(2, input.getPageCount());
        MergeDocument merged = new MergeDocument(input);
        merged.append(new PdfDocument(second.getPath()));
        File result = folder.newFile("merged.pdf");
        // Draws to a path first, then draws the same MergeDocument to bytes again below. Both
        // drawings must give three pages.
        merged.draw(result.getPath());

        PdfReader reader = new PdfReader(result.getPath());
        assertEquals(3, reader.getNumberOfPages());
        assertTrue(text(reader, 1).contains("Alpha page"));
        assertTrue(text(reader, 2).contains("Beta page"));
        assertTrue(text(reader, 3).contains("Gamma page"));
        assertEquals(3, new PdfDocument(merged.draw()).getPageCount());
    }

    @Test
    public void carriesOverTheOutlinesAndFormFieldsOfEachInput() throws Exception {
        // Five inputs give six pages: A1 and A2 are pages 1 and 2, B1 is 3, the radio page is 4,
        // the tree page is 5 and C1 is 6. The radio and tree inputs have no outlines, so the top
        // level holds A1, B1 and C1.
        MergeDocument merged = new MergeDocument(new PdfDocument(makePdf(false, "name", "Ann", "A1", "A2")));
        merged.append(new PdfDocument(makePdf(false, "city", "Oslo", "B1")));
        merged.append(new PdfDocument(makeRadioPdf("size", "M", "S", "M", "L")));
        merged.append(new PdfDocument(makeFieldTreePdf()));
        merged.append(new PdfDocument(makePdf(false, "name", "Bo", "C1")));
        PdfReader reader = new PdfReader(merged.draw());

        List<HashMap<String, Object>> outlines = SimpleBookmark.getBookmark(reader);
        assertEquals(3, outlines.size());
        assertEquals("Mark A1", outlines.get(0).get("Title"));
        // SimpleBookmark writes a destination as its page number followed by the fit type.
        assertEquals("1 Fit", outlines.get(0).get("Page"));
        List<HashMap<String, Object>> kids = (List<HashMap<String, Object>>) outlines.get(0).get("Kids");
        assertEquals("Mark A2", kids.get(0).get("Title"));
        assertEquals("2 Fit", kids.get(0).get("Page"));
        assertEquals("Mark B1", outlines.get(1).get("Title"));
        assertEquals("3 Fit", outlines.get(1).get("Page"));

        AcroFields fields = reader.getAcroFields();
        // Seven terminal fields: name, city, size, person.first, person.last, twin and name(2).
        // The parent "person" is not counted.
        assertEquals(7, fields.getFields().size());
        assertEquals("Ann", fields.getField("name"));
        // The last input's "name" clashes with the first one's, so it is kept under the name
        // "name(2)" and keeps its own value.
        assertEquals("Bo", fields.getField("name(2)"));
        // The first field sat on the last page of input A, which is merged page 2. The city field
        // sits on input B's only page, which is page 3.
        assertEquals(2, fields.getFieldItem("name").getPage(0).intValue());
        assertEquals("Oslo", fields.getField("city"));
        assertEquals(3, fields.getFieldItem("city").getPage(0).intValue());
        assertEquals(AcroFields.FIELD_TYPE_RADIOBUTTON, fields.getFieldType("size"));
        assertEquals("M", fields.getField("size"));
        // All three radio widgets must still share one parent, so the group is not split into
        // separate fields.
        assertEquals(3, fields.getFieldItem("size").getWidget(0).getAsDict(PdfName.PARENT).getAsArray(PdfName.KIDS).size());
        assertEquals("first name", fields.getField("person.first"));
        assertEquals("last name", fields.getField("person.last"));
        assertEquals("pair", fields.getField("twin"));
        // Two items means both of twin's widgets stayed under one field.
        assertEquals(2, fields.getFieldItem("twin").size());
    }

    @Test
    public void flattensTheMergedFieldsOntoTheirPage() throws Exception {
        MergeDocument merged = new MergeDocument(new PdfDocument(makePdf(false, "name", "Ann", "A1")));
        // Flattening must draw each value into the page content and remove the fields, as the two
        // checks below expect.
        merged.setFormFlattening(new FormFlatteningOptions());
        PdfReader reader = new PdfReader(merged.draw());

        assertTrue(text(reader, 1).contains("Ann"));
        assertTrue(reader.getAcroFields().getFields().isEmpty());
    }

    /** A checked box whose normal appearances list the off state first reports its on state. */
    @Test
    public void readsTheExportValueOfACheckBoxWhoseOffAppearanceComesFirst() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        com.itextpdf.text.Document document = new com.itextpdf.text.Document();
        PdfWriter writer = PdfWriter.getInstance(document, out);
        document.open();
        document.add(new Paragraph("Box page"));
        PdfFormField box = PdfFormField.createCheckBox(writer);
        box.setWidget(new Rectangle(100, 500, 120, 520), PdfAnnotation.HIGHLIGHT_INVERT);
        box.setFieldName("agree");
        box.setValueAsName("Yes");
        // /AP /N gets the Off appearance before Yes, so reading the export value cannot rely on
        // the first appearance name.
        box.setAppearance(PdfAnnotation.APPEARANCE_NORMAL, "Off", PdfAppearance.createAppearance(writer, 20, 20));
        box.setAppearance(PdfAnnotation.APPEARANCE_NORMAL, "Yes", PdfAppearance.createAppearance(writer, 20, 20));
        writer.addAnnotation(box);
        document.close();

        assertEquals("Yes", new PdfDocument(out.toByteArray()).getForm().getFields().getPdfFormField("agree").getExportValue());
    }

    /**
     * The input's cross-reference data in its three forms: a compressed cross-reference stream
     * with object streams, and an incremental update whose table points back (/Prev) to the first.
     */
    @Test
    public void readsCrossReferenceStreamsAndIncrementalUpdates() throws Exception {
        PdfDocument compressed = new PdfDocument(makePdf(true, null, null, "Packed one", "Packed two"));
        assertEquals(2, compressed.getPageCount());

        ByteArrayOutputStream updated = new ByteArrayOutputStream();
        // The 0 version char and the true argument make PdfStamper append an incremental update.
        // The new cross-reference section then points back to the original through /Prev.
        PdfStamper stamper = new PdfStamper(new PdfReader(makePdf(false, null, null, "Before update")), updated, '\0', true);
        // Inserts an A5 page as page 2. A5 is 420 points wide, which the last check uses to tell
        // that the inserted page survived the merge.
        stamper.insertPage(2, com.itextpdf.text.PageSize.A5);
        ColumnText.showTextAligned(stamper.getOverContent(2), 0, new Phrase("Added later"), 50, 300, 0);
        stamper.close();
        PdfDocument incremental = new PdfDocument(updated.toByteArray());
        assertEquals(2, incremental.getPageCount());

        MergeDocument merged = new MergeDocument(compressed);
        merged.append(incremental);
        PdfReader reader = new PdfReader(merged.draw());
        // Two compressed pages plus two incremental ones give four pages. The width check allows 1
        // point of rounding.
        assertEquals(4, reader.getNumberOfPages());
        assertTrue(text(reader, 2).contains("Packed two"));
        assertTrue(text(reader, 3).contains("Before update"));
        assertTrue(text(reader, 4).contains("Added later"));
        assertEquals(420f, reader.getPageSize(4).getWidth(), 1f);
    }

    /**
     * A page range of an input, with text added to an appended page and a new page after it; the
     * imported text keeps its own font; a range outside the input is refused.
     */
    @Test
    public void appendsAPageRangeAndDrawsOnItWithoutTouchingItsFonts() throws Exception {
        PdfDocument input = new PdfDocument(makePdf(false, null, null, "Page one", "Page two", "Page three"));
        MergeDocument merged = new MergeDocument();
        // Starts at page 2 and takes 2 pages, so the merged document holds inputs two and three,
        // as the text checks confirm.
        merged.append(input, 2, 2);
        // Page index 0 of the merged document is the appended "Page two". Text added to it must
        // sit alongside the imported content.
        merged.getPages().getPage(0).getElements().add(
                new FormattedTextArea("<p>Stamped</p>", 0, 100, 200, 40, FontFamily.getHelvetica(), 12, false));
        Page extra = new Page(300, 300, 20);
        extra.getElements().add(
                new FormattedTextArea("<p>New page</p>", 0, 0, 200, 40, FontFamily.getHelvetica(), 12, false));
        merged.getPages().add(extra);
        PdfReader reader = new PdfReader(merged.draw());

        assertEquals(3, reader.getNumberOfPages());
        assertTrue(text(reader, 1).contains("Page two"));
        assertTrue(text(reader, 1).contains("Stamped"));
        assertTrue(text(reader, 2).contains("Page three"));
        assertTrue(text(reader, 3).contains("New page"));
        // The imported content selects its font as /F1: that name must still mean Courier.
        com.itextpdf.text.pdf.PdfDictionary fonts = reader.getPageN(1).getAsDict(PdfName.RESOURCES)
                .getAsDict(PdfName.FONT);
        assertNotNull(fonts);
        assertEquals("/Courier", fonts.getAsDict(new PdfName("F1")).getAsName(PdfName.BASEFONT).toString());
        // The input has no page mode: the merged document must not open in full screen.
        assertTrue(reader.getCatalog().get(PdfName.PAGEMODE) == null
                || PdfName.USENONE.equals(reader.getCatalog().get(PdfName.PAGEMODE)));

        try {
            // Starting at page 3 and taking 2 pages would need page 4 of a three-page input, so a
            // MergerException must be thrown.
            new MergeDocument().append(input, 3, 2);
            fail("a range past the last page was accepted");
        } catch (MergerException expected) {
        }
    }

    /**
     * An AES input whose encryption dictionary leaves out the string filter (its strings are not
     * encrypted, its streams are) is refused as an encryption the merger does not support.
     */
    @Test
    public void refusesAnAesInputWithoutAStringFilterAsUnsupported() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        com.itextpdf.text.Document document = new com.itextpdf.text.Document();
        PdfWriter writer = PdfWriter.getInstance(document, out);
        // Has a null user password and an owner password, with 128-bit AES.
        writer.setEncryption(null, "owner".getBytes("ISO-8859-1"), PdfWriter.ALLOW_PRINTING, PdfWriter.ENCRYPTION_AES_128);
        document.open();
        document.add(new Paragraph("Secret page"));
        document.close();
        String pdf = new String(out.toByteArray(), "ISO-8859-1");
        // Makes sure the marker exists before replacing it, so the test cannot pass because the
        // replacement did nothing.
        assertTrue(pdf.contains("/StrF/StdCF"));

        try {
            // Swaps the 11 characters of /StrF/StdCF for 11 spaces. Every byte offset stays the
            // same, so the cross-reference table still holds, and only the missing string filter
            // can cause the refusal.
            new PdfDocument(pdf.replace("/StrF/StdCF", "           ").getBytes("ISO-8859-1"));
            fail("an input with strings and streams under different filters was accepted");
        } catch (MergerException expected) {
        }
    }

    /** The input with a page label "L<page>-" starting at each of the given pages. */
    private static byte[] labelled(byte[] pdf, int... pages) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PdfStamper stamper = new PdfStamper(new PdfReader(pdf), out);
        PdfPageLabels labels = new PdfPageLabels();
        for (int page : pages) {
            // Each start page begins a decimal range with the prefix "L<page>-". So labels at
            // pages 1 and 3 read L1-1, L1-2, L3-1, and so on.
            labels.addPageLabel(page, PdfPageLabels.DECIMAL_ARABIC_NUMERALS, "L" + page + "-");
        }
        stamper.getWriter().setPageLabels(labels);
        stamper.close();
        return out.toByteArray();
    }

    /**
     * Only the page labels of the appended range are carried over; later pages go on in its last,
     * and a labelled input appended after them keeps its labels.
     */
    @Test
    public void carriesOverThePageLabelsOfTheAppendedRange() throws Exception {
        MergeDocument merged = new MergeDocument();
        // Appends only pages 1 and 2. They are labelled L1-1 and L1-2, and the label range
        // starting at page 3 is left out.
        merged.append(new PdfDocument(labelled(makePdf(false, null, null, "A1", "A2", "A3"), 1, 3)), 1, 2);
        merged.append(new PdfDocument(makePdf(false, null, null, "B1")));
        // B1 carries no labels, so it continues the last range as L1-3.
        assertArrayEquals(new String[] {"L1-1", "L1-2", "L1-3"},
                PdfPageLabels.getPageLabels(new PdfReader(merged.draw())));
        merged.append(new PdfDocument(labelled(makePdf(false, null, null, "C1", "C2"), 2)));
        // C1 and C2 become pages 4 and 5, so index 4 is C2, the start of C's range at its page 2.
        assertEquals("L2-", PdfPageLabels.getPageLabels(new PdfReader(merged.draw()))[4].substring(0, 3));
    }

    /** A widget written straight into the page's annotation array, not as a reference, is merged. */
    @Test
    public void mergesAPageWhoseAnnotationArrayHoldsADirectWidget() throws Exception {
        PdfReader input = new PdfReader(makePdf(false, null, null, "Direct page"));
        ByteArrayOutputStream stamped = new ByteArrayOutputStream();
        PdfStamper stamper = new PdfStamper(input, stamped);
        com.itextpdf.text.pdf.PdfDictionary widget = new com.itextpdf.text.pdf.PdfDictionary(PdfName.ANNOT);
        widget.put(PdfName.SUBTYPE, PdfName.WIDGET);
        widget.put(PdfName.FT, PdfName.TX);
        widget.put(PdfName.RECT, new com.itextpdf.text.pdf.PdfRectangle(100, 500, 300, 530));
        // The dictionary is put straight into /Annots, not through a reference. The stamper writes
        // the changed page when it closes.
        input.getPageN(1).put(PdfName.ANNOTS, new com.itextpdf.text.pdf.PdfArray(widget));
        stamper.close();

        PdfReader reader = new PdfReader(new MergeDocument(new PdfDocument(stamped.toByteArray())).draw());
        assertTrue(text(reader, 1).contains("Direct page"));
        // The merged page must still have the annotation as a widget.
        assertEquals(PdfName.WIDGET, reader.getPageN(1).getAsArray(PdfName.ANNOTS).getAsDict(0).getAsName(PdfName.SUBTYPE));
    }

    /** ASCII85 encoding of the bytes, a group of four zero bytes written as z. */
    private static String ascii85(byte[] data) {
        // Each 4-byte group becomes a big-endian number written as 5 base-85 digits, starting from
        // '!'.
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < data.length; i += 4) {
            int n = Math.min(4, data.length - i);
            long value = 0;
            for (int j = 0; j < 4; j++) {
                // A short last group is padded with zero bytes, and the loop below keeps only n+1
                // of its digits. For example, 2 bytes are written as 3 characters.
                value = value << 8 | (j < n ? data[i + j] & 0xFF : 0);
            }
            // Only a full group of four zero bytes may be shortened to 'z'. A partial zero group
            // is still written out in digits.
            if (value == 0 && n == 4) {
                out.append('z');
                continue;
            }
            char[] group = new char[5];
            for (int j = 4; j >= 0; j--) {
                group[j] = (char) ('!' + value % 85);
                value /= 85;
            }
            out.append(group, 0, n + 1);
        }
        // "~>" is the ASCII85 end-of-data marker.
        return out.append("~>").toString();
    }

    /** A page's ASCII85 content stream with runs of zero bytes (z groups) is read back whole. */
    @Test
    public void readsAnAscii85ContentStreamWithZeroGroups() throws Exception {
        // The first eight bytes are zero, so the encoding starts with "zz". Both groups must be
        // expanded back into eight zero bytes for the comparison to hold.
        byte[] content = "\0\0\0\0\0\0\0\0BT /F1 12 Tf 50 700 Td (Zeros) Tj ET".getBytes("ISO-8859-1");
        PdfReader input = new PdfReader(makePdf(false, null, null, "Plain page"));
        ByteArrayOutputStream stamped = new ByteArrayOutputStream();
        PdfStamper stamper = new PdfStamper(input, stamped);
        com.itextpdf.text.pdf.PRStream stream = (com.itextpdf.text.pdf.PRStream) PdfReader.getPdfObject(
                input.getPageN(1).get(PdfName.CONTENTS));
        // false stores the encoded bytes as they are. The /Filter entry set next tells readers to
        // decode them as ASCII85.
        stream.setData(ascii85(content).getBytes("ISO-8859-1"), false);
        stream.put(PdfName.FILTER, PdfName.ASCII85DECODE);
        stamper.close();

        // getContents must return the decoded stream, so the decoded bytes must match the original
        // text exactly, zeros included.
        assertEquals(new String(content, "ISO-8859-1"),
                new String(new PdfDocument(stamped.toByteArray()).getPage(1).getContents(), "ISO-8859-1"));
    }

    /** Makes the layers of a file on its writer, in the order they are drawn. */
    private interface LayerSetUp {
        /**
         * The returned order sets where the squares go: each layer gets one square, moving 100
         * units to the right per layer.
         */
        List<PdfLayer> layers(PdfWriter writer) throws Exception;
    }

    /** The optional content properties of a merged one-page file that draws a square in each layer that the set-up gives. */
    private static com.itextpdf.text.pdf.PdfDictionary mergedLayerProperties(
            LayerSetUp setUp) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        com.itextpdf.text.Document document = new com.itextpdf.text.Document();
        PdfWriter writer = PdfWriter.getInstance(document, out);
        document.open();
        PdfContentByte canvas = writer.getDirectContent();
        int x = 100;
        for (PdfLayer layer : setUp.layers(writer)) {
            // Each square is drawn inside its layer's marked content, so every group is used on
            // the page.
            canvas.beginLayer(layer);
            canvas.rectangle(x, 100, 50, 50);
            canvas.fill();
            canvas.endLayer();
            x += 100;
        }
        // Adds text so that the page has ordinary content as well as the layer squares.
        document.add(new Paragraph("Layer page"));
        document.close();

        // Merges the single input and returns the catalog's optional content properties from the
        // merged result.
        PdfReader reader = new PdfReader(new MergeDocument(new PdfDocument(out.toByteArray())).draw());
        return reader.getCatalog().getAsDict(PdfName.OCPROPERTIES);
    }

    /** The display order of an input with one optional content group stays an array of that group. */
    @Test
    public void keepsTheOrderOfASingleLayerAsAnArray() throws Exception {
        com.itextpdf.text.pdf.PdfDictionary properties = mergedLayerProperties(
                writer -> Arrays.asList(new PdfLayer("Notes", writer)));
        // getAsArray gives null when /Order is missing or is not an array, which makes
        // assertNotNull fail.
        com.itextpdf.text.pdf.PdfArray order = properties.getAsDict(PdfName.D).getAsArray(PdfName.ORDER);
        assertNotNull("Order is not an array", order);
        // With one group, the order must list just that group, matching the /OCGs array.
        assertEquals(properties.getAsArray(PdfName.OCGS).toString(), order.toString());
    }

    /** A radio-button group of optional content groups stays a group of those groups. */
    @Test
    public void keepsARadioButtonGroupOfLayers() throws Exception {
        com.itextpdf.text.pdf.PdfDictionary properties = mergedLayerProperties(writer -> {
            List<PdfLayer> layers = Arrays.asList(new PdfLayer("Day", writer), new PdfLayer("Night", writer));
            // The list is copied because addOCGRadioGroup takes an ArrayList, and Arrays.asList
            // does not return one.
            writer.addOCGRadioGroup(new ArrayList<PdfLayer>(layers));
            return layers;
        });
        com.itextpdf.text.pdf.PdfArray groups = properties.getAsDict(PdfName.D).getAsArray(PdfName.RBGROUPS);
        assertNotNull("RBGroups is not an array", groups);
        // /RBGroups must be an array holding one array of both groups, in /OCGs order.
        assertEquals("[" + properties.getAsArray(PdfName.OCGS) + "]", groups.toString());
    }

    /** A locked optional content group stays locked: Locked refers to the group itself. */
    @Test
    public void keepsALockedLayerLocked() throws Exception {
        com.itextpdf.text.pdf.PdfDictionary properties = mergedLayerProperties(writer -> {
            PdfLayer notes = new PdfLayer("Notes", writer);
            writer.lockLayer(notes);
            return Arrays.asList(notes);
        });
        com.itextpdf.text.pdf.PdfArray locked = properties.getAsDict(PdfName.D).getAsArray(PdfName.LOCKED);
        // /Locked must refer to the same group as /OCGs, so the lock still applies after the
        // merge.
        assertEquals(properties.getAsArray(PdfName.OCGS).toString(), locked.toString());
    }
}
