/*
 * Wraps the static Session API and the cloud client singleton to handle login, logout,
 * registration, password reset, profile and portrait calls, and the device-list sync that follows
 * login. A successful login stores the credentials in GlobalPrefs and gives the cloud client the
 * new session and server path. It then requests country codes, the device list and user info, and
 * moves to the home page; failures send the user back to LoginActivity or hide its progress cover.
 * The device sync filters and orders the returned devices and hands them to the application. Cloud
 * state, cloud info and stream type are then filled in on the shared preLoadDevice objects through
 * async callbacks and EventBus posts. Many callbacks cast mContext to Activity or a subclass, so
 * login, logout and the dialogs expect an Activity context.
 */
package com.velravik.video.account.engine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.velravik.common.preference.GlobalPrefs;
import com.velravik.common.utils.LogUtil;
import com.velravik.common.utils.NetUtil;
import com.velravik.common.utils.ToastUtil;
import com.velravik.video.VelravikApplication;
import com.velravik.video.R;
import com.velravik.video.account.activities.LoginActivity;
import com.velravik.video.account.activities.MobileValidationActivity;
import com.velravik.video.account.activities.RegistActivity;
import com.velravik.video.account.activities.SetPasswordActivity;
import com.velravik.video.account.activities.VerifycodeInputActivity;
import com.velravik.video.activities.HomePageActivity;
import com.velravik.video.adapters.BaseSuccessResultHandler;
import com.velravik.video.adapters.BaseSuccessResultHandler.onSuccessHander;
import com.velravik.video.cloud.Cloud;
import com.velravik.video.comm.constant.PushMsgType;
import com.velravik.video.comm.entity.AppType;
import com.velravik.video.comm.entity.PushMsg;
import com.velravik.video.device.engine.DeviceService;
import com.velravik.video.droidfu.activities.BetterDefaultActivity;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.constant.CloudRecordStorageType;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.entity.CloudStateInfo;
import com.velravik.video.sdk.cloud.storage.entity.DeviceChannel;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;
import com.velravik.video.sdk.cloud.storage.result.CheckDeviceStreamTypeResult;
import com.velravik.video.sdk.cloud.storage.result.GetCloudStateResult;
import com.velravik.video.sdk.cloud.storage.result.GetUserCloudInfoResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.GetType;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.constant.ProductType;
import com.velravik.video.sdk.platform.constant.SessionState;
import com.velravik.video.sdk.platform.constant.UserType;
import com.velravik.video.sdk.platform.entity.Device;
import com.velravik.video.sdk.platform.entity.DeviceMsgAbstractInfo;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetDevMsgAbstractResult;
import com.velravik.video.sdk.platform.result.GetDeviceListResult;
import com.velravik.video.sdk.platform.result.GetPushMsgListV2Result;
import com.velravik.video.sdk.platform.result.GetUserInfoResult;
import com.velravik.video.util.ActivityUtil;
import com.velravik.video.util.ErrorCode;
import com.velravik.video.util.FileUtils;
import com.velravik.video.util.HttpExceptionHandler;
import com.velravik.video.util.ListUtils;
import com.velravik.video.util.LoadHttpBitmapThread;
import com.velravik.video.util.ServiceUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps only a context. Everything it changes lives elsewhere: static fields of the application
 * class, GlobalPrefs, the Session and cloud singletons, and EventBus.
 */
public class AccountService {
	/**
	 * Used for preferences, dialogs, toasts and result handlers. Various paths cast it to
	 * Activity, LoginActivity, BetterDefaultActivity or View.OnClickListener.
	 */
	private Context mContext;

	public AccountService(Context context) {
		this.mContext = context;
	}

	/**
	 * Builds a fresh instance on every call rather than returning a shared one.
	 */
	public static AccountService getAccountService(Context context) {
		return new AccountService(context);
	}

	/**
	 * Records the user as both last and current account and stores the password keyed by username.
	 * It also clears the hasLogout flag that resetResource sets. autoLogin later reads the name
	 * and password back from these keys.
	 */
	public void saveAccount(String username, String password) {
		GlobalPrefs.getPreferences(mContext).putLastLoginAccountName(username);
		GlobalPrefs.getPreferences(mContext).putCurrentAccName(username);
		GlobalPrefs.getPreferences(mContext).putAccountPwd(username, password);
		GlobalPrefs.getPreferences(mContext).putBoolean("hasLogout", false);
	}

	/**
	 * Assumes a live session, since Session.getSession() is dereferenced here without the null
	 * check used by other methods.
	 */
	public void modifyNickname(String nickname, onSuccessHander handler) {
		Session.getSession().setAccountAlias(0, nickname,
				new BaseSuccessResultHandler(mContext, handler));
	}

