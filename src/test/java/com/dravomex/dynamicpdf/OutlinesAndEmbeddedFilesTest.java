/*
 * Draws small two-page documents with outlines, embedded files, a certifying permission or an
 * output intent, writes each to a temporary file and reads the catalog back with iText to check
 * what was written. twoPages supplies each document and drawAndRead the reader, which each test
 * closes after its asserts.
 */
package com.dravomex.dynamicpdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.dravomex.dynamicpdf.pageelements.FormattedTextArea;
import com.itextpdf.text.pdf.PRStream;
import com.itextpdf.text.pdf.PdfArray;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.SimpleBookmark;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A document's outlines (bookmarks), embedded files (attachments) and other entries of its catalog,
 * read back with iText.
 */
public class OutlinesAndEmbeddedFilesTest {

    /**
     * Gives each test a fresh directory for drawAndRead, removed after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static Document twoPages() {
        Document document = new Document();
        for (String text : new String[] { "Tractor", "Trailer" }) {
            Page page = new Page(612, 792, 36);
            page.getElements().add(new FormattedTextArea("<p>" + text + "</p>", 0, 0, 300, 40,
                    FontFamily.getHelvetica(), 12, false));
            document.getPages().add(page);
        }
        return document;
    }

    /**
     * Draws to a new file in the temporary folder, since the reader is opened from a path.
     */
    private PdfReader drawAndRead(Document document) throws Exception {
        File file = folder.newFile();
        document.draw(file.getPath());
        return new PdfReader(file.getPath());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void outlinesAreWrittenAsANestedTreeThatCountsTheVisibleItems() throws Exception {
        Document document = twoPages();
        Outline tractor = document.getOutlines().add("Tractor");
        tractor.setExpanded(true);
        tractor.getChildOutlines().add("Brakes");
        Outline trailer = document.getOutlines().add("Trailer");
        trailer.getChildOutlines().add("Lights");
        trailer.getChildOutlines().add("Tyres");

        PdfReader reader = drawAndRead(document);
        // SimpleBookmark returns each outline as a map with keys such as Title, Kids and Open.
        List<HashMap<String, Object>> top = SimpleBookmark.getBookmark(reader);
        assertEquals(2, top.size());
        assertEquals("Tractor", top.get(0).get("Title"));
        assertEquals("Trailer", top.get(1).get("Title"));
        List<HashMap<String, Object>> tractorKids = (List<HashMap<String, Object>>) top.get(0).get("Kids");
        List<HashMap<String, Object>> trailerKids = (List<HashMap<String, Object>>) top.get(1).get("Kids");
        assertEquals("Brakes", tractorKids.get(0).get("Title"));
        assertEquals(2, trailerKids.size());
        assertEquals("Tyres", trailerKids.get(1).get("Title"));
        // SimpleBookmark writes Open as "false" only for an item with a negative Count, that is a
        // closed item with kids; an expanded item has no Open entry.
        assertNull("expanded", top.get(0).get("Open"));
        assertEquals("false", top.get(1).get("Open"));

        PdfDictionary catalog = reader.getCatalog();
        PdfDictionary outlines = catalog.getAsDict(PdfName.OUTLINES);
        // the two top level items and the one below the expanded item
        assertEquals(3, outlines.getAsNumber(PdfName.COUNT).intValue());
        // Trailer is last and closed, so its Count is minus its two kids.
        assertEquals(-2, ((PdfDictionary) PdfReader.getPdfObject(outlines.get(PdfName.LAST)))
                .getAsNumber(PdfName.COUNT).intValue());
        // a document with outlines opens with them shown
        assertEquals(PdfName.USEOUTLINES, catalog.getAsName(PdfName.PAGEMODE));
        reader.close();
    }

    @Test
    public void anEmbeddedFileIsListedInTheNameTreeWithItsNameAndBytes() throws Exception {
        Document document = twoPages();
        byte[] data = "odometer;123456\r\n".getBytes("ISO-8859-1");
        document.getEmbeddedFiles().add(new EmbeddedFile(data, "readings.csv", new Date()));

        PdfReader reader = drawAndRead(document);
        PdfDictionary names = reader.getCatalog().getAsDict(PdfName.NAMES);
        PdfArray tree = names.getAsDict(PdfName.EMBEDDEDFILES).getAsArray(PdfName.NAMES);
        // The Names array of a name tree alternates key and value, so one file gives two entries,
        // with the file specification at index 1.
        assertEquals(2, tree.size());
        PdfDictionary spec = tree.getAsDict(1);
        assertEquals(PdfName.FILESPEC, spec.getAsName(PdfName.TYPE));
        assertEquals("readings.csv", spec.getAsString(PdfName.F).toUnicodeString());
        PRStream stream = (PRStream) PdfReader.getPdfObject(spec.getAsDict(PdfName.EF).get(PdfName.F));
        assertNotNull(stream);
        assertArrayEquals(data, PdfReader.getStreamBytes(stream));
        // Params/Size must equal the length of the original bytes, 17 here.
        assertEquals(data.length, stream.getAsDict(PdfName.PARAMS).getAsNumber(PdfName.SIZE).intValue());
        reader.close();
    }

    @Test
    public void eachOfSeveralEmbeddedFilesIsListedOnce() throws Exception {
        Document document = twoPages();
        document.getEmbeddedFiles().add(new EmbeddedFile(new byte[] { 'a' }, "tractor.csv", new Date()));
        document.getEmbeddedFiles().add(new EmbeddedFile(new byte[] { 'b' }, "trailer.csv", new Date()));

        PdfReader reader = drawAndRead(document);
        PdfArray tree = reader.getCatalog().getAsDict(PdfName.NAMES).getAsDict(PdfName.EMBEDDEDFILES)
                .getAsArray(PdfName.NAMES);
        // Two files give four entries, with their specifications at the odd indexes in the order
        // they were added.
        assertEquals(4, tree.size());
        assertEquals("tractor.csv", tree.getAsDict(1).getAsString(PdfName.F).toUnicodeString());
        assertEquals("trailer.csv", tree.getAsDict(3).getAsString(PdfName.F).toUnicodeString());
        reader.close();
    }

    @Test
    public void aCertifyingPermissionWithoutItsSignatureFieldLeavesTheCatalogWhole() throws Exception {
        Document document = twoPages();
        // no field of the document is named so; the certificate is not read without one
        document.certify("Inspector", null, CertifyingPermission.NOCHANGESALLOWED);

        PdfReader reader = drawAndRead(document);
        PdfDictionary catalog = reader.getCatalog();
        // No Perms entry is written, yet OpenAction still is, so the rest of the catalog survives.
        assertNull(catalog.get(PdfName.PERMS));
        assertNotNull(catalog.getAsArray(PdfName.OPENACTION));
        reader.close();
    }

    @Test
    public void anOutputIntentWithoutARegistryNameIsWrittenWithoutOne() throws Exception {
        Document document = twoPages();
        document.getOutputIntents().add(new OutputIntent("Fleet press", "FLEET-1", null));

        PdfReader reader = drawAndRead(document);
        PdfDictionary intent = reader.getCatalog().getAsArray(PdfName.OUTPUTINTENTS).getAsDict(0);
        assertEquals("FLEET-1", intent.getAsString(PdfName.OUTPUTCONDITIONIDENTIFIER).toUnicodeString());
        // A null registry name leaves the RegistryName key out altogether.
        assertNull(intent.get(PdfName.REGISTRYNAME));
        reader.close();
    }
}
