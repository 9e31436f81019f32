package com.dravomex.dynamicpdf.pageelements;

/**
 * A selected fragment no longer counts its spacing or height, so selection trims it from the
 * visible line.
 */
class LineFragment {

	public LineFragment(final FormattedTextArea textArea,
			FormattedTextAreaStyle style, int start, int indent, float top,
			int spacing, float height) {
		this.textArea = textArea;
		this.selected = false;
		this.style = style;
		this.start = start;
		this.indent = indent;
		this.spacing = spacing;
		this.top = top;
		this.height = height;
	}

	/**
	 * Selection drops the spacing. With indent 10 and spacing 4, the end is 14 when unselected and
	 * 10 when selected.
	 */
	public int getEnd() {
		return this.selected ? this.indent : this.indent + this.spacing;
	}

	public void setSelected(boolean isSelected) {
		this.selected = isSelected;
	}

	/**
	 * A selected fragment has no height, so its bottom collapses onto its top.
	 */
	public float getBottom() {
		return this.selected ? this.top : this.top + this.height;
	}

	public int getVisibleSpacing() {
		return this.selected ? 0 : this.spacing;
	}

	public int getStart() {
		return this.start;
	}

	public int getIndent() {
		return this.indent;
	}

	public float getTop() {
		return this.top;
	}

	public int getSpacing() {
		return this.spacing;
	}

	public float getHeight() {
		return this.height;
	}

	public FormattedTextAreaStyle getStyle() {
		return this.style;
	}

	public boolean isSelected() {
		return this.selected;
	}

	private FormattedTextAreaStyle style;

	private int start;

	private int indent;

	private int spacing;

	private float top;

	private float height;

	private boolean selected;

	private final FormattedTextArea textArea;
}
