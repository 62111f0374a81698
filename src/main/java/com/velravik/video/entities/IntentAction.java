/*
 * Holds the intent action strings for the login and main screens.
 */
package com.velravik.video.entities;

public class IntentAction {

	public static final String ACTION_LOGIN = "com.velravik.video.intent.action.LOGIN";
	public static final String ACTION_MAIN = "com.velravik.video.intent.action.GOTO_MAIN";
	
}
