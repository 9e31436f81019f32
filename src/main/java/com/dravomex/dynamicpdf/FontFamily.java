/*
 * Builds families of four fonts (regular, bold, italic, bold italic) and picks one member by
 * style. The five standard families are created lazily by synchronized static getters, so each is
 * built once and then shared. getFont chooses a member from two flags.
 */
package com.dravomex.dynamicpdf;

/**
 * A family of four related fonts: regular, bold, italic and bold italic.
 */
public class FontFamily
{
    /**
     * Shared instances, one per standard family. Each is null until its getter first runs, and is
     * then set once under the class lock and reused on every later call.
     */
    private static FontFamily helvetica;
    private static FontFamily times;
    private static FontFamily courier;
    private static FontFamily symbol;
    private static FontFamily zapfDingbats;

    private final String name;
    private final Font regular;
    private final Font bold;
    private final Font italic;
    private final Font boldItalic;

    /**
     * Initializes a new font family. The name is the one a formatted text area's font face
     * attribute names.
     */
    public FontFamily(String name, Font regular, Font bold, Font italic, Font boldItalic)
    {
        this.name = name;
        this.regular = regular;
        this.bold = bold;
        this.italic = italic;
        this.boldItalic = boldItalic;
    }

    /** Gets the Helvetica family. */
    public static synchronized FontFamily getHelvetica()
    {
        // Every static getter is synchronized on FontFamily, so the null check and the assignment
        // happen under one lock. Two threads therefore never build two Helvetica families.
        if (helvetica == null)
            helvetica = new FontFamily("Helvetica", Font.getHelvetica(), Font.getHelveticaBold(), Font.getHelveticaOblique(), Font.getHelveticaBoldOblique());
        return helvetica;
    }

    /** Gets the Times family. */
    public static synchronized FontFamily getTimes()
    {
        if (times == null)
            times = new FontFamily("Times", Font.getTimesRoman(), Font.getTimesBold(), Font.getTimesItalic(), Font.getTimesBoldItalic());
        return times;
    }

    /** Gets the Courier family. */
    public static synchronized FontFamily getCourier()
    {
        if (courier == null)
            courier = new FontFamily("Courier", Font.getCourier(), Font.getCourierBold(), Font.getCourierOblique(), Font.getCourierBoldOblique());
        return courier;
    }

    /** Gets the Symbol family; its four members are the one Symbol font. */
    public static synchronized FontFamily getSymbol()
    {
        if (symbol == null)
            symbol = new FontFamily("Symbol", Font.getSymbol(), Font.getSymbol(), Font.getSymbol(), Font.getSymbol());
        return symbol;
    }

    /** Gets the Zapf Dingbats family; its four members are the one Zapf Dingbats font. */
    public static synchronized FontFamily getZapfDingbats()
    {
        if (zapfDingbats == null)
            zapfDingbats = new FontFamily("ZapfDingbats", Font.getZapfDingbats(), Font.getZapfDingbats(), Font.getZapfDingbats(), Font.getZapfDingbats());
        return zapfDingbats;
    }

    public String getName()
    {
        return name;
    }

    /** Gets the member of the family for the given style. */
    public Font getFont(boolean isBold, boolean isItalic)
    {
        // Bold is tested first. For example, isBold true with isItalic false gives bold, and both
        // flags false give regular. For Symbol and ZapfDingbats every branch returns the same
        // font, so the style is ignored.
        if (isBold)
            return isItalic ? boldItalic : bold;
        return isItalic ? italic : regular;
    }
}
