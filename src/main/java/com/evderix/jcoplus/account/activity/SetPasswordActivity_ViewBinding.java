/*
 * Binds SetPasswordActivity's views and clicks for ButterKnife. The constructor looks up each
 * required view in source, stores it in the target's fields and attaches debounced click listeners
 * that call the target's handlers, and it keeps each clicked view in a field. unbind reverses this
 * exactly once: it clears the target's view fields, then detaches and drops each listener, and a
 * second call throws. The constructor is marked for the UI thread, and unbind must follow it.
 */
package com.evderix.jcoplus.account.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.ClearEditText;
import com.yunantong.iosapp.R;

public class SetPasswordActivity_ViewBinding<T extends SetPasswordActivity> implements Unbinder {
  /**
   * Non-null from construction until the first unbind, which uses null here to detect a repeated
   * call.
   */
  protected T target;

  private View view2131755478;

  private View view2131755476;

  private View view2131755314;

  private View view2131755315;

  @UiThread
  public SetPasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field if the id is absent from source
    // or the view has another type, so the layout must contain each of these ids.
    target.cetPassword = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'cetPassword'", ClearEditText.class);
    target.cetConfirmPassword = Utils.findRequiredViewAsType(source, R.id.et_pwd_ok, "field 'cetConfirmPassword'", ClearEditText.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // One lookup serves both the ivOKOff field and the confirmPasswordShow click, and castView
    // then checks the view's type.
    view = Utils.findRequiredView(source, R.id.iv_pwd_ok_off, "field 'ivOKOff' and method 'confirmPasswordShow'");
    target.ivOKOff = Utils.castView(view, R.id.iv_pwd_ok_off, "field 'ivOKOff'", ImageView.class);
    view2131755478 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmPasswordShow();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_pwd_off, "field 'ivOff' and method 'passwordShow'");
    target.ivOff = Utils.castView(view, R.id.iv_pwd_off, "field 'ivOff'", ImageView.class);
    view2131755476 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.passwordShow();
      }
    });
    view = Utils.findRequiredView(source, R.id.commit, "field 'btnOK' and method 'commit'");
    target.btnOK = Utils.castView(view, R.id.commit, "field 'btnOK'", Button.class);
    view2131755314 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.commit();
      }
    });
    // Only a click handler is wired here and no target field receives this view, so unbind clears
    // only its listener.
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cetPassword = null;
    target.cetConfirmPassword = null;
    target.tvTitle = null;
    target.ivOKOff = null;
    target.ivOff = null;
    target.btnOK = null;

    view2131755478.setOnClickListener(null);
    view2131755478 = null;
    view2131755476.setOnClickListener(null);
    view2131755476 = null;
    view2131755314.setOnClickListener(null);
    view2131755314 = null;
    view2131755315.setOnClickListener(null);
    view2131755315 = null;
  }
}
