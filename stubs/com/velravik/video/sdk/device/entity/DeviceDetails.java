// Stand-in for the older vendor video SDK: what a camera tells of itself: its firmware and its SD
// card (size and free space in MB; 0 when no card is in).
package com.velravik.video.sdk.device.entity;

import java.io.Serializable;

public class DeviceDetails implements Serializable {

    private final String romVersion;
    private int sdcardSize;
    private int sdcardFree;

    public DeviceDetails(String romVersion, int sdcardSize, int sdcardFree) {
        this.romVersion = romVersion;
        this.sdcardSize = sdcardSize;
        this.sdcardFree = sdcardFree;
    }

    public String getRomVersion() {
        return romVersion;
    }

    public int getSdcardSize() {
        return sdcardSize;
    }

    public int getSdcardFree() {
        return sdcardFree;
    }

    public void setSdcardFree(int sdcardFree) {
        this.sdcardFree = sdcardFree;
    }
}
