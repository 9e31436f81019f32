/*
 * Lays out and draws one entry of a list: the bullet in the bullet area, the text wrapped to the
 * width the parent SubList leaves, and then its sub lists. Wrapped lines are cached per width.
 * Drawing and measuring continue across pages through a Bounds stack: fitItems pushes the index of
 * the first line that did not fit, and draw and getRequiredHeight pop it through startLine. The
 * tag fields carry the item's structure elements; the bullet and the body are wrapped in marked
 * content when the document is tagged.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Bounds;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.PageNumberGenerator;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

import java.util.ArrayList;

/**
 * An item of a list: its bullet (number or symbol) in the bullet area, its
 * text, and the sub lists below the text; plus the structure tags of the
 * item, its bullet (label) and its body when the document is tagged.
 */
public class ListItem {

	private SubList parentList;
	private String text;
	private SubListList subLists;
	/**
	 * Cached wrapped lines, valid only for the width stored in linesWidth.
	 */
	private TextLineList lines = null;
	/**
	 * NaN never equals any width, so nothing counts as cached until the lines are first built.
	 */
	private float linesWidth = Float.NaN;
	private int lineCount = 0;
	private Bounds stack = null;

	private Tag tag = null;
	private int tagOrder = 0;
	private Tag parentTag = null;
	private Tag listItemTag = null;
	private Tag bulletTag = null;
	private int bulletTagOrder = 0;
	private Tag bodyTag = null;
	private int bodyTagOrder = 0;
	private boolean tagged = false;

	/**
	 * Creates a list item.
	 *
	 * @param width Width of the list.
	 * @param height Height of the list.
	 * @param parentList The list the item belongs to.
	 * @param text The text of the item.
	 */
	ListItem(float width, float height, SubList parentList, String text) {
		this.parentList = parentList;
		this.text = text;
		this.subLists = new SubListList(this);
	}

	/**
	 * Creates the item list of a sub list: it draws each item (bullet, text
	 * and sub lists) below the previous one.
	 *
	 * @param subList The sub list.
	 */
	static ListItemList createItemList(SubList subList) {
		// Each call pops the item index first, and the item then pops its line index from the same
		// stack. So the item index must sit on top, above the line index.
		return new ListItemList(subList) {
			float draw(PageWriter writer, float x, float y, Bounds stack, float offSet) {
				int index = 0;
				if (stack != null) {
					Object value = stack.pop();
					if (value != null) {
						index = ((Integer) value).intValue();
					}
				}
				// only the first item drawn continues from the stack
				Bounds itemStack = stack;
				float cursor = y;
				for (int i = index; i < size(); i++) {
					// The height still free is offSet less what the items so far used. With offSet
					// 100 and 70 used, the next item gets 30, and the loop stops once nothing is
					// left.
					float remaining = offSet - (cursor - y);
					if (remaining <= 0.0F) {
						break;
					}
					ListItem item = getItem(i);
					// The item's structure elements are written only in a tagged document and only
					// when the item has a parent tag; the last argument tells whether this item is
					// being continued.
					if (writer.getDocument().getTag() != null && item.getParentTag() != null) {
						drawItem(writer, item, x, cursor, itemStack != null);
					}
					// Only the first item receives the stack, so only that item pops a starting
					// line.
					cursor += item.draw(writer, x, cursor, i, itemStack, remaining);
					itemStack = null;
				}
				return cursor - y;
			}
		};
	}

	/**
	 * The text gets the list width less the left indent, the bullet area and the right indent: 300
	 * − 20 − 30 − 10 leaves 240.
	 */
	private float textWidth() {
		SubList list = this.parentList;
		return list.getWidth() - list.getLeftIndent() - list.getBulletAreaWidth() - list.getRightIndent();
	}

