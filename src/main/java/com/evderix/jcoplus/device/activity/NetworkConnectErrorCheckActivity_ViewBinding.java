/*
 * Connects NetworkConnectErrorCheckActivity to its layout. The constructor fills the activity's
 * title bar field and three row fields from the given source view, and gives each row a click
 * listener that calls the matching activity method. unbind undoes all of it. Each row view is also
 * kept in a private field of this class, so unbind can later detach its listener.
 */
package com.evderix.jcoplus.device.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.SettingsItemView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

public class NetworkConnectErrorCheckActivity_ViewBinding<T extends NetworkConnectErrorCheckActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings have already been
   * released.
   */
  protected T target;

  private View view2131755435;

  private View view2131755436;

  private View view2131755437;

  @UiThread
  public NetworkConnectErrorCheckActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    // A required lookup fails at binding time when the id is absent from the layout; the quoted
    // text names the field and method for that error.
    view = Utils.findRequiredView(source, R.id.view_wifi_pwd, "field 'viewWifiPwd' and method 'clickWifiPwdError'");
    target.viewWifiPwd = Utils.castView(view, R.id.view_wifi_pwd, "field 'viewWifiPwd'", SettingsItemView.class);
    view2131755435 = view;
    // The debouncing listener filters clicks that arrive in quick succession before handing them
    // on to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWifiPwdError();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_register_server, "field 'viewRegisterServer' and method 'clickRegisterError'");
    target.viewRegisterServer = Utils.castView(view, R.id.view_register_server, "field 'viewRegisterServer'", SettingsItemView.class);
    view2131755436 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRegisterError();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_waiting, "field 'viewWaiting' and method 'clickConnectError'");
    target.viewWaiting = Utils.castView(view, R.id.view_waiting, "field 'viewWaiting'", SettingsItemView.class);
    view2131755437 = view;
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
    T target = this.target;
    // Calling unbind a second time throws instead of touching fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tlTitle = null;
    target.viewWifiPwd = null;
    target.viewRegisterServer = null;
    target.viewWaiting = null;

    view2131755435.setOnClickListener(null);
    view2131755435 = null;
    view2131755436.setOnClickListener(null);
    view2131755436 = null;
    view2131755437.setOnClickListener(null);
    view2131755437 = null;

    this.target = null;
  }
}
