/*
 * Connection states with numeric codes from 401 to 406, returned by getValue.
 */
package com.velravik.ipc.player.constant;

public enum ConnState {
	
	CONN_PRE(401), 
	IDEL(402), 
	CONN_ING(403), 
	CONN_FIAL(404), 
	CONN_SUCCESS(405),
	ERROR(406);

	private int num;

	private ConnState(int num) {
		this.num = num;
	}

	public int getValue() {
		return this.num;
	}
	
}
