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

    /** The newest app release the platform offers to this kind of client; the handler hears it before this returns. */
    public static void getClientVersionInfo(int requestId, String pushToken,
                                            com.velravik.video.sdk.platform.constant.ClientType clientType,
                                            PlatformResultHandler handler) {
        String[] release = Platform.get().clientRelease(clientType.name());
        ClientUpdateInfo info = release == null ? null : new ClientUpdateInfo(release[0], release[1], release[2]);
        handler.onSuccess(new com.velravik.video.sdk.platform.result.GetClientVersionInfoResult(requestId, 0, info));
    }
}
