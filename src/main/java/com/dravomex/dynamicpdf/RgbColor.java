/*
 * Holds one DeviceRGB colour as three final floats. Both constructors end in the float one, which
 * runs each component through clamp; the int one first divides by 255. The colour writes itself
 * into a content stream through fill and stroke, and exposes its operator names and components.
 * Equality compares floats exactly, while hashCode rounds back to 0 to 255, so equal colours
 * always hash alike. The static getters build a fresh instance per call through the int
 * constructor.
 */
package com.dravomex.dynamicpdf;

/**
 * Represents a colour in the DeviceRGB colour space, with the named colours that Color.parse knows.
 */
public class RgbColor extends DeviceColor
{
    /**
     * Operator names returned by getFillOperator and getStrokeOperator; all instances share these
     * arrays, so callers must not change them.
     */
    private static final byte[] fillOperator = new byte[] {114, 103};
    private static final byte[] strokeOperator = new byte[] {82, 71};

    /**
     * Set once in the constructor and final, so a colour never changes after it is created.
     */
    private final float red;
    private final float green;
    private final float blue;

    /**
     * Creates an RGB colour.
     * @param red The red intensity, from 0 to 1.
     * @param green The green intensity, from 0 to 1.
     * @param blue The blue intensity, from 0 to 1.
     */
    public RgbColor(float red, float green, float blue) {
        this.red = clamp(red);
        this.green = clamp(green);
        this.blue = clamp(blue);
    }

    /**
     * Creates an RGB colour from byte intensities.
     * @param red The red intensity, from 0 to 255.
     * @param green The green intensity, from 0 to 255.
     * @param blue The blue intensity, from 0 to 255.
     */
    public RgbColor(int red, int green, int blue) {
        // Dividing by 255f keeps the result a float: 128 becomes about 0.502 and 255 becomes 1,
        // and these then pass through the float constructor.
        this(red / 255f, green / 255f, blue / 255f);
    }

    /** Gets the red intensity, from 0 to 1. */
    public float getR() {
        return this.red;
    }

    /** Gets the green intensity, from 0 to 1. */
    public float getG() {
        return this.green;
    }

    /** Gets the blue intensity, from 0 to 1. */
    public float getB() {
        return this.blue;
    }

    public float[] getComponents() {
        // A new array is built on each call, so changes a caller makes to it never reach the
        // colour.
        return new float[] {this.red, this.green, this.blue};
    }

    public byte[] getFillOperator() {
        return fillOperator;
    }

    public byte[] getStrokeOperator() {
        return strokeOperator;
    }

    void fill(com.dravomex.dynamicpdf.io.OperatorWriter writer) {
        // Writes the three stored components with the fill colour operator; stroke below writes
        // the same values with the stroke operator.
        writer.write_rg(this.red, this.green, this.blue);
    }

    void stroke(com.dravomex.dynamicpdf.io.OperatorWriter writer) {
        writer.write_RG(this.red, this.green, this.blue);
    }

    public RgbColor getRgbColor() {
        // The colour is already RGB, so no conversion is needed and the instance itself is
        // returned.
        return this;
    }

    public ColorSpace getColorSpace() {
        return ColorSpace.DEVICE_RGB;
    }

    public boolean equals(Object compareTo) {
        // Only RgbColor instances can be equal; null and other colour types give false.
        if (!(compareTo instanceof RgbColor)) {
            return false;
        }
        RgbColor other = (RgbColor) compareTo;
        // Floats are compared exactly: new RgbColor(0f, 0.5f, 0f) is not equal to getGreen, whose
        // green is 128/255 ≈ 0.502, though both hash to 0x008000.
        return other.red == this.red && other.green == this.green && other.blue == this.blue;
    }

    public int hashCode() {
        // Each component is scaled to 0 to 255, rounded and packed into 24 bits with red highest;
        // red 1, green 0.5 and blue 0 give 255, 128 (127.5 rounds up) and 0, so the result is
        // 0xFF8000.
        return (Math.round(this.red * 255f) << 16) | (Math.round(this.green * 255f) << 8) | Math.round(this.blue * 255f);
    }

    /** Gets the colour AliceBlue (240, 248, 255). */
    public static RgbColor getAliceBlue() {
        // Each call builds a new instance, so compare colours with equals, not ==. These divide to
        // about 0.941, 0.973 and 1, which hash to 0xF0F8FF.
        return new RgbColor(240, 248, 255);
    }

