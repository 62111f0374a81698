/*
 * Binds the infrared-settings layout to LocalInfraredSettingActivity. The constructor finds each
 * required view under source and stores it in the activity's field. It also hooks six settings
 * rows and a save button to the activity's click methods through debounced listeners. Each
 * clickable view is also kept in a private field so unbind can detach its listener after the
 * activity's fields are nulled. unbind works once: it clears target last, so a second call fails
 * its null check and throws IllegalStateException.
 */
package com.evderix.jcoplus.localconnect.activity;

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

public class LocalInfraredSettingActivity_ViewBinding<T extends LocalInfraredSettingActivity> implements Unbinder {
  /**
   * The activity whose fields are filled. It is null only after unbind, which is what the
   * double-unbind check relies on.
   */
  protected T target;

  /**
   * Raw views kept separately from the target's typed fields, because unbind nulls those fields
   * before it removes the click listeners.
   */
  private View modeView;

  private View timingTimeView;

  private View nightTimeView;

  private View shineModeView;

  private View shineTimeView;

  private View manualSwitchView;

  private View saveView;

  @UiThread
  public LocalInfraredSettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is missing or the view has another type. The quoted text
    // only names the field in that error message.
    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    // Lookup and cast are split because one view serves both a field and a click method; the
    // description names both for the error message.
    view = Utils.findRequiredView(source, R.id.color_setting_mode, "field 'itemMode' and method 'clickMode'");
    target.itemMode = Utils.castView(view, R.id.color_setting_mode, "field 'itemMode'", SettingsItemView.class);
    modeView = view;
    // The debouncing listener ignores a tap that arrives before the main thread re-enables clicks,
    // so a quick double tap does not call clickMode twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.color_setting_timing_time, "field 'itemTimingTime' and method 'clickTimingTime'");
    target.itemTimingTime = Utils.castView(view, R.id.color_setting_timing_time, "field 'itemTimingTime'", SettingsItemView.class);
    timingTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTimingTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.color_setting_night_time, "field 'itemNightTime' and method 'clickNightTime'");
    target.itemNightTime = Utils.castView(view, R.id.color_setting_night_time, "field 'itemNightTime'", SettingsItemView.class);
    nightTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNightTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.color_setting_shine_mode, "field 'itemShineMode' and method 'clickShineMode'");
    target.itemShineMode = Utils.castView(view, R.id.color_setting_shine_mode, "field 'itemShineMode'", SettingsItemView.class);
    shineModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShineMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.color_setting_shine_time, "field 'itemShineTime' and method 'clickShineTime'");
    target.itemShineTime = Utils.castView(view, R.id.color_setting_shine_time, "field 'itemShineTime'", SettingsItemView.class);
    shineTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShineTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.color_setting_manual_switch, "field 'itemManualSwitch' and method 'clickManualSwitch'");
    target.itemManualSwitch = Utils.castView(view, R.id.color_setting_manual_switch, "field 'itemManualSwitch'", SettingsItemView.class);
    manualSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickManualSwitch();
      }
    });
    // The save button is cast to Button, unlike the rows above, which are SettingsItemView.
    view = Utils.findRequiredView(source, R.id.btn_nick_save, "field 'btnSave' and method 'clickSave'");
    target.btnSave = Utils.castView(view, R.id.btn_nick_save, "field 'btnSave'", Button.class);
    saveView = view;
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
    // The first unbind sets target to null, so calling unbind again reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tlTitle = null;
    target.itemMode = null;
    target.itemTimingTime = null;
    target.itemNightTime = null;
    target.itemShineMode = null;
    target.itemShineTime = null;
    target.itemManualSwitch = null;
    target.btnSave = null;

    // Removing the listeners matters because each anonymous listener captures target and would
    // otherwise keep the activity reachable through the view.
    modeView.setOnClickListener(null);
    modeView = null;
    timingTimeView.setOnClickListener(null);
    timingTimeView = null;
    nightTimeView.setOnClickListener(null);
    nightTimeView = null;
    shineModeView.setOnClickListener(null);
    shineModeView = null;
    shineTimeView.setOnClickListener(null);
    shineTimeView = null;
    manualSwitchView.setOnClickListener(null);
    manualSwitchView = null;
    saveView.setOnClickListener(null);
    saveView = null;

    // Cleared last so every step above still sees a bound state.
    this.target = null;
  }
}
