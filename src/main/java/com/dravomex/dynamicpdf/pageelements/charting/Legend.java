/*
 * Lays out and draws a chart legend: a padded box holding one symbol and one text label for each
 * visible entry. getRequiredWidth and getRequiredHeight measure the labels as a single row or as a
 * stack, depending on the layout value. setWidth, setHeight and layOutLabels push the derived
 * sizes back onto each LegendLabel. drawLegend then paints the background and border, draws each
 * entry's symbol through drawSymbol and draws its text. Symbol widths come from computeSymbolWidth
 * and are cached on the labels. setLayOut must be called before any sizing method, and drawLegend
 * advances originY in place while it draws.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.series.AreaSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.BarSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.ColumnSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.LineSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.PieSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentAreaSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentBarSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentColumnSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentLineSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedAreaSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedBarSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedColumnSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedLineSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYScatterSeries;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * Class for Legend of the Chart.
 */
public class Legend  { 


    /**
     * Position and size of the legend box. With the chart-only constructor they stay at -1 until
     * setX, setY, setWidth or a height setter assigns them.
     */
    private float originX = -1f; 
    private float originY = -1f; 
    private float width = -1f; 
    private float height = -1f; 
    /**
     * Font, font size and text color start from the chart's values in both constructors. The
     * matching setters also push new values down to every label already in the list.
     */
    private Font font = null; 
    private float fontSize = -1f; 
    private Color backgroundColor = null; 
    private Color borderColor = null;  
    private LineStyle lineStyle = LineStyle.getSolid(); 
    private Color textColor = null; 
    private float lineWidth = 1.0f; 
    /**
     * Inner padding on each side, 5 units by default. Measuring, sizing and drawing all add or
     * subtract these values, so changing them shifts both the reported size and where the entries
     * are drawn.
     */
    private float leftPadding = 5.0f; 
    private float rightPadding = 5.0f; 
    private float topPadding = 5.0f; 
    private float bottomPadding = 5.0f; 
    /**
     * labelSpacing separates neighbouring entries: across a row, or down a stack. symbolSpacing
     * separates a symbol from its own text.
     */
    private float labelSpacing = 10f; 
    private float symbolSpacing = 10f; 
    /**
     * When false, drawLegend emits nothing at all, not even the background or border.
     */
    private boolean visible = true; 
    private TextAlign align = TextAlign.LEFT; 
    private LegendLabelList legendLabelList; 
    /**
     * Selects between the row and stacked arrangements and has no default. layOutLabels,
     * getRequiredHeight, getRequiredWidth, setHeight and setWidth all call its getValue.
     */
    private LayOut layOut; 
    private LegendPlacement placement; 
    private TextLineList textLines; 
    private LayOut legendLayOut;
    /**Constructor
     * 
     */    
    Legend(float originX, float originY, float width, float height, Chart chart) { 
        // Copies the box geometry and the chart's text defaults, and starts with an empty label
        // list.
        this.originX = originX; 
        this.originY = originY; 
        this.width = width; 
        this.height = height; 
        this.legendLabelList = new LegendLabelList(); 
        this.font = chart.getFont(); 
        this.fontSize = chart.getFontSize(); 
        this.textColor = chart.getTextColor(); 
    } 

    /**
     * Constructor
     */
    Legend(Chart chart) { 
        // Takes only the chart's text defaults, leaving position and size at -1 for later
        // placement.
        this.font = chart.getFont(); 
        this.fontSize = chart.getFontSize(); 
        this.textColor = chart.getTextColor(); 
        this.legendLabelList = new LegendLabelList(); 
    } 

    /**
     * Three types get a marker-based width, four times the marker size, when they carry a marker:
     * line, scatter and stacked-line series. A marker of size 3 gives 12. Every other element, and
     * those types without a marker, gets six tenths of the font size: size 10 gives 6 and size 12
     * gives 7.2.
     */
    private float computeSymbolWidth(PlotAreaElement plotAreaElement, float fontSize) { 
        if(plotAreaElement instanceof LineSeries) { 
            LineSeries lineSeries = (LineSeries) plotAreaElement; 
            if(lineSeries.getMarker() != null) { 
                return 4.0f * lineSeries.getMarker().size(); 
            } 
        } 
        if (plotAreaElement instanceof XYScatterSeries) { 
            XYScatterSeries xyScatterSeries = (XYScatterSeries) plotAreaElement; 
            if(xyScatterSeries.getMarker() != null) { 
                return 4.0f * xyScatterSeries.getMarker().size(); 
            } 
        } 
        if (plotAreaElement instanceof StackedLineSeriesElement) { 
            StackedLineSeriesElement stackedLineElement = (StackedLineSeriesElement) plotAreaElement; 
            if(stackedLineElement.getMarker() != null) { 
                return 4.0f * stackedLineElement.getMarker().size(); 
            } 
        } 
        return (fontSize / 10.0f) * 6.0f; 
    } 

