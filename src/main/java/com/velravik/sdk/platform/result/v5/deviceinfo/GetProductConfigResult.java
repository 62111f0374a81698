/*
 * Converts a reply listing device ids and their product-configuration JSON into ProductConfig
 * entries, then writes the parsed settings into devices held in DeviceCache. createBy runs three
 * passes in order: hardware feature codes set audio codecs and support flags, software feature
 * codes choose an upgrade method, and fields in each JSON entry set fisheye radius and sample
 * rates. getHwFeatures and getSwFeatures read productConfigs, so that list must be filled before
 * they are called. Every pass skips devices that are not in the cache.
 */
package com.velravik.sdk.platform.result.v5.deviceinfo;

import android.text.TextUtils;

import com.velravik.sdk.device.constant.DataCode;
import com.velravik.sdk.platform.base.PlatformApiResult;
import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.constant.device.Feature;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.response.v5.deviceinfo.GetProductConfigResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 获取设备端产品配置
 */

public class GetProductConfigResult extends PlatformApiResult<GetProductConfigResponse> {

    /**
     * Package-private. createBy replaces it with a new list, so it is empty, not null, when the
     * reply body is null.
     */
    List<ProductConfig> productConfigs;

    public GetProductConfigResult(GetProductConfigResponse getProductConfigResponse) {
        super(getProductConfigResponse);
        createBy(getProductConfigResponse);
    }

    @Override
    public void createBy(GetProductConfigResponse response) {
        // The list is created before the null check, so getProductConfigs never returns null after
        // construction.
        productConfigs = new ArrayList<>();
        List<GetProductConfigResponse.Body> bodies = response.body;
        if (bodies != null) {
            for (GetProductConfigResponse.Body body : bodies) {
                ProductConfig config = new ProductConfig();
                config.device_id = body.device_id;
                config.product_config = body.product_config;
                productConfigs.add(config);
            }
            //分别拿出硬件版本信息列表和软件版本信息列表，存于HashMap中：key为device_id,value为功能列表
            Map<String, List<Feature>> features = getHwFeatures();
            // Each device id appears once, so only one feature list per device is applied.
            Set<String> ids = features.keySet();
            for (String id : ids) {
                Device dev = DeviceCache.getInstance().getDevice(id);
                // Cached Device objects are changed in place. Nothing is returned to the caller,
                // so the effect is visible only through the cache.
                if (dev != null) {
                    List<Feature> feature = features.get(id);
                    if (feature != null) {
                        // G711A takes priority over PCM when both codes are present. If neither is
                        // present, the codec already on the device is left unchanged.
                        if (feature.contains(Feature.AUDIO_CODE_G711A)) {
                            dev.getAudioTrackExtendData().setDataCode(DataCode.G711A);
                        } else if (feature.contains(Feature.AUDIO_CODE_PCM)) {
                            dev.getAudioTrackExtendData().setDataCode(DataCode.PCM);
                        }
                        if (feature.contains(Feature.TALK_CODE_G711A)) {
                            dev.getAudioRecordExtendData().setDataCode(DataCode.G711A);
                        } else if (feature.contains(Feature.TALK_CODE_PCM)) {
                            // A talk PCM code maps to PCM_NOT_CONVERT_G711A, not plain PCM, so the
                            // record path is configured differently from the playback path.
                            dev.getAudioRecordExtendData().setDataCode(DataCode.PCM_NOT_CONVERT_G711A);
                        }
                        // The support flags are only ever set to true. A device that lost a
                        // feature keeps the flag it had before.
                        if (feature.contains(Feature.SUPPORT_LED_SWITCH_CONTROL)) {
                            dev.setSupportLedSwitchControl(true);
                        }
                        if (feature.contains(Feature.SUPPORT_MOTION_TRACK_CONTROL)) {
                            dev.setSupportMotionTrackControl(true);
                        }
                        if (feature.contains(Feature.SUPPORT_CHECK_SDCARD_RECORD_PERIOD)) {
                            dev.setSupportCheckSdcardRecordPeriod(true);
                        }
                        if (feature.contains(Feature.SUPPORT_MULIT_SDCARD_RECORD_PLAN)) {
                            dev.setSupportMulitSdcardRecordPlan(true);
                        }
                    }
                }
            }
            Map<String, List<Feature>> swfeatures = getSwFeatures();
            Set<String> swDids = swfeatures.keySet();
            for (String id : swDids) {
                Device dev = DeviceCache.getInstance().getDevice(id);
                if (dev != null) {
                    List<Feature> feature = swfeatures.get(id);
                    if (feature != null) {
                        // Checks run in order, and the first match wins: PHONE2DEV gives 0,
                        // PT2DEV_CANSPLIT gives 1, PT2DEV_ATOM gives 2. If none of these codes is
                        // present, the upgrade method is not changed.
                        if (feature.contains(Feature.UPGRADE_VIDEO_PHONE2DEV)) {
                            dev.setUpgradeMethod(0);
                        } else if (feature.contains(Feature.UPGRADE_VIDEO_PT2DEV_CANSPLIT)) {
                            dev.setUpgradeMethod(1);
                        } else if (feature.contains(Feature.UPGRADE_VIDEO_PT2DEV_ATOM)) {
                            dev.setUpgradeMethod(2);
                        }
                    }
                }
            }
            //再分别提取出配置信息列表：设备id、鱼眼内矩形半径最小值；音频采样率（硬件监听，声音采集——监听），音频采样率（硬件监听，对讲录音——说话）
            List<ProductConfig> productConfigs = getProductConfigs();
            // The local list declared just above hides the field but holds the same object,
            // because it comes from the getter.
            for (ProductConfig config : productConfigs) {
                String deviceId = config.device_id;
                String productConfig = config.product_config;
                fillProductConfig(deviceId, productConfig);
            }
        }
    }

