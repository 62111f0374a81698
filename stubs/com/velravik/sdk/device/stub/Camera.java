// Stand-in for the cameras behind the vendor device SDK: one object per device id keeps the
// camera's settings, SD card, firmware and live streams in memory; the command channel reads and
// changes them, so what a command sets is what the next query returns. The card holds what the
// camera recorded while it ran: its recording plan's hours (in clips of PLAN_CLIP_SECONDS) and the
// clips it recorded on its own, the oldest overwritten when the card is full. What a person would do to
// the camera itself (power it on in the phone's network, unplug it, let it record a clip, walk past
// it, bring a Wi-Fi network into its range, run it on a battery, reset it to set-up mode, plug in a
// network cable) is offered to runs and tests as a method. A recorder (NVR) keeps its motion level
// and recording plans per channel. A camera in set-up mode joins a Wi-Fi network only with the
// password the run set up for that network (setUpRouter).
package com.velravik.sdk.device.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velravik.sdk.device.SdkManager;
import com.velravik.sdk.device.bean.ApWifiInfo;
import com.velravik.sdk.device.bean.RecordInfo;
import com.velravik.sdk.device.bean.RecordPlan;
import com.velravik.sdk.device.constant.AlarmLevel;
import com.velravik.sdk.device.constant.DnsType;
import com.velravik.sdk.device.constant.FlipType;
import com.velravik.sdk.device.constant.IpType;
import com.velravik.sdk.device.constant.PTZ;
import com.velravik.sdk.device.constant.PowerFrequency;
import com.velravik.sdk.device.constant.Weekday;
import com.velravik.sdk.device.dispatcher.ConnectionDispatcher;
import com.velravik.sdk.device.service.CmdError;
import com.velravik.sdk.device.service.request.RecordListRequest;
import com.velravik.sdk.device.service.request.SetAlarmRequest;
import com.velravik.sdk.device.service.request.SetNetInfoRequest;
import com.velravik.sdk.device.service.request.SetTimeRequest;
import com.velravik.sdk.device.service.request.SetWifiRequest;
import com.velravik.sdk.device.service.response.GetAlarmResponse;
import com.velravik.sdk.device.service.response.GetBaseInfoResponse;
import com.velravik.sdk.device.service.response.GetBatteryStatusResponse;
import com.velravik.sdk.device.service.response.GetNetInfoResponse;
import com.velravik.sdk.device.service.response.GetRecordPlanResponse;
import com.velravik.sdk.device.service.response.GetSdcStatusResponse;
import com.velravik.sdk.device.service.response.GetTimeResponse;
import com.velravik.sdk.device.service.response.GetWifiApResponse;
import com.velravik.sdk.device.service.response.GetWifiResponse;
import com.velravik.sdk.device.service.response.RecordListResponse;
import com.velravik.sdk.platform.constant.cloud.CloudRecordType;
import com.velravik.sdk.platform.constant.v3.message.PushMsgType;
import com.velravik.sdk.platform.entity.v3.PushMsg;
import com.velravik.sdk.platform.stub.Platform;
import com.velravik.sdk.throwable.PlatformApiError;
import com.velravik.video.jni.DanaSmartLink;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public final class Camera {

    /** Firmware a camera leaves the factory with. */
    public static final String FACTORY_ROM = "3.5.10-20190315";
    /** Download, flash and restart together. */
    public static final long UPGRADE_MILLIS = 15000L;

    private static final long SD_CARD_BYTES = 32L * 1024 * 1024 * 1024;
    /** What one second of recording takes on the card. */
    private static final long BYTES_PER_SECOND = 64L * 1024;
    /** A plan recording is cut into clips of this length. */
    static final int PLAN_CLIP_SECONDS = 600;
    /** Record types as the platform numbers them. */
    private static final int PLAN_RECORD = 1;
    private static final int PTZ_STEP = 5;
    private static final int PAN_LIMIT = 170;
    private static final int TILT_LIMIT = 90;
    /** An alarm clip: seconds recorded before the movement, and its whole length. */
    private static final int ALARM_PRE_RECORD = 5;
    private static final int ALARM_CLIP = 30;
    /** Record type of a clip recorded on an alarm. */
    private static final int RECORD_TYPE_ALARM = 2;
    private static final Pattern TIME = Pattern.compile("([01]\\d|2[0-3]):[0-5]\\d:[0-5]\\d");

    private static final Map<String, Camera> CAMERAS = new LinkedHashMap<>();
    /** Wi-Fi networks where the cameras are: name to password. */
    private static final Map<String, String> ROUTERS = new HashMap<>();
    private static boolean lanSearch;
    private static final ScheduledExecutorService CLOCK = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "camera-stand-in");
            thread.setDaemon(true);
            return thread;
        }
    });

    /** The camera with this id, made with factory settings the first time it is addressed. */
    public static Camera of(String deviceId) {
        synchronized (CAMERAS) {
            Camera camera = CAMERAS.get(deviceId);
            if (camera == null) {
                camera = new Camera(deviceId);
                CAMERAS.put(deviceId, camera);
            }
            return camera;
        }
    }

    public static List<Camera> all() {
        synchronized (CAMERAS) {
            return new ArrayList<>(CAMERAS.values());
        }
    }

    /** Starts answering the local-network search; gives the ids of the cameras already on it. */
    public static List<String> startLanSearch() {
        List<String> found = new ArrayList<>();
        synchronized (CAMERAS) {
            lanSearch = true;
            for (Camera camera : CAMERAS.values()) {
                if (camera.onLan) {
                    found.add(camera.deviceId);
                }
            }
        }
        return found;
    }

    public static void stopLanSearch() {
        synchronized (CAMERAS) {
            lanSearch = false;
        }
    }

    private final String deviceId;

    // settings, set back by a factory reset
    private FlipType flip;
    private int videoQuality;
    private int pan;
    private int tilt;
    /** Motion detection level by channel; channels not set yet have the factory level. */
    private final Map<Integer, AlarmLevel> motion = new HashMap<>();
    private boolean openi2o;
    private boolean opensound;
    private AlarmLevel shadow;
    private AlarmLevel smoke;
    private AlarmLevel other;
    /** Recording plans by channel. */
    private final Map<Integer, List<RecordPlan>> plans = new HashMap<>();
    private String wifiEssid;
    private String wifiKey;
    private IpType ipType;
    private String ipaddr;
    private String netmask;
    private String gateway;
    private DnsType dnsType;
    private String dns1;
    private String dns2;
    private int httpPort;
    /** Camera clock minus the real clock, in seconds. */
    private long clockOffset;
    private String timeZone;
    private PowerFrequency powerFrequency;
    private final Map<String, Integer> ircfg = new LinkedHashMap<>();

    // what the camera is and carries
    private String romVersion = FACTORY_ROM;
    private boolean sdCard = true;
    /** The clips recorded apart from the plan (alarms), oldest first. */
    private final List<RecordInfo> recordings = new ArrayList<>();
    /** Since when the camera runs (ms); it records by its plan from then on. */
    private long poweredSince = System.currentTimeMillis();
    /** The card holds nothing from before this moment (put in blank, or formatted), ms. */
    private long cardSince = poweredSince;
    private boolean hasBattery;
    private int batterySize;
    private int batteryFree;
    private final List<ApWifiInfo> visibleNetworks = new ArrayList<>();
    /** Keys of the visible networks that were given one; a network without an entry takes any key. */
    private final Map<String, String> networkKeys = new HashMap<>();
    private boolean online = true;
    private boolean onLan;
    /** Reset and waiting for a phone to send it a Wi-Fi network. */
    private boolean setupMode;

    // live streams, ended when the connection closes or the camera restarts
    private final Map<Integer, Integer> videoStreams = new HashMap<>();
    private final Set<Integer> audioStreams = new HashSet<>();
    private final Set<Integer> talkStreams = new HashSet<>();
    private long talkBackBytes;
    private final Map<Integer, Long> sdPlaybacks = new HashMap<>();
    private int[] shownChannels = new int[0];

    // firmware upgrade in progress or failed
    private String upgradeTarget;
    private ScheduledFuture<?> upgradeJob;
    private boolean upgradeFailed;

    private Camera(String deviceId) {
        this.deviceId = deviceId;
        factorySettings();
    }

    public String getDeviceId() {
        return deviceId;
    }

    private void factorySettings() {
        flip = FlipType.UPRIGHT;
        videoQuality = 60;
        pan = 0;
        tilt = 0;
        motion.clear();
        openi2o = false;
        opensound = false;
        shadow = AlarmLevel.Close;
        smoke = AlarmLevel.Close;
        other = AlarmLevel.Close;
        plans.clear();
        wifiEssid = "";
        wifiKey = "";
        ipType = IpType.DHCP;
        dnsType = DnsType.DHCP;
        leaseAddress();
        httpPort = 80;
        clockOffset = 0;
        int offsetMinutes = TimeZone.getDefault().getRawOffset() / 60000;
        timeZone = String.format("GMT%s%02d:%02d", offsetMinutes < 0 ? "-" : "+",
                Math.abs(offsetMinutes) / 60, Math.abs(offsetMinutes) % 60);
        powerFrequency = PowerFrequency._50HZ;
        ircfg.clear();
        ircfg.put("irswitchmode", 0);
        ircfg.put("shinemode", 0);
        ircfg.put("turnonlux", 1);
        ircfg.put("beginhour", 18);
        ircfg.put("beginmin", 0);
        ircfg.put("endhour", 6);
        ircfg.put("endmin", 0);
        ircfg.put("shinetime", 30);
        ircfg.put("fcolorbeginhour", 18);
        ircfg.put("fcolorbeginmin", 0);
        ircfg.put("fcolorendhour", 6);
        ircfg.put("fcolorendmin", 0);
    }

    /** The address the home router hands this camera; the same camera always gets the same one. */
    private void leaseAddress() {
        ipaddr = "192.168.1." + (20 + (deviceId.hashCode() & 0x7fffffff) % 200);
        netmask = "255.255.255.0";
        gateway = "192.168.1.1";
        dns1 = gateway;
        dns2 = "";
    }

    // ---- acts on the camera itself -------------------------------------------------------------

    /** The camera is switched on in the phone's network; a running local search reports it. */
    public void powerOn() {
        boolean report;
        synchronized (CAMERAS) {
            onLan = true;
            report = lanSearch;
        }
        if (report) {
            SdkManager.get().cbDispatcher().searchDispatcher().deliver(deviceId);
        }
    }

    /** A Wi-Fi network with this name and password is set up where the cameras are. */
    public static void setUpRouter(String ssid, String password) {
        synchronized (CAMERAS) {
            ROUTERS.put(ssid, password);
        }
    }

    /** The reset button is held: the camera forgets its Wi-Fi, goes off line and waits for set-up data. */
    public void enterSetupMode() {
        synchronized (CAMERAS) {
            onLan = false;
        }
        synchronized (this) {
            setupMode = true;
            wifiEssid = "";
            wifiKey = "";
            endStreams();
        }
        DanaSmartLink.getInstance().withdraw(deviceId);
        try {
            Platform.get().setDeviceOnline(deviceId, false);
        } catch (PlatformApiError e) {
            // a camera the platform does not know yet
        }
    }

    /** A network cable from the router is plugged in: the camera comes on line by wire. */
    public void plugCable() {
        synchronized (this) {
            setupMode = false;
        }
        comeOnline(null);
    }

    /**
     * Set-up data on the air (Airlink): every camera in set-up mode hears it and joins the network
     * it names when the password is the one that network takes. Data that names a "device_id" is
     * for that camera alone; data with an "ip" (and "netmask", "gateway", "dns1", "dns2") gives the
     * camera that fixed address instead of the router's lease.
     */
    public static void hearSetupData(byte[] data) {
        String ssid;
        String pwd;
        String checkCode;
        String onlyId;
        String[] fixed;
        try {
            JsonObject json = new JsonParser().parse(new String(data, Charset.forName("UTF-8"))).getAsJsonObject();
            ssid = json.get("ssid").getAsString();
            pwd = json.get("pwd").getAsString();
            checkCode = json.get("check_code").getAsString();
            onlyId = json.has("device_id") ? json.get("device_id").getAsString() : null;
            fixed = json.has("ip") ? new String[]{json.get("ip").getAsString(), text(json, "netmask"),
                    text(json, "gateway"), text(json, "dns1"), text(json, "dns2")} : null;
        } catch (RuntimeException e) {
            // not set-up data a camera understands
            return;
        }
        String password;
        synchronized (CAMERAS) {
            password = ROUTERS.get(ssid);
        }
        if (password == null || !password.equals(pwd)) {
            return;
        }
        for (Camera camera : all()) {
            if (onlyId != null && !onlyId.isEmpty() && !onlyId.equals(camera.deviceId)) {
                continue;
            }
            boolean join;
            synchronized (camera) {
                join = camera.setupMode;
                if (join) {
                    camera.setupMode = false;
                    camera.wifiEssid = ssid;
                    camera.wifiKey = pwd;
                    if (fixed != null) {
                        camera.ipType = IpType.MANUAL;
                        camera.ipaddr = fixed[0];
                        camera.netmask = fixed[1];
                        camera.gateway = fixed[2];
                        camera.dnsType = DnsType.MANUAL;
                        camera.dns1 = fixed[3];
                        camera.dns2 = fixed[4];
                    }
                }
            }
            if (join) {
                camera.comeOnline(checkCode);
            }
        }
    }

    /** On the home network: answers local searches and reports to the platform (with the check code of a set-up run). */
    private void comeOnline(String checkCode) {
        powerOn();
        DanaSmartLink.getInstance().announce(deviceId);
        try {
            Platform.get().setDeviceOnline(deviceId, true);
            if (checkCode != null) {
                Platform.get().reportDeviceOnWifi(checkCode, deviceId);
            }
        } catch (PlatformApiError e) {
            // unknown to the platform, or a check code it did not issue
        }
    }

    /** The camera left the factory with this firmware (a product line other than FACTORY_ROM). */
    public synchronized void madeWithRom(String version) {
        romVersion = version;
    }

    /** The camera, with the card it holds, was switched on at this moment (ms) and has run since. */
    public synchronized void poweredOnAt(long millis) {
        poweredSince = millis;
        cardSince = Math.min(cardSince, millis);
    }

    /**
     * The camera records a clip to its card (startTime in seconds; recordType as the platform's
     * record types number them). A full card overwrites its oldest clips.
     */
    public synchronized void recordClip(long startTime, int length, int recordType) {
        if (length <= 0 || length * BYTES_PER_SECOND > SD_CARD_BYTES) {
            return;
        }
        int index = 0;
        while (index < recordings.size() && recordings.get(index).getStart_time() <= startTime) {
            index++;
        }
        recordings.add(index, new RecordInfo(startTime, length, recordType));
    }

    /**
     * Something moves in front of the camera. With its motion alarm on, the camera records the
     * moment (from ALARM_PRE_RECORD seconds before, ALARM_CLIP seconds long) to its card, and to
     * the cloud when its owner holds a cloud service for it, and raises a motion alarm on the
     * platform, which pushes it to the owner. Returns the alarm; null when the motion alarm is off.
     */
    public PushMsg moveInFront() throws PlatformApiError {
        long now = System.currentTimeMillis();
        synchronized (this) {
            if (motion.get(1) == AlarmLevel.Close) {
                return null;
            }
            if (sdCard) {
                recordClip(now / 1000 - ALARM_PRE_RECORD, ALARM_CLIP, RECORD_TYPE_ALARM);
            }
        }
        Platform platform = Platform.get();
        String recordPath = "";
        int recordLength = 0;
        if (platform.cloudRecording(deviceId, 1)) {
            long start = now - ALARM_PRE_RECORD * 1000L;
            platform.addCloudRecord(deviceId, 1, start, ALARM_CLIP * 1000L, CloudRecordType.ALARM);
            recordPath = Platform.CLOUD_BUCKET + "." + Platform.CLOUD_HOST + "/" + Platform.cloudPath(deviceId, 1, start);
            recordLength = ALARM_CLIP * 1000;
        }
        return platform.raiseAlarm(deviceId, 1, PushMsgType.MOTION, recordPath, recordLength);
    }

    /** A Wi-Fi network comes into the camera's range (quality in percent, encType 0 open). */
    public synchronized void seeNetwork(String essid, int quality, int encType) {
        for (Iterator<ApWifiInfo> it = visibleNetworks.iterator(); it.hasNext(); ) {
            if (it.next().getEssid().equals(essid)) {
                it.remove();
            }
        }
        networkKeys.remove(essid);
        visibleNetworks.add(new ApWifiInfo(essid, quality, encType));
    }

    /** A Wi-Fi network protected by the given key comes into the camera's range. */
    public synchronized void seeNetwork(String essid, int quality, int encType, String key) {
        seeNetwork(essid, quality, encType);
        networkKeys.put(essid, key);
    }

    /** The camera is unplugged (false) or plugged in again (true); unplugged it answers no command. */
    public synchronized void setOnline(boolean online) {
        this.online = online;
        if (!online) {
            endStreams();
        }
    }

    public synchronized boolean isOnline() {
        return online;
    }

    /** The firmware the camera came with when it first comes on line. */
    public synchronized void setRomVersion(String version) {
        if (version != null && upgradeTarget == null) {
            romVersion = version;
        }
    }

    /** An SD card is put into the camera (a blank one) or taken out. */
    public synchronized void setSdCard(boolean inserted) {
        if (inserted != sdCard) {
            sdCard = inserted;
            recordings.clear();
            sdPlaybacks.clear();
            cardSince = System.currentTimeMillis();
        }
    }

    /** The camera runs on a battery of the given size with the given charge left. */
    public synchronized void fitBattery(int size, int free) {
        hasBattery = true;
        batterySize = size;
        batteryFree = Math.max(0, Math.min(free, size));
    }

    public synchronized boolean hasBattery() {
        return hasBattery;
    }

    public synchronized int getPan() {
        return pan;
    }

    public synchronized int getTilt() {
        return tilt;
    }

    // ---- settings ------------------------------------------------------------------------------

    public synchronized GetAlarmResponse getAlarm(int channel) {
        AlarmLevel level = motion.get(Math.max(1, channel));
        return new GetAlarmResponse(level == null ? AlarmLevel.Medium : level, openi2o, opensound, shadow, smoke, other);
    }

    public synchronized void setAlarm(SetAlarmRequest request) throws CmdError {
        if (request.getMotion_detection() == null) {
            throw new CmdError(CmdError.BAD_REQUEST, "no motion detection level");
        }
        motion.put(Math.max(1, request.getCh_no()), request.getMotion_detection());
        openi2o = request.isOpeni2o_detection();
        opensound = request.isOpensound_detection();
        shadow = orClose(request.getShadow_detection());
        smoke = orClose(request.getSmoke_detection());
        other = orClose(request.getOther_detection());
    }

    private static AlarmLevel orClose(AlarmLevel level) {
        return level == null ? AlarmLevel.Close : level;
    }

    public synchronized FlipType getFlip() {
        return flip;
    }

    public synchronized void setFlip(FlipType flipType) throws CmdError {
        if (flipType == null) {
            throw new CmdError(CmdError.BAD_REQUEST, "no flip type");
        }
        flip = flipType;
    }

    public synchronized int getVideoQuality() {
        return videoQuality;
    }

    public synchronized void setVideoQuality(int quality) throws CmdError {
        if (quality < 1 || quality > 100) {
            throw new CmdError(CmdError.BAD_REQUEST, "video quality " + quality);
        }
        videoQuality = quality;
    }

    public synchronized PowerFrequency getPowerFrequency() {
        return powerFrequency;
    }

    public synchronized void setPowerFrequency(PowerFrequency frequency) throws CmdError {
        if (frequency == null) {
            throw new CmdError(CmdError.BAD_REQUEST, "no frequency");
        }
        powerFrequency = frequency;
    }

    public synchronized GetTimeResponse getTime() {
        return new GetTimeResponse(System.currentTimeMillis() / 1000 + clockOffset, timeZone);
    }

    public synchronized void setTime(SetTimeRequest request) throws CmdError {
        if (request.getNow_time() <= 0 || request.getTime_zone() == null || request.getTime_zone().isEmpty()) {
            throw new CmdError(CmdError.BAD_REQUEST, "time or zone missing");
        }
        clockOffset = request.getNow_time() - System.currentTimeMillis() / 1000;
        timeZone = request.getTime_zone();
    }

    public synchronized void ptz(PTZ code) throws CmdError {
        if (code == null) {
            throw new CmdError(CmdError.BAD_REQUEST, "no PTZ code");
        }
        switch (code) {
            case UP:
                tilt = Math.min(TILT_LIMIT, tilt + PTZ_STEP);
                break;
            case DOWN:
                tilt = Math.max(-TILT_LIMIT, tilt - PTZ_STEP);
                break;
            case LEFT:
                pan = Math.max(-PAN_LIMIT, pan - PTZ_STEP);
                break;
            case RIGHT:
                pan = Math.min(PAN_LIMIT, pan + PTZ_STEP);
                break;
            default:
                break;
        }
    }

    public synchronized GetBatteryStatusResponse getBattery() throws CmdError {
        if (!hasBattery) {
            throw new CmdError(CmdError.NOT_SUPPORTED, "mains powered");
        }
        return new GetBatteryStatusResponse(true, batterySize, batteryFree);
    }

    // ---- recording plan and SD card ------------------------------------------------------------

    public synchronized GetRecordPlanResponse getRecordPlans(int channel) {
        List<RecordPlan> copies = new ArrayList<>();
        for (RecordPlan plan : plans(channel)) {
            copies.add(plan.copy());
        }
        return new GetRecordPlanResponse(copies);
    }

    private List<RecordPlan> plans(int channel) {
        List<RecordPlan> list = plans.get(Math.max(1, channel));
        if (list == null) {
            list = new ArrayList<>();
            plans.put(Math.max(1, channel), list);
        }
        return list;
    }

    /** Replaces the channel's plan with the same number, or adds it. */
    public synchronized void setRecordPlan(int channel, RecordPlan plan) throws CmdError {
        if (plan == null || plan.getStart_time() == null || plan.getEnd_time() == null
                || !TIME.matcher(plan.getStart_time()).matches() || !TIME.matcher(plan.getEnd_time()).matches()
                || plan.getStart_time().compareTo(plan.getEnd_time()) >= 0) {
            throw new CmdError(CmdError.BAD_REQUEST, "record plan times");
        }
        List<RecordPlan> list = plans(channel);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getRecord_no() == plan.getRecord_no()) {
                list.set(i, plan.copy());
                return;
            }
        }
        list.add(plan.copy());
    }

    /**
     * What the card holds now, oldest first: the plan's clips from the hours the camera ran with
     * this card, and the other clips; the oldest are gone when it is full.
     */
    private List<RecordInfo> cardContents() {
        List<RecordInfo> all = new ArrayList<>();
        if (!sdCard) {
            return all;
        }
        long from = Math.max(poweredSince, cardSince) / 1000;
        long now = System.currentTimeMillis() / 1000;
        all.addAll(recordings);
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(from * 1000);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        for (; day.getTimeInMillis() / 1000 < now; day.add(Calendar.DAY_OF_MONTH, 1)) {
            int dow = day.get(Calendar.DAY_OF_WEEK);
            Weekday weekday = Weekday.getWeekday(dow == Calendar.SUNDAY ? 7 : dow - 1);
            long midnight = day.getTimeInMillis() / 1000;
            for (RecordPlan plan : plans(1)) {
                if (!plan.isStatus_open() || (plan.getWeek() != null && !plan.getWeek().contains(weekday))) {
                    continue;
                }
                long start = Math.max(from, midnight + secondsOfDay(plan.getStart_time()));
                long end = Math.min(now, midnight + secondsOfDay(plan.getEnd_time()));
                for (long t = start; t < end; t += PLAN_CLIP_SECONDS) {
                    all.add(new RecordInfo(t, (int) Math.min(PLAN_CLIP_SECONDS, end - t), PLAN_RECORD));
                }
            }
        }
        Collections.sort(all, new Comparator<RecordInfo>() {
            @Override
            public int compare(RecordInfo a, RecordInfo b) {
                return Long.compare(a.getStart_time(), b.getStart_time());
            }
        });
        long used = 0;
        for (RecordInfo info : all) {
            used += info.getLength() * BYTES_PER_SECOND;
        }
        while (used > SD_CARD_BYTES) {
            used -= all.remove(0).getLength() * BYTES_PER_SECOND;
        }
        return all;
    }

    private static long secondsOfDay(String hhmmss) {
        String[] parts = hhmmss.split(":");
        return Integer.parseInt(parts[0]) * 3600L + Integer.parseInt(parts[1]) * 60L + Integer.parseInt(parts[2]);
    }

    public synchronized GetBaseInfoResponse getBaseInfo() {
        if (!sdCard) {
            return new GetBaseInfoResponse(0, 0);
        }
        long used = 0;
        for (RecordInfo info : cardContents()) {
            used += info.getLength() * BYTES_PER_SECOND;
        }
        return new GetBaseInfoResponse(SD_CARD_BYTES, SD_CARD_BYTES - used);
    }

    /** 1: card in and readable, 0: no card. */
    public synchronized GetSdcStatusResponse getSdcStatus() {
        return new GetSdcStatusResponse(sdCard ? 1 : 0);
    }

    public synchronized void sdFormat() throws CmdError {
        requireCard();
        recordings.clear();
        sdPlaybacks.clear();
        cardSince = System.currentTimeMillis();
    }

    /** Up to get_num recordings, oldest first, that end after last_time. */
    public synchronized RecordListResponse recordList(RecordListRequest request) throws CmdError {
        requireCard();
        if (request.getGet_num() <= 0) {
            throw new CmdError(CmdError.BAD_REQUEST, "get_num " + request.getGet_num());
        }
        List<RecordInfo> page = new ArrayList<>();
        for (RecordInfo info : cardContents()) {
            if (page.size() == request.getGet_num()) {
                break;
            }
            if (info.getStart_time() + info.getLength() > request.getLast_time()) {
                page.add(new RecordInfo(info.getStart_time(), info.getLength(), info.getRecord_type()));
            }
        }
        return new RecordListResponse(page);
    }

    private void requireCard() throws CmdError {
        if (!sdCard) {
            throw new CmdError(CmdError.NOT_SUPPORTED, "no SD card");
        }
    }

    // ---- network -------------------------------------------------------------------------------

    public synchronized GetWifiResponse getWifi() {
        return new GetWifiResponse(wifiEssid);
    }

    public synchronized GetWifiApResponse getWifiAp() {
        return new GetWifiApResponse(visibleNetworks.toArray(new ApWifiInfo[visibleNetworks.size()]));
    }

    /** Joins a network in range; the connection to the camera drops while it switches. */
    public void setWifi(SetWifiRequest request) throws CmdError {
        synchronized (this) {
            ApWifiInfo target = null;
            for (ApWifiInfo info : visibleNetworks) {
                if (info.getEssid().equals(request.getEssid())) {
                    target = info;
                }
            }
            if (target == null) {
                throw new CmdError(CmdError.BAD_REQUEST, "network not in range: " + request.getEssid());
            }
            if (target.getEnc_type() != 0 && (request.getAuth_key() == null || request.getAuth_key().isEmpty())) {
                throw new CmdError(CmdError.BAD_REQUEST, "no key for " + request.getEssid());
            }
            String key = networkKeys.get(target.getEssid());
            if (target.getEnc_type() != 0 && key != null && !key.equals(request.getAuth_key())) {
                // The camera cannot join with a wrong key and stays on the network it was on.
                throw new CmdError(CmdError.BAD_REQUEST, "wrong key for " + request.getEssid());
            }
            wifiEssid = target.getEssid();
            wifiKey = request.getAuth_key() == null ? "" : request.getAuth_key();
            endStreams();
        }
        reconnect();
    }

    public synchronized GetNetInfoResponse getNetInfo() {
        GetNetInfoResponse response = new GetNetInfoResponse();
        response.setIp_type(ipType);
        response.setIpaddr(ipaddr);
        response.setNetmask(netmask);
        response.setGateway(gateway);
        response.setDns_type(dnsType);
        response.setDns_name1(dns1);
        response.setDns_name2(dns2);
        response.setHttp_port(httpPort);
        return response;
    }

    /** With DHCP the camera takes the router's lease again; MANUAL keeps the given values. */
    public synchronized void setNetInfo(SetNetInfoRequest request) throws CmdError {
        if (request.getIp_type() == null || request.getDns_type() == null) {
            throw new CmdError(CmdError.BAD_REQUEST, "address or DNS type missing");
        }
        if (request.getHttp_port() < 1 || request.getHttp_port() > 65535) {
            throw new CmdError(CmdError.BAD_REQUEST, "http port " + request.getHttp_port());
        }
        if (request.getIp_type() == IpType.MANUAL && (isEmpty(request.getIpaddr())
                || isEmpty(request.getNetmask()) || isEmpty(request.getGateway()))) {
            throw new CmdError(CmdError.BAD_REQUEST, "static address incomplete");
        }
        if (request.getDns_type() == DnsType.MANUAL && isEmpty(request.getDns_name1())) {
            throw new CmdError(CmdError.BAD_REQUEST, "no DNS server");
        }
        leaseAddress();
        if (request.getIp_type() == IpType.MANUAL) {
            ipaddr = request.getIpaddr();
            netmask = request.getNetmask();
            gateway = request.getGateway();
        }
        if (request.getDns_type() == DnsType.MANUAL) {
            dns1 = request.getDns_name1();
            dns2 = request.getDns_name2() == null ? "" : request.getDns_name2();
        }
        ipType = request.getIp_type();
        dnsType = request.getDns_type();
        httpPort = request.getHttp_port();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    // ---- extend data: the camera's text protocol ----------------------------------------------

    /** Answers one "jcocmd=..." text command the way the camera's text protocol does. */
    public synchronized String jcp(String text) {
        String body = text.trim();
        if (body.startsWith("jcocmd=")) {
            body = body.substring("jcocmd=".length());
        }
        String[] tokens = body.trim().split("\\s+");
        Map<String, String> options = new LinkedHashMap<>();
        for (int i = 1; i + 1 < tokens.length; i += 2) {
            if (!tokens[i].startsWith("-")) {
                return "[Error]bad option " + tokens[i];
            }
            options.put(tokens[i].substring(1), tokens[i + 1]);
        }
        String act = options.remove("act");
        if ("ircfg".equals(tokens[0]) && "list".equals(act)) {
            StringBuilder reply = new StringBuilder("[Success]");
            for (Map.Entry<String, Integer> entry : ircfg.entrySet()) {
                reply.append(entry.getKey()).append('=').append(entry.getValue()).append(';');
            }
            return reply.toString();
        }
        if ("ircfg".equals(tokens[0]) && "set".equals(act)) {
            Map<String, Integer> values = new HashMap<>();
            for (Map.Entry<String, String> option : options.entrySet()) {
                if (!ircfg.containsKey(option.getKey())) {
                    return "[Error]unknown field " + option.getKey();
                }
                try {
                    values.put(option.getKey(), Integer.valueOf(option.getValue()));
                } catch (NumberFormatException e) {
                    return "[Error]bad value for " + option.getKey();
                }
            }
            ircfg.putAll(values);
            return "[Success]";
        }
        if ("recordstop".equals(tokens[0]) && "set".equals(act) && options.containsKey("stoptime")) {
            long stopTime;
            try {
                stopTime = Long.parseLong(options.get("stoptime"));
            } catch (NumberFormatException e) {
                return "[Error]bad stoptime";
            }
            // 3: the clip holding that moment is closed and can be played; 1: nothing recorded then.
            int status = 1;
            for (RecordInfo info : cardContents()) {
                if (info.getStart_time() <= stopTime && stopTime <= info.getStart_time() + info.getLength()) {
                    status = 3;
                }
            }
            return "[Success]status=" + status + ";stoptime=" + stopTime + ";";
        }
        return "[Error]unsupported command " + tokens[0];
    }

    // ---- live streams --------------------------------------------------------------------------

    /** Whether the camera streams video on some channel now. */
    public synchronized boolean isSendingVideo() {
        return !videoStreams.isEmpty();
    }

    /** Whether the camera sends its sound to the phone now. */
    public synchronized boolean isSendingAudio() {
        return !audioStreams.isEmpty();
    }

    /** Whether the camera plays the phone's talk-back now. */
    public synchronized boolean isTalkingBack() {
        return !talkStreams.isEmpty();
    }

    public synchronized void startVideo(int channel, int quality) {
        videoStreams.put(channel, quality);
    }

    /** Channel 0 stops every channel. */
    public synchronized void stopVideo(int channel) {
        stop(videoStreams.keySet(), channel);
    }

    public synchronized void startAudio(int channel) {
        audioStreams.add(channel);
    }

    /** Channel 0 stops every channel. */
    public synchronized void stopAudio(int channel) {
        stop(audioStreams, channel);
    }

    public synchronized void startTalkBack(int channel) {
        talkStreams.add(channel);
    }

    /** Channel 0 stops every channel. */
    public synchronized void stopTalkBack(int channel) {
        stop(talkStreams, channel);
    }

    /** Plays talk-back sound from the phone; counts the bytes heard. */
    public synchronized void hearTalkBack(int channel, int bytes) {
        talkStreams.add(channel);
        talkBackBytes += bytes;
    }

    public synchronized long getTalkBackBytes() {
        return talkBackBytes;
    }

    public synchronized void playRecord(int channel, long timeStamp) throws CmdError {
        requireCard();
        for (RecordInfo info : cardContents()) {
            if (info.getStart_time() <= timeStamp && timeStamp < info.getStart_time() + info.getLength()) {
                sdPlaybacks.put(channel, timeStamp);
                return;
            }
        }
        throw new CmdError(CmdError.BAD_REQUEST, "nothing recorded at " + timeStamp);
    }

    /** From what moment (s) the camera plays its card's recordings to the phone now; -1 when it plays none. */
    public synchronized long playingRecordFrom() {
        return sdPlaybacks.isEmpty() ? -1 : sdPlaybacks.values().iterator().next();
    }

    /** Channel 0 stops every channel. */
    public synchronized void stopPlayRecord(int channel) {
        stop(sdPlaybacks.keySet(), channel);
    }

    /** The channels a recorder puts into its one stream now, in screen order. */
    public synchronized int[] getShownChannels() {
        return shownChannels.clone();
    }

    /** The channels the camera (a recorder) puts into its one stream, in screen order. */
    public synchronized void showChannels(int[] channels, int count) throws CmdError {
        if (channels == null || count != channels.length || count == 0) {
            throw new CmdError(CmdError.BAD_REQUEST, "channel list");
        }
        shownChannels = channels.clone();
    }

    private static void stop(Set<Integer> channels, int channel) {
        if (channel == 0) {
            channels.clear();
        } else {
            channels.remove(channel);
        }
    }

    /** The SDK closed its connection to the camera; the camera ends every stream. */
    public synchronized void closeConnection() {
        endStreams();
    }

    private void endStreams() {
        videoStreams.clear();
        audioStreams.clear();
        talkStreams.clear();
        sdPlaybacks.clear();
        shownChannels = new int[0];
    }

    // ---- restarts and firmware -----------------------------------------------------------------

    public void reboot() {
        synchronized (this) {
            interruptUpgrade();
            endStreams();
        }
        reconnect();
    }

    /** Factory settings back; firmware, card contents and hardware stay. */
    public void factoryReset() {
        synchronized (this) {
            interruptUpgrade();
            endStreams();
            factorySettings();
        }
        reconnect();
    }

    private void reconnect() {
        ConnectionDispatcher dispatcher = SdkManager.get().cbDispatcher().connectionDispatcher();
        dispatcher.deliver(deviceId, ConnectionDispatcher.DISCONNECTED);
        dispatcher.deliver(deviceId, ConnectionDispatcher.CONNECTED);
    }

    public synchronized String getRomVersion() {
        return romVersion;
    }

    public synchronized boolean isUpgrading() {
        return upgradeTarget != null;
    }

    public synchronized boolean isUpgradeFailed() {
        return upgradeFailed;
    }

    /** Starts flashing the given firmware; after UPGRADE_MILLIS the camera runs it and restarts. */
    public synchronized void upgradeTo(String version) {
        if (upgradeTarget != null || version.equals(romVersion)) {
            return;
        }
        upgradeFailed = false;
        upgradeTarget = version;
        upgradeJob = CLOCK.schedule(new Runnable() {
            @Override
            public void run() {
                finishUpgrade();
            }
        }, UPGRADE_MILLIS, TimeUnit.MILLISECONDS);
    }

    private void finishUpgrade() {
        synchronized (this) {
            if (upgradeTarget == null) {
                return;
            }
            romVersion = upgradeTarget;
            upgradeTarget = null;
            upgradeJob = null;
            endStreams();
        }
        reconnect();
    }

    /** A restart during the upgrade leaves the old firmware and a failed upgrade to confirm. */
    private void interruptUpgrade() {
        if (upgradeTarget != null) {
            upgradeJob.cancel(false);
            upgradeJob = null;
            upgradeTarget = null;
            upgradeFailed = true;
        }
    }

    public synchronized void confirmUpgradeFailure() {
        upgradeFailed = false;
    }

    // ---- sound alarm level (the older SDK sets it as a level, the newer one as on / off) --------

    /** The level sound detection runs at while it is on; factory level medium. */
    private AlarmLevel soundLevel = AlarmLevel.Medium;

    /** 0 while sound detection is off, else the level it runs at (1 low .. 3 high). */
    public synchronized int getSoundLevel() {
        return opensound ? soundLevel.getIntVal() : 0;
    }

    /** 0 turns sound detection off; 1..3 turn it on at that level. */
    public synchronized void setSoundLevel(int level) throws CmdError {
        AlarmLevel alarmLevel = AlarmLevel.getAlarmLevel(level);
        if (alarmLevel == null) {
            throw new CmdError(CmdError.BAD_REQUEST, "sound level " + level);
        }
        opensound = alarmLevel != AlarmLevel.Close;
        if (opensound) {
            soundLevel = alarmLevel;
        }
    }

    private static String text(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : "";
    }

    /** Reset and still waiting for set-up data. */
    public synchronized boolean isInSetupMode() {
        return setupMode;
    }

    // ---- a dash camera's own recording and snapshots (asked for by the older SDK's DV commands) --

    /** When (seconds) the camera began recording on its own; 0 while it does not. */
    private long ownRecordingSince;
    private int snapshots;

    public synchronized boolean isRecordingOnItsOwn() {
        return ownRecordingSince != 0;
    }

    /** The camera starts recording to its card until told to stop; needs a card. */
    public synchronized void startOwnRecording() throws CmdError {
        requireCard();
        if (ownRecordingSince == 0) {
            ownRecordingSince = System.currentTimeMillis() / 1000;
        }
    }

    /** The recording since startOwnRecording goes onto the card as one clip (at least a second). */
    public synchronized void stopOwnRecording() throws CmdError {
        if (ownRecordingSince == 0) {
            throw new CmdError(CmdError.BAD_REQUEST, "not recording");
        }
        long since = ownRecordingSince;
        ownRecordingSince = 0;
        requireCard();
        recordClip(since, (int) Math.max(1, System.currentTimeMillis() / 1000 - since), PLAN_RECORD);
    }

    /** The camera takes a picture onto its card; needs a card. */
    public synchronized void takeSnapshot() throws CmdError {
        requireCard();
        snapshots++;
    }

    /** How many pictures the camera took onto its card. */
    public synchronized int getSnapshotCount() {
        return snapshots;
    }
}
