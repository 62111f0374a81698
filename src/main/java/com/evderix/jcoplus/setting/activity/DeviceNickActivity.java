/*
 * Renames one cached device. It shows the device's alias in an edit box, keeps the save button
 * enabled only while the box has text, and on save sends the new alias through the SDK's platform
 * device service. A successful result updates DeviceCache, broadcasts a device-list refresh,
 * returns the alias to the caller as the device_alias extra with RESULT_OK, and closes the screen.
 * The pending request's subscription is cancelled in onDestroy.
 */
package com.evderix.jcoplus.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.result.device.SetDeviceAliasResult;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.cache.DeviceCache;
import com.evderix.jcoplus.ui.ClearEditText;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.StringUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class DeviceNickActivity extends BaseActivity {

    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;
    @BindView(R.id.et_nick_name)
    ClearEditText etNick;
    @BindView(R.id.btn_nick_save)
    Button btnSave;

    private String deviceId;
    private Device device;
    /**
     * Subscription for the rename request, kept so onDestroy can cancel it and no callback runs
     * against a destroyed activity.
     */
    private Subscription aliasSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_nick);
        ButterKnife.bind(this);

        initData();
        // initData has already asked to close the screen when the device is not cached. Returning
        // here keeps initViews from reading the alias of a null device.
        if (device == null) {
            return;
        }
        // The watcher is added before initViews sets the alias text, so setText already runs the
        // watcher and sets the save button's enabled state for the initial alias.
        addTextWatcher();
        initViews();
    }

    @Override
    protected void onDestroy() {
        if (aliasSubscription != null) {
            aliasSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent it = getIntent();
        deviceId = it.getStringExtra("device_id");
        device = DeviceCache.getInstance().getDevice(deviceId);
        if (device == null) {
            ToastUtil.show(com.velravik.sdk.R.string.platform_error_code_0);
            ActivityStackUtil.remove(this);
        }
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        tlTitle.setTitle(R.string.rename);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStackUtil.remove(DeviceNickActivity.this);
            }
        });
        etNick.setText(device.getAlias());
        // Puts the cursor after the last character of the alias.
        etNick.setSelection(etNick.getText().toString().length());
        etNick.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    /**
     * 文本输入监听器,当EditText不为空才让按钮可用
     */
    private void addTextWatcher() {
        etNick.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled for any non-empty text, including text made only of
                // spaces. clickSave checks again with StringUtil.isEmpty before sending.
                if (s.length() >= 1) {
                    btnSave.setEnabled(true);
                } else {
                    btnSave.setEnabled(false);
                }
            }
        });
    }

    /**
     * 重命名成功后的回调
     */
    private void finishCallback() {
        // Reads the alias from the edit box again rather than from the request.
        DeviceCache.getInstance().updateDeviceAlias(deviceId, etNick.getText().toString());
        ToastUtil.show(R.string.set_success);
        // The broadcast asks any registered receiver to refresh the device list, and the result
        // Intent hands the new alias to the activity that started this one.
        sendBroadcast(new Intent("force_refresh_device_list_action"));
        Intent result = new Intent();
        result.putExtra("device_alias", etNick.getText().toString());
        setResult(Activity.RESULT_OK, result);
        ActivityStackUtil.remove(this);
    }

    /**
     * 保存按钮的点击事件
     */
    @OnClick(R.id.btn_nick_save)
    void clickSave() {
        String newName = etNick.getText().toString();
        if (StringUtil.isEmpty(newName)) {
            ToastUtil.show(R.string.input_device_alias);
            return;
        }

        // loading() is hidden again in onError and onNext; onCompleted does nothing.
        loading();
        aliasSubscription = Velravik.get().getPlatformDeviceService()
                .setDeviceAlias(8912, deviceId, newName)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SetDeviceAliasResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        cancelLoading();
                        showError(e);
                    }

                    @Override
                    public void onNext(SetDeviceAliasResult setDeviceAliasResult) {
                        cancelLoading();
                        // A result that arrives but reports failure keeps the screen open and
                        // shows set_alias_error, so the user can edit and save again.
                        if (setDeviceAliasResult.success()) {
                            finishCallback();
                        } else {
                            ToastUtil.show(R.string.set_alias_error);
                        }
                    }
                });
    }
}
