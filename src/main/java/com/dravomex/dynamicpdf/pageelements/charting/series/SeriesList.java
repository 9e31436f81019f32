package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Axis;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.LegendLabel;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.PlotAreaElement;
import com.dravomex.dynamicpdf.pageelements.charting.SeriesBase;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * This class represents the collection of graphed values in a chart and allows
 * for adding series to it.
 */
public class SeriesList {
    private int colorIndex;

    private int indexedColumnCount;

    private int dateTimeColumnCount;

    private int indexedBarCount;

    private int dateTimeBarCount;

    private int indexedStackedColumnCount;

    private int dateTimeStackedColumnCount;

    private int markerIndex;

    private int indexedStackedBarCount;

    private int dateTimeStackedBarCount;

    private float pieOffset;

    private byte[][] palette;

    private PlotArea plotArea;

    private ArrayList series;

    private static String[] messages = {
            decrypt(toCharArray("")),
            decrypt(toCharArray(""))};

    /**
     * Returns the series offset value.
     * 
     * @return The series offset value.
     */
    public float getPieOffset() {
        return pieOffset;
    }

    /**
     * Initializes a new instance of the SeriesList class.
     * 
     * @param plotArea
     *            The plotArea to which this series collection belongs
     */
    public SeriesList(PlotArea plotArea) {
        colorIndex = 0;

        indexedColumnCount = 0;

        dateTimeColumnCount = 0;

        indexedBarCount = 0;

        dateTimeBarCount = 0;

        indexedStackedColumnCount = 0;

        dateTimeStackedColumnCount = 0;

        markerIndex = 0;

        indexedStackedBarCount = 0;

        dateTimeStackedBarCount = 0;

        pieOffset = 0;

        palette = new byte[][] { { 0, 0, (byte) 255 }, { (byte) 255, 0, 0 }, { 0, (byte) 160, 0 },
                { (byte) 255, (byte) 140, 0 }, { (byte) 128, 0, (byte) 160 }, { 0, (byte) 160, (byte) 160 },
                { (byte) 140, 70, 20 }, { 100, 100, 100 } };

        this.plotArea = plotArea;
        series = new ArrayList();
    }

    /**
     * Searches the collection of XYSeries objects that are in this chart
     * and returns the earliest Date.
     * 
     * @param xAxis
     *            The X Axis for which to find the earliest Date.
     * @return The earliest Date in the results set.
     */
    public Calendar findEarliestDate(Axis xAxis) {
        Calendar date = null;

        for (int i = 0; i < series.size(); i++) {
            if (((SeriesBase) series.get(i)) instanceof XYSeries) {
                XYSeries currSeries = (XYSeries) series.get(i);

                if (usesAxis(currSeries, xAxis)) {
                    if (currSeries instanceof StackedSeries) {
                        ((StackedSeries) currSeries).addLowerBounds();
                    }

                    if (date == null) {
                        // This is the first value, set it to the date to begin.
                        date = currSeries.getEarliestDate();
                        continue;
                    }

                    // Compare each Date with the current earliest
                    if (currSeries.getEarliestDate() != null
                            && currSeries.getEarliestDate().before(date)) {
                        date = currSeries.getEarliestDate();
                    }
                }
            }
        }

        return date;
    }

    /**
     * Searches the collection of XYSeries objects that are in this chart
     * and returns the latest Date.
     * 
     * @param xAxis
     *            The X Axis for which to find the latest Date.
     * @return The latest Date in the results set.
     */
    public Calendar findLatestDate(Axis xAxis) {
        Calendar date = null;

        for (int i = 0; i < series.size(); i++) {
            if (((SeriesBase) series.get(i)) instanceof XYSeries) {
                XYSeries currSeries = (XYSeries) series.get(i);

                if (usesAxis(currSeries, xAxis)) {
                    if (currSeries instanceof StackedSeries) {
                        ((StackedSeries) currSeries).addUpperBounds();
                    }

                    if (date == null) {
                        // This is the first value, set it to the date to begin.
                        date = currSeries.getLatestDate();
                        continue;
                    }

                    // Compare each Date with the current latest
                    if (currSeries.getLatestDate() != null
                            && currSeries.getLatestDate().after(date)) {
                        date = currSeries.getLatestDate();
                    }
                }
            }
        }

        return date;
    }

