/*
 * Produces a page's content stream. Drawing calls append PDF operators into buffers taken with
 * allocate, while the resources the operators name go into PageResources and new annotations into
 * PageAnnotationList, for the page object to write later. A tracked graphics state lets setters
 * skip operators that would change nothing, and getState and setState save and restore it.
 * Coordinates are converted through the current AreaDimensions, which starts as the page body and
 * can be shifted or rotated until resetDimensions. Last, draw writes the collected stream as the
 * content stream object.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.LicenseManager;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineJoin;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.TextRenderingMode;
import com.dravomex.dynamicpdf.text.IFontSubsettable;

/**
 * Writes the content stream of a page: the drawing operators of the page
 * elements, the page resources they name, the annotations they add and the
 * marked content of tagged documents. The page writer is itself the content
 * stream object of the file.
 */
public class PageWriter extends OperatorWriter
{
    private Page page;
    private PageResources resources;
    /**
     * The page's elements fill this while drawing; the page object writes it once this writer is
     * done.
     */
    private PageAnnotationList annotations = new PageAnnotationList();
    private int pageNumber;
    private int pageCount;
    private AreaDimensions pageDimensions;
    /**
     * Bit flags collected with OR, so adding a level twice changes nothing; for example, levels 1
     * then 4 give 5.
     */
    private int licenseLevel = 0;
    /**
     * Stays -1 until setStructIndex gives a value.
     */
    private int structIndex = -1;
    private StructureElement currentTag;
    private StructureElement structureParent;
    /**
     * Set when setDimensionsSimpleRotate pushes a graphics state, so resetDimensions knows it has
     * one to pop.
     */
    private boolean rotated = false;

    /**
     * Initializes a writer of a page content stream.
     * @param page the page drawn.
     * @param resources the resources of the page.
     * @param documentWriter the writer of the document.
     * @param contentStream the stream the operators are written to.
     * @param pageNumber the number of the page, from 1.
     * @param pageCount the number of pages of the document.
     */
    public PageWriter(Page page, PageResources resources, DocumentWriter documentWriter, ContentStream contentStream, int pageNumber, int pageCount)
    {
        super(documentWriter, contentStream, new PageBodyDimensions(page.getDimensions()));
        this.page = page;
        this.resources = resources;
        this.pageNumber = pageNumber;
        this.pageCount = pageCount;
        // The starting coordinate system, kept so resetDimensions can return to it after shifts
        // and rotations.
        this.pageDimensions = this.getAreaDimensions();
        documentWriter.resetMarkedId(page);
    }

    public Page getPage()
    {
        return this.page;
    }

    public int getPageNumber()
    {
        return this.pageNumber;
    }

    public PageResources getResources()
    {
        return this.resources;
    }

    public PageAnnotationList getAnnotations()
    {
        return this.annotations;
    }

    /**
     * Returns the rectangle, in PDF coordinates, of the area elements are drawn in.
     */
    public Dimensions getDimensions()
    {
        // Follows the current area, so after setDimensionsShift this returns the shifted
        // rectangle.
        return this.getAreaDimensions().getBody();
    }

    // ------------------------------------------------------------ licence

    /**
     * Adds a licence flag that the elements of the page need.
     */
    public void requireLicense(int level)
    {
        this.licenseLevel |= level;
    }

    /**
     * Returns the licence flags that the elements of the page need.
     */
    public int getLicenseLevel()
    {
        return this.licenseLevel;
    }

    /**
     * Writes the hidden part of the evaluation mark, before the page content.
     */
    public void drawWatermarkPrepend()
    {
        String data = LicenseManager.getWatermarkData(this.pageCount);
        // The text is written at size 1 in invisible rendering mode at the origin, between q and
        // Q, so the PDF graphics state changes end with it.
        this.write_q_(false);
        this.setTextMode();
        this.setFont(Font.getHelvetica(), 1f);
        this.setTextRenderingMode(TextRenderingMode.INVISIBLE);
        this.write_Td_(0f, 0f);
        this.write_Tj_(data.toCharArray(), false);
        this.write_Q(false);
    }

    /**
     * Writes the visible part of the evaluation mark, after the page content.
     */
    public void drawWatermarkAppend()
    {
        String codes = LicenseManager.getWatermarkCodesText(this.pageCount);
        this.write_q_(false);
        this.setTextMode();
        this.setFont(Font.getHelvetica(), 8f);
        this.write_g(0.5f);
        // Placed two points in from the left edge and two points above the point whose layout y is
        // the full height, which is the bottom of the body because layout coordinates run down
        // from the top left.
        this.write_Td_(this.pageDimensions.getPdfX(0f) + 2f, this.pageDimensions.getPdfY(this.pageDimensions.getHeight()) + 2f);
        this.write_Tj_(codes.toCharArray(), false);
        this.write_Q(false);
    }

