/*
 * Holds the slices of one pie series in insertion order, which is also the order in which they are
 * placed, drawn and labelled around the pie. Every angle-based pass (position, draw, label,
 * measure, fit, shift, offset) starts at the series start angle plus 270 and feeds each element's
 * returned angle into the next element, so each slice begins where the previous one ended. Adding
 * an element updates the running absolute total, names it if needed and links it to the series
 * legend and plot area. Label layout is staged: measureLabels and fitRadius shrink the radius,
 * then arrangeLabels stacks labels vertically in four groups and may move the pie or shrink it
 * once more when labels leave the plot area.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.ScalarDataLabelPosition;

import java.util.ArrayList;

/**
 * Represents a collection of {@link PieSeriesElement} objects belonging to a {@link PieSeries}.
 */
public class PieSeriesElementList
{
	private static String[] strings = new String[] { decrypt(toChars("")), decrypt(toChars("")) };

	/**
	 * Raw list of PieSeriesElement; list order fixes both the angular order of the slices and the
	 * index ranges that arrangeLabels treats as label groups.
	 */
	private ArrayList elements;
	private PieSeries series;

	/**
	 * Sum of the absolute values of all added elements, so a negative value still takes up a
	 * positive share of the pie.
	 */
	private float totalValue = 0;
	/**
	 * Shared by every auto-naming path, so generated names keep counting up across calls and never
	 * reuse a number within one list.
	 */
	private int nameCounter = 1;

	/**
	 * Overflows left by the last arrangeLabels pass: how far the highest label rises above the
	 * plot top and how far the lowest falls below the plot bottom; a non-zero value makes the next
	 * pass move or shrink the pie first.
	 */
	private float topOverflow;
    private float bottomOverflow;


	/**
	 * The list is tied to one series for its whole life; new elements get that series and inherit
	 * its legend and plot area.
	 */
	PieSeriesElementList(PieSeries series)
	{
		this.series = series;
		elements = new ArrayList();
	}

	/**
	 * Tests whether a corner of e1's label rectangle lies strictly inside e2's label rectangle;
	 * labels whose edges only touch do not count as overlapping.
	 */
	private boolean overlaps(PieSeriesElement e1, PieSeriesElement e2)
	{
        this.series.getXOffset();

		float e1left = e1.getLabelX();
		float e1right = e1.getLabelX() + e1.getLabelWidth();
		float e1top = e1.getLabelY();
		float e1bottom = e1.getLabelY() + e1.getLabelHeight();

        float e2left = e2.getLabelX();
		float e2right = e2.getLabelX() + e2.getLabelWidth();
		float e2top = e2.getLabelY();
		float e2bottom = e2.getLabelY() + e2.getLabelHeight();

		// a corner of e1 lies within e2
        if (e1left > e2left && e1left < e2right && e1bottom > e2top	&& e1bottom < e2bottom)
		{
			return true;
		}

		 if (e1right > e2left && e1right < e2right && e1bottom > e2top && e1bottom < e2bottom)
		{
			return true;
		}

        if (e1right > e2left && e1right < e2right && e1top > e2top && e1top < e2bottom)
		{
			return true;
		}

        if (e1left > e2left && e1left < e2right && e1top > e2top && e1top < e2bottom)
		{
			return true;
		}

		// same vertical extent with a horizontal edge of e1 inside e2
		 if (e1left > e2left && e1left < e2right && Float.compare(e1top, e2top) == 0 &&
            Float.compare(e1bottom, e2bottom) == 0)
		{
			return true;
		}

        if (e1right > e2left && e1right < e2right && Float.compare(e1top, e2top) == 0 &&
            Float.compare(e1bottom, e2bottom) == 0)
		{
			return true;
		}


		return false;
	}

	/**
	 * Used as the whole against which each slice's value is measured; it only grows, since no
	 * removal is offered here.
	 */
	float getTotalValue()
	{
		return totalValue;
	}

