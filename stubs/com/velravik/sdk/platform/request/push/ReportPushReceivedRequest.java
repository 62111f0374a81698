// Stand-in for the vendor platform SDK: the report that a push message reached the phone.
package com.velravik.sdk.platform.request.push;

public class ReportPushReceivedRequest {

    /** One push message as received through one push channel; also a row of the SDK's database. */
    public static class PushMsgTAG {
        private int id;
        private String msg_id;
        private String user_token;
        private int terminal_type;
        private int received_platform;
        private String device_id;
        private int reported;

        private PushMsgTAG() {
        }

        public PushMsgTAG(String msgId, String userToken, int terminalType, int receivedPlatform, String deviceId) {
            this.msg_id = msgId;
            this.user_token = userToken;
            this.terminal_type = terminalType;
            this.received_platform = receivedPlatform;
            this.device_id = deviceId;
        }

        public String getMsg_id() {
            return msg_id;
        }

        /** The push channel (push platform number) it came through. */
        public int getReceived_platform() {
            return received_platform;
        }

        /** How many times its arrival has been reported to the platform. */
        public int getReported() {
            return reported;
        }

        public void setReported(int reported) {
            this.reported = reported;
        }
    }
}
