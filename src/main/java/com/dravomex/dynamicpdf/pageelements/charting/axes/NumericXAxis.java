/*
 * Computes the numeric range, label interval and generated labels of a chart's horizontal axis.
 * Series are folded into minimum and maximum through fitToSeries. prepareAxis then calls
 * adjustRange, which applies user overrides, widens the range to label values, pads it and aligns
 * it to the interval, before stepping from minimum to maximum to build formatted labels. The
 * rangePadded and intervalAligned flags let padding and alignment run once per instance, so
 * repeated prepareAxis calls do not keep growing the range. Label formats and the error message
 * come from a static string table filled at class load.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYScatterSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

import java.text.DecimalFormat;

/**
 * Represents the X axis element in a Cartesian chart using numeric
 * values for its range.
 */
public class NumericXAxis extends XAxis {

    static {
        // Filled once when the class loads. addLabel reads entries 0 and 1 as DecimalFormat
        // patterns, and prepareAxis uses entry 2 as the message of the exception it throws.
        String[] strings = new String[3];
        strings[0] =  NumericXAxis.decrypt(NumericXAxis.toCharArray(""));
        strings[1] =  NumericXAxis.decrypt(NumericXAxis.toCharArray(""));
        strings[2] =  NumericXAxis.decrypt(NumericXAxis.toCharArray(""));
        NumericXAxis.stringTable = strings;
    }    
	
	/**
	 * Default Constructor.
	 * Creates a new NumericXAxis element.
	 */
	public NumericXAxis() {
		// A height of zero is passed on; the numeric label list is still installed by the other
		// constructor.
		this(0.0f);
	}
	
	/**
	 * Constructor.
	 * @param axisHeight the height of the x axis.
	 */
	public NumericXAxis(float axisHeight) {
		super(axisHeight);
		// fitToLabels and getLabels cast this list and its entries to the numeric types, so any
		// other list type here would fail with ClassCastException.
		this.labels = new NumericXAxisLabelList();
	}
			
