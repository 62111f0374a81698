// Stand-in for the older vendor video SDK: the kind of service an app of the SDK uses.
package com.velravik.video.comm.entity;

public enum ApiType {
    VIDEO
}
