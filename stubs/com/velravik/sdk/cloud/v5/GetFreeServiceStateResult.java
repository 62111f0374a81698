// Stand-in for the vendor platform SDK: whether the account may still take a free cloud service (0) or not (1).
package com.velravik.sdk.cloud.v5;

public class GetFreeServiceStateResult {

    private final int state;

    public GetFreeServiceStateResult(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
