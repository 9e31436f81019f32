package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Artifact;
import com.dravomex.dynamicpdf.AttributeObject;
import com.dravomex.dynamicpdf.AttributeOwner;
import com.dravomex.dynamicpdf.AttributeTypeList;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagOptions;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * This class represents a single cell within a <code>{@link com.dravomex.dynamicpdf.pageelements.Row}</code> object.
 *
 * Use a <code>Cell</code> object when you want to format a cell that is different from the default format.
 */
public class Cell
{
	private float width;
	private float height;
	private float resolvedHeight;
	private int columnIndex;
	private int rowIndex;

	private Tag tag;

	private TextLineList textLines = null;
	private PageElement element = null;
	private Color backgroundColor = null;
	private Color textColor = null;
	private Font font = null;
	private float fontSize = Float.NaN;
	private float padding = Float.NaN;
	private boolean rightToLeft = false;
	private boolean underline = false;
	private CellVAlign vAlign = CellVAlign.INHERIT;
	private CellAlign align = CellAlign.INHERIT;

	private int tagOrder = 0;
	private Tag elementTag = null;

	private int columnSpan;
	private int rowSpan;
	private Row row;

	private boolean contentWritten = false;

	/**
	 * Ctor for pageElement.
	 * @param row Row parent.
	 * @param pageElement PageElement.
	 * @param columnSpan Column span.
	 * @param rowSpan Row span.
	 */
	Cell(Row row, PageElement pageElement, int columnSpan, int rowSpan)
	{
		this.row = row;
		element = pageElement;
		this.columnSpan = columnSpan;
		this.rowSpan = rowSpan;
	}

	/**
	 * Ctor for text.
	 * @param row Row parent.
	 * @param text Text.
	 * @param font Font.
	 * @param fontSize Font size.
	 * @param textColor Text color.
	 * @param backgroundColor Background color.
	 * @param columnSpan Column span.
	 * @param rowSpan Row span.
	 */
	Cell(Row row, String text, Font font, float fontSize, Color textColor, Color backgroundColor, int columnSpan, int rowSpan)
	{
		this.row = row;
		this.columnSpan = columnSpan;
		this.rowSpan = rowSpan;
		this.font = font;
		this.fontSize = fontSize;
		this.textColor = textColor;
		this.backgroundColor = backgroundColor;
		textLines = Font.getHelvetica().getTextLines(text.toCharArray(), 100, 12);
	}

	/**
	 * Sums the heights of the rows spanned by the cell.
	 * @return Spanned height.
	 */
	private float resolveSpannedHeight()
	{
		if (rowSpan == 1)
		{
			return row.getLayoutHeight();
		}
		float h = 0;
		int i = rowIndex;
		if ((TaggablePageElement.controlFlag == 0) && i >= rowIndex + rowSpan)
		{
			return h;
		}
		do
		{
			if (i < row.getTable().rows.size())
			{
				h += row.getTable().rows.getRow(i).getLayoutHeight();
			}
		}
		while (++i < rowIndex + rowSpan);
		return h;
	}

	/**
	 * Resolves padding.
	 * @return Padding.
	 */
	private float resolvePadding()
	{
		if (!Float.isNaN(padding))
		{
			return padding;
		}
		if (!Float.isNaN(row.getPadding()))
		{
			return row.getPadding();
		}
		return row.getTable().cellPadding;
	}

	/**
	 * Resolves font size.
	 * @return Font size.
	 */
	private float resolveFontSize()
	{
		if (!Float.isNaN(fontSize))
		{
			return fontSize;
		}
		if (!Float.isNaN(row.getFontSize()))
		{
			return row.getFontSize();
		}
		return row.getTable().fontSize;
	}

	/**
	 * Resolves the font.
	 * @return Font.
	 */
	private Font resolveFont()
	{
		if (font != null)
		{
			return font;
		}
		if (row.getFont() != null)
		{
			return row.getFont();
		}
		return row.getTable().font;
	}

	/**
	 * Resolves background color.
	 * @return Background color.
	 */
	private Color resolveBackgroundColor()
	{
		if ((backgroundColor != null))
		{
			return backgroundColor;
		}
		if ((row.getBackgroundColor() != null))
		{
			return row.getBackgroundColor();
		}
		if ((row.getTable().backgroundColor != null))
		{
			return row.getTable().backgroundColor;
		}
		return null;
	}

