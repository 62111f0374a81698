package com.evderix.jcoplus.message.model;

/**
 * Base of a message row: its id and its time (utcTime, epoch milliseconds). Messages sort newest
 * first, the order the lists show and page through.
 */
public abstract class AbstractMessage implements Comparable<AbstractMessage> {
    private String id;
    private long utcTime;

    public AbstractMessage() {
    }

    public AbstractMessage(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getUtcTime() {
        return utcTime;
    }

    public void setUtcTime(long utcTime) {
        this.utcTime = utcTime;
    }

    @Override
    public int compareTo(AbstractMessage another) {
        return utcTime > another.utcTime ? -1 : (utcTime == another.utcTime ? 0 : 1);
    }
}
