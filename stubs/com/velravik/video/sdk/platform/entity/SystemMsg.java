// Stand-in for the older vendor video SDK: one system message of the platform.
package com.velravik.video.sdk.platform.entity;

public class SystemMsg {
}
