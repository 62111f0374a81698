/*
 * Shows and changes the motion and sound detection levels of a device for one channel at a time.
 * Alarm info for the selected channel is fetched and shown as off, low, medium or high labels. A
 * single-choice dialog edits the cached AlarmInfo and sends it back to the device. One
 * SecurityResultHandler handles both get and set replies: a success redraws the labels, and a
 * failed set restores the levels saved just before the change. Devices whose type is neither IPC
 * nor ALL get a channel picker popup, and picking a channel triggers a new fetch.
 */
package com.velravik.video.device.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velravik.common.utils.ToastUtil;
import com.velravik.video.R;
import com.velravik.video.droidfu.activities.BaseDeviceActivity;
import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.AlarmInfo;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.device.result.GetAlarmInfoResult;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.util.ErrorCode;
import com.velravik.video.widget.PopupWindowForListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 普通设备 安防布防等级设置界面
 */
public class SecurityLevelActivity extends BaseDeviceActivity {

    /**
     * Cached alarm settings; null until the first get succeeds, and onSwitch only refetches
     * instead of opening the dialog while it is null.
     */
    private AlarmInfo mAlarmInfo;
    private View mMoveView;
    private View mSoundView;
    /**
     * Channel passed to every get and set request; starts at 1 for every device type and is
     * changed only by the popup.
     */
    private int mChannelSelected;
    /**
     * Replaced on every getAlarmInfo call and reused for set requests.
     */
    private SecurityResultHandler mSecurityResultHandler;
    private TextView mChannnelSelectedTv;
    /**
     * Channel count from the device; the popup offers channels 1 through this value.
     */
    private int mChannelNum;

