/*
 * Assigns DeviceAddedSelfActivity's annotated view fields by looking them up under a source view,
 * and sends clicks on btn_return to clickBack. unbind reverses every assignment, so the activity
 * no longer holds those views. The constructor is marked for the UI thread, and unbind can succeed
 * only once.
 */
package com.evderix.jcoplus.device.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

public class DeviceAddedSelfActivity_ViewBinding<T extends DeviceAddedSelfActivity> implements Unbinder {
  protected T target;

  private View btnBackView;

  @UiThread
  public DeviceAddedSelfActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    target.tvDeviceId = Utils.findRequiredViewAsType(source, R.id.tv_device_id, "field 'tvDeviceId'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_device_status, "field 'tvStatus'", TextView.class);
    View view;
    // A single lookup feeds both the btnBack field and the click handler, so the description names
    // both for the error raised when the id is absent.
    view = Utils.findRequiredView(source, R.id.btn_return, "field 'btnBack' and method 'clickBack'");
    target.btnBack = Utils.castView(view, R.id.btn_return, "field 'btnBack'", Button.class);
    btnBackView = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so one double tap
    // cannot run clickBack twice.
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
    // A second call throws instead of silently clearing already-null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tlTitle = null;
    target.tvDeviceId = null;
    target.tvStatus = null;
    target.btnBack = null;

    // The anonymous listener captures target, so it is detached from the view before the stored
    // reference is dropped.
    btnBackView.setOnClickListener(null);
    btnBackView = null;

    this.target = null;
  }
}
