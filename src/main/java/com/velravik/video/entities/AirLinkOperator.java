/*
 * Process-wide singleton holding a single closed flag, read and written only through synchronized
 * accessors.
 */
package com.velravik.video.entities;

public class AirLinkOperator {

    private static volatile AirLinkOperator instance = null;

	private boolean isClosed = false;

    // 私有的构造方法
    private AirLinkOperator() {}

    /**
     * Double-checked locking: the volatile field lets the unlocked check see only a fully built
     * object, and the second check inside the lock stops two racing threads from creating two
     * instances.
     */
    public static AirLinkOperator getInstance() {
        if (instance == null) {
            synchronized (AirLinkOperator.class) {
                if (instance == null) {
                    instance = new AirLinkOperator();
                }
            }
        }
        return instance;
    }

    public synchronized boolean isClosed() {
        return isClosed;
    }

    public synchronized void setClosed(boolean isClosed) {
        this.isClosed = isClosed;
    }

}
