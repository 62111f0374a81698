/*
 * Binds the views of a NetworkConnectingActivity and wires three error text views to its click
 * methods, then undoes all of it in unbind. The constructor looks up each view by id in the given
 * source view, failing fast through Utils when a view is missing or has the wrong type. It keeps
 * the three clickable views so unbind can detach their listeners later. Calling unbind a second
 * time throws, because the first call clears target.
 */
package com.evderix.jcoplus.device.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

public class NetworkConnectingActivity_ViewBinding<T extends NetworkConnectingActivity> implements Unbinder {
  protected T target;

  /**
   * Each of these three fields holds a clickable view found in the constructor; it is kept only so
   * unbind can remove that view's listener and then drop the reference.
   */
  private View view2131755439;

  private View view2131755440;

  private View view2131755441;

  @UiThread
  public NetworkConnectingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    target.btnTime = Utils.findRequiredViewAsType(source, R.id.btn_connecting_time, "field 'btnTime'", Button.class);
    target.ivDot1 = Utils.findRequiredViewAsType(source, R.id.iv_dot_1, "field 'ivDot1'", ImageView.class);
    target.ivDot2 = Utils.findRequiredViewAsType(source, R.id.iv_dot_2, "field 'ivDot2'", ImageView.class);
    target.ivDot3 = Utils.findRequiredViewAsType(source, R.id.iv_dot_3, "field 'ivDot3'", ImageView.class);
    target.ivDot4 = Utils.findRequiredViewAsType(source, R.id.iv_dot_4, "field 'ivDot4'", ImageView.class);
    // The untyped view is fetched first because it serves both the cast field and the click
    // listener, and the description string names both in any missing-view error.
    view = Utils.findRequiredView(source, R.id.tv_wifi_pwd_error, "field 'tvWifiPwdError' and method 'clickWifiPwdError'");
    target.tvWifiPwdError = Utils.castView(view, R.id.tv_wifi_pwd_error, "field 'tvWifiPwdError'", TextView.class);
    view2131755439 = view;
    // The listener captures the constructor's final target, so it keeps calling that activity
    // until unbind removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
      target.clickWifiPwdError();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_register_error, "field 'tvRegisterError' and method 'clickRegisterError'");
    target.tvRegisterError = Utils.castView(view, R.id.tv_register_error, "field 'tvRegisterError'", TextView.class);
    view2131755440 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
      target.clickRegisterError();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_connect_error, "field 'tvConnectError' and method 'clickConnectError'");
    target.tvConnectError = Utils.castView(view, R.id.tv_connect_error, "field 'tvConnectError'", TextView.class);
    view2131755441 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
      target.clickConnectError();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading target into a local first lets the null check detect a repeated unbind before any
    // field is touched.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tlTitle = null;
    target.btnTime = null;
    target.ivDot1 = null;
    target.ivDot2 = null;
    target.ivDot3 = null;
    target.ivDot4 = null;
    target.tvWifiPwdError = null;
    target.tvRegisterError = null;
    target.tvConnectError = null;

    view2131755439.setOnClickListener(null);
    view2131755439 = null;
    view2131755440.setOnClickListener(null);
    view2131755440 = null;
    view2131755441.setOnClickListener(null);
    view2131755441 = null;

    this.target = null;
  }
}
