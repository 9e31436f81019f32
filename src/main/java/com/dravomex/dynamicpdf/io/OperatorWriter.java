/*
 * Base writer for one content stream. Each operator is formatted into a buffer from allocate,
 * sized by a fixed upper bound, and appended to the ContentStream. A GraphicsState mirror lets the
 * set methods skip operators whose value is already in force, q and Q push and pop copies of it,
 * and textMode lets BT and ET be written on demand. Subclasses supply write_Do and write_Tf, which
 * name resources. finish is the last call and leaves text mode before the stream is finished.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.TextRenderingMode;
import com.dravomex.dynamicpdf.merger.XrefStreamReader;
import com.dravomex.dynamicpdf.text.Encoder;
import com.dravomex.dynamicpdf.text.IFontSubsettable;

import java.util.ArrayList;

/**
 * Writes the operators of a content stream (page contents, form XObjects and
 * field appearances) and keeps track of the graphics state it has set, so that
 * a state operator is written only when the value changes. Coordinates given
 * to the path and text position operators are in layout units (origin at the
 * top left, y down) and are converted through the current dimensions.
 */
public abstract class OperatorWriter extends Resource
{
    private DocumentWriter documentWriter;
    private ContentStream contentStream;
    private AreaDimensions dimensions;
    /**
     * The live tracked state. Q and setGraphicsState replace it rather than change it, so a
     * reference from getTextState may stop being the current one.
     */
    private GraphicsState state = new GraphicsState();
    /**
     * Stack of state copies pushed by q and popped by Q.
     */
    private ArrayList savedStates = new ArrayList();
    /**
     * True between BT and ET; setTextMode and setGraphicsMode read it to decide whether to write
     * those operators.
     */
    private boolean textMode = false;
    private XrefStreamReader streamReader;

    /**
     * Initializes a writer of the given content stream.
     * @param documentWriter the writer of the document.
     * @param contentStream the stream the operators are written to.
     * @param dimensions the coordinate system of the stream.
     */
    OperatorWriter(DocumentWriter documentWriter, ContentStream contentStream, AreaDimensions dimensions)
    {
        this.documentWriter = documentWriter;
        this.contentStream = contentStream;
        this.dimensions = dimensions;
    }

    // ------------------------------------------------------------ state

    public Document getDocument()
    {
        return this.documentWriter.getDocument();
    }

    public DocumentWriter getDocumentWriter()
    {
        return this.documentWriter;
    }

    /**
     * Returns the content stream the operators are written to.
     */
    public ContentStream getContentStream()
    {
        return this.contentStream;
    }

    public void setContentStream(ContentStream contentStream)
    {
        this.contentStream = contentStream;
    }

    /**
     * Returns the stream to allocate room for operators in.
     */
    public ContentStream getStreamBuffer()
    {
        // Returns the same object as getContentStream.
        return this.contentStream;
    }

    /**
     * Returns the graphics and text state set so far.
     */
    public GraphicsState getTextState()
    {
        // Returns the live object, not a copy: changing its fields changes what the set methods
        // compare against.
        return this.state;
    }

    GraphicsState getGraphicsState()
    {
        return this.state;
    }

    void setGraphicsState(GraphicsState state)
    {
        this.state = state;
    }

    AreaDimensions getAreaDimensions()
    {
        return this.dimensions;
    }

    void setAreaDimensions(AreaDimensions dimensions)
    {
        this.dimensions = dimensions;
    }

    /**
     * Records the imported stream whose content the appearance copies; null
     * when the appearance is drawn from its own operators.
     */
    public void setStreamReader(XrefStreamReader streamReader)
    {
        this.streamReader = streamReader;
    }

    /**
     * Ends the content stream: leaves text mode and compresses the data. A
     * graphics state left open stays open: a stream written before the page
     * content may open one that a stream written after it closes.
     */
    public void finish()
    {
        // ET is written first, since a text object must be closed before the stream ends.
        this.setGraphicsMode();
        this.contentStream.finish();
    }

    /**
     * Switches to text mode, writing BT when needed.
     */
    public void setTextMode()
    {
        if (!this.textMode)
        {
            this.write_BT();
        }
    }

    /**
     * Switches to graphics mode, writing ET when needed.
     */
    public void setGraphicsMode()
    {
        if (this.textMode)
        {
            this.write_ET();
        }
    }

    // ------------------------------------------------------------ helpers

    float toPdfX(float x)
    {
        // Conversion is delegated to the current dimensions, so setAreaDimensions changes every
        // coordinate converted after it.
        return this.dimensions.getPdfX(x);
    }

