/*
 * Bridges a ListBox page element to a PDF list box form field. The constructors copy the element's
 * field flag, tooltip and mapping name, and most getters delegate to the list box. drawToPage or
 * prepareAppearance builds the ListBoxAppearance that drawDictionary later references as the
 * normal appearance. drawDictionary accepts several selected items when the field flag is
 * MULTISELECT, and writes index and value arrays through writeItemValues. getValue, getDefault and
 * getSelectedIndex work out the current value from the selected items and fall back to the last
 * item.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldFlagsConstant;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.forms.ListBoxField;
import com.dravomex.dynamicpdf.io.ContentStream;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.ListBoxAppearance;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.XrefStreamReader;

/**
 * Form field whose value, option list and look come from the wrapped ListBox; the rectangle and
 * page number are set only by the nine-argument constructor.
 */
public class ListBoxWidget extends ListBoxField
{
  /**
   * Backing element that most getters delegate to; writeFontResources may also set its font.
   */
  private ListBox listBox;
  /**
   * Size handed to each ListBoxAppearance; both are zero when the two-argument constructor is
   * used.
   */
  private float height;
  private float width;
  /**
   * Annotation rectangle edges, written into Rect in the order left, bottom, right, top.
   */
  private float rectTop;
  private float rectBottom;
  private float rectLeft;
  private float rectRight;
  /**
   * Page whose object the P entry references.
   */
  private int pageNumber;
  /**
   * The appearance built by the last call to prepareAppearance or drawToPage; it is null until one
   * of them runs.
   */
  private ListBoxAppearance appearance = null;
  /**
   * Field created on the first getChildField call and returned on later calls.
   */
  private FormField childField = null;
  /**
   * Message for the GeneratorException thrown when several items are selected without the
   * MULTISELECT flag; it is built once, when the class loads.
   */
  private static String errorMessage = decodeChars(toCharArray(""));

  /**
   * Used by getChildField; the rectangle and page number keep their default zero values.
   */
  ListBoxWidget(String name, ListBox listBox)
  {
    super(name, listBox.getFieldFlag());
    if (listBox.getToolTip() != null)
    {
      super.setAlternateName(listBox.getToolTip());
    }
    if (listBox.getMappingName() != null)
    {
      super.setMappingName(listBox.getMappingName());
    }
    this.listBox = listBox;
    this.height = 0.0F;
    this.width = 0.0F;
  }
  /**
   * The parameters come in the order width, height, bottom, left, right, top, page, while Rect is
   * written as left, bottom, right, top.
   */
  ListBoxWidget(String name, ListBox listBox, float width, float height, float bottom, float left, float right, float top, int pageNumber)
  {
    super(name, listBox.getFieldFlag());
    if (listBox.getToolTip() != null)
    {
      super.setAlternateName(listBox.getToolTip());
    }
    if (listBox.getMappingName() != null)
    {
      super.setMappingName(listBox.getMappingName());
    }
    this.listBox = listBox;
    this.width = width;
    this.height = height;
    this.rectTop = top;
    this.rectLeft = left;
    this.rectRight = right;
    this.rectBottom = bottom;
    this.pageNumber = pageNumber;
  }

  /**
   * Expects at least one item, because items[0] is read. With two or more items and flowFlag at
   * zero, it writes an array of each item's export value, or its name when it has none, and
   * returns. A single item is written as one bare string. For example, an item with export value
   * "a" and a plain item "B" give the array (a) (B).
   */
  private void writeItemValues(ChoiceItem[] items, DocumentWriter writer)
  {
    int flowFlag = FormElement.flowFlag;
    if (items.length > 1)
    {
      writer.writeArrayOpen();
      int i = 0;
      if ((flowFlag != 0) || (i < items.length))
      {
        do
        {
          if (items[i].getExportValue() == null)
          {
            writer.writeText(items[i].getItemName());
            if (flowFlag != 0)
            {
              writer.writeText(items[i].getExportValue());
            }
          }
          else
          {
            writer.writeText(items[i].getExportValue());
          }
        } while (++i < items.length);
      }
      writer.writeArrayClose();
      if (flowFlag == 0)
      {
        return;
      }
    }
    if (items[0].getExportValue() == null)
    {
      writer.writeText(items[0].getItemName());
      if (flowFlag == 0)
      {
        return;
      }
    }
    writer.writeText(items[0].getExportValue());
  }

