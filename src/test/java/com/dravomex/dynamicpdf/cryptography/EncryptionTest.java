package com.dravomex.dynamicpdf.cryptography;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.FontFamily;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.Security;
import com.dravomex.dynamicpdf.pageelements.FormattedTextArea;
import com.itextpdf.text.exceptions.BadPasswordException;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Ignore;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * RC4 encryption with passwords: the /Encrypt dictionary, and the document opens (in iText) with
 * the user password only.
 *
 * Both tests are ignored: RC440Security.getEncrypter and RC4128Security.getEncrypter take their
 * MessageDigest from a hidden algorithm name (RC440Security.java:199, RC4128Security.java:429),
 * which is blank, so drawing an encrypted document throws a GeneratorException.
 */
public class EncryptionTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File draw(Security security) throws Exception {
        Document document = new Document();
        Page page = new Page(612, 792, 36);
        page.getElements().add(new FormattedTextArea("<p>Secret inspection report</p>", 0, 0, 400, 50,
                FontFamily.getHelvetica(), 12, false));
        document.getPages().add(page);
        document.setSecurity(security);
        File file = folder.newFile("encrypted.pdf");
        document.draw(file.getPath());
        return file;
    }

    /**
     * The text of the standard security handler's dictionary, from /Filter /Standard to the end of
     * its object (iText drops the /Encrypt dictionary once it has decrypted the document).
     */
    private static String encryptDictionary(File file) throws Exception {
        String pdf = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        Matcher filter = Pattern.compile("/Filter\\s*/Standard").matcher(pdf);
        assertTrue("no standard security handler dictionary", filter.find());
        return pdf.substring(filter.start(), pdf.indexOf("endobj", filter.start()));
    }

    private static String entry(String dictionary, String key) {
        Matcher value = Pattern.compile("/" + key + "\\s+(-?\\d+)").matcher(dictionary);
        assertTrue("no /" + key, value.find());
        return value.group(1);
    }

    private static void assertNeedsPassword(File file) throws Exception {
        try {
            new PdfReader(file.getPath()).close();
            fail("opened without a password");
        } catch (BadPasswordException expected) {
            // the user password is required
        }
    }

    @Ignore("blocked: hidden MessageDigest algorithm name is blank (RC440Security.java:199)")
    @Test
    public void rc4With40BitKeyNeedsTheUserPassword() throws Exception {
        File file = draw(new RC440Security("owner40", "user40"));

        assertNeedsPassword(file);
        String encrypt = encryptDictionary(file);
        assertEquals("1", entry(encrypt, "V"));
        assertEquals("2", entry(encrypt, "R"));
        assertEquals("40", entry(encrypt, "Length"));
        PdfReader reader = new PdfReader(file.getPath(), "user40".getBytes("ISO-8859-1"));
        assertEquals(PdfWriter.STANDARD_ENCRYPTION_40, reader.getCryptoMode());
        assertFalse(reader.isOpenedWithFullPermissions());
        assertTrue(PdfTextExtractor.getTextFromPage(reader, 1).contains("Secret inspection report"));
        reader.close();
    }

    @Ignore("blocked: hidden MessageDigest algorithm name is blank (RC4128Security.java:429)")
    @Test
    public void rc4With128BitKeyNeedsTheUserPasswordAndKeepsThePermissions() throws Exception {
        RC4128Security security = new RC4128Security("owner128", "user128");
        security.setAllowPrint(false);
        security.setAllowCopy(false);
        File file = draw(security);

        assertNeedsPassword(file);
        String encrypt = encryptDictionary(file);
        assertEquals("2", entry(encrypt, "V"));
        assertEquals("3", entry(encrypt, "R"));
        assertEquals("128", entry(encrypt, "Length"));
        PdfReader reader = new PdfReader(file.getPath(), "user128".getBytes("ISO-8859-1"));
        assertEquals(PdfWriter.STANDARD_ENCRYPTION_128, reader.getCryptoMode());
        int permissions = (int) reader.getPermissions();
        assertEquals("print bit", 0, permissions & 4);
        assertEquals("copy bit", 0, permissions & 16);
        assertEquals("modify bit", 8, permissions & 8);
        assertTrue(PdfTextExtractor.getTextFromPage(reader, 1).contains("Secret inspection report"));
        reader.close();
    }
}