    float toPdfY(float y)
    {
        return this.dimensions.getPdfY(y);
    }

    PdfByteBuffer allocate(int size)
    {
        return this.contentStream.allocate(size);
    }

    /**
     * The size is an upper bound for one number, a space, up to two operator bytes and a newline;
     * op2 of 0 marks a one-letter operator.
     */
    void writeOperator(float a, byte op1, byte op2)
    {
        PdfByteBuffer b = this.allocate(20);
        b.writeReal(a);
        b.writeSpace();
        b.writeByte(op1);
        if (op2 != 0)
        {
            b.writeByte(op2);
        }
        b.writeNewline();
    }

    /**
     * Each extra operand adds 16 bytes to the bound: 20, 36, 52, 68.
     */
    void writeOperator(float a, float b2, byte op1, byte op2)
    {
        PdfByteBuffer b = this.allocate(36);
        b.writeReal(a);
        b.writeSpace();
        b.writeReal(b2);
        b.writeSpace();
        b.writeByte(op1);
        if (op2 != 0)
        {
            b.writeByte(op2);
        }
        b.writeNewline();
    }

    void writeOperator(float a, float b2, float c, byte op1, byte op2)
    {
        PdfByteBuffer b = this.allocate(52);
        b.writeReal(a);
        b.writeSpace();
        b.writeReal(b2);
        b.writeSpace();
        b.writeReal(c);
        b.writeSpace();
        b.writeByte(op1);
        if (op2 != 0)
        {
            b.writeByte(op2);
        }
        b.writeNewline();
    }

    void writeOperator(float a, float b2, float c, float d, byte op1, byte op2)
    {
        PdfByteBuffer b = this.allocate(68);
        b.writeReal(a);
        b.writeSpace();
        b.writeReal(b2);
        b.writeSpace();
        b.writeReal(c);
        b.writeSpace();
        b.writeReal(d);
        b.writeSpace();
        b.writeByte(op1);
        if (op2 != 0)
        {
            b.writeByte(op2);
        }
        b.writeNewline();
    }

    void writeOperator(byte op1, byte op2)
    {
        PdfByteBuffer b = this.allocate(4);
        b.writeByte(op1);
        if (op2 != 0)
        {
            b.writeByte(op2);
        }
        b.writeNewline();
    }

    /**
     * Unlike writeOperator, this always writes both operator bytes, so it suits only two-letter
     * operators such as cm and Tm.
     */
    void writeMatrix(float a, float b2, float c, float d, float e, float f, byte op1, byte op2)
    {
        PdfByteBuffer b = this.allocate(100);
        b.writeReal(a);
        b.writeSpace();
        b.writeReal(b2);
        b.writeSpace();
        b.writeReal(c);
        b.writeSpace();
        b.writeReal(d);
        b.writeSpace();
        b.writeReal(e);
        b.writeSpace();
        b.writeReal(f);
        b.writeSpace();
        b.writeByte(op1);
        b.writeByte(op2);
        b.writeNewline();
    }

    /**
     * Writes the text encoded with the current font as a string operand
     * (without operator).
     */
    void writeEncodedText(char[] text, int start, int length, boolean reversed)
    {
        // Uses the font in the tracked state, so setFont must come first; a null font fails at
        // getEncoder.
        Font font = this.state.font;
        Encoder encoder = font.getEncoder();
        FontSubsetter subsetter = null;
        // Only subsettable fonts supply a subsetter; for other fonts null is passed to the
        // encoder.
        if (font instanceof IFontSubsettable)
        {
            subsetter = ((IFontSubsettable) font).getSubsetter();
        }
        // Bytes per char is the larger of the encoder's two figures, and at least 1.
        int perChar = encoder.getMaxBytesPerChar();
        if (perChar < encoder.bytesPerChar())
        {
            perChar = encoder.bytesPerChar();
        }
        if (perChar < 1)
        {
            perChar = 1;
        }
        // The bound is four times that per char plus 16: ten chars at 2 bytes get 96 bytes.
        PdfByteBuffer b = this.allocate(length * perChar * 4 + 16);
        encoder.writeEncoded(b, subsetter, text, start, length, reversed);
    }

    // ------------------------------------------------------------ graphics state operators

    /**
     * Writes q, saving the graphics state.
     */
    public void write_q_()
    {
        this.write_q_(true);
    }

