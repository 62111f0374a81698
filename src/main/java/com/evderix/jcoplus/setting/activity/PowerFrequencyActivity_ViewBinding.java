// Generated code from Butter Knife. Do not modify!
package com.evderix.jcoplus.setting.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Fills the activity's title bar and list fields with views found by id, and unbind sets them back
 * to null.
 */
public class PowerFrequencyActivity_ViewBinding implements Unbinder {
  private PowerFrequencyActivity target;

  @UiThread
  public PowerFrequencyActivity_ViewBinding(PowerFrequencyActivity target) {
    // Without a source view, the lookup starts at the window's decor view, so the activity's
    // content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PowerFrequencyActivity_ViewBinding(PowerFrequencyActivity target, View source) {
    this.target = target;

    // The required lookup throws an exception naming the field if the id is missing or the view
    // has the wrong type.
    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.setting_device_power_freq_lv, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PowerFrequencyActivity target = this.target;
    // A second unbind throws, because the target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlTitle = null;
    target.listView = null;
  }
}
