/*
 * Renders each Device as a card row in a ListView, with a thumbnail, a type label, the owner or
 * sharer, an online or offline panel, alarm and cloud icons, and a firmware upgrade banner. Taps
 * are forwarded to an OnCardItemClickListener as a position plus a DeviceClickType. One shared
 * CardPlayerView plays video inline: the play button records playerPosition, mPlayDevice and
 * mLastPlayHolder, and then starts the player or switches its device. The player calls back with a
 * device id, and the adapter maps that id to the visible row's holder and video container.
 * Firmware progress is polled every six seconds through an Rx interval, for one device at a time.
 */
package com.evderix.jcoplus.device.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravik.firmupgrade.checker.FirmwaveChecker;
import com.velravik.firmupgrade.entity.DevFirmwaveInfo;
import com.velravik.firmupgrade.helper.FirmwaveHelper;
import com.velravik.firmupgrade.helper.UpgradeStatusHelper;
import com.velravik.firmupgrade.upgrader.FirmwaveUpgrader;
import com.velravik.firmupgrade.util.UpgradeTypeUtil;
import com.velravik.player.listener.MediaState;
import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.sdk.platform.cache.UserCache;
import com.velravik.sdk.platform.constant.device.GetType;
import com.velravik.sdk.platform.constant.device.OnlineType;
import com.velravik.sdk.platform.entity.device.Device;
import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.device.bean.DeviceClickType;
import com.evderix.jcoplus.device.constant.NetworkStatus;
import com.evderix.jcoplus.device.util.DeviceUtil;
import com.evderix.jcoplus.device.view.CardPlayerView;
import com.evderix.jcoplus.util.BitmapUtil;
import com.evderix.jcoplus.util.FileUtil;
import com.evderix.jcoplus.util.LogUtils;
import com.evderix.jcoplus.util.NetworkUtil;
import com.evderix.jcoplus.util.ScreenUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 字段解释：
 * mListView:设备列表
 * mDeviceList：设备列表数据集合
 * mPlayDevice:在播放在的Device
 * playerPosition:正在播放的item在列表中的位置信息
 * mLastPlayHolder:记录上一次播放的holder
 * <p/>
 */
public class ListCardAdapter extends BaseAdapter {

    private Context mContext;                //上下文
    private List<Device> mDeviceList;        //第一次加载全部设备的集合
    private ListView mListView;              //用于加载所有的设备数据
    /**
     * Device currently handed to the player; it is set by the play button and cleared by
     * stopVideo, so a non-null value means playback is active.
     */
    private Device mPlayDevice;
    /**
     * Adapter position of the playing row, or -1 when nothing plays; setListViewScroll compares it
     * with the visible range.
     */
    private int playerPosition = -1;          //记录要播放的位置
    /**
     * Holder of the row whose play button was tapped last; stopVideo restores its idle look, and
     * it is not cleared afterwards.
     */
    private ListDeviceViewHolder mLastPlayHolder = null;
    /**
     * The single active upgrade poll; startUpdateCheck cancels the previous one before
     * subscribing, so at most one device is polled.
     */
    private Subscription checkObservable;

    /**
     * Keyed by device id; setDeviceAlarmMsg replaces the whole reference with the caller's map.
     */
    private Map<String, Boolean> deviceAlarmMsgMap = new HashMap<>();  //首页设备的告警消息
    private Map<String, Boolean> deviceHasCloudMap = new HashMap<>();  //首页设备是否存在云存储

    /**
     * Set together by startUpdateCheck; mUpgradeDevice going back to null marks that no upgrade is
     * tracked, while mUpgradeHolder keeps its last value.
     */
    private ListDeviceViewHolder mUpgradeHolder;
    private Device mUpgradeDevice;


