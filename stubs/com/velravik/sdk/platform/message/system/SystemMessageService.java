// Stand-in for the vendor platform SDK: the platform's system-message API.
package com.velravik.sdk.platform.message.system;

import com.velravik.sdk.platform.result.v5.message.DelSysMsgResultV5;
import com.velravik.sdk.platform.result.v5.message.GetSysMsgListResultV5;
import com.velravik.sdk.platform.result.v5.message.HandleShareMsgResult;
import com.velravik.sdk.platform.stub.Platform;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

public class SystemMessageService {

    private static final SystemMessageService SERVICE = new SystemMessageService();

    private SystemMessageService() {
    }

    public static SystemMessageService getService() {
        return SERVICE;
    }

    /** Newest first, up to pageSize system messages of the account created before endTime (ms). */
    public Observable<GetSysMsgListResultV5> getSysMsgListV5(int requestId, final long endTime, final int pageSize) {
        return Observable.fromCallable(new Callable<GetSysMsgListResultV5>() {
            @Override
            public GetSysMsgListResultV5 call() throws Exception {
                return new GetSysMsgListResultV5(Platform.get().systemMessages(endTime, pageSize));
            }
        });
    }

    public Observable<DelSysMsgResultV5> deleteSysMsgs(final List<String> msgIds) {
        return Observable.fromCallable(new Callable<DelSysMsgResultV5>() {
            @Override
            public DelSysMsgResultV5 call() throws Exception {
                Platform.get().deleteSystemMessages(msgIds);
                return new DelSysMsgResultV5();
            }
        });
    }

    /** The invited account accepts or refuses the device share its message msgId offered. */
    public Observable<HandleShareMsgResult> handleShareMsg(final String msgId, final String deviceId, final boolean agree) {
        return Observable.fromCallable(new Callable<HandleShareMsgResult>() {
            @Override
            public HandleShareMsgResult call() throws Exception {
                Platform.get().answerShare(msgId, deviceId, agree);
                return new HandleShareMsgResult();
            }
        });
    }
}
