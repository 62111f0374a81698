package com.velravik.video.danapush;

import com.velravik.common.utils.LogUtil;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the set of cameras whose alarm pushes this phone takes. One manager per process; the push
 * token given on the first call is kept, a later non-empty token replaces it.
 */
public class DanaPushManager {

    private static final String TAG = "DanaPushManager";
    private static DanaPushManager sInstance;

    private String mToken;
    private final Set<String> mSubscribed = new LinkedHashSet<String>();

    private DanaPushManager(String token) {
        mToken = token;
    }

    public static synchronized DanaPushManager getInstance(String token) {
        if (sInstance == null) {
            sInstance = new DanaPushManager(token);
        } else if (token != null && token.length() > 0) {
            sInstance.mToken = token;
        }
        return sInstance;
    }

    /** Adds the cameras; with replace set, the list becomes the whole subscription. */
    public synchronized void addSubscribePush(List<String> deviceIds, boolean replace) {
        if (replace) {
            mSubscribed.clear();
        }
        if (deviceIds != null) {
            mSubscribed.addAll(deviceIds);
        }
        LogUtil.d(TAG, "subscribed: " + mSubscribed);
    }

    /** Removes the cameras; with all set, every subscription ends. */
    public synchronized void cancelSubscribePush(List<String> deviceIds, boolean all) {
        if (all) {
            mSubscribed.clear();
        } else if (deviceIds != null) {
            mSubscribed.removeAll(deviceIds);
        }
        LogUtil.d(TAG, "subscribed: " + mSubscribed);
    }
}