    /**
     * Sets the initial color index value.
     * 
     * @param value
     *            The initial color index value.
     */
    void setColorIndex(int value) {
        colorIndex = value;
    }

    /**
     * Draws the Series group by first drawing all the background items, then the
     * axis, then all the plots and lastly, the series label.
     * 
     * @param wr
     *            The PageWriter to use when rendering this element.
     */
    public void drawSeries(PageWriter wr) {

        if (pieOffset > 0) {
            adjustPieRadii();
        }

        for (int i = 0; i < series.size(); i++) {
            SeriesBase currSeries = (SeriesBase) series.get(i);
            if (currSeries.getDrawBehindAxis()) {
                currSeries.render(wr);
            }
        }

        plotArea.getYAxes().render(wr);
        plotArea.getXAxes().render(wr);

        for (int i = 0; i < series.size(); i++) {
            SeriesBase currSeries = (SeriesBase) series.get(i);
            if (!currSeries.getDrawBehindAxis()) {
                currSeries.render(wr);
            }
        }

        for (int i = 0; i < series.size(); i++) {
            ((SeriesBase) series.get(i)).renderLabels(wr);
        }
    }

    /**
     * Associates a LegendLabel object with this series if one is not already
     * associated. This is a helper method intended to be called by package
     * private methods only.
     * 
     * @param element
     *            This series object.
     */
    void addLegendLabel(PlotAreaElement element) {
        if (element instanceof SeriesBase) {
            if (element.getLegend() == null) {
                if (element.getPlotArea().getChart().getLegends().size() > 0) {
                    element
                            .setLegend(element
                                    .getPlotArea().getChart().getLegends()
                                    .getLegend(0));
                } else {
                    element.setLegend(element.getPlotArea().getChart()
                            .getLegends().add());
                }
            }
        }

        if ((element instanceof PieSeries)
                || (element instanceof StackedSeries)) {
            return;
        }

        Legend legend = element.getLegend();
        LegendLabel label = null;

        if (element instanceof LegendXYSeries) {
            label = new LegendLabel(((LegendXYSeries) element).getName(),
                    element.getLegend().getFont(), element.getLegend()
                            .getFontSize(), element.getLegend().getTextColor(),
                    element.getLegend().getAlign());
            ((LegendXYSeries) element).setLegendLabel(label);
        } else if (element instanceof SeriesElement) {
            label = new LegendLabel(((SeriesElement) element).getName(),
                    element.getLegend().getFont(), element.getLegend()
                            .getFontSize(), element.getLegend().getTextColor(),
                    element.getLegend().getAlign());
            ((SeriesElement) element).setLegendLabel(label);
        }
        label.setPlotAreaElement(element);
        legend.getLegendLabelList().addLabel(label);
    }

