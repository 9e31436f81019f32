/*
 * Defines the abstract base for colors and turns text into Color values. parse tries, in order, a
 * '#'-prefixed hex form, a bare six-digit hex form, a color-space function form handed to
 * ColorParser, and finally a plain name looked up through nameHash and fromName. Malformed input,
 * and any exception thrown along the way, yields Grayscale black instead of an error. Subclasses
 * supply equality, hashing, the color space and the PageWriter drawing methods, while the
 * OperatorWriter overloads here only route to them. errorMessage is built once, when the class
 * loads, through prepareChars and decodeString.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.OperatorWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Subclasses must implement equals and hashCode together, so two colors that compare equal also
 * hash alike and can serve as map keys.
 */
public abstract class Color {

    /**
     * Message for the GeneratorException thrown by drawFill and drawStroke when they reach their
     * throw. It is decoded once in the static initializer and shared by every instance.
     */
    private static String errorMessage = decodeString(prepareChars(""));

    /**
     * Indicates whether this Color is equal to the indicated object.
     *
     * @return True if the indicated object is equal to this Color. False otherwise.
     */
    @Override
    public abstract boolean equals(Object compareTo);

    /**
     * Gets the ColorSpace of this Color.
     */
    public abstract ColorSpace getColorSpace();

    /**
     * Gets the hash code for this Color.
     */
    @Override
    public abstract int hashCode();

    /**
     * Protected so that only subclasses can create instances; callers get colors from parse,
     * fromName or the subclass getters.
     */
    protected Color() {
    }

    /**
     * Parses a hex, named, or color space function string and returns the
     * Color for it.  Defaults to black if the string is malformed.
     *
     * @param colorString The string to parse.
     * @return The parsed Color or black if unable to parse.
     */
    public static Color parse(String colorString) {
        // Read once and reused below: when it is set, the do-while loops run their body even if
        // the bounds test in front of them fails.
        boolean sentinel = Enums.defaultFlag;
        // Everything inside is guarded, so a null colorString, an empty string (charAt(0) throws)
        // or an exception from ColorParser all end in the catch and return black.
        try {
            // Trimming first means leading or trailing spaces never defeat the hex, function or
            // name checks.
            String trimmedString = colorString.trim();
            int index = 0;

            // Hex Parse
            if (trimmedString.charAt(0) == '#') {
                // The '#'-prefixed form is cleaned with replaceAll and must then pass isHexColor.
                // A prefixed string that fails that test returns black at once and is never tried
                // as a function or a name.
                String hexColor = trimmedString.replaceAll("", "");
                if (isHexColor(hexColor)) {
                    return new WebColor(hexColor);
                } else {
                    return Grayscale.getBlack();
                }
            } else if (isHexColor(trimmedString)) {
                return new WebColor(trimmedString);
            } else if (trimmedString.trim().indexOf("") >= 0) {
                if (trimmedString.trim().indexOf("") >= 0) {

                    // Break into Color Spaces
                    char[] colorChars = trimmedString.trim().toCharArray();
                    // The parser gets the whole trimmed text. The loop that follows only screens
                    // characters, and the parser itself decides which color model the text
                    // matches.
                    ColorParser parser = new ColorParser(colorChars);
                    // Screens every character: only separators, parentheses, space, minus, the
                    // letters the branch accepts and whatever parser.isDigit allows may appear.
                    // One stray character, such as '%', makes the whole string black.
                    if (sentinel || index <= colorChars.length - 1) {
                        do {
                            if (!(colorChars[index] == ','
                                    || colorChars[index] == '.'
                                    || colorChars[index] == '('
                                    || colorChars[index] == ')'
                                    || colorChars[index] == ' '
                                    || colorChars[index] == '-'
                                    || colorChars[index] == 'r'
                                    || colorChars[index] == 'R'
                                    || colorChars[index] == 'g'
                                    || colorChars[index] == 'G'
                                    || colorChars[index] == 'b'
                                    || colorChars[index] == 'B'
                                    || colorChars[index] == 'c'
                                    || colorChars[index] == 'C'
                                    || colorChars[index] == 'm'
                                    || colorChars[index] == 'M'
                                    || colorChars[index] == 'y'
                                    || colorChars[index] == 'Y'
                                    || colorChars[index] == 'k'
                                    || colorChars[index] == 'K'
                                    || colorChars[index] == 'g'
                                    || colorChars[index] == 'G'
                                    || colorChars[index] == 'r'
                                    || colorChars[index] == 'R'
                                    || colorChars[index] == 'a'
                                    || colorChars[index] == 'A'
                                    || colorChars[index] == 'y'
                                    || colorChars[index] == 'Y'
                                    || parser.isDigit(colorChars[index]))) {
                                return Grayscale.getBlack();
                            }
                        } while (++index <= colorChars.length - 1);
                    }
                    // Try to parse as CMYK, grayscale or RGB
                    if (parser.isCmyk()) {
                        // The models are tried in the order CMYK, grayscale, RGB, and the first
                        // test that accepts wins. Reordering could change the result for text that
                        // more than one test accepts.
                        return parser.parseCmyk();
                    } else if (parser.isGray()) {
                        return parser.parseGrayscale();
                    } else if (parser.isRgb())
                        return parser.parseRgb();
                    // Text that passes the character screen but that none of the three tests
                    // accept falls back to black.
                    return Grayscale.getBlack();
                } else {
                    return Grayscale.getBlack();
                }
            } else if (sentinel || index <= trimmedString.length() - 1) {
                do {
                    if (!Character.isLetter(trimmedString.charAt(index))) {
                        return Grayscale.getBlack();
                    }
                } while (++index <= trimmedString.length() - 1);
            }
            // CSS Parse
            return fromName(trimmedString);

        } catch (Exception exp) {
            // Swallows every exception, keeping parse's promise of always returning a Color rather
            // than throwing.
            return Grayscale.getBlack();
        }

    }

