/*
 * Wires the activity's title bar field and a return button to the layout when constructed, and
 * undoes that in unbind. The constructor looks both views up in the source view, stores the title
 * bar on the target and keeps the button so unbind can detach its click listener; unbind nulls
 * everything and may run only once.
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

public class WifiPwdErrorNextActivity_ViewBinding<T extends WifiPwdErrorNextActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; a null value means the bindings are already
   * released, so a second unbind throws.
   */
  protected T target;

  private View btnReturnView;

  @UiThread
  public WifiPwdErrorNextActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_return, "method 'onclickNext'");
    btnReturnView = view;
    // The debouncing listener ignores rapid repeat taps and forwards each accepted click to
    // onclickNext.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickNext();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tlTitle = null;

    btnReturnView.setOnClickListener(null);
    btnReturnView = null;

    this.target = null;
  }
}
