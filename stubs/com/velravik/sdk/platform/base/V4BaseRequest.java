// Stand-in for the vendor platform SDK: base of a request to the platform's v4 API (action name + request id).
package com.velravik.sdk.platform.base;

public abstract class V4BaseRequest {

    public String action;
    public int request_id;

    protected V4BaseRequest(String action, int request_id) {
        this.action = action;
        this.request_id = request_id;
    }

    public abstract boolean verifyParameters();
}
