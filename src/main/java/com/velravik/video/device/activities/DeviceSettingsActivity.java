/*
 * Shows one device's information page: alias, owner, model, maker, version and a QR code of its
 * id, with links to share that code and to rename the device. onCreate runs initData, prepareData,
 * initViews and createQr in that order. initData must come first because the other three read
 * mDeviceId, and createQr must follow initViews, which looks up mQr. Alias, owner and version come
 * from the application's device cache when it has the device; otherwise getDeviceDetailInfo
 * fetches alias and owner from the platform session. Model and maker are always requested
 * separately through mDs and written into their rows when the reply arrives.
 */
package com.velravik.video.device.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velravik.video.VelravikApplication;
import com.velravik.video.R;
import com.velravik.video.device.engine.DeviceService;
import com.velravik.video.device.entities.Device;
import com.velravik.video.droidfu.activities.BaseToolbarActivity;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.constant.GetType;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.DeviceDetailInfo;
import com.velravik.video.sdk.platform.entity.DeviceOtherInfo;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetDeviceDetailInfoResult;
import com.velravik.video.sdk.platform.result.GetDeviceOtherInfoResult;
import com.velravik.video.util.ActivityUtil;
import com.velravik.video.util.BitmapUtil;
import com.velravik.video.util.QrCreateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备信息页面
 */
public class DeviceSettingsActivity extends BaseToolbarActivity {

    private DeviceService mDs;
    private Device mDevice;
    /**
     * Read from the "deviceId" intent extra; it keys the cache lookup, both platform requests and
     * the QR image.
     */
    private String mDeviceId;
    private int mDeviceChannel;

