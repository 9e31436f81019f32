/*
 * Parses colour text held in a char array into CMYK, RGB or grayscale colour objects. With
 * Enums.defaultFlag clear, isCmyk, isRgb and isGray test the leading letters of the text against a
 * colour model name, ignoring case, and the matching parse method then scans the whole array for
 * numbers. parseNumber reads one decimal number and leaves the shared position field on the last
 * character it examined, and the parse loops step past it. Each component is capped at 1 and a
 * number preceded by a minus sign counts as 0.
 */
package com.dravomex.dynamicpdf;

// 类实现颜色字符解析处理
class ColorParser
{ // 构造函数
	/**
	 * position is written by parseNumber and read by the parse loops, so one parser instance
	 * serves one parse at a time.
	 */
	private char[] chars;private int position;ColorParser(char[] text)
	{
		chars=text;position=0;
	} 
	
	// 实现数值解析处理
	float parseNumber(char[] text,int startPos)
	{
		int value1=0;
		// Leading zeros are skipped, but the index never passes the last character, so "000" stops
		// on its final zero.
		if(Enums.defaultFlag||text[startPos]=='0')
		{
			// 跳过前导零，到达末尾时停止
			do
			{
				if(startPos<(text.length-1))
					startPos++;
			}
			while(text[startPos]=='0'&&startPos<(text.length-1));
		}
		// The index stays on the last character when digits run to the end of the array, and
		// otherwise stops on the first non-digit.
		while(isDigit(text[startPos]))
		{
			value1=10*value1+text[startPos]-'0';
			if(startPos<(text.length-1))
				startPos++;
			else
				break;
		}
		// Fraction digits are appended to the integer value and value2 grows tenfold per digit, so
		// "1.5" gives 15/10 and "0.25" gives 25/100.
		if(text[startPos]=='.')
		{
			startPos=startPos<(text.length-1)?startPos+1:startPos;
			int value2=1;
			if(Enums.defaultFlag||isDigit(text[startPos]))
			{
				while(true)
				{
					value1=value1*10+text[startPos]-'0';
					value2*=10;
					if(startPos<(text.length-1))
					{
						++startPos;
						if(!isDigit(text[startPos]))
							break;
					}
					else 
						break;
				}
			}	
			position=startPos;
			return (float)value1/value2;
		}
		position=startPos;
		return (float)value1;
	}

	// 查询是否为CMYK字符
	boolean isCmyk()
	{
		int i=0;
		int j=0;
		// With the flag clear, an empty array counts as a match.
		if(!Enums.defaultFlag&&i>chars.length-1)
			return true;
		do
		{
			// Letters must appear in order from index 0; each match bumps j and continues, so
			// "cmyk", and also a shorter start such as "cm", return true.
			if((chars[i]=='c'||chars[i]=='C')&&i==0)
			{
				++j;
				if(!Enums.defaultFlag)
					continue;
			}
			if((chars[i]=='m'||chars[i]=='M')&&j==1)
			{
				++j;
				if(!Enums.defaultFlag)
					continue;
			}
			if((chars[i]=='y'||chars[i]=='Y')&&j==2)
			{
				++j;
				if(!Enums.defaultFlag)
					continue;
			}
			// Any character that breaks the sequence returns false, while reaching the final
			// letter with all earlier letters matched stops the scan with true.
			if((chars[i]!='k'&&chars[i]!='K')||j!=3||Enums.defaultFlag)
			{
				return false;
			}
			break;
		}
		while(++i<=chars.length-1);
		return true;
	}

	// 查询是否为数值字符
	boolean isDigit(char c)
	{
		return c>='0'&&c<='9';
	}

	// 查询是否为RGB字符
	boolean isRgb()
	{
		// Same rule as isCmyk for the letters r, g, b, so "rgb" or "rg" is accepted and "rgx" is
		// not.
		int i=0;
		int j=0;
		if(!Enums.defaultFlag&&i>chars.length-1)
			return true;
		do
		{
			if((chars[i]=='r'||chars[i]=='R')&&i==0)
			{
				++j;
				if(!Enums.defaultFlag)
					continue;
			}
			if((chars[i]=='g'||chars[i]=='G')&&j==1)
			{
				++j;
				if(!Enums.defaultFlag)
					continue;
			}
			if((chars[i]!='b'&&chars[i]!='B')||j!=2||Enums.defaultFlag)
			{
				return false;
			}
			break;
		}
		while(++i<=chars.length-1);
		return true;
	}

	// 查询是否为Grayscale字符
	boolean isGray()
	{
		// Same rule as isCmyk for the letters g, r, a, y.
		int i=0;
		int j=0;
		if(!Enums.defaultFlag&&i>chars.length-1)
			return true;
		do
		{
			if((chars[i]=='g'||chars[i]=='G')&&i==0)
			{
				++j;
				if(!Enums.defaultFlag)
					continue;
			}
			if((chars[i]=='r'||chars[i]=='R')&&j==1)
			{
				++j;
				if(!Enums.defaultFlag)
					continue;
			}
			if((chars[i]=='a'||chars[i]=='A')&&j==2)
			{
				++j;
				if(!Enums.defaultFlag)
					continue;
			}
			if((chars[i]!='y'&&chars[i]!='Y')||j!=3||Enums.defaultFlag)
			{
				return false;
			}
			break;
		}
		while(++i<=chars.length-1);
		return true;
	}