    // Also stores the symbol width on every visible label.
    private float maxSymbolWidth() { 
        float maxSymbolWidth = 0f; 
        float symbolWidth = 0f; 
        for(int labelIndex = 0; labelIndex < this.legendLabelList.size(); labelIndex++) { 
            LegendLabel label = this.legendLabelList.getLegendLabel(labelIndex); 
            if(label.getVisible()) { 
                // Writes into the legend's own fontSize field, so once the loop ends the field
                // holds the size of the last visible label.
                this.fontSize = label.getFontSize(); 
                symbolWidth = computeSymbolWidth(label.getPlotAreaElement(), this.fontSize); 
                label.setSymbolWidth(symbolWidth); 
                // Invisible labels are skipped, so they get no width stored and do not widen the
                // symbol column. With no visible labels the result is 0.
                if(symbolWidth > maxSymbolWidth) { 
                    maxSymbolWidth = symbolWidth; 
                } 
            } 
        } 

        return maxSymbolWidth; 
    } 

    int countVisibleLabels() { 

        // Returns 0 for a null or empty list. setHeight divides by this count.
        int visibleCount = 0; 
        if(this.legendLabelList != null) {
            for(int index = 0; index < this.legendLabelList.size(); index++) {
                if(this.legendLabelList.getLegendLabel(index).getVisible()) {
                    ++visibleCount;
                }
            }
        }
        return visibleCount; 
    } 

    /**
     *  Reset the label width at runtime.
     *
     *  @param width the overall width of the legend
     */  
    void layOutLabels(float width) { 
        // Stores the given width without dividing it among the labels. Every label, visible or
        // not, gets a freshly computed symbol width and its natural required text width.
        this.width = width; 
        float symbolWidth = 0f; 

        if (this.getLegendLabelList().size() > 0) {
            // Both layout values treat the labels the same way here; a value other than 0 or 1
            // leaves the labels untouched.
            switch(this.layOut.getValue()) {
                case 0: 
                    for(int labelIndex = 0; labelIndex < this.legendLabelList.size(); labelIndex++) { 
                        LegendLabel label = this.legendLabelList.getLegendLabel(labelIndex); 
                        symbolWidth = computeSymbolWidth(label.getPlotAreaElement(), label.getFontSize());
                        label.setSymbolWidth(symbolWidth);
                        label.setLabelWidth(label.getRequiredWidth()); 
                    } 
                    break; 
                case 1: 
                    for(int labelIndex = 0; labelIndex < this.legendLabelList.size(); labelIndex++) { 
                        LegendLabel label = this.legendLabelList.getLegendLabel(labelIndex); 
                        symbolWidth = computeSymbolWidth(label.getPlotAreaElement(), label.getFontSize()); 
                        label.setLabelWidth(label.getRequiredWidth()); 
                        label.setSymbolWidth(symbolWidth);
                    } 

                    break; 
            } 
        } 
    } 

