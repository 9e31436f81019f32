/*
 * Base for horizontal bar series: it keeps border, label and format settings, the bar's slot index
 * within its group, and a BarValueList that does the drawing. At write time it prepares the bars,
 * asks the plot area's series collection for a shared width and hands that width and the slot
 * index to the list. setValues must run before writeSeriesData or writeLabels.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.BarValueList;

public abstract class BarSeries extends LegendXYSeries
{
	private static String defaultFormat = decode(toChars(""));

	private float borderWidth = 1;
	/**
	 * Slot of this series among the bars of a group, passed to values.write; it stays 0 until
	 * setBarIndex is called.
	 */
	private int barIndex;
	private Color borderColor;
	private String valueFormat = BarSeries.defaultFormat;
	private BarColumnValuePositionDataLabel dataLabel;
	
	private BarValueList values;

	BarSeries(String text, NumericXAxis xAxis, YAxis yAxis, Color borderColor, float borderWidth, Color backgroundColor, Legend legend)
	{
		super(text, xAxis, yAxis, borderColor);
		super.setDrawBehindAxis(true);

		if (legend != null)
			super.setLegend(legend);

		this.borderWidth = borderWidth;
		this.borderColor = backgroundColor;
	}
	
	/**
	 * XORs each char in place with a key cycling through five values by index and returns the
	 * interned string; the key table is specific to this class.
	 */
	private static String decode(char[] chars)
    {
		int count = chars.length;
		for (int i = 0; count > i; ++i)
		{
			int key;
			switch (i % 5)
			{
				case 0: 
					key = 60; break;
				case 1: 
					key = 69; break;
				case 2: 
					key = 77; break;
				case 3: 
					key = 103; break;
				default: 
					key = 94; break;
			}
			chars[i] ^= key;
		}
		return new String(chars).intern();
    }

	private static char[] toChars(String ciphertext)
	{
		char[] chars = ciphertext.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x5e;
		return chars;
	}
	
	void setBarIndex(int barIndex)
	{
		this.barIndex = barIndex;
	}
	
	@Override
	public void writeSeriesData(PageWriter writer)
	{
		// Bars are prepared before the width is read, on every call.
		values.prepareBars();
		int barWidth;

		// Date-time bars take the date-time bar width unless XYSeries.branchFlag is nonzero; in
		// that case they use the ordinary bar width, as every other bar series does.
		if (this instanceof DateTimeBarSeries)
		{
			barWidth = getPlotArea().getSeries().getDateTimeBarWidth();
			if (XYSeries.branchFlag != 0)
				barWidth = getPlotArea().getSeries().getBarWidth();
		}
		else {
			barWidth = getPlotArea().getSeries().getBarWidth();
		}

		// The slot index and width together place this series' bars beside the others in each
		// group.
		values.write(writer, barIndex, barWidth);
	}
	
	@Override
	public void writeLabels(PageWriter writer)
	{
		values.writeDataLabels(writer);
	}
	
	void setValues(BarValueList value)
	{
		values = value;
	}
	
	BarValueList getValues()
	{
		return values;
	}
	
	public Color getBorderColor()
	{
		return borderColor;
	}

	public void setBorderColor(Color borderColor)
	{
		this.borderColor = borderColor;
	}

	public float getBorderWidth()
	{
		return borderWidth;
	}

	public void setBorderWidth(float borderWidth)
	{
		this.borderWidth = borderWidth;
	}

	public BarColumnValuePositionDataLabel getDataLabel()
	{
		return dataLabel;
	}

	public void setDataLabel(BarColumnValuePositionDataLabel dataLabel)
	{
		this.dataLabel = dataLabel;
	}

	public String getValueFormat()
	{
		return this.valueFormat;
	}

	public void setValueFormat(String format)
	{
		this.valueFormat = format;
	}
}
