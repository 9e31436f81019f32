/*
 * Holds a pair of integers and an index that starts at -1 until setIndex is called. Entries sort
 * by the first value through compareTo. The status methods return fixed values, several setters
 * ignore their argument, getDestination returns null, and writeTo always throws a
 * GeneratorException with a decoded message.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Because Comparable is raw, compareTo casts its argument, so comparing with any other type throws
 * ClassCastException; second is ignored, so (3,9) and (3,1) compare as equal.
 */
public class IndexedEntry implements Comparable
{
	// 错误信息
	private static String errorMessage=decrypt(toKeyChars(""));
	// 数值1
	private int first = 0;

	// 数值2
	private int second = 0;

	// 索引值
	private int index = -1;

	// 构造函数,设置初始化数值
	public IndexedEntry(int first, int second)
	{
	     this.first = first;
	     this.second = second;
	}
	// 按位置循环异或解码字符
  static private String decrypt(char[] c)
  { int length=c.length;
		// XORs each character with one of five values chosen by position modulo 5 and interns the
		// result.
		for(int i=0;length>i;++i)
		{ int n;
			switch(i%5)
			{case 0:n=0x50;break;
			 case 1:n=0x58;break;
			 case 2:n=0x35;break;
			 case 3:n=0x59;break;
			 default:n=0x42;break;
			}
			c[i]=(char)(c[i]^n);
		}
		return new String(c).intern();
	}
  // 长度小于2时对首字符做异或处理
  static private char[] toKeyChars(String str)
	{ char[] chars=str.toCharArray(); 
		// Only a one-character input is changed here.
		if(chars.length == 1) chars[0]=(char)(chars[0]^0x42);
		return chars;
	}
	
	public int getFirst()
	{
		return first;
	}

	// 设置数值1
	public void setFirst(int first)
	{
		this.first = first;
	}
	
	public boolean isAvailable()
	{
	    return true;
	}

	public boolean isDirty()
	{
		return false;
	}

	// 设置索引值
	public void setIndex(int index)
	{
		this.index = index;
	}

	// 获取索引值
	public int getIndex()
	{
		return index;
	}

	// 获取偏移值
	public int getOffset()
	{
		// No offset is kept, so this is always -1.
		return -1;
	}

	// 写入处理
	public void writeTo(DocumentWriter documentWriter, int offset)
	{
		// 直接抛出异常
		throw new GeneratorException(errorMessage);
	}

	
	public com.dravomex.dynamicpdf.merger.ReferenceObject getDestination()
	{return null;}

	public void setSelected(boolean b)
	{}
	
	
	public boolean isComplete()
	{
		return false;
	}	

	// 获取参数2
	public int getSecond()
	{
		return second;
	}

	public void setLocked(boolean b)
	{}

	// 设置参数2
	public void setSecond(int second)
	{
		this.second = second;
	}

	public boolean isFixed()
	{return false;}

	public void setLevel(int i)
	{}

	// 比较返回
	@Override
	public int compareTo(Object arg0)
	{
		// 获取索引项
	    IndexedEntry index = (IndexedEntry)arg0;

		// 比较参数1
	    return(this.first > index.first ? 1 :
			(this.first < index.first ? -1 : 0));
	}
}
