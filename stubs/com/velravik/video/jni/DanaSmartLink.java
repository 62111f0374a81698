// Stand-in for the vendor's native smart-link library: a LAN search for cameras that announce
// themselves. Cameras on the stand-in LAN are announced through announce(); while a search runs,
// every announced camera id is reported to the listener, once per search.
package com.velravik.video.jni;

import java.util.LinkedHashSet;
import java.util.Set;

public class DanaSmartLink {

    public interface SearchCallbackListener {
        void onSearchCallback(String deviceId);
    }

    private static final DanaSmartLink INSTANCE = new DanaSmartLink();

    private final Set<String> announced = new LinkedHashSet<>();
    private final Set<String> reported = new LinkedHashSet<>();
    private SearchCallbackListener listener;

    public static DanaSmartLink getInstance() {
        return INSTANCE;
    }

    private DanaSmartLink() {
    }

    public void startSearchDevices(SearchCallbackListener callback) {
        String[] now;
        synchronized (this) {
            listener = callback;
            reported.clear();
            now = announced.toArray(new String[0]);
        }
        for (String id : now) {
            report(id);
        }
    }

    public synchronized void stopSearchDevices() {
        listener = null;
        reported.clear();
    }

    public synchronized boolean isSearching() {
        return listener != null;
    }

    /** A camera on the local network answers searches from now on. */
    public void announce(String deviceId) {
        synchronized (this) {
            announced.add(deviceId);
        }
        report(deviceId);
    }

    /** A camera left the local network. */
    public synchronized void withdraw(String deviceId) {
        announced.remove(deviceId);
    }

    private void report(String deviceId) {
        SearchCallbackListener l;
        synchronized (this) {
            l = listener;
            if (l == null || !reported.add(deviceId)) {
                return;
            }
        }
        l.onSearchCallback(deviceId);
    }
}
