package com.dravomex.dynamicpdf;

/** This class represents a List of StructureElements.*/
public class StructureElementList
{
	/** strElementList - StructureElements Array*/
	protected StructureElement[] strElementList=null;
	/** count - Stores the no. of Elements in StructureElementList class.*/
	private int count=0;

	/** Creates a new StructureElementList Object with Initial Capacity as 1.*/
	public StructureElementList()
	{
		strElementList=new StructureElement[1]; 
	}

	/**
	* Creates a new StructureElementList Object with Specified Initial Capacity.
	* <BR><B>Argument Description : </b>
	* <ul><li>initElements : The initial number of elements in StructureElementList Object.</ul>
	*/
	public StructureElementList(int initElements)
	{
		strElementList=new StructureElement[initElements]; 
	}

	/**
	* Gets the no. of elements in StructureElementList Object.
	* <BR><B> Return Type : </b>
	* <ul><li><B>integer :</b>No. of StructureElements</ul>
	*/
	public int size()
	{
		return count;
	}

	/**
	* Gets the element at specified index in StructureElementList Object.
	* <BR><B> Argument Description : </b>
	* <ul><li><B>index :</b>index of StructureElement Object in StructureElementList Object.</ul>
	* <BR><B> Return Type : </b><ul><li><B>StructureElement :</b>Represents Object at index 'index'</ul>
	*/
	public StructureElement get(int index)
	{
		return strElementList[index];
	}

	/**
	* Sets the StructureElement Object at the specified index, growing the internal array when needed.
	* Arguments Description
	*<ul><li><B>index :</b>index of new StructureElement Object to add in StructureElementList Object.</ul>
	*<ul><li><B>collection :</b>New StructureElement Object to add in StructureElementList Object.</ul>
	*/
	public void set(int index,StructureElement collection)
	{
		if(index >= strElementList.length)
		{
			StructureElement[] temp=new StructureElement[index+5];
			System.arraycopy(strElementList, 0, temp, 0, strElementList.length);
			strElementList=temp;
		}

		strElementList[index]=collection;
		if(count<=index) count=index+1;
	}

	/**
	* Returns the internal array of StructureElement Objects.
	* <BR><B> Return Type : </b><ul><li><B>StructureElement[] :</b>Array of StructureElement Objects</ul>
	*/
	public StructureElement[] toArray()
	{
		if(strElementList==null) return null;
	    return strElementList;
	}
}
