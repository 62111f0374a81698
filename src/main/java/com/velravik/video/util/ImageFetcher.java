/*
 * Supplies raw image bytes to the ImageDBFetcher superclass by writing them into the stream it
 * passes in. Paths starting with "http" are downloaded, ".mp4" files become a PNG thumbnail of the
 * video, and all other paths are copied from the local file. The method returns true once the
 * bytes are written and false after any caught exception.
 */
package com.velravik.video.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore.Video.Thumbnails;
import android.text.TextUtils;

import com.velravik.common.utils.LogUtil;
import com.velravik.video.util.bitmap.ImageDBFetcher;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class ImageFetcher extends ImageDBFetcher {
	public static final String PHOTO_CACHE_DIR = "photo_thumbs";

	public ImageFetcher(Context context, int thumbnailSize) {
		super(context, thumbnailSize, false);
	}

	public ImageFetcher(Context context, int imageWidth, int imageHeight) {
		super(context, imageWidth, imageHeight);
	}

	@Override
	public boolean queryAndWriteToStream(String filePath, OutputStream stream)
	{
		if (TextUtils.isEmpty(filePath)) {
			LogUtil.d("LoadImage", "file path is null!");
			// An empty path counts as success even though nothing is written.
			return true;
		}

		InputStream in = null;
		try {
			// The prefix test matches both http and https URLs.
			if (filePath.startsWith("http")) 
			{
				LogUtil.d("http", "---------> " + filePath);
				URLConnection connection = new URL(filePath).openConnection();
				// The timeouts are in milliseconds: 15 s to connect and 30 s between reads.
				connection.setConnectTimeout(15000);
				connection.setReadTimeout(30000);
				in = connection.getInputStream();
				int len = 0;
				byte[] buffer = new byte[1024];
				while ((len = in.read(buffer)) != -1) {
					stream.write(buffer, 0, len);
				}
			} else if (filePath.toLowerCase().endsWith(".mp4")) {
				// If no frame can be decoded, the null result makes the next line throw; the
				// generic catch then handles it and the method returns false.
				Bitmap bm = ThumbnailUtils.createVideoThumbnail(filePath,
						Thumbnails.MINI_KIND);
				bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
				bm.recycle();
			}else {
				in = new FileInputStream(filePath);
				int len = 0;
				byte[] buffer = new byte[1024];
				while ((len = in.read(buffer)) != -1) {
					stream.write(buffer, 0, len);
				}
			}

			return true;
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
			LogUtil.d("LoadImage", "Exception query image : FileNotFoundException");
		} catch (IOException ex) {
			ex.printStackTrace();
			LogUtil.d("LoadImage", "Exception query image : IOException");
		} catch (Exception ex) {
			ex.printStackTrace();
			LogUtil.d("LoadImage", "Exception query image : Exception");
		} finally {
			// Only the input stream is closed here; the output stream belongs to the caller.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}
}
