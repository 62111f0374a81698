/*
 * Shows one device's detail screen with its alias, id, header photo, save-mode choices for MAV
 * products, entries to its security and advanced settings, ROM update status, and a remove action.
 * onCreate registers with EventBus and builds everything in initViews, and onResume refreshes the
 * alias. RomUpdate events arriving through onEventMainThread redraw the ROM row, but only when
 * initViews found a cached RomCheckInfo and so filled the ROM view fields. The activity is its own
 * PlatformResultHandler for the header-photo request. Removal uses separate anonymous handlers
 * that end in handleRemoveSuccess or handleRemoveFailure. mDevice, mDeviceId, mCover, showProgress
 * and getCurrentIntent come from BaseDeviceActivity.
 */
package com.velravik.video.device.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velravik.cloud.utils.StringUtils;
import com.velravik.common.utils.ToastUtil;
import com.velravik.rom.update.domain.RomUpdateInfo;
import com.velravik.video.VelravikApplication;
import com.velravik.video.R;
import com.velravik.video.device.engine.DeviceService;
import com.velravik.video.device.entities.RomUpdate;
import com.velravik.video.device.entities.SuperDevice;
import com.velravik.video.droidfu.activities.BaseDeviceActivity;
import com.velravik.video.droidfu.activities.BetterActivityHelper;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.AddType;
import com.velravik.video.sdk.platform.constant.GetType;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.constant.ProductType;
import com.velravik.video.sdk.platform.entity.DeviceOtherInfo;
import com.velravik.video.sdk.platform.entity.RomCheckInfo;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetDeviceOtherInfoResult;
import com.velravik.video.util.ActivityUtil;
import com.velravik.video.util.BitmapUtil;
import com.velravik.video.util.ListUtils;
import com.velravik.video.util.ServiceUtils;
import com.velravik.video.widget.NumberProgressBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DeviceDetailActivity extends BaseDeviceActivity implements PlatformResultHandler {

	private ImageView mIcon;
	private ViewGroup mItemSecurity;
	private ViewGroup mItemAdvance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_detail);
		// Registration comes before any view setup so RomUpdate events can reach
		// onEventMainThread; onDestroy unregisters so the bus stops delivering to a finished
		// activity.
		EventBus.getDefault().register(this);
		setTitlebar();
		initViews();
	}

	@Override
	protected void onResume() {
		// Reads the alias again on every resume, so the title shows mDevice's current alias rather
		// than only the value it had when the screen was created.
		updateAlias();
		super.onResume();
	}

	/**
	 * 更新别名
	 */
	private void updateAlias() {
		((TextView) findViewById(R.id.settings_title)).setText(
				TextUtils.isEmpty(mDevice.getAlias()) ? "" : mDevice.getAlias() );
	}

	/**
	 * PHOTO and RECORD are keys in a per-user, per-device preferences file, each storing 0 for
	 * local or 1 for device; PHOTO_RECORD names that file, for example user "u1" and device "d9"
	 * give "u1_d9", and it stays null unless initPhotoRecord takes the MAV branch.
	 */
	public static final String PHOTO = "PHOTO";// 0 local 1 device
	public static final String RECORD = "RECORD";// 0 local 1 device
	public String PHOTO_RECORD;
	public static final int PHOTO_LOCAL = 0;
	public static final int PHOTO_DEV = 1;
	public static final int RECORD_LOCAL = 0;
	public static final int RECORD_DEV = 1;

	/**
	 * Shows the photo and record rows only for ProductType.MAV and hides the whole group
	 * otherwise; each row's label comes from the stored choice, and a stored value other than 0 or
	 * 1 matches no case, so the label keeps its layout text.
	 */
	private void initPhotoRecord() {
		LinearLayout mRecordPhotoLl = (LinearLayout) findViewById(R.id.device_detail_record_photo_ll);
		ProductType productType = mDevice.getProductType();
		boolean isDv = productType != null && productType == ProductType.MAV;
		if (isDv) {
			mRecordPhotoLl.setVisibility(View.VISIBLE);
			PHOTO_RECORD = Session.getSession().getUserId() + "_" + mDeviceId;
			final ViewGroup mItemPhoto = (ViewGroup) findViewById(R.id.device_item_photo);
			((TextView) mItemPhoto.findViewById(R.id.name)).setText(R.string.pai_zhao);

			SharedPreferences preferences = getSharedPreferences(PHOTO_RECORD, MODE_PRIVATE);
			// Defaults to PHOTO_LOCAL when nothing is stored yet, so a first visit shows the local
			// option.
			int photoState = preferences.getInt(PHOTO, PHOTO_LOCAL);
			switch (photoState) {
			case PHOTO_LOCAL: {
				((TextView) mItemPhoto.findViewById(R.id.value)).setText(R.string.local);
				break;
			}
			case PHOTO_DEV: {
				((TextView) mItemPhoto.findViewById(R.id.value)).setText(R.string.device);
				break;
			}
			}

			final ViewGroup mItemRecord = (ViewGroup) findViewById(R.id.device_item_record);
			((TextView) mItemRecord.findViewById(R.id.name)).setText(R.string.lu_xiang);
			int recordsState = preferences.getInt(RECORD, RECORD_LOCAL);
			switch (recordsState) {
			case RECORD_LOCAL: {
				((TextView) mItemRecord.findViewById(R.id.value)).setText(R.string.local);
				break;
			}
			case RECORD_DEV: {
				((TextView) mItemRecord.findViewById(R.id.value)).setText(R.string.device);
				break;
			}

			}

			// Each click builds a new single-choice dialog; the list order {local, device} must
			// stay aligned with the 0/1 constants, because the chosen index is used as the stored
			// value.
			mItemPhoto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(DeviceDetailActivity.this);
                    builder.setTitle(getString(R.string.select_save_mode));
                    final String local = getString(R.string.local);
                    final String device = getString(R.string.device);
                    final String[] items = { local, device };
                    // Re-reads the preference at click time instead of reusing the value from
                    // setup, so the dialog preselects the choice saved most recently.
                    int photoState = getSharedPreferences(PHOTO_RECORD, MODE_PRIVATE).getInt(PHOTO,
                            PHOTO_LOCAL);

                    builder.setSingleChoiceItems(items, photoState, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((TextView) mItemPhoto.findViewById(R.id.value)).setText(items[which]);
                            SharedPreferences preferences = getSharedPreferences(PHOTO_RECORD, MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            // Index 0 maps to local and 1 to device; commit writes synchronously,
                            // so the value is stored before the dialog closes.
                            editor.putInt(PHOTO, which == 0 ? PHOTO_LOCAL : PHOTO_DEV);
                            editor.commit();
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });

			mItemRecord.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(DeviceDetailActivity.this);
                    builder.setTitle(getString(R.string.select_save_mode));
                    final String local = getString(R.string.local);
                    final String device = getString(R.string.device);
                    final String[] items = { local, device };
                    // Same flow as the photo row, but under the RECORD key, so the two choices are
                    // stored independently in the same file.
                    int recordState = getSharedPreferences(PHOTO_RECORD, MODE_PRIVATE).getInt(RECORD,
                            RECORD_LOCAL);

                    builder.setSingleChoiceItems(items, recordState, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((TextView) mItemRecord.findViewById(R.id.value))
                                    .setText(items[which]);
                            SharedPreferences preferences = getSharedPreferences(PHOTO_RECORD, MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putInt(RECORD, which == 0 ? RECORD_LOCAL : RECORD_DEV);
                            editor.commit();
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
				}
			});
		} else {
			mRecordPhotoLl.setVisibility(View.GONE);
		}
	}

	/**
	 * Order matters: initPhotoRecord sets PHOTO_RECORD first, and the security and advanced rows
	 * get their listeners even when hidden for shared devices. The header photo comes from the
	 * cached DeviceOtherInfo, or else from an async request answered in onSuccess. The ROM row is
	 * handled only for the user's own devices.
	 */
	private void initViews() {
		initPhotoRecord();
		mItemSecurity = (ViewGroup) findViewById(R.id.device_item_security);
		mItemAdvance = (ViewGroup) findViewById(R.id.device_item_advance);
		// Devices shared with this user hide the security and advanced entries, which leaves their
		// click listeners unreachable.
		if (mDevice.getGetType() == GetType.SHARE_WITH_ME) {// 设备分享过来的
			mItemSecurity.setVisibility(View.GONE);
			mItemAdvance.setVisibility(View.GONE);
		}

		((TextView) mItemSecurity.findViewById(R.id.name)).setText(R.string.set_detect_level);
		enterSecuritySettings();

		((TextView) mItemAdvance.findViewById(R.id.name)).setText(R.string.advance);
		enterAdvancesSettings();

		updateAlias();

		((TextView) findViewById(R.id.deivce_id)).setText(mDeviceId);
		((ImageView) findViewById(R.id.qr_text)).setVisibility(View.INVISIBLE);
		enterDeviceSettings();

		mIcon = (ImageView) findViewById(R.id.settings_icon);
		DeviceOtherInfo deviceOtherInfo = VelravikApplication.getDevice(mDeviceId)
				.getDeviceOtherInfo();
		if (null != deviceOtherInfo) {
			BitmapUtil.setDeviceHeader(this, mIcon, mDeviceId, deviceOtherInfo.getPhotoPath());
		} else {
			List<String> deviceIds = new ArrayList<String>();
			deviceIds.add(mDeviceId);
			// Passes this activity as the handler, so the reply lands in onSuccess, which filters
			// on the request command.
			DeviceService.getDeviceService(this).getDeviceOtherInfo(deviceIds, this);
		}
		if (mDevice.isMyDevice()) {
			romCheckInfo = mDevice.getRomCheckInfo();
			// With no cached RomCheckInfo, the version check is only requested, and romView stays
			// null; RomUpdate events are then ignored by this screen instance.
			if (null == romCheckInfo) {
				ArrayList<String> deviceIds = new ArrayList<String>();
				deviceIds.add(mDevice.getDeviceId());
				ServiceUtils.checkDeviceRomVersion(this, deviceIds);
			} else {
				// The ROM sub-views are kept in fields because onEventMainThread and
				// checkRomVersion update them later.
				romView = findViewById(R.id.device_rom_update_item);
				mCurrentVersionTv = (TextView) romView.findViewById(R.id.current_version);
				mNewTag = romView.findViewById(R.id.new_tag);
				mPb = (NumberProgressBar) romView.findViewById(R.id.progress);
				mPbTips = (TextView) romView.findViewById(R.id.progress_tip);
				mAlreadyNewest = (TextView) romView.findViewById(R.id.already_newest);
				updateCurrentRomVersion();
				romView.setVisibility(View.VISIBLE);
				checkRomVersion(romView, romCheckInfo);
			}
		}
	}

	private View romView;
	private RomCheckInfo romCheckInfo;
	private TextView mCurrentVersionTv;
	private View mNewTag;
	private NumberProgressBar mPb;
	private TextView mPbTips;
	private TextView mAlreadyNewest;

	/**
	 * Leaves the label as laid out when the current version is empty.
	 */
	private void updateCurrentRomVersion() {
		if (!TextUtils.isEmpty(romCheckInfo.getCurrentRomVersion())) {
			mCurrentVersionTv.setText(getString(R.string.current_version,
					romCheckInfo.getCurrentRomVersion()));
		}
	}

	/**
	 * The name onEventMainThread makes greenrobot EventBus deliver RomUpdate on the UI thread.
	 * Events are ignored unless the ROM row was set up and the event's device id matches this
	 * device. Success, progress and failure states each redraw the row; other states are ignored.
	 */
	public void onEventMainThread(RomUpdate romUpdate) {
		if (romView != null && StringUtils.isEquals(romUpdate.getDeviceId(), mDevice.getDeviceId())) {
			if (romUpdate.getRomUpdateState() == RomUpdateInfo.RomUpdateState.UPDATE_SUCCESS) {
				mNewTag.setVisibility(View.GONE);
				mPbTips.setVisibility(View.GONE);
				mPb.setVisibility(View.GONE);
				mAlreadyNewest.setVisibility(View.VISIBLE);
				ToastUtil.showToast(getString(R.string.update_success));

				// Copies the newest version into the current one and clears hasUpdate before
				// redrawing, so the label shows the new version and checkRomVersion switches the
				// click to the newest-version dialog.
				romCheckInfo.setCurrentRomVersion(romCheckInfo.getNewestRomVersion());
				romCheckInfo.setHasUpdate(false);
				updateCurrentRomVersion();
				checkRomVersion(romView, romCheckInfo);
			} else if (romUpdate.getRomUpdateState() == RomUpdateInfo.RomUpdateState.DOWNLOAD_ING
					|| romUpdate.getRomUpdateState() == RomUpdateInfo.RomUpdateState.UPLOAD_ING
					|| romUpdate.getRomUpdateState() == RomUpdateInfo.RomUpdateState.WAITING_FOR_UPLOAD
					|| romUpdate.getRomUpdateState() == RomUpdateInfo.RomUpdateState.WAITING_FOR_UPDATE) {
				mNewTag.setVisibility(View.GONE);
				// The maximum is set before the progress so the bar scales correctly; for example,
				// total 200 and received 50 fill a quarter of it.
				mPb.setMax((int) romUpdate.getTotalSize());
				mPb.setProgress((int) romUpdate.getReceivedSize());
				// Tip text depends on the phase: uploading to the device, waiting for the update
				// status, or otherwise downloading the ROM.
				if (romUpdate.getRomUpdateState() == RomUpdateInfo.RomUpdateState.UPLOAD_ING) {
					mPbTips.setText(getString(R.string.device_updating_waitting));
				} else if (romUpdate.getRomUpdateState() == RomUpdateInfo.RomUpdateState.WAITING_FOR_UPDATE) {
					mPbTips.setText(R.string.check_update_status_waitting);
				} else {
					mPbTips.setText(R.string.downloading_rom_waitting);
				}
				mPbTips.setVisibility(View.VISIBLE);
				mPb.setVisibility(View.VISIBLE);
			} else if (romUpdate.getRomUpdateState() == RomUpdateInfo.RomUpdateState.UPLOAD_FAIL
					|| romUpdate.getRomUpdateState() == RomUpdateInfo.RomUpdateState.UPLOAD_ERROR
					|| romUpdate.getRomUpdateState() == RomUpdateInfo.RomUpdateState.DOWNLOAD_ERROR
					|| romUpdate.getRomUpdateState() == RomUpdateInfo.RomUpdateState.DOWNLOAD_FAIL) {

				mNewTag.setVisibility(View.VISIBLE);
				mPbTips.setVisibility(View.GONE);
				mPb.setVisibility(View.GONE);
				ToastUtil.showToast(R.string.update_fail_try_again);
				// Re-runs checkRomVersion so the row gets a click listener again after the confirm
				// dialog removed it, letting the user retry.
				checkRomVersion(romView, romCheckInfo);
			}
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Chooses between the new tag with the update dialog and the "already newest" label with the
	 * version dialog, based on hasUpdate. It only makes one indicator visible and does not hide
	 * the other, so callers hide the opposite one themselves.
	 */
	private void checkRomVersion(View romView, final RomCheckInfo romCheckInfo) {
		if (romCheckInfo.isHasUpdate()) {
			mNewTag.setVisibility(View.VISIBLE);
			romView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showUpdateTipsDialog(v, romCheckInfo);
				}
			});
		} else {
			mAlreadyNewest.setVisibility(View.VISIBLE);
			romView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showNewestVersionDialog(v, romCheckInfo);
				}
			});
		}
	}

	/**
	 * Does nothing when the current version is empty; otherwise the title is version_info
	 * formatted with an empty argument and the message is the current version.
	 */
	private void showNewestVersionDialog(View v, RomCheckInfo romCheckInfo) {
		if (!TextUtils.isEmpty(romCheckInfo.getCurrentRomVersion())) {
			String versionInfo = this.getString(R.string.version_info, "");
			AlertDialog alertDialog = BetterActivityHelper.newMessageDialog(this, versionInfo,
					romCheckInfo.getCurrentRomVersion(), 0);
			alertDialog.show();
		}
	}

	/**
	 * The yes button first clears the row's click listener, so the update cannot be started again
	 * from this row while it runs, and then hands romCheckInfo to ServiceUtils.updateRom; the no
	 * button has no action.
	 */
	private void showUpdateTipsDialog(final View v, final RomCheckInfo romCheckInfo) {
		AlertDialog dialog = BetterActivityHelper.newYesNoDialog(DeviceDetailActivity.this,
				getString(R.string.check_rom_version_update_title),
				romCheckInfo.getChangeLog(),
				android.R.drawable.ic_dialog_info,
				R.string.check_rom_version_update_positive,
				R.string.check_rom_version_update_negative, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						v.setOnClickListener(null);
						ServiceUtils.updateRom(DeviceDetailActivity.this, romCheckInfo);
					}
				}, null);
		dialog.show();
	}

	/**
	 * The header opens DeviceSettingsActivity and forwards getCurrentIntent(); the alias shown on
	 * return comes from the refresh in onResume.
	 */
	private void enterDeviceSettings() {
		findViewById(R.id.device_detail_header).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityUtil.startActivityByIntent(DeviceDetailActivity.this,
						DeviceSettingsActivity.class, getCurrentIntent());
			}
		});
	}

	/**
	 * 进入高级设置界面
	 */
	private void enterAdvancesSettings() {

		mItemAdvance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The online state is checked at click time, so an offline device shows a toast
				// instead of opening the advanced screen.
				if (mDevice.getOnlineType() == OnlineType.OFFLINE) {
					ToastUtil.showToast(R.string.main_video_device_item_not_online);
				} else {
					ActivityUtil.startActivityByIntent(DeviceDetailActivity.this,
							AdvancesActivity.class, getCurrentIntent());
				}
			}
		});

	}

	/**
	 * 进入安全等级界面
	 */
	private void enterSecuritySettings() {
		mItemSecurity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same offline check as the advanced entry, applied before opening
				// SecurityLevelActivity.
				if (mDevice.getOnlineType() == OnlineType.OFFLINE) {// 设备离线 不允许进入设置界面
					ToastUtil.showToast(R.string.main_video_device_item_not_online);
				} else {
					ActivityUtil.startActivityByIntent(DeviceDetailActivity.this,
							SecurityLevelActivity.class, getCurrentIntent());
				}
			}
		});

	}

	/**
	 * Public and takes a View, so it works as a view click callback; it asks for confirmation,
	 * calls removeDevice only on yes, and just dismisses on no.
	 */
	public void remove(View view) {
		newYesNoDialog(R.string.remove_device_dialog_title,
				R.string.main_video_device_item_delete_alert, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						removeDevice();
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 删除设备
	 */
	private void removeDevice() {
		// The progress shown here is hidden by both handleRemoveSuccess and handleRemoveFailure,
		// so every result path clears it.
		showProgress(this);
		// A device shared with this user is removed by deleting the share, which skips the push
		// unsubscribe and the add-state reset done for owned devices.
		if (mDevice.getGetType() == GetType.SHARE_WITH_ME) {
			Session.getSession().deleteDeviceShare(0, mDeviceId, new PlatformResultHandler() {

				@Override
				public void onSuccess(PlatformResult result) {
					handleRemoveSuccess();
				}

				@Override
				public void onOtherFailure(PlatformResult result, HttpException exception) {
					handleRemoveFailure();
				}

				@Override
				public void onCommandExecFailure(PlatformResult result, int errorCode) {
					handleRemoveFailure();
				}
			});
		} else {
			// Push is unsubscribed only after the remove request succeeds.
			DeviceService.getDeviceService(this).removeDevice(mDeviceId,
					new PlatformResultHandler() {

						@Override
						public void onSuccess(PlatformResult result) {
							VelravikApplication.mContext.unSubscribePush(mDeviceId);
							notifyHasAddedDevice();
							handleRemoveSuccess();
						}

						// Resets the add state to NO_ADDED on every SuperDevice entry whose id
						// matches the removed device.
						private void notifyHasAddedDevice() {
							Set<String> keySet = VelravikApplication.superDeviceMap.keySet();
							for (String key : keySet) {
								SuperDevice sd = VelravikApplication.superDeviceMap.get(key);
								if (sd.getDeviceId().equals(mDeviceId)) {
									sd.getDeviceAddState().setAddType(AddType.NO_ADDED);
								}
							}
						}

						@Override
						public void onOtherFailure(PlatformResult result, HttpException exception) {
							handleRemoveFailure();
						}

						@Override
						public void onCommandExecFailure(PlatformResult result, int errorCode) {
							handleRemoveFailure();
						}
					});
		}
	}

	private void handleRemoveFailure() {
		ToastUtil.showToast(R.string.main_video_device_item_delete_fail);
		hideProgress(mCover);
	}

	private void handleRemoveSuccess() {
		// Drops the device from the application cache and refreshes the device list before
		// finishing the screens, including this one, through resetAndfinishActiveContext.
		VelravikApplication.removeDevice(mDeviceId);
		ServiceUtils.updateDeviceList(DeviceDetailActivity.this);
		ToastUtil.showToast(R.string.main_video_device_item_delete_success);
		hideProgress(mCover);
		VelravikApplication.mContext.resetAndfinishActiveContext(FourSplitVideoActivity.class
				.getName());
		VelravikApplication.mContext
				.resetAndfinishActiveContext(DVRAndNVRActivity.class.getName());
		VelravikApplication.mContext.resetAndfinishActiveContext(MultiDvrNVRActivity.class.getName());
		VelravikApplication.mContext.resetAndfinishActiveContext(DeviceDetailActivity.class
				.getName());
	}

	@Override
	public void onSuccess(PlatformResult result) {

		// Only the device-other-info reply is handled; the request carried a single id, so the
		// first entry is used, and an empty list leaves the icon unchanged.
		if (result.getRequestCommand() == PlatformCmd.getDeviceOtherInfo) {
			GetDeviceOtherInfoResult gdotr = (GetDeviceOtherInfoResult) result;
			if (ListUtils.isNotEmpty(gdotr.getDeviceOtherInfos())) {
				BitmapUtil.setDeviceHeader(this, mIcon, mDeviceId, gdotr.getDeviceOtherInfos()
						.get(0).getPhotoPath());
			}
		}

	}

	/**
	 * Failures of the header-photo request are ignored, so the icon keeps its layout image.
	 */
	@Override
	public void onCommandExecFailure(PlatformResult result, int errorCode) {

	}

	@Override
	public void onOtherFailure(PlatformResult result, HttpException exception) {

	}

}
