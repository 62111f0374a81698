/*
 * Fills a DeviceListFragment's list, pull-to-refresh container, title bar and empty-state views
 * from the given root view, and connects the add-device button to clickAddBtn through a debouncing
 * listener. unbind sets each of the five assigned fields to null and detaches the listener, after
 * which the fragment must not use those views. A second unbind throws.
 */
package com.evderix.jcoplus.device.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

public class DeviceListFragment_ViewBinding<T extends DeviceListFragment> implements Unbinder {
  protected T target;

  private View btnAddDeviceView;

  @UiThread
  public DeviceListFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The id recycler_view is looked up and type-checked as a ListView, so the layout element with
    // that id must be a ListView or the lookup fails with this field's name.
    target.listView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'listView'", ListView.class);
    target.pullRefresh = Utils.findRequiredViewAsType(source, R.id.pull_refresh, "field 'pullRefresh'", SwipeRefreshLayout.class);
    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    target.rlEmpty = Utils.findRequiredViewAsType(source, R.id.rl_empty, "field 'rlEmpty'", RelativeLayout.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    View view;
    // The add button is only a click source with no fragment field. It is stored in
    // btnAddDeviceView solely so unbind can reach it.
    view = Utils.findRequiredView(source, R.id.btn_add_device, "method 'clickAddBtn'");
    btnAddDeviceView = view;
    // Debounced, so two quick taps on add call clickAddBtn only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAddBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Rejects a repeated unbind instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;
    target.pullRefresh = null;
    target.tlTitle = null;
    target.rlEmpty = null;
    target.tvEmpty = null;

    // The anonymous listener holds target, so it is removed from the view before the stored
    // reference is dropped.
    btnAddDeviceView.setOnClickListener(null);
    btnAddDeviceView = null;

    this.target = null;
  }
}
