/*
 * Device kinds with a numeric value: IPC is 1 and every DVR/NVR variant is 0, so getValue alone
 * cannot tell those variants apart.
 */
package com.velravik.ipc.player.constant;

public enum Type {

    /**
     * IPC设备
     */
    IPC(1),
    /**
     * DVR或NVR
     */
    DVR_NVR(0),
    /**
     * 单路DVR或NVR
     */
    DVR1_NVR1(0),
    /**
     * 双路DVR或NVR
     */
    DVR2_NVR2(0),
    /**
     * 不规则DVR或NVR
     */
    DVR_NVR_IRREGULAR(0);
    
	private int num;
	private Type(int num) {
		this.num  = num;
	}
	public int getValue(){
		return this.num;
	}
}
