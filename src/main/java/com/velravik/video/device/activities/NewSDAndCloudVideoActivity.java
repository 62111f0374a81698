/*
 * Hosts a recordings screen for one device, where a radio group switches between a cloud page and
 * a local-storage page. onCreate needs its order: initView finds the views, initListener attaches
 * handlers to them, and initData loads the device, labels the storage tab by device type and opens
 * the cloud page first. switchFragment swaps a new NewSDAndCloudVideoFragment into the single
 * container and records the page in mCurrFraType. The title-right button reads mCurrFraType, and
 * the back key goes through mCurFragment. Rotating to landscape hides the title bar and makes the
 * window full screen.
 */
package com.velravik.video.device.activities;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.velravik.video.VelravikApplication;
import com.velravik.video.R;
import com.velravik.video.device.entities.Device;
import com.velravik.video.sdk.cloud.storage.constant.CloudState;
import com.velravik.video.sdk.device.entity.DeviceDetails;
import com.velravik.video.sdk.platform.constant.DeviceType;

public class NewSDAndCloudVideoActivity extends FragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private ImageButton mLeftBackIbtn;
    private ImageButton mRightSetting;
    private RelativeLayout mTitleBar;
    private RadioGroup mRgSDCloud;
    private Device mDevice;
    private String mdeviceId;
    /**
     * Passed to NewDeviceSdInfoActivity when the storage page is active; that screen shows its "no
     * card" prompt when this is null.
     */
    public DeviceDetails mDetails;
    /**
     * Page codes stored in mCurrFraType by switchFragment; it stays 0 until the first switch,
     * which initData makes.
     */
    private final int FRA_CLOUD_VIDEO = 10;
    private final int FRA_SD_VIDEO = 11;
    private ProgressBar mProgressBar;
    private int mCurrFraType;

    /**
     * Of these extras, initData reads deviceId to look up the device.
     */
    public static void startActivity(Context context, String deviceId, int channel, DeviceType type, long startTime,
                                     int source, int SCREEN_ORIENTATION) {
        Intent intent = new Intent(context, NewSDAndCloudVideoActivity.class);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("channel", channel);
        intent.putExtra("deviceType", type);
        intent.putExtra("startTime", startTime);
        intent.putExtra("source", source);
        intent.putExtra("SCREEN_ORIENTATION", SCREEN_ORIENTATION);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_sd_and_cloud_video);
        // initListener must follow initView, because it dereferences the views initView finds.
        initView();
        initListener();
        initData();
    }

    private void initListener() {
        mLeftBackIbtn.setOnClickListener(this);
        mRgSDCloud.setOnCheckedChangeListener(this);
        mRightSetting.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        mdeviceId = intent.getStringExtra("deviceId");
        mDevice = VelravikApplication.getDevice(mdeviceId);
        showStorageMediaByDeviceType();
        // The screen always opens on the cloud page with the progress bar hidden.
        requestCloudInfo();
        // With NOT_SUPPERT the title-right button is hidden, so neither the cloud action nor the
        // storage info screen can be reached from it.
        if (mDevice.getCloudStateInfo().getCloudState() == CloudState.NOT_SUPPERT) {
            mRightSetting.setVisibility(View.GONE);
        }
    }

    private void showStorageMediaByDeviceType() {
        RadioButton storageBtn = (RadioButton) findViewById(R.id.new_rb_sd_card);
        DeviceType deviceType = mDevice.getDeviceType();
        if (DeviceType.IPC.equals(deviceType)) {
            storageBtn.setText(R.string.sd_card);
        } else if (deviceType.name().contains("DVR") || deviceType.name().contains("NVR")) {
            storageBtn.setText(R.string.hard_disk);
        }
    }

    private void requestCloudInfo() {
        showProgressBar(false);
        switchFragment(FRA_CLOUD_VIDEO);

    }

    /**
     * Visibility changes only between GONE and VISIBLE; a bar that is INVISIBLE is left as it is.
     */
    private void showProgressBar(boolean show) {
        if (mProgressBar.getVisibility() == View.GONE && show) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else if (mProgressBar.getVisibility() == View.VISIBLE && !show) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    private void initView() {
        mTitleBar = (RelativeLayout) findViewById(R.id.title_bar);
        mLeftBackIbtn = (ImageButton) findViewById(R.id.title_left_back);
        mRgSDCloud = (RadioGroup) findViewById(R.id.new_cloud_sd_rg);
        mRightSetting = (ImageButton) findViewById(R.id.title_right_setting);
        mProgressBar = (ProgressBar) findViewById(R.id.new_sd_cloud_pb);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the orientation from the current resources; landscape removes the title bar and
        // sets the full-screen and no-limits window flags, and portrait reverses both.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            if (mTitleBar != null) {
                mTitleBar.setVisibility(View.GONE);
            }
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            // 竖屏
            if (mTitleBar != null) {
                mTitleBar.setVisibility(View.VISIBLE);
            }
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(params);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    private void initTitleBar() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsured = true;

        // While the current page is a NewSDAndCloudVideoFragment, back is handed to its
        // onClickBack and reported as consumed, so the activity does not finish; other keys go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mCurFragment != null && mCurFragment instanceof NewSDAndCloudVideoFragment) {
            ((NewSDAndCloudVideoFragment) mCurFragment).onClickBack();
        } else {
            isConsured = super.onKeyDown(keyCode, event);
        }
        return isConsured;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_back) {
            finish();
        } else if (v.getId() == R.id.title_right_setting) {
            gotobuyServiceOrSdInfo();

        }
    }

    /**
     * The cloud page runs the fragment's onClickSeeToCloud, the storage page opens the storage
     * info screen, and any other mCurrFraType does nothing.
     */
    public void gotobuyServiceOrSdInfo() {
        if (mCurrFraType == FRA_CLOUD_VIDEO) {
            if (mCurFragment instanceof NewSDAndCloudVideoFragment) {
                ((NewSDAndCloudVideoFragment) mCurFragment).onClickSeeToCloud();
            }
        } else if (mCurrFraType == FRA_SD_VIDEO) {
            NewDeviceSdInfoActivity.startActivity(this, mdeviceId, mDetails);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup rg, int resId) {
        if (resId == R.id.new_rb_cloud_video) {
            switchFragment(FRA_CLOUD_VIDEO);
            return;
        }
        if (resId == R.id.new_rb_sd_card) {
            switchFragment(FRA_SD_VIDEO);
            return;
        }
    }

    private Fragment mCurFragment;

    @SuppressLint("CommitTransaction")
    private void switchFragment(int mFraType) {
        android.app.FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        mCurrFraType = mFraType;
        if (FRA_CLOUD_VIDEO == mFraType) {
            // The title-right icon changes with the page, matching the action
            // gotobuyServiceOrSdInfo takes for it.
            mRightSetting.setImageResource(R.drawable.cloud_pay);
            mCurFragment = new NewSDAndCloudVideoFragment(FRA_SD_VIDEO);
            transaction.replace(R.id.new_content_fl, mCurFragment);
            transaction.commitAllowingStateLoss();

        } else if (FRA_SD_VIDEO == mFraType) {
            mRightSetting.setImageResource(R.drawable.pie_chart);
            mCurFragment = new NewSDAndCloudVideoFragment(FRA_CLOUD_VIDEO);
            transaction.replace(R.id.new_content_fl, mCurFragment);
            transaction.commitAllowingStateLoss();
        }
    }
}