	void positionElements(float x, float y)
	{
		// Example: a start angle of 0 gives 270 as the first slice's angle; each position call
		// returns the angle where the next slice starts.
		float currAngle = series.getStartAngle() + 270;
		for (int i = 0; i < elements.size(); i++)
        {
            currAngle = ((PieSeriesElement) elements.get(i)).position(currAngle, x, y);
        }
	}

	/**
	 * Walks the slices with the same angle chain as positionElements, so it must start from the
	 * same start angle or slices would be drawn away from where they were positioned.
	 */
	void drawElements(PageWriter pw) {
        float currAngle = series.getStartAngle() + 270;
        for (int i = 0; i < elements.size(); i++)
        {
            currAngle = ((PieSeriesElement) elements.get(i)).draw(pw, currAngle);
        }
    }

	/**
	 * Adds a {@link PieSeriesElement} with the specified value to the collection.
	 *
	 * @param value the data value
	 *
	 * @return the PieSeriesElement object
	 *
	 * @throws GeneratorException if the element is already in the collection
	 */
public PieSeriesElement add(float value) {
		// The name is set here, so the delegated add sees a non-null name and does not advance the
		// counter a second time.
		PieSeriesElement pse = new PieSeriesElement(value, new StringBuffer().append(strings[1]).append(nameCounter++).toString());
		add(pse);

		return pse;

	}


	/**
	 * Adds a {@link PieSeriesElement} with the specified value and name to the collection.
	 *
	 * @param value the data value
	 * @param name the value used to name this {@link PieSeriesElement} in the plot area's legend
	 *
	 * @return the {@link PieSeriesElement} object
	 *
	 * @throws GeneratorException if the element is already in the collection
	 */
	public PieSeriesElement add(float value, String name) {
		// Names are not checked for uniqueness; two slices may share a legend name.
		PieSeriesElement series = new PieSeriesElement(value, name);
		add(series);

		return series;
	}


	/**
	 * Adds a {@link PieSeriesElement} to the collection.
	 *
	 * @param element the {@link PieSeriesElement} object
	 *
	 * @throws GeneratorException if the element is already in the collection
	 */
	public void add(PieSeriesElement element) {
		// The duplicate check uses ArrayList.contains, which compares with equals; the exception
		// is thrown before any state changes, so a rejected element leaves the total and the
		// counter untouched.
		if(elements.contains(element))
		{
			throw new GeneratorException(strings[0]);
		}
		else
		{
			elements.add(element);
			// Absolute value: a slice of -5 and one of 5 add 10 to the total.
			totalValue += Math.abs(element.getValue());

			element.setSeries(series);

			// Only elements that come in without a name use up a counter value.
			if(element.getName() == null)
			{
				element.setNameInternal(new StringBuffer().append(strings[1]).append(nameCounter++).toString());
			}

			// Rerun on every add so the new element, and any element still missing a legend or
			// plot area, picks up the series' links right away.
			linkElements();
		}
	}

	/**
	 * Adds several {@link PieSeriesElement} objects to the collection.
	 *
	 * @param values the data values
	 *
	 * @return the {@link PieSeriesElement} array
	 *
	 * @throws GeneratorException if an element is already in the collection
	 */
	public PieSeriesElement[] add(float[] values) {
		// Each value gets its own generated name in array order; if add throws part way, the
		// elements added before it stay in the list.
		PieSeriesElement[] seriesArray = new PieSeriesElement[values.length];
		for(int i = 0; i < values.length; i++)
		{
			seriesArray[i] = new PieSeriesElement(values[i], new StringBuffer().append(strings[1]).append(nameCounter++).toString());
			add(seriesArray[i]);
		}

		return seriesArray;
	}