    /**
     *  To Write legend to PDF Page.
     */ 
    void drawLegend(PageWriter writer)
    { 
        // x is the running pen position. In a row it keeps advancing across entries; in a stack it
        // is reset for every entry.
        float symbolWidth = 0f; 
        float symbolXValue = originX;
        float x = originX;

        if(this.visible)
        { 
            // Switches the writer to graphics mode before any fill or stroke is issued.
            writer.setGraphicsMode(); 
            //for background
            if(this.backgroundColor != null)
            { 
                // The fill is painted before the border so the outline lands on top of it.
                writer.setFillColor(backgroundColor); 
                writer.write_re(originX, originY, width, this.height); 
                writer.write_f(); 
            } 
            //for border color and line style

            if(this.borderColor != null)
            { 
                // Style, width and stroke color are set whenever a border color exists. The
                // rectangle itself is stroked only when the style is not the shared None instance,
                // which is compared by reference.
                writer.setLineStyle(lineStyle); 
                writer.setLineWidth(this.lineWidth); 
                writer.setStrokeColor(this.borderColor); 

                if (this.lineStyle != LineStyle.getNone())
                { 
                    writer.write_re(originX, originY, width, this.height); 
                    writer.write_S(); 
                } 
            } 
            //for symbol drawing
            float maxSymbolWidth = maxSymbolWidth(); 

            //get the font of legend label 
            for(int labelIndex = 0; labelIndex < this.legendLabelList.size(); labelIndex++)
            { 
                // maxSymbolWidth, computed just above, has already stored a symbol width on each
                // visible label, so getSymbolWidth reads that fresh value.
                LegendLabel legendLabel = this.legendLabelList.getLegendLabel(labelIndex); 
                if(legendLabel.getVisible()) { 
                    Font font = legendLabel.getFont(); 
                    float fontSize = legendLabel.getFontSize(); 
                    symbolWidth = legendLabel.getSymbolWidth(); 
                    float symbolWidthCorrection = 0.0f; 
                    float symbolXOffset = 0.0f; 
                    float fontBasedCorrection = 0.0f; 
                    float fontBasedSymbolYvalue = 0.0f; 

                    // Narrower symbols are centred in a column as wide as the widest one. With a
                    // widest width of 12 and this symbol at 6, the correction is 6 and the symbol
                    // shifts right by 3.
                    if(symbolWidth < maxSymbolWidth) { 
                        symbolWidthCorrection = maxSymbolWidth - symbolWidth; 
                    } 

                    // lineHeight is the label font's baseline offset. It places square symbols
                    // against the text and, halved, sets the height at which line symbols are
                    // drawn.
                    float lineHeight = font.getBaseLine(fontSize, font.getDefaultLeading(fontSize)); 

                    // Square symbols are offset from originY by the gap between the baseline and
                    // the symbol width. Baseline 8 with width 6 gives originY + 2; width 12
                    // against baseline 8 gives originY - 4.
                    if(lineHeight < symbolWidth) { 
                        fontBasedCorrection = symbolWidth - lineHeight; 
                        fontBasedSymbolYvalue = originY - fontBasedCorrection; 
                    } 
                    else { 
                        fontBasedCorrection = lineHeight - symbolWidth;                 
                        fontBasedSymbolYvalue = originY + fontBasedCorrection; 
                    } 

                    // Line and marker symbols sit at originY plus half the baseline offset, for
                    // example originY + 4 for a baseline of 8.
                    float heightCorrection =  lineHeight / 2.0f; 
                    //get the symbol writing x value 

                    if(symbolWidthCorrection != 0.0f) { 
                        symbolXOffset = symbolWidthCorrection / 2.0f; 
                    } 
                    // The top padding is added to the originY field itself, and only while
                    // handling the first list entry, which must be visible. Together with the
                    // stack advances below, this leaves originY changed after drawing.
                    if(labelIndex == 0) { 
                        originY = originY + this.topPadding; 
                        // The square-symbol Y was computed from the unpadded originY, so it gets
                        // the same padding added here.
                        fontBasedSymbolYvalue = fontBasedSymbolYvalue + this.topPadding; 
                    } 
                    //get the tempX point by adding left padding

                    if(layOut == LayOut.HORIZONTAL) { 
                        if(labelIndex == 0) { 
                            x = x + this.leftPadding;
                        } 
                    } 
                    // In case of vertical layout every label starts at the left padding
                    else {
                        x = originX + this.leftPadding;          
                    }

                    // Example: with x at 5 and an offset of 3, the symbol is drawn at 8.
                    symbolXValue = x + symbolXOffset;               

                    //draw symbol corresponding to each label 
                    drawSymbol(writer, symbolXValue, originY + heightCorrection, symbolWidth, 
                            legendLabel.getPlotAreaElement() , fontBasedSymbolYvalue); 
                    // Moves x past the whole symbol column. With the symbol at 8, spacing 10,
                    // width 6 and correction 6, x goes to 30. The row branch then removes the
                    // correction again, so the text starts at 24, right after the symbol plus its
                    // spacing.
                    x = symbolXValue + (symbolSpacing 
                            + symbolWidth + symbolWidthCorrection); 

                    //draw the Text
                    if(this.layOut == LayOut.HORIZONTAL) { 
                        x = x - symbolWidthCorrection; 
                        legendLabel.draw(writer, x, originY); 
                    } 
                    else { 
                        // Stacked text always starts at one fixed column after the widest symbol,
                        // so all labels line up. With left padding 5, widest symbol 12 and spacing
                        // 10, that column is originX + 27.
                        legendLabel.draw(writer, originX + leftPadding + maxSymbolWidth + symbolSpacing, originY); 
                    } 

                    // A stacked entry advances originY by its label height plus the label spacing;
                    // a row entry advances x by its label width plus the spacing.
                    if(this.layOut == LayOut.VERTICAL) { 
                        this.originY = this.originY + legendLabel.getLabelHeight() + this.labelSpacing; 
                    } 
                    else { 
                        x = x + legendLabel.getLabelWidth() + this.labelSpacing; 
                    } 
                } 
            } 
        } 
    } 



