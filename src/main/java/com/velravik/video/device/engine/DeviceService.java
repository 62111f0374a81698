/*
 * Gathers the app's device operations behind one class: AirLink pairing, reading the current Wi-Fi
 * name, requests on the current platform Session, and commands sent through a Connection that the
 * caller supplies. Methods that go through the Session send nothing when no session exists;
 * getDeviceList then returns false. The LAN path is the one with shared state. getLocalDeviceList
 * merges search results into the caller's map and bumps a global version counter, then starts two
 * platform batch queries that write extra data into the same entries, and each of these stages
 * posts the map on EventBus. Recording, snapshot and talkback work is handed to AsyncTask.execute
 * instead of being run inline.
 */
package com.velravik.video.device.engine;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;

import com.velravik.common.preference.GlobalPrefs;
import com.velravik.common.utils.LogUtil;
import com.velravik.common.utils.NetUtil;
import com.velravik.common.utils.ToastUtil;
import com.velravik.video.VelravikApplication;
import com.velravik.video.R;
import com.velravik.video.adapters.BaseSuccessResultHandler;
import com.velravik.video.device.entities.Device;
import com.velravik.video.device.entities.SuperDevice;
import com.velravik.video.jni.DanaDevSession;
import com.velravik.video.sdk.async.AsyncTask;
import com.velravik.video.sdk.device.constant.PowerFrequency;
import com.velravik.video.sdk.device.constant.RecordListGetType;
import com.velravik.video.sdk.device.constant.WifiEnctype;
import com.velravik.video.sdk.device.entity.AirLink;
import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.device.entity.LanDevice;
import com.velravik.video.sdk.device.entity.NetInfo;
import com.velravik.video.sdk.device.entity.TimeInfo;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.device.result.SearchLanDeviceResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.constant.GetType;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.DeviceAddState;
import com.velravik.video.sdk.platform.entity.DeviceOtherInfo;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetDeviceAddStateResult;
import com.velravik.video.sdk.platform.result.GetDeviceOtherInfoResult;
import com.velravik.video.sdk.player.VelravikPlayer;
import com.velravik.video.util.ErrorCode;
import com.velravik.video.util.FileUtils;
import com.velravik.video.util.ListUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class DeviceService {

    int login_type;

    List<Device> localDeviceList = new ArrayList<Device>();
    /**
     * Used for system services, connection-type checks, account preferences, and the context given
     * to BaseSuccessResultHandler.
     */
    private Context mContext;

    public DeviceService(Context context) {
        this.mContext = context;
    }

    /**
     * Returns a new instance on each call, so instance fields such as login_type are not shared
     * between callers.
     */
    public static DeviceService getDeviceService(Context context) {
        return new DeviceService(context);
    }

    /**
     * Returns false without sending anything when there is no session; otherwise returns the
     * session's own result. The fixed arguments 0, 1 and 100 are passed along, and the success
     * callback is wrapped in a BaseSuccessResultHandler bound to mContext.
     */
    public boolean getDeviceList(GetType getType, BaseSuccessResultHandler.onSuccessHander hander) {
        if (Session.getSession() != null) {
            return Session.getSession().getDeviceList(0, getType, 1, 100, new BaseSuccessResultHandler(mContext, hander));
        }
        return false;
    }

    /**
     * 设备配对
     *
     * @param SSID
     * @param SSID_PWD
     * @param WIFI_ENCTYPE
     * @param timeout
     * @param listener
     * @return 发送评对包成功
     */
    public boolean startAirLink(String deviceId, String SSID, String SSID_PWD, WifiEnctype WIFI_ENCTYPE, long timeout, AirLink.OnReceiveAirLinkListener listener) {
        // A null or empty deviceId selects the AirLink.start overload that takes no device id; any
        // other value goes to the overload that takes it.
        if (TextUtils.isEmpty(deviceId)) {
            return AirLink.start(SSID, SSID_PWD, WIFI_ENCTYPE, timeout, listener);
        } else {
            return AirLink.start(SSID, SSID_PWD, WIFI_ENCTYPE, deviceId, timeout, listener);
        }
    }

    /**
     * IPC设备配对
     *
     * @param mSsid
     * @param mAp_pwd
     * @param mWifiType
     * @param mIp
     * @param mSubnet
     * @param mGateWay
     * @param mMainDns
     * @param mSecDns
     * @param mAirLinkKey
     * @param mTimeout
     * @param mListener
     */
    public boolean startIPAirLink(String mSsid, String mAp_pwd, WifiEnctype mWifiType, String mIp,
                                  String mSubnet, String mGateWay, String mMainDns, String mSecDns, String mAirLinkKey,
                                  long mTimeout, AirLink.OnReceiveAirLinkListener mListener) {
        // Passes every argument to AirLink.start unchanged and returns that call's boolean.
        return AirLink.start(mSsid, mAp_pwd, mWifiType,
                mIp, mSubnet, mGateWay, mMainDns, mSecDns, mAirLinkKey,
                mTimeout, mListener);
    }

    /**
     * 获取wifi名称
     */
    public String getWifiName() {
        // Stays empty when the connection type is neither Wi-Fi nor both, or when Wi-Fi is not
        // enabled, so callers must treat an empty string as no network name.
        String wifi_name = "";
        // TYPE_BOTH counts as Wi-Fi here, so a phone on Wi-Fi plus another link still gets a name.
        if (NetUtil.getConnType(mContext) == NetUtil.ConnType.TYPE_WIFI || NetUtil.getConnType(mContext) == NetUtil.ConnType.TYPE_BOTH) {
            WifiManager wifiMgr = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            int wifiState = wifiMgr.getWifiState();
            WifiInfo info = wifiMgr.getConnectionInfo();
            // The SSID is used only when the adapter reports WIFI_STATE_ENABLED. Any other state
            // (enabling, disabling, disabled or unknown) shows the offline toast and leaves the
            // name empty.
            if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                wifi_name = info.getSSID();
                // Android wraps a decodable SSID in double quotes. When present, dropping the first
                // and last character strips them.
                if (wifi_name.length() > 1 && wifi_name.startsWith("\"") && wifi_name.endsWith("\"")) {
                    wifi_name = wifi_name.substring(1, wifi_name.length() - 1);
                }
            } else {
                ToastUtil.showToast(R.string.add_device_net_offline);
            }
        }
        return wifi_name;
    }

    /**
     * 搜索局域网内的设备
     */
    public void searchLanDevice(DeviceType deviceType, DeviceResultHandler resultHandler) {
        // Searches for the given device type with 0 as the leading argument; both results and
        // failures reach the caller only through resultHandler.
        Connection.searchLanDevice(0, deviceType, resultHandler);
    }

    /**
     * 获取设备其他信息
     *
     * @param deviceIds
     */
    public void getDeviceOtherInfo(List<String> deviceIds, PlatformResultHandler resultHandler) {
        // When no session exists the request is skipped, and resultHandler is never called.
        if (Session.getSession() != null) {
            Session.getSession().getDeviceOtherInfo(0, deviceIds, resultHandler);
        }
    }

    /**
     * 批量获取设备添加状态
     *
     * @param deviceIds
     * @param resultHandler
     */
    public void getDeviceAddState(List<String> deviceIds, PlatformResultHandler resultHandler) {
        // Same no-session rule as getDeviceOtherInfo; the fixed values 1 and 0xFFFF are passed
        // alongside the id list.
        if (Session.getSession() != null) {
            Session.getSession().getDeviceAddState(0, deviceIds, 1, 0xFFFF, resultHandler);
        }
    }

    /**
     * 获取局域网设备，并合并到设备列表中
     *
     * @param superDeviceMap
     */
    public Map<String, SuperDevice> getLocalDeviceList(Map<String, SuperDevice> superDeviceMap, int login_type) {
        // Stores login_type, then runs the same asynchronous merge as the one-argument overload.
        // The map returned is the caller's own object and is not yet updated when this method
        // returns.
        this.login_type = login_type;
        getLocalDeviceList(superDeviceMap);
        return superDeviceMap;
    }

    /**
     * Starts the LAN search and returns superDeviceMap at once. Entries are added or updated later
     * inside the callback, so callers should wait for the EventBus post rather than read the
     * return value.
     */
    public Map<String, SuperDevice> getLocalDeviceList(final Map<String, SuperDevice> superDeviceMap) {
        searchLanDevice(DeviceType.ALL, new DeviceResultHandler() {

            @Override
            public void onSuccess(DeviceResult deviceResult) {
                // The global version is bumped once per successful search, before the loop, so
                // every entry touched in this pass gets the same new value. For example, if the
                // counter was 4, every device seen now is stamped 5.
                VelravikApplication.superDeviceUpdateVersion.incrementAndGet();
                // The cast depends on the search delivering a SearchLanDeviceResult to this
                // handler.
                SearchLanDeviceResult lanDeviceResult = (SearchLanDeviceResult) deviceResult;
                List<LanDevice> resultList = lanDeviceResult.getLanDeviceList();
                //设备列表，局域网
                if (ListUtils.isNotEmpty(resultList)) {
                    List<String> deviceIds = new ArrayList<String>();
                    for (LanDevice device : resultList) {
                        // A known id keeps its existing SuperDevice and only receives the fresh
                        // LanDevice and version. An unknown id gets a new SuperDevice built from
                        // the LAN data.
                        if (superDeviceMap.containsKey(device.getDeviceId())) {
                            SuperDevice surperDevice = superDeviceMap.get(device.getDeviceId());
                            surperDevice.setLanDevice(device);
                            surperDevice.setDeviceUpdateVersion(VelravikApplication.superDeviceUpdateVersion.get());
                        } else
                            superDeviceMap.put(device.getDeviceId(), new SuperDevice(device.getDeviceId(), device, VelravikApplication.superDeviceUpdateVersion.get()));
                        // Every id found goes into the batch list, whether it was new or already
                        // in the map.
                        deviceIds.add(device.getDeviceId());
                    }
                    // Called only after the loop has stamped every entry from this search.
                    VelravikApplication.syncSurperDeviceVersion();
                    //获取设备其他信息
                    getDeviceOtherInfoBatch(deviceIds, superDeviceMap);
                    //获取设备添加状态
                    getDeviceAddStateBatch(deviceIds, superDeviceMap);
                }
                // The map is posted even when the search found nothing, so subscribers hear from
                // every successful search. When devices were found, the two batch callbacks post
                // it again later, so one search can produce up to three posts.
                EventBus.getDefault().post(superDeviceMap);

            }

            @Override
            public void onFailure(DeviceResult result, int errCode) {
                // Code 1005 is left without a toast; every other code is shown using ErrorCode's
                // device message.
                if (errCode != 1005) {
                    ToastUtil.showToast(ErrorCode.getDeviceErrorString(errCode));
                }
            }
        });
        return superDeviceMap;
    }

    /**
     * 获取设备添加状态
     *
     * @param deviceIds
     * @param superDeviceMap
     */
    public void getDeviceAddStateBatch(List<String> deviceIds, final Map<String, SuperDevice> superDeviceMap) {
        // Results are written into the matching entries of superDeviceMap, so the map passed in
        // must be the one that already holds the searched ids.
        getDeviceAddState(deviceIds, new PlatformResultHandler() {

            @Override
            public void onSuccess(PlatformResult platformResult) {
                // Only a getDeviceAddState reply is cast and applied; a reply for any other
                // command skips the update but still reaches the post below.
                if (platformResult.getRequestCommand() == PlatformCmd.getDeviceAddState) {
                    List<DeviceAddState> deviceStates = ((GetDeviceAddStateResult) platformResult).getDeviceState();
                    if (ListUtils.isNotEmpty(deviceStates)) {
                        for (DeviceAddState deviceAddState : deviceStates) {
                            // States for ids that are not in the map are dropped; no new entries
                            // are created here.
                            if ((superDeviceMap.get(deviceAddState.getDeviceId())) != null) {
                                (superDeviceMap.get(deviceAddState.getDeviceId())).setDeviceAddState(deviceAddState);
                            }
                        }
                    }
                }
                // Posted after every success callback, whether or not any entry changed.
                EventBus.getDefault().post(superDeviceMap);
            }

            // HTTP-level failures produce neither a toast nor a post.
            @Override
            public void onOtherFailure(PlatformResult platformResult, HttpException httpException) {
            }

            @Override
            public void onCommandExecFailure(PlatformResult platformResult, int errCode) {
                // Same rule as the LAN search: 1005 stays silent, and every other code is shown as
                // a toast.
                if (errCode != 1005) {
                    ToastUtil.showToast(ErrorCode.getDeviceErrorString(errCode));
                }
            }

        });
    }

    /**
     * 获取设备其他信息
     *
     * @param deviceIds
     * @param superDeviceMap
     */
    public void getDeviceOtherInfoBatch(List<String> deviceIds, final Map<String, SuperDevice> superDeviceMap) {
        // Works like getDeviceAddStateBatch but stores a DeviceOtherInfo on each matching entry.
        // The LAN search starts the two batches one after the other, and nothing here orders their
        // replies or their posts.
        getDeviceOtherInfo(deviceIds, new PlatformResultHandler() {

            @Override
            public void onSuccess(PlatformResult platformResult) {
                // The command check guards the cast to GetDeviceOtherInfoResult.
                if (platformResult.getRequestCommand() == PlatformCmd.getDeviceOtherInfo) {
                    List<DeviceOtherInfo> deviceOtherInfos = ((GetDeviceOtherInfoResult) platformResult).getDeviceOtherInfos();
                    if (ListUtils.isNotEmpty(deviceOtherInfos)) {
                        for (DeviceOtherInfo deviceOtherInfo : deviceOtherInfos) {
                            if ((superDeviceMap.get(deviceOtherInfo.getDeviceId())) != null) {
                                (superDeviceMap.get(deviceOtherInfo.getDeviceId())).setDeviceOtherInfo(deviceOtherInfo);
                            }
                        }
                    }
                }
                EventBus.getDefault().post(superDeviceMap);
            }

            @Override
            public void onOtherFailure(PlatformResult platformResult, HttpException httpException) {

            }

            @Override
            public void onCommandExecFailure(PlatformResult platformResult,
                                             int errCode) {
                if (errCode != 1005) {
                    ToastUtil.showToast(ErrorCode.getDeviceErrorString(errCode));
                }
            }

        });
    }

    /**
     * 增加设备
     *
     * @param deviceId
     * @param ownerName
     * @param resultHandler
     */
    public void addDevice(String deviceId, String ownerName, PlatformResultHandler resultHandler) {
        // Without a session no request is made and resultHandler is never called; removeDevice
        // below follows the same rule.
        if (Session.getSession() != null) {
            Session.getSession().addDevice(0, deviceId, ownerName, resultHandler);
        }
    }

    /**
     * 删除设备
     *
     * @param deviceId
     * @param resultHandler
     */
    public void removeDevice(String deviceId, PlatformResultHandler resultHandler) {
        if (Session.getSession() != null) {
            Session.getSession().deleteDevice(0, deviceId, resultHandler);
        }
    }


    /**
     * 开始录制实时视频
     */
    public void startRecord(final Connection connection, final String savePath) {
        // The recording call runs through AsyncTask.execute, and its outcome is not reported back
        // to the caller.
        AsyncTask.execute(new Runnable() {

            @Override
            public void run() {
                connection.startRecordForLiveVideo(savePath);
            }
        });
    }

    /**
     * 停止录像
     * Stops the live-video recording that startRecord began; channelId and handler are not used,
     * and no result is reported.
     *
     * @param connection
     * @param channelId
     * @param handler
     */
    public void stopRecord(final Connection connection, final int channelId, DeviceResultHandler handler) {
        AsyncTask.execute(new Runnable() {

            @Override
            public void run() {
                connection.stopRecordForLiveVideo();
            }
        });
    }

    /**
     * 开始监控视频
     *
     * @param channelId
     * @param rawLiveVideoReceiver
     * @param handler
     */
    public boolean startLiveVideo(final Connection connection, final int channelId, int liveType, final Connection.RawLiveVideoReceiver rawLiveVideoReceiver, DeviceResultHandler handler) {
        // Returns the Connection's boolean directly, with 0 placed ahead of the channel and live
        // type.
        return connection.startLiveVideo(0, channelId, liveType, rawLiveVideoReceiver, handler);
    }

    /**
     * 停止监控视频
     *
     * @param channelId
     * @param rawLiveVideoReceiver
     * @param handler
     */
    public boolean stopLiveVideo(final Connection connection, final int channelId, final Connection.RawLiveVideoReceiver rawLiveVideoReceiver, DeviceResultHandler handler) {
        return connection.stopLiveVideo(0, channelId, rawLiveVideoReceiver, handler);
    }

    /**
     * 开始监听音频
     *
     * @param channelId
     * @param liveAudioReceiver
     * @param handler
     */
    public boolean startLiveAudio(final Connection connection, final int channelId, final Connection.LiveAudioReceiver liveAudioReceiver, DeviceResultHandler handler) {
        // A new default AudioInfo is built for each start, so the caller cannot supply audio
        // settings.
        return connection.startLiveAudio(0, channelId, new DanaDevSession.AudioInfo(), liveAudioReceiver, handler);
    }

    /**
     * 停止监听音频
     *
     * @param channelId
     * @param handler
     */
    public boolean stopLiveAudio(final Connection connection, final int channelId, DeviceResultHandler handler) {
        return connection.stopLiveAudio(0, channelId, handler);
    }


    /**
     * 截屏
     *
     * @param captureLock
     */
    public void getScreenShot(final ReentrantLock captureLock, final com.velravik.video.sdk.platform.entity.Device device, final VelravikPlayer velravikPlayer, final Handler resultHandler) {
        // This is the only message code sent; arg1 carries the success string resource id and arg2
        // is 0.
        final int MSG_SHOW_TOAST = 0;
        AsyncTask.execute(new Runnable() {

            @Override
            public void run() {
                // tryLock drops a capture requested while another is running instead of queuing
                // it. Rapid repeated requests therefore produce only the snapshots that found the
                // lock free.
                boolean lock = captureLock.tryLock();
                if (lock) {
                    try {
                        // Snapshots are saved in a folder chosen by the current account name from
                        // GlobalPrefs.
                        File file = FileUtils.getSnapshotDir(GlobalPrefs.getPreferences(mContext).getCurrentAccName());
                        String fullName = getSavedScreenShotPath(file, device);
                        velravikPlayer.screenShot(fullName, false, false);
                        // The success message follows any screenShot call that returns without
                        // throwing; a null handler simply skips it.
                        if (resultHandler != null) {
                            resultHandler.sendMessage(resultHandler.obtainMessage(MSG_SHOW_TOAST, R.string.live_video_capture_success, 0));
                        }
                    } finally {
                        // The unlock sits in finally inside the locked branch. The lock is
                        // released even if building the path or the capture throws, and it is only
                        // unlocked by the thread that acquired it.
                        captureLock.unlock();
                    }
                }
            }
        });
    }

    public void startTalkBack(final Connection connection, final int channelId, DeviceResultHandler handler) {
        // Talkback start, and stop below, run through AsyncTask.execute; their outcome comes back
        // only through handler.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                connection.startTalkBack(0, channelId, handler);
            }
        });
    }

    public void stopTalkBack(final Connection connection, final int channelId, DeviceResultHandler handler) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                connection.stopTalkBack(0, channelId, handler);
            }
        });
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds and pads each value below 10 with
     * a zero. For example, 3725 gives 1, 2 and 5 and returns 01:02:05. Hours are not capped, so
     * 360000 yields 100:00:00.
     */
    public String formatTimerTime(int recordTime) {
        // 计算小时
        int hour = recordTime / 3600;
        int min = (recordTime % 3600) / 60;
        int sec = (recordTime % 3600) % 60;
        LogUtil.d("time", hour + ":" + min + ":" + sec);
        StringBuilder strBuilder = new StringBuilder();
        if (hour < 10) {
            strBuilder.append("0");
        }
        strBuilder.append(hour);
        strBuilder.append(":");
        if (min < 10) {
            strBuilder.append(0);
        }
        strBuilder.append(min);
        strBuilder.append(":");
        if (sec < 10) {
            strBuilder.append(0);
        }
        strBuilder.append(sec);
        return strBuilder.toString();
    }

    /**
     * Builds alias_chNN_yyyyMMdd_HHmmss.png inside folder, using the current time. The channel is
     * zero-padded to two digits, so channel 3 gives ch03 and channel 12 stays ch12.
     */
    public static String getSavedScreenShotPath(File folder, com.velravik.video.sdk.platform.entity.Device device) {
        // A new formatter is built on each call, so concurrent callers never share a
        // SimpleDateFormat instance.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String devName = device.getAlias();
        String channel = String.format("ch%1$02d", device.getChannelNum());
        String time = sdf.format(new Date());
        String fileName = devName + '_' + channel + '_' + time + ".png";
        return folder.getAbsolutePath() + File.separatorChar + fileName;
    }

    /**
     * 获取设备当前时间
     *
     * @param connetion
     */
    public void getTimeInfo(Connection connetion, int channelId, DeviceResultHandler resultHandler) {
        // This method and the device-setting methods below each forward to the Connection call of
        // the same name, with 0 ahead of channelId. Results arrive only through resultHandler.
        connetion.getTimeInfo(0, channelId, resultHandler);
    }

    /**
     * 设置设备时间
     *
     * @param connetion
     * @param channelId
     * @param timeInfo
     * @param resultHandler
     */
    public void setTimeInfo(Connection connetion, int channelId, TimeInfo timeInfo, DeviceResultHandler resultHandler) {
        connetion.setTimeInfo(0, channelId, timeInfo, resultHandler);
    }

    public void getNetInfo(Connection connetion, int channelId, DeviceResultHandler resultHandler) {
        connetion.getNetInfo(0, channelId, resultHandler);
    }

    public void setNetInfo(Connection connetion, int channelId, NetInfo netInfo, DeviceResultHandler resultHandler) {
        connetion.setNetInfo(0, channelId, netInfo, resultHandler);
    }

    public void getWifiInfo(Connection connetion, int channelId, DeviceResultHandler resultHandler) {
        connetion.getWifiInfo(0, channelId, resultHandler);
    }

    public void getWifiList(Connection connetion, int channelId, DeviceResultHandler resultHandler) {
        connetion.getWifiList(0, channelId, resultHandler);
    }

    public void setWifiInfo(Connection connetion, int channelId, com.velravik.video.sdk.device.entity.WifiInfo wifiInfo, DeviceResultHandler resultHandler) {
        connetion.setWifiInfo(0, channelId, wifiInfo, resultHandler);
    }

    /**
     * The PowerFrequency constant is passed to the Connection as is; no conversion happens here.
     */
    public void setPowerFrequency(Connection connetion, int channelId, PowerFrequency frequency, DeviceResultHandler resultHandler) {
        connetion.setPowerFrequency(0, channelId, frequency, resultHandler);
    }

    public void getPowerFrequency(Connection connetion, int channelId, DeviceResultHandler resultHandler) {
        connetion.getPowerFrequency(0, channelId, resultHandler);
    }

    /**
     * beginDate, getType and count are forwarded unchanged, so their units and ranges are the ones
     * Connection.getRecordList expects.
     */
    public void getRecordList(Connection connetion, int channelId, long beginDate, RecordListGetType getType, int count, DeviceResultHandler resultHandler) {
        connetion.getRecordList(0, channelId, beginDate, getType, count, resultHandler);
    }
}
