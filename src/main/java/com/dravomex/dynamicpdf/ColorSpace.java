/*
 * Defines exactly three colour spaces as constants, each pairing a PDF name with its number of
 * colour components. Because the constructor is private, no other instances can exist, so colour
 * spaces can be compared by identity.
 */
package com.dravomex.dynamicpdf;

/**
 * Represents the PDF colour space a colour is given in.
 */
public class ColorSpace
{
    /** The DeviceRGB colour space. */
    public static final ColorSpace DEVICE_RGB = new ColorSpace(new byte[] {68, 101, 118, 105, 99, 101, 82, 71, 66}, 3);
    /** The DeviceGray colour space. */
    public static final ColorSpace DEVICE_GRAY = new ColorSpace(new byte[] {68, 101, 118, 105, 99, 101, 71, 114, 97, 121}, 1);
    /** The DeviceCMYK colour space. */
    public static final ColorSpace DEVICE_CMYK = new ColorSpace(new byte[] {68, 101, 118, 105, 99, 101, 67, 77, 89, 75}, 4);

    private final byte[] name;
    private final int components;

    private ColorSpace(byte[] name, int components) {
        this.name = name;
        this.components = components;
    }

    /** Gets the PDF name of the colour space. */
    public byte[] getName() {
        // The constant's own array is returned, shared by every caller.
        return this.name;
    }

    /** Gets the number of colour components. */
    public int getComponentCount() {
        // For CMYK this is 4, matching the four values CmykColor.getComponents returns.
        return this.components;
    }
}
