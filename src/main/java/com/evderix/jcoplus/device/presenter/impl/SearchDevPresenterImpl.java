/*
 * Finds nearby devices by three routes and merges them into the shared DevInfoEntityCache: the SDK
 * local search callback, the DanaSmartLink search callback, and a cloud poll keyed by a check code
 * that arrives by local broadcast. Each route adds a bare entry holding only the device id. A
 * separate 10-second poll asks the model for details of every cached entry, merges the answer
 * back, sorts the list and hands it to the view on the main thread. startSearchDevice registers
 * the callbacks and the broadcast receiver and starts the detail poll. stopSearchDevice undoes all
 * of that, cancels both polls and empties the cache.
 */
package com.evderix.jcoplus.device.presenter.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.device.SdkManager;
import com.velravik.sdk.device.bean.LocalDevice;
import com.velravik.sdk.device.callback.OnLocalSearchCallback;
import com.velravik.sdk.platform.result.v5.airlink.GetWifiDevicesResult;
import com.velravik.video.jni.DanaSmartLink;
import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.device.bean.DeviceInfoEntity;
import com.evderix.jcoplus.device.cache.DevInfoEntityCache;
import com.evderix.jcoplus.device.model.ISearchDevModel;
import com.evderix.jcoplus.device.model.impl.SearchDevModelImpl;
import com.evderix.jcoplus.device.presenter.ISearchDevPresenter;
import com.evderix.jcoplus.device.view.ISearchDevView;
import com.evderix.jcoplus.util.LogUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class SearchDevPresenterImpl implements ISearchDevPresenter, OnLocalSearchCallback, DanaSmartLink.SearchCallbackListener {

    private static final String TAG = SearchDevPresenterImpl.class.getSimpleName();

    private ISearchDevView mSearchView;
    private ISearchDevModel mSearchDevModel;
    /**
     * Written only by startSearchDevice and stopSearchDevice; volatile so a read on another thread
     * sees the latest value.
     */
    private volatile boolean mIsSearching = false;
    /**
     * Non-null exactly while registered with LocalBroadcastManager, which lets a repeated start
     * skip registering a second time and a stop unregister only once.
     */
    private CheckCodeQueryBroadcastReceiver mCheckCodeQueryReceiver;
    /**
     * Handle of the 10-second detail poll, kept so a restart or a stop can cancel the running one.
     */
    private Subscription mOnSearchDeviceInfoResultBack;
    /**
     * Handle of the 2-second target Wi-Fi poll started by a check code broadcast.
     */
    private Subscription mSearchInTargetWifi;

    public SearchDevPresenterImpl(ISearchDevView view) {
        mSearchView = view;
        mSearchDevModel = new SearchDevModelImpl();
    }

    @Override
    public void startSearchDevice() {
        setIsSearching(true);
        SdkManager sdk = Velravik.get().getDeviceSdk();
        // The presenter registers itself as the search listener before the search command is
        // issued, so devices reported as soon as the search starts have somewhere to go.
        sdk.cbDispatcher().searchDispatcher().register(this);
        sdk.command().startSearchLocalDevice();
        DanaSmartLink.getInstance().startSearchDevices(this);
        if (mSearchView != null) {
            mSearchView.onStartSearchingDevice();
        }
        // The poll's first tick fires at once, so any entries already in the cache are queried
        // immediately.
        queryDeviceInfo();

        // The guard keeps a second start call from registering a second receiver.
        if(mCheckCodeQueryReceiver == null) {
            mCheckCodeQueryReceiver = new CheckCodeQueryBroadcastReceiver();
            IntentFilter itfilter = new IntentFilter();
            itfilter.addAction(CheckCodeQueryBroadcastReceiver.ACTION_OBTAIN_CHECKCODE);
            itfilter.addAction(CheckCodeQueryBroadcastReceiver.ACTION_STOP_QUERY_DEV_IN_WIFI);
            LocalBroadcastManager.getInstance(JcoApplication.get()).registerReceiver(mCheckCodeQueryReceiver, itfilter);
            Log.e("checkCode", "register checkcode qurey");
        }
    }

    @Override
    public void stopSearchDevice() {
        setIsSearching(false);
        SdkManager sdk = Velravik.get().getDeviceSdk();
        sdk.cbDispatcher().searchDispatcher().unregister();
        sdk.command().stopSearchLocalDevice();
        DanaSmartLink.getInstance().stopSearchDevices();
        // This cancels the detail poll so no later result reaches the view after
        // onStopSearchingDevice.
        if(mOnSearchDeviceInfoResultBack != null && !mOnSearchDeviceInfoResultBack.isUnsubscribed()) {
            mOnSearchDeviceInfoResultBack.unsubscribe();
        }
        stopQueryDeviceIdInTargetWifi();
        if (mSearchView != null) {
            mSearchView.onStopSearchingDevice();
        }
        // Emptying the cache means the next search starts with no devices left over from this one.
        DevInfoEntityCache.getInstance().clear();
        if(mCheckCodeQueryReceiver != null) {
            LocalBroadcastManager.getInstance(JcoApplication.get()).unregisterReceiver(mCheckCodeQueryReceiver);
            mCheckCodeQueryReceiver = null;
        }
    }

    @Override
    public void onDeviceSearched(int status, LocalDevice localDevice) {
        // An entry is created only when the id is new, so one that already holds details from the
        // poll is left as it is.
        if(DevInfoEntityCache.getInstance().getDeviceInfoEntity(localDevice.getDevice_id()) == null) {
            DeviceInfoEntity entity = new DeviceInfoEntity();
            entity.setDeviceId(localDevice.getDevice_id());
            DevInfoEntityCache.getInstance().updateDevInfo(entity);
        }
        Log.e(TAG, "onDeviceSearched: deviceId = " + localDevice.getDevice_id());
    }

    private void queryDeviceInfo() {
        LogUtils.d(TAG, "queryDeviceInfo");
        // Cancelling first keeps a single detail poll running, also when this method is re-entered
        // from the error handler.
        if(mOnSearchDeviceInfoResultBack != null && !mOnSearchDeviceInfoResultBack.isUnsubscribed()) {
            mOnSearchDeviceInfoResultBack.unsubscribe();
        }
        mOnSearchDeviceInfoResultBack = Observable.interval(0, 10000, TimeUnit.MILLISECONDS)
                .flatMap(new Func1<Long, Observable<List<DeviceInfoEntity>>>() {
                    @Override
                    public Observable<List<DeviceInfoEntity>> call(Long aLong) {
                        LogUtils.d(TAG, "onSearchDeviceInfoResultBack flatMap");
                        // Each tick passes the cache list as it is at that moment, so ids added
                        // since the last tick are included; flatMap does not wait for a previous
                        // request to finish before starting the next.
                        return mSearchDevModel.obtainDeviceInfos(
                                DevInfoEntityCache.getInstance().getDeviceInfoEntityList());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DeviceInfoEntity>>() {
                    @Override
                    public void call(List<DeviceInfoEntity> searchDeviceInfoEntities) {
                        if (mSearchView != null) {
                            LogUtils.d(TAG, "onSearchDeviceInfoResultBack");
                            // The answer is merged into the cache, and then the whole cache list
                            // is read back, sorted and shown, so entries the model returned
                            // nothing for still appear.
                            DevInfoEntityCache.getInstance().updateSearchDevList(searchDeviceInfoEntities);
                            List<DeviceInfoEntity> deviceInfoEntityList =
                                    DevInfoEntityCache.getInstance().getDeviceInfoEntityList();
                            DevInfoEntityCache.getInstance().sortList(deviceInfoEntityList);
                            mSearchView.onSearchDeviceInfoResultBack(deviceInfoEntityList);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtils.d(TAG, "onSearchDeviceInfoResultBack throwable");
                        // An error ends the interval chain, so the poll is rebuilt here, and its
                        // first tick again fires at once rather than after 10 s.
                        queryDeviceInfo();
                    }
                });
    }

    private void setIsSearching(boolean isSearching) {
        mIsSearching = isSearching;
    }

    private boolean isSearching() {
        return mIsSearching;
    }

    /**
     * The DanaSmartLink callback follows the same rule as onDeviceSearched: only an unknown id
     * gets a new bare entry.
     */
    @Override
    public void onSearchCallback(String deviceId) {
        if(DevInfoEntityCache.getInstance().getDeviceInfoEntity(deviceId) == null) {
            DeviceInfoEntity entity = new DeviceInfoEntity();
            entity.setDeviceId(deviceId);
            DevInfoEntityCache.getInstance().updateDevInfo(entity);
        }
        LogUtils.d("iotDevSearch", "onSearchCallback: deviceId = " + deviceId);
    }

    @Override
    public void onSearchError() {
    }

    /**
     * Can be called when no poll has been started or it has already ended; both checks skip the
     * unsubscribe.
     */
    public void stopQueryDeviceIdInTargetWifi() {
        if (mSearchInTargetWifi != null && !mSearchInTargetWifi.isUnsubscribed()) {
            mSearchInTargetWifi.unsubscribe();
        }
    }

    public void queryDeviceIdInTargetWifi(final String checkCode) {
        stopQueryDeviceIdInTargetWifi();
        // The target Wi-Fi poll asks the Airlink service every 2 s, starting at once, which
        // devices have joined with this check code for the current user.
        mSearchInTargetWifi = Observable.interval(0, 2000, TimeUnit.MILLISECONDS)
                .flatMap(new Func1<Long, Observable<GetWifiDevicesResult>>() {
                    @Override
                    public Observable<GetWifiDevicesResult> call(Long aLong) {
                        return Velravik.get().getAirlinkService()
                                .getDevicesInTargetWifi(1, JcoApplication.get().getUserName(), checkCode);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GetWifiDevicesResult>() {
                    @Override
                    public void call(GetWifiDevicesResult result) {
                        List<String> ids = result.getDeviceIdsInWifi();
                        // A null or empty list adds nothing. New ids become bare entries, and the
                        // detail poll fetches their details on its next tick.
                        if(ids != null && ids.size() > 0) {
                            for(String id : ids) {
                                if(DevInfoEntityCache.getInstance().getDeviceInfoEntity(id) == null) {
                                    DeviceInfoEntity entity = new DeviceInfoEntity();
                                    entity.setDeviceId(id);
                                    DevInfoEntityCache.getInstance().updateDevInfo(entity);
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    // Errors are ignored, so after one failure this poll stays stopped until a new
                    // check code arrives.
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * An inner class, so it can call the enclosing presenter's query methods.
     * SmartAddPresenterImpl sends both actions through LocalBroadcastManager.
     */
    public class CheckCodeQueryBroadcastReceiver extends BroadcastReceiver {
        public static final String ACTION_OBTAIN_CHECKCODE = "ACTION_OBTAIN_CHECKCODE";
        public static final String ACTION_STOP_QUERY_DEV_IN_WIFI = "ACTION_STOP_QUERY_DEV_IN_WIFI";
        public static final String EXTRA_CHECK_CODE = "check_code";

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("checkCode", "receive ");
            if (intent != null) {
                String action = intent.getAction();
                Log.e("checkCode", "action =  " + action);
                if(ACTION_OBTAIN_CHECKCODE.equals(action)) {
                    // If the extra is missing this is null, and it is passed on unchanged as the
                    // check code.
                    String checkCode = intent.getStringExtra(CheckCodeQueryBroadcastReceiver.EXTRA_CHECK_CODE);
                    Log.e("checkCode", "receive " + checkCode);
                    queryDeviceIdInTargetWifi(checkCode);
                } else if(ACTION_STOP_QUERY_DEV_IN_WIFI.equals(action)) {
                    stopQueryDeviceIdInTargetWifi();
                }
            }
        }

    }

}
