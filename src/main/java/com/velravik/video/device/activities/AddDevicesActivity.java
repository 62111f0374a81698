/*
 * Guides the user through preparing a device in one of two modes, chosen by the SET_TYPE intent
 * extra. Mode 1, also used when the extra is missing, is for adding a device and shows an animated
 * header. Mode 2 is for resetting a device's network and changes the title, tips, button text and
 * header image. onResume and onPause start and stop the header animation in mode 1 only. commit
 * goes to SetWifiActivity in mode 2 and to AddTypeActivity otherwise, passing the intent on.
 */
package com.velravik.video.device.activities;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.localfile.ui.TitleBar;
import com.velravik.video.R;
import com.velravik.video.droidfu.activities.BaseToolbarActivity;
import com.velravik.video.util.ActivityUtil;

public class AddDevicesActivity extends BaseToolbarActivity{
    private ImageView iv;
    private TitleBar titleBar;
    private AnimationDrawable anim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_add_device);
        iv = (ImageView) findViewById(R.id.header);
        // iv is looked up before resumeData because mode 2 replaces its image there.
        resumeData();
    }

    private void resumeData(){
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.showDivide(false);
        titleBar.setOnTitleViewClickListener(new TitleBar.OnTitleViewClickListener() {
            @Override
            public void onTitleBarClick(TitleBar.TitleBarView titleView) {
                if (TitleBar.TitleBarView.LEFT_IMAGE_VIEW.equals(titleView)){
                    finish();

                }
            }
        });
        // With no current intent neither branch runs, and the title and tips keep their layout
        // defaults.
        if (getCurrentIntent()!=null) {
            if (getCurrentIntent().getIntExtra("SET_TYPE", 1)==2){
                // Mode 2 hides the bottom bar and the tips link and swaps in the reset texts and a
                // static header image.
                titleBar.setTitle(R.string.dev_add_setting_net);
                findViewById(R.id.buttombar).setVisibility(View.GONE);
                findViewById(R.id.tips_show).setVisibility(View.GONE);
                ((TextView)findViewById(R.id.add_device_tip)).setText(R.string.reset_tips);
                ((Button)findViewById(R.id.commit)).setText(R.string.dev_add_setting_next);
                iv.setImageResource(R.drawable.reset_device_header);
            }else{
                titleBar.setTitle(R.string.add_device_step_one_title);
                findViewById(R.id.tips_show).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.add_device_tip)).setText(R.string.add_device_tip);
            }
        }
    }

    @Override
    protected void onResume() {
        if (getCurrentIntent().getIntExtra("SET_TYPE", 1)==1) {
            // In mode 1 the layout's header drawable is cast to AnimationDrawable and kept in anim
            // so that onPause stops the same instance; mode 2 skips this because its header image
            // is static.
            anim = (AnimationDrawable) iv.getDrawable();
            anim.start();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (getCurrentIntent().getIntExtra("SET_TYPE", 1)==1) {
            // Stops the animation started in onResume, under the same mode check.
            anim.stop();
        }
        super.onPause();
    }

    @Override
    public void setHeaderView() {

    }
    public void commit(View v){
        // Mode 2 forwards an intent that still carries the deviceId set by AddDeviceSelectType;
        // any other value opens AddTypeActivity.
        if (getCurrentIntent().getIntExtra("SET_TYPE", 1)==2){
            ActivityUtil.start(this, SetWifiActivity.class, getCurrentIntent());
        } else {
            ActivityUtil.startRLByIntent(this, AddTypeActivity.class, getCurrentIntent());
        }
    }

    public void showTips(View view) {
        showTipsDialog();
    }

    /**
     * Builds the flash-tips dialog at the bottom of the screen, full width and 40% of the screen
     * height, so a 1920-pixel-tall display gives 768 pixels. Touching outside does not close it;
     * only the know button does. The dialog is returned already shown.
     */
    public Dialog showTipsDialog() {
        final Dialog mDialog = new Dialog(this, R.style.dialog_style);
        mDialog.setContentView(R.layout.no_flash_tips);
        mDialog.findViewById(R.id.know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.setCanceledOnTouchOutside(false);
        // 获取屏幕宽高用来设置 dialog 的大小
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
        p.height = (int) (d.getHeight() * 0.4);
        p.width = (d.getWidth() * 1);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.show();
        return mDialog;
    }

}
