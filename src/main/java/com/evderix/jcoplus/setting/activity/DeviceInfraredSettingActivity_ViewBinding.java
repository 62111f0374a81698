/*
 * Connects a DeviceInfraredSettingActivity to its inflated layout. The constructor looks up the
 * title bar, six SettingsItemView rows and a save Button under the source view, stores them in the
 * activity's fields, and sends each row's or button's click to a matching method on the activity.
 * Each clickable view is also kept in a private field here so that unbind can detach its listener.
 * unbind may run only once; afterwards the activity's view fields are null.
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

public class DeviceInfraredSettingActivity_ViewBinding<T extends DeviceInfraredSettingActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared at the end of unbind. A null value is how unbind detects a
   * second call.
   */
  protected T target;

  /**
   * Each private View field holds a clickable view whose listener this binding installed, so
   * unbind can remove that listener without looking the view up again.
   */
  private View viewMode;

  private View viewTimingTime;

  private View viewNightTime;

  private View viewShineMode;

  private View viewShineTime;

  private View viewManualSwitch;

  private View viewSave;

  /**
   * Must run on the UI thread. If any id is missing under source, the Utils lookup throws, and the
   * quoted text describes the failed field and method in the error.
   */
  @UiThread
  public DeviceInfraredSettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.color_setting_mode, "field 'itemMode' and method 'clickMode'");
    // The view is fetched once and then cast, so the same instance both fills the field and gets
    // the click listener below. A view of another type makes castView throw.
    target.itemMode = Utils.castView(view, R.id.color_setting_mode, "field 'itemMode'", SettingsItemView.class);
    viewMode = view;
    // DebouncingOnClickListener drops further clicks, on this or any other debounced view, until a
    // task it posts to the main thread re-enables them. A fast double tap therefore calls
    // clickMode once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.color_setting_timing_time, "field 'itemTimingTime' and method 'clickTimingTime'");
    target.itemTimingTime = Utils.castView(view, R.id.color_setting_timing_time, "field 'itemTimingTime'", SettingsItemView.class);
    viewTimingTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTimingTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.color_setting_night_time, "field 'itemNightTime' and method 'clickNightTime'");
    target.itemNightTime = Utils.castView(view, R.id.color_setting_night_time, "field 'itemNightTime'", SettingsItemView.class);
    viewNightTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNightTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.color_setting_shine_mode, "field 'itemShineMode' and method 'clickShineMode'");
    target.itemShineMode = Utils.castView(view, R.id.color_setting_shine_mode, "field 'itemShineMode'", SettingsItemView.class);
    viewShineMode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShineMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.color_setting_shine_time, "field 'itemShineTime' and method 'clickShineTime'");
    target.itemShineTime = Utils.castView(view, R.id.color_setting_shine_time, "field 'itemShineTime'", SettingsItemView.class);
    viewShineTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShineTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.color_setting_manual_switch, "field 'itemManualSwitch' and method 'clickManualSwitch'");
    target.itemManualSwitch = Utils.castView(view, R.id.color_setting_manual_switch, "field 'itemManualSwitch'", SettingsItemView.class);
    viewManualSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickManualSwitch();
      }
    });
    // The save button is looked up by the btn_nick_save id and is bound as a Button, not a
    // SettingsItemView.
    view = Utils.findRequiredView(source, R.id.btn_nick_save, "field 'btnSave' and method 'clickSave'");
    target.btnSave = Utils.castView(view, R.id.btn_nick_save, "field 'btnSave'", Button.class);
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSave();
      }
    });
  }

  /**
   * Clears the activity's view fields first, then detaches every listener this binding set.
   * Calling it a second time throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tlTitle = null;
    target.itemMode = null;
    target.itemTimingTime = null;
    target.itemNightTime = null;
    target.itemShineMode = null;
    target.itemShineTime = null;
    target.itemManualSwitch = null;
    target.btnSave = null;

    // Removing the listeners drops the anonymous callbacks, each of which holds the activity
    // through target.
    viewMode.setOnClickListener(null);
    viewMode = null;
    viewTimingTime.setOnClickListener(null);
    viewTimingTime = null;
    viewNightTime.setOnClickListener(null);
    viewNightTime = null;
    viewShineMode.setOnClickListener(null);
    viewShineMode = null;
    viewShineTime.setOnClickListener(null);
    viewShineTime = null;
    viewManualSwitch.setOnClickListener(null);
    viewManualSwitch = null;
    viewSave.setOnClickListener(null);
    viewSave = null;

    this.target = null;
  }
}
