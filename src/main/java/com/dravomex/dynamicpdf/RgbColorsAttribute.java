/*
 * Holds RGB colors as an attribute value of an AttributeObject, identified by type code 56.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

class RgbColorsAttribute
    extends BarSpace
{
    RgbColor[] colors = null;
    private final AttributeObject owner;
	
    RgbColorsAttribute(AttributeObject owner, RgbColor[] _colors)
    {
        super(owner, null);
        this.owner = owner;
        this.colors = _colors;
    }
    
    @Override
    byte getTypeCode() 
    {
        return (byte)56;
    }
    
    @Override
    void drawValue(DocumentWriter documentWriter) 
    {
        documentWriter.writeArrayOpen();
        // Exactly four colors are written, indices 0 to 3, each as an [r g b] array, so colors
        // must hold at least four entries and any further entries are ignored.
        for (int i = 0; i <= 3; i++)
        {
            documentWriter.writeArrayOpen();
            documentWriter.writeNumber(colors[i].getR());
            documentWriter.writeNumber(colors[i].getG());
            documentWriter.writeNumber(colors[i].getB());
            documentWriter.writeArrayClose();
        }
        documentWriter.writeArrayClose();
    }
	
    void setColors(RgbColor[] _colors)
    {
        this.colors = _colors;
    }
	
    RgbColor[] getColors()
    {
        return this.colors;
    }
}
