/*
 * Holds one gray level for DeviceGray colour and writes it through an OperatorWriter as either a
 * fill or a stroke colour. Equality and hashing go by the stored level. The static getters build a
 * fresh instance on each call from a fraction of 255.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.OperatorWriter;

/**
 * Represents a colour in the DeviceGray colour space.
 */
public class Grayscale extends DeviceColor
{
    private static final byte[] fillOperator = new byte[] {103};
    private static final byte[] strokeOperator = new byte[] {71};

    private final float gray;

    /**
     * Creates a gray level.
     * @param gray The gray level, from 0 (black) to 1 (white).
     */
    public Grayscale(float gray) {
        // The level passes through the inherited clamp before it is stored, so the getters, the
        // operators and equals all see the clamped value.
        this.gray = clamp(gray);
    }

    /** Gets the gray level, from 0 to 1. */
    public float getGrayLevel() {
        return this.gray;
    }

    public float[] getComponents() {
        // Returns a new one-element array on each call, so a caller can change it without
        // affecting this colour.
        return new float[] {this.gray};
    }

    public byte[] getFillOperator() {
        return fillOperator;
    }

    public byte[] getStrokeOperator() {
        return strokeOperator;
    }

    void fill(OperatorWriter writer) {
        writer.write_g(this.gray);
    }

    void stroke(OperatorWriter writer) {
        writer.write_G(this.gray);
    }

    public ColorSpace getColorSpace() {
        return ColorSpace.DEVICE_GRAY;
    }

    public boolean equals(Object compareTo) {
        // Compares the raw float levels with ==, so two separate getGray() instances are equal.
        return compareTo instanceof Grayscale && ((Grayscale) compareTo).gray == this.gray;
    }

    public int hashCode() {
        return Float.floatToIntBits(this.gray);
    }

    /** Gets black (gray level 0). */
    public static Grayscale getBlack() {
        return new Grayscale(0f);
    }

    /** Gets white (gray level 1). */
    public static Grayscale getWhite() {
        return new Grayscale(1f);
    }

    /** Gets gray (128 of 255). */
    public static Grayscale getGray() {
        // 128/255 is about 0.502.
        return new Grayscale(128f / 255f);
    }

    /** Gets dark gray (169 of 255). */
    public static Grayscale getDarkGray() {
        return new Grayscale(169f / 255f);
    }

    /** Gets dim gray (105 of 255). */
    public static Grayscale getDimGray() {
        return new Grayscale(105f / 255f);
    }

    /** Gets light grey (211 of 255). */
    public static Grayscale getLightGrey() {
        return new Grayscale(211f / 255f);
    }

    /** Gets silver (192 of 255). */
    public static Grayscale getSilver() {
        return new Grayscale(192f / 255f);
    }
}
