/*
 * GLSurfaceView that renders with an OpenGL ES 2.0 context and forwards zoom, pan and redraw
 * requests to a VelravikRenderer it owns. init creates the renderer, installs it and switches to
 * RENDERMODE_WHEN_DIRTY. It must run before setDeviceType, forceFresh, the render-size and bound
 * setters or any of the getters, because all of them call through mRenderer, which only init
 * assigns. The surface callback is only stored and returned here.
 */
package com.velravik.video.view.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.velravik.video.sdk.platform.constant.DeviceType;

/**
 * GLsurfaceView 主类，所有有关视频播放和解码的详细参数，放大缩小移动等接口在此提供
 * 
 */
public class VelravikGlSurfaceView extends GLSurfaceView {
	private VelravikRenderer mRenderer;

	private DeviceType mDevType;

	public VelravikGlSurfaceView(Context context) {
		super(context);
		// GLSurfaceView requires the client version to be set before setRenderer, which init calls
		// later.
		setEGLContextClientVersion(2);
	}

	public VelravikGlSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEGLContextClientVersion(2);
	}

	public void setDeviceType(DeviceType devType) {
		this.mDevType = devType;
		// The type is also kept locally so getDeviceType answers without going through the
		// renderer.
		this.mRenderer.setDeviceType(mDevType);
	}

	public DeviceType getDeviceType() {
		return mDevType;
	}

	/**
	 * set SurfaceCallback
	 * 
	 * @param callBack
	 */
	public void setSurfaceCallBack(GlSurfaceCallback callBack) {
		this.callback = callBack;
	}

	public GlSurfaceCallback getSurfaceCallBack() {
		return callback;
	}

	/**
	 * 在OpenGL中采用帧驱动的方式来刷新页面。调用此方法强制刷新一次当前数据
	 */
	public void forceFresh() {
		// In RENDERMODE_WHEN_DIRTY frames are drawn only on request, so a redraw of unchanged data
		// has to be asked for through this call.
		this.mRenderer.forceRender();
	}

	/**
	 * 添加surfaceView的放大和移动接口 按照比例(0-1)来计算x和y的充满比例
	 * 
	 * @param pointX
	 *            开始x比例
	 * @param pointY
	 *            开始y比例
	 * @param x
	 *            结束x比例
	 * @param y
	 *            结束y比例
	 */
	public void changeRenderSize(float pointX, float pointY, float x, float y) {
		this.mRenderer.changeRenderSize(pointX, pointY, x, y);
	}

	/**
	 * 改变OpenGL的渲染边界,按比例缩小屏幕范围
	 * 
	 * 假设有单位1，在缩小的情况下，可通过（boundX，boundY）的值对渲染区域做缩放，
	 * 传入（boundX，boundY）一起改变相当于对整个渲染区域放大
	 * 
	 * @param boundX
	 *            在屏幕x轴的长度范围缩放后为原先的boundX倍.
	 * @param boundY
	 *            在屏幕y轴的长度范围缩放后为原先的boundY倍.
	 */
	public void changeRenderBoundBy(float boundX, float boundY) {
		this.mRenderer.changeRenderBoundBy(boundX, boundY);
	}

	/**
	 * 改变OpenGL的渲染边界,按比例缩小屏幕范围.<br/>
	 * Note:(x+y)的值应为1.(区别于{@link #changeRenderBoundBy(float, float)})
	 * 
	 * @param x
	 *            在屏幕y轴的<font color="red">变化范围</font>为屏幕的x倍。
	 * @param y
	 *            在屏幕x轴的<font color="red">变化范围</font>为屏幕的y倍。
	 */
	public void changeRenderRoundTo(float x, float y) {
		this.mRenderer.changeRenderRoundTo(x, y);
	}

	/**
	 * 获取渲染边界X轴平移的距离
	 * 
	 * @return
	 */
	public int getTransX() {
		return this.mRenderer.getTransX();
	}

	/**
	 * 获取渲染边界Y轴平移的距离
	 * 
	 * @return
	 */
	public int getTransY() {
		return this.mRenderer.getTransY();
	}

	/**
	 * 获取渲染边界X轴的变化比例(1为未变化)
	 * 
	 * @return
	 */
	public float getBoundX() {
		return this.mRenderer.getBoundX();
	}

	/**
	 * 获取渲染边界Y轴的变化比例(1为未变化)
	 * 
	 * @return
	 */
	public float getBoundY() {
		return this.mRenderer.getBoundY();
	}

	/**
	 * set VelravikGlSurfaceView RENDERMODE_WHEN_DIRTY
	 */
	public void init() {
		this.mRenderer = new VelravikRenderer(this);
		// GLSurfaceView accepts setRenderer only once per view, and the render mode may only be
		// set after it, so init should run once and in this order.
		this.setRenderer(mRenderer);
		this.setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	public VelravikRenderer getRenderer() {
		return mRenderer;
	}

	private GlSurfaceCallback callback;
}