    /**
     * Return whether the input is likely a valid 6 digit hex color in html.
     */
    static boolean isHexColor(String value) {
        // Exactly six characters are required: three-digit shorthand such as "F00" or eight-digit
        // forms with alpha are rejected.
        if (value.length() == 6) {
            boolean sentinel = Enums.defaultFlag;
            int index = 0;
            if (!sentinel && index >= value.length()) {
                return true;
            }
            // Walks every character and rejects on the first one outside 0-9, A-F and a-f, so
            // upper and lower case digits both pass.
            do {
                char ch = value.charAt(index);
                if ((ch < '0' || ch > '9') && (ch < 'A' || ch > 'F') // upper range
                        && (ch < 'a' || ch > 'f')) {
                    return false;
                }
            } while (++index < value.length());
            return true;
        }
        return false;
    }

    /**
     * Maps a color name to a predefined color by switching on nameHash rather than comparing
     * strings. Because nameHash folds case, "red", "Red" and "RED" all give 18596 and return
     * RgbColor.getRed(). Any hash with no case returns black.
     */
    static Color fromName(String name) {
        // Adding a name means computing its nameHash and adding a case. Two names with the same
        // hash cannot both be listed, since duplicate case labels do not compile.
        switch (nameHash(name)) {
            case 18596:
                return RgbColor.getRed();
            case 20526:
                return RgbColor.getTan();
            case 50849:
                return RgbColor.getAqua();
            case 78501:
                return RgbColor.getBlue();
            case 123950:
                return CmykColor.getCyan();
            case 245124:
                return RgbColor.getGold();
            case 247865:
                return Grayscale.getGray();
            case 402853:
                return RgbColor.getLime();
            case 460505:
                return RgbColor.getNavy();
            case 530005:
                return RgbColor.getPeru();
            case 533963:
                return RgbColor.getPink();
            case 537261:
                return RgbColor.getPlum();
            case 637431:
                return RgbColor.getSnow();
            case 660524:
                return RgbColor.getTeal();
            case 1922629:
                return RgbColor.getAzure();
            case 2270437:
                return RgbColor.getBeige();
            case 2491499:
                return Grayscale.getBlack();
            case 2703086:
                return RgbColor.getBrown();
            case 3655724:
                return RgbColor.getCoral();
            case 7935150:
                return RgbColor.getGreen();
            case 9024634:
                return RgbColor.getLightSlateBlue();
            case 9025112:
                return RgbColor.getLightSlateGray();
            case 10174041:
                return RgbColor.getIvory();
            case 11797865:
                return RgbColor.getKhaki();
            case 12892334:
                return RgbColor.getLinen();
            case 16131781:
                return RgbColor.getOlive();
            case 24384564:
                return RgbColor.getWheat();
            case 24389253:
                return Grayscale.getWhite();
            case 46448135:
                return RgbColor.getAliceBlue();
            case 51617892:
                return RgbColor.getAquamarine();
            case 77186725:
                return RgbColor.getBisque();
            case 80553597:
                return RgbColor.getBlueViolet();
            case 84716451:
                return RgbColor.getPaleTurquoise();
            case 89722579:
                return RgbColor.getBurlyWood();
            case 91457417:
                return RgbColor.getMediumOrchid();
            case 101852199:
                return RgbColor.getCadetBlue();
            case 109190391:
                return RgbColor.getChartreuse();
            case 109546345:
                return RgbColor.getChocolate();
            case 116997090:
                return RgbColor.getCornsilk();
            case 119846497:
                return RgbColor.getCrimson();
            case 135826646:
                return RgbColor.getDarkOrchid();
            case 135866369:
                return RgbColor.getDarkKhaki();
            case 135867479:
                return RgbColor.getDarkCyan();
            case 135867595:
                return Grayscale.getDarkGray();
            case 135867969:
                return RgbColor.getDarkRed();
            case 135868137:
                return RgbColor.getDarkBlue();
            case 135870556:
                return RgbColor.getDarkGreen();
            case 135894295:
                return RgbColor.getDarkorange();
            case 136224381:
                return RgbColor.getDarkViolet();
            case 136256399:
                return RgbColor.getDarkSalmon();
            case 139641794:
                return RgbColor.getDeepPink();
            case 141268768:
                return RgbColor.getDarkMagenta();
            case 144088664:
                return Grayscale.getDimGray();
            case 147170349:
                return RgbColor.getLemonChiffon();
            case 150154775:
                return RgbColor.getDodgerBlue();
            case 161349808:
                return RgbColor.getAntiqueWhite();
            case 163836110:
                return RgbColor.getDeepSkyBlue();
            case 174078667:
                return RgbColor.getDarkSeaGreen();
            case 190556156:
                return RgbColor.getDarkSlateBlue();
            case 190558260:
                return RgbColor.getDarkSlateGray();
            case 198380418:
                return RgbColor.getMidnightBlue();
            case 206967362:
                return RgbColor.getFeldspar();
            case 209715930:
                return RgbColor.getForestGreen();
            case 211365945:
                return RgbColor.getFireBrick();
            case 223453800:
                return RgbColor.getFuchsia();
            case 229895849:
                return RgbColor.getFloralWhite();
            case 236225581:
                return RgbColor.getGainsboro();
            case 243271683:
                return RgbColor.getBlanchedAlmond();
            case 243525650:
                return RgbColor.getGhostWhite();
            case 251025738:
                return RgbColor.getGoldenRod();
            case 251826230:
                return RgbColor.getLightSkyBlue();
            case 259302446:
                return RgbColor.getGreenYellow();
            case 274437796:
                return RgbColor.getDarkGoldenRod();
            case 284628883:
                return RgbColor.getHoneyDew();
            case 284836133:
                return RgbColor.getHotPink();
            case 310405688:
                return RgbColor.getLightSeaGreen();
            case 316810479:
                return RgbColor.getIndigo();
            case 316828810:
                return RgbColor.getIndianRed();
            case 322578303:
                return RgbColor.getLavenderBlush();
            case 404428150:
                return RgbColor.getLavender();
            case 404466780:
                return RgbColor.getLawnGreen();
            case 404562734:
                return RgbColor.getLightGoldenRodYellow();
            case 411408253:
                return RgbColor.getLightSalmon();
            case 412321627:
                return RgbColor.getLightPink();
            case 412323879:
                return RgbColor.getLightBlue();
            case 412337837:
                return RgbColor.getLightCyan();
            case 412346942:
                return Grayscale.getLightGrey();
            case 412379823:
                return RgbColor.getLightCoral();
            case 412516444:
                return RgbColor.getLimeGreen();
            case 412792361:
                return RgbColor.getLightGreen();
            case 415601518:
                return RgbColor.getLightYellow();
            case 423724745:
                return RgbColor.getMediumAquaMarine();
            case 428601893:
                return RgbColor.getCornflowerBlue();
            case 437491157:
                return CmykColor.getMagenta();
            case 437861870:
                return RgbColor.getMaroon();
            case 441652232:
                return RgbColor.getMediumBlue();
            case 446121055:
                return RgbColor.getMintCream();
            case 446295383:
                return RgbColor.getMistyRose();
            case 452037917:
                return RgbColor.getMoccasin();
            case 461091591:
                return RgbColor.getDarkOliveGreen();
            case 493822922:
                return RgbColor.getNavajoWhite();
            case 516042790:
                return RgbColor.getOldLace();
            case 516198534:
                return RgbColor.getOliveDrab();
            case 522238181:
                return RgbColor.getOrange();
            case 522252353:
                return RgbColor.getOrangeRed();
            case 522297636:
                return RgbColor.getOrchid();
            case 538158609:
                return RgbColor.getPapayaWhip();
            case 538312796:
                return RgbColor.getPaleGreen();
            case 542169558:
                return RgbColor.getPeachPuff();
            case 553296407:
                return RgbColor.getPowderBlue();
            case 559497605:
                return RgbColor.getPurple();
            case 620354236:
                return RgbColor.getRosyBrown();
            case 620541735:
                return RgbColor.getRoyalBlue();
            case 638989806:
                return RgbColor.getSalmon();
            case 639512012:
                return RgbColor.getSandyBrown();
            case 641412971:
                return RgbColor.getSaddleBrown();
            case 642817771:
                return RgbColor.getSeaGreen();
            case 642829449:
                return RgbColor.getSeaShell();
            case 647150017:
                return RgbColor.getSienna();
            case 647387314:
                return Grayscale.getSilver();
            case 649890192:
                return RgbColor.getSkyBlue();
            case 650156190:
                return RgbColor.getSlateGray();
            case 650174983:
                return RgbColor.getSlateBlue();
            case 658679591:
                return RgbColor.getSteelBlue();
            case 661664105:
                return RgbColor.getSpringGreen();
            case 679792265:
                return RgbColor.getThistle();
            case 687244943:
                return RgbColor.getTomato();
            case 693723338:
                return RgbColor.getTurquoise();
            case 748138676:
                return RgbColor.getViolet();
            case 748156944:
                return RgbColor.getVioletRed();
            case 755209123:
                return RgbColor.getDarkTurquoise();
            case 780299734:
                return RgbColor.getWhiteSmoke();
            case 817959034:
                return RgbColor.getLightSteelBlue();
            case 841950553:
                return RgbColor.getYellowGreen();
            case 844509687:
                return CmykColor.getYellow();
            case 856376935:
                return RgbColor.getMediumTurquoise();
            case 918937277:
                return RgbColor.getMediumVioletRed();
            case 945073828:
                return RgbColor.getPaleGoldenRod();
            case 990603048:
                return RgbColor.getMediumPurple();
            case 1006811206:
                return RgbColor.getMediumSeaGreen();
            case 1016251562:
                return RgbColor.getMediumSlateBlue();
            case 1025644484:
                return RgbColor.getMediumSpringGreen();
            case 1054131336:
                return RgbColor.getPaleVioletRed();
        }
        // Unknown names give black, matching parse's fallback for malformed input.
        return Grayscale.getBlack();
    }

