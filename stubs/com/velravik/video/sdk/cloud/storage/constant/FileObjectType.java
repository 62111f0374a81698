// Stand-in for the older vendor video SDK's cloud storage: the kind of an object on the cloud disk.
package com.velravik.video.sdk.cloud.storage.constant;

public enum FileObjectType {
    NORMAL_DIR, USER_UPLOAD_FILE
}
