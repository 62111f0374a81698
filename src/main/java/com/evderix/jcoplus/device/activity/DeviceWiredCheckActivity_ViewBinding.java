/*
 * Looks up DeviceWiredCheckActivity's title bar and reconnection view in the inflated tree and
 * sends clicks on the latter to clickConnect. unbind removes that listener and clears the title
 * field and target.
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

public class DeviceWiredCheckActivity_ViewBinding<T extends DeviceWiredCheckActivity> implements Unbinder {
  protected T target;

  private View reconnectionView;

  @UiThread
  public DeviceWiredCheckActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    View view;
    // The reconnection view is kept only here, not in the activity, so unbind can detach its
    // listener; it is used as a plain View, so its concrete type does not matter.
    view = Utils.findRequiredView(source, R.id.reconnection, "method 'clickConnect'");
    reconnectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickConnect();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tlTitle = null;

    reconnectionView.setOnClickListener(null);
    reconnectionView = null;

    this.target = null;
  }
}
