/*
 * Binds NetworkConnectActivity's views and forwards taps, with tv_more calling onclickMore and
 * btn_next calling onclickNext through debouncing listeners. tlTitle, etPwd, tvSSID and
 * tvSwitchWifi are looked up as required views of the stated types, so binding fails at once if
 * the layout lacks any of them. unbind nulls all five fields and detaches both listeners. Called a
 * second time, it throws IllegalStateException.
 */
package com.evderix.jcoplus.device.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

public class NetworkConnectActivity_ViewBinding<T extends NetworkConnectActivity> implements Unbinder {
  protected T target;

  private View view2131755232;

  private View view2131755231;

  @UiThread
  public NetworkConnectActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
    target.tvSSID = Utils.findRequiredViewAsType(source, R.id.tv_ssid, "field 'tvSSID'", TextView.class);
    // This view is both the tvMore field and a click source, so it is found once and then cast,
    // rather than looked up twice.
    view2131755232 = Utils.findRequiredView(source, R.id.tv_more, "field 'tvMore' and method 'onclickMore'");
    target.tvMore = Utils.castView(view2131755232, R.id.tv_more, "field 'tvMore'", TextView.class);
    view2131755232.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickMore();
      }
    });
    target.tvSwitchWifi = Utils.findRequiredViewAsType(source, R.id.tv_switch_wifi, "field 'tvSwitchWifi'", TextView.class);
    view2131755231 = Utils.findRequiredView(source, R.id.btn_next, "method 'onclickNext'");
    // The debouncing listener ignores a second tap that arrives while a previous one is still
    // being dispatched.
    view2131755231.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickNext();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy keeps the activity reachable for clearing its fields after this.target has
    // been nulled.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlTitle = null;
    target.etPwd = null;
    target.tvSSID = null;
    target.tvMore = null;
    target.tvSwitchWifi = null;

    // Listeners are removed before the references are dropped, so the views stop calling into the
    // unbound activity.
    view2131755232.setOnClickListener(null);
    view2131755232 = null;
    view2131755231.setOnClickListener(null);
    view2131755231 = null;
  }
}
