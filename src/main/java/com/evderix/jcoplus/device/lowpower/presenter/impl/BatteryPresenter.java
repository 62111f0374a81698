/*
 * Fetches battery levels either in bulk from the cloud platform or from one device by command.
 * Each reading becomes a 0–100 percentage in a BatteryStatus, and lists of these are pushed to the
 * bound IBatteryView on the main thread. Both paths re-run themselves after a delay on the main
 * looper. The shared isLive flag, cleared by onPause and set by onResume, decides whether each
 * delayed run goes on. The last percentage for each device is kept in qualityMap, which the
 * one-second Timer path in startTime reads.
 */
package com.evderix.jcoplus.device.lowpower.presenter.impl;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.device.bean.CmdDeviceInfo;
import com.velravik.sdk.device.service.request.GetBatteryStatusRequest;
import com.velravik.sdk.device.service.response.GetBatteryStatusResponse;
import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.entity.v5.BatteryInfo;
import com.velravik.sdk.platform.result.v5.deviceinfo.GetDeviceBatteryStatusResult;
import com.velravik.sdk.utils.device.DeviceFeatureHelper;
import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.base.mvp.IBaseView;
import com.evderix.jcoplus.device.lowpower.bean.BatteryStatus;
import com.evderix.jcoplus.device.lowpower.presenter.IBatteryPresenter;
import com.evderix.jcoplus.device.lowpower.view.IBatteryView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BatteryPresenter implements IBatteryPresenter {
    private IBatteryView iBatteryView;
    /**
     * Checked by every delayed re-run; it is true from construction and after onResume, and false
     * after onPause. Runnables already posted are not removed; they just stop rescheduling when
     * they see false.
     */
    private boolean isLive;
    /**
     * Delay in milliseconds before calculateCapacity runs again, and the polling period that
     * getBatteryStatusFromDevice passes on.
     */
    private static final int REGULAR_TIME = 0x02bf20;
    /**
     * Per-device TimerTask and Timer, keyed by device id, created by startTime and cancelled by
     * stopTime or onPause.
     */
    private Map<String, TimerTask> timerTaskMap=new HashMap<>();
    private Map<String,Timer> timerMap=new HashMap<>();
    /**
     * Latest clamped percentage for each device id, overwritten on every reading by
     * handleBatteryQuality.
     */
    private Map<String,Integer> qualityMap=new HashMap<>();

    public BatteryPresenter(IBaseView iBaseView) {
        // The view is kept only if it implements IBatteryView; any other view leaves iBatteryView
        // null, so results are computed but never shown.
        if (iBaseView instanceof IBatteryView) {
            iBatteryView = (IBatteryView) iBaseView;
        }
        isLive = true;
    }

    @Override
    public void getBatteryStatusFromPlatform(List<String> device_ids) {
        // Only devices that DeviceFeatureHelper reports as supporting a battery are sent, looked
        // up through DeviceCache. If none remain, no request is made and the view is not touched.
        List<String> device_ids_filter = new ArrayList<>();
        for (String device_id : device_ids) {
            if (DeviceFeatureHelper.isSupportBattery(DeviceCache.getInstance().getDevice(device_id))) {
                device_ids_filter.add(device_id);
            }
        }
        if (device_ids_filter.size() == 0) {
            return;
        } else {
            // The request runs on a new thread and the result comes back on the main thread; a
            // failure reaches the empty error handler, so it gives no update and no retry.
            Velravik.get().getDeviceInfoService().getDeviceBatteryStatus(1001, device_ids_filter)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<GetDeviceBatteryStatusResult>() {
                        @Override
                        public void call(GetDeviceBatteryStatusResult getDeviceBatteryStatusResult) {
                            calculateCapacity(getDeviceBatteryStatusResult);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });
        }
    }

    /**
     * Estimates each device's present charge from the platform snapshot and shows the whole list.
     * It then schedules itself again with the same result object, so later runs extrapolate
     * further from that snapshot instead of fetching new data.
     */
    private void calculateCapacity(GetDeviceBatteryStatusResult getDeviceBatteryStatusResult) {
        Log.d("battery", "calculateCapacity");
        List<BatteryInfo> batteryInfos = getDeviceBatteryStatusResult.getBatteryInfos();
        List<com.evderix.jcoplus.device.lowpower.bean.BatteryStatus> batteryStatuses = new ArrayList<>();
        for (BatteryInfo batteryInfo : batteryInfos) {
            // Elapsed time since the reading is turned into fractional hours, and the standby draw
            // times those hours is the estimated drain. Example: free 5000, standby 10, a reading
            // 20 hours old gives 5000 - 200 = 4800; with size 6000 that is 80 percent.
            long difference = System.currentTimeMillis() - batteryInfo.getUpdateTime();
            float hour = difference / (60 * 60 * 1000f);
            float current_free = batteryInfo.getBatteryFree() - batteryInfo.getStandbyPower() * hour;
            int size = batteryInfo.getBatterySize();
            int quality = 0;
            // A size of zero would divide by zero, so such a device reports 0. Otherwise the
            // result is clamped to 0..100, so a long-stale reading bottoms out at 0.
            if (size != 0) {
                quality = (int) (100f * current_free / size);
                if (quality < 0) {
                    quality = 0;
                } else if (quality > 100) {
                    quality = 100;
                }
            }
            BatteryStatus batteryStatus = new BatteryStatus();
            batteryStatus.setDeviceId(batteryInfo.getDeviceId());
            batteryStatus.setQuality(quality);
            batteryStatus.setStandbyPower(batteryInfo.getStandbyPower());
            batteryStatus.setWorkPower(batteryInfo.getWorkPower());

            // handleBatteryQuality records the percentage in qualityMap as a side effect; its
            // return value is stored as the color.
            batteryStatus.setColor(handleBatteryQuality(batteryInfo.getDeviceId(), quality));

            batteryStatuses.add(batteryStatus);
        }
        if (iBatteryView != null) {
            iBatteryView.showBatteryStatus(batteryStatuses);
        }
        // Runs again after REGULAR_TIME while isLive holds. Once onPause clears the flag the chain
        // ends, and onResume does not restart it; a new getBatteryStatusFromPlatform call is
        // needed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isLive) {
                    calculateCapacity(getDeviceBatteryStatusResult);
                }
            }
        }, REGULAR_TIME);
    }


    @Override
    public void getBatteryStatusFromDevice(String device_id) {
        // Polls the device directly, repeating every REGULAR_TIME.
        getBatteryStatusFromDeviceRegular(device_id, REGULAR_TIME);
    }

    /**
     * Main-looper handler used by calculateCapacity; like every field initialiser, it is set up at
     * construction even though it is declared here.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void getBatteryStatusFromDeviceRegular(final String device_id, final long timeMillis) {
        // Sends a battery command to the device on channel 1, using the command info cached for
        // that device.
        CmdDeviceInfo cmdDeviceInfo = DeviceCache.getInstance().getDevice(device_id).getCmdDeviceInfo();
        GetBatteryStatusRequest request = new GetBatteryStatusRequest();
        request.setChannelNo(1);
        Velravik.get().getDeviceSdk().command().getBatteryStatus(cmdDeviceInfo, request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GetBatteryStatusResponse>() {
                    @Override
                    public void call(GetBatteryStatusResponse getBatteryStatusResponse) {
                        Log.d("battery", "success: " + getBatteryStatusResponse.isHas_battery_size());
                        int size = getBatteryStatusResponse.getBattery_size();
                        int quality = 0;
                        // Integer arithmetic: free 37 of size 50 gives 3700 / 50 = 74. A size of
                        // zero gives 0, and the result is clamped to 0..100.
                        if (size != 0) {
                            quality = getBatteryStatusResponse.getBattery_free() * 100 / size;
                            if (quality < 0) {
                                quality = 0;
                            } else if (quality > 100) {
                                quality = 100;
                            }
                        }
                        BatteryStatus batteryStatus = new BatteryStatus();
                        batteryStatus.setDeviceId(device_id);
                        batteryStatus.setQuality(quality);
                        // The device reply carries no power figures, so both are set to -1 for the
                        // view.
                        batteryStatus.setWorkPower(-1);
                        batteryStatus.setStandbyPower(-1);
                        batteryStatus.setColor(handleBatteryQuality(device_id, quality));
                        List<BatteryStatus> batteryStatuses = new ArrayList<>();
                        batteryStatuses.add(batteryStatus);
                        if (iBatteryView != null) {
                            iBatteryView.showBatteryStatus(batteryStatuses);
                        }
                        // Polling goes on only while isLive holds and the interval is positive, so
                        // timeMillis of 0 or less makes one request. A failed request is only
                        // logged and schedules nothing, so one error ends the polling.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isLive) {
                                    if (timeMillis > 0) {
                                        getBatteryStatusFromDeviceRegular(device_id, timeMillis);
                                    }
                                }
                            }
                        }, timeMillis);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.d("battery", "failure");
                    }
                });
    }


    @Override
    public void onResume() {
        // Lets runs posted from now on reschedule; chains that have already ended are not
        // restarted.
        isLive = true;
    }

    @Override
    public void onPause() {
        // Each pending delayed run ends its chain when it fires and sees the flag cleared. Every
        // stored Timer and TimerTask is then cancelled so the one-second ticks stop.
        isLive = false;

        if(timerMap!=null&&timerMap.size()>0){
            Iterator<String>iterator=timerMap.keySet().iterator();
            while (iterator.hasNext()){
                Timer timer=timerMap.get(iterator.next());
                timer.cancel();
                timerMap.remove(timer);
            }

        }
        if(timerTaskMap!=null&&timerTaskMap.size()>0){
            Iterator<String>iterator=timerTaskMap.keySet().iterator();
            while (iterator.hasNext()){
                TimerTask timerTask=timerTaskMap.get(iterator.next());
                timerTask.cancel();
                timerTaskMap.remove(timerTask);
            }
        }
    }

    @Override
    public void release() {
        // Later results skip display once the view is dropped, but scheduled runs still fire; only
        // isLive stops them.
        iBatteryView = null;
    }

    /**
     * Overwrites the device's stored percentage and returns the constant 1 whatever the quality.
     */
    private int handleBatteryQuality(String deviceId, int quality) {

        qualityMap.put(deviceId,quality);
        int color=1;
        return color;
    }

    private void startTime(final String deviceId) {
        // Builds at most one TimerTask and one Timer per device, reusing any already in the maps.
        // The first tick comes after one second and then every second on the Timer's background
        // thread. Each tick sends the view only the id and the quality from qualityMap, so a
        // quality must already be recorded for that device.
        TimerTask timerTask = timerTaskMap.get(deviceId);
        if(timerTask==null) {
            timerTask=new TimerTask() {
                boolean isSet;
                @Override
                public void run() {
                    if (iBatteryView != null) {
                        List<BatteryStatus> batteryStatuses = new ArrayList<>();
                        BatteryStatus batteryStatus = new BatteryStatus();
                        batteryStatus.setQuality(qualityMap.get(deviceId));
                        batteryStatus.setDeviceId(deviceId);
                        if (isSet) {
                        }
                        isSet = !isSet;
                        batteryStatuses.add(batteryStatus);
                        iBatteryView.showBatteryStatus(batteryStatuses);
                    }
                }
            };
            timerTaskMap.put(deviceId,timerTask);
        }

        Timer timer=timerMap.get(deviceId);
        if(timer==null) {
            timer = new Timer();
            timer.schedule(timerTask, 1000, 1000);
            timerMap.put(deviceId, timer);
        }
    }



    /**
     * Cancels the device's task and timer but leaves both map entries in place.
     */
    private void stopTime(String deviceId) {
        if(timerTaskMap!=null){
            TimerTask timerTask=timerTaskMap.get(deviceId);
            if(timerTask!=null){
                timerTask.cancel();
            }
        }
        if(timerMap!=null){
            Timer timer=timerMap.get(deviceId);
            if(timer!=null){
                timer.cancel();
            }
        }
    }

    private int getColor(int color_id) {
        // Resolves a color resource id through the application's Resources.
        return JcoApplication.get().getResources().getColor(color_id);
    }
}
