// Stand-in for the vendor platform SDK: the platform's list of cloud services of the account.
package com.velravik.sdk.platform.response.cloud;

import com.velravik.sdk.platform.base.BaseResponse;

import java.util.List;

public class GetUserCloudInfoResponse extends BaseResponse {

    public List<Body> body;

    public static class Body {
        public long id;
        public long cloud_id;
        public String order_id;
        public long service_id;
        public int service_type;
        public int service_state;
        public String service_name;
        public String desc;
        public long space_size;
        public long used_space_size;
        public int time_len;
        public String device_id;
        public int chan_no;
        public int country;
        /** Seconds. */
        public long start_time;
        /** Seconds. */
        public long expire_time;
        public String site_path;
        public int save_site;
        public String cloud_url;
        public String cloud_bucket;
        public String photo_param;
        public String photo_url;
        public String cycle_id;
        public int auto_pay;
        public int dana_type;
        public int cycle_days;
        public int b_used;
    }
}
