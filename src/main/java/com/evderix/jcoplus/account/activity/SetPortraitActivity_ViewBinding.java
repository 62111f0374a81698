/*
 * Binds SetPortraitActivity's title bar and head image to its fields. It routes clicks on the
 * take-photo, album and cancel buttons to takePhoto, choosePicture and clickCancel through
 * debounced listeners. Each clicked view is kept so that unbind, allowed once, can detach its
 * listener after clearing the two view fields; a second unbind throws IllegalStateException.
 */
package com.evderix.jcoplus.account.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.CircleImageView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

public class SetPortraitActivity_ViewBinding<T extends SetPortraitActivity> implements Unbinder {
  protected T target;

  private View view2131755518;

  private View view2131755519;

  private View view2131755342;

  @UiThread
  public SetPortraitActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing id or a wrong view type here throws at bind time, with the field named in the
    // message.
    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    target.myHead = Utils.findRequiredViewAsType(source, R.id.iv_user_head, "field 'myHead'", CircleImageView.class);
    // The button views get no target field; only their listeners are kept, for unbind.
    view = Utils.findRequiredView(source, R.id.btn_take_photo, "method 'takePhoto'");
    view2131755518 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.takePhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_album, "method 'choosePicture'");
    view2131755519 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.choosePicture();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'clickCancel'");
    view2131755342 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target marks a binding that was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlTitle = null;
    target.myHead = null;

    view2131755518.setOnClickListener(null);
    view2131755518 = null;
    view2131755519.setOnClickListener(null);
    view2131755519 = null;
    view2131755342.setOnClickListener(null);
    view2131755342 = null;
  }
}
