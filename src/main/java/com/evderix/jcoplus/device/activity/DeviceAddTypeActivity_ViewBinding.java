/*
 * Binds the three required views of DeviceAddTypeActivity into its fields. unbind nulls those
 * fields so the activity no longer holds the views.
 */
package com.evderix.jcoplus.device.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

public class DeviceAddTypeActivity_ViewBinding<T extends DeviceAddTypeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public DeviceAddTypeActivity_ViewBinding(T target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws if a view id is missing or of the wrong type,
    // naming the field in the message.
    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    target.viewWireless = Utils.findRequiredViewAsType(source, R.id.view_wireless, "field 'viewWireless'", LinearLayout.class);
    target.viewWired = Utils.findRequiredViewAsType(source, R.id.view_wired, "field 'viewWired'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tlTitle = null;
    target.viewWireless = null;
    target.viewWired = null;

    this.target = null;
  }
}
