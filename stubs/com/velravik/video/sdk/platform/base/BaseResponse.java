// Stand-in for the older vendor video SDK: the envelope of every platform answer: its code (0 =
// done, else the platform's error code), a message and the body.
package com.velravik.video.sdk.platform.base;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class BaseResponse {

    public int code;
    public String msg;
    public JsonObject body;

    public BaseResponse() {
    }

    public BaseResponse(int code, String msg, JsonObject body) {
        this.code = code;
        this.msg = msg;
        this.body = body;
    }

    /** The body read as the given model; null when the answer has none. */
    public <T> T getBody(Class<T> type) {
        return body == null ? null : new Gson().fromJson(body, type);
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
