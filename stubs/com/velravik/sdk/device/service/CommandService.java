// Stand-in for the vendor device SDK: the command channel to a device. Every command is answered
// by the in-process camera stand-in for the target's device id; the answer (or a CmdError when the
// camera refuses) arrives on the Observable, on the thread it is subscribed on.
package com.velravik.sdk.device.service;

import com.velravik.sdk.device.SdkManager;
import com.velravik.sdk.device.bean.CmdDeviceInfo;
import com.velravik.sdk.device.constant.MsgType;
import com.velravik.sdk.device.service.request.DeviceRebootRequest;
import com.velravik.sdk.device.service.request.DeviceResetRequest;
import com.velravik.sdk.device.service.request.GetAlarmRequest;
import com.velravik.sdk.device.service.request.GetBaseInfoRequest;
import com.velravik.sdk.device.service.request.GetBatteryStatusRequest;
import com.velravik.sdk.device.service.request.GetFlipRequest;
import com.velravik.sdk.device.service.request.GetNetInfoRequest;
import com.velravik.sdk.device.service.request.GetPowerFreqRequest;
import com.velravik.sdk.device.service.request.GetRecordPlanRequest;
import com.velravik.sdk.device.service.request.GetSdcStatusRequest;
import com.velravik.sdk.device.service.request.GetTimeRequest;
import com.velravik.sdk.device.service.request.GetVideoQualityRequest;
import com.velravik.sdk.device.service.request.GetWifiApRequest;
import com.velravik.sdk.device.service.request.GetWifiRequest;
import com.velravik.sdk.device.service.request.PlayRecordRequest;
import com.velravik.sdk.device.service.request.PtzCtrlRequest;
import com.velravik.sdk.device.service.request.RecordListRequest;
import com.velravik.sdk.device.service.request.SdFormatRequest;
import com.velravik.sdk.device.service.request.SendExtendDataRequest;
import com.velravik.sdk.device.service.request.SetAlarmRequest;
import com.velravik.sdk.device.service.request.SetChanADVRequest;
import com.velravik.sdk.device.service.request.SetChanRequest;
import com.velravik.sdk.device.service.request.SetFlipRequest;
import com.velravik.sdk.device.service.request.SetNetInfoRequest;
import com.velravik.sdk.device.service.request.SetPowerFreqRequest;
import com.velravik.sdk.device.service.request.SetRecordPlanRequest;
import com.velravik.sdk.device.service.request.SetTimeRequest;
import com.velravik.sdk.device.service.request.SetVideoRequest;
import com.velravik.sdk.device.service.request.SetWifiRequest;
import com.velravik.sdk.device.service.request.StartAudioRequest;
import com.velravik.sdk.device.service.request.StartTalkBackRequest;
import com.velravik.sdk.device.service.request.StartVideoRequest;
import com.velravik.sdk.device.service.request.StopPlayRecordRequest;
import com.velravik.sdk.device.service.request.StopTalkBackRequest;
import com.velravik.sdk.device.service.request.StopVideoRequest;
import com.velravik.sdk.device.service.response.GetAlarmResponse;
import com.velravik.sdk.device.service.response.GetBaseInfoResponse;
import com.velravik.sdk.device.service.response.GetBatteryStatusResponse;
import com.velravik.sdk.device.service.response.GetFlipResponse;
import com.velravik.sdk.device.service.response.GetNetInfoResponse;
import com.velravik.sdk.device.service.response.GetPowerFreqResponse;
import com.velravik.sdk.device.service.response.GetRecordPlanResponse;
import com.velravik.sdk.device.service.response.GetSdcStatusResponse;
import com.velravik.sdk.device.service.response.GetTimeResponse;
import com.velravik.sdk.device.service.response.GetVideoQualityResponse;
import com.velravik.sdk.device.service.response.GetWifiApResponse;
import com.velravik.sdk.device.service.response.GetWifiResponse;
import com.velravik.sdk.device.service.response.RecordListResponse;
import com.velravik.sdk.device.service.response.SetVideoResponse;
import com.velravik.sdk.device.service.response.StartAudioResponse;
import com.velravik.sdk.device.service.response.StartTalkBackResponse;
import com.velravik.sdk.device.stub.Camera;

import java.util.concurrent.Callable;

import rx.Observable;

public class CommandService {

    private interface CameraCall<T> {
        T on(Camera camera) throws CmdError;
    }

