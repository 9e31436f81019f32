package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.pageelements.charting.DateTimeType;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Holds information for yaxis to be plotted.
 */
public class DateTimeYAxis extends YAxis {
	
	private static String[] errorMessages = { 
		decodeString( prepareChars( "" ) ), decodeString( prepareChars( "" ) ), decodeString( prepareChars( "" ) ) };
	
	private Calendar max;
	private Calendar min;
	
	private DateTimeType dateTimeType = DateTimeType.UNDEFINED;
	
	private DateTimeAxisHelper dateTimeCalculator;
	
	/**
	 * Creates a new instance of <code>DateTimeYAxis</code> with a default
	 * gridline value.
	 */
	public DateTimeYAxis() {
		this( 0 );
	}
	
	/**
	 * Creates a new instance of <code>DateTimeYAxis</code> with a specified
	 * gridline value.
	 * 
	 * @param interval The <code>interval</code> between two gridlines.
	 */
	public DateTimeYAxis( final float interval ) {
		super( interval );
		labels = new DateTimeYAxisLabelList();
		dateTimeCalculator = DateTimeAxisHelper.getInstance();
	}
	
	private static String decodeString( final char[] a ) {
		for( int i = 0, len = a.length; len > i; i++ ) {
			switch( i % 5 ) {
				case 0:
					a[i] = (char)( a[i] ^ 0x12 );
					break;
				case 1:
					a[i] = (char)( a[i] ^ 0x9 );
					break;
				case 2:
					a[i] = (char)( a[i] ^ 0x17 );
					break;
				case 3:
					a[i] = (char)( a[i] ^ 0x10 );
					break;
				default:
					a[i] = (char)( a[i] ^ 0x38 );
					break;
			}
		}
		return new String( a ).intern();
	}
	
	private static char[] prepareChars( final String s ) {
		char[] a = s.toCharArray();
		if( a.length == 1 ) {
			a[0] = (char) ( a[0] ^ 0x38 );
		}
		return a;
	}
	
	private void positionLabels() {
		DateTimeYAxisLabel dateTimeLabel;
		for( int i = 0; i < labels.size(); i++ ) {
			dateTimeLabel = (DateTimeYAxisLabel)labels.getLabel( i );
			if( dateTimeLabel.isPositioned() == false ) {
				dateTimeLabel.setPosition( (int) minimum + (int) dateTimeCalculator.getElapsedUnits( dateTimeLabel.getValue(), minimumDate, dateTimeType ) );
			}
		}
	}
	
