/*
 * Checks byte-level rules of the PDF writers by drawing small documents and reading the output
 * back, with iText's reader and tokeniser or by regular expressions over the raw bytes. Each test
 * builds its own Document, so no state is shared between tests. The checks cover the two-part
 * trailer ID in both formats, the length a writer reports, where a linearized file puts the first
 * page's objects, the bits of a bar code's inline image mask, how small decimals are written, and
 * how RC4-encrypted Unicode strings are laid out.
 */
package com.dravomex.dynamicpdf.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.FontFamily;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PdfFormat;
import com.dravomex.dynamicpdf.Security;
import com.dravomex.dynamicpdf.pageelements.FormattedTextArea;
import com.dravomex.dynamicpdf.pageelements.Link;
import com.dravomex.dynamicpdf.pageelements.barcoding.Ean13;
import com.itextpdf.text.pdf.PdfArray;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfIndirectReference;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PRTokeniser;
import com.itextpdf.text.pdf.RandomAccessFileOrArray;
import com.itextpdf.text.io.RandomAccessSourceFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Rules of the writers that the jobs rest on: the file identifier the security handlers key with,
 * the first page section of a linearized file, and the inline image masks the bar codes are drawn
 * with.
 */
public class PdfWriterRulesTest {

    /**
     * Draws a one-page document in the given format and returns the whole file as bytes.
     */
    private static byte[] draw(PdfFormat format, Page page) {
        Document document = new Document();
        document.setPdfFormat(format);
        document.getPages().add(page);
        return document.draw();
    }

    @Test
    public void theFileIdentifierHasTheSixteenBytesOfAnIdInBothFormats() throws Exception {
        // Both formats are checked in one loop, and the format name is the failure message, so a
        // failure shows which writer broke the rule.
        for (PdfFormat format : new PdfFormat[] { PdfFormat.SINGLEPASS, PdfFormat.LINEARIZED }) {
            PdfReader reader = new PdfReader(draw(format, new Page(612, 792, 36)));
            PdfArray id = reader.getTrailer().getAsArray(PdfName.ID);
            assertEquals(2, id.size());
            assertEquals(format.toString(), 16, id.getAsString(0).getOriginalBytes().length);
            // Both halves of the ID hold the same 16 bytes.
            assertArrayEquals(id.getAsString(0).getOriginalBytes(), id.getAsString(1).getOriginalBytes());
            reader.close();
        }
    }

    @Test
    public void aWriterOnAFileTellsTheLengthItWrote() throws Exception {
        // A real file is used, so the reported length is compared with what reached the disk
        // rather than with an in-memory buffer.
        File file = File.createTempFile("writer", ".pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Document document = new Document();
            document.getPages().add(new Page(612, 792, 36));
            DocumentWriter writer = DocumentWriter.createWriter(out, document, PdfFormat.SINGLEPASS);
            writer.draw();
            // The check runs inside the try, before the stream is closed, so the count must match
            // bytes that draw() has already written to the file.
            assertEquals(file.length(), writer.getLength());
        } finally {
            // Runs even when the assertion fails, so the temporary file is always removed.
            file.delete();
        }
    }

