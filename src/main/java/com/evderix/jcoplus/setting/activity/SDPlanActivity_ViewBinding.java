/*
 * Binds SDPlanActivity's title bar, start, end and repeat text views, and routes taps on the save
 * button and the start, end and repeat rows to the matching activity methods. Each tapped view is
 * kept in a field so unbind can remove its listener. unbind then clears the activity's fields, and
 * a second call throws.
 */
package com.evderix.jcoplus.setting.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

public class SDPlanActivity_ViewBinding<T extends SDPlanActivity> implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets this to null, and it uses that null to
   * detect a second call.
   */
  protected T target;

  /**
   * Each clicked view is held so unbind can remove its listener; there is one field per click
   * binding below.
   */
  private View view2131755285;

  private View view2131755279;

  private View view2131755281;

  private View view2131755283;

  @UiThread
  public SDPlanActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent from source or has another type; the
    // quoted text names the field in that error.
    target.tlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'tlTitle'", TitleBarRelativeLayout.class);
    target.startTv = Utils.findRequiredViewAsType(source, R.id.setting_sd_plan_start_time_tv, "field 'startTv'", TextView.class);
    target.endTv = Utils.findRequiredViewAsType(source, R.id.setting_sd_plan_end_time_tv, "field 'endTv'", TextView.class);
    target.repeatTv = Utils.findRequiredViewAsType(source, R.id.setting_sd_plan_repeat_tv, "field 'repeatTv'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.btn_save, "method 'clickSave'");
    view2131755285 = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap calls clickSave once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSave();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_sd_plan_start_time_rl, "method 'onClickStartTime'");
    view2131755279 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickStartTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_sd_plan_end_time_rl, "method 'onClickEndTime'");
    view2131755281 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEndTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_sd_plan_repeat_rl, "method 'onClickRepeat'");
    view2131755283 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRepeat();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first one ends by setting target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tlTitle = null;
    target.startTv = null;
    target.endTv = null;
    target.repeatTv = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the activity.
    view2131755285.setOnClickListener(null);
    view2131755285 = null;
    view2131755279.setOnClickListener(null);
    view2131755279 = null;
    view2131755281.setOnClickListener(null);
    view2131755281 = null;
    view2131755283.setOnClickListener(null);
    view2131755283 = null;

    this.target = null;
  }
}
