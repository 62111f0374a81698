/*
 * Loads each device's cloud recording info from a local cache, from the cloud service, or from
 * both, in an order chosen by AchieveType, and builds timed banner notices that send the user to
 * purchase or renewal pages. Server lookups zip the device with a cloud-info request and a
 * cloud-state request. They fold the two results into DeviceCloudInfo objects whose
 * CloudDetailState comes from getCloudDetailState, and write them into DeviceCloudCache before
 * emitting them, so later cache reads see them. List lookups first split devices by service type
 * and send one request pair per group, then merge the groups. getAlertCrouton reads the
 * CloudDetailState set on that path to pick one of three banner layouts.
 */
package com.evderix.jcoplus.device.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravik.cloud.activity.OrderDetailWebViewActivity;
import com.velravik.sdk.Velravik;
import com.velravik.sdk.platform.constant.cloud.CloudState;
import com.velravik.sdk.platform.constant.cloud.ServiceType;
import com.velravik.sdk.platform.constant.cloud.UseType;
import com.velravik.sdk.platform.constant.device.ProductType;
import com.velravik.sdk.platform.entity.cloud.CloudStateInfo;
import com.velravik.sdk.platform.entity.cloud.DeviceChannel;
import com.velravik.sdk.platform.entity.cloud.UserCloudInfo;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.result.cloud.GetCloudStateResult;
import com.velravik.sdk.platform.result.cloud.GetUserCloudInfoResult;
import com.velravik.sdk.utils.LogUtil;
import com.evderix.jcoplus.cache.UserCache;
import com.evderix.jcoplus.cloud.model.CloudDetailState;
import com.evderix.jcoplus.cloud.model.DeviceCloudInfo;
import com.evderix.jcoplus.device.cache.DeviceCloudCache;
import com.evderix.jcoplus.device.constant.AchieveType;
import com.yunantong.iosapp.R;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.functions.FuncN;

public class CloudHelper {
    private static final String TAG = CloudHelper.class.getSimpleName();

    /**
     * Picks a single-device pipeline by achieveType. The cache observable emits whatever the cache
     * holds for the ID, which can be null. The FIRST modes use takeFirst to keep the first
     * non-null value and then complete. With CACHE_FIRST a cache hit means the server source is
     * never subscribed. With SERVER_FIRST the cache is read only if the server completes without a
     * non-null item. If neither source yields one, the stream completes empty.
     */
    public static Observable<DeviceCloudInfo> getCloudInfoByDevice(Device device, AchieveType achieveType){
        Observable<DeviceCloudInfo> observable;
        if(achieveType == AchieveType.CACHE_ONLY){
            observable = getCloudInfoFromCache(device);
        } else if(achieveType == AchieveType.SERVER_ONLY){
            observable = getCloudInfoFromServer(device);
        } else if(achieveType == AchieveType.CACHE_FIRST){
            observable = Observable.concat(getCloudInfoFromCache(device), getCloudInfoFromServer(device))
                    .takeFirst(new Func1<DeviceCloudInfo, Boolean>() {
                        @Override
                        public Boolean call(DeviceCloudInfo deviceCloudInfo) {
                            return deviceCloudInfo!=null;
                        }
                    });
        } else if(achieveType == AchieveType.SERVER_FIRST){
            observable = Observable.concat(getCloudInfoFromServer(device), getCloudInfoFromCache(device))
                    .takeFirst(new Func1<DeviceCloudInfo, Boolean>() {
                        @Override
                        public Boolean call(DeviceCloudInfo deviceCloudInfo) {
                            return deviceCloudInfo!=null;
                        }
                    });
        } else if(achieveType == AchieveType.DEFAULT){
            // DEFAULT emits both values in turn, cached (possibly null) and then server, so
            // subscribers get up to two items and must accept null.
            observable = Observable.concat(getCloudInfoFromCache(device), getCloudInfoFromServer(device));
        } else{
            // Any other value, including a null achieveType, gives an error stream rather than
            // throwing here.
            observable = Observable.error(new Exception("Not support achievetype"));
        }

        return observable;
    }

