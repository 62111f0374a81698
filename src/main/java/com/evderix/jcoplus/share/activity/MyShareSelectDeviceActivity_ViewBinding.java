// Generated code from Butter Knife. Do not modify!
package com.evderix.jcoplus.share.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Fills four fields of the share device-selection screen and connects the add button to
 * clickSendInfo; unbind clears both.
 */
public class MyShareSelectDeviceActivity_ViewBinding implements Unbinder {
  private MyShareSelectDeviceActivity target;

  /**
   * Keeps the add button so that unbind can remove its click listener after the target's fields
   * are cleared.
   */
  private View view2131296313;

  @UiThread
  public MyShareSelectDeviceActivity_ViewBinding(MyShareSelectDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyShareSelectDeviceActivity_ViewBinding(final MyShareSelectDeviceActivity target,
      View source) {
    this.target = target;

    View view;
    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.share_list_lv, "field 'listView'", ListView.class);
    // The view is fetched untyped first, so the same reference serves both the cast into btnAdd
    // and the listener.
    view = Utils.findRequiredView(source, R.id.btn_add, "field 'btnAdd' and method 'clickSendInfo'");
    target.btnAdd = Utils.castView(view, R.id.btn_add, "field 'btnAdd'", Button.class);
    view2131296313 = view;
    // Butter Knife's debouncing listener ignores clicks that arrive before the previous one has
    // been handed on, so a fast double tap calls clickSendInfo only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSendInfo();
      }
    });
    target.tvUserTip = Utils.findRequiredViewAsType(source, R.id.tv_user_tip, "field 'tvUserTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyShareSelectDeviceActivity target = this.target;
    // this.target is nulled before anything else, so a repeated unbind is detected here and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlTitle = null;
    target.listView = null;
    target.btnAdd = null;
    target.tvUserTip = null;

    // Removing the listener ends the anonymous listener's reference to the activity it captured as
    // target.
    view2131296313.setOnClickListener(null);
    view2131296313 = null;
  }
}
