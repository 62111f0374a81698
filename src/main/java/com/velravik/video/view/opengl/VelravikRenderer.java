/*
 * Draws planar YUV video frames, with chroma planes a quarter of the luma size, onto a
 * GLSurfaceView and captures screenshots of the drawn image. Frames reach the Y, U and V plane
 * buffers in one of two ways: update(ByteBuffer, ...) queues them for a YUVBufferThread that
 * copies each one in and requests a render, while update(byte[], ...) writes the planes directly.
 * onDrawFrame reads those buffers on the GL thread. The plane buffers are shared across threads
 * and guarded by lockObj. A change in frame size reallocates the buffers, recomputes the letterbox
 * quad and starts a fresh queue thread. Zoom and pan only move and scale the viewport. A
 * screenshot request sets a flag that the next onDrawFrame consumes by reading back pixels for a
 * background encoder.
 */
package com.velravik.video.view.opengl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.Log;

import com.velravik.video.sdk.platform.constant.DeviceType;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 *
 * GLSurfaceView renderer that draws yuv video frames and takes screen shots.<br/>
 */
public class VelravikRenderer implements GLSurfaceView.Renderer {

    private final String TAG = VelravikRenderer.class.getSimpleName();

	/**
	 * Pixels by which the viewport is shifted left and widened on API 21 and later; it stays 0
	 * until setDeviceType is called.
	 */
	private int SDK_21_WIDTH_OFFSET = 0;

    private RenderProgram prog = new RenderProgram(0);

    //Video width and height.
    private int mVideoWidth = -1;
    /**
     * A value of -1 means no frame size is known, so the first frame of any size always triggers
     * buffer allocation.
     */
    private int mVideoHeight = -1;

    //Screen width and height.
    private int mScreenWidth = 1024;
    /**
     * Replaced by the real surface size in onSurfaceChanged; update(int, int) uses these values
     * for the aspect-ratio calculation.
     */
    private int mScreenHeight = 1280;

    /**
     * Plane buffers uploaded as textures by onDrawFrame; if any of them is null, nothing is drawn.
     */
    private ByteBuffer yBuffer;
    private ByteBuffer uBuffer;
    private ByteBuffer vBuffer;

    /**
     * Scratch arrays with the same sizes as the plane buffers, used by the queue thread to split a
     * packed frame into its planes.
     */
    private byte[] yBytes;
    private byte[] uBytes;
    private byte[] vBytes;

    //Yuv data queue.
    private BlockingQueue<YUVBuffer> mBufQueue = new LinkedBlockingQueue<YUVBuffer>(10);
    /**
     * Guards the plane buffers against concurrent use by the GL thread, the queue thread and the
     * update callers.
     */
    private Object lockObj = new Object();
    /**
     * One-shot flag that the next onDrawFrame consumes instead of drawing video.
     */
    private volatile boolean isClearCache = false;
    /**
     * Loop condition of the queue thread; stopRenderData clears it.
     */
    private volatile boolean startReceiveBuf = true;
    private YUVBufferThread mYuvBufferThread;
    private GlSurfaceCallback surfaceCallback = null;

    //Messages associated with screen shot.
    private volatile boolean mScreenShotEnable = false;
    /**
     * When set, a successful screenshot sends one broadcast and then clears this flag.
     */
    private volatile boolean mIsSentBroadcast = false;
    private String mScreenShotFilePath;
    private boolean mThumbnail;

    //Zoom functions.
    private float wRate = 1.0f;
    private float hRate = 1.0f;
    private int transX = 0;
    private int transY = 0;
    /**
     * Decides whether a clear request actually paints black or only skips one frame.
     */
    private boolean mDrawBlack = true;

    private VelravikGlSurfaceView mTargetSurface;

    /**
     * The cast requires a VelravikGlSurfaceView; any other surface type throws ClassCastException
     * here.
     */
    public VelravikRenderer(GLSurfaceView surface){
        mTargetSurface = (VelravikGlSurfaceView) surface;
        surfaceCallback = mTargetSurface.getSurfaceCallBack();
    }

