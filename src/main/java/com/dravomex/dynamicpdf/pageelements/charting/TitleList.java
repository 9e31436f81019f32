/*
 * Keeps an ordered list of Title objects for one Chart and draws them stacked one after another.
 * Each draw method walks the list either from first to last or from last to first. It passes each
 * title a running offset that starts at 0 and grows by that title's getRequiredHeight, so titles
 * drawn later get larger offsets. The axis title position value or the TitleDirection argument
 * picks the walk direction, and totalHeight returns the sum a full walk reaches. add passes the
 * current chart on to each new title, so setChart should come before adds that need it.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxisAnchorType;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxisAnchorType;

import java.util.ArrayList;

public class TitleList
{

    /**
     * Raw list in insertion order; index 0 is the first title added.
     */
    private ArrayList titles;
    /**
     * May be null; add passes it on only when set, and drawTitlesInOrder hands it to each title.
     */
    private Chart chart;

    public TitleList(Chart chart)
    {
        this.chart = chart;
        titles = new ArrayList();
    }

    Chart getChart()
    {
        return chart;
    }

    // Draws the titles from the last to the first.
    void drawTitles(PageWriter writer, PlotArea plotArea, TitleDirection titleDirection, float x1)
    {
        int i = titles.size() - 1;
        boolean flag = PlotAreaElement.alternatePath;
        // Running offset: with two titles of heights 12 and 8, the last title is drawn at 0 and
        // the first at 8.
        float f = 0.0F;
        // With the shared flag clear, an empty list returns here, because the do-while below reads
        // an item before it checks the index.
        if(flag)
            f = 0.0F;
        else if(i < 0)
            return;
        do
        {
            Title title1;
            Title title = title1 = (Title)titles.get(i);
            title1.drawInPlotArea(writer, plotArea, titleDirection, x1, f);
            f += title.getRequiredHeight();
        } while(--i >= 0);
    }

    public void drawXAxisTitles(PageWriter pagewriter, PlotArea plotarea, XAxis xaxis)
    {
        boolean flag = PlotAreaElement.alternatePath;
        int i = 0;
        float f = 0.0F;
        // The title position value picks the walk: 0 and 2 go first to last, 1 and 3 go last to
        // first, 4 depends on the anchor type, and any other value draws nothing.
        switch(xaxis.getTitlePosition().getValue())
        {
        case 0: // '\0'
            // Keeps an empty list from reaching get(0) when the flag is clear.
            if(flag || i < titles.size())
            {
                do
                {
                    Title title = (Title)titles.get(i);
                    title.drawForXAxis(pagewriter, plotarea, xaxis, f);
                    // Offsets accumulate in walk order, so heights 10, 14 and 6 give offsets 0, 10
                    // and 24.
                    f += title.getRequiredHeight();
                } while(++i < titles.size());
            }
            break;

        case 1: // '\001'
            {
                int j = titles.size() - 1;
                if(flag || j >= 0)
                {
                    do
                    {
                        Title title = (Title)titles.get(j);
                        title.drawForXAxis(pagewriter, plotarea, xaxis, f);
                        f += title.getRequiredHeight();
                    } while(--j >= 0);
                }
                break;
            }

        case 2: // '\002'
            if(flag || i < titles.size())
            {
                do
                {
                    Title title1 = (Title)titles.get(i);
                    title1.drawForXAxis(pagewriter, plotarea, xaxis, f);
                    f += title1.getRequiredHeight();
                } while(++i < titles.size());
            }
            break;

        case 3: // '\003'
            {
                int l = titles.size() - 1;
                if(flag || l >= 0)
                {
                    do
                    {
                        Title title = (Title)titles.get(l);
                        title.drawForXAxis(pagewriter, plotarea, xaxis, f);
                        f += title.getRequiredHeight();
                    } while(--l >= 0);
                }
                break;
            }

        case 4: // '\004'
            // For value 4, an axis not anchored BOTTOM or FLOATING is walked from the end; those
            // two anchor types walk from index 0 in the block below.
            if(xaxis.getAnchorType() != XAxisAnchorType.BOTTOM && xaxis.getAnchorType() != XAxisAnchorType.FLOATING)
            {
                int j1 = titles.size() - 1;
                if(flag || j1 >= 0)
                {
                    do
                    {
                        Title title3 = (Title)titles.get(j1);
                        title3.drawForXAxis(pagewriter, plotarea, xaxis, f);
                        f += title3.getRequiredHeight();
                    } while(--j1 >= 0);
                }
                break;
            }
            if(flag || i < titles.size())
            {
                do
                {
                    Title title2 = (Title)titles.get(i);
                    title2.drawForXAxis(pagewriter, plotarea, xaxis, f);
                    f += title2.getRequiredHeight();
                } while(++i < titles.size());
            }
            break;

        default:
            break;
        }
    }

    public void drawYAxisTitles(PageWriter pagewriter, PlotArea plotarea, YAxis yaxis)
    {
        boolean flag = PlotAreaElement.alternatePath;
        int i = 0;
        float f = 0.0F;
        // Same scheme as drawXAxisTitles with the directions swapped: values 0 and 2 walk last to
        // first, 1 and 3 first to last.
        switch(yaxis.getTitlePosition().getValue())
        {
        case 0: // '\0'
            {
                int j = titles.size() - 1;
                if(flag || j >= 0)
                {
                    do
                    {
                        Title title2 = (Title)titles.get(j);
                        title2.drawForYAxis(pagewriter, plotarea, yaxis, f);
                        f += title2.getRequiredHeight();
                    } while(--j >= 0);
                }
                break;
            }

        case 1: // '\001'
            if(flag || i < titles.size())
            {
                do
                {
                    Title title1 = (Title)titles.get(i);
                    title1.drawForYAxis(pagewriter, plotarea, yaxis, f);
                    f += title1.getRequiredHeight();
                } while(++i < titles.size());
            }
            break;

        case 2: // '\002'
            {
                int k = titles.size() - 1;
                if(flag || k >= 0)
                {
                    do
                    {
                        Title title = (Title)titles.get(k);
                        title.drawForYAxis(pagewriter, plotarea, yaxis, f);
                        f += title.getRequiredHeight();
                    } while(--k >= 0);
                }
                break;
            }

        case 3: // '\003'
            if(flag || i < titles.size())
            {
                do
                {
                    Title title1 = (Title)titles.get(i);
                    title1.drawForYAxis(pagewriter, plotarea, yaxis, f);
                    f += title1.getRequiredHeight();
                } while(++i < titles.size());
            }
            break;

        case 4: // '\004'
            {
                // For value 4, an axis anchored neither FLOATING nor LEFT walks from index 0;
                // those two anchors walk from the end.
                if(yaxis.getAnchorType() != YAxisAnchorType.FLOATING && yaxis.getAnchorType() != YAxisAnchorType.LEFT)
                {
                    if(flag || i < titles.size())
                    {
                        do
                        {
                            Title title3 = (Title)titles.get(i);
                            title3.drawForYAxis(pagewriter, plotarea, yaxis, f);
                            f += title3.getRequiredHeight();
                        } while(++i < titles.size());
                    }
                    break;
                }
                int i1 = titles.size() - 1;
                if(flag || i1 >= 0)
                {
                    do
                    {
                        Title title3 = (Title)titles.get(i1);
                        title3.drawForYAxis(pagewriter, plotarea, yaxis, f);
                        f += title3.getRequiredHeight();
                    } while(--i1 >= 0);
                }
                break;
            }

        default:
            break;
        }
    }

    void drawTitlesInOrder(PageWriter pagewriter, TitleDirection titledirection)
    {
        // Only directions with value 4 (first to last) and 5 (last to first) draw anything. These
        // are plain for loops, so an empty list draws nothing without a guard.
        switch(titledirection.getValue())
        {
        case 4: // '\004'
            {
                float f = 0.0F;
                for(int j = 0; j < titles.size(); j++)
                {
                    Title title1 = (Title)titles.get(j);
                    title1.drawInChart(pagewriter, chart, titledirection, f, true);
                    f += title1.getRequiredHeight();
                }
                break;
            }

        case 5: // '\005'
            {
                float f = 0.0F;
                for(int i = titles.size() - 1; i >= 0; i--)
                {
                    Title title = (Title)titles.get(i);
                    title.drawInChart(pagewriter, chart, titledirection, f, true);
                    f += title.getRequiredHeight();
                }
                break;
            }

        default:
            break;
        }
    }

    void setChart(Chart chart1)
    {
        chart = chart1;
    }

    public void add(Title title)
    {
        titles.add(title);
        // Null titles are still stored, but only a non-null title is given the chart; titles
        // already in the list are not updated by a later setChart.
        if(chart != null && title != null && chart != null)
            title.setChart(chart);
    }

    /**
     * Sum of every title's required height, equal to the offset a full walk reaches after its last
     * title; 0 for an empty list.
     */
    float totalHeight()
    {
        float f = 0.0F;
        for(int i = 0; i < titles.size(); i++)
            f += ((Title)titles.get(i)).getRequiredHeight();

        return f;
    }

    /**
     * Same stacking as drawTitles but from index 0 upward, so the first title added gets offset 0;
     * f is passed unchanged to every title.
     */
    void drawTitlesFromStart(PageWriter pagewriter, PlotArea plotarea, TitleDirection titledirection, float f)
    {
        boolean flag = PlotAreaElement.alternatePath;
        float f1 = 0.0F;
        int i = 0;
        if(flag || i < titles.size())
        {
            do
            {
                Title title1;
                Title title = title1 = (Title)titles.get(i);
                title1.drawInPlotArea(pagewriter, plotarea, titledirection, f, f1);
                f1 += title.getRequiredHeight();
            } while(++i < titles.size());
        }
    }

    /**
     * Index follows insertion order; an out-of-range index throws from ArrayList.get.
     */
    public Title getTitle(int i)
    {
        return (Title)titles.get(i);
    }

    public int size()
    {
        return titles.size();
    }
}
