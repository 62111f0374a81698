/*
 * Sends commands to ProtectService by starting it with an Intent whose integer "CMD" extra selects
 * the action. The values are 1 for the device list, 2 for sharing, 3 for device search, 4 for push
 * messages, 5 for cloud, 6 for a ROM version check and 7 for a ROM update. Some commands carry an
 * extra value as well.
 */
package com.velravik.video.util;

import android.content.Context;
import android.content.Intent;

import com.velravik.video.device.engine.ProtectService;

import java.io.Serializable;
import java.util.ArrayList;

public class ServiceUtils {
	public static void updateShare(Context context) {
		Intent intent = new Intent(context, ProtectService.class);
		intent.putExtra("CMD", 2);

		context.startService(intent);
	}

	public static void updateDeviceList(Context context) {
		Intent intent = new Intent(context, ProtectService.class);
		intent.putExtra("CMD", 1);

		context.startService(intent);
	}

	public static void searchDevice(Context context, int login_type) {
		Intent i = new Intent(context, ProtectService.class);
		i.putExtra("CMD", 3);
		// Only this overload adds LOGIN_TYPE; the overload without it sends CMD 3 with no login
		// type.
		i.putExtra("LOGIN_TYPE", login_type);

		context.startService(i);
	}

	public static void searchDevice(Context context) {
		Intent i = new Intent(context, ProtectService.class);
		i.putExtra("CMD", 3);

		context.startService(i);
	}

	public static void searchPushMsg(Context context) {
		Intent intent = new Intent(context, ProtectService.class);
		intent.putExtra("CMD", 4);

		context.startService(intent);
	}

	public static void updateCloud(Context context) {
		Intent intent = new Intent(context, ProtectService.class);
		intent.putExtra("CMD", 5);

		context.startService(intent);
	}

	public static void checkDeviceRomVersion(Context context,
			ArrayList<String> regs) {
		Intent intent = new Intent(context, ProtectService.class);
		intent.putExtra("CMD", 6);
		// Passes the device id list under the "deviceIds" key.
		intent.putStringArrayListExtra("deviceIds", regs);
		context.startService(intent);
	}

	public static void updateRom(Context context,
			Serializable romCheckInfo) {
		Intent intent = new Intent(context, ProtectService.class);
		intent.putExtra("CMD", 7);
		// The info must be Serializable so it can travel as an Intent extra.
		intent.putExtra("romCheckInfo", romCheckInfo);
		context.startService(intent);
	}
}
