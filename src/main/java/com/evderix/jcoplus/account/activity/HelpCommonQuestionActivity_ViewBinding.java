// Generated code from Butter Knife. Do not modify!
package com.evderix.jcoplus.account.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.evderix.jcoplus.ui.ClearEditText;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class HelpCommonQuestionActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind. A null value marks the bindings as already cleared.
   */
  private HelpCommonQuestionActivity target;

  @UiThread
  public HelpCommonQuestionActivity_ViewBinding(HelpCommonQuestionActivity target) {
    // Delegates with the decor view as root, so ids anywhere in the activity's window are
    // searchable.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HelpCommonQuestionActivity_ViewBinding(HelpCommonQuestionActivity target, View source) {
    this.target = target;

    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    // tvSearch is bound as a ClearEditText. A view of any other type at tv_search throws at bind
    // time.
    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'", ClearEditText.class);
    target.tvQuestionTip = Utils.findRequiredViewAsType(source, R.id.tv_question_tip, "field 'tvQuestionTip'", TextView.class);
    // The list view the activity fills with questions. Like every lookup here, a missing id throws
    // IllegalStateException.
    target.listView = Utils.findRequiredViewAsType(source, R.id.question_list_lv, "field 'listView'", ListView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpCommonQuestionActivity target = this.target;
    // A second unbind throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each view field is nulled so the activity holds no views after unbind.
    target.tlTitle = null;
    target.tvSearch = null;
    target.tvQuestionTip = null;
    target.listView = null;
    target.tvNoData = null;
  }
}
