package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Grayscale;

public abstract class TextBarCode extends BarCode
{
  //<editor-fold defaultstate="collapsed" desc="•••••• Bar Code Data ••••••">



  private com.dravomex.dynamicpdf.Font font;
  private float fontSize;

  private Align textAlign = Align.CENTER;
  private Color textColor = Grayscale.getBlack();
  private boolean showText;


  protected TextBarCode(String value, float x, float y, float height, float xDimension)
  {
    this(value, x, y, height, xDimension, true, com.dravomex.dynamicpdf.Font.getHelvetica(), 12.0F);
  }

  protected TextBarCode(String value, float x, float y, float height, float xDimension, boolean showText)
  {
    this(value, x, y, height, xDimension, showText, com.dravomex.dynamicpdf.Font.getHelvetica(), 12.0F);
  }

  protected TextBarCode(String value, float x, float y, float height, float xDimension, boolean showText, com.dravomex.dynamicpdf.Font font, float fontSize)
  {
    super(value, x, y, height, xDimension);

    this.showText = showText;
    this.font = font;
    this.fontSize = fontSize;
  }

  //<editor-fold defaultstate="collapsed" desc="•••••• Property: Font Get ••••••">

  /// <summary>
  /// Gets the font of the value text.
  /// </summary>
  public com.dravomex.dynamicpdf.Font getFont()
  {
    return font;
  }
  //</editor-fold>

  //<editor-fold defaultstate="collapsed" desc="•••••• Property: Font Size Get ••••••">

  /// <summary>
  /// Gets the font size of the value text
  /// </summary>
  public float getFontSize()
  {
    return fontSize;
  }
  //</editor-fold>

  //<editor-fold defaultstate="collapsed" desc="•••••• Property: Show Text Get ••••••">

  /// <summary>
  /// Gets a Boolean value indicating whether the value text
  /// will be displayed.
  /// </summary>
  public boolean getShowText()
  {
    return showText;
  }
  //</editor-fold>

  //<editor-fold defaultstate="collapsed" desc="•••••• Property: Text Align Get ••••••">

  /// <summary>
  /// Gets an Align value indicating the alignment of the value text.
  /// </summary>
  public Align getTextAlign()
  {
    return textAlign;
  }
  //</editor-fold>

  //<editor-fold defaultstate="collapsed" desc="•••••• Property: Text Color Get ••••••">

  /// <summary>
  /// Gets the color of the value text.
  /// </summary>
  public Color getTextColor()
  {
    return textColor;
  }
  //</editor-fold>

  //<editor-fold defaultstate="collapsed" desc="•••••• Property: Font Set ••••••">

  /// <summary>
  /// Sets the font of the value text.
  /// </summary>
  public void setFont(com.dravomex.dynamicpdf.Font font)
  {
    this.font = font;
  }
  //</editor-fold>

  //<editor-fold defaultstate="collapsed" desc="•••••• Property: Font Size Set ••••••">

  /// <summary>
  /// Sets the font size of the value text.
  /// </summary>
  public void setFontSize(float fontSize)
  {
    this.fontSize = fontSize;
  }
  //</editor-fold>

  //<editor-fold defaultstate="collapsed" desc="•••••• Property: Show Text Set ••••••">

  /// <summary>
  /// Sets a Boolean value indicating whether the value text
  /// will be displayed.
  /// </summary>
  public void setShowText(boolean showText)
  {
    this.showText = showText;
  }
  //</editor-fold>

  //<editor-fold defaultstate="collapsed" desc="•••••• Property: Text Align Set ••••••">

  /// <summary>
  /// Sets an Align value indicating the alignment of the value text.
  /// </summary>
  public void setTextAlign(Align textAlign)
  {
    this.textAlign = textAlign;
  }
  //</editor-fold>

  //<editor-fold defaultstate="collapsed" desc="•••••• Property: Text Color Set ••••••">

  /// <summary>
  /// Sets the color of the value text.
  /// </summary>
  public void setTextColor(Color textColor)
  {
    this.textColor = textColor;
  }
  //</editor-fold>
}
