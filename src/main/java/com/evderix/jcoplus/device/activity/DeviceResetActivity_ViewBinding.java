/*
 * Binds DeviceResetActivity's title bar from the inflated view tree and releases it again. The
 * constructor looks up the view with id rl_title, which must exist and be a
 * TitleBarRelativeLayout. unbind clears that field and the target, so a second unbind throws.
 */
package com.evderix.jcoplus.device.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

public class DeviceResetActivity_ViewBinding<T extends DeviceResetActivity> implements Unbinder {
  protected T target;

  @UiThread
  public DeviceResetActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tlTitle = null;

    this.target = null;
  }
}
