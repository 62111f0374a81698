/*
 * Shows an account's portrait in an ImageView as a 200x200 circle, using a local portrait file
 * when one exists and decodes, and a bundled default image otherwise. Unless isLocal is set, it
 * also fetches the photo from the UserInfo's URL in the background, saves it through
 * saveAccPortrait and swaps it into the view. The returned string is the local portrait path, or
 * empty when no local file was found.
 */
package com.velravik.video.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.velravik.common.BaseApplication;
import com.velravik.common.utils.NetUtil;
import com.velravik.video.R;
import com.velravik.video.account.engine.AccountService;
import com.velravik.video.sdk.async.AsyncTask;
import com.velravik.video.sdk.platform.entity.UserInfo;

import java.io.File;
import java.io.FileOutputStream;

public class AccountUtil {
	public static String setAccPortrait(Context context, final String accName,
			final ImageView imageView, UserInfo info, boolean isLocal) {
		String path = "";
		Bitmap bitmap = null;
		AccountService as = AccountService.getAccountService(context);
		File portrait = new File(as.getLocalHeaderPath(accName));
		// path stays empty when no file exists, so callers get "" as the sign that no local
		// portrait was shown.
		if (portrait.exists()) {
			path = as.getLocalHeaderPath(accName);
		}

		if (!TextUtils.isEmpty(path) && path != null) {
			File headFile = new File(path);
			if (headFile.exists()) {
				bitmap = BitmapFactory.decodeFile(headFile.getAbsolutePath());
				if (bitmap != null) {
					imageView.setImageBitmap(CircleBitmapUtil
							.createCircleBitmap(bitmap, 100));
				}
			}
		}

		// Covers both a missing file and a file BitmapFactory could not decode, since either
		// leaves bitmap null.
		if (bitmap == null) {
			imageView.setImageBitmap(CircleBitmapUtil.createCircleBitmap(
					BitmapFactory.decodeResource(BaseApplication.getInstance()
							.getResources(), R.drawable.default_header), 100));
		}

		// The download runs even after a local portrait was shown, so a fetched image replaces it.
		if (!isLocal && info != null && path != null) {
			new AsyncTask<UserInfo, Void, Bitmap>() {

				@Override
				protected Bitmap doInBackground(UserInfo... params) {
					return NetUtil.loadBitmap(params[0].getPhotoUrl());
				}

				@Override
				protected void onPostExecute(Bitmap result) {

					// A failed download leaves whatever image is already in the view.
					if (result != null) {
						saveAccPortrait(accName, result);
						Bitmap bitmap = CircleBitmapUtil.createCircleBitmap(
								result, 100);
						imageView.setImageBitmap(bitmap);
					}

				};
			}.execute(info);
		}
		return path;
	}

	/**
	 * Writes the bitmap as a quality-100 JPEG named name + ".jpg" inside the folder for that name,
	 * creating the folder first. A null bitmap writes nothing, the stream is closed even if
	 * compress throws, and any error is only printed.
	 */
	public static void saveAccPortrait(String name, final Bitmap bitmap) {
		String headerPicPath = FileUtils.getAccountNamePortrait(name);
		File headerPicFileDir = new File(headerPicPath);
		if (!headerPicFileDir.exists()) {
			headerPicFileDir.mkdirs();
		}

		File headerPicFile = new File(headerPicFileDir, name + ".jpg");
		if (null != bitmap) {
			try {
				FileOutputStream fos = new FileOutputStream(headerPicFile);
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				} finally {
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
