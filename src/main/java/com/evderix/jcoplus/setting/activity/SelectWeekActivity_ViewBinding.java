/*
 * ButterKnife binding for SelectWeekActivity. It finds the title bar and the weekday list in the
 * root view and assigns them to the activity. unbind nulls those fields and throws if it is called
 * again.
 */
package com.evderix.jcoplus.setting.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

public class SelectWeekActivity_ViewBinding<T extends SelectWeekActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SelectWeekActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view has another type, and the
    // field name appears in the message.
    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    target.repeatPlanLv = Utils.findRequiredViewAsType(source, R.id.repeat_plan_select_lv, "field 'repeatPlanLv'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tlTitle = null;
    target.repeatPlanLv = null;

    // Once target is null, any later unbind call throws IllegalStateException.
    this.target = null;
  }
}
