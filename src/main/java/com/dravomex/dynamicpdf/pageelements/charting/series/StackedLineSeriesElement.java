/*
 * Holds the styling and value list of one line in a stacked line chart, and hands drawing over to
 * that value list. Width, style and marker come from the constructor. Cap and join start as butt
 * and miter, the data label starts unset, and setters can change all of them. The value list is
 * attached later through setValues. getValueCount, drawLine and drawLineSegment dereference that
 * list, so it must be set before any of them runs.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineJoin;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.values.StackedLineValueList;

import java.util.ArrayList;

public abstract class StackedLineSeriesElement extends StackedSeriesElement
{

	/**
	 * Package defaults exposed through getDefaultWidth and getDefaultLineStyle; the constructor
	 * stores the width and style it is given and does not read these.
	 */
	private static float defaultWidth = 1f;
	private static LineStyle defaultLineStyle = LineStyle.getSolid();
	/**
	 * Null until setValues is called; getValues and getValueList both return this same list.
	 */
	private StackedLineValueList values;
	private ValuePositionDataLabel dataLabel;
	private LineCap lineCap = LineCap.BUTT;
	private LineJoin lineJoin = LineJoin.MITER;
	private LineStyle lineStyle;
	private float width;
	private Marker marker;


	StackedLineSeriesElement( String label, Color color, LineStyle lineStyle,
			float width, Marker marker, Legend parentLegend )
	{
		super( label, color, parentLegend );
		this.lineStyle = lineStyle;
		this.width = width;
		this.marker = marker;
	}


	static float getDefaultWidth()
	{
		return defaultWidth;
	}


	static LineStyle getDefaultLineStyle()
	{
		return defaultLineStyle;
	}


	void drawLine( PageWriter pageWriter, float[] offsets )
	{
		// The offsets are the per-position magnitude sums that StackedLineSeries computes and
		// passes here unchanged.
		this.values.writeDataLabels( pageWriter, offsets );
	}


	void setValues( StackedLineValueList s )
	{
		values = s;
	}


	public StackedLineValueList getValueList()
	{
		return values;
	}


	public ValuePositionDataLabel getDataLabel()
	{
		return dataLabel;
	}


	public LineCap getLineCap()
	{
		return lineCap;
	}


	public LineJoin getLineJoin()
	{
		return lineJoin;
	}


	public LineStyle getLineStyle()
	{
		return lineStyle;
	}


	public Marker getMarker()
	{
		return marker;
	}


	public float getWidth()
	{
		return width;
	}


	int getValueCount()
	{
		if ( this.values.size() == 0 )
		{
			return 0;
		}
		return this.values.size();
	}




	public void setDataLabel( ValuePositionDataLabel dataLabel )
	{
		this.dataLabel = dataLabel;
	}


	public void setLineCap( LineCap lineCap )
	{
		this.lineCap = lineCap;
	}


	public void setLineJoin( LineJoin lineJoin )
	{
		this.lineJoin = lineJoin;
	}


	public void setLineStyle( LineStyle lineStyle )
	{
		this.lineStyle = lineStyle;
	}


	public void setMarker( Marker marker )
	{
		this.marker = marker;
	}


	public void setWidth( float width )
	{
		this.width = width;
	}


	public StackedLineValueList getValues()
	{
		return values;
	}


	void drawLineSegment(PageWriter pageWriter, float[] sumValues, int index, ArrayList elements)
	{
		// Forwards the sums, this element's index and the series' whole element list to writeLines
		// without changing them.
		this.values.writeLines(pageWriter, sumValues, index, elements);
	}
}
