/*
 * Wires DeviceResetNextActivity's title field and its btn_click button. The constructor fetches
 * both from the view tree and routes clicks on the button to clickInitDevice. unbind detaches the
 * listener and clears every reference it set.
 */
package com.evderix.jcoplus.device.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

public class DeviceResetNextActivity_ViewBinding<T extends DeviceResetNextActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener from the same view it was set on.
   */
  private View btnClickView;

  @UiThread
  public DeviceResetNextActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_click, "method 'clickInitDevice'");
    btnClickView = view;
    // The debouncing listener drops rapid repeat taps, so a quick double tap does not launch the
    // next page twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickInitDevice();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tlTitle = null;

    btnClickView.setOnClickListener(null);
    btnClickView = null;

    this.target = null;
  }
}
