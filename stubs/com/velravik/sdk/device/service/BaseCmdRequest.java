// Stand-in for the vendor device SDK: common part of a device command request: the channel it addresses.
package com.velravik.sdk.device.service;

public class BaseCmdRequest {
    /** 0 when no channel was set; a stop request with 0 applies to every channel. */
    private int ch_no;

    public int getCh_no() {
        return ch_no;
    }

    public void setCh_no(int ch_no) {
        this.ch_no = ch_no;
    }
}
