/*
 * Attaches LoginPreActivity's three click handlers to the login, register and local-login views in
 * the given layout and removes them on unbind. No view is copied into the activity, so the private
 * fields here are the only references kept.
 */
package com.evderix.jcoplus.account.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yunantong.iosapp.R;

public class LoginPreActivity_ViewBinding<T extends LoginPreActivity> implements Unbinder {
  protected T target;

  private View view2131755420;

  private View view2131755419;

  private View view2131755418;

  /**
   * Must run on the UI thread; a missing id makes findRequiredView throw with the handler name
   * given as the description.
   */
  @UiThread
  public LoginPreActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'clickLogin'");
    view2131755420 = view;
    // Each debounced listener forwards to a package-private handler on the target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_register, "method 'clickRegister'");
    view2131755419 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRegister();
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
    // A second unbind throws instead of clearing already-null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Listeners are removed before the view references and target are dropped.
    view2131755420.setOnClickListener(null);
    view2131755420 = null;
    view2131755419.setOnClickListener(null);
    view2131755419 = null;
    view2131755418.setOnClickListener(null);
    view2131755418 = null;

    this.target = null;
  }
}