 	/**
 	 * Two steps: if the series has no legend it takes the legend of the first element that has
 	 * one; then every element without a legend gets the series legend.
 	 */
 	void linkElements()
	{
		Legend legend = this.series.getLegend();
        if (legend == null)
        {
            for (int i = 0; i < this.elements.size(); i++)
            {
                PieSeriesElement element = (PieSeriesElement)this.elements.get(i);
                if (element.getLegend() != null)
                {
                    this.series.setLegend(element.getLegend());
                    break;
                }
            }
        }
        for (int i = 0; i < this.elements.size(); i++)
        {
            PieSeriesElement element = (PieSeriesElement)this.elements.get(i);
            if ((element.getLegend() == null) && (this.series.getLegend() != null)) {
                element.setLegend(this.series.getLegend());
            }
            // An element is added as a legend label only when it first gets the plot area here, so
            // later calls skip it because its plot area is then set.
            if ((element.getPlotArea() == null) && (this.series.getPlotArea() != null))
            {
                element.setPlotArea(this.series.getPlotArea());
                this.series.getPlotArea().getSeries().addLegendLabel(element);
            }
        }
	}

	void writeLabels(PageWriter pw) {

		// Connector labels need the slice angles, so they follow the same chain from the start
		// angle; the plain labels below are drawn from their stored positions alone.
		if (this.series.getDataLabelPosition() == ScalarDataLabelPosition.OutsideWithConnectors)
        {
            float currAngle = this.series.getStartAngle() + 270.0F;
            for (int i = 0; i < this.elements.size(); i++)
            {
                currAngle = ((PieSeriesElement)this.elements.get(i)).drawLabelWithConnector(pw, currAngle);
            }
            // write_S is called once, after every connector label has been drawn, not once per
            // slice.
            pw.write_S();
        }
        else
        {
		for(int i = 0; i < elements.size(); i++)
		{
			PieSeriesElement pse = (PieSeriesElement) elements.get(i);
			pse.drawLabel(pw);
		}
    }
	}


	void applyDefaults() {
        int i;
		// Resetting the palette index means fill colours start at the first palette entry, in list
		// order; a slice with its own colour does not use up a palette entry.
		this.series.getPlotArea().getSeries().setColorIndex(0);
        for (i = 0; i < this.elements.size(); i++)
        {
            PieSeriesElement element = (PieSeriesElement)this.elements.get(i);
            if (element.getColor() == null) {
                element.setColor(this.series.getPlotArea().getSeries().nextColor());
            }
        }
		// Border colours picked from the palette below start from index 10, not after the fill
		// colours.
		this.series.getPlotArea().getSeries().setColorIndex(10);
        for (i = 0; i < this.elements.size(); i++)
        {
            PieSeriesElement element = (PieSeriesElement)this.elements.get(i);
            // When the series has both a border width and colour, an element takes whichever of
            // the two it lacks; a width of zero or less counts as unset.
            if ((this.series.getBorderWidth() > 0.0F) && (this.series.getBorderColor() != null))
            {
                if (element.getBorderWidth() <= 0.0F) {
                    element.setBorderWidth(this.series.getBorderWidth());
                }
                if (element.getBorderColor() == null) {
                    element.setBorderColor(this.series.getBorderColor());
                }
            }
            else if ((element.getBorderWidth() > 0.0F) && (element.getBorderColor() == null))
            {
                if (this.series.getBorderColor() != null) {
                    element.setBorderColor(this.series.getBorderColor());
                } else {
                    element.setBorderColor(this.series.getPlotArea().getSeries().nextColor());
                }
            }
        }
    }

	/**
	 * measureLabels runs first and already cuts the radius by the widest label span; the fitLabel
	 * pass then finds how far any label still overflows.
	 */
	void fitRadius() {
        this.measureLabels();
        float currAngle = this.series.getStartAngle() + 270.0F;
        float maxLabelHeight = 0.0F;
        for (int i = 0; i < this.elements.size(); i++)
        {
            PieSeriesElement elem = (PieSeriesElement)this.elements.get(i);
            currAngle = elem.fitLabel(currAngle);
            if (elem.getLabelOverflow() > maxLabelHeight) {
                maxLabelHeight = elem.getLabelOverflow();
            }
        }
        // A radius set by the caller is kept. Example: radius 100 and largest overflow 25 gives
        // 75; an overflow of 95 would give 5, which is raised to the floor of 10.
        if ((maxLabelHeight > 0.0F) && (!this.series.isRadiusSet()))
        {
            float actualRad = this.series.getRadius() - maxLabelHeight;
            if (actualRad > 10.0F) {
                this.series.setRadiusInternal(actualRad);
            } else {
                this.series.setRadiusInternal(10.0F);
            }
        }
    }



