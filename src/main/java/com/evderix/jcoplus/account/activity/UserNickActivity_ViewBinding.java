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
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class UserNickActivity_ViewBinding implements Unbinder {
  private UserNickActivity target;

  /**
   * Keeps the save button so unbind can remove its click listener.
   */
  private View view2131296349;

  @UiThread
  public UserNickActivity_ViewBinding(UserNickActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserNickActivity_ViewBinding(final UserNickActivity target, View source) {
    this.target = target;

    View view;
    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    target.etNick = Utils.findRequiredViewAsType(source, R.id.et_nick, "field 'etNick'", ClearEditText.class);
    // Looked up once as a plain View, since it is used for both the btnSave field and the
    // clickSave handler.
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'clickSave'");
    // Type-checks the view as a Button. Anything else throws IllegalStateException naming btnSave.
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    view2131296349 = view;
    // Debouncing drops clicks that come in right after one another, so one tap on save runs
    // clickSave once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The final target parameter lets the listener call the activity without going through
        // this.target, which unbind clears.
        target.clickSave();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserNickActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlTitle = null;
    target.etNick = null;
    target.btnSave = null;

    // Detaching the listener is what stops the button from keeping the activity reachable after
    // unbind.
    view2131296349.setOnClickListener(null);
    view2131296349 = null;
  }
}
