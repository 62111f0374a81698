/*
 * Binds DeviceNickActivity to its layout: it fills the title bar, the nick-name edit box and the
 * save button, and routes save clicks to clickSave.
 */
package com.evderix.jcoplus.setting.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.ClearEditText;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

public class DeviceNickActivity_ViewBinding<T extends DeviceNickActivity> implements Unbinder {
  protected T target;

  private View viewSave;

  /**
   * Runs on the UI thread. Only the save button gets a listener, so it is the only view kept in a
   * private field for unbind.
   */
  @UiThread
  public DeviceNickActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    target.etNick = Utils.findRequiredViewAsType(source, R.id.et_nick_name, "field 'etNick'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_nick_save, "field 'btnSave' and method 'clickSave'");
    target.btnSave = Utils.castView(view, R.id.btn_nick_save, "field 'btnSave'", Button.class);
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSave();
      }
    });
  }

  /**
   * Nulls the three activity fields and removes the save listener. A second call throws
   * IllegalStateException because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tlTitle = null;
    target.etNick = null;
    target.btnSave = null;

    viewSave.setOnClickListener(null);
    viewSave = null;

    this.target = null;
  }
}