	/**
	 * Resolves text color.
	 * @return Text color.
	 */
	private Color resolveTextColor()
	{
		if ((textColor != null))
		{
			return textColor;
		}
		if ((row.getTextColor() != null))
		{
			return row.getTextColor();
		}
		if ((row.getTable().textColor != null))
		{
			return row.getTable().textColor;
		}
		return null;
	}

	/**
	 * Resolves text alignment.
	 * @return Text alignment.
	 */
	private TextAlign resolveTextAlign()
	{
		if (align.getValue() != 0)
		{
			switch ((align.getValue()))
			{
				case 1:
					return TextAlign.LEFT;
				case 2:
					return TextAlign.CENTER;
				case 3:
					return TextAlign.RIGHT;
				case 4:
					return TextAlign.JUSTIFY;
				case 5:
					return TextAlign.FULL_JUSTIFY;
				default:
					if (TaggablePageElement.controlFlag != 0)
					{
						break;
					}
					return row.getTable().textAlign;
			}
		}
		switch ((row.getAlign().getValue()))
		{
			case 1:
				return TextAlign.LEFT;
			case 2:
				return TextAlign.CENTER;
			case 3:
				return TextAlign.RIGHT;
			case 4:
				return TextAlign.JUSTIFY;
			case 5:
				return TextAlign.FULL_JUSTIFY;
			default:
				break;
		}
		return row.getTable().textAlign;
	}

	/**
	 * Resolves vertical alignment.
	 * @return Vertical alignment.
	 */
	private VAlign resolveVAlign()
	{
		if (vAlign.getValue() != 0)
		{
			switch ((vAlign.getValue()))
			{
				case 1:
					return VAlign.TOP;
				case 2:
					return VAlign.CENTER;
				case 3:
					return VAlign.BOTTOM;
				default:
					if (TaggablePageElement.controlFlag != 0)
					{
						break;
					}
					return row.getTable().verticalAlign;
			}
		}
		switch ((row.getVAlign().getValue()))
		{
			case 1:
				return VAlign.TOP;
			case 2:
				return VAlign.CENTER;
			case 3:
				return VAlign.BOTTOM;
			default:
				break;
		}
		return row.getTable().verticalAlign;
	}

	private static String decryptString(char[] sa)
	{
		int stringLength = sa.length;
		for (int i = 0;stringLength > i;++i)
		{
			int keyIndex = i % 5;
			int keyChar;
			switch (keyIndex)
			{
				case 0:
					keyChar = 15;
					break;
				case 1:
					keyChar = 123;
					break;
				case 2:
					keyChar = 12;
					break;
				case 3:
					keyChar = 10;
					break;
				default:
					keyChar = 41;
					break;
			}
			sa[i] ^= keyChar;
		}
		return new String(sa).intern();
	}
	private static char[] stringToChars(String s)
	{
		char[] tempArray;
		tempArray = s.toCharArray();
		if ((tempArray.length == 1))
		{
			tempArray[0] = (char) (tempArray[0] ^ 41);
		}
		return tempArray;
	}
	private static String[] errorMessages = {decryptString(stringToChars("")),
		decryptString(stringToChars("")),
		decryptString(stringToChars("")),
		decryptString(stringToChars("")),
		decryptString(stringToChars(""))};

	/**
	 * Computes cell height.
	 * @param computeHeight Is height to be computed.
	 * @return The height.
	 */
	float updateHeight(boolean computeHeight)
	{
		if (computeHeight)
		{
			float p = resolvePadding();

			float desiredHeight = 0;
			if ((element != null) && (element instanceof IArea))
			{
				desiredHeight = ((IArea)element).getHeight() + (p * 2);
			}

			float textHeight = 0;
			if (textLines != null)
			{
				textLines.setFont(resolveFont());
				textLines.setFontSize(resolveFontSize());
				textLines.setWidth(width - (p * 2));
				textHeight = textLines.getRequiredHeight(0) + (p * 2);
			}

			if (textHeight >= desiredHeight)
			{
				resolvedHeight = textHeight;
				if ((TaggablePageElement.controlFlag != 0))
				{
					resolvedHeight = desiredHeight;
				}
			}
			else
			{
				resolvedHeight = desiredHeight;
			}
		}
		return resolvedHeight;
	}

