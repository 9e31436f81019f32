package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

/**
 * Holds information for xaxis to be plotted.
 */
public class IndexedXAxis extends XAxis {
	
	private static String[] errorMessages = { decodeString( prepareChars( "" ) ), decodeString( prepareChars( "" ) ) };
	
	private int max;
	private int min;
	
	/**
	 * Creates a new instance of <code>IndexedXAxis</code> with a default
	 * gridline value.
	 */
	public IndexedXAxis() {
		this( 0 );
	}
	
	/**
	 * Creates a new instance of <code>IndexedXAxis</code> with a specified
	 * gridline value.
	 * 
	 * @param interval The <code>interval</code> between two gridlines.
	 */
	public IndexedXAxis( float interval ) {
		super( interval );
		min = max = -1;
		labels = new IndexedXAxisLabelList();
	}
	
	private void resolveRange() {
		if( maximum == -Float.MAX_VALUE && minimum == Float.MAX_VALUE ) {
			maximum = 5;
			minimum = 0;
		}
		if( max != min ) {
			maximum = max;
			minimum = min;
			if( changeInterval ) {
				return;
			}
			interval = 1;
			if( !XAxis.debugMode ) {
				return;
			}
		}
		extendMaxToLabels();
		if( !changeInterval ) {
			interval = 1;
		}
	}
	
	private void extendMaxToLabels() {
		for( int i = 0; i < labels.size(); i++ ) {
			IndexedXAxisLabel label = (IndexedXAxisLabel)labels.getLabel( i );
			if( label.getValue() > maximum ) {
				maximum = label.getValue();
			}
		}
	}
	
	private static String decodeString( final char[] a ) {
		for( int i = 0, len = a.length; len > i; i++ ) {
			switch( i % 5 ) {
				case 0:
					a[i] = (char)( a[i] ^ 0x2D );
					break;
				case 1:
					a[i] = (char)( a[i] ^ 0x7C );
					break;
				case 2:
					a[i] = (char)( a[i] ^ 0x32 );
					break;
				case 3:
					a[i] = (char)( a[i] ^ 0x1 );
					break;
				default:
					a[i] = (char)( a[i] ^ 0x21 );
					break;
			}
		}
		return new String( a ).intern();
	}
	
	private static char[] prepareChars( final String s ) {
		char[] a = s.toCharArray();
		if( a.length == 1 ) {
			a[0] = (char) ( a[0] ^ 0x21 );
		}
		return a;
	}
	
	@Override
	public void adjust( float value ) {
		super.adjust( value );
	}
	
	@Override
	public void includeSeries( XYSeries series ) {
		if( series instanceof StackedSeries ) {
			StackedSeries stackedSeries = (StackedSeries) series;
			stackedSeries.calculateMinPosition();
			stackedSeries.calculateMaxPosition();
		}
		if( minimum > series.getMinPosition() ) {
			minimum = (int)series.getMinPosition();
		}
		if( maximum < series.getMaxPosition() ) {
			maximum = (int)series.getMaxPosition();
		}
	}
	
	@Override
	public float getExtent() {
		return super.getExtent();
	}
	
	/**
	 * Gets the max index value of the data series.
	 * 
	 * @return <code>int</code> Max value of the data series.
	 */
	public int calculateMaxValue() {
		if( getPlotArea() != null ) {
			return getPlotArea().getSeries().getMaxPosition( this );
		}
		return 0;
	}
	
	/**
	 * Gets the min index value of the data series.
	 * 
	 * @return <code>int</code> Min value of the data series.
	 */
	public int calculateMinValue() {
		if( getPlotArea() != null ) {
			return getPlotArea().getSeries().getMinPosition( this );
		}
		return 0;
	}
	
	@Override
	public void calculate() {
		boolean debug = XAxis.debugMode;
		
		resolveRange();
		
		if( labels.isVisible() ) {
			if( labels.getAutoLabels() ) {
				IndexedXAxisLabelList newLabels = new IndexedXAxisLabelList();
				if( interval <= 0 ) {
					throw new GeneratorException( errorMessages[1] );
				}
				if( interval > 0 && interval < 1 ) {
					interval = 1;
				}
				if( interval > 1 ) {
					interval = Math.round( interval );
				}
				if( maximum < minimum ) {
					throw new GeneratorException( errorMessages[0] );
				}
				int counter = (int)minimum;
				if( debug || counter <= (int)maximum ) {
					do {
						newLabels.add( new IndexedXAxisLabel( String.valueOf( counter ), counter ) );
						counter += interval;
					} while( counter <= (int)maximum );
				}
				setGeneratedLabels( newLabels );
				if(!debug) {
					return;
				}
			}
			layoutLabels();
		}
	}
	
	/**
	 * Gets the labels of this axis.
	 * 
	 * @return The labels of this axis.
	 */
	public IndexedXAxisLabelList getLabels() {
		return (IndexedXAxisLabelList)labels;
	}
	
	/**
	 * Gets the maximum value for this axis.
	 * 
	 * @return The max value for this axis.
	 */
	public int getMax() {
		return max;
	}
	
	/**
	 * Gets the minimum value for this axis.
	 * 
	 * @return The min value for this axis.
	 */
	public int getMin() {
		return min;
	}

	/**
	 * Sets the maximum value for this axis.
	 * 
	 * @param max The max value for this axis.
	 */
	public void setMax( int max ) {
		this.max = max;
	}
}
