/*
 * Record states with numeric codes from 301 to 306, returned by getValue.
 */
package com.velravik.ipc.player.constant;

public enum RecordState {
	CONN_ING(301), 
	IDLE(302), 
	RUNNING(303), 
	START_FAIL(304), 
	STOP_FAIL(305), 
	STOPING(306);

	private int num;

	private RecordState(int num) {
		this.num = num;
	}

	public int getValue() {
		return this.num;
	}
	
}
