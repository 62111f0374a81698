/*
 * Connects MessageFragment's annotated fields to the views under the given root, and routes clicks
 * on the system-message header to clickSysMsg. The constructor looks up each view by id and
 * expected type. unbind undoes this by nulling the fields and removing the header's listener, and
 * it may run only once per binding.
 */
package com.evderix.jcoplus.message.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

public class MessageFragment_ViewBinding<T extends MessageFragment> implements Unbinder {
  protected T target;

  private View rlMsgView;

  @UiThread
  public MessageFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup is a required find, so a layout missing one of these ids fails here at bind time
    // instead of later where the field is used.
    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.msg_list_lv, "field 'listView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.rl_msg, "field 'rlMsg' and method 'clickSysMsg'");
    target.rlMsg = Utils.castView(view, R.id.rl_msg, "field 'rlMsg'", RelativeLayout.class);
    // The header view is kept so unbind can detach its click listener.
    rlMsgView = view;
    // A debouncing listener ignores repeated clicks arriving in quick succession, so one tap opens
    // the system message screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSysMsg();
      }
    });
    target.ivMsgType = Utils.findRequiredViewAsType(source, R.id.msg_img_msg, "field 'ivMsgType'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.msg_tip_msg, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.msg_detail_msg, "field 'tvContent'", TextView.class);
    target.tvMsgTime = Utils.findRequiredViewAsType(source, R.id.msg_time_msg, "field 'tvMsgTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tlTitle = null;
    target.listView = null;
    target.rlMsg = null;
    target.ivMsgType = null;
    target.tvTitle = null;
    target.tvContent = null;
    target.tvMsgTime = null;

    rlMsgView.setOnClickListener(null);
    rlMsgView = null;

    this.target = null;
  }
}