    /**
     * List counterpart of getCloudInfoByDevice with the same modes. A source counts as complete
     * only when its list has one entry per input device. For three devices, a cache list of two
     * fails the check, so CACHE_FIRST moves on to the server.
     */
    public static Observable<List<DeviceCloudInfo>> getCloudInoByDevList(final List<Device> devices, AchieveType achieveType){
        Observable<List<DeviceCloudInfo>> observable;
        if(achieveType == AchieveType.CACHE_ONLY){
            observable = getCloudInfosFromCache(devices);
        } else if(achieveType == AchieveType.SERVER_ONLY){
            observable = getCloudInfosFromServer(devices);
        } else if(achieveType == AchieveType.CACHE_FIRST){
            observable = Observable.concat(getCloudInfosFromCache(devices), getCloudInfosFromServer(devices))
                    .takeFirst(new Func1<List<DeviceCloudInfo>, Boolean>() {
                        @Override
                        public Boolean call(List<DeviceCloudInfo> deviceCloudInfo) {
                            return deviceCloudInfo!=null && deviceCloudInfo.size() == devices.size();
                        }
                    });
        } else if(achieveType == AchieveType.SERVER_FIRST){
            observable = Observable.concat(getCloudInfosFromServer(devices), getCloudInfosFromCache(devices))
                    .takeFirst(new Func1<List<DeviceCloudInfo>, Boolean>() {
                        @Override
                        public Boolean call(List<DeviceCloudInfo> deviceCloudInfo) {
                            return deviceCloudInfo!=null && deviceCloudInfo.size() == devices.size();
                        }
                    });
        } else if(achieveType == AchieveType.DEFAULT){
            // DEFAULT emits the cached list and then the server list, with no size check on
            // either.
            observable = Observable.concat(getCloudInfosFromCache(devices), getCloudInfosFromServer(devices));
        } else{
            observable = Observable.error(new Exception("Not support achievetype"));
        }
        return observable;
    }

    /**
     * Groups the devices by getServiceType and returns one server observable per group, because
     * each request pair carries a single service type. For two cameras and one doorbell this
     * yields two observables, one of them covering two devices. A null or empty list gives an
     * empty list of observables, and iterating the HashMap keys gives no fixed group order.
     */
    private static List<Observable<List<DeviceCloudInfo>>> classifyGetCloudInfoByDevList(List<Device> deviceList){
        HashMap<ServiceType, List<Device>> groupResult = new HashMap<>();
        List<Observable<List<DeviceCloudInfo>>> obserList = new ArrayList<>();

        if(deviceList != null){
            for (Device dev : deviceList) {
                List<Device> devices = groupResult.get(getServiceType(dev));
                if (devices == null) {
                    devices = new ArrayList<>();
                    groupResult.put(getServiceType(dev), devices);
                }
                devices.add(dev);
            }
        }

        for (ServiceType serviceType : groupResult.keySet()) {
            obserList.add(getCloudInfosFromServerByServiceType(groupResult.get(serviceType), serviceType));
        }
        return obserList;
    }



    /*================================================================================
      Data last achieve methods
      ================================================================================*/

