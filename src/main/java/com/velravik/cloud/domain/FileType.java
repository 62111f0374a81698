package com.velravik.cloud.domain;

/**
 * The kind of a file the cloud module moves: a picture or a video.
 */
public enum FileType {
    PICTURE(1), VIDEO(2);

    private final int type;

    FileType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
