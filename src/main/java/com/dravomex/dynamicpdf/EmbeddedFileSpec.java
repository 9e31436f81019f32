/*
 * Builds an embedded file from a file specification dictionary read from an existing PDF. The
 * constructor walks the dictionary through loadFileSpec, matching entries by token hash: string
 * entries set the file name and description, and dictionary entries go to loadStreamDictionary.
 * That method recurses through direct and referenced dictionaries, deflates any stream it decodes
 * into the file data, and reads a date entry with a decoded pattern. fileName and getDescription
 * load again if parsing never finished, and drawReference writes the source dictionary as a unique
 * reference when one is held.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.zip.Deflater;

// 类实现从已有文档加载内嵌文件处理
class EmbeddedFileSpec extends EmbeddedFile
{
	static private String dateFormatPattern=decrypt(prepareKey(""));
	// 分析标记
	private boolean parsed = false;

	// 参考表处理器
	private com.dravomex.dynamicpdf.merger.ObjectResolver xref = null;

	// 字典
	private com.dravomex.dynamicpdf.merger.PdfDictionary dictionary;

	// 构造函数
	EmbeddedFileSpec(PdfName name,
		com.dravomex.dynamicpdf.merger.PdfDictionary dictionary,com.dravomex.dynamicpdf.merger.ObjectResolver xref)
	{
		// 调用父类构造函数
		super(name);

		// 设置字典及参考表
		this.dictionary = dictionary;
		this.xref=xref;

		// 执行加载内嵌文件处理
		loadFileSpec(xref);
	}

	// 加载内嵌文档流字典
	private void loadStreamDictionary(com.dravomex.dynamicpdf.merger.PdfDictionary streamDictionary)
	{
		// 判断是否为流内容
		if(streamDictionary.isStream())
		{
			// The stream is decoded and then deflated again before being stored as the file data.
			com.dravomex.dynamicpdf.merger.EncodedStream embeddedFile =
				(com.dravomex.dynamicpdf.merger.EncodedStream)streamDictionary;

			// 处理压缩流数据
			super.setData(
				compressData(embeddedFile.decodeData(), 0, embeddedFile.decodeData().length));
		}
		// Entries are still walked after a stream is loaded, so its date and nested dictionaries
		// are read too.
		com.dravomex.dynamicpdf.merger.ObjectEntry entry=streamDictionary.getFirstEntry();

		if(Enums.defaultFlag || entry != null)
		do
		{			
			switch(entry.getToken().getHash())
			{
			case 230575108:
				{
					// 解析日期字符串（去掉首尾各两个字符）
					String value = ((com.dravomex.dynamicpdf.merger.PdfString2)entry.getObject()).getValue();
					DateFormat format = new SimpleDateFormat(dateFormatPattern);
					try
					{
						// Two characters are cut from each end of the date text before parsing; on
						// a ParseException the trace is printed and no date is set.
						super.setModifiedDate(format.parse(value.substring(2, value.length() - 2)));
						break;
					}
					catch(ParseException e)
					{
						e.printStackTrace();
						if(!Enums.defaultFlag) break;
					}
				}
			case 6:
				// Only a reference is followed here; it is resolved through xref and the result
				// loaded recursively.
				if(!(entry.getObject() instanceof com.dravomex.dynamicpdf.merger.ReferenceObject)) break;
				{
					com.dravomex.dynamicpdf.merger.PdfDictionary fileDictionary =
						(com.dravomex.dynamicpdf.merger.PdfDictionary)entry.getObject().resolve(xref);
					loadStreamDictionary(fileDictionary);
					if(!Enums.defaultFlag) break;
				}
			case 277293150:
				// A direct dictionary is loaded recursively without resolving.
				if(entry.getObject() instanceof com.dravomex.dynamicpdf.merger.PdfDictionary)
				{
					loadStreamDictionary((com.dravomex.dynamicpdf.merger.PdfDictionary)entry.getObject());
				}
			}

			entry = entry.getNext();
		}
		while(entry != null);
	}

	// 加载指定内嵌文件
	private void loadFileSpec(com.dravomex.dynamicpdf.merger.ObjectResolver xref)
	{
		// With a null dictionary nothing is loaded and parsed stays false, so the getters retry on
		// each call.
		if(dictionary != null)
		{
			com.dravomex.dynamicpdf.merger.ObjectEntry entry=dictionary.getFirstEntry();
			
			while(entry != null)
			{
				switch(entry.getToken().getHash())
				{
					case 1350:
					{
						com.dravomex.dynamicpdf.merger.PdfString2 fileSpecification =
							(com.dravomex.dynamicpdf.merger.PdfString2)entry.getObject();
						
						if(fileSpecification == null) break;
						super.setFileName(fileSpecification.getValue());
						if(!Enums.defaultFlag) break;
					}
					case 326:
					{
						// Only a dictionary object is passed on to loadStreamDictionary.
						if(entry.getObject().getKind() != com.dravomex.dynamicpdf.merger.PdfObjectType.DICTIONARYOBJECT) break;
						com.dravomex.dynamicpdf.merger.PdfDictionary embeddedFile =
							(com.dravomex.dynamicpdf.merger.PdfDictionary)entry.getObject();
						loadStreamDictionary(embeddedFile);
						if(!Enums.defaultFlag) break;
					}
					case 1203427:
					{
						com.dravomex.dynamicpdf.merger.PdfString2 description =
							(com.dravomex.dynamicpdf.merger.PdfString2)entry.getObject();
						if(description != null)
							super.setDescription(description.getValue());
					}
				}
				entry=entry.getNext();
			}
			parsed = true;
		}
	}

	// 压缩数据
	private static byte[] compressData(byte[] data, int offset, int length)
	{
		Deflater compresser = new Deflater();
		compresser.setInput(data, offset, length);
		compresser.finish();
		// The buffer is 0.2 percent larger than the input plus 12 bytes, for example 1014 bytes
		// for 1000 input bytes, and is trimmed to the length that deflate returns.
		byte[] compressed = new byte[(int)(length * 1.002f + 12)];
		int ndx = compresser.deflate(compressed);
		byte[] rc = new byte[ndx];
		System.arraycopy(compressed, 0, rc, 0, ndx);

		return rc;
	}
	
	// 按位置循环异或解码字符
  static private String decrypt(char[] c)
  { int length=c.length;
		// XORs each character with one of five values chosen by position modulo 5 and interns the
		// result.
		for(int i=0;length>i;++i)
		{ int n;
			switch(i%5)
			{case 0:n=0x3E;break;
			 case 1:n=0x63;break;
			 case 2:n=0x49;break;
			 case 3:n=0x2C;break;
			 default:n=0x60;break;
			}
			c[i]=(char)(c[i]^n);
		}
		return new String(c).intern();
	}
  // 长度小于2时对首字符做异或处理
  static private char[] prepareKey(String str)
	{ char[] chars=str.toCharArray(); 
		// Only a one-character input is changed here.
		if(chars.length == 1) chars[0]=(char)(chars[0]^0x60);
		return chars;
	}
	// 写入引用对象
	@Override
	public void drawReference(DocumentWriter documentWriter)
	{
		// With Enums.defaultFlag clear, the held dictionary replaces the superclass output.
		if(dictionary != null)
		{ documentWriter.writeReferenceUnique(new EmbeddedFileReference(dictionary));
			if(!Enums.defaultFlag) return;
		}
		super.drawReference(documentWriter);
	}

	// 获取文件名
	@Override
	public String fileName()
	{
		// Loading is lazy here only when the constructor's pass did not set parsed.
		if(!parsed) loadFileSpec(xref);
		return super.fileName();
	}

	// 获取描述信息
	@Override
	public String getDescription()
	{
		if(!parsed) loadFileSpec(xref);
		return super.getDescription();
	}
}
