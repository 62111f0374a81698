// Stand-in for the vendor platform SDK: base of a platform response (result code and text).
package com.velravik.sdk.platform.base;

public abstract class BaseResponse {

    public int code;
    public String msg;

    public int getCode() {
        return code;
    }

    /** The request class this response answers; null where the SDK keeps none. */
    public Class<? extends V4BaseRequest> getRelateRequestClass() {
        return null;
    }
}
