/*
 * Looks up the title bar in an SDAlarmActivity layout and stores it in tlTitle; unbind clears it
 * and this binding's target, so a second unbind throws IllegalStateException.
 */
package com.evderix.jcoplus.device.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

public class SDAlarmActivity_ViewBinding<T extends SDAlarmActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SDAlarmActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws, naming tlTitle, if the layout lacks rl_title or that view isn't a
    // TitleBarRelativeLayout.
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
