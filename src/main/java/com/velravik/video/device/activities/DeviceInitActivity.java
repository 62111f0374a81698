/*
 * Screen for three maintenance actions on the current device: reboot, formatting its storage, and
 * factory reset. Tapping a row opens a confirmation dialog whose text depends on the action and
 * device type. Confirming shows mDialog and sends the command over the device connection, with the
 * chosen channel and this activity as the result handler. onSuccess and onFailure map the returned
 * command to one of the three action codes and post it to mHandler, which hides mDialog and shows
 * a toast. Successful reboot and reset also close the screen.
 */
package com.velravik.video.device.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velravik.common.utils.ToastUtil;
import com.velravik.video.R;
import com.velravik.video.droidfu.activities.BaseDeviceActivity;
import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.util.ErrorCode;
import com.velravik.video.widget.PopupWindowForListView;

import java.util.ArrayList;
import java.util.List;

/*
 * 设备恢复界面：重启、格式化、恢复出厂设置
 */
public class DeviceInitActivity extends BaseDeviceActivity implements View.OnClickListener,
        DeviceResultHandler {
    /**
     * Action codes, used as both the confirmation dialog's selector and the Message.what value
     * that mHandler switches on.
     */
    public final static int INIT_RESTART = 0;
    public final static int INIT_SD = 1;
    public final static int INIT_SETTINGS = 2;

    private RelativeLayout mInitRestartLayout, mInitSdLayout, mInitSettingsLayout;

    private View mChannelSelectedView;

    private TextView mChannnelSelectedTv;

    /**
     * Channel passed to every device command; it is fixed at 1 for IPC and ALL devices, and
     * otherwise defaults to 0 until the user picks one from the popup.
     */
    private int mChannelSelected = 0;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Each result hides the progress dialog that the matching request method showed,
            // whether it succeeded or failed.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }

            switch (msg.what) {
                case INIT_RESTART:
                    // msg.obj holds an autoboxed int: 0 from onSuccess, or the errorCode from
                    // onFailure.
                    if ((Integer) msg.obj == 0) {
                        ToastUtil.showToast(R.string.success_prompt, Toast.LENGTH_SHORT);
                        // After a successful reboot the screen closes, whereas a successful format
                        // keeps it open.
                        finish();
                    } else {
                        // A nonzero code is turned into readable text by ErrorCode before the
                        // toast is shown.
                        ToastUtil.showToast(ErrorCode.getDeviceErrorString((Integer) msg.obj),
                                Toast.LENGTH_SHORT);
                    }
                    break;
                case INIT_SD:
                    if ((Integer) msg.obj == 0) {
                        ToastUtil.showToast(R.string.success_prompt, Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(ErrorCode.getDeviceErrorString((Integer) msg.obj),
                                Toast.LENGTH_SHORT);
                    }
                    break;
                case INIT_SETTINGS:
                    if ((Integer) msg.obj == 0) {
                        ToastUtil.showToast(R.string.success_prompt, Toast.LENGTH_SHORT);
                        finish();
                    } else {
                        ToastUtil.showToast(ErrorCode.getDeviceErrorString((Integer) msg.obj),
                                Toast.LENGTH_SHORT);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.fragment_dev_init, null);
        setContentView(view);

        // 找到对应的界面控件，并添加相应的点击监听事件
        mInitRestartLayout = (RelativeLayout) view.findViewById(R.id.dev_init_restart_rl);
        mInitSdLayout = (RelativeLayout) view.findViewById(R.id.dev_init_sd_rl);
        mInitSettingsLayout = (RelativeLayout) view.findViewById(R.id.dev_init_settings_rl);
        mInitRestartLayout.setOnClickListener(this);
        mInitSdLayout.setOnClickListener(this);
        mInitSettingsLayout.setOnClickListener(this);

        setTitlebar();

        mChannelSelectedView = findViewById(R.id.security_level_channel_layout);

        // IPC and ALL devices skip channel choice: they always use channel 1 and the selector row
        // is hidden.
        if (DeviceType.IPC.equals(mDevice.getDeviceType())
                || DeviceType.ALL.equals(mDevice.getDeviceType())) {
            mChannelSelected = 1;
            mChannelSelectedView.setVisibility(View.GONE);
        } else {
            mChannnelSelectedTv = (TextView) findViewById(R.id.security_channel_selected_channel_no_tv);
            // Multi-channel devices start on channel 0, which is also the first entry in the popup
            // list.
            mChannelSelected = 0;
            mChannnelSelectedTv.setText(mChannelSelected + "");

            // The list holds 0 and then 1 to chnlCount, so chnlCount 4 gives [0, 1, 2, 3, 4], and
            // a count of 0 or less leaves just [0].
            int chnlCount = mDevice.getChannelNum();
            final List<Integer> mDataChannels = new ArrayList<Integer>();
            mDataChannels.add(0);
            for (int i = 1; i <= chnlCount; i++) {
                mDataChannels.add(i);
            }

            // 该 view 用于定位显示效果
            final View mBottomView = findViewById(R.id.setting_bottom_view);
            // 这个是要显示的 视图
            View mPopupWindView = View.inflate(this, R.layout.list_channel_num, null);
            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            defaultDisplay.getMetrics(outMetrics);

            // The popup is given the full screen width and height in pixels, read from the default
            // display's metrics.
            int pWidth = outMetrics.widthPixels;
            int pHeigh = outMetrics.heightPixels;

            // mChannelSelected is 0 here, so it is the initial selection passed to the popup.
            final PopupWindowForListView mPopupWindow = new PopupWindowForListView(this,
                    mPopupWindView, pWidth, pHeigh, true, mDataChannels, mChannelSelected);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Undoes the 0.7 dimming set when the popup opens, however the popup is
                    // closed.
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1.0f;
                    getWindow().setAttributes(lp);
                }
            });

            mPopupWindow.setOnChannelSelectedListener(new PopupWindowForListView.OnChannelSelectedListener() {

                @Override
                public void onSelected(Integer selectedChannel) {

                    // The choice is stored for later commands and shown in the text view before
                    // the popup is closed.
                    mChannelSelected = selectedChannel.intValue();

                    mChannnelSelectedTv.setText(mChannelSelected + "");
                    mPopupWindow.dismiss();
                }
            });

            mChannelSelectedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup appears below setting_bottom_view rather than below the tapped
                    // row.
                    mPopupWindow.setAnimationStyle(R.style.anim_popup_dir);
                    mPopupWindow.showAsDropDown(mBottomView, 0, 0);
                    // 背景变暗
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    // The window is dimmed while the popup shows; the dismiss listener sets it
                    // back to 1.0.
                    lp.alpha = 0.7f;
                    getWindow().setAttributes(lp);
                }
            });
        }

        // Runs for every device type, after the channel setup, to relabel the format row.
        showExternalStorageMediaByDeviceType(view);
    }

    private void showExternalStorageMediaByDeviceType(View view) {
        TextView tvStoragePlan = (TextView) view.findViewById(R.id.dev_init_sd_tv);
        DeviceType deviceType = mDevice.getDeviceType();
        if (DeviceType.IPC.equals(deviceType)) {
            tvStoragePlan.setText(R.string.init_sd);
        } else {
            // Device types whose enum name contains DVR or NVR get the disk label; any other
            // non-IPC type keeps the text from the layout.
            if (deviceType.name().contains("DVR") || deviceType.name().contains("NVR")) {
                tvStoragePlan.setText(R.string.init_disk);
            }
        }
    }

    /**
     * IPC and any type without DVR or NVR in its name get the SD-card warning; only DVR and NVR
     * names get the disk warning.
     */
    private String getFormatWaringByDeviceType() {
        String str = null;
        DeviceType deviceType = mDevice.getDeviceType();
        if (DeviceType.IPC.equals(deviceType)) {
            str = getResources().getString(R.string.init_sd_notice);
        } else if (deviceType.name().contains("DVR") || deviceType.name().contains("NVR")) {
            str = getResources().getString(R.string.init_disk_notice);
        } else {
            str = getResources().getString(R.string.init_sd_notice);
        }
        return str;
    }

    @Override
    public void onClick(View v) {
        // Each of the three row views was registered with this listener in onCreate; other ids are
        // ignored.
        if (v.getId() == R.id.dev_init_restart_rl) {
            showInitDialog(INIT_RESTART);
        } else if (v.getId() == R.id.dev_init_sd_rl) {
            showInitDialog(INIT_SD);
        } else if (v.getId() == R.id.dev_init_settings_rl) {
            showInitDialog(INIT_SETTINGS);
        }
    }

    /**
     * initType is final so the OK listener can use it to send the command that matches the message
     * shown.
     */
    private void showInitDialog(final int initType) {
        String str = null;
        switch (initType) {
            case INIT_RESTART:
                str = getResources().getString(R.string.init_restart_notice);
                break;
            case INIT_SD:
                // The format warning is the only message that depends on device type.
                str = getFormatWaringByDeviceType();
                break;
            case INIT_SETTINGS:
                str = getResources().getString(R.string.init_settings_notice);
                break;
        }

        // The cancel button has no listener, so cancelling only closes the dialog and sends
        // nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.init_notice).setMessage(str)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (initType) {
                            case INIT_RESTART:
                                requestReboot();
                                break;
                            case INIT_SD:
                                requestClearSdcard();
                                break;
                            case INIT_SETTINGS:
                                requestReset();
                                break;
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, null).create().show();
    }

    /*
     * 请求重启
     */
    public void requestReboot() {
        // The progress dialog is shown only if it exists and is not already showing; mHandler
        // dismisses it when a result arrives.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
        // The result comes back through onSuccess or onFailure of this activity, keyed by
        // DeviceCmd.reboot.
        mDevice.getConnection().reboot(0, mChannelSelected, this);
    }

    /*
     * 请求格式化
     */
    public void requestClearSdcard() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
        // Same pattern as requestReboot, with DeviceCmd.formatSdcard as the command that comes
        // back in the result.
        mDevice.getConnection().formatSdcard(0, mChannelSelected, this);
    }

    /*
     * 请求重置
     */
    public void requestReset() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
        // Same pattern again, with DeviceCmd.factoryReset as the returned command.
        mDevice.getConnection().factoryReset(0, mChannelSelected, this);
    }

    @Override
    public void onFailure(DeviceResult result, int errorCode) {
        // The command in the result tells the three requests apart; any other command posts
        // nothing, so mDialog stays open.
        DeviceCmd cmd = result.getRequestCommand();
        if (DeviceCmd.reboot.equals(cmd)) {
            if (mHandler != null) {
                // The error code goes in msg.obj for mHandler to turn into an error toast.
                mHandler.obtainMessage(INIT_RESTART, errorCode).sendToTarget();
            }
        } else if (DeviceCmd.formatSdcard.equals(cmd)) {
            if (mHandler != null) {
                mHandler.obtainMessage(INIT_SD, errorCode).sendToTarget();
            }
        } else if (DeviceCmd.factoryReset.equals(cmd)) {
            if (mHandler != null) {
                mHandler.obtainMessage(INIT_SETTINGS, errorCode).sendToTarget();
            }
        }
    }

    @Override
    public void onSuccess(DeviceResult result) {
        // Mirrors onFailure, but posts 0 as the result code, which mHandler treats as success.
        DeviceCmd cmd = result.getRequestCommand();
        if (DeviceCmd.reboot.equals(cmd)) {
            if (mHandler != null) {
                // Code 0 here leads mHandler to show the success toast and close the screen.
                mHandler.obtainMessage(INIT_RESTART, 0).sendToTarget();
            }
        } else if (DeviceCmd.formatSdcard.equals(cmd)) {
            if (mHandler != null) {
                mHandler.obtainMessage(INIT_SD, 0).sendToTarget();
            }
        } else if (DeviceCmd.factoryReset.equals(cmd)) {
            if (mHandler != null) {
                mHandler.obtainMessage(INIT_SETTINGS, 0).sendToTarget();
            }
        }
    }
}