    /**
     * Assigns an index value to an XYSeries object so that the object knows how
     * to figure out its location in a stacked scenario.
     * 
     * @param series
     *            The series to apply the index to.
     */
    void assignIndex(SeriesBase series) {
        if (series instanceof IndexedColumnSeries) {
            ((IndexedColumnSeries) series).setSeriesIndex(indexedColumnCount++);
            return;
        }
        if (series instanceof DateTimeColumnSeries) {
            ((DateTimeColumnSeries) series).setSeriesIndex(dateTimeColumnCount++);
            return;
        }

        if (series instanceof IndexedBarSeries) {
            ((IndexedBarSeries) series).setSeriesIndex(indexedBarCount++);
            return;
        }
        if (series instanceof DateTimeBarSeries) {
            ((DateTimeBarSeries) series).setSeriesIndex(dateTimeBarCount++);
            return;
        }

        if (series instanceof IndexedStackedColumnSeries) {
            ((IndexedStackedColumnSeries) series)
                    .setSeriesIndex(indexedStackedColumnCount++);
            return;
        }
        if (series instanceof DateTimeStackedColumnSeries) {
            ((DateTimeStackedColumnSeries) series)
                    .setSeriesIndex(dateTimeStackedColumnCount++);
            return;
        }

        if (series instanceof IndexedStackedBarSeries) {
            ((IndexedStackedBarSeries) series).setSeriesIndex(indexedStackedBarCount++);
            return;
        }
        if (series instanceof DateTimeStackedBarSeries) {
            ((DateTimeStackedBarSeries) series).setSeriesIndex(dateTimeStackedBarCount++);
            return;
        }

        if (series instanceof Indexed100PercentStackedColumnSeries) {
            ((Indexed100PercentStackedColumnSeries) series)
                    .setSeriesIndex(indexedStackedColumnCount++);
            return;
        }
        if (series instanceof DateTime100PercentStackedColumnSeries) {
            ((DateTime100PercentStackedColumnSeries) series)
                    .setSeriesIndex(dateTimeStackedColumnCount++);
            return;
        }

        if (series instanceof Indexed100PercentStackedBarSeries) {
            ((Indexed100PercentStackedBarSeries) series)
                    .setSeriesIndex(indexedStackedBarCount++);
            return;
        }
        if (series instanceof DateTime100PercentStackedBarSeries) {
            ((DateTime100PercentStackedBarSeries) series)
                    .setSeriesIndex(dateTimeStackedBarCount++);
            return;
        }

        if (series instanceof PieSeries) {
            ((PieSeries) series).setSeriesIndex((int) pieOffset++);
        }
    }

    /**
     * Assigns the Axis values to the series and Axis coordinate ranges.
     * 
     * @param series
     *            The series which has been added.
     */
    void assignAxes(XYSeries series) {
        if (series.getXAxisInternal() != null) {
            plotArea.getXAxes().add(series.getXAxisInternal());
        } else if ((series instanceof BarSeries)
                || (series instanceof XYScatterSeries)) {
            series.setXAxisInternal(plotArea.getXAxes().getDefaultNumericAxis());
        } else if (series instanceof StackedSeries) {
            ((StackedSeries) series).assignXAxis();
        } else {
            if (isDateTimeSeries(series)) {
                series.setXAxisInternal(plotArea.getXAxes().getDefaultDateTimeAxis());
            } else {
                series.setXAxisInternal(plotArea.getXAxes().getDefaultIndexedAxis());
            }
        }

        if (series.getYAxisInternal() != null) {
            plotArea.getYAxes().add(series.getYAxisInternal());
        } else {
            if (series instanceof BarSeries) {
                if (isDateTimeSeries(series)) {
                    series.setYAxisInternal(plotArea.getYAxes().getDefaultDateTimeAxis());
                } else {
                    series.setYAxisInternal(plotArea.getYAxes().getDefaultIndexedAxis());
                }
            } else if (series instanceof StackedSeries) {
                ((StackedSeries) series).assignYAxis();
            } else {
                series.setYAxisInternal(plotArea.getYAxes().getDefaultNumericAxis());
            }
        }

        if (series instanceof StackedSeries) {
            ((StackedSeries) series).syncAxes();
        }

        series.getXAxisInternal().prepareRange();
        if ((series.getXAxisInternal() instanceof NumericXAxis)
                || (series.getXAxisInternal() instanceof PercentageXAxis)) {
            series.getXAxisInternal().prepareNumericRange();
        }
        series.getYAxisInternal().prepareRange();
        if ((series.getYAxisInternal() instanceof NumericYAxis)
                || (series.getYAxisInternal() instanceof PercentageYAxis)) {
            series.getYAxisInternal().prepareNumericRange();
        }

        if ((series instanceof ColumnSeries)
                || (series instanceof StackedColumnSeries)
                || (series instanceof Stacked100PercentColumnSeries)) {
            series.getXAxisInternal().addSeriesSlot();
        } // Verify that the non numeric axis knows to make room for each series.
        if ((series instanceof BarSeries)
                || (series instanceof StackedBarSeries)
                || (series instanceof Stacked100PercentBarSeries)) {
            series.getYAxisInternal().addSeriesSlot();
        }
    }