	private void computeLabelRange() {
		boolean debug = XAxis.debugMode;
		int max, min;
		max = min = 0;
		
		if( dateTimeType == DateTimeType.YEAR) {
			max = maximumDate.get( Calendar.YEAR );
			min = minimumDate.get( Calendar.YEAR );
		}
		if( dateTimeType == DateTimeType.MONTH ) {
			max = maximumDate.get( Calendar.MONTH );
			min = minimumDate.get( Calendar.MONTH );
			if( maximumDate.get( Calendar.YEAR ) > minimumDate.get( Calendar.YEAR ) ) {
				max = min + (int) dateTimeCalculator.getElapsedUnits( maximumDate, minimumDate, dateTimeType );
			}
		}
		if( dateTimeType == DateTimeType.DAY ) {
			max = maximumDate.get( Calendar.DAY_OF_MONTH );
			min = minimumDate.get( Calendar.DAY_OF_MONTH );
			if( maximumDate.get( Calendar.MONTH ) != minimumDate.get( Calendar.MONTH ) ) {
				max = min + (int) dateTimeCalculator.getElapsedUnits( maximumDate, minimumDate, dateTimeType );
			}
		}
		if( dateTimeType == DateTimeType.HOUR ) {
			max = maximumDate.get( Calendar.HOUR_OF_DAY );
			min = minimumDate.get( Calendar.HOUR_OF_DAY );
			if( maximumDate.get( Calendar.DAY_OF_MONTH ) != minimumDate.get( Calendar.DAY_OF_MONTH ) ) {
				max = min + (int) dateTimeCalculator.getElapsedUnits( maximumDate, minimumDate, dateTimeType );
			}
		}
		if( dateTimeType == DateTimeType.MINUTE ) {
			max = maximumDate.get( Calendar.MINUTE );
			min = minimumDate.get( Calendar.MINUTE );
			if( maximumDate.get( Calendar.HOUR_OF_DAY ) != minimumDate.get( Calendar.HOUR_OF_DAY ) ) {
				max = min + (int) dateTimeCalculator.getElapsedUnits( maximumDate, minimumDate, dateTimeType );
			}
		}
		if( dateTimeType == DateTimeType.SECOND ) {
			max = maximumDate.get( Calendar.SECOND );
			min = minimumDate.get( Calendar.SECOND );
			if( maximumDate.get( Calendar.MINUTE ) != minimumDate.get( Calendar.MINUTE ) ) {
				max = min + (int) dateTimeCalculator.getElapsedUnits( maximumDate, minimumDate, dateTimeType );
			}
		}
		
		if( interval == 0 ) {
			int range = max - min;
			if( range > 10 ) {
				calculateInterval(range);
			}
			else {
				interval = 1;
				if(debug) {
					calculateInterval(range);
				}
			}
		}
		
		maximum = max;
		minimum = min;
		
		if( labels.isVisible() ) {
			positionLabels();
			if( labels.getAutoLabels() ) {
				DateTimeYAxisLabelList newLabels = new DateTimeYAxisLabelList();
				Calendar currentDate = (Calendar) minimumDate.clone();
				int counter = min;
				
				if( debug || currentDate.getTimeInMillis() <= maximumDate.getTimeInMillis() ) {
					do {
						DateTimeYAxisLabel newLabel;
						if( getLabelFormat() != null ) {
							newLabel = new DateTimeYAxisLabel( 
									new SimpleDateFormat( labelListFormat ).format( currentDate.getTime() ), 
									(Calendar)currentDate.clone() );
						}
						else {
							newLabel = new DateTimeYAxisLabel( String.valueOf( counter ), (Calendar) currentDate.clone() );
						}
						if( dateTimeType == DateTimeType.YEAR) {
							currentDate.add( Calendar.YEAR, (int) interval );
						}
						if( dateTimeType == DateTimeType.MONTH ) {
							currentDate.add( Calendar.MONTH, (int) interval );
						}
						if( dateTimeType == DateTimeType.DAY ) {
							currentDate.add( Calendar.DAY_OF_MONTH, (int) interval );
						}
						if( dateTimeType == DateTimeType.HOUR ) {
							currentDate.add( Calendar.HOUR, (int) interval );
						}
						if( dateTimeType == DateTimeType.MINUTE ) {
							currentDate.add( Calendar.MINUTE, (int) interval );
						}
						if( dateTimeType == DateTimeType.SECOND ) {
							currentDate.add( Calendar.SECOND, (int) interval );
						}
						newLabels.add( newLabel );
						newLabel.setPosition( counter );
						counter += (int) interval;
					} while( currentDate.getTimeInMillis() <= maximumDate.getTimeInMillis() );
				}
				maximum = counter - interval;
				setGeneratedLabels( newLabels );
				if(!debug) { 
					return;
				}
			}
			layoutLabels();
		}
	}
	
	/*
	 * We only look at minimumDate and maximumDate if the min and max attributes
	 * have not been defined.
	 */
	private void resolveDateBounds() {
		if( min != max ) {
			if( min != null ) minimumDate  = min;
			if( max != null ) maximumDate = max;
			if(!XAxis.debugMode) {
				return;
			}
		}
		
		DateTimeYAxisLabel dateTimeLabel;
		for( int i = 0; i < labels.size(); i++ ) {
			dateTimeLabel = (DateTimeYAxisLabel) labels.getLabel( i );
			if( minimumDate == null ) {
				minimumDate  = dateTimeLabel.getValue();
			}
			if( maximumDate == null ) {
				maximumDate = dateTimeLabel.getValue();
			}
			if( dateTimeLabel.getValue().before( minimumDate ) ) {
				minimumDate = dateTimeLabel.getValue();
			}
			if( dateTimeLabel.getValue().after( maximumDate ) ) {
				maximumDate = dateTimeLabel.getValue();
			}
		}
	}
	
	/**
	 * Gets the <code>DateTimeAxisHelper</code> instance which is
	 * used when calculating the minimum and maximum values of the axis.
	 * 
	 * @return <code>DateTimeAxisHelper</code> instance.
	 */
	public DateTimeAxisHelper getDateTimeCalculator() {
		return dateTimeCalculator;
	}
	
	@Override
	public void adjust(float value) {
		super.adjust( value );
	}
	
