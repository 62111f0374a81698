// Stand-in for the vendor firmware-upgrade library: asks the firmware server about several devices.
package com.velravik.firmupgrade.checker;

import android.content.Context;

import com.velravik.firmupgrade.entity.DevFirmwaveInfo;
import com.velravik.firmupgrade.helper.FirmwaveHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

public class FirmwaveChecker {

    /** One entry per device that has the given part; devices without it are left out. */
    public static Observable<List<DevFirmwaveInfo>> checkFirmwave(final Context context, final String account,
                                                                  final List<String> deviceIds, final int type) {
        return Observable.fromCallable(new Callable<List<DevFirmwaveInfo>>() {
            @Override
            public List<DevFirmwaveInfo> call() {
                List<DevFirmwaveInfo> infos = new ArrayList<>();
                for (String deviceId : deviceIds) {
                    DevFirmwaveInfo info = FirmwaveHelper.getDevFirmwaveInfoByType(context, account, deviceId, type);
                    if (info != null) {
                        infos.add(info);
                    }
                }
                return infos;
            }
        });
    }
}
