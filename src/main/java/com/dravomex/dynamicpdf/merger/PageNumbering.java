package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.Section;

/**
* PageNumbering captures the Prefix, StartingNumber and Style
* in order to later create a Section.
*/
class PageNumbering
{
	private NumberingStyle style = NumberingStyle.NONE;
	private String prefix = "";
	private int startingNumber = 1;
	private int pageIndex;
	
	PageNumbering(NumberObject number, PdfDictionary dict)
	{
		// Stores information about the first page and sections.
		pageIndex = number.intValue();
		
		ObjectEntry entry = dict.getFirstEntry();
    
		while(entry != null)
		{
      int key = entry.getToken().getHash();
			switch(key)
			{
				case 16: // P
					this.prefix  = ((PdfString2)entry.getObject()).getValue();
					break;
				case 1268: // St
					this.startingNumber = ((NumberObject)entry.getObject()).intValue();
					break;
				case 19: // S
					this.style = parseStyle((NameToken)entry.getObject());
					break;
			}

			entry = entry.getNext();        
		}
	}
	
	/**
	* Converts the name of a numbering style into an enumeration.
	* @param token name to parse
	* @return matching NumberingStyle
	*/
	private NumberingStyle parseStyle(NameToken token)
	{
    int key = token.getHash();
		switch(key)
		{
			case 1: // A
				return NumberingStyle.ALPHABETIC_UPPERCASE;
			case 4: // D
				return NumberingStyle.NUMERIC;
			case 18: // R
				return NumberingStyle.ROMAN_UPPERCASE;
			case 33: // a
				return NumberingStyle.ALPHABETIC_LOWERCASE;
			case 50: // r
				return NumberingStyle.ROMAN_LOWERCASE;
		}
		return NumberingStyle.NONE;
	}
	
	int getPageIndex() {
		return pageIndex;
	}
	
	Section createSection(int index) {
		return new Section((this.pageIndex + index), this.style, this.prefix, (this.startingNumber + index));
	}
	
	void applyTo(Section section, int index)
	{
		section.setNumberingStyle(this.style);
		section.setPrefix(this.prefix);
		section.setStartingPageNumber(index + this.startingNumber);
	}
}