    @Test
    public void aLinearizedFileHoldsTheObjectsOfTheFirstPageInTheFirstPageSection() throws Exception {
        Document document = new Document();
        document.setPdfFormat(PdfFormat.LINEARIZED);
        for (String text : new String[] { "First page", "Second page" }) {
            Page page = new Page(612, 792, 36);
            page.getElements().add(new FormattedTextArea("<p>" + text + "</p>", 0, 0, 300, 40,
                    FontFamily.getHelvetica(), 12, false));
            document.getPages().add(page);
        }
        byte[] pdf = document.draw();
        String file = new String(pdf, StandardCharsets.ISO_8859_1);
        // Finds the linearization dictionary and takes the first /E value after it, lazily. /E is
        // the offset where the first page section ends.
        Matcher linearized = Pattern.compile("/Linearized 1.*?/E (\\d+)").matcher(file);
        assertTrue("no linearization dictionary", linearized.find());
        int firstPageEnd = Integer.parseInt(linearized.group(1));

        PdfReader reader = new PdfReader(pdf);
        for (int page = 1; page <= 2; page++) {
            com.itextpdf.text.pdf.PdfObject entry = reader.getPageN(page).get(PdfName.CONTENTS);
            // Contents can be one reference or an array of them, so a single entry is wrapped to
            // walk both shapes the same way.
            PdfArray contents = entry.isArray() ? (PdfArray) entry : new PdfArray(entry);
            for (int i = 0; i < contents.size(); i++) {
                int offset = offsetOf(file, ((PdfIndirectReference) contents.getPdfObject(i)).getNumber());
                // Each content stream of page 1 must start before /E, and each of page 2 at or
                // after it. For example, offset 900 with /E 1500 passes for page 1 and fails for
                // page 2.
                assertEquals("page " + page + " content at " + offset, page == 1, offset < firstPageEnd);
            }
        }
        PdfDictionary fonts = reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.FONT);
        // Takes the first font of page 1 and expects it to be stored as an indirect object.
        PdfIndirectReference font = (PdfIndirectReference) fonts.get(fonts.getKeys().iterator().next());
        assertTrue("font of the first page", offsetOf(file, font.getNumber()) < firstPageEnd);
        reader.close();
    }

    /**
     * Returns the offset of the object's header. The file was decoded as ISO-8859-1, one char per
     * byte, so the char index is the byte offset. Only generation 0 is matched, and (?m)^ requires
     * the header to start a line.
     */
    private static int offsetOf(String file, int objectNumber) {
        Matcher object = Pattern.compile("(?m)^" + objectNumber + " 0 obj").matcher(file);
        assertTrue("no object " + objectNumber, object.find());
        return object.start();
    }

    @Test
    public void theBarsOfABarCodeAreTheSamplesTheImageMaskPaints() throws Exception {
        Page page = new Page(612, 792, 36);
        page.getElements().add(new Ean13("400638133393", 0, 0));
        PdfReader reader = new PdfReader(draw(PdfFormat.SINGLEPASS, page));
        String content = new String(reader.getPageContent(1), StandardCharsets.ISO_8859_1);
        reader.close();

        // "BI " opens the inline image. The dictionary runs up to " ID ", and the +4 skips that
        // marker so that data points at the first sample byte.
        int image = content.indexOf("BI ");
        assertTrue("no inline image", image >= 0);
        int data = content.indexOf(" ID ", image) + 4;
        String dictionary = content.substring(image, data);
        // /IM true makes the image a mask, which paints with the current fill colour.
        assertTrue(dictionary, dictionary.contains("/IM true"));
        // the default decode of an image mask paints the 0 samples
        assertFalse(dictionary, dictionary.contains("/D"));
        // first modules of an EAN-13 symbol: the start guard bar, space, bar
        int first = content.charAt(data) & 0xff;
        // With 0 samples painted, the guard's bar, space, bar must give 0, 1, 0 in the top three
        // bits. So first & 0xe0 must be 0x40, binary 010 followed by five masked bits.
        assertEquals(Integer.toBinaryString(first), 0x40, first & 0xe0);
    }

    @Test
    public void aNumberBelowOneTenthKeepsTheZeroAfterItsPoint() throws Exception {
        // A margin of 0 keeps the Link at the page origin, so the rectangle shows the raw
        // coordinates. The top of 792 minus the height of 20 gives 772, and 0.05 + 100 gives
        // 100.05.
        Page page = new Page(612, 792, 0);
        page.getElements().add(new Link(0.05f, 0, 100, 20, null));
        PdfReader reader = new PdfReader(draw(PdfFormat.SINGLEPASS, page));
        PdfArray rect = reader.getPageN(1).getAsArray(PdfName.ANNOTS).getAsDict(0).getAsArray(PdfName.RECT);
        reader.close();
        // The value 0.05 must be written as .05, keeping the zero after the point, not as .5.
        assertEquals("[.05, 772, 100.05, 792]", rect.toString());
    }

    /**
     * Each call builds a new Encrypter with the same arguments. The tests reset each one to an
     * object number before encrypting with it.
     */
    private static Encrypter rc4() {
        return new Encrypter(new byte[32], new byte[32], new byte[] { 1, 2, 3, 4, 5 }, -4);
    }

    @Test
    public void anEncryptedLinearizedTitleThatNeedsUnicodeIsOneStringEncryptedFromItsStart() throws Exception {
        Document document = new Document();
        document.setPdfFormat(PdfFormat.LINEARIZED);
        // Writes /Filter /Standard and then whatever the encrypter draws. getEncrypter ignores the
        // file ID and always hands out the fixed rc4() encrypter.
        document.setSecurity(new Security() {
            public void draw(DocumentWriter writer, Encrypter encrypter) {
                writer.writeName("Filter");
                writer.writeName("Standard");
                encrypter.draw(writer);
            }
            public Encrypter getEncrypter(byte[] id) {
                return rc4();
            }
            public EncryptionAlgorithm getEncryptionType() {
                return EncryptionAlgorithm.RC4;
            }
        });
        document.setTitle("ab\u0416");
        document.getPages().add(new Page(612, 792, 36));
        String file = new String(document.draw(), StandardCharsets.ISO_8859_1);
        // Points at "/Title(". The +7 below skips those seven characters to reach the first byte
        // of the string.
        int at = file.indexOf("/Title(");
        // The last "N 0 obj" header before the title is the object that holds it. That object
        // number keys the RC4 encryption of the string.
        Matcher object = Pattern.compile("(\\d+) 0 obj").matcher(file.substring(0, at));
        int number = 0;
        while (object.find()) {
            number = Integer.parseInt(object.group(1));
        }
        ByteArrayOutputStream title = new ByteArrayOutputStream();
        // Undoes the literal-string escapes: \r and \n become control characters, and any other
        // escaped char is kept as is. An escaped ')' is written and skipped, so only an unescaped
        // ')' ends the loop.
        for (int i = at + 7; file.charAt(i) != ')'; i++) {
            char c = file.charAt(i);
            if (c == '\\') {
                c = file.charAt(++i);
                c = c == 'r' ? '\r' : c == 'n' ? '\n' : c;
            }
            title.write(c);
        }
        Encrypter encrypter = rc4();
        encrypter.reset(number);
        // RC4 is symmetric, so encrypting again decrypts. The result must be one string whose
        // first bytes are the mark FE FF, followed by 00 61, 00 62 and 04 16. That means the mark
        // was encrypted together with the text from the start of the string.
        assertArrayEquals(new byte[] { -2, -1, 0, 'a', 0, 'b', 4, 0x16 }, encrypter.encrypt(title.toByteArray()));
    }

    /** An RC4 encrypted Unicode string escapes its encrypted byte order mark like its other bytes. */
    @Test
    public void anRc4UnicodeStringEscapesItsByteOrderMark() throws Exception {
        // with the key of rc4(), object 7 encrypts the mark to a byte and (, object 30 to ) and a byte
        for (int number : new int[] { 7, 30 }) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Sets the writer's encrypter and object number directly. This bypasses object
            // writing, so the strings are keyed with the chosen number.
            EncryptedWriter writer = new EncryptedWriter(out, new Document(), EncryptionAlgorithm.RC4);
            writer.encrypter = rc4();
            writer.objectNumber = number;
            writer.writeText("ab\u0416");
            // The test expects this second string to begin with the mark too.
            writer.writeUnicodeBytes(new byte[] { 'c' }, true);
            // Flushes the writer's buffer so that out holds both strings before the tokeniser
            // reads them.
            writer.flushBuffer();
            // The tokeniser undoes the escapes. If the mark's encrypted bytes were an unescaped (
            // or ), the string would split or run on, and the token or byte checks would fail.
            PRTokeniser tokens = new PRTokeniser(new RandomAccessFileOrArray(
                    new RandomAccessSourceFactory().createSource(out.toByteArray())));
            byte[][] expected = { { -2, -1, 0, 'a', 0, 'b', 4, 0x16 }, { -2, -1, 0, 'c' } };
            for (byte[] text : expected) {
                assertTrue(tokens.nextToken());
                assertEquals(PRTokeniser.TokenType.STRING, tokens.getTokenType());
                Encrypter encrypter = rc4();
                encrypter.reset(number);
                // Each token is turned back into raw bytes through ISO-8859-1 and decrypted with a
                // freshly reset encrypter.
                assertArrayEquals("object " + number, text,
                        encrypter.encrypt(tokens.getStringValue().getBytes(StandardCharsets.ISO_8859_1)));
            }
        }
    }

    @Test
    public void aResourceListMadeWithoutAPageCountFinishesEachPage() {
        // Calls finalizePage once for each of the three pages. The test passes as long as none of
        // these calls throws.
        PageResourceList resources = new PageResourceList(3);
        for (int page = 0; page < 3; page++) {
            resources.finalizePage();
        }
    }
}
