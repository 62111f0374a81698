/*
 * Wires the Wi-Fi password error screen's layout to its activity: it fills the title-bar field and
 * attaches debouncing click listeners that call onclickNext and onclickBack. The two buttons have
 * no activity fields, so nextView and againView are kept here only so unbind can remove their
 * listeners.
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

public class WifiPwdErrorActivity_ViewBinding<T extends WifiPwdErrorActivity> implements Unbinder {
  protected T target;

  private View nextView;

  private View againView;

  @UiThread
  public WifiPwdErrorActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    // The description names only the method because btn_next is bound to no field;
    // findRequiredView still throws if the id is missing.
    View view = Utils.findRequiredView(source, R.id.btn_next, "method 'onclickNext'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickNext();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_again, "method 'onclickBack'");
    againView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tlTitle = null;

    nextView.setOnClickListener(null);
    nextView = null;
    againView.setOnClickListener(null);
    againView = null;

    // Cleared last, so a second unbind fails the null check above.
    this.target = null;
  }
}