	/**
	 * Computes cell width.
	 *
	 */
	void updateWidth()
	{
		int flag = TaggablePageElement.controlFlag;

		if (columnSpan == 1)
		{
			width = row.getTable().columns.getColumn(columnIndex).getWidth();
			if (flag == 0)
			{
				return;
			}
		}

		float w = 0;
		int i = columnIndex;
		if ((flag != 0) || i < columnIndex + columnSpan)
		{
			do
			{
				if (i >= row.getTable().columns.size())
				{
					break;
				}
				w += row.getTable().columns.getColumn(i).getWidth();
			}
			while (++i < columnIndex + columnSpan);
		}
		width = w;
	}

	/**
	 * Sets column index.
	 * @param columnIndex
	 */
	void setColumnIndex(int columnIndex)
	{
		this.columnIndex = columnIndex;
	}

	/**
	 * Does nothing by default.
	 */
	protected void onReserved(long y)
	{
	}

	/**
	 * Draws the cell in appearance mode. No tagging.
	 * @param f <code>FontSink</code> object.
	 * @param rowHeight This parameter is not used.
	 */
	void drawCell(DrawContext f, int rowHeight)
	{
		int flag = TaggablePageElement.controlFlag;

		// draw the background
		Color backgroundColor = resolveBackgroundColor();
		height = resolveSpannedHeight();
		float lineWidth = f.getTable().getLayout().getCellBorder().lineWidth;

		if (lineWidth > 0 || backgroundColor != null)
		{
			f.getWriter().setGraphicsMode();
			boolean fillMe = false;
			boolean strokeMe = false;

			if ((lineWidth > 0) && (backgroundColor != null))
			{
				f.getWriter().setLineWidth(lineWidth);
				f.getWriter().setLineStyle(LineStyle.getSolid());
				fillMe = true;
				strokeMe = true;
			}
			else if ((lineWidth > 0) && (backgroundColor == null))
			{
				f.getWriter().setLineWidth(lineWidth);
				f.getWriter().setLineStyle(LineStyle.getSolid());
				strokeMe = true;
			}
			else
			{
				fillMe = true;
			}
			if (flag != 0)
			{
				fillMe = true;
				strokeMe = false;
			}
			if ((fillMe && strokeMe) || fillMe)
			{
				f.getWriter().setFillColor(backgroundColor);
			}
			f.getWriter().setStrokeColor(f.getTable().getLayout().getCellBorder().lineColor);

			f.getWriter().write_re(f.getX(), f.getY(), width, height);

			if (fillMe)
			{
				if (strokeMe)
				{
					f.getWriter().write_b_();
					if (flag == 0)
					{
						f.setX(f.getX() + width);
						return;
					}
				}
				f.getWriter().write_f();
				if ((flag != 0))
				{
					f.getWriter().write_s_();
				}
			}
			else
			{
				f.getWriter().write_s_();
			}
		}
		f.setX(f.getX() + width);
	}

