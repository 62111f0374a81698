// Stand-in for the older vendor video SDK: a device's maker, product code and pictures.
package com.velravik.video.sdk.platform.entity;

import java.io.Serializable;

public class DeviceOtherInfo implements Serializable {

    private String deviceId;
    private String facName;
    private String facLogoPath;
    private String productCode;
    private String photoPath;

    public DeviceOtherInfo() {
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getFacName() {
        return facName;
    }

    public void setFacName(String facName) {
        this.facName = facName;
    }

    public void setFacLogoPath(String facLogoPath) {
        this.facLogoPath = facLogoPath;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
}
