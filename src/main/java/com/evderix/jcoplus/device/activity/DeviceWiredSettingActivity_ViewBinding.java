/*
 * Wires DeviceWiredSettingActivity to its layout. The constructor stores the title bar in tlTitle
 * and routes taps on the reconnection view to clickConnect through a debouncing listener. unbind
 * clears the field and the listener. It can run only once, because a second call throws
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

public class DeviceWiredSettingActivity_ViewBinding<T extends DeviceWiredSettingActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the clicked view so unbind can detach its listener later.
   */
  private View view2131755536;

  @UiThread
  public DeviceWiredSettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);

    view2131755536 = Utils.findRequiredView(source, R.id.reconnection, "method 'clickConnect'");
    view2131755536.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickConnect();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call hit the exception above.
    this.target = null;

    target.tlTitle = null;

    view2131755536.setOnClickListener(null);
    view2131755536 = null;
  }
}
