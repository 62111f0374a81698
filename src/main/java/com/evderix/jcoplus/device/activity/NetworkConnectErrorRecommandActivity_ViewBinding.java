/*
 * Wires NetworkConnectErrorRecommandActivity to its layout. The title bar goes into the activity's
 * field. The reset button is looked up by id and stored only in a private field of this class, and
 * its listener calls clickReset. unbind clears both and throws if it is called twice.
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

public class NetworkConnectErrorRecommandActivity_ViewBinding<T extends NetworkConnectErrorRecommandActivity> implements Unbinder {
  protected T target;

  private View view2131755274;

  @UiThread
  public NetworkConnectErrorRecommandActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    // The button has no activity field; only the method is bound, so the error text names just
    // clickReset.
    view = Utils.findRequiredView(source, R.id.btn_reset, "method 'clickReset'");
    view2131755274 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickReset();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tlTitle = null;

    view2131755274.setOnClickListener(null);
    view2131755274 = null;

    this.target = null;
  }
}
