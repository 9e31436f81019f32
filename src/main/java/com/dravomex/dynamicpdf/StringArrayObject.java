/*
 * Writes an array of text strings as one array object under a parent attribute object. writeTo
 * emits each string in order between array open and close; with Enums.defaultFlag clear, an empty
 * array writes only the brackets.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

class StringArrayObject extends BarSpace
{
	// 父对象
	private final AttributeObject parent;

	// 字符串文本数组
	String[] values;

	// 构造函数
	StringArrayObject(AttributeObject parent, String[] values)
	{
		// 调用父类构造函数
		super(parent, null);

		// 设置父对象
		this.parent = parent;

		// 初始化字符串数组
		this.values = null;

		// 设置字符串值
		this.values = values;
	}

	// 获取类型值
	@Override
	byte getType()
	{
		return 54;
	}

	// 写到文档写入器中
	@Override
	void writeTo(DocumentWriter documentWriter)
	{
		// 写入打开数组
		documentWriter.writeArrayOpen();

		// 初始化索引
		int i = 0;

		// 循环处理数组
		if(Enums.defaultFlag || i < values.length)
		{
		  // 循环写入字符串
		  do
		  { documentWriter.writeText(values[i]);
		  }
		  while(++i < values.length);
		}

		// 写入结束数组
		documentWriter.writeArrayClose();
	}

	// 设置字符串值
	void setValues(String[] values)
	{
		// The caller's array is stored without copying, so later changes to it show up in the
		// written output.
		this.values = values;
	}

	// 获取字符串值
	String[] getValues()
	{
		// Returns the stored array itself, not a copy.
		return values;
	}
}
