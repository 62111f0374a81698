/*
 * Connects NetworkSettingActivity's annotated fields and click handlers to the views under a given
 * root. The constructor looks up the title bar and the two setting rows, stores them in the
 * target's fields, and makes taps on the rows call viewWlan and viewLan. unbind reverses this by
 * clearing the target's fields and the row listeners, and it may run only once per binding.
 */
package com.evderix.jcoplus.setting.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.SettingsItemView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

public class NetworkSettingActivity_ViewBinding<T extends NetworkSettingActivity> implements Unbinder {
  protected T target;

  /**
   * Held so that unbind can detach the click listeners after the target's fields are cleared.
   */
  private View wlanView;
  private View lanView;

  @UiThread
  public NetworkSettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    View view;
    // One view serves both the viewWlan field and the click handler, so it is looked up once and
    // cast separately; the error text names both uses.
    view = Utils.findRequiredView(source, R.id.network_setting_wlan, "field 'viewWlan' and method 'viewWlan'");
    target.viewWlan = Utils.castView(view, R.id.network_setting_wlan, "field 'viewWlan'", SettingsItemView.class);
    wlanView = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession, so a fast
    // double tap opens one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View arg0) {
        target.viewWlan();
      }
    });
    view = Utils.findRequiredView(source, R.id.network_setting_lan, "field 'viewLan' and method 'viewLan'");
    target.viewLan = Utils.castView(view, R.id.network_setting_lan, "field 'viewLan'", SettingsItemView.class);
    lanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View arg0) {
        target.viewLan();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a second call fails instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tlTitle = null;

    target.viewWlan = null;
    target.viewLan = null;

    wlanView.setOnClickListener(null);
    wlanView = null;
    lanView.setOnClickListener(null);
    lanView = null;

    this.target = null;
  }
}
