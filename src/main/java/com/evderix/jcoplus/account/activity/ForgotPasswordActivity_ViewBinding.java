// Generated code from Butter Knife. Do not modify!
package com.evderix.jcoplus.account.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.evderix.jcoplus.ui.ClearEditText;
import com.yunantong.iosapp.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class ForgotPasswordActivity_ViewBinding implements Unbinder {
  private ForgotPasswordActivity target;

  /**
   * Keeps the next button so unbind can detach its click listener.
   */
  private View view2131296339;

  /**
   * Keeps the back image, which has no field of its own, only a click handler, so unbind can
   * detach that handler.
   */
  private View view2131296415;

  @UiThread
  public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgotPasswordActivity_ViewBinding(final ForgotPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.cetUserName = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'cetUserName'", ClearEditText.class);
    // Looked up once as a plain View because the same view serves both the btnNext field and the
    // commit handler.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'commit'");
    // Checks the type before assigning. A view that is not a Button throws IllegalStateException
    // with the quoted field name.
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    view2131296339 = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not run commit
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.commit();
      }
    });
    // Only the click handler is bound here. A missing image_back still throws, since the view is
    // required.
    view = Utils.findRequiredView(source, R.id.image_back, "method 'backLast'");
    view2131296415 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backLast();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgotPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cetUserName = null;
    target.btnNext = null;

    // Listeners are removed before the references go, so the views no longer reach the activity
    // through the anonymous listeners.
    view2131296339.setOnClickListener(null);
    view2131296339 = null;
    view2131296415.setOnClickListener(null);
    view2131296415 = null;
  }
}