	/**
	 * Stacks the labels vertically so neighbours in each group do not cover each other, then
	 * measures how far the outermost labels leave the plot area; the loop body runs at most twice,
	 * returning once nothing overflows or once a shift pass has run.
	 */
	void arrangeLabels() {

        this.series.getRadius();
        // cY is the plot area's top; plotBottom is its top plus its height, so y grows downward.
        float cY = this.series.getPlotArea().getY();
        float plotBottom = this.series.getPlotArea().getHeight() + cY;


        int topChunkIndex = -1;
        int topChunkCount = 0;

        int rightChunkIndex = -1;
        int rightChunkCount = 0;

        int bottomChunkIndex = -1;
        int bottomChunkCount = 0;

        int leftChunkIndex = -1;
        int leftChunkCount = 0;

        // minY and maxY hold the highest label top and lowest label bottom from the previous pass;
        // the shift step uses them as the free room above and below.
        float minY = 0.0F;
        float maxY = 0.0F;

        boolean b_shift = false;

        int index;


        while (true)
        {
            // Overflow left over from the previous pass: move the pie or shrink its radius, then lay out once more
            if ((this.topOverflow != 0.0F) || (this.bottomOverflow != 0.0F))
            {
                // The bottom limit here keeps a 10 unit margin above the plot bottom.
                float plotHeight = this.series.getPlotArea().getHeight() + cY - 10.0F;

                float topOverflow = getTopOverflow();
                float bottomOverflow = getBottomOverflow();


                float possibleShift = Math.max(bottomOverflow, topOverflow);


                // Only the top overflows: the pie moves down into the free room below the lowest
                // label. Example: overflow 30, limit 500, maxY 480 gives room 20, so the offset
                // grows by 20 and the radius shrinks by the remaining 10 unless it was set by the
                // caller.
                if ((topOverflow != 0.0F) && (bottomOverflow == 0.0F)) {
                    if (plotHeight > maxY)
                    {
                        float posHeight = plotHeight - maxY;
                        if (topOverflow < posHeight)
                        {
                            this.series.setYOffset(this.series.getYOffset() + topOverflow);
                        }
                        else
                        {
                            this.series.setYOffset(this.series.getYOffset() + posHeight);
                            possibleShift -= posHeight;
                            if ((possibleShift > 0.0F) && (!this.series.isRadiusSet()))
                            {
                                float r = this.series.getRadius() - possibleShift;
                                if (r > 10.0F)
                                {
                                    this.series.setRadiusInternal(r);
                                }
                                else
                                {
                                    this.series.setRadiusInternal(10.0F);
                                }
                            }
                        }
                    }
                }
                else if ((bottomOverflow != 0.0F) && (topOverflow == 0.0F)) {
                    if (cY < minY)
                    {
                        float posHeight = minY - cY;
                        if (bottomOverflow < posHeight)
                        {
                            this.series.setYOffset(this.series.getYOffset() - bottomOverflow);
                        }
                        else
                        {
                            this.series.setYOffset(this.series.getYOffset() - posHeight);
                            possibleShift -= posHeight;
                            if ((possibleShift > 0.0F) && (!this.series.isRadiusSet()))
                            {
                                float r = this.series.getRadius() - possibleShift;
                                if (r > 10.0F)
                                {
                                    this.series.setRadiusInternal(r);
                                }
                                else
                                {
                                    this.series.setRadiusInternal(10.0F);
                                }
                            }
                        }
                    }
                }
                else if ((possibleShift > 0.0F) && (!this.series.isRadiusSet()))
                {
                    float r = this.series.getRadius() - possibleShift;
                    if (r > 10.0F)
                    {
                        this.series.setRadiusInternal(r);
                    }
                    else
                    {
                        this.series.setRadiusInternal(10.0F);
                    }
                }

                // Angles and label anchors are worked out again for the new offset or radius
                // before the labels are grouped and stacked again.
                this.shiftAngles();

                this.topOverflow = 0.0F;
                this.bottomOverflow = 0.0F;

                topChunkIndex = -1;
                topChunkCount = 0;

                rightChunkIndex = -1;
                rightChunkCount = 0;

                leftChunkIndex = -1;
                leftChunkCount = 0;

                bottomChunkIndex = -1;
                bottomChunkCount = 0;

                b_shift = true;
            }

            // Sort the labels into four chunks by their side of the pie centre
            for (index = 0; index < this.elements.size(); index++)
            {
                PieSeriesElement element = (PieSeriesElement)this.elements.get(index);
                if (element.getLabelX() > this.series.getXOffset())
                {
                    if (element.getLabelAnchorY() < this.series.getYOffset())
                    {
                        if (topChunkIndex == -1)
                        {
                            topChunkIndex = index;
                        }
                        topChunkCount++;
                    }
                    else
                    {
                        if (rightChunkIndex == -1)
                        {
                            rightChunkIndex = index;
                        }
                        rightChunkCount++;
                    }
                }
                else if (element.getLabelAnchorY() < this.series.getYOffset())
                {
                    if (leftChunkIndex == -1)
                    {
                        leftChunkIndex = index;
                    }
                    leftChunkCount++;
                }
                else
                {
                    if (bottomChunkIndex == -1)
                    {
                        bottomChunkIndex = index;
                    }
                    bottomChunkCount++;
                }
            }

            PieSeriesElement chunkEndElement;

            PieSeriesElement bottomElem;

            float currentTopOverflow;

            float currentBottomOverflow;

            this.series.getXOffset();
            float yOffset = this.series.getYOffset();
            // Walking forward through the left group, each label is pushed up so its bottom meets
            // the previous label's top, stacking the group upward.
            if (leftChunkCount > 0)
            {
                PieSeriesElement baseElement = bottomChunkCount > 0 ? (PieSeriesElement)this.elements.get(bottomChunkIndex + bottomChunkCount - 1) : null;
                for (index = leftChunkIndex + 1; index <= leftChunkIndex + leftChunkCount - 1; index++)
                {
                    PieSeriesElement element = (PieSeriesElement)this.elements.get(index);
                    PieSeriesElement baseElement2 = (PieSeriesElement)this.elements.get(index - 1);
                    // The first left label is pinned to end at the centre line if it reaches below
                    // the centre and covers the last bottom-group label.
                    if (index - 1 == leftChunkIndex)
                    {
                        if ((baseElement != null) && (baseElement2.getLabelY() + baseElement2.getLabelHeight() > yOffset) && (baseElement2.getLabelY() + baseElement2.getLabelHeight() > baseElement.getLabelY())) {
                            baseElement2.setLabelY(yOffset - baseElement2.getLabelHeight());
                        }
                    }
                    if (element.getLabelY() + element.getLabelHeight() > baseElement2.getLabelY()) {
                        element.setLabelY(baseElement2.getLabelY() - element.getLabelHeight());
                    }
                }
            }
            // Walking backward through the bottom group, each label is pushed down to start at the
            // bottom of the label after it; the last one is first pinned to start at the centre
            // line if it would cover the first left label.
            if (bottomChunkCount > 0)
            {
                PieSeriesElement baseElement = leftChunkCount > 0 ? (PieSeriesElement)this.elements.get(leftChunkIndex) : null;
                for (index = bottomChunkIndex + bottomChunkCount - 2; index >= bottomChunkIndex; index--)
                {
                    PieSeriesElement element = (PieSeriesElement)this.elements.get(index);
                    PieSeriesElement baseElement2 = (PieSeriesElement)this.elements.get(index + 1);
                    if (index == bottomChunkIndex + bottomChunkCount - 2)
                    {
                        if ((baseElement != null) && (baseElement2.getLabelY() < yOffset) && (baseElement2.getLabelY() < baseElement.getLabelY() + baseElement.getLabelHeight())) {
                            baseElement2.setLabelY(yOffset);
                        }
                    }
                    if (element.getLabelY() < baseElement2.getLabelY() + baseElement2.getLabelHeight()) {
                        element.setLabelY(baseElement2.getLabelY() + baseElement2.getLabelHeight());
                    }
                }
            }
            if ((leftChunkIndex + leftChunkCount - 1 >= 0) && (leftChunkIndex + leftChunkCount - 1 < this.elements.size())) {
                chunkEndElement = (PieSeriesElement)this.elements.get(leftChunkIndex + leftChunkCount - 1);
            } else {
                chunkEndElement = null;
            }
            if (bottomChunkIndex != -1) {
                bottomElem = (PieSeriesElement)this.elements.get(bottomChunkIndex);
            } else {
                bottomElem = null;
            }
            // After stacking, the last left label is the highest on the left side, so its distance
            // above the plot top is the top overflow for that side.
            if (chunkEndElement != null)
            {
                minY = chunkEndElement.getLabelY();
                if (chunkEndElement.getLabelY() < cY) {
                    currentTopOverflow = cY - chunkEndElement.getLabelY();
                } else {
                    currentTopOverflow = 0.0F;
                }
            }
            else
            {
                currentTopOverflow = 0.0F;
            }
            // The first bottom-group label ends up lowest on the left side, so its bottom fixes
            // maxY and the bottom overflow for that side.
            if (bottomElem != null)
            {
                maxY = bottomElem.getLabelY();
                maxY += bottomElem.getLabelHeight();
                if (bottomElem.getLabelY() + bottomElem.getLabelHeight() > plotBottom) {
                    currentBottomOverflow = bottomElem.getLabelY() + bottomElem.getLabelHeight() - plotBottom;
                } else {
                    currentBottomOverflow = 0.0F;
                }
            }
            else
            {
                currentBottomOverflow = 0.0F;
            }
            // The top group mirrors the left group: walking backward, each label sits directly
            // above the one after it, so the first top label ends up highest.
            if (topChunkCount > 0)
            {
                PieSeriesElement baseElement = rightChunkCount > 0 ? (PieSeriesElement)this.elements.get(rightChunkIndex) : null;
                for (index = topChunkIndex + topChunkCount - 2; index >= topChunkIndex; index--)
                {
                    PieSeriesElement element = (PieSeriesElement)this.elements.get(index);
                    PieSeriesElement baseElement2 = (PieSeriesElement)this.elements.get(index + 1);
                    if (index == topChunkIndex + topChunkCount - 2)
                    {
                        if ((baseElement != null) && (baseElement2.getLabelY() + baseElement2.getLabelHeight() > yOffset) && (baseElement2.getLabelY() + baseElement2.getLabelHeight() > baseElement.getLabelY())) {
                            baseElement2.setLabelY(yOffset - baseElement2.getLabelHeight());
                        }
                    }
                    if (element.getLabelY() + element.getLabelHeight() > baseElement2.getLabelY()) {
                        element.setLabelY(baseElement2.getLabelY() - element.getLabelHeight());
                    }
                }
            }
            // The right group mirrors the bottom group: walking forward, each label sits directly
            // below the one before it, so the last right label ends up lowest.
            if (rightChunkCount > 0)
            {
                PieSeriesElement baseElement = topChunkCount > 0 ? (PieSeriesElement)this.elements.get(topChunkIndex + topChunkCount - 1) : null;
                for (index = rightChunkIndex + 1; index <= rightChunkIndex + rightChunkCount - 1; index++)
                {
                    PieSeriesElement element = (PieSeriesElement)this.elements.get(index);
                    PieSeriesElement baseElement2 = (PieSeriesElement)this.elements.get(index - 1);
                    if (index == rightChunkIndex + 1)
                    {
                        if ((baseElement != null) && (baseElement2.getLabelY() < yOffset) && (baseElement2.getLabelY() < baseElement.getLabelY() + baseElement.getLabelHeight())) {
                            baseElement2.setLabelY(yOffset);
                        }
                    }
                    if (element.getLabelY() < baseElement2.getLabelY() + baseElement2.getLabelHeight()) {
                        element.setLabelY(baseElement2.getLabelY() + baseElement2.getLabelHeight());
                    }
                }
            }
            float currentLeftOverflow;
            if (topChunkIndex != -1)
            {
                chunkEndElement = (PieSeriesElement)this.elements.get(topChunkIndex);
                if (chunkEndElement.getLabelY() < cY) {
                    currentLeftOverflow = cY - chunkEndElement.getLabelY();
                } else {
                    currentLeftOverflow = 0.0F;
                }
            }
            else
            {
                chunkEndElement = null;
                currentLeftOverflow = 0.0F;
            }
            if ((rightChunkIndex + rightChunkCount - 1 >= 0) && (rightChunkIndex + rightChunkCount - 1 < this.elements.size())) {
                bottomElem = (PieSeriesElement)this.elements.get(rightChunkIndex + rightChunkCount - 1);
            } else {
                bottomElem = null;
            }
            float currentRightOverflow;
            if ((bottomElem != null) && (bottomElem.getLabelY() + bottomElem.getLabelHeight() > plotBottom)) {
                currentRightOverflow = bottomElem.getLabelY() + bottomElem.getLabelHeight() - plotBottom;
            } else {
                currentRightOverflow = 0.0F;
            }
            // Each stored overflow is the worse of the two sides, so one shift pass deals with
            // both.
            this.topOverflow = Math.max(currentTopOverflow, currentLeftOverflow);
            this.bottomOverflow = Math.max(currentBottomOverflow, currentRightOverflow);
            // minY and maxY widen to the right side's extremes only when they were already set by
            // the left side.
            if ((chunkEndElement != null) && (minY != 0.0F) && (minY > chunkEndElement.getLabelY())) {
                minY = chunkEndElement.getLabelY();
            }
            if ((bottomElem != null) && (maxY != 0.0F) && (maxY < bottomElem.getLabelY() + bottomElem.getLabelHeight())) {
                maxY = bottomElem.getLabelY() + bottomElem.getLabelHeight();
            }

            // A pass that follows a shift always returns, even if labels still overflow; the
            // leftover overflow stays in the fields for the next call.
            if (((this.topOverflow == 0.0F) && (this.bottomOverflow == 0.0F)) || b_shift)
            {
                return;
            }
        }
    }