	/**
	 * 登录
	 * 
	 * @param username
	 * @param password
	 */
	public void login(final String username, final String password) {
		// Checks connectivity first, so an offline attempt shows a toast and never reaches the
		// server.
		if (NetUtil.isConnectInternet()) {
			// The reply arrives in exactly one of the three callbacks below; the two empty strings
			// are passed as given.
			Session.loginWithDevAuth(0, username, password, AppType.ANDROID,
					"", "", new PlatformResultHandler() {

						@Override
						public void onSuccess(PlatformResult result) {
							// Order: the credentials are saved first. The cloud client then gets
							// the new session and its server path before the country-code, device
							// and user-info requests are sent.
							saveAccount(username, password);
							VelravikCloud.getVelravikCloud().setSession(
									Session.getSession());
							VelravikCloud.getVelravikCloud().setVelravikCloudUrl(
									Session.getSession().getServerPath());
							setCloudCountryCode();
							ServiceUtils.updateDeviceList(mContext);
							loadUserInfo();
							// The home page opens after a 2000 delay with a fade, while the
							// country-code, device and user-info requests may still be in flight.
							ActivityUtil
									.startByFadeAndDelay((Activity) mContext,
											2000, HomePageActivity.class, true);
						}

						// Fills the application's nickname and photo URL from the user-info reply.
						// An empty alias falls back to the login name, e.g. alias "" with name
						// "user01" gives nickname "user01".
						private void loadUserInfo() {
							getAccountDetail(new onSuccessHander() {

								@Override
								public void handle(PlatformResult result) {
									GetUserInfoResult ret = (GetUserInfoResult) result;
									// This local shadows the login parameter. It is read back from
									// preferences, which saveAccount has just written with the
									// same value.
									String username = GlobalPrefs
											.getPreferences(
													VelravikApplication.mContext)
											.getLastLoginAccountName();
									VelravikApplication.nickname = TextUtils
											.isEmpty(ret.getUserInfo()
													.getAlias()) ? username
											: ret.getUserInfo().getAlias();
									VelravikApplication.photoUrl = ret
											.getUserInfo().getPhotoUrl();
									// The portrait is downloaded on a plain background thread only
									// when a URL is present, tagged with the username.
									if (!TextUtils
											.isEmpty(VelravikApplication.photoUrl)) {
										new Thread(new LoadHttpBitmapThread(
												VelravikApplication.photoUrl,
												username)).start();
									}
								}
							});
						}

						@Override
						public void onOtherFailure(PlatformResult result,
								HttpException exception) {
							// On transport failure, the exception is reported first. On the login
							// screen only the progress cover is hidden; from a
							// BetterDefaultActivity the user is sent to LoginActivity after 2000.
							HttpExceptionHandler.handle((Activity) mContext,
									exception);
							if (mContext instanceof LoginActivity) {
								((LoginActivity) mContext)
										.hideProgress(((LoginActivity) mContext)
												.getCover());
							} else {
								// A context that is neither LoginActivity nor
								// BetterDefaultActivity gets the error report but no navigation.
								if (mContext instanceof BetterDefaultActivity) {
									ActivityUtil.startByFadeAndDelay(
											(BetterDefaultActivity) mContext,
											2000, LoginActivity.class, true);
								}
							}
						}

						@Override
						public void onCommandExecFailure(PlatformResult result,
								int errorCode) {
							// Code 2353 replaces the failure toast with a dialog offering a
							// verification-code login. On the login screen the progress cover is
							// still hidden.
							if (errorCode == 2353) {
								showDialog(username, password); // 设备认证
								if (mContext instanceof LoginActivity) {
									((LoginActivity) mContext)
											.hideProgress(((LoginActivity) mContext)
													.getCover());
								}
							} else {
								// Any other command error shows its mapped message, then gets the
								// same hide-or-redirect handling as a transport failure.
								ToastUtil.showToast(ErrorCode
										.getPlatformErrorString(errorCode)); // 登陆失败
								if (mContext instanceof LoginActivity) {
									((LoginActivity) mContext)
											.hideProgress(((LoginActivity) mContext)
													.getCover());
								} else {
									if (mContext instanceof BetterDefaultActivity) {
										ActivityUtil
												.startByFadeAndDelay(
														(BetterDefaultActivity) mContext,
														2000,
														LoginActivity.class,
														true);
									}
								}
							}
						}

					});
		} else {
			// 无网络
			Toast.makeText(mContext, R.string.no_network_availiable,
					Toast.LENGTH_LONG).show();
			// The offline path mirrors the failure path, except that any context other than
			// LoginActivity is cast to Activity without the BetterDefaultActivity check.
			if (mContext instanceof LoginActivity) {
				((LoginActivity) mContext).hideProgress(((LoginActivity) mContext).getCover());
			} else {
				ActivityUtil.startByFadeAndDelay((Activity) mContext, 2000,
						LoginActivity.class, true);
			}
		}

	}

