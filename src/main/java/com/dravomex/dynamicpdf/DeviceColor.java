/*
 * Abstract base for device colours. Subclasses supply the components and the fill and stroke
 * operator writing, and this class turns those into the public drawFill and drawStroke overloads
 * and a PDF array form. Every overload forwards to the abstract fill or stroke, so PageWriter,
 * ComboBoxAppearance and ListBoxAppearance are OperatorWriter subtypes, which the compiler checks.
 * clamp gives subclasses the shared 0 to 1 range.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.ComboBoxAppearance;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.ListBoxAppearance;
import com.dravomex.dynamicpdf.io.OperatorWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Base class of the colours given directly in a device colour space (DeviceGray, DeviceRGB, DeviceCMYK).
 */
public abstract class DeviceColor extends Color
{
    protected DeviceColor() {
    }

    /** Gets the colour components, each from 0 to 1, in the order of the colour space. */
    public abstract float[] getComponents();

    /** Gets the content-stream operator that sets this colour for filling (g, rg or k). */
    public abstract byte[] getFillOperator();

    /** Gets the content-stream operator that sets this colour for stroking (G, RG or K). */
    public abstract byte[] getStrokeOperator();

    /** Writes the operator that sets this colour for filling. */
    abstract void fill(OperatorWriter writer);

    /** Writes the operator that sets this colour for stroking. */
    abstract void stroke(OperatorWriter writer);

    /** Writes the colour components as a PDF array, as annotation /C and /MK entries expect. */
    public void drawArray(DocumentWriter writer) {
        // The array length comes from the subclass, so a CMYK colour writes four numbers and a
        // one-component colour writes one.
        float[] c = getComponents();
        writer.writeArrayOpen();
        for (int i = 0; i < c.length; i++) {
            writer.writeNumber(c[i]);
        }
        writer.writeArrayClose();
    }

    public void drawFill(PageWriter pageWriter) {
        // Forwards to the subclass's fill, so page content and appearance streams get the same
        // operator bytes.
        this.fill(pageWriter);
    }

    public void drawStroke(PageWriter pageWriter) {
        this.stroke(pageWriter);
    }

    /** Sets this colour as the fill colour of any content stream, such as a form field appearance. */
    public void drawFill(OperatorWriter ops) {
        this.fill(ops);
    }

    /** Sets this colour as the stroke colour of any content stream, such as a form field appearance. */
    public void drawStroke(OperatorWriter ops) {
        this.stroke(ops);
    }

    /** Sets this colour as the fill colour of a combo box appearance stream. */
    public void drawFill(ComboBoxAppearance appearance) {
        this.fill(appearance);
    }

    /** Sets this colour as the fill colour of a list box appearance stream. */
    public void drawFill(ListBoxAppearance appearance) {
        this.fill(appearance);
    }

    /**
     * Limits a component to 0 to 1. For example, 1.5 becomes 1 and -3 becomes 0. NaN fails both
     * tests and is returned unchanged.
     */
    static float clamp(float value) {
        if (value < 0f) {
            return 0f;
        }
        if (value > 1f) {
            return 1f;
        }
        return value;
    }
}