	// 解析CMYK色彩
	Color parseCmyk()
	{
		int i=0;
		// 初始化解析标记
		position=0;
		
		float value1=0,value2=0,value3=0,value4=0;
		// Each digit or '.' starts the next component in order; for "cmyk(0.2,0.5,1.5,0)" the
		// values become 0.2, 0.5, 1 after capping, and 0.
		if(Enums.defaultFlag||position<=chars.length-1)
		{
			do
			{
				number:
				if(isDigit(chars[position])||chars[position]=='.')
				{
					if(i==0)
					{
						// 负值按0处理，但仍跳过该数值
						boolean negative=chars[position-1]=='-';
						// parseNumber is still called for a negative number so that position moves
						// past its digits.
						if(negative)
						{
							parseNumber(chars,position);
							if(!Enums.defaultFlag) value1=0;
						}
						if(!negative||Enums.defaultFlag)
						{
							value1=parseNumber(chars,position);
							if(value1>1.0f) value1=1.0f;
						}
						++i;
						if(!Enums.defaultFlag)
							break number;
					}
					if(i==1)
					{
						boolean negative=chars[position-1]=='-';
						if(negative)
						{
							parseNumber(chars,position);
							if(!Enums.defaultFlag) value2=0;
						}
						if(!negative||Enums.defaultFlag)
						{
							value2=parseNumber(chars,position);
							if(value2>1.0f) value2=1.0f;
						}
						++i;
						if(!Enums.defaultFlag)
							break number;
					}
					if(i==2)
					{
						boolean negative=chars[position-1]=='-';
						if(negative)
						{
							parseNumber(chars,position);
							if(!Enums.defaultFlag) value3=0;
						}
						if(!negative||Enums.defaultFlag)
						{
							value3=parseNumber(chars,position);
							if(value3>1.0f) value3=1.0f;
						}
						++i;
						if(!Enums.defaultFlag)
							break number;
					}

					// 数值过多时返回黑色
					if(i!=3)
						return CmykColor.getBlack();

					// The fourth number fills value4; with the flag clear, a fifth number reaches
					// the i!=3 test and returns black, and missing components stay 0.
					boolean negative=chars[position-1]=='-';
					if(negative)
					{
						parseNumber(chars,position);
						if(!Enums.defaultFlag) value4=0;
					}
					if(!negative||Enums.defaultFlag)
					{
						value4=parseNumber(chars,position);
						if(value4>1.0f) value4=1.0f;
					}
					++i;
					if(Enums.defaultFlag)
						return CmykColor.getBlack();
				}
				// position rests on the character after the number, so this step skips that
				// separator.
				++position;
			}
			while(position<=chars.length-1);
		}

		// 生成一个CMYK色彩
		return new CmykColor(value1,value2,value3,value4);
	}

	// 解析RGB色彩
	Color parseRgb()
	{
		int i=0;
		// 初始化标记
		position=0;
		
		float value1=0,value2=0,value3=0;
		if(Enums.defaultFlag||position<=chars.length-1)
		{
			do
			{
				number:
				if(isDigit(chars[position])||chars[position]=='.')
				{
					if(i==0)
					{
						// 负值按0处理，但仍跳过该数值
						boolean negative=chars[position-1]=='-';
						if(negative)
						{
							parseNumber(chars,position);
							if(!Enums.defaultFlag) value1=0;
						}
						if(!negative||Enums.defaultFlag)
						{
							value1=parseNumber(chars,position);
							if(value1>1.0f) value1=1.0f;
						}
						++i;
						if(!Enums.defaultFlag)
							break number;
					}
					if(i==1)
					{
						boolean negative=chars[position-1]=='-';
						if(negative)
						{
							parseNumber(chars,position);
							if(!Enums.defaultFlag) value2=0;
						}
						if(!negative||Enums.defaultFlag)
						{
							value2=parseNumber(chars,position);
							if(value2>1.0f) value2=1.0f;
						}
						++i;
						if(!Enums.defaultFlag)
							break number;
					}

					// 数值过多时返回黑色
					if(i!=2)
						return RgbColor.getBlack();

					// The third number fills value3; a fourth returns black, and missing
					// components stay 0.
					boolean negative=chars[position-1]=='-';
					if(negative)
					{
						parseNumber(chars,position);
						if(!Enums.defaultFlag) value3=0;
					}
					if(!negative||Enums.defaultFlag)
					{
						value3=parseNumber(chars,position);
						if(value3>1.0f) value3=1.0f;
					}
					++i;
					if(Enums.defaultFlag)
						return RgbColor.getBlack();
				}
				++position;
			}
			while(position<=chars.length-1);
		}
		
		return new RgbColor(value1,value2,value3);
	}

	// 解析Grayscale 颜色
	Color parseGrayscale()
	{
		int i=0;
		// 初始化标记
		position=0;
		
		float value1=0;
		if(Enums.defaultFlag||position<=chars.length-1)
		{
			do
			{
				if(isDigit(chars[position])||chars[position]=='.')
				{
					// A second counted number returns black.
					if(i!=0)
					{
						return Grayscale.getBlack();
					}
					// A negative number sets 0 without counting, so a later number still becomes
					// the gray level.
					if(chars[position-1]=='-'&&!Enums.defaultFlag)
					{
						parseNumber(chars,position);
						value1=0;
					}
					else
					{
						value1=parseNumber(chars,position);
						if(value1>1.0) value1=1.0f;
						++i;
						if(Enums.defaultFlag)
							return Grayscale.getBlack();
					}
				}
				++position;
			}
			while(position<=chars.length-1);
		}

		// 生成Grayscale色彩
		return new Grayscale(value1);
	}
}
