// Stand-in for the zxing scanner demo's camera manager: opens the back camera with a plain preview
// on the given surface, hands single preview frames to a decode handler, and knows the framing
// rectangle that the viewfinder draws and the decoder reads.
package com.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

public final class CameraManager {

    private static final int MIN_FRAME = 240;
    private static final int MAX_FRAME = 720;

    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private Point screenResolution;
    private Point previewSize;
    private Rect framingRect;
    private boolean previewing;
    private Handler previewHandler;
    private int previewMessage;

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera cam) {
            Handler handler = previewHandler;
            if (handler != null && data != null) {
                Point size = getPreviewSize();
                handler.obtainMessage(previewMessage, size.x, size.y, data).sendToTarget();
                previewHandler = null;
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
            camera.setOneShotPreviewCallback(null);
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
            camera.setOneShotPreviewCallback(previewCallback);
        }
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
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                rect.width(), rect.height(), false);
    }
}
