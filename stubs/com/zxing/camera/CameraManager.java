// Stand-in for the zxing scanner demo's camera manager: opens the back camera with a plain preview
// on the given surface, hands single preview frames to a decode handler, and knows the framing
// rectangle that the viewfinder draws and the decoder reads. The preview is plain: a frame shows
// the picture the camera is pointed at (pointAt, what a person holding a code before it does),
// inside the viewfinder's square on a white ground, ten frames a second, held by an unsteady hand.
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
import java.util.Random;

public final class CameraManager {

    private static final int MIN_FRAME = 240;
    private static final int MAX_FRAME = 720;
    private static final long FRAME_MILLIS = 100L;
    /** How far a hand moves the picture from frame to frame (pixels), how much farther it holds it, how far it tilts it (degrees). */
    private static final int MAX_SHIFT = 3;
    private static final int MAX_SHRINK = 48;
    private static final double MAX_TILT = 5;
    private static final int SAMPLES = 4;
    private static final int GROUND = 0xEB;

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
    private final Random shake = new Random();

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

    /**
     * An NV21 frame: the picture in view, about centred in the framing square, on white. As in a
     * hand-held camera, each frame holds it a few pixels elsewhere, a little larger or smaller and
     * a little tilted; each frame pixel is the average of the picture under it (sampled 4 x 4).
     */
    private byte[] frame(int width, int height) {
        byte[] data = new byte[width * height * 3 / 2];
        Arrays.fill(data, (byte) GROUND);
        Arrays.fill(data, width * height, data.length, (byte) 0x80);
        Bitmap picture = inView;
        if (picture != null) {
            Rect rect = frameRect(width, height);
            int side = Math.min(rect.width(), rect.height()) * 4 / 5 - shake.nextInt(MAX_SHRINK + 1);
            int centreX = rect.centerX() + shake.nextInt(2 * MAX_SHIFT + 1) - MAX_SHIFT;
            int centreY = rect.centerY() + shake.nextInt(2 * MAX_SHIFT + 1) - MAX_SHIFT;
            double tilt = Math.toRadians((shake.nextDouble() * 2 - 1) * MAX_TILT);
            double cos = Math.cos(tilt);
            double sin = Math.sin(tilt);
            int pw = picture.getWidth();
            int ph = picture.getHeight();
            int[] luma = new int[pw * ph];
            picture.getPixels(luma, 0, pw, 0, 0, pw, ph);
            for (int i = 0; i < luma.length; i++) {
                int c = luma[i];
                luma[i] = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
            }
            int reach = side * 3 / 4 + 1;
            for (int y = Math.max(0, centreY - reach); y < Math.min(height, centreY + reach); y++) {
                for (int x = Math.max(0, centreX - reach); x < Math.min(width, centreX + reach); x++) {
                    int sum = 0;
                    for (int sy = 0; sy < SAMPLES; sy++) {
                        double dy = y + (sy + 0.5) / SAMPLES - centreY;
                        for (int sx = 0; sx < SAMPLES; sx++) {
                            double dx = x + (sx + 0.5) / SAMPLES - centreX;
                            int px = (int) Math.floor((cos * dx + sin * dy) * pw / side + pw / 2.0);
                            int py = (int) Math.floor((cos * dy - sin * dx) * ph / side + ph / 2.0);
                            sum += px >= 0 && py >= 0 && px < pw && py < ph ? luma[py * pw + px] : GROUND;
                        }
                    }
                    data[y * width + x] = (byte) (sum / (SAMPLES * SAMPLES));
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
