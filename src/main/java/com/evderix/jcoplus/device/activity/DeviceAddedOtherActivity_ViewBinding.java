/*
 * Binds the views of DeviceAddedOtherActivity into its fields. It also wires the copy text and the
 * return button to the activity's click methods, through debounced listeners. It keeps both
 * clickable views so unbind can detach their listeners as well as null the fields.
 */
package com.evderix.jcoplus.device.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

public class DeviceAddedOtherActivity_ViewBinding<T extends DeviceAddedOtherActivity> implements Unbinder {
  protected T target;

  private View copyView;
  private View backView;

  @UiThread
  public DeviceAddedOtherActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    target.tvAddedAccount = Utils.findRequiredViewAsType(source, R.id.tv_added_account, "field 'tvAddedAccount'", TextView.class);
    target.tvOther = Utils.findRequiredViewAsType(source, R.id.tv_other, "field 'tvOther'", TextView.class);
    target.tvSelf = Utils.findRequiredViewAsType(source, R.id.tv_self, "field 'tvSelf'", TextView.class);
    target.tvDeviceId = Utils.findRequiredViewAsType(source, R.id.tv_device_id, "field 'tvDeviceId'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_device_status, "field 'tvStatus'", TextView.class);
    // tv_copy is both a field and a click target, so one lookup serves both.
    View view;
    view = Utils.findRequiredView(source, R.id.tv_copy, "field 'tvCopy' and method 'clickCopy'");
    target.tvCopy = Utils.castView(view, R.id.tv_copy, "field 'tvCopy'", TextView.class);
    copyView = view;
    // ButterKnife's DebouncingOnClickListener drops extra clicks that arrive before the current
    // one has settled, so a double tap copies once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCopy();
      }
    });
    // btn_return has no field, only a click method, so it is looked up without a cast.
    view = Utils.findRequiredView(source, R.id.btn_return, "method 'clickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tlTitle = null;
    target.tvAddedAccount = null;
    target.tvOther = null;
    target.tvSelf = null;
    target.tvDeviceId = null;
    target.tvStatus = null;
    target.tvCopy = null;

    // Removing the listeners drops their hold on target, which they capture.
    copyView.setOnClickListener(null);
    copyView = null;
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
