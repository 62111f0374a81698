// Stand-in for the vendor platform SDK: the factory facts of a device model.
package com.velravik.sdk.platform.entity.deviceinfo;

import com.velravik.sdk.platform.constant.device.ProductType;

import java.util.List;

public class DeviceBaseInfo {

    private final String deviceId;
    private final String factoryName;
    private final String productMode;
    private final String photoPath;
    private final List<ProductType> productTypes;

    public DeviceBaseInfo(String deviceId, String factoryName, String productMode, String photoPath,
                          List<ProductType> productTypes) {
        this.deviceId = deviceId;
        this.factoryName = factoryName;
        this.productMode = productMode;
        this.photoPath = photoPath;
        this.productTypes = productTypes;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getFactoryName() {
        return factoryName;
    }

    /** Model name. */
    public String getProductMode() {
        return productMode;
    }

    /** Picture of the model; null when the platform has none. */
    public String getPhotoPath() {
        return photoPath;
    }

    public List<ProductType> getProductTypes() {
        return productTypes;
    }
}
