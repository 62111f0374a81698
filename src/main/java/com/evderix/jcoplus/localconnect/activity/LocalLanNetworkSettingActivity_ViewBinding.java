/*
 * Binds LocalLanNetworkSettingActivity's seven view fields from its layout when ButterKnife.bind
 * runs, and nulls them again in unbind. No click listeners are set here, so unbind only clears
 * fields and target.
 */
package com.evderix.jcoplus.localconnect.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

public class LocalLanNetworkSettingActivity_ViewBinding<T extends LocalLanNetworkSettingActivity> implements Unbinder {
  /**
   * Null after unbind; the guard in unbind uses this to reject a second call.
   */
  protected T target;

  @UiThread
  public LocalLanNetworkSettingActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type throws at bind time instead
    // of leaving a null field.
    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    target.llIpType = Utils.findRequiredViewAsType(source, R.id.rl_lan_ip_type, "field 'llIpType'", RelativeLayout.class);
    target.tvIpType = Utils.findRequiredViewAsType(source, R.id.tv_lan_ip_type, "field 'tvIpType'", TextView.class);
    target.etIp = Utils.findRequiredViewAsType(source, R.id.et_lan_ip, "field 'etIp'", EditText.class);
    target.etSubnetMask = Utils.findRequiredViewAsType(source, R.id.et_lan_subnet_mask, "field 'etSubnetMask'", EditText.class);
    target.etGateway = Utils.findRequiredViewAsType(source, R.id.et_lan_gateway, "field 'etGateway'", EditText.class);
    target.etPreferredDns = Utils.findRequiredViewAsType(source, R.id.et_preferred_dns, "field 'etPreferredDns'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Rejects a second unbind, since target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tlTitle = null;
    target.llIpType = null;
    target.tvIpType = null;
    target.etIp = null;
    target.etSubnetMask = null;
    target.etGateway = null;
    target.etPreferredDns = null;

    this.target = null;
  }
}
