/*
 * Connects a DeviceUpgradeActivity to its layout. The constructor assigns the title bar, the
 * update button, the tip row and the four text views to the activity's fields by id, and it sends
 * clicks on the update button to clickUpdate. unbind clears those fields and the button's
 * listener, and may run only once.
 */
package com.evderix.jcoplus.setting.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

public class DeviceUpgradeActivity_ViewBinding<T extends DeviceUpgradeActivity> implements Unbinder {
  protected T target;

  /**
   * The same view as target.btnUpdate, held here so unbind can still remove its listener after
   * clearing the activity's field.
   */
  private View btnUpdateView;

  @UiThread
  public DeviceUpgradeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    View view;
    // One lookup serves both the field and the click handler. castView then requires the view to
    // be a Button, and the debouncing listener turns a burst of taps into a single clickUpdate
    // call.
    view = Utils.findRequiredView(source, R.id.btn_update, "field 'btnUpdate' and method 'clickUpdate'");
    target.btnUpdate = Utils.castView(view, R.id.btn_update, "field 'btnUpdate'", Button.class);
    btnUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickUpdate();
      }
    });
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_update_tip, "field 'tvTip'", TextView.class);
    target.llTip = Utils.findRequiredViewAsType(source, R.id.ll_tip, "field 'llTip'", LinearLayout.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_update_content, "field 'tvContent'", TextView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_update_info, "field 'tvInfo'", TextView.class);
    target.tvContentTitle = Utils.findRequiredViewAsType(source, R.id.tv_update_content_title, "field 'tvContentTitle'", TextView.class);
    target.tvInfoTitle = Utils.findRequiredViewAsType(source, R.id.tv_update_info_title, "field 'tvInfoTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Stops a second unbind from calling setOnClickListener on btnUpdateView, which the first
    // unbind already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tlTitle = null;
    target.btnUpdate = null;
    target.tvTip = null;
    target.llTip = null;
    target.tvContent = null;
    target.tvInfo = null;
    target.tvContentTitle = null;
    target.tvInfoTitle = null;

    btnUpdateView.setOnClickListener(null);
    btnUpdateView = null;

    this.target = null;
  }
}
