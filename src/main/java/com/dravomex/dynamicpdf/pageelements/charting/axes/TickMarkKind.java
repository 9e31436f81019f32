package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

/**
 * This enumeration lists tick mark styles.  
 */ 
final class TickMarkKind extends Enums {
	
	public static final int MAJOR_VALUE = 0;
	public static final int MINOR_VALUE = 1;
	private static java.lang.String[] names = { 
		decrypt(stringToChars("")),
		decrypt(stringToChars(""))
		};
	
	private TickMarkKind (int value1) {
		super(value1);
	}
    
	public static final TickMarkKind MAJOR = new TickMarkKind(MAJOR_VALUE);

	public static final TickMarkKind MINOR = new TickMarkKind(MINOR_VALUE);
	
	private int value3; 

	  private static String decrypt(char[] a)
	  {
	   int aI = 0;
	   int a2 = a.length; 
	   for (aI = 0; a2 > aI; aI++) 
	   {
	    int y = 15;
	    switch ( aI % 5)
	    {
	    case 0:
	      y =  70; 
	      break;
	    case 1:
	      y =  97; 
	      break;
	    case 2:
	      y =  82; 
	      break;
	    case 3:
	      y =  123; 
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
	    a[0] = (char) (a[0] ^  15);   
	   }
	   return a;
	  }
	  
	  /**
	   * Check whether this instance is equal to  (value equality) the specified
	   * object.
	   * @param o object to verify against for equality.
	  * return true if these <code>TickMarkKind</code> objects are equal, else false.
	  */
	  public boolean equals(Object o)
	  {
	      return (o instanceof TickMarkKind) && (((TickMarkKind)o).getValue() == this.getValue());    
	  }

	  /**
	   * Returns the name of this <code>TickMarkKind</code> as a string.
	  * return the name of this <code>TickMarkKind</code> as a string.
	  */
	  public java.lang.String getName()
	  {   
	    switch (this.getValue())
	    {
	    case MINOR_VALUE: return names[0];
	    case MAJOR_VALUE: return names[1];   
	    } 
	    
	    return java.lang.String.valueOf(this.getValue());    
	  } 

	  /** Return the name of this <code>TickMarkKind</code> as a string.
	  */
	  public java.lang.String toString() 
	  {
	      return this.getName();   
	  }
}