    /**
     *  To Write symbol of legend label.
     */ 
    void drawSymbol(PageWriter writer, float x, float y, 
            float symbolWidth, PlotAreaElement plotAreaElement, float fontBaseLineY) { 
        // Dispatches on the element type. Each branch sets its own colors and strokes, and an
        // element matching no branch draws nothing.
        writer.setGraphicsMode(); 

        // Line-type series draw a horizontal stroke symbolWidth long at y, with the marker, if
        // there is one, centred on it.
        if (plotAreaElement instanceof LineSeries 
                || plotAreaElement instanceof StackedLineSeriesElement 
                || plotAreaElement instanceof Stacked100PercentLineSeriesElement) {
            Marker marker = null;

            if (plotAreaElement instanceof LineSeries) {
                LineSeries lineSeries = (LineSeries) plotAreaElement; 
                writer.setLineStyle(lineSeries.getLineStyle()); 
                writer.setStrokeColor(lineSeries.getColor()); 
                writer.setLineWidth(lineSeries.getWidth()); 
                marker = lineSeries.getMarker(); 
                // A marker that has no border color is given the series color before it is drawn.
                if (marker != null && marker.getBorderColor() == null) {
                    marker.setBorderColor(lineSeries.getColor()); 
                }
            } 
            else if(plotAreaElement instanceof StackedLineSeriesElement) { 
                StackedLineSeriesElement stackedLineElement = (StackedLineSeriesElement) plotAreaElement; 
                writer.setLineStyle(stackedLineElement.getLineStyle()); 
                writer.setStrokeColor(stackedLineElement.getColor()); 
                writer.setFillColor(stackedLineElement.getColor()); 
                writer.setLineWidth(stackedLineElement.getWidth()); 
                marker = stackedLineElement.getMarker(); 
                if (marker != null && marker.getBorderColor() == null) {
                    marker.setBorderColor(stackedLineElement.getColor());
                }
            } 
            else { 
                Stacked100PercentLineSeriesElement stacked100PercentLineSeriesElement = (Stacked100PercentLineSeriesElement) plotAreaElement; 
                writer.setLineStyle(stacked100PercentLineSeriesElement.getLineStyle()); 
                writer.setStrokeColor(stacked100PercentLineSeriesElement.getColor()); 
                writer.setFillColor(stacked100PercentLineSeriesElement.getColor()); 
                writer.setLineWidth(stacked100PercentLineSeriesElement.getWidth()); 
                marker = stacked100PercentLineSeriesElement.getMarker(); 
                if (marker != null && marker.getBorderColor() == null) {
                    marker.setBorderColor(stacked100PercentLineSeriesElement.getColor());
                }
            } 
            // The line is stroked before the marker so the marker is painted over the line's
            // centre.
            writer.write_m_(x, y); 
            writer.write_l_(x + symbolWidth, y); 
            writer.write_S();

            if(marker == null) {
                return;
            }

            marker.draw(writer, x + symbolWidth / 2.0f, y);
            return;
        } 

        // Column and bar types draw a filled square with side symbolWidth, placed at the
        // baseline-adjusted Y.
        if(plotAreaElement instanceof ColumnSeries 
                || plotAreaElement instanceof BarSeries 
                || plotAreaElement instanceof StackedColumnSeriesElement 
                || plotAreaElement instanceof StackedBarSeriesElement 
                || plotAreaElement instanceof Stacked100PercentColumnSeriesElement 
                || plotAreaElement instanceof Stacked100PercentBarSeriesElement) {

            Color borderColor = null;

            if(plotAreaElement instanceof ColumnSeries) {
                ColumnSeries columnSeries = (ColumnSeries) plotAreaElement; 
                writer.setFillColor(columnSeries.getColor()); 
                borderColor = columnSeries.getBorderColor();
            }
            else if(plotAreaElement instanceof BarSeries) {
                BarSeries barSeries = (BarSeries) plotAreaElement; 
                writer.setFillColor(barSeries.getColor()); 
                borderColor = barSeries.getBorderColor();
            } 
            else if(plotAreaElement instanceof StackedColumnSeriesElement) { 
                StackedColumnSeriesElement stackedColumnSeriesElement = (StackedColumnSeriesElement) plotAreaElement; 
                writer.setFillColor(stackedColumnSeriesElement.getColor()); 
                borderColor = stackedColumnSeriesElement.getBorderColor();
            } 
            else if(plotAreaElement instanceof StackedBarSeriesElement) { 
                StackedBarSeriesElement stackedBarSeriesElement = (StackedBarSeriesElement) plotAreaElement; 
                writer.setFillColor(stackedBarSeriesElement.getColor()); 
                borderColor = stackedBarSeriesElement.getBorderColor();
            } 
            else if(plotAreaElement instanceof Stacked100PercentBarSeriesElement) {
                Stacked100PercentBarSeriesElement stacked100PercentBarSeriesElement = (Stacked100PercentBarSeriesElement) plotAreaElement; 
                writer.setFillColor(stacked100PercentBarSeriesElement.getColor());
                borderColor = stacked100PercentBarSeriesElement.getBorderColor();
            }
            else 
            { 
                Stacked100PercentColumnSeriesElement stacked100PercentColumnSeriesElement = (Stacked100PercentColumnSeriesElement) plotAreaElement; 
                writer.setFillColor(stacked100PercentColumnSeriesElement.getColor()); 
                borderColor = stacked100PercentColumnSeriesElement.getBorderColor();
            }

            writer.write_re(x, fontBaseLineY, symbolWidth, symbolWidth); 
            writer.write_f();

            // The outline is drawn only when a border color exists, and then always 1 unit wide
            // and solid, whatever the series' own line settings are.
            if(borderColor == null) {
                return;
            }

            writer.setLineWidth(1.0f);
            writer.setLineStyle(LineStyle.getSolid());
            writer.setStrokeColor(borderColor);
            writer.write_re(x, fontBaseLineY, symbolWidth, symbolWidth);
            writer.write_S();
            return;
        } 

        if(plotAreaElement instanceof AreaSeries 
                || plotAreaElement instanceof StackedAreaSeriesElement 
                || plotAreaElement instanceof Stacked100PercentAreaSeriesElement) 
        { 
            // Area types fill and stroke a square in one operation, using the series color for
            // both and a line width of 0.
            if(plotAreaElement instanceof AreaSeries) { 
                AreaSeries areaSeries = (AreaSeries) plotAreaElement; 
                writer.setStrokeColor(areaSeries.getColor()); 
                writer.setFillColor(areaSeries.getColor()); 
            } 
            else if(plotAreaElement instanceof StackedAreaSeriesElement) { 
                StackedAreaSeriesElement stackedAreaSeriesElement = (StackedAreaSeriesElement) plotAreaElement; 
                writer.setStrokeColor(stackedAreaSeriesElement.getColor()); 
                writer.setFillColor(stackedAreaSeriesElement.getColor()); 
            } 
            else { 
                Stacked100PercentAreaSeriesElement stacked100PercentAreaSeriesElement = (Stacked100PercentAreaSeriesElement) plotAreaElement; 
                writer.setStrokeColor(stacked100PercentAreaSeriesElement.getColor()); 
                writer.setFillColor(stacked100PercentAreaSeriesElement.getColor()); 
            } 
            writer.setLineWidth(0f); 
            writer.write_re(x, fontBaseLineY, symbolWidth, symbolWidth); 
            writer.write_B(); 
            return;
        } 

        // The scatter symbol depends on marker and line display. With both, a line is drawn with
        // the marker centred on it; with only a marker, the marker is drawn at the centre; with
        // only line display, just the stroke is drawn; with neither, nothing is drawn after the
        // colors are set.
        if(plotAreaElement instanceof XYScatterSeries) { 
            XYScatterSeries scatterSeries = (XYScatterSeries) plotAreaElement; 
            writer.setStrokeColor(scatterSeries.getColor()); 
            writer.setFillColor(scatterSeries.getColor()); 
            if(scatterSeries.getMarker() != null && scatterSeries.getLineDisplay()) 
            { 
                writer.setLineStyle(scatterSeries.getLineStyle()); 
                writer.write_m_(x, y); 
                writer.write_l_(x + symbolWidth, y); 
                writer.write_S();
                if(scatterSeries.getMarker().getBorderColor() == null) {
                    scatterSeries.getMarker().setBorderColor(scatterSeries.getColor());
                }
                scatterSeries.getMarker().draw(writer, x + symbolWidth / 2.0f, y);
                return;
            } 
            if (scatterSeries.getMarker() != null && scatterSeries.getLineDisplay() == false) 
            { 
                if(scatterSeries.getMarker().getBorderColor() == null) {
                    scatterSeries.getMarker().setBorderColor(scatterSeries.getColor());
                }
                scatterSeries.getMarker().draw(writer, x + symbolWidth / 2.0f, y);
                return;
            } 
            if (scatterSeries.getMarker() == null && scatterSeries.getLineDisplay()) 
            { 
                writer.setLineStyle(scatterSeries.getLineStyle()); 
                writer.write_m_(x, y); 
                writer.write_l_(x + symbolWidth, y); 
                writer.write_S(); 
            } 
            return;
        } 
        // Pie entries draw a square raised by half of the legend's own border line width. An
        // outline is added only when the slice's border width is positive.
        if(plotAreaElement instanceof PieSeriesElement) { 
            PieSeriesElement pieSeriesElement = (PieSeriesElement) plotAreaElement; 
            writer.setFillColor(pieSeriesElement.getColor()); 
            writer.write_re(x, fontBaseLineY + this.lineWidth / 2, symbolWidth, symbolWidth); 
            writer.write_f(); 
            if(pieSeriesElement.getBorderWidth() > 0f)  { 
                writer.setLineWidth(pieSeriesElement.getBorderWidth()); 
                writer.setLineStyle(LineStyle.getSolid()); 
                // The owning series prepares the element before its border color is read for the
                // stroke.
                pieSeriesElement.getParent().getPlotArea().getSeries().prepareElement(pieSeriesElement); 
                writer.setStrokeColor(pieSeriesElement.getBorderColor()); 
                writer.write_re(x, fontBaseLineY + this.lineWidth / 2, symbolWidth, symbolWidth); 
                writer.write_S(); 
            } 
        } 
    }