    /** Runs the call on the target's camera when subscribed. */
    private static <T> Observable<T> exec(final CmdDeviceInfo info, final Object request, final CameraCall<T> call) {
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                if (info == null || info.getDevice_id() == null || info.getDevice_id().isEmpty() || request == null) {
                    throw new CmdError(CmdError.BAD_REQUEST, "no device or request");
                }
                Camera camera = Camera.of(info.getDevice_id());
                if (!camera.isOnline()) {
                    throw new CmdError(CmdError.OFFLINE, "device offline");
                }
                return call.on(camera);
            }
        });
    }

    private static Observable<BaseCmdResponse> done(CmdDeviceInfo info, Object request, final CameraAction action) {
        return exec(info, request, new CameraCall<BaseCmdResponse>() {
            @Override
            public BaseCmdResponse on(Camera camera) throws CmdError {
                action.on(camera);
                return new BaseCmdResponse();
            }
        });
    }

    private interface CameraAction {
        void on(Camera camera) throws CmdError;
    }

    // ---- settings ------------------------------------------------------------------------------

    public Observable<GetAlarmResponse> getAlarm(CmdDeviceInfo info, final GetAlarmRequest request) {
        return exec(info, request, camera -> camera.getAlarm(request.getCh_no()));
    }

    public Observable<BaseCmdResponse> setAlarm(CmdDeviceInfo info, final SetAlarmRequest request) {
        return done(info, request, camera -> camera.setAlarm(request));
    }

    public Observable<GetFlipResponse> getFlip(CmdDeviceInfo info, GetFlipRequest request) {
        return exec(info, request, camera -> new GetFlipResponse(camera.getFlip()));
    }

    public Observable<BaseCmdResponse> setFlip(CmdDeviceInfo info, final SetFlipRequest request) {
        return done(info, request, camera -> camera.setFlip(request.getFlip_type()));
    }

    public Observable<GetVideoQualityResponse> getVideoQuality(CmdDeviceInfo info, GetVideoQualityRequest request) {
        return exec(info, request, camera -> new GetVideoQualityResponse(camera.getVideoQuality()));
    }

    public Observable<SetVideoResponse> setVideo(CmdDeviceInfo info, final SetVideoRequest request) {
        return exec(info, request, camera -> {
            camera.setVideoQuality(request.getVideo_quality());
            return new SetVideoResponse();
        });
    }

    public Observable<GetPowerFreqResponse> getPowerFreq(CmdDeviceInfo info, GetPowerFreqRequest request) {
        return exec(info, request, camera -> new GetPowerFreqResponse(camera.getPowerFrequency()));
    }

    public Observable<BaseCmdResponse> setPowerFreq(CmdDeviceInfo info, final SetPowerFreqRequest request) {
        return done(info, request, camera -> camera.setPowerFrequency(request.getFreq()));
    }

    public Observable<GetTimeResponse> getTime(CmdDeviceInfo info, GetTimeRequest request) {
        return exec(info, request, Camera::getTime);
    }

    public Observable<BaseCmdResponse> setTime(CmdDeviceInfo info, final SetTimeRequest request) {
        return done(info, request, camera -> camera.setTime(request));
    }

    public Observable<BaseCmdResponse> ptzCtrl(CmdDeviceInfo info, final PtzCtrlRequest request) {
        return done(info, request, camera -> camera.ptz(request.getCode()));
    }

    public Observable<GetBatteryStatusResponse> getBatteryStatus(CmdDeviceInfo info, GetBatteryStatusRequest request) {
        return exec(info, request, Camera::getBattery);
    }

    // ---- recording plan and SD card ------------------------------------------------------------

    public Observable<GetRecordPlanResponse> getRecordPlan(CmdDeviceInfo info, final GetRecordPlanRequest request) {
        return exec(info, request, camera -> camera.getRecordPlans(request.getCh_no()));
    }

    public Observable<BaseCmdResponse> setRecordPlan(CmdDeviceInfo info, final SetRecordPlanRequest request) {
        return done(info, request, camera -> camera.setRecordPlan(request.getCh_no(), request.getRecordPlan()));
    }

    public Observable<GetBaseInfoResponse> getBaseInfo(CmdDeviceInfo info, GetBaseInfoRequest request) {
        return exec(info, request, Camera::getBaseInfo);
    }

    public Observable<GetSdcStatusResponse> getSdcStatus(CmdDeviceInfo info, GetSdcStatusRequest request) {
        return exec(info, request, Camera::getSdcStatus);
    }

    public Observable<BaseCmdResponse> sdFormat(CmdDeviceInfo info, SdFormatRequest request) {
        return done(info, request, Camera::sdFormat);
    }

    public Observable<RecordListResponse> recordList(CmdDeviceInfo info, final RecordListRequest request) {
        return exec(info, request, camera -> camera.recordList(request));
    }

    // ---- network -------------------------------------------------------------------------------

    public Observable<GetWifiResponse> getWifi(CmdDeviceInfo info, GetWifiRequest request) {
        return exec(info, request, Camera::getWifi);
    }

    public Observable<GetWifiApResponse> getWifiAp(CmdDeviceInfo info, GetWifiApRequest request) {
        return exec(info, request, Camera::getWifiAp);
    }

    public Observable<BaseCmdResponse> setWifi(CmdDeviceInfo info, final SetWifiRequest request) {
        return done(info, request, camera -> camera.setWifi(request));
    }

    public Observable<GetNetInfoResponse> getNetInfo(CmdDeviceInfo info, GetNetInfoRequest request) {
        return exec(info, request, Camera::getNetInfo);
    }

    public Observable<BaseCmdResponse> setNetInfo(CmdDeviceInfo info, final SetNetInfoRequest request) {
        return done(info, request, camera -> camera.setNetInfo(request));
    }

    // ---- maintenance ---------------------------------------------------------------------------

    public Observable<BaseCmdResponse> deviceReboot(CmdDeviceInfo info, DeviceRebootRequest request) {
        return done(info, request, Camera::reboot);
    }

    public Observable<BaseCmdResponse> deviceReset(CmdDeviceInfo info, DeviceResetRequest request) {
        return done(info, request, Camera::factoryReset);
    }

    /**
     * Sends text to the camera's text protocol. The camera's reply goes to the callbacks registered
     * with cbDispatcher().extendDispatcher() for the device, before the acknowledgement is emitted.
     */
    public Observable<BaseCmdResponse> sendExtendData(CmdDeviceInfo info, final SendExtendDataRequest request) {
        return done(info, request, camera -> {
            if (request.getData() == null) {
                throw new CmdError(CmdError.BAD_REQUEST, "no data");
            }
            String reply = camera.jcp(new String(request.getData()));
            SdkManager.get().cbDispatcher().extendDispatcher()
                    .deliver(camera.getDeviceId(), MsgType.EXTEND_DATA, reply.getBytes());
        });
    }

    // ---- live streams and connections ----------------------------------------------------------

    public Observable<BaseCmdResponse> startVideo(CmdDeviceInfo info, final StartVideoRequest request) {
        return done(info, request, camera -> camera.startVideo(request.getCh_no(), request.getVideo_quality()));
    }

    public Observable<BaseCmdResponse> stopVideo(CmdDeviceInfo info, final StopVideoRequest request) {
        return done(info, request, camera -> camera.stopVideo(request.getCh_no()));
    }

    public Observable<StartAudioResponse> startAudio(CmdDeviceInfo info, final StartAudioRequest request) {
        return exec(info, request, camera -> {
            camera.startAudio(request.getCh_no());
            return new StartAudioResponse();
        });
    }

    public Observable<StartTalkBackResponse> startTalkBack(CmdDeviceInfo info, final StartTalkBackRequest request) {
        return exec(info, request, camera -> {
            camera.startTalkBack(request.getCh_no());
            return new StartTalkBackResponse();
        });
    }

    public Observable<BaseCmdResponse> stopTalkBack(CmdDeviceInfo info, final StopTalkBackRequest request) {
        return done(info, request, camera -> camera.stopTalkBack(request.getCh_no()));
    }

    /** Sends a piece of the phone's recorded sound to the camera's speaker. */
    public void sendTalkBackData(CmdDeviceInfo info, int channel, byte[] pcm, int length) {
        Camera camera = Camera.of(info.getDevice_id());
        if (camera.isOnline()) {
            camera.hearTalkBack(channel, length);
        }
    }

    public Observable<BaseCmdResponse> playRecord(CmdDeviceInfo info, final PlayRecordRequest request) {
        return done(info, request, camera -> camera.playRecord(request.getCh_no(), request.getTime_stamp()));
    }

    public Observable<BaseCmdResponse> stopPlayRecord(CmdDeviceInfo info, final StopPlayRecordRequest request) {
        return done(info, request, camera -> camera.stopPlayRecord(request.getCh_no()));
    }

    public Observable<BaseCmdResponse> setChan(CmdDeviceInfo info, final SetChanRequest request) {
        return done(info, request, camera -> camera.showChannels(request.getChans(), request.getChans_count()));
    }

    public Observable<BaseCmdResponse> setChanAdv(CmdDeviceInfo info, final SetChanADVRequest request) {
        return done(info, request, camera -> {
            if (request.getMatrix_x() * request.getMatrix_y() != request.getChans_count()) {
                throw new CmdError(CmdError.BAD_REQUEST, "matrix does not match channel count");
            }
            camera.showChannels(request.getChans(), request.getChans_count());
        });
    }

    public Observable<BaseCmdResponse> closeConn(CmdDeviceInfo info) {
        return done(info, info, Camera::closeConnection);
    }

    public Observable<BaseCmdResponse> closeAllConn() {
        return Observable.fromCallable(new Callable<BaseCmdResponse>() {
            @Override
            public BaseCmdResponse call() {
                for (Camera camera : Camera.all()) {
                    camera.closeConnection();
                }
                return new BaseCmdResponse();
            }
        });
    }

    /** Cameras already switched on in the phone's network are reported at once, later ones when they come on. */
    public void startSearchLocalDevice() {
        for (String deviceId : Camera.startLanSearch()) {
            SdkManager.get().cbDispatcher().searchDispatcher().deliver(deviceId);
        }
    }

    public void stopSearchLocalDevice() {
        Camera.stopLanSearch();
    }
}
