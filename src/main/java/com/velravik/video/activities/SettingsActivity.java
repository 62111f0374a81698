/*
 * Runs the main device screen: a device list grouped by type, a cloud service row, a system
 * message row with an unread badge, and an add-device row with a dot for pending devices. onCreate
 * starts a device search, builds the views and registers for sticky EventBus events. onResume
 * refreshes the list, the cloud row, the system messages and the pending-device dot. The list is
 * built from VelravikApplication.myDeviceList: IPC devices come first, devices are grouped into
 * mItems by type key, and the result goes to DeviceGroupedAdapter. Extra per-device info and
 * system messages come back through onSuccess, and EventBus events feed the same fields.
 */
package com.velravik.video.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velravik.common.preference.SsidPrefs;
import com.velravik.common.utils.NetUtil;
import com.velravik.common.utils.ToastUtil;
import com.velravik.localfile.ui.TitleBar;
import com.velravik.localfile.utils.DateUtil;
import com.velravik.video.VelravikApplication;
import com.velravik.video.R;
import com.velravik.video.adapters.DeviceGroupedAdapter;
import com.velravik.video.cloud.CloudListActivity;
import com.velravik.video.comm.entity.PushMsg;
import com.velravik.video.device.activities.AddDeviceSelectType;
import com.velravik.video.device.activities.DeviceDetailActivity;
import com.velravik.video.device.activities.SearchDeviceResultActivity;
import com.velravik.video.device.engine.DeviceService;
import com.velravik.video.device.entities.Device;
import com.velravik.video.device.entities.SuperDevice;
import com.velravik.video.droidfu.activities.BaseToolbarActivity;
import com.velravik.video.message.activities.SystemMessageActivity;
import com.velravik.video.sdk.device.constant.WifiEnctype;
import com.velravik.video.sdk.device.entity.AirLink;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.AddType;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.DeviceOtherInfo;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.entity.SystemMsg;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetDeviceOtherInfoResult;
import com.velravik.video.sdk.platform.result.GetSystemMsgListResult;
import com.velravik.video.util.ActivityUtil;
import com.velravik.video.util.ErrorCode;
import com.velravik.video.util.ListUtils;
import com.velravik.video.util.ServiceUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SettingsActivity extends BaseToolbarActivity implements PlatformResultHandler{
	private ListView mListView;
	private DeviceGroupedAdapter mDeviceGroupedAdapter;
	
	/**
	 * Holds the latest system messages. Each result replaces its contents, and the same list
	 * object goes to VelravikApplication.mSystemMsg when the system row is tapped.
	 */
	private List<SystemMsg> mSystemMsgList;
	
	private TextView mDeviceType;
	private TextView mAlarmBody;
	private TextView mAlarmMsgTips;
	private TextView mAlarmTime;
	private TextView mSystemMsgTips;
	private TextView mSystemBody;
	private TextView mSystemTime;
	private ImageView mNewAlarmMsgTips;
	/**
	 * Set by checkHasDevice. It decides whether tapping the add row starts Wi-Fi pairing or opens
	 * the device type picker.
	 */
	private boolean hasDevice;
	/**
	 * Selects which message class setSystemMsgTips counts. Only SYSTEM_MESSAGE_TYPE is passed in
	 * this class, so the PushMsg branch there is reached only if ALARM_MESSAGE_TYPE is passed.
	 */
	private int ALARM_MESSAGE_TYPE = 1;
	private int SYSTEM_MESSAGE_TYPE = 2;
	/**
	 * Maps a group key from getKey to that group's devices. The LinkedHashMap keeps groups in the
	 * order they were first met, and sortList puts IPC first.
	 */
	private Map<String, List<Device>> mItems;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ServiceUtils.searchDevice(this);
		mSystemMsgList = new ArrayList<SystemMsg>();
		mItems = Collections.synchronizedMap(new LinkedHashMap<String, List<Device>>());
		initViews();
		// A sticky registration also delivers the last sticky event of each subscribed type right
		// away, so a device list posted before this screen existed still reaches
		// onEventMainThread.
		EventBus.getDefault().registerSticky(this); 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		updateData();
		setExpireView();
		updateSystemMsg();
		checkHasDevice(VelravikApplication.superDeviceMap);
	}

	private void updateSystemMsg() {
		// System messages are requested only when the user owns at least one device and a session
		// exists. The result arrives in onSuccess under PlatformCmd.getSystemMsgList.
		if(ListUtils.isNotEmpty(VelravikApplication.myDeviceList)){
			if(Session.getSession()!=null){
				Session.getSession().getSystemMsgList(0, null, 1, 40, this);
			}
		}
	}

	@Override//处理短链接结果，消息-系统消息
	public void onSuccess(PlatformResult result) {
		// Both platform requests from this screen report here, so the request command decides how
		// the result is cast.
		if(result.getRequestCommand() == PlatformCmd.getSystemMsgList){
			// Clearing before addAll makes the list mirror only the newest result instead of
			// adding to earlier ones.
			mSystemMsgList.clear();
			GetSystemMsgListResult gsmr = ((GetSystemMsgListResult) result);
			List<SystemMsg> systemMsgList = gsmr.getSystemMsgList();
			mSystemMsgList.addAll(systemMsgList);
			setSystemMsgTips(SYSTEM_MESSAGE_TYPE, mSystemMsgTips, mSystemBody , mSystemTime, mSystemMsgList);
		}else if(result.getRequestCommand() == PlatformCmd.getDeviceOtherInfo){
			GetDeviceOtherInfoResult gdotr = ((GetDeviceOtherInfoResult) result);
			List<DeviceOtherInfo> deviceOtherInfos = gdotr.getDeviceOtherInfos();
			// Each returned info is attached to the adapter item with the same device id, and the
			// whole batch is also cached in VelravikApplication.
			if(ListUtils.isNotEmpty(deviceOtherInfos)){
				for(DeviceOtherInfo deviceOtherInfo : deviceOtherInfos){
					mDeviceGroupedAdapter.getItemByDeviceId(deviceOtherInfo.getDeviceId())
					.setDeviceOtherInfo(deviceOtherInfo);
				}
				mDeviceGroupedAdapter.notifyDataSetChanged();
				VelravikApplication.addAllDeviceOtherInfos(deviceOtherInfos);
			}
		}
	}
	
	//更新设备列表
	public void onEventMainThread(List<Device> deviceList){
		// The list is rebuilt from VelravikApplication.myDeviceList; the event only triggers the
		// refresh.
		initListView();
		checkHasDevice(VelravikApplication.superDeviceMap);
	}
	
	//更新系统消息列表
	public void onEventMainThread(GetSystemMsgListResult result){
		mSystemMsgList.clear();
		List<SystemMsg> systemMsgList = result.getSystemMsgList();
		mSystemMsgList.addAll(systemMsgList);
		setSystemMsgTips(SYSTEM_MESSAGE_TYPE, mSystemMsgTips, mSystemBody , mSystemTime, mSystemMsgList);
	}
	//检查是否有设备待添加
	public void onEventMainThread(Map<String, SuperDevice> superDeviceMap){
		checkHasDevice(superDeviceMap);
	}
	
	/**
	 * Sets hasDevice to true when any entry is both not yet added and online, and shows or hides
	 * circle_tips to match. For example, {A: NO_ADDED offline, B: NO_ADDED online} gives true, so
	 * the dot is visible.
	 */
	private void checkHasDevice(Map<String, SuperDevice> superDeviceMap){
		Set<String> keySet = superDeviceMap.keySet();
		Iterator<String> iterator = keySet.iterator();
		// Resetting before the scan lets a device that has since been added, or has gone offline,
		// clear the dot.
		hasDevice = false;
		while (iterator.hasNext()) {
			SuperDevice sd = superDeviceMap.get(iterator.next());
			if(sd.getDeviceAddState().getAddType() == AddType.NO_ADDED &&
					sd.getDeviceAddState().getOnlineType() == OnlineType.ONLINE)
				hasDevice = true;
		}
		if(hasDevice)
			findViewById(R.id.circle_tips).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.circle_tips).setVisibility(View.GONE);
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the registerSticky call in onCreate so no more events reach a destroyed
		// activity.
		EventBus.getDefault().unregister(this); 
		super.onDestroy();
	}

	/**
	 * The three rows reuse the same child ids (settings_icon, settings_title, msg_tips and
	 * others), so each child is looked up inside its own row view rather than in the whole layout.
	 */
	private void initViews() {
		setContentView(R.layout.activity_settings);
		setTitlebar();
		
		mDeviceType = (TextView) findViewById(R.id.deviceType);
		//告警消息
		View alarm = findViewById(R.id.alarm);
		((ImageView)alarm.findViewById(R.id.settings_icon)).setImageResource(R.drawable.velravik_cloud);
		mNewAlarmMsgTips = (ImageView) alarm.findViewById(R.id.new_msg_tips);
		((TextView)alarm.findViewById(R.id.settings_title)).setText(R.string.cloud_service);
		mAlarmMsgTips = (TextView) alarm.findViewById(R.id.msg_tips);
		mAlarmBody = (TextView) alarm.findViewById(R.id.body);
		mAlarmTime = (TextView) alarm.findViewById(R.id.time);
		// The cloud service row never shows a time, so its time view keeps its space but stays
		// hidden.
		mAlarmTime.setVisibility(View.INVISIBLE);
		//系统消息
		View system = findViewById(R.id.system);
		((ImageView)system.findViewById(R.id.settings_icon)).setImageResource(R.drawable.system);
		((TextView)system.findViewById(R.id.settings_title)).setText(R.string.system_message);
		mSystemMsgTips = (TextView) system.findViewById(R.id.msg_tips);
		mSystemBody = (TextView) system.findViewById(R.id.body);
		mSystemTime = (TextView) system.findViewById(R.id.time);
		//添加设备
		View addDevice = findViewById(R.id.add);
		((ImageView)addDevice.findViewById(R.id.settings_icon)).setImageResource(R.drawable.add);
		((TextView)addDevice.findViewById(R.id.name)).setText(R.string.add_device);
		addDevice.findViewById(R.id.arrow).setVisibility(View.INVISIBLE);
		
		// All three rows send their clicks to this activity's onClick, which tells them apart by
		// view id.
		alarm.setOnClickListener(this);
		addDevice.setOnClickListener(this);
		system.setOnClickListener(this);
		

		mListView = (ListView) findViewById(R.id.listView);
		mDeviceGroupedAdapter = new DeviceGroupedAdapter(this);
		mListView.setAdapter(mDeviceGroupedAdapter);
		VelravikApplication.updateMyDeviceList();
	}

	@Override
	public void setTitlebar() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		// Appends " Cam" to whatever title the bar already holds.
		titleBar.setTitle(titleBar.getTitle() + " Cam");
		titleBar.showDivide(false);
		titleBar.setOnTitleViewClickListener(new TitleBar.OnTitleViewClickListener() {
			
			@Override
			public void onTitleBarClick(TitleBar.TitleBarView view) {
				// Only the left image closes the screen; other title bar clicks are ignored.
				if(TitleBar.TitleBarView.LEFT_IMAGE_VIEW.equals(view)){
					finish();
				}
			}
		});
		
	}

	@Override
	public void setHeaderView() {
	}
	
	/**
	 * Fills the cloud row in priority order: nearly expired, then expired, then never opened, then
	 * renewal. The text is the first device's alias, or its device id when the alias is empty,
	 * followed by the status string. filter removes non-IPC devices from the application lists in
	 * place, so get(0) is always an IPC device. The new-message dot shows for the first three
	 * states and stays hidden otherwise.
	 */
	private void setExpireView(){
		// Regroups devices so that the four application lists read below reflect the current
		// device list.
		VelravikApplication.groupDeviceByCloudState();
		boolean isNearlyExpired = ListUtils.isNotEmpty(filter(VelravikApplication.nearlyExpiredCloudDeviceList));
		boolean isExpired = ListUtils.isNotEmpty(filter(VelravikApplication.expiredCloudDeviceList));
		boolean isNeverOpen = ListUtils.isNotEmpty(filter(VelravikApplication.neverOpenCloudDeviceList));
		boolean isNice = ListUtils.isNotEmpty(filter(VelravikApplication.niceCloudDeviceList));
		if(isNearlyExpired || isExpired){
			mNewAlarmMsgTips.setVisibility(View.VISIBLE);
			mAlarmBody.setVisibility(View.VISIBLE);
			if(isNearlyExpired){
				mAlarmBody.setText(new StringBuilder()
				.append(TextUtils.isEmpty(VelravikApplication.nearlyExpiredCloudDeviceList.get(0).getAlias()) ? 
						VelravikApplication.nearlyExpiredCloudDeviceList.get(0).getDeviceId() : VelravikApplication.nearlyExpiredCloudDeviceList.get(0).getAlias())
				.append(getString(R.string.is_about_expired)).toString());
			}else if(isExpired){
				mAlarmBody.setText(new StringBuilder()
				.append(TextUtils.isEmpty(VelravikApplication.expiredCloudDeviceList.get(0).getAlias()) ? 
						VelravikApplication.expiredCloudDeviceList.get(0).getDeviceId() : VelravikApplication.expiredCloudDeviceList.get(0).getAlias())
				.append(getString(R.string.expired)).toString());
			}
		}else{
			// Hide the dot first; only the never-opened case shows it again.
			mNewAlarmMsgTips.setVisibility(View.GONE);
			if(isNeverOpen){
				mNewAlarmMsgTips.setVisibility(View.VISIBLE);
				mAlarmBody.setVisibility(View.VISIBLE);
				mAlarmBody.setText(new StringBuilder()
				.append(TextUtils.isEmpty(VelravikApplication.neverOpenCloudDeviceList.get(0).getAlias()) ? 
						VelravikApplication.neverOpenCloudDeviceList.get(0).getDeviceId() : VelravikApplication.neverOpenCloudDeviceList.get(0).getAlias())
				.append(getString(R.string.has_not_open)).toString());
			}else if(isNice){
				mAlarmBody.setText(new StringBuilder()
				.append(TextUtils.isEmpty(VelravikApplication.niceCloudDeviceList.get(0).getAlias()) ? 
						VelravikApplication.niceCloudDeviceList.get(0).getDeviceId() : VelravikApplication.niceCloudDeviceList.get(0).getAlias())
				.append(getString(R.string.renew)).toString());
			}
		}
		
	}
	
	/**
	 * Resets the system row to "no notification" before fresh messages arrive, then rebuilds the
	 * device list.
	 */
	private void updateData(){
		//系统消息
		setNoMsgView(mSystemMsgTips, mSystemBody, getString(R.string.no_notification));
		initListView();
	}
	
	/**
	 * Removes every non-IPC device from the given list itself and returns that same list, so
	 * callers holding the list see it shrink. For example, [IPC, NVR, IPC] becomes [IPC, IPC].
	 */
	public List<Device> filter(List<Device> list){
		Iterator<Device> iterator = list.iterator();
		while(iterator.hasNext()){
			Device device = iterator.next();
			if(device.getDeviceType() != DeviceType.IPC){
				iterator.remove();
			}
		}
		return list;
	}

	@Override
	protected void onPause() {
		// The listeners are removed while paused; initListView sets them again on resume when the
		// list is not empty.
		mListView.setOnScrollListener(null);
		mListView.setOnItemClickListener(null);
		super.onPause();
	}

	/**
	 * Fills deviceIds in the same order as sortList while grouping. When there are groups, it asks
	 * for the other-info of those ids (the answer comes to onSuccess) and attaches the click and
	 * scroll listeners. Otherwise it hides the floating group label.
	 */
	private synchronized void initListView() {
		List<String> deviceIds = new ArrayList<String>();
		groupList(deviceIds, sortList());
		
		mDeviceType.setVisibility(View.VISIBLE);
		mDeviceGroupedAdapter.setData(mItems);
		if (mItems.size() > 0) {
			DeviceService.getDeviceService(this).getDeviceOtherInfo(deviceIds, this);
			setListItemOnClick();
			setListViewScrollListener();
		} else if (mItems.size() == 0) {
			mDeviceType.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Clears mItems, then appends each device to the list for its key, creating that list the
	 * first time the key appears. For example, [IPC a, IPC b, NVR c] gives {"IPC": [a, b], "NVR":
	 * [c]} and ids [a, b, c].
	 */
	private void groupList(List<String> deviceIds,
			List<Device> dataSource) {
		mItems.clear();
		for (Device device : dataSource) {
			deviceIds.add(device.getDeviceId());
			String key = getKey(device);
			if (mItems.containsKey(key)) {
				mItems.get(key).add(device);
			} else {
				List<Device> devices = new ArrayList<Device>();
				devices.add(device);
				mItems.put(key, devices);
			}
		}
	}

	private void setListItemOnClick() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Header rows carry no device, so tapping them does nothing.
				if (!mDeviceGroupedAdapter.isItemHeader(position)) {
					Device device = mDeviceGroupedAdapter.getItem(position);
					if (device != null) {
						Intent intent = new Intent();
						// The device id is passed under the extra key "deviceId".
						intent.putExtra("deviceId", device.getDeviceId());
						ActivityUtil.startActivityByIntent(SettingsActivity.this, DeviceDetailActivity.class, intent);
					}
				}
			}
		});
	}

	private void setListViewScrollListener() {
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Keeps the floating label in step with the first visible row. A header row shows
				// its own text; a device row shows its group key from getKey.
				if (mDeviceGroupedAdapter.isItemHeader(firstVisibleItem)) {
					String text = mDeviceGroupedAdapter.getHeader(firstVisibleItem);
					if (text != null) {
						mDeviceType.setText(text);
					}
				} else {
					Device device = mDeviceGroupedAdapter.getItem(firstVisibleItem);
					if (device != null) {
						mDeviceType.setText(getKey(device));
					}
				}
			}
		});
	}

	/**
	 * Gives the group name for a device type. All DVR variants share "DVR", all NVR variants
	 * including NVR_DANA share "NVR", and any type not listed falls into "OTHERS".
	 */
	private String getKey(Device device) {
		String key;
		if (device.getDeviceType() == DeviceType.IPC) {
			key = "IPC";
		} else if (device.getDeviceType() == DeviceType.DVR
				|| device.getDeviceType() == DeviceType.DVR_1
				|| device.getDeviceType() == DeviceType.DVR_2) {
			key = "DVR";
		} else if (device.getDeviceType() == DeviceType.NVR
				|| device.getDeviceType() == DeviceType.NVR_1
				|| device.getDeviceType() == DeviceType.NVR_2
				|| device.getDeviceType() == DeviceType.NVR_DANA) {
			key = "NVR";
		} else if (device.getDeviceType() == DeviceType.DOOR_BELL) {
			key = "DOOR BELL";
		} else {
			key = "OTHERS";
		}
		return key;
	}
	
	/**
	 * Stable partition of the device list: IPC devices first in their original order, then all
	 * others in their original order. For example, [NVR x, IPC y, DVR z] gives [y, x, z].
	 */
	private List<Device> sortList(){
		List<Device> retDevice = new ArrayList<Device>();
		List<Device> tmpDevice = new ArrayList<Device>();
		for(Device device : VelravikApplication.myDeviceList){
			if(device.getDeviceType() == DeviceType.IPC){
				retDevice.add(device);
			}else{
				tmpDevice.add(device);
			}
		}
		retDevice.addAll(tmpDevice);
		return retDevice;
	}
	
	@Override
	public void onClick(View v) {
		// With an online device not yet added, pairing starts on the phone's current Wi-Fi.
		// Otherwise the user picks a device type by hand.
		if (v.getId() == R.id.add) {
			if(hasDevice){
				Intent intent = getCurrentIntent();
				String wifiName = DeviceService.getDeviceService(this).getWifiName();
				// Without a current Wi-Fi name the tap does nothing.
				if(TextUtils.isEmpty(wifiName)){
					return;
				}
				// The saved password for this SSID and the encryption type read from the
				// connection's capabilities go both to the pairing call and to the next screen.
				final String SSID_PWD = SsidPrefs.getInstance(this).getSsidPwd(wifiName); //读取已保存的WiFi密码
				final String mWifiCapab = NetUtil.getCapabilities(this, wifiName); //获取手机连接加密方式
				WifiEnctype enctype = WifiEnctype.getEnctype(mWifiCapab);
				intent.putExtra("SSID", wifiName);
				intent.putExtra("SSID_PWD", SSID_PWD);
				intent.putExtra("WIFI_ENCTYPE", enctype);
				// The fourth argument evaluates to the long 3,600,000.
				AirLink.start(wifiName, SSID_PWD, enctype, 60*60*1000L, null);
				ActivityUtil.startActivityByIntent(this, SearchDeviceResultActivity.class, intent);
			}else{
				ActivityUtil.start(this, AddDeviceSelectType.class);
			}
		} else if (v.getId() == R.id.alarm) {
			ActivityUtil.start(this, CloudListActivity.class);
		} else if (v.getId() == R.id.system) {
			// The list is shared through a static field, so SystemMessageActivity sees the same
			// list object this screen keeps refilling.
			VelravikApplication.mSystemMsg = mSystemMsgList;
			ActivityUtil.start(this, SystemMessageActivity.class);
		}
		super.onClick(v);
	}

	/**
	 * Counts unread messages in the list. Zero gives the "no notification" view. A count of 1 to
	 * 10 shows the number, and more than 10 shows "10+" (3 shows "3", 12 shows "10+"). The time
	 * comes from the first message. For the alarm type, the body is the device's alias plus a
	 * suffix, or the raw alarm device id when the device is unknown.
	 */
	private void setSystemMsgTips(int MESSAGE_TYPE, TextView tv, TextView body, TextView time, List<?> list){
		int unReadedCount = 0;
		if(MESSAGE_TYPE == ALARM_MESSAGE_TYPE){
			for(PushMsg pushMsg : (List<PushMsg>)list){
				if(pushMsg.isRead()){
					continue;
				}
				unReadedCount++;
			}
		}else{
			for(SystemMsg systemMsg : (List<SystemMsg>)list){
				if(systemMsg.isHasRead()){
					continue;
				}
				unReadedCount++;
			}
		}
		if(unReadedCount == 0){
			setNoMsgView(tv, body, getString(R.string.no_notification));
			return;
		}else{
			tv.setVisibility(View.VISIBLE);
			if(unReadedCount > 10){
				tv.setText("10+");
			}else{
				tv.setText("" + unReadedCount);
			}
			if(MESSAGE_TYPE == ALARM_MESSAGE_TYPE){
				body.setText(VelravikApplication.getDevice(((PushMsg) list.get(0)).getAlarmDeviceId()) == null ? ((PushMsg) list.get(0)).getAlarmDeviceId() :  
					new StringBuilder().append(VelravikApplication.getDevice(((PushMsg) list.get(0)).getAlarmDeviceId()).getAlias()).append("  ").
					append(getString(R.string.alarm_nearby)).toString());
				time.setText(DateUtil.getStrDate(this, ((PushMsg) list.get(0)).getAlarmTime()));
			}else{
				time.setText(DateUtil.getStrDate(this, ((SystemMsg) list.get(0)).getCreateTime()));
			}
		}
	}
	/**
	 * Hides and empties the count badge and shows the default body text.
	 */
	private void setNoMsgView(TextView tv, TextView body, String defaultBody){
		tv.setVisibility(View.GONE);
		tv.setText("");
		body.setText(defaultBody);
		body.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCommandExecFailure(PlatformResult result,
			int errorCode) {
		// Command failures are shown as a toast with the platform error text.
		ToastUtil.showToast(ErrorCode.getPlatformErrorString(errorCode));
	}

	/**
	 * HTTP-level failures produce no feedback on this screen.
	 */
	@Override
	public void onOtherFailure(PlatformResult result,
			HttpException exception) {
	}
}