    /**
     * Returns the tracked graphics state, to be put back with {@link #setState(WriterState)}.
     */
    public WriterState getState()
    {
        WriterState state = new WriterState(null);
        // The state is copied so that later drawing does not change the snapshot.
        state.setGraphicsState(this.getGraphicsState().copy());
        return state;
    }

    /**
     * Puts back a graphics state taken with {@link #getState()}.
     */
    public void setState(WriterState state)
    {
        // The state is copied again so the same snapshot can be restored more than once.
        this.setGraphicsState(state.getGraphicsState().copy());
    }

    // ------------------------------------------------------------ dimensions

    /**
     * Makes the given area of the current coordinate system the coordinate
     * system elements are drawn in.
     */
    public void setDimensionsShift(float x, float y, float width, float height)
    {
        // Wraps the current area, so shifts nest: a second shift is relative to the first.
        this.setAreaDimensions(new TranslatedDimensions(this.getAreaDimensions(), x, y, width, height));
    }

    /**
     * Rotates the coordinate system by the angle (degrees, clockwise) around the given point.
     */
    public void setDimensionsSimpleRotate(float x, float y, float angle)
    {
        // The angle is negated because it turns clockwise, while a positive PDF rotation turns
        // counterclockwise.
        double radians = -angle * (Math.PI / 180d);
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        float px = this.getAreaDimensions().getPdfX(x);
        float py = this.getAreaDimensions().getPdfY(y);
        this.write_q_(true);
        // Rotates about (px, py), and the translation keeps that point fixed. At 90 degrees cos is
        // 0 and sin is -1, giving 0 -1 1 0 (px-py) (px+py) cm, which maps (px, py) onto itself.
        this.write_cm(cos, sin, -sin, cos, px - px * cos + py * sin, py - px * sin - py * cos);
        // resetDimensions pops the state pushed above only when this flag is set.
        this.rotated = true;
    }

    /**
     * Goes back to the coordinate system of the page.
     */
    public void resetDimensions()
    {
        if (this.rotated)
        {
            this.write_Q(true);
            this.rotated = false;
        }
        // Every shift is dropped too, because the area becomes the page body, not the area before
        // the last change.
        this.setAreaDimensions(this.pageDimensions);
    }

    // ------------------------------------------------------------ state operators

    public void setLineCap(LineCap lineCap)
    {
        // Skipped when the tracked state already has this cap, so repeated calls write nothing.
        if (lineCap != this.getGraphicsState().lineCap)
        {
            this.getGraphicsState().lineCap = lineCap;
            // Six bytes cover the value, the space, the operator and the newline.
            PdfByteBuffer b = this.allocate(6);
            b.writeInt(lineCap.getValue());
            b.writeSpace();
            b.writeByte((byte) 'J');
            b.writeNewline();
        }
    }

    public void setLineJoin(LineJoin lineJoin)
    {
        if (lineJoin != this.getGraphicsState().lineJoin)
        {
            this.getGraphicsState().lineJoin = lineJoin;
            PdfByteBuffer b = this.allocate(6);
            b.writeInt(lineJoin.getValue());
            b.writeSpace();
            b.writeByte((byte) 'j');
            b.writeNewline();
        }
    }

    public void setLineStyle(LineStyle lineStyle)
    {
        // A null style leaves the dash pattern as it is.
        if (lineStyle != null && lineStyle != this.getGraphicsState().lineStyle)
        {
            this.getGraphicsState().lineStyle = lineStyle;
            this.write_d(lineStyle.getDashArray(), lineStyle.getDashPhase());
        }
    }

    public void setTextRise(float rise)
    {
        if (rise != this.getGraphicsState().textRise)
        {
            this.getGraphicsState().textRise = rise;
            this.writeOperator(rise, (byte) 'T', (byte) 's');
        }
    }

    /**
     * Sets the text state to its defaults: no character spacing, no rise and filled glyphs.
     */
    public void setTextDefaults()
    {
        this.setCharacterSpacing(0f);
        this.setTextRise(0f);
        // A rendering mode that was never set (null) is left alone.
        if (this.getGraphicsState().renderingMode != null
                && this.getGraphicsState().renderingMode != TextRenderingMode.FILL)
        {
            this.setTextRenderingMode(TextRenderingMode.FILL);
        }
    }

