/*
 * Reads and shows a device's LAN settings (IP type, address, subnet mask, gateway, preferred DNS)
 * over the local device session. onCreate binds the views, sets up the title bar and calls
 * loadData, which sends the text command "ethcfg -act list". The command's callback parses the
 * reply into map and posts integer codes to mHandler. mHandler runs on the main looper and makes
 * every view change. Code 8 turns map into mResponse, code 7 copies mResponse into the fields, and
 * codes 0–3 switch DNS and IP editing on or off. The callback and the handler share map and
 * mResponse.
 */
package com.evderix.jcoplus.localconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velravik.sdk.device.constant.DnsType;
import com.velravik.sdk.device.constant.IpType;
import com.velravik.sdk.device.service.response.GetNetInfoResponse;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.localconnect.interfaces.IJcpCallback;
import com.evderix.jcoplus.localconnect.utils.LocalSessionUtils;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.DataUtil;
import com.evderix.jcoplus.util.LogUtils;
import com.evderix.jcoplus.util.StringUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

import java.util.Map;

public class LocalLanNetworkSettingActivity extends BaseActivity {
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
    @BindView(R.id.et_preferred_dns)
    EditText etPreferredDns;

    /**
     * Built only in message 8 from the device reply. Until then it is null, and messages 0–3 skip
     * it but still toggle the views.
     */
    private GetNetInfoResponse mResponse;
    /**
     * Written by the command callback before it posts message 8. If it is still null there,
     * message 8 shows the error toast instead of building mResponse.
     */
    private Map<String, String> map;
    /**
     * Message codes: 0/1 set DNS manual or DHCP, 2/3 set IP manual or DHCP, 4/5 show or hide
     * loading, 6 shows the error toast, 7 fills the fields from mResponse, 8 builds mResponse from
     * map.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Manual DNS lets the user edit the preferred DNS field; message 1 does the
                    // opposite for DHCP.
                    if (mResponse != null) {
                        mResponse.setDns_type(DnsType.MANUAL);
                    }
                    etPreferredDns.setEnabled(true);
                    etPreferredDns.setEnabled(true);
                    break;
                case 1:
                    if (mResponse != null) {
                        mResponse.setDns_type(DnsType.DHCP);
                    }
                    etPreferredDns.setEnabled(false);
                    etPreferredDns.setEnabled(false);
                    break;
                case 2:
                    if (mResponse != null) {
                        mResponse.setIp_type(IpType.MANUAL);
                    }
                    // Manual IP enables all three address fields and replaces the type label with
                    // a string resource.
                    tvIpType.setText(R.string.manual);
                    etIp.setEnabled(true);
                    etSubnetMask.setEnabled(true);
                    etGateway.setEnabled(true);
                    break;
                case 3:
                    if (mResponse != null) {
                        mResponse.setIp_type(IpType.DHCP);
                    }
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
                case 6:
                    ToastUtil.show(R.string.get_info_error);
                    break;
                case 7:
                    if (mResponse != null) {
                        etGateway.setText(mResponse.getGateway());
                        etIp.setText(mResponse.getIpaddr());
                        etSubnetMask.setText(mResponse.getNetmask());
                        etPreferredDns.setText(mResponse.getDns_name1());
                        // This enum text is only shown until message 2 or 3 below runs and
                        // overwrites the label with a string resource.
                        tvIpType.setText(mResponse.getIp_type().toString());
                        // For example, an ip_type of DHCP posts 3, which disables the IP, mask and
                        // gateway fields; anything else posts 2 and enables them.
                        if (mResponse.getIp_type() == IpType.DHCP) {
                            mHandler.sendEmptyMessage(3);
                        } else {
                            mHandler.sendEmptyMessage(2);
                        }
                        if (mResponse.getDns_type() == DnsType.DHCP)
                            mHandler.sendEmptyMessage(1);
                        else
                            mHandler.sendEmptyMessage(0);
                    } else {
                        ToastUtil.show(R.string.get_info_error);
                    }
                    break;
                case 8:
                    // Loading is hidden here because the success path of the callback never posts
                    // message 5.
                    cancelLoading();
                    if (map == null) {
                        ToastUtil.show(R.string.get_info_error);
                    } else {
                        mResponse = new GetNetInfoResponse();
                        mResponse.setNetmask(map.get("ethmask"));
                        mResponse.setIpaddr(map.get("ethip"));
                        mResponse.setDns_name1(map.get("dns"));
                        mResponse.setGateway(map.get("ethgw"));
                        // For example, "ipadaen" set to "1" converts to 1 and gives DHCP. Any
                        // other value, or the fallback 0 passed to convertToInt, gives MANUAL.
                        // "ethdhcp" maps the same way to the DNS type.
                        mResponse.setIp_type(DataUtil.convertToInt(map.get("ipadaen"), 0) == 1 ? IpType.DHCP : IpType.MANUAL);
                        mResponse.setDns_type(DataUtil.convertToInt(map.get("ethdhcp"), 0) == 1 ? DnsType.DHCP : DnsType.MANUAL);
                        mResponse.setHttp_port(80);//固定
                        mResponse.setDns_name2("192.168.1.217");//固定
                        // Filling the fields is posted as its own message, so it runs after any
                        // messages already queued behind this one.
                        mHandler.sendEmptyMessage(7);
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localconnect_network_lan);
        // Binding must come before initViews and loadData, because both use the bound fields.
        ButterKnife.bind(this);
        initData();
        initViews();
        loadData();
    }

    private void initData() {
        Intent intent = getIntent();
        // Removes this activity from the app's activity stack when it has no intent; onCreate
        // still goes on to initViews and loadData.
        if (intent == null) {
            ActivityStackUtil.remove(LocalLanNetworkSettingActivity.this);
            return;
        }
    }

    private void initViews() {
        tlTitle.setTitle(R.string.setting_lan_setting);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back button leaves through ActivityStackUtil rather than finish() directly.
                ActivityStackUtil.remove(LocalLanNetworkSettingActivity.this);
            }
        });
    }

    private void loadData() {
        // The command is only sent while the local device connection is up; otherwise a toast is
        // shown and the fields stay empty.
        if(LocalSessionUtils.getInstance().getDeviceIsConnect()){
            mHandler.sendEmptyMessage(4);
            LocalSessionUtils.getInstance().getSession().jcpCmd("ethcfg -act list", new IJcpCallback() {
                @Override
                public void onResult(int errorCode, final int repseq, final String result) {
                    LogUtils.e(result);
                    // A reply counts as valid only if it contains "[Success]" and the key "ethip".
                    // The map is parsed from the text after the first 9 characters, which assumes
                    // the marker starts the reply, e.g. "[Success]ethip=…;ethmask=…" split on ";".
                    if (result != null && result.indexOf("[Success]") >= 0) {
                        if (result.indexOf("ethip") >= 0) {
                            map = StringUtil.strToMap(result.substring("[Success]".length()), ";");
                            mHandler.sendEmptyMessage(8);
                        } else {
                            // Posted in this order, so the loading indicator is hidden before the
                            // error toast shows.
                            mHandler.sendEmptyMessage(5);
                            mHandler.sendEmptyMessage(6);
                        }
                    } else {
                        mHandler.sendEmptyMessage(5);
                        mHandler.sendEmptyMessage(6);
                    }
                    // Posted after every reply. On success it sits behind 8, so it runs before the
                    // 7 that 8 posts; on failure it leaves the IP fields disabled.
                    mHandler.sendEmptyMessage(3);
                }
            });
        }else{
            ToastUtil.show(R.string.local_device_conn_error);
        }
    }
}
