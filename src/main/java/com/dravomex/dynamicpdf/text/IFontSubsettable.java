/*
 * Gives a font one lazily created FontSubsetter, which every caller of getSubsetter shares for the
 * life of the font instance.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.FontSubsetter;

/**
 * A font that is embedded as a subset: the document writer gives it the subsetter that records
 * the characters written with it.
 */
public abstract class IFontSubsettable extends Font
{
    private FontSubsetter subsetter;

    protected IFontSubsettable(Encoder encoder)
    {
        super(encoder);
    }

    /** Gets the subsetter of the font, created on first use. */
    public FontSubsetter getSubsetter()
    {
        // The subsetter is created once and kept, so every later call returns the same one.
        if (subsetter == null)
            subsetter = new FontSubsetter();
        return subsetter;
    }
}