    /**
     * Checks to see whether or not this series uses the specified axis.
     * 
     * @param series
     *            The series to be checked.
     * @param axis
     *            The axis to match.
     * @return true if the axis is used by the series, otherwise false.
     */
    boolean usesAxis(XYSeries series, Axis axis) {
        if (series.getXAxisInternal() == axis) {
            return true;
        } else {
            return series.getYAxisInternal() == axis;
        }
    }

    /**
     * Adds a new series to the collection.
     * 
     * @param series
     *            The series to add.
     */
    public void add(SeriesBase series) {
        if (this.series.contains(series)) {
            throw new GeneratorException(messages[1]);
        }
        this.series.add(series);
        series.setPlotArea(plotArea);
        addLegendLabel((PlotAreaElement) series);
        applyDefaultStyle(series);
        assignIndex(series);
        if (series instanceof XYSeries) {
            assignAxes((XYSeries) series);
        }
        if (series instanceof PieSeries) {
            ((PieSeries) series).getElements().linkElements();
        }
    }

    /**
     * Adds a new StackedSeries to the collection.
     * 
     * @param series
     *            The series to add.
     */
    public void add(StackedSeries series) {
        if (this.series.contains(series)) {
            throw new GeneratorException(messages[0]);
        }
        this.series.add(series);
        series.setPlotArea(plotArea);
        addLegendLabel((PlotAreaElement) series);
        assignIndex(series);
        assignAxes(series);
        series.syncLegend();
    }

    /**
     * Returns the number of IndexedColumnSeries objects that are in the
     * collection.
     * 
     * @return The number of the columns.
     */
    int getIndexedColumnCount() {
        return indexedColumnCount;
    }

    /**
     * Returns the number of DateTimeColumnSeries objects that are in the
     * collection.
     * 
     * @return The number of date/time columns.
     */
    int getDateTimeColumnCount() {
        return dateTimeColumnCount;
    }

    /**
     * Returns the number of IndexedBarSeries objects that are in the
     * collection.
     * 
     * @return The number of indexed bar graphs.
     */
    int getIndexedBarCount() {
        return indexedBarCount;
    }

    /**
     * Returns the number of DateTimeBarSeries objects that are in the
     * collection.
     * 
     * @return The number of date/time bar graphs.
     */
    int getDateTimeBarCount() {
        return dateTimeBarCount;
    }

    /**
     * Returns the number of IndexedStackedColumnSeries objects that are in the
     * collection.
     * 
     * @return The number of indexed stacked columns.
     */
    int getIndexedStackedColumnCount() {
        return indexedStackedColumnCount;
    }

    /**
     * Returns the number of DateTimeStackedColumnSeries objects that are in the
     * collection.
     * 
     * @return The number of date/time stacked columns.
     */
    int getDateTimeStackedColumnCount() {
        return dateTimeStackedColumnCount;
    }

    /**
     * Returns the number of IndexedStackedBarSeries objects that are in the
     * collection.
     * 
     * @return The number of indexed stacked bar graphs.
     */
    int getIndexedStackedBarCount() {
        return indexedStackedBarCount;
    }

    /**
     * Returns the number of DateTimeStackedBarSeries objects that are in the
     * collection.
     * 
     * @return The number of date/time stacked bar graphs.
     */
    int getDateTimeStackedBarCount() {
        return dateTimeStackedBarCount;
    }

