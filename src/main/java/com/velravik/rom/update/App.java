package com.velravik.rom.update;

import android.app.Application;

import com.velravik.video.comm.entity.ApiType;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.platform.constant.ManufacturerCode;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // SDK setup runs here, before any activity, so Velravik.getSession() is ready in
        // MainActivity.
        Velravik.initialize(this, ApiType.VIDEO, ManufacturerCode.MOMENTUM.getCode());
    }
}
