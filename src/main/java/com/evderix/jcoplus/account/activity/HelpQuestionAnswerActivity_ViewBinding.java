// Generated code from Butter Knife. Do not modify!
package com.evderix.jcoplus.account.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class HelpQuestionAnswerActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which lets the next unbind detect the repeat and throw.
   */
  private HelpQuestionAnswerActivity target;

  @UiThread
  public HelpQuestionAnswerActivity_ViewBinding(HelpQuestionAnswerActivity target) {
    // The decor view is the root, so any id in the activity's content is reachable.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HelpQuestionAnswerActivity_ViewBinding(HelpQuestionAnswerActivity target, View source) {
    this.target = target;

    // Each required lookup throws IllegalStateException, naming the quoted field, when the id is
    // absent or of the wrong type.
    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    target.tvQuestion = Utils.findRequiredViewAsType(source, R.id.tv_question, "field 'tvQuestion'", TextView.class);
    target.tvAnswer = Utils.findRequiredViewAsType(source, R.id.tv_answer, "field 'tvAnswer'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpQuestionAnswerActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that guard works on any later call.
    this.target = null;

    target.tlTitle = null;
    target.tvQuestion = null;
    target.tvAnswer = null;
  }
}