	/**
	 * Draws the cell in tagging mode.
	 * @param fontSink <code>FontSink</code> object.
	 * @param rowHeight This parameter is not used.
	 * @param rowTag Tag.
	 */
	void drawTagged(DrawContext fontSink, int rowHeight, StructureElement rowTag)
	{
		int flag = TaggablePageElement.controlFlag;

		if (elementTag == null && element != null && element.isTaggable())
		{
			elementTag = ((TaggablePageElement)element).getTag(); // composite page element
		}

		PageWriter w = fontSink.getWriter();
		TagOptions documentTag = w.getDocument().getTag();

		StructureElement cellTag = null;
		StructureElement paragraphTag = null;

		if ((documentTag != null))
		{
			if ((tag == null))
			{
				cellTag = new StructureElement((row.getTable().reservedB && row.getTable().reservedA)?TagType.getTableDataCell():TagType.getTableHeader(), true);
				cellTag.setParent(rowTag);
				cellTag.setOrder(tagOrder);
				w.getDocument().getStructureTree().add(cellTag);

				// Write cell attributes.
				cellTag.writeCellAttributes(fontSink, this, false);

				// Keep the created tag only when the row is tagged.
				if ((row.getTag() != null))
				{
					tag = cellTag;
				}
			}
			else if ((tag.isStructureElement()))
			{
				cellTag = (StructureElement)tag;
				if (!cellTag.isWritten())
				{
					if (cellTag.getParent() == null)
					{
						cellTag.setParent(rowTag);
					}
					w.getDocument().getStructureTree().add(cellTag);

					// Write cell attributes.
					cellTag.writeCellAttributes(fontSink, this, false);
				}
			}

			// Tag the inner element; the children of a group are tagged only if that did not happen.
			boolean elementTagged = false;
			if (element != null && element.isTaggable() && (tag == null || tag.isStructureElement()))
			{
				if (elementTag == null)
				{
					((TaggablePageElement)element).writeTag(cellTag, (!row.getTable().reservedB || !row.getTable().reservedA), null, contentWritten);
					elementTagged = flag == 0;
				}
				if (!elementTagged)
				{
					// If the tag was already written don't write it again.
					if (!elementTag.isStructureElement() || w.getDocument().getStructureTree().getWrittenTags().containsKey(elementTag))
					{
						elementTagged = true;
					}
					else
					{
						((TaggablePageElement)element).writeTag(cellTag, (!row.getTable().reservedB || !row.getTable().reservedA), (StructureElement)elementTag, contentWritten);
						elementTagged = flag == 0;
					}
				}
			}
			if (!elementTagged && element instanceof Group)
			{
				int g = 0;
				// If the Group object has no kids do not bother checking.
				if ((flag != 0) || g < ((Group)element).getElements().size())
				{
					// Walk through groups child elements.
					do
					{
						PageElement groupChildElement = ((Group)element).getPageElement(g);
						if (groupChildElement.isTaggable() && ((tag == null) || tag.isStructureElement()))
						{
							((TaggablePageElement)groupChildElement).writeTag(cellTag, (!row.getTable().reservedB || !row.getTable().reservedA), null, contentWritten);
						}
					}
					while (++g < ((Group)element).getElements().size());
				}
			}
		}

		float p = resolvePadding();

		TagOptions initialDocumentTag = null;
		float h;
		float w2;
		float x2;
		float y2;
		if (element != null)
		{
			if (!(element instanceof IArea) && flag == 0)
			{
				x2 = fontSink.getX() + p;
				y2 = fontSink.getY() + p;
				h = height - (p * 2);
				w2 = width - (p * 2);
			}
			else
			{
				IArea area = (IArea)element;
				h = area.getHeight();
				w2 = area.getWidth();
				switch ((resolveTextAlign().getValue()))
				{
					case 3:
						x2 = fontSink.getX() + (width - p - w2);
						if ((flag == 0))
						{
							break;
						}
					case 2:
						x2 = fontSink.getX() + ((width - w2) / 2);
						if ((flag == 0))
						{
							break;
						}
					default:
						x2 = fontSink.getX() + p;
						break;
				}
				switch ((resolveVAlign().getValue()))
				{
					case 3:
						y2 = fontSink.getY() + (height - p - h);
						if ((flag == 0))
						{
							break;
						}
					case 2:
						y2 = fontSink.getY() + ((height - h) / 2);
						if ((flag == 0))
						{
							break;
						}
					default:
						y2 = fontSink.getY() + p;
						break;
				}
			}

			// Set dimensions for the content.
			fontSink.getWriter().setDimensionsShift(x2, y2, w2, h);

			if (fontSink.getWriter().getDocument().getTag() != null)
			{
				if ((tag != null) && !tag.isStructureElement())
				{
					// Set to text state.
					fontSink.getWriter().setTextMode();

					// Start artifact.
					((Artifact)getTag()).begin(w, null, null, this, fontSink);

					// Remove the document tag while the artifact is written.
					initialDocumentTag = w.getDocument().getTag();
					w.getDocument().setTag(null);
				}
			}

			element.requireLicense(fontSink.getWriter());
			element.draw(fontSink.getWriter());

			// Untag the composite page element, or else the children of a group.
			boolean untagged = false;
			if (elementTag == null && element.isTaggable())
			{
				((TaggablePageElement)element).setTag(null);
				untagged = flag == 0;
			}
			if (!untagged && element instanceof Group)
			{
				int g = 0;
				// If the Group object has no kids do not bother checking.
				if ((flag != 0) || g < ((Group)element).getElements().size())
				{
					// Walk through groups child elements.
					do
					{
						PageElement groupChildElement = ((Group)element).getPageElement(g);
						if (groupChildElement.isTaggable())
						{
							((TaggablePageElement)groupChildElement).setTag(null);
						}
					}
					while (++g < ((Group)element).getElements().size());
				}
			}
			fontSink.getWriter().resetDimensions();
		}

		if (textLines != null)
		{
			// Set to text state.
			fontSink.getWriter().setTextMode();

			if (fontSink.getWriter().getDocument().getTag() != null)
			{
				if ((tag != null) && !tag.isStructureElement())
				{
					// Mark with an artifact tag.
					((Artifact)getTag()).begin(w, null, null, this, fontSink);

					initialDocumentTag = w.getDocument().getTag();
					w.getDocument().setTag(null);
				}
			}

			AttributeTypeList paragraphAttributeList = null;

			if ((fontSink.getWriter().getDocument().getTag() != null))
			{
				boolean markedAsArtifact = false;
				if (contentWritten)
				{
					if ((row.getTag() != null))
					{
						Artifact.beginDefault(w);
						markedAsArtifact = flag == 0;
					}
				}

				if (!markedAsArtifact)
				{
					if (textLines.needsLayoutAttributes())
					{
						paragraphTag = new StructureElement(TagType.getParagraph(), true);

						AttributeObject layoutAttribute = new AttributeObject(AttributeOwner.LAYOUT);

						paragraphAttributeList = new AttributeTypeList(1);
						paragraphAttributeList.add(layoutAttribute);

						AttributeObject attrObj = new AttributeObject(layoutAttribute.getOwner());

						attrObj.addCellLayout(fontSink, this, true);

						paragraphTag.getAttributeLists().add(attrObj);

						paragraphTag.setOrder(tagOrder);
						paragraphTag.setParent(cellTag);
					}
					else
					{
						StructureElement paragraph = new StructureElement(TagType.getParagraph(), true);
						paragraph.setOrder(tagOrder);
						paragraph.setParent(cellTag);
						paragraph.writeCell(fontSink, this);
					}
				}
			}

			textLines.setFont(resolveFont());
			textLines.setFontSize(resolveFontSize());

			switch ((resolveVAlign().getValue()))
			{
				case 3:
					float hh = textLines.getRequiredHeight(0);
					float y = height - hh - p;
					textLines.drawTagged(fontSink.getWriter(), fontSink.getX() + p, (fontSink.getY() + y), resolveTextAlign(), resolveTextColor(), null, 0, underline, rightToLeft, false, paragraphTag, paragraphAttributeList, null);
					if (flag == 0)
					{
						break;
					}
				case 2:
					float sh = height / 2;
					float sh2 = textLines.getRequiredHeight(0) / 2;
					textLines.drawTagged(fontSink.getWriter(), fontSink.getX() + p, (fontSink.getY() + (sh - sh2)), resolveTextAlign(), resolveTextColor(), null, 0, underline, rightToLeft, false, paragraphTag, paragraphAttributeList, null);
					if (flag == 0)
					{
						break;
					}
				default:
					textLines.drawTagged(fontSink.getWriter(), fontSink.getX() + p, (fontSink.getY() + p), resolveTextAlign(), resolveTextColor(), null, 0, underline, rightToLeft, false, paragraphTag, paragraphAttributeList, null);
					break;
			}
			if (fontSink.getWriter().getDocument().getTag() != null)
			{
				// Finish text marking
				w.endMarkedContent();
			}
		}
		fontSink.setX(fontSink.getX() + width);
		contentWritten = true;

		if ((initialDocumentTag != null))
		{
			if ((tag != null) && !tag.isStructureElement())
			{
				// End artifact tag.
				Tag.endArtifact(fontSink.getWriter());
				fontSink.getWriter().getDocument().setTag(initialDocumentTag);
			}
		}
	}

