/*
 * Binds NetworkConnectErrorActivity by storing the title bar in tlTitle and routing taps on
 * btn_reset, btn_problem and btn_retry to clickReset, clickProblem and clickRetry through
 * debouncing listeners. Each clicked view is kept in its own field so that unbind can detach its
 * listener. unbind can run only once: it nulls target first, so a second call sees null and throws
 * IllegalStateException.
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

public class NetworkConnectErrorActivity_ViewBinding<T extends NetworkConnectErrorActivity> implements Unbinder {
  protected T target;

  private View view2131755274;

  private View view2131755433;

  private View view2131755434;

  @UiThread
  public NetworkConnectErrorActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws when the layout has no such view or it has another type,
    // so a layout mismatch shows up during binding.
    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);

    view2131755274 = Utils.findRequiredView(source, R.id.btn_reset, "method 'clickReset'");
    // Debouncing drops a tap that arrives while an earlier one is still being dispatched, which
    // helps keep a double tap from starting two screens.
    view2131755274.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickReset();
      }
    });

    view2131755433 = Utils.findRequiredView(source, R.id.btn_problem, "method 'clickProblem'");
    view2131755433.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickProblem();
      }
    });

    view2131755434 = Utils.findRequiredView(source, R.id.btn_retry, "method 'clickRetry'");
    view2131755434.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRetry();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlTitle = null;

    // Each listener is cleared before its view reference is dropped, so a late tap cannot reach
    // the unbound activity.
    view2131755274.setOnClickListener(null);
    view2131755274 = null;
    view2131755433.setOnClickListener(null);
    view2131755433 = null;
    view2131755434.setOnClickListener(null);
    view2131755434 = null;
  }
}
