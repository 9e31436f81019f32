/*
 * Builds a date-time X axis. updateRange widens the inherited minimumDate and maximumDate from
 * each series, and prepareAxis reads those collected dates, so the updateRange calls come first.
 * prepareAxis then settles the final date bounds, picks a time unit and hands off to
 * updateAxisRange, which turns the dates into counts of that unit. Those counts become the axis
 * minimum and maximum, and each label carries a matching unit value so the shared list code can
 * place it by the axis interval.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.pageelements.charting.DateTimeType;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTimeXAxis extends XAxis {
	/** A <CODE>Calendar</CODE> object
	 * @see #getMin()
	 * @see #setMin(Calendar)
	 */
	
	private Calendar min;

	/** A <CODE>Calendar</CODE> object
	 * @see #getMax()
	 * @see #setMax(Calendar)
	 */
	
	private Calendar max;
	
	/**
	 * While UNDEFINED, prepareAxis asks the helper for a span type derived from the two dates.
	 */
	private DateTimeType dateTimeType = DateTimeType.UNDEFINED;
	private DateTimeAxisHelper dateTimeHelper;
	
	/**
	 * Built once at class load and used by prepareAxis: index 2 when the maximum precedes the
	 * minimum, index 0 when they are equal, index 1 when no span type is found.
	 */
	private static String[] messages=new String[]{
		decodeChars(toDecodeChars("")),
		decodeChars(toDecodeChars("")),
		decodeChars(toDecodeChars(""))
	};
	
	public DateTimeXAxis()
	{
		this(0.0f);
	}
	/**
	 * Replaces the inherited label list with a date-time label list and takes the shared helper
	 * from getInstance.
	 */
	public DateTimeXAxis(float spacing)
	{
		super(spacing);
		this.labels = new DateTimeXAxisLabelList();
		this.dateTimeHelper = DateTimeAxisHelper.getInstance();

	}

	/**
	 * For the chosen unit, startUnits and endUnits start as that calendar field of each date. When
	 * the next larger field differs, endUnits becomes startUnits plus the helper's elapsed count,
	 * so it can run past the field's own range. For MONTH, March gives startUnits 2, and with a
	 * later year and an elapsed count of 11, endUnits is 13.
	 */
	private  void updateAxisRange()
	{
		int startUnits = 0;
		int endUnits = 0;
		if (this.dateTimeType == DateTimeType.YEAR)
		{
		    endUnits = maximumDate.get(Calendar.YEAR);
            startUnits = minimumDate.get(Calendar.YEAR);
		}

		if (this.dateTimeType == DateTimeType.MONTH)
		{
			
			endUnits = maximumDate.get(Calendar.MONTH);
            startUnits = minimumDate.get(Calendar.MONTH);
            
            if (maximumDate.get(Calendar.YEAR)> minimumDate.get(Calendar.YEAR))
            {
            	endUnits = (int)dateTimeHelper.getElapsedUnits(maximumDate,minimumDate,this.dateTimeType) + startUnits; 
            }
		}

		if (this.dateTimeType == DateTimeType.DAY)
		{
            endUnits = maximumDate.get(Calendar.DAY_OF_MONTH);
            startUnits = minimumDate.get(Calendar.DAY_OF_MONTH);
            if (maximumDate.get(Calendar.MONTH) != minimumDate.get(Calendar.MONTH))
            {
            	endUnits = (int)dateTimeHelper.getElapsedUnits(maximumDate,minimumDate,this.dateTimeType) + startUnits;
            }
		}

		if (this.dateTimeType == DateTimeType.HOUR)
		{
            endUnits = maximumDate.get(Calendar.HOUR_OF_DAY);
            startUnits = minimumDate.get(Calendar.HOUR_OF_DAY);

            if (maximumDate.get(Calendar.DATE) != minimumDate.get(Calendar.DATE))
            {
            	endUnits = (int)dateTimeHelper.getElapsedUnits(maximumDate,minimumDate,this.dateTimeType) +startUnits;
            }
		}

		if (this.dateTimeType == DateTimeType.MINUTE)
		{
            endUnits = maximumDate.get(Calendar.MINUTE);
            startUnits = minimumDate.get(Calendar.MINUTE);
            if ( maximumDate.get(Calendar.HOUR_OF_DAY) != minimumDate.get(Calendar.HOUR_OF_DAY))
            {
            	endUnits = (int)dateTimeHelper.getElapsedUnits(maximumDate,minimumDate,this.dateTimeType)+ startUnits;
            }
		}

		if (this.dateTimeType == DateTimeType.SECOND)
		{
            endUnits = maximumDate.get(Calendar.SECOND);
            startUnits = minimumDate.get(Calendar.SECOND);

            if ( maximumDate.get(Calendar.MINUTE) != minimumDate.get(Calendar.MINUTE))
            {
            	endUnits = (int)dateTimeHelper.getElapsedUnits(maximumDate,minimumDate,this.dateTimeType) +  startUnits;
            }
		}
		// With no interval set, a span of 10 units or fewer steps by 1, and larger spans go to
		// computeInterval.
		if (interval== 0)
		{
            int upperDateUnits = endUnits - startUnits;
            if (upperDateUnits <= 10)
            {
                interval = 1;
            }
            else
            {
                this.computeInterval(upperDateUnits);
            }
        }

        maximum = endUnits;
        minimum = startUnits;

        // Hidden labels are neither repositioned nor generated.
        if (labels.isVisible())
        {
        // Existing labels get unit values relative to the minimum just set, before any
        // replacement.
        this.updateLabelPositions();
       
         // Generates one label per step from minimumDate until the date passes maximumDate, and
         // each label holds its own clone of the date. For DAY from day 5 to day 12 with interval
         // 1, eight labels carry units 5 to 12, and the loop ends with startUnits at 13.
         if (labels.getAutoLabels())
          {
             DateTimeXAxisLabelList newLabels = new DateTimeXAxisLabelList();
             Calendar elapsedDate = (Calendar)minimumDate.clone();

            DateTimeXAxisLabel label = null;

            while (elapsedDate.getTimeInMillis() <= maximumDate.getTimeInMillis())
            {
            	// With a label format, the text is the date formatted by SimpleDateFormat with
            	// labelListFormat; otherwise it is the current unit number.
            	if (this.getLabelFormat() != null){
            		label = new DateTimeXAxisLabel(new java.text.SimpleDateFormat(labelListFormat).format(elapsedDate.getTime()),(Calendar)elapsedDate.clone());
            	}else{
            		label = new DateTimeXAxisLabel(String.valueOf(startUnits),(Calendar)elapsedDate.clone());
            	}

            	if (this.dateTimeType == DateTimeType.YEAR)
                {
                	elapsedDate.add(Calendar.YEAR,(int)interval);
                }

            	if (this.dateTimeType == DateTimeType.MONTH)
                {
                	elapsedDate.add(Calendar.MONTH,(int)interval);
                }

            	if (this.dateTimeType == DateTimeType.DAY)
                {
                	elapsedDate.add(Calendar.DAY_OF_MONTH,(int)interval);
                }

            	if (this.dateTimeType == DateTimeType.HOUR)
                {
                	elapsedDate.add(Calendar.HOUR,(int)interval);
                }

            	if (this.dateTimeType == DateTimeType.MINUTE)
                {
                    elapsedDate.add(Calendar.MINUTE,(int)interval);
                }

            	if (this.dateTimeType == DateTimeType.SECOND)
                {
                	elapsedDate.add(Calendar.SECOND, (int)interval);
                }

                newLabels.add(label);

                // The date has already advanced but startUnits has not, so the label keeps the
                // unit of its own date.
                label.setUnitValue(startUnits);
                startUnits += (int)interval;
            
            }

            // Resets the maximum to the last generated label's unit, 12 in the example above. This
            // can fall below endUnits when the interval does not divide the span.
            maximum = startUnits-interval;
                 
            this.setLabelList(newLabels);
        }
         
        else 
        {
         this.updateLabels();
        }
        }	
	}

	/**
	 * Compares min and max by reference. When they are different objects, each non-null one
	 * overrides the collected date. When both are null or the same object, the label dates instead
	 * widen minimumDate and maximumDate, and the first label seeds any bound that is still null.
	 */
	private void computeDateBounds(){
		if (min!=max){
			if (min!=null) minimumDate=min;
			if (max!=null) maximumDate=max;
		}else{
		
		for (int index = 0; index < labels.size(); index++)
		{
			DateTimeXAxisLabel label=(DateTimeXAxisLabel)labels.getLabel(index);
		 
			if (minimumDate == null)
            {
                minimumDate = label.getValue();
            }

            if (maximumDate == null)
            {
                maximumDate = label.getValue();
            }

            if ((label.getValue()).before(minimumDate))
            {
                minimumDate = label.getValue();
            }

            if ((label.getValue()).after(maximumDate))
            {
                maximumDate = label.getValue();
            }
        }// end for
		}
	}

	private void updateLabelPositions()
	{

		for (int index = 0; index < labels.size(); index ++)
		{
			DateTimeXAxisLabel label=(DateTimeXAxisLabel)labels.getLabel(index); 
			// The helper's elapsed count is rounded to a whole unit and offset by the axis
			// minimum, which matches the unit values that generated labels receive.
			int tmp =(int) Math.round(dateTimeHelper.getElapsedUnits(label.getValue(),minimumDate,dateTimeType));
			label.setUnitValue((int) minimum + tmp);
	        
			
	        
		}
	
	}

	/**
	 * Null when the axis has no owner; otherwise the owner's series report their earliest date for
	 * this axis.
	 */
	public  Calendar getSeriesMinDate()
	{
		Calendar seriesMinDate = null;

		if (this.getOwner() != null)
		{
			seriesMinDate= this.getOwner().getSeries().findEarliestDate(this);
		}

	return seriesMinDate;
	}

	public  Calendar getSeriesMaxDate()
	{
        Calendar seriesMaxDate = null;

       if (this.getOwner() != null)
        {
    	  seriesMaxDate= this.getOwner().getSeries().findLatestDate(this);
        }
       return seriesMaxDate;
	}

	public DateTimeAxisHelper getDateTimeHelper()
	{
		return dateTimeHelper;
	}

	@Override
	public void setSpacing(float spacing){
		super.setSpacing(spacing);
	}
     
	@Override
	public  void updateRange(XYSeries series)
	{
		
		// Stacked series add their lower and upper bounds before their dates are read.
		if (series instanceof StackedSeries)
		{
			((StackedSeries)series).addLowerBounds();

			((StackedSeries)series).addUpperBounds();
		}

		// The first series seeds each bound and later ones only widen it; a null series date
		// leaves the bound unchanged.
		if (minimumDate == null)
		{
			minimumDate = series.getMinimumDate();
		}

		if (series.getMinimumDate() != null && series.getMinimumDate().before(minimumDate) )
		{
			minimumDate = series.getMinimumDate();
		}

		if (maximumDate == null)
		{
			maximumDate = (series.getMaximumDate());
		}

		if (series.getMaximumDate() != null && series.getMaximumDate().after(maximumDate) )
		{
			maximumDate =series.getMaximumDate();
		}
	}
     
	@Override
	public float getSpacing(){
		return super.getSpacing();
	}
	
	@Override
	public void prepareAxis(){
		
		// With no dates collected at all, the axis spans from four days before the current time to
		// the current time.
		if (maximumDate == null && minimumDate == null)
        {
            maximumDate = Calendar.getInstance();
            minimumDate = Calendar.getInstance();
            minimumDate.add(Calendar.DAY_OF_MONTH, -4);
        }
        this.computeDateBounds();

        // If a bound is still missing, only an interval is chosen from the existing numeric range,
        // and no labels are built.
        if (this.minimumDate == null || this.maximumDate == null)
        {
            if (interval== 0)
            {
                if (this.maximum - this.minimum <= 10.0f)
                {
                    interval = 1.0f;
                }
                else
                {
                    this.computeInterval(this.maximum - this.minimum);
                }

            }
            return;
        }

        // Date order is checked before a unit is chosen, and equal dates are rejected as well.
        if (maximumDate.before(minimumDate))
        {
            throw new com.dravomex.dynamicpdf.GeneratorException(messages[2]);
        }
        else if (maximumDate.equals(minimumDate))
        {
            throw new com.dravomex.dynamicpdf.GeneratorException(messages[0]);
        }

        
        
        if (dateTimeType == DateTimeType.UNDEFINED)
        {
        	dateTimeType = dateTimeHelper.getSpanType(maximumDate, minimumDate);
        }

        if (dateTimeType != DateTimeType.UNDEFINED)
        {
           updateAxisRange();
        }
        else
        {
            throw new com.dravomex.dynamicpdf.GeneratorException(messages[1]);
        }

    
    
	}


	public DateTimeType getDateTimeType(){
		return dateTimeType;
	}
	public float getInterval(){
	    // Rounds the stored interval to the nearest whole number.
	    return Math.round(super.getAxisInterval());
	}
	public DateTimeXAxisLabelList getLabels(){
		return (DateTimeXAxisLabelList)labels;
	}
	
	public Calendar getMax(){
		return max;
	}
	
	public Calendar getMin(){
		return min;
	}

	public void setDateTimeType(DateTimeType dateTimeType){
		this.dateTimeType=dateTimeType;
	}
	public void setInterval(int interval){
		super.setAxisInterval(interval);
	}

    
    public void setMax(Calendar max){
		this.max=max;
	}

	public void setMin(Calendar min){
		this.min=min;
	}
	
	// XORs each character with a repeating five-value key
	private static String decodeChars(char[] c){
		 // Changes the passed array in place; the returned string is interned, so equal results
		 // share one instance.
		 int l = c.length;
         for (int i = 0; l > i; ++i)
         {
             int key;
             switch (i % 5)
             {
                 case 0:
                     key = 95;
                     break;
                 case 1:
                     key = 23;
                     break;
                 case 2:
                     key = 20;
                     break;
                 case 3:
                     key = 39;
                     break;
                 default:
                     key = 26;
                     break;
             }
             c[i] = (char)(c[i] ^ key);
         }
		
		return  new String(c).intern();
	}
	     
	/**
	 * A string of exactly one character gets an extra XOR with 26 before decodeChars; longer or
	 * empty strings pass through unchanged.
	 */
	private static char[] toDecodeChars(String str){
		char[] c=str.toCharArray();
		if (c.length == 1){
			 c[0]=(char)(c[0]^(char)26);		
		}
		
		return c;
	}
	
}
