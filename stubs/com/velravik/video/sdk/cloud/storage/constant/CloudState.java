// Stand-in for the older vendor video SDK's cloud storage: whether a camera's cloud service is on.
package com.velravik.video.sdk.cloud.storage.constant;

public enum CloudState {
    NOT_OPEN, OPENED, NOT_SUPPERT
}