	float getTopOverflow() {
		return topOverflow;
	}

	float getBottomOverflow() {
		return bottomOverflow;
	}

    /**
	 * Gets an {@link PieSeriesElement} object.
	 *
	 * @param index the zero-based index of the object to get
	 *
	 * @return the {@link PieSeriesElement} object
	 *
	 */
	public PieSeriesElement getElement(int index) {
		// Indexes follow insertion order; an index outside 0..size-1 makes ArrayList throw.
		return ((PieSeriesElement) elements.get(index));
	}


	/**
	 * Uses the same start angle and chaining as every other angle pass, so slice angles stay in
	 * step after the pie has moved or shrunk.
	 */
	void shiftAngles() {
		float currAngle = series.getStartAngle() + 270;
		for(int i = 0; i < elements.size(); i++) {
			currAngle = ((PieSeriesElement) elements.get(i)).shiftAngle(currAngle);
		}
	}


	void offsetAngles() {
		float currAngle = series.getStartAngle() + 270;
		for(int i = 0; i < elements.size(); i++) {
			currAngle = ((PieSeriesElement) elements.get(i))
			    .offsetAngle(currAngle);
		}
	}


	/**
	 * Compares each label with its next neighbour, then the last with the first because the pie
	 * closes the circle; with one element the only check is that element against itself.
	 */
	boolean hasOverlaps() {
		boolean overlapFound = false;
		for(int i = 0; i < elements.size() - 1; i++) {
			if(overlaps(getElement(i), getElement(i + 1))) {
				overlapFound = true;
				break;
			}
		}

		if(elements.size() > 0 && overlaps(getElement(0), getElement(elements.size() - 1))) {
			return true;
		}
		else {
			return overlapFound;
		}
	}

