// Stand-in for the older vendor video SDK: whether the account marked a device as a favourite.
package com.velravik.video.sdk.platform.constant;

public enum CollectionType {
    COLLECT, NOT_COLLECT
}
