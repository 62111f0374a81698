/*
 * Holds the reply to GetPushMsgListRequestV4 as a list of message entries, and
 * getRelateRequestClass ties this reply type to that request class. Each entry carries the device
 * and channel, alarm level and times, attachment and storage details, read state, recording flag,
 * reporter names, and the message title, body and id.
 */
package com.velravik.sdk.platform.response.message.v4;

import com.velravik.sdk.platform.base.BaseResponse;
import com.velravik.sdk.platform.request.message.v4.GetPushMsgListRequestV4;

import java.util.List;

public class GetPushMsgListResponseV4 extends BaseResponse {

    /**
     * Has no initializer, so it stays null until the reply fills it; each element describes one
     * message.
     */
    public List<Body> body;

    public class Body {
        public String device_id;
        public String push_id;
        public int chan_no;
        public long create_time;
        public int alarm_level;
        public String alarm_raw_deviceid;
        public int msg_type;
        public int time_len;
        /**
         * Only chan_no, msg_type, alarm_level and the time fields are numeric; the ids, names and
         * paths are strings.
         */
        public long alarm_time;

        public long start_time;
        public int att_flag;
        public String att_type;
        public String att_path;
        public String save_path;
        public int save_site;
        public int state;//状态：1-未读报警(未阅读新报警)；2-已读报警；3-已删除报警
        public int record_flag;//0-不存在;1-存在录像

        public String reporter_name;// 节点名称
        public String reporter_like_name;// 节点小名
        public String reporter_remark;// 节点备注

        public String msg_title;
        public String msg_body;
        public int msg_id;
    }

    /**
     * The return type narrows the base method's type to the matching request class.
     */
    @Override
    public Class<GetPushMsgListRequestV4> getRelateRequestClass() {
        return GetPushMsgListRequestV4.class;
    }
}