    public List<ProductConfig> getProductConfigs() {
        return productConfigs;
    }

    /**
     * Parses each config again on every call; nothing is cached.
     */
    public Map<String, List<Feature>> getHwFeatures() {
        Map<String, List<Feature>> map = new HashMap<>();
        if (productConfigs != null) {
            for (ProductConfig config : productConfigs) {
                List<Feature> features = parseHwProductFeature(config.product_config);
                // If the reply lists the same device id twice, the later body's features replace
                // the earlier ones.
                map.put(config.device_id, features);
            }
        }
        return map;
    }

    public Map<String, List<Feature>> getSwFeatures() {
        Map<String, List<Feature>> map = new HashMap<>();
        if (productConfigs != null) {
            for (ProductConfig config : productConfigs) {
                List<Feature> features = parseSwProductFeature(config.product_config);
                map.put(config.device_id, features);
            }
        }
        return map;
    }

    //product_config中每个条目的值都带有hw_feature数组
    private List<Feature> parseHwProductFeature(String productConfig) {
        List<Feature> features = new ArrayList<>();
        if (!TextUtils.isEmpty(productConfig)) {
            // Malformed JSON makes the parser throw, and a top level that is not an object makes
            // getAsJsonObject throw; neither error is caught here.
            JsonObject jb = new JsonParser().parse(productConfig).getAsJsonObject();
            Set<Map.Entry<String, JsonElement>> entries = jb.entrySet();
            if (entries != null) {
                for (Map.Entry<String, JsonElement> entry : entries) {
                    JsonElement value = entry.getValue();
                    // Each top-level value must itself be a JSON object, or getAsJsonObject
                    // throws.
                    JsonElement hwFeatureElement = value.getAsJsonObject().get("hw_feature");
                    JsonArray hw_feature = hwFeatureElement != null ? hwFeatureElement.getAsJsonArray() : null;
                    if (hw_feature != null) {
                        for (int i = 0; i < hw_feature.size(); i++) {
                            // Codes from all entries go into one list, so duplicates are possible;
                            // contains checks ignore them.
                            int featureInt = hw_feature.get(i).getAsInt();
                            Feature feature = Feature.getFeature(featureInt);
                            // Numbers that Feature.getFeature does not map are dropped silently.
                            if (feature != null)
                                features.add(feature);
                        }
                    }
                }
            }
        }
        return features;
    }

