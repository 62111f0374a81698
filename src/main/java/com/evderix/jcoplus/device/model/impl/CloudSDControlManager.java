/*
 * Drives playback of one device's cloud and SD-card recordings for the front end, reporting
 * results through the inherited onCallbackListener. After setId binds the device, list requests
 * fill cloudRecordInfoList with records clipped to a single day, either from paged SD-card
 * commands or from the cloud service. Play requests build an SdRecordDevice or a CloudRecordDevice
 * for the player. Cloud requests first look up device servers once, tracked by
 * isHasGetDeviceServers, and go on whether that lookup succeeds or fails. SD times are handled in
 * seconds and cloud times in milliseconds, and SD results are converted to milliseconds before
 * they are handed back.
 */
package com.evderix.jcoplus.device.model.impl;

import android.support.annotation.NonNull;
import android.util.Log;

import com.velravik.player.entity.CloudRecordDevice;
import com.velravik.player.entity.SdRecord;
import com.velravik.player.entity.SdRecordDevice;
import com.velravik.sdk.Velravik;
import com.velravik.sdk.cloud.player.CloudRecordPlayback;
import com.velravik.sdk.device.bean.CmdDeviceInfo;
import com.velravik.sdk.device.bean.RecordInfo;
import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.sdk.device.constant.LiveType;
import com.velravik.sdk.device.service.request.GetBaseInfoRequest;
import com.velravik.sdk.device.service.request.RecordListRequest;
import com.velravik.sdk.device.service.response.GetBaseInfoResponse;
import com.velravik.sdk.device.service.response.RecordListResponse;
import com.velravik.sdk.platform.constant.cloud.CloudRecordType;
import com.velravik.sdk.platform.constant.cloud.RecordType;
import com.velravik.sdk.platform.entity.cloud.CloudRecord;
import com.velravik.sdk.platform.entity.cloud.CloudRecordPlayInfo;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.entity.v3.PushMsg;
import com.velravik.sdk.platform.result.cloud.GetCloudRecordListResult;
import com.velravik.sdk.platform.result.cloud.GetCloudRecordPlayInfoResult;
import com.velravik.sdk.platform.result.cloud.GetDeviceServersResult;
import com.velravik.sdk.throwable.PlatformApiError;
import com.evderix.jcoplus.cache.DeviceCache;
import com.evderix.jcoplus.cloud.model.DeviceCloudInfo;
import com.evderix.jcoplus.device.bean.CloudRecordInfo;
import com.evderix.jcoplus.device.constant.AchieveType;
import com.evderix.jcoplus.device.constant.VideoDataType;
import com.evderix.jcoplus.device.model.ControlManager;
import com.evderix.jcoplus.device.util.CloudHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 前台控制，回放云录像与SD卡录像
 **/
public class CloudSDControlManager extends ControlManager {
    /**
     * Play entries of the latest cloud request. Both getCloudRecordPlayInfoAfter and the
     * push-message path clear it before refilling, and each CloudRecordDevice is built on this
     * same list.
     */
    private List<CloudRecordPlayInfo> cloudRecordPlayInfoList = new ArrayList<>();
    /**
     * Every SdRecord built by getSDRecordPlayInfo accumulates here; only setId with the DISK data
     * type replaces it.
     */
    private List<SdRecord> sdRecordList = new ArrayList<>();
    /**
     * Query time of the current request: in seconds on the SD path, where it also advances to the
     * start of the next page, and in milliseconds once getDeviceService stores a cloud timestamp.
     */
    private long timestamp;
    /**
     * Last CloudRecordDevice handed to the listener. The PlatformApiError callback reuses it, so
     * it stays null until a play request has completed or a push message linked straight to a
     * record.
     */
    private CloudRecordDevice cloudRecordDevice;
    // 设备是否获取了服务器地址，本地新建对象时默认为false
    private boolean isHasGetDeviceServers;
    // 录像列表，返回给界面的
    private ArrayList<CloudRecordInfo> cloudRecordInfoList = new ArrayList<>();
    // 从SD卡中得到设备录像列表
    private ArrayList<RecordInfo> recordInfoList = new ArrayList<>();
    /**
     * Day window of the SD list request in seconds, set by the public getSDRecordList and left
     * unchanged while later pages are fetched; endDayTime is always startDayTime plus 86400.
     */
    private long startDayTime;
    private long endDayTime;

