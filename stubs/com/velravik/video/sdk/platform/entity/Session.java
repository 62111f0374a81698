// Stand-in for the older vendor video SDK: the signed-in account's session; it asks the in-process platform
// (com.velravik.sdk.platform.stub.Platform) and the cameras (Camera.of) for its answers.
package com.velravik.video.sdk.platform.entity;

import com.velravik.firmupgrade.entity.FirmwaveInfo;
import com.velravik.firmupgrade.helper.FirmwaveHelper;
import com.velravik.sdk.device.stub.Camera;
import com.velravik.sdk.platform.stub.Platform;
import com.velravik.sdk.throwable.PlatformApiError;
import com.velravik.video.comm.entity.AppType;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.CheckDeviceRomVersionResult;

import java.util.ArrayList;
import java.util.List;

public class Session {

    private static Session session;

    private final String username;
    private final String userId;
    private final String country;

    private Session(String username, String userId, String country) {
        this.username = username;
        this.userId = userId;
        this.country = country;
    }

    public static Session getSession() {
        return session;
    }

    /** Signs the account in; the handler hears the platform's answer before this returns. */
    public static void login(int requestId, String username, String password, AppType appType, String country,
                             PlatformResultHandler handler) {
        try {
            String token = Platform.get().login(username, password);
            session = new Session(username, token, country);
            handler.onSuccess(new PlatformResult(requestId, PlatformCmd.login, 0));
        } catch (PlatformApiError e) {
            handler.onCommandExecFailure(new PlatformResult(requestId, PlatformCmd.login, e.getPlatformErrorCode()),
                    e.getPlatformErrorCode());
        }
    }

    public String getUsername() {
        return username;
    }

    public String getUserId() {
        return userId;
    }

    public String getCountry() {
        return country;
    }

    /** What each camera runs and the newest firmware released for it. */
    public CheckDeviceRomVersionResult checkDeviceRomVersion(int requestId, List<String> deviceIds, int pageNo,
                                                             int pageSize) {
        List<RomCheckInfo> infos = new ArrayList<RomCheckInfo>();
        FirmwaveInfo newest = FirmwaveHelper.newestRom();
        for (String deviceId : deviceIds) {
            String current = Camera.of(deviceId).getRomVersion();
            infos.add(new RomCheckInfo(deviceId, !current.equals(newest.getRomVersion()), current,
                    newest.getRomVersion(), 0L, newest.getRomChangeLog(), "", ""));
        }
        return new CheckDeviceRomVersionResult(requestId, 0, infos);
    }

    public void checkDeviceRomVersion(int requestId, List<String> deviceIds, int pageNo, int pageSize,
                                      PlatformResultHandler handler) {
        handler.onSuccess(checkDeviceRomVersion(requestId, deviceIds, pageNo, pageSize));
    }

    /** Maker, product code and picture of each device the platform knows. */
    public void getDeviceOtherInfo(int requestId, List<String> deviceIds, PlatformResultHandler handler) {
        try {
            List<DeviceOtherInfo> list = new ArrayList<DeviceOtherInfo>();
            for (com.velravik.sdk.platform.entity.deviceinfo.DeviceBaseInfo base : Platform.get().baseInfo(deviceIds)) {
                DeviceOtherInfo info = new DeviceOtherInfo();
                info.setDeviceId(base.getDeviceId());
                info.setFacName(base.getFactoryName());
                info.setProductCode(base.getProductMode());
                info.setPhotoPath(base.getPhotoPath());
                list.add(info);
            }
            handler.onSuccess(new com.velravik.video.sdk.platform.result.GetDeviceOtherInfoResult(requestId, 0, list));
        } catch (PlatformApiError e) {
            handler.onCommandExecFailure(new PlatformResult(requestId, PlatformCmd.getDeviceOtherInfo,
                    e.getPlatformErrorCode()), e.getPlatformErrorCode());
        }
    }

    /** Alias, owner, maker and model of a device of the signed-in account (its own or shared with it). */
    public void getDeviceDetailInfo(int requestId, String deviceId, PlatformResultHandler handler) {
        try {
            com.velravik.sdk.platform.entity.device.Device device = null;
            for (com.velravik.sdk.platform.entity.device.Device d : Platform.get().deviceList()) {
                if (d.getDeviceId().equals(deviceId)) {
                    device = d;
                }
            }
            if (device == null) {
                throw new PlatformApiError(Platform.ERR_NOT_DEVICE_OWNER, "Not a device of this account");
            }
            String owner = Platform.get().addedOnline(java.util.Collections.singletonList(deviceId)).get(0)
                    .getOwnerName();
            List<com.velravik.sdk.platform.entity.deviceinfo.DeviceBaseInfo> base =
                    Platform.get().baseInfo(java.util.Collections.singletonList(deviceId));
            handler.onSuccess(new com.velravik.video.sdk.platform.result.GetDeviceDetailInfoResult(requestId,
                    new DeviceDetailInfo(deviceId, device.getAlias(), owner,
                            base.isEmpty() ? null : base.get(0).getFactoryName(),
                            base.isEmpty() ? null : base.get(0).getProductMode())));
        } catch (PlatformApiError e) {
            handler.onCommandExecFailure(new PlatformResult(requestId, PlatformCmd.getDeviceDetailInfo,
                    e.getPlatformErrorCode()), e.getPlatformErrorCode());
        }
    }
}
