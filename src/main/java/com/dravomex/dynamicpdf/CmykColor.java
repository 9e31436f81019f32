/*
 * Holds one colour as four intensities, each clamped into 0 to 1 when the colour is built, and
 * writes them as the fill or stroke colour operator through an OperatorWriter (write_k for
 * filling, write_K for stroking). The class reports DEVICE_CMYK as its colour space. Two colours
 * are equal only when all four stored floats match exactly, and the hash packs the four components
 * into one int. The static getters build a new instance on every call.
 */
package com.dravomex.dynamicpdf;

/**
 * Represents a colour in the DeviceCMYK colour space.
 */
public class CmykColor extends DeviceColor
{
    private static final byte[] fillOperator = new byte[] {107};
    private static final byte[] strokeOperator = new byte[] {75};

    private final float cyan;
    private final float magenta;
    private final float yellow;
    private final float black;

    /**
     * Creates a CMYK colour; each intensity is from 0 to 1.
     */
    public CmykColor(float cyan, float magenta, float yellow, float black) {
        // Clamping here means every later reader (components, operators, hash) can rely on the 0
        // to 1 range; for example, 1.4 is stored as 1 and -0.2 as 0.
        this.cyan = clamp(cyan);
        this.magenta = clamp(magenta);
        this.yellow = clamp(yellow);
        this.black = clamp(black);
    }

    public float[] getComponents() {
        // A fresh array is returned on each call, so a caller that changes it does not change this
        // colour.
        return new float[] {this.cyan, this.magenta, this.yellow, this.black};
    }

    public byte[] getFillOperator() {
        return fillOperator;
    }

    public byte[] getStrokeOperator() {
        return strokeOperator;
    }

    void fill(com.dravomex.dynamicpdf.io.OperatorWriter writer) {
        writer.write_k(this.cyan, this.magenta, this.yellow, this.black);
    }

    void stroke(com.dravomex.dynamicpdf.io.OperatorWriter writer) {
        writer.write_K(this.cyan, this.magenta, this.yellow, this.black);
    }

    public ColorSpace getColorSpace() {
        return ColorSpace.DEVICE_CMYK;
    }

    public boolean equals(Object compareTo) {
        if (!(compareTo instanceof CmykColor)) {
            return false;
        }
        CmykColor other = (CmykColor) compareTo;
        // Exact float comparison: 0.5f and 0.5000001f are unequal even though both hash the same,
        // which the equals/hashCode contract allows.
        return other.cyan == this.cyan && other.magenta == this.magenta && other.yellow == this.yellow && other.black == this.black;
    }

    public int hashCode() {
        // Each component is scaled to 0 to 255 and put in its own byte, with cyan in the top byte.
        // Because of the clamping, the bytes never overlap. For example, (1, 0, 0, 0) gives 255 <<
        // 24, a negative int.
        return (Math.round(this.cyan * 255f) << 24) | (Math.round(this.magenta * 255f) << 16)
            | (Math.round(this.yellow * 255f) << 8) | Math.round(this.black * 255f);
    }

    /** Gets CMYK black (0, 0, 0, 1). */
    public static CmykColor getBlack() {
        return new CmykColor(0f, 0f, 0f, 1f);
    }

    /** Gets CMYK cyan (1, 0, 0, 0). */
    public static CmykColor getCyan() {
        return new CmykColor(1f, 0f, 0f, 0f);
    }

    /** Gets CMYK magenta (0, 1, 0, 0). */
    public static CmykColor getMagenta() {
        return new CmykColor(0f, 1f, 0f, 0f);
    }

    /** Gets CMYK yellow (0, 0, 1, 0). */
    public static CmykColor getYellow() {
        return new CmykColor(0f, 0f, 1f, 0f);
    }
}