    /**
     * Gets an ArrayList of all the SeriesBase objects in the SeriesList.
     * 
     * @return An ArrayList of all the SeriesBase objects in the SeriesList.
     */
    ArrayList getAllSeries() {
        return series;
    }

    /**
     * Gets the smallest position value given the specified axis.
     * 
     * @param axis
     *            The axis to match when finding the minimum position value.
     * @return The minimum position value.
     */
    public int getMinPosition(Axis axis) {
        int min = Integer.MAX_VALUE;

        for (int i = 0; i < series.size(); i++) {
            if (((SeriesBase) series.get(i)) instanceof XYSeries) {
                XYSeries currSeries = (XYSeries) series.get(i);

                if (usesAxis(currSeries, axis)) {
                    if (currSeries instanceof StackedSeries) {
                        ((StackedSeries) currSeries).calculateMinPosition();
                    }

                    if (currSeries.getMinPosition() < min) {
                        min = (int) currSeries.getMinPosition();
                    }
                }
            }
        }

        return min;
    }

    /**
     * Gets the largest position value given the specified axis.
     * 
     * @param axis
     *            The axis to match when finding the maximum position value.
     * @return The maximum position value.
     */
    public int getMaxPosition(Axis axis) {
        int max = -2147483647;

        for (int i = 0; i < series.size(); i++) {
            if (((SeriesBase) series.get(i)) instanceof XYSeries) {
                XYSeries currSeries = (XYSeries) series.get(i);

                if (usesAxis(currSeries, axis)) {
                    if (currSeries instanceof StackedSeries) {
                        ((StackedSeries) currSeries).calculateMaxPosition();
                    }

                    if (currSeries.getMaxPosition() > max) {
                        max = (int) currSeries.getMaxPosition();
                    }
                }
            }
        }

        return max;
    }

    /**
     * Gets the smallest value given the specified axis.
     * 
     * @param axis
     *            The axis to match when finding the minimum value.
     * @return The minimum value.
     */
    public float getMinValue(Axis axis) {
        float min = Float.MAX_VALUE;

        for (int i = 0; i < series.size(); i++) {
            if (((SeriesBase) series.get(i)) instanceof XYSeries) {
                XYSeries currSeries = (XYSeries) series.get(i);
                if (usesAxis(currSeries, axis)) {
                    if (currSeries instanceof StackedSeries) {
                        ((StackedSeries) currSeries).applyStackedMin();
                    }

                    if (currSeries instanceof XYScatterSeries
                            && axis instanceof NumericXAxis) {
                        if (currSeries.getMinPosition() < min) {
                            min = currSeries.getMinPosition();
                        }
                    } else if (currSeries.getMinValue() < min) {
                        min = currSeries.getMinValue();
                    }
                }
            }
        }

        return min;
    }

    /**
     * Gets the largest value given the specified axis.
     * 
     * @param axis
     *            The axis to match when finding the maximum value.
     * @return The maximum value.
     */
    public float getMaxValue(Axis axis) {
        float max = -3.4028235E+38F;

        for (int i = 0; i < series.size(); i++) {
            if (((SeriesBase) series.get(i)) instanceof XYSeries) {
                XYSeries currSeries = (XYSeries) series.get(i);

                if (usesAxis(currSeries, axis)) {
                    if (currSeries instanceof StackedSeries) {
                        ((StackedSeries) currSeries).applyStackedMax();
                    }

                    if (currSeries instanceof XYScatterSeries
                            && axis instanceof NumericXAxis) {
                        if (currSeries.getMaxPosition() > max) {
                            max = currSeries.getMaxPosition();
                        }
                    } else if (currSeries.getMaxValue() > max) {
                        max = currSeries.getMaxValue();
                    }
                }
            }
        }

        return max;
    }

