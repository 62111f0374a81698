/*
 * Reports a snapshot's outcome as an error code and the image file path.
 */
package com.evderix.jcoplus.localconnect.interfaces;

/**
 * 功能：视频抓拍回调
 */
public interface ISnapshotCallback {
    void onSnapshotResult(int nErrCode, String szPath);
}
