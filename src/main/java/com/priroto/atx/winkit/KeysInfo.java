/*
 * Serializable record of one key: position and size, row and places in its row and list, labels,
 * key codes, popup characters and resource, edge flag and gap.
 */
package com.priroto.atx.winkit;

import java.io.Serializable;

public class KeysInfo implements Serializable
{
    /**
     * Serialization compatibility checks compare this fixed value.
     */
    static final long serialVersionUID = 0l;    
	public int x;		
	public int y;				
	public int width;
	public int height;		
	public int rowNumber	 ;		
	public int indexInRow;		
	public int actualListPosition;	
	public CharSequence label ;			
	public CharSequence label2 ;			
	public int[] codes;			
	public CharSequence popupCharacters;			
	public int popupResId;		
	public int edgeFlag;		
	public int gap;
	
	
	/**
	 * Copies every argument into the field of the same name; the codes array is stored by
	 * reference.
	 */
	public KeysInfo(int x, int y,int width, int height,int rowNumber, int indexInRow,int actualListPosition, CharSequence label,CharSequence label2, int[] codes,CharSequence popupCharacters, int popupResId,int edgeFlag, int gap)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.rowNumber = rowNumber;
		this.indexInRow = indexInRow;	
		this.actualListPosition = actualListPosition;	
		this.label = label;		
		this.label2 = label2;		
		this.codes = codes;			
		this.popupCharacters = popupCharacters;
		this.popupResId = popupResId;		
		this.edgeFlag = edgeFlag;		
		this.gap = gap;
	}
	
	
}