	/**
	 * Adjust the range and interval of the axis
	 */
	private void adjustRange() 
	{
		boolean xAxisBoolean = XAxis.skipFlag;
		// A minimum still at Float.MAX_VALUE and a maximum at the most negative float mean the
		// range was never widened, so a fixed 0 to 90 range is used instead of an inverted one.
		if((this.minimum == Float.MAX_VALUE) &&
			       (this.maximum == -3.4028235E+38f))
		{
			this.minimum = 0.0f;
			this.maximum = 90.0f;
		}			
		// Float.MIN_VALUE, the smallest positive float, marks an unset override, so
		// setMin(Float.MIN_VALUE) counts as no override. With both overrides set, the range is
		// used exactly as given, with no padding or alignment. Only the interval is recomputed,
		// and only when changeInterval is false.
		if((this.getMax() != Float.MIN_VALUE) && 
		   (this.getMin() != Float.MIN_VALUE))
		{
			this.maximum = this.getMax();
			this.minimum = this.getMin();				
			if (this.changeInterval)
				return;
			this.calculateInterval(this.maximum - this.minimum);
			if (!xAxisBoolean)
				return;
		}	
		

		// With no overrides, the range is fitted to labels, padded by 5%, and then snapped outward
		// to whole multiples of the interval.
		if ((this.getMax() == Float.MIN_VALUE)
			                   && (this.getMin() == Float.MIN_VALUE))
		{				
			fitToLabels(0);
			if (!rangePadded) {
				// A zero-width range gets a zero end so that padding has a width to work with. For
				// example, min = max = 5 becomes 0 to 5, and padding of 0.25 then makes the
				// maximum 5.25. A range of 0 to 0 stays flat.
				if (maximum == minimum)
				{	
					if (maximum > 0)
						minimum = 0;
					else if (maximum < 0)
						maximum = 0;
				}
				// An end that equals zero is not padded, so an axis touching zero keeps touching
				// it. Example: min 12 and max 95 give padding 4.15, so the minimum becomes 7.85
				// and the maximum 99.15.
				float paddingFactor = 0.05f; //5% padding
				float padding = paddingFactor * (maximum - minimum);
				if (maximum != 0)
				{
					maximum = maximum + padding;
				}
				if (minimum != 0)
				{
					minimum = minimum - padding;
				}		
				// When the whole range lies on one side of zero and its near end is under 80% of
				// the far end's magnitude, the near end is pulled to zero. In the example, 7.85 <
				// 0.8 * 99.15, so the minimum becomes 0.
				if((minimum < 0) && (maximum < 0))
				{
					if (Math.abs(maximum) < Math.abs(minimum) * 0.8f)
					{
						maximum = 0.0f;
					}			
				}
				else if((minimum > 0) && (maximum > 0))
				{
					if (minimum < maximum * 0.8f)
					{
						minimum = 0.0f;
					}
				}		
				// Prevents a later prepareAxis call from padding the already padded range a second
				// time.
				rangePadded = true;
			}

			if(!this.changeInterval)
				this.calculateInterval(this.maximum - this.minimum);
			
			// Alignment happens only once per instance, for the same reason as the padding flag.
			if (intervalAligned)
				return;
			// A positive maximum rises to the next multiple. With interval 10, 99.15 % 10 = 9.15,
			// so 0.85 is added, giving 100 within float rounding. For a negative maximum, Java's
			// remainder takes the dividend's sign: -13 % -5 = -3, and subtracting it gives -10,
			// the next multiple toward zero.
			if (this.maximum % this.interval != 0)
			{
				if (this.maximum < 0.0f)
				{
					this.maximum -= this.maximum % (-this.interval);
					if (xAxisBoolean)
					{
						this.maximum += (this.interval - Math.abs(this.maximum % this.interval));
					}
				}
				else
					this.maximum += this.interval - Math.abs(this.maximum % this.interval);
			}
			// The minimum drops to the previous multiple. -13 with interval 5 has remainder -3, so
			// 5 - 3 = 2 is subtracted, giving -15. A positive 7 drops by 7 % 5 = 2, to 5.
			if (this.minimum % this.interval != 0)
			{
				if (this.minimum < 0.0f)
				{
					this.minimum += (-(this.interval-Math.abs(this.minimum % this.interval)));
					if (xAxisBoolean)
					{
						this.minimum += (-Math.abs(this.minimum %this.interval));
					}
				}
				else
					this.minimum += (-Math.abs(this.minimum % this.interval));
			}
			this.intervalAligned = true;
			if (!xAxisBoolean) 
				return;
		}
		// Only the minimum is overridden. The maximum is still fitted to labels, padded and
		// aligned, while the user's minimum is neither padded nor aligned.
		if((this.getMax() == Float.MIN_VALUE) && (this.getMin() != Float.MIN_VALUE))
		{
			this.minimum = this.getMin();
			fitToLabels(1);				
			if(!rangePadded) {				
				float paddingFactor = 0.05f; //5% padding
				float padding = paddingFactor * (maximum - minimum);
				if (maximum != 0)
				{
					maximum = maximum + padding;
				}	
				// Same zero snap as in the unconstrained case, but only the maximum may move.
				if ((minimum < 0) && (maximum < 0) && (Math.abs(maximum) < Math.abs(minimum) * 0.8f))
				{
					maximum = 0.0f;
				}	
				rangePadded = true;
			}
			
			if(!this.changeInterval)
				this.calculateInterval(this.maximum - this.minimum);
			
			if (intervalAligned)
				return;
			if (this.maximum % this.interval != 0)
			{
				if (this.maximum < 0.0f)
				{
					this.maximum -= this.maximum % (-this.interval);
					if (xAxisBoolean)
					{
						this.maximum += (this.interval - Math.abs(this.maximum % this.interval));
					}
				}
				else	
					this.maximum += this.interval - Math.abs(this.maximum % this.interval);
			}
			intervalAligned = true;
			if (!xAxisBoolean)
				return;
		}
		// Only the maximum is overridden: the mirror case, where only the minimum is fitted,
		// padded and aligned.
		if((this.getMax() != Float.MIN_VALUE) && (this.getMin() == Float.MIN_VALUE))
		{
			this.maximum = this.getMax();
			fitToLabels(2);
			if(!rangePadded) {
				float paddingFactor = 0.05f; //5% padding
				float padding = paddingFactor * (maximum - minimum);
				if (minimum != 0)
				{
					minimum = minimum - padding;		
					if (xAxisBoolean && (minimum > 0) && (maximum > 0) && (minimum < (maximum * 0.8f)))
					{
						minimum = 0.0f;					
					}
				}	
				rangePadded = true;
			}	
			
			if(!this.changeInterval)
				this.calculateInterval(this.maximum - this.minimum);
			
			if(!intervalAligned) {	
				if (this.minimum % this.interval != 0)
				{
					if (this.minimum < 0.0f)
					{
						this.minimum += (-(this.interval-Math.abs(this.minimum % this.interval)));
						if (xAxisBoolean)
  						{
							this.minimum += (-Math.abs(this.minimum %this.interval));
  						}
					}
					else	
						this.minimum += (-Math.abs(this.minimum % this.interval));
				}
				intervalAligned = true;
			}
		}
	}
	