    /**
     * Writes q. The tracked state is saved so that Q restores it; when
     * <code>keepState</code> is false the operators after q are written again
     * in full (the state set so far is forgotten).
     */
    public void write_q_(boolean keepState)
    {
        // q may not appear inside a text object, so text mode is closed first.
        this.setGraphicsMode();
        // A copy is pushed, so later changes to the live state leave the saved one intact.
        this.savedStates.add(this.state.copy());
        if (!keepState)
        {
            // A fresh state makes every following set call write its operator.
            this.state = new GraphicsState();
        }
        this.writeOperator((byte) 'q', (byte) 0);
    }

    /**
     * Writes Q, restoring the graphics state.
     */
    public void write_Q()
    {
        this.write_Q(true);
    }

    /**
     * Writes Q. When a state was saved by q it becomes the tracked state again
     * if <code>restoreState</code> is true; otherwise (and for a Q that closes
     * a q of another stream) the tracked state is reset to the defaults.
     */
    public void write_Q(boolean restoreState)
    {
        this.setGraphicsMode();
        GraphicsState saved = null;
        if (this.savedStates.size() > 0)
        {
            saved = (GraphicsState) this.savedStates.remove(this.savedStates.size() - 1);
        }
        // An unmatched Q (empty stack), or restoreState false, leaves the all-unset state, so the
        // next set calls always write.
        this.state = (restoreState && saved != null) ? saved : new GraphicsState();
        this.writeOperator((byte) 'Q', (byte) 0);
    }

    public void setLineWidth(float width)
    {
        // Exact float comparison. Unset is -1, so the first call with any non-negative width
        // writes w.
        if (this.state.lineWidth != width)
        {
            this.state.lineWidth = width;
            this.writeOperator(width, (byte) 'w', (byte) 0);
        }
    }

    /**
     * Writes the w operator with an integer width.
     */
    public void write_w_(int width)
    {
        // Records the width but always writes, unlike setLineWidth.
        this.state.lineWidth = width;
        PdfByteBuffer b = this.allocate(16);
        b.writeInt(width);
        b.writeSpace();
        b.writeByte((byte) 'w');
        b.writeNewline();
    }

    /**
     * Writes a dash pattern of one dash length and a phase: [on] phase d.
     */
    public void write_d(int on, int phase)
    {
        // Forgets the tracked line style, because this pattern replaces whatever that style set.
        this.state.lineStyle = null;
        PdfByteBuffer b = this.allocate(32);
        b.writeByte((byte) '[');
        b.writeInt(on);
        b.writeByte((byte) ']');
        b.writeSpace();
        b.writeInt(phase);
        b.writeSpace();
        b.writeByte((byte) 'd');
        b.writeNewline();
    }

    /**
     * Writes a dash pattern: [a1 a2 ...] phase d.
     */
    public void write_d(float[] array, float phase)
    {
        // 16 bytes per element plus room for the brackets, phase and operator. An empty array
        // writes [] phase d.
        PdfByteBuffer b = this.allocate(array.length * 16 + 24);
        b.writeByte((byte) '[');
        for (int i = 0; i < array.length; i++)
        {
            if (i > 0)
            {
                b.writeSpace();
            }
            b.writeReal(array[i]);
        }
        b.writeByte((byte) ']');
        b.writeSpace();
        b.writeReal(phase);
        b.writeSpace();
        b.writeByte((byte) 'd');
        b.writeNewline();
    }

    public void setFillColor(Color color)
    {
        // A null colour is ignored. The state is updated before drawFill, and the colour itself
        // writes its operator through that call.
        if (color != null && !color.equals(this.state.fillColor))
        {
            this.state.fillColor = color;
            color.drawFill(this);
        }
    }

    public void setStrokeColor(Color color)
    {
        if (color != null && !color.equals(this.state.strokeColor))
        {
            this.state.strokeColor = color;
            color.drawStroke(this);
        }
    }

    /** Writes r g b rg (fill colour, DeviceRGB). */
    public void write_rg(float r, float g, float b)
    {
        this.writeOperator(r, g, b, (byte) 'r', (byte) 'g');
    }

    /** Writes r g b RG (stroke colour, DeviceRGB). */
    public void write_RG(float r, float g, float b)
    {
        this.writeOperator(r, g, b, (byte) 'R', (byte) 'G');
    }

    /** Writes gray g (fill colour, DeviceGray). */
    public void write_g(float gray)
    {
        this.writeOperator(gray, (byte) 'g', (byte) 0);
    }

    /** Writes gray G (stroke colour, DeviceGray). */
    public void write_G(float gray)
    {
        this.writeOperator(gray, (byte) 'G', (byte) 0);
    }

    /** Writes c m y k k (fill colour, DeviceCMYK). */
    public void write_k(float c, float m, float y, float k)
    {
        this.writeOperator(c, m, y, k, (byte) 'k', (byte) 0);
    }

