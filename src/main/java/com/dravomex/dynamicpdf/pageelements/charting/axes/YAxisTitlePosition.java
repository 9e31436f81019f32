package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

/**
 * The class that enumerates Y-Axis title positions.
 * 
 */
public class YAxisTitlePosition extends Enums {

	public static final int VAR_AUTOMATIC = 4;
	public static final int VAR_LEFT_OF_PLOTAREA = 0;
	public static final int VAR_LEFT_OF_YAXIS = 2;
	public static final int VAR_RIGHT_OF_PLOTAREA = 1;
	public static final int VAR_RIGHT_OF_YAXIS = 3;
	private static java.lang.String[] names = { 
		decrypt(stringToChars("")),
		decrypt(stringToChars("")),
		decrypt(stringToChars("")),
		decrypt(stringToChars("")),
		decrypt(stringToChars(""))
		};

	private YAxisTitlePosition(int value) {
		super(value);
	}

	public static final YAxisTitlePosition LEFT_OF_PLOTAREA = new YAxisTitlePosition(VAR_LEFT_OF_PLOTAREA);

	public static final YAxisTitlePosition RIGHT_OF_PLOTAREA = new YAxisTitlePosition(VAR_RIGHT_OF_PLOTAREA);

	public static final YAxisTitlePosition LEFT_OF_YAXIS = new YAxisTitlePosition(VAR_LEFT_OF_YAXIS);

	public static final YAxisTitlePosition RIGHT_OF_YAXIS = new YAxisTitlePosition(VAR_RIGHT_OF_YAXIS);

	public static final YAxisTitlePosition AUTOMATIC = new YAxisTitlePosition(VAR_AUTOMATIC);
	
	private static String decrypt(char[] a)
	{
		int aI = 0;
		int a2 = a.length; 
		for (aI = 0; a2 > aI; aI++) 
		{
			int y = 55;
			switch ( aI % 5)
			{
			case 0:
			  y =  29; 
			  break;
			case 1:
			  y =  47; 
			  break;
			case 2:
			  y =  39; 
			  break;
			case 3:
			  y =  11; 
			  break;			
			}			
			a[aI] = (char)(a[aI] ^ y);		
		}
		
		return new String(a).intern();
	}
	
	private static char[] stringToChars(String s)
	{
		char[] a = s.toCharArray();
		if ( a.length == 1) {
			a[0] = (char) (a[0] ^  55);			
		}
		return a;
	}
	
	/**
	 * Check whether this instance is equal to  (value equality) the specified
	 * object.
	 * @param o	object to verify against for equality.
	* return true if these <code>YAxisTitlePosition</code> objects are equal, else false.
	*/
	public boolean equals(Object o)
	{
    	  return (o instanceof YAxisTitlePosition) && (((YAxisTitlePosition)o).getValue() == this.getValue());    	 
	}

	/**
	 * Returns the name of this <code>YAxisTitlePosition</code> as a string.
	* return the name of this <code>YAxisTitlePosition</code> as a string.
	*/
	public java.lang.String getName()
	{   
	  switch (this.getValue())
	  {
	  case VAR_AUTOMATIC: return names[0];
	  case VAR_LEFT_OF_PLOTAREA: return names[2];
	  case VAR_LEFT_OF_YAXIS: return names[1];
	  case VAR_RIGHT_OF_PLOTAREA: return names[3];
	  case VAR_RIGHT_OF_YAXIS: return names[4];	  
	  }  
	  return java.lang.String.valueOf(this.getValue());
	} 
	
	/** Return the name of this <code>YAxisTitlePosition</code> as a string.
	*/
	public java.lang.String toString() 
	{
	    return this.getName(); 	
	}
}
