/*
 * Draws page elements on one page of a new document, writes it to a file, and reads back every
 * one-bit inline image mask on that page as a grid of modules, along with the page's extracted
 * text. The static draw builds the document and passes the file to the private constructor. The
 * constructor scans the raw content stream with a single pattern and makes a Symbol from each
 * match, in stream order. rowsOfWidth lays symbols of equal width over each other, so a bar code
 * drawn as several images can be checked as one row.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageElement;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Draws bar codes on a page of a document and reads the symbols back from the page's content
 * stream: each symbol is an inline image mask (BI ... ID ... EI) placed by the cm before it.
 */
final class BarCodePage {

    /**
     * The match ends at the space after ID, so its end is the first byte of image data. A mask
     * written with other keys, or with its keys in another order, is not found.
     */
    private static final Pattern INLINE_IMAGE = Pattern.compile(
            "([-0-9.]+) ([-0-9.]+) ([-0-9.]+) ([-0-9.]+) ([-0-9.]+) ([-0-9.]+) cm\\s*"
                    + "BI /W (\\d+) /H (\\d+) /BPC 1 /IM true ID ");

    final List<Symbol> symbols = new ArrayList<Symbol>();
    final String text;

    private BarCodePage(File file) throws Exception {
        PdfReader reader = new PdfReader(file.getPath());
        byte[] content = reader.getPageContent(1);
        // ISO-8859-1 maps every byte to exactly one char, so character offsets of a match are byte
        // offsets into content, which Symbol needs.
        String stream = new String(content, StandardCharsets.ISO_8859_1);
        Matcher m = INLINE_IMAGE.matcher(stream);
        while (m.find()) {
            symbols.add(new Symbol(m, content));
        }
        text = PdfTextExtractor.getTextFromPage(reader, 1);
        reader.close();
    }

    /** Draws the elements on one page of a new document into the file and reads them back. */
    static BarCodePage draw(File file, PageElement... elements) throws Exception {
        Document document = new Document();
        Page page = new Page(612, 792, 36);
        for (PageElement element : elements) {
            page.getElements().add(element);
        }
        document.getPages().add(page);
        document.draw(file.getPath());
        return new BarCodePage(file);
    }

    /** The modules of all symbols of the given width, laid over each other, top row first. */
    String[] rowsOfWidth(int width) {
        // Stays null when no symbol has this width. Each later symbol must be at least as tall as
        // the first one, since its rows are read at the first one's row indexes.
        String[] rows = null;
        for (Symbol s : symbols) {
            if (s.width != width) {
                continue;
            }
            if (rows == null) {
                rows = s.rows();
            } else {
                for (int r = 0; r < rows.length; r++) {
                    rows[r] = or(rows[r], s.row(r));
                }
            }
        }
        return rows;
    }

    /**
     * Column-wise union of two equal-length module strings: 1100 and 0110 give 1110.
     */
    private static String or(String a, String b) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < a.length(); i++) {
            sb.append(a.charAt(i) == '1' || b.charAt(i) == '1' ? '1' : '0');
        }
        return sb.toString();
    }

    /** One inline image mask: a 0 bit paints (the default decode of an image mask). */
    static final class Symbol {
        final int width;
        final int height;
        /** a b c d e f of the cm that places the image: its size and its lower left corner. */
        final float[] matrix = new float[6];
        private final boolean[][] dark;

        private Symbol(Matcher m, byte[] content) {
            for (int i = 0; i < 6; i++) {
                matrix[i] = Float.parseFloat(m.group(i + 1));
            }
            width = Integer.parseInt(m.group(7));
            height = Integer.parseInt(m.group(8));
            // Each image row starts on a byte boundary: width 95 takes (95 + 7) / 8 = 12 bytes,
            // with the last bit unused.
            int stride = (width + 7) / 8;
            dark = new boolean[height][width];
            for (int r = 0; r < height; r++) {
                for (int c = 0; c < width; c++) {
                    int b = content[m.end() + r * stride + c / 8] & 0xFF;
                    // Bits run from the most significant down, so column 9 is bit 6 of the row's
                    // second byte.
                    dark[r][c] = ((b >> (7 - c % 8)) & 1) == 0;
                }
            }
        }

        /** The modules of a row: 1 for a dark module (bar), 0 for a light one. */
        String row(int r) {
            StringBuilder sb = new StringBuilder(width);
            for (int c = 0; c < width; c++) {
                sb.append(dark[r][c] ? '1' : '0');
            }
            return sb.toString();
        }

        String[] rows() {
            String[] rows = new String[height];
            for (int r = 0; r < height; r++) {
                rows[r] = row(r);
            }
            return rows;
        }
    }
}