	/**
	 * 请求设备认证
	 * @param userName
	 * @param password
	 */
	private void showDialog(final String userName, final String password) {
		// Builds a one-button dialog. Pressing the button requests a login verification code; on
		// success it opens MobileValidationActivity carrying the username and password.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(mContext
				.getString(R.string.device_validation_tip));

		builder.setPositiveButton(mContext
				.getString(R.string.device_validation),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						final UserType type;
						if (!userName.contains("@")) {
							type = UserType.PHONE;
						} else {
							type = UserType.EMAIL;
						}
						Session.requestVerifyCodeForLoginRequest(10001,
								userName, type,
								new PlatformResultHandler() {
									@Override
									public void onSuccess(
											PlatformResult result) {
										Intent intent = new Intent();
										// The extra keys differ in case, "USERNAME" and
										// "password", and the receiving screen must read exactly
										// these keys.
										intent.putExtra("USERNAME",
												userName);
										intent.putExtra("password",
												password);
										ActivityUtil
												.startActivityByIntent(
														(Activity) mContext,
														MobileValidationActivity.class,
														intent);
									}

									@Override
									public void onOtherFailure(
											PlatformResult result,
											HttpException exception) {
										HttpExceptionHandler.handle(
												(Activity) mContext,
												exception);
									}

									@Override
									public void onCommandExecFailure(
											PlatformResult result,
											int errorCode) {
										ToastUtil
												.showToast(ErrorCode
														.getPlatformErrorString(errorCode));
									}
								});

					}
				});

		// show() builds and displays the dialog itself, so the create() call does not change what
		// appears.
		builder.create();
		builder.show();
	}

	/**
	 * 设置cloud的国家代码
	 */
	public void setCloudCountryCode() {
		// When the country-code request succeeds, this copies the session's country into the cloud
		// client; the result object itself is not read.
		final BaseSuccessResultHandler.onSuccessHander handler = new onSuccessHander() {
			@Override
			public void handle(PlatformResult result) {
				VelravikCloud.getVelravikCloud().setCountry(
						Session.getSession().getCountry());
			}
		};

		// Asynchronous, so the cloud country is set some time after this method returns.
		Session.getCurrentCountryCodes(0, new BaseSuccessResultHandler(
				mContext, handler));
	}

	/**
	 * 获取设备列表
	 *
	 * @param deviceService
	 * @param handler
	 */
	public synchronized void loadDeviceInfo(DeviceService deviceService,
			onSuccessHander handler) {

		// Bumps the shared version counter before the request, and sycDeviceList bumps it again
		// when a reply is processed. A completed sync therefore advances it by two, or by one when
		// the session was forced off. The synchronized lock covers only sending the request, not
		// the callback.
		VelravikApplication.deviceUpdateVersion.incrementAndGet();
		sycDeviceList(deviceService);
	}

	public void sycDeviceList(DeviceService deviceService) {
		// One request returns both the user's own devices and those shared with them.
		deviceService.getDeviceList(GetType.MINE_AND_SHARE_WITH_ME,
				new onSuccessHander() {

					@Override
					public void handle(PlatformResult result) {
						// Drops the reply for a forced-off session, so none of the state updates
						// below run.
						if (Session.getSession() != null
								&& Session.getSession().getSessionState() == SessionState.FORCEDOFF) {
							return;
						}
						VelravikApplication.deviceUpdateVersion
								.incrementAndGet();
						GetDeviceListResult deviceListResult = (GetDeviceListResult) result;
						List<Device> deviceList = deviceListResult
								.getDeviceList();
						// updateAlarmMsg reads VelravikApplication.myDeviceList, so it runs after
						// updateMyDeviceList; syncDeviceVersion is called last.
						handleResult(deviceList);
						VelravikApplication.updateMyDeviceList();
						updateAlarmMsg();
						VelravikApplication.syncDeviceVersion();
					}

				});
	}

	@Deprecated
	private void syncMineList(DeviceService deviceService) {
		deviceService.getDeviceList(GetType.MINE, new onSuccessHander() {

			@Override
			public void handle(PlatformResult result) {
				GetDeviceListResult deviceListResult = (GetDeviceListResult) result;
				List<Device> deviceList = deviceListResult.getDeviceList();
				handleResult(deviceList);
				VelravikApplication.updateMyDeviceList();
				updateAlarmMsg();
			}

		});
	}

	/**
	 * Collects ids from myDeviceList and requests message summaries of every type for them. With
	 * no devices or no session, no request is sent.
	 */
	private void updateAlarmMsg() {
		List<String> deviceIds = new ArrayList<String>();
		for (com.velravik.video.device.entities.Device device : VelravikApplication.myDeviceList) {
			deviceIds.add(device.getDeviceId());
		}
		if (deviceIds.size() != 0 && Session.getSession() != null) {
			//查询设备消息
			Session.getSession().getDevMsgAbstract(0,
					deviceIds, PushMsgType.ALL,
					new BaseSuccessResultHandler(mContext, handleAlarmMsgBack()));
		}
	}

	/**
	 * Flags each device with at least one unread message as having an alarm. Ids with no matching
	 * local device are skipped, and devices with zero unread keep whatever flag they already had.
	 */
	private onSuccessHander handleAlarmMsgBack() {
		return new onSuccessHander() {

			@Override
			public void handle(PlatformResult result) {
				GetDevMsgAbstractResult gdmar = (GetDevMsgAbstractResult) result;
				Map<String, DeviceMsgAbstractInfo> devMsgAbstractMap = gdmar
						.getDevMsgAbstractMap();
				Set<String> keySet = devMsgAbstractMap.keySet();
				Iterator<String> iterator = keySet.iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					DeviceMsgAbstractInfo info = devMsgAbstractMap.get(key);
					if (info.getUnReadCount() > 0) {
						com.velravik.video.device.entities.Device device = VelravikApplication
								.getDevice(key);
						if (device != null) {
							device.setHasAlarmMsg(true);
						}
						info.setReadTime(info.getReadTime());
					}
				}
			}

		};
	}

	@Deprecated
	private onSuccessHander handleAlarmMsgBack(
			final com.velravik.video.device.entities.Device device) {
		return new onSuccessHander() {

			@Override
			public void handle(PlatformResult result) {
				GetPushMsgListV2Result gpmlr = (GetPushMsgListV2Result) result;
				List<PushMsg> pushMsgList = gpmlr.getPushMsgList();
				if (ListUtils.isNotEmpty(pushMsgList)) {
					if (!pushMsgList.get(0).isRead()) {
						device.setHasAlarmMsg(true);
						com.velravik.video.device.entities.Device savedDevice = VelravikApplication
								.getDevice(device.getDeviceId());
						if (savedDevice != null) {
							savedDevice.setHasAlarmMsg(true);
						}
					}
				}
			}

		};
	}

	@Deprecated
	private void syncShareList(DeviceService deviceService) {
		SystemClock.sleep(1000);
		deviceService.getDeviceList(GetType.SHARE_WITH_ME,
				new onSuccessHander() {

					@Override
					public void handle(PlatformResult result) {

						GetDeviceListResult deviceListResult = (GetDeviceListResult) result;
						List<Device> deviceList = deviceListResult
								.getDeviceList();
						handleResult(deviceList);
						VelravikApplication.syncDeviceVersion();
					}

				});
	}

	/**
	 * A non-empty reply is filtered and ordered, handed to the application, then enriched with
	 * cloud and stream data. An empty reply clears preLoadDevice and posts that same emptied list,
	 * so listeners see no devices.
	 */
	private void handleResult(List<Device> deviceList) {
		if (ListUtils.isNotEmpty(deviceList)) {
			List<Device> sortedList = sortDeviceList(deviceList);
			updateDeviceList(sortedList);
			updateOtherInfos(sortedList);
		} else {
			VelravikApplication.preLoadDevice.clear();
			EventBus.getDefault().post(VelravikApplication.preLoadDevice);
		}
	}

	/**
	 * 排序设备列表
	 *
	 * @param deviceList
	 * @return
	 */
	private List<Device> sortDeviceList(List<Device> deviceList) {
		// Output order: online devices come before offline ones. Within each group own devices
		// come before shared ones, each in ascending id order. Only CAMERA or MAV products with a
		// type number from 1 to 9 are kept. E.g. B (online, shared), A (offline, own), C (online,
		// own) become C, B, A.
		List<Device> tmpList = new ArrayList<Device>();
		List<Device> retList = new ArrayList<Device>();

		List<Device> DevicesList = sortDevicesList(deviceList);
		for (Device device : DevicesList) {
			if (device.getProductType() == ProductType.CAMERA
					|| device.getProductType() == ProductType.MAV) {
				// Both bounds are exclusive: type numbers 1 through 9 pass, while 0 and 10 are
				// dropped.
				if (device.getDeviceType().getNum() > 0
						&& device.getDeviceType().getNum() < 10) {
					if (device.getOnlineType() == OnlineType.ONLINE) {
						retList.add(device);
					} else {
						tmpList.add(device);
					}
				}
			}
		}
		retList = sortDeviceType(retList);
		tmpList = sortDeviceType(tmpList);
		retList.addAll(tmpList);
		return retList;
	}

	/**
	 * 排序设备的id列表
	 *
	 * @param deviceIds
	 * @return
	 */
	private List<String> sortDeviceId(Set<String> deviceIds) {
		// Uses String natural order, which compares char by char, so "10" sorts before "9". The
		// returned list is backed by the array and cannot grow.
		String[] deviceIdArray = new String[deviceIds.size()];
		deviceIds.toArray(deviceIdArray);
		Arrays.sort(deviceIdArray);
		return Arrays.asList(deviceIdArray);
	}

	/**
	 * 按id排列设备的Map信息
	 *
	 * @param deviceMap
	 * @return
	 */
	private LinkedHashMap<String, Device> sortDeviceMap(
			Map<String, Device> deviceMap) {
		// Returns null for a null map; otherwise returns a new map that iterates in ascending id
		// order.
		LinkedHashMap<String, Device> demDeviceMap;
		demDeviceMap = null;
		if (deviceMap == null) {
			return demDeviceMap;
		}
		Set<String> deviceIds = deviceMap.keySet();
		List<String> deviceIdList = sortDeviceId(deviceIds);
		demDeviceMap = new LinkedHashMap<String, Device>();
		for (String deviceId : deviceIdList) {
			demDeviceMap.put(deviceId, deviceMap.get(deviceId));
		}
		return demDeviceMap;
	}

	/**
	 * 按id排序设备列表
	 * 
	 * @param devices
	 * @return
	 */
	private List<Device> sortDevicesList(List<Device> devices) {
		// Deduplicates by id: a later device with the same id replaces the earlier one in the map,
		// so only the last entry per id survives. The survivors then come out in ascending id
		// order.
		if (devices == null) {
			return null;
		}
		LinkedHashMap<String, Device> deviceMap = new LinkedHashMap<String, Device>();
		for (Device device : devices) {
			deviceMap.put(device.getDeviceId(), device);
		}
		LinkedList<Device> deviceList = new LinkedList<Device>();
		// The map was just built here, so sortDeviceMap takes its non-null branch.
		deviceMap = sortDeviceMap(deviceMap);

		Set<String> deviceset = deviceMap.keySet();
		for (String deviceid : deviceset) {
			deviceList.addLast(deviceMap.get(deviceid));
		}
		return deviceList;
	}

	/**
	 * 自己的设备排在分享的设备前面
	 * 
	 * @param devices
	 * @return
	 */
	private List<Device> sortDeviceType(List<Device> devices) {
		// Stable split: own devices first, then the rest, each keeping incoming order. E.g. [s1,
		// m1, s2, m2] becomes [m1, m2, s1, s2].
		if (devices == null) {
			return null;
		}
		LinkedList<Device> devicelDevices = new LinkedList<Device>();
		LinkedList<Device> demDevicelDevices = new LinkedList<Device>();
		for (Device device : devices) {
			boolean ismine = device.isMyDevice();
			if (ismine) {
				devicelDevices.add(device);
			} else {
				demDevicelDevices.add(device);
			}
		}
		devicelDevices.addAll(demDevicelDevices);
		return devicelDevices;
	}

	/**
	 * 拉取设备其他的信息，包括cloud信息和码流类型
	 * 
	 * @param deviceList
	 */
	public void updateOtherInfos(final List<? extends Device> deviceList) {
		// Builds three parallel lists with one entry per device, always for channel 1, then sends
		// the cloud state, cloud info and stream type requests. Their results are applied to
		// VelravikApplication.preLoadDevice, not to the list passed in.
		List<DeviceChannel> deviceChannels = new ArrayList<DeviceChannel>();
		List<String> deviceIds = new ArrayList<String>();
		List<Integer> channels = new ArrayList<Integer>();
		for (int index = 0; index < deviceList.size(); index++) {
			deviceChannels.add(new DeviceChannel(deviceList.get(index)
					.getDeviceId(), 1));
			deviceIds.add(deviceList.get(index).getDeviceId());
			channels.add(1);
		}
		// 更新cloud信息

		updateCloud(deviceChannels, deviceIds, channels);

		checkStreamType(deviceIds);
	}

	/**
	 * Converts the platform devices into the app's own device entities and hands them to the
	 * application. It then posts preLoadDevice, which the later cloud and stream callbacks modify
	 * in place.
	 */
	private void updateDeviceList(List<? extends Device> deviceList) {
		List<com.velravik.video.device.entities.Device> srclist = com.velravik.video.device.entities.Device
				.getDeviceList(deviceList);
		VelravikApplication.mContext.addAllDevice(srclist);
		EventBus.getDefault().post(VelravikApplication.preLoadDevice);
	}

	public void updateCloud(List<DeviceChannel> deviceChannels,
			List<String> deviceIds, List<Integer> channels) {

		// The two requests run independently. Each success handler posts its own Cloud event, so
		// listeners can be notified twice per sync.
		VelravikCloud.getVelravikCloud().getCloudState(0, deviceChannels,
				setCloudStateResultHandler(VelravikApplication.preLoadDevice));// 获取设备的服务状态
		VelravikCloud.getVelravikCloud().getUserCloudInfo(
				0, ServiceType.IPCAM, deviceIds,
				channels, setCloudInfoResultHandler(VelravikApplication.preLoadDevice));
	}

	private void checkStreamType(final List<String> deviceIds) {
		// Devices missing from the reply default to FILE_STORAGE. Both failure callbacks leave
		// stream types as they were.
		VelravikCloud.getVelravikCloud().checkDeviceStreamType(0,
				deviceIds, new PlatformResultHandler() {

					@Override
					public void onSuccess(PlatformResult result) {
						CheckDeviceStreamTypeResult cdstr = (CheckDeviceStreamTypeResult) result;
						Map<String, CloudRecordStorageType> deviceStreamTypes = cdstr
								.getCheckDeviceStream();
						// Walks preLoadDevice by index as it stands when the reply arrives, not as
						// it was when the request was sent.
						for (int index = 0; index < VelravikApplication.preLoadDevice
								.size(); index++) {
							VelravikApplication.preLoadDevice
									.get(index)
									.setStreamType(deviceStreamTypes
											.get(VelravikApplication.preLoadDevice
													.get(index).getDeviceId()) == null ? CloudRecordStorageType.FILE_STORAGE
											: deviceStreamTypes
													.get(VelravikApplication.preLoadDevice
															.get(index)
															.getDeviceId()));
						}
					}

					@Override
					public void onOtherFailure(PlatformResult result,
							HttpException exception) {

					}

					@Override
					public void onCommandExecFailure(PlatformResult result,
							int errorCode) {
						
					}
				});
	}

	/**
	 * 设置获取返回Info
	 * @param deviceList
	 * @return
	 */
	public PlatformResultHandler setCloudInfoResultHandler(
			final List<com.velravik.video.device.entities.Device> deviceList) {
		// Matches devices to infos by id with a nested loop, devices times infos. A device matched
		// by several infos keeps the last one. The Cloud event is posted even when the reply list
		// is empty.
		return new PlatformResultHandler() {

			@Override
			public void onSuccess(PlatformResult result) {
				GetUserCloudInfoResult gucir = (GetUserCloudInfoResult) result;
				List<UserCloudInfo> userCloudInfoList = gucir
						.getUserCloudInfoList();
				if (ListUtils.isNotEmpty(userCloudInfoList)) {
					for (com.velravik.video.device.entities.Device device : deviceList) {
						for (UserCloudInfo userCloudInfo : userCloudInfoList) {
							if (device.getDeviceId().equals(
									userCloudInfo.getDeviceId())) {
								device.setCloudInfo(userCloudInfo);
							}
						}

					}
				}
				EventBus.getDefault().post(new Cloud());
			}

			@Override
			public void onOtherFailure(PlatformResult result,
					HttpException exception) {
				
			}

			@Override
			public void onCommandExecFailure(PlatformResult result,
					int errorCode) {
				
			}
		};
	}

	/**
	 * 设置获取返回cloudstate
	 * @param deviceList
	 * @return
	 */
	public PlatformResultHandler setCloudStateResultHandler(
			final List<com.velravik.video.device.entities.Device> deviceList) {
		// Same id matching as the cloud-info handler, storing each matched state and logging its
		// id and state. A Cloud event is posted on every success.
		return new PlatformResultHandler() {

			@Override
			public void onSuccess(PlatformResult result) {
				GetCloudStateResult gcsr = (GetCloudStateResult) result;
				List<CloudStateInfo> states = gcsr.getCloudStates();
				if (ListUtils.isNotEmpty(gcsr.getCloudStates())) {
					for (com.velravik.video.device.entities.Device device : deviceList) {
						for (CloudStateInfo csi : states) {
							if (device.getDeviceId().equals(
									csi.getDeviceId())) {
								device.setCloudStateInfo(csi);
								LogUtil.e("deviceId:" + csi.getDeviceId()
										+ "cloudInfo:" + csi.getCloudState());
							}
						}

					}
				}
				EventBus.getDefault().post(new Cloud());
			}

			@Override
			public void onOtherFailure(PlatformResult result,
					HttpException exception) {
				
			}

			@Override
			public void onCommandExecFailure(PlatformResult result,
					int errorCode) {
			}
		};
	}

	/**
	 * 自动登录
	 */
	public void autoLogin() {
		// Replays the stored last account through login, so it shares login's navigation and
		// failure handling. The password is looked up under that same name.
		login(GlobalPrefs.getPreferences(mContext).getLastLoginAccountName(),
				GlobalPrefs.getPreferences(mContext).getAccountPwd(
						GlobalPrefs.getPreferences(mContext)
								.getLastLoginAccountName()));
	}

	/**
	 * 退出账号
	 */
	public void logout() {
		// Shows progress when it can, then ends the session. resetResource and the switch to
		// LoginActivity run on success and on both failure paths, so the local logout completes
		// even when the server call fails. With no session, only the navigation happens and no
		// preferences are reset.
		if (mContext instanceof BetterDefaultActivity) {
			((BetterDefaultActivity) mContext)
					.showProgress((BetterDefaultActivity) mContext);
		}

		if (Session.getSession() == null) {
			ActivityUtil.startByFade((Activity) mContext, LoginActivity.class);
		} else {
			Session.getSession().logout(0,
					new PlatformResultHandler() {

						@Override
						public void onSuccess(PlatformResult result) {
							resetResource();
							ActivityUtil.startByFade((Activity) mContext,
									LoginActivity.class);
						}

						@Override
						public void onOtherFailure(PlatformResult result,
								HttpException exception) {
							HttpExceptionHandler.handle((Activity) mContext,
									exception);
							resetResource();
							ActivityUtil.startByFade((Activity) mContext,
									LoginActivity.class);
						}

						@Override
						public void onCommandExecFailure(PlatformResult result,
								int errorCode) {
							ToastUtil.showToast(ErrorCode
									.getPlatformErrorString(errorCode));
							resetResource();
							ActivityUtil.startByFade((Activity) mContext,
									LoginActivity.class);
						}
					});
		}
	}

	/**
	 * 重置资源
	 */
	public void resetResource() {
		// Removes sticky EventBus events so later subscribers do not receive this session's
		// events. It then resets the application's active context, sets hasLogout and blanks the
		// current account name. The last login name and stored password are kept.
		EventBus.getDefault().removeAllStickyEvents();
		VelravikApplication.mContext.resetAndfinishActiveContext();
		VelravikApplication.mContext.onClose();
		GlobalPrefs.getPreferences(mContext).putBoolean("hasLogout", true);
		GlobalPrefs.getPreferences(mContext).putCurrentAccName("");
	}

	/**
	 * 获取邮箱注册验证码
	 * 
	 * @param username
	 * @param userType
	 *            UserType
	 * @param handler
	 *            回调函数
	 */
	public void getRegistVerificationCode(String username, UserType userType,
			onSuccessHander handler) {
		// The application's manufacturer code is sent with the registration code request.
		Session.registGetVerificationCode(0, username,
				userType, VelravikApplication.mContext.mManufacturerCode,
				new BaseSuccessResultHandler(mContext, handler));
	}

	/**
	 * 带国家码的手机获取注册验证码
	 * 
	 * @param username
	 * @param userType
	 * @param phoneCode
	 * @param handler
	 */
	public void getRegistVerificationCode(String username, UserType userType,
			String phoneCode, onSuccessHander handler) {
		// Same request as the email variant, plus a phone country code.
		Session.registGetVerificationCode(0, username,
				userType, VelravikApplication.mContext.mManufacturerCode,
				phoneCode, new BaseSuccessResultHandler(mContext, handler));
	}

	/**
	 * 修改邮箱的密码信息
	 * 
	 * @param username
	 * @param newPassword
	 * @param checkCode
	 * @param handler
	 */
	public void resetEmailPassword(String username, String newPassword,
			String checkCode, onSuccessHander handler) {
		// Completes a forgotten-password reset with the received code. No session is needed,
		// unlike resetPassword.
		Session.checkForgetPassword(0, username,
				newPassword, checkCode, new BaseSuccessResultHandler(mContext,
						handler));
	}

	/**
	 * 修改手机的密码
	 * 
	 * @param username
	 * @param newPassword
	 * @param checkCode
	 * @param phoneCode
	 * @param handler
	 */
	public void resetPhonePassword(String username, String newPassword,
			String checkCode, String phoneCode, onSuccessHander handler) {
		Session.checkForgetPassword(0, username,
				newPassword, checkCode, phoneCode,
				new BaseSuccessResultHandler(mContext, handler));
	}

	/**
	 * 
	 * @param newPassword
	 * @param handler
	 */
	public void resetPassword(String newPassword, onSuccessHander handler) {
		// Changes the password only for a live session. Without one, nothing is sent and the
		// handler is never called.
		if (Session.getSession() != null) {
			Session.getSession().modifyPassword(0,
					newPassword, new BaseSuccessResultHandler(mContext, handler));
		}
	}

	/**
	 * 请求获取忘记密码的手机验证码
	 * 
	 * @param phone
	 * @param phoneCode
	 * @param handler
	 */
	public void getForgotPhoneVerificationCode(String phone,
			String phoneCode, onSuccessHander handler) {

		// Phone variant of the forgot-password code request, taking a country code.
		Session.forgetPassword(0, phone, phoneCode,
				new BaseSuccessResultHandler(mContext, handler));
	}

	/**
	 * 获取邮箱的忘记密码验证码
	 * 
	 * @param username
	 * @param handler
	 */
	public void getForgotEmailVerificationCode(String username,
			onSuccessHander handler) {
		Session.forgetPassword(0, username,
				new BaseSuccessResultHandler(mContext, handler));

	}

	/**
	 * 使用邮件注册
	 * 
	 * @param username
	 * @param password
	 * @param checkCode
	 */
	public void registByEmail(String username, String password,
			String checkCode) {
		// On success, RegistHander saves the credentials, closes the registration screens and logs
		// in with them.
		Session.checkRegistV2(0, username, password,
				checkCode, new BaseSuccessResultHandler(mContext,
						new RegistHander(username, password)));
	}

	/**
	 * Holds the registration credentials so the success callback can store them and log straight
	 * in.
	 */
	class RegistHander implements onSuccessHander {
		private String username;
		private String password;

		public RegistHander(String username, String password) {
			this.username = username;
			this.password = password;
		}

		@Override
		public void handle(PlatformResult result) {
			saveAccount(username, password);
			// Closes the set-password, register and verify-code screens by class name before
			// autoLogin. autoLogin reads back the credentials saveAccount has just stored.
			VelravikApplication.mContext
					.resetAndfinishActiveContext(SetPasswordActivity.class
							.getName());
			VelravikApplication.mContext
					.resetAndfinishActiveContext(RegistActivity.class.getName());
			VelravikApplication.mContext
					.resetAndfinishActiveContext(VerifycodeInputActivity.class
							.getName());
			autoLogin();
		}

	}

	/**
	 * 带国家码进行注册
	 * 
	 * @param username
	 * @param password
	 * @param checkCode
	 * @param phoneCode
	 */
	public void registByPhone(String username, String password,
			String checkCode, String phoneCode) {
		Session.checkRegistV2(0, username, password,
				checkCode, phoneCode, new BaseSuccessResultHandler(mContext,
						new RegistHander(username, password)));
	}

	/**
	 * 获取国家码列表
	 * 
	 * @param handler
	 */
	public void getCountryCode(onSuccessHander handler) {
		Session.getCountryCodes(0, 1, 300,
				new BaseSuccessResultHandler(mContext, handler));
	}

	/**
	 * 使用sessionid获取用户的详细信息
	 * 
	 * @param handler
	 */
	public void getAccountDetail(onSuccessHander handler) {
		// Looks the user up by the session's own username. Without a session, no request is sent
		// and the handler never runs.
		if (Session.getSession() != null) {
			Session.getUserInfo(0, Session.getSession()
					.getUsername(), new BaseSuccessResultHandler(mContext,
					handler) {

			});
		}
	}

	/**
	 * 获取本地头像的地址
	 * 
	 * @return
	 */
	public String getLocalHeaderPath() {
		// Based on the last login name, not the current account name, which resetResource blanks
		// at logout.
		return FileUtils
				.getAccountNamePortrait(GlobalPrefs.getPreferences(mContext)
						.getLastLoginAccountName());
	}

	/**
	 * 获取头像临时地址(tmp)
	 * 
	 * @return
	 */
	public String getLocalHeaderTmpPath() {
		// Same path with ".tmp" appended, e.g. portrait path P becomes P.tmp.
		return FileUtils
				.getAccountNamePortrait(GlobalPrefs.getPreferences(mContext)
						.getLastLoginAccountName()) + ".tmp";
	}

	/**
	 * 获取指定用户的头像地址
	 * 
	 * @param username
	 * @return
	 */
	public String getLocalHeaderPath(String username) {
		return FileUtils.getAccountNamePortrait(username);
	}

	/**
	 * 上传头像
	 * 
	 * @param photoBase64
	 * @param handler
	 */
	public void uploadHeader(String photoBase64, onSuccessHander handler) {
		// Sends the portrait as a Base64 string. Without a session, nothing is sent.
		if (Session.getSession() != null) {
			Session.getSession().setAccountPortrait(
					0,
					photoBase64,
					new BaseSuccessResultHandler(mContext, handler));
		}
	}

	/**
	 * 显示头像上传的界面
	 * 
	 * @return
	 */
	public Dialog showUploadHeaderDialog() {
		// mContext must implement View.OnClickListener, because all three buttons route their
		// clicks to it. The dialog sits at the bottom of the window and is returned so the caller
		// can dismiss it.
		final Dialog mDialog = new Dialog(mContext, R.style.dialog_style);
		mDialog.setContentView(R.layout.dialog_upload_header);
		mDialog.findViewById(R.id.take_photo).setOnClickListener(
				(View.OnClickListener) mContext);
		mDialog.findViewById(R.id.choose_albums).setOnClickListener(
				(View.OnClickListener) mContext);
		mDialog.findViewById(R.id.cancle).setOnClickListener(
				(View.OnClickListener) mContext);
		mDialog.getWindow().setGravity(Gravity.BOTTOM);
		mDialog.show();
		return mDialog;

	}

}
