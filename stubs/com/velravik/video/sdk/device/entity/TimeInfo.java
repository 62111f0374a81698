// Stand-in for the older vendor video SDK: a device's clock (seconds since 1970), time zone (set by its name, e.g.
// "GMT+08:00") and NTP servers.
package com.velravik.video.sdk.device.entity;

import java.io.Serializable;
import java.util.TimeZone;

public class TimeInfo implements Serializable {

    private long nowTime;
    private String timeZone;
    private String ntpServer1;
    private String ntpServer2;

    public long getNowTime() {
        return nowTime;
    }

    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }

    /** The zone of the device's clock, from its name (e.g. "GMT+08:00"); GMT when the name is unknown. */
    public TimeZone getTimeZone() {
        return TimeZone.getTimeZone(timeZone == null ? "GMT" : timeZone);
    }

    public String getTimeZoneName() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getNtpServer1() {
        return ntpServer1;
    }

    public void setNtpServer1(String ntpServer1) {
        this.ntpServer1 = ntpServer1;
    }

    public String getNtpServer2() {
        return ntpServer2;
    }

    public void setNtpServer2(String ntpServer2) {
        this.ntpServer2 = ntpServer2;
    }
}
