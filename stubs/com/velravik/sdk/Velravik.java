// Stand-in for the vendor platform SDK: its entry point. get() is the one instance; install(SdkBuilder) keeps the
// builder (context, enterprise code, client id, API type); the getters hand out the services.
package com.velravik.sdk;

import com.velravik.sdk.cloud.v5.CloudService;
import com.velravik.sdk.device.SdkManager;
import com.velravik.sdk.platform.service.DeviceService;
import com.velravik.sdk.platform.service.LocationService;
import com.velravik.sdk.platform.service.PushStatusService;
import com.velravik.sdk.platform.service.v5.AccountService;
import com.velravik.sdk.platform.service.v5.AirlinkService;
import com.velravik.sdk.platform.service.v5.DeviceInfoService;

public class Velravik {

    private static final Velravik INSTANCE = new Velravik();

    private volatile SdkBuilder builder;

    private Velravik() {
    }

    public static Velravik get() {
        return INSTANCE;
    }

    public void install(SdkBuilder builder) {
        this.builder = builder;
    }

    /** Null until install(...) has run. */
    public SdkBuilder getBuilder() {
        return builder;
    }

    public SdkManager getDeviceSdk() {
        return SdkManager.get();
    }

    public AccountService getAccountService() {
        return AccountService.getService();
    }

    public AirlinkService getAirlinkService() {
        return AirlinkService.getService();
    }

    public CloudService getCloudService() {
        return CloudService.getInstance();
    }

    /** Battery, unbinding, bind / online state and factory facts of devices. */
    public DeviceInfoService getDeviceInfoService() {
        return DeviceInfoService.getDeviceInfoService();
    }

    public DeviceInfoService getPlatformDeviceInfoService() {
        return DeviceInfoService.getDeviceInfoService();
    }

    public LocationService getLocaitonService() {
        return LocationService.getService();
    }

    public DeviceService getPlatformDeviceService() {
        return DeviceService.getService();
    }

    public PushStatusService getPushStatusService() {
        return PushStatusService.getInstance();
    }

    /** Sleep requests for battery devices go through the device service. */
    public DeviceService getSuspendService() {
        return DeviceService.getService();
    }
}
