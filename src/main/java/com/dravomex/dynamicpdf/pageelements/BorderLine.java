/*
 * A mutable value for one border segment, running from (x1, y1) to (x2, y2), with a width, a color
 * and a line style. The coordinates and the width have setters so they can be adjusted, for
 * example when lines are joined. Color and style have no setters and are fixed when the line is
 * created.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineStyle;

/**
 * One border line of a table cell or of a table: its end points, width,
 * color and line style. Neighbouring lines with the same look are joined
 * before they are drawn.
 */
public class BorderLine {

	/**
	 * The coordinates are whatever the creator passes; Border.side passes all zeros.
	 */
	private float x1;
	private float y1;
	private float x2;
	private float y2;
	/**
	 * Border passes 0 here when no border in its chain sets a width.
	 */
	private float width;
	/**
	 * Color and style may be null when no border in the chain sets them.
	 */
	private Color color;
	private LineStyle lineStyle;

	/**
	 * Creates a border line.
	 *
	 * @param x1 X coordinate of the start point.
	 * @param y1 Y coordinate of the start point.
	 * @param x2 X coordinate of the end point.
	 * @param y2 Y coordinate of the end point.
	 * @param width Width of the line.
	 * @param color Color of the line.
	 * @param lineStyle Style of the line.
	 */
	public BorderLine(float x1, float y1, float x2, float y2, float width, Color color, LineStyle lineStyle) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.width = width;
		this.color = color;
		this.lineStyle = lineStyle;
	}

	/** Gets the X coordinate of the start point. */
	public float getX1() {
		return this.x1;
	}

	/** Sets the X coordinate of the start point. */
	public void setX1(float x1) {
		this.x1 = x1;
	}

	/** Gets the Y coordinate of the start point. */
	public float getY1() {
		return this.y1;
	}

	/** Sets the Y coordinate of the start point. */
	public void setY1(float y1) {
		this.y1 = y1;
	}

	/** Gets the X coordinate of the end point. */
	public float getX2() {
		return this.x2;
	}

	/** Sets the X coordinate of the end point. */
	public void setX2(float x2) {
		this.x2 = x2;
	}

	/** Gets the Y coordinate of the end point. */
	public float getY2() {
		return this.y2;
	}

	/** Sets the Y coordinate of the end point. */
	public void setY2(float y2) {
		this.y2 = y2;
	}

	/** Gets the width of the line. */
	public float getWidth() {
		return this.width;
	}

	/** Sets the width of the line. */
	public void setWidth(float width) {
		this.width = width;
	}

	/** Gets the color of the line. */
	public Color getColor() {
		return this.color;
	}

	/** Gets the style of the line. */
	public LineStyle getLineStyle() {
		return this.lineStyle;
	}
}
