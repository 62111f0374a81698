/*
 * Wires LoginActivity's annotated view fields and click handlers to views found under the given
 * source view, and undoes that wiring on unbind. The constructor looks up each view by id, stores
 * it in the target's field or in a private field here, and attaches a ButterKnife debouncing click
 * listener that calls the matching handler on the target. unbind clears the same fields and
 * listeners so they no longer point at the target.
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

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  /**
   * Each private view field keeps a clicked view so that unbind can detach its listener later.
   */
  private View view2131755413;

  private View view2131755414;

  private View view2131755314;

  private View view2131755416;

  private View view2131755417;

  private View view2131755419;

  private View view2131755418;

  @UiThread
  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.country, "field 'tvCountry' and method 'selectCountry'");
    target.tvCountry = Utils.castView(view, R.id.country, "field 'tvCountry'", TextView.class);
    view2131755413 = view;
    // ButterKnife's debouncing listener ignores a repeat click that arrives while an earlier click
    // is still being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectCountry();
      }
    });
    // The flag image routes to the same selectCountry handler as the country text above.
    view = Utils.findRequiredView(source, R.id.iv_country, "field 'ivCountry' and method 'selectCountry'");
    target.ivCountry = Utils.castView(view, R.id.iv_country, "field 'ivCountry'", ImageView.class);
    view2131755414 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectCountry();
      }
    });
    // The two text fields receive no click listener, so no private field is kept for them.
    target.etUserName = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'etUserName'", ClearEditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.commit, "field 'btnCommit' and method 'commit'");
    target.btnCommit = Utils.castView(view, R.id.commit, "field 'btnCommit'", Button.class);
    view2131755314 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.commit();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_eye, "field 'ivEye' and method 'clickEye'");
    target.ivEye = Utils.castView(view, R.id.iv_eye, "field 'ivEye'", ImageView.class);
    view2131755416 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEye();
      }
    });
    // Views bound only for clicks are not copied into any target field; only the private fields
    // here reference them.
    view = Utils.findRequiredView(source, R.id.forgot_password, "method 'onClickForgotPwd'");
    view2131755417 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickForgotPwd();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_register, "method 'onClickCreateAcc'");
    view2131755419 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCreateAcc();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_local, "method 'clickLocalLogin'");
    view2131755418 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLocalLogin();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails loudly instead of clearing null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvCountry = null;
    target.ivCountry = null;
    target.etUserName = null;
    target.etPassword = null;
    target.btnCommit = null;
    target.ivEye = null;

    // Listeners are detached before the references are dropped, so the views no longer call into
    // the target.
    view2131755413.setOnClickListener(null);
    view2131755413 = null;
    view2131755414.setOnClickListener(null);
    view2131755414 = null;
    view2131755314.setOnClickListener(null);
    view2131755314 = null;
    view2131755416.setOnClickListener(null);
    view2131755416 = null;
    view2131755417.setOnClickListener(null);
    view2131755417 = null;
    view2131755419.setOnClickListener(null);
    view2131755419 = null;
    view2131755418.setOnClickListener(null);
    view2131755418 = null;

    // Clearing target last is what makes a later unbind call throw.
    this.target = null;
  }
}
