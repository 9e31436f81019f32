/*
 * Bridges a ComboBox page element to a PDF combo box form field. The constructors copy the
 * element's field flag, tooltip and mapping name, and most getters read fonts, colors, rotation
 * and items straight from the element. drawToPage and prepareAppearance build a ComboBoxAppearance
 * and keep it in a field, which drawDictionary later references as the normal appearance, so an
 * appearance is expected to exist before the dictionary is written. drawDictionary writes the
 * selection, values and option list, and writes the widget annotation entries only when the widget
 * has no child fields. getChildField can wrap the widget under a new field of the same name that
 * holds it as a child.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.ComboBoxField;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.ComboBoxAppearance;
import com.dravomex.dynamicpdf.io.ContentStream;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.XrefStreamReader;

/**
 * Form field whose value, option list and look all come from the wrapped ComboBox; the rectangle
 * and page number are set only by the nine-argument constructor.
 */
public class ComboBoxWidget extends ComboBoxField
{
  /**
   * Backing element that most getters delegate to; writeFontResources may also set its font.
   */
  private ComboBox comboBox;
  /**
   * Size handed to each ComboBoxAppearance; both are zero when the two-argument constructor is
   * used.
   */
  private float height;
  private float width;
  /**
   * Annotation rectangle edges, written into the Rect array in the order left, bottom, right, top.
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
  private ComboBoxAppearance appearance = null;
  /**
   * Field created on the first getChildField call and returned on later calls.
   */
  private FormField childField = null;
  /**
   * Message for the GeneratorException that drawDictionary throws when more than one item is
   * selected; it is built once, when the class loads.
   */
  private static String errorMessage = decodeChars(toCharArray(""));

  /**
   * Used by getChildField; the rectangle and page number keep their default zero values.
   */
  ComboBoxWidget(String name, ComboBox comboBox)
  {
    super(name, comboBox.getFieldFlag());
    if (comboBox.getToolTip() != null)
    {
      super.setAlternateName(comboBox.getToolTip());
    }
    if (comboBox.getMappingName() != null)
    {
      super.setMappingName(comboBox.getMappingName());
    }
    this.comboBox = comboBox;
    this.height = 0.0F;
    this.width = 0.0F;
  }
  /**
   * The parameters come in the order width, height, bottom, left, right, top, page, which differs
   * from the left, bottom, right, top order of the Rect entry.
   */
  ComboBoxWidget(String name, ComboBox comboBox, float width, float height, float bottom, float left, float right, float top, int pageNumber)
  {
    super(name, comboBox.getFieldFlag());
    if (comboBox.getToolTip() != null)
    {
      super.setAlternateName(comboBox.getToolTip());
    }
    if (comboBox.getMappingName() != null)
    {
      super.setMappingName(comboBox.getMappingName());
    }
    this.comboBox = comboBox;
    this.width = width;
    this.height = height;
    this.rectTop = top;
    this.rectLeft = left;
    this.rectRight = right;
    this.rectBottom = bottom;
    this.pageNumber = pageNumber;
  }

  /**
   * Rotation is reduced modulo 360 and written only when positive. For example, 450 gives 90,
   * while 0, 360 and -90 add no entry, because Java's % keeps the sign. Each color is written only
   * when it is set.
   */
  private void writeMkDictionary(DocumentWriter writer)
  {
    writer.writeName(FormField.text_MK);
    writer.writeDictionaryOpen();
    int i = this.comboBox.getRotate() % 360;
    if (i > 0)
    {
      writer.writeName((byte) 82);
      writer.writeNumber(i);
    }
    if (this.comboBox.getBorderColor() != null)
    {
      writer.writeName(FormField.text_BC);
      this.comboBox.getBorderColor().drawArray(writer);
    }
    if (this.comboBox.getBackgroundColor() != null)
    {
      writer.writeName(FormField.text_BG);
      this.comboBox.getBackgroundColor().drawArray(writer);
    }
    writer.writeDictionaryClose();
  }

  /**
   * When the combo box has no font, the form's default font is stored back on the combo box, so
   * later getFont calls see that font. The font is added to the form's used fonts before the
   * default resources and the appearance string are written.
   */
  private void writeFontResources(DocumentWriter writer)
  {
    if (this.comboBox.getFont() == null)
    {
      this.comboBox.setFont(getForm().getDefaultFont());
    }
    getForm().getUsedFonts().add(this.comboBox.getFont());
    getForm().drawDefaultResources(writer);
    getForm().drawDefaultAppearance(writer, this.comboBox.getFont(), this.comboBox.getFontSize(), this.comboBox.getTextColor());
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
        i = 39;
        break;
      case 1:
        i = 23;
        break;
      case 3:
        i = 117;
        break;
      case 2:
        i = 71;
        break;
      default:
        i = 38;
      }