    /** Gets the colour AntiqueWhite (250, 235, 215). */
    public static RgbColor getAntiqueWhite() {
        return new RgbColor(250, 235, 215);
    }

    /** Gets the colour Aqua (0, 255, 255). */
    public static RgbColor getAqua() {
        return new RgbColor(0, 255, 255);
    }

    /** Gets the colour Aquamarine (127, 255, 212). */
    public static RgbColor getAquamarine() {
        // Divides to about 0.498, 1 and 0.831, which hashCode rounds back to 127, 255 and 212 and
        // packs as 0x7FFFD4.
        return new RgbColor(127, 255, 212);
    }

    /** Gets the colour Azure (240, 255, 255). */
    public static RgbColor getAzure() {
        return new RgbColor(240, 255, 255);
    }

    /** Gets the colour Beige (245, 245, 220). */
    public static RgbColor getBeige() {
        return new RgbColor(245, 245, 220);
    }

    /** Gets the colour Bisque (255, 228, 196). */
    public static RgbColor getBisque() {
        return new RgbColor(255, 228, 196);
    }

    /** Gets the colour Black (0, 0, 0). */
    public static RgbColor getBlack() {
        // All components are 0, so hashCode is 0.
        return new RgbColor(0, 0, 0);
    }

    /** Gets the colour BlanchedAlmond (255, 235, 205). */
    public static RgbColor getBlanchedAlmond() {
        return new RgbColor(255, 235, 205);
    }

    /** Gets the colour Blue (0, 0, 255). */
    public static RgbColor getBlue() {
        // Only blue is set, so hashCode is 0x0000FF, that is 255.
        return new RgbColor(0, 0, 255);
    }

    /** Gets the colour BlueViolet (138, 43, 226). */
    public static RgbColor getBlueViolet() {
        // Divides to about 0.541, 0.169 and 0.886, which hashCode packs as 0x8A2BE2.
        return new RgbColor(138, 43, 226);
    }

    /** Gets the colour Brown (165, 42, 42). */
    public static RgbColor getBrown() {
        // Divides to about 0.647, 0.165 and 0.165; the hash is 0xA52A2A.
        return new RgbColor(165, 42, 42);
    }

    /** Gets the colour BurlyWood (222, 184, 135). */
    public static RgbColor getBurlyWood() {
        return new RgbColor(222, 184, 135);
    }

    /** Gets the colour CadetBlue (95, 158, 160). */
    public static RgbColor getCadetBlue() {
        return new RgbColor(95, 158, 160);
    }

    /** Gets the colour Chartreuse (127, 255, 0). */
    public static RgbColor getChartreuse() {
        // Same red and green as Aquamarine but blue 0, so the two hashes differ only in the low
        // byte: 0x7FFF00 against 0x7FFFD4.
        return new RgbColor(127, 255, 0);
    }

    /** Gets the colour Chocolate (210, 105, 30). */
    public static RgbColor getChocolate() {
        return new RgbColor(210, 105, 30);
    }

    /** Gets the colour Coral (255, 127, 80). */
    public static RgbColor getCoral() {
        // Divides to 1, about 0.498 and 0.314; the hash is 0xFF7F50.
        return new RgbColor(255, 127, 80);
    }

    /** Gets the colour CornflowerBlue (100, 149, 237). */
    public static RgbColor getCornflowerBlue() {
        return new RgbColor(100, 149, 237);
    }

    /** Gets the colour Cornsilk (255, 248, 220). */
    public static RgbColor getCornsilk() {
        return new RgbColor(255, 248, 220);
    }

    /** Gets the colour Crimson (220, 20, 60). */
    public static RgbColor getCrimson() {
        // Divides to about 0.863, 0.078 and 0.235, which hash to 0xDC143C.
        return new RgbColor(220, 20, 60);
    }

    /** Gets the colour DarkBlue (0, 0, 139). */
    public static RgbColor getDarkBlue() {
        // Divides to 0, 0 and about 0.545; the hash 0x00008B is eleven steps of blue above Navy's
        // 0x000080.
        return new RgbColor(0, 0, 139);
    }

    /** Gets the colour DarkCyan (0, 139, 139). */
    public static RgbColor getDarkCyan() {
        return new RgbColor(0, 139, 139);
    }