	/**
	 * Sets row index.
	 * @param r Row index.
	 */
	void setRowIndex(int r)
	{
		rowIndex = r;
	}

	/**
	 * Draw the cell in untagged mode.
	 * @param f <code>FontSink</code> instance.
	 * @param rowHeight This parameter is not used.
	 */
	void drawUntagged(DrawContext f, int rowHeight)
	{
		int flag = TaggablePageElement.controlFlag;
		float p = resolvePadding();

		float h;
		float w2;
		float x2;
		float y2;

		if (element != null)
		{
			if (!(element instanceof IArea) && flag == 0)
			{
				x2 = f.getX() + p;
				y2 = f.getY() + p;
				h = height - (p * 2);
				w2 = width - (p * 2);
			}
			else
			{
				IArea area = (IArea)element;
				h = area.getHeight();
				w2 = area.getWidth();
				switch ((resolveTextAlign().getValue()))
				{
					case 3:
						x2 = f.getX() + (width - p - w2);
						if ((flag == 0))
						{
							break;
						}
					case 2:
						x2 = f.getX() + ((width - w2) / 2);
						if ((flag == 0))
						{
							break;
						}
					default:
						x2 = f.getX() + p;
						break;
				}
				switch ((resolveVAlign().getValue()))
				{
					case 3:
						y2 = f.getY() + (height - p - h);
						if ((flag == 0))
						{
							break;
						}
					case 2:
						y2 = f.getY() + ((height - h) / 2);
						if ((flag == 0))
						{
							break;
						}
					default:
						y2 = f.getY() + p;
						break;
				}
			}

			// Set dimensions for the content.
			f.getWriter().setDimensionsShift(x2, y2, w2, h);

			element.requireLicense(f.getWriter());
			element.draw(f.getWriter());
			f.getWriter().resetDimensions();
		}
		if (textLines != null)
		{
			// Set to text state.
			f.getWriter().setTextMode();

			textLines.setFont(resolveFont());
			textLines.setFontSize(resolveFontSize());

			switch ((resolveVAlign().getValue()))
			{
				case 3:
					float hh = textLines.getRequiredHeight(0);
					float y = height - hh - p;
					textLines.draw(f.getWriter(), f.getX() + p, (f.getY() + y), resolveTextAlign(), resolveTextColor(), null, 0, underline, rightToLeft, false);
					if (flag == 0)
					{
						break;
					}
				case 2:
					float sh = height / 2;
					float sh2 = textLines.getRequiredHeight(0) / 2;
					textLines.draw(f.getWriter(), f.getX() + p, (f.getY() + (sh - sh2)), resolveTextAlign(), resolveTextColor(), null, 0, underline, rightToLeft, false);
					if (flag == 0)
					{
						break;
					}
				default:
					textLines.draw(f.getWriter(), f.getX() + p, (f.getY() + p), resolveTextAlign(), resolveTextColor(), null, 0, underline, rightToLeft, false);
					break;
			}
		}
		f.setX(f.getX() + width);
	}

