/*
 * Places a text annotation on a page: the constructors store its text, position, size, icon type
 * and open state; draw converts the top-left position into PDF coordinates and registers an
 * Annotation for that rectangle; drawAnnotation later writes the annotation's entries from the
 * stored fields. When the document carries a tag, draw also gives the note a Note structure
 * element and writes it with the annotation as its resource. setTag refuses artifact tags.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Annotation;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.forms.AnnotationFlag;

/**
 * Draws a note annotation on the document.
 */
public class Note extends TaggablePageElement implements IAnnotation, IArea, ICoordinate {
    /**
     * Message for the GeneratorException thrown by setTag, built once when the class loads.
     */
    private static String tagErrorMessage = decryptText(toXorChars(""));
    /**
     * Name bytes passed unchanged to DocumentWriter.writeName by drawAnnotation.
     */
    private static byte[] typeKey = {83, 117, 98, 116, 121, 112, 101};
    private static byte[] subtypeKey = {84, 101, 120, 116};
    private static byte[] contentsKey = {103, 68, 72, 125, 39, 42, 38, 34};
    private static byte[] borderStyleKey = {78, 97, 109, 101};
    private static byte[] iconKey = {67, 111, 109, 109, 101, 110, 116};
    private static byte[] iconVariantKey = {72, 101, 108, 112};
    private static byte[] iconVariantTwoKey = {73, 110, 115, 101, 114, 116};
    private static byte[] iconVariantThreeKey = {75, 101, 121};
    private static byte[] iconVariantFourKey = {78, 101, 119, 80, 97, 114, 97, 103, 114, 97, 112, 104};
    private static byte[] paragraphKey = {80, 97, 114, 97, 103, 114, 97, 112, 104};
    private static byte[] rectKey = {66, 111, 114, 100, 101, 114};
    private static byte[] isOpenKey = {79, 112, 101, 110};
    private NoteType noteType;
    private String text;
    private float x;
    private float y;
    private float width;
    private float height;
    /**
     * drawAnnotation writes the open entry only when this is true.
     */
    private boolean isOpen = false;
    /**
     * When null, no color entry is written.
     */
    private RgbColor color = null;
	
	/**
	 * Defaults to NoteType.NOTE and closed.
	 */
	public Note(String text, float x, float y, float width, float height) {
		this(text, x, y, width, height, NoteType.NOTE, false);
	}
	
	public Note(String text, float x, float y, float width, float height, NoteType noteType) {
		this(text, x, y, width, height, noteType, false);
	}
	
	public Note(String text, float x, float y, float width, float height, NoteType noteType, boolean isOpen) {
		this.text = text;
		this.noteType = noteType;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.isOpen = isOpen;
    }

    public Note(String text, float x, float y, float width, float height, boolean isOpen) {
        this(text, x, y, width, height, NoteType.NOTE, isOpen);
    }

    /**
     * Applies a repeating XOR: character i is XORed with one of five key characters chosen by i %
     * 5, so index 7 uses the key for remainder 2. The result is interned, so equal outputs share
     * one String instance.
     */
    private static String decryptText(char[] chars) {
		int length = chars.length;
		
		for(int i = 0; length > i; ++i) {
			char key;
			switch(i % 5) {
			case 0:
				key = 25;
				break;
			case 1:
				key = '=';
				break;
			case 2:
				key = 'Z';
				break;
			case 3:
				key = ';';
				break;
			default:
				key = 'y';
				break;
			}
			
			chars[i] = (char)(chars[i] ^ key);
        }
		
		return (new String(chars)).intern();
	}

