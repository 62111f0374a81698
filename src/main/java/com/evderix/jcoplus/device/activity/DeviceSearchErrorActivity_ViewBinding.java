/*
 * Attaches DeviceSearchErrorActivity's title bar and return button from the view tree and routes
 * taps on that button to onClickNext; unbind reverses each step.
 */
package com.evderix.jcoplus.device.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

public class DeviceSearchErrorActivity_ViewBinding<T extends DeviceSearchErrorActivity> implements Unbinder {
  protected T target;

  private View returnBtnView;

  @UiThread
  public DeviceSearchErrorActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    View view;
    // One lookup serves both the returnBtn field and the click handler; the view is cast to Button
    // for the field and also kept in returnBtnView for unbind.
    view = Utils.findRequiredView(source, R.id.btn_return, "field 'returnBtn' and method 'onClickNext'");
    target.returnBtn = Utils.castView(view, R.id.btn_return, "field 'returnBtn'", Button.class);
    returnBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNext();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind, or one after the target was cleared, throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tlTitle = null;
    target.returnBtn = null;

    returnBtnView.setOnClickListener(null);
    returnBtnView = null;

    this.target = null;
  }
}
