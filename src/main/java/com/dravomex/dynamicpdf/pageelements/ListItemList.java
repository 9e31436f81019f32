/*
 * Keeps the ListItem objects of one SubList and runs three passes over them: measureHeight sums
 * item heights from a resume position, fitItems spends a height budget and records in a Bounds
 * stack where the first item that does not fit resumes, and drawItem creates and parents the list,
 * list-item, label and body structure elements of one item. Each nesting level pops its own item
 * index from a shared stack and passes the rest to the item, which may recurse into its sublists.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.AttributeClass;
import com.dravomex.dynamicpdf.AttributeClassList;
import com.dravomex.dynamicpdf.Bounds;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;

/**
 * Base class for the collections of list items.
 */
public abstract class ListItemList {
    /**
     * Stays null until the first add; size then reports 0, and getItem must not be called before
     * that.
     */
    ArrayList items = null;
	/**
	 * Set by add from the SubList's height; fitItems lets a one-line item through when this equals
	 * the budget exactly.
	 */
	float height = 0.0F;
	/**
	 * Resume positions left by the last fitItems call, read back through getStack.
	 */
	private Bounds stack = null;
    private int lineCount = 0;

    private SubList subList;

	ListItemList(SubList subList) {
		this.subList = subList;
	}

    /**
     * Finds the structure element to be used as parent, starting from the given
     * {@code tag} and moving up through the list items owning the enclosing sublists.
     * 
     * @param listItem - the {@link ListItem} a parent is sought for.
     * @param tag - the tag to start with.
     * @return the first structure element found (or {@code null} if there isn't any).
     */
	private StructureElement findParentElement(ListItem listItem, Tag tag) 
	{
		if (tag == null) 
		{
			return null;
		}
        if (tag.isStructureElement()) // Found a proper element?
        {
            return (StructureElement)tag;
        }
        // Not a structure element: climb to the item that owns this item's list, which must be a
        // SubList for the cast to hold. The climb ends at a structure element, at a null tag, or
        // at an item with no owner.
        ListItem parentListItem = ((SubList)listItem.getParentList()).getListItem();
        if(parentListItem != null)
        {
            return findParentElement(parentListItem, parentListItem.getParentTag());
        }
        return null;
	}

	float getHeight() {
		return height;
	}

	abstract float draw(PageWriter writer, float x, float y, Bounds stack, float offSet);

    /**
     * Sums required heights from the resume index to the end and recounts lineCount, passing the
     * same stack to each item so nested lists pop their own positions. With four items and 2 on
     * top of the stack, only items 2 and 3 count. Zero-height items add no lines, and the total is
     * returned, not stored in height.
     */
    float measureHeight(Bounds stack) 
	{
		lineCount = 0;
		int index = 0;
		float listHeight = 0.0F;
		if (this.items != null) 
		{
			if (stack != null) 
			{
				Object value;
				if ((value = stack.pop()) != null) 
				{
					index = (Integer)value;
				}
			}
			// With flowFlag at zero, an index past the last item skips the loop and the result is
			// 0.
			if (
                    TaggablePageElement.flowFlag != 0 ||
					index <= items.size() - 1) 
			{
				do 
				{
					ListItem listItem = (ListItem)items.get(index);
					float itemHeight;
					if ((itemHeight = listItem.getRequiredHeight(stack)) != 0.0F) 
					{
						listHeight += itemHeight;
						lineCount += listItem.getLineCount();
					}
                } while (++index <= this.items.size() - 1);
			}
		}

		return listHeight;
	}

	void setHeight(float height) {
		this.height = height;
	}

