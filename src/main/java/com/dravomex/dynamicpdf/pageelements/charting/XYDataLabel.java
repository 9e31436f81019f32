/*
 * Holds the style settings of a text label for an x/y point and draws it rotated near that point.
 * Both draw methods measure the text with the font and split it into a TextLineList at the chosen
 * width. They then normalize the angle into 0 to 360 and resolve position AUTO into a concrete
 * side from that angle. Finally they move the anchor padding units away from the point, set a
 * rotation on the PageWriter, draw the lines and reset the rotation. draw offsets along the
 * rotated direction with trigonometry, while drawWithFlags shifts along the page axes and takes
 * two switches that change the placement. font and fontSize must be set, directly or through
 * applyChartDefaults, before drawing, since both draw methods use them directly.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

public abstract class XYDataLabel
{

    /**
     * color, font and fontSize start unset (null or 0) until a setter or applyChartDefaults fills
     * them.
     */
    private Color color;
    private Font font;
    private float fontSize;
    private String prefix;
    private String separator;
    private String suffix;
    private DataLabelPosition position;
    /**
     * Distance the label anchor is moved from the point; 10 by default.
     */
    private float padding;
    /**
     * Degrees; any value is stored, and the draw methods fold it into 0 to 360 only while drawing.
     */
    private float angle;
    /**
     * 0 means use the measured one-line text width; a positive value fixes the width used for line
     * breaking and placement.
     */
    private float width;
    private DataLabelAlign align;
    /**
     * When false, only the first line's height is kept, so multi-line text is placed as if one
     * line tall.
     */
    private boolean wrapText;

    public XYDataLabel()
    {
        prefix = "";
        suffix = "";
        separator = ",";
        position = DataLabelPosition.AUTO;
        padding = 10F;
        angle = 0.0F;
        wrapText = true;
        width = 0.0F;
        align = DataLabelAlign.AUTO;
    }

    /**
     * Align values 1 to 4 map straight to LEFT, CENTER, RIGHT and JUSTIFY. Value 5 follows the
     * given position: ABOVE, BELOW and CENTER center the text, LEFT aligns right and RIGHT aligns
     * left. Every other case, including value 5 with position AUTO, gives LEFT.
     */
    private TextAlign alignFor(DataLabelPosition datalabelposition)
    {
        switch(align.getValue())
        {
        case 1: // '\001'
            return TextAlign.LEFT;

        case 2: // '\002'
            return TextAlign.CENTER;

        case 3: // '\003'
            return TextAlign.RIGHT;

        case 4: // '\004'
            return TextAlign.JUSTIFY;

        case 5: // '\005'
            if(datalabelposition == DataLabelPosition.ABOVE || datalabelposition == DataLabelPosition.BELOW || datalabelposition == DataLabelPosition.CENTER)
                return TextAlign.CENTER;
            if(datalabelposition == DataLabelPosition.LEFT)
                return TextAlign.RIGHT;
            if(datalabelposition == DataLabelPosition.RIGHT)
                return TextAlign.LEFT;
            break;

        default:
            break;
        }
        return TextAlign.LEFT;
    }

    public void draw(PageWriter writer, float x, float y, String text)
    {
        boolean flag = PlotAreaElement.alternatePath;
        char chars[] = text.toCharArray();
        float textWidth;
        // With width 0 the whole text is measured as one line, so getTextLines below has room for
        // it unbroken; a set width lets lines break at it.
        if(width == 0.0F)
        {
            textWidth = font.getTextWidth(chars, fontSize);
            if(flag)
                textWidth = width;
        } else
        {
            textWidth = width;
        }
        TextLineList textlinelist = font.getTextLines(chars, textWidth, fontSize);
        if(!wrapText)
            textlinelist.setHeight(textlinelist.getTextHeight(1));
        float textHeight = textlinelist.getTextHeight();
        DataLabelPosition datalabelposition = position;
        float normalizedAngle = angle;
        // Only values beyond plus or minus 360 are reduced: -90 becomes 270, 450 becomes 90, and
        // exactly 360 stays 360.
        if(angle < -360F || angle > 360F)
            normalizedAngle %= 360F;
        if(normalizedAngle < 0.0F)
            normalizedAngle += 360F;
        // AUTO picks a side from the normalized angle: 0 gives ABOVE, up to 90 or above 270 gives
        // RIGHT, and 90 to 270 gives LEFT with the angle turned by 180, so 135 becomes 315 and 200
        // becomes 20.
        label0:
        if(position == DataLabelPosition.AUTO)
        {
            if(normalizedAngle == 0.0F)
            {
                datalabelposition = DataLabelPosition.ABOVE;
                if(!flag)
                    break label0;
            }
            if(normalizedAngle > 0.0F && angle <= 90F || normalizedAngle > 270F && normalizedAngle <= 360F)
            {
                datalabelposition = DataLabelPosition.RIGHT;
                if(!flag)
                    break label0;
            }
            if(normalizedAngle > 90F && normalizedAngle <= 180F)
            {
                datalabelposition = DataLabelPosition.LEFT;
                normalizedAngle += 180F;
                if(!flag)
                    break label0;
            }
            if(normalizedAngle > 180F && normalizedAngle <= 270F)
            {
                datalabelposition = DataLabelPosition.LEFT;
                normalizedAngle -= 180F;
            }
        }
        if(position != DataLabelPosition.CENTER)
        {
            // direction in which the label is moved away from the point
            float f6 = normalizedAngle;
            // The resolved position value turns that direction: value 0 adds 180, 2 adds 270, 3
            // adds 90, and other values keep the text angle itself.
            switch(datalabelposition.getValue())
            {
            case 0: // '\0'
                f6 += 180F;
                if(flag)
                    f6 += 90F;
                break;

            case 2: // '\002'
                f6 += 270F;
                if(flag)
                {
                    f6 += 180F;
                    f6 += 90F;
                }
                break;

            case 3: // '\003'
                f6 += 90F;
                break;
            }
            // Degrees to radians, then the anchor moves padding units along f6; with padding 10
            // and f6 of 90, (x, y) becomes about (x, y + 10).
            double d = (double)f6 * 0.017453292519943295D;
            double d1 = padding;
            double d3 = (double)x + Math.cos(d) * d1;
            double d4 = (double)y + d1 * Math.sin(d);
            // f7 is perpendicular to the offset direction. Half the text width for ABOVE and
            // BELOW, or half its height for LEFT and RIGHT, is taken off along f7 to center the
            // block across the offset line.
            float f7 = f6 + 90F;
            double d5;
            double d7 = 0.0D;
            label1:
            {
                if(datalabelposition != DataLabelPosition.ABOVE && datalabelposition != DataLabelPosition.BELOW)
                {
                    d5 = 0.0D;
                } else
                {
                    d5 = (Math.cos((f7 * 3.1415926535897931D) / 180D) * (double)textWidth) / 2D;
                    d7 = (Math.sin((f7 * 3.1415926535897931D) / 180D) * (double)textWidth) / 2D;
                    if(!flag)
                        break label1;
                }
                if(datalabelposition == DataLabelPosition.LEFT || datalabelposition == DataLabelPosition.RIGHT)
                {
                    d5 = (Math.cos((f7 * 3.1415926535897931D) / 180D) * (double)textHeight) / 2D;
                    d7 = (Math.sin((f7 * 3.1415926535897931D) / 180D) * (double)textHeight) / 2D;
                }
            }
            x = (float)(d3 - d5);
            y = (float)(d4 - d7);
            // AUTO rotates by the normalized angle, which may have been turned by 180 above;
            // explicit positions rotate by the raw angle.
            if(position == DataLabelPosition.AUTO)
            {
                writer.setDimensionsSimpleRotate(x, y, normalizedAngle);
                if(flag)
                    writer.setDimensionsSimpleRotate(x, y, angle);
            } else
            {
                writer.setDimensionsSimpleRotate(x, y, angle);
            }
            // After the rotation is set, the origin is pulled back by whole text sizes: value 0
            // moves both x and y, value 2 only y, value 3 only x, and other values stay put.
            switch(datalabelposition.getValue())
            {
            case 0: // '\0'
                x -= textWidth;
                y -= textHeight;
                if(flag)
                    x -= textWidth;
                break;

            case 2: // '\002'
                y -= textHeight;
                if(flag)
                {
                    x -= textWidth;
                    y -= textHeight;
                    x -= textWidth;
                }
                break;

            case 3: // '\003'
                x -= textWidth;
                break;
            }
            textlinelist.draw(writer, x, y, alignFor(datalabelposition), color, null, 0.0F, false, false, false);
            // Each setDimensionsSimpleRotate here is paired with resetDimensions after its draw.
            writer.resetDimensions();
        }
        // CENTER skips the offset block above and draws the text centered on the point itself with
        // no padding, rotated by the normalized angle.
        if(position == DataLabelPosition.CENTER || flag)
        {
            writer.setDimensionsSimpleRotate(x, y, normalizedAngle);
            textlinelist.draw(writer, x - textWidth / 2.0F, y - textHeight / 2.0F, alignFor(position), color, null, 0.0F, false, false, false);
            writer.resetDimensions();
        }
        if(Resource.state != 0)
            PlotAreaElement.alternatePath = !flag;
    }

    /**
     * With flag1 set, AUTO resolves to CENTER; with flag set, AUTO at angle 0 resolves to RIGHT
     * instead of ABOVE, and the padding shift is applied along x instead of y.
     */
    public void drawWithFlags(PageWriter writer, float x, float y, String text, boolean flag, boolean flag1)
    {
        boolean flag2 = PlotAreaElement.alternatePath;
        char chars[] = text.toCharArray();
        float textWidth;
        if(width == 0.0F)
        {
            textWidth = font.getTextWidth(chars, fontSize);
            if(flag2)
                textWidth = width;
        } else
        {
            textWidth = width;
        }
        TextLineList textlinelist = font.getTextLines(chars, textWidth, fontSize);
        if(!wrapText)
            textlinelist.setHeight(textlinelist.getTextHeight(1));
        float textHeight = textlinelist.getTextHeight();
        float normalizedAngle = angle;
        DataLabelPosition datalabelposition = position;
        if(angle < -360F || angle > 360F)
            normalizedAngle %= 360F;
        if(normalizedAngle < 0.0F)
            normalizedAngle += 360F;
        label0:
        if(position == DataLabelPosition.AUTO)
        {
            if(flag1)
            {
                datalabelposition = DataLabelPosition.CENTER;
                if(!flag2)
                    break label0;
            }
            if(normalizedAngle == 0.0F)
            {
                if(flag)
                {
                    datalabelposition = DataLabelPosition.RIGHT;
                    if(!flag2)
                        break label0;
                }
                datalabelposition = DataLabelPosition.ABOVE;
                if(!flag2)
                    break label0;
            }
            if(normalizedAngle > 0.0F && angle <= 90F || normalizedAngle > 270F && normalizedAngle <= 360F)
            {
                datalabelposition = DataLabelPosition.RIGHT;
                if(!flag2)
                    break label0;
            }
            if(normalizedAngle > 90F && normalizedAngle <= 180F)
            {
                datalabelposition = DataLabelPosition.LEFT;
                normalizedAngle += 180F;
                if(!flag2)
                    break label0;
            }
            if(normalizedAngle > 180F && normalizedAngle <= 270F)
            {
                datalabelposition = DataLabelPosition.LEFT;
                normalizedAngle -= 180F;
            }
        }
        // vertical position the text is drawn at
        float textY;
        // The resolved value picks a block: value 2 draws inside its case, value 3 continues right
        // after the switch, value 0 jumps past that block, value 1 past the next, and any other
        // value reaches the final centered draw.
        label1:
        {
            label2:
            {
                label3:
                {
                    switch(datalabelposition.getValue())
                    {
                    case 0: // '\0'
                        textY = y;
                        break label3;

                    case 1: // '\001'
                        textY = y;
                        break label2;

                    // Value 2: the block is centered on the anchor x and textY is the anchor y
                    // minus the full text height. With flag the anchor moves padding along x;
                    // without it the anchor y drops by padding.
                    case 2: // '\002'
                        {
                            if(flag)
                            {
                                float f6 = x + padding;
                                writer.setDimensionsSimpleRotate(f6, y, normalizedAngle);
                                x = f6 - textWidth / 2.0F;
                                textY = y - textHeight;
                                if(!flag2)
                                {
                                    // Alignment comes from the stored position, not the resolved
                                    // one, so under AUTO with align value 5 the text is left
                                    // aligned.
                                    textlinelist.draw(writer, x, textY, alignFor(this.position), color, null, 0.0F, false, false, false);
                                    writer.resetDimensions();
                                    return;
                                }
                            } else
                            {
                                textY = y;
                            }
                            float f7 = textY - padding;
                            writer.setDimensionsSimpleRotate(x, f7, normalizedAngle);
                            x -= textWidth / 2.0F;
                            textY = f7 - textHeight;
                            if(flag2)
                                break;
                            textlinelist.draw(writer, x, textY, alignFor(this.position), color, null, 0.0F, false, false, false);
                            writer.resetDimensions();
                            return;
                        }

                    case 3: // '\003'
                        textY = y;
                        break;

                    default:
                        break label1;
                    }
                    // Value 3: the block is centered on the anchor x. With flag the anchor moves
                    // padding along x and keeps y; without it the anchor y drops by padding.
                    if(flag)
                    {
                        float f8 = x + padding;
                        writer.setDimensionsSimpleRotate(f8, textY, normalizedAngle);
                        x = f8 - textWidth / 2.0F;
                        if(!flag2)
                        {
                            textlinelist.draw(writer, x, textY, alignFor(this.position), color, null, 0.0F, false, false, false);
                            writer.resetDimensions();
                            return;
                        }
                    }
                    textY = y - padding;
                    writer.setDimensionsSimpleRotate(x, textY, normalizedAngle);
                    x -= textWidth / 2.0F;
                    if(!flag2)
                    {
                        textlinelist.draw(writer, x, textY, alignFor(this.position), color, null, 0.0F, false, false, false);
                        writer.resetDimensions();
                        return;
                    }
                }
                // Value 0: x moves back by the full text width so the block ends at the anchor,
                // and y is centered on it.
                if(flag)
                {
                    float f9 = x + padding;
                    writer.setDimensionsSimpleRotate(f9, textY, normalizedAngle);
                    x = f9 - textWidth;
                    textY -= textHeight / 2.0F;
                    if(!flag2)
                    {
                        textlinelist.draw(writer, x, textY, alignFor(this.position), color, null, 0.0F, false, false, false);
                        writer.resetDimensions();
                        return;
                    }
                }
                float f10 = y - padding;
                writer.setDimensionsSimpleRotate(x, f10, normalizedAngle);
                x -= textWidth;
                textY = f10 - textHeight / 2.0F;
                if(!flag2)
                {
                    textlinelist.draw(writer, x, textY, alignFor(this.position), color, null, 0.0F, false, false, false);
                    writer.resetDimensions();
                    return;
                }
            }
            // Value 1: the block starts at the anchor x and is centered on it in y; without flag
            // the anchor y first drops by padding.
            if(flag)
            {
                x += padding;
                writer.setDimensionsSimpleRotate(x, textY, normalizedAngle);
                textY -= textHeight / 2.0F;
                if(!flag2)
                {
                    textlinelist.draw(writer, x, textY, alignFor(this.position), color, null, 0.0F, false, false, false);
                    writer.resetDimensions();
                    return;
                }
            }
            float f11 = y - padding;
            writer.setDimensionsSimpleRotate(x, f11, normalizedAngle);
            y = f11 - textHeight / 2.0F;
            if(!flag2)
            {
                textlinelist.draw(writer, x, y, alignFor(this.position), color, null, 0.0F, false, false, false);
                writer.resetDimensions();
                return;
            }
        }
        // Other values rotate about the point itself and center the block on it in both x and y,
        // with no padding.
        if(flag)
        {
            writer.setDimensionsSimpleRotate(x, y, normalizedAngle);
            y -= textHeight / 2.0F;
            x -= textWidth / 2.0F;
            if(flag2)
            {
                writer.setDimensionsSimpleRotate(x, y, normalizedAngle);
                y -= textHeight / 2.0F;
                x -= textWidth / 2.0F;
            }
        } else
        {
            writer.setDimensionsSimpleRotate(x, y, normalizedAngle);
            y -= textHeight / 2.0F;
            x -= textWidth / 2.0F;
        }
        textlinelist.draw(writer, x, y, alignFor(this.position), color, null, 0.0F, false, false, false);
        writer.resetDimensions();
    }

    /**
     * Fills only unset values: a null color or font, or a font size of 0 or less. Values already
     * set on the label win over the chart's.
     */
    public void applyChartDefaults(Chart chart)
    {
        if(color == null)
            color = chart.getTextColor();
        if(font == null)
            font = chart.getFont();
        if(fontSize <= 0.0F)
            fontSize = chart.getFontSize();
    }

    public DataLabelAlign getAlign()
    {
        return align;
    }

    public float getAngle()
    {
        return angle;
    }

    public Color getColor()
    {
        return color;
    }

    public Font getFont()
    {
        return font;
    }

    public float getFontSize()
    {
        return fontSize;
    }

    public float getPadding()
    {
        return padding;
    }

    public DataLabelPosition getPosition()
    {
        return position;
    }

    public String getPrefix()
    {
        return prefix;
    }

    public String getSeparator()
    {
        return separator;
    }

    /**
     * Same field as getSeparator; both spellings of the getter and the setter read and write
     * separator.
     */
    public String getSeperator()
    {
        return separator;
    }

    public String getSuffix()
    {
        return suffix;
    }

    public float getWidth()
    {
        return width;
    }

    public boolean getWrapText()
    {
        return wrapText;
    }

    public void setAlign(DataLabelAlign datalabelalign)
    {
        align = datalabelalign;
    }

    /**
     * Stored as given; folding into 0 to 360 happens only inside the draw methods.
     */
    public void setAngle(float f)
    {
        angle = f;
    }

    public void setColor(Color color1)
    {
        color = color1;
    }

    public void setFont(Font font1)
    {
        font = font1;
    }

    public void setFontSize(float f)
    {
        fontSize = f;
    }

    public void setPadding(float f)
    {
        padding = f;
    }

    public void setPosition(DataLabelPosition datalabelposition)
    {
        position = datalabelposition;
    }

    public void setPrefix(String s)
    {
        prefix = s;
    }

    public void setSeparator(String s)
    {
        separator = s;
    }

    public void setSeperator(String s)
    {
        separator = s;
    }

    public void setSuffix(String s)
    {
        suffix = s;
    }

    /**
     * 0 switches back to the measured text width in both draw methods.
     */
    public void setWidth(float f)
    {
        width = f;
    }

    public void setWrapText(boolean flag)
    {
        wrapText = flag;
    }
}
