/*
 * Builds a request named "GetDevMsgList" for the messages of one device, filtered by message type
 * and a start and end time and capped by a total count, with all values copied into a nested body.
 */
package com.velravik.sdk.platform.request.message.v4;

import com.velravik.sdk.platform.base.V4BaseRequest;

/**
 * <p>Title: GetPushMsgListRequestV4.java</p>
 * <p>Description: 获取报警消息列表</p>
 */
public class GetPushMsgListRequestV4 extends V4BaseRequest {

    public Body body = new Body();

    public GetPushMsgListRequestV4(int request_id, String deviceId, int msg_type, long startTime, long endTime, int totalNum) {
        super("GetDevMsgList", request_id);
        body.device_id = deviceId;
        body.msg_type = msg_type;
        body.start_time = startTime;
        body.end_time = endTime;
        body.total_num = totalNum;
    }

    public class Body {
        String device_id;
        int msg_type;
        long start_time;
        long end_time;
        int total_num;
    }

    @Override
    public boolean verifyParameters() {
        // Performs no checks: it returns true for any values, including a null device id or a
        // start time after the end time.
        return true;
    }
}