	/**
	 * Places the slices around the centre of the pie.
	 */
	void layoutElements() {
		// The pie centre is taken as the series offsets, the same values arrangeLabels changes
		// when it moves the pie.
		positionElements(series.getXOffset(), series.getYOffset());
	}

	/**
	 * Gives the slices their default colours and borders before the chart is laid out.
	 */
	void updateLayout() {
		applyDefaults();
	}

	/**
	 * Gets the height of the highest label.
	 */
	float getLabelHeight() {
		// Returns 0 for an empty list.
		float height = 0;
		for (int i = 0; i < elements.size(); i++) {
			height = Math.max(height, ((PieSeriesElement) elements.get(i)).getLabelHeight());
		}
		return height;
	}

	/**
	 * Gets the largest room a label takes away from the radius of the pie.
	 */
	float getRadialLabelHeight() {
		// Returns 0 for an empty list, as measureLabels treats 0 as no radius change.
		float span = 0;
		for (int i = 0; i < elements.size(); i++) {
			span = Math.max(span, ((PieSeriesElement) elements.get(i)).getLabelSpan());
		}
		return span;
	}

	/**
	 * Aligns the labels in two columns: labels left of the pie end at leftX, labels right of
	 * it start at rightX.
	 */
	void setLabelXPositions(float leftX, float rightX) {
		for (int i = 0; i < elements.size(); i++) {
			PieSeriesElement element = (PieSeriesElement) elements.get(i);
			// A label counts as left of the pie when its horizontal centre lies left of the centre
			// x. Example: width 40 and leftX 100 give labelX 60, so the label ends at 100.
			if (element.getLabelX() + element.getLabelWidth() / 2 < series.getXOffset()) {
				element.setLabelX(leftX - element.getLabelWidth());
			} else {
				element.setLabelX(rightX);
			}
		}
	}

