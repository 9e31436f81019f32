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

public class ComboBoxWidget extends ComboBoxField
{
  private ComboBox comboBox;
  private float originY;
  private float originX;
  private float rectTop;
  private float rectBottom;
  private float rectLeft;
  private float rectRight;
  private int pageIndex;
  private ComboBoxAppearance appearance = null;
  private FormField childField = null;
  private static String errorMessage = decodeChars(toCharArray(""));

  ComboBoxWidget(String paramString, ComboBox paramComboBox)
  {
    super(paramString, paramComboBox.getFieldFlag());
    if (paramComboBox.getToolTip() != null)
    {
      super.setAlternateName(paramComboBox.getToolTip());
    }
    if (paramComboBox.getMappingName() != null)
    {
      super.setMappingName(paramComboBox.getMappingName());
    }
    this.comboBox = paramComboBox;
    this.originY = 0.0F;
    this.originX = 0.0F;
  }
  ComboBoxWidget(String paramString, ComboBox paramComboBox, float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4, float paramFloat5, float paramFloat6, int paramInt)
  {
    super(paramString, paramComboBox.getFieldFlag());
    if (paramComboBox.getToolTip() != null)
    {
      super.setAlternateName(paramComboBox.getToolTip());
    }
    if (paramComboBox.getMappingName() != null)
    {
      super.setMappingName(paramComboBox.getMappingName());
    }
    this.comboBox = paramComboBox;
    this.originX = paramFloat1;
    this.originY = paramFloat2;
    this.rectTop = paramFloat6;
    this.rectLeft = paramFloat4;
    this.rectRight = paramFloat5;
    this.rectBottom = paramFloat3;
    this.pageIndex = paramInt;
  }

  private void writeMkDictionary(DocumentWriter paramDocumentWriter)
  {
    paramDocumentWriter.writeName(FormField.text_MK);
    paramDocumentWriter.writeDictionaryOpen();
    int i = this.comboBox.getRotate() % 360;
    if (i > 0)
    {
      paramDocumentWriter.writeName((byte) 82);
      paramDocumentWriter.writeNumber(i);
    }
    if (this.comboBox.getBorderColor() != null)
    {
      paramDocumentWriter.writeName(FormField.text_BC);
      this.comboBox.getBorderColor().drawArray(paramDocumentWriter);
    }
    if (this.comboBox.getBackgroundColor() != null)
    {
      paramDocumentWriter.writeName(FormField.text_BG);
      this.comboBox.getBackgroundColor().drawArray(paramDocumentWriter);
    }
    paramDocumentWriter.writeDictionaryClose();
  }

  private void writeFontResources(DocumentWriter paramDocumentWriter)
  {
    if (this.comboBox.getFont() == null)
    {
      this.comboBox.setFont(getForm().getDefaultFont());
    }
    getForm().getUsedFonts().add(this.comboBox.getFont());
    getForm().drawDefaultResources(paramDocumentWriter);
    getForm().drawDefaultAppearance(paramDocumentWriter, this.comboBox.getFont(), this.comboBox.getFontSize(), this.comboBox.getTextColor());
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

  private static char[] toCharArray(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length == 1)
    {
      arrayOfChar[0] = ((char)(arrayOfChar[0] ^ '&'));
    }
    return arrayOfChar;
  }

  FormField getChildField(FormFieldList paramFormFieldList)
  {
    if (this.childField == null)
    {
      this.childField = new ComboBoxWidget(getName(), this.comboBox);
      paramFormFieldList.add(this.childField);
      markAsChild();
      this.childField.getChildFields().add(this);
    }
    return this.childField;
  }

  @Override
  public void prepareAppearance(DocumentWriter paramDocumentWriter)
  {
    this.appearance = new ComboBoxAppearance(this, this.originX, this.originY, paramDocumentWriter, paramDocumentWriter.getContentStream());
    this.appearance.drawContents();
    this.appearance.finish();
  }

  @Override
  public void drawToPage(PageWriter paramPageWriter)
  {
    if (this.comboBox.isVisible())
    {
      ContentStream localContentStream = paramPageWriter.getDocumentWriter().createContentStream();
      this.appearance = new ComboBoxAppearance(this, this.originX, this.originY, paramPageWriter.getDocumentWriter(), localContentStream);
      this.appearance.drawContents();
      this.appearance.setStreamReader((XrefStreamReader) null);
      this.appearance.finish();
      paramPageWriter.write_q_();
      paramPageWriter.write_cm(1.0F, 0.0F, 0.0F, 1.0F, paramPageWriter.getDimensions().translateX(this.comboBox.getX()), paramPageWriter.getDimensions().translateY(this.comboBox.getY() + this.comboBox.getHeight()));

      int i = this.comboBox.getRotate() % 360;
      if ((i > 0) && ((i == 90) || (i == 270)))
      {
        paramPageWriter.write_cm(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, -(this.comboBox.getWidth() - this.comboBox.getHeight()));
      }

      paramPageWriter.write_Do(this.appearance);
      paramPageWriter.write_Q();
    }
  }

  void setComboBox(ComboBox paramComboBox)
  {
    this.comboBox = paramComboBox;
    if (paramComboBox.getToolTip() != null)
    {
      setAlternateName(paramComboBox.getToolTip());
    }
    super.setFlag(paramComboBox.getFieldFlag());
  }

