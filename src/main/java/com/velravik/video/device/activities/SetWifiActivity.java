/*
 * Collects the Wi-Fi name and password a device should join, then either hands them to a device
 * search screen or starts an AirLink broadcast and opens the device connection screen. onCreate
 * reads the intent extras, builds the views according to SET_TYPE, and starts a timer that keeps
 * the locked network-name field matched to the phone's current connection. When SET_TYPE is not 1,
 * two radio buttons choose between automatic addressing and a static IP typed into a bottom
 * dialog. The dialog keeps its values in this activity's fields and in
 * VelravikApplication.mTerminal, and commit passes them to startIPAirLink. onDestroy cancels the
 * timer and stops AirLink if one was started.
 */
package com.velravik.video.device.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velravik.common.preference.SsidPrefs;
import com.velravik.common.utils.NetUtil;
import com.velravik.video.VelravikApplication;
import com.velravik.video.R;
import com.velravik.video.device.engine.DeviceService;
import com.velravik.video.device.entities.Device;
import com.velravik.video.device.entities.Terminal;
import com.velravik.video.droidfu.activities.BaseToolbarActivity;
import com.velravik.video.sdk.device.constant.AirLinkResult;
import com.velravik.video.sdk.device.constant.WifiEnctype;
import com.velravik.video.sdk.device.entity.AirLink;
import com.velravik.video.sdk.device.entity.AirLink.OnReceiveAirLinkListener;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.util.ActivityUtil;
import com.velravik.video.util.DeviceInfo;
import com.velravik.video.util.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

public class SetWifiActivity extends BaseToolbarActivity {


	private EditText mEtWifiName;
	private EditText mEtWifiPassword;
	private DeviceService mDs;
	private Button mBtnCover;
	private String mWifiCapab;
	private Device mDevice;
	private String deviceId;
	private int mDeviceChannel;
	private Timer mRefreshWifiTimer;
	private TimerTask mRefreshWifiTask;
	private WifiManager mWifiManager;
	private RadioButton mAutoCheckBtn;
	private RadioButton mManCheckBtn;
	private OnCheckedChangeListener mAutoCheckBtnCheckedListener;
	private OnCheckedChangeListener mManCheckBtnCheckedListener;
	private String mWifiName;

	/**
	 * Read from the "SET_TYPE" extra, defaulting to 1. A value of 1 hides the IP section and shows
	 * the reset tip; any other value hides the bottom bar and shows the automatic or manual IP
	 * choice.
	 */
	private int SET_TYPE;
	/**
	 * Decides in commit whether startIPAirLink or startAirLink runs. It turns true only after the
	 * IP dialog is committed, or when the manual button is checked after an ip was already stored.
	 */
	private boolean isManSet = false;
	
