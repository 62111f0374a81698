/*
 * Recording states, each paired with a fixed numeric code from 0 to 2 that getNum returns.
 */
package com.evderix.jcoplus.localconnect.constant;

/**
 * @用途：本地设备的录制状态
 */

public enum  RecordState {
    NO_RECORD(0),
    RECORDING(1),
    RECORD_ERROR(2);

    private int num;
    RecordState(int num){
        this.num = num;
    }
    public int getNum() {
        return num;
    }

}
