/*
 * Reports the outcome of a session operation as one error code.
 */
package com.evderix.jcoplus.localconnect.interfaces;

public interface ISessionCallback {
    void onResult(int err);
}
