/*
 * Builds DeviceCloudInfo values, pairing cloud subscription data with a derived CloudDetailState,
 * for devices using RxJava 1 Observables. For one device, the AchieveType decides how the
 * DeviceCloudCache lookup and two cloud-service calls are combined. Server results are zipped with
 * the device into one DeviceCloudInfo and written back to the cache. For a device list, devices
 * are grouped by ServiceType, one pair of calls is made per group, and the groups' lists are
 * zipped into one flat list without touching the cache. getCloudDetailState turns the server's
 * CloudState plus the subscription's use type and expiry time into the state shown for a device.
 */
package com.evderix.jcoplus.cloud;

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
import com.evderix.jcoplus.cloud.model.CloudDetailState;
import com.evderix.jcoplus.cloud.model.DeviceCloudInfo;
import com.evderix.jcoplus.device.cache.DeviceCloudCache;
import com.evderix.jcoplus.device.constant.AchieveType;

import java.util.ArrayList;
import java.util.Arrays;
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

    public static Observable<DeviceCloudInfo> getCloudInfoByDevice(Device dev, final AchieveType type) {
        // CACHE_FIRST and SERVER_FIRST use concat plus takeFirst on a non-null value. A null first
        // result falls through to the second source, and a non-null one ends the stream before the
        // second is subscribed. DEFAULT emits the cache value, which may be null, and then the
        // server value. Any other type gives an error Observable.
        if (type == AchieveType.CACHE_ONLY) {
            return getCloudInfoFromCache(dev);
        } else if (type == AchieveType.SERVER_ONLY) {
            return getCloudInfoFromServer(dev);
        } else if (type == AchieveType.CACHE_FIRST) {
            return Observable.concat(getCloudInfoFromCache(dev), getCloudInfoFromServer(dev))
                    .takeFirst(new Func1<DeviceCloudInfo, Boolean>() {
                        @Override
                        public Boolean call(DeviceCloudInfo cloudInfo) {
                            return cloudInfo != null;
                        }
                    });
        } else if (type == AchieveType.SERVER_FIRST) {
            return Observable.concat(getCloudInfoFromServer(dev), getCloudInfoFromCache(dev))
                    .takeFirst(new Func1<DeviceCloudInfo, Boolean>() {
                        @Override
                        public Boolean call(DeviceCloudInfo cloudInfo) {
                            return cloudInfo != null;
                        }
                    });
        } else if (type == AchieveType.DEFAULT) {
            return Observable.concat(getCloudInfoFromCache(dev), getCloudInfoFromServer(dev));
        }

        return Observable.error(new Exception("Not support achievetype"));
    }

    private static Observable<DeviceCloudInfo> getCloudInfoFromCache(Device dev) {
        // Observable.just takes a value that is already computed, so the cache lookup runs when
        // this method is called, not on subscription. A missing entry is emitted as null.
        return Observable.just(DeviceCloudCache.getInstance().getCloudInfoByDeviceId(dev.getDeviceId()));
    }

    private static Observable<List<DeviceCloudInfo>> getCloudInfosFromCache(List<Device> devList) {
        // A null device list maps to an empty id list, and then every id is looked up in the cache
        // in one call.
        return Observable.just(devList).map(new Func1<List<Device>, List<String>>() {
            @Override
            public List<String> call(List<Device> devList) {
                List<String> devIds = new ArrayList<String>();
                if (devList != null) {
                    for (Device dev : devList) {
                        devIds.add(dev.getDeviceId());
                    }
                }
                return devIds;
            }
        }).map(new Func1<List<String>, List<DeviceCloudInfo>>() {
            @Override
            public List<DeviceCloudInfo> call(List<String> devIds) {
                return DeviceCloudCache.getInstance().getCloudInfosByDeviceIds(devIds);
            }
        });
    }

    public static Observable<List<DeviceCloudInfo>> getCloudInoByDevList(List<Device> devList) {
        // Always goes to the server. Results for a list are not read from or written to
        // DeviceCloudCache.
        return getCloudInfosFromServer(devList);
    }

    //按服务分类订阅网络请求
    private static List<Observable<List<DeviceCloudInfo>>> classifyGetCloudInfoByDevList(List<Device> devList) {
        // Grouping uses a HashMap, so the order of the groups, and of the combined result, does
        // not follow the input order.
        Map<ServiceType, List<Device>> classifyMap = new HashMap<ServiceType, List<Device>>();
        List<Observable<List<DeviceCloudInfo>>> obserList = new ArrayList<Observable<List<DeviceCloudInfo>>>();

        //按服务分类
        if (devList != null) {
            for (Device dev : devList) {
                List<Device> list = classifyMap.get(getServiceType(dev));
                if (list == null) {
                    list = new ArrayList<Device>();
                    classifyMap.put(getServiceType(dev), list);
                }
                list.add(dev);
            }
        }

        for (ServiceType serviceType : classifyMap.keySet()) {
            // One Observable is made per service type, and each asks the server only about that
            // group's devices.
            Observable<List<DeviceCloudInfo>> o = getCloudInfosFromServerByServiceType(
                    classifyMap.get(serviceType), serviceType);
            obserList.add(o);
        }

        return obserList;
    }

    private static Observable<DeviceCloudInfo> getCloudInfoFromServer(Device dev) {
        // Zip waits for one item from each of the three sources. The just(dev) source only carries
        // the device into the combiner.
        return Observable.zip(Observable.just(dev),
                Velravik.get().getCloudService().getUserCloudInfo(1, getServiceType(dev),
                        createDevChannels(Arrays.asList(dev))),
                Velravik.get().getCloudService().getCloudState(1, createDevChannels(Arrays.asList(dev))),
                new Func3<Device, GetUserCloudInfoResult, GetCloudStateResult, DeviceCloudInfo>() {
                    @Override
                    public DeviceCloudInfo call(Device dev, GetUserCloudInfoResult cloudInfoResult,
                            GetCloudStateResult cloudStateResult) {
                        DeviceCloudInfo cloudInfo = new DeviceCloudInfo();
                        // Only the first entry of each result list is used. An empty user-info
                        // list leaves cloudInfo null, and an empty state list leaves the cloud
                        // state unset.
                        UserCloudInfo userCloudInfo = cloudInfoResult.getUserCloudInfoList().isEmpty() ? null
                                : cloudInfoResult.getUserCloudInfoList().get(0);
                        cloudInfo.setDevice(dev);
                        cloudInfo.setUsed(userCloudInfo != null && userCloudInfo.getUseType() == UseType.USED);
                        if (!cloudStateResult.getCloudStates().isEmpty()) {
                            cloudInfo.setCloudState(getCloudDetailState(cloudStateResult.getCloudStates()
                                    .get(0).getCloudState(), userCloudInfo));
                        }
                        cloudInfo.setCloudInfo(userCloudInfo);
                        cloudInfo.setDeviceId(dev.getDeviceId());
                        LogUtil.d(TAG, "getCloudInfoFromServer : result coming");
                        return cloudInfo;
                    }
                }).doOnNext(new Action1<DeviceCloudInfo>() {
            @Override
            public void call(DeviceCloudInfo cloudInfo) {
                LogUtil.d(TAG, "getCloudInfoFromServer : updateCache");
                // Every server result is written to the cache, so a later CACHE_FIRST or
                // CACHE_ONLY request for this device can use it.
                DeviceCloudCache.getInstance().updateCache(cloudInfo);
            }
        });
    }

    private static Observable<List<DeviceCloudInfo>> getCloudInfosFromServer(List<Device> devList) {
        // The combiner receives one List per service-type group and concatenates them in the order
        // the group Observables were listed.
        return Observable.zip(classifyGetCloudInfoByDevList(devList), new FuncN<List<DeviceCloudInfo>>() {
            @Override
            public List<DeviceCloudInfo> call(Object... args) {
                List<DeviceCloudInfo> result = new ArrayList<DeviceCloudInfo>();
                for (Object obj : args) {
                    result.addAll((List<DeviceCloudInfo>) obj);
                }
                return result;
            }
        });
    }

    private static Observable<List<DeviceCloudInfo>> getCloudInfosFromServerByServiceType(List<Device> devList,
            ServiceType serType) {
        return Observable.zip(Observable.just(devList),
                Velravik.get().getCloudService().getUserCloudInfo(1, serType,
                        createDevChannels(devList)),
                Velravik.get().getCloudService().getCloudState(1, createDevChannels(devList)),
                new Func3<List<Device>, GetUserCloudInfoResult, GetCloudStateResult, List<DeviceCloudInfo>>() {
                    @Override
                    public List<DeviceCloudInfo> call(List<Device> devList, GetUserCloudInfoResult cloudInfoResult,
                            GetCloudStateResult cloudStateResult) {
                        // Keyed by device id, so duplicate devices collapse into one entry, and
                        // server rows for ids outside this group are dropped.
                        Map<String, DeviceCloudInfo> cloudInfoMap = new HashMap<String, DeviceCloudInfo>();

                        if (devList != null) {
                            for (Device dev : devList) {
                                DeviceCloudInfo dci = cloudInfoMap.get(dev.getDeviceId());
                                if (dci == null) {
                                    dci = new DeviceCloudInfo();
                                    dci.setDevice(dev);
                                    dci.setDeviceId(dev.getDeviceId());
                                }
                                cloudInfoMap.put(dev.getDeviceId(), dci);
                            }
                        }

                        if (cloudInfoResult.getUserCloudInfoList() != null) {
                            for (UserCloudInfo cloudInfo : cloudInfoResult.getUserCloudInfoList()) {
                                DeviceCloudInfo dci = cloudInfoMap.get(cloudInfo.getDeviceId());
                                if (dci != null) {
                                    dci.setCloudInfo(cloudInfo);
                                }
                            }
                        }

                        if (cloudStateResult.getCloudStates() != null) {
                            for (CloudStateInfo cloudStateInfo : cloudStateResult.getCloudStates()) {
                                DeviceCloudInfo dci = cloudInfoMap.get(cloudStateInfo.getDeviceId());
                                if (dci != null) {
                                    // Uses the cloud info attached in the loop above, so that loop
                                    // must run first or NOT_OPEN and expiry checks would see null.
                                    dci.setCloudState(getCloudDetailState(cloudStateInfo.getCloudState(),
                                            dci.getCloudInfo()));
                                }
                            }
                        }

                        LogUtil.d(TAG, "getCloudInfoFromServer : result coming");
                        // Built from HashMap values, so the order does not follow devList.
                        return new ArrayList(cloudInfoMap.values());
                    }
                }).doOnNext(new Action1<List<DeviceCloudInfo>>() {
            @Override
            public void call(List<DeviceCloudInfo> cloudInfos) {
            }
        });
    }

    /**
     * The checks run in priority order. A device listing both IPC and DOORBELL is classed IPCAM,
     * and DVR or NVR wins over DOORBELL. A null or unmatched product list falls back to ALL.
     */
    private static ServiceType getServiceType(Device dev) {
        if (dev.getProductTypes() != null) {
            if (dev.getProductTypes().contains(ProductType.IPC)) {
                return ServiceType.IPCAM;
            } else if (dev.getProductTypes().contains(ProductType.DVR) || dev.getProductTypes()
                    .contains(ProductType.NVR)) {
                return ServiceType.DVR_NVR;
            } else if (dev.getProductTypes().contains(ProductType.DOORBELL)) {
                return ServiceType.DOORBELL;
            } else if (dev.getProductTypes().contains(ProductType.VISUAL_GARAGE_DOOR)) {
                return ServiceType.GARAGE_DOOR;
            }
        }

        return ServiceType.ALL;
    }

    private static List<DeviceChannel> createDevChannels(List<Device> devList) {
        List<DeviceChannel> devChannelList = new ArrayList<>();
        if (devList != null) {
            for (Device dev : devList) {
                // Each device becomes a single channel entry numbered 1.
                DeviceChannel devChannel = new DeviceChannel(dev.getDeviceId(), 1);
                devChannelList.add(devChannel);
            }
        }

        return devChannelList;
    }

    private static CloudDetailState getCloudDetailState(CloudState state, UserCloudInfo userCloudInfo) {
        // NOT_SUPPERT maps to NOT_SUPPORT. NOT_OPEN becomes HAS_EXPIRED when the subscription is
        // marked USED, otherwise NOT_OPEN. Every other state, null included, is judged by expiry.
        // With no subscription info it counts as OPENED_NORMAL.
        if (state == CloudState.NOT_SUPPERT) {
            return CloudDetailState.NOT_SUPPORT;
        } else if (state == CloudState.NOT_OPEN) {
            return userCloudInfo != null && userCloudInfo.getUseType() == UseType.USED ? CloudDetailState.HAS_EXPIRED :
                    CloudDetailState.NOT_OPEN;
        } else {
            if (userCloudInfo == null) {
                return CloudDetailState.OPENED_NORMAL;
            } else {
                //已经过期 未过期
                long expire = userCloudInfo.getExpireTime();
                // Seven days in milliseconds is 604,800,000. An expiry in the past gives
                // HAS_EXPIRED, one 3 days ahead gives NEAR_EXPIRE, and one 10 days ahead gives
                // OPENED_NORMAL.
                long day = 7 * 24 * 3600 * 1000L;
                if (expire < System.currentTimeMillis()) {
                    return CloudDetailState.HAS_EXPIRED;
                } else if (expire < System.currentTimeMillis() + day) {
                    return CloudDetailState.NEAR_EXPIRE;
                } else {
                    return CloudDetailState.OPENED_NORMAL;
                }
            }
        }
    }
}
