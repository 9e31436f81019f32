/*
 * Keeps the ordered element list of a stacked chart series and ties each element to the series'
 * axes, legend and plot area. addElement rejects duplicates. Then syncAxes registers the series
 * axes with the plot area and pushes them onto each element, and syncLegend shares one legend and
 * plot area across the elements. The min, max and bound methods fold element values into the
 * series range, while subclasses supply stacked totals through applyStackedMin and
 * applyStackedMax. The axis chosen depends on whether the series is a bar type, on the
 * secondary-axis flag and on the plot area's orientation check.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.ArrayList;

public abstract class StackedSeries extends XYSeries
{

	private static String errorMessage = xorDecode( prepareChars( "" ) );
	private boolean useSecondaryAxis = false;
	/**
	 * Raw list of StackedSeriesElementBase in insertion order; getElements returns this list
	 * itself, so callers share and can change it.
	 */
	private ArrayList elements;


	/**
	 * Starts with an empty element list; the flag later steers assignXAxis, assignYAxis and
	 * syncAxes.
	 */
	StackedSeries( XAxis xAxis, YAxis yAxis, boolean useSecondaryAxis )
	{
		super( xAxis, yAxis );
		this.useSecondaryAxis = useSecondaryAxis;
		elements = new ArrayList();
	}



	// XORs each character with a repeating five-value key.
	private static String xorDecode( char[] values )
	{
		int key;
		for ( int i = 0, length = values.length; length > i; i++ )
		{
			switch ( i % 5 )
			{
			case 0:
				key = 43;
				break;
			case 1:
				key = 78;
				break;
			case 2:
				key = 66;
				break;
			case 3:
				key = 102;
				break;
			default:
				key = 29;
			}
			values[i] = ( char ) ( values[i] ^ key );

		}
		return new String( values ).intern();
	}


	private static char[] prepareChars( String inputString )
	{
		char[] values = inputString.toCharArray();
		if ( values.length == 1 )
		{
			values[0] ^= 29;
		}
		return values;
	}


	void addElement( StackedSeriesElementBase e )
	{
		// contains compares with equals, so an element already in the list throws
		// GeneratorException and nothing is synced.
		if ( !this.elements.contains( e ) )
		{
			this.elements.add( e );
			// Axes are synced before the legend, so when syncLegend runs the orientation check on
			// newly attached elements, their axes are already set.
			this.syncAxes();
			this.syncLegend();
			return;
		}
		throw new GeneratorException( errorMessage );
	}


	public void calculateMaxPosition()
	{
		StackedSeriesElementBase currentElement;
		for ( int i = 0; i < this.elements.size(); i++ )
		{
			currentElement = ( StackedSeriesElementBase ) this.elements.get( i );
			// getMaxStackHeight is read again on each pass, so the height only grows; elements at
			// 4, 9 and 6 leave it at 9 if it started lower.
			if ( currentElement.getMaxPosition() > getMaxStackHeight() )
			{
				this.setMaxStackHeight( currentElement.getMaxPosition() );
			}
		}
	}


	public void calculateMinPosition()
	{
		StackedSeriesElementBase currentElement;
		for ( int i = 0; i < this.elements.size(); i++ )
		{
			currentElement = ( StackedSeriesElementBase ) this.elements.get( i );
			// Mirror of calculateMaxPosition: the stored minimum only shrinks.
			if ( currentElement.getMinPosition() < getMinStackHeight() )
			{
				this.setMinStackHeight( currentElement.getMinPosition() );
			}
		}
	}


	/**
	 * Gets the largest position of the elements of the series.
	 */
	@Override
	public float getMaxPosition()
	{
		float max = super.getMaxPosition();
		for ( int i = 0; i < this.elements.size(); i++ )
		{
			StackedSeriesElementBase element = ( StackedSeriesElementBase ) this.elements.get( i );
			// Elements whose getMaxX is negative are left out.
			if ( element.getMaxX() >= 0 && element.getMaxPosition() > max )
			{
				max = element.getMaxPosition();
			}
		}
		return max;
	}


	/**
	 * Gets the smallest position of the elements of the series.
	 */
	@Override
	public float getMinPosition()
	{
		float min = super.getMinPosition();
		boolean found = false;
		for ( int i = 0; i < this.elements.size(); i++ )
		{
			StackedSeriesElementBase element = ( StackedSeriesElementBase ) this.elements.get( i );
			// The first qualifying element replaces the inherited minimum outright, even when it
			// is larger; later elements replace it only when smaller. Example: an inherited 0 with
			// elements at 5, then 3, returns 3.
			if ( element.getMaxX() >= 0 && ( !found || element.getMinPosition() < min ) )
			{
				min = element.getMinPosition();
				found = true;
			}
		}
		return min;
	}


	public StackedSeriesElementBase getElement( int i )
	{
		// An index out of range throws IndexOutOfBoundsException from the list.
		return ( StackedSeriesElementBase ) this.elements.get( i );
	}


	ArrayList getElements()
	{
		return this.elements;
	}

	public abstract void applyStackedMin();
	public abstract void applyStackedMax();

	/**
	 * Passes each non-null element lower bound to updateMinValue in list order.
	 */
	public void addLowerBounds()
	{
		for ( int i = 0; i < this.elements.size(); i++ )
		{
			StackedSeriesElementBase element = ( StackedSeriesElementBase ) this.elements
					.get( i );
			if ( element.getLowerBound() != null )
			{
				this.updateMinValue( element.getLowerBound() );
			}
			// Here the series itself is cast to Stacked100PercentSeries, so a 100-percent area
			// element with a minimum time requires that series type.
			if ( element instanceof Stacked100PercentAreaSeriesElement && ( ( Stacked100PercentAreaSeriesElement ) element ).getMinTime() != null )
			{
				( ( Stacked100PercentSeries ) this ).updateMinimum( ( ( Stacked100PercentAreaSeriesElement ) element ).getMinTime() );
			}
		}
	}


	public void addUpperBounds()
	{
		for ( int i = 0; i < this.elements.size(); i++ )
		{
			StackedSeriesElementBase element = ( StackedSeriesElementBase ) this.elements
					.get( i );
			if ( element.getUpperBound() != null )
			{
				this.updateMaxValue( element.getUpperBound() );
			}
			// Same cast requirement as in addLowerBounds, this time for the maximum time.
			if ( element instanceof Stacked100PercentAreaSeriesElement && ( ( Stacked100PercentAreaSeriesElement ) element ).getMaxTime() != null )
			{
				( ( Stacked100PercentSeries ) this ).updateMaximum( ( ( Stacked100PercentAreaSeriesElement ) element ).getMaxTime() );
			}
		}
	}


	void assignXAxis()
	{
		// Bar series choose the secondary or primary bar axis by the flag; all other series choose
		// the alternate or default axis by the orientation check.
		if ( this instanceof StackedBarSeries
				|| this instanceof Stacked100PercentBarSeries )
		{
			if ( this.useSecondaryAxis )
			{
				super.applyXAxis( this.getPlotArea().getXAxes().getSecondaryBarAxis() );
			} else
			{
				super.applyXAxis( this.getPlotArea().getXAxes().getPrimaryBarAxis() );
			}
			return;
		}
		if ( this.getPlotArea().getSeries().checkOrientation( this ) )
		{
			super.applyXAxis( this.getPlotArea().getXAxes().getAlternateAxis() );
		} else
		{
			super.applyXAxis( this.getPlotArea().getXAxes().getDefaultAxis() );
		}
	}


	void assignYAxis()
	{
		// For the Y axis the rule is reversed: bar series go by orientation, and the others go by
		// the secondary-axis flag.
		if ( this instanceof StackedBarSeries
				|| this instanceof Stacked100PercentBarSeries )
		{
			if ( this.getPlotArea().getSeries().checkOrientation( this ) )
			{
				super.applyYAxis( this.getPlotArea().getYAxes().getAlternateBarAxis() );
			} else
			{
				super.applyYAxis( this.getPlotArea().getYAxes().getDefaultBarAxis() );
			}
		} else
		{
			if ( this.useSecondaryAxis )
			{
				super.applyYAxis( this.getPlotArea().getYAxes().getSecondaryAxis() );
			} else
			{
				super.applyYAxis( this.getPlotArea().getYAxes().getPrimaryAxis() );
			}
		}
	}


	void syncAxes()
	{
		// The series axes join the plot area's axis collections only once a plot area exists.
		if ( super.xAxis() != null && this.getPlotArea() != null )
		{
			this.getPlotArea().getXAxes().add( super.xAxis() );
		}
		if ( super.yAxis() != null && this.getPlotArea() != null )
		{
			this.getPlotArea().getYAxes().add( super.yAxis() );
		}
		for ( int i = 0; i < this.elements.size(); i++ )
		{
			StackedSeriesElementBase currentElement = ( StackedSeriesElementBase ) this.elements
					.get( i );

			if ( this.useSecondaryAxis )
			{
				// On a secondary-axis series, bar elements get the X axis unconditionally and the
				// Y axis only when it differs; other elements get the reverse.
				if ( currentElement instanceof StackedBarSeriesElement )
				{

					if ( super.xAxis() != null )
					{
						currentElement.applyXAxis( super.xAxis() );
					}
					if ( super.yAxis() != null && currentElement.yAxis() != super.yAxis() )
					{
						currentElement.applyYAxis( super.yAxis() );
					}
				} else
				{
					if ( super.yAxis() != null )
					{
						currentElement.applyYAxis( super.yAxis() );
					}
					if ( super.xAxis() != null && currentElement.xAxis() != super.xAxis() )
					{
						currentElement.applyXAxis( super.xAxis() );
					}
				}
			} else
			{
				if ( super.xAxis() != null && currentElement.xAxis() != super.xAxis() )
				{
					currentElement.applyXAxis( super.xAxis() );
				}
				if ( super.yAxis() != null && currentElement.yAxis() != super.yAxis() )
				{
					currentElement.applyYAxis( super.yAxis() );
				}
			}

		}
	}


	void syncLegend()
	{
		// A series without a legend adopts the legend of the first element that has one.
		if ( super.getLegend() == null )
		{
			for ( int i = 0; i < this.elements.size(); i++ )
			{
				StackedSeriesElementBase element = ( StackedSeriesElementBase ) this.elements
						.get( i );
				if ( element.getLegend() != null )
				{
					super.setLegend( element.getLegend() );
					// Only the first element legend found is adopted.
					break;
				}
			}
		}

		for ( int i = 0; i < this.elements.size(); i++ )
		{
			StackedSeriesElementBase element = ( StackedSeriesElementBase ) this.elements
					.get( i );
			if ( element.getLegend() == null && super.getLegend() != null )
			{
				element.setLegend( super.getLegend() );
			}
			// Elements without a plot area get the series' plot area, are registered with its
			// series collection, and then go through the orientation check.
			if ( element.getPlotArea() == null && super.getPlotArea() != null )
			{
				element.setPlotArea( super.getPlotArea() );
				super.getPlotArea().getSeries().register( element );
				super.getPlotArea().getSeries().checkOrientation( element );
			}
		}
	}


	int getMaxBarWidth()
	{
		int maxWidth = 0;
		for ( int i = 0; i < this.elements.size(); i++ )
		{
			if ( this.elements.get( i ) instanceof StackedColumnSeriesElement )
			{
				// Column widths and bar widths are pooled into one maximum; the result is 0 when
				// no element is of either type.
				maxWidth = Math
						.max( maxWidth,
								( ( StackedColumnSeriesElement ) this.elements
										.get( i ) ).getValueList().getColumnWidth() );
			}
			if ( this.elements.get( i ) instanceof StackedBarSeriesElement )
			{
				maxWidth = Math.max( maxWidth, ( ( StackedBarSeriesElement ) this.elements
						.get( i ) ).getValueList().getBarWidth() );
			}
		}
		return maxWidth;
	}


	int getMaxPercentBarWidth()
	{
		int maxWidth = 0;
		for ( int i = 0; i < this.elements.size(); i++ )
		{
			// Same pooling as getMaxBarWidth, but only for the 100-percent column and bar element
			// types.
			if ( this.elements.get( i ) instanceof Stacked100PercentColumnSeriesElement )
			{
				maxWidth = Math
						.max( maxWidth,
								( ( Stacked100PercentColumnSeriesElement ) this.elements
										.get( i ) ).getValueList().getColumnWidth() );
			}
			if ( this.elements.get( i ) instanceof Stacked100PercentBarSeriesElement )
			{
				maxWidth = Math
						.max( maxWidth,
								( ( Stacked100PercentBarSeriesElement ) this.elements
										.get( i ) ).getValueList().getBarWidth() );
			}
		}
		return maxWidth;
	}


	public int size()
	{
		return this.elements.size();
	}
}
