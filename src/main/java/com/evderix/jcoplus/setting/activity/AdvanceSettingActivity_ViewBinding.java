/*
 * Links AdvanceSettingActivity's annotated fields to the views of a given root and sends six rows'
 * clicks to the activity's handler methods; unbind undoes all of it. The constructor finds each
 * view by id, casts it to the field's type, and keeps the clickable ones in private fields so
 * unbind can clear their listeners. The target reference also serves as the "still bound" flag, so
 * unbind may run only once per binding.
 */
package com.evderix.jcoplus.setting.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.SettingsItemCheckView;
import com.evderix.jcoplus.ui.SettingsItemView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

public class AdvanceSettingActivity_ViewBinding<T extends AdvanceSettingActivity> implements Unbinder {
  /**
   * Holds the bound activity and becomes null once unbind has run. The guard in unbind uses this
   * to reject a second call.
   */
  protected T target;

  /**
   * Kept only so unbind can detach the click listener; the other View fields below serve the same
   * purpose.
   */
  private View networkView;

  private View timeView;

  private View powerView;

  private View initView;

  private View sdView;

  private View infraredView;

  @UiThread
  public AdvanceSettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is missing from the
    // layout or has another type. A layout change therefore fails at bind time instead of leaving
    // a null field.
    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    View view;
    // For a view that both fills a field and takes a click, the view is found once and then cast.
    // The same instance is stored in the field, kept for unbind, and given the listener.
    view = Utils.findRequiredView(source, R.id.advance_network, "field 'advanceNetwork' and method 'clickNetwork'");
    target.advanceNetwork = Utils.castView(view, R.id.advance_network, "field 'advanceNetwork'", SettingsItemView.class);
    networkView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap does not start the
    // sub-screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNetwork();
      }
    });
    view = Utils.findRequiredView(source, R.id.advance_time, "field 'advanceTime' and method 'clickTime'");
    target.advanceTime = Utils.castView(view, R.id.advance_time, "field 'advanceTime'", SettingsItemView.class);
    timeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.advance_power, "field 'advancePower' and method 'clickPower'");
    target.advancePower = Utils.castView(view, R.id.advance_power, "field 'advancePower'", SettingsItemView.class);
    powerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPower();
      }
    });
    view = Utils.findRequiredView(source, R.id.advance_init, "field 'advanceInit' and method 'clickInit'");
    target.advanceInit = Utils.castView(view, R.id.advance_init, "field 'advanceInit'", SettingsItemView.class);
    initView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickInit();
      }
    });
    view = Utils.findRequiredView(source, R.id.advance_sd, "field 'advanceSDCard' and method 'clickSDManage'");
    target.advanceSDCard = Utils.castView(view, R.id.advance_sd, "field 'advanceSDCard'", SettingsItemView.class);
    sdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSDManage();
      }
    });
    // The status-light view gets no click listener here; the activity sets its own checked-change
    // listener.
    target.advanceStatusLight = Utils.findRequiredViewAsType(source, R.id.advance_status_light, "field 'advanceStatusLight'", SettingsItemCheckView.class);
    view = Utils.findRequiredView(source, R.id.advance_infrared_setting, "field 'advanceColorSetting' and method 'clickInfraredSetting'");
    target.advanceColorSetting = Utils.castView(view, R.id.advance_infrared_setting, "field 'advanceColorSetting'", SettingsItemView.class);
    infraredView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickInfraredSetting();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears every bound field so the activity no longer refers to the views after unbind.
    target.tlTitle = null;
    target.advanceNetwork = null;
    target.advanceTime = null;
    target.advancePower = null;
    target.advanceInit = null;
    target.advanceSDCard = null;
    target.advanceStatusLight = null;
    target.advanceColorSetting = null;

    // Each anonymous listener captures target, so listeners are removed before the references are
    // dropped. Otherwise the views would keep the activity reachable.
    networkView.setOnClickListener(null);
    networkView = null;
    timeView.setOnClickListener(null);
    timeView = null;
    powerView.setOnClickListener(null);
    powerView = null;
    initView.setOnClickListener(null);
    initView = null;
    sdView.setOnClickListener(null);
    sdView = null;
    infraredView.setOnClickListener(null);
    infraredView = null;

    this.target = null;
  }
}
