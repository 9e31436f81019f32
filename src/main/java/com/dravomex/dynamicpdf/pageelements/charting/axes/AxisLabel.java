/*
 * Holds one axis label's text and font settings and caches its measured size. measureWidth or
 * measureHeight lays the text out once and stores textWidth, textHeight and the line list. The
 * extent, size and offset methods then read those cached values. A cached dimension of zero or
 * less counts as not yet measured, so setting it to zero through setTextWidth or setTextHeight
 * forces a remeasure. A font must be set before measuring.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.text.TextLineList;

/**Defines properties and behavior for axis labels*/
public abstract class AxisLabel {
	/**
	 * Fallback layout width, read by measureHeight only while no text width is cached.
	 */
	private float width;
	private float textWidth;
	private float textHeight;
	/**
	 * Starts false, so a label stays hidden until setVisible(true).
	 */
	private boolean visible = false;
	private String text;
	private Font font;
	private float fontSize;
	private Color textColor;
	/**
	 * Line layout from the latest measurement, exposed through getTextLines3.
	 */
	private TextLineList textLines;


	public AxisLabel(String text) {
		this.text=text;
	}

	public AxisLabel(String text,Font font, float fontSize, Color textColor) {
		this.text=text;
		this.font=font;
		this.fontSize=fontSize;
		this.textColor=textColor;
	}

	 /**
	  * With width 40, height 10, scaleX 0.6 and scaleY 0.8 this gives 6 + 32 = 38; computeSize
	  * pairs the scales the other way and gives 24 + 8 = 32.
	  */
	 double computeExtent(float scaleX,float scaleY){
		return (Math.abs(scaleX) * textHeight) + (textWidth * Math.abs(scaleY));
		
	}

	 /**
	  * Measures the text as one unbroken line to get the width, then lays it out at that width
	  * with unlimited height and keeps getRequiredHeight(0). Each dimension is computed only while
	  * its cached value is zero or less, so repeated calls reuse the first result.
	  */
	 float measureWidth(){
		if (textWidth<=0){
			textWidth=font.getTextWidth(text.toCharArray(), fontSize);
		}
		
		if (textHeight<=0){
			textLines = font.getTextLines(text.toCharArray(), textWidth, Float.MAX_VALUE, fontSize);
			textHeight  = textLines.getRequiredHeight(0);
		}
		
		return textWidth;
	}
	 void setWidth(float width){
		this.width=width;
	}

	 /**
	  * Lays the text out at the cached width, or at the setWidth value when none is cached. With
	  * useRequiredHeight the required height is kept unless the static XAxis.skipFlag is set; in
	  * that case, and whenever useRequiredHeight is false, the height comes from getTextHeight(1).
	  */
	 float measureHeight(boolean useRequiredHeight){
		
        if (textWidth<=0){
        	textWidth=width;
		}
        if (textHeight<=0){
        	
        	textLines = font.getTextLines(text.toCharArray(), textWidth, Float.MAX_VALUE, fontSize);
        	if (useRequiredHeight)
        		{
                 textHeight  = textLines.getRequiredHeight(0);
                 if (XAxis.skipFlag)
                 {
                  textHeight = textLines.getTextHeight(1); 
                 }
        		}
        	else{
        			
        			textHeight  = textLines.getTextHeight(1); 
        			
        	}
        	
		}
		
		return textHeight;
	}
	
	 /**
	  * Angle is in degrees. At 90 or 270 the result is half the height. At 0, 180 or 360 it is
	  * half the smaller of the cached width and the font's one-line width. In (0,90) and (180,270)
	  * it is |scaleX| times the height, and in (90,180) and (270,360) it is |scaleX| times that
	  * smaller width. Any other angle gives 0. At 45 degrees with scaleX 0.707 and height 10 the
	  * result is 7.07.
	  */
	 float getOffsetX(int angle,float scaleX,float scaleY){
		 float value = 0f;
		 if (angle== 90 || angle== 270) 
		 {
				value = textHeight / 2.0f;
				
		 }
		 if ( angle== 180 || angle== 0 || angle== 360)
		 {
            if (this.textWidth > this.font.getTextWidth(text,fontSize))
            {
            	value= this.font.getTextWidth(text,fontSize)/2f;
            }
            else
            {
            	value= this.textWidth/2f;
            }
		}
		if ((angle > 0 && angle < 90) || (angle > 180 && angle < 270))
		{
			value = Math.abs(scaleX) * this.textHeight;
		}
   		if ((angle > 90 && angle < 180) || (angle > 270 && angle < 360))
   		{

        	if (this.textWidth > this.font.getTextWidth(text,fontSize))
            {
        		value = Math.abs(scaleX) * this.font.getTextWidth(text,fontSize);
            }
            else
            {
            	value = Math.abs(scaleX) * this.textWidth;
            }
		}
		return value;
	}

	 /**
	  * Same cases as getOffsetX at 0, 90, 180, 270 and 360, but the slanted ranges swap. In (0,90)
	  * and (180,270) the result is |scaleX| times the smaller width, and in (90,180) and (270,360)
	  * it is |scaleY| times the height.
	  */
	 float getOffsetY(int angle,float scaleX,float scaleY){
		 float value = 0f;
		 if (angle== 90 || angle== 270) 
		 {
				value = textHeight / 2.0f;
				
		 }
		 if ( angle== 180 || angle== 0 || angle== 360)
		 {
            if (this.textWidth > this.font.getTextWidth(text,fontSize))
            {
            	value= this.font.getTextWidth(text,fontSize)/2f;
            }
            else
            {
            	value= this.textWidth/2f;
            }
		}
		if ((angle > 0 && angle < 90) || (angle > 180 && angle < 270))
		{
            if (this.textWidth > this.font.getTextWidth(text,fontSize))
            {
            	value = Math.abs(scaleX) * this.font.getTextWidth(text,fontSize);
            }
            else
            {
    			value = Math.abs(scaleX) * this.textWidth;
            }
		}
		if ((angle > 90 && angle < 180) || (angle > 270 && angle < 360))
		{
			value = Math.abs(scaleY) * this.textHeight;
		}
		return value;
	}

	 double computeSize(float scaleX, float scaleY){
		return (((textWidth * Math.abs(scaleX)) + (textHeight * Math.abs(scaleY)))) ;
	}

	 float getTextWidth(){
		return textWidth;
	}

	 void setTextWidth(float textWidth){
		this.textWidth=textWidth;
	}

	 float getTextHeight(){
		return textHeight;
	}

	 void setTextHeight(float textHeight){
		this.textHeight=textHeight;
	}

	 /**
	  * Zero when the label was never measured; the list's min and max offsets return this value.
	  */
	 float getHalfHeight(){
		return textHeight/2;
	}

	 TextLineList getTextLines3()
	{
		return textLines;
	    
	}
	 public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public Font getFont(){
		return font;
	}
	public float getFontSize(){
		return fontSize;
	}
	public String getText(){
		return text;
	}
	public Color getTextColor(){
		return textColor;
	}
	
	public void setFont(com.dravomex.dynamicpdf.Font font){
		this.font=font;
	}
	public void setFontSize(float fontSize){
		this.fontSize=fontSize;
	}
	public void setText(String text){
		this.text=text;
	}
	public void setTextColor(com.dravomex.dynamicpdf.Color textColor){
		this.textColor=textColor;
	}

	/** Returns the text of the label. */
	@Override
	public String toString(){
		return text;
	}
}