      paramArrayOfChar[i2] = ((char)(c ^ i));
    }
    return new String(paramArrayOfChar).intern();
  }

  /**
   * A one-character string has its character XORed with a fixed value; any other length, including
   * empty, is returned as plain characters.
   */
  private static char[] toCharArray(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length == 1)
    {
      arrayOfChar[0] = ((char)(arrayOfChar[0] ^ '&'));
    }
    return arrayOfChar;
  }

  /**
   * On the first call this creates a new widget that shares the name and combo box, adds it to
   * fields, puts this widget in its child list and marks this widget as a child. Later calls
   * return the same field without adding it to fields again.
   */
  FormField getChildField(FormFieldList fields)
  {
    if (this.childField == null)
    {
      this.childField = new ComboBoxWidget(getName(), this.comboBox);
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
    this.appearance = new ComboBoxAppearance(this, this.width, this.height, writer, writer.getContentStream());
    this.appearance.drawContents();
    this.appearance.finish();
  }

  /**
   * Hidden combo boxes are skipped entirely. Otherwise the appearance is built in a fresh content
   * stream. Inside a q/Q pair, the origin is moved to the element's x and to y plus height, each
   * mapped through the page dimensions, and the appearance is painted with Do.
   */
  @Override
  public void drawToPage(PageWriter pageWriter)
  {
    if (this.comboBox.isVisible())
    {
      ContentStream contentStream = pageWriter.getDocumentWriter().createContentStream();
      this.appearance = new ComboBoxAppearance(this, this.width, this.height, pageWriter.getDocumentWriter(), contentStream);
      this.appearance.drawContents();
      this.appearance.setStreamReader((XrefStreamReader) null);
      this.appearance.finish();
      pageWriter.write_q_();
      pageWriter.write_cm(1.0F, 0.0F, 0.0F, 1.0F, pageWriter.getDimensions().translateX(this.comboBox.getX()), pageWriter.getDimensions().translateY(this.comboBox.getY() + this.comboBox.getHeight()));

      // A rotation of 90 or 270 adds a downward shift of width minus height; for example, width
      // 120 and height 20 move the box a further -100 in y. Other angles get no extra shift.
      int i = this.comboBox.getRotate() % 360;
      if ((i > 0) && ((i == 90) || (i == 270)))
      {
        pageWriter.write_cm(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, -(this.comboBox.getWidth() - this.comboBox.getHeight()));
      }

      pageWriter.write_Do(this.appearance);
      pageWriter.write_Q();
    }
  }

  /**
   * Replaces the backing combo box and re-reads its field flag. The alternate name changes only
   * when the new tooltip is non-null, and the mapping name is left as it was.
   */
  void setComboBox(ComboBox comboBox)
  {
    this.comboBox = comboBox;
    if (comboBox.getToolTip() != null)
    {
      setAlternateName(comboBox.getToolTip());
    }
    super.setFlag(comboBox.getFieldFlag());
  }

  @Override
  protected void drawDictionary(DocumentWriter writer)
  {
    // The parent's entries are written first, then the value and option entries, then the widget
    // entries.
    int flowFlag = FormElement.flowFlag;
    super.drawDictionary(writer);

    // The value item is the selected item or, with no selection, the last item in the list; for
    // example, items A, B, C with nothing selected give C. More than one selection ends the write
    // with a GeneratorException.
    ChoiceItem item = null;
    ChoiceItem[] selectedItems = this.comboBox.getItems().getSelectedItems();
    if ((selectedItems != null) && (selectedItems.length > 1))
    {
      throw new GeneratorException(errorMessage);
    }
    if ((selectedItems != null) && (selectedItems.length > 0))
    {
      item = selectedItems[(selectedItems.length - 1)];
    }
    else
    {
      if (this.comboBox.getItems().size() > 0)
      {
        item = this.comboBox.getItems().getChoiceItem(this.comboBox.getItems().size() - 1);
      }
    }
    // Value and option entries are skipped when the value is inherited or the list is empty.
    if ((!inheritsValue()) && (this.comboBox.getItems().size() > 0))
    {
      if (item != null)
      {
        // The index array is written only when the item is found in the list.
        int i = this.comboBox.getItems().indexOf(item);
        if (i >= 0)
        {
          writer.writeName((byte) 73);
          writer.writeArrayOpen();
          writer.writeNumber(i);
          writer.writeArrayClose();
        }
        // V and DV both carry the item's export value when it has one and its name otherwise.
        writer.writeName(FormField.text_V);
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
      // Opt lists the items in order: a bare name string for an item without an export value, or
      // an [export, name] pair for one that has it.
      writer.writeName(com.dravomex.dynamicpdf.forms.ChoiceField.text_Opt);
      writer.writeArrayOpen();
      int j = 0;
      if ((flowFlag != 0) || (j < this.comboBox.getItems().size()))
      {
        do
        {
          if (this.comboBox.getItems().getChoiceItem(j).getExportValue() == null)
          {
            writer.writeText(this.comboBox.getItems().getChoiceItem(j).getItemName());
            if (flowFlag != 0)
            {
              writer.writeArrayOpen();
              writer.writeText(this.comboBox.getItems().getChoiceItem(j).getExportValue());
              writer.writeText(this.comboBox.getItems().getChoiceItem(j).getItemName());
              writer.writeArrayClose();
            }
          }
          else
          {
            writer.writeArrayOpen();
            writer.writeText(this.comboBox.getItems().getChoiceItem(j).getExportValue());
            writer.writeText(this.comboBox.getItems().getChoiceItem(j).getItemName());
            writer.writeArrayClose();
          }
        } while (++j < this.comboBox.getItems().size());
      }

      writer.writeArrayClose();
    }
    // Annotation entries are written only for a widget that has no child fields, so a wrapping
    // field made by getChildField gets none of them.
    if (!hasChildFields())
    {
      writer.writeName(Resource.text_Type);
      writer.writeName(FormField.text_Annot);
      writer.writeName(Resource.text_SubType);
      writer.writeName(FormField.text_Widget);
      // The F entry is omitted when the flag is AnnotationFlag.NONE.
      if (this.comboBox.getAnnotationFlag() != AnnotationFlag.NONE)
      {
        writer.writeName(FormField.text_F);
        writer.writeNumber(this.comboBox.getAnnotationFlag().getValue());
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
      if (this.comboBox.getBorderStyle() != null)
      {
        this.comboBox.getBorderStyle().draw(writer);
      }
      // The appearance reference follows the font and MK entries only when the form does not ask
      // viewers to build appearances.
      writeFontResources(writer);
      writeMkDictionary(writer);
      if (!getForm().needsAppearances())
      {
        writeNormalAppearance(writer);
      }
    }
    // Tag content is drawn only when the document is tagged, a tag index is assigned and the combo
    // box is visible.
    if ((writer.getDocument().getTag() != null) && (getTagIndex() != -1) && (this.comboBox.isVisible()))
    {
      getTagElement().drawTag(writer, getTagIndex());
    }
  }

  @Override
  public RgbColor getBackgroundColor()
  {
    return this.comboBox.getBackgroundColor();
  }

  @Override
  public DeviceColor getBorderColor()
  {
    return this.comboBox.getBorderColor();
  }

  @Override
  public BorderStyle getBorderStyle()
  {
    return this.comboBox.getBorderStyle();
  }

  public ComboBox getComboBox()
  {
    return this.comboBox;
  }

  /**
   * Returns an item name, never an export value, or null when no item is found. When the name is
   * inherited from a ComboBoxWidget parent, the selection comes from the parent's items, but the
   * fallback with no selection uses this widget's own last item. Unlike drawDictionary, several
   * selections are accepted here and the last one wins.
   */
  @Override
  public String getDefault()
  {
    ChoiceItemList items = this.comboBox.getItems();
    if ((getParent() instanceof ComboBoxWidget)) {
      if (inheritsName()) {
        items = ((ComboBoxWidget)getParent()).getComboBox().getItems();
      }
    }
    ChoiceItem item = null;
    ChoiceItem[] selectedItems = items.getSelectedItems();
    if ((selectedItems != null) && (selectedItems.length > 0))
    {
      if (selectedItems.length == 1)
      {
        item = selectedItems[0];
      }
      else
      {
        item = selectedItems[(selectedItems.length - 1)];
      }
    }
    else {
      if (this.comboBox.getItems().size() > 0)
      {
        item = this.comboBox.getItems().getChoiceItem(this.comboBox.getItems().size() - 1);
      }
    }
    if (item != null)
    {
      return item.getItemName();
    }
    return null;
  }

  /**
   * Falls back to the field's own font while the combo box has none.
   */
  @Override
  public Font getFont()
  {
    return this.comboBox.getFont() != null ? this.comboBox.getFont() : super.getFont();
  }

  @Override
  public float getFontSize()
  {
    return this.comboBox.getFontSize();
  }

  @Override
  public int getRotate()
  {
    return this.comboBox.getRotate();
  }

  @Override
  public DeviceColor getTextColor()
  {
    return this.comboBox.getTextColor();
  }

  /**
   * Returns every item name in list order, taken from the parent's combo box when the name is
   * inherited from a ComboBoxWidget parent. With flowFlag zero, an empty list gives an empty
   * array.
   */
  @Override
  public String[] getValues()
  {
    int flowFlag = FormElement.flowFlag;
    boolean parentIsWidget = getParent() instanceof ComboBoxWidget;
    int i = 0;
    String[] itemNames;
    if (parentIsWidget && super.inheritsName())
    {
      ComboBoxWidget parentWidget = (ComboBoxWidget)getParent();
      itemNames = new String[parentWidget.getComboBox().getItems().size()];

      if ((flowFlag != 0) || (i < parentWidget.getComboBox().getItems().size()))
      {
        do
        {
          itemNames[i] = parentWidget.getComboBox().getItems().getChoiceItem(i).getItemName();
        } while (++i < parentWidget.getComboBox().getItems().size());
      }
    }
    else
    {
      itemNames = new String[this.comboBox.getItems().size()];
      if ((flowFlag != 0) || (i < this.comboBox.getItems().size()))
      {
        do
        {
          itemNames[i] = this.comboBox.getItems().getChoiceItem(i).getItemName();
        } while (++i < this.comboBox.getItems().size());
      }
    }
    return itemNames;
  }
}
