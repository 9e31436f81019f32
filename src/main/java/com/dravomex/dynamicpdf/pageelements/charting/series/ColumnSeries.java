/*
 * Base for vertical column series: it keeps border, label and format settings, the column's slot
 * index within its group, and a ColumnValueList that does the drawing. At write time it prepares
 * the columns, reads a shared width from the plot area's series collection and passes that width
 * and the slot index to the list. setValues must run before writeSeriesData or writeLabels.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.ColumnValueList;

public abstract class ColumnSeries extends LegendXYSeries
{
	private static String defaultFormat = decode(toChars(""));

	private float borderWidth = 1;
	/**
	 * Slot of this series among the columns of a group, passed to values.write; it stays 0 until
	 * setColumnIndex is called.
	 */
	private int columnIndex;
	private Color borderColor;
	private String valueFormat = defaultFormat;
	private BarColumnValuePositionDataLabel dataLabel;
	
	private ColumnValueList values;

	ColumnSeries(String text, XAxis xAxis, NumericYAxis yAxis, Color borderColor, float borderWidth, Color backgroundColor, Legend legend)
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
					key = 126; break;
				case 1: 
					key = 113; break;
				case 2: 
					key = 29; break;
				case 3: 
					key = 63; break;
				default: 
					key = 26; break;
			}
			chars[i] ^= key;
		}
		return new String(chars).intern();
    }

	private static char[] toChars(String ciphertext)
	{
		char[] chars = ciphertext.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x1a;
		return chars;
	}
	
	void setColumnIndex(int columnIndex)
	{
		this.columnIndex = columnIndex;
	}
	
	@Override
	public void writeSeriesData(PageWriter writer)
	{
		// Columns are prepared before the width is read, on every call.
		values.prepareColumns();
		int barWidth;

		// Date-time columns take the date-time column width unless XYSeries.branchFlag is nonzero;
		// in that case they use the ordinary column width, as every other column series does.
		if (this instanceof DateTimeColumnSeries)
		{
			barWidth = getPlotArea().getSeries().getDateTimeColumnWidth();
			if (XYSeries.branchFlag != 0)
				barWidth = getPlotArea().getSeries().getColumnWidth();
		}
		else {
			barWidth = getPlotArea().getSeries().getColumnWidth();
		}

		// The slot index and width together place this series' columns side by side within each
		// group.
		values.write(writer, columnIndex, barWidth);
	}
	
	@Override
	public void writeLabels(PageWriter writer)
	{
		values.writeDataLabels(writer);
	}
	
	void setValues(ColumnValueList value)
	{
		values = value;
	}
	
	ColumnValueList getValues()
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
