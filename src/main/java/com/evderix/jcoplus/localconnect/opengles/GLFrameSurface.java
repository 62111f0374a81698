/*
 * A GLSurfaceView that creates its own GLFrameRenderer and redraws only on request. Callers reach
 * the renderer through getRenderer to feed frames and to zoom or pan.
 */
package com.evderix.jcoplus.localconnect.opengles;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class GLFrameSurface extends GLSurfaceView {
	private GLFrameRenderer mRenderer;

	public GLFrameSurface(Context context) {
		super(context);
		// Must come before setRenderer in init, so the context is created for OpenGL ES 2.0.
		this.setEGLContextClientVersion(2);
		init();
	}

	public GLFrameSurface(Context context, AttributeSet attrs)
	{
		super(context,attrs);
		this.setEGLContextClientVersion(2);
		init();
	}
	
	public void init() {
		mRenderer = new GLFrameRenderer(this);
		this.setRenderer(mRenderer);
		//RENDERMODE_WHEN_DIRTY 标明当绘制数据有改变时再调用绘制，否则会持续调用
		this.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}
	
	public GLFrameRenderer getRenderer() {
		return mRenderer;
	}
}
