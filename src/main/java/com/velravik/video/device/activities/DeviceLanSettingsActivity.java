/*
 * Lets the user view and change a device's LAN settings: IP mode, address, subnet mask, gateway,
 * DNS mode, two DNS servers and HTTP port. On creation it shows progress and asks the device
 * service for the current NetInfo. The onSuccess and onFailure callbacks do not touch views; they
 * post a message to mHandler carrying the request code and a result (0 for success, otherwise the
 * error code), and handleMessage applies it. A successful fetch fills the fields and then enables
 * the two mode rows. The OK button validates the edits into the same NetInfo and sends it back,
 * and a successful set closes the screen.
 */
package com.velravik.video.device.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velravik.common.utils.ToastUtil;
import com.velravik.video.R;
import com.velravik.video.droidfu.activities.BaseDeviceActivity;
import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.constant.DhcpType;
import com.velravik.video.sdk.device.entity.NetInfo;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.device.result.GetNetInfoResult;
import com.velravik.video.util.DataUtils;

public class DeviceLanSettingsActivity extends BaseDeviceActivity implements DeviceResultHandler{

	/**
	 * Used as Message.what so handleMessage can tell a fetch reply (0) from a set reply (1).
	 */
	private static final int REQUEST_GET_NET_INFO = 0;
	private static final int REQUEST_SET_NET_INFO = REQUEST_GET_NET_INFO + 1;
	
	private EditText mIpAddressEdit, mSubnetMaskEdit; 
	private EditText mGateEdit;
	private EditText mFirstDnsEdit,mSecDnsEdit;
	private ImageView mIpArrow,mDnsArrow;
	private EditText mHttpPortEdit;
	private TextView mIpTypeTv, mDnsTypeTv;
	
	private Button mBtnOK;
	
	/**
	 * Shared by every step: assigned by a successful fetch, changed by the mode dialogs and
	 * saveNetInfo, then sent by requestSetNetInfo; it stays null until a fetch succeeds.
	 */
	private NetInfo mNetInfo;

	
	private View mIpTypeLayout, mDnsTypeLayout;
	
