// Stand-in for the vendor player SDK: window layouts of the player and how many windows each has.
package com.velravik.player.window;

public enum ScreenType {
    /** One window (playback of a record). */
    One(1),
    /** Four windows, one camera each. */
    Four(4),
    /** Four windows, one channel of a recorder (NVR/DVR) each. */
    Channel(4),
    /** One window for a file on the phone. */
    LocalRecord(1);

    private final int windowCount;

    ScreenType(int windowCount) {
        this.windowCount = windowCount;
    }

    public int getWindowCount() {
        return windowCount;
    }
}
