package com.velravik.cloud;

import android.app.Application;
import android.content.Context;

import com.velravik.cloud.activity.base.BaseActivity;
import com.velravik.cloud.constant.SupportType;
import com.velravik.video.comm.entity.ApiType;

import java.io.File;

/**
 * The cloud-storage module's set-up: the host application, the callback its screens report to,
 * the API type and maker code, and the folder its files go under.
 */
public class VelravikCloudModule {

    public static SupportType supportType = SupportType.IPCAM;

    private static VelravikCloudModule sInstance;
    private static Context sContext;
    private static BaseActivity.OnBaseActivityCallback sCallback;
    private static ApiType sApiType;
    private static String sManufacturerCode;
    private static String sFileMainDir;

    private VelravikCloudModule() {
    }

    public static void init(Application application, BaseActivity.OnBaseActivityCallback callback,
                            ApiType apiType, String manufacturerCode) {
        sContext = application.getApplicationContext() != null ? application.getApplicationContext() : application;
        sCallback = callback;
        sApiType = apiType;
        sManufacturerCode = manufacturerCode;
    }

    public static synchronized VelravikCloudModule getInstance() {
        if (sInstance == null) {
            sInstance = new VelravikCloudModule();
        }
        return sInstance;
    }

    /** The folder the module keeps its files in; made when missing. */
    public static void setFileMainDir(String dir) {
        sFileMainDir = dir;
        if (dir != null) {
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }

    public static String getFileMainDir() {
        return sFileMainDir;
    }

    public static Context getContext() {
        return sContext;
    }

    public static BaseActivity.OnBaseActivityCallback getCallback() {
        return sCallback;
    }
}