    // ------------------------------------------------------------ path painting

    /** Strokes the path (S). */
    public void write_S()
    {
        this.writeOperator((byte) 'S', (byte) 0);
    }

    /** Fills and strokes the path (B). */
    public void write_B()
    {
        this.writeOperator((byte) 'B', (byte) 0);
    }

    /** Closes, fills and strokes the path (b). */
    public void write_b_()
    {
        this.writeOperator((byte) 'b', (byte) 0);
    }

    // ------------------------------------------------------------ resources

    /**
     * Paints an XObject named in the page resources (Do).
     */
    @Override
    public void write_Do(Resource resource)
    {
        this.setGraphicsMode();
        // addXObject returns the existing number for a resource already used, so the same XObject
        // is always painted under one name.
        int number = this.resources.addXObject(resource);
        PdfByteBuffer b = this.allocate(20);
        b.writeByte((byte) '/');
        b.writeByte(PageResources.XOBJECT_PREFIX);
        // The name /X followed by the number must match what PageResources.drawXObjects writes.
        b.writeInt(number);
        b.writeSpace();
        b.writeByte((byte) 'D');
        b.writeByte((byte) 'o');
        b.writeNewline();
    }

    /**
     * Selects a font and size (Tf); the font is named in the page resources.
     */
    @Override
    public void write_Tf(Font font, float size)
    {
        if (font instanceof IFontSubsettable)
        {
            // Subsettable fonts are passed to the document writer before their text is written.
            this.getDocumentWriter().setFontSubsetter((IFontSubsettable) font);
        }
        byte[] name = this.resources.addFont(font);
        PdfByteBuffer b = this.allocate(name.length + 20);
        b.writeByte((byte) '/');
        b.writeBytes(name);
        b.writeSpace();
        b.writeReal(size);
        b.writeSpace();
        b.writeByte((byte) 'T');
        b.writeByte((byte) 'f');
        b.writeNewline();
        // The font and size are tracked so that write_TJ can convert word spacing at the current
        // size.
        this.getGraphicsState().font = font;
        this.getGraphicsState().fontSize = size;
    }

    /**
     * Draws an image mask of one bit per pixel in the fill colour, given in
     * layout units by its left edge, bottom edge, width and height.
     */
    public void writeInlineImage(float x, float y, float width, float height, int columns, int rows, byte[] data)
    {
        this.setGraphicsMode();
        this.write_q_(true);
        // Scales the image's unit square to width by height, with its lower left corner at (x, y)
        // in PDF coordinates; the q and Q around it keep this matrix from affecting later drawing.
        this.write_cm(width, 0f, 0f, height, this.getAreaDimensions().getPdfX(x), this.getAreaDimensions().getPdfY(y));
        // The 80 extra bytes cover the fixed tokens and the two numbers, beyond the image data
        // itself.
        PdfByteBuffer b = this.allocate(data.length + 80);
        // BI /W cols /H rows /BPC 1 /IM true ID (default decode: a 0 bit paints, as the bar codes pack them)
        b.writeBytes(new byte[] {66, 73, 32, 47, 87, 32});
        b.writeInt(columns);
        b.writeBytes(new byte[] {32, 47, 72, 32});
        b.writeInt(rows);
        b.writeBytes(new byte[] {32, 47, 66, 80, 67, 32, 49, 32, 47, 73, 77, 32, 116, 114, 117, 101, 32, 73, 68, 32});
        // The mask bytes are written raw, and a newline separates them from the end token.
        b.writeBytes(data);
        // EI
        b.writeBytes(new byte[] {10, 69, 73, 10});
        this.write_Q(true);
    }

    // ------------------------------------------------------------ text

    /**
     * Shows text with the given space between words (TJ).
     */
    public void write_TJ(char[] text, int start, int length, float wordSpacing, boolean reversed)
    {
        float size = this.getGraphicsState().fontSize;
        // TJ numbers are thousandths of a text unit, and a negative one moves the next glyph
        // right: word spacing 2 at size 10 gives -200. A size of zero gives no adjustment instead
        // of dividing by zero.
        int adjustment = size > 0f ? (int) (-wordSpacing * 1000f / size) : 0;
        this.write_TJ_Open();
        int runStart = start;
        int end = start + length;
        for (int i = start; i < end; i++)
        {
            if (text[i] == ' ')
            {
                // Each run ends with its space character, so the adjustment is added to the normal
                // space width.
                this.write_TJ_Text(text, runStart, i + 1 - runStart, reversed);
                this.write_TJ_SpaceLength(adjustment);
                runStart = i + 1;
            }
        }
        // Writes the text after the last space, or the whole text when it has no space.
        if (runStart < end)
        {
            this.write_TJ_Text(text, runStart, end - runStart, reversed);
        }
        this.write_TJ_Close();
    }

