// Stand-in for the vendor platform SDK: a system message about a cloud service of the account.
package com.velravik.sdk.platform.message.system;

public class SdkPaySysMsg extends SdkBaseSysMsg {

    public String deviceId;
    public String serviceName;
    /** When the service ends, ms. */
    public long expireTime;
}
