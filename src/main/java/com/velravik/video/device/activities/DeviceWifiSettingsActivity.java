/*
 * Lists the Wi-Fi networks a device can see and lets the user move the device onto one of them.
 * Loading is a chain: requestWifiInfo asks for the device's current network, its reply is routed
 * through mHandler, which then calls requestWifiList, and that reply is deduplicated by SSID into
 * mWifiInfoList with the current network moved to the top. Choosing another network asks for a
 * password, adds and enables it on the phone through WifiManager, and only when enabling succeeds
 * sends setWifiInfo to the device. Device callbacks store results and post a message carrying a
 * request code and an error code, 0 meaning success, leaving reordering and view work to mHandler.
 */
package com.velravik.video.device.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velravik.common.utils.LogUtil;
import com.velravik.common.utils.ToastUtil;
import com.velravik.video.R;
import com.velravik.video.droidfu.activities.BaseDeviceActivity;
import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.WifiInfo;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.device.result.GetWifiInfoResult;
import com.velravik.video.sdk.device.result.GetWifiListResult;
import com.velravik.video.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeviceWifiSettingsActivity extends BaseDeviceActivity implements AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener, DeviceResultHandler {
    /**
     * 获取wifi清单
     */
    public static final int REQUEST_WIFI_LIST = 0;

    /**
     * The REQUEST_ values are the what codes of messages posted to mHandler; each message's obj is
     * the error code, 0 meaning success.
     */
    public static final int REQUEST_WIFI_INFO = 1;

    /**
     * 配置wifi
     */
    public static final int REQUEST_SET_WIFI_INFO = 2;

    public static final String BUNDLE_WIFI_PWD = "wifi_pwd";

    public static final String BUNDLE_WIFI_NAME = "wifi_name";

    public static final String BUNDLE_WIFI_CAPABILITIES = "wifi_capabilities";

    public static final String KEY_WIFI_LIST = "wifi_list";

    /**
     * The device's current network; null until getWifiInfo succeeds. A row whose SSID equals it is
     * labeled connected, and selecting that row only shows a notice.
     */
    protected WifiInfo mWifiInfo;

    /**
     * Null until the first requestWifiList, which replaces it with a fresh empty list that the
     * getWifiList reply fills.
     */
    private List<WifiInfo> mWifiInfoList;

    private PullToRefreshListView mListView;

    private DevWifiAdapter mAdapter;

    /**
     * True from a pull refresh until its list reply is handled; item clicks and further pulls are
     * ignored meanwhile.
     */
    private boolean isRefresh;

    // 设置wifi时，选择wifi的索引
    private int mSelectPosition;

    private WifiManager mWifiManager;
    private TextInputLayout mTextWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_wifi_setting);
        setTitlebar();
        initViews();
        prepareData();
    }

    private void prepareData() {
        mAdapter = new DevWifiAdapter();
        mListView.setAdapter(mAdapter);
        requestWifiInfo();
        mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // This progress cover is hidden by the list handler when the load was not started by a
        // pull refresh.
        showProgress(this);
    }

    @SuppressWarnings("deprecation")
    private void initViews() {
        mListView = (PullToRefreshListView) findViewById(R.id.dev_wifi_content_lv);
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(this);
    }

    /**
     * 请求网络WIFI信息
     */
    public void requestWifiInfo() {
        // Starts the load chain; success and failure both post REQUEST_WIFI_INFO, and the handler
        // requests the list either way.
        mDs.getWifiInfo(mDevice.getConnection(), mDeviceChannel, this);
    }

    /**
     * 请求网络WIFI清单
     */
    private void requestWifiList() {
        // Replaces the list and notifies at once, so the rows empty out until the reply appends
        // the new entries.
        mWifiInfoList = new ArrayList<WifiInfo>();
        mAdapter.notifyDataSetChanged();
        mDs.getWifiList(mDevice.getConnection(), mDeviceChannel, this);
    }

    private void setWifiInfo(String password, int position) {
        showProgress(this);
        mSelectPosition = position;
        // The password is stored on the list entry itself before it is sent, and mSelectPosition
        // lets the set reply find that entry again.
        WifiInfo wifiInfo = mWifiInfoList.get(position);
        wifiInfo.setAuthKey(password);
        mDs.setWifiInfo(mDevice.getConnection(), mDeviceChannel, wifiInfo,this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isRefresh)
            return;
        // The click position is shifted down by one before indexing, so row position 1 maps to
        // entry 0.
        int p = position - 1;
        WifiInfo info = mWifiInfoList.get(p);
        // When mWifiInfo is null every entry opens the password dialog.
        if (mWifiInfo == null || !mWifiInfo.getSsid().equals(info.getSsid())) {// 选择WIfi不是网络链接的wifi
            showWifiDialog(p);
        } else {
            showWarnDialog();
        }
    }

    private void showWarnDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.dev_setting_wifi_settled)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.show();
    }

    private void showWifiDialog(final int position) {
        View view = getLayoutInflater().inflate(R.layout.dialog_wifi_set, null);

        final CheckBox mShowPwdCheckBox = (CheckBox) view.findViewById(R.id.wifi_show_password_checkbox);
        final EditText mWifiPwdEdit = (EditText) view.findViewById(R.id.wifi_password_edit);

        mShowPwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The cursor position is saved before setInputType and restored after it, so
                // toggling visibility keeps the caret in place.
                int selection = mWifiPwdEdit.getSelectionStart();
                if (isChecked) {
                    mWifiPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    mWifiPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                mWifiPwdEdit.setSelection(selection);
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(mWifiInfoList.get(position).getSsid());
        builder.setView(view);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The phone joins the network first; only when enableNetwork succeeds is the same
                // password sent to the device, otherwise a toast reports failure.
                boolean canConnect = addConnect(mWifiInfoList.get(position).getSsid(), mWifiPwdEdit.getText().toString());
                if (canConnect)
                    setWifiInfo( mWifiPwdEdit.getText().toString(), position );
                else
                    ToastUtil.showToast(getString(R.string.connect_wifi_failure));
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null).create().show();
    }


    @Override
    public void onRefresh() {
        // A second pull while one is running is dropped; the list stays disabled until the list
        // reply re-enables it.
        if (!isRefresh) {
            isRefresh = true;
            mListView.setEnabled(false);
            requestWifiInfo();
        }
    }

    @Override
    public void onFailure(DeviceResult result, int errorCode) {
        // Each failure posts its raw error code under the matching request code; replies for other
        // commands are ignored.
        DeviceCmd cmd = (DeviceCmd) result.getRequestCommand();

        // 获取WIFI信息的错误码及回调
        if (DeviceCmd.getWifiInfo.equals(cmd)) {
            if (mHandler != null)
                mHandler.obtainMessage(REQUEST_WIFI_INFO, errorCode).sendToTarget();
        }
        // 获取网络WIFI清单的错误码及回调
        else if (DeviceCmd.getWifiList.equals(cmd)) {
            if (mHandler != null)
                mHandler.obtainMessage(REQUEST_WIFI_LIST, errorCode).sendToTarget();
        }
        // 配置WIFI的错误码及回调
        else if (DeviceCmd.setWifiInfo.equals(cmd)) {
            if (mHandler != null)
                mHandler.obtainMessage(REQUEST_SET_WIFI_INFO, errorCode).sendToTarget();
        }
    }

    @Override
    public void onSuccess(DeviceResult result) {
        DeviceCmd cmd = (DeviceCmd) result.getRequestCommand();

        // 获取WIFI信息的错误码及回调
        if (DeviceCmd.getWifiInfo.equals(cmd)) {
            GetWifiInfoResult wifiInfoResult = (GetWifiInfoResult) result;
            mWifiInfo = wifiInfoResult.getWifiInfo();
            if (mHandler != null)
                mHandler.obtainMessage(REQUEST_WIFI_INFO, 0).sendToTarget();
        }
        // 获取网络WIFI清单的错误码及回调
        else if (DeviceCmd.getWifiList.equals(cmd)) {
            GetWifiListResult wifiListResult = (GetWifiListResult) result;

            // Keeps the first entry seen per SSID and drops later duplicates, so A, B, A gives one
            // A and one B. Display order then follows HashMap iteration, not the device's order.
            Map<String, WifiInfo> tempMap = new HashMap<String, WifiInfo>();
            for (WifiInfo wifi : wifiListResult.getWifiList()) {
                if (!tempMap.containsKey(wifi.getSsid())) {
                    tempMap.put(wifi.getSsid(), wifi);
                }
            }

            Set<Map.Entry<String, WifiInfo>> set = tempMap.entrySet();
            Iterator<Map.Entry<String, WifiInfo>> it = set.iterator();
            while (it.hasNext()) {
                // Entries are appended to the list created by requestWifiList before the message
                // is posted.
                mWifiInfoList.add(it.next().getValue());
            }

            if (mHandler != null)
                mHandler.obtainMessage(REQUEST_WIFI_LIST, 0).sendToTarget();
        }
        // 配置WIFI的错误码及回调
        else if (DeviceCmd.setWifiInfo.equals(cmd)) {
            if (mHandler != null)
                mHandler.obtainMessage(REQUEST_SET_WIFI_INFO, 0).sendToTarget();
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_WIFI_LIST:// 获取网络WIFI清单
                    // Ends whichever wait started this load: the pull refresh or the progress
                    // cover shown in prepareData.
                    if (isRefresh) {
                        isRefresh = false;
                        mListView.onRefreshComplete();
                    } else {
                        hideProgress(mCover);
                    }
                    mListView.setEnabled(true);
                    int error = (Integer) msg.obj;
                    if (error == 0) {
                        // 设备所连接的wifi信息放到第一位
                        if (mWifiInfoList != null && mWifiInfoList.size() > 0) {
                            // For B, C, A with current network A, the index found is 2 and the
                            // move yields A, B, C. An index of 0 means the entry is already first
                            // or was not found, so nothing moves.
                            int position = 0;
                            for (WifiInfo info : mWifiInfoList) {
                                if (info != null && info.getSsid() != null && mWifiInfo != null) {
                                    if (info.getSsid().equals(mWifiInfo.getSsid())) {
                                        position = mWifiInfoList.indexOf(info);
                                        break;
                                    }
                                }
                            }
                            if (position > 0) {
                                mWifiInfoList.add(0, mWifiInfoList.remove(position));
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showToast(R.string.not_fetch_wifi, Toast.LENGTH_SHORT);
                        }
                    } else {
                        ToastUtil.showToast(R.string.request_fail, Toast.LENGTH_SHORT);
                    }
                    break;

                case REQUEST_WIFI_INFO://获取WIFI
                    // The list is requested even when getting the current network failed, so the
                    // page still fills; the failure is only shown as a toast.
                    requestWifiList();
                    if ((Integer) msg.obj != 0) {
                        ToastUtil.showToast(R.string.request_fail, Toast.LENGTH_SHORT);
                    }
                    break;

                case REQUEST_SET_WIFI_INFO://配置WIFI
                    hideProgress(mCover);
                    error = (Integer) msg.obj;
                    if (error == 0) {
                        // An entry at index 0 is already first. In either case, mWifiInfo points to
                        // the chosen entry, so the adapter marks it connected.
                        if (mSelectPosition > 0) {// 选中wifi在此刻存储到第一位置
                            // With mSelectPosition 3, that entry moves to index 0 and the former
                            // entries 0 to 2 shift down by one.
                            mWifiInfoList.add(0, mWifiInfoList.remove(mSelectPosition));
                        }
                        mWifiInfo = mWifiInfoList.get(0);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast(R.string.request_fail, Toast.LENGTH_SHORT);
                    }
                    break;
            }
        }
    };

    private class DevWifiAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Counts zero before the first requestWifiList assigns the list.
            return mWifiInfoList != null ? mWifiInfoList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mWifiInfoList != null ? mWifiInfoList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated and its views cached in a ViewHolder tag
            // only when convertView is null.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.dev_wifi_listitem, null);
                holder.mWifiNameTv = (TextView) convertView.findViewById(R.id.wifi_name);
                holder.mWifiCheckedImg = (ImageView) convertView.findViewById(R.id.wifi_checked_img);
                holder.mWifiSignalStrength = (ImageView) convertView.findViewById(R.id.wifi_signal_strength);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            WifiInfo wifiInfo = mWifiInfoList.get(position);
            String wifiNameStr = wifiInfo.getSsid();
            // The connected label is appended when the SSID matches the device's current network;
            // an empty name is shown as unknown.
            if (mWifiInfo != null && mWifiInfo.getSsid().equals(wifiNameStr))
                wifiNameStr += " " + getString(R.string.connected);

            holder.mWifiNameTv.setText(TextUtils.isEmpty(wifiNameStr) ? "unknown" : wifiNameStr);
            // The checked image is hidden on every row.
            holder.mWifiCheckedImg.setVisibility(View.GONE);
            // Intensity buckets: below 1 gives icon 0, 1 to 25 icon 1, 26 to 50 icon 2, and 51 and
            // above icon 3, so 60 picks icon 3.
            if (wifiInfo.getSignalIntensity() < 1) {
                holder.mWifiSignalStrength.setImageResource(R.drawable.ic_signal_strength_0);
            } else if (wifiInfo.getSignalIntensity() < 26) {
                holder.mWifiSignalStrength.setImageResource(R.drawable.ic_signal_strength_1);
            } else if (wifiInfo.getSignalIntensity() < 51) {
                holder.mWifiSignalStrength.setImageResource(R.drawable.ic_signal_strength_2);
            } else if (wifiInfo.getSignalIntensity() < 76) {
                holder.mWifiSignalStrength.setImageResource(R.drawable.ic_signal_strength_3);
            } else {
                holder.mWifiSignalStrength.setImageResource(R.drawable.ic_signal_strength_3);
            }
            return convertView;
        }
    }

    /**
     * Cached child views of one list row, stored as that row's tag.
     */
    private final class ViewHolder {
        TextView mWifiNameTv;

        ImageView mWifiCheckedImg;

        ImageView mWifiSignalStrength;
    }
    //连接需改密码的wifi
    public boolean addConnect(String ssid, String pwd) {
        // A new entry is created even when findConfiguredNetwork finds one. The found entry is only logged.
        WifiConfiguration config = new WifiConfiguration();
        WifiConfiguration tempConfig = findConfiguredNetwork(ssid);

        if (tempConfig != null) {
            LogUtil.d("WifiPreference", "add Network returned "
                    + tempConfig.SSID);
        }

        // SSID and pre-shared key are wrapped in double quotes, the form WifiConfiguration takes
        // for a plain network name and a text passphrase.
        config.SSID = "\"" + ssid + "\"";
        config.preSharedKey = "\"" + pwd + "\"";
        int netID = mWifiManager.addNetwork(config);
        LogUtil.d("WifiPreference", "add Network returned " + netID);
        // The dialog relies on this enableNetwork result; saving and reconnecting run whatever it
        // returns.
        boolean bRet = mWifiManager.enableNetwork(netID, true);
        LogUtil.d("WifiPreference", "enableNetwork returned " + bRet);
        mWifiManager.saveConfiguration();
        mWifiManager.reconnect();
        return bRet;
    }

    /**
     * Returns the first configured network whose SSID field equals the argument exactly, or null
     * when none matches or the manager gives no list.
     */
    private WifiConfiguration findConfiguredNetwork(String SSID) {
        List<WifiConfiguration> list = mWifiManager.getConfiguredNetworks();
        if (list == null) {
            return null;
        }
        for (int i = 0; i < list.size(); i++) {
            LogUtil.d("WifiPreference", "pass " + list.get(i).SSID);
            if (list.get(i).SSID.equals(SSID)) {
                return list.get(i);
            }
        }
        return null;
    }

}
