/*
 * Receives the reply to a camera command: error code, reply sequence number and result text.
 */
package com.evderix.jcoplus.localconnect.interfaces;

public interface IJcpCallback {
    void onResult(int errorCode, int repseq, String result);
}