    /**
     * achieve cloud detail info from server by one device, two APIs will be called
     */
    private static Observable<DeviceCloudInfo> getCloudInfoFromServer(final Device device){
        // Zips the device with the cloud info and cloud state requests. Both ask for this one
        // device, so element 0 of each result list is taken as its entry. An empty list leaves
        // that entry unset.
        return Observable.zip(Observable.just(device),
                Velravik.get().getCloudService().getUserCloudInfo(1, getServiceType(device),
                        createDevChannels(Arrays.asList(device))),
                Velravik.get().getCloudService().getCloudState(1, createDevChannels(Arrays.asList(device))),
                new Func3<Device, GetUserCloudInfoResult, GetCloudStateResult, DeviceCloudInfo>() {
            @Override
            public DeviceCloudInfo call(Device device, GetUserCloudInfoResult getUserCloudInfoResult, GetCloudStateResult getCloudStateResult) {
                DeviceCloudInfo cloudInfo = new DeviceCloudInfo();
                // The info list is dereferenced directly. An empty one leaves userCloudInfo null,
                // which gives a false used flag and, in getCloudDetailState, no expiry check.
                UserCloudInfo userCloudInfo = getUserCloudInfoResult.getUserCloudInfoList().isEmpty() ? null
                        : getUserCloudInfoResult.getUserCloudInfoList().get(0);
                cloudInfo.setDevice(device);
                // True only for a record whose use type is USED; a missing record counts as
                // unused.
                cloudInfo.setUsed(userCloudInfo != null && userCloudInfo.getUseType() == UseType.USED);
                if (!getCloudStateResult.getCloudStates().isEmpty()) {
                    // Only the first state entry is read. getCloudDetailState combines it with the
                    // record, so a NOT_OPEN state paired with a USED record becomes HAS_EXPIRED.
                    cloudInfo.setCloudState(getCloudDetailState(getCloudStateResult.getCloudStates().get(0).getCloudState(),
                            userCloudInfo));
                }
                cloudInfo.setCloudInfo(userCloudInfo);
                cloudInfo.setDeviceId(device.getDeviceId());

                LogUtil.d(TAG, "getCloudInfoFromServer : result coming");

                return cloudInfo;
            }
        }).doOnNext(new Action1<DeviceCloudInfo>() {
            @Override
            public void call(DeviceCloudInfo cloudInfo) {
                LogUtil.d(TAG, "getCloudInfoFromServer : updateCache");

                // Runs before the item reaches subscribers, so when a caller sees the server
                // result the cache already holds it, and later CACHE_FIRST lookups can return it
                // without a request.
                DeviceCloudCache.getInstance().updateCache(cloudInfo);
            }
        });
    }

    /**
     * get cloud detail info from server by one device list, the two APIs will be called once per service type
     */
    private static Observable<List<DeviceCloudInfo>> getCloudInfosFromServer(final List<Device> devices){
        // Joins one emission from each per-service-type observable into a single flat list. zip
        // waits for every group, so the list is emitted only after all request pairs answer, and
        // an error in any group fails the whole stream. Group order follows the HashMap key order,
        // not the input order.
        return Observable.zip(classifyGetCloudInfoByDevList(devices), new FuncN<List<DeviceCloudInfo>>() {
            @Override
            public List<DeviceCloudInfo> call(Object... objects) {
                List<DeviceCloudInfo> deviceCloudInfoList = new ArrayList<>();
                for(Object object:objects){
                    // Each zipped value is the List<DeviceCloudInfo> emitted by one group
                    // observable, which is why this cast matches.
                    deviceCloudInfoList.addAll((List<DeviceCloudInfo>)object);
                }
                return deviceCloudInfoList;
            }
        });

    }