    /**
     * Gets the smallest percent value given the specified axis.
     * 
     * @param axis
     *            The axis to match when finding the minimum percent value.
     * @return The minimum percent value.
     */
    public float getMinPercentValue(Axis axis) {
        float min = Float.MAX_VALUE;

        for (int i = 0; i < series.size(); i++) {
            if (((SeriesBase) series.get(i)) instanceof XYSeries) {
                XYSeries currSeries = (XYSeries) series.get(i);
                if (usesAxis(currSeries, axis)
                        && currSeries instanceof Stacked100PercentSeries) {
                    ((Stacked100PercentSeries) currSeries).calculatePercentValues();
                    if (currSeries.getMinValue() < min) {
                        min = currSeries.getMinValue();
                    }
                }
            }
        }

        return min;
    }

    /**
     * Gets the largest percent value given the specified axis.
     * 
     * @param axis
     *            The axis to match when finding the maximum percent value.
     * @return The maximum percent value.
     */
    public float getMaxPercentValue(Axis axis) {
        float max = 0;

        for (int i = 0; i < series.size(); i++) {
            if (((SeriesBase) series.get(i)) instanceof XYSeries) {
                XYSeries currSeries = (XYSeries) series.get(i);
                if (usesAxis(currSeries, axis)
                        && currSeries instanceof StackedSeries) {
                    max = 100;
                }
            }
        }

        return max;
    }

    /**
     * Applies the previously set default style to a series.
     * 
     * @param element
     *            The series to be styled.
     */
    public void applyDefaultStyle(PlotAreaElement element) {
        if (element instanceof LegendXYSeries) {
            LegendXYSeries legendSeries = (LegendXYSeries) element;
            if (legendSeries.getColor() == null) {
                legendSeries.setColor(nextColor());
            }

            if (element instanceof XYScatterSeries) {

                XYScatterSeries xySeries = (XYScatterSeries) element;
                if (xySeries.getMarker() == null) {
                    xySeries.setMarker(nextMarker());
                }

            }
            return;
        }

        if ((element instanceof SeriesElement)
                && !(element instanceof PieSeriesElement)) {
            SeriesElement elem = (SeriesElement) element;
            if (elem.getColor() == null) {
                elem.setColor(nextColor());
            }
            return;
        }

        if (element instanceof PieSeries) {
            PieSeries pieSeries = (PieSeries) element;
            if (pieSeries.getBorderWidth() > 0
                    && pieSeries.getBorderColor() == null) {
                pieSeries.setBorderColor(RgbColor.getBlack());
            }
        }

    }

    /**
     * Returns the series at the specified index within the collection.
     * 
     * @param index
     *            The index of the series to be returned.
     * @return The series at the specified index.
     */
    public SeriesBase getSeries(int index) {
        return (SeriesBase) series.get(index);
    }

    /**
     * Returns the number of items in the collection.
     * 
     * @return The number of items in the collection.
     */
    public int size() {
        return series.size();
    }

    private static String decrypt(char[] buf) {
        int len = buf.length;
        for (int i = 0; i < len; i++) {
            switch (i % 5) {
            case 0:
                buf[i] ^= 26;
                break;
            case 1:
                buf[i] ^= 64;
                break;
            case 2:
                buf[i] ^= 95;
                break;
            case 3:
                buf[i] ^= 73;
                break;
            default:
                buf[i] ^= 111;
                break;
            }
        }
        return new String(buf).intern();
    }

    private static char[] toCharArray(String s) {
        char[] buf = s.toCharArray();
        if (buf.length == 1) {
            buf[0] ^= 111;
        }
        return buf;
    }

