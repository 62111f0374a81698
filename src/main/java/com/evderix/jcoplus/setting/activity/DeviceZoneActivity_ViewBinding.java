/*
 * Connects a DeviceZoneActivity to its layout by assigning the title bar and the time-zone list to
 * the activity's fields by id. unbind clears both fields and throws if it is called again. No
 * click listeners are set here; the activity attaches its own.
 */
package com.evderix.jcoplus.setting.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

public class DeviceZoneActivity_ViewBinding<T extends DeviceZoneActivity> implements Unbinder {
  protected T target;

  @UiThread
  public DeviceZoneActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    target.timeZoneLv = Utils.findRequiredViewAsType(source, R.id.setting_device_time_zone_lv, "field 'timeZoneLv'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tlTitle = null;
    target.timeZoneLv = null;

    this.target = null;
  }
}
