/*
 * Runs a per-device countdown that puts a low-power device to sleep when no one keeps it awake.
 * getInstance returns one manager per device ID. startTime does nothing unless DeviceFeatureHelper
 * reports the device as suspendable. Otherwise it resets the count and starts a Timer ticking once
 * per second. Calling startTime again while the timer runs only resets the count, so repeated
 * calls act as a keep-alive. When the count drops below zero the task sends SuspendLevel.SUSPEND
 * through suspend, which also closes the connection, then tears down its timer. stopTime cancels
 * the countdown. The timer fields are guarded by the instance monitor.
 */
package com.evderix.jcoplus.device.lowpower;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.device.service.BaseCmdResponse;
import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.constant.device.SuspendLevel;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.result.device.SetSuspendResult;
import com.velravik.sdk.utils.LogUtil;
import com.velravik.sdk.utils.device.DeviceFeatureHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 与电池有关的处理
 * 低功耗设备发送Suspend(休眠)命令
 */
public class SuspendManager {


    /**
     * With ticks at 1 s and suspension at count < 0, 120 means the 121st tick fires, about 121 s
     * after startTime.
     */
    private static final int COUNT_DEFAULT = 120;//休眠秒数
    /**
     * One entry per device ID. Entries are created under the class lock and never removed here.
     */
    private static volatile Map<String, SuspendManager> instances = new HashMap<String, SuspendManager>();

    private int count = COUNT_DEFAULT;
    private String id;
    private TimerTask timerTask;
    private Timer timer;

    private SuspendManager(String id) {
        this.id = id;
    }

    public static SuspendManager getInstance(String id) {
        if (instances.get(id) == null) {
            synchronized (SuspendManager.class) {
                if (instances.get(id) == null) {
                    instances.put(id, new SuspendManager(id));
                }
            }
        }
        return instances.get(id);
    }

    /**
     * 设置延时休眠时间
     */
    public void setCount(int count) {
        // startTime overwrites this with COUNT_DEFAULT, so a value set beforehand is lost once
        // startTime runs.
        this.count = count;
    }

    /**
     * 开启休眠计时
     */
    public synchronized void startTime() {
        // The device is looked up once here and captured by the task, so the suspend later targets
        // this lookup's object.
        final Device device = DeviceCache.getInstance().getDevice(id);
        if (DeviceFeatureHelper.isSuspend(device)) {
            // Resetting on every call is what lets repeated startTime calls postpone suspension.
            setCount(COUNT_DEFAULT);
            if (timerTask == null) {
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        synchronized (SuspendManager.this) {
                        // TimerTask.cancel does not stop a tick already running, so a task
                        // detached by stopTime or teardown returns here instead of counting down.
                        if (timerTask != this) {
                            return;
                        }
                        count--;
                        if (count < 0) {
                            // Teardown nulls both fields so the next startTime builds a fresh task
                            // and Timer, because a cancelled Timer cannot schedule again.
                            suspend(device, SuspendLevel.SUSPEND);
                            timerTask.cancel();
                            timer.cancel();
                            timerTask = null;
                            timer = null;
                            LogUtil.d("suspend", "id: " + id + ", Command end");
                            LogUtil.d("suspend", "id: " + id + ", suspend");
                        } else {
                            LogUtil.d("suspend", "id: " + id + ", Command time : " + count + "s");
                        }
                        }
                    }
                };
            }
            // The first tick comes after a 1000 ms delay, then every 1000 ms on the Timer's own
            // thread.
            if (timer == null) {
                timer = new Timer();
                timer.schedule(timerTask, 1000, 1000);
            }
        }
    }

    /**
     * 关闭休眠计时
     */
    public synchronized void stopTime() {
        // Both fields are nulled together so startTime always pairs a new task with a new Timer.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 关闭所有连接
     */
    public static void closeAll() {
        // Fire-and-forget: the result is ignored, and the empty error action stops RxJava from
        // raising OnErrorNotImplementedException.
        Velravik.get().getDeviceSdk().command().closeAllConn()
                .subscribe(new Action1<BaseCmdResponse>() {
                    @Override
                    public void call(BaseCmdResponse baseCmdResponse) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * 设置休眠等级
     */
    public static void suspend(Device device, SuspendLevel suspendLevel) {
        // Sends the suspend level on a new thread and ignores the outcome.
        Velravik.get().getSuspendService().setSuspend(1, device.getDeviceId(), suspendLevel)
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Action1<SetSuspendResult>() {
                    @Override
                    public void call(SetSuspendResult setSuspendResult) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
        //如果是休眠模式,则发送断开连接命令
        if (SuspendLevel.SUSPEND == suspendLevel) {
            // The close runs on its own new thread with its own subscription, so it may finish
            // before the suspend request.
            Velravik.get().getDeviceSdk().command().closeConn(device.getCmdDeviceInfo())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Action1<BaseCmdResponse>() {
                        @Override
                        public void call(BaseCmdResponse baseCmdResponse) {
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
        }
    }

    public interface TimeCount {
        void startTime(String id);
    }
}
