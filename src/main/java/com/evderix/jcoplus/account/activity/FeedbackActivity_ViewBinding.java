// Generated code from Butter Knife. Do not modify!
package com.evderix.jcoplus.account.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class FeedbackActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, so a second unbind throws instead of silently clearing nothing.
   */
  private FeedbackActivity target;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    // With only the activity given, the whole window under its decor view is the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type throws IllegalStateException at bind time. The
    // quoted field name appears in that error.
    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    target.etUser = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'etUser'", EditText.class);
    target.cbSend = Utils.findRequiredViewAsType(source, R.id.send_cb, "field 'cbSend'", CheckBox.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped first, so a repeated unbind trips the check above.
    this.target = null;

    // Nulls each bound view so the activity stops pointing at views it no longer owns after
    // unbind.
    target.tlTitle = null;
    target.etUser = null;
    target.cbSend = null;
    target.etContent = null;
  }
}
