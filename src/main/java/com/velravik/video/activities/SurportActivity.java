/*
 * Shows the help and feedback screen: it inflates activity_surport, sets the toolbar title, and
 * setHeaderView adds no header.
 */
package com.velravik.video.activities;

import android.os.Bundle;

import com.velravik.video.R;
import com.velravik.video.droidfu.activities.BaseToolbarActivity;

public class SurportActivity extends BaseToolbarActivity {

	@Override
	public void setHeaderView() {

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_surport);
		setupToolbar("Help and feedback");
	}

}
