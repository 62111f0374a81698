// Stand-in for the vendor platform SDK: a system message inviting the account to a device another account shares.
package com.velravik.sdk.platform.message.system;

public class SdkShareSysMsg extends SdkBaseSysMsg {

    public static final int STATE_WAITING = 0;
    public static final int STATE_ACCEPTED = 1;
    public static final int STATE_REFUSED = 2;

    public String deviceId;
    public String deviceAlias;
    /** Account name of the sharer. */
    public String fromAccount;
    /** Nickname of the sharer; null when none was set. */
    public String fromAlias;
    /** STATE_WAITING until the invitation is answered. */
    public int state;
}
