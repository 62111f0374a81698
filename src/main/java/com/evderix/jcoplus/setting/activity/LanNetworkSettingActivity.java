/*
 * Shows and edits one device channel's LAN settings: IP mode, address, subnet mask, gateway, DNS
 * mode and servers, and HTTP port. On creation it finds the device in DeviceCache by the intent's
 * id, asks the device SDK for the channel's network info, and keeps the reply in mResponse, which
 * the dialogs, the handler and the save path all read and change. UI changes run through mHandler
 * as integer messages: they show or hide loading, fill the fields, and switch IP or DNS mode,
 * which also enables or disables the matching inputs. Saving copies the checked field values into
 * mResponse and sends them back as a SetNetInfoRequest for the same channel.
 */
package com.evderix.jcoplus.setting.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.device.constant.DnsType;
import com.velravik.sdk.device.constant.IpType;
import com.velravik.sdk.device.service.BaseCmdResponse;
import com.velravik.sdk.device.service.request.GetNetInfoRequest;
import com.velravik.sdk.device.service.request.SetNetInfoRequest;
import com.velravik.sdk.device.service.response.GetNetInfoResponse;
import com.velravik.sdk.platform.entity.device.Device;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.cache.DeviceCache;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.DataUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 局域网络配置
 */
public class LanNetworkSettingActivity extends BaseActivity {

    /**
     * Null when the cache has no device for the id; loadData then skips the remote request.
     */
    private Device mDevice;
    private String mDeviceId;
    /**
     * Channel number sent with both the get and the set request; it is 1 when the intent has no
     * "chn_no" extra.
     */
    private int mChn;
    /**
     * Null until the first load succeeds. Both dialogs return early while it is null, and the save
     * button stays disabled until message 7 has shown a non-null reply, so saveData can
     * dereference it.
     */
    private GetNetInfoResponse mResponse;
    private AlertDialog mIpTypeDialog;
    private AlertDialog mDnsTypeDialog;
    /**
     * Only read by message 8, which rebuilds mResponse from its string keys; a null map makes that
     * message show an error toast instead.
     */
    private Map<String, String> map;

