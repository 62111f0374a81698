package com.velravik.rom.update.service;

import android.content.Context;

import com.velravik.rom.update.manager.RomUpdateManager;
import com.velravik.video.sdk.Velravik;

/**
 * Entry of the ROM-update module: one RomUpdateManager for the signed-in account, keeping its
 * firmware downloads in the given folder.
 */
public class RomUpdateService {

    public static Context mAppContext;

    private static RomUpdateManager sManager;
    private static String sUserId;

    public static synchronized RomUpdateManager getRomUpdateManager(Context context, String downloadFileDir) {
        mAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String userId = Velravik.getSession() != null ? Velravik.getSession().getUserId() : null;
        if (sManager == null || (userId != null && !userId.equals(sUserId))) {
            sManager = new RomUpdateManager(mAppContext, userId, downloadFileDir);
            sUserId = userId;
        }
        return sManager;
    }
}