    /** Gets the colour DarkGoldenRod (184, 134, 11). */
    public static RgbColor getDarkGoldenRod() {
        // Blue 11 divides to about 0.043, and hashCode gives 0xB8860B.
        return new RgbColor(184, 134, 11);
    }

    /** Gets the colour DarkGreen (0, 100, 0). */
    public static RgbColor getDarkGreen() {
        return new RgbColor(0, 100, 0);
    }

    /** Gets the colour DarkKhaki (189, 183, 107). */
    public static RgbColor getDarkKhaki() {
        return new RgbColor(189, 183, 107);
    }

    /** Gets the colour DarkMagenta (139, 0, 139). */
    public static RgbColor getDarkMagenta() {
        return new RgbColor(139, 0, 139);
    }

    /** Gets the colour DarkOliveGreen (85, 107, 47). */
    public static RgbColor getDarkOliveGreen() {
        return new RgbColor(85, 107, 47);
    }

    /** Gets the colour DarkOrchid (153, 50, 204). */
    public static RgbColor getDarkOrchid() {
        // 153 and 204 divide to about 0.6 and 0.8, green to about 0.196; the hash is 0x9932CC.
        return new RgbColor(153, 50, 204);
    }

    /** Gets the colour DarkRed (139, 0, 0). */
    public static RgbColor getDarkRed() {
        return new RgbColor(139, 0, 0);
    }

    /** Gets the colour DarkSalmon (233, 150, 122). */
    public static RgbColor getDarkSalmon() {
        return new RgbColor(233, 150, 122);
    }

    /** Gets the colour DarkSeaGreen (143, 188, 143). */
    public static RgbColor getDarkSeaGreen() {
        return new RgbColor(143, 188, 143);
    }

    /** Gets the colour DarkSlateBlue (72, 61, 139). */
    public static RgbColor getDarkSlateBlue() {
        return new RgbColor(72, 61, 139);
    }

    /** Gets the colour DarkSlateGray (47, 79, 79). */
    public static RgbColor getDarkSlateGray() {
        // Green and blue are both 79, about 0.310, so the two low bytes of the hash match:
        // 0x2F4F4F.
        return new RgbColor(47, 79, 79);
    }

    /** Gets the colour DarkTurquoise (0, 206, 209). */
    public static RgbColor getDarkTurquoise() {
        return new RgbColor(0, 206, 209);
    }

    /** Gets the colour DarkViolet (148, 0, 211). */
    public static RgbColor getDarkViolet() {
        return new RgbColor(148, 0, 211);
    }

    /** Gets the colour Darkorange (255, 140, 0). */
    public static RgbColor getDarkorange() {
        // Divides to 1, about 0.549 and 0, which hash to 0xFF8C00.
        return new RgbColor(255, 140, 0);
    }

    /** Gets the colour DeepPink (255, 20, 147). */
    public static RgbColor getDeepPink() {
        return new RgbColor(255, 20, 147);
    }

    /** Gets the colour DeepSkyBlue (0, 191, 255). */
    public static RgbColor getDeepSkyBlue() {
        return new RgbColor(0, 191, 255);
    }

    /** Gets the colour DodgerBlue (30, 144, 255). */
    public static RgbColor getDodgerBlue() {
        // Divides to about 0.118, 0.565 and 1; the hash is 0x1E90FF.
        return new RgbColor(30, 144, 255);
    }

    /** Gets the colour Feldspar (209, 146, 117). */
    public static RgbColor getFeldspar() {
        // Divides to about 0.820, 0.573 and 0.459, which hash to 0xD19275.
        return new RgbColor(209, 146, 117);
    }

    /** Gets the colour FireBrick (178, 34, 34). */
    public static RgbColor getFireBrick() {
        return new RgbColor(178, 34, 34);
    }

    /** Gets the colour FloralWhite (255, 250, 240). */
    public static RgbColor getFloralWhite() {
        return new RgbColor(255, 250, 240);
    }

    /** Gets the colour ForestGreen (34, 139, 34). */
    public static RgbColor getForestGreen() {
        return new RgbColor(34, 139, 34);
    }

    /** Gets the colour Fuchsia (255, 0, 255). */
    public static RgbColor getFuchsia() {
        return new RgbColor(255, 0, 255);
    }