    /**
     * Adjusts the pie radii so that all the pies appear the same size.
     */
    void adjustPieRadii() {
        float largestRadius = Float.MAX_VALUE;

        for (int i = 0; i < series.size(); i++) {
            if (((SeriesBase) series.get(i)) instanceof PieSeries) {
                PieSeries currSeries = (PieSeries) series.get(i);

                currSeries.layout();
                if (!currSeries.isRadiusFixed() && currSeries.getRadius() > 0) {

                    if (largestRadius > currSeries.getRadius()) {
                        largestRadius = currSeries.getRadius();
                    }
                }
            }
        }

        for (int i = 0; i < series.size(); i++) {
            if (((SeriesBase) series.get(i)) instanceof PieSeries) {
                PieSeries currSeries = (PieSeries) series.get(i);

                if (!currSeries.isRadiusFixed()) {
                    currSeries.setRadiusInternal(largestRadius);
                }
            }
        }
    }

    /**
     * Gets whether the series places its values at dates.
     */
    boolean isDateTimeSeries(XYSeries series) {
        if ((series instanceof DateTimeBarSeries) || (series instanceof DateTimeColumnSeries)
                || (series instanceof DateTimeStackedBarSeries) || (series instanceof DateTimeStackedColumnSeries)
                || (series instanceof DateTime100PercentStackedBarSeries)
                || (series instanceof DateTime100PercentStackedColumnSeries)
                || (series instanceof DateTime100PercentStackedAreaSeries)) {
            return true;
        }
        return (series.getXAxisInternal() instanceof DateTimeXAxis)
                || (series.getYAxisInternal() instanceof DateTimeYAxis);
    }

    /**
     * Gets whether a stacked series is drawn against the alternate (date/time) axis.
     */
    boolean checkOrientation(StackedSeries series) {
        return isDateTimeSeries(series);
    }

    /**
     * Gives an element of a stacked series the axes of the plot area when it has none.
     */
    void checkOrientation(StackedSeriesElementBase element) {
        if (element.xAxis() == null && plotArea.getXAxes().size() > 0) {
            element.applyXAxis(plotArea.getXAxes().getXAxis(0));
        }
        if (element.yAxis() == null && plotArea.getYAxes().size() > 0) {
            element.applyYAxis(plotArea.getYAxes().getYAxis(0));
        }
    }

    /**
     * Registers an element of a stacked series: it gets its default colour and a label in
     * the legend.
     */
    void register(StackedSeriesElementBase element) {
        applyDefaultStyle(element);
        addLegendLabel(element);
    }

    /**
     * Gives a pie slice a border colour when it has a border but no colour for it.
     */
    public void prepareElement(PieSeriesElement element) {
        if (element.getBorderColor() == null) {
            PieSeries pie = element.getParent();
            if (pie != null && pie.getBorderColor() != null) {
                element.setBorderColor(pie.getBorderColor());
            } else {
                element.setBorderColor(element.getColor());
            }
        }
    }

    /**
     * Prepares the series before the chart is laid out: every x/y series is taken into the
     * ranges of its axes.
     */
    public void prepareSeries() {
        updateAxes();
    }

    /**
     * Gets the number of pie series of the plot area.
     */
    public int getPieSeriesCount() {
        int count = 0;
        for (int i = 0; i < series.size(); i++) {
            if (series.get(i) instanceof PieSeries) {
                count++;
            }
        }
        return count;
    }

    /** Gets the number of indexed bar series drawn side by side. */
    public int getBarWidth() {
        return indexedBarCount;
    }

    /** Gets the number of date/time bar series drawn side by side. */
    public int getDateTimeBarWidth() {
        return dateTimeBarCount;
    }

    /** Gets the number of indexed column series drawn side by side. */
    public int getColumnWidth() {
        return indexedColumnCount;
    }

    /** Gets the number of date/time column series drawn side by side. */
    public int getDateTimeColumnWidth() {
        return dateTimeColumnCount;
    }

    /** Gets the number of indexed stacked bar series drawn side by side. */
    public int getMaxBarCount() {
        return indexedStackedBarCount;
    }

