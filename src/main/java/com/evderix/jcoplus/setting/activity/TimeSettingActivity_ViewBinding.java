/*
 * Binds TimeSettingActivity's title bar, its time, zone and sync rows, and its save button from
 * the inflated layout, and routes each click to clickTime, clickZone, clickSync or clickSave. The
 * constructor stores each view on the activity and keeps the four clickable views in private
 * fields. unbind() uses those fields to detach the listeners after clearing the activity's fields,
 * and it must be called at most once.
 */
package com.evderix.jcoplus.setting.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.SettingsItemView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

/**
 * T is any TimeSettingActivity subtype, so subclasses share these bindings.
 */
public class TimeSettingActivity_ViewBinding<T extends TimeSettingActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind() can remove this view's listener after the target's field is cleared.
   */
  private View view2131296663;

  private View view2131296664;

  private View view2131296666;

  private View view2131296324;

  @UiThread
  public TimeSettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if rl_title is missing or is not a TitleBarRelativeLayout; the quoted text names the
    // field in that error.
    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.timesetting_time, "field 'viewTime' and method 'clickTime'");
    target.viewTime = Utils.castView(view, R.id.timesetting_time, "field 'viewTime'", SettingsItemView.class);
    view2131296663 = view;
    // The debouncing listener drops a click that arrives before the previous one is handled, so
    // one rapid double tap opens DeviceTimeActivity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.timesetting_zone, "field 'viewZone' and method 'clickZone'");
    target.viewZone = Utils.castView(view, R.id.timesetting_zone, "field 'viewZone'", SettingsItemView.class);
    view2131296664 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickZone();
      }
    });
    view = Utils.findRequiredView(source, R.id.timesetting_sync, "field 'viewSync' and method 'clickSync'");
    target.viewSync = Utils.castView(view, R.id.timesetting_sync, "field 'viewSync'", SettingsItemView.class);
    view2131296666 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSync();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'clickSave'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    view2131296324 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSave();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind() fails here, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tlTitle = null;
    target.viewTime = null;
    target.viewZone = null;
    target.viewSync = null;
    target.btnSave = null;

    // The anonymous listeners capture target, so clearing them stops the views from keeping the
    // activity reachable.
    view2131296663.setOnClickListener(null);
    view2131296663 = null;
    view2131296664.setOnClickListener(null);
    view2131296664 = null;
    view2131296666.setOnClickListener(null);
    view2131296666 = null;
    view2131296324.setOnClickListener(null);
    view2131296324 = null;

    this.target = null;
  }
}
