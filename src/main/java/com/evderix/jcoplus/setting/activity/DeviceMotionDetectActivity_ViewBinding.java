/*
 * Binds DeviceMotionDetectActivity to its layout. It fills the title bar, the motion-level row and
 * the channel-select row, routes clicks on the two rows to onClickMotion and selectChannel, and
 * undoes all of this in unbind.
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

public class DeviceMotionDetectActivity_ViewBinding<T extends DeviceMotionDetectActivity> implements Unbinder {
  protected T target;

  private View viewSecurityMotion;

  private View viewChannelSelect;

  /**
   * Runs on the UI thread. The channel_select row is required here even though the activity makes
   * it visible only for NVR devices, so the layout must always contain it.
   */
  @UiThread
  public DeviceMotionDetectActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.setting_security_motion, "field 'itemSecurityMotion' and method 'onClickMotion'");
    target.itemSecurityMotion = Utils.castView(view, R.id.setting_security_motion, "field 'itemSecurityMotion'", SettingsItemView.class);
    viewSecurityMotion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMotion();
      }
    });
    view = Utils.findRequiredView(source, R.id.channel_select, "field 'viewSelect' and method 'selectChannel'");
    target.viewSelect = Utils.castView(view, R.id.channel_select, "field 'viewSelect'", SettingsItemView.class);
    viewChannelSelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectChannel();
      }
    });
  }

  /**
   * Nulls the three activity fields and removes both click listeners. target then becomes null, so
   * a second call throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tlTitle = null;
    target.itemSecurityMotion = null;
    target.viewSelect = null;

    viewSecurityMotion.setOnClickListener(null);
    viewSecurityMotion = null;
    viewChannelSelect.setOnClickListener(null);
    viewChannelSelect = null;

    this.target = null;
  }
}
