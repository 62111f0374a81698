// Stand-in for the vendor platform SDK: base of a result the SDK builds from a platform response.
package com.velravik.sdk.platform.base;

public abstract class PlatformApiResult<T extends BaseResponse> {

    private final int code;

    protected PlatformApiResult(T response) {
        this.code = response == null ? -1 : response.getCode();
    }

    public int getCode() {
        return code;
    }

    public abstract void createBy(T response);
}