    /**
     * Method sets the Legend layout
     * 
     */ 
    public void setLegendLayOut(LayOut legendLayOut) { 
        this.legendLayOut = legendLayOut; 
    } 

    /**
     * Method sets the Legend placement
     * 
     */ 
    public void setPlacement(LegendPlacement placement) { 
        this.placement = placement; 
    } 

    /**
     * Sets the height of the legend.
     * 
     * @param height The height of the legend.
     */
    public void setHeightOnly(float height) {
        // Unlike setHeight, leaves every label's height unchanged.
        this.height = height;
    }

    
    /**
     *  Method sets lay out of Legend
     * 
     */
    public void setLayOut(LayOut layOut) { 
        // Label sizes already set by setWidth or setHeight stay as computed for the previous
        // arrangement until those methods run again.
        this.layOut = layOut; 
    } 

    /**
     *  Method to get the alignment of Legend
     * 
     */
    public TextAlign getAlign() { 
        return this.align; 
    } 

    /**
     *  Method to get the background color of Legend Area
     * 
     */
    public Color getBackgroundColor() { 
        return this.backgroundColor; 
    } 

    /**
     *  Method to get the Border color of Legend Area
     * 
     */
    public Color getBorderColor() { 
        return this.borderColor; 
    } 

    /**
     *  Method to get the bottom padding value of Legend
     * 
     */
    public float getBottomPadding() { 
        return this.bottomPadding; 
    } 