    //product_config中每个条目的值都带有sw_feature数组
    private List<Feature> parseSwProductFeature(String productConfig) {
        // Works like parseHwProductFeature but reads the "sw_feature" array.
        List<Feature> features = new ArrayList<>();
        if (!TextUtils.isEmpty(productConfig)) {
            JsonObject jb = new JsonParser().parse(productConfig).getAsJsonObject();
            Set<Map.Entry<String, JsonElement>> entries = jb.entrySet();
            if (entries != null) {
                for (Map.Entry<String, JsonElement> entry : entries) {
                    JsonElement value = entry.getValue();
                    JsonElement swFeatureElement = value.getAsJsonObject().get("sw_feature");
                    JsonArray sw_feature = swFeatureElement != null ? swFeatureElement.getAsJsonArray() : null;
                    if (sw_feature != null) {
                        for (int i = 0; i < sw_feature.size(); i++) {
                            int featureInt = sw_feature.get(i).getAsInt();
                            Feature feature = Feature.getFeature(featureInt);
                            if (feature != null)
                                features.add(feature);
                        }
                    }
                }
            }
        }
        return features;
    }

    /**
     * Runs once per entry. With several top-level entries, each one writes the device again, so
     * the last entry in iteration order decides the final values.
     */
    private void fillProductConfig(String devId, String productConfig) {
        if (!TextUtils.isEmpty(productConfig)) {
            JsonObject jb = new JsonParser().parse(productConfig).getAsJsonObject();
            Set<Map.Entry<String, JsonElement>> entries = jb.entrySet();
            if (entries != null) {
                for (Map.Entry<String, JsonElement> entry : entries) {
                    JsonElement value = entry.getValue();
                    JsonObject jsonObject = value.getAsJsonObject();
                    // A missing field resets the value to its default instead of keeping the
                    // device's earlier value. For example, an entry without
                    // "monitor_sampling_frequency" sets the playback rate back to 8000.
                    int fisheyeCutRadius = 0;
                    int audioTrackSampleRate = 8000;
                    int talkTrackSampleRate = 8000;
                    JsonElement fisheyeRadiusElement = jsonObject.get("fisheye_radius");
                    if (fisheyeRadiusElement != null) {//默认值为0；当该字段不存在时代表不支持鱼眼；
                        fisheyeCutRadius = fisheyeRadiusElement.getAsInt();
                    }

                    JsonElement monitorSamplingFrequencyJe = jsonObject.get("monitor_sampling_frequency");
                    if (monitorSamplingFrequencyJe != null) {
                        audioTrackSampleRate = monitorSamplingFrequencyJe.getAsInt();
                    }

                    JsonElement talkbackSamplingFrequency = jsonObject.get("talkback_sampling_frequency");
                    if (talkbackSamplingFrequency != null) {
                        talkTrackSampleRate = talkbackSamplingFrequency.getAsInt();
                    }
                    // The device is looked up again for each entry; a device that is not cached
                    // gets none of these values.
                    Device dev = DeviceCache.getInstance().getDevice(devId);
                    if (dev != null) {
                        dev.setFisheyeCutRadius(fisheyeCutRadius);
                        dev.getAudioTrackExtendData().setSampleRate(audioTrackSampleRate);
                        dev.getAudioRecordExtendData().setSampleRate(talkTrackSampleRate);
                    }
                }
            }
        }
    }


    //设备id及其产品配置json
    public static class ProductConfig {
        /**
         * Holds the raw JSON string without parsing it; the parsers read it again each time they
         * need it.
         */
        public String device_id;
        public String product_config;

        @Override
        public String toString() {
            return "[ProductConfig: deviceId = " + device_id + "; productConfig = " + product_config + "]";
        }
    }
}
