// Stand-in for the older vendor video SDK's cloud storage: which objects of the cloud disk a listing asks for.
package com.velravik.video.sdk.cloud.storage.constant;

public enum FileObjectReqType {
    ALL, DIR_ONLY, FILE_ONLY
}
