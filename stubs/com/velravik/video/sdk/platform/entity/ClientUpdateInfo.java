// Stand-in for the older vendor video SDK: the newest app release the platform offers to a client.
package com.velravik.video.sdk.platform.entity;

import java.io.Serializable;

public class ClientUpdateInfo implements Serializable {

    private final String version;
    private final String downloadUrl;
    private final String description;

    public ClientUpdateInfo(String version, String downloadUrl, String description) {
        this.version = version;
        this.downloadUrl = downloadUrl;
        this.description = description;
    }

    public String getVersion() {
        return version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDescription() {
        return description;
    }
}
