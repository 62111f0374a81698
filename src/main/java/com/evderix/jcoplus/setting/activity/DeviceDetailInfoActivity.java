/*
 * Shows product details for one device and lets its owner open a nickname editor. onCreate binds
 * the views, looks up the device in DeviceCache using the "device_id" extra, and stops if it is
 * absent. Otherwise it fills the fields from the cached Device and asks the platform service for
 * base info; the reply may overwrite the producer and product-type texts. A nickname returned from
 * the editor under request code 77 replaces the displayed nick without reloading.
 */
package com.evderix.jcoplus.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.platform.constant.device.GetType;
import com.velravik.sdk.platform.constant.device.OnlineType;
import com.velravik.sdk.platform.constant.device.ProductType;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.entity.deviceinfo.DeviceBaseInfo;
import com.velravik.sdk.platform.result.deviceinfo.v4.DeviceBaseInfoResultV4;
import com.velravik.sdk.utils.device.DeviceHelper;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.cache.DeviceCache;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class DeviceDetailInfoActivity extends BaseActivity {

    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;
    @BindView(R.id.setting_device_owner)
    TextView tvDeviceOwner;
    @BindView(R.id.setting_device_id)
    TextView tvDeviceId;
    @BindView(R.id.setting_device_producer)
    TextView tvDeviceProducer;
    @BindView(R.id.setting_product_type)
    TextView tvProductType;
    @BindView(R.id.setting_device_nick)
    TextView tvNick;
    @BindView(R.id.iv_device_nick_edit)
    ImageView ivEdit;

    /**
     * Comes from the "device_id" extra and is used for the cache lookup, the base-info query and
     * the nickname editor.
     */
    private String deviceId;

    /**
     * The cached device. When it is null, the screen is closing and no view setup or network call
     * happens.
     */
    private Device device;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail_info);

        ButterKnife.bind(this);

        initData();
        // Returning here skips initViews and loadDeviceInfo, because initViews dereferences device
        // on every path.
        if (device == null) {
            return;
        }
        initViews();
        loadDeviceInfo();
    }

    private void initData() {
        deviceId = getIntent().getStringExtra("device_id");
        device = DeviceCache.getInstance().getDevice(deviceId);
        if (device == null) {
            ToastUtil.show(com.velravik.sdk.R.string.platform_error_code_0);
            ActivityStackUtil.remove(this);
        }
    }

    private void initViews() {
        tlTitle.setTitle(R.string.product_info);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStackUtil.remove(DeviceDetailInfoActivity.this);
            }
        });

        tvNick.setText(device.getAlias());
        tvDeviceId.setText(device.getDeviceId());
        tvDeviceOwner.setText(device.getOwnerAlias());
        // Fisheye devices show the fixed text "FISHEYE"; others show the first entry of their
        // product-type list. An empty or null list leaves the field as laid out.
        if (DeviceHelper.isFishDevice(device)) {
            tvProductType.setText("FISHEYE");
        } else {
            List<ProductType> list = device.getProductTypes();
            if (list != null && list.size() > 0) {
                tvProductType.setText(list.get(0).toString());
            }
        }

        // Hide the nickname edit button unless the device is own and online
        if (device.getGetType() != GetType.MINE || device.getOnlineType() != OnlineType.ONLINE) {
            // The icon is collapsed by setting its width to 0; its visibility and click binding
            // stay unchanged.
            ViewGroup.LayoutParams lp = ivEdit.getLayoutParams();
            lp.width = 0;
            ivEdit.setLayoutParams(lp);
        }
    }

    private void loadDeviceInfo() {
        // The V4 base-info call takes a list of ids. This list holds only this device, so only the
        // first entry of the result is used.
        List<String> list = new ArrayList<>();
        list.add(deviceId);

        // Progress is shown before the request. Both onNext and onError call cancelLoading, so it
        // is dismissed on success or failure; onCompleted does nothing.
        loading();
        // Results are observed on the main thread because onNext and onError update views.
        Velravik.get().getPlatformDeviceInfoService().getDeviceBaseInfoV4(101, list)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DeviceBaseInfoResultV4>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        cancelLoading();
                        showError(e);
                    }

                    @Override
                    public void onNext(DeviceBaseInfoResultV4 deviceInfoResultV4) {
                        cancelLoading();
                        // A null or empty result list leaves the cached values on screen and shows
                        // no error.
                        if (deviceInfoResultV4 != null && deviceInfoResultV4.getDeviceBaseInfoList() != null && deviceInfoResultV4.getDeviceBaseInfoList().size() > 0) {
                            showDetailInfo(deviceInfoResultV4.getDeviceBaseInfoList().get(0));
                        }
                    }
                });
    }

    private void showDetailInfo(DeviceBaseInfo info) {
        // A null factory name clears the producer text instead of displaying "null".
        tvDeviceProducer.setText(info.getFactoryName() == null ? "" : info.getFactoryName());
        // The cached product type is replaced only when the reported product mode contains
        // "FISHEYE". In that case the full mode string replaces the first ProductType.
        if (!TextUtils.isEmpty(info.getProductMode()) && info.getProductMode().contains("FISHEYE")) {
            tvProductType.setText(info.getProductMode());
        }
    }

    @OnClick(R.id.iv_device_nick_edit)
    void clickNickEdit() {
        Intent intent = new Intent(this, DeviceNickActivity.class);
        intent.putExtra("device_id", deviceId);
        // 77 is the request code that onActivityResult checks for.
        startActivityForResult(intent, 77);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or a missing Intent leaves the nick unchanged. A missing
        // "device_alias" extra sets the text to null, which shows an empty nick.
        if (requestCode == 77 && resultCode == RESULT_OK && data != null) {
            String nick = data.getStringExtra("device_alias");
            tvNick.setText(nick);
        }
    }
}
