/*
 * Connects a UserCenterFragment to its layout: the constructor looks up each view by id in source,
 * stores it in the fragment's fields, and hooks the clickable ones to the fragment's click
 * methods. Each listener is a DebouncingOnClickListener, which in ButterKnife drops repeat clicks
 * that arrive in quick succession. Every clicked view is also kept in a field of this class, so
 * that unbind() can remove its listener. unbind() then nulls the fragment's fields and the stored
 * target, and a second call throws.
 */
package com.evderix.jcoplus.account.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.CircleImageView;
import com.evderix.jcoplus.ui.SettingsItemView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

public class UserCenterFragment_ViewBinding<T extends UserCenterFragment> implements Unbinder {
  /**
   * Set to null by unbind(), which is how a second unbind() detects that the bindings were already
   * cleared.
   */
  protected T target;

  /**
   * Each such field keeps one clickable view so unbind() can remove the listener that refers to
   * the fragment.
   */
  private View view2131755504;

  private View view2131755505;

  private View view2131755653;

  private View view2131755654;

  private View view2131755506;

  private View view2131755500;

  @UiThread
  public UserCenterFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view has another type,
    // so a layout change fails here at binding time.
    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    // These views are both stored in a fragment field and given a click handler, so the view is
    // found once and then cast for the field.
    view = Utils.findRequiredView(source, R.id.view_localfile, "field 'viewLocalFile' and method 'clickLocalFile'");
    target.viewLocalFile = Utils.castView(view, R.id.view_localfile, "field 'viewLocalFile'", SettingsItemView.class);
    view2131755504 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLocalFile();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_about, "field 'viewAbout' and method 'clickAbout'");
    target.viewAbout = Utils.castView(view, R.id.view_about, "field 'viewAbout'", SettingsItemView.class);
    view2131755505 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAbout();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_help, "field 'viewHelp' and method 'clickHelp'");
    target.viewHelp = Utils.castView(view, R.id.view_help, "field 'viewHelp'", SettingsItemView.class);
    view2131755653 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHelp();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_message, "field 'viewMessage' and method 'clickMessage'");
    target.viewMessage = Utils.castView(view, R.id.view_message, "field 'viewMessage'", SettingsItemView.class);
    view2131755654 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMessage();
      }
    });
    target.tvNick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_acount, "field 'tvAccount'", TextView.class);
    target.myHead = Utils.findRequiredViewAsType(source, R.id.my_head, "field 'myHead'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_logout, "field 'btnLogout' and method 'clickLogout'");
    target.btnLogout = Utils.castView(view, R.id.btn_logout, "field 'btnLogout'", Button.class);
    view2131755506 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLogout();
      }
    });
    target.ivEdit = Utils.findRequiredViewAsType(source, R.id.iv_edit, "field 'ivEdit'", ImageView.class);
    // This header row only gets a click handler and is stored in no fragment field, so unbind()
    // only removes its listener.
    view = Utils.findRequiredView(source, R.id.rl_user_top, "method 'clickUserInfo'");
    view2131755500 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickUserInfo();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind() twice is a programming error and fails fast here, before any field is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tlTitle = null;
    target.viewLocalFile = null;
    target.viewAbout = null;
    target.viewHelp = null;
    target.viewMessage = null;
    target.tvNick = null;
    target.tvAccount = null;
    target.myHead = null;
    target.btnLogout = null;
    target.ivEdit = null;

    // Removing the listeners stops the views from keeping the fragment reachable through the
    // anonymous click classes after unbinding.
    view2131755504.setOnClickListener(null);
    view2131755504 = null;
    view2131755505.setOnClickListener(null);
    view2131755505 = null;
    view2131755653.setOnClickListener(null);
    view2131755653 = null;
    view2131755654.setOnClickListener(null);
    view2131755654 = null;
    view2131755506.setOnClickListener(null);
    view2131755506 = null;
    view2131755500.setOnClickListener(null);
    view2131755500 = null;

    // Cleared last, after all fields and listeners, so the guard above is only set once the
    // release has finished.
    this.target = null;
  }
}