    /**
     *  Method to get the font value of Legend
     * 
     */
    public Font getFont() { 
        return this.font; 
    } 

    /**
     *  Method to get the font size of Legend
     * 
     */
    public float getFontSize() { 
        // After drawLegend or setWidth this can return the last visible label's size, because
        // maxSymbolWidth overwrites the field.
        return this.fontSize; 
    } 

    /**
     *  Method to get the height of Legend
     * 
     */
    public float getHeight() { 
        return this.height; 
    } 
    /**
     *  Method to get the label spacing of Legend label
     * 
     */
    public float getLabelSpacing() { 
        return this.labelSpacing; 
    } 
    /**
     *  Method to get the left padding of Legend
     * 
     */
    public float getLeftPadding() { 
        return this.leftPadding; 
    } 
    /**
     *  Method to get the Legend label list
     * 
     */
    public LegendLabelList getLegendLabelList(){
        return this.legendLabelList; 
    } 
    /**
     *  Method to get the line style of legend 
     * 
     */
    public LineStyle getLineStyle() { 
        return this.lineStyle; 
    } 
    /**
     *  Method to get the line width of legend 
     * 
     */
    public float getLineWidth() { 
        return this.lineWidth; 
    } 
    /**
     *  Method to get the required height of legend 
     * 
     */
    public float getRequiredHeight() { 
        // Value 1 stacks the visible labels. Three labels 12 high with spacing 10 sum to 66;
        // dropping one spacing gives 56, and top and bottom padding of 5 give 66. Value 0 uses the
        // tallest visible label plus both paddings. With no visible labels, or a value other than
        // 0 or 1, the result is 0.
        float labelHeight = 0f; 
        float totalHeight = 0f; 

        switch(this.layOut.getValue()) {
            case 1: 
                for(int labelIndex = 0; labelIndex < this.legendLabelList.size(); labelIndex++) { 
                    LegendLabel label = this.legendLabelList.getLegendLabel(labelIndex); 
                    if(label.getVisible()) { 
                        totalHeight = totalHeight + label.getLabelHeight() + this.labelSpacing; 
                    } 
                } 
                // The spacing counted after the last label is removed before the padding is added.
                if(totalHeight > 0.0f) {              
                    totalHeight = (totalHeight - this.labelSpacing) + this.topPadding; 
                    totalHeight = totalHeight + this.bottomPadding; 
                } 
                break; 
            case 0: 
                for (int labelIndex = 0; labelIndex < this.legendLabelList.size(); labelIndex++) { 
                    LegendLabel label = this.legendLabelList.getLegendLabel(labelIndex); 
                    if (label.getVisible()) { 
                        float tempHeight = label.getLabelHeight(); 
                        if(labelHeight <= tempHeight) { 
                            labelHeight = tempHeight; 
                        } 
                    }
                } 

                if(labelHeight > 0.0f) {
                    totalHeight = this.topPadding + labelHeight; 
                    totalHeight = totalHeight + this.bottomPadding; 
                } 
                break; 
        } 

        return totalHeight; 
    } 
    /**
     *  Method to get the required width of legend 
     * 
     */
    public float getRequiredWidth()
    { 
        // Measures every label in the list, visible or not, and returns 0 for an empty list.
        float labelsWidth = 0f;
        if(this.legendLabelList.size() > 0) {

            float tempWidth = 0f; 
            float symbolWidth = 0f; 
            switch(this.layOut.getValue())
            {       
                case 0: 
                    for(int labelIndex = 0; labelIndex < this.legendLabelList.size(); labelIndex++) { 
                        LegendLabel label = this.legendLabelList.getLegendLabel(labelIndex); 
                        symbolWidth = computeSymbolWidth(label.getPlotAreaElement(), label.getFontSize());
                        // Value 0 sums each label's text width, symbol width and symbol spacing,
                        // then adds one label spacing between each pair of neighbours. Two labels
                        // with text 40 and symbol 6 give 56 + 56 + 10 = 122, which becomes 132
                        // once the outer padding is added below.
                        tempWidth = label.getRequiredWidth() + symbolWidth + symbolSpacing; 
                        labelsWidth = labelsWidth + tempWidth; 
                    } 
                    labelsWidth = labelsWidth + ((legendLabelList.size() - 1) * getLabelSpacing());                  
                    break; 
                case 1: 
                    float labelWidth =0f; 
                    for(int labelIndex = 0; labelIndex < this.legendLabelList.size(); labelIndex++) { 
                        LegendLabel label = this.legendLabelList.getLegendLabel(labelIndex); 
                        symbolWidth = computeSymbolWidth(label.getPlotAreaElement(), label.getFontSize()); 
                        // Value 1 takes the widest single entry, which already includes both
                        // paddings. Text 40, symbol 6, paddings of 5 and spacing 10 give 66, and
                        // the line after the switch adds the paddings again for 76.
                        labelWidth = label.getRequiredWidth() + symbolWidth + this.leftPadding + rightPadding + symbolSpacing; 
                        if(labelsWidth < labelWidth) 
                        { 
                            labelsWidth = labelWidth; 
                        } 
                    } 
                    break; 
            } 

            labelsWidth = labelsWidth + this.leftPadding + this.rightPadding; 
        } 

        return labelsWidth; 
    } 
    /**
     *  Method to get the right padding of legend 
     * 
     */
    public float getRightPadding() { 
        return this.rightPadding; 
    } 
    /**
     *  Method to get the symbol spacing of legend 
     * 
     */
    public float getSymbolSpacing() { 
        return this.symbolSpacing; 
    } 
    /**
     *  Method to get the text color of legend 
     * 
     */
    public Color getTextColor() { 
        return this.textColor; 
    } 
    /**
     *  Method to get the top padding of legend 
     * 
     */
    public float getTopPadding() { return this.topPadding; 
    }  
    /**
     *  Method to get the visibility of legend 
     * 
     */
    public boolean getVisible()
    {
        return this.visible;
    }
    /**
     *  Method to get the width of the legend 
     * 
     */
    public float getWidth() { 
        return this.width; 
    } 
    /**
     *  Method to get the x value of legend 
     * 
     */
    public float getX() { 
        // Returns the box's left edge; drawLegend reads it but never changes it.
        return this.originX; 
    } 
    /**
     *  Method to get the Y value of legend 
     * 
     */
    public float getY() { 
        // After drawLegend this holds the advanced pen position, not the box's starting Y.
        return this.originY; 
    } 
    /**
     *  Method to set the Align value of legend 
     * 
     */
    public void setAlign(TextAlign align) { 
        this.align = align; 
    } 