	private TextView mAutoTips;
	private TextView mManTips;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_wifi);
		setupToolbar(getString(R.string.add_device_set_wlan_title), 
				getResources().getColor(R.color.white), getResources().getColor(R.color.light_blue));
		resumeData();
		initViews();
		startRefreshTimer();
	}

	@Override
	public void setHeaderView() {

	}


	private void resumeData() {
		final Intent intent = getCurrentIntent();
		SET_TYPE = intent.getIntExtra("SET_TYPE",1);
		deviceId = intent.getStringExtra("deviceId");


		mDevice = VelravikApplication.getDevice(deviceId);

		if (mDevice != null) {
			// Channel is 1 when the device type is unknown or IPC, otherwise 0. If the device is
			// not cached it keeps the default 0.
			mDeviceChannel = ((mDevice.getDeviceType() == null) || (mDevice.getDeviceType() == DeviceType.IPC))
			? 1 : 0;
		}
		mDs = DeviceService.getDeviceService(this);
	}

	/**
	 * One factory serves both radio buttons, and the handler tells them apart by view id. Each
	 * branch sets the other button to the opposite state with that button's listener detached, so
	 * the change does not re-enter this handler and bounce back. The chosen option's tip is then
	 * coloured light blue and the other dark grey.
	 */
	private OnCheckedChangeListener getOnCheckChangerListener() {
		return new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(buttonView.getId() == R.id.auto_check){
					isManSet = false;
					
					mManCheckBtn.setOnCheckedChangeListener(null);
					mManCheckBtn.setChecked(isChecked?false:true);
					mManCheckBtn.setOnCheckedChangeListener(mManCheckBtnCheckedListener);

					mAutoTips.setTextColor(isChecked ?
							getResources().getColor(R.color.light_blue) : getResources().getColor(R.color.black_333333));
					mManTips.setTextColor(isChecked ?
							getResources().getColor(R.color.black_333333) : getResources().getColor(R.color.light_blue));
					
				}else {
					// Manual mode only counts once the dialog has produced an ip, so checking this
					// button before committing the dialog keeps AirLink in automatic mode.
					isManSet = ip != null;

					mAutoCheckBtn.setOnCheckedChangeListener(null);
					mAutoCheckBtn.setChecked(isChecked?false:true);
					mAutoCheckBtn.setOnCheckedChangeListener(mAutoCheckBtnCheckedListener);

					mAutoTips.setTextColor(isChecked ?
							getResources().getColor(R.color.black_333333) : getResources().getColor(R.color.light_blue));
					mManTips.setTextColor(isChecked ?
							getResources().getColor(R.color.light_blue) : getResources().getColor(R.color.black_333333));
				}
			}
		};
	}
	private String ip;
	private String subnet;
	private String gateWay;
	private String dns;
	private String dns2;
	/**
	 * Fills five labelled rows from the stored terminal if an earlier commit saved one; otherwise
	 * it suggests values based on the phone's own network. Commit copies the rows into the ip
	 * through dns2 fields and into the shared terminal, then sets isManSet. Close dismisses
	 * without saving anything.
	 */
	public Dialog showManSetIpDialog() {
		final Dialog mDialog = new Dialog(this,R.style.dialog_style);
		mDialog.setContentView(R.layout.dialog_man_set_ip);

		((TextView)mDialog.findViewById(R.id.ip).findViewById(R.id.title)).setText(getString(R.string.ip_address));
		((TextView)mDialog.findViewById(R.id.subnet).findViewById(R.id.title)).setText(getString(R.string.ip_subnet));
		((TextView)mDialog.findViewById(R.id.net).findViewById(R.id.title)).setText(getString(R.string.ip_net));
		((TextView)mDialog.findViewById(R.id.dns).findViewById(R.id.title)).setText(getString(R.string.ip_dns));
		((TextView)mDialog.findViewById(R.id.dns2).findViewById(R.id.title)).setText(getString(R.string.ip_dns2));

		Terminal ter;
		if(VelravikApplication.mTerminal == null){
			String oldip = DeviceInfo.getLocalIpAddress();
			String endip = oldip.substring(oldip.lastIndexOf(".")+1);
			Integer endipInt = Integer.valueOf(endip);
			if(endipInt<255){
				endipInt = endipInt+1;
			}else{
				endipInt =endipInt-1;
			}
			ter = new Terminal();
			ter.setIp(oldip.substring(0, oldip.lastIndexOf(".")+1)+endipInt);
			ter.setMask(DeviceInfo.getNetMask(this));
			ter.setGateway(DeviceInfo.getGetway(this));
			ter.setDns1(DeviceInfo.getDns1(this));
			ter.setDns2(DeviceInfo.getDns2(this));
		}else{
			ter = VelravikApplication.mTerminal;
		}
		
		((EditText)mDialog.findViewById(R.id.ip).findViewById(R.id.value)).setText(ter.getIp());
		((EditText)mDialog.findViewById(R.id.subnet).findViewById(R.id.value)).setText(ter.getMask());
		((EditText)mDialog.findViewById(R.id.net).findViewById(R.id.value)).setText(ter.getGateway());
		((EditText)mDialog.findViewById(R.id.dns).findViewById(R.id.value)).setText(ter.getDns1());
		((EditText)mDialog.findViewById(R.id.dns2).findViewById(R.id.value)).setText(ter.getDns2());

		Button mCommit = (Button) mDialog.findViewById(R.id.commit);
		mCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ip = StringUtils.getEdtText((EditText)mDialog.findViewById(R.id.ip).findViewById(R.id.value));
				subnet = StringUtils.getEdtText((EditText)mDialog.findViewById(R.id.subnet).findViewById(R.id.value));
				gateWay = StringUtils.getEdtText((EditText)mDialog.findViewById(R.id.net).findViewById(R.id.value));
				dns = StringUtils.getEdtText((EditText)mDialog.findViewById(R.id.dns).findViewById(R.id.value));
				dns2 = StringUtils.getEdtText((EditText)mDialog.findViewById(R.id.dns2).findViewById(R.id.value));
				// Stored on the application class, so reopening the dialog, even from a later
				// instance of this screen, shows these values instead of a fresh suggestion.
				VelravikApplication.mTerminal = new Terminal(ip, subnet, gateWay, dns, dns2);
				SetWifiActivity.this.isManSet = true;
				mDialog.dismiss();
			}
		});
		mDialog.setCanceledOnTouchOutside(false);

		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();  //获取对话框当前的参数值
		// For example, a screen 1920 px high gives a height of 1344 px.
		p.height = (int) (d.getHeight() * 0.7);   //高度设置为屏幕的0.7
		p.width = d.getWidth() * 1;    //宽度设置为屏幕宽度
		mDialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.getWindow().setGravity(Gravity.BOTTOM);  
		mDialog.show();
		return mDialog;
	}
	/**
	 * Opens the same dialog as the manual radio button's click listener.
	 */
	public void manSet(View v){
		showManSetIpDialog();
	}
	private void initViews() {
		mAutoTips = (TextView) findViewById(R.id.auto_tips);
		mManTips = (TextView) findViewById(R.id.man_tips);
		mEtWifiName = (EditText) findViewById(R.id.et_wifi_name);
		mEtWifiPassword = (EditText) findViewById(R.id.et_wifi_password);
		mBtnCover = (Button)findViewById(R.id.add_device_password_cover_btn);

		if(SET_TYPE == 1){
			findViewById(R.id.rly_ip).setVisibility(View.GONE);
			findViewById(R.id.reset_tip).setVisibility(View.VISIBLE);
		}else{//IP设置
			findViewById(R.id.bottombar).setVisibility(View.GONE);
			findViewById(R.id.reset_tip).setVisibility(View.GONE);
			findViewById(R.id.rly_ip).setVisibility(View.VISIBLE);

			mAutoCheckBtn = (RadioButton) findViewById(R.id.auto_check);
			mManCheckBtn = (RadioButton) findViewById(R.id.man_check);
			mAutoCheckBtnCheckedListener = getOnCheckChangerListener();
			mManCheckBtnCheckedListener = getOnCheckChangerListener();
			mAutoCheckBtn.setOnCheckedChangeListener(mAutoCheckBtnCheckedListener);
			mManCheckBtn.setOnCheckedChangeListener(mManCheckBtnCheckedListener);
			OnClickListener onCheckBtnClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					showManSetIpDialog();
				}
			};
			// A click listener as well as the check listener means tapping the manual button
			// reopens the dialog even when it is already checked.
			mManCheckBtn.setOnClickListener(onCheckBtnClickListener);
			
		}
		
		// When the service reports a network name, the field is locked and filled. Otherwise the
		// user types the name, and the refresh timer leaves the field alone.
		mWifiName = DeviceService.getDeviceService(this).getWifiName();
		if (TextUtils.isEmpty(mWifiName)) {
			mEtWifiName.setEnabled(true);
		} else {
			mEtWifiName.setEnabled(false);
			mEtWifiName.setText(mWifiName);
			mEtWifiName.setTextColor(getResources().getColor(R.color.white));
		}
		
		mEtWifiPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
		// Prefills the password that startSearch saved for this network name.
		mEtWifiPassword.setText(SsidPrefs.getInstance(this).getSsidPwd(mWifiName));
		
		setupButtomBar();
	}
	/**
	 * Marks the network step as current in the bottom progress bar and shows the install step with
	 * the done drawable and grey text.
	 */
	private void setupButtomBar(){
		findViewById(R.id.add_device_setup_net_bg).setBackgroundResource(R.drawable.add_device_circle_blue);
		((TextView)findViewById(R.id.add_device_setup_net_tip))
		.setTextColor(getResources().getColor(R.color.light_blue));
		
		TextView install = (TextView)findViewById(R.id.add_device_install_bg);
		((TextView)findViewById(R.id.add_device_install_tip))
		.setTextColor(getResources().getColor(R.color.color_999999));
		install.setText("");
		install.setBackgroundResource(R.drawable.add_device_done);
	}
	

	@Override
	protected void onDestroy() {
		// Assumes startRefreshTimer already ran in onCreate, so the task and timer are not null
		// here.
		mRefreshWifiTask.cancel();
		mRefreshWifiTask = null;
		mRefreshWifiTimer.cancel();
		mRefreshWifiTimer = null;
		if(isAirLinkOpen){
			stopAirLink();
		}
		super.onDestroy();
	}

	private boolean isAirLinkOpen ;//AirLink配网是否已经开启


	private boolean stopAirLink() {
		return AirLink.stop();
	}

	/**
	 * Uses the service-reported name when there is one; otherwise it uses whatever the user typed.
	 */
	private String getSsid() {
		return TextUtils.isEmpty(mWifiName) ? StringUtils.getEdtText(mEtWifiName) : mWifiName;
	}

	
	private void startRefreshTimer() {
		// Capabilities are looked up once for the initial name. Every later encryption type, for
		// both AirLink calls and the search, comes from this value.
		mWifiCapab = NetUtil.getCapabilities(this, mWifiName);

		mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		mRefreshWifiTimer = new Timer();
		mRefreshWifiTask = new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the timer's background thread, so the view updates are posted
				// to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mEtWifiName.isEnabled()) {
							return;
						}
						WifiInfo mCurrentWifi;
						NetUtil.ConnType type = NetUtil.getConnType(SetWifiActivity.this);
						switch (type) {
						case TYPE_MOBILE:
							mEtWifiName.setText(getString(R.string.dev_add_ap_net_info, getString(R.string.dev_add_ap_gprs)));
							break;
						case TYPE_WIFI:
							mCurrentWifi = mWifiManager.getConnectionInfo();
							// Removes the quotes the system puts around the SSID, so "Home" in
							// quotes becomes Home; a null SSID gives an empty field.
							mEtWifiName.setText((mCurrentWifi.getSSID() == null) ? "" : mCurrentWifi.getSSID().replace("\"", ""));
							break;
						case TYPE_NONE:
							mEtWifiName.setText(getString(R.string.dev_add_ap_net_info, getString(R.string.dev_add_ap_no_conn)));
							break;
						case TYPE_BOTH:
							mEtWifiName.setText(getString(R.string.dev_add_ap_net_info, getString(R.string.dev_add_ap_gprs_wifi_both)));
							break;

						default:
							break;
						}
					}
				});
			}
		};
		// First run is immediate, then every 3000 ms, so a locked name field is overwritten with
		// the current connection every 3 seconds; an editable one keeps what the user typed.
		mRefreshWifiTimer.scheduleAtFixedRate(mRefreshWifiTask, 0, 3000);
	}

	/**
	 * 密码显示与隐藏 切换
	 */
	public void translatePasswordForm(View v) {
		// Tells the two states apart by the class of the current transformation method, then swaps
		// both the method and the eye icon.
		if (mEtWifiPassword.getTransformationMethod().getClass() == PasswordTransformationMethod.class) {
			mEtWifiPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			mBtnCover.setBackgroundResource(R.drawable.eye_blue);
		} else {
			mEtWifiPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
			mBtnCover.setBackgroundResource(R.drawable.eye_gray);
		}
	}

	/**
	 * Saves the field text as the name and password pair, then passes the SSID, password,
	 * encryption type and deviceId to SearchDeviceActivity.
	 */
	private void startSearch() {
		//将wifi 名称和密码存入SsidPrefs
		SsidPrefs.getInstance(this).putSsidInfo(StringUtils.getEdtText(mEtWifiName), StringUtils.getEdtText(mEtWifiPassword));
		Intent intent = new Intent();
		intent.putExtra("SSID",getSsid());
		intent.putExtra("SSID_PWD",StringUtils.getEdtText(mEtWifiPassword));
		intent.putExtra("WIFI_ENCTYPE", WifiEnctype.getEnctype(mWifiCapab));
		intent.putExtra("deviceId", deviceId);
		ActivityUtil.startActivityByIntent(this, SearchDeviceActivity.class, intent);
		// Registers this activity as the active context under its class name after the search
		// screen is launched.
		VelravikApplication.mContext.setActiveContext(SetWifiActivity.class.getName(), this);
	}

	/**
	 * With a known deviceId, it starts an AirLink broadcast (plain or static-IP) and opens the
	 * connection screen. Without one, it goes through the password check to the search screen.
	 */
	public void commit(View v){
		// deviceId不为空时直接发起AirLink并进入设备连接页
		if (deviceId != null) {
			if(!isManSet){
				startAirLink();
			}else{
				startIPAirLink();
			}

			Intent intent = new Intent();
			intent.putExtra("deviceId", deviceId);

			// nextClassName is passed on only when the incoming intent has it.
			if(getCurrentIntent().getSerializableExtra("nextClassName") != null){
				intent.putExtra("nextClassName", getCurrentIntent().getSerializableExtra("nextClassName"));
			}
			intent.putExtra("SET_TYPE", SET_TYPE);

			ActivityUtil.start(SetWifiActivity.this, DeviceConnectActivity.class, intent);

		} else {
			checkAndStartSearch();
		}

	}

	/**
	 * isAirLinkOpen is set before the start call so onDestroy stops the broadcast. The timeout is
	 * 3,600,000 ms, which is one hour.
	 */
	private void startAirLink() {
		isAirLinkOpen = true;
		mDs.startAirLink(deviceId, getSsid(), StringUtils.getEdtText(mEtWifiPassword),
				WifiEnctype.getEnctype(mWifiCapab), 3600 * 1000,// 一个小时
				new OnReceiveAirLinkListener() {

					@Override
					public void onReceiveAirLinkResult(AirLinkResult result) {
					}
				});
	}

	private void startIPAirLink() {
		isAirLinkOpen = true;
		// Passes the static address fields captured by the dialog's commit.
		mDs.startIPAirLink(getSsid(), StringUtils.getEdtText(mEtWifiPassword),
				WifiEnctype.getEnctype(mWifiCapab), ip, subnet, gateWay,dns,dns2,
				"",3600 * 1000,// 一个小时
				new OnReceiveAirLinkListener() {
					@Override
					public void onReceiveAirLinkResult(AirLinkResult result) {
					}
				});
	}


	/**
	 * An empty password asks for confirmation first. The positive button continues to startSearch,
	 * and the other button only dismisses the dialog.
	 */
	private void checkAndStartSearch() {
		// 检查密码是否为空
		if (TextUtils.isEmpty(StringUtils.getEdtText(mEtWifiPassword))) {
			newYesNoDialog(R.string.set_wifi_title, R.string.set_wifi_msg, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					startSearch();
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
		} else {
			startSearch();
		}
	}
}