    /** Gets the colour Gainsboro (220, 220, 220). */
    public static RgbColor getGainsboro() {
        // All three are 220, about 0.863, so the hash repeats one byte: 0xDCDCDC.
        return new RgbColor(220, 220, 220);
    }

    /** Gets the colour GhostWhite (248, 248, 255). */
    public static RgbColor getGhostWhite() {
        return new RgbColor(248, 248, 255);
    }

    /** Gets the colour Gold (255, 215, 0). */
    public static RgbColor getGold() {
        // Divides to 1, about 0.843 and 0; the hash is 0xFFD700.
        return new RgbColor(255, 215, 0);
    }

    /** Gets the colour GoldenRod (218, 165, 32). */
    public static RgbColor getGoldenRod() {
        return new RgbColor(218, 165, 32);
    }

    /** Gets the colour Green (0, 128, 0). */
    public static RgbColor getGreen() {
        // Green here is 128, about 0.502, not full intensity, so getGreen never equals getLime;
        // its hash is 0x008000, that is 32768.
        return new RgbColor(0, 128, 0);
    }

    /** Gets the colour GreenYellow (173, 255, 47). */
    public static RgbColor getGreenYellow() {
        return new RgbColor(173, 255, 47);
    }

    /** Gets the colour HoneyDew (240, 255, 240). */
    public static RgbColor getHoneyDew() {
        return new RgbColor(240, 255, 240);
    }

    /** Gets the colour HotPink (255, 105, 180). */
    public static RgbColor getHotPink() {
        // Divides to 1, about 0.412 and 0.706, which hash to 0xFF69B4.
        return new RgbColor(255, 105, 180);
    }

    /** Gets the colour IndianRed (205, 92, 92). */
    public static RgbColor getIndianRed() {
        return new RgbColor(205, 92, 92);
    }

    /** Gets the colour Indigo (75, 0, 130). */
    public static RgbColor getIndigo() {
        // Divides to about 0.294, 0 and 0.510; the hash is 0x4B0082.
        return new RgbColor(75, 0, 130);
    }

    /** Gets the colour Ivory (255, 255, 240). */
    public static RgbColor getIvory() {
        return new RgbColor(255, 255, 240);
    }

    /** Gets the colour Khaki (240, 230, 140). */
    public static RgbColor getKhaki() {
        // Divides to about 0.941, 0.902 and 0.549, which hash to 0xF0E68C.
        return new RgbColor(240, 230, 140);
    }

    /** Gets the colour Lavender (230, 230, 250). */
    public static RgbColor getLavender() {
        return new RgbColor(230, 230, 250);
    }

    /** Gets the colour LavenderBlush (255, 240, 245). */
    public static RgbColor getLavenderBlush() {
        return new RgbColor(255, 240, 245);
    }

    /** Gets the colour LawnGreen (124, 252, 0). */
    public static RgbColor getLawnGreen() {
        // Divides to about 0.486, 0.988 and 0, which hash to 0x7CFC00.
        return new RgbColor(124, 252, 0);
    }

    /** Gets the colour LemonChiffon (255, 250, 205). */
    public static RgbColor getLemonChiffon() {
        return new RgbColor(255, 250, 205);
    }

    /** Gets the colour LightBlue (173, 216, 230). */
    public static RgbColor getLightBlue() {
        return new RgbColor(173, 216, 230);
    }

    /** Gets the colour LightCoral (240, 128, 128). */
    public static RgbColor getLightCoral() {
        return new RgbColor(240, 128, 128);
    }

    /** Gets the colour LightCyan (224, 255, 255). */
    public static RgbColor getLightCyan() {
        // Red 224 divides to about 0.878, and the hash is 0xE0FFFF.
        return new RgbColor(224, 255, 255);
    }

    /** Gets the colour LightGoldenRodYellow (250, 250, 210). */
    public static RgbColor getLightGoldenRodYellow() {
        return new RgbColor(250, 250, 210);
    }

    /** Gets the colour LightGreen (144, 238, 144). */
    public static RgbColor getLightGreen() {
        return new RgbColor(144, 238, 144);
    }

    /** Gets the colour LightPink (255, 182, 193). */
    public static RgbColor getLightPink() {
        return new RgbColor(255, 182, 193);
    }