    /** Writes c m y k K (stroke colour, DeviceCMYK). */
    public void write_K(float c, float m, float y, float k)
    {
        this.writeOperator(c, m, y, k, (byte) 'K', (byte) 0);
    }

    /**
     * Writes a fill colour given as red, green and blue from 0 to 1.
     */
    public void writeRgbColor(float r, float g, float b)
    {
        // Raw components are not a Color, so the tracked fill is cleared; by the equals contract,
        // the next setFillColor then always writes.
        this.state.fillColor = null;
        this.write_rg(clamp(r), clamp(g), clamp(b));
    }

    private static float clamp(float v)
    {
        // 1.5 becomes 1 and -0.2 becomes 0; NaN fails both tests and passes through unchanged.
        return v < 0f ? 0f : (v > 1f ? 1f : v);
    }

    /**
     * Writes the fill colour of an RGB colour.
     */
    public void write_rg_(RgbColor color)
    {
        this.state.fillColor = color;
        this.write_rg(color.getR(), color.getG(), color.getB());
    }

    /**
     * Writes the fill colour of a gray level.
     */
    public void write_g_(Grayscale gray)
    {
        this.state.fillColor = gray;
        this.write_g(gray.getGrayLevel());
    }

    // ------------------------------------------------------------ path operators

    public void write_m_(float x, float y)
    {
        // m starts a path, which may not happen inside a text object; write_l_ continues that path
        // and makes no such check.
        this.setGraphicsMode();
        this.writeOperator(this.toPdfX(x), this.toPdfY(y), (byte) 'm', (byte) 0);
    }

    public void write_l_(float x, float y)
    {
        this.writeOperator(this.toPdfX(x), this.toPdfY(y), (byte) 'l', (byte) 0);
    }

    /**
     * Writes a rectangle given by its top left corner, width and height.
     */
    public void write_re(float x, float y, float width, float height)
    {
        this.setGraphicsMode();
        // Layout y runs down from the top, PDF y runs up from the bottom. Converting the top edge
        // and subtracting height gives the lower-left corner re expects: a top edge at PDF y 700
        // with height 50 gives 650.
        this.writeOperator(this.toPdfX(x), this.toPdfY(y) - height, width, height, (byte) 'r', (byte) 'e');
    }

    public void write_re(int x, int y, float width, float height)
    {
        this.write_re((float) x, (float) y, width, height);
    }

    /** Fills the path (f). */
    public void write_f()
    {
        this.writeOperator((byte) 'f', (byte) 0);
    }

    /** Closes and strokes the path (s). */
    public void write_s_()
    {
        this.writeOperator((byte) 's', (byte) 0);
    }

    /** Clips to the path (W). */
    public void write_W()
    {
        this.writeOperator((byte) 'W', (byte) 0);
    }

    /** Ends the path without painting (n). */
    public void write_n()
    {
        this.writeOperator((byte) 'n', (byte) 0);
    }

    /**
     * Writes a translation: 1 0 0 1 x y cm.
     */
    public void write_cm(float x, float y)
    {
        // The offsets go out as given, without toPdfX or toPdfY.
        this.setGraphicsMode();
        this.writeMatrix(1f, 0f, 0f, 1f, x, y, (byte) 'c', (byte) 'm');
    }

    /**
     * Writes a linear transformation: a b c d 0 0 cm.
     */
    public void write_cm(float a, float b, float c, float d)
    {
        this.setGraphicsMode();
        this.writeMatrix(a, b, c, d, 0f, 0f, (byte) 'c', (byte) 'm');
    }

    /**
     * Writes a transformation matrix: a b c d e f cm.
     */
    public void write_cm(float a, float b, float c, float d, float e, float f)
    {
        this.setGraphicsMode();
        this.writeMatrix(a, b, c, d, e, f, (byte) 'c', (byte) 'm');
    }

    /**
     * Paints an XObject: the resource is named in the resources of the stream.
     */
    public abstract void write_Do(Resource resource);

    // ------------------------------------------------------------ text operators

    public void write_BT()
    {
        this.textMode = true;
        // Writes BT unconditionally; setTextMode is the call that checks first.
        this.writeOperator((byte) 'B', (byte) 'T');
    }

    public void write_ET()
    {
        this.textMode = false;
        this.writeOperator((byte) 'E', (byte) 'T');
    }

    /**
     * Selects a font and size (Tf); the font is named in the resources of the stream.
     */
    public abstract void write_Tf(Font font, float size);