    /**
     * Fetches cloud records and states for one service-type group and matches them to devices by
     * device ID. Unlike getCloudInfoFromServer, this path does not set the used flag.
     */
    private static Observable<List<DeviceCloudInfo>> getCloudInfosFromServerByServiceType(final List<Device> deviceList, ServiceType serviceType){
        return Observable
                .zip(Observable.just(deviceList), Velravik.get().getCloudService().getUserCloudInfo(1, serviceType,
                                createDevChannels(deviceList)),
                        Velravik.get().getCloudService().getCloudState(1, createDevChannels(deviceList)),
                        new Func3<List<Device>, GetUserCloudInfoResult, GetCloudStateResult, List<DeviceCloudInfo>>() {
                            @Override
                            public List<DeviceCloudInfo> call(List<Device> devices,
                                                              GetUserCloudInfoResult getUserCloudInfoResult,
                                                              GetCloudStateResult getCloudStateResult) {
                                // Keyed by device ID so that each server entry is matched with one
                                // lookup. Two devices with the same ID collapse into one entry
                                // holding the first device, which makes the output shorter than
                                // the input and fails the size check in getCloudInoByDevList.
                                Map<String, DeviceCloudInfo> map = new HashMap<>();
                                if(devices!=null) {
                                    for (Device device : devices) {
                                        DeviceCloudInfo deviceCloudInfo = map.get(device.getDeviceId());
                                        if (deviceCloudInfo == null) {
                                            deviceCloudInfo = new DeviceCloudInfo();
                                            deviceCloudInfo.setDevice(device);
                                            deviceCloudInfo.setDeviceId(device.getDeviceId());
                                        }
                                        map.put(device.getDeviceId(), deviceCloudInfo);
                                    }
                                }
                                // A record whose device ID was not requested finds no map entry
                                // and is dropped.
                                if(getUserCloudInfoResult.getUserCloudInfoList() != null){
                                    for (UserCloudInfo userCloudInfo : getUserCloudInfoResult.getUserCloudInfoList()) {
                                        DeviceCloudInfo deviceCloudInfo = map.get(userCloudInfo.getDeviceId());
                                        if(deviceCloudInfo != null){
                                            deviceCloudInfo.setCloudInfo(userCloudInfo);
                                        }
                                    }
                                }
                                // States are applied after cloud records because
                                // getCloudDetailState reads the record already stored on the
                                // entry. In the reverse order each state would be graded with a
                                // null record, so an open cloud past its expiry would show as
                                // OPENED_NORMAL. A device with no state entry keeps no cloud
                                // state.
                                if(getCloudStateResult.getCloudStates() != null){
                                    for (CloudStateInfo cloudState : getCloudStateResult.getCloudStates()) {
                                        DeviceCloudInfo deviceCloudInfo = map.get(cloudState.getDeviceId());
                                        if(deviceCloudInfo != null){
                                            deviceCloudInfo.setCloudState(getCloudDetailState(cloudState.getCloudState(),
                                                    deviceCloudInfo.getCloudInfo()));
                                        }
                                    }
                                }

                                LogUtil.d(TAG, "getCloudInfoFromServer : result coming");

                                // HashMap values come out in no fixed order; callers that need one
                                // can pass the list to sortDeviceCloudInfoList.
                                return new ArrayList<DeviceCloudInfo>(map.values());
                            }})
                .doOnNext(new Action1<List<DeviceCloudInfo>>() {
                    @Override
                    public void call(List<DeviceCloudInfo> deviceCloudInfos) {
                        // Stores this group's list before it is zipped with the other groups, so a
                        // group that has already answered stays cached even if another group fails
                        // afterwards.
                        DeviceCloudCache.getInstance().updateCache(deviceCloudInfos);
                    }
                });
    }


    /**
     * get cloud detail info from device cache
     */
    private static Observable<DeviceCloudInfo> getCloudInfoFromCache(final Device device){
        // Emits the cache entry for this ID as a single item, and emits null on a miss, which the
        // takeFirst predicates skip. The lookup runs when this method is called, not when the
        // stream is subscribed.
        return Observable.just(DeviceCloudCache.getInstance().getCloudInfoByDeviceId(device.getDeviceId()));
    }

    /**
     * get cloud detail info list from device cache
     */
    private static Observable<List<DeviceCloudInfo>> getCloudInfosFromCache(final List<Device> devices){
        // Unlike the single-device version, the map steps defer the lookup until subscription. A
        // null device list maps to an empty ID list.
        return Observable.just(devices)
                .map(new Func1<List<Device>, List<String>>() {
                    @Override
                    public List<String> call(List<Device> devices) {
                        List<String> deviceIdList = new ArrayList<String>();
                        if(devices != null){
                            for(Device dev: devices){
                                deviceIdList.add(dev.getDeviceId());
                            }
                        }
                        return deviceIdList;
                    }
                })
                .map(new Func1<List<String>, List<DeviceCloudInfo>>() {
                    @Override
                    public List<DeviceCloudInfo> call(List<String> deviceIds) {
                        // The cache result is emitted as it is; its size is what the takeFirst
                        // checks compare with the device count.
                        return DeviceCloudCache.getInstance().getCloudInfosByDeviceIds(deviceIds);
                    }
                });
    }

    /*================================================================================
      Common tool methods
      ================================================================================*/

