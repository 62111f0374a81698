/*
 * Meant to run off the UI thread: it downloads the bitmap and saves it as the account's portrait
 * file. It then recycles the bitmap and posts this runnable on the default EventBus. A failed
 * download posts nothing.
 */
package com.velravik.video.util;

import android.graphics.Bitmap;

import com.velravik.common.utils.NetUtil;

import de.greenrobot.event.EventBus;

public class LoadHttpBitmapThread implements Runnable {
	private String url;
	private String account;
	public LoadHttpBitmapThread(String url, String account) {
		this.url = url;
		this.account = account;
	}

	@Override
	public void run() {
		Bitmap portraitBitmap = NetUtil.loadBitmap(url);
		if (portraitBitmap != null) {
			String path = FileUtils.getAccountNamePortrait(account);
			FileUtils.savePic(portraitBitmap, path);
			portraitBitmap.recycle();
			EventBus.getDefault().post(this);
		}
		
	}
}
