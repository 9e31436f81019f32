/*
 * Draws one image stretched over the body rectangle that the page writer reports, whatever the
 * image's own proportions.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.imaging.ImageData;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * An image drawn behind the content of a page, scaled to fill the body of
 * the page (the area inside the margins).
 */
public class BackgroundImage extends PageElement {

	private ImageData imageData;

	/**
	 * Creates a background image.
	 *
	 * @param imageData The image.
	 */
	public BackgroundImage(ImageData imageData) {
		this.imageData = imageData;
	}

	/**
	 * Draws the image over the body of the page.
	 *
	 * @param writer The writer of the page.
	 */
	public void draw(PageWriter writer) {
		Dimensions body = writer.getDimensions();
		// Width and height come from the edges. For example, left 36 and right 576 give a width of
		// 540, and bottom 36 and top 756 give a height of 720.
		this.imageData.draw(writer, body.getLeft(), body.getBottom(),
				body.getRight() - body.getLeft(), body.getTop() - body.getBottom());
	}
}
