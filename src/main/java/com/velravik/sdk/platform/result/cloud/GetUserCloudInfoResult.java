/*
 * Turns a cloud-service reply into a list of UserCloudInfo entries when the reply code is accepted
 * and the body list is present. Each body is copied field by field; enum-like codes become
 * constants through their getType or getCountry lookups, and two time values are scaled by 1000.
 * createBy keeps one list and changes it during the loop: a non-assurance body removes earlier
 * assurance entries for the same device, so the result depends on body order.
 */
package com.velravik.sdk.platform.result.cloud;

import com.velravik.sdk.platform.base.PlatformApiResult;
import com.velravik.sdk.platform.constant.cloud.Country;
import com.velravik.sdk.platform.constant.cloud.SaveSite;
import com.velravik.sdk.platform.constant.cloud.ServiceRecordType;
import com.velravik.sdk.platform.constant.cloud.ServiceType;
import com.velravik.sdk.platform.constant.cloud.UseType;
import com.velravik.sdk.platform.entity.cloud.UserCloudInfo;
import com.velravik.sdk.platform.response.cloud.GetUserCloudInfoResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GetUserCloudInfoResult extends PlatformApiResult<GetUserCloudInfoResponse> {

    /**
     * Stays null when the reply code is not accepted or the body list is null; the constructor
     * never sets an empty list in those cases.
     */
    private List<UserCloudInfo> infos;

    /**
     * The base class gets the response first, so createBy reads a response the base class already
     * holds.
     */
    public GetUserCloudInfoResult(GetUserCloudInfoResponse baseResponse){
        super(baseResponse);
        createBy(baseResponse);
    }

    public List<UserCloudInfo> getUserCloudInfoList() {
        return infos;
    }

    public void setUserCloudInfoList(List<UserCloudInfo> infoList) {
        this.infos = infoList;
    }

    @Override
    public void createBy(GetUserCloudInfoResponse response) {
        List<GetUserCloudInfoResponse.Body> bodyList= response.body;
        // Only codes 0 and 7733 are accepted. With any other code, infos keeps its earlier value,
        // which is null for a newly built result.
        if((response.getCode()==0||response.getCode()==7733)&&bodyList!=null){
            infos=new ArrayList<>();
            for (GetUserCloudInfoResponse.Body body:bodyList) {
                UserCloudInfo info = new UserCloudInfo();
                // The type is looked up from service_state, the same value that is stored again
                // through setServiceRecordType.
                if(ServiceRecordType.getType(body.service_state)== ServiceRecordType.ASSURANCE_SERVICE) {
                    // An assurance entry is always marked UNUSED and ignores b_used.
                    info.setUseType(UseType.UNUSED);
                    info.setId(body.id);
                    info.setCloudId(body.cloud_id);
                    info.setOrderId(body.order_id);
                    info.setServiceId(body.service_id);
                    info.setServiceType(ServiceType.getType(body.service_type));
                    info.setServiceRecordType(ServiceRecordType.getType(body.service_state));
                    info.setServiceName(body.service_name);
                    info.setDesc(body.desc);
                    info.setSpaceSize(body.space_size);
                    info.setUsedSpaceSize(body.used_space_size);
                    info.setTimeLen(body.time_len);
                    info.setDeviceId(body.device_id);
                    info.setChannel(body.chan_no);
                    info.setCountry(Country.getCountry(body.country));
                    // For example, a start_time of 60 is stored as 60000. The long literal makes
                    // the multiplication use long arithmetic.
                    info.setCreateTime(body.start_time*1000L);
                    info.setExpireTime(body.expire_time*1000L);
                    info.setSitePath(body.site_path);
                    info.setSaveSite(SaveSite.getType(body.save_site));
                    info.setCloudUrl(body.cloud_url);
                    info.setCloudBucket(body.cloud_bucket);
                    info.setPhotoParam(body.photo_param);
                    info.setPhotoUrl(body.photo_url);
                    info.setCycleId(body.cycle_id);
                    info.setCycleState(body.auto_pay);
                    info.setPayMethod(body.dana_type);
                    info.setCycleDays(body.cycle_days);
                }else {
                    // Use type comes from b_used here, unlike the assurance branch.
                    info.setUseType(UseType.getType(body.b_used));
                    info.setId(body.id);
                    info.setCloudId(body.cloud_id);
                    info.setOrderId(body.order_id);
                    info.setServiceId(body.service_id);
                    info.setServiceType(ServiceType.getType(body.service_type));
                    info.setServiceRecordType(ServiceRecordType.getType(body.service_state));
                    info.setServiceName(body.service_name);
                    info.setDesc(body.desc);
                    info.setSpaceSize(body.space_size);
                    info.setUsedSpaceSize(body.used_space_size);
                    info.setTimeLen(body.time_len);
                    info.setDeviceId(body.device_id);
                    info.setChannel(body.chan_no);
                    info.setCountry(Country.getCountry(body.country));
                    info.setCreateTime(body.start_time*1000L);
                    info.setExpireTime(body.expire_time*1000L);
                    info.setSitePath(body.site_path);
                    info.setSaveSite(SaveSite.getType(body.save_site));
                    info.setCloudUrl(body.cloud_url);
                    info.setCloudBucket(body.cloud_bucket);
                    info.setPhotoParam(body.photo_param);
                    info.setPhotoUrl(body.photo_url);
                    info.setCycleId(body.cycle_id);
                    info.setCycleState(body.auto_pay);
                    info.setPayMethod(body.dana_type);
                    info.setCycleDays(body.cycle_days);
                    // Runs before this entry is added, so the new entry itself is never checked or
                    // removed.
                    removeAssuranceService(body.device_id);
                }
                infos.add(info);
            }
        }
    }

    /**
     * Removes in place through the iterator, because removing from the list directly while
     * iterating it would throw ConcurrentModificationException.
     */
    private void removeAssuranceService(String deviceId) {
        if (infos != null) {
            Iterator<UserCloudInfo> iterator = infos.iterator();
            while (iterator.hasNext()) {
                UserCloudInfo item = iterator.next();
                // The entry's device id is dereferenced, so every entry already in the list must
                // have a non-null device id.
                if (item.getDeviceId().equals(deviceId) && item.getServiceRecordType() == ServiceRecordType.ASSURANCE_SERVICE)
                    iterator.remove();
            }
        }
    }
}
