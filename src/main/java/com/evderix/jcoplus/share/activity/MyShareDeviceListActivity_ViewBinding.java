/*
 * Binds MyShareDeviceListActivity's annotated fields to views found under a source view and routes
 * the add button's clicks to clickShareDevice. The constructor looks up each required view by id
 * and expected type, and keeps the button in view2131755432 so that unbind can detach its
 * listener. unbind clears every bound field, that listener and the target itself; because target
 * is then null, a second call throws IllegalStateException.
 */
package com.evderix.jcoplus.share.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

public class MyShareDeviceListActivity_ViewBinding<T extends MyShareDeviceListActivity> implements Unbinder {
  protected T target;

  private View view2131755432;

  @UiThread
  public MyShareDeviceListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.share_list_lv, "field 'listView'", ListView.class);
    target.refreshSwl = Utils.findRequiredViewAsType(source, R.id.share_refresh_swl, "field 'refreshSwl'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_add, "field 'btnAdd' and method 'clickShareDevice'");
    target.btnAdd = Utils.castView(view, R.id.btn_add, "field 'btnAdd'", Button.class);
    view2131755432 = view;
    // DebouncingOnClickListener ignores clicks that come too close together, so one tap does not
    // open the picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShareDevice();
      }
    });
    target.tvFriend = Utils.findRequiredViewAsType(source, R.id.tv_friend, "field 'tvFriend'", TextView.class);
    target.llDeviceTip = Utils.findRequiredViewAsType(source, R.id.ll_friends_device_tip, "field 'llDeviceTip'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tlTitle = null;
    target.listView = null;
    target.refreshSwl = null;
    target.btnAdd = null;
    target.tvFriend = null;
    target.llDeviceTip = null;

    // The click listener is detached before the reference is dropped, so the button no longer
    // reaches the activity through its handler.
    view2131755432.setOnClickListener(null);
    view2131755432 = null;

    this.target = null;
  }
}