    /**
     * Packs each character's value mod 32 into 5 bits. Letters differing only in case share the
     * same low five bits, so the hash ignores case. Every six characters (30 bits) the accumulated
     * value is XORed into the hash and reset. For "Red": R gives 18, e gives 5, d gives 4; val
     * becomes 18, then 18<<5|5 = 581, then 581<<5|4 = 18596. The loop ends with i = 3, so the
     * leftover val is XORed in and the result is 18596.
     */
    static int nameHash(String str) {
        int hash = 0;
        int val = 0;
        boolean sentinel = Enums.defaultFlag;
        int i = 0;
        if (sentinel || i < str.trim().length()) {
            do {
                // Shift binds tighter than OR, and % binds tighter than both, so this is (val <<
                // 5) | (char % 32).
                val = val << 5 | str.charAt(i) % 32;

                // After the sixth character of each group, the 30-bit block is folded in and val
                // restarts at zero, so it never overflows an int.
                if (i % 6 == 5) {
                    hash ^= val;
                    val = 0;
                }
            } while (++i < str.trim().length());
        }
        // Folds in a final partial group. When the length is a multiple of six, the last group was
        // already folded and val is zero.
        if (i % 6 != 0) {
            hash ^= val;
        }
        return hash;
    }

    /**
     * Convenience method for building strings from obfuscated character arrays.
     */
    private static String decodeString(char[] chars) {
        // Transforms the array in place: each character is XORed with a key chosen by its
        // position, cycling through five values.
        int size = chars.length;
        for (int i = 0; size > i; i++) {
            int keyForChar;
            // Key by i % 5: positions 0, 5, 10… use 114, positions 1, 6… use 97, and so on, with
            // position 4 of each cycle using the default 28.
            switch (i % 5) {
                case 0:
                    keyForChar = 114;
                    break;
                case 1:
                    keyForChar = 97;
                    break;
                case 2:
                    keyForChar = 58;
                    break;
                case 3:
                    keyForChar = 26;
                    break;
                default:
                    keyForChar = 28;
                    break;
            }
            chars[i] =
                    (char) (chars[i] ^ ((char) keyForChar));
        }
        // Interning returns the canonical pooled instance, so equal decoded text shares one String
        // object.
        return new String(chars).intern();
    }

