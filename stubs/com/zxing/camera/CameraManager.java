// Stand-in for the zxing scanner demo's camera manager: opens the back camera with a plain preview
// on the given surface, hands single preview frames to a decode handler, and knows the framing
// rectangle that the viewfinder draws and the decoder reads. The preview is plain: a frame shows
// the picture the camera is pointed at (pointAt, what a person holding a code before it does),
// inside the viewfinder's square on a white ground, ten frames a second.
package com.zxing.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.Arrays;

public final class CameraManager {

    private static final int MIN_FRAME = 240;
    private static final int MAX_FRAME = 720;
    private static final long FRAME_MILLIS = 100L;

    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private Point screenResolution;
    private Point previewSize;
    private Rect framingRect;
    private boolean previewing;
    private Handler previewHandler;
    private int previewMessage;
    private Bitmap inView;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            Handler handler = previewHandler;
            if (handler != null) {
                previewHandler = null;
                Point size = getPreviewSize();
                handler.obtainMessage(previewMessage, size.x, size.y, frame(size.x, size.y)).sendToTarget();
            }
        }
    };

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /** The camera now open, or null. */
    public static Camera getCamera() {
        return cameraManager == null ? null : cameraManager.camera;
    }

    private CameraManager(Context context) {
        this.context = context;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
            screenResolution = null;
            previewSize = null;
            framingRect = null;
        }
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            new Handler(Looper.getMainLooper()).removeCallbacks(nextFrame);
            camera.stopPreview();
            previewHandler = null;
            previewing = false;
        }
    }

    /**
     * The next preview frame goes to handler as message what, with arg1/arg2 the frame size and obj
     * the NV21 bytes.
     */
    public void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = what;
            Handler main = new Handler(Looper.getMainLooper());
            main.removeCallbacks(nextFrame);
            main.postDelayed(nextFrame, FRAME_MILLIS);
        }
    }

    /** The camera is pointed at this picture, held inside the viewfinder's square; null: at nothing. */
    public void pointAt(Bitmap picture) {
        inView = picture;
    }

    /** An NV21 frame: the picture in view, centred in the framing square, on white. */
    private byte[] frame(int width, int height) {
        byte[] data = new byte[width * height * 3 / 2];
        Arrays.fill(data, (byte) 0xEB);
        Arrays.fill(data, width * height, data.length, (byte) 0x80);
        Bitmap picture = inView;
        if (picture != null) {
            Rect rect = frameRect(width, height);
            int side = Math.min(rect.width(), rect.height()) * 4 / 5;
            int left = rect.centerX() - side / 2;
            int top = rect.centerY() - side / 2;
            int pw = picture.getWidth();
            int ph = picture.getHeight();
            int[] pixels = new int[pw * ph];
            picture.getPixels(pixels, 0, pw, 0, 0, pw, ph);
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    int c = pixels[(y * ph / side) * pw + x * pw / side];
                    int luma = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                    data[(top + y) * width + left + x] = (byte) luma;
                }
            }
        }
        return data;
    }

    public Point getScreenResolution() {
        if (screenResolution == null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            screenResolution = new Point(dm.widthPixels, dm.heightPixels);
        }
        return screenResolution;
    }

    public Point getPreviewSize() {
        if (previewSize == null) {
            Point screen = getScreenResolution();
            Camera.Size size = null;
            if (camera != null) {
                try {
                    size = camera.getParameters().getPreviewSize();
                } catch (RuntimeException ignored) {
                    size = null;
                }
            }
            if (size != null && size.width > 0 && size.height > 0) {
                previewSize = new Point(size.width, size.height);
            } else {
                // The preview is landscape: its long side follows the screen's long side.
                previewSize = new Point(Math.max(screen.x, screen.y), Math.min(screen.x, screen.y));
            }
        }
        return previewSize;
    }

    /** The square in the middle of the screen where a code is looked for, in screen pixels. */
    public Rect getFramingRect() {
        if (framingRect == null) {
            Point screen = getScreenResolution();
            int side = Math.min(screen.x, screen.y) * 5 / 8;
            side = Math.max(MIN_FRAME, Math.min(MAX_FRAME, side));
            side = Math.min(side, Math.min(screen.x, screen.y));
            int left = (screen.x - side) / 2;
            int top = (screen.y - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * The part of a preview frame under the framing rectangle. The preview is landscape while the
     * screen is portrait, so the rectangle is mapped across the two.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = frameRect(width, height);
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                rect.width(), rect.height(), false);
    }

    /** The framing rectangle in the coordinates of a preview frame of the given size. */
    private Rect frameRect(int width, int height) {
        Rect frame = getFramingRect();
        Point screen = getScreenResolution();
        boolean rotated = screen.x < screen.y && width > height;
        Rect rect;
        if (rotated) {
            rect = new Rect(frame.top * width / screen.y, frame.left * height / screen.x,
                    frame.bottom * width / screen.y, frame.right * height / screen.x);
        } else {
            rect = new Rect(frame.left * width / Math.max(1, screen.x), frame.top * height / Math.max(1, screen.y),
                    frame.right * width / Math.max(1, screen.x), frame.bottom * height / Math.max(1, screen.y));
        }
        rect.intersect(0, 0, width, height);
        if (rect.width() <= 0 || rect.height() <= 0) {
            rect.set(0, 0, width, height);
        }
        return rect;
    }
}
