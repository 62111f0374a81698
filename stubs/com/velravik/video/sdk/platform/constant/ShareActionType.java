// Stand-in for the older vendor video SDK: the changes to a device's sharing.
package com.velravik.video.sdk.platform.constant;

public enum ShareActionType {
    ADD_PRIVATE_SHARE, CANCEL_SHARE, SET_PUBLIC_SHARE, CANCEL_PUBLIC_SHARE, CANCEL_ALL_SHARE
}
