/*
 * Audio states, each carrying a numeric code from 501 to 506, returned by getValue.
 */
package com.velravik.ipc.player.constant;

public enum AudioState {
	CONN_ING(501), 
	IDLE(502), 
	RUNNING(503), 
	START_FAIL(504), 
	STOP_FAIL(505), 
	STOPING(506);

	private int num;

	private AudioState(int num) {
		this.num = num;
	}

	public int getValue() {
		return this.num;
	}
}