    /** Gets the colour LightSalmon (255, 160, 122). */
    public static RgbColor getLightSalmon() {
        return new RgbColor(255, 160, 122);
    }

    /** Gets the colour LightSeaGreen (32, 178, 170). */
    public static RgbColor getLightSeaGreen() {
        // Divides to about 0.125, 0.698 and 0.667; the hash is 0x20B2AA.
        return new RgbColor(32, 178, 170);
    }

    /** Gets the colour LightSkyBlue (135, 206, 250). */
    public static RgbColor getLightSkyBlue() {
        return new RgbColor(135, 206, 250);
    }

    /** Gets the colour LightSlateBlue (132, 112, 255). */
    public static RgbColor getLightSlateBlue() {
        return new RgbColor(132, 112, 255);
    }

    /** Gets the colour LightSlateGray (119, 136, 153). */
    public static RgbColor getLightSlateGray() {
        // Divides to about 0.467, 0.533 and 0.6, which hash to 0x778899.
        return new RgbColor(119, 136, 153);
    }

    /** Gets the colour LightSteelBlue (176, 196, 222). */
    public static RgbColor getLightSteelBlue() {
        return new RgbColor(176, 196, 222);
    }

    /** Gets the colour LightYellow (255, 255, 224). */
    public static RgbColor getLightYellow() {
        return new RgbColor(255, 255, 224);
    }

    /** Gets the colour Lime (0, 255, 0). */
    public static RgbColor getLime() {
        // Full-intensity green, with 1 for green; the hash is 0x00FF00, that is 65280.
        return new RgbColor(0, 255, 0);
    }

    /** Gets the colour LimeGreen (50, 205, 50). */
    public static RgbColor getLimeGreen() {
        return new RgbColor(50, 205, 50);
    }

    /** Gets the colour Linen (250, 240, 230). */
    public static RgbColor getLinen() {
        return new RgbColor(250, 240, 230);
    }

    /** Gets the colour Maroon (128, 0, 0). */
    public static RgbColor getMaroon() {
        // Red 128 alone, about 0.502; the hash is 0x800000.
        return new RgbColor(128, 0, 0);
    }

    /** Gets the colour MediumAquaMarine (102, 205, 170). */
    public static RgbColor getMediumAquaMarine() {
        return new RgbColor(102, 205, 170);
    }

    /** Gets the colour MediumBlue (0, 0, 205). */
    public static RgbColor getMediumBlue() {
        return new RgbColor(0, 0, 205);
    }

    /** Gets the colour MediumOrchid (186, 85, 211). */
    public static RgbColor getMediumOrchid() {
        return new RgbColor(186, 85, 211);
    }

    /** Gets the colour MediumPurple (147, 112, 219). */
    public static RgbColor getMediumPurple() {
        // Divides to about 0.576, 0.439 and 0.859, which hash to 0x9370DB.
        return new RgbColor(147, 112, 219);
    }

    /** Gets the colour MediumSeaGreen (60, 179, 113). */
    public static RgbColor getMediumSeaGreen() {
        return new RgbColor(60, 179, 113);
    }

    /** Gets the colour MediumSlateBlue (123, 104, 238). */
    public static RgbColor getMediumSlateBlue() {
        return new RgbColor(123, 104, 238);
    }

    /** Gets the colour MediumSpringGreen (0, 250, 154). */
    public static RgbColor getMediumSpringGreen() {
        return new RgbColor(0, 250, 154);
    }

    /** Gets the colour MediumTurquoise (72, 209, 204). */
    public static RgbColor getMediumTurquoise() {
        return new RgbColor(72, 209, 204);
    }

    /** Gets the colour MediumVioletRed (199, 21, 133). */
    public static RgbColor getMediumVioletRed() {
        return new RgbColor(199, 21, 133);
    }

    /** Gets the colour MidnightBlue (25, 25, 112). */
    public static RgbColor getMidnightBlue() {
        // Red and green are both 25, about 0.098; the hash is 0x191970.
        return new RgbColor(25, 25, 112);
    }

    /** Gets the colour MintCream (245, 255, 250). */
    public static RgbColor getMintCream() {
        return new RgbColor(245, 255, 250);
    }

    /** Gets the colour MistyRose (255, 228, 225). */
    public static RgbColor getMistyRose() {
        return new RgbColor(255, 228, 225);
    }

