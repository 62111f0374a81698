/*
 * Collects what is known about one device found during set-up, where the facts can arrive in
 * pieces from several results. The copy constructor makes a copy, and update merges a newer
 * partial result into it. update only overwrites the fields the newer entity actually has, so a
 * null in a later result never erases an earlier value. The device id is set only by the copy
 * constructor or setDeviceId.
 */
package com.evderix.jcoplus.device.bean;

import com.velravik.sdk.platform.constant.device.OnlineType;
import com.velravik.sdk.platform.constant.device.ProductType;
import com.velravik.sdk.platform.constant.deviceinfo.AddedState;

/**
 * A camera found during set-up: its id, whether and by whom it is already added, its online state
 * and its base info (model, maker, product type, photo).
 */
public class DeviceInfoEntity {
    private String deviceId;
    private AddedState addedState;
    private String ownerAccount;
    private OnlineType onlineType;
    private String model;
    private String company;
    private ProductType productType;
    private String photoUrl;

    public DeviceInfoEntity() {
    }

    /**
     * Copies the id first and then merges the rest through update, so fields that are null in
     * other stay null here too. A null other throws a NullPointerException at the id read.
     */
    public DeviceInfoEntity(DeviceInfoEntity other) {
        this.deviceId = other.deviceId;
        update(other);
    }

    /**
     * Takes over every value the other entity knows; values it lacks (null) keep their current
     * value here. The device id is not changed.
     */
    public void update(DeviceInfoEntity other) {
        // A null other changes nothing, so merging a missing result leaves this entity as it was.
        if (other == null) {
            return;
        }
        // For example, if this holds model "A" and other holds a null model and photoUrl "p",
        // model stays "A" and photoUrl becomes "p".
        if (other.addedState != null) {
            addedState = other.addedState;
        }
        if (other.ownerAccount != null) {
            ownerAccount = other.ownerAccount;
        }
        if (other.onlineType != null) {
            onlineType = other.onlineType;
        }
        if (other.model != null) {
            model = other.model;
        }
        if (other.company != null) {
            company = other.company;
        }
        if (other.productType != null) {
            productType = other.productType;
        }
        if (other.photoUrl != null) {
            photoUrl = other.photoUrl;
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public AddedState getAddedState() {
        return addedState;
    }

    public void setAddedState(AddedState addedState) {
        this.addedState = addedState;
    }

    public String getOwnerAccount() {
        return ownerAccount;
    }

    public void setOwnerAccount(String ownerAccount) {
        this.ownerAccount = ownerAccount;
    }

    public OnlineType getOnlineType() {
        return onlineType;
    }

    public void setOnlineType(OnlineType onlineType) {
        this.onlineType = onlineType;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setProductType(ProductType productType) {
        this.productType = productType;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
