/*
 * Binds the title bar and four settings rows of SettingInitializeActivity from the inflated
 * layout, and sends each row's click to a matching activity method (reboot, format SD, factory,
 * channel select). The constructor finds each view by id, casts it, stores it on the target
 * activity, and keeps each clickable view in a private field. unbind() later clears the activity's
 * fields and detaches those listeners. It must run at most once after construction, since it nulls
 * the target and a second call throws.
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

/**
 * T is any SettingInitializeActivity subtype, so a subclass can reuse these bindings and click
 * routes.
 */
public class SettingInitializeActivity_ViewBinding<T extends SettingInitializeActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind() can remove this view's click listener; the target's own field is cleared
   * separately.
   */
  private View view2131296606;

  private View view2131296603;

  private View view2131296605;

  private View view2131296608;

  @UiThread
  public SettingInitializeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.init_device_reboot, "field 'deviceReboot' and method 'clickReboot'");
    target.deviceReboot = Utils.castView(view, R.id.init_device_reboot, "field 'deviceReboot'", SettingsItemView.class);
    view2131296606 = view;
    // DebouncingOnClickListener ignores a further click that arrives before the previous one has
    // been handled, so a quick double tap calls clickReboot once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickReboot();
      }
    });
    view = Utils.findRequiredView(source, R.id.init_format_sd, "field 'formatSD' and method 'clickFormatSD'");
    target.formatSD = Utils.castView(view, R.id.init_format_sd, "field 'formatSD'", SettingsItemView.class);
    view2131296603 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFormatSD();
      }
    });
    view = Utils.findRequiredView(source, R.id.init_factory, "field 'intFactory' and method 'clickFactory'");
    target.intFactory = Utils.castView(view, R.id.init_factory, "field 'intFactory'", SettingsItemView.class);
    view2131296605 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFactory();
      }
    });
    view = Utils.findRequiredView(source, R.id.channel_select, "field 'viewSelect' and method 'selectChannel'");
    target.viewSelect = Utils.castView(view, R.id.channel_select, "field 'viewSelect'", SettingsItemView.class);
    view2131296608 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectChannel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind(), because target is nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tlTitle = null;
    target.deviceReboot = null;
    target.formatSD = null;
    target.intFactory = null;
    target.viewSelect = null;

    // The listeners capture the final target, so they are detached here; otherwise the views would
    // keep the activity reachable after unbinding.
    view2131296606.setOnClickListener(null);
    view2131296606 = null;
    view2131296603.setOnClickListener(null);
    view2131296603 = null;
    view2131296605.setOnClickListener(null);
    view2131296605 = null;
    view2131296608.setOnClickListener(null);
    view2131296608 = null;

    this.target = null;
  }
}