	private TextLineList getLines() {
		float width = textWidth();
		// The text is wrapped again whenever the usable width differs from the cached one, and the
		// leading and paragraph indent are reapplied to the new lines.
		if (this.lines == null || this.linesWidth != width) {
			SubList list = this.parentList;
			this.lines = list.getFont().getTextLines(this.text.toCharArray(), width, list.getFontSize());
			this.lines.setLeading(list.getLeading());
			this.lines.setParagraphIndent(list.getParagraphIndent());
			this.linesWidth = width;
		}
		return this.lines;
	}

	private static int startLine(Bounds stack) {
		if (stack != null) {
			Object value = stack.pop();
			if (value != null) {
				return ((Integer) value).intValue();
			}
		}
		return 0;
	}

	private String getBulletText(int index) {
		SubList list = this.parentList;
		NumberingStyle style = list.getBulletType();
		String number = "";
		// With a null style or NONE, no number is made and the bullet is just prefix plus suffix,
		// which may be empty.
		if (style != null && style.getValue() != NumberingStyle.NONE.getValue()) {
			PageNumberGenerator generator = new PageNumberGenerator(style);
			// The generator starts at the item's index in its list, so the number follows the
			// position as draw receives it.
			generator.setStart(index);
			number = new String(generator.getNextNumber());
		}
		return list.getBulletPrefix() + number + list.getBulletSuffix();
	}

	/**
	 * In a tagged document, opens the marked content of a structure element
	 * (the label or the body of the item), outside any text object so that
	 * the sequence holds whole text objects.
	 *
	 * @return Whether it was opened (and must be closed).
	 */
	private static boolean beginMarkedContent(PageWriter writer, Tag tag) {
		// The caller gets false when nothing was opened, so endMarkedContent writes nothing in
		// that case.
		if (writer.getDocument().getTag() == null || tag == null || !tag.isStructureElement()) {
			return false;
		}
		writer.setGraphicsMode();
		((StructureElement) tag).writeElement(writer, null);
		return true;
	}

	/** Closes the marked content opened by beginMarkedContent, after the text object. */
	private static void endMarkedContent(PageWriter writer, boolean opened) {
		if (opened) {
			writer.setGraphicsMode();
			writer.endMarkedContent();
		}
	}

