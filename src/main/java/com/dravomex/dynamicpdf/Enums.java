package com.dravomex.dynamicpdf;

/**
 * This abstract class represents a set of integer constants used to control 
 * the behavior of the methods of this library.
 */
public abstract class Enums
{
  /** Global switch consulted by the library's control flow; false unless set. */
  public static boolean defaultFlag;
	// Constructor
  /** Basic constructor. */
  protected Enums(int value) {
		this.value = value;
    }
  private int value;
	/** 
	 * Gets an integer (int) that represents the value of the current enum object.*/
	public int getValue() {
		return this.value;
	}
	/**
	 * Gets a string that represents the name of the current enum object.*/
	public abstract String getName();
  public void and(int value)	{
		this.value= this.value & value;
	}
	public void or(int value) {
		this.value= this.value | value;
	}
	public void xor(int value) {
		this.value= this.value ^ value;
	}
}