  /**
   * Rotation is reduced modulo 360 and written only when positive, so 450 gives 90 while 0 and
   * negative angles add no entry. Each color is written only when it is set.
   */
  private void writeMkDictionary(DocumentWriter writer)
  {
    writer.writeName(FormField.text_MK);
    writer.writeDictionaryOpen();
    int i = this.listBox.getRotate() % 360;
    if (i > 0)
    {
      writer.writeName((byte) 82);
      writer.writeNumber(i);
    }
    if (this.listBox.getBorderColor() != null)
    {
      writer.writeName(FormField.text_BC);
      this.listBox.getBorderColor().drawArray(writer);
    }
    if (this.listBox.getBackgroundColor() != null)
    {
      writer.writeName(FormField.text_BG);
      this.listBox.getBackgroundColor().drawArray(writer);
    }
    writer.writeDictionaryClose();
  }

  /**
   * When the list box has no font, the form's default font is stored back on it, which later
   * getFont calls then return. The font is registered as used before the resources and the
   * appearance string are written.
   */
  private void writeFontResources(DocumentWriter writer)
  {
    if (this.listBox.getFont() == null)
    {
      this.listBox.setFont(getForm().getDefaultFont());
    }
    getForm().getUsedFonts().add(this.listBox.getFont());
    getForm().drawDefaultResources(writer);
    getForm().drawDefaultAppearance(writer, this.listBox.getFont(), this.listBox.getFontSize(), this.listBox.getTextColor());
  }

  /**
   * The appearance is added to the writer's resources and referenced as the only entry of the AP
   * dictionary, using whatever this.appearance holds at that moment.
   */
  private void writeNormalAppearance(DocumentWriter writer)
  {
    writer.writeName(FormField.text_AP);
    writer.writeDictionaryOpen();
    writer.writeName((byte) 78);
    writer.writeReference(writer.getResources().add(this.appearance));
    writer.writeDictionaryClose();
  }

  /**
   * Each character is XORed with one of five values picked by its index modulo 5, and the array is
   * changed in place before the result is interned.
   */
  private static String decodeChars(char[] paramArrayOfChar)
  {
    for (int i2 = 0; i2 < paramArrayOfChar.length; i2++)
    {
      char c = paramArrayOfChar[i2];
      int i = 0;
      switch (i2 % 5)
      {
      case 0:
        i = 51;
        break;
      case 1:
        i = 107;
        break;
      case 3:
        i = 7;
        break;
      case 2:
        i = 56;
        break;
      default:
        i = 40;
      }

      paramArrayOfChar[i2] = ((char)(c ^ i));
    }
    return new String(paramArrayOfChar).intern();
  }

