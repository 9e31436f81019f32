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

public class ListBoxWidget extends ListBoxField
{
  private ListBox listBox;
  private float originY;
  private float originX;
  private float rectTop;
  private float rectBottom;
  private float rectLeft;
  private float rectRight;
  private int pageIndex;
  private ListBoxAppearance appearance = null;
  private FormField childField = null;
  private static String errorMessage = decodeChars(toCharArray(""));

  ListBoxWidget(String paramString, ListBox paramListBox)
  {
    super(paramString, paramListBox.getFieldFlag());
    if (paramListBox.getToolTip() != null)
    {
      super.setAlternateName(paramListBox.getToolTip());
    }
    if (paramListBox.getMappingName() != null)
    {
      super.setMappingName(paramListBox.getMappingName());
    }
    this.listBox = paramListBox;
    this.originY = 0.0F;
    this.originX = 0.0F;
  }
  ListBoxWidget(String paramString, ListBox paramListBox, float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4, float paramFloat5, float paramFloat6, int paramInt)
  {
    super(paramString, paramListBox.getFieldFlag());
    if (paramListBox.getToolTip() != null)
    {
      super.setAlternateName(paramListBox.getToolTip());
    }
    if (paramListBox.getMappingName() != null)
    {
      super.setMappingName(paramListBox.getMappingName());
    }
    this.listBox = paramListBox;
    this.originX = paramFloat1;
    this.originY = paramFloat2;
    this.rectTop = paramFloat6;
    this.rectLeft = paramFloat4;
    this.rectRight = paramFloat5;
    this.rectBottom = paramFloat3;
    this.pageIndex = paramInt;
  }

  private void writeItemValues(ChoiceItem[] paramArrayOfChoiceItem, DocumentWriter paramDocumentWriter)
  {
    int flowFlag = FormElement.flowFlag;
    if (paramArrayOfChoiceItem.length > 1)
    {
      paramDocumentWriter.writeArrayOpen();
      int i = 0;
      if ((flowFlag != 0) || (i < paramArrayOfChoiceItem.length))
      {
        do
        {
          if (paramArrayOfChoiceItem[i].getExportValue() == null)
          {
            paramDocumentWriter.writeText(paramArrayOfChoiceItem[i].getItemName());
            if (flowFlag != 0)
            {
              paramDocumentWriter.writeText(paramArrayOfChoiceItem[i].getExportValue());
            }
          }
          else
          {
            paramDocumentWriter.writeText(paramArrayOfChoiceItem[i].getExportValue());
          }
        } while (++i < paramArrayOfChoiceItem.length);
      }
      paramDocumentWriter.writeArrayClose();
      if (flowFlag == 0)
      {
        return;
      }
    }
    if (paramArrayOfChoiceItem[0].getExportValue() == null)
    {
      paramDocumentWriter.writeText(paramArrayOfChoiceItem[0].getItemName());
      if (flowFlag == 0)
      {
        return;
      }
    }
    paramDocumentWriter.writeText(paramArrayOfChoiceItem[0].getExportValue());
  }

  private void writeMkDictionary(DocumentWriter paramDocumentWriter)
  {
    paramDocumentWriter.writeName(FormField.text_MK);
    paramDocumentWriter.writeDictionaryOpen();
    int i = this.listBox.getRotate() % 360;
    if (i > 0)
    {
      paramDocumentWriter.writeName((byte) 82);
      paramDocumentWriter.writeNumber(i);
    }
    if (this.listBox.getBorderColor() != null)
    {
      paramDocumentWriter.writeName(FormField.text_BC);
      this.listBox.getBorderColor().drawArray(paramDocumentWriter);
    }
    if (this.listBox.getBackgroundColor() != null)
    {
      paramDocumentWriter.writeName(FormField.text_BG);
      this.listBox.getBackgroundColor().drawArray(paramDocumentWriter);
    }
    paramDocumentWriter.writeDictionaryClose();
  }

