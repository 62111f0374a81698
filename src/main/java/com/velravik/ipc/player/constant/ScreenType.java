/*
 * Three screen layouts (one, four or multiple), with no values attached.
 */
package com.velravik.ipc.player.constant;

public enum ScreenType {

    ONE, FOUR, MULTI
}
