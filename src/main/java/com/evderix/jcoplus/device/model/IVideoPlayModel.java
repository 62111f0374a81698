/*
 * Play state a controller reads: the ordered VideoDevice list, the same devices keyed by string in
 * insertion order, the data type, and the selected screen index.
 */
package com.evderix.jcoplus.device.model;

import com.velravik.sdk.platform.entity.device.Device;
import com.evderix.jcoplus.base.mvp.IBaseModel;
import com.evderix.jcoplus.device.bean.VideoDevice;
import com.evderix.jcoplus.device.constant.VideoDataType;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public interface IVideoPlayModel extends IBaseModel {
    void setCurSelectScreen(int curSelectScreen);

    LinkedList<VideoDevice> getDevices();

    LinkedHashMap<String, VideoDevice> getDeviceMap();

    VideoDataType getDataType();
    void setDevices(List<Device> devices);
}
