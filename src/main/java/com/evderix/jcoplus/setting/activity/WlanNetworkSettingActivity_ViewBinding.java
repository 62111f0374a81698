/*
 * Connects the activity's title bar, network list and refresh layout fields to the views with
 * matching ids in the given source, and sets them back to null on unbind.
 */
package com.evderix.jcoplus.setting.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

public class WlanNetworkSettingActivity_ViewBinding<T extends WlanNetworkSettingActivity> implements Unbinder {
  protected T target;

  @UiThread
  public WlanNetworkSettingActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A missing view, or one of the wrong type, fails here with a message naming the field.
    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.setting_wlan_lv, "field 'listView'", ListView.class);
    target.refreshSwl = Utils.findRequiredViewAsType(source, R.id.setting_wlan_swl, "field 'refreshSwl'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one has already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tlTitle = null;
    target.listView = null;
    target.refreshSwl = null;

    this.target = null;
  }
}
