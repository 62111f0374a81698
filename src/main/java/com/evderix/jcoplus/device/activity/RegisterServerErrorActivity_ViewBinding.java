/*
 * Fills tlTitle on a RegisterServerErrorActivity from the layout and sends clicks on the next
 * button to onclickNext. unbind clears the field, detaches the listener and drops the target, so a
 * second unbind throws.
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

public class RegisterServerErrorActivity_ViewBinding<T extends RegisterServerErrorActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the listener set on the next button.
   */
  private View view2131755231;

  @UiThread
  public RegisterServerErrorActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onclickNext'");
    view2131755231 = view;
    // Quick repeat taps are ignored by the debouncing listener, so a double tap does not run
    // onclickNext twice in a row.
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

    view2131755231.setOnClickListener(null);
    view2131755231 = null;

    this.target = null;
  }
}
