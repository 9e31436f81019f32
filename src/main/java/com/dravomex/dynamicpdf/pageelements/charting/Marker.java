/*
 * Draws small chart symbols centred on a point. A factory picks the shape and its half-size, and
 * colours and border width are set afterwards. draw builds the path from the writer's move, line
 * and rectangle operators, then fills, strokes or does both according to the colours available.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents a marker drawn at the points of a line or scatter series and in its legend
 * symbol.
 */
public class Marker
{

    /**
     * These codes select the branch in draw; DASH has no case of its own and is drawn by the
     * default branch.
     */
    private static final int CIRCLE = 0;
    private static final int DIAMOND = 1;
    private static final int SQUARE = 2;
    private static final int ASTERISK = 3;
    private static final int CROSS = 4;
    private static final int PLUS = 5;
    private static final int DASH = 6;
    private static final int TRIANGLE = 7;

    // number of straight segments used to draw the outline of a circle
    private static final int CIRCLE_SEGMENTS = 24;

    private int type;
    /**
     * Half the marker's extent, since each shape reaches size units from the centre; a size of 4
     * gives an 8-by-8 square.
     */
    private float size;
    private Color color;
    private Color borderColor;
    private float borderWidth = 1.0F;

    private Marker(int type, float size)
    {
        this.type = type;
        this.size = size;
    }

    public static Marker getCircle(int size)
    {
        return new Marker(CIRCLE, size);
    }

    public static Marker getDiamond(int size)
    {
        return new Marker(DIAMOND, size);
    }

    public static Marker getSquare(int size)
    {
        return new Marker(SQUARE, size);
    }

    public static Marker getAsterisk(int size)
    {
        return new Marker(ASTERISK, size);
    }

    public static Marker getCross(int size)
    {
        return new Marker(CROSS, size);
    }

    public static Marker getPlus(int size)
    {
        return new Marker(PLUS, size);
    }

    public static Marker getDash(int size)
    {
        return new Marker(DASH, size);
    }

    /**
     * Draws the marker centred on the given point. Closed shapes are filled with the marker
     * colour (the border colour when no colour is set) and outlined with the border colour;
     * open shapes (asterisk, cross, plus, dash) are stroked with the border colour.
     */
    public void draw(PageWriter writer, float x, float y)
    {
        // Each colour falls back to the other. Setting only a colour of red, with no border
        // colour, makes both stroke and fill red, so the shape is filled and outlined in red.
        Color stroke = borderColor != null ? borderColor : color;
        Color fill = color != null ? color : borderColor;
        float r = size;
        writer.setGraphicsMode();
        writer.setLineWidth(borderWidth);
        // With neither colour set nothing is written here, and the writer's current colours apply.
        if (stroke != null)
            writer.setStrokeColor(stroke);
        if (fill != null)
            writer.setFillColor(fill);
        switch (type)
        {
        case CIRCLE:
            // Runs to CIRCLE_SEGMENTS inclusive so the last point, at angle 2π, coincides with the
            // first and closes a 24-sided polygon of radius size.
            for (int i = 0; i <= CIRCLE_SEGMENTS; i++)
            {
                double a = 2.0D * Math.PI * i / CIRCLE_SEGMENTS;
                float px = x + (float)(Math.cos(a) * r);
                float py = y + (float)(Math.sin(a) * r);
                if (i == 0)
                    writer.write_m_(px, py);
                else
                    writer.write_l_(px, py);
            }
            closeShape(writer, fill, stroke);
            break;
        case DIAMOND:
            // Vertices sit at the top, right, bottom and left, each size away from the centre, and
            // the last line returns to the top.
            writer.write_m_(x, y + r);
            writer.write_l_(x + r, y);
            writer.write_l_(x, y - r);
            writer.write_l_(x - r, y);
            writer.write_l_(x, y + r);
            closeShape(writer, fill, stroke);
            break;
        case SQUARE:
            // The rectangle starts at the lower-left corner (x - r, y - r) with sides of 2r; with
            // r = 3 at (10, 10) it spans 7 to 13 on both axes.
            writer.write_re(x - r, y - r, 2.0F * r, 2.0F * r);
            closeShape(writer, fill, stroke);
            break;
        case TRIANGLE:
            writer.write_m_(x, y + r);
            writer.write_l_(x + r, y - r);
            writer.write_l_(x - r, y - r);
            writer.write_l_(x, y + r);
            closeShape(writer, fill, stroke);
            break;
        case ASTERISK:
            writer.write_m_(x - r, y);
            writer.write_l_(x + r, y);
            writer.write_m_(x, y - r);
            writer.write_l_(x, y + r);
            // The diagonal arms use r times about 1/√2, so their tips lie r from the centre, the
            // same reach as the straight arms.
            drawDiagonals(writer, x, y, r * 0.7071F);
            writer.write_S();
            break;
        case CROSS:
            drawDiagonals(writer, x, y, r);
            writer.write_S();
            break;
        case PLUS:
            writer.write_m_(x - r, y);
            writer.write_l_(x + r, y);
            writer.write_m_(x, y - r);
            writer.write_l_(x, y + r);
            writer.write_S();
            break;
        // Dash, and any other code, draws one horizontal stroke of length 2r.
        default:
            writer.write_m_(x - r, y);
            writer.write_l_(x + r, y);
            writer.write_S();
            break;
        }
    }

    private static void drawDiagonals(PageWriter writer, float x, float y, float d)
    {
        writer.write_m_(x - d, y - d);
        writer.write_l_(x + d, y + d);
        writer.write_m_(x - d, y + d);
        writer.write_l_(x + d, y - d);
    }

    private void closeShape(PageWriter writer, Color fill, Color stroke)
    {
        // B fills and strokes, f only fills, and S only strokes. S also covers the case with no
        // colours, stroking in the writer's current colour.
        if (stroke != null && fill != null)
            writer.write_B();
        else if (fill != null)
            writer.write_f();
        else
            writer.write_S();
    }

    /**
     * Gets the size of the marker (the distance from its centre to its edge).
     */
    public float size()
    {
        return size;
    }

    public float getSize()
    {
        return size;
    }

    public Color getColor()
    {
        return color;
    }

    public void setColor(Color color)
    {
        this.color = color;
    }

    public Color getBorderColor()
    {
        return borderColor;
    }

    public void setBorderColor(Color borderColor)
    {
        this.borderColor = borderColor;
    }

    public float getBorderWidth()
    {
        return borderWidth;
    }

    public void setBorderWidth(float borderWidth)
    {
        this.borderWidth = borderWidth;
    }
}
