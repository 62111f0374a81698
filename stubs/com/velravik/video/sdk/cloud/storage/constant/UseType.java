// Stand-in for the older vendor video SDK's cloud storage: whether a cloud service was ever used.
package com.velravik.video.sdk.cloud.storage.constant;

public enum UseType {
    UNUSED, USED
}