    /** Gets the number of date/time stacked bar series drawn side by side. */
    public int getMaxDateTimeBarCount() {
        return dateTimeStackedBarCount;
    }

    /** Gets the number of indexed stacked column series drawn side by side. */
    public int getMaxColumnCount() {
        return indexedStackedColumnCount;
    }

    /** Gets the number of date/time stacked column series drawn side by side. */
    public int getMaxDateTimeColumnCount() {
        return dateTimeStackedColumnCount;
    }

    /** Gets the number of indexed 100% stacked bar series drawn side by side. */
    public int getBarPosition() {
        return indexedStackedBarCount;
    }

    /** Gets the number of date/time 100% stacked bar series drawn side by side. */
    public int getDateTimeBarPosition() {
        return dateTimeStackedBarCount;
    }

    /** Gets the number of indexed 100% stacked column series drawn side by side. */
    public int getColumnSeriesCount() {
        return indexedStackedColumnCount;
    }

    /** Gets the number of date/time 100% stacked column series drawn side by side. */
    public int getDateTimeColumnSeriesCount() {
        return dateTimeStackedColumnCount;
    }

    /**
     * Updates the Axis labels.
     */
    public void updateAxes() {

        for (int i = 0; i < this.series.size(); i++) {
            SeriesBase series = (SeriesBase) this.series.get(i);
            if (series instanceof XYSeries) {
                XYSeries xySeries = (XYSeries) series;
                XAxis xAxis = xySeries.getXAxisInternal();
                YAxis yAxis = xySeries.getYAxisInternal();
                xAxis.updateLabels(xySeries);
                yAxis.updateLabels(xySeries);
            }
        }
    }

    /**
     * Updates the layout of the elements of each pie series.
     */
    public void layoutPieElements() {
        for (int i = 0; i < this.series.size(); i++) {
            if (((SeriesBase) this.series.get(i)) instanceof PieSeries) {
                if (((PieSeries) this.series.get(i)).getElements().size() > 0) {
                    ((PieSeries) this.series.get(i)).getElements().updateLayout();
                }
            }
        }
    }

    Marker nextMarker() {
        Marker chartMarker = null;

        switch (markerIndex) {
        case 0:
            chartMarker = Marker.getCircle(4);
            break;
        case 1:
            chartMarker = Marker.getDiamond(4);
            break;
        case 2:
        case 3:
            chartMarker = Marker.getSquare(4);
            break;
        case 4:
            chartMarker = Marker.getAsterisk(4);
            break;
        case 5:
            chartMarker = Marker.getCross(4);
            break;
        case 6:
            chartMarker = Marker.getPlus(4);
            break;
        case 7:
            chartMarker = Marker.getDash(4);
            break;
        default:
            break;
        }

        if (markerIndex++ == 7) {
            markerIndex = 0;
        }

        return chartMarker;
    }

    Color nextColor() {

        float lightness = 0;

        if (colorIndex < 8) {
            lightness = .8f;
        }

        if (colorIndex > 7 && colorIndex < 16) {
            lightness = .4f;
        }

        if (colorIndex > 15 && colorIndex < 24) {
            lightness = 1;
        }

        if (colorIndex > 23 && colorIndex < 32) {
            lightness = .6f;
        }

        if (colorIndex > 31 && colorIndex < 40) {
            lightness = .2f;
        }

        byte a = (byte) (255 * (1 - lightness));
        byte r = (byte) ((palette[colorIndex % 8][0] & 0xff) * lightness);
        byte g = (byte) ((palette[colorIndex % 8][1] & 0xff) * lightness);
        byte b = (byte) ((palette[colorIndex % 8][2] & 0xff) * lightness);

        colorIndex++;
        if (colorIndex == 40) {
            colorIndex = 0;
        }
        return new RgbColor(((r & 0xff) + (a & 0xff)), ((g & 0xff) + (a & 0xff)),
                ((b & 0xff) + (a & 0xff)));
    }
}