    private View mChannelSelectedView;
    /**
     * Levels saved just before a set request so onFailure can roll the cached AlarmInfo back.
     */
    private int mPrevMotionDetect;
    private int mPrevSoundDetect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        initViews();
        getAlarmInfo();
    }

    private void getAlarmInfo() {
        // Both handler callbacks hide this progress indicator, whether the request succeeds or
        // fails.
        showProgress(this);
        mSecurityResultHandler = new SecurityResultHandler();
        mDevice.getConnection().getAlarmInfo(0, mChannelSelected, mSecurityResultHandler);
    }

    private void initViews() {
        setContentView(R.layout.activity_security_level);
        setTitlebar();
        mMoveView = findViewById(R.id.setting_move);
        ((TextView) mMoveView.findViewById(R.id.item_name)).setText(R.string.move_detect);
        mMoveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSwitch(v);
            }
        });
        mSoundView = findViewById(R.id.setting_alarm);
        ((TextView) mSoundView.findViewById(R.id.item_name)).setText(R.string.sound_detect);
        mSoundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSwitch(v);
            }
        });

        mChannelSelectedView = findViewById(R.id.security_level_layout);
        // Only device types other than IPC and ALL get a channel picker; those two keep channel 1
        // and have the picker row hidden.
        if (!DeviceType.IPC.equals(mDevice.getDeviceType()) && !DeviceType.ALL.equals(mDevice.getDeviceType())) {
            mChannnelSelectedTv = (TextView) findViewById(R.id.security_channel_selected_channel_no_tv);
            mChannelSelected = 1;
            mChannnelSelectedTv.setText(mChannelSelected + "");
            mChannelNum = mDevice.getChannelNum();

            List<Integer> mDataChannels = new ArrayList<>();
            // Channels are numbered from 1; a channel count of 0 yields an empty picker list.
            for (int i = 1; i <= mChannelNum; i++) {
                mDataChannels.add(i);
            }

            // 通道选择底部容器
            final View mBottomView = findViewById(R.id.setting_bottom_view);
            // 弹出窗体View
            View mPopupWindView = View.inflate(this, R.layout.list_channel_num, null);

            // 获取手机尺寸，用于设置弹出窗口的比例
            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            defaultDisplay.getMetrics(outMetrics);
            // The popup is sized to the full screen width and height.
            final int pWidth = outMetrics.widthPixels;
            final int pHeigh = outMetrics.heightPixels;

            // 全屏
            final PopupWindowForListView mPopupWindow = new PopupWindowForListView(this, mPopupWindView, pWidth,
                    pHeigh, true, mDataChannels, mChannelSelected);

            // 当弹出窗体消失时，调用此方法。用于恢复透明度
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                // Restores full opacity, undoing the 0.7 dim applied when the popup is shown.
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                }
            });


            mPopupWindow.setOnChannelSelectedListener(new PopupWindowForListView.OnChannelSelectedListener() {
                @Override
                public void onSelected(Integer selectedChannel) {
                    // Updates the label and fetches again, so the shown levels belong to the newly
                    // chosen channel once the device answers.
                    mChannelSelected = selectedChannel;
                    mChannnelSelectedTv.setText(mChannelSelected + "");
                    mPopupWindow.dismiss();
                    getAlarmInfo();
                }
            });

            mChannelSelectedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.setAnimationStyle(R.style.anim_popup_dir);
                    mPopupWindow.showAsDropDown(mBottomView, 0, 0);

                    // 设置弹窗后的界面背景透明度
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 0.7f;
                    getWindow().setAttributes(lp);
                }
            });
        } else {
            mChannelSelected = 1;
            mChannelSelectedView.setVisibility(View.GONE);
        }

    }

    /**
     * Maps level 0 to off, 1 to low, 2 to medium and 3 to high; any other value leaves that label
     * unchanged, and a null argument changes nothing.
     */
    private void setDefaultSettings(AlarmInfo mAlarmInfo) {
        if (mAlarmInfo != null) {
            int motionDetect = mAlarmInfo.getMotionDetect();
            int soundDetect = mAlarmInfo.getSoundDetect();

            TextView moveTv = (TextView) mMoveView.findViewById(R.id.item_tv);
            if (motionDetect == 0) {
                moveTv.setText(R.string.guan);
            } else if (motionDetect == 1) {
                moveTv.setText(R.string.di);
            } else if (motionDetect == 2) {
                moveTv.setText(R.string.zhong);
            } else if (motionDetect == 3) {
                moveTv.setText(R.string.gao);
            }

            TextView soundTv = (TextView) mSoundView.findViewById(R.id.item_tv);
            if (soundDetect == 0) {
                soundTv.setText(R.string.guan);
            } else if (soundDetect == 1) {
                soundTv.setText(R.string.di);
            } else if (soundDetect == 2) {
                soundTv.setText(R.string.zhong);
            } else if (soundDetect == 3) {
                soundTv.setText(R.string.gao);
            }
        }
    }

    public void onSwitch(final View buttonView) {
        // With no info fetched yet, the info is requested again and no dialog opens.
        if (mAlarmInfo == null) {
            getAlarmInfo();
            return;
        }
        // Starts at 0, so a view that is neither row is treated as level 0.
        int detect = 0;
        if (mMoveView == buttonView) { // 移动侦测
            detect = mAlarmInfo.getMotionDetect();
        } else if (mSoundView == buttonView) { // 声音侦测
            detect = mAlarmInfo.getSoundDetect();
        }

        // The dialog lists levels from high to low, so the index is 3 minus the level: level 2
        // (medium) preselects index 1, and a level outside 0 to 3 leaves -1, so nothing is
        // checked.
        int itemChecked = -1;
        if (detect == 3) {
            itemChecked = 0;
        } else if (detect == 2) {
            itemChecked = 1;
        } else if (detect == 1) {
            itemChecked = 2;
        } else if (detect == 0) {
            itemChecked = 3;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setSingleChoiceItems(new String[]{getString(R.string.gao), getString(R.string.zhong),
                        getString(R.string.di), getString(R.string.guan)}, itemChecked,
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        // Reverse of the mapping above: index which becomes level 3 - which, so
                        // index 0 (high) gives 3 and index 3 (off) gives 0.
                        int level = 0;
                        switch (which) {
                            case 0: // 高
                                level = 3;
                                break;

                            case 1: // 中
                                level = 2;
                                break;

                            case 2: // 低
                                level = 1;
                                break;

                            case 3: // 关
                                level = 0;
                                break;

                            default:
                                break;
                        }

                        // Both levels are saved before either is changed, so a failed set restores
                        // the exact previous pair.
                        mPrevMotionDetect = mAlarmInfo.getMotionDetect();
                        mPrevSoundDetect = mAlarmInfo.getSoundDetect();
                        if (mMoveView == buttonView) { // 移动侦测
                            // The cache is edited before the device confirms; the labels are
                            // redrawn only in onSuccess, so after a failure they still show the
                            // old level.
                            mAlarmInfo.setMotionDetect(level);
                        } else if (mSoundView == buttonView) { // 声音侦测
                            mAlarmInfo.setSoundDetect(level);
                        }

                        // The set reply goes to the same handler as the gets, which tells them
                        // apart by request command.
                        mDevice.getConnection().setAlarmInfo(0, mChannelSelected, mAlarmInfo, mSecurityResultHandler);

                        Handler handler = new Handler();
                        // The dialog closes 300 ms after a choice, whatever the request outcome.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                            }
                        }, 300);
                    }
                });
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Shared by get and set requests; each callback branches on the result's request command.
     */
    class SecurityResultHandler implements DeviceResultHandler {

        @Override
        public void onFailure(DeviceResult result, int errorCode) {
            ToastUtil.showToast(ErrorCode.getDeviceErrorString(errorCode));
            hideProgress(mCover);
            // Rollback happens only for a failed set that has a result object and cached info; a
            // failed get leaves mAlarmInfo as it was, possibly still null.
            if (result != null && mAlarmInfo != null
                    && result.getRequestCommand().equals(DeviceCmd.setAlarmInfo)) {
                mAlarmInfo.setMotionDetect(mPrevMotionDetect);
                mAlarmInfo.setSoundDetect(mPrevSoundDetect);
            }
        }

        @Override
        public void onSuccess(DeviceResult result) {
            hideProgress(mCover);
            if (result.getRequestCommand().equals(DeviceCmd.getAlarmInfo)) {
                GetAlarmInfoResult alarmInfoResult = (GetAlarmInfoResult) result;
                // Filling the cache here is what lets onSwitch open its dialog from now on.
                mAlarmInfo = alarmInfoResult.getAlarmInfo();
                setDefaultSettings(mAlarmInfo);
                hideProgress(mCover);
            } else if (result.getRequestCommand().equals(DeviceCmd.setAlarmInfo)) {
                // Redraws from the locally edited cache rather than fetching the settings again.
                setDefaultSettings(mAlarmInfo);
                ToastUtil.showToast(R.string.security_set_successful);
            }
        }
    }

}
