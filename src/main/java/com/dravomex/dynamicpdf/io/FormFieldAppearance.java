/*
 * Produces the appearance of a form field as a form XObject. Operator helpers append border paths,
 * marked-content brackets, XObject invocations and font selections to the content stream.
 * loadFonts and loadResourceObjects gather fonts and resource objects from an existing resources
 * dictionary through an XrefStreamReader. draw then writes the object dictionary (subtype,
 * rotation matrix, resources, procedure set, fonts, bounding box, filter and length) followed by
 * the stream itself. Because draw reads the fonts, resource lists and content length collected
 * earlier, every load and drawing call must come before it.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.merger.IndirectObject;
import com.dravomex.dynamicpdf.merger.ObjectEntry;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfObjectType;
import com.dravomex.dynamicpdf.merger.ReferenceObject;
import com.dravomex.dynamicpdf.merger.XrefStreamReader;
import com.dravomex.dynamicpdf.merger.forms.FontRef;
import com.dravomex.dynamicpdf.pageelements.forms.BorderStyle;
import com.dravomex.dynamicpdf.text.IFontSubsettable;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class FormFieldAppearance extends OperatorWriter
{
    /**
     * Shared by every instance; most methods copy it into a local before branching on it, and draw
     * increments it when Resource.flowCheck is nonzero.
     */
    public static int GDI;
    /**
     * Index 0 names the character set used by containsName and write_Tf, where an empty name
     * selects the byte-per-char path; indexes 2 and 1 prefix the error messages of containsName
     * and write_Tf respectively.
     */
    private static String[] encodedStrings = { decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")) };
    /**
     * Raw name tokens handed to DocumentWriter.writeName while draw and writeMatrix write the form
     * dictionary.
     */
    private static byte[] resourcesName = {82, 101, 115, 111, 117, 114, 99, 101, 115};
    private static byte[] procSetName = {80, 114, 111, 99, 83, 101, 116};
    private static byte[] pdfProcName = {80, 68, 70};
    private static byte[] fontProcName = {84, 101, 120, 116};
    private static byte[] bboxName = {66, 66, 111, 120};
    private static byte[] matrixName = {70, 111, 114, 109, 84, 121, 112, 101};
    private static byte[] rotationMatrixName = {77, 97, 116, 114, 105, 120};
    private static byte[] textProcName = {73, 109, 97, 103, 101, 67};
    /**
     * Filled by loadFonts; when null, draw writes currentFont alone into the Font dictionary.
     */
    private Font[] fonts;
    private ResourceList resourceObjects;
    private PageXObjectList xObjects;
    /**
     * Set whenever loadFonts supplies fonts; draw adds the extra procedure-set name and a Font
     * dictionary only when it is true.
     */
    private boolean hasFontResources;
    /**
     * Recorded by drawBorderStyle and returned by getBorderWidth2; zero until a border style is
     * drawn.
     */
    private int borderWidth;
    /**
     * Only set through setCurrentFont; draw dereferences it when fonts is null and
     * hasFontResources is true, so it must be set in that case.
     */
    private Font currentFont = null;
    /**
     * width and height give the BBox extent and the translations used in the rotation matrix.
     */
    protected float width = 0.0f;
    protected float height = 0.0f;
    private FormField formField;
    
    public FormFieldAppearance(final FormField formField, final float width, final float height, final DocumentWriter documentWriter, final ContentStream contentStream) {
        // The base writer receives the same width and height as its unit area dimensions.
        super(documentWriter, contentStream, new UnitAreaDimensions(width, height));
        this.formField = formField;
        this.width = width;
        this.height = height;
    }
    
    // Draws the two-tone frame used by beveled and inset borders.
    private void drawBevel(final float n, final float n2) {
        // The path has two bands, each borderWidth thick and inset by borderWidth: the first runs
        // down the left edge and along the bottom, the second up the right edge and along the top.
        // With width 100, height 20 and border 1 the first band's corners are (1,19), (1,1),
        // (99,1), (98,2), (2,2), (2,18).
        final float borderWidth = this.getFormField().getBorderStyle().getBorderWidth();
        final float n3 = n2 - borderWidth;
        this.write_m_(borderWidth, n3);
        this.write_l_(borderWidth, borderWidth);
        final float n4 = n - borderWidth;
        this.write_l_(n4, borderWidth);
        final float n5 = 2.0f * borderWidth;
        final float n6 = n - n5;
        this.write_l_(n6, n5);
        this.write_l_(n5, n5);
        final float n7 = n2 - n5;
        this.write_l_(n5, n7);
        // The first band is filled with whatever colour the caller set before calling drawBevel.
        this.write_f();
        shadowColor: {
            // With a background colour, the second band uses it darkened by 0.25 per channel, so
            // an RGB of (1, 1, 0.5) becomes (0.75, 0.75, 0.25); without one a fixed gray level is
            // used.
            if (this.formField.getBackgroundColor() != null) {
                this.writeRgbColor(this.formField.getBackgroundColor().getR() - 0.25f, this.formField.getBackgroundColor().getG() - 0.25f, this.formField.getBackgroundColor().getB() - 0.25f);
                if (FormFieldAppearance.GDI == 0) {
                    break shadowColor;
                }
            }
            this.write_g_(new Grayscale(0.75293f));
        }
        this.write_m_(n4, borderWidth);
        this.write_l_(n4, n3);
        this.write_l_(borderWidth, n3);
        this.write_l_(n5, n7);
        this.write_l_(n6, n7);
        this.write_l_(n6, n5);
        this.write_f();
    }
    
    private void drawUnderline(final float n, final float n2) {
        // Adds a horizontal segment from the left edge to the right edge half a unit below the
        // top, so height 20 gives y = 19.5; no painting operator is written here.
        final float n3 = n2 - 0.5f;
        this.write_m_(0.0f, n3);
        this.write_l_(n, n3);
    }
    
    // Writes the transformation matrix matching the field's rotation.
    private void writeMatrix(final DocumentWriter documentWriter) {
        final int gdi = FormFieldAppearance.GDI;
        documentWriter.writeName(FormFieldAppearance.rotationMatrixName);
        documentWriter.writeArrayOpen();
        // Java's % keeps the sign, so a rotation of 450 selects case 90 but -90 falls through to
        // the identity default.
        switch (this.formField.getRotate() % 360) {
            // Matrix [0 1 -1 0 height 0] maps (x, y) to (height - y, x), so the width-by-height
            // box lands in 0..height by 0..width with no negative coordinates.
            case 90: {
                documentWriter.writeNumber0();
                documentWriter.writeNumber1();
                documentWriter.writeNumberNeg1();
                documentWriter.writeNumber0();
                documentWriter.writeNumber(this.height);
                documentWriter.writeNumber0();
                if (gdi == 0) {
                    documentWriter.writeArrayClose();
                    return;
                }
            }
            // A half turn maps (x, y) to (width - x, height - y), keeping the box in the same
            // area.
            case 180: {
                documentWriter.writeNumberNeg1();
                documentWriter.writeNumber0();
                documentWriter.writeNumber0();
                documentWriter.writeNumberNeg1();
                documentWriter.writeNumber(this.width);
                documentWriter.writeNumber(this.height);
                if (gdi == 0) {
                    documentWriter.writeArrayClose();
                    return;
                }
            }
            // Maps (x, y) to (y, width - x); the width translation keeps the resulting y values
            // non-negative.
            case 270: {
                documentWriter.writeNumber0();
                documentWriter.writeNumberNeg1();
                documentWriter.writeNumber1();
                documentWriter.writeNumber0();
                documentWriter.writeNumber0();
                documentWriter.writeNumber(this.width);
                if (gdi == 0) {
                    documentWriter.writeArrayClose();
                    return;
                }
            }
            // Any other value, including 0, writes the identity matrix.
            default: {
                documentWriter.writeNumber1();
                documentWriter.writeNumber0();
                documentWriter.writeNumber0();
                documentWriter.writeNumber1();
                documentWriter.writeNumber0();
                documentWriter.writeNumber0();
                documentWriter.writeArrayClose();
            }
        }
    }
    
    // Decodes an XOR-obfuscated string constant.
    private static String decode(final char[] array) {
        // Each character is XORed with a key picked from a five-value cycle by its index modulo 5,
        // and the result is interned so equal results share one String instance.
        for (int length = array.length, i = 0; length > i; ++i) {
            int n = 0;
            switch (i % 5) {
                case 0: {
                    n = 106;
                    break;
                }
                case 1: {
                    n = 69;
                    break;
                }
                case 2: {
                    n = 71;
                    break;
                }
                case 3: {
                    n = 96;
                    break;
                }
                default: {
                    n = 21;
                    break;
                }
            }
            array[i] = (char)(array[i] ^ n);
        }
        return new String(array).intern();
    }
    
    private static char[] decodeChars(final String s) {
        final char[] charArray = s.toCharArray();
        // A single-character input gets an extra XOR with 0x15 before decode applies its own key;
        // longer inputs pass through unchanged.
        if (charArray.length == 1) {
            final char[] array = charArray;
            final int n = 0;
            array[n] ^= '\u0015';
        }
        return charArray;
    }
    
    // Whether the given resource name, followed by a space, occurs in the content bytes.
    private boolean containsName(final String s, final byte[] array) {
        // The trailing space stops a short name matching inside a longer one: content "/F10 12 Tf"
        // contains "F1" but not "F1 ".
        final String string = new StringBuffer().append("").append(s).append(" ").toString();
        String s2 = null;
        try {
            // Either decodes the bytes with the character set named by encodedStrings[0] or, when
            // that name is empty, uses the legacy constructor that widens each byte to a char with
            // a zero high byte.
            s2 = FormFieldAppearance.encodedStrings[0].length() == 0 ? new String(array, 0, 0, array.length) : new String(array, FormFieldAppearance.encodedStrings[0]);
        }
        catch (UnsupportedEncodingException ex) {
            // An unknown character set name becomes a GeneratorException whose message begins with
            // encodedStrings[2].
            throw new GeneratorException(new StringBuffer().append(FormFieldAppearance.encodedStrings[2]).append(ex).toString());
        }
        return s2.indexOf(string) != -1;
    }
    
    FormField getFormField() {
        return this.formField;
    }
    
    public FormField getField() {
        return this.formField;
    }
    
    int getBorderWidth2() {
        return this.borderWidth;
    }
    
    Font[] getFonts() {
        return this.fonts;
    }
    
    void setCurrentFont(final Font currentFont) {
        this.currentFont = currentFont;
    }
    
    /**
     * Chooses the fonts for this appearance. With a reader, it keeps only the font entries that
     * are references and whose names occur in the reader's content bytes. With no reader, it picks
     * one font from the existing array, the field's font or the form's substitute font.
     */
    public void loadFonts(final XrefStreamReader xrefStreamReader) {
        final int gdi = FormFieldAppearance.GDI;
        if (xrefStreamReader != null) {
            final ArrayList list = new ArrayList();
            // The resources dictionary may be stored directly or behind a reference, whose object
            // is then loaded through the owning document's parser; the font subdictionary below is
            // resolved the same way.
            PdfDictionary pdfDictionary = xrefStreamReader.getDictionary(308085382);
            if (pdfDictionary == null) {
                final ReferenceObject reference = xrefStreamReader.getReference(308085382);
                if (reference != null) {
                    pdfDictionary = (PdfDictionary)reference.getDocument().getXrefTable().getIndirectObject(reference.getObjectNumber()).loadPdfObject(reference.getDocument().getReader().getParser());
                }
            }
            scanFonts: {
                if (pdfDictionary != null) {
                    PdfDictionary fontDictionary = pdfDictionary.getDictionary(1768372);
                    ObjectEntry objectEntry = null;
                    if (fontDictionary == null) {
                        final ReferenceObject fontReference = pdfDictionary.getReference(1768372);
                        if (fontReference != null) {
                            fontDictionary = (PdfDictionary)fontReference.getDocument().getXrefTable().getIndirectObject(fontReference.getObjectNumber()).loadPdfObject(fontReference.getDocument().getReader().getParser());
                        }
                    }
                    findEntries: {
                        if (fontDictionary != null) {
                            objectEntry = fontDictionary.getFirstEntry();
                            if (gdi != 0) {
                                break findEntries;
                            }
                        }
                        if (objectEntry == null) {
                            break scanFonts;
                        }
                    }
                    do {
                        // Example: with font entries F1, F2 and F3 all referencing objects and
                        // content bytes "/F2 10 Tf", only F2 becomes a FontRef, so fonts ends up
                        // with one element.
                        if (objectEntry.getValue().getType() == PdfObjectType.REFERENCEOBJECT && this.containsName(objectEntry.getName().getText(), xrefStreamReader.getContentBytes())) {
                            final FontRef fontRef = new FontRef(objectEntry.getValue(), ((ReferenceObject)objectEntry.getValue()).getDocument().getReader().getParser());
                            fontRef.setResourceName(objectEntry.getName().getText());
                            list.add(fontRef);
                        }
                        objectEntry = objectEntry.getNext();
                    } while (objectEntry != null);
                }
            }
            // When nothing matches, the method returns here and leaves fonts and hasFontResources
            // unchanged, without trying the no-reader fallback.
            if (list.size() == 0) {
                return;
            }
            final Font[] fonts = new Font[list.size()];
            int i = 0;
            do {
                fonts[i] = (Font)list.get(i);
            } while (++i < list.size());
            this.hasFontResources = true;
            this.setFonts(fonts);
            if (gdi == 0) {
                return;
            }
        }
        final Font[] fonts2 = { null };
        if (this.getFonts() != null) {
            // Index 1 is preferred, then index 0, then the field's own font, so an existing array
            // must have at least two slots.
            fonts2[0] = ((this.getFonts()[1] != null) ? this.getFonts()[1] : ((this.getFonts()[0] != null) ? this.getFonts()[0] : this.formField.getFont()));
            if (gdi == 0) {
                fonts2[0].setResourceName(fonts2[0].getResourceName());
                this.hasFontResources = true;
                this.setFonts(fonts2);
                return;
            }
        }
        // Without an earlier array, the field's font is used, or the form's substitute font when
        // the field has none.
        if (this.formField.getFont() != null) {
            fonts2[0] = this.formField.getFont();
            if (gdi != 0) {
                fonts2[0] = this.getDocument().getForm().getSubstituteFont();
            }
        }
        else {
            fonts2[0] = this.getDocument().getForm().getSubstituteFont();
        }
        fonts2[0].setResourceName(fonts2[0].getResourceName());
        this.hasFontResources = true;
        this.setFonts(fonts2);
    }
    
    void setHasFontResources(final boolean hasFontResources) {
        this.hasFontResources = hasFontResources;
    }
    
    void setFonts(final Font[] fonts) {
        this.fonts = fonts;
    }
    
    /**
     * Collects the referenced objects of one subdictionary of the reader's resources dictionary,
     * resolving each reference through the owning document's cross-reference table. Unlike
     * loadFonts it needs a non-null reader, does not follow a reference to the resources
     * dictionary itself, and keeps every reference without checking the content bytes.
     */
    public void loadResourceObjects(final XrefStreamReader xrefStreamReader) {
        final int gdi = FormFieldAppearance.GDI;
        final ArrayList list = new ArrayList();
        final ArrayList list2 = new ArrayList();
        final PdfDictionary resources = xrefStreamReader.getDictionary(308085382);
        scanObjects: {
            if (resources != null) {
                final PdfDictionary objectDictionary = resources.getDictionary(406725201);
                ObjectEntry objectEntry = null;
                findEntries: {
                    if (objectDictionary != null) {
                        objectEntry = objectDictionary.getFirstEntry();
                        if (gdi != 0) {
                            break findEntries;
                        }
                    }
                    if (objectEntry == null) {
                        break scanObjects;
                    }
                }
                do {
                    if (objectEntry.getValue().getType() == PdfObjectType.REFERENCEOBJECT) {
                        final IndirectObject indirectObject = xrefStreamReader.getOwner().getDocument().getXrefTable().getIndirectObject(((ReferenceObject)objectEntry.getValue()).getObjectNumber());
                        // References whose objects are missing from the table are skipped, and
                        // names are added in step with objects so ResourceList gets two parallel
                        // lists.
                        if (indirectObject != null) {
                            list.add(indirectObject);
                            list2.add(objectEntry.getName().getText());
                        }
                    }
                    objectEntry = objectEntry.getNext();
                } while (objectEntry != null);
            }
        }
        // With no matches resourceObjects keeps its previous value, which draw tests for null.
        if (list.size() != 0) {
            this.resourceObjects = new ResourceList(list, list2);
        }
    }
    
    @Override
    public void draw(final DocumentWriter documentWriter) {
        final int gdi = FormFieldAppearance.GDI;
        documentWriter.writeBeginObject();
        documentWriter.writeDictionaryOpen();
        documentWriter.writeName(Resource.text_SubType);
        documentWriter.writeName(Resource.text_Form);
        this.writeMatrix(documentWriter);
        // The resources dictionary opened here is closed later in one of the two branches below,
        // depending on whether a Font dictionary is written.
        documentWriter.writeName(FormFieldAppearance.resourcesName);
        documentWriter.writeDictionaryOpen();
        if (this.xObjects != null) {
            this.xObjects.draw(documentWriter);
        }
        // Resource objects are written only when the form output is not RETAIN or this field is
        // flattened; the same test picks which font names are written further down.
        if ((documentWriter.getDocument().getForm().getOutput() != FormOutput.RETAIN || this.getFormField().getFieldOutput() == FormFieldOutput.FLATTEN) && this.resourceObjects != null) {
            this.resourceObjects.draw(documentWriter);
        }
        documentWriter.writeName(FormFieldAppearance.procSetName);
        documentWriter.writeArrayOpen();
        documentWriter.writeName(FormFieldAppearance.pdfProcName);
        // This procedure-set name is added whenever XObjects or resource objects exist, even when
        // the test above left the resource objects out.
        if (this.xObjects != null || this.resourceObjects != null) {
            documentWriter.writeName(FormFieldAppearance.textProcName);
        }
        if (this.hasFontResources) {
            documentWriter.writeName(FormFieldAppearance.fontProcName);
            documentWriter.writeArrayClose();
            documentWriter.writeName(Resource.text_Font);
            documentWriter.writeDictionaryOpen();
            writeFonts: {
                // With no font array, only the current font is written, under its resource name.
                if (this.fonts == null) {
                    documentWriter.writeName(this.currentFont.getResourceName());
                    this.currentFont.drawReference(documentWriter);
                    if (gdi == 0) {
                        break writeFonts;
                    }
                }
                int i = 0;
                // In the non-RETAIN or flattened case each font goes in under its alternate
                // resource name, otherwise under its resource name; null slots are skipped in both
                // loops.
                if (documentWriter.getDocument().getForm().getOutput() != FormOutput.RETAIN || this.getFormField().getFieldOutput() == FormFieldOutput.FLATTEN) {
                    if (gdi == 0 && i >= this.fonts.length) {
                        break writeFonts;
                    }
                    do {
                        if (this.fonts[i] != null) {
                            documentWriter.writeName(this.fonts[i].getAlternateResourceName());
                            this.fonts[i].drawReference(documentWriter);
                        }
                    } while (++i < this.fonts.length);
                }
                else {
                    if (gdi == 0 && i >= this.fonts.length) {
                        break writeFonts;
                    }
                    do {
                        if (this.fonts[i] != null) {
                            documentWriter.writeName(this.fonts[i].getResourceName());
                            this.fonts[i].drawReference(documentWriter);
                        }
                    } while (++i < this.fonts.length);
                }
            }
            // Closes the Font dictionary and then the resources dictionary; the procedure-set
            // array was already closed before the Font entry.
            documentWriter.writeDictionaryClose();
            documentWriter.writeDictionaryClose();
            if (gdi != 0) {
                documentWriter.writeArrayClose();
                documentWriter.writeDictionaryClose();
            }
        }
        else {
            // Without fonts, only the procedure-set array and the resources dictionary need
            // closing.
            documentWriter.writeArrayClose();
            documentWriter.writeDictionaryClose();
        }
        documentWriter.writeName(Resource.text_Type);
        documentWriter.writeName(Resource.text_XObject);
        documentWriter.writeName(FormFieldAppearance.bboxName);
        documentWriter.writeArrayOpen();
        documentWriter.writeNumber0();
        documentWriter.writeNumber0();
        // BBox spans the unrotated field from 0,0 to width,height, so a 100 by 20 field gives [0 0
        // 100 20].
        documentWriter.writeNumber(this.width);
        documentWriter.writeNumber(this.height);
        documentWriter.writeArrayClose();
        documentWriter.writeName(FormFieldAppearance.matrixName);
        documentWriter.writeNumber1();
        // The Filter entry has to match how the content stream was stored, so it is written only
        // for compressed streams.
        if (this.getContentStream().isCompressed()) {
            documentWriter.writeName(Resource.text_Filter);
            documentWriter.writeName(Resource.text_FlateDecode);
        }
        documentWriter.writeName(Resource.text_Length);
        // Length comes from the content stream, so all drawing into it must finish before draw is
        // called.
        documentWriter.writeInteger(this.getContentStream().getLength());
        documentWriter.writeDictionaryClose();
        documentWriter.writeStream(this.getContentStream());
        documentWriter.writeEndObject();
        // The content stream is released after being written; from here on this appearance holds
        // no content stream.
        this.setContentStream((ContentStream)null);
        if (Resource.flowCheck != 0) {
            ++FormFieldAppearance.GDI;
        }
    }
    
    /**
     * Writes the border path for the given style into the content stream and records the border
     * width for getBorderWidth2.
     */
    protected void drawBorderStyle(final BorderStyle borderStyle) {
        final int gdi = FormFieldAppearance.GDI;
        this.borderWidth = borderStyle.getBorderWidth();
        // Line width is written only above 1, so widths of 1 or less leave the current line width
        // as it is.
        if (borderStyle.getBorderWidth() > 1) {
            this.write_w_(borderStyle.getBorderWidth());
        }
        final float width = this.width;
        final float height = this.height;
        // Any type value without a case below writes nothing beyond the optional line width.
        switch (borderStyle.getType()) {
            // This type sets a white fill for the bevel's first band before drawing both bands.
            case 66: {
                this.write_g_(new Grayscale(1.0f));
                this.drawBevel(width, height);
                if (gdi == 0) {
                    break;
                }
            }
            // This type only sets a dash pattern; no path is drawn for it here.
            case 68: {
                this.write_d(3, 0);
                if (gdi == 0) {
                    break;
                }
            }
            // Same bevel as the first case, but with a mid gray first band.
            case 73: {
                this.write_g_(new Grayscale(0.501953f));
                this.drawBevel(width, height);
                if (gdi == 0) {
                    break;
                }
                this.drawUnderline(width, height);
                break;
            }
            case 85: {
                // This type draws only the horizontal segment from drawUnderline.
                this.drawUnderline(width, height);
                break;
            }
        }
    }
    
    public void write_BMC() {
        // Writes eight fixed bytes ending in a newline; the allocation equals the byte count, so
        // changing the bytes means changing the allocation too.
        final PdfByteBuffer buffer = this.getStreamBuffer().allocate(8);
        buffer.writeByte((byte)47);
        buffer.writeByte((byte)84);
        buffer.writeByte((byte)120);
        buffer.writeByte((byte)32);
        buffer.writeByte((byte)66);
        buffer.writeByte((byte)77);
        buffer.writeByte((byte)67);
        buffer.writeByte((byte)10);
    }
    
    @Override
    public void write_Do(final Resource resource) {
        // The XObject list is created on first use; once present, draw writes its resources and
        // adds the extra procedure-set name.
        if (this.xObjects == null) {
            this.xObjects = new PageXObjectList();
        }
        // Space is allocated before the resource is added to the list, and only the last four
        // bytes of the line are written directly here.
        final PdfByteBuffer buffer = this.getStreamBuffer().allocate(17);
        this.xObjects.add(resource, this);
        buffer.writeByte((byte)32);
        buffer.writeByte((byte)68);
        buffer.writeByte((byte)111);
        buffer.writeByte((byte)10);
    }
    
    public void write_EMC() {
        // Four fixed bytes, matching the allocation exactly.
        final PdfByteBuffer buffer = this.getStreamBuffer().allocate(4);
        buffer.writeByte((byte)69);
        buffer.writeByte((byte)77);
        buffer.writeByte((byte)67);
        buffer.writeByte((byte)10);
    }
    
    @Override
    public void write_Tf(final Font font, final float fontSize) {
        if (font instanceof IFontSubsettable) {
            this.getDocumentWriter().setFontSubsetter((IFontSubsettable)font);
        }
        final String name = new StringBuffer().append("").append(new String(font.getResourceName())).toString();
        final byte[] txBytes = new byte[name.length()];
        // This legacy getBytes keeps only the low eight bits of each char.
        name.getBytes(0, name.length(), txBytes, 0);
        // The sixteen extra bytes cover the slash, the two spaces, the font size, the operator
        // bytes and the newline.
        final PdfByteBuffer buffer = this.getStreamBuffer().allocate(txBytes.length + 16);
        byte[] bytes = null;
        try {
            // When encodedStrings[0] names a character set, the name is encoded with it instead;
            // an unknown set raises a GeneratorException prefixed by encodedStrings[1].
            bytes = FormFieldAppearance.encodedStrings[0].length() == 0 ? txBytes : name.getBytes(FormFieldAppearance.encodedStrings[0]);
        }
        catch (UnsupportedEncodingException ex) {
            throw new GeneratorException(new StringBuffer().append(FormFieldAppearance.encodedStrings[1]).append(ex).toString());
        }
        buffer.writeByte((byte)47);
        buffer.writeBytes(bytes);
        buffer.writeByte((byte)32);
        buffer.writeFixed2(fontSize);
        buffer.writeByte((byte)32);
        buffer.writeByte((byte)84);
        buffer.writeByte((byte)102);
        buffer.writeByte((byte)10);
        // The text state changes only after the bytes are written, so an encoding failure leaves
        // it untouched.
        this.getTextState().font = font;
        this.getTextState().fontSize = fontSize;
    }
}
