/*
 * Enumerates the two screen layouts, 1×1 and 2×2, each with an int code.
 */
package com.velravik.video.entities;

public enum MediaType {

	/**1*1画面*/
	Full(1),
	/**2*2画面*/
	Four(2);
	
	private int value;
	
	private MediaType(int type){
		this.value = type;
	}
	
	public int valueOf(MediaType type){
		return this.value;
	}
}