	/**
	 * Draws the bullet, the lines of text that fit and, when all lines fit,
	 * the sub lists of the item.
	 *
	 * @param writer The writer of the page.
	 * @param x X coordinate of the list.
	 * @param y Y coordinate of the top of the item.
	 * @param index The index of the item in its list (for its number).
	 * @param stack Where the item continues (its first line), or null.
	 * @param available The height available.
	 * @return The height used.
	 */
	float draw(PageWriter writer, float x, float y, int index, Bounds stack, float available) {
		SubList list = this.parentList;
		Font font = list.getFont();
		TextLineList textLines = getLines();
		int start = startLine(stack);
		// Lines start below the item's top margin.
		float top = y + list.getListItemTopMargine();
		// A difference of getRequiredHeight between two line indexes is taken as the height of the
		// lines between them; fromStart is the value at the start line.
		float fromStart = start < textLines.size() ? textLines.getRequiredHeight(start) : 0.0F;
		int count = 0;
		while (start + count < textLines.size()
				&& fromStart - textLines.getRequiredHeight(start + count + 1) <= available - list.getListItemTopMargine()) {
			count++;
		}
		// When not even one remaining line fits, nothing is drawn, not even the bullet, and 0 is
		// returned so the item moves on whole.
		if (count == 0 && start < textLines.size()) {
			return 0.0F;
		}
		String bullet = getBulletText(index);
		// The bullet is drawn only when the item starts at its first line, never on a continued
		// part; an empty bullet text is skipped.
		if (start == 0 && bullet.length() > 0) {
			// A bullet size of 0 or less falls back to the text's font size.
			float bulletSize = list.getBulletSize() > 0.0F ? list.getBulletSize() : list.getFontSize();
			char[] bulletChars = bullet.toCharArray();
			float bulletWidth = font.getTextWidth(bulletChars, bulletSize);
			float bulletX = x + list.getLeftIndent();
			// Value 1 centres the bullet in the area: an area of 30 and a width of 10 move it by
			// 10. Value 2 puts its right edge a quarter of the font size inside the area: 30 − 10
			// − 12/4 = 17. Any other value leaves it at the left indent.
			switch (list.getBulletAlign().getValue()) {
			case 1:
				bulletX += (list.getBulletAreaWidth() - bulletWidth) / 2.0F;
				break;
			case 2:
				bulletX += list.getBulletAreaWidth() - bulletWidth - list.getFontSize() / 4.0F;
				break;
			default:
				break;
			}
			boolean tagged = beginMarkedContent(writer, this.bulletTag);
			writer.setTextMode();
			writer.setFillColor(list.getTextColor());
			writer.setFont(font, bulletSize);
			// The bullet sits on the baseline of the first text line.
			writer.write_Tm(bulletX, top + textLines.getBaseLine());
			writer.write_Tj_(bulletChars, false);
			endMarkedContent(writer, tagged);
		}
		if (count > 0) {
			boolean tagged = beginMarkedContent(writer, this.bodyTag);
			textLines.drawLines(writer, x + list.getLeftIndent() + list.getBulletAreaWidth(), top, list.getTextAlign(),
					list.getTextColor(), list.getTextOutlineColor(), list.getTextOutlineWidth(), false,
					start, count, list.getRightToLeft(), list.getStrikeThrough());
			endMarkedContent(writer, tagged);
		}
		// The height counts the top margin plus the lines drawn, computed from the same
		// getRequiredHeight difference the loop used.
		float height = list.getListItemTopMargine() + fromStart
				- (start + count < textLines.size() ? textLines.getRequiredHeight(start + count) : 0.0F);
		// While lines are left over, the sub lists and bottom margin wait for the next part.
		if (start + count < textLines.size()) {
			return height;
		}
		for (int i = 0; i < this.subLists.size(); i++) {
			SubList subList = (SubList) this.subLists.getList().get(i);
			// Each sub list is drawn in full from the text edge and gets only the height this item
			// has not yet used.
			height += subList.drawList(writer, x + list.getLeftIndent() + list.getBulletAreaWidth(), y + height,
					null, available - height);
		}
		return height + list.getListItemBottomMargine();
	}

	/**
	 * Gets the height the item needs from where it continues: its text (from
	 * the line taken from the stack), margins and sub lists.
	 *
	 * @param stack Where the item continues, or null for the whole item.
	 */
	float getRequiredHeight(Bounds stack) {
		SubList list = this.parentList;
		TextLineList textLines = getLines();
		// The stack is popped here, so measuring uses up the continuation entry the caller passed.
		int start = startLine(stack);
		// The line count is the number of lines left from the start line, never below 0.
		this.lineCount = Math.max(0, textLines.size() - start);
		float height = list.getListItemTopMargine() + list.getListItemBottomMargine();
		if (start < textLines.size()) {
			height += textLines.getRequiredHeight(start);
		}
		for (int i = 0; i < this.subLists.size(); i++) {
			// Sub lists are measured whole (null stack), whatever line the item continues from.
			height += ((SubList) this.subLists.getList().get(i)).measureHeight(null);
		}
		return height;
	}

	/**
	 * Fits the lines of the item into the height left: the index of the
	 * first line that does not fit is pushed on the stack.
	 *
	 * @param index Where the item continues, or null.
	 * @param returnStack The stack that receives the line to continue with.
	 * @param requiredHeight The height left.
	 */
	void fitItems(Bounds index, Bounds returnStack, float requiredHeight) {
		TextLineList textLines = getLines();
		int start = startLine(index);
		// The room for lines is the given height less the top margin; the bottom margin is not
		// subtracted.
		float available = requiredHeight - this.parentList.getListItemTopMargine();
		float fromStart = start < textLines.size() ? textLines.getRequiredHeight(start) : 0.0F;
		int fitted = 0;
		while (start + fitted < textLines.size()) {
			float used = fromStart - textLines.getRequiredHeight(start + fitted + 1);
			if (used > available) {
				break;
			}
			fitted++;
		}
		this.lineCount = fitted;
		// The index is pushed even when every line fits; it then equals the line count, and a
		// later startLine gets past the end.
		returnStack.push(new Integer(start + fitted));
		// The stack is kept so getStack can hand it on for drawing the rest.
		this.stack = returnStack;
	}

