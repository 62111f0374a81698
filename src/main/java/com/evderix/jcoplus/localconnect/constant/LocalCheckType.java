/*
 * Kinds of local password step: set, check, or access-point station password.
 */
package com.evderix.jcoplus.localconnect.constant;

public enum LocalCheckType {
    SET_PASSWORD,     //设置密码
    CHECK_PASSWORD,   //校验密码
    AP_STATION_PASSWORD
}