    public void setFont(Font font, float size)
    {
        // The font is compared by identity. write_Tf runs before the state is updated, so while it
        // runs the state still holds the previous font.
        if (font != this.state.font || size != this.state.fontSize)
        {
            this.write_Tf(font, size);
            this.state.font = font;
            this.state.fontSize = size;
        }
    }

    public void setCharacterSpacing(float spacing)
    {
        if (spacing != this.state.characterSpacing)
        {
            this.state.characterSpacing = spacing;
            this.writeOperator(spacing, (byte) 'T', (byte) 'c');
        }
    }

    public void setLeading(float leading)
    {
        if (leading != this.state.leading)
        {
            this.state.leading = leading;
            this.writeOperator(leading, (byte) 'T', (byte) 'L');
        }
    }

    public void setTextRenderingMode(TextRenderingMode mode)
    {
        // Compared by reference; the first call with any mode writes Tr, since the unset value is
        // null.
        if (mode != this.state.renderingMode)
        {
            this.state.renderingMode = mode;
            PdfByteBuffer b = this.allocate(8);
            b.writeInt(mode.getValue());
            b.writeSpace();
            b.writeByte((byte) 'T');
            b.writeByte((byte) 'r');
            b.writeNewline();
        }
    }

    /**
     * Moves to the start of the next line by the given offsets (Td); the
     * offsets are in text space.
     */
    public void write_Td_(float x, float y)
    {
        // No mode switch and no coordinate conversion: the offsets go out as given, so text mode
        // must already be on.
        this.writeOperator(x, y, (byte) 'T', (byte) 'd');
    }

    /**
     * Sets the text matrix to a translation to the given layout position (Tm).
     */
    public void write_Tm(float x, float y)
    {
        this.setTextMode();
        // An identity matrix plus a translation sets an absolute position with no scaling or
        // rotation.
        this.writeMatrix(1f, 0f, 0f, 1f, this.toPdfX(x), this.toPdfY(y), (byte) 'T', (byte) 'm');
    }

    /**
     * Shows the text (Tj).
     */
    public void write_Tj_(char[] text, boolean reversed)
    {
        this.write_Tj_(text, 0, text.length, reversed);
    }

    /**
     * Shows a part of the text (Tj).
     */
    public void write_Tj_(char[] text, int start, int length, boolean reversed)
    {
        this.setTextMode();
        // The string operand comes from the encoder; the 4 bytes allocated after it cover the
        // space, Tj and the newline.
        this.writeEncodedText(text, start, length, reversed);
        PdfByteBuffer b = this.allocate(4);
        b.writeSpace();
        b.writeByte((byte) 'T');
        b.writeByte((byte) 'j');
        b.writeNewline();
    }

    /**
     * Opens the array of a TJ operator.
     */
    public void write_TJ_Open()
    {
        this.setTextMode();
        // A TJ is built as Open, then any mix of Text and SpaceLength, then Close. Nothing after
        // Open checks mode or state, so nothing else should be written in between.
        this.allocate(1).writeByte((byte) '[');
    }

    /**
     * Writes a string of the array of a TJ operator.
     */
    public void write_TJ_Text(char[] text, int start, int length, boolean reversed)
    {
        this.writeEncodedText(text, start, length, reversed);
    }

    /**
     * Writes a position adjustment of the array of a TJ operator, in
     * thousandths of a text space unit (positive values move left).
     */
    public void write_TJ_SpaceLength(int adjustment)
    {
        // No space or operator is added, only the number.
        PdfByteBuffer b = this.allocate(14);
        b.writeInt(adjustment);
    }

    public void write_TJ_SpaceLength(short adjustment)
    {
        // Widened to int, so the written value is the same.
        this.write_TJ_SpaceLength((int) adjustment);
    }

    /**
     * Closes the array of a TJ operator and writes the operator.
     */
    public void write_TJ_Close()
    {
        PdfByteBuffer b = this.allocate(5);
        b.writeByte((byte) ']');
        b.writeSpace();
        b.writeByte((byte) 'T');
        b.writeByte((byte) 'J');
        b.writeNewline();
    }

    /**
     * Ends a marked-content sequence (EMC).
     */
    public void endMarkedContent()
    {
        // Writes only EMC; a matching BMC or BDC must already be open in the stream.
        PdfByteBuffer b = this.allocate(4);
        b.writeByte((byte) 'E');
        b.writeByte((byte) 'M');
        b.writeByte((byte) 'C');
        b.writeNewline();
    }

    /**
     * A content stream is one object of the file.
     */
    public int getRequiredPdfObjects()
    {
        return 1;
    }
}
