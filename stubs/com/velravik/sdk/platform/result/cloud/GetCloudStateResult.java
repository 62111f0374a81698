// Stand-in for the vendor platform SDK: cloud state of each requested device channel.
package com.velravik.sdk.platform.result.cloud;

import com.velravik.sdk.platform.entity.cloud.CloudStateInfo;
import java.util.List;

public class GetCloudStateResult {

    private final List<CloudStateInfo> cloudStates;

    public GetCloudStateResult(List<CloudStateInfo> cloudStates) {
        this.cloudStates = cloudStates;
    }

    public List<CloudStateInfo> getCloudStates() {
        return cloudStates;
    }
}