	/**
	 * Widens the current range to cover the values of labels already in the list. Mode 0 stretches
	 * both ends, mode 1 only the maximum and mode 2 only the minimum, matching the end adjustRange
	 * is free to change. An empty list or any other mode leaves the range as it is.
	 */
	private void fitToLabels(int fitTo) {
        int i = 0;
        switch (fitTo) {
            case 0: {
                while (i < this.labels.size()) {
                    NumericXAxisLabel xaxislabel = (NumericXAxisLabel)this.labels.getLabel(i);
                    if (xaxislabel.getValue() < this.minimum) 
                        this.minimum = xaxislabel.getValue();
                    if (xaxislabel.getValue() > this.maximum)
                        this.maximum = xaxislabel.getValue();
                    ++i;
                }
                break;
            }
            case 1: {
                while (i < this.labels.size()) {
                    NumericXAxisLabel xaxislabel = (NumericXAxisLabel)this.labels.getLabel(i);
                    if (xaxislabel.getValue() > this.maximum) {
                        this.maximum = xaxislabel.getValue();
                    }
                    ++i;
                }
                break;
            }

            case 2: {
                while (i < this.labels.size()) {
                    NumericXAxisLabel xaxislabel = (NumericXAxisLabel)this.labels.getLabel(i);
                    if (xaxislabel.getValue() < this.minimum){
                        this.minimum = xaxislabel.getValue();
                   }
                    ++i;
                }
                break;
            }
             
        }
    }	
	
	/**
	 * Formats one generated label. A user labelListFormat pattern takes precedence. Otherwise a
	 * range narrower than 1 gets a pattern built from table entry 0 and a digit count, and other
	 * ranges use entry 1.
	 */
	private void addLabel(NumericXAxisLabelList list, float value) {
		boolean xAxisBoolean = XAxis.skipFlag;
		//if a label list format has been set, use it
		if (this.labelListFormat != null)
		{
			DecimalFormat format = new DecimalFormat(this.labelListFormat);
			list.add(new NumericXAxisLabel(format.format(value), value));
			if (!xAxisBoolean)
				return;
		}
		//add padded fractional label
		if ((maximum - minimum) > 0 && (maximum - minimum) < 1)
		{
			// Counts the characters after the point in the range's text form; a range of 0.25
			// gives 2. Counts above five are clamped to 4. A count of exactly five skips this
			// branch and falls through to the default pattern.
			int fractionDigits = String.valueOf(maximum - minimum).substring(String.valueOf(maximum - minimum).indexOf('.') + 1).length();
			if (fractionDigits > 5)
			{
				fractionDigits = 4;
			}
			if (fractionDigits < 5)
			{
				StringBuffer dec = new StringBuffer(NumericXAxis.stringTable[0]);
				int i = 0;
				if (xAxisBoolean || i <= fractionDigits)
				{
					do
					{
						dec.append("");
					} while (++i <= fractionDigits);
				}
				DecimalFormat format = new DecimalFormat(dec.toString());
				list.add(new NumericXAxisLabel(format.format(value), value));
				if (!xAxisBoolean)
					return;
			}
		}		
		DecimalFormat format = new DecimalFormat(NumericXAxis.stringTable[1]);
		list.add(new NumericXAxisLabel(format.format(value), value));
	}
	