  @Override
  protected void drawDictionary(DocumentWriter paramDocumentWriter)
  {
    int flowFlag = FormElement.flowFlag;
    super.drawDictionary(paramDocumentWriter);

    ChoiceItem localChoiceItem = null;
    ChoiceItem[] arrayOfChoiceItem = this.comboBox.getItems().getSelectedItems();
    if ((arrayOfChoiceItem != null) && (arrayOfChoiceItem.length > 1))
    {
      throw new GeneratorException(errorMessage);
    }
    if ((arrayOfChoiceItem != null) && (arrayOfChoiceItem.length > 0))
    {
      localChoiceItem = arrayOfChoiceItem[(arrayOfChoiceItem.length - 1)];
    }
    else
    {
      if (this.comboBox.getItems().size() > 0)
      {
        localChoiceItem = this.comboBox.getItems().getChoiceItem(this.comboBox.getItems().size() - 1);
      }
    }
    if ((!inheritsValue()) && (this.comboBox.getItems().size() > 0))
    {
      if (localChoiceItem != null)
      {
        int i = this.comboBox.getItems().indexOf(localChoiceItem);
        if (i >= 0)
        {
          paramDocumentWriter.writeName((byte) 73);
          paramDocumentWriter.writeArrayOpen();
          paramDocumentWriter.writeNumber(i);
          paramDocumentWriter.writeArrayClose();
        }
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
      int j = 0;
      if ((flowFlag != 0) || (j < this.comboBox.getItems().size()))
      {
        do
        {
          if (this.comboBox.getItems().getChoiceItem(j).getExportValue() == null)
          {
            paramDocumentWriter.writeText(this.comboBox.getItems().getChoiceItem(j).getItemName());
            if (flowFlag != 0)
            {
              paramDocumentWriter.writeArrayOpen();
              paramDocumentWriter.writeText(this.comboBox.getItems().getChoiceItem(j).getExportValue());
              paramDocumentWriter.writeText(this.comboBox.getItems().getChoiceItem(j).getItemName());
              paramDocumentWriter.writeArrayClose();
            }
          }
          else
          {
            paramDocumentWriter.writeArrayOpen();
            paramDocumentWriter.writeText(this.comboBox.getItems().getChoiceItem(j).getExportValue());
            paramDocumentWriter.writeText(this.comboBox.getItems().getChoiceItem(j).getItemName());
            paramDocumentWriter.writeArrayClose();
          }
        } while (++j < this.comboBox.getItems().size());
      }

      paramDocumentWriter.writeArrayClose();
    }
    if (!hasChildFields())
    {
      paramDocumentWriter.writeName(Resource.text_Type);
      paramDocumentWriter.writeName(FormField.text_Annot);
      paramDocumentWriter.writeName(Resource.text_SubType);
      paramDocumentWriter.writeName(FormField.text_Widget);
      if (this.comboBox.getAnnotationFlag() != AnnotationFlag.NONE)
      {
        paramDocumentWriter.writeName(FormField.text_F);
        paramDocumentWriter.writeNumber(this.comboBox.getAnnotationFlag().getValue());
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
      if (this.comboBox.getBorderStyle() != null)
      {
        this.comboBox.getBorderStyle().draw(paramDocumentWriter);
      }
      writeFontResources(paramDocumentWriter);
      writeMkDictionary(paramDocumentWriter);
      if (!getForm().needsAppearances())
      {
        writeNormalAppearance(paramDocumentWriter);
      }
    }
    if ((paramDocumentWriter.getDocument().getTag() != null) && (getTagIndex() != -1) && (this.comboBox.isVisible()))
    {
      getTagElement().drawTag(paramDocumentWriter, getTagIndex());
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

  @Override
  public String getDefault()
  {
    ChoiceItemList localChoiceItemList = this.comboBox.getItems();
    if ((getParent() instanceof ComboBoxWidget)) {
      if (inheritsName()) {
        localChoiceItemList = ((ComboBoxWidget)getParent()).getComboBox().getItems();
      }
    }
    ChoiceItem localChoiceItem = null;
    ChoiceItem[] arrayOfChoiceItem = localChoiceItemList.getSelectedItems();
    if ((arrayOfChoiceItem != null) && (arrayOfChoiceItem.length > 0))
    {
      if (arrayOfChoiceItem.length == 1)
      {
        localChoiceItem = arrayOfChoiceItem[0];
      }
      else
      {
        localChoiceItem = arrayOfChoiceItem[(arrayOfChoiceItem.length - 1)];
      }
    }
    else {
      if (this.comboBox.getItems().size() > 0)
      {
        localChoiceItem = this.comboBox.getItems().getChoiceItem(this.comboBox.getItems().size() - 1);
      }
    }
    if (localChoiceItem != null)
    {
      return localChoiceItem.getItemName();
    }
    return null;
  }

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

  @Override
  public String[] getValues()
  {
    int flowFlag = FormElement.flowFlag;
    boolean parentIsWidget = getParent() instanceof ComboBoxWidget;
    int i = 0;
    String[] arrayOfString;
    if (parentIsWidget && super.inheritsName())
    {
      ComboBoxWidget localComboBoxWidget = (ComboBoxWidget)getParent();
      arrayOfString = new String[localComboBoxWidget.getComboBox().getItems().size()];

      if ((flowFlag != 0) || (i < localComboBoxWidget.getComboBox().getItems().size()))
      {
        do
        {
          arrayOfString[i] = localComboBoxWidget.getComboBox().getItems().getChoiceItem(i).getItemName();
        } while (++i < localComboBoxWidget.getComboBox().getItems().size());
      }
    }
    else
    {
      arrayOfString = new String[this.comboBox.getItems().size()];
      if ((flowFlag != 0) || (i < this.comboBox.getItems().size()))
      {
        do
        {
          arrayOfString[i] = this.comboBox.getItems().getChoiceItem(i).getItemName();
        } while (++i < this.comboBox.getItems().size());
      }
    }
    return arrayOfString;
  }
}