    private static ServiceType getServiceType(Device dev){
        // Checks product types in a fixed priority: IPC, then DVR or NVR, then doorbell, then
        // visual garage door. A device listing both IPC and DOORBELL therefore maps to IPCAM. Null
        // product types, or no match, give ALL.
        if(dev.getProductTypes() != null) {
            if (dev.getProductTypes().contains(ProductType.IPC)){
                return ServiceType.IPCAM;
            }

            else if (dev.getProductTypes().contains(ProductType.DVR) ||
                    dev.getProductTypes().contains(ProductType.NVR)) {
                return ServiceType.DVR_NVR;
            }

            else if (dev.getProductTypes().contains(ProductType.DOORBELL)){
                return ServiceType.DOORBELL;
            }

            else if(dev.getProductTypes().contains(ProductType.VISUAL_GARAGE_DOOR)){
                return ServiceType.GARAGE_DOOR;
            }

            return ServiceType.ALL;
        } else{
            return ServiceType.ALL;
        }
    }

    /**
     * Used for both request types, so the info request and the state request name the same devices
     * in the same order. A null list gives an empty channel list.
     */
    private static List<DeviceChannel> createDevChannels(List<Device> devList){
        List<DeviceChannel> list = new ArrayList<>();
        if(devList != null) {
            for (Device dev : devList) {
                DeviceChannel channel = new DeviceChannel(dev.getDeviceId(), 1);
                list.add(channel);
            }
        }
        return list;
    }

    /**
     * Sorts in place with CloudComparator, so the list must be non-null and mutable.
     */
    public static void sortDeviceCloudInfoList(List<DeviceCloudInfo> list){
        Collections.sort(list, new CloudComparator());
    }

    /**
     * Folds the server's CloudState and the user's cloud record into one display state. NOT_OPEN
     * with a USED record is reported as HAS_EXPIRED rather than NOT_OPEN. Every other state is
     * treated as open and graded by expiry time. For an expiry three days from now, the past check
     * fails and the seven-day check passes, giving NEAR_EXPIRE; for ten days the result is
     * OPENED_NORMAL.
     */
    private static CloudDetailState getCloudDetailState(CloudState cloudState, UserCloudInfo cloudInfo){
        if(cloudState == CloudState.NOT_SUPPERT){
            return CloudDetailState.NOT_SUPPORT;
        } else if(cloudState == CloudState.NOT_OPEN){
            if(cloudInfo != null && cloudInfo.getUseType() == UseType.USED){
                return CloudDetailState.HAS_EXPIRED;
            }else {
                return CloudDetailState.NOT_OPEN;
            }
        } else{
            // With no record there is no expiry to test, so an open state counts as normal.
            if(cloudInfo == null){
                return  CloudDetailState.OPENED_NORMAL;
            }

            // Expiry is compared with System.currentTimeMillis, so it is epoch milliseconds. Each
            // check reads the clock separately.
            if(cloudInfo.getExpireTime() < System.currentTimeMillis()){
                return CloudDetailState.HAS_EXPIRED;
            }

            // expiring within seven days
            if(cloudInfo.getExpireTime() < System.currentTimeMillis()+604800000L){
                return CloudDetailState.NEAR_EXPIRE;
            }

            return CloudDetailState.OPENED_NORMAL;
        }

    }

    /*================================================================================
      View control methods
      ================================================================================*/
    public static Crouton getAlertCrouton(final Activity activity,
                                              final DeviceCloudInfo info, Device device, int viewGroup, boolean freeCloudAvailable){
        // Returns a banner only for NEAR_EXPIRE, HAS_EXPIRED and NOT_OPEN. Every other state,
        // including OPENED_NORMAL, NOT_SUPPORT and an unset state, returns null, so callers must
        // check the result before showing it. viewGroup is the resource ID of the container the
        // crouton is attached to, and info must be non-null.
        if(info.getCloudState() == CloudDetailState.NEAR_EXPIRE){
            return getNearExpireCloud(activity, info, device, viewGroup);
        }else if(info.getCloudState() == CloudDetailState.HAS_EXPIRED){
            return getHasExpiredCloud(activity, info, device, viewGroup);
        } else if(info.getCloudState() == CloudDetailState.NOT_OPEN){
            return getNotOpenCloud(activity, info, device, viewGroup, freeCloudAvailable);
        } else{
            return null;
        }
    }

