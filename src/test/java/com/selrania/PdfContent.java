/*
 * Reads a PDF file page by page through a content parser, with a listener that adds text, block
 * breaks and image markers to one buffer. Images are identified by their bytes, so repeated
 * drawings of the same picture share a number. Alongside the buffer, each image number keeps a
 * draw count and its last drawn width. Once the constructor returns, the text and maps do not
 * change, and the query methods only read them.
 */
package com.selrania;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.Matrix;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.RenderListener;
import com.itextpdf.text.pdf.parser.TextRenderInfo;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A report PDF read back with iText: its text in content order, with every image written in its
 * place as [image N], where N numbers the distinct images (same pixels, same N) in order of first
 * appearance. The report draws a ticked box and an empty box as two distinct images, so the marker
 * before a line tells which box it has. Not a test itself.
 */
public final class PdfContent {

    public final int pages;
    public final String text;
    /**
     * Maps an image number to how many times it was drawn, across all pages.
     */
    private final Map<Integer, Integer> imageCounts = new HashMap<>();
    private final Map<Integer, Float> imageWidths = new HashMap<>();

    public PdfContent(File file) throws Exception {
        PdfReader reader = new PdfReader(file.getPath());
        StringBuilder sb = new StringBuilder();
        // The key is the image's bytes as a string, and a new key gets ids.size() + 1, so the
        // first distinct image is 1, the second is 2, and so on.
        Map<String, Integer> ids = new HashMap<>();
        PdfReaderContentParser parser = new PdfReaderContentParser(reader);
        pages = reader.getNumberOfPages();
        for (int page = 1; page <= pages; page++) {
            parser.processContent(page, new RenderListener() {
                @Override
                public void beginTextBlock() {
                }

                @Override
                public void renderText(TextRenderInfo info) {
                    sb.append(info.getText());
                }

                @Override
                public void endTextBlock() {
                    // Text within one block is joined with no separator, and each block ends with
                    // a newline.
                    sb.append('\n');
                }

                @Override
                public void renderImage(ImageRenderInfo info) {
                    try {
                        String key = Arrays.toString(info.getImage().getImageAsBytes());
                        Integer id = ids.computeIfAbsent(key, k -> ids.size() + 1);
                        imageCounts.merge(id, 1, Integer::sum);
                        // I11 is the horizontal scale of the image matrix; an image fills the unit
                        // square, so for an unrotated image this is its drawn width in points.
                        imageWidths.put(id, info.getImageCTM().get(Matrix.I11));
                        sb.append("[image ").append(id).append("]");
                    } catch (Exception e) {
                        // The listener methods cannot throw checked exceptions, so failures are
                        // wrapped and end the parse.
                        throw new IllegalStateException(e);
                    }
                }
            });
        }
        reader.close();
        text = sb.toString();
    }

    /** How many times image {@code id} is drawn. */
    public int count(int id) {
        return imageCounts.getOrDefault(id, 0);
    }

    /** The width in points at which image {@code id} is drawn (last time). */
    public float width(int id) {
        // Throws a NullPointerException on unboxing for an image number that was never drawn.
        return imageWidths.get(id);
    }

    /** The number of the image drawn right before {@code line} (the box of that line), or 0. */
    public int boxBefore(String line) {
        // Only the first occurrence of line counts, and the box is the last marker that starts
        // before it.
        int at = text.indexOf(line);
        int open = at < 0 ? -1 : text.lastIndexOf("[image ", at);
        // Only whitespace may lie between the marker's closing bracket and the line. "[image 2]
        // DRIVE SHAFTS" gives 2, while "[image 2] X DRIVE SHAFTS" gives 0.
        if (open < 0 || !text.substring(text.indexOf(']', open) + 1, at).trim().isEmpty()) {
            return 0;
        }
        // open + 7 skips the seven characters of "[image ", which leaves only the digits before
        // the bracket.
        return Integer.parseInt(text.substring(open + 7, text.indexOf(']', open)));
    }
}