	/**
	 * Gives an item its structure elements before it is drawn. An untagged item with sublists gets
	 * a List element, and each sublist gets one parented to the nearest structure element above
	 * the item; the sublist's children take that tag as their parent tag so findParentElement can
	 * climb through it later. The list-item, label and body tags are then created where missing
	 * and parented upward. justCarryForward suppresses all creation and parenting.
	 */
	void drawItem(PageWriter pageWriter, ListItem listItem, float x, float y, boolean justCarryForward) {
		int crunchifyCondition = TaggablePageElement.flowFlag;
		// Set when the list item is tagged without (or after) its sublists
		boolean tagItemOnly = true;
		if (listItem.getSubLists().size() > 0 && !justCarryForward && !listItem.isTagged()) 
		{
			tagItemOnly = false;
			if (listItem.getTag() == null) 
			{
				listItem.setTag(new StructureElement(TagType.getList(), pageWriter.getPage().getMarkerId()));
				((StructureElement)listItem.getTag()).setOrder(listItem.getTagOrder());
			}

			if (listItem.getTag().isStructureElement()) 
			{
                ((StructureElement)listItem.getTag()).setParent(this.findParentElement(listItem, listItem.getParentTag()));
				((StructureElement)listItem.getTag()).writeListItemAttributes(pageWriter, listItem, x, y, pageWriter.getDocument().getStructureTree(), false, true);
			}

			int i = 0;
			if (
                    crunchifyCondition != 0 ||
					i < listItem.getSubLists().size()) 
			{
				do 
				{
					// Anything that is not an OrderedSubList is cast to UnorderedSubList; both
					// branches do the same work.
					if (listItem.getSubLists().getList().get(i) instanceof OrderedSubList) 
					{
						OrderedSubList orderedSubList = (OrderedSubList)listItem.getSubLists().getList().get(i);
						if (orderedSubList.getTag() == null) 
						{
							orderedSubList.setTag(new StructureElement(TagType.getList(), pageWriter.getPage().getMarkerId()));
						}

						if (orderedSubList.getTag().isStructureElement()) 
						{
	                        ((StructureElement)orderedSubList.getTag()).setParent(this.findParentElement(listItem, listItem.getTag()));
							((StructureElement)orderedSubList.getTag()).writeListItemAttributes(pageWriter, listItem, x, y, pageWriter.getDocument().getStructureTree(), false, true);
						}

						int j = 0;
                    if (
                            crunchifyCondition != 0 ||
                            j < orderedSubList.getListItems().size()) 
                    {
						do 
						{
							orderedSubList.getListItems().getItem(j).setParentTag(orderedSubList.getTag());
                            j++;
                        } while (
                                j < orderedSubList.getListItems().size());
					}
                } else 
					{
						UnorderedSubList unorderedSubLists = (UnorderedSubList)listItem.getSubLists().getList().get(i);
						if (unorderedSubLists.getTag() == null) 
						{
							unorderedSubLists.setTag(new StructureElement(TagType.getList(), pageWriter.getPage().getMarkerId()));
						}

						if (unorderedSubLists.getTag().isStructureElement()) 
						{
		                    ((StructureElement)unorderedSubLists.getTag()).setParent(this.findParentElement(listItem, listItem.getTag()));
							((StructureElement)unorderedSubLists.getTag()).writeListItemAttributes(pageWriter, listItem, x, y, pageWriter.getDocument().getStructureTree(), false, true);
						}

						int k = 0;
						if (crunchifyCondition != 0 ||
                                k < unorderedSubLists.getListItems().size()) 
						{
							do 
						{
								unorderedSubLists.getListItems().getItem(k).setParentTag(unorderedSubLists.getTag());
								k++;
                            } while (
								k < unorderedSubLists.getListItems().size());
						}
					}

					i++;
                } while (
						i < listItem.getSubLists().size());
			}

			// A structure-element item tag yields a new list-item element; any other tag is
			// copied, so the list-item tag keeps the item tag's kind.
			if (listItem.getListItemTag() == null && !justCarryForward) 
			{
				if (listItem.getTag().isStructureElement()) 
				{
					listItem.setListItemTag(new StructureElement(TagType.getListItem(), true));
					if (crunchifyCondition != 0) 
					{
						listItem.setListItemTag(listItem.getTag().copy());
					}
				} 
				else 
				{
					listItem.setListItemTag(listItem.getTag().copy());
				}
			}

			if (!justCarryForward && listItem.getListItemTag().isStructureElement()) 
			{
                ((StructureElement)listItem.getListItemTag()).setParent(this.findParentElement(listItem, listItem.getTag()));
				if (crunchifyCondition != 0) 
				{
					tagItemOnly = true;
				}
			}
		} 

		// Items tagged without sublists build the list-item tag from their parent tag, which must
		// be set by this point; the marker id ties it to the current page.
		if (tagItemOnly && !listItem.isTagged()) 
		{
			if (listItem.getListItemTag() == null && !justCarryForward) 
			{
				if (listItem.getParentTag().isStructureElement()) 
				{
					listItem.setListItemTag(new StructureElement(TagType.getListItem(), true));
					if (crunchifyCondition != 0) 
					{
						listItem.setListItemTag(listItem.getParentTag().copy());
					}
				} 
				else 
				{
					listItem.setListItemTag(listItem.getParentTag().copy());
				}
			}

			if (!justCarryForward && listItem.getListItemTag().isStructureElement()) 
			{
				((StructureElement)listItem.getListItemTag()).setMarkerId(pageWriter.getPage().getMarkerId());
                ((StructureElement)listItem.getListItemTag()).setParent(this.findParentElement(listItem, listItem.getParentTag()));
			}
		}

		// Label and body tags follow the same rule, so a list-item tag that is not a structure
		// element is copied into both.
		if (listItem.getBulletTag() == null && !justCarryForward) 
		{
			if (listItem.getListItemTag().isStructureElement()) 
			{
				listItem.setBulletTag(new StructureElement(TagType.getLabel()));
				((StructureElement)listItem.getBulletTag()).setOrder(listItem.getBulletTagOrder());
				if (crunchifyCondition != 0) 
				{
					listItem.setBulletTag(listItem.getListItemTag().copy());
				}
			} 
			else 
			{
				listItem.setBulletTag(listItem.getListItemTag().copy());
			}
		}

		if (!justCarryForward && !listItem.isTagged() && listItem.getBulletTag().isStructureElement()) 
		{
			((StructureElement)listItem.getBulletTag()).setParent(this.findParentElement(listItem, listItem.getListItemTag()));
		}

		if (listItem.getBodyTag() == null && !justCarryForward) 
		{
			if (listItem.getListItemTag().isStructureElement()) 
			{
				listItem.setBodyTag(new StructureElement(TagType.getListBody(), true));
				((StructureElement)listItem.getBodyTag()).setOrder(listItem.getBodyTagOrder());
				if (crunchifyCondition != 0) 
				{
					listItem.setBodyTag(listItem.getListItemTag().copy());
				}
			} 
			else 
			{
				listItem.setBodyTag(listItem.getListItemTag().copy());
			}
		}

		if (!justCarryForward && !listItem.isTagged()) 
		{
			if (listItem.getBodyTag().isStructureElement()) 
			{
				((StructureElement)listItem.getBodyTag()).setParent(this.findParentElement(listItem, listItem.getListItemTag()));
			}

			// Later calls then skip every step guarded by isTagged.
			listItem.setTagged(true);
		}

	}

