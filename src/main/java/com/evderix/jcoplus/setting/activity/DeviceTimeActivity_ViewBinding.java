/*
 * Connects a DeviceTimeActivity to its layout. The constructor looks up the title bar and the date
 * and time text views by id and stores them in the activity's fields, and it sends clicks on the
 * date and time rows to onClickDate and onClickTime. unbind undoes all of this and may run only
 * once per binding.
 */
package com.evderix.jcoplus.setting.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

public class DeviceTimeActivity_ViewBinding<T extends DeviceTimeActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener from the date row; the row itself is never given
   * to the activity.
   */
  private View dateRlView;

  private View timeRlView;

  @UiThread
  public DeviceTimeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.setting_device_time_date_tv, "field 'dateTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.setting_device_time_time_tv, "field 'timeTv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.setting_device_time_date_rl, "method 'onClickDate'");
    dateRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_device_time_time_rl, "method 'onClickTime'");
    timeRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTime();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Without this check a second unbind would go on to call setOnClickListener on dateRlView,
    // which the first unbind already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tlTitle = null;
    target.dateTv = null;
    target.timeTv = null;

    dateRlView.setOnClickListener(null);
    dateRlView = null;
    timeRlView.setOnClickListener(null);
    timeRlView = null;

    this.target = null;
  }
}
