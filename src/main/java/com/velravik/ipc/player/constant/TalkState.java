/*
 * Talkback states with numeric codes from 101 to 106, returned by getValue.
 */
package com.velravik.ipc.player.constant;

public enum TalkState {
	CONN_ING(101), 
	IDLE(102), 
	RUNNING(103), 
	START_FAIL(104), 
	STOP_FAIL(105), 
	STOPING(106);

	private int num;

	private TalkState(int num) {
		this.num = num;
	}

	public int getValue() {
		return this.num;
	}
	
}