    /**
     * Only single-character strings get one extra XOR; longer strings pass through unchanged.
     */
    private static char[] toXorChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char)(chars[0] ^ 'y');
		}
		
		return chars;
	}

    @Override
    public byte getTypeId() {
        return 52;
    }

    @Override
    protected void setElementId(long id) {
	}
	
	@Override
	public void draw(PageWriter pageWriter) {
		super.draw(pageWriter);
		// Page dimensions convert the top-left position to PDF space, and the rectangle extends
		// right by width and down by height. If getPdfY gives 700 and height is 20, the rectangle
		// runs vertically from 680 to 700.
		float pdfY = pageWriter.getPage().getDimensions().getPdfY(this.y);
		float pdfX = pageWriter.getPage().getDimensions().getPdfX(this.x);
		float right = pdfX + this.width;
		float bottom = pdfY - this.height;
		Annotation annotation = new Annotation(pdfX, bottom, right, pdfY, this);
		pageWriter.getAnnotations().add(annotation);
		// Tagging happens only when the document has a tag; a missing element tag is filled with a
		// Note element carrying the note's tag order.
		if (pageWriter.getDocument().getTag() != null) {
			if (this.getTag() == null) {
				this.setTag(new StructureElement(TagType.getNote(), true));
				((StructureElement)this.getTag()).setOrder(this.getTagOrder());
			}

			annotation.setTag(this.getTag());
			((StructureElement)this.getTag()).writeElementWithResource(pageWriter, this, annotation);
		}

	}
	
	@Override
	public void drawAnnotation(DocumentWriter documentWriter) {
		// Entries go out in a fixed order: the first name pairs, the note text, an icon pair
		// chosen by noteType, a fixed array, then the optional color and open state, and finally
		// the flags.
		int flowFlag = TaggablePageElement.flowFlag;
		documentWriter.writeName(typeKey);
		documentWriter.writeName(subtypeKey);
		documentWriter.writeName(contentsKey);
		documentWriter.writeText(this.text);
		// No icon name is written for NOTE
		switch(this.noteType.getValue()) {
		// With flowFlag at zero, each case from 0 to 4 writes one pair and breaks; otherwise
		// control falls through and writes the pairs of the following cases too.
		case 0:
			documentWriter.writeName(borderStyleKey);
			documentWriter.writeName(iconKey);
			if (flowFlag == 0) {
				break;
			}
		case 1:
			documentWriter.writeName(borderStyleKey);
			documentWriter.writeName(iconVariantKey);
			if (flowFlag == 0) {
				break;
			}
		case 2:
			documentWriter.writeName(borderStyleKey);
			documentWriter.writeName(iconVariantTwoKey);
			if (flowFlag == 0) {
				break;
            }
		case 3:
			documentWriter.writeName(borderStyleKey);
			documentWriter.writeName(iconVariantThreeKey);
			if (flowFlag == 0) {
				break;
            }
		case 4:
			documentWriter.writeName(borderStyleKey);
			documentWriter.writeName(iconVariantFourKey);
            if (flowFlag != 0) {
				documentWriter.writeName(borderStyleKey);
				documentWriter.writeName(paragraphKey);
			}
			break;
		case 6:
			documentWriter.writeName(borderStyleKey);
			documentWriter.writeName(paragraphKey);
		}

		documentWriter.writeName(rectKey);
		// The array is always 1, 0, 0 regardless of the note's size or color.
		documentWriter.writeArrayOpen();
		documentWriter.writeNumber1();
		documentWriter.writeNumber0();
		documentWriter.writeNumber0();
		documentWriter.writeArrayClose();
		if (this.color != null) {
			// A one-byte name precedes the color's component array.
			documentWriter.writeName((byte)67);
			this.color.drawArray(documentWriter);
		}

		if (this.isOpen) {
			documentWriter.writeName(isOpenKey);
			documentWriter.writeBoolean(true);
		}

		// The flags entry always holds the print flag value.
		documentWriter.writeName(FormField.getFlagsKey());
		documentWriter.writeNumber(AnnotationFlag.PRINT.getValue());
	}

	public RgbColor getColor() {
		return this.color;
	}

	@Override
	public float getHeight() {
		return this.height;
	}

	public boolean getIsOpen() {
		return this.isOpen;
	}

	public NoteType getNoteType() {
		return this.noteType;
	}

	public String getText() {
		return this.text;
	}

	@Override
	public float getWidth() {
		return this.width;
	}

	@Override
	public float getX() {
		return this.x;
	}

	@Override
	public float getY() {
		return this.y;
	}

	public void setColor(RgbColor color) {
		this.color = color;
	}

	@Override
	public void setHeight(float height) {
		this.height = height;
	}

	public void setIsOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	public void setNoteType(NoteType noteType) {
		this.noteType = noteType;
	}

	@Override
	public void setTag(Tag tag) {
		// Artifact tags are refused with a GeneratorException; null and every other tag go to the
		// base class.
		if (tag != null && tag.getTagType() == TagType.getArtifact()) {
			throw new GeneratorException(tagErrorMessage);
		} else {
			super.setTag(tag);
		}

	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public void setWidth(float width) {
		this.width = width;
	}

	@Override
	public void setX(float x) {
		this.x = x;
	}
	
	@Override
	public void setY(float y) {
		this.y = y;
	}
}
