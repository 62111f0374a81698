/*
 * Lets the user choose how to add a device: droidAdd opens SetWifiActivity for network
 * configuration and qrAdd opens the QR scanner. Both pass the current intent on, so extras set by
 * earlier screens reach the next step. The title bar's back icon finishes the screen.
 */
package com.velravik.video.device.activities;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.velravik.localfile.ui.TitleBar;
import com.velravik.video.R;
import com.velravik.video.droidfu.activities.BaseToolbarActivity;
import com.velravik.video.util.ActivityUtil;
import com.velravik.video.zbar.ZbarScanActivity;

public class AddTypeActivity extends BaseToolbarActivity{
    private ImageView iv;
    private AnimationDrawable anim;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_add_type);
        resumeData();
        iv = (ImageView) findViewById(R.id.header);
    }

    private void resumeData(){
        // The title bar is a local variable because it is only set up here and never referred to
        // again.
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.showDivide(false);
        titleBar.setOnTitleViewClickListener(new TitleBar.OnTitleViewClickListener() {
            @Override
            public void onTitleBarClick(TitleBar.TitleBarView titleView) {
                if (TitleBar.TitleBarView.LEFT_IMAGE_VIEW.equals(titleView)){
                    finish();
                }
            }
        });
        titleBar.setTitle(R.string.add_device_step_one_title);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void setHeaderView() {

    }

    public void droidAdd(View v){
        // Passes on the intent this screen received, which AddDevicesActivity sends here in add
        // mode.
        ActivityUtil.start(this, SetWifiActivity.class, getCurrentIntent());

    }
    public void qrAdd(View v){
        ActivityUtil.start(this, ZbarScanActivity.class, getCurrentIntent());
    }


}