  private void writeFontResources(DocumentWriter paramDocumentWriter)
  {
    if (this.listBox.getFont() == null)
    {
      this.listBox.setFont(getForm().getDefaultFont());
    }
    getForm().getUsedFonts().add(this.listBox.getFont());
    getForm().drawDefaultResources(paramDocumentWriter);
    getForm().drawDefaultAppearance(paramDocumentWriter, this.listBox.getFont(), this.listBox.getFontSize(), this.listBox.getTextColor());
  }

  private void writeNormalAppearance(DocumentWriter paramDocumentWriter)
  {
    paramDocumentWriter.writeName(FormField.text_AP);
    paramDocumentWriter.writeDictionaryOpen();
    paramDocumentWriter.writeName((byte) 78);
    paramDocumentWriter.writeReference(paramDocumentWriter.getResources().add(this.appearance));
    paramDocumentWriter.writeDictionaryClose();
  }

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

  private static char[] toCharArray(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length == 1)
    {
      arrayOfChar[0] = ((char)(arrayOfChar[0] ^ '('));
    }
    return arrayOfChar;
  }

  @Override
  public int indexOfValue(String paramString)
  {
    if ((getParent() instanceof ListBoxWidget)) {
      if (inheritsName()) {
        return this.listBox.getItems().indexOf(((ListBoxWidget)getParent()).getListBox().getItems().getChoiceItem(paramString));
      }
    }
    return this.listBox.getItems().indexOf(this.listBox.getItems().getChoiceItem(paramString));
  }

  FormField getChildField(FormFieldList paramFormFieldList)
  {
    if (this.childField == null)
    {
      this.childField = new ListBoxWidget(getName(), this.listBox);
      paramFormFieldList.add(this.childField);
      markAsChild();
      this.childField.getChildFields().add(this);
    }
    return this.childField;
  }

  @Override
  public void prepareAppearance(DocumentWriter paramDocumentWriter)
  {
    this.appearance = new ListBoxAppearance(this, this.originX, this.originY, paramDocumentWriter, paramDocumentWriter.getContentStream());
    this.appearance.drawContents();
    this.appearance.finish();
  }

  @Override
  public void drawToPage(PageWriter paramPageWriter)
  {
    if (this.listBox.isVisible())
    {
      ContentStream localContentStream = paramPageWriter.getDocumentWriter().createContentStream();
      this.appearance = new ListBoxAppearance(this, this.originX, this.originY, paramPageWriter.getDocumentWriter(), localContentStream);
      this.appearance.drawContents();
      this.appearance.setStreamReader((XrefStreamReader) null);
      this.appearance.finish();
      paramPageWriter.write_q_();
      paramPageWriter.write_cm(1.0F, 0.0F, 0.0F, 1.0F, paramPageWriter.getDimensions().translateX(this.listBox.getX()), paramPageWriter.getDimensions().translateY(this.listBox.getY() + this.listBox.getHeight()));

      int i = this.listBox.getRotate() % 360;
      if ((i > 0) && ((i == 90) || (i == 270)))
      {
        paramPageWriter.write_cm(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, -(this.listBox.getWidth() - this.listBox.getHeight()));
      }

      paramPageWriter.write_Do(this.appearance);
      paramPageWriter.write_Q();
    }
  }

  void setListBox(ListBox paramListBox)
  {
    this.listBox = paramListBox;
    if (paramListBox.getToolTip() != null)
    {
      setAlternateName(paramListBox.getToolTip());
    }
    super.setFlag(paramListBox.getFieldFlag());
  }

  @Override
  protected void drawDictionary(DocumentWriter paramDocumentWriter)
  {
    int flowFlag = FormElement.flowFlag;
    super.drawDictionary(paramDocumentWriter);
    int j;
    if ((!inheritsValue()) && (this.listBox.getItems().size() > 0))
    {
      ChoiceItem[] arrayOfChoiceItem1 = this.listBox.getItems().getSelectedItems();
      boolean multipleSelected = (arrayOfChoiceItem1 != null) && (arrayOfChoiceItem1.length > 1);
      if (multipleSelected)
      {
        if (this.listBox.getFieldFlag() != FormFieldFlagsConstant.MULTISELECT)
        {
          throw new GeneratorException(errorMessage);
        }
        paramDocumentWriter.writeName((byte) 73);
        paramDocumentWriter.writeArrayOpen();
        int i = 0;
        if ((flowFlag != 0) || (i < arrayOfChoiceItem1.length))
        {
          do
          {
            j = this.listBox.getItems().indexOf(arrayOfChoiceItem1[i]);
            if (j >= 0)
            {
              paramDocumentWriter.writeNumber(j);
            }
          } while (++i < arrayOfChoiceItem1.length);
        }
        paramDocumentWriter.writeArrayClose();
        paramDocumentWriter.writeName(FormField.text_V);
        writeItemValues(arrayOfChoiceItem1, paramDocumentWriter);
        paramDocumentWriter.writeName(FormField.text_DV);
        writeItemValues(arrayOfChoiceItem1, paramDocumentWriter);
      }
      if ((!multipleSelected) || (flowFlag != 0))
      {
        paramDocumentWriter.writeName((byte) 73);
        paramDocumentWriter.writeArrayOpen();
        ChoiceItem localChoiceItem = null;
        if ((arrayOfChoiceItem1 != null) && (arrayOfChoiceItem1.length != 0))
        {
          localChoiceItem = arrayOfChoiceItem1[0];
        }
        else
        {
          localChoiceItem = this.listBox.getItems().getChoiceItem(this.listBox.getItems().size() - 1);
        }
        paramDocumentWriter.writeNumber(this.listBox.getItems().indexOf(localChoiceItem));
        paramDocumentWriter.writeArrayClose();
        paramDocumentWriter.writeName(FormField.text_V);
        if (localChoiceItem.getExportValue() == null)
        {
          paramDocumentWriter.writeText(localChoiceItem.getItemName());
          if (flowFlag != 0)
          {
            paramDocumentWriter.writeText(localChoiceItem.getExportValue());
          }
        }
        else
        {
          paramDocumentWriter.writeText(localChoiceItem.getExportValue());
        }
        paramDocumentWriter.writeName(FormField.text_DV);
        if (localChoiceItem.getExportValue() == null)
        {
          paramDocumentWriter.writeText(localChoiceItem.getItemName());
          if (flowFlag != 0)
          {
            paramDocumentWriter.writeText(localChoiceItem.getExportValue());
          }
        }
        else
        {
          paramDocumentWriter.writeText(localChoiceItem.getExportValue());
        }
      }
      paramDocumentWriter.writeName(com.dravomex.dynamicpdf.forms.ChoiceField.text_Opt);
      paramDocumentWriter.writeArrayOpen();
      j = 0;
      if ((flowFlag != 0) || (j < this.listBox.getItems().size()))
      {
        do
        {
          if (this.listBox.getItems().getChoiceItem(j).getExportValue() == null)
          {
            paramDocumentWriter.writeText(this.listBox.getItems().getChoiceItem(j).getItemName());
            if (flowFlag != 0)
            {
              paramDocumentWriter.writeArrayOpen();
              paramDocumentWriter.writeText(this.listBox.getItems().getChoiceItem(j).getExportValue());
              paramDocumentWriter.writeText(this.listBox.getItems().getChoiceItem(j).getItemName());
              paramDocumentWriter.writeArrayClose();
            }
          }
          else
          {
            paramDocumentWriter.writeArrayOpen();
            paramDocumentWriter.writeText(this.listBox.getItems().getChoiceItem(j).getExportValue());
            paramDocumentWriter.writeText(this.listBox.getItems().getChoiceItem(j).getItemName());
            paramDocumentWriter.writeArrayClose();
          }
        } while (++j < this.listBox.getItems().size());
      }

      paramDocumentWriter.writeArrayClose();
    }
    if (!hasChildFields())
    {
      paramDocumentWriter.writeName(Resource.text_Type);
      paramDocumentWriter.writeName(FormField.text_Annot);
      paramDocumentWriter.writeName(Resource.text_SubType);
      paramDocumentWriter.writeName(FormField.text_Widget);
      if (this.listBox.getAnnotationFlag() != AnnotationFlag.NONE)
      {
        paramDocumentWriter.writeName(FormField.text_F);
        paramDocumentWriter.writeNumber(this.listBox.getAnnotationFlag().getValue());
      }
      paramDocumentWriter.writeName(FormField.text_P);
      paramDocumentWriter.writeReferenceShallow(paramDocumentWriter.getPageObject(this.pageIndex));
      paramDocumentWriter.writeName(FormField.text_Rect);
      paramDocumentWriter.writeArrayOpen();
      paramDocumentWriter.writeNumber(this.rectLeft);
      paramDocumentWriter.writeNumber(this.rectBottom);
      paramDocumentWriter.writeNumber(this.rectRight);
      paramDocumentWriter.writeNumber(this.rectTop);
      paramDocumentWriter.writeArrayClose();
      if (this.listBox.getBorderStyle() != null)
      {
        this.listBox.getBorderStyle().draw(paramDocumentWriter);
      }
      writeFontResources(paramDocumentWriter);
      writeMkDictionary(paramDocumentWriter);
      if (!getForm().needsAppearances())
      {
        writeNormalAppearance(paramDocumentWriter);
      }
    }
    if ((paramDocumentWriter.getDocument().getTag() != null) && (getTagIndex() != -1) && (this.listBox.isVisible()))
    {
      getTagElement().drawTag(paramDocumentWriter, getTagIndex());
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

  @Override
  public String getDefault()
  {
    return getValue();
  }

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

  @Override
  public String getValue()
  {
    ChoiceItem[] arrayOfChoiceItem = this.listBox.getItems().getSelectedItems();
    String str = "";
    if ((arrayOfChoiceItem != null) && (arrayOfChoiceItem.length > 0))
    {
      int i = 0;
      if ((FormElement.flowFlag != 0) || (i < arrayOfChoiceItem.length))
      {
        do
        {
          if (!str.equals("")) {
            str = str + "";
          }
          str = str + arrayOfChoiceItem[i].getItemName();
        } while (++i < arrayOfChoiceItem.length);
      }
      return str;
    }
    return this.listBox.getItems().getChoiceItem(this.listBox.getItems().size() - 1).getItemName();
  }

  @Override
  public String[] getValues()
  {
    int flowFlag = FormElement.flowFlag;
    boolean parentIsWidget = getParent() instanceof ListBoxWidget;
    int i = 0;
    String[] arrayOfString;
    if (parentIsWidget && inheritsName())
    {
      ListBoxWidget localListBoxWidget = (ListBoxWidget)getParent();
      arrayOfString = new String[localListBoxWidget.getListBox().getItems().size()];

      if ((flowFlag != 0) || (i < localListBoxWidget.getListBox().getItems().size()))
      {
        do
        {
          arrayOfString[i] = localListBoxWidget.getListBox().getItems().getChoiceItem(i).getItemName();
        } while (++i < localListBoxWidget.getListBox().getItems().size());
      }
    }
    else
    {
      arrayOfString = new String[this.listBox.getItems().size()];
      if ((flowFlag != 0) || (i < this.listBox.getItems().size()))
      {
        do
        {
          arrayOfString[i] = this.listBox.getItems().getChoiceItem(i).getItemName();
        } while (++i < this.listBox.getItems().size());
      }
    }
    return arrayOfString;
  }

  @Override
  public int getSelectedIndex()
  {
    return this.listBox.getItems().size();
  }

  @Override
  public void setValues(String[] paramArrayOfString)
  {
  }
}
