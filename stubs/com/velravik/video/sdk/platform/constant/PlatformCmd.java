// Stand-in for the older vendor video SDK: the platform commands a result answers.
package com.velravik.video.sdk.platform.constant;

public enum PlatformCmd {
    login, checkDeviceRomVersion, getDeviceAddState, getDeviceOtherInfo, getUserInfo, getUserInfos,
    getSystemMsgList, getPushMsgListV2, getCloudRecordPlayInfo, getObjectsList, getUploadObjectInfo,
    getDownLoadObjectInfo, loginWithDevAuth, requestVerifyCodeForLogin, registGetVerificationCode,
    checkVerificationCode, checkRegist, forgetPassword, checkForgetPassword, getCountryCodes,
    getCurrentCountryCodes, logout, modifyPassword, setAccountAlias, setAccountPortrait, getAppManualUrl,
    getDeviceList, addDevice, deleteDevice, deleteDeviceShare, setDeviceAlias, getDeviceDetailInfo,
    shareDevice, getDeviceShareList, getDevMsgAbstract, setDevMsgReadTime, getDevMsgList, setSystemMsgRead,
    setPushMsgRead, getClientVersionInfo,
    getCloudRecordList, getCloudState, getUserCloudInfo, checkDeviceStreamType, checkMsgIsLinkRecord,
    getDeviceServers, getWebPlayUrl, objectAdd, objectModify
}
