/*
 * Holds the devices shown by the video player, converted from platform Device records according to
 * the VideoDataType fixed at construction. setDevices appends each record as a SingleDevice, or as
 * a MultiDevice carrying its channel count for ONLINE_NVR. Each record is added both to an ordered
 * list and to an id-keyed map. The getters return these same collections, so callers see later
 * additions. The selected screen index is stored here but not read.
 */
package com.evderix.jcoplus.device.model.impl;

import com.velravik.sdk.platform.entity.device.Device;
import com.evderix.jcoplus.device.bean.MultiDevice;
import com.evderix.jcoplus.device.bean.SingleDevice;
import com.evderix.jcoplus.device.bean.VideoDevice;
import com.evderix.jcoplus.device.constant.VideoDataType;
import com.evderix.jcoplus.device.model.IVideoPlayModel;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.Observer;

public class VideoPlayerModel implements IVideoPlayModel {


    /**
     * 设备显示数据
     */
    LinkedList<VideoDevice> mDevices;
    /**
     * Insertion-ordered map from device id to the same VideoDevice placed in mDevices. A repeated
     * id replaces the map value but adds a second list element, so the two collections can differ
     * in size.
     */
    LinkedHashMap<String, VideoDevice> mDeviceLinkedHashMap;

    @Override
    public LinkedList<VideoDevice> getDevices() {
        return mDevices;
    }

    @Override
    public LinkedHashMap<String, VideoDevice> getDeviceMap() {
        return mDeviceLinkedHashMap;
    }

    /**
     * 按数据类型将设备转换为播放设备
     *
     * @param devices 设备列表
     */
    @Override
    public void setDevices(List<Device> devices) {
        // Observable.from with no scheduler emits synchronously, so all devices are added before
        // setDevices returns. Nothing here clears earlier entries, so repeated calls accumulate.
        Observable.from(devices).subscribe(new Observer<Device>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Device device) {
                // A VideoDataType value not named in these cases skips the device, and a null type
                // throws when switched on.
                switch (videoDataType) {
                    case DOORBELL:
                    case GARAGE:
                    case IPC_HUB:
                    case ONLINE_IPC: {
                        SingleDevice singleDevice = new SingleDevice.Builder()
                                .setDevice_id(device.getDeviceId())
                                .setDeviceType(device.getProductTypes())
                                .setOnlineType(device.getOnlineType())
                                .setCur_chan(device.getChannelNum())
                                .build();
                        mDevices.addLast(singleDevice);
                        mDeviceLinkedHashMap.put(singleDevice.getDevice_id(), singleDevice);
                    }
                    break;
                    case ONLINE_NVR: {
                        // NVR records pass getChannelNum as the channel count through setChanNum,
                        // while single devices pass it as the current channel through setCur_chan.
                        MultiDevice multiDevice = new MultiDevice.Builder().setDevice_id(device.getDeviceId())
                                .setDeviceType(device.getProductTypes())
                                .setChanNum(device.getChannelNum())
                                .setOnlineType(device.getOnlineType())
                                .build();
                        mDevices.addLast(multiDevice);
                        mDeviceLinkedHashMap.put(multiDevice.getDevice_id(), multiDevice);
                    }
                    break;
                    case RECORD:
                    case CLOUD_SINGLE:
                    case CLOUD:
                    case DISK:{
                        SingleDevice singDevice = new SingleDevice.Builder()
                                .setDevice_id(device.getDeviceId())
                                .setDeviceType(device.getProductTypes())
                                .setOnlineType(device.getOnlineType())
                                .setCur_chan(device.getChannelNum())
                                .build();
                        mDevices.addLast(singDevice);
                        mDeviceLinkedHashMap.put(singDevice.getDevice_id(), singDevice);
                    }
                    break;
                }
            }
        });
    }

    /**
     * 当前选中的屏幕
     */
    int mCurSelectScreen;

    @Override
    public void setCurSelectScreen(int curSelectScreen) {
        mCurSelectScreen = curSelectScreen;
    }

    VideoDataType videoDataType;

    @Override
    public VideoDataType getDataType() {
        return videoDataType;
    }

    /**
     * The constructor is package-private, so instances are created from within this package; both
     * collections start empty.
     */
    VideoPlayerModel(VideoDataType type) {
        videoDataType = type;
        mDevices = new LinkedList<>();
        mDeviceLinkedHashMap = new LinkedHashMap<>();
    }
}
