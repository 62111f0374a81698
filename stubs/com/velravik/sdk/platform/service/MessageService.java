// Stand-in for the vendor platform SDK: the platform's alarm-message API.
package com.velravik.sdk.platform.service;

import com.velravik.sdk.platform.constant.v3.message.PushMsgType;
import com.velravik.sdk.platform.entity.v3.PushMsg;
import com.velravik.sdk.platform.result.message.v3.GetDevMsgAbstractResult;
import com.velravik.sdk.platform.result.message.v3.SetDevMsgReadTimeResult;
import com.velravik.sdk.platform.result.message.v4.GetPushMsgListResultV4;
import com.velravik.sdk.platform.stub.Platform;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

public class MessageService {

    private static final MessageService SERVICE = new MessageService();

    private MessageService() {
    }

    public static MessageService getService() {
        return SERVICE;
    }

    /**
     * Newest first, up to pageSize alarms of a device created before endTime (and from startTime on
     * when it is above 0), of one kind (PushMsgType number) or of every kind when msgType is 0.
     */
    public Observable<GetPushMsgListResultV4> getPushMsgListV4(int requestId, final String deviceId, final int msgType,
                                                                final long startTime, final long endTime, final int pageSize) {
        return Observable.fromCallable(new Callable<GetPushMsgListResultV4>() {
            @Override
            public GetPushMsgListResultV4 call() throws Exception {
                List<PushMsg> msgs = Platform.get().alarms(deviceId, startTime, endTime,
                        msgType == 0 ? pageSize : Integer.MAX_VALUE);
                if (msgType != 0) {
                    for (Iterator<PushMsg> it = msgs.iterator(); it.hasNext(); ) {
                        PushMsg msg = it.next();
                        if (msg.getMsgType() == null || msg.getMsgType().getNum() != msgType) it.remove();
                    }
                    while (msgs.size() > pageSize) msgs.remove(msgs.size() - 1);
                }
                return new GetPushMsgListResultV4(msgs);
            }
        });
    }

    /** Marks a device's alarms read up to the time (ms) for the signed-in account. */
    public Observable<SetDevMsgReadTimeResult> setDevMsgReadTime(int requestId, final String deviceId, final long time) {
        return Observable.fromCallable(new Callable<SetDevMsgReadTimeResult>() {
            @Override
            public SetDevMsgReadTimeResult call() throws Exception {
                Platform.get().setReadTime(deviceId, time);
                return new SetDevMsgReadTimeResult();
            }
        });
    }

    /** Unread count and newest alarm per device. Every kind of alarm counts, whatever the type argument. */
    public Observable<GetDevMsgAbstractResult> getDevMsgAbstract(int requestId, final List<String> deviceIds,
                                                                 PushMsgType type) {
        return Observable.fromCallable(new Callable<GetDevMsgAbstractResult>() {
            @Override
            public GetDevMsgAbstractResult call() throws Exception {
                GetDevMsgAbstractResult result = new GetDevMsgAbstractResult();
                for (String id : deviceIds) {
                    Object[] summary = Platform.get().alarmAbstract(id);
                    result.add(id, (Integer) summary[0], (PushMsg) summary[1]);
                }
                return result;
            }
        });
    }
}