	/**
	 * Gets text alignment.
	 * @return Text alignment.
	 */
	public CellAlign getAlign()
	{
		switch ((resolveTextAlign().getValue()))
		{
			case 1:
				return CellAlign.LEFT;
			case 2:
				return CellAlign.CENTER;
			case 3:
				return CellAlign.RIGHT;
			case 4:
				return CellAlign.JUSTIFY;
			case 5:
				return CellAlign.FULLJUSTIFY;
			default:
				return null;
		}
	}

	/**
	 * Gets Auto leading.
	 * @return Auto leading.
	 */
	public boolean getAutoLeading()
	{
		if (textLines == null)
		{
			throw new TableException(errorMessages[4]);
		}
		return textLines.getAutoLeading();
	}

	/**
	 * Gets background color.
	 * @return Background color.
	 */
	public Color getBackgroundColor()
	{
		return resolveBackgroundColor();
	}

	/**
	 * Gets column index.
	 * @return Column index.
	 */
	public int getColumnIndex()
	{
		if (row.getTable().gridStale)
		{
			row.getTable().buildGrid();
		}
		return columnIndex;
	}

	/**
	 * Gets column span.
	 * @return Column span.
	 */
	public int getColumnSpan()
	{
		return columnSpan;
	}

	/**
	 * Gets inner element.
	 * @return Inner element.
	 */
	public PageElement getElement()
	{
		return element;
	}