    /**
     * Shows text of a tagged span with the given space between words (TJ).
     */
    public void writeTaggedTJ(char[] text, int start, int length, float wordSpacing, boolean reversed)
    {
        this.write_TJ(text, start, length, wordSpacing, reversed);
    }

    /**
     * Shows text of a tagged span (Tj).
     */
    public void writeTaggedTj(char[] text, int start, int length, boolean reversed)
    {
        this.write_Tj_(text, start, length, reversed);
    }

    /**
     * Moves to the next line and shows the text (').
     */
    public void write_SQuote(char[] text, int start, int length, boolean reversed)
    {
        this.setTextMode();
        this.writeEncodedText(text, start, length, reversed);
        // Three bytes hold the space, the quote operator and the newline.
        PdfByteBuffer b = this.allocate(3);
        b.writeSpace();
        b.writeByte((byte) '\'');
        b.writeNewline();
    }

    // ------------------------------------------------------------ raw tokens (marked content properties)

    /**
     * Writes a name token.
     */
    public void writeName(byte[] name)
    {
        PdfByteBuffer b = this.allocate(name.length + 2);
        b.writeByte((byte) '/');
        b.writeBytes(name);
        b.writeSpace();
    }

    /**
     * Writes bytes as they are.
     */
    public void write(byte[] data)
    {
        this.allocate(data.length).writeBytes(data);
    }

    public void beginArray()
    {
        this.allocate(1).writeByte((byte) '[');
    }

    public void endArray()
    {
        PdfByteBuffer b = this.allocate(2);
        b.writeByte((byte) ']');
        b.writeSpace();
    }

    // ------------------------------------------------------------ marked content

    /**
     * Opens a marked-content sequence with a property list: /Tag &lt;&lt;
     */
    public void beginTag(TagType tagType)
    {
        String name = tagType.toString();
        // The capacity is the name plus the slash, the space and the two angle brackets.
        PdfByteBuffer b = this.allocate(name.length() + 6);
        b.writeByte((byte) '/');
        b.writeBytes(DocumentWriter.latinBytes(name));
        b.writeSpace();
        b.writeByte((byte) '<');
        b.writeByte((byte) '<');
    }

    /**
     * Writes the marked-content identifier of the property list: /MCID n
     */
    public void setMarkedIndex(int index)
    {
        // Called between beginTag and endTag so the id lands in the open property list; together
        // the three calls write /Tag <</MCID n >> BDC.
        PdfByteBuffer b = this.allocate(20);
        b.writeBytes(new byte[] {47, 77, 67, 73, 68, 32});
        b.writeInt(index);
        b.writeSpace();
    }

    /**
     * Closes the property list and begins the sequence: &gt;&gt; BDC
     */
    public void endTag()
    {
        PdfByteBuffer b = this.allocate(8);
        b.writeBytes(new byte[] {62, 62, 32, 66, 68, 67, 10});
    }

    /**
     * Ends the current marked-content sequence (EMC).
     */
    public void endBlock()
    {
        // Each sequence begun by endTag needs one call here once its content is written.
        this.endMarkedContent();
    }

    public int getStructIndex()
    {
        return this.structIndex;
    }

    public void setStructIndex(int structIndex)
    {
        this.structIndex = structIndex;
    }

    /**
     * Returns the structure element whose content is being written.
     */
    public StructureElement getCurrentTag()
    {
        return this.currentTag;
    }

    /**
     * Returns the structure element that new structure elements of the page
     * are children of.
     */
    public StructureElement getStructureParent()
    {
        return this.structureParent;
    }

    // ------------------------------------------------------------ the stream object

    /**
     * Writes the content stream object.
     */
    @Override
    public void draw(DocumentWriter writer)
    {
        ContentStream stream = this.getContentStream();
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        // The Filter entry is written only for a compressed stream, so readers decode only those.
        if (stream.isCompressed())
        {
            writer.writeName(Resource.text_Filter);
            writer.writeName(Resource.text_FlateDecode);
        }
        writer.writeName(Resource.text_Length);
        // The Length value is taken from the content stream, so it matches the data writeStream
        // writes next.
        writer.writeLength(stream.getLength());
        writer.writeDictionaryClose();
        writer.writeStream(stream);
        writer.writeEndObject();
    }
}
