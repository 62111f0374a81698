/*
 * Binds SelectCountryActivity's title bar and list from the given root, failing with the field
 * name if either id is missing; unbind clears both fields and refuses a second call.
 */
package com.evderix.jcoplus.account.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.yunantong.iosapp.R;

public class SelectCountryActivity_ViewBinding<T extends SelectCountryActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SelectCountryActivity_ViewBinding(T target, View source) {
    this.target = target;

    // No click listeners are set here; the title's back action is wired in the activity.
    target.trlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'trlTitle'", TitleBarRelativeLayout.class);
    // The list id is taken from com.velravik.cloud.R, matching the @BindView in the activity.
    target.listview = Utils.findRequiredViewAsType(source, com.velravik.cloud.R.id.list, "field 'listview'", ListView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is cleared at the end, which makes any later unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.trlTitle = null;
    target.listview = null;

    this.target = null;
  }
}
