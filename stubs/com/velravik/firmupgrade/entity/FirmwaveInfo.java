// Stand-in for the vendor firmware-upgrade library: one firmware release.
package com.velravik.firmupgrade.entity;

public class FirmwaveInfo {
    private final String romVersion;
    private final String romChangeLog;

    public FirmwaveInfo(String romVersion, String romChangeLog) {
        this.romVersion = romVersion;
        this.romChangeLog = romChangeLog;
    }

    public String getRomVersion() {
        return romVersion;
    }

    public String getRomChangeLog() {
        return romChangeLog;
    }
}
