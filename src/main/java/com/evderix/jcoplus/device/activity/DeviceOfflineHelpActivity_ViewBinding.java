/*
 * Connects DeviceOfflineHelpActivity's title bar and two text views to the views with matching
 * ids, failing at lookup if one is missing or of another type. unbind nulls the three fields and
 * the target, so calling it a second time throws IllegalStateException.
 */
package com.evderix.jcoplus.device.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

public class DeviceOfflineHelpActivity_ViewBinding<T extends DeviceOfflineHelpActivity> implements Unbinder {
  protected T target;

  @UiThread
  public DeviceOfflineHelpActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_online_status, "field 'tvStatus'", TextView.class);
    target.tvNetwork = Utils.findRequiredViewAsType(source, R.id.tv_link_network, "field 'tvNetwork'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tlTitle = null;
    target.tvStatus = null;
    target.tvNetwork = null;

    // A null target is what makes a repeated unbind fail.
    this.target = null;
  }
}
