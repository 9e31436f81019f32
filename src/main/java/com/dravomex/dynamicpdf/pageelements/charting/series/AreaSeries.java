/*
 * Base for area chart series: it stores the marker, data label and value format, and passes the
 * drawing to its AreaValueList. setValues must supply that list before writeSeriesData,
 * writeLabels or getValueCount run, since each of them calls into it directly.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.AreaValueList;

public abstract class AreaSeries extends LegendXYSeries
{
	/**
	 * Initial valueFormat of every instance until setValueFormat replaces it.
	 */
	private static String defaultFormat = decode(toChars(""));

	private String valueFormat = AreaSeries.defaultFormat;
	private Marker marker;
	private ValuePositionDataLabel dataLabel;

	private AreaValueList values;

	/**
	 * Areas are drawn behind the axis; a null legend leaves the base class legend as it was.
	 */
	AreaSeries(String text, XAxis xAxis, NumericYAxis yAxis, Color borderColor, Marker marker, Legend legend)
	{
		super(text, xAxis, yAxis, borderColor);
		super.setDrawBehindAxis(true);

		if (legend != null)
			super.setLegend(legend);
		
		this.marker = marker;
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
					key = 107; break;
				case 1: 
					key = 91; break;
				case 2: 
					key = 27; break;
				case 3: 
					key = 32; break;
				default: 
					key = 120; break;
			}
			chars[i] ^= key;
		}
		return new String(chars).intern();
    }

	private static char[] toChars(String ciphertext)
	{
		char[] chars = ciphertext.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x78;
		return chars;
	}
	
	@Override
	public void writeSeriesData(PageWriter writer)
	{
		// An empty list writes nothing; otherwise indexing, then point building, then writing run
		// in that order on every call.
		if (values.size() > 0)
		{
			values.buildIndexedValues();
			values.buildPoints();
			values.write(writer);
		}
	}
	
	@Override
	public void writeLabels(PageWriter writer)
	{
		values.writeDataLabels(writer);
	}
	
	public String getValueFormat() 
	{
		return this.valueFormat;
	}

	public void setValueFormat(String format) 
	{
		this.valueFormat = format;
	}

	public Marker getMarker()
	{
		return marker;
	}

	public void setMarker(Marker marker)
	{
		this.marker = marker;
	}

	public ValuePositionDataLabel getDataLabel()
	{
		return dataLabel;
	}

	public void setDataLabel(ValuePositionDataLabel dataLabel)
	{
		this.dataLabel = dataLabel;
	}
	public AreaValueList getValues()
	{
		return this.values;
	}
	
	void setValues(AreaValueList values)
	{
		this.values = values;
	}
	
	int getValueCount()
	{
		return values.size();
	}
}
