// Stand-in for the vendor device SDK: request of the startVideo command.
package com.velravik.sdk.device.service.request;

import com.velravik.sdk.device.constant.ClientType;
import com.velravik.sdk.device.service.BaseCmdRequest;

public class StartVideoRequest extends BaseCmdRequest {
    private ClientType client_type;
    private int video_quality;
    private int vstrm;

    public ClientType getClient_type() {
        return client_type;
    }

    public void setClient_type(ClientType client_type) {
        this.client_type = client_type;
    }

    public int getVideo_quality() {
        return video_quality;
    }

    public void setVideo_quality(int video_quality) {
        this.video_quality = video_quality;
    }

    public int getVstrm() {
        return vstrm;
    }

    public void setVstrm(int vstrm) {
        this.vstrm = vstrm;
    }
}