    /**
     * Lays out the message on the left, a rotated image pinned to the right, and a renew label
     * placed left of that image. The message needs info.getCloudInfo() to be non-null. That holds
     * for states from getCloudDetailState, because NEAR_EXPIRE is returned only when a record
     * exists.
     */
    private static Crouton getNearExpireCloud(final Activity activity, final DeviceCloudInfo info, final Device device, int viewGroup){
        RelativeLayout recordViewLayout = new RelativeLayout(activity);

        recordViewLayout.setBackgroundResource(R.color.light_orange);
        recordViewLayout.setPadding(20, 20, 20, 20);

        final TextView contentTv = new TextView(activity);
        // Days left use integer division by 86,400,000 ms, so 2.9 days left show as 2, and
        // anything under a day shows as 0.
        contentTv.setText(activity.getString(R.string.near_expire,
                (info.getCloudInfo().getExpireTime() - System.currentTimeMillis())/(24 * 3600 * 1000)));
        contentTv.setTextColor(activity.getResources().getColor(R.color.white));
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp1.addRule(RelativeLayout.CENTER_VERTICAL);
        contentTv.setLayoutParams(lp1);
        recordViewLayout.addView(contentTv);

        ImageView gotoItem = new ImageView(activity);
        gotoItem.setRotation(180);
        // The image needs an ID before lp3 is built, because the LEFT_OF rule refers to it by ID;
        // without one the renew label would not sit beside it.
        gotoItem.setId(ViewIdGenerator.generateViewId());
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp2.addRule(RelativeLayout.CENTER_VERTICAL);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        gotoItem.setLayoutParams(lp2);

        recordViewLayout.addView(gotoItem);

        TextView gotoCloud = new TextView(activity);
        gotoCloud.setText(activity.getString(R.string.renew));
        gotoCloud.setTextColor(activity.getResources().getColor(R.color.white));
        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp3.addRule(RelativeLayout.CENTER_VERTICAL);
        lp3.addRule(RelativeLayout.LEFT_OF, gotoItem.getId());
        gotoCloud.setLayoutParams(lp3);
        recordViewLayout.addView(gotoCloud);

        // Shown for 8000 ms unless tapped. The Crouton is final so that the click listener can
        // hide it.
        final Crouton notifyCloudView = Crouton.make(activity, recordViewLayout, viewGroup);
        Configuration outNthBorder = new Configuration.Builder()
                .setDuration(8000)
                .build();
        notifyCloudView.setConfiguration(outNthBorder);

        // The whole banner is the tap target: it opens the renewal page for this cloud record and
        // then hides the banner.
        recordViewLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OrderDetailWebViewActivity.startActivityForUpdateService(activity,info.getCloudInfo(), device.getAlias(), ClassCodeUtil.convertClassCode(device.getDeviceType()),
                        false, 0);
                notifyCloudView.hide();
            }
        });

        return notifyCloudView;
    }

    /**
     * Same layout and click behaviour as getNearExpireCloud, with a fixed expired message.
     * HAS_EXPIRED comes either from a past expiry time or from NOT_OPEN with a USED record, and
     * both cases carry a record for the renewal page.
     */
    private static Crouton getHasExpiredCloud(final Activity activity, final DeviceCloudInfo info, final Device device, int viewGroup){
        RelativeLayout recordViewLayout = new RelativeLayout(activity);

        recordViewLayout.setBackgroundResource(R.color.light_orange);
        recordViewLayout.setPadding(20, 20, 20, 20);

        final TextView contentTv = new TextView(activity);
        contentTv.setText(R.string.dev_cloud_has_expired);
        contentTv.setTextColor(activity.getResources().getColor(R.color.white));
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp1.addRule(RelativeLayout.CENTER_VERTICAL);
        contentTv.setLayoutParams(lp1);
        recordViewLayout.addView(contentTv);

        ImageView gotoItem = new ImageView(activity);
        gotoItem.setRotation(180);
        // The ID is set first so that lp3's LEFT_OF rule can reference it.
        gotoItem.setId(ViewIdGenerator.generateViewId());
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp2.addRule(RelativeLayout.CENTER_VERTICAL);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        gotoItem.setLayoutParams(lp2);

        recordViewLayout.addView(gotoItem);

        TextView gotoCloud = new TextView(activity);
        gotoCloud.setText(activity.getString(R.string.renew));
        gotoCloud.setTextColor(activity.getResources().getColor(R.color.white));
        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp3.addRule(RelativeLayout.CENTER_VERTICAL);
        lp3.addRule(RelativeLayout.LEFT_OF, gotoItem.getId());

        gotoCloud.setLayoutParams(lp3);
        recordViewLayout.addView(gotoCloud);

        final Crouton notifyCloudView = Crouton.make(activity, recordViewLayout, viewGroup);
        Configuration outNthBorder = new Configuration.Builder()
                .setDuration(8000)
                .build();
        notifyCloudView.setConfiguration(outNthBorder);

        recordViewLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OrderDetailWebViewActivity.startActivityForUpdateService(activity, info.getCloudInfo(), device.getAlias(), ClassCodeUtil.convertClassCode(device.getDeviceType()),
                        false, 0);
                notifyCloudView.hide();
            }
        });

        return notifyCloudView;
    }

    /**
     * Banner for a device with no cloud service. Tapping it opens the add-service page instead of
     * renewal, and the page reads the device from info rather than from the device parameter. Side
     * padding is narrower than in the other two banners.
     */
    private static Crouton getNotOpenCloud(final Activity activity, final DeviceCloudInfo info, final Device device, int viewGroup, boolean freeCloudAvailable){
        RelativeLayout recordViewLayout = new RelativeLayout(activity);

        recordViewLayout.setBackgroundResource(R.color.light_orange);
        recordViewLayout.setPadding(10, 20, 5, 20);

        final TextView contentTv = new TextView(activity);
        contentTv.setText(R.string.dev_not_yet_open_cloud);
        contentTv.setTextColor(activity.getResources().getColor(R.color.white));
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp1.addRule(RelativeLayout.CENTER_VERTICAL);
        contentTv.setLayoutParams(lp1);
        recordViewLayout.addView(contentTv);

        ImageView gotoItem = new ImageView(activity);
        gotoItem.setRotation(180);
        gotoItem.setId(ViewIdGenerator.generateViewId());
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp2.addRule(RelativeLayout.CENTER_VERTICAL);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        gotoItem.setLayoutParams(lp2);

        recordViewLayout.addView(gotoItem);

        TextView gotoCloud = new TextView(activity);
        // Auto-pay users see the free-trial label when freeCloudAvailable is true and the
        // subscribe label otherwise; users without auto-pay see purchase.
        if (UserCache.getCache().isAutoPay()) {
            if (freeCloudAvailable)
                gotoCloud.setText(activity.getString(R.string.free_trial_30_days));
            else
                gotoCloud.setText(activity.getString(R.string.subscribe));
        } else
            gotoCloud.setText(activity.getString(R.string.purchase));
        gotoCloud.setTextColor(activity.getResources().getColor(R.color.white));
        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp3.addRule(RelativeLayout.CENTER_VERTICAL);
        lp3.addRule(RelativeLayout.LEFT_OF, gotoItem.getId());

        gotoCloud.setLayoutParams(lp3);
        recordViewLayout.addView(gotoCloud);

        final Crouton notifyCloudView = Crouton.make(activity, recordViewLayout, viewGroup);
        Configuration outNthBorder = new Configuration.Builder()
                .setDuration(8000)
                .build();
        notifyCloudView.setConfiguration(outNthBorder);

        recordViewLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The service type here comes from ServiceTypeUtil, not from this class's
                // getServiceType.
                OrderDetailWebViewActivity.startActivityForAddService(activity,
                        info.getDevice().getDeviceId(),
                        ServiceTypeUtil.getServiceType(info.getDevice()),
                        info.getDevice().getAlias(),
                        ClassCodeUtil.convertClassCode(info.getDevice().getDeviceType()),
                        false,
                        0);
                notifyCloudView.hide();
            }
        });

        return notifyCloudView;
    }
}
