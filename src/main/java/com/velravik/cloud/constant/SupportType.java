package com.velravik.cloud.constant;

/** The kind of product the cloud module serves. */
public enum SupportType {
    IPCAM
}
