package com.dravomex.dynamicpdf.pageelements;

/**
 * A trimmed fragment no longer counts its trailing spaces or their width, so trimming drops them
 * from the visible line.
 */
class LineFragment {

	public LineFragment(final FormattedTextArea textArea,
			FormattedTextAreaStyle style, int start, int length, float width,
			int spaceCount, float spaceWidth) {
		this.textArea = textArea;
		this.trimmed = false;
		this.style = style;
		this.start = start;
		this.length = length;
		this.spaceCount = spaceCount;
		this.width = width;
		this.spaceWidth = spaceWidth;
	}

	/**
	 * Trimming drops the trailing spaces. With length 10 and 4 spaces, the visible length is 14 when
	 * untrimmed and 10 when trimmed.
	 */
	public int getVisibleLength() {
		return this.trimmed ? this.length : this.length + this.spaceCount;
	}

	public void setTrimmed(boolean isTrimmed) {
		this.trimmed = isTrimmed;
	}

	/**
	 * A trimmed fragment has no trailing space width, so its visible width is its text's width.
	 */
	public float getVisibleWidth() {
		return this.trimmed ? this.width : this.width + this.spaceWidth;
	}

	public int getVisibleSpaceCount() {
		return this.trimmed ? 0 : this.spaceCount;
	}

	public int getStart() {
		return this.start;
	}

	public int getLength() {
		return this.length;
	}

	public float getWidth() {
		return this.width;
	}

	public int getSpaceCount() {
		return this.spaceCount;
	}

	public float getSpaceWidth() {
		return this.spaceWidth;
	}

	public FormattedTextAreaStyle getStyle() {
		return this.style;
	}

	public boolean isTrimmed() {
		return this.trimmed;
	}

	private FormattedTextAreaStyle style;

	private int start;

	private int length;

	private int spaceCount;

	private float width;

	private float spaceWidth;

	private boolean trimmed;

	private final FormattedTextArea textArea;
}
