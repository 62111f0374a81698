/*
 * Looks up platform details for devices found by a search. Each public method collects device ids
 * inside an IO-thread subscription and sends two platform queries, one for added/online status and
 * one for base product info. It zips their results into DeviceInfoEntity objects through
 * getDeviceInfoListFromResult, which keys a map by id and fills fields from each result list. The
 * list form returns all merged entities, and the single form returns the first.
 */
package com.evderix.jcoplus.device.model.impl;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.platform.entity.deviceinfo.DeviceAddedOnlineInfoV4;
import com.velravik.sdk.platform.entity.deviceinfo.DeviceBaseInfo;
import com.velravik.sdk.platform.result.deviceinfo.v4.DeviceAddedOnlineResultV4;
import com.velravik.sdk.platform.result.deviceinfo.v4.DeviceBaseInfoResultV4;
import com.evderix.jcoplus.device.bean.DeviceInfoEntity;
import com.evderix.jcoplus.device.model.ISearchDevModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * 搜索设备
 */
public class SearchDevModelImpl implements ISearchDevModel {

    @Override
    public Observable<List<DeviceInfoEntity>> obtainDeviceInfos(List<DeviceInfoEntity> deviceInfoEntities) {
        // subscribeOn(Schedulers.io()) runs the just/map/flatMap chain on an IO thread. zip emits
        // only after both platform queries have produced a result, and it errors if either query
        // errors.
        return Observable.just(deviceInfoEntities).subscribeOn(Schedulers.io()).map(new Func1<List<DeviceInfoEntity>, List<String>>() {
            @Override
            public List<String> call(List<DeviceInfoEntity> searchDeviceInfoEntities) {
                List<String> devIdList = new ArrayList<String>();
                // A null input list yields an empty id list, which is still sent to both platform
                // queries.
                if (searchDeviceInfoEntities != null) {
                    for (DeviceInfoEntity entity : searchDeviceInfoEntities) {
                        devIdList.add(entity.getDeviceId() );
                    }
                }
                return devIdList;
            }
        }).flatMap(new Func1<List<String>, Observable<List<DeviceInfoEntity>>>() {
            @Override
            public Observable<List<DeviceInfoEntity>> call(final List<String> devIds) {

                // Both queries receive the same devIds list, so their records can be matched back
                // by device id.
                return Observable.zip(Velravik.get().getPlatformDeviceInfoService().getDeviceAddedOnlineV4(1, devIds, 1, 65535),
                        Velravik.get().getPlatformDeviceInfoService().getDeviceBaseInfoV4(1, devIds),
                        new Func2<DeviceAddedOnlineResultV4, DeviceBaseInfoResultV4, List<DeviceInfoEntity>>() {
                            @Override
                            public List<DeviceInfoEntity> call(DeviceAddedOnlineResultV4 deviceAddedOnlineResultV4, DeviceBaseInfoResultV4 deviceBaseInfoResultV4) {

                                // Each emission builds a new list of new entities; the entities
                                // passed in are used only for their ids.
                                return getDeviceInfoListFromResult(devIds, deviceAddedOnlineResultV4.getDeviceAddedOnlineInfoList(), deviceBaseInfoResultV4.getDeviceBaseInfoList());
                            }
                        });
            }
        });
    }

    @Override
    public Observable<DeviceInfoEntity> obtainDeviceInfo(DeviceInfoEntity deviceInfoEntity) {
        return Observable.just(deviceInfoEntity).subscribeOn(Schedulers.io()).map(new Func1<DeviceInfoEntity, List<String>>() {
            @Override
            public List<String> call(DeviceInfoEntity entity) {
                List<String> devIdList = new ArrayList<String>();
                devIdList.add(entity.getDeviceId() );
                return devIdList;
            }
        }).flatMap(new Func1<List<String>, Observable<DeviceInfoEntity>>() {
            @Override
            public Observable<DeviceInfoEntity> call(final List<String> devIds) {
                return Observable.zip(Velravik.get().getPlatformDeviceInfoService().getDeviceAddedOnlineV4(1, devIds, 1, 65535),
                        Velravik.get().getPlatformDeviceInfoService().getDeviceBaseInfoV4(1, devIds),
                        new Func2<DeviceAddedOnlineResultV4, DeviceBaseInfoResultV4, DeviceInfoEntity>() {
                            @Override
                            public DeviceInfoEntity call(DeviceAddedOnlineResultV4 deviceAddedOnlineResultV4, DeviceBaseInfoResultV4 deviceBaseInfoResultV4) {
                                List<DeviceInfoEntity> list = getDeviceInfoListFromResult(devIds, deviceAddedOnlineResultV4.getDeviceAddedOnlineInfoList(), deviceBaseInfoResultV4.getDeviceBaseInfoList());
                                // The map holds one entry per requested id, so with one id this
                                // returns that single entity even when neither query returned a
                                // record for it.
                                return list.get(0);
                            }
                        });
            }
        });
    }


    /**
     * 通过结果获取device info list
     *
     * @param devIds            搜索设备ids
     * @param addInfoList       添加设备信息
     * @param deviceBaseInfoList 设备基本信息
     * @return 搜索结果
     */
    private List<DeviceInfoEntity> getDeviceInfoListFromResult(List<String> devIds, List<DeviceAddedOnlineInfoV4> addInfoList, List<DeviceBaseInfo> deviceBaseInfoList) {
        // Entities are keyed by device id, so duplicate ids collapse into one entity and the
        // result can be shorter than the input; for example, ids [A, B, A] give two entities.
        Map<String, DeviceInfoEntity> infoMap = new HashMap<>();
        if (devIds != null) {
            for (String id : devIds) {
                DeviceInfoEntity entity = new DeviceInfoEntity();
                entity.setDeviceId(id);
                infoMap.put(id, entity);
            }
        }

        // Records whose id was not requested are ignored, and a requested id with no record keeps
        // its default fields.
        for (DeviceAddedOnlineInfoV4 addInfo : addInfoList) {
            DeviceInfoEntity entity = infoMap.get(addInfo.getDeviceId());
            if (entity != null) {
                entity.setAddedState(addInfo.getAddedState());
                entity.setOwnerAccount(addInfo.getOwnerName());
                entity.setOnlineType(addInfo.getOnlineType());
            }
        }
        for (DeviceBaseInfo baseInfo : deviceBaseInfoList) {
            DeviceInfoEntity entity = infoMap.get(baseInfo.getDeviceId());
            if (entity != null) {
                entity.setModel(baseInfo.getProductMode());
                entity.setCompany(baseInfo.getFactoryName());
                // Only the first product type is kept.
                entity.setProductType(baseInfo.getProductTypes().get(0));
                entity.setPhotoUrl(baseInfo.getPhotoPath());
            }
        }
        // Result order is HashMap iteration order, not the order of devIds.
        return new ArrayList<>(infoMap.values());
    }
}