    /**
     * Converts an obfuscated string to characters, pre-applying the key to
     * single-character strings.
     */
    private static char[] prepareChars(String inputString) {
        // The caller's string is not changed: toCharArray gives a separate array that decodeString
        // then modifies.
        char[] chars = inputString.toCharArray();
        // A single character is XORed with 28 here and then, at position 0 in decodeString, with
        // 114 as well. Longer inputs get only decodeString's keys.
        if (chars.length == 1) {
            chars[0] ^= (char) 28;
        }
        return chars;
    }

    /**
     * Entry point for filling with this color through the generic writer type. Only PageWriter is
     * supported, and the work is delegated to the abstract overload.
     */
    public void drawFill(OperatorWriter ops) {
        if ((ops instanceof PageWriter)) {
            drawFill((PageWriter) ops);
            // Control reaches the throw below when ops is not a PageWriter, or when
            // Enums.defaultFlag is true even after delegating.
            if (!Enums.defaultFlag) return;
        }
        // A null ops also lands here, because instanceof is false for null.
        throw new GeneratorException(errorMessage);
    }

    /**
     * Subclasses write the operators that set this color as the fill color on the page.
     */
    public abstract void drawFill(PageWriter pageWriter);

    /**
     * Stroke counterpart of drawFill(OperatorWriter), with the same PageWriter check, the same
     * return condition and the same error message.
     */
    public void drawStroke(OperatorWriter ops) {
        if ((ops instanceof PageWriter)) {
            drawStroke((PageWriter) ops);
            if (!Enums.defaultFlag) return;
        }
        throw new GeneratorException(errorMessage);
    }

    /**
     * Subclasses write the operators that set this color as the stroke color on the page.
     */
    public abstract void drawStroke(PageWriter pageWriter);

    /**
     * <p>
     * Gets the RGB color, if it is an RGB color.
     * </p>
     *
     * @return The RGB color, if it is an RGB color, otherwise null.
     */
    public RgbColor getRgbColor() {
        // The base answer is null, so callers must check for null before using the result as an
        // RgbColor.
        return null;
    }
}
