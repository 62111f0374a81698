/*
 * Zoom off or on, coded as 1 and 2 through getValue.
 */
package com.velravik.ipc.player.constant;

public enum ZoomState {
	NONE(1),
	ZOOM(2);

	private int num;

	private ZoomState(int num) {
		this.num  = num;
	}
	public int getValue(){
		return this.num;
	}
}
