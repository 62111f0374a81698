/*
 * Builds one card view per device for a list, showing a thumbnail, title, type and sharing labels,
 * cloud and alarm-message markers, and overlays for the offline state and for firmware (ROM)
 * updates. bindView inflates or reuses a card and caches its child views in a DeviceHolder.
 * bindData then picks an online, offline-own or offline-shared path and runs the remaining setters
 * in a fixed order. handleRomUpdate runs last so that its overlay resets are followed by the state
 * from the one shared RomUpdate, which is set from outside through setRomUpdate and applies only
 * to the card whose device id matches. Taps open device detail, playback, Wi-Fi setup, cloud
 * history or alarm messages, and IPC cards queue thumbnail fetch tasks.
 */
package com.velravik.video.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velravik.cloud.utils.StringUtils;
import com.velravik.common.BaseApplication;
import com.velravik.common.preference.GlobalPrefs;
import com.velravik.common.utils.ToastUtil;
import com.velravik.rom.update.domain.RomUpdateInfo;
import com.velravik.video.VelravikApplication;
import com.velravik.video.R;
import com.velravik.video.device.activities.AddDeviceSelectType;
import com.velravik.video.device.activities.AddDeviceWireFailure;
import com.velravik.video.device.activities.DVRAndNVRActivity;
import com.velravik.video.device.activities.DeviceDetailActivity;
import com.velravik.video.device.activities.FourSplitVideoActivity;
import com.velravik.video.device.activities.MultiDvrNVRActivity;
import com.velravik.video.device.activities.NewSDAndCloudVideoActivity;
import com.velravik.video.device.engine.task.obtianDeviceThumb.PreObtainDeviceThumbTask;
import com.velravik.video.device.engine.task.obtianDeviceThumb.PreObtainDeviceThumbTaskManager;
import com.velravik.video.device.entities.Device;
import com.velravik.video.device.entities.RomUpdate;
import com.velravik.video.message.activities.AlarmMessageActivity;
import com.velravik.video.sdk.cloud.storage.constant.CloudState;
import com.velravik.video.sdk.cloud.storage.entity.CloudStateInfo;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.constant.GetType;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.constant.ProductType;
import com.velravik.video.sdk.platform.constant.ShareType;
import com.velravik.video.util.ActivityUtil;
import com.velravik.video.util.DensityConverter;
import com.velravik.video.util.DeviceInfo;
import com.velravik.video.util.FileUtils;
import com.velravik.video.util.ListUtils;
import com.velravik.video.util.ServiceUtils;
import com.velravik.video.widget.NumberProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CardAdapter extends BaseAdapter {

    /**
     * Held by reference from the constructor, so changes made to the caller's list appear here.
     */
    private List<Device> mDevicelist;
    private Context mContext;
    /**
     * Read once in the constructor and used only by setThumb. handleDeviceOnline and the thumbnail
     * task read the current account again at call time, so after an account switch the two can
     * differ.
     */
    private String mAccount;
    private DisplayImageOptions displayImageOptions;
    /**
     * First element of the device metrics, used as the screen width in pixels to size each card to
     * a 4:3 height.
     */
    private int screenWidth;
    /**
     * A single update state shared by all cards. Only the card whose device id equals its device
     * id shows it, and it is cleared after a success is shown.
     */
    private RomUpdate mRomUpdate;
    private ImageLoader imageLoader;

    public RomUpdate getRomUpdate() {
        return mRomUpdate;
    }

    public void setRomUpdate(RomUpdate romUpdate) {
        this.mRomUpdate = romUpdate;
    }

    /**
     * The context is cast to Activity here and in every click handler, so passing a non-Activity
     * context throws ClassCastException.
     */
    public CardAdapter(Context context, List<Device> devicelist) {
        this.mDevicelist = devicelist;
        mContext = context;
        screenWidth = DeviceInfo.getDeviceMetrics((Activity) mContext)[0];
        mAccount = GlobalPrefs.getPreferences(mContext).getCurrentAccName();
    }

    @Override
    public int getCount() {
        return ListUtils.getCount(mDevicelist);
    }

    @Override
    public Object getItem(int position) {
        // A null list gives null; an out-of-range position still throws from List.get.
        if (mDevicelist == null) {
            return null;
        } else {
            return mDevicelist.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return this.bindView(position, convertView, parent);
    }

    /**
     * Refreshes only the ROM update overlays of the card at this position, without rebinding
     * title, thumbnail or click handlers. The view is not returned, so the caller should pass the
     * card that is already on screen.
     */
    public void update(int position, View convertView, ViewGroup parent) {
        DeviceHolder deviceHolder = null;
        // A recycled view with no holder tag is treated like a new one and inflated again.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.card, parent, false);
            ViewGroup.LayoutParams layoutParams = convertView
                    .getLayoutParams();
            // Integer arithmetic: a 1080 px wide screen gives 1080 * 3 / 4 = 810 px, and 1081 px
            // also gives 810 because the remainder is dropped.
            layoutParams.height = screenWidth * 3 / 4;
            convertView.setLayoutParams(layoutParams);
            deviceHolder = new DeviceHolder(convertView);
            convertView.setTag(deviceHolder);
        } else {
            deviceHolder = (DeviceHolder) convertView.getTag();
        }
        setRomUpdateView(position, deviceHolder);
    }

    public View bindView(int position, View convertView, ViewGroup parent) {
        DeviceHolder deviceHolder = null;
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.card, parent, false);
            ViewGroup.LayoutParams layoutParams = convertView
                    .getLayoutParams();
            layoutParams.height = screenWidth * 3 / 4;
            convertView.setLayoutParams(layoutParams);
            deviceHolder = new DeviceHolder(convertView);
            convertView.setTag(deviceHolder);
        } else {
            deviceHolder = (DeviceHolder) convertView.getTag();
        }
        bindData(position, deviceHolder);
        return convertView;
    }

    public void bindData(int position, final DeviceHolder deviceHolder) {
        // The device is handed to the application object on every bind, including rebinds caused
        // by scrolling.
        Device device = mDevicelist.get(position);
        VelravikApplication.mContext.addDevice(device);
        // TextUtils.isEmpty is true for null and for "", so either one falls back to the owner
        // account.
        deviceHolder.mCardTitle.setText(TextUtils.isEmpty(device.getAlias()) ? device
                .getOwnerAccount() : device.getAlias());

        // Online is checked first, so an online device takes this path whether it is owned or
        // shared; the next two checks split offline devices by whether they were shared with the
        // current user.
        if (device.getOnlineType() == OnlineType.ONLINE) {// 设备在线请求缩率图
            handleDeviceOnline(deviceHolder, device);
        } else if (device.getGetType() != GetType.SHARE_WITH_ME) {
            handleDeviceOfflineAndMine(deviceHolder, device);
        } else if (device.getGetType() == GetType.SHARE_WITH_ME) {
            handleDeviceOfflineAndShareMe(deviceHolder, device);
        } else {
            handleOthers(deviceHolder, device);

        }

        // Stores the device in the holder so that code holding only the view can reach it through
        // getDevice.
        deviceHolder.bindDevice(device);

        // Runs after the state branch, so its cloud icon visibility replaces the one set by
        // handleDeviceOfflineAndMine.
        setCloud(deviceHolder, device);

        // Loaded on every bind whatever the online state; the cached file on disk is what
        // handleDeviceOnline checks for freshness.
        setThumb(deviceHolder, device.getDeviceId());

        setDeviceType(deviceHolder, device);

        setAlarmMsg(deviceHolder, device);

        // Must stay last, because it resets the update overlays and the update button left over
        // from a recycled card before applying this device's state.
        handleRomUpdate(position, deviceHolder, device);
    }

    /**
     * Only the user's own devices show the message area. INVISIBLE rather than GONE keeps the
     * space the area takes in the layout.
     */
    private void setAlarmMsg(DeviceHolder deviceHolder, Device device) {

        if (device.isMyDevice()) {
            deviceHolder.mMsgLayout.setVisibility(View.VISIBLE);
            if (device.hasAlarmMsg()) {
                deviceHolder.mNewMsgTips.setVisibility(View.VISIBLE);
            } else {
                deviceHolder.mNewMsgTips.setVisibility(View.INVISIBLE);
            }

        } else {
            deviceHolder.mMsgLayout.setVisibility(View.INVISIBLE);
        }

        // A new listener on each bind, so a recycled card opens the messages of the device it
        // currently shows.
        deviceHolder.mMsgLayout.setOnClickListener(new OnMsgClick(device.getDeviceId()));
    }

    /**
     * Maps the shared update state onto this card's overlays. It acts only when mRomUpdate is
     * non-null and its device id matches this device; otherwise it hides the check and progress
     * overlays and leaves the failure overlay as it is.
     */
    private void setRomUpdateView(int position, final DeviceHolder deviceHolder) {
        final Device device = mDevicelist.get(position);
        if (mRomUpdate != null && StringUtils.isEquals(mRomUpdate.getDeviceId(), device.getDeviceId())) {
            if (mRomUpdate.getRomUpdateState() == RomUpdateInfo.RomUpdateState.UPDATE_SUCCESS) {
                deviceHolder.mRomUpdateCheckCover.setVisibility(View.GONE);
                deviceHolder.mRomUpdateCover.setVisibility(View.GONE);
                deviceHolder.mBtnUpdateRom.setVisibility(View.GONE);
                // Reached on a rebind after the success state arrives, so the toast is shown once
                // before mRomUpdate is cleared below.
                ToastUtil.showToast(R.string.update_success);
                // Called before clearing, so the versions of all owned devices are checked again
                // after one device updates.
                checkDevicesRomVersion();
                // Clearing stops later binds from showing the success toast again or hiding
                // overlays again.
                mRomUpdate = null;
            } else if (mRomUpdate.getRomUpdateState() == RomUpdateInfo.RomUpdateState.UPLOAD_ING
                    || mRomUpdate.getRomUpdateState() == RomUpdateInfo.RomUpdateState.DOWNLOAD_ING
                    || mRomUpdate.getRomUpdateState() == RomUpdateInfo.RomUpdateState.WAITING_FOR_UPLOAD) {
                deviceHolder.mRomUpdateCover.setVisibility(View.VISIBLE);
                // Progress uses the byte counts cast to int; for example, total 4,000,000 and
                // received 1,000,000 show a quarter-full bar.
                deviceHolder.mPb.setMax((int) mRomUpdate.getTotalSize());
                deviceHolder.mPb.setProgress((int) mRomUpdate.getReceivedSize());

                // Upload and waiting-for-upload share one message; DOWNLOAD_ING is the only case
                // that reaches the other branch.
                if (mRomUpdate.getRomUpdateState() == RomUpdateInfo.RomUpdateState.UPLOAD_ING
                        || mRomUpdate.getRomUpdateState() == RomUpdateInfo.RomUpdateState.WAITING_FOR_UPLOAD) {
                    deviceHolder.mPbTips.setText(R.string.device_updating_waitting);
                } else {
                    deviceHolder.mPbTips.setText(R.string.downloading_rom_waitting);
                }

            } else if (mRomUpdate.getRomUpdateState() == RomUpdateInfo.RomUpdateState.UPLOAD_FAIL
                    || mRomUpdate.getRomUpdateState() == RomUpdateInfo.RomUpdateState.UPLOAD_ERROR
                    || mRomUpdate.getRomUpdateState() == RomUpdateInfo.RomUpdateState.DOWNLOAD_ERROR
                    || mRomUpdate.getRomUpdateState() == RomUpdateInfo.RomUpdateState.DOWNLOAD_FAIL) {
                // The failure overlay also hides the offline cover so that its cancel and retry
                // buttons are not covered.
                deviceHolder.mRomUpdateCover.setVisibility(View.GONE);
                deviceHolder.mRomUpdateCheckCover.setVisibility(View.GONE);
                deviceHolder.mCoverLayout.setVisibility(View.GONE);
                deviceHolder.mRomUpdateFailureCover.setVisibility(View.VISIBLE);
            } else if (mRomUpdate.getRomUpdateState() == RomUpdateInfo.RomUpdateState.WAITING_FOR_UPDATE) {
                deviceHolder.mRomUpdateCheckCover.setVisibility(View.VISIBLE);
                deviceHolder.mRomUpdateCover.setVisibility(View.GONE);
            }

        } else {
            deviceHolder.mRomUpdateCheckCover.setVisibility(View.GONE);
            deviceHolder.mRomUpdateCover.setVisibility(View.GONE);
        }
    }

    /**
     * Collects the ids of owned devices only. The list may be empty if none are owned, and it is
     * still passed on.
     */
    private void checkDevicesRomVersion() {
        ArrayList<String> deviceIds = new ArrayList<>();
        for (Device d : mDevicelist) {
            if (d.isMyDevice()) {
                deviceIds.add(d.getDeviceId());
            }
        }
        ServiceUtils.checkDeviceRomVersion(mContext, deviceIds);
    }

    /**
     * Resets the update button, the progress overlay and the failure overlay on each bind because
     * card views are recycled. Only owned devices then get the shared update state and, when their
     * check info reports an update, the update button.
     */
    private void handleRomUpdate(int position, final DeviceHolder deviceHolder, final Device device) {
        deviceHolder.mBtnUpdateRom.setVisibility(View.GONE);
        deviceHolder.mRomUpdateCover.setVisibility(View.GONE);
        deviceHolder.mRomUpdateFailureCover.setVisibility(View.GONE);
        // Cancel only hides the failure overlay on this card; the shared mRomUpdate is left as it
        // is.
        deviceHolder.mRomCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deviceHolder.mRomUpdateFailureCover.setVisibility(View.GONE);
            }
        });
        deviceHolder.mRomRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry starts the update again with the check info stored on this device, then
                // hides the failure overlay.
                ServiceUtils.updateRom(mContext, device.getRomCheckInfo());
                deviceHolder.mRomUpdateFailureCover.setVisibility(View.GONE);
            }
        });
        if (device.isMyDevice()) {
            setRomUpdateView(position, deviceHolder);
            if (device.getRomCheckInfo() != null) {
                if (device.getRomCheckInfo().isHasUpdate()) {
                    deviceHolder.mBtnUpdateRom.setVisibility(View.VISIBLE);
                    // The update button opens the device detail screen rather than starting the
                    // update itself.
                    setOnClickSettings(deviceHolder.mBtnUpdateRom, device);
                }
            }
        }
    }

    /**
     * Hides the offline cover and removes its listener so that a handler from a recycled card
     * cannot fire, then lets a tap on the thumbnail start playback.
     */
    private void handleOthers(DeviceHolder deviceHolder, Device device) {

        deviceHolder.mCoverLayout.setVisibility(View.GONE);
        deviceHolder.mCoverLayout.setOnClickListener(null);
        setOnClickPlay(deviceHolder.mScreenShot, device);

    }

    /**
     * Shared devices that are offline show the cover without the Wi-Fi and history buttons.
     */
    private void handleDeviceOfflineAndShareMe(DeviceHolder deviceHolder, Device device) {
        deviceHolder.mCoverLayout.setVisibility(View.VISIBLE);
        deviceHolder.mSetWlan.setVisibility(View.INVISIBLE);
        deviceHolder.mHistory.setVisibility(View.INVISIBLE);
        Log.d("card", "deviceId = " + device.getDeviceId() + ", handleDeviceOfflineAndShareMe : " + "history invisi");
        showNotOnLineTips(deviceHolder.mCoverLayout, R.string.video_device_item_not_online);
        // A view holds one click listener, so this call replaces the toast listener set just
        // above, and a tap on the cover opens device detail.
        setOnClickSettings(deviceHolder.mCoverLayout, device);
    }

    /**
     * Owned offline devices show the cover with the Wi-Fi setup button. A null cloud info is
     * treated the same as a cloud that is not opened.
     */
    private void handleDeviceOfflineAndMine(DeviceHolder deviceHolder, Device device) {
        deviceHolder.mCoverLayout.setVisibility(View.VISIBLE);
        deviceHolder.mSetWlan.setVisibility(View.VISIBLE);

        CloudStateInfo cloudStateInfo = device.getCloudStateInfo();
        if (cloudStateInfo == null || cloudStateInfo.getCloudState() != CloudState.OPENED) {
            deviceHolder.mCloud.setVisibility(View.INVISIBLE);
            deviceHolder.mHistory.setVisibility(View.GONE);
            // Without cloud storage the Wi-Fi button uses the blue outline; with the history
            // button visible it switches to the white outline.
            deviceHolder.mSetWlan.setBackgroundResource(R.drawable.blue_stroke);
            deviceHolder.mSetWlan.setTextColor(mContext.getResources().getColor(R.color.light_blue));
        } else {
            deviceHolder.mCloud.setVisibility(View.VISIBLE);
            deviceHolder.mHistory.setVisibility(View.VISIBLE);
            deviceHolder.mSetWlan.setBackgroundResource(R.drawable.white_stroke);
            deviceHolder.mSetWlan.setTextColor(mContext.getResources().getColor(R.color.white));
        }
        // The Wi-Fi and history listeners are set on each bind whichever style was chosen; a tap
        // on the thumbnail still routes through play, which does nothing for offline devices.
        setWifi(deviceHolder, device);
        playCloud(deviceHolder, device);
        setOnClickPlay(deviceHolder.mScreenShot, device);

    }

    /**
     * Hides the cover and drops its listener so that an offline handler left on a recycled card
     * cannot fire.
     */
    private void handleDeviceOnline(DeviceHolder deviceHolder, Device device) {
        deviceHolder.mCoverLayout.setVisibility(View.GONE);
        deviceHolder.mCoverLayout.setOnClickListener(null);

        // 判断缓存图片是否在2分钟内，不在2分钟则重新获取。
        String account = GlobalPrefs.getPreferences(VelravikApplication.mContext).getCurrentAccName();
        // The cached thumbnail is named after the device id with a .jpeg suffix, inside the
        // current account's cache directory.
        File dir = FileUtils.getCacheDir(account);
        File file = new File(dir, device.getDeviceId() + ".jpeg");

        // The condition is true only when the file exists and was modified no more than 120,000 ms
        // ago. A file written 90 s ago is reused, with just a play listener attached; a missing
        // file or one written 3 minutes ago triggers a new fetch.
        if (file.exists() && (!file.exists() || (System.currentTimeMillis() - file.lastModified()) <= DateUtils.MINUTE_IN_MILLIS * 2)) {
            setOnClickPlay(deviceHolder.mScreenShot, device);
        } else {
            getDeviceThumb(deviceHolder.mScreenShot, device);
        }
    }

    /**
     * Passes the device id under the key "deviceId" to the detail screen.
     */
    private void setOnClickSettings(View view, final Device device) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("deviceId", device.getDeviceId());
                ActivityUtil.startActivityByIntent(
                        (Activity) mContext, DeviceDetailActivity.class, intent);
            }
        });
    }

    /**
     * Opens the SD and cloud video screen for this device with its id and type; the other numeric
     * arguments are fixed values.
     */
    private void playCloud(DeviceHolder deviceHolder, final Device device) {
        deviceHolder.mHistory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NewSDAndCloudVideoActivity.startActivity(mContext,
                        device.getDeviceId(),
                        1,
                        device.getDeviceType(),
                        0L,
                        11,
                        1);
            }
        });
    }

    /**
     * The string resource id is captured in the listener and shown as a toast on tap.
     */
    private void showNotOnLineTips(View view, final int tips) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ToastUtil.showToast(tips);
            }
        });
    }

    /**
     * Glide is bound to the application rather than the Activity, so the load follows the
     * application's lifecycle. Loading into the same ImageView replaces any earlier request on a
     * recycled card, and the default image is shown while loading and when the file cannot be
     * read.
     */
    public void setThumb(DeviceHolder deviceHolder, String deviceId) {
        String filePath = FileUtils.getDeviceThumbAbsolutePath(mAccount, deviceId);
        Glide.with(BaseApplication.getInstance())
                .load("file://" + filePath)
                .placeholder(R.drawable.default_video)
                .error(R.drawable.default_video)
                .into(deviceHolder.mScreenShot);
    }

    /**
     * Only owned devices whose product type is CAMERA or MAV subscribe to push and can show the
     * cloud icon; every other device has it hidden.
     */
    private void setCloud(DeviceHolder deviceHolder, Device device) {
        if (device.isMyDevice()
                && (device.getProductType() == ProductType.CAMERA || device
                .getProductType() == ProductType.MAV)) {
            // Called on every bind of such a device, not only on the first one.
            VelravikApplication.mContext.subscribePush(device.getDeviceId());
            CloudStateInfo cloudStateInfo = device.getCloudStateInfo();
            if (cloudStateInfo != null && cloudStateInfo.getCloudState() == CloudState.OPENED) {
                deviceHolder.mCloud.setVisibility(View.VISIBLE);
            } else {
                deviceHolder.mCloud.setVisibility(View.INVISIBLE);
            }
        } else {
            deviceHolder.mCloud.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds the mode label and the sharing label. The MAV product check comes first, so a MAV
     * device shows "(DV)" whatever its device type. DVR_IRREGULAR and NVR_IRREGULAR match none of
     * the lists and get an empty label.
     */
    private void setDeviceType(DeviceHolder deviceHolder, Device device) {
        // Converts 2 dp to pixels for the current display density.
        deviceHolder.mDeviceType
                .setCompoundDrawablePadding(DensityConverter.dp2px(mContext, 2.0F));

        if (device.getProductType() == ProductType.MAV) {
            deviceHolder.mDeviceMode.setText("(DV)");
        } else if (device.getDeviceType() == DeviceType.IPC) {
            deviceHolder.mDeviceMode.setText("(IPC)");
        } else if (device.getDeviceType() == DeviceType.DVR || device.getDeviceType() == DeviceType.DVR_1 || device.getDeviceType() == DeviceType.DVR_2) {
            deviceHolder.mDeviceMode.setText("(DVR)");
        } else if (device.getDeviceType() == DeviceType.NVR || device.getDeviceType() == DeviceType.NVR_1 || device.getDeviceType() == DeviceType.NVR_2 || device.getDeviceType() == DeviceType.NVR_DANA) {
            deviceHolder.mDeviceMode.setText("(NVR)");
        } else {
            deviceHolder.mDeviceMode.setText("");
        }

        // A device shared with the user counts as shared even when its share type is PRIVATE;
        // PRIVATE and NONE otherwise get the same private label and icon.
        if (device.getShareType() == ShareType.PUBLIC
                || device.getGetType() == GetType.SHARE_WITH_ME) {
            deviceHolder.mDeviceType.setText(R.string.share_tag);
            deviceHolder.mShareType
                    .setImageResource(R.drawable.ic_share);
        } else if (device.getShareType() == ShareType.PRIVATE) {
            deviceHolder.mDeviceType.setText(R.string.private_tag);
            deviceHolder.mShareType
                    .setImageResource(R.drawable.ic_private);
        } else if (device.getShareType() == ShareType.NONE) {
            deviceHolder.mDeviceType.setText(R.string.private_tag);
            deviceHolder.mShareType
                    .setImageResource(R.drawable.ic_private);
        }
    }

    /**
     * Recorder types, including both irregular kinds, open the wired-failure screen without a
     * device id. Every other type, NVR_DANA among them, opens the type picker with "device_id"
     * set. Both screens receive intent_type 2.
     */
    private void setWifi(DeviceHolder deviceHolder, final Device device) {
        deviceHolder.mSetWlan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (device.getDeviceType() == DeviceType.DVR
                        || device.getDeviceType() == DeviceType.DVR_1
                        || device.getDeviceType() == DeviceType.DVR_2
                        || device.getDeviceType() == DeviceType.DVR_IRREGULAR
                        || device.getDeviceType() == DeviceType.NVR
                        || device.getDeviceType() == DeviceType.NVR_1
                        || device.getDeviceType() == DeviceType.NVR_2
                        || device.getDeviceType() == DeviceType.NVR_IRREGULAR) {
                    Intent intent = new Intent();
                    intent.putExtra("intent_type", 2);
                    ActivityUtil.start((Activity) mContext, AddDeviceWireFailure.class,
                            intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("intent_type", 2);
                    intent.putExtra("device_id", device.getDeviceId());
                    ActivityUtil.startActivityByIntent((Activity) mContext, AddDeviceSelectType.class,
                            intent);
                }
            }
        });
    }

    /**
     * Inner class, so it reaches the adapter's Activity context when it starts the message screen.
     */
    class OnMsgClick implements View.OnClickListener {

        String deviceId;

        public OnMsgClick(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("deviceId", deviceId);
            ActivityUtil.startActivityByIntent((Activity) mContext, AlarmMessageActivity.class, intent);
        }

    }

    /**
     * Clears the old listener, queues a fetch only for owned devices, then sets the play listener.
     */
    private void getDeviceThumb(ImageView displayThumbView, final Device device) {
        displayThumbView.setOnClickListener(null);
        if (device.isMyDevice()) {
            getDeviceThumb(device);
        }
        setOnClickPlay(displayThumbView, device);
    }

    /**
     * Each tap queues a thumbnail fetch before starting playback. Unlike the bind path, this fetch
     * is not limited to owned devices.
     */
    private void setOnClickPlay(ImageView displayThumbView, final Device device) {
        displayThumbView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getDeviceThumb(device);
                play(device);
            }
        });
    }

    /**
     * Only IPC devices get a fetch task. The account is read at call time rather than taken from
     * mAccount.
     */
    private void getDeviceThumb(final Device device) {

        if (device.getDeviceType() == DeviceType.IPC) {
            PreObtainDeviceThumbTaskManager.getInstance().executorTask(new PreObtainDeviceThumbTask(
                    GlobalPrefs.getPreferences(mContext).getCurrentAccName(),
                    device.getDeviceId(), false));
        }
    }

    /**
     * Any online type other than OFFLINE may play. IPC opens the four-way split view, the DVR/NVR
     * family including NVR_DANA opens DVRAndNVRActivity, and the two irregular types open the
     * multi-channel screen; any other type does nothing.
     */
    private void play(Device device) {
        if (device.getOnlineType() != OnlineType.OFFLINE) {
            Intent intent = new Intent();
            intent.putExtra("deviceId", device.getDeviceId());
            if (device.getDeviceType() == DeviceType.IPC) {
                ActivityUtil.startActivityByIntent(
                        (Activity) mContext, FourSplitVideoActivity.class, intent);
            } else if (device.getDeviceType() == DeviceType.DVR
                    || device.getDeviceType() == DeviceType.DVR_1
                    || device.getDeviceType() == DeviceType.DVR_2
                    || device.getDeviceType() == DeviceType.NVR
                    || device.getDeviceType() == DeviceType.NVR_1
                    || device.getDeviceType() == DeviceType.NVR_2
                    || device.getDeviceType() == DeviceType.NVR_DANA) {
                ActivityUtil.startActivityByIntent(
                        (Activity) mContext, DVRAndNVRActivity.class, intent);
            } else if (device.getDeviceType() == DeviceType.NVR_IRREGULAR
                    || device.getDeviceType() == DeviceType.DVR_IRREGULAR) {
                ActivityUtil.startActivityByIntent(
                        (Activity) mContext, MultiDvrNVRActivity.class, intent);
            }
        }
    }

    /**
     * Looks up each child view once per inflated card so that rebinding does not search the view
     * tree again. The cancel, retry, progress and tip views are found inside their overlays, so
     * those overlays must exist in the layout or these lookups throw NullPointerException.
     */
    public class DeviceHolder {
        private Device mDevice;
        public ImageView mScreenShot;
        public ViewGroup mCoverLayout;
        private TextView mDeviceType;
        private TextView mSetWlan;
        private TextView mHistory;
        private TextView mDeviceMode;
        private ImageView mShareType;
        private TextView mCardTitle;
        private ImageView mCloud;
        private ImageButton mBtnUpdateRom;
        private ViewGroup mRomUpdateCover;
        private ViewGroup mRomUpdateFailureCover;
        private ViewGroup mRomUpdateCheckCover;
        private ViewGroup mMsgLayout;
        private View mNewMsgTips;
        private NumberProgressBar mPb;
        private TextView mPbTips;
        private View mRomCancel;
        private View mRomRetry;

        public DeviceHolder(View view) {
            this.mScreenShot = (ImageView) view.findViewById(R.id.iv_card_video);
            this.mCoverLayout = (ViewGroup) view.findViewById(R.id.layout_cover);
            this.mDeviceType = (TextView) view.findViewById(R.id.device_type);
            this.mSetWlan = (TextView) view.findViewById(R.id.setWlan);
            this.mHistory = (TextView) view.findViewById(R.id.history_iv);
            this.mDeviceMode = (TextView) view.findViewById(R.id.device_mode);
            this.mShareType = (ImageView) view.findViewById(R.id.share_type);
            this.mCardTitle = (TextView) view.findViewById(R.id.card_title);
            this.mCloud = (ImageView) view.findViewById(R.id.cloud);
            this.mBtnUpdateRom = (ImageButton) view.findViewById(R.id.upload_rom);
            this.mRomUpdateCover = (ViewGroup) view.findViewById(R.id.card_video_cover_rom_update_loading);
            this.mRomUpdateFailureCover = (ViewGroup) view.findViewById(R.id.card_video_cover_rom_update_failure);
            this.mRomUpdateCheckCover = (ViewGroup) view.findViewById(R.id.card_video_cover_rom_update_check);
            this.mMsgLayout = (ViewGroup) view.findViewById(R.id.msg);
            this.mNewMsgTips = view.findViewById(R.id.new_msg_tips);
            this.mRomCancel = mRomUpdateFailureCover.findViewById(R.id.cancel);
            this.mRomRetry = mRomUpdateFailureCover.findViewById(R.id.retry);
            this.mPb = (NumberProgressBar) mRomUpdateCover.findViewById(R.id.update_progress);
            this.mPbTips = (TextView) mRomUpdateCover.findViewById(R.id.update_tips);
        }

        /**
         * Set from bindData on each bind, so after recycling it refers to the device currently
         * shown.
         */
        public void bindDevice(Device dev) {
            mDevice = dev;
        }

        public Device getDevice() {
            return mDevice;
        }
    }

    /**
     * Linear scan that returns the index of the first device with this id. It returns 0 when no
     * device matches, which looks the same as a match at index 0. Every device in the list needs a
     * non-null id, or equals throws NullPointerException.
     */
    public int getPosition(String deviceId) {
        int position = 0;
        for (int i = 0; i < mDevicelist.size(); i++) {
            if (mDevicelist.get(i).getDeviceId().equals(deviceId)) {
                position = i;
                break;
            }
        }
        return position;
    }
}
