/*
 * Connects the settings activity's annotated fields and click methods to the views under a given
 * root view, and can later undo that link. The constructor looks up each required view by id,
 * stores it in the matching activity field, and attaches a DebouncingOnClickListener that calls
 * the activity's click method. Each clickable view is also kept in a private field, so that unbind
 * can remove its listener. unbind then clears the activity's fields and listeners, and a second
 * call throws.
 */
package com.evderix.jcoplus.localconnect.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.SettingsItemView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

public class LocalDeviceSettingActivity_ViewBinding<T extends LocalDeviceSettingActivity> implements Unbinder {
  protected T target;

  /**
   * Each such field holds one clickable view, so that unbind can detach its listener later.
   */
  private View view2131755393;

  private View view2131755396;

  private View view2131755397;

  private View view2131755394;

  private View view2131755395;

  private View view2131755196;

  private View view2131755291;

  @UiThread
  public LocalDeviceSettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception when the id is missing or the view has the
    // wrong type; the quoted text names the field in that error message.
    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    // The description names both the field and the click method, because this single view serves
    // both bindings.
    view = Utils.findRequiredView(source, R.id.view_safety, "field 'viewSafety' and method 'clickSafety'");
    target.viewSafety = Utils.castView(view, R.id.view_safety, "field 'viewSafety'", SettingsItemView.class);
    view2131755393 = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession, so one tap
    // opens only one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSafety();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_networking_wlan, "field 'viewNetworkingWlan' and method 'clickWlan'");
    target.viewNetworkingWlan = Utils.castView(view, R.id.view_networking_wlan, "field 'viewNetworkingWlan'", SettingsItemView.class);
    view2131755396 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWlan();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_networking_lan, "field 'viewNetworkingLan' and method 'clickLan'");
    target.viewNetworkingLan = Utils.castView(view, R.id.view_networking_lan, "field 'viewNetworkingLan'", SettingsItemView.class);
    view2131755397 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLan();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_parameter, "field 'viewParameter' and method 'clickParameter'");
    target.viewParameter = Utils.castView(view, R.id.view_parameter, "field 'viewParameter'", SettingsItemView.class);
    view2131755394 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickParameter();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_password, "field 'viewPassword' and method 'clickPassword'");
    target.viewPassword = Utils.castView(view, R.id.view_password, "field 'viewPassword'", SettingsItemView.class);
    view2131755395 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.advance_infrared_setting, "field 'advanceColorSetting' and method 'clickColorSetting'");
    target.advanceColorSetting = Utils.castView(view, R.id.advance_infrared_setting, "field 'advanceColorSetting'", SettingsItemView.class);
    view2131755196 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickColorSetting();
      }
    });
    target.tvDeviceId = Utils.findRequiredViewAsType(source, R.id.tv_device_id, "field 'tvDeviceId'", TextView.class);
    // rl_head has no field in the activity, only a click method, so only its listener is bound and
    // the view is kept solely in this class.
    view = Utils.findRequiredView(source, R.id.rl_head, "method 'clickInfo'");
    view2131755291 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickInfo();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tlTitle = null;
    target.viewSafety = null;
    target.viewNetworkingWlan = null;
    target.viewNetworkingLan = null;
    target.viewParameter = null;
    target.viewPassword = null;
    target.advanceColorSetting = null;
    target.tvDeviceId = null;

    // The listeners capture target, so removing them stops the views from keeping the activity
    // referenced.
    view2131755393.setOnClickListener(null);
    view2131755393 = null;
    view2131755396.setOnClickListener(null);
    view2131755396 = null;
    view2131755397.setOnClickListener(null);
    view2131755397 = null;
    view2131755394.setOnClickListener(null);
    view2131755394 = null;
    view2131755395.setOnClickListener(null);
    view2131755395 = null;
    view2131755196.setOnClickListener(null);
    view2131755196 = null;
    view2131755291.setOnClickListener(null);
    view2131755291 = null;

    // A null target is what the guard at the top of unbind checks.
    this.target = null;
  }
}
