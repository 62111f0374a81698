/*
 * Runs Wi-Fi provisioning through the Airlink SDK for the network in a WifiInfoEntity. After
 * saving the entity it waits 500 ms, then asks the Airlink service for serial Wi-Fi info using the
 * current access point's BSSID. It starts Airlink transmitting that info, waits 6 s, and then
 * broadcasts the returned check code so the device search presenter can poll for devices that
 * joined. A volatile flag stops a second start while one is running. stopSmartAdd cancels the
 * chain, stops Airlink and broadcasts a stop so that poll ends too.
 */
package com.evderix.jcoplus.device.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.device.airlink.Airlink;
import com.velravik.sdk.netstate.util.NetStateDetailUtil;
import com.velravik.sdk.platform.cache.UserCache;
import com.velravik.sdk.platform.result.v5.airlink.GetSerialWifiInfoResult;
import com.velravik.sdk.platform.service.v5.AirlinkService;
import com.velravik.sdk.utils.PhoneUtil;
import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.device.bean.WifiInfoEntity;
import com.evderix.jcoplus.device.cache.WifiCache;
import com.evderix.jcoplus.device.presenter.ISmartAddPresenter;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class SmartAddPresenterImpl implements ISmartAddPresenter {

    /**
     * Set before the chain is built and cleared only in stopSmartAdd.
     */
    private volatile boolean mIsAirLinkStarted = false;
    private Subscription mGetSerialWifiInfoSubscription = null;

    @Override
    public void startSmartAdd(final WifiInfoEntity entity) {
        // The entity is saved even when a session is already running; only the provisioning chain
        // is skipped.
        WifiCache.getInstance().saveWifiInfo(entity);
        if(!isAirLinkStarted()) {
            setIsAirLinkStarted(true);
            // Preparation happens once per Airlink instance, with the interval set to 2 just
            // before it.
            if (!Airlink.getInstance().isPrepared()) {
                Airlink.getInstance().setInterval(2);
                Airlink.getInstance().prepare();
            }
            // The interval is 21 while waiting for the serial info, 2 while Airlink transmits it,
            // then 21 again after the check code is sent.
            Airlink.getInstance().setInterval(21);
            // In RxJava 1, delay runs on the computation scheduler, so the network call and
            // Airlink calls below run off the main thread.
            mGetSerialWifiInfoSubscription = Observable.just(null)
                    .delay(500, TimeUnit.MILLISECONDS)
                    .flatMap(new Func1<Object, Observable<GetSerialWifiInfoResult>>() {
                        @Override
                        public Observable<GetSerialWifiInfoResult> call(Object tick) {
                            Log.e("getSerial", "time0 = " + System.currentTimeMillis());

                            WifiManager wm = (WifiManager) Velravik.get().getBuilder().getContext()
                                    .getSystemService(Context.WIFI_SERVICE);
                            wm.getScanResults();

                            Observable<GetSerialWifiInfoResult> serialWifiInfo;
                            // With no current Wi-Fi the chain emits null. The next step then
                            // dereferences the null result, the error handler runs, and
                            // stopSmartAdd ends the session.
                            if(NetStateDetailUtil.getCurrentWifiInfo() != null) {
                                String bssid = NetStateDetailUtil.getCurrentWifiInfo().getBssid();
                                // For example, "a0:b1:c2:d3:e4:f5" becomes [160, 177, 194, 211,
                                // 228, 245].
                                int[] barray = convertBssidToIntArray(bssid);
                                //获取序列号
                                serialWifiInfo = AirlinkService.getService().getSerialWifiInfo(1,
                                        UserCache.getCache().getUser().getAccountName(),
                                        PhoneUtil.getCurrentLangue(),
                                        entity.getSsid(), entity.getPassword(),
                                        barray);
                            } else {
                                serialWifiInfo = Observable.just(null);
                            }
                            return serialWifiInfo;

                        }
                    })
                    .flatMap(new Func1<GetSerialWifiInfoResult, Observable<String>>() {
                        @Override
                        public Observable<String> call(GetSerialWifiInfoResult getSerialWifiInfoResult) {
                            Log.e("getSerial", "time1 = " + System.currentTimeMillis());
                            Airlink.getInstance().setInterval(2); //airlink速度
                            Airlink.getInstance().start(getSerialWifiInfoResult.getSerialWifiInfo());
                            // The check code is held back 6000 ms after Airlink starts, which
                            // gives the device time to join before the search side starts polling.
                            return Observable.just(getSerialWifiInfoResult.getCheckCode()).delay(6000,
                                    TimeUnit.MILLISECONDS);
                        }
                    })
                    .map(new Func1<String, Object>() {
                        @Override
                        public Object call(String checkCode) {
                            Airlink.getInstance().setInterval(21); //airlink速度
                            Log.e("getSerial", "time2s = " + System.currentTimeMillis());
                            // Sent from the computation thread; LocalBroadcastManager delivers it
                            // to receivers on the main thread.
                            sendStartCheckCodeBroadcast(checkCode);
                            return null;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            Log.e("getSerial", "time3 = " + System.currentTimeMillis());
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Log.e("getSerial", "time4 = " + System.currentTimeMillis());
                            // Any failure in the chain, such as a bad BSSID or a failed service
                            // call, tears the whole session down.
                            stopSmartAdd();
                        }
                    });

        }
    }

    @Override
    public void stopSmartAdd() {
        // The flag check lets repeated stop calls, including the one from the error handler, stop
        // Airlink and broadcast only once.
        if(isAirLinkStarted()) {
            setIsAirLinkStarted(false);

            if (mGetSerialWifiInfoSubscription != null && !mGetSerialWifiInfoSubscription.isUnsubscribed()) {
                mGetSerialWifiInfoSubscription.unsubscribe();
                mGetSerialWifiInfoSubscription = null;
            }

            Airlink.getInstance().stop();
            // Tells the search presenter's receiver to cancel its target Wi-Fi poll.
            sendStopCheckCodeBroadcast();
        }
    }

    private void sendStopCheckCodeBroadcast() {
        Intent it = new Intent(SearchDevPresenterImpl.CheckCodeQueryBroadcastReceiver.ACTION_STOP_QUERY_DEV_IN_WIFI);
        LocalBroadcastManager.getInstance(JcoApplication.get()).sendBroadcast(it);
    }

    /**
     * Expects six colon-separated hex groups. Fewer groups throw ArrayIndexOutOfBoundsException,
     * and a non-hex group throws NumberFormatException; both reach the chain's error handler.
     */
    private int[] convertBssidToIntArray(String bssid) {
        String[] bssidStrs = bssid.split(":");
        int[] barray = new int[6];
        for(int i = 0; i < 6; i++) {
            int value = Integer.parseInt(bssidStrs[i], 16);
            barray[i] = value;
        }
        return barray;
    }

    private void sendStartCheckCodeBroadcast(String checkCode) {
        Intent it = new Intent(SearchDevPresenterImpl.CheckCodeQueryBroadcastReceiver.ACTION_OBTAIN_CHECKCODE);
        it.putExtra(SearchDevPresenterImpl.CheckCodeQueryBroadcastReceiver.EXTRA_CHECK_CODE,
                checkCode);
        // Only receivers registered with LocalBroadcastManager in this process get it. The search
        // presenter registers one only between its start and stop, so a code sent outside that
        // window is not received.
        LocalBroadcastManager.getInstance(JcoApplication.get()).sendBroadcast(it);
    }


    public boolean isAirLinkStarted() {
        return mIsAirLinkStarted;
    }

    public void setIsAirLinkStarted(boolean isAirLinkStarted) {
        mIsAirLinkStarted = isAirLinkStarted;
    }

}
