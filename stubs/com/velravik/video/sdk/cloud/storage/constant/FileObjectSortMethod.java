// Stand-in for the older vendor video SDK's cloud storage: the order of a cloud-disk listing.
package com.velravik.video.sdk.cloud.storage.constant;

public enum FileObjectSortMethod {
    /** The platform's own order: when each object was added. */
    SORT_BY_SYS,
    SORT_BY_NAME,
    SORT_BY_TIME
}
