/*
 * Wraps a parent area in a rotated drawing frame. Both constructors set bounds running from -width
 * to 0 across and from 0 to height up. They also set a 2×2 matrix, either computed from an angle
 * or passed in directly. writeBegin saves the graphics state, moves the origin to a point in the
 * parent's PDF coordinates and applies the matrix, and writeEnd restores that state, so the two
 * calls must be paired. Page positions and root sizes come from the parent, and both
 * absolute-coordinate methods throw GeneratorException.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.GeneratorException;

class RotatedDimensions extends AreaDimensions {

	private static String[] errorMessages = new String[] {
			decode(toChars("")),
			decode(toChars(""))};

	private AreaDimensions base;
	private float matrixA;
	private float matrixB;
	private float matrixC;
	private float matrixD;

	RotatedDimensions(AreaDimensions areaDimensions1, float width, float height,
			float angle1) {
		super(new Dimensions(-width, 0, 0, height));
		this.base = areaDimensions1;
		// The angle is negated and converted to radians. For 90 degrees this gives -π/2, so A ≈ 0,
		// B = -1, C = 1 and D ≈ 0.
		double angle = (-angle1) * (Math.PI / 180d);

		matrixA = (float) Math.cos(angle);
		matrixB = (float) Math.sin(angle);
		matrixC = -matrixB;
		matrixD = matrixA;

	}

	RotatedDimensions(AreaDimensions areaDimensions1, float width, float height,
			float mA, float mB, float mC, float mD) {
		super(new Dimensions(-width, 0, 0, height));
		this.base = areaDimensions1;
		this.matrixA = mA;
		this.matrixB = mB;
		this.matrixC = mC;
		this.matrixD = mD;
	}

	private static String decode(char[] elements) {
		char[] chars = elements;
		int len = chars.length;
		for (int i = 0; len > i; i++) {
			char b = chars[i];
			int key;
			switch (i % 5) {
				case 0 :
					key = 78;
					break;
				case 1 :
					key = 53;
					break;
				case 2 :
					key = 49;
					break;
				case 3 :
					key = 1;
					break;
				default :
					key = 72;
			}
			chars[i] = (char) (b ^ key);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String val) {
		char[] oVals = val.toCharArray();
		if (oVals.length == 1) {
			oVals[0] ^= 72;
		}
		return oVals;
	}
	
	@Override
	public float getAbsoluteX(float unx) {
		throw new GeneratorException(errorMessages[0]);
	}

	@Override
	public float getPageX(AreaDimensions pageDimensions, float cx, float cx2) {
		return getParent().getPageX(pageDimensions, cx, cx2);
	}

	@Override
	public AreaDimensions getParent() {
		return base;
	}

	@Override
	public void writeBegin(OperatorWriter writer) {
		writer.write_q_(true);
		// The translation is written before the matrix, so the rotation pivots on the moved
		// origin.
		writer.write_cm(base.getPdfX(-this.getEdge().getLeft()), base
				.getPdfY(this.getEdge().getBottom()));
		writer.write_cm(this.matrixA, this.matrixB, this.matrixC, this.matrixD);
	}

	@Override
	public float getRootWidth() {
		return base.getRootWidth();
	}

	@Override
	public float getAbsoluteY(float uny) {
		throw new GeneratorException(errorMessages[1]);
	}

	@Override
	public float getPageY(AreaDimensions pageDimensions, float cx, float cy) {
		return getParent().getPageY(pageDimensions, cx, cy);
	}

	@Override
	public void writeEnd(OperatorWriter writer) {
		// Restores the state saved by writeBegin, which removes both the translation and the
		// rotation.
		writer.write_Q(true);
	}

	@Override
	public float getRootHeight() {
		return base.getRootHeight();
	}
}