    /**
     * Only records the data type and creates the player model; setId must run before any request,
     * because it supplies id, device and currentVideoDevice.
     */
    public CloudSDControlManager(VideoDataType videoDataType) {
        this.videoDataType = videoDataType;
        videoPlayModel = new VideoPlayerModel(videoDataType);
    }

    @Override
    public void setId(String id) {
        super.setId(id);
        // The manager drives exactly one device. The player model gets a one-element list, and
        // element 0 of the model's list, which the model has already wrapped as a VideoDevice,
        // becomes the current device.
        device = DeviceCache.getInstance().getDevice(id);
        List<Device> devices = new ArrayList<>();
        devices.add(device);
        videoPlayModel.setDevices(devices);
        setCurrentVideoDevice(videoPlayModel.getDevices().get(0));
        // Lists for the data type in use are replaced with empty ones; the record list returned to
        // the UI is reset whatever the type.
        switch (videoDataType) {
            case CLOUD_SINGLE:
            case CLOUD:
                cloudRecordPlayInfoList = new ArrayList<>();
                break;
            case DISK:
                sdRecordList = new ArrayList<>();
                recordInfoList = new ArrayList<>();
                break;
            default:
                break;
        }
        cloudRecordInfoList = new ArrayList<>();
    }

    @Override
    public void getCloudState() {
        // SERVER_ONLY is passed to CloudHelper; the result arrives on the main thread, and a null
        // info is dropped without any callback.
        CloudHelper.getCloudInfoByDevice(device, AchieveType.SERVER_ONLY).subscribeOn(
                Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe(new Action1<DeviceCloudInfo>() {
            @Override
            public void call(DeviceCloudInfo deviceCloudInfo) {
                if (deviceCloudInfo != null && onCallbackListener != null) {
                    onCallbackListener.onCloudStateCallback(deviceCloudInfo);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (onCallbackListener != null) {
                    onCallbackListener.onCloudStateErrorCallback(throwable);
                }
            }
        });
    }

    @Override
    public void getCloudStateByList(List<Device> deviceList) {
        super.getCloudStateByList(deviceList);
        // Same flow as getCloudState, but for a list of devices with AchieveType.DEFAULT; errors
        // share onCloudStateErrorCallback with the single-device query.
        CloudHelper.getCloudInoByDevList(deviceList, AchieveType.DEFAULT).subscribeOn(
                Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe(new Action1<List<DeviceCloudInfo>>() {
            @Override
            public void call(List<DeviceCloudInfo> deviceCloudInfos) {
                if (deviceCloudInfos != null && onCallbackListener != null) {
                    onCallbackListener.onCloudStateListCallback(deviceCloudInfos);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (onCallbackListener != null) {
                    onCallbackListener.onCloudStateErrorCallback(throwable);
                }
            }
        });
    }

    @Override
    public void getSdState(int chan_num) {
        // Asks the device for its base info on the given channel through getCmdDeviceInfo; the
        // response is forwarded to the listener as it is.
        GetBaseInfoRequest getBaseInfoRequest = new GetBaseInfoRequest();
        getBaseInfoRequest.setCh_no(chan_num);
        Velravik.get().getDeviceSdk().command()
                .getBaseInfo(getCmdDeviceInfo(), getBaseInfoRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GetBaseInfoResponse>() {
                    @Override
                    public void call(GetBaseInfoResponse getBaseInfoResponse) {
                        if (onCallbackListener != null) {
                            onCallbackListener.onSDStateCallback(getBaseInfoResponse);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (onCallbackListener != null) {
                            onCallbackListener.onSDStateErrorCallback(throwable);
                        }
                    }
                });
    }

    @Override
    public void getSDRecordList(long timestamp, int chan_num) {
        super.getSDRecordList(timestamp, chan_num);
        Log.d("channel", "channel : " + chan_num);
        // Records of an earlier query are dropped here and not in the private loader, because
        // later pages must append to the same list.
        cloudRecordInfoList.clear();
        // Converts milliseconds to seconds and fixes the day window, e.g. 86,400,000 ms gives
        // startDayTime 86,400 and endDayTime 172,800.
        this.timestamp = timestamp / 1000;
        this.startDayTime = this.timestamp;
        this.endDayTime = this.startDayTime + 60 * 60 * 24;
        // The original millisecond value is passed on, because the private loader divides it by
        // 1000 itself.
        getSdRecordList(timestamp, chan_num);
    }

    @Override
    public void getSDRecordList(long timestamp) {
        // Channel 1 is the default.
        getSDRecordList(timestamp, 1);
    }

    /**
     * 根据时间戳和通道号得到SD卡的录像信息列表
     *
     * @mTime 得到SD卡该时间点之后的录像列表
     * @chan_num 该设备对应的通道号
     */
    private void getSdRecordList(long mTime, final int chan_num) {

        // Holds only the current page, while cloudRecordInfoList keeps the converted records of
        // every page.
        if (recordInfoList == null) {
            recordInfoList = new ArrayList<>();
        } else {
            recordInfoList.clear();
        }
        timestamp = mTime / 1000;
        RecordListRequest request = new RecordListRequest();
        request.setCh_no(chan_num);

        // Page size 30, the same count that the paging check below compares against.
        request.setGet_num(30);

        request.setGet_type(1);
        // Requests records from this second onward on the given channel.
        request.setLast_time(timestamp);
        Velravik.get()
                .getDeviceSdk()
                .command()
                .recordList(getCmdDeviceInfo(), request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<RecordListResponse, Observable<RecordInfo>>() {
                    // Runs on the main thread after observeOn, the same thread that delivers the
                    // callbacks reading the shared lists.
                    @Override
                    public Observable<RecordInfo> call(
                            RecordListResponse recordListResponse) {
                        // Copies the page into recordInfoList; Observable.from emits
                        // synchronously, so the list is complete before the checks below.
                        Observable.from(recordListResponse.getRec_lists()).subscribe(
                                new Action1<RecordInfo>() {
                                    @Override
                                    public void call(RecordInfo recordInfo) {
                                        recordInfoList.add(recordInfo);
                                    }
                                });
                        // An empty page adds nothing and requests no further page.
                        if (recordInfoList == null || recordInfoList.size() == 0) {
                            return null;
                        }
                        // A full page of 30 whose last record still ends inside the day may have
                        // more records after it. Those records are taken as they are, apart from
                        // dropping those that end before the day and trimming the day start, and
                        // the next page is requested.
                        if (recordInfoList
                                .get(recordInfoList.size() - 1)
                                .getStart_time() < endDayTime
                                && recordInfoList
                                .get(recordInfoList.size() - 1)
                                .getStart_time()
                                + recordInfoList
                                .get(recordInfoList.size() - 1)
                                .getLength() <= endDayTime && recordInfoList.size() >= 30) {
                            // Records with zero or negative length are skipped. Example with
                            // startDayTime 100,000: a record starting at 99,400 with length 1,200
                            // is cut to start 100,000 and length 600, stored as 100,000,000 ms and
                            // 600,000 ms.
                            for (RecordInfo info : recordInfoList) {
                                if (info.getLength() > 0) {
                                    if (info.getStart_time() + info.getLength() < startDayTime) {
                                        continue;
                                    }
                                    if (info.getStart_time() < startDayTime) {// 如果开始时间为0点则很多录像时间为0点前的录像，需要修改时间
                                        info.setLength((int) (info.getLength() - (startDayTime - info
                                                .getStart_time())));
                                        info.setStart_time(startDayTime);
                                        cloudRecordInfoList
                                                .add(new CloudRecordInfo(id,
                                                        1,
                                                        info.getStart_time() * 1000,
                                                        info.getLength() * 1000,
                                                        com.velravik.sdk.platform.constant.cloud.RecordType
                                                                .getType(info
                                                                        .getRecord_type())));
                                    } else {
                                        cloudRecordInfoList
                                                .add(new CloudRecordInfo(id,
                                                        1,
                                                        info.getStart_time() * 1000,
                                                        info.getLength() * 1000,
                                                        com.velravik.sdk.platform.constant.cloud.RecordType
                                                                .getType(info
                                                                        .getRecord_type())));
                                    }
                                }
                            }
                            // The next page starts one second after the end of the last record,
                            // e.g. a last record at 150,000 with length 600 gives 150,601, passed
                            // on as 150,601,000 ms.
                            timestamp = recordInfoList.get(recordInfoList.size() - 1)
                                    .getStart_time()
                                    + recordInfoList
                                    .get(recordInfoList.size() - 1)
                                    .getLength() + 1;
                            // When that start already reaches endDayTime, no page is requested and
                            // this page ends through the same return as the final-page branch.
                            if (timestamp < endDayTime) {
                                getSdRecordList(timestamp * 1000, chan_num);
                                // The recursive call has started its own request, so this stream
                                // ends with a bare Throwable that onError ignores.
                                return Observable.error(new Throwable());
                            }
                        } else {
                            // Final page: each record starting before endDayTime with positive
                            // length is clipped to the day. With the window 100,000 to 186,400,
                            // start 186,000 and length 1,000 becomes length 400; start 90,000 and
                            // length 200,000 becomes start 100,000 and length 86,400; start 90,000
                            // and length 5,000 ends before the day and is skipped.
                            for (int i = 0; i < recordInfoList.size(); i++) {
                                if (recordInfoList.get(i).getStart_time() < endDayTime
                                        && recordInfoList.get(i).getLength() > 0) {
                                    RecordInfo info = recordInfoList.get(i);
                                    if (info.getStart_time() < startDayTime) {
                                        if (info.getStart_time() + info.getLength() < startDayTime) {
                                            continue;
                                        } else if (info.getStart_time() + info.getLength() < endDayTime) {
                                            info.setLength((int) (info.getLength() - (startDayTime - info
                                                    .getStart_time())));
                                            info.setStart_time(startDayTime);
                                        } else {
                                            // 录像覆盖整天，长度以秒计
                                            info.setLength(86400);
                                            info.setStart_time(startDayTime);
                                        }
                                    } else if (info.getStart_time() + info.getLength() > endDayTime) {
                                        info.setLength((int) (endDayTime - info.getStart_time()));
                                    }
                                    cloudRecordInfoList
                                            .add(new CloudRecordInfo(id,
                                                    1,
                                                    info.getStart_time() * 1000,
                                                    info.getLength() * 1000,
                                                    com.velravik.sdk.platform.constant.cloud.RecordType
                                                            .getType(info
                                                                    .getRecord_type())));
                                }
                            }
                        }
                        // The stream never emits a RecordInfo; the converted list reaches the UI
                        // only through onError or onCompleted below.
                        return null;
                    }
                })

                .subscribe(new Subscriber<RecordInfo>() {

                    @Override
                    public void onNext(final RecordInfo recordInfo) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("", "");
                        // A bare Throwable only marks that the next page has been requested.
                        if (e.getClass() != Throwable.class && onCallbackListener != null) {
                            onCallbackListener.onRecordListCallback(cloudRecordInfoList);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // Reports the accumulated list, which covers every page fetched so far in
                        // this chain of requests.
                        if (onCallbackListener != null) {
                            onCallbackListener.onRecordListCallback(cloudRecordInfoList);
                        }
                    }
                });
    }

    /**
     * 得到回放SD卡录像的对象
     */
    @Override
    public void getSDRecordPlayInfo(long timestamp, int channel) {
        super.getSDRecordPlayInfo(timestamp, channel);
        // Nothing is built when no listener is set. The SdRecord id is the device id with the
        // start second appended as text, e.g. id A1 and 5,000,000 ms give A15000.
        if (onCallbackListener != null) {
            SdRecord sdRecord = new SdRecord();
            sdRecord.setChannelNum(channel);
            sdRecord.setId(id+timestamp/1000);
            sdRecord.setStartTime(timestamp/1000);
            // Kept in sdRecordList, while the device handed to the player gets its own one-element
            // list.
            sdRecordList.add(sdRecord);
            List<SdRecord> sdRecords = new ArrayList<>();
            sdRecords.add(sdRecord);
            SdRecordDevice sdRecordDevice = new SdRecordDevice(device, sdRecords);
            onCallbackListener.onSDRecordStartCallback(sdRecordDevice);
            Log.d("SdRecord", "getSdRecordInfo: startTime = " + sdRecord.getStartTime());
        }
    }

    @Override
    public void getSDRecordPlayInfo(long timestamp) {
        super.getSDRecordPlayInfo(timestamp);
        // Channel 1 is the default, as in getSDRecordList.
        getSDRecordPlayInfo(timestamp, 1);
    }

    @Override
    public void getCloudRecordList(long timestamp, int channel) {
        super.getCloudRecordList(timestamp, channel);
        // Cleared before the server lookup, because the cloud list loader only appends.
        cloudRecordInfoList.clear();
        getDeviceService(timestamp, true, channel);
    }

    @Override
    public void getCloudRecordList(long timestamp) {
        // Uses the channel of the device bound in setId.
        getCloudRecordList(timestamp, currentVideoDevice.getChan_num());
    }

    private void getDeviceService(final long timestamp, final boolean isGetCloudRecord, final int channel) {
        // Set before the request returns, and even if it fails, so later play requests skip this
        // lookup.
        isHasGetDeviceServers = true;
        this.timestamp = timestamp;
        final long startDayTime = timestamp;
        // Cloud times are in milliseconds, so the window is one day of 86,400,000 ms from the
        // given timestamp.
        final long endDayTime = startDayTime + 24 * 60 * 60 * 1000;
        Velravik.get().getCloudService().getDeviceServers(2,
                Arrays.asList(id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GetDeviceServersResult>() {
                    // The lookup result itself is not used; completion and failure both go on to
                    // the list or play request chosen by isGetCloudRecord, so a failed lookup
                    // never blocks it.
                    @Override
                    public void onCompleted() {
                        if (isGetCloudRecord) {
                            getCloudRecordList(timestamp, startDayTime, endDayTime, channel);
                        } else {
                            getCloudRecordPlayInfoAfter(timestamp, channel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isGetCloudRecord) {
                            getCloudRecordList(timestamp, startDayTime, endDayTime, channel);
                        } else {
                            getCloudRecordPlayInfoAfter(timestamp, channel);
                        }
                    }

                    @Override
                    public void onNext(GetDeviceServersResult getDeviceServersResult) {
                    }
                });
    }

    // 获取云录像列表
    private void getCloudRecordList(final long timestamp, final long startDayTime,
                                    final long endDayTime, final int channel) {

        // Fetches the channel's cloud records from the given millisecond timestamp; each record is
        // converted and appended as it arrives.
        Velravik.get().getCloudService().getCloudRecordList(1, id,
                channel,
                timestamp,
                1,
                65535)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<GetCloudRecordListResult, Observable<CloudRecord>>() {
                    @Override
                    public Observable<CloudRecord> call(
                            GetCloudRecordListResult getCloudRecordListResult) {
                        List<CloudRecord> cloudRecords = getCloudRecordListResult
                                .getCloudRecordList();
                        if (cloudRecords == null) {
                            Observable.error(new Throwable());
                        }
                        return Observable.from(cloudRecords);
                    }
                })
                .subscribe(new Subscriber<CloudRecord>() {
                    @Override
                    public void onNext(CloudRecord cloudRecord) {
                        CloudRecordInfo cloudRecordInfo = new CloudRecordInfo();
                        // Clips to the day window in milliseconds. With startDayTime T, start
                        // T−60,000 and length 120,000 becomes start T and length 60,000, and a
                        // record starting before T and ending after T+86,400,000 becomes exactly
                        // the whole day. A record ending before T, or starting after the day end,
                        // is kept as it is.
                        if (cloudRecord.getStartTime() < startDayTime) {
                            if (cloudRecord.getStartTime() + cloudRecord.getLength() >= startDayTime) {
                                if (cloudRecord.getStartTime() + cloudRecord.getLength() > endDayTime) {
                                    cloudRecord.setStartTime(startDayTime);
                                    cloudRecord.setLength(24 * 60 * 60 * 1000);
                                } else {
                                    cloudRecord.setLength(cloudRecord.getLength() - (startDayTime - cloudRecord.getStartTime()));
                                    cloudRecord.setStartTime(startDayTime);
                                }
                            }
                        } else if (cloudRecord.getStartTime() <= endDayTime
                                && cloudRecord.getStartTime() + cloudRecord.getLength() > endDayTime) {
                            cloudRecord.setLength(endDayTime - cloudRecord.getStartTime());
                        }
                        cloudRecordInfo.setStartTime(cloudRecord.getStartTime());
                        cloudRecordInfo.setTimeLen(cloudRecord.getLength());
                        // CloudRecordType.PLAN maps to PLAN_RECORD and any other type to
                        // ALERT_RECORD.
                        cloudRecordInfo.setRecordType(cloudRecord.getType() == CloudRecordType.PLAN ? RecordType.PLAN_RECORD
                                : RecordType.ALERT_RECORD);
                        cloudRecordInfoList.add(cloudRecordInfo);
                    }

                    @Override
                    public void onCompleted() {
                        if (onCallbackListener != null) {
                            onCallbackListener.onRecordListCallback(cloudRecordInfoList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure still reports the records collected so far, so the UI gets a
                        // list on either outcome.
                        if (onCallbackListener != null) {
                            onCallbackListener.onRecordListCallback(cloudRecordInfoList);
                        }
                    }
                });
    }

    // 获取云录像播放对象
    private void getCloudRecordPlayInfoAfter(long timestamp,int channel) {
        // Cleared so that entries of an earlier request are not mixed into this one.
        cloudRecordPlayInfoList.clear();
        Velravik.get().getCloudService().getCloudRecordPlayInfo(1, id,
                channel,
                timestamp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<GetCloudRecordPlayInfoResult, Observable<CloudRecordPlayInfo>>() {
                    @Override
                    public Observable<CloudRecordPlayInfo> call(GetCloudRecordPlayInfoResult getCloudRecordPlayInfoResult) {
                        return Observable.from(getCloudRecordPlayInfoResult.getCloudRecordPlayInfoList());
                    }
                })
                .subscribe(new Subscriber<CloudRecordPlayInfo>() {
                    @Override
                    public void onCompleted() {
                        // Wraps the cached device and the collected entries; code 0 reports
                        // success.
                        cloudRecordDevice =new CloudRecordDevice(DeviceCache.getInstance().getDevice(id), cloudRecordPlayInfoList);
                        if (onCallbackListener != null) {
                            onCallbackListener.onCloudRecordStartCallback(true, 0, cloudRecordDevice);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only a PlatformApiError reaches the listener, with its platform code and
                        // the CloudRecordDevice of the last success; any other error ends without
                        // a callback.
                        if (e instanceof PlatformApiError) {
                            PlatformApiError error = (PlatformApiError) e;
                            int errorCode = error.getPlatformErrorCode();
                            if (onCallbackListener != null) {
                                onCallbackListener.onCloudRecordStartCallback(true, errorCode, cloudRecordDevice);
                            }
                        }
                    }

                    @Override
                    public void onNext(CloudRecordPlayInfo cloudRecordPlayInfo) {
                        // The id is the device id followed by the start time as text.
                        String cloud_id = id + cloudRecordPlayInfo.getStartTime();
                        cloudRecordPlayInfo.setId(cloud_id);
                        cloudRecordPlayInfoList.add(cloudRecordPlayInfo);
                    }
                });
    }

    // 获取云录像播放对象
    @Override
    public void getCloudRecordPlayInfo(long timestamp, int channel) {
        super.getCloudRecordPlayInfo(timestamp, channel);
        // The server lookup runs only until isHasGetDeviceServers is set; later calls go straight
        // to the play info request.
        if (isHasGetDeviceServers) {
            getCloudRecordPlayInfoAfter(timestamp,channel);
        } else {
            getDeviceService(timestamp, false, channel);
        }
    }

    @Override
    public void getCloudRecordPlayInfoByPushMsg(PushMsg pushMsg) {
        super.getCloudRecordPlayInfoByPushMsg(pushMsg);
        if (pushMsg.getRecordPath().contains("https://")) {
            pushMsg.setRecordPath(pushMsg.getRecordPath().substring("https://".length(), pushMsg.getRecordPath().length())); // 去掉"https://"
        }
        // A message linked straight to a record is played from its own path without any request;
        // otherwise play info is looked up by creation time and channel.
        if (CloudRecordPlayback.isMsgLinkToRecord(pushMsg)) { //是否是可直接播放的云录像
            cloudRecordPlayInfoList.clear();
            cloudRecordPlayInfoList.add(pushMsg2CloudRecordPlayInfo(pushMsg));
            cloudRecordDevice =new CloudRecordDevice(DeviceCache.getInstance().getDevice(id), cloudRecordPlayInfoList);
            if (onCallbackListener != null) {
                onCallbackListener.onCloudRecordStartCallback(true, 0, cloudRecordDevice);
            }
        } else {
            getCloudRecordPlayInfo(pushMsg.getCreateTime(), pushMsg.getChannel());
        }
    }

    @NonNull
    private CloudRecordPlayInfo pushMsg2CloudRecordPlayInfo(PushMsg pushMsg) {
        // The path must read bucket.host/path with the first dot before the first slash, e.g.
        // bkt.host1/rec/1.mp4 gives bucket bkt, host host1 and path rec/1.mp4; if either separator
        // is missing, indexOf returns −1 and substring throws.
        String savePath = pushMsg.getRecordPath();
        //这个pushMsg中的保存路径以"."作为前后分隔来从中获取bucket
        int splitPos1 = savePath.indexOf(".");
        String bucket = savePath.substring(0, splitPos1);
        // 返回的录像保存地址中斜杠的第一个位置
        int splitPos2 = savePath.indexOf("/");
        String host = savePath.substring(splitPos1 + 1, splitPos2);
        String path = savePath.substring(splitPos2 + 1);
        CloudRecordPlayInfo cloudRecordPlayInfo = new CloudRecordPlayInfo();
        cloudRecordPlayInfo.setBucket(bucket);
        cloudRecordPlayInfo.setHost(host);
        cloudRecordPlayInfo.setPath(path);
        // The record time length of the message is stored as the offset.
        cloudRecordPlayInfo.setOffset(pushMsg.getRecordTimeLen());
        // Device id followed by the creation time as text, the same id scheme as the cloud play
        // path.
        String recordId = id + pushMsg.getCreateTime();
        cloudRecordPlayInfo.setId(recordId);
        return cloudRecordPlayInfo;
    }

    @Override
    public void getCloudRecordPlayInfo(long timestamp) {
        getCloudRecordPlayInfo(timestamp, currentVideoDevice.getChan_num());
    }

    @NonNull
    private CmdDeviceInfo getCmdDeviceInfo() {
        // Built anew for each device command from the bound id, as an IPC with normal live type
        // and fixed login values.
        CmdDeviceInfo cmdDeviceInfo = new CmdDeviceInfo();
        cmdDeviceInfo.setDevice_id(id);
        cmdDeviceInfo.setDevice_type(DeviceType.IPC);
        cmdDeviceInfo.setLive_type(LiveType.NORMAL);
        cmdDeviceInfo.setDevice_name("admin");
        cmdDeviceInfo.setDevice_pass("admin");
        return cmdDeviceInfo;
    }

}
