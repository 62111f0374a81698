/*
 * Crops a bitmap to a circle on a transparent square bitmap whose sides are twice the radius.
 */
package com.velravik.video.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public class CircleBitmapUtil {

	public static Bitmap createCircleBitmap(Bitmap srcbitmap) {
		return createCircleBitmap(srcbitmap, 100);
	}

	public static Bitmap createCircleBitmap(Bitmap srcbitmap, int radius) {

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Bitmap tarmap = Bitmap.createBitmap(radius * 2, radius * 2,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(tarmap);
		canvas.drawCircle(radius, radius, radius, paint);
		// SRC_IN keeps the source only where the circle was already drawn, so pixels outside the
		// circle stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Rect rectTar = new Rect(0, 0, radius * 2, radius * 2);
		// The source is scaled to fill the whole square, so a non-square image is stretched.
		canvas.drawBitmap(srcbitmap, null, rectTar, paint);
		return tarmap;
	}
}
