/*
 * Keeps, per category and device, the player showing that stream and the audio callback under the
 * same key. Recordings are keyed by device id alone. Every method is synchronized on the single
 * instance, so the maps change one call at a time.
 */
package com.velravik.video.controller;

import android.content.Context;

import com.velravik.video.constant.Category;
import com.velravik.video.sdk.player.VelravikPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds device streams to players: one player per category and device, plus the device's
 * audio callback and the file its stream is being recorded to.
 */
public class DevicePlayHelper {
    private static final DevicePlayHelper INSTANCE = new DevicePlayHelper();
    private final Map<String, VelravikPlayer> players = new HashMap<>();
    private final Map<String, Object> audioCallbacks = new HashMap<>();
    private final Map<String, String> recordings = new HashMap<>();

    public static DevicePlayHelper getInstance() {
        return INSTANCE;
    }

    private static String key(Category category, String deviceId) {
        // LIVE_VIDEO with "abc" gives "LIVE_VIDEO/abc", so one device can hold a live player and
        // an SD-card player at once.
        return category + "/" + deviceId;
    }

    /**
     * Plays the device's channels in the player. Returns true when that player was already
     * playing this device, so the caller only replays.
     */
    public synchronized boolean playDevice(Context context, Category category, String deviceId, int[] channels,
                                           boolean isFish, boolean isDvrOrNvr, VelravikPlayer player) {
        // The new player takes the key either way. A different player that held it is stopped
        // first.
        VelravikPlayer old = players.put(key(category, deviceId), player);
        if (old != null && old != player) {
            old.stop(true);
        }
        // Checked before play, so isPlaying reports the state before this call. The result is true
        // only when the same player was already playing.
        boolean replay = old == player && player.isPlaying();
        player.play(deviceId, channels);
        return replay;
    }

    public synchronized void stopPlayDevice(Category category, String deviceId) {
        VelravikPlayer player = players.remove(key(category, deviceId));
        if (player != null) {
            player.stop(true);
        }
        audioCallbacks.remove(key(category, deviceId));
    }

    public synchronized void stopPlayDevice(Category category, String deviceId, VelravikPlayer player) {
        // Stops only if the given player still owns the key, so a player that a later playDevice
        // replaced cannot stop its successor.
        if (players.get(key(category, deviceId)) == player) {
            stopPlayDevice(category, deviceId);
        }
    }

    public synchronized void insertAudioDataCallback(Category category, String deviceId, int channel, Object callback) {
        // The channel is not part of the key, so each category and device holds one callback; null
        // clears it.
        if (callback == null) {
            audioCallbacks.remove(key(category, deviceId));
        } else {
            audioCallbacks.put(key(category, deviceId), callback);
        }
    }

    public synchronized void startRecord(String deviceId, String path) {
        recordings.put(deviceId, path);
    }

    public synchronized void stopRecord(String deviceId) {
        recordings.remove(deviceId);
    }
}
