// Stand-in for the vendor platform SDK: a device as the platform lists it for the logged-in account.
package com.velravik.sdk.platform.entity.device;

import com.velravik.sdk.device.bean.CmdDeviceInfo;
import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.sdk.device.constant.LiveType;
import com.velravik.sdk.platform.constant.device.Feature;
import com.velravik.sdk.platform.constant.device.GetType;
import com.velravik.sdk.platform.constant.device.OnlineType;
import com.velravik.sdk.platform.constant.device.ProductType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Device implements Serializable {

    private String deviceId;
    private String alias;
    private String ownerAlias;
    private GetType getType;
    private OnlineType onlineType = OnlineType.OFFLINE;
    private DeviceType deviceType;
    private List<ProductType> productTypes = new ArrayList<>();
    private List<Feature> features = new ArrayList<>();
    private int channelNum = 1;
    private String hubDeviceId;
    private String romInfo;
    private int fisheyeCutRadius;
    private int upgradeMethod;
    private boolean supportLedSwitchControl;
    private boolean supportMotionTrackControl;
    private boolean supportCheckSdcardRecordPeriod;
    private boolean supportMulitSdcardRecordPlan;
    private AudioExtendData audioTrackExtendData = new AudioExtendData();
    private AudioExtendData audioRecordExtendData = new AudioExtendData();

    public Device() {
    }

    public Device(String deviceId, DeviceType deviceType, GetType getType, List<Feature> features) {
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.getType = getType;
        this.features = features;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /** The name the owner gave the device (same as the alias). */
    public String getLikename() {
        return alias;
    }

    /** Nickname (or account name) of the owner. */
    public String getOwnerAlias() {
        return ownerAlias;
    }

    public void setOwnerAlias(String ownerAlias) {
        this.ownerAlias = ownerAlias;
    }

    public GetType getGetType() {
        return getType;
    }

    public OnlineType getOnlineType() {
        return onlineType;
    }

    public void setOnlineType(OnlineType onlineType) {
        this.onlineType = onlineType;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public List<ProductType> getProductTypes() {
        return productTypes;
    }

    public void setProductTypes(List<ProductType> productTypes) {
        this.productTypes = productTypes;
    }

    public List<Feature> getFeatures() {
        return features;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    /** Id of the hub a sub-device hangs on; null for a device on its own. */
    public String getHubDeviceId() {
        return hubDeviceId;
    }

    public void setHubDeviceId(String hubDeviceId) {
        this.hubDeviceId = hubDeviceId;
    }

    /** Firmware version the device reported; null when unknown. */
    public String getRomInfo() {
        return romInfo;
    }

    public void setRomInfo(String romInfo) {
        this.romInfo = romInfo;
    }

    public void setFisheyeCutRadius(int fisheyeCutRadius) {
        this.fisheyeCutRadius = fisheyeCutRadius;
    }

    public void setUpgradeMethod(int upgradeMethod) {
        this.upgradeMethod = upgradeMethod;
    }

    public void setSupportLedSwitchControl(boolean support) {
        this.supportLedSwitchControl = support;
    }

    public void setSupportMotionTrackControl(boolean support) {
        this.supportMotionTrackControl = support;
    }

    public void setSupportCheckSdcardRecordPeriod(boolean support) {
        this.supportCheckSdcardRecordPeriod = support;
    }

    public void setSupportMulitSdcardRecordPlan(boolean support) {
        this.supportMulitSdcardRecordPlan = support;
    }

    public AudioExtendData getAudioTrackExtendData() {
        return audioTrackExtendData;
    }

    public AudioExtendData getAudioRecordExtendData() {
        return audioRecordExtendData;
    }

    /** A fresh command-channel address of this device (normal live stream). */
    public CmdDeviceInfo getCmdDeviceInfo() {
        CmdDeviceInfo info = new CmdDeviceInfo();
        info.setDevice_id(deviceId);
        info.setDevice_type(deviceType);
        info.setLive_type(LiveType.NORMAL);
        return info;
    }
}