    /** Gets the colour Moccasin (255, 228, 181). */
    public static RgbColor getMoccasin() {
        return new RgbColor(255, 228, 181);
    }

    /** Gets the colour NavajoWhite (255, 222, 173). */
    public static RgbColor getNavajoWhite() {
        return new RgbColor(255, 222, 173);
    }

    /** Gets the colour Navy (0, 0, 128). */
    public static RgbColor getNavy() {
        // Blue 128 alone; the hash is 0x000080, that is 128.
        return new RgbColor(0, 0, 128);
    }

    /** Gets the colour OldLace (253, 245, 230). */
    public static RgbColor getOldLace() {
        return new RgbColor(253, 245, 230);
    }

    /** Gets the colour Olive (128, 128, 0). */
    public static RgbColor getOlive() {
        // Red and green are 128, about 0.502 each; the hash is 0x808000.
        return new RgbColor(128, 128, 0);
    }

    /** Gets the colour OliveDrab (107, 142, 35). */
    public static RgbColor getOliveDrab() {
        return new RgbColor(107, 142, 35);
    }

    /** Gets the colour Orange (255, 165, 0). */
    public static RgbColor getOrange() {
        return new RgbColor(255, 165, 0);
    }

    /** Gets the colour OrangeRed (255, 69, 0). */
    public static RgbColor getOrangeRed() {
        // Divides to 1, about 0.271 and 0; the hash is 0xFF4500.
        return new RgbColor(255, 69, 0);
    }

    /** Gets the colour Orchid (218, 112, 214). */
    public static RgbColor getOrchid() {
        return new RgbColor(218, 112, 214);
    }

    /** Gets the colour PaleGoldenRod (238, 232, 170). */
    public static RgbColor getPaleGoldenRod() {
        return new RgbColor(238, 232, 170);
    }

    /** Gets the colour PaleGreen (152, 251, 152). */
    public static RgbColor getPaleGreen() {
        return new RgbColor(152, 251, 152);
    }

    /** Gets the colour PaleTurquoise (175, 238, 238). */
    public static RgbColor getPaleTurquoise() {
        return new RgbColor(175, 238, 238);
    }

    /** Gets the colour PaleVioletRed (219, 112, 147). */
    public static RgbColor getPaleVioletRed() {
        return new RgbColor(219, 112, 147);
    }

    /** Gets the colour PapayaWhip (255, 239, 213). */
    public static RgbColor getPapayaWhip() {
        // Divides to 1, about 0.937 and 0.835, which hash to 0xFFEFD5.
        return new RgbColor(255, 239, 213);
    }

    /** Gets the colour PeachPuff (255, 218, 185). */
    public static RgbColor getPeachPuff() {
        return new RgbColor(255, 218, 185);
    }

    /** Gets the colour Peru (205, 133, 63). */
    public static RgbColor getPeru() {
        // Divides to about 0.804, 0.522 and 0.247, which hash to 0xCD853F.
        return new RgbColor(205, 133, 63);
    }

    /** Gets the colour Pink (255, 192, 203). */
    public static RgbColor getPink() {
        return new RgbColor(255, 192, 203);
    }

    /** Gets the colour Plum (221, 160, 221). */
    public static RgbColor getPlum() {
        return new RgbColor(221, 160, 221);
    }

    /** Gets the colour PowderBlue (176, 224, 230). */
    public static RgbColor getPowderBlue() {
        return new RgbColor(176, 224, 230);
    }

    /** Gets the colour Purple (128, 0, 128). */
    public static RgbColor getPurple() {
        return new RgbColor(128, 0, 128);
    }

    /** Gets the colour Red (255, 0, 0). */
    public static RgbColor getRed() {
        // Only red is set, so hashCode is 0xFF0000, that is 16711680.
        return new RgbColor(255, 0, 0);
    }

    /** Gets the colour RosyBrown (188, 143, 143). */
    public static RgbColor getRosyBrown() {
        return new RgbColor(188, 143, 143);
    }

    /** Gets the colour RoyalBlue (65, 105, 225). */
    public static RgbColor getRoyalBlue() {
        // Divides to about 0.255, 0.412 and 0.882, which hash to 0x4169E1.
        return new RgbColor(65, 105, 225);
    }

