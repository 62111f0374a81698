// Stand-in for the older vendor video SDK: the commands a device connection carries out.
package com.velravik.video.sdk.device.constant;

public enum DeviceCmd {
    factoryReset, formatSdcard, getAlarmInfo, getNetInfo, getOrientation, getPowerFrequency, getRecordPlan,
    getTimeInfo, getWifiInfo, getWifiList, reboot, setAlarmInfo, setNetInfo, setOrientation, setPowerFrequency,
    setRecordPlan, setTimeInfo, setVideoQuality, setWifiInfo, connect, destroy, startVideo, stopAudio, stopTalkBack, stopVideo,
    startAudio, startTalkBack, ptzCtrl, setChannel,
    searchLanDevice, getIrregularLayoutInfo,
    getRecordList, getDeviceDetail, recordPlay, recordAction, recordStop
}
