/*
 * Shared base of SingleDevice and MultiDevice, whose builders fill the protected fields. The
 * player then reads and writes the per-channel media states held here. Each of the four kinds of
 * state lives in its own map keyed by channel number. Every getter goes through stateOf, so a
 * channel that was never written reads as IDLE rather than null.
 */
package com.evderix.jcoplus.device.bean;

import com.velravik.player.listener.MediaState;
import com.velravik.sdk.platform.constant.device.OnlineType;
import com.velravik.sdk.platform.constant.device.ProductType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A device as the player drives it: its id, product types, online state, the channel now in use
 * (chan_num, from 1) and, per channel, the state of video, sound, talk and recording. A channel
 * not yet reported is IDLE.
 */
public abstract class VideoDevice {
    protected String device_id;
    protected List<ProductType> deviceType;
    protected OnlineType onlineType;
    /**
     * Starts at 1, and setChan_num stores any value exactly as given, so callers keep it within
     * the device's channel range.
     */
    protected int chan_num = 1;

    private final Map<Integer, MediaState> videoStates = new HashMap<>();
    private final Map<Integer, MediaState> audioStates = new HashMap<>();
    private final Map<Integer, MediaState> talkStates = new HashMap<>();
    private final Map<Integer, MediaState> recordStates = new HashMap<>();

    public String getDevice_id() {
        return device_id;
    }

    public OnlineType getOnlineType() {
        return onlineType;
    }

    public int getChan_num() {
        return chan_num;
    }

    public void setChan_num(int chan_num) {
        this.chan_num = chan_num;
    }

    public MediaState getVideoState(int chan) {
        return stateOf(videoStates, chan);
    }

    public void setVideoState(int chan, MediaState state) {
        // Storing null for a channel makes its getter report IDLE again, because stateOf treats a
        // missing entry and a null entry alike.
        videoStates.put(chan, state);
    }

    public MediaState getAudioState(int chan) {
        return stateOf(audioStates, chan);
    }

    public void setAudioState(int chan, MediaState state) {
        audioStates.put(chan, state);
    }

    public MediaState getTalkState(int chan) {
        return stateOf(talkStates, chan);
    }

    public void setTalkState(int chan, MediaState state) {
        talkStates.put(chan, state);
    }

    public MediaState getRecordState(int chan) {
        return stateOf(recordStates, chan);
    }

    public void setRecordState(int chan, MediaState state) {
        recordStates.put(chan, state);
    }

    private static MediaState stateOf(Map<Integer, MediaState> states, int chan) {
        // The map holds only the channels that were set, so looking up any other channel returns
        // null here before the fallback.
        MediaState state = states.get(chan);
        return state != null ? state : MediaState.IDLE;
    }
}
