/*
 * Fills DeviceDetailInfoActivity's seven annotated view fields from a root view, sends clicks on
 * the nickname edit icon to clickNickEdit, and clears everything on unbind. The edit icon is the
 * only view that takes a click, so it is the only one kept in a private field.
 */
package com.evderix.jcoplus.setting.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

public class DeviceDetailInfoActivity_ViewBinding<T extends DeviceDetailInfoActivity> implements Unbinder {
  /**
   * Becomes null after unbind; the guard in unbind relies on this to reject a second call.
   */
  protected T target;

  private View nickEditView;

  @UiThread
  public DeviceDetailInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    target.tvDeviceOwner = Utils.findRequiredViewAsType(source, R.id.setting_device_owner, "field 'tvDeviceOwner'", TextView.class);
    target.tvDeviceId = Utils.findRequiredViewAsType(source, R.id.setting_device_id, "field 'tvDeviceId'", TextView.class);
    target.tvDeviceProducer = Utils.findRequiredViewAsType(source, R.id.setting_device_producer, "field 'tvDeviceProducer'", TextView.class);
    target.tvProductType = Utils.findRequiredViewAsType(source, R.id.setting_product_type, "field 'tvProductType'", TextView.class);
    target.tvNick = Utils.findRequiredViewAsType(source, R.id.setting_device_nick, "field 'tvNick'", TextView.class);
    View view;
    // The view is found once and then cast, so ivEdit, nickEditView and the listener all refer to
    // the same view.
    view = Utils.findRequiredView(source, R.id.iv_device_nick_edit, "field 'ivEdit' and method 'clickNickEdit'");
    target.ivEdit = Utils.castView(view, R.id.iv_device_nick_edit, "field 'ivEdit'", ImageView.class);
    nickEditView = view;
    // Debounced so quick repeat taps do not launch the nickname editor twice through
    // startActivityForResult.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNickEdit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tlTitle = null;
    target.tvDeviceOwner = null;
    target.tvDeviceId = null;
    target.tvDeviceProducer = null;
    target.tvProductType = null;
    target.tvNick = null;
    target.ivEdit = null;

    // The listener captures target, so it is removed before the reference is dropped; otherwise
    // the view would keep the activity reachable.
    nickEditView.setOnClickListener(null);
    nickEditView = null;

    this.target = null;
  }
}
