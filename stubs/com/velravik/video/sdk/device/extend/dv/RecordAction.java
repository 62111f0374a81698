// Stand-in for the older vendor video SDK: starts or ends a dash camera's own recording to its card.
package com.velravik.video.sdk.device.extend.dv;

public enum RecordAction {
    OPEN, CLOSE
}