    /**
     * Fields below are filled by ButterKnife.bind in onCreate and must not be used before that
     * call.
     */
    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;
    @BindView(R.id.rl_lan_ip_type)
    RelativeLayout llIpType;
    @BindView(R.id.tv_lan_ip_type)
    TextView tvIpType;
    @BindView(R.id.et_lan_ip)
    EditText etIp;
    @BindView(R.id.et_lan_subnet_mask)
    EditText etSubnetMask;
    @BindView(R.id.et_lan_gateway)
    EditText etGateway;
    @BindView(R.id.rl_lan_dns_type)
    RelativeLayout llDnsType;
    @BindView(R.id.tv_lan_dns_type)
    TextView tvDnsType;
    @BindView(R.id.et_preferred_dns)
    EditText etPreferredDns;
    @BindView(R.id.et_lan_alternative_dns)
    EditText etAlternativeDns;
    @BindView(R.id.et_lan_http_port)
    EditText etPort;
    @BindView(R.id.ll_alternative_dns)
    RelativeLayout llAlternativeDns;
    @BindView(R.id.ll_lan_port)
    RelativeLayout llLanPort;
    @BindView(R.id.view_lan_port)
    View viewLanPort;
    @BindView(R.id.btn_save)
    Button btnSave;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_setting_lan);
        // Binding needs the inflated layout, so it must follow setContentView and come before
        // initViews, which uses the bound views.
        ButterKnife.bind(this);

        // initData must run first because loadData checks the mDevice it resolves.
        initData();
        initViews();
        loadData();
    }

    private void initData() {
        if (getIntent() == null) {
            ActivityStackUtil.remove(this);
        }
        mDeviceId = getIntent().getStringExtra("device_id");
        mChn = getIntent().getIntExtra("chn_no", 1);
        mDevice = DeviceCache.getInstance().getDevice(mDeviceId);
        if (mDevice == null) {
            ToastUtil.show(com.velravik.sdk.R.string.platform_error_code_0);
            ActivityStackUtil.remove(this);
        }
    }

    private void initViews() {
        tlTitle.setTitle(R.string.setting_lan_setting);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStackUtil.remove(LanNetworkSettingActivity.this);
            }
        });
        // Kept disabled until loaded data is on screen, so a click cannot reach saveData while
        // mResponse is still null.
        btnSave.setEnabled(false);
    }

    @OnClick(R.id.btn_save)
    void clickSave() {
        saveData();
    }

    @OnClick(R.id.rl_lan_ip_type)
    void showIpTypeDialog() {
        if (mResponse == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.setting_ip_config);
        final String[] items = new String[]{getResources().getString(R.string.manual),
                getResources().getString(R.string.dhcp)};
        // Preselects the current mode: manual maps to index 0 and anything else to 1, e.g. a DHCP
        // reply opens with the second item checked.
        boolean isManual = mResponse.getIp_type().equals(IpType.MANUAL);
        int init = isManual ? 0 : 1;
        builder.setSingleChoiceItems(items, init, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 posts message 2 (manual, IP inputs enabled) and index 1 posts message 3
                // (DHCP, IP inputs disabled); the handler also writes the choice into mResponse.
                switch (which) {
                    case 0:
                        mHandler.sendEmptyMessage(2);
                        break;
                    case 1:
                        mHandler.sendEmptyMessage(3);
                        break;
                }
                dialog.dismiss();
            }
        });
        mIpTypeDialog = builder.create();
        mIpTypeDialog.show();
    }

    @OnClick(R.id.rl_lan_dns_type)
    void showDnsTypeDialog() {
        if (mResponse == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.setting_dns_conf_type);
        final String[] items = new String[]{getResources().getString(R.string.manual),
                getResources().getString(R.string.dhcp)};
        boolean isManual = mResponse.getDns_type().equals(DnsType.MANUAL);
        int init = isManual ? 0 : 1;
        builder.setSingleChoiceItems(items, init, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Same pattern for DNS: index 0 posts message 0 (manual) and index 1 posts message
                // 1 (DHCP).
                switch (which) {
                    case 0:
                        mHandler.sendEmptyMessage(0);
                        break;
                    case 1:
                        mHandler.sendEmptyMessage(1);
                        break;
                }
                dialog.dismiss();
            }
        });
        mDnsTypeDialog = builder.create();
        mDnsTypeDialog.show();
    }

    private void saveData() {
        // In DHCP mode the address fields are sent as empty strings rather than read, so text left
        // in the disabled inputs is not sent.
        if (mResponse.getIp_type().equals(IpType.DHCP)) {
            mResponse.setIpaddr("");
            mResponse.setNetmask("");
            mResponse.setGateway("");
        } else {
            mResponse.setIpaddr(etIp.getText().toString());
            // Each value is stored in mResponse before it is checked; the first invalid field
            // shows its own toast and ends the save without sending anything.
            if (!DataUtil.isIPAddress(mResponse.getIpaddr())) {
                ToastUtil.show(R.string.invalid_ip_address);
                return;
            }
            mResponse.setNetmask(etSubnetMask.getText().toString());
            if (!DataUtil.isIPAddress(mResponse.getNetmask())) {
                ToastUtil.show(R.string.invalid_subnet_mask);
                return;
            }
            mResponse.setGateway(etGateway.getText().toString());
            if (!DataUtil.isIPAddress(mResponse.getGateway())) {
                ToastUtil.show(R.string.invalid_gateway);
                return;
            }
        }

        if (mResponse.getDns_type().equals(DnsType.DHCP)) {
            mResponse.setDns_name1("");
            mResponse.setDns_name2("");
        } else {
            mResponse.setDns_name1(etPreferredDns.getText().toString());
            if (!DataUtil.isIPAddress(mResponse.getDns_name1())) {
                ToastUtil.show(R.string.invalid_first_dns);
                return;
            }
            mResponse.setDns_name2(etAlternativeDns.getText().toString());
            if (!DataUtil.isIPAddress(mResponse.getDns_name2())) {
                ToastUtil.show(R.string.invalid_second_dns);
                return;
            }
        }
        // An empty port only shows a toast; an out-of-range port also clears the field.
        String http_port = etPort.getText().toString();
        if (!TextUtils.isEmpty(http_port)) {
            // The length check runs before parseInt so the text stays within int range. For
            // example, "70000" passes it but fails the 1–65535 check, while "123456" is rejected
            // without being parsed.
            if (http_port.length() < 6) {
                mResponse.setHttp_port(Integer.parseInt(http_port));
                if (mResponse.getHttp_port() >= 1 && mResponse.getHttp_port() <= 65535) {
                    // The only path that sends the settings.
                    saveNetInfo();
                } else {
                    ToastUtil.show(R.string.invalid_server_port, Toast.LENGTH_SHORT);
                    etPort.setText("");
                }
            } else {
                ToastUtil.show(R.string.invalid_server_port);
                etPort.setText("");
            }
        } else {
            ToastUtil.show(R.string.invalid_server_port);
        }
    }

    private void saveNetInfo() {
        requestSetNetInfo();
    }
    private void requestSetNetInfo() {
        // Loading is shown before the async call; both the success and the error callback post 5
        // to hide it.
        mHandler.sendEmptyMessage(4);
        SetNetInfoRequest request = new SetNetInfoRequest();
        // Every field is copied from mResponse, including the empty strings set for DHCP modes.
        request.setCh_no(mChn);
        request.setDns_name1(mResponse.getDns_name1());
        request.setDns_name2(mResponse.getDns_name2());
        request.setGateway(mResponse.getGateway());
        request.setIpaddr(mResponse.getIpaddr());
        request.setNetmask(mResponse.getNetmask());
        request.setHttp_port(mResponse.getHttp_port());
        request.setDns_type(mResponse.getDns_type());
        request.setIp_type(mResponse.getIp_type());
        // Results are observed on the main thread. onNext posts 5 then 10, and the handler runs
        // them in that order: hide loading, then show the success toast.
        Velravik.get().getDeviceSdk().command()
                .setNetInfo(mDevice.getCmdDeviceInfo(), request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseCmdResponse>() {
                    @Override
                    public void onCompleted() {
                        // Nothing to do
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error, loading is hidden and the throwable is passed to showError.
                        mHandler.sendEmptyMessage(5);
                        showError(e);
                    }

                    @Override
                    public void onNext(BaseCmdResponse baseCmdResponse) {
                        mHandler.sendEmptyMessage(5);
                        mHandler.sendEmptyMessage(10);
                    }
                });
    }

    private void loadData() {
        // The device lookup in initData failed, so there is nothing to query.
        if (mDevice == null) {
            return;
        }
        loadDataFromRemote();
    }

    private void loadDataFromRemote() {
        mHandler.sendEmptyMessage(4);
        GetNetInfoRequest request = new GetNetInfoRequest();
        request.setCh_no(mChn);
        Velravik.get().getDeviceSdk().command()
                .getNetInfo(mDevice.getCmdDeviceInfo(), request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GetNetInfoResponse>() {
                    @Override
                    public void call(GetNetInfoResponse getNetInfoResponse) {
                        // The reply is stored before message 7 is posted, so the handler fills the
                        // fields from the new value.
                        mHandler.sendEmptyMessage(5);
                        mResponse = getNetInfoResponse;
                        mHandler.sendEmptyMessage(7);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mHandler.sendEmptyMessage(5);
                        showError(throwable);
                    }
                });
    }

    // 0/1: DNS manual/DHCP, 2/3: IP manual/DHCP, 4/5: show/hide loading,
    // 6: load error, 7: show loaded info, 8: build info from map, 9/10: set fail/success
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Rebuilds mResponse from string keys. A mode flag equal to 1 selects DHCP and any
                // other value selects manual; the HTTP port is fixed at 80.
                case 8:
                    cancelLoading();
                    if (map == null) {
                        ToastUtil.show(R.string.get_info_error);
                    } else {
                        mResponse = new GetNetInfoResponse();
                        mResponse.setNetmask(map.get("ethmask"));
                        mResponse.setIpaddr(map.get("ethip"));
                        mResponse.setDns_name1(map.get("dns"));
                        mResponse.setGateway(map.get("ethgw"));
                        mResponse.setIp_type(DataUtil.convertToInt(map.get("ipadaen"), 0) == 1 ? IpType.DHCP : IpType.MANUAL);
                        mResponse.setDns_type(DataUtil.convertToInt(map.get("ethdhcp"), 0) == 1 ? DnsType.DHCP : DnsType.MANUAL);
                        mResponse.setHttp_port(80);
                        mResponse.setDns_name2("192.168.1.217");
                        mHandler.sendEmptyMessage(7);
                    }

                    break;
                case 7:
                    if (mResponse != null) {
                        etGateway.setText(mResponse.getGateway());
                        etIp.setText(mResponse.getIpaddr());
                        etSubnetMask.setText(mResponse.getNetmask());
                        etPort.setText(mResponse.getHttp_port() + "");
                        etPreferredDns.setText(mResponse.getDns_name1());
                        etAlternativeDns.setText(mResponse.getDns_name2());
                        // This text comes from the enum and is soon replaced: the mode messages
                        // posted just below run after this case returns and set the string
                        // resource and the inputs' enabled state.
                        tvIpType.setText(mResponse.getIp_type().toString());
                        tvDnsType.setText(mResponse.getDns_type().toString());
                        btnSave.setEnabled(true);
                        if (mResponse.getIp_type() == IpType.DHCP) {
                            mHandler.sendEmptyMessage(3);
                        } else {
                            mHandler.sendEmptyMessage(2);
                        }
                        if (mResponse.getDns_type() == DnsType.DHCP) {
                            mHandler.sendEmptyMessage(1);
                        } else {
                            mHandler.sendEmptyMessage(0);
                        }

                        // Moves the cursor to the end of the loaded IP text.
                        etIp.setSelection(etIp.getText().length());
                    } else {
                        ToastUtil.show(R.string.get_info_error);
                    }
                    break;
                // Cases 0 to 3 write the mode into mResponse, and saveData reads it to decide
                // whether to validate the inputs or clear them. These cases are only posted once
                // mResponse is set, by message 7 or by the guarded dialogs.
                case 0:
                    mResponse.setDns_type(DnsType.MANUAL);
                    tvDnsType.setText(R.string.manual);
                    etPreferredDns.setEnabled(true);
                    etAlternativeDns.setEnabled(true);
                    break;
                case 1:
                    mResponse.setDns_type(DnsType.DHCP);
                    tvDnsType.setText(R.string.dhcp);
                    etPreferredDns.setEnabled(false);
                    etAlternativeDns.setEnabled(false);
                    break;
                case 2:
                    mResponse.setIp_type(IpType.MANUAL);
                    tvIpType.setText(R.string.manual);
                    etIp.setEnabled(true);
                    etSubnetMask.setEnabled(true);
                    etGateway.setEnabled(true);
                    break;
                case 3:
                    mResponse.setIp_type(IpType.DHCP);
                    tvIpType.setText(R.string.dhcp);
                    etIp.setEnabled(false);
                    etSubnetMask.setEnabled(false);
                    etGateway.setEnabled(false);

                    break;
                case 4:
                    loading();
                    break;

                case 5:
                    cancelLoading();
                    break;
                case 10:
                    ToastUtil.show(R.string.set_success);
                    break;
                case 9:
                    ToastUtil.show(R.string.set_fail);
                    break;
                case 6:
                    ToastUtil.show(R.string.get_info_error);
                    break;

            }
        }
    };
}
