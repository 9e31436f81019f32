/*
 * Draws a chart page element: header and footer titles, legends and one or more plot areas inside
 * a rectangle set by x, y, width and height. When autoLayout is on, drawRotated calls layout() on
 * each draw. layout() prepares the plot areas, then layoutLegends sizes and places every legend
 * and records plotWidth and legendAreaHeight. layoutPlotAreas then reads those two fields to size
 * and offset each plot area, so it must run after the legend pass. Drawing paints the background,
 * border, titles, legends and plot areas in that order, and wraps them in a structure tag when the
 * document is tagged.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.TagOptions;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.RotatingPageElement;

public class Chart extends RotatingPageElement
{
    /**
     * When true, every draw recomputes the whole layout; when false, drawRotated only prepares the
     * plot areas and keeps the sizes and positions set earlier.
     */
    private boolean autoLayout = true;
    /**
     * Width is stored here, while x, y and height live in the superclass.
     */
    private float width;
    private PlotAreaList plotAreas;
    private LegendList legends;
    private TitleList headerTitles;
    private TitleList footerTitles;
    private Color backgroundColor;
    private Color borderColor;
    private float borderWidth;
    private LineStyle borderStyle = LineStyle.getSolid();
    /**
     * Default padding of 5 on each side is subtracted from the chart rectangle before legends,
     * titles and plot areas get any space.
     */
    private float spacing = 0.0F;
    private float leftPadding = 5.0F;
    private float rightPadding = 5.0F;
    private float topPadding = 5.0F;
    private float bottomPadding = 5.0F;
    /**
     * Gap between the legend block and the plot region; layoutLegends subtracts it from the inner
     * sizes and layoutPlotAreas adds it to offsets.
     */
    private float chartLegendSpacing = 5.0F;

    private Font font;
    private float fontSize;
    /**
     * Defaults used by the four-argument constructor.
     */
    private static Font DEFAULT_FONT = Font.getHelvetica();
    private static float DEFAULT_FONT_SIZE = 12.0F;
    private static Color DEFAULT_TEXT_COLOR = Grayscale.getBlack();
    private Color textColor;
    /**
     * Horizontal room left for the plot areas and their axes. It starts as the constructor width
     * and is overwritten by layoutLegends only when at least one legend exists.
     */
    private float plotWidth;
    /**
     * Vertical room taken by legends. layoutLegends resets it to zero only when legends exist,
     * then sets it from the chosen layout.
     */
    private float legendAreaHeight = 0.0F;

    // separator placed between the titles of the chart's structure tag
    private static String TITLE_SEPARATOR = decryptString(toDecryptChars(""));

    
    /**
     * Delegates with Helvetica at size 12 in black.
     */
    public Chart(float x, float y,
        float width, float height)
    {
        this(x, y, width, height, DEFAULT_FONT, DEFAULT_FONT_SIZE, DEFAULT_TEXT_COLOR);
    }

    
    /**
     * The superclass receives x, y and height, while width is kept here. Each child list is built
     * with this chart passed in, and plotWidth starts equal to the full width.
     */
    public Chart(float x, float y, float width, float height,
        Font font, float fontSize, Color textColor)
    {
        super(x, y, height);
        this.width = width;
        this.font = font;
        this.fontSize = fontSize;
        this.textColor = textColor;
        this.plotAreas = new PlotAreaList(this);
        this.footerTitles = new TitleList(this);
        this.headerTitles = new TitleList(this);
        this.legends = new LegendList(this);
        this.plotWidth = width;        
        super.setRequiredLicenseLevel(3);
    }
    
    
    /**
     * Sets the width only on legends that are visible and have at least one visible label, so
     * hidden or empty legends keep their own width.
     */
    private void applyLegendWidth(float legendWidth)
    {
        for (int i = 0; i < this.legends.size(); i++)
        {
            Legend leg = this.legends.getLegend(i);
            if ((leg.getVisible()) && (leg.countVisibleLabels() > 0))
            {
                leg.setWidth(legendWidth);
            }
        }
    }
    
    
    /**
     * Sums the required widths of every visible legend. Unlike the helpers below, it does not
     * check the visible-label count. Returns 0 when no legend is visible.
     */
    private float totalLegendWidth()
    {
        float w = 0.0F;
        for (int i = 0; i < this.legends.size(); i++)
        {
            Legend leg = this.legends.getLegend(i);
            if (leg.getVisible())
            {
                w += leg.getRequiredWidth();
            }
        }
        return w;
    }
    
        
    /**
     * Returns the largest required height among visible legends that have visible labels, or 0
     * when none qualify.
     */
    private float maxLegendHeight()
    {
        float h = 0.0F;
        for (int i = 0; i < this.legends.size(); i++)
        {
            Legend leg = this.legends.getLegend(i);
            if ((leg.getVisible()) && (leg.countVisibleLabels() > 0) && (h < leg.getRequiredHeight()))
            {
                h = leg.getRequiredHeight();
            }
        }
        return h;
    }

        
    /**
     * Returns the largest required width among visible legends that have visible labels, or 0 when
     * none qualify.
     */
    private float maxLegendWidth()
    {
        float w = 0.0F;
        for (int i = 0; i < this.legends.size(); i++)
        {
            Legend leg = this.legends.getLegend(i);
            if ((leg.getVisible()) && (leg.countVisibleLabels() > 0) && (w < leg.getRequiredWidth()))
            {
                w = leg.getRequiredWidth();
            }
        }
        return w;
    }

    
    /**
     * Sizes and positions the legends in two passes, first sizes, then coordinates. The sizing
     * pass chooses by layout (0 horizontal, 1 vertical) and placement code, and sets plotWidth and
     * legendAreaHeight for layoutPlotAreas. The second pass walks the legends again and sets each
     * one's x and y from those results.
     */
    private void layoutLegends()
    {
        // With no legends, the method does nothing, and plotWidth and legendAreaHeight keep their
        // previous values.
        if (this.legends.getLegendCount() > 0)
        {
            this.legendAreaHeight = 0.0F;
            // Inner sizes remove both paddings and the chart-legend gap. With width 500, padding 5
            // and spacing 5, legendInnerWidth is 485.
            float legendInnerWidth = getWidth() - this.leftPadding - this.rightPadding - getChartLegendSpacing();
            float legendInnerHeight = getHeight() - this.topPadding - this.bottomPadding - getChartLegendSpacing();
            int legendCount = this.legends.getLegendCount();
            float legendWidthTotal = 0.0F;

            Legend label;
            float legendWidth;
            float legendHeight;
            float xPos;
            switch (this.legends.getLayout().getValue())
            {
            case 0: // horizontal
                switch (this.legends.getPlacement().getValue())
                {
                case 0: // top center
                case 5: // bottom center
                    // Natural width of legends laid side by side, with 10 units between
                    // neighbours. Three legends needing 60, 80 and 70 give 210 + 20 = 230.
                    legendWidth = totalLegendWidth() + (legendCount - 1) * 10;
                    // legendHeight is reused here to hold the available inner width, not a height.
                    legendHeight = getWidth() - this.leftPadding - this.rightPadding;
                    // If the row fits, each legend lays out its labels at its natural width, and
                    // legendWidthTotal collects the widths for centring in the positioning pass.
                    if (legendWidth < legendHeight)
                    {
                        for (int i = 0; i < this.legends.size(); i++)
                        {
                            label = this.legends.getLegend(i);
                            if ((label.getVisible()) && (label.countVisibleLabels() > 0))
                            {
                                label.layOutLabels(label.getRequiredWidth());
                                legendWidthTotal += label.getWidth();
                            }
                        }
                    }
                    else
                    {
                        // Otherwise the width is split evenly. With 290 available and 3 legends,
                        // each gets (290 - 20) / 3 = 90. The divisor is the total legend count,
                        // including legends that are hidden.
                        legendWidth = (legendHeight - (legendCount - 1) * 10) / legendCount;
                        for (int i = 0; i < this.legends.size(); i++)
                        {
                            label = this.legends.getLegend(i);
                            if ((label.getVisible()) && (label.countVisibleLabels() > 0))
                            {
                                label.setWidth(legendWidth);
                                legendWidthTotal += label.getWidth();
                            }
                        }
                    }
                    // Legends above or below the plot take height, not width, so the plot keeps
                    // the full inner width.
                    this.plotWidth = (getWidth() - this.leftPadding - this.rightPadding);

                    legendHeight = maxLegendHeight();
                    // The legend band is capped at 35% of the inner height. An inner height of 400
                    // allows at most 140.
                    float maxLegendHeight = legendInnerHeight / 10.0F * 3.5F;
                    if (legendHeight < maxLegendHeight)
                    {
                        this.legendAreaHeight = legendHeight;
                    }
                    else
                    {
                        this.legendAreaHeight = maxLegendHeight;
                    }
                    break;
                case 1: // top right
                case 2: // top left
                case 6: // bottom left
                case 7: // bottom right
                    // Corner placements use the same fit test. Adding chartLegendSpacing back to
                    // legendInnerWidth gives the width minus both paddings.
                    legendWidth = totalLegendWidth() + (legendCount - 1) * 10;
                    legendHeight = this.chartLegendSpacing + legendInnerWidth;
                    if (legendWidth < legendHeight)
                    {
                        for (int i = 0; i < this.legends.size(); i++)
                        {
                            label = this.legends.getLegend(i);
                            if ((label.getVisible()) && (label.countVisibleLabels() > 0))
                            {
                                label.layOutLabels(label.getRequiredWidth());
                            }
                        }
                    }
                    else
                    {
                        // legendHeight now holds the even per-legend width used when the row is
                        // too wide.
                        legendHeight = (this.chartLegendSpacing + legendInnerWidth - (legendCount - 1) * 10) / legendCount;
                        for (int i = 0; i < this.legends.size(); i++)
                        {
                            label = this.legends.getLegend(i);
                            if ((label.getVisible()) && (label.countVisibleLabels() > 0))
                            {
                                label.setWidth(legendHeight);
                            }
                        }
                    }
                    this.plotWidth = (this.chartLegendSpacing + legendInnerWidth);

                    // legendWidth is reused for the tallest legend height, and legendHeight for
                    // the 35% cap.
                    legendWidth = maxLegendHeight();
                    legendHeight = legendInnerHeight / 10.0F * 3.5F;
                    if (legendWidth < legendHeight)
                    {
                        this.legendAreaHeight = legendWidth;
                    }
                    else
                    {
                        this.legendAreaHeight = legendHeight;
                    }
                    break;
                case 3: // left center
                case 4: // right center
                    // Legends sit side by side in a column beside the plot, so they take width
                    // from plotWidth.
                    float spacingTotal = (legendCount - 1) * 10;
                    legendWidth = totalLegendWidth() + spacingTotal;
                    // the more legends, the larger the share of the width they may take
                    float widthLimit;
                    // The width cap grows with the legend count: 35% for one, 40% for two and 45%
                    // for three or more. For an inner width of 400 with two legends, the cap is
                    // 160.
                    switch (legendCount)
                    {
                    case 1: 
                        widthLimit = legendInnerWidth / 10.0F * 3.5F;
                        break;
                    case 2: 
                        widthLimit = legendInnerWidth / 10.0F * 4.0F;
                        break;
                    default: 
                        widthLimit = legendInnerWidth / 10.0F * 4.5F;
                    }
                    // If the legends fit, they keep their natural widths and the plot gets the
                    // rest. Otherwise, with two legends and a cap of 160, each gets (160 - 10) / 2
                    // = 75 and the plot gets 240.
                    if (legendWidth < widthLimit)
                    {
                        for (int i = 0; i < this.legends.size(); i++)
                        {
                            label = this.legends.getLegend(i);
                            if ((label.getVisible()) && (label.countVisibleLabels() > 0))
                            {
                                label.setWidth(label.getRequiredWidth());
                            }
                        }
                        this.plotWidth = legendInnerWidth - legendWidth;
                    }
                    else
                    {
                        applyLegendWidth((widthLimit - spacingTotal) / legendCount);
                        this.plotWidth = legendInnerWidth - widthLimit;
                    }
                    break;
                default:
                    break;
                }
                break;
            case 1: // vertical
                switch (this.legends.getPlacement().getValue())
                {
                case 0: // top center
                case 5: // bottom center
                    // Stacked legends may be as wide as the full inner width. Narrower ones lay
                    // out at their natural width, and wider ones are clamped.
                    legendWidth = getWidth() - this.leftPadding - getRightPadding();
                    for (int i = 0; i < this.legends.size(); i++)
                    {
                        label = this.legends.getLegend(i);
                        if ((label.getVisible()) && (label.countVisibleLabels() > 0))
                        {
                            legendHeight = label.getRequiredWidth();
                            if (legendHeight < legendWidth)
                            {
                                label.layOutLabels(legendHeight);
                            }
                            else
                            {
                                label.setWidth(legendWidth);
                            }
                        }
                    }
                    this.plotWidth = legendWidth;

                    // Each visible legend's height is fixed to its required height, and the total
                    // includes 10 units after every legend, the last one too.
                    float legendHeightTotal = 0.0F;
                    for (int i = 0; i < this.legends.size(); i++)
                    {
                        label = this.legends.getLegend(i);
                        if ((label.getVisible()) && (label.countVisibleLabels() > 0))
                        {
                            legendHeight = label.getRequiredHeight();
                            legendHeightTotal += legendHeight + 10.0F;
                            label.setHeight(legendHeight);
                        }
                    }
                    // The height cap scales with the legend count (35%, 40%, 45% of inner height),
                    // as the width cap does for side columns.
                    switch (legendCount)
                    {
                    case 1: 
                        legendHeight = legendInnerHeight / 10.0F * 3.5F;
                        break;
                    case 2: 
                        legendHeight = legendInnerHeight / 10.0F * 4.0F;
                        break;
                    default: 
                        legendHeight = legendInnerHeight / 10.0F * 4.5F;
                    }
                    if (legendHeightTotal < legendHeight)
                    {
                        this.legendAreaHeight = legendHeightTotal;
                    }
                    else
                    {
                        this.legendAreaHeight = legendHeight;
                    }
                    break;
                case 3: // left center
                case 4: // right center
                    // The single legend column is as wide as the widest legend, but no wider than
                    // 35% of the inner width. legendAreaHeight sums the required heights with no
                    // gaps.
                    legendHeight = legendInnerWidth / 10.0F * 3.5F;
                    legendWidth = maxLegendWidth();
                    if (legendWidth < legendHeight)
                    {
                        for (int i = 0; i < this.legends.size(); i++)
                        {
                            label = this.legends.getLegend(i);
                            if ((label.getVisible()) && (label.countVisibleLabels() > 0))
                            {
                                label.setWidth(legendWidth);

                                this.legendAreaHeight += label.getRequiredHeight();
                            }
                        }
                        this.plotWidth = (legendInnerWidth - legendWidth);
                    }
                    else
                    {
                        for (int i = 0; i < this.legends.size(); i++)
                        {
                            label = this.legends.getLegend(i);
                            if ((label.getVisible()) && (label.countVisibleLabels() > 0))
                            {
                                label.setWidth(legendHeight);

                                this.legendAreaHeight += label.getRequiredHeight();
                            }
                        }
                        this.plotWidth = (legendInnerWidth - legendHeight);
                    }
                    break;
                case 1: // top right
                case 2: // top left
                case 6: // bottom left
                case 7: // bottom right
                    // Corner columns use the same 35% width cap. The height total below adds 10
                    // units after each legend, and setHeightOnly fixes each legend's height.
                    legendWidth = maxLegendWidth();
                    legendHeight = legendInnerWidth / 10.0F * 3.5F;
                    if (legendWidth < legendHeight)
                    {
                        applyLegendWidth(legendWidth);
                        this.plotWidth = legendInnerWidth - legendWidth;
                    }
                    else
                    {
                        legendWidth = legendHeight;
                        applyLegendWidth(legendWidth);
                        this.plotWidth = legendInnerWidth - legendWidth;
                    }

                    for (int i = 0; i < this.legends.size(); i++)
                    {
                        label = this.legends.getLegend(i);
                        if ((label.getVisible()) && (label.countVisibleLabels() > 0))
                        {
                            this.legendAreaHeight += label.getRequiredHeight() + 10.0F;
                            label.setHeightOnly(label.getRequiredHeight());
                        }
                    }
                    break;
                default:
                    break;
                }
                break;
            default:
                break;
            }
           
            // xPos holds a vertical coordinate. For bottom placements it starts at the line just
            // above the footer titles and bottom padding; for every other placement it starts just
            // below the header titles and top padding.
            if (((this.legends.getPlacement() == LegendPlacement.BOTTOM_CENTER) || (this.legends.getPlacement() == LegendPlacement.BOTTOM_LEFT) || (this.legends.getPlacement() == LegendPlacement.BOTTOM_RIGHT)) && ((this.legends.getLayout() == LayOut.HORIZONTAL) || (this.legends.getLayout() == LayOut.VERTICAL)) || ((this.legends.getPlacement() == LegendPlacement.BOTTOM_CENTER) && (this.legends.getLayout() == LayOut.VERTICAL)))
            {
                xPos = getY() + getHeight() - this.footerTitles.totalHeight() - this.bottomPadding;
            }
            else
            {
                xPos = getY() + this.headerTitles.totalHeight() + this.topPadding;
            }
            // legendWidth is reused as the starting y for vertical bottom-centre stacking. The
            // terms cancel to y + height - legendAreaHeight - bottomPadding - footer height, the
            // same value as the next line but without its clamp.
            legendWidth = getY() + this.chartLegendSpacing + this.topPadding + this.headerTitles.totalHeight() + (getHeight() - this.legendAreaHeight - this.topPadding - this.bottomPadding - this.headerTitles.totalHeight() - this.footerTitles.totalHeight() - this.chartLegendSpacing);
          
            legendHeight = getY() + getHeight() - this.legendAreaHeight - this.bottomPadding - this.footerTitles.totalHeight();
            // If the legend block is taller than the chart, its start is moved to just below the
            // top padding instead of above the chart's top edge.
            if (legendHeight < getY())
            {
                legendHeight = getY() + this.topPadding;
            }
            // Running horizontal advance for legends placed side by side.
            float offset = 0.0F;
            for (int i = 0; i < this.legends.size(); i++)
            {
                label = this.legends.getLegend(i);
                if ((label.getVisible()) && (label.countVisibleLabels() > 0))
                {
                    float space;
                    switch (this.legends.getLayout().getValue())
                    {
                    case 0: // horizontal
                        switch (this.legends.getPlacement().getValue())
                        {
                        case 0: // top center
                            label.setY(xPos);
                            // The leftover row width is split into count + 1 equal gaps, so the
                            // legends sit evenly spaced. A 300 inner width holding 210 of legends
                            // across 3 legends gives gaps of 22.5. A negative gap is clamped to 0.
                            space = (getWidth() - this.leftPadding - this.rightPadding - legendWidthTotal) / (legendCount + 1);
                            if (space < 0.0F)
                            {
                                space = 0.0F;
                            }
                            label.setX(getX() + this.leftPadding + space + offset);
                            offset += space + label.getWidth();
                            break;
                        case 1: // top right
                            // The legend is fetched from the mirrored index, so the legends are
                            // placed from the right edge inward in reverse list order, each to the
                            // left of the one placed before it.
                            label = this.legends.getLegend(this.legends.getLegendCount() - 1 - i);
                            label.setX(getX() + getWidth() - this.rightPadding - offset - label.getWidth());
                            label.setY(getY() + this.headerTitles.totalHeight() + this.topPadding);
                            offset += label.getWidth() + 10.0F;
                            break;
                        case 2: // top left
                            label.setX(getX() + this.rightPadding + offset);
                            label.setY(getY() + this.headerTitles.totalHeight() + this.topPadding);
                            offset += label.getWidth() + 10.0F;
                            break;
                        case 3: // left center
                            // space is half the height between the header and footer bands.
                            // Subtracting half the legend's height centres the legend vertically
                            // in that band.
                            space = (getHeight() - (this.topPadding + this.bottomPadding + this.headerTitles.totalHeight() + this.footerTitles.totalHeight())) / 2.0F;
                            label.setX(getX() + this.leftPadding + offset);
                            label.setY(getY() + this.topPadding + this.headerTitles.totalHeight() + space - label.getRequiredHeight() / 2.0F);
                            offset = offset + label.getWidth() + 10.0F;
                            break;
                        case 4: // right center
                            space = (getHeight() - (this.topPadding + this.bottomPadding + this.headerTitles.totalHeight() + this.footerTitles.totalHeight())) / 2.0F;
                            // Right-side legends start just past the plot width, the left padding
                            // and the chart-legend gap.
                            label.setX(getX() + this.plotWidth + this.leftPadding + offset + this.chartLegendSpacing);
                            label.setY(getY() + this.topPadding + this.headerTitles.totalHeight() + space - label.getRequiredHeight() / 2.0F);
                            offset = offset + label.getWidth() + 10.0F;
                            break;
                        case 5: // bottom center
                            // xPos is the bottom line of the legend band here, so subtracting
                            // legendAreaHeight puts the tops of the legends at the top of that
                            // band.
                            label.setY(xPos - this.legendAreaHeight);
                            space = (getWidth() - this.leftPadding - this.rightPadding - legendWidthTotal) / (legendCount + 1);
                            label.setX(getX() + this.leftPadding + space + offset);
                            offset += space + label.getWidth();
                            break;
                        case 6: // bottom left
                            label.setX(getX() + this.leftPadding + offset);
                            label.setY(getY() + getHeight() - this.bottomPadding - this.footerTitles.totalHeight() - this.legendAreaHeight);
                            offset += label.getWidth() + 10.0F;
                            break;
                        case 7: // bottom right
                            label = this.legends.getLegend(this.legends.getLegendCount() - 1 - i);
                            label.setX(getX() + getWidth() - this.rightPadding - offset - label.getWidth());
                            label.setY(getY() + getHeight() - this.footerTitles.totalHeight() - this.bottomPadding - this.legendAreaHeight);
                            offset += label.getWidth() + 10.0F;
                            break;
                        default:
                            break;
                        }
                        break;
                    case 1: // vertical
                        switch (this.legends.getPlacement().getValue())
                        {
                        case 0: // top center
                            label.setY(xPos);
                            // Each stacked legend is centred horizontally on its own, then xPos
                            // moves down by its height plus 10.
                            space = (getWidth() - this.leftPadding - this.rightPadding - label.getWidth()) / 2.0F;
                            label.setX(getX() + this.leftPadding + space);
                            xPos += label.getHeight() + 10.0F;
                            break;
                        case 1: // top right
                            label.setX(getX() + this.plotWidth + this.chartLegendSpacing + this.leftPadding);
                            label.setY(xPos);
                            xPos += label.getHeight() + 10.0F;
                            break;
                        case 2: // top left
                            label.setX(getX() + this.rightPadding);
                            label.setY(xPos);
                            xPos += label.getHeight() + 10.0F;
                            break;
                        case 3: // left center
                            // Space left after the header, footer, paddings and legend stack is
                            // split into count + 1 gaps. 120 left for 3 legends gives gaps of 30.
                            // The first iteration adds one gap before the first legend, and each
                            // legend is followed by another gap.
                            space = (getHeight() - (this.topPadding + this.bottomPadding + this.headerTitles.totalHeight() + this.footerTitles.totalHeight() + this.legendAreaHeight)) / (legendCount + 1);
                            if (space < 0.0F)
                            {
                                space = 0.0F;
                            }
                            if (i == 0)
                            {
                                xPos += space;
                            }
                            label.setX(getX() + this.leftPadding);
                            label.setY(xPos);
                            xPos = xPos + label.getHeight() + space;
                            break;
                        case 4: // right center
                            space = (getHeight() - (this.topPadding + this.bottomPadding + this.headerTitles.totalHeight() + this.footerTitles.totalHeight() + this.legendAreaHeight)) / (legendCount + 1);
                            if (space < 0.0F)
                            {
                                space = 0.0F;
                            }
                            label.setX(getX() + this.plotWidth + this.leftPadding + this.chartLegendSpacing);
                            if (i == 0)
                            {
                                xPos += space;
                            }
                            label.setY(xPos);
                            xPos = xPos + label.getHeight() + space;
                            break;
                        case 5: // bottom center
                            // Bottom-centre stacks run downward from the unclamped start computed
                            // earlier. Bottom-left and bottom-right stacks use the clamped start.
                            label.setY(legendWidth);
                            space = (getWidth() - this.leftPadding - this.rightPadding - label.getWidth()) / 2.0F;
                            label.setX(getX() + this.leftPadding + space);
                            legendWidth += label.getHeight() + 10.0F;
                            break;
                        case 6: // bottom left
                            label.setX(getX() + this.rightPadding);
                            label.setY(legendHeight);
                            legendHeight += label.getHeight() + 10.0F;
                            break;
                        case 7: // bottom right
                            label.setX(getX() + this.plotWidth + this.chartLegendSpacing + this.leftPadding);
                            label.setY(legendHeight);
                            legendHeight += label.getHeight() + 10.0F;
                            break;
                        default:
                            break;
                        }
                        break;
                    default:
                        break;
                    }
                }
            }
        }
    }
    
    
    /**
     * Requires at least one plot area, since index 0 is written directly, and layout() checks this
     * before calling. Slot 0 of topTitleOffsets starts at the chart's top inner edge. The other
     * slots start at 0 and collect only their own plot area's title, axis and spacing amounts. All
     * plot areas share one height budget.
     */
    private void layoutPlotAreas()
    {
        float[] topTitleOffsets = new float[this.plotAreas.size()];
        float[] bottomTitleOffsets = new float[this.plotAreas.size()];
        float availableHeight = getHeight();
        topTitleOffsets[0] = (topTitleOffsets[0] + getY() + this.topPadding);
        availableHeight = availableHeight - this.topPadding - this.bottomPadding;
        if (this.headerTitles != null)
        {
            float headerTitlesHeight = this.headerTitles.totalHeight();
            availableHeight -= headerTitlesHeight;
            topTitleOffsets[0] = (topTitleOffsets[0] + headerTitlesHeight);
        }
        if (this.footerTitles != null)
        {
            availableHeight -= this.footerTitles.totalHeight();
        }
        // The legend band reduces plot height only when legends sit above or below the plot:
        // horizontal top or bottom placements, or vertical top or bottom centre. Top placements
        // also push the first plot area down by the band plus the gap. Side placements already
        // reduced plotWidth.
        if (((this.legends.getPlacement() == LegendPlacement.TOP_CENTER) || (this.legends.getPlacement() == LegendPlacement.TOP_LEFT) || (this.legends.getPlacement() == LegendPlacement.TOP_RIGHT)) && (this.legends.getLayout() == LayOut.HORIZONTAL))
        {
            topTitleOffsets[0] = (topTitleOffsets[0] + this.legendAreaHeight);
            availableHeight = availableHeight - this.legendAreaHeight - this.chartLegendSpacing;
            topTitleOffsets[0] = (topTitleOffsets[0] + this.chartLegendSpacing);
        }
        else if (((this.legends.getPlacement() == LegendPlacement.BOTTOM_CENTER) || (this.legends.getPlacement() == LegendPlacement.BOTTOM_LEFT) || (this.legends.getPlacement() == LegendPlacement.BOTTOM_RIGHT)) && (this.legends.getLayout() == LayOut.HORIZONTAL))
        {
            availableHeight = availableHeight - this.legendAreaHeight - this.chartLegendSpacing;
        }
        else if ((this.legends.getPlacement() == LegendPlacement.TOP_CENTER) && (this.legends.getLayout() == LayOut.VERTICAL))
        {
            topTitleOffsets[0] = (topTitleOffsets[0] + this.legendAreaHeight);
            availableHeight = availableHeight - this.legendAreaHeight - this.chartLegendSpacing;
            topTitleOffsets[0] = (topTitleOffsets[0] + this.chartLegendSpacing);
        }
        else if ((this.legends.getPlacement() == LegendPlacement.BOTTOM_CENTER) && (this.legends.getLayout() == LayOut.VERTICAL))
        {
            availableHeight = availableHeight - this.legendAreaHeight - this.chartLegendSpacing;
        }
        float widestLeftAxesWidth = 0.0F;
        float widestRightAxesWidth = 0.0F;
        // The first pass prepares series, axes and ranges and measures the Y axes. It tracks the
        // widest left and right axis columns so that every plot area can share them and line up.
        // Each area's provisional height is the running budget divided by the area count, so later
        // areas see a budget already reduced by earlier titles.
        for (int i = 0; i < this.plotAreas.size(); i++)
        {
            PlotArea pa = this.plotAreas.getPlotArea(i);
            pa.setWidth(this.plotWidth);
            pa.setHeight(availableHeight / this.plotAreas.size());
            pa.getSeries().prepareSeries();
            pa.prepareAxes();
            pa.prepareAxisRanges();
            pa.getYAxes().measureYAxes();
            pa.calculateYAxesWidths();
            float yAxesLeftWidth = pa.getLeftYAxesWidth() + 0.0F;
            float yAxesRightWidth = pa.getRightYAxesWidth() + 0.0F;
            if (widestLeftAxesWidth < yAxesLeftWidth)
            {
                widestLeftAxesWidth = yAxesLeftWidth;
            }
            if (widestRightAxesWidth < yAxesRightWidth)
            {
                widestRightAxesWidth = yAxesRightWidth;
            }
            float topTitlesHeight = 0.0F;
            if (pa.getTopTitles() != null)
            {
                for (int j = 0; j < pa.getTopTitles().size(); j++)
                {
                    topTitlesHeight += pa.getTopTitles().getTitle(j).getTitleHeight();
                }
                availableHeight -= topTitlesHeight;
                topTitleOffsets[i] += topTitlesHeight;
            }
            float bottomTitlesHeight = 0.0F;
            if (pa.getBottomTitles() != null)
            {
                for (int j = 0; j < pa.getBottomTitles().size(); j++)
                {
                    bottomTitlesHeight += pa.getBottomTitles().getTitle(j).getTitleHeight();
                }
                availableHeight -= bottomTitlesHeight;
                bottomTitleOffsets[i] += bottomTitlesHeight;
            }
            pa.calculateXAxesHeights();
            // Only the first plot area, when nothing sits above it, reserves room for Y-axis
            // content that overflows its top. Only the last area does the same at the bottom.
            if ((i == 0) && (topTitlesHeight == 0.0F) && (pa.getTopXAxesHeight() == 0.0F))
            {
                float yAxesOverhang = pa.getYAxes().getTopOverflow();
                availableHeight -= yAxesOverhang;
                topTitleOffsets[i] += yAxesOverhang;
            }
            if (i == this.plotAreas.size() - 1)
            {
                if ((bottomTitlesHeight == 0.0F) && (pa.getBottomXAxesHeight() == 0.0F))
                {
                    float yAxesOverhang = pa.getYAxes().getBottomOverflow();
                    availableHeight -= yAxesOverhang;
                    bottomTitleOffsets[i] += yAxesOverhang;
                }
            }
            availableHeight -= pa.getTopSpace();
            topTitleOffsets[i] += pa.getTopSpace();
            availableHeight -= pa.getBottomSpace();
            bottomTitleOffsets[i] += pa.getBottomSpace();
        }
        // When no plot area has left axes, the minimum left axes width is used instead of zero.
        if (widestLeftAxesWidth == 0.0F)
        {
            widestLeftAxesWidth = this.plotAreas.getMinLeftAxesWidth();
        }
        // plotAreaWidth carries over from one plot area to the next, so each later area starts
        // from the width the previous one settled on.
        float plotAreaWidth = this.plotWidth;
        for (int i = 0; i < this.plotAreas.size(); i++)
        {
            PlotArea pa = this.plotAreas.getPlotArea(i);
            float widthOverage;
            // shrink the plot width until it fits beside the axes
            do
            {
                pa.setWidth(plotAreaWidth);
                pa.getXAxes().measureXAxes();
                pa.recalculateXAxes();
                float leftAxesWidth = widestLeftAxesWidth;
                if (leftAxesWidth < this.plotAreas.getMinLeftAxesWidth())
                {
                    leftAxesWidth = this.plotAreas.getMinLeftAxesWidth();
                }
                float rightAxesWidth = widestRightAxesWidth;
                if (rightAxesWidth < this.plotAreas.getMinRightAxesWidth())
                {
                    rightAxesWidth = this.plotAreas.getMinRightAxesWidth();
                }
                float requiredWidth = leftAxesWidth + plotAreaWidth + rightAxesWidth;
                if (requiredWidth > this.plotWidth)
                {
                    widthOverage = requiredWidth - this.plotWidth;
                }
                else
                {
                    widthOverage = 0.0F;
                }
                plotAreaWidth = plotAreaWidth - widthOverage - 1.0F;
            }
            while (widthOverage > 0.0F);
                
            // The X-axis space is known only after the width settles, so it is subtracted from the
            // height budget here and added to that area's offsets.
            availableHeight -= pa.getTopXAxesSpace();
            topTitleOffsets[i] += pa.getTopXAxesSpace();
            availableHeight -= pa.getBottomXAxesSpace();
            bottomTitleOffsets[i] += pa.getBottomXAxesSpace();
        }
        float availablePlotWidth;
        // The plot's left edge is the chart x plus the left padding plus the left axes column,
        // which is never narrower than the minimum.
        if (this.plotAreas.getMinLeftAxesWidth() > widestLeftAxesWidth)
        {
            availablePlotWidth = this.plotAreas.getMinLeftAxesWidth() + this.leftPadding + getX();
        }
        else
        {
            availablePlotWidth = widestLeftAxesWidth + this.leftPadding + getX();
        }
        // When the legend column is on the left, the plot shifts right past it. With width 500,
        // plotWidth 350, padding 5 and spacing 5, the shift is 135 + 5 = 140.
        if ((this.legends.getPlacement() == LegendPlacement.LEFT_CENTER) || ((this.legends.getPlacement() == LegendPlacement.TOP_LEFT) && (this.legends.getLayout() == LayOut.VERTICAL)) || ((this.legends.getPlacement() == LegendPlacement.BOTTOM_LEFT) && (this.legends.getLayout() == LayOut.VERTICAL)))
        {
            availablePlotWidth = availablePlotWidth + (this.width - this.plotWidth - this.leftPadding - this.chartLegendSpacing - this.rightPadding) + this.chartLegendSpacing;
        }
        
        // Every plot area gets the same final height: whatever budget is left, divided by the area
        // count.
        this.plotAreas.applyLayout(availablePlotWidth, topTitleOffsets, bottomTitleOffsets, plotAreaWidth, availableHeight / this.plotAreas.size());
    }

    
    /**
     * Can be called directly to fix the layout before turning autoLayout off. The order matters:
     * the legend pass must set plotWidth and legendAreaHeight before the plot areas read them.
     */
    public void layout()
    {        
        this.plotAreas.preparePlotAreas();

        layoutLegends();

        if (this.plotAreas.size() > 0)
        {
            layoutPlotAreas();
        }
    }

    
    /**
     * When the document carries a tag, the chart opens its own structure element. Without an
     * explicit tag it creates a Figure element titled from the header titles, or from the footer
     * titles if there are none. The document tag is cleared while the parts draw and restored
     * before the element closes.
     */
    @Override
    protected void drawRotated(PageWriter writer)
    {
        if (this.autoLayout)
        {
            layout();
        }
        else
        {
            this.plotAreas.preparePlotAreas();
        }
        
        writer.setGraphicsMode();
        
        TagOptions spanTag = null;
        if (writer.getDocument().getTag() != null)
        {
            if (getTag() == null)
            {
                StructureElement chartSE = new StructureElement(TagType.getFigure(), true);
                chartSE.setOrder(getTagOrder());
                chartSE.beginTag(writer, this);
                
                int i;
                String chartTagContent = null;
                // The title text joins every header title with TITLE_SEPARATOR. Footer titles are
                // used only when there are no header titles. With neither, the title is set to
                // null.
                if ((this.headerTitles != null) && (this.headerTitles.size() != 0))
                {
                    if (this.headerTitles.size() == 1)
                    {
                        chartTagContent = this.headerTitles.getTitle(0).getTitle();
                    }
                    else
                    {
                        chartTagContent = this.headerTitles.getTitle(0).getTitle();
                        for (i = 1; i < this.headerTitles.size(); i++)
                        {
                            chartTagContent = chartTagContent + TITLE_SEPARATOR + this.headerTitles.getTitle(i).getTitle();
                        }
                    }
                }
                else if ((this.footerTitles != null) && (this.footerTitles.size() != 0))
                {
                    if (this.footerTitles.size() == 1)
                    {
                        chartTagContent = this.footerTitles.getTitle(0).getTitle();
                    }
                    else
                    {
                        chartTagContent = this.footerTitles.getTitle(0).getTitle();
                        for (i = 1; i < this.footerTitles.size(); i++)
                        {
                            chartTagContent = chartTagContent + TITLE_SEPARATOR + this.footerTitles.getTitle(i).getTitle();
                        }
                    }
                }
                chartSE.setTitle(chartTagContent);
            }
            else
            {
                getTag().beginTag(writer, this);
            }
            spanTag = writer.getDocument().getTag();
            writer.getDocument().setTag(null);
        }
        // The background is filled first, so the border, titles, legends and plot areas all paint
        // over it. write_re appends a rectangle and write_f fills it.
        if (this.backgroundColor != null)
        {
            writer.setFillColor(this.backgroundColor);
            writer.write_re(getX(), getY(), this.width, getHeight());
            writer.write_f();
        }
        // The border is stroked only when a colour is set and the style is not none. The style,
        // colour and width are all applied before write_S strokes the rectangle.
        if ((this.borderColor != null) && (this.borderStyle != LineStyle.getNone()))
        {
            writer.setLineStyle(this.borderStyle);
            writer.setStrokeColor(this.borderColor);
            writer.setLineWidth(this.borderWidth);
            writer.write_re(getX(), getY(), this.width, getHeight());
            writer.write_S();
        }
        if (this.headerTitles != null)
        {
            this.headerTitles.drawTitlesInOrder(writer, TitleDirection.QUINARY);
        }
        if (this.footerTitles != null)
        {
            this.footerTitles.drawTitlesInOrder(writer, TitleDirection.SENARY);
        }
        this.legends.drawLegends(writer);
        this.plotAreas.drawPlotAreas(writer);
        // The document tag is restored and graphics mode re-entered before the chart's structure
        // element is closed.
        if (spanTag != null)
        {
            writer.getDocument().setTag(spanTag);
            writer.setGraphicsMode();
            getTag().endTag(writer);
        }
    }
    
    
    public boolean getAutoLayout()
    {
        return this.autoLayout;
    }

    
    public void setAutoLayout(boolean f)
    {
        this.autoLayout = f;
    }

    
    /**
     * legends is set in the constructor and has no setter, so this asks the list for its entry at
     * index 0.
     */
    public Legend getFirstLegend()
    {
        if (this.legends != null)
        {
            return this.legends.getLegend(0);
        }
        return null;
    }

    
    public Color getBackgroundColor()
    {
        return this.backgroundColor;
    }
    
    
    /**
     * A null colour skips the background fill in drawRotated.
     */
    public void setBackgroundColor(Color c)
    {
        this.backgroundColor = c;
    }
    
    
    public Color getBorderColor()
    {
        return this.borderColor;
    }
    
    
    /**
     * A null colour skips the border entirely, whatever the style and width.
     */
    public void setBorderColor(Color c)
    {
        this.borderColor = c;
    }

    
    public LineStyle getBorderStyle()
    {
        return this.borderStyle;
    }
    
    
    public void setBorderStyle(LineStyle l)
    {
        this.borderStyle = l;
    }

    
    public float getBorderWidth()
    {
        return this.borderWidth;
    }
    
    
    public void setBorderWidth(float f)
    {
        this.borderWidth = f;
    }
    
    
    public float getBottomPadding()
    {
        return this.bottomPadding;
    }
    
    
    /**
     * Padding changes take effect at the next layout, which runs on the next draw when autoLayout
     * is on.
     */
    public void setBottomPadding(float f)
    {
        this.bottomPadding = f;
    }
    
    
    public float getChartLegendSpacing()
    {
        return this.chartLegendSpacing;
    }
    
    
    /**
     * Also used in layoutLegends to shrink the inner sizes and to offset right-side legends, so
     * changing it moves legends as well as the plot.
     */
    public void setChartLegendSpacing(float f)
    {
        this.chartLegendSpacing = f;
    }
    
    
    public Font getFont()
    {
        return this.font;
    }
    
    
    public void setFont(Font f)
    {
        this.font = f;
    }
    
    
    public float getFontSize()
    {
        return this.fontSize;
    }
    
    
    public void setFontSize(float f)
    {
        this.fontSize = f;
    }
    
    
    public TitleList getFooterTitles()
    {
        return this.footerTitles;
    }
    
    
    public TitleList getHeaderTitles()
    {
        return this.headerTitles;
    }
    
    
    @Override
    public float getHeight()
    {
        return super.getHeight();
    }
    
    
    @Override
    public void setHeight(float f)
    {
        super.setHeight(f);
    }
    
    
    public float getLeftPadding()
    {
        return this.leftPadding;
    }
    
    
    public void setLeftPadding(float f)
    {
        this.leftPadding = f;
    }
    
    
    public LegendList getLegends()
    {
        return this.legends;
    }
    
    
    public PlotAreaList getPlotAreas()
    {
        return this.plotAreas;
    }

    
    public PlotArea getPrimaryPlotArea()
    {
        return this.plotAreas.getPrimary();
    }
    
    
    public float getRightPadding()
    {
        return this.rightPadding;
    }
    
    
    public void setRightPadding(float f)
    {
        this.rightPadding = f;
    }
    
    
    public Color getTextColor()
    {
        return this.textColor;
    }
    
    
    public float getTopPadding()
    {
        return this.topPadding;
    }
    
    
    public void setTopPadding(float f)
    {
        this.topPadding = f;
    }
    
    
    public float getWidth()
    {
        return this.width;
    }
    
    
    /**
     * Changing the width does not reset plotWidth. Only layoutLegends recomputes plotWidth, and
     * only when legends exist.
     */
    public void setWidth(float f)
    {
        this.width = f;
    }
    
    
    @Override
    public float getX()
    {
        return super.getX();
    }
    
    
    @Override
    public void setX(float f)
    {
        super.setX(f);
    }
    
    
    @Override
    public float getY()
    {
        return super.getY();
    }
    
    
    @Override
    public void setY(float f)
    {
        super.setY(f);
    }

        
    @Override
    public byte getElementType() 
    {
        return 68;
    }

    
    @Override
    protected void onRotationChanged(long rotation)
    {
    }

    
    // XOR-decodes an obfuscated string constant
    private static String decryptString(char[] chars)
    {
      // Rewrites each character in place by XOR with one of five keys, chosen by the character's
      // index modulo 5. The caller's array is altered, and the resulting string is interned.
      int key;
      int length = chars.length;
      for (int index = 0; length > index; index++)
      {
        char c = chars[index];
        switch (index % 5)
        {
        default: 
          key = 52;
          break;
        case 0: 
          key = 127;
          break;
        case 1: 
          key = 15;
          break;
        case 2: 
          key = 85;
          break;
        case 3: 
          key = 70;
          break;
        }
        chars[index] = (char)(c ^ key);
      }
      return new String(chars).intern();
    }
    
    
    /**
     * Converts the text to a character array. A text of exactly one character is XORed once before
     * decryptString runs; any other length is passed through unchanged.
     */
    private static char[] toDecryptChars(String text)
    {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
        chars[0] = ((char)(chars[0] ^ 0x34));
      }
      return chars;
    }
}
