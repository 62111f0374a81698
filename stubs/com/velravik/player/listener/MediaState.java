// Stand-in for the vendor player SDK: the states a stream (video, audio, talk, record, capture) passes through.
package com.velravik.player.listener;

public enum MediaState {
    IDLE,
    STARTING,
    STARTED,
    START_FAIL,
    RUNNING,
    PAUSE,
    TIME_OUT,
    STOPPING,
    STOPPED,
    STOP_FAIL,
    END,
    DIS_CONNECTED,
    OTHER_ERROR
}
