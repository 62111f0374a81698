/*
 * Holds a device id together with an account name and password; all three are set once in the
 * constructor and are only read afterwards through the getters.
 */
package com.velravik.common.entity;

public class DeviceAuthInfo {
    private String mDeviceId;
    private String mAccName;
    private String mAccPwd;

    public DeviceAuthInfo(String devId, String accName, String accPwd){
            mDeviceId = devId;
            mAccName = accName;
            mAccPwd = accPwd;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getAccName() {
        return mAccName;
    }

    public String getAccPwd() {
        return mAccPwd;
    }
}