  /**
   * A one-character string has its character XORed with a fixed value; any other length is
   * returned as plain characters.
   */
  private static char[] toCharArray(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length == 1)
    {
      arrayOfChar[0] = ((char)(arrayOfChar[0] ^ '('));
    }
    return arrayOfChar;
  }

  /**
   * When the name is inherited from a ListBoxWidget parent, the value is looked up in the parent's
   * list, and the returned item is then searched for in this widget's own list.
   */
  @Override
  public int indexOfValue(String value)
  {
    if ((getParent() instanceof ListBoxWidget)) {
      if (inheritsName()) {
        return this.listBox.getItems().indexOf(((ListBoxWidget)getParent()).getListBox().getItems().getChoiceItem(value));
      }
    }
    return this.listBox.getItems().indexOf(this.listBox.getItems().getChoiceItem(value));
  }

  /**
   * On the first call this creates a new widget with the same name and list box, adds it to
   * fields, puts this widget in its child list and marks this widget as a child. Later calls
   * return that same field.
   */
  FormField getChildField(FormFieldList fields)
  {
    if (this.childField == null)
    {
      this.childField = new ListBoxWidget(getName(), this.listBox);
      fields.add(this.childField);
      markAsChild();
      this.childField.getChildFields().add(this);
    }
    return this.childField;
  }

  /**
   * Draws the appearance into the writer's current content stream rather than into a new one.
   */
  @Override
  public void prepareAppearance(DocumentWriter writer)
  {
    this.appearance = new ListBoxAppearance(this, this.width, this.height, writer, writer.getContentStream());
    this.appearance.drawContents();
    this.appearance.finish();
  }

  /**
   * Hidden list boxes are skipped. Otherwise the appearance is built in a fresh content stream,
   * then painted with Do inside a q/Q pair after the origin is moved to x and to y plus height,
   * each mapped through the page dimensions.
   */
  @Override
  public void drawToPage(PageWriter pageWriter)
  {
    if (this.listBox.isVisible())
    {
      ContentStream contentStream = pageWriter.getDocumentWriter().createContentStream();
      this.appearance = new ListBoxAppearance(this, this.width, this.height, pageWriter.getDocumentWriter(), contentStream);
      this.appearance.drawContents();
      this.appearance.setStreamReader((XrefStreamReader) null);
      this.appearance.finish();
      pageWriter.write_q_();
      pageWriter.write_cm(1.0F, 0.0F, 0.0F, 1.0F, pageWriter.getDimensions().translateX(this.listBox.getX()), pageWriter.getDimensions().translateY(this.listBox.getY() + this.listBox.getHeight()));

      // A rotation of 90 or 270 adds a downward shift of width minus height; for example, width
      // 150 and height 60 give a further -90 in y.
      int i = this.listBox.getRotate() % 360;
      if ((i > 0) && ((i == 90) || (i == 270)))
      {
        pageWriter.write_cm(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, -(this.listBox.getWidth() - this.listBox.getHeight()));
      }

      pageWriter.write_Do(this.appearance);
      pageWriter.write_Q();
    }
  }

  /**
   * Replaces the backing list box and re-reads its field flag. The alternate name changes only for
   * a non-null tooltip, and the mapping name is kept.
   */
  void setListBox(ListBox listBox)
  {
    this.listBox = listBox;
    if (listBox.getToolTip() != null)
    {
      setAlternateName(listBox.getToolTip());
    }
    super.setFlag(listBox.getFieldFlag());
  }

  @Override
  protected void drawDictionary(DocumentWriter writer)
  {
    // The parent's entries are written first, then the value and option entries, then the widget
    // entries.
    int flowFlag = FormElement.flowFlag;
    super.drawDictionary(writer);
    int j;
    // Value and option entries are skipped when the value is inherited or the list is empty.
    if ((!inheritsValue()) && (this.listBox.getItems().size() > 0))
    {
      ChoiceItem[] selectedItems = this.listBox.getItems().getSelectedItems();
      boolean multipleSelected = (selectedItems != null) && (selectedItems.length > 1);
      if (multipleSelected)
      {
        // Several selections require the field flag to equal MULTISELECT; otherwise a
        // GeneratorException is thrown before any value entry is written.
        if (this.listBox.getFieldFlag() != FormFieldFlagsConstant.MULTISELECT)
        {
          throw new GeneratorException(errorMessage);
        }
        writer.writeName((byte) 73);
        writer.writeArrayOpen();
        int i = 0;
        if ((flowFlag != 0) || (i < selectedItems.length))
        {
          do
          {
            j = this.listBox.getItems().indexOf(selectedItems[i]);
            if (j >= 0)
            {
              writer.writeNumber(j);
            }
          } while (++i < selectedItems.length);
        }
        writer.writeArrayClose();
        // V and DV are written from the same selected items, so they always match.
        writer.writeName(FormField.text_V);
        writeItemValues(selectedItems, writer);
        writer.writeName(FormField.text_DV);
        writeItemValues(selectedItems, writer);
      }
      // With flowFlag at zero, this runs only for zero or one selection. The index is that of the
      // first selected item or, with no selection, of the last item; for example, four items and
      // no selection write [3].
      if ((!multipleSelected) || (flowFlag != 0))
      {
        writer.writeName((byte) 73);
        writer.writeArrayOpen();
        ChoiceItem item = null;
        if ((selectedItems != null) && (selectedItems.length != 0))
        {
          item = selectedItems[0];
        }
        else
        {
          item = this.listBox.getItems().getChoiceItem(this.listBox.getItems().size() - 1);
        }
        writer.writeNumber(this.listBox.getItems().indexOf(item));
        writer.writeArrayClose();
        writer.writeName(FormField.text_V);
        // V and DV carry the item's export value when it has one and its name otherwise.
        if (item.getExportValue() == null)
        {
          writer.writeText(item.getItemName());
          if (flowFlag != 0)
          {
            writer.writeText(item.getExportValue());
          }
        }
        else
        {
          writer.writeText(item.getExportValue());
        }
        writer.writeName(FormField.text_DV);
        if (item.getExportValue() == null)
        {
          writer.writeText(item.getItemName());
          if (flowFlag != 0)
          {
            writer.writeText(item.getExportValue());
          }
        }
        else
        {
          writer.writeText(item.getExportValue());
        }
      }
      // Opt lists the items in order: a bare name for an item without an export value, or an
      // [export, name] pair for one that has it.
      writer.writeName(com.dravomex.dynamicpdf.forms.ChoiceField.text_Opt);
      writer.writeArrayOpen();
      j = 0;
      if ((flowFlag != 0) || (j < this.listBox.getItems().size()))
      {
        do
        {
          if (this.listBox.getItems().getChoiceItem(j).getExportValue() == null)
          {
            writer.writeText(this.listBox.getItems().getChoiceItem(j).getItemName());
            if (flowFlag != 0)
            {
              writer.writeArrayOpen();
              writer.writeText(this.listBox.getItems().getChoiceItem(j).getExportValue());
              writer.writeText(this.listBox.getItems().getChoiceItem(j).getItemName());
              writer.writeArrayClose();
            }
          }
          else
          {
            writer.writeArrayOpen();
            writer.writeText(this.listBox.getItems().getChoiceItem(j).getExportValue());
            writer.writeText(this.listBox.getItems().getChoiceItem(j).getItemName());
            writer.writeArrayClose();
          }
        } while (++j < this.listBox.getItems().size());
      }

      writer.writeArrayClose();
    }
    // Annotation entries are written only for a widget without child fields, so a wrapping field
    // made by getChildField gets none of them.
    if (!hasChildFields())
    {
      writer.writeName(Resource.text_Type);
      writer.writeName(FormField.text_Annot);
      writer.writeName(Resource.text_SubType);
      writer.writeName(FormField.text_Widget);
      // The F entry is omitted when the flag is AnnotationFlag.NONE.
      if (this.listBox.getAnnotationFlag() != AnnotationFlag.NONE)
      {
        writer.writeName(FormField.text_F);
        writer.writeNumber(this.listBox.getAnnotationFlag().getValue());
      }
      writer.writeName(FormField.text_P);
      writer.writeReferenceShallow(writer.getPageObject(this.pageNumber));
      writer.writeName(FormField.text_Rect);
      writer.writeArrayOpen();
      writer.writeNumber(this.rectLeft);
      writer.writeNumber(this.rectBottom);
      writer.writeNumber(this.rectRight);
      writer.writeNumber(this.rectTop);
      writer.writeArrayClose();
      if (this.listBox.getBorderStyle() != null)
      {
        this.listBox.getBorderStyle().draw(writer);
      }
      // The appearance reference is added only when the form does not ask viewers to build
      // appearances.
      writeFontResources(writer);
      writeMkDictionary(writer);
      if (!getForm().needsAppearances())
      {
        writeNormalAppearance(writer);
      }
    }
    // Tag content is drawn only when the document is tagged, a tag index is assigned and the list
    // box is visible.
    if ((writer.getDocument().getTag() != null) && (getTagIndex() != -1) && (this.listBox.isVisible()))
    {
      getTagElement().drawTag(writer, getTagIndex());
    }
  }

  @Override
  public RgbColor getBackgroundColor()
  {
    return this.listBox.getBackgroundColor();
  }

  @Override
  public DeviceColor getBorderColor()
  {
    return this.listBox.getBorderColor();
  }

  @Override
  public BorderStyle getBorderStyle()
  {
    return this.listBox.getBorderStyle();
  }

  /**
   * Uses the same rule as getValue, so the default always follows the current selection.
   */
  @Override
  public String getDefault()
  {
    return getValue();
  }

  /**
   * Falls back to the field's own font while the list box has none.
   */
  @Override
  public Font getFont()
  {
    return this.listBox.getFont() != null ? this.listBox.getFont() : super.getFont();
  }

  @Override
  public float getFontSize()
  {
    return this.listBox.getFontSize();
  }

  public ListBox getListBox()
  {
    return this.listBox;
  }

  @Override
  public int getRotate()
  {
    return this.listBox.getRotate();
  }

  @Override
  public DeviceColor getTextColor()
  {
    return this.listBox.getTextColor();
  }

  /**
   * With a selection, the names of the selected items are appended in selection order. With no
   * selection, it returns the last item's name, or an empty string when the list is empty.
   */
  @Override
  public String getValue()
  {
    ChoiceItem[] selectedItems = this.listBox.getItems().getSelectedItems();
    String str = "";
    if ((selectedItems != null) && (selectedItems.length > 0))
    {
      int i = 0;
      if ((FormElement.flowFlag != 0) || (i < selectedItems.length))
      {
        do
        {
          if (!str.equals("")) {
            str = str + "";
          }
          str = str + selectedItems[i].getItemName();
        } while (++i < selectedItems.length);
      }
      return str;
    }
    if (this.listBox.getItems().size() == 0)
    {
      return str;
    }
    return this.listBox.getItems().getChoiceItem(this.listBox.getItems().size() - 1).getItemName();
  }

  /**
   * Returns every item name in list order, taken from the parent's list box when the name is
   * inherited from a ListBoxWidget parent. With flowFlag zero, an empty list gives an empty array.
   */
  @Override
  public String[] getValues()
  {
    int flowFlag = FormElement.flowFlag;
    boolean parentIsWidget = getParent() instanceof ListBoxWidget;
    int i = 0;
    String[] itemNames;
    if (parentIsWidget && inheritsName())
    {
      ListBoxWidget parentWidget = (ListBoxWidget)getParent();
      itemNames = new String[parentWidget.getListBox().getItems().size()];

      if ((flowFlag != 0) || (i < parentWidget.getListBox().getItems().size()))
      {
        do
        {
          itemNames[i] = parentWidget.getListBox().getItems().getChoiceItem(i).getItemName();
        } while (++i < parentWidget.getListBox().getItems().size());
      }
    }
    else
    {
      itemNames = new String[this.listBox.getItems().size()];
      if ((flowFlag != 0) || (i < this.listBox.getItems().size()))
      {
        do
        {
          itemNames[i] = this.listBox.getItems().getChoiceItem(i).getItemName();
        } while (++i < this.listBox.getItems().size());
      }
    }
    return itemNames;
  }

  /**
   * Returns the index of the first selected item, or size minus one when getSelectedItems returns
   * null, so an empty list with no selection gives -1.
   */
  @Override
  public int getSelectedIndex()
  {
    ChoiceItem[] selectedItems = this.listBox.getItems().getSelectedItems();
    return selectedItems != null ? this.listBox.getItems().indexOf(selectedItems[0]) : this.listBox.getItems().size() - 1;
  }

  @Override
  public void setValues(String[] values)
  {
  }
}