	//Checks whether the first four digits after the decimal point are nines
	private boolean hasTrailingNines(float number)
	{
		// Examines the text after the first decimal point. For 2.9999 that text is "9999", so the
		// result is true; fewer than four fraction characters give false.
		String numberString = String.valueOf(number);
		String macthString = numberString.substring(numberString.indexOf('.') + 1);
		if (macthString.length() >= 4 &&
            macthString.charAt(0) == '9' &&
            macthString.charAt(1) == '9' &&
            macthString.charAt(2) == '9' &&
            macthString.charAt(3) == '9')
			return true;
		return false;
	}
	
    /**
     * XORs each character with a mask that repeats every five positions and interns the result.
     * The passed array is overwritten in place.
     */
    private static String decrypt(char encryptedChars[]) {
        int length = encryptedChars.length;
        for (int i = 0; length > i; ++i) {
            char c = encryptedChars[i];
            int mask;
            switch (i % 5) {
                case 0: 
                    mask = 99;
                    break;
                case 1: 
                    mask = 7;
                    break;
                case 2: 
                    mask = 95;
                    break;
                case 3: 
                    mask = 50;
                    break;
                default: 
                    mask = 94;
            }
            encryptedChars[i] = (char)(c ^ mask);
        }
        return new String(encryptedChars).intern();
    }

    private static char[] toCharArray(String s) {
        char c[] = s.toCharArray();
        // A one-character input is XORed with 94 before decrypt runs; empty and longer inputs pass
        // through unchanged.
        if (c.length == 1) {
            int n = 0;
            c[n] = (char)(c[n] ^ 94);
        }
        return c;
    }	
	
	/**
	 * Adjust the range of the axis to the given series
	 * @param series
	 */
	@Override
	public void fitToSeries(XYSeries series)
	{
		// For stacked series, applyStackedMax and applyStackedMin are invoked before the series
		// extremes are read below.
		if(series instanceof StackedSeries){
			((StackedSeries)series).applyStackedMax();
			((StackedSeries)series).applyStackedMin();
		}
		
		// Scatter series extend the axis with their X values. When the axis maximum already covers
		// the series, the method returns before reaching the value-based check below.
		if(series instanceof XYScatterSeries)
		{
			if(this.minimum > series.getMinXValue())
				this.minimum = series.getMinXValue();
			if(!(this.maximum < series.getMaxXValue()))
				return;
			this.maximum = series.getMaxXValue();	
			if (!XAxis.skipFlag)
				return;
		}
		
		// The range here only widens and never narrows, so each fitted series can only stretch
		// what earlier series set.
		if(this.minimum > series.getMinValue())
			this.minimum = series.getMinValue();
		if(this.maximum < series.getMaxValue()){
			this.maximum = series.getMaxValue();
		}	
	}
	
	/**
	 * Calculates the maximum value of all attached series data.
	 * @return the maximum value of all attached series data.
	 */
	public float calculateMaxValue() 
	{
		// Without an owner, zero is returned; otherwise the owner's series collection computes the
		// value for this axis.
		if ( getOwner() == null ) 
		{
			return 0;
		}
		else
		{
			return getOwner().getSeries().getMaxValue( this );
		}
	}
	
