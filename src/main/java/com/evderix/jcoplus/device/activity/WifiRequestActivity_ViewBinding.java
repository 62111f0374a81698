/*
 * Binds the activity's title bar field from the layout in the constructor and clears it in unbind;
 * a second unbind call throws because target is already null.
 */
package com.evderix.jcoplus.device.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

public class WifiRequestActivity_ViewBinding<T extends WifiRequestActivity> implements Unbinder {
  protected T target;

  @UiThread
  public WifiRequestActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Fails with an exception if rl_title is missing or is not a TitleBarRelativeLayout.
    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tlTitle = null;

    this.target = null;
  }
}
