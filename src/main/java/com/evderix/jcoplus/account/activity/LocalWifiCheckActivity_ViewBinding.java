/*
 * Binds LocalWifiCheckActivity's title bar the ButterKnife way. The constructor stores the
 * required view in tlTitle, and unbind nulls that field and the target. A second unbind fails.
 */
package com.evderix.jcoplus.account.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

public class LocalWifiCheckActivity_ViewBinding<T extends LocalWifiCheckActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LocalWifiCheckActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A missing or wrongly typed rl_title view fails here rather than leaving tlTitle null.
    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Rejects a repeat unbind once the target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tlTitle = null;

    this.target = null;
  }
}