    public ListCardAdapter(Context context, ListView listView, List<Device> deviceList) {
        this.mContext = context;
        this.mDeviceList = deviceList;
        this.mListView = listView;
        // The list width is read once, here, and passed to the player view.
        mCardPlayerView = new CardPlayerView(context, listView.getWidth());

        mCardPlayerView.setOnCardClickListener(new CardPlayerView.OnCardClickListener() {
            @Override
            public void onCardClick() {
                // Reports the position last set by the play button, which is -1 after stopVideo.
                if (onCardItemClickListener != null) {
                    onCardItemClickListener.onItemClick(playerPosition, DeviceClickType.VIDEO);
                }
            }
        });

        mCardPlayerView.setVideoStateChangeListener(new CardPlayerView.VideoStateChangeListener() {
            @Override
            public void notifyVideoStateChange(String deviceId, MediaState state) {

                ListDeviceViewHolder holder = null;
                Device device = null;
                int index = -1;

                // Linear search by device id; a device at position 12 with first visible position
                // 10 sits at child index 2.
                for (int i = 0; i < mDeviceList.size(); i++) {
                    if (mDeviceList.get(i).getDeviceId().equals(deviceId)) {
                        index = i;
                        device = mDeviceList.get(index);
                        View view = mListView.getChildAt(i - mListView.getFirstVisiblePosition());
                        if (view != null) {
                            holder = (ListDeviceViewHolder) view.getTag();
                        } else {
                            // An off-screen row has no child view, so the state change is logged
                            // and then dropped.
                            LogUtils.e("视频状态改变时，获取不到播放区域：" + i + ";alias:" + device.getAlias());
                        }
                        break;
                    }
                }
                // Dropping updates for rows that are not visible is harmless, because getView
                // rebuilds a row from the data when it scrolls back in.
                if (holder == null || device == null) return;

                // States other than these three leave the row unchanged.
                switch (state) {
                    case IDLE:
                        setIdleHolder(holder);
                        break;
                    case RUNNING:
                        setRunningHolder(holder);
                        break;
                    case STOPPING:
                        // The thumbnail is reloaded only while the row is still within the visible
                        // range.
                        if (index >= mListView.getFirstVisiblePosition() && index <= mListView.getLastVisiblePosition()) {
                            setDeviceThumb(holder, device);
                        }
                        break;
                }
            }
        });

        mCardPlayerView.setObtainVideoViewListener(new CardPlayerView.ObtainVideoViewListener() {
            @Override
            public ViewGroup getVideoView(String deviceId) {
                int index = -1;
                // If the id is not found, index stays -1, and getChildAt with a negative index
                // returns null, so null is returned.
                for (int i = 0; i < mDeviceList.size(); i++) {
                    if (mDeviceList.get(i).getDeviceId().equals(deviceId)) {
                        index = i;
                        break;
                    }
                }

                ListDeviceViewHolder mHolder = null;
                View view = mListView.getChildAt(index - mListView.getFirstVisiblePosition());
                if (view != null) {
                    mHolder = (ListDeviceViewHolder) view.getTag();
                    // The player attaches its video surface to this container in the matching row.
                    return mHolder.mPlayerLayout;
                }
                return null;
            }
        });
    }

    /**
     * The caller passes the visible range in adapter positions; for example, playback at position
     * 3 with rows 5 to 9 visible stops the video.
     */
    public void setListViewScroll(int firstVisibleItem, int lastVisibleItem) {
        if (playerPosition >= 0) {
            if (mPlayDevice != null && (playerPosition < firstVisibleItem || playerPosition > lastVisibleItem)) {
                stopVideo();
            }
        }
    }

    public void updateAlarmView(int index) {
        // A negative child index (row above the screen) or one past the last child yields null
        // from getChildAt, so only rows on screen are touched.
        if (mListView != null && index >= 0 && mListView.getChildAt(index - mListView.getFirstVisiblePosition()) != null) {

            ListDeviceViewHolder holder = (ListDeviceViewHolder) mListView.getChildAt(index - mListView.getFirstVisiblePosition()).getTag();
            Device device = mDeviceList.get(index);
            // A stored false selects icon_alart_yes, while true or a missing entry selects
            // icon_alart; showUIOfDeviceOnline applies the same rule.
            if (deviceAlarmMsgMap.get(device.getDeviceId()) != null && !deviceAlarmMsgMap.get(device.getDeviceId())) {
                holder.deviceMsg.setBackgroundResource(R.drawable.icon_alart_yes);
            } else {
                holder.deviceMsg.setBackgroundResource(R.drawable.icon_alart);
            }
        }
    }

