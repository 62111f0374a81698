package com.velravik.video.droidfu.activities;

/**
 * Base of the screens that show the account's header.
 */
public abstract class BaseHeaderActivity extends BetterDefaultActivity {
}
