/*
 * Final step of adding a device: it shows the device's id and picture, takes a nickname and binds
 * the device to the account. onCreate first reads the device id and starts an asynchronous request
 * for the device's photo, and only then builds the views that display that id. confirm debounces
 * taps, checks the nickname and sends the add request. On success it refreshes the device list and
 * marks the device as added by the user in the application-wide superDeviceMap. It then either
 * offers to continue with other devices that are not yet added or returns to the home page.
 */
package com.velravik.video.device.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.common.utils.ToastUtil;
import com.velravik.video.VelravikApplication;
import com.velravik.video.R;
import com.velravik.video.activities.HomePageActivity;
import com.velravik.video.device.engine.DeviceService;
import com.velravik.video.device.entities.SuperDevice;
import com.velravik.video.droidfu.activities.BaseToolbarActivity;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.AddType;
import com.velravik.video.sdk.platform.entity.DeviceOtherInfo;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetDeviceOtherInfoResult;
import com.velravik.video.util.ActivityUtil;
import com.velravik.video.util.BitmapUtil;
import com.velravik.video.util.ErrorCode;
import com.velravik.video.util.ProtectController;
import com.velravik.video.util.ServiceUtils;
import com.velravik.video.util.StringUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class AddDeviceSuccessActivity extends BaseToolbarActivity {

    private ImageView mIv;
    private EditText mNickName;
    /**
     * Read from the deviceId extra in resumeData; initViews shows it, so resumeData has to run
     * first.
     */
    private String mDeviceId;

    @Override
    public void setHeaderView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_device_activity_linksussess);

        setupToolbar(getString(R.string.connect_title), getResources().getColor(R.color.white), getResources().getColor(R.color.light_blue));
        // resumeData must come before initViews because initViews writes mDeviceId into the id
        // label and uses the views resumeData has already looked up.
        resumeData();
        initViews();
    }

    private void initViews() {
        TextView mDeviceIdTv = (TextView) findViewById(R.id.add_device_id);
        mDeviceIdTv.setText("ID: " + mDeviceId);
        mNickName = (EditText) findViewById(R.id.add_device_et_nickname);

        setupButtomBar();
    }

    /**
     * Draws a three-step progress bar: the install and network steps lose their text, get the done
     * background and grey tips, and the link step is highlighted in blue.
     */
    private void setupButtomBar() {
        TextView install = (TextView) findViewById(R.id.add_device_install_bg);
        install.setText("");
        install.setBackgroundResource(R.drawable.add_device_done);
        TextView net = (TextView) findViewById(R.id.add_device_setup_net_bg);
        net.setText("");
        net.setBackgroundResource(R.drawable.add_device_done);

        ((TextView) findViewById(R.id.add_device_install_tip)).setTextColor(getResources().getColor(R.color.color_999999));
        ((TextView) findViewById(R.id.add_device_setup_net_tip)).setTextColor(getResources().getColor(R.color.color_999999));

        TextView link = (TextView) findViewById(R.id.add_device_link_bg);
        link.setBackgroundResource(R.drawable.add_device_circle_blue);
        ((TextView) findViewById(R.id.add_device_link_tip)).setTextColor(getResources().getColor(R.color.light_blue));
    }

    private void resumeData() {
        mDeviceId = getCurrentIntent().getStringExtra("deviceId");
        mIv = (ImageView) findViewById(R.id.add_device_sucess_img);

        // Requests extra info for a one-element list holding only this device id. A failure of
        // either kind shows the default happy image.
        Session.getSession().getDeviceOtherInfo(0, Arrays.asList(mDeviceId), new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                GetDeviceOtherInfoResult res = (GetDeviceOtherInfoResult) result;
                List<DeviceOtherInfo> deviceOtherInfos = res.getDeviceOtherInfos();
                // A null or empty result list leaves the image as the layout set it. If the first
                // entry is null the default image is shown; otherwise the header is loaded from
                // that entry's photo path.
                if (deviceOtherInfos != null && deviceOtherInfos.size() != 0) {
                    DeviceOtherInfo otherInfo = deviceOtherInfos.get(0);
                    if (otherInfo != null) {
                        BitmapUtil.setDeviceHeader(AddDeviceSuccessActivity.this, mIv, mDeviceId, otherInfo.getPhotoPath());
                    } else {
                        mIv.setImageResource(R.drawable.add_device_happy);
                    }
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException exception) {
                mIv.setImageResource(R.drawable.add_device_happy);
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                mIv.setImageResource(R.drawable.add_device_happy);
            }
        });
    }

    /**
     * Time of the last accepted confirm tap, used as the debounce reference; it is 0 until the
     * first tap is accepted.
     */
    long lastTimestamp = 0;

    /**
     * 确认或完成
     */
    public void confirm(View v) {
        //添加防抖
        if (!ProtectController.isPressable(lastTimestamp, System.currentTimeMillis())) {
            // A tap that ProtectController rejects against lastTimestamp is dropped and nothing
            // else runs.
            return;
        } else {
            // The timestamp is recorded before the nickname is checked, so a tap rejected for an
            // empty name still starts a new debounce window.
            lastTimestamp = System.currentTimeMillis();
        }

        // An empty nickname only shows a toast and sends no request.
        if (TextUtils.isEmpty(StringUtils.getEdtText(mNickName))) {
            ToastUtil.showToast(R.string.add_device_name_empty);
        } else {
            DeviceService.getDeviceService(this).addDevice(mDeviceId, StringUtils.getEdtText(mNickName), new PlatformResultHandler() {
                @Override
                public void onSuccess(PlatformResult result) {
                    //放到前面，进入首页也需要刷新
                    ServiceUtils.updateDeviceList(VelravikApplication.mContext);
                    //重新刷了主页面后 删除添加设备的Activity的堆栈
                    VelravikApplication.mContext.resetAndfinishActiveContext(SetWifiActivity.class.getName());
                    ToastUtil.showToast(R.string.add_device_ok);

                    //修改设备的状态
                    Set<String> keySet = VelravikApplication.superDeviceMap.keySet();
                    // Each entry in the shared map whose id equals mDeviceId is marked
                    // ADDED_BY_ME, so later screens that read the map see its new state.
                    for (String key : keySet) {
                        SuperDevice sd = VelravikApplication.superDeviceMap.get(key);
                        if (sd.getDeviceId().equals(mDeviceId)) {
                            sd.getDeviceAddState().setAddType(AddType.ADDED_BY_ME);
                        }
                    }

                    //1.如果还有未添加的设备，跳到SearchDeviceResult页面
                    //2.如果没有，进入HomePage
                    if (checkHasOtherDevice()) {
                        // Yes reopens SearchDeviceResultActivity with this screen's intent and
                        // finishes this one; No takes the same path as having no other device.
                        newYesNoDialog(R.string.go_on_add_title, R.string.go_on_add_msg, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ActivityUtil.startActivityByIntent(AddDeviceSuccessActivity.this, SearchDeviceResultActivity.class, getCurrentIntent());
                                finish();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                enterHome();
                            }
                        }).show();
                    } else {
                        enterHome();
                    }
                }

                @Override
                public void onOtherFailure(PlatformResult result, HttpException exception) {
                    // A failure without an exception object shows nothing.
                    if (exception != null) {
                        ToastUtil.showToast(exception.getMessage());
                    }
                }

                @Override
                public void onCommandExecFailure(PlatformResult result, int errorCode) {
                    // The command error code is turned into a user-facing message by ErrorCode.
                    ToastUtil.showToast(ErrorCode.getDeviceErrorString(errorCode));
                }

            });


        }
    }

    /**
     * Calls resetAndfinishActiveContext with the class names of the home, add-type, add-devices
     * and set-wifi screens, then starts a new HomePageActivity and finishes this screen.
     */
    private void enterHome() {
        VelravikApplication.mContext.resetAndfinishActiveContext(HomePageActivity.class.getName());
        VelravikApplication.mContext.resetAndfinishActiveContext(AddTypeActivity.class.getName());
        VelravikApplication.mContext.resetAndfinishActiveContext(AddDevicesActivity.class.getName());
        VelravikApplication.mContext.resetAndfinishActiveContext(SetWifiActivity.class.getName());
        ActivityUtil.start(this, HomePageActivity.class);
        finish();
    }

    /**
     * Returns true as soon as one map entry is still NO_ADDED and has an id other than mDeviceId;
     * an empty map gives false. Example: entries A (this device, NO_ADDED) and B (ADDED_BY_ME)
     * give false; adding C (NO_ADDED) gives true.
     */
    public boolean checkHasOtherDevice() {
        boolean hasOther = false;

        Set<String> keySet = VelravikApplication.superDeviceMap.keySet();
        for (String key : keySet) {
            SuperDevice sd = VelravikApplication.superDeviceMap.get(key);
            //如果有没有添加的设备，并且没有设备ID相同
            if (sd.getDeviceAddState().getAddType() == AddType.NO_ADDED) {
                if (!sd.getDeviceId().equals(mDeviceId)) {
                    hasOther = true;
                    break;
                }

            }
        }

        return hasOther;
    }

    /**
     * Copies the tapped tip's text plus an underscore into the nickname and moves the cursor to
     * the end, so the tip Home becomes Home_ with the cursor at 5.
     */
    public void chooseTips(View v) {
        TextView tv = (TextView) v;
        mNickName.setText(tv.getText() + "_");
        mNickName.setSelection(StringUtils.getEdtText(mNickName).length());
    }
}
