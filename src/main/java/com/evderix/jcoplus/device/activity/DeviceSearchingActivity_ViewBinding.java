// Generated code from Butter Knife. Do not modify!
package com.evderix.jcoplus.device.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Puts three views of DeviceSearchingActivity's layout into its fields and clears them on unbind,
 * which may run only once.
 */
public class DeviceSearchingActivity_ViewBinding implements Unbinder {
  private DeviceSearchingActivity target;

  @UiThread
  public DeviceSearchingActivity_ViewBinding(DeviceSearchingActivity target) {
    // Uses the window's decor view as the search root, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceSearchingActivity_ViewBinding(DeviceSearchingActivity target, View source) {
    this.target = target;

    // A missing id or a view of the wrong class throws, with the quoted field name in the message.
    target.btnTime = Utils.findRequiredViewAsType(source, R.id.btn_connecting_time, "field 'btnTime'", Button.class);
    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceSearchingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // With target null, a later unbind throws instead of repeating the work.
    this.target = null;

    // The activity no longer holds these views after this.
    target.btnTime = null;
    target.tlTitle = null;
    target.tvTip = null;
  }
}