    /**
     * Each row is an included layout whose title, value and right children are reached with
     * findViewById on the row.
     */
    private View mQr;
    private View mFrom;
    private TextView nickname;
    private View mName;
    private View mType;
    private View mFactory;
    private View mVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        prepareData();
        initViews();
        createQr();
    }

    private void initData() {
        mDeviceId = getCurrentIntent().getStringExtra("deviceId");
        mDevice = VelravikApplication.getDevice(mDeviceId);
        mDs = DeviceService.getDeviceService(this);

        // When the cache has no device, the detail callback fills the rows later, and the page
        // stays read-only because initViews adds the rename listener only for a non-null mDevice.
        if (mDevice == null) {
            getDeviceDetailInfo();
        } else {
            // Channel is 1 for an IPC or unknown type and 0 for any other type; a null type gives
            // 1.
            mDeviceChannel = (mDevice.getDeviceType() == null || mDevice.getDeviceType() == DeviceType.IPC) ? 1 : 0;
        }
    }

    //根据deviceId获取设备详细信息，如名称，拥有者等。
    private void getDeviceDetailInfo() {
        // On success the name row's title gets the alias, the origin row gets the owner account
        // and the version value is cleared; an empty alias or owner becomes empty text.
        Session.getSession().getDeviceDetailInfo(0, mDeviceId, new PlatformResultHandler() {

            private DeviceDetailInfo mDeviceDetailInfo;

            @Override
            public void onSuccess(PlatformResult result) {
                GetDeviceDetailInfoResult gddir = (GetDeviceDetailInfoResult) result;
                mDeviceDetailInfo = gddir.getDeviceDetailInfo();
                ((TextView) mName.findViewById(R.id.title))
                        .setText(TextUtils.isEmpty(mDeviceDetailInfo.getAlias()) ? "" : mDeviceDetailInfo.getAlias());
                ((TextView) mFrom.findViewById(R.id.value))
                        .setText(TextUtils.isEmpty(mDeviceDetailInfo.getOwnerAccount()) ? "" : mDeviceDetailInfo.getOwnerAccount());
                ((TextView) mVersion.findViewById(R.id.value))
                        .setText("");
            }

            // Both failure callbacks are empty, so the rows keep the text initViews gave them.
            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
            }

        });
    }

    //生成二维码
    private void createQr() {
        // The image encodes mDeviceId at 80 by 80 and becomes the background of the row's value
        // TextView, which is sized to 80 by 80 pixels to match.
        TextView qrText = (TextView) mQr.findViewById(R.id.value);
        qrText.setWidth(80);
        qrText.setHeight(80);
        qrText.setBackground(BitmapUtil.bitmapToDrawable(QrCreateUtil.CreateQRImage(mDeviceId, 80, 80)) );

    }

    //获取硬件信息: 厂商名,产品型号
    private void prepareData() {
        // Only one id is sent, so the reply handler reads only the first entry.
        List<String> pids = new ArrayList<>();
        pids.add(mDeviceId);
        getDeviceOtherInfo(pids);
    }

    //以下进行命令请求，以便取得返回数据。
    private void getDeviceOtherInfo(List<String> deviceIds) {
        mDs.getDeviceOtherInfo(deviceIds, new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                // Replies for any other command are dropped.
                if (result.getRequestCommand() == PlatformCmd.getDeviceOtherInfo) {
                    List<DeviceOtherInfo> list = ((GetDeviceOtherInfoResult) result).getDeviceOtherInfos();
                    // Expects the reply to hold at least one entry, matching the single id sent by
                    // prepareData.
                    final DeviceOtherInfo mDeviceOtherInfo = list.get(0);
                    // new Handler() binds to the Looper of the thread running onSuccess, so the
                    // row update is queued on that thread's message loop.
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ((TextView) mFactory.findViewById(R.id.value)).setText(mDeviceOtherInfo.getFacName());
                            ((TextView) mType.findViewById(R.id.value)).setText(mDeviceOtherInfo.getProductCode());
                        }
                    });
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {

            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {

            }
        });
    }



    @Override
    public void setHeaderView() {

    }

    private void initViews() {
        setContentView(R.layout.activity_device_settings);

        setTitlebar();

        //此页面可以修改别名,以下是对界面的初始化
        mName = findViewById(R.id.setting_name);
        // The arrow marks the name row as editable; it is hidden under the same conditions in
        // which no rename click listener is set below.
        if (mDevice == null || mDevice.getGetType() == GetType.SHARE_WITH_ME) {
            mName.findViewById(R.id.right).setVisibility(View.INVISIBLE);
        } else {
            mName.findViewById(R.id.right).setVisibility(View.VISIBLE);
        }

        mQr = findViewById(R.id.setting_qr);
        ((TextView) mQr.findViewById(R.id.title)).setText(R.string.qr_title);
        mQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current intent is passed on, so ShareQrActivity receives the same extras,
                // including deviceId.
                ActivityUtil.startActivityByIntent(
                        DeviceSettingsActivity.this,ShareQrActivity.class,
                        getCurrentIntent());
            }
        });

        mFrom = findViewById(R.id.setting_from);
        mFrom.findViewById(R.id.right).setVisibility(View.INVISIBLE);
        ((TextView)mFrom.findViewById(R.id.title)).setText(R.string.dev_info_origin);

        mType = findViewById(R.id.setting_type);
        mType.findViewById(R.id.right).setVisibility(View.INVISIBLE);
        ((TextView)mType.findViewById(R.id.title)).setText(R.string.dev_info_model);
        ((TextView)mType.findViewById(R.id.value)).setText("");

        mFactory = findViewById(R.id.setting_factory);
        mFactory.findViewById(R.id.right).setVisibility(View.INVISIBLE);
        ((TextView)mFactory.findViewById(R.id.title)).setText(R.string.dev_info_company);
        ((TextView)mFactory.findViewById(R.id.value)).setText("");

        mVersion = findViewById(R.id.setting_version);
        mVersion.findViewById(R.id.right).setVisibility(View.INVISIBLE);
        ((TextView)mVersion.findViewById(R.id.title)).setText(R.string.version_title);

        //以下设置界面控件的文本的值
        if (mDevice != null){
            ((TextView) mName.findViewById(R.id.title))
                    .setText(TextUtils.isEmpty(mDevice.getAlias()) ? "" : mDevice.getAlias());
            ((TextView) mFrom.findViewById(R.id.value)).setText(mDevice.getOwnerAccount());
            ((TextView) mVersion.findViewById(R.id.value))
                    .setText(mDevice.getApiVersion());
            if (mDevice.getGetType() != GetType.SHARE_WITH_ME) {
                mName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reuses this activity's own intent with its class changed, so the alias
                        // editor gets the same deviceId extra; request code 1 brings the result
                        // back to onActivityResult.
                        Intent it = DeviceSettingsActivity.this.getCurrentIntent();
                        it.setClass(DeviceSettingsActivity.this, DeviceAliasModifyActivity.class);
                        startActivityForResult(it, 1);
                    }
                });
            }
        }
    }

    //界面更新:结果返回，一般用于修改后的别名直接返回上一级。
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The title is replaced whenever data is present, whatever requestCode or resultCode is,
        // using the MODIFIED_TEXT extra.
        if (data != null) {
            String name = data.getStringExtra("MODIFIED_TEXT");
            ((TextView) mName.findViewById(R.id.title)).setText(name);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
