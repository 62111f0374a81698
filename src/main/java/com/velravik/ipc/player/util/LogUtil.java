package com.velravik.ipc.player.util;

/** Log output of the player module: the older generation's common log output. */
public class LogUtil extends com.velravik.common.utils.LogUtil {
}
