/*
 * Supplies the raw bytes for an image path to the caching base class by writing them into an
 * output stream that the caller provides. A path starting with http is downloaded, a path ending
 * in mp4 becomes a PNG video thumbnail, and any other path is copied from a local file. The
 * boolean result tells the caller whether the write succeeded.
 */
package com.velravik.common.utils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.text.TextUtils;

import com.velravik.common.utils.LogUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class ImageFetcher extends ImageDBFetcher {

	public static final String PHOTO_CACHE_DIR = "photo_thumbs";

	/**
	 * Both limits are in milliseconds: a download waits up to 15 seconds to connect and up to 30
	 * seconds for each read.
	 */
	private static final int CONNECT_TIMEOUT_MS = 15000;
	private static final int READ_TIMEOUT_MS = 30000;

	public ImageFetcher(Context context, int imageSize) {
		super(context, imageSize, false);
	}
	
	public ImageFetcher(Context context, int imageWidth, int imageHeight) {
		super(context, imageWidth, imageHeight);
	}

	@Override
	public boolean queryAndWriteToStream(String filePath, OutputStream outputStream) {
		// An empty or null path writes nothing but still reports success.
		if(TextUtils.isEmpty(filePath)){
			LogUtil.d("LoadImage","file path is null!");
			return true;
		}
		InputStream in = null;
		try {
			// The prefix test also matches https, so secure URLs take this branch too.
			if (filePath.startsWith("http")) {
				LogUtil.d("http", "---------> " + filePath);
				URL url = new URL(filePath);
				URLConnection connection = url.openConnection();
				connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
				connection.setReadTimeout(READ_TIMEOUT_MS);
				in = connection.getInputStream();
				byte[] buffer = new byte[1024];
				int length;
				while ((length = in.read(buffer)) != -1) {
					outputStream.write(buffer, 0, length);
				}
			} else if (filePath.toLowerCase().endsWith(Suffix.MP4)) {
				// This branch is reached only when the lowercased path ends in mp4, so clip.MP4
				// also qualifies; the thumbnail is encoded as PNG at quality 100 and then
				// recycled.
				Bitmap bm = ThumbnailUtils.createVideoThumbnail(filePath,
						1);
				bm.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
				
				bm.recycle();
			} else {
				LogUtil.d("filestream", "filePath=" + filePath);
				in = new FileInputStream(filePath);
				byte[] buffer = new byte[1024];
				int length;
				while ((length = in.read(buffer)) != -1) {
					outputStream.write(buffer, 0, length);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			LogUtil.d("LoadImage", "Exception query image : FileNotFoundException");
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.d("LoadImage", "Exception query image : IOException");
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d("LoadImage", "Exception query image : Exception");
			return false;
		} finally {
			// The input stream is closed whenever one was opened, while the caller's output stream
			// is left open.
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return true;
	}

	public static interface Suffix {
		/** MP4 视频 */
		public final static String MP4 = "mp4";
	}
}
