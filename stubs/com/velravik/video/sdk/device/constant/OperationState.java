// Stand-in for the older vendor video SDK: what a connection's operation is doing.
package com.velravik.video.sdk.device.constant;

public enum OperationState {
    IDLE, STOPING, RUNNING
}
