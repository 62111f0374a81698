/*
 * Links UserInfoActivity's view fields and click handlers to the inflated layout. The constructor
 * looks up the four annotated views and stores them in the activity. It also attaches debounced
 * click listeners that call clickHead, clickNick, clickCode and clickUpdatePwd. unbind reverses
 * all of this and can run only once per binding.
 */
package com.evderix.jcoplus.account.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.CircleImageView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

public class UserInfoActivity_ViewBinding<T extends UserInfoActivity> implements Unbinder {
  protected T target;

  /**
   * Each clicked view is kept so that unbind can detach its listener later.
   */
  private View view2131755507;

  private View view2131755510;

  private View view2131755514;

  private View view2131755516;

  @UiThread
  public UserInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails if the view is missing or has the wrong type; the quoted string names the
    // field or method in that failure message.
    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    target.tvNick = Utils.findRequiredViewAsType(source, R.id.tv_user_nick, "field 'tvNick'", TextView.class);
    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_user_account, "field 'tvAccount'", TextView.class);
    target.myHead = Utils.findRequiredViewAsType(source, R.id.iv_user_head, "field 'myHead'", CircleImageView.class);
    View view = Utils.findRequiredView(source, R.id.rl_user_head, "method 'clickHead'");
    view2131755507 = view;
    // DebouncingOnClickListener ignores a rapid second click, so a double tap does not open two
    // dialogs or two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHead();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_user_nick, "method 'clickNick'");
    view2131755510 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_user_code, "method 'clickCode'");
    view2131755514 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_user_update_pwd, "method 'clickUpdatePwd'");
    view2131755516 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickUpdatePwd();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tlTitle = null;
    target.tvNick = null;
    target.tvAccount = null;
    target.myHead = null;

    // Clearing the listeners drops their references to the activity, and then the stored views are
    // released.
    view2131755507.setOnClickListener(null);
    view2131755507 = null;
    view2131755510.setOnClickListener(null);
    view2131755510 = null;
    view2131755514.setOnClickListener(null);
    view2131755514 = null;
    view2131755516.setOnClickListener(null);
    view2131755516 = null;

    this.target = null;
  }
}
