/*
 * Draws planar YUV frames with OpenGL ES 2.0 through a GLProgram, and zooms and pans by moving and
 * resizing the viewport. Frames arrive through update(byte[], int, int). On the first frame or a
 * size change, that method sizes the Y, U and V buffers and starts a copy thread, and it queues
 * every frame. The copy thread splits each queued frame into the three plane buffers and requests
 * a redraw. onDrawFrame then uploads the planes as textures and draws them. stopDisplay resets the
 * buffers and size so the next frame starts over.
 */
package com.evderix.jcoplus.localconnect.opengles;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;

import com.evderix.jcoplus.util.LogUtils;

import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLFrameRenderer implements GLSurfaceView.Renderer {
	private GLFrameSurface mTargetSurface;
	private GLProgram program = new GLProgram(0);

	/**
	 * -1 means no frame size is known yet, so the next frame counts as a size change.
	 */
	private int mVideoWidth = -1, mVideoHeight = -1;
	private int mScreenWidth = 1024, mScreenHeight = 720;
	/**
	 * The viewport is shifted left and widened by this many pixels. onSurfaceChanged applies the
	 * offset only on API 21 and up, while onDrawFrame always applies it.
	 */
	private int SDK_21_WIDTH_OFFSET = 12;

	//放缩倍数
	private float wScale = 1.0f;
	private float hScale = 1.0f;

	//真实滑动距离
	private float boundX = 0.0f;
	private float boundY = 0.0f;

	private float orBoundX = 0;   //变换倍数时与缩放对应的BoundX
	private float orBoundY = 0;	//变换倍数时与缩放对应的BoundY

	private ByteBuffer yBuffer;
	private ByteBuffer uBuffer;
	private ByteBuffer vBuffer;

	private volatile boolean alreadyCacheData;
	/**
	 * Holds at most 10 frames. offer drops a frame when the queue is full instead of blocking the
	 * caller.
	 */
	private BlockingQueue<YUVBuffer> mBufQueue = new ArrayBlockingQueue<YUVBuffer>(10);
	private YUVBufferThread mYuvBufferThread = null;
	private volatile boolean isClearCache = false;
	/**
	 * Guards the plane buffers and the video size, which the GL thread, the frame source and the
	 * copy thread all share.
	 */
	private Object lockObj = new Object();

	public GLFrameRenderer(GLSurfaceView surface) {
		this.mTargetSurface = (GLFrameSurface) surface;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		program.buildProgram();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				GLES20.glViewport(-SDK_21_WIDTH_OFFSET, 0, width + SDK_21_WIDTH_OFFSET, height);
			}else {
				GLES20.glViewport(0, 0, width, height);
			}
		mScreenHeight = height;
		mScreenWidth = width;
		this.mTargetSurface.requestRender();
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		synchronized (lockObj) {
			if (!this.isClearCache) {
				if (yBuffer != null && uBuffer != null && vBuffer != null) {
					//xoffset，yoffset为放大缩小所需要的移动
					int tmpLx = (int) getTransX();                         //移动x轴
					int tmpLy = (int) getTransY();                         //移动y轴

					// Places the viewport at the pan-and-zoom offset and sizes it by the zoom
					// factors, so the frame stretches over the enlarged area and the part outside
					// the surface is clipped.
					GLES20.glViewport(tmpLx - SDK_21_WIDTH_OFFSET, tmpLy, (int) (wScale * mScreenWidth) + SDK_21_WIDTH_OFFSET, (int) (hScale * mScreenHeight) + 1);
					yBuffer.position(0);
					uBuffer.position(0);
					vBuffer.position(0);
					program.buildTextures(yBuffer, uBuffer, vBuffer, mVideoWidth, mVideoHeight);
					// 用黑色清屏
					GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
					GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
					program.drawFrame();
				}
			} else {
				GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
				GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
				this.isClearCache = false;
			}
		}
	}

	//缩放时扩大以及平移
	public void changeRenderSize(float xRate, float yRate, float newWidthRate, float newHeightRate){
		this.wScale = newWidthRate;
		this.hScale = newHeightRate;
		// Shifts the enlarged image so the point at fraction xRate, yRate stays in place. For
		// example, width 1000, wScale 2 and xRate 0.5 give orBoundX -500, so the screen point 500
		// maps to 2000*0.5-500 = 500.
		this.orBoundX = -((this.wScale - 1) * mScreenWidth * xRate);
		this.orBoundY = -((this.hScale - 1) * mScreenHeight * yRate);
		this.forceRender();
	}


	//单纯平移
	public void changeRenderBoundBy(float moveBoundX, float moveBoundY){
		this.boundX += moveBoundX;
		this.boundY += moveBoundY;
		this.forceRender();
	}

	//恢复平移
	public void changeRenderRoundTo(float tboundX, float tboundY){
		// Unlike changeRenderBoundBy, this sets the pan without requesting a redraw.
		this.boundX = tboundX;
		this.boundY = tboundY;
	}

	public float getTransX(){
		return this.orBoundX + this.boundX;
	}

	public float getTransY(){
		return this.orBoundY + this.boundY;
	}

	public float getBoundX(){
		return this.boundX;
	}

	public float getBoundY(){
		return this.boundY;
	}

	public void forceRender() {
		this.mTargetSurface.requestRender();
	}

	public void update(int w, int h) {
		if (w > 0 && h > 0) {
			if (mScreenWidth > 0 && mScreenHeight > 0) {
				program.createBuffers(GLProgram.squareVertices);
			}
			if (w != mVideoWidth || h != mVideoHeight) {
				this.mVideoWidth = w;
				this.mVideoHeight = h;
				// Sizes the planes for 4:2:0 YUV. For example, 640x480 gives a Y plane of 307200
				// bytes and U and V planes of 76800 bytes each.
				int yarraySize = w * h;
				int uvarraySize = yarraySize / 4;
				synchronized (lockObj) {
					if (!(null == yBuffer)) {
						yBuffer.clear();
						yBuffer = null;
					}
					if (!(null == uBuffer)) {
						uBuffer.clear();
						uBuffer = null;
					}
					if (!(null == vBuffer)) {
						vBuffer.clear();
						vBuffer = null;
					}

					try {
						yBuffer = ByteBuffer.allocate(yarraySize);
						uBuffer = ByteBuffer.allocate(uvarraySize);
						vBuffer = ByteBuffer.allocate(uvarraySize);
					} catch (Exception e) {
						yBuffer = ByteBuffer.allocate(yarraySize);
						uBuffer = ByteBuffer.allocate(uvarraySize);
						vBuffer = ByteBuffer.allocate(uvarraySize);
					}
				}
			}
		}
	}

	public void update(byte[] buf, int decWidth, int decHeight) {
			//尺寸变化时重建缓冲并启动绘制线程
			if (decWidth != mVideoWidth || decHeight != mVideoHeight) {
				synchronized (lockObj) {
					// This call sets mVideoWidth and mVideoHeight, so later frames of the same
					// size skip this block.
					update(decWidth, decHeight);
					this.alreadyCacheData = true;
					// Any older copy thread exits at its next loop check, because mYuvBufferThread
					// no longer refers to it.
					mYuvBufferThread = new YUVBufferThread();
					mYuvBufferThread.start();
				}
			}
			mBufQueue.offer(new YUVBuffer(buf));
	}

	//清除gl内部buf,当停止视频时
	private void clearGlCache(){
		this.isClearCache = true;
		mTargetSurface.requestRender();
	}

	private void stopRenderData() {
		if (mVideoWidth != 0 && mVideoWidth != -1) {
			//gl缓存不为空，则释放
			if (this.alreadyCacheData) {
				//将控制标志复位
				synchronized (lockObj) {
					this.alreadyCacheData = false;
					yBuffer = null;
					uBuffer = null;
					vBuffer = null;
					// Resetting to -1 makes the next frame look like a size change, which
					// reallocates the buffers and starts a new copy thread.
					mVideoWidth = -1;
					mVideoHeight = -1;
				}
			}
			if(mYuvBufferThread != null){
				try{
					// The copy thread's poll does not block, so its loop ends on the cleared
					// alreadyCacheData flag rather than on this interrupt.
					mYuvBufferThread.interrupt();
				}catch(Exception e){
					LogUtils.d("GLFrameRender", e.getMessage() == null ? "interrupt exception" : e.getMessage());
				}
			}
			if(mBufQueue != null){
				mBufQueue.clear();
			}
		}
	}

	//用户接口
	public void stopDisplay(){
		stopRenderData();
	}
	
	class YUVBuffer {

		public byte[] yuv;

		public YUVBuffer(byte[] yuv) {
			this.yuv = yuv;
		}

	}
	
	class YUVBufferThread extends Thread {
		private YUVBuffer yuvBuf;

		@Override
		public void run() {
			//gl缓存有数据时则循环
			while (GLFrameRenderer.this.alreadyCacheData && mYuvBufferThread == this) {
				try {
					// Non-blocking: returns null when the queue is empty, and the loop then tries
					// again at once.
					yuvBuf = GLFrameRenderer.this.mBufQueue.poll();
					synchronized (lockObj) {
						if (yuvBuf != null && yBuffer != null && uBuffer != null && vBuffer != null) {
							yBuffer.clear();
							uBuffer.clear();
							vBuffer.clear();
							int size = mVideoWidth * mVideoHeight;
							yBuffer.put(yuvBuf.yuv, 0, size);
							uBuffer.put(yuvBuf.yuv, size, size / 4);
							// The frame holds Y, then U, then V. For 640x480, size is 307200, U
							// starts at 307200 and V at 384000, so buf needs at least 460800
							// bytes.
							vBuffer.put(yuvBuf.yuv, size * 5 / 4, size / 4);
							// Drops the array reference once the planes are copied, so the frame
							// can be garbage-collected.
							yuvBuf.yuv = null;
							mTargetSurface.requestRender();
						}
					}
				} catch (Exception e) {
					LogUtils.d("GLFrameRenderer", e.getMessage() == null ? "InterruptedException" : e.getMessage());
				}

			}
		}
	}
}
