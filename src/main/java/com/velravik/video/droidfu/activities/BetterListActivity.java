package com.velravik.video.droidfu.activities;

import android.app.ListActivity;

/**
 * Base of the list screens.
 */
public class BetterListActivity extends ListActivity {
}
