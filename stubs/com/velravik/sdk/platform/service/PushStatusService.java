// Stand-in for the vendor platform SDK: the platform's push API (push switch, push channels, arrival reports).
package com.velravik.sdk.platform.service;

import com.velravik.sdk.platform.constant.push.PushStatus;
import com.velravik.sdk.platform.request.push.ReportPushReceivedRequest.PushMsgTAG;
import com.velravik.sdk.platform.result.push.GetMsgPushStatusResult;
import com.velravik.sdk.platform.result.push.ReportPushMetaDataResult;
import com.velravik.sdk.platform.result.push.ReportPushReceivedResult;
import com.velravik.sdk.platform.result.push.SelectPushPlatformResult;
import com.velravik.sdk.platform.result.push.SetMsgPushStatusResult;
import com.velravik.sdk.platform.stub.Platform;
import com.velravik.sdk.throwable.PlatformApiError;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;

public class PushStatusService {

    private static final PushStatusService INSTANCE = new PushStatusService();

    private PushStatusService() {
    }

    public static PushStatusService getInstance() {
        return INSTANCE;
    }

    public Observable<GetMsgPushStatusResult> getMsgPushStatus(int requestId) {
        return Observable.fromCallable(new Callable<GetMsgPushStatusResult>() {
            @Override
            public GetMsgPushStatusResult call() throws Exception {
                return new GetMsgPushStatusResult(Platform.get().pushStatus());
            }
        });
    }

    /** With the switch closed the platform pushes nothing to the account. */
    public Observable<SetMsgPushStatusResult> setMsgPushStatus(int requestId, final PushStatus status) {
        return Observable.fromCallable(new Callable<SetMsgPushStatusResult>() {
            @Override
            public SetMsgPushStatusResult call() throws Exception {
                Platform.get().setPushStatus(status);
                return new SetMsgPushStatusResult();
            }
        });
    }

    /** The platform delivers through every channel the phone offers; brand and location do not narrow it. */
    public Observable<SelectPushPlatformResult> selectPushPlatform(int requestId, String brand, String location,
                                                                   final List<Integer> supported) {
        return Observable.fromCallable(new Callable<SelectPushPlatformResult>() {
            @Override
            public SelectPushPlatformResult call() {
                int[] platforms = new int[supported == null ? 0 : supported.size()];
                for (int i = 0; i < platforms.length; i++) {
                    platforms[i] = supported.get(i);
                }
                return new SelectPushPlatformResult(platforms);
            }
        });
    }

    public Observable<ReportPushReceivedResult> reportPushReceived(int requestId, final PushMsgTAG tag) {
        return Observable.fromCallable(new Callable<ReportPushReceivedResult>() {
            @Override
            public ReportPushReceivedResult call() throws Exception {
                Platform.get().currentAccountName();
                if (tag == null || tag.getMsg_id() == null) {
                    throw new PlatformApiError(Platform.ERR_BAD_ARGUMENT, "No message id");
                }
                return new ReportPushReceivedResult();
            }
        });
    }

    /** Entries need a "push_id"; the result is how many were taken. */
    public Observable<ReportPushMetaDataResult> reportPushMetaData(int requestId, final List<Map<String, String>> entries) {
        return Observable.fromCallable(new Callable<ReportPushMetaDataResult>() {
            @Override
            public ReportPushMetaDataResult call() throws Exception {
                Platform.get().currentAccountName();
                int taken = 0;
                for (Map<String, String> entry : entries) {
                    if (entry.get("push_id") != null && !entry.get("push_id").isEmpty()) taken++;
                }
                return new ReportPushMetaDataResult(taken);
            }
        });
    }
}