	public void setDeviceType(DeviceType devType){
		if(devType == DeviceType.IPC || devType == DeviceType.DOOR_BELL)
			SDK_21_WIDTH_OFFSET = 12;
		else
			SDK_21_WIDTH_OFFSET = 5;
	}

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        // Building the program needs the GL context that is current only on the GL thread, so it
        // happens here before the callback fires.
        prog.buildProgram();

        if(surfaceCallback != null)
            surfaceCallback.surfaceCreated();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

    	// On API 21 and later the viewport starts offset pixels left of the surface and is widened
    	// by the same amount, so its right edge still lands at width. For example, with an offset
    	// of 12 and a width of 1080 the viewport spans -12 to 1080.
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
    		GLES20.glViewport(-SDK_21_WIDTH_OFFSET, 0,  width + SDK_21_WIDTH_OFFSET, height);
    	else
    		GLES20.glViewport(0, 0, width, height);
        mScreenHeight = height;
        mScreenWidth = width;
        forceRender();
        forceRender();
        forceRender();
        if(surfaceCallback != null)
            surfaceCallback.surfaceChanged(width, height);
    }

    /**
     * Enable to zoom in and out of the video image by calculating sizes
     * and offset according the pointX pointY widthRate heightRate.
     * @param pointXRate
     * @param pointYRate
     * @param widthRate
     * @param heightRate
     */
    float orBoundX;
    float orBoundY;
    /**
     * Stores the zoom rates and derives the base translation so that the fractional point stays
     * fixed on screen. For example, with wRate 2, width 1000 and pointXRate 0.5, orBoundX is -500,
     * so the 2000-wide viewport runs from -500 to 1500 and stays centred. The int cast truncates
     * the result.
     */
    public void changeRenderSize(float pointXRate, float pointYRate, float widthRate, float heightRate){

        wRate = widthRate;
        hRate = heightRate;
        this.pointXRate = pointXRate;
        this.pointYRate = pointYRate;
        orBoundX = (int)(-(wRate - 1) * mScreenWidth * pointXRate);
        orBoundY = (int)(-(hRate - 1) * mScreenHeight * pointYRate);

        //Refresh display.
        forceRender();
    }

    float boundX = 0;
    float boundY = 0;

    /**
     * Accumulates pan deltas on top of the zoom translation and redraws.
     */
    public void changeRenderBoundBy(float x, float y){

        boundX += x;
        boundY += y;

        //Refresh display.
        forceRender();
    }

    /**
     * Sets the pan offset absolutely but does not request a render, so the change shows on the
     * next drawn frame.
     */
    public void changeRenderRoundTo(float x, float y){
        boundX = x;
        boundY = y;
    }

    /**
     * Sums the zoom base offset and the pan offset, and caches the result in transX.
     */
    public int getTransX(){
        transX = (int)(orBoundX + boundX);
        return transX;
    }

    public int getTransY(){
        transY = (int) (orBoundY + boundY);
        return transY;
    }

    public float getBoundX() {
        return boundX;
    }

    public float getBoundY() {
        return boundY;
    }

    float pointXRate = 0f;
    float pointYRate = 0f;

    @Override
    public void onDrawFrame(GL10 gl) {

        // The screenshot branch reads the framebuffer instead of drawing this call. The flag is
        // cleared first so the capture happens once, unless ScreenShotRunnable sets it again after
        // a failure.
        if (mScreenShotEnable) {

            mScreenShotEnable = false;

            int w = mScreenWidth;
            int h = mScreenHeight;

            // b receives the raw read-back pixels and bt the converted, flipped copy; both are
            // handed to the worker thread.
            int b[] = new int[w * h];
            int bt[] = new int[w * h];

            IntBuffer buffer = IntBuffer.wrap(b);
            buffer.position(0);

            GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);

            new Thread(new ScreenShotRunnable(buffer, w, h, b, bt, mScreenShotFilePath, mThumbnail)).start();
            return;
        }

        synchronized(lockObj) {

            // A pending clear replaces exactly one frame, and the flag is reset so normal drawing
            // resumes afterwards.
            if (isClearCache) {

                if (mDrawBlack) {
                    GLES20.glClearColor(0, 0, 0, 1.0f);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                }

                isClearCache = false;

                return;
            }

            // The viewport is scaled by the zoom rates and moved by the pan, so zooming never
            // touches texture coordinates.
            if (yBuffer != null && uBuffer != null && vBuffer != null) {

                int x = getTransX();
                int y = getTransY();
                GLES20.glViewport(x - SDK_21_WIDTH_OFFSET, y, (int) (wRate * mScreenWidth) + SDK_21_WIDTH_OFFSET, (int)(hRate*mScreenHeight) + 1);

                // The queue thread's put leaves each position at the end, so positions are rewound
                // for the texture upload to start at the first byte.
                yBuffer.position(0);
                uBuffer.position(0);
                vBuffer.position(0);

                prog.buildTextures(yBuffer, uBuffer, vBuffer, mVideoWidth, mVideoHeight);

                GLES20.glClearColor(0, 0, 0, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                prog.drawFrame();
            }
        }
    }

    /**
     * Recomputes the vertex quad on every call so the video keeps its aspect ratio. For example, a
     * 1080x1920 screen has a ratio of about 1.778 and 1280x720 video has 0.5625; because the
     * screen ratio is larger, hScale is about 0.316, so the quad spans the full width and ±0.316
     * vertically. Buffers are reallocated only when the size changes.
     */
    public void update(int w, int h) {

        if (w > 0 && h > 0) {

            if(mScreenWidth > 0 && mScreenHeight > 0) {
                //ratio of screen.
                float ratio = 1f * mScreenHeight / mScreenWidth;
                //ratio of video.
                float vRatio = 1f * h / w;
                float r = ratio;
                if (r == vRatio)
                    prog.createBuffers(RenderProgram.squareVertices);
                else if(r < vRatio) {
                    float wScale = r / vRatio;
                    prog.createBuffers(new float[]{
                            -wScale, -1.0f, wScale, -1.0f,
                            -wScale, 1.0f, wScale, 1.0f
                    });
                } else {
                    float hScale = vRatio / r;
                    prog.createBuffers(new float[]{
                            -1.0f, -hScale, 1.0f, -hScale,
                            -1.0f, hScale, 1.0f, hScale,
                    });
                }
            }

            if (w != mVideoWidth || h != mVideoHeight) {
                mVideoWidth = w;
                mVideoHeight = h;
                int yarraySize = mVideoWidth * mVideoHeight;
                int uvarraySize = yarraySize / 4;

                synchronized(this) {
                    if (yBuffer != null) {
                        yBuffer.clear();
                        yBuffer = null;
                    }
                    if (uBuffer != null) {
                        uBuffer.clear();
                        uBuffer = null;
                    }
                    if (vBuffer != null) {
                        vBuffer.clear();
                        vBuffer = null;
                    }

                    // If allocation throws, a GC is requested and allocation is tried once more; a
                    // second failure propagates, after the finally block has still sized the
                    // scratch arrays.
                    try {
                        yBuffer = ByteBuffer.allocate(yarraySize);
                        uBuffer = ByteBuffer.allocate(uvarraySize);
                        vBuffer = ByteBuffer.allocate(uvarraySize);
                    } catch (Throwable e) {
                        System.gc();
                        yBuffer = ByteBuffer.allocate(yarraySize);
                        uBuffer = ByteBuffer.allocate(uvarraySize);
                        vBuffer = ByteBuffer.allocate(uvarraySize);
                    } finally {
                        yBytes = new byte[yarraySize];
                        uBytes = new byte[uvarraySize];
                        vBytes = new byte[uvarraySize];
                    }
                }
            }

            System.gc();
        }
    }

    /**
     * When the frame size changes, the buffers are reallocated under lockObj and a new queue
     * thread is started. The previous thread exits once it sees that mYuvBufferThread no longer
     * refers to it. offer drops the frame when 10 frames are already queued.
     */
    public void update(ByteBuffer buf, int decWidth, int decHeight) {

        if (decWidth != mVideoWidth || decHeight != mVideoHeight) {

            synchronized(lockObj) {

                update(decWidth, decHeight);
                startReceiveBuf = true;

                mYuvBufferThread = new YUVBufferThread();
                mYuvBufferThread.start();
            }
        }

        YUVBuffer yb = new YUVBuffer(buf);
        mBufQueue.offer(yb);
    }

    /**
     * Wraps the incoming buffer's backing array, so the data is shared rather than copied. Reads
     * start at 0 whatever the caller's position was, and the incoming buffer must be array-backed.
     */
    class YUVBuffer {

        public ByteBuffer buf;

        public YUVBuffer(ByteBuffer buf) {
            this.buf = ByteBuffer.wrap(buf.array());
        }
    }

    class YUVBufferThread extends Thread {

        private YUVBuffer yuvBuf;

        @Override
        public void run() {


            while (startReceiveBuf && mYuvBufferThread == this) {

                try {

                    // take blocks until a frame arrives, so the exit check in the loop runs only
                    // after a frame has been taken.
                    yuvBuf = mBufQueue.take();
                    synchronized(lockObj) {

                        if (yBuffer != null && uBuffer != null  && vBuffer != null) {

                            yBuffer.clear();
                            uBuffer.clear();
                            vBuffer.clear();
                            yuvBuf.buf.position(0);
                            // A packed frame is read as consecutive Y, U and V planes, so it must
                            // hold at least the luma size plus two chroma sizes; otherwise get
                            // throws BufferUnderflowException.
                            yuvBuf.buf.get(yBytes, 0, yBytes.length);
                            yuvBuf.buf.get(uBytes, 0, uBytes.length);
                            yuvBuf.buf.get(vBytes, 0, vBytes.length);
                            yuvBuf.buf.position(0);

                            yBuffer.put(yBytes, 0, yBytes.length);
                            uBuffer.put(uBytes, 0, uBytes.length);
                            vBuffer.put(vBytes, 0, vBytes.length);
                        }

                        // A render is requested even when the buffers are null, in which case
                        // onDrawFrame draws nothing.
                        mTargetSurface.requestRender();
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Directly update raw yuv data to display.
     */
    public void update(byte[] y, byte[] u, byte[] v, int yLineSize, int uvLineSize, int decWidth, int decHeight) {

        // Handles a size change the same way as the queued path, then copies the planes directly.
        // Each array must fit its allocated plane, or put throws BufferOverflowException.
        synchronized(lockObj) {

            if (decWidth != mVideoWidth || decHeight != mVideoHeight) {
                update(decWidth, decHeight);
                startReceiveBuf = true;
                mYuvBufferThread = new YUVBufferThread();
                mYuvBufferThread.start();
            }

            yBuffer.clear();
            uBuffer.clear();
            vBuffer.clear();
            yBuffer.put(y, 0, y.length);
            uBuffer.put(u, 0, u.length);
            vBuffer.put(v, 0, v.length);
        }
    }

    /**
     * The clear takes effect on the next onDrawFrame, which paints black only when drawBlack is
     * true.
     */
    public void clearGlCache(boolean drawBlack) {

        isClearCache = true;

        mDrawBlack = drawBlack;
        mTargetSurface.requestRender();
    }

    public void forceRender() {
        mTargetSurface.requestRender();
    }

    /**
     * Clearing startReceiveBuf ends the queue thread's loop, nulling the buffers stops drawing,
     * and resetting the size to -1 makes the next frame reallocate the buffers and start a new
     * thread.
     */
    public void stopRenderData(boolean isStop) {

        if (isStop) {

            if (startReceiveBuf) {

                synchronized(lockObj) {

                    startReceiveBuf = false;

                    //Remove references of currently playing yuv data.
                    yBuffer = null;
                    uBuffer = null;
                    vBuffer = null;

                    mVideoWidth = -1;
                    mVideoHeight = -1;
                }
            }

            if (mBufQueue != null)
                mBufQueue.clear();
        }
    }

    /**
     * stop display.
     */
    public void stopDisplay(boolean isDrawBlack) {

        stopRenderData(true);

        clearGlCache(isDrawBlack);
        clearGlCache(isDrawBlack);

        // Cancels any screenshot that has not yet been consumed by onDrawFrame.
        mScreenShotEnable = false;
        mScreenShotFilePath = null;
    }

    /**
     * Takes a screen shot on the next drawn frame.
     *
     * @param screenShotFilePath
     */
    public void screenShot(String screenShotFilePath, boolean thumbnail, boolean isSentBroadcast) {

        Log.d(TAG, "screenShot time = " + System.currentTimeMillis());

        // These fields are read by the next onDrawFrame, which passes the path and format to the
        // worker thread at that moment.
        mScreenShotFilePath = screenShotFilePath;
        mThumbnail =  thumbnail;
        mScreenShotEnable = true;
        mIsSentBroadcast = isSentBroadcast;
        //Refresh display.
        forceRender();
    }

    /**
     * Converts read-back pixels into a Bitmap off the GL thread, encodes it and writes it to the
     * requested path.
     */
    class ScreenShotRunnable implements Runnable {

        private int width;
        private int height;
        private int pixels[];
        private int flipped[];
        private String screenShotFilePath;
        private boolean thumbnail;
        private IntBuffer buffer;

        public ScreenShotRunnable(IntBuffer buffer, int w, int h, int b[], int bt[], String screenShotFilePath_, boolean isThumbNail) {
            this.buffer = buffer;
            width = w;
            height = h;
            pixels = b;
            flipped = bt;
            screenShotFilePath = screenShotFilePath_;
            thumbnail = isThumbNail;
        }

        @Override
        public void run() {

            long t1, t2, t3, t4;
            t1 = System.currentTimeMillis();
            // Swap red and blue channels and flip the image vertically.
            for (int i = 0; i < height; i++) {

                for (int j = 0; j < width; j++) {

                    // On a little-endian device each read-back int holds its bytes as 0xAABBGGRR,
                    // so bits 16–23 and 0–7 are swapped to get ARGB. For example, opaque red
                    // 0xFF0000FF becomes 0xFFFF0000.
                    int pix = pixels[i * width + j];
                    int pb = (pix >> 16) & 0xff;
                    int pr = (pix << 16) & 0xff0000;
                    int pix1 = (pix & 0xff00ff00) | pr | pb;

                    // GL rows start at the bottom and Bitmap rows at the top, so row i is written
                    // to row height-1-i.
                    flipped[(height - i - 1) * width + j] = pix1;
                }
            }

            t2 = System.currentTimeMillis();

            t3 = System.currentTimeMillis();
            Bitmap inBitmap = Bitmap.createBitmap(flipped, width, height, Bitmap.Config.ARGB_8888);

            FileOutputStream fos = null;
            ByteArrayOutputStream bos = null;
            try {

                t4 = System.currentTimeMillis();

                Log.d(TAG, "screenShotFilePath: " + screenShotFilePath);
                if (screenShotFilePath != null) {

                    fos = new FileOutputStream(screenShotFilePath);
                    bos = new ByteArrayOutputStream();
                    if (inBitmap != null) {

                        // Thumbnails are encoded as PNG, which ignores the quality value; full
                        // shots are encoded as JPEG at quality 100.
                        if ( thumbnail ){
                            inBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                        }else{
                            inBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        }
                        t2 = System.currentTimeMillis();
                        // Too small an image counts as a failed shot and is taken again.
                        if (bos.toByteArray().length > 10 * 1024) {
                            // Opening the stream already created or truncated the file, so a
                            // rejected shot leaves the file empty until a retry succeeds.
                            bos.writeTo(fos);
                            Log.d(TAG, "screenShot ok ");

                            if(mIsSentBroadcast){
                                notifyScreenShotOver(screenShotFilePath);
                                mIsSentBroadcast = false;
                            }

                            t3 = System.currentTimeMillis();
                        } else {
                            Log.d(TAG, "fail");
                            // The retry happens from this background thread by re-arming the flag
                            // and requesting a render. The next capture uses the renderer's
                            // current path, and if stopDisplay has set that path to null, nothing
                            // is written.
                            mScreenShotEnable =  true;
                            forceRender();
                        }
                    }
                }

            } catch (FileNotFoundException e) {

                e.printStackTrace();
            } catch (IOException e) {

                e.printStackTrace();
            } finally {

                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The Bitmap is released only after the encoded bytes have been written and the
            // streams closed.
            inBitmap.recycle();
        }
    }

    /***
     *
     * Broadcasts that the screenshot is done.
     */
    private void notifyScreenShotOver(String filePath) {
        // The broadcast goes out through the surface view's context, with the saved file path as
        // an extra.
        Context ctx = mTargetSurface.getContext();
        Intent it = new Intent();
        it.setAction("Action_Screent_Shot");
        it.putExtra("Extra_File_Path", filePath);
        ctx.sendBroadcast(it);
    }
}
