/*
 * Holds the values of one stacked-area series and turns them into page drawing. Values are added
 * to a list that rejects duplicates, fillValueArray lays their numbers out by position in a float
 * array, and fillPositionedValues builds one value object per array slot, with zero placeholders
 * for empty slots. Both fill methods must run before write, writeDataLabels or writeMarkers,
 * because those walk the positioned list. Stack heights come from sumValues, which adds the same
 * position across the sibling series list given to write, so each layer is drawn on top of the
 * ones before it.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedAreaSeriesElement;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class StackedAreaValueList
{

    StackedAreaValueList(StackedAreaSeriesElement series)
    {
        this.series = series;
    }

    /**
     * Replaces valueArray with one of length i + 1 that keeps the old entries at the same indexes,
     * so slot i becomes writable. Callers only use it when i is at or past the current length, so
     * nothing is cut off.
     */
    private void growValueArray(int i)
    {
        float grown[] = new float[i + 1];
        System.arraycopy(valueArray, 0, grown, 0, valueArray.length);
        valueArray = grown;
    }

    /**
     * Rewrites each character in place by XOR with a key chosen by its index modulo five, then
     * returns the interned string; only the errorMessage field uses it.
     */
    private static String decode(char chars[])
    {
        int len = chars.length;
        for(int i = 0; i < len; i++)
        {
            char c = chars[i];
            int x;
            switch(i % 5)
            {
            case 0:
                x = 24;
                break;

            case 1:
                x = 31;
                break;

            case 2:
                x = 81;
                break;

            case 3:
            	x = 93;
                break;

            default:
            	x = 76;
            	break;
            }
            chars[i] = (char)(c ^ x);
        }

        return (new String(chars)).intern();
    }

    /**
     * Returns the characters of s, XOR-altering a single character before decode sees it.
     */
    private static char[] toCharArray(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length == 1)
            chars[0] = (char)(chars[0] ^ 0x4c);
        return chars;
    }

    /**
     * Returns the stack height at position j: the point value at j of every series in list from
     * index 0 through i inclusive. With values 2, 3 and 4 at position j in the first three series,
     * i = 1 gives 5. A position past a series' array adds 0 through getPointValue, and list must
     * hold at least i + 1 elements.
     */
    float sumValues(int i, int j, ArrayList list)
    {
        float f = 0.0F;
    	for(int k = 0; k <= i; k++)
            f += ((StackedAreaSeriesElement)list.get(k)).getValues().getPointValue(j);

        return f;
    }

    StackedAreaSeriesElement getSeries()
    {
        return series;
    }

    /**
     * Finds the added value whose position and number both match. Indexed and date-time values are
     * compared by their own position, and plain values by the index that fillValueArray set. The
     * first match in list order wins, and null is returned when nothing matches.
     */
    StackedAreaValue findValue(float f, int i)
    {
    	for(int j = 0; j < valueList.size(); j++)
        {
            StackedAreaValue stackedareavalue = (StackedAreaValue)valueList.get(j);
            if(stackedareavalue instanceof DateTimeStackedAreaValue)
            {
                DateTimeStackedAreaValue datetimestackedareavalue = (DateTimeStackedAreaValue)stackedareavalue;
                if(datetimestackedareavalue.getPositionIndex() == i && datetimestackedareavalue.getValue() == f)
                    return stackedareavalue;
            } else
            if(stackedareavalue instanceof IndexedStackedAreaValue)
            {
                IndexedStackedAreaValue indexedstackedareavalue = (IndexedStackedAreaValue)stackedareavalue;
                if(indexedstackedareavalue.getPosition() == i && indexedstackedareavalue.getValue() == f)
                    return stackedareavalue;
            } else
            if(stackedareavalue.getIndex() == i && stackedareavalue.getValue() == f)
                return stackedareavalue;
        }

        return null;
    }

    /**
     * Draws this series' layer. i is this series' index in arraylist and feeds the stack sums;
     * element, when not null, supplies its own point at each position, which is passed on to the
     * draw calls.
     */
    public void write(PageWriter pagewriter, PlotArea plotarea, StackedAreaSeriesElement element, float values[], int i, ArrayList arraylist)
    {
        // Pads the positioned list with zero-valued placeholders up to the chart's position count
        // so every position has an entry. The placeholders take the series of the first added
        // value, so valueList must not be empty here.
        if(positionedValues.size() < series.getSeries().getPositionCount())
        {
            StackedAreaSeriesElement firstSeries = ((StackedAreaValue)valueList.get(0)).getSeries();
            for(int k = positionedValues.size() + 1; k <= series.getSeries().getPositionCount(); k++)
            {
                StackedAreaValue stackedareavalue = new StackedAreaValue(0.0F);
                stackedareavalue.setSeries(firstSeries);
                positionedValues.add(stackedareavalue);
            }

        }
        // Nothing is painted, and no markers are drawn, when fillValueArray produced no slots.
        if(valueArray != null && valueArray.length > 0)
        {
            StackedAreaValue stackedareavalue1 = null;
            pagewriter.setGraphicsMode();
            pagewriter.setFillColor(series.getColor());
            // Without clipping, each positioned value draws itself from its index, the number of
            // positions and its cumulative height.
            if(!plotarea.getClipToPlotArea())
            {
            	for(int i1 = 0; i1 < positionedValues.size(); i1++)
                {
                    StackedAreaValue stackedareavalue2 = (StackedAreaValue)positionedValues.get(i1);
                    if(element != null)
                        stackedareavalue1 = element.getValues().getPoint(i1);
                    if(stackedareavalue2 != null)
                    {
                        float f = sumValues(i, i1, arraylist);
                        stackedareavalue2.draw(pagewriter, plotarea, i1, positionedValues.size(), stackedareavalue1, element, f);
                    }
                }

            } else
            {
                // With clipping, the area is built one segment at a time between neighbouring
                // positions j and j + 1, so 4 positions give 3 segments. Each segment receives
                // both cumulative heights, the height at position 0 and the first positioned
                // value. flag records whether any segment was emitted, so the single fill runs
                // only when a path exists.
                boolean flag = false;
                for(int j = 0; j < series.getSeries().getPositionCount() - 1; j++)
                {
                    StackedAreaValue stackedareavalue3 = (StackedAreaValue)positionedValues.get(j);
                    StackedAreaValue stackedareavalue4 = (StackedAreaValue)positionedValues.get(j + 1);
                    if(element != null)
                        stackedareavalue1 = element.getValues().getPoint(j);
                    if(stackedareavalue3 != null && stackedareavalue4 != null)
                    {
                        float f1 = sumValues(i, j, arraylist);
                        float f3 = sumValues(i, j + 1, arraylist);
                        float f4 = sumValues(i, 0, arraylist);
                        stackedareavalue3.drawClipped(pagewriter, j, series.getSeries().getPositionCount(), stackedareavalue4, element, f1, f3, stackedareavalue1, (StackedAreaValue)positionedValues.get(0), f4);
                        flag = true;
                    }
                }

                if(flag)
                    pagewriter.write_f();
            }
            // Markers are written after the fill so they sit on top of it.
            writeMarkers(plotarea, pagewriter);
        }
    }

    /**
     * Writes one label per positioned value at that value's stored point, which drawing sets, so
     * call this after write. A value's own label wins over the series label, and values with
     * neither are skipped.
     */
    public void writeDataLabels(PageWriter pagewriter, float values[])
    {
        ValuePositionDataLabel valuepositiondatalabel = null;
        if(series.getDataLabel() != null)
            valuepositiondatalabel = series.getDataLabel();
        PlotArea plotarea = series.getPlotArea();
        for(int i = 0; i < positionedValues.size(); i++)
        {
            StackedAreaValue stackedareavalue = (StackedAreaValue)positionedValues.get(i);
            float f = stackedareavalue.getPointX();
            float f1 = stackedareavalue.getPointY();
            if(stackedareavalue.getDataLabel() != null)
                valuepositiondatalabel = stackedareavalue.getDataLabel();
            else
                valuepositiondatalabel = series.getDataLabel();
            if(valuepositiondatalabel == null)
                continue;
            // With clipping, labels whose y falls outside the plot area's vertical span are
            // dropped. Adding 0.001 to y shifts both bounds slightly, so a y just under plotY from
            // rounding still counts.
            if(!plotarea.getClipToPlotArea() || (plotarea.getClipToPlotArea() && f1 + 0.001F >= plotarea.getY() && f1 + 0.001F <= plotarea.getY() + plotarea.getHeight()))
            {
                valuepositiondatalabel.setChart(plotarea.getChart());
                StringBuffer stringbuffer = new StringBuffer();
                stringbuffer.append(valuepositiondatalabel.getPrefix());
                // The value uses the series' DecimalFormat pattern. The position and series parts
                // each get the separator first whenever the buffer already holds text, and the
                // prefix counts as text.
                DecimalFormat decimalformat = new DecimalFormat(series.getValueFormat());
                if(valuepositiondatalabel.getShowValue())
                    stringbuffer.append(decimalformat.format(stackedareavalue.getValue()));
                if(valuepositiondatalabel.getShowPosition())
                    if(stringbuffer.length() > 0)
                    {
                        stringbuffer.append((new StringBuffer()).append(valuepositiondatalabel.getSeperator()).append(series.getSeries().getXAxis().getLabelText(i)).toString());
                    } else
                    {
                        stringbuffer.append(series.getSeries().getXAxis().getLabelText(i));
                    }
                if(valuepositiondatalabel.getShowSeries())
                    if(stringbuffer.length() > 0)
                    {
                        stringbuffer.append((new StringBuffer()).append(valuepositiondatalabel.getSeperator()).append(series.getName()).toString());
                    } else
                    {
                        stringbuffer.append(series.getName());
                    }
                StringBuffer stringbuffer1 = stringbuffer.append(valuepositiondatalabel.getSuffix());
                valuepositiondatalabel.drawText(pagewriter, f, f1, new String(stringbuffer1));
            }
        }

    }

    /**
     * Draws the series marker at each positioned value's point with the same vertical clip test as
     * the labels. A marker without a border colour gets the series colour, and that colour stays
     * set on the marker afterwards.
     */
    public void writeMarkers(PlotArea plotarea, PageWriter pagewriter)
    {
        for(int i = 0; i < positionedValues.size(); i++)
        {
            StackedAreaValue stackedareavalue = (StackedAreaValue)positionedValues.get(i);
            float f = stackedareavalue.getPointX();
            float f1 = stackedareavalue.getPointY();
            if(series.getMarker() != null)
            {
                if(series.getMarker().getBorderColor() == null)
                    series.getMarker().setBorderColor(series.getColor());
                if(!plotarea.getClipToPlotArea() || (plotarea.getClipToPlotArea() && f1 + 0.001F >= plotarea.getY() && f1 + 0.001F <= plotarea.getY() + plotarea.getHeight()))
                {                    
                    series.getMarker().draw(pagewriter, f, f1);
                }
            }
        }
    }

    /**
     * Binds the value to this series and appends it. A value already present by equals raises
     * GeneratorException and is not added again.
     */
    void addValue(StackedAreaValue stackedareavalue)
    {
        stackedareavalue.setSeries(series);
        if(valueList == null)
        {
            valueList = new ArrayList();
            valueList.add(stackedareavalue);
        } else
        if(!valueList.contains(stackedareavalue))
            valueList.add(stackedareavalue);
        else
            throw new GeneratorException(errorMessage);
    }

    void setValueList(ArrayList arraylist)
    {
        valueList = arraylist;
    }

    /**
     * Returns null both before fillPositionedValues has run and for an index past the end.
     */
    StackedAreaValue getPoint(int i)
    {
        if(positionedValues == null || i >= positionedValues.size())
            return null;
        else
            return (StackedAreaValue)positionedValues.get(i);
    }

    /**
     * Builds valueArray, starting with one slot per added value. Indexed and date-time values go
     * to their own position and grow the array when that position is past the end, so a position
     * of 5 among three values gives length 6. Plain values go to their list index and record it
     * with setIndex, which findValue later matches on. A later value for the same slot overwrites
     * an earlier one, and slots that no value reaches stay 0.
     */
    public void fillValueArray()
    {
    	valueArray = new float[valueList.size()];
        for(int i = 0; i < valueList.size(); i++)
        {
            StackedAreaValue stackedareavalue = (StackedAreaValue)valueList.get(i);
            if(stackedareavalue instanceof IndexedStackedAreaValue)
            {
                IndexedStackedAreaValue indexedstackedareavalue = (IndexedStackedAreaValue)stackedareavalue;
                if(indexedstackedareavalue.getPosition() < valueArray.length)
                {
                    valueArray[indexedstackedareavalue.getPosition()] = indexedstackedareavalue.getValue();
                    continue;
                }
                growValueArray(indexedstackedareavalue.getPosition());
                valueArray[indexedstackedareavalue.getPosition()] = indexedstackedareavalue.getValue();
                continue;
            }
            if(stackedareavalue instanceof DateTimeStackedAreaValue)
            {
                DateTimeStackedAreaValue datetimestackedareavalue = (DateTimeStackedAreaValue)stackedareavalue;
                int j = datetimestackedareavalue.getPositionIndex();
                if(j < valueArray.length)
                {
                    valueArray[j] = datetimestackedareavalue.getValue();
                    continue;
                }
                growValueArray(j);
                valueArray[j] = datetimestackedareavalue.getValue();
                continue;
            }
            valueArray[i] = stackedareavalue.getValue();
            stackedareavalue.setIndex(i);
        }

    }

    /**
     * Out-of-range positions read as 0, so sumValues also works for series with fewer points.
     */
    public float getPointValue(int i)
    {
        if(valueArray == null || i >= valueArray.length)
            return 0.0F;
        else
            return valueArray[i];
    }

    ArrayList getValueList()
    {
        return valueList;
    }

    public int getPointCount()
    {
        if(valueArray != null)
            return valueArray.length;
        else
            return 0;
    }

    /**
     * Rebuilds the positioned list with one entry per valueArray slot, so fillValueArray must have
     * run first. Non-zero slots are mapped back to their value object through findValue. Zero
     * slots get a fresh zero value bound to this series, so a zero entered by the caller is
     * represented by a placeholder as well.
     */
    public void fillPositionedValues()
    {
        positionedValues = new ArrayList();
        for(int i = 0; i < valueArray.length; i++)
            if(valueArray[i] != 0.0F)
            {
                StackedAreaValue stackedareavalue = findValue(valueArray[i], i);
                positionedValues.add(stackedareavalue);
            } else
            {
                StackedAreaValue stackedareavalue1 = new StackedAreaValue(0.0F);
                stackedareavalue1.setSeries(series);
                positionedValues.add(stackedareavalue1);
            }

    }

    ArrayList getPositionedValues()
    {
        return positionedValues;
    }

    public StackedAreaValue getValue(int i)
    {
        if(valueList == null || i >= valueList.size())
            return null;
        else
            return (StackedAreaValue)valueList.get(i);
    }

    public int size()
    {
        if(valueList != null)
            return valueList.size();
        else
            return 0;
    }

    /**
     * Message for GeneratorException when addValue meets a duplicate; it is built once at class
     * load.
     */
    private static String errorMessage = decode(toCharArray(""));
    /**
     * Added values in insertion order.
     */
    private ArrayList valueList;
    /**
     * Numbers by position; this can be longer than valueList when indexed or date-time positions
     * run past it.
     */
    private float valueArray[];
    /**
     * One value object per position, filled by fillPositionedValues and padded in write.
     */
    private ArrayList positionedValues;
    /**
     * Owning series element, which supplies colour, marker, labels, plot area and position count.
     */
    private StackedAreaSeriesElement series;
}