	/** Gets the stack left by the last fitting. */
	Bounds getStack() {
		return this.stack;
	}

	/** Gets the number of lines measured or fitted last. */
	int getLineCount() {
		return this.lineCount;
	}

	/** Gets the nesting level of the item's list. */
	int getLevel() {
		return this.parentList.getLevel();
	}

	/** Gets the list the item belongs to. */
	Object getParentList() {
		return this.parentList;
	}

	/** Gets the sub lists of the item. */
	public SubListList getSubLists() {
		return this.subLists;
	}

	/** Gets the text of the item. */
	public String getText() {
		return this.text;
	}

	/** Gets the structure tag of the item's list. */
	public Tag getTag() {
		return this.tag;
	}

	/** Sets the structure tag of the item's list. */
	public void setTag(Tag tag) {
		this.tag = tag;
	}

	/** Gets the order of the tag among its siblings. */
	public int getTagOrder() {
		return this.tagOrder;
	}

	/** Sets the order of the tag among its siblings. */
	public void setTagOrder(int tagOrder) {
		// The bullet and body tags share the item's order, so all three move together.
		this.tagOrder = tagOrder;
		this.bulletTagOrder = tagOrder;
		this.bodyTagOrder = tagOrder;
	}

	/** Gets the tag of the list containing the item. */
	Tag getParentTag() {
		return this.parentTag;
	}

	/** Sets the tag of the list containing the item. */
	void setParentTag(Tag parentTag) {
		this.parentTag = parentTag;
	}

	/** Gets the list item (LI) tag. */
	Tag getListItemTag() {
		return this.listItemTag;
	}

	/** Sets the list item (LI) tag. */
	void setListItemTag(Tag listItemTag) {
		this.listItemTag = listItemTag;
	}

	/** Gets the label (Lbl) tag of the bullet. */
	Tag getBulletTag() {
		return this.bulletTag;
	}

	/** Sets the label (Lbl) tag of the bullet. */
	void setBulletTag(Tag bulletTag) {
		this.bulletTag = bulletTag;
	}

	/** Gets the order of the bullet tag. */
	int getBulletTagOrder() {
		return this.bulletTagOrder;
	}

	/** Gets the body (LBody) tag. */
	Tag getBodyTag() {
		return this.bodyTag;
	}

	/** Sets the body (LBody) tag. */
	void setBodyTag(Tag bodyTag) {
		this.bodyTag = bodyTag;
	}

	/** Gets the order of the body tag. */
	int getBodyTagOrder() {
		return this.bodyTagOrder;
	}

	/** Tells whether the tags of the item were written. */
	boolean isTagged() {
		return this.tagged;
	}

	/** Sets whether the tags of the item were written. */
	void setTagged(boolean tagged) {
		this.tagged = tagged;
	}

	/**
	 * The sub lists of a list item (OrderedSubList, UnorderedSubList).
	 */
	public static class SubListList {

		private final ListItem item;
		private ArrayList list = new ArrayList();

		SubListList(ListItem item) {
			this.item = item;
		}

		/**
		 * Adds a sub list below the text of the item; it is one level deeper than
		 * the list of the item.
		 *
		 * @param subList The sub list.
		 */
		public void add(SubList subList) {
			// A sub list is one level below its item's list: an item in a level 1 list gives a
			// level 2 sub list. It is also linked back to the item.
			subList.setLevel(this.item.getLevel() + 1);
			subList.setListItem(this.item);
			this.list.add(subList);
		}

		/** Gets the sub lists. */
		public ArrayList getList() {
			return this.list;
		}

		/** Gets the number of sub lists. */
		public int size() {
			return this.list.size();
		}
	}
}
