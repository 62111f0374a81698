/*
 * Binds the fragment's annotated view fields to views in the inflated layout and clears them again
 * on unbind. The constructor looks up each id with findRequiredViewAsType, which fails if a view
 * is missing or has another type. unbind nulls every bound field and then drops its target, so the
 * fragment must not touch these views after unbinding.
 */
package com.evderix.jcoplus.localconnect.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evderix.jcoplus.localconnect.opengles.GLFrameSurface;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

public class LocalDeviceFragment_ViewBinding<T extends LocalDeviceFragment> implements Unbinder {
    protected T target;

    @UiThread
    public LocalDeviceFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
        target.tvLocalIp = Utils.findRequiredViewAsType(source, R.id.tv_local_ip, "field 'tvLocalIp'", TextView.class);
        target.tvLocalType = Utils.findRequiredViewAsType(source, R.id.tv_local_type, "field 'tvLocalType'", TextView.class);
        target.mGlSurfaceView = Utils.findRequiredViewAsType(source, R.id.glsurface_main, "field 'mGlSurfaceView'", GLFrameSurface.class);
        target.viewBg = Utils.findRequiredViewAsType(source, R.id.view_bg, "field 'viewBg'", ImageView.class);
        target.pbPlay = Utils.findRequiredViewAsType(source, R.id.pb_local, "field 'pbPlay'", ProgressBar.class);
        target.ivRefresh = Utils.findRequiredViewAsType(source, R.id.iv_refresh, "field 'ivRefresh'", ImageView.class);
        target.rlPlay = Utils.findRequiredViewAsType(source, R.id.rl_play, "field 'rlPlay'", RelativeLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call throws, since the target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tlTitle = null;
        target.tvLocalIp = null;
        target.tvLocalType = null;
        target.mGlSurfaceView = null;
        target.viewBg = null;
        target.pbPlay = null;
        target.ivRefresh = null;
        target.rlPlay = null;

        this.target = null;
    }
}
