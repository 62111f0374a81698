// Stand-in for the vendor platform SDK: the cloud storage API (services, channel states, records and where to fetch them).
package com.velravik.sdk.cloud.v5;

import com.velravik.sdk.platform.constant.cloud.ServiceType;
import com.velravik.sdk.platform.entity.cloud.DeviceChannel;
import com.velravik.sdk.platform.response.cloud.GetUserCloudInfoResponse;
import com.velravik.sdk.platform.result.cloud.GetCloudRecordListResult;
import com.velravik.sdk.platform.result.cloud.GetCloudRecordPlayInfoResult;
import com.velravik.sdk.platform.result.cloud.GetCloudStateResult;
import com.velravik.sdk.platform.result.cloud.GetDeviceServersResult;
import com.velravik.sdk.platform.result.cloud.GetUserCloudInfoResult;
import com.velravik.sdk.platform.stub.Platform;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

public class CloudService {

    private static final CloudService INSTANCE = new CloudService();

    private CloudService() {
    }

    public static CloudService getInstance() {
        return INSTANCE;
    }

    /** 0 while the account holds no cloud service (a free one may still be taken), else 1. */
    public Observable<GetFreeServiceStateResult> getFreeServiceState(int requestId) {
        return Observable.fromCallable(new Callable<GetFreeServiceStateResult>() {
            @Override
            public GetFreeServiceStateResult call() throws Exception {
                return new GetFreeServiceStateResult(Platform.get().freeServiceState());
            }
        });
    }

    /** The account's cloud services on these channels, of this type (every type for ALL). */
    public Observable<GetUserCloudInfoResult> getUserCloudInfo(int requestId, final ServiceType type,
                                                               final List<DeviceChannel> channels) {
        return Observable.fromCallable(new Callable<GetUserCloudInfoResult>() {
            @Override
            public GetUserCloudInfoResult call() throws Exception {
                GetUserCloudInfoResponse response = new GetUserCloudInfoResponse();
                response.body = Platform.get().cloudServices(type, channels);
                return new GetUserCloudInfoResult(response);
            }
        });
    }

    /** One state per requested channel. */
    public Observable<GetCloudStateResult> getCloudState(int requestId, final List<DeviceChannel> channels) {
        return Observable.fromCallable(new Callable<GetCloudStateResult>() {
            @Override
            public GetCloudStateResult call() throws Exception {
                return new GetCloudStateResult(Platform.get().cloudStates(channels));
            }
        });
    }

    /** Checks the devices are the account's; the cloud store is in-process, so there is no server to pick. */
    public Observable<GetDeviceServersResult> getDeviceServers(int requestId, final List<String> deviceIds) {
        return Observable.fromCallable(new Callable<GetDeviceServersResult>() {
            @Override
            public GetDeviceServersResult call() throws Exception {
                Platform.get().checkDevices(deviceIds);
                return new GetDeviceServersResult();
            }
        });
    }

    /** Up to count records of the channel that end after startTime (ms), oldest first; page 1 only. */
    public Observable<GetCloudRecordListResult> getCloudRecordList(int requestId, final String deviceId, final int channel,
                                                                   final long startTime, int page, final int count) {
        return Observable.fromCallable(new Callable<GetCloudRecordListResult>() {
            @Override
            public GetCloudRecordListResult call() throws Exception {
                return new GetCloudRecordListResult(Platform.get().cloudRecords(deviceId, channel, startTime, count));
            }
        });
    }

    /** Where to fetch each record of the channel that ends after time (ms). */
    public Observable<GetCloudRecordPlayInfoResult> getCloudRecordPlayInfo(int requestId, final String deviceId,
                                                                           final int channel, final long time) {
        return Observable.fromCallable(new Callable<GetCloudRecordPlayInfoResult>() {
            @Override
            public GetCloudRecordPlayInfoResult call() throws Exception {
                return new GetCloudRecordPlayInfoResult(Platform.get().cloudPlayInfos(deviceId, channel, time));
            }
        });
    }
}
