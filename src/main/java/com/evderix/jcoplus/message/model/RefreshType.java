/*
 * Names the three ways a message list can be filled or extended.
 */
package com.evderix.jcoplus.message.model;

public enum RefreshType {
    SET_DATA,
    PULL_TO_REFRESH,// 下拉刷新
    LOAD_MORE,// 上拉加载
}
