/*
 * Connects LanNetworkSettingActivity's annotated fields and click methods to views in the given
 * source view, and undoes the connection in unbind. The constructor looks up each view by id and
 * casts it to the field's type. The IP type row, the DNS type row and the save button are also
 * kept in fields and given a DebouncingOnClickListener that calls the matching activity method.
 * unbind nulls every bound field, detaches those listeners and clears target, so a second call
 * throws IllegalStateException.
 */
package com.evderix.jcoplus.setting.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

public class LanNetworkSettingActivity_ViewBinding<T extends LanNetworkSettingActivity> implements Unbinder {
  protected T target;

  /**
   * Each clickable view is kept so unbind can remove its listener.
   */
  private View view2131755348;

  private View view2131755444;

  private View view2131755285;

  @UiThread
  public LanNetworkSettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the exception ButterKnife raises if the id is
    // missing from the layout or the view has the wrong type.
    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    // This row is both a field and a click target, so it is found once, cast for the field and
    // kept for its listener.
    view = Utils.findRequiredView(source, R.id.rl_lan_ip_type, "field 'llIpType' and method 'showIpTypeDialog'");
    target.llIpType = Utils.castView(view, R.id.rl_lan_ip_type, "field 'llIpType'", RelativeLayout.class);
    view2131755348 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.showIpTypeDialog();
      }
    });
    target.tvIpType = Utils.findRequiredViewAsType(source, R.id.tv_lan_ip_type, "field 'tvIpType'", TextView.class);
    target.etIp = Utils.findRequiredViewAsType(source, R.id.et_lan_ip, "field 'etIp'", EditText.class);
    target.etSubnetMask = Utils.findRequiredViewAsType(source, R.id.et_lan_subnet_mask, "field 'etSubnetMask'", EditText.class);
    target.etGateway = Utils.findRequiredViewAsType(source, R.id.et_lan_gateway, "field 'etGateway'", EditText.class);
    view = Utils.findRequiredView(source, R.id.rl_lan_dns_type, "field 'llDnsType' and method 'showDnsTypeDialog'");
    target.llDnsType = Utils.castView(view, R.id.rl_lan_dns_type, "field 'llDnsType'", RelativeLayout.class);
    view2131755444 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.showDnsTypeDialog();
      }
    });
    target.tvDnsType = Utils.findRequiredViewAsType(source, R.id.tv_lan_dns_type, "field 'tvDnsType'", TextView.class);
    target.etPreferredDns = Utils.findRequiredViewAsType(source, R.id.et_preferred_dns, "field 'etPreferredDns'", EditText.class);
    target.etAlternativeDns = Utils.findRequiredViewAsType(source, R.id.et_lan_alternative_dns, "field 'etAlternativeDns'", EditText.class);
    target.etPort = Utils.findRequiredViewAsType(source, R.id.et_lan_http_port, "field 'etPort'", EditText.class);
    target.llAlternativeDns = Utils.findRequiredViewAsType(source, R.id.ll_alternative_dns, "field 'llAlternativeDns'", RelativeLayout.class);
    target.llLanPort = Utils.findRequiredViewAsType(source, R.id.ll_lan_port, "field 'llLanPort'", RelativeLayout.class);
    target.viewLanPort = Utils.findRequiredView(source, R.id.view_lan_port, "field 'viewLanPort'");
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'clickSave'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    view2131755285 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.clickSave();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A non-null target is the only sign that the bindings are still in place.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tlTitle = null;
    target.llIpType = null;
    target.tvIpType = null;
    target.etIp = null;
    target.etSubnetMask = null;
    target.etGateway = null;
    target.llDnsType = null;
    target.tvDnsType = null;
    target.etPreferredDns = null;
    target.etAlternativeDns = null;
    target.etPort = null;
    target.llAlternativeDns = null;
    target.llLanPort = null;
    target.viewLanPort = null;
    target.btnSave = null;

    // Detaching the listeners stops later clicks from calling methods on the unbound activity.
    view2131755348.setOnClickListener(null);
    view2131755348 = null;
    view2131755444.setOnClickListener(null);
    view2131755444 = null;
    view2131755285.setOnClickListener(null);
    view2131755285 = null;

    this.target = null;
  }
}