	/**
	 * Gets font.
	 * @return Font.
	 */
	public Font getFont()
	{
		return resolveFont();
	}

	/**
	 * Gets font size.
	 * @return Font size.
	 */
	public float getFontSize()
	{
		return resolveFontSize();
	}

	/**
	 * Gets the cell height.
	 * @return The cell height.
	 */
	public float getHeight()
	{
		if (row.getTable().rowsLinked)
		{
			if (row.getTable().gridStale)
			{
				row.getTable().buildGrid();
			}
			row.getTable().layoutCells();
		}
		return resolveSpannedHeight();
	}

	/**
	 * Gets text leading.
	 * @return Text leading.
	 */
	public float getLeading()
	{
		if (textLines == null)
		{
			throw new TableException(errorMessages[2]);
		}
		return textLines.getLeading();
	}

	/**
	 * Gets padding.
	 * @return Padding.
	 */
	public float getPadding()
	{
		return resolvePadding();
	}

	/**
	 * Gets paragraph indent.
	 * @return Paragraph indent.
	 */
	public float getParagraphIndent()
	{
		if (textLines == null)
		{
			throw new TableException(errorMessages[0]);
		}
		return textLines.getParagraphIndent();
	}

	/**
	 * Gets paragraph spacing.
	 * @return Paragraph spacing.
	 */
	public float getParagraphSpacing()
	{
		if (textLines == null)
		{
			throw new TableException(errorMessages[1]);
		}
		return textLines.getParagraphSpacing();
	}

	/**
	 * Gets 'right to left' setting.
	 * @return 'right to left' setting.
	 */
	public boolean getRightToLeft()
	{
		return rightToLeft;
	}

	/**
	 * Gets parent row.
	 * @return Parent row.
	 */
	public Row getRow()
	{
		return row;
	}

	/**
	 * Gets row span.
	 * @return Row span.
	 */
	public int getRowSpan()
	{
		return rowSpan;
	}

	/*
	 * Gets tag.
	 * @return Cell tag.
	 */
	public Tag getTag()
	{
		return tag;
	}

	/*
	 * Gets tag order.
	 * @return Tag order.
	 */
	public int getTagOrder()
	{
		return tagOrder;
	}

	/**
	 * Gets cell text.
	 * @return Cell text.
	 */
	public String getText()
	{
		if (textLines == null)
		{
			throw new TableException(errorMessages[3]);
		}
		return textLines.getText();
	}

	/**
	 * Gets text color.
	 * @return Text color.
	 */
	public Color getTextColor()
	{
		return resolveTextColor();
	}

	/**
	 * Gets 'underline text' flag.
	 * @return 'Underline text' flag.
	 */
	public boolean getUnderline()
	{
		return underline;
	}

	/**
	 * Gets vertical alignment.
	 * @return Vertical alignment.
	 */
	public CellVAlign getVAlign()
	{
		switch ((resolveVAlign().getValue()))
		{
			case 1:
				return CellVAlign.TOP;
			case 2:
				return CellVAlign.CENTER;
			case 3:
				return CellVAlign.BOTTOM;
			default:
				return null;
		}
	}

	/**
	 * Gets the cell width.
	 * @return The cell width.
	 */
	public float getWidth()
	{
		if (row.getTable().gridStale)
		{
			row.getTable().buildGrid();
		}
		return width;
	}

	/**
	 * Gets the column index without rebuilding the grid.
	 * @return Column index.
	 */
	int peekColumnIndex()
	{
		return columnIndex;
	}

	/**
	 * Gets the row index.
	 * @return Row index.
	 */
	int peekRowIndex()
	{
		return rowIndex;
	}

	/**
	 * Gets <code>TextLineList</code>.
	 * @return <code>TextLineList</code>.
	 */
	public TextLineList getTextLines2()
	{
		return textLines;
	}

	/**
	 * Sets text alignment.
	 * @param value Text alignment.
	 */
	public void setAlign(CellAlign value)
	{
		align = value;
	}