	/**
	 * Spends requiredHeight on items from the index popped off the incoming stack and leaves in
	 * stack the positions where drawing resumes. Each fitting item is subtracted from the budget;
	 * the first that does not fit has its index pushed and fits its own remainder. Budget 100 with
	 * heights 30, 50, 40: the first two leave 20, so 2 is pushed and item 2 fits itself into 20.
	 */
	void fitItems(Bounds index, Bounds returnStack, float requiredHeight) {
		this.stack = returnStack;
		
		int listItemIndex = 0;
		Object indexObject;
		Bounds measureStack;
        if (index != null)
        {
            if ((indexObject = index.pop()) != null)
            {
                listItemIndex = (Integer) indexObject; 
            }
            // Measuring uses a clone so the positions left after the pop stay intact for the first
            // item's own fitItems.
            measureStack = index.cloneMe();
        }
        else
        {
            measureStack = index;
        }
        // Only the first fitted item continues from the given stack
        Bounds itemStack = index;
        if (TaggablePageElement.flowFlag != 0 || listItemIndex <= this.size() - 1) {
        	ListItem currentListItem;
            do {
            	currentListItem = getItem(listItemIndex);
				float listItemHeight;
                // A single-line item also passes when the list height equals the budget exactly.
                if ((listItemHeight = currentListItem.getRequiredHeight(measureStack)) <= requiredHeight ||
                        this.height == requiredHeight &&
                                currentListItem.getLineCount() == 1) {
                    // The last item ending exactly on the budget leaves an empty stack, so nothing
                    // remains to resume.
                    if (listItemIndex == this.size() - 1 && this.height == requiredHeight) {
                        returnStack = new Bounds();
                    }

                    requiredHeight -= listItemHeight;
                    // Only the first item may continue from the incoming positions.
                    itemStack = null;
                } else {
                    returnStack.push(new Integer(listItemIndex));
                    currentListItem.fitItems(itemStack, returnStack, requiredHeight);
                    // The item may push deeper positions onto the same stack or replace it, so its
                    // stack becomes this level's result.
                    returnStack = currentListItem.getStack();
                    break;
                }
            } while (++listItemIndex <= this.size() - 1);
        }
		this.stack = returnStack;
	}

    /**
     * Appends an item sized by the owning SubList. If the SubList has a tag, the item gets a
     * parentless copy; for a structure element every attribute class is deep-copied and renamed
     * with the current item count appended, so class A on the third item becomes A3. The item
     * takes the SubList's tag order, and height is reset to the SubList's height.
     */
    public ListItem add(String text)
    {
        int crunchifyCondition = TaggablePageElement.flowFlag;
        ListItem listItem = new ListItem(subList.getWidth(), subList.getHeight(), subList, text);
        if (this.items == null) {
            this.items = new ArrayList();
            this.items.add(listItem);
            if (crunchifyCondition != 0) {
                this.items.add(listItem);
            }
        } else {
            this.items.add(listItem);
        }

        if (subList.getTag() != null) {
            listItem.setTag(subList.getTag().copy());
            if (listItem.getTag().isStructureElement()) {
                ((StructureElement)listItem.getTag()).setParent((StructureElement)null);
                AttributeClassList attributeList = new AttributeClassList();
                int i = 0;
                if (crunchifyCondition != 0 ||
                        i < ((StructureElement)listItem.getTag()).getClasses().size()) {
                    do {
                        AttributeClass attributeClass = ((StructureElement)listItem.getTag()).getClasses().getAttributeClass(i).deepCopy();
                        attributeClass.setName(attributeClass.getName() + this.items.size());
                        attributeList.add(attributeClass);
                    } while (++i < ((StructureElement)listItem.getTag()).getClasses().size());
                }

                ((StructureElement)listItem.getTag()).setAttributeClasses(attributeList);
            }

            listItem.setTagOrder(subList.getTagOrder());
        }

        this.height = subList.getHeight();
        return listItem;
    }

    Bounds getStack() {
        return this.stack;
    }

    public int getLineCount() {
        return this.lineCount;
    }

    public ListItem getItem(int index) {
        return (ListItem)this.items.get(index);
    }

    public int size() {
        return this.items != null ? this.items.size() : 0;
    }

}