	/**
	 * Calculates the minimum value of all attached series data.
	 * @return the minimum value of all attached series data.
	 */
	public float calculateMinValue() 
	{
		if ( getOwner() == null ) 
		{
			return 0;
		}
		else
		{
			return getOwner().getSeries().getMinValue( this );
		}
		
	}
	
	/**
	 * Adjusts the range and creates the axis labels.
	 */
	@Override
	public void prepareAxis() {
		boolean xAxisBoolean = XAxis.skipFlag;
		// Must run first, so interval, minimum and maximum are final before labels are stepped
		// out.
		adjustRange();
		if (this.labels.isVisible())
        {
            if (this.labels.getAutoLabels())
            {
                NumericXAxisLabelList xaxislabellist = new NumericXAxisLabelList();
                // An inverted range would make the label count negative, so it is rejected.
                if (this.maximum < this.minimum) 
                	throw new GeneratorException(NumericXAxis.stringTable[2]);
                
                // Truncated number of whole intervals; the loop then makes labelCount + 1 labels.
                // Example: 0 to 100 with interval 20 gives 5, so the labels are 0, 20, 40, 60, 80
                // and 100. Values accumulate by float addition, so a long run can drift slightly
                // from exact multiples.
                int labelCount = (int)((this.maximum - this.minimum) / this.interval);
                float labelValue = this.minimum;
                int i = 0;
                if(xAxisBoolean || i <= labelCount)
                {
                    do
                    {
                    	addLabel(xaxislabellist, labelValue);
                        labelValue += this.interval;
                    } while(++i <= labelCount);
                }
                
                // Generated labels replace the list; only user-supplied labels go through
                // updateLabels.
                this.setGeneratedLabels(xaxislabellist);
                if (!xAxisBoolean)
                	return;
            }
            updateLabels();
        }
	}
	
    /**
     * Return the interval between each item in the x axis
     * @return xInterval
     */
    public float getInterval()
    {
        return super.getAxisInterval();
    }
    
	/**
	 * Gets the collection of XAxisLabels.
	 * @return the collection of XAxisLabels.
	 */
	public NumericXAxisLabelList getLabels() 
	{
		// The cast holds because both constructors install a NumericXAxisLabelList.
		return (NumericXAxisLabelList)this.labels;
	}  
	
	/**
	 * Returns the maximum range value for the axis
	 * @return maxRange
	 */
	public float getMax()
	{
		// Float.MIN_VALUE here means no maximum override is set.
		return this.maxOverride;
	} 
	
	/**
	 * Returns the minimum range value for the axis
	 * @return minRange
	 */
	public float getMin()
	{
		return this.minOverride;
	}    
    
	/**
	 * Set the axis minimum range value
	 * @param min the minimum value for the x-axis
	 */
	public void setMin( float min ) 
	{
		// Read by adjustRange on the next prepareAxis. Passing Float.MIN_VALUE clears the
		// override.
		this.minOverride = min;		
	}
	
	/**
	 * Set the max range value for the axis
	 * @param max the maximum range value for the axis
	 */
	public void setMax( float max ) 
	{
		this.maxOverride = max;
	}
	
	/**
	 * Set the x axis interval
	 * @param x the interval between the labels
	 */
    public void setInterval(float x)
    {
        super.setAxisInterval(x);
    }    
	
	//Max value override
	private float maxOverride = Float.MIN_VALUE;
	
    //Min value override
    private float minOverride = Float.MIN_VALUE;
    
	/**
	 * Once true, adjustRange stops aligning the ends to the interval, even if the range changes
	 * later.
	 */
	private boolean intervalAligned = false;
	/**
	 * Once true, adjustRange stops padding and zero-snapping the range.
	 */
	private boolean rangePadded = false;
    private static String[] stringTable;
}
