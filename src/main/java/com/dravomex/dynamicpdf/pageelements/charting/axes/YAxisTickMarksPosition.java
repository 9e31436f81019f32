package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

/**
 * The class that enumerates Y-Axis tick marks position.
 * 
 */
public class YAxisTickMarksPosition extends Enums {

	static final int RIGHT_VALUE = 0;
	static final int LEFT_VALUE = 1;
	static final int ACROSS_VALUE = 2;
	static final int AUTOMATIC_VALUE = 3;
	private static java.lang.String[] names = { 
		 decrypt(stringToChars(""))
		,decrypt(stringToChars(""))
		,decrypt(stringToChars(""))
		,decrypt(stringToChars(""))
		};

	private YAxisTickMarksPosition(int value) {
		super(value);
	}

	public static final YAxisTickMarksPosition RIGHT = new YAxisTickMarksPosition(RIGHT_VALUE);

	public static final YAxisTickMarksPosition LEFT = new YAxisTickMarksPosition(LEFT_VALUE);

	public static final YAxisTickMarksPosition ACROSS = new YAxisTickMarksPosition(ACROSS_VALUE);

	public static final YAxisTickMarksPosition AUTOMATIC = new YAxisTickMarksPosition(AUTOMATIC_VALUE);
	
	private static String decrypt(char[] a)
	{
		int aI = 0;
		int a2 = a.length; 
		for (aI = 0; a2 > aI; aI++) 
		{
			int y = 11;
			switch ( aI % 5)
			{
			case 0:
			  y =  90; 
			  break;			 
			case 1:
			  y =  97; 
			  break;			 	  
			case 2:
			  y =  124; 
			  break;
			case 3:
			  y =  101; 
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
			a[0] = (char) (a[0] ^  11);			
		}
		return a;
	}
	
	/**
	 * Check whether this instance is equal to  (value equality) the specified
	 * object.
	 * @param o	object to verify against for equality.
	* return true if these <code>YAxisTickMarksPosition</code> objects are equal, else false.
	*/
	public boolean equals(Object o)
	{
		return (o instanceof YAxisTickMarksPosition) && (((YAxisTickMarksPosition)o).getValue() == this.getValue());    	 
	}

	/**
	 * Returns the name of this <code>YAxisTickMarksPosition</code> as a string.
	* return the name of this <code>YAxisTickMarksPosition</code> as a string.
	*/
	public java.lang.String getName()
	{   
	  switch (this.getValue())
	  {  		
	  case RIGHT_VALUE: return names[0];  		
	  case LEFT_VALUE: return names[2];  		
	  case ACROSS_VALUE: return names[3];
	  case AUTOMATIC_VALUE: return names[1];  		
	  }  
	  return java.lang.String.valueOf(this.getValue());
	} 
	
	/** Return the name of this <code>YAxisTickMarksPosition</code> as a string.
	*/
	public java.lang.String toString() 
	{
	    return this.getName(); 	
	}
}