	@Override
	public void includeSeries( XYSeries series ) {
		if( series instanceof StackedSeries ) {
			StackedSeries stackedSeries = (StackedSeries) series;
			stackedSeries.addLowerBounds();
			stackedSeries.addUpperBounds();
		}
		if( minimumDate == null ) {
			minimumDate = series.getMinDate();
		}
		else if( series.getMinDate() != null && series.getMinDate().before( minimumDate ) ) {
			minimumDate = series.getMinDate();
		}
		if( maximumDate == null ) {
			maximumDate = series.getMaxDate();
		}
		else if( series.getMaxDate() != null && series.getMaxDate().after( maximumDate ) ) {
			maximumDate = series.getMaxDate();
		}
	}
	
	@Override
	public float getExtent() {
		return super.getExtent();
	}
	
	/**
	 * Gets the max {@link Calendar} value of the data series.
	 * 
	 * @return <code>Calendar</code> Max value of the data series.
	 */
	public Calendar calculateMaxDate() {
		if( getPlotArea() != null ) {
			return getPlotArea().getSeries().findLatestDate( this );
		}
		return null;
	}
	
	/**
	 * Gets the min {@link Calendar} value of the data series.
	 * 
	 * @return <code>Calendar</code> Min value of the data series.
	 */
	public Calendar calculateMinDate() {
		if( getPlotArea() != null ) {
			return getPlotArea().getSeries().findEarliestDate( this );
		}
		return null;
	}
	
	@Override
	public void calculate() {
		boolean debug = XAxis.debugMode;
		
		if( maximumDate == null && minimumDate == null ) {
			
			maximumDate = Calendar.getInstance();
			
			Calendar c = Calendar.getInstance();
			c.add( Calendar.DAY_OF_MONTH, -4 );
			minimumDate = c;
		}
		
		resolveDateBounds();
		
		if( minimumDate != null && maximumDate != null ) {
			// Begin checks.
			if( maximumDate.before( minimumDate ) ) {
				throw new GeneratorException( errorMessages[1] );
			}
			if( maximumDate.equals( minimumDate ) ) {
				throw new GeneratorException( errorMessages[0] );
			}
			if( dateTimeType == DateTimeType.UNDEFINED ) {
				dateTimeType = dateTimeCalculator.getSpanType( maximumDate, minimumDate );
			}
			if( dateTimeType != DateTimeType.UNDEFINED ) {
				computeLabelRange();
				if( !debug ) {
					return;
				}
			}
			throw new GeneratorException( errorMessages[2] );
		}
		
		if( interval == 0 ) {
			float range = maximum - minimum;
			if( range <= 10 ) {
				interval = 1;
				if( !debug ) {
					return;
				}
			}
			calculateInterval(range);
		}
	}
	
	/**
	 * Gets the type of time unit this axis should be set to. If you wish to
	 * override the automatically determined spacing between intervals
	 * set this parameter.
	 * 
	 * @return The type of dateTimeType of this axis.
	 */
	public DateTimeType getDateTimeType() {
		return dateTimeType;
	}
	
	/**
	 * Gets the value of the space between gridlines.
	 * 
	 * @return The value of the space between gridlines.
	 */
	public float getInterval() {
		return Math.round( super.getRawInterval() );
	}
	
	/**
	 * Gets the labels of this axis.
	 * 
	 * @return The labels of this axis.
	 */
	public DateTimeYAxisLabelList getLabels() {
		return (DateTimeYAxisLabelList)labels;
	}

	/**
	 * Gets the maximum {@link Calendar} for this axis.
	 * 
	 * @return The max {@link Calendar} for this axis.
	 */
	public Calendar getMax() {
		return max;
	}

	/**
	 * Gets the minimum {@link Calendar} for this axis.
	 * 
	 * @return The min {@link Calendar} for this axis.
	 */
	public Calendar getMin() {
		return min;
	}
	
	/**
	 * Sets the type of time unit this axis should be set to. If you wish to
	 * override the automatically determined spacing between intervals
	 * set this parameter.
	 * 
	 * @param dateTimeType The type of time unit this axis should be set to.
	 */
	public void setDateTimeType(
			final DateTimeType dateTimeType ) {
		this.dateTimeType = dateTimeType;
	}
	
	/**
	 * Sets the value of the space between gridlines for this axis.
	 * 
	 * @param interval The value of the space between gridlines for this axis.
	 */
	public void setInterval( final int interval ) {
		super.setRawInterval( interval );
	}

	/**
	 * Sets the maximum {@link Calendar} for this axis.
	 * 
	 * @param max The max {@link Calendar} for this axis.
	 */
	public void setMax(Calendar max) {
		this.max = max;
	}

	/**
	 * Sets the minimum {@link Calendar} for this axis.
	 * 
	 * @param min The min {@link Calendar} for this axis.
	 */
	public void setMin(Calendar min) {
		this.min = min;
	}
}