	private AlertDialog mIpTypeDialog, mDnsTypeDialog;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		setTitlebar();
		requestNetInfo();
	}
	
	private void initViews() {
		setContentView(R.layout.activity_lan_setting);
		mIpTypeLayout = findViewById(R.id.dev_ip_type_rl);
		mDnsTypeLayout = findViewById(R.id.dev_dns_type_rl);
		mIpTypeTv = (TextView) findViewById(R.id.dev_ip_type_content_tv);
		mDnsTypeTv = (TextView) findViewById(R.id.dev_dns_type_content_tv);
		mIpArrow = (ImageView) findViewById(R.id.dev_ip_type_arrow_img);
		mDnsArrow = (ImageView) findViewById(R.id.dev_dns_type_arrow_img);
		mIpAddressEdit = (EditText) findViewById(R.id.dev_ip_address_content_edit);
		mSubnetMaskEdit = (EditText) findViewById(R.id.dev_subnet_mask_content_edit);
		mGateEdit = (EditText) findViewById(R.id.dev_gateway_content_edit);
		mFirstDnsEdit = (EditText) findViewById(R.id.dev_first_dns_contet_edit);
		mSecDnsEdit = (EditText) findViewById(R.id.dev_sec_dns_content_edit);
		mBtnOK = (Button)findViewById(R.id.btn_ok);
		mBtnOK.setOnClickListener(this);
		mHttpPortEdit = (EditText) findViewById(R.id.dev_http_port_content_edit);
	}
	
	public void requestNetInfo(){
		showProgress(this);
		// The progress shown above is hidden in onSuccess when the getNetInfo reply arrives.
		mDs.getNetInfo(mDevice.getConnection(), mDeviceChannel, this);

	}
	
	public void requestSetNetInfo(){
		// Sends mNetInfo exactly as saveNetInfo left it; the reply comes back through onSuccess or
		// onFailure tagged with the setNetInfo command.
		mDs.setNetInfo(mDevice.getConnection(), mDeviceChannel, mNetInfo, this);
	}
	
	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.dev_ip_type_rl) {// IP方式
			showIpTypeDialog();
		} else if (v.getId() == R.id.dev_dns_type_rl) {// DNS方式
			showDnsTypeDialog();
		}else if (v.getId() == R.id.btn_ok) {
			saveNetInfo();
		}  
		
		// Runs after the local handling for every click, including the three ids handled here.
		super.onClick(v);
	}

	
	private void saveNetInfo() {
		// Nothing is validated or sent while mCover is visible; mCover is the view passed to
		// hideProgress once the fetch succeeds.
		if (mCover.getVisibility() != View.VISIBLE) {
			// In automatic mode the three address fields are blanked, not read from the edits.
			if (mNetInfo.getIpType().equals(DhcpType.DHCP)) { // 若IP方式为自动获取，则将IP地址，子网掩码以及网关置为空
				mNetInfo.setIp("");
				mNetInfo.setNetmask("");
				mNetInfo.setGateway("");
			}else {
				// Each value is written into mNetInfo before it is checked, so after an early
				// return the values checked so far stay in mNetInfo until the next save overwrites
				// them.
				mNetInfo.setIp(mIpAddressEdit.getText().toString());
				if (!DataUtils.isIPAddress(mNetInfo.getIp())) {// IP格式不正确，则提示用户重新输入
					ToastUtil.showToast(R.string.invalid_ip_address, Toast.LENGTH_SHORT);
					return;//IP格式不正确，返回
				}
				mNetInfo.setNetmask(mSubnetMaskEdit.getText().toString());
				if (!DataUtils.isIPAddress(mNetInfo.getNetmask())) {// 子网掩码格式不正确，则提示用户重新输入
					ToastUtil.showToast(R.string.invalid_subnet_mask, Toast.LENGTH_SHORT);
					return;//子网掩码格式不正确，返回
				}
				mNetInfo.setGateway(mGateEdit.getText().toString());
				if (!DataUtils.isIPAddress(mNetInfo.getGateway())) {// 网关格式不正确，则提示用户重新输入
					ToastUtil.showToast(R.string.invalid_gateway, Toast.LENGTH_SHORT);
					return;//网关格式不正确，返回
				}
			}
			
			// Same rule as for the address: automatic DNS blanks both servers, manual DNS reads
			// and checks each one.
			if (mNetInfo.getDnsType().equals(DhcpType.DHCP)) { // 若DNS方式为自动获取，则将首选与备选设置DNS置为空
				mNetInfo.setDns1("");
				mNetInfo.setDns2("");
			}else {
				mNetInfo.setDns1(mFirstDnsEdit.getText().toString());
				if (!DataUtils.isIPAddress(mNetInfo.getDns1())) {// 首选DNS格式不正确，则提示用户重新输入
					ToastUtil.showToast(R.string.invalid_first_dns, Toast.LENGTH_SHORT);
					return;//首选DNS格式不正确，返回
				}
				mNetInfo.setDns2(mSecDnsEdit.getText().toString());
				if (!DataUtils.isIPAddress(mNetInfo.getDns2())) {// 备选DNS格式不正确，则提示用户重新输入
					ToastUtil.showToast(R.string.invalid_second_dns, Toast.LENGTH_SHORT);
					return;//备选DNS格式不正确，返回
				}
			}

			// Examples: "8080" has 4 characters, parses to 8080 and is sent; "70000" has 5
			// characters, parses to 70000, fails the range check and is cleared; "123456" has 6
			// characters and is rejected without parsing.
			String strPort = mHttpPortEdit.getText().toString();
			if (!TextUtils.isEmpty(strPort)) {
				// The length check means only strings of up to five characters are parsed.
				if (strPort.length() < 6) {
					mNetInfo.setPort(Integer.parseInt(strPort));
					if ((mNetInfo.getPort() < 1) || (mNetInfo.getPort() > 65535)) {
						ToastUtil.showToast(R.string.invalid_server_port, Toast.LENGTH_SHORT);
						mHttpPortEdit.setText("");
					}else {
						requestSetNetInfo();
					}
				}else {
					ToastUtil.showToast(R.string.invalid_server_port, Toast.LENGTH_SHORT);
					mHttpPortEdit.setText("");
				}
			}else {
				// An empty port only shows the toast; the field is not cleared.
				ToastUtil.showToast(R.string.invalid_server_port, Toast.LENGTH_SHORT);
			}
		}
	}
	
	// 显示DNS方式选择对话框
	private void showDnsTypeDialog() { 
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.lan_dns_type);
		// Item order matters: index 0 is manual, index 1 is automatic, and the listener below
		// switches on these indexes.
		String[] items = new String[] { 
				getResources().getString(R.string.lan_set_dns_by_hand),
				getResources().getString(R.string.lan_set_dns_by_auto),
				};

		// MANUAL preselects item 0; any other type preselects the automatic item.
		builder.setSingleChoiceItems(items, mNetInfo.getDnsType().equals(
				DhcpType.MANUAL) ? 0 : 1,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A choice only changes the mode in mNetInfo and the enabled state of the
						// fields; nothing is sent to the device until OK.
						switch (which) {
						case 0:
							mNetInfo.setDnsType(DhcpType.MANUAL);
							mDnsTypeTv.setText(R.string.lan_set_dns_by_hand);
							mFirstDnsEdit.setEnabled(true);
							mSecDnsEdit.setEnabled(true);
							break;
						case 1:
							mNetInfo.setDnsType(DhcpType.DHCP);
							mDnsTypeTv.setText(R.string.lan_set_dns_by_auto);
							mFirstDnsEdit.setEnabled(false);
							mSecDnsEdit.setEnabled(false);
							break;
						default:
							break;
						}
						dialog.dismiss();
					}
				});

		// A new dialog is built on each click, and the field keeps only the most recent one.
		mDnsTypeDialog = builder.create();

		mDnsTypeDialog.show();
	}
	
	// IP方式选择对话框
	private void showIpTypeDialog() { 
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.lan_ip_type);
		String[] items = new String[] { 
				getResources().getString(R.string.lan_set_ip_by_hand),
				getResources().getString(R.string.lan_set_ip_by_auto),
				};

		// As for DNS: MANUAL preselects item 0, and any other IP type preselects the automatic
		// item.
		builder.setSingleChoiceItems(items, mNetInfo.getIpType().equals(
				DhcpType.MANUAL) ? 0 : 1,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							mNetInfo.setIpType(DhcpType.MANUAL);
							mIpTypeTv.setText(R.string.lan_set_ip_by_hand);
							mIpAddressEdit.setEnabled(true);
							mSubnetMaskEdit.setEnabled(true);
							mGateEdit.setEnabled(true);
							break;
						case 1:
							mNetInfo.setIpType(DhcpType.DHCP);
							mIpTypeTv.setText(R.string.lan_set_ip_by_auto);
							mIpAddressEdit.setEnabled(false);
							mSubnetMaskEdit.setEnabled(false);
							mGateEdit.setEnabled(false);
							break;
						default:
							break;
						}
						dialog.dismiss();
					}
				});

		mIpTypeDialog = builder.create();

		mIpTypeDialog.show();
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the activity, so the
	 * results posted by the device callbacks are applied to the views on that thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REQUEST_GET_NET_INFO) {
				// obj holds a boxed int: 0 means the fetch succeeded, and any other value is the
				// error code from onFailure.
				if ((Integer)msg.obj == 0) { // 获取设备网络信息成功
					mIpAddressEdit.setVisibility(View.VISIBLE);
					mSubnetMaskEdit.setVisibility(View.VISIBLE);
					mGateEdit.setVisibility(View.VISIBLE);
					mFirstDnsEdit.setVisibility(View.VISIBLE);
					mSecDnsEdit.setVisibility(View.VISIBLE);
					mHttpPortEdit.setVisibility(View.VISIBLE);
					
					// Any type other than MANUAL is shown as automatic, with the address fields
					// disabled.
					if (mNetInfo.getIpType().equals(DhcpType.MANUAL)) {
						mIpTypeTv.setText(R.string.lan_set_ip_by_hand);
						mIpAddressEdit.setEnabled(true);
						mSubnetMaskEdit.setEnabled(true);
						mGateEdit.setEnabled(true);
					} else {
						mIpTypeTv.setText(R.string.lan_set_ip_by_auto);
						mIpAddressEdit.setEnabled(false);
						mSubnetMaskEdit.setEnabled(false);
						mGateEdit.setEnabled(false);
					}
					mIpAddressEdit.setText(mNetInfo.getIp());
					mSubnetMaskEdit.setText(mNetInfo.getNetmask());
					mGateEdit.setText(mNetInfo.getGateway());
				
					if (mNetInfo.getDnsType().equals(DhcpType.MANUAL)) {
						mDnsTypeTv.setText(R.string.lan_set_dns_by_hand);
						mFirstDnsEdit.setEnabled(true);
						mSecDnsEdit.setEnabled(true);
					} else {
						mDnsTypeTv.setText(R.string.lan_set_dns_by_auto);
						mFirstDnsEdit.setEnabled(false);
						mSecDnsEdit.setEnabled(false);
					}
					mFirstDnsEdit.setText(mNetInfo.getDns1());
					mSecDnsEdit.setText(mNetInfo.getDns2());
					
					// The port is shown in decimal, and saveNetInfo parses it back from this
					// field.
					mHttpPortEdit.setText(String.valueOf(mNetInfo.getPort()));
					
					mIpArrow.setVisibility(View.VISIBLE);
					mDnsArrow.setVisibility(View.VISIBLE);
					
					// The mode rows become clickable only here, so their dialogs, which read
					// mNetInfo, can open only after a successful fetch.
					mIpTypeLayout.setOnClickListener(DeviceLanSettingsActivity.this);
					mDnsTypeLayout.setOnClickListener(DeviceLanSettingsActivity.this);
				}else { // 获取设备网络信息失败
					ToastUtil.showToast(R.string.get_netinfo_failed, Toast.LENGTH_SHORT);
				}
			}else if (msg.what == REQUEST_SET_NET_INFO) {
				int code = (Integer)msg.obj;
				if (code == 0) { // 设置设备网络信息成功
					ToastUtil.showToast(R.string.set_netinfo_success, Toast.LENGTH_SHORT);
					// The screen closes only after a successful set; on failure it stays open with
					// the user's edits.
					finish();
				}else { // 设置设备网络信息失败
					ToastUtil.showToast(R.string.set_netinfo_failed, Toast.LENGTH_SHORT);
				}
			}
		}
	};
	

	@Override
	public void onFailure(DeviceResult result, int errorCode) {
		// Replies for any other command are ignored.
		DeviceCmd cmd = result.getRequestCommand();
		if (DeviceCmd.getNetInfo.equals(cmd)) {// 获取网络信息失败
			if (mHandler != null) {
				mHandler.obtainMessage(REQUEST_GET_NET_INFO, errorCode).sendToTarget();
			}
		}else if (DeviceCmd.setNetInfo.equals(cmd)) {// 设置网络信息失败
			if (mHandler != null) {
				mHandler.obtainMessage(REQUEST_SET_NET_INFO, errorCode).sendToTarget();
			}
		}
	}

	@Override
	public void onSuccess(DeviceResult result) {
		DeviceCmd cmd = result.getRequestCommand();
		if (DeviceCmd.getNetInfo.equals(cmd)) {// 获取网络信息成功
			// Progress is hidden before the message is posted, and mNetInfo is assigned before it,
			// so handleMessage always finds the fetched data.
			hideProgress(mCover);
			GetNetInfoResult netInfoResult = (GetNetInfoResult) result;
			mNetInfo = netInfoResult.getNetInfo();
			if (mHandler != null) {
				mHandler.obtainMessage(REQUEST_GET_NET_INFO, 0).sendToTarget();
			}
		}else if (DeviceCmd.setNetInfo.equals(cmd)) {// 设置网络信息成功
			if (mHandler != null) {
				mHandler.obtainMessage(REQUEST_SET_NET_INFO, 0).sendToTarget();
			}
		}
	}
}
