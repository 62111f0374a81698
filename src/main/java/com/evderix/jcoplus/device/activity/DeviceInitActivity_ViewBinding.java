/*
 * Assigns DeviceInitActivity's title bar and hint text view from the source view, and routes
 * debounced clicks on btn_init_device to clickInitDevice. unbind clears both fields and detaches
 * the listener. Construction is marked for the UI thread, and unbind works only once.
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

public class DeviceInitActivity_ViewBinding<T extends DeviceInitActivity> implements Unbinder {
  protected T target;

  private View btnInitDeviceView;

  @UiThread
  public DeviceInitActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    target.tvNoVoice = Utils.findRequiredViewAsType(source, R.id.tv_no_voice, "field 'tvNoVoice'", TextView.class);
    View view;
    // The init button has no field in the activity; its view is kept here only so that unbind can
    // remove the listener.
    view = Utils.findRequiredView(source, R.id.btn_init_device, "method 'clickInitDevice'");
    btnInitDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickInitDevice();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind again after the bindings were cleared throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tlTitle = null;
    target.tvNoVoice = null;

    // Detaching the listener releases its captured target before the view reference is dropped.
    btnInitDeviceView.setOnClickListener(null);
    btnInitDeviceView = null;

    this.target = null;
  }
}
