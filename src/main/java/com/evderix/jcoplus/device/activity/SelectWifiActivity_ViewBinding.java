/*
 * Binds the Wi-Fi selection screen's title bar and list view from the inflated layout into the
 * activity's fields, and clears those fields again on unbind. The constructor does the lookup
 * once, and unbind may run only once per binding.
 */
package com.evderix.jcoplus.device.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

public class SelectWifiActivity_ViewBinding<T extends SelectWifiActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SelectWifiActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.trlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'trlTitle'", TitleBarRelativeLayout.class);
    // The list id comes from the com.velravik.cloud R class, not the app's own R.
    target.listview = Utils.findRequiredViewAsType(source, com.velravik.cloud.R.id.list, "field 'listview'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding must be paired with
    // exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.trlTitle = null;
    target.listview = null;

    this.target = null;
  }
}