	/**
	 * Measures every label along the angle chain and takes the largest radial span.
	 */
	void measureLabels() {
		float currAngle = series.getStartAngle() + 270;
		float maxLabelSpan = 0;

		for(int i = 0; i < elements.size(); i++) {
			PieSeriesElement elem = (PieSeriesElement) elements.get(i);

			currAngle = elem.measureLabel(currAngle);
			if(elem.getLabelSpan() > maxLabelSpan) {
				maxLabelSpan = elem.getLabelSpan();
			}
		}

		// Example: radius 120 and widest span 30 give a radius of 90; with no labels or zero spans
		// the radius is kept.
		if(maxLabelSpan > 0) {

			series.setRadiusInternal(series.getRadius() - maxLabelSpan);

		}

	}

	/**
	 * Gets the number of items in the collection.
	 *
	 * @return the number of items in the collection
	 */
	public int size() {
		// Counts elements only; their values are summed separately in totalValue.
		return (elements.size());
	}


/**
 * Changes the given array in place, XORing each character with one of five fixed values chosen by
 * its position modulo 5, and returns the interned string.
 */
private static String decrypt(char[] cs)
	{
		int iCounter = 0;
		for (int iLength = cs.length; iLength > iCounter; ++iCounter)
		{
			char charValue = cs[iCounter];

			switch (iCounter % 5)
			{

			case 0:
				cs[iCounter] = (char) (charValue ^ 5);
				break;

			case 1:
				cs[iCounter] = (char) (charValue ^ 53);
				break;

			case 2:
				cs[iCounter] = (char) (charValue ^ 77);
				break;

			case 3:
				cs[iCounter] = (char) (charValue ^ 48);
				break;

			default:
				cs[iCounter] = (char) (charValue ^ 56);
			}
		}

		return new String(cs).intern();
	}

	/**
	 * Makes a new char array; a string of exactly one character has that character XORed once more
	 * before decrypt sees it.
	 */
	private static char[] toChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 56);
		}

		return chars;
	}
}
