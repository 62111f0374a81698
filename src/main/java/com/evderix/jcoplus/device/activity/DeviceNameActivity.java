/*
 * Lets the user name a device before adding it to the account. It reads the device id and a "from"
 * origin code from the intent, enables save only while the name field is non-empty, and offers
 * location presets that fill the field. On save it passes the id and name to
 * AddDevicePresenterImpl. The activity is also the presenter's IAddDeviceView, so results come
 * back through the callback methods, which end the loading state started in onclickSave and either
 * report the outcome or navigate. When from is 1, both back and success go through
 * MainActivity.toMainActivity. Otherwise back just closes the screen, and success broadcasts a
 * list refresh and starts MainActivity.
 */
package com.evderix.jcoplus.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velravik.sdk.platform.constant.device.OnlineType;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.device.presenter.IAddDevicePresenter;
import com.evderix.jcoplus.device.presenter.impl.AddDevicePresenterImpl;
import com.evderix.jcoplus.device.view.IAddDeviceView;
import com.evderix.jcoplus.ui.ClearEditText;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

public class DeviceNameActivity extends BaseActivity implements IAddDeviceView {

    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;
    @BindView(R.id.et_add_name)
    ClearEditText etName;
    @BindView(R.id.tv_device_id)
    TextView tvDeviceId;
    @BindView(R.id.btn_nick_save)
    Button btnSave;

    /**
     * Created in loadData with this activity as its view, so every add result returns to the
     * callbacks below.
     */
    private IAddDevicePresenter addDevicePresenter;

    /**
     * 上个页面的来源，1代表快速添加设备流程，其余代表列表页面
     */
    private int from;

    private String mDeviceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_name);
        ButterKnife.bind(this);
        initViews();
        loadData();
        // The watcher is attached last, so only later edits toggle btnSave; until then the
        // button's enabled state is whatever the layout sets.
        addTextWatcher();
    }

    private void initViews() {
        tlTitle.setTitle(R.string.device_naming);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPage();
            }
        });

        // 默认输入法类型为文本
        etName.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    private void addTextWatcher() {
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any single character, even a space, enables save; emptying the field disables it
                // again.
                if (s.length() >= 1) {
                    btnSave.setEnabled(true);
                } else {
                    btnSave.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        backPage();
    }

    private void backPage() {
        // Origin 1 goes through MainActivity.toMainActivity before this screen is removed; any
        // other value, including the default 0, only removes it.
        if (from == 1) {
            MainActivity.toMainActivity(this);
        }
        ActivityStackUtil.remove(this);
    }

    private void loadData() {
        if (getIntent() == null) {
            ActivityStackUtil.remove(this);
        }
        mDeviceId = getIntent().getStringExtra("device_id");
        if (TextUtils.isEmpty(mDeviceId)) {
            ActivityStackUtil.remove(this);
        }
        // When the "from" extra is missing it defaults to 0, which every check here treats as the
        // non-quick-add case.
        from = getIntent().getIntExtra("from", 0);

        // The label is the device-id caption string, then a colon, then the raw id.
        tvDeviceId.setText(getResources().getString(R.string.iot_setting_product_deviceid) + ":" + mDeviceId);

        addDevicePresenter = new AddDevicePresenterImpl(this);

    }

    // 保存
    @OnClick(R.id.btn_nick_save)
    void onclickSave() {
        String name = etName.getText().toString();
        // Repeats the watcher's rule, so an empty name produces a toast and the presenter is never
        // called.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(R.string.device_alias_can_not_be_null);
            return;
        }
        // Loading starts before the request. Every presenter callback below calls cancelLoading
        // except onDeviceCanAdd, which re-sends the request and leaves loading showing.
        loading();
        addDevicePresenter.addDevice(mDeviceId, etName.getText().toString());
    }

    @OnClick(R.id.btn_location_bedroom)
    void clickLocationBedroom() {
        etName.setText(R.string.location_bedroom);
        // Each preset replaces the whole text and puts the cursor at its end; the change passes
        // through the text watcher just as typing does.
        etName.setSelection(etName.getText().length());
    }

    @OnClick(R.id.btn_location_courtyard)
    void clickLocationCourtyard() {
        etName.setText(R.string.location_courtyard);
        etName.setSelection(etName.getText().length());
    }

    @OnClick(R.id.btn_location_living_room)
    void clickLocationLivingRoom() {
        etName.setText(R.string.location_living_room);
        etName.setSelection(etName.getText().length());
    }

    @OnClick(R.id.btn_location_kitchen)
    void clickLocationKitchen() {
        etName.setText(R.string.location_kitchen);
        etName.setSelection(etName.getText().length());
    }

    @OnClick(R.id.btn_location_lounge)
    void clickLocationLounge() {
        etName.setText(R.string.location_lounge);
        etName.setSelection(etName.getText().length());
    }

    @Override
    public void onAddDeviceSuccess() {
        cancelLoading();
        ToastUtil.show(R.string.add_device_success);
        /*
            如果是从快速添加设备流程过来，需要跳回主页面
         */
        if (from == 1) {
            // 跳回主页面
            MainActivity.toMainActivity(this);
            ActivityStackUtil.remove(this);
        } else {
            // 不是流程过来，返回列表页面
            sendBroadcast(new Intent("force_refresh_device_list_action"));
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            ActivityStackUtil.remove(this);
        }
    }

    @Override
    public void onAddDeviceFailed(Throwable throwable) {
        cancelLoading();
        showError(throwable);
    }

    @Override
    public void onDeviceAddedByOther(String deviceId, String ownerAccount, OnlineType onlineType) {
        cancelLoading();
        ToastUtil.show(R.string.dev_is_add_by_other);
    }

    @Override
    public void onDeviceAddedByMyself(String deviceId, OnlineType onlineType) {
        cancelLoading();
        ToastUtil.show(R.string.dev_is_add_by_yourself);
    }

    @Override
    public void onDeviceOffline(String deviceId) {
        cancelLoading();
        ToastUtil.show(R.string.dev_is_offline);
    }

    @Override
    public void onDeviceCanAdd(String deviceId) {
        // Re-sends the add request using the field's current text. Loading is not cancelled,
        // because the request carries on to a later callback.
        addDevicePresenter.addDevice(mDeviceId, etName.getText().toString());
    }

    @Override
    public void onDeviceIdIllegal(String result) {
        cancelLoading();
        // Shows the presenter-supplied result text as-is, rather than a string resource.
        ToastUtil.show(result);
    }

    @Override
    public void onDeviceStatusCheckFailed(Throwable throwable) {
        cancelLoading();
        showError(throwable);
    }

}
