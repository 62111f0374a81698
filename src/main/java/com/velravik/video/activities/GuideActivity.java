/*
 * Shows a guide screen in portrait or landscape, chosen by the SCREEN_ORIENTATION intent extra. A
 * missing extra means portrait, and any value other than portrait gives the landscape layout. The
 * ok view callback closes the screen with a fade.
 */
package com.velravik.video.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.velravik.video.R;

public class GuideActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int SCREEN_ORIENTATION = getIntent().getIntExtra("SCREEN_ORIENTATION",ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        if (SCREEN_ORIENTATION == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        	setContentView(R.layout.activity_vertical_guide);
		}else {
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	        setContentView(R.layout.activity_horical_guide);
		}
    }
    
    public void ok(View v){
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
