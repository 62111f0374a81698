/*
 * Turns numeric platform and device error codes into messages read from table files in the app's
 * assets. It uses the Chinese files when the system language is "zh" and the English files
 * otherwise. The first lookup of either kind loads both maps. The maps are then kept, so a later
 * language change takes effect only if loadErrorCode is called again.
 */
package com.velravik.video.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.velravik.video.sdk.Velravik;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class ErrorCode {
	
	private static Map<Integer, String> platform = null;

	private static Map<Integer, String> device = null;

	public static String getPlatformErrorString(int code) {
		if (platform == null) {
			loadErrorCode();
		}

		String str = platform.get(code);

		if (str == null) {
			// An unknown code such as 404 yields "ErrorCode:404".
			str = "ErrorCode:" + code;
		}

		return str;
	}

	public static String getDeviceErrorString(int code) {
		if (device == null) {
			loadErrorCode();
		}

		String str = device.get(code);

		if (str == null) {
			str = "ErrorCode:" + code;
		}

		return str;
	}

	/**
	 * Replaces both maps at once; needs Velravik.getContext() to return a context.
	 */
	public static void loadErrorCode() {
		Context ctx = Velravik.getContext();
		Resources resources = ctx.getResources();
		Configuration conf = resources.getConfiguration();
		String lang = conf.locale.getLanguage();
		if (lang.equals("zh")) {
			platform = loadErrorCodeFile(ctx,
					"error_code/Velravik_error_code_apiv3_cn.md");
			device = loadErrorCodeFile(ctx,
					"error_code/Velravik_error_code_device_cn.md");
		} else {
			platform = loadErrorCodeFile(ctx,
					"error_code/Velravik_error_code_apiv3_en.md");
			device = loadErrorCodeFile(ctx,
					"error_code/Velravik_error_code_device_en.md");
		}
	}

	/**
	 * Reads each line holding "|" as a table row and keeps rows of one to three cells whose first
	 * cell is digits. The last cell becomes the message, so "1001|desc|Failed" maps 1001 to
	 * "Failed". A later row with the same code overwrites an earlier one. On an IOException, the
	 * rows read so far are returned.
	 */
	private static Map<Integer, String> loadErrorCodeFile(Context ctx,
			String path) {
		Map<Integer, String> map = new HashMap<Integer, String>();
		try {
			AssetManager am = ctx.getAssets();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					am.open(path)));

			int pos = 0;
			String line;
			while ((line = br.readLine()) != null) {
				if (line.contains("|")) {
					String[] s = line.split("\\|");
					if (s != null) {
						if (s.length >= 1 && s.length <= 3) {
							if (TextUtils.isDigitsOnly(s[0].trim())) {
								try {
									// An empty first cell passes isDigitsOnly but fails here, as
									// does a number too large for int, so such rows are skipped.
									pos = Integer.parseInt(s[0].trim());
								} catch (Exception e) {
									e.printStackTrace();
									continue;
								}

								String str = "";
								// A line like "1001|" splits into a single cell and gets an empty
								// message.
								if (s.length > 1)
									str = s[s.length - 1].trim();

								map.put(pos, str);
							}
						}
					}
				}
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return map;
	}
}