    /** Gets the colour SaddleBrown (139, 69, 19). */
    public static RgbColor getSaddleBrown() {
        // Divides to about 0.545, 0.271 and 0.075, which hash to 0x8B4513.
        return new RgbColor(139, 69, 19);
    }

    /** Gets the colour Salmon (250, 128, 114). */
    public static RgbColor getSalmon() {
        return new RgbColor(250, 128, 114);
    }

    /** Gets the colour SandyBrown (244, 164, 96). */
    public static RgbColor getSandyBrown() {
        return new RgbColor(244, 164, 96);
    }

    /** Gets the colour SeaGreen (46, 139, 87). */
    public static RgbColor getSeaGreen() {
        // Divides to about 0.180, 0.545 and 0.341, which hash to 0x2E8B57.
        return new RgbColor(46, 139, 87);
    }

    /** Gets the colour SeaShell (255, 245, 238). */
    public static RgbColor getSeaShell() {
        return new RgbColor(255, 245, 238);
    }

    /** Gets the colour Sienna (160, 82, 45). */
    public static RgbColor getSienna() {
        return new RgbColor(160, 82, 45);
    }

    /** Gets the colour SkyBlue (135, 206, 235). */
    public static RgbColor getSkyBlue() {
        return new RgbColor(135, 206, 235);
    }

    /** Gets the colour SlateBlue (106, 90, 205). */
    public static RgbColor getSlateBlue() {
        return new RgbColor(106, 90, 205);
    }

    /** Gets the colour SlateGray (112, 128, 144). */
    public static RgbColor getSlateGray() {
        // Divides to about 0.439, 0.502 and 0.565, which hash to 0x708090.
        return new RgbColor(112, 128, 144);
    }

    /** Gets the colour Snow (255, 250, 250). */
    public static RgbColor getSnow() {
        return new RgbColor(255, 250, 250);
    }

    /** Gets the colour SpringGreen (0, 255, 127). */
    public static RgbColor getSpringGreen() {
        return new RgbColor(0, 255, 127);
    }

    /** Gets the colour SteelBlue (70, 130, 180). */
    public static RgbColor getSteelBlue() {
        // Divides to about 0.275, 0.510 and 0.706, which hash to 0x4682B4.
        return new RgbColor(70, 130, 180);
    }

    /** Gets the colour Tan (210, 180, 140). */
    public static RgbColor getTan() {
        return new RgbColor(210, 180, 140);
    }

    /** Gets the colour Teal (0, 128, 128). */
    public static RgbColor getTeal() {
        // Green and blue are 128 with no red; the hash is 0x008080.
        return new RgbColor(0, 128, 128);
    }

    /** Gets the colour Thistle (216, 191, 216). */
    public static RgbColor getThistle() {
        return new RgbColor(216, 191, 216);
    }

    /** Gets the colour Tomato (255, 99, 71). */
    public static RgbColor getTomato() {
        // Divides to 1, about 0.388 and 0.278, which hash to 0xFF6347.
        return new RgbColor(255, 99, 71);
    }

    /** Gets the colour Turquoise (64, 224, 208). */
    public static RgbColor getTurquoise() {
        return new RgbColor(64, 224, 208);
    }

    /** Gets the colour Violet (238, 130, 238). */
    public static RgbColor getViolet() {
        // Red and blue are both 238, about 0.933; the hash is 0xEE82EE.
        return new RgbColor(238, 130, 238);
    }

    /** Gets the colour VioletRed (208, 32, 144). */
    public static RgbColor getVioletRed() {
        // Divides to about 0.816, 0.125 and 0.565, which hash to 0xD02090.
        return new RgbColor(208, 32, 144);
    }

    /** Gets the colour Wheat (245, 222, 179). */
    public static RgbColor getWheat() {
        // Divides to about 0.961, 0.871 and 0.702, which hash to 0xF5DEB3.
        return new RgbColor(245, 222, 179);
    }

    /** Gets the colour WhiteSmoke (245, 245, 245). */
    public static RgbColor getWhiteSmoke() {
        // All three are 245, about 0.961, so the hash repeats one byte: 0xF5F5F5.
        return new RgbColor(245, 245, 245);
    }

    /** Gets the colour YellowGreen (154, 205, 50). */
    public static RgbColor getYellowGreen() {
        // Divides to about 0.604, 0.804 and 0.196, which hash to 0x9ACD32.
        return new RgbColor(154, 205, 50);
    }

}
