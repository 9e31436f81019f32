/*
 * Places a child area at an offset inside its parent without writing any graphics operators. The
 * constructor converts the offset and size into PDF bounds through the parent. The coordinate
 * methods then walk up the parent chain, adding this area's offsets, until they reach a page.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.PageDimensions;

class TranslatedDimensions extends AreaDimensions {

private AreaDimensions base;
private float offsetX;
private float offsetY;

TranslatedDimensions(AreaDimensions areaDimensions1, float offsetX1,
			float offsetY1, float width, float height) {
	super(computeBounds(areaDimensions1, offsetX1, offsetY1, width, height));
	this.base = areaDimensions1;
	this.offsetX = offsetX1;
	this.offsetY = offsetY1;
}

/**
 * For example, if the parent maps x 10 to 50 and y 20 to 700, a 100 by 40 area gets left 50,
 * bottom 660, right 150 and top 700.
 */
private static Dimensions computeBounds(AreaDimensions areaDimensions1, float offsetX1,
			float offsetY1, float offsetWidth, float offsetHeight) {
		float left = areaDimensions1.getPdfX(offsetX1);
		float top = areaDimensions1.getPdfY(offsetY1);
		float right = left + offsetWidth;
		float bottom = top - offsetHeight;
		return new Dimensions(left, bottom, right, top);
	}

@Override
public float getAbsoluteX(float unx) {
	return base.getAbsoluteX(unx) + offsetX;
}

@Override
public float getPageX(AreaDimensions pageDimensions, float cx, float cx2) {
	// Directly under a page, the result is this area's body left edge minus the page's left
	// margin, which ends the recursion.
	if (getParent() instanceof PageDimensions)
		return cx + (getBody().getLeft() - pageDimensions.getLeftMargin());
	return getParent().getPageX(pageDimensions, offsetX + cx, offsetY + cx2);
}

@Override
public AreaDimensions getParent() {
	return base;
}

@Override
public void writeBegin(OperatorWriter writer) {
}

@Override
public float getRootWidth() {
	return base.getRootWidth();
}

@Override
public float getAbsoluteY(float uny) {
	return base.getAbsoluteY(uny) - offsetY;
}

@Override
public float getPageY(AreaDimensions pageDimensions, float cx, float cy) {
	if (getParent() instanceof PageDimensions)
		return cy
					+ (pageDimensions.getHeight() - pageDimensions.getTopMargin() - getBody()
				.getBottom());
	return getParent().getPageY(pageDimensions, offsetX + cx, offsetY + cy);
}

@Override
public void writeEnd(OperatorWriter writer) {
}

@Override
public float getRootHeight() {
	return base.getRootHeight();
}
}
