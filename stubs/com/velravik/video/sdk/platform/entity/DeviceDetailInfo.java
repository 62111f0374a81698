// Stand-in for the older vendor video SDK: a device as the platform describes it: alias, owner,
// maker and model.
package com.velravik.video.sdk.platform.entity;

public class DeviceDetailInfo {

    private final String deviceId;
    private final String alias;
    private final String ownerAccount;
    private final String facName;
    private final String productMode;

    public DeviceDetailInfo(String deviceId, String alias, String ownerAccount, String facName, String productMode) {
        this.deviceId = deviceId;
        this.alias = alias;
        this.ownerAccount = ownerAccount;
        this.facName = facName;
        this.productMode = productMode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAlias() {
        return alias;
    }

    public String getOwnerAccount() {
        return ownerAccount;
    }

    public String getFacName() {
        return facName;
    }

    public String getProductMode() {
        return productMode;
    }
}
