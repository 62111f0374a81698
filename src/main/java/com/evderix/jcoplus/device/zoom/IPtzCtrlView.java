/*
 * Callbacks telling a view whether a pan-tilt-zoom command succeeded or failed.
 */
package com.evderix.jcoplus.device.zoom;

public interface IPtzCtrlView {

    void ptzCtrlSucess();
    void ptzCtrlFail();
}
