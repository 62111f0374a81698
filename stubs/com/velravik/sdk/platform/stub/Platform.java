// Stand-in for the vendor platform SDK: the one in-process stand-in of the platform server. It keeps
// in memory what callers gave it (accounts, the verify codes it issued, the signed-in session, the
// devices known to it and who bound them, shares, alarm and system messages, cloud services and
// records, provisioning check codes) and answers every service from that. Acts that happen on
// another device (reading the SMS / e-mail with a verify code, a camera coming on line, joining
// Wi-Fi, raising an alarm, reporting its battery, an account acting on another phone) are offered to
// runs and tests as public methods.
package com.velravik.sdk.platform.stub;

import android.util.Base64;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.sdk.device.stub.Camera;
import com.velravik.sdk.platform.constant.cloud.CloudRecordType;
import com.velravik.sdk.platform.constant.cloud.CloudState;
import com.velravik.sdk.platform.constant.cloud.SaveSite;
import com.velravik.sdk.platform.constant.cloud.ServiceRecordType;
import com.velravik.sdk.platform.constant.cloud.ServiceType;
import com.velravik.sdk.platform.constant.cloud.UseType;
import com.velravik.sdk.platform.constant.device.Feature;
import com.velravik.sdk.platform.constant.device.GetType;
import com.velravik.sdk.platform.constant.device.OnlineType;
import com.velravik.sdk.platform.constant.device.ProductType;
import com.velravik.sdk.platform.constant.device.SuspendLevel;
import com.velravik.sdk.platform.constant.deviceinfo.AddedState;
import com.velravik.sdk.platform.constant.deviceinfo.ExistedState;
import com.velravik.sdk.platform.constant.push.PushStatus;
import com.velravik.sdk.platform.constant.user.VerifyType;
import com.velravik.sdk.platform.constant.v3.message.PushMsgType;
import com.velravik.sdk.platform.entity.cloud.CloudRecord;
import com.velravik.sdk.platform.entity.cloud.CloudRecordPlayInfo;
import com.velravik.sdk.platform.entity.cloud.CloudStateInfo;
import com.velravik.sdk.platform.entity.cloud.DeviceChannel;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.entity.deviceinfo.DeviceAddedOnlineInfoV4;
import com.velravik.sdk.platform.entity.deviceinfo.DeviceBaseInfo;
import com.velravik.sdk.platform.entity.user.UserInfo;
import com.velravik.sdk.platform.entity.v3.PushMsg;
import com.velravik.sdk.platform.entity.v5.BatteryInfo;
import com.velravik.sdk.platform.message.system.SdkBaseSysMsg;
import com.velravik.sdk.platform.message.system.SdkShareSysMsg;
import com.velravik.sdk.platform.message.system.SdkSysMsgType;
import com.velravik.sdk.platform.response.cloud.GetUserCloudInfoResponse;
import com.velravik.sdk.platform.share.ListDeviceSharerResultV4.DeviceSharedUserInfo;
import com.velravik.sdk.platform.share.UserDeviceShareRequestV4;
import com.velravik.sdk.platform.share.UserDeviceShareResultV4.UserDeviceShareResponseEntity;
import com.velravik.sdk.throwable.PlatformApiError;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class Platform {

    private static final String TAG = "VelravikPlatform";

    /** Unknown account (the app shows it as "user does not exist"). */
    public static final int ERR_USER_NOT_EXIST = 2;
    /** A share names an account that does not exist (the app looks for "1002" in the text). */
    public static final int ERR_SHARE_USER_NOT_EXIST = 1002;
    /** No signed-in session, or its token is no longer valid (the app forces a log-out). */
    public static final int ERR_TOKEN_INVALID = 1005;
    public static final int ERR_WRONG_PASSWORD = 2001;
    public static final int ERR_USER_EXISTS = 2002;
    public static final int ERR_VERIFY_CODE = 2003;
    public static final int ERR_DEVICE_NOT_EXIST = 2004;
    public static final int ERR_DEVICE_ADDED_BY_OTHER = 2005;
    public static final int ERR_NOT_DEVICE_OWNER = 2006;
    public static final int ERR_BAD_ARGUMENT = 2007;

    /** Bucket and host of the cloud record store; a record's path is "deviceId/channel/startTime". */
    public static final String CLOUD_BUCKET = "records";
    public static final String CLOUD_HOST = "cloud.platform.local";

    /** How long an issued verify code stays valid, ms. */
    private static final long CODE_LIFETIME = 10 * 60 * 1000L;

    private static final Platform INSTANCE = new Platform();

    public static Platform get() {
        return INSTANCE;
    }

    /** Something an account does on another phone (see onOtherPhone). */
    public interface Act<T> {
        T on(Platform platform) throws PlatformApiError;
    }

    /** Receives what the platform pushes to the signed-in account. */
    public interface PushListener {
        void onAlarm(PushMsg msg);

        void onSystemMessage(SdkBaseSysMsg msg);
    }

    private static final class Account {
        String name;
        String password;
        String alias;
        String portrait;
        final String userToken = UUID.randomUUID().toString();
        PushStatus pushStatus = PushStatus.OPEN;
        final List<SdkBaseSysMsg> sysMsgs = new ArrayList<>();
        final Map<String, Long> readTimes = new HashMap<>();
    }

    private static final class IssuedCode {
        final String code;
        final long issuedAt;

        IssuedCode(String code, long issuedAt) {
            this.code = code;
            this.issuedAt = issuedAt;
        }
    }

    private static final class Dev {
        String id;
        DeviceType type;
        ProductType product;
        int channels;
        String factory;
        String model;
        String hub;
        List<Feature> features = new ArrayList<>();
        boolean online = true;
        SuspendLevel suspend = SuspendLevel.CANCEL_SUSPEND;
        boolean cloudSupported = true;
        String owner;
        String alias;
        BatteryInfo battery;
        final List<PushMsg> alarms = new ArrayList<>();
        final List<CloudRecord> cloudRecords = new ArrayList<>();
        final List<Integer> cloudRecordChannels = new ArrayList<>();
    }

    private static final class Share {
        String deviceId;
        String owner;
        String user;
        int state = SdkShareSysMsg.STATE_WAITING;
        String msgId;
    }

    private static final class CloudSvc {
        long id;
        String account;
        String deviceId;
        int channel;
        ServiceType type;
        String name;
        long start;
        long expire;
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, IssuedCode> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private String token;
    private Account current;
    /** The account signed in on another phone, for the calls of an act done there. */
    private final ThreadLocal<Account> otherPhone = new ThreadLocal<>();
    private final Map<String, Dev> devices = new LinkedHashMap<>();
    private final List<Share> shares = new ArrayList<>();
    private final List<CloudSvc> cloudServices = new ArrayList<>();
    private final Map<String, Set<String>> wifiCheckCodes = new HashMap<>();
    private long nextId = 1;
    /** Camera firmware releases the platform offers, oldest first: {version, change log}. */
    private final List<String[]> romReleases = new ArrayList<>(Arrays.asList(
            new String[]{Camera.FACTORY_ROM, "First release."},
            new String[]{"3.5.12-20190820", "Faster start of live video; night vision switches more smoothly; SD card playback fixes."}));
    private final List<PushListener> pushListeners = new ArrayList<>();

    private Platform() {
    }

    // ------------------------------------------------------------------ acts for runs and tests

    /** The verify code the platform last sent to this account (what its SMS / e-mail shows); null if none. */
    public synchronized String lastVerifyCode(String accountName) {
        return lastCodes.get(accountName);
    }

    /** A device comes on line and becomes known to the platform (as a camera does when first powered). */
    public synchronized void registerDevice(String deviceId, DeviceType type, ProductType product, int channels,
                                            String factoryName, String model, String romVersion,
                                            Feature... features) {
        Dev dev = devices.get(deviceId);
        if (dev == null) {
            dev = new Dev();
            dev.id = deviceId;
            devices.put(deviceId, dev);
        }
        dev.type = type;
        dev.product = product;
        dev.channels = Math.max(1, channels);
        dev.factory = factoryName;
        dev.model = model;
        Camera.of(deviceId).setRomVersion(romVersion);
        dev.features = new ArrayList<>(Arrays.asList(features));
        dev.online = true;
        Camera.of(deviceId).setOnline(true);
    }

    /** The camera loses (false) or gets back (true) its power or network; offline it answers no command. */
    public synchronized void setDeviceOnline(String deviceId, boolean online) throws PlatformApiError {
        device(deviceId).online = online;
        Camera.of(deviceId).setOnline(online);
    }

    /** A known device is connected to a hub; it is bound to the hub's owner and reached through the hub. */
    public synchronized void joinHub(String deviceId, String hubId) throws PlatformApiError {
        Dev dev = device(deviceId);
        Dev hub = device(hubId);
        dev.hub = hub.id;
        dev.owner = hub.owner;
    }

    /** The newest camera firmware the platform offers: {version, change log}. */
    public synchronized String[] newestRom() {
        return romReleases.get(romReleases.size() - 1).clone();
    }

    /** The change log of a firmware release; empty for a version the platform does not offer. */
    public synchronized String romChangeLog(String version) {
        for (String[] release : romReleases) {
            if (release[0].equals(version)) return release[1];
        }
        return "";
    }

    /** A device that heard the Wi-Fi data of a provisioning run reports in with its check code. */
    public synchronized void reportDeviceOnWifi(String checkCode, String deviceId) throws PlatformApiError {
        device(deviceId);
        Set<String> ids = wifiCheckCodes.get(checkCode);
        if (ids == null) {
            throw new PlatformApiError(ERR_BAD_ARGUMENT, "Unknown check code");
        }
        ids.add(deviceId);
    }

    /** A device raises an alarm; the owner gets it pushed when his push switch is open. */
    public PushMsg raiseAlarm(String deviceId, int channel, PushMsgType type, String recordPath, int recordTimeLen)
            throws PlatformApiError {
        PushMsg msg = new PushMsg();
        List<PushListener> listeners;
        synchronized (this) {
            Dev dev = device(deviceId);
            msg.setMsgId(newId());
            msg.setPushId(msg.getMsgId());
            msg.setDeviceId(deviceId);
            msg.setAlarmDeviceId(deviceId);
            msg.setChannel(channel);
            msg.setMsgType(type);
            msg.setCreateTime(System.currentTimeMillis());
            msg.setRecordPath(recordPath == null ? "" : recordPath);
            msg.setRecordTimeLen(recordTimeLen);
            dev.alarms.add(msg);
            listeners = pushTo(dev.owner) ? new ArrayList<>(pushListeners) : new ArrayList<PushListener>();
        }
        for (PushListener listener : listeners) {
            listener.onAlarm(copy(msg));
        }
        return msg;
    }

    /** A battery device reports its battery (capacity, charge left, draw per hour asleep / awake). */
    public synchronized void reportBattery(String deviceId, int size, int free, int standbyPower, int workPower)
            throws PlatformApiError {
        device(deviceId).battery = new BatteryInfo(deviceId, size, free, standbyPower, workPower,
                System.currentTimeMillis());
    }

    /** The vendor's product configuration says whether the device's model can use cloud storage. */
    public synchronized void setCloudSupported(String deviceId, boolean supported) throws PlatformApiError {
        device(deviceId).cloudSupported = supported;
    }

    /** A cloud service for a device channel of an account, as the billing side would grant it. */
    public synchronized void grantCloudService(String accountName, String deviceId, int channel, ServiceType type,
                                               String name, long start, long expire) throws PlatformApiError {
        account(accountName);
        device(deviceId);
        CloudSvc svc = new CloudSvc();
        svc.id = nextId++;
        svc.account = accountName;
        svc.deviceId = deviceId;
        svc.channel = channel;
        svc.type = type;
        svc.name = name;
        svc.start = start;
        svc.expire = expire;
        cloudServices.add(svc);
    }

    /** True when the owner of the device holds a cloud service for the channel that has not expired. */
    public synchronized boolean cloudRecording(String deviceId, int channel) throws PlatformApiError {
        Dev dev = device(deviceId);
        for (CloudSvc svc : cloudServices) {
            if (svc.account.equals(dev.owner) && svc.deviceId.equals(deviceId) && svc.channel == channel
                    && svc.expire > System.currentTimeMillis()) {
                return true;
            }
        }
        return false;
    }

    /** A device uploads a recording to the cloud (times in ms). */
    public synchronized void addCloudRecord(String deviceId, int channel, long startTime, long length,
                                            CloudRecordType type) throws PlatformApiError {
        Dev dev = device(deviceId);
        dev.cloudRecords.add(new CloudRecord(startTime, length, type));
        dev.cloudRecordChannels.add(channel);
    }

    /** The platform ends every session of the account (as when it signs in on another phone); its next call gets 1005. */
    public synchronized void endSessions(String accountName) {
        sessions.values().removeAll(Collections.singleton(accountName));
    }

    /**
     * Another phone signs in as the account and does the act there (shares a camera, cancels a
     * share); the session signed in on this phone stays as it is.
     */
    public <T> T onOtherPhone(String name, String password, Act<T> act) throws PlatformApiError {
        synchronized (this) {
            otherPhone.set(signIn(name, password));
        }
        try {
            return act.on(this);
        } finally {
            otherPhone.remove();
        }
    }

    /** Each push channel of the phone listens on its own; a listener added twice is kept once. */
    public synchronized void addPushListener(PushListener listener) {
        if (!pushListeners.contains(listener)) pushListeners.add(listener);
    }

    public synchronized void removePushListener(PushListener listener) {
        pushListeners.remove(listener);
    }

    // ------------------------------------------------------------------ accounts

    public synchronized void sendRegisterCode(String name) throws PlatformApiError {
        checkName(name);
        if (accounts.containsKey(name)) {
            throw new PlatformApiError(ERR_USER_EXISTS, "This account is already registered");
        }
        issueCode(name, VerifyType.USER_REGIST_VERIFY);
    }

    public synchronized void sendResetCode(String name) throws PlatformApiError {
        account(name);
        issueCode(name, VerifyType.USER_FIND_PWD_VERIFY);
    }

    public synchronized void checkCode(String name, String code, VerifyType type) throws PlatformApiError {
        IssuedCode issued = codes.get(codeKey(name, type));
        if (issued == null || code == null || !issued.code.equals(code.trim())
                || System.currentTimeMillis() - issued.issuedAt > CODE_LIFETIME) {
            throw new PlatformApiError(ERR_VERIFY_CODE, "Wrong or expired verify code");
        }
    }

    public synchronized void register(String name, String password, String code)
            throws PlatformApiError {
        checkName(name);
        if (accounts.containsKey(name)) {
            throw new PlatformApiError(ERR_USER_EXISTS, "This account is already registered");
        }
        checkCode(name, code, VerifyType.USER_REGIST_VERIFY);
        checkPassword(password);
        codes.remove(codeKey(name, VerifyType.USER_REGIST_VERIFY));
        Account account = new Account();
        account.name = name;
        account.password = password;
        accounts.put(name, account);
    }

    public synchronized void resetPassword(String name, String password, String code) throws PlatformApiError {
        Account account = account(name);
        checkCode(name, code, VerifyType.USER_FIND_PWD_VERIFY);
        checkPassword(password);
        codes.remove(codeKey(name, VerifyType.USER_FIND_PWD_VERIFY));
        account.password = password;
    }

    /** Signs in; returns the session token. */
    public synchronized String login(String name, String password) throws PlatformApiError {
        Account account = signIn(name, password);
        String newToken = UUID.randomUUID().toString();
        sessions.put(newToken, name);
        token = newToken;
        current = account;
        return newToken;
    }

    /** Takes up a session again from its token (after the app was restarted); false when the token is not valid. */
    public synchronized boolean resume(String sessionToken) {
        String name = sessionToken == null ? null : sessions.get(sessionToken);
        if (name == null || !accounts.containsKey(name)) return false;
        token = sessionToken;
        current = accounts.get(name);
        return true;
    }

    public synchronized void logout() {
        if (token != null) sessions.remove(token);
        token = null;
        current = null;
    }

    public synchronized String currentAccountName() throws PlatformApiError {
        return session().name;
    }

    public synchronized String userToken(String name) throws PlatformApiError {
        return account(name).userToken;
    }

    /** 1 when the account has a nickname, else 0. */
    public synchronized int isPerfect(String name) throws PlatformApiError {
        return account(name).alias == null ? 0 : 1;
    }

    public synchronized void modifyPassword(String password) throws PlatformApiError {
        Account account = session();
        checkPassword(password);
        account.password = password;
    }

    public synchronized void setAlias(String alias) throws PlatformApiError {
        session().alias = alias;
    }

    public synchronized void setPortrait(String base64) throws PlatformApiError {
        Account account = session();
        if (base64 == null || base64.isEmpty()) {
            throw new PlatformApiError(ERR_BAD_ARGUMENT, "Empty picture");
        }
        account.portrait = base64;
    }

    public synchronized UserInfo userInfo(String name) throws PlatformApiError {
        session();
        Account account = account(name);
        return new UserInfo(account.name, account.alias,
                account.portrait == null ? null : "data:image/jpeg;base64," + account.portrait);
    }

    // ------------------------------------------------------------------ devices

    public synchronized List<Device> deviceList() throws PlatformApiError {
        Account me = session();
        List<Device> list = new ArrayList<>();
        for (Dev dev : devices.values()) {
            if (me.name.equals(dev.owner)) {
                list.add(toDevice(dev, GetType.MINE));
            }
        }
        for (Share share : shares) {
            if (share.user.equals(me.name) && share.state == SdkShareSysMsg.STATE_ACCEPTED) {
                list.add(toDevice(devices.get(share.deviceId), GetType.SHARE_WITH_ME));
            }
        }
        return list;
    }

    public synchronized void addDevice(String deviceId, String alias) throws PlatformApiError {
        Account me = session();
        Dev dev = device(deviceId);
        if (dev.owner != null && !dev.owner.equals(me.name)) {
            throw new PlatformApiError(ERR_DEVICE_ADDED_BY_OTHER, "The device is bound to another account");
        }
        dev.owner = me.name;
        dev.alias = alias;
    }

    public synchronized void setDeviceAlias(String deviceId, String alias) throws PlatformApiError {
        owned(deviceId).alias = alias;
    }

    /** The owner unbinds a device; its shares, alarms and cloud records go with it. */
    public synchronized void deleteDevice(String deviceId) throws PlatformApiError {
        Dev dev = owned(deviceId);
        dev.owner = null;
        dev.alias = null;
        dev.alarms.clear();
        dev.cloudRecords.clear();
        dev.cloudRecordChannels.clear();
        for (Iterator<Share> it = shares.iterator(); it.hasNext(); ) {
            if (it.next().deviceId.equals(deviceId)) it.remove();
        }
    }

    /** The signed-in account drops a device shared with it. */
    public synchronized void deleteSharedDevice(String deviceId) throws PlatformApiError {
        Account me = session();
        for (Iterator<Share> it = shares.iterator(); it.hasNext(); ) {
            Share share = it.next();
            if (share.deviceId.equals(deviceId) && share.user.equals(me.name)) {
                it.remove();
                return;
            }
        }
        throw new PlatformApiError(ERR_DEVICE_NOT_EXIST, "No such shared device");
    }

    public synchronized List<DeviceAddedOnlineInfoV4> addedOnline(List<String> deviceIds) throws PlatformApiError {
        Account me = session();
        List<DeviceAddedOnlineInfoV4> list = new ArrayList<>();
        for (String id : deviceIds) {
            Dev dev = devices.get(id);
            if (dev == null) {
                list.add(new DeviceAddedOnlineInfoV4(id, ExistedState.ID_NOT_EXISTED, AddedState.NOT_ADDED,
                        OnlineType.OFFLINE, null));
            } else {
                AddedState added = dev.owner == null ? AddedState.NOT_ADDED
                        : dev.owner.equals(me.name) ? AddedState.SELF_ADDED : AddedState.OTHER_ADDED;
                list.add(new DeviceAddedOnlineInfoV4(id, ExistedState.ID_EXISTED, added, onlineType(dev), dev.owner));
            }
        }
        return list;
    }

    /** Ids the platform does not know are left out. */
    public synchronized List<DeviceBaseInfo> baseInfo(List<String> deviceIds) throws PlatformApiError {
        session();
        List<DeviceBaseInfo> list = new ArrayList<>();
        for (String id : deviceIds) {
            Dev dev = devices.get(id);
            if (dev != null) {
                list.add(new DeviceBaseInfo(id, dev.factory, dev.model, null, productTypes(dev)));
            }
        }
        return list;
    }

    /** Only devices that reported a battery are answered. */
    public synchronized List<BatteryInfo> battery(List<String> deviceIds) throws PlatformApiError {
        session();
        List<BatteryInfo> list = new ArrayList<>();
        for (String id : deviceIds) {
            Dev dev = visible(id);
            if (dev.battery != null) list.add(dev.battery);
        }
        return list;
    }

    public synchronized void setSuspend(String deviceId, SuspendLevel level) throws PlatformApiError {
        session();
        visible(deviceId).suspend = level;
    }

    /** The sleep level the platform last told a low-power device. */
    public synchronized SuspendLevel suspendLevel(String deviceId) throws PlatformApiError {
        return device(deviceId).suspend;
    }

    // ------------------------------------------------------------------ provisioning (airlink)

    /**
     * Packs the Wi-Fi for a sound/light provisioning run. The packed bytes are the UTF-8 JSON
     * {"ssid","pwd","bssid":[6 ints],"check_code","account"}; returns {base64 of them, check code}.
     */
    public synchronized String[] serialWifiInfo(String account, String ssid, String password, int[] bssid)
            throws PlatformApiError {
        session();
        String checkCode = String.format("%08x", random.nextInt());
        wifiCheckCodes.put(checkCode, new HashSet<String>());
        JsonObject json = new JsonObject();
        json.addProperty("ssid", ssid);
        json.addProperty("pwd", password);
        JsonArray mac = new JsonArray();
        if (bssid != null) {
            for (int b : bssid) mac.add(b);
        }
        json.add("bssid", mac);
        json.addProperty("check_code", checkCode);
        json.addProperty("account", account);
        byte[] bytes = json.toString().getBytes(Charset.forName("UTF-8"));
        return new String[]{Base64.encodeToString(bytes, Base64.NO_WRAP), checkCode};
    }

    public synchronized List<String> devicesInWifi(String checkCode) throws PlatformApiError {
        session();
        Set<String> ids = wifiCheckCodes.get(checkCode);
        return ids == null ? new ArrayList<String>() : new ArrayList<>(ids);
    }

    // ------------------------------------------------------------------ shares

    public List<UserDeviceShareResponseEntity> shareOrCancel(List<UserDeviceShareRequestV4.Share> requests)
            throws PlatformApiError {
        List<UserDeviceShareResponseEntity> results = new ArrayList<>();
        List<SdkShareSysMsg> invitations = new ArrayList<>();
        List<PushListener> listeners;
        synchronized (this) {
            Account me = session();
            for (UserDeviceShareRequestV4.Share request : requests) {
                UserDeviceShareResponseEntity entity = new UserDeviceShareResponseEntity(request.device_id, request.user_name);
                Dev dev = devices.get(request.device_id);
                if (dev == null || !me.name.equals(dev.owner)) {
                    entity.description = ERR_NOT_DEVICE_OWNER + ": not a device of this account";
                } else if (!accounts.containsKey(request.user_name)) {
                    entity.description = ERR_SHARE_USER_NOT_EXIST + ": the account does not exist";
                } else if (request.user_name.equals(me.name)) {
                    entity.description = ERR_BAD_ARGUMENT + ": a device cannot be shared with its owner";
                } else if (request.action == 1) {
                    Share share = share(request.device_id, request.user_name);
                    if (share == null || share.state == SdkShareSysMsg.STATE_REFUSED) {
                        shares.remove(share);
                        share = new Share();
                        share.deviceId = dev.id;
                        share.owner = me.name;
                        share.user = request.user_name;
                        share.msgId = newId();
                        shares.add(share);
                        SdkShareSysMsg msg = new SdkShareSysMsg();
                        msg.msgId = share.msgId;
                        msg.createTime = System.currentTimeMillis();
                        msg.msgType = SdkSysMsgType.SHARE_DEVICE;
                        msg.deviceId = dev.id;
                        msg.deviceAlias = dev.alias;
                        msg.fromAccount = me.name;
                        msg.fromAlias = me.alias;
                        msg.state = SdkShareSysMsg.STATE_WAITING;
                        accounts.get(request.user_name).sysMsgs.add(msg);
                        if (pushTo(request.user_name)) invitations.add(copy(msg));
                    }
                    entity.isSuccessful = true;
                } else {
                    shares.remove(share(request.device_id, request.user_name));
                    entity.isSuccessful = true;
                }
                results.add(entity);
            }
            listeners = new ArrayList<>(pushListeners);
        }
        for (PushListener listener : listeners) {
            for (SdkShareSysMsg msg : invitations) listener.onSystemMessage(msg);
        }
        return results;
    }

    /** The accounts the signed-in owner shares devices with (refused invitations left out). */
    public synchronized List<DeviceSharedUserInfo> sharedUsers() throws PlatformApiError {
        Account me = session();
        Map<String, DeviceSharedUserInfo> byUser = new LinkedHashMap<>();
        for (Share share : shares) {
            if (share.owner.equals(me.name) && share.state != SdkShareSysMsg.STATE_REFUSED) {
                DeviceSharedUserInfo info = byUser.get(share.user);
                if (info == null) {
                    Account user = accounts.get(share.user);
                    info = new DeviceSharedUserInfo(user.name, user.alias,
                            user.portrait == null ? null : "data:image/jpeg;base64," + user.portrait);
                    byUser.put(share.user, info);
                }
                info.getDeviceIdList().add(share.deviceId);
            }
        }
        return new ArrayList<>(byUser.values());
    }

    /** The invited account accepts or refuses a share invitation. */
    public synchronized void answerShare(String msgId, String deviceId, boolean agree) throws PlatformApiError {
        Account me = session();
        for (Share share : shares) {
            if (share.user.equals(me.name) && share.deviceId.equals(deviceId)
                    && (msgId == null || msgId.equals(share.msgId))) {
                share.state = agree ? SdkShareSysMsg.STATE_ACCEPTED : SdkShareSysMsg.STATE_REFUSED;
                for (SdkBaseSysMsg msg : me.sysMsgs) {
                    if (msg.msgId.equals(share.msgId) && msg instanceof SdkShareSysMsg) {
                        ((SdkShareSysMsg) msg).state = share.state;
                        msg.read = true;
                    }
                }
                return;
            }
        }
        throw new PlatformApiError(ERR_DEVICE_NOT_EXIST, "No such share invitation");
    }

    // ------------------------------------------------------------------ messages

    /** Newest first: alarms of a device created before endTime (and from startTime on, when > 0). */
    public synchronized List<PushMsg> alarms(String deviceId, long startTime, long endTime, int count)
            throws PlatformApiError {
        Account me = session();
        Dev dev = visible(deviceId);
        Long readTime = me.readTimes.get(deviceId);
        List<PushMsg> list = new ArrayList<>();
        for (int i = dev.alarms.size() - 1; i >= 0 && list.size() < count; i--) {
            PushMsg msg = dev.alarms.get(i);
            if (msg.getCreateTime() < endTime && (startTime <= 0 || msg.getCreateTime() >= startTime)) {
                PushMsg copy = copy(msg);
                copy.setRead(readTime != null && msg.getCreateTime() <= readTime);
                list.add(copy);
            }
        }
        return list;
    }

    /** Per device: the count of alarms after the account's read time, and the newest alarm (or null). */
    public synchronized Object[] alarmAbstract(String deviceId) throws PlatformApiError {
        Account me = session();
        Dev dev = visible(deviceId);
        Long readTime = me.readTimes.get(deviceId);
        int unread = 0;
        for (PushMsg msg : dev.alarms) {
            if (readTime == null || msg.getCreateTime() > readTime) unread++;
        }
        PushMsg last = dev.alarms.isEmpty() ? null : copy(dev.alarms.get(dev.alarms.size() - 1));
        return new Object[]{unread, last};
    }

    public synchronized void setReadTime(String deviceId, long time) throws PlatformApiError {
        Account me = session();
        visible(deviceId);
        me.readTimes.put(deviceId, time);
    }

    /** Newest first: the account's system messages created before endTime. */
    public synchronized List<SdkBaseSysMsg> systemMessages(long endTime, int count) throws PlatformApiError {
        Account me = session();
        List<SdkBaseSysMsg> list = new ArrayList<>();
        for (int i = me.sysMsgs.size() - 1; i >= 0 && list.size() < count; i--) {
            SdkBaseSysMsg msg = me.sysMsgs.get(i);
            if (msg.createTime < endTime) list.add(copy(msg));
        }
        return list;
    }

    public synchronized void deleteSystemMessages(List<String> msgIds) throws PlatformApiError {
        Account me = session();
        for (Iterator<SdkBaseSysMsg> it = me.sysMsgs.iterator(); it.hasNext(); ) {
            if (msgIds.contains(it.next().msgId)) it.remove();
        }
    }

    public synchronized PushStatus pushStatus() throws PlatformApiError {
        return session().pushStatus;
    }

    public synchronized void setPushStatus(PushStatus status) throws PlatformApiError {
        session().pushStatus = status;
    }

    // ------------------------------------------------------------------ cloud

    /**
     * Per requested channel, the signed-in account's latest cloud service on it (of the type, unless
     * ALL); a channel that never had one is answered with an unused entry.
     */
    public synchronized List<GetUserCloudInfoResponse.Body> cloudServices(ServiceType type, List<DeviceChannel> channels)
            throws PlatformApiError {
        Account me = session();
        List<GetUserCloudInfoResponse.Body> list = new ArrayList<>();
        for (DeviceChannel ch : channels) {
            CloudSvc svc = null;
            for (CloudSvc s : cloudServices) {
                if (s.account.equals(me.name) && (type == ServiceType.ALL || type == s.type)
                        && covers(Collections.singletonList(ch), s) && (svc == null || s.expire > svc.expire)) {
                    svc = s;
                }
            }
            if (svc == null) {
                GetUserCloudInfoResponse.Body body = new GetUserCloudInfoResponse.Body();
                body.device_id = ch.getDeviceId();
                body.chan_no = ch.getChannel();
                body.service_type = type.getNum();
                body.b_used = UseType.UNUSED.getNum();
                list.add(body);
            } else {
                GetUserCloudInfoResponse.Body body = new GetUserCloudInfoResponse.Body();
                body.id = svc.id;
                body.cloud_id = svc.id;
                body.service_id = svc.id;
                body.service_type = svc.type.getNum();
                body.service_state = ServiceRecordType.NORMAL_SERVICE.getNum();
                body.service_name = svc.name;
                body.device_id = svc.deviceId;
                body.chan_no = svc.channel;
                body.start_time = svc.start / 1000;
                body.expire_time = svc.expire / 1000;
                body.save_site = SaveSite.PLATFORM.getNum();
                body.b_used = UseType.USED.getNum();
                list.add(body);
            }
        }
        return list;
    }

    public synchronized List<CloudStateInfo> cloudStates(List<DeviceChannel> channels) throws PlatformApiError {
        Account me = session();
        long now = System.currentTimeMillis();
        List<CloudStateInfo> list = new ArrayList<>();
        for (DeviceChannel ch : channels) {
            Dev dev = devices.get(ch.getDeviceId());
            CloudState state = dev != null && dev.cloudSupported ? CloudState.NOT_OPEN : CloudState.NOT_SUPPERT;
            for (CloudSvc svc : cloudServices) {
                if (state != CloudState.NOT_SUPPERT && svc.account.equals(me.name) && svc.deviceId.equals(ch.getDeviceId())
                        && svc.channel == ch.getChannel() && svc.expire > now) {
                    state = CloudState.OPENED;
                }
            }
            list.add(new CloudStateInfo(ch.getDeviceId(), ch.getChannel(), state));
        }
        return list;
    }

    /** 1 when the signed-in account holds any cloud service, else 0. */
    public synchronized int freeServiceState() throws PlatformApiError {
        Account me = session();
        for (CloudSvc svc : cloudServices) {
            if (svc.account.equals(me.name)) return 1;
        }
        return 0;
    }

    public synchronized void checkDevices(List<String> deviceIds) throws PlatformApiError {
        session();
        for (String id : deviceIds) visible(id);
    }

    /**
     * Oldest first: up to count cloud records of a channel that end after startTime, of those the
     * channel uploaded under a cloud service of the signed-in account.
     */
    public synchronized List<CloudRecord> cloudRecords(String deviceId, int channel, long startTime, int count)
            throws PlatformApiError {
        Account me = session();
        Dev dev = visible(deviceId);
        List<CloudRecord> list = new ArrayList<>();
        for (int i = 0; i < dev.cloudRecords.size(); i++) {
            CloudRecord r = dev.cloudRecords.get(i);
            if (dev.cloudRecordChannels.get(i) == channel && r.getStartTime() + r.getLength() > startTime
                    && underService(me, deviceId, channel, r.getStartTime())) {
                list.add(new CloudRecord(r.getStartTime(), r.getLength(), r.getType()));
            }
        }
        Collections.sort(list, new Comparator<CloudRecord>() {
            @Override
            public int compare(CloudRecord a, CloudRecord b) {
                return Long.compare(a.getStartTime(), b.getStartTime());
            }
        });
        return list.size() > count ? new ArrayList<>(list.subList(0, count)) : list;
    }

    /** Where to fetch each cloud record of a channel that ends after startTime. */
    public synchronized List<CloudRecordPlayInfo> cloudPlayInfos(String deviceId, int channel, long startTime)
            throws PlatformApiError {
        List<CloudRecordPlayInfo> list = new ArrayList<>();
        for (CloudRecord r : cloudRecords(deviceId, channel, startTime, Integer.MAX_VALUE)) {
            CloudRecordPlayInfo info = new CloudRecordPlayInfo();
            info.setId(deviceId + r.getStartTime());
            info.setBucket(CLOUD_BUCKET);
            info.setHost(CLOUD_HOST);
            info.setPath(cloudPath(deviceId, channel, r.getStartTime()));
            info.setStartTime(r.getStartTime());
            info.setTimeLen((int) r.getLength());
            list.add(info);
        }
        return list;
    }

    /** The record a play info or alarm path names; null when there is none. */
    public synchronized CloudRecord findCloudRecord(String path) {
        for (Dev dev : devices.values()) {
            for (int i = 0; i < dev.cloudRecords.size(); i++) {
                CloudRecord r = dev.cloudRecords.get(i);
                if (cloudPath(dev.id, dev.cloudRecordChannels.get(i), r.getStartTime()).equals(path)) {
                    return r;
                }
            }
        }
        return null;
    }

    /** The signed-in account has read one of its system messages. */
    public synchronized void markSystemMessageRead(String msgId) throws PlatformApiError {
        for (SdkBaseSysMsg msg : session().sysMsgs) {
            if (msg.msgId.equals(msgId)) {
                msg.read = true;
                return;
            }
        }
        throw new PlatformApiError(ERR_BAD_ARGUMENT, "No such message");
    }

    // ------------------------------------------------------------------ the account's cloud disk

    /** Bucket of the cloud disk in the object store; an account's files lie under "/name/". */
    public static final String DISK_BUCKET = "userdisk";

    /** One object of an account's cloud disk: a folder, or a file uploaded to the object store. */
    public static final class DiskObject {
        public String id;
        public String dirId;
        public String fileName;
        public String suffix;
        public long fileSize;
        public boolean dir;
        /** Its key in DISK_BUCKET, for a file. */
        public String cloudObjectName;
        public int isPublic;
        public long createTime;
    }

    private final Map<String, List<DiskObject>> disks = new HashMap<>();

    private List<DiskObject> disk(Account account) {
        List<DiskObject> disk = disks.get(account.name);
        if (disk == null) {
            disk = new ArrayList<>();
            disks.put(account.name, disk);
        }
        return disk;
    }

    private static DiskObject copy(DiskObject o) {
        DiskObject c = new DiskObject();
        c.id = o.id;
        c.dirId = o.dirId;
        c.fileName = o.fileName;
        c.suffix = o.suffix;
        c.fileSize = o.fileSize;
        c.dir = o.dir;
        c.cloudObjectName = o.cloudObjectName;
        c.isPublic = o.isPublic;
        c.createTime = o.createTime;
        return c;
    }

    /** The folder on the cloud disk that the signed-in account's uploads go to. */
    public synchronized String diskSitePath() throws PlatformApiError {
        return "/" + session().name + "/";
    }

    /** Adds an object to the signed-in account's disk; returns the id it was given. */
    public synchronized String addDiskObject(DiskObject object) throws PlatformApiError {
        Account me = session();
        if (object == null || object.fileName == null || object.fileName.isEmpty()) {
            throw new PlatformApiError(ERR_BAD_ARGUMENT, "An object needs a name");
        }
        DiskObject stored = copy(object);
        stored.id = newId();
        stored.createTime = System.currentTimeMillis();
        disk(me).add(stored);
        return stored.id;
    }

    /** The objects of a folder (every object when dirId is null), in the order they were added. */
    public synchronized List<DiskObject> diskObjects(String dirId) throws PlatformApiError {
        List<DiskObject> list = new ArrayList<>();
        for (DiskObject o : disk(session())) {
            if (dirId == null || dirId.equals(o.dirId)) list.add(copy(o));
        }
        return list;
    }

    public synchronized DiskObject diskObject(String id) throws PlatformApiError {
        for (DiskObject o : disk(session())) {
            if (o.id.equals(id)) return copy(o);
        }
        throw new PlatformApiError(ERR_BAD_ARGUMENT, "No such object on the cloud disk");
    }

    /** Changes the name, folder and public flag of an object the account holds; false when it holds none of that id. */
    public synchronized boolean modifyDiskObject(DiskObject object) throws PlatformApiError {
        for (DiskObject o : disk(session())) {
            if (o.id.equals(object.id)) {
                if (object.fileName != null) o.fileName = object.fileName;
                if (object.dirId != null) o.dirId = object.dirId;
                o.isPublic = object.isPublic;
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ helpers

    private Account signIn(String name, String password) throws PlatformApiError {
        Account account = account(name);
        if (password == null || !password.equals(account.password)) {
            throw new PlatformApiError(ERR_WRONG_PASSWORD, "Wrong password");
        }
        return account;
    }

    private Account session() throws PlatformApiError {
        if (otherPhone.get() != null) {
            return otherPhone.get();
        }
        if (current == null || token == null || !sessions.containsKey(token)) {
            throw new PlatformApiError(ERR_TOKEN_INVALID, "Not signed in, or the session has ended");
        }
        return current;
    }

    private Account account(String name) throws PlatformApiError {
        Account account = name == null ? null : accounts.get(name);
        if (account == null) {
            throw new PlatformApiError(ERR_USER_NOT_EXIST, "This account does not exist");
        }
        return account;
    }

    private Dev device(String deviceId) throws PlatformApiError {
        Dev dev = deviceId == null ? null : devices.get(deviceId);
        if (dev == null) {
            throw new PlatformApiError(ERR_DEVICE_NOT_EXIST, "Unknown device id");
        }
        return dev;
    }

    private Dev owned(String deviceId) throws PlatformApiError {
        Account me = session();
        Dev dev = device(deviceId);
        if (!me.name.equals(dev.owner)) {
            throw new PlatformApiError(ERR_NOT_DEVICE_OWNER, "Not a device of this account");
        }
        return dev;
    }

    /** A device the signed-in account owns or has accepted as a share. */
    private Dev visible(String deviceId) throws PlatformApiError {
        Account me = session();
        Dev dev = device(deviceId);
        if (me.name.equals(dev.owner)) return dev;
        Share share = share(deviceId, me.name);
        if (share != null && share.state == SdkShareSysMsg.STATE_ACCEPTED) return dev;
        throw new PlatformApiError(ERR_NOT_DEVICE_OWNER, "Not a device of this account");
    }

    private Share share(String deviceId, String user) {
        for (Share share : shares) {
            if (share.deviceId.equals(deviceId) && share.user.equals(user)) return share;
        }
        return null;
    }

    private boolean pushTo(String accountName) {
        Account account = accountName == null ? null : accounts.get(accountName);
        return account != null && account == current && account.pushStatus == PushStatus.OPEN;
    }

    public static String cloudPath(String deviceId, int channel, long startTime) {
        return deviceId + "/" + channel + "/" + startTime;
    }

    private boolean underService(Account account, String deviceId, int channel, long time) {
        for (CloudSvc svc : cloudServices) {
            if (svc.account.equals(account.name) && svc.deviceId.equals(deviceId) && svc.channel == channel
                    && svc.start <= time && time < svc.expire) {
                return true;
            }
        }
        return false;
    }

    private static boolean covers(List<DeviceChannel> channels, CloudSvc svc) {
        for (DeviceChannel ch : channels) {
            if (ch.getDeviceId().equals(svc.deviceId) && ch.getChannel() == svc.channel) return true;
        }
        return false;
    }

    private void issueCode(String name, VerifyType type) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(codeKey(name, type), new IssuedCode(code, System.currentTimeMillis()));
        lastCodes.put(name, code);
        Log.i(TAG, "verify code sent to " + name + ": " + code);
    }

    private static String codeKey(String name, VerifyType type) {
        return type + "\n" + name;
    }

    private static void checkName(String name) throws PlatformApiError {
        if (name == null || name.trim().isEmpty()) {
            throw new PlatformApiError(ERR_BAD_ARGUMENT, "Empty account name");
        }
    }

    private static void checkPassword(String password) throws PlatformApiError {
        if (password == null || password.isEmpty()) {
            throw new PlatformApiError(ERR_BAD_ARGUMENT, "Empty password");
        }
    }

    private String newId() {
        return Long.toString(nextId++);
    }

    private OnlineType onlineType(Dev dev) {
        return dev.online ? OnlineType.ONLINE : OnlineType.OFFLINE;
    }

    private static List<ProductType> productTypes(Dev dev) {
        List<ProductType> list = new ArrayList<>();
        if (dev.product != null) list.add(dev.product);
        return list;
    }

    private Device toDevice(Dev dev, GetType getType) {
        Device device = new Device(dev.id, dev.type, getType, new ArrayList<>(dev.features));
        device.setRomInfo(Camera.of(dev.id).getRomVersion());
        device.setHubDeviceId(dev.hub);
        device.setAlias(dev.alias);
        Account owner = accounts.get(dev.owner);
        device.setOwnerAlias(owner == null ? dev.owner : owner.alias != null ? owner.alias : owner.name);
        device.setOnlineType(onlineType(dev));
        device.setProductTypes(productTypes(dev));
        device.setChannelNum(dev.channels);
        return device;
    }

    private static PushMsg copy(PushMsg msg) {
        PushMsg c = new PushMsg();
        c.setPushId(msg.getPushId());
        c.setMsgId(msg.getMsgId());
        c.setDeviceId(msg.getDeviceId());
        c.setAlarmDeviceId(msg.getAlarmDeviceId());
        c.setChannel(msg.getChannel());
        c.setCreateTime(msg.getCreateTime());
        c.setMsgType(msg.getMsgType());
        c.setMsgBody(msg.getMsgBody());
        c.setRecordPath(msg.getRecordPath());
        c.setRecordTimeLen(msg.getRecordTimeLen());
        c.setRead(msg.isRead());
        return c;
    }

    private static <T extends SdkBaseSysMsg> T copy(T msg) {
        // System messages are plain serializable beans, so a round trip through Gson copies them.
        com.google.gson.Gson gson = new com.google.gson.Gson();
        @SuppressWarnings("unchecked")
        T c = (T) gson.fromJson(gson.toJson(msg), msg.getClass());
        return c;
    }

    /** The newest app release per client kind: {version, download address, description}. */
    private final java.util.Map<String, String[]> clientReleases = new java.util.HashMap<String, String[]>();

    /** The maker publishes an app release for a kind of client (e.g. "PHONE"). */
    public synchronized void publishClientRelease(String clientType, String version, String url, String description) {
        clientReleases.put(clientType, new String[]{version, url, description});
    }

    /** The newest app release for the kind of client: {version, url, description}; null when none. */
    public synchronized String[] clientRelease(String clientType) {
        String[] release = clientReleases.get(clientType);
        return release == null ? null : release.clone();
    }
}
