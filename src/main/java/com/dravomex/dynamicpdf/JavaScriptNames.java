/*
 * Wraps a document-level JavaScript entry from an existing names dictionary and loads its text
 * each time getJavaScript runs. loadJavaScript takes the last entry with the matching token hash
 * and follows a reference through the document's resolver. It accepts a string object or a decoded
 * stream, and stream data that begins with an FE FF mark is read with a decoded charset name.
 * While the dictionary is held, drawReference writes it as a unique reference; setJavaScript, or
 * an object of another kind, drops it so the superclass text is used.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.UnsupportedEncodingException;

// 类实现JavaScript名称键值加载处理
class JavaScriptNames extends DocumentJavaScript
{ static private String[] decodedStrings={decrypt(toKeyChars("")),decrypt(toKeyChars(""))};
	// 字典
  private com.dravomex.dynamicpdf.merger.PdfDictionary namesDictionary;

  // 构造函数
  JavaScriptNames(PdfName name, com.dravomex.dynamicpdf.merger.PdfDictionary namesDictionary)
  {
    super(name);
    this.namesDictionary = namesDictionary;
  }

  // 加载JavaScript
  private void loadJavaScript()
  {
    com.dravomex.dynamicpdf.merger.PdfObject js = null;

    com.dravomex.dynamicpdf.merger.ObjectEntry entry = namesDictionary.getFirstEntry();

    // Every entry is scanned, so when keys repeat the last match wins.
    while(entry != null)
    {
      if(entry.getToken().getHash() == 659)
        js = entry.getObject();

      entry = entry.getNext();
    }
    
    if(js.getKind() == com.dravomex.dynamicpdf.merger.PdfObjectType.STRINGOBJECT)		// 加载为字符串类型
    { super.setJavaScript(((com.dravomex.dynamicpdf.merger.PdfString2)js).getValue());
      return;
    }

    if(js.getKind() == com.dravomex.dynamicpdf.merger.PdfObjectType.REFERENCEOBJECT)	// 加载为引用类型
    {
      // The resolver is released right after the reference is resolved.
      com.dravomex.dynamicpdf.merger.ObjectResolver resolver = namesDictionary.getDocument().getReader().getParser().getResolver();
      js = js.resolve(resolver);
      resolver.release();
    }

    if(js.getKind() == com.dravomex.dynamicpdf.merger.PdfObjectType.STRINGOBJECT)		// 加载为字符串类型
    { super.setJavaScript(((com.dravomex.dynamicpdf.merger.PdfString2)js).getValue());
      return;
    }

    // With an FE FF mark the two mark bytes are skipped and the rest is decoded with the stored
    // charset name; other data goes to ByteDecoder.
    if(js instanceof com.dravomex.dynamicpdf.merger.EncodedStream)
    {
      byte[] bytes = ((com.dravomex.dynamicpdf.merger.EncodedStream)js).decodeData();

	  // 解码字符串（带FE FF字节序标记时跳过标记）
      if(bytes.length > 1 && (bytes[0] & 0xFF) == 0xFE && (bytes[1] & 0xFF) == 0xFF)
      { try
        {
          super.setJavaScript(new String(bytes, 2, bytes.length - 2, decodedStrings[1]));
        }
        catch(UnsupportedEncodingException e)
        {throw new GeneratorException(decodedStrings[0]+e);}
      }
      else
        super.setJavaScript(com.dravomex.dynamicpdf.merger.ByteDecoder.decodeBytes(bytes));
    }
    else
    { super.setJavaScript("");
      // Any other object kind gives empty text and drops the dictionary, so later calls skip
      // loading and drawReference uses the superclass.
      namesDictionary = null;
    }
  }
  // 按位置循环异或解码字符
  static private String decrypt(char[] chars)
  { int length=chars.length;
		for(int i=0;length>i;++i)
		{ int n;
			switch(i%5)
			{case 0:n=0x63;break;
			 case 1:n=0x02;break;
			 case 2:n=0x44;break;
			 case 3:n=0x3A;break;
			 default:n=0x72;break;
			}
			chars[i]=(char)(chars[i]^n);
		}
		return new String(chars).intern();
	}
  // 长度小于2时对首字符做异或处理
  static private char[] toKeyChars(String str)
	{ char[] chars=str.toCharArray(); 
		if(chars.length == 1) chars[0]=(char)(chars[0]^0x72);
		return chars;
	}
  // 写入引用对象
  @Override
  public void drawReference(DocumentWriter documentWriter)
  { if(namesDictionary != null)
    { documentWriter.writeReferenceUnique(new JavaScriptReference(namesDictionary));
			if(!Enums.defaultFlag) return;
    }
    super.drawReference(documentWriter);
  }
	
  // 获取JavaScript文本
  @Override
  public String getJavaScript()
  { if(namesDictionary != null) loadJavaScript();
    // loadJavaScript stores text through super.setJavaScript, which keeps namesDictionary, so the
    // text is reloaded on every call until the override below clears it.
    return super.getJavaScript();
  }

 // 设置JavaScript文本
  @Override
  public void setJavaScript(String javaScript)
  {
	super.setJavaScript(javaScript);
    // Dropping the dictionary makes explicit text win over the loaded entry, both here and in
    // drawReference.
    namesDictionary = null;
  }
}
