/*
 * Binds InputVerifyCodeActivity's views and clicks the ButterKnife way. The constructor looks up
 * each view in the source view, stores it in the activity's fields, and hooks the commit and back
 * buttons to debounced listeners that call commit() and backLast(). unbind reverses all of this:
 * it nulls the fields, clears both listeners and drops the target, so it can run only once.
 */
package com.evderix.jcoplus.account.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.NormalEditText;
import com.yunantong.iosapp.R;

public class InputVerifyCodeActivity_ViewBinding<T extends InputVerifyCodeActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can clear the commit button's listener.
   */
  private View view2131755314;

  /**
   * Kept so unbind can clear the back button's listener.
   */
  private View view2131755315;

  @UiThread
  public InputVerifyCodeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.btnResend = Utils.findRequiredViewAsType(source, R.id.getCode, "field 'btnResend'", Button.class);
    target.tvCodeTip = Utils.findRequiredViewAsType(source, R.id.verifycode_tips, "field 'tvCodeTip'", TextView.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_verifycode, "field 'etCode'", NormalEditText.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.verifycode_type, "field 'tvType'", TextView.class);
    // One lookup serves both the btnNext field and the commit click method, so the view is found
    // once and then cast to Button.
    view = Utils.findRequiredView(source, R.id.commit, "field 'btnNext' and method 'commit'");
    target.btnNext = Utils.castView(view, R.id.commit, "field 'btnNext'", Button.class);
    view2131755314 = view;
    // The debouncing listener ignores taps that arrive before it re-enables, so a double tap does
    // not start two code checks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.commit();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back_last, "method 'backLast'");
    view2131755315 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backLast();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnResend = null;
    target.tvCodeTip = null;
    target.etCode = null;
    target.tvType = null;
    target.btnNext = null;

    // Clearing the listeners drops the anonymous listeners' hold on the activity.
    view2131755314.setOnClickListener(null);
    view2131755314 = null;
    view2131755315.setOnClickListener(null);
    view2131755315 = null;

    this.target = null;
  }
}
