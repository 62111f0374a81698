/*
 * Video states with codes from 201 to 207; PLAYING is a step that the audio, record and talk enums
 * lack.
 */
package com.velravik.ipc.player.constant;

public enum VideoState {
	CONN_ING(201), 
	IDLE(202), 
	RUNNING(203), 
	PLAYING(204), 
	START_FAIL(205), 
	STOP_FAIL(206), 
	STOPING(207);

	private int num;

	private VideoState(int num) {
		this.num = num;
	}

	public int getValue() {
		return this.num;
	}
}
