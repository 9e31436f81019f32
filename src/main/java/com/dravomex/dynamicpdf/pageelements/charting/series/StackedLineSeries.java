/*
 * Draws a chart series whose elements are stacked lines, and computes the value range that their
 * stacking produces. Drawing happens in two passes. draw builds each element's positions and
 * segment types, sums the magnitudes of all elements at each position, and has each element draw
 * its lines against those sums. drawLabels computes the sums again and writes each element's data
 * labels. applyStackedMin and applyStackedMax walk running totals across the elements at each
 * position and pass the most extreme total into the series range. Most methods cast every element
 * to StackedLineSeriesElement without checking, so any other element type throws
 * ClassCastException.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Arrays;

public abstract class StackedLineSeries extends StackedSeries
{

	StackedLineSeries( XAxis xAxis, YAxis yAxis )
	{
		// Line stacks never use the secondary axis, and the constructor sets them to draw in front
		// of the axis.
		super( xAxis, yAxis, false );
		super.setDrawBehindAxis( false );
	}

	@Override
	public void draw( PageWriter pageWriter )
	{
		drawStackedElements( pageWriter );
	}

	@Override
	public void drawLabels( PageWriter pageWriter )
	{
		drawStackedMarkers( pageWriter );
	}


	@Override
	public void drawStackedElements( PageWriter pageWriter )
	{
		int maxValues = 0;
		for ( int i = 0; i < this.getElements().size(); i++ )
		{
			StackedLineSeriesElement element = ( StackedLineSeriesElement ) this
					.getElements().get( i );
			if ( element.getValues().size() > 0 )
			{
				// Positions and segment types are built only for non-empty value lists, and
				// countPositions is read after the build.
				element.getValues().buildPositions();
				element.getValues().computeSegmentTypes();
			}
			if ( element.getValues().countPositions() > maxValues )
			{
				maxValues = element.getValues().countPositions();
			}
		}
		// One sum per position, sized to the element with the most positions.
		float[] positions = getStackedSums( maxValues );
		// Each element receives the shared sums, its own index in the list and the whole element
		// list.
		for ( int i = 0; i < this.getElements().size(); i++ )
		{
			
			((StackedLineSeriesElement)this.getElements().get(i)).drawLineSegment(pageWriter, positions, i, this.getElements());
		}
		
	}
	
	
	// Sums the magnitudes of all elements' values at each position.
	float[] getStackedSums(int numberOfXValues)
	{
		// Example: values 3 and -2 at position 0 give a sum of 5, because a negative value is
		// negated before it is added.
		float[] positions = new float[numberOfXValues];
		StackedLineSeriesElement element;
		for(int i = 0; i < numberOfXValues; i++)
		{
			float valueSum = 0.0f;
			for(int j = 0; j < this.getElements().size(); j++)
			{
				element = (StackedLineSeriesElement) this.getElements().get( j );
				float yvalue = 0.0f;
				if (element.getValues().getValueOrZero(i) < 0)
				{
					yvalue = element.getValues().getValueOrZero(i) * -1;
				} else {
					yvalue = element.getValues().getValueOrZero(i);
				}
				valueSum += yvalue;
				
			}
			positions[i] = valueSum;
		}
		
		return positions;
	}


	@Override
	public void drawStackedMarkers( PageWriter pageWriter )
	{
		StackedLineSeriesElement currentElement;
		int maxValues = 0;
		for ( int i = 0; i < this.getElements().size(); i++ )
		{
			currentElement = ( StackedLineSeriesElement ) this.getElements()
					.get( i );
			// Unlike drawStackedElements, this method does not call buildPositions before reading
			// countPositions.
			if ( currentElement.getValues().countPositions() > maxValues )
			{
				maxValues = currentElement.getValues().countPositions();
			}
		}
		float[] positions = getStackedSums( maxValues );
		for ( int i = 0; i < this.getElements().size(); i++ )
		{
			currentElement = ( StackedLineSeriesElement ) this.getElements()
					.get( i );
			// Only elements with a non-empty value list write data labels.
			if ( currentElement != null && currentElement.getValues().size() > 0 )
				currentElement.drawLine( pageWriter, positions );
		}
	}


	/**
	 * Returns the largest position count among the line elements as a float, rebuilding each
	 * element's positions first; the instanceof test skips elements of other types.
	 */
	@Override
	public float getMaxStackHeight()
	{
		float result = 0.0f;

		for ( int i = 0; i < this.getElements().size(); i++ )
		{
			if ( this.getElements().get( i ) instanceof StackedLineSeriesElement )
			{
				( ( StackedLineSeriesElement ) this.getElements().get( i ) )
						.getValues().buildPositions();
				if ( result < ( ( StackedLineSeriesElement ) this.getElements()
						.get( i ) ).getValues().countPositions() )
				{
					result = ( ( StackedLineSeriesElement ) this.getElements()
							.get( i ) ).getValues().countPositions();
				}
			}
		}
		return result;
	}


	@Override
	public void applyStackedMin()
	{
		StackedLineSeriesElement element;
		float[] mins = new float[this.getMaxStackTotal()];
		for ( int i = 0; i < mins.length; i++ )
		{
			// The walk starts at zero, so a position's minimum is never above zero. Example:
			// values 2, -5, 1 give running sums 2, -3, -2, so the minimum is -3.
			float runningMin = 0.0f;
			float sumSoFar = 0.0f;

			for ( int j = 0; j < this.getElements().size(); j++ )
			{
				element = ( StackedLineSeriesElement ) this.getElements().get( j );
				sumSoFar += element.getValues().getValueOrZero(i);
				if ( sumSoFar < runningMin )
				{
					runningMin = sumSoFar;
				}
				
			}
			mins[i] = runningMin;
		}
		
		if ( mins.length > 0 )
		{
			// An ascending sort puts the lowest minimum of all positions first; with no positions,
			// updateMinValue is not called.
			Arrays.sort( mins );
			super.updateMinValue( mins[0] );
		}
		
	}


	@Override
	public void applyStackedMax()
	{
		StackedLineSeriesElement element;
		float[] maxes = new float[this.getMaxStackTotal()];
		for ( int i = 0; i < maxes.length; i++ )
		{
			// Same walk as applyStackedMin: for values 2, -5, 1 the running sums peak at 2, and
			// the zero start keeps each maximum at or above zero.
			float runningMax = 0.0f;
			float sumSoFar = 0.0f;

			for ( int j = 0; j < this.getElements().size(); j++ )
			{
				element = ( StackedLineSeriesElement ) this.getElements().get( j );
				sumSoFar += element.getValues().getValueOrZero(i);
				if ( sumSoFar > runningMax )
				{
					runningMax = sumSoFar;
				}
			}
			maxes[i] = runningMax;

		}

		if ( maxes.length > 0 )
		{
			Arrays.sort( maxes );
			// After the ascending sort, the last entry is the highest running total across all
			// positions.
			super.updateMaxValue( maxes[maxes.length - 1] );
		}

	}


	/**
	 * Builds positions for each non-empty element and returns the largest position count, which
	 * sizes the min and max arrays; returns 0 when there are no elements.
	 */
	int getMaxStackTotal()
	{
		int retval = 0;
		StackedLineSeriesElement element;
		for ( int i = 0; i < this.getElements().size(); i++ )
		{
			element = ( StackedLineSeriesElement ) this.getElements().get( i );
			if ( element.getValues().size() > 0 )
			{
				element.getValues().buildPositions();
			}
			if ( element.getValues().countPositions() > retval )
			{
				retval = element.getValues().countPositions();
			}
		}

		return retval;
	}

	

}