    /**
     *  Method to set the background color of legend 
     * 
     */
    public void setBackgroundColor(Color backgroundColor) { 
        this.backgroundColor = backgroundColor; 
    } 
    /**
     *  Method to set the border color of legend 
     * 
     */
    public void setBorderColor(Color borderColor) { 
        this.borderColor = borderColor; 
    } 

    /**
     *  Method to set the bottom padding value of legend 
     * 
     */
    public void setBottomPadding(float bottomPadding) { 
        this.bottomPadding = bottomPadding; 
    } 

    /**
     *  Method to set the font of legend 
     * 
     */
    public void setFont(Font font) { 
        // Pushes the font to each label currently in the list; labels added later are not touched
        // by this call.
        this.font = font; 
        if(this.legendLabelList != null) 
        { 
            for( int labelIndex = 0; labelIndex < this.legendLabelList.size(); labelIndex++) { 
                this.legendLabelList.getLegendLabel(labelIndex).setFont(font); 
            } 
        } 
    } 

    /**
     *  Method to set the font size of legend 
     * 
     */
    public void setFontSize(float fontSize) { 
        // Overrides every label's size; each label's symbol width is recomputed from its own size
        // on the next sizing call.
        this.fontSize = fontSize; 
        if(this.legendLabelList != null) 
        { 
            for( int labelIndex = 0; labelIndex < this.legendLabelList.size(); labelIndex++) { 
                this.legendLabelList.getLegendLabel(labelIndex).setFontSize(fontSize); 
            } 
        } 
    }
    /**
     *  Method to set the height value of legend 
     * 
     */
    public void setHeight(float height) { 
        // In the stacked arrangement each visible label gets an equal share of the inner height.
        // Height 100 with paddings of 5 and three labels spaced 10 apart leaves 90 - 20 = 70, so
        // about 23.33 each. In a row every visible label gets the whole inner height, 90.
        float labelHeight = 0f; 
        this.height = height; 
        float availableHeight = height - topPadding - bottomPadding; 
        availableHeight = availableHeight - this.labelSpacing * (countVisibleLabels() - 1);
        // With no visible labels this is a float division by zero, but the loop then assigns
        // nothing, so the quotient is never used.
        labelHeight = availableHeight / countVisibleLabels(); 
        LegendLabel label = null; 
        for(int labelIndex = 0; labelIndex < this.legendLabelList.size(); labelIndex++) { 
            label = this.legendLabelList.getLegendLabel(labelIndex); 
            if(label != null && label.getVisible()) 
            { 
                switch(this.layOut.getValue()) 
                { 
                    case 0: 
                        label.setLabelHeight(height - topPadding - bottomPadding);
                        break; 
                    case 1: 
                        label.setLabelHeight(labelHeight);
                        break; 
                } 
            } 
        } 
    } 
    /**
     *  Method to set the label spacing value of legend 
     * 
     */
    public void setLabelSpacing(float labelSpacing) { 
        this.labelSpacing = labelSpacing; 
    } 
    /**
     *  Method to set the left padding of legend 
     * 
     */
    public void setLeftPadding(float leftPadding) { 
        this.leftPadding = leftPadding; 
    } 