	/**
	 * Sets 'auto leading' flag.
	 * @param value 'Auto leading' flag.
	 */
	public void setAutoLeading(boolean value)
	{
		textLines.setAutoLeading(value);
		row.getTable().rowSearchDone = true;
		row.getTable().rowsLinked = true;
	}

	/**
	 * Sets background color.
	 * @param value Background color.
	 */
	public void setBackgroundColor(Color value)
	{
		backgroundColor = value;
	}

	/**
	 * Sets column span.
	 * @param value Column span.
	 */
	public void setColumnSpan(int value)
	{
		columnSpan = value;
		row.getTable().rowSearchDone = true;
		row.getTable().columnSearchDone = true;
		row.getTable().rowsLinked = true;
		row.getTable().gridStale = true;
	}

	/**
	 * Sets inner element.
	 * @param value Inner element.
	 */
	public void setElement(PageElement value)
	{
		element = value;
		row.getTable().rowSearchDone = true;
		row.getTable().rowsLinked = true;
	}

	/**
	 * Sets font.
	 * @param value Font.
	 */
	public void setFont(Font value)
	{
		font = value;
		row.getTable().rowSearchDone = true;
		row.getTable().rowsLinked = true;
	}

	/**
	 * Sets font size.
	 * @param value Font size.
	 */
	public void setFontSize(float value)
	{
		fontSize = value;
		row.getTable().rowSearchDone = true;
		row.getTable().rowsLinked = true;
	}

	/**
	 * Sets text leading.
	 * @param value Text leading.
	 */
	public void setLeading(float value)
	{
		textLines.setLeading(value);
		row.getTable().rowSearchDone = true;
		row.getTable().rowsLinked = true;
	}

	/**
	 * Sets padding.
	 * @param value Padding.
	 */
	public void setPadding(float value)
	{
		if (value <= 0)
		{
			padding = 0;
			if ((TaggablePageElement.controlFlag != 0))
			{
				padding = value;
			}
		}
		else
		{
			padding = value;
		}
		row.getTable().rowSearchDone = true;
		row.getTable().rowsLinked = true;
	}

	/**
	 * Sets paragraph indent.
	 * @param value Paragraph indent.
	 */
	public void setParagraphIndent(float value)
	{
		textLines.setParagraphIndent(value);
		row.getTable().rowSearchDone = true;
		row.getTable().rowsLinked = true;
	}

	/**
	 * Sets paragraph spacing.
	 * @param value Paragraph spacing.
	 */
	public void setParagraphSpacing(float value)
	{
		textLines.setParagraphSpacing(value);
		row.getTable().rowSearchDone = true;
		row.getTable().rowsLinked = true;
	}

	/**
	 * Sets 'right to left' setting.
	 * @param value 'Right to left' setting.
	 */
	public void setRightToLeft(boolean value)
	{
		rightToLeft = value;
	}

	/**
	 * Sets row span.
	 * @param value Row span.
	 */
	public void setRowSpan(int value)
	{
		rowSpan = value;
		row.getTable().rowSearchDone = true;
		row.getTable().columnSearchDone = true;
		row.getTable().rowsLinked = true;
		row.getTable().gridStale = true;
	}

	/**
	 * Sets cell tag.
	 * @param value Cell tag.
	 */
	public void setTag(Tag value)
	{
		tag = value;
	}

	/**
	 * Sets tag order.
	 * @param value Tag order.
	 */
	public void setTagOrder(int value)
	{
		tagOrder = value;
	}

	/**
	 * Sets cell text.
	 * @param value Cell text.
	 */
	public void setText(String value)
	{
		textLines.setText(value);
		row.getTable().rowSearchDone = true;
		row.getTable().rowsLinked = true;
	}

	/**
	 * Sets cell text color.
	 * @param value Text color.
	 */
	public void setTextColor(Color value)
	{
		textColor = value;
	}

	/**
	 * Sets the "underline" flag.
	 * @param value The "underline" flag.
	 */
	public void setUnderline(boolean value)
	{
		underline = value;
	}

	/**
	 * Sets cell vertical alignment.
	 * @param value Cell vertical alignment.
	 */
	public void setVAlign(CellVAlign value)
	{
		vAlign = value;
	}
}
