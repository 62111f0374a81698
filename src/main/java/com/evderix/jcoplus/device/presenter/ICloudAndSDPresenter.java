package com.evderix.jcoplus.device.presenter;

import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.entity.v3.PushMsg;
import com.evderix.jcoplus.base.mvp.IBasePresenter;

import java.util.List;

/**
 * Cloud and SD card playback. Most queries come as a pair: one form without a channel and one
 * taking the selected channel. SD record lists can be requested by year, month and day or by a
 * millisecond timestamp. Cloud player info takes a relative elapsed time rather than an absolute
 * timestamp.
 */
public interface ICloudAndSDPresenter extends IBasePresenter {

    /**
     * Handle the selected date when show the days in calendar.
     *
     * @param year  选择的年
     * @param month 选择的月
     * @param day   选择的日
     */
    void handleSelectDate(int year, int month, int day);

    /**
     * 获取sd 状态
     * @param channel
     */
    void getSDState(int channel);

    /**
     * 获取云存储开通信息列表
     *
     * @param devices
     */
    void getCloudStateList(List<Device> devices);

    /**
     * 获取云存储开通信息
     */
    void getCloudState();

    /**
     * 获取平台云存录像列表
     *
     * @param timeStampInMillis
     */
    void getCloudRecordList(long timeStampInMillis);

    /**
     * 获取平台云存录像列表
     *
     * @param timeStampInMillis
     * @param selectedChannel
     */
    void getCloudRecordList(long timeStampInMillis, int selectedChannel);

    /**
     * 获取SD卡录像列表
     *
     * @param year  选择的年
     * @param monty 选择的月
     * @param day   选择的日
     */
    void getSDRecordList(int year, int monty, int day);

    /**
     * 获取SD卡录像列表
     *
     * @param year             选择的年
     * @param monty            选择的月
     * @param day              选择的日
     * @param selectedChannel 选择的通道
     */
    void getSDRecordList(int year, int monty, int day, int selectedChannel);

    /**
     * 获取SD录像列表
     *
     * @param timeStampInMillis 以毫秒为单位时间戳
     * @param selectedChannel   选择的通道
     */
    void getSDRecordList(long timeStampInMillis, int selectedChannel);

    /**
     * 获取CloudPlayerInfo
     *
     * @param elapsedTime
     */
    void getCloudPlayerInfo(long elapsedTime);

    /**
     * 获取CloudPlayerInfo
     *
     * @param elapsedTime        相对时间戳
     * @param selectedChnnel     选中的通道
     */
    void getCloudPlayerInfo(long elapsedTime, int selectedChnnel);

    /**
     * 获取serverinfo 和 download
     * @param pushMsg
     */
    void getCloudPlayerInfoByPushMsg(PushMsg pushMsg);

    /**
     * 获取SD卡PlayerInfo
     *
     * @param timeStampInMillis
     */
    void getSDPlayerInfo(long timeStampInMillis);

    /**
     * 获取SD卡PlayerInfo
     *
     * @param timeStampInMillis
     * @param selectedChannel
     */
    void getSDPlayerInfo(long timeStampInMillis, int selectedChannel);

    /**
     * 根据传过来的json确定是处理CloudRecordInfo还是SdRecordInfo
     *
     * @param data
     */
    void setData(String data);
}
