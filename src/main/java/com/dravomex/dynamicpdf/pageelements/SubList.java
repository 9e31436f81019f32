/*
 * An abstract base that holds the formatting properties a nested list exposes through
 * IListProperties, plus its size and layout state. Layout and drawing are handed to the attached
 * ListItemList: layoutList and drawList each push the stored offset into it with setHeight before
 * fitting or drawing. layoutList keeps the resulting stack as the list's area. setListItems must
 * be called before any layout, measuring or drawing, since those methods use the item list
 * directly. Bullet prefix, suffix and numbering style are fixed here, while the other list
 * properties have setters.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.Bounds;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;

public abstract class SubList implements IListProperties
{
	private Color textColor = Grayscale.getBlack();

	private Color textOutlineColor;

	/**
	 * Set only by layoutList, from the item list's stack; it is null before the first layout.
	 */
	private Bounds area;

	/**
	 * Supplied through setListItems and null until then.
	 */
	private ListItemList listItems;

	private float width;

	private float height;

	private Tag tag;

	private float fontSize;

	/**
	 * Recomputed from the font's default leading whenever setFontSize runs, which replaces any
	 * value set by setLeading.
	 */
	private float leading;

	private float textOutlineWidth = 1f;

	private Font font;

	private float rightIndent = 0f;

	private float leftIndent = 26f;

	/**
	 * Starts at 1 and is changed only through the package-private setLevel.
	 */
	private int level = 1;

	private float paragraphIndent = 0f;

	private float bulletAreaWidth = 22f;

	private float listItemTopMargin = 0f;

	private float listItemBottomMargin = 0f;

	private boolean strikeThrough = false;

	private float bulletSize = 0f;

	private TextAlign textAlign = TextAlign.LEFT;

	private boolean rightToLeft = false;

	private Align bulletAlign = Align.RIGHT;

	private int tagOrder = 0;

	/**
	 * Set through setListItem; null otherwise.
	 */
	private ListItem listItem = null;

	/**
	 * Passed to the item list's setHeight at the start of every layout and draw, so both use the
	 * same value.
	 */
	private float offset = 0;

	SubList(float width, float height, Font font, float fontSize)
	{
		this.width = width;
		this.height = height;
		this.font = font;
		this.fontSize = fontSize;
		// The font must be non-null, because leading is derived from it immediately.
		this.leading = font.getDefaultLeading(fontSize);
	}

	SubList(float width, float height, Font font, float fontSize,
		boolean rightToLeft)
	{
		// Same as the four-argument constructor, with the text direction set first.
		this.rightToLeft = rightToLeft;
		this.width = width;
		this.height = height;
		this.font = font;
		this.fontSize = fontSize;
		this.leading = font.getDefaultLeading(fontSize);
	}

	float getHeight()
	{
		return this.height;
	}

	float drawList(PageWriter pageWriter, float width, float height,
		Bounds outerBounds, float opacity)
	{
		// Pushes the offset again before drawing and returns the item list's result unchanged.
		listItems.setHeight(offset);
		return listItems.draw(pageWriter, width, height, outerBounds, opacity);
	}

	float measureHeight(Bounds outerBounds)
	{
		// Measures through the item list without applying the offset or storing an area.
		return listItems.measureHeight(outerBounds);
	}

	void setHeight(float height)
	{
		this.height = height;
	}

	void setLevel(int value)
	{
		this.level = value;
	}

	void setListItem(ListItem value)
	{
		this.listItem = value;
	}

	void setListItems(ListItemList listItemList)
	{
		this.listItems = listItemList;
	}

	void layoutList(Bounds outerBounds, Bounds lastStack, float lastAnchor)
	{
		// Applies the offset first, then fits the items from lastStack and lastAnchor; the
		// resulting stack replaces area.
		listItems.setHeight(this.offset);
		listItems.fitItems(outerBounds, lastStack, lastAnchor);
		this.area = listItems.getStack();
	}

	float getWidth()
	{
		return width;
	}

	public void layout(float height)
	{
		// Fits the items from the first one into the height.
		this.layoutList(null, new Bounds(), height);
	}

	public void drawItems(PageWriter writer, float x, float y, Bounds stack,
		float height)
	{
		// Forwards its arguments in order to drawList and discards the returned value.
		this.drawList(writer, x, y, stack, height);
	}

	public void updateHeight(float height)
	{
		// Public entry to the package-private setter; it triggers no relayout.
		this.setHeight(height);
	}

	public void updateWidth(float width)
	{
		// Public entry to the package-private setter; it triggers no relayout.
		this.setWidth(width);
	}

	void setWidth(float value)
	{
		this.width = value;
	}

	float getOffset()
	{
		return this.offset;
	}

	void setOffset(float value)
	{
		this.offset = value;
	}

	Bounds getArea()
	{
		return this.area;
	}

	ListItem getListItem()
	{
		return this.listItem;
	}

	//__________________________________________________________________
	@Override
	public Align getBulletAlign()
	//__________________________________________________________________
	{
		return this.bulletAlign;
	}

	//__________________________________________________________________
	@Override
	public float getBulletAreaWidth()
	//__________________________________________________________________
	{
		return this.bulletAreaWidth;
	}

	//__________________________________________________________________
	@Override
	public String getBulletPrefix()
	//__________________________________________________________________
	{
		// Fixed value, with no field or setter behind it.
		return "";
	}

	//__________________________________________________________________
	@Override
	public float getBulletSize()
	//__________________________________________________________________
	{
		return this.bulletSize;
	}

	//__________________________________________________________________
	@Override
	public String getBulletSuffix()
	//__________________________________________________________________
	{
		// Fixed value, with no field or setter behind it.
		return "";
	}

	//__________________________________________________________________
	@Override
	public NumberingStyle getBulletType()
	//__________________________________________________________________
	{
		// Always NUMERIC for this class, with no setter.
		return NumberingStyle.NUMERIC;
	}

	//__________________________________________________________________
	@Override
	public Font getFont()
	//__________________________________________________________________
	{
		return this.font;
	}

	//__________________________________________________________________
	@Override
	public float getFontSize()
	//__________________________________________________________________
	{
		return this.fontSize;
	}

	//__________________________________________________________________
	@Override
	public float getLeading()
	//__________________________________________________________________
	{
		return this.leading;
	}

	//__________________________________________________________________
	@Override
	public float getLeftIndent()
	//__________________________________________________________________
	{
		return this.leftIndent;
	}

	//__________________________________________________________________
	@Override
	public int getLevel()
	//__________________________________________________________________
	{
		return this.level;
	}

	//__________________________________________________________________
	@Override
	public float getListItemBottomMargine()
	//__________________________________________________________________
	{
		return this.listItemBottomMargin;
	}

	//__________________________________________________________________
	@Override
	public float getListItemTopMargine()
	//__________________________________________________________________
	{
		return this.listItemTopMargin;
	}

	//__________________________________________________________________
	public ListItemList getListItems()
	//__________________________________________________________________
	{
		return this.listItems;
	}

	//__________________________________________________________________
	@Override
	public float getParagraphIndent()
	//__________________________________________________________________
	{
		return this.paragraphIndent;
	}

	//__________________________________________________________________
	@Override
	public float getRightIndent()
	//__________________________________________________________________
	{
		return this.rightIndent;
	}

	//__________________________________________________________________
	@Override
	public boolean getRightToLeft()
	//__________________________________________________________________
	{
		return rightToLeft;
	}

	//__________________________________________________________________
	@Override
	public boolean getStrikeThrough()
	//__________________________________________________________________
	{
		return this.strikeThrough;
	}

	//__________________________________________________________________
	public Tag getTag()
	//__________________________________________________________________
	{
		return this.tag;
	}

	//__________________________________________________________________
	public int getTagOrder()
	//__________________________________________________________________
	{
		return this.tagOrder;
	}

	//__________________________________________________________________
	@Override
	public TextAlign getTextAlign()
	//__________________________________________________________________
	{
		return this.textAlign;
	}

	//__________________________________________________________________
	@Override
	public Color getTextColor()
	//__________________________________________________________________
	{
		return this.textColor;
	}

	//__________________________________________________________________
	@Override
	public Color getTextOutlineColor()
	//__________________________________________________________________
	{
		return this.textOutlineColor;
	}

	//__________________________________________________________________
	@Override
	public float getTextOutlineWidth()
	//__________________________________________________________________
	{
		return this.textOutlineWidth;
	}

	//__________________________________________________________________
	public void setBulletAlign(Align value)
	//__________________________________________________________________
	{
		this.bulletAlign = value;
	}

	//__________________________________________________________________
	public void setBulletAreaWidth(float value)
	//__________________________________________________________________
	{
		this.bulletAreaWidth = value;
	}

	//__________________________________________________________________
	public void setBulletSize(float value)
	//__________________________________________________________________
	{
		this.bulletSize = value;
	}

	//__________________________________________________________________
	public void setFont(Font value)
	//__________________________________________________________________
	{
		// Leading is not recomputed here; calling setFontSize afterwards derives it from the new
		// font.
		this.font = value;
	}

	//__________________________________________________________________
	public void setFontSize(float value)
	//__________________________________________________________________
	{
		this.fontSize = value;
		// Replaces any earlier leading with the current font's default for the new size, so
		// setLeading has to come after setFontSize for a custom value to survive.
		this.leading = font.getDefaultLeading(this.fontSize);
	}

	//__________________________________________________________________
	public void setLeading(float value)
	//__________________________________________________________________
	{
		// Holds only until the next setFontSize call.
		this.leading = value;
	}

	//__________________________________________________________________
	public void setLeftIndent(float value)
	//__________________________________________________________________
	{
		this.leftIndent = value;
	}

	//__________________________________________________________________
	public void setListItemBottomMargin(float value)
	//__________________________________________________________________
	{
		this.listItemBottomMargin = value;
	}

	//__________________________________________________________________
	public void setListItemTopMargin(float value)
	//__________________________________________________________________
	{
		this.listItemTopMargin = value;
	}

	//__________________________________________________________________
	public void setParagraphIndent(float value)
	//__________________________________________________________________
	{
		this.paragraphIndent = value;
	}

	//__________________________________________________________________
	public void setRightIndent(float value)
	//__________________________________________________________________
	{
		this.rightIndent = value;
	}

	//__________________________________________________________________
	public void setRightToLeft(boolean value)
	//__________________________________________________________________
	{
		// Also settable through the five-argument constructor.
		this.rightToLeft = value;
	}

	//__________________________________________________________________
	public void setStrikeThrough(boolean value)
	//__________________________________________________________________
	{
		this.strikeThrough = value;
	}

	//__________________________________________________________________
	public void setTag(Tag value)
	//__________________________________________________________________
	{
		this.tag = value;
	}

	//__________________________________________________________________
	public void setTagOrder(int value)
	//__________________________________________________________________
	{
		this.tagOrder = value;
	}

	//__________________________________________________________________
	public void setTextAlign(TextAlign value)
	//__________________________________________________________________
	{
		this.textAlign = value;
	}

	//__________________________________________________________________
	public void setTextColor(Color value)
	//__________________________________________________________________
	{
		this.textColor = value;
	}

	//__________________________________________________________________
	public void setTextOutlineColor(Color value)
	//__________________________________________________________________
	{
		// Null until set.
		this.textOutlineColor = value;
	}

	//__________________________________________________________________
	public void setTextOutlineWidth(float value)
	//__________________________________________________________________
	{
		// Defaults to 1.
		this.textOutlineWidth = value;
	}

}
