/*
 * Keeps an axis's labels in a lazily created list, together with shared font, size, color,
 * wrapping and maximum-size settings, and maps each label to a place on its axis. getLabelValue
 * reads a label's raw value according to its concrete type. getLabelPosition turns that value into
 * a distance in intervals using the axis minimum, maximum and interval. measureLabels and
 * getLabelText filter on those positions, and the offset methods compare values against the axis
 * bounds. setAxis is needed before offset lookups and before positions for every label type except
 * indexed X labels, which simply get no position without an axis.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.pageelements.charting.Axis;

import java.util.ArrayList;

public abstract class AxisLabelList {
	/**
	 * Raw list of AxisLabel objects; null until addLabel or setLabels, and size() reports 0 while
	 * it is null.
	 */
	private ArrayList labels;
	private boolean autoLabels = true;
	private boolean visible = true;
	private Axis axis;
	private com.dravomex.dynamicpdf.Font font;
	private float fontSize;
	private Color textColor;
	private boolean wrapText = true;

	/**
	 * Set by setWidth, which also pushes the value into every label's text width.
	 */
	private float width;
	/**
	 * A maximum above zero replaces measurement in measureLabels.
	 */
	private float maxLabelWidth;
	private float maxLabelHeight;

	AxisLabelList() {
	}
	
	 Axis getAxis(){
		return this.axis;
	}
	/**
	 * An index at or past size() returns null; a negative index reaches ArrayList.get and throws.
	 */
	public AxisLabel getLabel(int index){
		if (index<this.size()){
			return (AxisLabel)this.labels.get(index);
		}else{
			return null;
		}
	}

	public void setAxis(Axis axis){
		this.axis=axis;
	}

	 /**
	  * Creates the backing list on the first add.
	  */
	 void addLabel(AxisLabel label){
		if (this.labels!=null){
			this.labels.add(label);
		}else{
			this.labels= new ArrayList();
			this.labels.add(label);
		}
	}

	
	
	/**
	 * Stores the given list itself, so later changes made through either reference show in both.
	 */
	public void setLabels(ArrayList labels){
		this.labels=labels;
	}

	 /**
	  * Each instanceof check overwrites the result, so a label matching several types keeps the
	  * last match. Labels of none of these types return Float.MIN_VALUE, the smallest positive
	  * float, which serves as a no-value marker. Date-time labels give their unit value rather
	  * than their date.
	  */
	 float getLabelValue(AxisLabel label){
		float value = Float.MIN_VALUE;
		if (label instanceof IndexedXAxisLabel)
		{

			value = ((IndexedXAxisLabel)label).getValue();
		}
		if (label instanceof IndexedYAxisLabel)
		{

			value = ((IndexedYAxisLabel)label).getValue();
		}
		if (label instanceof DateTimeXAxisLabel)
		{

			value = ((DateTimeXAxisLabel)label).getUnitValue();
		}
		if (label instanceof DateTimeYAxisLabel)
		{

			value = ((DateTimeYAxisLabel)label).getUnitValue();
		}
		if (label instanceof NumericXAxisLabel)
		{

			value = ((NumericXAxisLabel)label).getValue();
		}
		if (label instanceof NumericYAxisLabel)
		{

			value = ((NumericYAxisLabel)label).getValue();
		}
		if (label instanceof PercentageXAxisLabel)
		{

			value = ((PercentageXAxisLabel)label).getValue();
		}
		if (label instanceof PercentageYAxisLabel)
		{

			value = ((PercentageYAxisLabel)label).getValue();
		}
		
		return value;
	}

	/**
	 * Walks the labels in order and returns the trimmed text of the first one whose position,
	 * truncated to int, equals labelValue. Labels with no position are skipped, and an empty
	 * string comes back when none match. With minimum 0 and interval 5, a numeric label of value
	 * 12 sits at 2.4 and answers labelValue 2.
	 */
	public String getLabelText(int labelValue)
	{
		AxisLabel label;
		float tickValue;
		for (int i = 0; i<this.size(); i++) 
		{
			label = (AxisLabel)this.labels.get(i);
			tickValue = this.getLabelPosition(label);
			if (tickValue != Float.MIN_VALUE && labelValue== (int)tickValue) 
			{
				return label.getText().trim();
			}
		}
		return "";
	}
	public ArrayList getLabels(){
		return labels;
	}

	 /**
	  * Works only when the axis spacing is 0. It searches from the last label back for one whose
	  * value equals the axis maximum and returns half its cached height, or 0 when none matches,
	  * so labels must be measured first.
	  */
	 float getMaxLabelOffset(){
		float value = 0f;
        AxisLabel label;
        if (size() != 0 && axis.getSpacing()==0)
        {
            for (int i = size() - 1; i >= 0; i--)
            {
                label = (AxisLabel)labels.get(i);
                if (getLabelValue2(label) == axis.getMaximumValue())
                {
                	value = label.getHalfHeight();
                	break;
                }
            }
		}
		return value;
	}

	 /**
	  * Mirrors getMaxLabelOffset, scanning forward for the label at the axis minimum.
	  */
	 float getMinLabelOffset(){
		float value = 0f;
        AxisLabel label;
        if (this.size() != 0 && this.axis.getSpacing()==0)
        {
            for (int i = 0; i < this.size(); i++)
            {
                label = (AxisLabel)this.labels.get(i);
                if (this.getLabelValue(label) == this.axis.getMinimumValue())
                {

                    value = label.getHalfHeight();
                    break;
                }
            }

        }
		return value;
	}

	/**
	 * Overwrites every label's cached size with the list maxima, so a maximum of 0 clears that
	 * cache and makes measureWidth measure afresh. Labels are measured only when either maximum is
	 * not positive. Only labels with an axis position count toward the widest width. With
	 * maxLabelWidth 0 and maxLabelHeight 12, widths are measured while each height stays 12.
	 */
	float measureLabels(int samplePercent){

		float width = 0.0f;

		for (int index = 0; index < this.size(); index++)
		{
            AxisLabel label = (AxisLabel)this.labels.get(index);
            label.setTextWidth(maxLabelWidth);
            label.setTextHeight(maxLabelHeight);

            if (maxLabelWidth <= 0 || maxLabelHeight <= 0)
            {
            // The second measureWidth call returns the width cached by the first.
            if (this.getLabelPosition(label) != Float.MIN_VALUE && width < label.measureWidth())
            {
                width = label.measureWidth();
            }
            
            }

		}

        // A positive maxLabelWidth is returned as is, whatever was measured.
        if (maxLabelWidth > 0)
        {
            width = maxLabelWidth;
        }

		return width;
	}

	 /**
	  * Same type dispatch as getLabelValue; getMaxLabelOffset calls this one.
	  */
	 float getLabelValue2(AxisLabel label){
		float value = Float.MIN_VALUE;
		if (label instanceof IndexedXAxisLabel)
		{

			value = ((IndexedXAxisLabel)label).getValue();
		}
		if (label instanceof IndexedYAxisLabel)
		{

			value = ((IndexedYAxisLabel)label).getValue();
		}
		if (label instanceof DateTimeXAxisLabel)
		{

			value = ((DateTimeXAxisLabel)label).getUnitValue();
		}
		if (label instanceof DateTimeYAxisLabel)
		{

			value = ((DateTimeYAxisLabel)label).getUnitValue();
		}
		if (label instanceof NumericXAxisLabel)
		{

			value = ((NumericXAxisLabel)label).getValue();
		}
		if (label instanceof NumericYAxisLabel)
		{

			value = ((NumericYAxisLabel)label).getValue();
		}
		if (label instanceof PercentageXAxisLabel)
		{

			value = ((PercentageXAxisLabel)label).getValue();
		}
		if (label instanceof PercentageYAxisLabel)
		{

			value = ((PercentageYAxisLabel)label).getValue();
		}
		return value;
	}

	 /**
	  * Values outside [minimum, maximum] keep Float.MIN_VALUE. Indexed and date-time labels are
	  * truncated to a whole index, while numeric and percentage ones keep the fraction. With
	  * minimum 10, interval 5 and value 23, a numeric label gets 2.6 and an indexed one gets 2.
	  */
	 float getLabelPosition(AxisLabel label){
		float position = Float.MIN_VALUE;
		float value;
		if (label instanceof IndexedYAxisLabel)
		{

			 value = ((IndexedYAxisLabel)label).getValue();
            if (value >= this.axis.getMinimumValue() && value <= this.axis.getMaximumValue())
            {
                position = (int)((value - this.axis.getMinimumValue()) / this.axis.getAxisInterval());
            }
            
		}
		if (label instanceof DateTimeYAxisLabel)
		{

			 value = ((DateTimeYAxisLabel)label).getUnitValue();
            if (value >= this.axis.getMinimumValue() && value <= this.axis.getMaximumValue())
            {
                position = (int)((value - this.axis.getMinimumValue()) / this.axis.getAxisInterval());
            }

		}
		if (label instanceof NumericYAxisLabel)
		{

			 value = ((NumericYAxisLabel)label).getValue();

            if (value >= this.axis.getMinimumValue() && value <= this.axis.getMaximumValue()
                || Float.compare(value,this.axis.getMaximumValue())== 0)
            {
                position = (value - this.axis.getMinimumValue()) / this.axis.getAxisInterval();
            }
			
		}
		if (label instanceof PercentageYAxisLabel)
		{

			 value = ((PercentageYAxisLabel)label).getValue();
            if (value >= this.axis.getMinimumValue() && value <= this.axis.getMaximumValue())
            {
                position = (value - this.axis.getMinimumValue()) / this.axis.getAxisInterval();
            }
			
		}
        if (label instanceof IndexedXAxisLabel)
        {

             value = ((IndexedXAxisLabel)label).getValue();

            // Only this branch checks for a missing axis; without one the label gets no position.
            if (axis != null)
            {
                if (value >= this.axis.getMinimumValue() && value <= this.axis.getMaximumValue())
                {
                    position =  (int)((value - this.axis.getMinimumValue()) / this.axis.getAxisInterval()); 
                }
            }

        }
        if (label instanceof DateTimeXAxisLabel)
        {

             value = ((DateTimeXAxisLabel)label).getUnitValue();
            if (value >= this.axis.getMinimumValue() && value <= this.axis.getMaximumValue())
            {
                position =  (int)((value - this.axis.getMinimumValue()) / this.axis.getAxisInterval());
            }

        }
        if (label instanceof NumericXAxisLabel)
        {

             value = ((NumericXAxisLabel)label).getValue();
            if (value >= this.axis.getMinimumValue() && value <= this.axis.getMaximumValue()
                || Float.compare(value,this.axis.getMaximumValue())== 0)
            {
                position = (value - this.axis.getMinimumValue()) / this.axis.getAxisInterval();
            }

        }
        if (label instanceof PercentageXAxisLabel)
        {

             value = ((PercentageXAxisLabel)label).getValue();
            if (value >= this.axis.getMinimumValue() && value <= this.axis.getMaximumValue())
            {
                position = (value - this.axis.getMinimumValue()) / this.axis.getAxisInterval();
            }

        }
		return position;
	}

	public boolean getAutoLabels(){
		return autoLabels;
	}
	public Font getFont(){
		return font;
	}
	public float getFontSize(){
		return fontSize;
	}
	public float getMaxLabelHeight(){
		return maxLabelHeight;
	}
	public float getMaxLabelWidth(){
		return maxLabelWidth;
	}
	public Color getTextColor(){
		return textColor;
	}
	public float getWidth(){
		return width;
	}
	public boolean getWrapText(){
		return wrapText;
	}
	public boolean isVisible(){
		return visible;
	}
	


	public void setAutoLabels(boolean autoLabels){
		this.autoLabels=autoLabels;
	}
	public void setFont(Font font){
		this.font=font;
	}
	public void setFontSize(float fontSize){
		this.fontSize=fontSize;
	}
	public void setMaxLabelHeight(float maxLabelHeight){
		this.maxLabelHeight=maxLabelHeight;
	}
	public void setMaxLabelWidth(float maxLabelWidth){
		this.maxLabelWidth=maxLabelWidth;
	}
	public void setTextColor(Color textColor){
		this.textColor=textColor;
	}
	
	public void setVisible(boolean visible){
		this.visible=visible;
	}
	/**
	 * A width above 0 copied into each label makes measureWidth treat that label as already
	 * measured.
	 */
	public void setWidth(float width){
		this.width=width;
		if (this.size()>0){
			for (int index=0;index<size();index++){
				((AxisLabel)labels.get(index)).setTextWidth(width);
			}
		}
	}
	public void setWrapText(boolean wrapText){
		this.wrapText=wrapText;
	}
	/**
	 * Treats a list that was never created as empty.
	 */
	public int size(){
		if (labels!=null){
			return labels.size();
		}else{
			return 0;
		}
	}
}