    /**
     * Refreshes the cloud storage icon of the items currently visible in the list.
     */
    public void updateCloudView() {
        for (int index = 0; index < mDeviceList.size(); index++) {
            // Rows above the first visible position give a negative child index and are skipped;
            // rows not on screen get their icon when handleDeviceInfo runs at the next bind.
            if (index - mListView.getFirstVisiblePosition() >= 0 && mListView.getChildAt(index - mListView.getFirstVisiblePosition()) != null) {
                View view = mListView.getChildAt(index - mListView.getFirstVisiblePosition());
                if (view != null) {
                    ListDeviceViewHolder holder = (ListDeviceViewHolder) view.getTag();
                    Device device = mDeviceList.get(index);
                    // Only an entry that is explicitly true shows the icon; a missing entry hides
                    // it.
                    if (deviceHasCloudMap.get(device.getDeviceId()) != null && deviceHasCloudMap.get(device.getDeviceId())) {
                        holder.ivHasCloud.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivHasCloud.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Method function: setting the data UI in the user list
     */
    private void setData(ListDeviceViewHolder holder, int position) {
        // The order matters: handleDeviceInfo hides the upgrade banner and shows the owner row,
        // and the online branch may then re-show the banner and hide the owner row, so swapping
        // them would always hide the banner.
        Device device = mDeviceList.get(position);
        setDeviceThumb(holder, device);

        //Show the device related information
        handleDeviceInfo(holder, device);

        if (device.getOnlineType() == OnlineType.ONLINE) {
            //在线设备
            showUIOfDeviceOnline(holder, device);
        } else {
            //离线设备
            showUIOfDeviceOffline(holder, device);
        }

        //Device control: Click to display message, cloud, share, set, and list items
        handleDeviceClickListener(holder, position);
    }

    @Override
    public int getCount() {
        // A null list is reported as empty rather than failing.
        return mDeviceList == null ? 0 : mDeviceList.size();
    }

    @Override
    public Object getItem(int i) {
        return mDeviceList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ListDeviceViewHolder holder;
        // Views are inflated and looked up only for new rows; recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            holder = new ListDeviceViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_card, null);

            holder.mPlayerLayout = (RelativeLayout) convertView.findViewById(R.id.card_video);
            holder.ivPlay = (ImageView) convertView.findViewById(R.id.iv_play);
            holder.ivBg = (ImageView) convertView.findViewById(R.id.iv_bg);
            holder.pbPlay = (ProgressBar) convertView.findViewById(R.id.pb_play);

            holder.deviceMsg = (ImageView) convertView.findViewById(R.id.iv_device_msg);
            holder.deviceShare = (ImageView) convertView.findViewById(R.id.iv_device_share);
            holder.deviceCloud = (ImageView) convertView.findViewById(R.id.iv_device_cloud);
            holder.deviceSet = (ImageView) convertView.findViewById(R.id.iv_device_set);

            holder.deviceNick = (TextView) convertView.findViewById(R.id.tv_device_nick);
            holder.deviceType = (TextView) convertView.findViewById(R.id.tv_device_type);
            holder.ivHasCloud = (ImageView) convertView.findViewById(R.id.iv_has_cloud);

            holder.llSelf = (LinearLayout) convertView.findViewById(R.id.ll_self);
            holder.llShare = (LinearLayout) convertView.findViewById(R.id.ll_share);
            holder.tvShare = (TextView) convertView.findViewById(R.id.tv_share);
            holder.rlDeviceOffline = (RelativeLayout) convertView.findViewById(R.id.rl_device_offline);
            holder.tvRefreshStatus = (TextView) convertView.findViewById(R.id.tv_refresh_status);
            holder.tvLookHelp = (TextView) convertView.findViewById(R.id.tv_look_help);
            holder.tvCheckNetwork = (TextView) convertView.findViewById(R.id.tv_check_network);

            holder.llDeviceUpgrade = (RelativeLayout) convertView.findViewById(R.id.rl_device_upgrade);

            ViewGroup.LayoutParams layoutParams = holder.mPlayerLayout.getLayoutParams();
            // The video area is screen width minus 20dp, at 16:9; with a 1080 px screen at density
            // 3, the width is 1080 - 60 = 1020 and the height is 1020 * 9 / 16 = 573 after integer
            // division.
            layoutParams.height = (ScreenUtil.getScreenWidth(JcoApplication.get()) - (int) (ScreenUtil.getScreenDensity(JcoApplication.get()) * 20)) * 9 / 16;
            layoutParams.width = (ScreenUtil.getScreenWidth(JcoApplication.get()) - (int) (ScreenUtil.getScreenDensity(JcoApplication.get()) * 20));
            holder.mPlayerLayout.setLayoutParams(layoutParams);

            //设置下划线样式
            holder.tvRefreshStatus.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            holder.tvLookHelp.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

            // Every lookup in this adapter casts view.getTag() to a holder, so each row must carry
            // one.
            convertView.setTag(holder);
        } else {
            holder = (ListDeviceViewHolder) convertView.getTag();
        }
       setData(holder, position);
        return convertView;
    }

    private void setIdleHolder(ListDeviceViewHolder holder) {
        if (holder != null) {
            // Idle look: play button and thumbnail visible, spinner hidden; it is used for the
            // IDLE state and by stopVideo.
            holder.ivPlay.setVisibility(View.VISIBLE);
            holder.ivBg.setVisibility(View.VISIBLE);
            holder.pbPlay.setVisibility(View.GONE);
        }
    }

    private void setRunningHolder(ListDeviceViewHolder holder) {
        if (holder != null) {
            // Hiding all three overlays uncovers the video drawn in mPlayerLayout.
            holder.ivPlay.setVisibility(View.GONE);
            holder.ivBg.setVisibility(View.GONE);
            holder.pbPlay.setVisibility(View.GONE);
        }
    }

    /**
     * 设置设备缩略图
     *
     * @param holder holder
     * @param device device
     */
    private void setDeviceThumb(final ListDeviceViewHolder holder, Device device) {
        if (holder != null) {
            // The thumbnail layer is made visible on every path, even when only the default image
            // is set.
            holder.ivBg.setVisibility(View.VISIBLE);
            if (device != null) {
                //If it is not NVR
                if (!DeviceUtil.deviceIsNVR(device)
                        && device.getOnlineType() == OnlineType.ONLINE) {
                    String path = "";
                    if (FileUtil.getDeviceCaptureDir(JcoApplication.get().getUserName()) == null) {
                        path = "";
                    } else {
                        // Captures are expected at the user's capture directory plus the device id
                        // with a .png extension.
                        path = FileUtil.getDeviceCaptureDir(JcoApplication.get().getUserName()).getAbsolutePath() + File.separatorChar + device.getDeviceId() + ".png";
                    }
                    if (TextUtils.isEmpty(path)) {
                        holder.ivBg.setImageResource(R.drawable.default_video);
                    } else {
                        Bitmap bitmap = BitmapUtil.getBitmapFromSdByPath(path);
                        if (bitmap != null) {
                            holder.ivBg.setImageBitmap(bitmap);
                        } else {
                            holder.ivBg.setImageResource(R.drawable.default_video);
                        }
                    }
                } else {
                    holder.ivBg.setImageResource(R.drawable.default_video);
                }
            } else {
                holder.ivBg.setImageResource(R.drawable.default_video);
            }
        }
    }

    /**
     * 设置设备型号（IPC,NVR,FISHEYE）
     *
     * @param holder holder
     * @param device device
     */
    private void handleDeviceInfo(ListDeviceViewHolder holder, Device device) {
        // Fisheye is tested first, so a FISH_EYE_IPC gets the FISHEYE label whatever deviceIsNVR
        // returns.
        if (device.getDeviceType() == DeviceType.FISH_EYE_IPC) {
            holder.deviceType.setText("FISHEYE");
        } else if (DeviceUtil.deviceIsNVR(device)) {
            holder.deviceType.setText("NVR");
        } else {
            holder.deviceType.setText("IPC");
        }

        // For other GetType values neither branch runs, so llSelf and llShare keep whatever the
        // recycled row last showed.
        if (device.getGetType() == GetType.MINE) {
            holder.llSelf.setVisibility(View.VISIBLE);
            holder.llShare.setVisibility(View.GONE);
        } else if (device.getGetType() == GetType.SHARE_WITH_ME) {
            holder.llSelf.setVisibility(View.GONE);
            holder.llShare.setVisibility(View.VISIBLE);
            holder.tvShare.setText(device.getOwnerAlias());
        }

        holder.deviceNick.setText(device.getAlias());

        if (deviceHasCloudMap.get(device.getDeviceId()) != null && deviceHasCloudMap.get(device.getDeviceId())) {
            holder.ivHasCloud.setVisibility(View.VISIBLE);
        } else {
            holder.ivHasCloud.setVisibility(View.GONE);
        }

        // The banner is hidden on every bind; showUIOfDeviceOnline shows it again only for devices
        // with upgrade status 2.
        holder.llDeviceUpgrade.setVisibility(View.GONE);
    }

    /**
     * 各种设备功能的点击事件
     *
     * @param holder   holder
     * @param position position
     */
    private void handleDeviceClickListener(final ListDeviceViewHolder holder, final int position) {
        // Each listener captures the position of this bind; the next bind of the same row replaces
        // them all.
        holder.deviceMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCardItemClickListener != null) {
                    onCardItemClickListener.onItemClick(position, DeviceClickType.ALARM);
                }
            }
        });

        holder.deviceCloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCardItemClickListener != null) {
                    onCardItemClickListener.onItemClick(position, DeviceClickType.CLOUD);
                }
            }
        });

        holder.deviceShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCardItemClickListener != null) {
                    onCardItemClickListener.onItemClick(position, DeviceClickType.SHARE);
                }
            }
        });

        holder.deviceSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCardItemClickListener != null) {
                    onCardItemClickListener.onItemClick(position, DeviceClickType.SETTING);
                }
            }
        });

        holder.mPlayerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCardItemClickListener != null) {
                    onCardItemClickListener.onItemClick(position, DeviceClickType.ALL);
                }
            }
        });

        // Tapping the offline panel reports SETTING, the same as the settings icon.
        holder.rlDeviceOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCardItemClickListener != null) {
                    onCardItemClickListener.onItemClick(position, DeviceClickType.SETTING);
                }
            }
        });

        holder.llDeviceUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCardItemClickListener != null) {
                    onCardItemClickListener.onItemClick(position, DeviceClickType.UPGRADING);
                }
            }
        });

        holder.ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NVRs do not play inline; tapping their play button is reported as ALL, like
                // tapping the card.
                if (DeviceUtil.deviceIsNVR(mDeviceList.get(position))) {
                    if (onCardItemClickListener != null) {
                        onCardItemClickListener.onItemClick(position, DeviceClickType.ALL);
                    }
                } else {
                    // The spinner is shown through the handler before the player is asked to
                    // start.
                    loadingVideo(holder);
                    //判断当前是否是3G、4G或者wifi
                    NetworkStatus netWorkType = NetworkUtil.getNetState(mContext);
                    // On a cellular connection a toast is shown, but playback still starts.
                    if (netWorkType == NetworkStatus.G_2_3_4) {
                        ToastUtil.show(R.string.network_tip);
                    }
                    playerPosition = position;
                    mLastPlayHolder = holder;
                    // The first play starts the player; later taps switch the running player to
                    // the new device without stopping it, and mLastPlayHolder then points only at
                    // the new row.
                    if (mPlayDevice == null) {
                        mPlayDevice = mDeviceList.get(playerPosition);
                        startVideo();
                    } else {
                        mPlayDevice = mDeviceList.get(playerPosition);
                        mCardPlayerView.updateDevice(mPlayDevice);
                    }
                }
            }
        });

        holder.tvRefreshStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCardItemClickListener != null) {
                    onCardItemClickListener.onItemClick(position, DeviceClickType.REFRESH);
                }
            }
        });

        holder.tvLookHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCardItemClickListener != null) {
                    onCardItemClickListener.onItemClick(position, DeviceClickType.HELP);
                }
            }
        });
    }

    /**
     * 显示设备离线时的UI
     *
     * @param holder holder
     * @param device device
     */
    private void showUIOfDeviceOffline(ListDeviceViewHolder holder, Device device) {
        // Offline rows have no inline play; the offline panel takes the play area's place.
        holder.ivPlay.setVisibility(View.GONE);
        holder.rlDeviceOffline.setVisibility(View.VISIBLE);

        // Shared devices get no network check, refresh or help links, because only owners see
        // these troubleshooting actions.
        if (device.getGetType() == GetType.SHARE_WITH_ME) {
            //检查网络、刷新状态、查看帮助不显示
            holder.tvCheckNetwork.setVisibility(View.GONE);
            holder.tvRefreshStatus.setVisibility(View.GONE);
            holder.tvLookHelp.setVisibility(View.GONE);
        } else {
            holder.tvCheckNetwork.setVisibility(View.VISIBLE);
            holder.tvRefreshStatus.setVisibility(View.VISIBLE);
            holder.tvLookHelp.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示设备在线时的UI
     *
     * @param holder holder
     * @param device device
     */
    private void showUIOfDeviceOnline(ListDeviceViewHolder holder, Device device) {
        if (deviceAlarmMsgMap.get(device.getDeviceId()) != null && !deviceAlarmMsgMap.get(device.getDeviceId())) {
            holder.deviceMsg.setBackgroundResource(R.drawable.icon_alart_yes);
        } else {
            holder.deviceMsg.setBackgroundResource(R.drawable.icon_alart);
        }
        // The offline panel has to be hidden explicitly, because a recycled row may have shown it
        // for an offline device.
        holder.rlDeviceOffline.setVisibility(View.GONE);
        holder.ivPlay.setVisibility(View.VISIBLE);

        // An upgrade banner needs both ROM info and upgrade status 2; in that case the play button
        // and owner row give way to the banner, and polling starts for this device.
        if (device.getRomInfo() != null) {
            if (UpgradeStatusHelper.getUpgradeStatus(mContext, device.getDeviceId()) == 2) {
                holder.ivPlay.setVisibility(View.GONE);
                holder.llDeviceUpgrade.setVisibility(View.VISIBLE);
                holder.llSelf.setVisibility(View.GONE);
                startUpdateCheck(holder, device);
            } else {
                holder.llDeviceUpgrade.setVisibility(View.GONE);
            }
        } else {
            holder.llDeviceUpgrade.setVisibility(View.GONE);
        }
    }

    private void startUpdateCheck(ListDeviceViewHolder holder, Device device) {
        // Cancelling first keeps a single poll running; rebinding another upgrading row moves
        // polling to that device.
        cancelUpdateCheck();
        this.mUpgradeHolder = holder;
        this.mUpgradeDevice = device;

        final List<String> ids = new ArrayList<>();
        ids.add(mUpgradeDevice.getDeviceId());
        // interval emits its first tick after six seconds and then every six seconds until
        // unsubscribed.
        checkObservable = Observable
                .interval(6000, TimeUnit.MILLISECONDS)
                .flatMap(new Func1<Long, Observable<List<DevFirmwaveInfo>>>() {
                    @Override
                    public Observable<List<DevFirmwaveInfo>> call(Long tick) {
                        // Each tick issues a check for this single device id; the list that this
                        // call returns is not read by the subscriber.
                        return FirmwaveChecker.checkFirmwave(JcoApplication.get(), UserCache.getCache().getUser().getAccountName(), ids, UpgradeTypeUtil.getUpgradeType(device.getDeviceId()));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DevFirmwaveInfo>>() {
                    @Override
                    public void call(List<DevFirmwaveInfo> devFirmwaveInfos) {
                        // The subscriber reads the stored info for types 1 and 0 through
                        // FirmwaveHelper and passes them to onFirmwaveInfo, which decides from the
                        // upgrade type and status.
                        ListCardAdapter.this.onFirmwaveInfo(FirmwaveHelper.getDevFirmwaveInfoByType(JcoApplication.get(), UserCache.getCache().getUser().getAccountName(), device.getDeviceId(), 1), FirmwaveHelper.getDevFirmwaveInfoByType(JcoApplication.get(), UserCache.getCache().getUser().getAccountName(), device.getDeviceId(), 0));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // This is captured before loadUpgradeEnd nulls the device, so the failure
                        // toast appears only while an upgrade was still tracked; an error also
                        // ends the interval.
                        boolean wasUpgrading = mUpgradeDevice != null;
                        ListCardAdapter.this.loadUpgradeEnd();
                        if (wasUpgrading) {
                            ToastUtil.show(R.string.firmware_update_failed);
                        }
                    }
                });
    }

    private void onFirmwaveInfo(DevFirmwaveInfo mcu, DevFirmwaveInfo rom) {
        int upgradeType = UpgradeTypeUtil.getUpgradeType(mUpgradeDevice.getDeviceId());
        int romUpgradeStatus = UpgradeStatusHelper.getUpgradeStatus(mContext, mUpgradeDevice.getDeviceId());
        LogUtils.e("CardAdapter upgradeType:" + upgradeType + ",romStatus:" + romUpgradeStatus);
        // Upgrade type 1, or status 1 or 2, keeps the poll running; status 4 resets the failure
        // and ends with a toast; status 0 or 3 ends quietly; any other status keeps polling.
        if (upgradeType == 1 || romUpgradeStatus == 1 ||
                romUpgradeStatus == 2) {
            //do nothing
        } else if (romUpgradeStatus == 4) {
            FirmwaveUpgrader.confirmAndResetUpgradeFailed(JcoApplication.get(), mUpgradeDevice.getDeviceId());
            // This is captured before loadUpgradeEnd clears the device, which decides whether the
            // toast is shown.
            boolean wasUpgrading = mUpgradeDevice != null;
            loadUpgradeEnd();
            if (wasUpgrading) {
                ToastUtil.show(R.string.firmware_update_failed);
            }
        } else if (romUpgradeStatus == 0 || romUpgradeStatus == 3) {
            loadUpgradeEnd();
        }
    }

    private void cancelUpdateCheck() {
        // Safe to call repeatedly: an already unsubscribed or absent poll is ignored.
        if (checkObservable != null && !checkObservable.isUnsubscribed()) {
            checkObservable.unsubscribe();
        }
    }

    /**
     * Requires mUpgradeHolder to be set by startUpdateCheck. The play button and owner row are
     * restored on that holder only while it still shows the upgrading device's row.
     */
    private void loadUpgradeEnd() {
        cancelUpdateCheck();
        // indexOf relies on Device.equals; with the device at index 7 and first visible position
        // 4, the row is child 3.
        int index = mDeviceList.indexOf(mUpgradeDevice);
        View view = index < 0 ? null : mListView.getChildAt(index - mListView.getFirstVisiblePosition());
        // Comparing the tag by identity checks that the recycled view still holds this holder
        // before it is edited.
        if (view != null && view.getTag() == mUpgradeHolder) {
            mUpgradeHolder.llDeviceUpgrade.setVisibility(View.GONE);
            mUpgradeHolder.ivPlay.setVisibility(View.VISIBLE);
            mUpgradeHolder.llSelf.setVisibility(View.VISIBLE);
        }
        // Only the device is cleared; mUpgradeHolder keeps its last value until the next
        // startUpdateCheck.
        mUpgradeDevice = null;
    }

    public void setDeviceAlarmMsg(Map<String, Boolean> deviceAlarmMsgMap) {
        // Visible rows change only when updateAlarmView or a rebind reads the new map.
        this.deviceAlarmMsgMap = deviceAlarmMsgMap;
    }

    public void setDeviceHasCloudMap(Map<String, Boolean> deviceHasCloudMap) {
        // Visible rows change only when updateCloudView or a rebind reads the new map.
        this.deviceHasCloudMap = deviceHasCloudMap;
    }

    /**
     * The one player shared by all rows; the constructor creates it, and no other code sets it.
     */
    private CardPlayerView mCardPlayerView;

    private void startVideo() {
        if (mCardPlayerView != null) {
            // When mPlayDevice is null, the device is taken from playerPosition; nothing happens
            // without a device or a player.
            if (mPlayDevice == null && playerPosition >= 0) {
                mPlayDevice = mDeviceList.get(playerPosition);
            }

            if (mPlayDevice != null) {
                mCardPlayerView.startVideo(mPlayDevice);
            }
        }
    }

    /**
     * Built on the looper of the thread that constructs the adapter, so message handling runs on
     * that thread.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 0 swaps the play button for the spinner in the holder passed as obj;
                // other codes are ignored.
                case 0:
                    ListDeviceViewHolder tempHolder = (ListDeviceViewHolder) msg.obj;
                    tempHolder.ivPlay.setVisibility(View.GONE);
                    tempHolder.pbPlay.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    private void loadingVideo(ListDeviceViewHolder holder) {
        if (holder != null) {
            // Posting a message applies the spinner after the current click handler returns,
            // instead of inside it.
            Message msg = new Message();
            msg.what = 0;
            msg.obj = holder;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 停止当前播放并恢复该条目的缩略图
     */
    public void stopVideo() {
        // All three conditions must hold, so repeated calls after a stop do nothing.
        if (mCardPlayerView != null && mPlayDevice != null && playerPosition > -1) {
            playerPosition = -1;
            if (mLastPlayHolder != null) {
                setIdleHolder(mLastPlayHolder);
                // The thumbnail is restored with mPlayDevice before that field is nulled on the
                // next line, so this order is required.
                setDeviceThumb(mLastPlayHolder, mPlayDevice);
            }
            mPlayDevice = null;
            mCardPlayerView.stopVideo();
        }
    }


    private OnCardItemClickListener onCardItemClickListener;

    public void setOnCardItemClickListener(OnCardItemClickListener onCardItemClickListener) {
        this.onCardItemClickListener = onCardItemClickListener;
    }

    /**
     * The position is the adapter position at bind time; for VIDEO it is playerPosition.
     */
    public interface OnCardItemClickListener {
        void onItemClick(int mPosition, DeviceClickType deviceClickType);
    }

    /**
     * One holder per inflated row; getView fills its views once and stores it in the row's tag.
     */
    class ListDeviceViewHolder {
        ImageView deviceMsg,       //设备列表右上角的消息
                deviceShare,      // 设备列表右上角的分享按钮
                deviceCloud,      //设备列表右上角的云服务列表
                deviceSet,        //设备列表右上角的设置按钮
                ivPlay,           //中间正在播放的按钮
                ivBg,             //底层图片设置
                ivHasCloud;       //云存储图标
        ProgressBar pbPlay;
        RelativeLayout mPlayerLayout, llDeviceUpgrade;
        TextView deviceNick,      //设备昵称
                deviceType,       //设备型号
                tvCheckNetwork,
                tvShare,           //分享
                tvRefreshStatus,   //刷新状态
                tvLookHelp;        //查看帮助
        LinearLayout llSelf,
                llShare;
        RelativeLayout rlDeviceOffline;
    }
}
