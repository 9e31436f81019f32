/*
 * Holds the drawing settings and the value list of one line in a 100-percent stacked line series,
 * and hands drawing on to that list. The owning series supplies the stacked totals. One drawValues
 * overload draws labels; the other draws lines using the element's index and its sibling elements.
 * setValues must be called before drawing or counting, because each of those paths dereferences
 * the list.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineJoin;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.PercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.values.Stacked100PercentLineValueList;

import java.util.ArrayList;

/**
 * Represents an element of a Stacked100PercentLineSeries, which represents a series of points at specified values along a line on an Axis.
 */
public class Stacked100PercentLineSeriesElement extends Stacked100PercentSeriesElement {
    /**
     * Class-wide defaults shared by all instances and exposed through package getters; the
     * constructor does not apply them and takes the width and style from its caller.
     */
    private static float defaultWidth = 1.0F;
    private static LineStyle defaultLineStyle = LineStyle.getSolid();
    /**
     * Null until setValues is called.
     */
    private Stacked100PercentLineValueList values;
    private PercentageDataLabel dataLabel;
    private LineStyle lineStyle;
    private float width;
    /**
     * Cap and join start as BUTT and MITER and change only through their setters.
     */
    private LineCap lineCap = LineCap.BUTT;
    private LineJoin lineJoin = LineJoin.MITER;
    private Marker marker;

Stacked100PercentLineSeriesElement(String name, Color color, LineStyle lineStyle, float width, Marker marker, Legend legend)
    {
        super(name, color, legend);

        this.lineStyle = lineStyle;
        this.width = width;
        this.marker = marker;
}

static float getDefaultWidth()
    {
        return defaultWidth;
}

static LineStyle getDefaultLineStyle()
    {
        return defaultLineStyle;
}

/**
 * Labels-only overload, used by the series' drawLabels with the totals alone.
 */
void drawValues(PageWriter writer, float totals[])
    {
        values.drawLabels(writer, totals);
}

/**
 * Line overload, used by the series' draw, which passes this element's index and all its siblings.
 */
void drawValues(PageWriter writer, float totals[], int index, ArrayList elements)
    {
        values.drawLines(writer, totals, index, elements);
}

void setValues(Stacked100PercentLineValueList values)
    {
        this.values = values;
}

public PercentageDataLabel getDataLabel()
    {
        return dataLabel;
}

public LineCap getLineCap()
    {
        return lineCap;
}

public LineJoin getLineJoin()
    {
        return lineJoin;
}

public LineStyle getLineStyle()
    {
        return lineStyle;
}

public Marker getMarker()
    {
        return marker;
}

public float getWidth()
    {
        return width;
}

/**
 * An empty list and size() both give 0, so the result is always values.size().
 */
int getValueCount()
    {
        if (values.size() == 0)
        return 0;

        return values.size();
}

    public Stacked100PercentLineValueList getValues()
    {
        return values;
    }

public void setDataLabel(PercentageDataLabel dataLabel)
    {
        this.dataLabel = dataLabel;
}

public void setLineCap(LineCap lineCap)
    {
        this.lineCap = lineCap;
}

public void setLineJoin(LineJoin lineJoin)
    {
        this.lineJoin = lineJoin;
}

public void setLineStyle(LineStyle lineStyle)
    {
        this.lineStyle = lineStyle;
}

public void setMarker(Marker marker)
    {
        this.marker = marker;
}

public void setWidth(float width)
    {
        this.width = width;
}
}
