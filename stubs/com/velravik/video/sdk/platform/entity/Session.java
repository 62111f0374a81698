// Stand-in for the older vendor video SDK: the signed-in account's session and the platform's
// account, device, share and message services; it asks the in-process platform
// (com.velravik.sdk.platform.stub.Platform) and the cameras (Camera.of) for its answers. A sign-in
// goes as a request through the SDK's HTTP layer (VelravikHttpClient, which hands it to the same
// platform), so the port check and the server addresses below take part as they would on a network.
// Handlers hear the answer before a call returns, except for a sign-in, answered on the main thread.
package com.velravik.video.sdk.platform.entity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.velravik.firmupgrade.entity.FirmwaveInfo;
import com.velravik.firmupgrade.helper.FirmwaveHelper;
import com.velravik.sdk.device.stub.Camera;
import com.velravik.sdk.platform.entity.deviceinfo.DeviceAddedOnlineInfoV4;
import com.velravik.sdk.platform.entity.deviceinfo.DeviceBaseInfo;
import com.velravik.sdk.platform.message.system.SdkBaseSysMsg;
import com.velravik.sdk.platform.message.system.SdkShareSysMsg;
import com.velravik.sdk.platform.share.ListDeviceSharerResultV4.DeviceSharedUserInfo;
import com.velravik.sdk.platform.share.UserDeviceShareRequestV4;
import com.velravik.sdk.platform.share.UserDeviceShareResultV4.UserDeviceShareResponseEntity;
import com.velravik.sdk.platform.stub.Platform;
import com.velravik.sdk.throwable.PlatformApiError;
import com.velravik.video.comm.constant.PushMsgType;
import com.velravik.video.comm.entity.AppType;
import com.velravik.video.comm.entity.PushMsg;
import com.velravik.video.comm.port.CheckPortRunnable;
import com.velravik.video.comm.port.PortHealth;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.async.AsyncTask;
import com.velravik.video.sdk.http.VelravikHttpClient;
import com.velravik.video.sdk.http.async.HttpAsyncExecutor;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.http.exception.HttpNetException;
import com.velravik.video.sdk.http.request.Request;
import com.velravik.video.sdk.http.response.handler.HttpModelHandler;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.base.ServerPorts;
import com.velravik.video.sdk.platform.constant.AddType;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.constant.GetType;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.constant.ProductType;
import com.velravik.video.sdk.platform.constant.SessionState;
import com.velravik.video.sdk.platform.constant.SystemMsgType;
import com.velravik.video.sdk.platform.constant.ShareActionType;
import com.velravik.video.sdk.platform.constant.ShareType;
import com.velravik.video.sdk.platform.constant.UserType;
import com.velravik.video.sdk.platform.constant.VerifyType;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.CheckDeviceRomVersionResult;
import com.velravik.video.sdk.platform.result.GetAppManualUrlResult;
import com.velravik.video.sdk.platform.result.GetCountryCodesResult;
import com.velravik.video.sdk.platform.result.GetCurrentCountryCodesResult;
import com.velravik.video.sdk.platform.result.GetDevMsgAbstractResult;
import com.velravik.video.sdk.platform.result.GetDevMsgListResult;
import com.velravik.video.sdk.platform.result.GetDeviceAddStateResult;
import com.velravik.video.sdk.platform.result.GetDeviceDetailInfoResult;
import com.velravik.video.sdk.platform.result.GetDeviceListResult;
import com.velravik.video.sdk.platform.result.GetDeviceOtherInfoResult;
import com.velravik.video.sdk.platform.result.GetDeviceShareListResult;
import com.velravik.video.sdk.platform.result.GetSystemMsgListResult;
import com.velravik.video.sdk.platform.result.GetUserInfoResult;
import com.velravik.video.sdk.platform.result.GetUserInfosResult;
import com.velravik.video.sdk.platform.result.LoginWithDevAuthResult;
import com.velravik.video.sdk.service.VelravikService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Session {

    /** Paths of the platform's services; an address is protocol + host + ":" + port + path. */
    public static final String SERVER_SUFFIX = "/v3/user";
    public static final String V4_HOME_SERVER_SUFFIX = "/v4/user/home";
    public static final String V4_DEVICE_SERVER_SUFFIX = "/v4/user/device";
    public static final String V4_MSG_SERVER_SUFFIX = "/v4/user/msg";
    public static final String V4_REG_SERVER_SUFFIX = "/v4/user/reg";
    public static final String V4_CMD_SERVER_SUFFIX = "/v4/iot_user_device";

    /** Service addresses; the port check moves them to a port that answers. */
    public static volatile String SERVER;
    public static volatile String V4_HOME_SERVER;
    public static volatile String V4_DEVICE_SERVER;
    public static volatile String V4_MSG_SERVER;
    public static volatile String V4_REG_SERVER;
    public static volatile String V4_CMD_SERVER;

    /** The signed-in session (null when signed out). */
    static volatile Session session;
    /** The platform's id of the signed-in account. */
    static volatile String userId;

    /** Countries the platform serves: ISO code and phone code. */
    private static final String[][] COUNTRIES = {
            {"CN", "86"}, {"US", "1"}, {"CA", "1"}, {"GB", "44"}, {"DE", "49"}, {"FR", "33"}, {"IT", "39"},
            {"ES", "34"}, {"NL", "31"}, {"RU", "7"}, {"JP", "81"}, {"KR", "82"}, {"IN", "91"}, {"AU", "61"},
            {"BR", "55"}, {"MX", "52"}, {"TW", "886"}, {"HK", "852"}, {"SG", "65"}, {"MY", "60"},
            {"TH", "66"}, {"VN", "84"}, {"ID", "62"}, {"PH", "63"}, {"TR", "90"}, {"AE", "971"},
            {"SA", "966"}, {"ZA", "27"}, {"PL", "48"}, {"SE", "46"}};

    static {
        initDomain();
    }

    private final String username;
    private final String password;
    private final String mUserId;
    private final int appType;
    private volatile SessionState sessionState;
    private final String country;

    Session(String username, String password, String userId, int appType, SessionState state) {
        this.username = username;
        this.password = password;
        this.mUserId = userId;
        this.appType = appType;
        this.sessionState = state;
        this.country = currentCountry().getCountryCode();
        Session.userId = userId;
    }

    public static Session getSession() {
        return session;
    }

    /** Points every service address at the platform's host on the port in use. */
    public static synchronized void initDomain() {
        String base = "http://" + VelravikHttpClient.PLATFORM_HOST + ":" + ServerPorts.CMS_SERVER_PORT;
        SERVER = base + SERVER_SUFFIX + "/";
        V4_HOME_SERVER = base + V4_HOME_SERVER_SUFFIX + "/";
        V4_DEVICE_SERVER = base + V4_DEVICE_SERVER_SUFFIX + "/";
        V4_MSG_SERVER = base + V4_MSG_SERVER_SUFFIX + "/";
        V4_REG_SERVER = base + V4_REG_SERVER_SUFFIX + "/";
        V4_CMD_SERVER = base + V4_CMD_SERVER_SUFFIX + "/";
    }

    // ------------------------------------------------------------------ signing in

    /** Signs the account in; the handler hears the platform's answer before this returns. */
    public static void login(int requestId, String username, String password, AppType appType, String country,
                             PlatformResultHandler handler) {
        try {
            Platform.get().login(username, password);
            session = new Session(username, password, Platform.get().userToken(username), appType.getNum(),
                    SessionState.ONLINE);
            handler.onSuccess(new PlatformResult(requestId, PlatformCmd.login, 0));
        } catch (PlatformApiError e) {
            handler.onCommandExecFailure(new PlatformResult(requestId, PlatformCmd.login, e.getPlatformErrorCode()),
                    e.getPlatformErrorCode());
        }
    }

    /**
     * Signs the account in through the platform's sign-in service; the answer (a
     * LoginWithDevAuthResult on success) comes on the main thread.
     */
    public static void loginWithDevAuth(int requestId, String username, String password, AppType appType,
                                        String devAuthCode, String devName, PlatformResultHandler handler) {
        Request request = new Request(SERVER, VelravikHttpClient.CMD_USER_AUTH)
                .addParam("username", username)
                .addParam("password", password)
                .addParam("app_type", String.valueOf(appType.getNum()))
                .addParam("dev_auth_code", devAuthCode)
                .addParam("dev_name", devName);
        UserAuthHandler authHandler = new UserAuthHandler(request, requestId, handler, username, password, appType);
        HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext()))
                .execute(request, authHandler);
    }

    /**
     * A request failed: when the platform's port no longer answers, the ports are checked and the
     * request is sent again on a healthy one (its model handler then hears the answer); when no
     * port answers, or on any other failure, the handler hears of it on the main thread.
     */
    static void handlePortsUnreachException(final Request request, final PlatformResult result,
                                            final PlatformResultHandler handler, HttpModelHandler<?> modelHandler,
                                            final HttpException e) {
        if (e instanceof HttpNetException
                && ((HttpNetException) e).getExceptionType() == HttpNetException.NetException.UnReachable) {
            final PortCheckHandler portCheckHandler = new PortCheckHandler(request, modelHandler);
            AsyncTask.execute(new CheckPortRunnable(VelravikHttpClient.PLATFORM_HOST, ServerPorts.CMS_SERVER_PORTS,
                    new CheckPortRunnable.CheckPortHandler() {
                        @Override
                        public void onSuccess(PortHealth portHealth, String healthPort, String netProtocol) {
                            portCheckHandler.onSuccess(portHealth, healthPort, netProtocol);
                        }

                        @Override
                        public void onFailure(PortHealth.StatusType statusType) {
                            portCheckHandler.onFailure(statusType);
                            otherFailure(handler, result, e);
                        }
                    }));
        } else {
            otherFailure(handler, result, e);
        }
    }

    private static void otherFailure(final PlatformResultHandler handler, final PlatformResult result,
                                     final HttpException e) {
        if (handler == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.onOtherFailure(result, e);
            }
        });
    }

    /** Asks for a verify code to sign in from a new phone; the platform never asks for one, so it refuses. */
    public static void requestVerifyCodeForLoginRequest(int requestId, String username, UserType userType,
                                                        PlatformResultHandler handler) {
        try {
            Platform.get().userToken(username);
            fail(handler, requestId, PlatformCmd.requestVerifyCodeForLogin,
                    new PlatformApiError(Platform.ERR_BAD_ARGUMENT, "This account needs no phone check"));
        } catch (PlatformApiError e) {
            fail(handler, requestId, PlatformCmd.requestVerifyCodeForLogin, e);
        }
    }

    // ------------------------------------------------------------------ registering, passwords

    public static void registGetVerificationCode(int requestId, String username, UserType userType,
                                                 String manufacturerCode, PlatformResultHandler handler) {
        try {
            Platform.get().sendRegisterCode(username);
            handler.onSuccess(new PlatformResult(requestId, PlatformCmd.registGetVerificationCode, 0));
        } catch (PlatformApiError e) {
            fail(handler, requestId, PlatformCmd.registGetVerificationCode, e);
        }
    }

    /** The same for a phone number of the country with the phone code. */
    public static void registGetVerificationCode(int requestId, String username, UserType userType,
                                                 String manufacturerCode, String phoneCode,
                                                 PlatformResultHandler handler) {
        registGetVerificationCode(requestId, phoneAccount(username, phoneCode), userType, manufacturerCode, handler);
    }

    public static void checkVerificationCode(int requestId, String username, VerifyType verifyType, String code,
                                             PlatformResultHandler handler) {
        try {
            Platform.get().checkCode(username, code, verifyType == VerifyType.USER_REGIST_VERIFY
                    ? com.velravik.sdk.platform.constant.user.VerifyType.USER_REGIST_VERIFY
                    : com.velravik.sdk.platform.constant.user.VerifyType.USER_FIND_PWD_VERIFY);
            handler.onSuccess(new PlatformResult(requestId, PlatformCmd.checkVerificationCode, 0));
        } catch (PlatformApiError e) {
            fail(handler, requestId, PlatformCmd.checkVerificationCode, e);
        }
    }

    public static void checkVerificationCode(int requestId, String username, String phoneCode,
                                             VerifyType verifyType, String code, PlatformResultHandler handler) {
        checkVerificationCode(requestId, phoneAccount(username, phoneCode), verifyType, code, handler);
    }

    public static void checkRegistV2(int requestId, String username, String password, String code,
                                     PlatformResultHandler handler) {
        try {
            Platform.get().register(username, password, code);
            handler.onSuccess(new PlatformResult(requestId, PlatformCmd.checkRegist, 0));
        } catch (PlatformApiError e) {
            fail(handler, requestId, PlatformCmd.checkRegist, e);
        }
    }

    public static void checkRegistV2(int requestId, String username, String password, String code,
                                     String phoneCode, PlatformResultHandler handler) {
        checkRegistV2(requestId, phoneAccount(username, phoneCode), password, code, handler);
    }

    /** Asks for a code to reset the password of an e-mail account. */
    public static void forgetPassword(int requestId, String username, PlatformResultHandler handler) {
        try {
            Platform.get().sendResetCode(username);
            handler.onSuccess(new PlatformResult(requestId, PlatformCmd.forgetPassword, 0));
        } catch (PlatformApiError e) {
            fail(handler, requestId, PlatformCmd.forgetPassword, e);
        }
    }

    public static void forgetPassword(int requestId, String phone, String phoneCode, PlatformResultHandler handler) {
        forgetPassword(requestId, phoneAccount(phone, phoneCode), handler);
    }

    public static void checkForgetPassword(int requestId, String username, String newPassword, String code,
                                           PlatformResultHandler handler) {
        try {
            Platform.get().resetPassword(username, newPassword, code);
            handler.onSuccess(new PlatformResult(requestId, PlatformCmd.checkForgetPassword, 0));
        } catch (PlatformApiError e) {
            fail(handler, requestId, PlatformCmd.checkForgetPassword, e);
        }
    }

    public static void checkForgetPassword(int requestId, String username, String newPassword, String code,
                                           String phoneCode, PlatformResultHandler handler) {
        checkForgetPassword(requestId, phoneAccount(username, phoneCode), newPassword, code, handler);
    }

    /**
     * The account name of a phone number: the number as typed. The phone code only tells the
     * platform's SMS where to send; the number names the account whatever country it is in.
     */
    private static String phoneAccount(String phone, String phoneCode) {
        return phone;
    }

    // ------------------------------------------------------------------ countries, users

    public static void getCountryCodes(int requestId, int pageNo, int pageSize, PlatformResultHandler handler) {
        CountryCode current = currentCountry();
        List<CountryCode> all = new ArrayList<CountryCode>();
        for (String[] c : COUNTRIES) {
            all.add(new CountryCode(c[0], c[1], new Locale("", c[0]).getDisplayCountry(),
                    c[0].equals(current.getCountryCode())));
        }
        handler.onSuccess(new GetCountryCodesResult(requestId, page(all, pageNo, pageSize)));
    }

    public static void getCurrentCountryCodes(int requestId, PlatformResultHandler handler) {
        handler.onSuccess(new GetCurrentCountryCodesResult(requestId, currentCountry()));
    }

    /** The country of the device's locale when the platform serves it, else the platform's first. */
    private static CountryCode currentCountry() {
        String iso = Locale.getDefault().getCountry();
        for (String[] c : COUNTRIES) {
            if (c[0].equalsIgnoreCase(iso)) {
                return new CountryCode(c[0], c[1], new Locale("", c[0]).getDisplayCountry(), true);
            }
        }
        return new CountryCode(COUNTRIES[0][0], COUNTRIES[0][1],
                new Locale("", COUNTRIES[0][0]).getDisplayCountry(), true);
    }

    public static void getUserInfo(int requestId, String username, PlatformResultHandler handler) {
        try {
            handler.onSuccess(new GetUserInfoResult(requestId, 0, userInfo(username)));
        } catch (PlatformApiError e) {
            fail(handler, requestId, PlatformCmd.getUserInfo, e);
        }
    }

    /** The accounts named; names the platform does not know are left out. */
    public static void getUserInfos(int requestId, List<String> usernames, String signature,
                                    PlatformResultHandler handler) {
        List<UserInfo> list = new ArrayList<UserInfo>();
        try {
            for (String name : usernames) {
                try {
                    list.add(userInfo(name));
                } catch (PlatformApiError e) {
                    if (e.getPlatformErrorCode() != Platform.ERR_USER_NOT_EXIST) {
                        throw e;
                    }
                }
            }
            handler.onSuccess(new GetUserInfosResult(requestId, 0, list));
        } catch (PlatformApiError e) {
            fail(handler, requestId, PlatformCmd.getUserInfos, e);
        }
    }

    private static UserInfo userInfo(String username) throws PlatformApiError {
        com.velravik.sdk.platform.entity.user.UserInfo info = Platform.get().userInfo(username);
        return new UserInfo(username, info.getAlias(), info.getPhotoUrl(), null);
    }

    private static void fail(PlatformResultHandler handler, int requestId, PlatformCmd cmd, PlatformApiError e) {
        if (handler != null) {
            handler.onCommandExecFailure(new PlatformResult(requestId, cmd, e.getPlatformErrorCode()),
                    e.getPlatformErrorCode());
        }
    }

    private static <T> List<T> page(List<T> all, int pageNo, int pageSize) {
        int from = Math.max(0, (pageNo - 1) * pageSize);
        if (from >= all.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    // ------------------------------------------------------------------ the session

    public String getUsername() {
        return username;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getCountry() {
        return country;
    }

    public SessionState getSessionState() {
        return sessionState;
    }

    /** The address of the platform's account service. */
    public String getServerPath() {
        return SERVER;
    }

    public void logout(int requestId, PlatformResultHandler handler) {
        Platform.get().logout();
        sessionState = SessionState.FORCEDOFF;
        if (session == this) {
            session = null;
            userId = null;
        }
        Context context = Velravik.getContext();
        if (context != null) {
            context.stopService(new Intent(context, VelravikService.class));
        }
        handler.onSuccess(new PlatformResult(requestId, PlatformCmd.logout, 0));
    }

    public void modifyPassword(int requestId, String newPassword, PlatformResultHandler handler) {
        try {
            Platform.get().modifyPassword(newPassword);
            handler.onSuccess(new PlatformResult(requestId, PlatformCmd.modifyPassword, 0));
        } catch (PlatformApiError e) {
            fail(handler, requestId, PlatformCmd.modifyPassword, e);
        }
    }

    public void setAccountAlias(int requestId, String alias, PlatformResultHandler handler) {
        try {
            Platform.get().setAlias(alias);
            handler.onSuccess(new PlatformResult(requestId, PlatformCmd.setAccountAlias, 0));
        } catch (PlatformApiError e) {
            fail(handler, requestId, PlatformCmd.setAccountAlias, e);
        }
    }

    /** Stores the portrait, a base64 JPEG. */
    public void setAccountPortrait(int requestId, String photoBase64, PlatformResultHandler handler) {
        try {
            Platform.get().setPortrait(photoBase64);
            handler.onSuccess(new PlatformResult(requestId, PlatformCmd.setAccountPortrait, 0));
        } catch (PlatformApiError e) {
            fail(handler, requestId, PlatformCmd.setAccountPortrait, e);
        }
    }

    /** Where the manual of this app version is: a page the platform's home service serves. */
    public void getAppManualUrl(int requestId, AppType appType, String version, PlatformResultHandler handler) {
        handler.onSuccess(new GetAppManualUrlResult(requestId,
                V4_HOME_SERVER + "app_manual/" + appType.name().toLowerCase(Locale.US) + "/" + version + "/index.html"));
    }

    // ------------------------------------------------------------------ devices

    /** Sends for one page of the account's devices of the kind asked; false when signed out. */
    public boolean getDeviceList(int requestId, GetType getType, int pageNo, int pageSize,
                                 PlatformResultHandler handler) {
        if (session != this) {
            return false;
        }
        try {
            List<com.velravik.sdk.platform.entity.device.Device> devices = Platform.get().deviceList();
            Map<String, List<String>> sharedWith = sharedWith();
            List<String> ids = new ArrayList<String>();
            for (com.velravik.sdk.platform.entity.device.Device d : devices) {
                ids.add(d.getDeviceId());
            }
            Map<String, String> owners = new LinkedHashMap<String, String>();
            for (DeviceAddedOnlineInfoV4 info : Platform.get().addedOnline(ids)) {
                owners.put(info.getDeviceId(), info.getOwnerName());
            }
            List<Device> list = new ArrayList<Device>();
            for (com.velravik.sdk.platform.entity.device.Device d : devices) {
                boolean mine = d.getGetType() == com.velravik.sdk.platform.constant.device.GetType.MINE;
                boolean shared = sharedWith.containsKey(d.getDeviceId());
                boolean wanted = getType == GetType.MINE_AND_SHARE_WITH_ME
                        || (getType == GetType.MINE && mine)
                        || (getType == GetType.SHARE_WITH_ME && !mine)
                        || (getType == GetType.SHARE_WITH_OTHERS && mine && shared);
                if (wanted) {
                    list.add(new PlatformDevice(d, mine, owners.get(d.getDeviceId()), shared));
                }
            }
            handler.onSuccess(new GetDeviceListResult(requestId, page(list, pageNo, pageSize)));
        } catch (PlatformApiError e) {
            fail(handler, requestId, PlatformCmd.getDeviceList, e);
        }
        return true;
    }

    /** Device id -> accounts the signed-in owner shares it with. */
    private static Map<String, List<String>> sharedWith() throws PlatformApiError {
        Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
        for (DeviceSharedUserInfo user : Platform.get().sharedUsers()) {
            for (String deviceId : user.getDeviceIdList()) {
                List<String> users = map.get(deviceId);
                if (users == null) {
                    users = new ArrayList<String>();
                    map.put(deviceId, users);
                }
                users.add(user.getUserAccount());
            }
        }
        return map;
    }

    /** A device of the platform as this SDK shows it. */
    private static class PlatformDevice extends Device {

        PlatformDevice(com.velravik.sdk.platform.entity.device.Device d, boolean mine, String owner, boolean shared) {
            this.deviceId = d.getDeviceId();
            this.isMyDevice = mine;
            this.channelNum = d.getChannelNum();
            setDeviceType(deviceType(d.getDeviceType(), d.getChannelNum()));
            setAlias(d.getAlias());
            setOwnerAccount(owner);
            setOwnerAlias(d.getOwnerAlias());
            setGetType(mine ? GetType.MINE : GetType.SHARE_WITH_ME);
            setOnlineType(onlineType(d.getOnlineType()));
            setProductType(ProductType.CAMERA);
            setShareType(shared || !mine ? ShareType.PRIVATE : ShareType.NONE);
        }
    }

    static DeviceType deviceType(com.velravik.sdk.device.constant.DeviceType type, int channels) {
        if (type == null) {
            return DeviceType.IPC;
        }
        switch (type) {
            case RING:
                return DeviceType.DOOR_BELL;
            case DVR:
            case DVR_SPLIT:
            case DVR_NO_MIX_MULTI_CHANNEL:
            case DVR_NO_MIX_NO_MULTI_CHANNEL:
                return DeviceType.DVR;
            case NVR:
            case NVR_SPLIT:
            case NVR_NO_MIX_MULTI_CHANNEL:
            case NVR_NO_MIX_NO_MULTI_CHANNEL:
                return DeviceType.NVR;
            default:
                return DeviceType.IPC;
        }
    }

    static OnlineType onlineType(com.velravik.sdk.platform.constant.device.OnlineType type) {
        if (type == com.velravik.sdk.platform.constant.device.OnlineType.ONLINE) {
            return OnlineType.ONLINE;
        }
        return type == com.velravik.sdk.platform.constant.device.OnlineType.OTHER ? OnlineType.OTHER
                : OnlineType.OFFLINE;
    }

    /** Binds a device to the account under the given name. */
    public void addDevice(int requestId, String deviceId, String alias, PlatformResultHandler handler) {
        try {
            Platform.get().addDevice(deviceId, alias);
            handler.onSuccess(new PlatformResult(requestId, PlatformCmd.addDevice, 0));
        } catch (PlatformApiError e) {
            fail(handler, requestId, PlatformCmd.addDevice, e);
        }
    }

    /** Unbinds a device the account owns, or drops one shared with it. */
    public void deleteDevice(int requestId, String deviceId, PlatformResultHandler handler) {
        try {
            if (isMine(deviceId)) {
                Platform.get().deleteDevice(deviceId);
            } else {
                Platform.get().deleteSharedDevice(deviceId);
            }
            handler.onSuccess(new PlatformResult(requestId, PlatformCmd.deleteDevice, 0));
        } catch (PlatformApiError e) {
            fail(handler, requestId, PlatformCmd.deleteDevice, e);
        }
    }

    /** Drops a device shared with the account. */
    public void deleteDeviceShare(int requestId, String deviceId, PlatformResultHandler handler) {
        try {
            Platform.get().deleteSharedDevice(deviceId);
            handler.onSuccess(new PlatformResult(requestId, PlatformCmd.deleteDeviceShare, 0));
        } catch (PlatformApiError e) {
            fail(handler, requestId, PlatformCmd.deleteDeviceShare, e);
        }
    }

    public void setDeviceAlias(int requestId, String deviceId, String alias, PlatformResultHandler handler) {
        try {
            Platform.get().setDeviceAlias(deviceId, alias);
            handler.onSuccess(new PlatformResult(requestId, PlatformCmd.setDeviceAlias, 0));
        } catch (PlatformApiError e) {
            fail(handler, requestId, PlatformCmd.setDeviceAlias, e);
        }
    }

    private static boolean isMine(String deviceId) throws PlatformApiError {
        for (com.velravik.sdk.platform.entity.device.Device d : Platform.get().deviceList()) {
            if (d.getDeviceId().equals(deviceId)) {
                return d.getGetType() == com.velravik.sdk.platform.constant.device.GetType.MINE;
            }
        }
        return false;
    }

    /** Whether each device is known, added (by whom) and on line. */
    public void getDeviceAddState(int requestId, List<String> deviceIds, int pageNo, int pageSize,
                                  PlatformResultHandler handler) {
        try {
            String me = Platform.get().currentAccountName();
            List<DeviceAddState> list = new ArrayList<DeviceAddState>();
            for (DeviceAddedOnlineInfoV4 info : Platform.get().addedOnline(page(deviceIds, pageNo, pageSize))) {
                DeviceAddState state = new DeviceAddState();
                state.setDeviceId(info.getDeviceId());
                String owner = info.getOwnerName();
                state.setAddType(owner == null ? AddType.NO_ADDED
                        : owner.equals(me) ? AddType.ADDED_BY_ME : AddType.ADDED_BY_OTHER);
                state.setOnlineType(onlineType(info.getOnlineType()));
                state.setOwnerName(owner);
                if (owner != null) {
                    state.setOwnerLikeName(Platform.get().userInfo(owner).getAlias());
                }
                list.add(state);
            }
            handler.onSuccess(new GetDeviceAddStateResult(requestId, 0, list));
        } catch (PlatformApiError e) {
            fail(handler, requestId, PlatformCmd.getDeviceAddState, e);
        }
    }

    /** Maker, product code and picture of each device the platform knows. */
    public void getDeviceOtherInfo(int requestId, List<String> deviceIds, PlatformResultHandler handler) {
        try {
            List<DeviceOtherInfo> list = new ArrayList<DeviceOtherInfo>();
            for (DeviceBaseInfo base : Platform.get().baseInfo(deviceIds)) {
                DeviceOtherInfo info = new DeviceOtherInfo();
                info.setDeviceId(base.getDeviceId());
                info.setFacName(base.getFactoryName());
                info.setProductCode(base.getProductMode());
                info.setPhotoPath(base.getPhotoPath());
                list.add(info);
            }
            handler.onSuccess(new GetDeviceOtherInfoResult(requestId, 0, list));
        } catch (PlatformApiError e) {
            fail(handler, requestId, PlatformCmd.getDeviceOtherInfo, e);
        }
    }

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
            String owner = Platform.get().addedOnline(Collections.singletonList(deviceId)).get(0).getOwnerName();
            List<DeviceBaseInfo> base = Platform.get().baseInfo(Collections.singletonList(deviceId));
            handler.onSuccess(new GetDeviceDetailInfoResult(requestId, new DeviceDetailInfo(deviceId,
                    device.getAlias(), owner, base.isEmpty() ? null : base.get(0).getFactoryName(),
                    base.isEmpty() ? null : base.get(0).getProductMode())));
        } catch (PlatformApiError e) {
            fail(handler, requestId, PlatformCmd.getDeviceDetailInfo, e);
        }
    }

    /** What each camera runs and the newest firmware released for it. */
    public CheckDeviceRomVersionResult checkDeviceRomVersion(int requestId, List<String> deviceIds, int pageNo,
                                                             int pageSize) {
        List<RomCheckInfo> infos = new ArrayList<RomCheckInfo>();
        FirmwaveInfo newest = FirmwaveHelper.newestRom();
        for (String deviceId : page(deviceIds, pageNo, pageSize)) {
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

    // ------------------------------------------------------------------ shares

    /** Shares a device with an account, or takes shares back. */
    public void shareDevice(int requestId, String deviceId, ShareActionType action, String username,
                            PlatformResultHandler handler) {
        try {
            List<UserDeviceShareRequestV4.Share> requests = new ArrayList<UserDeviceShareRequestV4.Share>();
            List<String> users;
            switch (action) {
                case ADD_PRIVATE_SHARE:
                case CANCEL_SHARE:
                    users = Collections.singletonList(username);
                    break;
                case CANCEL_ALL_SHARE:
                    List<String> all = sharedWith().get(deviceId);
                    users = all == null ? new ArrayList<String>() : all;
                    break;
                default:
                    // Public shares (seen by anyone with the link) are not offered by this platform.
                    throw new PlatformApiError(Platform.ERR_BAD_ARGUMENT, "Public sharing is not offered");
            }
            for (String user : users) {
                UserDeviceShareRequestV4.Share share = new UserDeviceShareRequestV4.Share();
                share.device_id = deviceId;
                share.user_name = user;
                share.action = action == ShareActionType.ADD_PRIVATE_SHARE ? 1 : 0;
                requests.add(share);
            }
            for (UserDeviceShareResponseEntity entity : Platform.get().shareOrCancel(requests)) {
                if (!entity.isSuccessful) {
                    String text = entity.description == null ? "" : entity.description;
                    int colon = text.indexOf(':');
                    int code = Platform.ERR_BAD_ARGUMENT;
                    try {
                        code = Integer.parseInt(colon > 0 ? text.substring(0, colon).trim() : text.trim());
                    } catch (NumberFormatException ignored) {
                        // keep the general code
                    }
                    throw new PlatformApiError(code, text);
                }
            }
            handler.onSuccess(new PlatformResult(requestId, PlatformCmd.shareDevice, 0));
        } catch (PlatformApiError e) {
            fail(handler, requestId, PlatformCmd.shareDevice, e);
        }
    }

    /** The accounts a device of the signed-in owner is shared with. */
    public void getDeviceShareList(int requestId, String deviceId, int pageNo, int pageSize,
                                   PlatformResultHandler handler) {
        try {
            Map<String, List<String>> data = new LinkedHashMap<String, List<String>>();
            List<String> users = sharedWith().get(deviceId);
            data.put(deviceId, page(users == null ? new ArrayList<String>() : users, pageNo, pageSize));
            handler.onSuccess(new GetDeviceShareListResult(requestId, data));
        } catch (PlatformApiError e) {
            fail(handler, requestId, PlatformCmd.getDeviceShareList, e);
        }
    }

    // ------------------------------------------------------------------ messages

    /** Per device: how many alarm messages are unread and when the account last read them. */
    public void getDevMsgAbstract(int requestId, List<String> deviceIds, PushMsgType msgType,
                                  PlatformResultHandler handler) {
        try {
            Map<String, DeviceMsgAbstractInfo> map = new LinkedHashMap<String, DeviceMsgAbstractInfo>();
            for (String deviceId : deviceIds) {
                Object[] summary = Platform.get().alarmAbstract(deviceId);
                int unread = (Integer) summary[0];
                com.velravik.sdk.platform.entity.v3.PushMsg last =
                        (com.velravik.sdk.platform.entity.v3.PushMsg) summary[1];
                long lastTime = last == null ? 0L : last.getCreateTime();
                long readTime = 0L;
                List<com.velravik.sdk.platform.entity.v3.PushMsg> read =
                        Platform.get().alarms(deviceId, 0, Long.MAX_VALUE, Integer.MAX_VALUE);
                for (com.velravik.sdk.platform.entity.v3.PushMsg msg : read) {
                    if (msg.isRead()) {
                        readTime = Math.max(readTime, msg.getCreateTime());
                    }
                }
                map.put(deviceId, new DeviceMsgAbstractInfo(deviceId, unread, readTime, lastTime));
            }
            handler.onSuccess(new GetDevMsgAbstractResult(requestId, map));
        } catch (PlatformApiError e) {
            fail(handler, requestId, PlatformCmd.getDevMsgAbstract, e);
        }
    }

    /** Marks a device's alarm messages up to the time as read. */
    public void setDevMsgReadTime(int requestId, String deviceId, long readTime, PlatformResultHandler handler) {
        try {
            Platform.get().setReadTime(deviceId, readTime);
            handler.onSuccess(new PlatformResult(requestId, PlatformCmd.setDevMsgReadTime, 0));
        } catch (PlatformApiError e) {
            fail(handler, requestId, PlatformCmd.setDevMsgReadTime, e);
        }
    }

    /** One page of the account's system messages, newest first; msgType null asks for every kind. */
    public void getSystemMsgList(int requestId, String msgType, int pageNo, int pageSize,
                                 PlatformResultHandler handler) {
        try {
            List<SystemMsg> all = new ArrayList<SystemMsg>();
            for (SdkBaseSysMsg msg : Platform.get().systemMessages(Long.MAX_VALUE, Integer.MAX_VALUE)) {
                SystemMsg systemMsg = systemMsg(msg);
                if (msgType == null || msgType.equals(systemMsg.getSystemMsgType().name())) {
                    all.add(systemMsg);
                }
            }
            handler.onSuccess(new GetSystemMsgListResult(requestId, page(all, pageNo, pageSize)));
        } catch (PlatformApiError e) {
            fail(handler, requestId, PlatformCmd.getSystemMsgList, e);
        }
    }

    static SystemMsg systemMsg(SdkBaseSysMsg msg) {
        if (msg instanceof SdkShareSysMsg) {
            SdkShareSysMsg share = (SdkShareSysMsg) msg;
            SystemMsgType type = share.state == SdkShareSysMsg.STATE_REFUSED ? SystemMsgType.CANEL_SHARE
                    : SystemMsgType.ADD_SHARE;
            return new SystemMsg(msg.msgId, msg.createTime, share.deviceId, type,
                    new SystemMsg.ShareMsg(share.deviceAlias, share.fromAccount), msg.read);
        }
        return new SystemMsg(msg.msgId, msg.createTime, null, SystemMsgType.OTHERS, null, msg.read);
    }

    /** Marks a system message read; the handler may be null. */
    public void setSystemMsgRead(int requestId, String msgId, PlatformResultHandler handler) {
        try {
            Platform.get().markSystemMessageRead(msgId);
            if (handler != null) {
                handler.onSuccess(new PlatformResult(requestId, PlatformCmd.setSystemMsgRead, 0));
            }
        } catch (PlatformApiError e) {
            fail(handler, requestId, PlatformCmd.setSystemMsgRead, e);
        }
    }

    /** Marks a pushed (system) message read; the handler may be null. */
    public void setPushMsgRead(int requestId, String msgId, PlatformResultHandler handler) {
        try {
            Platform.get().markSystemMessageRead(msgId);
            if (handler != null) {
                handler.onSuccess(new PlatformResult(requestId, PlatformCmd.setPushMsgRead, 0));
            }
        } catch (PlatformApiError e) {
            fail(handler, requestId, PlatformCmd.setPushMsgRead, e);
        }
    }

    /** A device's alarm messages from startTime (0: from the first) to before endTime, newest first, of the kind. */
    public void getDevMsgList(int requestId, String deviceId, PushMsgType msgType, long startTime, long endTime,
                              int count, PlatformResultHandler handler) {
        try {
            List<PushMsg> list = new ArrayList<PushMsg>();
            for (com.velravik.sdk.platform.entity.v3.PushMsg msg
                    : Platform.get().alarms(deviceId, startTime, endTime, Integer.MAX_VALUE)) {
                if (list.size() >= count) {
                    break;
                }
                if (msgType == null || msgType == PushMsgType.ALL || (msg.getMsgType() != null
                        && msgType == PushMsgType.getMsgType(msg.getMsgType().getNum()))) {
                    list.add(pushMsg(msg));
                }
            }
            handler.onSuccess(new GetDevMsgListResult(requestId, list));
        } catch (PlatformApiError e) {
            fail(handler, requestId, PlatformCmd.getDevMsgList, e);
        }
    }

    /** An alarm message in this SDK's form. */
    static PushMsg pushMsg(com.velravik.sdk.platform.entity.v3.PushMsg msg) {
        PushMsg p = new PushMsg();
        p.setMsgId(msg.getMsgId());
        p.setDeviceId(msg.getDeviceId());
        p.setAlarmDeviceId(msg.getAlarmDeviceId());
        p.setMsgType(msg.getMsgType() == null ? null : PushMsgType.getMsgType(msg.getMsgType().getNum()));
        p.setCreateTime(msg.getCreateTime());
        p.setRecordPath(msg.getRecordPath());
        p.setRecordTimeLen(msg.getRecordTimeLen());
        p.setRead(msg.isRead());
        p.setMsgTitle(msg.getMsgType() == null ? "" : msg.getMsgType().name());
        p.setMsgBody(msg.getMsgBody());
        p.setHasRecord(msg.getRecordPath() != null && !msg.getRecordPath().isEmpty());
        return p;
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