    /**
     *  Method to set the line style of legend 
     * 
     */
    public void setLineStyle(LineStyle lineStyle) { 
        this.lineStyle = lineStyle; 
    } 
    /**
     *  Method to set the line width of legend 
     * 
     */
    public void setLineWidth(float lineWidth) { 
        this.lineWidth = lineWidth; 
    } 
    /**
     *  Method to set the right padding of legend 
     * 
     */
    public void setRightPadding(float rightPadding) { 
        this.rightPadding = rightPadding; 
    } 
    /**
     *  Method to set the symbol spacing of legend 
     * 
     */
    public void setSymbolSpacing(float symbolSpacing) { 
        this.symbolSpacing = symbolSpacing; 
    } 

    /**
     *  Method to set the text color of legend 
     * 
     */
    public void setTextColor(Color textColor) { 
        this.textColor = textColor; 
        if(this.legendLabelList != null) { 
            for( int labelIndex = 0; labelIndex < this.legendLabelList.size(); labelIndex++) { 
                // Pushes the color to each label currently in the list, the same way setFont does.
                this.legendLabelList.getLegendLabel(labelIndex).setTextColor(textColor); 
            } 
        } 
    } 

    /**
     *  Method to set the top padding of legend 
     * 
     */
    public void setTopPadding(float topPadding) { 
        this.topPadding = topPadding; 
    } 

    /**
     *  Method to set the visibility of legend 
     * 
     */
    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    /**
     *  Method to set the wideth value of legend 
     * 
     */
    public void setWidth(float width) { 
        // In a row, the inner width minus the spacing between labels is split evenly, and each
        // label's text width is its share minus the symbol spacing and its own symbol. Width 200,
        // paddings of 5, two labels and spacing 10 give 90 each, leaving 74 for text next to a
        // symbol of 6. In a stack, every label gets one text width placed after the widest symbol:
        // 168 when that symbol is 12.
        this.width = width; 
        if(this.legendLabelList != null) { 
            float tempMaxWidth = 0f; 
            float tempLabelWidth = 0f; 
            int labelCount = this.legendLabelList.size(); 
            // All labels, visible or not, are counted when splitting. An empty list divides by
            // zero here, but the loop then does nothing.
            tempLabelWidth = width - this.leftPadding - this.rightPadding - ((labelCount - 1) * this.labelSpacing); 
            // Also stores symbol widths on the visible labels and overwrites fontSize; the loop
            // below then stores each label's symbol width again, this time on every label.
            float maxSymbolWidth = maxSymbolWidth(); 
            tempLabelWidth = tempLabelWidth / labelCount; 

            for( int labelIndex = 0; labelIndex < labelCount; labelIndex++) {                 
                LegendLabel label = this.legendLabelList.getLegendLabel(labelIndex);
                float symbolWidth = computeSymbolWidth(label.getPlotAreaElement(), label.getFontSize()); 
                if(label != null) { 
                    switch(layOut.getValue()) { 
                        case 0: 
                            label.setLabelWidth(tempLabelWidth - this.symbolSpacing - symbolWidth);
                            break;
                        case 1: 
                            tempMaxWidth = width - leftPadding - rightPadding - symbolSpacing - maxSymbolWidth; 
                            label.setLabelWidth(tempMaxWidth); 
                            break; 
                    } 
                } 
                label.setSymbolWidth(symbolWidth); 
            } 
        } 
    } 
    /**
     *  Method to set x value of legend
     * 
     */
    public void setX(float originX) { 
        this.originX = originX; 
    } 
    /**
     *  Method to set y value of legend
     * 
     */
    public void setY(float originY) { 
        this.originY = originY; 
    } 
}
